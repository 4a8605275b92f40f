/*
 * Checked exception type whose only state is the message passed to Exception.
 */
package com.zenvinor.installer.util;

public class FileException extends Exception
{
  public FileException( String message )
  {
    super( message );
  }
}
