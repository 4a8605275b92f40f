/*
 * Player information that also records the file or directory it was read from.
 */
package com.zenvinor.installer.dto;

public interface FileBasedPlayerInformation extends PlayerInformation {

  public void setFileLocation(String location);

  public String getFileLocation();

}
