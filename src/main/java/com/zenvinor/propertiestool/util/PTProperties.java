/*
 * Holds the properties tool's settings and maps each installed player and client directory to a
 * language display name, all on a single lazily created shared instance returned by getProps.
 * Building that instance loads PropertiesToolResources.properties into the object itself and
 * code2lang.properties into a separate table that turns directory codes into display names. It
 * then works out the player root folders, either from the install target or, when running locally,
 * from a version map or available_versions.xml. Finally it scans those folders and the client
 * folders to fill the language vectors and the per-player display-name-to-File tables. The
 * location getters read only those tables, so runningLocally must be set before the first init or
 * getProps call.
 */
package com.zenvinor.propertiestool.util;

import com.zenvinor.installer.actions.KNetPlayerAction;
import com.zenvinor.installer.actions.NLSPlayerAction;
import com.zenvinor.installer.helpers.ApplicationContextFactory;
import com.zenvinor.installer.interfaces.ApplicationContextInterface;
import com.zenvinor.installer.util.AvailableVersionsFile;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.propertiestool.PropertiesLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * PTProperties are used to read in the tool properties from the
 * properties file and to map the installed player and client
 * directories to their display languages.
 */
public class PTProperties extends Properties
{
    /**
     * Created once per instance when the instance is built; init and freeResources replace or drop
     * it along with the shared instance.
     */
    private ApplicationContextInterface  applicationContext = ApplicationContextFactory.createApplicationContext();

	/**
	 * Shared instance. It stays null until init or getProps runs, and freeResources sets it back
	 * to null so the next getProps rebuilds it.
	 */
	protected static PTProperties props = null;
	/**
	 * Chooses the path logic in the constructor. When false, paths come from InstallerUtilities;
	 * when true, they come from user.dir and the caller's version map. It must be set before init
	 * runs.
	 */
	public static boolean runningLocally = false;

	/** The workingDirectory is the directory the tool runs from; it defaults to user.dir. */
	public static String workingDirectory = System.getProperty("user.dir");

	/** The installRootDir is the directory where the entire installed product lives */
	public static String installRootDir = workingDirectory
	                                      + File.separator
	                                      + ".."
	                                      + File.separator
	                                      + "..";

	/**
	 * The display name used as the key for the default language location.
	 */
	public static String defaultSettings = "Default Settings";

	/** properties file file name */
	static String VERSION_PROPERTIES_FILENAME = "scp_version.properties";
	/**
	 * File name constants kept with the class; the constructor reads only
	 * PropertiesToolResources.properties and code2lang.properties.
	 */
	static String RIA_VERSION_PROPERTIES_FILENAME = "ria_version.properties";

	/**
	 * Union of every display name found by any setup method, with no repeats, because each add
	 * first checks contains. Default Settings is added before any other name.
	 */
	public Vector			 languages;
	/**
	 * Filled by the content, SCP and RIA scans without a duplicate check. Default Settings can
	 * therefore appear up to three times, and a language found by more than one scan is listed
	 * once for each scan.
	 */
	public Vector            contentLanguages;
    public Vector            nlsContentLanguages;
    public Vector            knetContentLanguages;
    public Vector            riaContentLanguages;
    public Vector            clientLanguages;

	// Hashtable aliases to locales
	public Hashtable contentLocalePrefixAndName;
    /**
     * Each of these tables maps a display name to a File directory. When two subdirectories
     * resolve to the same display name, the later one in listing order replaces the earlier entry,
     * while the matching vector keeps both.
     */
    public Hashtable scpContentLocalePrefixAndName;
	public Hashtable clientLocalePrefixAndName;
    public Hashtable scpClientLocalePrefixAndName;
    public Hashtable nlsClientLocalePrefixAndName;
    public Hashtable nlsContentLocalePrefixAndName;
    public Hashtable knetContentLocalePrefixAndName;
    public Hashtable riaContentLocalePrefixAndName;
	
	public String   webPath = "";
	public String   legacyPlayerPath = "";
    
    /**
     * Player root paths set by setupPlayerPaths or setupLocalPlayerPaths before the locale scans
     * read them. A path left as "" means no location was set for that player.
     */
    private String  contentLocation = "";
    private String  knetContentLocation = "";
    private String  nlsContentLocation = "";
    private String  scpLocation = "";
    private String  riaLocation = "";
    private String  simLocation = "";
    
    /**
     * True when running locally with a version map, or when the installer reports an alternate
     * player install.
     */
    private boolean showAlternateProperties = false;

	/**
	 * Loads the tool resources and the language names, then maps each
	 * language to its player and client directories.
	 *
     * @param theProperties player versions keyed by player name when running locally, or null
	 */
	private PTProperties(HashMap<String,String> theProperties)
	{
		
		// In an installed run, both static directories are redirected under the install target.
		// The first is the web/propertiestool folder, and installRootDir becomes the target
		// itself, replacing the user.dir/../.. default.
		if (!runningLocally)
		{
			workingDirectory = InstallerUtilities.getTargetDir() + File.separator + "web" + File.separator + "propertiestool";
			installRootDir = InstallerUtilities.getTargetDir();
		}
		else
		{
			// In a local run, the installer is pointed at the current working directory, so
			// InstallerUtilities calls resolve relative to it.
			InstallerUtilities.setInstallerDir(workingDirectory);
		}

		//load base properties
		try
		{
			// Loads the tool resources into this object, since it is itself a Properties. Every
			// later getProperty, isEnabled and getIntProp call reads these entries.
			FileInputStream resourceStream = new FileInputStream(workingDirectory + File.separator + "PropertiesToolResources.properties");
			try
			{
				load(resourceStream);
			}
			finally
			{
				// The finally block closes the stream whether or not load throws. An IOException
				// from opening, loading or closing still reaches the catch below.
				resourceStream.close();
			}
		}
		catch (IOException e)
		{
			// Without the resource file the tool cannot continue, so the JVM is stopped with
			// status 1 instead of building a half-filled instance.
			Logger.logError("Problem loading PropertiesToolResources.properties file");
			System.exit(1);
		}
		
		// create languages properties
		Properties languageProperties = new Properties();

		// create vector to hold languages
		languages = new Vector();
        // The vectors and tables are created before any setup method runs, because the setup
        // methods add to them and never create them.
        contentLanguages = new Vector();
        nlsContentLanguages = new Vector();
        knetContentLanguages = new Vector();
        clientLanguages = new Vector();

		// set up hashtables
		contentLocalePrefixAndName = new Hashtable();
        scpContentLocalePrefixAndName = new Hashtable();
		clientLocalePrefixAndName = new Hashtable();
        scpClientLocalePrefixAndName = new Hashtable();
        nlsClientLocalePrefixAndName = new Hashtable();
        nlsContentLocalePrefixAndName = new Hashtable();
        knetContentLocalePrefixAndName = new Hashtable();
        riaContentLocalePrefixAndName = new Hashtable();
        
		// Load the Language properties
		try
		{
			// code2lang.properties maps directory codes such as "en" to display names. It stays
			// local and is passed to every setup method.
			FileInputStream languageStream = new FileInputStream(workingDirectory + File.separator + "code2lang.properties");
			try
			{
				languageProperties.load(languageStream);
			}
			finally
			{
				languageStream.close();
			}
			// The raw table is replaced by whatever renderCode2LangProperties returns, and all
			// directory-name lookups below use that result.
			languageProperties = InstallerUtilities.renderCode2LangProperties(languageProperties);
		}
		catch (IOException e)
		{
			Logger.logError("Problem loading Language.properties file");
			System.exit(1);
		}
		
		// A non-null map only counts in a local run. In an installed run, the alternate-player
		// state comes from the installer instead.
		if (runningLocally && theProperties != null)
		{
		    showAlternateProperties = true; // use this if running locally
		}
		else if (!runningLocally && InstallerUtilities.isAlternatePlayerInstall())
		{
		    showAlternateProperties = true; // installed alternate player
		}
		           
        // The player root paths must be set first, because every setup*LocalePaths call below
        // builds its File objects from them.
        if (runningLocally)
        {
            setupLocalPlayerPaths(theProperties);
        }
        else
        {
            setupPlayerPaths();
        }

        // These calls run in a fixed order, and that order decides where each language lands in
        // languages. Content, KNet and NLS insert Default Settings first, and later scans only add
        // names not already present.
        setupContentPlayerLocalePaths(languageProperties);
        setupKnetPlayerLocalePaths(languageProperties);
        setupNLSPlayerLocalePaths(languageProperties);
        setupSCPPlayerLocalePaths(languageProperties);
        setupRIAPlayerLocalePaths(languageProperties);
        setupClientLocalePaths(languageProperties);
        setupSCPClientLocalePaths(languageProperties);
	}
	
	/**
	 * Builds a new shared instance with no version map. In a local run this makes
	 * setupLocalPlayerPaths fall back to available_versions.xml.
	 */
	public static void init()
	{
		props = new PTProperties(null);
	}
	
	public static void init(HashMap<String,String> theProperties)
	{
		// Clears the old instance before building the new one. The rebuild reruns every file load
		// and directory scan and again overwrites the static workingDirectory in an installed run.
		props = null; // clear out the properties so they can be reinitialized
		props = new PTProperties(theProperties);
	}
	
	/**
	 * Get the location of the Content Player files for the given language,
	 * falling back to the default location when it is unknown or missing.
	 *
     * @param location the user language specified.
	 *
	 * @return File the location of the Content Player language files.
	 */
	public File getContentLanguageLocation(String location)
	{
		// This is the only getter that also checks the disk. A mapped directory that no longer
		// exists falls back to the Default Settings entry, which is playerRoot/en and is itself
		// not checked, so the result may still not exist.
		File currentLocation = (File) contentLocalePrefixAndName.get(location);
		if (currentLocation == null || !currentLocation.exists())
		{
			currentLocation = (File) contentLocalePrefixAndName.get(defaultSettings);
		}
		return currentLocation;
	}
	
	/**
	 * If the language is not in the table, this returns the Default Settings entry, which is the
	 * KNet player root. The result is null only when the table has no entries at all.
	 */
	public File getKNetContentLanguageLocation(String location)
	{
		File currentLocation = (File) knetContentLocalePrefixAndName.get(location);
		if (currentLocation == null)
		{
			currentLocation = (File) knetContentLocalePrefixAndName.get(defaultSettings);
		}
		return currentLocation;
	}
	
	public File getNLSContentLanguageLocation(String location)
	{
		// Uses the same fallback as the KNet getter, returning the NLS player root when the name
		// has no entry.
		File currentLocation = (File) nlsContentLocalePrefixAndName.get(location);
		if (currentLocation == null)
		{
			currentLocation = (File) nlsContentLocalePrefixAndName.get(defaultSettings);
		}
		return currentLocation;
	}
	/**
	 * Unlike the content, KNet and NLS getters, this has no fallback: an unknown name returns
	 * null. The table is also empty when the SCP folder did not exist at scan time.
	 */
	public File getScpContentLanguageLocation(String location)
	{
		File currentLocation = (File) scpContentLocalePrefixAndName.get(location);

		return currentLocation;
	}
    /**
     * Returns null for an unknown name. Default Settings and US English both map to the RIA root
     * whenever that root existed during the scan.
     */
    public File getRiaContentLanguageLocation(String location)
    {
        File currentLocation = (File) riaContentLocalePrefixAndName.get(location);

        return currentLocation;
    }

	/**
	 * Looks up the language currently selected in the PropertiesLoader singleton, falling back to
	 * Default Settings as the overload above does.
	 */
	public File getNLSContentLanguageLocation()
	{
	    // return default language if not found
		File currentLocation = (File) nlsContentLocalePrefixAndName.get(PropertiesLoader.getInstance().getCurrentLanguage());
		if (currentLocation == null )
		{
		    currentLocation = (File) nlsContentLocalePrefixAndName.get(defaultSettings);
		}
		return currentLocation;
	}
	
	/**
	 * Looks up the current PropertiesLoader language in the KNet table, falling back to the player
	 * root when that language has no entry.
	 */
	public File getKNetContentLanguageLocation()
	{
        // return default language if not found
        File currentLocation = (File) knetContentLocalePrefixAndName.get(PropertiesLoader.getInstance().getCurrentLanguage());
        if (currentLocation == null )
        {
            currentLocation = (File) knetContentLocalePrefixAndName.get(defaultSettings);
        }
		return currentLocation;
	}
    
    /**
     * Looks up the current PropertiesLoader language with no fallback, so it returns null when
     * that language has no SCP folder.
     */
    public File getScpContentLanguageLocation()
    {
        File currentLocation = (File) scpContentLocalePrefixAndName.get(PropertiesLoader.getInstance().getCurrentLanguage());
        
        return currentLocation;
    }
	
	/**
	 * Return the directory of the Client OCM Configuration file for the language
	 * locale.
	 *
	 * @param language -
	 * @return File the directory of the OCM Client configuration file.
	 */
	public File getClientLanguageLocation(String language)
	{
		// Returns null for any language without an OCM.ini in its client subfolder. Default
		// Settings is the exception and maps to client/en without that check.
		File clientLanguageLocation = (File) clientLocalePrefixAndName.get(language);
		return clientLanguageLocation;
	}
	
    /**
     * Return the directory of the SCP Client configuration files for the language
     * locale.
     *
     * @param language -
     * @return File the directory of the SCP Client configuration files.
     */
    public File getScpClientLanguageLocation(String language)
    {
        // Default Settings and US English map to the SCP client root, as does any language whose
        // folder is named "en". Other languages map to their own subfolder, and unknown names
        // return null.
        File scpClientLanguageLocation = (File) scpClientLocalePrefixAndName.get(language);
        return scpClientLanguageLocation;
    }
    
	/**
	 * Builds the instance lazily with init(). A caller who needs a version map must call init(map)
	 * before the first getProps.
	 */
	public static PTProperties getProps()
	{
		if (props == null)
		{
			init();
		}

		return props;
	}
	
	public boolean isEnabled(String which)
	{
		// Only the exact lower-case string "true" enables a feature. A missing key, "TRUE", "yes"
		// or any other value all return false.
		String prop = getProperty(which);
		if (prop == null)
		{
			return false;
		}
		else if (prop.equals("true"))
		{
			return true;
		}
		else if (prop.equals("false"))
		{
			return false;
		}
		return false;
	}
	
	public int getIntProp(String which, int defaultval)
	{
		// The default is turned into text so that one parse covers both cases. For example, a
		// missing key with default 5 gives "5", which parses to 5. A stored value that is not an
		// integer makes parseInt throw NumberFormatException.
		return Integer.parseInt(getProperty(which, "" + defaultval));
	}

	public static void freeResources()
	{
		// Drops only the shared reference. The next getProps rebuilds everything from disk through
		// init().
		props = null;
	}

	public ApplicationContextInterface getApplicationContext()
	{
		return applicationContext;
	}
    
    private void setupLocalPlayerPaths (HashMap<String,String> theProperties)
    {
        // With a version map, each player path is built under installRootDir/web from its version.
        // For example, scp="7.1" and ria="2.0" give web/7.1 for content, web/7.1/scp/7.1 for SCP
        // and web/7.1/ria/2.0 for RIA. A missing or empty version leaves that path as "".
        if (theProperties != null)
        {
            String scpVersion = (String)theProperties.get("scp");
            String knetVersion = (String)theProperties.get("knet");
            String nlsVersion = (String)theProperties.get("nls");
            String simVersion = (String)theProperties.get("sim");
            String riaVersion = (String)theProperties.get("ria");
            
            if (scpVersion != null && scpVersion.length() > 0)
            {
                contentLocation = installRootDir + File.separator + "web" + File.separator + scpVersion;
            }
            if (knetVersion != null && knetVersion.length() > 0)
            {
        	knetContentLocation = installRootDir + File.separator + "web" + File.separator + "NG" + File.separator + knetVersion + File.separator + "KNet_Player";
            }
            if (nlsVersion != null && nlsVersion.length() > 0)
            {
        	nlsContentLocation = installRootDir + File.separator + "web" + File.separator + "NG" + File.separator + nlsVersion + File.separator + "NLS_Player";
            }
            if (scpVersion != null && scpVersion.length() > 0)
            {
                scpLocation = installRootDir + File.separator + "web" + File.separator + scpVersion + File.separator + "scp" + File.separator + scpVersion;
            }
            if (riaVersion != null && riaVersion.length() > 0)
            {
                // The RIA path also includes the scp version, so with no scp entry the folder
                // becomes web/null/ria/<ria>.
                riaLocation = installRootDir + File.separator + "web" + File.separator +  scpVersion + File.separator + "ria" + File.separator + riaVersion;
            }
        }
        else
        {
            // Without a map, the SCP and RIA version folders are taken from the defaults in
            // available_versions.xml, and the content paths use the fixed Web/Content tree.
            AvailableVersionsFile av = new AvailableVersionsFile(installRootDir 
                                                                + File.separator 
                                                                + "web" 
                                                                + File.separator 
                                                                + "available_versions.xml");
            contentLocation = installRootDir + File.separator + "Web" + File.separator + "Content";
            knetContentLocation = installRootDir + File.separator + "Web" + File.separator + "NG" + File.separator + "Content" + File.separator + "KNet_Player";
            nlsContentLocation = installRootDir + File.separator + "Web" + File.separator + "NG" + File.separator + "Content" + File.separator + "NLS_Player";
            scpLocation = installRootDir + File.separator + "Web" + File.separator + "Content" + File.separator + "scp" + File.separator + av.getDefaultSCPVersion();
            riaLocation = installRootDir + File.separator + "Web" + File.separator + "Content" + File.separator + "ria" + File.separator  + av.getDefaultRIAVersion();
        }
    }
    
    private void setupPlayerPaths ()
    {
        // For an alternate install, the SCP and RIA roots come from the installer, and content
        // shares the SCP root. The KNet and NLS roots come from static fields on the player action
        // classes, each followed by its player subfolder.
        if (InstallerUtilities.isAlternatePlayerInstall())
        {
            scpLocation = InstallerUtilities.getAlternatePlayerLocation();
            riaLocation = InstallerUtilities.getAlternateRIAPlayerLocation();
            contentLocation = scpLocation;
            knetContentLocation = KNetPlayerAction.alternatePlayerLocation + File.separator + "KNet_Player";
            nlsContentLocation = NLSPlayerAction.alternatePlayerLocation + File.separator + "NLS_Player";
        }
        else
        {
            // get version information
            AvailableVersionsFile av = new AvailableVersionsFile(installRootDir 
                    + File.separator 
                    + "web" 
                    + File.separator 
                    + "available_versions.xml");
            // In a standard install, SCP and RIA sit inside the content folder under their default
            // version names read from available_versions.xml.
            contentLocation = installRootDir + File.separator + "Web" + File.separator + "Content";
            knetContentLocation = installRootDir + File.separator + "Web" + File.separator + "NG" + File.separator + "Content" + File.separator + "KNet_Player";
            nlsContentLocation = installRootDir + File.separator + "Web" + File.separator + "NG" + File.separator + "Content" + File.separator + "NLS_Player";
            scpLocation = contentLocation + File.separator + "scp" + File.separator + av.getDefaultSCPVersion();
            riaLocation = contentLocation + File.separator + "ria" + File.separator  + av.getDefaultRIAVersion();
        }
        
    }
	
	/**
	 * Set up the Content Player locale paths.
     * @param languageProperties language code to display name mapping
	 */

	private void setupContentPlayerLocalePaths(Properties languageProperties)
	{
		File currentLocation = null;
		File playerdir = null;

		// look in player dir
		playerdir = new File(contentLocation);

		// The default entry is added before any directory check, so Default Settings always maps
		// to contentLocation/en even when the folder is missing. In that case list() returns null
		// and no other entries are added.
		if (playerdir != null)
		{
			currentLocation = new File(playerdir, "en"); //$NON-NLS-1$
			String key = defaultSettings; //$NON-NLS-1$

			contentLanguages.addElement(key);
			if (!languages.contains(key))
			{
				languages.addElement(key);
			}
			contentLocalePrefixAndName.put(key, currentLocation);

			String[] subDirs = playerdir.list();
			
			if (subDirs != null)
			{

				for (int count = 0; count < subDirs.length; count++)
				{
				    // Only subdirectories whose name has a non-empty display name in code2lang are
				    // kept. Here the name goes into contentLanguages and the table but not into
				    // languages, which is not how the other scans behave.
				    currentLocation = new File(playerdir, subDirs[count]);
				    if (currentLocation.isDirectory())
				    {
				        // get the display name for the language
				        String val = languageProperties.getProperty(subDirs[count]);
				        
				        if (val == null || val.equals("")) // not a valid dir entry, skip to next one
				        {
				            continue;
				        }
				        
				        contentLanguages.addElement(val);
				        contentLocalePrefixAndName.put(val, currentLocation);
				    }
				}
			}
		}
	}
    
    private void setupKnetPlayerLocalePaths(Properties languageProperties)
    {
        File currentLocation = null;
        File playerdir = null;

        // The File built here from contentLocation is replaced at once by the KNet root. Only
        // knetContentLocation affects the scan.
        playerdir = new File(contentLocation);
        if (knetContentLocation != null) {

	    playerdir = new File(knetContentLocation);
	    
	    if (playerdir != null)
	    {
		// new File(playerdir, "") gives the player root itself, so Default Settings points at the
		// KNet root folder, not at an en subfolder.
		currentLocation = new File(playerdir, ""); //$NON-NLS-1$
		String key = defaultSettings; //$NON-NLS-1$

		knetContentLanguages.addElement(key);
		if (!languages.contains(key))
		{
			languages.addElement(key);
		}
		knetContentLocalePrefixAndName.put(key, currentLocation);

		String[] subDirs = playerdir.list();
			
			if (subDirs != null)
			{
			    for (int count = 0; count < subDirs.length; count++)
			    {
				currentLocation = new File(playerdir, subDirs[count]);
				if (currentLocation.isDirectory())
				{
				    // get the display name for the language
				    String val = languageProperties.getProperty(subDirs[count]);
				        
				        // Subfolders without a code2lang display name are skipped and never appear
				        // in any language list.
				        if (val == null || val.equals("")) // not a valid dir entry, skip to next one
				        {
				            continue;
				        }
				        
				        // English files live in the player root
				        if ( (val.equalsIgnoreCase("US English") || val.equalsIgnoreCase("UK English")) && subDirs[count].equalsIgnoreCase("en") )
				        {
				            // For example, folder "en" whose display name is US English is mapped
				            // to the player root instead of root/en, because KNet keeps its
				            // English files there. Other codes keep their own subfolder.
				            currentLocation = new File(playerdir,"");
				        }
					
					knetContentLanguages.addElement(val);	
					if (!languages.contains(val))
					{
						languages.addElement(val);
					}
					knetContentLocalePrefixAndName.put(val, currentLocation);
				}
			}
			}
        }
        }
    }
    
    private void setupNLSPlayerLocalePaths(Properties languageProperties)
    {
        File currentLocation = null;
        File playerdir = null;

        // As in the KNet scan, only nlsContentLocation is used, and the NLS root becomes the
        // Default Settings location.
        playerdir = new File(contentLocation);
        if (nlsContentLocation != null) {

	    playerdir = new File(nlsContentLocation);
	    
    	    if (playerdir != null)
    	    {
    		currentLocation = new File(playerdir, ""); //$NON-NLS-1$
    		String key = defaultSettings; //$NON-NLS-1$
    
    		nlsContentLanguages.addElement(key);
    		if (!languages.contains(key))
    		{
    			languages.addElement(key);
    		}
    		nlsContentLocalePrefixAndName.put(key, currentLocation);
    
    		String[] subDirs = playerdir.list();
    			
    			if (subDirs != null)
    			{
    
    				for (int count = 0; count < subDirs.length; count++)
    				{
    					currentLocation = new File(playerdir, subDirs[count]);
    					if (currentLocation.isDirectory())
    					{
    					    // get the display name for the language
    					    String val = languageProperties.getProperty(subDirs[count]);
    					        
    					        if (val == null || val.equals("")) // not a valid dir entry, skip to next one
    					        {
    					            continue;
    					        }
    					        
    					        // English files live in the player root
    					        if ( (val.equalsIgnoreCase("US English") || val.equalsIgnoreCase("UK English")) && subDirs[count].equalsIgnoreCase("en") )
    					        {
    					            // Only the "en" folder whose display name is US English or UK
    					            // English is redirected to the NLS root. A different code with
    					            // the same display name keeps its subfolder.
    					            currentLocation = new File(playerdir,"");
    					        }
    						
    						nlsContentLanguages.addElement(val);	
    						if (!languages.contains(val))
    						{
    							languages.addElement(val);
    						}
    						nlsContentLocalePrefixAndName.put(val, currentLocation);
    					}
    				}
    			}
    	    }
        }
    }
    
    private void setupSCPPlayerLocalePaths(Properties languageProperties)
    {
        File currentLocation = null;
        File playerdir = null;

        // look in player dir
        playerdir = new File(scpLocation);

        // Unlike the content scan, nothing is added when the SCP folder is missing, so Default
        // Settings gets no SCP entry and getScpContentLanguageLocation returns null for it.
        if (playerdir != null && playerdir.exists())
        {
            currentLocation = new File(playerdir, ""); //$NON-NLS-1$
            String key = defaultSettings; //$NON-NLS-1$

            // This appends to the shared contentLanguages vector while writing to the SCP-only
            // table, so contentLanguages collects names from both players.
            contentLanguages.addElement(key);
            if (!languages.contains(key))
            {
                languages.addElement(key);
            }
            scpContentLocalePrefixAndName.put(key, currentLocation);

            String[] subDirs = playerdir.list();
                
                if (subDirs != null)
                {

                    for (int count = 0; count < subDirs.length; count++)
                    {
                        currentLocation = new File(playerdir, subDirs[count]);
                        if (currentLocation.isDirectory())
                        {
                            // get the display name for the language
                            String val = languageProperties.getProperty(subDirs[count]);
                                
                                if (val == null || val.equals("")) // not a valid dir entry, skip to next one
                                {
                                    continue;
                                }
                                
                                // English files live in the player root
                                if ( (val.equalsIgnoreCase("US English") || val.equalsIgnoreCase("UK English")) && subDirs[count].equalsIgnoreCase("en") )
                                {
                                    // Maps the "en" folder with an English display name to the SCP
                                    // root, matching the Default Settings entry above.
                                    currentLocation = new File(playerdir,"");
                                }
                            
                            contentLanguages.addElement(val);   
                            if (!languages.contains(val))
                            {
                                languages.addElement(val);
                            }
                            scpContentLocalePrefixAndName.put(val, currentLocation);
                        }
                    }
                }
        }
    }
    
    private void setupRIAPlayerLocalePaths(Properties languageProperties)
    {
        File currentLocation = null;
        File playerdir = null;

        // look in player dir
        playerdir = new File(riaLocation);

        // Like the SCP scan, this adds nothing unless the RIA root exists. Both Default Settings
        // and US English are mapped to that root before the subfolders are read.
        if (playerdir != null && playerdir.exists())
        {
            currentLocation = new File(playerdir, ""); //$NON-NLS-1$
            String key = defaultSettings; //$NON-NLS-1$

            contentLanguages.addElement(key);
            if (!languages.contains(key))
            {
                languages.addElement(key);
            }
            riaContentLocalePrefixAndName.put(key, currentLocation);
            // US English is seeded here, so it resolves even when no "en" subfolder exists. A
            // later "en" subfolder shown as US English puts it into contentLanguages again but
            // maps it to the same root.
            contentLanguages.addElement("US English");
            if (!languages.contains("US English"))
            {
                languages.addElement("US English");
            }
            riaContentLocalePrefixAndName.put("US English", currentLocation);

            String[] subDirs = playerdir.list();
                
                if (subDirs != null)
                {

                    for (int count = 0; count < subDirs.length; count++)
                    {
                        currentLocation = new File(playerdir, subDirs[count]);
                        if (currentLocation.isDirectory())
                        {
                            // get the display name for the language
                            String val = languageProperties.getProperty(subDirs[count]);
                                
                                // Subfolders without a code2lang display name are skipped.
                                if (val == null || val.equals("")) // not a valid dir entry, skip to next one
                                {
                                    continue;
                                }
                                
                                // English files live in the player root
                                if ( (val.equalsIgnoreCase("US English") || val.equalsIgnoreCase("UK English")) && subDirs[count].equalsIgnoreCase("en") )
                                {
                                    currentLocation = new File(playerdir,"");
                                }
                            
                            contentLanguages.addElement(val);   
                            if (!languages.contains(val))
                            {
                                languages.addElement(val);
                            }
                            riaContentLocalePrefixAndName.put(val, currentLocation);
                        }
                    }
                }
        }
    }
    
	/**
	 * Set up full language version of the OCM configuration file
     * @param languageProperties language code to display name mapping
	 */
	private void setupClientLocalePaths(Properties languageProperties)
	{
		File currentLocation = null;
		File clientdir = null;

		// look in client dir
		clientdir = new File(installRootDir + File.separator + "web" + File.separator + "client");
		// Nothing is registered when web/client is missing. When it exists, Default Settings maps
		// to client/en without checking that folder.
		if (clientdir.exists())
		{
			currentLocation = new File(clientdir, "en");
			String val = defaultSettings;
			clientLanguages.addElement(val);
			if (!languages.contains(val))
			{
				languages.addElement(val);
			}
			clientLocalePrefixAndName.put(val, currentLocation);

			String[] subDirs = clientdir.list();

			if (subDirs != null)
			{
				for (int count = 0; count < subDirs.length; count++)
				{
					currentLocation = new File(clientdir, subDirs[count]);

					if (currentLocation.isDirectory())
					{
					    // get the display name for the language
					    String langValue = "";
					    
						langValue = languageProperties.getProperty(subDirs[count]);
	                        
                        if (langValue == null || langValue.equals("")) // not a valid dir entry, skip to next one
                        {
                            continue;
                        }
	                        
                        // A language subfolder counts only if it holds an OCM.ini. A folder with a
                        // display name but no OCM.ini is left out of clientLanguages, languages
                        // and the table.
                        File ocmFile = new File(clientdir, subDirs[count] + File.separator + "OCM.ini");
                        if (ocmFile.exists())
                        {
                            clientLanguages.addElement(langValue);
                            if (!languages.contains(langValue))
                            {
                                languages.addElement(langValue);
                            }
                            clientLocalePrefixAndName.put(langValue, currentLocation);
                        }
					}
				}
			}
		}

	}
    
    /**
     * Set up full language version of the SCP OCM configuration file
     * @param languageProperties language code to display name mapping
     */
    private void setupSCPClientLocalePaths(Properties languageProperties)
    {
        File currentLocation = null;
        File clientdir = null;

        // look in SCP client dir
        clientdir = new File(installRootDir + File.separator + "web" + File.separator + "client" + File.separator + "scp");
        // Runs after the standard client scan and appends to the same clientLanguages vector.
        // Default Settings can therefore appear there twice, while the SCP entries go into their
        // own table.
        if (clientdir.exists())
        {
            currentLocation = new File(clientdir.getAbsolutePath());
            String val = defaultSettings;
            clientLanguages.addElement(val);
            if (!languages.contains(val))
            {
                languages.addElement(val);
            }
            scpClientLocalePrefixAndName.put(val, currentLocation);
            // US English is seeded to the SCP client root, because English configuration files sit
            // in that root rather than in a subfolder.
            scpClientLocalePrefixAndName.put("US English", currentLocation);

            String[] subDirs = clientdir.list();

            if (subDirs != null)
            {
                for (int count = 0; count < subDirs.length; count++)
                {
                    // English files live in the SCP client root
                    if (subDirs[count].equalsIgnoreCase("en"))
                    {
                        // An "en" entry is replaced by the root itself, so the isDirectory check
                        // below passes as long as the root exists, and the English display name
                        // then maps to the root.
                        currentLocation = new File(clientdir.getAbsolutePath());
                    }
                    else
                    {
                        currentLocation = new File(clientdir, subDirs[count]);
                    }

                    if (currentLocation.isDirectory())
                    {
                        // get the display name for the language
                        String langValue = "";
                        
                        langValue = languageProperties.getProperty(subDirs[count]);
                            
                        // As in the other scans, names without a code2lang display name are
                        // skipped. Unlike the standard client scan, no OCM.ini check is made here.
                        if (langValue == null || langValue.equals("")) // not a valid dir entry, skip to next one
                        {
                            continue;
                        }
                        
                        clientLanguages.addElement(langValue);
                        if (!languages.contains(langValue))
                        {
                            languages.addElement(langValue);
                        }
                        scpClientLocalePrefixAndName.put(langValue, currentLocation);
                    }
                }
            }
        }
    }
}
