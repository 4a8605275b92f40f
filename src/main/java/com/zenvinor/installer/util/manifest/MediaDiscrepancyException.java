/*
 * Checked exception for when the media number found differs from the expected one.
 */
package com.zenvinor.installer.util.manifest;

public class MediaDiscrepancyException extends Exception {


    public MediaDiscrepancyException(String s) {
        super(s);
    }

    public MediaDiscrepancyException() {
        super();
    }

}
