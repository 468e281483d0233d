/*
 * Adds one behaviour to a paging grid. When the user scrolls left while already on page 0, it
 * first sets the hosting activity's outer pager to item 0, then does the usual left scroll. Every
 * constructor keeps the context for that. The constructors that take an adapter also store it.
 */
package com.eldatia.launch;

import android.content.Context;
import android.util.AttributeSet;

import com.eftimoff.draggableviewpager.DraggableViewPager;
import com.eftimoff.draggableviewpager.DraggableViewPagerAdapter;

public class AppsDraggableViewPager extends DraggableViewPager {
	/**
	 * Used by scrollLeft to reach the outer pager through the hosting activity.
	 */
	private Context context;
	private DraggableViewPagerAdapter adapter;

	public AppsDraggableViewPager(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public AppsDraggableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public AppsDraggableViewPager(Context context) {
		super(context);
		this.context = context;
	}

	public AppsDraggableViewPager(Context context, AttributeSet attrs,
			int defStyle, DraggableViewPagerAdapter aAdapter) {
		super(context, attrs, defStyle);
		this.context = context;
		this.adapter = aAdapter;

	}

	public AppsDraggableViewPager(Context context, AttributeSet attrs,
			DraggableViewPagerAdapter aAdapter) {
		super(context, attrs);
		this.context = context;
		this.adapter = aAdapter;

	}

	public AppsDraggableViewPager(Context context, DraggableViewPagerAdapter aAdapter){
		super(context);
		this.context = context;
		this.adapter = aAdapter;
	}

	@Override
	public void scrollLeft() {
		// The context is cast to HomeActivity here, so this view must be created with that
		// activity as its context, or the cast throws ClassCastException on the first left scroll
		// from page 0.
		if (currentPage() == 0) {
			((HomeActivity) context).getPager().setCurrentItem(0);
		}
		super.scrollLeft();
	}

}
