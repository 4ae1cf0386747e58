/*
 * A single no-argument callback, setIsPauseRefresh, for an implementing screen.
 */
package com.US03.VMSMobile.mvp.view;

public interface PandaDeviceActivityInterface {

    void setIsPauseRefresh();
}
