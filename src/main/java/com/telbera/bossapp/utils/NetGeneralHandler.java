/*
 * Handles network result messages on a Handler's thread, turning them into listener callbacks and
 * user-visible errors. msg.what is mapped through NetStatusMsg.valueOf. Success with a non-empty
 * list goes to onSuccessResponse. An empty list, a network error, a server error or a format error
 * is shown either as a MessageBox (errorAlertMode 0) or as a FailedPage launch carrying code 200,
 * 201, 202 or 203. onBeginResponse runs before any branch.
 */
package com.telbera.bossapp.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.List;

public class NetGeneralHandler<T> extends Handler{
	private Context context;
	private int errorAlertMode;
	private OnResponseListener onResponseListener;
	/**
	 * The constructor always overwrites this default.
	 */
	private String noDataMsg = "未收到服务器返回消息";
	
	public interface OnResponseListener{
		void onSuccessResponse(List<?> dataList);
		void onFailResponse();
		void onNoDataReceivedResponse();
		void onBeginResponse();
	}
	
	public NetGeneralHandler(Context context, String noDataMsg, int errorAlertMode, OnResponseListener listener){
		this.context = context;
		this.errorAlertMode = errorAlertMode;
		this.noDataMsg = noDataMsg;
		this.onResponseListener = listener;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		if(onResponseListener != null){
			// Runs for every message, including ones whose what matches no status.
			onResponseListener.onBeginResponse();
		}
		
		// An unknown what maps to null and matches no branch, so only onBeginResponse runs.
		if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success){
			// Both the success callback and the no-data alert happen only when a listener is set.
			if(onResponseListener != null){
				// msg.obj must be a List; the cast is unchecked.
				List<T> data = (List<T>)msg.obj;
				if(data.size() > 0){
					onResponseListener.onSuccessResponse(data);
				}else{
					onResponseListener.onNoDataReceivedResponse();
					// Mode 0 shows a dialog; any other value opens FailedPage instead.
					if(errorAlertMode == 0){
						new MessageBox(context, noDataMsg);
					}else{
						Intent it = new Intent(context, FailedPage.class);
						it.putExtra("com.telbera.bossapp.utils.errcode", 200);
						it.putExtra("com.telbera.bossapp.utils.errmsg", noDataMsg);
						context.startActivity(it);
					}
				}
			}
		}else if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.NetworkError){
			if(onResponseListener != null){
				onResponseListener.onFailResponse();
			}
			
			if(errorAlertMode == 0){
				new MessageBox(context, "网络发生异常!");
			}else{
				Intent it = new Intent(context, FailedPage.class);
				it.putExtra("com.telbera.bossapp.utils.errcode", 201);
				it.putExtra("com.telbera.bossapp.utils.errmsg", "网络故障");
				context.startActivity(it);
			}
		}else if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.ServerError){
			if(onResponseListener != null){
				onResponseListener.onFailResponse();
			}
			
			if(errorAlertMode == 0){
				new MessageBox(context, "服务器内部错误!");
			}else{
				Intent it = new Intent(context, FailedPage.class);
				it.putExtra("com.telbera.bossapp.utils.errcode", 202);
				it.putExtra("com.telbera.bossapp.utils.errmsg", "服务器内部错误");
				context.startActivity(it);
			}
		}else if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.XmlFormatError || NetStatusMsg.valueOf(msg.what) == NetStatusMsg.JsonFormatError){
			if(onResponseListener != null){
				onResponseListener.onFailResponse();
			}
			
			if(errorAlertMode == 0){
				new MessageBox(context, "服务器返回数据格式错误!");
			}else{
				Intent it = new Intent(context, FailedPage.class);
				it.putExtra("com.telbera.bossapp.utils.errcode", 203);
				it.putExtra("com.telbera.bossapp.utils.errmsg", "服务器返回格式错误");
				context.startActivity(it);
			}
		}
	}
}
