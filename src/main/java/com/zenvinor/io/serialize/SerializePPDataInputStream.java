package com.zenvinor.io.serialize;

import java.io.InputStream;

/**
 * Stream for the header-less course files courinfo.ssm and courobj.ssm. It reads exactly as
 * SerializeDataInputStream does.
 */
public class SerializePPDataInputStream extends SerializeDataInputStream
{
	public SerializePPDataInputStream(InputStream in)
	{
		super(in);
	}
}
