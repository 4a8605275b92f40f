/*
 * Installs the Utility module when one is offered: install looks for a module key beginning with
 * "Utility" and skips unless one exists and INSTALL_UTILITIES is not "false". installModule builds
 * an action helper for that key, has the shared mod-install helper install it, then adds the
 * target's web/utility folder as a UDL entry. An exception there is logged and the result becomes
 * false.
 */
package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.helpers.ActionHelper;
import com.zenvinor.installer.helpers.ActionHelperFactory;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.UDLLogger;

import java.io.File;
import java.util.Enumeration;
import java.util.Set;

/**
 * Install Utility resource files.
 */
public class UtilityInstallAction extends PlayerInstallAction {
	public static final String PLAYER_NAME = "Utility";

	public UtilityInstallAction() {
		super();
	}

	public boolean install(InstallerContext ctx) throws UserCanceledException
	{
		// The base install stores the progress interface that setStatusMessage and
		// setDetailMessage rely on, so it must run first.
		super.install(ctx);
		boolean success = true;
		
		
		// Check and see if any modules are selected for installation.
		Set selectedModules = ModuleInformation.getInstance().getModulesToInstall();
		
		if (selectedModules == null) 
		{
			return true;
		}
		
		boolean utilityExists = false;
		String key = "";
		String value = "";
		
		// Look for a Utility module among the module names.
		for (Enumeration e = InstallerUtilities.getModuleNameAndZip().keys(); e.hasMoreElements();) 
		{
			value = (String)e.nextElement();
			// A prefix match, so a key like "UtilityTools" also qualifies; the loop keeps the
			// first match in enumeration order.
			if (value.startsWith(PLAYER_NAME))
			{
				utilityExists = true;
				key = value;
				break;
			}
		}
		
		// The property is read only when a Utility key was found, since || stops at its first true
		// operand.
		if ((!utilityExists) || (InstallerUtilities.getInstallerProperties().getProperty("INSTALL_UTILITIES").equalsIgnoreCase("false")))
		{
			return true;
		}
		
		Logger.logln(true);
		Logger.logln("UtilityInstallAction.execute()" + getTimeStamp(), true); //$NON-NLS-1$
		Logger.logln("=====================================================================", true); //$NON-NLS-1$
	
		setStatusMessage(InstallerUtilities.getInstallerProperties().getProperty("UtilityInstallDetailMessage"));
		setDetailMessage("");
		
		try 
		{
			installModule(key);
		} 
		catch (Exception e) 
		{
			Logger.logError(e);
			success = false;
		}

		return success;
	}
	
	public void installModule(String key) 
	{
		// The new helper is bound to the found key and passed to this action's own mod-install
		// helper, which performs the install.
		ActionHelper actionHelper = ActionHelperFactory.createActionHelper(key, PLAYER_NAME, this);
		
		getActionHelper().getModInstallHelper().installModules(actionHelper, true);
		
		//Add the Utility to the list of UDL entries.
		UDLLogger.getInstance().addUDLEntry(InstallerUtilities.getTargetDir() + File.separator + "web" + File.separator + "utility", ",*");
	}

	public String getDescription() 
	{
		return "This Panel shows the Utility installation progress";
	}

	public String getTitle() 
	{
		return "UtilityInstall";
	}
	
	public String[] getPlayerNames() 
	{
		return new String[]{PLAYER_NAME};
	}	

}
