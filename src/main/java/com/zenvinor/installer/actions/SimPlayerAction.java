package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.dao.factories.ContentServerDAOPluginFactory;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.propertiestool.PropertiesMerge;

import java.util.Set;

/**
 * Install SimPlayer and SimPlayer offline support if these options are checked.
 */
public class SimPlayerAction extends PlayerInstallAction {

	public static final String SIMPLAYER_LOCALE = "en";
	public static final String PLAYER_NAME = "SimPlayer";
	protected static String version = ""; //$NON-NLS-1$
	protected static String alternatePlayerLocation = ""; //$NON-NLS-1$

	/**
	 * Constructor for SimPlayerAction.
	 */
	public SimPlayerAction() {
		super();
	}

	/**
	 * Runs the shared setup first, so the progress interface is ready before any status message is
	 * set. The SimPlayer and SimPlayerOffline selections are handled on their own, and either or
	 * both may be chosen.
	 */
	public boolean install(InstallerContext ctx) throws UserCanceledException {
		super.install(ctx);
		boolean success = true;

		boolean simPlayerOnly = false;
		boolean simPlayerOffline = false;
		
		// Check and see if any modules are selected for installation.
		Set selectedModules = ModuleInformation.getInstance().getModulesToInstall();
		if (selectedModules.contains("SimPlayer")) 
		{
			simPlayerOnly = true;
		}
		if (selectedModules.contains("SimPlayerOffline")) 
		{
			simPlayerOffline = true;
		}
	
		
		// If nothing is selected, go on to the next class.
		if ((!simPlayerOnly) && (!simPlayerOffline))
		{
			// Having neither module selected is not a failure: returning true lets the install
			// chain go on.
			return true;
		}

		setStatusMessage(InstallerUtilities.getInstallerProperties().getProperty("SimPlayerInstallDetailMessage"));
		setDetailMessage("");
		Logger.logln(true);
		Logger.logln("SimPlayerAction.execute() " + getTimeStamp(), true); //$NON-NLS-1$
		Logger.logln("=====================================================================", true); //$NON-NLS-1$

		try 
		{
			// Check the sim player version and prompt for a new path if it is below what we expect.
			int simPlayerInstall = getActionHelper().getPlayerHelper().checkForNewSimPlayerVersion(getActionHelper().getPlayerInfo(),
					getActionHelper().getLocations(), InstallerUtilities.getInstallerProperties().getProperty(
							"SimPlayerDialogMessage"), !isSilentMode());

			// 1 means the SimPlayer install should go ahead.
			if (simPlayerInstall == 1) 
			{
				//if we merged while trying to get a simplayer location, then the locales were already installed.
				if (!PropertiesMerge.isMergePerformed()) 
				{
					//Merge the locales "en"
					InstallerUtilities.getSelectedLanguages().put(SIMPLAYER_LOCALE, "US English");
					// "en" is added to the selected languages before this merge, so the merge
					// always includes it.
					new PropertiesMerge(getActionHelper().getLocations().getInstallDestination(), InstallerUtilities.getInstallerDir(), InstallerUtilities.getSelectedLanguages());
				}
				if (simPlayerOnly)
				{
					// The module files go in before the default language files for this player.
					installModule();
					getActionHelper().getPlayerHelper().installDefaultLanguageFiles(getActionHelper().getLocations(), getDefaultLanguage());
				}
				if (simPlayerOffline)
				{
					// Offline support is installed on its own, so it can be chosen without
					// SimPlayer itself.
					getActionHelper().getModInstallHelper().installModuleForClientSupport(getActionHelper(), PLAYER_NAME);
				}
			}
			else
			{
				// Any result other than 1 skips every SimPlayer step and records the abort, but
				// install still returns true.
				InstallerUtilities.setSimPlayerInstallAborted(true);
			}
		} 
		catch (Exception e) 
		{
			// Errors are logged and reported through the return value instead of being thrown on.
			Logger.logError(e);
			success = false;
		}

		return success;
	}

	public void installModule() 
	{
		getActionHelper().getModInstallHelper().installModules(getActionHelper(), false);
	}

	public String getDescription() 
	{
		return "This Panel shows the SimPlayer installation progress";
	}

	public static String getTitle() 
	{
		return "SimPlayer";
	}

	/**
	 * Query the zenvinor DAO for the simPlayer location.
	 * 
	 *@return String - simPlayer location.
	 */
	public static String getPlayerLocation() 
	{
		// Static, and asks the content server DAO, not the action helper used by
		// getDefaultPlayerLocation.
		return ContentServerDAOPluginFactory.getContentServerDAO().populateResourceLocations(PLAYER_NAME).getPlayerLocation();
	}
	
	/**
	 *@return String - simPlayer location from the actionHelper object.
	 */
	public String getDefaultPlayerLocation() 
	{
		return getActionHelper().getLocations().getPlayerLocation();
	}	
	
	/**
	 * Does nothing.
	 */	
	public static void setAlternatePlayerLocation(boolean playLoc) 
	{
	}

	public static boolean isAlternatePlayerLocation() 
	{
		// This always reports no alternate location; the setters store nothing.
		return false;
	}

	public static String getAlternatePlayerLocation() 
	{
		return ""; //$NON-NLS-1$
	}	

	public static void setAlternatePlayerLocation(String playLoc) 
	{
	}
	
	public static String getVersion() 
	{
		return version;
	}

	public static void setVersion(String version) 
	{
		// Static, so one version value is shared by every SimPlayerAction.
		SimPlayerAction.version = version;
	}

	public String[] getPlayerNames() {
		return new String[]{PLAYER_NAME};
	}
}
