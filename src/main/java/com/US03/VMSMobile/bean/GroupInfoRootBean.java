/*
 * Carries the name and member channels of a favourites group still to be created; it has no ID
 * field, unlike GroupInfoList.
 */
package com.US03.VMSMobile.bean;

import java.util.List;

/**
 * A new favourites group as GroupManager.addGroup takes it.
 */
public class GroupInfoRootBean {

    private String name;
    /**
     * Null until set; each entry names one device and channel.
     */
    private List<GroupInfo> devices;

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
