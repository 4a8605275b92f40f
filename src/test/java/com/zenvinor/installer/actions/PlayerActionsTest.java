/*
 * Tests the player install actions by running the installer unattended in a child JVM against
 * media folders built here, then reading back the files it writes. installEveryPlayer installs
 * every player at 6.1 into the shared `site` once, before any test runs, and the per-action tests
 * only read from that site. The rerun tests first copy `site`, or start from a new folder, so the
 * 6.1 files stay intact for the other tests whatever order JUnit picks. media(v) builds each
 * versioned media folder on first use and reuses it after that. Every install rewrites the same
 * resp.varfile before it launches.
 */
package com.zenvinor.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvinor.installer.CourseFixtures;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The player actions run unattended through the installer's own start (the install4j stand-in's
 * launcher in a child JVM). One fresh install of every player, English and French, with the SCM
 * screen's offline choices, is checked once per action; then reruns on copies of that site check
 * the version rules, what the clean-up keeps, and an alternate player and its MPV uninstall.
 * Every file in the player zips but the S12SPLW properties holds the zip's version, so a file tells
 * which zip put it there.
 */
public class PlayerActionsTest
{
	/**
	 * Response-file variables, one per line. They select every player action plus the SCM, set
	 * languages en and fr with en as the default, leave SR configuration files off, and turn on
	 * every SCM-screen offline choice. The content server URL here is the one update.sso must
	 * carry (see scmInstalls...).
	 */
	private static final String EVERY_PLAYER = "licensepanel.selection=1\n"
		+ "installertypepanel.alternateInstall$Boolean=false\n"
		+ "installertypepanel.courseOnlyInstall$Boolean=false\n"
		+ "businessplayeraction.install$Boolean=true\n"
		+ "riaaction.install$Boolean=true\n"
		+ "simplayeraction.install$Boolean=true\n"
		+ "classicplayeraction.install$Boolean=true\n"
		+ "passiveplayeraction.install$Boolean=true\n"
		+ "nlsplayeraction.install$Boolean=true\n"
		+ "knetplayeraction.install$Boolean=true\n"
		+ "s12splwaction.install$Boolean=true\n"
		+ "scorm24rteaction.install$Boolean=true\n"
		+ "scmaction.install$Boolean=true\n"
		+ "srconfigurationfilesaction.install$Boolean=false\n"
		+ "languageselectpanel.languagesToInstall=en,fr\n"
		+ "languageselectpanel.defaultLanguage=en\n"
		+ "contentserverlocationpanel.contentServer=http://content.example.com/site\n"
		+ "scmpanel.installSCPlayerOffline$Boolean=true\n"
		+ "scmpanel.installRIAPlayerOffline$Boolean=true\n"
		+ "scmpanel.installClassicPlayerOffline$Boolean=true\n"
		+ "scmpanel.installSimPlayerOffline$Boolean=true\n"
		+ "scmpanel.installPassivePlayerOffline$Boolean=true\n"
		+ "scmpanel.installNLSPlayerOffline$Boolean=true\n"
		+ "scmpanel.installKNETPlayerOffline$Boolean=true\n"
		+ "scmpanel.installSCORM12RTEPlayerOffline$Boolean=true\n"
		+ "scmpanel.installSCORM24PlayerOffline$Boolean=true\n";

	/**
	 * Created before the first test and deleted after the last. Media folders, the shared site,
	 * its copies and the response file all live under it.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set once in installEveryPlayer. Any test that reruns the installer must work on a copy, or
	 * later tests would read its files instead of the 6.1 install.
	 */
	private static File site;

	@BeforeClass
	public static void installEveryPlayer() throws Exception
	{
		// Named site so that copies made by copy() and media folders built by media() can sit
		// beside it under the same root.
		site = new File(folder.getRoot(), "site");
		// Only the exit status is checked here. A failed install makes every read in the class
		// fail.
		assertEquals(0, install(media("6.1"), EVERY_PLAYER, site));
	}

	// --- one fresh install, checked per action ---

	@Test
	public void businessPlayerInstallsCodeBothLanguagesTemplatesAndIndexPage() throws Exception
	{
		// The zip's version file holds "version=6.1". Every other file in the 6.1 zips holds just
		// "6.1" (see media()), so a bare "6.1" shows which zip the file came from.
		assertEquals("version=6.1", read(site, "Web/Content/scp/scp_version.properties"));
		assertEquals("6.1", read(site, "Web/Content/scp/fr/PlayerStrings.properties"));
		// Built from scp/templates/en/Tech_Support.htm in the SCP zip, so the template must reach
		// the web root.
		assertEquals("6.1", read(site, "Web/Tech_Support.htm"));
		// recorded only when index.html is where the player wrote it
		assertTrue(read(site, udl(site)).contains("web/content/player/index.html"));
	}

	@Test
	public void riaInstallsItsVersionFolderAndMovesMobileJs() throws Exception
	{
		// The version folder name ria_v6.1 comes from the entry paths inside the RIA zip.
		assertEquals("version=6.1", read(site, "Web/Content/ria/ria_v6.1/ria_version.properties"));
		assertEquals("6.1", read(site, "Web/Content/ria/ria_v6.1/en/RiaStrings.properties"));
		// Shipped as Install/Templates/mobile.js in the RIA zip. The check is that it lands in
		// Web/Content instead.
		assertEquals("6.1", read(site, "Web/Content/mobile.js"));
	}

	@Test
	public void simPlayerInstallsPerLanguageWithTheDefaultIndexPage() throws Exception
	{
		assertEquals("version=6.1", read(site, "Web/Content/en/version.properties"));
		// The SCP zip also ships an index.html holding "scp 6.1". Finding "sim 6.1" shows the Sim
		// template, from its en language zip, is what sits at the default path.
		assertEquals("sim 6.1", read(site, "Web/Content/player/index.html"));
	}

	@Test
	public void classicPlayerInstallsIntoCbtlibWithItsTemplates() throws Exception
	{
		assertEquals("version=6.1", read(site, "Web/cbtlib/jcb/version.properties"));
		// Taken from cbtlib/jcb/templates/en in the classic zip and placed at the web root.
		assertEquals("6.1", read(site, "Web/index_template.htm"));
	}

	@Test
	public void passivePlayerInstallsIntoItsFolder() throws Exception
	{
		// The passive zip puts its version file at passive/player, which must end up under Web.
		assertEquals("version=6.1", read(site, "Web/passive/player/version.properties"));
	}

	@Test
	public void nlsPlayerInstallsCodeLocaleAndTemplates() throws Exception
	{
		assertEquals("PlayerVersion=6.1", read(site, "Web/NG/Content/NLS_Player/version.txt"));
		assertEquals("6.1", read(site, "Web/NG/Content/NLS_Player/en/strings.txt"));
		// Comes from NLS_Player/templates/en/banner_a.jpg, so NLS templates go to the web root as
		// well.
		assertEquals("6.1", read(site, "Web/banner_a.jpg"));
	}

	@Test
	public void knetPlayerInstallsCodeLocaleTemplatesAndIndexPage() throws Exception
	{
		assertEquals("PlayerVersion=6.1", read(site, "Web/NG/Content/KNet_Player/version.txt"));
		assertEquals("6.1", read(site, "Web/NG/Content/KNet_Player/en/strings.txt"));
		assertEquals("6.1", read(site, "Web/spt_browsers.htm"));
		// Unlike the Sim index page, the KNet one goes under NG/Content/player.
		assertEquals("knet 6.1", read(site, "Web/NG/Content/player/index.html"));
	}

	@Test
	public void s12splwInstallsWithTheAppletRteOffOnAFreshInstall() throws Exception
	{
		assertEquals("version=6.1", read(site, "Web/scorm/S12SPLW/version.properties"));
		// Both S12SPLW zip entries say LAUNCH_APPLET_RTE=true, so false here proves the fresh
		// install rewrote them. trim() lets the check ignore trailing line ends.
		assertEquals("LAUNCH_APPLET_RTE=false", read(site, "Web/scorm/S12SPLW/S12SPLW.properties").trim());
		assertEquals("LAUNCH_APPLET_RTE=false", read(site, "Web/client/scorm/S12SPLW.properties").trim());
	}

	@Test
	public void scorm24RteInstallsAndIsRecordedForTheUdl() throws Exception
	{
		assertEquals("version=6.1", read(site, "Web/scorm/Scorm24RTE/version.properties"));
		// The UDL records this player as a lower-case path followed by ",*".
		assertTrue(read(site, udl(site)).contains("web/scorm/scorm24rte/,*"));
	}

	@Test
	public void scmInstallsPerLanguageWithJreClientFilesTemplatesAndUpdateSso() throws Exception
	{
		// The SCM zip holds scm.exe at its root; the install places it under the client folder for
		// the en language.
		assertEquals("6.1", read(site, "web/client/en/scm.exe"));
		assertEquals("6.1", read(site, "web/client/jre/bin/java"));
		assertEquals("6.1", read(site, "web/client/setup.htm"));
		assertEquals("6.1", read(site, "Web/ClientDownload.htm"));
		// Expected as two lines, each ending in a newline: the word UPDATE, then the content
		// server URL from EVERY_PLAYER.
		assertEquals("UPDATE\nhttp://content.example.com/site\n", read(site, "web/client/update.sso"));
	}

	@Test
	public void appletInstallsWithTheScm() throws Exception
	{
		// EVERY_PLAYER has no applet variable, so this file comes only through the SCM install.
		assertEquals("version=6.1", read(site, "Web/applet/version.properties"));
	}

	@Test
	public void scmScreenOfflineChoicesInstallTheClientFiles() throws Exception
	{
		// Each of these comes from an *Offline zip enabled by an scmpanel choice.
		assertEquals("6.1", read(site, "web/client/scp/PagePlayer.properties"));
		assertEquals("6.1", read(site, "web/client/ria/ria.js"));
		assertEquals("6.1", read(site, "web/client/simplayer/simsupport.js"));
		assertEquals("6.1", read(site, "web/client/NLS_Player/nls.js"));
		// The NLS offline zip in media() holds only nls.js, so this checks that version.txt
		// reaches the client folder by another route.
		assertEquals("PlayerVersion=6.1", read(site, "web/client/NLS_Player/version.txt"));
		assertEquals("6.1", read(site, "web/client/KNet_Player/knet.js"));
		assertEquals("PlayerVersion=6.1", read(site, "web/client/KNet_Player/version.txt"));
		// the players unpacked with their online part into the web folder (Web)
		assertEquals("6.1", read(site, "Web/client/jcb/classic.js"));
		assertEquals("6.1", read(site, "Web/client/passive/passive.js"));
		assertEquals("6.1", read(site, "Web/client/scorm24/rte.js"));
	}

	@Test
	public void availableVersionsListsTheInstalledVersions() throws Exception
	{
		// The site-wide list of installed player versions, written in one shared file.
		String xml = read(site, "web/available_versions.xml");
		String[] versions = {"scp_version=\"scp_v6.1\"", "ria_version=\"ria_v6.1\"", "skillsim_version=\"skillsim_v6.1\"",
			"nlsplayer_version=\"nlsplayer_v6.1\"", "knetplayer_version=\"knetplayer_v6.1\""};
		for (int i = 0; i < versions.length; i++)
		{
			// Passing the XML as the message shows the whole file when an attribute is missing.
			assertTrue(xml, xml.contains(versions[i]));
		}
	}

	// --- reruns on copies of the installed site ---

	@Test
	public void olderZipsAreLeftOutAndTheUnattendedRunGoesOn() throws Exception
	{
		// Works on a copy so that the shared site keeps its 6.1 files.
		File older = copy(site, "older");
		// 6.0 media is older than the installed 6.1. An exit status of 0 shows the skipped zips do
		// not stop the unattended run.
		assertEquals(0, install(media("6.0"), EVERY_PLAYER, older));

		String[] versionFiles = {"Web/Content/scp/scp_version.properties", "Web/Content/en/version.properties",
			"Web/cbtlib/jcb/version.properties", "Web/passive/player/version.properties", "Web/scorm/S12SPLW/version.properties",
			"Web/scorm/Scorm24RTE/version.properties", "Web/applet/version.properties"};
		for (int i = 0; i < versionFiles.length; i++)
		{
			// The path is the failure message, so a replaced file is named.
			assertEquals(versionFiles[i], "version=6.1", read(older, versionFiles[i]));
		}
		assertEquals("PlayerVersion=6.1", read(older, "Web/NG/Content/NLS_Player/version.txt"));
		assertEquals("PlayerVersion=6.1", read(older, "Web/NG/Content/KNet_Player/version.txt"));
		// Because the RIA 6.0 zip is skipped, no ria_v6.0 folder may appear.
		assertFalse(new File(older, "Web/Content/ria/ria_v6.0").exists());
		// aborted players are not recorded
		assertEquals(read(site, "web/available_versions.xml").trim(), read(older, "web/available_versions.xml").trim());
	}

	@Test
	public void anAbortedRiaIsNotRecordedWhileTheBusinessPlayerInstalls() throws Exception
	{
		// Starts from the 6.1 site, so ria_v6.1 is already installed and recorded.
		File aborted = copy(site, "ria-aborted");
		File media = new File(folder.getRoot(), "ria-older-media");
		// media() reuses folders, so the 6.1 media is copied here rather than changed in place.
		CourseFixtures.copy(media("6.1"), media);
		// Deleting the RIA 6.1 zip and copying in the 6.0 one makes RIA the only older zip; every
		// other zip stays at 6.1.
		new File(media, "lib/RIA_v6.1.zip").delete();
		Files.copy(lib(media("6.0"), "RIA", "6.0").toPath(), lib(media, "RIA", "6.0").toPath());
		// Only the business player and RIA are selected, with en as the sole language.
		assertEquals(0, install(media, "licensepanel.selection=1\nbusinessplayeraction.install$Boolean=true\nriaaction.install$Boolean=true\n"
			+ "languageselectpanel.languagesToInstall=en\nlanguageselectpanel.defaultLanguage=en\n", aborted));

		assertFalse(new File(aborted, "Web/Content/ria/ria_v6.0").exists());
		String xml = read(aborted, "web/available_versions.xml");
		// The earlier ria_v6.1 entry must survive the aborted RIA, and the business player must
		// still be recorded.
		assertTrue(xml, xml.contains("ria_version=\"ria_v6.1\"") && xml.contains("scp_version=\"scp_v6.1\""));
	}

	@Test
	public void newerZipsReplaceThePlayersAndRiaKeepsItsProperties() throws Exception
	{
		File newer = copy(site, "newer");
		// The edited properties must be carried into the renamed 6.2 folder.
		write(new File(newer, "Web/Content/ria/ria_v6.1/RiaPlayer.properties"), "player=edited");
		assertEquals(0, install(media("6.2"), EVERY_PLAYER, newer));

		assertEquals("version=6.2", read(newer, "Web/Content/scp/scp_version.properties"));
		assertEquals("version=6.2", read(newer, "Web/cbtlib/jcb/version.properties"));
		assertEquals("PlayerVersion=6.2", read(newer, "Web/NG/Content/NLS_Player/version.txt"));
		assertEquals("version=6.2", read(newer, "Web/scorm/S12SPLW/version.properties"));
		// the default RIA folder is renamed to the new version, properties and all
		assertTrue(read(newer, "Web/Content/ria/ria_v6.2/RiaPlayer.properties").contains("player=edited"));
		// The old version folder must be gone after the rename, not left beside the new one.
		assertFalse(new File(newer, "Web/Content/ria/ria_v6.1").exists());
		String xml = read(newer, "web/available_versions.xml");
		assertTrue(xml, xml.contains("scp_version=\"scp_v6.2\"") && xml.contains("ria_version=\"ria_v6.2\""));
	}

	@Test
	public void aVersionedScpFolderIsRenamedToTheNewVersion() throws Exception
	{
		// A new, empty folder rather than a copy, so the first run below is the first SCP install
		// there.
		File versioned = new File(folder.getRoot(), "versioned");
		File media = new File(folder.getRoot(), "versioned-media");
		// Copies the installer home as-is, so the only zips are the ones added below.
		CourseFixtures.copy(new File("installer-home"), media);
		CourseFixtures.zipTexts(new File(media, "i18n/en/SCPi18n.zip"), "scp/templates/en/index.html", "scp");
		String business = "licensepanel.selection=1\nbusinessplayeraction.install$Boolean=true\nlanguageselectpanel.languagesToInstall=en\n"
			+ "languageselectpanel.defaultLanguage=en\n";
		// A 7.2 zip whose code sits in a scp_v7.2 folder, which makes the SCP folder versioned.
		CourseFixtures.zipTexts(lib(media, "SCP", "7.2"), "scp/scp_version.properties", "version=7.2", "scp/scp_v7.2/code.js", "7.2");
		assertEquals(0, install(media, business, versioned));
		// Edited after the first install, so only the rename can carry it into 7.3.
		write(new File(versioned, "Web/Content/scp/scp_v7.2/PagePlayer.properties"), "player=edited");
		// With the 7.2 zip removed, 7.3 is the only SCP zip the second run can find.
		lib(media, "SCP", "7.2").delete();
		CourseFixtures.zipTexts(lib(media, "SCP", "7.3"), "scp/scp_version.properties", "version=7.3", "scp/scp_v7.3/code.js", "7.3");
		assertEquals(0, install(media, business, versioned));

		assertEquals("7.3", read(versioned, "Web/Content/scp/scp_v7.3/code.js"));
		assertTrue(read(versioned, "Web/Content/scp/scp_v7.3/PagePlayer.properties").contains("player=edited"));
		// Guards against the new folder being created with an upper-case name.
		assertFalse(new File(versioned, "Web/Content/scp/SCP_V7.3").exists());
	}

	@Test
	public void cleanUpRemovesOldFilesButKeepsWhatEachPlayerPreserves() throws Exception
	{
		File again = copy(site, "again");
		// One extra file in each player folder. The same-version rerun must delete every one of
		// them.
		String[] stale = {"Web/Content/scp/old.js", "Web/Content/scp/en/old.js", "Web/cbtlib/jcb/old.js", "Web/passive/player/old.js",
			"Web/NG/Content/NLS_Player/old.js", "Web/NG/Content/KNet_Player/old.js", "Web/scorm/S12SPLW/old.js",
			"Web/scorm/Scorm24RTE/old.js"};
		// Files each player is meant to keep. Writing "player=edited" into them makes any
		// overwrite from a zip visible.
		String[] kept = {"Web/Content/scp/PagePlayer.properties", "Web/Content/scp/en/PagePlayer.properties",
			"Web/NG/Content/NLS_Player/sbplayer.cfg", "Web/NG/Content/KNet_Player/clientproperties.txt",
			"Web/Content/ria/ria_v6.1/RiaPlayer.properties"};
		for (int i = 0; i < stale.length; i++)
		{
			write(new File(again, stale[i]), "old");
		}
		for (int i = 0; i < kept.length; i++)
		{
			write(new File(again, kept[i]), "player=edited");
		}
		// An edited Jasmine.js is expected to be saved as Jasmine.js_backup0 and replaced with the
		// zip's 6.1 copy.
		write(new File(again, "Web/cbtlib/jcb/Jasmine.js"), "edited");
		// The SCM en zip ships CREATE_REGISTRY_ENTRIES=true, so still reading false after the run
		// shows the edited file was kept.
		write(new File(again, "web/client/en/SCMResources.properties"), "CREATE_REGISTRY_ENTRIES=false");
		// Same 6.1 media as the first install, so only the clean-up and keep rules change the
		// outcome.
		assertEquals(0, install(media("6.1"), EVERY_PLAYER, again));

		for (int i = 0; i < stale.length; i++)
		{
			assertFalse(stale[i], new File(again, stale[i]).exists());
		}
		for (int i = 0; i < kept.length; i++)
		{
			assertTrue(kept[i], read(again, kept[i]).contains("player=edited"));
		}
		assertEquals("edited", read(again, "Web/cbtlib/jcb/Jasmine.js_backup0"));
		assertEquals("6.1", read(again, "Web/cbtlib/jcb/Jasmine.js"));
		assertEquals("CREATE_REGISTRY_ENTRIES=false", read(again, "web/client/en/SCMResources.properties"));
		// only a fresh install turns the applet RTE off; the zip has it on
		assertEquals("LAUNCH_APPLET_RTE=false", read(again, "Web/scorm/S12SPLW/S12SPLW.properties").trim());
	}

	@Test
	public void alternatePlayerIsAddedAndItsMpvUninstallRemovesIt() throws Exception
	{
		// The copy already has SCP 6.1 as its default player.
		File alternate = copy(site, "alternate");
		File media = new File(folder.getRoot(), "alternate-media");
		CourseFixtures.copy(new File("installer-home"), media);
		// A 7.0 SCP zip with its files under scp/. The alternate install is expected to place them
		// under Web/scp_v7.0/scp.
		CourseFixtures.zipTexts(new File(media, "lib/SCP_v7.0.zip"), "scp/scp_version.properties", "version=7.0", "scp/PlayerValues.properties", "7.0");
		CourseFixtures.zipTexts(new File(media, "i18n/en/SCPi18n.zip"), "scp/en/PlayerStrings.properties", "7.0");
		String alternateInstall = "licensepanel.selection=1\ninstallertypepanel.alternateInstall$Boolean=true\n"
			+ "businessplayeraction.install$Boolean=true\nlanguageselectpanel.languagesToInstall=en\n"
			+ "languageselectpanel.defaultLanguage=en\n";
		// alternateInstall is true, so 7.0 goes beside the default player instead of replacing it.
		assertEquals(0, install(media, alternateInstall, alternate));

		assertEquals("version=7.0", read(alternate, "Web/scp_v7.0/scp/scp_version.properties"));
		// The default SCP stays at 6.1 after the alternate install.
		assertEquals("version=6.1", read(alternate, "Web/Content/scp/scp_version.properties"));
		String added = read(alternate, "web/available_versions.xml");
		// The alternate is listed in its own <alternate element in the versions file.
		assertTrue(added, added.contains("<alternate") && added.contains("scp_version=\"scp_v7.0\""));

		// A second run with only the MPV uninstall action, naming scp_v7.0 as the player to
		// remove.
		String uninstall = "licensepanel.selection=1\nmpvuninstallaction.install$Boolean=true\n"
			+ "mpvuninstallpanel.playersToUninstall=scp_v7.0\n";
		assertEquals(0, install(media, uninstall, alternate));

		// the Sniffer offers the MPV uninstall once the file lists an alternate
		assertTrue(logs(alternate).contains("available version exists"));
		// The alternate's folder is deleted.
		assertFalse(new File(alternate, "Web/scp_v7.0").exists());
		String xml = read(alternate, "web/available_versions.xml");
		// The <alternate entry is dropped, while the default player entry below stays.
		assertFalse(xml, xml.contains("<alternate"));
		assertTrue(xml, xml.contains("scp_version=\"scp_v6.1\""));
	}

	@Test
	public void alternateKNetPlayerUpgradeKeepsTheClientProperties() throws Exception
	{
		File alternate = copy(site, "knet-alternate");
		// Sets up an older alternate KNet 7.0 folder, holding version 6.9, before the install
		// runs.
		write(new File(alternate, "Web/NG/KNetPlayer_v7.0/KNet_Player/version.txt"), "PlayerVersion=6.9");
		// The new KNet zip has no clientproperties.txt, so this edited file must survive the
		// upgrade untouched.
		write(new File(alternate, "Web/NG/KNetPlayer_v7.0/KNet_Player/clientproperties.txt"), "edited");
		File media = new File(folder.getRoot(), "knet-alternate-media");
		CourseFixtures.copy(new File("installer-home"), media);
		// The KNet 7.0 zip holds only version.txt; its strings come from the en language zip on
		// the next line.
		CourseFixtures.zipTexts(lib(media, "KNetPlayer", "7.0"), "KNet_Player/version.txt", "PlayerVersion=7.0");
		CourseFixtures.zipTexts(new File(media, "i18n/en/KNetPlayeri18n.zip"), "KNet_Player/en/strings.txt", "7.0");
		assertEquals(0, install(media, "licensepanel.selection=1\ninstallertypepanel.alternateInstall$Boolean=true\n"
			+ "knetplayeraction.install$Boolean=true\nlanguageselectpanel.languagesToInstall=en\n"
			+ "languageselectpanel.defaultLanguage=en\n", alternate));

		assertEquals("edited", read(alternate, "Web/NG/KNetPlayer_v7.0/KNet_Player/clientproperties.txt"));
		// version.txt does come from the zip, so the upgrade did run over the existing folder.
		assertEquals("PlayerVersion=7.0", read(alternate, "Web/NG/KNetPlayer_v7.0/KNet_Player/version.txt"));
	}

	// --- media and runs ---

	/**
	 * A media folder: the shipped installer home with every player zip at the given version, the
	 * business player's language zips for en and fr, and en zips for the other players.
	 */
	private static File media(String v) throws IOException
	{
		// One folder per version, such as media-6.1 for v = "6.1".
		File media = new File(folder.getRoot(), "media-" + v);
		// Returns a folder that already exists without rebuilding it, so each version's zips are
		// made once per class run. Callers that need changes copy the folder first.
		if (media.exists())
		{
			return media;
		}
		// A relative path, resolved against the test JVM's working directory.
		CourseFixtures.copy(new File("installer-home"), media);
		String version = "version=" + v;
		String playerVersion = "PlayerVersion=" + v;
		// After the zip file, the arguments are pairs of entry path and text. File contents are
		// "version=" + v, "player=" + v or bare v, which lets a test tell which zip wrote a file.
		CourseFixtures.zipTexts(lib(media, "SCP", v), "scp/scp_version.properties", version, "scp/PlayerValues.properties", v,
			"scp/PagePlayer.properties", "player=" + v, "scp/templates/en/index.html", "scp " + v, "scp/templates/en/Tech_Support.htm", v);
		// Language zips have no version in their name; being in a per-version media folder is what
		// keeps them apart.
		CourseFixtures.zipTexts(new File(media, "i18n/en/SCPi18n.zip"), "scp/en/PlayerStrings.properties", v, "scp/en/PagePlayer.properties", "player=" + v);
		CourseFixtures.zipTexts(new File(media, "i18n/fr/SCPi18n.zip"), "scp/fr/PlayerStrings.properties", v, "scp/fr/PagePlayer.properties", "player=" + v);
		CourseFixtures.zipTexts(lib(media, "SCPOffline", v), "client/scp/scp_version.properties", version, "client/scp/PagePlayer.properties", v);
		CourseFixtures.zipTexts(lib(media, "RIA", v), "ria/ria_v" + v + "/ria_version.properties", version, "ria/ria_v" + v + "/RiaPlayer.properties", "player=" + v,
			"Install/Templates/mobile.js", v);
		CourseFixtures.zipTexts(new File(media, "i18n/en/RIAi18n.zip"), "ria/ria_v" + v + "/en/RiaStrings.properties", v);
		CourseFixtures.zipTexts(lib(media, "RIAOffline", v), "client/ria/ria_version.properties", version, "client/ria/ria.js", v);
		CourseFixtures.zipTexts(lib(media, "SimPlayer", v), "version.properties", version, "sim.js", v);
		CourseFixtures.zipTexts(new File(media, "i18n/en/SimPlayeri18n.zip"), "en/SimStrings.properties", v, "templates/en/index.html", "sim " + v,
			"scmsupport/simsupport.js", v);
		CourseFixtures.zipTexts(lib(media, "ClassicPlayer", v), "cbtlib/jcb/version.properties", version, "cbtlib/jcb/Jasmine.js", v,
			"cbtlib/jcb/templates/en/index_template.htm", v, "client/jcb/classic.js", v);
		CourseFixtures.zipTexts(lib(media, "PassivePlayer", v), "passive/player/version.properties", version, "client/passive/passive.js", v);
		CourseFixtures.zipTexts(lib(media, "NLSPlayer", v), "NLS_Player/version.txt", playerVersion, "NLS_Player/templates/en/banner_a.jpg", v);
		CourseFixtures.zipTexts(new File(media, "i18n/en/NLSPlayeri18n.zip"), "NLS_Player/en/strings.txt", v);
		CourseFixtures.zipTexts(lib(media, "NLSPlayerOffline", v), "client/NLS_Player/nls.js", v);
		CourseFixtures.zipTexts(lib(media, "KNetPlayer", v), "KNet_Player/version.txt", playerVersion, "KNet_Player/templates/en/index.html", "knet " + v,
			"KNet_Player/templates/en/spt_browsers.htm", v);
		CourseFixtures.zipTexts(new File(media, "i18n/en/KNetPlayeri18n.zip"), "KNet_Player/en/strings.txt", v);
		CourseFixtures.zipTexts(lib(media, "KNetPlayerOffline", v), "client/KNet_Player/knet.js", v);
		// The zip turns the applet RTE on; the tests expect the installed copies to read false.
		CourseFixtures.zipTexts(lib(media, "S12SPLW", v), "scorm/S12SPLW/version.properties", version, "scorm/S12SPLW/S12SPLW.properties",
			"LAUNCH_APPLET_RTE=true", "client/scorm/S12SPLW.properties", "LAUNCH_APPLET_RTE=true");
		CourseFixtures.zipTexts(lib(media, "Scorm24RTE", v), "scorm/Scorm24RTE/version.properties", version, "client/scorm24/rte.js", v);
		CourseFixtures.zipTexts(lib(media, "SCM", v), "version.properties", version, "scm.exe", v);
		CourseFixtures.zipTexts(new File(media, "i18n/en/SCMi18n.zip"), "en/SCMResources.properties", "CREATE_REGISTRY_ENTRIES=true",
			"templates/en/ClientDownload.htm", v);
		CourseFixtures.zipTexts(lib(media, "jre", v), "version.properties", version, "bin/java", v);
		CourseFixtures.zipTexts(lib(media, "ClientTopLevelFiles", v), "version.properties", version, "setup.htm", v);
		CourseFixtures.zipTexts(lib(media, "applet", v), "applet/version.properties", version);
		return media;
	}

	/**
	 * For example, lib(media, "SCP", "6.1") gives media/lib/SCP_v6.1.zip.
	 */
	private static File lib(File media, String module, String v)
	{
		return new File(media, "lib/" + module + "_v" + v + ".zip");
	}

	/**
	 * Runs the installer unattended in a child JVM, as installer.exe does, and returns its exit
	 * status. A question waiting for an answer would keep it from ending.
	 */
	private static int install(File media, String variables, File dest) throws Exception
	{
		// The same response file is overwritten for each run, so the previous run's variables
		// never carry over.
		File varFile = new File(folder.getRoot(), "resp.varfile");
		write(varFile, variables);
		// The install location is passed as a variable on the command line next to the response
		// file.
		return CourseFixtures.runInstaller(media, varFile, "installLocation=" + dest);
	}

	private static String udl(File site)
	{
		// Takes the first name starting with UDL_. If there is none, the [0] index throws and the
		// calling test fails.
		return site.list((dir, name) -> name.startsWith("UDL_"))[0];
	}

	private static String logs(File site) throws IOException
	{
		String text = "";
		// listFiles returns null when the logs folder is missing, so the loop throws instead of
		// returning "".
		File[] logs = new File(site, "logs").listFiles();
		for (int i = 0; i < logs.length; i++)
		{
			// Joins every log in listFiles order, so a test can search all logs at once.
			text += read(logs[i].getParentFile(), logs[i].getName());
		}
		return text;
	}

	private static File copy(File from, String name) throws IOException
	{
		// The copy sits under the class folder beside site, so it is deleted along with everything
		// else.
		File to = new File(folder.getRoot(), name);
		CourseFixtures.copy(from, to);
		return to;
	}

	private static String read(File dir, String path) throws IOException
	{
		// Decodes as UTF-8 to match write().
		return new String(Files.readAllBytes(new File(dir, path).toPath()), "UTF-8");
	}

	private static void write(File file, String text) throws IOException
	{
		// Creates missing parent folders, so the tests can write files into folders the installer
		// has not made.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}
}
