/*
 * Stand-in for the outside library com.eftimoff.draggableviewpager, which no package registry
 * serves; written from this app's calls alone.
 */
package com.eftimoff.draggableviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The pages of items side by side. Child i is the adapter's item i counted over all pages in
 * order.
 */
public class DragDropGrid extends ViewGroup {

    private final DraggableViewPager mPager;

    DragDropGrid(Context context, DraggableViewPager pager) {
        super(context);
        mPager = pager;
    }

    void build(DraggableViewPagerAdapter adapter) {
        removeAllViews();
        for (int page = 0; page < adapter.pageCount(); page++) {
            for (int index = 0; index < adapter.itemCountInPage(page); index++) {
                addView(adapter.view(page, index));
            }
        }
    }

    /** Appends the view of an item that the adapter put last on its last page. */
    public void addNew(View view) {
        addView(view);
    }

    public void removeNow(View view) {
        removeView(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        int rowHeight = MeasureSpec.makeMeasureSpec(mPager.rowHeight(), MeasureSpec.EXACTLY);
        int child = 0;
        DraggableViewPagerAdapter adapter = mPager.getAdapter();
        for (int page = 0; page < adapter.pageCount(); page++) {
            int columnWidth = MeasureSpec.makeMeasureSpec(mPager.columnWidth(page), MeasureSpec.EXACTLY);
            for (int index = 0; index < adapter.itemCountInPage(page) && child < getChildCount(); index++) {
                getChildAt(child++).measure(columnWidth, rowHeight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int child = 0;
        DraggableViewPagerAdapter adapter = mPager.getAdapter();
        int columns = adapter.columnCount();
        for (int page = 0; page < adapter.pageCount(); page++) {
            for (int index = 0; index < adapter.itemCountInPage(page) && child < getChildCount(); index++) {
                View view = getChildAt(child++);
                int left = mPager.pageLeft(page) + index % columns * mPager.columnWidth(page);
                int top = index / columns * mPager.rowHeight();
                view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
            }
        }
    }
}
