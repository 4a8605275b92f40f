package com.zenvinor.installer.module.up;

import com.zenvinor.installer.actions.ZenviNorInstallAction;
import com.zenvinor.installer.course.CourseInformation;
import com.zenvinor.installer.dto.interfaces.LocationsOnServer;
import com.zenvinor.installer.util.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Hashtable;

/**
 * Walks the subdirectories of an IT courses directory and hands each course to SpcsfModifier,
 * either once per language as an E3 upgrade or once for the whole directory as a LOT upgrade.
 */
public class ScpUpgrader
{
    ZenviNorInstallAction progressCallback;
    public static final String INSTALL = "install";
    public static final String E3_PLAYER_DIRECTORY = "elearn1";
    public static final String JASMINE_PLAYER_DIRECTORY = "jcb";

    public ScpUpgrader()
    {
        super();
    }

    public ScpUpgrader(ZenviNorInstallAction progressCallback)
    {
        super();
        this.progressCallback = progressCallback;
    }

    /**
     * With a table, only the courses keyed in it are upgraded, using the flags and spcsf path
     * stored in their entries.
     */
    public void processDirectory(LocationsOnServer locations,
            String itCoursesDirectory, Hashtable courseTable, boolean eLearningOnly, boolean lotOnly)
    {
        processDir(locations, itCoursesDirectory, eLearningOnly, lotOnly, courseTable);
    }

    /**
     * Without a table, every identified course gets the default detection-based upgrade.
     */
    public void processDirectory(LocationsOnServer locations,
            String itCoursesDirectory, boolean eLearningOnly, boolean lotOnly)
    {
        processDir(locations, itCoursesDirectory, eLearningOnly, lotOnly, null);
    }

    /**
     * The course id is the directory name plus "_" plus the language code, so "abc" and "eng" give
     * "abc_eng". With a table, nothing happens unless that id is a key, and the entry's force
     * flags and spcsf path then override detection.
     */
    private void handlePotentialE3Upgrade(LocationsOnServer locations, File courseDirectory, String langCode, String itCoursesDirectory, Hashtable courseTable)
    {
        SpcsfModifier modifier = new SpcsfModifier(courseTable,locations);
        if(courseTable == null)
        {
            //Just do the default
            modifier.processCourseDir(courseDirectory.getAbsolutePath(),
                    courseDirectory.getName()+"_"+langCode, 
                    ScpUpgradeHelper.stripToLastSlash(itCoursesDirectory));
        }
        else
        {
            //We need to check our table then
            if(courseTable.get((courseDirectory.getName()+"_"+langCode).toLowerCase()) != null)
            {
                //we are in our table so we must act
                ScpInformation info = (ScpInformation)courseTable.get((courseDirectory.getName()+"_"+langCode).toLowerCase());
                modifier.processCourseDir(courseDirectory.getAbsolutePath(),
                        courseDirectory.getName()+"_"+langCode, 
                        ScpUpgradeHelper.stripToLastSlash(itCoursesDirectory),
                        info.forceE3(),info.forceLOT(),info.getPath());
                
            }
        }
    }
    
    /**
     * LOT courses are keyed by the bare directory name, with no language suffix.
     */
    private void handlePotentialLOTUpgrade(LocationsOnServer locations, File courseDirectory, String itCoursesDirectory, Hashtable courseTable)
    {
        SpcsfModifier modifier = new SpcsfModifier(courseTable,locations);
        if(courseTable == null)
        {
            //Just do the default
            modifier.processCourseDir(courseDirectory.getAbsolutePath(),
                    courseDirectory.getName(), 
                    ScpUpgradeHelper.stripToLastSlash(itCoursesDirectory));
        }
        else
        {
            //We need to check our table then
            if(courseTable.get(courseDirectory.getName().toLowerCase()) != null)
            {
                //we are in our table so we must act
                ScpInformation info = (ScpInformation)courseTable.get(courseDirectory.getName().toLowerCase());
                modifier.processCourseDir(courseDirectory.getAbsolutePath(),
                        courseDirectory.getName(), 
                        ScpUpgradeHelper.stripToLastSlash(itCoursesDirectory),
                        info.forceE3(),info.forceLOT(),info.getPath());
                
            }
            
        }
    }
    
    /**
     * Every subdirectory of the metadata folder is taken as a language code. Plain files are
     * ignored.
     */
    private String[] getLanguages(File metadataDirectory)
    {
        
        return metadataDirectory.list(new FilenameFilter() 
                {
                    public boolean accept(File myDir, String name)
                    {
                        return new File(myDir, name).isDirectory();
                    }
                });
    }
    
    /**
     * Each directory is handled inside its own try block, so one failing course is logged and the
     * rest still run.
     */
    void processDir(LocationsOnServer locations,
            String itCoursesDirectory, boolean eLearningOnly, boolean lotOnly, Hashtable courseTable)
    {
        if(!new File(itCoursesDirectory).exists())
            Logger.logWarning("Directory " +itCoursesDirectory+ " not found. Likely no E3 courses or player on server. SCP course upgrade not performed.");
        else
        {
            File[] dirs = ScpUpgradeHelper.getCourseDirectories(itCoursesDirectory);

            for(int i=0; i<dirs.length; i++)
            {
                File dirToProcess = dirs[i];
                try
                {
                    //Let's try and process this one directory and let the others die as we may just upgrade some things
                    //It's not ideal, but better then canning the process and leaving the customer with no authoring2
                    //content.
                    String directoryName = dirs[i].getName();
                    
                    // "install" and "jcb" are matched ignoring case, but "elearn1" only in exact
                    // case. Skipped entries still count in dirs.length for the progress figure.
                    if(directoryName.equalsIgnoreCase(INSTALL)||
                            directoryName.equals(E3_PLAYER_DIRECTORY) ||
                            directoryName.equalsIgnoreCase(JASMINE_PLAYER_DIRECTORY))
                        continue;

                    if(progressCallback != null)
                    {
                        progressCallback.setDetailMessage("Processing directory "+dirToProcess+" "+i+" of "+dirs.length);
                        // The percentage comes from the index before processing and truncates. For
                        // example, i=5 of 20 gives 25 and the last of 20 gives 95, so this loop
                        // never reports 100.
                        int percentCompleted = (int)(((float)(100*i))/((float)dirs.length));
                        progressCallback.setPercentCompleted(percentCompleted);
                        progressCallback.updateProgressBar();
                    }
                    Logger.logln("Processing directory "+dirToProcess.getAbsolutePath());
                    
                    boolean processed = false; 
                    
                    
                    // A table entry for the bare directory name takes precedence: the directory is
                    // upgraded as LOT and its metadata folder is not examined.
                    if(courseTable != null && courseTable.get(dirToProcess.getName().toLowerCase()) != null)
                    {
                        //The table names this directory itself, so upgrade it as LOT
                        processed = true;
                        handlePotentialLOTUpgrade(locations,dirToProcess, itCoursesDirectory, courseTable);
                    }
                    else
                    {

                      
                        File metadataDir = new File(dirToProcess.getAbsolutePath()+File.separator+"metadata");
                        if(metadataDir.exists())
                        {
                            boolean e3Processed = false;
                            String[] langCodes = getLanguages(metadataDir);
    
                            // if a course that we want to process has a metadata folder
                            // and we are doing e-learning or (it's a known E3 course) or we know
                            //it's a course we need to upgrade, we need to upgrade
                            if(langCodes.length > 0)
                            {
                                
                                for(int j=0; j<langCodes.length; j++)
                                {
                                    
                                    // Each language is decided on its own. E3 upgrade happens when
                                    // eLearningOnly is set and the course is E3, or it is an
                                    // "other" course, or the table names dir_lang. Several
                                    // languages of one directory can therefore each be upgraded.
                                    if((eLearningOnly && CourseInformation.isE3Course(dirToProcess.getAbsolutePath(),dirToProcess.getName()+"_"+langCodes[j])) ||
                                            CourseInformation.isOtherCourse(dirToProcess.getName()+"_"+langCodes[j]) ||
                                            (courseTable != null && courseTable.get((dirToProcess.getName()+"_"+langCodes[j]).toLowerCase())!=null)
                                    )
                                    {
                                        e3Processed = true;
                                        processed = true;
                                        handlePotentialE3Upgrade(locations,dirToProcess, langCodes[j], itCoursesDirectory, courseTable);
                                        
                                    }
                                    
                                }
                            }
                            else
                            {
                                //If the metadata folder has no languages but we want to process LOT then we should
                                if(lotOnly)
                                {
                                    processed = true;
                                    handlePotentialLOTUpgrade(locations,dirToProcess, itCoursesDirectory, courseTable);
                                }
                            }
    
                            // if no E3 upgrade was done and we need to run LOT then we
                            // need to run LOT
                            if((e3Processed == false) && (lotOnly) && (langCodes.length > 0))
                            {
                                processed = true;
                                handlePotentialLOTUpgrade(locations,dirToProcess, itCoursesDirectory, courseTable);
                            }
    
                        }
                        else
                        {
                            // Without a metadata folder, the directory can only be upgraded as
                            // LOT, and only when lotOnly is set.
                            if(lotOnly)
                            {
                                processed = true;
                                handlePotentialLOTUpgrade(locations,dirToProcess, itCoursesDirectory, courseTable);
                            }
                        }
                    }
                    // processed records only that a handler was called. With a table, a LOT
                    // handler call still does nothing when the bare name is not a key.
                    if(processed == false)
                    {   //Made it through everything without identifying this course, let's let the user know
                        //this could be a problem but might not matter
                        noCourseIdentifiedForDirectory(dirToProcess.getAbsolutePath(), dirToProcess.getName());
                    }
                    
                }
                catch(Exception e)
                {
                    Logger.logError("Error processing "+dirToProcess.getAbsolutePath());
                    e.printStackTrace();
                    
                    //Not the end of the world, just log this error and go onto the next one
                    //If we die and don't continue we could leave authoring2 dead, just because one
                    //course failed in this directory. this is not good.
                }
            }
        }
    }
    
    /**
     * Only logs a warning. Player and install directories (compared ignoring case here) and
     * classic courses are recognised silently.
     */
    private void noCourseIdentifiedForDirectory(String absolutePath, String name)
    {
        //Do we know about it?
        boolean ok = false;
        
        String[] knownDirs = {E3_PLAYER_DIRECTORY,JASMINE_PLAYER_DIRECTORY,INSTALL};
        //Check our known directories
        for(int i=0; i<knownDirs.length; i++)
            if(knownDirs[i].equalsIgnoreCase(name))
                ok = true;
        
        //Check for a classic course
        if(CourseInformation.isClassicCourse(absolutePath,name))
            ok = true;
        
        
        if(!ok)
        Logger.logWarning("No course identified for: "+name+". In SCP upgrade."); 
    }
}
