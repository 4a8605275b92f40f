package com.zenvinor.installer.dao;

import com.zenvinor.installer.actions.helpers.VersionHelper;
import com.zenvinor.installer.dao.interfaces.LibraryDAO;
import com.zenvinor.installer.dto.FileBasedPlayerInformation;
import com.zenvinor.installer.dto.PlayerInformation;
import com.zenvinor.installer.dto.factories.PlayerInformationFactory;
import com.zenvinor.installer.util.InstallerProperties;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

/**
 * This class is responsible for processing file requests for players
 *
 */
public class FileLibraryDAO implements LibraryDAO {

    /**
     * Keys used to look up directories in the installer locations properties
     */
    private static final String DIRECTORY_EXTENSION = "directory";
    public static final String PLAYERS_DIRECTORY = "playersdirectory";

    /**
     * Get the PlayerInformation by going through the valid list of player names and looking for
     * a player that we have in our list of installation scripts. If no file can be found
     * or a valid one cannot be found, use the first available player to create the Player Information
     * with.
     *
     * @param playerNames Array of file names that we need to get PlayerInformation for
     * @return Instance of PlayerInformation for the first known player, otherwise standard PlayerInformation for the first entry
     * @see com.zenvinor.installer.dto.PlayerInformation
     */
    public PlayerInformation getPlayerInformation(String[] playerNames) {

        String playerName = null;
        PlayerInformation playerInfo;

        int index = 0;
        // Stops at the first name that has an entry in the module-to-zip map, so the order of the
        // array sets the priority.
        while (index < playerNames.length && playerName == null) {
            if (InstallerUtilities.getModuleNameAndZip().get(playerNames[index]) != null)
                playerName = playerNames[index];
            ++index;
        }

        // When no name is mapped, this falls back to standard information for the first entry. An
        // empty array throws ArrayIndexOutOfBoundsException here.
        if (playerName != null)
            playerInfo = getPlayerInformation(playerName);
        else
            playerInfo = PlayerInformationFactory.createStandardPlayerInformation(playerNames[0]);

        return playerInfo;
    }


    /**
     * Populate PlayerInformation based on the name of the module we are instantiating for
     *
     * @param moduleName For which module are we obtaining information about?
     * @return PlayerInformation for a particular module
     * @see com.zenvinor.installer.dto.PlayerInformation
     */
    private PlayerInformation getPlayerInformation(String moduleName) {
        // Stays null if any step below throws, because the catch only prints the trace. Callers
        // can therefore receive null.
        PlayerInformation playerInfo = null;
        try {

            String installerBase = getInstallerBase();
            InstallerProperties installerProperties = new InstallerProperties();
            InputStream input = new FileInputStream(FileDAOHelper.getInstallerLocationsProperties());
            try {
                installerProperties.load(input);
            } finally {
                input.close();
            }

            // The default location is the shared players directory. A module-specific key replaces
            // it, such as "abcdirectory" for module "abc".
            String filePath = installerBase + File.separator + installerProperties.getProperty(PLAYERS_DIRECTORY);

            if (installerProperties.contains(moduleName + DIRECTORY_EXTENSION)) {
                filePath = installerBase + File.separator + installerProperties.getProperty(moduleName + DIRECTORY_EXTENSION);
            }

            String playerFileName = (String) InstallerUtilities.getModuleNameAndZip().get(moduleName);

            String playerFileName_i18 = (String) InstallerUtilities.getModuleNameAndi18nZip().get(moduleName);

            String assessmentVersion = null;
            String versionFileHandle = null;
            // The version is read only for modules that have a zip mapping and a known version
            // file name. Otherwise assessmentVersion is passed on as null.
            if (playerFileName != null) {
                versionFileHandle = getPlayerVersionFileName(moduleName);
                if (versionFileHandle != null) {
                    assessmentVersion = getPlayerVersion(moduleName, playerFileName, installerBase, versionFileHandle);
                }
            }

            playerInfo = PlayerInformationFactory.createFileBasedPlayer(
                    moduleName, assessmentVersion, playerFileName, playerFileName_i18, filePath);
			playerInfo.setVersionFilename(versionFileHandle);

        }

        catch (Exception e) {
            e.printStackTrace();
        }
        return playerInfo;
    }

    /**
     * Look up the name of the version file associated with the module.
     *
     * @param playerName      For which module are we obtaining the version file name?
     * @return Name of the version file for the module we are looking for
     */
    private String getPlayerVersionFileName(String playerName) {
        // This marker is returned only when the mapping file cannot be read. A readable file with
        // no entry for the module yields whatever the lookup returns.
        String versionHandle = UNDEFINED;
        try {

            InstallerProperties playerVersionProperties = new InstallerProperties();

            InputStream input = new FileInputStream(FileDAOHelper.getPlayerVersionsPropertiesFile());
            try {
                playerVersionProperties.load(input);
            } finally {
                input.close();
            }

            new InstallerProperties();
            versionHandle = playerVersionProperties.getProperty(playerName);
        } catch (IOException ioe) {
            Logger.logError("Unable to determine player version filename for " + playerName);
        }
        return versionHandle;
    }

    /**
     * Look in the version file inside the module's zip and obtain the version from there.
     *
     * @param playerName      For which module are we obtaining version information?
     * @param installerBase Where does the module live? (base directory)
     * @return Version of the module that we are looking for
     */
    private String getPlayerVersion(String playerName, String filePath, String installerBase, String versionHandle) {
        // Returned unchanged when the version entry is absent from the zip or reading it fails.
        // The zip is looked up as installerBase/lib/<zip name>.
        String playerVersion = UNDEFINED;

        try {

            InstallerProperties playerVersionProperties = new InstallerProperties();
			// read the version file out of the module zip in the lib directory
            InputStream converterPropertiesFile = ZipUtils.getInputSteamForFileFromZip(installerBase + File.separator + "lib"
                    + File.separator + filePath, versionHandle);

            if (converterPropertiesFile != null) {
                try {
                    playerVersionProperties.load(converterPropertiesFile);
                } finally {
                    converterPropertiesFile.close();
                }

                playerVersion = VersionHelper.extractVersion(playerVersionProperties, playerName);
            }
        } catch (IOException ioe) {
            Logger.logError("Unable to determine player version for " + playerName);
        }
        return playerVersion;
    }

    /**
     * Gets the base directory where the installer lives
     *
     * @return Base directory where the installer lives
     */
    public String getInstallerBase() {
        String base = "";
        base = InstallerUtilities.getInstallerDir();
        return base;
    }

    /**
     * Get the InputStream that is associated with the player that we are obtaining PlayerInformation for
     *
     * @param info Instance of PlayerInformation for which an InputStream is required
     * @return InputStream for the player we passed in, if unable to find, throw FileNotFoundException
     * @throws FileNotFoundException If no file could be found associated with the passed in PlayerInformation
     */
    public InputStream getInputStreamForPlayerFile(PlayerInformation info) throws FileNotFoundException {
        FileInputStream inputStream = null;
        File playerFile = null;

        // Only file-based player information is accepted. Any other implementation fails this cast
        // with ClassCastException.
        FileBasedPlayerInformation fileInfo = (FileBasedPlayerInformation) info;

        String playerFileName = fileInfo.getFileLocation() + File.separator
                + info.getModuleName();

        // Concatenating a null location or module name produces the text "null". Any path
        // containing it is therefore rebuilt from the player-specific directory key.
        if (playerFileName.indexOf("null") > -1) {
            playerFileName = checkXMLFilePaths(info, playerFileName);
        }
        playerFile = new File(playerFileName);
        inputStream = new FileInputStream(playerFile);

        // The stream is opened before counting, so a missing file throws FileNotFoundException
        // first. A failure while counting afterwards is only logged.
        setFileCountFromZipFile(playerFile, info, null);

        return inputStream;
    }

    /**
     * Returns the given path unchanged if the locations file cannot be read. The key used is the
     * player name plus "directory", resolved under the installer base.
     */
    public String checkXMLFilePaths(PlayerInformation info, String playerFileName) {

        try {
            String installerBase = getInstallerBase();

            InstallerProperties installerProperties = new InstallerProperties();
            InputStream input = new FileInputStream(FileDAOHelper.getInstallerLocationsProperties());
            try {
                installerProperties.load(input);
            } finally {
                input.close();
            }
            String fileLocation = installerProperties.getProperty(info.getPlayerName() + DIRECTORY_EXTENSION);
            if (fileLocation != null)
                playerFileName = installerBase + File.separator + fileLocation + info.getPlayerName();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return playerFileName;
    }

    /**
     * Get the InputStream that is associated with the player that we are obtaining PlayerInformation for and the locale
     * we are requesting a file for.
     *
     * @param info Instance of PlayerInformation for which an InputStream is required
     * @return InputStream for the player we passed in, if unable to find, throw FileNotFoundException
     * @throws FileNotFoundException If no file could be found associated with the passed in PlayerInformation and locale
     */
    public InputStream getInputStreamForPlayerFile(PlayerInformation info, String locale) throws FileNotFoundException {
        // Get the localized version of the player
        String playerFileName = getInstallerBase() + File.separator + "i18n" + File.separator + locale + File.separator
                + info.getI18NModuleName();
        File playerFile = new File(playerFileName);
        FileInputStream input = null;
        input = new FileInputStream(playerFile);

        // The locale is passed on so that the entry count is recorded for that locale rather than
        // for the default module.
        setFileCountFromZipFile(playerFile, info, locale);

        return input;
    }

    /**
     * Gets the file count from the zip file and sets it on the supplied player information.
     *
     * @param playerFile  player file to process
     * @param info      Player information to set the file count on
     * @param locale    If we are dealing with a localized file, add locale, otherwise pass in null
     */
    private void setFileCountFromZipFile(File playerFile, PlayerInformation info, String locale) {
        // Records the number of entries in the zip, and the default module passes a null locale.
        // Any failure, including a file that is not a zip, is logged and the size stays unset.
        ZipFile playerZipFile = null;
        try {
            playerZipFile = new ZipFile(playerFile);
            info.setZipFileSize(playerZipFile.size(), locale);
        } catch (Exception e) {
            Logger.logln("Could not get size from " + playerFile.toString());
        } finally {
            if (playerZipFile != null) {
                try {
                    playerZipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
        playerZipFile = null;
    }


}
