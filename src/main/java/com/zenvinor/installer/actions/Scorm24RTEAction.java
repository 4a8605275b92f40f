/*
 * Installs or updates the Scorm24RTE player when the online "Scorm24RTE" module, the
 * "Scorm24RTEOffline" module, or both are selected. install asks PlayerHelper whether a newer
 * player version is needed. When the answer is 1, it clears the old player directory for an online
 * install and then installs the combined modules. It then registers the player folder with the UDL
 * logger. The version and alternate-location fields are static, so all instances share them;
 * getPlayerLocation returns the alternate location when set and the default path otherwise.
 */
package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.actions.helpers.ModuleInstallationHelper;
import com.zenvinor.installer.actions.helpers.PlayerHelper;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.UDLLogger;

import java.io.File;
import java.util.Set;

public class Scorm24RTEAction extends PlayerInstallAction
{

	/**
	 * Both constants hold the same relative path, e.g. Web/scorm/Scorm24RTE on Unix.
	 */
	public static final String Scorm24RTE_PLAYER_LOCATION = "Web"
			+ File.separator + "scorm" + File.separator + "Scorm24RTE";
	public static final String DEFAULT_PLAYER_LOCATION = "Web" + File.separator
			+ "scorm" + File.separator + "Scorm24RTE";

	public static final String PLAYER_NAME = "Scorm24RTE";

	/**
	 * Shared by every instance; empty until setVersion is called.
	 */
	protected static String version = "";
	/**
	 * An empty value means no override, so getPlayerLocation falls back to the default path; no
	 * method in this class sets it.
	 */
	protected static String alternatePlayerLocation = "";

	@Override
	public boolean install(InstallerContext context) throws UserCanceledException
	{
		super.install(context);
		boolean result = true;

		boolean searchOnOfflineSCORMOnly = false;
		boolean runOnlineInstaller = false;
		Set modulesChosen = ModuleInformation.getInstance()
				.getModulesToInstall();
		// Both flags can be true at once, and both are passed to installCombinedModules.
		if (modulesChosen.contains("Scorm24RTE"))
		{
			runOnlineInstaller = true;
		}
		if (modulesChosen.contains("Scorm24RTEOffline"))
		{
			searchOnOfflineSCORMOnly = true;
		}

		if (!runOnlineInstaller && !searchOnOfflineSCORMOnly)
		{
			return true;
		}

		// Trace the beginning of the action's output:
		Logger.logln("SCORM24RTEAction.execute()" + getTimeStamp(), true);
		Logger.logln("=====================================================================",true);
		// Now let's do some work...
		setStatusMessage(InstallerUtilities.getInstallerProperties().getProperty(
				"Scorm24RTEDetailMessage"));

		try
		{
			setDetailMessage(InstallerUtilities.getInstallerProperties()
					.getProperty("Scorm24RTECheckingVersionMessage"));
			PlayerHelper playerHelper = new PlayerHelper(this);
			// The last argument is true only outside silent mode.
			int iActionToTake = playerHelper.checkForNewPlayerVersion(
							(getActionHelper().getPlayerInfo()),
							getActionHelper().getLocations(),
							InstallerUtilities.getInstallerProperties()
									.getProperty(	"Scorm24RTEDialogMessage"),
							!isSilentMode());
			// 1 = we need to update the player
			if (iActionToTake == 1)
			{
				// Only the online install clears the old directory first; an offline-only install
				// leaves the existing files in place before installing.
				if (runOnlineInstaller)
				{
					this.cleanScorm24RTE(getActionHelper().getLocations().getInstallDestination());
				}

				ModuleInstallationHelper modInstallHelper = this.getActionHelper()
						.getModInstallHelper();
				modInstallHelper.installCombinedModules(
						getActionHelper(), false,
						searchOnOfflineSCORMOnly, runOnlineInstaller);
			}
			// register the player folder with the UDL logger
			String playerLoc = getActionHelper().getLocations()
					.getInstallDestination()
					+ File.separator + getPlayerLocation();
			// This registration runs whatever the version check returned, so the folder is
			// registered even when no update was made.
			UDLLogger udl = UDLLogger.getInstance();
			udl.addUDLEntry(playerLoc, ",*");

		}
		catch (Exception ex)
		{
			// Any failure, including one in the version check or the UDL registration, is logged
			// and makes install return false.
			Logger.logError(ex);
			result = false;
		}

		return result;
	}

	/**
	 * Remove the SCORM RTE directory that is going to get upgraded
	 * 
	 * @param destination
	 *            install destination
	 */
	public void cleanScorm24RTE(String destination)
	{
		// Uses the static getPlayerLocation, so when an alternate location is set, that directory
		// is the one cleared.
		File playerDirectory = new File(destination + File.separator
				+ getPlayerLocation());
		// A fresh install with no existing directory skips both the message and the deletion.
		if (playerDirectory.exists())
		{
			setDetailMessage(InstallerUtilities.getInstallerProperties()
					.getProperty("Scorm24RTERemovingOldFilesMessage"));
			InstallerUtilities.deleteDirContents(playerDirectory.getPath());
		}
	}

	public String getDescription()
	{
		return "This Panel shows the Scorm24RTE installation progress";
	}

	/**
	 * Static, unlike getDescription, so it can be called without an instance.
	 */
	public static String getTitle()
	{
		return PLAYER_NAME;
	}

	@Override
	public String[] getPlayerNames()
	{
		return new String[] {Scorm24RTEAction.PLAYER_NAME};
	}

	/**
	 * With alternatePlayerLocation empty, this returns "Web/scorm/Scorm24RTE" on Unix.
	 */
	public static String getPlayerLocation()
	{
		if (!alternatePlayerLocation.equals(""))
		{
			return alternatePlayerLocation;
		}
		else
		{
			return DEFAULT_PLAYER_LOCATION;
		}
	}

	/**
	 * Returns the non-user overridden location of this player.
	 * 
	 * @return default player location
	 */
	@Override
	public String getDefaultPlayerLocation()
	{
		// Ignores any alternate location, unlike getPlayerLocation.
		return DEFAULT_PLAYER_LOCATION;
	}

	public static String getVersion()
	{
		return version;
	}

	/**
	 * Sets the static version shared by every instance.
	 */
	public static void setVersion(String version)
	{
		Scorm24RTEAction.version = version;
	}

	

}
