/*
 * Empty interface; it declares no methods for implementers to provide.
 */
package com.US03.VMSMobile.mvp.view;

public interface PandaDeviceWindowInterfase {
}
