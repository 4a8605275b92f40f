/*
 * Merges the configuration files of installed player modules with the files shipped in an install
 * source, keeping the values already set in the installation unless a top-level source folder
 * makes the source the master. The constructor does all the work: for each selected module it
 * builds the installed folder and calls backupAndMerge with a numeric file type. backupAndMerge
 * picks the file names, finds the source file on disk or inside a module zip, loads both sides
 * into shared fields, writes a numbered backup, merges, and writes a numbered copy of the result.
 * Properties and ini files go through merge, the NLS cfg through mergeNLSPlayer and the KNet JSON
 * text through mergeKNetPlayer. After all merges, overrides listed in ChangedProperties.properties
 * are written into the player files. The Properties and text fields are reused for every locale
 * and file, so these steps rely on running one after another.
 */
package com.zenvinor.propertiestool;

import com.zenvinor.installer.actions.KNetPlayerAction;
import com.zenvinor.installer.actions.NLSPlayerAction;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.helpers.ApplicationContextFactory;
import com.zenvinor.installer.helpers.LocationsHelper;
import com.zenvinor.installer.interfaces.ApplicationContextInterface;
import com.zenvinor.installer.interfaces.InstallerConstants;
import com.zenvinor.installer.util.AvailableVersionsFile;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.ZipUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.json.JSONObject;

public class PropertiesMerge {
	/**
	 * Supplies the beans "relative_locations" and "constants", which give each module's folder
	 * relative to the install target.
	 */
	private ApplicationContextInterface applicationContext = ApplicationContextFactory
			.createApplicationContext();

	/**
	 * Returned by both loadProperties overloads on any IOException; backupAndMerge compares
	 * against it to skip a locale.
	 */
	private static final String FILE_NOT_FOUND = "File Not Found";
	/**
	 * Used as the line end in targetPropertiesString, and searched for in masterPropertiesString
	 * when a commented-out master value is copied.
	 */
	private static final String CRLF = "\r\n";
	private static final String EN = "en";
	private static final String ENGLISH = "US English";
	/**
	 * Read from <installer dir>/properties after all merges; each line has the form
	 * name=player:value.
	 */
	private static final String CHANGED_PROPERTIES = "ChangedProperties.properties";
	private static final String PAGE_PLAYER_PREFIX = "pageplayer";
	private static final String PROPERTIES_EXTENSION = ".properties";

	/**
	 * The parsed files for the current locale: source is the shipped file and target the installed
	 * one. Master is set to whichever of the two wins, and all three tables are cleared at the
	 * start of each locale.
	 */
	private Properties sourceProperties = new Properties();
	private Properties targetProperties = new Properties();
	private Properties masterProperties = new Properties();

	/**
	 * Raw text of the same files. targetPropertiesString is also what backup writes, and the merge
	 * methods rebuild it from the merged output, so a backup taken after a merge holds the new
	 * content.
	 */
	private String sourcePropertiesString = new String();
	private String targetPropertiesString = new String();
	private String masterPropertiesString = new String();

	/**
	 * Folder under each module's installed directory that holds the source files when
	 * sourceIsMaster is set.
	 */
	private String alternateSourceDirectory;

	/**
	 * When true, source values override installed ones and keys found only in the installed file
	 * are appended at the end. When false, installed values win.
	 */
	private boolean sourceIsMaster = false;

	/**
	 * Static, so it reports whether any instance in this JVM ran the merging constructor.
	 */
	private static boolean mergePerformed = false;

	public PropertiesMerge() {
	}

	/**
	 * Runs with installed values winning, because no top-level directory is given.
	 */
	public PropertiesMerge(String targetDir, String sourceDir,
			Properties localeProperties) {
		this(targetDir, sourceDir, localeProperties, null);
	}

	/**
	 * Builds every path and runs all merges during construction. A non-empty topLevelDir names the
	 * source subfolder and makes the source the master.
	 */
	public PropertiesMerge(String targetDir, String sourceDir,
			Properties localeProperties, String topLevelDir) {
		// Set before any work, so it is true even when no module matches or every file is skipped.
		mergePerformed = true;
		this.alternateSourceDirectory = topLevelDir;

		if (topLevelDir != null && !topLevelDir.equalsIgnoreCase("")) {
			sourceIsMaster = true;
		}

		// Only modules named in this set are merged, and the names are compared as exact strings.
		Set modulesToInstall = ModuleInformation.getInstance()
				.getModulesToInstall();

		// Single-locale table for players whose files are not per language. Only the business
		// player, the offline business player and scm receive the caller's locale list.
		Properties enLocale = new Properties();
		enLocale.setProperty(EN, ENGLISH);

		LocationsHelper relative_locations = (LocationsHelper) this
				.getApplicationContext().getBean("relative_locations");
		InstallerConstants constants = (InstallerConstants) this
				.getApplicationContext().getBean("constants");

		String scpRelativePath = relative_locations
				.getRelativeLocation(constants.getBusinessKey());
		String simRelativePath = relative_locations
				.getRelativeLocation(constants.getSimKey());
		String scmRelativePath = relative_locations.getRelativeLocation(constants.getScmKey());
		String nlsRelativePath = relative_locations
				.getRelativeLocation(constants.getNLSKey());
		String knetRelativePath = relative_locations
				.getRelativeLocation(constants.getKNetKey());
		String riaRelativePath = relative_locations
				.getRelativeLocation(constants.getRiaKey());
		String s12splwPath = relative_locations
				.getRelativeLocation(constants.getS12PLWKey());
		String s12plwClientPath = relative_locations
				.getRelativeLocation(constants.getS12plwClientKey());

		// In an alternate-player install, web players live under <target>/<web path>/<alternate
		// player name> and NG players under the NG path, instead of under their own relative
		// locations.
		if (InstallerUtilities.isAlternatePlayerInstall()) {
			
			String ngContentRelativePath = relative_locations
					.getRelativeLocation(constants.getNGPath());
			String webContentRelativePath = relative_locations
					.getRelativeLocation(constants.getWebPath());

			if (modulesToInstall.contains("NLSPlayer")) {
				backupAndMerge(enLocale, targetDir + File.separator
						+ ngContentRelativePath + File.separator
						+ NLSPlayerAction.getAlternatePlayerName()
						+ File.separator
						+ "NLS_Player",
						sourceDir, 7, ".cfg");
			}
			if (modulesToInstall.contains("KNetPlayer")) {
				backupAndMerge(enLocale, targetDir 
						+ File.separator
						+ ngContentRelativePath + File.separator
						+ KNetPlayerAction.getAlternatePlayerName()
						+ File.separator
						+ "KNet_Player", sourceDir,
						6, ".txt");
			}
			if (modulesToInstall.contains("BusinessPlayer")) {

				// The alternate SCP version is read from web/available_versions.xml. With no file
				// or an empty version, the business player is not merged at all.
				String altWebVersion = getAlternateSCPVersion(targetDir);
				if (altWebVersion != null && altWebVersion.length() > 0) {
					backupAndMerge(localeProperties, targetDir
							+ File.separator
							+ webContentRelativePath
							+ File.separator
							+ InstallerUtilities.getAlternatePlayerName()
							+ File.separator + "scp" + File.separator
							+ altWebVersion, sourceDir, 0,
							".properties");
				}
			}
			if (modulesToInstall.contains("RIA")) {

				// Same rule for RIA: without an alternate version nothing is merged.
				String altWebVersion = getAlternateRIAVersion(targetDir);
				if (altWebVersion != null && altWebVersion.length() > 0) {
					altWebVersion = File.separator + altWebVersion;
					backupAndMerge(enLocale, targetDir
							+ File.separator
							+ webContentRelativePath
							+ File.separator
							+ InstallerUtilities.getAlternatePlayerName()
							+ File.separator + "ria" + File.separator
							+ altWebVersion, sourceDir, 8,
							".properties");
				}
			}
			if (modulesToInstall.contains("SimPlayer")) {
				backupAndMerge(enLocale, targetDir
						+ File.separator
						+ webContentRelativePath
						+ File.separator
						+ InstallerUtilities.getAlternatePlayerName(),
						sourceDir, 1, ".properties");
			}
		} else {

			if (modulesToInstall.contains("NLSPlayer")) {

					backupAndMerge(enLocale, targetDir + File.separator
						+ nlsRelativePath
						+ File.separator + "NLS_Player", sourceDir,
						7, ".cfg");
			}
			if (modulesToInstall.contains("KNetPlayer")) {
				backupAndMerge(enLocale, targetDir 
						+ File.separator
						+ knetRelativePath
						+ File.separator + "Knet_Player", sourceDir,
						6, ".txt");
			}
			if (modulesToInstall.contains("BusinessPlayer")) {


					// The default SCP version becomes a subfolder only when the installed layout
					// is versioned; otherwise the files live directly in <scp path>/scp.
					String version =getDefaultSCPVersionFromAvailableVersionsFile(targetDir);
					String versionPath = "";
					
					if (version != null && version.length()>0) {
						if (InstallerUtilities.getIsPlayerVersionedStructure(version)) {
						versionPath = File.separator 
								+ version;
						}
					} 
					backupAndMerge(
							localeProperties, 
							targetDir 
								+ File.separator
								+ scpRelativePath
								+ File.separator + "scp" 
								+ versionPath, 
							sourceDir,
							0, 
							".properties");		
			}

			if (modulesToInstall.contains("SimPlayer")) {
				backupAndMerge(enLocale, 
						targetDir + File.separator
						+ simRelativePath
						, sourceDir, 1, ".properties");
			}

			if (modulesToInstall.contains("s12splw")) {
				backupAndMerge(enLocale, targetDir + File.separator
						+ s12splwPath, sourceDir,
						9, ".properties");
			}

			if (modulesToInstall.contains("Scorm12RTEOffline")) {
				backupAndMerge(enLocale, targetDir + File.separator
						+ s12plwClientPath,
						sourceDir, 10,
						".properties");
			}

			if (modulesToInstall.contains("RIA")) {

				// Unlike the business player, any non-empty default RIA version is appended. For
				// example, version "7.2" gives <target>/<ria path>/ria/7.2.
				String version  = getDefaultRIAVersionFromAvailableVersionsFile(targetDir	);
				String versionPath="";
				if (version != null && version.length() >0) {
					versionPath = File.separator + version;
				}
					backupAndMerge(enLocale, targetDir + File.separator

						+ riaRelativePath
						
						+ File.separator + "ria" + versionPath, sourceDir, 8,
						".properties");
			}

			// The offline business player (type 2) uses the caller's locales under the scp folder
			// of the scm location.
			if (modulesToInstall.contains("BSPlayerOffline")) {
				backupAndMerge(localeProperties, targetDir
						+ File.separator + scmRelativePath
						+ File.separator + "scp", sourceDir,
						2, ".properties");
			}

			if (modulesToInstall.contains("RiaPlayerOffline")) {
				backupAndMerge(enLocale, targetDir
						+ File.separator + scmRelativePath
						+ File.separator + "ria", sourceDir,
						8, ".properties");
			}

			// The scm module has two files merged: OCM.ini (type 4) and ClientInstall.properties
			// (type 5).
			if (modulesToInstall.contains("scm")) {
				backupAndMerge(localeProperties, targetDir
						+ File.separator + scmRelativePath,
						sourceDir, 4, ".ini");
			}

		if (modulesToInstall.contains("scm")) {
				backupAndMerge(localeProperties,
							targetDir + File.separator
							+ scmRelativePath,
								sourceDir, 5,
								".properties");
			}
		}
		// Runs after every merge, so a value listed in ChangedProperties.properties replaces
		// whatever the merge wrote for that key.
		String changedPropsPathNew = InstallerUtilities.getInstallerDir()
				+ File.separator + "properties" + File.separator
				+ CHANGED_PROPERTIES;
		if (new File(changedPropsPathNew).exists()) {
			updateProperties(changedPropsPathNew, relative_locations);
		}
	}

	/**
	 * Merges one file type for each locale key in localeProperties under dirPart. propertyType
	 * picks the names and the source lookup: 0 PagePlayer, 1 SimPagePlayer, 2 offline PagePlayer,
	 * 4 OCM.ini, 5 ClientInstall.properties, 6 KNet JSON text, 7 NLS cfg, 8 RIA, 9 S12SPLW, 10
	 * client S12SPLW. backupExtension is the suffix of both numbered copies. A locale is skipped
	 * when its installed file is missing or empty, or when its source cannot be read.
	 */
	private void backupAndMerge(Properties localeProperties, String dirPart,
			String sourceDir, int propertyType, String backupExtension) {
		boolean topLevelSource = false;
		// Loop through each locale
		Enumeration localeEnum = localeProperties.keys();
		String sourcePath = "";
		String targetFileName, sourceFileName, backupFileName, mergeFileName;

		InputStream sourceFileInputStream = null;
		InputStream mergeSourceFileInputStream = null;

		// oldMode means PagePlayer.properties sits directly in dirPart. newMode means it sits in a
		// sibling folder inside the part of the path before "scp".
		boolean oldMode = isScpSixInstalled(dirPart);
		boolean newMode = isBspInstalled(dirPart);
		// only a player folder next to "scp" is present: the properties live in the locale folders
		boolean noCopyOverExistingFile = !oldMode && newMode
				&& (propertyType == 0 || propertyType == 2);
		// In this layout type 2 is not merged at all. For type 0, dirPart is created so the merged
		// file has a folder to land in.
		if (noCopyOverExistingFile) {
			if (propertyType == 2) {
				return;
			}
			File dir = new File(dirPart);
			if (!dir.exists()) {
				dir.mkdir();
			}
		}

		// Each key is a locale code such as "en" or "fr"; the values are never read.
		while (localeEnum.hasMoreElements()) {

			String locale = localeEnum.nextElement().toString();
			String localDir;

			// Reset so a stream opened for the previous locale is never reused.
			sourceFileInputStream = null;
			mergeSourceFileInputStream = null;

			// In the sibling-folder layout the target name takes the fixed form, e.g.
			// PagePlayer.properties_fr. Otherwise both names come from the loader's locale
			// conversion.
			targetFileName = getPropertiesFile(propertyType,
					locale, noCopyOverExistingFile);

			sourceFileName =  getPropertiesFile(propertyType,
					 locale, false);

			// Name stems for the two numbered copies, e.g. "PagePlayer_backup" and
			// "PagePlayer_merge".
			backupFileName =  getPropertiesBackupFile(propertyType);

			mergeFileName = getPropertiesMergeFile(propertyType);

			targetProperties.clear();
			sourceProperties.clear();
			masterProperties.clear();

			// When either path contains the segment ending in "ontent" followed by "player", the
			// per-type lookup is bypassed: the source file sits directly in sourceDir and the
			// installed file directly in dirPart.
			if (dirPart.indexOf("ontent" + File.separator + "player") == -1
					&& sourceDir.indexOf("ontent" + File.separator + "player") == -1) {

				// Types 1, 4 and 5 always keep one file per locale subfolder, and types 0 and 2 do
				// so for locales other than English. For example, type 0 with "fr" uses
				// dirPart/fr.
				if (propertiesFileInLocale(propertyType, locale)) {
					localDir = dirPart + File.separator + locale	;
				} else {
					localDir =  dirPart	;
				}					

				// Locale folders may not exist yet in the sibling-folder layout, and the merged
				// file is written into them.
				if (noCopyOverExistingFile) {
					File dir = new File(localDir);
					if (!dir.exists()) {
						dir.mkdir();
					}
				}

				if (sourceIsMaster) {

					sourcePath = dirPart + File.separator
							+ alternateSourceDirectory + File.separator
							+ sourceFileName;
				} else {
					// the source file is taken from the source folder, or else from the module zip
					String zipPath;
					// Two streams are opened on the same zip entry because loadProperties consumes
					// and closes the first, and the merge needs its own. If neither the plain file
					// nor the zip exists, both streams stay null, loading sourcePath returns
					// FILE_NOT_FOUND, and the locale is skipped.
					switch (propertyType) {
					case 0: // PagePlayer
						// English sources sit in Content/scp and fall back to the lib zip. Other
						// locales sit in Content/scp/<locale> and fall back to
						// i18n/<locale>/<localized SCP zip>.
						if (locale.equalsIgnoreCase(EN)) {
							sourcePath =  sourceDir 
									+ File.separator + "Content" + File.separator 
									+  "scp" + File.separator + sourceFileName;
						} else {
							sourcePath =   sourceDir 
									+ File.separator + "Content" + File.separator 
									+  "scp" + File.separator
									+ locale + File.separator
									+ sourceFileName;
						}
						if (!new File(sourcePath).exists()) {
							if (locale.equalsIgnoreCase(EN)) {
								zipPath =  sourceDir 
								+ File.separator + "lib" + File.separator
								+ InstallerUtilities.getModuleNameAndZip().get("SCP");
							} else {
								zipPath =  sourceDir 
								+ File.separator + "i18n" + File.separator + locale
								+ File.separator
								+ InstallerUtilities.getModuleNameAndi18nZip().get("SCP");
							}
							if (new File(zipPath).exists()) {

								sourceFileInputStream = ZipUtils
										.getInputSteamForFileFromZip(
												zipPath,
												sourceFileName);
								mergeSourceFileInputStream = ZipUtils
										.getInputSteamForFileFromZip(
												zipPath,
												sourceFileName);

							}

						}
						break;
					case 1: // SimPagePlayer
						// The sim source is always per locale:
						// sourceDir/Content/<locale>/SimPagePlayer.properties.
						sourceFileName = "SimPagePlayer.properties";
						sourcePath =  sourceDir 
								+ File.separator + "Content" + File.separator 
						+ locale + File.separator + sourceFileName;
						if (!new File(sourcePath).exists()) {

							zipPath =  sourceDir 
						+ File.separator + "lib" + File.separator
						+ InstallerUtilities.getModuleNameAndZip().get("SimPlayer");
						
							if (new File(zipPath).exists()) {

								sourceFileInputStream = ZipUtils
										.getInputSteamForFileFromZip(
												zipPath,
												sourceFileName);
								mergeSourceFileInputStream = ZipUtils
										.getInputSteamForFileFromZip(
												zipPath,
												sourceFileName);

							}

						}

						break;
					case 2: // offline PagePlayer
						if (locale.equalsIgnoreCase(EN)) {
							sourcePath =  sourceDir 
									+ File.separator + "client" + File.separator 
									+  "scp" + File.separator
									+ sourceFileName;
						} else {
							sourcePath =  sourceDir 
									+ File.separator + "client" + File.separator
									+  "scp" + File.separator + locale
									+ File.separator + sourceFileName;
						}
						// The SCPOffline zip is tried first, and the break inside its branch
						// leaves the switch once that zip is found. The SCM lib zip is opened only
						// when the SCPOffline zip is missing.
						if (!new File(sourcePath).exists()) {

							if (locale.equalsIgnoreCase(EN)) {
								zipPath =  sourceDir 
								+ File.separator + "lib" + File.separator
								+ InstallerUtilities.getModuleNameAndZip().get("SCPOffline");
							} else {
								zipPath =  sourceDir 
								+ File.separator + "i18n" + File.separator + locale
								+ File.separator
								+ InstallerUtilities.getModuleNameAndi18nZip().get("SCPOffline");
							}
							if (new File(zipPath).exists()) {

								sourceFileInputStream = ZipUtils
										.getInputSteamForFileFromZip(
												zipPath,
												sourceFileName);
								mergeSourceFileInputStream = ZipUtils
										.getInputSteamForFileFromZip(
												zipPath,
												sourceFileName);
								break;
							}
							zipPath =  sourceDir 
							+ File.separator + "lib" + File.separator
							+ InstallerUtilities.getModuleNameAndZip().get("SCM");
							if (new File(zipPath).exists()) {
								sourceFileInputStream = ZipUtils
										.getInputSteamForFileFromZip(
												zipPath,
												sourceFileName);
								mergeSourceFileInputStream = ZipUtils
										.getInputSteamForFileFromZip(
												zipPath,
												sourceFileName);
							}
						}

						break;
					case 4: // OCM.ini
						// OCM.ini and ClientInstall.properties come from client/<locale> or from
						// that locale's i18n SCM zip; no lib zip is tried.
						sourceFileName = "OCM.ini";

						sourcePath = 
								sourceDir + File.separator + "client" + File.separator
								+ locale + File.separator + sourceFileName;
						if (!new File(sourcePath).exists()) {

								zipPath =  sourceDir 
										+ File.separator + "i18n" + File.separator + locale
								+ File.separator
								+ InstallerUtilities.getModuleNameAndi18nZip().get("SCM");
							
							if (new File(zipPath).exists()) {
								sourceFileInputStream = ZipUtils
										.getInputSteamForFileFromZip(
												zipPath,
												sourceFileName);
								mergeSourceFileInputStream = ZipUtils
										.getInputSteamForFileFromZip(
												zipPath,
												sourceFileName);

							}

						}

						break;
					case 5: // ClientInstall.properties
						 sourceFileName = "ClientInstall.properties";
						sourcePath =  sourceDir
								+ File.separator
								+ "client"
								+ File.separator
						+ locale
								+ File.separator
								+ sourceFileName;
						if (!new File(sourcePath).exists()) {

								zipPath =   sourceDir											
								+ File.separator + "i18n" + File.separator + locale
								+ File.separator
								+ InstallerUtilities.getModuleNameAndi18nZip().get("SCM");
							
							if (new File(zipPath).exists()) {

								sourceFileInputStream = ZipUtils
										.getInputSteamForFileFromZip(
												zipPath,
												sourceFileName);
								mergeSourceFileInputStream = ZipUtils
										.getInputSteamForFileFromZip(
												zipPath,
												sourceFileName);

							}

						}

						break;
					case 6: // KNet clientproperties.txt
						// KNet and NLS sources sit under sourceDir/NG/Content/<player folder>,
						// with no locale level.
						sourcePath =   sourceDir 
								+ File.separator  + "NG" + File.separator + "Content" + File.separator 
								+ "KNet_Player" + File.separator 
								+ sourceFileName;

						if (!new File(sourcePath).exists()) {

									zipPath =  sourceDir
											+ File.separator + "lib" + File.separator
											+ InstallerUtilities.getModuleNameAndZip().get("KNetPlayer");
							if (new File(zipPath).exists()) {

								sourceFileInputStream = ZipUtils
										.getInputSteamForFileFromZip(
												zipPath,
												sourceFileName);
								mergeSourceFileInputStream = ZipUtils
										.getInputSteamForFileFromZip(
												zipPath,
												sourceFileName);

							}

						}

						break;
					case 7: // NLS sbplayer.cfg
						sourcePath =   sourceDir 
								+ File.separator  + "NG" + File.separator + "Content" + File.separator 
								+  "NLS_Player" + File.separator
										+ sourceFileName;

						if (!new File(sourcePath).exists()) {
								zipPath =   sourceDir
										+ File.separator + "lib" + File.separator 
										+ InstallerUtilities.getModuleNameAndZip().get("NLSPlayer");
						
							if (new File(zipPath).exists()) {

								sourceFileInputStream = ZipUtils
										.getInputSteamForFileFromZip(
												zipPath,
												sourceFileName);
								mergeSourceFileInputStream = ZipUtils
										.getInputSteamForFileFromZip(
												zipPath,
												sourceFileName);

							}

						}

						break;
					case 8: // RiaPlayer.properties
						sourceFileName = "RiaPlayer.properties";

							// The RIA source is not per locale: Content/ria, then the RIA lib zip.
							sourcePath =  sourceDir
									+ File.separator + "Content" + File.separator 
									+ "ria" 
									+ File.separator + sourceFileName;

						if (!new File(sourcePath).exists()) {

								zipPath =  sourceDir 
								+ File.separator + "lib" + File.separator
								+ InstallerUtilities.getModuleNameAndZip().get("RIA");
							
							if (new File(zipPath).exists()) {

								sourceFileInputStream = ZipUtils
										.getInputSteamForFileFromZip(
												zipPath,
												sourceFileName);
								mergeSourceFileInputStream = ZipUtils
										.getInputSteamForFileFromZip(
												zipPath,
												sourceFileName);

							}

						}

						break;
					case 9: // S12SPLW.properties
						sourceFileName = "S12SPLW.properties";

							// The S12SPLW source sits under scorm/S12SPLW, then falls back to the
							// S12SPLW lib zip.
							sourcePath =  sourceDir
									+ File.separator + "scorm" + File.separator + "S12SPLW" + File.separator 
									+ sourceFileName;

						if (!new File(sourcePath).exists()) {

								zipPath =   sourceDir 
										+ File.separator + "lib" + File.separator
										+ InstallerUtilities.getModuleNameAndZip().get(
												"S12SPLW");
							
							if (new File(zipPath).exists()) {

								sourceFileInputStream = ZipUtils
										.getInputSteamForFileFromZip(
												zipPath,
												sourceFileName);
								mergeSourceFileInputStream = ZipUtils
										.getInputSteamForFileFromZip(
												zipPath,
												sourceFileName);

							}

						}

						break;
					case 10: // client S12SPLW.properties
							// Only the English source path is built here. The constructor passes
							// only enLocale for type 10.
							if (locale.equalsIgnoreCase(EN)) {
								sourcePath =   sourceDir 
										+ File.separator + "client" + File.separator + "scorm" + File.separator
										+ sourceFileName;
							}

						if (!new File(sourcePath).exists()) {

							zipPath =  "";
							if (locale.equalsIgnoreCase(EN)) {
								zipPath =   sourceDir
										+ File.separator + "lib" + File.separator
										+ InstallerUtilities.getModuleNameAndZip().get(
												"S12SPLW");
							}
							if (new File(zipPath).exists()) {

								sourceFileInputStream = ZipUtils
										.getInputSteamForFileFromZip(
												zipPath,
												sourceFileName);
								mergeSourceFileInputStream = ZipUtils
										.getInputSteamForFileFromZip(
												zipPath,
												sourceFileName);

							}

						}

						break;
					default:
						break;
					}
				}
			} else {
				// the source directory holds the properties file directly
				localDir = dirPart;

				sourcePath =   sourceDir	+ File.separator + sourceFileName;

				// Marks the flat layout, so the loop stops after this first locale.
				topLevelSource = true;
			}

			// load target properties
			if (noCopyOverExistingFile) {
				// the locale folders are siblings of the scp folder
				int i = dirPart.indexOf("scp");
				// Example: dirPart "/w/web/scp" with locale "fr" reads PagePlayer.properties_fr
				// from the "fr" folder under /w/web/.
				if (i != -1) {
					String newTarget = dirPart.substring(0, i) + File.separator + locale;
					targetPropertiesString = loadProperties(newTarget + File.separator + targetFileName, targetProperties);
				}
			} else {
					// Outside that layout the installed file has the same name as the source file
					// and sits in localDir.
					targetPropertiesString = loadProperties(localDir
							+ File.separator + sourceFileName, targetProperties);
				}

			// Nothing is merged into a missing or empty installed file. Both zip streams are
			// closed here because neither will be read.
			if (targetPropertiesString.equalsIgnoreCase("")
					|| targetPropertiesString.equalsIgnoreCase(FILE_NOT_FOUND)) {
				closeQuietly(sourceFileInputStream);
				closeQuietly(mergeSourceFileInputStream);
				continue;
			}

			if (sourceFileInputStream != null) {
				sourcePropertiesString = loadProperties(
						sourceFileInputStream, sourceProperties);
			} else {
				sourcePropertiesString = loadProperties(sourcePath,
						sourceProperties);

			}
			// sourceFileInputStream was already closed by loadProperties, so only the spare stream
			// needs closing.
			if (sourcePropertiesString.equalsIgnoreCase(FILE_NOT_FOUND)) {
				closeQuietly(mergeSourceFileInputStream);
				continue;
			}

			// masterProperties becomes an alias of one of the two tables, so keys that the merge
			// removes from it disappear from that table too.
			masterProperties = sourceIsMaster ? sourceProperties
					: targetProperties;
			masterPropertiesString = sourceIsMaster ? sourcePropertiesString
					: targetPropertiesString;

			File localDirFile = new File(localDir);
						if (!noCopyOverExistingFile) {
							backup(localDir, backupFileName,
									PropertiesLoader.getInstance()
											.getBackupPropertyVersion(localDirFile,
													propertyType), backupExtension);
					}

			// Type 6 is JSON, type 7 is an ini-style cfg with ';' comments, and every other type
			// uses the properties merge.
			switch (propertyType) {
			case 6:

				// A merge failure is only printed; the _merge copy is still written afterwards.
				try {
					if (mergeSourceFileInputStream != null) {
						mergeKNetPlayer(
								mergeSourceFileInputStream,
								localDir 
										+ File.separator
										+ sourceFileName);
					} else {
						mergeKNetPlayer(new FileInputStream(sourcePath),
								localDir 
										+ File.separator
										+ sourceFileName);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Written after the merge, when targetPropertiesString holds the merged text, so
				// the _merge copy records the result.
				int version1 = PropertiesLoader.getInstance()
						.getMergePropertyVersion(localDirFile, propertyType);
				backup(localDir, mergeFileName, version1, backupExtension);

				break;
			case 7:

				try {

					if (mergeSourceFileInputStream != null) {
						mergeNLSPlayer(
								mergeSourceFileInputStream,
								localDir 
										+ File.separator
										+ sourceFileName);
					} else {
						mergeNLSPlayer(new FileInputStream(sourcePath),
								localDir 
										+ File.separator
										+ sourceFileName);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				version1 = PropertiesLoader.getInstance()
						.getMergePropertyVersion(localDirFile, propertyType);
				backup(localDir, mergeFileName, version1, backupExtension);

				break;
			default:
				try {
					// When the source was a plain file, loadProperties already closed its stream,
					// so the file is opened again for the merge.
					if (mergeSourceFileInputStream == null) {
						mergeSourceFileInputStream = new FileInputStream(sourcePath);
					}
					merge(mergeSourceFileInputStream,
							localDir 
									+ File.separator
									+ sourceFileName);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The sibling-folder layout writes no _merge copy either.
				if (!noCopyOverExistingFile) {
					version1 = PropertiesLoader.getInstance()
							.getMergePropertyVersion(localDirFile, propertyType);
					backup(localDir, mergeFileName, version1, backupExtension);
				}
				break;
			}
			if (topLevelSource) {
				break;
			}

		}
	}

	/**
	 * Applies lines such as "autoplay=PagePlayer_2.properties:true", which sets autoplay=true in
	 * pageplayer_2.properties. Each line is applied to the installed server file and to the client
	 * file when that path exists. Lines without '=' or ':' are ignored, and an unreadable list
	 * file is only logged.
	 */
	private void updateProperties(String propertiesFile,
			LocationsHelper relative_locations) {
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader(propertiesFile);
			br = new BufferedReader(fr);
			String line = null;

			while ((line = br.readLine()) != null) {
				String property = line.trim();
				String propertyName = "";
				String propertyValue = "";

				int index = property.indexOf("=");

				if (index == -1) {
					continue;
				} else {
					propertyName = property.substring(0, index);
				}

				// The line is split at the first '=' and then at the first ':', so the value
				// itself may contain either character.
				String playerNameAndValue = property.substring(propertyName
						.length() + 1);

				int index2 = playerNameAndValue.indexOf(":");
				if (index2 == -1) {
					continue;
				}
				// The player file name is lowercased before it becomes part of the path.
				String playerName = playerNameAndValue.substring(0, index2)
						.toLowerCase();
				propertyValue = playerNameAndValue.substring(index2 + 1);

				String playerMainPropertyFileName = getPropertiesFileName(
						playerName, relative_locations);

				String playerClientPropertyFileName = getClientPropertiesFileName(playerName);

				if (new File(playerMainPropertyFileName).exists()) {
					updatePlayerProperty(playerMainPropertyFileName,
							propertyName, propertyValue);
				}
				if (new File(playerClientPropertyFileName).exists()) {
					updatePlayerProperty(playerClientPropertyFileName,
							propertyName, propertyValue);
				}
			}
		} catch (IOException e) {
			Logger.logln("An error occurred while updating the properies. The properties file must be missing");
		} finally {
			try {
				// Closing the BufferedReader also closes the FileReader beneath it, so only one of
				// them is closed.
				if (br != null) {
					br.close();
				} else if (fr != null) {
					fr.close();
				}
			} catch (IOException ignore) {
			}
		}
	}

	/**
	 * Rewrites the whole file, replacing each line that starts, after trimming, with "name=" by
	 * "name=value". Keys written as "name = value" or commented out do not match. All other lines
	 * are copied with '\n' endings, and println adds one more line break at the end.
	 */
	private void updatePlayerProperty(String playerPropertyFileName,
			String propertyName, String propertyValue) {
		BufferedReader br = null;
		PrintWriter out = null;
		try {
			File playerPropertyFile = new File(playerPropertyFileName);
			FileReader fr = new FileReader(playerPropertyFile);
			br = new BufferedReader(fr);
			String line = null;
			StringBuffer buffer = new StringBuffer();
			while ((line = br.readLine()) != null) {
				if (line.trim().startsWith(propertyName + "=")) {
					buffer.append(propertyName);
					buffer.append("=");
					buffer.append(propertyValue);
					buffer.append("\n");
				} else {
					buffer.append(line);
					buffer.append("\n");
				}
			}
			// The file is reopened for writing only after it has been read fully into the buffer.
			out = new PrintWriter(new FileWriter(playerPropertyFileName));
			out.println(buffer);
		} catch (IOException e) {
			Logger.logln("An error occurred while overwriting updated property values on "
					+ playerPropertyFileName);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException ignore) {
				}
			}
			if (out != null) {
				out.close();
			}
		}

	}

	/**
	 * Builds the installed server path for a player file named in ChangedProperties, or returns ""
	 * when the module isn't selected or no version is known. Names containing "riaplayer" map to
	 * <target>/<ria path>/ria/<version>/<name>. All others map to <target>/<scp path>/scp, plus
	 * the version when the install is alternate or versioned, plus a player number folder.
	 */
	private String getPropertiesFileName(String playerName,
			LocationsHelper relative_locations) {
		String installDir = InstallerUtilities.getTargetDir();

		InstallerConstants constants = (InstallerConstants) this
				.getApplicationContext().getBean("constants");

		String riaAlternatePlayerPath = "";
		String altPlayerPath = "";
		Set modulesToInstall = ModuleInformation.getInstance()
				.getModulesToInstall();

		String targetDir;
		if (playerName.contains("riaplayer")) {
			if (!modulesToInstall.contains("RIA")) {
				return "";
			}
                String riaAlternatePlayerVersion ;
                String riaRelativePath;
			if (InstallerUtilities.isAlternatePlayerInstall()) {
				riaAlternatePlayerVersion = getAlternateRIAVersion(InstallerUtilities
						.getTargetDir());
                riaRelativePath = InstallerUtilities.getAlternateRIAPlayerLocation();
			} else {
                riaAlternatePlayerVersion = getDefaultRIAVersionFromAvailableVersionsFile(InstallerUtilities.getTargetDir());
                riaRelativePath = relative_locations.getRelativeLocation(constants.getRiaKey());
			}
			if (riaAlternatePlayerVersion == null || riaAlternatePlayerVersion.length() == 0) {
				return "";
			}

			targetDir = installDir + File.separator	+ riaRelativePath + File.separator
					+ "ria" + File.separator + riaAlternatePlayerVersion;
			
		} else {
			// Either module name is enough for the business player file.
			if (!modulesToInstall.contains("BusinessPlayer") && !modulesToInstall.contains("SCP")) {
				return "";
			}
			String altPlayerVersion;
            String scpRelativePath;
			if (InstallerUtilities.isAlternatePlayerInstall()) {
				altPlayerVersion = getAlternateSCPVersion(InstallerUtilities
						.getTargetDir());
                scpRelativePath =  InstallerUtilities.getAlternatePlayerLocation();
			} else {
                altPlayerVersion = getDefaultSCPVersionFromAvailableVersionsFile(InstallerUtilities.getTargetDir());
				scpRelativePath = relative_locations.getRelativeLocation(constants.getScpKey());
			}
            if (altPlayerVersion == null || altPlayerVersion.length() == 0) {
                return "";
            }
			targetDir = installDir	+ File.separator + scpRelativePath 
					+ File.separator + "scp";
			if (InstallerUtilities.isAlternatePlayerInstall()
					|| InstallerUtilities.getIsPlayerVersionedStructure(altPlayerVersion)) {
				targetDir = targetDir + File.separator + altPlayerVersion;
			}
            // Example: "pageplayer_2.properties" gives the number "2", so the path ends in
            // scp[/version]/2/pageplayer_2.properties. "pageplayer.properties" has no '_' and
            // stays in the scp folder.
            int playerIntIndex = playerName.lastIndexOf("_");
            String playerNumber = "";
            if (playerIntIndex != -1 && playerName.lastIndexOf(".") > playerIntIndex) {
                playerNumber = playerName.substring(playerIntIndex + 1,	playerName.lastIndexOf("."));
            }
			if (playerNumber.length()>0) {
            targetDir = targetDir+
            File.separator + playerNumber;
			}
		}

		targetDir += File.separator + playerName;

		return targetDir;
	}

	/**
	 * Client counterpart under <target>/web/client. It maps to ria/<name> when RIAPlayerOffline is
	 * selected, or to scp[/number]/<name> for BSPlayerOffline, using the same number rule as
	 * getPropertiesFileName.
	 */
	private String getClientPropertiesFileName(String playerName) {
		String clientDir = InstallerUtilities.getTargetDir()
				+ File.separator + "web" + File.separator + "client";

		String targetDir;
		String riaAlternatePlayerPath = "";
		Set modulesToInstall = ModuleInformation.getInstance()
				.getModulesToInstall();
		if (playerName.contains("riaplayer")) {
			if (!modulesToInstall.contains("RIAPlayerOffline")) {
				return "";
			}
			targetDir = clientDir + File.separator + "ria";

		} else {
			if (!modulesToInstall.contains("BSPlayerOffline")) {
				return "";
			}
			targetDir = clientDir + File.separator + "scp";
			int playerIntIndex = playerName.lastIndexOf("_");
			String playerNumber = "";
			if (playerIntIndex != -1 && playerName.lastIndexOf(".") > playerIntIndex) {
				playerNumber = playerName.substring(playerIntIndex + 1,
						playerName.lastIndexOf("."));
			}
			if (playerNumber.length() > 0) {
				targetDir = targetDir + File.separator + playerNumber;
			}

		}
		targetDir += File.separator + playerName;
		return targetDir;
	}

	/**
	 * For alternate installs, returns targetBasePath plus the first "RIA_" subfolder found in
	 * <target>/Web/<player>/ria. The SCP zip name is used when no alternate player name is set.
	 * Otherwise, or when no such folder exists, targetBasePath is returned unchanged.
	 */
	private String getRiaTargetString(String targetBasePath) {
		String str = "";
		if (InstallerUtilities.isAlternatePlayerInstall()) {
			String playerName = "";
			if (InstallerUtilities.getAlternatePlayerName() != null
					&& !InstallerUtilities.getAlternatePlayerName().equals("")) {
				playerName = InstallerUtilities.getAlternatePlayerName();
			} else {
				playerName = (String) InstallerUtilities.getModuleNameAndZip().get(
						"SCP");
			}
			String targetToCheck = InstallerUtilities.getTargetDir()
					+ File.separator + "Web" + File.separator + playerName + File.separator + "ria";
			File targetFile = new File(targetToCheck);
			if (targetFile.exists()) {
				File subFiles[] = targetFile.listFiles();
				// listFiles gives no fixed order, so with several RIA_ folders the one chosen
				// depends on the file system.
				for (int i = 0; i < subFiles.length; i++) {
					File currentSubFile = subFiles[i];
					if (currentSubFile.exists()
							&& currentSubFile.isDirectory()) {
						String subFileName = currentSubFile.getName();
						if (subFileName.startsWith("RIA_")) {
							str = targetBasePath
									+ File.separator	+ subFileName;
							return str;
						}
					}
				}
			}
			return targetBasePath;
		}
		return targetBasePath;
	}

	/**
	 * True when some folder other than "scp", within the part of the path before the first "scp",
	 * contains PagePlayer.properties. For example, "/w/web/scp/7" checks /w/web/en and its
	 * siblings; the scan stops at the first match.
	 */
	private boolean isBspInstalled(String baseDirectory) {
		boolean bspExists = false;
		int i = baseDirectory.indexOf("scp");
		if (i != -1) {
			String base = baseDirectory.substring(0, i);
			File f = new File(base);
			if (f != null) {
				String values[] = f.list();
				for (int k = 0; values != null && k < values.length
						&& !bspExists; k++) {
					File f2 = new File(base, values[k]);
					if (f2.isDirectory()
							&& !f2.getName().equalsIgnoreCase(
									"scp")) {
						File f3 = new File(f2, "PagePlayer.properties");
						if (f3 != null && f3.exists()) {
							bspExists = true;
						}
					}
				}
			}
		}
		return bspExists;
	}

	/**
	 * True when PagePlayer.properties sits directly in baseDirectory.
	 */
	private boolean isScpSixInstalled(String baseDirectory) {
		boolean scpExists = false;
		File f = new File(baseDirectory, "PagePlayer.properties");
		if (f != null && f.exists()) {
			scpExists = true;
		}

		return scpExists;
	}

	/**
	 * Writes targetPropertiesString to baseDirectory/<targetFile><version><backupExtension>,
	 * replacing any file of that name. It holds pre-merge or merged text depending on whether a
	 * merge has already run for the current file. Failures are only printed.
	 */
	public void backup(String baseDirectory, String targetFile, int version,
			String backupExtension) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(baseDirectory + File.separator
					+ targetFile + version + backupExtension);
			fos.write(targetPropertiesString.getBytes());
		} catch (IOException e) {
			System.out.println("Could not backup " + baseDirectory
					+ File.separator + targetFile + version + backupExtension);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * Writes the given text rather than the shared field, always with a ".properties" suffix.
	 */
	public void backup(String propsDir, String fileName, int version,
			String fileContents, String backupExtension) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(propsDir + File.separator + fileName
					+ version + ".properties");
			fos.write(fileContents.getBytes());
		} catch (IOException e) {
			System.out.println("Could not backup " + propsDir + File.separator
					+ fileName + version + ".properties");
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * Writes the merged file by walking the source line by line, so the shipped layout, comments
	 * and key order are kept while each key takes the master value when there is one. Version
	 * lines always come from the source. Afterwards, leftover master keys are appended only if the
	 * source defines them; with a master source, keys found only in the installed file are
	 * appended too. targetPropertiesString is rebuilt from the same lines.
	 */
	private void merge(InputStream sourceFileStream, String targetFileName) {
		BufferedReader br = null;
		PrintWriter out = null;
		try {
			// Changes the JVM-wide line.separator property before the writer is created. The text
			// kept in targetPropertiesString uses CRLF explicitly.
			Properties systemProps = System.getProperties();
			systemProps.put("line.separator", CRLF);
			System.setProperties(systemProps);
			File targetFile = new File(targetFileName);
			if (!targetFile.exists()) {
				targetFile.createNewFile();
			}
			br = new BufferedReader(new InputStreamReader(sourceFileStream));
			out = new PrintWriter(new FileOutputStream(targetFileName), true);
			targetPropertiesString = "";
			String current_line = null;
			while ((current_line = br.readLine()) != null) {
				if (current_line.startsWith("#")
						&& current_line.indexOf("=") == -1) {
					out.println(current_line);
					targetPropertiesString += current_line + CRLF;

				} else {

					// The source's version line wins, so the file reports the shipped version.
					// Removing the key stops it from being appended again at the end.
					if (current_line
							.indexOf("PagePlayerProperties.version") != -1) {
						out.println(current_line);
						targetPropertiesString += current_line + CRLF;
						masterProperties.remove("PagePlayerProperties.version");
					} else if (current_line.indexOf("version") != -1
							&& targetFileName
									.endsWith("S12SPLW.properties")) {
						out.println(current_line);
						targetPropertiesString += current_line + CRLF;
						masterProperties.remove("version");
					} else {
						int equalsIdx = current_line.indexOf("=");
						// Lines with no '=' are kept only when blank; other such lines are
						// dropped.
						if (equalsIdx == -1) {
							if (current_line.length() == 0) {

								out.println();
								targetPropertiesString += CRLF;
							}
						} else {

						String key = null;
						String value = null;

						// A "#key=value" line drops the '#' from its key, so a key commented out
						// in the source can take an active master value. For example,
						// "#timeout=30" with master timeout=60 becomes "timeout=60".
						int commentIndex = 0;
						if (current_line.startsWith("#")) {
							commentIndex = 1;
						}

						key = current_line.substring(commentIndex, equalsIdx);
						if (commentIndex == 0) {
							key = key.trim();
						}
						value = tweakNewlines(masterProperties
								.getProperty(key));
						int overriddenIndex = -1;
						try {
							// Only the first "key=" in the master text is checked. When a '#'
							// precedes it, the line "#key=" plus the master text up to the next
							// CRLF is written, and the key is removed from the tables.
							overriddenIndex = masterPropertiesString
									.indexOf(key + "=");
							// a key commented out in the master stays commented out
							if (overriddenIndex > 0
									&& masterPropertiesString
											.charAt(overriddenIndex - 1) == '#') {
								key = masterPropertiesString.substring(
										overriddenIndex - 1,
										masterPropertiesString.indexOf("=",
												overriddenIndex));
								value = masterPropertiesString
										.substring(
												masterPropertiesString.indexOf(
														"=", overriddenIndex)
														+ 1,
												masterPropertiesString
														.indexOf("\r\n",
																overriddenIndex));
								out.println(key + "=" + value);
								targetPropertiesString += key + "=" + value
										+ CRLF;
								masterProperties.remove(key.substring(1, key
										.length()));
								if (sourceIsMaster) {
									targetProperties.remove(key.substring(1,
											key.length()));
								}
								out.flush();
								continue;
							}
						} catch (Exception e) {
							// If no CRLF follows in the master text, substring throws; the line
							// then only logs here and continues with the handling below.
							System.out
									.println("Problem locating "
											+ value
											+ " in the masterPropertiesString");
						}

						// With no master value, a commented source line stays as it was and an
						// active one keeps its source value.
						if (value == null && current_line.startsWith("#")) {

							out.println(current_line);
							targetPropertiesString += current_line + CRLF;
						} else if (value == null) {

							out.println(key
									+ "="
									+ tweakNewlines(sourceProperties
											.getProperty(key)));
							targetPropertiesString += key
									+ "="
									+ sourceProperties.getProperty(key) + CRLF;
						} else {

							out.println(key + "=" + value);
							targetPropertiesString += key + "=" + value + CRLF;
							// Removing the key marks it as written, so the passes after the walk
							// don't repeat it.
							masterProperties.remove(key);

							if (sourceIsMaster) {
								targetProperties.remove(key);
							}
						}
						}
					}
				}
				out.flush();
			}

			// Master keys not matched during the walk are appended only when the source defines
			// them, so keys dropped from the shipped file are not carried over.
			if (!masterProperties.isEmpty()) {
				for (Enumeration keyEnum = masterProperties.keys(); keyEnum
						.hasMoreElements();) {
					String key = (String) keyEnum.nextElement();
					if (sourceProperties.containsKey(key)) {
						out.println(key
								+ "="
								+ tweakNewlines(masterProperties
										.getProperty(key)));
						targetPropertiesString += key
								+ "="
								+ masterProperties.getProperty(key) + CRLF;
					}
				}
			}

			// Only with a master source: installed keys that the walk never removed are appended,
			// so local settings survive.
			if (sourceIsMaster && !targetProperties.isEmpty()) {
				for (Enumeration keyEnum = targetProperties.keys(); keyEnum
						.hasMoreElements();) {
					String key = (String) keyEnum.nextElement();
					out.println(key
							+ "="
							+ tweakNewlines(targetProperties.getProperty(key)));
					targetPropertiesString += key
							+ "="
							+ targetProperties.getProperty(key) + CRLF;
				}
			}
		} catch (IOException ie) {
			System.out.println("Error writing merged properties file "
					+ targetFileName);
		} finally {
			try {
				// The caller's stream is closed here too, so it cannot be reused.
				if (sourceFileStream != null) {
					sourceFileStream.close();
				}
				if (br != null) {
					br.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {

			}
		}
	}

	/**
	 * Merges JSON files: every top-level key of the installed file is copied over the source
	 * object, so installed values win and keys new in the source are added. The result replaces
	 * the installed file, indented by toString(10), and becomes targetPropertiesString. Any
	 * failure, including unparsable JSON, is only logged; the installed file is opened for writing
	 * only after both sides have parsed.
	 */
	private void mergeKNetPlayer(InputStream sourceFileStream,
			String targetFileName) {
		BufferedReader br2 = null;
		BufferedReader br = null;
		BufferedWriter out = null;
		try {
			StringBuffer sourcebuffer = new StringBuffer();
			br2 = new BufferedReader(new FileReader(new File(targetFileName)));
			String line = null;
			while ((line = br2.readLine()) != null) {
				// Lines are joined without line breaks before parsing.
				sourcebuffer.append(line);
			}
			JSONObject targetPropertiesJsonObject = new JSONObject(
					sourcebuffer.toString());

			sourcebuffer = new StringBuffer();
			br = new BufferedReader(new InputStreamReader(sourceFileStream));
			line = null;
			while ((line = br.readLine()) != null) {
				sourcebuffer.append(line);
			}

			JSONObject sourcePropertiesJsonObject = new JSONObject(
					sourcebuffer.toString());

			// values already present in the target win over the source
			Iterator keyIter = targetPropertiesJsonObject.keys();
			String key = null;
			while (keyIter.hasNext()) {
				key = (String) keyIter.next();

				sourcePropertiesJsonObject.put(key,
						targetPropertiesJsonObject.get(key));

			}
			targetPropertiesString = sourcePropertiesJsonObject.toString(10);
			out = new BufferedWriter(new FileWriter(new File(targetFileName)));
			out.write(targetPropertiesString);
			out.flush();
		} catch (Exception je) {
			Logger.logln(je.getMessage());
		} finally {
			try {
				if (sourceFileStream != null) {
					sourceFileStream.close();
				}
				if (br2 != null) {
					br2.close();
				}
				if (br != null) {
					br.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Same output as the first backup overload.
	 */
	public void backupNLSPlayer(String baseDirectory, String targetFile,
			int version, String backupExtension) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(baseDirectory + File.separator
					+ targetFile + version + backupExtension);
			fos.write(targetPropertiesString.getBytes());
		} catch (IOException e) {
			System.out.println("Could not backup " + baseDirectory
					+ File.separator + targetFile + version + backupExtension);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * Same as the second backup overload, but with a ".cfg" suffix.
	 */
	public void backupNLSPlayer(String propsDir, String fileName, int version,
			String fileContents, String backupExtension) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(propsDir + File.separator + fileName
					+ version + ".cfg");
			fos.write(fileContents.getBytes());
		} catch (IOException e) {
			System.out.println("Could not backup " + propsDir + File.separator
					+ fileName + version + ".cfg");
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * Same line walk as merge, for cfg files, with three differences: ';' also marks a comment,
	 * the version key is PlayerVersion, and every master key left after the walk is appended.
	 */
	private void mergeNLSPlayer(InputStream sourceFileStream,
			String targetFileName) {
		BufferedReader br = null;
		PrintWriter out = null;
		try {
			Properties systemProps = System.getProperties();
			systemProps.put("line.separator", CRLF);
			System.setProperties(systemProps);
			File targetFile = new File(targetFileName);
			if (!targetFile.exists()) {
				targetFile.createNewFile();
			}
			br = new BufferedReader(new InputStreamReader(sourceFileStream));
			out = new PrintWriter(new FileOutputStream(targetFileName), true);
			targetPropertiesString = "";
			String current_line = null;
			while ((current_line = br.readLine()) != null) {
				if ((current_line.startsWith("#") || current_line
						.startsWith(";")) && current_line.indexOf("=") == -1) {
					out.println(current_line);
					targetPropertiesString += current_line + CRLF;

				} else {

					if (current_line.indexOf("PlayerVersion") != -1) {
						out.println(current_line);
						targetPropertiesString += current_line + CRLF;
						masterProperties.remove("PlayerVersion");
					} else {
						int equalsIdx = current_line.indexOf("=");
						if (equalsIdx == -1) {
							if (current_line.length() == 0) {

								out.println();
								targetPropertiesString += CRLF;
							}
						} else {

						String key = null;
						String value = null;

						int commentIndex = 0;
						if (current_line.startsWith("#")
								|| current_line.startsWith(";")) {
							commentIndex = 1;
						}

						key = current_line.substring(commentIndex, equalsIdx);
						if (commentIndex == 0) {
							key = key.trim();
						}
						value = tweakNewlines(masterProperties
								.getProperty(key));
						int overriddenIndex = -1;
						try {
							overriddenIndex = masterPropertiesString
									.indexOf(key + "=");
							// Both '#' and ';' before the first "key=" in the master text mark the
							// key as disabled there.
							if (overriddenIndex > 0) {
								char toCheck = masterPropertiesString
										.charAt(overriddenIndex - 1);
								// a key commented out in the master stays commented out
								if (toCheck == '#' || toCheck == ';') {
									key = masterPropertiesString
											.substring(
													overriddenIndex - 1,
													masterPropertiesString
															.indexOf("=",
																	overriddenIndex));
									value = masterPropertiesString
											.substring(
													masterPropertiesString
															.indexOf("=",
																	overriddenIndex) + 1,
													masterPropertiesString
															.indexOf("\r\n",
																	overriddenIndex));
									out.println(key + "=" + value);
									targetPropertiesString += key + "=" + value
											+ CRLF;
									masterProperties.remove(key.substring(1,
											key.length()));
									if (sourceIsMaster) {
										targetProperties.remove(key.substring(
												1, key.length()));
									}
									out.flush();
									continue;
								}
							}
						} catch (Exception e) {
							System.out
									.println("Problem locating "
											+ value
											+ " in the masterPropertiesString");
						}

						if (value == null
								&& (current_line.startsWith("#") || current_line
										.startsWith(";"))) {

							out.println(current_line);
							targetPropertiesString += current_line + CRLF;
						} else if (value == null) {

							out.println(key
									+ "="
									+ tweakNewlines(sourceProperties
											.getProperty(key)));
							targetPropertiesString += key
									+ "="
									+ sourceProperties.getProperty(key) + CRLF;
						} else {

							out.println(key + "=" + value);
							targetPropertiesString += key + "=" + value + CRLF;
							masterProperties.remove(key);

							if (sourceIsMaster) {
								targetProperties.remove(key);
							}
						}
						}
					}
				}
				out.flush();
			}

			// Unlike merge, leftover master keys are appended without checking whether the source
			// defines them.
			if (!masterProperties.isEmpty()) {
				for (Enumeration keyEnum = masterProperties.keys(); keyEnum
						.hasMoreElements();) {
					String key = (String) keyEnum.nextElement();
					out.println(key
							+ "="
							+ tweakNewlines(masterProperties
									.getProperty(key)));
					targetPropertiesString += key
							+ "="
							+ masterProperties.getProperty(key) + CRLF;
				}
			}

			if (sourceIsMaster && !targetProperties.isEmpty()) {
				for (Enumeration keyEnum = targetProperties.keys(); keyEnum
						.hasMoreElements();) {
					String key = (String) keyEnum.nextElement();
					out.println(key
							+ "="
							+ tweakNewlines(targetProperties.getProperty(key)));
					targetPropertiesString += key
							+ "="
							+ targetProperties.getProperty(key) + CRLF;
				}
			}
		} catch (IOException ie) {
			System.out.println("Error writing merged properties file "
					+ targetFileName);
		} finally {
			try {
				if (sourceFileStream != null) {
					sourceFileStream.close();
				}
				if (br != null) {
					br.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {

			}
		}
	}

	/**
	 * Usage: <targetDir> <sourceDir or -business=<dir>/lib/<zip>>. Example:
	 * "-business=/opt/src/lib/scp.zip" registers "scp.zip" as the SCP zip and uses "/opt/src"
	 * as the source. Only the business player is merged, and only its en locale. The source
	 * folder is taken as the installer folder, so the target folders come from its
	 * properties/serverlocations.properties.
	 */
	public static void main(String[] args) {
		// Only English is merged from the command line.
		Properties localeProperties = new Properties();
		localeProperties.put("en", "English");
		// Any other number of arguments does nothing.
		if (args.length == 2) {
			String s = args[1];
			if (s.startsWith("-business")) {
				String playerPropertiesToMergeWith = s.substring(s.lastIndexOf(
						File.separator) + 1, s.length());
				InstallerUtilities.getModuleNameAndZip().put(
						"SCP", playerPropertiesToMergeWith);
				// keep the directory that contains "lib"
				s = s.substring(s.indexOf("=") + 1, s.indexOf("lib") - 1);
			}
			// The source folder also serves as the installer folder, so
			// ChangedProperties.properties is read from its properties subfolder.
			InstallerUtilities.setInstallerDir(s);
			// the versioned player folder is looked for under the target dir
			InstallerUtilities.setTargetDir(args[0]);
			ModuleInformation.getInstance().addModule("BusinessPlayer");
			new PropertiesMerge(args[0], s, localeProperties, null);
		}
	}

	/**
	 * Loads the file into props, then rereads its raw bytes and returns them trimmed. Any
	 * IOException, including a missing file, gives FILE_NOT_FOUND, and an empty file gives "",
	 * which backupAndMerge also skips for a target.
	 */
	private String loadProperties(String filename, Properties props) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filename);
			props.load(fis);
			fis.close();
			// Reopened because Properties.load consumed the first stream.
			fis = new FileInputStream(filename);
			byte b[] = new byte[(int) (new File(filename)).length()];
			fis.read(b);
			return new String(b).trim();
		} catch (IOException e) {
			System.out.println("Couldn't load properties from " + filename);
			return FILE_NOT_FOUND;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Reads the raw text into a buffer sized by available(), then rewinds with mark/reset so
	 * Properties.load parses the same bytes. Closes the stream it was given.
	 */
	private String loadProperties(InputStream inputStream, Properties props) {
		BufferedInputStream bis = null;

		try {
			bis = new BufferedInputStream(inputStream);
			byte byteBuffer[] = new byte[bis.available()];

			bis.mark(bis.available());
			bis.read(byteBuffer);
			bis.reset();
			String propertiesString = new String(byteBuffer);
			props.load(bis);
			return propertiesString;
		} catch (IOException e) {
			System.out
					.println("Couldn't load properties from InputStream "
							+ inputStream.toString());
			return FILE_NOT_FOUND;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Escapes a value for writing: tweakQuotes first doubles the backslashes, then each newline
	 * becomes the two characters '\' and 'n'. Null is returned as null, so callers can test for a
	 * missing key.
	 */
	private String tweakNewlines(String value) {
		if (value == null) {
			return value;
		}

		StringBuffer buf = new StringBuffer(tweakQuotes(value));

		// Trace for "a", newline, "b": at i=1 a '\' is inserted and i becomes 2, then 'n' is
		// inserted there and the newline, now at 3, is deleted. That leaves a, \, n, b, and the
		// loop resumes after the 'n'.
		for (int i = 0; i < buf.length(); i++) {
			if (buf.charAt(i) == '\n') {
				buf.insert(i++, '\\');
				buf.insert(i, 'n');
				buf.deleteCharAt(i + 1);
			}
		}

		value = buf.toString();
		return value;
	}

	/**
	 * Doubles each backslash; for example, a\b becomes a\\b, so reading the written line back with
	 * Properties.load yields the original value.
	 */
	public String tweakQuotes(String value) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			if (value.charAt(i) == '\\') {
				buf.append('\\');
				buf.append('\\');
			} else {
				buf.append(value.charAt(i));
			}
		}
		value = buf.toString();
		return value;
	}

	/**
	 * A failure to close is ignored, so cleanup never interrupts the locale loop.
	 */
	private void closeQuietly(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}

	public static boolean isMergePerformed() {
		return mergePerformed;
	}

	public ApplicationContextInterface getApplicationContext() {
		return applicationContext;
	}

	/**
	 * Maps a type to its file name. With defaultFilename set, the PagePlayer names are fixed:
	 * PagePlayer.properties, or PagePlayer.properties_<locale> for type 0 outside English.
	 * Otherwise PropertiesLoader converts the name for the locale. Unknown types give "".
	 */
	private String getPropertiesFile(int propertiertType, String locale,
			boolean defaultFilename) {
		String targetFile = null;

		switch (propertiertType) {
		case 0:
			if (defaultFilename) {
				if (locale.equalsIgnoreCase(EN)) {
					targetFile = "PagePlayer.properties";
				} else {
					targetFile = "PagePlayer.properties_" + locale;
				}
			} else {
				targetFile = PropertiesLoader.getInstance()
						.convertPagePlayerPropertiesFilenameUsingLocale(
								"PagePlayer.properties", locale);
			}
			break;
		case 1:
			targetFile = "SimPagePlayer.properties";
			break;
		case 2:
			if (defaultFilename) {
				targetFile = "PagePlayer.properties";
			} else {
				targetFile = PropertiesLoader.getInstance()
						.convertPagePlayerPropertiesFilenameUsingLocale(
								"PagePlayer.properties", locale);
			}
			break;
		case 4:
			targetFile = "OCM.ini";
			break;
		case 5:
			targetFile = "ClientInstall.properties";
			break;
		case 6:
			targetFile = "clientproperties.txt";
			break;
		case 7:
			targetFile = "sbplayer.cfg";
			break;
		case 8:
			targetFile = "RiaPlayer.properties";
			break;
		case 9:
			targetFile = "S12SPLW.properties";
			break;
		case 10:
			targetFile = "S12SPLW.properties";
			break;

		default:
			targetFile = "";
		}

		return targetFile;
	}

	/**
	 * Stem of the pre-merge backup. Types 0 and 2 share a stem, as do 9 and 10.
	 */
	private String getPropertiesBackupFile(int propertiertType) {
		String bkfile = null;

		switch (propertiertType) {
		case 0:
			bkfile = "PagePlayer_backup";
			break;
		case 1:
			bkfile = "SimPagePlayer_backup";
			break;
		case 2:
			bkfile = "PagePlayer_backup";
			break;
		case 4:
			bkfile = "Ocm_backup";
			break;
		case 5:
			bkfile = "clientinstall_backup";
			break;
		case 6:
			bkfile = "clientproperties_backup";
			break;
		case 7:
			bkfile = "sbplayer_backup";
			break;
		case 8:
			bkfile = "RiaPlayer_backup";
			break;
		case 9:
			bkfile = "S12SPLW_backup";
			break;
		case 10:
			bkfile = "S12SPLW_backup";
			break;
		default:
			bkfile = "";
		}

		return bkfile;
	}

	/**
	 * Stem of the post-merge copy, paired by type as in getPropertiesBackupFile.
	 */
	private String getPropertiesMergeFile(int propertiertType) {
		String mergeFile = null;

		switch (propertiertType) {
		case 0:
			mergeFile = "PagePlayer_merge";
			break;
		case 1:
			mergeFile = "SimPagePlayer_merge";
			break;
		case 2:
			mergeFile = "PagePlayer_merge";
			break;
		case 4:
			mergeFile = "Ocm_merge";
			break;
		case 5:
			mergeFile = "clientinstall_merge";
			break;
		case 6:
			mergeFile = "clientproperties_merge";
			break;
		case 7:
			mergeFile = "sbplayer_merge";
			break;
		case 8:
			mergeFile = "RiaPlayer_merge";
			break;
		case 9:
			mergeFile = "S12SPLW_merge";
			break;
		case 10:
			mergeFile = "S12SPLW_merge";
			break;
		default:
			mergeFile = "";
		}

		return mergeFile;
	}

	/**
	 * Returns the default SCP version from available_versions.xml, or null when the file is
	 * missing, empty or has no default.
	 */
	private String getDefaultSCPVersionFromAvailableVersionsFile(String installDir){
        AvailableVersionsFile availableVersionsFile = loadAvailableVersionsXML(installDir);
        if (availableVersionsFile != null){
            String defaultSCPVersion = availableVersionsFile.getDefaultSCPVersion();
            if (defaultSCPVersion != null){
                return defaultSCPVersion;
            }
        }
        return null;
    }

	private String getDefaultRIAVersionFromAvailableVersionsFile(String installDir){
        AvailableVersionsFile availableVersionsFile = loadAvailableVersionsXML(installDir);
        if (availableVersionsFile != null){
            String defaultRIAVersion = availableVersionsFile.getDefaultRIAVersion();
            if (defaultRIAVersion != null){
                return defaultRIAVersion;
            }
        }
        return null;
    }

	/**
	 * Returns "" when the file is missing or empty, otherwise the file's own value, which callers
	 * also check for null.
	 */
	private String getAlternateRIAVersion(String installDir) {
        AvailableVersionsFile availableVersionsFile = loadAvailableVersionsXML(installDir);
        String alternateRIAVersion = "";
        if (availableVersionsFile != null){
            alternateRIAVersion = availableVersionsFile.getAlternateRIAVersion();
        }
        return alternateRIAVersion;
    }

	private String getAlternateSCPVersion(String installDir) {
        AvailableVersionsFile availableVersionsFile = loadAvailableVersionsXML(installDir);
        String alternateSCPVersion = "";
        if (availableVersionsFile != null){
            alternateSCPVersion = availableVersionsFile.getAlternateSCPVersion();
        }
        return alternateSCPVersion;
    }

	/**
	 * A missing or zero-length <installDir>/web/available_versions.xml gives null.
	 */
	private AvailableVersionsFile loadAvailableVersionsXML(String installDir) {
		String path = installDir + File.separator +"web"+ File.separator
				+ "available_versions.xml";
		File availableVersions = new File(path);
        if (availableVersions.exists() && availableVersions.length() > 0) {
            return (new AvailableVersionsFile(path));
        } else {
            return null;
        }
	}

	private boolean propertiesFileInLocale(int propertyType, String locale) {
		return (propertyType == 5)
				|| (propertyType == 4)
				|| (propertyType == 1)
				|| ((propertyType == 0 || propertyType == 2) && !locale
						.equalsIgnoreCase(EN));
	}

}
