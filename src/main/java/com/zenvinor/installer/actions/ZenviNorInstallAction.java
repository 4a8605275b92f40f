package com.zenvinor.installer.actions;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.events.EventType;
import com.install4j.api.events.InstallerEvent;
import com.install4j.api.events.InstallerEventListener;
import com.zenvinor.installer.dao.factories.ContentServerDAOPluginFactory;
import com.zenvinor.installer.helpers.ActionHelper;
import com.zenvinor.installer.interfaces.FileCountManager;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;

import java.io.File;
import java.util.Date;
import java.util.Vector;

/**
 * The Base install4j install action for all of the zenvinor installer actions that needed to add support for percentage and file count processing.
 * 
 */
public abstract class ZenviNorInstallAction extends AbstractInstallAction implements FileCountManager
{

	public static final String ALTERNATE_LOCATION_DELIMITER = "_";
	public static final int BUSINESS_PLAYER_TYPE = 0; 
	public static final int SIMPLAYER_TYPE = 1;
	public static final int CLASSIC_PLAYER_TYPE = 2;

	protected int percent = 0;
	protected int fileCounter = 1;
	protected int fileCount = 0;
	public static final int DETAIL_NONE = 1;
	public static final int DETAIL_PERCENT = 2;
	public static final int DETAIL_COUNTER = 3;
	private boolean fail = false;

	/**
	 * Static, so every action shares it. Although each action adds its own listener, the cancel
	 * banner is logged once per run.
	 */
	private static boolean cancelled = false;

	private com.zenvinor.installer.helpers.ActionHelper helper;

	private int detail = DETAIL_NONE;

	private boolean silentMode = false;

	// will be set at the beginning of the "install" method and can be used in the subclasses from within the "install" method
	private ProgressInterface progressInterface;
	protected boolean displayStatus = true;

	public boolean isSilentMode() 
	{
		return silentMode;
	}


	public boolean isCancelable() 
	{
		return true;
	}


	/**
	 *@return Returns the fail.
	 */
	public boolean isFail() 
	{
		return fail;
	}


	/**
	 *@param fail
	 *            The fail to set.
	 */
	public void setFail(boolean fail) 
	{
		this.fail = fail;
	}


	/**
	 *@return Returns the detail.
	 */
	public int getDetail() 
	{
		return detail;
	}


	/**
	 *@param detail
	 *            The detail to set.
	 */
	public void setDetail(int detail) 
	{
		this.detail = detail;
	}


	public void init(Context initCtx) 
	{	
		// Records the installation directory globally and takes silent mode from an unattended
		// run.
		InstallerUtilities.setInstallationDestination(initCtx.getInstallationDirectory().getAbsolutePath());
		silentMode = initCtx.isUnattended();

		// log once when the user cancels the installation
		initCtx.addInstallerEventListener(new InstallerEventListener() 
		{
			public void installerEvent(final InstallerEvent event) 
			{
				if (event.getType() == EventType.CANCELED) 
				{
					if (!cancelled) 
					{
						cancelled = true;
						Logger.logln("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", true); //$NON-NLS-1$
						// This names the action whose listener handled the cancel first.
						Logger.logln("Premature EXIT at the users request from within the class " + ZenviNorInstallAction.this.getClass().getName()); //$NON-NLS-1$
						Logger.logln("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", true); //$NON-NLS-1$
					} 
				}
			}
		});
	}


	/**
	 * Perform steps common to all module installers: keep the progress interface and reset the progress bar.
	 * 
	 *@param ctx -
	 *            the installerContext passed from the wizard.
	 */
	public boolean install(InstallerContext ctx) throws UserCanceledException 
	{
		// Must run before setStatusMessage, setDetailMessage or setPercentCompleted, because they
		// use this field. Subclasses call super.install first.
		progressInterface = ctx.getProgressInterface();
		percent = 0;
		progressInterface.setPercentCompleted(percent);
		
		return true;
	}


	/**
	 * @return ActionHelper object that should be returned for the install.
	 */
	public abstract ActionHelper createActionHelper();


	/**
	 *@return The ActionHelper object for this Action
	 */
	public com.zenvinor.installer.helpers.ActionHelper getActionHelper() 
	{
		// Created once and then reused. A null result is not cached, so createActionHelper is
		// called again on every request.
		if (helper == null) 
		{
			helper = createActionHelper();
		}

		return helper;
	}


	/**
	 * Count the total number of files that could be copied as a part of the installation. the results are used for setting the installation % completed
	 * 
	 * @param thisDirectory -
	 *            Starting directory to count
	 */
	protected void getDirCount(String thisDirectory) 
	{
		// Recursive. It counts only regular files and adds them to fileCount without resetting it,
		// so call initializeFileCount first for a fresh total.
		File dirToCount = new File(thisDirectory);
		String files[] = dirToCount.list();

		for (int i = 0; i < files.length; i++) 
		{
			File f = new File(dirToCount, files[i]);
			if (f.isDirectory()) 
			{
				getDirCount(f.getPath());
			} 
			else 
			{
				fileCount++;
			}
		}
	}


	/* (non-Javadoc)
	 * @see com.zenvinor.installer.interfaces.FileCountManager#incrementFileCount(int)
	 */
	public void incrementFileCount(int count) 
	{
		fileCount = fileCount + count;
	}

	
	/**
	 * Updates the percent completed for the progress bar
	 */
	public void updateProgressBar() 
	{
		// Call only after fileCount is set above zero. Example: fileCounter 3 and fileCount 12
		// give 25 percent, then fileCounter becomes 4.
		percent = (int) (((float) (fileCounter++ * 100)) / fileCount);
		setPercentCompleted(percent);
	}


	public void setPercentCompleted(int percentCompleted) 
	{
		progressInterface.setPercentCompleted(percentCompleted);
	}


	/* (non-Javadoc)
	 * @see com.zenvinor.installer.interfaces.FileCountManager#setFileCount(int)
	 */
	public void setFileCount(int count) 
	{
		this.fileCount = count;
	}


	/* (non-Javadoc)
	 * @see com.zenvinor.installer.interfaces.FileCountManager#incrementFileCount()
	 */
	public void incrementFileCount() 
	{
		fileCount++;
	}

	
	/* (non-Javadoc)
	 * @see com.zenvinor.installer.interfaces.FileCountManager#addToFileCount(int)
	 */
	public void addToFileCount(int count) 
	{
		fileCount += count;
	}

	
	/* (non-Javadoc)
	 * @see com.zenvinor.installer.interfaces.FileCountManager#initializeFileCount()
	 */
	public void initializeFileCount() 
	{
		percent = 0;
		// Counter restarts at 1, matching the field's starting value, so the first update counts
		// one file.
		fileCounter = 1;
		fileCount = 0;
	}

	
	/* (non-Javadoc)
	 * @see com.zenvinor.installer.interfaces.FileCountManager#initializeFileCount(int, int)
	 */
	public void initializeFileCount(int fileCount, int fileCounter) 
	{
		percent = 0;
		this.fileCounter = fileCounter;
		this.fileCount = fileCount;
	}

	
	/**
	 * Retrieves the default language that should be installed.
	 * @return String default language.
	 */
	protected String getDefaultLanguage() {
		String defaultLang = "en";
		String langAndDesc = InstallerUtilities.getDefaultLanguageToInstall();
		// "fr=French" gives "fr". A value with no "=" falls back to "en".
		int langIndex = langAndDesc.indexOf("=");
		
		if (langIndex >= 0)
		{
			defaultLang = langAndDesc.substring(0, langIndex);
		}
		
		return  defaultLang;
	}
	
	/**
	 * 
	 * @param selectedCoursesOnly
	 * @return The list of all the courses installed.
	 */
	public Vector getAllCoursesInstalled(boolean selectedCoursesOnly)
	{
		Vector allCourses = new Vector();
		return ContentServerDAOPluginFactory.getContentServerDAO().getAllCoursesInstalled(selectedCoursesOnly,this);
	}
	
	/**@return The displayStatus.
	 */
	public boolean isDisplayStatus() 
	{
		return displayStatus;
	}

	/**@param displayStatus The displayStatus to set.
	 */
	public void setDisplayStatus(boolean displayStatus) 
	{
		this.displayStatus = displayStatus;
	}
	
	/**
	 * Method should be overridden in the subclasses if the module installation exclusively installs some localized languages
	 * @return <code>true</code> if all of the module files installed should be localized
	 */
	public boolean isModuleInstallLocalized() 
	{
		return false;
	}

	/**
	 * @return The default player location.
	 */
	public String getDefaultPlayerLocation() 
	{	
		return "";
	}
	
	public String getTimeStamp()
	{
		// Starts with a space so it can be appended straight to a log line.
		return " (" + new Date().toString() + ")";
	}
	
	public abstract String[] getPlayerNames();

	public void setStatusMessage(String message) {

		progressInterface.setStatusMessage(message);
	}

	public void setDetailMessage(String message) {

		progressInterface.setDetailMessage(message);
	}

}
