/*
 * Collects temperature readings posted on the default EventBus into a list of at most 16 entries,
 * newest first, and shows them in a four-column grid through an adapter that shares that list. The
 * subscription lasts only while the view exists: it starts in onCreateView and ends in
 * onDestroyView, so readings posted without a view are not kept. The grid is redrawn at once only
 * when the first device activity's title position is 1. Otherwise the list changes without a
 * redraw, and notifyDataSetChanged must be called to show what arrived meanwhile.
 */
package com.US03.VMSMobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.US03.VMSMobile.R;
import com.US03.VMSMobile.activity.ActivityManager.PandaDeviceActivityManager;
import com.US03.VMSMobile.activity.PandaDeviceActivity;
import com.US03.VMSMobile.adapter.OverTemCapAdapter;
import com.US03.VMSMobile.bean.PandaDevice.TemperatureInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the readings that were not normal (over the threshold or abnormal), newest first, at most
 * 16, in a 4-column grid like the temperature records.
 */
public class OverTemCaptureFragment extends Fragment {

    private RecyclerView panda_device_temp_record;
    /**
     * The adapter is given this same list, so changes made here in place appear after a notify;
     * giving this field a new list would cut it off from the adapter.
     */
    private ArrayList<TemperatureInfo> temperatureInfos = new ArrayList<>();
    private OverTemCapAdapter overTemCapAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.temp_record_fragment, container, false);
        panda_device_temp_record = view.findViewById(R.id.panda_device_temp_record);
        // EventBus throws if an already registered subscriber is registered again, so a recreated
        // view checks first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        panda_device_temp_record.setLayoutManager(new GridLayoutManager(getContext(), 4));
        overTemCapAdapter = new OverTemCapAdapter(getActivity(), temperatureInfos);
        panda_device_temp_record.setAdapter(overTemCapAdapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(TemperatureInfo temperatureInfo) {
        ArrayList<PandaDeviceActivity> pandaDeviceActivityList = PandaDeviceActivityManager.getInstance().getPandaDeviceActivityList();
        // Nothing is kept while no device activity is open, because get(0) below needs one.
        // Readings whose overed value is 0 are normal and skipped.
        if (pandaDeviceActivityList.size() == 0 || temperatureInfo.getOvered() == 0) {
            return;
        }
        // Keeps the cap. With 16 entries, the one at index 15 (the oldest) goes, and the new
        // reading is put at index 0, so the size stays 16.
        if (temperatureInfos.size() >= 16) {
            temperatureInfos.remove(temperatureInfos.size() - 1);
        }
        temperatureInfos.add(0, temperatureInfo);
        // Redraws only while the first device activity shows title position 1; otherwise the list
        // grows without a redraw.
        if (pandaDeviceActivityList.get(0).getTitelPosition() == 1) {
            overTemCapAdapter.notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        overTemCapAdapter.notifyDataSetChanged();
    }
}
