package com.zenvinor.installer.course;

import java.io.File;
import java.util.Locale;

/**
 * Acts the same as an E3 course, but forces upper case on the course
 * base name and the course directory name.
 */
public class FinalExamsCourse extends E3Course
{
	/*
	 * Changes the ID for final exams to have the right case (non-Javadoc)
	 * 
	 * @see com.zenvinor.installer.course.E3Course#forceCourseIDCase(java.lang.String)
	 */
	public String forceCourseIDCase(String courseId)
	{
		// For example, "abc123_ENG" becomes "ABC123_eng". Unlike E3Course, there is no early
		// return for an ID without an underscore.
		return getBaseNameFromE3CourseID(courseId).toUpperCase(Locale.ENGLISH) + "_" + getLangCodeFromID(courseId).toLowerCase(Locale.ENGLISH);
	}

	/*
	 * Changes the dir for Final exams to have the right case (non-Javadoc)
	 * 
	 * @see com.zenvinor.installer.course.E3Course#forceCourseDirCase(java.lang.String)
	 */
	public String forceCourseDirCase(String dir)
	{
		// Only the last path segment is upper-cased, so "/lib/abc123" becomes "/lib/ABC123". dir
		// must contain File.separator.
		if (CourseInformation.isCourseFolder(dir))
		{
			//Only alter the case on the last directory in the path, the rest is not our problem
			return dir.substring(0, dir.lastIndexOf(File.separator))
					+ dir.substring(dir.lastIndexOf(File.separator), dir.length()).toUpperCase(Locale.ENGLISH);
		} else
		{
			return dir;
		}
	}
}
