/*
 * List adapter for year or month labels: each item is a String, given the suffix 年 (year) when
 * mode is 1 and 月 (month) otherwise, e.g. "2015" becomes "2015年".
 */
package com.dordenex.yuegeche.dealer.adapter;

import android.content.Context;

import com.dordenex.yuegeche.dealer.R;

import java.util.List;

public class YearMonthAdapter extends BaseListAdapter {

    private int mode;

    public YearMonthAdapter(Context ctx, List data, int layoutId) {
        super(ctx, data, layoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, Object obj, int position) {
        String label = (String) obj;
        if (mode == 1) {
            viewHolder.setText(R.id.tv_brand, label + "年");
        } else {
            viewHolder.setText(R.id.tv_brand, label + "月");
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * Does not refresh the list; the caller must notify the adapter for visible rows to change
     * their suffix.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

}
