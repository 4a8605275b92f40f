/*
 * Unchecked wrapper that keeps the cause, so reflective bean-creation failures need no throws
 * clause.
 */
package com.zenvinor.installer.exceptions;

public class ContextException extends RuntimeException {

  public ContextException(String message, Throwable e) {
    super(message, e);
  }

}
