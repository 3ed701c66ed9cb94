/*
 * Status codes 0 to 4 for network results, carried in Message.what; valueOf(int) maps a code back
 * to its constant.
 */
package com.telbera.bossapp.utils;

public enum NetStatusMsg {
	Success (0),
	NetworkError (1),
	XmlFormatError (2),
	JsonFormatError (3),
	ServerError (4);
	
	private int value = 0;
	private NetStatusMsg(int AValue){
		this.value = AValue;
	}
	
	public int getValue(){
		return this.value;
    }
	
	// 提供给消息处理用的返回生成enum类型的值：
	public static NetStatusMsg valueOf(int index){
		NetStatusMsg msg = null;
		
		// Any number outside 0 to 4 yields null.
		switch(index){
			case 0:
				msg = NetStatusMsg.Success;
				break;
			case 1:
				msg = NetStatusMsg.NetworkError;
				break;
			case 2:
				msg = NetStatusMsg.XmlFormatError;
				break;
			case 3:
				msg = NetStatusMsg.JsonFormatError;
				break;
			case 4:
				msg = NetStatusMsg.ServerError;
				break;
		}
		
		return msg;
	}
}
