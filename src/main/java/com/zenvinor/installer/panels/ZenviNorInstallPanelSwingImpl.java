package com.zenvinor.installer.panels;

import com.install4j.api.screens.AbstractInstallerScreen;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.helpers.ApplicationContextFactory;
import com.zenvinor.installer.interfaces.ApplicationContextInterface;
import com.zenvinor.installer.util.Logger;

import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel is shown, or processed unattended, only when its getPanelName() appears in the modules
 * to install.
 */
public abstract class ZenviNorInstallPanelSwingImpl extends AbstractInstallerScreen {

	private ApplicationContextInterface applicationContext;
	private static final String logPrefix = " will be displayed for user entry";
	private static final String logSuffix = " (If this is not a typical install)";
	
	/**
	 * Overrides parent method and handles displaying of the panels to the end user
	 */
	public boolean isHidden() {
		//If it is unattended, dont handle this apart from processUnattended.
		if (getInstallerContext().isUnattended()) return false;

		
		// Unattended runs return before this point, so this logging happens only for interactive
		// installs.
		Logger.logln();
		
		String moduleName = getPanelName();
		
		// Membership uses the exact panel name, so a name that differs from the module list hides
		// the panel.
		if (ModuleInformation.getInstance().getModulesToInstall().contains(moduleName)) {
			StringBuilder message = new StringBuilder(moduleName);
			message.append(logPrefix);
			// This changes only the log text. Whether the panel is shown depends on the module
			// list alone.
			if (!displayedForTypicalInstall()) {
				message.append(logSuffix);
			}
			Logger.logln(message.toString());
			Logger.logln();
			return false;
		}
		
		Logger.logln(moduleName + " will NOT be displayed for user entry");
		Logger.logln();
		return true;
	}
	
	/**
	 * Overrides parent method and handles pulling a panel from a response file
	 */
	public boolean shouldProcessUnattended() {
		String moduleName = getPanelName();
		
		Collection<String> modulesToInstall = ModuleInformation.getInstance().getModulesToInstall();
		
		// Same membership rule as isHidden, applied to response-file processing.
		boolean processUnattended = modulesToInstall.contains(moduleName);
		
		if (processUnattended) 
			return true;
		
		return false;
	}
	
	public JComponent createComponent() {
		logHeader();
		//set the ApplicationContext object
		applicationContext = ApplicationContextFactory.createApplicationContext();
		return createPanel();	
	}
	
	/**
	 * Lazy creation means createPanel's fields stay null until the component is first built.
	 */
	public boolean isCreateLazily() {
		return true;
	}
	
	protected abstract JPanel createPanel();
	
 	/**
 	 * Gets the ApplicationContext for this panel.
 	 * 
 	 * @return 	the applicationContext for this panel
 	 */
	public ApplicationContextInterface getApplicationContext() {
		// Covers calls made before createComponent, which otherwise sets the context itself.
		if (applicationContext == null) {
			applicationContext = ApplicationContextFactory.createApplicationContext();
		}
		
		return applicationContext;
	}
	
	/**
	 * Logs the header to the panel log file
	 *
	 */
	public void logHeader() {
		final boolean delete = true;
		Logger.logln(delete);
		Logger.logTitle(getPanelName() + " Panel information", delete);
		Logger.logln("=====================================================================", delete);
	}
	
 	/**
	 * Returns true if we want this panel displayed for a typical install.
	 * @return	false by default; subclasses override this to return true.
	 */
	public boolean displayedForTypicalInstall() {
		return false;
	}
	
	/**
	 * Returns the name of this panel
	 */
	public abstract String getPanelName();
}
