/*
 * Shows a grid of one kind of basic record, chosen by an integer intent extra, and returns the
 * tapped record's id and name to the caller as an activity result. getObjects binds the views and
 * picks the class, list, adapter and caption together. registerEvents then wires the close button
 * and item taps. The stored class lets the tap handler call getGid and getName reflectively on the
 * tapped item.
 */
package com.telbera.bossapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbera.bossapp.BasicInformation;
import com.telbera.bossapp.GlobalApplication;
import com.telbera.bossapp.R;
import com.telbera.bossapp.domain.entity.CardType;
import com.telbera.bossapp.domain.entity.Munit;
import com.telbera.bossapp.domain.entity.Saler;
import com.telbera.bossapp.domain.entity.Shop;
import com.telbera.bossapp.domain.entity.Warehouse;

import java.lang.reflect.Method;
import java.util.List;

/***
 * 선택할 수 있는 기초자료 선택창 Activity
 */
public class BasicSelectUtil extends Activity {
	
	private GlobalApplication GblObj;
	
	private TextView tvCaption;
	private ImageView ivClose;
	private GridView gvBasic;

	/**
	 * DataSet and Clazz are always assigned as a pair in getObjects; the tap handler relies on
	 * Clazz matching the elements of DataSet.
	 */
	private List<?> DataSet;
	private Class<?> Clazz;
	private BasicEntityAdapter<?> dataAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectentitylist);

		// getObjects must run before registerEvents, which attaches listeners to the views
		// getObjects looks up.
		getObjects();
		registerEvents();
	}

	private void registerEvents() {
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing without calling setResult leaves the caller with a cancelled result.
				finish();
			}
		});
		
		gvBasic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent data = new Intent();
				TextView tvCode = (TextView) view.findViewById(R.id.tvEntityCode);
				TextView tvName = (TextView) view.findViewById(R.id.tvEntityName);
				LinearLayout llyBk = (LinearLayout) view.findViewById(R.id.llySelectEntityList);
				// The tapped cell is recoloured before the result is built, so the selection shows
				// briefly as the activity closes.
				tvCode.setTextColor(Color.WHITE);
				tvName.setTextColor(Color.WHITE);
				llyBk.setBackgroundColor(Color.parseColor("#ff00c500"));
				
				try {
					Method getGid = Clazz.getMethod("getGid");
					Method getName = Clazz.getMethod("getName");
					
					int gid = (Integer) getGid.invoke(DataSet.get(position));
					String strName = (String) getName.invoke(DataSet.get(position));
					
					// A gid of 0 is returned as an empty string rather than "0"; any other gid
					// goes back as its decimal text, e.g. 15 becomes "15".
					if (gid == 0) data.putExtra("com.telbera.bossapp.basicgid", "");
					else data.putExtra("com.telbera.bossapp.basicgid", gid + "");
					data.putExtra("com.telbera.bossapp.basicname", strName);

					setResult(RESULT_OK, data);
					finish();
				} catch (Exception e) {
				}
				
			}
		});
	}

	private void getObjects() {
		GblObj = (GlobalApplication) getApplicationContext();
		GblObj.basicInformation = BasicInformation.getInstance();
		
		tvCaption = (TextView) findViewById(R.id.tvSelectEntityList);
		ivClose = (ImageView) findViewById(R.id.ivSelectEntityListClose);
		gvBasic = (GridView) findViewById(R.id.gvSelectEntityList);
		
		// A missing extra gives 0. Types 0 and 4 both use the salers list with different captions,
		// 1 is shops, 2 card types, 3 warehouses, and every other value, negatives included, falls
		// through to units.
		int basicType = getIntent().getIntExtra("com.telbera.bossapp.basictype", 0);
		if (basicType == 0) {
			Clazz = Saler.class;
			DataSet = GblObj.basicInformation.getSalers();
			dataAdapter = new BasicEntityAdapter<>(this, DataSet, Saler.class);
			tvCaption.setText("选择一个销售员");
		}
		else if (basicType == 1) {
			Clazz = Shop.class;
			DataSet = GblObj.basicInformation.getShops();
			dataAdapter = new BasicEntityAdapter<>(this, DataSet, Shop.class);
			tvCaption.setText("选择一个门店");
		}
		else if (basicType == 2) {
			Clazz = CardType.class;
			DataSet = GblObj.basicInformation.getCardTypes();
			dataAdapter = new BasicEntityAdapter<>(this, DataSet, CardType.class);
			tvCaption.setText("选择一个卡类型");
		} 
		else if (basicType == 3) {
			Clazz = Warehouse.class;
			DataSet = GblObj.basicInformation.getWarehouses();
			dataAdapter = new BasicEntityAdapter<>(this, DataSet, Warehouse.class);
			tvCaption.setText("选择一个仓库");
		} 
		else if (basicType == 4) {
			Clazz = Saler.class;
			DataSet = GblObj.basicInformation.getSalers();
			dataAdapter = new BasicEntityAdapter<>(this, DataSet, Saler.class);
			tvCaption.setText("选择一个营业员");
		}
		else { 
			Clazz = Munit.class;
			DataSet = GblObj.basicInformation.getMunit();
			dataAdapter = new BasicEntityAdapter<>(this, DataSet, Munit.class);
			tvCaption.setText("选择一个单位");
		}
		
		// The adapter keeps the same list object as DataSet, so a tapped position indexes the item
		// the grid drew.
		gvBasic.setAdapter(dataAdapter);
		dataAdapter.notifyDataSetChanged();
	}

}
