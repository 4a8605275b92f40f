/*
 * Runs PropertiesMerge in a separate JVM on a site whose available_versions.xml names scp_v7_1 as
 * the default player, with installer media whose serverlocations map BusinessPlayer to Web/Content
 * and whose lib folder holds SCP_v7_2.zip. After the process ends, the tests read the installed
 * PagePlayer.properties and the backup and merge copies written beside it. The expected result
 * holds every key of the new player, the installed value for each key both files share, and the
 * new version number.
 */
package com.zenvinor.propertiestool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The stand-alone merge, run as its own process as from the command line, on an installed SCP
 * player and installer media holding a newer SCP zip.
 */
public class PropertiesMergeTest
{
	/**
	 * Installed 7.1 player: two settings whose values the merge must keep.
	 */
	private static final String INSTALLED = "#--- Diff Properties for SCP\r\nPagePlayerProperties.version=7.1\r\nShowGlossary=true\r\nTimeout=30\r\n";
	/**
	 * New 7.2 player: changes both shared settings and adds NewFeature, which the merge must bring
	 * in.
	 */
	private static final String NEW_PLAYER = "#--- Diff Properties for SCP\r\nPagePlayerProperties.version=7.2\r\nShowGlossary=false\r\nTimeout=45\r\nNewFeature=on\r\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void businessMergeTakesTheNewPlayersKeysAndKeepsTheInstalledValues() throws Exception
	{
		File player = mergeBusiness(INSTALLED, NEW_PLAYER);

		Properties merged = load(new File(player, "PagePlayer.properties"));
		// The version is the one shared key whose new value wins; ShowGlossary and Timeout keep
		// the installed values.
		assertEquals("7.2", merged.getProperty("PagePlayerProperties.version"));
		assertEquals("true", merged.getProperty("ShowGlossary"));
		assertEquals("30", merged.getProperty("Timeout"));
		assertEquals("on", merged.getProperty("NewFeature"));
		// The backup holds the installed file's text without its final line break.
		assertEquals(INSTALLED.trim(), read(new File(player, "PagePlayer_backup0.properties")));
		// The merge0 copy holds the same properties as the merged file.
		assertEquals(merged, load(new File(player, "PagePlayer_merge0.properties")));
	}

	@Test
	public void businessMergeKeepsAnInstalledMultiLineValueAndSpacedKeys() throws Exception
	{
		// The installed Welcome holds an escaped line break and the new file spaces Timeout = 45;
		// the merge must still match Timeout to the installed key and keep Welcome as one value.
		File player = mergeBusiness(INSTALLED + "Welcome=Hello\\nWorld\r\n",
				NEW_PLAYER.replace("Timeout=45", "Timeout = 45") + "Welcome=Hi\r\n");

		Properties merged = load(new File(player, "PagePlayer.properties"));
		assertEquals("Hello\nWorld", merged.getProperty("Welcome"));
		assertEquals("30", merged.getProperty("Timeout"));
		assertEquals("true", merged.getProperty("ShowGlossary"));
		assertEquals("on", merged.getProperty("NewFeature"));
		String text = read(new File(player, "PagePlayer.properties"));
		// No literal null may appear in the written text, as would happen if a value were lost
		// while rewriting lines.
		assertFalse(text, text.contains("null"));
	}

	/**
	 * Runs the business merge of a new SCP zip holding newPlayer over an installed player holding
	 * installed, and returns the installed player's folder.
	 */
	private File mergeBusiness(String installed, String newPlayer) throws Exception
	{
		File site = folder.newFolder("site");
		write(site, "web/available_versions.xml", "<available_versions><default scp_version=\"scp_v7_1\"/></available_versions>");
		File player = write(site, "Web/Content/scp/scp_v7_1/PagePlayer.properties", installed).getParentFile();
		File media = folder.newFolder("media");
		write(media, "properties/serverlocations.properties", "BusinessPlayer=Web/Content\n");
		File zip = new File(media, "lib/SCP_v7_2.zip");
		zip.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("scp/scp_v7_2/PagePlayer.properties"));
		out.write(newPlayer.getBytes());
		out.close();

		// The child JVM uses this JVM's java binary and class path; --add-exports lets classes on
		// that path reach the JDK's internal XPath package.
		Process merge = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"--add-exports", "java.xml/com.sun.org.apache.xpath.internal=ALL-UNNAMED",
				"-cp", System.getProperty("java.class.path"), PropertiesMerge.class.getName(),
				site.getPath(), "-business=" + zip.getPath()).inheritIO().start();
		// Waits at most 60 seconds and kills a hung process; the tests judge the merge only by the
		// files it leaves.
		if (!merge.waitFor(60, TimeUnit.SECONDS)) {
			merge.destroyForcibly().waitFor();
		}
		return player;
	}

	private static Properties load(File file) throws Exception
	{
		Properties properties = new Properties();
		// Properties.load decodes escapes such as \n, so Welcome compares as a real two-line
		// string.
		properties.load(new StringReader(read(file)));
		return properties;
	}

	private static String read(File file) throws Exception
	{
		// Decodes with the platform default charset.
		return new String(Files.readAllBytes(file.toPath()));
	}

	private static File write(File base, String path, String text) throws Exception
	{
		File file = new File(base, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
		return file;
	}
}
