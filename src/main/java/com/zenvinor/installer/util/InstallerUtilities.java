/*
 * Holds the installer's shared state in static fields and provides static helpers for files,
 * paths, strings and logging. setInstallerProperties merges two properties files into one shared
 * Properties object. enableLogging reads that object and then sends System.out and System.err to
 * timestamped files under targetDir/logs, so the properties must be loaded and setTargetDir called
 * before logging starts. Installer steps set and read most other fields, which are flags, paths
 * and lists, through paired accessors. The encoding, the SCP content-server answer and the parsed
 * SCP manifest are worked out on first request and then cached.
 */
package com.zenvinor.installer.util;

import com.install4j.api.context.Context;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.dto.PlayerInformation;
import com.zenvinor.installer.dto.interfaces.LocationsOnServer;
import com.zenvinor.installer.module.up.ScpInformation;
import com.zenvinor.installer.util.manifest.CourseManifestProcessor;
import com.zenvinor.ocm.ComponentVersionMgr;
import com.zenvinor.util.LanguageMapProcessor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilePermission;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Cannot be instantiated. Every field is static, so one set of values is shared by all callers in
 * the JVM, and a value set by one installer step is seen by all later steps.
 */
public class InstallerUtilities {

    /**
     * Only move uses this array, and every call to move reads into the same one, so two moves must
     * not run at the same time.
     */
    private static byte[] buffer = new byte[512];

    /**
     * Uses the form "code=name". getDefaultLanguageAbbreviation keeps only the part before the
     * first "=", which turns this default into "en".
     */
    private static String defaultLanguageToInstall = "en=US English";

    /**
     * Set to true at the end of setInstallerProperties, even when loading failed. enableLogging
     * does nothing until this is true.
     */
    private static boolean installerPropertiesSetup = false;

    /**
     * Set to true by setInstallerProperties when the DEBUG property is "true" in any case. No code
     * here sets it back to false.
     */
    public static boolean DEBUG = false;

    private static String installationDestination = null;

    public static boolean customInstall = false;

    public static boolean typicalInstall = false;

    public static boolean courseOnlyInstall = false;

    public static boolean alternatePlayerInstall = false;

    /**
     * Null until the first call to setInstallerProperties, which replaces the whole object on each
     * call. Holds the keys of both properties files in one table, and a key found in both keeps
     * the value from InstallerValues because that file is loaded second.
     */
    private static Properties installerProperties = null;

    /**
     * Starts as System.out and is replaced by the file-backed log stream in enableStandardLogging.
     */
    private static PrintStream out = System.out;

    /**
     * Also starts as System.out, not System.err, until enableErrorLogging replaces it.
     */
    private static PrintStream errorOut = System.out;

    /**
     * Stays System.out unless enablePerformanceLogging opens the performance log file. Performance
     * messages go only to this stream and never through the System streams.
     */
    private static PrintStream perfOut = System.out;

    /**
     * Base directory for the logs folder, the UDL file, stripBaseDirectory and the default player
     * paths. It is null until setTargetDir is called, and string concatenation then builds paths
     * that start with "null".
     */
    private static String targetDir = null;

    /**
     * Empty by default, so a file name built as installerDir + separator + name starts at the
     * separator. setInstallerProperties overwrites this field when the install4j.debug system
     * property is true.
     */
    private static String installerDir = "";

    private static String skillBriefDir = null;

    private static String defaultLanguageName = "US English";

    /**
     * Maps a language token to a display name. getSortedSelectedLanguagesForPlayer reads it, and
     * setSelectedLanguages replaces the whole table.
     */
    private static Properties selectedLanguages = new Properties();

    private static boolean enableDownloadOnCourseSummaries = true;

    private static boolean srSupportFileForBus = false; // only triggered if
                                                        // true

    private static String topLevelURLForContentServerLocation = "";

    private static String proxyHost = "";

    private static String proxyPort = "";

    /**
     * Returned by reference from getModuleNameAndZip, so callers fill and read the same table.
     */
    private static Hashtable moduleNameAndZip = new Hashtable();

    private static Hashtable moduleNameAndi18nZip = new Hashtable();

    /**
     * Stays empty until enableStandardLogging builds the log path. loggingEnabled treats any
     * non-empty value as "logging on".
     */
    private static String logFileName = "";

    private static String errorLogFileName = "";

    private static String perfLogFileName = "";

    private static String udlFileName = "";

    private static boolean enableDOMCheck = false;

    private static boolean enableAiccFileGeneration = false;

    private static boolean enableScormFileGeneration = false;

    private static boolean enableLoggingToStandardStreams = false;

    /**
     * Guard that stops the enable* methods from opening new files once setup has finished.
     * initializeLogging clears it to force a fresh setup.
     */
    private static boolean loggingSetup = false;

    public static final String LOGS_DIRECTORY = "logs";

    public static final String WEB_DIRECTORY = "web";

    public static final String LIB_DIRECTORY = "lib";

    public static final String CONTENT_DIRECTORY = "content";

    public static final String CLIENT_DIRECTORY = "client";

    public static final String PLAYER_DIRECTORY = "player";

    public static final String CREDENTIALS_DIRECTORY = "credentials";

    public static final String DOCS_DIRECTORY = "docs";

    public static final String CERTS_DIRECTORY = "certs";

    public static final String SB_DIRECTORY = "sb";

    public static final String UTILITY_DIRECTORY = "utility";
    
    public static final String PROPERTIES_TOOL_DIRECTORY = "propertiestool";

    public static final String PROPERTIES_DIRECTORY = "properties";

    public static final String I18N_DIRECTORY = "i18n";

    public static final String DEFAULT_LANGUAGE = "en";

    /**
     * Null means the UI has made no choice. In that case getIsSummaryPageALaunch decides from the
     * LAUNCH_PAGE property.
     */
    private static Boolean isSummaryPageALaunchFromUI = null;

    private static final String INSTALLER_ENCODING = "INSTALLER_ENCODING";

    private static final String DEFAULT_ENCODING = "ISO8859_1";

    /**
     * Null until getEncoding first runs. Assigning null through setEncoding makes the next
     * getEncoding call read the system property again.
     */
    private static String encoding = null;

    private static CourseManifestProcessor manifestProcessor = null;

    private static LanguageMapProcessor languageMapProcessor = null;

    /**
     * Three states: null means not decided, and useSignedApplet then reports false.
     */
    private static Boolean useSignedApplet = null;

    private static String alternatePlayerLocation = null;

    private static String alternatePlayerName = null;

    private static Boolean installIndexPage = null;

    private static boolean generateAPage = true;

    static boolean upgradeAllLotScormContent = true;

    static boolean upgradeAllE3Content = true;

    static String scpManifest = "";

    static String scpCustom = "";

    private static boolean generateRelativeUrlForScormMetadata = false;

    /**
     * Cache for loadScpManifest. A load that yields null is not stored, so the next call tries
     * again.
     */
    private static Hashtable manifestHash = null;

    /**
     * Three states: null means not yet determined. The first isScpContentServer(File, String[])
     * call fills it, and setIsScpContentServer overrides it.
     */
    private static Boolean isScpContentServer = null;

    private static boolean abortSCPInstall = false;

    private static boolean abortSimPlayerInstall = false;
    
    private static boolean abortNLSPlayerInstall = false;
    
    private static boolean abortKNetPlayerInstall = false;

    private static String altKCContentXML = null;

    private static Vector MPVPlayersToRemove = null;

    private static Vector MPVPlayersForSummaryPageGeneration = null;

    private static boolean ErrorDEBUG = false;

    private static boolean perfDEBUG = false;

    private static String commandLineCustomXML = null;
    
    /**
     * Null when buildCoursesList was given no file. It is an empty list when the file could not be
     * read or no listed course was found.
     */
    private static ArrayList<String> coursesList = null;

    private static boolean sctMode = false;

    /**
     * Holds a boolean as text and defaults to "true".
     */
    private static String originalCustomValue = Boolean.TRUE.toString();
       
    private static boolean installVideo = true;
    
    private static String alternateRIAPlayerLocation = null;

    private static String alternateRIAPlayerName = null;
    
    private static boolean abortRIAInstall = false;
    
    private static boolean sctVideoMode = false;
    
    private static boolean alwaysUseSCPForDesktopLaunch = true;

    /**
     * Private so the class works only through its static members.
     */
    private InstallerUtilities() {
    }

    /**
     * Closes the stream even when load throws. The exception still propagates to the caller.
     */
    private static void loadAndClose(Properties props, File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            props.load(in);
        } finally {
            in.close();
        }
    }


    /**
     * Hands both strings to a new version manager on each call. What true means is decided by
     * compareComponentVersions.
     */
    public static boolean compareVersions(String v1, String v2) {
        return new ComponentVersionMgr().compareComponentVersions(v1, v2);
    }

    /**
     * Turns a path into a key for case-insensitive comparison of zip entries. Example:
     * "Course\\Data/File.XML" gives "course+data+file.xml". Forward and backward slashes map to
     * the same key.
     */
    public static String normalizeZipPath(String entryName) {
        // Convert slashes to +
        entryName = entryName.replace('\\', '+');
        entryName = entryName.replace('/', '+');
        // Convert to lower case, zip is case insensitive
        return entryName.toLowerCase();
    }

    /**
     * Makes the path use the platform separator. Example: on Windows "a/b" becomes "a\\b", and
     * where the separator is '/' the string "a\\b" becomes "a/b". On any other separator the input
     * is returned unchanged.
     */
    public static String normalizePath(String url) {
        char separator = File.separatorChar;
        if (separator == '\\') {
            url = url.replace('/', separator);
        } else if (separator == '/') {
            url = url.replace('\\', separator);
        }
        return url;
    }

    /**
     * Writes the whole stream to the file, replacing any earlier content, and closes both the
     * output and the caller's input stream. An IOException is logged and not rethrown, so a failed
     * copy can leave a partly written file.
     */
    public static void performCopyFromInputStream(File outputFileHandle,
            InputStream inputStream) {

        FileOutputStream outputFileStream = null;

        try {
            if (!outputFileHandle.exists()) {
                outputFileHandle.createNewFile();
            }

            outputFileStream = new FileOutputStream(outputFileHandle);

            byte[] buf = new byte[4096];
            int len;
            // read returns -1 only at end of stream, and only len bytes are written each pass, so
            // a short last chunk does not carry stale bytes from the previous pass.
            while ((len = inputStream.read(buf)) != -1) {
                outputFileStream.write(buf, 0, len);
            }
        } catch (IOException e) {
            Logger.logError(e);
        } finally {
            try {
                if (outputFileStream != null) {
                    outputFileStream.close();
                }

                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Copies the source byte for byte and can then delete it. Nothing happens, and nothing is
     * logged, when the source does not exist. An existing output file is overwritten.
     */
    public static void move(String inputFileName, String outputFileName,
            boolean removeInputFile) {
        File inputFile = new File(inputFileName);

        InputStream inputFileStream = null;
        FileOutputStream outputFileStream = null;

        if (inputFile.exists()) {
            try {
                File outputFile = new File(outputFileName);
                inputFileStream = new FileInputStream(inputFile);
                outputFileStream = new FileOutputStream(outputFile);
                int bytesRead = 0;
                while ((bytesRead = inputFileStream.read(buffer)) != -1) {
                    outputFileStream.write(buffer, 0, bytesRead);
                }
                // Both streams are closed before the delete. A file still held open can fail to
                // delete on Windows.
                outputFileStream.close();
                inputFileStream.close();
                // Setting the fields to null stops the finally block from closing the streams a
                // second time.
                inputFileStream = null;
                outputFileStream = null;

                // The source is deleted only after the copy was written and the output file
                // exists. The result of delete is not checked.
                if (removeInputFile && outputFile.exists()) {
                    inputFile = new File(inputFileName);
                    inputFile.delete();
                }
            } catch (IOException e) {
                Logger.logError(e);
            } finally {
                try {
                    if (inputFileStream != null) {
                        inputFileStream.close();
                    }

                    if (outputFileStream != null) {
                        outputFileStream.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Delegates to the shared ModuleInformation instance, so all three module accessors read and
     * write the same object.
     */
    public static Set getModulesToInstall() {
        return ModuleInformation.getInstance().getModulesToInstall();
    }

    public static Hashtable getModuleLocalesToInstall() {
        return ModuleInformation.getInstance().getModuleLocalesToInstall();
    }

    public static void setModuleLocalesToInstall(
            Hashtable moduleLocalesToInstall) {
        ModuleInformation.getInstance().setModuleLocalesToInstall(
                moduleLocalesToInstall);
    }

    public static String getDefaultLanguageToInstall() {
        return defaultLanguageToInstall;
    }

    /**
     * Example: "en=US English" gives "en". A value without "=" is returned whole, and null falls
     * back to DEFAULT_LANGUAGE.
     */
    public static String getDefaultLanguageAbbreviation() {

        String defaultLangAbb = InstallerUtilities.getDefaultLanguageToInstall();

        if (defaultLangAbb != null) {
            int stripLoc = defaultLangAbb.indexOf("=");

            if (stripLoc >= 0) {
                defaultLangAbb = defaultLangAbb.substring(0, stripLoc);
            }

        } else {
            defaultLangAbb = DEFAULT_LANGUAGE;
        }
        return defaultLangAbb;
    }

    public static void setDefaultLanguageToInstall(
            String defaultLanguageToInstall) {
        InstallerUtilities.defaultLanguageToInstall = defaultLanguageToInstall;
    }

    public static void setInstallerProperties() {
        setInstallerProperties(null);
    }

    /**
     * Loads InstallerStrings.properties, then InstallerValues.properties, from properPath when it
     * is non-empty, or else from installerDir. Each call builds a new Properties object, so values
     * set earlier with setCoursesDirectory are lost.
     */
    public static void setInstallerProperties(String properPath) {
        Boolean isDebug = Boolean.valueOf(System.getProperty("install4j.debug",
                "false"));
        // When install4j.debug is true, installerDir is replaced by the debug.home.dir system
        // property. That value is null if the property is unset.
        if (isDebug.booleanValue()) {
            installerDir = System.getProperty("debug.home.dir");
        }

        installerProperties = new Properties();

        File iStrings = null;
        File iValues = null;
        if (properPath != null && !properPath.equals("")) {
            iStrings = new File(properPath + File.separator
                    + "InstallerStrings.properties");
            iValues = new File(properPath + File.separator
                    + "InstallerValues.properties");
        } else {
            iStrings = new File(installerDir + File.separator
                    + "InstallerStrings.properties");
            iValues = new File(installerDir + File.separator
                    + "InstallerValues.properties");
        }
        try {
            // Both loads share one try, so when the first file fails the second is never read. The
            // order lets InstallerValues override InstallerStrings.
            loadAndClose(installerProperties, iStrings);
            loadAndClose(installerProperties, iValues);

            // check to see if there was a custom file set via the command line
            // and override the property file here if necessary
            if (getCommandLineCustomXML() != null) {
                installerProperties.setProperty(
                        "SP6_CONTENT_FILE",
                        getCommandLineCustomXML());
            } // end if commandLineCUstomXML
        } catch (Exception e) {
            // Errors are only printed. The method goes on and marks the properties as set up with
            // whatever was loaded.
            Logger.logln("Error occured when loading InstallerStrings or InstallerValues");
            e.printStackTrace();
        }

        // The debug property
        if ("true".equalsIgnoreCase(installerProperties.getProperty("DEBUG"))) {
            DEBUG = true;
        }
        installerPropertiesSetup = true;
    }

    /**
     * Affects only streams opened after this call, so it must be called before enableLogging.
     */
    public static void setLogToStandardStreams(boolean useStandardStreamsForLogging) {
        enableLoggingToStandardStreams = useStandardStreamsForLogging;
    }

    /**
     * Clears the guard so all logging is set up again, with new file names taken from the current
     * time.
     */
    public static void initializeLogging() {
        loggingSetup = false;
        enableLogging();
    }

    /**
     * Sets up logging once. Standard logging runs first and points both System streams at the main
     * log. The error and performance logs are then added as the properties request. loggingSetup
     * turns true only at the end, so the inner enable* calls are not blocked by their own guard.
     */
    public static void enableLogging() {
        if (loggingSetup) {
            // It is already set up, don't attempt to set up again.
            return;
        }

        if (!installerPropertiesSetup) {
            System.out.println("installerproperties not setup");
            return;
        }

        // The standard logging properties.
        enableStandardLogging();

        // Whether or not to log errors.
        if ((installerProperties.getProperty("GENERATE_ONLY_ERROR_LOG"))
                .toString().equalsIgnoreCase("true")) {
            ErrorDEBUG = true;
            enableErrorLogging();

        }

        // Whether or not to log performance messages.
        if ((installerProperties.getProperty("GENERATE_PERFORMANCE_LOG"))
                .toString().equalsIgnoreCase("true")) {
            perfDEBUG = true;
            enablePerformanceLogging();
        }
        loggingSetup = true;
    }

    /**
     * Opens targetDir/logs/Installer_yyyy-MM-dd_HHmm.log, creating the folder if needed. The name
     * has minute resolution, so two runs in the same minute open the same file, and
     * FileOutputStream truncates it.
     */
    public static void enableStandardLogging() {

        if (loggingSetup) {
            return;
        }

        File logsDir = new File(targetDir + File.separator + LOGS_DIRECTORY);
        Calendar now = Calendar.getInstance(TimeZone.getDefault());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HHmm");
        format.setTimeZone(TimeZone.getDefault());

        File log = new File(logsDir, "Installer_" + format.format(now.getTime())
                + ".log");

        // The name is recorded before the file is created, so loggingEnabled reports true even
        // when creating the file fails.
        logFileName = log.getPath();

        if (!logsDir.exists()) {
            logsDir.mkdirs();
        }

        try {

            if (!log.exists()) {
                log.createNewFile();
            }

            // With standard streams enabled, the tee sends each write to both the console and the
            // file. Otherwise only the file receives output.
            if (enableLoggingToStandardStreams) {
                out = new ZenviNorLogPrintStream(new ZenviNorTeePrintStream(
                        System.out, new FileOutputStream(log)));
            } else {
                out = new ZenviNorLogPrintStream(new FileOutputStream(log));
            }

            // System.out and System.err both point at the same stream, so all console output,
            // errors included, goes into the main log.
            System.setOut(out);
            System.setErr(out);
        } catch (FileNotFoundException e) {
            Logger.logln("Could not log to " + log);
            e.printStackTrace();
        } catch (IOException e) {
            Logger.logln("Problem creating " + log);
            e.printStackTrace();
        }

    }

    /**
     * Names the file UDL_yyyy-MM-dd_HHmm.txt and creates it empty directly in targetDir, not in
     * the logs folder. The name is kept for getUDLFileName even when creation fails.
     */
    public static void initializeUDLFile() {
        Calendar now = Calendar.getInstance(TimeZone.getDefault());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HHmm");
        StringBuffer udlName = new StringBuffer("UDL_");
        udlName.append(format.format(now.getTime()));
        udlName.append(".txt");

        udlFileName = udlName.toString();

        try {
            File udlFile = new File(targetDir + File.separator + udlFileName);

            if (!udlFile.exists()) {
                udlFile.createNewFile();
            }
        } catch (IOException e) {
            Logger.logln("Unable to create UDL file " + udlFileName);
            e.printStackTrace();
        }
    }

    /**
     * Opens targetDir/logs/Installer_Error_<timestamp>.log and makes it System.err. Its branch is
     * the reverse of the one in enableStandardLogging: the tee is used when logging to standard
     * streams is off.
     */
    private static void enableErrorLogging() {
        if (loggingSetup) {
            return;
        }

        File logsDir = new File(targetDir + File.separator + LOGS_DIRECTORY);
        Calendar now = Calendar.getInstance(TimeZone.getDefault());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HHmm");
        format.setTimeZone(TimeZone.getDefault());

        File log = new File(logsDir, "Installer_Error_"
                + format.format(now.getTime()) + ".log");

        errorLogFileName = log.getPath();

        if (!logsDir.exists()) {
            logsDir.mkdirs();
        }

        try {

            if (!log.exists()) {
                log.createNewFile();
            }

            // Called from enableLogging after enableStandardLogging, so System.err here is already
            // the main log stream. With standard streams off, each error is therefore written to
            // both the main log and the error file.
            if (!enableLoggingToStandardStreams) {
                errorOut = new ZenviNorErrorPrintStream(
                        new ZenviNorTeePrintStream(System.err,
                                new FileOutputStream(log)));
            } else {
                errorOut = new ZenviNorErrorPrintStream(
                        new FileOutputStream(log));
            }
            System.setErr(errorOut);
        } catch (FileNotFoundException e) {
            Logger.logln("Could not log to " + errorLogFileName);
            e.printStackTrace();
        } catch (IOException e) {
            Logger.logln("Problem creating " + errorLogFileName);
            e.printStackTrace();
        } catch (Exception e) {
            Logger.logln("Problem creating " + errorLogFileName);
            e.printStackTrace();
        }

    }

    /**
     * Opens targetDir/logs/Installer_Performance_<timestamp>.log as a plain PrintStream. It does
     * not redirect the System streams, so performance output reaches the file only through
     * getPerfOut.
     */
    private static void enablePerformanceLogging() {
        if (loggingSetup) {
            return;
        }

        File logsDir = new File(targetDir + File.separator + LOGS_DIRECTORY);
        Calendar now = Calendar.getInstance(TimeZone.getDefault());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HHmm");
        format.setTimeZone(TimeZone.getDefault());

        File log = new File(logsDir, "Installer_Performance_"
                + format.format(now.getTime()) + ".log");

        perfLogFileName = log.getPath();

        if (!logsDir.exists()) {
            logsDir.mkdirs();
        }

        try {

            if (!log.exists()) {
                log.createNewFile();
            }

            perfOut = new PrintStream(new FileOutputStream(log));

        } catch (FileNotFoundException e) {
            Logger.logln("Could not log to " + perfLogFileName);
            e.printStackTrace();
        } catch (IOException e) {
            Logger.logln("Problem creating " + perfLogFileName);
            e.printStackTrace();
        } catch (Exception e) {
            Logger.logln("Problem creating " + perfLogFileName);
            e.printStackTrace();
        }

    }

    /**
     * Loads the properties lazily from installerDir on first use. Later calls return the same
     * object until setInstallerProperties runs again.
     */
    public static Properties getInstallerProperties() {
        if (installerProperties == null) {
            setInstallerProperties();
        }
        return installerProperties;
    }

    public static String getCoursesDirectory() {
        Properties props = getInstallerProperties();
        // Returns null when COURSES_DIRECTORY is missing.
        String coursesDir = props.getProperty("COURSES_DIRECTORY");
        return coursesDir;
    }
    
    /**
     * Changes only the in-memory properties and never the file. Properties rejects a null value
     * with NullPointerException.
     */
    public static void setCoursesDirectory (String coursesDir) {
        Properties props = getInstallerProperties();
        props.setProperty("COURSES_DIRECTORY", coursesDir);
    }

    public static String getInstallerPropertie(String propertyName,
            String defaultValue) {
        Properties props = getInstallerProperties();
        String propertyValue = props.getProperty(propertyName, defaultValue);
        return propertyValue;
    }

    public static void setTargetDir(String target) {
        targetDir = target;
    }

    public static String getTargetDir() {
        return targetDir;
    }

    public static void setSkillBriefDir(String skillbrief) {
        skillBriefDir = skillbrief;
    }

    public static String getSkillBriefDir() {
        return skillBriefDir;
    }

    public static boolean isDEBUG() {
        return DEBUG;
    }

    public static boolean isCustomInstall() {
        return customInstall;
    }

    public static void setCustomInstall(boolean custom) {
        customInstall = custom;
    }

    public static boolean isTypicalInstall() {
        return typicalInstall;
    }

    public static void setTypicalInstall(boolean typical) {
        typicalInstall = typical;
    }

    public static boolean isCourseOnlyInstall() {
        return courseOnlyInstall;
    }

    public static void setCourseOnlyInstall(boolean courseOnly) {
        courseOnlyInstall = courseOnly;
    }

    public static boolean isAlternatePlayerInstall() {
        return alternatePlayerInstall;
    }

    public static void setAlternatePlayerInstall(boolean alternatePlayer) {
        alternatePlayerInstall = alternatePlayer;
    }

    /**
     * Reverses a table whose values have the form "code=language" into one that maps language to
     * code, and ignores the input keys. Example: a value "fr=French" gives "French" -> "fr". A
     * value without "=" makes substring(0, -1) throw, and when two codes share a language name,
     * the one enumerated last wins.
     */
    public static Properties renderCode2LangProperties(
            Properties code2LangProperties) {
        Properties lang2Code = new Properties();

        for (Enumeration e = code2LangProperties.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();

            String languageCode = code2LangProperties.get(key).toString()
                    .substring(0, code2LangProperties.get(key).toString().indexOf("="));
            String language = code2LangProperties.get(key).toString().substring(
                    code2LangProperties.get(key).toString().indexOf("=") + 1,
                    code2LangProperties.get(key).toString().length());
            lang2Code.put(language, languageCode);
        }

        return lang2Code;
    }

    /**
     * Reads code2lang.properties from installerDir on each call and returns the text after "="
     * from each entry whose code part matches the given code, ignoring case. Example: "FR"
     * matching "fr=French" gives "French". The last match in enumeration order wins. The result is
     * null when nothing matches or the file cannot be read.
     */
    public static String getLocalePrefix(String language) {
        String thisLanguageAbbreviation = null;

        try {
            Properties code2LangProperties = new Properties();

            loadAndClose(code2LangProperties, new File(getInstallerDir()
                    + File.separator + "code2lang.properties"));

            // walk through the language properties looking for the given code
            for (Enumeration e = code2LangProperties.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                String languageCode = code2LangProperties.get(key).toString().substring(0, code2LangProperties.get(key).toString().indexOf("="));
                String storedLanguage = code2LangProperties.get(key).toString().substring(
                        code2LangProperties.get(key).toString().indexOf("=") + 1,
                        code2LangProperties.get(key).toString().length());

                // match language code
                if (languageCode.equalsIgnoreCase(language)) {
                    thisLanguageAbbreviation = storedLanguage;
                }
            }
        } catch (IOException e) {
            System.out.println("Problem loading Language.properties file");
        }

        return thisLanguageAbbreviation;
    }

    public static String getDefaultLanguageName() {
        return defaultLanguageName;
    }

    public static void setDefaultLanguageName(String defaultLanguage) {
        defaultLanguageName = defaultLanguage;
    }

    public static Properties getSelectedLanguages() {
        return selectedLanguages;
    }

    /**
     * Looks up each comma-separated token in selectedLanguages and returns the names found, in
     * String natural order, which is case-sensitive. Example: with "en"->"US English" and
     * "fr"->"French", the list "en,fr,xx" gives ["French", "US English"]. Unknown or empty names
     * are left out, and a null list gives an empty array.
     */
    public static Object[] getSortedSelectedLanguagesForPlayer(
            String playerLanguagesList) {

        ArrayList<String> returnlist = new ArrayList<String>();

        if (playerLanguagesList == null) {
            return returnlist.toArray();
        }

        String delim = ",";
        StringTokenizer strToken = new StringTokenizer(playerLanguagesList,
                delim);

        while (strToken.hasMoreTokens()) {
            String token = strToken.nextToken();

            String localeName = InstallerUtilities.selectedLanguages.getProperty(token);
            if (localeName != null && localeName.length() > 0) {
                returnlist.add(localeName);
            }
        }

        Collections.sort(returnlist);

        return returnlist.toArray();
    }

    public static void setSelectedLanguages(Properties selectedLanguages) {
        InstallerUtilities.selectedLanguages = selectedLanguages;
    }

    public static boolean isEnableDownloadOnCourseSummaries() {
        return enableDownloadOnCourseSummaries;
    }

    public static void setEnableDownloadOnCourseSummaries(
            boolean enableDownloadOnCourseSummaries) {
        InstallerUtilities.enableDownloadOnCourseSummaries = enableDownloadOnCourseSummaries;
    }

    public static boolean isSrSupportFileForBus() {
        return srSupportFileForBus;
    }

    public static void setSrSupportFileForBus(boolean srSupportFileForBus) {
        InstallerUtilities.srSupportFileForBus = srSupportFileForBus;
    }

    public static String loadFile(File fileName) {
        return loadFile(fileName, true);
    }

    /**
     * Reads the file in a single call, decodes it with getEncoding and trims surrounding
     * whitespace, so "  abc\n" gives "abc". On failure it logs and returns "" without rethrowing,
     * so callers cannot tell an empty file from an unreadable one.
     */
    public static String loadFile(File fileName, boolean logErrors) {
        String fileContents = "";
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(fileName);
            byte[] b = new byte[fis.available()];
            fis.read(b);
            fileContents = new String(b, getEncoding());
            fileContents = fileContents.trim();
        } catch (IOException e) {
            Logger.logln("Could not load " + fileName, true);
            if (logErrors) {
                Logger.logError(e);
            }
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
            }
        }

        return fileContents;
    }

    /**
     * Transform the entire InputStream into a String. Note that the
     * InputStream is not closed within this method!
     * 
     * @param manifest
     *            InputStream that contains the manifest. Note: It is not
     *            closed by this method.
     * @param logErrors
     *            Whether a read failure is also logged as an error
     * @return The manifest file as a String.
     */
    public static String loadFile(InputStream manifest, boolean logErrors) {
        // Unlike the File overload, the text is not trimmed.
        String manifestStr = null;

        if (manifest == null) {
            Logger.logln("InputStream passed into InstallerUtilities.loadFile was null");
            return "";
        }

        try {
            int len = 0;
            StringBuffer sb = new StringBuffer();

            byte[] buf = new byte[1024];
            while ((len = manifest.read(buf, 0, buf.length)) != -1) {
                // Each chunk is decoded with the installer encoding, which is ISO8859_1 unless set
                // otherwise.
                sb.append(new String(buf, 0, len, InstallerUtilities.getEncoding()));
            }

            manifestStr = sb.toString();
        } catch (IOException e) {
            Logger.logln("Could not load InputStream: " + e, true);
            if (logErrors) {
                Logger.logError(e);
            }
            manifestStr = "";
        }

        return manifestStr;
    }

    public static void saveFile(File fileName, String fileContents) {
        saveFile(fileName, fileContents, true);
    }

    /**
     * Replaces any existing content with the string encoded by getEncoding. Failures are logged,
     * not thrown.
     */
    public static void saveFile(File fileName, String fileContents,
            boolean logErrors) {
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(fileName);
            fos.write(fileContents.getBytes(InstallerUtilities.getEncoding()));
        } catch (IOException e) {
            Logger.logln("Could not save the file " + fileName, true);
            if (logErrors) {
                Logger.logError(e);
            }
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public static String getTopLevelURLForContentServerLocation() {
        return topLevelURLForContentServerLocation;
    }

    public static void setTopLevelURLForContentServerLocation(
            String topLevelUrl) {
        // Null is stored as "", so the getter never returns null.
        if (topLevelUrl == null) {
            topLevelURLForContentServerLocation = "";
        } else {
            topLevelURLForContentServerLocation = topLevelUrl;
        }
    }

    public static String getProxyHost() {
        return proxyHost;
    }

    public static void setProxyHost(String proxyHost) {
        if (proxyHost == null) {
            InstallerUtilities.proxyHost = "";
        } else {
            InstallerUtilities.proxyHost = proxyHost;
        }
    }

    public static String getProxyPort() {
        return proxyPort;
    }

    public static void setProxyPort(String proxyPort) {
        if (proxyPort == null) {
            InstallerUtilities.proxyPort = "";
        } else {
            InstallerUtilities.proxyPort = proxyPort;
        }
    }

    /**
     * Writes each element on its own line using the platform line separator and the default
     * charset of FileWriter, not getEncoding. Every element must be a String. A non-String element
     * makes the cast throw, which is caught and logged, and the remaining elements are not
     * written.
     */
    public static void saveFileFromVector(Vector vector, String fileName) {

        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(fileName));
            int vectorSize = vector.size();
            for (int i = 0; i < vectorSize; i++) {
                bufferedWriter.write((String) vector.elementAt(i));
                bufferedWriter.newLine();
            }
        } catch (Exception e) {
            Logger.logln("Problem writing " + fileName, true);
            Logger.logError(e);
        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
            } catch (IOException e) {

            }
        }
    }

    public static Hashtable getModuleNameAndZip() {
        return moduleNameAndZip;
    }

    public static Hashtable getModuleNameAndi18nZip() {
        return moduleNameAndi18nZip;
    }

    public static String getLogFileName() {
        return logFileName;
    }

    public static boolean loggingEnabled() {
        return !(logFileName.equals(""));
    }

    /**
     * Returns null when the file cannot be opened. The caller owns and must close the reader. It
     * decodes with the platform default charset.
     */
    public static BufferedReader getBufferedReader(File inputFileName) {
        BufferedReader bufferedReader = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(inputFileName);
            bufferedReader = new BufferedReader(new InputStreamReader(
                    fileInputStream));
        } catch (IOException e) {
            System.out.println("Error opening input file " + inputFileName);
        }
        return bufferedReader;
    }

    /**
     * Copies fileName to fileName_backupN, where N is one more than the highest digit found.
     * Example: with "x_backup0" and "x_backup2" in the directory, N is 3. Every name that contains
     * "_backup" counts, whatever file it belongs to. Only the last character is parsed, so
     * "x_backup12" counts as 2.
     */
    public static Vector backupFile(File directory, String fileName) {
        int versionNum = 0;
        int newBackupNum = 0;

        Vector backupFileNames = new Vector();

        // Determine the next backup number
        String[] fileNames = directory.list();
        for (int i = 0; i < fileNames.length; i++) {
            if ((fileNames[i].indexOf("_backup")) != -1) {
                try {
                    versionNum = Integer.parseInt(fileNames[i].substring(
                            fileNames[i].length() - 1, fileNames[i].length()));
                    // The returned names are rebuilt from fileName and the parsed digit, not
                    // copied from the names found in the directory.
                    backupFileNames.addElement(fileName + "_backup" + versionNum);
                    if (++versionNum > newBackupNum) {
                        newBackupNum = versionNum;
                    }
                } catch (NumberFormatException e) {
                    continue;
                }
            }
        }
        // backup the file
        InstallerUtilities.move(directory.getPath() + File.separator + fileName,
                directory.getPath() + File.separator + fileName + "_backup"
                        + newBackupNum, false);

        backupFileNames.addElement(fileName + "_backup" + newBackupNum);
        return backupFileNames;
    }

    /**
     * Deletes everything under dirName but not dirName itself.
     */
    public static void deleteDirContents(String dirName) {
        deleteDirContents(dirName, new Vector());
    }

    /**
     * Recurses depth-first and deletes each subdirectory after emptying it. Preserved names are
     * matched against bare file names at any depth. A subdirectory that still holds a preserved
     * file fails to delete without any report.
     */
    public static void deleteDirContents(String dirName, Vector preserved) {
        File dir = new File(dirName);
        String[] files = dir.list();

        for (int i = 0; i < files.length; i++) {
            File fileHandle = new File(dirName + File.separator + files[i]);
            if (fileHandle.isDirectory()) {
                InstallerUtilities.deleteDirContents(dirName + File.separator
                        + files[i], preserved);
                fileHandle.delete();
            } else {
                if (!preserved.contains(files[i])) {
                    // Before it is deleted, any file whose path ends in "ssm" is announced on
                    // System.out.
                    if (fileHandle.getAbsolutePath().endsWith("ssm")) {
                        System.out.println("File: "
                                + fileHandle.getAbsolutePath()
                                + " is about to be deleted");
                    }
                    fileHandle.delete();
                }
            }
        }
    }

    /**
     * Copies in 4 KB chunks, replacing the destination's content. An IOException is logged with
     * the source name only. Both streams are closed in finally.
     */
    public static void copyFile(String from, String to, boolean overwrite) {

        FileInputStream infile = null;
        FileOutputStream outfile = null;
        try {
            File f = new File(from);
            if (f.exists() && !overwrite) {
                return;
            }

            outfile = new java.io.FileOutputStream(new File(to));
            infile = new java.io.FileInputStream(f);
            byte[] buf = new byte[4096];
            int len;
            while ((len = infile.read(buf)) != -1) {
                outfile.write(buf, 0, len);
            }
            FilePermission fp = new FilePermission(from, "write");
        } catch (IOException ioe) {
            Logger.logln("Problem copying " + from);
        } finally {
            try {
                if (infile != null) {
                    infile.close();
                }
                if (outfile != null) {
                    outfile.close();
                }
            } catch (IOException ioException) {
            }
        }
    }

    /**
     * When overwrite is false nothing is written, yet the finally block still closes in. The
     * caller's stream is therefore closed in every case.
     */
    public static void copyFile(InputStream in, String to, boolean overwrite) {
        FileOutputStream out = null;

        try {
            if (!overwrite)
                return;
            out = new FileOutputStream(new File(to));
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            Logger.logln("Problem copying to " + to);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
            }
        }
    }

    /**
     * Copies a tree by recursion. mkdir creates one level only, so the parent of dest must already
     * exist. Each file goes through copyFile(InputStream, ...), so with overwrite false the
     * directories are still created but no file content is copied.
     */
    public static void copyFolder(String source, String dest, boolean overwrite) {
        File src = new File(source);
        File dst = new File(dest);

        if (src.isDirectory()) {
            if (!dst.exists())
                dst.mkdir();
            String list[] = src.list();
            File sub;
            File subDest;
            for (String s : list) {
                sub = new File(src, s);
                subDest = new File(dst, s);
                copyFolder(sub.getAbsolutePath(), subDest.getAbsolutePath(),
                        overwrite);
            }
        } else {
            try {
                InputStream in;

                in = new FileInputStream(source);
                copyFile(in, dest, overwrite);
            } catch (FileNotFoundException ex) {
                // A source that vanishes between listing and opening is skipped with a log
                // message, and the rest of the tree is still copied.
                Logger.logln("Skipping copy of " + source + ". File not found.");
            }
        }
    }

    public static boolean isFilePresent(String fileName) {
        return new File(fileName).isFile();
    }

    public static boolean isDirectoryPresent(String directoryName) {
        return new File(directoryName).isDirectory();
    }

    /**
     * Reads one entry of installer.zip in installerDir as text. It returns "" when the entry
     * cannot be opened, because loadFile returns "" for a null stream.
     */
    public static String getFileFromInstallerZip(String fileName) {
        String fileContents = "";
        InputStream stream = getInputStreamFromInstallerZip(fileName);
        fileContents = InstallerUtilities.loadFile(stream, true);
        return fileContents;
    }

    public static InputStream getInputStreamFromInstallerZip(String fileName) {
        String zipFileName = InstallerUtilities.installerDir + File.separator
                + "installer.zip";
        return ZipUtils.getInputSteamForFileFromZip(zipFileName, fileName);
    }

    /**
     * Returns the names of the direct subdirectories of targetDir/metadata, which are the locale
     * folders. Plain files are skipped, and the result is empty when the folder is missing.
     */
    public static Vector getE3LocalesFromCourse(String targetDir) {
        Vector locales = new Vector();
        File metadataFileHandle = new File(targetDir + File.separator
                + "metadata");

        String[] metadataFiles = metadataFileHandle.list();

        if (metadataFiles == null)
            return locales;

        for (int i = 0; i < metadataFiles.length; i++) {
            if (new File(metadataFileHandle, metadataFiles[i]).isDirectory()) {
                locales.addElement(metadataFiles[i]);
            }
        }
        return locales;
    }

    public static String renderUrl(String url) {
        char urlChar = '\\';

        if (url.indexOf(urlChar) != -1) {
            url = url.replace('\\', '/');
        }

        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        return url;
    }

    public static String changeSlashes(String filePath) {
        // The path is returned unchanged
        return filePath;
    }

    /**
     * Example: on Windows, an existing file "C:/a/b.txt" gives "C:\\a". A directory or a missing
     * path comes back only with its separators normalized.
     */
    public static String stripFileName(String i) {
        i = normalizePath(i);
        if ((new File(i)).isFile()) {
            i = i.substring(0, i.lastIndexOf(File.separator));
        }
        return i;
    }

    /**
     * Removes targetDir from the start of the path, ignoring case, along with one leading and one
     * trailing separator. The result is lowercased. Example: targetDir "/opt/app" and input
     * "/opt/App/Web/" give "web". When the path equals targetDir, the original input is returned
     * unchanged. targetDir must be set, or toLowerCase throws.
     */
    public static String stripBaseDirectory(String in) {
        String stripped = normalizePath(in);
        stripped = stripped.toLowerCase();
        if (stripped.startsWith(targetDir.toLowerCase())) {
            stripped = stripped.substring(targetDir.length());

            if (stripped.length() == 0) {
                return in;
            }

        }

        if (stripped.startsWith(File.separator)) {
            stripped = stripped.substring(1);
        }
        if (stripped.endsWith(File.separator)) {
            stripped = stripped.substring(0, stripped.lastIndexOf(File.separator));
        }
        return stripped;
    }

    /**
     * Each strip removes at most one character, so "//a/" gives "/a". Null and empty input are
     * returned as they are.
     */
    public static String stripLeadingAndTrailingSlash(String inputUrl) {
        if (inputUrl == null || inputUrl.length() == 0) {
            return inputUrl;
        }

        String output = stripLeadingSlash(inputUrl);
        output = stripTrailingSlash(output);

        return output;
    }

    public static String stripLeadingSlash(String inputUrl) {
        if (inputUrl == null || inputUrl.length() == 0) {
            return inputUrl;
        }

        String outputUrl = inputUrl;
        if (inputUrl.charAt(0) == '/' || inputUrl.charAt(0) == '\\') {
            outputUrl = inputUrl.substring(1);
        }

        return outputUrl;
    }

    public static String stripTrailingSlash(String inputUrl) {
        if (inputUrl == null || inputUrl.length() == 0) {
            return inputUrl;
        }

        String outputUrl = inputUrl;
        int lastPosition = inputUrl.length() - 1;

        if (inputUrl.charAt(lastPosition) == '/'
                || inputUrl.charAt(lastPosition) == '\\') {
            outputUrl = inputUrl.substring(0, lastPosition);
        }

        return outputUrl;
    }

    public static String getInstallerDir() {
        return installerDir;
    }

    public static void setInstallerDir(String installerDirectory) {
        installerDir = installerDirectory;
    }

    public static boolean isEnableScormFileGeneration() {
        return enableScormFileGeneration;
    }

    public static void setEnableScormFileGeneration(
            boolean enableScormFileGeneration) {
        InstallerUtilities.enableScormFileGeneration = enableScormFileGeneration;
    }

    public static boolean isEnableAiccFileGeneration() {
        return enableAiccFileGeneration;
    }

    public static void setEnableAiccFileGeneration(
            boolean enableAiccFileGeneration) {
        InstallerUtilities.enableAiccFileGeneration = enableAiccFileGeneration;
    }

    public static boolean isEnableDOMCheck() {
        return enableDOMCheck;
    }

    public static void setEnableDOMCheck(boolean enableDOMCheck) {
        InstallerUtilities.enableDOMCheck = enableDOMCheck;
    }

    /**
     * For a name ending in "ssm", prints the current call stack to System.out before deleting.
     * Only regular files are deleted, and the result of delete is not checked.
     */
    public static void deleteFile(String file) {
        File f = new File(file);

        if (file.endsWith("ssm")) {
            System.out.println("File: " + file + " is about to be deleted");
            // print stack trace to get information about the file deletion
            Throwable t = new Throwable();
            StackTraceElement[] elements = t.getStackTrace();
            for (int i = 0; i < elements.length; i++) {
                System.out.println(elements[i]);
            }
        }

        if (f.isFile()) {
            f.delete();
        }
    }

    /**
     * Empties the directory recursively, then removes it. A non-directory path is ignored.
     */
    public static void deleteDirectory(String dir) {
        File d = new File(dir);
        if (d.isDirectory()) {
            deleteDirContents(dir);
            d.delete();
        }
    }

    /**
     * When renameTo fails, for example because newDir exists or is on another volume, the source
     * directory is deleted instead of being kept.
     */
    public static void renameDirectory(String dirName, String newDir) {
        File d = new File(dirName);
        if (d.isDirectory()) {
            if (!d.renameTo(new File(newDir))) {
                InstallerUtilities.deleteDirectory(dirName);
            }
        }
    }

    /**
     * Every key must be a String. Locale.ENGLISH keeps the result the same in every default
     * locale, so the Turkish dotless i cannot appear. Keys that differ only in case end up as one
     * key, and one of their values is kept.
     */
    public static Hashtable forceUpperCaseKeys(Hashtable ht) {
        Hashtable newHt = new Hashtable();
        String key;
        for (Enumeration e = ht.keys(); e.hasMoreElements();) {
            key = (String) e.nextElement();
            newHt.put(key.toUpperCase(Locale.ENGLISH), ht.get(key));
        }
        return newHt;
    }

    /**
     * Once read, the value is kept, so a later change to the INSTALLER_ENCODING system property is
     * ignored unless setEncoding is called.
     */
    public static String getEncoding() {
        // Retrieve encoding value using initialization on demand pattern
        if (encoding == null) {
            encoding = System.getProperty(INSTALLER_ENCODING, DEFAULT_ENCODING);
        }
        return encoding;
    }

    public static void setEncoding(String encoding) {
        InstallerUtilities.encoding = encoding;
    }

    /**
     * Returns true for an exact element match, or when str contains any element as a substring.
     * Example: ["lot"] with "lot_course" gives true. Every element must be a String, and an empty
     * element matches any str.
     */
    public static boolean vectorContainsSubstring(Vector vec, String str) {

        if (vec == null) {
            return false;
        }

        // check for exact match
        if (vec.contains(str)) {
            return true;
        }

        // no exact match so check using substring
        for (Enumeration e = vec.elements(); e.hasMoreElements();) {
            String vecStr = (String) e.nextElement();

            if (str.indexOf(vecStr) != -1) {
                return true;
            }
        }
        return false;
    }

    public static CourseManifestProcessor getManifestProcessor() {
        return manifestProcessor;
    }

    public static void setManifestProcessor(CourseManifestProcessor manProc) {
        manifestProcessor = manProc;
    }

    public static LanguageMapProcessor getLanguageMapProcessor() {
        return languageMapProcessor;
    }

    public static void setLanguageMapProcessor(
            LanguageMapProcessor localeMapProc) {
        languageMapProcessor = localeMapProc;
    }

    /**
     * Example: "player_1.2.zip" gives "player", and "player.zip" gives "player". A leading "_" is
     * kept because the split needs the "_" past position 0. A name without ".zip" makes substring
     * throw.
     */
    public static String getModuleName(String fileName) {
        String runTimeName = fileName.substring(0, fileName.indexOf(".zip"));
        int dotLoc = runTimeName.indexOf("_");

        if (dotLoc > 0) {
            runTimeName = runTimeName.substring(0, dotLoc);
        }

        return runTimeName;
    }

    /**
     * Example: "player_1.2.zip" gives "1.2". Only the first "_" splits, so "a_b_c.zip" gives
     * "b_c". The result is "" when there is no split.
     */
    public static String getModuleVersion(String fileName) {
        String runTimeVersion = fileName.substring(0, fileName.indexOf(".zip"));
        int dotLoc = runTimeVersion.indexOf("_");

        if (dotLoc > 0) {
            runTimeVersion = runTimeVersion.substring(dotLoc + 1,
                    runTimeVersion.length());
        } else {
            runTimeVersion = "";
        }

        return runTimeVersion;
    }

    /**
     * Reads installerProperties directly without loading it lazily, so setInstallerProperties must
     * have run first or this throws NullPointerException.
     */
    public static boolean isInstallMultiplePlayersIfExistent() {

        return installerProperties.getProperty(
                "INSTALL_MULTIPLE_PLAYERS_IF_EXISTENT", "false").equalsIgnoreCase(
                "true");
    }

    /**
     * Finds the first "web", ignoring case, even inside a longer word, and returns what follows it
     * after skipping one more character. Example: "C:\\App\\Web\\content\\x" gives "content\\x". A
     * path without "web" is returned unchanged.
     */
    public static String getPathWithoutWeb(String path) {

        int indexOfweb = path.toLowerCase().indexOf(WEB_DIRECTORY); // so we
                                                                    // can
                                                                    // compare
                                                                    // without
                                                                    // worrry
                                                                    // about
                                                                    // case
        if (indexOfweb == -1) {
            return path;
        }

        return path.substring(indexOfweb + WEB_DIRECTORY.length() + 1,
                path.length());
    }

    public static String getPathWithoutWebLowercase(String path) {
        return getPathWithoutWeb(path).toLowerCase();
    }

    /**
     * Prefers course_v5.ssm when it exists. Otherwise it returns the course.ssm path without
     * checking that the file exists.
     */
    public static String getCourseSSMFile(String directory) {
        String ssmLocation = "";
        String ssmContent = directory + File.separator + "output"
                + File.separator + "out8x6" + File.separator;
        String ssm4X = ssmContent + File.separator + "course.ssm";
        String ssm5X = ssmContent + File.separator + "course_v5.ssm";
        File ssm5XFile = new File(ssm5X);
        if (ssm5XFile.exists()) {
            ssmLocation = ssm5X;
        } else {
            ssmLocation = ssm4X;
        }
        return ssmLocation;
    }

    /**
     * Stops at the first file that marks the directory as an SCP content server. Unlike the
     * caching overload, it stores nothing.
     */
    public static boolean isScpContentServerNoPersist(File inputDirectory,
            final String LRPFileNames[]) {
        boolean scpIdentified = false;

        for (int i = 0; i < LRPFileNames.length && !scpIdentified; i++) {
            if (ScpE3Identifier.isScpContentServer(inputDirectory,
                    LRPFileNames[i])) {
                scpIdentified = true;
            }
        }
        return scpIdentified;
    }

    /**
     * Reports false while the value is still undetermined.
     */
    public static boolean isScpContentServer() {
        return isScpContentServer != null ? isScpContentServer.booleanValue() : false;
    }

    public static void setIsScpContentServer(boolean b) {
        isScpContentServer = new Boolean(b);
    }

    /**
     * Only the first call does the check. Later calls return the cached answer even with a
     * different directory or file list.
     */
    public static boolean isScpContentServer(File inputDirectory,
            final String LRPFileNames[]) {

        if (isScpContentServer == null) {
            isScpContentServer = new Boolean(isScpContentServerNoPersist(
                    inputDirectory, LRPFileNames));
        }

        return isScpContentServer.booleanValue();
    }

    /**
     * A choice made in the UI wins. Otherwise a LAUNCH_PAGE value starting with "B" or "b" gives
     * false, and any other value, or none, gives true. An empty LAUNCH_PAGE makes substring throw.
     */
    public static boolean getIsSummaryPageALaunch() {
        boolean ret = true;

        if (isSummaryPageALaunchFromUI == null) {
            String summaryPage = getInstallerProperties().getProperty(
                    "LAUNCH_PAGE");
            if (summaryPage != null
                    && summaryPage.substring(0, 1).toUpperCase().equals("B")) {
                ret = false;
            }
        } else {
            ret = isSummaryPageALaunchFromUI.booleanValue();
        }

        return ret;
    }

    public static void setIsSummaryPageALaunch(boolean isSummaryPageALaunch) {
        isSummaryPageALaunchFromUI = new Boolean(isSummaryPageALaunch);
    }

    public static void setUseSignedApplet(boolean signed) {
        useSignedApplet = new Boolean(signed);
    }

    public static Boolean getUseSignedApplet() {
        return useSignedApplet;
    }

    public static boolean signedAppletInitialised() {
        boolean initialised = false;

        if (useSignedApplet != null) {
            initialised = true;
        }

        return initialised;
    }

    /**
     * Reports false until setUseSignedApplet has been called.
     */
    public static boolean useSignedApplet() {
        boolean signed = false;

        if (signedAppletInitialised()) {
            signed = useSignedApplet.booleanValue();
        }

        return signed;
    }

    public static boolean isUpgradeAllLOTScormContent() {
        return upgradeAllLotScormContent;
    }

    public static boolean isUpgradeAllE3Content() {
        return upgradeAllE3Content;
    }

    public static void upgradeAllE3Content(boolean upgradeE3Content) {
        upgradeAllE3Content = upgradeE3Content;
    }

    public static void upgradeAllLOTScormContent(boolean upgradeLOTScormContent) {
        upgradeAllLotScormContent = upgradeLOTScormContent;
    }

    public static String getScpManifest() {
        return scpManifest;
    }

    public static void setScpManifest(String scpManifestFile) {
        scpManifest = scpManifestFile;
    }

    public static void setScpCustomCurriculumFile(String customCurriculumFile) {
        scpCustom = customCurriculumFile;
    }

    public static String getScpCustomCurriculumFile() {
        return scpCustom;
    }

    /**
     * Parses the file named by getScpManifest once. setScpManifest has no effect after a
     * successful load, because the cached table is kept.
     */
    public static Hashtable loadScpManifest() {
        // Presently cache manifest in memory.
        if (manifestHash == null) {
            manifestHash = loadManifestIntoMemory(getScpManifest());
        }

        return manifestHash;
    }

    /**
     * Returns null for an empty location, a file with no lines, or a file that cannot be found or
     * read. The errors are logged, not thrown.
     */
    private static Hashtable loadManifestIntoMemory(String manifestLoc) {
        Hashtable manifestEntries = null;

        if (manifestLoc != null && manifestLoc.length() > 0) {
            try {
                Vector manifestLines = FileUtil.loadFileToVector(manifestLoc);
                if (manifestLines.size() > 0) {
                    manifestEntries = new Hashtable();
                    for (int curLine = 0; curLine < manifestLines.size(); curLine++) {
                        processLineFromManifest(manifestEntries,
                                (String) manifestLines.get(curLine));
                    }
                }
            } catch (FileNotFoundException fe) {
                Logger.logError("Could not find manifest " + manifestLoc);
            } catch (IOException ie) {
                Logger.logError("Could not load  manifest " + manifestLoc);
            }
        }

        return manifestEntries;
    }

    /**
     * The first space-separated token is the file name. Each later "lot" or "e3", in any case,
     * sets the state, and every other token sets the language, so later tokens win. Example:
     * "Course1.zip e3 fr" is stored under "course1.zip" with state "e3" and language "fr". Only
     * spaces split tokens, and an empty line is stored under the key "".
     */
    private static void processLineFromManifest(Hashtable manifestEntries,
            String curLine) {
        String manifestFileName = "";
        String lrpState = null;
        String language = null;
        StringTokenizer strTok = new StringTokenizer(curLine, " ");

        // Determine info for this line.
        if (strTok.hasMoreTokens())
            manifestFileName = strTok.nextToken().trim();
        while (strTok.hasMoreTokens()) {
            String nextToken = strTok.nextToken().trim();
            if ("lot".equalsIgnoreCase(nextToken)
                    || "e3".equalsIgnoreCase(nextToken)) {
                lrpState = nextToken;
            } else {
                language = nextToken;
            }
        }

        manifestEntries.put(manifestFileName.toLowerCase(), new ScpInformation(
                manifestFileName, lrpState, language));
    }

    /**
     * Reads lines starting with "-W" or "-P", drops the first three characters and sets one
     * installer variable per "name=value". A name ending in "$Boolean" is stored as a Boolean
     * under the name before "$". Example: "-W flag$Boolean=true" sets "flag" to TRUE. A line must
     * split into exactly two parts, so a value that contains "=" or is empty is skipped. A read
     * error after opening is ignored.
     */
    public static void processResponseFileProperties(Context context,
            String responseFileName) {
        if (responseFileName == null) {
            return;
        }
        File file = new File(responseFileName);
        InputStream stream = null;
        BufferedReader br = null;

        String sCurrentLine;

        try {
            stream = new FileInputStream(file);
            br = new BufferedReader(new InputStreamReader(stream));

            while ((sCurrentLine = br.readLine()) != null) {
                if (sCurrentLine.startsWith("-W")
                        || sCurrentLine.startsWith("-P")) {
                    String line = sCurrentLine.substring(3);
                    String[] splitLine = line.split("=");
                    if (splitLine.length == 2) {
                        String sVar = splitLine[0];
                        Object value = "";
                        if (sVar.endsWith("$Boolean")) {
                            //profile variable Boolean, strip off type
                            sVar = sVar.substring(0, sVar.indexOf("$"));
                            value = Boolean.valueOf(splitLine[1]);
                            System.out.println("should be boolean, value of "
                                    + sVar + " is: " + value);
                        } else {
                            //string
                            value = splitLine[1];
                            System.out.println("should be String, value of "
                                    + sVar + " is: " + value);
                        }

                        context.setVariable(sVar, value);
                    }
                }
            }
        } catch (FileNotFoundException fnfe) {
            Logger.logError("Unable to find the response file: "
                    + responseFileName);
        } catch (IOException ioe) {
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Tests the branches in order and uses the text after the first "=". In the last three
     * branches a line without "=" passes its whole text, because indexOf gives -1. The customXML
     * branch requires "=" after position 0. courseOnly becomes true only for "true" in any case.
     * To override SP6_CONTENT_FILE, this must run before setInstallerProperties.
     */
    public static void setCommandLineProperties(Context context) {
        String[] lines = context.getExtraCommandLineArguments();
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].indexOf("customXML") > -1
                    && lines[i].indexOf("=") > 0) {
                setCommandLineCustomXML(lines[i].substring(lines[i].indexOf("=") + 1));
            } else if (lines[i].contains("installLocation")) {
                context.setVariable("installLocation",
                        lines[i].substring(lines[i].indexOf("=") + 1));
            } else if (lines[i].contains("courseOnly")) {
                context.setVariable(
                        "installertypepanel.courseOnlyInstall",
                        Boolean.valueOf(lines[i].substring(lines[i].indexOf("=") + 1)));
            } else if (lines[i].contains("courseList")) {
                context.setVariable("courseselectpanel.courseList", lines[i].substring(lines[i].indexOf("=") + 1));
            }
        }

    }

    public static String getInstallationDestination() {
        return installationDestination;
    }

    /**
     * When the alternate-player flag is set, returns the alternate location, which may be null.
     * Otherwise returns the server's location.
     */
    public static String getPlayerInstallationLocation(
            PlayerInformation currentPlayer, LocationsOnServer server) {
        String destination = server.getPlayerInstallationLocation();
        if (isAlternatePlayerInstall()) {
            return getAlternatePlayerLocation();
        }

        return destination;
    }

    public static void setInstallationDestination(String installationDestination) {
        InstallerUtilities.installationDestination = installationDestination;
    }

    public static String getAlternatePlayerLocation() {
        return alternatePlayerLocation;
    }

    public static void setAlternatePlayerLocation(String alternatePlayerLocation) {
        InstallerUtilities.alternatePlayerLocation = alternatePlayerLocation;
    }

    public static String getAlternatePlayerName() {
        return alternatePlayerName;
    }
    
    public static String getAlternateRIAPlayerLocation() {
        return alternateRIAPlayerLocation;
    }

    public static void setAlternateRIAPlayerLocation(String alternatePlayerLocation) {
        InstallerUtilities.alternateRIAPlayerLocation = alternatePlayerLocation;
    }

    public static String getAlternateRIAPlayerName() {
        return alternateRIAPlayerName;
    }

    public static void setAlternatePlayerName(String alternatePlayerName) {
        InstallerUtilities.alternatePlayerName = alternatePlayerName;
    }

    public static boolean isRelativeUrlForScormMetadata() {
        return generateRelativeUrlForScormMetadata;
    }

    public static void setRelativeUrlForScormMetadata(
            boolean relativeUrlSelected) {
        generateRelativeUrlForScormMetadata = relativeUrlSelected;
    }

    public static void setScpInstallAborted(boolean scpInstallAborted) {
        abortSCPInstall = scpInstallAborted;
    }
    
    public static void setRIAInstallAborted(boolean riaInstallAborted) {
        abortRIAInstall = riaInstallAborted;
    }

    public static void setSimPlayerInstallAborted(boolean value) {
        abortSimPlayerInstall = value;
    }

    public static void setNLSPlayerInstallAborted(boolean value) {
        abortNLSPlayerInstall = value;
    }

    public static void setKNetPlayerInstallAborted(boolean value) {
        abortKNetPlayerInstall = value;
    }

    public static boolean isNLSPlayerInstallAborted() {
        return abortNLSPlayerInstall;
    }

    public static boolean isKNetPlayerInstallAborted() {
        return abortKNetPlayerInstall;
    }

    public static boolean isScpInstallAborted() {
        return abortSCPInstall;
    }

    public static boolean isRIAInstallAborted() {
        return abortRIAInstall;
    }

    public static boolean isSimPlayerInstallAborted() {
        return abortSimPlayerInstall;
    }

    public static String getAltKCContentXML() {
        return altKCContentXML;
    }

    public static void setAltKCContentXML(String altKCContentXML) {
        InstallerUtilities.altKCContentXML = altKCContentXML;
    }

    public static Boolean getInstallIndexPage() {
        return installIndexPage;
    }

    public static void setInstallIndexPage(boolean indexPageInstall) {
        installIndexPage = new Boolean(indexPageInstall);
    }

    public static void setMPVPlayersToRemove(Vector playersToRemove) {
        MPVPlayersToRemove = playersToRemove;
    }

    public static Vector getMPVPlayersToRemove() {
        return MPVPlayersToRemove;
    }

    public static void setGenerateAPage(boolean gen) {
        generateAPage = gen;
    }

    public static boolean getGenerateAPage() {
        return generateAPage;
    }

    public static PrintStream getErrorOut() {
        return errorOut;
    }

    public static void setErrorOut(PrintStream errorOut) {
        InstallerUtilities.errorOut = errorOut;
    }

    public static PrintStream getPerfOut() {
        return perfOut;
    }

    public static void setPerfOut(PrintStream perfOut) {
        InstallerUtilities.perfOut = perfOut;
    }

    public static boolean isErrorDEBUG() {
        return ErrorDEBUG;
    }

    public static void setErrorDEBUG(boolean errorDEBUG) {
        ErrorDEBUG = errorDEBUG;
    }

    public static boolean isPerfDEBUG() {
        return perfDEBUG;
    }

    public static void setPerfDEBUG(boolean perfDEBUG) {
        InstallerUtilities.perfDEBUG = perfDEBUG;
    }

    /**
     * Null when available_versions.xml is absent or empty, or names no default SCP version.
     */
    public static String getDefaultSCPVersionFromAvailableVersionsFile() {
        AvailableVersionsFile avf = loadAvailableVersionsXML();

        if (avf != null) {
            String version = avf.getDefaultSCPVersion();
            if (version != null) {
                return version;
            }
        }
        return null;
    }

    public static String getDefaultRIAVersionFromAvailableVersionsFile() {
        AvailableVersionsFile avf = loadAvailableVersionsXML();

        if (avf != null) {
            String version = avf.getDefaultRIAVersion();
            if (version != null) {
                return version;
            }
        }
        return null;
    }

    /**
     * Builds targetDir/web/content/RIA/<version>, or returns "" when no default RIA version is
     * found.
     */
    public static String getDefaultInstalledRIALocation() {
        String returnValue = "";
        String defaultVersion = InstallerUtilities.getDefaultRIAVersionFromAvailableVersionsFile();
        if (defaultVersion != null && defaultVersion.length() != 0) {
            StringBuilder installLocation = new StringBuilder(
                    InstallerUtilities.getTargetDir());
            installLocation.append(File.separator);
            installLocation.append(InstallerUtilities.WEB_DIRECTORY);
            installLocation.append(File.separator);
            installLocation.append(InstallerUtilities.CONTENT_DIRECTORY);
            installLocation.append(File.separator);
            installLocation.append("RIA");
            installLocation.append(File.separator);
            installLocation.append(defaultVersion);
            returnValue = installLocation.toString();
        }
        return returnValue;
    }
    
    
    /**
     * Gives targetDir/Web/Content/scp/<version>, or "" when no default version is found.
     */
    public static String getDefaultInstalledSCPLocation() {
        String renValue = "";
        String defaultVersion = InstallerUtilities.getDefaultSCPVersionFromAvailableVersionsFile();
        if (defaultVersion != null && defaultVersion.length() != 0) {
            StringBuilder installLocation = new StringBuilder(
                    InstallerUtilities.getTargetDir());
            installLocation.append(File.separator);
            installLocation.append("Web");
            installLocation.append(File.separator);
            installLocation.append("Content");
            installLocation.append(File.separator);
            installLocation.append("scp");
            installLocation.append(File.separator);
            installLocation.append(defaultVersion);
            renValue = installLocation.toString();
        }
        return renValue;
    }

    /**
     * Looks in installationDestination, not targetDir, and parses the file again on every call. A
     * file of zero length counts as absent.
     */
    public static AvailableVersionsFile loadAvailableVersionsXML() {
        String avfFileName = InstallerUtilities.getInstallationDestination()
                + File.separator + WEB_DIRECTORY + File.separator
                + "available_versions.xml";
        File avfFile = new File(avfFileName);
        if (avfFile.exists() && avfFile.length() > 0) {
            AvailableVersionsFile avf = new AvailableVersionsFile(avfFileName);
            return avf;
        }
        return null;
    }

    /**
     * Lowercases the name and cuts at the first ".zip". Example: "Player_X.ZIP" gives "player_x".
     * A name with ".zip" at position 0 stays ".zip", and null gives null.
     */
    public static String getPlayerAndVersionFromZIPName(String zipName) {
        String playerAndVersion = null;
        if (zipName != null) {
            int begin = 0, end = 0;
            playerAndVersion = zipName.toLowerCase();

            end = playerAndVersion.indexOf(".zip");
            if (end > 0) {
                playerAndVersion = playerAndVersion.substring(begin, end);
            }
        }
        return playerAndVersion;
    }

    /**
     * True only when targetDir/Web/Content/scp/<player> exists and is a directory.
     */
    public static boolean getIsPlayerVersionedStructure(String player) {
        boolean versionedStructure = true;
        try {
            File playerFile = new File(InstallerUtilities.getTargetDir()
                    + File.separator + "Web"
                    + File.separator + "Content"
                    + File.separator
                    + "scp"
                    + File.separator + player);
            if (!playerFile.exists() || !playerFile.isDirectory()) {
                versionedStructure = false;
            }
        } catch (Exception e) {
            versionedStructure = false;
        }
        return versionedStructure;
    }

    public static void setMPVPlayersForSummaryPageGeneration(
            Vector listOfPlayers) {
        MPVPlayersForSummaryPageGeneration = listOfPlayers;

    }

    public static Vector getMPVPlayersForSummaryPageGeneration() {

        return MPVPlayersForSummaryPageGeneration;
    }

    public static void setCommandLineCustomXML(String customXML) {
        commandLineCustomXML = customXML;
    }

    public static String getCommandLineCustomXML() {
        return commandLineCustomXML;
    }

    /**
     * A line naming an existing path is kept as it is. Otherwise it is tried relative to
     * installerDir and stored with that prefix, and a line still not found is skipped with a log
     * entry. Lines are read with the platform default charset. A missing list file leaves an empty
     * list, not null.
     */
    public static void buildCoursesList(String coursesFile ) {
        if(coursesFile == null) {
            coursesList = null;
            return;
        }
        coursesList = new ArrayList<String>();
        BufferedReader bfr = null;
        
        try {
            bfr = new BufferedReader(new FileReader (coursesFile));
            String line = null;
            while((line = bfr.readLine()) != null) {
                File courseFile = new File(line);
                if(courseFile.exists()) {
                    coursesList.add(line);
                } else {
                    courseFile = new File (InstallerUtilities.getInstallerDir() + File.separator + line);
                    if(courseFile.exists()) {
                        coursesList.add(InstallerUtilities.getInstallerDir() + File.separator + line);
                    } else {
                        Logger.logln("Unable to find course file: " + line + ". Skipping.");
                    }
                }
            }
        } catch (FileNotFoundException fnfe) {
            Logger.logError("Error reading course file list " + coursesFile + ". File was not found");
        } catch (IOException ioe) {
            Logger.logError("Error reading course file list " + coursesFile + ".");
            ioe.printStackTrace();
        } finally {
            try {
                if(bfr != null) {
                    bfr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Reads supportedlocales.properties from installerDir on each call and looks up the lowercased
     * prefix. Example: "EN" is looked up as "en". The input comes back unchanged when the file is
     * unreadable, the key is missing or its value is empty.
     */
    public static String parseLocalePrefix(String localePrefix ) {
        Properties langCodes = new Properties();
        
        try {
            loadAndClose(langCodes, new File(getInstallerDir() + File.separator + "supportedlocales.properties"));
        } catch (IOException e1) {
            Logger.logln ("Unable to read file supportedlocales.properties");
            return localePrefix;
        }
        String foundVal = (String)(langCodes.get(localePrefix.toLowerCase()));
        if(foundVal == null || (foundVal != null && foundVal.length()==0)) {
            foundVal = localePrefix;   
        }
        return foundVal;
    }

    public static ArrayList<String> getCoursesList() {
        return coursesList;
    }
    
    public static boolean isSctMode() {
        return sctMode;
    }

    public static void setSctMode(boolean sctMode) {
        InstallerUtilities.sctMode = sctMode;
    }

    public static void setOriginalCustomValue(String value) {
        originalCustomValue = value;
    }
    
    public static String getOriginalCustomValue() {
        return originalCustomValue;
    }


    public static void setInstallVideo(boolean installVideo) {
        InstallerUtilities.installVideo = installVideo;
    }
    
    public static boolean isInstallVideo() {
        return installVideo;
    }

    public static void setAlternateRiaPlayerName(String name) {
        alternateRIAPlayerName = name;
    }
        
    public static boolean getSctVideoMode() {
        return sctVideoMode;
    }
    
    public static void setSctVideoMode(boolean sctVideoMode) {
        InstallerUtilities.sctVideoMode = sctVideoMode;
    }

    public static boolean isAlwaysUseSCPForDesktopLaunch() {
        return alwaysUseSCPForDesktopLaunch;
    }

    public static void setAlwaysUseSCPForDesktopLaunch(boolean alwaysUseSCPForDesktopLaunch) {
        InstallerUtilities.alwaysUseSCPForDesktopLaunch = alwaysUseSCPForDesktopLaunch;
    }

    public static String getUDLFileName () {
        return udlFileName;
    }

    public static boolean isInstallerPropertiesSetup() {
        return installerPropertiesSetup;
    }

    public static boolean isLoggingSetup() {
        return loggingSetup;
    }
}
