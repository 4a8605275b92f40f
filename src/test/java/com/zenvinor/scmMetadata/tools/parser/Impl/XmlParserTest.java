/*
 * Tests XmlParser, which reads a module XML file into a Group tree and writes a tree back to a
 * file with saveXml. GROUP elements become groups, and LO elements become los under the group that
 * encloses them. MODULE mixes a nested group with a lo that sits directly under the root, full and
 * sparse LO attributes, and a non-ASCII title, so the round trip also covers the encoding. The
 * error tests cover input that is not XML, a missing file and a missing output folder.
 */
package com.zenvinor.scmMetadata.tools.parser.Impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenvinor.scmMetadata.tools.parser.Group;
import com.zenvinor.scmMetadata.tools.parser.Lo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.jdom.JDOMException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlParserTest {
	/**
	 * The root mod1 holds g1 and lo3; within g1, lo1 carries every attribute and lo2 only ID and
	 * ACTIVE.
	 */
	static final String MODULE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
		+ "<GROUP ID=\"mod1\" TITLE=\"Module\">\n"
		+ " <GROUP ID=\"g1\" ORDERINFO=\"1\" TITLE=\"Caf\u00e9\">\n"
		+ "  <LO ID=\"lo1\" ORDERINFO=\"1\" LANG=\"fr\" ASSETTYPE=\"_ss_bs\" X508=\"1\" TYPE=\"course\" SPCSF=\"cbtlib/lo1/spcsf/lo1.xml\" ACTIVE=\"1\"/>\n"
		+ "  <LO ID=\"lo2\" ACTIVE=\"0\"/>\n"
		+ " </GROUP>\n"
		+ " <LO ID=\"lo3\"/>\n"
		+ "</GROUP>\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String write(String name, String contents) throws Exception {
		File file = new File(folder.getRoot(), name);
		// The text is written as UTF-8 so that the bytes match the encoding its declaration names.
		Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		out.write(contents);
		out.close();
		return file.getPath();
	}

	@Test
	public void parseBuildsTheGroupAndLoTree() throws Exception {
		Group root = new XmlParser().parse(write("module.xml", MODULE));

		assertEquals("mod1", root.getId());
		assertTrue(root.isRoot());
		// Groups and los are kept in separate child lists, so the root has one group, g1, and one
		// lo, lo3.
		assertEquals(1, root.getGroupChildren().size());
		assertEquals("lo3", ((Lo)root.getLoChildren().get(0)).getId());

		Group g1 = (Group)root.getGroupChildren().get(0);
		// The parser sets parent links as well as child lists.
		assertSame(root, g1.getParent());
		assertEquals("Caf\u00e9", g1.getTitle());
		Lo lo1 = (Lo)g1.getLoChildren().get(0);
		assertEquals("fr", lo1.getLang());
		assertEquals("cbtlib/lo1/spcsf/lo1.xml", lo1.getSpcsf());
		assertSame(g1, lo1.getParent());
		// ACTIVE: "1" is true, "0" and a missing attribute are false
		assertTrue(lo1.isActive());
		assertFalse(((Lo)g1.getLoChildren().get(1)).isActive());
		assertFalse(((Lo)root.getLoChildren().get(0)).isActive());
	}

	@Test
	public void saveXmlWritesATreeThatParsesBackTheSame() throws Exception {
		XmlParser parser = new XmlParser();
		Group root = parser.parse(write("module.xml", MODULE));
		File out = new File(folder.getRoot(), "saved.xml");

		// The tree is saved and then parsed again, so only what survives a write and a read is
		// checked below.
		parser.saveXml(root, out);
		Group again = parser.parse(out.getPath());

		Group g1 = (Group)again.getGroupChildren().get(0);
		assertEquals("Caf\u00e9", g1.getTitle());
		assertEquals(root.getId(), again.getId());
		assertEquals(2, g1.getLoChildren().size());
		Lo lo1 = (Lo)g1.getLoChildren().get(0);
		assertEquals("_ss_bs", lo1.getAssetType());
		assertEquals("1", lo1.getX508());
		assertEquals("course", lo1.getType());
		assertTrue(lo1.isActive());
		// lo2 had no LANG and still gives null, so a missing attribute does not come back as an
		// empty string.
		assertNull(((Lo)g1.getLoChildren().get(1)).getLang());
		assertEquals("lo3", ((Lo)again.getLoChildren().get(0)).getId());
	}

	// Error paths: a file that is not XML, a missing file
	@Test(expected = JDOMException.class)
	public void parseRejectsAFileThatIsNotXml() throws Exception {
		new XmlParser().parse(write("module.xml", "ID=lo1\n"));
	}

	@Test(expected = FileNotFoundException.class)
	public void parseRejectsAMissingFile() throws Exception {
		new XmlParser().parse(new File(folder.getRoot(), "missing.xml").getPath());
	}

	@Test(expected = FileNotFoundException.class)
	public void saveXmlRejectsAMissingFolder() throws Exception {
		// A root without children is enough here, because the failure comes from the folder "no"
		// not existing.
		Group root = new GroupImpl("mod1", null, null, null);
		new XmlParser().saveXml(root, new File(folder.getRoot(), "no/saved.xml"));
	}
}
