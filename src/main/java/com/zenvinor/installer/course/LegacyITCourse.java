/*
 * Installs legacy IT courses under Web/ITContent in the target directory and keeps in each course
 * folder a mous.js file that sets isMOUS from CourseInformation.isMOUSCertified. install runs the
 * inherited install, writes version.txt when it is absent, and writes mous.js and re-zips the
 * course when mous.js is missing. checkInstalledLegacyITCoursesForMOUS does the same for each
 * installed folder recognized as a legacy IT course, driving the progress display of the given
 * install action. processAiccFiles builds an argument list from installer properties, passes it to
 * LegacyItAiccPP, then optionally copies the course's AICC files to ALTERNATE_AICC_OUTPUT_DIR.
 */
package com.zenvinor.installer.course;

import com.zenvinor.installer.actions.ITPlayerAction;
import com.zenvinor.installer.actions.ZenviNorInstallAction;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.util.aicc.LegacyItAiccPP;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.Vector;

/**
 * LegacyITCourse.java - package represents a Legacy ITSIM course containing a zip file, 
 * a target file, its source path, its target directory, 
 * an ID, a course title and a course state.   When installing a Legacy IT course 
 * the path of the course is:
 *
 * InstallerUtilities.getTargetDir() + File.separator + LEGACY_IT_COURSE_LOCATION + File.separator + courseID
 *
 */

public class LegacyITCourse extends Course {

	public static final String LEGACY_IT_COURSE_LOCATION = "Web" + File.separator + "ITContent";
	public static final String LEGACYIT_COURSE_TYPE = "IT";
	/**
	 * Written by install when absent and returned by getVersionFile.
	 */
	private static final String LEGACY_IT_VERSION_FILE = "version.txt";
	
	// flag that indicates whether this IT a MOUS or not
	private boolean mous = false;
	
	/** Creates a new instance of LegacyITCourse */
	public LegacyITCourse() {
	}

	public void init( String source, String ID)
	{
		super.init(source, ID);
		courseDirName = courseID;
		targetCourseLocation = InstallerUtilities.getTargetDir() +
			File.separator + LEGACY_IT_COURSE_LOCATION;

		targetCourseDir = targetCourseLocation + File.separator + courseID ;

		courseTitle = getITCourseTitle(courseID);
		courseState = getITCourseVersionState(this);
		
		// determine whether this is a MOUS cert course
		if (CourseInformation.isMOUSCertified(courseID)) {
			// Only isMous reads this flag; writeMOUSFile asks CourseInformation directly instead.
			this.mous = true;
		}
	}
	
	public boolean isMous() {
		return this.mous;
	}
	
	/**
	 * @see ICourse.install(int)
	 */
	public boolean install( int copyAllFiles )
	{
		// The steps below run whether or not the inherited install succeeded.
		boolean rc = super.install(copyAllFiles);

		// generate version.txt if it is missing
		File versionFile = new File(targetCourseDir + File.separator
		+ LEGACY_IT_VERSION_FILE );
		if (!versionFile.exists()) {
			Logger.logln("Creating " + versionFile.toString() + " from CourseInstallerAction");
			CourseInformation.writeVersionFile(versionFile);
		}		

		// The course is re-zipped after mous.js is written so that the zip contains it.
		if (!isMOUSFilePresent(targetCourseDir)) {
			sia.setDetailMessage("Creating MOUS Certification file...");
			LegacyITCourse.writeMOUSFile(targetCourseDir, this.courseID);
			sia.setDetailMessage("Generating New Course ZIP file due to MOUS file addition...");
			zipCourse(targetCourseDir, this.courseID, this.sia);
		}
		
		return rc;
	}

	protected void copyCourseZipFile()
	{
		if (CourseInformation.isCourseZipFile(courseDir)) {
			Logger.logln("Copying course zip for " + this.courseTitle);
			InstallerUtilities.copyFile(courseDir, 
					targetCourseDir + File.separator + this.courseID + ".zip",
					true);
		}
		else { // was not already zipped, so zip it up
			sia.setDetailMessage(InstallerUtilities.getInstallerProperties().getProperty(
				"CourseZipCreateDetailMessage") + "  " + this.courseTitle);
			this.zipCourse( 
					targetCourseDir, 
					this.courseID, 
					this.sia
				);
		}
	}
	
	public static void checkInstalledLegacyITCoursesForMOUS(ZenviNorInstallAction ssia) {
		ssia.initializeFileCount();
		String courseLocation = InstallerUtilities.getTargetDir() + File.separator + LEGACY_IT_COURSE_LOCATION;
		Logger.logln("IT course location: " + courseLocation);
		File ITFolder = new File( courseLocation );
		if ( ITFolder.exists() ) {
			// list returns files as well as folders; isLegacyITCourse below decides which entries
			// are courses.
			String[] itCourses = ITFolder.list();
			// The count equals the number of entries, and updateProgressBar runs once per entry,
			// so the bar reaches its end after the loop.
			ssia.setFileCount(itCourses.length);
			ssia.setDetailMessage("Checking Installed Legacy IT courses for MOUS certification...");
			for (int i = 0; i < itCourses.length; i++) {
				// Folders that already hold mous.js are left as they are, whatever value it holds.
				if (!LegacyITCourse.isMOUSFilePresent(courseLocation + File.separator + itCourses[i])) {
					if (CourseInformation.isLegacyITCourse(courseLocation + File.separator + itCourses[i], itCourses[i])) {
						LegacyITCourse.writeMOUSFile(courseLocation + File.separator + itCourses[i], itCourses[i]);
						LegacyITCourse.zipCourse(courseLocation + File.separator + itCourses[i], itCourses[i], ssia);
					}
				}
				ssia.updateProgressBar();
			}
		}
	}
	
	private static boolean isMOUSFilePresent(String targetCourseDir) {
		return new File( targetCourseDir + File.separator + "mous.js").exists();
	}
	
	private static void writeMOUSFile(String targetCourseDir, String mnemonic) {
		File mousFile = new File(targetCourseDir + File.separator + "mous.js");
		// The old file is deleted first because RandomAccessFile in "rw" mode does not truncate,
		// so a shorter new text would leave trailing bytes.
		if (mousFile.exists()) {
			mousFile.delete();
		}
		RandomAccessFile mousJS = null;
		// Produces "var isMOUS=true" or "var isMOUS=false", with no semicolon or newline.
		String javascript = new StringBuffer("var isMOUS=").append(CourseInformation.isMOUSCertified(mnemonic)).toString();
		Logger.logln("Writing " + mousFile.toString() + " for " + mnemonic);
		try {
			mousJS = new RandomAccessFile(mousFile,"rw");
			// writeBytes keeps only the low byte of each char, which suffices for this ASCII text.
			mousJS.writeBytes(javascript);
		} catch (IOException e) {
			// A failure is logged rather than thrown, so the install continues without mous.js.
			Logger.logln("Problem writing " + mousFile.toString(), true);
			Logger.logError(e);
		}
		finally {
			if (mousJS != null) {
				try {
					mousJS.close();
				} catch (IOException e) {
				}
			}
		}	
	}	
	public void processAiccFiles() {
		ITPlayerAction tpa = new ITPlayerAction();

		// The key is the upper-cased ITPlayerAction title followed by _AU_MASTERY_SCORE.
		String aAuMasteryScore = InstallerUtilities.getInstallerProperties()
			.getProperty(tpa.getTitle().toUpperCase() + "_AU_MASTERY_SCORE");

		// True only when the property is present and equals "true", ignoring case; absent or any
		// other value gives false.
		boolean bSingleAu = InstallerUtilities.getInstallerProperties()
			.getProperty(tpa.getTitle().toUpperCase() + "_AU_SINGLE_AU") == null
			? false :
			InstallerUtilities.getInstallerProperties()
			.getProperty(tpa.getTitle().toUpperCase() + "_AU_SINGLE_AU")
			.equalsIgnoreCase("true") ? true : false;

		Vector parmList = new Vector();
		// The target directory is the first, positional argument, ahead of the options.
		parmList.addElement(InstallerUtilities.getTargetDir());
		parmList.addElement("-course");
		parmList.addElement(courseID);
		parmList.addElement("-launchpath");
		parmList.addElement(InstallerUtilities.renderUrl(
					InstallerUtilities.getTopLevelURLForContentServerLocation()
							));
		// A missing or empty mastery score leaves out the -aumasteryscore option entirely.
		if ( (aAuMasteryScore != null) && (!aAuMasteryScore.equals("")) ) {
			parmList.addElement("-aumasteryscore");
			parmList.addElement(aAuMasteryScore);
		}
		if (bSingleAu) {
			parmList.addElement("-singleAU");
		}
		// toArray yields Object[], so the elements are cast one by one into the String[] that main
		// expects.
		Object [] tempList = parmList.toArray();
		String [] args = new String[tempList.length];
		for (int i = 0; i < tempList.length; ++i) {
			args[i] = (String) tempList[i];
		}
		
		LegacyItAiccPP.main(args, false);

		// just copy them somewhere
		String aiccOutputDir = InstallerUtilities.getInstallerProperties()
    	.getProperty("ALTERNATE_AICC_OUTPUT_DIR");
		
	     if (aiccOutputDir != null && aiccOutputDir.length() > 0) {
			String aiccDir = InstallerUtilities.getTargetDir() + File.separator +
	    	LEGACY_IT_COURSE_LOCATION + File.separator + this.getCourseID() + File.separator + "AICC";
	   	 	File pPath = new File(aiccOutputDir);
	   		 if (!pPath.exists() || !pPath.isDirectory())
	   		 {
	   		 	// mkdir creates only the last level of the output path.
	   		 	pPath.mkdir();
	   		 }
			File fileAicc = new File(aiccDir);
			String[] aiccFiles = fileAicc.list(new FilenameFilter()
			{
				public boolean accept(File dir, String name)
				{
					return (name.endsWith(".au") ||
							name.endsWith(".crs") ||
							name.endsWith(".cst") ||
							name.endsWith(".des") ||
							name.endsWith(".ort"));
				}
			});
			for (int i = 0; i < aiccFiles.length; i++)
			{
				InstallerUtilities.copyFile(
					aiccDir + File.separator + aiccFiles[i],
					aiccOutputDir + File.separator + aiccFiles[i],
					true);
			}
	    }
	}

	public String forceCourseDirCase(String dirName) {
		if (CourseInformation.isCourseFolder(dirName)) {
			// Only the last segment is lower-cased: "a/b/XYZ" becomes "a/b/xyz".
			return dirName.substring(0, dirName.lastIndexOf(File.separator)) +
			dirName.substring(dirName.lastIndexOf(File.separator), dirName.length()).toLowerCase(Locale.ENGLISH);
		}
		return dirName;
	}

	public String forceCourseIDCase(String mnemonic) {
		return mnemonic.toLowerCase(Locale.ENGLISH);
	}

	/**
	 * Empty override, so no launch SSO file is generated for these courses.
	 */
	protected void generateLaunchSSOFile( String pathToProcedure ) {}


	protected String getRelativeEndingUrlPath() {
		return "";
	}


	public String getCourseType() {
		return LEGACYIT_COURSE_TYPE;
	}

	public String getVersionFile() {
		return LEGACY_IT_VERSION_FILE;
	}
}
