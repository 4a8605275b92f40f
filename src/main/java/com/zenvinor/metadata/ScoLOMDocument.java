/*
 * Builds a LOM document for SF course data, using the SCO ID as the course identifier.
 */
package com.zenvinor.metadata;

import com.zenvinor.io.course.CourseData;
import com.zenvinor.io.course.SFCourseData;

import java.io.InputStream;

public class ScoLOMDocument extends LOMDocument {

	public ScoLOMDocument(SFCourseData courseData, InputStream setFile) {
		super(courseData, setFile);
	}

	/**
	 * Returns SCO ID of the {@link CourseData}
	 */
	protected String getCourseID(CourseData courseData) {
		// The cast requires every CourseData passed here to be an SFCourseData.
		return ((SFCourseData) courseData).getScoID();
	}

}
