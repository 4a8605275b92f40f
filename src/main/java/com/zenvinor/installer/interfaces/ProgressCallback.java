/*
 * Callback contract: implementors advance a progress bar on each updateProgressBar call.
 */
package com.zenvinor.installer.interfaces;

public interface ProgressCallback {
    public void updateProgressBar();
}
