package com.zenvinor.manifest;

import com.zenvinor.io.course.CourseData;
import com.zenvinor.util.LocatorID;
import com.zenvinor.util.ZipUtil;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * Command-line and programmatic entry point. It sets the JVM-wide system properties the manifest
 * classes read, then writes an imsmanifest.xml for each course folder found.
 */
public class ManifestGenerator extends ManifestGeneratorBase {

    public ManifestGenerator(String userDir, String contentDir, String siteUrl) {

        this(userDir, contentDir, siteUrl, null);
    }

    /**
     * Constructor
     * @param userDir
     * @param contentDir
     * @param siteUrl
     * @param props
     */
    public ManifestGenerator(String userDir, String contentDir, String siteUrl, Properties props) {

    	
    	// Validate the content location
    	checkContentLoc(contentDir);
    	// Merge Properties into System.Properties
    	mergeProperties(props);

    	// Override the site URL.
        if (siteUrl != null && !siteUrl.equals("")) {
            // An empty or null siteUrl keeps any SITE_URL already set.
            System.setProperty("SITE_URL", siteUrl);
        }

        // Store USER_DIR and CONTENT_LOC for later lookups
        System.setProperty("CONTENT_LOC", contentDir);
        // ManifestDocumentBase reads USER_DIR and CONTENT_LOC, its static block only once on first
        // load. USER_DIR must also be set before checkCodeToLangExists below. A null value makes
        // System.setProperty throw NullPointerException.
        System.setProperty("USER_DIR", userDir);

        // Do not allow the user to type away the trailing Slash
        if (!contentDir.endsWith(File.separator)) 
        	contentDir = contentDir + File.separator;

        // Initialize the locatorId with the available languages   
        String langFileName = contentDir + "Web" + File.separator + "Content" + File.separator + "code2lang.properties";
        // Check to make sure that the code2lang file exists.
        this.checkCodeToLangExists(langFileName);
        // The check's result is ignored. init runs even when no code2lang file could be found or
        // copied.
        LocatorID.init(langFileName);
        
		String playerDirFullPath = contentDir + "Web" + File.separator + "Content" +  File.separator + "player"
				+ File.separator;
        // processDirectory lists this player folder for course directories.
        this.contentDir = new File(playerDirFullPath);
        // Check the content directory
        checkContentDir();
   
    }
    
    /**
	 * Method to check to see if the code2lang properties file exists. If it
	 * doesn't, copy the one from the root directory.
	 * 
	 * @param code2LangPath
	 * @return boolean whether or not the code2lang properties file exists when it's
	 *         done
	 */
	private boolean checkCodeToLangExists(String code2LangPath) {
		if (new File(code2LangPath).exists()) {
			return true;
		}

		// Check in Installer folder
		File defaultCodeToLang = new File(System.getProperty("USER_DIR") + File.separator + "code2lang.properties");
		if (defaultCodeToLang.exists()) {
			// Copy the file
			ZipUtil.copyFile(defaultCodeToLang.getAbsolutePath(), code2LangPath, true);
			return true;
		}

		return false;
	}

    /**
     * Constructor
     * @param userDir
     * @param contentDir
     * @param siteUrl
     * @param props
     * @param scpVersion 
     */
    public ManifestGenerator(String userDir, String contentDir, String siteUrl, Properties props, String scpVersion) {
    	this(userDir,contentDir,siteUrl,props);
    	// Set after the other constructor, so it overrides any SCP_VERSION from props. A null
    	// scpVersion makes System.setProperty throw NullPointerException.
    	System.setProperty("SCP_VERSION", scpVersion);
    }
    
    /**
     * Iterate over all the courses in this directory and generate a manifest
     * for each one.
     */
    public void processDirectory() {

        try {
            // List the contents of the directory, this may be program folders or courses
            String[] nameList = contentDir.list();

            String path = "";
            String ssmFile = null;
            String ssmIndex = null;

            // Iterate over the list contents to find all the courses to update
            // with a manifest file
            for (int i = 0; i < nameList.length; i++) {

                File courseDir = null;
                // Ignore any folders that are not courses
                try {
                    path = contentDir + File.separator + nameList[i];
                    courseDir = new File(path);
                    ssmFile = ManifestGenerator.getCourseSSMFile(path);
                    // Only folders holding course.ssm or course_v5.ssm are treated as courses.
                    if (!(new File(ssmFile)).exists()) {
                        continue;
                    }
                } catch (Exception e) {
                    // Any failure while checking an entry skips that entry alone.
                    continue;
                }

                // Process the course directory
                processCourse(courseDir);
            }

        } catch (Exception e) {
            // Reached when the folder can't be listed, since a null nameList fails the loop.
            // Failures inside processCourse are caught there and do not end the loop.
            System.out.println("Error processing directory: " + contentDir.toString());
        }

    }

    /*
     * Process a single course directory. The manifest is written to
     * pifDirPath, or to the course directory when pifDirPath is null.
     */
    public List processCourse(File courseDir, String pifDirPath) {
    	System.out.println("Processing course: " + courseDir);
    	List l = null;
        try {
        	
        	Date start = new Date();
            // Create the course data object for this course
            CourseData courseData = new CourseData(courseDir);
            // Create the document for this course
            ManifestDocument doc = new ManifestDocument(courseData);
            String pifPathPrefix = null;
            // Write the document to the given file name.
            if (pifDirPath == null) {
                // Without pifDirPath, the manifest goes to <courseDir>/imsmanifest.xml.
                pifPathPrefix = courseDir.getAbsolutePath();
            } else {
            	pifPathPrefix = pifDirPath;
            }
            doc.writeDocument(pifPathPrefix + File.separator + "imsmanifest.xml");
            long tmp = (new Date().getTime() - start.getTime());
            System.out.println("Elapsed time for course: " + tmp + " milliseconds");
            // Add the list of file names added to manifest file List
            l = doc.getManifestFiles();            
        } catch (Exception e) {
            // Don't stop just because there is a missing file
        	System.out.println("Error processing course directory: " + courseDir);
            System.out.println(e.toString());
        }
        
        // null when the course failed, so callers must handle a null list.
        return l;
    }
    
    protected void processCourse(File courseDir) {
    	processCourse(courseDir, null);
    }


    /**
     * public static void main(String[] args)
     *
     * @param args String[]
     */
    public static void main(String[] args) {
        String contentDir = "";
        String siteUrl = null;


        // Get the arguments for the content directory and site URL
        if (args.length == 0){
			System.out.println("Usage: -dir <location of content> -url <site URL for launch>");
			// Running with no arguments only prints usage and exits with status 0.
			System.exit(0);
		        }
        for (int i = 0; i < args.length; i++) {

            // Found the -dir argument.
            if (args[i].equals("-dir") && i+1 < args.length) {
                contentDir = args[i + 1];
            }

            // Get the site URL from the command line args
            if (args[i].equals("-url") && i+1 < args.length) {
                siteUrl = args[i + 1];
            }
        }


        // USER_DIR must be passed as a -D system property, because a null value makes the
        // constructor's System.setProperty throw.
        ManifestGenerator manifestGenerator = new ManifestGenerator(
    		System.getProperty("USER_DIR"), contentDir, siteUrl);
        manifestGenerator.processDirectory();
    }


    public static String getCourseSSMFile(String coursePathName) {
        String ssmFile = "";

        String dirPathName = coursePathName + File.separator
            + "output" + File.separator + "out8x6" + File.separator;
        String ssmFilePathName = dirPathName + File.separator + "course.ssm";
        String v5SsmFilePathName = dirPathName + File.separator + "course_v5.ssm";

        // course_v5.ssm takes precedence. The course.ssm path is returned even when it does not
        // exist, so callers check existence.
        if ((new File(v5SsmFilePathName)).exists()) {
            ssmFile = v5SsmFilePathName;
        }
        else
            ssmFile = ssmFilePathName;

        return ssmFile;
    }

}
