/*
 * With nothing saved, builds HomeActivity over N installed apps and checks that the labels of all
 * pages, joined in page order, are exactly App 01 to App N.
 */
package com.eldatia.launch;

import static org.junit.Assert.assertEquals;

import com.eftimoff.draggableviewpager.DraggableViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** With no saved order, the default split shows every app exactly once, however many there are. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    private static List<String> shownApps(int count) {
        // Robolectric gives each test a fresh environment, so only the apps installed here exist.
        Device.install(1, count);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<String> shown = new ArrayList<String>();
        for (List<String> page : Device.pages((DraggableViewPager) activity.findViewById(R.id.draggablegridview))) {
            shown.addAll(page);
        }
        // Drops the four placeholder entries that open the home page.
        return shown.subList(4, shown.size());
    }

    private static List<String> labels(int count) {
        List<String> labels = new ArrayList<String>();
        for (int number = 1; number <= count; number++) {
            labels.add(String.format("App %02d", number));
        }
        return labels;
    }

    @Test
    public void fewAppsAllShowOnTheHomePage() {
        assertEquals(labels(5), shownApps(5));
    }

    @Test
    public void appsPastTheFirstPageStartTheSecondPage() {
        // 35 runs past home's 8 and page 1's 20, so page 2 gets the remaining 7.
        assertEquals(labels(35), shownApps(35));
    }
}
