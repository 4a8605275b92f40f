/*
 * Generates course summary pages when the "CourseSummary" module is selected. First, when the
 * RUN_SSM_CHECK property is true, it runs an SSM file check, and this happens before the module
 * test. Next it rewrites the legacy player's launchlink.htm in place, dropping javascript launch
 * lines and the first <hr> line after each one. Then it builds a business player helper from the
 * server and passes a target path to CourseSummaryGenerator. That path is either an alternate
 * player location cut down from the "Web" folder, or the business player's relative location. Any
 * exception during these steps makes install return false.
 */
package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.helpers.ActionHelper;
import com.zenvinor.installer.helpers.ActionHelperFactory;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.SSMFileCheck;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Set;
import java.util.Vector;

public class CourseSummaryAction extends PlayerInstallAction {

	public static final String LAUNCHLINK_JAVASCRIPT_LINK = "javascript: open790("; //$NON-NLS-1$
	
	public static final String LAUNCHLINK_HR_BLOCK = "<hr>"; //$NON-NLS-1$
	
	private static final String PLAYER_NAME = "CourseSummary"; //$NON-NLS-1$

	public String[] getPlayerNames() {
		String[] names = { PLAYER_NAME };

		return names;
	}

	public boolean install(InstallerContext installerContext)
			throws UserCanceledException {

		super.install(installerContext);

		boolean success = true;

        // Because this check runs before the module test below, it runs even when CourseSummary is
        // not selected.
        if (InstallerUtilities.getInstallerProperties()
                .getProperty("RUN_SSM_CHECK").equalsIgnoreCase("true")) {
            SSMFileCheck.checkForDeletion();
        }

        
        Set modulesSelected = ModuleInformation.getInstance()
        .getModulesToInstall();
     
        if (!modulesSelected.contains("CourseSummary")) { //$NON-NLS-1$
            return true;
        }

        Logger.logln(true);
        Logger.logTitle("CourseSummaryAction.execute()", true);
        Logger.logln("=====================================================================", true);
        setStatusMessage(InstallerUtilities.getInstallerProperties().getProperty(
                "CourseSummaryStatusMessage")); //$NON-NLS-1$
        setDetailMessage(""); //$NON-NLS-1$

        try {
						
			String legacyPlayerLocation = getActionHelper().getLocations().getLegacyPlayerLocation();
			
			// Source and target name the same file, so the file is rewritten in place.
			removeLegacyITLaunchLinkFalseLinks( legacyPlayerLocation + File.separator + "launchlink.htm",
												legacyPlayerLocation + File.separator + "launchlink.htm");
        	
        	BusinessPlayerAction businessPlayerAction = new BusinessPlayerAction();
        	
        	//try and retrieve a connection to the zenvinor server
        	ActionHelper businessPlayerActionHelper = ActionHelperFactory.createActionHelperFromServer(businessPlayerAction.getPlayerNames(), businessPlayerAction);
        	
	           	Logger.logln("Enable Download support flag set to "+InstallerUtilities.isEnableDownloadOnCourseSummaries()); //$NON-NLS-1$

				Logger.logln("Target where course summaries will be generated "+businessPlayerActionHelper.getLocations().getPlayerLocation()); //$NON-NLS-1$

				// With an alternate install, the first non-blank alternate location wins, checked
				// in this order: the installer-wide one, then the NLS player's, then the KNet
				// player's. If all three are blank, no summaries are generated.
				if ( InstallerUtilities.isAlternatePlayerInstall() )
				{
					String alternatePlayer = InstallerUtilities.getAlternatePlayerLocation ( );
					if (alternatePlayer != null && alternatePlayer.trim().length() > 0)
					{
						// The path passed starts one character before "Web" and is lowercased. For
						// example, "/opt/players/Web/app" becomes "/web/app".
						new CourseSummaryGenerator(getActionHelper(), alternatePlayer.toLowerCase().substring(alternatePlayer.indexOf( "Web" )-1), InstallerUtilities.isEnableDownloadOnCourseSummaries(), this); //$NON-NLS-1$
					} 
					else {
						String alternatePlayer1 = NLSPlayerAction.getAlternatePlayerLocation ( );
						if (alternatePlayer1 != null && alternatePlayer1.trim().length() > 0)
						{
							new CourseSummaryGenerator(getActionHelper(), alternatePlayer1.toLowerCase().substring(alternatePlayer1.indexOf( "Web" )-1), InstallerUtilities.isEnableDownloadOnCourseSummaries(), this); //$NON-NLS-1$
						}
						else {
							String alternatePlayer2 = KNetPlayerAction.getAlternatePlayerLocation ( );
							if (alternatePlayer2 != null && alternatePlayer2.trim().length() > 0)
							{
								new CourseSummaryGenerator(getActionHelper(), alternatePlayer2.toLowerCase().substring(alternatePlayer2.indexOf( "Web" )-1), InstallerUtilities.isEnableDownloadOnCourseSummaries(), this); //$NON-NLS-1$
							}
						}
					}
				}
				else 
					new CourseSummaryGenerator(getActionHelper(), businessPlayerActionHelper.getLocations().getRelativePlayerLocation(), InstallerUtilities.isEnableDownloadOnCourseSummaries(), this);
        } catch (Exception ex) {
            Logger.logError(ex);
            success = false;

        }
        
        return success;
    }
    
	/**
	 * This method is used to remove false hrefs that were incorrectly added into the
	 * ITLInk launch link pages. 
	 */
	public void removeLegacyITLaunchLinkFalseLinks( String sourcepath, String targetpath)
	{
		// Every kept line is read into memory before anything is written, which is what lets
		// sourcepath and targetpath name the same file.
		Vector contents = new Vector ( );
		BufferedReader br = null;
		try {
			String line;
			br = new BufferedReader(new FileReader(sourcepath));
			// Set by a javascript launch line and cleared by the next line containing <hr>; lines
			// in between are kept. Example: A, link, B, <hr>, C becomes A, B, C.
			boolean foundLink = false;
			
			while ((line = br.readLine()) != null) {
		
				//Check for the Java script link
				if ( line.indexOf( LAUNCHLINK_JAVASCRIPT_LINK ) != -1)
				{
					foundLink = true;
					continue;
				}
		
				//Drop the first <hr> line that follows a java script link
				if ( line.indexOf( LAUNCHLINK_HR_BLOCK ) != -1 && foundLink)
				{
					foundLink = false;
					continue;
				}
				
				//All other lines are kept.
				contents.addElement(line.intern());
			}
		
		} catch (Exception ex) {
			// On a read failure the method returns before saving, so the target file is left as it
			// was.
			System.out.println( "Problem reading "+sourcepath); //$NON-NLS-1$
			return;
		}
		finally
		{
			if (br != null)
			{
				try {
					br.close();
				} catch (IOException ex1) {
				}
			}
		}
		InstallerUtilities.saveFileFromVector(contents, targetpath);
	}

    public String getDescription() {
        return "This Panel shows Course Summary Page installation progress"; //$NON-NLS-1$
    }
    
    public String getTitle() {
        return "CourseSummary"; //$NON-NLS-1$
    }	
}
