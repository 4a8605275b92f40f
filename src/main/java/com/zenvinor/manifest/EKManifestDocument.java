package com.zenvinor.manifest;

import com.zenvinor.io.course.CourseData;
import com.zenvinor.io.course.SFCourseData;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

/** EKManifestDocument.java
* This class subclasses ManifestDocumentBase, and adds the functionality to create a SCORM
*	conformant document for an EK course under Web/scorm/<id>/, described by its spcsf file.
*	An EK course carries its own player, so the course folder also serves as the player folder.
*	The course files are added by processFileRefs (document) and getFiles (PIF list).
*
* @see ManifestDocumentBase
*/
class EKManifestDocument extends ManifestDocumentBase
{
	// The folder holding imsmanifest.xml, which is the course folder
	private File courseDir;

	// The course resource, which processFileRefs fills with the course files
	private Element courseResourceElm;

	private SFCourseData courseData;

	/** Create a new xml document object model for the manifest written to manifestPath. */
	EKManifestDocument(String manifestPath, SFCourseData courseData)
	{
		this.courseData = courseData;
		File fil = new File(manifestPath);
		courseDir = fil.getParentFile();

		// createDocument is not called: the generator adds the xsd files itself.

		//create manifest element
		Element manifestElm = createManifest(courseData);

		//create element for organizations
		String organizationId = "default";
		// itemIdRef is also the identifier of the course resource created below.
		String itemIdRef = "ek_" + courseData.getCourseID();

		appendOrganizationsElement(courseData, manifestElm, organizationId, itemIdRef);

		//create resources element
		Element resourcesElm = doc.createElement("resources");

		//create resource element for course
		courseResourceElm = createCourseResource(courseData, itemIdRef, getLaunchUrl(courseData));

		//add imsmanifest.xml to resource files
		if (generatePifFiles && !navyPifFiles)
		{
			//create href and file pif path as local file
			addFileElement(courseResourceElm, "imsmanifest.xml", "imsmanifest.xml", fil);
		}
		else
		{
			addFileElement(courseResourceElm, getCourseUrl(courseData) + "imsmanifest.xml", getCoursePifPath(courseData) + "imsmanifest.xml", fil);
		}

		resourcesElm.appendChild(courseResourceElm);

		manifestElm.appendChild(resourcesElm);
	}

	/**
	 * Add a file element to the course resource for every file of the course folder, except the
	 * course zip and imsmanifest.xml. The files are not added to the PIF list; see getFiles.
	 */
	void processFileRefs()
	{
		try
		{
			addFileElements(courseResourceElm, courseDir.getPath(), getCourseUrl(courseData), null, null, getFilesToExclude(courseData));
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Add a {pif path, File} pair to the manifest files for every file under folder, except the
	 * course zip and imsmanifest.xml (listed by the constructor).
	 * 
	 * @param folder The folder whose files are added, searched recursively.
	 * @param pifPath The path within the PIF file for the folder, ending in "/".
	 */
	void getFiles(File folder, String pifPath)
	{
		String[] folderList = folder.list();

		// Nothing to add if the folder can't be listed
		if (folderList == null)
			return;

		Collection filesToExclude = getFilesToExclude(courseData);
		for (int i = 0; i < folderList.length; i++)
		{
			String name = folderList[i];
			File file = new File(folder, name);

			if (file.isDirectory())
			{
				getFiles(file, pifPath + name + "/");
			}
			else if (!filesToExclude.contains(name))
			{
				Object[] manifestFile = { pifPath + name, file };
				manifestFiles.add(manifestFile);
			}
		}
	}

	/** Names of the course files that are not listed with the course files. */
	private Collection getFilesToExclude(CourseData data)
	{
		List filesToExclude = new ArrayList();
		filesToExclude.add(data.getCourseID() + ".zip");
		filesToExclude.add("imsmanifest.xml");
		return filesToExclude;
	}

	/**
	 * Get the player files to exclude from the manifest
	 * @param data CourseData object for course in question
	 * @return Collection containing relative file names to be excluded
	 * no files for EK content
	 */
	protected Collection getPlayerFilesToExclude(CourseData data)
	{
		return new ArrayList();
	}

	/** returns the url of the directory holding the EK courses. */
	protected String getContentDirUrl()
	{
		String contentDirUrl = "";

		if (navyPifFiles || (generateRelativeSiteUrl && !generatePifFiles))
		{
			contentDirUrl = "../";
		}
		else
		{
			contentDirUrl = getSiteUrl() + getContentDirPifPath();
		}

		return contentDirUrl;
	}

	protected String getContentDirPifPath()
	{
		return "scorm/";
	}

	protected File getCourseSpcsfFile(CourseData data)
	{
		// The file is <courseDir>/spcsf/<courseId>.xml. Returns null when it does not exist.
		File spcsfFile = new File(courseDir, "spcsf" + File.separator + data.getCourseID() + ".xml");
		if (spcsfFile.exists())
		{
			return spcsfFile;
		}
		else
		{
			return null;
		}
	}

	/** The course is its own player. */
	protected String getPlayerDirUrl(CourseData data)
	{
		return getCourseUrl(data);
	}

	protected String getPlayerDirPifPath(CourseData data)
	{
		return getCoursePifPath(data);
	}

	protected String getFullPlayerDir(CourseData data)
	{
		return courseDir.getPath();
	}

	protected String getCoursePifPath(CourseData data)
	{
		// For example "scorm/C1/".
		return getContentDirPifPath() + data.getCourseID() + "/";
	}

	protected File getCourseMetadataFile(CourseData data)
	{
		return new File(courseDir, data.getCourseID() + ".xml");
	}

	protected String getCourseMetadataUrl(CourseData data)
	{
		return getCourseUrl(data) + data.getCourseID() + ".xml";
	}

	/** Returns the url where the launch file for this course lives. */
	protected String getLaunchUrlNoParams(CourseData data)
	{
		String launchUrl = getSiteUrl() + data.getLaunchString(System.getProperty("SCORM_LAUNCH_PAGE", "B.htm"));

		if (navyPifFiles || (generateRelativeSiteUrl && !generatePifFiles))
		{
			String prefix = getSiteUrl() + getCoursePifPath(data);

			// The launch is relative to the course folder, for example "scorm/C1/index.html"
			// gives "index.html".
			if (launchUrl.startsWith(prefix))
			{
				launchUrl = launchUrl.substring(prefix.length());
			}
		}

		return launchUrl;
	}

	protected String getPlayerLocale(CourseData data)
	{
		return data.getCourseLocale();
	}

	private String getCourseUrl(CourseData data)
	{
		String courseUrl = "";

		// Empty in relative mode without PIF files, or in navy PIF mode with relative URLs.
		if ((generatePifFiles && !navyPifFiles) || !generateRelativeSiteUrl)
		{
			courseUrl = getSiteUrl() + getCoursePifPath(data);
		}

		return courseUrl;
	}
}
