// Stand-in written for this project: a small replacement of the swipe-menu library's row layout.
package com.tubb.smrv;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The child with layout_gravity start is the begin menu, shown when the content slides right; the
 * child with layout_gravity end is the end menu, shown when it slides left; the child without
 * layout_gravity is the content, moved by translationX. A menu's state (and the listener call)
 * changes as soon as its slide starts.
 */
public class SwipeHorizontalMenuLayout extends SwipeMenuLayout {
    private static final int CLOSED = 0;
    private static final int BEGIN_OPEN = 1;
    private static final int END_OPEN = 2;

    private final int touchSlop;
    private View content;
    private View beginMenu;
    private View endMenu;
    private int state = CLOSED;
    private ObjectAnimator animator;
    private boolean dragging;
    private float downX;
    private float downY;
    private float startTranslation;

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
            if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
                content = child;
            } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                beginMenu = child;
            } else {
                endMenu = child;
            }
        }
        // Drawn last, so it covers the menus until it slides away.
        content.bringToFront();
    }

    /**
     * Applies a state set before the first layout, when the menu widths were still unknown.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!dragging && (animator == null || !animator.isRunning())) {
            content.setTranslationX(offset(state));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeEnable && track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        track(ev);
        return true;
    }

    /**
     * Follows one gesture. A drag starts once a mostly horizontal move passes the touch slop, so
     * shorter touches still reach the content as taps and long presses. Returns true while dragging.
     */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (dragging) {
                    content.setTranslationX(Math.max(-width(endMenu), Math.min(width(beginMenu), startTranslation + dx)));
                } else if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    downX = ev.getX();
                    startTranslation = content.getTranslationX();
                    if (animator != null) {
                        animator.cancel();
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float x = content.getTranslationX();
                    smoothTo(x > width(beginMenu) / 2f ? BEGIN_OPEN : -x > width(endMenu) / 2f ? END_OPEN : CLOSED);
                    return true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public void smoothOpenBeginMenu() {
        smoothTo(BEGIN_OPEN);
    }

    /**
     * Like smoothCloseEndMenu, slides the content home whichever menu is showing.
     */
    @Override
    public void smoothCloseBeginMenu() {
        smoothTo(CLOSED);
    }

    @Override
    public void smoothOpenEndMenu() {
        smoothTo(END_OPEN);
    }

    @Override
    public void smoothCloseEndMenu() {
        smoothTo(CLOSED);
    }

    @Override
    public boolean isMenuOpen() {
        return state != CLOSED;
    }

    private void smoothTo(int target) {
        int old = state;
        state = target;
        if (animator != null) {
            animator.cancel();
        }
        // Not measured yet: onLayout places the content.
        if (getWidth() > 0) {
            animator = ObjectAnimator.ofFloat(content, View.TRANSLATION_X, offset(target));
            animator.setDuration(200);
            animator.start();
        }
        if (swipeListener == null || old == target) {
            return;
        }
        if (old == BEGIN_OPEN) {
            swipeListener.beginMenuClosed(this);
        } else if (old == END_OPEN) {
            swipeListener.endMenuClosed(this);
        }
        if (target == BEGIN_OPEN) {
            swipeListener.beginMenuOpened(this);
        } else if (target == END_OPEN) {
            swipeListener.endMenuOpened(this);
        }
    }

    private float offset(int s) {
        return s == BEGIN_OPEN ? width(beginMenu) : s == END_OPEN ? -width(endMenu) : 0;
    }

    private static int width(View menu) {
        return menu == null ? 0 : menu.getWidth();
    }
}
