/*
 * Checked exception carrying an optional message and no extra state.
 */
package com.zenvinor.installer.module.up;

public class FileException extends Exception {

    public FileException() {
        super();
    }

    public FileException( String message ) {
        super( message );
    }

}
