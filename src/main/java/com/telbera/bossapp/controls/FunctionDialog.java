/*
 * Builds a popup menu dialog, anchored at the top right, from an array of captions. The
 * constructor inflates R.layout.functionmenu and measures it. It then appends one row per caption,
 * with a thin divider between rows, while adding their margins and measured heights into
 * realDialogHeight, and finally positions and sizes the window. Each row is highlighted while
 * pressed by onTouch, and on click passes its index and caption to the listener set with
 * setMyMenuDialogOnClickListener. The context must be an Activity, because the constructor casts
 * it.
 */
package com.telbera.bossapp.controls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbera.bossapp.R;
import com.telbera.bossapp.utils.DWTools;

/**
 * 菜单弹出框
 * @title FunctionDialog.java
 */
public class FunctionDialog extends Dialog implements View.OnTouchListener {

	private Context context;
	private LinearLayout contentView;
	private String[] menuCaptions;
	/**
	 * Stays null until a listener is set; clicks made before then do nothing.
	 */
	private MyMenuDialogOnClickListener myMenuDialogOnClickListener=null;
	/**
	 * Used as the window's y position in resetDialogAttribute.
	 */
	private int offset;
	/**
	 * Running total built in createMenuItems: row top margins, row heights, divider margins and
	 * heights, plus a fixed 43dp.
	 */
	private int realDialogHeight = 0;
	/**
	 * Natural height of the inflated layout before any rows are added, compared with
	 * realDialogHeight when sizing the window.
	 */
	private int originDialogHeight = 0;
	
	//click事件监听器实现类
	private class myViewClickListnerImp implements View.OnClickListener{
		/**
		 * Each row gets its own instance, so the listener receives the index and caption captured
		 * when that row was built.
		 */
		private int index=0;
		private String caption="";
		private myViewClickListnerImp(int index, String caption) {
			this.index = index;
			this.caption = caption;
		}
		@Override
		public void onClick(View v) {
			if(myMenuDialogOnClickListener!=null)
				myMenuDialogOnClickListener.OnClick(index, caption);
		}
	}
	
	//接口：自定义事件监听
	public interface MyMenuDialogOnClickListener{
		void OnClick(int index, String caption);
	}
	
	//构造函数
	public FunctionDialog(Context context, int TopOffSet, String[] MenuCaptions) {
		super(context, R.style.translucent);
		this.context=context;
		this.offset=TopOffSet;
		this.menuCaptions=MenuCaptions;
		setOwnerActivity((Activity) context);
		contentView=(LinearLayout)((Activity)context).getLayoutInflater().inflate(R.layout.functionmenu, null);
		setContentView(contentView);
		// A measure spec of 0 means UNSPECIFIED, so the layout reports its unconstrained height.
		contentView.measure(0, 0);
		originDialogHeight = contentView.getMeasuredHeight();
		// Must come before resetDialogAttribute, which reads the realDialogHeight this call fills
		// in.
		createMenuItems();
		resetDialogAttribute();
	}
	
	//设置监听器
	public void setMyMenuDialogOnClickListener(MyMenuDialogOnClickListener clickListener){
		myMenuDialogOnClickListener=clickListener;
	}

	/**
	 * 根据item数量创建菜单
	 */
	private void createMenuItems(){
		for(int x=0;x<menuCaptions.length;x++){
			//menu item
			LinearLayout llyItem=new LinearLayout(context);
			llyItem.setBackgroundColor(Color.TRANSPARENT);
			llyItem.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The first row has no top margin; every later row gets 3dp above it.
			if(x==0)
				lp1.setMargins(DWTools.Dp2Px(context, 6), DWTools.Dp2Px(context, 0), DWTools.Dp2Px(context, 6), DWTools.Dp2Px(context, 3));
			else
				lp1.setMargins(DWTools.Dp2Px(context, 6), DWTools.Dp2Px(context, 3), DWTools.Dp2Px(context, 6), DWTools.Dp2Px(context, 3));
			contentView.addView(llyItem,lp1);
			realDialogHeight += lp1.topMargin;
			//textView
			TextView tvItem=new TextView(context);
			LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp2.setMargins(DWTools.Dp2Px(context, 5), DWTools.Dp2Px(context, 5), DWTools.Dp2Px(context, 5), DWTools.Dp2Px(context, 5));
			lp2.gravity = Gravity.CENTER;
			tvItem.setGravity(Gravity.LEFT);
			tvItem.setText(menuCaptions[x]);
			tvItem.setSingleLine(true);
			tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tvItem.setTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
			llyItem.addView(tvItem,lp2);
			// Unconstrained measure, so the row's height includes the TextView and its 5dp top and
			// bottom margins.
			llyItem.measure(0, 0);
			realDialogHeight += llyItem.getMeasuredHeight();
			//underline
			if(x!=menuCaptions.length-1){
				LinearLayout llyUnderLine=new LinearLayout(context);
				LinearLayout.LayoutParams lp3=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp3.height = DWTools.Dp2Px(context, 0.5f);
				lp3.setMargins(DWTools.Dp2Px(context, 5), DWTools.Dp2Px(context, 1), DWTools.Dp2Px(context, 5), DWTools.Dp2Px(context, 1));
				llyUnderLine.setBackgroundColor(context.getResources().getColor(android.R.color.holo_blue_dark));
				llyUnderLine.setOrientation(LinearLayout.HORIZONTAL);
				contentView.addView(llyUnderLine, lp3);
				llyUnderLine.measure(0, 0);
				realDialogHeight += lp3.topMargin + llyUnderLine.getMeasuredHeight();
			}
			//设置接触监听事件
			llyItem.setOnTouchListener(this);
			//设置点击事件
			llyItem.setOnClickListener(new myViewClickListnerImp(x, menuCaptions[x]));
		}
		
		realDialogHeight += DWTools.Dp2Px(context, 43); //标题条高度为43dp
	}
	
	/**
	 * 重新设置弹出框的位置和大小
	 */
	private void resetDialogAttribute(){

		Window dlgWindow=getWindow();
		// The height is only replaced when the inflated layout is at least as tall as the computed
		// menu. With 600 and 400 the window becomes 400 high; with 300 and 400 it keeps its
		// default height.
		WindowManager.LayoutParams lp=dlgWindow.getAttributes();
		//设置窗口位置
		lp.y=offset;
        //设置窗口高度
		if (originDialogHeight >= realDialogHeight)
			lp.height = realDialogHeight;
		// Applies both the y offset and any height change to the window.
		dlgWindow.setAttributes(lp);
		//取消背景模糊
		dlgWindow.clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		//set content position
		dlgWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
		//set content animation
		dlgWindow.setWindowAnimations(R.style.menuDialogAnimation);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Only the background changes here; the click itself is handled by the row's
		// OnClickListener.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundColor(context.getResources().getColor(android.R.color.holo_orange_light));
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.setBackgroundColor(Color.TRANSPARENT);
		}

		// Returning false leaves the event unconsumed, so the row still gets its click.
		return false;
	}
}
