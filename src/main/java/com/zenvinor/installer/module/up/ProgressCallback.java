/*
 * Empty interface in this package; it declares no methods at all.
 */
package com.zenvinor.installer.module.up;

public interface ProgressCallback {

}
