/*
 * Stand-in for the install4j runtime (a commercial installer builder that no registry serves), not
 * the vendor's code.
 */
package com.install4j.runtime;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.WizardContext;
import com.install4j.api.events.EventType;
import com.install4j.api.events.InstallerEvent;
import com.install4j.api.events.InstallerEventListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The one context of a run, handed to every screen and action: the variables, the extra
 * command-line arguments, the installation directory and the cancel listeners. Progress and
 * wizard buttons do nothing until the wizard window takes them over.
 */
class HostContext implements InstallerContext
{
	private static final String BOOLEAN_SUFFIX = "$Boolean";

	private final Map variables = new LinkedHashMap();
	private final boolean unattended;
	private final String[] extraArguments;
	private File installationDirectory;
	private final Vector listeners = new Vector();

	private ProgressInterface progressInterface = new ProgressInterface()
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

	private WizardContext wizardContext = new WizardContext()
	{
		public void setNextButtonEnabled(boolean enabled)
		{
		}

		public void setBackButtonEnabled(boolean enabled)
		{
		}
	};

	HostContext(boolean unattended, String[] extraArguments, File installationDirectory)
	{
		this.unattended = unattended;
		this.extraArguments = extraArguments;
		this.installationDirectory = installationDirectory;
	}

	/**
	 * Reads the name=value lines of a variable file. A name ending in $Boolean holds a Boolean
	 * (the suffix is dropped); empty lines, # comments and the -W/-P lines are skipped, the last are
	 * the project's.
	 */
	void loadVariableFile(String fileName) throws IOException
	{
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				int equals = line.indexOf('=');
				if (equals < 0 || line.startsWith("#") || line.startsWith("-W") || line.startsWith("-P"))
				{
					continue;
				}
				String name = line.substring(0, equals).trim();
				String value = line.substring(equals + 1).trim();
				if (name.endsWith(BOOLEAN_SUFFIX))
				{
					setVariable(name.substring(0, name.length() - BOOLEAN_SUFFIX.length()), Boolean.valueOf(value));
				}
				else
				{
					setVariable(name, value);
				}
			}
		}
		finally
		{
			reader.close();
		}
	}

	void setProgressInterface(ProgressInterface progressInterface)
	{
		this.progressInterface = progressInterface;
	}

	void setWizardContext(WizardContext wizardContext)
	{
		this.wizardContext = wizardContext;
	}

	/** Tells every listener that the installation was canceled. */
	void fireCanceled()
	{
		InstallerEvent event = new InstallerEvent(EventType.CANCELED);
		Object[] current = listeners.toArray();
		for (int i = 0; i < current.length; i++)
		{
			((InstallerEventListener) current[i]).installerEvent(event);
		}
	}

	public Object getVariable(String name)
	{
		return variables.get(name);
	}

	public boolean getBooleanVariable(String name)
	{
		Object value = variables.get(name);
		if (value instanceof Boolean)
		{
			return ((Boolean) value).booleanValue();
		}
		if (value instanceof String)
		{
			return Boolean.parseBoolean((String) value);
		}
		return false;
	}

	public void setVariable(String name, Object value)
	{
		variables.put(name, value);
	}

	public Set getVariableNames()
	{
		return new LinkedHashSet(variables.keySet());
	}

	public String[] getExtraCommandLineArguments()
	{
		return extraArguments;
	}

	public File getInstallationDirectory()
	{
		return installationDirectory;
	}

	public void setInstallationDirectory(File dir)
	{
		installationDirectory = dir;
	}

	public boolean isUnattended()
	{
		return unattended;
	}

	public void addInstallerEventListener(InstallerEventListener listener)
	{
		listeners.add(listener);
	}

	public ProgressInterface getProgressInterface()
	{
		return progressInterface;
	}

	public WizardContext getWizardContext()
	{
		return wizardContext;
	}
}
