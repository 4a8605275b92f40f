/*
 * Reads the installation destination to list installed courses, collect reference SCO entries from
 * live learning courses, and build the LocationsOnServer for a player. Relative directory names
 * come from the server locations properties, which are cached in the locations field.
 * ensureLocationsLoaded fills that field on first use, and each public method that reads it calls
 * ensureLocationsLoaded first. populateResourceLocations first finds the installed name in each of
 * four player families through getValidPlayerNameFromServer. It then combines those names with the
 * requested player's own keys, including regex-matched keys, to fill the locations object.
 */
package com.zenvinor.installer.dao;

import com.zenvinor.installer.actions.BusinessPlayerAction;
import com.zenvinor.installer.actions.KNetPlayerAction;
import com.zenvinor.installer.actions.NLSPlayerAction;
import com.zenvinor.installer.actions.RIAAction;
import com.zenvinor.installer.course.Course;
import com.zenvinor.installer.course.CourseFactory;
import com.zenvinor.installer.course.CourseInformation;
import com.zenvinor.installer.course.EKCourse;
import com.zenvinor.installer.course.ICourse;
import com.zenvinor.installer.course.LOTCourse;
import com.zenvinor.installer.course.NETgCourse;
import com.zenvinor.installer.dao.interfaces.ContentServerDAO;
import com.zenvinor.installer.dto.factories.LocationsFactory;
import com.zenvinor.installer.dto.interfaces.LocationsOnServer;
import com.zenvinor.installer.interfaces.FileCountManager;
import com.zenvinor.installer.util.InstallerProperties;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.SSMFileCheck;
import com.zenvinor.util.SpcsfReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementation of the ContentServerDAO interface used to process files
 * related to the actual installation (write directory)
 * <p>
 * Provides an implementation for encapsulating an access layer for writing files.
 *
 * @see com.zenvinor.installer.dao.interfaces.ContentServerDAO
 */
public class StandardContentServerDAO implements ContentServerDAO {
    /**
     * Key in the server locations properties whose value becomes the legacy player location.
     */
    public static final String LEGACY_PLAYER_NAME = "legacy";
    /**
     * Used as a key on its own for the default templates location, and also as a suffix after a
     * player family name, so player "p1" reads key "p1templates".
     */
    public static final String TEMPLATES = "templates";
    /**
     * Subdirectory name that the IT courses scan skips, compared ignoring case.
     */
    public static final String INSTALL = "install";

    /**
     * E3 player directory.
     */
    public static final String E3_PLAYER_DIRECTORY = "elearn1";
    /**
     * Skipped in the IT courses scan, ignoring case; E3_PLAYER_DIRECTORY is skipped too, but only
     * on an exact, case-sensitive match.
     */
    public static final String JASMINE_PLAYER_DIRECTORY = "jcb";

    /**
     * Each array is filled once at class initialisation by creating the action and asking it for
     * its player names. getValidPlayerNameFromServer falls back to index 0, so each array needs at
     * least one entry.
     */
    public static final String[] BSPLAYERS = (new BusinessPlayerAction()).getPlayerNames();
    public static final String[] NLSPLAYERS = (new NLSPlayerAction()).getPlayerNames();
    public static final String[] KNETPLAYERS = (new KNetPlayerAction()).getPlayerNames();
    public static final String[] RIAPLAYERS = (new RIAAction()).getPlayerNames();

    /*
     * Some key locations for base web dir, client and level directories:
     */
    public static final String WEB = "web";
    /**
     * Key whose value populateResourceLocations stores as the client location.
     */
    public static final String CLIENT = "client";

    /**
     * Keys whose values are course directories relative to the web directory; a full course root
     * is destination/<web value>/<courses value>.
     */
    public static final String ITCOURSES = "itcourses";
    public static final String CCA_COURSES = "ccacourses";
    public static final String NLS_COURSES = "nlscourses";
    public static final String KNET_COURSES = "knetcourses";
    public static final String LLC_COURSES = "llccourses";
    public static final String EK_COURSES = "ekcourses";

    /*
     * Some constants:
     */
    private static final String ZIP_EXTENSION = "zip";
    /**
     * Suffixes added to a player name to form optional per-player keys; player "p1" with
     * ZIP_EXTENSION reads key "p1zip".
     */
    private static final String CLIENT_EXTENSION = "client";
    private static final String SCM_SUPPORT_EXTENSION = "scmsupport";
    private static final String TEMPLATES_EXTENSION = "templates";


    /**
     * Stays null until ensureLocationsLoaded runs; after that it is never reassigned, even if the
     * load failed partway.
     */
    private InstallerProperties locations;   //Server locations, loaded on first use

    /**
     * Returns a vector of all refSco.xml entries from all live learning courses.
     *
     * @return a vector containing the data of the refSco
     */
    public Vector getRefScoList() {
        // Loads the locations so that the WEB and LLC_COURSES keys resolve.
        ensureLocationsLoaded();

        String destination = InstallerUtilities.getInstallationDestination();

        // With destination /srv, web value "web" and llccourses value "llc", this is /srv/web/llc.
        File llcDir = new File(destination + File.separator + locations.getProperty(WEB) + File.separator + locations.getProperty(LLC_COURSES));

        // Entries are kept in the order they are first seen, with case-insensitive duplicates
        // dropped.
        Vector refScoList = new Vector(); //Vector containing all the refSco.xml info from all courses
        Vector coursesRefSco = new Vector(); //Vector containing the refsco.xml for each individual course

        String longCourseName = "";

        // Keeps only entries that are directories, so each name in the listing is a candidate
        // course folder.
        FilenameFilter dirFileFilter = new FilenameFilter() {
            public boolean accept(File directory, String name) {
                return (new File(directory, name).isDirectory());
            }
        };

        // If the live learning directory is absent, the method returns an empty vector.
        if (llcDir.exists()) {
            //Obtain live learning courses
            String[] llcList = llcDir.list(dirFileFilter);
            SpcsfReader spcsfReader = null;

            // File.list returns null when the path is not a directory or cannot be read, so
            // nothing is scanned in that case.
            if (llcList != null) {
                for (int i = 0; i < llcList.length; ++i) {
                    longCourseName = llcList[i];
                    String courseDir = llcDir.getPath() + File.separator + longCourseName;
                    // Only folders recognised as live learning courses get a reader; other folders
                    // are logged and produce no new SCO list.
                    if (CourseInformation.isLiveLearningCourse(courseDir, longCourseName)) {
                        spcsfReader = CourseInformation.getSpcsfReader(courseDir, longCourseName);
                        if (spcsfReader != null)
                            coursesRefSco = spcsfReader.getRefScoList(); // Get all ref sco data in the current course.
                    } else {
                        Logger.logError("Unknown course type, not processed: " + courseDir);
                    }

                    // Place each refSco in the vector with all the refsco.xml information
                    if (coursesRefSco != null && coursesRefSco.size() > 0) {

                        for (int k = 0; k < coursesRefSco.size(); k++) {

                            // Each entry is compared by its string form, so the result holds
                            // strings whatever the reader returned.
                            String refSco = coursesRefSco.get(k).toString();

                            //Determine if the ref sco is already in the vector, if it isn't, insert.
                            if (refScoList.size() == 0) {
                                // This seeds the first entry; the while loop below then finds it
                                // equal at index 0 and breaks, so it is not added twice.
                                refScoList.add(refSco);
                            }
                            int z = 0;

                            // Linear case-insensitive search that appends only after reaching the
                            // last index without a match. With list [A, B], "b" matches at index 1
                            // and is dropped, while "C" reaches the last index unmatched and is
                            // appended.
                            while (z < refScoList.size()) {
                                if (refSco.equalsIgnoreCase(refScoList.get(z).toString())) {
                                    break;
                                } else if (z == refScoList.size() - 1) {
                                    refScoList.add(refSco);
                                    break;
                                }
                                ++z;
                            }
                        }
                    }
                }
            }
        }

        return refScoList;
    }

    /**
     * Gets all the courseware installed on the server under the content server
     *
     * @return Vector of all courses found
     */
    public Vector getAllCoursesInstalled(boolean incrementFileCount, FileCountManager fileManager) {
    	// Runs the SSM deletion check before any scanning when the installer property
    	// RUN_SSM_CHECK equals "true", ignoring case.
    	if(InstallerUtilities.getInstallerProperties().getProperty("RUN_SSM_CHECK").equalsIgnoreCase("true") ){
    		Logger.log("Finished Getting all courses installed");
			SSMFileCheck.checkForDeletion();
    	}
        ensureLocationsLoaded();

        String destination = InstallerUtilities.getInstallationDestination();

        // Five roots are resolved under destination/<web value>; contentPlayerDir sits directly
        // under the destination at Course.CONTENT_PLAYER_COURSE_LOCATION.
        File itDir = new File(destination + File.separator + locations.getProperty(WEB) + File.separator + locations.getProperty(ITCOURSES));
        File contentPlayerDir = new File(destination + File.separator + Course.CONTENT_PLAYER_COURSE_LOCATION);
        File ccaDir = new File(destination + File.separator + locations.getProperty(WEB) + File.separator + locations.getProperty(CCA_COURSES));
        File nlsDir = new File(destination + File.separator + locations.getProperty(WEB) + File.separator + locations.getProperty(NLS_COURSES));
        File knetDir = new File(destination + File.separator + locations.getProperty(WEB) + File.separator + locations.getProperty(KNET_COURSES));
        File eKnowledgeDir = new File(destination + File.separator + locations.getProperty(WEB) + File.separator + locations.getProperty(EK_COURSES));

        Vector allCourses = new Vector();
        String courseDir = "";

        // Passes only subdirectories, so each listed name is a course folder.
        FilenameFilter dirFileFilter = new FilenameFilter() {
            public boolean accept(File directory, String name) {
                return (new File(directory, name).isDirectory());
            }
        };

        // Passes only regular files ending in ".xml"; the NETg and eKnowledge scans take course
        // names from these.
        FilenameFilter xmlFileFilter = new FilenameFilter() {
            public boolean accept(File directory, String name) {
                return (new File(directory, name).isFile()) && name.endsWith(".xml");
            }
        };

        // Nothing is scanned, and an empty vector is returned, unless at least one of these six
        // directories exists.
        if (itDir.exists() || contentPlayerDir.exists() || ccaDir.exists() || nlsDir.exists() || knetDir.exists() || eKnowledgeDir.exists()) {
            //Obtain regular courses
            String[] itList = itDir.list(dirFileFilter);
            String[] ccaList = null;

            // IT courses: every subdirectory except the skipped player folders is a course
            // candidate.
            if (itList != null) {
                for (int i = 0; i < itList.length; ++i) {
                    String courseID = itList[i];
                    if (courseID.equalsIgnoreCase(INSTALL) || courseID.equals(E3_PLAYER_DIRECTORY) || courseID.equalsIgnoreCase(JASMINE_PLAYER_DIRECTORY))
                        continue;

                    courseDir = itDir.getPath() + File.separator + courseID;

                    // When the folder has locales, one course is created per locale, with the id
                    // courseID_locale. For example, "abc" with locales en and fr gives "abc_en"
                    // and "abc_fr", and each is counted once.
                    Vector locales = CourseInformation.getE3CourseLocales(courseDir, courseID);
                    if (!locales.isEmpty()) {
                        Enumeration enumLocales = locales.elements();
                        while (enumLocales.hasMoreElements()) {
                            String localeSpecificCourseID = courseID + "_" + enumLocales.nextElement();

                            if (CourseInformation.isCourse(courseDir, localeSpecificCourseID)) {
                                ICourse course = CourseFactory.createCourse(courseDir, localeSpecificCourseID);
                                if (course != null) {
                                    allCourses.addElement(course);
                                    if (incrementFileCount)
                                        fileManager.incrementFileCount();
                                } else {
                                    Logger.logError("Problem with course " + localeSpecificCourseID + ", not processed.");
                                }
                            } else {
                                Logger.logError("Unknown course type for course " + localeSpecificCourseID + ", not processed: " + courseDir);
                            }
                        }
                    } else {
                        // With no locales, the folder name is the id. If CourseInformation does
                        // not recognise it, the lowercased full course path is tested for "_lot_",
                        // "_msf_" or "_scorm_" as a fallback.
                        if (CourseInformation.isCourse(itDir.getPath() + File.separator + courseID, courseID)) {
                            ICourse course = CourseFactory.createCourse(itDir.getPath() + File.separator + courseID, courseID);
                            if (course != null) {
                                allCourses.addElement(course);
                                if (incrementFileCount)
                                    fileManager.incrementFileCount();
                            } else {
                                Logger.logError("Problem with course " + courseID + ", not processed.");
                            }
                        } else if (courseDir.toLowerCase().indexOf("_lot_") != -1 || courseDir.toLowerCase().indexOf("_msf_") != -1) {
                            // Fallback courses are built as LOTCourse and initialised directly,
                            // without CourseFactory; each is counted once.
                            ICourse course = new LOTCourse();
                            if (course != null)
                            {
                                course.init(courseDir, courseID);
                                allCourses.addElement(course);
                                if (incrementFileCount)
                                    fileManager.incrementFileCount();
                            }
                        } else if (courseDir.toLowerCase().indexOf("_scorm_") != -1) {
                            ICourse course = new LOTCourse();
                            if (course != null)
                            {
                                course.init(courseDir, courseID);
                                allCourses.addElement(course);
                                if (incrementFileCount)
                                    fileManager.incrementFileCount();
                            }
                        } else {
                            Logger.logError("Unknown course type, not processed: " + courseDir);
                        }
                    }
                }
            }

            // Content player courses use the folder name as the id and, like CCA courses, add two
            // to the file count.
            String[] contentPlayerList = contentPlayerDir.list(dirFileFilter);
            if (contentPlayerList != null) {
            	// Repeats the SSM check from the start of the method whenever the content player
            	// directory can be listed.
            	if(InstallerUtilities.getInstallerProperties().getProperty("RUN_SSM_CHECK").equalsIgnoreCase("true") ){
            		Logger.log("Finished Getting all courses installed");
        			SSMFileCheck.checkForDeletion();
            	}
                for (int i = 0; i < contentPlayerList.length; ++i) {
                    courseDir = contentPlayerDir.getPath() + File.separator + contentPlayerList[i];
                    if (CourseInformation.isCourse(courseDir, contentPlayerList[i])) {
                        ICourse course = CourseFactory.createCourse(courseDir, contentPlayerList[i]);
                        if (course != null) {
                            allCourses.addElement(course);
                            if (incrementFileCount) {
                                //The course counts for 2 files
                                fileManager.incrementFileCount();
                                fileManager.incrementFileCount();
                            }
                        } else {
                            Logger.logError("Problem with course " + courseDir + ", not processed.");
                        }
                    } else {
                        Logger.logError("Unknown course type, not processed: " + courseDir);
                    }
                }
            }

            //Obtain CCA courses
            ccaList = ccaDir.list(dirFileFilter);
            // CCA courses follow the same path as content player courses: folder name as id,
            // factory creation, and two counts each.
            if (ccaList != null) {
                for (int j = 0; j < ccaList.length; ++j) {
                    courseDir = ccaDir.getPath() + File.separator + ccaList[j];
                    if (CourseInformation.isCourse(courseDir, ccaList[j])) {
                        ICourse course = CourseFactory.createCourse(courseDir, ccaList[j]);
                        if (course != null) {
                            allCourses.addElement(course);
                            if (incrementFileCount) {
                                //The course counts for 2 files
                                fileManager.incrementFileCount();
                                fileManager.incrementFileCount();
                            }
                        } else {
                            Logger.logError("Problem with course " + courseDir + ", not processed.");
                        }
                    } else {
                        Logger.logError("Unknown course type, not processed: " + courseDir);
                    }
                }
            }

            //Obtain NETg NLS courses

            courseDir = "";
            // These three values are shared by the NLS, KNET and eKnowledge loops below rather
            // than declared per loop.
            String longCourseName = "";
            String[] courseSubDirList = {""};
            File subDirContent = new File("");
            String[] nlsList = nlsDir.list(dirFileFilter);

            if (nlsList != null) {
                for (int k = 0; k < nlsList.length; ++k) {
                    courseDir = nlsDir.getPath() + File.separator + nlsList[k];
                    // A NETg course's long name comes from the XML file listed first in its spcsf
                    // subfolder; File.list gives no fixed order.
                    String spcsfFileName = courseDir + File.separator + "spcsf";
                    subDirContent = new File(spcsfFileName);
                    courseSubDirList = subDirContent.list(xmlFileFilter);

                    if (courseSubDirList != null && courseSubDirList.length > 0) {
                        // Cuts at the first ".xml", so "ABC123.xml" gives "ABC123".
                        longCourseName = courseSubDirList[0].substring(0, courseSubDirList[0].indexOf(".xml"));
                    } 

                    if (CourseInformation.isCourse(courseDir, longCourseName)) {
                        // The NETgCourse of type "NETGNLS" is initialised only to get its course
                        // id. CourseFactory then builds the course from that id, and only the
                        // factory's result is added.
                        NETgCourse course = new NETgCourse("NETGNLS");
                        if (course != null) {
                            course.init(courseDir, longCourseName);
                            ICourse nlsCourse = CourseFactory.createCourse(courseDir, course.getCourseID());
                            if (nlsCourse != null) {
                                allCourses.addElement(nlsCourse);
                                if (incrementFileCount)
                                    fileManager.incrementFileCount();
                            } else {
                                Logger.logError("Problem with course " + courseDir + ", not processed.");
                            }
                        }
                    } else {
                        Logger.logError("Unknown course type, not processed: " + courseDir);
                    }
                }
            }

            //Obtain KNET courses
            String[] knetList = knetDir.list(dirFileFilter);

            if (knetList != null) {
                for (int k = 0; k < knetList.length; ++k) {
                    courseDir = knetDir.getPath() + File.separator + knetList[k];
                    String spcsfFileName = courseDir + File.separator + "spcsf";
                    subDirContent = new File(spcsfFileName);
                    courseSubDirList = subDirContent.list(xmlFileFilter);

                    if (courseSubDirList != null && courseSubDirList.length > 0) {
                        longCourseName = courseSubDirList[0].substring(0, courseSubDirList[0].indexOf(".xml"));
                    } 

                    if (CourseInformation.isCourse(courseDir, longCourseName)) {
                        // The same two-step creation as NLS, with the type set to "NETGKNET".
                        NETgCourse course = new NETgCourse("NETGKNET");
                        if (course != null) {
                            course.init(courseDir, longCourseName);
                            ICourse knetCourse = CourseFactory.createCourse(courseDir, course.getCourseID());
                            if (knetCourse != null) {
                                allCourses.addElement(knetCourse);
                                if (incrementFileCount)
                                    fileManager.incrementFileCount();
                            } else {
                                Logger.logError("Problem with course " + courseDir + ", not processed.");
                            }
                        }
                    } else {
                        Logger.logError("Unknown course type, not processed: " + courseDir);
                    }
                }
            }

            //Obtain EKnowledge courses
            String[] ekList = eKnowledgeDir.list(dirFileFilter);

            if (ekList != null) {
                for (int k = 0; k < ekList.length; ++k) {
                    courseDir = eKnowledgeDir.getPath() + File.separator + ekList[k];
                    // These two folders are skipped by matching the end of the full path.
                    if (courseDir.endsWith("S12SPLW") || courseDir.endsWith("scorm24rte"))
                        continue;

                    String spcsfFileName = courseDir + File.separator + "spcsf";

                    File spcsfDir = new File(spcsfFileName);
                    // eKnowledge courses need an spcsf directory and an XML file in it before
                    // isCourse is tried; otherwise they are logged with logln and skipped.
                    if (!spcsfDir.exists()) {
                        Logger.logln("No SPCSF directory for course " + courseDir);
                        continue;
                    }

                    subDirContent = spcsfDir;
                    courseSubDirList = subDirContent.list(xmlFileFilter);

                    if (courseSubDirList != null && courseSubDirList.length > 0) {
                        longCourseName = courseSubDirList[0].substring(0, courseSubDirList[0].indexOf(".xml"));

                        if (CourseInformation.isCourse(courseDir, longCourseName)) {
                            // Two-step creation as for NETg: an EKCourse of type "SCORM12"
                            // supplies the id, and CourseFactory builds the course that is added.
                            EKCourse course = new EKCourse("SCORM12");
                            if (course != null) {
                                course.init(courseDir, longCourseName);
                                ICourse ekCourse = CourseFactory.createCourse(courseDir, course.getCourseID());
                                if (ekCourse != null) {
                                    allCourses.addElement(ekCourse);
                                    if (incrementFileCount)
                                        fileManager.incrementFileCount();
                                } else {
                                    Logger.logError("Problem with course " + courseDir + ", not processed.");
                                }
                            }
                        } else {
                            Logger.logln("Unknown course type, not processed: " + courseDir);
                        }
                    } else {
                        Logger.logln("No SPCSF file found for " + courseDir);
                    }
                }
            }
        }

        // Courses appear in scan order: IT, content player, CCA, NLS, KNET, then eKnowledge.
        return allCourses;
    }

    /**
     * Determine the player name that is valid for the passed in array
     *
     * @param playerNames Array of player names to search for
     * @return Valid player name
     */
    public String getValidPlayerNameFromServer(String[] playerNames) {
        String playerName = null;
        ensureLocationsLoaded();

        // This local copy hides the field of the same name.
        InstallerProperties locations = this.locations;

        int i = 0;
        // The first name whose configured directory exists under the destination wins. With names
        // [a, b] and only b's directory present, the result is "b"; if none exists, it is "a".
        while (i < playerNames.length && playerName == null) {
            String location = InstallerUtilities.getInstallationDestination() + File.separator + locations.getProperty(playerNames[i]);
            File dir = new File(location);
            if (dir.exists()) {
                playerName = playerNames[i];
            }
            ++i;
        }

        // If no player name found, default to first entry in the array
        if (playerName == null)
            playerName = playerNames[0];

        return playerName;
    }

    private void ensureLocationsLoaded() {
        // Loads only once; later calls do nothing, even if the first load failed.
        if (locations == null) {
            try {
                // The object is assigned before the file is opened, so a failed open leaves it
                // non-null and empty. Errors are logged here and never thrown to callers.
                locations = new InstallerProperties();
                InputStream input = new FileInputStream(FileDAOHelper.getServerLocationsPropertiesFile());
                try {
                    locations.load(input);
                } finally {
                    input.close();
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }

    /**
     * This uses a properties file for the main playerLocation information.  Obtained from the
     * [playername]zip property entry in the Properties files
     *
     * @param playerName Name of the player to be installed
     * @return Instance of a LocationsOnServer class, populated with appropriate information
     * @see com.zenvinor.installer.dto.interfaces.LocationsOnServer
     */
    public LocationsOnServer populateResourceLocations(String playerName) {
        // Finds the installed name in each of the four families; the business, NLS and KNET names
        // then select family-specific keys below.
        String busPlayerName = getValidPlayerNameFromServer(BSPLAYERS);
        String nlsPlayerName = getValidPlayerNameFromServer(NLSPLAYERS);
        String knetPlayerName = getValidPlayerNameFromServer(KNETPLAYERS);
        String riaPlayerName = getValidPlayerNameFromServer(RIAPLAYERS);
        String versionFile = "";

        // The version file name is read from the player version properties under the player's
        // name; if loading fails, it stays "".
        try {
            InstallerProperties versionProperties = new InstallerProperties();
            InputStream input = new FileInputStream(FileDAOHelper.getPlayerVersionsPropertiesFile());
            try {
                versionProperties.load(input);
            } finally {
                input.close();
            }
            versionFile = versionProperties.getProperty(playerName);
        } catch (Exception e) {
            Logger.logError("Unable to load version file details." + e.getMessage());
        }

        ensureLocationsLoaded();

        InstallerProperties locations = this.locations;

        LocationsOnServer directories = LocationsFactory.createLocations(playerName, versionFile);
        directories.setPlayerVersionFilename(versionFile);

        // Resolves the player location by exact key first, then by regex keys; see
        // processPlayerName.
        directories.setPlayerLocation(processPlayerName(playerName, locations));
        directories.setLegacyPlayerLocation(locations.getProperty(LEGACY_PLAYER_NAME));

        directories.setInstallDestination(InstallerUtilities.getInstallationDestination());

        // Default templates location; it is replaced at the end of the method if a player-specific
        // "<player>templates" key is present.
        directories.setTemplatesLocation(locations.getProperty(TEMPLATES));
        directories.setBusinessPlayerLocation(locations.getProperty(busPlayerName));
        directories.setRiaPlayerLocation(locations.getProperty(riaPlayerName));
        // Family template keys combine the installed family name with "templates", e.g.
        // "b1templates" for business player "b1".
        directories.setBusinessTemplateLocation(locations.getProperty(busPlayerName + TEMPLATES));
        directories.setNLSTemplateLocation(locations.getProperty(nlsPlayerName + TEMPLATES));
        directories.setKNETTemplateLocation(locations.getProperty(knetPlayerName + TEMPLATES));
        // The alternate location is set only when the requested player is the installed NLS
        // player, ignoring case; KNET follows the same rule below.
        if (playerName.equalsIgnoreCase(nlsPlayerName)) {
            directories.setNLSAlternateLocation(NLSPlayerAction.getAlternatePlayerLocation());
        }
        if (playerName.equalsIgnoreCase(knetPlayerName)) {
            directories.setKNETAlternateLocation(KNetPlayerAction.getAlternatePlayerLocation());
        }
        directories.setLegacyITTemplateLocation(locations.getProperty("legacytemplates"));
        directories.setBaseLocation(locations.getProperty(WEB));
        directories.setClientLocation(locations.getProperty(CLIENT));

        directories.setItCourses(locations.getProperty(ITCOURSES));

        // Each optional per-player setter runs only when the check on the suffixed key holds;
        // otherwise the factory's value is left as it is.
        if (locations.contains(playerName + ZIP_EXTENSION))
            directories.setPlayerZipLocation(locations.getProperty(playerName + ZIP_EXTENSION));

        if (locations.contains(playerName + CLIENT_EXTENSION))
            directories.setPlayerClientLocation(locations.getProperty(playerName + CLIENT_EXTENSION));

        if (locations.contains(playerName + SCM_SUPPORT_EXTENSION))
            directories.setPlayerScmSupportDir(locations.getProperty(playerName + SCM_SUPPORT_EXTENSION));

        if (locations.contains(playerName + TEMPLATES_EXTENSION))
            directories.setTemplatesLocation(locations.getProperty(playerName + TEMPLATES_EXTENSION));

        // Takes the shared temporary location only when the check on "playerTempLocation" holds.
        if (locations.contains("playerTempLocation"))
            directories.setPlayerTempLocation(locations.getProperty("playerTempLocation"));

        return directories;
    }    //populateResourceLocation


    /**
     * Looks up the player location directly, otherwise treats each key as a
     * case-insensitive pattern matched against the player name.
     */
    private String processPlayerName(String playerName, InstallerProperties locations) {
        // An exact key match is used first, with no pattern matching.
        String result = locations.getProperty(playerName);

        if (result == null) {
            // Every key is compiled as a case-insensitive regex and must match the whole player
            // name, so "ab.*" matches "ABC". The loop does not stop at a match, so the last
            // matching key in iteration order decides. A key that is not a valid regex raises
            // PatternSyntaxException, which is not caught here.
            Iterator potentialRegExs = locations.keySet().iterator();

            while (potentialRegExs.hasNext()) {
                String potentialKey = (String) potentialRegExs.next();
                Pattern pattern = Pattern.compile(potentialKey, Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(playerName);

                if (matcher.matches())
                    result = locations.getProperty(potentialKey);
            }
        }

        return result;
    }

    /**
     * Reads the server locations file again on each call instead of using the cached locations
     * field.
     */
    public InstallerProperties getRelativeLocations() {
        return loadProperties(FileDAOHelper.getServerLocationsPropertiesFile());
    }

	/**
	 * Loads the zip map file fresh on each call.
	 */
	public InstallerProperties getZipToPanelPropertiesMap() {
		return loadProperties(FileDAOHelper.getZipMap());
	}

	/**
	 * Any exception is swallowed, so a missing or unreadable file yields an empty or partly filled
	 * set instead of an error.
	 */
	private InstallerProperties loadProperties(String propertiesHandle) {
		InstallerProperties ip = new InstallerProperties();
		try
		{
			InputStream input = new FileInputStream(propertiesHandle);
			try {
				ip.load(input);
			} finally {
				// Closing in finally releases the file handle even when load throws.
				input.close();
			}
		} catch (Exception e) {
		}
		return ip;
	}
}//class
