/*
 * Asks for a line of text in a dialog that appears as soon as the object is built. The edit field
 * starts out holding the given content. Pressing "是" passes the trimmed text to the listener, and
 * pressing "否" only closes the dialog.
 */
package com.telbera.bossapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.telbera.bossapp.R;

public class InputBox {
	private AlertDialog ad;
	private EditText edtInput;
	private OnConfirmYesListener onConfirmYesListener;
	
	public interface OnConfirmYesListener{
		void onConfirmClick(String editText);
	}
	
	public InputBox(Context context, String prompt, String content, OnConfirmYesListener confirmListener){
		this.onConfirmYesListener = confirmListener;
		
		// The context must be an Activity, because its layout inflater is used; any other Context
		// fails this cast.
		Activity act = (Activity)context;
		View view = act.getLayoutInflater().inflate(R.layout.inputdialog, null);
		edtInput = (EditText) view.findViewById(R.id.edtInputDialog);
		edtInput.setText(content);
		edtInput.requestFocus();
		
    	AlertDialog.Builder builder = new AlertDialog.Builder(context)
    		.setTitle("询问")
    		.setMessage(prompt)
    		.setView(view)
    		.setPositiveButton("是", new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				String msg = edtInput.getText().toString().trim();
    				// Empty or blank input skips the listener, yet the dialog still closes, as
    				// AlertDialog buttons dismiss it.
    				if(!msg.equals("")){
    					if(onConfirmYesListener != null){
    						onConfirmYesListener.onConfirmClick(msg);
    					}
    				}
    			}
			})
            .setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
        // Built and shown in the constructor, so creating the object is enough to display the
        // dialog.
        ad = builder.create();
        ad.show();
	}
}
