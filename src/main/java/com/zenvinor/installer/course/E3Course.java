package com.zenvinor.installer.course;

import com.zenvinor.installer.actions.BusinessPlayerAction;
import com.zenvinor.installer.helpers.ActionHelper;
import com.zenvinor.installer.helpers.ActionHelperFactory;
import com.zenvinor.installer.helpers.LocationsHelper;
import com.zenvinor.installer.helpers.exceptions.ActionHelperCreateException;
import com.zenvinor.installer.interfaces.InstallerConstants;
import com.zenvinor.installer.module.up.ScpUpgradeHelper;
import com.zenvinor.installer.module.up.SpcsfModifier;
import com.zenvinor.installer.util.AICCFileGenerator;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.ScpE3Identifier;
import com.zenvinor.installer.util.UDLLogger;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;
import java.util.Vector;

/**
 * Handles all installation of an E3 course.
 */
public class E3Course extends Course
{
	/**
	 * E3 courses share the course library location used for CBT library courses.
	 */
	public static final String	E3_COURSE_LOCATION			= CBTLIB_COURSE_LOCATION;
	public static final String	E3_COURSE_TYPE				= "E3";
	public static final String	E3_TESTPREP_COURSE_TYPE		= "TP";

	protected static final String	E3_VERSION_FILE			= "install.inf";			//This string provide the name of the version file

	/**
	 * Static, so one list serves every E3Course and subclass instance. Vector methods are
	 * synchronized.
	 */
	protected static Vector	coursesWithProcessedAICCFiles	= new Vector();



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
		// The paths below are built from courseID, so the base initialisation runs first.
		super.init(sourceDir, sourceName);

		targetCourseLocation = InstallerUtilities.getTargetDir() + File.separator + E3_COURSE_LOCATION;
		targetCourseDir = targetCourseLocation + File.separator + courseID;

		this.courseDirName = getBaseNameFromE3CourseID(this.courseID);

		//If the course ID has a language suffix, the course directory uses the base name only
		if (courseID.indexOf("_") != -1)
		{
			targetCourseDir = targetCourseLocation + File.separator + courseDirName;
		}

		courseTitle = getITCourseTitle(courseID);
		courseState = getITCourseVersionState(this);
	}

	/**
	 * Returns the language pack code for the new dir structure method. Looks at her course id and strips off characters up to
	 * and including the last _
	 * 
	 * @param courseId
	 *            The id of the course to get the lang code from
	 * @return the language code to use
	 */
	public static String getLangCodeFromID(String courseId)
	{
		// Returns "" when there is no underscore or it is the last character. For example,
		// "A_B_fra" gives "fra".
		String langCode = "";
		if (courseId.lastIndexOf("_") != -1)
		{
			langCode = courseId.substring(courseId.lastIndexOf("_") + 1);
		}
		return langCode;
	}

	/**
	 * Returns the Base Name from the E3CourseId by stripping off characters from the last _
	 * 
	 * @param courseId
	 * @return the basename of the course
	 */
	public static String getBaseNameFromE3CourseID(String courseId)
	{
		// With no underscore, lastIndexOf gives -1 and substring throws, so the ID is returned
		// unchanged. For example, "A_B_fra" gives "A_B". A null ID is not caught.
		try
		{
			courseId = courseId.substring(0, courseId.lastIndexOf("_"));
		} catch (IndexOutOfBoundsException e)
		{
			//Do nothing, no _ found.
		}
		return courseId;
	}

	/*
	 * Changes the ID for E3 classic to have the right case (non-Javadoc)
	 * 
	 * @see com.zenvinor.installer.course.Course#forceCourseIDCase(java.lang.String)
	 */
	public String forceCourseIDCase(String courseId)
	{
		String langCode;
		// Without this guard an ID with no underscore would come back with a bare "_" appended.
		if (courseId.indexOf("_") < 0) { return courseId; }
		// Only the language code is lower-cased; the base name keeps its case, so "ABC123_ENG"
		// becomes "ABC123_eng".
		langCode = getLangCodeFromID(courseId).toLowerCase(Locale.ENGLISH);

		return getBaseNameFromE3CourseID(courseId) + "_" + langCode;
	}

	/**
	 * Generates AICC files for E3 courses.
	 * The main AICC file is placed either inside the course directory
	 * or the corresponding metadata file of the content server.
	 * An alternative location can be specified using the
	 * 'ALTERNATE_AICC_OUTPUT_DIR' key in installer.properties.
	 * This location is in ADDITION to the default location.
	 * 
	 * @see com.zenvinor.installer.course.Course#generateAiccFiles()
	 */
	public void generateAiccFiles()
	{
		Logger.logln("Generating AICC files for E3 Course " + getCourseID());
		String topUrl = InstallerUtilities.renderUrl(InstallerUtilities.getTopLevelURLForContentServerLocation());
		String spcsfPath = InstallerUtilities.getTargetDir() + File.separator + E3_COURSE_LOCATION + File.separator
				+ ScpUpgradeHelper.removeLangFromId(getCourseID()) + File.separator + "SPCSF" + File.separator
				+ getCourseID() + ".xml";

		// Check if we want to generate the aicc files in an alternate location
		String alternateDir = InstallerUtilities.getInstallerProperties().getProperty("ALTERNATE_AICC_OUTPUT_DIR");
		// An empty property is treated like a missing one. This output is in addition to the
		// default location below.
		if (alternateDir != null && alternateDir.length() > 0)
		{
			Logger.logln("Generating aicc files in alternate location: " + alternateDir);
			// The generator is built for its effect and the instance is not kept. Here both ID
			// arguments are the full course ID; the default call below passes the
			// language-stripped ID first.
			AICCFileGenerator alternateGenerator = new AICCFileGenerator(AICCFileGenerator.E3, getCourseID(), 
					getCourseID(), spcsfPath, alternateDir, topUrl);
		}
		
		// Now do the default location		
		String dirWhereAICCWillBePlaced = null;
		String schemeID = "";
		String entityId = "";
		
		if (InstallerUtilities.isAlternatePlayerInstall())
		{
			String alternateScpLocation = BusinessPlayerAction.getAlternateScpLocation();
			// The method returns before writing the default location, but the alternate directory,
			// if set, has already been written.
			if (alternateScpLocation == null || alternateScpLocation.trim().length() == 0)
			{
				Logger.logError(InstallerUtilities.getInstallerProperties().
						getProperty("MPVNoneScpPlayerError"));
				return;
			}
			
			// A leading separator means the path is relative to the install root, so "/scp"
			// becomes targetDir + "/scp".
			if (alternateScpLocation.startsWith(File.separator))
			{
				alternateScpLocation = InstallerUtilities.getTargetDir() + alternateScpLocation;
			}
			
			dirWhereAICCWillBePlaced = alternateScpLocation + File.separator 
					+ "metafiles";
		}
		else
		{
			// The language folder comes from the SPCSF file name, not from getLangCodeFromID.
			dirWhereAICCWillBePlaced = InstallerUtilities.getTargetDir() + File.separator + E3_COURSE_LOCATION + File.separator
					+ ScpUpgradeHelper.removeLangFromId(getCourseID()) + File.separator + "metadata" + File.separator
					+ ScpUpgradeHelper.getLangCodeFromSpcsfFilename(spcsfPath);
		}
		Logger.logln("Generating aicc files in default location: " + dirWhereAICCWillBePlaced);
		AICCFileGenerator generator = new AICCFileGenerator(AICCFileGenerator.E3,
				ScpUpgradeHelper.removeLangFromId(getCourseID()), getCourseID(), spcsfPath, 
				dirWhereAICCWillBePlaced, topUrl);
	}

	/**
	 * Deletes all existing AICC files located in the metadata directory.
	 */
	public void deleteAiccFiles()
	{
		// For example, "ABC123_eng" gives ".../ABC123/metadata/eng".
		String dirWhereAICCWillBePlaced = InstallerUtilities.getTargetDir() + File.separator + E3_COURSE_LOCATION
				+ File.separator + getBaseNameFromE3CourseID(getCourseID()) + File.separator + "metadata" + File.separator
				+ getLangCodeFromID(getCourseID());
		File metadataDirFile = new File(dirWhereAICCWillBePlaced);
		if (!metadataDirFile.exists()) return;

		File[] listing = metadataDirFile.listFiles(new FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				// Only names starting with "aicc_" are removed; every other file in the folder
				// stays.
				return name.startsWith("aicc_");
			}
		});

		for (int i = 0; i < listing.length; i++)
		{
			// The result of delete is ignored, so a file that cannot be removed is left without
			// notice.
			listing[i].delete();
		}

	}

	/*
	 * Changes the dir for E3 classic to have the right case (non-Javadoc)
	 * 
	 * @see com.zenvinor.installer.course.Course#forceCourseDirCase(java.lang.String)
	 */
	public String forceCourseDirCase(String dir)
	{
		// Rejoins the path at its last separator without changing case, so the result equals dir.
		// FinalExamsCourse upper-cases the second part.
		if (CourseInformation.isCourseFolder(dir))
		{
			//Only alter the case on the last directory in the path, the rest is not our problem
			return dir.substring(0, dir.lastIndexOf(File.separator))
					+ dir.substring(dir.lastIndexOf(File.separator), dir.length());
		} else
		{
			return dir;
		}
	}

	/*
	 * On a content server, generate the download SSO file in the course metadata directory,
	 * otherwise call the super method (non-Javadoc)
	 * 
	 * @see com.zenvinor.installer.course.Course#generateDownloadSSOFile(java.lang.String)
	 */
	protected void generateDownloadSSOFile(String fileName)
	{
		LocationsHelper locationsHelper = (LocationsHelper) getApplicationContext().getBean("relative_locations");
		InstallerConstants constants = (InstallerConstants) getApplicationContext().getBean("constants");

		String businessLocation = locationsHelper.getRelativeLocation(constants.getBusinessKey());
		String scpLocation = locationsHelper.getRelativeLocation(constants.getScpKey());
		String targetCourseLocation = this.targetCourseLocation;
		String targetDir = InstallerUtilities.getTargetDir() + File.separator;

		String[] locations = new String[2];
		locations[0] = targetDir + businessLocation;
		locations[1] = targetDir + scpLocation;

		// If we are running on a content server
		if (InstallerUtilities.isScpContentServer(new File(targetCourseLocation), locations))
		{
			// For example, "ABC123_eng" gives "metadata/eng/<ID without language>D.sso" under
			// courseDir.
			String spcsfFile = courseDir + File.separator + "metadata" + File.separator + getLangCodeFromID(courseID)
					+ File.separator + ScpUpgradeHelper.removeLangFromId(courseID) + "D" + ".sso";
			File d = new File(spcsfFile);

			// Generate the SSO File for the download
			generateDownloadSSOFile(fileName, d);
		} else
			super.generateDownloadSSOFile(fileName);
	}

	/**
	 * @return a blank string
	 * @see com.zenvinor.installer.course.Course#getRelativeEndingUrlPath()
	 */
	protected String getRelativeEndingUrlPath()
	{
		return "";
	}

	/**
	 * @return
	 * @see com.zenvinor.installer.course.Course#getCourseType()
	 */

	public String getCourseType()
	{
		// Content-server installs report the SCP download type; all others report "E3".
		if (InstallerUtilities.isScpContentServer())
		{
			return SpcsfModifier.E3_SCP_DOWNLOAD_TYPE;
		} else
		{
			return E3_COURSE_TYPE;
		}
	}

	/**
	 * Since the lang code is required for finding the version file, we need to strip off the lang code and reattach the
	 * path and version filename to it. Don't include the lang code if we are english
	 * 
	 * @see com.zenvinor.installer.course.Course#getVersionFile()
	 */
	public String getVersionFile()
	{
		//Find and append the lang Code
		String langCodeFromID = getLangCodeFromID(courseID);
		// Uses "/" on every platform. For example, "fra" gives "fra/install.inf", and "eng" in any
		// case gives plain "install.inf".
		String versionFile = langCodeFromID + "/" + E3_VERSION_FILE;
		// Leave out the lang code directory if the lang code is english
		if (langCodeFromID.equalsIgnoreCase("eng"))
		{
			versionFile = E3_VERSION_FILE;
		}
		return versionFile;
	}

	/**
	 * A tag is maintained in order to determine if course file regeneration is necessary
	 * 
	 * @param courseId
	 */
	public static void setCourseWithAICCFilesProcessed(String courseId)
	{
		// Duplicates are not filtered out.
		coursesWithProcessedAICCFiles.addElement(courseId);
	}

	/**
	 * A tag is maintained in order to determine if course file regeneration is necessary
	 * 
	 * @param courseId
	 * @return true if the course has the AICC files processed already
	 */
	public static boolean hasCourseBeenAICCProcessed(String courseId)
	{
		// Uses equals, so the match is case-sensitive.
		return coursesWithProcessedAICCFiles.contains(courseId);
	}

	/**
	 * @see com.zenvinor.installer.course.Course#generateScormFiles()
	 */
	public void generateScormFiles()
	{
		Logger.logln("Generating SCORM files for E3 course " + this.courseID + " - " + this.courseTitle);
		generateScormFilesForE3OrClassicCourse();
	}

	/**
	 * Runs the E3-specific install method which actually installs the course and creates
	 * all the required SCM files (ex: cbt.html, sso).
	 * 
	 * @param installTypeAsConstant
	 *            whether the installation is new, upgrade or recovery.
	 * 
	 * @see Course#install(int)
	 */
	public boolean install(int installTypeAsConstant)
	{
		try
		{
			if (sia == null)
			{
				Logger.logError("Course " + getCourseID() + " does not have a ZenviNorInstallAction set, cannot install course");
				return false;
			}
			sia.initializeFileCount();

			//Turn off display of status messages during extract, the Course
			//messages will take care of it
			sia.setDisplayStatus(false);
			//If we have a course location
			if (CourseInformation.isCourseZipFile(courseDir))
			{
				sia.setFileCount(getCourseFileCount());
				showCourseInstallMessage(installTypeAsConstant);

				LocationsHelper locationsHelper = (LocationsHelper) getApplicationContext().getBean("relative_locations");
				InstallerConstants constants = (InstallerConstants) getApplicationContext().getBean("constants");

				String businessLocation = locationsHelper.getRelativeLocation(constants.getBusinessKey());
				String scpLocation = locationsHelper.getRelativeLocation(constants.getScpKey());
				String targetDir = InstallerUtilities.getTargetDir() + File.separator;

				String[] locations = new String[2];
				locations[0] = targetDir + businessLocation;
				locations[1] = targetDir + scpLocation;

				// The result is discarded; doScpProcessing makes the same check again and acts on
				// it.
				InstallerUtilities.isScpContentServer(new File(targetCourseLocation), locations);

				//Extract the course to the target dir		
				unzipCourse(courseDir, targetCourseLocation);
				// Runs after extraction, so any aicc_ files that came from the zip are removed as
				// well as earlier ones.
				deleteAiccFiles();

				doScpProcessing();
			}
		} catch (Exception e)
		{
			// Any exception ends the install with false, and no UDL entry is written.
			Logger.logln("Problem encoutered during installation of the course " + courseID);
			Logger.logError(e);
			//Return faulure
			return false;
		}

		//Add it to the classic UDL log
		UDLLogger.getInstance().addUDLEntry(targetCourseLocation + File.separator + courseDirName, ",*");

		//Return success
		return true;
	}

	/**
	 * Perform SCP processing if necessary
	 */
	protected void doScpProcessing()
	{
		//Does we need to do SCP magic on this course?
		LocationsHelper locationsHelper = (LocationsHelper) getApplicationContext().getBean("relative_locations");
		InstallerConstants constants = (InstallerConstants) getApplicationContext().getBean("constants");

		String businessLocation = locationsHelper.getRelativeLocation(constants.getBusinessKey());
		String scpLocation = locationsHelper.getRelativeLocation(constants.getScpKey());
		String targetCourseLocation = this.targetCourseLocation;
		// Holds the install root with a trailing separator, not the course directory field it
		// shadows.
		String targetCourseDir = InstallerUtilities.getTargetDir() + File.separator;

		String[] locations = new String[2];
		locations[0] = targetCourseDir + businessLocation;
		locations[1] = targetCourseDir + scpLocation;

		// If the locations were installed, then we do processing
		boolean scpInstalled = false;
		for (String location : locations)
		{
			boolean locationExists = ScpE3Identifier.isScpInstalled(location);

			// If either player is installed then we consider it installed 
			scpInstalled = scpInstalled ? true : locationExists;
		}

		// The zip is copied when this is not a content server or when neither player is installed;
		// otherwise the SPCSF files are upgraded.
		if (!InstallerUtilities.isScpContentServer(new File(targetCourseLocation), locations) || !scpInstalled)
		{
			Logger.logln("Not upgrading E3 course " + this.getCourseID() 
					+ " to play with SCP");
			Logger.logln("But copying zip for SCM instead");
			copyCourseZipFile();
		} else
		{
			Logger.logln("Upgrading E3 course " + this.getCourseID() + " to play with SCP");
			String courseLibrary = ScpUpgradeHelper.stripToLastSlash(targetCourseLocation);
			String pathToCourseNoLang = this.targetCourseLocation + File.separator + ScpUpgradeHelper.removeLangFromId(courseID);

			BusinessPlayerAction bsa = new BusinessPlayerAction();
			ActionHelper ah = null;
			try
			{
				ah = ActionHelperFactory.createActionHelperFromServer(bsa.getPlayerNames(), bsa);
				SpcsfModifier sm = new SpcsfModifier(ah.getLocations());
				sm.processCourseDir(pathToCourseNoLang, courseID, courseLibrary);
			} catch (ActionHelperCreateException e)
			{
				// A helper creation failure is only logged; install still returns true.
				Logger.logError(e);
			}
		}

	}
}
