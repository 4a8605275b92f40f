package com.zenvinor.installer.course;

import com.zenvinor.installer.module.up.SpcsfModifier;
import com.zenvinor.installer.util.InstallerUtilities;

import java.io.File;
import java.util.Locale;

/**
 * LOTCourse.java - package represents a LOT course containing a zip file, 
 * a target file, its source path, its target directory, 
 * an ID, a course title and a course state.   When installing a LOT course 
 * the path of the course is:
 *
 * InstallerUtilities.getTargetDir() + File.separator + LOT_COURSE_LOCATION + File.separator + courseID
 * 
 */
public class LOTCourse extends Course {

	
	/**
	 * LOT courses share the CBT library location, so the target is <target dir>/<CBTLIB
	 * location>/<courseID>.
	 */
	public static final String LOT_COURSE_LOCATION = CBTLIB_COURSE_LOCATION;
	public static final String LOT_COURSE_TYPE = "LOT";
	public static final String MSF_COURSE_TYPE = "MSF";
	public static final String LOT_PREFIX = "_LOT_";
	private static final String LOT_VERSION_FILE = "version.ini";
	
	/**
	 * Creates a new instance of LOTCourse
	 */
	public LOTCourse() {
	}

	public void init( String source, String ID)
	{
		super.init(source, ID);
		courseDirName = courseID;
		targetCourseLocation = InstallerUtilities.getTargetDir() + File.separator + LOT_COURSE_LOCATION;
		targetCourseDir = targetCourseLocation + File.separator + courseID;
		courseTitle = getITCourseTitle(courseID);
		courseState = getITCourseVersionState(this);
	}
	
	/**
	 * @see ICourse.install(int)
	 */
	public boolean install( int copyAllFiles )
	{
		return super.install(copyAllFiles);
	}


	/**
	 * LOT courses have no AICC files to process.
	 */
	public void processAiccFiles(){
		
	}
	

	
	/**
	 * The last path segment, without its leading separator, is cased by forceCourseIDCase.
	 */
	public String forceCourseDirCase(String dirName) {
		if (CourseInformation.isCourseFolder(dirName)) {
			return dirName.substring(0, dirName.lastIndexOf(File.separator) + 1) +
				forceCourseIDCase(dirName.substring(dirName.lastIndexOf(File.separator) + 1, dirName.length()));
		}
		return dirName;
	}

	public String forceCourseIDCase(String mnemonic) {
		boolean ispubMode = false ;


		
		// Publisher mode is on only when IS_PUBLISHER_MODE is "true" in any case. A missing
		// property counts as "false".
		if (InstallerUtilities.getInstallerPropertie("IS_PUBLISHER_MODE","false").equalsIgnoreCase("true")) {
			ispubMode = true ;
		}

		// The prefix is matched case-insensitively and kept upper-case, while the rest is
		// lower-cased. For example, "_lot_ABC" becomes "_LOT_abc". In publisher mode the same ID
		// becomes "_lot_abc".
		if(!ispubMode && (mnemonic.toUpperCase(Locale.ENGLISH).startsWith(LOT_PREFIX))){
			return LOT_PREFIX + 
			mnemonic.substring(mnemonic.toUpperCase(Locale.ENGLISH).indexOf(LOT_PREFIX) + LOT_PREFIX.length()  , mnemonic.length()).toLowerCase(Locale.ENGLISH); 

		}
		else{
			return mnemonic.toLowerCase(Locale.ENGLISH);
		}
	}


	protected String getRelativeEndingUrlPath() {
		return "";
	}


	/**
	 * On an SCP content server, use the course's metadata download SSO file
	 */
	protected void generateDownloadSSOFile( String pathToProcedure )
	{ 
		// An SCP content server uses <courseDir>/metadata/eng/<courseID>D.sso rather than a
		// generated file.
		if ( InstallerUtilities.isScpContentServer() ) {
			this.generateDownloadSSOFile(pathToProcedure,
					new File(this.courseDir + File.separator + "metadata" + File.separator + "eng" +
							File.separator + this.courseID + "D" +  ".sso"));
		}
		else {
			super.generateDownloadSSOFile(pathToProcedure);
		}
	} 


	public String getCourseType() {
		// The reported type depends on the server kind, so it must match the SSO handling above.
		if ( InstallerUtilities.isScpContentServer() ) {
			return SpcsfModifier.LOT_SCP_DOWNLOAD_TYPE;
		}
		else {
			return LOT_COURSE_TYPE;
		}
	}

	public String getVersionFile() {
		return LOT_VERSION_FILE;
	}

}
