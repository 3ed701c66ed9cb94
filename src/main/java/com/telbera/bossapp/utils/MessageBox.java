/*
 * Shows a one-button notice dialog as soon as it is constructed.
 */
package com.telbera.bossapp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MessageBox {
	private AlertDialog ad;
	
	public MessageBox(Context context, String message){
    	AlertDialog.Builder builder = new AlertDialog.Builder(context)
    		.setTitle("提示")
    		.setMessage(message)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ad is assigned right after create, so it is set before the button can be
					// tapped.
					ad.dismiss();
				}
			});
        ad = builder.create();
        ad.show();
	}
}
