package com.zenvinor.installer;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.InstallerProject;
import com.zenvinor.installer.actions.AppletAction;
import com.zenvinor.installer.actions.AvailableVersionAction;
import com.zenvinor.installer.actions.BusinessPlayerAction;
import com.zenvinor.installer.actions.ClassicPlayerAction;
import com.zenvinor.installer.actions.CourseInstallerAction;
import com.zenvinor.installer.actions.CourseSummaryAction;
import com.zenvinor.installer.actions.CredentialingAction;
import com.zenvinor.installer.actions.CurriculumInfoAction;
import com.zenvinor.installer.actions.HelpFilesAction;
import com.zenvinor.installer.actions.KNetPlayerAction;
import com.zenvinor.installer.actions.LaunchPropertyToolAction;
import com.zenvinor.installer.actions.ListContentAction;
import com.zenvinor.installer.actions.MPVUninstallAction;
import com.zenvinor.installer.actions.MergePropertiesAction;
import com.zenvinor.installer.actions.NLSPlayerAction;
import com.zenvinor.installer.actions.PassivePlayerAction;
import com.zenvinor.installer.actions.ProcessCourseAction;
import com.zenvinor.installer.actions.PropertiesToolAction;
import com.zenvinor.installer.actions.ProxyConfigurationAction;
import com.zenvinor.installer.actions.RIAAction;
import com.zenvinor.installer.actions.ResourceAction;
import com.zenvinor.installer.actions.S12SPLWAction;
import com.zenvinor.installer.actions.SCMAction;
import com.zenvinor.installer.actions.SCMSupportAction;
import com.zenvinor.installer.actions.SCPUpgradeAction;
import com.zenvinor.installer.actions.SRConfigurationFilesAction;
import com.zenvinor.installer.actions.Scorm24RTEAction;
import com.zenvinor.installer.actions.SimPlayerAction;
import com.zenvinor.installer.actions.SkillBriefRepositoryAction;
import com.zenvinor.installer.actions.UtilityInstallAction;
import com.zenvinor.installer.actions.ZenviNorEndingInstallAction;
import com.zenvinor.installer.panels.ContentServerLocationPanelSwingImpl;
import com.zenvinor.installer.panels.CourseSelectPanelSwingImpl;
import com.zenvinor.installer.panels.CourseSummaryPanelSwingImpl;
import com.zenvinor.installer.panels.InstallationSummaryPanelSwingImpl;
import com.zenvinor.installer.panels.InstallerTypePanelSwingImpl;
import com.zenvinor.installer.panels.LanguageSelectPanelSwingImpl;
import com.zenvinor.installer.panels.MPVSummaryPageSelectPanelSwingImpl;
import com.zenvinor.installer.panels.MPVUninstallPanelSwingImpl;
import com.zenvinor.installer.panels.PostInstallationSummaryPanelSwingImpl;
import com.zenvinor.installer.panels.ProcessCoursePanelSwingImpl;
import com.zenvinor.installer.panels.ProxyConfigurationPanelSwingImpl;
import com.zenvinor.installer.panels.SCMPanelSwingImpl;
import com.zenvinor.installer.panels.SCPUpgradePanelSwingImpl;
import com.zenvinor.installer.panels.SRConfigurationFilesPanelSwingImpl;
import com.zenvinor.installer.panels.ScormGenerationPanelSwingImpl;
import com.zenvinor.installer.panels.SkillBriefRepositoryPanelSwingImpl;
import com.zenvinor.installer.panels.SnifferPanelSwingImpl;
import com.zenvinor.installer.panels.WaitForPropertiesToolPanelSwingImpl;
import com.zenvinor.installer.util.InstallerUtilities;

import java.io.File;

/**
 * The installer itself, as the install4j host runs it: the start-up before the first screen, then
 * the screens and action groups in order. The Sniffer fills the module set the later screens and
 * actions test, so it comes right after the installer type.
 */
public class ZenviNorInstaller implements InstallerProject
{
	/**
	 * Applies the response file's -W/-P lines and the command-line arguments, then points the
	 * installer at the media folder and the installation directory and starts logging there.
	 */
	public void start(InstallerContext context, String varFile, File mediaDir)
	{
		InstallerUtilities.processResponseFileProperties(context, varFile);
		// Must come before setInstallerProperties, or customXML does not override SP6_CONTENT_FILE.
		InstallerUtilities.setCommandLineProperties(context);
		String installLocation = (String) context.getVariable("installLocation");
		if (installLocation != null)
		{
			context.setInstallationDirectory(new File(installLocation));
		}
		// Before the first screen: it builds the application context from the media folder.
		InstallerUtilities.setInstallerDir(mediaDir.getAbsolutePath());
		String installDir = context.getInstallationDirectory().getAbsolutePath();
		InstallerUtilities.setTargetDir(installDir);
		InstallerUtilities.setInstallationDestination(installDir);
		InstallerUtilities.setInstallerProperties();
		InstallerUtilities.initializeLogging();
	}

	/**
	 * ContentServerLocation follows ProcessCourse and ScormGeneration, whose flags it reads. The
	 * properties tool is launched last in the first group, WaitForPropertiesTool waits for it, and
	 * ProcessCourseAction runs after it so its output has the edited properties.
	 * SkillBriefRepositoryAction builds the repository from the installed courses, so it follows
	 * CourseInstallerAction.
	 */
	public Object[] getSteps()
	{
		return new Object[] {
			new InstallerTypePanelSwingImpl(),
			new SnifferPanelSwingImpl(),
			new LanguageSelectPanelSwingImpl(),
			new CourseSelectPanelSwingImpl(),
			new SCMPanelSwingImpl(),
			new SRConfigurationFilesPanelSwingImpl(),
			new CourseSummaryPanelSwingImpl(),
			new MPVSummaryPageSelectPanelSwingImpl(),
			new ProcessCoursePanelSwingImpl(),
			new ScormGenerationPanelSwingImpl(),
			new ContentServerLocationPanelSwingImpl(),
			new ProxyConfigurationPanelSwingImpl(),
			new SCPUpgradePanelSwingImpl(),
			new SkillBriefRepositoryPanelSwingImpl(),
			new MPVUninstallPanelSwingImpl(),
			new InstallationSummaryPanelSwingImpl(),
			new AbstractInstallAction[] {
				new MPVUninstallAction(),
				new MergePropertiesAction(),
				new UtilityInstallAction(),
				new HelpFilesAction(),
				new BusinessPlayerAction(),
				new RIAAction(),
				new ClassicPlayerAction(),
				new SimPlayerAction(),
				new PassivePlayerAction(),
				new NLSPlayerAction(),
				new KNetPlayerAction(),
				new S12SPLWAction(),
				new Scorm24RTEAction(),
				new AppletAction(),
				new SRConfigurationFilesAction(),
				new SCMAction(),
				new CredentialingAction(),
				new PropertiesToolAction(),
				new CurriculumInfoAction(),
				new SCPUpgradeAction(),
				new AvailableVersionAction(),
				new CourseInstallerAction(),
				new SkillBriefRepositoryAction(),
				new ResourceAction(),
				new CourseSummaryAction(),
				new SCMSupportAction(),
				new ProxyConfigurationAction(),
				new ListContentAction(),
				new LaunchPropertyToolAction()
			},
			new WaitForPropertiesToolPanelSwingImpl(),
			new AbstractInstallAction[] {
				new ProcessCourseAction(),
				new ZenviNorEndingInstallAction()
			},
			new PostInstallationSummaryPanelSwingImpl()
		};
	}
}
