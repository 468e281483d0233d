/*
 * Base broadcast receiver that only logs each received intent's action and data URI at debug
 * level.
 */
package com.eldatia.launch.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives package install and removal broadcasts; subclasses update the grid after calling this.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("PackageChangeReceiver", intent.getAction() + " " + intent.getData());
    }
}
