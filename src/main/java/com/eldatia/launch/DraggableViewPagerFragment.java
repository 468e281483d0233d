/*
 * Builds a launcher screen with a draggable grid of app tiles split into home, first and second
 * lists, a search field and four fixed dock images. On view creation, loadHomeApps queries the
 * launcher activities and turns them into Item objects with sequential ids. Each getSampleData
 * method then orders its list from an id array saved as JSON in shared preferences, or picks a
 * default split and saves it. The adapter reports reorders back through the onNoteListChanged
 * callbacks, which rewrite those arrays. A package broadcast receiver, registered in onCreateView
 * and unregistered in onDestroy, adds or deletes tiles as apps are installed or removed.
 */
package com.eldatia.launch;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eftimoff.draggableviewpager.DraggableViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldatia.launch.listeners.EditTextImeBackListener;
import com.eldatia.launch.listeners.OnListChangedListener;
import com.eldatia.launch.listeners.PackageChangeReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DraggableViewPagerFragment extends Fragment implements OnListChangedListener, AppsDraggableViewPagerAdapter.KeyboardListener {
    public static final String SEARCH_QUERY = "com.eldatia.launch.MESSAGE";

    /**
     * One preferences file and one editor serve all three onNoteListChanged methods.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    public static final String PREFERENCE_FILE = "preference_file";
    /**
     * Each of these keys holds a JSON array of item ids, in display order, for one list;
     * getSampleDataFirst and getSampleDataSecond also read the other lists' keys.
     */
    public static final String LIST_OF_SORTED_DATA_ID_FIRST = "json_list_sorted_data_id_first";
    public static final String LIST_OF_SORTED_DATA_ID_HOME = "json_list_sorted_data_id_home";
    public static final String LIST_OF_SORTED_DATA_ID_SECOND = "json_list_sorted_data_id_second";

    private DraggableViewPager mGridview;
    private EditTextBackEvent mSearchBar;

    private PackageManager manager;
    /**
     * All three lists hold the same Item objects, filled by loadHomeApps; the getSampleData
     * methods remove entries from them while sorting, so each list is consumed once.
     */
    private List<Item> homeApps;
    private List<Item> firstApps;
    private List<Item> secondApps;
    /**
     * Package names that never get a tile; the receiver also consults it so new ids line up with
     * loadHomeApps.
     */
    private List<CharSequence> filterApps;
    private PackageChangeReceiver mPackageChangeReceiver;

    /**
     * Kept so closeKeyboard has a window token after onCreateView returns.
     */
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mSharedPreferences = getActivity().getApplicationContext().getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.apply();
        final View v = inflater.inflate(R.layout.draggable_viewpager_fragment, container, false);
        mGridview = (DraggableViewPager) v.findViewById(R.id.draggablegridview);

        ImageView messages = (ImageView) v.findViewById(R.id.messages_image);
        ImageView phone = (ImageView) v.findViewById(R.id.phone_image);
        ImageView browser = (ImageView) v.findViewById(R.id.browser_image);
        ImageView play_store = (ImageView) v.findViewById(R.id.play_store_image);
        LinearLayout messagesLayout = (LinearLayout) v.findViewById(R.id.messages);
        LinearLayout phoneLayout = (LinearLayout) v.findViewById(R.id.phone);
        LinearLayout browserLayout = (LinearLayout) v.findViewById(R.id.browser);
        LinearLayout playStoreLayout = (LinearLayout) v.findViewById(R.id.play_store);
        // Both lists are built in the same order (messages, phone, browser, store) and handed to
        // the adapter together.
        List<LinearLayout> layoutList = new ArrayList<>();
        layoutList.add(messagesLayout);
        layoutList.add(phoneLayout);
        layoutList.add(browserLayout);
        layoutList.add(playStoreLayout);

        messages.setImageResource(R.drawable.messages);
        phone.setImageResource(R.drawable.phone);
        browser.setImageResource(R.drawable.chrome);
        play_store.setImageResource(R.drawable.playstore);
        List<ImageView> buttonList = new ArrayList<>();
        buttonList.add(messages);
        buttonList.add(phone);
        buttonList.add(browser);
        buttonList.add(play_store);

        // Must run before the adapter is built, because the three getSampleData calls below read
        // the lists it fills.
        loadHomeApps();

        ImageView uninstallButton = (ImageView) v.findViewById(R.id.uninstall_button);
        // The fragment is passed twice, once as the list-change listener and once as the keyboard
        // listener.
        final AppsDraggableViewPagerAdapter appsDraggableViewPagerAdapter = new AppsDraggableViewPagerAdapter(getActivity(), mGridview, getSampleDataSecond(), getSampleDataFirst(), getSampleDataHome(), this, this, uninstallButton, buttonList, layoutList);
        mGridview.setAdapter(appsDraggableViewPagerAdapter);

        final LinearLayout layout = (LinearLayout) v.findViewById(R.id.dummy_layout);
        mSearchBar = (EditTextBackEvent) v.findViewById(R.id.et_search);
        // Saved so a click on the search tile can put this listener back on the field.
        final KeyListener originalKeyListener = mSearchBar.getKeyListener();

        mGridview.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null view gets the same focus clearing as a launched tile on page 0, but
                // nothing is started.
                if (view != null) {
                    Item item = (Item) view.getTag();
                    // Id 1 is the first of the four placeholder items from loadHomeApps; clicking
                    // it puts a single space in the field, restores its key listener, focuses it
                    // and asks for the soft keyboard.
                    if (item.getId() == 1) {
                        mSearchBar.setText(" ");
                        mSearchBar.setKeyListener(originalKeyListener);
                        mSearchBar.requestFocus();
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mSearchBar, InputMethodManager.SHOW_IMPLICIT);
                    } else if (item.getIntent() != null) {
                        // Check if we're on the first page...if so, remove focus...
                        if (mGridview.currentPage() == 0) {
                            // Empties the field, hides the keyboard and moves focus to the dummy
                            // layout, so the field is not left focused when the user returns.
                            mSearchBar.setText("");
                            InputMethodManager in = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            in.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            View current = getActivity().getCurrentFocus();
                            if(current != null) current.clearFocus();
                            layout.requestFocus();
                        }
                        // Items whose intent is null and whose id is not 1, such as placeholders 2
                        // to 4, fall through and do nothing.
                        startActivity(item.getIntent());
                    }
                } else {
                    // Check if we're on the first page...if so, remove focus...
                    if (mGridview.currentPage() == 0) {
                        mSearchBar.setText("");
                        InputMethodManager in = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        View current = getActivity().getCurrentFocus();
                        if(current != null) current.clearFocus();
                        layout.requestFocus();
                    }
                }
            }
        });

        // Acts only on ACTION_UP, so one press triggers once, and consumes only the events it acts
        // on, so other keys reach the field.
        mSearchBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
                    layout.requestFocus();
                    InputMethodManager in = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                } else if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
                    Intent intent = new Intent(getContext(), SearchActivity.class);
                    intent.putExtra(SEARCH_QUERY, mSearchBar.getText().toString());
                    getContext().startActivity(intent);
                    return true;
                }
                return false;
            }
        });

        // Unlike the back-key branch above, this path also empties the field.
        mSearchBar.setOnEditTextImeBackListener(new EditTextImeBackListener() {
            @Override
            public void onImeBack(EditTextBackEvent ctrl, String text) {
                layout.requestFocus();
                mSearchBar.setText("");
                InputMethodManager in = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        mPackageChangeReceiver = new PackageChangeReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The base receiver runs first, before the replacing check can return early.
                super.onReceive(context, intent);
                // An update sends removed and then added with EXTRA_REPLACING; the item stays put.
                if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    return;
                }

                if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                    // get the packageName of the installed package
                    String packageName = intent.getData().getSchemeSpecificPart();

                    manager = getActivity().getPackageManager();
                    Intent i = new Intent(Intent.ACTION_MAIN, null);
                    i.addCategory(Intent.CATEGORY_LAUNCHER);

                    List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);

                    // The new item's id is the one loadHomeApps gives it on the next start: 5 plus
                    // its index among the launcher activities that filterApps leaves, whose
                    // packages are never added.
                    long t = 5;
                    for (ResolveInfo ri : availableActivities) {
                        if (filterApps.contains(ri.activityInfo.packageName)) {
                            continue;
                        }
                        if (ri.activityInfo.packageName.equals(packageName)) {
                            // Only activities of the installed package become items, but t
                            // advances for every unfiltered activity. For example, if the new
                            // app's activity is the third unfiltered one, it gets id 7.
                            Item app = new Item(t, ri.loadLabel(manager), ri.activityInfo.loadIcon(manager), manager.getLaunchIntentForPackage(ri.activityInfo.packageName), ri.activityInfo.packageName);
                            appsDraggableViewPagerAdapter.addItem(app);
                        }
                        t++;
                    }
                } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    String packageName = intent.getData().getSchemeSpecificPart();
                    // Items are deleted while the adapter finds the package, so an app with several
                    // launcher activities leaves no tile. The two returned values go to deleteItem
                    // in the order returned.
                    int[] location = appsDraggableViewPagerAdapter.locationByName(packageName);
                    while (location != null) {
                        appsDraggableViewPagerAdapter.deleteItem(location[0], location[1]);
                        location = appsDraggableViewPagerAdapter.locationByName(packageName);
                    }
                }
            }
        };

        // Package broadcasts carry package: URIs, so without the data scheme the filter matches
        // none of them.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        // Registered on the activity; onDestroy unregisters it through the same activity.
        getActivity().registerReceiver(mPackageChangeReceiver, intentFilter);

        mView = v;

        return v;
    }

    @Override
    public void closeKeyboard() {
        InputMethodManager in = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(mView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Gives ids 1 to 4 to empty placeholders that go only into homeApps, then ids from 5 upward,
     * in query order, to each unfiltered launcher activity. Each such Item goes into all three
     * lists. For example, 10 unfiltered activities get ids 5 to 14. With no unfiltered activities,
     * homeApps holds only the 4 placeholders.
     */
    private void loadHomeApps() {

        manager = getActivity().getPackageManager();
        homeApps = new LinkedList<>();
        firstApps = new LinkedList<>();
        secondApps = new LinkedList<>();
        // Includes this launcher's own package, so it never lists itself.
        filterApps = new LinkedList<>();
        filterApps.add("com.android.chrome");
        filterApps.add("com.google.android.apps.messaging");
        filterApps.add("com.android.vending");
        filterApps.add("com.google.android.dialer");
        filterApps.add("com.android.dialer");
        filterApps.add("com.android.browser");
        filterApps.add("com.android.messaging");
        filterApps.add("com.google.android.launcher");
        filterApps.add("com.eldatia.launch");
        filterApps.add("com.android.mms");

        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
        Item app;
        long t = 1;

        // t starts at 1 and leaves this loop at 5, which is where app ids begin.
        for (; t < 5; t++) {
            app = new Item(t, "", null, null, "");
            homeApps.add(app);
        }

        for (ResolveInfo ri : availableActivities) {
            if(!filterApps.contains(ri.activityInfo.packageName)) {
                // The intent comes from the package, not the activity, so a package with several
                // launcher activities gets several items, each with its own id and the same launch
                // intent.
                app = new Item(t, ri.loadLabel(manager), ri.activityInfo.loadIcon(manager), manager.getLaunchIntentForPackage(ri.activityInfo.packageName), ri.activityInfo.packageName);
                t++;
                homeApps.add(app);
                firstApps.add(app);
                secondApps.add(app);
            }
        }
    }

    /**
     * Returns home items in the saved id order and skips saved ids that no longer exist. With no
     * saved order, it takes the first 12 items (4 placeholders and 8 apps), or all there are, and
     * saves that order.
     */
    private List<Item> getSampleDataHome() {

        // This is homeApps itself, not a copy, so the removals below change the field.
        List<Item> customerList = homeApps;
        List<Item> sortedCustomers = new LinkedList<Item>();
        String jsonListOfSortedCustomerId = mSharedPreferences.getString(LIST_OF_SORTED_DATA_ID_HOME, "");
        if (!jsonListOfSortedCustomerId.isEmpty()) {
            Gson gson = new Gson();
            List<Long> listOfSortedCustomersId = gson.fromJson(jsonListOfSortedCustomerId, new TypeToken<List<Long>>(){}.getType());
            if (listOfSortedCustomersId != null && listOfSortedCustomersId.size() > 0) {
                for (Long id : listOfSortedCustomersId) {
                    for (Item data : customerList) {
                        // Removing inside the for-each is followed straight away by break, so the
                        // iterator is never advanced after the list changes.
                        if (data.id.equals(id)) {
                            sortedCustomers.add(data);
                            customerList.remove(data);
                            break;
                        }
                    }
                }
            }
        } else {
            int t = 0;
            while (t <= 11 && !customerList.isEmpty()) {
                sortedCustomers.add(customerList.get(0));
                customerList.remove(0);
                t++;
            }
            // Saves the default order so the next start takes the saved-order branch.
            onNoteListChangedHome(sortedCustomers);
        }
        return sortedCustomers;
    }

    /**
     * With no saved first order, this drops the first 8 apps (or all there are), the same ones the
     * default home page takes, and keeps at most the next 20. With a saved order, it returns only
     * saved ids that still exist. Items present in the saved home list are stripped from
     * customerList, and leftovers are not appended.
     */
    private List<Item> getSampleDataFirst() {

        List<Item> customerList = firstApps;
        List<Item> sortedCustomers = new LinkedList<Item>();
        String jsonListOfSortedCustomerIdFirst = mSharedPreferences.getString(LIST_OF_SORTED_DATA_ID_FIRST, "");
        String jsonListOfSortedCustomerIdHome = mSharedPreferences.getString(LIST_OF_SORTED_DATA_ID_HOME, "");
        if (!jsonListOfSortedCustomerIdFirst.isEmpty()) {
            Gson gson = new Gson();
            List<Long> listOfSortedCustomersId = gson.fromJson(jsonListOfSortedCustomerIdFirst, new TypeToken<List<Long>>(){}.getType());
            // The home array is parsed because only home ids are stripped from the leftovers
            // below.
            List<Long> listOfSortedCustomersIdHome = gson.fromJson(jsonListOfSortedCustomerIdHome, new TypeToken<List<Long>>(){}.getType());
            if (listOfSortedCustomersId != null && listOfSortedCustomersId.size() > 0) {
                for (Long id : listOfSortedCustomersId) {
                    for (Item data : customerList) {
                        if (data.id.equals(id)) {
                            sortedCustomers.add(data);
                            customerList.remove(data);
                            break;
                        }
                    }
                }
                Iterator<Item> iter = customerList.iterator();

                while (iter.hasNext()) {
                    Item data = iter.next();
                    if (listOfSortedCustomersIdHome.contains(data.getId())) {
                        iter.remove();
                    }
                }
            }
        } else {
            int t = 0;
            // With fewer than 8 items the loop stops when the list is empty.
            while (t <= 7 && !customerList.isEmpty()) {
                customerList.remove(0);
                t++;
            }
            if (customerList.size() >= 20) {
                // Keeps indices 0 to 19; for example, 30 items left become 20. At exactly 20 the
                // cleared range is empty.
                customerList.subList(20, customerList.size()).clear();
            }
            // The saved list and the returned list are the same object.
            onNoteListChangedFirst(customerList);
            sortedCustomers = customerList;
        }
        return sortedCustomers;
    }

    /**
     * With no saved second order and more than 28 apps, this removes the first 28 (8 on the home
     * page, 20 on the first) and saves the rest, so 40 apps leave 12. With 28 or fewer apps it
     * returns an empty list. With a saved order, saved ids come first, followed by any app found
     * in neither the saved home nor the saved first list.
     */
    private List<Item> getSampleDataSecond() {

        List<Item> customerList = secondApps;
        List<Item> sortedCustomers = new LinkedList<Item>();
        String jsonListOfSortedCustomerIdFirst = mSharedPreferences.getString(LIST_OF_SORTED_DATA_ID_FIRST, "");
        String jsonListOfSortedCustomerIdHome = mSharedPreferences.getString(LIST_OF_SORTED_DATA_ID_HOME, "");
        String jsonListOfSortedCustomerIdSecond = mSharedPreferences.getString(LIST_OF_SORTED_DATA_ID_SECOND, "");
        if (!jsonListOfSortedCustomerIdSecond.isEmpty()) {
            Gson gson = new Gson();
            List<Long> listOfSortedCustomersId = gson.fromJson(jsonListOfSortedCustomerIdSecond, new TypeToken<List<Long>>(){}.getType());
            // Both other arrays are needed to spot leftovers that already belong to home or first.
            List<Long> listOfSortedCustomersIdHome = gson.fromJson(jsonListOfSortedCustomerIdHome, new TypeToken<List<Long>>(){}.getType());
            List<Long> listOfSortedCustomersIdFirst = gson.fromJson(jsonListOfSortedCustomerIdFirst, new TypeToken<List<Long>>(){}.getType());
            if (listOfSortedCustomersId != null && listOfSortedCustomersId.size() > 0) {
                for (Long id : listOfSortedCustomersId) {
                    for (Item data : customerList) {
                        if (data.id.equals(id)) {
                            sortedCustomers.add(data);
                            customerList.remove(data);
                            break;
                        }
                    }
                }

                Iterator<Item> iter = customerList.iterator();

                while (iter.hasNext()) {
                    Item data = iter.next();
                    if (listOfSortedCustomersIdHome.contains(data.getId()) || listOfSortedCustomersIdFirst.contains(data.getId())) {
                        iter.remove();
                    }
                }
            }
            // Apps that appear in no saved array end up here. For example, with saved second ids
            // [30, 31] and an unsaved app with id 40, the result is 30, 31, 40.
            if (customerList.size() > 0) {
                sortedCustomers.addAll(customerList);
            }
        } else {
            int t = 0;
            if (customerList.size() > 28) {
                // t runs 0 to 27 inclusive, so 28 items are removed.
                while (t <= 27) {
                    customerList.remove(0);
                    t++;
                }
                onNoteListChangedSecond(customerList);
                sortedCustomers = customerList;
            } else {
                // The returned list stays empty and nothing is saved, so the default branch runs
                // again on the next start.
                secondApps = new LinkedList<Item>();
            }
        }
        return sortedCustomers;
    }

    @Override
    public void onNoteListChangedHome(List<Item> items) {
        // Stores ids in list order; the getSampleData methods later rebuild the lists in this
        // order by matching ids.
        List<Long> listOfSortedCustomerId = new LinkedList<>();
        for (Item data : items) {
            listOfSortedCustomerId.add(data.getId());
        }

        Gson gson = new Gson();
        String jsonListOfSortedCustomerIds = gson.toJson(listOfSortedCustomerId);

        // commit writes synchronously, so the order is on disk before the method returns.
        mEditor.putString(LIST_OF_SORTED_DATA_ID_HOME, jsonListOfSortedCustomerIds).commit();
        mEditor.commit();
    }

    @Override
    public void onNoteListChangedFirst(List<Item> items) {
        List<Long> listOfSortedCustomerIdFirst = new LinkedList<>();
        for (Item data : items) {
            listOfSortedCustomerIdFirst.add(data.getId());
        }

        Gson gson = new Gson();
        String jsonListOfSortedCustomerIdsFirst = gson.toJson(listOfSortedCustomerIdFirst);

        mEditor.putString(LIST_OF_SORTED_DATA_ID_FIRST, jsonListOfSortedCustomerIdsFirst).commit();
        mEditor.commit();
    }

    @Override
    public void onNoteListChangedSecond(List<Item> items) {
        List<Long> listOfSortedCustomerIdSecond = new LinkedList<>();
        for (Item data : items) {
            listOfSortedCustomerIdSecond.add(data.getId());
        }

        Gson gson = new Gson();
        String jsonListOfSortedCustomerIdsSecond = gson.toJson(listOfSortedCustomerIdSecond);

        mEditor.putString(LIST_OF_SORTED_DATA_ID_SECOND, jsonListOfSortedCustomerIdsSecond);
        mEditor.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(mPackageChangeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen clears the search text and moves focus to the dummy layout,
        // found through the activity.
        mSearchBar.setText("");
        getActivity().findViewById(R.id.dummy_layout).requestFocus();
    }

    /**
     * Stores the text in the arguments under "msg".
     */
    public static DraggableViewPagerFragment newInstance(String text) {

        DraggableViewPagerFragment f = new DraggableViewPagerFragment();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }
}
