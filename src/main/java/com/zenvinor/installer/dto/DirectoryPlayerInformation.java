/*
 * Player information for a player stored as a directory. It stores the given location and
 * otherwise behaves exactly like the zip variant.
 */
package com.zenvinor.installer.dto;

import java.io.Serializable;

public class DirectoryPlayerInformation extends ZipPlayerInformation implements Serializable {

  public DirectoryPlayerInformation(String fileLocation) {
    super(fileLocation);
  }
  
}
