package com.zenvinor.installer.course;

import com.zenvinor.installer.util.InstallerUtilities;

import java.io.File;
import java.util.Locale;

/**
 * MentoringAssetCourse.java - package represents a Mentoring course containing a zip file,
 * a target file, its source path, its target directory,
 * an ID, a course title and a course state.
 *
 */
public class MentoringAssetCourse extends Course {

	/**
	 * Mentoring courses share the CBT library location with LOT courses, so the target is <target
	 * dir>/<CBTLIB location>/<courseID>.
	 */
	public static final String MENTORING_ASSET_COURSE_LOCATION = CBTLIB_COURSE_LOCATION;
	public static final String MENTORING_ASSET_COURSE_TYPE = "MNT";
	public static final String MENTORING_ASSET_CONTENT_PREFIX = "mnt";
	public static final String MENTORING_ASSET_SPCSF_LOCATION = "spcsf";

	/**
	 * Create new Course type.
	 */
	public MentoringAssetCourse() {
	}

	public void init( String source, String ID)
	{
		super.init(source, ID);
		courseDirName = courseID;
		targetCourseLocation = InstallerUtilities.getTargetDir() +
			File.separator + MENTORING_ASSET_COURSE_LOCATION;

		targetCourseDir = targetCourseLocation + File.separator + courseID ;

		courseTitle = getTitle(source, ID);
		courseState = getVersionState();
	}

	/**
	 * @see ICourse.install(int)
	 */
	public boolean install( int copyAllFiles )
	{
		return super.install(copyAllFiles);
	}

	public String forceCourseDirCase(String dirName) {
		if (CourseInformation.isCourseFolder(dirName)) {
			// The folder segment is upper-cased while the ID is lower-cased. With "/" as
			// separator, "base/mnt1" becomes "base/MNT1".
			return dirName.substring(0, dirName.lastIndexOf(File.separator)) +
					dirName.substring(dirName.lastIndexOf(File.separator), dirName.length()).toUpperCase(Locale.ENGLISH);
		}
		return dirName;
	}

	public String forceCourseIDCase(String mnemonic) {
		return mnemonic.toLowerCase(Locale.ENGLISH);
	}

	public String getCourseType() {
		return MENTORING_ASSET_COURSE_TYPE;
	}

	/**
	 * Mentoring content gets no SSO files.
	 */
	public void generateSSOFiles(String ssoPath) {}

	/**
	 * An existing courseTitle wins, and otherwise the title comes from the course's SPCSF data.
	 */
	private String getTitle(String source, String ID) {
		// return late binded title or get the title from CourseInformation
		if (courseTitle != null) {
			return courseTitle;
		}
		else {
			// get it from spcsf
			return CourseInformation.getSpcsfReader(source, ID).getTitle();
		}
	}

	/**
	 * This returns 2 when the target folder already exists and 0 otherwise.
	 */
	private int getVersionState() {
		if (new File(targetCourseDir).exists()) {
			return 2;
		}
		else {
			return 0;
		}
	}

}
