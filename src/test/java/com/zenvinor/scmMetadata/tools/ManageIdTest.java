/*
 * Tests ManageId.getListId, which scans a content root for course ids. It collects the folder
 * names under content/player, followed by the base names of the XML files in each course's spcsf
 * folder under several course roots.
 */
package com.zenvinor.scmMetadata.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ManageIdTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Creates any missing parent folders first, then an empty file.
	 */
	private File touch(String path) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}

	@Test
	public void getListIdGivesPlayerFoldersThenSpcsfFileNames() throws Exception {
		new File(folder.getRoot(), "content/player/bs1").mkdirs();
		touch("content/cca/cca1/spcsf/cca1.xml");
		touch("cbtlib/e3/SPCSF/e3_eng.xml");
		// Neither this .txt file nor any other non-XML name yields an id; the folder name SPCSF
		// and the extension .XML match whatever their case.
		touch("cbtlib/e3/SPCSF/readme.txt");
		touch("scorm/s1/SPCSF/s1.XML");
		touch("ITContent/it1/spcsf/it1.xml");
		touch("passive/content/p1/SPCSF/p1.xml");

		// BS and SIM courses share content/player, so each player folder is listed twice.
		assertEquals(Arrays.asList(new String[] {"bs1", "bs1", "cca1", "e3_eng", "s1", "it1", "p1"}),
				ManageId.getListId(folder.getRoot()));
	}

	// Error paths: a missing content root, a file that is not XML
	@Test
	public void getListIdIsEmptyForAMissingRootOrANonXmlFile() throws Exception {
		assertEquals(0, ManageId.getListId(new File(folder.getRoot(), "missing")).size());
		// A plain file given as the root yields no ids.
		assertEquals(0, ManageId.getListId(touch("notes.txt")).size());
	}
}
