package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.io.File;

/**
 * Action which handles installing the PropertiesTool
 */
public class PropertiesToolAction extends PlayerInstallAction
{
    public static final String PLAYER_NAME = "PropertiesTool";

    public String[] getPlayerNames()
    {
        return new String[]{PLAYER_NAME};
    }

    /**
     * <P>Execute the action for this panel:</P>
     * <DL>
     * <DT>Install or Upgrade PropertiesTool</DT>
     *      <DD>Clean out old PropertiesTool files, Install the new PropertiesTool</DD>
     * </DL>
     */
    public boolean install(InstallerContext context) throws UserCanceledException
    {
        super.install(context);
        boolean success = true;     // Whether the action was successful

        // An unselected PropertiesTool counts as success; super.install has already run.
        if (!(ModuleInformation.getInstance().getModulesToInstall().contains(PLAYER_NAME)))
        {
            return true;
        }

        Logger.logln(true);
        Logger.logln("PropertiesToolAction.execute()" + getTimeStamp(),true);
        Logger.logln("=====================================================================",true);
        setStatusMessage(InstallerUtilities.getInstallerProperties().getProperty("PropertiesToolDetailMessage"));
        setDetailMessage("");

        try
        {
            installModule();
        } catch(Exception ex)
        {
            Logger.logError(ex);
            success = false;
        }

        return success;
    }
    /**
     * Perform module installation here.
     */
    public void installModule()
    {
        // check for old version of PropertiesTool and delete before new module installation
        File propertiesToolFolder = new File(InstallerUtilities.getTargetDir() + File.separator + "web" + File.separator + "propertiestool");
        if(propertiesToolFolder.exists())
        {
            // Clearing first means files absent from the new module do not survive the upgrade.
            cleanPropertiesTool(propertiesToolFolder.getAbsolutePath());
        }
        getActionHelper().getModInstallHelper().installModules(getActionHelper(), true);
    }

    public String getDescription()
    {
        return("This Panel shows the PropertiesTool installation progress");
    }

    public String getTitle()
    {
        return PLAYER_NAME;
    }
    
    /**
     * <P>remove PropertiesTool files prior to installation</P>
     * @param toolLocation the location to be cleaned
     */
    private void cleanPropertiesTool(String toolLocation){
        setDetailMessage(InstallerUtilities.getInstallerProperties().getProperty("PropertiesToolRemovingOldFiles"));
        // Removes everything in the folder, with no list of entries passed.
        InstallerUtilities.deleteDirContents(toolLocation);
    }

}
