/*
 * Builds a plain-text summary of the installation choices and shows it in a read-only,
 * word-wrapped, scrolling text area. The text is rebuilt each time willActivate runs. It draws on
 * the installation type, the target directory and the set of modules to install, and adds
 * per-module detail lines read from installer properties and InstallerUtilities settings. The
 * latest text is kept in summaryText: createPanel copies it into the text area it creates, and
 * deactivated writes it to the log. Tab indentation gives a bullet level, a detail level and
 * deeper sub-detail levels.
 */
package com.zenvinor.installer.panels;

import com.zenvinor.installer.course.CourseInformation;
import com.zenvinor.installer.course.ICourse;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This panel shows a summarized list of which components of the solution have been
 * selected for installation. 
 */
public class InstallationSummaryPanelSwingImpl extends ZenviNorInstallPanelSwingImpl {

	/**
	 * Identifier returned by getPanelName.
	 */
	private static final String panelName = "InstallationSummary";
	private static final String installationSummaryTitle = "Installation Summary";
	
	/**
	 * Summary text area; createPanel always replaces it with a newly configured one, while
	 * willActivate makes a bare one only when none exists yet.
	 */
	private JTextArea description;
	private JPanel panel;
	/**
	 * Last summary built by willActivate; it stays null until willActivate first runs.
	 */
	private String summaryText;
	
	public boolean isHidden() {
		return false;
	}
	
	/**
	 * Rebuilds the summary on every activation, so choices changed on other panels since the last
	 * visit are shown.
	 */
	public void willActivate() {
		summaryText = this.getComponentsSelectedForInstallation();
		if(description == null) {
			description = new JTextArea();
		}
		this.description.setText(summaryText);
	}
	
	/**
	 * Puts the caret at the start so the scroll pane shows the top of the summary rather than
	 * wherever setText left the caret.
	 */
	public void activated() {
		this.description.setCaretPosition(0);
		
	}
	
	/**
	 * Logs the summary after two blank lines, recording the choices when the user leaves this
	 * panel.
	 */
	public void deactivated() {
		Logger.logln("\n\n"+this.summaryText);
	}
	
	/**
	 * Lays out the properties-driven message label at the top and the scrolling summary filling
	 * the centre.
	 */
	@Override
	protected JPanel createPanel() {
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		
		JLabel descriptionLabel = new JLabel(InstallerUtilities.getInstallerProperties().getProperty("InstallSummaryMessage"));
		descriptionLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.add(descriptionLabel,BorderLayout.NORTH);

		description = new JTextArea();
		description.setText(summaryText);
		// Uses the panel's own font family and size in plain style, so the summary matches the
		// surrounding text.
		description.setFont(new Font(panel.getFont().getFamily(), Font.PLAIN, panel.getFont().getSize()));
		description.setEditable(false);
		// Word wrapping keeps long property texts inside the width given by the scroll pane's
		// preferred size of 587 by 250.
		description.setLineWrap(true);
		description.setWrapStyleWord(true);
		description.setColumns(10);
		description.setCaretPosition(0);		
		JScrollPane descriptionScrollPane = new JScrollPane(description);
		descriptionScrollPane.setPreferredSize(new Dimension(587, 250));
		descriptionScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		panel.add(descriptionScrollPane,BorderLayout.CENTER);
		
		return panel;
	}
	
	
	/**
	 * Builds the summary: an installation-type line and a blank line, a target-directory bullet,
	 * then one section per selected module whose "<name>Summary" property is non-empty. Modules
	 * are visited in the Set's iteration order, so sections appear in that order.
	 */
	public String getComponentsSelectedForInstallation() {
		String result;
		Set selectedComponents = ModuleInformation.getInstance().getModulesToInstall();
		String installationTypeDescription = null;
		Properties tmpInstallerProperties = InstallerUtilities.getInstallerProperties();
		// Exactly one description is used: the first true check among typical, custom and
		// alternate-player install; every other case counts as course-only.
		if(InstallerUtilities.isTypicalInstall()) {
			installationTypeDescription = tmpInstallerProperties.getProperty("TypicalInstallation");
		} else if(InstallerUtilities.isCustomInstall()) {
			installationTypeDescription = tmpInstallerProperties.getProperty("CustomInstallation");
		} else if(InstallerUtilities.isAlternatePlayerInstall()) {
			installationTypeDescription = tmpInstallerProperties.getProperty("AlternatePlayerInstallation");
		} else {
			installationTypeDescription = tmpInstallerProperties.getProperty("CourseOnlyInstallation");
		}
		String tmpResult = installationTypeDescription+"\n\n";
		result = tmpResult;
		
		// For example, with InstallingTo set to "Installing to" and target dir /opt/app, this
		// appends a tab, "- Installing to /opt/app" and a newline.
		tmpResult = result + "\t- " + tmpInstallerProperties.getProperty("InstallingTo")+" "+InstallerUtilities.getTargetDir()+"\n";
		result = tmpResult;
		
		Iterator it = selectedComponents.iterator();
		String componentName = null;
		String groupSummaryProperty = null;
		while(it.hasNext()) {
			componentName = (String)it.next();
			//BusinessPlayer entries are summarized as SCP
			if(componentName.equalsIgnoreCase("BusinessPlayer")) {
				// After this mapping, both the summary property and the locale lookup below use
				// the SCP key, so a BusinessPlayer module produces the SCP section.
				componentName = "SCP";
			}
			
			// The "" default means a module without a summary property adds nothing at all.
			groupSummaryProperty = tmpInstallerProperties.getProperty(componentName+"Summary", ""); 
			// The indexOf check searches the whole text built so far. A module whose summary text
			// already appears anywhere is skipped, so selecting both BusinessPlayer and SCP gives
			// one SCP section.
			if(groupSummaryProperty != null &&
			   !groupSummaryProperty.equals("")) {
				//prevent repeated summaries
				if(result.indexOf(groupSummaryProperty) < 0) {
					// The SCPUpgrade bullet is held back here; its own branch below writes it only
					// when an upgrade option is actually set.
					if(!componentName.equalsIgnoreCase("SCPUpgrade")) {
						tmpResult = result + "\t- " + groupSummaryProperty + "\n";
						result = tmpResult;
					}
					
					//which courses were selected?
					if(componentName.equalsIgnoreCase("CourseSelect")) {
						// Each selected course becomes a deeper line such as "(101) Intro" for id
						// 101 and title Intro.
						Vector selectedCourses = CourseInformation.getSelectedCourses();
						ICourse currentCourse = null;
						for(Enumeration e = selectedCourses.elements(); e.hasMoreElements();) {
							currentCourse = (ICourse)e.nextElement();
							tmpResult = result + "\t     ("+currentCourse.getCourseID()+") "+ currentCourse.getCourseTitle()+"\n";
							result = tmpResult;
						}
						//are we going to install videos?
						if(InstallerUtilities.isInstallVideo()) {
							tmpResult = result + "\t- " + tmpInstallerProperties.getProperty("InstallingVideoComponentsSummary") + "\n";
							result = tmpResult;
							
						} else {
							tmpResult = result + "\t- " + tmpInstallerProperties.getProperty("NotInstallingVideoSummary") + "\n";
							result = tmpResult;
						}
					} else if(componentName.equalsIgnoreCase("SCP")||
				           componentName.equalsIgnoreCase("SCM")||
				           componentName.equalsIgnoreCase("NLSPlayer")||
				           componentName.equalsIgnoreCase("KNetPlayer")||
				           componentName.equalsIgnoreCase("RIA")){
						// Player modules get a heading, one line per selected language, then the
						// default language.
						tmpResult = result + "\t    " + tmpInstallerProperties.getProperty("LanguagesToInstall") + "\n";
						result = tmpResult;
						// Locales are looked up by componentName, which is already SCP for
						// BusinessPlayer, and turned into sorted display names.
						Object langNames[] = InstallerUtilities.getSortedSelectedLanguagesForPlayer((String)ModuleInformation.getInstance().getModuleLocalesToInstall().get(componentName));
						for(int i = 0; i < langNames.length; i++) {
							tmpResult = result + "\t        " + (String)langNames[i] + "\n";
							result = tmpResult;
						}
						tmpResult = result + "\t    " + tmpInstallerProperties.getProperty("DefaultLanguageSelected") + " "+InstallerUtilities.getDefaultLanguageName()+"\n";
						result = tmpResult;
						if(componentName.equalsIgnoreCase("SCP")) {
							
							// Only SCP, and therefore BusinessPlayer, gets the Enabling or
							// Disabling line for the 508 option.
							tmpResult = result + "\t    " + (InstallerUtilities.isSrSupportFileForBus()?tmpInstallerProperties.getProperty("Enabling"):tmpInstallerProperties.getProperty("Disabling"))+" "+tmpInstallerProperties.getProperty("508ForBusinessPlayerCheckBoxPostfix") + "\n";
							result = tmpResult;
						}
						//component was SCM
						if(componentName.equalsIgnoreCase("SCM")) {
							// The offline RTE lines depend on those names being present in the
							// same selected set.
							if (selectedComponents.contains("Scorm12RTEOffline"))
							{
								tmpResult = result +"\t    " +tmpInstallerProperties.getProperty("SCORM12RTEPlayerOfflineSummary")+"\n";
								result = tmpResult;
							}
							if (selectedComponents.contains("Scorm24RTEOffline"))
							{
								tmpResult = result +"\t    " +tmpInstallerProperties.getProperty("SCORM24RTEPlayerOfflineSummary")+"\n";
								result = tmpResult;							
							}
						}
					} else if(componentName.equalsIgnoreCase("SimPlayer")||
						      componentName.equalsIgnoreCase("ITPlayer")) {
						tmpResult = result + "\t    " + tmpInstallerProperties.getProperty("LanguagesToInstall") + "\n";
						result = tmpResult;
						// SimPlayer and ITPlayer always list one fixed language instead of the
						// selected locales.
						String[] langNames = new String[] {"US English"};
						for(int i = 0; i < langNames.length; i++) {
							tmpResult = result + "\t        " + (String)langNames[i] + "\n";
							result = tmpResult;
						}
					} else if(componentName.equalsIgnoreCase("ProxyConfiguration")) { 
						// Host and port are shown as "label = value" detail lines.
						tmpResult = result + "\t    " + tmpInstallerProperties.getProperty("ProxyConfigurationHostLabel")+" = "+InstallerUtilities.getProxyHost() + "\n";
						result = tmpResult;
						tmpResult = result + "\t    " + tmpInstallerProperties.getProperty("ProxyConfigurationPortLabel")+" = "+InstallerUtilities.getProxyPort() + "\n";
						result = tmpResult;
					} else if(componentName.equalsIgnoreCase("CourseSummary")) { 
						// Each of these three lines shows the Enabling or Disabling text followed
						// by the feature text.
						tmpResult = result + "\t    " + (InstallerUtilities.isEnableDownloadOnCourseSummaries()?tmpInstallerProperties.getProperty("Enabling"):tmpInstallerProperties.getProperty("Disabling"))+" "+tmpInstallerProperties.getProperty("CourseSummaryPostfix") + "\n";
						result = tmpResult;
						tmpResult = result + "\t    " + (InstallerUtilities.useSignedApplet()?tmpInstallerProperties.getProperty("Enabling"):tmpInstallerProperties.getProperty("Disabling"))+" "+tmpInstallerProperties.getProperty("CourseSummarySignedAppletPostfix") + "\n";
						result = tmpResult;
						tmpResult = result + "\t    " + (InstallerUtilities.getInstallIndexPage().booleanValue()?tmpInstallerProperties.getProperty("Enabling"):tmpInstallerProperties.getProperty("Disabling"))+" "+tmpInstallerProperties.getProperty("InstallIndexPageCheckBox") + "\n";
						result = tmpResult;						
	
						// The flag comes from a property and is compared with "true" ignoring
						// case.
						if(InstallerUtilities.getInstallerProperties().getProperty("GENERATE_NEW_SUMMARY_PAGES_ONLY").equalsIgnoreCase("true")) {
							tmpResult = result+"\t    " + tmpInstallerProperties.getProperty("GenerateNewSummaryPagesTrue") + "\n";
							result = tmpResult;	
						}	
						if(InstallerUtilities.getGenerateAPage()) {
							tmpResult = result+"\t    " + tmpInstallerProperties.getProperty("GeneratingASummaryPages") + "\n";
							result = tmpResult;
						} else {
							tmpResult = result+"\t    " + tmpInstallerProperties.getProperty("NotGeneratingASummaryPages") + "\n";
							result = tmpResult;
						}
						if(InstallerUtilities.isAlwaysUseSCPForDesktopLaunch()) {
							tmpResult = result+"\t    " + tmpInstallerProperties.getProperty("UsingSCPForDesktopLaunch") + "\n";
							result = tmpResult;
						} else {
							tmpResult = result+"\t    " + tmpInstallerProperties.getProperty("NotUsingSCPForDesktopLaunch") + "\n";
							result = tmpResult;
						}
						// The players are joined with ", " and no trailing separator: A, B and C
						// give "A, B, C".
						if(!(InstallerUtilities.getMPVPlayersForSummaryPageGeneration() == null) &&
						    (InstallerUtilities.getMPVPlayersForSummaryPageGeneration().size() > 0)) {
							Vector mvpPlayers = InstallerUtilities.getMPVPlayersForSummaryPageGeneration();
							String displayString = "\t    ";
							for(Iterator iter = mvpPlayers.iterator(); iter.hasNext();) {
								String currentPlayer = (String)iter.next();
								displayString+=currentPlayer;
								if(iter.hasNext()) {
									displayString+=", ";
								}
							}
							tmpResult = result+"\t    " + tmpInstallerProperties.getProperty("GeneratingSummaryPagesFor") + "\n";	
							result = tmpResult;
							// displayString already starts with a tab and four spaces, so the
							// player list sits one tab deeper than its heading.
							tmpResult = result+"\t"+ displayString+"\n";
							result = tmpResult;	
						}
					} else if(componentName.equalsIgnoreCase("ContentServerLocation")) { 
						// Shows the top-level content server URL as "label = value".
						tmpResult = result + "\t    " + tmpInstallerProperties.getProperty("ContentServerLocationServerLocationForContent")+" = "+InstallerUtilities.getTopLevelURLForContentServerLocation() + "\n";
						result = tmpResult;
					} else if(componentName.equalsIgnoreCase("ProcessCourse")) { 
						// Uses the Checking or NotChecking text depending on whether the DOM check
						// is enabled.
						tmpResult = result + "\t    " + (InstallerUtilities.isEnableDOMCheck()?tmpInstallerProperties.getProperty("Checking"):tmpInstallerProperties.getProperty("NotChecking"))+" "+tmpInstallerProperties.getProperty("ProcessCoursePanelDOMCheckSummary") + "\n";
						result = tmpResult;
						// When AICC generation is on, it lists the launch page, three mastery
						// scores and the AICC version, all read directly from properties;
						// otherwise a single NotGenerating line is added.
						if(InstallerUtilities.isEnableAiccFileGeneration()) {
							tmpResult = result + "\t    " + tmpInstallerProperties.getProperty("Generating")+" "+tmpInstallerProperties.getProperty("ProcessCoursePanelAICCFilesSummary") + "\n";
							result = tmpResult;		
							tmpResult = result + "\t        " + tmpInstallerProperties.getProperty("ProcessCoursePanelLaunchPage")+" - "+tmpInstallerProperties.getProperty("LAUNCH_PAGE")+ "\n";
							result = tmpResult;	
							tmpResult = result + "\t        " + tmpInstallerProperties.getProperty("ProcessCoursePanelMasteryPanelTitle")+":\n";
							result = tmpResult;	
							tmpResult = result + "\t            " + tmpInstallerProperties.getProperty("ProcessCoursePanelMasteryLabelBusiness")+" - "+tmpInstallerProperties.getProperty("mastery_score")+ "\n";
							result = tmpResult;
							tmpResult = result + "\t            " + tmpInstallerProperties.getProperty("ProcessCoursePanelMasteryLabelClassic")+" - "+tmpInstallerProperties.getProperty("mastery_score_classic")+ "\n";
							result = tmpResult;	
							tmpResult = result + "\t            " + tmpInstallerProperties.getProperty("ProcessCoursePanelMasteryLabelE3")+" - "+tmpInstallerProperties.getProperty("mastery_score_e3")+ "\n";
							result = tmpResult;
							tmpResult = result + "\t        " + tmpInstallerProperties.getProperty("ProcessCoursePanelAiccVersion")+" - "+tmpInstallerProperties.getProperty("AICCFILEGEN_AICC_VERSION") + "\n";
							result = tmpResult;	
							// The alternate output directory line appears only when that property
							// is set and non-empty.
							if(!(tmpInstallerProperties.getProperty("ALTERNATE_AICC_OUTPUT_DIR") == null ||
								"".equals(tmpInstallerProperties.getProperty("ALTERNATE_AICC_OUTPUT_DIR")))) {
								tmpResult = result + "\t        " + tmpInstallerProperties.getProperty("ProcessCoursePanelAltLocation")+" - "+tmpInstallerProperties.getProperty("ALTERNATE_AICC_OUTPUT_DIR")+ "\n";
								result = tmpResult;			
							}
						} else {
							tmpResult = result + "\t    " + tmpInstallerProperties.getProperty("NotGenerating")+" "+tmpInstallerProperties.getProperty("ProcessCoursePanelAICCFilesSummary") + "\n";
							result = tmpResult;	
						}
					} else if(componentName.equalsIgnoreCase("ScormGeneration")) {
						// When SCORM generation is off, only the NotGenerating line is written.
						if(InstallerUtilities.isEnableScormFileGeneration()) {
							tmpResult = result + "\t    " + tmpInstallerProperties.getProperty("ScormGenerationPanelSCORMVersion") + " - " + tmpInstallerProperties.getProperty("SCORM_VERSION")+ "\n";
							result = tmpResult;	
							
							// Multi-SCO and PIF flags default to false and are compared ignoring
							// case.
							boolean isMultiSCO = tmpInstallerProperties.getProperty("ManifestIsMultiSCO", "false").equalsIgnoreCase("true");
							tmpResult = result + this.generatingSummary(isMultiSCO, "ScormGenerationPanelMultiScoSummary");
							result = tmpResult;
							
							boolean isPIFSupport = tmpInstallerProperties.getProperty("GeneratePifFiles", "false").equalsIgnoreCase("true");
							tmpResult = result + this.generatingSummary(isPIFSupport, "ScormGenerationPanelPIFGenSummary");
							result = tmpResult;
							
							if(isPIFSupport) {
								// The player-in-PIF flag defaults to included and needs an exact
								// "true". Any other value puts the NOT text before the line.
								if(InstallerUtilities.getInstallerProperties().getProperty("IncludePlayerInPifFiles", "true").equals("true")) {
									tmpResult = result + "\t    " + tmpInstallerProperties.getProperty("ScormGenerationPanelPlayerInPIFSummary") + "\n";
									result = tmpResult;						
								} else {
									tmpResult = result + "\t    " + tmpInstallerProperties.getProperty("NOT") +" "+ tmpInstallerProperties.getProperty("ScormGenerationPanelPlayerInPIFSummary") + "\n";
									result = tmpResult;						
								}
								String pifDirectory =  tmpInstallerProperties.getProperty("PifDirectory");
								if(pifDirectory != null && pifDirectory.length() > 0) {
									tmpResult = result + "\t    " + tmpInstallerProperties.getProperty("ScormGenerationPanelPIFLocationSummary") + ": " + pifDirectory + "\n";
									result = tmpResult;	
								}
							}
							
							// The relative-URL line is added only when the flag is true, and its
							// extra "\n" leaves a blank line after it.
							boolean genRelUrl = InstallerUtilities.getInstallerProperties().getProperty("GenerateRelativeSiteUrl", "false").equals("true");
							
							if(genRelUrl) {
								tmpResult = result +  this.generatingSummary(genRelUrl, "RelativeUrlSummary") + "\n";
								result = tmpResult;		
							}
							
						} else {
							tmpResult = result + "\t    " + tmpInstallerProperties.getProperty("NotGenerating")+" "+tmpInstallerProperties.getProperty("ScormGenerationPanelSCORMFilesSummary") + "\n";
							result = tmpResult;	
						}
					} else if(componentName.equalsIgnoreCase("SCPUpgrade")) {
						// Nothing is written for SCPUpgrade unless at least one of these holds:
						// upgrade all E3, upgrade all LOT SCORM, or a non-empty SCP manifest.
						if(InstallerUtilities.isUpgradeAllE3Content() ||
						   InstallerUtilities.isUpgradeAllLOTScormContent() ||
						   (!(InstallerUtilities.getScpManifest() == null ||
						    InstallerUtilities.getScpManifest().length() <= 0))) {
							// Here tmpResult holds only the bullet text before it is appended to
							// result.
							tmpResult = tmpInstallerProperties.getProperty("SCPUpgradeSummary") + "\n";
							result = result + "\t- " +tmpResult;
							if(InstallerUtilities.isUpgradeAllE3Content()) {
								tmpResult = result +  "\t    "+tmpInstallerProperties.getProperty("SCPUpgradePanelAllE3") + "\n";
								result = tmpResult;
							}
							if(InstallerUtilities.isUpgradeAllLOTScormContent()) {
								tmpResult = result +  "\t    "+tmpInstallerProperties.getProperty("SCPUpgradePanelAllLOTScorm") + "\n";
								result = tmpResult;
							}
						    if(!(InstallerUtilities.getScpManifest() == null ||
								    InstallerUtilities.getScpManifest().length() <= 0)) {
								tmpResult = result +  "\t    "+tmpInstallerProperties.getProperty("SCPUpgradePanelUseManifest") + "\n";
								result = tmpResult;
							}
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns one detail line made of the Generating or NotGenerating text, a space and the text
	 * under valuePropKey, indented like the other detail lines and ending in a newline.
	 */
	private String generatingSummary(boolean isGeneratingSummary, String valuePropKey) {
		Properties tmpInstallerProperties = InstallerUtilities.getInstallerProperties();
		String result = tmpInstallerProperties.getProperty(isGeneratingSummary?"Generating":"NotGenerating")+" "+tmpInstallerProperties.getProperty(valuePropKey);		
		return "\t    " + result + "\n";
	}

	public String getPanelName() {
		return InstallationSummaryPanelSwingImpl.panelName;
	}

	public String getSubTitle() {
		return null;
	}

	public String getTitle() {
		return InstallationSummaryPanelSwingImpl.installationSummaryTitle;
	}

	public boolean isFillHorizontal() {
		return false;
	}

	public boolean isFillVertical() {
		return false;
	}
}
