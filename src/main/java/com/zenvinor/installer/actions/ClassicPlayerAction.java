/*
 * Installs the classic player module when either the "classicplayer" or "classicplayeroffline" key
 * is selected. It asks the player helper whether a newer player version has to be installed, and
 * only then backs up a script file and runs the module install. Static fields hold a version
 * string and an alternate location that every instance shares. Once the alternate is non-empty,
 * getPlayerLocation and replacePlayerPathWithAlternate use it in place of the default "jcb"
 * folder. setVersion has to be called before the no-argument setAlternatePlayerLocation, because
 * that method reads the version at the moment it builds the path.
 */
package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.actions.helpers.PlayerHelper;
import com.zenvinor.installer.course.ClassicCourse;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.helpers.ActionHelper;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.io.File;
import java.util.Set;

/**
 * This install action class is responsible for installing Classic Player
 * module.
 */
public class ClassicPlayerAction extends PlayerInstallAction {

	/**
	 * Folder name that marks the player inside a path. replacePlayerPathWithAlternate swaps its
	 * first occurrence for the alternate location, and setAlternatePlayerLocation() uses it as the
	 * first segment of that location.
	 */
	public static final String CLASSIC_PLAYER_LOCATION = "jcb"; //$NON-NLS-1$
	
	public static final String CLASSIC_PLAYER_ALTERNATE_LOCATION_PREFIX = "build"; //$NON-NLS-1$

	public static final String DEFAULT_PLAYER_LOCATION = ClassicCourse.CLASSIC_COURSE_LOCATION + File.separator + CLASSIC_PLAYER_LOCATION;
	
	public static final String PLAYER_NAME = "ClassicPlayer"; //$NON-NLS-1$

	/**
	 * Shared by all instances. setAlternatePlayerLocation() reads it only at the moment it is
	 * called, so a later change does not alter a location that was already built.
	 */
	protected static String version = ""; //$NON-NLS-1$

	/**
	 * An empty string means no alternate is in use; isAlternatePlayerLocation and
	 * getPlayerLocation both test for exactly that value.
	 */
	protected static String alternatePlayerLocation = ""; //$NON-NLS-1$

	public String[] getPlayerNames() {
		String[] names = { PLAYER_NAME };
		return names;
	}

	public boolean install(InstallerContext installerContext)
			throws UserCanceledException {

		super.install(installerContext);

		boolean success = true;

		Set selectedModules = ModuleInformation.getInstance()
				.getModulesToInstall();

		// Either module key is enough to start the install. With neither key selected, the action
		// reports success without doing anything.
		if (!selectedModules.contains("classicplayer") //$NON-NLS-1$
				&& !selectedModules
						.contains("classicplayeroffline")) { //$NON-NLS-1$
			return true;
		}

		setStatusMessage(InstallerUtilities.getInstallerProperties()
				.getProperty("ClassicPlayerStatusTitle")); //$NON-NLS-1$

		try {
			PlayerHelper playerHelper = getActionHelper().getPlayerHelper();
			ActionHelper actionHelper = getActionHelper();
			
			setDetailMessage(InstallerUtilities.getInstallerProperties()
					.getProperty("ClassicPlayerCheckPlayerVersion")); //$NON-NLS-1$
			// 1 means the player needs to be installed
			if (playerHelper
					.checkForNewPlayerVersion(actionHelper.getPlayerInfo(),
							actionHelper.getLocations(),
							InstallerUtilities.getInstallerProperties()
									.getProperty("ClassicPlayerDialogMessage"), //$NON-NLS-1$
							!isSilentMode()) == 1) {

				// The script backup runs only for the "classicplayer" key, while the module
				// install below runs for both keys.
				if (selectedModules
						.contains("classicplayer")) { //$NON-NLS-1$
					
					playerHelper
							.backupJasmineJsFile(getActionHelper().getLocations());
				}

				getActionHelper().getModInstallHelper()
						.installE3ClassicModule(getActionHelper());
			}
		} catch (Exception ex) {
			// Any exception from the version check, the backup or the module install is logged and
			// makes the result false instead of propagating.
			Logger.logError(ex);
			success = false;
		}

		return success;
	}
	
	public String getDescription() {
		return "This Panel shows the Classic Player installation progress"; //$NON-NLS-1$
	}
	
	public static String getTitle() {
		return PLAYER_NAME;
	}
	
	public static String getPlayerLocation()
	{
		return (!alternatePlayerLocation.equals("")) ? ClassicCourse.CLASSIC_COURSE_LOCATION + File.separator + alternatePlayerLocation : DEFAULT_PLAYER_LOCATION;
	}

	public String getDefaultPlayerLocation()
	{
		return DEFAULT_PLAYER_LOCATION;
	}
	
	public static void setAlternatePlayerLocation()
	{
		// Example: with version "5.2" this yields "jcb" + separator + "build5.2".
		alternatePlayerLocation = CLASSIC_PLAYER_LOCATION + File.separator + CLASSIC_PLAYER_ALTERNATE_LOCATION_PREFIX+getVersion();
	}
	
	public static boolean isAlternatePlayerLocation()
	{
		
		return !alternatePlayerLocation.equals("");
	}

	public static String getAlternatePlayerLocation ( )
	{
		return alternatePlayerLocation;
	}
    
	/**
     * @param alternatePlayerLocation The alternatePlayerLocation to set.
     */
    public static void setAlternatePlayerLocation (String alternatePlayerLocation )
    {
    	ClassicPlayerAction.alternatePlayerLocation = alternatePlayerLocation;
    }
  
	public static String getVersion()
	{
		return version;
	}

	public static void setVersion(String string)
	{
		version = string;
	}
	
	protected String replacePlayerPathWithAlternate( String playerPath )
	{
		// Only the first occurrence of "jcb" is replaced. For example, "courses/jcb/player.htm"
		// with alternate "jcb/build5.2" becomes "courses/jcb/build5.2/player.htm". A path without
		// "jcb", or any path while no alternate is set, is returned unchanged.
		if (isAlternatePlayerLocation()
				&& playerPath.indexOf(CLASSIC_PLAYER_LOCATION) != -1) {
			
			String leadingText = playerPath.substring(0, playerPath.indexOf(CLASSIC_PLAYER_LOCATION));
			
			String trailingText = playerPath.substring(playerPath.indexOf(CLASSIC_PLAYER_LOCATION)
					+ CLASSIC_PLAYER_LOCATION.length(), playerPath.length());
			
			playerPath = leadingText + alternatePlayerLocation + trailingText;
			
		}
		return playerPath;
	}
}
