/*
 * Makes a ViewPager appear to loop endlessly. Its adapter repeats the real items five times, and
 * every page position is mapped back to an item index. Public positions, the current item and
 * listener callbacks all use item indexes, while the base pager works on the repeated page
 * positions. Whenever scrolling comes to rest, and after the data set changes, the pager jumps
 * without animation to the same item in the middle copy, leaving two copies on each side to scroll
 * into. Callers must use setAdapter(LoopPagerAdapter) so the wrapper is known; with the plain
 * setAdapter all positions pass through unchanged.
 */
package com.dalravex.readinggate.legacy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class LoopViewPager extends ViewPager {
    private LoopPagerAdapter adapterWrapper = null;
    /**
     * Number of copies of the item list in the page count; the middle copy starts at size * 2.
     */
    static final int MAX_PAGE_CACHE = 5;

    private ArrayList<OnPageChangeListener> pageListeners;
    /**
     * Item index last seen by onPageSelected, used to suppress repeated reports.
     */
    private int latestPageSelected = 0;

    public LoopViewPager(Context context) {
        super(context);
        // The internal listener is registered on the base class directly, because the overridden
        // addOnPageChangeListener only collects outside listeners.
        super.addOnPageChangeListener(thisPageChangeListener);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(thisPageChangeListener);
    }

    // 현재 아이템을 5개 페이지 중 가운데 페이지의 같은 위치로 이동
    private void moveToCenterViewPosition() {
        if (adapterWrapper != null) {
            // getCurrentItem here returns the item index, so adding size * 2 lands on that item in
            // the third of five copies; with size 4, page 13 (item 1) moves to page 9.
            super.setCurrentItem(getCurrentItem() + (adapterWrapper.getSize() * 2), false);
        }
    }

    // 페이지 위치에 해당하는 실제 아이템 인덱스 리턴
    private int getItemPosition(int position) {
        return adapterWrapper != null ? adapterWrapper.getItemIndex(position) : position;
    }

    // 아이템 인덱스로 이동할 페이지 위치를 찾아낸다.
    private int findNextPosition(int position) {
        if (adapterWrapper != null) {
            int currentPagePosition = super.getCurrentItem();
            // Keeps the current page position and shifts it by the difference in item indexes.
            // Example: with size 4 on page 9 (item 1), a request for item 3 goes to page 11. From
            // page 11 (item 3), a request for item 4 goes to page 12, which is item 0 of the next
            // copy.
            int movePosition = currentPagePosition + (position - getItemPosition(currentPagePosition));

            // Results out of range wrap into the middle copy: below zero to its last item, at or
            // past the page count to its first item.
            if (movePosition < 0) {
                int size = adapterWrapper.getSize();
                movePosition = size * 2 + (size - 1);
            } else if (movePosition >= adapterWrapper.getCount()) {
                movePosition = adapterWrapper.getSize() * 2;
            }
            return movePosition;
        }
        return position;
    }

    public void setNextItem() {
        // Passes the item index plus one; findNextPosition turns a value past the last item into
        // the first item of the next copy, so this wraps forward.
        setCurrentItem(getCurrentItem() + 1);
    }

    public void setPreviousItem() {
        // From item 0 this asks for -1, which maps to the page just before, the last item of the
        // previous copy.
        setCurrentItem(getCurrentItem() - 1);
    }

    // zero based page item
    @Override
    public void setCurrentItem(int position) {
        super.setCurrentItem(findNextPosition(position));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(findNextPosition(item), smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        return getItemPosition(super.getCurrentItem());
    }

    public void setAdapter(LoopPagerAdapter adapter) {
        adapterWrapper = adapter;
        super.setAdapter(adapter);
        // The recentering runs on a later turn of the view's message queue instead of inside the
        // notify call.
        adapterWrapper.setOnDataSetChangedListener(new OnDataSetChangedListener() {
            @Override
            public void onDataSetChanged() {
                LoopViewPager.this.post(new Runnable() {
                    @Override
                    public void run() {
                        moveToCenterViewPosition();
                    }
                });
            }
        });
    }

    public abstract static class LoopPagerAdapter extends PagerAdapter {

        private OnDataSetChangedListener changeListener;

        void setOnDataSetChangedListener(OnDataSetChangedListener listener) {
            changeListener = listener;
        }

        /**
         * Subclasses build the view for an item index from 0 to getSize() - 1; the three-argument
         * form also receives the page position and by default ignores it.
         */
        abstract public View loopInstantiateItem(ViewGroup container, int position);

        public View loopInstantiateItem(ViewGroup container, int position, int defPos) {
            return loopInstantiateItem(container, position);
        }

        abstract public void loopDestroyItem(ViewGroup container, int position, Object object);

        public void loopDestroyItem(ViewGroup container, int position, int defPos, Object object) {
            loopDestroyItem(container, getItemIndex(position), object);
        }

        /**
         * Positions below the size are returned as they are; larger ones wrap by modulo, so with
         * size 4 page 9 is item 1. An empty list gives 0.
         */
        public int getItemIndex(int position) {
            int size = getSize();
            if (position < size) {
                return position;
            }

            return (size == 0) ? 0 : position % size;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (changeListener != null) {
                changeListener.onDataSetChanged();
            }
        }

        // override functions
        @Override
        public int getCount() {
            // Five copies of the items; an empty list gives zero pages.
            return getSize() * MAX_PAGE_CACHE;
        }

        public abstract int getSize();

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return loopInstantiateItem(container, getItemIndex(position), position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            loopDestroyItem(container, getItemIndex(position), position, object);
        }
    }

    interface OnDataSetChangedListener {
        void onDataSetChanged();
    }

    /**
     * Adapter change listeners are dropped and never registered with the base pager.
     */
    @Deprecated
    @Override
    public void addOnAdapterChangeListener(OnAdapterChangeListener listener) {
    }

    @Deprecated
    @Override
    public void removeOnAdapterChangeListener(OnAdapterChangeListener listener) {
    }

    /**
     * Outside listeners go to a local list; the internal listener calls them with item indexes
     * instead of raw page positions.
     */
    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (pageListeners == null) {
            pageListeners = new ArrayList<>();
        }
        pageListeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        if (pageListeners != null) {
            pageListeners.remove(listener);
        }
    }

    @Override
    public void clearOnPageChangeListeners() {
        if (pageListeners != null) {
            pageListeners.clear();
        }
    }

    private final OnPageChangeListener thisPageChangeListener = new OnPageChangeListener() {
        public void onPageScrolled(final int position, float offset, int offsetPixels) {
            final int wrapPosition = getItemPosition(position);
            if (pageListeners != null && !pageListeners.isEmpty()) {
                for (OnPageChangeListener listener : pageListeners) {
                    listener.onPageScrolled(wrapPosition, offset, offsetPixels);
                }
            }
        }

        public void onPageSelected(int position) {
            final int wrapPosition = getItemPosition(position);
            // The silent jump back to the middle copy selects a page with the same item index, so
            // this check keeps it from being reported as a new selection.
            if (latestPageSelected != wrapPosition) {
                if (pageListeners != null && !pageListeners.isEmpty()) {
                    for (OnPageChangeListener listener : pageListeners) {
                        listener.onPageSelected(wrapPosition);
                    }
                }
            }
            latestPageSelected = wrapPosition;
        }

        public void onPageScrollStateChanged(int state) {
            // Recentering happens only at rest, so a swipe in progress is not interrupted.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                moveToCenterViewPosition();
            }

            // Listener 전달
            if (pageListeners != null && !pageListeners.isEmpty()) {
                for (OnPageChangeListener listener : pageListeners) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        }
    };
}
