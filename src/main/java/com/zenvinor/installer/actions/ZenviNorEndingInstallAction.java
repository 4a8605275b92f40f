package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.UDLLogger;

/**
 *  Final action of the installation. Logs the completion and writes the final UDL file if UDL generation is enabled.
 */
public class ZenviNorEndingInstallAction extends PlayerInstallAction {
	
	public final String PLAYER_NAME = "DUMMY";
	
	/**
	 *  Constructor for ZenviNorEndingInstallAction.
	 */
	public ZenviNorEndingInstallAction() {
		super();
	}

	/**
	 * super.install is not called, so this action never stores a progress interface. The status,
	 * detail and percent setters must not be used here.
	 */
	public boolean install(InstallerContext ctx) throws UserCanceledException 
	{
		boolean success = true;
		
		Logger.logln(true);
		Logger.logln("ZenviNorEndingInstallAction.execute()" + getTimeStamp(), true); //$NON-NLS-1$
		Logger.logln("=====================================================================", true); //$NON-NLS-1$
		

		
		Logger.logln("Installation complete", true); //$NON-NLS-1$
		
		// GENERATE_UDL must be defined. Only "true", in any case, writes the final UDL file.
		if (InstallerUtilities.getInstallerProperties().getProperty("GENERATE_UDL").equalsIgnoreCase("true"))
		{
			UDLLogger.getInstance().writeFinalUDLFile();
		}

		return success;
	}
	
	public String getTitle() 
	{
		return "ZenviNorEndingInstall";
	}
	
	public String[] getPlayerNames() {
		return new String[]{PLAYER_NAME};
	}	
}
