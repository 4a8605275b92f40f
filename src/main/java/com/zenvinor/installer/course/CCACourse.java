package com.zenvinor.installer.course;

import com.zenvinor.installer.actions.BusinessPlayerAction;
import com.zenvinor.installer.util.AICCFileGenerator;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Represents a particular CCA course to be installed via the installer.
 *
 */
public class CCACourse extends Course {
	public static final String CCA_COURSE_TYPE = "CCA";
	/**
	 * CCA courses install to <target dir>/Web/Content/cca/<course ID>.
	 */
	public static final String CCA_COURSE_LOCATION = "Web" + File.separator + "Content" + File.separator + "cca";
	
	public static final String VIDEO_TEMP_LOCATION = "temp";
	public static final String AUDIO_TEMP_LOCATION = "temp";
	public static final String MANIFEST_FILE ="manifest.txt";
	public static final String ZIP_EXT = ".zip";
	public static final String EDITOR_FILE ="editor.zip";
	public static final String TOP_LEVEL_SUFFIX = "_top.zip";
	public static final String SLASH = "/";
    public static final String UNDER_SCORE = "_";
	
	
	// used in isVideoComponentsInstalled method 
	private boolean videoFound = false;
	
	
	/*
	 * Inherited methods, fields, etc. are documented in the parent classes.
	 */
	@Override
	public void init(String courseDirIn, String locale) {
		super.init(courseDirIn, locale);
		
		this.courseDirName = this.courseID;
		targetCourseLocation = InstallerUtilities.getTargetDir() + File.separator + CCA_COURSE_LOCATION;
		targetCourseDir = targetCourseLocation + File.separator + this.courseID;
		this.courseTitle = CourseInformation.getCCACourseTitle(courseDirIn, locale);
		// This needs targetCourseDir, which is set two lines above.
		this.courseState = getSpcsfCourseVersionState(targetCourseDir, courseDir);
	}
	
	@Override
	protected void copyCourseZipFile() {
		// nothing to do for CCA courses
	}
	
	@Override
	public boolean install(int courseSessionId) {
		
		boolean retval = super.install(courseSessionId);
			
		if (retval) { // course installed OK
			// now unzip the CCA zip files and delete the editor file
			File targetDir = new File(this.targetCourseDir);
			// editor.zip is deleted before the directory is listed, so it is never unzipped below.
			File editorFile = new File(targetDir, EDITOR_FILE);
			if (editorFile.exists()) {
				editorFile.delete();
			}
			// The folder is listed once. Zip files extracted into the course folder during this
			// loop are not in the array and are not unzipped again.
			File[] targetDirFiles = targetDir.listFiles();
			for(int f=0; f<targetDirFiles.length; f++) {
				String curTarget = targetDirFiles[f].getAbsolutePath();
				if (!curTarget.toLowerCase().endsWith(".zip")) {
					// not a zip file so skip it
					continue;
				}
				
				if (isVideoZip(curTarget) || isAudioZip(curTarget)) {
					
					// unzip into temp dir first
					String curDirName = getMediaDir(targetDirFiles[f].getName());
					// getMediaDir yields "" when the file name lacks the course ID, and the media
					// is then unzipped into "temp".
					if ((curDirName == null) || (curDirName.length() == 0)) {
						curDirName = VIDEO_TEMP_LOCATION;
					}
					
					unzipCourse(curTarget, targetCourseDir + File.separator + curDirName, false);
					File tempDir = new File (targetCourseDir + File.separator + curDirName);
					// unzipCourse does not recurse so we need to unzip any .zip files...
					File[] tempDirFiles = tempDir.listFiles();
					for (int x=0; x<tempDirFiles.length; x++) {
						String subCurTarget = tempDirFiles[x].getAbsolutePath();
						// Nested zips are extracted into the course folder, not into the media
						// folder.
						if (subCurTarget.toLowerCase().endsWith(".zip")) {
							// this is a zip file so unzip it
							unzipCourse(subCurTarget, this.targetCourseDir, false);
						}
					}
					// The property is compared case-insensitively and defaults to "false", which
					// selects the old style.
					if (InstallerUtilities.getInstallerProperties().getProperty("UNZIP_COURSE_MEDIA_NEW_STYLE", "false").equalsIgnoreCase("true")) {
						// leave the media files in place and list them in the course manifest.txt file
						InstallerUtilities.deleteFile(curTarget);
						// The top-level zip's manifest key is replaced by one key per extracted
						// file.
						writeManifestEntry(tempDir, targetDirFiles[f].getName());
						
					} else {
						// old style
						InstallerUtilities.deleteDirContents(tempDir.getAbsolutePath());
						InstallerUtilities.deleteDirectory(tempDir.getAbsolutePath());
					}
				} else {
					unzipCourse(curTarget, this.targetCourseDir, false);
				}
			}
			/*
			 * If not installing video, make sure there are no manifest entries for them, which could
			 * be the case if we're installing to overwrite an existing course.
			 */
			if (!InstallerUtilities.isInstallVideo()) {		
				removeManifestVideoEntries();
			}
		} else {
			Logger.logError("Failed to install CCA course " + this.courseID);
		}
		
		return retval;
	}
	

	/**
	 * A missing or unreadable manifest yields empty or partly loaded properties, and the next
	 * store rewrites manifest.txt from them.
	 */
	private Properties loadManifestProperties() {
		File courseManifestFile = new File(targetCourseDir + File.separator
				+ MANIFEST_FILE);
		Properties courseManifest = new Properties();
		try {
			FileInputStream manifestIn = new FileInputStream(courseManifestFile);
			try {
				courseManifest.load(manifestIn);
			} finally {
				manifestIn.close();
			}
		} catch (FileNotFoundException e2) {
			// missing manifest: return empty properties
		} catch (IOException e2) {
			// unreadable manifest: return what was loaded
		}
		
		return courseManifest;
	}

	/**
	 * Sorts the Properties by key using a TreeSet, then writes the sorted
	 * properties to manifest.txt.
	 * 
	 * @param courseManifest - the Properties class representing all of manifest.txt
	 */
	private void storeSortedManifestProperties(Properties courseManifest) {

		// Rewrites the whole manifest.txt, so keys not in courseManifest are dropped. A write
		// failure is only logged.
		try {
			Properties tmpSorted = new Properties() {
				// enumerate the keys in sorted order so they are stored sorted
				@Override
				public synchronized Enumeration<Object> keys() {
					return Collections.enumeration(new TreeSet<Object>(super
							.keySet()));
				}
			};
			tmpSorted.putAll(courseManifest);
			File courseManifestFile = new File(targetCourseDir + File.separator
					+ MANIFEST_FILE);
			// With a null comment, store writes only the date header line before the entries.
			FileWriter manifestOut = new FileWriter(courseManifestFile);
			try {
				tmpSorted.store(manifestOut, null);
			} finally {
				manifestOut.close();
			}

		} catch (IOException e2) {
			Logger.logError("Unable to save new audio/video entries to manifest file. Skipping");
		}

	}
	
	
	/**
	 * This method removes all video entries from the manifest file. This was added to 
	 * remove those entries when overwriting a CCA course with a version that does not have 
	 * video.
	 * 
	 */
	private void removeManifestVideoEntries() {
		Properties courseManifest = loadManifestProperties();
	
		// propertyNames() enumerates a copy of the keys, so removing from courseManifest inside
		// the loop is allowed.
		Enumeration<?> names = courseManifest.propertyNames();
		while (names.hasMoreElements()) {
			String key = (String) names.nextElement();
			// A key counts as video by the same isVideoZip test used on zip file names during
			// install.
			if (isVideoZip(key)) {
				courseManifest.remove(key);
			}
		}
		storeSortedManifestProperties(courseManifest);
	}
	
	/**
	 * Replaces the manifest entry of the top level media zip file with entries for
	 * each file in the directory it was unzipped into.
	 * @param dirParent - the directory the media zip file was unzipped into
	 * @param zipDirName - the top level zip file name
	 */
	private void writeManifestEntry(File dirParent, String zipDirName) {
		Properties courseManifest = loadManifestProperties();
		
		// remove the 'old' top level entry
		courseManifest.remove(zipDirName);
		
		// Only the direct children of dirParent are listed. Example: folder "video_en" holding
		// "clip1.flv" of 2048 bytes gives the entry video_en/clip1.flv=2048. The key always uses
		// "/" whatever the platform separator.
		String[] children = dirParent.list();
	    String croppedName = dirParent.getName();
	    String dirNamePrefix = croppedName + SLASH;
	    
	    String streamType = "";
	    for (int n = 0; n < children.length; n++) {
	    	    File curFile = new File(dirParent, children[n]);
	    	    courseManifest.setProperty(dirNamePrefix + children[n], String.valueOf(curFile.length())); 
	    	}
	    
		storeSortedManifestProperties(courseManifest);
	}

	/**
	 * This is the same merge as in BusinessSkillsCourse. Every file under output/html/customja,
	 * except names ending in "~", is appended to output/html/filelist.txt, and nothing happens
	 * when either is missing.
	 */
	public void mergeFilelist(File targetCourseDir) {
		StringBuffer fileList = new StringBuffer();

		File custOutputDir = new File(targetCourseDir.getPath() + File.separator + "output" + File.separator + "html" + File.separator + "customja");
		File origFileListFile = new File(targetCourseDir.getPath() + File.separator + "output" + File.separator + "html" + File.separator + "filelist.txt");
		try {
			if (!custOutputDir.exists()) {
				return;
			}

			if (!origFileListFile.exists()) {
				return;
			}

			sia.setDetailMessage("Merging Custom Job Aids filelist.txt for : " + targetCourseDir.getName());
			FileInputStream fileListIn = new FileInputStream(origFileListFile);
			try {
				fileList = new StringBuffer(InstallerUtilities.loadFile(fileListIn, true));
			} finally {
				fileListIn.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		appendCustomFiles(custOutputDir, fileList, "");

		try {
			// "rw" mode writes from offset 0 without truncating. The text written is the old
			// contents plus appended lines.
			RandomAccessFile fileListOut = new RandomAccessFile(origFileListFile, "rw");
			try {
				fileListOut.write(fileList.toString().getBytes(InstallerUtilities.getEncoding()));
			} finally {
				fileListOut.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Relative paths start with the top-level directory name, e.g. customja/sub/b.pdf, joined with
	 * File.separator.
	 */
	public void appendCustomFiles(File finalOutputDir, StringBuffer fileList, String inProgress) {
		if (finalOutputDir.isDirectory()) {
			Logger.logln("pathSeparator = " + File.pathSeparator);
			Logger.logln("pathSeparatorChar = " + File.pathSeparatorChar);
			Logger.logln("Separator = " + File.separator);
			Logger.logln("SeparatorChar = " + File.separatorChar);

			String[] children = finalOutputDir.list();
			for (int j = 0; j < children.length; j++) {
				File file = new File(finalOutputDir, children[j]);
				if (inProgress.equals("")) {
					appendCustomFiles(file, fileList, finalOutputDir.getName());
				} else {
					appendCustomFiles(file, fileList, inProgress + File.separator + finalOutputDir.getName());
				}
			}
		} else {
			if (!finalOutputDir.getName().endsWith("~")) {
				fileList.append(inProgress + File.separator + finalOutputDir.getName() + "\n");
			}
		}
	}

	/**
	 * CCA folder names and IDs are kept exactly as given, with no case change.
	 */
	@Override
	public String forceCourseDirCase(String courseDir) {
		return courseDir;
	}

	@Override
	public String forceCourseIDCase(String courseID) {
		return courseID;
	}
	
	@Override
	protected String getRelativeEndingUrlPath() {
		return ""; // N/A for CCA
	}
	
	/**
	 * Returns the course type for this course
	 * @return "CCA"
	 */
	@Override
	public String getCourseType() { return CCA_COURSE_TYPE; }
	
	@Override
	public void generateAiccFiles() {
		
		Logger.logln("Generating AICC files for CCA course " + this.courseID + " - " + this.courseTitle);
		
		// courseFile points at spcsf/<course ID>.xml inside the installed course.
		String contentProviderUrl = InstallerUtilities.renderUrl(InstallerUtilities.getTopLevelURLForContentServerLocation());
		
		String courseFile = InstallerUtilities.getTargetDir() + File.separator + CCA_COURSE_LOCATION
				+ File.separator + getCourseID() + File.separator + "spcsf" 
				+ File.separator + getCourseID() + ".xml";
		
		// generate based on alternate setting (if this property is set)
		
		
		String alternateOutputDir = InstallerUtilities.getInstallerProperties()
				.getProperty("ALTERNATE_AICC_OUTPUT_DIR");
		
		// A non-empty ALTERNATE_AICC_OUTPUT_DIR overrides both the alternate player and default
		// locations.
		if (alternateOutputDir != null && alternateOutputDir.length() > 0) {
			Logger.logln("Generating aicc files in alternate location: " + alternateOutputDir);
			
			new AICCFileGenerator(AICCFileGenerator.CCA, this.getCourseID(),
					this.getCourseID(), courseFile, alternateOutputDir,
					contentProviderUrl);
		} else {
			String outputLocation = "";
			// generate based on default location
			
			if (InstallerUtilities.isAlternatePlayerInstall()) {
				String alternateKplayerPath = BusinessPlayerAction
						.getAlternateScpLocation();

				// For an alternate player install with no player path, the error is logged and no
				// AICC files are written.
				if (alternateKplayerPath == null
						|| alternateKplayerPath.trim().length() == 0) {
					String alternateKPlayerError = InstallerUtilities
							.getInstallerProperties().getProperty(
									"MPVNoneScpPlayerError");
					Logger.logError(alternateKPlayerError);
					return;
				}
				
				// A path starting with the separator is taken as relative to the target dir, so
				// "/player" becomes "<target dir>/player" and output goes to its metafiles folder.
				if (alternateKplayerPath.startsWith(File.separator))
					alternateKplayerPath = InstallerUtilities.getTargetDir()
							+ alternateKplayerPath;

				outputLocation = alternateKplayerPath + File.separator
						+ "metafiles";
				
				
			} else {
			
				// The default output folder is <target dir>/Web/Content/cca/<course ID>/aicc.
				outputLocation = InstallerUtilities.getTargetDir() + File.separator + CCA_COURSE_LOCATION
					+ File.separator + getCourseID() + File.separator + "aicc";
			}
			
			Logger.logln("Generating aicc files in default location: " + outputLocation);
			
			new AICCFileGenerator(AICCFileGenerator.CCA, this.getCourseID(),
					this.getCourseID(), courseFile, outputLocation,
					contentProviderUrl);
		}
	}
	
	@Override
	public void generateScormFiles() {
		
		Logger.logln("Generating SCORM files for CCA course " + this.courseID + " - " + this.courseTitle);
		generateScormFilesForCcaCourse();
	}
	
	
	@Override
	public boolean isVideoComponentsInstalled() {
		/*
		 * Check if CCA has the Video component installed.
		 */
		String courseMediaDirPathLoc = InstallerUtilities.getTargetDir()
				+ File.separator + CCA_COURSE_LOCATION + File.separator
				+ getCourseID() + File.separator;

		File file = new File(courseMediaDirPathLoc);

		File[] files;

		try {
			files = file.listFiles();

			// The first check looks for any top-level entry whose name contains "_video_".
			// Otherwise the folder tree is searched for a non-empty directory whose name contains
			// "video".
			for (int i = 0; i < files.length; i++) {
				if (files[i].getName().indexOf("_video_") > -1) {
					return true;
				}
			}
			isVideoDir(file);
		} catch (Exception e) {
			e.printStackTrace();

		}
		
		// videoFound is only ever set to true, never cleared, so once found it stays true for this
		// instance.
		if (videoFound)
			return true;

		return false;
	}
	
	private void isVideoDir(File dir) {

		if (dir.isDirectory()) {

			File[] dirs = dir.listFiles();

			for (int i = 0; i < dirs.length; i++) {

				String dirName = dirs[i].getName();

				// An entry with "video" in its name is not descended into, even when it is empty
				// or a plain file.
				if (dirName.indexOf("video") > -1) {
					if (dirs[i].isDirectory() && dirs[i].listFiles().length > 0) {
						videoFound = true;
						return;
					}

				} else {
					isVideoDir(dirs[i]);

				}

			}

		}

	}

	/**
	 * Example: course ID "cca_x" and file "cca_x_video_en.zip" give "video_en". Returns "" for
	 * null, for empty, or for a name without the course ID.
	 */
	private String getMediaDir(String zipFileName) {
		
		if (zipFileName == null || zipFileName.length() == 0) return "";
		
		int ii = zipFileName.indexOf(this.courseID);
		if (ii == -1) return "";
		
		String rv = zipFileName.substring((ii +this.  courseID.length()), zipFileName.indexOf(".zip"));
		
		if (rv.startsWith("_")) rv = rv.substring(1);
		
		return rv;
	}
	

}
