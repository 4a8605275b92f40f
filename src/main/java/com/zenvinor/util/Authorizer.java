package com.zenvinor.util;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens the connections through which course files are read.
 */
public class Authorizer
{
	private static Authorizer instance = new Authorizer();

	private Authorizer()
	{
	}

	public static Authorizer getInstance()
	{
		return instance;
	}

	public URLConnection getConnection(URL url) throws IOException
	{
		return url.openConnection();
	}
}
