package com.zenvinor.installer.panels;

import com.zenvinor.installer.actions.LaunchPropertyToolAction;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.util.InstallerUtilities;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This panel is shown while the user edits properties in the properties tool. It is only displayed
 * for a custom install with the PropertiesTool module and PIF file generation enabled.
 */
public class WaitForPropertiesToolPanelSwingImpl extends ZenviNorInstallPanelSwingImpl {
 	
	private static final String panelName = "WaitForPropertiesTool";
 	private JPanel panel;
 	
 	/**
	 * Convenience method to provide the necessary gui interactions to the superclass.
	 */
	protected JPanel createPanel() {

		// The BorderLayout is replaced on the next line. GridLayout(2,1) stacks the title above
		// the text.
		panel = new JPanel(new BorderLayout());

		panel.setLayout(new GridLayout(2,1));
		panel.add(new JLabel(InstallerUtilities.getInstallerProperties().getProperty("WaitForPropertiesToolTitle")));
		panel.add(new JLabel(InstallerUtilities.getInstallerProperties().getProperty("WaitForPropertiesToolText1")));

		return panel;
	}	

	/**
	 * Hides this panel unless the PropertiesTool module is installed, PIF file generation is enabled
	 * and this is a custom install.
	 * 
	 * @return whether this panel is hidden
	 */
	public boolean isHidden() {
		
		// Does not call the base isHidden, so the module-list check and its logging do not apply
		// here.
		boolean isHidden = true;
				
		// GeneratePifFiles is written as "true" or "false" by the SCORM panel's next(). A missing
		// value counts as false, and case is ignored.
		if (ModuleInformation.getInstance().getModulesToInstall().contains("PropertiesTool") && 
				InstallerUtilities.getInstallerPropertie("GeneratePifFiles", "false").equalsIgnoreCase("true") &&
				InstallerUtilities.isCustomInstall()) { 
			isHidden = false;
		}
		
		return isHidden;
	}
	
	/**
	 * Ensures that the properties tool frame is hidden before moving off this panel.
	 */
	public boolean next() {
		// Hides the properties tool frame before the installer moves on from this panel.
		LaunchPropertyToolAction.hidePropertiesTool();
		return true;
	}
	
	/**
	 * @see com.install4j.api.screens.Screen#getSubTitle()
	 */
	public String getSubTitle() {
		return null;
	}
	
	/**
	 * @see com.install4j.api.screens.Screen#getTitle()
	 */
	public String getTitle() {
		return "Waiting for Property Tool Edits";
	}
	
	public boolean isFillHorizontal() {
		return false;
	}
	
	public boolean isFillVertical() {
		return false;
	}

	/**
	 * Returns the name of this panel
	 */
	public String getPanelName(){
		return panelName;
	}

}
