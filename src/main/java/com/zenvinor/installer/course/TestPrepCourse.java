package com.zenvinor.installer.course;

import java.io.File;
import java.util.Locale;

/**
 * Class for Test Prep courses.
 */
public class TestPrepCourse extends E3Course {
   /**
    * Upper cases the base name and lower cases the language code of the ID.
    * @param courseID the course ID
    * @return the course ID with the case corrected.
    */
   public String forceCourseIDCase(String courseID){
     // Example: base name "abc1" and code "FR" give "ABC1_fr".
     return getBaseNameFromE3CourseID(courseID).toUpperCase(Locale.ENGLISH) + "_"
            + getLangCodeFromID(courseID).toLowerCase(Locale.ENGLISH);
   }

   /**
    * Upper cases the last dir of the course dir if it is a course folder.
    * @param courseDir the course directory
    * @return the transformed course directory.
    */
   public String forceCourseDirCase(String courseDir){
      // Only folder paths change. Example: "/src/abc1_fr" gives "/src/ABC1_FR".
      if (CourseInformation.isCourseFolder(courseDir)){
         //Last dir and courseID are the same so make th dir uppercase.
         String front = courseDir.substring(0,courseDir.lastIndexOf(File.separator));
         String endDir = courseDir.substring(courseDir.lastIndexOf(File.separator),courseDir.length()).toUpperCase(Locale.ENGLISH);
         courseDir = front + endDir;
      }
      return courseDir;
   }

}
