package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.propertiestool.PropertiesMerge;

import java.util.Properties;

/**
 * MergePropertiesAction
 * This is a simple action that is used during the install process 
 * to backup and merge new properties with existing properties.
 */
public class MergePropertiesAction extends PlayerInstallAction {

	/**
	 * Create the player name placeholder so that the plugin can be initialized.
	 */
	public static final String PLAYER_NAME = "MERGE_PROPERTIES";

	/* (non-Javadoc)
	 * @see com.zenvinor.installer.actions.ZenviNorInstallAction#getPlayerNames()
	 */
	public String[] getPlayerNames() {

		return new String[] { PLAYER_NAME };
	}
	
	/**
	 * The install routine for the MergePropertiesAction.
	 */
		public boolean install(InstallerContext actionContext) throws UserCanceledException {

		super.install(actionContext);

		// Run the merge only once
		if (PropertiesMerge.isMergePerformed()) {
			// Returns true so that a repeated run counts as success.
			return true;
		}
		
		Logger.logln(true);
		Logger.logln("MergePropertiesAction.execute()" + getTimeStamp(), true);
		Logger.logln("=====================================================================", true);
		
		// Runs at most once per installer run, however many times this action is reached.
		Logger.logln("Backing up and merging properties for players that will be installed.", true);

		// Update the status message on the summary page
		String statusMessage = InstallerUtilities.getInstallerProperties().getProperty("MergePropertiesStatusMessage");
		this.setStatusMessage(statusMessage);

		// Clear the detail message - no detail to profer at this stage
		this.setDetailMessage("");


		// Get the selected languages
		Properties langProps = InstallerUtilities.getSelectedLanguages();
		
		// handle when no language is explicitly selected as US English
		if ( langProps.isEmpty() ) {
			langProps.setProperty("en", "US English");
		}
		
		// The language set passed here always holds at least one entry because of the fallback
		// above.
		PropertiesMerge pm = new PropertiesMerge(	InstallerUtilities.getTargetDir(), 
													InstallerUtilities.getInstallerDir(), 
													langProps);

		// Always returns true once the merge step is reached.
		return true;
	}

	/**
	 * Describe what the action does
	 */
	public String getDescription() {
		return "This Panel shows properties file backup and merge installation progress";
	}

	/**
	 * The action title
	 */
	public static String getTitle() {
		return "MergeProperties";
	}

}
