// Stand-in written for this project: replaces the swipe-menu library's base layout.
package com.tubb.smrv;

import com.tubb.smrv.listener.SwipeSwitchListener;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of a swipe-menu row: keeps the enabled flag and the listener; SwipeHorizontalMenuLayout
 * moves the content.
 */
public abstract class SwipeMenuLayout extends FrameLayout {
    protected boolean swipeEnable = true;
    protected SwipeSwitchListener swipeListener;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    public void setSwipeListener(SwipeSwitchListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public abstract void smoothOpenBeginMenu();

    public abstract void smoothCloseBeginMenu();

    public abstract void smoothOpenEndMenu();

    public abstract void smoothCloseEndMenu();

    public abstract boolean isMenuOpen();
}
