/*
 * Extends TabHost so that, once animation is switched on, changing tabs plays an exit animation on
 * the old tab's content and an entry animation on the new one. The four animations are loaded from
 * resources in the constructor and can be replaced with setTabAnimation. setCurrentTab reads the
 * current index and the tab count before calling the parent switch, so both animations are chosen
 * from the same pre-switch values. Moving from the last tab to the first, or from the first to the
 * last, is handled as a special case.
 */
package com.telbera.bossapp.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import com.telbera.bossapp.R;

/**
 * 带左右滑动切换和关闭/显示动画的TabHost
 */
public class AnimationTabHost extends TabHost {

	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	/**
	 * Defaults to false, so setCurrentTab behaves like a plain TabHost until
	 * setOpenAnimation(true) is called.
	 */
	private boolean isOpenAnimation;
	/**
	 * Only addTab increments this; it is kept apart from the tab widget's child count that
	 * setCurrentTab uses.
	 */
	private int tabsCount = 0;

	public AnimationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		 // In the layout editor preview the animations are not loaded and stay null; they are not
		 // reached there because isOpenAnimation starts false.
		 if(!isInEditMode()){
			 slideLeftIn = AnimationUtils.loadAnimation(context,R.anim.slide_left_in);
			 slideLeftOut = AnimationUtils.loadAnimation(context,R.anim.slide_left_out);
			 slideRightIn = AnimationUtils.loadAnimation(context,R.anim.slide_right_in);
			 slideRightOut = AnimationUtils.loadAnimation(context,R.anim.slide_right_out);
		}
		this.isOpenAnimation = false;
	}

	public int getTabsCount() {
		return tabsCount;
	}
	
	/**
	 * 设置Tab切换时使用的切换动画，要求数组大小必须为4，顺序为“左切右入、左切右出、右切左入、右切左出”
	 * @param aniIDs 动画资源ID数组
	 * @return 数组大小为4并设置成功时返回true
	 */
	public boolean setTabAnimation(int[] aniIDs) {

		// Any other length, for example 3, leaves the current animations in place and returns
		// false.
		if (aniIDs.length == 4) {
			slideLeftIn = AnimationUtils.loadAnimation(getContext(), aniIDs[0]);
			slideLeftOut = AnimationUtils.loadAnimation(getContext(), aniIDs[1]);
			slideRightIn = AnimationUtils.loadAnimation(getContext(), aniIDs[2]);
			slideRightOut = AnimationUtils.loadAnimation(getContext(), aniIDs[3]);

			return true;
		}

		return false;
	}

	/**
	 * tab切换时是否启用动画
	 * @return 是否启用动画
	 */
	public boolean isOpenAnimation() {
		return isOpenAnimation;
	}

	public void setOpenAnimation(boolean isOpenAnimation) {
		this.isOpenAnimation = isOpenAnimation;
	}

	/**
	 * 添加一个tab
	 */
	@Override
	public void addTab(TabSpec tabSpec) {
		tabsCount++;
		super.addTab(tabSpec);
	}

	/**
	 * 切换tab-override父类方法
	 */
	@Override
	public void setCurrentTab(int index) {

		// Both values are taken before the switch. Example with 4 tabs: going from tab 3 to tab 0
		// matches the first special case and uses slideLeftOut then slideLeftIn, the same pair as
		// a forward move.
		int mCount = getTabWidget().getChildCount();
		int mCurrentTabID = getCurrentTab();

		View curView = getCurrentView();
		if (curView != null && isOpenAnimation) {// 进入关闭动画

			if (mCurrentTabID == mCount - 1 && index == 0)// 处理特殊情况：最后一个tab切换到第一个tab时使用向左慢出动画
				curView.startAnimation(this.slideLeftOut);
			else if (mCurrentTabID == 0 && index == mCount - 1)// 处理特殊情况：第一个tab切换到最后一个tab时使用向右慢出动画
				curView.startAnimation(this.slideRightOut);
			else if (index > mCurrentTabID)// 一般方向：向右慢出（内容整体向左滑出）
				curView.startAnimation(this.slideLeftOut);
			else
				// 一般方向：内容整体向右滑出，curTab向左滑入
				curView.startAnimation(this.slideRightOut);

		}
		// After this call getCurrentView returns the newly selected tab's content, which gets the
		// entry animation.
		super.setCurrentTab(index);//切换tab
		
		View curView2 = getCurrentView();
		if (curView2 != null && isOpenAnimation) {// 进入显示动画

			if (mCurrentTabID == mCount - 1 && index == 0)// 处理特殊情况：最后一个tab切换到第一个tab时使用向左慢入动画
				curView2.startAnimation(this.slideLeftIn);
			else if (mCurrentTabID == 0 && index == mCount - 1)// 处理特殊情况：第一个tab切换到最后一个tab时使用向右慢入动画
				curView2.startAnimation(this.slideRightIn);
			else if (index > mCurrentTabID)// 一般方向：向左慢入（内容整体向左滑动）
				curView2.startAnimation(this.slideLeftIn);
			else
				// 一般方向：内容整体向右滑动，curTab向左滑出
				curView2.startAnimation(this.slideRightIn);
			

		}
	}
}
