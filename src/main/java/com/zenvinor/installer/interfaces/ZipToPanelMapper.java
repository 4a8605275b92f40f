/*
 * Contract mapping zip names to panel names, set one pair at a time or from a whole map.
 */
package com.zenvinor.installer.interfaces;

import java.util.Map;

public interface ZipToPanelMapper {
  public void addMultiplePairs(Map map);
  public void addZipToPanelPair(String zipname,String panelname);
  public String getPanelNameByZip(String zipname);
}
