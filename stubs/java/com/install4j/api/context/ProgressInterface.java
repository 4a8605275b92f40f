/*
 * Stand-in for the install4j API (a commercial installer builder that no registry serves).
 * Only the members this project calls or overrides; not the vendor's code.
 */
package com.install4j.api.context;

/**
 * The progress display of running actions.
 */
public interface ProgressInterface
{
	void setPercentCompleted(int percent);

	void setStatusMessage(String message);

	void setDetailMessage(String message);
}
