/*
 * Serves as the shared base for installable courses: it compares an installed copy with the
 * installer's copy, puts the course in place, and writes the course's AICC, SCORM and SSO files.
 * Version checks read course.ssm for business or sim courses, a properties version file for IT
 * courses, or SPCSF data, and map the outcome to the TARGET_* codes. install counts files, then
 * unzips or copies the source from courseDir into the target fields, reporting progress through
 * sia. sia must be set with setZenviNorInstallAction before installing, counting, showing messages
 * or unzipping. The SCORM generators run metadata generation, then manifest generation, over the
 * installed folder and pass the manifest's file list to writePif.
 */
package com.zenvinor.installer.course;

import com.zenvinor.aiccfilegen.CourseImporter;
import com.zenvinor.aiccfilegen.CourseImporterOptions;
import com.zenvinor.installer.actions.ZenviNorInstallAction;
import com.zenvinor.installer.helpers.ApplicationContextFactory;
import com.zenvinor.installer.interfaces.ApplicationContextInterface;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.ScpE3Identifier;
import com.zenvinor.installer.util.SpcsfFile;
import com.zenvinor.installer.util.UDLLogger;
import com.zenvinor.installer.util.ZipUtils;
import com.zenvinor.io.course.CourseData;
import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.manifest.CCAManifestGenerator;
import com.zenvinor.manifest.EKManifestGenerator;
import com.zenvinor.manifest.ManifestGenerator;
import com.zenvinor.manifest.NetgManifestGenerator;
import com.zenvinor.manifest.SFManifestGenerator;
import com.zenvinor.metadata.CCAMetaDataGenerator;
import com.zenvinor.metadata.MetaDataGenerator;
import com.zenvinor.metadata.NetgMetaDataGenerator;
import com.zenvinor.metadata.SFMetaDataGenerator;
import com.zenvinor.util.SpcsfReader;
import com.zenvinor.util.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Holds the shared install, version-comparison and file-generation logic. Course types supply the
 * specifics through hooks such as getVersionFile, getLanguage, getRelativeEndingUrlPath and the
 * AICC and SCORM generators, most of which do nothing here by default.
 */
public abstract class Course implements ICourse {
    /**
     * These locations are relative to the install root and are joined to
     * InstallerUtilities.getTargetDir() by the generators below, so a course abc placed under
     * CBTLIB ends up in <target>/Web/cbtlib/abc.
     */
    public static final String CBTLIB_COURSE_LOCATION =
        "Web" + File.separator + "cbtlib";

    public static final String CCA_COURSE_LOCATION =
        "Web" + File.separator + "Content" + File.separator + "cca";

    public static final String EK_COURSE_LOCATION =
        "Web" + File.separator + "scorm";

    public static final String CONTENT_PLAYER_COURSE_LOCATION =
        "Web" + File.separator + "Content" + File.separator + "player";

    public static final String PIF_LOCATION =
        "Web" + File.separator + "PIF";
    /**
     * Default ending of PIF archive names; the PifSuffix installer property overrides it, so
     * course abc gives abc_pif.zip by default.
     */
    public static final String PIF_SUFFIX = "_pif.zip";
    public static final String AICC_FILE_LOCATION = "aicc";
    /**
     * Result codes of the version-state methods, ordered from no installed copy to an installed
     * copy newer than the installer's; TARGET_HAS_OLD means the installer holds the newer copy.
     */
    public static final int TARGET_DOES_NOT_EXIST = 0;
    public static final int TARGET_HAS_OLD = 1;
    public static final int TARGET_HAS_SAME = 2;
    public static final int TARGET_HAS_NEW = 3;
    /**
     * Download SSO files get this extension and are named <courseID>D.sso inside courseDir.
     */
    public static final String SSO_FILE_EXTENSION = ".sso";
    public static final String RELATIVE_CONTENT_PLAYER = "/Content/player";
    public static final String NEWLINE = "\n";
    public static final String SSO_LAUNCH_FLAG = "LAUNCH";

    /**
     * Written as the first line of the download SSO file, ahead of three blank lines.
     */
    public static final String SSO_DOWNLOAD_FLAG = "DOWNLOAD";

    public static final String ZIP_FORMAT = "ZIPPED";

    /**
     * The E3/Classic SCORM generator looks for this lower-case folder first and falls back to the
     * upper-case name when it does not exist.
     */
    public static final String SPCSF_DIR_LOWER = "spcsf";

    public static final String SPCSF_DIR_UPPER = "SPCSF";
    /**
     * Subfolder of the alternate player location that receives the AICC files on an alternate
     * player install.
     */
    public static final String Alternate_Metafiles_Location = "metafiles";

    /**
     * Markers searched case-insensitively in the fourth serialized string of course.ssm. The cv
     * marker is tested first, so a line holding both markers is read by cv.
     */
    private static final String CANNON_COURSE_VERSION_DELIMITER = "cv";
    private static final String SNOWBIRD_COURSE_VERSION_DELIMITER = "CourseVersion:";

    /**
     * The context instance for handling dependencies
     */
    private ApplicationContextInterface applicationContext =
        ApplicationContextFactory.createApplicationContext();

    /**
     * Compared case-insensitively with NETGKNET and NETGNLS to pick the Netg content folder, and
     * written as the last line of the download SSO file.
     */
    protected String courseType;
    protected Vector refScoList;

    protected String courseTitle;
    protected int courseState;
    /**
     * Installer-side version supplied through setVersion. When non-null it takes precedence over
     * any version read from the installer's own course files.
     */
    protected String version = null;
    /**
     * Source of the course in the installer, either a course zip file or a course folder,
     * normalised by forceCourseDirCase in init.
     */
    protected String courseDir;
    /**
     * Folder name that unzipCourse puts in front of entry paths when flattening.
     */
    protected String courseDirName;
    protected String courseID;
    /**
     * Destination of the installed course. Folder sources are copied here, the source zip is kept
     * here as <courseID>.zip, and the UDL entry and the folder timestamps are based on it.
     */
    protected String targetCourseDir;
    /**
     * Directory that a zipped course is extracted into. Unlike targetCourseDir, it receives
     * entries whose paths already begin with courseDirName.
     */
    protected String targetCourseLocation;
    protected int courseRowInTable;
    /**
     * Install action used for progress counts, detail messages and folder copying; set through
     * setZenviNorInstallAction.
     */
    protected ZenviNorInstallAction sia;

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String title) {
        courseTitle = title;
    }

    public int getCourseState() {
        return courseState;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCourseDir() {
        return courseDir;
    }

    public String getCourseID() {
        return courseID;
    }

    public int getCourseRowInTable() {
        return courseRowInTable;
    }

    public void setCourseRowInTable(int row) {
        courseRowInTable = row;
    }

    /**
     * Both values pass through the case-forcing hooks first, so every later path built from
     * courseDir or courseID uses the normalised form.
     */
    public void init(String courseDir, String courseID) {
        this.courseDir = forceCourseDirCase(courseDir);
        this.courseID = forceCourseIDCase(courseID);
    }

    /**
     * A title already set through setCourseTitle wins; otherwise CourseInformation reads it from
     * the given course directory.
     */
    protected String getBusinessOrSimCourseTitle(String courseDir) {
        if (courseTitle != null) return courseTitle;
        return CourseInformation.getBusinessOrSimCourseTitle(courseDir);
    }

    /**
     * @return <code>TARGET_DOES_NOT_EXIST=0, TARGET_HAS_OLD=1, TARGET_HAS_SAME=2,
     *         TARGET_HAS_NEW=3</code>
     */
    protected int getBusinessOrSimCourseVersionState(String targetDir,
        String installerDir) {
        String targetVersion = null;
        // Starts from the setVersion value and is replaced only by what the installer's course.ssm
        // yields further down.
        String installerVersion = this.version;
        InputStream in = null;

        try {
            in =
                    new FileInputStream(InstallerUtilities.getCourseSSMFile(targetDir));
            // The first three serialized strings of course.ssm are skipped and the fourth holds
            // the version line, which getActualCourseVersion trims to the bare version token.
            SerializeDataInputStream serial = new SerializeDataInputStream(in);
            serial.readString();
            serial.readString();
            serial.readString();
            String versionLine = serial.readString(); // version
            targetVersion = this.getActualCourseVersion(versionLine);
        } catch (FileNotFoundException fnf) {
            Logger.logln("course.ssm file not found for " + targetDir, true);
        } catch (IOException e) {
            Logger.logln("IO error when getting course.ssm file for " + targetDir,
                true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        // A missing or unreadable installed course.ssm leaves targetVersion null and counts as no
        // installed course. A line with no known marker gives "" and still counts as installed.
        if (targetVersion == null) {
            return Course.TARGET_DOES_NOT_EXIST;
        }

        // The installer-side course.ssm is read only when setVersion supplied nothing. A zip
        // source is searched for course_v5.ssm first and then for course.ssm.
        if (version == null) {
            InputStream isBusSimVersion = null;
            try {
                if (CourseInformation.isCourseZipFile(installerDir)) {
                    // check for V5 ssm file
                    isBusSimVersion =
                            ZipUtils.getInputSteamForFileFromZip(installerDir, "course_v5.ssm");
                    if (isBusSimVersion == null) {
                        // check for V4 ssm file
                        isBusSimVersion =
                                ZipUtils.getInputSteamForFileFromZip(installerDir, "course.ssm");
                    }
                } else {
                    isBusSimVersion =
                            new FileInputStream(InstallerUtilities.getCourseSSMFile(installerDir));
                }

                // Without any ssm stream in the installer copy, the course is reported as
                // TARGET_HAS_SAME instead of being compared.
                if (isBusSimVersion == null) {
                    Logger.logln("InputStream to course.ssm in " + installerDir +
                        " is null");
                    return Course.TARGET_HAS_SAME;
                }
                SerializeDataInputStream serial =
                    new SerializeDataInputStream(isBusSimVersion);
                serial.readString();
                serial.readString();
                serial.readString();
                String versionLine = serial.readString(); // version
                installerVersion = this.getActualCourseVersion(versionLine);
            } catch (FileNotFoundException fnf) {
                Logger.logln("course.ssm file not found for " + installerDir, true);
            } catch (IOException e) {
                Logger.logln("IO error when getting course.ssm file for " +
                    installerDir, true);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (isBusSimVersion != null) {
                    try {
                        isBusSimVersion.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        // A failed read leaves installerVersion null, and "Unknown" is passed on so that both the
        // log line and the comparison get a string.
        if (installerVersion == null) {
            installerVersion = "Unknown";
        }

        Logger.logln(targetDir + " version is " + targetVersion);
        Logger.logln(installerDir + " version is " + installerVersion);

        return compareVersions(targetVersion, installerVersion);
    }

    /**
     * A true result from InstallerUtilities.compareVersions(a, b) is read here as b being newer
     * than a. The installer version is tried as a first; if neither direction holds, the copies
     * count as the same.
     */
    private int compareVersions(String targetVersion, String installVersion) {
        if (InstallerUtilities.compareVersions(installVersion, targetVersion)) {
            Logger.logln(targetVersion + " is newer than " + installVersion);
            return Course.TARGET_HAS_NEW;
        } else if (InstallerUtilities.compareVersions(targetVersion,
            installVersion)) {
            Logger.logln(installVersion + " is newer than " + targetVersion);
            return Course.TARGET_HAS_OLD;
        } else {
            return Course.TARGET_HAS_SAME;
        }
    }

    /**
     * Returns the token that follows a marker plus one separator character. For "x cv 5.1.2 y" the
     * lower-cased cv sits at 2, start becomes 2 + 2 + 1 = 5, and the text up to the next space is
     * "5.1.2". For "CourseVersion: 6.0" start is 0 + 14 + 1 = 15, and with no space after it the
     * version runs to the end: "6.0". A line with neither marker gives "".
     */
    private String getActualCourseVersion(String versionline) {
        String actualVersion = "";

        int start = -1;

        if ((start = versionline.toLowerCase().indexOf(CANNON_COURSE_VERSION_DELIMITER.toLowerCase())) !=
                -1) {
            start += ((CANNON_COURSE_VERSION_DELIMITER.length() + 1));
            actualVersion =
                    versionline.substring(start, versionline.indexOf(" ", start));
        } else if ((start =
                versionline.toLowerCase().indexOf(SNOWBIRD_COURSE_VERSION_DELIMITER.toLowerCase())) !=
                -1) {
            start += ((SNOWBIRD_COURSE_VERSION_DELIMITER.length() + 1));
            if (versionline.indexOf(" ", start) == -1) {
                actualVersion =
                        versionline.substring(start, versionline.length()); // no trailing space: version runs to the end
            } else {
                actualVersion =
                        versionline.substring(start, versionline.indexOf(" ", start));
            }
        }

        return actualVersion;
    }

    /**
     * Gets the course title for an IT or Aggregation course
     *
     * @param courseDir the course directory
     * @return The IT or Aggregation course title
     */
    public String getITCourseTitle(String courseDir) {
        // As with the business or sim title, a title set earlier takes precedence over the one
        // CourseInformation reads from the directory.
        if (courseTitle != null) return courseTitle;
        return CourseInformation.getITCourseTitle(courseDir);
    }

    /**
     * Compare the version of an IT or Aggregation course on the target machine
     * to the course on the installer machine
     *
     * @param course the course to compare
     * @return <code>TARGET_DOES_NOT_EXIST=0, TARGET_HAS_OLD=1, TARGET_HAS_SAME=2, TARGET_HAS_NEW=3</code>
     */
    protected int getITCourseVersionState(ICourse course) {
        File target = new File(course.getTargetCourseDir());
        InputStream in = null;
        File targetPropFile = null;
        String installerVersion = version;

        // The version file is looked up inside the installed target directory, under the name the
        // course type returns from getVersionFile.
        targetPropFile = new File(target, course.getVersionFile());

        if (!targetPropFile.exists()) {
            Logger.logln(course.getTargetCourseDir() + File.separator +
                course.getVersionFile() + " does not exist");
            return Course.TARGET_DOES_NOT_EXIST;
        }

        // The installer-side version file is opened only when setVersion gave no value, either
        // from inside the zip or from the course folder.
        if (installerVersion == null) {
            try {
                if (CourseInformation.isCourseZipFile(course.getCourseDir())) {
                    in =
                            ZipUtils.getInputSteamForFileFromZip(course.getCourseDir(),
                                course.getVersionFile());
                } else {
                    in =
                            new FileInputStream(course.getCourseDir() + File.separator +
                                course.getVersionFile());
                }
            } catch (FileNotFoundException e2) {
                Logger.logln(course.getCourseDir() + " does not contain a " +
                    course.getVersionFile());
            }
        }

        // With no installer version at all, for example a zip lacking the version file, the
        // installed copy is reported as the newer one.
        if (in == null && installerVersion == null) {
            Logger.logln(course.getCourseDir() + " does not contain a " +
                course.getVersionFile() + " so " + course.getTargetCourseDir() +
                " is newer");
            return Course.TARGET_HAS_NEW;
        }

        int result = 0;

        // A setVersion value is compared against the installed file alone. Otherwise both version
        // files are compared, and the stream opened above is closed once the comparison is done.
        if (installerVersion != null) {
            //version found in manifest
            result =
                    courseVersionCompare(targetPropFile, course.getTargetCourseDir(),
                        course.getCourseID(), installerVersion);
        } else if (in != null) {
            //version found in version file
            result =
                    courseVersionCompare(targetPropFile, in, course.getTargetCourseDir(),
                        course.getCourseID(), course);
            try {
                in.close();
            } catch (IOException e) {
            }
        }

        // The helper codes 0 for same, 1 for installed newer and 2 for installed older map to
        // TARGET_HAS_SAME, TARGET_HAS_NEW and TARGET_HAS_OLD.
        if (result == 0) {
            Logger.logln(course.getTargetCourseDir() + " and " +
                course.getCourseDir() + " are the same");
            return Course.TARGET_HAS_SAME;
        } else if (result == 1) {
            Logger.logln(course.getTargetCourseDir() + " is newer than " +
                course.getCourseDir());
            return Course.TARGET_HAS_NEW;
        } else if (result == 2) {
            Logger.logln(course.getTargetCourseDir() + " is older than " +
                course.getCourseDir());
            return Course.TARGET_HAS_OLD;
        }

        // Reached only for a code other than 0, 1 or 2, which the comparison helpers in this class
        // do not return.
        return Course.TARGET_DOES_NOT_EXIST;
    }

    /**
     * Compares the version of the IT course on the target Machine
     * to the version specified in the installer manifest.
     */
    public int courseVersionCompare(File targetProps,
        String targetCourseDirectory,
        String courseID,
        String manifestVersion) {
        // Loads the installed version properties and picks the version by course kind. Legacy
        // courses use COURSE_VERSION, Classic and E3 courses use the Major.Minor[.patch] digits,
        // LOT courses use version, and other kinds keep "". Returns 1 when the installed copy is
        // newer than the manifest version, 2 when it is older, and 0 when they are equal or on any
        // exception.
        Properties props;

        props = new Properties();

        try {
            // The inner finally closes the target stream even when load fails, and the outer
            // catches then turn that failure into 0.
            InputStream targetIn = new FileInputStream(targetProps);
            try {
                props.load(targetIn);
            } finally {
                targetIn.close();
            }

            // if old legacy format of IT courses then use "COURSE_VERSION" property
            //  from properties file
            String COURSE_VERSION = "";
            if (CourseInformation.isLegacyITCourse(targetCourseDirectory,
                courseID)) {
                COURSE_VERSION = props.getProperty("COURSE_VERSION");
                Logger.logln(targetProps.toString() +
                    " on target machine has version " + COURSE_VERSION);
            } else if (CourseInformation.isClassicCourse(targetCourseDirectory,
                courseID)) {
                COURSE_VERSION = this.getITVersionDigits(props);
                Logger.logln(targetProps.toString() +
                    " on target machine has version " + COURSE_VERSION);
            } else if (CourseInformation.isE3Course(targetCourseDirectory,
                courseID)) {
                COURSE_VERSION = this.getITVersionDigits(props);
                Logger.logln(targetProps.toString() +
                    " on target machine has version " + COURSE_VERSION);
            } else if (CourseInformation.isLOTCourse(targetCourseDirectory,
                courseID)) {
                COURSE_VERSION = props.getProperty("version");
                Logger.logln(targetProps.toString() +
                    " on target machine has version " + COURSE_VERSION);
            }


            Logger.logln("Manifest file reports source machine has version " +
                manifestVersion);

            if (InstallerUtilities.compareVersions(manifestVersion,
                COURSE_VERSION)) {
                Logger.logln(COURSE_VERSION + " is newer than " + manifestVersion);
                return 1;
            } else if (InstallerUtilities.compareVersions(COURSE_VERSION,
                manifestVersion)) {
                Logger.logln(manifestVersion + " is newer than " + COURSE_VERSION);
                return 2;
            } else {
                return 0;
            }
        } catch (FileNotFoundException fnf) {
            fnf.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Builds Major.Minor with an optional third part. MajorVersion 3, MinorVersion 1 and
     * ITProductionVersion 4 give "3.1.4"; an empty or absent production version gives "3.1".
     * Missing Major and Minor give "null.null" through string concatenation, which
     * processVersionProps uses as its sign of an unreadable E3 file.
     */
    private String getITVersionDigits(Properties pro) {
        String courseVersion = pro.getProperty("MajorVersion") + "." +
            pro.getProperty("MinorVersion");
        String patchVersion = pro.getProperty("ITProductionVersion", "");
        if (patchVersion != null && !patchVersion.equals("")) {
            courseVersion = courseVersion + "." + patchVersion;
        }
        return courseVersion;
    }


    /**
     * Compares the version of the IT course on the target Machine
     * to the IT course on the installer machine.
     */
    public int courseVersionCompare(File targetProps, InputStream sourceProps,
        String targetCourseDirectory,
        String courseID, ICourse course) {
        // Loads the installed file and the installer-side stream, then lets processVersionProps
        // choose and compare the versions. The caller owns and closes sourceProps. An IOException
        // while loading gives 0, the same as equal versions.
        Properties targetProperties, sourceProperties;
        targetProperties = new Properties();
        sourceProperties = new Properties();
        try {
            InputStream buffTargetProps =
                new FileInputStream(targetProps);
            try {
                targetProperties.load(buffTargetProps);
            } finally {
                buffTargetProps.close();
            }
            sourceProperties.load(sourceProps);
            return processVersionProps(targetProperties, sourceProperties, targetProps,
                sourceProps, targetCourseDirectory, courseID, course);

        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }

    }

    private int processVersionProps(Properties targetProperties, Properties sourceProperties,
        File targetProps, InputStream sourceProps, String targetCourseDirectory,
        String courseID, ICourse course) {
        // This CourseProperties pair is used only for the utf-16 retry of E3 version files.
        CourseProperties targetProperties2, sourceProperties2;
        try {
            // if old legacy format of IT courses then use "COURSE_VERSION" property from properties file
            String COURSE_VERSION;
            String sourceCourseVersion;
            // The course kind is decided from the installed target directory, and the same key is
            // read from both sides: COURSE_VERSION for legacy, digits for Classic, Passive and E3,
            // version for LOT.
            if (CourseInformation.isLegacyITCourse(targetCourseDirectory,
                courseID)) {
                COURSE_VERSION = targetProperties.getProperty("COURSE_VERSION");
                Logger.logln(targetProps.toString() +
                    " on target machine has version " + COURSE_VERSION);
                sourceCourseVersion = sourceProperties.getProperty("COURSE_VERSION");
                Logger.logln(sourceProps.toString() +
                    " on source machine has version " +
                    sourceCourseVersion);
            } else if (CourseInformation.isClassicCourse(targetCourseDirectory,
                courseID) ||
                CourseInformation.isPassiveCourse(targetCourseDirectory,
                    courseID)) {
                COURSE_VERSION = this.getITVersionDigits(targetProperties);
                Logger.logln(targetProps.toString() +
                    " on target machine has version " + COURSE_VERSION);
                sourceCourseVersion = this.getITVersionDigits(sourceProperties);
                Logger.logln(sourceProps.toString() +
                    " on source machine has version " +
                    sourceCourseVersion);
                // E3 version files that could not be read are read again as utf-16
            } else if (CourseInformation.isE3Course(targetCourseDirectory,
                courseID)) {
                COURSE_VERSION = this.getITVersionDigits(targetProperties);
                sourceCourseVersion = this.getITVersionDigits(sourceProperties);
                // Both sides giving "null.null" means the plain load found no MajorVersion or
                // MinorVersion, so both files are read again as utf-16 with CourseProperties. The
                // instanceof test allows this retry once: the recursive call receives
                // CourseProperties, so a second "null.null" falls through to the comparison.
                if (COURSE_VERSION.equals("null.null") && sourceCourseVersion.equals("null.null") &&
                    !(targetProperties instanceof CourseProperties)) {

                    targetProperties2 = new CourseProperties();
                    sourceProperties2 = new CourseProperties();
                    InputStream input =
                        new FileInputStream(targetProps);
                    try {
                        // The first load consumed the original source stream, so a new one is
                        // opened from the zip or the course folder.
                        if (CourseInformation.isCourseZipFile(course.getCourseDir())) {
                            sourceProps =
                                    ZipUtils.getInputSteamForFileFromZip(course.getCourseDir(),
                                        course.getVersionFile());
                        } else {
                            sourceProps =
                                    new FileInputStream(course.getCourseDir() + File.separator +
                                        course.getVersionFile());
                        }
                    } catch (FileNotFoundException e2) {
                        Logger.logln(course.getCourseDir() + " does not contain a " +
                            course.getVersionFile());
                    }
                    try {
                        targetProperties2.load(input, "utf-16");
                        sourceProperties2.load(sourceProps, "utf-16");
                    } finally {
                        input.close();
                        // Both retry streams are closed before recursing; the recursive call uses
                        // sourceProps only for its toString in log lines.
                        if (sourceProps != null) sourceProps.close();
                    }
                    return processVersionProps(targetProperties2, sourceProperties2, targetProps,
                        sourceProps, targetCourseDirectory, courseID, course);
                }
            } else if (CourseInformation.isLOTCourse(targetCourseDirectory,
                courseID)) {
                COURSE_VERSION = targetProperties.getProperty("version");
                Logger.logln(targetProps.toString() +
                    " on target machine has version " + COURSE_VERSION);
                sourceCourseVersion = sourceProperties.getProperty("version");
                Logger.logln(sourceProps.toString() +
                    " on source machine has version " +
                    sourceCourseVersion);
            } else {
                //not a recognizable IT course.  Ignore
                COURSE_VERSION = "";
                // Unrecognised course kinds compare "" with "", so the outcome rests on how
                // compareVersions treats two empty strings.
                sourceCourseVersion = "";
            }

            // 1 means the installed copy is newer than the installer's, 2 means older, and 0 means
            // equal; each exception caught below also ends in 0.
            if (InstallerUtilities.compareVersions(sourceCourseVersion,
                COURSE_VERSION)) {
                Logger.logln(COURSE_VERSION + " is newer than " +
                    sourceCourseVersion);
                return 1;
            } else if (InstallerUtilities.compareVersions(COURSE_VERSION,
                sourceCourseVersion)) {
                Logger.logln(sourceCourseVersion + " is newer than " +
                    COURSE_VERSION);
                return 2;
            } else {
                return 0;
            }
        } catch (FileNotFoundException fnf) {
            fnf.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return 0;
    }

    /**
     * Gets the version of an SPCSF course on the target machine and
     * compares it to the version of the course in the installer.
     */
    protected int getSpcsfCourseVersionState(String targetCourseDir,
        String installerCourseDir) {
        // The installed copy counts as absent when no SPCSF reader or content version is found for
        // it. The installer-side version may be null and is passed on as it is.
        String targetVersion = getSpcsfCourseVersion(targetCourseDir);
        if (targetVersion == null) return Course.TARGET_DOES_NOT_EXIST;

        String installerVersion = getSpcsfCourseVersion(installerCourseDir);
        return compareVersions(targetVersion, installerVersion);
    }

    /**
     * Asks CourseInformation for a reader of this course ID's SPCSF data under the given
     * directory, and returns null when no reader comes back.
     */
    private String getSpcsfCourseVersion(String targetCourseDir) {
        String version = null;
        SpcsfReader reader =
            CourseInformation.getSpcsfReader(targetCourseDir, getCourseID());
        if (reader != null) version = reader.getContentVersion();
        return version;
    }

    /**
     * Returns false when counting, unzipping or copying throws. Only after success is the source
     * zip kept in the target and a UDL entry added for the installed folder.
     */
    public boolean install(int courseCount) {
        try {
            // sia must be set through setZenviNorInstallAction before install, because it supplies
            // the progress count, the messages and the folder copy used below.
            if (sia == null) {
                Logger.logError("Course " + getCourseID() +
                    " does not have a ZenviNorInstallAction set, cannot install course");
            }

            sia.initializeFileCount();
            sia.setDisplayStatus(false);

            // A zip source is extracted into targetCourseLocation with flattening, so each entry
            // lands under courseDirName; a folder source is copied straight to targetCourseDir.
            // The file count set first is the progress total that unzipCourse advances once per
            // file.
            if (CourseInformation.isCourseZipFile(courseDir)) {
                sia.setFileCount(getCourseFileCount());
                showCourseInstallMessage(courseCount);
                unzipCourse(courseDir, targetCourseLocation);
            } else {
                sia.setFileCount(getCourseFileCount());
                showCourseInstallMessage(courseCount);
                sia.getActionHelper()
                   .getFileHelper()
                   .copyDirectory(courseDir, targetCourseDir, true);
            }
        } catch (Exception e) {
            Logger.logln("Problem encoutered during installation of the course " +
                courseID);
            Logger.logError(e);
            return false;
        }

        copyCourseZipFile();
        String udlEntry = targetCourseDir;
        // Live Learning and Expert Live classes get the course ID appended to the target path with
        // no separator before the ",*" entry is added.
        if (CourseInformation.isLiveLearningCourse(courseDir, courseID) ||
            CourseInformation.isExpertLiveClass(courseDir, courseID)) {
            // Append courseID to file path for Live Learning classes.
            udlEntry = targetCourseDir + courseID;
        }
        UDLLogger.getInstance().addUDLEntry(udlEntry, ",*");
        return true;
    }

    protected void copyCourseZipFile() {
        //copy the original zip file to the target course directory
        if (CourseInformation.isCourseZipFile(courseDir)) {
            Logger.logln("Copying " + courseDir + " to " + targetCourseDir);
            InstallerUtilities.copyFile(courseDir,
                targetCourseDir + File.separator + courseID + ".zip", true);
        } else if (CourseInformation.isCourseFolder(courseDir)) {
            if (CourseInformation.isMentoringAssetCourse(courseDir, courseID)) {
                Logger.logln(courseID + " does NOT contain a ZIP file within " +
                    targetCourseDir);
                Logger.logln("Not an error due to the mentoring asset course type - download not supported");
            } else if (CourseInformation.isLiveLearningCourse(courseDir,
                courseID)) {
                Logger.logln(courseID + " does NOT contain a ZIP file within " +
                    targetCourseDir);
                Logger.logln("Not an error due to the live learning asset course type - download not supported");
            } else if (CourseInformation.isExpertLiveClass(courseDir, courseID)) {
                Logger.logln(courseID + " does NOT contain a ZIP file within " +
                    targetCourseDir);
                Logger.logln("Not an error due to the expert live class asset course type - download not supported");
            } else if (!InstallerUtilities.isFilePresent(targetCourseDir +
                File.separator + courseID + ".zip")) {
                //a missing zip file is an error for all other course types
                Logger.logError(courseID + " does NOT contain a ZIP file within " +
                    targetCourseDir);
            }
        }
    }

    public String getLanguage() {
        // A null language keeps the _language part out of the progress message; courses with a
        // language return it here.
        return null;
    }

    protected void showCourseInstallMessage(int courseIndex) {
        showCourseProgressMessage("Installing ", courseIndex,
            CourseInformation.getTotalCoursesToInstall());
    }

    public void showCourseProcessingMessage(int courseIndex, int totalCourses) {
        showCourseProgressMessage("Processing ", courseIndex, totalCourses);
    }

    /**
     * courseIndex arrives zero-based and is shown one-based. Prefix "Installing ", index 2, 10
     * courses, ID abc and language en give "Installing 3 <LoadingOf> 10 (abc_en) <title>", where
     * LoadingOf comes from the installer properties. The log line leaves out the ID and language.
     */
    protected void showCourseProgressMessage(String prefix, int courseIndex,
        int totalCourses) {
        courseIndex = courseIndex + 1;
        sia.setDetailMessage(prefix + courseIndex + " " +
            InstallerUtilities.getInstallerProperties()
                              .getProperty("LoadingOf") + " " +
            totalCourses + " (" + courseID +
            (getLanguage() != null ? "_" + getLanguage() : "") + ") " +
            courseTitle);

        Logger.logln(prefix + courseIndex + " " +
            InstallerUtilities.getInstallerProperties()
                              .getProperty("LoadingOf") + " " +
            totalCourses + " " + courseTitle);
    }

    /**
     * Gives the progress total. For a zip it is the number of entries, directory entries included;
     * for a folder it is the number of files in all subfolders, with folders not counted. An
     * unreadable zip or an unsupported source is logged and gives 0.
     */
    public int getCourseFileCount() {
        int count = 0;

        sia.setDetailMessage("Getting file count for " + courseTitle);


        if (CourseInformation.isCourseZipFile(courseDir)) {
            try {
                ZipFile zipFile = new ZipFile(new File(courseDir));
                try {
                    count += zipFile.size();
                } finally {
                    zipFile.close();
                }
            } catch (Exception e2) {
                Logger.logln("Could not get size from " + courseDir);
            }
        } else if (CourseInformation.isCourseFolder(courseDir)) {
            // get count recursively since course is a folder
            return getDirCount(courseDir, count);
        } else {
            Logger.logError(courseDir + " is an unsupported course format");
        }

        return count;
    }

    /**
     * Adds the files under path to the running count passed in and returns the new total,
     * recursing into each subdirectory: a folder with two files and one subfolder of three files
     * gives count + 5.
     */
    protected int getDirCount(String path, int count) {
        File f = new File(path);
        // List of all the files and subdirectories in the directory.
        String[] fList = f.list();

        // Loop through each item in the directory.
        for (int i = 0; i < fList.length; ++i) {
            File file = new File(f, fList[i]);

            // get the count if subdirectory; recursive case
            if (file.isDirectory()) {
                count = getDirCount(file.getPath(), count);
            }
            // We've hit a file...increment count
            else {
                count++;
            }
        }
        return count;
    }

    public String getTargetCourseDir() {
        return targetCourseDir;
    }

    public void setZenviNorInstallAction(ZenviNorInstallAction sia) {
        this.sia = sia;
    }

    /**
     * Builds path/courseDirName.zip from the contents of path. Any old archive there is deleted
     * first so it is not zipped into the new one. The archive is written as the sibling path.zip,
     * outside the folder being zipped, and then moved inside it.
     */
    protected static void zipCourse(String path, String courseDirName,
        ZenviNorInstallAction sia) {
        File existingFile =
            new File(path + File.separator + courseDirName + ".zip");

        if (existingFile.exists()) {
            existingFile.delete();
        }

        Logger.logln("Creating " + path + File.separator + courseDirName + ".zip");

        sia.getActionHelper()
           .getFileHelper()
           .zip(path + ".zip", path, courseDirName, false);

        InstallerUtilities.move(path + ".zip",
            path + File.separator + courseDirName + ".zip", true);

    }


    /**
     * {@inheritDoc}
     * <p>
     * Does nothing by default; course types override this method.
     * </p>
     */
    public void processAiccFiles() {
    }

    /**
     * {@inheritDoc}
     * <p>
     * Does nothing by default; course types override this method.
     * </p>
     */
    public void generateAiccFiles() {
    }


    /**
     * Writes AICC files for a business or sim course installed under
     * Web/Content/player/<courseID>. Output goes to <alternate player>/metafiles on an alternate
     * player install and to the course's aicc subfolder otherwise; a non-empty
     * ALTERNATE_AICC_OUTPUT_DIR property replaces either. AICCFILEGEN_OUTPUT_ENCODING,
     * AICCFILEGEN_COURSE_LEVEL_AU and AICCFILEGEN_AICC_VERSION must be present, because their
     * values are converted with toString.
     */
    public void generateAiccFilesForBusOrSimCourse() {
        //directory where the aicc files will be created on the target machine
        String targetPlayerCourseDir =
            InstallerUtilities.getTargetDir() + File.separator +
            Course.CONTENT_PLAYER_COURSE_LOCATION;
        String aiccFileDir = "";
        // if it is an alternate player install then add the alternate player loc to the aicc dir.
        if (InstallerUtilities.isAlternatePlayerInstall()) {
            aiccFileDir =
                    InstallerUtilities.getAlternatePlayerLocation() + File.separator +
                        Course.Alternate_Metafiles_Location;
        } else {
            aiccFileDir =
                    targetPlayerCourseDir + File.separator + courseID + File.separator +
                        Course.AICC_FILE_LOCATION;
        }

        Properties installerProps = InstallerUtilities.getInstallerProperties();

        CourseImporterOptions options =
            new CourseImporterOptions();

        // set the necessary options required by the CourseImporter
        options.setRootDir(InstallerUtilities.getTargetDir());
        options.setWebURL(InstallerUtilities.renderUrl(InstallerUtilities.getTopLevelURLForContentServerLocation()));
        String aiccOutput =
            installerProps.getProperty("AICCFILEGEN_OUTPUT_ENCODING")
                          .toString();

        // An unsupported encoding name is only logged; the options keep their default encoding and
        // generation continues.
        try {
            options.setOutputEncoding(aiccOutput);
        } catch (UnsupportedEncodingException ueEx) {
            Logger.logln("AICC output encoding, " + aiccOutput +
                ", is unsupported.  Using default encoding: " +
                options.getOutputEncoding());
        }

        // Only the text "true", in any letter case, turns on course-level output; any other value
        // gives false.
        boolean courseLevelAus =
            Boolean.valueOf(installerProps.getProperty("AICCFILEGEN_COURSE_LEVEL_AU")
                                          .toString())
                   .booleanValue();
        options.setCourseLevelOnly(courseLevelAus);
        options.setVersion(installerProps.getProperty("AICCFILEGEN_AICC_VERSION")
                                         .toString());
        //construct an importer and import a course
        CourseImporter courseImporter =
            new CourseImporter(options, InstallerUtilities.getInstallerProperties(),
                CourseInformation.getCir());
        // root path to course
        String courseDir = targetPlayerCourseDir + File.separator + courseID;
        //Generate the AICC files in the target machine directory or ALTERNATE_AICC_OUTPUT_DIR if set
        CourseData courseData = new CourseData(new File(courseDir));
        // The override is applied before the folder is created and before the output dir is set on
        // the options, so it decides where the files go.
        String optionalAicc = installerProps.getProperty("ALTERNATE_AICC_OUTPUT_DIR");
        if (optionalAicc != null && optionalAicc.length() > 0) {
            aiccFileDir = optionalAicc;
        }
        File aiccDir = new File(aiccFileDir);
        // mkdir creates only the last folder level, so the output folder is created here only when
        // its parent already exists.
        if (!aiccDir.isDirectory()) {
            aiccDir.mkdir();
        }
        options.setOutputDir(aiccFileDir);
        Logger.logln("Writing AICC files for " + courseID + " to " + aiccFileDir);
        courseImporter.importSingleCourse(options, courseData, targetPlayerCourseDir,
            courseID);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Does nothing by default; course types override this method.
     * </p>
     */
    public void generateScormFiles() {
    }


    /**
     * Runs the metadata generator and then the manifest generator over the course folder under
     * Web/Content/player, both given the path with a trailing separator, and hands the manifest
     * generator's file list to writePif.
     */
    public void generateScormFilesForBusOrSimCourse() {
        String targetPlayerCourseDir =
            InstallerUtilities.getTargetDir() + File.separator +
            Course.CONTENT_PLAYER_COURSE_LOCATION;
        String scormLocation =
            targetPlayerCourseDir + File.separator + courseID + File.separator;
        File scormDirFile = new File(scormLocation);
        String scormDir = scormLocation;
        String scpVersion =
            InstallerUtilities.getDefaultSCPVersionFromAvailableVersionsFile();
        // The SCP version is kept only when a default SCP version exists and the player uses
        // the versioned structure; otherwise it is "".
        if (scpVersion == null || scpVersion.length() <= 0 ||
            !InstallerUtilities.getIsPlayerVersionedStructure(scpVersion)) {
            scpVersion = "";
        }
        if (!scormDirFile.isDirectory()) {
            scormDirFile.mkdir();
        }

        MetaDataGenerator mdGenerator =
            new MetaDataGenerator(InstallerUtilities.getInstallerDir(),
                InstallerUtilities.getTargetDir(),
                InstallerUtilities.renderUrl(InstallerUtilities.getTopLevelURLForContentServerLocation()),
                scormDir,
                InstallerUtilities.getInstallerProperties());

        mdGenerator.setSkipDictionary(InstallerUtilities.getInputStreamFromInstallerZip(
                "skipDictionary.dat"));
        mdGenerator.processCourse(new File(scormLocation));

        ManifestGenerator mfGenerator =
            new ManifestGenerator(InstallerUtilities.getInstallerDir(),
                InstallerUtilities.getTargetDir(),
                InstallerUtilities.renderUrl(InstallerUtilities.getTopLevelURLForContentServerLocation()),
                InstallerUtilities.getInstallerProperties(), scpVersion);
        List result = mfGenerator.processCourse(new File(scormLocation), scormDir);

        writePif(result, courseID);
    }

    /**
     * Uses the same metadata-then-manifest sequence for a course under Web/Content/cca, with the
     * same SCP version rule as the business or sim path. The SCORM2004_4thEdition installer
     * property, default false, goes to both generators. The manifest generator tries RIA only when
     * desktop launch is not forced to use SCP.
     */
    public void generateScormFilesForCcaCourse() {
        String scpVersion =
            InstallerUtilities.getDefaultSCPVersionFromAvailableVersionsFile();
        if (scpVersion == null || scpVersion.length() <= 0 ||
            !InstallerUtilities.getIsPlayerVersionedStructure(scpVersion)) {
            scpVersion = "";
        }
        boolean isScorm2004_4thEdition =
            Boolean.valueOf(InstallerUtilities.getInstallerPropertie("SCORM2004_4thEdition",
                "false")).booleanValue();
        String targetCCACourseDir =
            InstallerUtilities.getTargetDir() + File.separator + Course.CCA_COURSE_LOCATION;
        String scormLocation =
            targetCCACourseDir + File.separator + courseID + File.separator;
        String scormDir = scormLocation;

        CCAMetaDataGenerator mdGenerator =
            new CCAMetaDataGenerator(InstallerUtilities.getInstallerDir(),
                InstallerUtilities.getTargetDir(),
                InstallerUtilities.renderUrl(InstallerUtilities.getTopLevelURLForContentServerLocation()),
                scormDir,
                InstallerUtilities.getInstallerProperties());

        mdGenerator.setSkipDictionary(InstallerUtilities.getInputStreamFromInstallerZip(
                "skipDictionary.dat"));
        mdGenerator.setIs2004fourthEdition(isScorm2004_4thEdition);
        mdGenerator.processCourse(new File(scormLocation));

        CCAManifestGenerator mfGenerator =
            new CCAManifestGenerator(InstallerUtilities.getInstallerDir(),
                InstallerUtilities.getTargetDir(),
                InstallerUtilities.renderUrl(InstallerUtilities.getTopLevelURLForContentServerLocation()),
                InstallerUtilities.getInstallerProperties(), scpVersion);
        mfGenerator.setTryRIA(!InstallerUtilities.isAlwaysUseSCPForDesktopLaunch());
        mfGenerator.setScorm4thEdition(isScorm2004_4thEdition);

        List result = mfGenerator.processCourse(new File(scormLocation), scormDir);

        writePif(result, courseID);
    }

    /**
     * EK courses under Web/scorm/<courseID> get only a manifest, generated from the course folder,
     * whose file list goes to writePif.
     */
    public void generateScormFilesForEKCourse() {
        String targetEKCourseDir =
                InstallerUtilities.getTargetDir() + File.separator + Course.EK_COURSE_LOCATION;
        String scormLocation =
                targetEKCourseDir + File.separator + courseID + File.separator;
        String scormDir = scormLocation + File.separator + "imsmanifest.xml";
        EKManifestGenerator mfGenerator =
                new EKManifestGenerator(InstallerUtilities.getInstallerDir(), InstallerUtilities.getTargetDir(),
                        InstallerUtilities.renderUrl(InstallerUtilities.getTopLevelURLForContentServerLocation()),
                        scormLocation, InstallerUtilities.getInstallerProperties());

        List result = mfGenerator.processCourse(new File(scormLocation));

        writePif(result, courseID);
    }


    /**
     * Checks whether the course's SPCSF file marks it as a mobile or tablet course.
     *
     * @return true for a mobile or tablet course
     */
    private boolean isMobileOrTabletCourse() {
        // Reads <targetCourseDir>/spcsf/<courseID>.xml. Any failure to load or read it is printed
        // and counts as neither mobile nor tablet.
        String spcsfFile =
            this.targetCourseDir + File.separator + SPCSF_DIR_LOWER + File.separator +
            this.courseID + ".xml";

        try {
            SpcsfFile sf = SpcsfFile.loadFile(spcsfFile);
            if (sf.getIsMobile() || sf.getIsTablet()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * E3 and Classic courses sit under Web/cbtlib in a folder named after the course ID without
     * its last underscore part: abc_def_en gives abc_def, and an ID with no underscore is used
     * whole.
     */
    public void generateScormFilesForE3OrClassicCourse() {
        String targetCBTLibCourseDir =
            InstallerUtilities.getTargetDir() + File.separator +
            Course.CBTLIB_COURSE_LOCATION;
        String strippedCourseId = "";

        if (courseID.lastIndexOf("_") != -1) {
            strippedCourseId =
                    courseID.substring(0, courseID.lastIndexOf("_"));
        } else {
            strippedCourseId = courseID;
        }

        String scormDir =
            targetCBTLibCourseDir + File.separator + strippedCourseId + File.separator;
        // The lower-case spcsf folder is preferred; when it is missing, SPCSF is used without
        // checking that it exists.
        String spcsfDir = scormDir + SPCSF_DIR_LOWER;
        File spcsfLowerDirFile = new File(spcsfDir);
        if (!spcsfLowerDirFile.exists()) {
            spcsfDir = scormDir + Course.SPCSF_DIR_UPPER; // fall back to the upper case SPCSF dir
        }

        String scormLocation = scormDir;
        File scormLocationFile = new File(scormLocation);
        if (!scormLocationFile.isDirectory()) {
            scormLocationFile.mkdir();
        }

        String scpVersion =
                "";

        // Only courses identified as SCP E3 get an SCP version. For all others it stays "" and
        // the manifest is built without one.
        if (ScpE3Identifier.isScpE3Course(getCourseDir(),
            spcsfDir + File.separator + courseID + ".xml")) {
            // The check is given the installer's course directory and the <courseID>.xml path in
            // the chosen SPCSF folder of the installed course. Only a positive result fetches the
            // default SCP version, which then still has to pass the versioned-structure test
            // below.
            scpVersion =
                    InstallerUtilities.getDefaultSCPVersionFromAvailableVersionsFile();
        }

        if (scpVersion == null || scpVersion.length() <= 0 ||
            !InstallerUtilities.getIsPlayerVersionedStructure(scpVersion)) {
            scpVersion = "";
        }
        // The metadata generator gets an empty SCORM dir and works from the SPCSF folder and the
        // course ID. The manifest generator then reads the same SPCSF folder and writes against
        // scormDir.
        SFMetaDataGenerator sfMdGenerator =
            new SFMetaDataGenerator(InstallerUtilities.getInstallerDir(),
                InstallerUtilities.getTargetDir(),
                InstallerUtilities.renderUrl(InstallerUtilities.getTopLevelURLForContentServerLocation()),
                "",
                InstallerUtilities.getInstallerProperties());

        sfMdGenerator.setSkipDictionary(InstallerUtilities.getInputStreamFromInstallerZip(
                "skipDictionary.dat"));
        sfMdGenerator.processCourse(new File(spcsfDir), courseID);

        SFManifestGenerator sfMfGenerator =
            new SFManifestGenerator(InstallerUtilities.getInstallerDir(),
                InstallerUtilities.getTargetDir(),
                InstallerUtilities.renderUrl(InstallerUtilities.getTopLevelURLForContentServerLocation()),
                InstallerUtilities.getInstallerProperties(), scpVersion);

        List result =
            sfMfGenerator.processCourse(new File(spcsfDir), scormDir, courseID);

        writePif(result, courseID);
    }

    /**
     * Netg courses live under Web/NG/Content. The NETGKNET and NETGNLS course types go to
     * KNet_Content and NLS_Content, and any other type uses the Content folder itself.
     */
    public void generateScormFilesForNetgCourse() {
        String targetNetgCourseDir =
            InstallerUtilities.getTargetDir() + File.separator + "Web" +
            File.separator + "NG" + File.separator + "Content" + File.separator;

        if (courseType.equalsIgnoreCase("NETGKNET")) {
            targetNetgCourseDir = targetNetgCourseDir + "KNet_Content";
        } else if (courseType.equalsIgnoreCase("NETGNLS")) {
            targetNetgCourseDir = targetNetgCourseDir + "NLS_Content";
        }

        String strippedCourseId = "";

        // _ng is cut off only when it appears after the first character: abc_ng_en gives abc,
        // while an ID starting with _ng is kept whole.
        if (courseID.indexOf("_ng") > 0) {
            strippedCourseId =
                    courseID.substring(0, courseID.indexOf("_ng")); // base course
        } else {
            strippedCourseId = courseID;
        }
        // The courseID field itself is replaced, so writePif below and any later use of courseID,
        // such as the SSO file name, see the stripped ID.
        courseID = strippedCourseId;
        String scormDir =
            targetNetgCourseDir + File.separator + strippedCourseId + File.separator;

        String scormLocation = scormDir;
        File scormLocationFile = new File(scormLocation);
        if (!scormLocationFile.isDirectory()) {
            scormLocationFile.mkdir();
        }

        NetgMetaDataGenerator sfMdGenerator =
            new NetgMetaDataGenerator(InstallerUtilities.getInstallerDir(),
                InstallerUtilities.getTargetDir(),
                InstallerUtilities.renderUrl(InstallerUtilities.getTopLevelURLForContentServerLocation()),
                scormDir,
                InstallerUtilities.getInstallerProperties());

        sfMdGenerator.setSkipDictionary(InstallerUtilities.getInputStreamFromInstallerZip(
                "skipDictionary.dat"));
        sfMdGenerator.processCourse(new File(scormLocation));

        NetgManifestGenerator sfMfGenerator =
            new NetgManifestGenerator(InstallerUtilities.getInstallerDir(),
                InstallerUtilities.getTargetDir(),
                InstallerUtilities.renderUrl(InstallerUtilities.getTopLevelURLForContentServerLocation()),
                InstallerUtilities.getInstallerProperties());

        List result =
            sfMfGenerator.processCourse(new File(scormLocation), scormDir);

        writePif(result, courseID);
    }

    /**
     * Zips the given files into the PIF file of the course when the
     * GeneratePifFiles system property is true.
     *
     * @param files the files to put in the PIF
     * @param courseID the course the PIF is named after
     */
    public void writePif(List files, String courseID) {
        // PIF writing stays off unless the GeneratePifFiles system property is "true" in any
        // letter case.
        if (!System.getProperty("GeneratePifFiles", "false")
                  .equalsIgnoreCase("true")) {
            return;
        }

        // The folder comes from getPifOutputPath and is created with its parents. The file name is
        // courseID plus the PifSuffix property, for example abc_pif.zip by default.
        String bufDir = getPifOutputPath();
        String suffix =
            InstallerUtilities.getInstallerPropertie("PifSuffix", Course.PIF_SUFFIX);
        File pifDir = new File(bufDir);
        pifDir.mkdirs();
        File pifFileFileName = new File(pifDir, courseID + suffix);
        Logger.logln("Writing " + pifFileFileName.getAbsolutePath());
        try {
            ZipUtil.zipFiles(files, pifFileFileName);
        } catch (IOException e) {
            Logger.logError("Problem writing PIF file: " +
                pifFileFileName.getAbsolutePath());
            Logger.logError("Please ensure that everything required in a pif is present on this site. This includes player files, localized player files, and summary pages.");
            // A failed write deletes the partial archive, so no incomplete PIF file is left
            // behind.
            pifFileFileName.delete();
        }

    }

    /**
     *
     * @return PIF Output path
     */
    public static String getPifOutputPath() {
        // An empty PifDirectory, the default when the property is unset, selects <target>/Web/PIF.
        String bufDir = InstallerUtilities.getInstallerPropertie("PifDirectory", "");
        if (bufDir.length() == 0) {
            bufDir =
                    InstallerUtilities.getTargetDir() + File.separator + Course.PIF_LOCATION;
        }
        return bufDir;
    }

    /**
     * Flattening is on here, so each extracted entry is placed under courseDirName.
     */
    public void unzipCourse(String source, String target) {
        unzipCourse(source, target, true);
    }

    /**
     * Extracts the entries one at a time into target. Video zips are skipped unless video install
     * is enabled. With flatten, an entry whose path does not start with courseDirName has its
     * first path segment replaced by it. Entries that resolve outside target are skipped. A
     * failure on one entry is logged, and the loop moves on to the next entry.
     */
    public void unzipCourse(String source, String target, boolean flatten) {
        Logger.logln("Unzipping " + source + " to " + target);
        FileOutputStream out = null;
        File targetFile = null;
        FileInputStream fis = null;
        ZipInputStream zis = null;
        ZipEntry ze = null;
        ArrayList ret = new ArrayList();
        byte[] buf = new byte[4096]; //buffer for data while sending

        // An unreadable source is logged and nothing is extracted.
        try {
            fis = new FileInputStream(source);
        } catch (FileNotFoundException e2) {
            Logger.logError(e2);
            return;
        }
        zis = new ZipInputStream(fis);

        File file = new File(source);
        File outDir = new File(target);
        String outDirName = null;

        //create the target dir if it doesnt exist
        if (!outDir.exists()) {
            outDir.mkdirs();
        }

        outDirName = target;

        try {
            while ((ze = zis.getNextEntry()) != null) {
                try {
                    String fileName = ze.getName();
                    // determine if a video zip file extracting only when enabled.
                    if (isVideoZip(fileName) &&
                        (!InstallerUtilities.isInstallVideo())) {
                        continue;
                    }
                    if (flatten) {
                        // With courseDirName c1, the entry x/a/b.htm becomes c1/a/b.htm, while
                        // c1/a/b.htm and a top-level name with no separator stay as they are. The
                        // platform separator is tried first, and / is used when the name does not
                        // contain it.
                        if (!fileName.startsWith(courseDirName)) {
                            //insert courseDirName into path
                            String delim = File.separator;
                            if (fileName.indexOf(delim) == -1) delim = "/";

                            try {
                                if (fileName.indexOf(delim) != -1) {
                                    fileName =
                                            courseDirName +
                                            fileName.substring(fileName.indexOf(delim),
                                                fileName.length());
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }

                    String tmpName = outDirName + File.separator + fileName;
                    // The canonical comparison keeps entries such as ../x from being written
                    // outside the target folder; such entries are logged and skipped.
                    if (!isInsideDirectory(outDir, new File(tmpName))) {
                        Logger.logError("Skipping zip entry " + ze.getName() +
                            " which resolves outside of " + target);
                        continue;
                    }
                    if (ze.isDirectory()) {

                        //Check if our newly inserted path exists, if not, lets create it.
                        File targetDir = new File(tmpName);
                        if (targetDir.exists()) {
                            //Do nothing
                        } else {
                            //Create what is missing
                            targetDir.mkdirs();
                        }

                    } else {

                        // Parent folders are created here because a zip need not list a directory
                        // entry before the files inside it.
                        targetFile = new File(tmpName);
                        File parentFile = targetFile.getParentFile();
                        if (!parentFile.exists()) { // check if the path exists
                            parentFile.mkdirs(); // if not, create directories
                        }
                        out = new FileOutputStream(tmpName);
                        int len;
                        // Copies the current entry in 4 KB chunks; read returns -1 at the end of
                        // this entry, not of the whole archive. One progress step is counted per
                        // file entry.
                        while ((len = zis.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }

                        sia.updateProgressBar();
                    }
                } catch (IOException e1) {
                    Logger.logError(e1);
                } finally {
                    // we must always close the output file
                    if (out != null) {
                        // After closing, the file's modified time is set to the entry's time.
                        // Resetting out to null stops a later directory entry or a failed open
                        // from closing the same stream again.
                        out.close();
                        targetFile.setLastModified(ze.getTime());
                        out = null;
                    }
                }
            }


        } catch (IOException e1) {
            Logger.logError(e1);
        } finally {
            // Close the streams
            try {
                if (fis != null) fis.close();
                if (zis != null) zis.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. The base gets a
     * trailing separator before the prefix test, so with base /t/c1 the path /t/c10/x is rejected,
     * while /t/c1/x and /t/c1 itself pass.
     */
    private static boolean isInsideDirectory(File dir, File file)
        throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * Adds every subfolder below currentInstalledDir depth-first, each folder before its own
     * subfolders, so a parent always comes before its descendants in dirSet.
     */
    public void getInstalledDirectories(File currentInstalledDir, List dirSet) {
        File[] files = currentInstalledDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            File currentDir = files[i];
            if (currentDir.isDirectory()) {
                dirSet.add(currentDir);
                getInstalledDirectories(currentDir, dirSet);
            }
        }
    }

    /**
     * Sets each installed folder's modified time to that of its newest direct entry. Folders are
     * visited from the end of the pre-order list, so descendants are updated before their parents
     * and each parent sees its subfolders' new times: with root/a/b, b is set first and a then
     * uses b's updated time. Empty folders keep their time.
     */
    public void setLastModifiedDateOnFolders() {
        List dirSet = new ArrayList();
        File rootFile = new File(targetCourseDir);
        getInstalledDirectories(rootFile, dirSet);
        if (dirSet.isEmpty()) return;
        File newestFile = null;
        for (int j = dirSet.size() - 1; j >= 0; j--) {
            File entryFile = (File)dirSet.get(j);
            File[] files = entryFile.listFiles();
            long newestFileTime =
                0; // initialize to the earliest time
            newestFile = null;
            for (int k = 0; k < files.length; k++) {
                File currentEntry = files[k];
                if (currentEntry.lastModified() > newestFileTime) {
                    newestFile = currentEntry;
                    newestFileTime = currentEntry.lastModified();
                }
            }
            if (newestFile != null)
                entryFile.setLastModified(newestFileTime);
        }
        // The root folder is not in dirSet; it takes the modified time of the source zip or folder
        // instead.
        rootFile.setLastModified((new File(courseDir)).lastModified());
    }

    /**
     * True when the course ID occurs in the entry name and _video follows its last occurrence.
     * With ID c1, c1_video.zip and x/c1_en_video.zip match, while video/c1.zip does not.
     */
    protected boolean isVideoZip(String zipEntryName) {
        if ((zipEntryName.indexOf(courseID) > -1) &&
            (zipEntryName.substring(zipEntryName.lastIndexOf(courseID) +
                courseID.length()).indexOf("_video") > -1)) {
            return true;
        }
        return false;
    }

    /**
     * Same test with _audio: with ID c1, c1_audio.zip matches and audio/c1.zip does not.
     */
    protected boolean isAudioZip(String zipEntryName) {
        if ((zipEntryName.indexOf(courseID) > -1) &&
            (zipEntryName.substring(zipEntryName.lastIndexOf(courseID) +
                courseID.length()).indexOf("_audio") > -1)) {
            return true;
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.zenvinor.installer.course.ICourse#generateSSOFiles(java.lang.String)
     */
    public void generateSSOFiles(String serverUrl) {
        // By default only the download SSO file is generated for the given server URL.
        generateDownloadSSOFile(serverUrl);
    }

    protected void generateDownloadSSOFile(String serverUrl) {
        // The file goes into the source courseDir, named courseID followed by D.sso, for example
        // abcD.sso.
        generateDownloadSSOFile(serverUrl,
            new File(courseDir + File.separator + courseID + "D" + SSO_FILE_EXTENSION));
    }

    protected void generateDownloadSSOFile(String serverUrl, File ssoFile) {
        // Deleting first matters because RandomAccessFile in rw mode keeps the old bytes past the
        // new end, so a longer old file would leave a stale tail.
        if (ssoFile.exists()) {
            ssoFile.delete();
        }
        RandomAccessFile ra = null;
        try {
            ra = new RandomAccessFile(ssoFile, "rw");
            // Writes nine lines in order: DOWNLOAD, three blank lines, the launch URL (serverUrl
            // plus getRelativeEndingUrlPath), the course ID, serverUrl, a blank line, and the
            // course type with no trailing newline. writeBytes keeps only the low byte of each
            // character.
            ra.writeBytes(SSO_DOWNLOAD_FLAG + NEWLINE);
            ra.writeBytes(NEWLINE);
            ra.writeBytes(NEWLINE);
            ra.writeBytes(NEWLINE);
            ra.writeBytes(serverUrl + getRelativeEndingUrlPath() +
                NEWLINE); // launchUrl
            ra.writeBytes(courseID + NEWLINE); // courseId
            ra.writeBytes(serverUrl + NEWLINE); // ssoUrl
            ra.writeBytes(NEWLINE);
            ra.writeBytes(getCourseType());

        } catch (IOException e) {
            Logger.logError("Problem writing the DOWNLOAD SSO file " +
                ssoFile.getPath());
            Logger.logError(e);
        } finally {
            if (ra != null) {
                try {
                    ra.close();
                } catch (IOException e) {
                }
            }
        }
        // Progress is reported only when an install action is set, so the file can also be written
        // without one.
        if (sia != null) {
            sia.updateProgressBar();
        }
    }

    /**
     * Default path appended to serverUrl for the launch URL line of the SSO file.
     */
    protected String getRelativeEndingUrlPath() {
        return RELATIVE_CONTENT_PLAYER;
    }

    /* (non-Javadoc)
     * @see com.zenvinor.installer.course.ICourse#getVersionFile()
     */
    public String getVersionFile() {
        // Empty by default; course types that go through getITCourseVersionState return the name
        // of their version file here.
        return "";
    }

    /* (non-Javadoc)
     * @see com.zenvinor.installer.course.ICourse#checkDOMSupport()
     */
    public void checkDOMSupport() {
    }

    /* (non-Javadoc)
     * @see com.zenvinor.installer.course.ICourse#copyCookieFiles()
     */
    public void copyCookieFiles() {
    }

    /**
     * Access method for the applicationContext property.
     *
     * @return   the applicationContext
     */
    public ApplicationContextInterface getApplicationContext() {
        return applicationContext;
    }

    /**
     * Returns the course type, which is also written as the last line
     * of the download SSO file.
     */
    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getCourseDirName() {
        return courseDirName;
    }

    public void setRefScoList(Vector refScoList) {
        this.refScoList = refScoList;
    }

    public Vector getRefScoList() {
        return this.refScoList;
    }

    /**
     * Reports no installed video components by default.
     */
    public boolean isVideoComponentsInstalled() {
        return false;
    }

}
