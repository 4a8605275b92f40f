/*
 * Course-summary player action whose single player name is CourseSummary, and whose percent,
 * status and detail callbacks have empty bodies, so progress updates sent to it are discarded.
 * getPlayerNames builds a new one-element array on each call, so a caller that changes the
 * returned array does not affect later results.
 */
package com.zenvinor.installer.actions;

public class DummyCourseSummaryAction
    extends PlayerInstallAction {
  
  private static final String PLAYER_NAME = "CourseSummary";
  
  
  /* (non-Javadoc)
   * @see com.zenvinor.installer.actions.ZenviNorInstallAction#getPlayerNames()
   */
	public String[] getPlayerNames() {
	  return new String[] { PLAYER_NAME };
	}

	/* (non-Javadoc)
   * @see com.zenvinor.installer.actions.PlayerInstallAction#setPercentCompleted(int)
   */
  public void setPercentCompleted(int percentCompleted) {
  }

  /* (non-Javadoc)
   * @see com.zenvinor.installer.actions.PlayerInstallAction#setStatusMessage(java.lang.String)
   */
  public void setStatusMessage(String statusMessage) {
  }

  /* (non-Javadoc)
   * @see com.zenvinor.installer.actions.PlayerInstallAction#setDetailMessage(java.lang.String)
   */
  public void setDetailMessage(String detailMessage) {
  }
  
  
}
