/*
 * Checks CourseIdMapper against a code2lang.properties file written to a temporary folder. Each
 * line has the form key=language name=directory code. The tests cover looking up the directory for
 * a course id, listing keys with their directory codes, the raw properties, and a missing file.
 */
package com.zenvinor.courseid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CourseIdMapperTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each call overwrites the same file, so each test reads only its own contents.
	 */
	private CourseIdMapper mapperFor(String contents) throws Exception
	{
		File file = new File(folder.getRoot(), "code2lang.properties");
		FileWriter out = new FileWriter(file);
		out.write(contents);
		out.close();
		CourseIdMapper mapper = new CourseIdMapper();
		mapper.setLangFileName(file.getPath());
		return mapper;
	}

	@Test
	public void directoryComesFromTheIdSuffixIgnoringCase() throws Exception
	{
		// The id's suffix picks the key ignoring case: ABC_123_ENG gives en and abc_Fra gives fr;
		// deu has no line, so the result is null.
		CourseIdMapper mapper = mapperFor("eng=US English=en\nfra=French=fr\n");

		mapper.setCourseId("ABC_123_ENG");
		assertEquals("en", mapper.getLanguageDirectory());
		mapper.setCourseId("abc_Fra");
		assertEquals("fr", mapper.getLanguageDirectory());
		mapper.setCourseId("abc_deu");
		assertNull(mapper.getLanguageDirectory());
	}

	@Test
	public void listDirectoriesMapsKeyToDirectoryCode() throws Exception
	{
		Map directories = mapperFor("eng=US English=en\nfra=French=fr\n").listDirectories();

		assertEquals(2, directories.size());
		assertEquals("en", directories.get("eng"));
		assertEquals("fr", directories.get("fra"));
	}

	@Test
	public void listLanguagePropertiesIsTheFileAsRead() throws Exception
	{
		CourseIdMapper mapper = mapperFor("eng=US English=en\n");

		// Properties splits at the first '=', so the value keeps the rest, "US English=en".
		assertEquals("US English=en", mapper.listLanguageProperties().getProperty("eng"));
	}

	@Test
	public void missingFileGivesEmptyProperties() throws Exception
	{
		// A missing file throws nothing: the properties and directory map are empty and no id
		// finds a directory.
		CourseIdMapper mapper = new CourseIdMapper();
		mapper.setLangFileName(new File(folder.getRoot(), "missing.properties").getPath());

		assertTrue(mapper.listLanguageProperties().isEmpty());
		assertTrue(mapper.listDirectories().isEmpty());
		mapper.setCourseId("abc_eng");
		assertNull(mapper.getLanguageDirectory());
	}
}
