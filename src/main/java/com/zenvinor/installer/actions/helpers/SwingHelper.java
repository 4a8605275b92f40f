/*
 * Shows an install4j option dialog, with Yes/No or Ok button labels taken from the installer
 * properties, and folds the answer into one of two int codes.
 */
package com.zenvinor.installer.actions.helpers;

import com.install4j.api.Util;
import com.install4j.api.context.UserCanceledException;
import com.zenvinor.installer.util.InstallerUtilities;

public class SwingHelper {
	/**
	 * Each code has two roles: as input, 0 asks for two buttons and 1 for one; as output, 1 means
	 * the first button was chosen and 0 means any other answer.
	 */
	public static final int MESSAGE_DIALOG_YESNOOPTION = 0;
	public static final int MESSAGE_DIALOG_OKOPTION = 1;

	public static int showMessageDialog(String message, int option) throws UserCanceledException {
		String[] optionStrings = { "" };
		switch (option) {
		case MESSAGE_DIALOG_YESNOOPTION:

			optionStrings = new String[2];
			optionStrings[0] = "*" + InstallerUtilities.getInstallerProperties().getProperty("InstallerYes");
			optionStrings[1] = InstallerUtilities.getInstallerProperties().getProperty("InstallerNo");
			break;
		case MESSAGE_DIALOG_OKOPTION:
			optionStrings = new String[1];
			optionStrings[0] = "*" + InstallerUtilities.getInstallerProperties().getProperty("InstallerOk");
			break;
		// An unknown option keeps the single empty-label button set up above.
		default:
			break;
		}
		int showVal = Util.showOptionDialog(message, optionStrings, 2);
		// the first option (Yes or Ok) maps to MESSAGE_DIALOG_OKOPTION
		if (showVal == 0) {
			return MESSAGE_DIALOG_OKOPTION;
		} else {
			return MESSAGE_DIALOG_YESNOOPTION;
		}
	}
}
