package com.zenvinor.installer.util;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * ZenviNorLogPrintStream is used to wrap a PrintStream, so that the user can send error messages directly to a logging system
 *
 */
public class ZenviNorLogPrintStream extends PrintStream {

	public ZenviNorLogPrintStream(OutputStream arg0) {
		super(arg0);
	}
	
	public void println(String arg0) {
		
		// Lines with an error word or "Exception" go to the error log as well, unless they start
		// with a warning prefix or "Normal:".
		if ( arg0.indexOf("Error") > -1    ||   arg0.indexOf("error") > -1  ||  arg0.indexOf("ERROR") > -1  ||  arg0.indexOf("Exception") > -1) {
			if ( !arg0.startsWith("Warning") && !arg0.startsWith("warning") && !arg0.startsWith("WARNING") && !arg0.startsWith("Normal:") ) {
				// Logger writes only when error debugging is on.
				Logger.logToErrorLog(arg0);
			}				
		}
		super.println(arg0);
	}
	/**
	 * Method prints the message with one line at the bottom.
	 * @param message String with the message to print
	 */
	public void printPlainln(String message){
			// Skips forwarding. Logger uses this to write to the CI log without echoing into the
			// error log.
			super.println(message);
	}
}
