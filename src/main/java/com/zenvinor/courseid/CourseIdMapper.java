package com.zenvinor.courseid;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * Maps course ids to language directories with code2lang.properties. Each entry reads
 * <code>&lt;suffix&gt;=&lt;Language name&gt;=&lt;directory code&gt;</code>, e.g.
 * <code>en=US English=en</code>; the suffix is the text after the last '_' of a course id and is
 * compared ignoring case.
 */
public class CourseIdMapper
{
	private Properties languageProperties = new Properties();
	private String courseId = null;

	/**
	 * Loads the file; a missing or unreadable file leaves no entries.
	 */
	public void setLangFileName(String path)
	{
		languageProperties = new Properties();
		InputStream in = null;
		try
		{
			in = new FileInputStream(path);
			languageProperties.load(in);
		}
		catch (IOException e)
		{
			System.err.println("Could not read " + path + ": " + e);
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The entries as read, never null.
	 */
	public Properties listLanguageProperties()
	{
		return languageProperties;
	}

	/**
	 * Suffix to directory code (the part of the value after its '=').
	 */
	public Map listDirectories()
	{
		Hashtable directories = new Hashtable();
		for (Enumeration e = languageProperties.keys(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			directories.put(key, getDirectory(languageProperties.getProperty(key)));
		}
		return directories;
	}

	public void setCourseId(String id)
	{
		courseId = id;
	}

	/**
	 * The directory code for the suffix of the id set last, or null when no entry matches.
	 */
	public String getLanguageDirectory()
	{
		String suffix = courseId.substring(courseId.lastIndexOf('_') + 1);
		for (Enumeration e = languageProperties.keys(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			if (key.equalsIgnoreCase(suffix))
				return getDirectory(languageProperties.getProperty(key));
		}
		return null;
	}

	private static String getDirectory(String value)
	{
		return value.substring(value.indexOf('=') + 1);
	}
}
