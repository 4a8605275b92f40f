/*
 * Composite locations that install into the player directory under the install destination.
 */
package com.zenvinor.installer.dto;

import java.io.Serializable;

public class BusinessPlayerResourceLocations extends CompositeResourceLocations implements Serializable {

  public String getPlayerInstallationLocation() {
    return getPlayerLocation();
  }

}
