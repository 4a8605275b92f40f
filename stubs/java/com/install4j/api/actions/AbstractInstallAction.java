/*
 * Stand-in for the install4j API (a commercial installer builder that no registry serves).
 * Only the members this project calls or overrides; not the vendor's code.
 */
package com.install4j.api.actions;

import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;

/**
 * Base of an install action: the host calls init, then install.
 */
public abstract class AbstractInstallAction
{
	/** Called once before install; the default does nothing. */
	public void init(Context context)
	{
	}

	/** Does the action's work; false reports a failure. */
	public abstract boolean install(InstallerContext context) throws UserCanceledException;
}
