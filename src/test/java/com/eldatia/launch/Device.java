/*
 * Test helper that fills Robolectric's shadow package manager with numbered launcher apps, reads
 * the pager's grid back as per-page label lists, and feeds synthetic touch events into it. Tests
 * call install before building HomeActivity so that the launcher finds the apps. pages runs
 * pending main-looper tasks first, so positions are read after posted work has finished.
 */
package com.eldatia.launch;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.eftimoff.draggableviewpager.DraggableViewPager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/** Installs sample launcher apps on Robolectric's package manager, reads the grid back and touches it. */
class Device {

    static String packageName(int number) {
        // Zero-pads to two digits: 7 gives com.example.app07 and 41 gives com.example.app41,
        // matching the "App NN" labels.
        return String.format("com.example.app%02d", number);
    }

    /** Installs apps numbered from first to last, each with one launcher activity labelled "App NN". */
    static void install(int first, int last) {
        for (int number = first; number <= last; number++) {
            addLauncherActivity(new ComponentName(packageName(number), packageName(number) + ".Main"),
                    String.format("App %02d", number));
        }
    }

    /** Adds one launcher activity with the given label to Robolectric's package manager. */
    static void addLauncherActivity(ComponentName component, String label) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Returns the existing entry when the component is already known, so a repeat call
        // relabels it instead of adding a second activity.
        ActivityInfo activity = packageManager.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        packageManager.addIntentFilterForActivity(component, filter);
    }

    /** The labels on each page of the grid, from where each item's view is laid out. */
    static List<List<String>> pages(DraggableViewPager pager) {
        shadowOf(Looper.getMainLooper()).idle();
        List<List<String>> pages = new ArrayList<List<String>>();
        for (int i = 0; i < pager.getGrid().getChildCount(); i++) {
            View view = pager.getGrid().getChildAt(i);
            // Assumes pages sit side by side, each as wide as the pager. With a width of 480, a
            // child whose left edge is at 600 belongs to page 1.
            int page = view.getLeft() / pager.getWidth();
            while (pages.size() <= page) {
                pages.add(new ArrayList<String>());
            }
            // Every grid child, including the home page's placeholders, must hold this TextView.
            // The placeholders read as empty strings.
            pages.get(page).add(((TextView) view.findViewById(R.id.item_app_name)).getText().toString());
        }
        return pages;
    }

    /** Sends one touch event at (x, y), held since downTime, to the pager. */
    static void touch(DraggableViewPager pager, int action, long downTime, long time, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        pager.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A press from (fromX, fromY) to (toX, toY) lasting the given milliseconds. */
    static void stroke(DraggableViewPager pager, float fromX, float fromY, float toX, float toY, long millis) {
        // DOWN, MOVE and UP share one down time, and MOVE and UP carry down plus millis, so the
        // event time minus the down time tells the pager how long the press lasted.
        long down = SystemClock.uptimeMillis();
        touch(pager, MotionEvent.ACTION_DOWN, down, down, fromX, fromY);
        touch(pager, MotionEvent.ACTION_MOVE, down, down + millis, toX, toY);
        touch(pager, MotionEvent.ACTION_UP, down, down + millis, toX, toY);
    }
}
