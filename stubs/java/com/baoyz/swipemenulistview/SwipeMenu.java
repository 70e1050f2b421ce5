/*
 * Stand-in for SwipeMenuListView 1.3 (com.baoyz.swipemenulistview), which no registry here serves.
 * The menu items of one row, in the order they were added; an item's index is its place here.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public SwipeMenu(Context context) {
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
