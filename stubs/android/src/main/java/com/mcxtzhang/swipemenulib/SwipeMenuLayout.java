// Stand-in for the SwipeMenuLayout library: a list row whose first child is the content and the rest its menu buttons.
package com.mcxtzhang.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app switches swiping off on every row, and with swiping off all the children show side by side: the content
 * takes the width the menu buttons leave. A menu button with no label (a list that gives its rows no menu) doesn't show.
 */
public class SwipeMenuLayout extends ViewGroup {
    private boolean swipeEnable = true;
    private boolean optionA = true;
    private boolean optionB = true;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A swipe option, kept as set; it only shapes swiping. */
    public SwipeMenuLayout a(boolean value) {
        optionA = value;
        return this;
    }

    /** A second swipe option, kept as set; it only shapes swiping. */
    public SwipeMenuLayout b(boolean value) {
        optionB = value;
        return this;
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnable = enable;
    }

    /** Closes the row at once: it shows from its start. */
    public void e() {
        scrollTo(0, 0);
    }

    private static boolean shows(View child) {
        return child.getVisibility() != GONE && !(child instanceof TextView && ((TextView) child).getText().length() == 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        boolean fixedWidth = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (shows(child)) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                menuWidth += child.getMeasuredWidth();
            }
        }
        int height = 0;
        int contentWidth = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            int spec = fixedWidth ? MeasureSpec.makeMeasureSpec(Math.max(0, width - menuWidth), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            content.measure(spec, getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
            height = content.getMeasuredHeight();
            contentWidth = content.getMeasuredWidth();
        }
        // The menu buttons take the content's height.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (shows(child)) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(fixedWidth ? width : contentWidth + menuWidth, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Swiping on or off makes no difference here, so the menu buttons always show. The library
        // keeps them off-screen until the row is swiped open.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (shows(child)) {
                child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
                left += child.getMeasuredWidth();
            }
        }
    }
}
