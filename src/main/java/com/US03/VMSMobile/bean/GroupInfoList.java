/*
 * A saved favourites group: its ID, its display name and the channels it holds, each given as a
 * GroupInfo.
 */
package com.US03.VMSMobile.bean;

import java.util.List;

/**
 * A favourites group as GroupManager.getGroupList lists it.
 */
public class GroupInfoList {

    private String ID;
    private String name;
    /**
     * Null until set; the members keep the list's order.
     */
    private List<GroupInfo> devices;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<GroupInfo> getDevices() {
        return devices;
    }

    public void setDevices(List<GroupInfo> devices) {
        this.devices = devices;
    }

}
