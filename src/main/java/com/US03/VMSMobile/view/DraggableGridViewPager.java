/*
 * Keeps child views in step with a ListAdapter through a DataSetObserver and measures each child
 * to exactly one cell. Child i goes on page i / (colCount * rowCount), offset one view width per
 * page, so showing a page is only a scrollTo. Touches reach a GestureDetector before normal
 * dispatch, so children still get their events while taps, double taps and flings are read here.
 * The page count is not derived from the adapter: callers set it, and setCurrentItem and flings
 * stay within it.
 */
package com.US03.VMSMobile.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * The grid of video windows: the adapter's views are its children in adapter order, laid out
 * colCount x rowCount per page, pages side by side; a horizontal fling turns the page. A tap on a
 * window and a double tap are told to the listeners with the window's index.
 */
public class DraggableGridViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageSelected(int page);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemDoubleClickListener {
        void onItemDoubleClick(View view, int position);
    }

    /**
     * Set by a window while its picture is zoomed; page turns wait until it is cleared.
     */
    public boolean isScale = false;

    /**
     * The setters keep both counts at 1 or more, which the divisions in measuring, layout and
     * positionAt rely on.
     */
    private int colCount = 2;
    private int rowCount = 2;
    /**
     * Bounds setCurrentItem: children beyond pageCount pages are still laid out but cannot be
     * scrolled to.
     */
    private int pageCount = 1;
    private int currentItem = 0;
    private boolean scrollEnabled = true;
    private ListAdapter adapter;
    private OnPageChangeListener pageChangeListener;
    private OnItemClickListener itemClickListener;
    private OnItemDoubleClickListener itemDoubleClickListener;
    private final GestureDetector gestureDetector;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataSetChanged();
        }
    };

    public DraggableGridViewPager(Context context) {
        this(context, null);
    }

    public DraggableGridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int position = positionAt(e.getX(), e.getY());
                if (position >= 0 && itemClickListener != null) {
                    itemClickListener.onItemClick(getChildAt(position), position);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                int position = positionAt(e.getX(), e.getY());
                if (position >= 0 && itemDoubleClickListener != null) {
                    itemDoubleClickListener.onItemDoubleClick(getChildAt(position), position);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Ignores flings that are mostly vertical, flings while scrolling is disabled or a
                // window is zoomed, and flings without a down event.
                if (!scrollEnabled || isScale || e1 == null || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                int page = currentItem;
                // A leftward fling (negative velocityX) goes to the next page. On the first or
                // last page, setCurrentItem ignores the move, so currentItem still equals page and
                // the listener is not called.
                setCurrentItem(velocityX < 0 ? currentItem + 1 : currentItem - 1);
                if (currentItem != page && pageChangeListener != null) {
                    pageChangeListener.onPageSelected(currentItem);
                }
                return true;
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the previous adapter so its later changes no longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        dataSetChanged();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Keeps the children in step with the adapter, handing each existing child back to the
     * adapter for reuse.
     */
    private void dataSetChanged() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            // Passing the child at the same index lets the adapter reuse it; if the adapter
            // returns that same view, nothing is moved.
            View view = adapter.getView(i, old, this);
            if (view != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                // A view taken from elsewhere must leave its old parent first, because addView
                // throws for a view that already has a parent.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                addView(view, i);
            }
        }
        // Removes surplus children from the end: going from 6 items to 4 removes index 4 twice,
        // dropping the old children 4 and 5.
        while (getChildCount() > count) {
            removeViewAt(count);
        }
        requestLayout();
    }

    public void setColCount(int colCount) {
        this.colCount = Math.max(1, colCount);
        requestLayout();
    }

    public int getColCount() {
        return colCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = Math.max(1, rowCount);
        requestLayout();
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = Math.max(1, pageCount);
        // Shrinking below the current page moves to the new last page: from page 3 with a new
        // count of 2, it moves to page 1.
        if (currentItem >= this.pageCount) {
            setCurrentItem(this.pageCount - 1);
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Shows the page. The page-change listener hears only of a page turned by a swipe: code that
     * sets the page sets its own selection.
     */
    public void setCurrentItem(int page) {
        if (page < 0 || page >= pageCount) {
            return;
        }
        currentItem = page;
        // Page n starts n view widths to the right, matching onLayout. Before the first layout the
        // width is 0, and onLayout repeats this scroll.
        scrollTo(page * getWidth(), 0);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemDoubleClickListener(OnItemDoubleClickListener listener) {
        itemDoubleClickListener = listener;
    }

    /**
     * The index of the window under a point of this view (on the current page), or -1.
     */
    public int positionAt(float x, float y) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return -1;
        }
        // x and y are relative to this view, not to the scrolled content, so the page comes from
        // currentItem. With 2x2 cells, an 800 x 600 view, page 1 and a tap at (500, 100): column
        // 1, row 0, position 4 + 0 + 1 = 5.
        int col = (int) (x * colCount / width);
        int row = (int) (y * rowCount / height);
        if (col < 0 || col >= colCount || row < 0 || row >= rowCount) {
            return -1;
        }
        int position = currentItem * colCount * rowCount + row * colCount + col;
        // A cell with no window, such as the empty end of the last page, gives -1.
        return position < getChildCount() ? position : -1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event first. Returning true in every case keeps the whole
        // gesture arriving here, even when no child takes the down event.
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Integer division leaves the leftover pixels unused: 1081 px over 2 columns gives 540-px
        // cells.
        int cellWidth = width / colCount;
        int cellHeight = height / rowCount;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int cellWidth = width / colCount;
        int cellHeight = (b - t) / rowCount;
        int perPage = colCount * rowCount;
        for (int i = 0; i < getChildCount(); i++) {
            int page = i / perPage;
            int index = i % perPage;
            // With 2x2 cells, child 5 is on page 1 at index 1: column 1, row 0, so left = width +
            // cellWidth.
            int left = page * width + (index % colCount) * cellWidth;
            int top = (index / colCount) * cellHeight;
            getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
        }
        // Applies the page offset again, because the width may have changed since the last scroll.
        scrollTo(currentItem * width, 0);
    }
}
