package com.zenvinor.installer.course;

import com.zenvinor.installer.actions.BusinessPlayerAction;
import com.zenvinor.installer.helpers.ActionHelper;
import com.zenvinor.installer.helpers.LocationsHelper;
import com.zenvinor.installer.interfaces.InstallerConstants;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * Represents a particular Business Skills course to be installed via the installer.
 *
 */
public class BusinessSkillsCourse extends Course {
	public static final String BUSINESS_SKILLS_COURSE_TYPE  = "SS";
	/**
	 * Business Skills courses install under the same folder as content player courses, so the
	 * target is <target dir>/<content player location>/<course ID>.
	 */
	public static final String BUSINESS_SKILLS_COURSE_LOCATION = CONTENT_PLAYER_COURSE_LOCATION;
	
	
	/*
	 * Inherited methods, fields, etc. are documented in the parent classes.
	 */
	
	@Override
	public void init(String courseDirIn, String locale) {
		// super.init must run first, because it sets the courseID and courseDir used below.
		super.init(courseDirIn, locale);
		
		courseDirName = courseID;
		targetCourseLocation = InstallerUtilities.getTargetDir() + File.separator + BUSINESS_SKILLS_COURSE_LOCATION;
		targetCourseDir = targetCourseLocation + File.separator + this.courseID;
		this.courseTitle = getBusinessOrSimCourseTitle(this.courseDir);
		// This needs targetCourseDir from the line above. The state compares the installed copy
		// there with the source course in courseDir.
		this.courseState = getBusinessOrSimCourseVersionState(targetCourseDir, courseDir);
	}

	/**
	 * Sets only the ID and title. Unlike init, it leaves the target paths and the course state
	 * unset.
	 */
	public void initDirect(String courseDirIn, String locale) {
		super.init(courseDirIn, locale);
		courseDirName = courseID;
		this.courseTitle = getBusinessOrSimCourseTitle(this.courseDir);
	}

	@Override
	public boolean install(int courseSessionId) {
		return super.install(courseSessionId);
	}
	
	
	@Override
	protected void copyCourseZipFile() {
		// There is no separate course zip file to copy for business skills courses.
	}
	
	
	
	/*
	 * Merges the custom job aid files found under output/html/customja into the
	 * course's existing output/html/filelist.txt.
	 *
	 * @param targetCourseDir (File)
	 *            Target course dir
	 */
	public void mergeFilelist(File targetCourseDir) {
		StringBuffer fileList = new StringBuffer();

		File custOutputDir = new File(targetCourseDir.getPath() + File.separator + "output" + File.separator + "html" + File.separator + "customja");
		File origFileListFile = new File(targetCourseDir.getPath() + File.separator + "output" + File.separator + "html" + File.separator + "filelist.txt");
		try {
			if (!custOutputDir.exists()) {
				return;
			}

			// Nothing is written when either the customja folder or filelist.txt is missing.
			if (!origFileListFile.exists()) {
				return;
			}

			sia.setDetailMessage(InstallerUtilities.getInstallerProperties().getProperty("CourseMergeJobAidsDetailMessage") + " " + targetCourseDir.getName());
			FileInputStream fileListIn = new FileInputStream(origFileListFile);
			try {
				fileList = new StringBuffer(InstallerUtilities.loadFile(fileListIn, true));
			} finally {
				fileListIn.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		/*
		 * pass the root of the custom job aids directory to get the list of the top level files and
		 * directories that need to be listed in a file called filelist.txt. The recursive method
		 * appendCustomFiles will take care of subdirectories so just call it once for the top level
		 * custom job aids directory.
		 */
		appendCustomFiles(custOutputDir, fileList, "");

		RandomAccessFile filelist = null;
		try {
			// "rw" mode writes from the start without truncating. The new text is the loaded
			// contents plus appended lines, so it is not shorter than the file it overwrites.
			filelist = new RandomAccessFile(origFileListFile, "rw");
			filelist.write(fileList.toString().getBytes(InstallerUtilities.getEncoding()));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (filelist != null) {
				try {
					filelist.close();
				} catch (IOException ex) {
					// do nothing
				}
			}
		}
	}

	/**
	 * Appends custom job aids files (i.e. files living under customja) to the StringBuffer that
	 * will be used to write contents of filelist.txt.
	 *
	 * @param finalOutputDir
	 *            (File) File or directory to add
	 * @param fileList
	 *            (StringBuffer) Contents of filelist.txt built on the fly
	 *
	 * @param inProgress
	 *            a string that keeps track of each particular subdirectory as appropriate in the
	 *            recursive algorithm and ultimately holds the relative path appropriate to include
	 *            in the filelist.txt file
	 */

	public void appendCustomFiles(File finalOutputDir, StringBuffer fileList, String inProgress) {
		// Example paths: customja/a.pdf is listed as "customja/a.pdf" and customja/sub/b.pdf as
		// "customja/sub/b.pdf", joined with File.separator. The top-level directory name becomes
		// the first path segment.
		if (finalOutputDir.isDirectory()) {
			Logger.logln("pathSeparator = " + File.pathSeparator);
			Logger.logln("pathSeparatorChar = " + File.pathSeparatorChar);
			Logger.logln("Separator = " + File.separator);
			Logger.logln("SeparatorChar = " + File.separatorChar);

			String[] children = finalOutputDir.list();
			for (int j = 0; j < children.length; j++) {
				// Get filename of file or directory
				File file = new File(finalOutputDir, children[j]);
				if (inProgress.equals("")) {
					appendCustomFiles(file, fileList, finalOutputDir.getName());
				} else {
					appendCustomFiles(file, fileList, inProgress + File.separator + finalOutputDir.getName());
				}
			}
		} else {
			// Names ending in "~" are left out of the list.
			if (!finalOutputDir.getName().endsWith("~")) {
				fileList.append(inProgress + File.separator + finalOutputDir.getName() + "\n");
			}
		}
	}

	@Override
	public String forceCourseDirCase(String courseDir) {
		// Only course folders are changed, and only their last path segment is upper-cased, e.g.
		// "/x/courses/ab_01_a01" becomes "/x/courses/AB_01_A01". Locale.ENGLISH keeps the result
		// independent of the default locale.
		if (CourseInformation.isCourseFolder(courseDir)) {
			String sTemp = courseDir.substring(0, courseDir.lastIndexOf(File.separator));
			return sTemp
					+ courseDir.substring(courseDir.lastIndexOf(File.separator), courseDir.length()).toUpperCase(Locale.ENGLISH);
		} else {
			return courseDir;
		}
	}

	@Override
	public String forceCourseIDCase(String courseID) {
		return courseID.toUpperCase(Locale.ENGLISH);
	}
	
	/*
	 * Business skills-only methods
	 */
	
	
	/**
	 * Get the course type of the Bus Skills course
	 * @return "SS"
	 */
	@Override
	public String getCourseType() { return BUSINESS_SKILLS_COURSE_TYPE; }

	@Override
	public void generateAiccFiles() {
		Logger.logln("Generating AICC files for Business Skills course " + this.courseID + " - " + this.courseTitle);
		generateAiccFilesForBusOrSimCourse();
	}

	@Override
	public void generateScormFiles() {
		Logger.logln("Generating SCORM files for Business Skills course " + this.courseID + " - " + this.courseTitle);
		generateScormFilesForBusOrSimCourse();
	}
	
	@Override
	public void checkDOMSupport() {
		File splashFile = new File(targetCourseDir, "output" + File.separator + "splash.htm");
		String splashText = InstallerUtilities.loadFile(splashFile, true);
		// An empty string means the splash file could not be loaded, and the file is then left
		// untouched.
		if (splashText.equals("")) {
			Logger.logln("Problem loading " + splashFile.getName() + "...rendering of this file will be skipped");
			return;
		}
		
		splashText = checkForDOMSupport(splashText, splashFile);
		
		// Add 508 support
		int cyclemsgIndex = splashText.indexOf("top.enableCycleMsg == 0");
		int section508Index = splashText.indexOf("top.section508Mode == \"true\"");
		
		// If cyclemsg found, change it: top.section508Mode == "true"
		if (cyclemsgIndex != -1) {	
			// 23 is the length of "top.enableCycleMsg == 0", so both must change together.
			splashText = splashText.substring(0, cyclemsgIndex)
				+ "top.section508Mode == \"true\""
				+ splashText.substring(cyclemsgIndex + 23, splashText.length());
			
		// If not found, add the cyclemsg 508 text...
		} else if (section508Index == -1) {
			// This is reached only when neither marker is present, so a file that already has the
			// 508 check does not get the guard again.
			int indexOfFunc = splashText.indexOf("function cyclemsg() {");
			int indexOfNewLine = splashText.indexOf("\n", indexOfFunc); // get next new line after that function
			
			if (indexOfFunc != -1) {
				// Inserts the early-return guard on the line after the opening "function
				// cyclemsg() {".
				splashText = splashText.substring(0, indexOfNewLine)
					+ "\n\tif (top.section508Mode == \"true\") {\n\t\treturn;\n\t}\n"
					+ splashText.substring(indexOfNewLine, splashText.length());
			}
		}
		
		// A read-only splash.htm is deleted so saveFile can create it again at the same path.
		if(!splashFile.canWrite()){
			splashFile.delete();
			splashFile = new File(targetCourseDir, "output" + File.separator + "splash.htm");
		}
		InstallerUtilities.saveFile(splashFile, splashText, true);
	}


	/**
	 * Return a pre-ordered array of relative template locations.
	 */
	private String[] getTemplateLocations() {
		// The SCP template location comes before the Business one, and the first location that
		// yields splash text wins. Each location is looked up twice: key plus templates key gives
		// a sub path, which is joined with a separator to the key's own location.
		LocationsHelper locationHelper = (LocationsHelper) getApplicationContext().getBean("relative_locations");
		InstallerConstants constants = (InstallerConstants) getApplicationContext().getBean("constants");

		String businessTemplateLocation = 
		    locationHelper.getRelativeLocation(constants.getBusinessKey()) + File.separator + 
						       locationHelper.getRelativeLocation(constants.getBusinessKey() + 
											  constants.getTemplatesKey());

		String scpTemplateLocation = 
		    locationHelper.getRelativeLocation(constants.getScpKey()) + File.separator + 
						       locationHelper.getRelativeLocation(constants.getScpKey() + 
											  constants.getTemplatesKey());

		return new String[] { scpTemplateLocation, businessTemplateLocation };
	}

	private String checkForDOMSupport(String splashText, File splashFile) {
		String updateSplashText = null;

		String[] templateLocations = getTemplateLocations();

		int index = 0;
		// The loop stops at the first non-null result. Text left unchanged because no matching
		// script tags were found is still non-null, so later locations are not tried.
		while ((index < templateLocations.length) && (updateSplashText == null)) {
		    updateSplashText = checkForDOMSupport(splashText, splashFile, templateLocations[index]);
		    index++;
		}

		// No template found in any location: keep the splash text unchanged
		return (updateSplashText != null) ? updateSplashText : splashText;
    }

	/**
	 * Returns null only when no template splash.htm can be read at this location or from the
	 * installer zip. Text already containing "this.dom" comes back unchanged.
	 */
	private String checkForDOMSupport(String splashText, File splashFile, String relativeTemplateLocation) {
		if(splashText.indexOf("this.dom") == -1){
			String newSplashFile = InstallerUtilities.getTargetDir() + File.separator + relativeTemplateLocation
							+ File.separator  + "splash.htm";
			File templateSplash = new File(newSplashFile);
			String templateSplashText = InstallerUtilities.loadFile(templateSplash, false);
			if(templateSplashText.equals("")){
				templateSplashText = InstallerUtilities.getFileFromInstallerZip("splash.htm");
				if (templateSplashText.equals("")) {
					return null;
				}
			}
			int sup1 = templateSplashText.indexOf("<script>");
			int sup2 = templateSplashText.indexOf("<SCRIPT>");
			int sup3 = templateSplashText.indexOf("</script>");
			int sup4 = templateSplashText.indexOf("</SCRIPT>");
			int in1 = splashText.indexOf("<script>");
			int in2 = splashText.indexOf("<SCRIPT>");
			int in3 = splashText.indexOf("</script>");
			int in4 = splashText.indexOf("</SCRIPT>");
			// Upper-case tags are preferred. Template and course must both have the opening and
			// closing tag in that case. The course script block is replaced by the template one,
			// taken from its opening tag up to its closing tag, and the course's own closing tag
			// is kept.
			if(sup2 != -1 && sup4 != -1 && in2 != -1 && in4 != -1){

				Logger.logln("Altering " + splashFile.toString() + " with DOM support");
				splashText = splashText.substring(0, in2) + templateSplashText.substring(sup2, sup4) + splashText.substring(in4, splashText.length());
			}else{
				// Fall back to lower-case script tags
				if(sup1 != -1 && sup3 != -1 && in1 != -1 && in3 != -1){
					Logger.logln("Altering " + splashFile.toString() + " with DOM support");
					splashText = splashText.substring(0, in1) + templateSplashText.substring(sup1, sup3) + splashText.substring(in3, splashText.length());
				}
			}
		}
		return splashText;
	}

	/**
	 * Copies readres.htm and saveres.htm from the business template location to each course's output/html directory.
	 */
	@Override
	public void copyCookieFiles() {
		ActionHelper actionHelper = new BusinessPlayerAction().getActionHelper();
		String readresSource = InstallerUtilities.getTargetDir() + File.separator + 
                                       actionHelper.getLocations().getBusinessTemplateLocation() + File.separator + "readres.htm";

		String saveresSource = InstallerUtilities.getTargetDir() + File.separator + 
                                       actionHelper.getLocations().getBusinessTemplateLocation() + File.separator + "saveres.htm";
		String destDir = targetCourseDir + File.separator + "output" + File.separator + "html";

		copyCookieFile(new File(readresSource), destDir + File.separator + "readres.htm", "readres.htm");
		
		copyCookieFile(new File(saveresSource), destDir + File.separator + "saveres.htm", "saveres.htm");
	}

	private void copyCookieFile(File sourceFile, String targetFileStr, String zipEntryName) {
		// A missing source and an empty one are treated alike: both fall back to the entry in
		// installer.zip.
		String sourceText = (sourceFile.exists()) ? InstallerUtilities.loadFile(sourceFile) : "";
			 
		if (sourceText.equals("")) {
			Logger.logln("Could NOT find " + sourceFile + "...attempting to load from installer.zip");
			String installZipText = InstallerUtilities.getFileFromInstallerZip(zipEntryName);
			// If the zip has no such entry either, nothing is written and the skip is only logged.
			if (installZipText.equals("")) {
				Logger.logln("Could NOT find " + zipEntryName + " in installer.zip...this cookie file will NOT be copied into " + targetFileStr);
			} else {
				InstallerUtilities.saveFile(new File(targetFileStr), installZipText, true);
				Logger.logln("Copied " + targetFileStr);
			}			
		} else {
			InstallerUtilities.saveFile(new File(targetFileStr), sourceText, true);
			Logger.logln("Copied " + targetFileStr);
		}
	}
	
	
	

}
