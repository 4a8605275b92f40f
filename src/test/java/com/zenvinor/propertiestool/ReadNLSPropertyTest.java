/*
 * Tests the INI-style reading and writing in ReadNLSProperty. parseItem turns text, from a reader
 * or a file path, into a list of section items whose children are key items. toString renders such
 * a list back to text, and writeINIfile writes that same text to a path. mergeIniItem copies into
 * one list the sections and keys it lacks from another, while findSection and findItem look up
 * names. Most tests parse the shared INI text and then check either the item tree or the text that
 * comes back.
 */
package com.zenvinor.propertiestool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReadNLSPropertyTest {
	/**
	 * Two sections, a comment line ahead of a key, and spaces around one '='; CRLF line ends are
	 * used so the round-trip tests can compare the text exactly.
	 */
	private static final String INI = "[Main]\r\n; the server\r\nhost=a.example\r\nport = 80\r\n[Player]\r\nskin=dark\r\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ReadNLSProperty nls = new ReadNLSProperty();

	/**
	 * Wraps the text in a BufferedReader so parseItem can be exercised without a file.
	 */
	private ArrayList parse(String text) {
		return nls.parseItem(new BufferedReader(new StringReader(text)));
	}

	private File write(String text) throws Exception {
		File file = new File(folder.getRoot(), "sbplayer.cfg");
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
		return file;
	}

	/**
	 * Gives the section at index section when key is negative, else that section's child at index
	 * key; e.g. item(ini, 0, 1) is the "port " key under [Main].
	 */
	private ReadNLSProperty.IniItem item(ArrayList ini, int section, int key) {
		ReadNLSProperty.IniItem s = (ReadNLSProperty.IniItem)ini.get(section);
		return key < 0 ? s : (ReadNLSProperty.IniItem)s.getChildren().get(key);
	}

	@Test
	public void parseItemReadsSectionsKeysAndTheirComments() {
		// The line without '=' adds no item, which is why [Player] still has one child below.
		ArrayList ini = parse(INI + "no equals sign\r\n");

		assertEquals(2, ini.size());
		assertEquals("[Main]", item(ini, 0, -1).getName());
		assertEquals(2, item(ini, 0, -1).getChildren().size());
		// The comment is kept, with its line end, on the key that follows it rather than as an
		// item of its own.
		assertEquals("; the server\r\n", item(ini, 0, 0).getComments());
		assertEquals("a.example", item(ini, 0, 0).getValue());
		// The line is split at '=' without trimming, so "port = 80" gives "port " and " 80".
		assertEquals("port ", item(ini, 0, 1).getName());
		assertEquals(" 80", item(ini, 0, 1).getValue());
		assertEquals(1, item(ini, 1, -1).getChildren().size());
	}

	@Test
	public void parseItemPutsAKeyBeforeAnySectionInAnUnnamedOne() {
		ArrayList ini = parse("top=1\r\n[Main]\r\nhost=a\r\n");

		// A key before any header goes into a section named "", and toString writes no header for
		// it, so the text comes back unchanged.
		assertEquals("", item(ini, 0, -1).getName());
		assertEquals("top", item(ini, 0, 0).getName());
		assertEquals("top=1\r\n[Main]\r\nhost=a\r\n", nls.toString(ini));
	}

	@Test
	public void parseItemReadsAFile() throws Exception {
		assertEquals(INI, nls.toString(nls.parseItem(write(INI).getPath())));
	}

	@Test
	public void toStringGivesTheFileBackAndSkipsARepeatedSection() {
		assertEquals(INI, nls.toString(parse(INI)));
		// [a] differs from [A] only in letter case and is left out together with its key, so this
		// skip compares section names ignoring case.
		assertEquals("[A]\r\nx=1\r\n", nls.toString(parse("[A]\r\nx=1\r\n[a]\r\ny=2\r\n")));
	}

	@Test
	public void writeINIfileWritesWhatToStringGives() throws Exception {
		File file = new File(folder.getRoot(), "out.cfg");
		ArrayList ini = parse(INI);

		nls.writeINIfile(ini, file.getPath());

		assertEquals(nls.toString(ini), new String(Files.readAllBytes(file.toPath()), "ISO-8859-1"));
	}

	@Test
	public void mergeIniItemAddsOnlyWhatTheTargetLacks() {
		ArrayList target = parse("[Main]\r\nhost=b.example\r\n");

		nls.mergeIniItem(target, parse(INI));

		// host keeps the target's value b.example; port and the whole [Player] section are added
		// from the source.
		assertEquals("[Main]\r\nhost=b.example\r\nport = 80\r\n[Player]\r\nskin=dark\r\n", nls.toString(target));
	}

	@Test
	public void findSectionAndFindItemMatchTheExactName() {
		ArrayList ini = parse(INI);
		ReadNLSProperty.IniItem main = item(ini, 0, -1);

		// The very same section object comes back, not a copy; findItem matches on name alone,
		// since a probe with value "x" still finds host.
		assertSame(main, nls.findSection(nls.new IniItem("", "[Main]", ""), ini));
		assertTrue(nls.findItem(nls.new IniItem("", "host", "x"), main));
	}

	// Error paths: a name that is not there, a missing file, a folder that is not there
	@Test
	public void aNameThatIsNotThereIsNotFound() {
		ArrayList ini = parse(INI);

		// "[main]" is not found, so findSection compares names with case.
		assertNull(nls.findSection(nls.new IniItem("", "[main]", ""), ini));
		// skin is only under [Player]; findItem looks only at the children of the section it is
		// given.
		assertFalse(nls.findItem(nls.new IniItem("", "skin", ""), item(ini, 0, -1)));
	}

	@Test
	public void parseItemGivesNullForAMissingFile() {
		// A missing file yields null rather than an exception.
		assertNull(nls.parseItem(new File(folder.getRoot(), "missing.cfg").getPath()));
	}

	@Test(expected = FileNotFoundException.class)
	public void writeINIfileRejectsAMissingFolder() throws Exception {
		nls.writeINIfile(parse(INI), new File(folder.getRoot(), "no/out.cfg").getPath());
	}
}
