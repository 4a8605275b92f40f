/*
 * Writes LOM metadata XML for a course directory containing a spcsf descriptor whose name ends in
 * "_ng". It writes one course-level LOMDocument, then one ScoLOMDocument per additional SCO. Files
 * go to the configured output directory or into the course directory. Directories without the
 * descriptor are skipped silently.
 */
package com.zenvinor.metadata;

import com.zenvinor.io.course.SFCourseData;

import java.io.File;
import java.util.Date;
import java.util.Properties;

public class NetgMetaDataGenerator extends MetaDataGeneratorBase {
  public NetgMetaDataGenerator(String userDir, String contentDir, String siteUrl, String outputDir) {
    this(userDir, contentDir, siteUrl, outputDir, null);
  }

  public NetgMetaDataGenerator(String userDir, String contentDir, String siteUrl, String outputDir, Properties props) {
    super(userDir, contentDir, siteUrl, outputDir, props);
  }

  public void processCourse(File file) {
    String dir = file.getAbsolutePath();
    try {
      Date dStart = new Date();
      String dirName = file.getName();
      File xmlFile;
      // Adds "_ng" only when the directory name lacks it, so "abc" and "abc_ng" both resolve to
      // spcsf/abc_ng.xml.
      if (dirName.indexOf("_ng") < 0){
    	  xmlFile = new File(file, "spcsf" + File.separator + dirName + "_ng" + ".xml");
    	}else {
    		xmlFile = new File(file, "spcsf" + File.separator + dirName + ".xml");
    	}
      if (!xmlFile.isFile())
        return;

      System.out.println("Processing course: " + dir);

      SFCourseData course = new SFCourseData(xmlFile);

      // Uses the constructor without the 4th edition flag, so 2004 output never gets the xsi
      // schema attributes.
      LOMDocument metaDoc = new LOMDocument(course, skipDictionary);
      metaDoc.writeDocument(getOutputFile(dir, course.getCourseID()));

      // SCO index 0 gets no separate document. setSco switches which SCO getScoID and
      // ScoLOMDocument read.
      for (int i = 1; i < course.scoCount(); ++i) {
        course.setSco(i);
        metaDoc = new ScoLOMDocument(course, skipDictionary);
        metaDoc.writeDocument(getOutputFile(dir, course.getScoID()));
      }

      long elapsed = new Date().getTime() - dStart.getTime();
      System.out.println("Elapsed time for course: " + elapsed + " milliseconds");
    } catch (Exception e) {
      System.out.println("Error processing course directory: " + dir);
      e.printStackTrace();
    }
  }

  /**
   * A course ID "C1" gives outputDir/C1.xml, with outputDir created on demand, or <course
   * dir>/C1.xml when no output directory is set.
   */
  private String getOutputFile(String dir, String courseID) {
    String dirName = null;
    if (!outputDir.equals("")) {
      File metaDir = new File(outputDir);
      metaDir.mkdirs();
      dirName = outputDir;
    } else {
      dirName = dir;
    }
    return dirName + File.separator + courseID + ".xml";
  }
}
