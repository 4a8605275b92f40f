/*
 * Stand-in for the install4j runtime (a commercial installer builder that no registry serves), not
 * the vendor's code: a small host that runs the project's screens and actions the way install4j
 * does.
 */
package com.install4j.runtime;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.screens.AbstractInstallerScreen;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The installer's main, started by the stand-in installer.exe script (stubs/bin):
 * <pre>
 * java -Dinstall4j.project=&lt;class&gt; com.install4j.runtime.Launcher &lt;script path&gt; [-q] [-varfile &lt;file&gt;] [argument ...]
 * </pre>
 * <ul>
 * <li>The first argument is the path the script was invoked by; its folder is the media folder.</li>
 * <li>-q runs unattended; -varfile reads the variables of a file (see HostContext); every other
 * argument is an extra command-line argument. The initial installation directory is the working
 * directory.</li>
 * <li>The project: the system property install4j.project names a class implementing
 * InstallerProject. The host creates it, calls start, gives each screen of getSteps the context,
 * and runs the steps: unattended here, otherwise in a WizardWindow.</li>
 * <li>Unattended: each screen gets isHidden, and handleUnattended when not hidden; false stops the
 * installer. Each action gets init, then install.</li>
 * <li>Exit status 0 when every handleUnattended and install returned true, else 1.</li>
 * </ul>
 * The host's own messages go to the standard error it started with, which the project's logging
 * later replaces.
 */
public class Launcher
{
	public static void main(String[] args) throws Exception
	{
		PrintStream err = System.err;
		File mediaDir = Paths.get(args[0]).toAbsolutePath().normalize().getParent().toFile();
		boolean unattended = false;
		String varFile = null;
		List extra = new ArrayList();
		for (int i = 1; i < args.length; i++)
		{
			if (args[i].equals("-q"))
			{
				unattended = true;
			}
			else if (args[i].equals("-varfile") && i + 1 < args.length)
			{
				varFile = args[++i];
			}
			else
			{
				extra.add(args[i]);
			}
		}

		HostContext context = new HostContext(unattended, (String[]) extra.toArray(new String[0]), new File(System.getProperty("user.dir")));
		if (varFile != null)
		{
			context.loadVariableFile(varFile);
		}
		Util.setUnattended(unattended);

		InstallerProject project = (InstallerProject) Class.forName(System.getProperty("install4j.project")).getDeclaredConstructor().newInstance();
		project.start(context, varFile, mediaDir);
		Object[] steps = project.getSteps();
		for (int i = 0; i < steps.length; i++)
		{
			if (steps[i] instanceof AbstractInstallerScreen)
			{
				((AbstractInstallerScreen) steps[i]).setInstallerContext(context);
			}
		}

		if (unattended)
		{
			System.exit(runUnattended(steps, context, err) ? 0 : 1);
		}
		WizardWindow.open(steps, context, err);
	}

	/**
	 * Runs the steps without a window. Returns false when a screen stopped the installer, an action
	 * failed or the user canceled.
	 */
	static boolean runUnattended(Object[] steps, HostContext context, PrintStream err)
	{
		boolean success = true;
		for (int i = 0; i < steps.length; i++)
		{
			if (steps[i] instanceof AbstractInstallerScreen)
			{
				AbstractInstallerScreen screen = (AbstractInstallerScreen) steps[i];
				if (!screen.isHidden() && !screen.handleUnattended())
				{
					err.println(screen.getClass().getName() + ".handleUnattended returned false: installation stopped");
					return false;
				}
			}
			else
			{
				try
				{
					success &= runActions((AbstractInstallAction[]) steps[i], context, err);
				}
				catch (UserCanceledException e)
				{
					return false;
				}
			}
		}
		return success;
	}

	/**
	 * Runs a group of actions in order: init, then install. A failed action is reported and the next
	 * one runs; a cancel tells the listeners and ends the group.
	 *
	 * @return	false when an action failed
	 */
	static boolean runActions(AbstractInstallAction[] actions, HostContext context, PrintStream err) throws UserCanceledException
	{
		boolean success = true;
		for (int i = 0; i < actions.length; i++)
		{
			actions[i].init(context);
			try
			{
				if (!actions[i].install(context))
				{
					err.println(actions[i].getClass().getName() + " failed");
					success = false;
				}
			}
			catch (UserCanceledException e)
			{
				err.println(actions[i].getClass().getName() + ": canceled by the user");
				context.fireCanceled();
				throw e;
			}
		}
		return success;
	}
}
