/*
 * Command-line entry point that builds a SkillBrief repository from installed course content. main
 * takes three arguments and always runs in standalone mode. installSkillBriefRepository sets the
 * installer state with the repository as destination and starts logging and UDL generation. It
 * then builds an argument array for SkillBriefTool and runs it. Last, it records the sb
 * subdirectory in the UDL file if that directory exists, and writes the file.
 */
package com.zenvinor.installer.api;

import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.UDLLogger;
import com.zenvinor.skillbrieftool.SkillBriefTool;
import com.zenvinor.skillbrieftool.skillbrief.SkillBriefException;

import java.io.File;

public class InstallSkillBriefRepository
{
  public static void main(String[] args)
  {
    int status = 0;
    
    try {
      if (args.length != 3) {
        System.out.println("");
        Logger.logError("Invalid command line parameter count (expected 3, received " + args.length + ")");
        for (int i=0;i<args.length;i++) Logger.logError(i + "=" + args[i]);
        System.out.println("");
        System.out.println("Command line options: <installerHomeDir>, <installedCourseDir>, <skillBriefRepositoryDir>");
        System.out.println("");
        status = 1;  
      } else {
        System.out.println("");
        System.out.println("installerHomeDir=" + args[0]);
        System.out.println("installedCourseDir=" + args[1]);
        System.out.println("skillBriefRepositoryDir=" + args[2]);
        System.out.println("");
        status = installSkillBriefRepository(args[0], args[1], args[2], true);
      }
    } catch (Exception e) {
      Logger.logError("installSkillBriefRepository Failed!");
      Logger.logError(e);
      status = 1;
    }
    
    System.out.println("Exiting : " + (status == 0 ? "Success" : "Failed") + " (" + status + ")");
    System.exit(status);
  }
  
  protected static int installSkillBriefRepository(String installerDir, String installedCourseDir, String skillBriefRepositoryDir, boolean isStandaloneInstallation) 
  {
    System.out.println("Initializing...");
    // Strips one trailing separator so the later repository + separator + "sb" path has no doubled
    // separator. On Unix "/repo/" becomes "/repo", while "/repo//" still keeps one slash.
    if (skillBriefRepositoryDir.endsWith(File.separator)) skillBriefRepositoryDir = skillBriefRepositoryDir.substring(0, skillBriefRepositoryDir.length() - 1);
    InstallerUtilities.setInstallerDir(installerDir);
    InstallerUtilities.setInstallationDestination(skillBriefRepositoryDir);
    InstallerUtilities.setTargetDir(skillBriefRepositoryDir);
    InstallerUtilities.setInstallerProperties(null);
    InstallerUtilities.setLogToStandardStreams(true);
    InstallerUtilities.initializeLogging();
    InstallerUtilities.initializeUDLFile();
    UDLLogger udlLogger = UDLLogger.getInstance();
    udlLogger.enableUDLGeneration();
    System.out.println("Initializing... Done\n");
    
    // Five slots hold the mode flag and the two path options; standalone mode adds a sixth slot
    // for -gensbxml.
    String[] javaParms = new String[isStandaloneInstallation ? 6 : 5];
    javaParms[0] = "-contenttosbr";
    javaParms[1] = "-sbr";
    javaParms[2] = skillBriefRepositoryDir;
    javaParms[3] = "-content";
    javaParms[4] = installedCourseDir;
    if (isStandaloneInstallation) javaParms[5] = "-gensbxml";
        
    System.out.println("Installing SkillBrief Repository...");
    try {
      // The constructor does the work and the object is discarded. A SkillBriefException returns 1
      // before the UDL file is written, while other exceptions reach main.
      new SkillBriefTool(javaParms, true);
    } catch (SkillBriefException e) {
      Logger.logError("Call to SkillBriefTool Failed!");
      Logger.logError(e);
      return 1;
    }
    System.out.println("Installing SkillBrief Repository... Done\n");
        
    File sbDir = new File(skillBriefRepositoryDir + File.separator + "sb");
    // This is checked after the tool ran, so the entry is added only when the tool left an sb
    // directory.
    if (sbDir.exists()) {
      udlLogger.addUDLEntry(skillBriefRepositoryDir + File.separator + "sb", ",*");
    }
        
    System.out.println("Writing UDL File...");
    udlLogger.writeFinalUDLFile();
    System.out.println("Writing UDL File... Done\n");
    
    return 0;
  }
}
