/*
 * Asserts nothing. It builds HomeActivity over App 01 to 40 and prints the welcome dialog's title
 * if one is showing, the background's resource name, and each page's labels.
 */
package com.eldatia.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.eftimoff.draggableviewpager.DraggableViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Starts the launcher as Android would, on a device with 40 sample apps, and prints what the
 * screen holds. Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {

    @Test
    public void start() {
        Device.install(1, 40);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // The title is found by AppCompat's alert-title id, which AppCompat alert dialogs use
            // for their title view.
            TextView title = (TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            System.out.println("Dialog: " + title.getText());
        }
        ImageView background = (ImageView) activity.findViewById(R.id.background);
        // Robolectric records which resource id the drawable came from, and its entry name, such
        // as cat3, identifies the image.
        int shown = shadowOf(background.getDrawable()).getCreatedFromResId();
        System.out.println("Background: " + activity.getResources().getResourceEntryName(shown));

        List<List<String>> pages = Device.pages((DraggableViewPager) activity.findViewById(R.id.draggablegridview));
        // Names the three grid pages in order: home first, then first, then second.
        String[] names = {"Home", "First", "Second"};
        for (int page = 0; page < pages.size(); page++) {
            System.out.println(names[page] + " page: " + pages.get(page));
        }
    }
}
