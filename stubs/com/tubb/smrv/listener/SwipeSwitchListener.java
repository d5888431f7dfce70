// Stand-in written for this project: replaces the swipe-menu library's listener interface.
package com.tubb.smrv.listener;

import com.tubb.smrv.SwipeMenuLayout;

/**
 * Hears a swipe-menu row's menus open and close.
 */
public interface SwipeSwitchListener {
    void beginMenuClosed(SwipeMenuLayout view);

    void beginMenuOpened(SwipeMenuLayout view);

    void endMenuClosed(SwipeMenuLayout view);

    void endMenuOpened(SwipeMenuLayout view);
}
