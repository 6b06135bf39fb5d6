/*
 * Lays out a flat list of rows as headers, then the items of one ArrayList, then footers, then the
 * more-row when it is in use. setSourceData swaps in the list, sets the more state from hasNext
 * and refreshes everything.
 */
package com.veltavo.libs.widget.recycler;

import java.util.ArrayList;

public abstract class MoreRecyclerViewAdapter<T> extends BaseMoreRecyclerViewAdapter {
    private ArrayList<T> arrItem;

    public void setSourceData(ArrayList<T> srcData, boolean hasNext){
        arrItem = srcData;
        if(hasNext) {
            setMoreViewState(STATE_MORE);
        }
        else {
            setMoreViewState(STATE_END_ITEM);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount())
            return TYPE_HEADER_VIEW;
        // Example: with 2 headers, position 5 maps to content index 3.
        int contentPosition = getHeaderCount() > 0 ? position - getHeaderCount() : position;

        if (contentPosition < getContentCount())
            return 0;

        int itemCount = getItemCount();
        // Past the content, every row is a footer except the last when the more-row is in use;
        // with no header, 3 items, 1 footer and the more-row on, the count is 5, position 3 is the
        // footer and 4 the more-row.
        return position < (isAddedMoreView() ? itemCount - 1 : itemCount) ? TYPE_FOOTER_VIEW : TYPE_MORE_VIEW;
    }

    @Override
    public int getItemCount() {
        int count = getContentCount() + getHeaderCount() + getFooterCount();
        return isAddedMoreView() ? ++count : count;
    }

    public int getContentCount() {
        return arrItem == null ? 0	: arrItem.size();
    }

    public T getItem(int index){

        // Returns null for header positions and for positions past the content.
        if(getHeaderCount() > 0 && index < getHeaderCount())return null;

        if(getHeaderCount() > 0) index -= getHeaderCount();

        if(getContentCount() <= index)
            return null;

        return arrItem.get(index);
    }
}
