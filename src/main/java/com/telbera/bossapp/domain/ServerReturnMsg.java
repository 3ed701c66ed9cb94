/*
 * Holds a server's reply to an operation: an error code and message, the gid and code of a newly
 * created record, and an operation type. Every field starts at zero or an empty string until a
 * setter replaces it.
 */
package com.telbera.bossapp.domain;

public class ServerReturnMsg {
	private int errorCode = 0;
	private String errorMsg = "";
	private int newGid = 0;
	private String newCode = "";
	private int operType = 0;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public int getNewGid() {
		return newGid;
	}

	public void setNewGid(int newGid) {
		this.newGid = newGid;
	}

	public int getOperType() {
		return operType;
	}

	public void setOperType(int operType) {
		this.operType = operType;
	}

	public String getNewCode() {
		return newCode;
	}

	public void setNewCode(String newCode) {
		this.newCode = newCode;
	}
}
