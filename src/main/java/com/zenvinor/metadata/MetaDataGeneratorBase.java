/*
 * Shared setup for the metadata generators. The constructor publishes USER_DIR and SITE_URL, stops
 * the process on an empty content directory, and loads settings into the JVM's system properties.
 * The settings come either from MetaDataGenerator.properties in the working directory or from the
 * caller's Properties. The skip dictionary stream set here is handed to every LOMDocument a
 * subclass builds.
 */
package com.zenvinor.metadata;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public abstract class MetaDataGeneratorBase {

  protected Properties metaDataProps;
  protected String docType = "LOM";
  protected String outputDir = "";
  protected InputStream skipDictionary = null;

  public MetaDataGeneratorBase(String userDir, String contentDir, String siteUrl, String outputDir, Properties props) {

    System.setProperty("USER_DIR", userDir);
    // Exits the JVM with status 1 instead of throwing, so callers cannot recover from a missing
    // content directory.
    if (contentDir == null || contentDir.equals("")) {
      System.out.println("Invalid content directory");
      System.exit(1);
    }

    // Load the properties
    metaDataProps = System.getProperties();
    if (props == null) {
      try {
        // A missing or unreadable file is only logged; the generator continues with whatever
        // system properties already exist.
        try (FileInputStream in = new FileInputStream("MetaDataGenerator.properties")) {
          metaDataProps.load(in);
        }
      } catch (Exception e) {
        e.printStackTrace();
        System.out.println("Error loading MetaDataGenerator properties");
      }
    } else {
      for (Enumeration keys = props.keys(); keys.hasMoreElements();) {
        String key = (String) keys.nextElement();
        metaDataProps.setProperty(key, props.getProperty(key));
      }
    }
    // An empty argument keeps the default "", which subclasses read as "write next to the course".
    if (!outputDir.equals(""))
      this.outputDir = outputDir;
    System.setProperty("SITE_URL", siteUrl);
  }

  public void setSkipDictionary(InputStream skipDictionary) {
    this.skipDictionary = skipDictionary;
  }
}
