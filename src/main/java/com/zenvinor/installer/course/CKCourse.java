package com.zenvinor.installer.course;

import com.zenvinor.installer.util.InstallerUtilities;

import java.io.File;

/**
 * Represents a particular CrossKnowledge course to be installed via the installer.
 *
 */
public class CKCourse extends Course {

	
	/**
	 * CrossKnowledge courses install to <target dir>/Web/crossknowledge/<course ID>.
	 */
	public static final String CK_COURSE_LOCATION = "Web" + File.separator + "crossknowledge";

	/**
	 * The caller supplies the course type, and getCourseType returns it as is.
	 */
	public CKCourse(String ckCourseType) {
		this.courseType = ckCourseType;
	}
	
	/*
	 * Inherited methods, fields, etc. are documented in the parent classes.
	 */
	@Override
	public void init(String courseDirIn, String locale) {
		super.init(courseDirIn, locale);
		
		this.courseDirName = this.courseID;
		targetCourseLocation = InstallerUtilities.getTargetDir() + File.separator + CK_COURSE_LOCATION;
		targetCourseDir = targetCourseLocation + File.separator + this.courseID;
		this.courseTitle = CourseInformation.getCKCourseTitle(courseDirIn, locale);
		this.courseState = getSpcsfCourseVersionState(targetCourseDir, courseDir);
	}

	@Override
	protected void copyCourseZipFile() {
		// no-op
	}

	@Override
	public boolean install(int courseSessionId) {
		return super.install(courseSessionId);
	}
	
	@Override
	public String getCourseType() { return this.courseType; }
	
	@Override
	public void generateSSOFiles(String courseSessionID) {
		// Nothing to do here...no SSO book marks needed
	}	

	/**
	 * CrossKnowledge folder names and IDs keep their case as given.
	 */
	@Override
	public String forceCourseDirCase(String courseDir) {
		return courseDir;
	}

	@Override
	public String forceCourseIDCase(String courseID) {
		return courseID;
	}
}
