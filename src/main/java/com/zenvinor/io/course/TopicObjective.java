package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.io.serialize.SerializeObject;

import java.io.IOException;

/**
 * The objective of one topic, with the topic title it belongs to.
 */
public class TopicObjective implements SerializeObject
{
	private String title;
	private String objective;

	public String getTitle()
	{
		return title;
	}

	public String getObjective()
	{
		return objective;
	}

	public void readObject(SerializeDataInputStream in) throws IOException
	{
		title = in.readString();
		objective = in.readString();
	}
}
