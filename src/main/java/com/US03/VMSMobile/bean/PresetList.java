/*
 * Holds the PTZ presets of one channel: the device number and channel UID the list belongs to, and
 * one Preset per saved position. Each Preset repeats those two keys and adds its own preset
 * number, PTZ number and name. The live tab hands the same PresetList to both of its preset
 * strips, and its add and delete calls use these numbers.
 */
package com.US03.VMSMobile.bean;

import java.util.List;

/**
 * The PTZ presets of a channel (the JSON of MainActivity.ptzPersetCallBack).
 */
public class PresetList {

    private int PFDeviceID;
    private String ChannelUID;
    /**
     * Null until set; both preset strips of the live tab are built over this same list.
     */
    private List<Preset> PresetList;

    public int getPFDeviceID() {
        return PFDeviceID;
    }

    public void setPFDeviceID(int PFDeviceID) {
        this.PFDeviceID = PFDeviceID;
    }

    public String getChannelUID() {
        return ChannelUID;
    }

    public void setChannelUID(String ChannelUID) {
        this.ChannelUID = ChannelUID;
    }

    public List<Preset> getPresetList() {
        return PresetList;
    }

    public void setPresetList(List<Preset> PresetList) {
        this.PresetList = PresetList;
    }

    /**
     * One preset; IsDelete is the list row's pending-delete state only.
     */
    public class Preset {
        /**
         * The device and channel keys are repeated in each preset, mirroring the outer fields;
         * since Preset is an inner class, one made with new needs an enclosing PresetList.
         */
        private int PFDeviceID;
        private String ChannelUID;
        /**
         * PresetId and PtzID are separate numbers: the live tab calls a preset by PresetId alone
         * and deletes one with both.
         */
        private int PresetId;
        private int PtzID;
        private String PresetName;
        /**
         * Marked transient, so Java serialization and Gson output both leave it out and a sent or
         * saved list never carries a row's delete mark.
         */
        private transient boolean IsDelete;

        public int getPFDeviceID() {
            return PFDeviceID;
        }

        public void setPFDeviceID(int PFDeviceID) {
            this.PFDeviceID = PFDeviceID;
        }

        public String getChannelUID() {
            return ChannelUID;
        }

        public void setChannelUID(String ChannelUID) {
            this.ChannelUID = ChannelUID;
        }

        public int getPresetId() {
            return PresetId;
        }

        public void setPresetId(int PresetId) {
            this.PresetId = PresetId;
        }

        public int getPtzID() {
            return PtzID;
        }

        public void setPtzID(int PtzID) {
            this.PtzID = PtzID;
        }

        public String getPresetName() {
            return PresetName;
        }

        public void setPresetName(String PresetName) {
            this.PresetName = PresetName;
        }

        public boolean getIsDelete() {
            return IsDelete;
        }

        public void setIsDelete(boolean IsDelete) {
            this.IsDelete = IsDelete;
        }
    }
}
