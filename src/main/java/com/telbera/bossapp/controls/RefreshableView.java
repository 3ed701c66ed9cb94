/*
 * Makes a vertical LinearLayout with an inflated header at child 0, collapsed to zero height.
 * onInterceptTouchEvent takes over a gesture once it moves down past the touch slop while the
 * content is at its top. onTouchEvent then sizes the header to half the drag and switches the hint
 * between "pull" and "release". On release it either starts a refresh or collapses the header.
 * While refreshing is true, drags are ignored until the caller calls finishRefreshing, which
 * collapses the header and stamps the update time.
 */
package com.telbera.bossapp.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbera.bossapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新容器：在顶部下拉时显示刷新头，拉过头部高度后松开即调用onRefresh
 */
public class RefreshableView extends LinearLayout {

	public interface PullToRefreshListener {
		void onRefresh();
	}

	private View header;
	private ImageView ivArrow;
	private ProgressBar pbRefresh;
	private TextView tvDesc;
	private TextView tvUpdatedTime;

	private PullToRefreshListener listener;
	private int headerHeight;	// 刷新头的完整高度，也是触发刷新的下拉距离
	private int touchSlop;
	private float downY;
	private boolean pulling = false;
	private boolean refreshing = false;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		ivArrow = (ImageView) header.findViewById(R.id.ivPullToRefresh);
		pbRefresh = (ProgressBar) header.findViewById(R.id.pbPullToRefresh);
		tvDesc = (TextView) header.findViewById(R.id.tvPullToRefreshDesc);
		tvUpdatedTime = (TextView) header.findViewById(R.id.tvPullToRefreshUpdatedTime);
		// Read from the layout file's params before setHeaderHeight(0) below overwrites them; the
		// later comparisons depend on this original value.
		headerHeight = header.getLayoutParams().height;
		// Index 0 puts the header above the content; contentCanScrollUp relies on this by skipping
		// child 0.
		addView(header, 0);
		setHeaderHeight(0);
	}

	/**
	 * 设置刷新监听；id只为调用方区分用途，一个容器只记一个更新时间
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		this.listener = listener;
	}

	/**
	 * 刷新结束，收起刷新头并记下更新时间
	 */
	public void finishRefreshing() {
		refreshing = false;
		setHeaderHeight(0);
		ivArrow.setVisibility(View.VISIBLE);
		pbRefresh.setVisibility(View.GONE);
		tvDesc.setText("下拉可以刷新");
		tvUpdatedTime.setText("上次更新于" + new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(new Date()));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pulling = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// The gesture is taken only when it moves down beyond the slop, no refresh is running,
			// and no child can still scroll up. Otherwise the children keep the touch.
			if (!refreshing && event.getY() - downY > touchSlop && !contentCanScrollUp())
				return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float distance = event.getY() - downY;
			if (!refreshing && distance > 0 && !contentCanScrollUp()) {
				pulling = true;
				// Half the finger distance, capped at twice the full height. With a 60 px header,
				// a 150 px drag gives 75, which reaches the release state; a 400 px drag is capped
				// at 120.
				setHeaderHeight(Math.min((int) (distance / 2), headerHeight * 2));
				if (header.getLayoutParams().height >= headerHeight) {
					tvDesc.setText("释放立即刷新");
					ivArrow.setImageResource(R.drawable.uptriangle);
				} else {
					tvDesc.setText("下拉可以刷新");
					ivArrow.setImageResource(R.drawable.downtriangle);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a gesture that actually resized the header refreshes or collapses on release; a
			// plain tap changes nothing.
			if (pulling) {
				pulling = false;
				if (header.getLayoutParams().height >= headerHeight)
					startRefreshing();
				else
					setHeaderHeight(0);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * refreshing is set first so that further drags and intercepts are ignored. The header is then
	 * held at full height and the listener is called synchronously.
	 */
	private void startRefreshing() {
		refreshing = true;
		setHeaderHeight(headerHeight);
		ivArrow.setVisibility(View.GONE);
		ivArrow.setImageResource(R.drawable.downtriangle);
		pbRefresh.setVisibility(View.VISIBLE);
		tvDesc.setText("正在刷新...");
		if (listener != null)
			listener.onRefresh();
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		lp.height = height;
		header.setLayoutParams(lp);
		// A zero height also hides the header, so when collapsed it takes no space.
		header.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 内容还能向上滚动时不拦截下拉
	 */
	private boolean contentCanScrollUp() {
		// Starts at 1 to skip the header. Any visible child that can still scroll up (direction
		// -1) keeps the drag for itself.
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE && child.canScrollVertically(-1))
				return true;
		}
		return false;
	}
}
