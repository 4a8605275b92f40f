/*
 * Command-line entry point that installs one or more courses from a file or directory into a
 * destination directory. main requires four arguments and calls installCourse, whose result
 * becomes the exit code. installCourse sets the static installer state and UDL logging, then
 * collects candidate paths from the source and lets CourseInformation load courses from them. It
 * installs each found course through one shared DummyCourseInstallerAction, optionally installs
 * resources, and writes the UDL file last. Any failure returns 1 at once, so the later steps,
 * including the UDL write, are skipped.
 */
package com.zenvinor.installer.api;

import com.zenvinor.installer.actions.DummyCourseInstallerAction;
import com.zenvinor.installer.actions.DummyResourceAction;
import com.zenvinor.installer.actions.ResourceAction;
import com.zenvinor.installer.course.CourseInformation;
import com.zenvinor.installer.course.ICourse;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.UDLLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class InstallCourse
{
  public static void main(String[] args)
  {
    int status = 0;
    
    try {
      if (args.length != 4) {
        System.out.println("");
        Logger.logError("Invalid command line parameter count (expected 4, received " + args.length + ")");
        for (int i=0;i<args.length;i++) Logger.logError(i + "=" + args[i]);
        System.out.println("");
        System.out.println("Command line options: <installerHomeDir>, <srcCourseFilePath>, <destDir>, <installResources>");
        System.out.println("");
        status = 1;  
      } else {
        System.out.println("");
        System.out.println("installerHomeDir=" + args[0]);
        System.out.println("srcCourseFilePath=" + args[1]);
        System.out.println("destDir=" + args[2]);
        System.out.println("installResources=" + args[3]);
        System.out.println("");
        // Boolean.parseBoolean yields true only for "true" in any letter case; "yes", "1" or an
        // empty string all give false, and resources are then skipped.
        status = installCourse(args[0], args[1], args[2], Boolean.parseBoolean(args[3]));
      }
    } catch (Exception e) {
      Logger.logError("InstallCourse Failed!");
      Logger.logError(e);
      status = 1;
    }
    
    System.out.println("Exiting : " + (status == 0 ? "Success" : "Failed") + " (" + status + ")");
    System.exit(status);
  }
  
  protected static int installCourse(String installerDir, String srcCourseFilePath, String destDir, boolean installResources) 
  {
    System.out.println("Initializing...");
    InstallerUtilities.setInstallerDir(installerDir);
    InstallerUtilities.setInstallationDestination(destDir);
    InstallerUtilities.setTargetDir(destDir);
    InstallerUtilities.setInstallerProperties(null);
    InstallerUtilities.setLogToStandardStreams(true);
    InstallerUtilities.initializeLogging();
    InstallerUtilities.initializeUDLFile();
    InstallerUtilities.setCourseOnlyInstall(true);
    UDLLogger udlLogger = UDLLogger.getInstance();
    udlLogger.enableUDLGeneration();
    CourseInformation.init();
    System.out.println("Initializing... Done\n");
    
    System.out.println("Scanning Source Path...");
    ArrayList filesToConvert = new ArrayList();
    File srcFile = new File(srcCourseFilePath);
    // A directory with a metadata directory, or that is itself a course, counts as one course.
    // Otherwise every plain file directly inside it is a candidate. Subdirectories are skipped and
    // there is no recursion.
    if (srcFile.isDirectory()) {
      if (srcFile.exists()) {
        if (!CourseInformation.metadataDirExists(srcCourseFilePath) && !CourseInformation.isCourse(srcCourseFilePath, srcFile.getName()) && !CourseInformation.isGenericAiccCourse(srcCourseFilePath)) { 
          // File.listFiles gives no guaranteed order, so the order of candidates may vary by file
          // system.
          File[] fileList = srcFile.listFiles();
            
          for (int i=0;i<fileList.length;i++) {
            if (fileList[i].isFile()) {
              filesToConvert.add(fileList[i].getAbsolutePath());
            }
          }
        } else {
          filesToConvert.add(srcFile.getAbsolutePath());
        }
      } else {
        Logger.logError("Scanning Source Path... Failed - The specified directory does not exist (" + srcCourseFilePath + ")");
        return 1;
      }
    } else {
      // A path that exists but is not a directory is passed on as a single candidate, without
      // checking its type or extension.
      if (srcFile.exists()) {
        filesToConvert.add(srcFile.getAbsolutePath());
      } else {
        Logger.logError("Scanning Source Path... Failed - The specified file does not exist (" + srcCourseFilePath + ")");
        return 1;
      }
    }
    System.out.println("Scanning Source Path... Done\n");
        
    System.out.println("Loading Course(s)...");
    CourseInformation.processCoursesFromList(filesToConvert, null);
    // The list is read after processing; if no candidate produced a course, the run stops here
    // before any install.
    Vector selectedCoursesVect = CourseInformation.getCoursesList();
    if (selectedCoursesVect.size() == 0) {
      Logger.logError("Loading Course(s)... Failed - No courses found");
      return 1;
    }
    // Every loaded course is selected, with no filtering step.
    CourseInformation.setSelectedCourses(selectedCoursesVect);
    System.out.println("Loading Course(s)... Done");
    System.out.println("Courses Found: " + selectedCoursesVect.size() + "\n");
        
    DummyCourseInstallerAction csia = new DummyCourseInstallerAction();
        
    // Zero-based index passed to install and advanced only after a success. With three courses
    // where the second fails, install(0) succeeds, install(1) returns false and 1 is returned, so
    // the third is never tried and nothing here undoes the first.
    int currentInstallFile = 0;
    for (Iterator iter = selectedCoursesVect.iterator(); iter.hasNext();) {
      ICourse course = (ICourse) iter.next();
      System.out.println("\nInstalling Course... ");
      System.out.println("Course ID: " + course.getCourseID());
      System.out.println("Course Type: " + course.getCourseType());
      // The same action object is attached to each course before its install call.
      course.setZenviNorInstallAction(csia);
      System.out.println("Installing Course...");
      if (!course.install(currentInstallFile)) {
        Logger.logError("Installing Course... Failed");
        return 1;
      }
      System.out.println("Installing Course... Done");
      currentInstallFile++;
    }
        
    // Resources are installed only after every course succeeded.
    if (installResources) {
      System.out.println("\nInstalling Resources...");
      ResourceAction ra = new DummyResourceAction();
      ra.installFiles();
      System.out.println("Installing Resources... Done\n");
    }
        
    System.out.println("Writing UDL File...");
    // Reached only when all installs succeeded, so a failed run never gets here to write the final
    // UDL file.
    udlLogger.writeFinalUDLFile();
    System.out.println("Writing UDL File... Done\n");
    
    return 0;
  }
}
