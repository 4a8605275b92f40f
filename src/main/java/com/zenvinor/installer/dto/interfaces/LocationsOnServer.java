/*
 * Declares the getter and setter contract for where a player's resources sit on the content
 * server, such as zip, version file, template, client, temp and alternate locations.
 * LocationsFactory returns an implementation of it chosen by content name, and ActionHelper
 * carries one per action. Nearly every property is a get and set pair, but
 * getTemplatesLocationOnly, getPlayerInstallationLocation and getRelativePlayerLocation have no
 * setter here, so callers can only read them.
 */
package com.zenvinor.installer.dto.interfaces;

public interface LocationsOnServer {
  String getPlayerScmSupportDir();

  void setPlayerScmSupportDir(String playerScmSupportDir);

  String getPlayerZipLocation();

  void setPlayerZipLocation(String aPlayerZipLocation);

  String getPlayerVersionFilename();

  void setPlayerVersionFilename(String aPlayerVersionFilename);

  String getBaseLocation();

  void setBaseLocation(String location);

  String getInstallDestination();

  void setInstallDestination(String location);

  String getLegacyPlayerLocation();

  void setLegacyPlayerLocation(String legacyPlayerLocation);

  String getPlayerLocation();

  void setPlayerLocation(String playerLocation);
  
  String getTemplatesLocation();
  
  /**
   * Read-only beside getTemplatesLocation; setTemplatesLocation is the only templates setter in
   * this interface.
   */
  String getTemplatesLocationOnly();

  void setTemplatesLocation(String aTemplatesLocation);

  String getBusinessPlayerLocation();

  void setBusinessPlayerLocation(String aPlayerLocation);

  String getClientLocation();

  void setClientLocation(String aClientLocation);

  String getPlayerClientLocation();

  void setPlayerClientLocation(String aPlayerClientLocation);

  String getPlayerDirectory();

  void setPlayerDirectory(String aPlayerDirectory);
  
  String getBusinessTemplateLocation();
  
  String getLegacyITTemplateLocation();

  void setBusinessTemplateLocation(String templatesLocation);
 
  void setNLSTemplateLocation(String templatesLocation);
  
  void setKNETTemplateLocation(String templatesLocation);
  
  public String getNLSTemplateLocation();
  
  public String getKNETTemplateLocation();
  
  /**
   * The NLS and KNET alternate locations are separate properties from the NLS and KNET template
   * locations, each with its own setter and getter.
   */
  public void setKNETAlternateLocation(String alternateLocation);

  public void setNLSAlternateLocation(String alternateLocation);
  
  public String getNLSAlternateLocation();

  public String getKNETAlternateLocation();

  void setLegacyITTemplateLocation(String templatesLocation);
  
  /**
   * Neither this nor getRelativePlayerLocation has a setter, so the implementing class alone
   * supplies the value.
   */
  public String getPlayerInstallationLocation();
  
  public String getRelativePlayerLocation();
  
  public String getItCourses();
  
  public void setItCourses(String itCourses);

  public String getPlayerTempLocation();
  
  public void setPlayerTempLocation(String playerTempLocation);
  
  public String getRiaPlayerLocation();

  public void setRiaPlayerLocation(String riaLocation);
}
