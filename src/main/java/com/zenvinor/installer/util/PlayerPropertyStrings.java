/*
 * Loads a player's localized strings file into a Properties object. getPlayerPropertyStrings sends
 * "RIA" or "SCP" to a loader, which takes a location from InstallerUtilities, chosen by
 * installerPlayer, then appends the language folder and PlayerStrings.properties, with an extra
 * i18n folder for RIA. An IOException from either loader is logged by getPlayerPropertyStrings and
 * turned into empty Properties.
 */
package com.zenvinor.installer.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public final class PlayerPropertyStrings
{

    public final static String PLAYER_STRINGS = "PlayerStrings.properties";

    private PlayerPropertyStrings()
    {
    }


    /**
     * language is the language folder name. An unknown playerName gives empty
     * Properties, and a null one throws NullPointerException from the switch.
     */
    public static Properties getPlayerPropertyStrings(boolean installerPlayer, String playerName, String language)
    {
        Properties playerProperties = new Properties();
        try
        {
            switch (playerName)
            {
                case "RIA":
                    playerProperties = getRIAPropertyStrings(installerPlayer, language);
                    break;
                case "SCP":
                    playerProperties = getSCPPropertyStrings(installerPlayer, language);
                    break;
                default:
                    break;
            }

            return playerProperties;
        }
        catch (IOException except)
        {
            Logger.logError("There was a problem accessing the properties file for the player " + playerName);
            except.printStackTrace();
            // An empty object is returned instead of partial results, so a missing or unreadable
            // file looks the same to the caller as having no strings.
            return new Properties();

        }
    }

    /**
     * Load the RIA player PlayerStrings properties file and return the result
     * @return Properties
     */
    private static Properties getRIAPropertyStrings(boolean installerPlayer, String language) throws IOException
    {
        String riaPlayerDirLoc = InstallerUtilities.getDefaultInstalledRIALocation();
        Properties playerProperties = new Properties();

        // The alternate location replaces the default even when it is null or empty, and in that
        // case no file is read.
        if (installerPlayer)
            riaPlayerDirLoc = InstallerUtilities.getAlternateRIAPlayerLocation();

        if (riaPlayerDirLoc != null && riaPlayerDirLoc.length() != 0)
        {
            // For example, location /opt/ria and language en-US give
            // /opt/ria/i18n/en-US/PlayerStrings.properties on a system whose separator is /.
            StringBuilder filePath = new StringBuilder(riaPlayerDirLoc);
            filePath.append(File.separator);
            filePath.append("i18n");
            filePath.append(File.separator);
            filePath.append(language);
            filePath.append(File.separator);
            filePath.append(PLAYER_STRINGS);
            // The stream is closed even if load throws; a missing file raises
            // FileNotFoundException, which passes up to the caller.
            try (FileInputStream in = new FileInputStream(filePath.toString()))
            {
                playerProperties.load(in);
            }
        }

        return playerProperties;
    }



    /**
     * Load the SCP player PlayerStrings properties file and return the result
     * @return Properties
     */
    public static Properties getSCPPropertyStrings(boolean installerPlayer, String language) throws IOException
    {
        String scpPlayerDirLoc = InstallerUtilities.getDefaultInstalledSCPLocation();
        Properties playerProperties = new Properties();

        // This uses getAlternatePlayerLocation, not the RIA alternate, and the path built below
        // has no i18n folder, e.g. /opt/scp/en-US/PlayerStrings.properties.
        if (installerPlayer)
            scpPlayerDirLoc = InstallerUtilities.getAlternatePlayerLocation();
        
        if (scpPlayerDirLoc != null && scpPlayerDirLoc.length() != 0)
        {
            StringBuilder filePath = new StringBuilder(scpPlayerDirLoc);
            filePath.append(File.separator);
            filePath.append(language);
            filePath.append(File.separator);
            filePath.append(PLAYER_STRINGS);
            try (FileInputStream in = new FileInputStream(filePath.toString()))
            {
                playerProperties.load(in);
            }
        }

        return playerProperties;
    }
}
