package com.zenvinor.installer.actions.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.install4j.api.Util;
import com.zenvinor.installer.dto.PlayerInformation;
import com.zenvinor.installer.dto.StandardResourceLocations;
import com.zenvinor.installer.dto.factories.PlayerInformationFactory;
import com.zenvinor.installer.util.InstallerUtilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The version check the player actions make before replacing an installed player: a zip older
 * than the installed player asks first (the default answer installs) unless the install is
 * silent, where it is left out; a zip as new or newer installs without a question. Questions go
 * through the install4j stand-in, which prints them and takes the default in unattended runs.
 */
public class PlayerHelperTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private PlayerHelper helper = new PlayerHelper(null);
	private ByteArrayOutputStream questions = new ByteArrayOutputStream();
	private PrintStream err;

	@Before
	public void installPlayer61() throws Exception
	{
		// The installer home is resolved against the working directory the tests run from.
		InstallerUtilities.setInstallerDir(new File("installer-home").getAbsolutePath());
		InstallerUtilities.setInstallerProperties();
		// This relies on the TemporaryFolder rule having created its folder before @Before methods
		// run.
		write("Web/cbtlib/jcb/version.properties", "version=6.1");
		write("Web/NG/Content/NLS_Player/version.txt", "PlayerVersion=6.1");
		Util.setUnattended(true);
		err = System.err;
		// Autoflush pushes each printed question into the buffer at once, so asked sees it.
		System.setErr(new PrintStream(questions, true));
	}

	@After
	public void restore()
	{
		// Restores standard error and attended mode so later tests in the same JVM are not
		// affected.
		System.setErr(err);
		Util.setUnattended(false);
	}

	@Test
	public void anOlderZipAsksFirstUnlessSilent() throws Exception
	{
		StandardResourceLocations installed = new StandardResourceLocations();
		installed.setInstallDestination(folder.getRoot().getPath());
		installed.setBaseLocation("Web");
		// The destination, the base "Web" and this name together lead to the
		// Web/cbtlib/jcb/version.properties file that setup wrote with version 6.1.
		installed.setPlayerVersionFilename("cbtlib/jcb/version.properties");

		// 6.0 is older than 6.1; with true the question is printed and the default answer gives
		// the OK option, while with false YESNO comes back and nothing is printed.
		assertEquals(SwingHelper.MESSAGE_DIALOG_OKOPTION, helper.checkForNewPlayerVersion(zip("ClassicPlayer", "6.0"), installed, "Replace?", true));
		assertTrue(asked());
		assertEquals(SwingHelper.MESSAGE_DIALOG_YESNOOPTION, helper.checkForNewPlayerVersion(zip("ClassicPlayer", "6.0"), installed, "Replace?", false));
		assertFalse(asked());
		// Equal and newer versions give OK; one asked call after both covers both, because the
		// buffer keeps everything printed since the last reset.
		assertEquals(SwingHelper.MESSAGE_DIALOG_OKOPTION, helper.checkForNewPlayerVersion(zip("ClassicPlayer", "6.1"), installed, "Replace?", true));
		assertEquals(SwingHelper.MESSAGE_DIALOG_OKOPTION, helper.checkForNewPlayerVersion(zip("ClassicPlayer", "6.2"), installed, "Replace?", true));
		assertFalse(asked());
	}

	@Test
	public void theNetgPlayersFollowTheSameRule() throws Exception
	{
		// The NETg check takes the full path of the installed version file instead of a
		// StandardResourceLocations.
		String versionFile = new File(folder.getRoot(), "Web/NG/Content/NLS_Player/version.txt").getPath();

		assertEquals(SwingHelper.MESSAGE_DIALOG_OKOPTION, helper.checkForNewNETgPlayerVersion(zip("NLSPlayer", "6.0"), versionFile, "Replace?", true));
		assertTrue(asked());
		assertEquals(SwingHelper.MESSAGE_DIALOG_YESNOOPTION, helper.checkForNewNETgPlayerVersion(zip("NLSPlayer", "6.0"), versionFile, "Replace?", false));
		assertEquals(SwingHelper.MESSAGE_DIALOG_OKOPTION, helper.checkForNewNETgPlayerVersion(zip("NLSPlayer", "6.2"), versionFile, "Replace?", true));
		assertFalse(asked());
	}

	private static PlayerInformation zip(String player, String version)
	{
		return PlayerInformationFactory.createFileBasedPlayer(player, version, null, null, null);
	}

	/**
	 * Whether a question was put since the last call.
	 */
	private boolean asked()
	{
		boolean asked = questions.toString().contains("Replace?");
		// The reset makes the next call see only questions printed after this one.
		questions.reset();
		return asked;
	}

	private void write(String path, String text) throws Exception
	{
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}
}
