package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;

import java.io.IOException;

/**
 * An assessment page; its objective bookmark names the objective the page tests.
 */
public class AssessmentPage extends Page
{
	private String objectiveBookmark;

	public String getObjectiveBookmark()
	{
		return objectiveBookmark;
	}

	public void readObject(SerializeDataInputStream in) throws IOException
	{
		super.readObject(in);
		objectiveBookmark = in.readString();
	}
}
