package com.zenvinor.manifest;

import com.zenvinor.io.course.SFCourseData;
import com.zenvinor.util.LocatorID;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/** generates manifests for netg courses */
public class NetgManifestGenerator extends ManifestGeneratorBase
{
	/** 
	 * @param realRootDir Location of type of content we generate manifest for
	 */
	public NetgManifestGenerator(String userDir, String realRootDir, String siteUrl)
	{
		// Null props makes mergeProperties load ManifestGenerator.properties.
		this(userDir, realRootDir, siteUrl, null);
	}

	/** 
	 * @param realRootDir Location of content we generate manifest for
	 */
	public NetgManifestGenerator(String userDir, String realRootDir, String siteUrl, Properties props)
	{
		//check that content location is valid
		checkContentLoc(realRootDir);
		
		//load properties - system properties, overridden by the passed properties or the properties file
		mergeProperties(props);

		//check if siteUrl was given
		if (siteUrl != null && !siteUrl.equals(""))
		{
			//if so, use it!
			System.setProperty("SITE_URL", siteUrl);
		}

		//set system properties from the arguments
		System.setProperty("USER_DIR", userDir); //user current working directory
		// CONTENT_LOC keeps the caller's form, because it is stored before the trailing separator
		// is added.
		System.setProperty("CONTENT_LOC", realRootDir); //content directory
		
		//user may have a forgotten the separator, thus making our operations invalid
		if (!realRootDir.endsWith(File.separator))
		{
			// With the separator in place, the concatenations below give paths such as
			// "/root/Web/NG/Content/".
			realRootDir += File.separator;
		}
	
		//initialize for looking up language codes using product codes
		LocatorID.init(realRootDir + "Web" + File.separator + "Content" + File.separator + "code2lang.properties");

		//calculate netg content dir from contentDir root
		String contentLoc = realRootDir  + "Web" + File.separator + "NG" + File.separator + "Content" + File.separator;

		//create file object representing directory
		this.contentDir = new File(contentLoc);

		//validate that directory exists
		checkContentDir();
	}

	//********************/
	//generation specific *
	//********************/


	/** 
	 * @param toGen Course directory to generate manifest for
	 * @param dirToWriteTo Directory to write output file to, may be null
	 */
	public List processCourse(File toGen, String dirToWriteTo)
	{
		// Returns null both when the directory has no spcsf file and when any exception occurs, so
		// callers cannot tell the two apart.
		System.out.println("Processing course: " + toGen);

		try
		{
			//start timing how long it takes for us to process the individual course
			Date startTime = new Date();

			String name = toGen.getName();
			File fileGen = null;
		
			// "_ng" anywhere in the name counts. Both directory "C1" and directory "C1_ng" resolve
			// to spcsf/C1_ng.xml.
			if (name.indexOf("_ng") < 0)
			{
				fileGen = new File(toGen, "spcsf" + File.separator + name  +  "_ng" + ".xml");
			}
			else
			{
				fileGen = new File(toGen, "spcsf" + File.separator + name + ".xml");
			}

			if (!fileGen.isFile())
			{
				// A directory without the spcsf file is skipped with no further message.
				return null;
			}

			SFCourseData courseData = new SFCourseData(fileGen);

			//create the manifest object for the course
			NetgManifestDocument courseManifest = new NetgManifestDocument(courseData);

			//default to writing into the course directory
			if(dirToWriteTo == null)
			{
				// With no output directory given, the manifest is written into the course
				// directory itself.
				dirToWriteTo = toGen.getAbsolutePath();
			}
			
			//write the resulting document
			courseManifest.writeDocument(dirToWriteTo + File.separator + "imsmanifest.xml");

			//calculate how long it took us to process this manifest
			long milliSecs = new Date().getTime() - startTime.getTime();
			System.out.println("Elapsed time for course: " + milliSecs + " milliseconds");

			return courseManifest.getManifestFiles();
		}
		catch (Exception ex)
		{
			//highlight the fact that there was an error in this course directory
			System.out.println("Error processing course directory: " + toGen);

			//print error message exposing location and fact that it processed w/ error
			System.out.println(ex.toString());
			
			// Every exception is swallowed here. Only its text is printed, with no stack trace.
			return null;
		} // end try-catch
	} // end processCourse
} // end NetgManifestGenerator
