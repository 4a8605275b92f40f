/*
 * Writes a proxy host, a proxy port and a proxySet flag into OCM.ini files, but only when the
 * ProxyConfiguration module is selected. install checks the module set, sets the status text and
 * calls configureProxyInformation. That method reads the host and port from InstallerUtilities. It
 * then hands searchFileForProxyInfo the OCM.ini directly in the player location, followed by the
 * one in each subdirectory. searchFileForProxyInfo rewrites the matching lines, appends any keys
 * that are missing, saves the file and advances the progress bar; a file that does not exist is
 * logged and skipped.
 */
package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Set;
import java.util.Vector;

public class ProxyConfigurationAction extends PlayerInstallAction
{
    private static final String PLAYER_NAME = "SCM";
    //-------------------------------------------------------------------------
    public ProxyConfigurationAction()
    {
        super();
    }
    //-------------------------------------------------------------------------
    public String[] getPlayerNames()
    {
        return new String[]{PLAYER_NAME};
    }
    //-------------------------------------------------------------------------
    public boolean install(InstallerContext context) throws UserCanceledException
    {
        // Base-class setup runs before the module check, so it happens even when nothing gets
        // configured.
        super.install(context);
        boolean b = true;
        Set modulesToInstall = ModuleInformation.getInstance().getModulesToInstall();
        // A null module set counts as nothing to do and is reported as success, the same as when
        // ProxyConfiguration is not selected.
        if (modulesToInstall == null)
        {
            return true;
        }
        if (!modulesToInstall.contains("ProxyConfiguration"))
        {
            return b;
        }
        Logger.logln(true); // blank line
        Logger.logln("ProxyConfigurationAction.execute()"+getTimeStamp(),true);
        Logger.logln("=====================================================================",true);
        setStatusMessage( InstallerUtilities.getInstallerProperties().getProperty("ProxyConfigurationDetailMessage"));
        setDetailMessage("");
        try 
        {
            configureProxyInformation();
        } 
        catch (Exception e)
        {
            Logger.logError(e);
            // Only exceptions that escape configureProxyInformation reach this point. Read and
            // write errors on a single file are caught inside searchFileForProxyInfo, so install
            // still returns true after them.
            b = false;
        }
        return b;       
    }
    //-------------------------------------------------------------------------
    private void configureProxyInformation()
    {
        String proxyHost = InstallerUtilities.getProxyHost();
        String proxyPort = InstallerUtilities.getProxyPort();
        // If either value is null, no file is touched and no progress total is set.
        if ((proxyHost == null) || (proxyPort == null)) {return;}
        // Search and replace in content
        File contentDir = new File(getActionHelper().getLocations().getPlayerLocation());
        String[] contentFolderList = contentDir.list();
        // The total is one for the top-level OCM.ini plus one per entry in the player folder,
        // plain files included, even though only directories are searched. For example, 3
        // subfolders and 2 files give 6.
        setFileCount(contentFolderList.length + 1);
        
        // Finds the OCM.ini in the player folder first
        searchFileForProxyInfo(
            getActionHelper().getLocations().getPlayerLocation() + File.separator + "OCM.ini",
            proxyHost,
            proxyPort);
        
        // Finds the OCM.ini in each sub-folder
        for (int i = 0; i < contentFolderList.length; i++)
        {  
            if (new File(contentDir, contentFolderList[i]).isDirectory())
            {            
                searchFileForProxyInfo(getActionHelper().getLocations().getPlayerLocation() + File.separator + contentFolderList[i] + File.separator + "OCM.ini",proxyHost, proxyPort);
            }
        }      
    }
    //-------------------------------------------------------------------------
    private void searchFileForProxyInfo(String fileName, String proxyHost, String proxyPort)
    {
        // The vector collects the output lines in order. The three flags record which keys were
        // replaced, so that the missing ones can be appended afterwards.
        Vector vector = new Vector();      
        boolean hostFound = false;
        boolean portFound = false;
        boolean setFound = false;
        // Check for the existence of OCM.ini in the folder
        if (!new File(fileName).exists())
        {
            Logger.logln(fileName +" is not present",true);
            return;
        }
        BufferedReader in = null; 
        String line = null;
        try
        {
            in = new BufferedReader(new FileReader(fileName));      
            while ((line = in.readLine()) !=  null )
            {
                // Matching is a substring test on the whole line, and the first match in host,
                // port, set order wins. The entire line is replaced, so "#proxyHost note" becomes
                // "proxyHost=" followed by the host.
                if (line.indexOf("proxyHost") != -1)
                {
                    line = "proxyHost=" + proxyHost;
                    hostFound = true;
                }
                else if (line.indexOf("proxyPort") != -1)
                {
                    line = "proxyPort=" + proxyPort;
                    portFound = true;
                }
                else if (line.indexOf("proxySet") != -1)
                {
                    line = "proxySet=true";
                    setFound = true;
                }                
                vector.addElement(line.intern());         
            }
            // Keys not seen in the file are appended at the end in host, port, set order. For
            // example, a file holding only "proxyPort=80" with port 8080 becomes "proxyPort=8080",
            // "proxyHost=<host>", "proxySet=true".
            if (!hostFound) 
            {
                vector.addElement(("proxyHost=" + proxyHost).intern());
            }
            if (!portFound) 
            {
                vector.addElement(("proxyPort=" + proxyPort).intern());
            }
            if (!setFound) 
            {
                vector.addElement("proxySet=true".intern());
            }
            InstallerUtilities.saveFileFromVector(vector, fileName);
            // Progress advances only after a successful save. A missing file or a failure does not
            // move the bar.
            updateProgressBar();
        }
        catch(Exception e)
        {
             // The failure is logged and swallowed, so the remaining OCM.ini files are still
             // processed.
             Logger.logln("Problem reading " + fileName,true);
             Logger.logError(e);
        }
        finally
        {
            try 
            {
                // in stays null if opening the FileReader fails, which is why it is checked before
                // closing.
                if (in != null) 
                {
                    in.close();
                }
            } 
            catch (IOException e) {/*ignore on cleanup*/}
        }
    }
    //-------------------------------------------------------------------------
    public String getDescription()
    {
        return "This Panel shows the ProxyConfiguration installation progress";
    }
    //-------------------------------------------------------------------------
    public String getTitle()
    {
        return "ProxyConfiguration";
    }
    //-------------------------------------------------------------------------
}
