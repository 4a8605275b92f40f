/*
 * Installs player modules from a library onto the machine by opening a player's code zip and its
 * per-locale zips through the helper's LibraryDAO and passing the streams to FileHelper. The
 * public entry points read the chosen locales as a comma-separated string from the
 * ModuleInformation singleton, keyed by player name, then pick an install route by player name,
 * SCP major version, module name and alternate-install mode. Progress goes to the callback, which
 * is reset before each code zip or locale zip. Two fields carry state between methods:
 * defaultSCPLocation, set during SCP 6+ upgrade preparation and post-install and then read by the
 * locale steps, and currentRIALocation, set by the RIA install and read by its locale loop.
 * Upgrades copy PagePlayer and RIA properties files into a temp directory before unpacking and
 * copy them back afterwards.
 */
package com.zenvinor.installer.actions.helpers;

import com.zenvinor.classic.FileUtilities;
import com.zenvinor.installer.actions.ZenviNorInstallAction;
import com.zenvinor.installer.dao.interfaces.LibraryDAO;
import com.zenvinor.installer.dto.FileBasedPlayerInformation;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.dto.PlayerInformation;
import com.zenvinor.installer.dto.interfaces.LocationsOnServer;
import com.zenvinor.installer.helpers.ActionHelper;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ModuleInstallationHelper
{
 /**
  * Receives every progress update (initializeFileCount, incrementFileCount, setDetailMessage,
  * updateProgressBar) and is also handed to the FileHelper and PlayerHelper this class creates.
  */
 ZenviNorInstallAction callBack;
 FileHelper fileHelper;
 /**
  * Null until prepareforUpgrade or runPostPlayerInstallFunctions assigns it. The SCP 6+ locale
  * loop, prepareFori18nUpgrade and runPosti18nUpgradeFunctions all build paths from it, so they
  * depend on one of those two having run first on this instance.
  */
 private String defaultSCPLocation;
 /**
  * Assigned at the start of installRIAPlayer and possibly extended there with the default RIA
  * version; that method's locale loop then tests this directory.
  */
 private String currentRIALocation;
 
 /**
  * Each instance owns one FileHelper, built with the same callback so unpacking reports progress
  * to the same place as this class.
  */
 public ModuleInstallationHelper(ZenviNorInstallAction callBack)
 {
  this.callBack = callBack;
  fileHelper = new FileHelper(callBack);
 }
 
 /**
  * Picks an install route from the player name and its locales. Example: for "BSPlayerOffline" the
  * locales are looked up under "BusinessPlayer"; if that yields "en,fr", the offline branch runs
  * because the branch tests compare the player's own name, not the lookup key.
  */
 public void installModules(ActionHelper helper,boolean supportOnly)
 {
  PlayerInformation playerInfo = helper.getPlayerInfo();
  String playerKey = playerInfo.getPlayerName();
  if (playerKey.equals("BSPlayerOffline"))
  {
   playerKey = "BusinessPlayer";
  }
  
  // The value is a comma-separated locale list such as "en,de"; a null or empty value means only
  // the code zip is installed.
  String locales = (String)ModuleInformation.getInstance().
      getModuleLocalesToInstall().
      get(playerKey);

  // Support-only installs, or players with no locales, pass "" so installModule unpacks the code
  // zip and then has no locale to install.
  if ((supportOnly) || (locales == null) || (locales.length()<=0))
  {
   installModule(helper,supportOnly, "");	   
  }
  else if ("BSPlayerOffline".equalsIgnoreCase(playerInfo.getPlayerName()) ||
		   "SCPOffline".equalsIgnoreCase(playerInfo.getPlayerName()) ||
		   "RIAOffline".equalsIgnoreCase(playerInfo.getPlayerName()))
  {
   // Offline players unpack the code zip once into the server locations, then each locale zip
   // through installModuleLocales.
   installModule(helper,false,locales);
  }
  else if ("SCM".equalsIgnoreCase(playerInfo.getPlayerName()))
  {
   // SCM players get a per-locale install that keeps each locale's CREATE_REGISTRY_ENTRIES setting
   // across an upgrade.
   installSCMModulesTogether(helper,locales);
  }
  else
  {
   // Every other player gets a combined code-and-locale install, routed to the standard or
   // alternate variant by the alternate-install flag.
   installModulesTogether(helper, locales);	   
  }
 }
 
 public void installCombinedModules(ActionHelper helper,boolean supportOnly, boolean offline,boolean online) {
   // Passes a new empty list, so no extra file names reach unzipCombinedModule.
   installCombinedModules(helper,supportOnly,offline,online,new Vector<String>());
 }
 
 public void installCombinedModules(ActionHelper helper,boolean supportOnly, boolean offline,boolean online, Vector<String> fileNames)
 {
  PlayerInformation playerInfo = helper.getPlayerInfo();
  // Unlike installModules, the player name is used unchanged as the lookup key.
  String locales = (String)ModuleInformation.getInstance().
      getModuleLocalesToInstall().
      get(playerInfo.getPlayerName());
  // A missing entry becomes "", which leaves installModuleLocales nothing to tokenize.
  if (locales == null) {
    locales = "";
  }
  installCombinedModule(helper, locales, supportOnly,offline,online,fileNames);
 }

 /**
  * Acts only for the two offline NETg players; for every other name both locale strings below are
  * "" and nothing is installed. Example: "KNetPlayerOffline" reads the locales stored under
  * "KNetPlayer" and passes them to installModule.
  */
 public void installNETgModules(ActionHelper helper,boolean supportOnly)
 {
  PlayerInformation playerInfo = helper.getPlayerInfo();
  Hashtable locales = ModuleInformation.getInstance().
      getModuleLocalesToInstall();
  String playerKey = playerInfo.getPlayerName();
  if (playerKey.equals("NLSPlayerOffline"))
  {
   playerKey = "NLSPlayer";
  }
  else if (playerKey.equals("KNetPlayerOffline"))
  {
   playerKey = "KNetPlayer";
  }

  // Each string holds the mapped player's locales only when the player name matches its offline
  // form, otherwise "".
  String nlsLocales = ((playerInfo.getPlayerName().equals("NLSPlayerOffline"))?(String)locales.get(playerKey):"");
  String kNetLocales = ((playerInfo.getPlayerName().equals("KNetPlayerOffline"))?(String)locales.get(playerKey):"");
  // Even with locales present, nothing happens for support-only installs.
  if ((!supportOnly) && (nlsLocales!=null && nlsLocales.length() > 0) && ("NLSPlayerOffline".equals(playerInfo.getPlayerName())))
  {
   installModule(helper, false, nlsLocales);
  }
  if ((!supportOnly) && (kNetLocales!=null && kNetLocales.length() > 0) && ("KNetPlayerOffline".equals(playerInfo.getPlayerName())))
  {
   installModule(helper, false, kNetLocales);
  }
 }

 /**
  * Unpacks the player's code zip, then its locale zips. A FileNotFoundException while opening the
  * code zip is logged and does not stop the locale step.
  */
 public void installModule(ActionHelper helper, boolean supportOnly, String useLocales)
 {
  LibraryDAO libraryDAO = helper.getLibraryDAO();
  PlayerInformation playerInfo = helper.getPlayerInfo();
  LocationsOnServer locations = helper.getLocations();
  String locales = useLocales;
  
  try
  {
   InputStream inputStream = libraryDAO.getInputStreamForPlayerFile(playerInfo);
   // Support-only installs clear the locales here, and the check after the try skips locale
   // installation for them anyway.
   if ((locales == null) || (supportOnly))
   {
    locales = "";
   }
   // Resets the progress count before this zip's size is added.
   callBack.initializeFileCount();
   if (inputStream != null)
   {
    callBack.incrementFileCount(playerInfo.getZipFileSize());
    callBack.setDetailMessage("Unpacking "+playerInfo.getModuleName());
    // In alternate mode only players whose name contains "RIA" unpack into the alternate RIA
    // location; other players still use the server locations.
    if ((InstallerUtilities.isAlternatePlayerInstall()) && (playerInfo.getPlayerName().indexOf("RIA")>-1))
    {
    	String installLocation = InstallerUtilities.getAlternateRIAPlayerLocation();
        fileHelper.unzipFile(inputStream, installLocation);
    }
    else
    {
        fileHelper.unzipFile(inputStream, locations);
    }
   }
   
  }
  catch (FileNotFoundException fnfe)
  {
   Logger.logError("Unable to install "+playerInfo.getPlayerName() + " " + fnfe.getMessage()); 
  }
  
  
  // A null preface makes installModuleLocales use plain unzipFile for each locale zip.
  if ((!supportOnly) && (locales!= null))
  {
   installModuleLocales(helper,locales,null);
  }
 }
 
 /**
  * Unpacks a NETg player's code zip, choosing between unzipFile and a full unzip by whether the
  * player's directory already exists, then installs the locales as installModule does. In
  * alternate mode only KNetPlayer and NLSPlayer are unpacked; in standard mode the directory
  * checked is KNet_Player or NLS_Player under the player installation location.
  */
 public void installNETgModule(ActionHelper helper, boolean supportOnly, String useLocales)
 {
  LibraryDAO libraryDAO = helper.getLibraryDAO();
  PlayerInformation playerInfo = helper.getPlayerInfo();
  LocationsOnServer locations = helper.getLocations();
  String locales = useLocales;
  
  try
  {
   InputStream inputStream = libraryDAO.getInputStreamForPlayerFile(playerInfo);
   if ((locales == null) || (supportOnly))
   {
    locales = "";
   }
   callBack.initializeFileCount();
   if (inputStream != null)
   {
    callBack.incrementFileCount(playerInfo.getZipFileSize());
    callBack.setDetailMessage("Unpacking "+playerInfo.getModuleName());
    if (InstallerUtilities.isAlternatePlayerInstall())
    {
    	Logger.logln("Alternate mode: " + InstallerUtilities.getAlternatePlayerLocation());
    	if ((playerInfo.getPlayerName().equalsIgnoreCase("KNetPlayer")) || (playerInfo.getPlayerName().equalsIgnoreCase("NLSPlayer")))
    	{
        	File alternatePlayerDirectory = new File(InstallerUtilities.getAlternatePlayerLocation());
        	// File.list() returns null when the path is not a readable directory, so the count
        	// then stays 0.
        	int filesInDir = 0;
        	String[] dirList = alternatePlayerDirectory.list();
        	if (dirList != null)
        		filesInDir = dirList.length;
        	// Any existing directory, even an empty one, selects the partial unpack.
        	if (alternatePlayerDirectory.isDirectory() || filesInDir > 0)
        	{
        		//we are installing the module from an existing installation so we only want to install specific files
        		fileHelper.unzipFile(inputStream , InstallerUtilities.getAlternatePlayerLocation());
        	}
        	else
        	{
        		//nothing is installed so copy all of the contents
            	fileHelper.unzip(inputStream, InstallerUtilities.getAlternatePlayerLocation(), new Vector());
        	}
    	}
    }
    else
    {
    	// The directory to test depends on the player name, e.g. <player installation
    	// location>/NLS_Player for NLSPlayer.
    	File alternatePlayerDirectory = null;
    	if (playerInfo.getPlayerName().equalsIgnoreCase("KNetPlayer"))
    	{
    		alternatePlayerDirectory = new File(locations.getPlayerInstallationLocation() + File.separator + "KNet_Player");
    	}
    	else if (playerInfo.getPlayerName().equalsIgnoreCase("NLSPlayer"))
    	{
    		alternatePlayerDirectory = new File(locations.getPlayerInstallationLocation() + File.separator + "NLS_Player");
    	}
    	int filesInDir = 0;
    	String[] dirList = alternatePlayerDirectory.list();
    	if (dirList != null)
    		filesInDir = dirList.length;
    	// As in the alternate branch, an existing directory counts as an existing install
    	// regardless of its content.
    	if (alternatePlayerDirectory.isDirectory() || filesInDir > 0)
    	{
    		//we are installing the module from an existing installation so we only want to install specific files
    		fileHelper.unzipFile(inputStream , locations);
    	}
    	else
    	{
    		//nothing is installed so copy all of the contents
        	fileHelper.unzip(inputStream, locations, new Vector());
    	}
    }
   }
 }
 catch (FileNotFoundException fnfe)
 {
  Logger.logError("Unable to install "+playerInfo.getPlayerName() + " " + fnfe.getMessage()); 
 }
 
 
 // Locales reached here were already emptied for support-only installs, and the supportOnly test
 // keeps them out as well.
 if ((!supportOnly) && (locales!= null))
 {
  installModuleLocales(helper,locales,null);
 }
}

 /**
  * Installs one zip per locale token. StringTokenizer skips empty tokens, so "en,,fr" yields en
  * and fr, and "" or null yields nothing. Any non-empty preface makes every locale zip go through
  * unzipFilesWithPreface with the fixed value "client"; otherwise unzipFile into the server
  * locations is used.
  */
 private void installModuleLocales(ActionHelper helper,
   String locales,String preface)
 {
  LibraryDAO libraryDAO = helper.getLibraryDAO();
  PlayerInformation playerInfo = helper.getPlayerInfo();
  LocationsOnServer locations = helper.getLocations();
  
  if ((locales!=null) && (locales.length()!=0))
  {
   StringTokenizer localeTokenizer = new StringTokenizer(locales,",");
   Logger.logln("Locales for "+playerInfo.getPlayerName()+" are "+locales);
   String aLocale = null;
   while (localeTokenizer.hasMoreTokens())
   {
    // Progress is reset per locale, so the bar shows one locale zip at a time.
    callBack.initializeFileCount();
    aLocale = localeTokenizer.nextToken();
    
    try
    {
    	// A locale with no zip in the library throws FileNotFoundException and is skipped by the
    	// empty catch below.
    	InputStream inputStream = libraryDAO.getInputStreamForPlayerFile(playerInfo,aLocale);
    	// The locale's size is added before the stream is checked for null, so it counts even when
    	// nothing is unpacked.
    	callBack.incrementFileCount(playerInfo.getZipFileSize(aLocale));
    	if (inputStream !=null)
    	{
    		callBack.setDetailMessage("Unpacking "+playerInfo.getModuleName() +" for "+aLocale);
    		if ((preface != null) && (preface.length()!=0))
    		{
    			fileHelper.unzipFilesWithPreface(inputStream,locations,"client");
    		}
    		else
    		{
    			fileHelper.unzipFile(inputStream,locations);
    		}
    	}
    }
    catch (FileNotFoundException fnfe)
    {
    	//locales without a module in the library are skipped
    }
   }
  }
 }
 
 /**
  * Unpacks the combined code zip into the player location through unzipCombinedModule, which
  * receives the offline and online flags and the file-name list, then installs the locales unless
  * supportOnly is set.
  */
 public void installCombinedModule(ActionHelper helper, String locales, boolean supportOnly, boolean offline,boolean online, Vector<String> fileNames)
 {
  LibraryDAO libraryDAO = helper.getLibraryDAO();
  PlayerInformation playerInfo = helper.getPlayerInfo();
  LocationsOnServer locations = helper.getLocations();
  
  try
  {
   InputStream inputStream = libraryDAO.getInputStreamForPlayerFile(playerInfo);
   if (locales==null) {
     locales = "";
   }
   callBack.initializeFileCount();
   if (inputStream != null)
   {
    callBack.incrementFileCount(playerInfo.getZipFileSize());
    callBack.setDetailMessage("Unpacking "+playerInfo.getModuleName());
    // The combined module goes to the player location, not the player installation location used
    // by other routes.
    String unzipDir = locations.getPlayerLocation();
    fileHelper.unzipCombinedModule(inputStream,locations,offline,online,unzipDir, fileNames);
   }
   
  }
  catch (FileNotFoundException fnfe)
  {
   Logger.logError("Unable to install "+playerInfo.getPlayerName() + " " + fnfe.getMessage()); 
  }
  
  
  // locales was made non-null inside the try; if opening the code zip threw first, a null argument
  // still stops here.
  if ((!supportOnly) && (locales!= null))
  {
   installModuleLocales(helper,locales,null);
  }
 }

 public void installModulesTogether(ActionHelper helper, String locales)
 {
	// Alternate installs unpack into the alternate player location instead of the server
	// locations.
	if (InstallerUtilities.isAlternatePlayerInstall())
	{
		installModulesTogetherAlternate(helper, locales);
	}
	else
	{
		installModulesTogetherStandard(helper,locales);
	}

 }
 
 //the following function copies code and locale modules from the library to the machine
 public void installModulesTogetherStandard(ActionHelper helper, String locales)
 {
  // SCP 6 and above installs the code zip once and then each locale; other players either go
  // through the RIA routine or unpack the code zip once per locale next to that locale's zip.
  LibraryDAO libraryDAO = helper.getLibraryDAO();
  PlayerInformation playerInfo = helper.getPlayerInfo();
  LocationsOnServer locations = helper.getLocations();
  InputStream codeInputStream = null;
  InputStream localeInputStream = null;
  // This tokenizer is passed to prepareforUpgrade in the SCP 6+ branch and to installRIAPlayer in
  // the RIA branch; the other branch iterates it directly.
  StringTokenizer localeTokenizer = new StringTokenizer(locales,",");
  String[] dirList = null;
  int filesInDir = 0;
  Logger.logln("Locales for "+playerInfo.getModuleName()+" are "+locales);
  //the version of scp 6.0 doesn't support the traditional single player, single locale installation as shown in the following code
  if (isPlayerSCPSixOrAbove(playerInfo))
  {
	  try
	  {
		  codeInputStream = libraryDAO.getInputStreamForPlayerFile(playerInfo);
		  if (codeInputStream != null)
		  {
			  callBack.initializeFileCount();
			  callBack.incrementFileCount(playerInfo.getZipFileSize());
			  callBack.setDetailMessage("Unpacking "+playerInfo.getModuleName());
			  // An existing scp directory under the player installation location means an upgrade,
			  // which first saves properties and rearranges the old directory.
			  File installationDirectory = new File(locations.getPlayerInstallationLocation() + File.separator + "scp");
			  dirList = installationDirectory.list();
			  if (dirList != null)
				  filesInDir = dirList.length;
			  if ((installationDirectory.isDirectory()) || (filesInDir > 0))
			  {
				  //we are upgrading an existing installation, so its properties files are kept aside first
				  prepareforUpgrade(locations, localeTokenizer, playerInfo);
				  fileHelper.unzipFile(codeInputStream,locations);
				  // Sets defaultSCPLocation for the locale loop below and, because
				  // restoreProperties is true, copies the saved PagePlayer properties into it.
				  runPostPlayerInstallFunctions(locations,playerInfo.getModuleName(),true);
			  }
			  else
			  {
				  fileHelper.unzip(codeInputStream, locations, new Vector());
				  // A fresh install still needs this call so defaultSCPLocation is set before the
				  // locale loop reads it.
				  runPostPlayerInstallFunctions(locations,playerInfo.getModuleName(),false);
			  }
		  }
	  }
	  catch (FileNotFoundException fnfe)
	  {
		  Logger.logError("SCP 6.0 or above code module: " + fnfe);
	  }
	  // Rebuilt from the string because the upgrade step may already have read every token of the
	  // first tokenizer.
	  localeTokenizer = new StringTokenizer(locales,",");
	  String aLocale = null;
	  while (localeTokenizer.hasMoreTokens())
	  {
		  callBack.initializeFileCount();
		  aLocale = localeTokenizer.nextToken();
		  boolean newInstallation = false;
		  // The path tested does not include the locale, so every locale in this loop gets the
		  // same new-or-existing decision.
		  File installationDir = new File(defaultSCPLocation);
		  int filesInDirectory = 0;
		  String[] dirListLoc = installationDir.list();
		  if (dirListLoc != null)
			  filesInDirectory = dirListLoc.length;
		  if ((installationDir.isDirectory()) || (filesInDirectory > 0))
		  {
			  //assume we are installing on a computer with the module is present
			  newInstallation = false;
		  }
		  else
		  {
			  //assume we are installing the module for the first time
			  newInstallation = true;
		  }
		  try
		  {
			  localeInputStream = libraryDAO.getInputStreamForPlayerFile(playerInfo,aLocale);
			  if (localeInputStream !=null)
			  {
				  callBack.incrementFileCount(playerInfo.getZipFileSize(aLocale));
				  callBack.setDetailMessage("Unpacking "+playerInfo.getModuleName() +" for "+aLocale);
				  if (newInstallation)
				  {
					  fileHelper.unzip(localeInputStream,locations, new Vector());
				  }
				  else
				  {
					  fileHelper.unzipFile(localeInputStream,locations);
					  // Copies the PagePlayer properties saved for this locale by
					  // prepareFori18nUpgrade into defaultSCPLocation/<locale>.
					  runPosti18nUpgradeFunctions(locations, aLocale);
				  }
			  }
		  }
		  catch (FileNotFoundException fnfe)
		  {
			  Logger.logError("SCP 6.0 or above locale module: " + fnfe);
		  }
	  }
  }
  else
  {
	  // The RIA routine is chosen by module name, not player name.
	  if (playerInfo.getModuleName().indexOf("RIA")>-1)
	  {
		  installRIAPlayer(helper, locales, libraryDAO,playerInfo, locations, localeTokenizer);
	  }
	  else
	  {
		  while (localeTokenizer.hasMoreTokens())
		  {
			  callBack.initializeFileCount();
			  String aLocale = localeTokenizer.nextToken();
			  boolean newInstallation = false;
			  try
			  {
        	// A fresh code stream is opened on every pass because the code zip is unpacked once
        	// per locale; if either zip is missing the FileNotFoundException skips that locale.
        	codeInputStream = libraryDAO.getInputStreamForPlayerFile(playerInfo);
        	localeInputStream = libraryDAO.getInputStreamForPlayerFile(playerInfo,aLocale);
        	if ((codeInputStream != null) && (localeInputStream !=null))
        	{
    		    callBack.incrementFileCount(playerInfo.getZipFileSize());
    		    callBack.incrementFileCount(playerInfo.getZipFileSize(aLocale));
    		    // Each locale has its own directory under the player installation location, e.g.
    		    // <installation location>/en; its existence decides how the locale zip is
    		    // unpacked.
    		    File installationDir = new File(locations.getPlayerInstallationLocation() + File.separator + aLocale);
    		    dirList = installationDir.list();
    		    filesInDir = 0;
    		    if (dirList != null)
    			    filesInDir = dirList.length;
    		    if ((installationDir.isDirectory()) || (filesInDir > 0))
    		    {
    			    //assume we are installing on a computer with the module is present
    			    newInstallation = false;
    		    }
    		    else
    		    {
    			    //assume we are installing the module for the first time
    			    newInstallation = true;
    		    }
    		    callBack.setDetailMessage("Unpacking "+playerInfo.getModuleName() +" for "+aLocale);
    		    // The code zip is unpacked with the installation location plus the locale subpath,
    		    // e.g. File.separator + "en", before the locale zip.
    		    fileHelper.unzipFile(codeInputStream,locations.getPlayerInstallationLocation(),File.separator+aLocale);
    		    callBack.setDetailMessage("Unpacking "+playerInfo.getModuleName() +" for "+aLocale);
    		    if (newInstallation)
    		    {
    			    fileHelper.unzip(localeInputStream,locations, new Vector());
    		    }
    		    else
    		    {
    			    fileHelper.unzipFile(localeInputStream,locations);
    		    }
        	}
		}
		catch (FileNotFoundException fnfe)
		{
			//locales without a module in the library are skipped
		}	
	  }
	}

  }
 }
 
 	/**
 	 * Sets currentRIALocation, which the locale loop below uses to choose between a full unzip and
 	 * unzipFile. On a fresh install it stays <player location>/ria. On an upgrade it becomes
 	 * ria/<default RIA version>.
 	 */
 	private void installRIAPlayer(ActionHelper helper, String locales, LibraryDAO libraryDAO, PlayerInformation playerInfo, LocationsOnServer locations, StringTokenizer localeTokenizer)
 	{
		// Routes RIA installs between a full unzip and an upgrade that saves properties, renames
		// the installed version directory and restores the properties afterwards; the locale loop
		// then tests currentRIALocation.
		InputStream codeInputStream = null;
		InputStream localeInputStream = null;
		currentRIALocation = locations.getPlayerLocation() + File.separator + "ria";
	 	try
	 	{
	 		codeInputStream = libraryDAO.getInputStreamForPlayerFile(playerInfo);
	 		if (codeInputStream != null)
	 		{
	 			callBack.initializeFileCount();
 				callBack.incrementFileCount(playerInfo.getZipFileSize());
 				callBack.setDetailMessage("Unpacking "+playerInfo.getModuleName());
 				File installationDir = new File(locations.getPlayerInstallationLocation() + File.separator + "ria");
 				String[] dirList = installationDir.list();
 				int entriesInDir = 0;
 				if (dirList != null)
	 				entriesInDir = dirList.length;
	 			// Only a path that is not a directory and has no entries counts as a fresh
	 			// install.
	 			if ((!installationDir.isDirectory()) && (entriesInDir == 0))
	 			{
	 				//nothing is installed so copy all of the contents
	 				fileHelper.unzip(codeInputStream,locations, new Vector());
	 			}
	 			else
	 			{
	 				// The temp directory sits under the business player location; mkdir creates
	 				// only the last level, so its parent must already exist.
	 				String tempLocation = locations.getBusinessPlayerLocation() + File.separator + locations.getPlayerTempLocation();
	 				File tempLocDir = new File(tempLocation);
	 				if (!tempLocDir.exists())
	 				{
	 					tempLocDir.mkdir();
	 				}
	 				// Names the directory the old version is renamed to, e.g. ria/<player and
	 				// version>, built from the module name.
	 				String playerAndVersion = InstallerUtilities.getPlayerAndVersionFromZIPName(playerInfo.getModuleName());
	 				String physicalDirName = currentRIALocation + File.separator + playerAndVersion;
	 				currentRIALocation = currentRIALocation + File.separator + InstallerUtilities.getDefaultRIAVersionFromAvailableVersionsFile();
	 				// Saves the PagePlayer and RiaPlayer properties of the version being replaced
	 				// before its directory is renamed.
	 				copyPropertiesFilesToTempLocation(currentRIALocation, tempLocation);
	 				InstallerUtilities.renameDirectory(currentRIALocation, physicalDirName);
	 				// The code zip is unpacked only after the rename, so it does not write into
	 				// the renamed directory through the old path.
	 				fileHelper.unzipFile(codeInputStream, locations);
	 				if ((tempLocDir.exists()) && (tempLocDir.isDirectory()))
	 				{
		 				// listFiles is only called after exists and isDirectory succeed just
		 				// above.
		 				File[] fileList = tempLocDir.listFiles();
		 				for (int j = 0; j < fileList.length; j++)
		 				{
		 					File file = fileList[j];
		 					String name = file.getName();
		 					// Restores files whose names start with "RIAPlayer" and end with
		 					// "properties", compared case-sensitively, into the renamed directory.
		 					if ((name.startsWith("RIAPlayer")) && (name.endsWith("properties")))
		 					{
		 						InstallerUtilities.copyFile(file.getAbsolutePath(), physicalDirName + File.separator + name, true);
		 					}
		 				}
	 				}
	 			}
	 		}
	 	}
	 	catch (FileNotFoundException fnfe)
	 	{
	 		Logger.logError("RIA code module: " + fnfe);
	 	}
	 	// Locales are tokenized again from the string for this loop.
	 	StringTokenizer allLocalesTokenizer = new StringTokenizer(locales,",");
	 	while (allLocalesTokenizer.hasMoreTokens())
	 	{
	 		callBack.initializeFileCount();
	 		boolean newInstallation = false;
	 		String aLocale = allLocalesTokenizer.nextToken();
		 	// For an upgrade this is the default-version directory under ria, which was just
		 	// renamed; for a fresh install it is <player location>/ria.
		 	File installationDir = new File(currentRIALocation);
		 	int filesInDirectory = 0;
		 	String[] dirListLoc = installationDir.list();
		 	if (dirListLoc != null)
		 		filesInDirectory = dirListLoc.length;
		 	if ((installationDir.isDirectory()) || (filesInDirectory > 0))
		 	{
		 		//assume we are installing on a computer with the module is present
		 		newInstallation = false;
		 	}
		 	else
		 	{
		 		//assume we are installing the module for the first time
		 		newInstallation = true;
		 	}
    		try
    		{
    			// A missing locale zip is logged and the loop goes on to the next locale.
    			localeInputStream = libraryDAO.getInputStreamForPlayerFile(playerInfo, aLocale);
    			if (localeInputStream !=null)
    			{
    				callBack.incrementFileCount(playerInfo.getZipFileSize(aLocale));
    				callBack.setDetailMessage("Unpacking "+playerInfo.getModuleName() +" for "+aLocale);
    				if (newInstallation)
    				{
    					fileHelper.unzip(localeInputStream,locations, new Vector());
    				}
    				else
    				{
    					fileHelper.unzipFile(localeInputStream,locations);
    				}
    			}
    		}
    		catch (FileNotFoundException fnfe)
    		{
    			Logger.logError("RIA locale module: " + fnfe);
    		}
	 	}
 	}

 	/**
 	 * Installs SCM code and locale zips per locale. For an existing locale directory, the
 	 * CREATE_REGISTRY_ENTRIES value is read from its SCMResources.properties before unpacking and
 	 * written back afterwards, so the unpacked file keeps the installed setting.
 	 */
 	public void installSCMModulesTogether(ActionHelper helper, String locales)
 	{
	    LibraryDAO libraryDAO = helper.getLibraryDAO();
	    PlayerInformation playerInfo = helper.getPlayerInfo();
	    LocationsOnServer locations = helper.getLocations();
	    InputStream codeInputStream = null;
	    InputStream localeInputStream = null;
	    try 
	    {
	        String creValue = "";
	        // Opening the code zip before the loop means a missing code module throws at once and
	        // the outer catch ends the method with one logged message.
	        codeInputStream = libraryDAO.getInputStreamForPlayerFile(playerInfo);
			StringTokenizer localeTokenizer = new StringTokenizer(locales,",");
	 		String aLocale = null;
			Logger.logln("Locales for "+playerInfo.getModuleName()+" are "+locales);
			while (localeTokenizer.hasMoreTokens())
	        {
		        callBack.initializeFileCount();
		        aLocale = localeTokenizer.nextToken();
		        boolean newInstallation = false;
		        // The code zip is reopened for each locale because it is unpacked once per locale
		        // directory.
		        codeInputStream = libraryDAO.getInputStreamForPlayerFile(playerInfo);
		        try
		        {
		            localeInputStream = libraryDAO.getInputStreamForPlayerFile(playerInfo,aLocale);
		        }
		        catch (FileNotFoundException fnfe)
		        {
		            // A missing locale zip only logs; the null stream makes the check below skip
		            // this locale.
		            Logger.log("SCM Locale "+aLocale+" is not available.");
		            localeInputStream = null;
		        }
		        if ((codeInputStream != null) && (localeInputStream !=null))
		        {
		            callBack.incrementFileCount(playerInfo.getZipFileSize());
		            callBack.incrementFileCount(playerInfo.getZipFileSize(aLocale));
		            // SCM locale directories sit under the install destination and client
		            // location, e.g. <destination>/<client>/en.
		            File installationDir = new File(locations.getInstallDestination() + File.separator + locations.getClientLocation() + File.separator + aLocale);
		            int filesInDirectory = 0;
		            String[] dirListLoc = installationDir.list();
		            if (dirListLoc != null)
		                filesInDirectory = dirListLoc.length;
		            if ((installationDir.isDirectory()) || (filesInDirectory > 0))
		            {
		                //assume we are installing on a computer with the module is present
		                newInstallation = false;
		            }
		            else
		            {
		                //assume we are installing the module for the first time
		                newInstallation = true;
		            }
		            if (!newInstallation)
		            {
		                // Must run before unpacking, while the installed SCMResources.properties
		                // still holds the value to keep.
		                creValue = getCRE(aLocale, locations);
		            }
		            callBack.setDetailMessage("Unpacking "+playerInfo.getModuleName() +" for "+aLocale);
		            fileHelper.unzipFile(codeInputStream,locations.getPlayerInstallationLocation(),File.separator+aLocale);
		            callBack.setDetailMessage("Unpacking "+playerInfo.getModuleName() +" for "+aLocale);
		            if (newInstallation)
		            {
		                fileHelper.unzip(localeInputStream,locations, new Vector());
		            }
		            else
		            {
		                fileHelper.unzipFile(localeInputStream,locations);
		            }
		            // getCRE returns null when the key is missing and "" when the file cannot be
		            // read; both skip the rewrite.
		            if ((creValue != null) && (!creValue.equals("")))
		                writeCREProperty(aLocale, locations, creValue);
		        }
	        }
	    }
	    catch (FileNotFoundException fnfe)
	    {
	        Logger.logError(fnfe.getMessage());
	    }
 	}
 	
 	/**
 	 * Rewrites the locale's SCMResources.properties with the given CREATE_REGISTRY_ENTRIES value.
 	 * Example: content "A=1\nCREATE_REGISTRY_ENTRIES=false\n" with creValue "true" becomes
 	 * "A=1\nCREATE_REGISTRY_ENTRIES=true". The whole file is trimmed and written back even when
 	 * the key is absent. Errors are printed, not thrown.
 	 */
 	private void writeCREProperty(String aLocale, LocationsOnServer locations, String creValue)
 	{
		 FileInputStream fileInputStream = null;
		 FileOutputStream fileOutputStream = null;
		
		 try 
		 {
			 String filename = locations.getInstallDestination()+ File.separator + locations.getClientLocation()+ File.separator + aLocale + File.separator + "SCMResources.properties";
			 fileInputStream = new FileInputStream(filename);
			 File inputFile = new File(filename);
			 // The buffer size comes from the file length cast to int, and the bytes are decoded
			 // with the platform default charset.
			 byte[] oldContents = new byte[(int)inputFile.length()];
			 fileInputStream.read(oldContents);
			 String oldContentsString = new String(oldContents);
			 String newContentsString = oldContentsString.trim();
			 if (newContentsString.indexOf("CREATE_REGISTRY_ENTRIES") > -1)
			 {
				 // \w+ matches letters, digits and underscores, so a key written with an empty
				 // value is left unchanged.
				 newContentsString = newContentsString.replaceAll("CREATE_REGISTRY_ENTRIES=\\w+", "CREATE_REGISTRY_ENTRIES=" + creValue);
			 }
			 // Opening the output truncates the file, so the old content must already be in memory
			 // at this point.
			 fileOutputStream = new FileOutputStream(filename);
			 fileOutputStream.write(newContentsString.getBytes());
			 
		 } catch (FileNotFoundException e) 
		 {
			e.printStackTrace();
		 } catch (IOException e) 
		 {
			e.printStackTrace();
		 }  
		 finally 
		 {
		  	 // Failures while closing are ignored.
		  	 try 
		  	 {
		  	 	if (fileInputStream!=null)
				   	fileInputStream.close();
			    
		  	 	if (fileOutputStream!=null)
		  	 		fileOutputStream.close();
			 } 
		  	 catch (IOException e) 
		  	 {
		  	 }
		}
    }
    
	/**
	 * Loads the locale's SCMResources.properties and returns its CREATE_REGISTRY_ENTRIES value.
	 * The result is null when the key is absent and stays "" when the file is missing or
	 * unreadable; the exception is printed.
	 */
	private String getCRE(String aLocale, LocationsOnServer locations) 
	{
	    Properties p = new Properties();
	    String locale = aLocale;
	    String filePath = locations.getInstallDestination() + File.separator + locations.getClientLocation() + File.separator + locale;
	    String crePropertName = "CREATE_REGISTRY_ENTRIES";
	    String creText = "";
	    try (FileInputStream in = new FileInputStream(filePath + File.separator + "SCMResources.properties"))
	    {
	        p.load(in);
	        creText = p.getProperty(crePropertName);
	    }
	    catch (FileNotFoundException e) 
	    {
	        e.printStackTrace();
	    }
	    catch (IOException e) {
	        e.printStackTrace();
	    }
	    return creText;
	}
    
	/**
	 * Installs the classic player from a single combined zip; the offline and online flags come
	 * from which classic players were selected, then the index.html related files are copied for
	 * locale "en".
	 */
	public void installE3ClassicModule(ActionHelper helper)
	{
		PlayerInformation playerInfo = helper.getPlayerInfo();
		LocationsOnServer locations = helper.getLocations();
		boolean offline = false;
		boolean online = false;
		//ClassicPlayerOnline and ClassicPlayerOffline can both be installed at the same time, so these boolean values will be set
		//independent of one another depending on what did or didn't get installed.
		Set installedModules = ModuleInformation.getInstance().
	        getModulesToInstall();
	    // The set holds lowercase module names, so both flags can be true and both players come
	    // from one unpack.
	    if(installedModules.contains("classicplayeroffline")){offline = true;}
	    if(installedModules.contains("classicplayer")){online = true;}
	   	//for Classic Player installs, both Offline and Online players are taken from the same zip file
		installCombinedModules(helper,false, offline, online);
		// A failure copying the index files is logged and printed but does not undo the module
		// install.
		try
		{
		    PlayerHelper ph = new PlayerHelper(callBack);
		    ph.copyIndexHtmFiles(locations,"en");
		}
		catch (Exception e) {
		    Logger.logln("Problem copying index.html related files for the " + playerInfo.getPlayerName() + " Player");
		    e.printStackTrace();
		}
	}
	
	/**
	 * Looks up panel locales under the player key plus "Panel". Example: "BSPlayerOffline" maps to
	 * "BusinessPlayer", giving the key "BusinessPlayerPanel". A missing entry passes null, which
	 * installModuleLocales treats as no locales.
	 */
	public void installOfflineModules(ActionHelper helper,boolean supportOnly)
	{
	 PlayerInformation playerInfo = helper.getPlayerInfo();
	 String playerKey = playerInfo.getPlayerName();
	 if (playerKey.equals("BSPlayerOffline"))
	 {
	  playerKey = "BusinessPlayer";
	 }
	 playerKey+="Panel";
		
	 String locales = (String)ModuleInformation.getInstance().
		getModuleLocalesToInstall().
		get(playerKey);

	 installOfflineModulesGo(helper, locales, supportOnly);
	}

	/**
	 * Unpacks the offline code zip with the "client" preface, then its locales with the same
	 * preface unless supportOnly is set. An unpacking error is logged and the locales still
	 * install, but a missing code module throws before the locale step and skips it.
	 */
	protected void installOfflineModulesGo(ActionHelper helper, String useLocales, boolean supportOnly)
	{
	 LibraryDAO libraryDAO = helper.getLibraryDAO();
	 PlayerInformation playerInfo = helper.getPlayerInfo();
	 LocationsOnServer locations = helper.getLocations();
		
	 InputStream inputStream = null;
	 try
	 {
	  inputStream = libraryDAO.getInputStreamForPlayerFile(playerInfo);	 
      callBack.initializeFileCount();
	  if (inputStream != null)
	  {
		callBack.incrementFileCount(playerInfo.getZipFileSize());
		callBack.setDetailMessage("Unpacking "+playerInfo.getModuleName());
		try
		{
		 fileHelper.unzipFilesWithPreface(inputStream,locations,"client");
		}
		catch (Exception e)
		{
		 Logger.logError("Error unpacking offline player. " + playerInfo.getPlayerName());
		 Logger.logError(e);
		}	    
      }
	  if (!supportOnly)
	  {
	   // The non-empty preface makes installModuleLocales use unzipFilesWithPreface for every
	   // locale zip.
	   installModuleLocales(helper,useLocales,"client");
	  }
	 }
	 catch (FileNotFoundException fnfe)
	 {
	  Logger.logError("Can't find offline module in library "+playerInfo.getPlayerName());	 
	 }
	 finally
	 {
	  // Closes the code stream here; close errors are ignored.
	  try
	  {
	   if (inputStream!=null)
	   inputStream.close();
	  }
	  catch (IOException ioe){}
	 }
	  
	}
	/**
	 * In standard mode only, reads the version file out of the module zip, loads it as properties
	 * and writes one line "PlayerVersion=<value>" to version.txt in the player client directory.
	 * Example: a version file containing PlayerVersion=2.1 gives a version.txt holding exactly
	 * "PlayerVersion=2.1".
	 */
	public void createVersionFileForNLSPlayer(ActionHelper helper)
	{
		if (!InstallerUtilities.isAlternatePlayerInstall())
		{
		     //Create the version file for the offline NLS Player
			PlayerInformation playerInfo = helper.getPlayerInfo();
			String versionFileName = playerInfo.getVersionFilename();
			// The cast requires a FileBasedPlayerInformation; the zip path is its file location
			// joined with the module name.
			String inputFile =((FileBasedPlayerInformation)playerInfo).getFileLocation() + File.separator + playerInfo.getModuleName();
			InputStream sourceVersionFileStream = ZipUtils.getInputSteamForFileFromZip(inputFile,versionFileName);
			LocationsOnServer locations = helper.getLocations();
			Logger.logln("Create version offline for " + playerInfo.getPlayerName());
			String clientDirectory = locations.getInstallDestination() + File.separator + locations.getPlayerClientLocation();
			File clientDir = new File(clientDirectory);
			// mkdirs creates any missing parents of the client directory.
			if (!clientDir.exists())
			{
			  clientDir.mkdirs();
			}
			Properties versionProperties = new Properties();
			Logger.logln("clientDirectory + File.separator + versionFileName:"+clientDirectory + File.separator + "version.txt");
			try
			{
				// A load failure is logged and printed, and the method goes on with whatever
				// properties were loaded.
				versionProperties.load(sourceVersionFileStream);
			}
			catch(Exception e)
			{
				Logger.logln("Error occured when loading: " +  e);
				e.printStackTrace();
			}
	
			String playerKey = "PlayerVersion";
			String fileContents = playerKey + "=" + versionProperties.getProperty(playerKey).toString();
			FileUtilities.writeFile(clientDirectory + File.separator + "version.txt", fileContents);
	    }            
	}
	
	/**
	 * In standard mode only, copies the version file from inside the module zip, under its own
	 * name, into the player client directory; any exception, including a failed cast, is logged.
	 */
	public void createVersionFileForKNetPlayer(ActionHelper helper)
	{
		if (!InstallerUtilities.isAlternatePlayerInstall())
		{
		     //Create the version file for the offline KNet Player
			PlayerInformation playerInfo = helper.getPlayerInfo();
			String versionFileName = playerInfo.getVersionFilename();
			String inputFile;
			try
			{
				inputFile = ((FileBasedPlayerInformation)playerInfo).getFileLocation() + File.separator + playerInfo.getModuleName();
				InputStream sourceVersionFileStream = ZipUtils.getInputSteamForFileFromZip(inputFile,versionFileName);
				LocationsOnServer locations = helper.getLocations();
				String clientDirectory = locations.getInstallDestination() + File.separator + locations.getPlayerClientLocation();
				File clientDir = new File(clientDirectory);
				if (!clientDir.exists())
				{
				  clientDir.mkdirs();
				}
				InstallerUtilities.copyFile(sourceVersionFileStream, clientDirectory + File.separator + versionFileName, true);
			}
			catch (Exception e)
			{
				Logger.logError(e);
			}
	    }            
	}
	
	//the following function is for installing the player module for the client only, rather than the traditional approach of installing just everything
	public void installModuleForClientSupport(ActionHelper helper, String chosenClient)
	{
		    // Extracts the SCM support files of each SimPlayer locale zip into <target
		    // dir>/<client location>/<chosen client in lowercase>, dropping the support-directory
		    // prefix from each entry path. Entries outside the support directory are ignored, and
		    // those resolving outside the client directory are logged and skipped.
		    LibraryDAO libraryDAO = helper.getLibraryDAO();
		    PlayerInformation playerInfo = helper.getPlayerInfo();
		    LocationsOnServer locations = helper.getLocations();
		    InputStream libraryInputStream = null;
		    FileOutputStream targetOutputStream = null;
		    ZipInputStream libraryZipInputStream = null;
		    //store all of the contents in the buffer
		    byte buffer[] = new byte[4096];
		    //initialize the ProgressBar on the gui
		    callBack.initializeFileCount(1,2);
		    // The support directory is reduced to a zip-relative path, so it can be compared with
		    // entry names.
		    String tempScmSupportDir = InstallerUtilities.getPathWithoutWebLowercase(locations.getPlayerScmSupportDir());
		    //the following check is necessary to ensure that there isn't any additional path being added to the destination directory
		    int userHomeIndex = tempScmSupportDir.toLowerCase().lastIndexOf("content");
		    if (userHomeIndex != -1)
		    	tempScmSupportDir = tempScmSupportDir.substring(userHomeIndex + "content".length() + 1);
		    //chomp off leading and trailing slashes and normalize the path
		    tempScmSupportDir = InstallerUtilities.normalizePath(InstallerUtilities.stripLeadingAndTrailingSlash(tempScmSupportDir));
		    // With no SimPlayer locales the try does nothing and no files are copied.
		    String userLocales = (String)ModuleInformation.getInstance().getModuleLocalesToInstall().get("SimPlayer");
	    	try
	    	{
	    		//copy the client support files of each locale module into the chosen client directory
	    		if (userLocales !=null)
	    		{
	    			StringTokenizer localeTokenizer = new StringTokenizer(userLocales,",");
	    	 		while (localeTokenizer.hasMoreTokens())
	    	 		{
	    	 			String anLocale = localeTokenizer.nextToken();
						libraryInputStream = libraryDAO.getInputStreamForPlayerFile(playerInfo, anLocale);
		    			// The target directory is the same for every locale, so later locales can
		    			// overwrite files from earlier ones.
		    			String tempInstallDir = InstallerUtilities.getTargetDir() + File.separator + locations.getClientLocation()+ File.separator + chosenClient.toLowerCase();
		    			File tempClientDir = new File(tempInstallDir);
		    			if (!tempClientDir.exists())
		    				tempClientDir.mkdirs();
	    	            // Each locale zip is read entry by entry from its own stream.
	    	            libraryZipInputStream = new ZipInputStream(libraryInputStream);
	    	            //loop thru all of the contents in the zip file
	    	            ZipEntry targetZipEntry = null;
	    	            while ((targetZipEntry = libraryZipInputStream.getNextEntry()) != null)
	    	            {
	    	            	//get the current zip entry name
	    	                String targetZipEntryName = targetZipEntry.getName();
	    	                // Entry names are normalized and stripped of outer slashes in the same
	    	                // way as the support path, so the two can be compared.
	    	                targetZipEntryName = InstallerUtilities.stripLeadingAndTrailingSlash(InstallerUtilities.normalizePath(targetZipEntryName));
	    	                //ensure case-insensitivity
	    	                if ((!targetZipEntryName.equalsIgnoreCase(tempScmSupportDir.toLowerCase())) && (targetZipEntryName.toLowerCase().contains(tempScmSupportDir)))
	    	                {
	    	                	// Drops as many leading characters as the support path has.
	    	                	// Example: for support path "scm/support" (11 characters) and
	    	                	// entry "scm/support/a.htm", the rest "/a.htm" is appended to
	    	                	// tempInstallDir.
	    	                	String relativeEntryPath = targetZipEntryName.substring(tempScmSupportDir.length());
	    	                	if (relativeEntryPath.charAt(0) != File.separatorChar)
	    	                		relativeEntryPath = relativeEntryPath + File.separator;
	    	                	File entryFile = new File(tempInstallDir + relativeEntryPath);
	    	                	// Compares canonical paths, so a name with ".." that resolves
	    	                	// outside the client directory is logged and skipped.
	    	                	if (!isWithinDirectory(tempClientDir, entryFile))
	    	                	{
	    	                		Logger.logError("Skipping zip entry outside of " + tempInstallDir + ": " + targetZipEntry.getName());
	    	                		continue;
	    	                	}
	    	                    //check whether this is a directory in the current zip
	    	                    if(targetZipEntry.isDirectory())
	    	                    {
	    	                        File zipDir = entryFile;
	    	                        if (!zipDir.exists())
	    	                            zipDir.mkdirs();
	    	                    }
	    	                    else
	    	                    {
	    	                        // Copies the entry in 4096-byte chunks until the zip stream
	    	                        // reports the end of the entry, then closes the file and
	    	                        // advances the progress bar once.
	    	                        targetOutputStream = new FileOutputStream(entryFile);
	    	                        int files = 0;
	    	                        while((files = libraryZipInputStream.read(buffer)) != -1)
	    	                            targetOutputStream.write(buffer,0,files);
	    	                        targetOutputStream.close();
	    	                        callBack.updateProgressBar();
	    	                    }
	    	                }
	    	            }
	    	            // Closing the zip stream here ends this locale's pass before the next
	    	            // locale's stream is opened.
	    	            libraryZipInputStream.close();
	    	 		}
				}
	    	}
	    	catch (FileNotFoundException fnfe)
	    	{
	    		fnfe.printStackTrace();
	    	}
	    	catch (IOException ioe)
	    	{
	    		ioe.printStackTrace();
	    	}
	    	finally
	    	{
	    		// Close failures during cleanup are ignored.
	    		try
	    		{
	    			if(targetOutputStream != null)
	    				targetOutputStream.close();
	    			if (libraryInputStream !=null)
	    				libraryInputStream.close();
	            	if (libraryZipInputStream!=null)
	            		libraryZipInputStream.close();
	    		}
	    		catch (IOException e){}
	    	}
	  }
	
	/**
	 * Canonical paths resolve ".." and links before the comparison. The separator added to the
	 * prefix keeps a sibling such as "/a/client2" from matching the base "/a/client", while the
	 * base itself is accepted.
	 */
	private static boolean isWithinDirectory(File baseDir, File target) throws IOException
	{
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
	
	/**
	 * True only for the player named "SCP" (any case) whose major version, the text before the
	 * first dot, is 6 or more. Example: "6.1" gives 6 and true, "5.9" gives false. The version
	 * must contain a dot and start with an integer.
	 */
	public boolean isPlayerSCPSixOrAbove(PlayerInformation playerInfo)
	{
		boolean versionSix = false;
		if (playerInfo.getPlayerName().equalsIgnoreCase("SCP"))
		{
			String version = playerInfo.getPlayerVersion();
			int dotIndex = version.indexOf(".");
			int majorVer = new Integer(version.substring(0,dotIndex)).intValue();
			if (majorVer >= 6)
				versionSix = true;
		}
		return versionSix;
	}
	
	//this function runs post-installation level functions for a 6.0 and above player version
	private void runPostPlayerInstallFunctions(LocationsOnServer locations, String moduleName, boolean restoreProperties)
	{
		/*
		 * From SCP 6.0 on, the player files may be deployed in a versioned directory below scp.
		 * The version is taken from the module name (the part starting at "_v" up to ".zip");
		 * if a directory scp_<version> exists, it becomes the default SCP location, otherwise the scp directory itself is used.
		 */
		//initialize the search version string to blank 
		String versionStr = "";
		//skip the version lookup when the SCP installation was aborted
		if (!InstallerUtilities.isScpInstallAborted())
		{
			// The module name yields the version directory name. Example: "SCP_v6_1.zip"
			// lowercases to "scp_v6_1.zip"; "_v" is at index 3 and ".zip" at 8, so the text from
			// index 4 to 8 is "v6_1", giving "scp_v6_1".
			Logger.logln("Getting SCP data...", true);
			versionStr = extractVersionFromZIPName(moduleName);
			if ((versionStr != null) && (!versionStr.equalsIgnoreCase("")))
			{
				versionStr = "scp_" + versionStr;
			}
		}
		File installedSCPDir = new File(locations.getBusinessPlayerLocation() + File.separator + "scp");
		// Names are compared case-insensitively; when the install was aborted versionStr is "" and
		// no name matches, so the plain scp directory is used.
		String[] scpVersionList = installedSCPDir.list();
		boolean versionPresent = false;
		for (int m = 0; m < scpVersionList.length; m++)
		{
			if (scpVersionList[m].equalsIgnoreCase(versionStr))
				versionPresent = true;
		}
		
		if (versionPresent)
			defaultSCPLocation = locations.getBusinessPlayerLocation() + File.separator + "scp" + File.separator + versionStr;
		else
			defaultSCPLocation = locations.getBusinessPlayerLocation() + File.separator + "scp";
		
		// Copies the PagePlayer properties saved in the temp root by prepareforUpgrade into the
		// location just chosen.
		if (restoreProperties)
		{
			//copy the PagePlayer properties saved in the temp directory back into the SCP location
			String tempPropertyLocation = "";
			tempPropertyLocation = locations.getBusinessPlayerLocation() + File.separator + locations.getPlayerTempLocation();
			File tempLocDir = new File(tempPropertyLocation);
			if ((tempLocDir.exists()) && (tempLocDir.isDirectory()))
			{
				File[] fileList = tempLocDir.listFiles();
				for (int j = 0; j < fileList.length; j++)
				{
					File file = fileList[j];
					String name = file.getName();
					if ((name.startsWith("PagePlayer")) && (name.endsWith("properties")))
					{
						InstallerUtilities.copyFile(file.getAbsolutePath(), defaultSCPLocation + File.separator + name, true);
					}
				}
			}
		}
	}
	
	/**
	 * Returns null for a null name. Otherwise it lowercases the name and, when "_v" occurs after
	 * index 0 and ".zip" is present, returns the text from just after the underscore up to ".zip";
	 * if either marker is missing it returns the whole lowercased name.
	 */
	private String extractVersionFromZIPName(String zipName)
	{
		String returnString = null;
		if (zipName != null)
		{
			returnString = zipName.toLowerCase();
			int start = returnString.indexOf("_v");
			int end = returnString.indexOf(".zip");
			if ((start > 0) && (end > 0))
			{
				returnString = returnString.substring(start + 1, end);
			}
		}
		return returnString;
	}
	
	/**
	 * Restores the PagePlayer properties saved under temp/<locale> into
	 * defaultSCPLocation/<locale>, the counterpart of prepareFori18nUpgrade.
	 */
	private void runPosti18nUpgradeFunctions(LocationsOnServer locations, String locale)
	{
		//each directory under scp is an i18n locale
		String tempPropertyLocation = "";
		tempPropertyLocation = locations.getBusinessPlayerLocation() + File.separator + locations.getPlayerTempLocation() + File.separator + locale;
		File tempLocDir = new File(tempPropertyLocation);
		if ((tempLocDir.exists()) && (tempLocDir.isDirectory()))
		{
			File[] fileList = tempLocDir.listFiles();
			for (int j = 0; j < fileList.length; j++)
			{
				File file = fileList[j];
				String name = file.getName();
				if ((name.startsWith("PagePlayer")) && (name.endsWith("properties")))
				{
					InstallerUtilities.copyFile(file.getAbsolutePath(), defaultSCPLocation + File.separator + locale + File.separator + name, true);
				}
			}
		}
	}
	
	/**
	 * Saves one locale's PagePlayer and RiaPlayer properties into temp/<locale>. The flag comes
	 * from prepareforUpgrade's versioned-layout test: when it is true the locale directory is kept
	 * because the whole version directory is renamed afterwards, otherwise the locale directory is
	 * deleted here.
	 */
	private void prepareFori18nUpgrade(String locale, LocationsOnServer locations, boolean newInstallation)
	{
		//for i18n locales, just store properties files in the temp directory for later reference
		if ((defaultSCPLocation != null) && (defaultSCPLocation != ""))
		{
			String tempPropertyLocation = "";
			tempPropertyLocation = locations.getBusinessPlayerLocation() + File.separator + locations.getPlayerTempLocation() + File.separator + locale;
			File tempLocDir = new File(tempPropertyLocation);
			// mkdir creates only the locale level, so the temp root must already exist;
			// prepareforUpgrade creates it before calling this.
			if (!tempLocDir.exists())
				tempLocDir.mkdir();
			copyPropertiesFilesToTempLocation(defaultSCPLocation + File.separator + locale, tempPropertyLocation);
		}
		if (!newInstallation)
			InstallerUtilities.deleteDirectory(defaultSCPLocation + File.separator + locale);
	}
	
	/**
	 * Upgrades the SCP 6+ layout before the new code module is unpacked. Two layouts are told
	 * apart by scp/PlayerValues.properties. If that file is present, the files sit directly in
	 * scp; their properties are saved and scp is deleted. If it is absent, the files sit in
	 * scp/<default version>; that directory is saved and then renamed to scp/<player and version
	 * of the module>. The tokenizer is consumed, so callers must build a new one
	 * before using the locales again.
	 */
	private void prepareforUpgrade(LocationsOnServer locations, StringTokenizer locales, PlayerInformation playerInfo)
	{
		/*
		 * 1. Before doing anything, set the defaultSCPLocation variable to be the location of the files to be around -- and set the temp location to be same as well (to be copied later)
		 * 2. go thru each of the locales and store the properties files of that locale in the temp folder
		 * 3. After all this is done, rename or delete the directory
		 */
		
		String defaultSCPversion = InstallerUtilities.getPlayerAndVersionFromZIPName(playerInfo.getModuleName());
		defaultSCPLocation = locations.getPlayerLocation() + File.separator + "scp";
		// Computed from the plain scp path before defaultSCPLocation may switch to the
		// default-version directory below.
		String newSCPDirectory = defaultSCPLocation + File.separator + defaultSCPversion;
		String tempPropertyLocation = "";
		boolean scpVersionPresent = false;
		File versionCheckFile = new File(defaultSCPLocation + File.separator + "PlayerValues.properties");
		if (!versionCheckFile.exists())
		{
			//if the file is not present within the root directory, then switch to the default version directory
			scpVersionPresent = true;
			defaultSCPLocation = defaultSCPLocation + File.separator + InstallerUtilities.getDefaultSCPVersionFromAvailableVersionsFile();
		}
		String aLocale = null;
		if ((defaultSCPLocation != null) && (defaultSCPLocation != ""))
		{
			tempPropertyLocation = locations.getBusinessPlayerLocation() + File.separator + locations.getPlayerTempLocation();
			File tempLocDir = new File(tempPropertyLocation);
			if (!tempLocDir.exists())
				tempLocDir.mkdir();
			// Root-level properties go to the temp root, where runPostPlayerInstallFunctions looks
			// for them after the new code is unpacked.
			copyPropertiesFilesToTempLocation(defaultSCPLocation, tempPropertyLocation);
		}
	  	while (locales.hasMoreTokens())
	  	{
	  		aLocale = locales.nextToken();
	  		prepareFori18nUpgrade(aLocale, locations, scpVersionPresent);	  		
	  	}
	  	// defaultSCPLocation still names the old directory after this;
	  	// runPostPlayerInstallFunctions assigns it again once the new code is unpacked.
	  	if (scpVersionPresent)
	  	{
	  		//move the entire contents of the directory to the new location
			InstallerUtilities.renameDirectory(defaultSCPLocation, newSCPDirectory);
		}
	  	else
	  	{
	  		InstallerUtilities.deleteDirectory(defaultSCPLocation);
	  	}
	}
	
	/**
	 * Copies files whose names start with "PagePlayer" or "RiaPlayer" and end with "properties"
	 * from one directory into another. A missing source directory copies nothing; subdirectories
	 * are not searched.
	 */
	private void copyPropertiesFilesToTempLocation(String propertyLocation, String tempPropertyLocation)
	{
		File propertyFileLocDir = new File(propertyLocation);
		if (propertyFileLocDir.exists())
		{
			File[] fileList = propertyFileLocDir.listFiles();
			for (int j = 0; j < fileList.length; j++)
			{
				File file = fileList[j];
				String name = file.getName();
				if (((name.startsWith("PagePlayer")) && (name.endsWith("properties"))) || ((name.startsWith("RiaPlayer")) && (name.endsWith("properties"))))
				{
					InstallerUtilities.copyFile(file.getAbsolutePath(), tempPropertyLocation + File.separator + file.getName(), true);
				}
			}
		}
	}
	
	//the following function installs the locale modules of a NETg player
	public void installNETgModuleLocales(ActionHelper helper,String locales)
	{
		 // Unpacks each locale zip of a NETg player into the alternate player location in
		 // alternate mode, or into the server locations otherwise. A locale missing from the
		 // library is skipped without logging.
		 LibraryDAO libraryDAO = helper.getLibraryDAO();
		 PlayerInformation playerInfo = helper.getPlayerInfo();
		 StringTokenizer localeTokenizer = new StringTokenizer(locales,",");
		 LocationsOnServer locations = helper.getLocations();
		 
		 Logger.logln("Locales when generating templates for "+playerInfo.getModuleName()+" are "+locales);
		 while (localeTokenizer.hasMoreTokens())
		 {
		  callBack.initializeFileCount();
		  String aLocale = localeTokenizer.nextToken();
		  try
		  {
			   InputStream localeInputStream = libraryDAO.getInputStreamForPlayerFile(playerInfo,aLocale);
			   if (localeInputStream!=null)
			   {
				    callBack.incrementFileCount(playerInfo.getZipFileSize());
				    callBack.incrementFileCount(playerInfo.getZipFileSize(aLocale));
				    callBack.setDetailMessage("Unpacking "+playerInfo.getModuleName() +" for "+aLocale);
				    if (InstallerUtilities.isAlternatePlayerInstall())
				    {
				    	fileHelper.unzipFile(localeInputStream,InstallerUtilities.getAlternatePlayerLocation());
				    }
				    else
				    {
				    	fileHelper.unzipFile(localeInputStream,locations);
				    }
			   }
		  }
		  catch (FileNotFoundException fnfe)
		  {
		   //locales without a module in the library are skipped
		  }
		 }
	}
	
	/**
	 * Follows installModulesTogetherStandard but unpacks everything into the alternate player
	 * location and runs no properties save, restore or post-install steps. Existing-install checks
	 * still choose between unzipFile and a full unzip.
	 */
	public void installModulesTogetherAlternate(ActionHelper helper, String locales)
	{
  	  LibraryDAO libraryDAO = helper.getLibraryDAO();
  	  PlayerInformation playerInfo = helper.getPlayerInfo();
  	  LocationsOnServer locations = helper.getLocations();
  	  InputStream codeInputStream = null;
  	  InputStream localeInputStream = null;
  	  StringTokenizer localeTokenizer = new StringTokenizer(locales,",");
  	  int filesInDir = 0;
  	  Logger.logln("Locales for "+playerInfo.getModuleName()+" are "+locales);
  	  
  	//the version of scp 6.0 doesn't support the traditional single player, single locale installation as shown in the following code
  	if (isPlayerSCPSixOrAbove(playerInfo))
  	{
  		try
  		{
  			codeInputStream = libraryDAO.getInputStreamForPlayerFile(playerInfo);
  			if (codeInputStream != null)
  			{
  				callBack.initializeFileCount();
  				callBack.incrementFileCount(playerInfo.getZipFileSize());
  				callBack.setDetailMessage("Unpacking "+playerInfo.getModuleName());
  				// Whether an install exists is tested under the player installation location from
  				// InstallerUtilities, while unpacking targets the alternate player location.
  				File installationDirectory = new File(InstallerUtilities.getPlayerInstallationLocation(playerInfo, locations) + File.separator + "scp");
  				String[] dirList = installationDirectory.list();
  				if (dirList != null)
  					filesInDir = dirList.length;
  				if ((installationDirectory.isDirectory()) || (filesInDir > 0))
  				{
  					//we are installing the module over an existing installation
  					fileHelper.unzipFile(codeInputStream,InstallerUtilities.getAlternatePlayerLocation());
  				}
  				else
  				{
  					fileHelper.unzip(codeInputStream, InstallerUtilities.getAlternatePlayerLocation(), new Vector());
  				}
  			}
  		}
  		catch (FileNotFoundException fnfe)
  		{
  			Logger.logError("SCP 6.0 or above code module: " + fnfe);
  		}
  		// A fresh tokenizer is built from the string before the locale loop.
  		localeTokenizer = new StringTokenizer(locales,",");
  		String aLocale = null;
  		while (localeTokenizer.hasMoreTokens())
  		{
  			callBack.initializeFileCount();
  			aLocale = localeTokenizer.nextToken();
  			boolean newInstallation = false;
  			String playerName = playerInfo.getModuleName();
  			// Cuts the module name at ".zip" and lowercases it. Example: "SCP_v6_1.zip" gives
  			// "scp_v6_1", so the directory tested is <installation>/scp/scp_v6_1/<locale>. The
  			// name must contain ".zip" in that exact case.
  			String playerVersion = playerName.toLowerCase().substring(0,playerName.indexOf(".zip"));
  			File installationDir = new File(InstallerUtilities.getPlayerInstallationLocation(playerInfo, locations) + File.separator + "scp" + File.separator + playerVersion + File.separator + aLocale);
  			int filesInDirectory = 0;
  			String[] dirListLoc = installationDir.list();
  			if (dirListLoc != null)
  				filesInDirectory = dirListLoc.length;
  			if ((installationDir.isDirectory()) || (filesInDirectory > 0))
  			{
  				//assume we are installing on a computer with the module is present
  				newInstallation = false;
  			}
  			else
  			{
  				//assume we are installing the module for the first time
  				newInstallation = true;
  			}
  			try
  			{
  				localeInputStream = libraryDAO.getInputStreamForPlayerFile(playerInfo,aLocale);
  				if (localeInputStream !=null)
  				{
  					callBack.incrementFileCount(playerInfo.getZipFileSize(aLocale));
  					callBack.setDetailMessage("Unpacking "+playerInfo.getModuleName() +" for "+aLocale);
  					if (newInstallation)
  					{
  						fileHelper.unzip(localeInputStream,InstallerUtilities.getAlternatePlayerLocation(), new Vector());
  					}
  					else
  					{
  						fileHelper.unzipFile(localeInputStream,InstallerUtilities.getAlternatePlayerLocation());
  					}
  				}
  			}
  			catch (FileNotFoundException fnfe)
  			{
  				Logger.logError("SCP 6.0 or above locale module: " + fnfe);
  			}
  		}
  	}
  	else
  	{
  		// Module names containing "RIA" use the alternate RIA routine; other players unpack the
  		// code zip once per locale.
  		if (playerInfo.getModuleName().indexOf("RIA")>-1)
  		{
  			installAlternateRIAPlayer(helper, locales, libraryDAO,playerInfo, locations, localeTokenizer);
  		}
  		else
  		{
  			while (localeTokenizer.hasMoreTokens())
  			{
  				callBack.initializeFileCount();
  				String aLocale = localeTokenizer.nextToken();
  				boolean newInstallation = false;
  				try
  				{
  					codeInputStream = libraryDAO.getInputStreamForPlayerFile(playerInfo);
  					localeInputStream = libraryDAO.getInputStreamForPlayerFile(playerInfo,aLocale);
  					if ((codeInputStream != null) && (localeInputStream !=null))
  					{
  						callBack.incrementFileCount(playerInfo.getZipFileSize());
  						callBack.incrementFileCount(playerInfo.getZipFileSize(aLocale));
  						// Each locale's directory under the alternate player location decides how
  						// its zip is unpacked.
  						File installationDir = new File(InstallerUtilities.getAlternatePlayerLocation() + File.separator + aLocale);
  						String[] dirList = installationDir.list();
  						filesInDir = 0;
  						if (dirList != null)
  							filesInDir = dirList.length;
  						if ((installationDir.isDirectory()) || (filesInDir > 0))
  						{
  							//assume we are installing on a computer with the module is present
  							newInstallation = false;
  						}
  						else
  						{
  							//assume we are installing the module for the first time
  							newInstallation = true;
  						}
  						callBack.setDetailMessage("Unpacking "+playerInfo.getModuleName() +" for "+aLocale);
  						// The code zip goes to the alternate player location with the locale
  						// subpath, e.g. File.separator + "en".
  						fileHelper.unzipFile(codeInputStream,InstallerUtilities.getAlternatePlayerLocation(),File.separator+aLocale);
  						callBack.setDetailMessage("Unpacking "+playerInfo.getModuleName() +" for "+aLocale);
  						if (newInstallation)
  						{
  							fileHelper.unzip(localeInputStream,InstallerUtilities.getAlternatePlayerLocation(), new Vector());
  						}
  						else
  						{
  							fileHelper.unzipFile(localeInputStream,InstallerUtilities.getAlternatePlayerLocation());
  						}
  					}
  				}
  				catch (FileNotFoundException fnfe)
  				{
  					//locales without a module in the library are skipped
  				}	
  			}
  		}
	}
}

	/**
	 * In alternate mode, unpacks the RIA code zip and then each locale zip into the alternate RIA
	 * location. The code zip gets a one-entry list naming RiaPlayer.properties, where the locale
	 * zips get an empty list.
	 */
	private void installAlternateRIAPlayer(ActionHelper helper, String locales, LibraryDAO libraryDAO, PlayerInformation playerInfo, LocationsOnServer locations, StringTokenizer localeTokenizer)
		{
	  	 InputStream codeInputStream = null;
	  	 InputStream localeInputStream = null;
	  	 try
	  	 {
	  		codeInputStream = libraryDAO.getInputStreamForPlayerFile(playerInfo);

	  		if (codeInputStream != null)
	  		{
	  			callBack.initializeFileCount();
	  			callBack.incrementFileCount(playerInfo.getZipFileSize());
	  			callBack.setDetailMessage("Unpacking "+playerInfo.getModuleName());
		 		Vector fileNames = new Vector();
		 		fileNames.add("RiaPlayer.properties");
		 		fileHelper.unzip(codeInputStream,InstallerUtilities.getAlternateRIAPlayerLocation(),fileNames);
		 		
	  		}
	  	 }
	  	 catch (FileNotFoundException fnfe)
	  	 {
	  		Logger.logError("RIA code module: " + fnfe);
	  	 }
	 	
	  	// Locales are tokenized again from the string for this loop.
	  	StringTokenizer allLocalesTokenizer = new StringTokenizer(locales,",");
	  	while (allLocalesTokenizer.hasMoreTokens())
	  	{
	  			callBack.initializeFileCount();
	  			boolean newInstallation = false;
	  			String aLocale = allLocalesTokenizer.nextToken();
		    	try
		    	{
		    			// A missing locale zip is logged and the loop moves on to the next locale.
		    			localeInputStream = libraryDAO.getInputStreamForPlayerFile(playerInfo, aLocale);
		    			if (localeInputStream !=null)
		    			{
		    				callBack.incrementFileCount(playerInfo.getZipFileSize(aLocale));
		    				callBack.setDetailMessage("Unpacking "+playerInfo.getModuleName() +" for "+aLocale);
		    				if (newInstallation)
		    				{
		    					fileHelper.unzip(localeInputStream,locations, new Vector());
		    				}
		    				else
		    				{
		    					fileHelper.unzip(localeInputStream,InstallerUtilities.getAlternateRIAPlayerLocation(),new Vector());
		    				}
		    			}
		    	}
		    	catch (FileNotFoundException fnfe)
		    	{
		    		Logger.logError("RIA locale module: " + fnfe); 
		    	}
	  	}
		
		}
	
}
