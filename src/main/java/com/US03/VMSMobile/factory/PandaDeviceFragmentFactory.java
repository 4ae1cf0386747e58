package com.US03.VMSMobile.factory;

import androidx.fragment.app.Fragment;

import com.US03.VMSMobile.fragment.OverTemCaptureFragment;
import com.US03.VMSMobile.fragment.TemRecordFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The pages of the thermal device screen: 0 temperature records, 1 over-temperature captures.
 * The cache belongs to the open screen, which clears it when it closes.
 */
public class PandaDeviceFragmentFactory {

    public static Map<Integer, Fragment> mCacheFramgents = new HashMap<>();

    public static Fragment createFragment(int position) {
        Fragment fragment = mCacheFramgents.get(position);
        if (fragment != null) {
            return fragment;
        }
        switch (position) {
            case 0:
                fragment = new TemRecordFragment();
                break;
            case 1:
                fragment = new OverTemCaptureFragment();
                break;
        }
        mCacheFramgents.put(position, fragment);
        return fragment;
    }
}
