/*
 * Player action for the ITPlayer module, reporting ITPlayer as both its single player name and its
 * title; installITPlayer installs the modules and then adds client support for that name.
 */
package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.actions.helpers.ModuleInstallationHelper;

public class ITPlayerAction extends PlayerInstallAction {

	public static final String PLAYER_NAME = "ITPlayer";


	/* (non-Javadoc)
	 * @see com.zenvinor.installer.actions.ZenviNorInstallAction#getPlayerNames()
	 */
	public String[] getPlayerNames() {
		return new String[] { PLAYER_NAME };
	}

	/**
	 * The install routine for ITPlayer.
	 */
	public void installITPlayer() {
	  // The module helper comes from the base class's action helper, and that same action helper
	  // is passed to both install calls.
	  ModuleInstallationHelper modHelper = this.getActionHelper().getModInstallHelper();
    modHelper.installModules(this.getActionHelper(), true);

    // Runs only after installModules returns, and adds client support under the ITPlayer name.
    modHelper.installModuleForClientSupport(this.getActionHelper(), PLAYER_NAME);
	}

	/**
	 * Describe what the action does
	 */
	public String  getDescription () {
		return "This Panel shows the ITPlayer installation progress";
	}

	/**
	 * The action title
	 */
	public String getTitle() {
		return PLAYER_NAME;
	}

	public boolean install(InstallerContext context) throws UserCanceledException {
		return false;
	}

}
