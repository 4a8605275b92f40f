package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.helpers.ActionHelper;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.UDLLogger;
import com.zenvinor.skillbrieftool.SkillBriefTool;

import java.io.File;
import java.util.Set;

/**
 * This action will do the install of the SkillBrief Repository.
 */
public class SkillBriefRepositoryAction extends ZenviNorInstallAction {
	private static final String PLAYER_NAME = "NONE";

	/*
	 *  (non-Javadoc)
	 * @see com.zenvinor.installer.actions.ZenviNorInstallAction#createActionHelper()
	 */
	public ActionHelper createActionHelper() 
	{
		// This action never builds an ActionHelper, so getActionHelper returns null here, and
		// install must not use it.
		return null;
	}
	
	public boolean install(InstallerContext ctx) throws UserCanceledException 
	{
		super.install(ctx);
		
		boolean success = true;

		Set selectedModules = ModuleInformation.getInstance().getModulesToInstall();
		// Go on to the next class, if the set is null.
		if (selectedModules == null) 
		{
			// A null module set means nothing to install, which is not a failure.
			return true;
		}

		// Go on to the next class, if the SkillBrief Repository was not selected.
		if (!selectedModules.contains("SkillBriefRepository")) 
		{
			return true;
		}

		Logger.logln(true);
		Logger.logln("SkillBriefRepositoryAction.execute()" + getTimeStamp(), true); //$NON-NLS-1$
		Logger.logln("=====================================================================", true); //$NON-NLS-1$
			setStatusMessage(InstallerUtilities.getInstallerProperties().getProperty("SkillBriefRepositoryDetailMessage"));

		try 
		{
			// Create the skillbrief directory, if it does not exist.
			File sbrPath = new File(InstallerUtilities.getSkillBriefDir());

			// mkdirs also creates any missing parent directories. Its result is not checked.
			if (!sbrPath.isDirectory())
				sbrPath.mkdirs();

			//Build the args for the SkillBriefTool
			String[] toolArgs = {"-contenttosbr", "-sbr", InstallerUtilities.getSkillBriefDir(), "-content", InstallerUtilities.getTargetDir(), "-gensbxml"};

			// The repository is built from the installed content in the target directory.
			new SkillBriefTool(toolArgs, true);

			//Add the Skill Brief Repository to the list of UDL entries.
			if(new File(InstallerUtilities.getSkillBriefDir() + File.separator + "sb").exists())
			{
				UDLLogger.getInstance().addUDLEntry(InstallerUtilities.getSkillBriefDir() + File.separator + "sb", ",*");
			}
		} 
		catch (Exception e) 
		{
			// Only the message is logged. The failure shows up as a false return.
			Logger.logError(e.getMessage());
			success = false;
		}

		return success;
	}

	public String getDescription() 
	{
		return "This Panel shows the Skill Brief Repository installation progress";
	}

	public String getTitle() 
	{
		return "SkillBriefRepository";
	}
	
	public String[] getPlayerNames() {
		return new String[]{PLAYER_NAME};
	}	
}
