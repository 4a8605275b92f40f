/*
 * Lazily builds one shared ApplicationContext and, on the first call only, fills it with the
 * relative-locations helper, the constants and the zip-to-panel mapper beans.
 */
package com.zenvinor.installer.helpers;

import com.zenvinor.installer.constants.ConstantsFactory;
import com.zenvinor.installer.factories.ZipToPanelMapperFactory;
import com.zenvinor.installer.interfaces.ApplicationContextInterface;

public class ApplicationContextFactory {

  static ApplicationContextInterface applicationContext;
  
  public static ApplicationContextInterface createApplicationContext() {
    if (applicationContext == null) {
      // The field is set before initializeContext because the three factories receive it; if
      // initialization throws, the field stays set and later calls return the partly filled
      // context.
      applicationContext = new ApplicationContext();
      initializeContext();
    }
    return applicationContext;
  }
  
  private static void initializeContext(){
    LocationsHelperFactory.createLocationsHelper(applicationContext);
    ConstantsFactory.createConstants(applicationContext);
    ZipToPanelMapperFactory.createLocationsHelper(applicationContext);
    
  }
}
