/*
 * Stand-in for the outside library com.eftimoff.draggableviewpager, which no package registry
 * serves; written from this app's calls alone (every @Override of AppsDraggableViewPagerAdapter).
 */
package com.eftimoff.draggableviewpager;

import android.view.View;

/**
 * What a {@link DraggableViewPager} asks of its items, and what it tells of drags.
 */
public interface DraggableViewPagerAdapter {

    int pageCount();

    int itemCountInPage(int page);

    /** Rows a page, -1 for the default of 5. */
    int rowCount();

    int columnCount();

    /** Width of a page in pixels, 0 for the pager's width. */
    int getPageWidth(int page);

    View view(int page, int index);

    Object getItemAt(int page, int index);

    /** Lies over the first row of page 0. */
    View searchView();

    /** Called when the pager leaves page 0. */
    void searchExit();

    boolean disableZoomAnimationsOnChangePage();

    void printLayout();

    void swapItems(int pageIndex, int itemIndexA, int itemIndexB);

    void moveItemToPreviousPage(int pageIndex, int itemIndex);

    void moveItemToNextPage(int pageIndex, int itemIndex);

    void deleteItem(int pageIndex, int itemIndex);

    void addItem(Object item);

    void onUninstallStart(int rowHeight, boolean isHovering);

    void onUninstallEnd();

    void removeFromPhone(Object item);
}
