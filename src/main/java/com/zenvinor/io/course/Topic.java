/*
 * Holds a lesson topic's name and bookmark, which Lesson fills by calling readObject on each new
 * Topic.
 */
package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.io.serialize.SerializeObject;

import java.io.IOException;

/**
 * One topic of a Lesson.
 */
public class Topic implements SerializeObject
{
	private String name;
	private String bookmark;

	public String getName()
	{
		return name;
	}

	public String getBookmark()
	{
		return bookmark;
	}

	public void readObject(SerializeDataInputStream in) throws IOException
	{
		// The name must be read before the bookmark, in the order they were written.
		name = in.readString();
		bookmark = in.readString();
	}
}
