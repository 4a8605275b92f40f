/*
 * Reports which player languages are installed under a player's "scp" directory and loads the
 * scp_version.properties file that sits beside them. languagesInstalled lists the subdirectories
 * of scp whose names are not in the banned set and that contain a PlayerStrings.properties file.
 * If that gives nothing, it looks one level deeper, inside the default SCP version folder named by
 * the available-versions file. loadPropertiesFromDir uses the same fallback to locate the
 * properties file and returns null when none is found or it cannot be read.
 */
package com.zenvinor.installer.module.up;

import com.zenvinor.installer.util.InstallerProperties;
import com.zenvinor.installer.util.InstallerUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;

public class ScpVersionManager
{
    static String VERSION_PROPERTIES_FILENAME = "scp_version.properties";
    /**
     * Folder names that are never counted as languages; names are lowercased and trimmed before
     * the lookup, so every entry must be stored in lowercase to match.
     */
    static HashSet banned = new HashSet();
    static
    {
        banned.add(ScpUpgrader.INSTALL);
        banned.add("player");
        banned.add("assets");
        banned.add("com");
        banned.add("fsfp");
        banned.add("uae");
    }
    public static String languagesInstalled(String playerLocation)
    {
        String languages = "";
        // get the players directory and then get their languages directory
        // below that
        if(InstallerUtilities.isAlternatePlayerInstall())
        {
            // An alternate player install replaces whatever location the caller passed in.
            playerLocation = InstallerUtilities.getAlternatePlayerLocation();
        }
        File scpDir = new File(playerLocation,"scp");
        // listFiles returns null when scp is missing or is not a directory; getLanguagesInstalled
        // turns that into an empty string.
        File languagesDirs[] = getLanguagesDirectories(scpDir);
        languages = getLanguagesInstalled(languagesDirs);
        
        // Fallback example: if scp holds only a version folder "v2" containing "eng" and "fr", the
        // first pass finds no PlayerStrings.properties and returns "", and this second pass
        // returns "eng,fr".
        if(languages == null || languages.length() <= 0)
        {
            String scpVersion = InstallerUtilities.getDefaultSCPVersionFromAvailableVersionsFile();
            if(scpVersion != null && scpVersion.length() > 0)
            {
                languages = getLanguagesInstalled(getLanguagesDirectories(new File(playerLocation+File.separator+"scp", scpVersion)));    
            }
        }
        
        return languages;
    }
    private static String getLanguagesInstalled(File[] languagesDirectories)
    {
        String languages = "";
        if(languagesDirectories != null)
        {
            // A folder counts only if it directly holds PlayerStrings.properties, e.g. folders en
            // (with file), tmp (without) and fr (with) give "en,fr", in whatever order listFiles
            // returns.
            for(int i = 0; i < languagesDirectories.length; i++)
            {
                // make sure the languages Dir has a language file
                File languagesDir = languagesDirectories[i];
                
                File playerStringsFile = new File(languagesDir,"PlayerStrings.properties");
                if(playerStringsFile.isFile())                
                {
                    if(languages.length() == 0){                   
                        languages += languagesDir.getName();
                    }
                    else
                    {
                        languages += "," + languagesDir.getName();
                    }
                }
            }
        }
        return languages;
    }
    private static File[] getLanguagesDirectories(File scpDir)
    {
        return scpDir.listFiles(
                new FilenameFilter() 
                    {
                      public boolean accept(File dir, String s) 
                      {
                        boolean acceptable = false;
                        if(new File(dir.getPath(), s).isDirectory())
                        {
                            // Locale.ENGLISH keeps the lowercasing independent of the machine's
                            // default locale, so names such as "PLAYER" still match the banned
                            // entries.
                            if(!banned.contains(s.toLowerCase(Locale.ENGLISH).trim())){
                                acceptable=true;                                
                            }
                        }
                        return acceptable;
                      }
                    }
                );
    }
    
    
    
    
    /**
     * Returns null both when no properties file exists and when loading it fails, so callers must
     * check for null.
     */
    public static InstallerProperties loadPropertiesFromDir(String dir)
    {
        InstallerProperties props = null;
        File scpDir = new File(dir, "scp");
        try
        {
            props = loadPropertiesFileFromDir(scpDir);
        }
        catch(FileException fe)
        {
            // ignored, null is returned
        }
        return props;
    }
    
    
    private static InstallerProperties loadPropertiesFileFromDir(File scpDir) throws FileException
    {
        InstallerProperties props = null;
        String filePath = scpDir.getAbsolutePath() + File.separator + VERSION_PROPERTIES_FILENAME;
        //Sometimes the props file isn't in scp land, it's inside the version directory
        File propsFile = new File(filePath);
        // When the file is not directly under scp, the default version folder from the
        // available-versions file is tried; that lookup can return null, which the next check
        // covers.
        if(!propsFile.exists())
        {
            propsFile = getPropsFileFromAvailableVersionXML(scpDir.getAbsolutePath());      
        }
        if(propsFile != null && propsFile.exists())
        {       
            FileInputStream fis = null; 
            try
            {
                props = new InstallerProperties();
                fis = new FileInputStream(propsFile);
                props.load(fis);
            }
            catch(FileNotFoundException fnfe)
            {
                throw new FileException("File not found: "+filePath);
            }
            catch(IOException ioe)
            {
                throw new FileException("Unable to load: "+filePath);
            }
            finally 
            {
                // The stream is closed whether loading succeeded or threw, and a failure to close
                // is ignored so it does not replace the load result.
                try 
                {
                    if(fis != null)
                    {
                        fis.close();
                    }
                }
                catch (IOException ignored)
                {
                    
                }
            }
        }
        return props;
    }
    /**
     * Only builds the path <scp>/<default version>/scp_version.properties; whether the file exists
     * is checked by the caller.
     */
    private static File getPropsFileFromAvailableVersionXML(String xmlTheParentDirectorryPathToScp)
    {
        String versionAsProvidedInAvailableVersionsFile = InstallerUtilities.getDefaultSCPVersionFromAvailableVersionsFile();
        if(versionAsProvidedInAvailableVersionsFile != null)
        {
            String versionDir = xmlTheParentDirectorryPathToScp+File.separator+versionAsProvidedInAvailableVersionsFile;
            return new File(versionDir+File.separator+VERSION_PROPERTIES_FILENAME);
        }
        return null;        
    }
    private static File getRiaPropsFileFromAvailableVersionXML(String xmlTheParentDirectorryPathToJCB)
    {
        String versionAsProvidedInAvailableVersionsFile = InstallerUtilities.getDefaultRIAVersionFromAvailableVersionsFile();
        if(versionAsProvidedInAvailableVersionsFile != null)
        {
            String versionDir = xmlTheParentDirectorryPathToJCB+File.separator+versionAsProvidedInAvailableVersionsFile;
            return new File(versionDir+File.separator+VERSION_PROPERTIES_FILENAME);
        }
        return null;        
    }
}
