package com.zenvinor.installer.dto.factories;

import com.zenvinor.installer.dto.CompositeResourceLocations;
import com.zenvinor.installer.dto.StandardResourceLocations;
import com.zenvinor.installer.dto.interfaces.LocationsOnServer;
import com.zenvinor.installer.util.Logger;

/**
 * Creates the LocationsOnServer object that describes where a player's
 * resources are placed on the content server. A locations class named after
 * the content is tried first by reflection; if there is none, a composite or
 * a standard locations object is used instead.
 */
public class LocationsFactory {
  // Base package to look for resource locations classes in
  private static String basePackage = "com.zenvinor.installer.dto";

  // Suffix used to look for resource locations classes
  private static String locationsSuffix = "ResourceLocations";

  /**
   * Creates a LocationsOnServer object for the given content name.
   *
   * @param contentName
   *          the name of the content to create the object for
   * @param context
   *          string containing information about the context of this
   *          content's placement on the server; primarily, its location
   * @pre contentName is not null
   * @return the LocationsOnServer object for this content
   */
  public static LocationsOnServer createLocations(String contentName, String context) {
    // First attempt to reflect the class name
    LocationsOnServer resourceLocations = tryReflection(contentName);
    // Reflection found nothing. A context holding neither a forward nor a back slash is taken as a
    // composite name rather than a path; a null context, or one containing a path separator, gets
    // the standard locations.
    if (null == resourceLocations) {
      // Create the "normal" locations
      if (context != null && context.indexOf("/") == -1 && context.indexOf("\\") == -1) {
        // This is a composite player/resource of some sort
        resourceLocations = new CompositeResourceLocations();
      } else {
        // create a default StandardResourceLocations
        resourceLocations = new StandardResourceLocations();
      }
    }

    return resourceLocations;
  }

  /**
   * Creates an instance of the class named after the name passed in.
   * For example, if the name is "s1spi-it", then this method will attempt to
   * create the class "S1spi-itResourceLocations" in the base package.
   *
   * @param classNamePrefix the name of the class to create an instance of
   * @pre classNamePrefix is not empty
   * @return the object created or null if none can be created
   */
  private static LocationsOnServer tryReflection(String classNamePrefix) {
    // Only the first character is upper-cased, so "abc" looks up
    // com.zenvinor.installer.dto.AbcResourceLocations. An empty name throws
    // StringIndexOutOfBoundsException here, before any lookup.
    String firstLetter = "" + classNamePrefix.charAt(0);
    classNamePrefix = firstLetter.toUpperCase() + classNamePrefix.substring(1);
    LocationsOnServer resourceLocations = null;
    try {
      // A missing class, or one that cannot be instantiated, is an expected outcome and yields
      // null so the caller falls back. A class that does not implement LocationsOnServer is
      // instantiated, then logged, and null is still returned.
      resourceLocations = (LocationsOnServer) Class.forName(
          basePackage + "." + classNamePrefix + locationsSuffix).newInstance();
    } catch (ClassNotFoundException | InstantiationException
        | IllegalAccessException | NoClassDefFoundError ex) {
      // Nothing to do with this: it's not error
    } catch (ClassCastException ex) {
      // If this happens, then clients should be concerned. This is the
      // equivalent of "name+LocationSuffix" not implementing
      // LocationsOnServer.
      Logger
          .logError("Attempting to generate locations for " + classNamePrefix + "results "
              + "in incompatibile class." + ex.getMessage());
    }
    return resourceLocations;
  }

}
