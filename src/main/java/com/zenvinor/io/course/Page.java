package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.io.serialize.SerializeObject;

import java.io.IOException;

/**
 * A page of a lesson. A plain page has no serialized fields.
 */
public class Page implements SerializeObject
{
	public void readObject(SerializeDataInputStream in) throws IOException
	{
	}
}
