package com.zenvinor.installer.module.up;

import com.zenvinor.installer.util.FileUtil;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.SpcsfFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SplashModifier {
 		   
   static String SPLASH_FILENAME = "splash.htm";
   static String SPLASH_GRAPHIC  = "backgr.jpg";
   static String LOGO1_GRAPHIC  = "logo1.jpg";
   static String LOGO2_GRAPHIC  = "logo2.jpg";

   SpcsfFile spcsfFile;
      
    public SplashModifier(SpcsfFile spcsfFile) {
        super();
        this.spcsfFile = spcsfFile;        
    }
    
    // Set the contents of the splash page. The HTML is generated from the
    // splash template and the course data.
    //
    // Set up paths and file names required and write the splash page for a single 
    // course into the course metadata folder (which is created if needed).
    //
    // The splash page is configured to present two lines of course title text.
    //  
    // The background graphic and the two logos are copied across also.
    void processSplashPage(String contentServerDir, String rootDir, String folder, CourseLogger logger) {
        int intLib;
        String fileContent = "";

        // Example: rootDir "/opt/root" and folder "C1" give "/opt/root/metadata/C1" on Unix.
        String folderPath = rootDir + File.separator + "metadata" + File.separator + folder;

        // Work out paths to resource files for splash page.
        String splashInPath = contentServerDir + SPLASH_FILENAME;

        // If loading fails, the error is logged and no page is written.
        try {
			fileContent = FileUtil.loadFileToString(splashInPath, "UTF-8");           
        } catch (FileNotFoundException fnfe) {
            Logger.logln("Splash page template not on content server");
            Logger.logError("File not found: " + splashInPath);
            logger.logError("File not found: " + splashInPath);
            return;
        } catch (IOException ioe) {
            Logger.logln("Can't access Splash page template not on content server");
            Logger.logError("Problem loading file " + splashInPath);
            logger.logError("Problem loading file " + splashInPath);
            return;
        }

        // Work out text for the splashpage. By default, use the course name only.
        SplashGenerator splashGenerator = new SplashGenerator(fileContent);
        splashGenerator.setCourseTitleText1(spcsfFile.getTitle());        
        // The second title line and the coauthor are blank, so only the course title is shown.
        splashGenerator.setCourseTitleText2("");
        splashGenerator.setCoauthor("");
        fileContent = splashGenerator.toString();

        // Work out where to write the generated HTML file for the splash page.
        new File(folderPath).mkdirs();
        String splashOutPath = folderPath + File.separator + SPLASH_FILENAME;

        try {
            FileUtil.writeFile(splashOutPath, fileContent, "UTF-8");
        } catch (FileNotFoundException fnfe) {
            Logger.logError("File not found: " + splashOutPath);
            logger.logError("File not found: " + splashOutPath);
        } catch (IOException ioe) {
            Logger.logError("Problem writing file " + splashOutPath);
            logger.logError("Problem writing file " + splashOutPath);
        }

        String bgSplashInPath = contentServerDir + SPLASH_GRAPHIC;
        String bgSplashOutPath = folderPath + File.separator + SPLASH_GRAPHIC;

        String logo1SplashInPath = contentServerDir + LOGO1_GRAPHIC;
        String logo1SplashOutPath = folderPath + File.separator + LOGO1_GRAPHIC;

        String logo2SplashInPath = contentServerDir + LOGO2_GRAPHIC;
        String logo2SplashOutPath = folderPath + File.separator + LOGO2_GRAPHIC;

        // One try block covers all three copies, so a failure on any copy skips the ones after it.
        // A missing background is only logged, and its copy is still attempted.
        try {
            File inFile = new File(bgSplashInPath);
            if (!inFile.exists())
            {
                Logger.logError("Splash graphics not found. Likely Scp not installed.");
                Logger.logError("File " + bgSplashInPath + " does not exist");
                logger.logError("Splash graphics not found. Likely Scp not installed.");
                logger.logError("File " + bgSplashInPath + " does not exist");                
            }
            File outFile = new File(bgSplashOutPath);
            FileUtil.copyFile(inFile, outFile);
            inFile = new File(logo1SplashInPath);
            outFile = new File(logo1SplashOutPath);
            FileUtil.copyFile(inFile, outFile);
            inFile = new File(logo2SplashInPath);
            outFile = new File(logo2SplashOutPath);
            FileUtil.copyFile(inFile, outFile);
        } catch (Exception e) {
            Logger.logError("Error copying splash graphics to: " + folderPath);
            logger.logError("Error copying splash graphics to: " + folderPath);
        }

       
    }
}
