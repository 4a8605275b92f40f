/*
 * Builds absolute paths to fixed-name properties files in the "properties" subdirectory of the
 * installer directory. Each getter passes one file name to getPropertiesFile, which adds the
 * directory prefix.
 */
package com.zenvinor.installer.dao;

import com.zenvinor.installer.util.InstallerUtilities;

import java.io.File;

public class FileDAOHelper
{
    static final String PROPERTIES_DIR = "properties";

    static String getInstallerLocationsProperties()
    {
        return getPropertiesFile("installerlocations.properties");
    }

    public static String getplayerVersionPropertyNames()
    {
        return getPropertiesFile("playerVersionPropertyNames.properties");
    }

    static String getServerLocationsPropertiesFile()
    {
        return getPropertiesFile("serverlocations.properties");
    }

    static String getPlayerVersionsPropertiesFile()
    {
        return getPropertiesFile("playerVersionPropertyFiles.properties");
    }

    static String getZipMap()
    {
    	return getPropertiesFile("zipmap.properties");
    }

    static String getPropertiesFile(String fileName)
    {
        // The result is installerDir + separator + "properties" + separator + fileName; with
        // installer dir /opt/inst on a "/" system, "zipmap.properties" becomes
        // /opt/inst/properties/zipmap.properties.
        return InstallerUtilities.getInstallerDir() + File.separator + getPropertiesDir() + fileName;
    }

    private static String getPropertiesDir()
    {
        return PROPERTIES_DIR + File.separator;
    }
}
