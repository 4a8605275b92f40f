/*
 * Installs the applet player module. install runs the superclass setup and then PlayerHelper's own
 * setup. Only if that setup succeeds does it ask PlayerHelper to compare the player against the
 * server, and it installs the modules only when that check returns 1. The version and the
 * alternate location are static fields, so every instance shares them. cleanApplet empties the
 * directory formed by the install location joined with getPlayerLocation.
 */
package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.actions.helpers.PlayerHelper;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.io.File;

/**
 * This class is responsible for installing the ZenviNor Applet.  It checks the
 * version on the server and then extracts the latest version down to the client.
 */
public class AppletAction extends PlayerInstallAction
{
	public static final String APPLET_LOCATION = "web" + File.separator + "applet";
	public static final String DEFAULT_PLAYER_LOCATION = "web" + File.separator;
	public static final String PLAYER_NAME = "applet";
	
	protected static String version = "";
	protected static String alternatePlayerLocation = "";

	public String[] getPlayerNames() {
		return new String[] { PLAYER_NAME };
	}

	public boolean install(InstallerContext context) throws UserCanceledException 
	{	
		// The superclass result is not checked: result starts true, and only an exception below
		// turns it false.
		super.install(context);
		boolean result = true;
		PlayerHelper ph = getActionHelper().getPlayerHelper();
		
		/**
		 * Now we will go and install the ZenviNor Applet
		 */			
		
		if (ph.playerInstallSetup(this, "SCM", "AppletAction")) 
		{
			setStatusMessage(InstallerUtilities.getInstallerProperties().getProperty("appletDetailMessage"));
		
			try
			{	
					setDetailMessage(InstallerUtilities.getInstallerProperties().getProperty("appletVersionMessage"));
						
					// The last argument is !isSilentMode(), so silent installs pass false.
					int installAppletFlag = new PlayerHelper(this).checkForNewPlayerVersion(this.getActionHelper().getPlayerInfo(), 
						this.getActionHelper().getLocations(),
						InstallerUtilities.getInstallerProperties().getProperty("S12SPLWDialogMessage"),
						!isSilentMode());
				
					if (installAppletFlag == 1)
					{
                        getActionHelper().getModInstallHelper().installModules(getActionHelper(), true);

	                }

			}
			catch (Exception ex)
			{
				// Any exception from the check or the install is logged and reported as false; a
				// failed setup on its own still returns true.
				Logger.logError(ex);
				result = false;
			}
		}
		
		return result;   
	}
	
	
	/**
	 * Deletes any old ZenviNor Applet directories.
	 */
	public void cleanApplet(String installLocation) 
	{		
		// Define the applet directory
		File appletDirectory = new File(installLocation + File.separator + AppletAction.getPlayerLocation());
		
		// First we need to delete the zenvinor Applet directory
		if (appletDirectory.exists())
		{
			setDetailMessage(InstallerUtilities.getInstallerProperties().getProperty("appletRemoveOldFiles"));
			InstallerUtilities.deleteDirContents(appletDirectory.getPath());
		}
	}

	public String getDescription() {
		return "This Panel shows the Applet installation progress";
	}

	public static String getTitle() {
		return "Applet";
	}

    public static String getPlayerLocation() {
        // An empty alternate location selects the default, so with none set, cleanApplet empties
        // "<install>/web/".
        return (!alternatePlayerLocation.equals("") ? alternatePlayerLocation : DEFAULT_PLAYER_LOCATION);
    }

	@Override
	public String getDefaultPlayerLocation() {
		return AppletAction.DEFAULT_PLAYER_LOCATION;
	}
	
	public static String getVersion() {
		return version;
	}
	
	public static void setVersion(String version) {
		AppletAction.version = version;
	}
}
