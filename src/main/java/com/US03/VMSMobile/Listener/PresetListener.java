package com.US03.VMSMobile.Listener;

import androidx.recyclerview.widget.RecyclerView;

import com.US03.VMSMobile.bean.PresetList;

/**
 * Adds, calls and deletes PTZ presets; each returns an int.
 */
public interface PresetListener {
    int addPresetPTZ(RecyclerView.Adapter adapter, PresetList mPtzPreset, int p_nState, String mPreSetName);
     int presetPTZCall(int presetPos);
     int presetPTZDelete(int p_nState,int presetPos);
}
