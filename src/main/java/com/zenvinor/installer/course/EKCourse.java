package com.zenvinor.installer.course;

import com.zenvinor.classic.FileUtilities;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.util.SpcsfReader;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * Handles all installation of an EK course.
 */
public class EKCourse extends Course
{
	/**
	 * The manifest uses the platform line separator.
	 */
	private final String	LINE_SEPERATOR	= System.getProperty("line.separator");
	private boolean			isVLabOrPracticeIT	= false;
	public static final String EK_COURSE_LOCATION = "Web" + File.separator + "scorm";

	/**
	 * Creates the current object with the given course type.
	 * 
	 * @param courseType
	 */
	public EKCourse(String courseType)
	{
		this.courseType = courseType;
	}

	/**
	 * Initiaizes the current obec. Must be called after the constructor and
	 * before any other methods are called.
	 * 
	 * @param sourceDir
	 *            the source directory where the course is located
	 * @param sourceName
	 *            whether the source is a file or a folder containing the
	 *            course
	 */
	public void init(String sourceDir, String sourceName)
	{
		super.init(sourceDir, sourceName);

		// EK keeps the full course ID as its folder name, with no language stripping.
		this.courseDirName = courseID;
		
		targetCourseLocation = InstallerUtilities.getTargetDir() + File.separator + EK_COURSE_LOCATION;
		targetCourseDir = targetCourseLocation + File.separator + courseID;

		courseTitle = CourseInformation.getEKCourseTitle(sourceDir, sourceName);

		courseState = getSpcsfCourseVersionState(targetCourseDir, courseDir);
		// Needs getCourseID, so it runs after super.init.
		setVLabOrPracticeIT(sourceDir, sourceName);
	}
	
	private void setVLabOrPracticeIT(String sourceDir, String sourceName)
	{
		SpcsfReader spcsfReader = CourseInformation.getSpcsfReader(sourceDir, getCourseID());
		
        // With no SPCSF reader the course is treated as neither vLab nor PracticeIT.
        if (spcsfReader != null)
        {
            // The match on the start handler class name is case-insensitive.
            if (spcsfReader.getProperty("_startHandlerClassname").equalsIgnoreCase("com.zenvinor.lms.integration.vLabBStartHandler") ||
            	spcsfReader.getProperty("_startHandlerClassname").equalsIgnoreCase("com.zenvinor.lms.integration.PitLabStartHandler"))
            {
            	isVLabOrPracticeIT = true;
            }
            else
            {
            	isVLabOrPracticeIT = false;
            }
        }
        else
        {
        	isVLabOrPracticeIT = false;
        }
	}

	/**
	 * Copies the course zip file to the target directory. Used only for SCM.
	 * 
	 * @see com.zenvinor.installer.course.Course#copyCourseZipFile()
	 */
	protected void copyCourseZipFile()
	{
		//If we have a course zip
		if (CourseInformation.isCourseZipFile(courseDir) && courseType.equalsIgnoreCase("SCORM12"))
		{
			// Only SCORM12 zip sources are copied, as "<courseID>.zip" inside the course folder,
			// and never for vLab or PracticeIT courses.
			if (!isVLabOrPracticeIT)
			{
				//Copy the zip file to the target directory
				InstallerUtilities.copyFile(courseDir, targetCourseDir + File.separator + courseID + ".zip", true);
			}
		}
	}
	
	/**
	 * Runs the base course install method which actually installs the course and creates
	 * all the required SCM files (ex: cbt.html, sso).
	 * In the case of EK courses, we need to generate a manifest file that contains
	 * the names and size of the course files.
	 * 
	 * @param installTypeAsConstant
	 *            whether the installation is new, upgrade or recovery.
	 * 
	 * @see Course#install(int)
	 */
	public boolean install(int installTypeAsConstant)
	{
		boolean returnValue = super.install(installTypeAsConstant);
		
		if (returnValue)
		{
			// The manifest is written only after a successful install and never for vLab or
			// PracticeIT courses.
			if (!isVLabOrPracticeIT)
			{
				createManifestFile();				
			}
		}
		else
		{
			Logger.logError("Failed to install EK course " + this.courseID);
		}
		
		return returnValue;
	}
	
	/**
	 * This method will create the <code> manifest </code> file of all the
	 * zip files in an EK course.
	 */	 
	private void createManifestFile()
	{
		StringBuffer	manifest = new StringBuffer();

		FilenameFilter filter = new FilenameFilter()
			{
				public boolean accept(File dir, String name)
				{
					return new File(dir, name).isFile();
				}
			};

		File directory = new File(targetCourseDir);
		
		// check whether directory is valid or not
		if (directory.exists())
		{
			// Only top-level files are listed; zips in subfolders are not included.
			String[] contents = directory.list(filter);
			
			if (contents != null)
			{				
				for (int i = 0; i < contents.length; i++)
				{
					String nextFile = directory.getPath() + File.separator + contents[i];
					File    tempFile = new File(nextFile);
				
					// only consider files	
					if (nextFile.toLowerCase().endsWith(".zip") && tempFile.isFile())
					{
						// Each entry is "name=size in bytes", for example "part1.zip=10240". The
						// ".zip" test ignores case.
						manifest.append(nextFile.substring((targetCourseDir + File.separator).length(),
										nextFile.length())).append("=").append(tempFile.length()).append(LINE_SEPERATOR);
					}
				}
				// Written even when no zip is found, which gives an empty manifest.txt.
				FileUtilities.writeFile(targetCourseDir + File.separator + "manifest.txt", manifest.toString());
			}
		}		
	}

	/**
	 * @return the courseType
	 * @see com.zenvinor.installer.course.Course#getCourseType()
	 */

	public String getCourseType()
	{
		return courseType;
	}

	/*
	 * Do not change the case for ek (non-Javadoc)
	 * 
	 * @see com.zenvinor.installer.course.Course#forceCourseDirCase(java.lang.String)
	 */
	public String forceCourseDirCase(String dir)
	{
		return dir;
	}

	/*
	 * Do not change the case for ek (non-Javadoc)
	 * 
	 * @see com.zenvinor.installer.course.Course#forceCourseIDCase(java.lang.String)
	 */
	public String forceCourseIDCase(String courseId)
	{
		return courseId;
	}

	/**
	 * This method will generate the relative ending URL path for an EK course.
	 * 
	 * @return empty string
	 * 
	 * @see com.zenvinor.installer.course.Course#getRelativeEndingUrlPath()
	 */
	protected String getRelativeEndingUrlPath()
	{
		return "";
	}

	/**
	 * This method will generate the scorm files an EK course.
	 * 
	 * @see com.zenvinor.installer.course.Course#generateScormFiles()
	 */
	public void generateScormFiles()
	{
		if (!isVLabOrPracticeIT)
		{
			Logger.logln("Generating SCORM files for EK course " + courseID + " - " + courseTitle);
			generateScormFilesForEKCourse();
		}
	}

	/**
	 * This method will take AICC files from the EK file tree and place them in the base
	 * directory of the course.
	 * 
	 * @see com.zenvinor.installer.course.Course#generateAiccFiles()
	 */
	public void generateAiccFiles()
	{
		if (!isVLabOrPracticeIT)
		{
			File aiccDir = new File(targetCourseDir + File.separator + "AICC");
			
			if (aiccDir.exists())
			{
				String[] contents = aiccDir.list();
				
				if (contents != null)
				{				
					for (int i = 0; i < contents.length; i++)
					{
						// The suffix starts at the first dot, so "course.au" becomes
						// "<courseID>.au" and "a.b.au" becomes "<courseID>.b.au". Every file in
						// AICC must contain a dot or substring throws.
						String suffix = contents[i].substring(contents[i].indexOf("."), contents[i].length());
						String newFileName = courseID + suffix;
						// Files with the same suffix map to the same target name, so the last one
						// copied wins.
						InstallerUtilities.copyFile(aiccDir + File.separator + contents[i], targetCourseDir + File.separator + newFileName, true);
						
						if ((new File(targetCourseDir + File.separator + newFileName)).exists())
						{
							// Update .au file with the absolute url to the start_HACP.html link
							if (newFileName.endsWith("au"))
							{
								updateAUFileWithAbsoluteUrl(targetCourseDir + File.separator + newFileName);
							}
		
						}
					}
				}
			}
		}
	}

	/**
	 * This method will update the AU file to have the start_HACP.html link have an absolute url instead of a relative one.
	 *   
	 * @param auFilePath
	 */
	private void updateAUFileWithAbsoluteUrl(String auFilePath)
	{
		FileInputStream fstream = null;
		DataInputStream in = null;
		BufferedReader br = null;
		FileWriter writer = null;
		PrintWriter pw = null;
		
		try{
			
			fstream = new FileInputStream(auFilePath);
			in = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			
			// Output goes to a side file next to the original, which is replaced only after all
			// lines are written.
			File writeFile = new File (auFilePath  + "new");
			writer = new FileWriter(writeFile, false);
			pw = new PrintWriter(writer);
			
			while ((strLine = br.readLine()) != null)   {
					
				if (strLine.indexOf("start_HACP.html") > -1)
				{
					// The URL starts just after the last quote before "start_HACP.html"; 15 is
					// that name's length.
					int startIndex = strLine.substring(0, strLine.indexOf("start_HACP.html")).lastIndexOf("\"") + 1;
					String oldUrl = strLine.substring(startIndex, strLine.indexOf("start_HACP.html") + 15);
					// For example, "player/start_HACP.html" becomes the rendered top URL +
					// "/scorm/<courseID>/player/start_HACP.html". replaceAll treats oldUrl as a
					// regular expression.
					strLine = strLine.replaceAll(oldUrl, InstallerUtilities.renderUrl(InstallerUtilities.getTopLevelURLForContentServerLocation() + "/scorm/" + this.courseID + "/" + oldUrl));
				}
				
				pw.println(strLine);
			}
			in.close ();
			pw.close();
			writer.close();
			
			InstallerUtilities.copyFile(writeFile.getAbsolutePath(), auFilePath, true);
			writeFile.delete();
			
		} catch (Exception e){
			// Errors are only printed; if they happen before the copy back, the original AU file
			// is left as it was.
			System.err.println("Error: " + e.getMessage());
		} finally {
			
			try {
				if (fstream != null) {
					fstream.close();
				}
				if (in != null) {
					in.close ();
				}
				if (br != null) {
					br.close();
				}
				if (pw != null) {
					pw.close();
				}
				if (writer != null) {
					writer.close();
				}
			} catch (IOException io) {
				
			}
		}
	}
	
	/**
	 * This method will check whether the given course is a VLab course or not
	 * @return isVLab
	 */
	public boolean isVLab()
	{
		return isVLabOrPracticeIT;
	}
	/**
	 * This method will set the given course as VLab or not
	 *  
	 * @param isVLabCourse
	 * 
	 */
	public void setVLab(boolean isVLabCourse)
	{
		this.isVLabOrPracticeIT = isVLabCourse;
	}
	
	
	/**
	 * This method will override the super class method to ignore the sso file creation as part of the
	 * offline player content installation.
	 * 
	 * @param playerName
	 * 
	 * @see com.zenvinor.installer.course.Course#generateSSOFiles(String)
	 */
	public void generateSSOFiles(String playerName)
	{
	    if (!isVLabOrPracticeIT)
	    {
            // SSO files are skipped for vLab and PracticeIT courses.
            super.generateSSOFiles(playerName);	        
	    }
	}
	
	
}
