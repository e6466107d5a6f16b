// Stand-in for the LRecyclerView library's adapter under its second name, with its row holder a_2.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class b extends LRecyclerViewAdapter {

    /** A row holder for the wrapped adapters' rows and the headers. */
    public static class a_2 extends RecyclerView.ViewHolder {
        public a_2(View itemView) {
            super(itemView);
        }
    }

    public b(Context context, RecyclerView.Adapter inner) {
        super(context, inner);
    }
}
