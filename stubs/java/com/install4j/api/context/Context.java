/*
 * Stand-in for the install4j API (a commercial installer builder that no registry serves).
 * Only the members this project calls or overrides; not the vendor's code.
 */
package com.install4j.api.context;

import com.install4j.api.events.InstallerEventListener;

import java.io.File;
import java.util.Set;

/**
 * What screens and actions can ask of the running installer: its variables, command line,
 * installation directory and mode.
 */
public interface Context
{
	/** The value of an installer variable, or null when it is not set. */
	Object getVariable(String name);

	/** A Boolean variable as a primitive; a String value is parsed, anything else or unset is false. */
	boolean getBooleanVariable(String name);

	void setVariable(String name, Object value);

	/** The names of every variable set so far. */
	Set getVariableNames();

	/** The command-line arguments that are not the installer's own options. */
	String[] getExtraCommandLineArguments();

	File getInstallationDirectory();

	/** True when the installer was started with -q. */
	boolean isUnattended();

	void addInstallerEventListener(InstallerEventListener listener);
}
