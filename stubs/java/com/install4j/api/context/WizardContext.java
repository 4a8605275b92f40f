/*
 * Stand-in for the install4j API (a commercial installer builder that no registry serves).
 * Only the members this project calls or overrides; not the vendor's code.
 */
package com.install4j.api.context;

/**
 * Control over the wizard's navigation buttons.
 */
public interface WizardContext
{
	void setNextButtonEnabled(boolean enabled);

	void setBackButtonEnabled(boolean enabled);
}
