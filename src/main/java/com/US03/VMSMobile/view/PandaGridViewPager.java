/*
 * Intercepts every touch, so child windows never receive touch events and all input goes through
 * one GestureDetector. Drags move the scroll offset directly, and a fling or the release of a drag
 * settles on a page through setCurrentPage. Taps are mapped to a child index by getPositionAt. The
 * mFling flag, cleared on each down and set by a fling, decides whether a release snaps.
 * setAdapter derives the page count from the child count, while the count setters let the listener
 * reshape the grid, which onDoubleTap checks for.
 */
package com.US03.VMSMobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;

/**
 * The video windows of the thermal device screen as a paged grid: colCount x rowCount windows a
 * page, pages side by side, swiped horizontally. A tap selects a window, a double tap asks the
 * listener to toggle the layout (onColCountChange(0)) when there are two windows or more.
 */
public class PandaGridViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);

        /**
         * A colCount of 0 or less asks for the other layout.
         */
        void onColCountChange(int colCount);
    }

    private int mColCount = 2;
    private int mRowCount = 1;
    private int mPageCount = 1;
    private int mCurrentPage = 0;
    private OnPageChangeListener mOnPageChangeListener;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private GestureDetector mGestureDetector;
    private boolean mFling = false;

    public PandaGridViewPager(Context context) {
        this(context, null);
    }

    public PandaGridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mFling = false;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int position = getPositionAt(e.getX(), e.getY());
                if (position >= 0 && mOnItemClickListener != null) {
                    // The AdapterView argument is null, and the id passed is the position itself.
                    mOnItemClickListener.onItemClick(null, getChildAt(position), position, position);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                int position = getPositionAt(e.getX(), e.getY());
                // Saved so that a page-count change the listener makes through setPageCount can be
                // detected after the call.
                int pageCount = mPageCount;
                // Both layouts need two windows at least.
                if (mOnPageChangeListener != null && getChildCount() > 1) {
                    mOnPageChangeListener.onColCountChange(0);
                }
                // One window a page now: show the tapped one; back to one page: page 0.
                if (pageCount != mPageCount) {
                    // getItemsPerPage() is read after the listener has run, so if it switched to a
                    // 1 x 1 layout and changed the page count, a double tap on window 3 shows page
                    // 3.
                    setCurrentPage(mPageCount > 1 && position >= 0 ? position / getItemsPerPage() : 0, true);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mPageCount <= 1 || getWidth() == 0) {
                    return false;
                }
                // Clamps the new offset between the first and last page: with width 1000 and 3
                // pages it stays within 0 to 2000.
                int x = Math.max(0, Math.min((mPageCount - 1) * getWidth(), getScrollX() + (int) distanceX));
                scrollTo(x, 0);
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(1);
                    // Offset 1250 at width 1000 reports page 1, fraction 0.25 and 250 px. The
                    // states 1 and 0 are the numbers ViewPager uses for dragging and idle.
                    mOnPageChangeListener.onPageScrolled(x / getWidth(), (x % getWidth()) / (float) getWidth(), x % getWidth());
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Ignores flings that are mostly vertical, and any fling when there is only one
                // page.
                if (mPageCount <= 1 || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                mFling = true;
                // A leftward fling goes to the next page; setCurrentPage clamps it at either end.
                setCurrentPage(velocityX < 0 ? mCurrentPage + 1 : mCurrentPage - 1, false);
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event means the windows never see touches; taps reach them only
        // through the item-click listener.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // After a fling the page is already set, so mFling skips this. Otherwise, with width 1000
        // and scrollX 1600, the release settles on page (1600 + 500) / 1000 = 2.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !mFling && mPageCount > 1 && getWidth() > 0) {
            // A drag without a fling settles on the nearest page.
            setCurrentPage((getScrollX() + getWidth() / 2) / getWidth(), false);
        }
        // Returning true for every event keeps the whole gesture, through to its release, arriving
        // here.
        return true;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * One child per adapter position.
     */
    public void setAdapter(Adapter adapter) {
        // Each child is rebuilt from scratch, because getView gets no view to reuse.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
        // Rounds up: 5 windows at 2 per page make (5 + 1) / 2 = 3 pages, and no windows still make
        // one page.
        mPageCount = Math.max(1, (getChildCount() + getItemsPerPage() - 1) / getItemsPerPage());
        mCurrentPage = 0;
        scrollTo(0, 0);
        requestLayout();
    }

    public int getPageCount() {
        return mPageCount;
    }

    public void setPageCount(int pageCount) {
        mPageCount = Math.max(1, pageCount);
        if (mCurrentPage >= mPageCount) {
            // Clamps the current page without scrolling; the onLayout that follows requestLayout
            // applies the offset.
            mCurrentPage = mPageCount - 1;
        }
        requestLayout();
    }

    public void setColCount(int colCount) {
        mColCount = Math.max(1, colCount);
        requestLayout();
    }

    public void setRowCount(int rowCount) {
        mRowCount = Math.max(1, rowCount);
        requestLayout();
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * The width in px of one grid cell.
     */
    public int getViewChildWidth() {
        return getWidth() / mColCount;
    }

    private int getItemsPerPage() {
        return mColCount * mRowCount;
    }

    /**
     * Shows page (kept in range) and tells the listener when it changed or when forced.
     */
    public void setCurrentPage(int page, boolean force) {
        page = Math.max(0, Math.min(mPageCount - 1, page));
        boolean changed = page != mCurrentPage;
        mCurrentPage = page;
        // Scrolls even when the page is unchanged, which snaps a partial drag back.
        scrollTo(page * getWidth(), 0);
        if (mOnPageChangeListener != null) {
            // The idle state is reported on every call, even with no page change, so a drag that
            // snaps back still ends its drag state.
            mOnPageChangeListener.onPageScrollStateChanged(0);
            if (changed || force) {
                mOnPageChangeListener.onPageSelected(page);
            }
        }
    }

    /**
     * The child under a point of this view, or -1.
     */
    private int getPositionAt(float x, float y) {
        if (getWidth() == 0 || getHeight() == 0) {
            return -1;
        }
        int cellWidth = getWidth() / mColCount;
        int cellHeight = getHeight() / mRowCount;
        // min() puts the leftover pixels from integer division into the last column: width 1001
        // over 2 columns gives 500-px cells, and x = 1000 maps to column 2, clamped to 1.
        int col = Math.min(mColCount - 1, (int) (x / cellWidth));
        int row = Math.min(mRowCount - 1, (int) (y / cellHeight));
        int position = mCurrentPage * getItemsPerPage() + row * mColCount + col;
        return position < getChildCount() ? position : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width / mColCount, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height / mRowCount, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int cellWidth = width / mColCount;
        int cellHeight = (b - t) / mRowCount;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int page = i / getItemsPerPage();
            int index = i % getItemsPerPage();
            // With 2 x 1 cells, child 3 is on page 1, column 1, so left = width + cellWidth.
            int left = page * width + (index % mColCount) * cellWidth;
            int top = (index / mColCount) * cellHeight;
            child.layout(left, top, left + cellWidth, top + cellHeight);
        }
        // Applies the page offset again in case the width changed.
        scrollTo(mCurrentPage * width, 0);
    }
}
