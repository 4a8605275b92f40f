/*
 * Business-player locations variant with no behaviour of its own.
 */
package com.zenvinor.installer.dto;

public class SCPResourceLocations extends BusinessPlayerResourceLocations {

  public SCPResourceLocations() {
    super();
  }

}
