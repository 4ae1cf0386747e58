/*
 * Stand-in for com.astuetz.PagerSlidingTabStrip as the app uses it (a modified fork with
 * OnTitleClickListener and setCurPosition on an androidx ViewPager; the published library has
 * neither). A row of tabs showing the pager's page titles with the current one marked; a tap
 * moves the pager and tells the listener.
 */
package com.astuetz;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Unlike the library's strip, a HorizontalScrollView that draws a sliding indicator, this is a
 * fixed LinearLayout of equal-width TextViews marked only by text colour and selected state. It
 * registers no page-change listener, so a swipe moves the mark only when setCurPosition is called.
 */
public class PagerSlidingTabStrip extends LinearLayout {

    public interface OnTitleClickListener {
        void onTitleClick(int position);
    }

    private static final int COLOR_SELECTED = Color.WHITE;
    private static final int COLOR_NORMAL = Color.GRAY;

    private ViewPager pager;
    private OnTitleClickListener titleClickListener;
    private int curPosition = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        curPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        titleClickListener = listener;
    }

    public void setCurPosition(int position) {
        curPosition = position;
        markTabs();
    }

    public void notifyDataSetChanged() {
        removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 12, 24, 12);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                    setCurPosition(position);
                    if (titleClickListener != null) {
                        titleClickListener.onTitleClick(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        markTabs();
    }

    private void markTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == curPosition);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == curPosition ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
    }
}
