/*
 * Builds the installer page that collects AICC file generation settings (output folder, AICC
 * version, launch page, three mastery scores) plus the DOM check and AICC generation flags,
 * pre-filled from the installer properties. createPanel must run before next(), because next()
 * reads the widgets it creates. next() always pushes the two flags into InstallerUtilities, but
 * writes the other values back into the installer properties only while AICC generation is
 * checked. For a typical install the page hides itself and only logs the current flags. Unattended
 * runs read just the two flags from installer context variables.
 */
package com.zenvinor.installer.panels;

import com.install4j.api.Util;
import com.install4j.api.context.Context;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Process course panel, where the user can generate parameters for AICC file
 * generation. Also, the user can disable generation of AICC files using this
 * panel. DOM check flag can also be set using this panel.
 *
 */
public class ProcessCoursePanelSwingImpl extends ZenviNorInstallPanelSwingImpl {

	private static final String panelName = "ProcessCourse";
	private static final String processCourseTitle = "Select Course Processing Parameters";
	private static final String processCourseSubtitle = "Which course processing parameters would you like to set?";
	// As used in AICC file generation.
	String[] launchPagesPropertiesNames = { "A1.htm", "B.htm" };
	// Server side DOM check key.
	private JCheckBox enableDOMCheck;
	// Swing GUI panel
	private JPanel panel;
	// Generate AICC files
	private JCheckBox enableAiccFileGeneration;
	// Mastery score, used in aicc file generation.
	private JSpinner masteryScore;
	// Mastery score for classic.
	private JSpinner masteryScoreClassic;
	// Mastery score for E3
	private JSpinner masteryScoreE3;
	// Alternate location for AICC files
	private JTextField altLocation;
	// Version of AICC to use.
	private JComboBox aiccVersion;
	// Launch page for AICC.
	private JComboBox launchPage;
	// Labels
	JLabel masteryLabelBusiness;
	JLabel masteryLabelClassic;
	JLabel masteryLabelE3;
	JLabel aiccVersionLabel;
	JLabel altLocationLabel;
	JLabel launchPageLabel;
	JLabel parametersLabel;
	// File Chooser Button
	JButton fileChooserButton;

	protected JPanel createPanel() {
		panel = new JPanel();

		final JLabel processLabel = new JLabel(InstallerUtilities
				.getInstallerProperties().getProperty("ProcessCoursePanelLabel"));
		enableAiccFileGeneration = new JCheckBox(InstallerUtilities
				.getInstallerProperties().getProperty("ProcessCoursePanelAICCGenLabel"));
		enableDOMCheck = new JCheckBox(InstallerUtilities
				.getInstallerProperties().getProperty("ProcessCoursePanelDOMCheckLabel"));
		altLocation = new JTextField(InstallerUtilities.getInstallerProperties()
				.getProperty("ALTERNATE_AICC_OUTPUT_DIR"));
		String aiccVersionNum[] = { "2.2", "3.5"};
		aiccVersion = new JComboBox(aiccVersionNum);
		// An unmatched AICCFILEGEN_AICC_VERSION falls back to index 0, so "2.2" is preselected.
		aiccVersion.setSelectedIndex(getIndexOfStringFromArray(aiccVersionNum,
						InstallerUtilities.getInstallerProperties().getProperty(
								"AICCFILEGEN_AICC_VERSION")));
		String launchPageOptions[] = {"Launch via Summary Descriptor Page", "Launch directly into course"};
		launchPage = new JComboBox(launchPageOptions);
	    // The listener is added before the preselection on the next statement, and JComboBox fires
	    // an action event on setSelectedIndex, so the summary-page flag in InstallerUtilities
	    // matches the loaded LAUNCH_PAGE before the user touches the combo.
	    launchPage.addActionListener(
        	    new ActionListener() {
        	        public void actionPerformed(ActionEvent e) {
						boolean isA = false;
						// Only the first option, "Launch via Summary Descriptor Page", counts as a
						// summary-page launch; any other index sets the flag to false.
						if(launchPage.getSelectedIndex() == 0) {
							isA=true;
						}
						InstallerUtilities.setIsSummaryPageALaunch(isA);
        	        }
        	    }
        	);
		launchPage.setSelectedIndex(getIndexOfStringFromArray(launchPagesPropertiesNames,
				InstallerUtilities.getInstallerProperties().getProperty("LAUNCH_PAGE")));

		// Checked before AiccChangeListener is attached, so no change event fires here; all
		// parameter controls start enabled, which matches the checked state.
		enableAiccFileGeneration.setSelected(true);
		enableDOMCheck.setSelected(true);
		masteryScore = new JSpinner();
		// Starts at 100, limited to 0..100, step 1; the other two spinners use the same model
		// settings.
		masteryScore.setModel(new SpinnerNumberModel(100, 0, 100, 1));
		masteryScoreE3 = new JSpinner();
		masteryScoreE3.setModel(new SpinnerNumberModel(100, 0, 100, 1));
		masteryScoreClassic = new JSpinner();
		masteryScoreClassic.setModel(new SpinnerNumberModel(100, 0, 100, 1));
		String masteryScoreString = InstallerUtilities.getInstallerProperties().getProperty("mastery_score");
		String masteryScoreE3String = InstallerUtilities.getInstallerProperties().getProperty("mastery_score_e3");
		String masteryScoreClassicString = InstallerUtilities.getInstallerProperties().getProperty("mastery_score_classic");

		// Each spinner is parsed on its own. A bad or missing value leaves only that spinner at
		// the model default of 100, and the other spinners still take their valid values.
		try {
			// A missing property passes null to the Integer constructor, which throws
			// NumberFormatException, so it lands in the same catch as text that is not a number.
			masteryScore.setValue(new Integer(masteryScoreString));
		} catch (NumberFormatException nfe) {
			// Do nothing. By default, mastery score is 100%
		}
		try {
			masteryScoreE3.setValue(new Integer(masteryScoreE3String));
		} catch (NumberFormatException nfe) {
			// Do nothing. By default, mastery score is 100%
		}
		try {
			masteryScoreClassic.setValue(new Integer(masteryScoreClassicString));
		} catch (NumberFormatException nfe) {
			// Do nothing. By default, mastery score is 100%
		}

		masteryLabelBusiness = new JLabel(InstallerUtilities.getInstallerProperties()
				.getProperty("ProcessCoursePanelMasteryLabelBusiness"));
		masteryLabelClassic = new JLabel(InstallerUtilities.getInstallerProperties()
				.getProperty("ProcessCoursePanelMasteryLabelClassic"));
		masteryLabelE3 = new JLabel(InstallerUtilities.getInstallerProperties()
				.getProperty("ProcessCoursePanelMasteryLabelE3"));
		aiccVersionLabel = new JLabel(InstallerUtilities.getInstallerProperties().getProperty("ProcessCoursePanelAiccVersion"));
		altLocationLabel = new JLabel(InstallerUtilities.getInstallerProperties().getProperty("ProcessCoursePanelAltLocLabel"));
		launchPageLabel = new JLabel(InstallerUtilities.getInstallerProperties().getProperty("ProcessCoursePanelLaunchPage"));
		parametersLabel = new JLabel(InstallerUtilities.getInstallerProperties().getProperty("ProcessCoursePanelParamsLabel"));
		fileChooserButton = new JButton(InstallerUtilities.getInstallerProperties().getProperty("ProcessCoursePanelButton"));
		fileChooserButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog opens in the install target folder and accepts folders only.
				// Approving writes the absolute path into altLocation; cancelling leaves the field
				// as it was.
				JFileChooser fc = new JFileChooser(InstallerUtilities.getTargetDir());
				int returnVal;

				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				returnVal = fc.showOpenDialog(Util.getParentWindow());

				String retString = "";
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					retString = fc.getSelectedFile().getAbsolutePath();
					altLocation.setText(retString);
				}
			}
		});

		// Toggling the checkbox enables or greys out every parameter control, but not the DOM
		// check box.
		enableAiccFileGeneration.addChangeListener(new AiccChangeListener());

        // REMAINDER ends a row and RELATIVE makes a component next-to-last, so each label set to
        // RELATIVE shares a row with the REMAINDER widget added after it.
        panel.setLayout(new GridBagLayout());
        // 540 x 320
    	panel.setPreferredSize(new Dimension(540, 320));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.weightx=0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.insets = new Insets(4, 0, 0, 4); // padding

        // Add components to the panel.
        panel.add(processLabel, constraints);
        panel.add(enableDOMCheck, constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(enableAiccFileGeneration, constraints);
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		panel.add(launchPageLabel, constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(launchPage, constraints);
		// A 20-pixel top gap sets the parameters heading apart from the checkboxes; it is reset to
		// 4 right after so later rows keep normal spacing.
		constraints.insets = new Insets(20, 0, 0, 4); // padding
		panel.add(parametersLabel, constraints);
		constraints.insets = new Insets(4, 0, 0, 4); // padding

        constraints.gridwidth = GridBagConstraints.RELATIVE;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;

        // Nested panel with its own constraints: the business label and spinner fill the first
        // row, and the classic and E3 pairs share the second row.
        JPanel masteryPanel = new JPanel();
        TitledBorder masteryPanelBorder = BorderFactory.createTitledBorder(InstallerUtilities.getInstallerProperties()
        		.getProperty("ProcessCoursePanelMasteryPanelTitle"));
        masteryPanel.setBorder(masteryPanelBorder);
        masteryPanel.setLayout(new GridBagLayout());
        GridBagConstraints constraints2 = new GridBagConstraints();
        constraints2.anchor = GridBagConstraints.WEST;
        constraints2.weightx=1.0;

        masteryPanel.add(masteryLabelBusiness, constraints2);
        constraints2.gridwidth = GridBagConstraints.REMAINDER;
        masteryPanel.add(masteryScore, constraints2);
        // Reset to 1 so the classic label, classic spinner and E3 label sit side by side until the
        // E3 spinner closes the row with REMAINDER.
        constraints2.gridwidth = 1;
        masteryPanel.add(masteryLabelClassic, constraints2);
        masteryPanel.add(masteryScoreClassic, constraints2);
        masteryPanel.add(masteryLabelE3, constraints2);
        constraints2.gridwidth = GridBagConstraints.REMAINDER;
        masteryPanel.add(masteryScoreE3, constraints2);

        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.BOTH;
        // Fill BOTH with REMAINDER stretches the titled mastery box across the full width of the
        // outer grid.
        panel.add(masteryPanel, constraints);


        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 1.0;
        constraints.gridwidth = 1;

        constraints.gridwidth = GridBagConstraints.RELATIVE;
        panel.add(aiccVersionLabel, constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(aiccVersion, constraints);

        constraints.gridwidth = GridBagConstraints.RELATIVE;
        constraints.fill = GridBagConstraints.NONE;
        panel.add(altLocationLabel, constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(altLocation, constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.NONE;
        // Gives the browse button its own row, pushed to the right edge below the output folder
        // field.
        constraints.anchor = GridBagConstraints.EAST;
		panel.add(fileChooserButton, constraints);

		return panel;

	}

	/**
	 * Always returns true, so this page never blocks moving forward; it only saves the checkbox
	 * states and parameters.
	 */
	public boolean next() {
		setParameters(enableAiccFileGeneration.isSelected(), enableDOMCheck
				.isSelected());
		return true;
	}

	/**
	 * Set parameters for AICC generation.
	 * @param enableAiccFileGeneration
	 * @param enableDOMCheck
	 */
	private void setParameters(boolean enableAiccFileGeneration,
			boolean enableDOMCheck) {
		InstallerUtilities.setEnableAiccFileGeneration(enableAiccFileGeneration);
		Logger.logln("AICC file generation flag set to "
				+ enableAiccFileGeneration);
		InstallerUtilities.setEnableDOMCheck(enableDOMCheck);
		Logger.logln("DOM check flag set to " + enableDOMCheck);

		// While AICC generation is unchecked, none of the properties below are touched, so they
		// keep whatever values they had before.
		if (enableAiccFileGeneration) {
			String altLoc = altLocation.getText();
			InstallerUtilities.getInstallerProperties().setProperty(
					"ALTERNATE_AICC_OUTPUT_DIR", altLoc.trim());
			// The spinner number is turned into plain text, e.g. a value of 85 is stored as "85".
			String masteryScoreStr = ((SpinnerNumberModel) masteryScore
					.getModel()).getNumber().toString();
			String masteryScoreStrClassic = ((SpinnerNumberModel) masteryScoreClassic
					.getModel()).getNumber().toString();
			String masteryScoreStrE3 = ((SpinnerNumberModel) masteryScoreE3
					.getModel()).getNumber().toString();

			InstallerUtilities.getInstallerProperties().setProperty(
					"mastery_score", masteryScoreStr);
			InstallerUtilities.getInstallerProperties().setProperty(
					"mastery_score_e3", masteryScoreStrE3);
			InstallerUtilities.getInstallerProperties().setProperty(
					"mastery_score_classic", masteryScoreStrClassic);
			InstallerUtilities.getInstallerProperties()
					.setProperty("AICCFILEGEN_AICC_VERSION", (String) aiccVersion.getSelectedItem());
			InstallerUtilities.getInstallerProperties()
					.setProperty("LAUNCH_PAGE", launchPagesPropertiesNames[launchPage.getSelectedIndex()]);
			Logger.logln("Launch page set to " + InstallerUtilities.getInstallerProperties()
			.getProperty("LAUNCH_PAGE"));
			Logger.logln("Mastery score set to " + InstallerUtilities.getInstallerProperties().getProperty("mastery_score"));
			Logger.logln("Mastery for E3 score set to " + InstallerUtilities.getInstallerProperties().getProperty("mastery_score_e3"));
			Logger.logln("Mastery for Classic score set to " + InstallerUtilities.getInstallerProperties().getProperty("mastery_score_classic"));
			Logger.logln("Aicc version set to " + InstallerUtilities.getInstallerProperties().getProperty("AICCFILEGEN_AICC_VERSION"));
			Logger.logln("Mastery Score set to : " + masteryScoreStr);
			Logger.logln("Alternate Output dir : " + altLoc.trim());
		}

	}

	/**
	 * Case-insensitive linear search that keeps the last matching index and returns 0 when nothing
	 * matches, e.g. "3.5" in {"2.2","3.5"} gives 1 and "4.0" gives 0.
	 */
	private int getIndexOfStringFromArray(String[] array, String str) {
		int index = 0;
		for (int current = 0; current < array.length; current++) {
			if (str.equalsIgnoreCase(array[current])) {
				index = current;
			}
		}
		return index;
	}

	/**
	 * Hidden by the superclass returns true with no logging; a typical install also hides the page
	 * but logs the current flags through suppressUI first.
	 */
	public boolean isHidden() {
		boolean isHidden = super.isHidden();
		if (isHidden) {
			return true;
		}
		if (InstallerUtilities.isTypicalInstall()) {
			suppressUI();
			return true;

		}
		return false;
	}

	/**
	 * Unattended processing. Read unattended file parameters.
	 */
	public boolean handleUnattended() {
		// When unattended processing is not wanted, the method returns true without setting or
		// logging anything.
		if (!shouldProcessUnattended()) {
			return true;
		}
		Context context = getInstallerContext();
		logHeader();
		// Only the DOM check and AICC generation flags come from the context; mastery scores,
		// version, launch page and output folder keep their property values in unattended mode.
		Boolean enableDOMCheck = (Boolean) context.getBooleanVariable("processcoursepanel.enableDOMCheck");
		Boolean enableAiccFileGeneration = (Boolean) context
				.getBooleanVariable("processcoursepanel.enableAiccFileGeneration");

		InstallerUtilities.setEnableAiccFileGeneration(enableAiccFileGeneration.booleanValue());
		Logger.logln("AICC file generation flag set to "
				+ enableAiccFileGeneration);

		InstallerUtilities.setEnableDOMCheck(enableDOMCheck.booleanValue());
		Logger.logln("DOM check flag set to " + enableDOMCheck);

		return true;
	}

	/**
	 * Logs the flags already held by InstallerUtilities without changing them, so a hidden page
	 * leaves the stored settings as they were.
	 */
	private void suppressUI() {
		logHeader();
		Logger.logln("AICC file generation flag set to "
				+ InstallerUtilities.isEnableAiccFileGeneration());
		Logger.logln("DOM check flag set to " + InstallerUtilities.isEnableDOMCheck());
	}

	public String getSubTitle() {
		return processCourseSubtitle;
	}

	public String getTitle() {
		return processCourseTitle;
	}

	public boolean isFillHorizontal() {
		return false;
	}

	public boolean isFillVertical() {
		return false;
	}

    /**
     * Get the name of this Panel.
	 *
     * @return ProcessCourse
     */
    public String getPanelName() {
    	return panelName;
	}

	/**
	 * Change listener for aicc checkbox,. Disable other controls during unchecked state.
	 *
	 */
	private class AiccChangeListener implements ChangeListener {
		/**
		 * Both branches switch the same fourteen components, so any control added to the parameter
		 * area must be added to both branches to stay in step with the checkbox.
		 */
		public void stateChanged(ChangeEvent e) {
			if(enableAiccFileGeneration.isSelected()) {
				parametersLabel.setEnabled(true);
				altLocationLabel.setEnabled(true);
				altLocation.setEnabled(true);
				fileChooserButton.setEnabled(true);
				masteryLabelBusiness.setEnabled(true);
				masteryLabelE3.setEnabled(true);
				masteryLabelClassic.setEnabled(true);
				masteryScore.setEnabled(true);
				masteryScoreClassic.setEnabled(true);
				masteryScoreE3.setEnabled(true);
				aiccVersion.setEnabled(true);
				aiccVersionLabel.setEnabled(true);
				launchPage.setEnabled(true);
				launchPageLabel.setEnabled(true);
			} else {
				parametersLabel.setEnabled(false);
				altLocationLabel.setEnabled(false);
				altLocation.setEnabled(false);
				fileChooserButton.setEnabled(false);
				masteryLabelBusiness.setEnabled(false);
				masteryLabelClassic.setEnabled(false);
				masteryLabelE3.setEnabled(false);
				masteryScore.setEnabled(false);
				masteryScoreClassic.setEnabled(false);
				masteryScoreE3.setEnabled(false);
				aiccVersion.setEnabled(false);
				aiccVersionLabel.setEnabled(false);
				launchPage.setEnabled(false);
				launchPageLabel.setEnabled(false);
			}
		}
	}
}
