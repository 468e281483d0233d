/*
 * Callback with one method per grid page (home, first and second), each given that page's items in
 * their new order.
 */
package com.eldatia.launch.listeners;

import com.eldatia.launch.Item;

import java.util.List;

/**
 * Told the new order of a page's items whenever it changes, so it can be saved.
 */
public interface OnListChangedListener {
    void onNoteListChangedHome(List<Item> items);

    void onNoteListChangedFirst(List<Item> items);

    void onNoteListChangedSecond(List<Item> items);
}
