/*
 * Live-view screen contract: play or stop a window, switch page, refresh one window's recording
 * status.
 */
package com.US03.VMSMobile.mvp.view;

import com.US03.VMSMobile.view.VideoPlayWindow;

public interface LiveFragmentInterface {
    void play(VideoPlayWindow videoPlayWindow);
    void stop(VideoPlayWindow videoPlayWindow);
    void Screen(int page);
    void refreshRecordstatu(int windowIndex); // 刷新录像状态
}
