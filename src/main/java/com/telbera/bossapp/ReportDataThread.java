/*
 * Requests the servlet method named by the caller, passing URL-encoded query parameters, and turns
 * each DataRow element of the XML reply into a new Clazz instance by calling the setter that
 * matches each child tag. run holds the DWTools.tag lock for the whole request, so threads that
 * lock on it run one at a time. Rows are appended to ReportObj, a copy of the caller's list; the
 * caller's own list changes only on the handler's thread, through a Runnable posted before the
 * result message. Subclasses may override doCalculateFields, which runs after every row is parsed
 * and before success is reported.
 */
package com.telbera.bossapp;

import android.net.ParseException;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.telbera.bossapp.utils.DWTools;
import com.telbera.bossapp.utils.NetStatusMsg;
import com.telbera.bossapp.utils.PubConstant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 报表数据读取线程，根据XML文件转化为POJO类
 * 
 * @param <T>
 */
public class ReportDataThread<T> extends Thread {
	private Handler handler = null;
	private ByteArrayOutputStream xmlBaos = null;

	/**
	 * Starts with the caller's existing rows, and parsed rows are appended after them.
	 */
	protected List<T> ReportObj;
	// 调用者交来的列表：解析在ReportObj（其副本）中进行，新行在主线程中、回复处理之前加入
	private List<T> CallerObj = null;
	/**
	 * Needs a public no-argument constructor for newInstance and public setters named "set" plus
	 * the field name with its first letter capitalised.
	 */
	private Class<T> Clazz;
	private String ServletName="";
	private String MethodName="";
	/**
	 * Only one of Params and ParamsArray is set, depending on the constructor used; connectUrl
	 * checks Params first.
	 */
	private Map<String, String> Params = null;
	private Map<String, String[]> ParamsArray = null;

	/**
	 * 构造器
	 * 
	 * @param handler
	 * @param servletName
	 * @param methodName
	 * @param params
	 * @param clazz
	 * @param list
	 */
	public ReportDataThread(Handler handler, String servletName, String methodName, Map<String, String> params, Class<T> clazz, List<T> list) {
		super();
		this.handler = handler;

		ServletName = servletName;
		MethodName = methodName;
		Params = params;
		Clazz = clazz;

		// With no caller list, msg.obj on success is ReportObj itself.
		if (list == null) {
			ReportObj = new ArrayList<T>();
		} else {
			CallerObj = list;
			ReportObj = new ArrayList<T>(list);
		}
	}
	
	/**
	 * 构造器
	 * 
	 * @param handler
	 * @param servletName
	 * @param methodName
	 * @param params
	 * @param clazz
	 * @param list
	 * @param flag
	 */
	public ReportDataThread(Handler handler, String servletName, String methodName, Map<String, String[]> params, Class<T> clazz, List<T> list, int flag) {
		super();
		this.handler = handler;

		ServletName = servletName;
		MethodName = methodName;
		// The int parameter keeps this signature distinct from the first constructor, whose Map
		// parameter has the same erasure.
		ParamsArray = params;
		Clazz = clazz;

		if (list == null) {
			ReportObj = new ArrayList<T>();
		} else {
			CallerObj = list;
			ReportObj = new ArrayList<T>(list);
		}
	}	

	/**
	 * 连接URL
	 * 
	 * @return boolean，成功返回true，失败返回false
	 */
	private boolean connectUrl() {
		URL url = null;
		StringBuilder sb = new StringBuilder();
		try {
			if (Params != null) {
				Set<Entry<String, String>> entryset = Params.entrySet();
				
				for (Iterator<Entry<String, String>> iterator = entryset.iterator(); iterator.hasNext();) {
					Entry<String, String> entry = iterator.next();
					// Each entry becomes "&key=value", with only the value encoded using
					// PubConstant.CharsetName. For example, {"shop":"A B"} yields "&shop=A+B".
					sb.append("&").append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), PubConstant.CharsetName));
				}
			} else if (ParamsArray != null) {
				Set<Entry<String, String[]>> entryset = ParamsArray.entrySet();
				
				for (Iterator<Entry<String, String[]>> iterator = entryset.iterator(); iterator.hasNext();) {
					Entry<String, String[]> entry = iterator.next();
					for (int x=0;x<entry.getValue().length;x++) {
						// Each array element repeats the key; for example, {"id":["1","2"]} yields
						// "&id=1&id=2".
						sb.append("&").append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue()[x], PubConstant.CharsetName));
					}
				}
			}
			
			// Each parameter begins with "&", so it joins correctly after "?method=".
			url = new URL("http://" + PubConstant.ServerIp + ":"
					+ PubConstant.ServerPort + "/" + PubConstant.WebAppName
					+ "/" + ServletName + "?method=" + MethodName
					+ sb.toString());
		} catch (UnsupportedEncodingException e) {
			return false;
		} catch (MalformedURLException e) {
			return false;
		}

		HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) url.openConnection();
			// Sends the session cookie captured by MainDataThread; it is skipped when none has
			// been stored yet.
			if (PubConstant.SessionID!=null && !PubConstant.SessionID.equals("")) {
				conn.setRequestProperty("cookie", PubConstant.SessionID);
			}
		} catch (IOException e) {
			return false;
		}

		boolean result = false;
		InputStream xmlInputStream = null;

		try {
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);
			conn.connect();
			if (conn.getResponseCode() == 200) {
				xmlInputStream = conn.getInputStream();
				xmlBaos = DWTools.getByteArrayOutputStream(xmlInputStream);
				result = true;
			} else {
				result = false;
			}
		} catch (ProtocolException e) {
			result = false;
		} catch (IOException e) {
			result = false;
		}

		return result;
	}

	/**
	 * 解析XML文件流
	 * 
	 * @param inputStream
	 * @return boolean，成功返回true，失败返回false
	 */
	private boolean parseXmlStream(InputStream inputStream) {
		boolean result = false;
		T obj = null;
		int eventType;
		XmlPullParser parser = Xml.newPullParser();
		
		// 获取类的所有字段,并把字段名和字段存到键值对中
		Field[] fields = Clazz.getDeclaredFields();
		Map<String, Field> map = new HashMap<String, Field>();
			
		for (int i=0; i<fields.length; i++) {
			Field f = fields[i];
			f.setAccessible(true);
			// 存到键值对
			map.put(f.getName(), f);
		}
		
		try {
			parser.setInput(inputStream, "UTF-8");
			eventType = parser.getEventType();
	
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Each DataRow start replaces obj with a fresh instance, so the values of the
					// following child tags land on that row.
					if (parser.getName().equals("DataRow")) {
						// 初始化
						obj = Clazz.newInstance();
					} else {						
						// 获取元素的标签名
						String tagName = parser.getName();
						boolean findKey=false;
						String beanPropName="";
						
						// 循环字段键值对
						Set<String> keyset=map.keySet();
						// The match ignores case, so the tag "SALEAMOUNT" finds the field
						// "saleAmount". The loop does not stop early, so among fields that differ
						// only in case, the last one in HashMap order wins.
						for(String key:keyset){
						    if(key.equalsIgnoreCase(tagName)){
						        findKey=true;
						        beanPropName=key;
						    }
						}
						
						if (findKey) {
							// 获取set方法的名字
							String beanMethodName="set"+beanPropName.substring(0, 1).toUpperCase(Locale.getDefault())+beanPropName.substring(1);
							
							// 获取当前属性类型
							Field f = map.get(beanPropName);
							Type type = f.getGenericType();
							// Type strings look like "int" or "class java.lang.Integer", and the
							// endsWith tests below pick the setter's parameter type from them. A
							// type not listed, such as BigDecimal, matches no branch, so no setter
							// is called and the text is not read.
							String s = type.toString();
							
							try {
								if (s.endsWith("String")) {
									Method method = Clazz.getMethod(beanMethodName, String.class);
									method.invoke(obj, DWTools.safeNextText(parser).trim());
								} else if (s.endsWith("Integer")) {
									Method method = Clazz.getMethod(beanMethodName, Integer.class);
									method.invoke(obj, Integer.parseInt(DWTools.safeNextText(parser).trim()));
								} else if (s.endsWith("int")) {
									Method method = Clazz.getMethod(beanMethodName, int.class);
									method.invoke(obj, Integer.parseInt(DWTools.safeNextText(parser).trim()));
								} else if (s.endsWith("Double")) {
									Method method = Clazz.getMethod(beanMethodName, Double.class);
									method.invoke(obj, Double.parseDouble(DWTools.safeNextText(parser).trim()));
								} else if (s.endsWith("double")) {
									Method method = Clazz.getMethod(beanMethodName, double.class);
									method.invoke(obj, Double.parseDouble(DWTools.safeNextText(parser).trim()));
								} else if (s.endsWith("Float")) {
									Method method = Clazz.getMethod(beanMethodName, Float.class);
									method.invoke(obj, Float.parseFloat(DWTools.safeNextText(parser).trim()));
								} else if (s.endsWith("float")) {
									Method method = Clazz.getMethod(beanMethodName, float.class);
									method.invoke(obj, Float.parseFloat(DWTools.safeNextText(parser).trim()));
								} else if (s.endsWith("Long")) {
									Method method = Clazz.getMethod(beanMethodName, Long.class);
									method.invoke(obj, Long.parseLong(DWTools.safeNextText(parser).trim()));
								} else if (s.endsWith("long")) {
									Method method = Clazz.getMethod(beanMethodName, long.class);
									method.invoke(obj, Long.parseLong(DWTools.safeNextText(parser).trim()));
								} else if (s.endsWith("Short")) {
									Method method = Clazz.getMethod(beanMethodName, Short.class);
									method.invoke(obj, Short.parseShort(DWTools.safeNextText(parser).trim()));
								} else if (s.endsWith("short")) {
									Method method = Clazz.getMethod(beanMethodName, short.class);
									method.invoke(obj, Short.parseShort(DWTools.safeNextText(parser).trim()));
								} else if (s.endsWith("Boolean")) {
									Method method = Clazz.getMethod(beanMethodName, Boolean.class);
									// parseBoolean yields true only for "true" in any letter case;
									// any other text yields false.
									method.invoke(obj, Boolean.parseBoolean(DWTools.safeNextText(parser).trim()));
								} else if (s.endsWith("boolean")) {
									Method method = Clazz.getMethod(beanMethodName, boolean.class);
									method.invoke(obj, Boolean.parseBoolean(DWTools.safeNextText(parser).trim()));
								} else if (s.endsWith("Date")) {
									Method method = Clazz.getMethod(beanMethodName, Date.class);
									// Tries "yyyy-MM-dd HH:mm:ss" first and, on any exception,
									// retries the same text with dots as separators. If the retry
									// also fails, its java.text.ParseException is caught below.
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());												
									
									String dateText = DWTools.safeNextText(parser).trim();
									try {
										method.invoke(obj, sdf.parse(dateText));
									} catch (Exception e) {
										sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());	
										method.invoke(obj, sdf.parse(dateText));
									}								
								}							
							} catch (NoSuchMethodException e) {} 
							  catch (SecurityException e) {} 
							  catch (IllegalArgumentException e){} 
							  catch (InvocationTargetException e){}
							  catch (ParseException pe) {} 
							  catch (java.text.ParseException e) {}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("DataRow")) {
						// The row is added at its closing tag, after all its child tags have been
						// applied.
						ReportObj.add(obj);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}	
			// Runs only after the whole document has parsed without error.
			doCalculateFields();
			result = true;
		} catch (XmlPullParserException e) {
			// On failure, rows parsed so far stay in ReportObj, but CallerObj is untouched because
			// merging happens only on success.
			result = false;
		} catch (IOException e) {
			result = false;
		} catch (InstantiationException e) {
			result = false;
		} catch (IllegalAccessException e) {
			result = false;
		}
		return result;
	}
	
	/**
	 * 留给子类实现的方法
	 */
	public void doCalculateFields() {	
	}	

	/**
	 * 线程主方法，下载并解析数据后通过Handler发送结果
	 */
	@Override
	public void run() {
		super.run();
		Message msg;
		
		// Serialises requests from all threads that lock on DWTools.tag, including the
		// handler.sendMessage at the end.
		synchronized(DWTools.tag){
			if (connectUrl()) {
				if (xmlBaos != null && xmlBaos.toByteArray().length != 0) {
					InputStream in = new ByteArrayInputStream(
							xmlBaos.toByteArray());
					// The number of rows copied from the caller, where the new rows begin. For
					// example, 20 existing rows plus 10 parsed rows give subList(20, 30).
					final int oldCount = ReportObj.size();
					// 解析XML流
					if (parseXmlStream(in)) {
						msg = handler.obtainMessage();
						msg.what = NetStatusMsg.Success.getValue();
						msg.obj = ReportObj;
						if (CallerObj != null) {
							final List<T> rows = ReportObj.subList(oldCount, ReportObj.size());
							// Posted to the same handler before sendMessage, so the Runnable is
							// queued ahead of the message and CallerObj already holds the new rows
							// when the message is handled.
							handler.post(new Runnable() {
								public void run() {
									CallerObj.addAll(rows);
								}
							});
							// The receiver gets back the same list object it passed in.
							msg.obj = CallerObj;
						}
					} else {
						msg = handler.obtainMessage();
						msg.what = NetStatusMsg.XmlFormatError.getValue();
					}
				} else {
					// A 200 response with an empty body is reported as ServerError.
					msg = handler.obtainMessage();
					msg.what = NetStatusMsg.ServerError.getValue();
				}
			} else {
				msg = handler.obtainMessage();
				msg.what = NetStatusMsg.NetworkError.getValue();
			}
			handler.sendMessage(msg);
		}
	}

}
