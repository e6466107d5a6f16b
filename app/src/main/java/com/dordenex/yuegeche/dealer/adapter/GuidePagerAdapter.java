/*
 * Serves a fixed list of prebuilt guide pages to a ViewPager. Each page is added to the container
 * when instantiated and removed when destroyed. A click on each page's button goes to one
 * listener, which receives the page position. The listener is set separately through
 * setOnItemClickListener and may change at any time, because each click handler reads the field
 * when the click happens.
 */
package com.dordenex.yuegeche.dealer.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordenex.yuegeche.dealer.R;

import java.util.ArrayList;

/**
 * Description: 引导页pager的adpater
 */
public class GuidePagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<View> views;
    private OnItemClickListener listener;

    public GuidePagerAdapter(Context context, ArrayList<View> views) {
        this.context = context;
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is returned as its own key from instantiateItem, so an identity check is
        // enough to match a view to its page.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the stored view rather than the passed object; both are the same instance
        // because instantiateItem returns views.get(position).
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Only the last page is searched for R.id.tiyan, and every earlier page must contain
        // R.id.tv_jump, or findViewById returns null and setOnClickListener throws; with three
        // pages, positions 0 and 1 wire tv_jump and position 2 wires tiyan.
        if (getCount() - 1 == position) {
            TextView tvTiyan = (TextView) views.get(position).findViewById(R.id.tiyan);
            tvTiyan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(v, position);
                }
            });
        } else {
            TextView tvJump = (TextView) views.get(position).findViewById(R.id.tv_jump);
            tvJump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(v, position);
                }
            });
        }
        // Index 0 puts the page first among the container's children; a view can have only one
        // parent, so destroyItem must have removed this view before it is added again.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private ImageView createImageView(int resid) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(resid);
        return imageView;
    }
}
