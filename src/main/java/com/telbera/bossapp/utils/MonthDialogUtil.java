/*
 * Lets the user choose a month range with four NumberPickers: begin year and month, end year and
 * month. The constructor only stores the starting values and the listener. showMonthPickerDialog
 * builds a fresh view from them each time it is called. On confirm, the picked values are written
 * back into the fields and reported to the listener, so a later call starts from the last
 * confirmed range.
 */
package com.telbera.bossapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.telbera.bossapp.R;

public class MonthDialogUtil{
	private Activity activity;
	private NumberPicker npBeginYear, npEndYear, npBeginMonth, npEndMonth;
	/**
	 * Seed the pickers when the dialog opens and hold the last confirmed range.
	 */
	private int beginYear, beginMonth, endYear, endMonth;
	private OnMonthConfirmListener onMonthConfirmListener;
	private AlertDialog ad;
	
	public interface OnMonthConfirmListener {
        void onConfirmed(int beginYear, int beginMonth, int endYear, int endMonth);
    }
	
	public MonthDialogUtil(Activity activity,int beginYear, int beginMonth, int endYear, int endMonth, OnMonthConfirmListener onMonthConfirmListener){
		this.activity = activity;
		this.beginYear = beginYear;
		this.beginMonth = beginMonth;
		this.endYear = endYear;
		this.endMonth = endMonth;
		this.onMonthConfirmListener = onMonthConfirmListener;
	}
	
	public AlertDialog showMonthPickerDialog() {	
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.selectmonthdialog, null);
		npBeginYear = (NumberPicker) view.findViewById(R.id.npBeginYear);  
		npBeginMonth = (NumberPicker) view.findViewById(R.id.npBeginMonth); 
		npEndYear = (NumberPicker) view.findViewById(R.id.npEndYear);  
		npEndMonth = (NumberPicker) view.findViewById(R.id.npEndMonth); 
		
		// Years range from 2000 to 2099 and months from 1 to 12; ranges are set before values so
		// each value is applied within its range.
		npBeginYear.setMinValue(2000);  
		npBeginYear.setMaxValue(2099); 
		npBeginYear.setValue(beginYear);
		npEndYear.setMinValue(2000);  
		npEndYear.setMaxValue(2099); 
		npEndYear.setValue(endYear);
		
		npBeginMonth.setMinValue(1);  
		npBeginMonth.setMaxValue(12);  
		npBeginMonth.setValue(beginMonth);	
		npEndMonth.setMinValue(1);  
		npEndMonth.setMaxValue(12);  
		npEndMonth.setValue(endMonth);	

		// show() returns the dialog it displays, so ad is the visible dialog.
		ad = new AlertDialog.Builder(activity).setTitle("选择月度期间").setView(view).setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            // The fields are updated only when a listener is set. Values pass through
		            // exactly as picked, so for example 2024/5 to 2023/1 reaches the listener
		            // unchanged.
		            if (onMonthConfirmListener != null) {
		            	beginYear = npBeginYear.getValue();
		            	beginMonth = npBeginMonth.getValue();
		            	endYear = npEndYear.getValue();
		            	endMonth = npEndMonth.getValue();
		            		
		        		onMonthConfirmListener.onConfirmed(beginYear, beginMonth, endYear, endMonth);
		            }
		        }
		        
		        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {}
		        }).show();
		return ad;
	}
	
	/**
	 * Takes effect even while the dialog is open, since the confirm handler reads the field at
	 * click time.
	 */
	public void setOnMonthConfirmListener(OnMonthConfirmListener onMonthConfirmListener) {
        this.onMonthConfirmListener = onMonthConfirmListener;
    }
}
