/*
 * A list adapter that keeps a List supplied by the caller and answers count, item and id from it,
 * leaving only getView to subclasses.
 */
package com.veltavo.libs.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 将getItem和getItemId实现了的{@link BaseAdapter 基类}适配器
 * @param <T>
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {
	private List<T> arrData;
	
	/**
	 * 设置数据源
	 * @param arrData
	 */
	public void setSourceData(List<T> arrData) {
		// The reference is stored as given, so later changes to the list need another
		// notifyDataSetChanged.
		this.arrData = arrData;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return arrData != null ? arrData.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return arrData != null ? arrData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);
	
}
