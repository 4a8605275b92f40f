package com.zenvinor.installer.dto;

import java.io.File;
import java.io.Serializable;

/**
 * Installs into the player location, which is prefixed with the install destination.
 */
public class SimPlayerResourceLocations extends CompositeResourceLocations implements Serializable {

  public String getPlayerInstallationLocation() {
    return getPlayerLocation();
  }

  /**
   * Reads the field directly, so the inherited player-location prefix is not applied twice.
   */
  public String getPlayerVersionFilename() {
    // the version file is read from the "en" subdirectory of the player location
    return getPlayerLocation() + File.separator + "en" + File.separator + playerVersionFilename;
  }

}
