/*
 * Caches a list row's inflated view and its child views so list adapters can reuse them. get
 * either inflates a new row and tags it with a new holder, or recovers the holder from a recycled
 * row's tag and updates its position. getView looks up each child id once and keeps it in a
 * SparseArray. The chained setters write text, colour, images and visibility through that cache.
 */
package com.dordenex.yuegeche.dealer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class ViewHolder {

    private int position;
    private View convertView;
    private SparseArray<View> views;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.views = new SparseArray<>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what lets get recover this holder when the list passes the row back as
        // convertView.
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(context, parent, layoutId, position);
        } else {
            // The recycled view must have been created by this class, or the tag is not a
            // ViewHolder and the cast fails.
            holder = (ViewHolder) convertView.getTag();
            holder.position = position;
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // A null entry, including one stored for a missing id, triggers another findViewById on
        // the next call.
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked, so asking for the wrong view type throws ClassCastException at
        // the caller's assignment.
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }

    public ViewHolder setText(int id, String text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int id ,int color) {
        TextView view = getView(id);
        view.setTextColor(color);
        return this;
    }

    public ViewHolder setTextWithBackground(int id, String text, int bg) {
        TextView view = getView(id);
        view.setText(text);
        // A bg of 0 leaves the current background as it is, so this method cannot set a
        // transparent colour.
        if (bg != 0)
            view.setBackgroundColor(bg);
        return this;
    }

    public ViewHolder setText(int id, SpannableStringBuilder spannable) {
        TextView view = getView(id);
        view.setText(spannable);
        return this;
    }

    public ViewHolder setText(int id, SpannableString spannableString) {
        TextView view = getView(id);
        view.setText(spannableString);
        return this;
    }

    public ViewHolder setImageResource(int id, int resId) {
        ImageView view = getView(id);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageBitmap(int id, Bitmap bitmap) {
        ImageView view = getView(id);
        view.setImageBitmap(bitmap);
        return this;
    }

    public ViewHolder setGone(int id) {
        // The view with this id must be a TextView because getView's result is assigned to one;
        // setVisible has the same rule.
        TextView view = getView(id);
        view.setVisibility(View.GONE);
        return this;
    }

    public ViewHolder setVisible(int id) {
        TextView view = getView(id);
        view.setVisibility(View.VISIBLE);
        return this;
    }

    public ViewHolder loadImage(Context context, int id, String url, int placeholder, int errPic) {
        ImageView view = getView(id);
        // Glide ties the request to context's lifecycle and loads url straight into the ImageView.
        Glide.with(context).load(url).into(view);
        return this;
    }
}
