package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.io.serialize.SerializeObject;

import java.io.IOException;
import java.util.Vector;

/**
 * The objectives of one lesson: its own objective (null when there is none) and one
 * TopicObjective per real topic, so element 0 belongs to topics[1] of the Lesson.
 */
public class LessonObjective implements SerializeObject
{
	private String affectObj;
	private Vector topics = new Vector();

	public String getAffectObj()
	{
		return affectObj;
	}

	public Vector getTopics()
	{
		return topics;
	}

	public void readObject(SerializeDataInputStream in) throws IOException
	{
		affectObj = in.readString();
		if (affectObj.equals(""))
		{
			affectObj = null;
		}
		int m = in.readInt();
		for (int i = 0; i < m; i++)
		{
			TopicObjective to = new TopicObjective();
			to.readObject(in);
			topics.addElement(to);
		}
	}
}
