/*
 * Carries one report from the player about a device channel: the device, channel and window it
 * concerns, a numeric result code and, for Wi-Fi reports, a text of signal data.
 */
package com.US03.VMSMobile.bean;

/**
 * A result the player reports for a device's channel (VideoPlayWindow.setEventInfo): open, close,
 * stream errors, Wi-Fi levels, alarm output.
 */
public class EventInfo {

    private String deviceID;
    private int channelID;
    private int returnResult;
    /**
     * Stays null unless the report sets it; reports other than Wi-Fi levels need not fill it.
     */
    private String wifiData;
    /**
     * Index of the video window the report belongs to; as an int it defaults to 0, so an unset id
     * reads as window 0.
     */
    private int windowId;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public int getChannelID() {
        return channelID;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    public int getReturnResult() {
        return returnResult;
    }

    public void setReturnResult(int returnResult) {
        this.returnResult = returnResult;
    }

    public String getWifiData() {
        return wifiData;
    }

    public void setWifiData(String wifiData) {
        this.wifiData = wifiData;
    }

    public int getWindowId() {
        return windowId;
    }

    public void setWindowId(int windowId) {
        this.windowId = windowId;
    }

}
