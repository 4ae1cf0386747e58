package com.US03.VMSMobile.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.US03.VMSMobile.activity.DeviceManagerActivity;
import com.US03.VMSMobile.utils.NotificaitonUtils;
import com.US03.VMSMobile.utils.Util;

/**
 * A tapped push notification: brings the launcher forward with the notify action, and its
 * onNewIntent tells the page.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launch = new Intent(context, DeviceManagerActivity.class);
        launch.setAction(Util.pushNotify);
        launch.putExtra("num", NotificaitonUtils.getInstance().num);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(launch);
    }
}
