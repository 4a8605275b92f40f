package com.zenvinor.manifest;

import com.zenvinor.installer.module.up.SpcsfModifier;
import com.zenvinor.io.course.CourseData;
import com.zenvinor.io.course.SFCourseData;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

/** SFManifestDocument.java
* This class subclasses ManifestDocumentBase, and adds the functionality to create a SCORM 
*	conformant document from a Skill Forum ("Skillport") xmcurriculum and corresponding
*	spcsf file.
*
* @see ManifestDocumentBase
*/
public class SFManifestDocument extends ManifestDocumentBase
{
	/** Create a new xml document object model. */
	public SFManifestDocument(SFCourseData courseData, String manifestPath)
		throws FileNotFoundException
	{
		createDocument(courseData);

		//create manifest element
		Element manifestElm = createManifest(courseData);

		//create element for organizations
		String organizationId = "course_files";
		// itemIdRef is also the identifier of the course resource created below, which keeps the
		// organization item linked to it.
		String itemIdRef = "sf_" + courseData.getCourseID();

		appendOrganizationsElement(courseData, manifestElm, organizationId, itemIdRef);

		//create resources element
		Element resourcesElm = doc.createElement("resources");

		//add player video content resource to manifest
		appendPlayerResource(resourcesElm, courseData);

		// The same e3/ssits test guards the wrapper dependency below, so the dependency always has
		// a matching wrapper resource.
		if(courseData.getType().equalsIgnoreCase("e3") || courseData.getType().equalsIgnoreCase("ssits"))
		{
			Collection wrapperFiles = getAPIWrapperPlayerFiles(courseData);
			appendWrapperResource(resourcesElm, (String[])wrapperFiles.toArray(new String[wrapperFiles.size()]));
		}

		//create resource element for course, with course manifest as href
		Element resouceElm = createCourseResource(courseData, itemIdRef, getLaunchUrl(courseData));

		//add imsmanifest.xml to resource files
		File fil = new File(manifestPath);

		//if we are generating pif metadata files
		if (generatePifFiles == true)
		{
			//if are specifically generating files for navy pif files
			if (navyPifFiles)
			{
				//create href as url, and file path as pif path
				addFileElement(resouceElm, getCourseUrl(courseData) + "imsmanifest.xml", getCoursePifPath(courseData) + "imsmanifest.xml", fil);
			}
			else
			{
				//create href and file pif path as local file
				addFileElement(resouceElm, "imsmanifest.xml", "imsmanifest.xml", fil);
			}
		}
		else
		{
			// For e3/ssits courses the manifest lives in the metadata directory, for example
			// "<courseUrl>metadata/<lang>/imsmanifest.xml".
			addFileElement(resouceElm, getCourseUrl(courseData) + getCourseMetadataDirPath(courseData) + "imsmanifest.xml", getCoursePifPath(courseData) + getCourseMetadataDirPath(courseData) + "imsmanifest.xml", fil);
		}

		//add standard resource files, all files in course data dir
		List filesToExclude = new ArrayList();

		// imsmanifest.xml is excluded because it was already listed above, which keeps it from
		// appearing twice.
		filesToExclude.add(courseData.getCourseID() + ".zip");
		filesToExclude.add(courseData.getCourseID() + "_" + courseData.getCourseLocale() + ".zip");
		filesToExclude.add("imsmanifest.xml");


		if (courseData.getType().equalsIgnoreCase("sf") || (generateRelativeSiteUrl == false) || (generatePifFiles == true))
		{
			addFileElements(resouceElm, getCourseDir(courseData), getCourseUrl(courseData), getCoursePifPath(courseData), null, filesToExclude);
		}
		else
		{
			addFileElements(resouceElm, getCourseDir(courseData), "../../" + getCourseUrl(courseData), getCoursePifPath(courseData), null, filesToExclude);
		}

		if(courseData.getType().equalsIgnoreCase("e3") || courseData.getType().equalsIgnoreCase("ssits"))
		{
			appendWrapperDependency(resouceElm);
		}

		// Every course depends on its player resource, whatever its type.
		appendPlayerDependency(resouceElm);	

		resourcesElm.appendChild(resouceElm);

		manifestElm.appendChild(resourcesElm);
	}

	/**
	 * Get the player files to exclude from the manifest
	 * @param courseData CourseData object for course in question
	 */ 
	protected Collection getPlayerFilesToExclude(CourseData courseData)
	{
		List filesToExclude = new ArrayList();
		// sf courses exclude nothing. Test-prep courses drop the E3 player archives and all others
		// drop the TP ones, so each keeps only its own player variant.
		if (!((SFCourseData)courseData).getType().equalsIgnoreCase("sf"))
		{
			if (isTestPrep(courseData))
			{
				filesToExclude.add("assets1_bs_8x6.cab");
				filesToExclude.add("assets1_bs_8x6.jar");
				filesToExclude.add("assets1_cca_8x6.cab");
				filesToExclude.add("assets1_cca_8x6.jar");
				filesToExclude.add("InitialAudio.cab");
				filesToExclude.add("InitialAudio.jar");
				filesToExclude.add("InitialCCAPlayer.cab");
				filesToExclude.add("InitialCCAPlayer.jar");
				filesToExclude.add("InitialPlayerBS.cab");
				filesToExclude.add("InitialPlayerBS.jar");
				filesToExclude.add("InitialPlayerE3.cab");
				filesToExclude.add("InitialPlayerE3.jar");
				filesToExclude.add("SignedCCAPlayer.cab");
				filesToExclude.add("SignedCCAPlayer.jar");
				filesToExclude.add("SignedPlayerBS.cab");
				filesToExclude.add("SignedPlayerBS.jar");
				filesToExclude.add("SignedPlayerE3.cab");
				filesToExclude.add("SignedPlayerE3.jar");		
			}
			else
			{
				filesToExclude.add("assets1_bs_8x6.cab");
				filesToExclude.add("assets1_bs_8x6.jar");
				filesToExclude.add("assets1_cca_8x6.cab");
				filesToExclude.add("assets1_cca_8x6.jar");
				filesToExclude.add("InitialAudio.cab");
				filesToExclude.add("InitialAudio.jar");
				filesToExclude.add("InitialCCAPlayer.cab");
				filesToExclude.add("InitialCCAPlayer.jar");
				filesToExclude.add("InitialPlayerBS.cab");
				filesToExclude.add("InitialPlayerBS.jar");
				filesToExclude.add("InitialPlayerTP.cab");
				filesToExclude.add("InitialPlayerTP.jar");
				filesToExclude.add("SignedCCAPlayer.cab");
				filesToExclude.add("SignedCCAPlayer.jar");
				filesToExclude.add("SignedPlayerBS.cab");
				filesToExclude.add("SignedPlayerBS.jar");
				filesToExclude.add("SignedPlayerTP.cab");
				filesToExclude.add("SignedPlayerTP.jar");		
			}
		}
		return filesToExclude;
	}

	private boolean isTestPrep(CourseData courseData)
	{
		// The match is case-insensitive anywhere in the launch parameters. Null parameters throw
		// NullPointerException.
		return courseData.getLaunchParameters().toUpperCase().indexOf("DIRECTTEST") != -1;
	}

	/** returns the calulated value for the metadata url. */
	protected String getCourseMetadataUrl(CourseData courseData)
	{
		// For e3/ssits in relative non-PIF mode, getCourseUrl returns "", so the URL starts with
		// "../../metadata/".
		String metadataUrl = "";

		SFCourseData sfCourseData = (SFCourseData)courseData;

		//if type is e3 or ssits
		if (sfCourseData.getType().equalsIgnoreCase("e3") || sfCourseData.getType().equalsIgnoreCase("ssits"))
		{
			//if relative site url is on and we are not generating pif files
			if (generateRelativeSiteUrl && !generatePifFiles)
			{
				//metadata url steps up two directories from the course url
				metadataUrl = getCourseUrl(sfCourseData) + "../../";

				//add path starting with metadata dir name
				metadataUrl += "metadata/" + sfCourseData.getLangDir() + "/" + sfCourseData.getCourseID() + "_" + sfCourseData.getLangDir() + ".xml";
			}
			else
			{
				metadataUrl = getCourseUrl(sfCourseData) + "metadata/" + sfCourseData.getLangDir() + "/" + sfCourseData.getCourseID() + "_" + sfCourseData.getLangDir() + ".xml";
			}
		}
		else
		{
			//metadata directly under cbtlib course directory
			metadataUrl = getCourseUrl(sfCourseData) + sfCourseData.getCourseID() + ".xml";
		}

		return metadataUrl;
	}

	protected File getCourseMetadataFile(CourseData data)
	{
		SFCourseData sfCourseData = (SFCourseData)data;

		String metaPath = getCourseDir(sfCourseData) + File.separator;

		if (sfCourseData.getType().equalsIgnoreCase("e3") || sfCourseData.getType().equalsIgnoreCase("ssits"))
		{
			// The file path mirrors the metadata URL layout,
			// <courseDir>/metadata/<lang>/<id>_<lang>.xml.
			metaPath += "metadata" + File.separator + sfCourseData.getLangDir() + File.separator + sfCourseData.getCourseID() + "_" + sfCourseData.getLangDir() + ".xml";
		}
		else
		{
			metaPath += sfCourseData.getCourseID() + ".xml";
		}

		return new File(metaPath);
	}

	protected File getCourseSpcsfFile(CourseData data)
	{
		File spcsfFile = null;

		// Unlike NetG, the name carries the language directory, <courseDir>/SPCSF/<id>_<lang>.xml.
		// Returns null when the file does not exist.
		String spcsfFileName = getCourseDir((SFCourseData)data) + File.separator + "SPCSF"
			+ File.separator + data.getCourseID() + "_"
			+ ((SFCourseData)data).getLangDir() + ".xml";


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

	/** returns the relative path to the metadata dir, add to the course dir to get the true location. */
	private String getCourseMetadataDirPath(CourseData courseData)
	{
		String metadataDirPath = "";

		SFCourseData sfCourseData = (SFCourseData)courseData;

		//if type is e3 or ssits
		if (sfCourseData.getType().equalsIgnoreCase("e3") || sfCourseData.getType().equalsIgnoreCase("ssits"))
		{
			metadataDirPath = "metadata/" + sfCourseData.getLangDir() + "/";
		}

		return metadataDirPath;
	}

	/** Returns the directory containing the player associated with this course. */
	protected String getFullPlayerDir(CourseData data)
	{
		return getWebDir() + getPlayerDir(data, File.separator);
	}

	private String getCourseDir(CourseData data)
	{
		return getWebDir() + "cbtlib" + File.separator + data.getCourseID();
	}

	protected String getCoursePifPath(CourseData courseData)
	{
		return "cbtlib/" + courseData.getCourseID() + "/";
	}

	/** Returns the url of the player directory for this course. */
	protected String getPlayerDirUrl(CourseData courseData)
	{
		String url = "";

		// Navy PIF URLs are relative. sf courses reach jcb one level up, and others reach
		// Content/scp two levels up.
		if (navyPifFiles)
		{
			if (((SFCourseData)courseData).getType().equalsIgnoreCase("sf"))
			{
				url = "../jcb/";
			}
			else
			{
				url = "../../Content/scp/";
			}
		}
		else
		{
			if ((generateRelativeSiteUrl == true) && (generatePifFiles == false))
			{
				url = getSiteUrl() + getRelativePlayerDir(courseData, "/") + "/";
			}
			else
			{
				url = getSiteUrl() + getPlayerDir(courseData, "/") + "/";
			}
		}

		return url;
	}

	protected String getPlayerDirPifPath(CourseData courseData)
	{
		return getPlayerDir(courseData, "/") + "/";
	}

	/** Return the locally installed path of the player for which this course is designed. */
	private String getPlayerDir(CourseData data, String separator)
	{
		String pwd = "";

		if (((SFCourseData)data).getType().equalsIgnoreCase("sf"))
		{
			pwd = "cbtlib" + separator + "jcb";
		}
		else
		{
			pwd = "Content" + separator + "scp";
		}

		return pwd;
	}

	private String getRelativePlayerDir(CourseData data, String separator)
	{
		String pwd = "";

		if (((SFCourseData)data).getType().equalsIgnoreCase("sf"))
		{
			pwd = ".." + separator + "jcb";
		}
		else
		{
			// Non-sf courses climb four levels to reach Content/scp, and sf courses climb one
			// level to reach jcb.
			pwd = "../../../../Content" + separator + "scp";
		}

		return pwd;
	}

	/** returns the url of the directory associated with the content directory. */
	protected String getContentDirUrl()
	{
		String contentDirUrl = "";

		if (navyPifFiles)
		{
			contentDirUrl = "../../Content/";
		}
		else if ((generateRelativeSiteUrl == true) && (generatePifFiles == false))
		{
			contentDirUrl = "../../../../Content/";
		}
		else
		{
			contentDirUrl = getSiteUrl() + "Content/";
		}

		return contentDirUrl;
	}

	/** Returns the url where the launch file for this course lives. */
	protected String getLaunchUrlNoParams(CourseData courseData)
	{
		String launchUrl = "";

		if (navyPifFiles || ((generateRelativeSiteUrl == true) && (generatePifFiles == false)))
		{
			launchUrl = getSiteUrl() + courseData.getLaunchString(System.getProperty("SCORM_LAUNCH_PAGE", "B.htm"));

			String prefix = getSiteUrl() + "cbtlib/" + courseData.getCourseID() + "/";

			// The prefix is stripped only when the URL starts with it, for example an empty site
			// URL with "cbtlib/C1/C1B.htm" gives "C1B.htm".
			if (launchUrl.startsWith(prefix))
			{
				launchUrl = launchUrl.substring(prefix.length());
			}

			if ((generateRelativeSiteUrl == true) && (generatePifFiles == false))
			{
				// Everything before the first occurrence of the course id is cut. If the id is
				// absent, indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
				launchUrl = launchUrl.substring(launchUrl.indexOf(courseData.getCourseID()));
			}
		}
		else
		{
			launchUrl = getSiteUrl() + courseData.getLaunchString(System.getProperty("SCORM_LAUNCH_PAGE", "B.htm"));
		}

		return launchUrl;
	}

	private String getCourseUrl(CourseData courseData)
	{
		String courseUrl = "";

		// Empty in relative mode without PIF files, or in navy PIF mode with relative URLs.
		if (((generatePifFiles == true) && (navyPifFiles == false))
			|| (generateRelativeSiteUrl == false))
		{
			courseUrl = getSiteUrl() + "cbtlib" + "/" + courseData.getCourseID() + "/";
		}

		return courseUrl;
	}

	protected String getPlayerLocale(CourseData courseData)
	{
		// sf courses have no player locale.
		if (((SFCourseData)courseData).getType().equalsIgnoreCase("sf"))
		{
			return "";
		}
		else
		{
			return SpcsfModifier.convertE3LangCodeToBusinessSkills(courseData.getCourseLocale());
		}
	}
}
