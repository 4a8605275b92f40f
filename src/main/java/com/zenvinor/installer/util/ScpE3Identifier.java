package com.zenvinor.installer.util;

import com.zenvinor.installer.course.CourseInformation;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.module.up.ScpVersionManager;
import com.zenvinor.installer.module.up.SpcsfModifier;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Determine if the SCP is E3
 */
public class ScpE3Identifier
{


    /**
     * Determine if the player module is E3 LOT player
     * @param packageLocation
     * @param scpName
     * @return true if the player is a LOT SCP E3 player
     */
    public static boolean isScpContentServer(File packageLocation, String scpName)
    {

        boolean result;

        // A missing or null package location falls back to whether the SCP is installed.
        if (packageLocation != null && packageLocation.exists())
        {
            // Accepts child directories that hold a non-empty "metadata" directory and that
            // CourseInformation.isE3Course accepts for name + "_" + the first metadata entry.
            FilenameFilter fileFilter = new FilenameFilter()
            {

                public boolean accept(File dir, String name)
                {

                    boolean isScpLotCourse = false;
                    File courseDirectory = new File(dir.getAbsolutePath() + File.separator + name);

                    if (courseDirectory.exists() && courseDirectory.isDirectory())
                    {
                        File metaDataDir = new File(dir.getAbsolutePath() + File.separator + name
                                                    + File.separator + "metadata");
                        if (metaDataDir.exists())
                        {
                            // list() order is not specified, so which entry is "first" depends on
                            // the file system.
                            String[] metadataDirFiles = metaDataDir.list();
                            if (metadataDirFiles != null && metadataDirFiles.length > 0)
                            {
                                isScpLotCourse = CourseInformation.isE3Course(dir.getAbsolutePath() + File.separator + name,
                                                                              name + "_" + metadataDirFiles[0]);
                            }
                        }
                    }

                    return isScpLotCourse;
                }

            };

            File[] scpCourses = packageLocation.listFiles(fileFilter);
            // Only the first accepted course is checked further. Its SPCSF download type decides
            // the result.
            if (scpCourses.length > 0)
            //If after the filter has been applied, there is one E3 course, we consider this a content
            //target package
            { 
              // Passing null makes isScpE3Course find the SPCSF file inside the course directory.
              result = isScpE3Course(scpCourses[0].getAbsolutePath(), null);
            } 
            else
            { //Could be a dialogue or LOT player
              result = isScpInstalled(scpName);
            }
        }
        else
        {
          result = isScpInstalled(scpName);
        }

        return result;
      }
    
    /**
     * return true if E3
     */
    public static boolean isScpE3Course(String courseLoc, String spcsfFilePath)
    {


        // Either download type counts, compared case-insensitively. The loop stops at the first
        // match.
        String[] downloadTypes = {SpcsfModifier.LOT_SCP_DOWNLOAD_TYPE, SpcsfModifier.E3_SCP_DOWNLOAD_TYPE};
        boolean isScpLotCourse = false;
        //Get the spcsf file
        if (spcsfFilePath == null)
        {
            File courseDir = new File(courseLoc);
            spcsfFilePath = SpcsfFile.findSpcsfFile(courseDir, courseDir.getName());
        }

        // Returns false when no SPCSF file exists at the path.
        if (new File(spcsfFilePath).exists())
        {
            SpcsfFile spcsfFile = SpcsfFile.loadFile(spcsfFilePath);

            for (int i = 0; (i < downloadTypes.length && !isScpLotCourse) ; i++ )
            {
                if (downloadTypes[i].equalsIgnoreCase(spcsfFile.getDownloadType()))
                {
                    isScpLotCourse = true;
                }
            }
        }

        return isScpLotCourse;
      }


    public static boolean isScpE3DialogueCourse(String courseLoc, String spcsfFilePath)
    {
      boolean isScpE3DialogueCourse = false;
      
      // Here spcsfFilePath is a file name inside courseLoc/SPCSF. In isScpE3Course it is a full
      // path.
      String scpsfFileAbsolutePath = courseLoc + File.separator + "SPCSF" + File.separator + spcsfFilePath;
      if (new File(scpsfFileAbsolutePath).exists())
      {
        SpcsfFile spcsfFile = SpcsfFile.loadFile(scpsfFileAbsolutePath);
        
        // "DIALOGUE" is matched anywhere in the parameter string, ignoring case.
        if (spcsfFile != null && spcsfFile.getParameterString().toUpperCase().indexOf("DIALOGUE") != -1)
          isScpE3DialogueCourse = true;
      } 
        
         
      return isScpE3DialogueCourse;
    }
    
  
    /**
     * Method checks if SCP has been installed
     * @param scpName
     * @return
     */
    public static boolean isScpInstalled(String scpName)
    {
        // A pending BusinessPlayer install counts as installed for any scpName.
        if(ModuleInformation.getInstance().getModulesToInstall().contains("BusinessPlayer"))  {
          return true;
        }
        else  {
            boolean result = false;
            String scpVersion = ScpVersionManager.languagesInstalled(scpName);
            if (scpVersion != null && scpVersion.length() > 0)
            {
                result = true;
            }

            return result;
        }
    }


	/**
	 * Method checks if SCP for given language has been installed.
	 * @param scpName SCP identifier
	 * @param locale Target locale
	 * @return true if target locale is installed
	 */ 	
	public static boolean isScpInstalled(String scpName, String locale)
	{
	  boolean result = false;
	  
	  String scpVersions = ScpVersionManager.languagesInstalled(scpName);
	  
	  if(scpVersions!=null && scpVersions.length()>0)
	  {
	  	// Substring match, so a locale matches anywhere in the installed-languages string.
	  	if(scpVersions.indexOf(locale)!=-1){
	  		result = true;
	  	} 	
	  }
		
		return result;
	} 


}
