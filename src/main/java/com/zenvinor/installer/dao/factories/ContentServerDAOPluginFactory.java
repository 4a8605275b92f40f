/*
 * Builds the content-server data-access object by loading a fixed implementation class by name
 * through reflection and instantiating it with its no-argument constructor. Callers depend only on
 * the ContentServerDAO interface.
 */
package com.zenvinor.installer.dao.factories;

import com.zenvinor.installer.dao.interfaces.ContentServerDAO;

public class ContentServerDAOPluginFactory {
  private static String CONTENT_SERVER_DAO_NAME = "com.zenvinor.installer.dao.StandardContentServerDAO";

  public static ContentServerDAO getContentServerDAO() {
  		ContentServerDAO dao = null;
        String className = CONTENT_SERVER_DAO_NAME;
        // If the class is missing, inaccessible or cannot be instantiated, the empty catch blocks
        // leave dao null, so the caller receives null.
        try {
			dao = (ContentServerDAO) Class.forName(className).newInstance();
		} catch (IllegalAccessException e) {
		} catch (ClassNotFoundException e) {
		} catch (InstantiationException e) {
		}
        return dao;
  }
  
}
