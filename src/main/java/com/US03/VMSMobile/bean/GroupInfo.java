/*
 * Names one member of a favourites group by its device ID and channel ID, both kept as text.
 */
package com.US03.VMSMobile.bean;

/**
 * A channel in a favourites group.
 */
public class GroupInfo {

    private String ID;
    /**
     * Text here, unlike the int channel number in Devices.
     */
    private String ChannelID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getChannelID() {
        return ChannelID;
    }

    public void setChannelID(String ChannelID) {
        this.ChannelID = ChannelID;
    }

}
