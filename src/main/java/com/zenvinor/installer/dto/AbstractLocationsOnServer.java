/*
 * Serializable base for objects that hold the server locations of one installable resource.
 * Setters store relative path fragments as given. Many getters join the install destination,
 * File.separator and a fragment; others return the stored value unchanged. Set the install
 * destination before calling the composing getters, because string concatenation turns an unset
 * value into the text "null". Each subclass picks its installation root by implementing
 * getPlayerInstallationLocation.
 */
package com.zenvinor.installer.dto;

import com.zenvinor.installer.dto.interfaces.LocationsOnServer;

import java.io.File;
import java.io.Serializable;

public abstract class AbstractLocationsOnServer implements LocationsOnServer, Serializable {

  /**
   * The fields are package-private, so subclasses in this package read the raw fragments directly
   * and skip the prefixing done by the getters.
   */
  String legacyPlayerLocation;

  String templatesLocation;

  String installDestination;

  String playerLocation;

  String businessPlayerLocation;
  
  String riaPlayerLocation;

  /**
   * Written by setBaseLocation, because no setter carries this field's name.
   */
  String webLocation;

  String playerVersionFilename;

  String playerZipLocation;

  String clientLocation;

  String playerClientLocation;
  
  String playerScmSupportDir;
  
  String playerDirectory;

  String playerInstallLocation;

  String businessTemplateLocation;

  String legacyITTemplateLocation;
  
  String itCourses;
  
  String nlsTemplateLocation;
  
  String knetTemplateLocation;
  
  String nlsAlternateLocation;
  
  String knetAlternateLocation;
  
  String playerTempLocation;

  public String getPlayerScmSupportDir() {
		return playerScmSupportDir;
	}

	public void setPlayerScmSupportDir(String playerScmSupportDir) {
		this.playerScmSupportDir = playerScmSupportDir;
	}

	public String getPlayerZipLocation() {
    return playerZipLocation;
  }

  public void setPlayerZipLocation(String nPlayerZipLocation) {
    this.playerZipLocation = nPlayerZipLocation;
  }

  public String getPlayerVersionFilename() {
    return playerVersionFilename;
  }

  public void setPlayerVersionFilename(String nPlayerVersionFilename) {
    this.playerVersionFilename = nPlayerVersionFilename;
  }

  /**
   * Example on Unix: destination "/opt/app" and web fragment "web" give "/opt/app/web". If the
   * fragment was never set, the result is "/opt/app/null".
   */
  public String getBaseLocation() {
    return getInstallDestination() + File.separator + webLocation;
  }
  
  

  public void setBaseLocation(String nWebLocation) {
    this.webLocation = nWebLocation;
  }

  public String getInstallDestination() {
    return installDestination;
  }

  public void setInstallDestination(String nInstallDestination) {
    this.installDestination = nInstallDestination;
  }

  /**
   * Unlike the plain player-directory getters, this one prefixes the install destination.
   */
  public String getLegacyPlayerLocation() {
    return getInstallDestination() + File.separator + legacyPlayerLocation;
  }

  public void setLegacyPlayerLocation(String nPlayerLocation) {
    this.legacyPlayerLocation = nPlayerLocation;
  }
  
  /**
   * Returns the stored fragment. getPlayerLocation below returns the same fragment joined to the
   * install destination.
   */
  public String getRelativePlayerLocation(){
  	return playerLocation;
  }

  public String getPlayerLocation() {
    return getInstallDestination() + File.separator + playerLocation;
  }

  public void setPlayerLocation(String nPlayerLocation) {
    this.playerLocation = nPlayerLocation;
  }

  /**
   * Builds the path in two levels: destination, then the business player fragment, then the
   * templates fragment. Destination "/opt/app", business "biz" and templates "tpl" give
   * "/opt/app/biz/tpl". The Classic, E3 and SCM subclasses override this to drop the business
   * segment.
   */
  public String getTemplatesLocation() {
    return getBusinessPlayerLocation() + File.separator + templatesLocation;
  }
  
  /**
   * Returns the templates fragment without any prefix, for callers that build paths themselves.
   */
  public String getTemplatesLocationOnly() {
	    return templatesLocation;
	  }

  public void setTemplatesLocation(String nTemplatesLocation) {
    this.templatesLocation = nTemplatesLocation;
  }

  public String getBusinessPlayerLocation() {
    return getInstallDestination() + File.separator + businessPlayerLocation;
  }

  public void setBusinessPlayerLocation(String nBusinessPlayerLocation) {
    this.businessPlayerLocation = nBusinessPlayerLocation;
  }

  /**
   * Returned exactly as stored, with no install-destination prefix.
   */
  public String getClientLocation() {
    return clientLocation;
  }

  public void setClientLocation(String nClientLocation) {
    this.clientLocation = nClientLocation;
  }

  public String getPlayerClientLocation() {
    return playerClientLocation;
  }

  public void setPlayerClientLocation(String nPlayerClientLocation) {
    this.playerClientLocation = nPlayerClientLocation;
  }

  public String getPlayerDirectory() {
    return playerDirectory;
  }

  public void setPlayerDirectory(String nPlayerDirectory) {
    this.playerDirectory = nPlayerDirectory;
  }

  /**
   * The template and alternate locations below are stored and returned unchanged, never prefixed.
   */
  public String getBusinessTemplateLocation() {
    return businessTemplateLocation;
  }

  public String getNLSTemplateLocation() {
	return nlsTemplateLocation;
  }

  public String getKNETTemplateLocation() {
	return knetTemplateLocation;
  }
  
  public String getNLSAlternateLocation() {
	return nlsAlternateLocation;
  }

  public String getKNETAlternateLocation() {
	return knetAlternateLocation;
  }
  
  public void setNLSTemplateLocation(String nlsTemplateLocation) {
	    this.nlsTemplateLocation  = nlsTemplateLocation;
  }

  public void setKNETTemplateLocation(String knetTemplateLocation ) {
	    this.knetTemplateLocation  = knetTemplateLocation ;
  }
  
  public void setNLSAlternateLocation(String nlsAlternateLocation) {
	    this.nlsAlternateLocation  = nlsAlternateLocation;
}

public void setKNETAlternateLocation(String knetAlternateLocation ) {
	    this.knetAlternateLocation  = knetAlternateLocation ;
}

  public void setLegacyITTemplateLocation(String legacyITTemplateLocation) {
    this.legacyITTemplateLocation  = legacyITTemplateLocation;
  }

  public String getLegacyITTemplateLocation() {
    return legacyITTemplateLocation;
  }

  public void setBusinessTemplateLocation(String businessTemplateLocation) {
    this.businessTemplateLocation = businessTemplateLocation;
  }

  /**
   * Each subclass chooses the installation root here. The standard subclass uses the base
   * location; the others shown use the player location.
   */
  public abstract String getPlayerInstallationLocation();

  public String getItCourses() {
	return itCourses;
  }

  public void setItCourses(String itCourses) {
	this.itCourses = itCourses;
  }

  public String getPlayerTempLocation() {
	return playerTempLocation;
  }

  public void setPlayerTempLocation(String playerTempLocation) {
	this.playerTempLocation = playerTempLocation;
  }

  /**
   * Composed like the other prefixed getters. An unset fragment yields a path ending in "null".
   */
  public String getRiaPlayerLocation() {
	    return getInstallDestination() + File.separator + riaPlayerLocation;
  }

  @Override
  public void setRiaPlayerLocation(String riaPlayerLocation) {
		this.riaPlayerLocation = riaPlayerLocation;
  }

}
