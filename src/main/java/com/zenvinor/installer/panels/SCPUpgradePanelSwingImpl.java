/*
 * Lets the user choose which existing course content to upgrade for SCP, either all LOT/Scorm
 * content, all E3 content, or the courses listed in a manifest file. createPanel builds three
 * sub-panels once: the options form, a caution note and an error message. willActivate then puts
 * either the form with the caution note or the error message on the page, depending on whether an
 * SCP content server check passes. next() copies the widget values into InstallerUtilities.
 * handleUnattended copies installer variables there instead, registers the upgrade module when
 * anything is requested, and calls exiting(), which logs from the stored values.
 */
package com.zenvinor.installer.panels;

import com.install4j.api.Util;
import com.install4j.api.context.Context;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.helpers.LocationsHelper;
import com.zenvinor.installer.interfaces.InstallerConstants;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SCPUpgradePanelSwingImpl extends ZenviNorInstallPanelSwingImpl 
{
	/**
	 * Holds the manifest path, whether typed in or picked with the file chooser; next() reads its
	 * text.
	 */
	private JTextField manifestLocation = new JTextField();

	private static final String panelName = "SCPUpgrade";
	private JButton fileChooserButton2;
	private InstallerJCheckBox allLOTScorm;
	private InstallerJCheckBox allE3;
	private JLabel manifestLocationLabel;
	private JLabel scpUpgradeLabel;
	private JLabel scpUpgradeError;
	/**
	 * panel is the container shown to install4j; mainPanel, warningPanel and errorPanel are built
	 * once in createPanel and swapped into it by willActivate.
	 */
	private JPanel panel;
	private JPanel mainPanel;
	private JPanel warningPanel;
	private JPanel errorPanel;

	@Override
	protected JPanel createPanel() 
	{
		panel = new JPanel(new BorderLayout());
		// In TableLayout, -2 means preferred size. That gives five columns (preferred, 60 px gap,
		// preferred, 10 px gap, preferred) and eleven rows in which preferred rows alternate with
		// 5 px gaps.
		double[][] layoutSize = {{-2, 60, -2, 10, -2},
				 {-2, 5 ,-2 ,5 ,-2 ,5 ,-2 ,5 ,-2, 5, -2}};
		mainPanel = new JPanel(new TableLayout(layoutSize));
		
		//Preselect the e3 and/or lot option based on the flags in the properties
		String e3UpgradeOption = InstallerUtilities.getInstallerPropertie("DISPLAY_E3_SCP_UPGRADE_OPTION","true");
		String lotUpgradeOption = InstallerUtilities.getInstallerPropertie("DISPLAY_LOT_SCP_UPGRADE_OPTION","true");

		scpUpgradeLabel = new JLabel(InstallerUtilities.getInstallerProperties().getProperty( "SCPUpgrade"));
		fileChooserButton2 = new JButton(InstallerUtilities.getInstallerProperties().getProperty( "ProcessCoursePanelButton"));

		allLOTScorm = new InstallerJCheckBox(InstallerUtilities.getInstallerProperties().getProperty( "SCPUpgradePanelAllLOTScorm"));
		allE3 = new InstallerJCheckBox(InstallerUtilities.getInstallerProperties().getProperty( "SCPUpgradePanelAllE3"));

		manifestLocationLabel = new JLabel(InstallerUtilities.getInstallerProperties().getProperty( "SCPUpgradePanelManifest"));
		
		warningPanel = new JPanel(new BorderLayout());
		JLabel titleLblCaution = new JLabel(InstallerUtilities.getInstallerProperties().getProperty( "SCPUpgradeCautionLbl"));
		titleLblCaution.setPreferredSize(new Dimension(150,40));
		titleLblCaution.setHorizontalAlignment(SwingConstants.CENTER);
		JLabel titleLblWarning = new JLabel(InstallerUtilities.getInstallerProperties().getProperty( "SCP_UPGRADE_WARNING"));
		titleLblWarning.setPreferredSize(new Dimension(150,60));
		titleLblWarning.setHorizontalAlignment(SwingConstants.CENTER);
		warningPanel.add(titleLblCaution, BorderLayout.CENTER);
		warningPanel.add(titleLblWarning, BorderLayout.SOUTH);

		JLabel titleLblSCPError = new JLabel(InstallerUtilities.getInstallerProperties().getProperty( "SCPUpgradeErrorLbl"));
		titleLblSCPError.setPreferredSize(new Dimension(100,30));
		titleLblSCPError.setHorizontalAlignment(SwingConstants.CENTER);
		scpUpgradeError = new JLabel(InstallerUtilities.getInstallerProperties().getProperty( "SCPUpgradePanel_SCPRequired"));
		scpUpgradeError.setPreferredSize(new Dimension(100,100));
		scpUpgradeError.setHorizontalAlignment(SwingConstants.CENTER);
		errorPanel = new JPanel(new BorderLayout());
		errorPanel.add(titleLblSCPError, BorderLayout.NORTH);
		errorPanel.add(scpUpgradeError, BorderLayout.CENTER);
		errorPanel.setPreferredSize(new Dimension(500, 130));
		
		
		// Constraint strings are "col,row" or "col1,row1,col2,row2". The title spans columns 0–2
		// of row 0, the text field spans columns 2–4 of row 6, and the button sits in column 4 of
		// row 8.
		mainPanel.add(scpUpgradeLabel, "0,0,2,0");
		mainPanel.add(allLOTScorm, "0,2");
		mainPanel.add(allE3, "0,4");
		mainPanel.add(manifestLocationLabel, "0,6");
		mainPanel.add(manifestLocation, "2,6,4,6");
		mainPanel.add(fileChooserButton2, "4,8");
		
		// This is the first layout; willActivate rebuilds it each time the screen is shown.
		panel.add(mainPanel, BorderLayout.NORTH);
		panel.add(warningPanel, BorderLayout.SOUTH);
		
		// A stored upgrade flag is copied to its checkbox only when the matching DISPLAY_ property
		// equals "true" ignoring case; otherwise the box starts unselected.
		if("true".equalsIgnoreCase(lotUpgradeOption))
		{
			allLOTScorm.setSelected(InstallerUtilities.isUpgradeAllLOTScormContent());
		}
		if("true".equalsIgnoreCase(e3UpgradeOption))
		{
			allE3.setSelected(InstallerUtilities.isUpgradeAllE3Content());
		}

		fileChooserButton2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog opens in the install target directory; cancelling leaves the text
				// field unchanged.
				JFileChooser chooser = new JFileChooser(InstallerUtilities.getTargetDir());

				int result = chooser.showOpenDialog(Util.getParentWindow());
				if (result == JFileChooser.APPROVE_OPTION)
				{
					String fileName = chooser.getSelectedFile().getAbsolutePath();
					manifestLocation.setText(fileName);
				}
			}
		});
		return panel;
	}

	@Override
	public boolean isHidden()
	{
		//Determine, based on the payload, if insall4j should render the UI yet or not.
		boolean hidden = super.isHidden();
		if (hidden)
			return hidden;
		
		//If it's a typical install just suppress the panel
		if (InstallerUtilities.isTypicalInstall())
		{
			suppressUI();
			hidden = true;
		}
		return hidden;
	}

	/**
	 * Method that applies the SCP upgrade options from the unattended properties and logs them.
	 */
	public boolean handleUnattended()
	{
		// A course-only install returns before the header is logged or any flag is set.
		if (InstallerUtilities.isCourseOnlyInstall())
		{
			return true;
		}

		Context context = this.getInstallerContext();	
		logHeader();
		Boolean allLOTScormContent = context.getBooleanVariable("scpupgradepanel.upgradeAllLOTScormContent");
		// The manifest variable is read as a plain object and cast, so it is null when the
		// variable is not set.
		String manifestLocation = (String) context.getVariable("scpupgradepanel.manifest");
		Boolean allE3Content = context.getBooleanVariable("scpupgradepanel.upgradeAllE3Content");
		
		InstallerUtilities.upgradeAllLOTScormContent(allLOTScormContent);
		InstallerUtilities.upgradeAllE3Content(allE3Content);
		// An empty or missing manifest leaves whatever manifest InstallerUtilities already holds.
		if(manifestLocation != null && manifestLocation.length() > 0)
		{
			InstallerUtilities.setScpManifest(manifestLocation);
		}

		//Only register the upgrade module when something is to be upgraded
		if(allLOTScormContent || allE3Content || (manifestLocation != null && manifestLocation.length() > 0))
		{
			ModuleInformation.getInstance().getModulesToInstall().add("SCPUpgradePanel");
		}

		// exiting() logs from InstallerUtilities rather than from the widgets. For example, with
		// only upgradeAllE3Content true and no manifest, it logs just the E3 line.
		this.exiting();

		return true;
	}

	/**
	 * Method to handle the scenario of suppressing UI
	 */
	private void suppressUI()
	{
		logHeader();
	}

	/**
	 * Called when screen loads to show the upgrade options if the SCP content server
	 * is present and an error message otherwise
	 */
	public void willActivate()
	{
		// Clears what createPanel or a previous activation added, so that only one of the two
		// layouts is on the page.
		panel.removeAll();
		// Both helpers are looked up by bean name in the application context.
		LocationsHelper locationsHelper = (LocationsHelper) getApplicationContext().getBean("relative_locations");
		InstallerConstants constants = (InstallerConstants) getApplicationContext().getBean("constants");

		String currentBusObjectLocation = locationsHelper.getRelativeLocation(constants.getBusinessKey());
		String currentSCPObjectLocation = locationsHelper.getRelativeLocation(constants.getScpKey());
		String targetDir = InstallerUtilities.getTargetDir();
		// The check receives two paths built from the target directory, the path separator and the
		// relative business and SCP locations. For example, a target of /opt/app and a location of
		// bus give /opt/app/bus.
		if(InstallerUtilities.isScpContentServerNoPersist(null,
				new String[]{targetDir + File.separator + currentBusObjectLocation,
				targetDir + File.separator + currentSCPObjectLocation
		}))
		{
			panel.add(mainPanel, BorderLayout.NORTH);
			panel.add(warningPanel, BorderLayout.SOUTH);
		}
		else
		{
			panel.add(errorPanel, BorderLayout.NORTH);
		}
	}

	public boolean next()
	{
		// The checkbox fields stay null until createPanel has run, so each value is copied only if
		// its widget exists.
		if(allLOTScorm != null)
		{
			InstallerUtilities.upgradeAllLOTScormContent(allLOTScorm.isSelected());
			Logger.logln("Upgrading all LOT and Scorm courses to play with SCP");
		}
		
		if(allE3 != null)
		{
			InstallerUtilities.upgradeAllE3Content(allE3.isSelected());
			Logger.logln("Upgrading all E3 courses to play with SCP");
		}

		if(manifestLocation != null)
		{
			InstallerUtilities.setScpManifest(manifestLocation.getText());
			Logger.logln("Using a manifest to determine which courses to upgrade to SCP");
			Logger.logln("Manifest location: " + manifestLocation.getText());
		}
			
		return true;
	}
	
	public void exiting()
	{
		// Each line reflects the values stored in InstallerUtilities by next() or handleUnattended
		// at the time of the call.
		if(InstallerUtilities.isUpgradeAllLOTScormContent())
			Logger.logln("Upgrading all LOT and Scorm courses to play with SCP");

		if(InstallerUtilities.isUpgradeAllE3Content())
				Logger.logln("Upgrading all E3 courses to play with SCP");

		String manifest = InstallerUtilities.getScpManifest();
		if(manifest != null && manifest.length() > 0)
		{
			Logger.logln("Using a manifest to determine which courses to upgrade to SCP");
			Logger.logln("Manifest location: " +manifest);
		}
	}

	public String getSubTitle() {
		return null;
	}

	public String getTitle() {
		return "Upgrade E3 Content to SCP";
	}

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
