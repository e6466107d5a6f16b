/*
 * Base RecyclerView adapter that owns an ArrayList of items and the change notifications for it.
 * Subclasses override onCreateViewHolder and onBindViewHolder, which here return null and do
 * nothing. setData replaces the contents and refreshes every row, addAll appends and reports a
 * range insert, and clear empties the list and refreshes.
 */
package com.dordenex.yuegeche.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * recyclerView基类 所有自定义adapter 都需要继承自该类
 *
 */
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    /**
     * The list object is never replaced, so getData hands out this same list; edits made through
     * it send no notification.
     */
    protected ArrayList<T> data = new ArrayList<T>();

    protected OnItemClickListener listener;

    protected Context context;

    protected int layoutMode;

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public List<T> getData() {
        return data;
    }

    /**
     * The elements are copied into the existing list, so later changes to the caller's collection
     * do not show here.
     */
    public void setData(Collection<T> result) {
        data.clear();
        data.addAll(result);
        notifyDataSetChanged();
    }

    /**
     * Appends items and passes the old size and the added count to notifyItemRangeInserted;
     * nothing is called if the collection was empty.
     */
    public void addAll(Collection<T> result) {
        int size = data.size();
        if (data.addAll(result)) {
            notifyItemRangeInserted(size, result.size());
        }
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
