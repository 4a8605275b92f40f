/*
 * Copies the resource tree under the installer directory into the player location, keeping its
 * folder structure, and then records a UDL entry for a certs folder there. install returns success
 * right away when the INSTALL_RESOURCES property is "false" in any letter case. Otherwise it calls
 * installFiles and turns any exception into false. installFiles first counts every file with
 * setFileCount, so that deepCopy can show "file n of count" and a percentage while copying. Both
 * counters are instance fields that installFiles resets on each call.
 */
package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.UDLLogger;

import java.io.File;

/**
 * Action to install resources to the player directory.
 * 
 */
public class ResourceAction extends PlayerInstallAction
{
   
    private final static String RESOURCE_SOURCE_LOCATION = "resource";
    
    public ResourceAction()
    {
        super();
    }

    
    /**
     * Number of files copied so far in the current installFiles run; deepCopy increments it before
     * using it in the message and percentage.
     */
    private int installCount = 0;
    
    /**
     * Total number of regular files found by setFileCount. deepCopy divides by it, so it must be
     * filled before copying starts.
     */
    private int count = 0;
    
    private final static String PLAYER_NAME = RESOURCE_SOURCE_LOCATION;
    
    //-------------------------------------------------------------------------
    public String[] getPlayerNames()
    {
        return new String[] { PLAYER_NAME };
    }
    
    
    public boolean install(InstallerContext context) throws UserCanceledException
    {
    
        super.install(context);
        
        boolean b = true;
        
        if (InstallerUtilities.getInstallerProperties().getProperty("INSTALL_RESOURCES").equalsIgnoreCase("false")) {
            return b;
        }
        
        Logger.logln(true); // blank line
        Logger.logln("ResourceAction.execute()"+getTimeStamp(),true);
        Logger.logln("=====================================================================",true);
        setStatusMessage( InstallerUtilities.getInstallerProperties().getProperty("ResourceInstallDetailMessage"));
        setDetailMessage("");

        try
        {
            installFiles();
        } 
        catch (Exception e)
        {
            Logger.logError(e);
            b = false;
        }
        return b;
    }


    public void installFiles()
    {
        File playerDir = 
            new File(InstallerUtilities.getInstallerDir() + File.separator 
                        + RESOURCE_SOURCE_LOCATION);
        String installDir = getActionHelper().getLocations().getPlayerLocation();
        File outFile = new File(installDir);
        count = 0;
        installCount = 0;
        // Counting runs before the directory check. When the source folder is missing, count stays
        // 0 and the method returns on the next step.
        setFileCount(playerDir);
        if (!playerDir.isDirectory())
        {
            return;
        }
        if (!outFile.exists())
        {
            // mkdir creates only the last path element, so the parent of the player location must
            // already exist.
            outFile.mkdir();
        }
        Logger.logln("Copying resources from : " + playerDir);
        Logger.logln("                    to : " + installDir);
        String[] files = playerDir.list();
        for (int i = 0; i < files.length; i++) 
        {
            deepCopy(new File(playerDir, files[i]), 
                    installDir + File.separator + files[i]);
        }
        // This entry is added after copying whether or not the resources contained a certs folder.
        UDLLogger.getInstance().addUDLEntry(installDir
                + File.separator + "certs", "*");
    }
 
    
    private void deepCopy(File p, String checkEnd)
    {
        // Target directories are created only if absent; existing ones are reused and filled. The
        // walk recurses into each child in the order p.list() returns.
        if (p.isDirectory())
        {          
            File cDir = new File(checkEnd);
            
            if (!cDir.exists()) 
            {
                cDir.mkdir();
            }
            String[] files = p.list();
            for (int i = 0; i < files.length; i++) 
            {
                deepCopy(new File(p, files[i]), checkEnd + File.separator + files[i]);
            }
        }
        else if (p.isFile())
        {
            setDetailMessage("Copying file " + ++installCount + " of " + count + ": " + p.getName());
            // The percentage uses integer arithmetic, so the 3rd of 8 files gives 300 / 8 = 37.
            percent = (installCount * 100) / count;
            setPercentCompleted(percent);
            InstallerUtilities.copyFile(p.getAbsolutePath(), checkEnd, true);
        }
    }
    
    //-------------------------------------------------------------------------
    private void setFileCount(File p)
    {
        // Only regular files increase count; directories add nothing themselves and are only
        // walked.
        if (p.isDirectory())
        {
            String[] files = p.list();
            for (int i = 0; i < files.length; i++) 
            {
                setFileCount(new File(p, files[i]));
            }
        }
        else if (p.isFile())
        {
            count++;
        }
    }
    //-------------------------------------------------------------------------
    public String getDescription()
    {
        return "This Panel shows the Resource files installation progress";
    }
    //-------------------------------------------------------------------------
    public String getTitle()
    {
        return "Resource";
    }
}
