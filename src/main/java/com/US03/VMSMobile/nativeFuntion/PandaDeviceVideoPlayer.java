package com.US03.VMSMobile.nativeFuntion;

import android.view.Surface;

/**
 * Not a singleton, and unlike the live player its native methods are all public and called
 * directly.
 */
public class PandaDeviceVideoPlayer {
    // video
    public native int registerDeviceInfo(Surface surface, String deviceId, int channel, int windowIndex);

    //open a video
    public native int openVideo(String deviceId, int channel, boolean hardwareDecoder);

    //stop a video
    public native void stopVideo(final String deviceId, final int channel);

    //get video stream quality
    public native int getQuality(String deviceId, int channel);

    //set video stream quality
    public native void setQuality(String deviceId, int channel, int value);

    //get video stream number
    public native int getStreamNumber(String deviceId, int channel);
}
