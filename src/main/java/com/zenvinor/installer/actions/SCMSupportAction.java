package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.course.ICourse;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class installs the SCMSupport player by generating the SSO files for
 * the player and for all installed courses.
 */
public class SCMSupportAction extends PlayerInstallAction
{

	/**
	 * Used to store the name of the player to be displayed on the GUI during
	 * installation
	 */
	private static final String PLAYER_NAME = "SCM";

	/**
	 * This function initiates the tasks required for this panel i.e.
	 * generation of the SSO files
	 */
	@Override
	public boolean install(InstallerContext context) throws UserCanceledException
	{
		super.install(context);
		boolean result = true;

		// The module checked is "SCMSupport", while getPlayerNames reports "SCM".
		if (ModuleInformation.getInstance().getModulesToInstall().contains(
				"SCMSupport") == false)
		{
			// An unselected module counts as success.
			return true;
		}

		// First, trace to the beginning of the action's output
		// then the standard trace:
		Logger.logln(true);
		Logger.logln("SCMSupportAction.execute()" + getTimeStamp(), true);
		Logger.logln("=====================================================================",true);
		// Now let's do some work...
		setStatusMessage("Generating the SSO files for SCM Support ...");

		setDetailMessage("");

		try
		{
			this.generateSSOFiles();
		}
		catch (Exception ex)
		{
			Logger.logError(ex);
			result = false;
		}
		return result;
	}

	/**
	 * Writes update.sso with the content server URL into the player directory
	 * and generates the SSO files of every installed course.
	 */
	private void generateSSOFiles()
	{
		String topLevelURL = InstallerUtilities
				.getTopLevelURLForContentServerLocation();
		System.out.println("topLevelURL is " + topLevelURL);

		// With a null or empty URL, neither update.sso nor any course SSO files are generated.
		if (topLevelURL != null && !topLevelURL.equalsIgnoreCase(""))
		{
			String url = InstallerUtilities.renderUrl(topLevelURL);
			File playerDirectory = new File(this.getActionHelper().getLocations()
					.getPlayerLocation());
			if (!playerDirectory.exists())
			{
				playerDirectory.mkdirs();
			}
			RandomAccessFile file = null;
			IOException writeError = null;
			try
			{
				File output = new File(playerDirectory, "update.sso");
				// Deleted first because "rw" mode does not truncate an existing file.
				if (output.exists())
					output.delete();
				file = new RandomAccessFile(output, "rw");
				// Two lines: "UPDATE" and the rendered URL.
				file.writeBytes("UPDATE" + "\n");
				file.writeBytes(url + "\n");

				this.updateProgressBar();
			}
			catch (IOException ex)
			{
				// Logged and reported once the course SSO files have still been generated.
				Logger.logError(ex);
				writeError = ex;
			}
			finally
			{
				try
				{
					if (file != null)
						file.close();
				}
				catch (IOException ex)
				{

				}
			}
			// The Vector is raw; every element is cast to ICourse below.
			Vector allCoursesInstalled = this.getActionHelper().getContentServerDAO()
					.getAllCoursesInstalled(true, this);

			if (!allCoursesInstalled.isEmpty())
			{
				Enumeration e = allCoursesInstalled.elements();
				while (e.hasMoreElements())
				{
					ICourse course = (ICourse) e.nextElement();
					// Every course gets the same rendered URL as update.sso.
					course.generateSSOFiles(url);
				}
			}
			if (writeError != null)
				throw new RuntimeException(writeError);

		}

	}

	/**
	 * Get module description for installer which is shown on GUI
	 * 
	 * @return Description of module
	 */
	public String getDescription()
	{
		return "This Panel shows the SCMSupport installation progress";
	}

	/**
	 * Get Module name
	 * 
	 * @return Title
	 */
	public String getTitle()
	{
		return "SCMSupport";
	}

	@Override
	public String[] getPlayerNames()
	{
		return new String[] {SCMSupportAction.PLAYER_NAME};
	}
}
