/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), written for this project.
 */
package com.baoyz.swipemenulistview;

/** Fills the menu of each row of a SwipeMenuListView. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
