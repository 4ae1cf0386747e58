/*
 * Relays ViewPager page selections to an optional callback and, once a scroll settles, brings a
 * registered view back to full opacity.
 */
package com.US03.VMSMobile.Listener;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.US03.VMSMobile.view.VideoPlayWindow;

public class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

    onPTZPresetPageSelecteListener listener;
    private View myView = null;
    private VideoPlayWindow playWindow = null;

    /**
     * Both arguments must be non-null for onPageScrollStateChanged to reset the alpha; the play
     * window is only checked for null.
     */
    public void setView(View myView, VideoPlayWindow playWindow) {
        this.myView = myView;
        this.playWindow = playWindow;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With no listener set, selections are dropped.
        if (listener != null) {
            listener.onPTZPresetPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The alpha is reset only when the pager comes to rest, not while it is dragging or
        // settling.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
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
