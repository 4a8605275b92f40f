/*
 * Checked exception whose only state is the message passed to Exception.
 */
package com.zenvinor.installer.helpers.exceptions;

public class ActionHelperCreateException extends Exception {

	/**
	 * Constructor for ActionHelperCreateException.
	 */
	public ActionHelperCreateException(String str) {
		super(str);
	}

}
