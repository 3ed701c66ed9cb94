/*
 * Slides a panel by tweening its top margin; the constructor fixes the start and end once from the
 * current margin, so each toggle needs a new instance.
 */
package com.telbera.bossapp.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 筛选面板的展开/收起动画：面板按自身高度上移（topMargin为负）时展开，否则收起
 */
public class ViewExpandAnimation extends Animation {
	private View animatedView;
	private ViewGroup.MarginLayoutParams viewLayoutParams;
	private int marginStart, marginEnd;

	public ViewExpandAnimation(View view) {
		setDuration(300);
		animatedView = view;
		viewLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

		// Before the first layout getHeight is 0, so the measured height is used instead.
		int height = view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
		marginStart = viewLayoutParams.topMargin;
		// 当前收起则展开到0，否则收起到自身高度之上
		marginEnd = marginStart < 0 ? 0 : -height;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);

		// The last frame sets the end value exactly, because the int cast can stop a pixel short
		// of it.
		if (interpolatedTime < 1.0f)
			viewLayoutParams.topMargin = marginStart + (int) ((marginEnd - marginStart) * interpolatedTime);
		else
			viewLayoutParams.topMargin = marginEnd;
		animatedView.requestLayout();
	}
}
