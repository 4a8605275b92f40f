package com.zenvinor.installer.helpers;

import com.zenvinor.installer.actions.BusinessPlayerAction;
import com.zenvinor.installer.actions.ZenviNorInstallAction;
import com.zenvinor.installer.actions.helpers.FileHelper;
import com.zenvinor.installer.actions.helpers.ModuleInstallationHelper;
import com.zenvinor.installer.actions.helpers.PlayerHelper;
import com.zenvinor.installer.dao.factories.ContentServerDAOPluginFactory;
import com.zenvinor.installer.dao.factories.LibraryDAOPluginFactory;
import com.zenvinor.installer.dao.interfaces.ContentServerDAO;
import com.zenvinor.installer.dao.interfaces.LibraryDAO;
import com.zenvinor.installer.dto.PlayerInformation;
import com.zenvinor.installer.dto.interfaces.LocationsOnServer;
import com.zenvinor.installer.helpers.exceptions.ActionHelperCreateException;
import com.zenvinor.installer.util.InstallerUtilities;

import java.io.File;

/**
 * This factory creates the helper classes for the actions.
 */
public class ActionHelperFactory {

  /**
   * Creates an ActionHelper for the player the action will be executed for.
   * 
   * @param playerName
   * This name is used to lookup the PlayerInformation
   * @param action
   * supplies a reference to the action that will be executed in case access is
   * needed for the action logger and the installation logger. This returns a
   * helper set up just for that player.
   * @pre action != null
   * @pre playerName != null
   * @return the newly created ActionHelper
   */
  public static ActionHelper createActionHelper(String playerName,
      ZenviNorInstallAction action) {
    // Wraps the single name so the array-based library lookup can be shared with the other
    // overloads.
    String[] playerNames = {playerName};
    LibraryDAO libraryDAO = LibraryDAOPluginFactory.getLibraryDAO();
    PlayerInformation playerInf = libraryDAO.getPlayerInformation(playerNames);
    ContentServerDAO serverDAO =
        ContentServerDAOPluginFactory.getContentServerDAO();
    // Locations are looked up by the player name held in the returned PlayerInformation, not by
    // the argument. A null PlayerInformation throws NullPointerException here.
    LocationsOnServer locations = serverDAO
        .populateResourceLocations(playerInf.getPlayerName());
    ModuleInstallationHelper modHelper = new ModuleInstallationHelper(action);
    PlayerHelper playerHelper = new PlayerHelper(action);
    FileHelper fileHelper = new FileHelper(action);
    return new ActionHelper(libraryDAO, playerInf, serverDAO, locations,
        modHelper, playerHelper, fileHelper);
  }

  /**
   * Creates an ActionHelper for the player the action will be executed for.
   * 
   * @param playerNames
   * an array of potential names used to lookup the PlayerInformation
   * @param action
   * supplies a reference to the action that will be executed in case access is
   * needed for the action logger and the installation logger. This returns a
   * helper set up just for that player.
   * @pre action != null
   * @pre playerNames != null
   * @pre playerNames.length > 0
   * @return the newly created ActionHelper
   */
  public static ActionHelper createActionHelper(String[] playerNames,
      ZenviNorInstallAction action) {
    // The names are candidates; the library decides which PlayerInformation to return.
    LibraryDAO libraryDAO = LibraryDAOPluginFactory.getLibraryDAO();
    PlayerInformation playerInf = libraryDAO.getPlayerInformation(playerNames);
    ContentServerDAO serverDAO =
        ContentServerDAOPluginFactory.getContentServerDAO();
    LocationsOnServer locations = serverDAO
        .populateResourceLocations(playerInf.getPlayerName());
    ModuleInstallationHelper modHelper = new ModuleInstallationHelper(action);
    PlayerHelper playerHelper = new PlayerHelper(action);
    FileHelper fileHelper = new FileHelper(action);
    return new ActionHelper(libraryDAO, playerInf, serverDAO, locations,
        modHelper, playerHelper, fileHelper);
  }

  /**
   * Creates an ActionHelper for the player the action will be executed for.
   *
   * <p>The resource locations are taken from the player name that the
   * content server reports as valid among the given names. If the server
   * recognizes none of them, an ActionHelperCreateException is thrown.
   *
   * @param playerNames
   * an array of potential names used to look up the PlayerInformation
   * and the resource locations on the content server
   * @param action
   * supplies a reference to the action that will be executed in case access is
   * needed for the action logger and the installation logger. This returns a
   * helper set up just for that player.
   * @pre action != null
   * @pre playerNames != null
   * @pre playerNames.length > 0
   * @return the newly created ActionHelper
   */
  public static ActionHelper createActionHelperFromServer(String[] playerNames,
      ZenviNorInstallAction action) throws ActionHelperCreateException {
    LibraryDAO libraryDAO = LibraryDAOPluginFactory.getLibraryDAO();
    ContentServerDAO serverDAO =
    ContentServerDAOPluginFactory.getContentServerDAO();
    // Only this overload asks the server which candidate is valid, and only it throws
    // ActionHelperCreateException; the others rely on the library's answer alone.
    String potentialPlayerName = serverDAO.getValidPlayerNameFromServer(playerNames);
    if (potentialPlayerName == null) {
      // Each name is followed by a newline, e.g. {"a","b"} gives "Unable to create Action Helper
      // for (multiple names):a\nb\n".
      String message = "Unable to create Action Helper for (multiple names):";
      for (int i = 0; i < playerNames.length; i++) {
        message += playerNames[i] + "\n";
      }
      throw new ActionHelperCreateException(message);
    } else {
        // Locations use the name the server chose, while PlayerInformation is still resolved by
        // the library from all candidates, independently of that choice.
        LocationsOnServer locations = serverDAO.populateResourceLocations(potentialPlayerName);
        PlayerInformation playerInf = libraryDAO.getPlayerInformation(playerNames);
        ModuleInstallationHelper modHelper = new ModuleInstallationHelper(action);
        PlayerHelper playerHelper = new PlayerHelper(action);
        FileHelper fileHelper = new FileHelper(action);
        return new ActionHelper(libraryDAO, playerInf, serverDAO, locations,
            modHelper, playerHelper, fileHelper);
    }
  }
  /**
   * Creates an ActionHelper for the player the action will be executed for.
   * @param playerName
   * This name is used to lookup the PlayerInformation
   * @param resourceName
   * This name is used to get the ResourceLocations for the server
   * @param action
   * supplies a reference to the action that will be executed in case access is
   * needed for the action logger and the installation logger. This returns a
   * helper set up just for that player.
   * @pre action != null
   * @pre playerName != null
   * @return the newly created ActionHelper
   */
  public static ActionHelper createActionHelper(String playerName,
      String resourceName, ZenviNorInstallAction action) {
    // PlayerInformation is keyed by playerName but the locations by resourceName, so player data
    // and server locations can come from different names.
    String[] playerNames = {playerName};
    LibraryDAO libraryDAO = LibraryDAOPluginFactory.getLibraryDAO();
    PlayerInformation playerInf = libraryDAO.getPlayerInformation(playerNames);
    ContentServerDAO serverDAO =
        ContentServerDAOPluginFactory.getContentServerDAO();
    LocationsOnServer locations = serverDAO
        .populateResourceLocations(resourceName);
    ModuleInstallationHelper modHelper = new ModuleInstallationHelper(action);
    PlayerHelper playerHelper = new PlayerHelper(action);
    FileHelper fileHelper = new FileHelper(action);
    return new ActionHelper(libraryDAO, playerInf, serverDAO, locations,
        modHelper, playerHelper, fileHelper);
  }

  /*
   * Static initializer that evaluates what types of installations we have.
   * Right now, this is only for SCP; it runs once when the class is loaded.
   */
  static {
    // Runs once when the class is loaded, so the first call to any factory method first performs
    // all of these lookups. An exception here becomes ExceptionInInitializerError, and later uses
    // of the class then fail with NoClassDefFoundError.
    BusinessPlayerAction busAction = new BusinessPlayerAction();
    ActionHelper businessAH = ActionHelperFactory.createActionHelper("itcontent", busAction);

    // The "itcontent" player location is the reference path passed to isScpContentServer.
    String businessPlayerPath = businessAH.getLocations().getPlayerLocation();

    // One helper is built per player name that BusinessPlayerAction reports, only to read its
    // player location; paths keeps the same order as playerNames.
    String[] playerNames = busAction.getPlayerNames();
    String[] paths = new String[playerNames.length];
    for (int i = 0; i < paths.length; i++) {
      ActionHelper ah =
          ActionHelperFactory.createActionHelper(playerNames[i], busAction);
      paths[i] = ah.getLocations().getPlayerLocation();
    }
    // Called for its effect on InstallerUtilities; the paths are the player locations of every
    // business player name.
    InstallerUtilities.isScpContentServer(new File(businessPlayerPath), paths);
  }
}
