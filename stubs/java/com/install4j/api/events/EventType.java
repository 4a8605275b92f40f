/*
 * Stand-in for the install4j API (a commercial installer builder that no registry serves).
 * Only the members this project calls or overrides; not the vendor's code.
 */
package com.install4j.api.events;

/**
 * Kinds of installer events.
 */
public enum EventType
{
	CANCELED
}
