/*
 * Holds the more-row's three views, a prompt, a retry text and a progress bar, and shows exactly
 * one of them for each of the more, loading and fail states. The adapter binds it with its current
 * state; a click on the prompt or retry text switches it to the progress bar at once and tells the
 * listener to enter loading and fetch more.
 */
package com.veltavo.libs.widget.recycler;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltavo.libs.R;

public class MoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
    private ProgressBar progressMore;
    private TextView txtMore;
    private TextView txtRetry;

    private RecyclerViewMoreEvent listener;

    /**
     * Views are looked up by id in the given layout, so any layout returned by getMoreViewId needs
     * txtMore, txtRetry and progressMore.
     */
    MoreViewHolder(View view, RecyclerViewMoreEvent l) {
        super(view);

        listener = l;
        txtMore = (TextView)view.findViewById(R.id.txtMore);
        txtRetry = (TextView)view.findViewById(R.id.txtRetry);
        progressMore = (ProgressBar)view.findViewById(R.id.progressMore);

        txtMore.setVisibility(View.VISIBLE);
        txtMore.setOnClickListener(this);

        txtRetry.setVisibility(View.INVISIBLE);
        txtRetry.setOnClickListener(this);
        progressMore.setVisibility(View.INVISIBLE);
    }

    void setMoreViewHolderState(int state) {

        switch (state) {
            case BaseMoreRecyclerViewAdapter.STATE_MORE:
                txtMore.setVisibility(View.VISIBLE);
                txtRetry.setVisibility(View.INVISIBLE);
                progressMore.setVisibility(View.INVISIBLE);
                break;
            case BaseMoreRecyclerViewAdapter.STATE_LOADING:
                txtMore.setVisibility(View.INVISIBLE);
                txtRetry.setVisibility(View.INVISIBLE);
                progressMore.setVisibility(View.VISIBLE);
                break;
            case BaseMoreRecyclerViewAdapter.STATE_FAIL:
                txtMore.setVisibility(View.INVISIBLE);
                txtRetry.setVisibility(View.VISIBLE);
                progressMore.setVisibility(View.INVISIBLE);
                break;
            // STATE_END_ITEM and unknown values leave visibility unchanged; the more-row is not
            // counted once the end state clears isAddedMoreView.
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The views change before the listener is told, so the progress bar appears without
        // waiting for a rebind; this path calls onMoreItemRequest directly rather than through
        // requestMoreAction.
        setMoreViewHolderState(BaseMoreRecyclerViewAdapter.STATE_LOADING);
        if(listener != null) {
            listener.setMoreLoading ();
            listener.onMoreItemRequest();
        }
    }
}
