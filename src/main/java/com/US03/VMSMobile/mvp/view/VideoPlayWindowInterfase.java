/*
 * Play-window contract for PTZ presets: add, call or delete them by id, each returning an int; TAG
 * is an implicitly static final String constant.
 */
package com.US03.VMSMobile.mvp.view;

public interface VideoPlayWindowInterfase {
    String TAG ="VideoPlayWindowInterfase";

    // 设置预置点
    int addPtzPreset(String deviceId, int channel, int presetId, int ptzId, String presetName);
    // 调用预置点
    int presetPTZCall(int presetId);
    //删除预置点
    int presetPTZDelete(int presetId,int ptzId);
}
