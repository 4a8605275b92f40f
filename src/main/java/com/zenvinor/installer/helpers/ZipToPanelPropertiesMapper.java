/*
 * Maps zip names to panel names in a property set that starts empty and is filled by
 * ZipToPanelMapperFactory.
 */
package com.zenvinor.installer.helpers;

import com.zenvinor.installer.interfaces.ZipToPanelMapper;
import com.zenvinor.installer.util.InstallerProperties;

import java.util.Map;

public class ZipToPanelPropertiesMapper implements ZipToPanelMapper {
  
  public static final String MAPPER = "ZipToPanelPropertiesMapperBeanName";

  InstallerProperties zipToPanel = new InstallerProperties();

  public void addMultiplePairs(Map mapToAdd) {
    zipToPanel.addProperties(mapToAdd);
  }

  public void addZipToPanelPair(String zipName, String panelName) {
    zipToPanel.addProperty(zipName, panelName);
  }

  public String getPanelNameByZip(String zipName) {
    String panelName = zipToPanel.getProperty(zipName);
    // A zip with no entry maps to itself: with no pair for "core.zip", the lookup gives null and
    // "core.zip" is returned.
    if (panelName == null) { 
      panelName = zipName;
    }
    return panelName;
  }

}
