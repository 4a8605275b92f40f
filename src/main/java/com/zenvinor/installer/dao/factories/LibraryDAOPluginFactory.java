/*
 * Builds the library data-access object by loading a fixed implementation class by name through
 * reflection. Callers see only the LibraryDAO interface.
 */
package com.zenvinor.installer.dao.factories;

import com.zenvinor.installer.dao.interfaces.LibraryDAO;

public class LibraryDAOPluginFactory {
  private static String LIBRARY_DAO_NAME = "com.zenvinor.installer.dao.FileLibraryDAO";

  public static LibraryDAO getLibraryDAO() {
  		LibraryDAO dao = null;
        String className = LIBRARY_DAO_NAME;
        // A missing, inaccessible or non-instantiable class is caught silently, so the method then
        // returns null.
        try {
			dao = (LibraryDAO) Class.forName(className).newInstance();
		} catch (IllegalAccessException e) {
		} catch (ClassNotFoundException e) {
		} catch (InstantiationException e) {
		}
        return dao;
  }
  
}
