/*
 * Installs NETg courses of two kinds, NLS and KNet, chosen by the type string given to the
 * constructor. init derives the folder name, reassigned ID, title, target location and version
 * state in that order, because each later value is built from earlier ones. install runs the
 * shared Course.install, unzips each zip in a KNet target folder, then writes manifest.txt.
 * generateAiccFiles points an AICCFileGenerator at the course's spcsf XML and picks its output
 * folder from an installer property, an alternate player location or a default AICC_TPLMS folder.
 */
package com.zenvinor.installer.course;

import com.zenvinor.classic.FileUtilities;
import com.zenvinor.installer.actions.KNetPlayerAction;
import com.zenvinor.installer.actions.NLSPlayerAction;
import com.zenvinor.installer.util.AICCFileGenerator;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class NETgCourse extends Course {
   
   // System Line Seperator
   private final String LINE_SEPERATOR = System.getProperty("line.separator");
   /**
    * Both locations are relative to the installer target dir, e.g. Web/NG/Content/NLS_Content on a
    * system whose separator is "/".
    */
   public static final String NLS_COURSE_LOCATION = "Web" + File.separator + "NG" + File.separator + "Content" +
                    File.separator + "NLS_Content";
   public static final String KNET_COURSE_LOCATION = "Web" + File.separator + "NG" + File.separator + "Content" +
                    File.separator + "KNet_Content";


   /**
    * The type is compared case-insensitively with NETGNLS and NETGKNET; for any other value init
    * does not assign targetCourseLocation.
    */
   public NETgCourse(String type) {
      courseType = type;
   }

   public void init(String courseDir, String courseID) {
      super.init(courseDir, courseID);
      // The folder name is derived from the courseID as passed in, before the next line reassigns
      // courseID.
      this.courseDirName = getBaseNameFromNETgCourseID(courseDir, courseID);
      this.courseID = CourseInformation.reAssignNETgCourseID(courseDir, courseID, this.courseType);
      if (courseType.equalsIgnoreCase("NETGNLS")) {
         targetCourseLocation = InstallerUtilities.getTargetDir() + File.separator + NLS_COURSE_LOCATION;
      }
      else if (courseType.equalsIgnoreCase("NETGKNET")) {
         targetCourseLocation = InstallerUtilities.getTargetDir() + File.separator + KNET_COURSE_LOCATION;
      }
      // Title lookup uses the reassigned courseID.
      this.courseTitle = CourseInformation.getNETgCourseTitle(this.courseDir, this.courseID);
      // Needs courseDirName and targetCourseLocation, both set above.
      this.targetCourseDir = targetCourseLocation + File.separator + this.courseDirName;
      // Version state compares the target folder with the source, so targetCourseDir must already
      // be set.
      this.courseState = getSpcsfCourseVersionState(this.targetCourseDir, this.courseDir);
   }

   /**
    * Returns the course dir name for the specified NETg course id and path.
    * For a zip file the name is taken from the zip entries, otherwise from the last path element.
    * @return the course dir name, or null if the zip file cannot be opened
    */
   public String getBaseNameFromNETgCourseID(String courseDir, String courseID) {
      String baseName = null;
      // For a zip, every entry is read and baseName keeps the value from the last entry that
      // yields one, so the result is null if no entry does.
      if (CourseInformation.isCourseZipFile(courseDir)) {
         FileInputStream fis = null;
         try {
            // A missing zip file is logged and gives null.
            fis = new FileInputStream(courseDir);
         } catch (java.io.FileNotFoundException fnfe) {
            Logger.logError(fnfe);
            return null;
         }

         ZipInputStream zis = new ZipInputStream(fis);
         try {
            ZipEntry zipEntry;
            while((zipEntry = zis.getNextEntry()) != null) {
               String entryName = zipEntry.getName();
               // An entry starting with courseID gives courseID itself; any other gives the text
               // before its first separator, e.g. courseID "XYZ" and entry "ABC/x.htm" give "ABC",
               // while an entry with no separator leaves baseName unchanged.
               if (!entryName.startsWith(courseID)) {
                  // Tries the platform separator first, then "/", the separator zip entry names
                  // commonly use.
                  String nameDelimiter = File.separator;
                  if (entryName.indexOf(nameDelimiter) == -1) {
                     nameDelimiter = "/";
                  }
                  if (entryName.indexOf(nameDelimiter) != -1) {
                     baseName = entryName.substring(0,entryName.indexOf(nameDelimiter));
                  }
               }
               else {
                  baseName = courseID;
               }
            }
         } catch (java.io.IOException ioe) {
            // On a read error baseName keeps whatever the entries read so far produced.
            ioe.printStackTrace();
         }
         finally {
            // Both streams are closed and any error from closing is ignored.
            try {
               if (fis != null) {
                  fis.close();
               }
               if (zis != null) {
                  zis.close();
               }
            } catch (java.io.IOException e) {
               //no-op
            }
         }
      } else {
         // For a folder the name is the last path element, e.g. "/courses/abc" gives "abc"; with
         // no separator of either kind lastIndexOf is -1 and the whole string is returned.
         String delimiter = File.separator;

         if (courseDir.lastIndexOf(delimiter) == -1) {
            delimiter = "/";
         }
         baseName = courseDir.substring(courseDir.lastIndexOf(delimiter) + 1, courseDir.length());
      }

      return baseName;
   }

   /**
    * Copies the course zip file from the course dir to the target dir (NLS courses only).
    */
   protected void copyCourseZipFile() {
      // Only a zipped NLS course is copied, into the target folder as <courseID>.zip.
      if (CourseInformation.isCourseZipFile(courseDir) &&
          courseType.equalsIgnoreCase("NETGNLS")) {
         InstallerUtilities.copyFile(courseDir, targetCourseDir + File.separator + courseID + ".zip", true);
      }
   }

   /**
    * Performs actual installation, unzips the zip files of KNet courses and writes the manifest.
    * @param installType the type of installation
    * @return boolean true if installation succeeded, false otherwise
    */
   public boolean install(int installType) {
      boolean success = super.install(installType);
      if (success) {
         // KNet courses are unzipped only after the shared install succeeds.
         if (this.courseType.equalsIgnoreCase("NETGKNET")) {
            File courseDir = new File(targetCourseDir);
            File[] fileList = courseDir.listFiles();

            for (int i = 0; i < fileList.length; i++) {
               String fileName = fileList[i].getAbsolutePath();
               // The ".zip" match ignores case; each zip is unpacked into the same target folder.
               if (fileName.toLowerCase().endsWith(".zip")) {
                  unzipCourse(fileName, targetCourseDir, false);
               }
            }
         }
      } else {
         Logger.logError("Failed to install NETg course " + courseID);
      }

      // The manifest is written whether or not the install succeeded.
      createManifestFile();

      return success;
   }
   
   /**
    * Creates the manifest.txt file for the course.
    */
   private void createManifestFile() {
      // Stays empty unless one of the branches below appends to it, in which case manifest.txt is
      // written empty.
      StringBuffer manifest = new StringBuffer();

      if (this.courseType.equalsIgnoreCase(
          "NETGKNET")) {

         // KNet courses list their zip files and sizes in the manifest.
         FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
               return (new File(dir, name)).isFile();
            }
         };
         File dir = new File(targetCourseDir);
         if (dir.exists()) {
            String[] filesList = dir.list(filter);
            if (filesList != null) {
               for (int i = 0; i < filesList.length; i++) {
                  String fName = dir.getPath() + File.separator + filesList[i];
                  File file = new File(fName);
                  if (fName.toLowerCase().endsWith(".zip") && file.isFile()) {
                     // Strips the target folder plus separator, leaving the file name, giving
                     // lines like "part1.zip=20480" with the size in bytes.
                     manifest.append(fName.substring((targetCourseDir +
                         File.separator).length(), fName.length()));
                     manifest.append("=");
                     manifest.append(file.length());
                     manifest.append(LINE_SEPERATOR);
                  }
               }
            }
         }
      } else if (this.courseType.equalsIgnoreCase(
             "NETGNLS")) {
         // NLS manifests list every entry name of the source zip, one per line, sorted as strings;
         // if courseDir cannot be opened as a zip the error is printed and the manifest is empty.
         ZipFile zip = null;
         try {
            // Scan the zip file, building up the manifest with all the
            // entries and sort before dumping into the manifest.txt file.
            zip = new ZipFile(courseDir);

            Vector entries = new Vector();
            Enumeration backupEntries = zip.entries();
            while (backupEntries.hasMoreElements()) {
               ZipEntry ze = (ZipEntry) backupEntries.nextElement();
               entries.addElement(ze.getName() + LINE_SEPERATOR);
            }
            // Each element already ends with the line separator, so sorting compares just the
            // names up to their shared suffix.
            Collections.sort(entries);

            for (int i = 0; i < entries.size(); i++) {
               manifest.append(entries.get(i));
            }
         } catch (IOException e) {
            e.printStackTrace();
         } finally {
            try {
               if (zip != null) {
                  zip.close();
               }
            } catch (IOException e) {
               //no-op
            }
         }
      }
      // Overwrites manifest.txt in the target course folder.
      FileUtilities.writeFile(targetCourseDir + File.separator +
          "manifest.txt", manifest.toString());
   }

   /**
    * Gets course type
    * @return (String) - the course type (e.g. NETGNLS) of the course.
    */
   public String getCourseType() {
      return courseType;
   }

   /**
    * Returns the course directory unchanged.
    * @param courseDir the course directory
    * @return the course directory
    */
   public String forceCourseDirCase(String courseDir) {
      // NETg course folders keep their case as given.
      return courseDir;
   }

   /**
    * Returns the course ID unchanged.
    * @param courseID the course ID
    * @return the course ID
    */
   public String forceCourseIDCase(String courseID) {
      // NETg IDs keep their case as given.
      return courseID;
   }

   /**
    * Returns the relative ending URL path, which is empty for NETg courses.
    * @return empty string
    */
   protected String getRelativeEndingUrlPath() {
      return "";
   }

   /**
    * Generate scorm files
    */
   public void generateScormFiles() {

      Logger.logln("Generating SCORM files for Netg course " + courseID + " - " + courseTitle);
      // SCORM generation is done by the shared NETg routine in the base class.
      generateScormFilesForNetgCourse();

   }

   /**
    * Generate AICC files
    */
   public void generateAiccFiles() {

      Logger.logln("Generating AICC files for NETg course " + courseID + " - " + courseTitle);
      // The same base URL serves both branches.
      String baseURL = InstallerUtilities.renderUrl(InstallerUtilities.getTopLevelURLForContentServerLocation());
      String metafilesDir = "";
      if (this.courseType.equalsIgnoreCase("NETGKNET")) {

         // Default is to put metafiles in the "AICC_TPLMS" dir.
         String courseTypeInitials = KNET_COURSE_LOCATION;
         // Example: <target>/Web/NG/Content/KNet_Content/<courseDirName>/spcsf/<courseID>.xml.
         String spcsfFile = InstallerUtilities.getTargetDir() + File.separator + courseTypeInitials
             + File.separator + this.courseDirName + File.separator + "spcsf" +
             File.separator + getCourseID() + ".xml";
         // A non-empty ALTERNATE_AICC_OUTPUT_DIR overrides every other output location.
         String alternateDir = InstallerUtilities.getInstallerProperties().getProperty(
             "ALTERNATE_AICC_OUTPUT_DIR");

         // If an alternate output directory has been specified, then use it instead.
         if (alternateDir != null && alternateDir.length() > 0) {
            Logger.logln("Generating aicc files in alternate location: " + alternateDir);
            new com.zenvinor.installer.util.AICCFileGenerator(AICCFileGenerator.KNET, getCourseID(),
                getCourseID(), spcsfFile, alternateDir, baseURL);

         } else {

            // Determine the aicc output dir.
            String relativeDir = "";
            String scorm_aicc_dir = "";
            // For an alternate player install the output goes under the KNet player location; a
            // blank location logs a warning and no files are generated.
            if (InstallerUtilities.isAlternatePlayerInstall()) {
               relativeDir = KNetPlayerAction.getAlternatePlayerLocation();
               if (relativeDir == null || relativeDir.trim().length() == 0) {
                  Logger.logWarning(InstallerUtilities.getInstallerProperties().getProperty(
                     "MPVNoneKNetPlayerError"));
                 return;
               }
               // A location starting with the separator is taken as relative to the target dir,
               // e.g. "/players/knet" becomes "<target>/players/knet/metafiles".
               if (relativeDir.startsWith(File.separator)) {
                  relativeDir = InstallerUtilities.getTargetDir() + relativeDir;
               }
               scorm_aicc_dir = relativeDir + File.separator +
                   "metafiles";
            } else {
               // Default output is the AICC_TPLMS folder inside the installed course folder.
               scorm_aicc_dir = InstallerUtilities.getTargetDir() + File.separator + courseTypeInitials
                + File.separator + this.courseDirName +
                File.separator + "AICC_TPLMS";
            }

            Logger.logln("Generating aicc files in default location: " + scorm_aicc_dir);
            // The generator is created and not kept, so its constructor is the only call made on
            // it.
            new com.zenvinor.installer.util.AICCFileGenerator(AICCFileGenerator.KNET, getCourseID(),
                getCourseID(), spcsfFile, scorm_aicc_dir, baseURL);
         }
      } else if (this.courseType.equalsIgnoreCase("NETGNLS")) {

         // Default is to put metafiles in the "AICC_TPLMS" dir.
         String courseTypeInitials = NLS_COURSE_LOCATION;
         // Mirrors the KNet branch with the NLS location, NLSPlayerAction and
         // AICCFileGenerator.NLS; a course of any other type gets no AICC files.
         String spcsfFile = InstallerUtilities.getTargetDir() + File.separator + courseTypeInitials
             + File.separator + this.courseDirName + File.separator + "spcsf" +
             File.separator + getCourseID() + ".xml";
         String alternateDir = InstallerUtilities.getInstallerProperties().getProperty(
             "ALTERNATE_AICC_OUTPUT_DIR");

         // If an alternate output directory has been specified, then use it instead.
         if (alternateDir != null && alternateDir.length() > 0) {
            Logger.logln("Generating aicc files in alternate location: " + alternateDir);
            new com.zenvinor.installer.util.AICCFileGenerator(AICCFileGenerator.NLS, getCourseID(),
                getCourseID(), spcsfFile, alternateDir, baseURL);

         } else {

            // Determine the aicc output dir.
            String relativeDir = "";
            String scorm_aicc_dir = "";
            if (InstallerUtilities.isAlternatePlayerInstall()) {
               // A blank NLS player location logs the NLS warning and stops before any files are
               // generated.
               relativeDir = NLSPlayerAction.getAlternatePlayerLocation();
               if (relativeDir == null || relativeDir.trim().length() == 0) {
                  Logger.logWarning(InstallerUtilities.getInstallerProperties().getProperty(
                     "MPVNoneNLSPlayerError"));
                 return;
               }
               if (relativeDir.startsWith(File.separator)) {
                  relativeDir = InstallerUtilities.getTargetDir() + relativeDir;
               }
               scorm_aicc_dir = relativeDir + File.separator +
                   "metafiles";
            } else {
               scorm_aicc_dir = InstallerUtilities.getTargetDir() + File.separator + courseTypeInitials
                + File.separator + this.courseDirName +
                File.separator + "AICC_TPLMS";
            }

            Logger.logln("Generating aicc files in default location: " + scorm_aicc_dir);
            new com.zenvinor.installer.util.AICCFileGenerator(AICCFileGenerator.NLS, getCourseID(),
                getCourseID(), spcsfFile, scorm_aicc_dir, baseURL);
         }
      }
   }

}
