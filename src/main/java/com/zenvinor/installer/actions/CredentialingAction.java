/*
 * Installs the Credentialing module when that module name is selected. It finds the module zip in
 * the folder given by the helper's zip player information, using the zip name mapped to
 * "Credentialing". CredentialingInstaller unpacks it into the player location, and a UDL entry
 * with "*" is then added for that location. A missing file surfaces as an unchecked exception,
 * which install logs before returning false.
 */
package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.dto.ZipPlayerInformation;
import com.zenvinor.installer.module.credentialing.CredentialingInstaller;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.UDLLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Set;

public class CredentialingAction extends PlayerInstallAction {
	 /**
	  * These fields are static but not final. PLAYER_NAME below copies the title when the class
	  * loads, so a later change to CREDENTIALING_TITLE does not reach it.
	  */
	 public static String CREDENTIALING_MODULE_NAME =  "Credentialing",   //$NON-NLS-1$


     CREDENTIALING_DESCRIPTION = "This Panel shows  file Credentialing installation progress",        //$NON-NLS-1$


     CREDENTIALING_TITLE = "Credentialing",                               //$NON-NLS-1$


     CREDENTIALING_TEMPLATE_TITLE =  "Credentialing Installation Flag",                   //$NON-NLS-1$


     CREDENTIALING_TEMPLATE_DOC_END =  "install credentialing, else set it to false.";               //$NON-NLS-1$

	public static final String PLAYER_NAME = CredentialingAction.CREDENTIALING_TITLE;
	
	public String[] getPlayerNames()
	{
		String[] names = { PLAYER_NAME };
		
		return names;
	}
	 
	@Override
	public boolean install (  InstallerContext installerContext ) throws UserCanceledException
	{
		super.install( installerContext );
		
		boolean success = true;
		
		Set selectedModules = ModuleInformation.getInstance()
		.getModulesToInstall();
		
		// When the "Credentialing" module is not selected, the method returns success without
		// installing anything.
		if(!selectedModules.contains(
				CredentialingAction.CREDENTIALING_MODULE_NAME))
		{
			return true;
		}
		else
		{
			Logger.logln(true);
			Logger.logTitle("CredentialingAction.execute()", true);
			Logger.logln("=====================================================================", true);
			String installMsg = InstallerUtilities.getInstallerProperties().getProperty("CredentialingDetailMessage");
			setStatusMessage(installMsg);
		    
			setDetailMessage("");
		
			try
			{
				installModule();
			}
			catch(Exception ex)
			{
				Logger.logError(ex);
				success = false;
			}
		}
		return success;
	}
	
	public void installModule ( )
	{
        String nameKey = "Credentialing"; //$NON-NLS-1$
		InstallerUtilities.getModuleNameAndZip().get(nameKey);
        getActionHelper().getPlayerInfo();
        // The cast requires the helper's player info to be a ZipPlayerInformation. Its file
        // location is the folder that holds the module zip.
        ZipPlayerInformation Player = (ZipPlayerInformation) getActionHelper().getPlayerInfo();
        CredentialingInstaller installCreds = new CredentialingInstaller();
        
        String zipFileLocation = Player.getFileLocation();
        // Example: folder "/media/players" and mapped zip "cred.zip" give "/media/players" +
        // separator + "cred.zip".
        String playerZipName = zipFileLocation + File.separator + InstallerUtilities.getModuleNameAndZip().get(nameKey);
       
        
		try
		{
			installCreds.install(getActionHelper().getLocations().getPlayerLocation(), playerZipName);
			
			// The UDL entry is only added after the module installs. A FileNotFoundException skips
			// both steps, and install then reports failure.
			UDLLogger.getInstance().addUDLEntry(
					getActionHelper().getLocations().getPlayerLocation(), "*");
		}
		catch (FileNotFoundException e)
		{
			// Rethrown unchecked because installModule declares no checked exceptions; install
			// catches it, logs it and returns false.
			throw new RuntimeException(e);
		}
	}
	
	public String getDescription() {
		return CREDENTIALING_DESCRIPTION;
	}

	public String getTitle() {
		return CREDENTIALING_TITLE;
	}

}
