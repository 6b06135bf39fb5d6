/*
 * Callbacks linking the more-row to its adapter: trigger, fetch, fail, loading.
 */
package com.veltavo.libs.widget.recycler;

public interface RecyclerViewMoreEvent {
    void requestMoreAction();
    void onMoreItemRequest();
    void setMoreFailed();
    void setMoreLoading();
}
