/*
 * Every lookup goes through MyApplication.getContext(), so these helpers depend on that returning
 * a live context.
 */
package com.US03.VMSMobile.utils;

import com.US03.VMSMobile.base.MyApplication;

/**
 * Resource and unit helpers on the application context.
 */
public class UIUtils {

    public static String getString(int resId) {
        return MyApplication.getContext().getResources().getString(resId);
    }

    public static String[] getStrings(int resId) {
        return MyApplication.getContext().getResources().getStringArray(resId);
    }

    public static int dip2px(float dip) {
        float density = MyApplication.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dip * density + 0.5f);
    }

    /** Celsius to Fahrenheit. */
    public static double getFahrenheit(double celsius) {
        // 37 C gives 37 * 9 / 5 + 32 = 98.6 F.
        return celsius * 9 / 5 + 32;
    }
}
