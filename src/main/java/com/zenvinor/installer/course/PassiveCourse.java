package com.zenvinor.installer.course;

import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.util.SpcsfReader;

import java.io.File;
import java.util.Locale;

/**
 * PassiveCourse models a passive course.
 */

public class PassiveCourse extends Course {

   // Location of passive content relative to the target directory.
   public static final String PASSIVE_COURSE_LOCATION = "Web" + File.separator +
       "passive" + File.separator + "content";

   /** The passive course type **/
   public static final String PASSIVE_COURSE_TYPE = "PAS";

   /** The prefix used for passive content in the contentstore */
   public static final String PASSIVE_CONTENT_PREFIX = "_pc_";

   /**
    * Version file name returned by getVersionFile for passive courses.
    */
   private static final String PASSIVE_VERSION_FILE = "install.inf";

   /**
    * Constructor
    */
   public PassiveCourse () {
   }

   /**
    * Initializes the PassiveCourse
    *
    * @param courseDir the course dir or zip file path
    * @param courseID the course ID
    */
   public void init (String courseDir, String courseID) {
      super.init(courseDir,courseID);
      // Passive courses use the course ID as their dir name. The target dir is built from
      // this.courseID as left by super.init.
      this.courseDirName = courseID;
      this.targetCourseLocation = InstallerUtilities.getTargetDir() + File.separator + PASSIVE_COURSE_LOCATION;
      this.targetCourseDir = this.targetCourseLocation + File.separator + this.courseID;
      // Needs courseDir and courseID. An already set title is kept; otherwise the trimmed SPCSF
      // title is used, then the "NoCourseTitleFound" property.
      this.courseTitle =getTitle(courseDir,courseID);
      // Computed after the target dir and title are set.
      this.courseState = getITCourseVersionState(this);
   }

   /**
    * Performs actual installation.
    * @param installationMode the type of installation
    * @return boolean true if installation succeeded, false otherwise
    */
   public boolean install (int installationMode) {
      // all the actual work gets done by Course.install()
      return super.install(installationMode);
   }

   /**
    * Forces the dir to be uppercase if necessary
    * @param courseDir the course dir (or zip file) path
    * @return the course dir (e.g., upercase last dir or name of the zip file)
    */
   public String forceCourseDirCase(String courseDir){
      // Only folders are changed; zip paths return as given. The kept tail starts at the
      // separator. Example: "/src/abc1" gives "/src/ABC1".
      if (CourseInformation.isCourseFolder(courseDir)){
         //Last dir and courseID are the same so make th dir uppercase.
         String front = courseDir.substring(0,courseDir.lastIndexOf(File.separator));
         String endDir = courseDir.substring(courseDir.lastIndexOf(File.separator),courseDir.length()).toUpperCase(Locale.ENGLISH);
         courseDir = front + endDir;
      }
      return courseDir;
   }

   /**
    * Forces the courseID to be lowercase.
    * @param courseID the passed in courseID
    * @return lowercase courseID
    */
   public String forceCourseIDCase(String courseID){
      // Locale.ENGLISH keeps the mapping independent of the default locale, for example for the
      // letter i in Turkish.
      return courseID.toLowerCase(Locale.ENGLISH);
   }

   /**
    * Gets the course type for the passive course.
    * @return String, the course type of the course (e.g., PAS) for a passive course.
    */
   public String getCourseType() {
      return PassiveCourse.PASSIVE_COURSE_TYPE;
   }

   /**
    * Returns the version file to be used for the course
    * @return the version file
    */
   public String getVersionFile() {
      return PASSIVE_VERSION_FILE;
   }

    /**
    * Gets the passive course title.
    *
    * @param courseDir the course directory
    * @param courseID the course Id
    *
    * @return the course title
    */
   private String getTitle(String courseDir, String courseID){
      if (this.courseTitle != null){
         return this.courseTitle;
      }
      //need to get the title from the SPCSF file for these passive courses
      SpcsfReader spcsfRdr = CourseInformation.getSpcsfReader(courseDir,courseID);
      if (spcsfRdr != null){
         return spcsfRdr.getTitle().trim();
      }
      return InstallerUtilities.getInstallerProperties().getProperty("NoCourseTitleFound");
   }

}
