/*
 * Installs the S12SPLW player when either its own module or the Scorm12RTEOffline module is
 * selected. install asks PlayerHelper.checkForNewPlayerVersion for a version decision. Only when
 * it returns 1 does install clear the old player folder (online only), run the one-time properties
 * merge and install the combined modules. On a fresh install it also forces
 * LAUNCH_APPLET_RTE=false in the player's properties files. A UDL entry for the player folder is
 * recorded whether or not the new version was installed. The folder path comes from
 * getPlayerLocation, which uses the static alternatePlayerLocation when it is non-empty and
 * DEFAULT_PLAYER_LOCATION otherwise.
 */
package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.actions.helpers.PlayerHelper;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.dto.interfaces.LocationsOnServer;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.UDLLogger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Set;
import java.util.Vector;

/**
 * Installs the S12SPLW Player
 */
public class S12SPLWAction extends PlayerInstallAction {
	/**
	 * Both location constants hold the same relative path. getPlayerLocation and
	 * getDefaultPlayerLocation read DEFAULT_PLAYER_LOCATION.
	 */
	public static final String S12SPLW_PLAYER_LOCATION = "Web" + File.separator + "scorm" + File.separator + "S12SPLW" ;
	public static final String DEFAULT_PLAYER_LOCATION = "Web" + File.separator + "scorm" + File.separator + "S12SPLW" ;
    public static final String PLAYER_NAME = "S12SPLW";
    //-------------------------------------------------------------------------
    protected static String version = "";
    /**
     * An empty string means the default location is used. Because the field is static, every
     * instance shares it.
     */
    protected static String alternatePlayerLocation = "";
    /**
     * install only ever sets this to true and never resets it. A second install call on the same
     * instance therefore keeps the earlier value.
     */
    boolean isFreshInstall = false;
    


    /**
     * S12SPLW action
     */
    public S12SPLWAction() {

    }
    //-------------------------------------------------------------------------
    public String[] getPlayerNames() {
        return new String[]{PLAYER_NAME};    
    }
    //-------------------------------------------------------------------------
    public boolean install(InstallerContext context) throws UserCanceledException  {
        super.install(context);
        boolean b = true;
        boolean doOnlineInstall = false;
        boolean doOfflineInstall = false;
        Set modulesToInstall = ModuleInformation.getInstance().getModulesToInstall();
        if (modulesToInstall.contains(PLAYER_NAME))
        {
            doOnlineInstall = true;
        }
        if (modulesToInstall.contains("Scorm12RTEOffline"))
        {
            doOfflineInstall = true;
        }
        
        // With neither module selected, nothing is logged and the action reports success.
        if (!doOnlineInstall && !doOfflineInstall)
        {
            return b;
        }

        Logger.logln("SCORM12Action.execute()"+getTimeStamp(),true);
        Logger.logln("=====================================================================",true);
        setStatusMessage( InstallerUtilities.getInstallerProperties().getProperty("S12SPLWDetailMessage"));
        try {
            LocationsOnServer lcl = getActionHelper().getLocations();
            // The properties edit below targets two folders: the player folder under the install
            // destination, and client/scorm under the player installation location.
            File s12splwDir = new File(lcl.getInstallDestination() + File.separator + getPlayerLocation());
            File commonJS = new File(lcl.getPlayerInstallationLocation() + File.separator + "client" + File.separator + "scorm");
            // Freshness is decided before any install step, so a folder created by the install
            // below does not count as existing.
            if (!s12splwDir.exists())
            {
                isFreshInstall = true;
            }
            setDetailMessage(InstallerUtilities.getInstallerProperties().getProperty("S12SPLWCheckVersion"));
            PlayerHelper ph = new PlayerHelper(this);
            String replaceConfirmMessage = InstallerUtilities.getInstallerProperties().getProperty("S12SPLWDialogMessage");
            Vector modsToInstall = new Vector();
            // Old files are cleaned, properties merged and the module installed only when the
            // version check returns 1. The confirmation dialog is shown only outside silent mode.
            if (ph.checkForNewPlayerVersion(getActionHelper().getPlayerInfo(), getActionHelper().getLocations(), replaceConfirmMessage, !isSilentMode()) == 1)
            {
                if (doOnlineInstall) 
            	{
            		// Cleaning happens only for the online module; an offline-only run leaves the
            		// existing folder contents in place.
            		cleanS12SPLW(getActionHelper().getLocations().getInstallDestination());
                }
                // "en" is added to the selected languages before the merge. The merge object is
                // only constructed here and is never stored or called.
                if (!(com.zenvinor.propertiestool.PropertiesMerge.isMergePerformed()))
                {
                    InstallerUtilities.getSelectedLanguages().put("en", "US English");
                    com.zenvinor.propertiestool.PropertiesMerge proptool = 
                        new com.zenvinor.propertiestool.PropertiesMerge(getActionHelper().getLocations().getInstallDestination(), 
                                                                         InstallerUtilities.getInstallerDir(),
                                                                         InstallerUtilities.getSelectedLanguages());
                }
            Vector modsToAlwaysInstall = new Vector();
            // The player's properties file is passed to installCombinedModules, which keeps an
            // existing copy.
            modsToAlwaysInstall.add(PLAYER_NAME + ".properties");
            // The offline flag is passed before the online flag.
            getActionHelper().getModInstallHelper().installCombinedModules(getActionHelper(), false, doOfflineInstall, doOnlineInstall, modsToAlwaysInstall);
            if (isFreshInstall)
            {
                // The same properties file name is edited in both folders; a folder that does not
                // exist is skipped inside setLaunchAppletRTEFalse.
                setLaunchAppletRTEFalse(s12splwDir, PLAYER_NAME + ".properties");
                setLaunchAppletRTEFalse(commonJS, PLAYER_NAME + ".properties");
            }
            }
            // This runs outside the version-check block, so the UDL entry is recorded even when
            // the version check skips the install.
            String playerPath = s12splwDir.getAbsolutePath();
            UDLLogger.getInstance().addUDLEntry(playerPath, ",*");
        } catch (Exception e) {
            Logger.logError(e);
            // Any exception in the steps above, including a failed properties write, makes install
            // return false.
            b = false;
        }
        return b;
    }
    
    /**
     * Reads the whole properties file as UTF-8 and replaces every line that starts with
     * LAUNCH_APPLET_RTE with "LAUNCH_APPLET_RTE=false". It then writes the result back as UTF-8,
     * leaving all other lines as they were.
     */
    private void setLaunchAppletRTEFalse(File dirToLook, String propertiesFileName) throws UnsupportedEncodingException, FileNotFoundException, IOException
    {
        // A missing folder is a silent no-op, so the caller can pass folders that may not exist.
        if (!dirToLook.exists()) return;
        String content="";
        try {
            FileInputStream fstream = new FileInputStream(dirToLook + File.separator + propertiesFileName);
            // Get the object of DataInputStream
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String strLine;

            try {
            //Read File Line By Line
            while ((strLine = br.readLine()) != null)   {
              if (strLine.startsWith("LAUNCH_APPLET_RTE"))
              {
                  strLine = "LAUNCH_APPLET_RTE=false";
              }
    
              // Every line gets "\n", including the last one. The rewritten file therefore always
              // ends with a newline, and the original line endings are replaced.
              content+=strLine + "\n";
            }
            } finally {
              //Close the input stream
              in.close();
        	  br.close();
            }
        }catch (IOException e){//Catch exception if any
              // A read failure, including a missing properties file (FileNotFoundException is an
              // IOException), prints the stack trace and returns before writing, so the file is
              // left as it was. Errors while writing still propagate to the caller.
              e.printStackTrace();
              return;
        }
            
        // The file is opened for writing only after the full content has been read into memory;
        // FileOutputStream truncates it at this point.
        Writer out = new OutputStreamWriter(
                new FileOutputStream(dirToLook + File.separator + propertiesFileName), "UTF-8");
        try {
            out.write(content);
        } finally {
            out.close();
        }
    
    }
    //-------------------------------------------------------------------------
    public void cleanS12SPLW(String installDestination)
    {
        File s12sRTE = new File(installDestination + File.separator + getPlayerLocation());
        Vector<String> filesToDelete = new Vector<String>();
        if (s12sRTE.exists())
        {
            String[] folderList = s12sRTE.list();
            for (int i = 0; i < folderList.length; i++) 
            {
                // Only top-level names are tested. For example, S12SPLW.properties and
                // S12SPLW_fr.properties match, but S12SPLW.js does not. The matching names are
                // passed to deleteDirContents together with the folder path.
                if (folderList[i].startsWith(PLAYER_NAME) && folderList[i].endsWith("properties"))
                {
                    filesToDelete.add(folderList[i]);
                }
            }
            setDetailMessage("Removing old files ...this may take several minutes, please wait");
            InstallerUtilities.deleteDirContents(s12sRTE.getPath(), filesToDelete);
        }
    }
    //-------------------------------------------------------------------------
    public String getDescription()
    {
        return "This Panel shows the S12SPLW installation progress";
    }
    //-------------------------------------------------------------------------
    public static String getTitle() 
    {
        return PLAYER_NAME;
    }
    //-------------------------------------------------------------------------
    public static String getPlayerLocation()
    {        
        String defaultPlayerLocation = DEFAULT_PLAYER_LOCATION;
        // For example, with alternatePlayerLocation "custom" the method returns "custom" by
        // itself, not prefixed with the default path.
        if (!(alternatePlayerLocation.equals(""))) 
        {
            defaultPlayerLocation = alternatePlayerLocation;
        }
        return defaultPlayerLocation;
    }
    //-------------------------------------------------------------------------
    public String getDefaultPlayerLocation()
    {
        // Returns the fixed default even when an alternate location is set.
        return DEFAULT_PLAYER_LOCATION;
    }
    //-------------------------------------------------------------------------
    public static String getVersion() 
    {
        return version;
    }
    //-------------------------------------------------------------------------
    public static void setVersion(String ver) 
    {
        version = ver;
    }

}
