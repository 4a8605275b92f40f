package com.zenvinor.installer.course;

import com.zenvinor.installer.module.up.ScpUpgradeHelper;
import com.zenvinor.installer.util.AICCFileGenerator;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * Classic course with type code "SF" and its version data read from install.inf in the course
 * folder.
 */
public class ClassicCourse extends Course {

	public static final String CLASSIC_COURSE_LOCATION = CBTLIB_COURSE_LOCATION;
	public static final String CLASSIC_COURSE_TYPE = "SF";
	private static final String CLASSIC_VERSION_FILE = "install.inf";

	public void init(String courseID, String courseType) {
		super.init(courseID, courseType);
		// The folder name is the course ID as given, with no case change or language stripping.
		courseDirName = this.courseID;
		targetCourseLocation = InstallerUtilities.getTargetDir() + File.separator
				+ CLASSIC_COURSE_LOCATION;
		this.targetCourseDir = this.targetCourseLocation + File.separator
				+ this.courseID;
		// Title and state are set last, so the object passed to getITCourseVersionState already
		// has its ID and target paths.
		this.courseTitle = getITCourseTitle (this.courseID);
		this.courseState = getITCourseVersionState (this);

	}

	public boolean install(int updateMode) {
		boolean success = super.install(updateMode);

		return success;
	}

	// generate AICC files in the ALTERNATE_AICC_OUTPUT_DIR location
	// if defined in the installer config file, and always in the standard location
	public void generateAiccFiles() {
		Logger.logln("Generating AICC files for Classic Course " + getCourseID());

		String altRoot = InstallerUtilities.getInstallerProperties()
				.getProperty("ALTERNATE_AICC_OUTPUT_DIR");
		String xmlFilePath = InstallerUtilities.getTargetDir()
				+ File.separator + CLASSIC_COURSE_LOCATION
				+ File.separator + getCourseID() + File.separator
				+ "SPCSF" + File.separator + getCourseID()
				+ ".xml";
		String topLevelUrl = InstallerUtilities.renderUrl(InstallerUtilities
				.getTopLevelURLForContentServerLocation());
		// if the alternate location is defined, generate AICC files there
		if ((altRoot != null) && (altRoot.length() > 0)) {
			Logger.logln("Writing AICC files for " + courseID + " to " + altRoot);
			new AICCFileGenerator(AICCFileGenerator.CLASSIC, getCourseID(),
					getCourseID(), xmlFilePath, altRoot, topLevelUrl);
		}

		// generate them in the standard location as well
		
		String aiccPkgDir = InstallerUtilities.getTargetDir() + File.separator
				+ CLASSIC_COURSE_LOCATION + File.separator + getCourseID()
				+ File.separator;
		Logger.logln("Writing AICC files for " + courseID + " to " + aiccPkgDir);
		
		// Only this copy passes the ID with the language removed as the first argument; the
		// alternate-location copy above passes the full ID twice.
		new AICCFileGenerator(AICCFileGenerator.CLASSIC, ScpUpgradeHelper.removeLangFromId(getCourseID()), getCourseID(),
				xmlFilePath, aiccPkgDir, topLevelUrl);
	}

	// Nothing to process for Classic courses
	public void processAiccFiles() {
	}

	
	/**
	 * Returns null when install.inf is missing or unreadable, or has no Language key, because
	 * every exception is dropped.
	 */
	public String getLanguage(){
		String language = null;
		Properties targetCourseProps = new Properties();
		File installInf = new File(InstallerUtilities.getTargetDir()
				+ File.separator + CLASSIC_COURSE_LOCATION + File.separator
				+ this.courseID + File.separator + CLASSIC_VERSION_FILE);
		
		FileInputStream in = null;
		try{
			in = new FileInputStream(installInf);
			targetCourseProps.load(in);
			language = targetCourseProps.getProperty("Language");
		}catch(Exception e){
		}finally{
			if (in != null) {
				try { in.close(); } catch (Exception e) { }
			}
		}
		
		return language;
	}
	
	public String forceCourseDirCase ( String courseDir )
	{
		if ( CourseInformation.isCourseFolder( courseDir ) )
		{
			// Only the last path segment is converted to lowercase;
			// the leading part of the path is kept intact
			int courseTypeOffset = 0;
			// courseDir must contain File.separator; otherwise lastIndexOf gives -1 and
			// substring(0, -1) throws. The separator itself goes into the lowercased tail, so
			// "x/y/ABC" becomes "x/y/abc".
			courseTypeOffset = courseDir.lastIndexOf( File.separator );
			courseDir = courseDir.substring ( 0, courseTypeOffset )
					  + courseDir.substring ( courseDir.lastIndexOf( File.separator )
					  				  , courseDir.length() ).toLowerCase(Locale.ENGLISH);
		}
		return courseDir;
	}
	
	public String forceCourseIDCase ( String courseID )
	{		
		// Locale.ENGLISH keeps the result the same on every default locale, for example where 'I'
		// would not map to 'i'.
		return courseID.toLowerCase(Locale.ENGLISH);
	}
	
	protected void generateLaunchSSOFile(String courseID) {
		//There is no implementation for Classic Courses
		}
	
	// Return an empty string for standard package name
	@Override
	protected String getRelativeEndingUrlPath() {
		return "";
	}
	
	@Override
	public String getCourseType() {
		return CLASSIC_COURSE_TYPE;
	}
	
	@Override
	public String getVersionFile(){
		return CLASSIC_VERSION_FILE;
	}
	
	/**
	 * Generate SCORM files and Scorm Manifest file
	 */
	public void generateScormFiles() 
	{
		Logger.logln("Generating SCORM files for Classic course " + courseID + " - " + courseTitle);
		generateScormFilesForE3OrClassicCourse();
	}
}
