/*
 * Checks set508SupportInPropertiesFiles on a temporary Content folder holding
 * PagePlayer.properties files at two depths. Only files one folder below the given folder that
 * already hold SECTION_508_MODE are rewritten, and the key's value follows the flag each time it
 * is called.
 */
package com.zenvinor.installer.actions;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The 508 switch in the business player's PagePlayer.properties files.
 */
public class SRConfigurationFilesActionTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theSwitchSetsTheKeyInEachSubfolderAndAddsItNowhere() throws Exception
	{
		File player = folder.newFolder("Content");
		File scp = write(new File(player, "scp/PagePlayer.properties"), "a=1\nSECTION_508_MODE=false\nb=2\n");
		File fr = write(new File(player, "fr/PagePlayer.properties"), "SECTION_508_MODE=true\n");
		File de = write(new File(player, "de/PagePlayer.properties"), "a=1\n");
		File deeper = write(new File(player, "scp/en/PagePlayer.properties"), "SECTION_508_MODE=false\n");

		// A file rewritten this way loses its trailing line break, as the scp and fr results show.
		new SRConfigurationFilesAction().set508SupportInPropertiesFiles(true, player);

		// The rewritten file is trimmed
		assertEquals("a=1\nSECTION_508_MODE=true\nb=2", read(scp));
		assertEquals("SECTION_508_MODE=true", read(fr));
		// The de file, which lacks the key, keeps its trailing newline, so files without the key
		// are not rewritten at all.
		assertEquals("a=1\n", read(de));
		// scp/en is two levels below Content and is not reached.
		assertEquals("SECTION_508_MODE=false\n", read(deeper));

		new SRConfigurationFilesAction().set508SupportInPropertiesFiles(false, player);

		assertEquals("a=1\nSECTION_508_MODE=false\nb=2", read(scp));
		assertEquals("SECTION_508_MODE=false", read(fr));
	}

	private static File write(File file, String text) throws Exception
	{
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	private static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
