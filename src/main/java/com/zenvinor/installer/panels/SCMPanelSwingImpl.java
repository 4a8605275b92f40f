/*
 * Lets the user choose which offline players to install, keeping the choices as module names in
 * the set returned by ModuleInformation.getInstance().getModulesToInstall(). createPanel builds
 * nine checkboxes, and each gets its own OfflineInstallActionListener that adds or removes one
 * fixed module name as the box is toggled, so next() only has to log. handleUnattended reads nine
 * boolean installer variables and adds the matching names, but only when the SCM module is already
 * selected and the install is not course-only. isHidden hides the panel for typical installs and
 * logs whatever the set already holds.
 */
package com.zenvinor.installer.panels;

import com.install4j.api.context.Context;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SCMPanelSwingImpl extends ZenviNorInstallPanelSwingImpl
{

	/**
	 * Returned by getPanelName; handleUnattended applies the unattended choices only when the
	 * module set already contains this name.
	 */
	private static final String panelName = "SCM";

	private static final String sCMTitle = "Install SCM";
	private JPanel panel;
	
	@Override
	protected JPanel createPanel()
	{	
		this.panel = new JPanel();
		this.panel.setLayout(new BorderLayout());
		
		// Holds the heading label at the top and the column of player checkboxes in the centre.
		JPanel players = new JPanel(new BorderLayout());
		JLabel installPlayerLabel = new JLabel(InstallerUtilities.getInstallerProperties().getProperty("SCMOfflineOptions"));
		players.add(installPlayerLabel, BorderLayout.NORTH);
		
		// The listeners attached below, not the variable or property names, fix each checkbox's
		// module name: scpTemplateCheckBox maps to BSPlayerOffline and uscpTemplateCheckBox maps
		// to RIAPlayerOffline.
		InstallerJCheckBox scpTemplateCheckBox = new InstallerJCheckBox(InstallerUtilities.getInstallerProperties().getProperty( "SCMInstallOfflineBusinessPlayer"));
		InstallerJCheckBox uscpTemplateCheckBox = new InstallerJCheckBox(InstallerUtilities.getInstallerProperties().getProperty( "SCMInstallOfflineRIAPlayer"));
		InstallerJCheckBox classicPlayerCheckBox = new InstallerJCheckBox(InstallerUtilities.getInstallerProperties().getProperty( "SCMInstallOfflineClassicPlayer"));
		InstallerJCheckBox simBuilderCheckBox = new InstallerJCheckBox(InstallerUtilities.getInstallerProperties().getProperty( "SCMInstallOfflineSimPlayer"));
		InstallerJCheckBox simPassiveCheckBox = new InstallerJCheckBox(InstallerUtilities.getInstallerProperties().getProperty( "SCMInstallOfflinePassivePlayer"));
		InstallerJCheckBox nlsTemplateCheckBox = new InstallerJCheckBox(InstallerUtilities.getInstallerProperties().getProperty( "SCMInstallOfflineNLSPlayer"));
		InstallerJCheckBox knetPlayerCheckBox = new InstallerJCheckBox(InstallerUtilities.getInstallerProperties().getProperty( "SCMInstallOfflineKNetPlayer"));
		InstallerJCheckBox scorm12CheckBox = new InstallerJCheckBox(InstallerUtilities.getInstallerProperties().getProperty( "SCMInstallOfflineScorm12Player"));
		InstallerJCheckBox scorm24CheckBox = new InstallerJCheckBox(InstallerUtilities.getInstallerProperties().getProperty( "SCMInstallOfflineScorm24Player"));
		
		// gridwidth REMAINDER ends the row after each component, so every checkbox sits on its own
		// row, and fill HORIZONTAL with weightx 1.0 stretches it across the width. One constraints
		// object can serve all nine adds because GridBagLayout copies the constraints it is given.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx=1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		JPanel p2 = new JPanel();
		p2.setLayout(new GridBagLayout());
		p2.add(scpTemplateCheckBox, gbc);
		p2.add(uscpTemplateCheckBox, gbc);
		p2.add(classicPlayerCheckBox, gbc);
		p2.add(simBuilderCheckBox, gbc);
		p2.add(simPassiveCheckBox, gbc);
		p2.add(nlsTemplateCheckBox, gbc);
		p2.add(knetPlayerCheckBox, gbc);
		p2.add(scorm12CheckBox, gbc);
		p2.add(scorm24CheckBox, gbc);
		players.add(p2, BorderLayout.CENTER);

		// In the NORTH slot of a BorderLayout the list keeps its preferred height and stays at the
		// top of the page.
		this.panel.add(players, BorderLayout.NORTH);
		
		//Add the Event handlers to update the modules to be installed based on what's selected/deselected
		scpTemplateCheckBox.addActionListener(new OfflineInstallActionListener("BSPlayerOffline"));
		uscpTemplateCheckBox.addActionListener(new OfflineInstallActionListener("RIAPlayerOffline"));
		classicPlayerCheckBox.addActionListener(new OfflineInstallActionListener("ClassicPlayerOffline"));
		simBuilderCheckBox.addActionListener(new OfflineInstallActionListener("SimPlayerOffline"));
		simPassiveCheckBox.addActionListener(new OfflineInstallActionListener("PassivePlayerOffline"));
		nlsTemplateCheckBox.addActionListener(new OfflineInstallActionListener("NLSPlayerOffline"));
		knetPlayerCheckBox.addActionListener(new OfflineInstallActionListener("KNetPlayerOffline"));
		scorm12CheckBox.addActionListener(new OfflineInstallActionListener("Scorm12RTEOffline"));
		scorm24CheckBox.addActionListener(new OfflineInstallActionListener("Scorm24RTEOffline"));

		return panel;
	}
	
	@Override
	public boolean isHidden()
	{
		// A panel the superclass already hides is returned as hidden without any logging.
		boolean hidden = super.isHidden();
		if (hidden)
			return hidden;

		//If it's a typical install just suppress the panel
		if (InstallerUtilities.isTypicalInstall())
		{
			// No UI will change the selection for a typical install, so this only logs the header
			// and the modules already in the set.
			suppressUI();
			hidden = true;
		}
		return hidden;
	}

	/**
	 * Method that adds the offline players selected in the unattended properties and logs the status of the SCM Install
	 */
	public boolean handleUnattended()
	{
		// The gate is the panel name "SCM" in the module set, so the nine variables are ignored
		// when SCM itself is not being installed or when the install is course-only.
		Set<String> existingModulesToInstall = ModuleInformation.getInstance().getModulesToInstall();
		if (!InstallerUtilities.isCourseOnlyInstall() && existingModulesToInstall.contains(getPanelName()))
		{
			Context context = this.getInstallerContext();
			logHeader();
			// The variable names do not match the module names exactly:
			// scmpanel.installSCPlayerOffline adds BSPlayerOffline and
			// scmpanel.installKNETPlayerOffline adds KNetPlayerOffline, so both sides must be
			// renamed together.
			Boolean installBSPlayerOffline = context.getBooleanVariable("scmpanel.installSCPlayerOffline");
			Boolean installRIAPlayerOffline = context.getBooleanVariable("scmpanel.installRIAPlayerOffline");
			Boolean installClassicPlayerOffline = context.getBooleanVariable("scmpanel.installClassicPlayerOffline");
			Boolean installSimPlayerOffline = context.getBooleanVariable("scmpanel.installSimPlayerOffline");
			Boolean installPassivePlayerOffline = context.getBooleanVariable("scmpanel.installPassivePlayerOffline");
			Boolean installKNetPlayerOffline = context.getBooleanVariable("scmpanel.installKNETPlayerOffline");
			Boolean installNLSPlayerOffline = context.getBooleanVariable("scmpanel.installNLSPlayerOffline");
			Boolean installScorm12RTEOffline = context.getBooleanVariable("scmpanel.installSCORM12RTEPlayerOffline");
			Boolean installScorm24RTEOffline = context.getBooleanVariable("scmpanel.installSCORM24PlayerOffline");
			Set<String> modulesToInstall = ModuleInformation.getInstance().getModulesToInstall(); 
			// Entries are only ever added here; a false variable does not remove a module that is
			// already in the set.
			if (installBSPlayerOffline)
			{
				modulesToInstall.add("BSPlayerOffline");
			}
			if (installRIAPlayerOffline)
			{
				modulesToInstall.add("RIAPlayerOffline");
			}
			if (installClassicPlayerOffline)
			{
				modulesToInstall.add("ClassicPlayerOffline");
			}
			if (installSimPlayerOffline)
			{
				modulesToInstall.add("SimPlayerOffline");
			}
			if (installPassivePlayerOffline)
			{
				modulesToInstall.add("PassivePlayerOffline");
			}
			if (installNLSPlayerOffline)
			{
				modulesToInstall.add("NLSPlayerOffline");
			}
			if (installKNetPlayerOffline)
			{
				modulesToInstall.add("KNetPlayerOffline");
			}
			if (installScorm12RTEOffline)
			{
				modulesToInstall.add("Scorm12RTEOffline");
			}
			if (installScorm24RTEOffline)
			{
				modulesToInstall.add("Scorm24RTEOffline");
			}

			logResults();
			
		}
		// Returns true on every path, including when the gate above skips all work.
		return true;

	}

	/**
	 * Method to handle the scenario of suppressing UI
	 */
	private void suppressUI()
	{
		logHeader();
		logResults();
		
	}

	/**
	 * Method that deals with logging the status of the SCM Install 
	 */
	private void logResults()
	{
		// Checks the nine module names in a fixed order and logs one summary line from the
		// installer properties for each one present, so the log order does not follow the order of
		// selection. The summary keys differ from the module names, for example BSPlayerOffline
		// logs SCPOfflineSummary.
		Set<String> modulesToInstall = ModuleInformation.getInstance().getModulesToInstall();
		
		if (modulesToInstall.contains("ClassicPlayerOffline"))
			Logger.logln(InstallerUtilities.getInstallerProperties().getProperty("ClassicPlayerOfflineSummary"));
		if (modulesToInstall.contains("BSPlayerOffline"))
			Logger.logln(InstallerUtilities.getInstallerProperties().getProperty("SCPOfflineSummary"));
		if (modulesToInstall.contains("RIAPlayerOffline"))
			Logger.logln(InstallerUtilities.getInstallerProperties().getProperty("RIAPlayerOfflineSummary"));
		if (modulesToInstall.contains("SimPlayerOffline"))
			Logger.logln(InstallerUtilities.getInstallerProperties().getProperty("SimPlayerOfflineSummary"));
		if (modulesToInstall.contains("PassivePlayerOffline"))
			Logger.logln(InstallerUtilities.getInstallerProperties().getProperty("PassivePlayerOfflineSummary"));
		if (modulesToInstall.contains("KNetPlayerOffline"))
			Logger.logln(InstallerUtilities.getInstallerProperties().getProperty("KNetPlayerOfflineSummary"));
		if (modulesToInstall.contains("NLSPlayerOffline"))
			Logger.logln(InstallerUtilities.getInstallerProperties().getProperty("NLSPlayerOfflineSummary"));
		if (modulesToInstall.contains("Scorm12RTEOffline"))
			Logger.logln(InstallerUtilities.getInstallerProperties().getProperty("SCORM12RTEPlayerOfflineSummary"));
		if (modulesToInstall.contains("Scorm24RTEOffline"))
			Logger.logln(InstallerUtilities.getInstallerProperties().getProperty("SCORM24RTEPlayerOfflineSummary"));		
	}

	public boolean next() {		
		// The listeners have already updated the module set while the user toggled the boxes, so
		// leaving the page only logs the result and always allows navigation.
		logResults();
		return true;
	}

	
	public String getSubTitle() {
		return null;
	}

	
	public String getTitle() {
		return sCMTitle;
	}

	
	public boolean isFillHorizontal() {
		return false;
	}

	
	public boolean isFillVertical() {
		return false;
	}
	
	//Inner class for handling events
	private class OfflineInstallActionListener implements ActionListener {
		/**
		 * The module name this listener adds or removes; it is fixed per checkbox when createPanel
		 * creates the listener.
		 */
		String moduleName = "";
		public OfflineInstallActionListener(String moduleName)
		{
			this.moduleName = moduleName;
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// The cast holds because createPanel attaches this listener only to InstallerJCheckBox
			// instances.
			InstallerJCheckBox sourceObj = (InstallerJCheckBox) e.getSource();
			Set<String> modulesToInstall = ModuleInformation.getInstance().getModulesToInstall();
			
			// The box's state after the click decides the action. Ticking the classic player adds
			// ClassicPlayerOffline once, unticking removes it, and removing a name that is absent
			// does nothing.
			if(sourceObj.isSelected())
			{
				if(!modulesToInstall.contains(moduleName))
					modulesToInstall.add(moduleName);
			}
			else
			{
				modulesToInstall.remove(moduleName);
			}
		}
	}
	
	@Override
	public String getPanelName() {
		return panelName;
	}

}
