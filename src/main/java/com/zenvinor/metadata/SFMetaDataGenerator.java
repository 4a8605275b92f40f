package com.zenvinor.metadata;

import com.zenvinor.io.course.SFCourseData;

import java.io.File;
import java.util.Date;
import java.util.Properties;

/**
 * The SF MetaData Generator class. Supports generating metadata files for SF
 * course information.
 */
public class SFMetaDataGenerator extends MetaDataGeneratorBase {
	/**
	 * Passes null properties to the base constructor.
	 */
	public SFMetaDataGenerator(final String inputDir, final String outputDir,
			final String type, final String locale) {
		this(inputDir, outputDir, type, locale, null);
	}

	public SFMetaDataGenerator(String inputDir, String outputDir, String type,
			String locale, Properties props) {
		super(inputDir, outputDir, type, locale, props);
	}

	/**
	 * Processes a whole course for the metadata data generation. Method
	 * navigates all xml files in the course, and create a course xml
	 * {@link LOMDocument} object for each SF xml file.
	 * 
	 * @param courseDir
	 *            the directory where the course resides in
	 * @param id
	 *            the id of the course being processed
	 */
	public void processCourse(final File courseDir, String id) {
		String dir = courseDir.getAbsolutePath();
		try {
			Date start = new Date();
			// The course root is the path before the last "spcsf" folder, lower case tried first.
			// A path with neither case is skipped without a message. Example: "/c/x/spcsf" gives
			// "/c/x/".
			int index = dir.lastIndexOf("spcsf");
			if (index < 0) {
				index = dir.lastIndexOf("SPCSF");
			}
			if (index < 0) {
				return;
			}
			dir = dir.substring(0, index);
			System.out.println("Processing course: " + dir);
			File xmlCourseData;
			File outputFile;
			LOMDocument document;
			String outputDirPath, langDirString;

			// If courseDir is not a readable directory, list() returns null and the exception is
			// caught and logged below.
			String[] list = courseDir.list();
			for (int i = 0; i < list.length; i++) {
				String xml = list[i];
				if (!xml.endsWith(".xml")) {
					continue;
				}

				// Without a usable id (null, empty or lacking "_"), each xml file in the folder is
				// read as itself.
				if (id == null || id.equals("") || id.indexOf("_") == -1) {
					xmlCourseData = new File(courseDir, xml);
				} else {
					// the course data file is named after the course id
					xmlCourseData = new File(courseDir, id.substring(0, id.indexOf("_"))
							+ "_"
							+ id.substring(id.indexOf("_") + 1, id.length())
							+ ".xml");
					// only the course data file itself is processed
					if (!xml.equals(xmlCourseData.getName())) {
						continue;
					}
				}

				SFCourseData courseData = new SFCourseData(xmlCourseData);
				if (courseData.isSF()) {
					document = new LOMDocument(courseData, skipDictionary);
					outputFile = null;
					// An empty outputDir writes beside the course. Otherwise the output directory
					// is created first.
					if (!this.outputDir.equals("")) {
						(new File(this.outputDir)).mkdirs();
						outputDirPath = this.outputDir;
					} else {
						outputDirPath = dir;
					}
					// e3 and ssits courses with a language folder go to
					// metadata/<langDir>/<id>.xml. All others keep the source file name.
					if ((courseData.getType().equalsIgnoreCase("e3") || courseData
							.getType().equalsIgnoreCase("ssits"))
							&& courseData.getLangDir() != null
							&& !courseData.getLangDir().equalsIgnoreCase("")) {
						langDirString = outputDirPath + File.separator + "metadata" + File.separator
								+ courseData.getLangDir();
						outputDirPath = langDirString + File.separator + id
								+ ".xml";
					} else {
						outputDirPath = outputDirPath + File.separator + xml;
					}

					outputFile = new File(outputDirPath);
					// The language folder may not exist yet.
					outputFile.getParentFile().mkdirs();
					document.writeDocument(outputDirPath);
				}

				// Elapsed time runs from the start of the course, so each printed value is
				// cumulative.
				Date end = new Date();
				long elapsed = end.getTime() - start.getTime();
				System.out.println("Elapsed time for course: " + elapsed
						+ " milliseconds");
			}

		} catch (Exception ex) {
			System.out.println("Error processing course directory: " + dir);
			ex.printStackTrace();
		}

	}
}
