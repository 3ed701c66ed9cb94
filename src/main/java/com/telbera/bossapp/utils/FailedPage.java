/*
 * Shows a full-screen error page with a numeric code and a message taken from the launching
 * intent, plus a button that closes the page. NetGeneralHandler starts this page with codes 200 to
 * 203.
 */
package com.telbera.bossapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbera.bossapp.R;

public class FailedPage extends Activity{
	private ImageView ivButton;
	private TextView tvErrorCode;
	private TextView tvErrorMsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.failpage);
		
		registerControls();
	}
	
	private void registerControls(){
		ivButton = (ImageView) findViewById(R.id.ivFailPageButton);
		tvErrorCode = (TextView) findViewById(R.id.tvFailPageErrorCode);
		tvErrorMsg = (TextView) findViewById(R.id.tvFailPageErrorMsg);
		
		// Swaps the button image while it is held down and back when it is released or the touch
		// is cancelled. Returning false lets the click listener below still fire.
		ivButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){//按下
					ivButton.setImageResource(R.drawable.graybutton);
				}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){//抬起
					ivButton.setImageResource(R.drawable.graybutton1);
				}
				return false;
			}
		});
		
		ivButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent it = getIntent();
		// With no code extra the page shows "0".
		int errorCode = it.getIntExtra("com.telbera.bossapp.utils.errcode", 0);
		String errorMsg = it.getStringExtra("com.telbera.bossapp.utils.errmsg");
		tvErrorCode.setText(errorCode+"");
		tvErrorMsg.setText(errorMsg);
	}
}
