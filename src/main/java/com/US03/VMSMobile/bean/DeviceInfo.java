/*
 * Holds a device and its channels, with capitalised field names mirrored by the accessors. Values
 * are kept as they are given: no field is checked, and the channel list is stored by reference.
 * Channels is an inner, non-static class, so each instance belongs to a DeviceInfo, and code
 * outside needs an enclosing instance to create one, as in deviceInfo.new Channels().
 */
package com.US03.VMSMobile.bean;

import java.util.List;

/**
 * A device as the device list page hands it over (goVideoView), with its channels.
 */
public class DeviceInfo {

    private String ID;
    private String NickName;
    private int DeviceType;
    private int Status;
    private String User;
    /**
     * The password is held as a plain String for as long as this object lives.
     */
    private String Password;
    private int NetLinkType;
    private int LocalPort;
    private String Address;
    /**
     * Typed Object, so whatever value is set here is kept as is; callers must check its type
     * before casting.
     */
    private Object Expand;
    /**
     * The field shares its name with the inner type; Java keeps field and type names apart, so
     * both resolve.
     */
    private List<Channels> Channels;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(int DeviceType) {
        this.DeviceType = DeviceType;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getUser() {
        return User;
    }

    public void setUser(String User) {
        this.User = User;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public int getNetLinkType() {
        return NetLinkType;
    }

    public void setNetLinkType(int NetLinkType) {
        this.NetLinkType = NetLinkType;
    }

    public int getLocalPort() {
        return LocalPort;
    }

    public void setLocalPort(int LocalPort) {
        this.LocalPort = LocalPort;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public Object getExpand() {
        return Expand;
    }

    public void setExpand(Object Expand) {
        this.Expand = Expand;
    }

    public List<Channels> getChannels() {
        // Null until a list is set.
        return Channels;
    }

    public void setChannels(List<Channels> Channels) {
        // Stores the caller's list itself, so later changes to that list show through getChannels.
        this.Channels = Channels;
    }

    /**
     * A channel of the device: 1-based ID, Status 1 online / 0 offline, IsSelect when chosen for the screen.
     */
    public class Channels {
        /**
         * Each channel's fields are separate from the device's fields of the same name.
         */
        private int ID;
        private String NickName;
        private int Status;
        private boolean IsSelect;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        /**
         * The boolean getter is named getIsSelect, after the field, rather than isIsSelect.
         */
        public boolean getIsSelect() {
            return IsSelect;
        }

        public void setIsSelect(boolean IsSelect) {
            this.IsSelect = IsSelect;
        }
    }
}
