/*
 * Shows a searchable list of vendors and returns the picked entry's gid and name to the caller as
 * the activity result. onCreate builds the list from BasicInformation and adds a floating hint
 * label for the side index bar to the window manager; onDestroy removes that label again.
 * registerEvents then wires the listeners. Each edit of the search box re-filters the shared
 * dataSet and refreshes the adapter. A tap on a row reads getGid and getName through reflection on
 * Clazz and finishes with RESULT_OK.
 */
package com.telbera.bossapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbera.bossapp.BasicInformation;
import com.telbera.bossapp.GlobalApplication;
import com.telbera.bossapp.R;
import com.telbera.bossapp.controls.DWSideBar;
import com.telbera.bossapp.domain.entity.BlurQueryEntityList;
import com.telbera.bossapp.domain.entity.Vendor;

import java.lang.reflect.Method;

public class EntitySelectUtil extends Activity{
	private ListView lvEntity;
	private ImageView ivClose;
	private EditText edtBlurMatch;
	private DWSideBar indexBar;
	private BlurEntityAdapter<?> myAdapter;
	private GlobalApplication GblObj;
	private BlurQueryEntityList<?> dataSet;
	/**
	 * Class whose public getGid and getName methods are looked up by reflection when a row is
	 * tapped.
	 */
	private Class<?> Clazz;
	private TextView mDialogText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//让软件盘一开始不弹出来
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blurentity);
		lvEntity = (ListView) findViewById(R.id.lvBlurQueryEntity);
		ivClose = (ImageView) findViewById(R.id.ivBlurQueryEntityClose);
		edtBlurMatch = (EditText) findViewById(R.id.edtBlurQueryEntity);
		indexBar = (DWSideBar) findViewById(R.id.sideBar);
		
		// Inflated with no parent because it is added straight to the window manager, not to this
		// layout.
		mDialogText = (TextView)getLayoutInflater().inflate(R.layout.indexbarshowtext, null);
		mDialogText.setVisibility(View.INVISIBLE);
		WindowManager mWindowManager = getWindowManager();
		// An 80dp square that can neither take focus nor touches, so it never takes input away
		// from the list or the index bar underneath.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
		        DWTools.Dp2Px(this, 80), DWTools.Dp2Px(this, 80),
		        WindowManager.LayoutParams.TYPE_APPLICATION,
		        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
		        PixelFormat.TRANSLUCENT);//这部分代码是用于悬浮窗口的建立
		mWindowManager.addView(mDialogText, lp);//添加一个悬浮的提示文本
		indexBar.setTextView(mDialogText);//对自定义的索引条添加提示文本的显示
		
		GblObj = (GlobalApplication)getApplicationContext();
		GblObj.basicInformation = BasicInformation.getInstance();
		
		// When the caller sends no extra, the default 0 selects the vendor list.
		int EntityClass = getIntent().getIntExtra("com.telbera.bossapp.entityclass", 0);
		
		// Any other value also builds the vendor list, in the same way as this branch.
		if(EntityClass == 0){//0代表的是供应商类型
			Clazz = Vendor.class;
			dataSet = new BlurQueryEntityList<Vendor>(GblObj.basicInformation.getVendors(), Vendor.class);
			// Fills the shown items with an empty filter before the adapter is attached; the text
			// watcher later calls the same method with the typed text.
			dataSet.copyItemsFromUnion("");
			myAdapter = new BlurEntityAdapter<Vendor>(EntitySelectUtil.this, dataSet, Vendor.class);
		}else{
			Clazz = Vendor.class;
			dataSet = new BlurQueryEntityList<Vendor>(GblObj.basicInformation.getVendors(), Vendor.class);
			dataSet.copyItemsFromUnion("");
			myAdapter = new BlurEntityAdapter<Vendor>(EntitySelectUtil.this, dataSet, Vendor.class);
		}
		
		lvEntity.setAdapter(myAdapter);
		// Linked only after the adapter is set, so the bar works against a list that already holds
		// data.
		indexBar.setListView(lvEntity);
		myAdapter.notifyDataSetChanged();
		
		registerEvents();
	}
	
	private void registerEvents(){
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		edtBlurMatch.setOnKeyListener(new EditText.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning true consumes the Enter key, so the search box never receives it.
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					return true;
				}
				return false;
			}
		});
		
		edtBlurMatch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			public void afterTextChanged(Editable s) {
				// Trimmed before filtering, so typing " ab " filters by "ab". The adapter is
				// notified and its alpha sections are rebuilt after every re-filter.
				String filter = edtBlurMatch.getText().toString().trim();  
				dataSet.copyItemsFromUnion(filter);
				myAdapter.notifyDataSetChanged();
				myAdapter.makeAlphaSections();
			}
		});
		
		lvEntity.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent data = new Intent(); 
				try {
				  	// Reflection lets this handler work for whatever class Clazz holds. getGid
				  	// must return an Integer and getName a String, or the casts below throw.
				  	Method getGid = Clazz.getMethod("getGid");
				  	Method getName = Clazz.getMethod("getName");
				  	// The list position indexes dataSet directly, because the adapter shows
				  	// dataSet's items in order.
				  	int gid = (Integer)getGid.invoke(dataSet.Items(position));
				  	String strName = (String)getName.invoke(dataSet.Items(position));
			    	
			    	// A gid of 0 is sent back as an empty string; any other gid is sent as its
			    	// decimal text, for example 15 becomes "15".
			    	if(gid == 0){
			    		data.putExtra("com.telbera.bossapp.entitygid", "");
			    	}else{
			    		data.putExtra("com.telbera.bossapp.entitygid", gid+"");
				    }
			    	data.putExtra("com.telbera.bossapp.entityname", strName);
				 	setResult(Activity.RESULT_OK, data);  
				 	finish();
				} catch (Exception e) {
					// If reflection or a cast fails, the activity stays open and sets no result.
					return;
				} 
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Removes the floating label that onCreate added to the window manager, before the
		// activity is torn down.
		if(mDialogText != null){
			getWindowManager().removeView(mDialogText);
		}
		super.onDestroy();
	}
}
