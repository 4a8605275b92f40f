package com.zenvinor.installer.util;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

/**
 * SSMFileCheck 
 *
 */
public class SSMFileCheck 
{
    /**
     * Static and never cleared. Every runSSMDirCheck call adds to it, and checkForDeletion checks
     * everything recorded so far.
     */
    static Vector SSMFiles   = new Vector();
    
    /**
     * This method lists all the SSM files that are there at the start of the
     * CIRun so that it can later be checked whether they have been removed.
     * This is purely to diagnose errors.  It only checks for courinfo.ssm,
     * course.ssm, course_v5.ssm files
     * 
     * @param targetDir the directory to start listing from
     */
    public static void runSSMDirCheck( String targetDir )
    {
        System.out.println( "Listing course and courinfo SSM Files that are"
                                          + " present at the start of the CI run");
        System.out.println( "##############################################################");
        File startDir = new File(targetDir);
        traverse(startDir);
        System.out.println( "##############################################################");
        System.out.println("Finished listing course and coursinfo SSM Files");
    }
    
    /**
     * goes through the dir hierarchy and calls the processDir
     */  
    private static void traverse(File srcDir)
    {
         //call the dir processing methods
         processDir(srcDir);

      // processDir runs on every directory, including the start one. Recursion goes only into
      // subdirectories.
      if(srcDir.isDirectory()){
          File[] files = srcDir.listFiles();
          for (int i = 0; i < files.length; i++) {
              if(files[i].isDirectory()){traverse(files[i]);
                                        }
                                }
          }
      }



    private static void processDir(File dir){
        //Process the directory

        File[] files = dir.listFiles();
       
        // Only directories whose name starts with "out8" or "out6" are examined, and only their
        // direct children.
        if (dir.getName().startsWith("out8") || dir.getName().startsWith("out6")) 
        {    
            boolean containsCourinfo = false;
            boolean containsCourse = false;
            boolean containsCourse_V5 = false;
              
            for (int i = 0; i < files.length; i++) {
                    if( files[i].isFile() || files[i].isDirectory() ){
                       // Matched by path suffix, so "xcourse.ssm" counts as course.ssm.
                       // "course_v5.ssm" does not, because it ends in "_v5.ssm".
                       if( files[i].isFile() &&
                           (files[i].toString().endsWith("course.ssm") ||
                            files[i].toString().endsWith("courinfo.ssm") ||
                            files[i].toString().endsWith("course_v5.ssm")
                           )
                         )
                       {
                           if(files[i].toString().endsWith("course.ssm"))
                               containsCourse=true;
                           if(files[i].toString().endsWith("courinfo.ssm"))
                               containsCourinfo=true;
                           if(files[i].toString().endsWith("course_v5.ssm"))
                               containsCourse_V5=true;
                           
                           //Output the files
                           System.out.println(files[i].toString());
                           SSMFiles.add(files[i].toString());
                       }//end of ssm file if
                     }//end of isFile || isDir if
            } // end of for int i loop

            
            //report each kind of SSM file missing from the out8 or out6 dir
            if (containsCourse == false)
            {
                System.out.println( dir.getAbsolutePath() + 
                                    " contains no course.ssm files." );
            }
            if (containsCourinfo == false)
            {
                System.out.println( dir.getAbsolutePath() + 
                                    " contains no courinfo.ssm files." );
            }
            if (containsCourse_V5 == false)
            {
                System.out.println( dir.getAbsolutePath() + 
                                    " contains no course_v5.ssm files." );
            }
        }        

    }
   
    /**
     * Go through all the ssm files that were retrieved from the target runs
     * and run through them all again to see if they have been removed
     */
    public static void checkForDeletion()
    {
        System.out.println( "Checking for deleted SSM files");
        int fileDeleted=0;
        Iterator iter = SSMFiles.iterator();

        while( iter.hasNext() )
        {
            String name = iter.next().toString();
            File tmpFile = new File( name );
            // A file counts as removed when its recorded path no longer exists.
            if( ! tmpFile.exists() )
            {
                System.out.println( name + " has been removed" );
                fileDeleted++;
            }
        }
        System.out.println( "SSM Files have been checked and " + fileDeleted + " have been removed" );
    }
}
