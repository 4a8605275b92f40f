/*
 * Classifies candidate course packages for the installer and builds the list of courses it can
 * offer. init fills static Hashtables, keyed by upper-cased course ID, from the curriculum content
 * file and loads the language properties. The is*Course checks then look an ID up in those tables,
 * or read the course's SPCSF XML from a folder, a zip, or a _top.zip nested inside a zip.
 * initCourseInfo gathers candidate paths from the installer's list, a course manifest or the
 * courses directory, and processCoursesFromList hands each recognised path to CourseFactory. All
 * state is static and shared: the table lookups find nothing until init has run, and the IT
 * content-type and title caches are filled as a side effect of the checks.
 */
package com.zenvinor.installer.course;

import com.zenvinor.courseid.CourseIdMapper;
import com.zenvinor.installer.module.up.ScpInformation;
import com.zenvinor.installer.module.up.SpcsfModifier;
import com.zenvinor.installer.panels.CourseSelectPanelSwingImpl;
import com.zenvinor.installer.util.InstallerHandler;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.SpcsfFile;
import com.zenvinor.installer.util.ZipUtils;
import com.zenvinor.installer.util.manifest.CourseManifestProcessor;
import com.zenvinor.io.course.CourseInfo;
import com.zenvinor.io.serialize.SerializePPDataInputStream;
import com.zenvinor.util.CurriculumInfoReader;
import com.zenvinor.util.SpcsfReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.xml.sax.SAXException;

public class CourseInformation {
    /**
     * IT, SF, E3, PAS and MNT are compared, ignoring case, with the content type read from a
     * course's SPCSF file by isITCourse and isSpecialCaseCourseType.
     */
    public static final String LEGACY_IT_CONTENT_TYPE = "IT"; //$NON-NLS-1$
    public static final String CLASSIC_CONTENT_TYPE = "SF"; //$NON-NLS-1$
    public static final String E3_CONTENT_TYPE = "E3"; //$NON-NLS-1$
    public static final String LOT_CONTENT_TYPE = "LOT"; //$NON-NLS-1$
    public static final String MSF_CONTENT_TYPE = "MSF"; //$NON-NLS-1$
    public static final String PASSIVE_CONTENT_TYPE = "PAS"; //$NON-NLS-1$
    public static final String MENTORING_ASSET_CONTENT_TYPE = "MNT"; //$NON-NLS-1$
    /**
     * Folder lookups try both spellings of the SPCSF directory because the file system may be
     * case-sensitive. The plain-zip lookup in getSpcsfReaderFromCourseZip uses only the upper-case
     * form.
     */
    public static final String SPCSF_DIR_UPPER = "SPCSF"; //$NON-NLS-1$
    public static final String SPCSF_DIR_LOWER = "spcsf"; //$NON-NLS-1$
    public static final String E3_METADATA_LOCATION = "metadata"; //$NON-NLS-1$
    /**
     * processCoursesFromList appends this to a folder's name when the folder has a metadata
     * directory, and tests the result as an E3 course ID.
     */
    public static final String E3_ENGLISH_COURSE_ID_SUFFIX = "_eng"; //$NON-NLS-1$
    public static final String INSTALL_INF = "install.inf"; //$NON-NLS-1$
    /**
     * Fallback folder under the target directory for code2lang.properties, used when the installer
     * directory has no copy.
     */
    public static final String CODE2LANG_FILE_LOCATION = "Web" + File.separator + "Content"; //$NON-NLS-1$ //$NON-NLS-2$
    public static final String CODE2LANG_FILE = "code2lang.properties"; //$NON-NLS-1$
    /**
     * Folder under the target directory that getContentFileDir checks first for the curriculum
     * content file.
     */
    public static final String CONTENT_FILE_LOCATION = "Web" + File.separator + "Content" + File.separator + "player"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    public static final String COURSES_DIRECTORY = "courses"; //$NON-NLS-1$
	 
    /**
     * Set at the start of init, so it reads true even when the content file could not be opened.
     */
    private static boolean initialized = false;
    private static CurriculumInfoReader cir = null;
    /**
     * Each table maps an upper-cased course ID to a value from the content file. init replaces the
     * tables wholesale, and moveFromOtherHash and moveFromOtherHashNoDonwnloadType add entries to
     * them later. itHash values are compared as suffix strings by isTestPrepCourse,
     * isFinalExamsCourse and isMOUSCertified.
     */
    private static Hashtable businessHash = new Hashtable(), simHash = new Hashtable(), itHash = new Hashtable();
    private static Hashtable ccaHash = new Hashtable(), knetHash = new Hashtable(), nlsHash = new Hashtable(), otherHash = new Hashtable(), tpfeHash = new Hashtable(), ekHash = new Hashtable(), ckHash = new Hashtable();
    private static Properties code2langProperties = new Properties();
    private static CourseIdMapper cim = new CourseIdMapper();
    /**
     * Caches filled by the first SPCSF read in isITCourse: upper-cased ID to content type, and
     * upper-cased ID to trimmed title. Later checks and getITCourseTitle read these caches instead
     * of reading the file again.
     */
    private static Hashtable itContentTypes = new Hashtable(), itCourseNames = new Hashtable();
    /**
     * Upper-cased IDs whose SPCSF file could not be loaded. isITCourse returns false at once for
     * these. Entries are appended without a duplicate check, so repeated failures add the same ID
     * again.
     */
    private static Vector itContentWithoutSPCSFFile = new Vector();
    /**
     * Courses found by initCourseInfo. It may hold nulls until getCoursesList filters them out.
     */
    protected static Vector coursesList = new Vector();
    protected static Vector coursesToInstall = new Vector();
    /**
     * True while initCourseInfo is running. It is cleared only at the end of
     * processCoursesFromList.
     */
    protected static boolean initializingCourseInfo = false;
	
    /**
     * Initializes all of the course lists from the skillsoftcontent.xml file and the code2lang.properties file to determine if courses are of a particular type
     *
     */
    public static void init() {
        // Marked before any reading, so a failed load still counts as initialised and leaves the
        // tables as they were.
        initialized = true;
        String contentFileDir = getContentFileDir();
        try {
            String zenviNorContentFileName = InstallerUtilities.getInstallerProperties().getProperty("SP6_CONTENT_FILE","skillsoftcontent.xml"); //$NON-NLS-1$ //$NON-NLS-2$
            Logger.logln("Creating CurriculumInfoReader with " + zenviNorContentFileName, true); //$NON-NLS-1$
            // When a custom XML was given on the command line, the reader is built from the file
            // name alone, wrapped in a StringBuffer, rather than from the content directory plus
            // the name.
            if (InstallerUtilities.getCommandLineCustomXML() != null)
            {
            	cir = new CurriculumInfoReader(new StringBuffer(zenviNorContentFileName));
            }
            else
            {
                cir = new CurriculumInfoReader(contentFileDir, zenviNorContentFileName);            	
            }

            // The tables come from static getters on CurriculumInfoReader, not from the cir
            // instance. Upper-casing the keys lets every lookup below match through
            // toUpperCase(Locale.ENGLISH), whatever case the file uses.
            businessHash = InstallerUtilities.forceUpperCaseKeys(CurriculumInfoReader.getBusinessHash());
            simHash = InstallerUtilities.forceUpperCaseKeys(CurriculumInfoReader.getSimHash());
            itHash = InstallerUtilities.forceUpperCaseKeys(CurriculumInfoReader.getItHash());
            ccaHash = InstallerUtilities.forceUpperCaseKeys(CurriculumInfoReader.getCCAHash());
            knetHash = InstallerUtilities.forceUpperCaseKeys(CurriculumInfoReader.getKNetHash());
            nlsHash = InstallerUtilities.forceUpperCaseKeys(CurriculumInfoReader.getNLSHash());
            otherHash = InstallerUtilities.forceUpperCaseKeys(CurriculumInfoReader.getOtherHash());
            tpfeHash = InstallerUtilities.forceUpperCaseKeys(CurriculumInfoReader.getTpfeHash());
            ekHash = InstallerUtilities.forceUpperCaseKeys(CurriculumInfoReader.getEkHash());
            ckHash = InstallerUtilities.forceUpperCaseKeys(CurriculumInfoReader.getCkHash());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The installer directory's copy wins. Otherwise the copy under the target directory's
        // Web/Content folder is used, whether or not it exists.
        String code2langFile = InstallerUtilities.getInstallerDir() + File.separator + CODE2LANG_FILE;

        if (!new File(code2langFile).exists())
            code2langFile = InstallerUtilities.getTargetDir() + File.separator + CODE2LANG_FILE_LOCATION + File.separator + CODE2LANG_FILE;

        // The mapper reads the language list from the chosen file, and the list is rendered before
        // it is stored in code2langProperties.
        cim.setLangFileName(code2langFile);
        code2langProperties = cim.listLanguageProperties();
        // Render the Code2Lang properties before using them.
        code2langProperties = InstallerUtilities.renderCode2LangProperties(code2langProperties);
    }

    /**
     * Returns a directory path ending in a separator. It picks the target's player folder when the
     * content file is already there, and otherwise the installer directory. Example: with target T
     * and the default name, T/Web/Content/player/ is returned only if that folder holds
     * skillsoftcontent.xml.
     */
    public static String getContentFileDir()
    {
        String zenviNorContentFile = InstallerUtilities.getInstallerPropertie("SP6_CONTENT_FILE","skillsoftcontent.xml"); //$NON-NLS-1$ //$NON-NLS-2$
        if (new File(InstallerUtilities.getTargetDir() + File.separator + CONTENT_FILE_LOCATION + File.separator + zenviNorContentFile).exists()) {
            return InstallerUtilities.getTargetDir() + File.separator + CONTENT_FILE_LOCATION + File.separator;            	
        } else {
            return  InstallerUtilities.getInstallerDir() + File.separator;        	
        }
    }

    public static boolean isInitialized(){
        return initialized; 
    }
	
    public static Properties getCode2langProperties() {
        return code2langProperties;

    }

    /**
     * The ID is set on the shared static mapper right before the language directory is read, so
     * these two calls must stay together.
     */
    public static String getCourseLang(String courseID) {
        cim.setCourseId(courseID.toUpperCase(Locale.ENGLISH));
        return cim.getLanguageDirectory();
    }

    /*
     * check if course string is in the course lists
     */
    public static boolean isSkillSimCourse(String coursePath){
        return simHash.containsKey(coursePath.toUpperCase(Locale.ENGLISH));
    }

    public static boolean isBusinessCourse(String coursePath){
        return businessHash.containsKey(coursePath.toUpperCase(Locale.ENGLISH));
    }

    public static boolean isCCACourse(String coursePath){
        return ccaHash.containsKey(coursePath.toUpperCase(Locale.ENGLISH));
    }
	
    /**
     * An ID counts as NETg when it is in either the NLS table or the KNet table.
     */
    public static boolean isNETgCourse(String coursePath){
        return isNLSCourse(coursePath) || isKNetCourse(coursePath);
    }
    
    public static boolean isKNetCourse(String coursePath) {
        return knetHash.containsKey(coursePath.toUpperCase(Locale.ENGLISH));
    }

    public static boolean isNLSCourse(String coursePath) {
        return nlsHash.containsKey(coursePath.toUpperCase(Locale.ENGLISH));
    }

    public static boolean isOtherCourse(String coursePath) {
        return otherHash.containsKey(coursePath.toUpperCase(Locale.ENGLISH));
    }
	/**
	 * True only for IDs in itHash whose SPCSF content type is IT. See isITCourse for the caching
	 * that decides this.
	 */
	public static boolean isLegacyITCourse(String coursePath, String courseID){
		return isITCourse(coursePath, courseID, LEGACY_IT_CONTENT_TYPE);		
	}
	
	public static boolean isClassicCourse(String coursePath, String courseID){
		return isITCourse(coursePath, courseID, CLASSIC_CONTENT_TYPE);		
	}
	
  /**
   * Decided by the EK table alone; coursePath is not consulted. isCKCourse below works the same
   * way.
   */
  public static boolean isEKCourse(String coursePath, String courseID){
    return ekHash.containsKey(courseID.toUpperCase(Locale.ENGLISH));
  }

  public static boolean isCKCourse(String coursePath, String courseID){
    return ckHash.containsKey(courseID.toUpperCase(Locale.ENGLISH));
  }

  /**
   * A forced LOT type in the SCP manifest wins. Otherwise the lower-cased path must contain _lot_,
   * _msf_ or _scorm_, and then the SPCSF launch must point at ghost.html or the download type must
   * be the LOT or E3 SCP type. Example: .../abc_lot_01 whose SPCSF launch is player/ghost.html
   * gives true.
   */
  public static boolean isLOTCourse(String coursePath, String courseID){
		boolean retVal = false;
		if (isForceLOT(courseID)){
			retVal = true;
		} else {
			if (coursePath.toLowerCase().indexOf("_lot_") != -1 || coursePath.toLowerCase().indexOf("_msf_") != -1 || coursePath.toLowerCase().indexOf("_scorm_") != -1) {
				if (coursePlaysWithGhost(coursePath,courseID)){
					retVal = true;
				} else {
					if (isCorrectDownloadType(SpcsfModifier.LOT_SCP_DOWNLOAD_TYPE, coursePath, courseID) || isCorrectDownloadType(SpcsfModifier.E3_SCP_DOWNLOAD_TYPE, coursePath, courseID)) {
						retVal = true;
					}
				}
			}
		}
		return retVal;
	}
	
	/**
	 * True when the SPCSF content type is PAS, ignoring case.
	 */
	public static boolean isPassiveCourse(String coursePath, String courseID){
		return isSpecialCaseCourseType(courseID, coursePath, PASSIVE_CONTENT_TYPE, "_pc_");

	}

	/**
	 * Reads the SPCSF file again on every call, with no caching. A missing file in a zip appends
	 * the ID to itContentWithoutSPCSFFile each time.
	 */
	private static boolean isSpecialCaseCourseType(String courseID, String coursePath,
			String contentType, String IDsuffix) {
    	SpcsfReader spcsfReader = getSpcsfReader(coursePath, courseID);
    	if (null != spcsfReader){
    		String type = spcsfReader.getContentType();
    		if (null != type && type.equalsIgnoreCase(contentType)){
    			return true;
    		}
    	}
		return false;
	}
	
	public static boolean isMentoringAssetCourse(String coursePath, String courseID){
		return isSpecialCaseCourseType(courseID, coursePath, MENTORING_ASSET_CONTENT_TYPE, "mnt");
	}

	 
	/**
	 * True when the SPCSF content type is LLC, ignoring case. isExpertLiveClass below does the
	 * same for ELC.
	 */
	public static boolean isLiveLearningCourse(String coursePath, String courseID){
	    	SpcsfReader spcsfReader = getSpcsfReader(coursePath, courseID);
	    	if (null != spcsfReader){
	    		String type = spcsfReader.getContentType();
	    		if (null != type && type.equalsIgnoreCase("LLC")){
	    			return true;
	    		}
	    	}
	    	return false;		
	 }	
	
    public static boolean isExpertLiveClass(String coursePath, String courseID){
	    	SpcsfReader spcsfReader = getSpcsfReader(coursePath, courseID);
	    	if (null != spcsfReader){
	    		String type = spcsfReader.getContentType();
	    		if (null != type && type.equalsIgnoreCase("ELC")){
	    			return true;
	    		}
	    	}
	    	return false;		
	 }
	
	/**
	 * Needs an itHash entry and a matching SPCSF type, unless the SCP manifest forces E3. The
	 * forced case needs neither, so no title is cached for it.
	 */
	public static boolean isE3Course(String coursePath, String courseID){
		// The SPCSF content type may be either "E3" or the E3 SCP download type.
		boolean e3CourseFlag = isITCourse(coursePath, courseID, new String[] {E3_CONTENT_TYPE, SpcsfModifier.E3_SCP_DOWNLOAD_TYPE});

		if (isForceE3(courseID)){
			e3CourseFlag = true;
		}
		
		return e3CourseFlag;
	}

  /**
   * For a zip, finds a matching key in the prefix's table. For a folder, takes the SPCSF file
   * name. For any other path, returns an empty string.
   */
  public static String reAssignNETgCourseID(String coursePath,
                                            String courseID,
                                            String coursePrefix) {
		if (isCourseZipFile(coursePath)) {
      return getCourseZipName(courseID, coursePrefix);
    }
		if (isCourseFolder(coursePath)) {
      return getSpcsfFileNameFromCourseFolder(coursePath, courseID);
    }
		return "";
  }    

	/**
	 * Searches the lower-case spcsf folder first and the upper-case one only if the first yields
	 * nothing, returning the first .xml name with its extension removed. Example: spcsf/abc123.xml
	 * gives abc123.
	 */
	private static String getSpcsfFileNameFromCourseFolder(String coursePath, String courseID) {
		String spcsfNameFromDir = "";
		String xml_suffix = ".xml";
		// Keeps only regular files, so subdirectories named *.xml are skipped.
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return new File(dir, name).isFile();
			}
        };
		
		String spcsfDirName1 = coursePath + File.separator + SPCSF_DIR_LOWER;
		File dir = new File(spcsfDirName1);
		if (dir.exists()){
			String[] files = dir.list(filter);
			if (null!=files){
				for (int i=0;i<files.length;i++){
					String itemName = dir.getPath() + File.separator + files[i];
	        		File item = new File(itemName);
	        		
					// take the first .xml file found in the SPCSF directory
	                if (files[i].toLowerCase().endsWith(xml_suffix) && item.isFile()) {
	                	if (files[i].indexOf(courseID)!=1) {
	                		spcsfNameFromDir = files[i].substring(0,files[i].indexOf(xml_suffix));
	                		break;
	                	}
				    }
				}
			}
		}

		// Only a non-blank name from the first folder ends the search early.
		if (spcsfNameFromDir != null && spcsfNameFromDir.trim().length() > 0) {
			return spcsfNameFromDir;
		}
		
		String spcsfDirName2 = coursePath + File.separator + SPCSF_DIR_UPPER;
		dir = new File(spcsfDirName2);
		if (dir.exists()){
			String[] files = dir.list(filter);
			if (null!=files){
				for (int i=0;i<files.length;i++){
					String itemName = dir.getPath() + File.separator + files[i];
	        		File item = new File(itemName);
					// take the first .xml file found in the SPCSF directory
	                if (files[i].toLowerCase().endsWith(xml_suffix) && item.isFile()) {
	                	if (files[i].indexOf(courseID)!=1) {
	                	    return files[i].substring(0,files[i].indexOf(xml_suffix));
	                	}
				    }
				}
			}
		}
		
		return spcsfNameFromDir;
	}    

	/**
	 * Returns the first key, lower-cased, in the KNet or NLS table that contains the ID ignoring
	 * case. Hashtable order is unspecified, so when several keys match, the one chosen can vary.
	 * Example: ID abc and key NETG_ABC_01 give netg_abc_01.
	 */
	private static String getCourseZipName(String courseID, String coursePrefix) {
		Enumeration e = null;
		 if (coursePrefix.equalsIgnoreCase("NETGKNET")) {
	        e = knetHash.keys();
		 } else if (coursePrefix.equalsIgnoreCase("NETGNLS")) {
	        e = nlsHash.keys();
		 }
	     while(e.hasMoreElements()) {
	     	 String nextCourse = (String)e.nextElement();
	         String lowerNextCourse = nextCourse.toLowerCase();
	         if (lowerNextCourse.indexOf(courseID.toLowerCase()) != -1) {
	         	return lowerNextCourse;
	         } 
	     }
	     return "";
	}


	/**
	 * Compares the itHash value stored for the ID with _ss_tp, ignoring case. moveFromOtherHash
	 * may replace that value with a tpfeHash entry.
	 */
	public static boolean isTestPrepCourse(String courseID) {
		boolean testPrepCourseFlag = false;

		if (null != itHash){
			Object suffix = itHash.get(courseID.toUpperCase(Locale.ENGLISH));
			if(suffix.toString().equalsIgnoreCase("_ss_tp")) {
				testPrepCourseFlag = true;
			}	
		}
		return testPrepCourseFlag;
	}

	/**
	 * Same lookup as isTestPrepCourse, but the value must be _ss_fe.
	 */
	public static boolean isFinalExamsCourse(String courseID) {
		boolean finalExamsCourseFlag = false;

		if (null != itHash){
			Object suffix = itHash.get(courseID.toUpperCase(Locale.ENGLISH));
			if(suffix.toString().equalsIgnoreCase("_ss_fe")) {
				finalExamsCourseFlag = true;
			}	
		}
		return finalExamsCourseFlag;
	}

    /**
     * Lets other code see whether course discovery is still in progress.
     */
    public static boolean isInitializingCourseInfo() {
        return initializingCourseInfo;
    }
	
    /*
     * This method checks to see if the given course matches against the given course string types 
     * If the IT course does not contain spcsf file, it is deducted to be a non IT course
     */
    private static boolean isITCourse(String coursePath, String courseID, String contentType){
    	return isITCourse(coursePath, courseID, new String[] {contentType});
   	
    }
	
    /**
     * Returns false at once for IDs known to lack an SPCSF file, IDs not in itHash, and paths that
     * are neither a folder nor a .zip file. Any exception also yields false. Example:
     * isLegacyITCourse on an ID whose SPCSF says SF caches SF and returns false, and a following
     * isClassicCourse answers true from the cache without reading the file again.
     */
    private static boolean isITCourse(String coursePath, String courseID, String[] contentTypes){
        if (itContentWithoutSPCSFFile.contains(courseID.toUpperCase(Locale.ENGLISH))){
            return false;
        }
        try {
            if (itHash.containsKey(courseID.toUpperCase(Locale.ENGLISH))) {
                String contentType = "";
                if (isCourseFolder(coursePath) || isCourseZipFile(coursePath)){
                	if (!itContentTypes.containsKey(courseID.toUpperCase(Locale.ENGLISH))){
                		SpcsfReader spcsfReader  = getSpcsfReader(coursePath, courseID);
                		// Nothing is cached here, so a later call reads again unless the reader
                		// lookup recorded the ID as lacking an SPCSF file.
                		if (null == spcsfReader){
                			return false;
                		}else{
                			contentType = spcsfReader.getContentType();
                			// The cached type, and the title used by getITCourseTitle, are stored
                			// before the match, so they survive whichever type was asked for.
                			itContentTypes.put(courseID.toUpperCase(Locale.ENGLISH), contentType);
                			itCourseNames.put(courseID.toUpperCase(Locale.ENGLISH), spcsfReader.getTitle().trim());
                		}
                		for(int i=0;i < contentTypes.length;i++){
                			if(contentType.equalsIgnoreCase(contentTypes[i])){
                				return true;
                			}
                		}
                		return false;
                	}
                	else{
                		// Once cached, the answer follows the cache. updateItContentType can
                		// therefore change later results without the file changing.
                		contentType = (String) itContentTypes.get(courseID.toUpperCase(Locale.ENGLISH));
                		for(int i=0;i < contentTypes.length;i++){
                			if(contentType.equalsIgnoreCase(contentTypes[i])){
                				return true;
                			}
                		}
                		return false;		
                	}
                }
                return false;
            }
            return false;	
        }catch(Exception e){return false;}
    }

    /**
     * Only replaces a type already cached. An ID that has not been read yet is ignored, and its
     * first read will still come from the SPCSF file.
     */
    public static void updateItContentType(String courseID, String type) {
        String contentID = courseID.toUpperCase(Locale.ENGLISH);
        if (itContentTypes.containsKey(contentID))
            itContentTypes.put(contentID, type);
    }

    /**
     * Requires a .zip ending, ignoring case, and an existing regular file. A directory named x.zip
     * is not a zip course.
     */
    public static boolean isCourseZipFile(String coursePath) {
    	File f = new File(coursePath);
        return (coursePath.toLowerCase().endsWith(".zip") && f.isFile());
    }
    
    public static boolean isCourseFolder(String coursePath) {
    	File f = new File(coursePath);
        return (f.isDirectory());
    }
    
    /**
     * Zips are routed by table: IDs in the CCA table read a nested courseID/courseID_top.zip, IDs
     * in the KNet table read a _top.zip found by name, and all others read SPCSF/<id>.xml
     * directly. CCA is tested first. Folders use the directory search. Any other path gives null.
     */
    public static SpcsfReader getSpcsfReader(String coursePath, String courseID) {
    	
    	if (isCourseZipFile(coursePath)){
    		if (isCCACourse(courseID))
    			return getSpcsfReaderFromCCAZip(coursePath, courseID);
            else if (isKNetCourse(courseID))
                return getSpcsfReaderFromKNETZip(coursePath, courseID);
    		else
    			return getSpcsfReaderFromCourseZip(coursePath, courseID);
    	}
    	if (isCourseFolder(coursePath)){
    		return getSpcsfReaderFromCourseDir(coursePath, courseID);
    	}
    	
    	return null;
    }
    
    private static SpcsfReader getSpcsfReaderFromCourseZip(String coursePath, String courseID) {
    	
    	// The entry path is joined with File.separator. A missing entry records the ID as lacking
    	// an SPCSF file and logs the miss.
    	InputStream is = ZipUtils.getInputSteamForFileFromZip(coursePath,SPCSF_DIR_UPPER + File.separator + courseID + ".xml");
		if (is == null) {
				itContentWithoutSPCSFFile.addElement(courseID.toUpperCase(Locale.ENGLISH));
				Logger.logln("Could not load " + courseID + ".xml from " + coursePath);
				return(null);
		}
		return (new SpcsfReader(is, new InstallerHandler()));
    }

    /**
     * Returns the lower-cased name of the first entry containing <id>_top.zip, or an empty string
     * when none matches or the zip cannot be read. Example: entry ABC/ABC_top.zip with ID abc
     * gives abc/abc_top.zip.
     */
    private static String getTopZipFileName(String coursePath, String courseID){
        String retVal = "";
        try{
            ZipFile zip = new ZipFile(coursePath);
            Enumeration e = zip.entries();
            ZipEntry entry = null;
            while(e.hasMoreElements()){
                entry = (ZipEntry)e.nextElement();
                String name = entry.getName().toLowerCase();
                if (name.indexOf(courseID.toLowerCase() + "_top.zip") != -1){
                    retVal = name;
                    break;
                }
            }
            zip.close();
        }
        catch (IOException e){
            Logger.logln(e.toString());
        }
        return retVal;
    }

	/**
	 * Opens courseID/courseID_top.zip inside the course zip, then streams its entries and accepts
	 * spcsf/<id>.xml with or without a leading slash. Names are normalised and compared ignoring
	 * case.
	 */
	private static SpcsfReader getSpcsfReaderFromCCAZip(String coursePath,
            String courseID) {
        // get extract course_top.zip from the outer zip
        InputStream is = ZipUtils.getInputSteamForFileFromZip(coursePath,
                        courseID + '/' + courseID + "_top.zip");
        
        if (is == null) {
                itContentWithoutSPCSFFile.addElement(courseID.toUpperCase(Locale.ENGLISH));
                Logger.logln("Could not load " + courseID + "/" + courseID + "_top.zip" + " from " + coursePath);
                return(null);
        }
        
        // look for SPCSF file in the top.zip
        ZipInputStream in = new ZipInputStream(is);
        String spcsfFile = InstallerUtilities.normalizeZipPath("spcsf/"+courseID+".xml");
        String spcsfFile1 = InstallerUtilities.normalizeZipPath("/spcsf/"+courseID+".xml");
        
        try {
	        ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				try {
				    String entryName = InstallerUtilities.normalizeZipPath(entry.getName());
				    if ((spcsfFile.equalsIgnoreCase(entryName) ||
				            spcsfFile1.equalsIgnoreCase(entryName))) {
				        // read the SPCSF entry into memory before parsing it
				        byte[] entryByteArray = readZipEntry(in);
				        InputStream entryInputStream = new ByteArrayInputStream(entryByteArray);
				        return (new SpcsfReader(entryInputStream, new InstallerHandler()));
				    }
				}
				finally{
					// Closes each entry whether or not it matched, including on the return path.
					in.closeEntry();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			try {
				in.close();
			} catch (IOException e) {
			    // A close failure whose message mentions invalid CRC is not printed. Other close
			    // failures are printed.
			    if(e.getMessage().indexOf("invalid CRC") < 0){
			        e.printStackTrace();
			    }
			}
		}
		
		// Reached when no entry matched or reading failed. The ID is recorded as lacking an SPCSF
		// file.
		itContentWithoutSPCSFFile.addElement(courseID.toUpperCase(Locale.ENGLISH));
		Logger.logln("Could not load " + spcsfFile + " from " + courseID + "/" + courseID + "_top.zip" + " in " + coursePath);
        return(null);
    }
    
    /**
     * Like the CCA reader, but the nested zip is located by scanning entry names with
     * getTopZipFileName. Only spcsf/<id>.xml without a leading slash is accepted.
     */
    private static SpcsfReader getSpcsfReaderFromKNETZip(String coursePath,
                                                         String courseID) {
        String topZipFileName = "";
        // get extract course_top.zip
        topZipFileName = getTopZipFileName(coursePath, courseID);
        
    	InputStream is = ZipUtils.getInputSteamForFileFromZip(coursePath,topZipFileName);
        
        if (is == null) {
                itContentWithoutSPCSFFile.addElement(courseID.toUpperCase(Locale.ENGLISH));
                Logger.logln("Could not load " + topZipFileName + " from KNET course zip " + coursePath);
                return(null);
        }
        
        // look for SPCSF file in the top.zip
        ZipInputStream in = new ZipInputStream(is);
        String spcsfFile = InstallerUtilities.normalizeZipPath("spcsf/" + courseID+".xml");
        
        try {
	        ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				try {
				    String entryName = InstallerUtilities.normalizeZipPath(entry.getName());
				    if (spcsfFile.equalsIgnoreCase(entryName)) {
				        // read the SPCSF entry into memory before parsing it
				        byte[] entryByteArray = readZipEntry(in);
				        InputStream entryInputStream = new ByteArrayInputStream(entryByteArray);
				        return (new SpcsfReader(entryInputStream, new InstallerHandler()));
				    }
				}
				finally{
					in.closeEntry();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		itContentWithoutSPCSFFile.addElement(courseID.toUpperCase(Locale.ENGLISH));
		Logger.logln("Could not load " + spcsfFile + " from KNET course zip " + topZipFileName + " in " + coursePath);
        return(null);
    }
    
    /**
     * Copies the current entry in 1024-byte chunks. ZipInputStream.read returns -1 at the end of
     * the current entry, so only that entry's bytes are returned.
     */
    private static byte[] readZipEntry(ZipInputStream zin) throws IOException{
        byte[] zipData = new byte[1024];
        int count;
                
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        while((count=zin.read(zipData, 0, zipData.length)) != -1){
            bout.write(zipData, 0, count);
        }        
        return bout.toByteArray();        
    }
    
    /**
     * Tries the exact SPCSF/<id>.xml, then spcsf/<id>.xml. After that it falls back to the first
     * .xml file in one SPCSF folder, preferring lower case there, which is the reverse of the
     * exact lookup. Returns null when nothing is found.
     */
    private static SpcsfReader getSpcsfReaderFromCourseDir(String coursePath, String courseID) {
    	
    	File spcsfFile1 = new File(coursePath + File.separator + SPCSF_DIR_UPPER + File.separator + courseID + ".xml");
    	File spcsfFile2 = new File(coursePath + File.separator + SPCSF_DIR_LOWER + File.separator + courseID + ".xml");
    	if (spcsfFile1.isFile())
    		return (new SpcsfReader(spcsfFile1.getPath(), new InstallerHandler()));
    	if (spcsfFile2.isFile())
    		return (new SpcsfReader(spcsfFile2.getPath(), new InstallerHandler()));
    	
    	// The file could not be found in the correct directories by that same name.
    	// There is a chance it could be named differently. Search directories and return any
    	// file ending in .xml
    	File dir = new File(coursePath);
    	FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return new File(dir, name).isFile();
			}
        };
    	String[] files = null;
    	
    	String spcsfDirName2 = coursePath + File.separator + SPCSF_DIR_LOWER;
    	File spcsfDir2 = new File(spcsfDirName2);
    	String spcsfDirName1 = coursePath + File.separator + SPCSF_DIR_UPPER;
    	File spcsfDir1 = new File(spcsfDirName1);
    	
    	// Only one folder is listed, the lower-case one if it exists, so files in the upper-case
    	// folder are not considered whenever both exist.
    	if (spcsfDir2.exists())
    		files = spcsfDir2.list(filter);
    	else {
    		if(spcsfDir1.exists())
    			files = spcsfDir1.list(filter);
    	}
    	String fileName = "";
    	String spcsfDir = "";
    	if (null!=files){
	        for (int i=0;i<files.length;i++){
	    				// The folder chosen inside the loop is the same one that was listed above,
	    				// so fileName points at the listed file.
	    				if (spcsfDir2.exists()) {
	    					fileName = spcsfDir2.getPath() + File.separator + files[i];
	    					spcsfDir = spcsfDirName2;
	    				}
	    				else {
	    					fileName = spcsfDir1.getPath() + File.separator + files[i];
	    					spcsfDir = spcsfDirName1;
	    				}
	            		File spcsfFile = new File(fileName);
		                if (files[i].toLowerCase().endsWith(".xml") && spcsfFile.isFile() && files[i].indexOf(courseID)!=1) {
		                	
		                    File xmlFile = new File(spcsfDir + File.separator + files[i]);	
		                    
		        	    	if (xmlFile.isFile())
		        	    		return(new SpcsfReader(xmlFile.getPath(), new InstallerHandler()));
		            		else{
		            			itContentWithoutSPCSFFile.addElement(courseID.toUpperCase(Locale.ENGLISH));
		            			Logger.logln("The file " + courseID + ".xml is not present in the course " + coursePath);
		            		}
				    }
			}
        }
		return null;    		
    }
    
    /**
     * True only when the itHash value for the ID is exactly 1.
     */
    public static boolean isMOUSCertified(String courseID) {
        String suffix = (String)itHash.get(courseID.toUpperCase(Locale.ENGLISH));
        if (suffix.equals("1")) {
            return true;
        }
        return false;
    }
    
    /*
     * helper method to get the courseName from different hash lists based on the path of a given course
     */
    public static String getCourseTitle(String coursePath, String courseID){
	if (isLegacyITCourse(coursePath, courseID) || isE3Course(coursePath, courseID) || isClassicCourse(coursePath, courseID))
		return getITCourseTitle(courseID);
	if (isLOTCourse(coursePath, courseID))
		return getLOTCourseTitle(coursePath, courseID);
	if (isBusinessCourse(courseID) || isSkillSimCourse(courseID))
		return getBusinessOrSimCourseTitle(coursePath);
	if (isCCACourse(courseID))
		return getCCACourseTitle(coursePath, courseID);
	if (isEKCourse(coursePath, courseID))
		return getEKCourseTitle(coursePath, courseID);

	if (isCKCourse(coursePath, courseID))
		return getCKCourseTitle(coursePath, courseID);

	if (isNETgCourse(courseID))
		return getNETgCourseTitle(coursePath, courseID);
	return InstallerUtilities.getInstallerProperties().getProperty("NoCourseTitleFound","no title found"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Returns the trimmed SPCSF title, or a configured fallback text when no SPCSF file is found.
     */
    public static String getEKCourseTitle(String coursePath, String courseID) {
        SpcsfReader spcsfReader = getSpcsfReader(coursePath, courseID);
        if (null != spcsfReader)
            return ((spcsfReader.getTitle()).trim());
        return InstallerUtilities.getInstallerProperties().getProperty("NoCcaCourseTitleFound","EK course - no title found"); //$NON-NLS-1$ //$NON-NLS-2$
    }

  public static String getCKCourseTitle(String coursePath, String courseID) {
            SpcsfReader spcsfReader = getSpcsfReader(coursePath, courseID);
            if (null != spcsfReader)
                return ((spcsfReader.getTitle()).trim());
            return InstallerUtilities.getInstallerProperties().getProperty("NoCcaCourseTitleFound","CK course - no title found"); //$NON-NLS-1$ //$NON-NLS-2$
          }

    /**
     * Reads courinfo.ssm from a zip, or from output/out8x6 inside a folder, and deserialises it
     * into a CourseInfo to take its title. On a missing file or any failure, it returns the
     * default: empty in SCT mode, otherwise a configured message. The stream is closed in every
     * case.
     */
    public static String getBusinessOrSimCourseTitle(String coursePath) {
        String fileName = (InstallerUtilities.isSctMode()) ? "" : InstallerUtilities.getInstallerProperties().getProperty("NoBusinessSimTitleFound","Business or Sim course - no title found"); //$NON-NLS-1$ //$NON-NLS-2$
        CourseInfo cinfo = new CourseInfo();
        InputStream is = null;
        try {
            if (isCourseZipFile(coursePath))
                is = ZipUtils.getInputSteamForFileFromZip(coursePath, "courinfo.ssm"); //$NON-NLS-1$
            else
                is = new FileInputStream(coursePath + File.separator + "output" + File.separator + "out8x6" + File.separator + "courinfo.ssm"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            if (is == null)
                return fileName;

            SerializePPDataInputStream sppInputStream = new SerializePPDataInputStream(is);
            cinfo.readObject(sppInputStream);
            fileName = cinfo.getTitle();
        } catch (FileNotFoundException e) {
            Logger.logln("courinfo.ssm file not found for "+coursePath, true); //$NON-NLS-1$
        } catch (IOException e) {
            Logger.logln("IO error when getting courinfo.ssm file for "+coursePath, true); //$NON-NLS-1$
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        return fileName;
    }
    /**
     * Same lookup and defaults as getBusinessOrSimCourseTitle, but returns the course ID from
     * courinfo.ssm. On failure the default is still the no-title message.
     */
    public static String getBusinessOrSimCourseID(String coursePath) {
        String fileName = (InstallerUtilities.isSctMode()) ? "" : InstallerUtilities.getInstallerProperties().getProperty("NoBusinessSimTitleFound","Business or Sim course - no title found"); //$NON-NLS-1$ //$NON-NLS-2$
        CourseInfo cinfo = new CourseInfo();
        InputStream is = null;
        try {
            if (isCourseZipFile(coursePath))
                is = ZipUtils.getInputSteamForFileFromZip(coursePath, "courinfo.ssm"); //$NON-NLS-1$
            else
                is = new FileInputStream(coursePath + File.separator + "output" + File.separator + "out8x6" + File.separator + "courinfo.ssm"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            if (is == null)
                return fileName;

            SerializePPDataInputStream sppInputStream = new SerializePPDataInputStream(is);
            cinfo.readObject(sppInputStream);
            fileName = cinfo.getCourseId();
        } catch (FileNotFoundException e) {
            Logger.logln("courinfo.ssm file not found for "+coursePath, true); //$NON-NLS-1$
        } catch (IOException e) {
            Logger.logln("IO error when getting courinfo.ssm file for "+coursePath, true); //$NON-NLS-1$
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        return fileName;
    }
	
	
    /**
     * Reads only the cache filled by isITCourse. A course never passed through that check, or one
     * with an empty title, gets the configured fallback.
     */
    public static String getITCourseTitle(String courseID){
        String itCourseTitle = InstallerUtilities.getInstallerProperties().getProperty("NoItCourseTitleFound","IT course - no title found"); //$NON-NLS-1$ //$NON-NLS-2$
        String courseIdUpper = courseID.toUpperCase(Locale.ENGLISH);
        // Overwrites the default set above. A null from the cache is handled on the next line.
        itCourseTitle = (String)itCourseNames.get(courseIdUpper);
        if (itCourseTitle == null || itCourseTitle.equals(""))
	        itCourseTitle = InstallerUtilities.getInstallerProperties().getProperty("NoItCourseTitleFound","IT course - no title found"); //$NON-NLS-1$ //$NON-NLS-2$
        return itCourseTitle;
    }

	public static String getLOTCourseTitle(String coursePath, String courseID){
	    	SpcsfReader spcsfReader  = getSpcsfReader(coursePath, courseID);
	    	if (null != spcsfReader)
	    		return ((spcsfReader.getTitle()).trim());
	    	return InstallerUtilities.getInstallerProperties().getProperty("NoLotCourseTitleFound","LOT course - no title found"); //$NON-NLS-1$ //$NON-NLS-2$
	}

    /**
     * Returns the trimmed SPCSF title, or the installer's NoCourseTitleFound entry, which is given
     * no default here.
     */
    static public String getCCACourseTitle(String coursePath, String courseID) {
        SpcsfReader spcsfReader  = getSpcsfReader(coursePath, courseID);
    	if (null != spcsfReader)
    		return ((spcsfReader.getTitle()).trim());
    	return InstallerUtilities.getInstallerProperties().getProperty("NoCourseTitleFound"); //$NON-NLS-1$
    }	
	
    public static String getNETgCourseTitle(String coursePath, String courseID){
	    SpcsfReader spcsfReader  = getSpcsfReader(coursePath, courseID);
	    if (null != spcsfReader)
	    	return ((spcsfReader.getTitle()).trim());
	    return InstallerUtilities.getInstallerProperties().getProperty("NoNETgCourseTitleFound","NETg course - no title found"); //$NON-NLS-1$ //$NON-NLS-2$
    }
	
    /**
     * Tests only for existence, so a plain file named metadata also counts.
     */
    public static boolean metadataDirExists(String coursePath) {
    	File f = new File(coursePath + File.separator + E3_METADATA_LOCATION);
    	return f.exists();
    }
    
    /*
     * Determines if a given course path and course ID is indeed a course or not
     */
    public static boolean isCourse(String coursePath, String courseID){
        return isLegacyITCourse(coursePath, courseID) || isClassicCourse(coursePath, courseID) || isE3Course(coursePath, courseID) || isBusinessCourse(courseID) ||
                      isCCACourse(courseID) || isSkillSimCourse(courseID) || isLOTCourse(coursePath, courseID) ||
                      isPassiveCourse(coursePath, courseID) || isMentoringAssetCourse(coursePath, courseID) ||
                      isNETgCourse(courseID) || isLiveLearningCourse(coursePath, courseID) || isExpertLiveClass(coursePath, courseID) || isOtherCourse(courseID) || isCKCourse(coursePath, courseID);
    }    
    
    /**
     * Writes a version file with version information
     * @param versionFile the file to write
     */
    public static void writeVersionFile(File versionFile) {
        try {
            RandomAccessFile raf = new RandomAccessFile(versionFile, "rw"); //$NON-NLS-1$
            raf.writeBytes("COURSE_VERSION=1.0.0"); //$NON-NLS-1$
            raf.close();
        } catch (IOException e) {
            Logger.logln("Problem writing "+versionFile.toString(), true); //$NON-NLS-1$
            Logger.logError(e);
        }
    }
    
    /**
     * determines whether the course in the path passed in is a classic or E3 course
     * @param coursePath the course directory
     */
    public static boolean isClassicOrE3Course(String coursePath) {
    	File f = new File(coursePath + File.separator + INSTALL_INF);
    	if (f.exists() && f.isFile())
    		return true;
    	if (metadataDirExists(coursePath)){
    		return true;
    	}
    	return false;
    }
    
    /**
     * Checks the aicc subfolder first, and the course folder itself only when the subfolder has no
     * .crs file. The suffix match is case-sensitive.
     */
    public static boolean isGenericAiccCourse(String coursePath){
    	boolean genericAICC = false;
    	File dirOne = new File(coursePath,"aicc");
    	if(dirOne.isDirectory()){
	    	genericAICC = isCRSPresent(genericAICC, dirOne);
    	}
    	if (!genericAICC){
	    	File dirTwo = new File(coursePath);
	    	if(dirTwo.isDirectory())
		        genericAICC = isCRSPresent(genericAICC, dirTwo);	    		
    	}
    	return genericAICC;
    }

	/**
	 * Returns true when the directory lists any .crs file, and otherwise returns the flag passed
	 * in unchanged. Callers check isDirectory first, because list gives null for a non-directory.
	 */
	private static boolean isCRSPresent(boolean genericAICC, File dirOne) {
		String[] files = dirOne.list(new FilenameFilter(){
            public boolean accept(File dir, String name) {
        		return (name.endsWith(".crs"));
        	}
        });
        
        if (files.length>0){
        	genericAICC=true;
        }
        	
		return genericAICC;
	}
    
    /*
     * iterate through the different hashes to retrieve the current course list
     */
    public static void initCourseInfo() {
        initCourseInfo(null);
    }
    
    /**
     * Candidate sources, in order: the installer's explicit course list; else the course manifest,
     * whose courses replace coursesList; else, when the manifest is missing or fails to parse, a
     * scan of the courses directory.
     */
    public static void initCourseInfo(CourseSelectPanelSwingImpl loadPanelPanel) {
        boolean manifestIsPresent = false;
        // This flag stays set if the manifest path succeeds or an early return below is taken,
        // because only processCoursesFromList clears it.
        initializingCourseInfo = true;
        CourseManifestProcessor cmp = null;
        coursesList.removeAllElements();
        ArrayList courseDirs = InstallerUtilities.getCoursesList();
        if (courseDirs != null) {
            processCoursesFromList(courseDirs, loadPanelPanel);
        } else {
            try {
                cmp = new CourseManifestProcessor();
                // Set only after the processor was built, so SAX and IO failures fall through to
                // the directory scan below, just like a missing manifest.
                manifestIsPresent = true;
                InstallerUtilities.setManifestProcessor(cmp);
                coursesList = cmp.getCourses();
            }
            catch (FileNotFoundException e) {
                Logger.logln("Course manifest file is not present");
                Logger.logln("Proceeeding with directory search to locate courses ...");
            }	
            catch (SAXException e) {
                Logger.logln("SAX Exception encountered while processing the course manifest file");
                Logger.logln("Courses will be processed from the first media source only");
                e.printStackTrace();
            }
            catch (IOException e) {
                Logger.logln("IOException encountered while processing the manifest file");
                Logger.logln("Courses will be processed from the first media source only");
            }

            if (!manifestIsPresent) {
                String[] coursesToExamine = null;
                // A configured courses directory that does not resolve ends discovery with
                // coursesList left empty.
                File coursesDir = getCoursesDirectory();
                if (coursesDir == null)
                    return;
		        coursesToExamine = coursesDir.list();
		        if (coursesToExamine == null)
		            return;
                ArrayList courses = new ArrayList();
		        for (int i=0;i<coursesToExamine.length;i++){
                    // Every entry, file or folder, becomes a candidate path. The classification
                    // below sorts out which ones are courses.
                    String coursePath = coursesDir.getPath() + File.separator + coursesToExamine[i];
                    courses.add(coursePath);
                }
                processCoursesFromList(courses, loadPanelPanel);
            }
        }
    }

    /**
     * For each path, the last segment is taken as the ID and checked in turn as a zip, an E3
     * folder with metadata, or any other course. Paths still unmatched, including unrecognised
     * zips and metadata folders, are then checked for generic AICC. Example: .../abc123 holding a
     * metadata folder is tried as E3 course abc123_eng. An exception ends the loop for the
     * remaining paths, but the flag is still cleared.
     */
    public static void processCoursesFromList(ArrayList<String> arrayOfPaths, CourseSelectPanelSwingImpl loadPanelPanel) {
        try {

            for (int i=0; i<arrayOfPaths.size();i++) {
                // The panel receives the zero-based index and the total for its progress text.
                if (loadPanelPanel != null)
                    loadPanelPanel.updateLoadingMessage(i , arrayOfPaths.size());
                String coursePath = arrayOfPaths.get(i);
                String slashPath = coursePath;
                // With no separator in the path, lastIndexOf gives -1 and the whole string becomes
                // the ID.
                int slashIndex = slashPath.lastIndexOf(File.separator); 
                String courseID = slashPath.substring(slashIndex + 1, slashPath.length());
                if(isCourseZipFile(coursePath)) {
                    // The ID is cut at the first dot, so abc.v2.zip gives abc.
                    int zipIndex = courseID.indexOf(".");
                    courseID = courseID.substring(0,zipIndex);
                    if (isCourse(coursePath, courseID)){
                        coursesList.addElement(CourseFactory.createCourse(coursePath, courseID));
                        continue;
                    }
                }
                else if(isCourseFolder(coursePath) && metadataDirExists(coursePath)){
        			if(isE3Course(coursePath, courseID + E3_ENGLISH_COURSE_ID_SUFFIX)){
                        coursesList.addElement(CourseFactory.createCourse(coursePath, courseID + E3_ENGLISH_COURSE_ID_SUFFIX));
                        continue;
        			}	   		
                }
                else if(isCourse(coursePath, courseID)){
                    coursesList.addElement(CourseFactory.createCourse(coursePath, courseID));
                    continue;
                }
        		
                // The course ID comes from the Course_ID key of the first .crs file in the aicc
                // subdirectory, else in the course folder, read as a properties file.
                if(isGenericAiccCourse(coursePath)){
    		
    		 	File aiccDir = new File(coursePath,"aicc");
    		 	// Picks the same directory that isGenericAiccCourse found the .crs file in.
    		 	if (!aiccDir.isDirectory() || !isCRSPresent(false, aiccDir)) aiccDir = new File(coursePath);
    		 	String[] crsList = aiccDir.list(new FilenameFilter(){
    	            public boolean accept(File dir, String name) {
    	        		return (name.endsWith(".crs"));
    	        	}
    	        });
    		  	  	
    		  	// File.list has no guaranteed order, so with several .crs files the one chosen may
    		  	// vary.
    		  	String crsListFile = aiccDir.getAbsolutePath() + File.separator +crsList[0];
    		  	File crsFile = new File(crsListFile);
    		  	Properties prop = new Properties();
    		  	try {
    		  		FileInputStream crsIn = new FileInputStream(crsFile);
    		  		try {
    		  			prop.load(crsIn);
    		  		} finally {
    		  			crsIn.close();
    		  		}
    		  		// The .crs file is read as key=value properties, and its Course_ID value
    		  		// becomes the course ID.
    		  		coursesList.addElement(CourseFactory.createCourse(coursePath, prop.getProperty("Course_ID")));
    		  	} catch (Exception e1) {
    		  		Logger.logln(".CRS file for generic AICC content was not processed: " + coursePath);
    		  	}
                }
            }
        }
        catch (Exception e) {
            Logger.logError(e);
        }
        checkForUnrecognisedContent();
        initializingCourseInfo = false;
    }

    /**
     * Reads the SPCSF file with each zip strategy in turn: plain, then nested CCA, then nested
     * KNet. Each failed attempt records the ID as lacking an SPCSF file. With a content type, only
     * IDs in the other table are re-filed; without one, the course is placed by its path.
     */
    public static void identifyOtherCourseType(String courseId, String coursePath) {
        SpcsfReader spcsfReader = null;
        if (isCourseZipFile(coursePath)){
        	spcsfReader = getSpcsfReaderFromCourseZip(coursePath, courseId);               	
        	if (null ==spcsfReader) spcsfReader = getSpcsfReaderFromCCAZip(coursePath, courseId);
        	if (null ==spcsfReader) spcsfReader = getSpcsfReaderFromKNETZip(coursePath, courseId);
        } else
        	spcsfReader = getSpcsfReaderFromCourseDir(coursePath, courseId);
        if(null != spcsfReader){
            String language = spcsfReader.getProperty("_language");
            String curriculum = spcsfReader.getContentType();
            String startHandler = spcsfReader.getProperty("_startHandlerClassname");
            if (startHandler == null) startHandler = "";
            if (null!=curriculum){
            	if (isOtherCourse(courseId))
            		moveFromOtherHash(curriculum,language,courseId,startHandler);                	
            } else moveFromOtherHashNoDonwnloadType(courseId, coursePath, language);
        }
    }

    /**
     * Places the ID by substrings of its path. A match at index 0 does not count, and a path
     * matching several substrings is added to each table. The stored value is the SPCSF _language
     * property.
     */
    private static void moveFromOtherHashNoDonwnloadType(String courseId, String coursePath, String language) {
        if ((coursePath).indexOf("Content" + File.separator + "cca") > 0)
            ccaHash.put(courseId.toUpperCase(Locale.ENGLISH), language);
        if ((coursePath).indexOf("Content" + File.separator + "NLS") > 0)
            nlsHash.put(courseId.toUpperCase(Locale.ENGLISH), language);
        if ((coursePath).indexOf("Content" + File.separator + "KNET") > 0)
            knetHash.put(courseId.toUpperCase(Locale.ENGLISH), language);
        if ((coursePath).indexOf("cbtlib") > 0)
            itHash.put(courseId.toUpperCase(Locale.ENGLISH), language);
    }

    /**
     * Adds the ID to every table whose content type, and for SCORM12 also whose start handler,
     * matches. Nothing is removed from otherHash here. Example: SCORM12 with the EK start handler
     * lands in both ekHash and itHash. An exception is printed, and any tables already updated
     * keep their entries.
     */
    private static void moveFromOtherHash(String curriculum, String language, String courseId, String startHandler) {
    	try
	    {
	    	if(curriculum.equalsIgnoreCase("CCA") || curriculum.equalsIgnoreCase("CJ")) {
	            ccaHash.put(courseId.toUpperCase(Locale.ENGLISH),language);
	    	}
	    	if(curriculum.equalsIgnoreCase("NETGKNET")) {
	            knetHash.put(courseId.toUpperCase(Locale.ENGLISH),language);
	    	}
	    	if(curriculum.equalsIgnoreCase("NETGNLS")) {
	            nlsHash.put(courseId.toUpperCase(Locale.ENGLISH),language);
	    	}
	    	// Three start handler class names all route SCORM12 content to the EK table.
	    	if (curriculum.equalsIgnoreCase("SCORM12") && startHandler.equalsIgnoreCase("com.zenvinor.lms.integration.EKStartHandler")) {
	          ekHash.put(courseId.toUpperCase(Locale.ENGLISH), language);
	        }
            if (curriculum.equalsIgnoreCase("SCORM12") && startHandler.equalsIgnoreCase("com.zenvinor.lms.integration.vLabBStartHandler")) {
              ekHash.put(courseId.toUpperCase(Locale.ENGLISH), language);
            }
          if (curriculum.equalsIgnoreCase("SCORM12") && startHandler.equalsIgnoreCase("com.zenvinor.lms.integration.PitLabStartHandler")) {
            ekHash.put(courseId.toUpperCase(Locale.ENGLISH), language);
          }

          if (curriculum.equalsIgnoreCase("ck_aicc")) {
            ckHash.put(courseId.toUpperCase(Locale.ENGLISH), language);

          }
	    	if (curriculum.equalsIgnoreCase("e3") || 
	    	    	curriculum.equalsIgnoreCase("ssits") || 
	    	    	curriculum.equalsIgnoreCase("SF") || 
	    	    	curriculum.equalsIgnoreCase("PAS") || 
	    	    	curriculum.equalsIgnoreCase("SCORM12") || 
	    	    	curriculum.equalsIgnoreCase("CUSTOM")) {
	    		
	            // For IT-like types, a tpfeHash value replaces the language as the stored itHash
	            // value, and that value is what isTestPrepCourse and isFinalExamsCourse compare.
	            if (tpfeHash.containsKey(courseId.toUpperCase(Locale.ENGLISH))){
	                String suffix = tpfeHash.get(courseId.toUpperCase(Locale.ENGLISH)).toString();
	                language = suffix;
	            }
	            itHash.put(courseId.toUpperCase(Locale.ENGLISH),language);
	    	}
	    } catch(Exception e) {
	    	e.printStackTrace();
	    }
    }

	/*
     * Placeholder for checking that all SPCSF content was identified as a course; currently does nothing
     */
    private static void checkForUnrecognisedContent() {
	}
    
    /**
     * Returns the courses directory based on the value in the installer properties
     */
    public static File getCoursesDirectory() {
        String coursesDir = InstallerUtilities.getCoursesDirectory();
        if (coursesDir == null || coursesDir.equals(""))
            return new File(InstallerUtilities.getInstallerDir() + File.separator + COURSES_DIRECTORY);
        File tmpDir = new File(InstallerUtilities.getInstallerDir() + File.separator + coursesDir);
        File tmpDir2 = new File(coursesDir);
        if (tmpDir.isDirectory())
            return tmpDir;
        if (tmpDir2.isDirectory())
            return tmpDir2;
        return null;
    }
    
    /**
     * Gets the selected courses filled out by the course selection screen
     */
    public static Vector getSelectedCourses() {
    	return coursesToInstall;
    }

    /**
     * Sets the selected courses filled out by the course selection screen
     * @param selectedCourses the courses to install
     */
    public static void setSelectedCourses(Vector selectedCourses) {
        coursesToInstall = selectedCourses;
    }
	
    /**
     * Gets the list of courses discovered by the installer
     */
    public static Vector getCoursesList() {
        removeNullCoursesFromCoursesList();
        return coursesList;
    }
    
    /**
     * All the elements in the coursesList Vector equal to null will be removed.
     */
    private static void removeNullCoursesFromCoursesList(){
    	// The survivors are copied into a fresh Vector in their original order.
    	int size = coursesList.size();
    	Vector tmpVec = new Vector(size);
    	for(int i=0; i<size; i++){
    		if( coursesList.elementAt(i) != null)
    			tmpVec.add(coursesList.elementAt(i));
    	}
    	coursesList = tmpVec;
    }
    
    /**
     * Used for GUI feedback. Returns the number of courses discovered in the imported courses directory
     */
    public static int getNumberOfCoursesImported() {
    	return coursesList.size();
    }
    
    /**
     * @param dir the directory containing the course directories
     */
    public static void getCoursesFromDir(File dir, Vector courseList, boolean containsSpcsfFiles) {
    	String courseDirPath ="";
    	String spcsfDirName = "";
    	String spcsfFileName = "";
    	File spcsfDir = new File("");

        // With E3 content, we allow for multiple locales in one directory
        // Courses will be identified from the directories in the metadata directory
    	
    	if (dir.exists()){
			String[] files = dir.list();
			for (int i=0;i<files.length;i++){
                courseDirPath = dir.getPath() + File.separator + files[i];
                Vector locales = InstallerUtilities.getE3LocalesFromCourse(courseDirPath);
                if (!locales.isEmpty()) {
                    Enumeration localesEnum = locales.elements();
                    while (localesEnum.hasMoreElements()) {
                        String loc = (String)localesEnum.nextElement();
                        String nextCourseId = files[i] + "_" + loc;
                        ICourse course = CourseFactory.createCourse(courseDirPath, nextCourseId);
                        if (course != null)
                            courseList.addElement(course);
                    }
                }
                    else {

	            		if (containsSpcsfFiles){
	
	            		FilenameFilter filter = new FilenameFilter() {
	            			public boolean accept(File dir, String name) {
	                    		return new File(dir, name).isFile() && name.endsWith(".xml");
	                    	}
	                    };
		            	spcsfDirName = courseDirPath + File.separator + SPCSF_DIR_LOWER;
		            	String[] spcsfFiles = new File(spcsfDirName).list(filter);
		            	// An entry without an spcsf folder holding an .xml file is no course and is skipped.
		            	if (spcsfFiles == null || spcsfFiles.length == 0)
		            		continue;
		                // The name is cut at its first .xml and the extension added back, so
		                // abc.xml stays spcsf/abc.xml.
		                spcsfFileName = spcsfDirName + File.separator + spcsfFiles[0].substring(0,spcsfFiles[0].indexOf(".xml"))+".xml";
		                spcsfDir = new File(spcsfFileName);
	            		}
	            		// spcsfDir is read only when containsSpcsfFiles is true, which is exactly
	            		// when the block above set it for this entry.
	            		ICourse course = CourseFactory.createCourse(courseDirPath, containsSpcsfFiles?spcsfDir.getName().substring(0,spcsfDir.getName().indexOf(".xml")) : files[i]);
	            		if (null!=course)
	            		courseList.addElement(course);
                    }
			}			 			
		 }
    }
    
    
    public static int getTotalCoursesToInstall(){
    	return coursesToInstall.size();
    }

    /**
     * True once any SPCSF lookup has failed since the class was loaded. The record is never
     * cleared here.
     */
    public static boolean areThereCoursesWithoutSPCSFFiles() {
        return !itContentWithoutSPCSFFile.isEmpty();
    }

    /**
     * @param coursePath the course directory
     * @param courseID the course ID without the locale suffix
     */
    public static Vector getE3CourseLocales(String coursePath, String courseID) {
    	Vector courseLocales = new Vector();
    	if (metadataDirExists(coursePath)) {
    		File f = new File(coursePath + File.separator + E3_METADATA_LOCATION);
    		String[] localeDirs = f.list();
    		for (int i = 0; i < localeDirs.length; i++) {
    			if(isE3Course(coursePath, (courseID + "_" + localeDirs[i])) || isOtherCourse(courseID + "_" + localeDirs[i]))
                    courseLocales.addElement(localeDirs[i]);
    		}
    	}
    	
    	return courseLocales;
    }

	public static CurriculumInfoReader getCir() {
		return cir;
	}

	/**
	 * Checks whether the course's SPCSF launch points to ghost.html
	 */
	public static boolean coursePlaysWithGhost(String coursePath, String courseId) {
		boolean rtn = false;
		String filePath = SpcsfFile.findSpcsfFile(new File(coursePath), courseId); 
		if (filePath != null) {
			SpcsfFile spcsfFile = SpcsfFile.loadFile(filePath);
			if (spcsfFile != null) {
				String launch = spcsfFile.getLaunch();
				if (launch != null) {
					if (launch.toLowerCase().indexOf("ghost.html") != -1)
						rtn = true;
				}
			}
		}
		return rtn;
	}

	/**
	 * Compares the SPCSF download type with the requested one, ignoring case. A missing file or a
	 * missing type gives false.
	 */
	public static boolean isCorrectDownloadType(String downloadType, String coursePath, String courseId) {
		boolean rtn = false;
		String filePath = SpcsfFile.findSpcsfFile(new File(coursePath), courseId); 
		if (filePath != null) {
			SpcsfFile spcsfFile = SpcsfFile.loadFile(filePath);
			if (spcsfFile != null) {
				String dlType = spcsfFile.getDownloadType();
				if (dlType != null && dlType.equalsIgnoreCase(downloadType))
					rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * Delegates to isForceType with the LOT type from the SCP manifest entry. isForceE3 below does
	 * the same for E3.
	 */
	public static boolean isForceLOT(String courseId) {
		return isForceType(courseId, ScpInformation.LOT);
	}

	public static boolean isForceE3(String courseId) {
		return isForceType(courseId, ScpInformation.E3);
	}

	/**
	 * Checks whether the SCP manifest forces the given course to the given type
	 */
	public static boolean isForceType(String courseId, String type) {
		boolean rtn = false;
		Hashtable manifest = InstallerUtilities.loadScpManifest();
		if (manifest != null) {
			if (manifest.containsKey(courseId.toLowerCase())) {
				ScpInformation scpInfo = (ScpInformation)manifest.get(courseId.toLowerCase());
				String tempType = scpInfo.getType();
				if (type.equalsIgnoreCase(tempType)) {
					rtn = true;
				}
			}
		}
		return rtn;
	}
	
	/**
	 * Returns the path recorded for the lower-cased ID in the SCP manifest, or null when there is
	 * no manifest or no entry.
	 */
	public static String getSpcsfFileFromManifest(String courseId) {
		String rtn = null;
		Hashtable manifest = InstallerUtilities.loadScpManifest();
		if (manifest != null) {
			if (manifest.containsKey(courseId.toLowerCase())) {
				ScpInformation scpInfo = (ScpInformation)manifest.get(courseId.toLowerCase());
				rtn = scpInfo.getPath();
			}
		}
		return rtn;
	}
}
