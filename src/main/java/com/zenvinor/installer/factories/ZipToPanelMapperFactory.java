/*
 * Fills the context's zip-to-panel mapper bean with the content server's mapping properties and
 * returns that bean.
 */
package com.zenvinor.installer.factories;

import com.zenvinor.installer.dao.factories.ContentServerDAOPluginFactory;
import com.zenvinor.installer.helpers.ZipToPanelPropertiesMapper;
import com.zenvinor.installer.interfaces.ApplicationContextInterface;
import com.zenvinor.installer.interfaces.ZipToPanelMapper;
import com.zenvinor.installer.util.InstallerProperties;

public class ZipToPanelMapperFactory {

  public static ZipToPanelMapper createLocationsHelper(ApplicationContextInterface context) {
    InstallerProperties props =
        ContentServerDAOPluginFactory.getContentServerDAO().getZipToPanelPropertiesMap();
    // createBean only instantiates when nothing is registered under MAPPER, so a second call
    // reuses the existing mapper and adds the server pairs to it again.
    context.createBean(ZipToPanelPropertiesMapper.MAPPER, "com.zenvinor.installer.helpers.ZipToPanelPropertiesMapper");

    ZipToPanelPropertiesMapper mapper =
        (ZipToPanelPropertiesMapper) context.getBean(ZipToPanelPropertiesMapper.MAPPER);
    mapper.addMultiplePairs(props.toMap());
    return mapper;
  }
  
}
