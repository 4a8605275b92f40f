package com.zenvinor.io.serialize;

import java.io.IOException;

/**
 * An object that reads its own fields from a serialized stream, in the order they were written.
 * Classes read through SerializeDataInputStream.readObject() also need a public no-arg constructor.
 */
public interface SerializeObject
{
	void readObject(SerializeDataInputStream in) throws IOException;
}
