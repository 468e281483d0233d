/*
 * Stand-in for the outside library com.eftimoff.draggableviewpager, which no package registry
 * serves; written from this app's calls alone.
 */
package com.eftimoff.draggableviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The pages of items side by side. Child i is the adapter's item i counted over all pages in
 * order.
 */
public class DragDropGrid extends ViewGroup {

    private final DraggableViewPager mPager;
    View mDragged;
    int mDragX;
    int mDragY;

    DragDropGrid(Context context, DraggableViewPager pager) {
        super(context);
        mPager = pager;
        setChildrenDrawingOrderEnabled(true);
    }

    void build() {
        DraggableViewPagerAdapter adapter = mPager.getAdapter();
        removeAllViews();
        for (int page = 0; page < adapter.pageCount(); page++) {
            for (int index = 0; index < adapter.itemCountInPage(page); index++) {
                addView(adapter.view(page, index));
            }
        }
    }

    /** Puts the children back in the adapter's order after it moved items. */
    void sync() {
        DraggableViewPagerAdapter adapter = mPager.getAdapter();
        Map<Object, View> views = new IdentityHashMap<Object, View>();
        for (int i = 0; i < getChildCount(); i++) {
            views.put(getChildAt(i).getTag(), getChildAt(i));
        }
        detachAllViewsFromParent();
        for (int page = 0; page < adapter.pageCount(); page++) {
            for (int index = 0; index < adapter.itemCountInPage(page); index++) {
                View view = views.get(adapter.getItemAt(page, index));
                attachViewToParent(view, -1, view.getLayoutParams());
            }
        }
        requestLayout();
        invalidate();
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
                if (view == mDragged) {
                    left = mDragX - view.getMeasuredWidth() / 2;
                    top = mDragY - view.getMeasuredHeight() / 2;
                }
                view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
            }
        }
    }

    /** Draws the dragged view last, over the others. */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int dragged = mDragged == null ? -1 : indexOfChild(mDragged);
        if (dragged < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return dragged;
        }
        return i < dragged ? i : i + 1;
    }
}
