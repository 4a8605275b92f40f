/*
 * Writes a LOM metadata XML file for a course whose data is read directly from the given directory
 * through CourseData. The file is named <courseID>.xml and goes into the configured output
 * directory (created if missing) or into the course directory. Any failure is logged and does not
 * stop the caller.
 */
package com.zenvinor.metadata;

import com.zenvinor.io.course.CourseData;

import java.io.File;
import java.util.Date;
import java.util.Properties;

public class MetaDataGenerator extends MetaDataGeneratorBase {
  public MetaDataGenerator(String userDir, String contentDir, String siteUrl, String outputDir) {
    this(userDir, contentDir, siteUrl, outputDir, null);
  }

  public MetaDataGenerator(String userDir, String contentDir, String siteUrl, String outputDir, Properties props) {
    super(userDir, contentDir, siteUrl, outputDir, props);
  }

  public void processCourse(File file) {
    System.out.println("Processing course: " + file);
    try {
      Date dStart = new Date();
      CourseData course = new CourseData(file);
      // Uses the two-argument constructor, so the 4th edition schema attributes are never added.
      LOMDocument metaDoc = new LOMDocument(course, skipDictionary);
      String fileName = null;
      // outputDir is "" when the base constructor received an empty output directory, which
      // selects the course directory.
      if (!outputDir.equals("")) {
        File manifestDir = new File(outputDir);
        manifestDir.mkdirs();
        fileName = outputDir + File.separator + course.getCourseID() + ".xml";
      } else {
        fileName = file.getAbsolutePath() + File.separator + course.getCourseID() + ".xml";
      }
      metaDoc.writeDocument(fileName);
      long elapsed = new Date().getTime() - dStart.getTime();
      System.out.println("Elapsed time for course: " + elapsed + " milliseconds");
    } catch (Exception e) {
      System.out.println("Error processing course directory: " + file);
      e.printStackTrace();
    }
  }
}
