/*
 * Locations for top-level client files, installed into the player location under the destination.
 */
package com.zenvinor.installer.dto;

public class ClientTopLevelFilesResourceLocations extends AbstractLocationsOnServer {

  public String getPlayerInstallationLocation() {
    return getPlayerLocation();
  }

}
