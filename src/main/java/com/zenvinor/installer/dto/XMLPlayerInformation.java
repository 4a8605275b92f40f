/*
 * Player information read from an XML source. Its module name is taken from the player name, and
 * it has no separate internationalized module name.
 */
package com.zenvinor.installer.dto;

import java.io.Serializable;

public class XMLPlayerInformation extends ZipPlayerInformation implements Serializable {
 
  public XMLPlayerInformation(String fileLocation) {
    super(fileLocation);
  }
  
  /**
   * Returns playerName, so setModuleName has no visible effect on this getter.
   */
  public String getModuleName(){
  	return playerName; 
  }
  
  /**
   * Always empty, and the setter below discards its argument.
   */
  public String getI18NModuleName(){
	  return ""; 
	 }
  
  public void setI18NModuleName(String i18NModuleName) {
	  
  }
  
  
}
