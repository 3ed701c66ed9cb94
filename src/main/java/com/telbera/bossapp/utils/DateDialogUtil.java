/*
 * Shows a dialog with two date pickers, seeded from the given begin and end dates, and hands the
 * picked dates to a listener when confirm is pressed. One Calendar instance is reused both to
 * split the initial dates into year, month and day and to rebuild the chosen dates. Cancelling
 * does nothing, and with a null listener confirm only closes the dialog.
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

public class DateDialogUtil implements DatePicker.OnDateChangedListener {

	private Activity activity;

	private DatePicker dpBeginDate;
	private DatePicker dpEndDate;
	private Date initBeginDate;
	private Date initEndDate;

	/**
	 * calendar.set changes only the date fields, so after seeding the returned dates keep the time
	 * of day of initEndDate, the last value passed to setTime.
	 */
	private Calendar calendar = Calendar.getInstance();
	private OnDateConfirmListener onDateConfirmListener;
	private AlertDialog ad;

	public DateDialogUtil(Activity activity, Date initBeginDate,
			Date initEndDate, OnDateConfirmListener onDateConfirmListener) {
		this.activity = activity;
		this.initBeginDate = initBeginDate;
		this.initEndDate = initEndDate;
		this.onDateConfirmListener = onDateConfirmListener;
	}

	public AlertDialog showDatePickerDialog() {
		View view = activity.getLayoutInflater().inflate(
				R.layout.selectdatedialog, null);
		dpBeginDate = (DatePicker) view.findViewById(R.id.dpBeginDate);
		dpEndDate = (DatePicker) view.findViewById(R.id.dpEndDate);

		// Calendar.MONTH is zero-based, the same convention DatePicker.init uses, so no adjustment
		// is needed; March gives 2 on both sides.
		calendar.setTime(initBeginDate);
		int aYear = calendar.get(Calendar.YEAR);
		int aMonth = calendar.get(Calendar.MONTH);
		int aDay = calendar.get(Calendar.DAY_OF_MONTH);
		// Passing this registers onDateChanged, which is empty, so picker values are read only
		// when confirm is pressed.
		dpBeginDate.init(aYear, aMonth, aDay, this);

		calendar.setTime(initEndDate);
		int bYear = calendar.get(Calendar.YEAR);
		int bMonth = calendar.get(Calendar.MONTH);
		int bDay = calendar.get(Calendar.DAY_OF_MONTH);
		dpEndDate.init(bYear, bMonth, bDay, this);

		ad = new AlertDialog.Builder(activity).setTitle("选择时间段")
				.setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (onDateConfirmListener != null) {
							calendar.set(dpBeginDate.getYear(),
									dpBeginDate.getMonth(),
									dpBeginDate.getDayOfMonth());
							Date beginDate = calendar.getTime();

							calendar.set(dpEndDate.getYear(),
									dpEndDate.getMonth(),
									dpEndDate.getDayOfMonth());
							Date endDate = calendar.getTime();
							onDateConfirmListener.onConfirmed(beginDate,
									endDate);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
				.show();
		// show() has already displayed the dialog; the returned instance lets the caller dismiss
		// it.
		return ad;
	}
	
	public void setOnDateConfirmListener(OnDateConfirmListener onDateConfirmListener) {
		this.onDateConfirmListener = onDateConfirmListener;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

	}
	
	public interface OnDateConfirmListener {
		void onConfirmed(Date beginDate, Date endDate);
	}
}
