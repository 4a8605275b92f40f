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
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.UDLLogger;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Installs the RIA Player
 */
public class RIAAction extends PlayerInstallAction {
	public static final String RIA_PLAYER_TEMPLATES_LOCATION = File.separator + "Install"+ File.separator + "Templates" ;
	public static final String RIA_MOBILE_JS_NAME = "mobile.js";
	public static final String RIA_PLAYER_ALTERNATE_LOCATION_PREFIX = "bp";
	public static final String I18N_NAME = "i18n";
    public static final String PLAYER_NAME = "RIA";
    public static final String OFFLINE_PLAYER_NAME = "RIAOffline";
    public static final String OFFLINE_MODULE_NAME = "RIAPlayerOffline";
    public final static String RIAPLAYER_LOCALE = "en";
    //-------------------------------------------------------------------------
    protected static String version = "";
    /**
     * Static and shared by every instance. When non-empty, getPlayerLocation returns the base
     * location plus this folder instead of the RIA player location.
     */
    protected static String alternatePlayerLocation = "";

    /**
     * Installer action
     */
    public RIAAction() {

    }
    //-------------------------------------------------------------------------
    public String[] getPlayerNames() {
        return new String[]{PLAYER_NAME};
    }
    //-------------------------------------------------------------------------
    public boolean install(InstallerContext context) throws UserCanceledException   {
        // Online and offline installs are independent and may both run, online first. When both
        // run, the returned result is true only if both steps succeed.
        super.install(context);
        boolean b = true;
        Set modulesToInstall = ModuleInformation.getInstance().getModulesToInstall();
        boolean installOnline = false;
        boolean installOffline = false;
        if (modulesToInstall.contains(PLAYER_NAME)) {
            installOnline = true;
        }
        if (modulesToInstall.contains(OFFLINE_MODULE_NAME)) {
        	installOffline = true;
        }
        
        if (installOnline)
        {
        	b = doOnlineInstall();
        }
        if (installOffline)
        {
            b = doOfflineInstall() && b;
        }
        
        return b;
        
    }
    /**
     * Errors are logged and cause this to return false.
     */
    private boolean doOfflineInstall()
    {
        boolean b = true;
        Logger.logln("RIAPlayerAction: RIA Offline Player Installation"+getTimeStamp(),true);
        Logger.logln("=====================================================================",true);
        setStatusMessage( InstallerUtilities.getInstallerProperties().getProperty("RIAOfflineInstallDetailMessage"));
        // A separate helper is built for "RIAOffline", so the offline module set is installed
        // rather than the one held by getActionHelper.
        ActionHelper offlineActionHelper = ActionHelperFactory.createActionHelper(new String[]{"RIAOffline"}, this);
        try
        {        	
	        // The merge is skipped when it has already been performed. Only the constructor call
	        // matters here; the instance is not used afterwards.
	        if (!(com.zenvinor.propertiestool.PropertiesMerge.isMergePerformed()))
	        {
	            // "en" is added to the language map passed to the merge, so the map always
	            // includes it alongside the user's choices.
	            InstallerUtilities.getSelectedLanguages().put(RIAPLAYER_LOCALE, "US English");
	            com.zenvinor.propertiestool.PropertiesMerge proptool = 
	                new com.zenvinor.propertiestool.PropertiesMerge(getActionHelper().getLocations().getInstallDestination(), 
	                        InstallerUtilities.getInstallerDir(), InstallerUtilities.getSelectedLanguages());
	        }
	        offlineActionHelper.getModInstallHelper().installModules(offlineActionHelper, false);
        }
        catch(Exception e)
        {
            Logger.logError(e);
            b = false;
        }
        return b;
    }
    private boolean doOnlineInstall()
    {
        boolean b = true;        
        Logger.logln(true); // blank line
        Logger.logln("RIAPlayerAction.execute()"+getTimeStamp(),true);
        Logger.logln("=====================================================================",true);
        setStatusMessage( InstallerUtilities.getInstallerProperties().getProperty("RIAInstallDetailMessage"));
        setDetailMessage("");
        try 
        {
            installModule();
        } catch (Exception e)
        {
            Logger.logError(e);
            b = false;
        }
        return b;
    }
    //-------------------------------------------------------------------------
    private String mergeCommaSeparatedStrings(String source, String target) {
        String newStuff = "";
        Set set = new HashSet();
        addToSet(set,source);
        addToSet(set,target);
        Iterator itr = set.iterator();
        Object str;
        while (itr.hasNext()) 
        {
            str=itr.next();
            if (newStuff.length() == 0) 
            {
                newStuff+=str.toString();
            } else 
            {
                newStuff+=","+str.toString();
            }
        }
        return newStuff;
    }
    //-------------------------------------------------------------------------
    private void addToSet(Set s, String str) {
        StringTokenizer st = new StringTokenizer(str, ",");
        while (st.hasMoreTokens()) {
            s.add(st.nextToken());
        }
    }
    //-------------------------------------------------------------------------
    public void installModule() throws UserCanceledException {    	
        ActionHelper ah = getActionHelper();
        boolean install = true; 
        PlayerHelper playerHelper = ah.getPlayerHelper();
        PlayerInformation playerInfo = ah.getPlayerInfo();
        LocationsOnServer locations = ah.getLocations();
        
        //The default RIA install location is the player location
        String riaInstallLocation = locations.getPlayerLocation();
        
        //If the RIA library is going to be installed in a custom location
        if (InstallerUtilities.isAlternatePlayerInstall())
        {
        	// Note riaPlayerName is the formatted version without the ".Zip"
        	String riaPlayerName = playerInfo.getModuleName();
        	// The module name must contain ".zip" in any case. Otherwise indexOf gives -1 and
        	// substring throws. For example, "RIA_V12.zip" becomes "RIA_V12".
        	riaPlayerName = riaPlayerName.substring(0, riaPlayerName.toLowerCase().indexOf(".zip"));
        	// Get the location where the specific ria lib folder is suppose to be installed to on the server
        	String riaInstallLocationOnServer = locations.getPlayerInstallationLocation();
        	//Trim off the starting section of the path and leave the section that'll be the change
        	String testLocation = riaInstallLocationOnServer.substring(0,riaInstallLocationOnServer.lastIndexOf("Content"));
        	//Find the alternate installation location from the properties file
        	String alternateLocation= InstallerUtilities.getAlternatePlayerLocation();
        	//Store this custom location
        	InstallerUtilities.setAlternateRIAPlayerLocation(alternateLocation);
        	//Set the custom name
        	InstallerUtilities.setAlternateRiaPlayerName(riaPlayerName);
        	// From here on, the version check, the install, mobile.js handling and the UDL entry
        	// all use the alternate location instead of the player location.
        	riaInstallLocation = alternateLocation;
        	
        	// Check to see if there is an alternate ria lib already installed        	
        	if (isAltRiaAlreadyInstalled(riaInstallLocation,riaPlayerName))
        	{       		
				//Rename the already existing alt ria from its specific version number to the new ( more generic ) name
				prepareForAltUpgrade(riaInstallLocation,riaPlayerName);
        	}
        	
        }
        
        // When the server holds a newer RIA, silent mode aborts unless IS_PUBLISHER_MODE is "true"
        // in any case, in which case it overwrites. Interactive mode proceeds only on answer 1.
        // Every abort is recorded through setRIAInstallAborted.
        if (playerHelper.isNewerRiaVersionOnServer(playerInfo, riaInstallLocation, locations)) {
            if (isSilentMode()) {
                if (!InstallerUtilities.getInstallerPropertie("IS_PUBLISHER_MODE", "false").equalsIgnoreCase("true")) {
                    install = false;
                    Logger.logWarning("Newer version of RIA found on server. RIA install will be aborted.");
                    InstallerUtilities.setRIAInstallAborted(true);
                }
            } else {
                if (SwingHelper.showMessageDialog("Newer version of RIA found on server, overwrite?", 0) == 1) {
                    install = true;
                } else {
                    install = false;
                    InstallerUtilities.setRIAInstallAborted(true);
                }
            }
        }
        
        if (install) {
            if (!(com.zenvinor.propertiestool.PropertiesMerge.isMergePerformed())) {
                InstallerUtilities.getSelectedLanguages().put(RIAPLAYER_LOCALE, "US English");
                com.zenvinor.propertiestool.PropertiesMerge proptool = 
                    new com.zenvinor.propertiestool.PropertiesMerge(getActionHelper().getLocations().getInstallDestination(), 
                            InstallerUtilities.getInstallerDir(), InstallerUtilities.getSelectedLanguages());
            }
            getActionHelper().getModInstallHelper().installModules(getActionHelper(), false);
            
            //Move the javascript files to the proper location
            moveRIAJavaScriptFiles(riaInstallLocation);
            
            // Create the UDL file with wildcard so all files are included
            if (InstallerUtilities.isAlternatePlayerInstall())
            {            
            	// The alternate install registers a single wildcard entry. The default install
            	// registers the player folder and its "ria" subfolder separately.
            	UDLLogger.getInstance().addUDLEntry(InstallerUtilities.getAlternatePlayerLocation(), ",*");
            }
            else
            {        
                UDLLogger.getInstance().addUDLEntry(riaInstallLocation, "*");
                UDLLogger.getInstance().addUDLEntry(riaInstallLocation + File.separator + PLAYER_NAME.toLowerCase(), ",*");
            }
                    
        }
    }
    
 // This is use to initiate the replacement of a specific RIA_V## to the custom name if upgrading a ria located in an arbitrary location
    private void prepareForAltUpgrade(String riaInstallLocation, String riaPlayerName)
    {
    	// Every entry under <location>/ria whose name contains "RIA_V" is renamed to
    	// riaPlayerName. The result of renameTo is not checked, so a failed rename leaves the old
    	// name in place.
    	File riaFolder = new File(riaInstallLocation + File.separator + "ria");
    	// If this custom ria folder exist, rename this old ria append with the version number to the new name without the version number
    	if (riaFolder.exists())
    	{
    		File files[] = riaFolder.listFiles();
    		  for (int i = 0; i < files.length; i++)
    		  {
    			 // If there is a specific version still attached to the ria lib, get rid of the version and make it the same as the custom name
    			  if (files[i].exists() && files[i].getName().indexOf("RIA_V") > -1)
    			  {
    				  files[i].renameTo(new File(riaFolder + File.separator + riaPlayerName));
    			  }
    		  }
    		
    	}
    }
    
    // Check to see if there is a previously installed ria player in the custom ria folder
    private boolean isAltRiaAlreadyInstalled(String riaInstallLocation, String riaPlayerName)
    {
    	// True when any entry in <location>/ria has "RIA_V" in its name. A missing ria folder
    	// gives false.
    	boolean isInstalled = false;
    	
    	File riaFolder = new File(riaInstallLocation + File.separator + "ria");
    	if (riaFolder.exists())
    	{
    		// Because previous version of the install might install a ria lib with the version number attached, check for "RIA_V" within the file name. 
    		File files[] = riaFolder.listFiles();
    		  for (int i = 0; i < files.length; i++)
    		  {
    			  if (files[i].exists() && files[i].getName().indexOf("RIA_V") > -1)
    			  {
    				  isInstalled = true;
    				  break;
    			  }
    		  }
    		
    	}

    	return isInstalled;
    }
    
    
    private void moveRIAJavaScriptFiles(String riaInstallLocation)
    {
        String moveRIAJSFile = riaInstallLocation + File.separator + RIA_PLAYER_TEMPLATES_LOCATION + File.separator + RIA_MOBILE_JS_NAME;
        if (new File(moveRIAJSFile).exists())
        {
            InstallerUtilities.move(moveRIAJSFile, riaInstallLocation +File.separator + RIA_MOBILE_JS_NAME, true);
        }
    }
    
    //-------------------------------------------------------------------------
    public boolean isModuleInstallLocalized() 
    {
        return true;
    }
    //-------------------------------------------------------------------------
    public String getDescription()
    {
        return "This Panel shows RIASkills Player installation progress";
    }
    //-------------------------------------------------------------------------
    public static String getTitle() 
    {
        return "RIAPlayer";
    }
    //-------------------------------------------------------------------------
    public static String getPlayerLocation()
    {        
        // Each call queries the content server DAO again; nothing is cached.
        LocationsOnServer l = ContentServerDAOPluginFactory.getContentServerDAO().populateResourceLocations(PLAYER_NAME);
        String ocmPlayerLocation = l.getBaseLocation();
        String defaultPlayerLocation = l.getRiaPlayerLocation();
        
        // The alternate folder is appended to the base location, not to the RIA player location.
        if (!(alternatePlayerLocation.equals(""))) 
        {
            ocmPlayerLocation = ocmPlayerLocation + File.separator + 
                                alternatePlayerLocation;
            return ocmPlayerLocation;
        }
        return defaultPlayerLocation;
    }
    public static void setVersion(String ver) 
    {
        version = ver;
    }
    
    /**
     * Static, so the value is shared by all instances.
     */
    public static String alternateRiaLocation = "";
    public static void setAlternateRiaLocation(String alternateRiaLoc)
    {
    	alternateRiaLocation = alternateRiaLoc;
    }
    public static String getAlternateRiaLocation()
    {
    	return alternateRiaLocation;
    }
    
    /**
     * Static, so the value is shared by all instances.
     */
    public static String alternateRiaName = "";
    public static void setAlternateRiaName(String alternateRiaNa)
    {
    	alternateRiaName = alternateRiaNa;
    }
    public static String getAlternateRiaName()
    {
    	return alternateRiaName;
    }
}
