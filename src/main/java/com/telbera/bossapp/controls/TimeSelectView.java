/*
 * Builds a horizontal strip of equally wide, clickable text items, one per caption passed to the
 * constructor, with indexes in the same order as the captions. setSelectedPosition stores the
 * index and repaints the items, colouring the chosen one and resetting the rest. A click calls it
 * and then notifies the listener with the clicked index.
 */
package com.telbera.bossapp.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 时间段选择条（今天/本周/本月/近30天/自定义），每一项是一个可点击的TextView
 */
public class TimeSelectView extends LinearLayout {

	/**
	 * 用户点击某一项时回调（setSelectedPosition不回调）
	 */
	public interface OnChangedListener {
		void OnChanged(TimeSelectView view, int selectedIndex);
	}

	private int selectedPosition;
	private OnChangedListener onChangedListener;

	public TimeSelectView(Context context, String[] captions, int selectedIndex) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		for (int i = 0; i < captions.length; i++) {
			TextView tvItem = new TextView(context);
			tvItem.setText(captions[i]);
			tvItem.setTextSize(16);
			tvItem.setGravity(Gravity.CENTER);
			tvItem.setPadding(0, 10, 0, 10);
			final int index = i;
			tvItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectedPosition(index);
					if (onChangedListener != null)
						onChangedListener.OnChanged(TimeSelectView.this, index);
				}
			});
			// Width 0 with weight 1 splits the row equally, so five captions take a fifth of the
			// width each.
			addView(tvItem, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		// An index outside 0 to count-1 leaves every item unselected, yet it is still stored and
		// returned by getSelectedPosition.
		setSelectedPosition(selectedIndex);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * 只改变选中项的显示，不触发OnChanged
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			// The cast holds because only the constructor adds children, and all of them are
			// TextViews.
			TextView tvItem = (TextView) getChildAt(i);
			if (i == position) {
				tvItem.setBackgroundColor(Color.parseColor("#ff3267b7"));
				tvItem.setTextColor(Color.WHITE);
			} else {
				tvItem.setBackgroundColor(Color.TRANSPARENT);
				tvItem.setTextColor(Color.BLACK);
			}
		}
	}

	public void setOnChangedListener(OnChangedListener listener) {
		onChangedListener = listener;
	}
}
