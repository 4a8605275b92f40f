/*
 * Drives the installer end to end in a child JVM against a temporary media folder and a temporary
 * site, then checks the files the SCP upgrade leaves behind. makeMediaAndSite builds the media,
 * with the upgrade option switched on, the zipped player and its locale zip. It also builds a site
 * holding an E3 course in two languages and a LOT course, each described by an SPCSF file from
 * spcsf. Each test joins response strings, runs the installer through install, and reads the
 * results back with read and zipEntries.
 */
package com.zenvinor.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvinor.installer.CourseFixtures;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The SCP upgrade run unattended through the installer's start in a child JVM, as a user runs it:
 * the media offers the upgrade (DISPLAY_SCP_UPGRADE_OPTION=true) and the SCP player
 * (lib/SCP_v6.0.zip with its splash templates, i18n/en/SCPi18n.zip); the site already holds an E3
 * course in English and French (Web/cbtlib/e3crs) and a LOT course (Web/cbtlib/_LOT_lot101), laid
 * out as the installer installs them.
 */
public class SCPUpgradeActionTest
{
	/**
	 * Answers every run shares: accept the license, do a normal install, install English only,
	 * skip the SR configuration files and run the SCP upgrade action.
	 */
	private static final String BASE = "licensepanel.selection=1\n"
		+ "installertypepanel.alternateInstall$Boolean=false\n"
		+ "installertypepanel.courseOnlyInstall$Boolean=false\n"
		+ "languageselectpanel.languagesToInstall=en\n"
		+ "languageselectpanel.defaultLanguage=en\n"
		+ "srconfigurationfilesaction.install$Boolean=false\n"
		+ "scpupgradeaction.install$Boolean=true\n";
	/**
	 * Installs the player as well; the second run in the first test leaves it out because the
	 * player is already in place by then.
	 */
	private static final String PLAYER = "businessplayeraction.install$Boolean=true\n";
	/**
	 * Selects which courses the upgrade converts; ALL_LOT and a manifest file are the other two
	 * choices the tests use.
	 */
	private static final String ALL_E3 = "scpupgradepanel.upgradeAllE3Content$Boolean=true\n";
	private static final String ALL_LOT = "scpupgradepanel.upgradeAllLOTScormContent$Boolean=true\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File media;
	private File dest;
	private File e3;
	private File lot;

	@Before
	public void makeMediaAndSite() throws Exception
	{
		media = CourseFixtures.installerHome(folder.newFolder("media"), new String[][] {{"e3crs_eng", "it"}, {"e3crs_fr", "it"}});
		File values = new File(media, "InstallerValues.properties");
		// The option is switched on by plain text replacement, so the generated values file must
		// contain exactly DISPLAY_SCP_UPGRADE_OPTION=false; if it doesn't, replace changes nothing
		// and the upgrade is not offered.
		CourseFixtures.write(values, read(values).replace("DISPLAY_SCP_UPGRADE_OPTION=false", "DISPLAY_SCP_UPGRADE_OPTION=true"));
		File scp = new File(folder.getRoot(), "player/scp");
		CourseFixtures.write(new File(scp, "scp_version.properties"), "version=6.0");
		// The ##CourseTitleText1## token is what the upgrade fills with the course title, which is
		// why fr/splash.htm later holds "<h1>E3 Course fr</h1>".
		CourseFixtures.write(new File(scp, "templates/en/splash.htm"), "<h1>##CourseTitleText1##</h1>");
		CourseFixtures.write(new File(scp, "templates/fr/splash.htm"), "<h1>##CourseTitleText1##</h1>");
		new File(media, "lib").mkdirs();
		CourseFixtures.zip(scp, new File(media, "lib/SCP_v6.0.zip"));
		// The scp variable is reused here for the locale tree that becomes i18n/en/SCPi18n.zip.
		scp = new File(folder.getRoot(), "locale/scp");
		CourseFixtures.write(new File(scp, "en/PlayerStrings.properties"), "M_Hours=Hours");
		new File(media, "i18n/en").mkdirs();
		CourseFixtures.zip(scp, new File(media, "i18n/en/SCPi18n.zip"));

		dest = new File(folder.getRoot(), "site");
		e3 = new File(dest, "Web/cbtlib/e3crs");
		// Both languages share the one e3crs folder, so e3crs_eng and e3crs_fr differ only in
		// their SPCSF file, launch folder and metadata folder.
		String[] langs = {"eng", "fr"};
		for (int i = 0; i < langs.length; i++)
		{
			CourseFixtures.write(new File(e3, "SPCSF/e3crs_" + langs[i] + ".xml"), spcsf("e3crs_" + langs[i], "E3 Course " + langs[i], "E3",
				"../e3crs/" + langs[i] + "/index.htm", "../e3crs/" + langs[i]));
			CourseFixtures.write(new File(e3, langs[i] + "/index.htm"), "<html/>");
			CourseFixtures.write(new File(e3, "metadata/" + langs[i] + "/e3crsB.htm"), "<html/>");
		}
		lot = new File(dest, "Web/cbtlib/_LOT_lot101");
		// The LOT course launches a page relative to its own folder and has no metadata folder,
		// unlike the E3 course.
		CourseFixtures.write(new File(lot, "SPCSF/_LOT_lot101.xml"), spcsf("_LOT_lot101", "LOT Course", "LOT", "ghost.html", "../_LOT_lot101"));
		CourseFixtures.write(new File(lot, "ghost.html"), "<html/>");
	}

	@Test
	public void upgradeAllE3ConvertsEveryLanguageOnceAndKeepsTheBackup() throws Exception
	{
		// Kept so the .xmlbak backup can be compared with the file as it was before any upgrade.
		String original = read(new File(e3, "SPCSF/e3crs_eng.xml"));

		assertEquals(0, install(BASE + PLAYER + ALL_E3));

		String converted = read(new File(e3, "SPCSF/e3crs_eng.xml"));
		assertTrue(converted, converted.contains("<_downloadType>SSITS</_downloadType>"));
		assertTrue(converted, converted.contains("<location>cbtlib/e3crs/metadata/eng/e3crsB.htm</location>"));
		// The upgrade rewrites the parameter string to a cbtlib-rooted path: ../e3crs/eng becomes
		// ../../cbtlib/e3crs/eng.
		assertTrue(converted, converted.contains("<parameterString>course=../../cbtlib/e3crs/eng/course.xml</parameterString>"));
		assertEquals(original, read(new File(e3, "SPCSF/e3crs_eng.xmlbak")));
		assertTrue(read(new File(e3, "SPCSF/e3crs_fr.xml")).contains("SSITS"));
		assertTrue(read(new File(e3, "metadata/fr/splash.htm")).contains("<h1>E3 Course fr</h1>"));
		// \R splits on any line break, so the manifest is read the same whatever line ending it
		// was written with.
		List entries = Arrays.asList(read(new File(e3, "manifest_eng.txt")).split("\\R"));
		assertTrue(entries.toString(), entries.containsAll(Arrays.asList("e3crs/eng/index.htm", "e3crs/metadata/eng/splash.htm", "e3crs/SPCSF/e3crs_eng.xml")));
		List zipped = zipEntries(new File(e3, "e3crs_eng.zip"));
		// The zip must hold exactly the manifest's entries plus the manifest itself: three or more
		// listed files give one more zip entry.
		assertEquals(entries.size() + 1, zipped.size());
		assertTrue(zipped.containsAll(entries) && zipped.contains("e3crs/manifest_eng.txt"));
		// With only ALL_E3 chosen, the LOT course gets no backup, which shows it was left alone.
		assertFalse(new File(lot, "SPCSF/_LOT_lot101.xmlbak").exists());

		// The player is installed now; a second run leaves the converted course as it is.
		assertEquals(0, install(BASE + ALL_E3));

		// The converted file is unchanged and the backup still holds the original, so a second run
		// neither converts again nor overwrites the backup.
		assertEquals(converted, read(new File(e3, "SPCSF/e3crs_eng.xml")));
		assertEquals(original, read(new File(e3, "SPCSF/e3crs_eng.xmlbak")));
	}

	@Test
	public void upgradeAllLotConvertsTheLotCourse() throws Exception
	{
		assertEquals(0, install(BASE + PLAYER + ALL_LOT));

		String converted = read(new File(lot, "SPCSF/_LOT_lot101.xml"));
		assertTrue(converted, converted.contains("<_downloadType>SSLOT</_downloadType>"));
		// The location points at a metadata/eng B page even though the LOT course was created
		// without a metadata folder.
		assertTrue(converted, converted.contains("<location>cbtlib/_LOT_lot101/metadata/eng/_LOT_lot101B.htm</location>"));
		assertTrue(new File(lot, "SPCSF/_LOT_lot101.xmlbak").isFile());
		assertTrue(read(new File(lot, "manifest_eng.txt")).contains("_LOT_lot101/ghost.html"));
		assertTrue(zipEntries(new File(lot, "_LOT_lot101.zip")).contains("_LOT_lot101/ghost.html"));
		assertFalse(new File(e3, "SPCSF/e3crs_eng.xmlbak").exists());
	}

	@Test
	public void aManifestNamingOneCourseUpgradesOnlyThatCourse() throws Exception
	{
		File manifest = new File(folder.getRoot(), "upgrade.txt");
		// One course id per line; naming only e3crs_fr must leave e3crs_eng alone even though both
		// share a folder.
		CourseFixtures.write(manifest, "e3crs_fr\n");

		assertEquals(0, install(BASE + PLAYER + "scpupgradepanel.manifest=" + manifest + "\n"));

		assertTrue(read(new File(e3, "SPCSF/e3crs_fr.xml")).contains("SSITS"));
		assertTrue(new File(e3, "e3crs_fr.zip").isFile());
		assertFalse(new File(e3, "SPCSF/e3crs_eng.xmlbak").exists());
		assertFalse(new File(lot, "SPCSF/_LOT_lot101.xmlbak").exists());
	}

	/**
	 * An SPCSF file with the launch page and a parameter string pointing at course.xml in the
	 * given relative folder.
	 */
	private static String spcsf(String id, String title, String downloadType, String location, String folder)
	{
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<content><block><identification><title>" + title + "</title>"
			+ "<_vendorAssignedID>" + id + "</_vendorAssignedID></identification><_downloadType>" + downloadType + "</_downloadType>"
			+ "<sco><launch><location>" + location + "</location><parameterString>course=" + folder
			+ "/course.xml</parameterString></launch><_windowParameters>toolbar=1</_windowParameters></sco></block></content>\n";
	}

	private int install(String responses) throws Exception
	{
		// Each call overwrites the same response file, so a second install in one test uses only
		// its own answers.
		File varFile = new File(folder.getRoot(), "resp.varfile");
		CourseFixtures.write(varFile, responses);
		return CourseFixtures.runInstaller(media, varFile, "installLocation=" + dest);
	}

	private static List zipEntries(File file) throws Exception
	{
		ZipFile zip = new ZipFile(file);
		List names = new ArrayList();
		for (Enumeration entries = zip.entries(); entries.hasMoreElements();)
		{
			names.add(((ZipEntry) entries.nextElement()).getName());
		}
		zip.close();
		return names;
	}

	private static String read(File file) throws Exception
	{
		// Decodes as UTF-8, the same encoding the fixtures and the helpers in this class write.
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
