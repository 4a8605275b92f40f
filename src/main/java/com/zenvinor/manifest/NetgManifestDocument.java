/*
 * Builds the SCORM 1.2 manifest DOM for one NetG course. The constructor creates the document, the
 * manifest and organizations elements, then a resources element holding four resources: the course
 * launch resource, the player resource, an API wrapper resource and a "course_files" asset
 * resource. Disk paths and URLs come from the course ID: KNet and NLS courses map to separate
 * Content and Player subdirectories under the web directory's NG/Content. The inherited flags
 * navyPifFiles, generatePifFiles and generateRelativeSiteUrl decide whether URLs are relative
 * ("../../" or empty) or prefixed with the site URL.
 */
package com.zenvinor.manifest;

import com.zenvinor.installer.course.CourseInformation;
import com.zenvinor.installer.util.SpcsfFile;
import com.zenvinor.io.course.CourseData;
import com.zenvinor.io.course.SFCourseData;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;

/** NetgManifestDocument.java
* This class subclasses ManifestDocumentBase, and adds the functionality to create a SCORM 
*	conformant document from a NetG xml file.
*
* @see ManifestDocumentBase
*/
public class NetgManifestDocument extends ManifestDocumentBase
{
	/**
	 * createDocument must run first, because every later step builds elements through doc. The
	 * organizations element points at "res_" plus the course ID, which is the identifier given to
	 * the first resource below.
	 */
	public NetgManifestDocument(CourseData courseData)
		throws FileNotFoundException
	{
		//create a new xml document object model
		createDocument(courseData);

		//create manifest element
		Element manifestElm = createManifest(courseData);

		//create element for organizations
		appendOrganizationsElement(courseData, manifestElm, "default", "res_" + courseData.getCourseID());

		//create resources element
		Element resourcesElm = doc.createElement("resources");

		// Picks the separator for the SCORM flags from the launch URL: "X?a=1" becomes
		// "X?a=1&scorm=true&scormVersion=1.2", and a bare "X" becomes
		// "X?scorm=true&scormVersion=1.2".
		String url = getLaunchUrl(courseData);
		if(url.indexOf("?") > -1) 
		{
			url += "&";
		}
		else
		{
			url += "?";
		}
		url += "scorm=true&scormVersion=1.2";

		
		resourcesElm.appendChild(createCourseResource(courseData, "res_" + courseData.getCourseID(), url));
		
		appendPlayerResource(resourcesElm, courseData);

		// KNet courses get the kNetApiWrapperFiles list; every other course, NLS or not, gets
		// nlsApiWrapperFiles.
		if(CourseInformation.isKNetCourse(courseData.getCourseID()))
		{
			appendWrapperResource(resourcesElm, kNetApiWrapperFiles, courseData);
		}
		else
		{
			appendWrapperResource(resourcesElm, nlsApiWrapperFiles, courseData);
		}

		// The course_files resource uses the launch URL without the SCORM flags as its href.
		Element courseResourceElm = doc.createElement("resource");
		courseResourceElm.setAttribute("identifier", "course_files");
		courseResourceElm.setAttribute("type", "webcontent");
		courseResourceElm.setAttribute(getScormType(), "asset");
		courseResourceElm.setAttribute("href", getLaunchUrl(courseData));
		
		String fileName = courseData.getCourseID() + "A1.htm";
		// The A1 page is listed only when it exists, but the B page at 225 is added
		// unconditionally.
		if (new File(getContentDir(), fileName).exists()) 
		{
			addFileElement(courseResourceElm, getContentDirUrl() + fileName, getContentDirPifPath() + fileName, new File(getNetgContentDir(), fileName));
		}
		
		fileName = courseData.getCourseID() + "B.htm";
		addFileElement(courseResourceElm, getContentDirUrl() + fileName, getContentDirPifPath() + fileName, new File(getNetgContentDir(), fileName));
		

		//add imsmanifest.xml to resource files
		File fil = new File(getCourseDir(courseData), "imsmanifest.xml");
		
		// In non-navy PIF mode the manifest is listed by its bare name, as a local file beside the
		// generated PIF.
		if ((generatePifFiles == true) && (navyPifFiles == false))
		{
			addFileElement(courseResourceElm, "imsmanifest.xml", "imsmanifest.xml", fil);
		}
		// Otherwise it is listed under the course URL only while it is not yet on disk.
		else if (fil.exists() == false)
		{
			addFileElement(courseResourceElm, getCourseUrl(courseData) + "imsmanifest.xml", getCoursePifPath(courseData) + "imsmanifest.xml", fil);			
		}
		
		//add standard resource files, all files in course data dir
		List filesToExclude = new ArrayList();

		// Leaves the course's own zip archive out of the listing of the course directory.
		filesToExclude.add(courseData.getCourseID() + ".zip");

		addFileElements(courseResourceElm, getCourseDir(courseData), getCourseUrl(courseData), getCoursePifPath(courseData), null, filesToExclude);
		resourcesElm.appendChild(courseResourceElm);

		//append resources element to manifest element
		manifestElm.appendChild(resourcesElm);
	}

	/**
	 * The href is the KNet or NLS launch script under the NG/Content URL; a course of neither type
	 * gets a resource with no href. In navy PIF mode each wrapper file is listed with a null PIF
	 * path.
	 */
	protected void appendWrapperResource(Element resourceElm, String[] wrappersFiles, CourseData data)
	{
		Element wrapperResourceElm = doc.createElement("resource");
		wrapperResourceElm.setAttribute("identifier", "wrapper");
		wrapperResourceElm.setAttribute("type", "webcontent");
		wrapperResourceElm.setAttribute(getScormType(), "asset");
		if(CourseInformation.isKNetCourse(data.getCourseID()))
		{
			wrapperResourceElm.setAttribute("href", getContentDirUrl() + "launchKNET.js");
		}
		else if(CourseInformation.isNLSCourse(data.getCourseID()))	
		{
			wrapperResourceElm.setAttribute("href", getContentDirUrl() + "launchNLS.js");
		}
		for (int i = 0; i < wrappersFiles.length; i++)
		{
			String filename = wrappersFiles[i];
			String systemName = getNetgContentDir() + File.separator + filename;
			addFileElement(wrapperResourceElm, getContentDirUrl() + filename, navyPifFiles ? null : getContentDirPifPath() + filename, new File(systemName));
		}
		resourceElm.appendChild(wrapperResourceElm);
	}

	/** returns the url of the directory associated with the content directory. */
	protected String getContentDirUrl(CourseData data)
	{
		String contentDirUrl = "";
		
		if ((navyPifFiles == true) || ((generateRelativeSiteUrl == true) && (generatePifFiles == false)))
		{
			contentDirUrl = "../../";
		}
		else
		{
			if(CourseInformation.isKNetCourse(data.getCourseID()))
			{
				contentDirUrl = "NG/Content/KNet_Content/";
			}
			else if(CourseInformation.isNLSCourse(data.getCourseID()))	
			{
				contentDirUrl = "NG/Content/NLS_Content/";
			}
			contentDirUrl = getSiteUrl() + contentDirUrl;
		}

		return contentDirUrl;
	}
	
	/** returns the url to the directory associated with the content directory. */
	protected String getContentDirUrl()
	{
		String contentDirUrl = "";
		
		// Unlike the overload above, this one never adds the KNet or NLS subdirectory, so launch
		// pages and wrapper files resolve directly under NG/Content/.
		if ((navyPifFiles == true) || ((generateRelativeSiteUrl == true) && (generatePifFiles == false)))
		{
			contentDirUrl = "../../";
		}
		else
		{
			contentDirUrl += "NG/Content/";
			contentDirUrl = getSiteUrl() + contentDirUrl;			}

		return contentDirUrl;
	}	
	/**
	 * Get the player files to exclude from the manifest
	 * @param courseData CourseData object for course in question
	 * @return Collection containing relative file names to be excluded
	 * no files for netg content
	 */
	protected Collection getPlayerFilesToExclude(CourseData courseData)
	{
		return new ArrayList();

	}
	
	protected String getCourseUrl(CourseData data)
	{
		String courseUrl = "";

		// Returns an empty string in relative modes so that file hrefs resolve against the
		// manifest's own location. Otherwise it returns the content URL plus the corrected NetG
		// ID. The data must be an SFCourseData, or the cast throws ClassCastException.
		if (((generatePifFiles == true) && (navyPifFiles == false))
		|| (generateRelativeSiteUrl == false))
		{
			courseUrl = getContentDirUrl(data) + ((SFCourseData)data).getCorrectedNetgCourseID() + "/";
		}

		return courseUrl;
	}	
	

	protected String getLaunchUrlNoParams(CourseData courseData)
	{
		String launchUrl = getContentDirUrl() + getLaunchFileName(courseData);

		return launchUrl;
	}
	
	private String getLaunchFileName(CourseData courseData)
	{
		// For course ID "abc" with SCORM_LAUNCH_PAGE unset, this gives "abcB.htm".
		String fileName = courseData.getCourseID() + 
			System.getProperty("SCORM_LAUNCH_PAGE", "B.htm");

		return fileName;
	}	

	protected String getFullPlayerDir(CourseData data)
	{
		// getNetgContentDir already ends in a separator, so this yields
		// ".../NG/Content/KNet_Player"; a course of neither type gets an empty path.
		if(CourseInformation.isKNetCourse(data.getCourseID()))
		{
			return getNetgContentDir() + "KNet_Player";
		}
		else if(CourseInformation.isNLSCourse(data.getCourseID()))	
		{
			return getNetgContentDir() + "NLS_Player";
		}
		else
		{
			return "";
		}
	}

	protected String getPlayerDirUrl(CourseData courseData)
	{
		String playerDir = "";

		if(CourseInformation.isKNetCourse(courseData.getCourseID()))
		{
			playerDir = getContentDirUrl() + "KNet_Player/";
		}
		else if(CourseInformation.isNLSCourse(courseData.getCourseID()))	
		{
			playerDir = getContentDirUrl() + "NLS_Player/";
		}
		return playerDir;
	}

	protected String getPlayerDirPifPath(CourseData courseData)
	{
		String playerPifPath = "";

		if(CourseInformation.isKNetCourse(courseData.getCourseID()))
		{
			playerPifPath = getContentDirPifPath() + "KNet_Player/";
		}
		else if(CourseInformation.isNLSCourse(courseData.getCourseID()))	
		{
			playerPifPath = getContentDirPifPath() + "NLS_Player/";
		}
		return playerPifPath;
	}

	protected String getPlayerLocale(CourseData courseData)
	{
		// Locale.ENGLISH keeps the lowercasing independent of the default locale. For example,
		// "enUS" maps to "en" and "JA" maps to "jp".
		String locale = courseData.getCourseLocale().toLowerCase(Locale.ENGLISH);

		//handle exceptions to b/e locales vs jc locales
		if ("enus".equals(locale) || "enuk".equals(locale))
			locale = "en";
		else if ("ja".equals(locale))
			locale = "jp";

		return locale;
	}	

	protected String getCoursePifPath(CourseData data)
	{
		String coursePifPath = "";

		// A course that is neither KNet nor NLS gets an empty PIF path, so its files are listed
		// without a prefix.
		if(CourseInformation.isKNetCourse(data.getCourseID()))
		{
			coursePifPath = getContentDirPifPath() + "KNet_Content/" + ((SFCourseData)data).getCorrectedNetgCourseID() + "/";
		}
		else if(CourseInformation.isNLSCourse(data.getCourseID()))	
		{
			coursePifPath = getContentDirPifPath() + "NLS_Content/" + ((SFCourseData)data).getCorrectedNetgCourseID() + "/";
		}

		return coursePifPath;
	}

	protected String getCourseMetadataUrl(CourseData courseData)
	{
		// The URL uses the plain course ID, while the metadata file on disk below uses the
		// corrected NetG ID.
		String metadataUrl = getCourseUrl(courseData) + courseData.getCourseID() + ".xml";

		return metadataUrl;
	}

	protected File getCourseMetadataFile(CourseData data)
	{
		String langDir = "";
		File metadataFile = null;

		String metadataFileName =	getCourseDir((SFCourseData)data) + File.separator + ((SFCourseData)data).getCorrectedNetgCourseID() + ".xml";

		metadataFile = new File(metadataFileName);

		return metadataFile;
	}

	protected File getCourseSpcsfFile(CourseData data)
	{
		File spcsfFile = null;

		// Looks under the SPCSF subdirectory for a file named by the plain course ID and returns
		// null when it is absent, so callers must check before loading.
		String spcsfFileName = getCourseDir((SFCourseData)data) + File.separator + "SPCSF"
			+ File.separator + data.getCourseID() 
			+ ".xml";

		spcsfFile = new File(spcsfFileName);
		if(spcsfFile.exists())
		{
			return spcsfFile;
		}
		else
		{
			return null;
		}
	}

	private String getCourseDir(CourseData data)
	{
		// Returns an empty string for a course of neither type, which turns later File lookups
		// into paths relative to the working directory.
		if(CourseInformation.isKNetCourse(data.getCourseID()))
		{
			return getNetgContentDir() + "KNet_Content" + File.separator + ((SFCourseData)data).getCorrectedNetgCourseID();
		}
		else if(CourseInformation.isNLSCourse(data.getCourseID()))	
		{
			return getNetgContentDir() + "NLS_Content" + File.separator + ((SFCourseData)data).getCorrectedNetgCourseID();
		}
		else
		{
			return "";
		}
	}

	private String getNetgContentDir()
	{
		return getWebDir() + "NG" + File.separator + "Content" + File.separator;
	}
	
	private String getNetgType(CourseData data)
	{
		String netgType = "";
		// Yields the spcsf download type, or an empty string when the course has no spcsf file.
		File spcsf = getCourseSpcsfFile(data);
		if(spcsf != null)
		{
			SpcsfFile spcsfFile = SpcsfFile.loadFile(spcsf.getAbsolutePath());
			netgType =spcsfFile.getDownloadType();
		}
		return netgType;
	}
	
	protected String getContentDirPifPath()
	{
		return "NG/Content/";
	}
}
