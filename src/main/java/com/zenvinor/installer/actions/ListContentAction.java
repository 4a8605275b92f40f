package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.dto.ModuleInformation;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.lms.util.ListContent;

import java.util.Set;

/**
 * This class is the action associated with the ListContent panel
 */
public class ListContentAction
    extends PlayerInstallAction {
  /**
   * The player name for this action
   */
  String PLAYER_NAME = "DUMMY";
  
  
  /* (non-Javadoc)
   * @see com.zenvinor.installer.actions.ZenviNorInstallAction#getPlayerNames()
   */
  public String[] getPlayerNames() {
    return new String[] { PLAYER_NAME };
  }
  
  /**
   * The install routine for ListContent.
   */
  	public boolean install(InstallerContext actionContext) throws UserCanceledException {
  	super.install(actionContext);

  	boolean successfulExecution = true;
  	
  	Set modulesToInstall = ModuleInformation.getInstance().getModulesToInstall();

	// If ListContent wasn't selected nothing runs and the result is success.
	if (!modulesToInstall.contains("ListContent")) {
		return true;
	}
  	   
	Logger.logln(true);
	Logger.logTitle("ListContentAction.execute()", true);
	Logger.logln("=====================================================================", true);
     

    Logger.logln("ListContent utility being used is version " + ListContent.getVersion() );

    
    // Update the status message on the summary page
    String statusMessage = InstallerUtilities.getInstallerProperties().getProperty("ListContentStatusMessagePrefix") +
	    	" " + ListContent.getVersion() + " " + 
	    	InstallerUtilities.getInstallerProperties().getProperty("ListContentStatusMessageSuffix");
    // The message is prefix, version and suffix joined by single spaces. A missing property
    // appears as the text "null".
    this.setStatusMessage(statusMessage);

    // And update the detail message section, too.
    String detailMessage = InstallerUtilities.getInstallerProperties().getProperty("ListContentActionSummary") +
    " " + InstallerUtilities.getInstallerProperties().getProperty("ListContentDetailMessageSuffix");
    this.setDetailMessage(detailMessage);
    

    // Exceptions from the utility are logged and turned into false.
    try {

	    // run the utility 
	    this.generateContentAvailableXml(this.getActionHelper().getLocations().getBaseLocation(),
	    		InstallerUtilities.getTopLevelURLForContentServerLocation());
	        
    }
    catch (Exception ex) {
      // error executing ListContent 
        Logger.logError(ex);
        successfulExecution = false;
    }

    return successfulExecution;
  }
 
  /**
   * Instantiate and run the listContent Utility - passing the arguments from the install.
   * 
   * @param lmsLocation
   * @param topLevel
   */
  public void generateContentAvailableXml (String lmsLocation, String topLevel) {
	  
	  String aKCXML = null;
	  
	  
  	//check if there is an alternate kc content file
  	aKCXML = InstallerUtilities.getAltKCContentXML();
  	    	
  	// A null or empty alternate file falls back to the argument list without -kc.
  	if (aKCXML != null && aKCXML.length() > 0)
  	{

  		// Both branches render the top-level URL the same way. Only the -kc pair differs.
  		String renderedVP = InstallerUtilities.renderUrl(topLevel);
  		// Argument pairs are -lp with the base location, -vp with the rendered URL and -kc with
  		// the alternate content file.
  		String[] args = {"-lp", lmsLocation, "-vp",  renderedVP, "-kc", aKCXML };
  		ListContent lc = new ListContent(args);
  		lc.execute();
       
  		return;
  	}
  	else 	{
  		String renderedVP = InstallerUtilities.renderUrl(topLevel);
    
  		String[] args = {"-lp", lmsLocation, "-vp",  renderedVP};
  		ListContent lc = new ListContent(args);
  		lc.execute();
  		return;
  	}
	  

  }

    

  /**
   * Describe what the action does
   */
  public String getDescription () {
      return "This Panel shows course installation progress";
  }

  /**
   * The action title
   */
  public String getTitle() {
    return "ListContent";
  }
  
  

}
