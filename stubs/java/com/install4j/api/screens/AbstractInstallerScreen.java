/*
 * Stand-in for the install4j API (a commercial installer builder that no registry serves).
 * Only the members this project calls or overrides; not the vendor's code.
 */
package com.install4j.api.screens;

import com.install4j.api.context.InstallerContext;

import javax.swing.JComponent;

/**
 * Base of an installer screen. The host hands it its context right after construction and then
 * calls the callbacks below; the defaults are those of a screen that overrides nothing.
 */
public abstract class AbstractInstallerScreen
{
	private InstallerContext installerContext;

	public InstallerContext getInstallerContext()
	{
		return installerContext;
	}

	public void setInstallerContext(InstallerContext installerContext)
	{
		this.installerContext = installerContext;
	}

	public abstract JComponent createComponent();

	public boolean isCreateLazily()
	{
		return false;
	}

	public boolean isHidden()
	{
		return false;
	}

	/** Called instead of showing the screen in an unattended run; false stops the installer. */
	public boolean handleUnattended()
	{
		return true;
	}

	public void willActivate()
	{
	}

	public void activated()
	{
	}

	public void deactivated()
	{
	}

	/** Called when the user presses Next; false keeps the screen. */
	public boolean next()
	{
		return true;
	}

	/** Called when the user presses Back; false keeps the screen. */
	public boolean previous()
	{
		return true;
	}

	public abstract String getTitle();

	public abstract String getSubTitle();

	public abstract boolean isFillHorizontal();

	public abstract boolean isFillVertical();
}
