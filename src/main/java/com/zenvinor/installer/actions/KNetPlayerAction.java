package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.actions.helpers.ModuleInstallationHelper;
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
 * This class is the action associated with the KNet Player panel.
 *
 */
public class KNetPlayerAction
    extends PlayerInstallAction {

  /**
   * A relative path. With a backslash separator it reads Web\NG\Content\KNet_Player.
   */
  public static final String KNET_PLAYER_LOCATION = "Web" + File.separator + "NG" +
      File.separator + "Content" + File.separator + "KNet_Player";

  public static final String DEFAULT_PLAYER_LOCATION = KNET_PLAYER_LOCATION;

  /**
   * These static fields are shared by every instance and hold their values for the rest of the
   * run.
   */
  protected static String version = "";
  
  public static String alternatePlayerLocation = "";
  public static String alternatePlayerName = "";

  
  /* (non-Javadoc)
   * @see com.zenvinor.installer.actions.ZenviNorInstallAction#getPlayerNames()
   */
  public String[] getPlayerNames() {
    return new String[] {
        "KNetPlayer"
    };
  }

  /**
   * Handles the KNetPlayer and KNetPlayerOffline modules. Both can run in one call, the online
   * part first. Returns false if any branch throws. A declined upgrade still counts as success.
   */
  public boolean install(InstallerContext actionContext) throws UserCanceledException {

    super.install(actionContext);

    boolean successfulExecution = true;

    Set modulesToInstall = ModuleInformation.getInstance().getModulesToInstall();

    // With neither module selected nothing happens and the result is true.
    if (modulesToInstall.contains("KNetPlayer") || modulesToInstall.contains("KNetPlayerOffline")) {
      ActionHelper actionHelper = this.getActionHelper();

      LocationsOnServer locations = actionHelper.getLocations();

      PlayerInformation playerInfo = actionHelper.getPlayerInfo();

      // do we perform an offline installation
      boolean performOfflineInstall = false;

      // do we perform a conventional online installation
      boolean performOnlineInstall = false;

      // define offline install flag
      if (modulesToInstall.contains("KNetPlayerOffline")) {
        // The offline step runs whatever the alternate or online path does.
        performOfflineInstall = true;
      }

      // define online install flag
      if (modulesToInstall.contains("KNetPlayer")) {

        // Check to see if the alternate player needs to be installed.
        if (InstallerUtilities.isAlternatePlayerInstall()) {

          Logger.logTitle("KnetPlayerAction Alternate", true);
          Logger.logln("=====================================================================", true);

          Logger.logTitle("KNetPlayerAction Alternate", true);

          String statusMessage = InstallerUtilities.getInstallerProperties().getProperty(
              "KNetPlayerAlternateInstallDetailMessage");
          // The alternate install puts the player in a folder named after the zip module, next to
          // Content rather than inside it.
          this.setStatusMessage(statusMessage);

          // Set the alternate install parmeters
          String moduleName = playerInfo.getModuleName();

          // Drops the extension, so "abc.zip" gives "abc". The name has to contain ".zip".
          String zipFileName = moduleName.substring(0, moduleName.lastIndexOf(".zip"));

          String tempLocation = locations.getPlayerInstallationLocation();
          // Keeps everything before the last "Content". For example "D/Web/Content/P" gives
          // "D/Web/", so newLocation is "D/Web/abc" with no added separator.
          String webLocation = tempLocation.substring(0, tempLocation.lastIndexOf("Content")); // strip

          String newLocation = webLocation + zipFileName;

          // Set the property in the InstallerUtilities in case
          // anybody else needs it.
          InstallerUtilities.setAlternatePlayerLocation(newLocation);
          // Stored both in InstallerUtilities and in this class's static field.
          setAlternatePlayerLocation(newLocation);

          // strip off the .zip
          String filename = moduleName.substring(0, moduleName.toLowerCase()
                                                 .indexOf(".zip"));
          // Save the alternate player name so we can use it for pull down setup.
          setAlternatePlayerName(filename);

          // Ask if user wants to update the player.
          try {
            // The version check can show a dialog when not silent. Only a result of 1 leads to
            // installing.
            PlayerHelper pHelper = new PlayerHelper(this);
            // get the translated dialog message
            String dialogMsg = InstallerUtilities.getInstallerProperties().getProperty(
                "KNetPlayerDialogMessage");
            // The version file checked is the one inside the alternate folder, not the default
            // location.
            String udlName = newLocation + File.separator + "KNet_Player" + File.separator + "version.txt";

            // check for a new version
            boolean shouldInstall = pHelper.checkForNewNETgPlayerVersion(actionHelper.getPlayerInfo(),
                                                                         udlName, dialogMsg, !isSilentMode()) == 1;
            // Copy the new files if they answerd yes to the dail.
            if (shouldInstall) {
              // setup file status name.
              String detailMsg = InstallerUtilities.getInstallerProperties().getProperty(
                  "KNetPlayerVersionMessage");
              this.setDetailMessage(detailMsg);

              // Clean out the old player files
              this.cleanKNetPlayer(newLocation + File.separator + "KNet_Player");

              // Install the player files.
              ModuleInstallationHelper modHelper = actionHelper.getModInstallHelper();
              modHelper.installNETgModule(actionHelper, false, "");

              // Install the locale.
              String locale = (String) ModuleInformation.getInstance().getModuleLocalesToInstall().get(
                  "KNetPlayer");
              // Unlike the online path, no default language files are installed here.
              actionHelper.getModInstallHelper().installNETgModuleLocales(actionHelper,
                  locale);
            }
            else {
              // User answered no to install.

              // Set global flag to indicate that KNet Player install was aborted
              InstallerUtilities.setKNetPlayerInstallAborted(true);
            }
          }
          catch (Exception ex) {
            // Any failure, including from the dialog, marks the action as failed. The offline step
            // below still runs.
            Logger.logError(ex);
            successfulExecution = false;
          }
        }
        else {
          // switch to normal install
          performOnlineInstall = true;
        }
      }

      // Check if we need to perform a normal KNet Player install
      if (performOnlineInstall) {
        // Reached only when KNetPlayer is selected and this is not an alternate install.
        Logger.logTitle("KNetPlayerAction: KNet Player Installation", true);
        Logger.logln("=====================================================================", true);

        // the modules for KNet Player exists, so proceed with installation.
        String statusMessage = InstallerUtilities.getInstallerProperties().getProperty(
            "KNetPlayerInstallDetailMessage");
        this.setStatusMessage(statusMessage);

        try {
          // The version file is read under getPlayerInstallationLocation, while old files are
          // cleaned under getPlayerLocation. Both come from the same LocationsOnServer.
          PlayerHelper pHelper = new PlayerHelper(this);

          // get the translated dialog message
          String dialogMsg = InstallerUtilities.getInstallerProperties().getProperty(
              "KNetPlayerDialogMessage");
          // form the udl name
          String udlName = locations.getPlayerInstallationLocation() + File.separator + "KNet_Player" + File.separator + "version.txt";

          // check for a new version
          boolean shouldInstall = pHelper.checkForNewNETgPlayerVersion(actionHelper.getPlayerInfo(), udlName,
              dialogMsg, !isSilentMode()) == 1;

          // Copy the new files if they answerd yes to the dail.
          if (shouldInstall) {
            // setup file status name.
            String detailMsg = InstallerUtilities.getInstallerProperties().getProperty(
                "KNetPlayerVersionMessage");
            this.setDetailMessage(detailMsg);

            // Clean out the old player files
            this.cleanKNetPlayer(locations.getPlayerLocation() + File.separator + "KNet_Player");

            // Install the player files.
            ModuleInstallationHelper modHelper = actionHelper.getModInstallHelper();
            modHelper.installNETgModule(actionHelper, false, "");

            // Install the locale.
            String locale = (String) ModuleInformation.getInstance().getModuleLocalesToInstall().get(
                "KNetPlayer");
            // Locale files are installed first and default-language files after them. The
            // alternate path leaves out the second step.
            actionHelper.getModInstallHelper().installNETgModuleLocales(actionHelper,
                locale);

            // Install the default language files
            pHelper.installNETgDefaultLanguageFiles(locations,
                                                    this.getDefaultLanguage(),
                                                    "KNetPlayer");
          }
          else {
            // user said no to install

            // Set global flag to indicate that KNet Player install was aborted
            InstallerUtilities.setKNetPlayerInstallAborted(true);
          }
        }
        catch (Exception ex) {
          // error installing KNet Player
          Logger.logError(ex);
          // Logged and reported as false. The offline step still runs.
          successfulExecution = false;
        }
      }

      // Check if we need to perform the KNet Offline install
      if (performOfflineInstall) {
        // Runs whatever the online result was, so both players can install in one pass.
        Logger.logTitle("KNETPlayerAction: KNet Offline Player Installation", true);
        Logger.logln("=====================================================================", true);

        // The modules for the KNet Offline Player exists, so proceed with installation.
        String statusMessage = InstallerUtilities.getInstallerProperties().getProperty(
            "KNetPlayerOfflineInstallDetailMessage");
        this.setStatusMessage(statusMessage);

        try {
          // The offline version file sits under the client location in the install destination.
          // Declining here sets no abort flag, unlike the online paths.
          PlayerHelper pHelper = new PlayerHelper(this);

          // get the translated dialog message
          String dialogMsg = InstallerUtilities.getInstallerProperties().getProperty(
              "KNetPlayerDialogMessageOffLine");

          // form the udl name
          String udlName = locations.getInstallDestination() + File.separator +
              locations.getPlayerClientLocation() + File.separator + "version.txt";

          // check for a new version
          boolean shouldInstall = pHelper.checkForNewNETgPlayerVersion(actionHelper.getPlayerInfo(), udlName,
                                                                       dialogMsg, !isSilentMode()) == 1;

          // copy things if need be
          if (shouldInstall) {
            // Create a new ActionHelper for the offline installation
            ActionHelper offlineActionHelper = ActionHelperFactory.createActionHelper("KNetPlayerOffline", this);

            // Install offline files.
            ModuleInstallationHelper offlineModHelper = offlineActionHelper.
                getModInstallHelper();
            // Uses a separate helper built for KNetPlayerOffline. The version file is then written
            // with the online helper.
            offlineModHelper.installNETgModules(offlineActionHelper, false);

            // Write the version file for the KNet Player
            actionHelper.getModInstallHelper().createVersionFileForKNetPlayer(actionHelper);
          }
        }
        catch (Exception ex) {
          Logger.logError(ex);
          successfulExecution = false;
        }
      }
    }

    // True unless a branch threw. Declining an upgrade still returns true.
    return successfulExecution;
  }

  /**
   * Deletes the contents of the player directory, keeping the client properties files.
   */
  public void cleanKNetPlayer(String filepath) {
    // setup file status name.
    String detailMsg = InstallerUtilities.getInstallerProperties().getProperty(
        "KNetPlayerRemovingOldFiles");
    // Deletes the folder's contents but keeps files whose names start with the client properties
    // prefix.
    this.setDetailMessage(detailMsg);

    // Now delete the directories, keeping every file whose name starts
    // like the client properties file name.
    File dirToDeleteFrom = new File(filepath);
    // A missing folder is left as it is and nothing is created.
    if (dirToDeleteFrom.exists()) {
      String propertyFileNameToRetain = "clientproperties.txt";
      // The prefix is "clientproperties", so clientproperties_fr.txt is kept as well.
      String dirNameStartChars = propertyFileNameToRetain.substring(0,
          propertyFileNameToRetain.lastIndexOf("."));

      Vector filesToExclude = new Vector();

      // Create a list of files in this dir that should NOT be deleted
      // The loop will list only those files that start with the same chars as the file to retain.
      String[] f = new File(filepath).list();
      for (int i = 0; i < f.length; i++) {
        // Case-sensitive and checked against top-level names only. ClientProperties.txt would be
        // deleted.
        if (f[i].startsWith(dirNameStartChars)) {
          String fileNameToRetain = f[i];
          filesToExclude.add(fileNameToRetain);
        }
      }
      // delete all dir contents except those in the list
      InstallerUtilities.deleteDirContents(filepath, filesToExclude);
    }
  }

  /**
   * Describe what the action does
   */
  public String getDescription() {
    return "This Panel shows the KNet Player installation progress";
  }

  /**
   * The action title
   */
  public static String getTitle() {
    return "KNetPlayer";
  }

  public static String getPlayerLocation() {
    // Resolved again from the content server DAO on every call. Nothing is cached.
    return ContentServerDAOPluginFactory.getContentServerDAO().
    populateResourceLocations("KNetPlayer").
    getPlayerLocation();
  }

  /* (non-Javadoc)
   * @see com.zenvinor.installer.actions.PlayerInstallAction#getDefaultPlayerLocation()
   */
  public String getDefaultPlayerLocation() {
    return DEFAULT_PLAYER_LOCATION;
  }

  /**
   * Use this to set the alternate player location.
   * This usually equals
   *   C:\<destination folder>\Web\<alternate install folder>
   */
  public void setAlternatePlayerLocation() {
    // Set the alternate install parmeters
    String moduleName = this.getActionHelper().getPlayerInfo().getModuleName();

    // Same derivation as in install, but it sets only this class's field, not InstallerUtilities.
    String tempLocation = this.getActionHelper().getLocations().
        getPlayerInstallationLocation();
    String webLocation = tempLocation.substring(0,
        tempLocation.lastIndexOf("Content")); // strip off everything after Web
    // Here is the complete path of the player.
    alternatePlayerLocation = webLocation +
        moduleName.substring(0, moduleName.lastIndexOf(".zip"));
  }

  /**
   * Checks to see which player to install.
   * @return true if we are installing the alternate player
   * to a non-default location.
   */
  public static boolean isAlternatePlayerLocation() {
    // An empty string means the default location. A null value here would throw, so the field must
    // not be set to null.
    return !alternatePlayerLocation.equals("");
  }
  /**
   * @return Returns the alternatePlayerLocation.
   */
  public static String getAlternatePlayerLocation() {
    return alternatePlayerLocation;
  }
  /**
   * @param alternatePlayerLocation The alternatePlayerLocation to set.
   */
  public static void setAlternatePlayerLocation(String alternatePlayerLocation) {
    KNetPlayerAction.alternatePlayerLocation = alternatePlayerLocation;
  }   /**
 * @return Returns the alternatePlayerName.
 */
public static String getAlternatePlayerName() {
  return alternatePlayerName;
}
/**
 * @param alternatePlayerName The alternatePlayerName to set.
 */
public static void setAlternatePlayerName(String alternatePlayerName) {
  KNetPlayerAction.alternatePlayerName = alternatePlayerName;
}   /**
 * @return Returns the version.
 */
public static String getVersion() {
  return version;
}
/**
 * @param version The version to set.
 */
public static void setVersion(String version) {
  KNetPlayerAction.version = version;
}
}
