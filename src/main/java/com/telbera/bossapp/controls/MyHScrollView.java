/*
 * Lets a horizontal scroll view notify any number of listeners, in the order they were added,
 * after the base class has handled the scroll. Listeners cannot be removed, and a listener added
 * twice is called twice for each change.
 */
package com.telbera.bossapp.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以通知多个监听者的水平滚动视图，用来让报表的表头、明细行和表尾一起滚动
 */
public class MyHScrollView extends HorizontalScrollView {

	public interface OnScrollChangedListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private List<OnScrollChangedListener> listeners = new ArrayList<OnScrollChangedListener>();

	public MyHScrollView(Context context) {
		super(context);
	}

	public MyHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 添加一个监听者（可多次调用，每个都会收到通知）
	 */
	public void AddOnScrollChangedListener(OnScrollChangedListener listener) {
		listeners.add(listener);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// size() is read on each pass, so a listener added during a callback is also called in the
		// same round.
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onScrollChanged(l, t, oldl, oldt);
		}
	}
}
