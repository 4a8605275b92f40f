/*
 * Command-line entry point that builds course summary pages for an already installed course
 * directory. main checks for exactly three arguments, echoes them and calls generateSummaryPages
 * with fixed flags, and that result becomes the process exit code. generateSummaryPages first
 * fills the static settings in InstallerUtilities and starts logging and the UDL file. It then
 * enables the UDLLogger singleton and initializes CourseInformation. Finally it lets a
 * CourseSummaryGenerator scan the directory and writes the UDL file.
 */
package com.zenvinor.installer.api;

import com.zenvinor.installer.actions.CourseSummaryGenerator;
import com.zenvinor.installer.actions.DummyCourseSummaryAction;
import com.zenvinor.installer.course.CourseInformation;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.UDLLogger;

public class GenerateCourseSummary
{
  public static void main(String[] args)
  {
    int status = 0;
    
    try {
      // A wrong count prints the usage line and logs every received argument with its index. It
      // then exits with 1 without touching any installer state.
      if (args.length != 3) {
        System.out.println("");
        Logger.logError("Invalid command line parameter count (expected 3, received " + args.length + ")");
        for (int i=0;i<args.length;i++) Logger.logError(i + "=" + args[i]);
        System.out.println("");
        System.out.println("Command line options: <installerHomeDir>, <installedCourseDir>, <playerVersionList>");
        System.out.println("");
        status = 1;  
      } else {
        System.out.println("");
        System.out.println("installerHomeDir=" + args[0]);
        System.out.println("installedCourseDir=" + args[1]);
        System.out.println("playerVersionList=" + args[2]);
        System.out.println("");
        // The flags in parameter order are: signed applet off, always use SCP on, LOB
        // customization off, index page on and A page off.
        status = generateSummaryPages(args[0], args[1], args[2], false, true, false, true, false);
      }
    } catch (Exception e) {
      Logger.logError("GenerateCourseSummary Failed!");
      Logger.logError(e);
      // Any exception thrown during setup or generation lands here, so a failure still reaches
      // System.exit, with status 1.
      status = 1;
    }
    
    System.out.println("Exiting : " + (status == 0 ? "Success" : "Failed") + " (" + status + ")");
    System.exit(status);
  }
  
  protected static int generateSummaryPages(String installerDir, String installedCourseDir, String playerVersionList, 
                                            boolean useSignedApplet, boolean alwaysUseSCP, boolean isLOBCustomized, 
                                            boolean generateIndexHtmPage, boolean generateAPage) 
  {
    System.out.println("Initializing...");
    InstallerUtilities.setInstallerDir(installerDir);
    InstallerUtilities.setInstallationDestination(installedCourseDir);
    InstallerUtilities.setTargetDir(installedCourseDir);
    InstallerUtilities.setInstallerProperties(null);
    InstallerUtilities.setLogToStandardStreams(true);
    InstallerUtilities.initializeLogging();
    InstallerUtilities.setUseSignedApplet(useSignedApplet);
    InstallerUtilities.setAlwaysUseSCPForDesktopLaunch(alwaysUseSCP);
    InstallerUtilities.setInstallIndexPage(generateIndexHtmPage);
    InstallerUtilities.setGenerateAPage(generateAPage);
    InstallerUtilities.initializeUDLFile();
    UDLLogger udlLogger = UDLLogger.getInstance();
    udlLogger.enableUDLGeneration();
    CourseInformation.init();
    System.out.println("Initializing... Done\n");
        
    DummyCourseSummaryAction cssa = new DummyCourseSummaryAction();
    CourseSummaryGenerator csg = new CourseSummaryGenerator(cssa.getActionHelper(), cssa, isLOBCustomized, "Web\\Content");
    System.out.println("Generating Pages...");
    csg.findCoursesAndCreateCourseSummaryPages(installedCourseDir, playerVersionList);
    System.out.println("Generating Pages... Done\n");
    
    System.out.println("Writing UDL File...");
    udlLogger.writeFinalUDLFile();
    System.out.println("Writing UDL File... Done\n");
    
    // This is the only return and it gives 0; a failure in any step above surfaces as an exception
    // that main turns into status 1.
    return 0;
  }
}
