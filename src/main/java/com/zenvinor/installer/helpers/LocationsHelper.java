/*
 * Wraps a property set mapping location keys to relative locations; RELATIVE_LOCATIONS is the bean
 * name it is registered under.
 */
package com.zenvinor.installer.helpers;

import com.zenvinor.installer.util.InstallerProperties;

public class LocationsHelper {
  public static final String RELATIVE_LOCATIONS = "relative_locations";

  InstallerProperties locations;

  public void setRelativeLocations(InstallerProperties locations) {
    this.locations = locations;
  }
  
  /**
   * setRelativeLocations must be called first; until then the field is null and this throws
   * NullPointerException.
   */
  public String getRelativeLocation(String locationKey) {
    return locations.getProperty(locationKey);
  }
}
