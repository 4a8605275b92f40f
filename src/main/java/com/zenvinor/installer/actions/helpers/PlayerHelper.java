/*
 * Copies a player's language-specific template files and default index.html into a server's
 * directory tree, checks the version of a player being installed against a version properties file
 * on the target, cleans an old player directory, and decides whether a player action should run.
 * Paths come from a LocationsOnServer or PlayerInformation, plus the install-wide alternate-player
 * switch in InstallerUtilities, which, when set, redirects template lookups and the Sim version
 * lookup. The checkForNew methods read a properties file, turn it into one dotted string through
 * VersionHelper, and return a SwingHelper code, where MESSAGE_DIALOG_OKOPTION means go ahead; a
 * missing or unreadable file leaves that go-ahead code. The isNewer methods return true only when
 * compareVersions says so. The only instance state is the install action used to post progress
 * text.
 */
package com.zenvinor.installer.actions.helpers;

import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.actions.PlayerInstallAction;
import com.zenvinor.installer.actions.ZenviNorInstallAction;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.dto.PlayerInformation;
import com.zenvinor.installer.dto.interfaces.LocationsOnServer;
import com.zenvinor.installer.module.up.ScpVersionManager;
import com.zenvinor.installer.util.InstallerProperties;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Set;
import java.util.Vector;

public class PlayerHelper {
	public static final String WEB_LOCATION = "Web";
	/**
	 * These four names are the files that copyNETgIndexHtmFiles and copyIndexHtmFiles copy from a
	 * language folder into the server base dir.
	 */
	public static final String TECH_SUPPORT_HTML = "Tech_Support.htm";
	public static final String SUPPORT_BROWSERS_HTML = "spt_browsers.htm";
	public static final String INDEX_TEMPLATE_HTML = "index_template.htm";
	public static final String BANNER_A_JPG = "banner_a.jpg";
	public static final String UNSUPPORTED_PLAYER_INDEX_HTML = "index.html";
	public static final String ALTERNATE_LOCATION_DELIMITER = "_";

	/**
	 * Used only by backupJasmineJsFile, to post a progress message before a long delete.
	 */
	ZenviNorInstallAction callBack;

	public PlayerHelper(ZenviNorInstallAction callBack) {
		this.callBack = callBack;
	}

	/*
	 * create default index.html and the template files for the NLSPlayer or KNetPlayer
	 */
	public void installNETgDefaultLanguageFiles(LocationsOnServer inf, String language, String templateName) {
		// copies the template files into the Server's base dir
		copyNETgIndexHtmFiles(inf, language, templateName);

		// create default index.html
		String NETgContentLoc = inf.getBaseLocation() + File.separator + "NG" + File.separator + "Content" + File.separator + "player";
		// Creates the whole NG/Content/player chain so the copy below has a target folder; this
		// copy has no source existence check, unlike the template files.
		File f = new File(NETgContentLoc);
		if (!f.exists()) {
			f.mkdirs();
		}

		// pick the template location of the requested player
		String templateLocation = "";

		// Any other templateName leaves templateLocation empty, so the source path then has two
		// adjacent separators after the install location.
		if (templateName.equalsIgnoreCase("NLSPlayer")) {
			templateLocation = inf.getNLSTemplateLocation();
		} else if (templateName.equalsIgnoreCase("KNetPlayer")) {
			templateLocation = inf.getKNETTemplateLocation();
		}

		// With language "en" and a template location of "templates", the source is
		// <install>/templates/en/index.html and the target <base>/NG/Content/player/index.html;
		// this copy ignores the alternate-player location that copyNETgTemplateFile honours.
		InstallerUtilities.copyFile(inf.getPlayerInstallationLocation() + File.separator + templateLocation + File.separator + language + File.separator + "index.html", NETgContentLoc
				+ File.separator + "index.html", true);

	}

	/**
	 * Each missing file is only logged, so one absent template does not stop the others from being
	 * copied.
	 */
	public void copyNETgIndexHtmFiles(LocationsOnServer inf, String language, String templateName) {

		// copy the four template files
		copyNETgTemplateFile(inf, language, templateName, BANNER_A_JPG);

		copyNETgTemplateFile(inf, language, templateName, INDEX_TEMPLATE_HTML);

		copyNETgTemplateFile(inf, language, templateName, SUPPORT_BROWSERS_HTML);

		copyNETgTemplateFile(inf, language, templateName, TECH_SUPPORT_HTML);

	}

	/**
	 * Source path is <player install location>/<template location>/<language>/<templateFile>,
	 * where the template location is chosen by the alternate-player switch first and only then by
	 * templateName.
	 */
	public void copyNETgTemplateFile(LocationsOnServer inf, String language, String templateName, String templateFile) {

		String templateLocation = "";

		// setup player template stuff

		if (InstallerUtilities.isAlternatePlayerInstall()) {
			// The alternate location and getTemplatesLocationOnly are concatenated directly, with
			// no separator added between them.
			templateLocation = InstallerUtilities.getAlternatePlayerLocation() + inf.getTemplatesLocationOnly();
		} else if (templateName.equalsIgnoreCase("NLSPlayer")) {
			templateLocation = inf.getNLSTemplateLocation();
		} else if (templateName.equalsIgnoreCase("KNetPlayer")) {
			templateLocation = inf.getKNETTemplateLocation();
		}

		String filePath = inf.getPlayerInstallationLocation() + File.separator + templateLocation + File.separator + language + File.separator + templateFile;

		File file = new File(filePath);
		if (file.exists()) {
			// The destination is the base dir itself, not a language folder, so a later call for
			// another language targets the same destination path.
			InstallerUtilities.copyFile(filePath, inf.getBaseLocation() + File.separator + templateFile, true);
		} else {
			Logger.logln("Problem copying " + file.getPath() + ", file does not exist");
		}

	}

	/*
	 * create default index.html and the template files for the target player
	 */
	public void installDefaultLanguageFiles(LocationsOnServer inf, String language) {
		// copies the template files into the Server's base dir
		copyIndexHtmFiles(inf, language);

		// create default index.html
		String NETgContentLoc = inf.getBaseLocation() + File.separator + "Content" + File.separator + "player";
		// Unlike the NETg variant, the folder is <base>/Content/player with no NG level.
		File f = new File(NETgContentLoc);
		if (!f.exists()) {
			f.mkdirs();
		}

		String templateLocation = inf.getTemplatesLocation();

		// Here getTemplatesLocation is used as a full path rather than appended to the player
		// installation location, and the alternate-player location is not consulted for
		// index.html.
		InstallerUtilities.copyFile(templateLocation + File.separator + language + File.separator + "index.html", NETgContentLoc + File.separator + "index.html", true);

	}

	public void copyIndexHtmFiles(LocationsOnServer inf, String language) {

		// copy the four template files
		copyTemplateFile(inf, language, BANNER_A_JPG);

		copyTemplateFile(inf, language, INDEX_TEMPLATE_HTML);

		copyTemplateFile(inf, language, SUPPORT_BROWSERS_HTML);

		copyTemplateFile(inf, language, TECH_SUPPORT_HTML);
	}

	public void copyTemplateFile(LocationsOnServer inf, String language, String templateFile) {

		String templateLocation = "";

		// setup player template stuff

		if (InstallerUtilities.isAlternatePlayerInstall()) {
			// Same concatenation as in copyNETgTemplateFile, with no separator added; the
			// non-alternate branch uses getTemplatesLocation on its own.
			templateLocation = InstallerUtilities.getAlternatePlayerLocation() + inf.getTemplatesLocationOnly();
		} else {
			templateLocation = inf.getTemplatesLocation();
		}
		String filePath = templateLocation + File.separator + language + File.separator + templateFile;

		File file = new File(filePath);
		if (file.exists()) {
			InstallerUtilities.copyFile(filePath, inf.getBaseLocation() + File.separator + templateFile, true);
		} else {
			Logger.logln("Problem copying " + file.getPath() + ", file does not exist");
		}

	}

	/*
	 * Compares the NETgPlayer version in the given properties file with the version being installed.
	 * Returns OK to install when no properties file exists.
	 */

	public int checkForNewNETgPlayerVersion(PlayerInformation inf, String fileSystemLocation, String dialogMsg, boolean alwaysInstallDialog) throws UserCanceledException {
		// Starts at the go-ahead code, which is also what is returned when the file is absent or a
		// read fails.
		int resVal = SwingHelper.MESSAGE_DIALOG_OKOPTION;
		String oldPlayerVersion = inf.getPlayerVersion();
		InstallerProperties targetPlayerProps = new InstallerProperties();

		try {
			File f = new File(fileSystemLocation);
			// An absent file returns OK before anything is loaded, so a first install proceeds
			// with no prompt.
			if (!f.exists())
				return resVal;
			loadProperties(targetPlayerProps, fileSystemLocation);
			// VersionHelper reads its own mapping file and can throw IOException too; that lands
			// in the catch below with the result still OK.
			String currVersion = VersionHelper.extractVersion(targetPlayerProps, inf.getPlayerName());
			if (currVersion != null && oldPlayerVersion != null) {
				Logger.logln(inf.getPlayerName() + " on target machine has version " + currVersion);
				Logger.logln(inf.getPlayerName() + " on source machine has version " + oldPlayerVersion);
			}
			// The result moves away from OK only when compareVersions(source version, target
			// version) returns true; when it returns false the install goes ahead.
			if (InstallerUtilities.compareVersions(oldPlayerVersion, currVersion)) {
				if (alwaysInstallDialog) {
					resVal = SwingHelper.showMessageDialog(dialogMsg, SwingHelper.MESSAGE_DIALOG_YESNOOPTION);
					// If they do want to upgrade
					if (resVal == SwingHelper.MESSAGE_DIALOG_OKOPTION) {
						Object[] args = { new String(oldPlayerVersion), new String(inf.getPlayerName()), new String(currVersion) };
						Logger.logln(MessageFormat.format(InstallerUtilities.getInstallerProperties().getProperty("older_player_installation"), args));
					}
				} else {
					// Publisher mode is checked only in this no-dialog branch here, whereas the
					// two methods below apply it after any dialog as well; outside publisher mode
					// the YESNO code is returned without asking.
					if (InstallerUtilities.getInstallerPropertie("IS_PUBLISHER_MODE", "false").equalsIgnoreCase("true")) {
						resVal = SwingHelper.MESSAGE_DIALOG_OKOPTION;
					} else {
						resVal = SwingHelper.MESSAGE_DIALOG_YESNOOPTION;
					}
				}
			}
		} catch (IOException e) {
			Logger.logln("Not able to load target properties version number." + fileSystemLocation);
			Logger.logln("This is expected for the first install of this player");
		}
		return resVal;
	}

	/**
	 * Same decision as the NETg check, but reads location.getPlayerVersionFilename() with no
	 * existence test; a missing file raises FileNotFoundException, an IOException, so the result
	 * stays OK.
	 */
	public int checkForNewPlayerVersion(PlayerInformation inf,
			LocationsOnServer location, String dialogMsg, boolean alwaysInstallDialog) throws UserCanceledException {
		int resVal = SwingHelper.MESSAGE_DIALOG_OKOPTION;
		String oldPlayerVersion = inf.getPlayerVersion();
		InstallerProperties currPlayerProps = new InstallerProperties();

		try {
			String newVersionFilename = location.getPlayerVersionFilename();
			loadProperties(currPlayerProps, newVersionFilename);
			String currVersion = VersionHelper.extractVersion(currPlayerProps, inf.getPlayerName());
			if (currVersion != null && oldPlayerVersion != null) {
				Logger.logln(inf.getPlayerName() + " on target machine has version " + currVersion);
				Logger.logln(inf.getPlayerName() + " on source machine has version " + oldPlayerVersion);
			}
			if (InstallerUtilities.compareVersions(oldPlayerVersion, currVersion)) {
				if (alwaysInstallDialog) {
					resVal = SwingHelper.showMessageDialog(dialogMsg, SwingHelper.MESSAGE_DIALOG_YESNOOPTION);
				} else {
					resVal = MESSAGE_DIALOG_YESNOOPTION_VALUE();
				}
			}
			// in publisher mode the install always goes ahead
			if (InstallerUtilities.getInstallerPropertie("IS_PUBLISHER_MODE", "false").equalsIgnoreCase("true")) {
				// This override runs after any dialog, so in publisher mode a No answer is
				// replaced by OK.
				resVal = SwingHelper.MESSAGE_DIALOG_OKOPTION;
			}
		} catch (IOException e) {
			Logger.logln("Not able to load target properties version number." + location.getPlayerVersionFilename());
			Logger.logln("This is expected for the first install of this player.");
		}
		return resVal;
	}

	private static int MESSAGE_DIALOG_YESNOOPTION_VALUE() {
		return SwingHelper.MESSAGE_DIALOG_YESNOOPTION;
	}

	/**
	 * The stream is closed in finally even when load throws; the exception still reaches the
	 * caller's IOException handler.
	 */
	private static void loadProperties(InstallerProperties props, String filename) throws IOException {
		FileInputStream fis = new FileInputStream(filename);
		try {
			props.load(fis);
		} finally {
			fis.close();
		}
	}

	/**
	 * Same flow as checkForNewPlayerVersion, apart from where the version file is read when the
	 * alternate-player switch is set.
	 */
	public int checkForNewSimPlayerVersion(PlayerInformation inf,
			LocationsOnServer location, String dialogMsg, boolean alwaysInstallDialog) throws UserCanceledException {
		int resVal = SwingHelper.MESSAGE_DIALOG_OKOPTION;
		String oldPlayerVersion = inf.getPlayerVersion();
		InstallerProperties newPlayerProps = new InstallerProperties();

		try {
			String newSimVersionFilename = location.getPlayerVersionFilename();
			if (InstallerUtilities.isAlternatePlayerInstall()) {
				// With the alternate-player switch set, the version file always comes from the en
				// folder under the alternate location, whatever language is being installed.
				newSimVersionFilename = InstallerUtilities.getAlternatePlayerLocation() + File.separator + "en" + File.separator + "version.properties";
			}
			loadProperties(newPlayerProps, newSimVersionFilename);
			String newSimVersion = VersionHelper.extractVersion(newPlayerProps, inf.getPlayerName());
			if (newSimVersion != null && oldPlayerVersion != null) {
				Logger.logln(inf.getPlayerName() + " on target machine has version " + newSimVersion);
				Logger.logln(inf.getPlayerName() + " on source machine has version " + oldPlayerVersion);
			}
			if (InstallerUtilities.compareVersions(oldPlayerVersion, newSimVersion)) {
				if (alwaysInstallDialog) {
					resVal = SwingHelper.showMessageDialog(dialogMsg, SwingHelper.MESSAGE_DIALOG_YESNOOPTION);
				} else {
					resVal = SwingHelper.MESSAGE_DIALOG_YESNOOPTION;
				}
			}
			// in publisher mode the install always goes ahead
			if (InstallerUtilities.getInstallerPropertie("IS_PUBLISHER_MODE", "false").equalsIgnoreCase("true")) {
				resVal = SwingHelper.MESSAGE_DIALOG_OKOPTION;
			}

		} catch (IOException e) {
			Logger.logln("Not able to load target properties version number." + location.getPlayerVersionFilename());
			Logger.logln("This is expected for the first install of this player.");
		}
		return resVal;
	}

	/**
	 * Returns true only when properties load from fullPlayerPath and compareVersions(source
	 * version, server version) is true; null properties give false at once.
	 */
	public boolean isNewerPlayerVersionOnSever(PlayerInformation inf, String fullPlayerPath) {
		boolean isResVal = false;
		String currPlayerVersion = inf.getPlayerVersion();
		InstallerProperties serverPlayerProperties = ScpVersionManager.loadPropertiesFromDir(fullPlayerPath);
		if (serverPlayerProperties == null)
			return false;
		try {
			String serverPlayerVersion = VersionHelper.extractVersion(serverPlayerProperties, inf.getPlayerName());
			if (serverPlayerVersion != null && currPlayerVersion != null) {
				Logger.logln(inf.getPlayerName() + " on target machine has version " + serverPlayerVersion);
				Logger.logln(inf.getPlayerName() + " on source machine has version " + currPlayerVersion);
			}
			if (InstallerUtilities.compareVersions(currPlayerVersion, serverPlayerVersion)) {
				isResVal = true;
			}
		} catch (FileNotFoundException e) {
			// A read failure inside VersionHelper is logged as a warning and leaves the result
			// false.
			Logger.logWarning("Problem loading properties: " + e.toString());
		} catch (IOException e) {
			Logger.logWarning("Problem loading properties: " + e.toString());
		}
		return isResVal;
	}

	/**
	 * reads the version of the default ria player listed in the available versions file and checks to see if it is newer than the currently installed version
	 * 
	 * @param inf
	 * @param fullPlayerPath
	 * @param serverLocation
	 * @return true if the ria version on the server is newer
	 */
	public boolean isNewerRiaVersionOnServer(PlayerInformation inf, String fullPlayerPath, LocationsOnServer serverLocation) {
		boolean isResVal = false;
		String currPlayerVersion = inf.getPlayerVersion();
		InstallerProperties riaPlayerProperties = new InstallerProperties();
		FileInputStream fis = null;

		try {

			String versionPropertyFilename = inf.getVersionFilename();
			String pathToLatestRia = fullPlayerPath + File.separator + "ria" + File.separator;
			String latestRiaVersionFolder = InstallerUtilities.getDefaultRIAVersionFromAvailableVersionsFile();
			// For fullPlayerPath "/srv/p", default folder "v2" and file name "version.properties",
			// this builds "/srv/p/ria/v2/version.properties"; pathToLatestRia already ends with a
			// separator.
			String versionPropertyFilepath = pathToLatestRia + latestRiaVersionFolder + File.separator + versionPropertyFilename;

			fis = new FileInputStream(versionPropertyFilepath);
			riaPlayerProperties.load(fis);

			String riaPlayerVersion = VersionHelper.extractVersion(riaPlayerProperties, inf.getPlayerName());
			if (riaPlayerVersion != null && currPlayerVersion != null) {
				Logger.logln(inf.getPlayerName() + " on target machine has version " + riaPlayerVersion);
				Logger.logln(inf.getPlayerName() + " on source machine has version " + currPlayerVersion);
			}
			// if you've got a properties file with a version # in it, we compare them...
			if (riaPlayerProperties != null) {
				if (InstallerUtilities.compareVersions(currPlayerVersion, riaPlayerVersion)) {
					isResVal = true;
				}
			} else {
				// no properties at all, nothing to install
				return false;
			}
		} catch (IOException e) {
			// Any read failure leaves the result false.
			Logger.logln("Not able to load target properties version number." + serverLocation.getPlayerVersionFilename());
			Logger.logln("This is expected for the first install of this player.");
		} finally {
			// close the stream
			try {
				// The stream is closed on every path out of the try block, and a failure while
				// closing is ignored.
				if (fis != null)
					fis.close();
			} catch (IOException e) {
			}
		}
		return isResVal;
	}

	/*
	 * Cleans the player dir, keeping Jasmine.js and the jasmineconfig_*.js files.
	 */

	public void backupJasmineJsFile(LocationsOnServer location) {
		// Nothing is backed up or deleted when the player dir does not exist.
		File f2 = new File(location.getPlayerLocation());
		if (f2.exists()) {
			callBack.setDetailMessage("Removing old player files ...this may take several minutes, please wait");
			Logger.logln(f2.getPath() + " exists...it will be cleaned and Jasmine.js will be backed up");
			// files returned by backupFile are kept when the dir contents are deleted
			Vector v = InstallerUtilities.backupFile(f2, "Jasmine.js");
			// also back up the jasmineconfig js files
			String subfiles[] = f2.list(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.startsWith("jasmineconfig_") && name.endsWith(".js");
				}
			});
			String subfile = null;
			// f2.list returns only direct children, so config files in subdirectories are not
			// matched.
			for (int i = 0; i < subfiles.length; i++) {
				subfile = subfiles[i];

				// Each matching config file's backup results are added to v, the same list that
				// Jasmine.js started.
				Vector v2 = InstallerUtilities.backupFile(f2, subfile);
				for (int counter2 = 0; counter2 < v2.size(); counter2++) {
					v.add(v2.elementAt(counter2));

				}
			}
			InstallerUtilities.deleteDirContents(f2.getPath(), v);

		}

	}

	/**
	 * Returns true, after logging a title for strClassName, only when currPlayerName is in the
	 * modules to install; otherwise it returns false, having first installed offline modules if
	 * the set holds the player's name plus "Offline".
	 */
	public boolean playerInstallSetup(PlayerInstallAction actionClass, String currPlayerName, String strClassName) {
		boolean isResVal = true;
		Set m = ModuleInformation.getInstance().getModulesToInstall();
		if (!m.contains(currPlayerName)) {

			// The offline key is built from the action helper's player name, not from
			// currPlayerName, so for a player named X the set must contain "XOffline".
			if (m.contains(actionClass.getActionHelper().getPlayerInfo().getPlayerName() + "Offline")) {
				// install any requested offline modules
				Logger.logTitle("Offline install for " + strClassName + ".execute()", true);
				Logger.logln("=====================================================================", true);
				actionClass.getActionHelper().getModInstallHelper().installOfflineModules(actionClass.getActionHelper(), false);
			}
			isResVal = false;
		} else {
			Logger.logTitle(strClassName + ".execute()", true);
			Logger.logln("=====================================================================", true);
		}
		return isResVal;
	}

}
