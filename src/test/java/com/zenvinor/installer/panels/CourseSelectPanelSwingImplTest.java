/*
 * Builds the course selection panel the way the wizard does. It first sets the static installer
 * state: a home with an empty catalogue, and a course list file naming one generic AICC course. It
 * then initialises CourseInformation, fills the panel's table and types into its search field.
 * rowHighlighted holds the highlighted row index, with -1 meaning no match.
 */
package com.zenvinor.installer.panels;

import static org.junit.Assert.assertEquals;

import com.zenvinor.installer.CourseFixtures;
import com.zenvinor.installer.course.CourseInformation;
import com.zenvinor.installer.util.InstallerUtilities;

import java.awt.Container;
import java.io.File;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The course selection's search box, on the panel the wizard builds, with the courses of a
 * course list in its table.
 */
public class CourseSelectPanelSwingImplTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The timeout fails the test instead of letting it hang if a Swing call blocks.
	 */
	@Test(timeout = 10000)
	public void deletingACharacterSoThatNoRowMatchesEndsTheSearch() throws Exception
	{
		InstallerUtilities.setInstallerDir(CourseFixtures.installerHome(folder.newFolder("home"), new String[0][]).getPath());
		InstallerUtilities.setInstallerProperties(null);
		File list = new File(folder.getRoot(), "courses.txt");
		// The course list is a text file with one course path per line; here it names a single
		// AICC course whose files sit in its aicc folder.
		CourseFixtures.write(list, CourseFixtures.aiccCourse(folder.getRoot(), "GENAICC", "GENAICC", "Generic test", true).getPath() + "\n");
		InstallerUtilities.buildCoursesList(list.getPath());
		CourseInformation.init();
		CourseInformation.initCourseInfo();

		CourseSelectPanelSwingImpl panel = new CourseSelectPanelSwingImpl();
		// The first JTable and JTextField in the component tree are the course table and the
		// search box; setCoursesList loads the list built above into the table.
		Container component = panel.createComponent();
		((CourseSelectPanelSwingImpl.MyTableModel) ((JTable) CourseFixtures.find(component, JTable.class, null)).getModel()).setCoursesList();
		JTextField search = (JTextField) CourseFixtures.find(component, JTextField.class, null);

		search.setText("generic");
		assertEquals(0, panel.rowHighlighted);
		// Removing the character at index 1 turns "generic" into "gneric", which matches no title,
		// so the highlight must reset to -1 rather than stay on row 0.
		search.getDocument().remove(1, 1);
		assertEquals(-1, panel.rowHighlighted);
	}

	@After
	public void clearCourseList()
	{
		// The course list is static, so it is cleared after the test to keep later tests from
		// seeing it.
		InstallerUtilities.buildCoursesList(null);
	}
}
