package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.propertiestool.PropertiesTool;

import java.util.Set;

/**
 * LaunchPropertyToolAction
 * This is a simple action that is used to allow the editing of various property files
 * during the customInstall process.
 * It launches the UI for the PropretyTool and does not wait for any user input or interaction.
 */
public class LaunchPropertyToolAction extends PlayerInstallAction {

	/**
	 * Create the player name placeholder so that the plugin can be initialized.
	 */
	public final String PLAYER_NAME = "DUMMY";
	
	/**
	 * Reference to PropertyTool object
	 */
	static PropertiesTool tool;


	/* (non-Javadoc)
	 * @see com.zenvinor.installer.actions.ZenviNorInstallAction#getPlayerNames()
	 */
	public String[] getPlayerNames() {

		return new String[] { PLAYER_NAME };
	}
	
	/**
	 * The install routine for the LaunchPropertyToolAction.
	 */
		public boolean install(InstallerContext actionContext) throws UserCanceledException {

		super.install(actionContext);

		boolean successfulExecution = true;
		
		Set modulesToInstall = ModuleInformation.getInstance()
				.getModulesToInstall();

		// Silent runs, and runs without the PropertiesTool module, skip the tool and count as
		// success.
		if (isSilentMode() || !modulesToInstall.contains("PropertiesTool")) {
			return true;
		}
		
		Logger.logln(true);
		Logger.logTitle("LaunchPropertyToolAction.execute()", true);
		Logger.logln("=====================================================================", true);
		
		try {
			
			// Don't launch propertieTool if we are not performing a custom installation 
			if (!InstallerUtilities.isCustomInstall() && !InstallerUtilities.isAlternatePlayerInstall()) {
				// This check comes after the log header, so the header is written even when the
				// tool is not launched.
				return true;
			}
	
			// Update the status message on the summary page
			Logger.logln("Performing PropertiesTool launch for custom installation");
			String statusMessage = InstallerUtilities.getInstallerProperties().getProperty("PropertyToolStatusMessage");
			this.setStatusMessage(statusMessage);
	
			// Create a String array to pass the parameters required for the Property editor to work correctly.
			// The default language is passed rather than a selected locale.
			String[] args = {
							"installDir=" + this.getActionHelper().getLocations().getInstallDestination(),
							"language=" + InstallerUtilities.getDefaultLanguageName()
					};
			
			// Launch the editor and keep the object alive.
			tool = new PropertiesTool(args);
			// The window is shown and install returns at once without waiting for the user.
			tool.setVisible(true);
		
		}
		catch (Exception e) {
			// Error editing properties
			Logger.logError(e);
			// A launch failure is logged and reported as false.
			successfulExecution = false;
		}

		return successfulExecution;
	}
	
	/**
	 * Does nothing if the tool was never launched. A second launch replaces the static reference,
	 * so only the newest window is hidden.
	 */
	public static void hidePropertiesTool() {
		
		// Do this here to hide the propertieTool GUI, 
		// so that the installer window can be brought to the front
		if (tool != null) {
			tool.setVisible(false);
		}
		
	}
	
	/**
	 * Describe what the action does
	 */
	public String getDescription() {
		return "This Panel shows the ZenviNor installation completion progress";
	}

	/**
	 * The action title
	 */
	public String getTitle() {
		return "ZenvinorPropertiesTool";
	}
}
