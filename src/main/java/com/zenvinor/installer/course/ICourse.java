package com.zenvinor.installer.course;

import com.zenvinor.installer.actions.ZenviNorInstallAction;

import java.util.Vector;

/**
 * ICourse.java - interface represents a package that common to 
 * all content course i.e. aicc, scorm.
 *
 * @see Course, LegacyITCourse
 * 
 */
public interface ICourse {

	/**
	 * course initialization 
	 * @param source source zip file or folder path 
	 * @param ID course id
	 */
	public void init( String source, String ID);

	/**
	 * install learning solution
	 * @return true if install successful
	 */
	public boolean install( int copyAllFiles );
		
	/**
	 * get row position for table presentation 
	 * @return row position for table presentation 
	 */
	public int getCourseRowInTable();
	
	/**
	 * set the row position for table presentation.
	 * @param number the row position
	 */
	public void setCourseRowInTable(int number);

	/**
	 * @return course title
	 */
	public String getCourseTitle();

	/**
	 * for example: IT, MS, MP, MO, etc.
	 * @return course type
	 */
	public String getCourseType();

	/**
	 * get the course state 
	 * @return the course state.
	 */
	public int getCourseState(); 

	/** 
	 * for .zip type, get the full path of the zip file,
	 * content server structure type, get the path of the top-level folder
	 * @return Course String
	 */
	public String getCourseDir(); 

	/**
	 * Returns the course ID
	 * @return String
	 */
	public String getCourseID(); 

	/**
	 * get the number of the files of the course associated.
	 * @return int
	 */
	public int getCourseFileCount();


	/**
	 * Returns the target full path of the course
	 * @return String
	 */
	public String getTargetCourseDir(); 

	/**
	 * Sets the skill soft install Action
	 * @param ssia - ZenviNorInstallAction that holds this course
	 */
	public void setZenviNorInstallAction(ZenviNorInstallAction ssia);

	/**
	 * if is any AICC files need to be processed?
	 */
	public  void processAiccFiles();

	/**
	 * Generate AICC files for scorm course
	 */ 
	public  void generateAiccFiles();

	/**
	 * Generate SCORM files for scorm course
	 */
	public void generateScormFiles();

	/**
	 * convert the whole string into lower/uppper case dependent on CBT/OLC content.
	 */
	public String forceCourseDirCase(String folderName);

	/**
	 * convert the string into lower/uppper case dependent on CBT/OLC content.
	 */
	public String forceCourseIDCase(String mnenonic);

	/**
	 * generate the sso file for both CBT(cmsso file) and OLC(dl file)
	 */
	public void generateSSOFiles(String ssoPath);
	
	/**
	 * get the version file that will be written or to be read for 
	 * verifying the version state 
	 */
	public String getVersionFile();

	/**
	 * checkes for DOM support on this machine
	 */
	public void checkDOMSupport();

	/**
	 * copyies cookie ava files across from our cookie dir to the install dest dir
	 */
	public void copyCookieFiles();

	/**
	 * get the name of the directory (or zip) containing the course files
	 */
	public String getCourseDirName();

	/**
	 * set the list of refSco files that we need per the presets
	 */
	public void setRefScoList( Vector refScoList );

	/**
	 * get the vector of refSco names
	 */
	public Vector getRefScoList();

	/**
	 * method to generate a message regarding what 
	 * type of course we're processing
	 * @param installActionCounter the count in the install actions currently processing
	 * @param numInstallActions the number of install actions
	 */
	public void showCourseProcessingMessage(int installActionCounter, int numInstallActions);
	
	/**
	 * determine whether (on a course by course basis) video components (exe, dll)
	 * are present
	 * @return boolean - true if an exe and a dll found
	 */
	public boolean isVideoComponentsInstalled();
	
}
