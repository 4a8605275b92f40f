/*
 * Contract for keeping an integer file count that can be set, initialized, added to and
 * incremented.
 */
package com.zenvinor.installer.interfaces;

public interface FileCountManager {

    public void setFileCount(int c);
    public void incrementFileCount();
    public void incrementFileCount(int m);
    public void addToFileCount(int m);
    public void initializeFileCount();
    public void initializeFileCount(int t,int m);
}
