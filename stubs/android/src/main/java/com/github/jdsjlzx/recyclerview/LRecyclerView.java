// Stand-in for the LRecyclerView library's list: a RecyclerView whose scrolling drives pull-to-refresh and load-more.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LRecyclerView extends RecyclerView {

    /** a(): pulled down at the top (refresh); b()/c(): scrolled down/up; d(): reached the end (load more). */
    public interface LScrollListener {
        void a();

        void b();

        void c();

        void d();

        /** The scroll amounts of each scroll step. */
        void a(int dx, int dy);
    }

    /** The same listener under its second name. */
    public interface b extends LScrollListener {
    }

    private LScrollListener listener;
    private boolean refreshing;
    private boolean loading;
    private boolean pulled;
    private float downY;
    private int lastDirection;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLScrollListener(LScrollListener listener) {
        this.listener = listener;
    }

    /** The style number picks among the maker's refresh indicators; this list draws none. */
    public void setRefreshProgressStyle(int style) {
    }

    /** Ends a refresh or a load started by this list. */
    public void F() {
        refreshing = false;
        loading = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!canScrollVertically(-1) && event.getY() - downY > 64 * getResources().getDisplayMetrics().density) {
                    pulled = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulled && !refreshing && !loading && listener != null) {
                    refreshing = true;
                    listener.a();
                }
                pulled = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                pulled = false;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (listener == null) {
            return;
        }
        listener.a(dx, dy);
        int direction = Integer.signum(dy);
        if (direction != 0 && direction != lastDirection) {
            lastDirection = direction;
            if (direction > 0) {
                listener.b();
            } else {
                listener.c();
            }
        }
        if (dy > 0 && !canScrollVertically(1) && !refreshing && !loading) {
            loading = true;
            listener.d();
        }
    }
}
