/*
 * Composite locations variant that places templates directly under the install destination.
 */
package com.zenvinor.installer.dto;

import java.io.File;
import java.io.Serializable;

public class SCMResourceLocations extends CompositeResourceLocations implements Serializable {


  public String getPlayerInstallationLocation() {
    return getPlayerLocation();
  }

  /**
   * Destination "/opt/app" and templates "tpl" give "/opt/app/tpl", skipping the business player
   * segment used by the base class.
   */
  public String getTemplatesLocation() {
    return getInstallDestination() + File.separator + templatesLocation;
  }
}
