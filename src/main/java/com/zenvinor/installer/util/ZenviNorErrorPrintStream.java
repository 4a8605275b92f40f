package com.zenvinor.installer.util;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * ZenviNorErrorPrintStream is used to wrap a PrintStream, so that the user can send error messages directly to an error target system
 *
 */
public class ZenviNorErrorPrintStream extends PrintStream {

	public ZenviNorErrorPrintStream(OutputStream arg0) {
		super(arg0);	
	}
	
	/**
	 * Override this method, so that any line not already containing 'error' is also sent to the CI log
	 * @see java.io.PrintStream#println(java.lang.String)
	 */
	public void println(String arg0) {
		// Lines that do not contain "Error", "error" or "ERROR" are also copied to the CI log.
		// Lines that contain one are printed only here.
		if ( !(arg0.indexOf("Error") > -1    ||   arg0.indexOf("error") > -1  ||  arg0.indexOf("ERROR") > -1) ) {
			Logger.logErrorToCILog(arg0);
		}
		super.println(arg0);
	}
	
	/**
	 * Method sends the message to the CI log and prints it with one line at the bottom.
	 * @param arg
	 */
	public void println(Object arg){
				// Every object is forwarded to the CI log, whatever its text.
				Logger.logErrorToCILog(arg.toString());
				super.println(arg);
		}
	/**
	 * Method prints the message with one line at the bottom.
	 * @param message String with the message to print
	 */
	public void printPlainln(String message){
			// Skips forwarding. Logger uses this to write here without the line being copied
			// again.
			super.println(message);
	}
}
