package com.US03.VMSMobile.adapter;

import android.content.Context;

import com.US03.VMSMobile.bean.PandaDevice.TemperatureInfo;

import java.util.List;

/**
 * The temperature records: the same rows as the over-temperature captures (label, thumbnail that
 * opens full screen, time). The context must be a PandaDeviceActivity.
 */
public class TemRecordRecyclerViewAdapter extends OverTemCapAdapter {

    public TemRecordRecyclerViewAdapter(Context context, List<TemperatureInfo> temperatureInfoList) {
        super(context, temperatureInfoList);
    }
}
