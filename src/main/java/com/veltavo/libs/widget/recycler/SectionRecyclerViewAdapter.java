/*
 * Shows a list of sections, each a parent row followed by its child rows when expanded, between
 * optional headers, footers and the more-row. The row layout lives in arrItemType, one view type
 * per row, which resetType rebuilds from the sections; getItemCount and getItemViewType only read
 * it, so it must be rebuilt after any change to sections, expansion or header and footer counts.
 * Expanding and collapsing rebuild it and send range notifications, and with multiple expansion
 * off, expanding one section collapses the others. Positions are mapped back to section and child
 * indexes by counting parent rows.
 */
package com.veltavo.libs.widget.recycler;

import java.util.ArrayList;

public abstract class SectionRecyclerViewAdapter<P, C> extends BaseMoreRecyclerViewAdapter {

    protected static final int TYPE_PARENT_VIEW = -4;
    protected static final int TYPE_CHILD_VIEW = -5;

    private ArrayList<SectionItem<P, C>> arrParents;
    /**
     * Totals cached by notifyItemCountChanged for getContentCount; they include children of
     * collapsed sections and are not touched by expand or collapse.
     */
    private int parnetCount = 0;
    private int childCount = 0;
    private boolean isMultipleExpandable = true;
    /**
     * One view type per adapter row, in display order.
     */
    private ArrayList<Integer> arrItemType = new ArrayList<>();

    /**
     * This calls notifyItemCountChanged so the counts and row types are rebuilt before the full
     * refresh.
     */
    public void setSourceData(ArrayList<SectionItem<P, C>> srcData, boolean hasNext){
        arrParents = srcData;
        if(hasNext) {
            setMoreViewState(STATE_MORE);
        }
        else {
            setMoreViewState(STATE_END_ITEM);
        }

        notifyItemCountChanged();
    }

    public void setMultipleExpandable(boolean isYes) {
        // Takes effect on the next expand; sections already open stay open until then.
        isMultipleExpandable = isYes;
    }

    @Override
    public int getItemViewType(int position) {

        // Positions beyond the list report type 0.
        return arrItemType.size() > position ? arrItemType.get(position) : 0;
    }

    @Override
    public int getItemCount() {
        return arrItemType.size();
    }

    public int getContentCount() {
        return parnetCount + childCount;
    }

    public SectionItem<P, C> getSectionItem(int parentPosition) {

        if(arrParents == null || parentPosition < 0 || arrParents.size() <= parentPosition)
            return null;
        return arrParents.get(parentPosition);
    }

    public P getParentItem(int position) {

        SectionItem<P, C> section = getSectionItem(position);
        return section == null ? null : section.getParentItem();
    }

    public C getChildItem(int parentPosition, int childPosition) {

        if(parentPosition < 0 || childPosition < 0)
            return null;
        // Unlike getSectionItem, this indexes arrParents without a range check, so parentPosition
        // must be in range.
        SectionItem<P, C> parent = arrParents.get(parentPosition);
        ArrayList<C> arrChild = parent.getAllChild();

        if(arrChild == null || arrChild.size() <= childPosition)
            return null;

        return arrChild.get(childPosition);
    }

    /**
     * Get child item compare to position.
     * @param position : This is position of view
     */
    public C getChildItem(int position) {
        // Walks rows 0 through position, counting parents and restarting the child count at each
        // parent. Example: types header, parent, child, child, parent, child with position 3 give
        // parent 0, child 1. A parent row leaves childPos at -1 and a header before any parent
        // leaves parentPos at -1, and both yield null.
        int parentPos = -1, childPos = -1;
        for (int i = 0; i <= position; i++) {
            if(arrItemType.get(i) == TYPE_PARENT_VIEW) {
                parentPos++;
                childPos = -1;
                continue;
            }

            if(arrItemType.get(i) == TYPE_CHILD_VIEW){
                childPos++;
            }
        }

        return getChildItem(parentPos, childPos);
    }

    public int findParentPosition(int position) {
        // Returns -1 for a header row before the first parent, otherwise the index of the last
        // parent at or before position.
        int parentPos = -1;
        for (int i = 0; i <= position; i++) {
            if(arrItemType.get(i) == TYPE_PARENT_VIEW) {
                parentPos++;
            }
        }

        return parentPos;
    }

    public void setExpanded(int position, int parentPosition) {
        setExpanded(position, getSectionItem(parentPosition));
    }

    public void setExpanded(int position, SectionItem<P, C> section) {

        if(section == null) return;

        // resetType runs before the notification so the adapter already reports the new rows; the
        // children are inserted right after the parent row at position.
        if(!section.isExpanded()) {
            section.setExpanded(true);
            resetType();
            notifyItemRangeInserted(position + 1, section.getChildCount());
        }

        // For each other expanded section, finds its parent row as the first row whose
        // findParentPosition equals i, then collapses it from there.
        if(!isMultipleExpandable) {
            for (int i = 0; i < arrParents.size(); i++) {
                SectionItem<P, C> sItem = arrParents.get(i);
                if(sItem == null || sItem == section || !sItem.isExpanded())
                    continue;

                // Read again for each section, since an earlier collapse shrinks the row list.
                int contentCount = getItemCount();
                for (int j = 0; j < contentCount; j++) {
                    // findParentPosition rescans from row 0 for each j, so this search grows with
                    // the square of the row count.
                    if(i == findParentPosition(j)) {
                        setCollapsed(j, sItem);
                        break;
                    }

                }
            }
        }
    }

    public void setCollapsed(int position, int parentPosition) {
        setCollapsed(position, getSectionItem(parentPosition));
    }

    public void setCollapsed(int position, SectionItem<P, C> section) {

        // Missing or already collapsed sections are skipped, so a second collapse does not remove
        // rows twice.
        if(section == null || !section.isExpanded()) {
            return;
        }

        section.setExpanded(false);
        resetType();
        // Removes as many rows after the parent as the section currently has children.
        notifyItemRangeRemoved(position + 1, section.getChildCount());
        if(!isMultipleExpandable) {
            // In single-expansion mode the parent row itself is also rebound, so its view can
            // reflect the collapsed state.
            notifyItemChanged(position);
        }
    }

    public void setToggle(int position, int parentPosition) {
        setToggle(position, getSectionItem(parentPosition));
    }

    public void setToggle(int position, SectionItem<P, C> section) {

        if(section != null) {

            if(section.isExpanded()) {
                setCollapsed(position, section);
            }
            else {
                setExpanded(position, section);
            }
        }
    }

    public void notifyItemCountChanged(){

        // Example: two sections with 3 and 0 children give parnetCount 2 and childCount 3,
        // counting children whether expanded or not.
        parnetCount = arrParents != null ? arrParents.size() : 0;
        // -1 marks that there are sections to sum over; with none, childCount stays 0.
        childCount = parnetCount == 0 ? 0 : -1;
        if(childCount == -1) {
            childCount = 0;

            for (int i = 0; i < arrParents.size(); i++) {
                childCount += arrParents.get(i).getChildCount();
            }
        }

        resetType();
        notifyDataSetChanged();
    }

    private void resetType(){

        // Order is fixed: headers, then each parent followed by its children, then footers, then
        // one more-row if in use.
        arrItemType.clear();

        if(getHeaderCount() > 0) {
            for (int i = 0; i < getHeaderCount(); i++) {

                arrItemType.add(TYPE_HEADER_VIEW);
            }
        }

        if(arrParents != null)
            for (int i = 0; i < arrParents.size(); i++) {

            arrItemType.add(TYPE_PARENT_VIEW);

            // Collapsed sections add only their parent row.
            if(arrParents.get(i).isExpanded) {
                ArrayList<C> arrChild = arrParents.get(i).getAllChild();
                if(arrChild != null) {
                    for (int j = 0; j < arrChild.size(); j++) {

                        arrItemType.add(TYPE_CHILD_VIEW);
                    }
                }
            }
        }

        if(getFooterCount() > 0) {
            for (int i = 0; i < getFooterCount(); i++) {

                arrItemType.add(TYPE_FOOTER_VIEW);
            }
        }

        // Read from the more state at rebuild time, so a change to that state shows up only after
        // the next resetType.
        if(isAddedMoreView())
            arrItemType.add(TYPE_MORE_VIEW);
    }
}
