/*
 * ArrayAdapter over a string array; its closed view and its drop-down rows both pass through one
 * helper that applies the text size given at construction.
 */
package com.telbera.bossapp.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * 下拉框适配器，文字大小由构造器指定
 */
public class DWSpinnerAdapter extends ArrayAdapter<String> {
	private int textSize;

	public DWSpinnerAdapter(Context context, String[] items, int textSize) {
		// This one-line platform layout also serves the drop-down rows, because no separate
		// drop-down resource is set.
		super(context, android.R.layout.simple_spinner_item, items);
		this.textSize = textSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return sized(super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return sized(super.getDropDownView(position, convertView, parent));
	}

	/**
	 * The size is in sp, so the text follows the user's font scale; a view that is not a TextView
	 * is returned unchanged.
	 */
	private View sized(View view) {
		if (view instanceof TextView) {
			((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
		return view;
	}
}
