/*
 * A modal price editor. The constructor builds the window and fills two text fields with the
 * starting retail and member prices. Tapping the OK area parses both fields and hands the two
 * numbers to the caller's listener; the cancel area only closes the dialog. The single
 * onConfirmClick callback is the dialog's only output.
 */
package com.telbera.bossapp.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbera.bossapp.R;

import java.text.DecimalFormat;

public class PriceGroupEditDialog extends Dialog implements android.view.View.OnClickListener {

	private Activity context;
	private TextView tvTitle;
	private LinearLayout llyOK;
	private LinearLayout llyCancel;
	private EditText edtRtlPrc;
	private EditText edtMbrPrc;
	private String caption = "";
	private double rtlprc = 0.00;
	private double mbrprc = 0.00;
	/**
	 * Shows prices with at most two decimals and no trailing zeros. For example, 8.10 displays as
	 * "8.1" and 9.999 rounds to "10".
	 */
	private DecimalFormat df = new DecimalFormat("0.##");
	private OnPgEditConfirmListener onPgEditConfirmListener;

	public interface OnPgEditConfirmListener {
		void onConfirmClick(double newRtlPrc, double newMbrPrc);
	}

	public PriceGroupEditDialog(Context context, String caption, double rtlprc,
			double mbrprc, OnPgEditConfirmListener onPgEditConfirmListener) {
		super(context);
		// The cast means the context must be an Activity; any other Context throws
		// ClassCastException here.
		this.context = (Activity) context;
		this.caption = caption;
		this.rtlprc = rtlprc;
		this.mbrprc = mbrprc;
		this.onPgEditConfirmListener = onPgEditConfirmListener;

		this.setOwnerActivity(this.context);
		// requestWindowFeature must run before setContentView, and the layout must be set before
		// registerControlEvents looks up its views.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.pricegroupedit);

		resetDialogAttributes();
		registerControlEvents();
	}

	/*
	 * 注册控件事件
	 */
	private void registerControlEvents() {
		tvTitle = (TextView) findViewById(R.id.tvPriceGroupEditTitle);
		llyOK = (LinearLayout) findViewById(R.id.llyPriceGroupEditOK);
		llyCancel = (LinearLayout) findViewById(R.id.llyPriceGroupEditCancel);

		edtRtlPrc = (EditText) findViewById(R.id.edtPriceGroupEditRtlPrc);
		edtMbrPrc = (EditText) findViewById(R.id.edtPriceGroupEditMbrPrc);
		edtRtlPrc.setText(df.format(rtlprc));
		edtMbrPrc.setText(df.format(mbrprc));
		// Puts the cursor in the retail field first, so the user can type over the current retail
		// price at once.
		edtRtlPrc.requestFocus();

		tvTitle.setText("   " + caption + "   ");
		llyOK.setOnClickListener(this);
		llyCancel.setOnClickListener(this);
	}

	/*
	 * 重新定义对话框动画特性
	 */
	private void resetDialogAttributes() {
		this.getWindow().setWindowAnimations(R.style.OKDialogAnimation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llyPriceGroupEditOK:
			// If either field is blank after trimming, the tap is ignored and the dialog stays
			// open, so the user can fill it in.
			if (edtRtlPrc.getText().toString().trim().equals("")
					|| edtMbrPrc.getText().toString().trim().equals("")) {
				break;
			}
			// The dialog closes before parsing. A value Double.parseDouble rejects, such as "1,5",
			// therefore closes it without calling the listener.
			this.dismiss();
			if (onPgEditConfirmListener != null) {
				double newRtlPrc = 0.00;
				double newMbrPrc = 0.00;
				try {
					newRtlPrc = Double.parseDouble(edtRtlPrc.getText()
							.toString().trim());
					newMbrPrc = Double.parseDouble(edtMbrPrc.getText()
							.toString().trim());
				} catch (Exception e) {
					break;
				}
				// Reached only when both fields parsed. Typing "12.5" and "10" delivers 12.5 and
				// 10.0.
				onPgEditConfirmListener.onConfirmClick(newRtlPrc, newMbrPrc);
			}
			break;
		case R.id.llyPriceGroupEditCancel:
			this.dismiss();
			break;
		}
	}

}
