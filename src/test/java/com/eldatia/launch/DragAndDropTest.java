/*
 * Robolectric tests that drive HomeActivity's draggable grid with raw touch sequences, then check
 * the labels shown on each page and the id lists saved in shared preferences. Each test starts
 * from 40 installed apps. A drag is a DOWN on App 01's cell, a MOVE at the same spot 600 ms later
 * so the press counts as long before the finger moves, MOVEs to the target, and finally an UP at
 * 800 ms.
 */
package com.eldatia.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.eftimoff.draggableviewpager.DraggableViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragAndDropTest {

    private HomeActivity activity;
    private DraggableViewPager pager;
    private long down;

    @Before
    public void start() {
        // HomeActivityTest checks this starting layout: home shows App 01 to 08 after its 4
        // placeholders, page 1 shows App 09 to 28, and page 2 shows App 29 to 40.
        Device.install(1, 40);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        pager = (DraggableViewPager) activity.findViewById(R.id.draggablegridview);
    }

    private float x(float column) {
        // Centre of a column when a page has four columns: a width of 480 gives 60 for column 0
        // and 180 for column 1.
        return pager.getWidth() / 4f * (column + 0.5f);
    }

    private float y(float row) {
        // Centre of a row when a page has five rows: a height of 800 gives 80 for row 0 and 240
        // for row 1.
        return pager.getHeight() / 5f * (row + 0.5f);
    }

    /** Holds App 01 (home page, row 1, column 0) long enough to drag it, then moves it to (x, y). */
    private void dragApp01To(float x, float y) {
        // Kept in the field so that release and later moves use the same down time.
        down = SystemClock.uptimeMillis();
        Device.touch(pager, MotionEvent.ACTION_DOWN, down, down, x(0), y(1));
        // Staying still until 600 ms makes the press long before any movement, so it is treated as
        // a hold rather than a swipe.
        Device.touch(pager, MotionEvent.ACTION_MOVE, down, down + 600, x(0), y(1));
        Device.touch(pager, MotionEvent.ACTION_MOVE, down, down + 700, x, y);
    }

    private void release(float x, float y) {
        Device.touch(pager, MotionEvent.ACTION_UP, down, down + 800, x, y);
    }

    private String saved(String key) {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(DraggableViewPagerFragment.PREFERENCE_FILE, 0).getString(key, "");
    }

    @Test
    public void dragOntoAnotherAppSwapsThemAndSavesTheOrder() {
        dragApp01To(x(1), y(1));
        release(x(1), y(1));
        // Home starts with 4 placeholders, so App 01 to App 03 sit at indexes 4 to 6.
        assertEquals(Arrays.asList("App 02", "App 01", "App 03"), Device.pages(pager).get(0).subList(4, 7));
        // Ids follow the placeholders 1 to 4 in install order, so App 01 is id 5 and App 02 is id
        // 6. The swap is saved as 6 before 5.
        assertEquals("[1,2,3,4,6,5,7,8,9,10,11,12]", saved(DraggableViewPagerFragment.LIST_OF_SORTED_DATA_ID_HOME));
    }

    @Test
    public void dragIntoTheRightEdgeMovesTheAppToTheNextPageAndGoesOnThere() {
        // Two pixels inside the right edge is expected to move App 01 to page 1 and turn the pager
        // there while the finger is still down.
        dragApp01To(pager.getWidth() - 2, y(2));
        assertEquals(1, pager.currentPage());
        // Moving on to column 1 of row 0 on page 1 swaps App 01 into index 1.
        Device.touch(pager, MotionEvent.ACTION_MOVE, down, down + 750, x(1), y(0));
        release(x(1), y(0));
        List<List<String>> pages = Device.pages(pager);
        // Page 1 was full at 20. App 01 came in last, App 28 was pushed to the end of page 2, and
        // the swap with index 1 sent App 10 to index 19.
        assertEquals(20, pages.get(1).size());
        assertEquals("App 01", pages.get(1).get(1));
        assertEquals("App 10", pages.get(1).get(19));
        assertEquals("the full page pushed its last app on", "App 28", pages.get(2).get(pages.get(2).size() - 1));
        assertEquals(11, pages.get(0).size());
        // App 09 is id 13, App 01 is id 5 and App 11 is id 15, so the saved first page begins with
        // App 09, App 01, App 11.
        assertTrue(saved(DraggableViewPagerFragment.LIST_OF_SORTED_DATA_ID_FIRST).startsWith("[13,5,15,"));
    }

    @Test
    public void dragFromAFullPageOntoAFullHomePageSwapsPlacesWithItsLastApp() {
        SharedPreferences.Editor saved = RuntimeEnvironment.getApplication()
                .getSharedPreferences(DraggableViewPagerFragment.PREFERENCE_FILE, 0).edit();
        // Ids 5 to 44 are App 01 to App 40, so home holds App 01 to 16 after its placeholders, the
        // first page holds App 17 to 36, and the second page holds App 37 to 40.
        saved.putString(DraggableViewPagerFragment.LIST_OF_SORTED_DATA_ID_HOME, "[1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20]");
        saved.putString(DraggableViewPagerFragment.LIST_OF_SORTED_DATA_ID_FIRST, "[21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40]");
        saved.putString(DraggableViewPagerFragment.LIST_OF_SORTED_DATA_ID_SECOND, "[41,42,43,44]").commit();
        // Installs again and builds a new activity, which reads these saved orders.
        start();
        // A quick swipe to the left turns from home to page 1.
        Device.stroke(pager, x(3), y(2), x(0), y(2), 50);
        assertEquals(1, pager.currentPage());

        down = SystemClock.uptimeMillis();
        // 0.8 of the width falls in column 3 and y(4) is row 4, so the press lands on index 19,
        // which is App 36, the page's last app.
        float last = pager.getWidth() * 0.8f;
        Device.touch(pager, MotionEvent.ACTION_DOWN, down, down, last, y(4));
        Device.touch(pager, MotionEvent.ACTION_MOVE, down, down + 600, last, y(4));
        // An x of 2 is at the left edge, which takes the app back toward the full home page.
        Device.touch(pager, MotionEvent.ACTION_MOVE, down, down + 700, 2, y(2));
        release(2, y(2));
        List<List<String>> pages = Device.pages(pager);
        // Home was full, so App 36 takes home's last slot and App 16 takes App 36's old place on
        // page 1. The second page stays unchanged.
        assertEquals("App 36", pages.get(0).get(19));
        assertEquals("App 16", pages.get(1).get(19));
        assertEquals(Arrays.asList("App 37", "App 38", "App 39", "App 40"), pages.get(2));
    }

    @Test
    public void dropOntoTheUninstallBandAsksToDeleteThePackage() {
        View uninstall = activity.findViewById(R.id.uninstall_button);
        View messages = activity.findViewById(R.id.messages);
        // Five pixels below the pager's bottom edge. While the finger is held there, the uninstall
        // button is expected to show in place of the messages button.
        dragApp01To(x(1), pager.getHeight() + 5);
        assertEquals(View.VISIBLE, uninstall.getVisibility());
        assertEquals(View.INVISIBLE, messages.getVisibility());
        release(x(1), pager.getHeight() + 5);

        // The drop should request deletion of App 01's package with ACTION_DELETE and a package:
        // URI, then restore the dock.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals(Uri.parse("package:" + Device.packageName(1)), started.getData());
        assertEquals(View.GONE, uninstall.getVisibility());
        assertEquals(View.VISIBLE, messages.getVisibility());
    }

    @Test
    public void aLongPressIsNoTapAndATapIsNoDrag() {
        // A 700 ms press without movement must not start the app, but a 10 ms one must. Neither
        // may move App 01 from index 4.
        Device.stroke(pager, x(0), y(1), x(0), y(1), 700);
        assertNull(shadowOf(activity).getNextStartedActivity());
        Device.stroke(pager, x(0), y(1), x(0), y(1), 10);
        assertEquals(Device.packageName(1), shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertEquals("App 01", Device.pages(pager).get(0).get(4));
    }
}
