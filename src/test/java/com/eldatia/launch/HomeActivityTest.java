/*
 * Robolectric tests of the whole home screen: the three-page grid, the welcome dialog, the
 * rotating background, restoring and extending the saved order, launching apps, the dock buttons,
 * the search bar, package broadcasts, and the two web pages. @Before only installs App 01 to 40.
 * Each test calls start itself, so it can first change the preferences or the installed apps.
 */
package com.eldatia.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.eftimoff.draggableviewpager.DraggableViewPager;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Four empty labels for the home page's placeholders, followed by the eight apps that fit
     * after them.
     */
    private static final List<String> HOME = Arrays.asList("", "", "", "",
            "App 01", "App 02", "App 03", "App 04", "App 05", "App 06", "App 07", "App 08");

    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;
    private DraggableViewPager pager;

    @Before
    public void installApps() {
        Device.install(1, 40);
    }

    private void start() {
        // setup takes the activity through create, start and resume and makes it visible, so the
        // views are laid out before any touches.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        pager = (DraggableViewPager) activity.findViewById(R.id.draggablegridview);
    }

    private void tap(float column, float row) {
        // Uses the same 4-column, 5-row cell centres as DragAndDropTest. A 10 ms stroke with no
        // movement counts as a tap.
        float x = pager.getWidth() / 4f * (column + 0.5f);
        float y = pager.getHeight() / 5f * (row + 0.5f);
        Device.stroke(pager, x, y, x, y, 10);
    }

    private SharedPreferences savedOrder() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(DraggableViewPagerFragment.PREFERENCE_FILE, 0);
    }

    private String background() {
        ImageView background = (ImageView) activity.findViewById(R.id.background);
        // Turns the background drawable back into its resource entry name, such as cat3, through
        // the id Robolectric recorded when it was loaded.
        return activity.getResources().getResourceEntryName(shadowOf(background.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void startShowsTheAppGridOverThreePages() {
        start();
        // Item 1 is the first grid page, and item 0 is the video page to its left.
        assertEquals(1, HomeActivity.getPager().getCurrentItem());
        List<List<String>> pages = Device.pages(pager);
        assertEquals(HOME, pages.get(0));
        assertEquals(20, pages.get(1).size());
        assertEquals("App 09", pages.get(1).get(0));
        assertEquals("App 40", pages.get(2).get(pages.get(2).size() - 1));
    }

    @Test
    public void welcomeDialogShowsOnTheFirstStartOnly() {
        start();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Starting again in the same test must not show a second dialog, so the list of shown
        // dialogs still holds one.
        start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backgroundAdvancesOnEveryResumeAndWrapsAfterCat11() {
        // With 10 stored, the first start is expected to show cat11, and each later resume the
        // next image, wrapping to cat1.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(HomeActivity.PREFERENCE_FIRST_RUN, 10).commit();
        start();
        assertEquals("cat11", background());
        controller.pause().resume();
        assertEquals("cat1", background());
        controller.pause().resume();
        assertEquals("cat2", background());
    }

    @Test
    public void savedOrderIsRestoredAndNewAppsGoLast() {
        start();
        // Saved after the first start, so the second start reads it. Putting 6 before 5 places App
        // 02 ahead of App 01.
        savedOrder().edit().putString(DraggableViewPagerFragment.LIST_OF_SORTED_DATA_ID_HOME,
                "[1,2,3,4,6,5,7,8,9,10,11,12]").commit();
        // App 41 is in no saved list, so it must appear after everything else, at the end of the
        // last page.
        Device.install(41, 41);
        start();
        List<List<String>> pages = Device.pages(pager);
        assertEquals(Arrays.asList("App 02", "App 01"), pages.get(0).subList(4, 6));
        assertEquals("App 09", pages.get(1).get(0));
        assertEquals("App 41", pages.get(2).get(pages.get(2).size() - 1));
    }

    @Test
    public void tappingAnAppStartsIt() {
        start();
        tap(0, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(Device.packageName(1), Device.packageName(1) + ".Main"), started.getComponent());
    }

    @Test
    public void dockButtonsOpenMessagesPhoneBrowserAndPlayStore() {
        // getNextStartedActivity gives null when a click started nothing, so each slot records
        // exactly what its button did.
        int[] buttons = {R.id.messages_image, R.id.phone_image, R.id.browser_image, R.id.play_store_image};
        Intent[] started = new Intent[buttons.length];
        start();
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            started[i] = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals(Uri.parse("sms:"), started[0].getData());
        assertEquals(Intent.ACTION_DIAL, started[1].getAction());
        assertEquals(Uri.parse("http://www.google.com"), started[2].getData());
        // The test device has no Play Store, so the fourth button is expected to start nothing.
        assertNull("no Play Store installed", started[3]);
    }

    @Test
    public void searchBarFocusesOnTapSearchesOnEnterAndClearsOnBack() {
        start();
        EditTextBackEvent search = (EditTextBackEvent) activity.findViewById(R.id.et_search);
        // Column 3 of row 0 is on the search bar, which covers home's first row. Tapping there
        // must focus the field.
        tap(3, 0);
        assertTrue(search.isFocused());

        // C, A, X, Delete, T leaves "cat", and Enter then submits it.
        for (int key : new int[] {KeyEvent.KEYCODE_C, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_DEL,
                KeyEvent.KEYCODE_T, KeyEvent.KEYCODE_ENTER}) {
            search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        // Trimmed, so only the words are compared and surrounding spaces are ignored.
        assertEquals("cat", started.getStringExtra(DraggableViewPagerFragment.SEARCH_QUERY).trim());

        // A Back key-up before the input method reaches onKeyPreIme, which tells the listener. The
        // field is expected to be emptied and lose focus.
        search.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("", search.getText().toString());
        assertFalse(search.isFocused());
    }

    @Test
    public void packageBroadcastsAddAndRemoveApps() {
        start();
        Device.install(41, 41);
        // Adds App 41 and removes App 01 by broadcast. Both the grid and the saved lists should
        // follow.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + Device.packageName(41))));
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + Device.packageName(1))));
        // Removal followed by addition with EXTRA_REPLACING, the pair Android sends for an app
        // update, so App 02 must keep its place.
        for (String update : new String[] {Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_ADDED}) {
            activity.sendBroadcast(new Intent(update, Uri.parse("package:" + Device.packageName(2)))
                    .putExtra(Intent.EXTRA_REPLACING, true));
        }

        List<List<String>> pages = Device.pages(pager);
        assertEquals("App 41", pages.get(2).get(pages.get(2).size() - 1));
        assertEquals("an updated app keeps its place", "App 02", pages.get(0).get(4));
        String home = savedOrder().getString(DraggableViewPagerFragment.LIST_OF_SORTED_DATA_ID_HOME, "");
        // The saved home list, parsed back as ids, must no longer contain App 01's id 5.
        assertFalse("app 01 had id 5", Arrays.asList(new Gson().fromJson(home, Long[].class)).contains(5L));
        String second = savedOrder().getString(DraggableViewPagerFragment.LIST_OF_SORTED_DATA_ID_SECOND, "");
        // Ids 5 to 44 went to App 01 to 40, so App 41 gets 45 and follows 44 at the end of the
        // second page.
        assertTrue("App 41 takes the id the next start gives it", second.endsWith(",44,45]"));
    }

    @Test
    public void removingAnAppTakesAwayEachOfItsIcons() {
        // A second launcher activity in App 01's package gives it two icons, and removing the
        // package must take both away.
        Device.addLauncherActivity(new ComponentName(Device.packageName(1), Device.packageName(1) + ".Second"), "App 01");
        start();
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + Device.packageName(1))));
        for (List<String> page : Device.pages(pager)) {
            assertFalse(page.contains("App 01"));
        }
    }

    @Test
    public void swipingRightOnTheFirstGridPageShowsTheVideoPage() {
        start();
        // A swipe from x 20 to 200 in 50 ms moves right, turning to the page on the left.
        Device.stroke(pager, 20, 200, 200, 200, 50);
        assertEquals(0, HomeActivity.getPager().getCurrentItem());
    }

    @Test
    public void videoPageLoadsCatVideos() {
        start();
        // Finds the video page among the activity's fragments and checks the last URL its WebView
        // loaded. If there is no such page, the test fails.
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoFragment) {
                WebView web = (WebView) ((VideoFragment) fragment).getView();
                assertEquals(VideoFragment.VIDEO_URL, shadowOf(web).getLastLoadedUrl());
                return;
            }
        }
        throw new AssertionError("no video page");
    }

    @Test
    public void searchActivityLoadsTheResultsForItsQuery() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(DraggableViewPagerFragment.SEARCH_QUERY, " cat & dog");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // SearchActivity sets the WebView itself as content, so it is the first child of the
        // content frame.
        WebView web = (WebView) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
        // The leading space is trimmed, the inner space encodes as %20 and & encodes as %26.
        assertEquals("https://www.google.com/search?q=cat%20%26%20dog", shadowOf(web).getLastLoadedUrl());
    }
}
