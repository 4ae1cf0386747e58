/*
 * Shows a newest-first grid of up to 16 temperature readings received over EventBus. onCreateView
 * binds the RecyclerView, registers the fragment as a subscriber, and builds an empty list with
 * its adapter. Each posted TemperatureInfo is inserted at the top, and onDestroyView unregisters
 * the fragment. The grid is redrawn at once only when the first tracked PandaDeviceActivity
 * reports title position 0; otherwise callers refresh it later through notifyDataSetChanged.
 */
package com.US03.VMSMobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.US03.VMSMobile.R;
import com.US03.VMSMobile.activity.ActivityManager.PandaDeviceActivityManager;
import com.US03.VMSMobile.activity.PandaDeviceActivity;
import com.US03.VMSMobile.adapter.TemRecordRecyclerViewAdapter;
import com.US03.VMSMobile.bean.PandaDevice.TemperatureInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemRecordFragment extends Fragment {

    @BindView(R.id.panda_device_temp_record)
    RecyclerView panda_device_temp_record;

    /**
     * This list is handed to the adapter and edited by Event. It is recreated on every
     * onCreateView, so readings held before a view rebuild are dropped.
     */
    private ArrayList<TemperatureInfo> temperatureInfos;
    private TemRecordRecyclerViewAdapter temRecordRecyclerViewAdapter;

    private boolean m_bIsPauseRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.temp_record_fragment, container,false);
        // Binding must come before initView, because initView uses the bound RecyclerView.
        ButterKnife.bind(this,view);
        initView();
        initData();
        return view;
    }

    private void initView() {
        // The isRegistered check stops EventBus from throwing on a second registration when the
        // view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        panda_device_temp_record.setLayoutManager(new GridLayoutManager(getContext(),4));
    }

    private void initData() {
        temperatureInfos = new ArrayList<>();
        temRecordRecyclerViewAdapter = new TemRecordRecyclerViewAdapter(getActivity(), temperatureInfos);
        panda_device_temp_record.setAdapter(temRecordRecyclerViewAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(TemperatureInfo temperatureInfo) {
        ArrayList<PandaDeviceActivity> pandaDeviceActivityList = PandaDeviceActivityManager.getInstance().getPandaDeviceActivityList();
        // Readings that arrive while no PandaDeviceActivity is tracked are discarded, not stored.
        if (pandaDeviceActivityList.size() == 0) {
            return;
        }
        // Caps the list at 16. With 16 entries, the oldest (last) entry is removed, leaving 15;
        // the new reading then goes to index 0, bringing the count back to 16.
        if (temperatureInfos.size() >= 16) {
            temperatureInfos.remove(temperatureInfos.size() - 1);
        }
        temperatureInfos.add(0, temperatureInfo);
        if (pandaDeviceActivityList.get(0).getTitelPosition() == 0) {
            temRecordRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        temRecordRecyclerViewAdapter.notifyDataSetChanged();
    }
}
