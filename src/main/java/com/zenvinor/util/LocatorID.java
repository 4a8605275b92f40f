package com.zenvinor.util;

import com.zenvinor.courseid.CourseIdMapper;

/**
 * Finds the language directory of a course from its id, through the code2lang.properties file
 * given to init.
 */
public class LocatorID
{
	private static CourseIdMapper mapper = null;

	/**
	 * Loads the available languages from code2lang.properties. A missing file leaves no languages.
	 */
	public static void init(String code2langPropertiesPath)
	{
		mapper = new CourseIdMapper();
		mapper.setLangFileName(code2langPropertiesPath);
	}

	/**
	 * The directory code for the id's language suffix; null before init or when nothing matches.
	 */
	public static String getLanguageDirectory(String courseId)
	{
		if (mapper == null)
			return null;
		mapper.setCourseId(courseId);
		return mapper.getLanguageDirectory();
	}
}
