/*
 * Supplies the shared load-more machinery for list adapters: it creates and binds a trailing
 * more-row through MoreViewHolder and hands every other view type to the subclass's
 * inflater-taking create method and three-argument bind method. A state value (more, loading,
 * fail, end) decides what the more-row shows, and setMoreViewState keeps the isAddedMoreView flag
 * in step with it, which subclasses read when counting rows. requestMoreAction moves from more to
 * loading and then calls onMoreItemRequest, which is empty here for subclasses to override.
 */
package com.veltavo.libs.widget.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltavo.libs.R;

public abstract class BaseMoreRecyclerViewAdapter extends RecyclerView.Adapter implements RecyclerViewMoreEvent
{
    /**
     * Row states for the more-row; MoreViewHolder switches on these same values, so they must stay
     * distinct.
     */
    static final int STATE_MORE = 0;
    static final int STATE_LOADING = 1;
    static final int STATE_FAIL = 2;
    static final int STATE_END_ITEM = 3;

    /**
     * Negative view types keep these reserved rows apart from subclass content types, such as the
     * 0 used for plain content rows.
     */
    protected static final int TYPE_MORE_VIEW = -1;
    protected static final int TYPE_HEADER_VIEW = -2;
    protected static final int TYPE_FOOTER_VIEW = -3;

    /**
     * Starts at end, so no more-row is counted until setMoreViewState receives STATE_MORE.
     */
    private int moreViewState = STATE_END_ITEM;
    private int headerCount = 0;
    private int footerCount = 0;
    /**
     * Set true only by STATE_MORE and false only by STATE_END_ITEM; loading and fail leave it
     * unchanged, so the row stays while a request is pending or has failed.
     */
    private boolean isUseMore = false;

    protected @LayoutRes int getMoreViewId() {
        return R.layout.common_item_more_footer;
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, @NonNull ViewGroup parent, int viewType);
    public abstract void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, int viewType);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(layoutInflater == null) return null;

        // The more-row gets the adapter itself as its listener, so its clicks reach setMoreLoading
        // and onMoreItemRequest.
        if(viewType == TYPE_MORE_VIEW)
            return new MoreViewHolder(layoutInflater.inflate(getMoreViewId(), parent, false), this);
        else
            return onCreateViewHolder(layoutInflater, parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so the more-row is bound from the current
        // moreViewState.
        int itemType = getItemViewType(position);
        if (itemType == TYPE_MORE_VIEW)
            ((MoreViewHolder)holder).setMoreViewHolderState(moreViewState);
        else
            onBindViewHolder(holder, position, itemType);
    }

    public void setHeaderCount(int count){
        headerCount = count;
        // Negative counts are clamped to zero.
        if(headerCount < 0)headerCount = 0;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public void setFooterCount(int count){
        footerCount = count;
        if(footerCount < 0)footerCount = 0;
    }

    public int getFooterCount() {
        return footerCount;
    }

    public boolean isAddedMoreView() {
        return isUseMore;
    }

    @Override
    public void requestMoreAction() {
        // Only the more state starts a request; calls while loading, failed or at end do nothing,
        // so repeated triggers do not request twice.
        if(moreViewState == STATE_MORE)
        {
            moreViewState = STATE_LOADING;
            onMoreItemRequest();
        }
    }

    @Override
    public void onMoreItemRequest() {}

    @Override
    public void setMoreLoading() {
        setMoreViewState(STATE_LOADING);
    }

    @Override
    public void setMoreFailed() {
        // The full refresh rebinds the more-row so it shows the retry text; setMoreLoading does
        // not notify.
        setMoreViewState(STATE_FAIL);
        notifyDataSetChanged();
    }

    protected void setMoreViewState(int state) {

        if(state == STATE_MORE) {
            isUseMore = true;
        } else if(state == BaseMoreRecyclerViewAdapter.STATE_END_ITEM) {
            isUseMore = false;
        }
        moreViewState = state;
    }
}
