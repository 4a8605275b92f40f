/*
 * Installs each selected course when the "CourseSelect" module is chosen. Before each course it
 * checks, through the manifest processor, that the right media is present. A MediaChangeRequest
 * dialog object is reused for every prompt: the user can retry after inserting media or skip the
 * course. A missing manifest offers only OK, so the check repeats until it passes. After all
 * courses, the code keeps asking for the first media until it verifies. Only courses that get
 * installed receive a running index, starting at 0.
 */
package com.zenvinor.installer.actions;

import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.course.CourseInformation;
import com.zenvinor.installer.course.ICourse;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.helpers.ActionHelper;
import com.zenvinor.installer.helpers.ActionHelperFactory;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.manifest.CourseManifestProcessor;
import com.zenvinor.installer.util.manifest.MediaDiscrepancyException;

import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Set;

import javax.swing.JOptionPane;

public class CourseInstallerAction extends ZenviNorInstallAction {
	
	/**
	 * A course installer action has no associated player.  Set
	 * the variable so, it can be returned by the getPlayerNames() method.
	 */
	public String PLAYER_NAME = "NONE"; 

    public boolean install(InstallerContext installerContext)
            throws UserCanceledException {

        super.install(installerContext);

        boolean success = true;

        
        Set selectedModules = ModuleInformation.getInstance()
                .getModulesToInstall();

        // A null module set and a set without "CourseSelect" both count as nothing to do, so the
        // action reports success.
        if (selectedModules == null) {
            return true;
        }

        if (!selectedModules.contains("CourseSelect")) { //$NON-NLS-1$
            return true;
        }

        Logger.logln(true);
        Logger.logTitle("CourseInstallerAction.execute()", true);
        Logger.logln("=====================================================================", true);
        setStatusMessage(InstallerUtilities.getInstallerProperties().getProperty(
                "CourseInstallDetailMessage")); //$NON-NLS-1$
        try {

            // Exceptions that escape installCourses, such as those from the final first-media
            // check, land in this catch and turn the result into false.
            installCourses();

        } catch (Exception e) {
            Logger.logError(e);
            success = false;
        }

        return success;
    }

	public void installCourses() throws UserCanceledException {
        String courseID = ""; //$NON-NLS-1$
        // Advanced only when a course reaches installCourse. A skipped course does not use up an
        // index, so a skip between two courses still gives them 0 and 1.
        int courseIndex = 0;
        CourseManifestProcessor manifestProcessor = InstallerUtilities.getManifestProcessor();
        // A single dialog object serves every prompt. Each setConfiguration call overwrites the
        // message and options that the next showMessage displays, so configure must always precede
        // show.
        MediaChangeRequest request = new MediaChangeRequest();
        int selectedAction;
        boolean installCourse = true;
        boolean manifestExists = true;
        
        Enumeration courseEnum = CourseInformation.getSelectedCourses()
                .elements();
        while (courseEnum.hasMoreElements()) {
            try {
                ICourse course = (ICourse) courseEnum.nextElement();
                courseID = course.getCourseID();

                installCourse = true;
                manifestExists = true;
                // Without a manifest processor, no media checks run and every selected course goes
                // straight to install.
                if (manifestProcessor != null) {
                    int verifySuccess;
                    
                    // Repeats until this course's media verifies or the user picks SKIP. The
                    // not-found prompt offers only OK, so that case keeps prompting until
                    // verifyMediaSource stops throwing.
                    do {
                        try {
                            manifestProcessor.verifyMediaSource(courseID);
                            verifySuccess = 1;
                        } catch (FileNotFoundException e) {
                            request.setConfiguration(request.NOT_FOUND_CONFIG);
                            request.showMessage();
                            verifySuccess = 0;
                        }
                        catch (MediaDiscrepancyException e) {
                        	request.setConfiguration(request.MEDIA_CHANGE_CONFIG, courseID, 
                        			manifestProcessor.getMediaIndex(courseID));
                            selectedAction = request.showMessage();
                            verifySuccess = 0;
                            // showOptionDialog returns the index of the chosen button.
                            // mediaChangeOptions is {OK, SKIP}, so 1 means skip this course, and 0
                            // goes round the loop to check the media again.
                            if (selectedAction == 1) {
                                //user chose SKIP, skip this install
                                installCourse = false;

                            } 
                            
                         }
                    }
                    while(verifySuccess == 0 && installCourse == true);
                    
                }
                  
                if (installCourse == true) {
                    installCourse(course, courseIndex++);
                }
            } catch (Exception ex) {
                // A failure in one course, including an exception raised while a dialog is shown,
                // is logged with that course's ID, and the loop carries on with the next course.
                Logger.logln("Problem with installing or post process of " //$NON-NLS-1$
                        + courseID);
                Logger.logError(ex);
            }
        }
        
        //if media has changed, then attempt to validate first disk
        if (manifestProcessor != null) {
           // This loop sits outside the per-course try, so an exception here propagates to
           // install. It repeats until media 1 verifies, and each prompt offers only OK.
           int verifyResult = 0;
           while (verifyResult == 0) {
               try {
                   manifestProcessor.verifyMediaSource(1);
                   verifyResult = 1;
               } catch (MediaDiscrepancyException e) {
                   request.setConfiguration(request.FIRST_MEDIA_CONFIG);
                   request.showMessage();
               } catch (FileNotFoundException e) {
                   request.setConfiguration(request.NOT_FOUND_CONFIG);
                   request.showMessage();
               }
           
           }
        }

	}
	
	private void installCourse(ICourse course, int courseIndex) {
        // The course is handed this action before install is called, so it already holds the
        // action while it installs.
        course.setZenviNorInstallAction(this);
       course.install(courseIndex); 
	}

    public String getDescription() {
        return "This Panel shows course installation progress";
    }
    
    public String getTitle() {
        return "CourseSelect"; //$NON-NLS-1$
    }
	
    public String[] getPlayerNames()
    {
    	String[] names = {PLAYER_NAME};
    	
    	return names;
    }

	public ActionHelper createActionHelper() {
		// Builds the helper from the single name "NONE", because a course action has no player of
		// its own.
		return ActionHelperFactory.createActionHelper(getPlayerNames(), this);
	}
	
    /**
     * Holds the message and button labels for the next dialog. setConfiguration picks them by
     * config number, and showMessage shows them as a warning dialog.
     */
    protected class MediaChangeRequest {
        private final int NOT_FOUND_CONFIG = 1;
        private final int MEDIA_CHANGE_CONFIG = 2;
        private final int FIRST_MEDIA_CONFIG = 3;
        private final int GENERIC_ERROR_CONFIG = 4;
        
        private final String OK_OPTION = "OK";
        private final String SKIP_OPTION = "SKIP";
        
        private final String NOT_FOUND_TITLE = "Manifest file not found";
        private final String NOT_FOUND_MSG = "Please insert media with a valid manifest file to continue";
        private final String MEDIA_CHANGE_TITLE = "Media Change Required";
        private final String MEDIA_CHANGE_MSG_1 = "The course you are trying to install, ";
        private final String MEDIA_CHANGE_MSG_2 = ", is located on the media labeled #";
        private final String MEDIA_CHANGE_MSG_3 = "\nPlease insert the correct media and click OK to continue or click SKIP to install the next course ";
        private final String FIRST_MEDIA_TITLE = "Media Change Required";
        private final String FIRST_MEDIA_MSG = "Course installation has been completed. Please insert \nthe first piece of media to continue with installation";
        private final String GENERIC_ERROR_TITLE = "Course Installation Error";
        private final String GENERIC_ERROR_MSG = "An error occurred while installing courses. \nPlease consult the installation log ";
        
        private String[] notFoundOptions = {OK_OPTION};
        private String[] firstMediaOptions = {OK_OPTION};
        private String[] mediaChangeOptions = {OK_OPTION, SKIP_OPTION};
        private String[] genericOptions = {OK_OPTION};
        
        private String message;
        private String[] options;
        
        public MediaChangeRequest() throws UserCanceledException {
          
        }
        
        public void setConfiguration(int confignum) {
            setConfiguration(confignum, null, 0);
        }
        
        /**
         * courseID and neededMediaIndex are used only by MEDIA_CHANGE_CONFIG; the one-argument
         * overload passes null and 0 for them. Any config number outside 1 to 4 falls back to the
         * generic error prompt and a single OK button.
         */
        public void setConfiguration(int confignum, 
                String courseID, 
                int neededMediaIndex) {
            
            Object[] msgInfo = null;
            switch(confignum) {
            case NOT_FOUND_CONFIG:
                setPrompt(NOT_FOUND_MSG);
                setResponseOptions(notFoundOptions);
                break;
                
            case MEDIA_CHANGE_CONFIG:
                // Example: course "abc" on media 2 gives "The course you are trying to install,
                // abc, is located on the media labeled #2", followed by a new line and the
                // insert-or-skip instruction.
                setPrompt(MEDIA_CHANGE_MSG_1 + 
                        courseID + 
                        MEDIA_CHANGE_MSG_2 +
                        neededMediaIndex +
                        MEDIA_CHANGE_MSG_3);
                setResponseOptions(mediaChangeOptions);
                break;
                
            case FIRST_MEDIA_CONFIG:
                setPrompt(FIRST_MEDIA_MSG);
                setResponseOptions(firstMediaOptions);
                break;
                
            case GENERIC_ERROR_CONFIG:
                setPrompt(GENERIC_ERROR_MSG);
                setResponseOptions(genericOptions);
                break; 
                
            default:
                setPrompt(GENERIC_ERROR_MSG);
                setResponseOptions(genericOptions);
            
            }
        }
        public void setPrompt(String msg) {
            message = msg;
        }
        
        public void setResponseOptions(String[] msgOptions) {
            options = msgOptions;
        }
        
        public int showMessage() throws UserCanceledException {
            
            return Util.showOptionDialog(
                    message,
                    options,
                    JOptionPane.WARNING_MESSAGE);

        }
    }
	
}
