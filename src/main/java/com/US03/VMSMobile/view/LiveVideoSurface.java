package com.US03.VMSMobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The surface a video window's player draws the picture on; sfh is handed to the player.
 */
public class LiveVideoSurface extends SurfaceView {

    public SurfaceHolder sfh;

    public LiveVideoSurface(Context context) {
        this(context, null);
    }

    public LiveVideoSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        sfh = getHolder();
    }
}
