/*
 * Registers the relative-locations helper bean in the context if absent, then loads it with the
 * relative locations read from the content server DAO.
 */
package com.zenvinor.installer.helpers;

import com.zenvinor.installer.dao.factories.ContentServerDAOPluginFactory;
import com.zenvinor.installer.interfaces.ApplicationContextInterface;
import com.zenvinor.installer.util.InstallerProperties;

public class LocationsHelperFactory {

  public static LocationsHelper createLocationsHelper(ApplicationContextInterface context) {    
    InstallerProperties props =
        ContentServerDAOPluginFactory.getContentServerDAO().getRelativeLocations();
    context.createBean(LocationsHelper.RELATIVE_LOCATIONS, "com.zenvinor.installer.helpers.LocationsHelper");
    LocationsHelper helper = (LocationsHelper)context.getBean(LocationsHelper.RELATIVE_LOCATIONS);
    // This replaces the helper's whole property set, so a repeated call leaves the shared bean
    // holding only the latest server values.
    helper.setRelativeLocations(props);
    return helper;
  }
  
}
