/*
 * Installs the Passive Player when its online module, its offline module or both are selected.
 * After a version check through the action helper's PlayerHelper confirms an install, it cleans
 * the old player folder if the online module is selected. It then hands both flags to a single
 * combined module install.
 */
package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.dto.PlayerInformation;
import com.zenvinor.installer.dto.interfaces.LocationsOnServer;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.io.File;
import java.util.Set;

/**
 * Action which handles installing the Passive Player
 */

public class PassivePlayerAction extends PlayerInstallAction
{
    public static final String PLAYER_NAME = "PassivePlayer";

    public PassivePlayerAction()
    {
        super();
    }

    public String[] getPlayerNames()
    {
        return new String[]{"PassivePlayer"};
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
        super.install(context);
        boolean success = true;     // Whether the action was successful

        boolean PlayerInstall = false;  // True if Player needs to be installed
        boolean PlayerNLSOfflineInstall = false; 
        Set modulesToInstall = ModuleInformation.getInstance().getModulesToInstall();
        if(modulesToInstall.contains(PLAYER_NAME)) {
            PlayerInstall = true;
        }            
        if(modulesToInstall.contains("PassivePlayerOffline"))
        {
                PlayerNLSOfflineInstall = true;
        }            

        // Returns success without logging or touching files when neither module is selected.
        if (!(PlayerInstall) && !(PlayerNLSOfflineInstall))
        {
            return true;
        }

        Logger.logln(true);
        Logger.logln("PassivePlayerAction.execute()" + getTimeStamp(),true);
        Logger.logln("=====================================================================",true);
        setStatusMessage(InstallerUtilities.getInstallerProperties().getProperty("PassivePlayerDetailMessage"));

        try
        {
            // The helper lookups sit inside the try, so a failure there is logged and reported as
            // false instead of thrown.
            PlayerInformation playerInfo = getActionHelper().getPlayerInfo();
            LocationsOnServer locations = getActionHelper().getLocations();
            // check for new versions of the player
            if(getActionHelper().getPlayerHelper().checkForNewPlayerVersion(playerInfo, locations, InstallerUtilities.getInstallerProperties().getProperty("PassivePlayerDialogMessage"), !isSilentMode()) == 1) {
                if (PlayerInstall) {
                    // The old files are removed only when the online player is selected; an
                    // offline-only install keeps the existing player folder.
                    cleanPlayer(locations);
                }
                // The offline flag and the online flag are both passed, so one call covers either
                // module or both.
                getActionHelper().getModInstallHelper().installCombinedModules(getActionHelper(), false, PlayerNLSOfflineInstall, PlayerInstall);
            }
        } catch(Exception ex)
        {
            Logger.logError(ex);
            success = false;
        }

        return success;
    }

    public void cleanPlayer(LocationsOnServer locations)
    {
        File playerDir = new File(locations.getPlayerLocation());

        if(playerDir.exists())
        {
            // The removal message is shown only when there is an existing folder to clear.
            setDetailMessage(InstallerUtilities.getInstallerProperties().getProperty("PassivePlayerRemoveFilesMessage"));
            InstallerUtilities.deleteDirContents(playerDir.getPath());
        }
    }

    public String getDescription()
    {
        return("This Panel shows the Passive Player installation progress");
    }

    public static String getTitle()
    {
        return("PassivePlayer");
    }
}
