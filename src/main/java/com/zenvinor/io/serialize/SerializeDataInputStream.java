package com.zenvinor.io.serialize;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the serialized course files (.ssm): big-endian DataInputStream values, strings as
 * modified UTF-8 (writeUTF), and objects as a class name followed by the object's own fields.
 */
public class SerializeDataInputStream extends DataInputStream
{
	public SerializeDataInputStream(InputStream in)
	{
		super(in);
	}

	public String readString() throws IOException
	{
		return readUTF();
	}

	/**
	 * Reads a class name, creates that SerializeObject through its public no-arg constructor and
	 * lets it read its fields. Any failure to create the object becomes an IOException.
	 */
	public Object readObject() throws IOException
	{
		String className = readString();
		SerializeObject obj;
		try
		{
			obj = (SerializeObject) Class.forName(className).getConstructor().newInstance();
		}
		catch (Exception e)
		{
			throw new IOException("Unable to create object of class " + className, e);
		}
		obj.readObject(this);
		return obj;
	}
}
