package com.zenvinor.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvinor.installer.CourseFixtures;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The module and configuration actions in unattended installer runs (child JVM, through the
 * install4j stand-in's launcher and the project's start). The media holds an SCP 6 player, the
 * SCM client in two languages, the PropertiesTool, Help, Utility and Credentialing modules,
 * resources, the curriculum catalogue and one Business course; the second test installs again
 * over the site of a first run, as a user upgrading it.
 */
public class ModuleActionsTest
{
	private static final String VARFILE = "licensepanel.selection=1\n"
		+ "installertypepanel.alternateInstall$Boolean=false\n"
		+ "installertypepanel.courseOnlyInstall$Boolean=false\n"
		+ "businessplayeraction.install$Boolean=true\n"
		+ "scmaction.install$Boolean=true\n"
		+ "propertiestoolaction.install$Boolean=true\n"
		+ "credentialingaction.install$Boolean=true\n"
		+ "curriculuminfoaction.install$Boolean=true\n"
		+ "courseselectaction.install$Boolean=true\n"
		+ "scmsupportaction.install$Boolean=true\n"
		+ "proxyconfigurationaction.install$Boolean=true\n"
		+ "languageselectpanel.languagesToInstall=en,fr\n"
		+ "languageselectpanel.defaultLanguage=en\n"
		+ "contentserverlocationpanel.contentServer=http://lms.example.com/Web\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File media;
	private File dest;

	@Before
	public void makeMedia() throws Exception
	{
		media = CourseFixtures.installerHome(folder.newFolder("media"), new String[][] {{"BUS_101", "business"}});
		scpZip("TIMEOUT=30\n");
		zip("i18n/en/SCPi18n.zip", new String[] {"scp/en/PlayerStrings.properties", "M_Hours=Hours\n"});
		zip("lib/SCM.zip", new String[] {"OCM.ini", "proxyHost=old\nserver=1\n"});
		zip("i18n/en/SCMi18n.zip", new String[] {"en/SCMResources.properties", "CREATE_REGISTRY_ENTRIES=true\n"});
		zip("i18n/fr/SCMi18n.zip", new String[] {"fr/SCMResources.properties", "CREATE_REGISTRY_ENTRIES=true\n"});
		// The tool's own files, under propertiestool/ as the module ships them
		File[] tool = new File("src/main/propertiestool").listFiles();
		String[] toolEntries = new String[tool.length * 2];
		for (int i = 0; i < tool.length; i++)
		{
			toolEntries[2 * i] = "propertiestool/" + tool[i].getName();
			toolEntries[2 * i + 1] = read(tool[i]);
		}
		zip("lib/PropertiesTool.zip", toolEntries);
		zip("lib/Help.zip", new String[] {"docs/sys_docs/PropertiesTool.htm", "<html>help</html>"});
		zip("lib/Utility.zip", new String[] {"tools/readme.txt", "utility"});
		// b.xml is the second entry: its version check must not come after the unzip
		zip("lib/Credentialing.zip", new String[] {"a.xml", credential(2), "b.xml", credential(2)});
		CourseFixtures.write(new File(media, "resource/certs/ca.pem"), "cert");
		File course = CourseFixtures.ssmCourse(folder.newFolder("src"), "BUS_101", "Leading Teams", "1.0");
		new File(media, "courses").mkdirs();
		CourseFixtures.zip(course, new File(media, "courses/BUS_101.zip"));
		dest = new File(folder.getRoot(), "dest");
	}

	@Test
	public void firstInstallInstallsTheModulesAndConfiguresTheSite() throws Exception
	{
		assertEquals(0, install(VARFILE + "srconfigurationfilesaction.install$Boolean=true\n"));

		// PropertiesToolAction, HelpFilesAction, UtilityInstallAction: in web/, where their readers look
		assertTrue(new File(dest, "web/propertiestool/PropertiesToolResources.properties").isFile());
		assertTrue(new File(dest, "web/docs/sys_docs/PropertiesTool.htm").isFile());
		assertTrue(new File(dest, "web/utility/tools/readme.txt").isFile());
		// CredentialingAction
		File credentials = new File(dest, "Web/Content/credentialing");
		assertEquals(credential(2), read(new File(credentials, "b.xml")));
		String list = read(new File(credentials, "credential.properties"));
		assertTrue(list, list.contains("a.xml") && list.contains("b.xml"));
		// ResourceAction, CurriculumInfoAction
		assertTrue(new File(dest, "Web/resource/certs/ca.pem").isFile());
		assertTrue(new File(dest, "Web/Content/player/skillsoftcontent.xml").isFile());
		// SRConfigurationFilesAction with the SRConfigurationFiles screen: 508 support on
		assertEquals("enable", read(new File(dest, "Web/Content/508support.js")));
		assertTrue(read(new File(dest, "Web/Content/scp/PagePlayer.properties")).contains("SECTION_508_MODE=true\n"));
		// ProxyConfigurationAction: every OCM.ini of the SCM folder (unattended runs set an empty proxy)
		assertEquals("proxyHost=\nserver=1\nproxyPort=\nproxySet=true\n", read(new File(dest, "web/client/en/OCM.ini")));
		assertEquals("proxyHost=\nserver=1\nproxyPort=\nproxySet=true\n", read(new File(dest, "web/client/fr/OCM.ini")));
		// SCMSupportAction with the ContentServerLocation screen
		assertEquals("UPDATE\nhttp://lms.example.com/Web\n", read(new File(dest, "web/client/update.sso")));
		assertTrue(read(new File(dest, "Web/Content/player/BUS_101/BUS_101D.sso")).contains("\nhttp://lms.example.com/Web\n"));
		// ZenviNorEndingInstallAction: the UDL file with the modules' entries
		File[] udl = dest.listFiles((dir, name) -> name.startsWith("UDL_"));
		assertEquals(1, udl.length);
		String entries = read(udl[0]);
		assertTrue(entries, entries.contains("web/docs/,*") && entries.contains("web/utility/,*")
			&& entries.contains("web/content/credentialing/*"));
	}

	@Test
	public void secondInstallKeepsTheUsersValuesAndNewerCredentialsAndObeysTheSwitches() throws Exception
	{
		assertEquals(0, install(VARFILE + "srconfigurationfilesaction.install$Boolean=true\n"));
		// The user's own value, a newer credential file, and new media
		File pagePlayer = new File(dest, "Web/Content/scp/PagePlayer.properties");
		CourseFixtures.write(pagePlayer, read(pagePlayer).replace("TIMEOUT=30", "TIMEOUT=99"));
		CourseFixtures.write(new File(dest, "Web/Content/credentialing/b.xml"), credential(3));
		CourseFixtures.write(new File(dest, "web/propertiestool/old.properties"), "old");
		scpZip("TIMEOUT=30\nNEWKEY=new\n");
		CourseFixtures.write(new File(media, "resource/new.txt"), "new");
		zip("lib/Help.zip", new String[] {"docs/new.htm", "new"});
		zip("lib/Utility.zip", new String[] {"tools/new.txt", "new"});
		File values = new File(media, "InstallerValues.properties");
		CourseFixtures.write(values, read(values).replace("INSTALL_RESOURCES=true", "INSTALL_RESOURCES=false")
			.replace("INSTALL_HELP_FILES=true", "INSTALL_HELP_FILES=false").replace("INSTALL_UTILITIES=true", "INSTALL_UTILITIES=false"));

		assertEquals(0, install(VARFILE + "srconfigurationfilesaction.install$Boolean=false\n"));

		// MergePropertiesAction: the new file merged into the user's
		String merged = read(pagePlayer);
		assertTrue(merged, merged.contains("TIMEOUT=99\n") && merged.contains("NEWKEY=new"));
		// PropertiesToolAction: the old tool's files cleared, the new one unpacked
		assertFalse(new File(dest, "web/propertiestool/old.properties").exists());
		assertTrue(new File(dest, "web/propertiestool/PropertiesToolResources.properties").isFile());
		// CredentialingAction: the newer installed file is kept, the others are the zip's
		assertEquals(credential(3), read(new File(dest, "Web/Content/credentialing/b.xml")));
		assertEquals(credential(2), read(new File(dest, "Web/Content/credentialing/a.xml")));
		// SRConfigurationFilesAction: 508 support off
		assertEquals("disable", read(new File(dest, "Web/Content/508support.js")));
		assertTrue(merged, merged.contains("SECTION_508_MODE=false\n"));
		// INSTALL_RESOURCES, INSTALL_HELP_FILES, INSTALL_UTILITIES false: nothing new copied
		assertFalse(new File(dest, "Web/resource/new.txt").exists());
		assertFalse(new File(dest, "web/docs/new.htm").exists());
		assertFalse(new File(dest, "web/utility/tools/new.txt").exists());
	}

	/**
	 * An SCP 6 player whose PagePlayer.properties holds the given lines after the 508 switch.
	 */
	private void scpZip(String pagePlayer) throws Exception
	{
		zip("lib/SCP_v6.0.zip", new String[] {"scp/scp_version.properties", "version=6.0\n",
			"scp/PlayerValues.properties", "", "scp/PagePlayer.properties", "SECTION_508_MODE=false\n" + pagePlayer,
			"scp/templates/enable508support.js", "enable", "scp/templates/disable508support.js", "disable"});
	}

	private static String credential(int version)
	{
		return "<credential><version>" + version + "</version></credential>";
	}

	private int install(String varFile) throws Exception
	{
		File file = new File(folder.getRoot(), "resp.varfile");
		CourseFixtures.write(file, varFile);
		return CourseFixtures.runInstaller(media, file, "installLocation=" + dest);
	}

	/**
	 * Writes the zip under the media folder from {name, text, name, text, ...}.
	 */
	private void zip(String path, String[] entries) throws Exception
	{
		CourseFixtures.zipTexts(new File(media, path), entries);
	}

	/**
	 * The file's text with CRLF line ends read as LF (the properties merge switches the JVM's line
	 * separator).
	 */
	private static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), "UTF-8").replace("\r\n", "\n");
	}
}
