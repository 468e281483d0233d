/*
 * Hosts two swipeable pages, page 0 built by VideoFragment and page 1 the app grid, and opens on
 * page 1. On the very first start it shows a welcome dialog once. The same int preference that
 * marks the first run also serves as a counter that picks a background drawable named cat plus
 * that number, advancing on each create and resume. The pager is held in a static field and
 * exposed through getPager.
 */
package com.eldatia.launch;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

public class HomeActivity extends FragmentActivity {

    public static final String PREFERENCE_FIRST_RUN = "com.eldatia.launch.FIRST_RUN";

    MyPagerAdapter mPagerAdapter;
    public static ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int firstRun = prefs.getInt(PREFERENCE_FIRST_RUN, 0);
        if (firstRun == 0) {

            // Written before the dialog is shown, so the dialog appears only once; it also starts
            // the background counter at 1.
            prefs.edit().putInt(PREFERENCE_FIRST_RUN, 1).apply();

            AlertDialog.Builder builder;
            // The material alert theme is only requested on Lollipop and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            builder.setTitle("Welcome to Catapult!")
                    .setMessage("Swipe left for apps and right for cat videos!")
                    .setPositiveButton("Get Started", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setIcon(R.drawable.ic_launch)
                    .show();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        ImageView background = (ImageView) findViewById(R.id.background);
        // Reads the counter, which is already 1 on a first run because apply updates the in-memory
        // value at once.
        int current_background = prefs.getInt(PREFERENCE_FIRST_RUN, 0);
        setBackgroundImage(current_background, prefs, background);

        pager = (ViewPager) findViewById(R.id.viewPager);
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(mPagerAdapter);
        // Opens on the app grid, with the video page to its left.
        pager.setCurrentItem(1, true);
    }

    private void setBackgroundImage(int changeTo, SharedPreferences prefs, ImageView background) {
        // At 11 it shows cat11 and resets the counter to 1, so the backgrounds cycle through 1 to
        // 11.
        if (changeTo == 11) {
            background.setImageResource(R.drawable.cat11);
            prefs.edit().putInt(PREFERENCE_FIRST_RUN, 1).apply();
        } else {
            // Resolves the drawable by name; for example, 3 shows cat3 and stores 4.
            int id = getResources().getIdentifier("cat" + changeTo, "drawable", getPackageName());
            background.setImageResource(id);
            prefs.edit().putInt(PREFERENCE_FIRST_RUN, ++changeTo).apply();
        }
    }

    /**
     * With a count of 2, only positions 0 and 1 are requested, so the default branch is not
     * reached.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            Fragment fragment;
            switch (pos) {
                case 0:
                    fragment = VideoFragment.newInstance("VideoFragment, Instance 1");
                    break;

                case 1:
                    fragment = DraggableViewPagerFragment.newInstance("DraggableViewPagerFragment, Instance 1");
                    break;

                default:
                    fragment = DraggableViewPagerFragment.newInstance("DraggableViewPagerFragment, Default");
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    public static ViewPager getPager() {
        return pager;
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int firstRun = prefs.getInt(PREFERENCE_FIRST_RUN, 0);
        ImageView background = (ImageView) findViewById(R.id.background);
        // Because onResume follows onCreate, a fresh start advances the counter twice; for
        // example, a stored 1 shows cat1, then cat2, and leaves 3.
        setBackgroundImage(firstRun, prefs, background);
    }
}
