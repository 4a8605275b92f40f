package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.io.serialize.SerializeObject;

import java.io.IOException;

/**
 * The course structure read from course.ssm or course_v5.ssm. lessons[0] is a course-level
 * placeholder; the real lessons start at index 1.
 */
public class Course implements SerializeObject
{
	private String courseid;
	private String bookmark;
	public Lesson[] lessons;

	public String getCourseid()
	{
		return courseid;
	}

	public String getBookmark()
	{
		return bookmark;
	}

	public void readObject(SerializeDataInputStream in) throws IOException
	{
		courseid = in.readString();
		bookmark = in.readString();
		lessons = new Lesson[in.readInt()];
		for (int i = 0; i < lessons.length; i++)
		{
			lessons[i] = new Lesson();
			lessons[i].readObject(in);
		}
	}

	/**
	 * Reads the four header strings of a course or assessment file and returns the fourth, the
	 * version line.
	 */
	public static String readFileHeader(SerializeDataInputStream in) throws IOException
	{
		in.readString();
		in.readString();
		in.readString();
		return in.readString();
	}
}
