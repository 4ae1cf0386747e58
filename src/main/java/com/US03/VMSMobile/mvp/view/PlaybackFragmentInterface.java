/*
 * Playback screen contract: switch page and refresh one window's recording status.
 */
package com.US03.VMSMobile.mvp.view;

public interface PlaybackFragmentInterface  {
    void Screen(int page);
    void refreshRecordstatu(int windowIndex);
}
