/*
 * Settings screen for server address, port, web app name and request charset. It loads values from
 * the "config" SharedPreferences, validates them on OK, then writes them both to the preferences
 * and to the PubConstant globals that the request threads use to build URLs and encode parameters.
 * setControls must run before readConfig, because readConfig uses the adapter it installs to find
 * the saved charset's position.
 */
package com.telbera.bossapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.telbera.bossapp.utils.DWSpinnerAdapter;
import com.telbera.bossapp.utils.MessageBox;
import com.telbera.bossapp.utils.PubConstant;

public class SysParamsSet extends Activity {
	private ImageButton ibSysParamsClose;
	private ImageButton ibSysParamOK;
	private EditText edtSysIpAddress;
	private EditText edtSysPortNo;
	private EditText edtProjectName;
	private Spinner sprSysCharSet;
	
	private DWSpinnerAdapter charsetAdapter;
	
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sysparams);
		
		sp = getSharedPreferences("config", MODE_PRIVATE);
		
		setControls();
		readConfig();
		registerControlEvents();
	}
	
	/**
	 * 设置页面控件属性
	 */
	private void setControls() {
		ibSysParamsClose = (ImageButton) findViewById(R.id.ibSysParamsClose);
		ibSysParamOK = (ImageButton) findViewById(R.id.ibSysParamOK);
		
		edtSysIpAddress = (EditText) findViewById(R.id.edtSysIpAddress);
		edtSysPortNo = (EditText) findViewById(R.id.edtSysPortNo);
		edtProjectName = (EditText) findViewById(R.id.edtProjectName);
		sprSysCharSet = (Spinner) findViewById(R.id.sprSysCharSet);
		
		// Offers two charsets; position 0, "gbk", stays selected until readConfig applies the
		// saved value.
		charsetAdapter = new DWSpinnerAdapter(this, new String[]{"gbk","utf-8"}, 22);
		charsetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sprSysCharSet.setAdapter(charsetAdapter);
		sprSysCharSet.setSelection(0);
	}
	
	/**
	 * 注册事件
	 */
	private void registerControlEvents() {
		ibSysParamsClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View agr0) {
				finish();
			}
		});
		
		ibSysParamOK.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.greenbutton1);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.greenbutton);
				}
				// Returning false lets the click listener below still receive the tap.
				return false;
			}
		});					
		ibSysParamOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves only when validation passes and closes only when saving reports success.
				if (checkValid()) {
					if (saveConfig()) {
						finish();
					}
				}
			}
		});
	}
	
	/**
	 * 读取配置到输入框中
	 */
	private void readConfig() {
		// The second argument of each getString is used when no value has been saved yet; the
		// charset defaults to "utf-8".
		edtSysIpAddress.setText(sp.getString("IpAddr", "192.168.1.99"));
		edtSysPortNo.setText(sp.getString("PortNo", "8088"));
		edtProjectName.setText(sp.getString("ProjectName", "BossAppServer"));
		sprSysCharSet.setSelection(charsetAdapter.getPosition(sp.getString("CharSet", "utf-8")), true);		
	}
	
	/**
	 * 把输入框内的文字保存到配置文件
	 * 
	 * @return boolean，成功返回true，失败返回false
	 */
	private boolean saveConfig() {
		SharedPreferences.Editor et = sp.edit();
		et.putString("IpAddr", edtSysIpAddress.getText().toString().trim());
		et.putString("PortNo", edtSysPortNo.getText().toString().trim());
		et.putString("ProjectName", edtProjectName.getText().toString().trim());
		et.putString("CharSet", charsetAdapter.getItem(sprSysCharSet.getSelectedItemPosition()));
		// commit writes the preferences synchronously before the globals are updated.
		et.commit();
		
		// 更新全局的ip和端口之类的值
		PubConstant.ServerIp = edtSysIpAddress.getText().toString().trim();
		// checkValid has already confirmed this text parses to an int from 0 to 65535.
		PubConstant.ServerPort = Integer.parseInt(edtSysPortNo.getText().toString().trim());
		PubConstant.WebAppName = edtProjectName.getText().toString().trim();
		PubConstant.CharsetName = charsetAdapter.getItem(sprSysCharSet.getSelectedItemPosition());
		
		// Returns true once the values are stored in both places.
		return true;
	}
	
	/**
	 * 检查输入框中的文字是否有效
	 * 
	 * @return boolean
	 */
	private boolean checkValid() {
		// Checks run in order; the first failure shows a MessageBox, focuses the field and stops.
		if (edtSysIpAddress.getText().toString().trim().equals("")) {
			new MessageBox(SysParamsSet.this, "服务器地址不能为空!");
			edtSysIpAddress.requestFocus();
			return false;
		}
		if (edtSysPortNo.getText().toString().trim().equals("")) {
			new MessageBox(SysParamsSet.this, "端口号不能为空!");
			edtSysPortNo.requestFocus();
			return false;
		}
		if (edtProjectName.getText().toString().trim().equals("")) {
			new MessageBox(SysParamsSet.this, "应用名称不能为空!");
			edtProjectName.requestFocus();
			return false;
		}

		int portNo;
		try {
			portNo = Integer.parseInt(edtSysPortNo.getText().toString().trim());
		} catch (NumberFormatException e) {
			// Text that is not an int, such as "80a" or a value beyond int range, becomes -1 so it
			// fails the range check below.
			portNo = -1;
		}
		// The range is inclusive: 0 and 65535 pass, and 70000 is rejected.
		if (portNo < 0 || portNo > 65535) {
			new MessageBox(SysParamsSet.this, "端口号必须介于0到65535之间!");
			edtSysPortNo.requestFocus();
			return false;
		}
		
		return true;
	}
}
