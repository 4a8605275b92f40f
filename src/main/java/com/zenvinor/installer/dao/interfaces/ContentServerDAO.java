/*
 * Contract for reading installation data from the content server: installed courses, resource
 * locations for a player, two property maps, a player name chosen from candidates, and a reference
 * list.
 */
package com.zenvinor.installer.dao.interfaces;

import com.zenvinor.installer.dto.interfaces.LocationsOnServer;
import com.zenvinor.installer.interfaces.FileCountManager;
import com.zenvinor.installer.util.InstallerProperties;

import java.util.Vector;

public interface ContentServerDAO {

	/**
	 * The raw Vector gives no element type, so callers must know what each implementation puts in
	 * it.
	 */
	public Vector getAllCoursesInstalled(boolean incrementFileCount, FileCountManager fileManager);

	public LocationsOnServer populateResourceLocations(String playerName);

	public InstallerProperties getRelativeLocations();

	public InstallerProperties getZipToPanelPropertiesMap();

	public String getValidPlayerNameFromServer(String[] playerNames);

	public Vector getRefScoList();

}
