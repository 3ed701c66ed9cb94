/*
 * Scroll view that reports when horizontal scrolling has come to rest after the finger lifts or
 * the touch is cancelled. The touch starts a background thread unless isStart shows one is already
 * running. That thread polls getScrollX until two reads match, then calls the registered listener
 * and clears isStart. The listener therefore runs on that background thread, not the UI thread.
 */
package com.telbera.bossapp.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class DWHorizontalScrollView extends HorizontalScrollView {

	private OnScrollFinishedListener onScrollFinishedListener;
	// 线程开始标志
	private boolean isStart = false;

	public interface OnScrollFinishedListener {
		/**
		 * 滚动停止事件
		 * 
		 * @param scrollView
		 *            当前控件
		 */
		public void OnScrollFinished(View scrollView);
	}

	public DWHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public DWHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DWHorizontalScrollView(Context context) {
		super(context);
	}

	/**
	 * isStart keeps repeated touches during a running check from starting a second thread.
	 */
	private void onCheckThreadStart(int l, int t) {
		// 未开启滚动线程
		if (!isStart) {
			isStart = true;
			new ScrollListener(l, t).start();
		}
	}

	public void setOnScrollFinishedListener(
			OnScrollFinishedListener onScrollFinishedListener) {
		this.onScrollFinishedListener = onScrollFinishedListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	// 触件事件触发的滚动
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// -1 is passed as the starting position. Example: released at rest at x=0, the first
			// read after 400 ms (0) differs from -1, so it waits another 400 ms and the second
			// read of 0 reports the finish about 800 ms after release.
			onCheckThreadStart(-1, -1);
		}
		return super.onTouchEvent(ev);
	}

	// 检测滑动线程
	private class ScrollListener extends Thread {
		// 旧位置
		private int oldX;
		private int oldY;

		public ScrollListener(int oldl, int oldt) {
			this.oldX = oldl;
			this.oldY = oldt;
		}

		@Override
		public void run() {
			super.run();
			try {
				// 做两次获取滚动位置坐标中间有个时间间隔
				Thread.sleep(400);
			} catch (InterruptedException e) {
			}

			// After the 400 ms wait the loop polls getScrollX(), pausing 400 ms between reads. It reports the
			// finish once two consecutive reads are equal.
			while (DWHorizontalScrollView.this.isStart) {

				int newX = DWHorizontalScrollView.this.getScrollX();// 获得新位置X

				if (newX == this.oldX) {// 两次位置相同则为滚动结束
					// Being on a worker thread, any view changes made by the listener must be
					// posted to the main thread.
					if (onScrollFinishedListener != null)
						onScrollFinishedListener
								.OnScrollFinished(DWHorizontalScrollView.this);

				
					// Clearing the flag ends the loop and lets the next touch release start a
					// fresh check.
					DWHorizontalScrollView.this.isStart = false;

				} else {
					this.oldX = newX;
					try {
						Thread.sleep(400);
					} catch (InterruptedException e) {
					}
				}
			}
		}

	}
}
