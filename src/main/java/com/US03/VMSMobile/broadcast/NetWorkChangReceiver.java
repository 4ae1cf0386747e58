/*
 * Listens for connectivity broadcasts and, when a network becomes connected, tells a registered
 * NetEvevt listener whether it is Wi-Fi or another type. setNetEvevtListener must be called before
 * such a broadcast arrives.
 */
package com.US03.VMSMobile.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkChangReceiver extends BroadcastReceiver {

    private NetEvevt mNetEvevt;

    @Override
    public void onReceive(Context context, Intent intent) {
        // 如果相等的话就说明网络状态发生了变化
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // The extra may be missing, which is why the null check follows.
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

            // Disconnections and other states are ignored, so the listener only hears about new
            // connections.
            if (null != networkInfo && NetworkInfo.State.CONNECTED == networkInfo.getState()){
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    // 0 means Wi-Fi; any other connected type, such as mobile data, gives 1.
                    mNetEvevt.onMobileChange(0);
                } else {
                    mNetEvevt.onMobileChange(1);
                }
            }
        }
    }

    public void setNetEvevtListener(NetEvevt evevt) {
        this.mNetEvevt = evevt;
    }

    public interface NetEvevt {
        void onMobileChange(int type);
    }

}
