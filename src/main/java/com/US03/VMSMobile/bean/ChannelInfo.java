package com.US03.VMSMobile.bean;

/**
 * A channel picked on the device list page (the channel JSON goVideoView receives).
 */
public class ChannelInfo {

    private int ID;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

}
