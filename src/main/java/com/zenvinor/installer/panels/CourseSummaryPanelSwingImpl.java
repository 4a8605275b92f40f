/*
 * Decides five course-launch flags and hands each one to an InstallerUtilities setter: download
 * support, signed applet, index page, A-page generation and always using SCP for desktop launch.
 * On a typical install, isHidden hides the panel and suppressUI works out the values without any
 * UI, then passes them through finish. Otherwise createPanel builds check boxes with preset
 * defaults, and next copies their states through setParameters. handleUnattended takes the same
 * five values from installer context variables instead. The download default comes from the same
 * check in both suppressUI and setEnableDownloadSupport: the SCM module is being installed, or
 * some course folder under the SCM location already holds an ocm.jar.
 */
package com.zenvinor.installer.panels;

import com.install4j.api.context.Context;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.helpers.LocationsHelper;
import com.zenvinor.installer.interfaces.InstallerConstants;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CourseSummaryPanelSwingImpl extends ZenviNorInstallPanelSwingImpl {
	
	/**
	 * Property names understood by propertyChanged: the first selects the download check box and
	 * the second clears it.
	 */
	public static final String ENABLE_DOWNLOAD_SUPPORT = "EnableDownloadSupport";
	public static final String DISABLE_DOWNLOAD_SUPPORT = "DisableDownloadSupport";
    
    /**
     * Returned unchanged by getPanelName, getTitle and getSubTitle.
     */
    private static final String panelName = "CourseSummary";    
    private static final String courseSummaryPanelTitle = "Course Launch Options"; 
    private static final String courseSummaryPanelSubtitle = "Select course launch options";
    
    /**
     * All check boxes stay null until createPanel runs, so next, setInstallPageEnabled and
     * propertyChanged depend on it having run first.
     */
    private JCheckBox enableDownloadSupport;
    private JCheckBox enableSignedApplet;
    private JCheckBox installIndexPage;
    private JCheckBox generateAPages;
    private JCheckBox alwaysUseSCPForDesktopLaunch;
    private JPanel panel;

    @Override
	public boolean isHidden() {
		// When the parent already hides the panel, this returns at once with no side effects.
		boolean isHidden = super.isHidden();
		
		if(isHidden) {
			return true;
		} else if(InstallerUtilities.isTypicalInstall()) {			
			// For a typical install, each call to isHidden reruns suppressUI, so the flags are
			// recomputed and logged again every time.
			suppressUI();	        
			isHidden = true;			
		}
		
		return isHidden;
	} 

	public boolean handleUnattended() {
		// Returning true here leaves every flag untouched.
		if (!shouldProcessUnattended()) {
			return true;
		}

		Context context = getInstallerContext();

		logHeader();

		// Each variable must hold a Boolean, because booleanValue is called on every result with
		// no null check.
		Boolean enableDownloads   = (Boolean) context.getBooleanVariable("coursesummarypanel.downloadSupport");
		Boolean enableSignedApplet   = (Boolean) context.getBooleanVariable("coursesummarypanel.enableSignedApplet");
		Boolean installIndexPage = (Boolean) context.getBooleanVariable("coursesummarypanel.installIndexPage");
		Boolean generateAPages         = (Boolean) context.getBooleanVariable("coursesummarypanel.generateAPages");
		Boolean alwaysUseSCPForDesktopLaunch         = (Boolean) context.getBooleanVariable("coursesummarypanel.alwaysUseSCPForDesktopLaunch");

		setParameters(enableDownloads.booleanValue(),
				      enableSignedApplet.booleanValue(),
				      installIndexPage.booleanValue(),
				      generateAPages.booleanValue(),
				      alwaysUseSCPForDesktopLaunch.booleanValue());

		return true;
	}

	/**
	 * Builds the same five flags as the panel would, but fixes signed applet and always-SCP to
	 * true.
	 */
	private void suppressUI() {    
		logHeader();
		
		boolean isDownloadsEnabledForThisInstall = false;
        boolean isSignedAppletEnabled = true;     
        boolean isIndexPageInstalled = true;
        
        //	check if any modules downloaded
        
        LocationsHelper locationsHelper = (LocationsHelper) getApplicationContext().getBean("relative_locations");                               
        // The SCM folder is the target directory joined with the relative location that the
        // locations bean resolves for the constants bean's SCM key.
        String scmKey = locationsHelper.getRelativeLocation(((InstallerConstants) getApplicationContext().getBean("constants")).getScmKey());
    
        File businessRepo = new File(InstallerUtilities.getTargetDir() + File.separator + scmKey);
                      
        // If the SCM module is being installed, downloads are enabled straight away and the disk
        // is not scanned.
        if(ModuleInformation.getInstance().getModulesToInstall().contains("SCM")) {
        	isDownloadsEnabledForThisInstall = true;
        } else {
	        if(businessRepo.exists()) {
	            String[] courses = businessRepo.list();	            
	            // Stops at the first course entry that contains an ocm.jar; an empty folder leaves
	            // downloads disabled.
	            for(int i = 0; i < courses.length; i++) {
	                File ocmJar = new File(businessRepo, courses[i] + File.separator + "ocm.jar");
	                if(ocmJar.exists()) {
	                    isDownloadsEnabledForThisInstall = true;
	                    break;
	                }
	            }
	        }
        }
        
        // new Boolean(String) is true only for "true" in any letter case, so "TRUE" gives true,
        // while "yes" or a missing property gives false.
        Boolean generateAPages = new Boolean(InstallerUtilities.getInstallerProperties().getProperty("GENERATE_A_PAGES_DEFAULT"));        
        // Without A pages there is no index page, which is the same rule setParameters applies.
        if(!generateAPages.booleanValue()) {  
	       	isIndexPageInstalled = false;
        } 
               
        boolean isAlwaysSCPForDesktopLaunchEnabled = true;
                                
        // finish does not relate its arguments to each other, so the index-page rule above has to
        // be applied before this call.
        finish(isDownloadsEnabledForThisInstall,
	               isSignedAppletEnabled,
	               isIndexPageInstalled,
	               generateAPages.booleanValue(),
	               isAlwaysSCPForDesktopLaunchEnabled);	
            
	}

    /**
     * Hands the five values to InstallerUtilities in a fixed order; the download message logs the
     * value read back through the getter, and the A-page flag is set without a log line.
     */
    public void finish(boolean showDownloads, boolean useSignedApplet, boolean installIndexPage, boolean installJSPages, boolean useAlwaysSCPForDesktopLaunch) {
		InstallerUtilities.setEnableDownloadOnCourseSummaries(showDownloads);		
		Logger.logln("Enable Download support flag set to " + InstallerUtilities.isEnableDownloadOnCourseSummaries());
		
		InstallerUtilities.setUseSignedApplet(useSignedApplet);
		Logger.logln("Enable signed applet flag set to " + useSignedApplet);
		
		InstallerUtilities.setInstallIndexPage(installIndexPage);
		Logger.logln("Install Index Page flag set to " + installIndexPage);
				
		InstallerUtilities.setGenerateAPage(installJSPages);
		
		InstallerUtilities.setAlwaysUseSCPForDesktopLaunch(useAlwaysSCPForDesktopLaunch);	
		Logger.logln("Setting Always use SCP for Desktop Launch to " + useAlwaysSCPForDesktopLaunch);
	}

	protected JPanel createPanel() {
        ////Create components.
    	panel = new JPanel();
     	// Eleven rows with one column, but only ten components are added below, so one row is left
     	// empty.
     	panel.setLayout(new GridLayout(11, 1));
     	
     	JLabel courseSummaryLabel = new JLabel(InstallerUtilities.getInstallerProperties().getProperty("CourseSummaryLabel"));
     	enableDownloadSupport = new JCheckBox(InstallerUtilities.getInstallerProperties().getProperty("EnableDownloadCheckBox"));
     	// Must run after enableDownloadSupport is created, because propertyChanged selects or
     	// clears that box.
     	setEnableDownloadSupport();
     	
     	JLabel enableSignedAppletLabel = new JLabel(InstallerUtilities.getInstallerProperties().getProperty("EnableSignedAppletLabel"));
     	enableSignedApplet = new JCheckBox(InstallerUtilities.getInstallerProperties().getProperty("ProcessCoursePanelEnableSignedAppletLabel"));
        enableSignedApplet.setSelected(true);
     	
        JLabel installIndexPageLabel = new JLabel(InstallerUtilities.getInstallerProperties().getProperty("InstallIndexPageLabel"));
     	installIndexPage = new JCheckBox(InstallerUtilities.getInstallerProperties().getProperty("InstallIndexPageCheckBox"));
     	installIndexPage.setSelected(true);
     	
     	JLabel generateAPagesLabel = new JLabel(InstallerUtilities.getInstallerProperties().getProperty("CourseSummaryGenerateAPagesLabel"));
     	generateAPages = new JCheckBox(InstallerUtilities.getInstallerProperties().getProperty("CourseSummaryGenerateAPagesCheckBox"));
     	// Parsed the same way as in suppressUI, so an absent property leaves A pages unselected.
     	Boolean installJSPages = new Boolean(InstallerUtilities.getInstallerProperties().getProperty("GENERATE_A_PAGES_DEFAULT"));
     	generateAPages.setSelected(installJSPages.booleanValue());
     	// Keeps the index-page box enabled only while A pages are selected.
     	generateAPages.addActionListener(new ActionListener() {
     		public void actionPerformed(ActionEvent e) {
     			setInstallPageEnabled();
     		}
     	});
     	
        JLabel alwaysUseSCPLabel = new JLabel(InstallerUtilities.getInstallerProperties().getProperty("CourseSummaryAlwaysUseSCPForDesktopLaunchLabel"));
        alwaysUseSCPForDesktopLaunch = new JCheckBox(InstallerUtilities.getInstallerProperties().getProperty("CourseSummaryAlwaysUseSCPForDesktopLaunchCheckBox"));
        alwaysUseSCPForDesktopLaunch.setSelected(true);
        
        panel.add(courseSummaryLabel);
        panel.add(enableDownloadSupport);
    	panel.add(enableSignedAppletLabel);
    	panel.add(enableSignedApplet);
    	panel.add(installIndexPageLabel);
    	panel.add(installIndexPage);
    	panel.add(generateAPagesLabel);
    	panel.add(generateAPages);
        panel.add(alwaysUseSCPLabel);
        panel.add(alwaysUseSCPForDesktopLaunch);
     	
     	// Sets the starting enabled state of the index-page box from the default A-page selection;
     	// it needs both boxes to exist.
     	setInstallPageEnabled();
     	
        return panel;
    }
    
    /**
     * Clears the download box first, then selects it if the SCM module is being installed or an
     * ocm.jar is found.
     */
    public void setEnableDownloadSupport() {
    	propertyChanged(DISABLE_DOWNLOAD_SUPPORT);
    	
    	//	check if any modules downloaded
        
        LocationsHelper locationsHelper = (LocationsHelper) getApplicationContext().getBean("relative_locations");                               
        String scmKey = locationsHelper.getRelativeLocation(((InstallerConstants) getApplicationContext().getBean("constants")).getScmKey());
    
        File businessRepo = new File(InstallerUtilities.getTargetDir() + File.separator + scmKey);
                      
        if(ModuleInformation.getInstance().getModulesToInstall().contains("SCM")) {
        	propertyChanged(ENABLE_DOWNLOAD_SUPPORT);
        } else {
	        if(businessRepo.exists()) {
	            String[] courses = businessRepo.list();	            
	            for(int i = 0; i < courses.length; i++) {
	            	// Only subdirectories of the SCM folder are checked for an ocm.jar; plain
	            	// files are skipped.
	            	if((new File(businessRepo + File.separator + courses[i])).isDirectory()) {
		                File ocmJar = new File(businessRepo, courses[i] + File.separator + "ocm.jar");
		                if(ocmJar.exists()) {
		                	propertyChanged(ENABLE_DOWNLOAD_SUPPORT);
		                    break;
		                }
	            	}
	            }
	        }
        }
    
    }
    
    /**
     * Disabling the index-page box does not clear its selection; setParameters forces the stored
     * value to false instead.
     */
    public void setInstallPageEnabled() {
    	if(generateAPages.isSelected()) {
    		installIndexPage.setEnabled(true);
    	} else {
    		installIndexPage.setEnabled(false);
    	}
    }
     
	/**
	 * Always returns true, so this panel never blocks moving forward.
	 */
	public boolean next() {  
        setParameters(enableDownloadSupport.isSelected(), 
        		      enableSignedApplet.isSelected(),
	                  installIndexPage.isSelected(), 
	                  generateAPages.isSelected(),
	                  alwaysUseSCPForDesktopLaunch.isSelected());
        
        return true;
    }
    
    private void setParameters(boolean useDownloads, 
    		                   boolean useSignedApplet,
                               boolean useIndexPage, 
                               boolean useGenerateAPages, 
                               boolean useAlwaysSCPForDesktopLaunch) {
    	
    	LocationsHelper locationsHelper = (LocationsHelper) getApplicationContext().getBean("relative_locations");                               
        @SuppressWarnings("unused") String businessKey = locationsHelper.getRelativeLocation(((InstallerConstants) getApplicationContext().getBean("constants")).getBusinessKey());
                               
        // For example, A pages false with index page true stores the index page as false.
        if(!useGenerateAPages) {  
     	   useIndexPage = false;
        } 
                               
        InstallerUtilities.setEnableDownloadOnCourseSummaries(useDownloads);                           
        Logger.logln("Enable Download support flag set to " + InstallerUtilities.isEnableDownloadOnCourseSummaries());  
        InstallerUtilities.setUseSignedApplet(useSignedApplet);                           
        Logger.logln("Enable signed applet flag set to " + useSignedApplet);
        InstallerUtilities.setInstallIndexPage(useIndexPage);
        Logger.logln("Install Index Page flag set to " + useIndexPage);  
               
        InstallerUtilities.setGenerateAPage(useGenerateAPages);
        Logger.logln("Generate A Pages flag set to " + useGenerateAPages);
        
        InstallerUtilities.setAlwaysUseSCPForDesktopLaunch(useAlwaysSCPForDesktopLaunch);
        Logger.logln("Setting Always use SCP for Desktop Launch to " + useAlwaysSCPForDesktopLaunch);
    }

	public void propertyChanged(String propertyName) {
        // A null property name throws NullPointerException here, and any name other than the two
        // constants changes nothing.
        if(propertyName.equals(ENABLE_DOWNLOAD_SUPPORT)) {
        	enableDownloadSupport.setSelected(true);
        } else if(propertyName.equals(DISABLE_DOWNLOAD_SUPPORT)) {
        	enableDownloadSupport.setSelected(false);
        }
    }

	public String getSubTitle() {
		return courseSummaryPanelSubtitle;
	}

	public String getTitle() {
		return courseSummaryPanelTitle;
	}

	/**
	 * Both fill methods give a fixed false, whatever the panel's state.
	 */
	public boolean isFillHorizontal() {
		return false;
	}

	public boolean isFillVertical() {		
		return false;
	}

	@Override
	public String getPanelName() {
		return panelName;
	}

}
