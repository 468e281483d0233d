/*
 * Stand-in for the outside library com.eftimoff.draggableviewpager, which no package registry
 * serves; written from this app's calls alone.
 */
package com.eftimoff.draggableviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Shows the adapter's pages one at a time: a tap goes to the click listener with the view under
 * the finger (or null), a horizontal swipe turns the page, and a long press drags an item onto
 * another (swap), into a page's edge (move to that page) or onto the bottom band (uninstall). The
 * search view lies over page 0's first row.
 */
public class DraggableViewPager extends ViewGroup {

    private DraggableViewPagerAdapter mAdapter;
    private final DragDropGrid mGrid;
    private View mSearchView;
    private OnClickListener mClickListener;
    private int mCurrentPage;
    private final int mTouchSlop;

    private float mDownX;
    private float mDownY;
    private boolean mMoved;
    private Object mDragItem;
    private int mDragPage;
    private int mDragIndex;
    private boolean mEdgeArmed;

    public DraggableViewPager(Context context) {
        this(context, null);
    }

    public DraggableViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGrid = new DragDropGrid(context, this);
        addView(mGrid);
    }

    public void setAdapter(DraggableViewPagerAdapter adapter) {
        mAdapter = adapter;
        mGrid.build();
        if (mSearchView != null) {
            removeView(mSearchView);
        }
        mSearchView = adapter.searchView();
        addView(mSearchView);
    }

    DraggableViewPagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    public DragDropGrid getGrid() {
        return mGrid;
    }

    public int currentPage() {
        return mCurrentPage;
    }

    public void scrollLeft() {
        showPage(mCurrentPage - 1);
    }

    public void scrollRight() {
        showPage(mCurrentPage + 1);
    }

    private void showPage(int page) {
        if (page < 0 || page >= mAdapter.pageCount()) {
            return;
        }
        if (mCurrentPage == 0 && page != 0) {
            mAdapter.searchExit();
        }
        mCurrentPage = page;
        scrollTo(pageLeft(page), 0);
    }

    int pageWidth(int page) {
        int width = mAdapter.getPageWidth(page);
        return width == 0 ? getMeasuredWidth() : width;
    }

    int pageLeft(int page) {
        int left = 0;
        for (int p = 0; p < page; p++) {
            left += pageWidth(p);
        }
        return left;
    }

    int columnWidth(int page) {
        return pageWidth(page) / mAdapter.columnCount();
    }

    int rowHeight() {
        int rows = mAdapter.rowCount();
        return getMeasuredHeight() / (rows == -1 ? 5 : rows);
    }

    /** The index of the first child of the grid that belongs to the page. */
    private int firstChild(int page) {
        int child = 0;
        for (int p = 0; p < page; p++) {
            child += mAdapter.itemCountInPage(p);
        }
        return child;
    }

    /** The index on the current page of the item under (x, y), or -1; the search view covers page 0's first row. */
    private int slotAt(float x, float y) {
        int columns = mAdapter.columnCount();
        if (x < 0 || y < 0 || x >= pageWidth(mCurrentPage)) {
            return -1;
        }
        int row = (int) (y / rowHeight());
        int index = row * columns + (int) (x / columnWidth(mCurrentPage));
        if ((mCurrentPage == 0 && row == 0) || index >= mAdapter.itemCountInPage(mCurrentPage)) {
            return -1;
        }
        return index;
    }

    private View viewAt(float x, float y) {
        if (mCurrentPage == 0 && x >= 0 && y >= 0 && x < pageWidth(0) && y < rowHeight()) {
            return mSearchView;
        }
        int index = slotAt(x, y);
        return index < 0 ? null : mGrid.getChildAt(firstChild(mCurrentPage) + index);
    }

    private boolean hovering(float y) {
        return y >= getHeight() - rowHeight();
    }

    private boolean inEdgeBand(float x) {
        int band = columnWidth(mCurrentPage) / 2;
        return x < band || x >= pageWidth(mCurrentPage) - band;
    }

    private void startDrag() {
        int index = slotAt(mDownX, mDownY);
        if (index < 0) {
            return;
        }
        mDragPage = mCurrentPage;
        mDragIndex = index;
        mDragItem = mAdapter.getItemAt(mDragPage, index);
        mGrid.mDragged = mGrid.getChildAt(firstChild(mDragPage) + index);
        mEdgeArmed = !inEdgeBand(mDownX);
    }

    /** The dragged item follows the finger; an edge moves it only after the finger left the edges. */
    private void drag(float x, float y) {
        boolean hovering = hovering(y);
        mAdapter.onUninstallStart(rowHeight(), hovering);
        if (!hovering && inEdgeBand(x)) {
            int page = x < pageWidth(mCurrentPage) / 2 ? mDragPage - 1 : mDragPage + 1;
            if (mEdgeArmed && page >= 0 && page < mAdapter.pageCount()) {
                if (page < mDragPage) {
                    mAdapter.moveItemToPreviousPage(mDragPage, mDragIndex);
                } else {
                    mAdapter.moveItemToNextPage(mDragPage, mDragIndex);
                }
                locateDragItem();
                mGrid.sync();
                showPage(mDragPage);
                mEdgeArmed = false;
            }
        } else if (!hovering) {
            mEdgeArmed = true;
            int target = slotAt(x, y);
            if (target >= 0 && target != mDragIndex) {
                mAdapter.swapItems(mDragPage, mDragIndex, target);
                mDragIndex = target;
                mGrid.sync();
            }
        }
        mGrid.mDragX = (int) x + pageLeft(mCurrentPage);
        mGrid.mDragY = (int) y;
        mGrid.requestLayout();
    }

    /** Finds where the adapter put the dragged item. */
    private void locateDragItem() {
        for (int page = 0; page < mAdapter.pageCount(); page++) {
            for (int index = 0; index < mAdapter.itemCountInPage(page); index++) {
                if (mAdapter.getItemAt(page, index) == mDragItem) {
                    mDragPage = page;
                    mDragIndex = index;
                }
            }
        }
    }

    private void drop(boolean uninstall) {
        if (uninstall) {
            mAdapter.removeFromPhone(mAdapter.getItemAt(mDragPage, mDragIndex));
        }
        mAdapter.onUninstallEnd();
        mAdapter.printLayout();
        mDragItem = null;
        mGrid.mDragged = null;
        mGrid.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        if (mAdapter == null) {
            return;
        }
        mGrid.measure(MeasureSpec.makeMeasureSpec(pageLeft(mAdapter.pageCount()), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        mSearchView.measure(MeasureSpec.makeMeasureSpec(pageWidth(0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(rowHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mAdapter == null) {
            return;
        }
        mGrid.layout(0, 0, mGrid.getMeasuredWidth(), mGrid.getMeasuredHeight());
        mSearchView.layout(0, 0, mSearchView.getMeasuredWidth(), mSearchView.getMeasuredHeight());
        scrollTo(pageLeft(mCurrentPage), 0);
    }

    /** Every touch is the pager's: its children get none. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null) {
            return false;
        }
        float x = ev.getX();
        float y = ev.getY();
        boolean longPress = ev.getEventTime() - ev.getDownTime() >= ViewConfiguration.getLongPressTimeout();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mDownX = x;
                mDownY = y;
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragItem == null && !mMoved && longPress) {
                    startDrag();
                }
                if (mDragItem != null) {
                    drag(x, y);
                } else if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
                    mMoved = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragItem != null) {
                    drop(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                float dx = x - mDownX;
                if (mDragItem != null) {
                    drop(hovering(y));
                } else if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(y - mDownY)) {
                    if (dx < 0) {
                        scrollRight();
                    } else {
                        scrollLeft();
                    }
                } else if (!mMoved && !longPress && mClickListener != null) {
                    mClickListener.onClick(viewAt(mDownX, mDownY));
                }
                break;
            default:
                break;
        }
        return true;
    }
}
