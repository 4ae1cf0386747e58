package com.US03.VMSMobile.Listener;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.US03.VMSMobile.view.VideoPlayWindow;

public class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

    onPTZPresetPageSelecteListener listener;
    private View myView = null;
    private VideoPlayWindow playWindow = null;

    public void setView(View myView, VideoPlayWindow playWindow) {
        this.myView = myView;
        this.playWindow = playWindow;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Page selections go nowhere until a listener is registered through the setter below.
        if (listener != null) {
            listener.onPTZPresetPageSelected(i);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // State 0 is ViewPager.SCROLL_STATE_IDLE. Once scrolling settles, the view is made fully
        // opaque, but only after setView supplied both arguments.
        if (i == ViewPager.SCROLL_STATE_IDLE) {
            if (myView != null && playWindow != null) {
                myView.setAlpha(1.0f);
            }
        }
    }

    public void setonPTZPresetPageSelecteListener(onPTZPresetPageSelecteListener listener) {
        this.listener = listener;
    }

    public interface onPTZPresetPageSelecteListener {
        void onPTZPresetPageSelected(int position);
    }
}
