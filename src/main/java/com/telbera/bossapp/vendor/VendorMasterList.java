/*
 * Shows a searchable vendor list: onCreate builds the views, wraps the shared reportObj list in a
 * filterable dataSet behind myAdapter, wires the listeners and starts the first query. startQuery
 * runs a ReportDataThread in the background, which answers through ReportHandler; on success the
 * handler swaps the fetched vendors into dataSet, reapplies the current search text and updates
 * the shared BasicInformation cache. Typing in the search box refilters the same dataSet. Tapping
 * a row or the add button opens VendorDetail with an edit mode and vendor id.
 */
package com.telbera.bossapp.vendor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbera.bossapp.BasicInformation;
import com.telbera.bossapp.GlobalApplication;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.controls.DWSideBar;
import com.telbera.bossapp.domain.entity.BlurQueryEntityList;
import com.telbera.bossapp.domain.entity.Vendor;
import com.telbera.bossapp.utils.BlurEntityAdapter;
import com.telbera.bossapp.utils.NetStatusMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VendorMasterList extends Activity {

	private ListView lvEntity;
	private ImageView ivClose;
	private ImageView ivAddNew;
	private EditText edtBlurMatch;
	private LinearLayout llyReport, llyProgress;
	private ImageView ivProgress;
	private ImageView ivRefresh;
	private DWSideBar indexBar;
	private TextView mDialogText;

	private ReportDataThread<Vendor> reportThread;
	/**
	 * Starts empty so dataSet and the adapter can be built before any server reply; ReportHandler
	 * later replaces this reference with the fetched list.
	 */
	private List<Vendor> reportObj = new ArrayList<Vendor>();
	private ReportHandler reportHandler = new ReportHandler();
	
	private String servletName = "MainIndexServlet";
	private String methodName = "getVendorList";
	/**
	 * Request parameters passed to each ReportDataThread; nothing is ever put into it, so every
	 * query sends an empty parameter map.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	
	private GlobalApplication GblObj;
	private BlurQueryEntityList<?> dataSet;
	private BlurEntityAdapter<?> myAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The soft keyboard stays hidden when the screen opens, even though the search box is on
		// it.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vendorlist);
		
		lvEntity = (ListView) findViewById(R.id.lvVendorList);
		ivClose = (ImageView) findViewById(R.id.ivVendorListClose);
		edtBlurMatch = (EditText) findViewById(R.id.edtVendorBlurQuery);
		llyReport = (LinearLayout) findViewById(R.id.llyVendorListReport);
		llyProgress = (LinearLayout) findViewById(R.id.llyVendorListPrg);
		ivProgress = (ImageView) findViewById(R.id.ivVendorListError);
		ivRefresh = (ImageView) findViewById(R.id.ivVendorListRefresh);
		ivAddNew = (ImageView) findViewById(R.id.ivVendorListAddNew);
		indexBar = (DWSideBar) findViewById(R.id.sideBarForVendor);
		
		// Inflated without a parent because it is added straight to the window manager as a
		// floating overlay rather than to the activity layout.
		mDialogText = (TextView) getLayoutInflater().inflate(R.layout.indexbarshowtext, null);
		mDialogText.setVisibility(View.INVISIBLE);
		WindowManager mWindowManager =  getWindowManager();
		    
		// A 150 by 150 pixel translucent overlay; the not-focusable and not-touchable flags let
		// input pass through to the list underneath.
		LayoutParams lp = new LayoutParams(
				150, 150,
		        LayoutParams.TYPE_APPLICATION,
		        LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE,
		        PixelFormat.TRANSLUCENT
		        );
		mWindowManager.addView(mDialogText, lp);
		// The overlay starts invisible and is handed to the side bar, which controls it from then
		// on.
		indexBar.setTextView(mDialogText);
		
		GblObj = (GlobalApplication) getApplicationContext();
		GblObj.basicInformation = BasicInformation.getInstance();
				
		dataSet = new BlurQueryEntityList<Vendor>(reportObj, Vendor.class);
		// Called with an empty filter before any data has arrived, so the adapter starts from the
		// still-empty reportObj.
		dataSet.copyItemsFromUnion("");
		myAdapter = new BlurEntityAdapter<Vendor>(VendorMasterList.this, dataSet, Vendor.class);
		lvEntity.setAdapter(myAdapter);
		myAdapter.notifyDataSetChanged();
		indexBar.setListView(lvEntity);
			
		registerEvents();
		startQuery();
	}	
		
	/**
	 * Shows the loading image and hides the list, then starts a new background fetch; the result
	 * comes back only as a message to reportHandler.
	 */
	private void startQuery()
	{
		llyProgress.setVisibility(View.VISIBLE);
		ivProgress.setImageResource(R.drawable.loading);
		llyReport.setVisibility(View.INVISIBLE);
		
		reportThread = new ReportDataThread<Vendor>(reportHandler, servletName, methodName, map, Vendor.class, null);
		reportThread.start();
	}
	
	private void registerEvents()
	{
		ivClose.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				VendorMasterList.this.finish();
			}
			
		});
		edtBlurMatch.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				if (arg1 == KeyEvent.KEYCODE_ENTER)
				{ 
					return true;
				}
				return false;
			}
		});
		
		// Returning true for Enter consumes the key, so Enter does nothing in the search box. This
		// call replaces the identical listener set just above it.
		edtBlurMatch.setOnKeyListener(new View.OnKeyListener() {   
            public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
            		if (arg1 == KeyEvent.KEYCODE_ENTER)
            		{
            			return true;
            		}
                return false;
            }
        });
		edtBlurMatch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {}
			// Refilters on every edit using the trimmed text, so leading or trailing spaces never
			// change the match.
			public void afterTextChanged(Editable arg0) {
				String filter = edtBlurMatch.getText().toString().trim();
				dataSet.copyItemsFromUnion(filter);
				myAdapter.notifyDataSetChanged();
				myAdapter.makeAlphaSections();	
			}
		});
		ivRefresh.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				startQuery();
			}
			
		});
		// Swaps to the pressed image on touch down and back on up or cancel; returning false lets
		// the click listener still run the refresh.
		ivRefresh.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN)
					ivRefresh.setImageResource(R.drawable.okbutton1);
				else if (arg1.getAction() == MotionEvent.ACTION_CANCEL || arg1.getAction() == MotionEvent.ACTION_UP)
					ivRefresh.setImageResource(R.drawable.okbutton);
				return false;
			}
			
		});
		ivAddNew.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent it = new Intent(VendorMasterList.this, VendorDetail.class);
				// Mode 0 with id 0 opens VendorDetail for a new vendor.
				it.putExtra("com.telbera.bossapp.vendor.editmode", 0);
				it.putExtra("com.telbera.bossapp.vendor.vendorgid", 0);
				startActivity(it);
			}
			
		});
		ivAddNew.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN)
					ivAddNew.setImageResource(R.drawable.vendoraddnew1);
				else if (arg1.getAction() == MotionEvent.ACTION_CANCEL || arg1.getAction() == MotionEvent.ACTION_UP)
					ivAddNew.setImageResource(R.drawable.vendoraddnew);
				return false;
			}
			
		});
		lvEntity.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent it = new Intent(VendorMasterList.this, VendorDetail.class);
				it.putExtra("com.telbera.bossapp.vendor.editmode", 1);
				// arg2 indexes the filtered dataSet, not reportObj, so the id matches the row the
				// user actually sees after a search.
				it.putExtra("com.telbera.bossapp.vendor.vendorgid", ((Vendor) dataSet.Items(arg2)).getGid());
				startActivity(it);
			}
			
		});
	}

	
	@Override
	protected void onDestroy() {
		// The overlay was added to the window manager, not the layout, so it must be removed here
		// or it would outlive the activity's window.
		if (mDialogText != null)
			getWindowManager().removeView(mDialogText);
		super.onDestroy();
	}

	/**
	 * Created as a field of the activity, so it handles messages on the thread that built the
	 * activity; as an inner class it holds a reference to the activity.
	 */
	@SuppressLint("HandlerLeak")
	private class ReportHandler extends Handler
	{	
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			llyProgress.setVisibility(View.GONE);
			
			// msg.what carries a NetStatusMsg code; any other code only hides the progress area.
			if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success)
			{
				llyReport.setVisibility(View.VISIBLE);
				
				reportObj = (List<Vendor>) msg.obj;
				
				// The new list becomes the data source, and the current search text is reapplied
				// so an active filter survives a refresh.
				dataSet.setGlobalBasic(reportObj);
				String filter = edtBlurMatch.getText().toString().trim();
				dataSet.copyItemsFromUnion(filter);
				myAdapter.makeAlphaSections();
				myAdapter.notifyDataSetChanged();
				
				// The hint shows the total vendor count, not the filtered count; for example, 12
				// fetched vendors give a hint containing 12 even while a filter shows 3.
				if (reportObj.size() > 0)
					edtBlurMatch.setHint("搜索" + reportObj.size() + "位供应商");
				else
					edtBlurMatch.setHint("当前还没有任何供应商");
				
				// Pushes the fetched vendors into the application-wide BasicInformation instance
				// set in onCreate.
				GblObj.basicInformation.updateVendors(reportObj);
				
			} else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.NetworkError)
			{
				// Each error branch hides the list and shows a matching error image in ivProgress.
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.networkerror);
			} else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.ServerError)
			{
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.servererror);
			} else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.XmlFormatError ||
					NetStatusMsg.valueOf(msg.what) == NetStatusMsg.JsonFormatError)
			{
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.dataformaterror);
			}
		}
	}
}
