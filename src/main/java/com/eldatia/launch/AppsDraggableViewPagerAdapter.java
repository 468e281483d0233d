/*
 * Supplies three pages of app items (home, first, second) to a draggable paging grid and keeps two
 * copies of each page in step. One copy is the caller's lists, which are handed to the change
 * listener after every edit. The other is the Page objects, which the grid reads through
 * itemCountInPage, view and getItemAt. Each swap, move, delete or add changes the caller's list
 * first and then the matching Page. deleteItem and addItem also add or remove the grid's child
 * views themselves. The constructor wires four shortcut buttons to intents, and the uninstall
 * callbacks swap the given layouts for the uninstall button.
 */
package com.eldatia.launch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eftimoff.draggableviewpager.DragDropGrid;
import com.eftimoff.draggableviewpager.DraggableViewPager;
import com.eftimoff.draggableviewpager.DraggableViewPagerAdapter;
import com.eldatia.launch.listeners.OnListChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter holding the home, first and second app pages, implementing {@link DraggableViewPagerAdapter}.
 */



public class AppsDraggableViewPagerAdapter implements
		DraggableViewPagerAdapter {

	/**
	 * Index 0 is home, 1 is first and 2 is second, and every page index passed to this adapter
	 * follows that order.
	 */
	private List<Page> mPages = new ArrayList<Page>();

	
	
	/**
	 * The caller's own lists, changed in place and passed to the listener; they are separate
	 * objects from the Page item lists.
	 */
	private List<Item> mDataSecond;
	private List<Item> mDataFirst;
	private List<Item> mDataHome;
	private KeyboardListener mKeyboardListener;
	private OnListChangedListener mListChangedListener;
	private Context mContext;
	private DraggableViewPager mGridview;
	private ImageView mUninstallButton;

	private View mSearchView;
	private List<LinearLayout> mLayoutList;
	
	

    /**
     * The data lists arrive in reverse order: dataSecond feeds the second page and dataHome feeds
     * the home page. buttonList needs at least four entries.
     */
    public AppsDraggableViewPagerAdapter(Context context, DraggableViewPager gridview, List<Item> dataSecond, List<Item> dataFirst, List<Item> dataHome, OnListChangedListener aChangedListener, KeyboardListener aKeyboardListener, ImageView aUninstallButton, List<ImageView> buttonList, List<LinearLayout> layoutList) {
    	mContext = context;
    	mGridview = gridview;
    	mListChangedListener = aChangedListener;
    	mDataSecond = dataSecond;
    	mDataFirst = dataFirst;
    	mDataHome = dataHome;
    	mKeyboardListener = aKeyboardListener;
    	mUninstallButton = aUninstallButton;
    	mLayoutList = layoutList;
    	// Each Page gets a fresh ArrayList copy, so later edits must be applied to both the
    	// caller's list and the Page.
    	Page homePage = new Page();
        List<Item> homeItems = new ArrayList<Item>();
        homeItems.addAll(dataHome);
        homePage.setItems(homeItems);
        mPages.add(homePage);
        
        Page firstPage = new Page();
        List<Item> firstItems = new ArrayList<Item>();
        firstItems.addAll(dataFirst);
        firstPage.setItems(firstItems);
        mPages.add(firstPage);
        
        Page secondPage = new Page();
        List<Item> secondItems = new ArrayList<Item>();
        secondItems.addAll(dataSecond);
        secondPage.setItems(secondItems);

        mPages.add(secondPage);
        
        
        // Reads indexes 0 to 3 of buttonList, so a shorter list throws IndexOutOfBoundsException
        // here.
        addButtons(buttonList);
        
    }

	
	@Override
	public int pageCount() {
		return mPages.size();
	}
	
	

	/**
	 * Page indexes past the end give an empty list, so itemCountInPage(5) returns 0 instead of
	 * throwing. A negative index still throws.
	 */
	private List<Item> itemsInPage(int page) {
		return mPages.size() > page ? mPages.get(page).getItems()
				: Collections.<Item> emptyList();
	}

	@Override
	public View searchView() {

		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displaymetrics);
		int screen_width = displaymetrics.widthPixels;
		int screen_height = displaymetrics.heightPixels;
		
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.search_bar, null);
		// Inflated without a parent, so the size is set here. Its height is a sixth of the screen
		// height (1920 px gives 320), and the left padding is three quarters of the width (1080 px
		// gives 810), which pushes the content into the right quarter.
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, screen_height/6));
		view.setPadding(screen_width*3/4, 0, 0, 0);
		// Tags the view with an Item, just as view() tags each app view.
		view.setTag(new Item(1L, "", null, null, ""));
		mSearchView = view;
		return view;

	}

	@Override
	public void searchExit() {

		// Depends on searchView having run first; before that, mSearchView is null and the
		// findViewById call throws.
		mKeyboardListener.closeKeyboard();

		LinearLayout layout = (LinearLayout) mSearchView.findViewById(R.id.dummy_layout);
		// Moving focus to the dummy layout takes it off the search field.
		layout.requestFocus();
	}

	@Override
	public View view(int page, int index) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.apps_list_item, null);
		TextView itemAppName = (TextView) view.findViewById(R.id.item_app_name);
		ImageView itemAppIcon = (ImageView) view.findViewById(R.id.item_app_icon);

		Item item = getItem(page, index);

		// A label of 16 or more characters is cut to its first 12 plus "...", so a 20-character
		// label shows as 15 characters. Labels of 13 to 15 characters are shown whole.
		if (item.getLabel().length() >= 16) {
			CharSequence strOut = item.getLabel().toString()
					.substring(0, 12)
					+ "...";
			itemAppName.setText(strOut);
		} else {
			itemAppName.setText(item.getLabel());
		}
		
		itemAppIcon.setImageDrawable(item.getIcon());
		view.setTag(item);
		return view;
	}

	@Override
	public int itemCountInPage(int page) {
		return itemsInPage(page).size();
	}

	@Override
	public int rowCount() {
		return -1;
	}

	@Override
	public int columnCount() {
		return 4;
	}

	@Override
	public int getPageWidth(int page) {
		return 0;
	}

	@Override
	public Object getItemAt(int page, int index) {

		// Unlike itemsInPage, this throws for a page index past the end.
		return getPage(page).getItems().get(index);
	}

	@Override
	public boolean disableZoomAnimationsOnChangePage() {
		return false;
	}

	private Item getItem(int page, int index) {
		return itemsInPage(page).get(index);
	}

	@Override
	public void printLayout() {
		int i = 0;
		for (Page page : mPages) {
			Log.d("Page", Integer.toString(i++));

			for (Item object : page.getItems()) {
				Log.d("Item", Long.toString(object.getId()));
			}
		}
	}

	private Page getPage(int pageIndex) {
		return mPages.get(pageIndex);
	}

	@Override
	public void swapItems(int pageIndex, int itemIndexA, int itemIndexB) {
		// Any page index other than 0 or 1 is treated as the second page.
		if (pageIndex == 0) {
			Collections.swap(mDataHome, itemIndexA, itemIndexB);
			mListChangedListener.onNoteListChangedHome(mDataHome);
		}
		else if (pageIndex == 1) {
			Collections.swap(mDataFirst, itemIndexA, itemIndexB);
			mListChangedListener.onNoteListChangedFirst(mDataFirst);
		} else {
			Collections.swap(mDataSecond, itemIndexA, itemIndexB);
			mListChangedListener.onNoteListChangedSecond(mDataSecond);
		}

		// The Page copy must be swapped as well, since the grid reads items from it.
		getPage(pageIndex).swapItems(itemIndexA, itemIndexB);
	}	


	@Override
	public void moveItemToPreviousPage(int pageIndex, int itemIndex) {
		// From page 1 the item goes to home, and from page 2 it goes to first. Either way it is
		// appended at the end of the landing list. Page 0 has no left page, so nothing happens.
		int leftPageIndex = pageIndex - 1;
		if (leftPageIndex >= 0) {
			if (leftPageIndex == 0) {
				mDataHome.add(mDataFirst.remove(itemIndex));
				mListChangedListener.onNoteListChangedHome(mDataHome);
				mListChangedListener.onNoteListChangedFirst(mDataFirst);
			}
			else {
				mDataFirst.add(mDataSecond.remove(itemIndex));
				mListChangedListener.onNoteListChangedFirst(mDataFirst);
				mListChangedListener.onNoteListChangedSecond(mDataSecond);
			}

			Page startPage = getPage(pageIndex);
			Page landingPage = getPage(leftPageIndex);
			Item item = startPage.removeItem(itemIndex);
			landingPage.addItem(item);

			// Make room on a full landing page by pushing its last item before the moved one to the
			// next page, which the moved item has just left, so nothing cascades further
			if (mDataHome.size() > 20 && leftPageIndex == 0) {
				// With a capacity of 20, the landing page now holds 21 items at indexes 0 to 20.
				// Index 19 is the last item before the moved one, which sits at index 20.
				moveItemToNextPage(0, 19);
			}

			else if (getPage(leftPageIndex).getItems().size() == 21
					&& leftPageIndex > 0) {
				moveItemToNextPage(leftPageIndex, 19);
			}
		}
	}

	@Override
	public void moveItemToNextPage(int pageIndex, int itemIndex) {
		int rightPageIndex = pageIndex + 1;
		// From page 2, the last page, nothing happens.
		if (rightPageIndex < pageCount()) {
			if (pageIndex == 0) {
				// If page 1 is already full at 20, its item at index 19 is pushed to page 2 first,
				// so page 1 holds 20 again once the home item arrives. Moves from page 1 to page 2
				// make no such check.
				if (mDataFirst.size() == 20) {
					moveItemToNextPage(1, 19);
				}
				mDataFirst.add(mDataHome.remove(itemIndex));
				mListChangedListener.onNoteListChangedHome(mDataHome);
				mListChangedListener.onNoteListChangedFirst(mDataFirst);
			}
			else {
				// Reached only for page 1, since page 2 fails the bounds check above.
				mDataSecond.add(mDataFirst.remove(itemIndex));
				mListChangedListener.onNoteListChangedSecond(mDataSecond);
				mListChangedListener.onNoteListChangedFirst(mDataFirst);
			}

			Page startPage = getPage(pageIndex);
			Page landingPage = getPage(rightPageIndex);
			Item item = startPage.removeItem(itemIndex);
			landingPage.addItem(item);
		}
	}

	/**
	 * Searches the second list, then first, then home, and returns {page, index} of the first item
	 * whose name matches. An app at position 3 of the first list gives {1, 3}. It returns null
	 * when nothing matches, and it reads the caller's lists, not the Pages.
	 */
	public int[] locationByName(CharSequence name) {
		int[] location = new int[2];
		int t = 0;
		for (Item app : mDataSecond) {
			if (app.getName().equals(name)) {
				location[0] = 2;
				location[1] = t;
				return location;
			}	
			t++;
		}
		t = 0;
		for (Item app : mDataFirst) {
			if (app.getName().equals(name)) {
				location[0] = 1;
				location[1] = t;
				return location;
			}	
			t++;
		}
		t = 0;
		for (Item app : mDataHome) {
			if (app.getName().equals(name)) {
				location[0] = 0;
				location[1] = t;
				return location;
			}	
			t++;
		}
		return null;
	}
	
	@Override
	public void deleteItem(int pageIndex, int itemIndex) {
		if (pageIndex == 0) {
			mDataHome.remove(itemIndex);
			mListChangedListener.onNoteListChangedHome(mDataHome);
		}
		else if (pageIndex == 1) {
			mDataFirst.remove(itemIndex);
			mListChangedListener.onNoteListChangedFirst(mDataFirst);
		} else {
			mDataSecond.remove(itemIndex);
			mListChangedListener.onNoteListChangedSecond(mDataSecond);
		}

		getPage(pageIndex).deleteItem(itemIndex);
		
		DragDropGrid grid = mGridview.getGrid();
		
		// Index of the item's view among all children of the grid
		int trueIndex;
		
		// Grid children are laid out page after page. With 20 items on home and 20 on first,
		// deleting index 2 on page 2 removes child 42. The counts of the earlier pages are
		// unaffected by this deletion.
		if (pageIndex == 0){
			trueIndex = itemIndex;
		}
		else if (pageIndex == 1) {			
			trueIndex = itemIndex + getPage(0).getItems().size();
		} else {
			trueIndex = itemIndex + getPage(1).getItems().size() + getPage(0).getItems().size();
		}
		View v = grid.getChildAt(trueIndex);
		grid.removeNow(v);
	}

	@Override
	public void addItem(Object item) {
		
		// Items already in the second list (by equals) are ignored. A new item is appended to the
		// end of the second page, and a view built for its last index is added to the grid.
		if (!mDataSecond.contains(item)) {
			mDataSecond.add(mDataSecond.size(), (Item) item);
			mListChangedListener.onNoteListChangedSecond(mDataSecond);
			Page lastPage = getPage(2);
			lastPage.addItem((Item) item);
			DragDropGrid grid = mGridview.getGrid();
			grid.addNew(view(2, mDataSecond.size()-1));
		}
	}

	@Override
	public void onUninstallStart(int rowHeight, boolean isHovering) {
		
		// While an uninstall drag is in progress, every given layout is hidden (INVISIBLE keeps
		// its space) and the uninstall button is shown. The button is tinted with a color filter
		// only while the item hovers over it.
		for (LinearLayout layout : mLayoutList) {
			layout.setVisibility(View.INVISIBLE);
		}
		mUninstallButton.setVisibility(View.VISIBLE);
		if (isHovering) {
			mUninstallButton.setColorFilter(Color.parseColor("#55000000"));
		} else {
			mUninstallButton.clearColorFilter();
		}
	}

	@Override
	public void onUninstallEnd() {
		// Undoes onUninstallStart: the layouts reappear and the button is removed from layout with
		// GONE.
		for (LinearLayout layout : mLayoutList) {
			layout.setVisibility(View.VISIBLE);
		}
		mUninstallButton.setVisibility(View.GONE);		
	}

	@Override
	public void removeFromPhone(Object item) {
		Item castItem = (Item) item;
		// ACTION_DELETE on a package: URI asks the system to uninstall that package, so the item's
		// name must be its package name.
		Uri packageURI = Uri.parse("package:"+castItem.getName());
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);

		mContext.startActivity(uninstallIntent);
	}

	public void addButtons(List<ImageView> buttonList) {	
		
		 // Buttons 0 to 3 open messaging, the dialer, a web page and an app store respectively.
		 buttonList.get(0).setOnClickListener(new View.OnClickListener() 
	      {
	          public void onClick(View v)
	          {
	              openMessages();
	          }
	      });
		 
		 buttonList.get(1).setOnClickListener(new View.OnClickListener() 
	      {
	          public void onClick(View v)
	          {
	              openPhone();
	          }
	      });
		 
		 buttonList.get(2).setOnClickListener(new View.OnClickListener() 
	      {
	          public void onClick(View v)
	          {
	              openBrowser();
	          }
	      });
		 
		 buttonList.get(3).setOnClickListener(new View.OnClickListener() 
	      {
	          public void onClick(View v)
	          {
	              openPlayStore();
	          }
	      });
	}

	public void openMessages() {
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    // An sms: URI with no recipient opens the messaging app without a conversation.
	    intent.setData(Uri.parse("sms:"));
	    mContext.startActivity(intent);
	}
	
	public void openPhone() {
		// ACTION_DIAL with no number opens an empty dialer.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		mContext.startActivity(intent);	
	}
	
	public void openBrowser() {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
		mContext.startActivity(browserIntent);
	}
	
	public void openPlayStore() {
		// getLaunchIntentForPackage returns null when that package is not installed or has no
		// launch activity, and in that case nothing is started.
		Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage("com.android.vending");
			if (launchIntent != null) {
			    mContext.startActivity(launchIntent);//null pointer check in case package name was not found
		}
	}

	/**
	 * Implemented by the adapter's owner; searchExit calls closeKeyboard before moving focus away
	 * from the search bar.
	 */
	interface KeyboardListener {
		void closeKeyboard();
	}

	

}
