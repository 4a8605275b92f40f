/*
 * Builds the closing wizard page, which shows either the error messages with the log file name or
 * the success messages, depending on whether Logger recorded an error. Its texts come from
 * installer property keys, and the panel is never hidden.
 */
package com.zenvinor.installer.panels;

import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PostInstallationSummaryPanelSwingImpl extends ZenviNorInstallPanelSwingImpl
{
  private static final String panelName = "PostInstallationSummary";
  private static final String panelTitle = "ZenviNor Component Installation";
  private static final String panelSubtitle = "Install Complete";
  private JPanel panel;
  
  protected JPanel createPanel()
   {
    panel = new JPanel();
    
    panel.setLayout(new BorderLayout());
    JPanel jp = new JPanel();
    // With 12 rows and 0 columns the grid uses a single column, so each of the 7 or 3 labels fills
    // one of 12 equal rows and the rest stay blank.
    jp.setLayout(new GridLayout(12,0));
    // The choice is made once, when the panel is built, so the Logger state at that moment decides
    // which messages appear. Empty labels act as spacer rows.
    if(Logger.isError())
    {
    	jp.add(new JLabel());
		jp.add(new JLabel(InstallerUtilities.getInstallerProperties().getProperty("PostInstallSummaryErrorMessage1")));
		jp.add(new JLabel(InstallerUtilities.getInstallerProperties().getProperty("PostInstallSummaryErrorMessage2")));
		jp.add(new JLabel());
	    jp.add(new JLabel(InstallerUtilities.getLogFileName()));
	    jp.add(new JLabel());
		jp.add(new JLabel(InstallerUtilities.getInstallerProperties().getProperty("PostInstallSummaryErrorMessage3")));
    }
    else
    {
    	jp.add(new JLabel());
	jp.add(new JLabel(InstallerUtilities.getInstallerProperties().getProperty("PostInstallSummaryMessage1")));
	jp.add(new JLabel(InstallerUtilities.getInstallerProperties().getProperty("PostInstallSummaryMessage2")));
    }
 
    
    panel.add(jp,BorderLayout.CENTER);
    
    return panel; 
  }
  
  /**
   * Always shown, so the result is reported on every run.
   */
  public boolean isHidden()
  {
  	return false;
  }
  
  public String getSubTitle()
  {
    return PostInstallationSummaryPanelSwingImpl.panelSubtitle;
  }
  
  public String getTitle()
  {
    return PostInstallationSummaryPanelSwingImpl.panelTitle;
  }
  
   public boolean isFillHorizontal()
   {
      return false;
   }
   
   public boolean isFillVertical()
   {
      return false;
   }
   
	public String getPanelName()
	{
	    return PostInstallationSummaryPanelSwingImpl.panelName;
	}
}
