package com.zenvinor.installer.course;

import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.io.File;
import java.util.Locale;

/**
 * The SkillSimCourse class models a skill simulation course.
 */

public class SkillSimCourse extends Course {

   // Location of skill sim content relative to the target directory.
   public static final String SKILL_SIM_COURSE_LOCATION = CONTENT_PLAYER_COURSE_LOCATION;

   // The skill sim course type
   public static final String SIM_COURSE_TYPE = "SIM";

   /**
    *  Constructor
    */
   public SkillSimCourse() {

   }

   /**
    * Initializes the SkillSimCourse
    * @param courseDir the course dir or zip file path
    * @param courseID the course ID
    */
   public void init(String courseDir, String courseID) {
      // Skill sim courses use the course ID as their dir name under the content player location.
      super.init(courseDir, courseID);
      this.courseDirName = courseID;
      this.targetCourseLocation = InstallerUtilities.getTargetDir() + File.separator +
          SKILL_SIM_COURSE_LOCATION;
      this.targetCourseDir = this.targetCourseLocation + File.separator + this.courseID;
      // Title and version state come from the source courseDir. The state also compares against
      // targetCourseDir, so that must be set first.
      this.courseTitle = getBusinessOrSimCourseTitle(this.courseDir);
      this.courseState = getBusinessOrSimCourseVersionState(this.targetCourseDir,
          this.courseDir);
   }

   /**
    * Performs actual installation.
    * @param installationMode the type of installation
    * @return boolean true if installation succeeded, false otherwise
    */
   public boolean install(int installationMode) {

      // All the actual work is done by Course.install()
      return super.install(installationMode);

   }

   /**
    * Copies the course zip file to the target dir.  zip a directory if the course
    * is not delivered as a zip.
    */
   protected void copyCourseZipFile() {
      // A zip source is copied as <courseID>.zip.
      if (CourseInformation.isCourseZipFile(this.courseDir)) {
         Logger.logln("Copying course zip for " + this.courseTitle);
         InstallerUtilities.copyFile(this.courseDir, this.targetCourseDir + File.separator + this.courseID + ".zip", true);
      } else {
         // The detail message is set before zipping so progress shows which course is being
         // zipped.
         this.sia.setDetailMessage(InstallerUtilities.getInstallerProperties().getProperty(
             "CourseZipCreateDetailMessage") + "  " + this.courseTitle);
         // A folder course is zipped from targetCourseDir, not from the source courseDir.
         this.zipCourse(this.targetCourseDir, this.courseID, sia);
      }
   }

   /**
    * Forces the dir to be uppercase if necessary.
    * @param courseDir the course dir (or zip file) path
    * @return the course dir (e.g., upercase last dir or name of the zip file)
    */
   public String forceCourseDirCase(String courseDir) {
      if (CourseInformation.isCourseFolder(courseDir)) {
         //Last dir and courseID are the same so make th dir uppercase.
         String front = courseDir.substring(0, courseDir.lastIndexOf(File.separator));
         String endDir = courseDir.substring(courseDir.lastIndexOf(File.separator),
             courseDir.length()).toUpperCase(Locale.ENGLISH);
         courseDir = front + endDir;
      }

      return courseDir;
   }

   /**
    * Forces the courseID to be uppercase.
    * @param courseID the passed in courseID
    * @return uppercase courseID
    */
   public String forceCourseIDCase(String courseID) {
      // Uppercase, unlike passive course IDs, which are lowercased.
      return courseID.toUpperCase(Locale.ENGLISH);
   }

   /**
    * Gets the course type for the skill sim course.
    * @return String, the course type of the course (e.g., SIM) for a skill sim course.
    */
   public String getCourseType() {
      return SkillSimCourse.SIM_COURSE_TYPE;
   }

   /**
    * Generate AICC files
    */
   public void generateAiccFiles() {
      Logger.logln("Generating AICC files for Skill Sim course" + courseID + " - " + courseTitle);
      generateAiccFilesForBusOrSimCourse();
   }

   /**
    * Generate SCORM files
    */
   public void generateScormFiles() {
      Logger.logln("Generating SCORM files for Skill Sim course " + courseID + " - " + courseTitle);
      generateScormFilesForBusOrSimCourse();
   }

   /**
    * Adds DOM support to the target frontEnd.htm if it is missing.
    */
   public void checkDOMSupport() {

      // Determine the target web directory for simulation courseware.
      File targetFrontEndFile = new File(this.targetCourseDir,
          "output" + File.separator + "frontEnd.htm");
      String frontEndContents = InstallerUtilities.loadFile(targetFrontEndFile);
      // Patches only when the nav6 line is missing, so running this again does not insert it
      // twice.
      if (!frontEndHasDOMSupport(frontEndContents)) {
         String newFrontEndContents = hackFrontEndHtm(frontEndContents);
         // The old file is deleted, then the patched contents are saved under the same path.
         targetFrontEndFile.delete();
         InstallerUtilities.saveFile(new File(this.targetCourseDir,
             "output" + File.separator + "frontEnd.htm"), newFrontEndContents);
      }
   }

   /**
    * Determines if the front end has dom support.
    * @param contents the front end contents.
    * @return boolean true if the front end HTML file has dom support, false otherwise.
    */
   public static boolean frontEndHasDOMSupport(String contents) {
      // Exact substring match, so spacing must match exactly.
      if (contents.indexOf("this.nav6 = this.nav && (this.major >= 5);")
          != -1) {
         return true;
      }

      return false;
   }

   /**
    * Patches the frontEnd.htm contents to detect nav6 and treat it like ie4up.
    * @param orig the original contents of the file
    * @return the new contents of the frontEnd.htm file.
    */
   private String hackFrontEndHtm(String orig) {

      // Add the following code to the front end.
      // this.nav6 = this.nav && (this.major >= 5);
      final String anchor = "this.nav4up = this.nav && (this.major >= 4);";
      // The nav6 line goes right after the first nav4up line. The inserted "\n" is used whatever
      // the platform separator.
      if (orig.indexOf(anchor) == -1) {
         return orig;
      }
      int insertpoint = orig.indexOf(anchor) + anchor.length();
      String modified = new String(orig.substring(0, insertpoint) +
          "\n    this.nav6 = this.nav && (this.major >= 5);" + orig.substring(insertpoint));

      // Extend the ie4up check to also cover nav6.
      final String oldStr = "if (is.ie4up)";
      int insertIndex = modified.indexOf(oldStr);
      if (insertIndex == -1) {
         return orig;
      }

      // The new String that will replace the old String beginning at insertIndex.
      final String newStr = "if ((is.ie4up) || (is.nav6))";
      StringBuffer newFrontEnd = new StringBuffer(modified);
      // Only the first "if (is.ie4up)" is replaced. Example: "if (is.ie4up) {" becomes "if
      // ((is.ie4up) || (is.nav6)) {".
      newFrontEnd.replace(insertIndex, insertIndex + oldStr.length(), newStr);
      return newFrontEnd.toString();
   }
}
