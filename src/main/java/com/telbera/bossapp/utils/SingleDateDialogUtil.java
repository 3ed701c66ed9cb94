/*
 * Shows an AlertDialog holding a DatePicker that starts on a given date, and passes the picked day
 * to a listener when the positive button is pressed. Build it with an activity, a start date and
 * an optional listener, then call showDatePickerDialog. One Calendar is shared by the setup and
 * the confirm step.
 */
package com.telbera.bossapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import com.telbera.bossapp.R;

import java.util.Calendar;
import java.util.Date;

public class SingleDateDialogUtil implements DatePicker.OnDateChangedListener {
	private Activity activity;
	private Date initDate;
	private DatePicker dpDate;
	/**
	 * Set from initDate when the dialog is shown; on confirm, only year, month and day are
	 * replaced, so the confirmed Date keeps initDate's time of day.
	 */
	private Calendar calendar = Calendar.getInstance();
	private AlertDialog ad;
	private OnSingleDateConfirmListener onSingleDateConfirmListener;
	
	public interface OnSingleDateConfirmListener {
		public abstract void onConfirmed(Date date);
	}
	
	
	public SingleDateDialogUtil(Activity activity, Date initDate, OnSingleDateConfirmListener onSingleDateConfirmListener) {
		this.activity = activity;
		this.initDate = initDate;
		this.onSingleDateConfirmListener = onSingleDateConfirmListener;
	}
	
	public AlertDialog showDatePickerDialog() {
		View view = activity.getLayoutInflater().inflate(R.layout.selectsingledatedialog, null);
		dpDate = (DatePicker)view.findViewById(R.id.dpSingleDate);
		
        // initDate must be non-null here, because setTime reads its millisecond value.
        calendar.setTime(initDate);
        int aYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, and DatePicker.init takes the same zero-based month, so
        // the value passes through unchanged.
        int aMonth = calendar.get(Calendar.MONTH);
        int aDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Passing this registers onDateChanged, which does nothing; the picker's value is read
        // only when the user confirms.
        dpDate.init(aYear, aMonth, aDay, this);
		
		ad = new AlertDialog.Builder(activity)
        .setTitle("选择日期")
        .setView(view)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
        	
            // Reads the picker at the moment of the click; with no listener set, the dialog simply
            // closes and nothing is reported.
            public void onClick(DialogInterface dialog, int whichButton) {
            	if (onSingleDateConfirmListener != null) {
					calendar.set(dpDate.getYear(), dpDate.getMonth(), dpDate.getDayOfMonth());
					Date newDate = calendar.getTime();
					onSingleDateConfirmListener.onConfirmed(newDate);
                }
            }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        })
        .show();
        
        return ad;
	}
	
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
	}
	
	/**
	 * Can replace the listener even after the dialog is shown, since the click handler reads this
	 * field only when it runs.
	 */
	public void setOnSingleDateConfirmListener(
			OnSingleDateConfirmListener onSingleDateConfirmListener) {
		this.onSingleDateConfirmListener = onSingleDateConfirmListener;
	}
}
