/*
 * Presenter that maps the pager's child video windows onto device channels, opens the current
 * page's streams while stopping the rest, and forwards quality changes and events to the windows
 * whose device and channel match. initVideoPlayWindow binds each window by position, and the later
 * matching methods read back the device and channel each window reports. The view interface is
 * used only for the refresh tap.
 */
package com.US03.VMSMobile.mvp.presenter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.US03.VMSMobile.R;
import com.US03.VMSMobile.bean.DeviceInfo;
import com.US03.VMSMobile.bean.EventInfo;
import com.US03.VMSMobile.mvp.view.PandaDeviceActivityInterface;
import com.US03.VMSMobile.view.PandaGridViewPager;
import com.US03.VMSMobile.view.PandaVideoWindow;

import java.util.List;

/**
 * 业务层 of the thermal device screen: binds the video windows to the device channels, opens and
 * stops their streams, routes stream events and quality changes, draws the page dots.
 */
public class PandaDeviceActivityPre {

    private Context mContext;
    /**
     * View callback; only viewOnTouch reaches it.
     */
    private PandaDeviceActivityInterface mPandaDeviceActivityInterface;

    public PandaDeviceActivityPre(Context context, PandaDeviceActivityInterface pandaDeviceActivityInterface) {
        mContext = context;
        mPandaDeviceActivityInterface = pandaDeviceActivityInterface;
    }

    /**
     * 设置滑动指示器: one dot a page, the selected one focused; none without devices.
     */
    public void setPointNum(LinearLayout linearLayoutPoint, Context context, int pageCount, int selectIndex, List<DeviceInfo> deviceInfoList) {
        // Clearing before the empty check means repeated calls never stack dots, and an empty
        // device list leaves no dots at all.
        linearLayoutPoint.removeAllViews();
        if (deviceInfoList == null || deviceInfoList.size() == 0) {
            return;
        }
        for (int i = 0; i < pageCount; i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, so each dot after the first sits 10 px from the previous one.
            layoutParams.setMargins(10, 0, 0, 0);
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundResource(i == selectIndex ? R.mipmap.panda_point_focused : R.mipmap.panda_point_unfocused);
            linearLayoutPoint.addView(imageView);
        }
    }

    /**
     * Window i shows the i-th channel in the order the screen's adapter lists them (the channels
     * of each device in turn); every window is then opened.
     */
    public void initVideoPlayWindow(PandaGridViewPager pandaGridViewPager, List<DeviceInfo> deviceInfoList) {
        if (deviceInfoList == null) {
            return;
        }
        int window = 0;
        for (DeviceInfo deviceInfo : deviceInfoList) {
            // Returning here, rather than skipping, ends binding at the first null device or
            // channel list, so devices after it get no windows.
            if (deviceInfo == null || deviceInfo.getChannels() == null) {
                return;
            }
            for (DeviceInfo.Channels channel : deviceInfo.getChannels()) {
                // Channels beyond the number of child windows are dropped.
                if (window >= pandaGridViewPager.getChildCount()) {
                    return;
                }
                PandaVideoWindow pandaVideoWindow = (PandaVideoWindow) pandaGridViewPager.getChildAt(window);
                // A null channel still uses up its window (window++ runs anyway), which keeps
                // later channels at their positional index and leaves that window unbound.
                if (channel != null) {
                    pandaVideoWindow.initPlayer(deviceInfo, channel, window);
                    pandaVideoWindow.openVideo();
                }
                window++;
            }
        }
    }

    /**
     * 播放当前页视频，停止其他页视频流.
     */
    public void openVideo(int pageIndex, PandaGridViewPager pandaGridViewPager) {
        int pageCount = pandaGridViewPager.getPageCount();
        int childCount = pandaGridViewPager.getChildCount();
        // Ceiling division gives windows per page; with 10 windows over 3 pages, (10 + 2) / 3 = 4,
        // so page 0 holds windows 0–3, page 1 holds 4–7 and page 2 holds 8–9.
        int perPage = (childCount + pageCount - 1) / pageCount;
        for (int i = 0; i < childCount; i++) {
            PandaVideoWindow pandaVideoWindow = (PandaVideoWindow) pandaGridViewPager.getChildAt(i);
            // Integer division maps a window index to its page, so only the selected page's
            // windows play.
            if (i / perPage == pageIndex) {
                pandaVideoWindow.openVideo();
            } else {
                pandaVideoWindow.stopVideo();
            }
        }
    }

    public void stopVideo(PandaGridViewPager pandaGridViewPager) {
        for (int i = 0; i < pandaGridViewPager.getChildCount(); i++) {
            ((PandaVideoWindow) pandaGridViewPager.getChildAt(i)).stopVideo();
        }
    }

    public void closeAllVideo(PandaGridViewPager pandaGridViewPager) {
        // Closing only stops each window's stream, exactly as stopVideo does.
        stopVideo(pandaGridViewPager);
    }

    /**
     * The refresh button: a tap (down then up on it) pauses or resumes the records.
     */
    public boolean viewOnTouch(View v, MotionEvent event, int width, int height) {
        // Only an up event inside the view's own bounds counts, so a touch that slides off before
        // lifting does nothing; width and height are not consulted.
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= 0 && event.getX() <= v.getWidth()
                && event.getY() >= 0 && event.getY() <= v.getHeight()) {
            mPandaDeviceActivityInterface.setIsPauseRefresh();
        }
        // Consuming every event, including ACTION_DOWN, is what keeps the later ACTION_UP coming
        // to this listener.
        return true;
    }

    public void setQuality(PandaGridViewPager pandaGridViewPager, String deviceId, int channelId, int quality) {
        for (int i = 0; i < pandaGridViewPager.getChildCount(); i++) {
            PandaVideoWindow pandaVideoWindow = (PandaVideoWindow) pandaGridViewPager.getChildAt(i);
            // Every window bound to the same device and channel changes quality, not just the
            // first one found.
            if (isWindowOf(pandaVideoWindow, deviceId, channelId)) {
                pandaVideoWindow.setQuality(quality);
            }
        }
    }

    /**
     * The event goes to the windows of its device and channel (channel 0: every channel).
     */
    public void eventToPandaVideoWindow(PandaGridViewPager pandaGridViewPager, EventInfo eventInfo) {
        for (int i = 0; i < pandaGridViewPager.getChildCount(); i++) {
            PandaVideoWindow pandaVideoWindow = (PandaVideoWindow) pandaGridViewPager.getChildAt(i);
            // For device "A", an event on channel 3 reaches only windows showing channel 3 of A,
            // while an event on channel 0 also reaches windows of any channel of A through the -1
            // wildcard.
            if (isWindowOf(pandaVideoWindow, eventInfo.getDeviceID(), eventInfo.getChannelID())
                    || (eventInfo.getChannelID() == 0 && isWindowOf(pandaVideoWindow, eventInfo.getDeviceID(), -1))) {
                pandaVideoWindow.setEventInfo(eventInfo);
            }
        }
    }

    /**
     * channelId -1 matches any channel.
     */
    private boolean isWindowOf(PandaVideoWindow pandaVideoWindow, String deviceId, int channelId) {
        DeviceInfo deviceInfo = pandaVideoWindow.getDeviceInfo();
        DeviceInfo.Channels channel = pandaVideoWindow.getChannelInfo();
        // A window without a device or channel never matches, so unbound windows receive no
        // quality changes or events.
        return deviceInfo != null && channel != null && deviceInfo.getID().equals(deviceId)
                && (channelId == -1 || channel.getID() == channelId);
    }
}
