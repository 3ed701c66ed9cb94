/*
 * Asks a yes/no question in a dialog that is shown as soon as the object is built. "是" calls the
 * listener if one is set, and "否" only closes the dialog.
 */
package com.telbera.bossapp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class QuestionBox {
	private AlertDialog ad;
	private OnConfirmYesListener onConfirmYesListener;

	public interface OnConfirmYesListener{
		void onConfirmClick();
	}

	public QuestionBox(Context context, String message, OnConfirmYesListener confirmListener){
		this.onConfirmYesListener = confirmListener;

		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("询问")
				.setMessage(message)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A null listener is allowed; the dialog then just closes on "是".
						if(onConfirmYesListener != null){
							onConfirmYesListener.onConfirmClick();
						}
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		ad = builder.create();
		ad.show();
	}
}
