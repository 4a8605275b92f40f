/*
 * Holds, as a plain bean, everything one action works with: the library and content server DAOs,
 * the player information, its server locations and the module, player and file helpers.
 * ActionHelperFactory looks up the player information and locations first and then calls the
 * constructor; callers read the parts back through the getters, and the setters let any part be
 * replaced later.
 */
package com.zenvinor.installer.helpers;

import com.zenvinor.installer.actions.helpers.FileHelper;
import com.zenvinor.installer.actions.helpers.ModuleInstallationHelper;
import com.zenvinor.installer.actions.helpers.PlayerHelper;
import com.zenvinor.installer.dao.interfaces.ContentServerDAO;
import com.zenvinor.installer.dao.interfaces.LibraryDAO;
import com.zenvinor.installer.dto.PlayerInformation;
import com.zenvinor.installer.dto.interfaces.LocationsOnServer;

/**
 * This class holds onto all of the helper reference an action needs.
 */
public class ActionHelper {
  /**
   * The fields have no access modifier, so code in com.zenvinor.installer.helpers can read and
   * write them without the setters.
   */
  LibraryDAO libraryDAO;
  PlayerInformation playerInfo;
  ContentServerDAO contentServerDAO;
  /**
   * In ActionHelperFactory this comes from ContentServerDAO.populateResourceLocations, keyed by
   * the player name or by a separate resource name.
   */
  LocationsOnServer locations;
  ModuleInstallationHelper modInstallHelper;
  PlayerHelper playerHelper;
  FileHelper fileHelper;

  public ActionHelper(LibraryDAO libraryDAO, PlayerInformation playerInfo,
      ContentServerDAO contentServerDAO, LocationsOnServer locations,
      ModuleInstallationHelper modInstallHelper, PlayerHelper playerHelper, FileHelper fileHelper) {
    // Each argument goes through its setter, in a different order than the parameter list; each
    // setter writes only its own field, so the order has no effect. No setter checks for null, so
    // a null argument is stored as null and surfaces later when a getter's result is used.
    setContentServerDAO(contentServerDAO);
    setFileHelper(fileHelper);
    setLibraryDAO(libraryDAO);
    setLocations(locations);
    setModInstallHelper(modInstallHelper);
    setPlayerHelper(playerHelper);
    setPlayerInfo(playerInfo);
  }

  public ContentServerDAO getContentServerDAO() {
    return contentServerDAO;
  }

  public void setContentServerDAO(ContentServerDAO contentServerDAO) {
    this.contentServerDAO = contentServerDAO;
  }

  public FileHelper getFileHelper() {
    return fileHelper;
  }

  public void setFileHelper(FileHelper fileHelper) {
    this.fileHelper = fileHelper;
  }

  public LibraryDAO getLibraryDAO() {
    return libraryDAO;
  }

  public void setLibraryDAO(LibraryDAO libraryDAO) {
    this.libraryDAO = libraryDAO;
  }

  public LocationsOnServer getLocations() {
    return locations;
  }

  public void setLocations(LocationsOnServer locations) {
    this.locations = locations;
  }

  public ModuleInstallationHelper getModInstallHelper() {
    return modInstallHelper;
  }

  public void setModInstallHelper(ModuleInstallationHelper modInstallHelper) {
    this.modInstallHelper = modInstallHelper;
  }

  public PlayerHelper getPlayerHelper() {
    return playerHelper;
  }

  public void setPlayerHelper(PlayerHelper playerHelper) {
    this.playerHelper = playerHelper;
  }

  public PlayerInformation getPlayerInfo() {
    return playerInfo;
  }

  public void setPlayerInfo(PlayerInformation playerInfo) {
    this.playerInfo = playerInfo;
  }
}
