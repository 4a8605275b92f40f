/*
 * Standard locations whose templates sit directly under the install destination, skipping the
 * business player directory.
 */
package com.zenvinor.installer.dto;

import java.io.File;

public class E3PlayerResourceLocations extends StandardResourceLocations {
  
  public String getTemplatesLocation() {
    return getInstallDestination() + File.separator + templatesLocation;
  }

}
