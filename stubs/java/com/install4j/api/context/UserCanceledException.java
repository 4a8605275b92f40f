/*
 * Stand-in for the install4j API (a commercial installer builder that no registry serves).
 * Only the members this project calls or overrides; not the vendor's code.
 */
package com.install4j.api.context;

/**
 * Thrown when the user cancels the installation, for example by closing a question dialog.
 */
public class UserCanceledException extends Exception
{
	public UserCanceledException()
	{
		super("Canceled by the user");
	}
}
