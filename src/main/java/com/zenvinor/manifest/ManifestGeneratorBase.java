package com.zenvinor.manifest;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

/** generates manifests for skillport and netg courses */
public class ManifestGeneratorBase
{
	protected Properties manifestProps;

	//directory containing all netg courses
	protected File contentDir = null;
	
	//whether or not to generate manifest entries for RIA launch
	protected boolean tryRIA = false;
	
	//whether or not to use the new 4th edition scorm elements
	protected boolean scorm4thEdition = false;
	
	
	/**
	 * Check that content location is valid.
	 * @param contentLoc Where course content lives.
	 */
	protected void checkContentLoc(String contentLoc)
	{
		// A null or empty location ends the whole JVM with status 1 instead of throwing, so
		// callers cannot recover. This runs before anything dereferences the location.
		if (contentLoc == null || contentLoc.equals(""))
		{
			System.out.println("Invalid content directory");
			System.exit(1);
		}
	}

	/**
	* Merge properties into the system properties.
	* If no properties are passed, values are loaded from ManifestGenerator.properties;
	* otherwise the passed properties are copied over the system properties.
	*/
	protected void mergeProperties(Properties props)
	{		
		//get java properties
		manifestProps = System.getProperties();

		//no properties passed, load the properties file
		if (props == null)
		{
			// Entries from the file go straight into the system properties and override same-named
			// ones. A missing or unreadable file is only reported, and generation continues with
			// the system properties alone.
			try (FileInputStream s = new FileInputStream("ManifestGenerator.properties")) {
				manifestProps.load(s);
			}
			catch (Exception e) {
				e.printStackTrace();
				System.out.println("Error loading properties file");
			}
		}
		else //use the properties passed to us
		{
			//add passed properties to system properties
			for(Enumeration e = props.keys(); e.hasMoreElements();)
			{
				// A passed key that is not a String throws ClassCastException here. Passed values
				// override existing system properties of the same name.
				String element = (String)e.nextElement();
				manifestProps.setProperty(element, props.getProperty(element));
	  		}
		}
	}
	
	/**
	 * Guess content filename in a platform-independent manner.
	 * @param contentLoc Location of course content.
	 * @return Name of content file.
	 */
	protected String getContentFilename(String contentLoc)
	{
		//order of precedence for content file search - 
		//	first the player content file under the content location,
		//	then the sp6, zenvinor and curriculum info files in the user directory

		//candidate content filenames
		String psContentFile = contentLoc  + File.separator + "Web" + File.separator + "Content" + File.separator + "player" + File.separator + "skillsoftcontent.xml",
		sp6ContentFile = System.getProperty("USER_DIR")  + File.separator + System.getProperty("SP6_CONTENT_FILE", "sp6content.xml"),
		zenvinorContentFile = System.getProperty("USER_DIR")  + File.separator + System.getProperty("ZENVINOR_CONTENT_FILE", "skillsoftcontent.xml"),
		curriculumInfoFile = System.getProperty("USER_DIR")  + File.separator + System.getProperty("CURRICULUMINFO_FILE", "curriculuminfo.xml");
	 	
		//sequential array of content files. guessed file is first one found.
		String[] contentFiles = {
			psContentFile,
			sp6ContentFile,
			zenvinorContentFile,
			curriculumInfoFile,
		};
	 	
		//look through array of possible content files
		for (int i = 0; i < contentFiles.length; i++)
		{
			//if the file exists, return it's filename
			if (new File(contentFiles[i]).exists())
			{
				// The first existing candidate wins, so the player file under the content location
				// takes precedence over the USER_DIR files. If USER_DIR is unset, those three
				// paths begin with the text "null".
				return contentFiles[i];
			}
		}
		
		//no good content file found
		return null;
	}

	/**
	 * Validate that content directory is valid.
	 */
	protected void checkContentDir()
	{
		// contentDir must be assigned before this call, or this throws NullPointerException. A
		// missing path or a regular file exits the JVM with status 1.
		if (!contentDir.isDirectory())
		{
			System.out.println("Invalid content directory");
			System.out.println("Expected to find courses in directory: " + contentDir);

			System.exit(1);
		}
	}
	
	/**
	 * @return Returns the tryRIA.
	 */
	public boolean isTryRIA() {
		return tryRIA;
	}
	/**
	 * @param tryRIA The tryRIA to set.
	 */
	public void setTryRIA(boolean tryRIA) {
		this.tryRIA = tryRIA;
	}
	
	/**
	 * @return Returns the scorm4thEdition.
	 */
	public boolean isScorm4thEdition() {
		return scorm4thEdition;
	}
	/**
	 * @param scorm4thEdition The scorm4thEdition to set.
	 */
	public void setScorm4thEdition(boolean scorm4thEdition) {
		this.scorm4thEdition = scorm4thEdition;
	}	
}
