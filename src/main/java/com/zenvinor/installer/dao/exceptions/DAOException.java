/*
 * Checked exception for data-access failures, carrying an optional message and cause.
 */
package com.zenvinor.installer.dao.exceptions;

public class DAOException extends Exception {
  public DAOException() {
  }

  public DAOException(String message, Throwable cause) {
    super(message, cause);
  }

}
