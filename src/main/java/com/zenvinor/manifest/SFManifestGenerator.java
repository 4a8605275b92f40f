/*
 * Generates an IMS manifest for one course and returns the list of files it covers. The
 * constructors check the content location and merge properties. They publish USER_DIR, SITE_URL
 * and CONTENT_LOC (and optionally SCP_VERSION) as system properties, then point contentDir at the
 * Web/cbtlib folder under the content location. processCourse scans a directory for XML course
 * files and writes a manifest for the first one whose SFCourseData reports isSF. It returns null
 * if none qualifies or if anything throws.
 */
package com.zenvinor.manifest;

import com.zenvinor.io.course.SFCourseData;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class SFManifestGenerator extends ManifestGeneratorBase {

  public SFManifestGenerator(String userDir, String contentLoc, String siteUrl) {
    this(userDir, contentLoc, siteUrl, null);
  }

  public SFManifestGenerator(String userDir, String contentLoc,
      String siteUrl, Properties props) {
    checkContentLoc(contentLoc);    
    mergeProperties(props);

    // These are set before contentLoc is extended, so CONTENT_LOC holds the caller's path without
    // the Web/cbtlib suffix.
    System.setProperty("USER_DIR", userDir);
    System.setProperty("SITE_URL", siteUrl);
    System.setProperty("CONTENT_LOC", contentLoc);

    // Adds a separator if needed so the suffix joins cleanly, e.g. "content" becomes
    // "content/Web/cbtlib/" on a slash-separated system.
    if (!contentLoc.endsWith(File.separator)) {
      contentLoc += File.separator;
    }
    contentLoc += "Web" + File.separator + "cbtlib" + File.separator;

    contentDir = new File(contentLoc);
    checkContentDir();
  }

  public SFManifestGenerator(String userDir, String contentLoc,
      String siteUrl, Properties props, String scpVersion) {
    this(userDir, contentLoc, siteUrl, props);
    // Runs after the chained constructor has finished, so every other property is already in
    // place.
    System.setProperty("SCP_VERSION", scpVersion);
  }

  public List processCourse(File contentDir, String outputDir, String needResource) {
    try {
      Date dStart = new Date();
      System.out.println("Processing course: " + contentDir);
      // File.list returns null when the path is not a readable directory; the loop then throws,
      // and the catch below turns that into a null result.
      String[] xmlFiles = contentDir.list();

      for (int index = 0; index < xmlFiles.length; ++index) {
        if (xmlFiles[index].endsWith(".xml")) {
        	File xmlfile;
        	// With no underscore in needResource, each listed XML file is tried in turn. Otherwise
        	// every iteration opens the same file, whose name rebuilds to needResource plus
        	// ".xml", e.g. "abc_en" gives "abc_en.xml".
        	if(needResource == null || needResource.equals("") || needResource.indexOf("_")== -1){
        		xmlfile = new File(contentDir, xmlFiles[index]);
        	}else{
        		
        		xmlfile =	new File(contentDir,
        				needResource.substring(0, needResource.indexOf("_")) + "_" +
        				needResource.substring(needResource.indexOf("_") + 1, needResource.length())  + ".xml");
        	}
          SFCourseData course = new SFCourseData(xmlfile);
          if (course.isSF()) {
            String fileName = getManifestFilePath(outputDir, course);
            SFManifestDocument manDoc = new SFManifestDocument(course, fileName);
            File manDir = new File(fileName).getParentFile();
            manDir.mkdirs();
            manDoc.writeDocument(fileName);
            long elapsed = new Date().getTime() - dStart.getTime();
            System.out.println("Elapsed time for course: " + elapsed + " milliseconds");
            // Returns on the first SF course, so later XML files in the directory are never
            // examined.
            return manDoc.getManifestFiles();
          }
        }
      }
    } catch (Exception e) {
      System.out.println("Error processing course directory: " + outputDir);
      e.printStackTrace();
    }
    return null;
  }

  /**
   * outputDir is concatenated without adding a separator, so callers must pass it with a trailing
   * one. For type "e3" or "ssits" with lang dir "fr", the result is outputDir +
   * "metadata/fr/imsmanifest.xml"; otherwise it is outputDir + "imsmanifest.xml".
   */
  private String getManifestFilePath(String outputDir, SFCourseData course) {
    String retval = outputDir;
    if ((course.getType().equalsIgnoreCase("e3")
            || course.getType().equalsIgnoreCase("ssits"))
        && course.getLangDir() != null
        && !course.getLangDir().equalsIgnoreCase("")) {
      retval += "metadata" + File.separator + course.getLangDir()
          + File.separator;
    }
    retval += "imsmanifest.xml";
    return retval;
  }
}
