/*
 * Downloads the summary XML from the configured server, fills a SummaryData from the tags it
 * recognises, and reports the outcome to the Handler as one Message whose what is a NetStatusMsg
 * value. run first calls connectUrl, which buffers the whole response body into xmlBaos and stores
 * the session cookie in PubConstant.SessionID; ReportDataThread sends that cookie on later
 * requests. parseXmlStream then reads from a ByteArrayInputStream over that buffer. Only a
 * successful parse puts summaryData in msg.obj.
 */
package com.telbera.bossapp;

import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.telbera.bossapp.domain.SummaryData;
import com.telbera.bossapp.utils.DWTools;
import com.telbera.bossapp.utils.NetStatusMsg;
import com.telbera.bossapp.utils.PubConstant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 首页数据读取线程类
 * 
 */
public class MainDataThread extends Thread {
	/**
	 * Receives the single message that run sends when it finishes.
	 */
	private Handler handler = null;
	/**
	 * Holds the complete response body; stays null unless the server answered 200.
	 */
	private ByteArrayOutputStream xmlBaos = null;
	
	/**
	 * Filled one property per matching tag, so tags missing from the XML leave that property as
	 * SummaryData constructs it.
	 */
	private SummaryData summaryData = new SummaryData();	
	/**
	 * 构造方法
	 * 
	 * @param handler
	 */
	public MainDataThread(Handler handler) {
		super();
		this.handler = handler;
	}
	
	/**
	 * 连接服务器，下载XML流
	 * 
	 * @return
	 */
	private boolean connectUrl() {
		URL url = null;
		try {
			// The URL is built from the global PubConstant values at call time, so settings saved
			// in SysParamsSet take effect for the next thread.
			url = new URL("http://" + PubConstant.ServerIp + ":"
					+ PubConstant.ServerPort + "/" + PubConstant.WebAppName
					+ "/MainIndexServlet" + "?method=getIndexData");
		} catch (MalformedURLException e) {
			return false;
		}

		HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			return false;
		}

		boolean result = false;
		InputStream xmlInputStream = null;

		try {
			conn.setRequestMethod("GET");
			// The connect attempt gives up after 10 seconds with an IOException, which is reported
			// as a failed connection.
			conn.setConnectTimeout(10000);
			conn.connect();
			// Any non-200 code leaves result false and xmlBaos null, which run reports as
			// NetworkError.
			if (conn.getResponseCode() == 200) {
				//获取服务器传回来的sessionid
				String cookieval = conn.getHeaderField("set-cookie");
				if (cookieval != null) {
					// Keeps only the part before the first semicolon. For example,
					// "JSESSIONID=abc; Path=/x" becomes "JSESSIONID=abc", and a header with no
					// semicolon is kept whole.
					int end = cookieval.indexOf(";");
					PubConstant.SessionID = end >= 0 ? cookieval.substring(0, end) : cookieval;
				}
				xmlInputStream = conn.getInputStream();
				// Buffering the body lets run check for an empty response before it parses.
				xmlBaos = DWTools.getByteArrayOutputStream(xmlInputStream);
				result = true;
			}
		} catch (ProtocolException e) {
			result = false;
		} catch (IOException e) {
			result = false;
		}

		return result;
	}
	
	/**
	 * 解析XML流
	 * 
	 * @param inputStream XML流
	 * @return boolean，成功返回true，失败返回false
	 */
	private boolean parseXmlStream(InputStream inputStream) {
		boolean result = false;
		int eventType;
		XmlPullParser parser = Xml.newPullParser();
		
		try {
			parser.setInput(inputStream, "UTF-8");
			eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// The two if-chains test disjoint tag names, so at most one setter runs per
					// tag. nextText moves the parser onto the matching END_TAG, and the next()
					// call at the bottom of the loop steps past it.
					if (parser.getName().equals("saleAmount")) {
						// Text that is not a number, such as an empty value or "1,234", throws
						// NumberFormatException; that exception is caught below and fails the
						// whole parse.
						summaryData.setSaleAmount(Double.parseDouble(parser.nextText()));
					} else if (parser.getName().equals("saleBillCount")) {
						summaryData.setSaleBillCount(Integer.parseInt(parser.nextText()));
					} else if (parser.getName().equals("saleProfit")) {
						summaryData.setSaleProfit(Double.parseDouble(parser.nextText()));
					} else if (parser.getName().equals("saleProfitRate")) {
						summaryData.setSaleProfitRate(Double.parseDouble(parser.nextText()));
					} else if (parser.getName().equals("salePerBill")) {
						summaryData.setSalePerBill(Double.parseDouble(parser.nextText()));
					} else if (parser.getName().equals("saleByMember")) {
						summaryData.setSaleByMember(Double.parseDouble(parser.nextText()));
					}
					
					// Same handling for the pre-prefixed counterparts of the six tags above.
					if (parser.getName().equals("preSaleAmount")) {
						summaryData.setPreSaleAmount(Double.parseDouble(parser.nextText()));
					} else if (parser.getName().equals("preSaleBillCount")) {
						summaryData.setPreSaleBillCount(Integer.parseInt(parser.nextText()));
					} else if (parser.getName().equals("preSaleProfit")) {
						summaryData.setPreSaleProfit(Double.parseDouble(parser.nextText()));
					} else if (parser.getName().equals("preSaleProfitRate")) {
						summaryData.setPreSaleProfitRate(Double.parseDouble(parser.nextText()));
					} else if (parser.getName().equals("preSalePerBill")) {
						summaryData.setPreSalePerBill(Double.parseDouble(parser.nextText()));
					} else if (parser.getName().equals("preSaleByMember")) {
						summaryData.setPreSaleByMember(Double.parseDouble(parser.nextText()));
					}

					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			// Unknown tags are skipped, so a well-formed document with none of these tags still
			// counts as success.
			result = true;
		} catch (XmlPullParserException e) {
			// Any failure returns false, possibly after some properties of summaryData have
			// already been set.
			result = false;
		} catch (IOException e) {
			result = false;
		} catch (NumberFormatException e) {
			result = false;
		}
		return result;
	}	

	/**
	 * 线程主方法，下载并解析数据后通过Handler发送结果
	 */
	@Override
	public void run() {
		super.run();
		Message msg;
		if (connectUrl()) {
			// A 200 response with an empty body is reported as ServerError, not as an XML format
			// error.
			if (xmlBaos != null && xmlBaos.toByteArray().length != 0) {
				InputStream in = new ByteArrayInputStream(xmlBaos.toByteArray());
				if (parseXmlStream(in)) {
					msg = handler.obtainMessage();
					msg.what = NetStatusMsg.Success.getValue();
					msg.obj = summaryData;
				} else {
					msg = handler.obtainMessage();
					msg.what = NetStatusMsg.XmlFormatError.getValue();
				}
			} else {
				msg = handler.obtainMessage();
				msg.what = NetStatusMsg.ServerError.getValue();
			}
		} else {
			msg = handler.obtainMessage();
			msg.what = NetStatusMsg.NetworkError.getValue();
		}
		// Every branch above assigns msg, so exactly one message is sent per run.
		handler.sendMessage(msg);
	}

}
