/*
 * Writes LOM metadata XML for a course directory that holds an spcsf/<dirname>.xml descriptor. It
 * writes one course-level document, then one ScoLOMDocument per additional SCO. Output goes to the
 * configured output directory if one is set, otherwise into the course directory itself. The SCORM
 * 2004 4th edition flag must be set before processCourse is called, because it only affects
 * documents built afterwards.
 */
package com.zenvinor.metadata;

import com.zenvinor.io.course.SFCourseData;

import java.io.File;
import java.util.Date;
import java.util.Properties;

public class CCAMetaDataGenerator extends MetaDataGeneratorBase {
  /**
   * Defaults to false; it is passed to each course-level LOMDocument when processCourse runs.
   */
  private boolean is2004fourthEdition = false;

  public CCAMetaDataGenerator(String userDir, String contentDir, String siteUrl, String outputDir) {
    this(userDir, contentDir, siteUrl, outputDir, null);
  }

  public CCAMetaDataGenerator(String userDir, String contentDir, String siteUrl, String outputDir, Properties props) {
    super(userDir, contentDir, siteUrl, outputDir, props);
  }

  public void processCourse(File file) {
    String dir = file.getAbsolutePath();
    try {
      Date dStart = new Date();
      String dirName = file.getName();
      // Directories without a descriptor are skipped silently, with nothing logged.
      File xmlFile = new File(file, "spcsf" + File.separator + dirName + ".xml");
      if (!xmlFile.isFile())
        return;

      System.out.println("Processing course: " + dir);

      SFCourseData course = new SFCourseData(xmlFile);

      LOMDocument metaDoc = new LOMDocument(course, skipDictionary, is2004fourthEdition);
      // The flag is already applied by the constructor, which builds the whole tree in init.
      // Setting it again here only updates the stored field.
      metaDoc.setSCORM20044thedition(is2004fourthEdition);
      metaDoc.writeDocument(getOutputFile(dir, course.getCourseID()));

      // Uses indices 1 to scoCount()-1; index 0 gets no separate SCO document here. setSco changes
      // which SCO getScoID and ScoLOMDocument read.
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
   * Creates outputDir on each call when it is set. A course ID "C1" gives outputDir/C1.xml, or
   * <course dir>/C1.xml when outputDir is empty.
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

  public boolean isIs2004fourthEdition() {
    return is2004fourthEdition;
  }

  public void setIs2004fourthEdition(boolean is2004fourthEdition) {
    this.is2004fourthEdition = is2004fourthEdition;
  }
}
