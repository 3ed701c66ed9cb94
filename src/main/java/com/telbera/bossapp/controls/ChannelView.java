/*
 * Shows a single caption as 20sp black text centered on a white box, and stores an index that the
 * caller sets and reads. Every constructor ends in createTextView, which sizes the box from
 * ViewWidth and ViewHeight and adds the TextView. setCaption updates both the stored caption and
 * the text on screen.
 */
package com.telbera.bossapp.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChannelView extends LinearLayout {
	
	/**
	 * Only stored and returned; nothing in this class reads it.
	 */
	private  int			index;
	private  TextView		tvShow;
	private  String 		Caption="";
	/**
	 * Raw pixel sizes; the box is 140 by 80 unless the four-argument constructor is used.
	 */
	private  int 			ViewWidth=140;
	private  int 			ViewHeight=80;
	private  Context		context;
	
	public ChannelView(Context context) {
		super(context);
		this.context=context;
		createTextView();
		
	}

	public ChannelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		createTextView();
	}

	public ChannelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		createTextView();
	}
	
	/**
	 * Fields are assigned before createTextView, so the given caption and size are used; the other
	 * constructors keep the empty caption and 140x80.
	 */
	public ChannelView(Context context,String Caption,int ViewWidth,int ViewHeigth){
		super(context);
		this.Caption=Caption;
		this.context=context;
		this.ViewWidth=ViewWidth;
		this.ViewHeight=ViewHeigth;
		createTextView();
	}

	private  void createTextView(){
		LinearLayout.LayoutParams params=new LayoutParams(ViewWidth,ViewHeight);
		setLayoutParams(params);
		
		setGravity(android.view.Gravity.CENTER);
		setBackgroundColor(Color.WHITE);
		
		tvShow=new TextView(context);
		tvShow.setText(Caption);
		tvShow.setTextSize(20.0f);
		tvShow.setTextColor(Color.BLACK);
		LayoutParams tvParms=new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
											  android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
		addView(tvShow, tvParms);	
	}
	
	public String getCaption() {
		return Caption;
	}

	public void setCaption(String caption) {
		Caption = caption;
		// tvShow is created in every constructor, so it is non-null here.
		tvShow.setText(caption);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
}
