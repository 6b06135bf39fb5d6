/*
 * Shows a list menu inside a StudyHandleOverlayView overlay. inflateView builds a divider-less
 * ListView, setMenuList stores the items, and show binds them through a fresh MenuAdapter each
 * time. A tap passes the item and its position to the optional listener and then hides the
 * overlay. setMenuList has to be called before show, because show builds the adapter from the
 * stored list.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.bookstory.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.ui.study.bookreading.dialog.StudyHandleOverlayView;

import java.util.ArrayList;
import java.util.List;

public class BookReadingMenuView extends StudyHandleOverlayView {

    private ListView listMenu;
    private ArrayList<MenuItem> arrMenus;
    private OnMenuClickListener listener;

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup rootView) {
        // The ListView is created in code instead of from a layout, and it is the view returned to
        // the superclass.
        listMenu = new ListView(getContext());
        listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter. The listener is optional, but the overlay
                // hides on every tap either way.
                MenuItem menu = (MenuItem) parent.getItemAtPosition(position);
                if (listener != null)
                    listener.onMenuClick(menu, position);
                hide();
            }
        });
        listMenu.setDividerHeight(0);
        return listMenu;
    }

    @Override
    public void show() {
        // A new adapter is made on each show, so changes to the list made since the last show take
        // effect.
        listMenu.setAdapter(new MenuAdapter(getContext(), R.layout.layout_book_reading_menu_item, arrMenus));
        super.show();
    }

    /**
     * Binds each MenuItem to a row holding an icon and a name, reusing recycled rows through a
     * ViewHolder.
     */
    private class MenuAdapter extends ArrayAdapter<MenuItem> {

        private int resourceId;

        MenuAdapter(Context context, int textViewResourceId, List<MenuItem> objects) {
            super(context, textViewResourceId, objects);
            // The layout id is kept because getView inflates rows itself instead of using
            // ArrayAdapter's default text binding.
            resourceId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;

            // The first inflation caches the child views in a tag; recycled rows read them back
            // instead of calling findViewById again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(parent.getContext()).inflate(resourceId, parent, false);
                viewHolder.imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
                viewHolder.txtName = (TextView) view.findViewById(R.id.txtName);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            MenuItem menu = getItem(position);
            if(menu != null) {
                viewHolder.imgIcon.setImageResource(menu.iconId);
                viewHolder.txtName.setText(menu.menuName);
            }

            return view;
        }

        private class ViewHolder {
            ImageView imgIcon;
            TextView txtName;
        }
    }

    /**
     * Pairs a drawable resource id with a label; both are fixed at construction.
     */
    public static class MenuItem {

        private int iconId;
        private String menuName;

        public MenuItem(int iconId, String menuName) {
            this.iconId = iconId;
            this.menuName = menuName;
        }

        public int getIconId() {
            return iconId;
        }

        public String getMenuName() {
            return menuName;
        }
    }

    public interface OnMenuClickListener {
        void onMenuClick(MenuItem menu, int position);
    }

    public BookReadingMenuView(Context context) {
        super(context);
    }

    public BookReadingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the given list reference as is; it is only read when show next runs.
     */
    public void setMenuList(ArrayList<MenuItem> arr) {
        arrMenus = arr;
    }

    /**
     * A null listener is allowed; taps then only hide the overlay.
     */
    public void setOnMenuClickListener(OnMenuClickListener menuClickListener) {
        listener = menuClickListener;
    }
}
