/*
 * Locations whose version file is nested inside the player directory, which is also the
 * installation root.
 */
package com.zenvinor.installer.dto;

import com.zenvinor.installer.dto.interfaces.LocationsOnServer;

import java.io.File;
import java.io.Serializable;

public class CompositeResourceLocations extends AbstractLocationsOnServer implements LocationsOnServer, Serializable {


  /**
   * Destination "/opt/app", player "p" and file "v.txt" give "/opt/app/p/v.txt" on Unix. The super
   * call reads the raw stored filename.
   */
  public String getPlayerVersionFilename() {
    return getPlayerLocation() + File.separator + super.getPlayerVersionFilename();
  }

  public String getPlayerInstallationLocation() {
    return getPlayerLocation();
  }
}
