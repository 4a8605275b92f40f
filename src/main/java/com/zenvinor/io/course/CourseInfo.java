package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.io.serialize.SerializeObject;

import java.io.IOException;

/**
 * The course information of courinfo.ssm. The length is the course length in hours as decimal
 * text, for example "2" or "1.5".
 */
public class CourseInfo implements SerializeObject
{
	private String courseId;
	private String title;
	private String description;
	private String length;

	public String getCourseId()
	{
		return courseId;
	}

	public String getTitle()
	{
		return title;
	}

	public String getDescription()
	{
		return description;
	}

	public String getLength()
	{
		return length;
	}

	public void readObject(SerializeDataInputStream in) throws IOException
	{
		courseId = in.readString();
		title = in.readString();
		description = in.readString();
		length = in.readString();
	}
}
