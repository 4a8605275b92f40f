package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.actions.helpers.ModuleInstallationHelper;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.helpers.ActionHelper;
import com.zenvinor.installer.helpers.ActionHelperFactory;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.UDLLogger;

import java.io.File;
import java.util.Enumeration;
import java.util.Set;

public class HelpFilesAction
	extends PlayerInstallAction {

	public static final String PLAYER_NAME = "help";


	/* (non-Javadoc)
	 * @see com.zenvinor.installer.actions.ZenviNorInstallAction#getPlayerNames()
	 */
	public String[] getPlayerNames() {
		// A new array on each call, so a caller can change it without affecting later calls.
		return new String[] { PLAYER_NAME };
	}

	public boolean install(InstallerContext actionContext) throws UserCanceledException {

		super.install(actionContext);

		boolean successfulExecution = true;
		
		// A null selection means nothing is queued, and that counts as success.
		Set modulesSelected = ModuleInformation.getInstance().getModulesToInstall();
		
		if ( modulesSelected == null ) return true;

		boolean helpFeatureExists = false;
		String helpFeatureName = "";
		// The first key starting with "Help" is taken and the loop stops there. If several keys
		// match, only one Help module is installed, and the table's key order decides which.
		Enumeration enumeration = InstallerUtilities.getModuleNameAndZip().keys();
		while ( enumeration.hasMoreElements() ) {
			String modulePropertyName = (String)enumeration.nextElement();
			if (modulePropertyName.startsWith("Help")) {
				helpFeatureExists = true;
				helpFeatureName = modulePropertyName;
				break;
			}
		}

		// check if Help files feature has been selected.
		if ( ! helpFeatureExists ||
			InstallerUtilities.getInstallerProperties().getProperty("INSTALL_HELP_FILES").equalsIgnoreCase("false")) {
			// installation not required - proceed

			return true;

		}

		// Reached only when a Help key exists and INSTALL_HELP_FILES is not "false" in any letter
		// case.
		Logger.logln(true);
		Logger.logTitle("HelpFilesAction.execute()", true);
		Logger.logln("=====================================================================", true);

		// the modules for Help Files exist, so proceed with installation.
		String statusMessage = InstallerUtilities.getInstallerProperties().getProperty("HelpFilesDetailMessage");
		this.setStatusMessage(statusMessage);

		try
		{

			// Proceed with installing the Help Files module.
			this.installModule( helpFeatureName );

		}

		catch (Exception ex) {
			// failed to install Help Files
			Logger.logError(ex);
			// Install errors are logged and returned as false rather than thrown.
			successfulExecution = false;
		}

		return successfulExecution;		
	}

	/**
	 * This method handles installation for a module.
	 * 
	 * @param moduleName
	 */
	public void installModule( String moduleName ) {
										
		// Delegate install of the module.
		ActionHelper actionHelper = ActionHelperFactory.createActionHelper(moduleName, this );
		
		// unzip help module
		ModuleInstallationHelper modHelper = actionHelper.getModInstallHelper();
		modHelper.installModules(actionHelper, true);

		// add UDL record for help files
		File docsDir = new File(InstallerUtilities.getInstallationDestination() + File.separator + "web" + File.separator + "docs");
		// The docs folder gets a UDL entry only if it exists after unzipping. Otherwise no entry
		// is added.
		if ( docsDir.exists() ) {
			String udlEntry = InstallerUtilities.getInstallationDestination() + File.separator + "web" + File.separator + "docs";
			UDLLogger.getInstance().addUDLEntry(udlEntry, ",*");
		}

	}

	/**
	 * Describe what the action does
	 */
	public String  getDescription() {
		return "This Panel shows the Help files installation progress";
	}

	/**
	 * The action title
	 */
	public String  getTitle() {
		return "HelpFiles";
	}
}
