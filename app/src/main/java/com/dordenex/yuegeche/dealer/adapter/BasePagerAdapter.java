/*
 * Generic ViewPager adapter base holding the item list, an inflater taken from the context and an
 * optional click listener. Subclasses supply instantiateItem; because each page's view is itself
 * the key object, isViewFromObject compares by identity and destroyItem removes that same view
 * from the container.
 */
package com.dordenex.yuegeche.dealer.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class BasePagerAdapter<T> extends PagerAdapter {
    protected static final int NO_ITEM = -1;
    protected static final int FIRST_ITEM = 0;
    protected Context context;
    protected LayoutInflater inflater;
    protected ArrayList<T> items;
    protected OnItemClickListener listener;

    /**
     * view pager adapter基类
     */
    protected BasePagerAdapter(ArrayList<T> datas, Context context, int layoutId) {
        this.context = context;
        this.items = datas;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
