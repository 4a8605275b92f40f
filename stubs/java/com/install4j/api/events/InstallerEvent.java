/*
 * Stand-in for the install4j API (a commercial installer builder that no registry serves).
 * Only the members this project calls or overrides; not the vendor's code.
 */
package com.install4j.api.events;

/**
 * An event fired by the installer to its listeners.
 */
public class InstallerEvent
{
	private final EventType type;

	public InstallerEvent(EventType type)
	{
		this.type = type;
	}

	public EventType getType()
	{
		return type;
	}
}
