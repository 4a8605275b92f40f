/*
 * Installs the Business Player (SCP) and, when selected, its offline module. install runs the
 * offline install first when either offline name is among the modules to install, and only logs
 * its failures. When PLAYER_NAME is selected, installModule follows: it checks the server version,
 * then asks or decides whether to overwrite. It then merges installed and requested languages,
 * installs the modules, writes the default language files and registers paths with UDLLogger.
 * Alternate installs change both where the version is checked and where the player goes. They
 * record that location in InstallerUtilities and in static fields here, which every instance
 * shares.
 */
package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.actions.helpers.PlayerHelper;
import com.zenvinor.installer.actions.helpers.SwingHelper;
import com.zenvinor.installer.dao.factories.ContentServerDAOPluginFactory;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.dto.PlayerInformation;
import com.zenvinor.installer.dto.interfaces.LocationsOnServer;
import com.zenvinor.installer.helpers.ActionHelper;
import com.zenvinor.installer.helpers.ActionHelperFactory;
import com.zenvinor.installer.module.up.ScpVersionManager;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.UDLLogger;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This class is responsible for installing the Business Player (SCP)
 * and, when selected, its offline version.
 */
public class BusinessPlayerAction extends PlayerInstallAction
{
	public static final String BUSINESS_PLAYER_ALTERNATE_LOCATION_PREFIX = "bp";
	
	public static final String PLAYER_NAME = "BusinessPlayer";
	public static final String NEW_PLAYER_NAME = "SCP";
	/**
	 * Each module is checked under both its old and its new name, so either name selects it.
	 */
	public static final String OFFLINE_PLAYER_NAME = "BSPlayerOffline";
	public static final String NEW_OFFLINE_PLAYER_NAME = "SCPOffline";

	protected static String version = "";
	
	/**
	 * Empty means no alternate location; getPlayerLocation then uses the business player location
	 * from the content server.
	 */
	protected static String alternatePlayerLocation = "";
	
	public static String alternateScpLocation = "";
	public static String alternateScpName = "";
        
	public String[] getPlayerNames() {
		return new String[] { NEW_PLAYER_NAME, PLAYER_NAME };
	}

	public boolean install(InstallerContext context) throws UserCanceledException 
	{	
		super.install(context);
		boolean result = true;
		
		/**
		 * If the user selected to install the offline version of the SCP we should
		 * install that as well.
		 */
		Set modulesToInstall = ModuleInformation.getInstance().getModulesToInstall();	
        // This runs even when the main player is not selected. Its exceptions are logged without
        // changing result.
        if (modulesToInstall.contains(OFFLINE_PLAYER_NAME) || modulesToInstall.contains(NEW_OFFLINE_PLAYER_NAME)) {
            Logger.logln(true);
            Logger.logTitle("Offline install for BusinessPlayerAction.execute()", true);
            Logger.logln("=====================================================================", true);
            setStatusMessage(InstallerUtilities.getInstallerProperties().getProperty("SCPOfflineInstallDetailMessage"));
            ActionHelper ah = ActionHelperFactory.createActionHelper(new String[] {NEW_OFFLINE_PLAYER_NAME, OFFLINE_PLAYER_NAME}, this);
            try {
                ah.getModInstallHelper().installModules(ah, false);
            } catch (Exception ex) {
                Logger.logError(ex);
            }
        }
        
		// Only the old name PLAYER_NAME starts the main install here.
		if (modulesToInstall.contains(PLAYER_NAME)) {
		    Logger.logln(true);
			Logger.logTitle("BusinessPlayerAction.execute()", true);
			Logger.logln("=====================================================================", true);
			setStatusMessage(InstallerUtilities.getInstallerProperties().getProperty("SCPInstallDetailMessage"));
		
			try {	
				// An aborted install returns normally, so install still reports true; only an
				// exception makes it false.
				installModule();
			} catch (Exception ex) {
				Logger.logError(ex);
				result = false;
			}
		}
        
		return result;   
	}

	
    /**
     * Merges two comma-separated lists into one without duplicates. A HashSet keeps no order, so
     * "en,fr" and "fr,de" give en, fr and de in any order. Tokens are not trimmed, so "en" and "
     * en" both stay.
     */
    private String mergeCommaSeparatedStrings(String string1, String string2) {
        String mergedString = "";
        Set uniqueLanguages = new HashSet();
        addToSet(uniqueLanguages, string1);
        addToSet(uniqueLanguages, string2);
        Iterator it = uniqueLanguages.iterator();
        while (it.hasNext()) {
            // The first entry goes in without a leading comma.
            if (mergedString.length()==0) {
                mergedString += it.next().toString();
            } else {
                mergedString += "," + it.next().toString();
            }
        }
        return mergedString;
    }
    
    private void addToSet(Set uniqueLanguages, String languageString) {
        // StringTokenizer skips empty tokens, so ",,en," adds only "en".
        StringTokenizer st = new StringTokenizer(languageString, ",");
        while (st.hasMoreTokens()) {
            uniqueLanguages.add(st.nextToken());
        }
    }
    
    
    public void installModule() throws UserCanceledException {
        ActionHelper ah = getActionHelper();
        boolean installFlag = true;
        PlayerHelper ph = ah.getPlayerHelper();
        PlayerInformation nPlayerInfo = ah.getPlayerInfo();
        LocationsOnServer locations = ah.getLocations();
        // Starts as the server's player location; alternate installs replace it before the version
        // check.
        String attemptedPlayLoc = locations.getPlayerLocation();
        
		// For an alternate install, the location checked is the base location plus the lower-cased
		// module name cut at ".zip". "SCP_v7.zip" gives "<base>/scp_v7", and a name without ".zip"
		// makes substring throw.
		if (InstallerUtilities.isAlternatePlayerInstall())
        {
        	String modName = nPlayerInfo.getModuleName();
    		String alternateName = modName.toLowerCase().substring(0, modName.toLowerCase().indexOf(".zip"));
    		
        	attemptedPlayLoc = locations.getBaseLocation() + File.separator + alternateName;
        }
                
		// Only a newer server version needs a decision; otherwise installFlag stays true and the
		// install proceeds.
		if (ph.isNewerPlayerVersionOnSever(nPlayerInfo, attemptedPlayLoc)) {
			if (isSilentMode()) {
			    // In silent mode the install is aborted unless IS_PUBLISHER_MODE is "true", in any
			    // letter case, in which case the newer version is overwritten without asking.
			    if (!InstallerUtilities.getInstallerPropertie("IS_PUBLISHER_MODE", "false").equalsIgnoreCase("true")) {
                    installFlag = false;
                    Logger.logWarning("Newer version of SCP found on server. SCP install will be aborted.");
                    // AvailableVersionAction reads this flag and then leaves the SCP version out
                    // of available_versions.xml.
                    InstallerUtilities.setScpInstallAborted(true);
			    }
			}
			else {
				// Only an answer of 1 keeps the install; any other answer aborts it and sets the
				// same flag as silent mode.
				int installBusinessPlayerFlag = SwingHelper.showMessageDialog("Newer version of SCP found on server, overwrite?", 0);
				if (installBusinessPlayerFlag == 1) {
				    installFlag = true;
				}
				else {
					installFlag = false;
					InstallerUtilities.setScpInstallAborted(true);
				}
			}
		}
                
		if (installFlag) {
            
            // These are the languages at the normal player location; for alternate SCP
            // six-or-above installs they are replaced by those at the alternate location.
            String originalLanguagesList = ScpVersionManager.languagesInstalled(locations.getPlayerLocation());
            if (InstallerUtilities.isAlternatePlayerInstall() && ah.getModInstallHelper().isPlayerSCPSixOrAbove(nPlayerInfo)) {
                String path = nPlayerInfo.getModuleName();
                // the alternate location is the player installation location up to "Content",
                // followed by the lower-cased module name without the .zip extension, the name
                // available_versions.xml records and the MPV uninstall removes
                String playinstallloc = locations.getPlayerInstallationLocation();
                
                // Cuts just before the last "Content", e.g. "/srv/base/Content/player" gives
                // "/srv/base/". Without "Content", lastIndexOf returns -1 and substring throws.
                playinstallloc = playinstallloc.substring(0,
                        playinstallloc.lastIndexOf("Content"));
                // The end index is searched on the original-case name, so "SCP_v7.zip" gives
                // "scp_v7", but "SCP_v7.ZIP" yields -1 and throws.
                String alternateName = nPlayerInfo.getModuleName().toLowerCase().substring(
                        0,
                        nPlayerInfo.getModuleName().lastIndexOf(".zip"));
                        
                String alternateLoc = playinstallloc + alternateName;
                InstallerUtilities.setAlternatePlayerLocation(alternateLoc);
                // The name keeps the module's original case, e.g. "SCP_v7", while the location
                // uses the lower-cased "scp_v7".
                InstallerUtilities.setAlternatePlayerName(path.substring(0, path.toLowerCase().indexOf(".zip")));
               
                // The same location and name also go into this class's static fields, which
                // getAlternateScpLocation and getAlternateScpName return.
                setAlternateScpLocation(alternateLoc);
        		setAlternateScpName(path.substring(0, path.toLowerCase().indexOf(".zip")));
        		
                originalLanguagesList = ScpVersionManager.languagesInstalled(InstallerUtilities.getAlternatePlayerLocation());
            }
            
            
            
            // Installed "en" plus requested "en,fr" installs "en" and "fr" once each, in whatever
            // order the set gives.
            String finalLanguagesList = mergeCommaSeparatedStrings(originalLanguagesList, (String)ModuleInformation.getInstance().getModuleLocalesToInstall().get("SCP"));
            // install SCP everything...
            ah.getModInstallHelper().installModulesTogether(ah, finalLanguagesList);
        	// if a BSPlayerOffline module is present, install it as well
            if (InstallerUtilities.getModuleNameAndZip().containsKey("BSPlayerOffline")) {
				// Only the old offline name is both checked and passed to the helper factory here.
				ActionHelper BPOfflineAH = ActionHelperFactory.createActionHelper(OFFLINE_PLAYER_NAME, this);
				BPOfflineAH.getModInstallHelper().installModules(BPOfflineAH, false);
        	}
        	
        	// This runs after every module install above, so the language files land in an
        	// installed player.
        	ph.installDefaultLanguageFiles(locations, getDefaultLanguage());
		
        	// <base location>/Content/player, where installDefaultLanguageFiles writes index.html
        	String controllerLoc = locations.getBaseLocation() + File.separator + "Content";
        	String playerLoc = controllerLoc + File.separator + "player";
        	String indexhtml = playerLoc + File.separator + "index.html";
			// This is a separate path from controllerLoc: lower-case "content" followed by "scp",
			// giving "<base>/content/scp".
			String zenvinorLoc = locations.getBaseLocation() + File.separator + "content" + File.separator + NEW_PLAYER_NAME.toLowerCase();

            /**
             * With an alternate player location the UDL entry points to that location,
             * otherwise to the content and zenvinor locations.
             */
				if (InstallerUtilities.isAlternatePlayerInstall()) 
				{
					// Alternate installs register only the alternate location, with ",*"; the
					// default paths are not registered.
					UDLLogger.getInstance().addUDLEntry(InstallerUtilities.getAlternatePlayerLocation(), ",*");
				}
				else
				{
					// controllerLoc is registered with "*", and zenvinorLoc with ",*".
					UDLLogger.getInstance().addUDLEntry(controllerLoc,"*");	                    		               
					UDLLogger.getInstance().addUDLEntry(zenvinorLoc, ",*");
				}
                        
            // index.html is registered, with an empty second argument, only when it exists on
            // disk.
            if(new File(indexhtml).exists())
            {
                	UDLLogger.getInstance().addUDLEntry(indexhtml, "");
            }                               
        }
    }

    public String getDescription() {
		return "This Panel shows BusinessSkills Player installation progress";
	}

	public static String getTitle() {
		return "BusinessPlayer";
	}
	
	public boolean isModuleInstallLocalized() {
		return true;
	}
	
    public static String getPlayerLocation() {
        // Each call asks the content server DAO afresh for the SCP locations.
        LocationsOnServer locations = ContentServerDAOPluginFactory.getContentServerDAO().populateResourceLocations(NEW_PLAYER_NAME);
        String baseLocation = locations.getBaseLocation();
        String businessPlayerLocation = locations.getBusinessPlayerLocation();

        // A non-empty alternate location is taken as relative to the base, e.g. base "/srv" and
        // "alt" give "/srv/alt".
        return (!alternatePlayerLocation.equals("") ? baseLocation + File.separator + alternatePlayerLocation : businessPlayerLocation);
    }
	
	public static void setVersion(String version) {
		BusinessPlayerAction.version = version;
	}
	
	/**
	 * This is a static field, so the value set during an alternate SCP six-or-above install is
	 * seen by every instance.
	 */
	public static void setAlternateScpLocation(String path)
	{
		alternateScpLocation = path;
	}

	public static String getAlternateScpLocation()
	{
		return alternateScpLocation;
	}
	
	public static void setAlternateScpName(String name)
	{
		alternateScpName = name;
	}
	
	public static String getAlternateScpName()
	{
		return alternateScpName;
	}
}
