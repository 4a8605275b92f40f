/*
 * Installs the NLS Player in up to two passes chosen from the selected modules. "NLSPlayer" runs
 * either an alternate install into a folder named after the player zip, or a normal online
 * install. "NLSPlayerOffline" separately installs client-side files. Each pass asks PlayerHelper
 * whether a newer player version should be installed, and only a result of 1 cleans and
 * reinstalls. The static fields hold the alternate location and name, the client location and a
 * version string, and they are shared by every instance and by static callers.
 */
package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.actions.helpers.PlayerHelper;
import com.zenvinor.installer.dao.factories.ContentServerDAOPluginFactory;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.dto.PlayerInformation;
import com.zenvinor.installer.dto.interfaces.LocationsOnServer;
import com.zenvinor.installer.helpers.ActionHelper;
import com.zenvinor.installer.helpers.ActionHelperFactory;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.io.File;
import java.util.Set;
import java.util.Vector;

/**
 * Action which handles installing the NLS Player
 */

public class NLSPlayerAction extends PlayerInstallAction
{
    /**
     * Relative path built with the platform separator, e.g. "Web/NG/Content/NLS_Player" on
     * Unix-like systems.
     */
    public static final String NLS_PLAYER_LOCATION =
        "Web" + File.separator +
        "NG" + File.separator +
        "Content" + File.separator +
        "NLS_Player";

    public static final String DEFAULT_PLAYER_LOCATION = NLS_PLAYER_LOCATION;

    /**
     * Only read and written through getVersion and setVersion; install never touches it.
     */
    protected static String version = "";
    
    /**
     * An empty string means no alternate location is set, which is what isAlternatePlayerLocation
     * tests.
     */
    public static String alternatePlayerLocation = "";
    public static String alternatePlayerName = "";
    /**
     * Assigned by the offline pass before its version check, so it is set even when no offline
     * upgrade follows.
     */
    public static String clientPlayerLocation = "";

    public String[] getPlayerNames()
    {
        return new String[]{"NLSPlayer"};
    }

    /**
     * <P>Execute the action for this panel:</P>
     * <DL>
     * <DT>Install or Upgrade Player</DT>
     *      <DD>Clean out old Player files, Install the new Player</DD>
     * </DL>
     */

    public boolean install(InstallerContext context) throws UserCanceledException
    {
        // The superclass call must come first, since getActionHelper and the message setters below
        // rely on the state it prepares.
        super.install(context);		

        boolean success = true;     // Whether the action was successful
		
        Set modulesToInstall = ModuleInformation.getInstance().getModulesToInstall();

        // Both modules may be selected together; the online or alternate pass then runs first and
        // the offline pass after it.
        if (modulesToInstall.contains("NLSPlayer") || modulesToInstall.contains("NLSPlayerOffline"))
        {       
            ActionHelper actionHelper = getActionHelper();
            LocationsOnServer locations = actionHelper.getLocations();
            PlayerInformation playerInfo = actionHelper.getPlayerInfo();
            //Check first for an NETg Offline Player. If found leave the offline code active
            //if not set it to false
            boolean PlayerNLSOfflineInstall = false;
            // Set only when "NLSPlayer" is selected and no alternate install is requested, so the
            // alternate and online passes never both run.
            boolean PlayerNLSOnlineInstall = false;
             if(modulesToInstall.contains("NLSPlayerOffline"))
            {
                PlayerNLSOfflineInstall = true;
            }
            if(modulesToInstall.contains("NLSPlayer"))
            {
                if(InstallerUtilities.isAlternatePlayerInstall()) {
                    /**
                     * NLS Player alternate Install
                     * Installs the Player into a separate directory named after the player module.
                     */
                    Logger.logln("NLSPlayerAction Alternate" + getTimeStamp(),true);
                    Logger.logln("=====================================================================",true);
                    setStatusMessage(InstallerUtilities.getInstallerProperties().getProperty("NLSPlayerAlternateInstallDetailMessage"));
                    String AlternatePlayerVersionName = playerInfo.getModuleName();
                    String installationLocation = locations.getPlayerInstallationLocation();
                    // Keeps everything before the last "Content", e.g.
                    // "/opt/app/Web/NG/Content/NLS_Player" gives "/opt/app/Web/NG/". This runs
                    // outside the try block, so a missing "Content" makes substring throw out of
                    // install.
                    String modLoc = installationLocation.substring(0, installationLocation.lastIndexOf("Content"));
                    // With module name "NLSPlayer_5.zip" and the example above, AlternateLoc is
                    // "/opt/app/Web/NG/NLSPlayer_5".
                    String AlternateLoc = modLoc + playerInfo.getModuleName().substring(0,playerInfo.getModuleName().lastIndexOf(".zip"));
                    // The location goes to InstallerUtilities for other code and to this class's
                    // static field for getAlternatePlayerLocation.
                    InstallerUtilities.setAlternatePlayerLocation(AlternateLoc);
                    setAlternatePlayerLocation(AlternateLoc);
                    // This name cut matches ".zip" in any letter case at its first occurrence,
                    // while the path cut above matches lower-case ".zip" at its last occurrence.
                    setAlternatePlayerName(AlternatePlayerVersionName.substring(0,AlternatePlayerVersionName.toLowerCase().indexOf(".zip")));
                    //End Alternate Player Request Steps
                    try
                    {	// check for new versions of the NETg Player
                        PlayerHelper playerInstallHelper = new PlayerHelper(this);
                        String dialogMessage = InstallerUtilities.getInstallerProperties().getProperty("NLSPlayerDialogMessage");
                       // The installed version file is looked for inside the NLS_Player folder
                       // under the alternate location, not under the normal install location.
                       String installedPlayerPath = AlternateLoc + File.separator + "NLS_Player" + File.separator + playerInfo.getVersionFilename();
                        // The final argument is true unless the installer runs silently. Any
                        // result other than 1 records the install as aborted instead of
                        // reinstalling.
                        if(playerInstallHelper.checkForNewNETgPlayerVersion(actionHelper.getPlayerInfo(), installedPlayerPath, dialogMessage, !isSilentMode()) == 1) {
                            setDetailMessage(InstallerUtilities.getInstallerProperties().getProperty("NLSPlayerVersionMessage"));
                            // Like the online path, this cleans the "NLS_Player" folder, here under
                            // AlternateLoc.
                            cleanNLSPlayer(AlternateLoc + File.separator + "NLS_Player");
                            actionHelper.getModInstallHelper().installNETgModule(actionHelper, false , "");
                            // Install NLS Player Locale Files
                            String Locales = (String)ModuleInformation.getInstance().getModuleLocalesToInstall().get("NLSPlayer");
                            // Locales are looked up under the "NLSPlayer" key and passed on as a
                            // single String.
                            actionHelper.getModInstallHelper().installNETgModuleLocales(actionHelper, Locales);
                            

                        } else {
                            InstallerUtilities.setNLSPlayerInstallAborted(true);
                        }		
                    } catch(Exception ex)
                        {
                            Logger.logError(ex);
                            // A failure only clears success; the offline pass below still runs.
                            success = false;
                        }
                } else {
                    // If we are here, it means we need a normal installation
                    PlayerNLSOnlineInstall = true;
                }		
            }
            if (PlayerNLSOnlineInstall) {
                Logger.logln("NLSPlayerAction: NLS Player Installation" + getTimeStamp(),true);
                Logger.logln("=====================================================================",true);			
                setStatusMessage(InstallerUtilities.getInstallerProperties().getProperty("NLSPlayerInstallDetailMessage"));
                try
                {	// check for new versions of the NETg Player
                    PlayerHelper playerInstallHelper = new PlayerHelper(this);
                    String dialogMessage = InstallerUtilities.getInstallerProperties().getProperty("NLSPlayerDialogMessage");
                    // The version is checked under the player installation location, but the
                    // cleanup below uses locations.getPlayerLocation().
                    String installedPlayerPath = locations.getPlayerInstallationLocation() + File.separator + "NLS_Player" + File.separator + playerInfo.getVersionFilename();
                    if(playerInstallHelper.checkForNewNETgPlayerVersion(actionHelper.getPlayerInfo(), installedPlayerPath, dialogMessage, !isSilentMode()) == 1) {
                        setDetailMessage(InstallerUtilities.getInstallerProperties().getProperty("NLSPlayerVersionMessage"));
                        cleanNLSPlayer(locations.getPlayerLocation() + File.separator + "NLS_Player");
                        actionHelper.getModInstallHelper().installNETgModule(actionHelper, false , "");
                        // Install NLS Player Locale Files
                        String NLSPlayerFRLocale = (String)ModuleInformation.getInstance().getModuleLocalesToInstall().get("NLSPlayer");
                        actionHelper.getModInstallHelper().installNETgModuleLocales(actionHelper,NLSPlayerFRLocale);
                        
                    } else {
                        // Unlike the alternate pass, this pass goes on to the default language
                        // files even when the install is aborted.
                        InstallerUtilities.setNLSPlayerInstallAborted(true);
                    }		
                    // Install the default language files
                    playerInstallHelper.installNETgDefaultLanguageFiles(locations,getDefaultLanguage(), "NLSPlayer");

                } catch(Exception ex)
                {
                    Logger.logError(ex);
                    success = false;
                }
            }
            if (PlayerNLSOfflineInstall) {
                Logger.logln("NLSPlayerAction: NLS Offline Player Installation" + getTimeStamp(),true);
                Logger.logln("=====================================================================",true);			
                setStatusMessage(InstallerUtilities.getInstallerProperties().getProperty("NLSPlayerOfflineInstallDetailMessage"));
                try
                {	
                    PlayerHelper playerInstallHelper = new PlayerHelper(this);
                    String dialogMessage = InstallerUtilities.getInstallerProperties().getProperty("NLSPlayerDialogMessageOffLine");
                    // The offline version file lives under the install destination joined with the
                    // client player location.
                    String installedPlayerPath = locations.getInstallDestination() + File.separator +  locations.getPlayerClientLocation() + File.separator + playerInfo.getVersionFilename();
                    clientPlayerLocation = locations.getInstallDestination() + File.separator +  locations.getPlayerClientLocation();
                    // The offline files are installed before the version file is written, so the
                    // version file is only created after the module installation returns.
                    if(playerInstallHelper.checkForNewNETgPlayerVersion(actionHelper.getPlayerInfo(), installedPlayerPath, dialogMessage, !isSilentMode()) == 1) {
                        // First install NLS Player Offline files
                        ActionHelper nlsOfflinePlayerActionHelper = ActionHelperFactory.createActionHelper("NLSPlayerOffline", this);
                        // A separate helper built for the "NLSPlayerOffline" module installs the
                        // offline files; the main helper is used only to write the version file.
                        nlsOfflinePlayerActionHelper.getModInstallHelper().installNETgModules(nlsOfflinePlayerActionHelper, false);
                        // Then create NLS Player version
                        actionHelper.getModInstallHelper().createVersionFileForNLSPlayer(actionHelper);
                    }		
                } catch(Exception ex)
                {
                    Logger.logError(ex);
                    success = false;
                }
            }
        }
        // This is false if any pass threw, and true when neither module was selected.
        return success;
    }

    /**
     * Removes old player files before reinstalling and shows a detail message even when the folder
     * is absent.
     */
    public void cleanNLSPlayer(String playerLocation)
    {
        setDetailMessage(InstallerUtilities.getInstallerProperties().getProperty("NLSPlayerRemovingOldFiles"));
        File nlsPlayerDir = new File(playerLocation);

        if(nlsPlayerDir.exists())
        {
            String fileName = "sbplayer.cfg";
            // baseName is "sbplayer", so names such as "sbplayer.cfg" and "sbplayer.bak" are
            // collected.
            String baseName = fileName.substring(0, fileName.lastIndexOf("."));
            Vector files = new Vector();
            File modulesFile = new File(playerLocation);
            if(modulesFile.exists()) {
                // Collect all files whose names start with the config file's base name
                String[] fileList = modulesFile.list();
                for(int i=0; i < fileList.length; i++) {
                    if(fileList[i].startsWith(baseName)) {
                        files.add(fileList[i]);
                    }
                }
            }
            // The collected names go to deleteDirContents along with the folder path.
            InstallerUtilities.deleteDirContents(playerLocation, files);
        }
    }

    public String getDescription()
    {
        return("This Panel shows the NLS Player installation progress");
    }

    public static String getTitle()
    {
        return("NLSPlayer");
    }
    /**
     * Returns the player location from the content server's resource locations.
     * @return the location of the NLS Player
     */
    public static String getPlayerLocation() {
        // The content server is queried again on every call; nothing is cached here.
        LocationsOnServer location = ContentServerDAOPluginFactory.getContentServerDAO().populateResourceLocations("NLSPlayer");
        return location.getPlayerLocation();
    }
    /**
     * Returns the default player location.
     * @return the default location for the NLS Player, relative to the install directory
     */
    public String getDefaultPlayerLocation()
    {
        return(DEFAULT_PLAYER_LOCATION);
    }
    /**
     * Finds the same path as the alternate branch of install, using the action helper, but stores
     * it only in this class's static field.
     */
    public void setAlternatePlayerLocation() {
        String playerName = getActionHelper().getPlayerInfo().getModuleName();
        String installationLocation = getActionHelper().getLocations().getPlayerInstallationLocation();
        String modLoc = installationLocation.substring(0, installationLocation.lastIndexOf("Content"));

        alternatePlayerLocation = modLoc + playerName.substring(0,playerName.lastIndexOf(".zip"));
    }

    /**
     * This is true once any non-empty location has been stored by install or by either setter.
     */
    public static boolean isAlternatePlayerLocation() {
        return !alternatePlayerLocation.equals("");
    }

    public static String getAlternatePlayerLocation() {
        return alternatePlayerLocation;
    }

    public static void setAlternatePlayerLocation(String location) {
        alternatePlayerLocation = location;
    }

    public static String getAlternatePlayerName() {
        return alternatePlayerName;
    }

    public static void setAlternatePlayerName(String name) {
        alternatePlayerName = name;
    }

    public static String getVersion() {
        return version;
    }

    public static void setVersion(String ver) {
        version = ver;
    }
}
