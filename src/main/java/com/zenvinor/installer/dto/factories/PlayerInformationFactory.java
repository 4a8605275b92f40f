/*
 * Builds PlayerInformation objects: file-based players get an XML, directory or zip implementation
 * chosen from the player name, and both public methods fill the same four fields through one
 * shared populate step.
 */
package com.zenvinor.installer.dto.factories;

import com.zenvinor.installer.dto.DirectoryPlayerInformation;
import com.zenvinor.installer.dto.PlayerInformation;
import com.zenvinor.installer.dto.XMLPlayerInformation;
import com.zenvinor.installer.dto.ZipPlayerInformation;

public class PlayerInformationFactory {


  public static PlayerInformation createFileBasedPlayer(String pnName, String version,
      String mName, String i18n, String filePath) {
    // XMLPlayerInformation and DirectoryPlayerInformation must extend ZipPlayerInformation for the
    // assignments below to compile.
    ZipPlayerInformation playerInfo;

    // This is a substring search, not a suffix test, so "a.xml.zip" selects XML; ".xml" is checked
    // before ".dir", so a name containing both gets the XML type.
    if (pnName.indexOf(".xml") != -1){
      // we're dealing with xml
      playerInfo = new XMLPlayerInformation(filePath);
    } else if(pnName.indexOf(".dir") != -1) {
      playerInfo = new DirectoryPlayerInformation(filePath);
    } else {
      playerInfo = new ZipPlayerInformation(filePath);
    }

    populatePlayerInformation(playerInfo, pnName, version, mName, i18n);
    return playerInfo;

  }

  public static PlayerInformation createStandardPlayerInformation(String playerName) {
    // A standard player has an empty file path and null version, module and i18n names; only the
    // player name is set.
    ZipPlayerInformation playerInfo = new ZipPlayerInformation("");
    populatePlayerInformation(playerInfo, playerName, null, null, null);
    return playerInfo;
  }

  private static void populatePlayerInformation(PlayerInformation playerInfo,
      String pName, String version, String moduleName, String i18nModule) {
    playerInfo.setPlayerName(pName);

    playerInfo.setPlayerVersion(version);

    playerInfo.setModuleName(moduleName);

    playerInfo.setI18NModuleName(i18nModule);
  }
}
