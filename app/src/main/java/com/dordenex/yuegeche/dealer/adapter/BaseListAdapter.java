/*
 * Generic ListView adapter base. getView gets a new or recycled row through ViewHolder.get with
 * the stored layout id, then calls the subclass's convert to fill it with the item at that
 * position. The list is held by reference, so getCount and getItem show its current contents;
 * subclasses fire the stored click listener themselves.
 */
package com.dordenex.yuegeche.dealer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> data;
    protected OnItemClickListener listener;
    protected int layoutId;

    /**
     * listview基类 填充视图 封装到ViewHolder中
     */
    public BaseListAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }


    @Override
    public int getCount() {
        // data must be non-null, otherwise this throws NullPointerException.
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, position);
        convert(holder, data.get(position), position);
        return holder.getConvertView();
    }

    /**
     * 填充数据
     */
    public abstract void convert(ViewHolder viewHolder, T obj, int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
