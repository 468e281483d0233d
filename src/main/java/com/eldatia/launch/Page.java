/*
 * Wraps one page's mutable list of Items. Swaps, removals and appends change that list in place,
 * and setItems replaces it, so later calls act on the list that was passed in.
 */
package com.eldatia.launch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The items of one grid page, in the order they show.
 */
public class Page {

    private List<Item> mItems = new ArrayList<Item>();

    public List<Item> getItems() {
        return mItems;
    }

    public void setItems(List<Item> items) {
        mItems = items;
    }

    /**
     * Both indexes must lie inside the list, or Collections.swap throws IndexOutOfBoundsException.
     */
    public void swapItems(int itemA, int itemB) {
        Collections.swap(mItems, itemA, itemB);
    }

    public Item removeItem(int itemIndex) {
        return mItems.remove(itemIndex);
    }

    public void addItem(Item item) {
        mItems.add(item);
    }

    public void deleteItem(int itemIndex) {
        mItems.remove(itemIndex);
    }
}
