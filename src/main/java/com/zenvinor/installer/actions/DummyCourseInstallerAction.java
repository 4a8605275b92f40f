/*
 * Overrides the course installer action's progress callbacks with empty bodies, so updates are
 * discarded.
 */
package com.zenvinor.installer.actions;

public class DummyCourseInstallerAction
    extends CourseInstallerAction {

	public void setPercentCompleted(int i) {		
	}

	public void setStatusMessage(String string) {		
	}

	public void setDetailMessage(String string) {
	}
	
}
