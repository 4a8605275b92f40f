package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.io.serialize.SerializeObject;

import java.io.IOException;
import java.util.Vector;

/**
 * The objectives of courobj.ssm: one LessonObjective per real lesson, so element 0 belongs to
 * lessons[1] of the Course.
 */
public class CourseObjective implements SerializeObject
{
	private Vector lessons = new Vector();

	public Vector getLessons()
	{
		return lessons;
	}

	public void readObject(SerializeDataInputStream in) throws IOException
	{
		int n = in.readInt();
		for (int i = 0; i < n; i++)
		{
			LessonObjective lo = new LessonObjective();
			lo.readObject(in);
			lessons.addElement(lo);
		}
	}
}
