/*
 * Locations rooted at the base location: the install destination joined with the web fragment.
 * Both the installation root and the version file derive from it.
 */
package com.zenvinor.installer.dto;

import java.io.File;
import java.io.Serializable;

public class StandardResourceLocations extends AbstractLocationsOnServer implements Serializable {


  /**
   * Destination "/opt/app", web "web" and file "ver.txt" give "/opt/app/web/ver.txt" on Unix.
   */
  public String getPlayerVersionFilename() {
    return getBaseLocation() + File.separator + playerVersionFilename;
  }

  public String getPlayerInstallationLocation() {
    return getBaseLocation();
  }
}
