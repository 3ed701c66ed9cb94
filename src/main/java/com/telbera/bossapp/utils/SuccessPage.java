/*
 * Shows a two-button result screen and reports the user's pick to the calling activity through the
 * result code, then finishes. Touch listeners swap each button's image for pressed feedback, click
 * listeners set the result, and an intent extra read at creation can hide the continue option.
 */
package com.telbera.bossapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telbera.bossapp.R;

/**
 * Result screen with two choices. "Add next" finishes with RESULT_OK and "continue edit" with
 * RESULT_CANCELED. The caller tells the choices apart only by that code.
 */
public class SuccessPage extends Activity{

	private ImageView ivAddNext;
	private ImageView ivContinueEdit;
	/**
	 * Frame holding the continue-edit choice, hidden as a whole when the deleteaction extra is 1.
	 */
	private FrameLayout flyContinue;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.successpage);

		registerControls();
	}	// end of onCreate()

	/**
	 * Must run after setContentView, because every lookup here resolves against that layout.
	 */
	private void registerControls()
	{
		ivAddNext = (ImageView) findViewById(R.id.ivSuccessAddNext);
		ivContinueEdit = (ImageView) findViewById(R.id.ivSuccessContinueEdit);
		flyContinue = (FrameLayout) findViewById(R.id.flySuccessContinue);

		ivAddNext.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event unconsumed so the click listener below still
				// fires; ACTION_CANCEL also restores the normal image so the button never stays
				// looking pressed.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {ivAddNext.setImageResource(R.drawable.greenbutton1);}
				else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){ivAddNext.setImageResource(R.drawable.greenbutton);}
				return false;
			}
		}); // end of ivAddNext.setOnTouchListener
		ivContinueEdit.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {ivContinueEdit.setImageResource(R.drawable.graybutton1);}
				else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){ivContinueEdit.setImageResource(R.drawable.graybutton);}
				return false;
			}
		}); // end of ivContinueEdit.setOnTouchListener

		ivContinueEdit.setOnClickListener(new OnClickListener() {public void onClick(View v) {setResult(RESULT_CANCELED);finish();}	}); // end of ivContinueEdit.setOnClickListener
		ivAddNext.setOnClickListener(new OnClickListener() {public void onClick(View v) {setResult(RESULT_OK);finish();}	});
		
		
		Intent it = getIntent();
		
		
		// A missing extra reads as 0, so the continue option stays visible unless the caller
		// passes exactly 1; a value of 2, for example, still shows it.
		int deleteAction = it.getIntExtra("com.telbera.bossapp.utils.deleteaction", 0);
		
		
		
		if (deleteAction == 1)
			flyContinue.setVisibility(View.GONE);
		
	} // end of registerControls
	
} // end of class
