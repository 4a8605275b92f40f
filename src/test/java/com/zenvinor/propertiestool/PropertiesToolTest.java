/*
 * Builds an install tree under a temporary folder, copies the tool's resource files from
 * src/main/propertiestool, sets the PTProperties statics for a local run and clears PTProperties
 * resources and the PropertiesLoader singleton so each test loads its own tree. Each test builds
 * PropertiesTool on the event thread, puts text in a tab through edit, then fires Save, a Restore
 * item or a language list row through runAndCloseDialogs, which dismisses the message dialogs the
 * tool opens. The checks read the files on disk or the tab text back. closeTool disposes the
 * window and resets the statics and the installer folder.
 */
package com.zenvinor.propertiestool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvinor.installer.CourseFixtures;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.helpers.ApplicationContextFactory;
import com.zenvinor.installer.helpers.LocationsHelperFactory;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.propertiestool.util.PTProperties;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The PropertiesTool window on an install layout made in a temporary folder (SCP, SCM and Sim
 * players in US English and French, plus the RIA, KNet and NLS files), started as a local run and
 * driven through its own Save button, Restore items and language list. Needs a display: CI runs
 * it under Xvfb.
 */
public class PropertiesToolTest
{
	/**
	 * Player file text ending at Language=, so each language copy appends its own code, as in
	 * PLAYER + "fr\n".
	 */
	private static final String PLAYER = "#--- Diff Properties for SCP\nPagePlayerProperties.version=7.1\nShowGlossary=true\nTimeout=30\nLanguage=";
	/**
	 * OCM.ini template; both %s receive the language code, for playerlang and ocmlang.
	 */
	private static final String OCM = "proxySet=false\nproxyHost=\nproxyPort=8080\nplayerlang=%s\nocmlang=%s\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File root;
	private PropertiesTool tool;
	/**
	 * Installer folder before any test, captured at construction so closeTool can put it back.
	 */
	private String installerDir = InstallerUtilities.getInstallerDir();

	@Before
	public void makeInstallLayout() throws Exception
	{
		root = folder.newFolder("site");
		file("web/propertiestool").mkdirs();
		for (String name : new String[] {"PropertiesToolResources.properties", "code2lang.properties"})
			Files.copy(new File("src/main/propertiestool", name).toPath(), file("web/propertiestool/" + name).toPath());
		// The NLS and KNet player versions are left empty.
		write("web/available_versions.xml", "<available_versions><default scp_version=\"scp_v7_1\" ria_version=\"ria_v2_0\""
				+ " skillsim_version=\"skillsim_v3_0\" nlsplayer_version=\"\" knetplayer_version=\"\"/></available_versions>");
		write("Web/Content/scp/scp_v7_1/PagePlayer.properties", PLAYER + "en\n");
		write("Web/Content/scp/scp_v7_1/fr/PagePlayer_fr.properties", PLAYER + "fr\n");
		write("Web/Content/ria/ria_v2_0/RiaPlayer.properties", "RiaTimeout=15\n");
		write("web/client/scp/PagePlayer.properties", "OfflineMode=true\n");
		write("web/client/scp/fr/PagePlayer_fr.properties", "OfflineMode=true\n");
		for (String code : new String[] {"en", "fr"})
		{
			write("Web/Content/" + code + "/SimPagePlayer.properties", "SimTimeout=20\n");
			write("web/client/" + code + "/OCM.ini", String.format(OCM, code, code));
		}
		write("Web/NG/Content/KNet_Player/clientproperties.txt", "{\"timeout\":30}");
		write("Web/NG/Content/NLS_Player/sbplayer.cfg", "PlayerVersion=4.0\n");

		// The tool reads these statics when it starts; freeResources and the null singleton drop
		// whatever an earlier test loaded.
		PTProperties.runningLocally = true;
		PTProperties.workingDirectory = file("web/propertiestool").getPath();
		PTProperties.installRootDir = root.getPath();
		PTProperties.freeResources();
		PropertiesLoader.singleton = null;
	}

	@After
	public void closeTool() throws Exception
	{
		// JUnit makes a new instance for each test, so tool is null when start never ran.
		if (tool != null)
		{
			// The window is disposed on the event thread, as all Swing work here is.
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					tool.dispose();
				}
			});
		}
		PTProperties.freeResources();
		PropertiesLoader.singleton = null;
		PTProperties.runningLocally = false;
		// a local run makes its own folder the installer folder
		InstallerUtilities.setInstallerDir(installerDir);
	}

	@Test
	public void saveWritesTheEditedTabAndABackupOfTheOldFileBesideIt() throws Exception
	{
		start("runningLocally");
		// The edited text keeps the en ending of the US English file and only raises Timeout to
		// 60.
		edit(tool.playerPanel, PLAYER.replace("Timeout=30", "Timeout=60") + "en");

		clickAndCloseDialogs(button("Save"));

		assertTrue(read("Web/Content/scp/scp_v7_1/PagePlayer.properties").contains("Timeout=60"));
		// The backup beside the file holds the old text without its final line break.
		assertEquals(PLAYER + "en", read("Web/Content/scp/scp_v7_1/PagePlayer_PTbackup0.properties"));
	}

	@Test
	public void saveKeepsAnEqualsSignInsideAValueAndTheLinesAfterIt() throws Exception
	{
		start("runningLocally");
		// HelpURL's value holds a second "=" and a line follows it; both must survive the save.
		edit(tool.playerPanel, PLAYER + "en\nHelpURL=http://help.example/?lang=en\nLast=1");

		clickAndCloseDialogs(button("Save"));

		Properties saved = new Properties();
		saved.load(new StringReader(read("Web/Content/scp/scp_v7_1/PagePlayer.properties")));
		assertEquals("http://help.example/?lang=en", saved.getProperty("HelpURL"));
		assertEquals("1", saved.getProperty("Last"));
	}

	@Test
	public void restorePreviousBringsBackTheSavedOverTextForAnyLanguage() throws Exception
	{
		// language=French makes the tool open the fr player files.
		start("runningLocally", "language=French");
		edit(tool.playerPanel, PLAYER.replace("Timeout=30", "Timeout=60") + "fr");
		clickAndCloseDialogs(button("Save"));

		// Restore Previous loads the text Save replaced, PLAYER + "fr" with Timeout=30, and marks
		// the tab changed so it can be saved again.
		clickAndCloseDialogs(menuItem("Restore", "Previous"));

		assertEquals(PLAYER + "fr", tool.playerPanel.getText());
		assertTrue(tool.playerPanel.hasPlayerPanelChanged());
	}

	@Test
	public void restoreDefaultsLoadsTheCopyThePropertiesMergeWroteOnTheOcmTab() throws Exception
	{
		// Media for PropertiesMerge: serverlocations maps SCM to web/client, and each language's
		// OCM.ini adds newOcmKey so the merged copy is told apart from the installed file.
		File media = folder.newFolder("media");
		write(media, "properties/serverlocations.properties", "SCM=web/client\n");
		write(media, "client/fr/OCM.ini", String.format(OCM, "fr", "fr") + "newOcmKey=1\n");
		write(media, "client/en/OCM.ini", String.format(OCM, "en", "en") + "newOcmKey=1\n");
		// the merge reads the target folders from the installer folder's serverlocations, which
		// the shared application context loads once: reload them for the merge and back after it
		InstallerUtilities.setInstallerDir(media.getPath());
		// Rebuilds the locations helper from a new application context so the merge reads the
		// media's serverlocations.
		LocationsHelperFactory.createLocationsHelper(ApplicationContextFactory.createApplicationContext());
		Properties languages = new Properties();
		languages.setProperty("en", "US English");
		languages.setProperty("fr", "French");
		// Adding scm to the modules to install has the merge handle the OCM files; the finally
		// block removes it and restores the installer folder and locations helper even if the
		// merge throws.
		ModuleInformation.getInstance().addModule("scm");
		try
		{
			// The constructor does the merge at once, given the site root, the media folder and
			// language codes mapped to display names.
			new PropertiesMerge(root.getPath(), media.getPath(), languages);
		}
		finally
		{
			ModuleInformation.getInstance().getModulesToInstall().remove("scm");
			InstallerUtilities.setInstallerDir(installerDir);
			LocationsHelperFactory.createLocationsHelper(ApplicationContextFactory.createApplicationContext());
		}
		start("runningLocally", "language=French");

		clickAndCloseDialogs(menuItem("Restore", "Defaults"));

		// Restore Defaults loads Ocm_merge0.ini, which the merge wrote beside the French OCM.ini,
		// into the OCM tab.
		assertEquals(read("web/client/fr/Ocm_merge0.ini").trim(), tool.scmI18NPlayerPanel.getText());
		assertTrue(tool.scmI18NPlayerPanel.getText().contains("newOcmKey=1"));
	}

	@Test
	public void propagateChangesWritesTheOcmEditToTheOtherLanguageKeepingItsLanguageKeys() throws Exception
	{
		start("runningLocally");
		// Final so the anonymous Runnables below can use it.
		final JList list = languageList();
		runAndCloseDialogs(new Runnable()
		{
			public void run()
			{
				// Shows the OCM tab and picks US English, so the next edit goes to the English
				// OCM.ini.
				tool.tabbedPane.setSelectedComponent(tool.scmI18NPlayerPanel);
				list.setSelectedValue("US English", false);
			}
		});
		// The English file gets a proxy host while its language keys stay en.
		edit(tool.scmI18NPlayerPanel, String.format(OCM, "en", "en").replace("proxyHost=", "proxyHost=proxy.example"));

		// row 0 of the language list is Propagate Changes
		runAndCloseDialogs(new Runnable()
		{
			public void run()
			{
				// Selecting row 0 starts Propagate Changes; dialogs it raises are closed as OK.
				list.setSelectedIndex(0);
			}
		});

		Properties french = new Properties();
		french.load(new StringReader(read("web/client/fr/OCM.ini")));
		// French receives the proxy host but keeps fr for both language keys.
		assertEquals("proxy.example", french.getProperty("proxyHost"));
		assertEquals("fr", french.getProperty("playerlang"));
		assertEquals("fr", french.getProperty("ocmlang"));
	}

	/**
	 * PropertiesTool is built on the event thread with the given command line arguments, and the
	 * call waits until it exists.
	 */
	private void start(final String... args) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				tool = new PropertiesTool(args);
			}
		});
	}

	/**
	 * Puts the text in the tab as typing would: the tab is selected, marked changed and Save
	 * enabled.
	 */
	private void edit(final Object panel, final String text) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// The cast is needed because panel is typed Object so either panel kind can be
				// passed.
				tool.tabbedPane.setSelectedComponent((Component) panel);
				// Each panel kind has its own changed flag, which Save and Restore read.
				if (panel instanceof PlayerPanel)
				{
					tool.playerPanel.setText(text);
					tool.playerPanel.setPlayerPanelChanged(true);
				}
				else
				{
					tool.scmI18NPlayerPanel.setText(text);
					tool.scmI18NPlayerPanel.setSCMI18NPlayerPanelChanged(true);
				}
				// Save and Cancel are enabled as typing would, so the Save button found by
				// button("Save") acts.
				tool.enableSaveButton(true);
				tool.enableCancelButton(true);
			}
		});
	}

	private void clickAndCloseDialogs(final AbstractButton button) throws Exception
	{
		runAndCloseDialogs(new Runnable()
		{
			public void run()
			{
				button.doClick();
			}
		});
	}

	/**
	 * Runs the action on the event thread and closes each message dialog it opens, as OK would.
	 */
	private static void runAndCloseDialogs(final Runnable action) throws Exception
	{
		// invokeLater rather than invokeAndWait: the action may open a modal dialog, and the test
		// thread must stay free to poll and close it.
		final AtomicBoolean done = new AtomicBoolean(false);
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				action.run();
				done.set(true);
			}
		});
		// Polls every 50 ms for at most 30 seconds; each showing JDialog is disposed on the event
		// thread, which a modal dialog's own event loop still serves.
		long end = System.currentTimeMillis() + 30000;
		while (!done.get() && System.currentTimeMillis() < end)
		{
			for (final Window window : Window.getWindows())
			{
				if (window instanceof JDialog && window.isShowing())
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							window.dispose();
						}
					});
				}
			}
			Thread.sleep(50);
		}
		// Fails the test if the action had not returned within 30 seconds.
		assertTrue("the action did not finish", done.get());
	}

	private JButton button(String text)
	{
		// Finds the first JButton under the content pane whose text matches.
		return (JButton) CourseFixtures.find(tool.getContentPane(), JButton.class, text);
	}

	private AbstractButton menuItem(String menu, String item)
	{
		// Looks up the menu by its text, then the item by its text in that menu's popup; null when
		// no menu matches.
		for (int x = 0; x < tool.getJMenuBar().getMenuCount(); ++x)
		{
			JMenu jmenu = tool.getJMenuBar().getMenu(x);
			if (jmenu.getText().equals(menu))
				return (AbstractButton) CourseFixtures.find(jmenu.getPopupMenu(), AbstractButton.class, item);
		}
		return null;
	}

	private JList languageList()
	{
		// Null text takes the first JList in the popup of the third menu.
		return (JList) CourseFixtures.find(tool.getJMenuBar().getMenu(2).getPopupMenu(), JList.class, null);
	}

	private File file(String path)
	{
		return new File(root, path);
	}

	private String read(String path) throws Exception
	{
		// Decodes with the platform default charset, as the write helper encodes.
		return new String(Files.readAllBytes(file(path).toPath()));
	}

	private void write(String path, String text) throws Exception
	{
		write(root, path, text);
	}

	private static void write(File base, String path, String text) throws Exception
	{
		// Parent folders are created first so any nested path can be written.
		File file = new File(base, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
	}
}
