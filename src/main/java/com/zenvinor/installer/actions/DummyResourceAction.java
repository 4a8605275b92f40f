/*
 * Resource action whose percent, status and detail callbacks are empty, so progress updates are
 * discarded.
 */
package com.zenvinor.installer.actions;

public class DummyResourceAction
    extends ResourceAction {

	public void setPercentCompleted(int i) {		
	}

	public void setStatusMessage(String string) {		
	}

	public void setDetailMessage(String string) {
	}
	
}
