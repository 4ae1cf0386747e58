package com.US03.VMSMobile.bean;

/**
 * A channel sent back to the device list page (the devicesList result of the video screen).
 */
public class Devices {

    private String ID;
    private int ChannelID;
    private boolean Select;
    private int Status;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getChannelID() {
        return ChannelID;
    }

    public void setChannelID(int ChannelID) {
        this.ChannelID = ChannelID;
    }

    public boolean isSelect() {
        return Select;
    }

    public void setSelect(boolean Select) {
        this.Select = Select;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

}
