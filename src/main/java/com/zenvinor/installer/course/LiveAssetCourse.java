package com.zenvinor.installer.course;

import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The course type comes from the constructor rather than a constant.
 */
public class LiveAssetCourse extends Course {
	
	public static final String LIVE_LEARNING_COURSE_LOCATION =
			"Web" + File.separator + "learning_program" + File.separator + "content";

	public static final String EXPERT_LIVE_CLASS_LOCATION =
			"Web" + File.separator + "elc";

	/**
	 * Create new live course type.
	 * 
	 * @param type
	 */
	public LiveAssetCourse(String type) {
		courseType = type;
	}

	public void init(String source, String ID)
	{
		super.init(source, ID);
		// The folder name comes from the zip contents and is null when the zip cannot be opened.
		courseDirName = getBaseNameFromLiveCourseID(source, ID);
		// When the course is neither kind, targetCourseLocation keeps whatever super.init left.
		if (CourseInformation.isLiveLearningCourse(source, ID)) {
			targetCourseLocation = InstallerUtilities.getTargetDir() +
					File.separator + LIVE_LEARNING_COURSE_LOCATION;
		}
		else if (CourseInformation.isExpertLiveClass(source, ID)) {
			targetCourseLocation = InstallerUtilities.getTargetDir() +
					File.separator + EXPERT_LIVE_CLASS_LOCATION;
		}
		targetCourseDir = targetCourseLocation + File.separator + courseDirName;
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

	// get the base (top level) folder inside the zip file
	private String getBaseNameFromLiveCourseID(String source, String openCourseId) {
		FileInputStream fis = null;
		ZipInputStream zis = null;
		ZipEntry zent = null;
		String baseFolderName = null;
		if (CourseInformation.isCourseZipFile(source)) {
			try {
				fis = new FileInputStream(source);
			}
			catch (FileNotFoundException fnfe) {
				Logger.logError(fnfe);
				return null;
			}
			zis = new ZipInputStream(fis);
			try {
				// Every entry is visited and the last one decides. An entry starting with the ID
				// gives the ID itself. Any other entry gives the text before its first separator;
				// entries without a separator are skipped.
				while ((zent = zis.getNextEntry()) != null) {
					String zipEntryName = zent.getName();
					if (!zipEntryName.startsWith(openCourseId)) {
						String dirSep = File.separator;
						// zip entries may use / instead of the platform separator
						if (zipEntryName.indexOf(dirSep) == -1) {
							dirSep = "/";
						}
						if (zipEntryName.indexOf(dirSep) == -1) {
							continue;
						}
						baseFolderName = zipEntryName.substring(0, zipEntryName.indexOf(dirSep));
					}
					else {
						baseFolderName = openCourseId;
					}
				}
			}
			catch (IOException ioe) {
				// On a read error the name found so far, possibly null, is returned.
				ioe.printStackTrace();
			}
			finally {
				try {
					if (fis != null) {
						fis.close();
					}
					if (zis != null) {
						zis.close();
					}
				}
				catch (IOException e) {
					// ignore
				}
			}
		}
		else {
			baseFolderName = openCourseId;
		}
		return baseFolderName;
	}

	/**
	 * Only leverages the defaults, Live content does not require transformation
	 */
	public String forceCourseDirCase(String dirName) {
		return dirName;
	}

	/**
	 * Only leverages the defaults, Live content does not require transformation
	 */
	public String forceCourseIDCase(String mnemonic) {
		return mnemonic;
	}

	/**
	 * @see com.zenvinor.installer.course.ICourse#getCourseType()
	 */
	public String getCourseType() {
		return courseType;
	}

	/**
	 * Only leverages the defaults, Live content does not require SSO procedure
	 * 
	 * @see com.zenvinor.installer.course.Course#generateSSOFiles(java.lang.String)
	 */
	public void generateSSOFiles(String ssoPath) {}

	/**
	 * 
	 * @see com.zenvinor.installer.course.Course#copyCourseZipFile()
	 */
	protected void copyCourseZipFile() {}

	/**
	 * A missing SPCSF reader or title propagates from CourseInformation.
	 */
	private String getTitle(String source, String openCourseId) {
		// return late binded title or get the title from CourseInformation
		if (courseTitle != null) {
			return courseTitle;
		}
		else {
			// get the spcsf title ...
			return CourseInformation.getSpcsfReader(source, openCourseId).getTitle();
		}
	}

	/**
	 * This returns TARGET_HAS_SAME when the target folder already exists and TARGET_DOES_NOT_EXIST
	 * otherwise.
	 */
	private int getVersionState() {
		if (new File(targetCourseDir).exists()) {
			return TARGET_HAS_SAME;
		}
		else {
			return TARGET_DOES_NOT_EXIST;
		}
	}

}
