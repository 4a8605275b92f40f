package com.zenvinor.propertiestool;

import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.propertiestool.util.PTProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
* This class loads the various properties files
*/
public class PropertiesLoader {

    // OCM.ini keys kept per language when merging
    public static final Set OCM_INI_EXCLUDE = new HashSet<>();

    //Player Properties
    public static final int PLAYER                  = 0;
    /**
     * Player type ids run from 0 to 10 and share values with the backup kinds below. A type id
     * must not be passed where a backup kind is expected.
     */
    public static final int SIMPLAYER               = 1;
    public static final int SCMPLAYER               = 2;
    public static final int LEGACYPLAYER        = 3;
    public static final int SCMI18NPLAYER       = 4;
    public static final int CLIENT_INSTALL      = 5;
    public static final int KNetPLAYER                  = 6;
    public static final int NLSPLAYER               = 7;
    public static final int RIAPLAYER               = 8;
    public static final int S12SPLWPlayer = 9;
    public static final int S12SPLWPlayerOffline = 10;

    //Backup types
    public static final int BACKUP                  = 0;
    /**
     * MERGE numbers its copies by counting existing files. BACKUP and PTBACKUP take the highest
     * existing suffix plus one.
     */
    public static final int PTBACKUP                = 1;
    public static final int MERGE                   = 2;

    public static final int NUMBER_OF_PROPERTIES_FILES = 10;
    public static final String PLAYER_PROPERTIES_FILE_NAME                        = "PagePlayer.properties";
    public static final String SIMPLAYER_PROPERTIES_FILE_NAME             = "SimPagePlayer.properties";
    public static final String S12SPLW_PROPERTIES_FILE_NAME = "S12SPLW.properties";
    public static final String RIAPLAYER_PROPERTIES_FILE_NAME                   = "RiaPlayer.properties";

    /**
     * PLAYER, SCMPLAYER and LEGACYPLAYER share this file name and the same backup and merge
     * prefixes. They are told apart only by the directory each type resolves to.
     */
    public static final String SCMPLAYER_PROPERTIES_FILE_NAME                     = "PagePlayer.properties";
    public static final String SCMI18NPLAYER_PROPERTIES_FILE_NAME         = "OCM.ini";

    public static final String CLIENT_INSTALL_PROPERTIES_FILE_NAME    = "ClientInstall.properties";

    public static final String LEGACYPLAYER_PROPERTIES_FILE_NAME      = "PagePlayer.properties";

    public static final String KNetPLAYER_PROPERTIES_FILE_NAME        = "clientproperties.txt";
    public static final String NLSPLAYER_PROPERTIES_FILE_NAME               = "sbplayer.cfg";
    public static final String NLSPLAYER_PROPERTIES_FILE_PTBACKUP_NAME      = "sbplayer_PTbackup";
    public static final String KNetPLAYER_PROPERTIES_FILE_PTBACKUP_NAME     = "clientproperties_PTbackup";
    public static final String PLAYER_PROPERTIES_FILE_PTBACKUP_NAME                         = "PagePlayer_PTbackup";
    public static final String SIMPLAYER_PROPERTIES_FILE_PTBACKUP_NAME                  = "SimPagePlayer_PTbackup";
    public static final String S12SPLW_PROPERTIES_FILE_PTBACKUP_NAME        = "S12SPLW_PTbackup";
    public static final String RIAPLAYER_PROPERTIES_FILE_PTBACKUP_NAME                      = "RiaPlayer_PTbackup";

    public static final String SCMPLAYER_PROPERTIES_FILE_PTBACKUP_NAME  = "PagePlayer_PTbackup";

    public static final String SCMI18NPLAYER_PROPERTIES_FILE_PTBACKUP_NAME = "Ocm_PTbackup";

    public static final String CLIENT_INSTALL_PROPERTIES_FILE_PTBACKUP_NAME = "clientinstall_PTbackup";

    public static final String LEGACYPLAYER_PROPERTIES_FILE_PTBACKUP_NAME  = "PagePlayer_PTbackup";


    public static final String NLSPLAYER_PROPERTIES_FILE_BACKUP_NAME               = "sbplayer_backup";
    public static final String KNetPLAYER_PROPERTIES_FILE_BACKUP_NAME              = "clientproperties_backup";
    public static final String PLAYER_PROPERTIES_FILE_BACKUP_NAME                          = "PagePlayer_backup";
    public static final String SIMPLAYER_PROPERTIES_FILE_BACKUP_NAME                   = "SimPagePlayer_backup";
    public static final String S12SPLW_PROPERTIES_FILE_BACKUP_NAME = "S12SPLW_backup";
    static final String RIAPLAYER_PROPERTIES_FILE_BACKUP_NAME                 = "RiaPlayer_backup";
    public static final String SCMPLAYER_PROPERTIES_FILE_BACKUP_NAME   = "PagePlayer_backup";

    public static final String SCMI18NPLAYER_PROPERTIES_FILE_BACKUP_NAME = "Ocm_backup";

    public static final String CLIENT_INSTALL_PROPERTIES_FILE_BACKUP_NAME = "clientinstall_backup";

    public static final String LEGACYPLAYER_PROPERTIES_FILE_BACKUP_NAME    = "PagePlayer_backup";




    public static final String NLSPLAYER_PROPERTIES_FILE_MERGE_NAME        = "sbplayer_merge";
    public static final String KNetPLAYER_PROPERTIES_FILE_MERGE_NAME       = "clientproperties_merge";
    public static final String PLAYER_PROPERTIES_FILE_MERGE_NAME                   = "PagePlayer_merge";
    public static final String SIMPLAYER_PROPERTIES_FILE_MERGE_NAME            = "SimPagePlayer_merge";
    public static final String S12SPLW_PROPERTIES_FILE_MERGE_NAME  = "S12SPLW_merge";
    public static final String RIAPLAYER_PROPERTIES_FILE_MERGE_NAME          = "RiaPlayer_merge";
    public static final String SCMPLAYER_PROPERTIES_FILE_MERGE_NAME             = "PagePlayer_merge";


    public static final String SCMI18NPLAYER_PROPERTIES_FILE_MERGE_NAME  = "Ocm_merge";

    public static final String CLIENT_INSTALL_PROPERTIES_FILE_MERGE_NAME  = "clientinstall_merge";

    public static final String LEGACYPLAYER_PROPERTIES_FILE_MERGE_NAME   = "PagePlayer_merge";



    /**
     * This path is relative to PTProperties.installRootDir and uses backslashes, so it resolves
     * only where backslash is the path separator.
     */
    public static final String PROPERTIESTOOL_HELP_FILE  = "web\\docs\\sys_docs\\PropertiesTool.htm";
    /**
     * Created on first use. All cached file state lives in this one instance.
     */
    public static PropertiesLoader singleton = null;









    /**
     * Parsed copies that the validators use to recognise known keys.
     */
    private Properties knetPlayerProperties;
    private Properties nlsPlayerProperties;
    private Properties playerProperties;
    private Properties simPlayerProperties;
    private Properties riaPlayerProperties;
    private Properties scmPlayerProperties;
    private Properties scmI18NPlayerProperties;
    private Properties legacyPlayerProperties;

    /**
     * Raw text from the last load or validation. Backups and several savers write these strings
     * rather than the caller's content.
     */
    private String knetPlayerPropertiesString;
    private String nlsPlayerPropertiesString;
    private String playerPropertiesString;
    private String simPlayerPropertiesString;
    private String riaPlayerPropertiesString;
    private String scmPlayerPropertiesString;
    private String scmI18NPlayerPropertiesString;
    private String legacyPlayerPropertiesString;
    private String currentLanguage;
    /** Set while changes are propagated, so the Sim and RIA files of every language are read. */
    private boolean loadEveryLanguage = false;

    /**
     * Every load, save, version lookup and help call overwrites this, so it only describes the
     * most recent call.
     */
    private java.io.File location;


    // used to validate properties for KNET
    private boolean validateKnetProperties = true;

    public static PropertiesLoader getInstance() {
        if (singleton == null) {
            singleton = new PropertiesLoader();
        }
        return singleton;
    }

    private PropertiesLoader() {

        // Stored in lower case because the OCM merge compares key.toLowerCase().
        String[] excluded = {"playerlang", "ocmlang"};
        for (int i = 0; i < excluded.length; i++) {
            OCM_INI_EXCLUDE.add(excluded[i]);
        }

        knetPlayerProperties = null;
        nlsPlayerProperties = null;
        playerProperties = null;
        simPlayerProperties = null;
        riaPlayerProperties = null;
        scmPlayerProperties = null;
        scmI18NPlayerProperties = null;
        legacyPlayerProperties = null;

        knetPlayerPropertiesString = "";
        nlsPlayerPropertiesString = "";
        playerPropertiesString = "";
        simPlayerPropertiesString = "";
        riaPlayerPropertiesString = "";
        scmPlayerPropertiesString = "";
        scmI18NPlayerPropertiesString = "";
        legacyPlayerPropertiesString = "";
        currentLanguage = "";
        location = null;
    }

    /**
     * Clears only the raw strings. The parsed Properties and currentLanguage are kept.
     */
    public void resetPropertyStrings(){
        knetPlayerPropertiesString = "";
        nlsPlayerPropertiesString = "";
        playerPropertiesString = "";
        simPlayerPropertiesString = "";
        riaPlayerPropertiesString = "";
        scmPlayerPropertiesString = "";
        scmI18NPlayerPropertiesString = "";
        legacyPlayerPropertiesString = "";

    }


    public String getPlayerProperties(){
        return playerPropertiesString;
    }

    public String getKNetPlayerProperties(){
        return knetPlayerPropertiesString;
    }

    public String getNLSPlayerProperties(){
        return nlsPlayerPropertiesString;
    }

    public String getSimPlayerProperties(){
        return simPlayerPropertiesString;
    }


    public String getRiaPlayerProperties(){
        return riaPlayerPropertiesString;
    }

    public String getSCMPlayerProperties(){
        return scmPlayerPropertiesString;
    }

    public String getSCMI18NPlayerProperties(){
        return scmI18NPlayerPropertiesString;
    }

    public String getLegacyPlayerProperties(){
        return legacyPlayerPropertiesString;
    }

    /**
     * Uses currentLanguage, which is "" until setCurrentLanguage is called.
     */
    public void loadPropertyFile( int type, String fileName){

        loadPropertyFile( type, fileName, this.currentLanguage);
    }

    /**
     * Each file is read twice. Properties gives key lookup for the validators, and the raw string
     * keeps comments and layout for backups and rewriting.
     */
    public void loadPropertyFile( int type, String fileName, String language){

//Convert the file name to take into account the language code

//Load the file provided
        java.io.FileInputStream propFile = null;
        switch (type){
            case PLAYER:
                    location =
                            PTProperties.getProps().getScpContentLanguageLocation(language);
                    // Only PLAYER and SCMPLAYER add the locale suffix, and only to the base file
                    // name: backup and merge copies are written without it. Every other type
                    // opens fileName exactly as given.
                    if (fileName.equals(PLAYER_PROPERTIES_FILE_NAME))
                        fileName = convertPagePlayerPropertiesFilename(fileName, language);

                try {

                    // A fresh Properties and an empty string are set before the open. A file that
                    // is missing or unreadable therefore leaves this type empty rather than
                    // holding the previous language.
                    if (location != null) {
                            playerProperties = new Properties();
                        playerPropertiesString = "";
                        propFile = new FileInputStream(location.toString()+ java.io.File.separator + fileName);
                        playerProperties.load(propFile);
                        propFile.close();

                        //Read in raw Data Block
                        propFile = new FileInputStream(location.toString()+ java.io.File.separator + fileName);
                        // The raw copy is decoded with the platform default charset, while
                        // Properties.load reads ISO 8859-1. Non-ASCII characters can therefore
                        // differ between the two copies.
                        byte[] buf = new byte[(int)(new java.io.File(location.toString()+ java.io.File.separator + fileName)).length()];
                        propFile.read(buf);
                        playerPropertiesString = new String(buf).trim();
                        buf = null;
                    }
                }
                catch (IOException e) {
                    Logger.logln(""+ "Could not load " + location.toString()+ java.io.File.separator + fileName + " file");

                }
                finally {
                    if (propFile != null) {
                        try {
                            propFile.close();
                        } catch (IOException eClose) {}
                    }
                }

                break;



            case KNetPLAYER:
                location = PTProperties.getProps().getKNetContentLanguageLocation(language);

                try {

                    if (location != null) {

                        knetPlayerProperties = new Properties();

                        knetPlayerPropertiesString = "";


                        propFile = new FileInputStream(location.toString() + java.io.File.separator + fileName);
                        knetPlayerProperties.load(propFile);
                        propFile.close();
                        //Read in raw Data Block
                        propFile = new FileInputStream(location.toString() + java.io.File.separator + fileName);
                        byte[] buf = new byte[(int) (new java.io.File(location.toString() + java.io.File.separator + fileName)).length()];
                        propFile.read(buf);
                        knetPlayerPropertiesString = new String(buf).trim();
                        buf = null;

                    }
                } catch (IOException e) {
                    Logger.logln("Could not load " + location.toString() + java.io.File.separator + fileName + " file");

                } finally {
                    if (propFile != null) {
                        try {
                            propFile.close();
                        } catch (IOException eClose) {
                        }
                    }
                }

                break;

            case SIMPLAYER:
                        location =
                            PTProperties.getProps().getContentLanguageLocation(language);
                try {
                    // SimPlayer is read only for US English or the default-settings entry, unless
                    // changes are being propagated. For any other language the string is cleared,
                    // while the Properties keep their previous contents.
                    if (location != null && (loadEveryLanguage || language.equalsIgnoreCase("US English") || language.equalsIgnoreCase(PTProperties.defaultSettings))){
                            simPlayerProperties = new Properties();
                            simPlayerPropertiesString = "";
                        propFile = new FileInputStream(location.toString()+ java.io.File.separator + fileName);
                        simPlayerProperties.load(propFile);
                        propFile.close();

                        //Read in raw Data Block
                        propFile = new FileInputStream(location.toString()+ java.io.File.separator + fileName);
                        byte[] buf = new byte[(int)(new java.io.File(location.toString()+ java.io.File.separator + fileName)).length()];
                        propFile.read(buf);
                        simPlayerPropertiesString = new String(buf).trim();
                        buf = null;
                    }else{
                        simPlayerPropertiesString = "";
                    }
                }
                catch (IOException e) {
                    Logger.logln(""+ "Could not load " + location.toString()+ java.io.File.separator + fileName + " file");

                }
                finally {
                    if (propFile != null) {
                        try {
                            propFile.close();
                        } catch (IOException eClose) {}
                    }
                }

                break;

            case NLSPLAYER:
                location = PTProperties.getProps().getNLSContentLanguageLocation(language);
                try {
                    // This branch expects a non-null location. A directory that does not exist is
                    // skipped, and the previous Properties and string remain.
                    if (location.exists()) {
                        nlsPlayerProperties = new Properties();
                        nlsPlayerPropertiesString = "";
                        propFile = new FileInputStream(location.toString()+ java.io.File.separator + fileName);
                        nlsPlayerProperties.load(propFile);
                        propFile.close();

                        //Read in raw Data Block
                        propFile = new FileInputStream(location.toString()+ java.io.File.separator + fileName);
                        byte[] buf = new byte[(int)(new java.io.File(location.toString()+java.io.File.separator + fileName)).length()];
                        propFile.read(buf);
                        nlsPlayerPropertiesString = new String(buf).trim();
                        buf = null;
                    }
                }
                catch (IOException e) {
                    Logger.logln(""+ "Could not load " + location.toString()+ java.io.File.separator + fileName + " file");

                }
                finally {
                    if (propFile != null) {
                        try {
                            propFile.close();
                        } catch (IOException eClose) {}
                    }
                }

                break;

            case RIAPLAYER:
                location =
                        PTProperties.getProps().getRiaContentLanguageLocation(language);

                try {
                    // RIA compares against the literal "Default Settings", while SIMPLAYER uses
                    // PTProperties.defaultSettings.
                    if (location != null && (loadEveryLanguage || language.equalsIgnoreCase("US English") || language.equalsIgnoreCase("Default Settings"))){
                        riaPlayerProperties = new Properties();
                        riaPlayerPropertiesString = "";
                        propFile = new FileInputStream(location.toString()+ java.io.File.separator + fileName);
                        riaPlayerProperties.load(propFile);
                        propFile.close();

                        //Read in raw Data Block
                        propFile = new FileInputStream(location.toString()+ java.io.File.separator + fileName);
                        byte[] buf = new byte[(int)(new java.io.File(location.toString()+java.io.File.separator + fileName)).length()];
                        propFile.read(buf);
                        riaPlayerPropertiesString = new String(buf).trim();
                        buf = null;
                    }else{
                        riaPlayerPropertiesString = "";
                    }
                }
                catch (IOException e) {
                    Logger.logln(""+ "Could not load " + location.toString()+ java.io.File.separator + fileName + " file");

                }
                finally {
                    if (propFile != null) {
                        try {
                            propFile.close();
                        } catch (IOException eClose) {}
                    }
                }

                break;


            case SCMPLAYER:
                // The SCM string is cleared before the directory check, so a missing directory
                // leaves it empty.
                scmPlayerPropertiesString = "";
                location =
                                    PTProperties.getProps().getScpClientLanguageLocation(language);

                    if (fileName.equals(SCMPLAYER_PROPERTIES_FILE_NAME))
                        fileName = convertPagePlayerPropertiesFilename(fileName, language);

                    try {
                        if (location.exists()) {
                            scmPlayerProperties = new Properties();
                            propFile = new FileInputStream(location.getPath() + java.io.File.separator + fileName);
                            scmPlayerProperties.load(propFile);
                            propFile.close();

                            //Read in raw Data Block
                            propFile = new FileInputStream(location.toString()+ java.io.File.separator + fileName);
                            byte[] buf = new byte[(int)(new java.io.File(location.getPath() + java.io.File.separator + fileName)).length()];
                            propFile.read(buf);
                            scmPlayerPropertiesString = new String(buf).trim();
                            buf = null;
                        }
                    }
                    catch (IOException e) {
                        Logger.logln(""+ "Could not load " + location.toString()+ java.io.File.separator + fileName + " file");

                    }
                    finally {
                        if (propFile != null) {
                            try {
                                propFile.close();
                            } catch (IOException eClose) {}
                        }
                    }

                break;

            case LEGACYPLAYER:
                    //HACK AS LEGACY FILE IS MANUALLY LOCATED
                    location =
                                        new File(PTProperties.getProps().legacyPlayerPath);
                try {
                    // A File built with new is never null, so the legacy file is always attempted.
                    // A missing path only shows up as the logged IOException.
                    if (location != null) {
                            legacyPlayerProperties = new Properties();
                            legacyPlayerPropertiesString = "";
                        propFile = new FileInputStream(location.toString()+ java.io.File.separator + fileName);
                        legacyPlayerProperties.load(propFile);
                        propFile.close();

                        //Read in raw Data Block
                        propFile = new FileInputStream(location.toString()+java.io.File.separator + fileName);
                        byte[] buf = new byte[(int)(new java.io.File(location.toString()+java.io.File.separator + fileName)).length()];
                        propFile.read(buf);
                        legacyPlayerPropertiesString = new String(buf).trim();
                        buf = null;
                    }
                }
                catch (IOException e) {
                    Logger.logln(""+ "Could not load " + location.toString()+ java.io.File.separator + fileName + " file");

                }
                finally {
                    if (propFile != null) {
                        try {
                            propFile.close();
                        } catch (IOException eClose) {}
                    }
                }

                break;



            case SCMI18NPLAYER:
                location =
                                    PTProperties.getProps().getClientLanguageLocation(language);
                try {
                    // SCMI18N resets its Properties and string even when no location is found.
                    scmI18NPlayerProperties = new Properties();
                    scmI18NPlayerPropertiesString = "";
                    if (location != null) {
                        propFile = new FileInputStream(location.toString()+ java.io.File.separator + fileName);
                        scmI18NPlayerProperties.load(propFile);
                        propFile.close();

                        //Read in raw Data Block
                        propFile = new FileInputStream(location.toString()+ java.io.File.separator + fileName);
                        byte[] buf = new byte[(int)(new java.io.File(location.toString()+ java.io.File.separator + fileName)).length()];
                        propFile.read(buf);
                        scmI18NPlayerPropertiesString = new String(buf).trim();
                        buf = null;
                    }
                } catch (IOException e) {
                    Logger.logln("Could not load " + location.toString() + java.io.File.separator + fileName + " file");

                } finally {
                    if (propFile != null) {
                        try {
                            propFile.close();
                        } catch (IOException eClose) {}
                    }
                }

                break;
        }
    }


    /**
     * Returns "" when the help file cannot be read. This also overwrites the shared location
     * field.
     */
    public String getHelp() {

        String help =  "";


        java.io.FileInputStream propFile = null;
        location = new java.io.File(PTProperties.installRootDir);

        try {
            if (location != null) {

                propFile = new FileInputStream(location.toString()+ java.io.File.separator + PROPERTIESTOOL_HELP_FILE);

                byte[] buf = new byte[(int)(new java.io.File(location.toString()+ java.io.File.separator + PROPERTIESTOOL_HELP_FILE)).length()];
                propFile.read(buf);
                help = new String(buf).trim();
                buf = null;
            }
        }
        catch (IOException e) {
            Logger.logln("Could not load the help file " + location.toString() + java.io.File.separator + PROPERTIESTOOL_HELP_FILE);

        }
        finally {
            if (propFile != null) {
                try {
                    propFile.close();
                } catch (IOException eClose) {}
            }

        }
        return help;
    }


    public void saveKNetPlayerPropertyFile( String fileName, String content, String language){

        saveKNetPlayerPropertyFile(fileName, content, language, true);
    }

    public void saveKNetPlayerPropertyFile( String fileName, String content, String language, boolean backup){

        location = PTProperties.getProps().getKNetContentLanguageLocation( language);
        java.io.FileOutputStream propFile = null;
        try {
            if (location != null && content != null) {

                // The backup must run before validation. validateKNetProperties replaces
                // knetPlayerPropertiesString, which is the text the backup writes, so swapping the
                // two would back up the new text instead of the file on disk.
                if (backup == true){
                    //backup the files
                    backupProperties(KNetPLAYER, (java.io.File) location, PTBACKUP);
                    //Validate the content with what is there
                        validateKnetProperties = validateKNetProperties(content);
                    }

                    // With backup false no validation runs here. This test then uses the result of
                    // the last validation made on this instance.
                    if (validateKnetProperties){
                        propFile = new FileOutputStream(location.toString()+ java.io.File.separator + fileName);
                        // The file receives the re-serialised JSON stored by
                        // validateKNetProperties, not content itself. Invalid content leaves the
                        // file untouched.
                        propFile.write(knetPlayerPropertiesString.getBytes());
                    }
                }
            }
            catch (Exception e) {

                e.printStackTrace();
            Logger.logln("Could not save new properties file: " + location.toString() + java.io.File.separator + fileName);
            }
            finally {
                if (propFile != null){
                    try {
                        propFile.close();
                    }
                    catch (IOException eClose){}

            }
        }

    }


    public void saveRIAPlayerPropertyFile( String fileName, String content, String language){

        saveRIAPlayerPropertyFile(fileName, content, language, true);
    }

    public void saveRIAPlayerPropertyFile( String fileName, String content, String language, boolean backup){

            location = PTProperties.getProps().getRiaContentLanguageLocation( language);
        // This local shadows the field. Both hold the same RIA directory for this language.
        java.io.File location = PTProperties.getProps().getRiaContentLanguageLocation( language);
        java.io.FileOutputStream propFile = null;
        try {
            if (location != null && content != null) {

                // The backup must come before validateProperties, which overwrites
                // riaPlayerPropertiesString, the text the backup copies.
                if (backup == true){
                  //backup the files
                      backupProperties(RIAPLAYER,(java.io.File)location, PTBACKUP);
                      // validateProperties works on riaPlayerProperties, so the RIA file must
                      // already have been loaded on this instance. If it has not, props is null
                      // and the save ends in the catch below.
                      validateProperties(RIAPLAYER,content);
                }

                  propFile = new FileOutputStream(location.toString()+ java.io.File.separator + fileName);
            // The file receives riaPlayerPropertiesString, which validateProperties has just
            // rebuilt from content. With backup false it holds whatever was last loaded or
            // validated, and content is not written at all.
            propFile.write(riaPlayerPropertiesString.getBytes());
          }
        }
        catch (Exception e) {

            e.printStackTrace();
            Logger.logln("Could not save new properties file: " + location.toString() + java.io.File.separator + fileName);
        }
        finally {
            if (propFile != null){
                try {
                    propFile.close();
                }
        catch (IOException eClose){}

            }
        }

    }


    public void saveNLSPlayerPropertyFile( String fileName, String content, String language){

        saveNLSPlayerPropertyFile(fileName, content, language, true);
    }

    public void saveNLSPlayerPropertyFile( String fileName, String content, String language, boolean backup){

            location =
                        PTProperties.getProps().getNLSContentLanguageLocation( language);
        java.io.FileOutputStream propFile = null;
        try {
            if (location != null && content != null) {

                // The backup must come before validateNLSProperties, which replaces
                // nlsPlayerPropertiesString, the text the backup copies.
                if (backup == true){
                  //backup the files
                      backupProperties(NLSPLAYER,(java.io.File)location, PTBACKUP);
                  //Validate the content with what is there
                      validateNLSProperties(content);
                }

                  propFile = new FileOutputStream(location.toString()+ java.io.File.separator + fileName);
                  // The file receives the NLS string rebuilt by validateNLSProperties. With backup
                  // false it is the text of the last load or validation.
                  propFile.write(nlsPlayerPropertiesString.getBytes());
              }
          }
          catch (Exception e) {

              e.printStackTrace();
            Logger.logln("Could not save new properties file: " + location.toString() + java.io.File.separator + fileName);
          }
          finally {
              if (propFile != null){
                  try {
                    propFile.close();
                }
          catch (IOException eClose){}

              }
          }

    }


    public void savePlayerPropertyFile( String fileName, String content, String language){

        savePlayerPropertyFile(fileName, content, language, true);
    }

    public void savePlayerPropertyFile( String fileName, String content, String language, boolean backup){

//Convert the file name to take into account the language code
            location =
                            PTProperties.getProps().getScpContentLanguageLocation( language);
            // The locale suffix is added here too, so the save hits the same per-language file
            // name that loadPropertyFile reads.
            fileName = convertPagePlayerPropertiesFilename(fileName, language);
        java.io.FileOutputStream propFile = null;
        try {
            if (location != null && content != null) {

                // The backup copies playerPropertiesString before validateProperties rewrites it
                // from content. The PLAYER file for this language must have been loaded first.
                if (backup == true){
                  //backup the files
                      backupProperties(PLAYER,(java.io.File)location, PTBACKUP);
                  //Validate the content with what is there
                      validateProperties(PLAYER,content);
                }

                  propFile = new FileOutputStream(location.toString()+ java.io.File.separator + fileName);
                  // The file receives playerPropertiesString, not content. With backup false this
                  // is the text of the last load or validation.
                  propFile.write(playerPropertiesString.getBytes());
              }
          }
          catch (Exception e) {

            e.printStackTrace();
            System.out.println("Could not save new properties file: " + location.toString() + java.io.File.separator + fileName);
          }
          finally {
              if (propFile != null){
                  try {
                    propFile.close();
                }
          catch (IOException eClose){}

              }
          }

    }

    public void saveSimPlayerPropertyFile( String fileName, String content, String language){

        saveSimPlayerPropertyFile(fileName, content, language, true);
    }

    public void saveSimPlayerPropertyFile( String fileName, String content, String language, boolean backup){

        location = PTProperties.getProps().getContentLanguageLocation( language);
        java.io.FileOutputStream propFile = null;
        try {
            if (location != null && content != null) {

                if (backup == true){
                    //backup the files
                    backupProperties(SIMPLAYER,(java.io.File)location, PTBACKUP);
                    //Validate the content with what is there
                    validateProperties(SIMPLAYER,content);
                }

                propFile = new FileOutputStream(location.toString()+java.io.File.separator + fileName);
                // Unlike the PLAYER, RIA, NLS and KNet savers, this writes content exactly as
                // passed. Validation only refreshes the cached Properties and string.
                propFile.write(content.getBytes());
            }
        }
        catch (Exception e) {

            System.out.println("Could not save new properties file: " + location.toString()+java.io.File.separator + fileName);
        }
        finally {
            if (propFile != null) {
                try {
                    propFile.close();
                } catch (IOException eClose) {}

            }
        }

    }
    public void saveSCMI18NPlayerPropertyFile( String fileName, String content, String language){

        saveSCMI18NPlayerPropertyFile(fileName, content, language, true);
    }

    public void saveSCMI18NPlayerPropertyFile( String fileName, String content, String language, boolean backup){

            location = PTProperties.getProps().getClientLanguageLocation( language);
        java.io.FileOutputStream propFile = null;
        try {
            if (location != null && content != null) {

                if (backup == true){
                    //backup the files

                  backupProperties(SCMI18NPLAYER,(java.io.File)location, PTBACKUP);
                    //Validate the content with what is there
                  validateProperties(SCMI18NPLAYER,content);
              }

                  propFile = new FileOutputStream(location.toString()+ java.io.File.separator + fileName);
                  // content is written as passed. validateProperties only refreshes the cached
                  // SCMI18N Properties and string.
                  propFile.write(content.getBytes());
              }
          }
          catch (Exception e) {

            System.out.println("Could not save new properties file: " + location.toString() + java.io.File.separator + fileName);
          }
          finally {
              if (propFile != null){
                  try {
                    propFile.close();
                }
          catch (IOException eClose){}

              }
          }

    }



    public void saveSCMPlayerPropertyFile( String fileName, String content, String language){

        saveSCMPlayerPropertyFile(fileName, content, language, true);
    }

    public void saveSCMPlayerPropertyFile( String fileName, String content, String language, boolean backup){

//Convert the file name to take into account the language code
            location =
                            PTProperties.getProps().getScpClientLanguageLocation( language);
            fileName = convertPagePlayerPropertiesFilename(fileName, language);
        java.io.FileOutputStream propFile = null;
        try {
            if (location != null && content != null) {

                if (backup == true){
                  //backup the files
                      backupProperties(SCMPLAYER,(java.io.File)location, PTBACKUP);
                  //Validate the content with what is there
                      validateProperties(SCMPLAYER,content);
                }

                  propFile = new FileOutputStream(location.toString()+ java.io.File.separator + fileName);
                  // content is written as passed. The earlier validation only updates the cached
                  // SCM Properties and string.
                  propFile.write(content.getBytes());
              }
          }
          catch (Exception e) {

            System.out.println("Could not save new properties file: " + location.toString() + java.io.File.separator + fileName);
          }
          finally {
              if (propFile != null){
                  try {
                    propFile.close();
                }
          catch (IOException eClose){}

              }
          }

    }

    public void saveLegacyPlayerPropertyFile( String fileName, String content){

        saveLegacyPlayerPropertyFile(fileName, content, true);
    }

    public void saveLegacyPlayerPropertyFile( String fileName, String content, boolean backup){

            //HACK AS LEGACY FILE IS MANUALLY LOCATED
            location =
                                    new File(PTProperties.getProps().legacyPlayerPath);
        java.io.FileOutputStream propFile = null;
        try {
            if (location != null && content != null) {

                if (backup == true){
                  //backup the files
                      backupProperties(LEGACYPLAYER,(java.io.File)location, PTBACKUP);
                  //Validate the content with what is there
                      validateProperties(LEGACYPLAYER, content);
                }

                  propFile = new FileOutputStream(location.toString()+ java.io.File.separator + fileName);
                  // content is written as passed. Validation only updates the cached legacy
                  // Properties and string.
                  propFile.write(content.getBytes());
              }
          }
          catch (Exception e) {

            System.out.println("Could not save new properties file: " + location.toString() + java.io.File.separator + fileName);
          }
          finally {
              if (propFile != null){
                  try {
                    propFile.close();
                }
          catch (IOException eClose){}

              }
          }

    }


    /**
     * With backup true, content is fanned out to every language in the type's list and
     * currentLanguage is reloaded afterwards. Most types skip US English and Default Settings in
     * that list. With backup false, only currentLanguage is saved, without backup or reload. Null
     * or empty content writes nothing.
     */
    public void savePropertyFile( int type, String fileName, String content, boolean backup){


        switch (type){
            case PLAYER:
                if (backup == true){
                    java.util.Enumeration languages = PTProperties.getProps().contentLanguages.elements();
                    while (languages.hasMoreElements()){
                        String language = languages.nextElement().toString();
                        if (!language.equalsIgnoreCase("US English") && !language.equalsIgnoreCase("Default Settings")){
                            if (content != null && !content.equals("")){
                                // Each language is loaded before its save because the backup and
                                // the validation work on the cached string and Properties. These
                                // must belong to the language about to be overwritten.
                                loadPropertyFile( PLAYER, PLAYER_PROPERTIES_FILE_NAME, language);
                                savePlayerPropertyFile(fileName, content, language);
                            }
                        }
                    }
                }else{
                    if (content != null && !content.equals("")){
                        savePlayerPropertyFile(fileName, content, currentLanguage);
                }
                }

                //Reload the language file just saved

                    if (backup){
                    // The reload makes the cached string and Properties describe the current
                    // language again, rather than the last language of the loop.
                    loadPropertyFile( PLAYER, PLAYER_PROPERTIES_FILE_NAME, currentLanguage);
                    }

                break;

            case KNetPLAYER:
                if (backup == true){
                    Enumeration languages = PTProperties.getProps().knetContentLanguages.elements();
                    while (languages.hasMoreElements()){
                        String language = languages.nextElement().toString();
                        if (!language.equalsIgnoreCase("US English") && !language.equalsIgnoreCase("Default Settings")){
                            if (content != null && !content.equals("")){
                                loadPropertyFile( KNetPLAYER, KNetPLAYER_PROPERTIES_FILE_NAME, language);
                                saveKNetPlayerPropertyFile(fileName, content, language);
                            }
                        }
                    }
                }else{
                    if (content != null && !content.equals("")){
                        saveKNetPlayerPropertyFile(fileName, content, currentLanguage);
                    }
                }

                //Reload the language file just saved

                if (backup){
                    loadPropertyFile( KNetPLAYER, KNetPLAYER_PROPERTIES_FILE_NAME, currentLanguage);
                }

                break;

            case NLSPLAYER:
                if (backup == true){
                    java.util.Enumeration languages = PTProperties.getProps().nlsContentLanguages.elements();
                    while (languages.hasMoreElements()){
                        String language = languages.nextElement().toString();
                        if (!language.equalsIgnoreCase("US English") && !language.equalsIgnoreCase("Default Settings")){
                            if (content != null && !content.equals("")){
                                loadPropertyFile( NLSPLAYER, NLSPLAYER_PROPERTIES_FILE_NAME, language);
                                saveNLSPlayerPropertyFile(fileName, content, language);
                            }
                        }
                    }
                }else{
                    if (content != null && !content.equals("")){
                        saveNLSPlayerPropertyFile(fileName, content, currentLanguage);
                    }
                }

                //Reload the language file just saved

                if (backup)
                    loadPropertyFile( NLSPLAYER, NLSPLAYER_PROPERTIES_FILE_NAME, currentLanguage);

                break;

            case SIMPLAYER:
                if (backup == true){
                    java.util.Enumeration languages = PTProperties.getProps().contentLanguages.elements();
                    while (languages.hasMoreElements()){
                        String language = languages.nextElement().toString();
                        // Unlike the other types, SIMPLAYER's loop does not skip US English or
                        // Default Settings.
                        if (content != null && !content.equals("")){
                            loadEveryLanguage = true;
                            loadPropertyFile( SIMPLAYER, SIMPLAYER_PROPERTIES_FILE_NAME, language);
                            loadEveryLanguage = false;
                            saveSimPlayerPropertyFile(fileName, content, language);
                        }
                    }
                }else{
                    if (content != null && !content.equals("")){
                        saveSimPlayerPropertyFile(fileName, content, currentLanguage);
                }
                }

                //Reload the language file just saved

                    if (backup){
                    loadPropertyFile( SIMPLAYER, SIMPLAYER_PROPERTIES_FILE_NAME, currentLanguage);
                    }

                break;


            case RIAPLAYER:
                if (backup == true){
                    java.util.Enumeration languages = PTProperties.getProps().contentLanguages.elements();
                    while (languages.hasMoreElements()){
                        String language = languages.nextElement().toString();
                        if (!language.equalsIgnoreCase("US English") && !language.equalsIgnoreCase("Default Settings")){
                            if (content != null && !content.equals("")){
                                loadEveryLanguage = true;
                                loadPropertyFile( RIAPLAYER, RIAPLAYER_PROPERTIES_FILE_NAME, language);
                                loadEveryLanguage = false;
                                saveRIAPlayerPropertyFile(fileName, content, language);
                            }
                        }
                    }
                }else{
                    if (content != null && !content.equals("")){
                        saveRIAPlayerPropertyFile(fileName, content, currentLanguage);
                    }
                }

                //Reload the language file just saved

                if (backup){
                    loadPropertyFile( RIAPLAYER, RIAPLAYER_PROPERTIES_FILE_NAME, currentLanguage);
                }

                break;



            case SCMPLAYER:
                    if (backup == true){
                    // SCMPLAYER and SCMI18NPLAYER iterate clientLanguages. PLAYER, SIMPLAYER and
                    // RIAPLAYER iterate contentLanguages, and KNet and NLS have their own lists.
                    java.util.Enumeration languages = PTProperties.getProps().clientLanguages.elements();
                    while (languages.hasMoreElements()){
                        String language = languages.nextElement().toString();
                        if (!language.equalsIgnoreCase("US English") && !language.equalsIgnoreCase("Default Settings")){
                            if (content != null && !content.equals("")){
                                loadPropertyFile( SCMPLAYER, SCMPLAYER_PROPERTIES_FILE_NAME, language);
                                saveSCMPlayerPropertyFile(fileName, content, language);
                            }
                        }
                    }
                    }else{
                        if (content != null && !content.equals("")){
                            saveSCMPlayerPropertyFile(fileName, content, currentLanguage);
                    }
                    }

                    //Reload the language file just saved

                    if (backup){
                        loadPropertyFile( SCMPLAYER, SCMPLAYER_PROPERTIES_FILE_NAME, currentLanguage);
                    }

                break;

            case LEGACYPLAYER:
                    // LEGACYPLAYER ignores the backup flag. saveLegacyPlayerPropertyFile is always
                    // called with backup and validation, and no reload follows.
                    if (content != null && !content.equals("")){
                            saveLegacyPlayerPropertyFile(fileName, content);
                    }

                break;

            case SCMI18NPLAYER:
                if (backup == true){
                    if (content != null && !content.equals("")){
                        // With backup on, the incoming text is first saved, backed up and
                        // validated for the current language. It is then merged into every client
                        // language below, the current one included.
                        saveSCMI18NPlayerPropertyFile(fileName,content, currentLanguage);
                    }

                    java.util.Enumeration languages = PTProperties.getProps().clientLanguages.elements();
                    while (languages.hasMoreElements()){
                        String language = languages.nextElement().toString();
                        if (content != null && !content.equals("")){
                            //leading out files is not in a predictable order need to load in the files and populate the changes
                            loadPropertyFile( SCMI18NPLAYER, SCMI18NPLAYER_PROPERTIES_FILE_NAME, language);


                            try {
//Load the language file just read in
                                Properties newOcm = new Properties();
                                // newOcm is the language file just loaded and oldOcm is the
                                // incoming text. Both are read as characters, so every char is
                                // kept.
                                newOcm.load(new java.io.StringReader(scmI18NPlayerPropertiesString));

// load the incoming file
                                Properties oldOcm = new Properties();
                                oldOcm.load(new java.io.StringReader(content));

                                String data = "";
//remove from the language file any key value pairs not in the incoming file
                                for (Iterator i = newOcm.keySet().iterator(); i.hasNext();) {
                                    // A key of the loaded language file survives only when the
                                    // incoming text also has it, or when its lower-case form is in
                                    // OCM_INI_EXCLUDE. This keeps each language's own playerlang
                                    // and ocmlang values.
                                    String key = (String) i.next();
                                    //Only remove valve not belonging to a category if not in the new file

                                        if (newOcm.getProperty(key) != null && oldOcm.getProperty(key) != null || OCM_INI_EXCLUDE.contains(key.toLowerCase())){
                                        //do not need to remove

                                    }else{
                                        newOcm.remove(key);
                                        // Removing from the map while its key-set iterator is live
                                        // would throw ConcurrentModificationException on the next
                                        // step. So the scan restarts from the first key after
                                        // every removal.
                                        i = newOcm.keySet().iterator();
                                    }
}

//add the key value pairs of the incoming file
                                String oldKeyString = "";
                                for (Iterator i = oldOcm.keySet().iterator(); i.hasNext();) {
                                    oldKeyString = (String) i.next();
                                    // Excluded keys are never copied from the incoming text, so
                                    // the merge cannot overwrite a language's playerlang or
                                    // ocmlang. Every other key takes the incoming value.
                                    if (!(oldKeyString == null) && !OCM_INI_EXCLUDE.contains(oldKeyString.toLowerCase()) && oldOcm.getProperty(oldKeyString) != null){
                                        newOcm.setProperty(oldKeyString, oldOcm.getProperty(oldKeyString));
                                    }
                                }

// Extract out all the lines that start with #
                                String key = "";
                                // Only comment lines of the language file just loaded are carried
                                // over. They keep their file order and are placed ahead of every
                                // key=value line.
                                StringTokenizer st1 = new StringTokenizer(scmI18NPlayerPropertiesString,"\n");
                                // content is reused as the output buffer here. From the second
                                // language on, the emptiness test at the loop head and the parse
                                // into oldOcm read the text built for the previous language, not
                                // the caller's text.
                                content = "";
                                while (st1.hasMoreTokens()) {
                                    key = st1.nextToken();
                                    if(key.trim().indexOf("#") == 0){
                                        content = content +key + "\n";
                                    }
                                }

// set the data block with the values
                                for (Iterator i = newOcm.keySet().iterator(); i.hasNext();) {
                                    key = (String) i.next();
                                    // Values are written as Properties returned them, without the
                                    // escaping Properties.store would add.
                                    content = content + key + "=" + newOcm.getProperty(key) +"\n";
                                }

                                // Each merged text is saved with backup and validation for that
                                // language. The empty catch below means a parse failure skips that
                                // language without a log entry.
                                saveSCMI18NPlayerPropertyFile(fileName, content, language);



                            }catch (IOException e){}




                        }
                    }

                }else{
                    if (content != null && !content.equals("")){
                        saveSCMI18NPlayerPropertyFile(fileName,content, currentLanguage);
                    }
                }

                //Reload the language file just saved

                if (backup){
                    loadPropertyFile( SCMI18NPLAYER, SCMI18NPLAYER_PROPERTIES_FILE_NAME, currentLanguage);
                }

                break;



        }
    }


    /**
     * Returns one more than the highest numbered PT backup of this type in location, or 0 when
     * there is none. SCMPLAYER, LEGACYPLAYER and every unlisted type share the PagePlayer_PTbackup
     * prefix.
     */
    public int getPTBackupPropertyVersion(java.io.File location, int type ){


        int noVersion = 0;
        int ptVersion = 0;
        String fileName = "";
        if (type == SIMPLAYER){
            fileName = SIMPLAYER_PROPERTIES_FILE_PTBACKUP_NAME;
        }else
        if (type == SCMI18NPLAYER){
            fileName = SCMI18NPLAYER_PROPERTIES_FILE_PTBACKUP_NAME;
        }else
        if (type == RIAPLAYER){
            fileName = RIAPLAYER_PROPERTIES_FILE_PTBACKUP_NAME;
        }else
        if (type == KNetPLAYER){
            fileName = KNetPLAYER_PROPERTIES_FILE_PTBACKUP_NAME;
        }else
        if (type == NLSPLAYER){
            fileName = NLSPLAYER_PROPERTIES_FILE_PTBACKUP_NAME;
        }else{
            fileName = PLAYER_PROPERTIES_FILE_PTBACKUP_NAME;
        }

        // location must be an existing directory. File.list() returns null for anything else, and
        // the loop below would then throw.
        String[] fileVersions = location.list();

        //Check the number of files that exist
        for (int i = 0; i < fileVersions.length; i++) {
            java.io.File fileToCheck = new java.io.File(location, fileVersions[i]);


            if (fileToCheck.getName().indexOf(fileName) != -1){
                // The indexOf test above also matches SimPagePlayer_PTbackup1.properties when
                // looking for PagePlayer_PTbackup. The first-letter test keeps such names out of
                // the count.
                if (fileToCheck.getName().startsWith(fileName.substring(0,1))){


                    try{
                        String tail = ".properties";
                        if (type == SCMI18NPLAYER){
                            tail = ".ini";
                        }else
                        if (type == NLSPLAYER ){
                            tail = ".cfg";
                        }else
                        if (type == KNetPLAYER ){
                            tail = ".txt";
                        }

                        // The digits between the prefix and the tail are the existing suffix. For
                        // example, Ocm_PTbackup2.ini with prefix Ocm_PTbackup and tail .ini yields
                        // 2, and the next PT backup is numbered 3.
                        int backupNumber = Integer.parseInt( fileToCheck.getName().substring( (fileToCheck.getName().indexOf(fileName) + fileName.length()),(fileToCheck.getName().indexOf(tail)) ) );

                    //Assign the highest file version number found
                        backupNumber = backupNumber + 1;
                        if (backupNumber > ptVersion){
                            ptVersion = backupNumber;
                    }


                    }catch(NumberFormatException e){
                        ptVersion = Math.max(ptVersion, noVersion);
                    }
                }
            }
        }

        return ptVersion;
    }



    /**
     * Resolves the directory for the type under currentLanguage. A type without a directory gives
     * 0.
     */
    public int getPTBackupPropertyVersion(int type) {
        int ptVersion = 0;
        java.io.File location = null;
        switch (type){
            case PLAYER:
                    location = PTProperties.getProps().getScpContentLanguageLocation( this.currentLanguage);
                break;

            case KNetPLAYER:
                    location = PTProperties.getProps().getKNetContentLanguageLocation( this.currentLanguage);
                break;

            case NLSPLAYER:
                    location = PTProperties.getProps().getNLSContentLanguageLocation( this.currentLanguage);
                    break;

            case SIMPLAYER:
                location = PTProperties.getProps().getContentLanguageLocation( this.currentLanguage);
                    break;

            case RIAPLAYER:
                    location = PTProperties.getProps().getRiaContentLanguageLocation(this.currentLanguage);
                    break;


            case SCMPLAYER:
                location =
                                    PTProperties.getProps().getScpClientLanguageLocation( this.currentLanguage);
                    break;


            case SCMI18NPLAYER:
                location =
                                    PTProperties.getProps().getClientLanguageLocation( this.currentLanguage);
                    break;


            case LEGACYPLAYER:
                //HACK AS LEGACY FILE IS MANUALLY LOCATED
                location =
                                    new File(PTProperties.getProps().legacyPlayerPath);
                break;

        }

        if (location != null){
            ptVersion = getPTBackupPropertyVersion(location, type);



        }

        return ptVersion;

    }


    /**
     * Returns one more than the highest numbered suffix among files whose names start with this
     * type's BACKUP prefix, and callers use it directly as the next suffix. For example,
     * PagePlayer_backup0.properties and PagePlayer_backup1.properties give 2.
     */
    public int getBackupPropertyVersion(java.io.File location, int type ){


        int noVersion = 0;
        int ptVersion = 0;

        String fileName = "";
        if (type == SIMPLAYER){
            fileName = SIMPLAYER_PROPERTIES_FILE_BACKUP_NAME;
        }else
        if (type == KNetPLAYER){
                fileName = KNetPLAYER_PROPERTIES_FILE_BACKUP_NAME;
        }else
        if (type == NLSPLAYER){
            fileName = NLSPLAYER_PROPERTIES_FILE_BACKUP_NAME;
        }else
        if (type == RIAPLAYER){
            fileName = RIAPLAYER_PROPERTIES_FILE_BACKUP_NAME;
        }else
        if (type == S12SPLWPlayer){
            fileName = S12SPLW_PROPERTIES_FILE_BACKUP_NAME;
        }else
        if (type == S12SPLWPlayerOffline){
            fileName = S12SPLW_PROPERTIES_FILE_BACKUP_NAME;
        }else
        if (type == SCMI18NPLAYER){
            fileName = SCMI18NPLAYER_PROPERTIES_FILE_BACKUP_NAME;
        }else
        if (type == CLIENT_INSTALL){
            fileName = CLIENT_INSTALL_PROPERTIES_FILE_BACKUP_NAME;
        }else{
            fileName = PLAYER_PROPERTIES_FILE_BACKUP_NAME;
        }

        String[] fileVersions = location.list();

        //Check the number of files that exist
        for (int i = 0; i < fileVersions.length; i++) {
            java.io.File fileToCheck = new java.io.File(location, fileVersions[i]);


            if (fileToCheck.getName().startsWith(fileName)){
                ptVersion = Math.max(ptVersion, backupSuffix(fileToCheck.getName(), fileName) + 1);
                }
            }

        return ptVersion;
    }




    /**
     * Same lookup as for PT backups, for plain backup copies.
     */
    public int getBackupPropertyVersion(int type) {
        int ptVersion = 0;
        java.io.File location = null;
        switch (type){

            case PLAYER:
                location =
                                    PTProperties.getProps().getScpContentLanguageLocation( this.currentLanguage);
                    break;

            case KNetPLAYER:
                    location =
                            PTProperties.getProps().getKNetContentLanguageLocation( this.currentLanguage);
                    break;


            case NLSPLAYER:
                location =
                                    PTProperties.getProps().getNLSContentLanguageLocation( this.currentLanguage);
                break;


            case SIMPLAYER:
                    location =
                                    PTProperties.getProps().getContentLanguageLocation( this.currentLanguage);

                    break;

            case RIAPLAYER:
                location =
                                    PTProperties.getProps().getRiaContentLanguageLocation( this.currentLanguage);
                break;


            case SCMPLAYER:
                location =
                                    PTProperties.getProps().getScpClientLanguageLocation( this.currentLanguage);
                    break;


            case SCMI18NPLAYER:
                location =
                                    PTProperties.getProps().getClientLanguageLocation( this.currentLanguage);
                    break;


            case LEGACYPLAYER:
                //HACK AS LEGACY FILE IS MANUALLY LOCATED
                location =
                                    new File(PTProperties.getProps().legacyPlayerPath);
                break;

        }

        if (location != null){
            ptVersion = getBackupPropertyVersion(location,type);



        }

        return ptVersion;

    }



    /**
     * Same lookup, counting merge copies.
     */
    public int getMergePropertyVersion(int type) {
        int ptVersion = 0;
        java.io.File location = null;
        switch (type){

            case PLAYER:
                location =
                                    PTProperties.getProps().getScpContentLanguageLocation( this.currentLanguage);
                    break;

            case KNetPLAYER:
                location =
                                    PTProperties.getProps().getKNetContentLanguageLocation( this.currentLanguage);
                break;


            case NLSPLAYER:
                location =
                                    PTProperties.getProps().getNLSContentLanguageLocation( this.currentLanguage);
                break;


            case SIMPLAYER:
                location =
                                    PTProperties.getProps().getContentLanguageLocation( this.currentLanguage);
                    break;

            case RIAPLAYER:
                location =
                                    PTProperties.getProps().getRiaContentLanguageLocation( this.currentLanguage);
                break;


            case SCMPLAYER:
                location =
                                    PTProperties.getProps().getScpClientLanguageLocation( this.currentLanguage);
                break;


            case SCMI18NPLAYER:
                location =
                                    PTProperties.getProps().getClientLanguageLocation( this.currentLanguage);
                break;


            case LEGACYPLAYER:
                //HACK AS LEGACY FILE IS MANUALLY LOCATED
                location =
                                    new File(PTProperties.getProps().legacyPlayerPath);
                break;

        }

        if (location != null){
            ptVersion = getMergePropertyVersion(location,type);



        }

        return ptVersion;

    }


    /**
     * Counts files starting with this type's merge prefix. The count becomes the next merge
     * suffix.
     */
    public int getMergePropertyVersion(java.io.File location, int type ){


        int noVersion = 0;
        int ptVersion = 0;

        String fileName = "";
        if (type == SIMPLAYER){
            fileName = SIMPLAYER_PROPERTIES_FILE_MERGE_NAME;
        }else
        if (type == KNetPLAYER){
                fileName = KNetPLAYER_PROPERTIES_FILE_MERGE_NAME;
        }else
        if (type == NLSPLAYER){
            fileName = NLSPLAYER_PROPERTIES_FILE_MERGE_NAME;
        }else
        if (type == RIAPLAYER){
            fileName = RIAPLAYER_PROPERTIES_FILE_MERGE_NAME;
        }else
            if (type == S12SPLWPlayer){
                fileName = S12SPLW_PROPERTIES_FILE_MERGE_NAME;
            }else
                if (type == S12SPLWPlayerOffline){
                    fileName = S12SPLW_PROPERTIES_FILE_MERGE_NAME;
        }else
        if (type == SCMI18NPLAYER){
            fileName = SCMI18NPLAYER_PROPERTIES_FILE_MERGE_NAME;
        }else
        if (type == CLIENT_INSTALL){
            fileName = CLIENT_INSTALL_PROPERTIES_FILE_MERGE_NAME;
        }else{
            fileName = PLAYER_PROPERTIES_FILE_MERGE_NAME;
        }

        String[] fileVersions = location.list();

        //Check the number of files that exist
        for (int i = 0; i < fileVersions.length; i++) {
            java.io.File fileToCheck = new java.io.File(location, fileVersions[i]);


            if (fileToCheck.getName().startsWith(fileName)){
                ptVersion = ptVersion + 1;
                }
            }

        return ptVersion;
    }







    /**
 * backs up the properties file of the given player type
 *
 * @param type the player type
 * @param location location of the properties file
 * @param number the backup type e.g. BACKUP, PTBACKUP, MERGE
 */
    public void backupProperties(int type, java.io.File location, int number){

        int backupVersion = 0;
        String fileName = "";
        java.io.FileOutputStream propFile = null;
        // A number other than BACKUP, PTBACKUP or MERGE leaves fileName empty and the version 0.
        // The copy is then named just 0 followed by the extension.
        switch (type){

            case PLAYER:
                switch (number){
                    case BACKUP:
                                    fileName = PLAYER_PROPERTIES_FILE_BACKUP_NAME;
                                backupVersion = getBackupPropertyVersion(location, PLAYER);
                        break;
                    case PTBACKUP:
                                    fileName = PLAYER_PROPERTIES_FILE_PTBACKUP_NAME;
                                backupVersion = getPTBackupPropertyVersion(location, PLAYER);

                        break;
                    case MERGE:
                                    fileName = PLAYER_PROPERTIES_FILE_MERGE_NAME;
                                backupVersion = getMergePropertyVersion(location, PLAYER);
                        break;
                }


            // Writes the cached string, which here still holds the text last loaded, under prefix
            // + version + extension. For example, PTBACKUP for PLAYER with version 2 gives
            // PagePlayer_PTbackup2.properties.
            try {
                if (playerPropertiesString != null) {
                                    propFile = new FileOutputStream(location.toString() + java.io.File.separator + fileName + backupVersion + ".properties");
                            propFile.write(playerPropertiesString.getBytes());
                }
            }
            catch (Exception e) {

                Logger.logln("Could not backup the properties file: " + location.toString() + java.io.File.separator + fileName + backupVersion + ".properties");
            }
            finally {
                if (propFile != null){
                try {
                                        propFile.close();
                }
                catch (IOException eClose){}

                }
            }
                    break;

            case KNetPLAYER:
                switch (number){
                    case BACKUP:
                        fileName = KNetPLAYER_PROPERTIES_FILE_BACKUP_NAME;
                        backupVersion = getBackupPropertyVersion(location, KNetPLAYER);

                        break;
                    case PTBACKUP:
                        fileName = KNetPLAYER_PROPERTIES_FILE_PTBACKUP_NAME;
                        backupVersion = getPTBackupPropertyVersion(location,KNetPLAYER);

                        break;
                    case MERGE:
                        fileName = KNetPLAYER_PROPERTIES_FILE_MERGE_NAME;
                        backupVersion = getMergePropertyVersion(location, KNetPLAYER);
                        break;
                }


                try {
                    if (knetPlayerPropertiesString != null) {
                        propFile = new FileOutputStream(location.toString() + java.io.File.separator + fileName + backupVersion + ".txt");
                        propFile.write(knetPlayerPropertiesString.getBytes());
                    }
                } catch (Exception e) {

                    Logger.logln("Could not backup the properties file: " + location.toString() + java.io.File.separator + fileName + backupVersion + ".txt");
                } finally {
                    if (propFile != null) {
                        try {
                            propFile.close();
                        } catch (IOException eClose) {
                        }
                    }
                }
                break;



            case NLSPLAYER:
                switch (number){
                    case BACKUP:
                                    fileName = NLSPLAYER_PROPERTIES_FILE_BACKUP_NAME;
                                backupVersion = getBackupPropertyVersion(location, NLSPLAYER);

                        break;
                    case PTBACKUP:
                                    fileName = NLSPLAYER_PROPERTIES_FILE_PTBACKUP_NAME;
                                backupVersion = getPTBackupPropertyVersion(location,NLSPLAYER);

                        break;
                    case MERGE:
                                    fileName = NLSPLAYER_PROPERTIES_FILE_MERGE_NAME;
                                backupVersion = getMergePropertyVersion(location, NLSPLAYER);
                        break;
                }


            try {
                if (nlsPlayerPropertiesString != null) {
                                    propFile = new FileOutputStream(location.toString()+java.io.File.separator + fileName + backupVersion + ".cfg");
                            propFile.write(nlsPlayerPropertiesString.getBytes());
                }
            }
            catch (Exception e) {

                Logger.logln("Could not backup the properties file: " + location.toString() + java.io.File.separator + fileName + backupVersion + ".cfg");
            }
            finally {
                if (propFile != null){
                try {
                                        propFile.close();
                }
                catch (IOException eClose){}

                }
            }
                    break;


            case SIMPLAYER:
                switch (number){
                    case BACKUP:
                                    fileName = SIMPLAYER_PROPERTIES_FILE_BACKUP_NAME;
                                backupVersion = getBackupPropertyVersion(location, SIMPLAYER);
                        break;
                    case PTBACKUP:
                                    fileName = SIMPLAYER_PROPERTIES_FILE_PTBACKUP_NAME;
                                backupVersion = getPTBackupPropertyVersion(location,SIMPLAYER);

                        break;

                    case MERGE:
                                    fileName = SIMPLAYER_PROPERTIES_FILE_MERGE_NAME;
                                backupVersion = getMergePropertyVersion(location, SIMPLAYER);
                        break;
                }


            try {
                if (simPlayerPropertiesString != null) {
                                    propFile = new FileOutputStream(location.toString()+ java.io.File.separator + fileName + backupVersion + ".properties");
                            propFile.write(simPlayerPropertiesString.getBytes());
                }
            }
            catch (Exception e) {

                Logger.logln("Could not backup the properties file: " + location.toString() + java.io.File.separator  + fileName + backupVersion + ".properties");
            }
            finally {
                if (propFile != null){
                try {
                                        propFile.close();
                }
                catch (IOException eClose){}

                }
            }
                    break;


            case RIAPLAYER:
                switch (number){
                    case BACKUP:
                                    fileName = RIAPLAYER_PROPERTIES_FILE_BACKUP_NAME;
                                backupVersion = getBackupPropertyVersion(location, RIAPLAYER);
                        break;
                    case PTBACKUP:
                                    fileName = RIAPLAYER_PROPERTIES_FILE_PTBACKUP_NAME;
                                backupVersion = getPTBackupPropertyVersion(location,RIAPLAYER);

                        break;

                    case MERGE:
                                    fileName = RIAPLAYER_PROPERTIES_FILE_MERGE_NAME;
                                backupVersion = getMergePropertyVersion(location, RIAPLAYER);
                        break;
                }


            try {
                if (riaPlayerPropertiesString != null) {
                                    propFile = new FileOutputStream(location.toString()+ java.io.File.separator + fileName + backupVersion + ".properties");
                            propFile.write(riaPlayerPropertiesString.getBytes());
                }
            }
            catch (Exception e) {

                Logger.logln("Could not backup the properties file: " + location.toString() + java.io.File.separator  + fileName + backupVersion + ".properties");
            }
            finally {
                if (propFile != null){
                try {
                                        propFile.close();
                }
                catch (IOException eClose){}

                }
            }
                    break;



            case SCMPLAYER:
                switch (number){
                    case BACKUP:
                                    fileName = SCMPLAYER_PROPERTIES_FILE_BACKUP_NAME;
                                backupVersion = getBackupPropertyVersion(location, SCMPLAYER);

                        break;
                    case PTBACKUP:
                                    fileName = SCMPLAYER_PROPERTIES_FILE_PTBACKUP_NAME;
                                backupVersion = getPTBackupPropertyVersion(location,SCMPLAYER);

                        break;
                    case MERGE:
                                    fileName = SCMPLAYER_PROPERTIES_FILE_MERGE_NAME;
                                backupVersion = getMergePropertyVersion(location, SCMPLAYER);
                        break;
                }


            try {
                if (scmPlayerPropertiesString != null) {
                                    propFile = new FileOutputStream(location.toString()+java.io.File.separator + fileName + backupVersion + ".properties");
                            propFile.write(scmPlayerPropertiesString.getBytes());
                }
            }
            catch (Exception e) {

                Logger.logln("Could not backup the properties file: " + location.toString() + java.io.File.separator + fileName + backupVersion + ".properties");
            }
            finally {
                if (propFile != null){
                try {
                                        propFile.close();
                }
                catch (IOException eClose){}

                }
            }
                    break;

            case LEGACYPLAYER:
                switch (number){
                    case BACKUP:
                            fileName = LEGACYPLAYER_PROPERTIES_FILE_BACKUP_NAME;
                            backupVersion = getBackupPropertyVersion(location, LEGACYPLAYER);

                    break;
                    case PTBACKUP:
                            fileName = LEGACYPLAYER_PROPERTIES_FILE_PTBACKUP_NAME;
                            backupVersion = getPTBackupPropertyVersion(location,LEGACYPLAYER);

                    break;
                    case MERGE:
                            fileName = LEGACYPLAYER_PROPERTIES_FILE_MERGE_NAME;
                            backupVersion = getMergePropertyVersion(location, LEGACYPLAYER);
                    break;
                }


                try {
                if (legacyPlayerPropertiesString != null) {
                    // LEGACYPLAYER always writes under the PT backup prefix, whatever number is.
                    // The version, however, still comes from the kind that was chosen.
                    propFile = new FileOutputStream(location.toString() + java.io.File.separator + LEGACYPLAYER_PROPERTIES_FILE_PTBACKUP_NAME + backupVersion + ".properties");
                    propFile.write(legacyPlayerPropertiesString.getBytes());
                }
                }
                catch (Exception e) {

                    Logger.logln("Could not backup the properties file: " + location.toString() + java.io.File.separator + LEGACYPLAYER_PROPERTIES_FILE_PTBACKUP_NAME + backupVersion + ".properties");
                }
                finally {
                    if (propFile != null){
                        try {
                        propFile.close();
                        }
                        catch (IOException eClose){}

                }
            }
                break;




            case SCMI18NPLAYER:
                switch (number){
                    case BACKUP:
                        fileName = SCMI18NPLAYER_PROPERTIES_FILE_BACKUP_NAME;
                        backupVersion = getBackupPropertyVersion(location, SCMI18NPLAYER);
                        break;
                    case PTBACKUP:
                        fileName = SCMI18NPLAYER_PROPERTIES_FILE_PTBACKUP_NAME;
                        backupVersion = getPTBackupPropertyVersion(location,SCMI18NPLAYER);

                        break;

                    case MERGE:
                        fileName = SCMI18NPLAYER_PROPERTIES_FILE_MERGE_NAME;
                        backupVersion = getMergePropertyVersion(location, SCMI18NPLAYER);
                        break;
                }


                try {
                    if (scmI18NPlayerPropertiesString != null) {
                        propFile = new FileOutputStream(location.toString()+java.io.File.separator + fileName + backupVersion + ".ini");
                        propFile.write(scmI18NPlayerPropertiesString.getBytes());
                    }
                }
                catch (Exception e) {

                    Logger.logln("Could not backup the properties file: " + location.toString() + java.io.File.separator + fileName + backupVersion + ".ini");
                }
                finally {
                    if (propFile != null){
                        try {
                            propFile.close();
                        }
                        catch (IOException eClose){}

                    }
                }
                break;
        }

    }


/**
 * validateKNetProperties parse the given string and validates as a JSONObject. If valid return true, otherwise false
 *
 * @param content String representation of the KNet clientproperties.txt file
 * @return true if parseable as a JSONObject, false otherwise
 */
    public boolean validateKNetProperties(String content){


        try {

        // Only text that ends in '}', ignoring surrounding white space, is parsed, and anything
        // left after the first object makes it invalid.
        if (content != null && content.trim().endsWith("}")){
            JSONTokener tokener = new JSONTokener(content);
            JSONObject newProps = new JSONObject(tokener);
            if (tokener.nextClean() == 0){
                // An empty object {} is also treated as invalid.
                if (newProps.length() == 0){
                    return false;
                }
                // On success the cached string becomes the parsed object re-serialised with an
                // indent of 10, and that is what saveKNetPlayerPropertyFile writes.
                knetPlayerPropertiesString = newProps.toString(10);
                return true;
            }
        }
        return false;
        } catch (Exception e) {
            // Parse errors are logged and reported as false. The cached string keeps its previous
            // text.
            Logger.logln(e.getMessage());
            return false;
        }

    }

/**
 * getValidateKNetProperties returns true if KNetproperties string is valid; false otherwise
 *
 * @return boolean
 */
    public boolean getValidateKNetProperties(){
        // Returns the result of the most recent KNet validation. It is true until one fails.
        return validateKnetProperties;
    }

/**
 * validate the properties file by loading it in, identifying any unrecognised keys and create new text file stripping out the empty or duplicate values
 *
 * @param type an int
 * @param content a String
 */
    public void validateProperties(int type, String content){

        // Splitting on the first '=' of each line, '\n' and '\r' drops those '=' and every blank
        // line. Keys and values therefore arrive as alternating tokens, a key never contains '=',
        // and any later '=' stays in the value. A line with no '=' still yields one token.
        java.util.StringTokenizer st = new java.util.StringTokenizer(maskExtraEquals(content), "=\n\r");

        String key = "";
        String value = "";
        String data = "";
        java.util.Properties props = null;
        String oldFileString = "";
        int valuePresent = 0;

        String oldComment = "";
        // props is this type's cached Properties and is updated in place. For KNet, NLS or a type
        // that has not been loaded, props stays null and the first lookup below throws
        // NullPointerException.
        switch(type){

            case PLAYER:
                        props = playerProperties ;
                oldFileString = playerPropertiesString;
                break;

            case SIMPLAYER:
                        props = simPlayerProperties ;
                oldFileString = simPlayerPropertiesString;
                break;

            case SCMPLAYER:
                        props = scmPlayerProperties ;
                oldFileString = scmPlayerPropertiesString;
                break;

            // LEGACYPLAYER leaves oldFileString empty, so no Diff Properties header is carried
            // over for it.
            case LEGACYPLAYER:
                        props = legacyPlayerProperties ;
                break;

            case SCMI18NPLAYER:
                props = scmI18NPlayerProperties ;
                oldFileString = scmI18NPlayerPropertiesString;
                break;


            case RIAPLAYER:
                        props = riaPlayerProperties ;
                oldFileString = riaPlayerPropertiesString;
                break;
        }

        int validCount = 0;
        while(st.hasMoreTokens()){
            validCount++;
            if (valuePresent == 0){
                key = st.nextToken().trim().replace('\u0000', '=');
            }else{
                key = value;
                valuePresent = 0;
            }

            // A header line starting "#--- Diff Properties for" is dropped here.
            // reinstateHeaderComment puts it back once, at the top.
            if (key.startsWith("#--- Diff Properties for")){
            //do nothing
        }else{
//Check the value exists before checking if it has already  been seen

            if (st.hasMoreTokens()){
                value = st.nextToken().trim().replace('\u0000', '=');
                // A value token that is itself a known key, or a comment, means the key had
                // nothing after its '='. The key is written alone and the token is held to become
                // the next key. For example, "a=\nb=2" gives the tokens a, b, 2. Since b is a
                // known key, "a" is written alone and the next pass writes "b=2".
                if (props.getProperty(value) != null || value.startsWith("#")){
                    if (key.indexOf("=") == -1 || value.startsWith("#")){
                        data = data + key + "\r\n";
                        valuePresent = 1;
                    }else{
                        props.put(key, "");
                        data = data + key + "=" + "" + "\r\n";
                        valuePresent = 1;
                        if (!key.startsWith("#")){
                            props.put(key, "");
                        }

                    }
                }else{
                    if (value.equalsIgnoreCase("false")){
                        value.toLowerCase();
                    }
                    if (value.equalsIgnoreCase("true")){
                        value.toLowerCase();
                    }
                    // Comment lines are copied into data but never entered into props.
                    if (!key.startsWith("#")){
                        props.put(key, value);
                    }
                    data = data + key + "=" + value + "\r\n";
                }
            }else{
                // A last key with no token after it, such as a trailing "x=", ends the scan and is
                // left out of data.
                break;
            }
        }

        }

        // The header is prepended only after the loop, since the loop drops it.
        data = reinstateHeaderComment(data, oldFileString);

        switch(type){

            case PLAYER:
                        playerPropertiesString  = data;
                        playerProperties = props ;
                break;




            case SIMPLAYER:
                        simPlayerPropertiesString  = data;
                        simPlayerProperties = props ;
                break;


            case RIAPLAYER:
                        riaPlayerPropertiesString  = data;
                        riaPlayerProperties = props ;
                break;


            case SCMPLAYER:
                        scmPlayerPropertiesString  = data;
                    scmPlayerProperties = props ;
                    break;

            case LEGACYPLAYER:
                        legacyPlayerPropertiesString = data;
                legacyPlayerProperties = props ;
                break;

            case SCMI18NPLAYER:
                scmI18NPlayerPropertiesString  = data;
                scmI18NPlayerProperties = props ;
                break;
        }
    }

    private static int backupSuffix(String name, String prefix){
        int end = name.lastIndexOf('.');
        if (end < prefix.length()){
            end = name.length();
        }
        try {
            return Integer.parseInt(name.substring(prefix.length(), end));
        } catch (NumberFormatException e){
            return -1;
        }
    }

    private static String maskExtraEquals(String content){
        StringBuffer out = new StringBuffer(content.length());
        boolean seen = false;
        for (int i = 0; i < content.length(); i++){
            char c = content.charAt(i);
            if (c == '\n' || c == '\r'){
                seen = false;
            }else if (c == '='){
                if (seen){
                    c = '\u0000';
                }
                seen = true;
            }
            out.append(c);
        }
        return out.toString();
    }

    public void validateNLSProperties(String content){

        // Here only line breaks split the text. Lines starting with ';' are copied unchanged, and
        // every other line is split on '=' below.
        java.util.StringTokenizer st = new java.util.StringTokenizer(content, "\n\r");

        String key = "";
        String value = "";
        String data = "";

        java.util.Properties props = null;
        String oldFileString = "";
        // valuePresent is not reset per line. A token held back at the end of one line becomes the
        // first key of the next line.
        int valuePresent = 0;

        // Requires the NLS file to have been loaded. nlsPlayerProperties is updated in place and
        // then stored back.
        props = nlsPlayerProperties;

        while(st.hasMoreTokens()){
            String line = st.nextToken().trim();
            if (line.startsWith(";")){
                data = data + line + "\r\n";
            }else{
//break each line into fields delimited by =
                java.util.StringTokenizer line1 = new java.util.StringTokenizer(maskExtraEquals(line), "=");
                while(line1.hasMoreTokens()){
                    if (valuePresent == 0){
                        key = line1.nextToken();
                    }else{
                        key = value;
                        valuePresent = 0;
                    }

//Check the value exists before checking if it has already  been seen

                    if (line1.hasMoreTokens()){
                        value = line1.nextToken().replace('\u0000', '=');
                        // A value token that names an existing key is taken as the next key, so
                        // the current key is written without a value. The value is compared
                        // trimmed, while the key is kept with its spacing.
                        if (props.getProperty(value.trim()) != null){
// = sign was used a part of value
                            data = data + key + "\r\n";
                            valuePresent = 1;
                        }else{
                            if (value.equalsIgnoreCase("false")){
                                value.toLowerCase();
                            }
                            if (value.equalsIgnoreCase("true")){
                                value.toLowerCase();
                            }
                            if (!key.startsWith(";")){
                                props.put(key, value);
                            }
                            data = data + key + "=" + value + "\r\n";
                        }
                    }else{
                        // When nothing follows the current key on this line, the whole line is
                        // copied.
                        data = data + line + "\r\n";
                    }

                }
            }
        }

        nlsPlayerPropertiesString  = data;
        nlsPlayerProperties = props;
    }

    public void setCurrentLanguage(String language){
        this.currentLanguage = language;
    }

    public String getCurrentLanguage(){
        return this.currentLanguage;
    }


    public String convertPagePlayerPropertiesFilename(String filename, String language){




        return convertPagePlayerPropertiesFilenameUsingLocale(filename, InstallerUtilities.getLocalePrefix(language));


    }

    public String convertPagePlayerPropertiesFilenameUsingLocale(String filename, String localePrefix){




        // indexOf(0) looks for the NUL character, so any ordinary name passes. A prefix of "en" or
        // null leaves the name unchanged, while PagePlayer.properties with "fr" becomes
        // PagePlayer_fr.properties.
        if (filename.indexOf(0) == -1 && localePrefix != null && !localePrefix.equalsIgnoreCase("en")){
            int index = filename.indexOf(".properties") ;
            // index > 0 needs at least one character before ".properties". A name without that
            // extension is returned unchanged.
            if (index > 0){
                filename = filename.substring(0, index) + "_" + localePrefix + ".properties";
            }
        }

        return filename;


    }

    public String convertPageNLSPlayerPropertiesFilename(String filename, String language){
        return convertPageNLSPlayerPropertiesFilenameUsingLocale(filename, InstallerUtilities.getLocalePrefix(language));


    }

    public String convertPageNLSPlayerPropertiesFilenameUsingLocale(String filename, String localePrefix){
        // Unlike the page player variant, "en" is not excluded here, so sbplayer.cfg with "en"
        // becomes sbplayer_en.cfg.
        if (filename.indexOf(0) == -1 && localePrefix != null){
            int index = filename.indexOf(".cfg") ;
            if (index > 0){
                filename = filename.substring(0,index)+"_"+localePrefix+".cfg";
            }
        }
        return filename;
    }


    public String convertPageKNetPlayerPropertiesFilename(String filename, String language){
        return convertPageKNetPlayerPropertiesFilenameUsingLocale(filename, InstallerUtilities.getLocalePrefix(language));


    }

    public String convertPageKNetPlayerPropertiesFilenameUsingLocale(String filename, String localePrefix){
        // For example, clientproperties.txt with "de" becomes clientproperties_de.txt, and a name
        // without ".txt" is returned unchanged.
        if (filename.indexOf(0) == -1 && localePrefix != null){
            int index = filename.indexOf(".txt") ;
            if (index > 0){
                filename = filename.substring(0, index) + "_" + localePrefix + ".txt";
            }
        }
        return filename;
    }


    /**
     * Looks only in the current language's directories for seven types, leaving out LEGACYPLAYER.
     * Returns true if any file starts with a merge prefix.
     */
    public boolean mergeFilesExist() {

        boolean fileExists = false;
        File location = null;

        location = getFileLocation(PLAYER);

        if (location != null) {
            String[] fileNames = location.list();
            if (fileNames != null) {
                for (int i = 0; i < fileNames.length; i++) {
                    if ((new File(location, fileNames[i]) != null) && (fileNames[i] != null)) {
                        if ((fileNames[i]).startsWith(PLAYER_PROPERTIES_FILE_MERGE_NAME)) {
                            fileExists = true;
                        }
                    }
                }
            }
        }

        location = getFileLocation(KNetPLAYER);

        if (location != null) {
            String[] fileNames = location.list();
            if (fileNames != null) {
                for (int i = 0; i < fileNames.length; i++) {
                    if ((new File(location, fileNames[i]) != null) && fileNames[i] != null) {
                        if ((fileNames[i]).startsWith(KNetPLAYER_PROPERTIES_FILE_MERGE_NAME)) {
                            fileExists = true;
                        }
                    }
                }
            }
        }

        location = getFileLocation(NLSPLAYER);

        if (location != null) {
            String[] fileNames = location.list();
            if (fileNames != null) {
                for (int i = 0; i < fileNames.length; i++) {
                    if ((new File(location, fileNames[i]) != null) && (fileNames[i] != null)) {
                        if ((fileNames[i]).startsWith(NLSPLAYER_PROPERTIES_FILE_MERGE_NAME)) {
                            fileExists = true;
                        }
                    }
                }
            }
        }

        location = getFileLocation(SIMPLAYER);

        if (location != null) {
            String[] fileNames = location.list();
            if (fileNames != null) {
                for (int i = 0; i < fileNames.length; i++) {
                    if ((new File(location, fileNames[i]) != null) && (fileNames[i] != null)) {
                        if ((fileNames[i]).startsWith(SIMPLAYER_PROPERTIES_FILE_MERGE_NAME)) {
                            fileExists = true;
                        }
                    }
                }
            }
        }

        location = getFileLocation(SCMPLAYER);

        if (location != null) {
            String[] fileNames = location.list();
            if (fileNames != null) {
                for (int i = 0; i < fileNames.length; i++) {
                    if ((new File(location, fileNames[i]) != null) && (fileNames[i] != null)) {
                        if ((fileNames[i]).startsWith(SCMPLAYER_PROPERTIES_FILE_MERGE_NAME)) {
                            fileExists = true;
                        }
                    }
                }
            }
        }

        location = getFileLocation(RIAPLAYER);

        if (location != null) {
            String[] fileNames = location.list();
            if (fileNames != null) {
                for (int i = 0; i < fileNames.length; i++) {
                    if ((new File(location, fileNames[i]) != null) && (fileNames[i] != null)) {
                        if ((fileNames[i]).startsWith(RIAPLAYER_PROPERTIES_FILE_MERGE_NAME)) {
                            fileExists = true;
                        }
                    }
                }
            }
        }

        location = getFileLocation(SCMI18NPLAYER);

        if (location != null) {
            String[] fileNames = location.list();
            if (fileNames != null) {
                for (int i = 0; i < fileNames.length; i++) {
                    if ((new File(location, fileNames[i]) != null) && (fileNames[i] != null)) {
                        if ((fileNames[i]).startsWith(SCMI18NPLAYER_PROPERTIES_FILE_MERGE_NAME)) {
                            fileExists = true;
                        }
                    }
                }
            }
        }

        return fileExists;

    }

    /**
     * LEGACYPLAYER and any unlisted type give null, and the callers skip null.
     */
    private File getFileLocation(int type) {

        File location = null;

        switch (type) {

            case PLAYER:
                location = PTProperties.getProps().getScpContentLanguageLocation(this.currentLanguage);

                break;


            case KNetPLAYER:
                location = PTProperties.getProps().getKNetContentLanguageLocation(this.currentLanguage);

                break;

            case NLSPLAYER:
                location = PTProperties.getProps().getNLSContentLanguageLocation(this.currentLanguage);
                break;


            case SIMPLAYER:
                location = PTProperties.getProps().getContentLanguageLocation(this.currentLanguage);

                break;

            case RIAPLAYER:
                location = PTProperties.getProps().getRiaContentLanguageLocation(this.currentLanguage);

                break;


            case SCMPLAYER:
                location = PTProperties.getProps().getScpClientLanguageLocation(this.currentLanguage);
                break;


            case SCMI18NPLAYER:
                location = PTProperties.getProps().getClientLanguageLocation(this.currentLanguage);
                break;
        }

        return location;
    }


    /**
     * Checks only PT backup prefixes in the current language's directories. Plain BACKUP copies
     * are not counted.
     */
    public boolean backupFilesExist() {

        boolean fileExists = false;
        File location = null;

        location = getFileLocation(PLAYER);

        if (location != null) {
            String[] fileNames = location.list();
            if (fileNames != null) {
                for (int i = 0; i < fileNames.length; i++) {
                    if ((new File(location, fileNames[i]) != null) && (fileNames[i] != null)) {
                        if ((fileNames[i]).startsWith(PLAYER_PROPERTIES_FILE_PTBACKUP_NAME)) {
                            fileExists = true;
                        }
                    }
                }
            }
        }

        location = getFileLocation(KNetPLAYER);

        if (location != null) {
            String[] fileNames = location.list();
            if (fileNames != null) {
                for (int i = 0; i < fileNames.length; i++) {
                    if ((new File(location, fileNames[i]) != null) && (fileNames[i] != null)) {
                        if ((fileNames[i]).startsWith(KNetPLAYER_PROPERTIES_FILE_PTBACKUP_NAME)) {
                            fileExists = true;
                        }
                    }
                }
            }
        }

        location = getFileLocation(NLSPLAYER);

        if (location != null) {
            String[] fileNames = location.list();
            if (fileNames != null) {
                for (int i = 0; i < fileNames.length; i++) {
                    if ((new File(location, fileNames[i]) != null) && (fileNames[i] != null)) {
                        if ((fileNames[i]).startsWith(NLSPLAYER_PROPERTIES_FILE_PTBACKUP_NAME)) {
                            fileExists = true;
                        }
                    }
                }
            }
        }

        location = getFileLocation(SIMPLAYER);

        if (location != null) {
            String[] fileNames = location.list();
            if (fileNames != null) {
                for (int i = 0; i < fileNames.length; i++) {
                    if ((new File(location, fileNames[i]) != null) && (fileNames[i] != null)) {
                        if ((fileNames[i]).startsWith(SIMPLAYER_PROPERTIES_FILE_PTBACKUP_NAME)) {
                            fileExists = true;
                        }
                    }
                }
            }
        }

        location = getFileLocation(RIAPLAYER);

        if (location != null) {
            String[] fileNames = location.list();
            if (fileNames != null) {
                for (int i = 0; i < fileNames.length; i++) {
                    if ((new File(location, fileNames[i]) != null) && (fileNames[i] != null)) {
                        if ((fileNames[i]).startsWith(RIAPLAYER_PROPERTIES_FILE_PTBACKUP_NAME)) {
                            fileExists = true;
                        }
                    }
                }
            }
        }

        location = getFileLocation(SCMPLAYER);

        if (location != null) {
            String[] fileNames = location.list();
            if (fileNames != null) {
                for (int i = 0; i < fileNames.length; i++) {
                    if ((new File(location, fileNames[i]) != null) && (fileNames[i] != null)) {
                        if ((fileNames[i]).startsWith(SCMPLAYER_PROPERTIES_FILE_PTBACKUP_NAME)) {
                            fileExists = true;
                        }
                    }
                }
            }
        }

        location = getFileLocation(SCMI18NPLAYER);

        if (location != null) {
            String[] fileNames = location.list();
            if (fileNames != null) {
                for (int i = 0; i < fileNames.length; i++) {
                    if ((new File(location, fileNames[i]) != null) && (fileNames[i] != null)) {
                        if ((fileNames[i]).startsWith(SCMI18NPLAYER_PROPERTIES_FILE_PTBACKUP_NAME)) {
                            fileExists = true;
                        }
                    }
                }
            }
        }

        return fileExists;

    }

/**
 * extracts start line starting with #--- Diff Properties for & inserts this into the
 * content.
 *
 * @param content text which is missing the start line comment
 * @param oldFileContent text from which the start line comment is to be grabbed
 * @return a String representing data containing the start line comment and the content text
 */
    private String reinstateHeaderComment(String content, String oldFileContent){
        // Only the first header line of the old text is taken. If there is none, content is
        // returned unchanged. oldFileContent must not be null.
        java.util.StringTokenizer st = new java.util.StringTokenizer(oldFileContent.toString(), "=\n\r");

        String data = "";
        String key = "";

        while(st.hasMoreTokens()){

            key = st.nextToken().trim();

            if (key.startsWith("#--- Diff Properties for")){
                data = key + "\r\n";
                break;
            }
        }


        return (data + content);
    }
}
