/*
 * Builds a dotted version string from a player's properties, using a mapping file, named by
 * FileDAOHelper, that gives for each player name the property keys that hold its version parts.
 */
package com.zenvinor.installer.actions.helpers;

import com.zenvinor.installer.dao.FileDAOHelper;
import com.zenvinor.installer.util.InstallerProperties;
import com.zenvinor.installer.util.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class VersionHelper {

	/**
	 * If the mapping gives Name→major, Name1→minor and Name2→build, and the player properties hold
	 * major=5, minor=2 and build=9, the result is "5.2.9"; without Name2 it stops at "5.2".
	 */
	public static String extractVersion(InstallerProperties inf, String playerName) throws FileNotFoundException, IOException {
		String currVersion = "";
		InstallerProperties playerVersionProps = new InstallerProperties();
		// The mapping file is read again on every call; a missing file throws
		// FileNotFoundException to the caller.
		FileInputStream versionIn = new FileInputStream(FileDAOHelper.getplayerVersionPropertyNames());
		try {
			playerVersionProps.load(versionIn);
		} finally {
			versionIn.close();
		}
		if (playerVersionProps.contains(playerName)) {

			currVersion = inf.getProperty(playerVersionProps.getProperty(playerName)).toString();
			// append further version parts named playerName1, playerName2, ... until one is missing
			int i = 1;
			String propKey;
			// The loop stops at the first missing numbered entry; an entry that is present but
			// empty advances i without adding a part.
			do {
				propKey = null;
				if (playerVersionProps.contains(playerName + i)) {
					propKey = playerVersionProps.getProperty(playerName + i);
					i++;
					if (propKey != null && propKey.length() > 0) {
						currVersion = currVersion + "." + inf.getProperty(propKey).toString();
					}
				}
			} while (propKey != null);

		} else {
			// The result stays the empty string when the player is not listed.
			Logger.logWarning("Unable to find version property informaiton for player " + playerName);

		}
		return currVersion;
	}
}
