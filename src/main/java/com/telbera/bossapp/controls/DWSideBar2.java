/*
 * Keeps DWSideBar's drawing and touch handling but finds the character's row through
 * BaseReportActivity's report adapter instead of BlurEntityAdapter. Any other adapter yields -1,
 * so a touch then only updates the hint text and does not scroll.
 */
package com.telbera.bossapp.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.telbera.bossapp.BaseReportActivity;

/**
 * 报表列表（BaseReportActivity的适配器）旁的A-Z索引条
 */
public class DWSideBar2 extends DWSideBar {

	public DWSideBar2(Context context) {
		super(context);
	}

	public DWSideBar2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DWSideBar2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getPositionForLetter(ListAdapter adapter, char letter) {
		if (adapter instanceof BaseReportActivity.ReportDataAdpater)
			return ((BaseReportActivity<?>.ReportDataAdpater) adapter).getPositionForSectionChar(letter);
		return -1;
	}
}
