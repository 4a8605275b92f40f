/*
 * Builds the install4j screen where the user decides whether SCORM wrapper files are generated,
 * which SCORM version to use, whether the manifest is multi-SCO, whether PIF files are produced,
 * whether they include the player, and where they go. createPanel reads labels and defaults from
 * the installer properties, lays the controls out, and calls setUiState. Change listeners on the
 * two generation checkboxes rerun setUiState, so dependent controls are enabled only when they
 * apply. next copies every choice into InstallerUtilities or the installer properties and logs it.
 * For a typical install, isHidden skips the screen and only logs the current SCORM flag;
 * unattended mode reads just that flag.
 */
package com.zenvinor.installer.panels;

import com.install4j.api.Util;
import com.install4j.api.context.Context;
import com.zenvinor.installer.course.Course;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class allows the user to configure installer settings related to the generation of the
 *	learning object wrapper files for the course. This class provides the gui for the installer,
 *	which is built using Swing, and interacting with the installer framework.
 */

public class ScormGenerationPanelSwingImpl extends ZenviNorInstallPanelSwingImpl{
	private static final String panelName = "ScormGeneration";
	private static final String scormGenerationPanelTitle = "SCORM Generation";
	
	private JCheckBox enablePifGeneration;
	private JCheckBox playerInPif;
	private JPanel mainPanel;
	private JCheckBox enableScormFileGeneration;
	private JCheckBox enableMultiSco;
	
	private JTextField altLocation;
	private JComboBox  scormVersion;
	private JLabel		srConfigFilesLabel;
	private JLabel		scormVersionLabel;
	private JLabel		altLocationLabel;
	private JLabel      pifSizeWarning;

	JButton	fileChooserButton;

	/**
	 * Convenience method to provide the necessary gui instructions to the superclass
	 */
	protected JPanel createPanel() {
		JPanel generalPanel = new JPanel();
		Properties installerProperties = InstallerUtilities.getInstallerProperties();

		enableScormFileGeneration = new JCheckBox(installerProperties.getProperty("ScormGenerationPanelSCORMGenLabel"));
		enableScormFileGeneration.setSelected(true);
		// Reruns setUiState on every change of this box, because the version, multi-SCO and PIF
		// controls are only enabled while SCORM generation is on.
		enableScormFileGeneration.addChangeListener(new EnableScormChangeListener());
		
		enableMultiSco = new JCheckBox(installerProperties.getProperty("ScormGenerationPanelMultiScoLabel"));
		// This box has no listener, because setUiState only changes its enabled state and nothing
		// depends on its value.
		enableMultiSco.setSelected(false);

		enablePifGeneration = new JCheckBox(installerProperties.getProperty("ScormGenerationPanelPIFGenLabel"));
		enablePifGeneration.setSelected(false);
		// The PIF box also drives setUiState, which gates the player checkbox, the output
		// location, the browse button and the size warning.
		enablePifGeneration.addChangeListener(new EnableScormChangeListener());
		
		playerInPif = new JCheckBox(installerProperties.getProperty("ScormGenerationPanelPlayerInPIF"));
		// A missing IncludePlayerInPifFiles property counts as "true". The comparison is
		// case-sensitive, so a value such as "TRUE" leaves the box unchecked.
		boolean playerInPifDefaultVal = InstallerUtilities.getInstallerProperties().getProperty("IncludePlayerInPifFiles", "true").equals("true"); 
		playerInPif.setSelected(playerInPifDefaultVal);
				
		// Prefilled with the course's PIF output path; next later stores the trimmed text as
		// PifDirectory.
		altLocation = new JTextField(Course.getPifOutputPath());
		
		String[] scormVersionOptions = {"1.2","2004"};
		scormVersion = new JComboBox(scormVersionOptions);		
		// SCORM_VERSION selects the starting option case-insensitively, so "2004" gives index 1. A
		// missing or unknown value falls back to index 0, which is "1.2".
		scormVersion.setSelectedIndex(getIndexOfStringFromArray(scormVersionOptions,installerProperties.getProperty("SCORM_VERSION")));

		fileChooserButton = new JButton(InstallerUtilities.getInstallerProperties().getProperty("ScormGenerationPanelButton"));
		fileChooserButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The chooser opens at the install target directory and accepts only directories.
				// On approval the absolute path replaces the field text; cancelling leaves the
				// text unchanged.
				JFileChooser fc = new JFileChooser(InstallerUtilities.getTargetDir());
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnVal=fc.showOpenDialog(Util.getParentWindow());
				if(returnVal==JFileChooser.APPROVE_OPTION){
					String retval=fc.getSelectedFile().getAbsolutePath();
					altLocation.setText(retval);
				}
			}
		});

		srConfigFilesLabel = new JLabel(InstallerUtilities.getInstallerProperties().getProperty("ScormGenerationPanelLabel"));
		scormVersionLabel = new JLabel(InstallerUtilities.getInstallerProperties().getProperty("ScormGenerationPanelSCORMVersion"));
		altLocationLabel = new JLabel(InstallerUtilities.getInstallerProperties().getProperty("ScormGenerationPanelAltLocLabel"));
		pifSizeWarning = new JLabel(InstallerUtilities.getInstallerProperties().getProperty("ScormGenerationPanelPIFWarning"), JLabel.CENTER);
		
		generalPanel.setLayout(new GridBagLayout());
		GridBagConstraints generalPanelConstraints = new GridBagConstraints();
		
		generalPanelConstraints.weightx = 1;
		generalPanelConstraints.fill=GridBagConstraints.HORIZONTAL;
		// REMAINDER ends the row after the component. The RELATIVE settings below make a label the
		// next-to-last cell, so the following control finishes the same row beside it.
		generalPanelConstraints.gridwidth=GridBagConstraints.REMAINDER;
		generalPanelConstraints.insets= new Insets(4,0,0,4);

		generalPanel.add(srConfigFilesLabel,generalPanelConstraints);
		generalPanel.add(enableScormFileGeneration,generalPanelConstraints);		
		generalPanelConstraints.gridwidth=GridBagConstraints.RELATIVE;
		generalPanel.add(scormVersionLabel,generalPanelConstraints);
		generalPanelConstraints.gridwidth=GridBagConstraints.REMAINDER;
		generalPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
		generalPanel.add(scormVersion,generalPanelConstraints);
		generalPanelConstraints.gridwidth=GridBagConstraints.REMAINDER;
		generalPanel.add(enableMultiSco, generalPanelConstraints);
		generalPanelConstraints.gridwidth=GridBagConstraints.RELATIVE;
		// The PIF checkbox and the include-player checkbox share one row.
		generalPanel.add(enablePifGeneration, generalPanelConstraints);
		generalPanelConstraints.gridwidth=GridBagConstraints.REMAINDER;
		generalPanel.add(playerInPif, generalPanelConstraints);
		generalPanelConstraints.insets = new Insets(4,0,0,4);
		
		//Layout specific buttons for advanced option
		generalPanelConstraints.gridwidth = GridBagConstraints.RELATIVE;
		generalPanelConstraints.fill = GridBagConstraints.NONE;
		generalPanelConstraints.anchor = GridBagConstraints.WEST;
		generalPanelConstraints.gridwidth = GridBagConstraints.RELATIVE;
		generalPanelConstraints.fill = GridBagConstraints.NONE;
		// The location label and the text field share a row. The browse button then takes its own
		// row, kept at natural size and anchored east.
		generalPanel.add(altLocationLabel,generalPanelConstraints);
		generalPanelConstraints.gridwidth = GridBagConstraints.REMAINDER;
		generalPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
		generalPanel.add(altLocation,generalPanelConstraints);
		generalPanelConstraints.gridwidth = GridBagConstraints.REMAINDER;
		generalPanelConstraints.fill = GridBagConstraints.NONE;
		generalPanelConstraints.anchor= GridBagConstraints.EAST;		
		generalPanel.add(fileChooserButton,generalPanelConstraints);
		
		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		// At NORTH the form keeps its natural height, and the centred PIF warning fills the space
		// below it.
		mainPanel.add(generalPanel, BorderLayout.NORTH);
		mainPanel.add(pifSizeWarning, BorderLayout.CENTER);
				
		// Must run after every control exists. With the defaults (SCORM on, PIF off), it disables
		// the PIF-related controls and hides the warning.
		setUiState();
		return mainPanel;
	}	

	/**
	 * Used when a typical install skips this screen: it logs the header and the existing SCORM
	 * flag without changing it.
	 */
	private void suppressUI() {
		logHeader();
		Logger.logln("SCORM file generation flag set to "+ InstallerUtilities.isEnableScormFileGeneration());
	}

	
	/**
	 * Convenience Method to eliminate this panel from show if the modules and properties are configured to do so.
	 * Refer to {@link com.install4j.api.screens.AbstractInstallerScreen#isHidden} for implementation details and return values.
	 */
	public boolean isHidden() {
	
		// The superclass hides the screen when its name is not among the modules to install. It
		// returns false in unattended mode, so that mode never reaches the typical-install check.
		boolean isHidden = super.isHidden();
		
		if (isHidden) return true;
	
		// A typical install hides the screen even when the module is selected, leaving every
		// setting at its current value.
		if (InstallerUtilities.isTypicalInstall()){
			suppressUI();
			isHidden =true;
		}
		return isHidden;
	}

	/**
	 * Method called when processUnattendedCallback is called on the panel.
	 */
	public boolean handleUnattended(){
		// Course-only installs skip this screen's unattended handling; returning true lets the
		// install continue.
		if (InstallerUtilities.isCourseOnlyInstall()) return true;
		
		Context installerContext = getInstallerContext();
		logHeader();
		
		// The response variable must be present, because booleanValue() is called on it directly.
		// Only the SCORM flag is read here; the PIF, multi-SCO and version properties are left as
		// they are.
		Boolean enableScormFileGeneration = installerContext.getBooleanVariable("scormgenerationpanel.enableScormFileGeneration");
		InstallerUtilities.setEnableScormFileGeneration(enableScormFileGeneration.booleanValue());
		Logger.logln("SCORM file generation flag set to "+ enableScormFileGeneration);
		return true;
	}
	
	/**
	 * Stores the selected SCORM and PIF settings when the user moves on from this panel.
	 * @return always true
	 */
	public boolean next() {
		// Values are read even from disabled controls. For example, with SCORM off and the PIF box
		// still checked, GeneratePifFiles is stored as "true".
		InstallerUtilities.setEnableScormFileGeneration(enableScormFileGeneration.isSelected());
		Logger.logln("SCORM file generation flag set to "+ enableScormFileGeneration.isSelected());


		String pifGenerate = Boolean.toString(enablePifGeneration.isSelected());
		InstallerUtilities.getInstallerProperties().setProperty("GeneratePifFiles", pifGenerate);
		Logger.logln("Enable PIF generation set to "+ pifGenerate);

		String includePlayer = Boolean.toString(playerInPif.isSelected());
		InstallerUtilities.getInstallerProperties().setProperty("IncludePlayerInPifFiles", includePlayer);
		Logger.logln("Include player in PIF set to "+ includePlayer);
		
		// The path is trimmed before storing, so an all-blank field becomes an empty PifDirectory.
		String location=altLocation.getText();
		InstallerUtilities.getInstallerProperties().setProperty("PifDirectory", location.trim());
		Logger.logln("PIF Output dir : "+ location.trim());

		String multiSco = Boolean.toString(enableMultiSco.isSelected());
		InstallerUtilities.getInstallerProperties().setProperty("ManifestIsMultiSCO", multiSco);
		Logger.logln("Multi-SCO manifest set to " + multiSco);
		
		// The combo box is not editable, so the item is always one of the two option strings.
		String version=(String)scormVersion.getSelectedItem();
		InstallerUtilities.getInstallerProperties().setProperty("SCORM_VERSION", version);
		Logger.logln("SCORM version set to " + version);



		return true;
	}

	/**
	 * Returns the index of the last case-insensitive match, or 0 when nothing matches. A null
	 * target never matches, because equalsIgnoreCase returns false for null.
	 */
	private int getIndexOfStringFromArray(String[] options, String target){
		int returnVal=0;
		for(int i=0; i<options.length; i++)
			if(options[i].equalsIgnoreCase(target))returnVal=i;
		return returnVal;
	}

	private void setUiState(){
		// The PIF sub-controls need both SCORM and PIF generation selected. Turning SCORM off
		// disables everything below it, whatever the PIF box holds.
		if(enableScormFileGeneration.isSelected()){
			enableMultiSco.setEnabled(true);
			enablePifGeneration.setEnabled(true);
			if (enablePifGeneration.isSelected()) {
				playerInPif.setEnabled(true);
				altLocationLabel.setEnabled(true);
				altLocation.setEnabled(true);
				fileChooserButton.setEnabled(true);
				pifSizeWarning.setVisible(true);
			}else{
				playerInPif.setEnabled(false);
				altLocationLabel.setEnabled(false);
				altLocation.setEnabled(false);
				fileChooserButton.setEnabled(false);
				pifSizeWarning.setVisible(false);
			}
			scormVersion.setEnabled(true);
			scormVersionLabel.setEnabled(true);
		} else {
			enableMultiSco.setEnabled(false);
			enablePifGeneration.setEnabled(false);
			playerInPif.setEnabled(false);
			altLocationLabel.setEnabled(false);
			altLocation.setEnabled(false);
			fileChooserButton.setEnabled(false);
			pifSizeWarning.setVisible(false);
			scormVersion.setEnabled(false);
			scormVersionLabel.setEnabled(false);
		}

	}

	/**
	 * Gets the subtitle for this {@link com.install4j.api.screens.Screen}. We have no subtitle here.
	 */
	public String getSubTitle() {
		// A null subtitle means this screen shows only its title.
		return null;
	}

	/**
	 * Gets the title for this panel
	 */	
	public String getTitle() {
		return scormGenerationPanelTitle;
	}

	/**
	 * @return 	true if this screen wants to use all available horizontal space, otherwise false. The value is used
	 *         	when the panel is part of a form.
	 */
	public boolean isFillHorizontal() {
		return false;
	}

	/**
	 * @return 	true if this screen wants to use all available vertical space, otherwise false. The value is used
	 *         	when the panel is part of a form.
	 */
	public boolean isFillVertical() {
		return false;
	}

	/**
	 * Returns the name of this panel
	 */
	public String getPanelName(){
		return panelName;
	}
	
	/**
	 * One instance is attached to each generation checkbox. A checkbox's ChangeListener also fires
	 * on press and rollover, but setUiState only sets states from the current selections, so extra
	 * calls change nothing.
	 */
	private class EnableScormChangeListener implements ChangeListener {
		/**
		 * Invoked when the target of the listener has changed its state.
		 * @param e a ChangeEvent object
		 */
		public void stateChanged(ChangeEvent e) {
			setUiState();
		}		
	}

}
