package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.io.serialize.SerializeObject;

import java.io.IOException;

/**
 * One lesson of a Course. topics[0] stands for the lesson itself; the real topics start at
 * index 1. The assessment file name is relative to the course directory, "" when there is none.
 */
public class Lesson implements SerializeObject
{
	private String name;
	private String bookmark;
	private String preassessmentBookmark;
	private String masteryBookmark;
	private String assessFilename;
	public Topic[] topics;
	private Page[] pages;

	public String getName()
	{
		return name;
	}

	public String getBookmark()
	{
		return bookmark;
	}

	public String getPreassessmentBookmark()
	{
		return preassessmentBookmark;
	}

	public String getMasteryBookmark()
	{
		return masteryBookmark;
	}

	public String getAssessFilename()
	{
		return assessFilename;
	}

	/**
	 * With assessmentOnly true counts the lesson's assessment pages, otherwise all its pages.
	 */
	public int getNumberOfAssessmentPages(boolean assessmentOnly)
	{
		if (!assessmentOnly)
		{
			return pages.length;
		}
		int count = 0;
		for (int i = 0; i < pages.length; i++)
		{
			if (pages[i] instanceof AssessmentPage)
			{
				count++;
			}
		}
		return count;
	}

	public void readObject(SerializeDataInputStream in) throws IOException
	{
		name = in.readString();
		bookmark = in.readString();
		preassessmentBookmark = in.readString();
		masteryBookmark = in.readString();
		assessFilename = in.readString();
		topics = new Topic[in.readInt()];
		for (int i = 0; i < topics.length; i++)
		{
			topics[i] = new Topic();
			topics[i].readObject(in);
		}
		pages = new Page[in.readInt()];
		for (int i = 0; i < pages.length; i++)
		{
			pages[i] = (Page) in.readObject();
		}
	}
}
