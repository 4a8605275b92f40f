/*
 * Builds an installer home and an install root that holds installed courses, then sets the shared
 * static state: the install paths, no MPV players, freshly loaded course information and only the
 * CourseSummary module chosen. It then runs CourseSummaryAction.install with a minimal unattended
 * context. Finally it checks the Business and E3 summary pages and the cleaned launchlink.htm.
 */
package com.zenvinor.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.WizardContext;
import com.install4j.api.events.InstallerEventListener;
import com.zenvinor.installer.course.CourseInformation;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.util.InstallerUtilities;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The installer start: the action with the CourseSummary module chosen.
 */
public class CourseSummaryActionTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesTheSummaryPagesAndCleansLaunchLink() throws Exception
	{
		File home = folder.newFolder("home");
		final File root = folder.newFolder("root");
		SummaryFixture.writeInstallerHome(home);
		SummaryFixture.writeInstalledCourses(root);
		File launchLink = new File(root, "Web/ITContent/launchlink.htm");
		// The input has five lines: three paragraphs, an open790 javascript link and an hr rule.
		SummaryFixture.write(launchLink, "<p>A</p>\n<a href=\"javascript: open790('x')\">x</a>\n<p>B</p>\n<hr>\n<p>C</p>\n");

		SummaryFixture.useInstall(home, root);
		InstallerUtilities.setMPVPlayersForSummaryPageGeneration(null);
		CourseInformation.init();
		// ModuleInformation is a single shared instance, so clearing it first removes modules
		// chosen by earlier tests in the same JVM.
		ModuleInformation.getInstance().clearModules();
		ModuleInformation.getInstance().addModule("CourseSummary");

		// Of this context, only the installation directory (root) and the unattended flag carry
		// values; variables are absent or false, and progress calls do nothing.
		assertTrue(new CourseSummaryAction().install(new InstallerContext()
		{
			public ProgressInterface getProgressInterface()
			{
				return new ProgressInterface()
				{
					public void setPercentCompleted(int percent)
					{
					}

					public void setStatusMessage(String message)
					{
					}

					public void setDetailMessage(String message)
					{
					}
				};
			}

			public WizardContext getWizardContext()
			{
				return null;
			}

			public void setInstallationDirectory(File dir)
			{
			}

			public Object getVariable(String name)
			{
				return null;
			}

			public boolean getBooleanVariable(String name)
			{
				return false;
			}

			public void setVariable(String name, Object value)
			{
			}

			public Set getVariableNames()
			{
				return new HashSet();
			}

			public String[] getExtraCommandLineArguments()
			{
				return new String[0];
			}

			public File getInstallationDirectory()
			{
				return root;
			}

			public boolean isUnattended()
			{
				return true;
			}

			public void addInstallerEventListener(InstallerEventListener listener)
			{
			}
		}));

		assertTrue(InstallerUtilities.loadFile(new File(root, "Web/Content/BUS101B.htm")).contains("Leading Teams"));
		assertTrue(InstallerUtilities.loadFile(new File(root, "Web/cbtlib/E3C/metadata/eng/E3CB.htm")).contains("Java Basics"));
		// The link line and the hr line are gone, leaving the three paragraph lines joined by line
		// ends with none after the last.
		assertEquals("<p>A</p>\n<p>B</p>\n<p>C</p>", InstallerUtilities.loadFile(launchLink));
	}
}
