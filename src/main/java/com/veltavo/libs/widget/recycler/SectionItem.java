/*
 * Groups one parent value with an optional list of children and an expanded flag that the section
 * adapter reads when building rows. Each constructor starts expanded unless told otherwise.
 */
package com.veltavo.libs.widget.recycler;

import java.util.ArrayList;

public class SectionItem<P, C> {

    /**
     * Package-visible; the section adapter reads isExpanded directly.
     */
    P parentItem;
    ArrayList<C> childItems;

    boolean isExpanded;

    public SectionItem() {
        this(null, null, true);
    }

    public SectionItem(P parent) {
        this(parent, null, true);
    }

    public SectionItem(P parent, ArrayList<C> children) {
        this(parent, children, true);
    }

    public SectionItem(P parent, ArrayList<C> children, boolean isExpand) {

        setParentItem(parent);
        setChild(children);
        isExpanded = isExpand;
    }

    public P getParentItem() {
        return parentItem;
    }

    public void setParentItem(P parent) {
        parentItem = parent;
    }

    public void setChild(ArrayList<C> arrChild) {
        childItems = arrChild;
    }

    public ArrayList<C> getAllChild(){
        return childItems;
    }

    /**
     * A null child list yields null, but an index outside a non-null list throws from
     * ArrayList.get.
     */
    public C getChildItem(int index){
        return childItems == null ? null : childItems.get(index);
    }

    /**
     * A null list counts as zero children.
     */
    public int getChildCount() {
        return childItems != null ? childItems.size() : 0;
    }

    public void setExpanded(boolean isExpand) {
        isExpanded = isExpand;
    }

    public boolean isExpanded() {
        return isExpanded;
    }
}
