package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.actions.helpers.ModuleInstallationHelper;
import com.zenvinor.installer.actions.helpers.PlayerHelper;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.helpers.ActionHelperFactory;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * This class installs the SCM player.
 */
public class SCMAction extends PlayerInstallAction
{

	/**
	 * Used to store the name of the Alternate Client Download HTML language
	 * file
	 */
	public static final String ALT_CLIENTDOWNLOAD_HTML = "Alt_ClientDownload.html";
	/**
	 * Used to store the name of the Alternate client download HTML language
	 * file
	 */
	public static final String ALTERNATETDOWNLOAD_HTML = "AlternateDownload.html";
	/**
	 * Used to store the name of the Client Download HTML language file
	 */
	public static final String CLIENTDOWNLOAD_HTML = "ClientDownload.htm";
	/**
	 * Used to store the name of the Cookie Code JS language file
	 */
	public static final String COOKIE_CODE_JS = "cookie_code.js";
	/**
	 * Used to store the name of the Client Install HTML language file
	 */
	public static final String CLIENTINSTALL_HTML = "clientinstall.htm";
	/**
	 * Used to store the name of the Supported Browsers HTML language file
	 */
	public static final String SUPPORT_BROWSERS_HTML = "spt_browsers.htm";
	/**
	 * Used to store the name of the Technical Support HTML language file
	 */
	public static final String TECH_SUPPORT_HTML = "Tech_Support.htm";
	/**
	 * Used to store the name of the SSLOGO_JPG file
	 */
	public static final String SSLOGO_JPG = "sslogo.jpg";	
	/**
	 * Used to store the name of the player to be displayed on the GUI during
	 * installation
	 */
	public static final String PLAYER_NAME = "SCM";
	
	

	/**
	 * See if module has been selected for install or not and if it has, give
	 * control to the helper classes to finish off the installation.
	 */
	@Override
	public boolean install(InstallerContext context)
			throws UserCanceledException
	{
		// The base install runs before the module check, so it runs even when SCM is not selected.
		super.install(context);
		boolean result = true;
		String language = "en";
		// Fallback when the default language setting has no "=".
		if (ModuleInformation.getInstance().getModulesToInstall()
				.contains(PLAYER_NAME) == false)
		{
			// An unselected module counts as success, so the installer carries on.
			return true;
		}

		// First, trace to the beginning of the action's output
		// then the standard trace:
		Logger.logln(true);
		Logger.logln("SCMAction.execute()" + getTimeStamp(), true);
		Logger.logln("=====================================================================",true);
		// Now let's do some work...
		setStatusMessage(InstallerUtilities.getInstallerProperties()
				.getProperty("SCMInstallDetailMessage"));
		setDetailMessage("");
		try
		{
			this.installModule();
			String defaultLanguageToInstall = InstallerUtilities
					.getDefaultLanguageToInstall();
			// The language code is the text before the first "="; for example "fr=French" gives
			// "fr".
			int iPosition = defaultLanguageToInstall.indexOf("=");
			if (iPosition >= 0)
			{
				language = defaultLanguageToInstall.substring(0, iPosition);
			}
			// Runs only if installModule finished without throwing. Any exception from either step
			// is logged and install returns false.
			this
					.installDefaultLanguageFiles(this.getActionHelper()
							.getLocations().getInstallDestination(), language);
		}
		catch (Exception ex)
		{
			// The exception is not rethrown, so a failed SCM install does not stop the other
			// actions.
			Logger.logError(ex);
			result = false;
		}
		return result;
	}

	/**
	 * Invokes the ModuleInstallationHelper to unzip all the required modules
	 */
	public void installModule()
	{
		ModuleInstallationHelper modInstallHelper = this.getActionHelper()
				.getModInstallHelper();
		// Installs the player's own modules first, then jre and ClientTopLevelFiles, each through
		// a helper created for that name.
		modInstallHelper.installModules(this.getActionHelper(), false);

		// installing jre.zip
		Logger.logln("Installing the jre.zip file");
		modInstallHelper.installModules(ActionHelperFactory
				.createActionHelper("jre", this), true);
		// installing ClientTopLevelFiles
		Logger.logln("Installing the ClientTopLevelFiles file");
		modInstallHelper.installModules(ActionHelperFactory
				.createActionHelper("ClientTopLevelFiles", this), true);

		// Runs after all three module sets are installed.
		this.generateSSOFiles();

	}

	/**
	 * Copies the template files of the given language into place using the
	 * player helper.
	 * 
	 * @param ipsInstallDestination
	 *            install destination
	 * @param IpsLanguage
	 *            language code of the template files to copy
	 */
	private void installDefaultLanguageFiles(String ipsInstallDestination,
			String IpsLanguage)
	{
		this.getActionHelper().getLocations().getPlayerLocation();
		PlayerHelper playerHelper = this.getActionHelper().getPlayerHelper();
		// All eight template files are copied for the same language code.
		playerHelper.copyTemplateFile(this.getActionHelper().getLocations(),
				IpsLanguage, SCMAction.ALT_CLIENTDOWNLOAD_HTML);
		playerHelper.copyTemplateFile(this.getActionHelper().getLocations(),
				IpsLanguage, SCMAction.ALTERNATETDOWNLOAD_HTML);
		playerHelper.copyTemplateFile(this.getActionHelper().getLocations(),
				IpsLanguage, SCMAction.CLIENTDOWNLOAD_HTML);
		playerHelper.copyTemplateFile(this.getActionHelper().getLocations(),
				IpsLanguage, SCMAction.CLIENTINSTALL_HTML);
		playerHelper.copyTemplateFile(this.getActionHelper().getLocations(),
				IpsLanguage, SCMAction.SSLOGO_JPG);
		playerHelper.copyTemplateFile(this.getActionHelper().getLocations(),
				IpsLanguage, SCMAction.COOKIE_CODE_JS);
		playerHelper.copyTemplateFile(this.getActionHelper().getLocations(),
				IpsLanguage, SCMAction.SUPPORT_BROWSERS_HTML);
		playerHelper.copyTemplateFile(this.getActionHelper().getLocations(),
				IpsLanguage, SCMAction.TECH_SUPPORT_HTML);
	}

	/**
	 * Get module description for installer which is shown on GUI
	 * 
	 * @return Description of module
	 */
	public String getDescription()
	{
		return "This Panel shows the SCM installation progress";
	}

	/**
	 * Get Module name
	 * 
	 * @return Title
	 */
	public String getTitle()
	{
		return SCMAction.PLAYER_NAME;
	}

	/**
	 * These modules require a localized installation.
	 * 
	 * @return true if this is a localized installation
	 */
	@Override
	public boolean isModuleInstallLocalized()
	{
		return true;
	}

	@Override
	public String[] getPlayerNames()
	{
		return new String[] {SCMAction.PLAYER_NAME};
	}
	
	/**
	 * Writes update.sso with the content server URL into the player
	 * directory.
	 */
	private void generateSSOFiles()
	{
		String topLevelURL = InstallerUtilities
				.getTopLevelURLForContentServerLocation();
		// With a null or empty URL, no update.sso is written and the progress bar is not advanced.
		if (topLevelURL != null
				&& !topLevelURL.equalsIgnoreCase(""))
		{
			String url = InstallerUtilities.renderUrl(topLevelURL);

			File playerDirectory = new File(this.getActionHelper().getLocations()
					.getPlayerLocation());
			// Creates missing parent folders so that RandomAccessFile can create update.sso.
			if (!playerDirectory.exists())
			{
				playerDirectory.mkdirs();
			}
			RandomAccessFile file = null;
			try
			{
				File output = new File(playerDirectory, "update.sso");
				// The old file is deleted because "rw" mode does not truncate. A shorter URL would
				// otherwise leave stale trailing bytes.
				if (output.exists())
					output.delete();
				file = new RandomAccessFile(output, "rw");
				// The file holds two lines, "UPDATE" and the rendered URL, each ending in "\n".
				// writeBytes keeps only the low byte of each char.
				file.writeBytes("UPDATE" + "\n");
				file.writeBytes(url + "\n");
				// Advanced only after both lines were written.
				this.updateProgressBar();
			}
			catch (IOException ex)
			{
				// Write errors are passed on, so install reports failure.
				throw new RuntimeException(ex);
			}
			finally
			{
				// Close errors are ignored.
				try
				{
					if (file != null)
						file.close();
				}
				catch (IOException ex)
				{

				}
			}
		}
	}
}
