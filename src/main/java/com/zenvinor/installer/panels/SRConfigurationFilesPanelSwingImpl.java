/*
 * Sets the flag that turns on 508 support for the business player, held in
 * InstallerUtilities.setSrSupportFileForBus. In interactive installs next() copies the checkbox
 * state into the flag. In unattended installs handleUnattended copies the
 * srconfigurationfilesaction.install variable into it. For typical installs isHidden hides the
 * panel and only logs the flag's current value.
 */
package com.zenvinor.installer.panels;

import com.install4j.api.context.Context;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SRConfigurationFilesPanelSwingImpl extends ZenviNorInstallPanelSwingImpl
{

	private static final String panelName = "SRConfigurationFiles";
	private static final String sRConfigurationInstallTitle = "Enable 508 Support";
	private static final String sRConfigurationInstallSubtitle = "Select the checkbox to enable 508 support";
	private JCheckBox enableSRModeForBus;
	private JPanel panel;

	
	@Override
	protected JPanel createPanel()
	{
		panel = new JPanel();
		// Three equal-height rows in one column; the label and the checkbox take the first two.
		panel.setLayout(new GridLayout(3,1));
		
		JLabel enableSRLabel = new JLabel(InstallerUtilities.getInstallerProperties().getProperty("SRConfigurationFilesPanelLabel"));
		
		enableSRModeForBus = new JCheckBox(InstallerUtilities.getInstallerProperties().getProperty("508ForBusinessPlayerCheckBox"));
		panel.add(enableSRLabel);
		panel.add(enableSRModeForBus);
		return panel;

	}

	/**
	 * Method that applies the 508 support flag from the unattended properties and logs it
	 */
	public boolean handleUnattended()
	{

		Context context = this.getInstallerContext();
		logHeader();
		// The flag is set from this variable, and the log line then reads it back from
		// InstallerUtilities.
		Boolean selected = context.getBooleanVariable("srconfigurationfilesaction.install");
		InstallerUtilities.setSrSupportFileForBus(selected);
		Logger.logln("Enable 508 support for SCP flag set to " + InstallerUtilities.isSrSupportFileForBus());
		return true;

	}

	@Override
	public boolean isHidden()
	{
		//Determine, based on the payload, if install4j should render the UI yet or not.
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
	 * Method to handle the scenario of suppressing UI
	 */
	private void suppressUI()
	{

		// Nothing is changed here; the log shows whatever the flag already holds.
		logHeader();
		Logger.logln("Enable 508 support for SCP flag set to " + InstallerUtilities.isSrSupportFileForBus());

	}
	
	public boolean next() {
		
		// Stores and logs the checkbox state and always allows moving to the next page.
		InstallerUtilities.setSrSupportFileForBus(enableSRModeForBus.isSelected());
		Logger.logln("Enable 508 support for SCP flag set to " + enableSRModeForBus.isSelected());
		return true;
	}
	
	public String getSubTitle() {
		return sRConfigurationInstallSubtitle;
	}

	public String getTitle() {
		return sRConfigurationInstallTitle;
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
