/*
 * Callback contract for PTZ presets: add one for a device channel, call one by id, or delete one;
 * each returns an int.
 */
package com.US03.VMSMobile.Listener;

import androidx.recyclerview.widget.RecyclerView;

import com.US03.VMSMobile.bean.PresetList;

public interface PresetListener {
    int addPresetPTZ(RecyclerView.Adapter adapter, PresetList presetList, int PFDeviceID, String channelUID);
     int presetPTZCall(int presetId);
     int presetPTZDelete(int presetId,int ptzID);
}
