package com.dordenex.yuegeche.dealer.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the first-launch guide pages in the loading screen's layout.
 */
public class BannerPager extends ViewPager {

	/**
	 * Only the XML constructor exists, so this pager can be built only by inflating a layout.
	 */
	public BannerPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
