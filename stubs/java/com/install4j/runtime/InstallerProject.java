/*
 * Stand-in for the install4j runtime (a commercial installer builder that no registry serves), not
 * the vendor's code. In install4j the project file holds what this interface asks for.
 */
package com.install4j.runtime;

import com.install4j.api.context.InstallerContext;

import java.io.File;

/**
 * The installer's own part, which the host runs: its start-up and its screens and actions in order.
 * The implementing class is named by the system property install4j.project (see Launcher).
 */
public interface InstallerProject
{
	/**
	 * Runs once the host has read the command line, before any screen is used.
	 *
	 * @param varFile	the -varfile argument, or null
	 * @param mediaDir	the folder of the installer.exe script the host was started from
	 */
	void start(InstallerContext context, String varFile, File mediaDir);

	/**
	 * The installer in order. Each element is a screen (an AbstractInstallerScreen) or a group of
	 * actions run one after the other (an AbstractInstallAction[]). Called once, after start.
	 */
	Object[] getSteps();
}
