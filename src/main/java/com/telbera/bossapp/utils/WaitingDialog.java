/*
 * Builds a popup holding an animated waiting icon and a message. Both constructors funnel into
 * initDialog, which inflates the layout, sizes the window through DWTools, fills in the message
 * and attaches the animation.
 */
package com.telbera.bossapp.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbera.bossapp.R;

public class WaitingDialog extends PopupWindow{
	public WaitingDialog(Context context) {      // 構造函數的重載
		super(context);
		// With no message given, a built-in default text is passed instead.
		initDialog(context, "\u6b63\u5728\u594b\u529b\u63d0\u4ea4......");
	}
	
	public WaitingDialog(Context context, String strMsg) {      // 構造函數的重載
		super(context);
		initDialog(context, strMsg);		
	}
	
	private LayoutInflater inflater;	
	private ImageView ivWaitingShow;
	private TextView tvWaitingShow;
	
	/**
	 * Public, so it can be called again; each call inflates a fresh view and replaces the content,
	 * text and animation.
	 */
	public void initDialog(Context context, String strMsg){
		this.inflater   = LayoutInflater.from(context); 
		View conentView = inflater.inflate(R.layout.waitingdialogshow, null);      
		this.setContentView(conentView);            
		DWTools.setPopupWindowSize(context, this, 245, 80);
		
		this.setFocusable(true);             
		this.setBackgroundDrawable(null);  
		
		ivWaitingShow = (ImageView)conentView.findViewById(R.id.ivWaitingShow);
		tvWaitingShow = (TextView)conentView.findViewById(R.id.tvWatingMsg);
		// An empty message keeps whatever text the layout itself defines.
		if(strMsg.equals("") == false)
		{
			tvWaitingShow.setText(strMsg);
		}
		
		
		Animation waitAnim = AnimationUtils.loadAnimation(context, R.anim.waiting);
		// Linear interpolation gives the animation a constant speed instead of the default easing.
		LinearInterpolator lip = new LinearInterpolator();  
		waitAnim.setInterpolator(lip);  
		ivWaitingShow.setAnimation(waitAnim);
	}
}
