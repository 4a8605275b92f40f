package com.zenvinor.installer.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.helpers.ActionHelper;
import com.zenvinor.installer.util.AvailableVersionsFile;
import com.zenvinor.installer.util.FileUtil;
import com.zenvinor.installer.util.InstallerUtilities;
import com.zenvinor.installer.util.Logger;
import com.zenvinor.installer.util.XMLDoc;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

/**
 *
 *<p>
 * MPVUninstall- removes MPV players selected using the MPVs panel during uninstall
 * </p>
 *
 *
 */
public class MPVUninstallAction extends ZenviNorInstallAction{
	private int detail = 1;
	
	private AvailableVersionsFile versionsFile;

	/* (non-Javadoc)
	 * @see com.zenvinor.installer.actions.ZenviNorInstallAction#createActionHelper()
	 */
	public ActionHelper createActionHelper() {
	  // This action uses no helper and no player names, so both return null.
	  return null;
	}

	/* (non-Javadoc)
	 * @see com.zenvinor.installer.actions.ZenviNorInstallAction#getPlayerNames()
	 */
	public String[] getPlayerNames() {
	  return null;
	}

	public boolean install(InstallerContext actionContext) throws UserCanceledException {
		super.install(actionContext);

		Vector remove = InstallerUtilities.getMPVPlayersToRemove();
		// A null or empty list removes nothing and returns true.
		if ( remove != null && remove.size() > 0 ) {
			Logger.logln(true);
			Logger.logln("MPVUninstallAction.execute()" + getTimeStamp(), true);
			Logger.logln("=====================================================================", true);

			Logger.logln("Uninstalling selected MPV Players", true);

			this.setStatusMessage(InstallerUtilities.getInstallerProperties().getProperty("MPVUninstallStatusMessage"));
			this.setDetailMessage("");

			Iterator itrMpv = remove.iterator();

			// Loaded once before the loop, so every entry comes out of the same document, which is
			// written once at the end.
			loadVersionsFile();

			while ( itrMpv.hasNext() ) {
				String mpvDir = (String)itrMpv.next();

				// Each player is removed from three places: its Web folder, matching cbtlib
				// folders at any depth, and the versions XML.
				removeMPVPlayer(mpvDir);
				removeMPVMetadataForE3(mpvDir);
				removeMPVXMLEntry(mpvDir);

			}

			// Nothing is written when the file was missing or empty at load time.
			if ( versionsFile != null ) {
				XMLDoc.writeDocumentwithIndentation(versionsFile.getDoc(), versionsFile.getFilename());
			}

		}

		// Always true, whatever was removed.
		return true;
	}

	/**
	 * Load up the available_versions.xml file
	 */
	private void loadVersionsFile() {

		String filename = InstallerUtilities.getInstallationDestination() + File.separator + "web" + File.separator + "available_versions.xml";
		File avFile = new File(filename);

		// An empty file is treated as absent and leaves versionsFile null, so later XML removals
		// are skipped.
		if ( avFile.exists() && avFile.length() > 0 ) {
			versionsFile = new AvailableVersionsFile(filename);
		}
	}

	/**
	 * Remove the XML entries from available_versions.xml
	 * @param player
	 */
	private void removeMPVXMLEntry(String player) {
		if ( versionsFile != null ) {
			versionsFile.removeAltNode(player);
		}
	}

	/**
   * Remove metadata for a particular MPV
   */
  private void removeMPVMetadataForE3(String player) {
    File f = new File(InstallerUtilities.getInstallationDestination() + File.separator + "Web" + File.separator + "cbtlib");
    traverse(f, player);
    return;
  }

  /**
	 * Remove the player directory for a particular MPV
	 * @param player
	 */
	private void removeMPVPlayer(String player) {

		File f = new File(InstallerUtilities.getInstallationDestination() + File.separator + "Web" + File.separator + player);

		if ( f.exists() ) {
			FileUtil.deleteDir(f);
		}
	}

	/**
	 * Recursively find and delete player specific metadata from E3
	 * @param f
	 * @param player
	 */
	private void traverse(File f, String player) {
		File[] files = null;

		// The folder itself is checked before its subfolders.
		processDir(f, player);

		if (f.isDirectory()) {
			
			files = f.listFiles();
			
			for (int i = 0;i < files.length;i++) {			
				if (files[i].isDirectory()){
					traverse(files[i], player);
				}
			}
		}
	}

	/**
	 * Deletes the directory if its name matches the player name.
	 * @param f
	 * @param player
	 */
	private void processDir(File f, String player) {
		
		// Compares the folder name alone, ignoring case, at any depth under cbtlib.
		if ( f.exists() && f.getName().equalsIgnoreCase(player) ){
			FileUtil.deleteDir(f);
		}
	}

	/**
	 * The action title
	 */
	public String getTitle() {
		return "MPVUninstall";
	}

}
