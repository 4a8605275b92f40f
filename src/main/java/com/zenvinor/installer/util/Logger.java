package com.zenvinor.installer.util;

import java.util.Calendar;
import java.util.Date;

/************************************************
 *
 *   This class contains functions to provide
 *   logging during the installation process
 *
 *************************************************/

public class Logger
{
	
  /**
   * ZenviNorLogPrintStream skips forwarding lines that start with "Warning" or "Normal:", so
   * these prefixes decide what reaches the error log.
   */
  static String ERROR = "Error: ";
  static String NORMAL = "Normal: ";
  static String WARNING = "Warning: ";

  /**
   * Set by either logError overload and never reset, so isError reports any error since startup.
   */
  private static boolean error = false;
  // Don't allow instantiation
  private Logger()
  {
  }
	
  /**
   * Log a warning message
   * @param msg message to log.
   */
  public static void logWarning( String msg )
  {
     // Printed whatever the debug setting, and followed by getTimeStamp.
     System.out.println( WARNING + msg + getTimeStamp() );
  }

  /**
   *  prints out the string-parameter with a '\n' at the end if logging enabled
   *  @param str is the text that will be displayed when logging is enabled
   */
  public static void logln(String str)
  {
    logln( str, false );
  }

  /**
   *  prints out the string-parameter with a '\n' at the end if logging enabled
   *  @param str is the text that will be displayed when logging is enabled
   *  @param forceLogging if true, logs the message regardless of DEBUG status
   */
  public static void logln(String str, boolean forceLogging)
  {
    // Prints only when debug is on or the caller forces it.
    if( InstallerUtilities.isDEBUG() || forceLogging )
    {
      // The "Normal: " prefix keeps debug lines that mention errors from being copied to the error
      // log by ZenviNorLogPrintStream.
      System.out.println( NORMAL + str );
    }
  }

  /**
   *  prints out the string-parameter, prefixed as an error, with a '\n' at the
   *  end directly to the CI log, bypassing the error filtering of System.out
   *  @param str is the text that will be displayed
   */
  public static void logErrorToCILog(String str)
  {
	  ((ZenviNorLogPrintStream)System.out).printPlainln(ERROR + str);
  }  

  /**
   *  prints out a '\n'
   */

  public static void logln()
  {
  	logln( false );
  }

  /**
   *  prints out a '\n'
   *
   * @param: force logging-flag
   * 
   */

  public static void logln( boolean forceLogging)
  {
    if( InstallerUtilities.isDEBUG() || forceLogging )
    {
      System.out.println();
    }
  }

  /**
   *  Writes a string without a new line
   */
  public static void log(String str)
  {
      if( InstallerUtilities.isDEBUG() )
      {
  	      System.out.print( NORMAL + str );
      }
  }
  
  public static void logError( Exception e )
  {
    error = true;
  
    // Goes to System.err rather than System.out.
    System.err.println( ERROR + " during installation:");
    e.printStackTrace();
  }

  public static void logError( String str )
  {
    error = true;
    System.err.print( ERROR );
    System.err.println( str );
  }
  
  public static void logToErrorLog(String error) {
  	  // Writes only when error debugging is on. printPlainln is used so the line is not forwarded
  	  // again by the error stream's println.
  	  if (InstallerUtilities.isErrorDEBUG()){
  	  	((ZenviNorErrorPrintStream)InstallerUtilities.getErrorOut()).printPlainln(error);
  	  }
  }

  /**
   * @return true if an error was logged during the installation process
   */
  public static boolean isError()
  {
    return error;
  }
  
  /**
   *  logs the message to the performance output along with the time in milliseconds
   */
   public static void logPerfMessage(String message)
   {
     if( InstallerUtilities.isPerfDEBUG() )
     {
       // Epoch milliseconds, for comparing start and end lines in the performance output.
       Calendar c = Calendar.getInstance();
	     long currentTimeMillis=c.getTimeInMillis();
	     InstallerUtilities.getPerfOut().println(message+" "+currentTimeMillis);
     }
   }
  
  /**
   *  logs the message to show that the process has started along with the time in milliseconds
   */
   public static void logPerfStart(String message)
   {
     if( InstallerUtilities.isPerfDEBUG() )
     {
       Calendar c = Calendar.getInstance();
	     long currentTimeMillis=c.getTimeInMillis();
	     InstallerUtilities.getPerfOut().println("Starting "+message+" :"+currentTimeMillis);
     }
   }
   
  /**
   *  logs the message to show that the process has ended along with the time in milliseconds
   */  
   public static void logPerfEnd(String message)
   {
     if( InstallerUtilities.isPerfDEBUG() )
     {
       Calendar c = Calendar.getInstance();
	     long currentTimeMillis=c.getTimeInMillis();
	     InstallerUtilities.getPerfOut().println("Ending "+message+" :"+currentTimeMillis);
     }
   }

   /**
    * Logs a title line followed by the current time stamp
    */
   public static void logTitle( String message, boolean force )
   {
     logln(message + getTimeStamp(), force );
   }

   public static String getTimeStamp()
   {
     Date dt = new Date();
     // Wrapped as " (...)" with a leading space, so it can be appended straight to a message.
     return " (" + dt.toString() + ")";
   }
	
}
