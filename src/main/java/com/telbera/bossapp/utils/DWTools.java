/*
 * Static helpers shared by the app's screens: dp sizing for popups and dialogs, day ranges for the
 * time bar, XML and stream reading, Base64 object storage, and device registration. For
 * registration, getMobilePhoneID hashes build properties into a device id and encodeSerialNumber
 * hashes that id into the expected key. writeRegKeyToFile stores a key, and softIsRegister reads
 * it back and compares it with the key recomputed for this device.
 */
package com.telbera.bossapp.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 公共工具类（只有静态成员）
 */
public class DWTools {

	/**
	 * 报表下载线程的同步锁，保证同一时刻只有一个ReportDataThread在下载
	 */
	public static final Object tag = new Object();

	/**
	 * 标题条滚动方向：LeftScrollByRight 内容向左移（看右边的项），RightScrollByLeft 内容向右移（看左边的项）
	 */
	public enum ScrollAlignType {
		LeftScrollByRight, RightScrollByLeft
	}

	/**
	 * The write and the check of the registration key share this folder and file name; changing
	 * either means an existing saved key is no longer found.
	 */
	private static final String REG_DIR = "BossApp";
	private static final String REG_FILE = "regkey.dat";

	private DWTools() {
	}

	/**
	 * dp转像素，四舍五入
	 */
	public static int Dp2Px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 33 dp at density 1.5 gives
		// 49.5 + 0.5, which becomes 50.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getCellPhoneScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 设置弹出窗口大小，宽高单位为dp
	 */
	public static void setPopupWindowSize(Context context, PopupWindow popupWindow, int width, int height) {
		popupWindow.setWidth(Dp2Px(context, width));
		popupWindow.setHeight(Dp2Px(context, height));
	}

	/**
	 * 设置对话框窗口大小，宽高单位为dp
	 */
	public static void setDialogAttributes(Activity activity, Window window, int width, int height) {
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = Dp2Px(activity, width);
		lp.height = Dp2Px(activity, height);
		window.setAttributes(lp);
	}

	/**
	 * 时间条的开始日期（当天0点）：0 今天，1 本周（周一起），2 本月，3 近30天（含今天）
	 */
	public static Date getBeginDate(int index) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		switch (index) {
		case 1:
			// 周一为一周的第一天
			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, and this gives the days since Monday:
			// Monday 2 gives 0, Saturday 7 gives 12 % 7 = 5, and Sunday 1 gives 6.
			int back = (dayOfWeek + 5) % 7;
			cal.add(Calendar.DATE, -back);
			break;
		case 2:
			cal.set(Calendar.DAY_OF_MONTH, 1);
			break;
		case 3:
			// Going back 29 days gives a 30-day range once today is counted.
			cal.add(Calendar.DATE, -29);
			break;
		default:
			break;
		}
		return cal.getTime();
	}

	/**
	 * 两个日期相差的天数（只比较日期，不计时间），end早于begin时为负数
	 */
	public static int daysBetween(Date begin, Date end) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		// Formatting to a date string and parsing it back drops the time of day in the default
		// time zone, so 23:59 and 00:01 of the same day compare equal.
		long beginMillis = sdf.parse(sdf.format(begin)).getTime();
		long endMillis = sdf.parse(sdf.format(end)).getTime();
		// 四舍五入以消除夏令时造成的一小时误差
		return (int) Math.round((endMillis - beginMillis) / (1000d * 3600 * 24));
	}

	/**
	 * 星期描述：星期天 … 星期六
	 */
	public static String getWeekDayDesc(Date date) {
		String[] weekDays = {"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return weekDays[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 读取当前元素的文本；解析器不在开始标签上时返回""
	 */
	public static String safeNextText(XmlPullParser parser) throws XmlPullParserException, IOException {
		// nextText is only valid on a start tag; this guard returns "" on any other event instead
		// of letting the parser throw.
		if (parser.getEventType() != XmlPullParser.START_TAG)
			return "";
		return parser.nextText();
	}

	/**
	 * 把输入流全部读入内存
	 */
	public static ByteArrayOutputStream getByteArrayOutputStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			// Reads in 4 KB chunks until read returns -1; the finally block closes the input even
			// when a read fails, so callers must not reuse the stream.
			while ((len = inputStream.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
		} finally {
			inputStream.close();
		}
		return baos;
	}

	/**
	 * 对象序列化后转为Base64字符串（用于存入SharedPreferences）
	 */
	public static String convertObject2String(Object obj) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(obj);
		// Closing flushes the stream's buffered data into baos; taking the bytes before this could
		// give a truncated object.
		oos.close();
		return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * convertObject2String的逆过程
	 */
	public static Object convertString2Object(String str) throws IOException, ClassNotFoundException {
		byte[] bytes;
		try {
			bytes = Base64.decode(str, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			// Bad Base64 surfaces as IOException, so callers handle one checked exception for both
			// malformed text and stream errors.
			throw new IOException(e);
		}
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			return ois.readObject();
		} finally {
			ois.close();
		}
	}

	/**
	 * 把水平滚动条立即（非平滑）滚动一个距离
	 */
	public static void ScrollHsView2Position(HorizontalScrollView hsView, int distance, ScrollAlignType alignType) {
		if (alignType == ScrollAlignType.LeftScrollByRight)
			hsView.scrollBy(distance, 0);
		else
			hsView.scrollBy(-distance, 0);
	}

	/**
	 * 本机标识（由android.os.Build的设备信息生成，同一设备不变）
	 */
	public static String getMobilePhoneID() {
		// Only build properties go in, so the id stays the same from run to run on one device; the
		// first 16 of the 32 hex digits of the MD5 are kept.
		String info = Build.MANUFACTURER + "|" + Build.BRAND + "|" + Build.MODEL + "|"
				+ Build.DEVICE + "|" + Build.PRODUCT + "|" + Build.BOARD + "|" + Build.HARDWARE;
		return hexDigest("MD5", info).substring(0, 16);
	}

	/**
	 * 由本机标识计算注册码
	 */
	public static String encodeSerialNumber(String serialNumber) {
		// Trimming keeps stray spaces around the id from changing the key; the result is the first
		// 20 of the 40 uppercase hex digits of a SHA-1.
		return hexDigest("SHA-1", "BossApp#" + serialNumber.trim()).substring(0, 20);
	}

	/**
	 * 保存注册码到外部存储的 BossApp/regkey.dat
	 * 
	 * @return 成功返回true
	 */
	public static boolean writeRegKeyToFile(String regKey) {
		File dir = new File(Environment.getExternalStorageDirectory(), REG_DIR);
		if (!dir.isDirectory() && !dir.mkdirs())
			return false;

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(dir, REG_FILE));
			fos.write(regKey.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 软件是否已注册：读回保存的注册码并与本机应有的注册码比较
	 */
	public static boolean softIsRegister() {
		File file = new File(new File(Environment.getExternalStorageDirectory(), REG_DIR), REG_FILE);
		if (!file.isFile())
			return false;

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String savedKey = reader.readLine();
			// Only the first line is read and trimmed, and equals is case-sensitive, so a key
			// saved in lowercase never matches the uppercase digest.
			return savedKey != null && savedKey.trim().equals(encodeSerialNumber(getMobilePhoneID()));
		} catch (IOException e) {
			return false;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static String hexDigest(String algorithm, String text) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0 to 255, and %02X pads it to two
				// uppercase digits: byte -1 becomes FF and byte 10 becomes 0A.
				sb.append(String.format(Locale.US, "%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must offer MD5, SHA-1 and UTF-8, so these checked exceptions are
			// rethrown unchecked instead of being passed to callers.
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
