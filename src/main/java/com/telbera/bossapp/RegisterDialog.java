/*
 * Registration dialog that shows the register layout with the dialog's title bar removed, sizes
 * the window through DWTools, prefills the serial field with the value from
 * DWTools.getMobilePhoneID and puts focus on the key field. The button here only gets press and
 * release background feedback.
 */
package com.telbera.bossapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.telbera.bossapp.utils.DWTools;

/**
 * 用户注册登录对话框类,用来输入DSN和密钥码
 * 
 */
public class RegisterDialog extends Dialog {
	private ImageButton ibRegister;
	private EditText edtSnCode,edtKeyCode;
	private Activity owner;
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public RegisterDialog(Context context) {
		super(context);
		
		// The context is cast to Activity, so passing any other Context throws ClassCastException.
		owner = (Activity) context;
		setOwnerActivity(owner);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		
		Window dlg=getWindow();
		DWTools.setDialogAttributes(owner,dlg,300,400);
		dlg.setWindowAnimations(R.style.OKDialogAnimation);
		
		setControlEvent();
	}
	

	/**
	 * 创建并显示对话框，并且设置窗口软键盘弹出方式
	 */
	@Override
	public void show() {
		// Set before super.show so the keyboard stays hidden as the window first appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.show();
	}
	
	/**
	 * 设置页面控件事件
	 */
	private void setControlEvent() {
		ibRegister=(ImageButton) findViewById(R.id.ibRegister);
		ibRegister.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.login2);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.login1);
				}
				// Returning false leaves the touch unconsumed, so click handling on the button
				// still runs.
				return false;
			}
		});	
		edtSnCode=(EditText) findViewById(R.id.edtRegSN);
		edtSnCode.setText(DWTools.getMobilePhoneID());
		edtKeyCode=(EditText) findViewById(R.id.edtRegKeyCode);
		edtKeyCode.requestFocus();//获取焦点
	}
}
