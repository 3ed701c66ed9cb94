/*
 * Static, mutable settings for reaching the server and holding the session id, shared by the whole
 * app.
 */
package com.telbera.bossapp.utils;

public class PubConstant {
	public static String ServerIp = "192.168.0.104";
	public static int ServerPort = 8088;
	public static String WebAppName = "BossAppServer";
	public static String CharsetName = "utf-8";
	public static String SessionID = "";
}
