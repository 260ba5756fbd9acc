/*
 * Abstract ArrayAdapter base that keeps the row resource id and context given at construction and
 * exposes the id through a getter and setter. It leaves building each row view to subclasses
 * through getView.
 */
package com.welsarex.psf.sdsi.samples.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class ListAdapter<T> extends ArrayAdapter<T> {
	private int resourceId = 0;
	private Context context;

	@Override
	public T getItem(int position) {
		return super.getItem(position);
	}

	/**
	 * Changes only the id stored here, which subclasses read through getResourceId.
	 */
	public void setResourceId(int id) {
		resourceId = id;
	}

	public int getResourceId() {
		return resourceId;
	}

	public ListAdapter(Context context, int textViewResourceId, T[] datas) {

		super(context, textViewResourceId, datas);
		this.context = context;
		this.resourceId = textViewResourceId;
	}

	public ListAdapter(Context context, int textViewResourceId, List<T> datas) {
		super(context, textViewResourceId, datas);
		this.context = context;
		this.resourceId = textViewResourceId;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

}
