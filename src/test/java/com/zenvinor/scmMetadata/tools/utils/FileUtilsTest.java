/*
 * Tests FileUtils folder lookups and the file filters it relies on. Each test lays out files and
 * folders under a temporary folder with touch and dir, then checks what comes back. names()
 * reduces File results to sorted names, so the order of the directory listing does not matter. The
 * Constants course root paths are passed the way the tool uses them.
 */
package com.zenvinor.scmMetadata.tools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File touch(String path) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}

	private File dir(String path) {
		File file = new File(folder.getRoot(), path);
		file.mkdirs();
		return file;
	}

	/**
	 * Sorting removes any dependence on the order in which the file system lists entries.
	 */
	private static List names(List files) {
		List names = new ArrayList();
		for (int i = 0; i < files.size(); i++) {
			names.add(((File)files.get(i)).getName());
		}
		Collections.sort(names);
		return names;
	}

	// FileUtils

	@Test
	public void getDirectoryMatchesEachLevelIgnoringCase() {
		// The folders are created in mixed case, yet getDirectory finds them from the constant
		// path, matching each level ignoring case.
		File player = dir("Content/Player");

		assertEquals(player, FileUtils.getDirectory(folder.getRoot(), Constants.SIM_COURSE_ROOTPATH));
	}

	@Test
	public void getSpcsfFilesListsXmlFilesOfEachCoursesSpcsfFolder() throws Exception {
		touch("cbtlib/c1/SPCSF/c1_eng.xml");
		touch("cbtlib/c1/SPCSF/notes.txt");
		touch("cbtlib/c2/spcsf/c2.XML");
		touch("cbtlib/c3/Spcsf/c3.xml");
		// This one fails to match because its folder is not named spcsf, while notes.txt above
		// fails on its extension.
		touch("cbtlib/c4/other/c4.xml");

		assertEquals(Arrays.asList(new String[] {"c1_eng.xml", "c2.XML", "c3.xml"}),
				names(FileUtils.getSpcsfFiles(folder.getRoot(), Constants.E3_COURSE_ROOTPATH)));
	}

	@Test
	public void getSpcsfFilesTakesAnXmlFileAsItself() throws Exception {
		File xml = touch("c1.xml");

		// An XML file given in place of a folder comes back on its own, whatever the root path.
		assertEquals(Arrays.asList(new File[] {xml}), FileUtils.getSpcsfFiles(xml, Constants.E3_COURSE_ROOTPATH));
	}

	@Test
	public void getFilesWalksEveryLevel() throws Exception {
		touch("a.xml");
		touch("a.txt");
		touch("sub/deeper/b.xml");

		// Both levels under sub are searched and a.txt is filtered out; a file given directly is
		// returned as a list of one.
		assertEquals(Arrays.asList(new String[] {"a.xml", "b.xml"}), names(FileUtils.getFiles(folder.getRoot(), new XmlFileFilter())));
		assertEquals(1, FileUtils.getFiles(new File(folder.getRoot(), "a.xml"), new XmlFileFilter()).size());
	}

	@Test
	public void getBSSimIdListsPlayerFoldersAndSimSkipsComAndAssets() throws Exception {
		dir("content/player/bs1");
		dir("content/player/com");
		dir("content/player/Assets");
		// This file is not a folder and so gives no id.
		touch("content/player/file.xml");

		// BS and SIM courses share content/player: BS lists every folder, SIM all but com and assets.
		List ids = FileUtils.getBSSimId(folder.getRoot());
		// After sorting, "Assets" comes first because upper-case letters sort before lower-case;
		// bs1 appears twice, once each for BS and SIM.
		Collections.sort(ids);
		assertEquals(Arrays.asList(new String[] {"Assets", "bs1", "bs1", "com"}), ids);
	}

	// Error paths: a missing folder, a file that is not XML
	@Test
	public void aMissingFolderOrANonXmlFileGivesNothing() throws Exception {
		File missing = new File(folder.getRoot(), "missing");
		File txt = touch("c1.txt");

		// No CCA folder was created, so the lookup gives null.
		assertNull(FileUtils.getDirectory(folder.getRoot(), Constants.CCA_COURSE_ROOTPATH));
		assertEquals(0, FileUtils.getSpcsfFiles(missing, Constants.E3_COURSE_ROOTPATH).size());
		assertEquals(0, FileUtils.getSpcsfFiles(txt, Constants.E3_COURSE_ROOTPATH).size());
		// Both a missing folder and a file that fails the filter give an empty list, not null.
		assertEquals(0, FileUtils.getFiles(missing, new XmlFileFilter()).size());
		assertEquals(0, FileUtils.getFiles(txt, new XmlFileFilter()).size());
		assertEquals(0, FileUtils.getBSSimId(missing).size());
		assertEquals(0, FileUtils.getBSSimId(txt).size());
	}

	// Filters

	@Test
	public void xmlFileFilterTestsTheNameEndingIgnoringCase() {
		XmlFileFilter filter = new XmlFileFilter();

		assertTrue(filter.accept(folder.getRoot(), "c1.xml"));
		assertTrue(filter.accept(folder.getRoot(), "C1.XML"));
		// Only the end of the name is checked, so a full path is accepted.
		assertTrue(filter.accept(folder.getRoot(), "/some/where/c1.xml"));
		assertFalse(filter.accept(folder.getRoot(), "c1.txt"));
		// "xml" has no dot and is rejected.
		assertFalse(filter.accept(folder.getRoot(), "xml"));
	}

	@Test
	public void fileChooserFilterShowsFoldersAndXmlFiles() throws Exception {
		FileChooserFilter filter = new FileChooserFilter();

		// A folder is accepted whatever its name, even one ending in .txt.
		assertTrue(filter.accept(dir("folder.txt")));
		assertTrue(filter.accept(touch("c1.XML")));
		assertFalse(filter.accept(touch("c1.txt")));
		assertFalse(filter.accept(touch("xml")));
	}

	@Test
	public void directoryFiltersAcceptOnlyFolders() throws Exception {
		File spcsf = dir("Spcsf");
		// A file named SPCSF, used to show that a matching name alone is not enough for the folder
		// filters.
		File spcsfFile = touch("x/SPCSF");
		File other = dir("other");

		assertTrue(new DirectoryFilter().accept(other));
		assertFalse(new DirectoryFilter().accept(spcsfFile));

		// The folder "Spcsf" matches ignoring case.
		assertTrue(new SpcsfDirectoryFilter().accept(spcsf));
		assertFalse(new SpcsfDirectoryFilter().accept(spcsfFile));
		assertFalse(new SpcsfDirectoryFilter().accept(other));

		// CustomDirFilter compares against the name it is given ignoring case: "OTHER" accepts the
		// folder other.
		assertTrue(new CustomDirFilter("OTHER").accept(other));
		assertFalse(new CustomDirFilter("spcsf").accept(spcsfFile));
		assertFalse(new CustomDirFilter("spcsf").accept(other));
	}
}
