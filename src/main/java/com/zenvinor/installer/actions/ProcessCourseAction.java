/*
 * Post-processes installed courses when the "ProcessCourse" or "ScormGeneration" module is
 * selected and at least one of AICC generation, SCORM generation or the DOM check is enabled. It
 * first copies the SCORM API wrapper that matches the configured SCORM version into the business
 * player folder. It then gathers either the user-selected courses or every course found in the
 * known course folders. Each course is processed in turn, and progress text is drawn from the
 * inherited file counters.
 */
package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.course.CCACourse;
import com.zenvinor.installer.course.Course;
import com.zenvinor.installer.course.CourseInformation;
import com.zenvinor.installer.course.EKCourse;
import com.zenvinor.installer.course.GenericAiccCourse;
import com.zenvinor.installer.course.ICourse;
import com.zenvinor.installer.course.LegacyITCourse;
import com.zenvinor.installer.course.NETgCourse;
import com.zenvinor.installer.course.PassiveCourse;
import com.zenvinor.installer.course.SkillSimCourse;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.dto.interfaces.LocationsOnServer;
import com.zenvinor.installer.helpers.ActionHelper;
import com.zenvinor.installer.helpers.ActionHelperFactory;
import com.zenvinor.installer.helpers.exceptions.ActionHelperCreateException;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.util.LanguageMapProcessor;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Set;
import java.util.Vector;

/**
 * <P>Process the course after it has been installed.</P>
 * <P>Master class and interface for all course files to generate Aicc or Scorm files.<P>
 */

public class ProcessCourseAction extends PlayerInstallAction
{
    private static final String PLAYER_NAME = "DUMMY";

    public ProcessCourseAction()
    {
        super();
    }

    public String[] getPlayerNames()
    {
        // Returns the same "DUMMY" name as the constant, which createActionHelper in the
        // superclass passes to ActionHelperFactory.
        return new String[]{"DUMMY"};
    }

    public boolean install(InstallerContext context) throws UserCanceledException
    {
        super.install(context);
        boolean success = true;     // Whether the action was successful
        boolean scormgeneration = Boolean.valueOf(context.getBooleanVariable("scormgenerationpanel.enableScormFileGeneration")).booleanValue();
		
		
        Set modulesToInstall = ModuleInformation.getInstance().getModulesToInstall();
        if (modulesToInstall.contains("ProcessCourse") || modulesToInstall.contains("ScormGeneration")) 
        {
            Logger.logln(true);
            Logger.logln("ProcessCourseAction.execute()" + getTimeStamp(),true);
            Logger.logln("=====================================================================",true);
            setStatusMessage(InstallerUtilities.getInstallerProperties().getProperty("ProcessCourseStatusMessage"));
            setDetailMessage("");
        try
        {
            // The wrapper must be placed before the courses are processed; when none of the three
            // options is enabled, nothing runs and success stays true.
            if ((InstallerUtilities.isEnableAiccFileGeneration()) || (InstallerUtilities.isEnableScormFileGeneration()) || (InstallerUtilities.isEnableDOMCheck())){
                installScormWrapper();
                processCourses(getCoursesToProcess());            

            }
        } catch(Exception ex)
        {
            Logger.logError(ex);
            // This covers course gathering and wrapper setup; errors inside a single course are
            // caught in processCourses and do not change this result.
            success = false;
        }
        }

        return success;
    }

    private Vector getCoursesToProcess()
    {
        Set modulesToInstall = ModuleInformation.getInstance().getModulesToInstall();

        // Selected courses take precedence; without "CourseSelect", or when the module set is
        // null, the install destination is scanned instead.
        if (modulesToInstall != null && modulesToInstall.contains("CourseSelect"))
        {
            return CourseInformation.getSelectedCourses();
        }
        else
        {
            return getInstalledCourses();
        }
    }

    /**
     * Collects the courses installed in the known course locations under the install destination.
     *
     * @return A Vector of installed courses.
     */

    private Vector getInstalledCourses( )
    {
        Logger.logln("ProcessCourseAction.checkInstalledCourses()");
        String installDestination =  getActionHelper().getLocations().getInstallDestination();
        // The count reset here and the size added below are overwritten, because processCourses
        // resets the count and sets it to the list size again.
        initializeFileCount();

        // course locations under the install destination
        String skillSimCourseLocation = installDestination + File.separator + SkillSimCourse.SKILL_SIM_COURSE_LOCATION;
        String legacyITCourseLocation = installDestination + File.separator +  LegacyITCourse.LEGACY_IT_COURSE_LOCATION;
        String courseLocation = installDestination + File.separator + Course.CBTLIB_COURSE_LOCATION;
        String passiveCourseLocation = installDestination + File.separator + PassiveCourse.PASSIVE_COURSE_LOCATION;
        String genericCourseLocation = installDestination + File.separator + GenericAiccCourse.GENERIC_COURSE_LOCATION;
        String ccaCourseLocation = installDestination + File.separator + CCACourse.CCA_COURSE_LOCATION;
        String knetCourseLocation = installDestination + File.separator + NETgCourse.KNET_COURSE_LOCATION;
        String nlsCourseLocation = installDestination + File.separator + NETgCourse.NLS_COURSE_LOCATION;
        String ekCourseLocation = installDestination + File.separator + EKCourse.EK_COURSE_LOCATION;

        //Logging
        Logger.logln("Simulation course location: " + skillSimCourseLocation);
        Logger.logln("Legacy IT course location: " + legacyITCourseLocation);
        Logger.logln("e3 and Classic course location: " + courseLocation);
        Logger.logln("Passive course Location: " + passiveCourseLocation);
        Logger.logln("Generic course location: " + genericCourseLocation);
        Logger.logln("CCA course location: " + ccaCourseLocation);
        Logger.logln("KNet course location: " + knetCourseLocation);
        Logger.logln("NLS course location: " + nlsCourseLocation);
        Logger.logln("EK course location: " + ekCourseLocation);

        Vector installedCourses = new Vector();

        setDetailMessage("Getting installed courses, please wait...");
        // Every folder adds into the same Vector, so the result is all courses found across the
        // nine locations in this order.
        CourseInformation.getCoursesFromDir(new File(skillSimCourseLocation), installedCourses, false);
        CourseInformation.getCoursesFromDir(new File(legacyITCourseLocation), installedCourses, false);
        CourseInformation.getCoursesFromDir(new File(courseLocation), installedCourses, false);
        CourseInformation.getCoursesFromDir(new File(passiveCourseLocation), installedCourses, false);
        CourseInformation.getCoursesFromDir(new File(genericCourseLocation), installedCourses, false);
        CourseInformation.getCoursesFromDir(new File(ccaCourseLocation), installedCourses, false);
        // Only the KNet and NLS course folders are scanned with the third argument true; all the
        // others pass false.
        CourseInformation.getCoursesFromDir(new File(knetCourseLocation), installedCourses, true);
        CourseInformation.getCoursesFromDir(new File(nlsCourseLocation), installedCourses, true);
        CourseInformation.getCoursesFromDir(new File(ekCourseLocation), installedCourses, false);

        if ((InstallerUtilities.isEnableAiccFileGeneration()) || (InstallerUtilities.isEnableScormFileGeneration())){
            // With only the DOM check enabled, nothing is added to the count here.
            addToFileCount(installedCourses.size());
        }

        return installedCourses;
    }

    /**
     * <p>Process the courses retrieved from the Vector one by one. It processes the 
     * AICC files and scorm files.</p>
     *
     * @param installedCourses A Vector of Courses to be processed.
     */
    public void processCourses(Vector installedCourses)
    {
        initializeFileCount();
        // fileCount becomes the total number of entries, null ones included, so the progress text
        // reads "(n of total)".
        setFileCount(installedCourses.size());

        ICourse courseToProcess;
        Enumeration e = installedCourses.elements();
        int index = 0;

        // The language map is loaded once before the loop. If it cannot be built, only a log entry
        // is written and courses are still processed.
        InputStream mappingStream = getClass().getResourceAsStream("/lang2encoding.xml");
        try
        {
            InstallerUtilities.setLanguageMapProcessor(new LanguageMapProcessor(mappingStream));
        }
        catch (Exception x)
        {
            Logger.logln("Errors were encountered while processing the language encoding map");
            Logger.logln("All encodings/decodings will use the default encoding/decoding value");
        }
        while(e.hasMoreElements())
        {
            // Null entries are skipped, but the progress bar still advances for them because
            // updateProgressBar sits outside the null check.
            courseToProcess = (ICourse) e.nextElement();
            if(courseToProcess != null)
            {
                // Each course is given this action so it can report messages and progress through
                // it.
                courseToProcess.setZenviNorInstallAction( this );
                courseToProcess.showCourseProcessingMessage(index++, installedCourses.size());
                try
                {
                    Logger.logln("Processing course : " + courseToProcess.getCourseID());
                    if(InstallerUtilities.isEnableAiccFileGeneration())
                    {
                        showProgressMessage("Generating AICC files for " + courseToProcess.getCourseID());
                        // The AICC files are processed before they are generated, and within one
                        // course AICC generation runs before SCORM generation and the DOM check.
                        courseToProcess.processAiccFiles();
                        courseToProcess.generateAiccFiles();
                    }
                    if(InstallerUtilities.isEnableScormFileGeneration())
                    {
                        // Making the process message
                        showProgressMessage("Generating SCORM files for " + courseToProcess.getCourseID());
                        courseToProcess.generateScormFiles();
                    }
                    
                    if (InstallerUtilities.isEnableDOMCheck()) {
                        showProgressMessage("Checking DOM Support for " + courseToProcess.getCourseID());
                        
                        // The cookie files are copied only when the DOM check is enabled, and only
                        // after checkDOMSupport returns without throwing.
                        courseToProcess.checkDOMSupport();
                        //Copy cookie files if they exist
                        courseToProcess.copyCookieFiles();
                    }
                }
                catch(Exception generationException)
                {
                    // Log and ignore error to allow other courses to be processed.
                    Logger.logError("Exception thrown while processing course : " + generationException);
                }
            }
            updateProgressBar();
        }
    }

    private void showProgressMessage(String message)
    {
        // With fileCounter 3 and fileCount 10, the detail reads "Generating SCORM files for C1 (3
        // of 10)".
        setDetailMessage(message + " (" + fileCounter + " of " + fileCount + ")");
    }

    /**
     * Place the correct scorm wrapper for scorm courses (2004/1.2).
     */
    private void installScormWrapper(){
        // The wrapper is only needed for SCORM output, so AICC-only or DOM-only runs skip it.
        if (!InstallerUtilities.isEnableScormFileGeneration()) return;
        BusinessPlayerAction newPAction = new BusinessPlayerAction();
        
        try{
            // A BusinessPlayerAction supplies only its player names, so the wrapper goes into that
            // player's folder as resolved from the server.
            ActionHelper actionHelper = ActionHelperFactory.createActionHelperFromServer(newPAction.getPlayerNames(), this);
            LocationsOnServer locations = actionHelper.getLocations();
            File templatesFile = new File(locations.getTemplatesLocation());
                
            File playerFolder = new File(locations.getPlayerLocation());
            File wrapperFile = new File(playerFolder, "APIWrapper.js");

            // The SCORM_VERSION property defaults to "1.2". Only the exact value "2004" picks
            // 2004APIWrapper.js, and any other value picks the template APIWrapper.js.
            boolean is2004 = InstallerUtilities.getInstallerPropertie("SCORM_VERSION", "1.2").equals("2004");
            // If the templates location is not a directory, or the chosen template is not a file,
            // the existing APIWrapper.js is left unchanged.
            if (templatesFile.isDirectory()){
                if (is2004){
                    File templ2004Wrapper =  new File(templatesFile, "2004APIWrapper.js");    
                    Logger.logln("Setting " + wrapperFile.getAbsolutePath() + " with " + templ2004Wrapper.getAbsolutePath());
                        if (templ2004Wrapper.isFile()){
                            // The template's contents overwrite APIWrapper.js in the player folder
                            // under the fixed name, so either version is reached through the same
                            // file name.
                            InstallerUtilities.saveFile(wrapperFile, InstallerUtilities.loadFile(templ2004Wrapper));
                        }
                }
                else{
                    File tmplWrapper = new File(templatesFile, "APIWrapper.js");
                    Logger.logln("Setting " + wrapperFile.getAbsolutePath() + " with " + tmplWrapper.getAbsolutePath());
                    if (tmplWrapper.isFile()){
                            InstallerUtilities.saveFile(wrapperFile, InstallerUtilities.loadFile(tmplWrapper));
                        }
                }
                
            }            
        }
        catch(ActionHelperCreateException se){
            // A failure to create the helper is only logged, so install goes on to process the
            // courses without a new wrapper.
            Logger.logError(se.getMessage());
        }
        
        
    }    
    public String getDescription()
    {
        return("This Panel shows course installation progress");
    }

    public String getTitle()
    {
        return("ProcessCourse");
    }
}
