/*
 * Shows one device channel's live video in a surface, with a name label, a selection border and a
 * loading spinner, and drives PandaDeviceVideoPlayer by device and channel ID. initPlayer must run
 * first: it binds the channel and registers the surface. Until then, openVideo, stopVideo and
 * setQuality do nothing, and getQuality and getStreamNumber answer 1. mVideoStatus tracks the
 * window locally: openVideo moves it from INITED or STOPED to OPENED, and stopVideo, or a failure
 * or close event passed to setEventInfo, moves it to STOPED.
 */
package com.US03.VMSMobile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.US03.VMSMobile.R;
import com.US03.VMSMobile.base.MyApplication;
import com.US03.VMSMobile.bean.DeviceInfo;
import com.US03.VMSMobile.bean.EventInfo;
import com.US03.VMSMobile.mvp.view.PandaDeviceWindowInterfase;
import com.US03.VMSMobile.nativeFuntion.PandaDeviceVideoPlayer;
import com.US03.VMSMobile.utils.UIUtils;

/**
 * One video window of the thermal device screen: the stream of one device channel, opened and
 * stopped through PandaDeviceVideoPlayer. The stream's outcome arrives later as an EventInfo
 * (result codes as in VideoPlayWindow).
 */
public class PandaVideoWindow extends RelativeLayout implements PandaDeviceWindowInterfase {

    /**
     * These states are local only; OPENED is set when the open is requested, before the player
     * reports any outcome.
     */
    public static final int STATUS_INITED = 11;
    public static final int STATUS_OPENED = 13;
    public static final int STATUS_STOPED = 15;

    private SurfaceView panda_window_surface;
    private TextView panda_window_info;
    /**
     * Used only for its background, which focuseWindow swaps between the selected and unselected
     * border shapes.
     */
    private TextView panda_window_edge;
    private ProgressBar panda_window_progress;

    /**
     * One player per window, created with the view; every call to it names the bound device and
     * channel IDs.
     */
    private PandaDeviceVideoPlayer mPlayer = new PandaDeviceVideoPlayer();
    private DeviceInfo mDeviceInfo;
    private DeviceInfo.Channels mChannel;
    private int mVideoStatus = STATUS_INITED;
    /**
     * Label text built in initPlayer and kept so that a successful open can restore it after a
     * failure message replaced it.
     */
    private String mName;

    public PandaVideoWindow(Context context) {
        super(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.panda_video_window, this, true);
        panda_window_surface = layout.findViewById(R.id.panda_window_surface);
        panda_window_info = layout.findViewById(R.id.panda_window_info);
        panda_window_edge = layout.findViewById(R.id.panda_window_edge);
        panda_window_progress = layout.findViewById(R.id.panda_window_progress);
    }

    /**
     * Binds the window to a device channel and hands its surface to the player as window
     * windowIndex.
     */
    public void initPlayer(DeviceInfo deviceInfo, DeviceInfo.Channels channel, int windowIndex) {
        mDeviceInfo = deviceInfo;
        mChannel = channel;
        mVideoStatus = STATUS_INITED;
        // The label is the device nickname, followed by the channel nickname when that is
        // non-empty: device Lobby with channel Cam 2 gives Lobby Cam 2. Both arguments are
        // dereferenced, so neither may be null.
        mName = deviceInfo.getNickName();
        if (channel.getNickName() != null && channel.getNickName().length() > 0) {
            mName = mName + " " + channel.getNickName();
        }
        panda_window_info.setText(mName);
        // Passes the holder's surface as it is at this call, together with the window index that
        // identifies this window to the player.
        mPlayer.registerDeviceInfo(panda_window_surface.getHolder().getSurface(), deviceInfo.getID(), channel.getID(), windowIndex);
    }

    public void openVideo() {
        // A second open while OPENED is ignored; a window that is INITED or STOPED may open again.
        if (mDeviceInfo == null || mChannel == null || mVideoStatus == STATUS_OPENED) {
            return;
        }
        mVideoStatus = STATUS_OPENED;
        panda_window_progress.setVisibility(View.VISIBLE);
        // Hardware decoding is on unless the hardDecod preferences file stores false under
        // hardDecodFlag.
        boolean hardwareDecoder = MyApplication.getContext().getSharedPreferences("hardDecod", Context.MODE_PRIVATE).getBoolean("hardDecodFlag", true);
        mPlayer.openVideo(mDeviceInfo.getID(), mChannel.getID(), hardwareDecoder);
    }

    public void stopVideo() {
        // Only an OPENED window is stopped, so a stop after a failure event, which already set
        // STOPED, does not reach the player.
        if (mDeviceInfo == null || mChannel == null || mVideoStatus != STATUS_OPENED) {
            return;
        }
        mVideoStatus = STATUS_STOPED;
        panda_window_progress.setVisibility(View.GONE);
        mPlayer.stopVideo(mDeviceInfo.getID(), mChannel.getID());
    }

    public int getVideoStatus() {
        return mVideoStatus;
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public DeviceInfo.Channels getChannelInfo() {
        return mChannel;
    }

    /**
     * 1 HD, 2 fluent, 3 third stream; 1 while the window has no channel or the player knows none.
     */
    public int getQuality() {
        if (mDeviceInfo == null || mChannel == null) {
            return 1;
        }
        int quality = mPlayer.getQuality(mDeviceInfo.getID(), mChannel.getID());
        // Any player answer outside 1 to 3 reads as HD: 0 and 4 both give 1.
        return quality < 1 || quality > 3 ? 1 : quality;
    }

    public void setQuality(int quality) {
        // The comparison uses the clamped getQuality, so asking for 1 is also skipped when the
        // player reports an out-of-range value.
        if (mDeviceInfo == null || mChannel == null || quality == getQuality()) {
            return;
        }
        mPlayer.setQuality(mDeviceInfo.getID(), mChannel.getID(), quality);
    }

    /**
     * The number of streams the channel offers (1 to 3); 1 while the window has no channel.
     */
    public int getStreamNumber() {
        if (mDeviceInfo == null || mChannel == null) {
            return 1;
        }
        // Unlike getQuality, this returns the player's answer as it is.
        return mPlayer.getStreamNumber(mDeviceInfo.getID(), mChannel.getID());
    }

    public void focuseWindow(boolean pIsSelect) {
        panda_window_edge.setBackgroundResource(pIsSelect ? R.drawable.panda_window_selectshape : R.drawable.panda_window_unselectshape);
    }

    /**
     * The outcome of an open or a read, from the player.
     */
    public void setEventInfo(EventInfo eventInfo) {
        // Codes not listed here leave the window unchanged.
        switch (eventInfo.getReturnResult()) {
            case VideoPlayWindow.OPEN_VIDEO_SUCCESS:
                // Restores the name label, which an earlier failure message may have replaced.
                panda_window_progress.setVisibility(View.GONE);
                panda_window_info.setText(mName);
                break;
            case VideoPlayWindow.OPEN_VIDEO_FAILED:
            case VideoPlayWindow.READ_STREAM_TIMEOUT:
            case VideoPlayWindow.READ_STREAM_FAILED:
                panda_window_progress.setVisibility(View.GONE);
                panda_window_info.setText(UIUtils.getString(R.string.TK_OpenFail));
                // STOPED lets a later openVideo go through again.
                mVideoStatus = STATUS_STOPED;
                break;
            case VideoPlayWindow.CLOSE_VIDEO_SUCCESS:
                // Only the state changes here; the label and spinner stay as they are.
                mVideoStatus = STATUS_STOPED;
                break;
            case VideoPlayWindow.VIDEO_NO_LIMIT:
                // The status stays OPENED here, so openVideo is ignored until stopVideo runs.
                panda_window_progress.setVisibility(View.GONE);
                panda_window_info.setText(UIUtils.getString(R.string.TK_NOPrivilege));
                break;
        }
    }
}
