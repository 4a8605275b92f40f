/*
 * Switches screen-reader (508) support for the business player on or off. install stops early when
 * the ENABLE_SR_CONFIGURATION property is "false" in any case or the module is not selected;
 * otherwise it calls set508Support with the flag from isSrSupportFileForBus. set508Support picks
 * the player directory and the templates directory, copies the enable or disable template over
 * 508support.js, and then calls set508SupportInPropertiesFiles. That method rewrites
 * SECTION_508_MODE in the PagePlayer.properties file of each language subdirectory.
 */
package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.helpers.ActionHelper;
import com.zenvinor.installer.helpers.ActionHelperFactory;
import com.zenvinor.installer.helpers.exceptions.ActionHelperCreateException;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.io.File;

/**
 * Copies files enabling/disabling 508 support for the business player and
 * sets SECTION_508_MODE in its PagePlayer.properties files.
 */
public class SRConfigurationFilesAction extends PlayerInstallAction
{

	/**
	 * This is the target file in the player directory; its content is replaced by one of the two
	 * template scripts below.
	 */
	public static final String SR_SUPPORT_JAVASCRIPT = "508support.js";

	public static final String DISABLE_SR_SUPPORT_JAVASCRIPT = "disable508support.js";
	public static final String ENABLE_SR_SUPPORT_JAVASCRIPT = "enable508support.js";
	public static final String PLAYER_NAME = "SRConfigurationFiles";

	/**
	 * See if module has been selected for install or not and if it has, give
	 * control to the helper classes to finish off the installation.
	 */
	@Override
	public boolean install(InstallerContext context) throws UserCanceledException
	{
		super.install(context);
		boolean result = true;
		
		// The comparison ignores case, so "FALSE" also skips the action; any other value goes on
		// to the module check.
		if (InstallerUtilities.getInstallerProperties().getProperty(
				"ENABLE_SR_CONFIGURATION").equalsIgnoreCase("false"))
			return true;

		if (ModuleInformation.getInstance().getModulesToInstall().contains(
				"SRConfigurationFiles") == false)
			return true;

		// First, trace to the beginning of the action's output
		// then the standard trace:
		Logger.logln(true);
		Logger.logln("SRConfigurationFilesAction.execute()" + getTimeStamp(), true);
		Logger.logln("=====================================================================",true);
		// Now let's do some work...
		setStatusMessage(InstallerUtilities.getInstallerProperties()
				.getProperty("SRConfigurationInstallDetailMessage"));
		setDetailMessage("");
		try
		{
			// set508Support logs ActionHelperCreateException itself; any other exception thrown in
			// it makes install return false.
			this.set508Support(InstallerUtilities.isSrSupportFileForBus());
		}
		catch (Exception ex)
		{
			Logger.logError(ex);
			result = false;
		}
		return result;
	}

	private void set508Support(boolean set508Support)
	{
		BusinessPlayerAction action = new BusinessPlayerAction();
		try
		{
			// The helper is created from the server for the business player names, so its
			// locations are those of the business player rather than of this action.
			ActionHelper playerHelper = ActionHelperFactory
					.createActionHelperFromServer(action.getPlayerNames(), this);
			File sourceSupportDirectory = null;
			String alternateScpLocation = null;
			File supportJsFile = null;
			File dir = null;
			// For an alternate install, the player directory is the alternate SCP location,
			// prefixed with the install destination when it does not already contain it. For
			// example, "scp" with destination "/opt/app" gives "/opt/app/scp". The templates
			// directory is that path with the templates-only path appended directly, with no
			// separator added.
			if (InstallerUtilities.isAlternatePlayerInstall())
			{
				alternateScpLocation = BusinessPlayerAction
						.getAlternateScpLocation();
				String installDestination = InstallerUtilities.getInstallationDestination();
			    if (installDestination !=null)
					 if (alternateScpLocation.indexOf(installDestination) == -1)
						    alternateScpLocation = installDestination+File.separator+BusinessPlayerAction.getAlternateScpLocation();
				sourceSupportDirectory = new File(alternateScpLocation
						+ playerHelper.getLocations()
								.getTemplatesLocationOnly());
			}

			else
			{
				// Otherwise the player location and the full templates location both come from the
				// helper.
				alternateScpLocation = playerHelper.getLocations()
						.getPlayerLocation();
				sourceSupportDirectory = new File(playerHelper.getLocations()
						.getTemplatesLocation());
			}

			// The target script and the directory scanned for language folders both come from
			// alternateScpLocation, whichever branch set it.
			supportJsFile = new File(alternateScpLocation + File.separator
					+ SR_SUPPORT_JAVASCRIPT);
			dir = new File(alternateScpLocation);

			// When the templates directory is missing, no script is copied, but the properties
			// files are still updated below.
			if (sourceSupportDirectory.isDirectory())
			{
				// The chosen template is copied only if it is a regular file; otherwise the
				// existing 508support.js is left as it is.
				if (set508Support)
				{
					File srSupportJSFile = new File(sourceSupportDirectory,
							ENABLE_SR_SUPPORT_JAVASCRIPT);
					Logger.logln("Setting " + supportJsFile.toString()
							+ " with " + srSupportJSFile.toString());
					if (srSupportJSFile.isFile())
						InstallerUtilities.saveFile(supportJsFile,
								InstallerUtilities.loadFile(srSupportJSFile));
				}
				else
				{
					File srSupportJSFile = new File(sourceSupportDirectory,
							DISABLE_SR_SUPPORT_JAVASCRIPT);
					Logger.logln("Setting " + supportJsFile.toString()
							+ " with " + srSupportJSFile.toString());

					if (srSupportJSFile.isFile())
						InstallerUtilities.saveFile(supportJsFile,
								InstallerUtilities.loadFile(srSupportJSFile));
				}
			}

			// The properties step runs independently of the script copy and needs only the player
			// directory to exist.
			if (dir.isDirectory())
			{
				set508SupportInPropertiesFiles(set508Support, dir);
			}
		}
		catch (ActionHelperCreateException ex)
		{

			// A failed helper creation is logged by its message only and does not make install
			// return false.
			Logger.logError(ex.getMessage());

		}
	}

	/**
	 * Only the direct children of scpDirectory are scanned. Each child directory with a
	 * PagePlayer.properties file has its first SECTION_508_MODE entry rewritten, and files without
	 * the key are left untouched.
	 */
	public void set508SupportInPropertiesFiles(boolean set508Support,
			File scpDirectory)
	{
		String[] scpLanguages = scpDirectory.list();
		for (int i = 0; i < scpLanguages.length; ++i)
		{
			File scpLanguagedirectory = new File(scpDirectory, scpLanguages[i]);
			if (scpLanguagedirectory.isDirectory())
			{			
				File scpPageplayerPropertiesFile = new File(
						scpLanguagedirectory, "PagePlayer.properties");				
				
				if (scpPageplayerPropertiesFile.isFile())
				{
					Logger.logln("Setting "
							+ "SECTION_508_MODE" + " in "
							+ scpPageplayerPropertiesFile.toString() + " to "
							+ (set508Support));
					String contentOfpageplayerPropertiesFile = InstallerUtilities
							.loadFile(scpPageplayerPropertiesFile);
					// indexOf finds the first occurrence of the key text wherever it appears in
					// the file, and only that occurrence is rewritten.
					int index = contentOfpageplayerPropertiesFile
							.indexOf("SECTION_508_MODE");
					if (index != -1)
					{
						// length of the existing "SECTION_508_MODE=true" or "SECTION_508_MODE=false" entry
						int length=0;
						// The length is 21 if "SECTION_508_MODE=true" starts at index, and 22
						// otherwise. For example, "a=1\nSECTION_508_MODE=false\n"
						// gives index 4 and length 22; with true requested, it becomes
						// "a=1\nSECTION_508_MODE=true\n".
						if(contentOfpageplayerPropertiesFile
								.startsWith("SECTION_508_MODE" + "=true", index))							
						     length = "SECTION_508_MODE=true".length();
						else 
						    length = "SECTION_508_MODE=false".length();
						// The new content is the text before the key, then the requested entry,
						// then everything after the old entry. Any text after the key other than
						// "=true" is treated as the 22-character false entry.
						String modifiedStringOfpageplayerPropertiesFile = contentOfpageplayerPropertiesFile
								.substring(0, index);
						// The two branches differ only in the value written; the tail after the
						// old entry is kept unchanged.
						if (set508Support)
						{
							modifiedStringOfpageplayerPropertiesFile += "SECTION_508_MODE" + "=true";
							modifiedStringOfpageplayerPropertiesFile += contentOfpageplayerPropertiesFile
									.substring(
                                     index + length
											, contentOfpageplayerPropertiesFile
													.length());
						}
						else
						{
							modifiedStringOfpageplayerPropertiesFile += "SECTION_508_MODE" + "=false";
							modifiedStringOfpageplayerPropertiesFile += contentOfpageplayerPropertiesFile
									.substring(
                                     index + length
											, contentOfpageplayerPropertiesFile
													.length());
						}

						// The file is saved even when the stored value already matches the
						// requested one.
						InstallerUtilities.saveFile(
								scpPageplayerPropertiesFile,
								modifiedStringOfpageplayerPropertiesFile);
					}

				}
			}
		}

	}

	/**
	 * Get module description for installer which is shown on GUI
	 * 
	 * @return Description of module
	 */
	public String getDescription()
	{
		return "This Panel shows the SRConfigurationFiles installation progress";
	}

	/**
	 * Get Module name
	 * 
	 * @return Title
	 */
	public String getTitle()
	{
		return SRConfigurationFilesAction.PLAYER_NAME;
	}

	@Override
	public String[] getPlayerNames()
	{
		// This name is the same string install checks in the selected modules.
		return new String[] {SRConfigurationFilesAction.PLAYER_NAME};
	}
}
