/*
 * Stand-in for SwipeMenuListView 1.3 (com.baoyz.swipemenulistview), which no registry here serves.
 * Fills the menu of one row; the list asks for it each time a row's menu is opened.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
