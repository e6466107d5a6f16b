/*
 * Callback that receives the clicked view and its row or page position.
 */
package com.dordenex.yuegeche.dealer.adapter;

import android.view.View;

/**
 * Description: 点击条目监听
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
