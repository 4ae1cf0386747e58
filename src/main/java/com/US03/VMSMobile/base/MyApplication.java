package com.US03.VMSMobile.base;

import android.app.Application;
import android.content.Context;

import com.finddreams.languagelib.MultiLanguageUtil;

/**
 * The application: holds the context that Util and the helpers read, the flags that the web page
 * and the video screens share, and loads the vendor's native libraries before any of their calls.
 */
public class MyApplication extends Application {

    private static Context context;

    /** True while a video screen (MainActivity or PandaDeviceActivity) is being opened or shown. */
    public static boolean isStartActivity = false;

    /** Set by the page (nativeSDK "isLoaded") once it has finished loading. */
    public static boolean isLoadOver = false;

    static {
        try {
            System.loadLibrary("Inview4SDK");
            System.loadLibrary("SunellSDK");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = base;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        MultiLanguageUtil.init(this);
    }

    public static Context getContext() {
        return context;
    }
}
