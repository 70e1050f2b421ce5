/*
 * Stand-in for SwipeMenuListView 1.3 (com.baoyz.swipemenulistview), which no registry here serves.
 * A plain ListView whose rows carry a menu built by a SwipeMenuCreator. Instead of swiping a row
 * open, a long press on the row shows its menu items in a dialog; choosing one calls the
 * OnMenuItemClickListener with the row's position, the menu and the item's index.
 */
package com.baoyz.swipemenulistview;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * The answer asks to keep the menu open (true) or close it (false); this stand-in's menu
         * closes after every choice.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLongClickable(true);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return openMenu(position);
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    /**
     * Builds the menu of the row at position and shows its items; false when the list has no menu.
     */
    private boolean openMenu(final int position) {
        if (menuCreator == null) {
            return false;
        }
        final SwipeMenu menu = new SwipeMenu(getContext());
        menuCreator.create(menu);
        final List<SwipeMenuItem> items = menu.getMenuItems();
        if (items.isEmpty()) {
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int i) {
                return items.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                SwipeMenuItem item = items.get(i);
                ImageView view = new ImageView(parent.getContext());
                int padding = (int) (12 * getResources().getDisplayMetrics().density);
                view.setPadding(padding, padding, padding, padding);
                view.setMinimumWidth(item.getWidth());
                view.setBackground(item.getBackground());
                view.setImageDrawable(item.getIcon());
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                return view;
            }
        }, (d, index) -> {
            if (menuItemClickListener != null) {
                menuItemClickListener.onMenuItemClick(position, menu, index);
            }
        });
        builder.show();
        return true;
    }
}
