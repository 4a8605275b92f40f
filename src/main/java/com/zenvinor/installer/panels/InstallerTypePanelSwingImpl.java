/*
 * Offers a choice of installation type (typical, custom, course-only and, when enabled, an
 * alternate player) and records the choice through InstallerUtilities flag setters. In interactive
 * mode the radio buttons' item listeners update the flags as the user clicks. entering resets the
 * flags to typical and runs setupInstaller. exiting reads every button again, logs the flags,
 * optionally runs the SSM directory check and, for course-only, narrows the shared
 * modules-to-install set to the course selection step. In unattended mode handleUnattended makes
 * the same decisions from install4j context variables, after checking that the license was
 * accepted.
 */
package com.zenvinor.installer.panels;

import com.install4j.api.context.Context;
import com.zenvinor.installer.course.CourseInformation;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.SSMFileCheck;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class InstallerTypePanelSwingImpl extends ZenviNorInstallPanelSwingImpl {

    private static final String panelName = "InstallerType";
    private static final String installationTypeTitle = "Select Installation Type";
    private static final String installationTypeSubtitle = "Which type of installation should be performed?";

    /**
     * Built by createPanel and read back by exiting; alternatePlayerType stays null unless the
     * multiple-player-version property is "true", so every use of it must check for null.
     */
    private JRadioButton customType;
    private JRadioButton typicalType;
    private JRadioButton courseOnlyType;
    private JRadioButton alternatePlayerType;

    private JPanel panel;

    /**
     * Each call builds new components and replaces the button fields, so exiting always reads
     * whichever buttons were built last.
     */
    protected JPanel createPanel() {

        panel = new JPanel();
        BorderLayout bLayout = new BorderLayout();
        bLayout.setVgap(15);
        panel.setLayout(bLayout);

        JLabel label = new JLabel(InstallerUtilities.getInstallerProperties().getProperty("InstallerTypeLabel"));

        typicalType = new JRadioButton(InstallerUtilities.getInstallerProperties().getProperty("TypicalInstallation"));
        // Typical is preselected, and its flag is set directly because setSelected runs before the
        // listener below is attached, so no event reports this first selection.
        typicalType.setSelected(true);
        InstallerUtilities.setTypicalInstall(true);

        // Each listener copies its button's state into one flag: SELECTED sets it, and the
        // DESELECTED event the ButtonGroup fires when another button takes over clears it.
        typicalType.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ie) {
                if (ie.getStateChange() == ItemEvent.SELECTED) {
                    InstallerUtilities.setTypicalInstall(true);
                }else {
                    InstallerUtilities.setTypicalInstall(false);
                }
            }
        });

        customType = new JRadioButton(InstallerUtilities.getInstallerProperties().getProperty("CustomInstallation"));
        customType.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ie) {
                if (ie.getStateChange() == ItemEvent.SELECTED) {
                    InstallerUtilities.setCustomInstall(true);
                }else{
                    InstallerUtilities.setCustomInstall(false);
                }
            }
        });

        courseOnlyType = new JRadioButton(InstallerUtilities.getInstallerProperties().getProperty("CourseOnlyInstallation"));
        courseOnlyType.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ie) {
                if (ie.getStateChange() == ItemEvent.SELECTED) {
                    InstallerUtilities.setCourseOnlyInstall(true);
                }else{
                    InstallerUtilities.setCourseOnlyInstall(false);
                }
            }
        });

         panel.add(label, BorderLayout.NORTH);

        JPanel innerPanel = new JPanel();
        // Two columns (a 15-pixel indent, then the buttons) and four rows; the fourth row is
        // filled only by the alternate player button.
        double[][] size = {{15, TableLayout.PREFERRED}, {TableLayout.PREFERRED, TableLayout.PREFERRED,
                TableLayout.PREFERRED,TableLayout.PREFERRED}};
        innerPanel.setLayout(new TableLayout(size));
        innerPanel.add(typicalType, "1, 0");
        innerPanel.add(customType, "1, 1");
        innerPanel.add(courseOnlyType,"1, 2");

        // The group makes the buttons mutually exclusive, so at most one flag is true after any
        // click.
        ButtonGroup group = new ButtonGroup();
        group.add(typicalType);
        group.add(customType);
        group.add(courseOnlyType);

        // The property lookup is compared case-insensitively, so "TRUE" or "True" also adds the
        // fourth button.
        if(InstallerUtilities.getInstallerProperties().getProperty("ENABLE_MULTIPLE_PLAYER_VERSION_MODE").equalsIgnoreCase("true")){
        	alternatePlayerType = new JRadioButton(InstallerUtilities.getInstallerProperties().getProperty("AlternatePlayerInstallation"));
        	alternatePlayerType.addItemListener(new ItemListener() {
           	 public void itemStateChanged(ItemEvent ie) {
                if (ie.getStateChange() == ItemEvent.SELECTED) {
                   InstallerUtilities.setAlternatePlayerInstall(true);
                }else{
                   InstallerUtilities.setAlternatePlayerInstall(false);
                }
            }
        });
           innerPanel.add(alternatePlayerType, "1, 3");
           group.add(alternatePlayerType);
           
        }

        panel.add(innerPanel, BorderLayout.CENTER);

        return panel;
    }
    
    /**
     * Only the flags are reset here; the radio buttons keep their last selection, and exiting
     * derives the flags from the buttons again.
     */
    public void entering() {
       InstallerUtilities.setTypicalInstall(true);
       InstallerUtilities.setCustomInstall(false);
       InstallerUtilities.setCourseOnlyInstall(false);
       InstallerUtilities.setAlternatePlayerInstall(false);
       // Because activated calls entering, the properties are reloaded and the log header is
       // written again each time this panel is shown.
       setupInstaller();

    }
    
    /**
     * Loads the installer properties, writes the log header and
     * initializes the UDL file when enabled.
     */
    private void setupInstaller() { 
       InstallerUtilities.setInstallerProperties();
       Logger.logln("*********************************************************************", true);
       Logger.logTitle("ZenviNor Installer version " + InstallerUtilities.getInstallerProperties().getProperty("installer.version"), true);
       Logger.logln("*********************************************************************", true);
       Logger.logln(true);
       if ((InstallerUtilities.getInstallerProperties().getProperty("GENERATE_UDL")).equalsIgnoreCase("true")) {
             InstallerUtilities.initializeUDLFile();
             }
    }

    /**
     * Sets all four flags from the current button states rather than trusting the listener-driven
     * values, so the flags match the screen even after entering has reset them.
     */
    public void exiting() {

       boolean isAlternatePlayerInstall = false;
       boolean isCourseOnly = courseOnlyType.isSelected();
       
       if(alternatePlayerType != null && alternatePlayerType.isSelected()){
       	isAlternatePlayerInstall = true;
       }
       InstallerUtilities.setCustomInstall(customType.isSelected());
       InstallerUtilities.setTypicalInstall(typicalType.isSelected());
       InstallerUtilities.setCourseOnlyInstall(isCourseOnly);
       InstallerUtilities.setAlternatePlayerInstall(isAlternatePlayerInstall);

       Logger.logln("Custom installation flag is set to " + customType.isSelected());
       Logger.logln("Typical installation flag is set to " + typicalType.isSelected());
       Logger.logln("Course only installation flag is set to " + isCourseOnly);
       Logger.logln("Alternate Player installation flag is set to " + isAlternatePlayerInstall);
       
       if (InstallerUtilities.getInstallerProperties().getProperty("RUN_SSM_CHECK").equalsIgnoreCase("true")) {
          // The Player directory path is built with backslash separators, appended to the target
          // directory.
          SSMFileCheck.runSSMDirCheck(InstallerUtilities.getTargetDir() + "\\Web\\Content\\Player");
       }
		
       // Only the course-only path rewrites the module set here; typical and custom leave it
       // untouched.
       if(isCourseOnly)
       		populateCourseOnlyModulesToInstall();
    }
    
    /**
    * This method returns the title for this panel. 
    *
    * @return the title of this panel. 
    */
    public String getTitle() {
        return InstallerTypePanelSwingImpl.installationTypeTitle;
    }
    
    /**
    * This method returns the subtitle for this panel. 
    *
    * @return the subtitle of this panel. 
    */
    public String getSubTitle() {
        return InstallerTypePanelSwingImpl.installationTypeSubtitle;
    }

	 /*
    * The panel does not fill the viewport horizontally.
    * 
    * @return whether the viewport should be filled horizontally
    */
    public boolean isFillHorizontal() {
        return false;
    }

    /*
    * The panel does not fill the viewport vertically.
    * 
    * @return whether the viewport should be filled vertically
    */
    public boolean isFillVertical() {
        return false;
    }
    
    public boolean isHidden() {
        return false;
    }
    
    public void activated() {
        entering();
    }

	 /**
	  * Next and Back are disabled while exiting runs its checks and are enabled again afterwards;
	  * the panel always lets the wizard advance.
	  */
	 public boolean next() {
        getInstallerContext().getWizardContext().setNextButtonEnabled(false);
        getInstallerContext().getWizardContext().setBackButtonEnabled(false);
		exiting();
		getInstallerContext().getWizardContext().setNextButtonEnabled(true);
        getInstallerContext().getWizardContext().setBackButtonEnabled(true);
		return true;
	 }
	
	public String getPanelName() {
		return InstallerTypePanelSwingImpl.panelName;
    }

	/**
	 * Runs setupInstaller first so the properties and log header exist before any variable is
	 * read.
	 */
	public boolean handleUnattended() {
		setupInstaller();
		Context c = getInstallerContext();
		String licenseApproved = (String)c.getVariable("licensepanel.selection");
		// Any value other than the string "1", including null, stops the unattended install and
		// returns false.
		if(!"1".equals(licenseApproved)) {
			Logger.logln("License not approved (licensepanel.selection=" + licenseApproved + ") - exiting");
			return false;
		}

		Boolean bool = c.getBooleanVariable("installertypepanel.alternateInstall");
		Boolean boolA = c.getBooleanVariable("installertypepanel.courseOnlyInstall");//Installation type panel
		// The alternate flag is set in both branches; the custom flag is its inverse only when
		// course-only is false (alternate true gives custom false, alternate false gives custom
		// true).
		InstallerUtilities.setAlternatePlayerInstall(bool);
		if(boolA){
			InstallerUtilities.setCourseOnlyInstall(boolA);
			//checking for course list file.
			String courseList = (String)c.getVariable("courseselectpanel.courseList");//CourseSelect Panel
			// The course list variable is optional; without it, only the module set is narrowed.
			if(courseList != null) {
				Logger.logln("Installing courses from " + courseList);
				InstallerUtilities.buildCoursesList(courseList);
			} 
			populateCourseOnlyModulesToInstall();
		}else{
			InstallerUtilities.setCustomInstall(!bool);
			CourseInformation.init();
		}
		return true;
	}

    /**
     * Re-initialises course information, then empties the shared modules-to-install set and leaves
     * "CourseSelect" as its only entry, so a course-only install carries out that step alone.
     */
    private void populateCourseOnlyModulesToInstall(){

			CourseInformation.init();
			Set modulesToInstall = ModuleInformation.getInstance().getModulesToInstall();
			modulesToInstall.clear();
		
			//CourseSelect
			Logger.logTitle("InstallerTypePanel.populateModulesToInstall()", true);
			Logger.logln("=====================================================================");
			modulesToInstall.add("CourseSelect");
			Logger.logln("Loading CourseSelectPanel for installation");
	}
}
