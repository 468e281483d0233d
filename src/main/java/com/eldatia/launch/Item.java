/*
 * Holds one grid entry's id, label, icon, launch intent and package name, all fixed at
 * construction and read back only through getters.
 */
package com.eldatia.launch;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One grid entry. Ids 1 to 4 are the home page's empty placeholders, id 1 being the search bar;
 * the name is the app's package name.
 */
public class Item {

    /**
     * Boxed Long, so it can be null. It is package-visible, so code in this package can read it
     * without the getter.
     */
    Long id;
    private CharSequence mLabel;
    private Drawable mIcon;
    private Intent mIntent;
    private String mName;

    public Item(Long id, CharSequence label, Drawable icon, Intent intent, String name) {
        this.id = id;
        mLabel = label;
        mIcon = icon;
        mIntent = intent;
        mName = name;
    }

    public Long getId() {
        return id;
    }

    public CharSequence getLabel() {
        return mLabel;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public String getName() {
        return mName;
    }
}
