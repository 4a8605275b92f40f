/*
 * Stand-in for the install4j API (a commercial installer builder that no registry serves).
 * Only the members this project calls or overrides; not the vendor's code.
 */
package com.install4j.api.context;

import java.io.File;

/**
 * The context handed to installer screens and to install actions.
 */
public interface InstallerContext extends Context
{
	ProgressInterface getProgressInterface();

	WizardContext getWizardContext();

	void setInstallationDirectory(File dir);
}
