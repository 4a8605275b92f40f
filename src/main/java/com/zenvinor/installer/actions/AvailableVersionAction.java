package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.actions.helpers.VersionHelper;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.helpers.ActionHelper;
import com.zenvinor.installer.helpers.ActionHelperFactory;
import com.zenvinor.installer.module.up.ScpVersionManager;
import com.zenvinor.installer.util.AvailableVersionsFile;
import com.zenvinor.installer.util.InstallerProperties;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Set;

/**
 * This class is responsible for generating an available_versions.xml file.
 *
 */
public class AvailableVersionAction extends PlayerInstallAction
{
    /**
     * These IDs are matched against the set of selected modules to decide which version blocks
     * run.
     */
    static String silentInstallSCPID = "BusinessPlayer";
    static String silentInstallRIAID = "RIA";
	static String silentInstallSimPlayerID = "SimPlayer";
	static String silentInstallNLSID = "NLSPlayer";
	static String silentInstallKNETID = "KNetPlayer";
	public static final String PLAYER_NAME = "AvailableVersion";

	public String[] getPlayerNames() {
		return new String[] { PLAYER_NAME };
	}
	
	public boolean install(InstallerContext context) throws UserCanceledException 
	{	
		super.install(context);
		
		boolean result = true;

		Logger.logln(true);
		Logger.logTitle("AvailableVersionAction.execute()", true);
		Logger.logln("=====================================================================", true);
		
		Set modulesToInstall = ModuleInformation.getInstance().getModulesToInstall();	
		setStatusMessage("Generating available_version.xml...");
		setDetailMessage("");

		String scpVersion = "";
        String simVersion = "";
        String nlsPlayerVersion = "";
        String knetPlayerVersion = ""; 
        String riaVersion = "";
        
        Logger.logln("=====================================================================", true);
		// The file is written under <destination>/web, where its readers look for it. appHelp is
		// reassigned for each later player, so the default SCP version below is read through
		// whichever helper was created last.
		ActionHelper appHelp = ActionHelperFactory.createActionHelper(new BusinessPlayerAction().getPlayerNames(), this);
		String baseLocation = appHelp.getLocations().getInstallDestination() + File.separator + InstallerUtilities.WEB_DIRECTORY;
		// The file name can be overridden by the AVAILABLE_VERSIONS_FILE property, with
		// "available_versions.xml" as the default.
		String availableVersionsName = InstallerUtilities.getInstallerProperties().getProperty("AVAILABLE_VERSIONS_FILE", "available_versions.xml");
		String availableVersionsPath = baseLocation + File.separator + availableVersionsName;
		Logger.logln("Available_versions path : " + availableVersionsPath, true);
		
		////////////////////////////////////////////////////////////////////
		// 1. SCP VERSION INFO
		////////////////////////////////////////////////////////////////////
		if (!InstallerUtilities.isScpInstallAborted() && modulesToInstall.contains(silentInstallSCPID)) 
		{
		    Logger.logln("Getting SCP data...", true);
		    
			// Get version info from Business Player installation
		    scpVersion = extractVersionFromZIPName(appHelp.getPlayerInfo().getModuleName());
			// The prefix is added only to a non-empty result. extractVersionFromZIPName returns
			// null for a null module name.
			if (scpVersion != null && ! scpVersion.equalsIgnoreCase("")) {
                scpVersion = "scp_" + scpVersion;
            }
		}
		// A player that is aborted or not selected keeps "" here, and "" marks it as absent when
		// the file is written.
		Logger.logln("scpVersion " + scpVersion, true);
		
        ////////////////////////////////////////////////////////////////////
        // Ria VERSION INFO
        ////////////////////////////////////////////////////////////////////
        if (!InstallerUtilities.isRIAInstallAborted() && modulesToInstall.contains(silentInstallRIAID))
        {
            Logger.logln("Getting RIA data...", true);
            
            // Get version info from RIA installation
            appHelp = ActionHelperFactory.createActionHelper(new RIAAction().getPlayerNames(), this);
            riaVersion = extractVersionFromZIPName(appHelp.getPlayerInfo().getModuleName());
            // This uses the same rule as SCP: null or empty results stay unprefixed.
            if (riaVersion != null && !riaVersion.equalsIgnoreCase("")) {
                riaVersion = "ria_" + riaVersion;
            }
        }
        Logger.logln("riaVersion " + riaVersion, true);
        
		////////////////////////////////////////////////////////////////////
		// 2. SIM VERSION INFO
		////////////////////////////////////////////////////////////////////
		if (!InstallerUtilities.isSimPlayerInstallAborted() && modulesToInstall.contains(silentInstallSimPlayerID)) 
		{
		    Logger.logln("Getting SimPlayer data...", true);
		    
			// Get version info from SimPlayer installation
		    appHelp = ActionHelperFactory.createActionHelper(new SimPlayerAction().getPlayerNames(), this);
		    simVersion = extractVersionFromZIPName(appHelp.getPlayerInfo().getModuleName());
		    if (simVersion != null && ! simVersion.equalsIgnoreCase("")) {
                simVersion = "skillsim_" + simVersion;
            }
		}
		Logger.logln("simVersion " + simVersion, true);
		
		////////////////////////////////////////////////////////////////////
		// 3. NLS VERSION INFO
		////////////////////////////////////////////////////////////////////
		if (!InstallerUtilities.isNLSPlayerInstallAborted() && modulesToInstall.contains(silentInstallNLSID) ) 
		{
		    Logger.logln("Getting NLSPlayer data...", true);
		    
		    // Get version info from NLS installation
		    appHelp = ActionHelperFactory.createActionHelper(new NLSPlayerAction().getPlayerNames(), this);
			nlsPlayerVersion = extractVersionFromZIPName(appHelp.getPlayerInfo().getModuleName());
            if (nlsPlayerVersion != null && ! nlsPlayerVersion.equalsIgnoreCase("")) {
                nlsPlayerVersion = "nlsplayer_" + nlsPlayerVersion;
            }
		}
		Logger.logln("nlsPlayerVersion " + nlsPlayerVersion, true);
		
		////////////////////////////////////////////////////////////////////
		// 4. KNet VERSION INFO
		////////////////////////////////////////////////////////////////////
		if (!InstallerUtilities.isKNetPlayerInstallAborted() && modulesToInstall.contains(silentInstallKNETID)) 
		{
		    Logger.logln("Getting KNetPlayer data...", true);
			
		    // Get version info from KNet installation
		    appHelp = ActionHelperFactory.createActionHelper(new KNetPlayerAction().getPlayerNames(), this);
		    knetPlayerVersion = extractVersionFromZIPName(appHelp.getPlayerInfo().getModuleName());
		    if (knetPlayerVersion != null && ! knetPlayerVersion.equalsIgnoreCase("")) {
                knetPlayerVersion = "knetplayer_" + knetPlayerVersion;
            }
		}
		Logger.logln("knetPlayerVersion " + knetPlayerVersion, true);

		// If the user is not installing an alternate SCP and does not install an SCP, SIM, RIA, NLS or KNET Player then we should not update this file
		// For the first time install the default value is "" so in that case we will need to set the version to be the default.
		if (!InstallerUtilities.isAlternatePlayerInstall() && scpVersion.equalsIgnoreCase("") && simVersion.equalsIgnoreCase("") && nlsPlayerVersion.equalsIgnoreCase("") && knetPlayerVersion.equalsIgnoreCase("") && riaVersion.equalsIgnoreCase(""))
		{
			// Returning true treats skipping the file as success, and nothing on disk changes.
			Logger.logln("Aborting XML file generation.  As you are not installing an SCP, Sim, Ria, NLS Player and KNet Player in the default location then the XML does not need to be updated.", true);
			return true;
		}
		
		AvailableVersionsFile availableVersionsFileWriter = new AvailableVersionsFile(availableVersionsPath);
		
		// There is no available versions file and there is no version, so we make a default version
		if (!(new File(availableVersionsPath)).exists() && scpVersion.length() < 1) {
		    // A default is made only on a first install, when no file exists and no SCP was picked
		    // up above. Dots become underscores, so "7.1.2" is written as "scp_v7_1_2".
		    scpVersion = getDefaultSCPVersion(appHelp);
		    if (scpVersion != null && scpVersion.length() > 0)
		        scpVersion = "scp_v" + scpVersion;
		    
			if (scpVersion == null)
				scpVersion = "";
		}
		
		// Write out xml to disk, into a web folder of its own when no module installed into one
		new File(baseLocation).mkdirs();
		availableVersionsFileWriter.writeResults(scpVersion, simVersion, nlsPlayerVersion, knetPlayerVersion, riaVersion, InstallerUtilities.isAlternatePlayerInstall());
        
		return result;
	}


	private String getDefaultSimVersion()
    {
	    return null;
    }


	private String getDefaultSCPVersion(ActionHelper ah)
    {
        // With no properties found, the default is ""; read errors are printed and also leave "".
        InstallerProperties ip = ScpVersionManager.loadPropertiesFromDir(ah.getLocations().getBusinessPlayerLocation());
        if(ip == null)
        {
            return "";
        }
        String version = "";
        try
        {
            version = VersionHelper.extractVersion(ip, "SCP");
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        // Dots are replaced so "7.1.2" becomes "7_1_2".
        return version.replaceAll("\\.", "_");
    }


    public String getDescription() {
		return "This Panel shows the available_version.xml progress";
	}

	public String getTitle() {
		return "AvailableVersion";
	}
	
	/**
	 * The name is lowercased first. When "_v" is not found after the first character or ".zip" is
	 * missing, the whole lowercased name is returned.
	 */
	private String extractVersionFromZIPName(String modName)
	{
		String scpVersion = null;
		int to, from;
		
		if ( modName != null )
		{
            scpVersion = modName.toLowerCase();
			from = scpVersion.indexOf("_v");
			to = scpVersion.indexOf(".zip");
			
			if ( from > 0 && to > 0 )
			{
				// The result starts at the "v", so "SCP_V7_1.zip" gives "v7_1".
				scpVersion = scpVersion.substring(from + 1, to);
			}
		}
		
		return scpVersion;
	}
}
