package com.US03.VMSMobile.factory;

import androidx.fragment.app.Fragment;

import com.US03.VMSMobile.bean.DeviceInfo;
import com.US03.VMSMobile.fragment.LiveFragment;
import com.US03.VMSMobile.fragment.PlaybackFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the two tabs of MainActivity (0 live, 1 playback) once and hands out the same instance
 * afterwards, so MainActivity and the native callbacks reach the fragment on screen.
 * MainActivity clears the cache in onDestroy.
 */
public class FragmentFactory {

    public static Map<Integer, Fragment> mCacheFramgents = new HashMap<>();

    public static Fragment createFragment(int position, List<DeviceInfo> liveDeviceInfoList, List<DeviceInfo> playbackDeviceInfoList) {
        Fragment fragment = mCacheFramgents.get(position);
        if (fragment != null) {
            return fragment;
        }
        if (position == 0) {
            fragment = new LiveFragment(liveDeviceInfoList);
        } else if (position == 1) {
            fragment = new PlaybackFragment(playbackDeviceInfoList);
        }
        if (fragment != null) {
            mCacheFramgents.put(position, fragment);
        }
        return fragment;
    }

    public static Fragment getFragment(int position) {
        return mCacheFramgents.get(position);
    }
}
