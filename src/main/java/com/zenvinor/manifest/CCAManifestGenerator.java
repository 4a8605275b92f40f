package com.zenvinor.manifest;

import com.zenvinor.io.course.CourseData;
import com.zenvinor.io.course.SFCourseData;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Element;

/** generates manifests for CCA courses, installed under Web/Content/cca/<id>/ */
public class CCAManifestGenerator extends ManifestGeneratorBase
{
	/**
	 * The arguments are published as JVM-wide system properties, as the other generators do.
	 * @param contentLoc Location of content we generate manifest for
	 */
	public CCAManifestGenerator(String userDir, String contentLoc, String siteUrl, Properties props, String scpVersion)
	{
		//check that content location is valid
		checkContentLoc(contentLoc);

		//load properties - system properties, overridden by the passed properties or the properties file
		mergeProperties(props);

		// CONTENT_LOC keeps the caller's form, because it is stored before the trailing separator
		// is added.
		System.setProperty("USER_DIR", userDir);
		System.setProperty("SITE_URL", siteUrl);
		System.setProperty("CONTENT_LOC", contentLoc);
		System.setProperty("SCP_VERSION", scpVersion);

		if (!contentLoc.endsWith(File.separator))
		{
			contentLoc += File.separator;
		}

		//calculate cca content dir from content location
		contentDir = new File(contentLoc + "Web" + File.separator + "Content" + File.separator + "cca" + File.separator);

		//validate that directory exists
		checkContentDir();
	}

	/**
	 * Reads <courseDir>/spcsf/<dirName>.xml and writes <outputDir>imsmanifest.xml.
	 * @param courseDir Course directory to generate manifest for
	 * @param outputDir Directory to write the manifest to, ending with a separator
	 * @return the {pif path, File} pairs of the manifest, null on failure
	 */
	public List processCourse(File courseDir, String outputDir)
	{
		System.out.println("Processing course: " + courseDir);

		try
		{
			Date startTime = new Date();

			File spcsfFile = new File(courseDir, "spcsf" + File.separator + courseDir.getName() + ".xml");
			if (!spcsfFile.isFile())
			{
				return null;
			}

			SFCourseData courseData = new SFCourseData(spcsfFile);

			// Static, so it also applies to every later manifest document in this JVM.
			ManifestDocumentBase.isSCORM20044thedition = scorm4thEdition;

			CCAManifestDocument courseManifest = new CCAManifestDocument(courseData);
			courseManifest.writeDocument(outputDir + "imsmanifest.xml");

			long milliSecs = new Date().getTime() - startTime.getTime();
			System.out.println("Elapsed time for course: " + milliSecs + " milliseconds");

			return courseManifest.getManifestFiles();
		}
		catch (Exception ex)
		{
			System.out.println("Error processing course directory: " + courseDir);
			System.out.println(ex.toString());
			return null;
		}
	}

	/**
	 * The manifest of a CCA course. The course launches <id>B.htm in Content/ (as its AICC
	 * files do) and plays in the scp player, Content/scp/.
	 */
	private static class CCAManifestDocument extends ManifestDocumentBase
	{
		CCAManifestDocument(CourseData courseData)
			throws FileNotFoundException
		{
			createDocument(courseData);

			//create manifest element
			Element manifestElm = createManifest(courseData);

			//create element for organizations
			String resourceId = "course";
			appendOrganizationsElement(courseData, manifestElm, "default", resourceId);

			//create resources element
			Element resourcesElm = doc.createElement("resources");

			appendPlayerResource(resourcesElm, courseData);

			Collection wrapperFiles = getAPIWrapperPlayerFiles(courseData);
			appendWrapperResource(resourcesElm, (String[])wrapperFiles.toArray(new String[wrapperFiles.size()]));

			//create resource element for course
			Element courseResourceElm = createCourseResource(courseData, resourceId, getLaunchUrl(courseData));

			//add imsmanifest.xml to resource files
			File fil = new File(getCourseDir(courseData), "imsmanifest.xml");
			if (generatePifFiles && !navyPifFiles)
			{
				addFileElement(courseResourceElm, "imsmanifest.xml", "imsmanifest.xml", fil);
			}
			else
			{
				addFileElement(courseResourceElm, getCourseUrl(courseData) + "imsmanifest.xml", getCoursePifPath(courseData) + "imsmanifest.xml", fil);
			}

			// The A1 page is listed only when it exists, but the B page is always listed.
			String fileName = courseData.getCourseID() + "A1.htm";
			if (new File(getContentDir(), fileName).exists())
			{
				addFileElement(courseResourceElm, getContentDirUrl() + fileName, getContentDirPifPath() + fileName, new File(getContentDir(), fileName));
			}

			fileName = courseData.getCourseID() + "B.htm";
			addFileElement(courseResourceElm, getContentDirUrl() + fileName, getContentDirPifPath() + fileName, new File(getContentDir(), fileName));

			//add standard resource files, all files in course data dir
			List filesToExclude = new ArrayList();

			// imsmanifest.xml is excluded because it was already listed above.
			filesToExclude.add(courseData.getCourseID() + ".zip");
			filesToExclude.add("imsmanifest.xml");

			addFileElements(courseResourceElm, getCourseDir(courseData), getCourseUrl(courseData), getCoursePifPath(courseData), null, filesToExclude);

			appendWrapperDependency(courseResourceElm);
			appendPlayerDependency(courseResourceElm);

			resourcesElm.appendChild(courseResourceElm);

			manifestElm.appendChild(resourcesElm);
		}

		/**
		 * The player files of the other players (BS, E3, TP); the CCA player files are kept.
		 */
		protected Collection getPlayerFilesToExclude(CourseData courseData)
		{
			List filesToExclude = new ArrayList();
			filesToExclude.add("assets1_bs_8x6.cab");
			filesToExclude.add("assets1_bs_8x6.jar");
			filesToExclude.add("assets1_e3_8x6.cab");
			filesToExclude.add("assets1_e3_8x6.jar");
			filesToExclude.add("InitialAudio.cab");
			filesToExclude.add("InitialAudio.jar");
			filesToExclude.add("InitialPlayerBS.cab");
			filesToExclude.add("InitialPlayerBS.jar");
			filesToExclude.add("InitialPlayerE3.cab");
			filesToExclude.add("InitialPlayerE3.jar");
			filesToExclude.add("InitialPlayerTP.cab");
			filesToExclude.add("InitialPlayerTP.jar");
			filesToExclude.add("SignedPlayerBS.cab");
			filesToExclude.add("SignedPlayerBS.jar");
			filesToExclude.add("SignedPlayerE3.cab");
			filesToExclude.add("SignedPlayerE3.jar");
			filesToExclude.add("SignedPlayerTP.cab");
			filesToExclude.add("SignedPlayerTP.jar");
			return filesToExclude;
		}

		/** The metadata written by CCAMetaDataGenerator, <courseDir>/<id>.xml. */
		protected String getCourseMetadataUrl(CourseData courseData)
		{
			return getCourseUrl(courseData) + courseData.getCourseID() + ".xml";
		}

		protected File getCourseMetadataFile(CourseData courseData)
		{
			return new File(getCourseDir(courseData) + File.separator + courseData.getCourseID() + ".xml");
		}

		/** Returns null when <courseDir>/spcsf/<id>.xml does not exist. */
		protected File getCourseSpcsfFile(CourseData courseData)
		{
			File spcsfFile = new File(getCourseDir(courseData) + File.separator + "spcsf" + File.separator + courseData.getCourseID() + ".xml");
			if (spcsfFile.exists())
			{
				return spcsfFile;
			}
			else
			{
				return null;
			}
		}

		protected String getFullPlayerDir(CourseData courseData)
		{
			return getContentDir() + "scp";
		}

		protected String getPlayerDirUrl(CourseData courseData)
		{
			return getContentDirUrl() + "scp/";
		}

		protected String getPlayerDirPifPath(CourseData courseData)
		{
			return getContentDirPifPath() + "scp/";
		}

		protected String getContentDirUrl()
		{
			// "../../" climbs from Content/cca/<id>/ up to Content/.
			if (navyPifFiles || (generateRelativeSiteUrl && !generatePifFiles))
			{
				return "../../";
			}
			else
			{
				return getSiteUrl() + "Content/";
			}
		}

		private String getCourseDir(CourseData courseData)
		{
			return getContentDir() + "cca" + File.separator + courseData.getCourseID();
		}

		protected String getCoursePifPath(CourseData courseData)
		{
			return getContentDirPifPath() + "cca/" + courseData.getCourseID() + "/";
		}

		/** For example, course id "C1" with no SCORM_LAUNCH_PAGE property gives "C1B.htm". */
		protected String getLaunchUrlNoParams(CourseData courseData)
		{
			return getContentDirUrl() + courseData.getCourseID() + System.getProperty("SCORM_LAUNCH_PAGE", "B.htm");
		}

		private String getCourseUrl(CourseData courseData)
		{
			// Empty in relative mode without PIF files, or in navy PIF mode with relative URLs.
			if ((generatePifFiles && !navyPifFiles) || !generateRelativeSiteUrl)
			{
				return getSiteUrl() + getCoursePifPath(courseData);
			}
			else
			{
				return "";
			}
		}

		protected String getPlayerLocale(CourseData courseData)
		{
			return courseData.getCourseLocale();
		}
	}
}
