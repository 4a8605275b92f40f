/*
 * Upgrades installed SCP course content when the "SCPUpgrade" module is selected. install first
 * returns early when the module is not chosen, or when not in silent mode and no SCP languages are
 * found under the player location. It then reads the two upgrade-all flags and the SCP manifest
 * and passes them to doScpProcessing. doScpProcessing searches the business player locations for
 * an SCP install, builds a helper from the server, and runs ScpUpgrader against the course catalog
 * location taken from the "itcontent" helper. Upgrade errors are logged, and install returns true
 * on every path that reaches a return.
 */
package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.helpers.ActionHelper;
import com.zenvinor.installer.helpers.ActionHelperFactory;
import com.zenvinor.installer.interfaces.ProgressCallback;
import com.zenvinor.installer.module.up.ScpUpgrader;
import com.zenvinor.installer.module.up.ScpVersionManager;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.ScpE3Identifier;

import java.util.Hashtable;

public class SCPUpgradeAction extends PlayerInstallAction implements
		ProgressCallback
{
	/**
	 * This is the only name getPlayerNames returns.
	 */
	private final String PLAYER_NAME = "BusinessPlayer";


	@Override
	public boolean install(InstallerContext context) throws UserCanceledException
	{
		super.install(context);
		boolean result = true;

		if (ModuleInformation.getInstance().getModulesToInstall().contains(
				"SCPUpgrade") == false)
		{
			return true;
		}

		// First, trace to the beginning of the action's output
		// then the standard trace:
		Logger.logln(true);
		Logger.logln("SCPUpgradeAction.execute()" + getTimeStamp(), true);
		Logger.logln("=====================================================================",true);
		// Outside silent mode, do not try to upgrade SCP course templates if
		// SCP is not installed.
		if (isSilentMode() == false
				&& ScpVersionManager.languagesInstalled(this.getActionHelper()
						.getLocations().getPlayerLocation()).length() == 0)
		{
			// Reached only outside silent mode, when languagesInstalled returns an empty string
			// for the player location. Returning true lets the install go on without counting this
			// as a failure.
			Logger.logWarning("SCP not installed. Not upgrading courses.");
			return true;
		}
		// Now let's do some work...
		setStatusMessage(InstallerUtilities.getInstallerProperties()
				.getProperty("SCPUpgradeDetailMessage"));

		setDetailMessage("");

		boolean upgradeAllELCContent = InstallerUtilities
				.isUpgradeAllLOTScormContent();
		boolean upgradeAllE3Content = InstallerUtilities.isUpgradeAllE3Content();
		// getScpManifest runs before loadScpManifest, and its return value is not kept; the
		// upgrade uses the table from loadScpManifest.
		InstallerUtilities.getScpManifest();
		Hashtable scpManifest = InstallerUtilities.loadScpManifest();
		String path = null;
		// An alternate player install takes the path from the alternate player location; otherwise
		// the install destination is used.
		if (InstallerUtilities.isAlternatePlayerInstall())
		{
			path = InstallerUtilities.getAlternatePlayerLocation();
		}
		else
		{
			path = this.getActionHelper().getLocations()
					.getInstallDestination();
		}

		doScpProcessing(path, scpManifest, upgradeAllE3Content,
				upgradeAllELCContent);
		return result;
	}

	private void doScpProcessing(String scpDirectory, Hashtable scpManifest,
			boolean upgradeAllE3Content, boolean upgradeAllELCContent)
	{

		// The course catalog location is the player location of a helper created for "itcontent".
		String courseCatalogLocation = ActionHelperFactory.createActionHelper(
				"itcontent", this).getLocations().getPlayerLocation();

		BusinessPlayerAction action = new BusinessPlayerAction();

		String[] playerNames = action.getPlayerNames();
		String scpLocation = null;

		// Every BusinessPlayerAction player name is checked, so when SCP is detected at several
		// locations the last one in the array wins. If none matches, scpLocation stays null and
		// the warning below is logged.
		for (int i = 0; i < playerNames.length; i++)
		{
			String path = ActionHelperFactory.createActionHelper(playerNames[i],
					this).getLocations().getPlayerLocation();
			if (ScpE3Identifier.isScpInstalled(path))
			{
				scpLocation = path;
			}
		}


		if (scpLocation != null)
		{
			ActionHelper scpUpgradeHelper = null;
			try
			{
				// The helper is built from the server for all business player names, not from
				// scpLocation; scpLocation only decides whether the upgrade runs.
				scpUpgradeHelper = ActionHelperFactory
	                            .createActionHelperFromServer(playerNames, action);
				ScpUpgrader scpUP = new ScpUpgrader(this);
				scpUP.processDirectory(scpUpgradeHelper.getLocations(),
						courseCatalogLocation, scpManifest, upgradeAllE3Content,
						upgradeAllELCContent);
			}
			catch (Exception ex)
			{
				// Exceptions from helper creation or the upgrade are only logged, so install still
				// returns true.
				Logger.logError(ex);
			}

		}
		else
		{
			Logger.logWarning("Unable to upgrade courses - SCP not installed!");
		}
	}

	/**
	 * Get module description for installer which is shown on GUI
	 * 
	 * @return Description of module
	 */
	public String getDescription()
	{
		return "This is the SCP Upgrade installation progress";
	}

	/**
	 * Get Module name
	 * 
	 * @return Title
	 */
	public String getTitle()
	{
		return "SCPUprgade";
	}

	@Override
	public String[] getPlayerNames()
	{
		return new String[] {PLAYER_NAME};
	}
}
