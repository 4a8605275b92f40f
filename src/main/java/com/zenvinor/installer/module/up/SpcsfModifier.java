package com.zenvinor.installer.module.up;

import com.zenvinor.installer.course.CourseInformation;
import com.zenvinor.installer.dto.interfaces.LocationsOnServer;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.ScpE3Identifier;
import com.zenvinor.installer.util.SpcsfFile;
import com.zenvinor.installer.util.XMLDoc;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Hashtable;

/**
 * This class will be used to update the compliance file content. It will
 * set the proper content type of content (either E3 or LOT) and will set 
 * the location of the the metadata index file for E3 content. It removes the
 * old window parameters and provides a basic a standard set of window parameters.
 *
 */
public class SpcsfModifier
{
    /**
     * Applied only to E3 courses that are not dialogue courses.
     */
    static String WINDOW_PARAMETERS = "toolbar=0,menubar=0,width=796,height=561";

    static String B_SUFFIX = "B.htm";
    public static String E3_SCP_DOWNLOAD_TYPE = "SSITS";
    public static String LOT_SCP_DOWNLOAD_TYPE = "SSLOT";
    static String METADATA_DIR = "metadata";
    String courseid;
    SpcsfFile spcsfFile;
    /**
     * Built on the first conversion call by initLangCodes.
     */
    static Hashtable E3ToBSlangCodes;
    static Hashtable BSToE3langCodes;

    static String ALLOW = "allow";
    static String YES = "yes";
    Hashtable table;
    LocationsOnServer locations;
    public SpcsfModifier(LocationsOnServer locations)
    {
        this.locations=locations;
    }
    public SpcsfModifier(Hashtable table,LocationsOnServer locations)
    {
       this.table = table;
         this.locations = locations;
    }
    /**
     * This method will load the spcsf file.
     * 
     * @param spcsfDirectory the directory where the spcsf file can be found
     * @param spcsfXml the name of the spcsf file
     */
    public void init(String spcsfDirectory, String spcsfXml)
    {
        // Replaces the loaded file. It must run before update, processSpcsfFile or getSpcsfFile
        // use spcsfFile.
        this.spcsfFile = SpcsfFile.loadFile(spcsfDirectory + File.separator
            + spcsfXml);
    }//end init

    /**
     * This method will update the compliance file with all the information that 
     * is necessary for it to work in S4.
     * 
     * @param contentType the content type
     * @param windowParams the window parameters
     * @param indexLocation the index location
     */
    public void update(String contentType, String windowParams,
            String indexLocation)
    {
        // set the index location
        spcsfFile.setLocation(indexLocation);

        // set the content type
        spcsfFile.setDownloadType(contentType);

        // Null keeps the file's existing window parameters; the LOT path always passes null.
        if (windowParams != null)
        {
            spcsfFile.setWindowsParameters(windowParams);
        }

        // replace the relative path in the parameter string with the path to E3
        String paramString = spcsfFile.getParameterString();
        // The parameter string must contain ".."; otherwise substring(0, -1) throws. Text before
        // the first ".." and after the first "../" is kept. For example, "x=../c/a.htm" becomes
        // "x=../../cbtlib/c/a.htm" with the default property.
        String paramPrefix = paramString.substring(0,paramString.indexOf(".."));
        String paramSuffix = paramString.substring(paramString.indexOf("../")+3);
        spcsfFile.setParameterString(paramPrefix 
                          + InstallerUtilities.getInstallerPropertie("RELATIVE_PATH_FROM_SCP_TO_E3","../../cbtlib")   
                          + "/" 
                          + paramSuffix );
    }//end update

    /**
     * Finds spcsf files. At the moment, an spcsf file is determined as any xml file.
     * 
     * @param spcsfDirectory the directory to search
     * @return a string array that contains all the xml files, or null if the directory is missing
     */
    public static String[] getSpcsfFiles(String spcsfDirectory)
    {
        // Stays null when the directory is missing. An existing directory with no xml files gives
        // an empty array instead.
        String[] retVals = null;

        // the spcsf directory may be missing
        File f = new File(spcsfDirectory);
        if (f.exists())
        {
            retVals = f.list(new FilenameFilter()
            {
                public boolean accept(File dir, String name)
                {
                    return (name.toLowerCase().endsWith(".xml"));
                }
            });
        }

        return retVals;
    }//end getSpcsfFiles

    /**
     * Upgrades the course files in the specified directory (i.e. files are not re-created).
     * This will modify the existing SPCSF files to point to the 
     * metadata files needed in S4.
     * 
     * @param courseDir the directory for this course
     * @param dirId the ID of the course including the language 
     * @param itCoursesDir the IT courses directory
     */
    public void processCourseDir(String courseDir, String dirId,String itCoursesDir)
    {
        processCourseDir(courseDir, dirId, itCoursesDir, false, false,null);
    }

    /**
     * Detection picks SSITS or SSLOT. isLOT forces SSLOT and isE3 forces SSITS; isE3 is applied
     * last, so it wins when both are set. Courses not identified by either detection or a flag are
     * only logged.
     */
    public void processCourseDir(String courseDir, String dirId,String itCoursesDir,boolean isE3, boolean isLOT, String spcsfPath)
    {
        this.courseid = dirId;

        // The IT courses path passed on is always built from locations, not from the itCoursesDir
        // argument.
        String itCoursesDirectory = locations.getBaseLocation()+File.separator+locations.getItCourses();

        String downloadType = E3_SCP_DOWNLOAD_TYPE;
        if (CourseInformation.isLOTCourse(courseDir, dirId)||isLOT)
        {
            downloadType = LOT_SCP_DOWNLOAD_TYPE;
        }

        boolean isE3Course = false;
            
            if(CourseInformation.isE3Course(courseDir, dirId)||CourseInformation.isOtherCourse(dirId) || CourseInformation.isLOTCourse(courseDir, dirId))
                isE3Course = true;
            if(isLOT)
                isE3Course=true;
            if(isE3)
                isE3Course = true;

        if(isLOT){
            isE3Course = true;
            downloadType = LOT_SCP_DOWNLOAD_TYPE;
        }
        // Applied after the isLOT block so that a forced E3 overrides a forced LOT.
        if(isE3){
            isE3Course = true;
            downloadType = E3_SCP_DOWNLOAD_TYPE; 
        }

        if(isE3Course){         	
        if (E3_SCP_DOWNLOAD_TYPE.equalsIgnoreCase(downloadType)){
            processE3(courseDir, spcsfPath, itCoursesDirectory, downloadType);
        } else {
            processLOT(courseDir, spcsfPath, itCoursesDirectory, downloadType);
        }
        } else {
            Logger.logError("Unknown course type, not processed: "+courseDir);
        }
    }//end processCourseDir

    
    /**
     * This method will handle LOT upgrade of compliance files.
     * @param courseDir
     * @param spcsfPath
     * @param itCoursesDirectory
     */
    private void processLOT(String courseDir, String spcsfPath,
            String itCoursesDirectory, String downloadType)
    {
        //look for this information in the detailed manifest
        if(spcsfPath == null || spcsfPath.length() == 0)
            spcsfPath = CourseInformation.getSpcsfFileFromManifest(courseid);
        //otherwise look for the spcsf file in the course directory
        if(spcsfPath == null || spcsfPath.length() == 0)
            spcsfPath = SpcsfFile.findSpcsfFile(new File(courseDir),courseid);
        
        if (spcsfPath != null)
        {
            process(courseDir, itCoursesDirectory,ScpUpgradeHelper.stripToLastSlash(spcsfPath),
                    ScpUpgradeHelper.stripFromLastSlash(spcsfPath), 
                    courseid, downloadType);
        }
        else
        {
            Logger.logError("Unable to find spcsf file for course: "+this.courseid);
        }
    }

    /**
     * This will handle E3 Course upgrades. Need to distinguish between more than
     * one SPCSF file at the root level. Therefore, we need to look at the language
     * and make sure that we match the correct SPCSF file with the correct user 
     * interface strings. 
     * @param courseDir
     *        this is the directory where the course that you are going to convert
     *        lives.
     * @param spcsfPath
     *        this is the full path including the name of the spcsf file... by the
     *        way, if this is present, then there are no multiples.
     */
    private void processE3(String courseDir, String spcsfPath,
            String itCoursesDirectory, String downloadType)
    {
        // set the spcsf dir name here
        String spcsfDir = courseDir + File.separator + "spcsf";

        // if the spcsf path is not null then the name of the 
        // spcsf file has been identified already.
        if(spcsfPath == null){
            spcsfPath = CourseInformation.getSpcsfFileFromManifest(courseid);
        }
        
        //didn't find it in the manifest
        if(spcsfPath == null){
            // if the spcsf Nm is null then we must identify the spcsf file
            String[] nms = getSpcsfFiles(spcsfDir);
            // Null here means the spcsf directory is missing. An existing but empty directory
            // processes nothing and does not fall back to the search below.
            if (nms != null)
            {
                for (int i = 0; i < nms.length; i++)
                {
                    // if we have the langcode included in the spcsf name
                    // and we know it matches the id, we can use it
                    if (nms[i].indexOf("_" + ScpUpgradeHelper.getLangCodeFromId(this.courseid) + ".") != -1)
                    {
                        process(courseDir, itCoursesDirectory, spcsfDir, nms[i],
                                    this.courseid, downloadType);
                    }
                    else
                    {
                        String langCode = ScpUpgradeHelper.getLangCodeFromId(this.courseid);
                        
                        // if there is english based on the dirId and there 
                        // isn't an underscore then this must be the correct spcsf
                        if ("eng".equalsIgnoreCase(langCode)
                            && (nms[i].indexOf("_") == -1))
                        {   
                            process(courseDir, itCoursesDirectory, spcsfDir,
                                    nms[i], this.courseid, downloadType);
                        }
                    }
                    
                }
            }
            else
            {
            	// There is no spcsf directory. Therefore, we need to look for the file.
            	spcsfPath = SpcsfFile.findSpcsfFile(new File(courseDir),courseid);
            	
            	if (spcsfPath != null)
	            {
	                process(courseDir, itCoursesDirectory,ScpUpgradeHelper.stripToLastSlash(spcsfPath),
	                        ScpUpgradeHelper.stripFromLastSlash(spcsfPath), 
	                        courseid, downloadType);
	            }
	            else
	            {
	                Logger.logError("Unable to find spcsf file for course: "+this.courseid);
	            }
            }
        }        
        else
        {        	
            process(courseDir, itCoursesDirectory,ScpUpgradeHelper.stripToLastSlash(spcsfPath),
                    ScpUpgradeHelper.stripFromLastSlash(spcsfPath), 
                    courseid, downloadType);
        }
    }//end processE3

    /**
     * Processes the course dirs for the given dir id with the
     * given file name. If the spcsf file has already been updated for E3, then
     * the course will be logged and skipped.
     * 
     * @param courseDir the root of the course directory
     * @param itCoursesDirectory the IT courses directory
     * @param spcsfDir the directory of the spcsf file
     * @param spcsfNmFile the spcsf file name
     * @param dirId the id for this course
     * @param downloadType the download type
     */
    private void process(String courseDir,String itCoursesDirectory, String spcsfDir,String spcsfNmFile, String dirId, String downloadType)
    {
        CourseLogger logger = new CourseLogger(courseDir, dirId);

        if (!ScpE3Identifier.isScpE3Course(courseDir, spcsfDir + File.separator + spcsfNmFile))
        {
            logger.logNormal("Upgrading course " + dirId);
            init(spcsfDir, spcsfNmFile);
            String langCode = null;
            String contentId = null;
            String zipFileName = null;
            String windowParams = null;
            String tocNm = null;

            // LOT courses always use "eng". The zip is named after the last path element, so
            // ".../itc/abc" gives "abc.zip"; without a separator past position 0 the id itself is
            // used.
            if (LOT_SCP_DOWNLOAD_TYPE.equals(downloadType))
            {
                langCode = "eng";
                contentId = dirId;
                if(courseDir.lastIndexOf(File.separator) > 0)
                {
                    zipFileName = courseDir.substring(courseDir.lastIndexOf(File.separator)+1) + ".zip";
                }
                else
                {
                    zipFileName = dirId;
                }    
            }
            else
            {
                // Language comes from the spcsf file name, so "abc_fr.xml" gives "fr".
                langCode = getLangCodeFromSpcsf(spcsfNmFile);
                // metadata id consist of the dir name w/o the lang code
                contentId = ScpUpgradeHelper.removeLangFromId(dirId);
                
                // assign the window parameters
                if (!ScpE3Identifier.isScpE3DialogueCourse(courseDir,spcsfNmFile)){
                    windowParams = WINDOW_PARAMETERS;
                }
                // The id from the file gets "_<lang>" unless it already ends with it. For example,
                // "abc" and "fr" give "abc_fr.zip".
                String fixedCourseID = spcsfFile.getCourseID();
                if(!fixedCourseID.endsWith(langCode))
                {
                    fixedCourseID = fixedCourseID+"_"+langCode;
                }
                zipFileName = fixedCourseID+".zip";
                
            }

            // Forward slashes are used because this is a location written into the spcsf file. For
            // example, "itc", "abc" and "fr" give "itc/abc/metadata/fr/abcB.htm".
            tocNm = (locations.getItCourses()+"/" + contentId + "/" + METADATA_DIR
                + "/" + langCode + "/" + contentId + B_SUFFIX);

            // update the spcsf file
            processSpcsfFile(spcsfDir,spcsfNmFile, downloadType, windowParams, tocNm);
            
            // now rewrite the CourseInformation file
            CourseInformation.updateItContentType(dirId,downloadType);

            logger.logNormal("Updated spcsf file for course " + dirId);

            // based on the language code, set the location of the 
            // player template directory.  Note that we use the e3
            // langCodes
            String playerTemplateDir;
            
          //if installer is using a alternate player
            if (InstallerUtilities.alternatePlayerInstall)
            {
             
                 // Template directories use the converted code, so "ja" resolves to ".../jp/" and
                 // "es" to ".../eses/".
                 playerTemplateDir = (InstallerUtilities.getAlternatePlayerLocation()
                    + File.separator
                    + locations.getBusinessTemplateLocation()
                    + File.separator + 
                    convertE3LangCodeToBusinessSkills(langCode) + File.separator);

            }
            else
            {
                playerTemplateDir = (locations.getPlayerLocation()
                    + File.separator
                    + locations.getBusinessTemplateLocation()
                    + File.separator + 
                    convertE3LangCodeToBusinessSkills(langCode) + File.separator);
                
            }
            
            SplashModifier splashModifier = new SplashModifier(spcsfFile); 
            splashModifier.processSplashPage(playerTemplateDir, courseDir, langCode, logger);
            CourseZipper zipper = new CourseZipper();
            int count = 0;
            
            //Right here we should zip it all up!
            zipper.zipCourse(itCoursesDirectory, courseDir, contentId, zipFileName, langCode, true, LOT_SCP_DOWNLOAD_TYPE.equals(downloadType));
            
            //Now that we've completed the course, unzip it beneith the hood 
            //and rezip it using winzip.

            if(InstallerUtilities.getInstallerPropertie("UseWinzip","false").equalsIgnoreCase("true"))
            {   
                String pathToWinzip = InstallerUtilities.getInstallerPropertie("temp","none");
                if(!"none".equalsIgnoreCase(pathToWinzip))
                {
                    zipper.unzipAndReZipWithWinzip(pathToWinzip, courseDir, contentId, langCode);
                }
            }
        }//end not e3 course
        else
        {   //do nothing, it's already been converted
            logger.logNormal("Not upgrading course " + dirId + ". Course already converted");
        }//end else
    }//end process

    /**
     * Updates the information for the spcsf file.
     * 
     * @param directoryOfSPCSFFile the directory of the spcsf file
     * @param nm the file name of the spcsf file
     * @param contentType the new type for the download type
     * @param windowParams the window parameters
     * @param location the location of the toc
     */
    private void processSpcsfFile(String directoryOfSPCSFFile, String nm, String contentType, String windowParams, String location)
    {
        // The document is changed in memory first. The old file then becomes "<name>bak" (for
        // example "abc_fr.xmlbak"), and the new document is written under the original name.
        update(contentType, windowParams, location);

        // change old name
        new File(directoryOfSPCSFFile, nm).renameTo(new File(directoryOfSPCSFFile, nm + "bak"));

        // create new file
        XMLDoc.writeDocument(this.getSpcsfFile().getDocument(),
            new File(directoryOfSPCSFFile, nm));
    }//end processSpcsfFile

    /**
     * Converts the E3 language code into the corresponding
     * Jasmine language code
     * @param e3LangCode the e3 language code
     * @return the corresponding language code used in Jasmine. If there
     * is no corresponding language code then this will return the exact
     * same String as defined.
     */
    public static String convertE3LangCodeToBusinessSkills(String e3LangCode)
    {
        String retVal = null;

        if (E3ToBSlangCodes == null)
            initLangCodes();

        // Codes missing from the table come back unchanged.
        retVal = (String)E3ToBSlangCodes.get(e3LangCode);

        if (retVal == null)
        {
            retVal = e3LangCode;
        }//end if else

        return retVal;
    }//end convertE3LangCodeToBusinessSkills

    /**
     * Converts the Jasmine language code into the corresponding
     * E3 language code
     * @param bsLangCode the Jasmine language code
     * @return the corresponding language code used in E3. If there
     * is no corresponding language code then this will return the exact
     * same String as defined.
     */
    public static String convertBSLangCodeToE3(String bsLangCode)
    {
        String retVal = null;

        if (BSToE3langCodes == null)
            initLangCodes();

        retVal = (String)BSToE3langCodes.get(bsLangCode);

        if (retVal == null)
        {
            retVal = bsLangCode;
        }//end if else

        return retVal;
    }//end convertBSLangCodeToE3

    /**
     * initializes the hashtable values
     */
    private static void initLangCodes()
    {
        E3ToBSlangCodes = new Hashtable();
        BSToE3langCodes = new Hashtable();

        String[][] langcodes = new String[][]
        {
             { "en", "en" }
            , { "eng", "en" }
            , { "es", "eses" }
            , { "fr", "fr" }
            , { "it", "it" }
            , { "de", "de" }
            , { "nl", "nl" }
            , { "ja", "jp" }
            , { "j", "jp" }
            , { "japan", "jp" }
            , { "zh", "zh" }
            , { "ko", "ko" }
            , { "ky", "ko" }
            , { "ru", "ru" }
            , { "i", "ru" }
        };

        // The reverse map keeps the last row for each value, so "jp" maps back to "japan", "ko" to
        // "ky", "ru" to "i", and "en" to "eng".
        for (int i = 0; i < langcodes.length; i++)
        {
            E3ToBSlangCodes.put(langcodes[i][0], langcodes[i][1]);
            BSToE3langCodes.put(langcodes[i][1], langcodes[i][0]);
        }//end for
    }//end initLangCodes

    /**
     * Returns the language code from the spcsf file name
     * @param spcsfNm the spcsf file name
     * @return the language code
     */
    public static String getLangCodeFromSpcsf(String spcsfNm)
    {
        // Takes the text between the last "_" and the last ".", so "course_fr.xml" gives "fr". A
        // name lacking either character gives "en". The last "." must follow the last "_", or
        // substring throws.
        String retVal = "en";
        
        if (spcsfNm.lastIndexOf("_") != -1 && spcsfNm.lastIndexOf(".") != -1)
        {
            retVal = spcsfNm.substring(
                spcsfNm.lastIndexOf("_") + 1,
                spcsfNm.lastIndexOf("."));
        }
        
        return retVal;
        
    } //end getLangCodeFromSpcsf
    
    /**
     * Returns the spcsf file
     * @return the spcsfFile
     */
    public SpcsfFile getSpcsfFile()
    {
        return spcsfFile;
    }
 }//end SpcsfModifier
