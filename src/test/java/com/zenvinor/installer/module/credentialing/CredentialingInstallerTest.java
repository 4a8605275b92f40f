/*
 * Exercises CredentialingInstaller.install against a target folder and a zip built by zip(), in
 * which every entry is a small credential XML document carrying a <version>. The first test seeds
 * installed files with chosen versions and checks which ones the zip copies overwrite. The second
 * checks the credential.properties listing the installer writes into the target folder.
 */
package com.zenvinor.installer.module.credentialing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CredentialingInstaller.install: which zip copies replace the installed credential files, and
 * what credential.properties lists.
 */
public class CredentialingInstallerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aZipCopyReplacesOnlyAnOlderInstalledFileWhateverItsPlaceInTheZip() throws Exception
	{
		File target = folder.newFolder("credentialing");
		// Installed versions are a=1, b=3 and jb=1, against 2 for every zip entry. So a is
		// replaced (1 < 2), b is kept (3 > 2), c is added as new, and jb, the last zip entry, is
		// replaced too.
		write(new File(target, "a.xml"), credential(1));
		write(new File(target, "b.xml"), credential(3));
		write(new File(target, "jb.xml"), credential(1));

		new CredentialingInstaller().install(target.getPath(), zip(new String[] {"a.xml", "b.xml", "c.xml", "jb.xml"}, new int[] {2, 2, 2, 2}));

		assertEquals(credential(2), read(new File(target, "a.xml")));
		assertEquals(credential(3), read(new File(target, "b.xml")));
		assertEquals(credential(2), read(new File(target, "c.xml")));
		assertEquals(credential(2), read(new File(target, "jb.xml")));
	}

	@Test
	public void credentialPropertiesListsTheXmlFilesWithAVersion() throws Exception
	{
		File target = folder.newFolder("credentialing");
		// A non-XML file in the target must not be listed in credential.properties.
		write(new File(target, "notes.txt"), "not a credential");

		new CredentialingInstaller().install(target.getPath(), zip(new String[] {"a.xml", "b.xml"}, new int[] {1, 1}));

		String list = read(new File(target, "credential.properties"));
		// The header line and each entry are separated by "\n\r", in that order.
		assertTrue(list, list.startsWith("#List of credential files to load into lms\n\r"));
		assertTrue(list, list.contains("\n\ra.xml") && list.contains("\n\rb.xml"));
		assertFalse(list, list.contains("notes.txt"));
	}

	private String zip(String[] names, int[] versions) throws Exception
	{
		// Every call writes the same Credentialing.zip at the temporary root, so a second call in
		// one test would replace the first zip.
		File file = new File(folder.getRoot(), "Credentialing.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		for (int i = 0; i < names.length; i++)
		{
			out.putNextEntry(new ZipEntry(names[i]));
			out.write(credential(versions[i]).getBytes("UTF-8"));
		}
		// Closing the stream finishes the zip; putNextEntry has already closed each earlier entry.
		out.close();
		return file.getPath();
	}

	private static String credential(int version)
	{
		return "<credential><name>Test</name><version>" + version + "</version></credential>";
	}

	private static void write(File file, String text) throws Exception
	{
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	private static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
