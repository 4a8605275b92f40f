/*
 * Installs content placed under Web/generic in the target directory and builds an SPCSF XML
 * description from its AICC files. init derives the target folder from the course ID and reads the
 * title from the Course_Title key of the first .crs file found. Files are looked for first in an
 * aicc subfolder, falling back to the course folder itself. install runs the inherited install and
 * then generateSpcsfFile, which hands the .au, .crs, .cst, .des and optional .ort files to
 * AiccL1Converter. processAiccFiles copies the installed AICC files to the folder named by the
 * ALTERNATE_AICC_OUTPUT_DIR installer property when that property is set.
 */
package com.zenvinor.installer.course;

import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.lms.integration.AiccL1Converter;
import com.zenvinor.util.aicc.CommandLine;
import com.zenvinor.lms.integration.SpcsfConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

/**
 * This is called when we unzip a course but can't fully determine
 * what kind of course it really is ...
 * 
 * aicc courses only at this moment ...
 */
public class GenericAiccCourse extends Course
{	
	public static final String GENERIC_COURSE_LOCATION =
		"Web" + File.separator + "generic";
	public static final String GENERIC_COURSE_TYPE = "GEN";
	/**
	 * Name of the subfolder of the target course folder that receives the generated <ID>.xml.
	 */
	public static final String GENERIC_SPCSF_LOCATION = "SPCSF";

	/** Creates a new instance of GenericAiccCourse */
	public GenericAiccCourse() {
	}

	public void init( String source, String ID)
	{
		super.init(source, ID);
		courseDirName = courseID;
		targetCourseLocation = InstallerUtilities.getTargetDir() +
			File.separator + GENERIC_COURSE_LOCATION;
		// With target directory /opt/t and ID abc on a '/' platform, this gives
		// /opt/t/Web/generic/abc.
		targetCourseDir = targetCourseLocation + File.separator + courseID ;
		// Runs after super.init, so a title already set there is kept; otherwise null when no .crs
		// file is found or it cannot be read.
		courseTitle = getTitle(source);
		// The state is set to TARGET_DOES_NOT_EXIST whether or not the target folder already
		// exists.
		courseState = TARGET_DOES_NOT_EXIST;
	}

	public boolean install( int copyAllFiles )
	{
		// The inherited result is returned unchanged; SPCSF generation only logs its failures.
		boolean rc = super.install(copyAllFiles);
		
		// write out spcsf file ...
		generateSpcsfFile();
		
		return rc;
	}

	public String forceCourseDirCase(String dirName) {
		if (CourseInformation.isCourseFolder(dirName)) {
			// Only the last segment, separator included, is upper-cased: "x/y/abc" becomes
			// "x/y/ABC".
			return dirName.substring(0, dirName.lastIndexOf(File.separator)) +
			dirName.substring(dirName.lastIndexOf(File.separator), dirName.length()).toUpperCase(Locale.ENGLISH);
		}
		return dirName;
	}

	public String forceCourseIDCase(String mnemonic) {
		return mnemonic.toLowerCase(Locale.ENGLISH);
	}

	public String getCourseType() {
		return GENERIC_COURSE_TYPE;
	}

	public void processAiccFiles() {
		// just copy them somewhere
		String aiccOutputDir = InstallerUtilities.getInstallerProperties()
    	.getProperty("ALTERNATE_AICC_OUTPUT_DIR");
		
	    if (aiccOutputDir != null && aiccOutputDir.length() > 0) {
			String aiccDir = InstallerUtilities.getTargetDir() + File.separator +
	    	GENERIC_COURSE_LOCATION + File.separator + this.getCourseID() + File.separator + "aicc";
			// Same fallback as generateSpcsfFile and getTitle: without an aicc subfolder holding a
			// .crs file, the course folder itself is listed.
			if (!new File(aiccDir).isDirectory() || getAiccFilePath(new File(aiccDir), ".crs") == null) aiccDir = InstallerUtilities.getTargetDir() + File.separator + GENERIC_COURSE_LOCATION + File.separator + this.getCourseID();
			File pPath = new File(aiccOutputDir);
	   		 if (!pPath.exists() || !pPath.isDirectory())
	   		 {
	   		 	// mkdir creates only the last level, so the parent of the output folder must
	   		 	// already exist.
	   		 	pPath.mkdir();
	   		 }
			File fileAicc = new File(aiccDir);
			// The installed aicc folder is listed, or the installed course folder when it has none.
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
				// Each matching file keeps its name in the output folder.
				InstallerUtilities.copyFile(
					aiccDir + File.separator + aiccFiles[i],
					aiccOutputDir + File.separator + aiccFiles[i],
					true);
			}
	    }
	}

	protected void copyCourseZipFile()
	{
		// A zipped source is copied as <ID>.zip into the target folder; an unzipped one is zipped
		// from the installed target folder.
		if (CourseInformation.isCourseZipFile(courseDir))
		{
			Logger.logln("Copying course zip for " + courseTitle);
			InstallerUtilities.copyFile(courseDir,
										targetCourseDir + File.separator + courseID + ".zip",
										true);
		}
		else // was not already zipped, so zip it up
		{
			sia.setDetailMessage(InstallerUtilities.getInstallerProperties().getProperty("CourseZipCreateDetailMessage") +
					     "  " + courseTitle);
			zipCourse(targetCourseDir , courseID , sia);
		}
	}
	
	/**
	 * generate a spcsf xml file for the course ...
	 */
	private void generateSpcsfFile() {
		// courseDir is the source path, so the SPCSF is built from the source files, not the
		// installed copy.
		File aiccDir = new File( this.courseDir, "aicc" );
		if (!aiccDir.isDirectory() || getAiccFilePath(aiccDir, ".crs") == null) aiccDir = new File( this.courseDir );
		String auFileName = getAiccFilePath( aiccDir, ".au" );
		String crsFileName = getAiccFilePath( aiccDir, ".crs" );
		String cstFileName = getAiccFilePath( aiccDir, ".cst" );
		String desFileName = getAiccFilePath( aiccDir, ".des" );
		String ortFileName = getAiccFilePath( aiccDir, ".ort" );
		// The .ort file is optional; if any of the other four is missing, no XML is written.
		if (auFileName == null || crsFileName == null || cstFileName == null || desFileName == null) {
			Logger.logln("Could not create an SPCSF file for generic content: " + this.courseID);
			return;
		}
		String spcsfDir = this.targetCourseDir + File.separator + GENERIC_SPCSF_LOCATION;
		String xmlFileName = spcsfDir + File.separator + this.courseID + ".xml";
		CommandLine cmdLine = new CommandLine();
		// -ortfile is passed only when an .ort file was found.
		if (ortFileName != null) {
			cmdLine.setOption( "-ortfile", ortFileName );
		}
		File spcsfDirFile = new File(spcsfDir);
		if (!spcsfDirFile.isDirectory()) {
			spcsfDirFile.mkdir();
		}
		SpcsfConverter spcsfConverter = 
			new AiccL1Converter( 
				auFileName, 
				crsFileName, 
				cstFileName, 
				desFileName, 
				xmlFileName, 
				cmdLine
			);
		try {
			// Parsing comes before emitting; an exception from either is logged and the install
			// carries on.
			spcsfConverter.parseData();
			spcsfConverter.emitCSF();
		}
		catch( Exception e ) {
			Logger.logln("Could not create an SPCSF file for generic content: " + this.courseID);
		}
	}
	
	/**
	 * get the path to the aicc file with the specified extension
	 */
	private String getAiccFilePath(File aiccDir, final String extension) {
		// This takes the first match in File.list order, which is not defined. It returns null when
		// no file matches or the folder cannot be listed.
		String[] aiccFiles = aiccDir.list(new FilenameFilter()
				{
					public boolean accept(File dir, String name)
					{
						return (name.endsWith(extension));
					}
				});
		if (aiccFiles == null || aiccFiles.length == 0) {
			return null;
		}
		// Returns an absolute path, which the converter receives as is.
		return aiccDir.getAbsolutePath() + File.separator + aiccFiles[0];
	}
	
	private String getTitle( String source ) {
		// return an already known title
		if (this.courseTitle != null) {
			return this.courseTitle;
		}
		
		// the crs file holds the course title
		File aiccDirFile = new File(source, "aicc");
		// Uses exists rather than isDirectory, unlike the other two lookups.
		if (!aiccDirFile.exists() || getAiccFilePath(aiccDirFile, ".crs") == null) {
			aiccDirFile = new File(source);
		}
		
		String[] crsFiles = aiccDirFile.list(
				new FilenameFilter() {
					public boolean accept(File parent, String name)
					{
						return (name.endsWith(".crs"));
					}
				}
			);
		if (crsFiles.length < 1) {
			return null;
		}
		File crsFile = new File(aiccDirFile.getAbsolutePath() + File.separator + crsFiles[0]);
		Properties props = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(crsFile);
			props.load( in );
			// Properties reads key=value lines, so the title is the Course_Title value, or null
			// when the key is absent.
			return props.getProperty("Course_Title");
		}
		catch (Exception e) {
			return null;
		}
		finally {
			if (in != null) {
				try {
					in.close();
				}
				catch (IOException e) {
				}
			}
		}
	}
}
