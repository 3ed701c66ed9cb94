package com.telbera.bossapp.reports.inv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbera.bossapp.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Shared steps for the stock, stock-in and stock-check report tests. A screen's views are found by
 * its id names, which all carry the class name without "Report" (InvBigSortReport: lvInvBigSort).
 */
public abstract class ReportTestBase extends AppTestBase {
	protected static final String K = "com.telbera.bossapp.reports.";

	/** The intent MainFrame starts cls with: "" for each key, 0 for timedefine, "0" for salemode. */
	protected static Intent fromMain(Class<?> cls, String keys) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (String key : keys.split(" ")) {
			if (key.equals("timedefine"))
				it.putExtra(K + key, 0);
			else if (key.equals("salemode"))
				it.putExtra(K + key, "0");
			else if (!key.equals(""))
				it.putExtra(K + key, "");
		}
		return it;
	}

	/** Starts the screen with exactly that intent and waits for the reply to its first query. */
	@SuppressWarnings("unchecked")
	protected <A extends Activity> A open(Intent it) throws Exception {
		Class<A> cls = (Class<A>) Class.forName(it.getComponent().getClassName());
		A a = Robolectric.buildActivity(cls, it).setup().get();
		waitLoaded(a);
		return a;
	}

	protected void waitLoaded(Activity a) throws InterruptedException {
		View prg = view(a, "lly%sPrg");
		waitUntil(() -> prg.getVisibility() == View.GONE);
	}

	/** The view whose id name is pattern with %s replaced by the screen's name. */
	@SuppressWarnings("unchecked")
	protected static <V extends View> V view(Activity a, String pattern) {
		String name = String.format(pattern, a.getClass().getSimpleName().replace("Report", ""));
		return (V) a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
	}

	/** The texts of the visible TextViews under v, in layout order, joined by "|". */
	protected static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		List<String> parts = new ArrayList<String>();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String s = texts(((ViewGroup) v).getChildAt(i));
			if (!s.equals("") || ((ViewGroup) v).getChildAt(i) instanceof TextView)
				parts.add(s);
		}
		return String.join("|", parts);
	}

	/** The list rows as the adapter draws them. */
	protected static List<String> rows(Activity a) {
		ListView lv = view(a, "lv%s");
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			rows.add(texts(lv.getAdapter().getView(i, null, lv)));
		return rows;
	}

	protected static String footers(Activity a) {
		return texts(view(a, "hsv%sFooter"));
	}

	protected static String condition(Activity a) {
		return texts(view(a, "lly%sCondition"));
	}

	/** Taps row i and answers the intent the screen started (null when none). */
	protected static Intent tap(Activity a, int i) {
		ListView lv = view(a, "lv%s");
		lv.performItemClick(null, i, i);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The extras without their common prefix, sorted by key. */
	protected static String extras(Intent it) {
		Map<String, Object> m = new TreeMap<String, Object>();
		for (String key : it.getExtras().keySet())
			m.put(key.replaceAll("^com\\.telbera\\.bossapp\\.(reports\\.)?", ""), it.getExtras().get(key));
		return it.getComponent().getShortClassName().replaceAll(".*\\.", "") + m;
	}

	/** Taps filter name, answers the picker it starts with data, waits for the new query; gives the picker's intent. */
	protected String pick(Activity a, String name, Intent data) throws InterruptedException {
		view(a, "lly%sFr" + name).performClick();
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, data);
		waitLoaded(a);
		return extras(picker);
	}

	/** Taps filter name and chooses item i of the dialog it opens, then waits for the new query. */
	protected void choose(Activity a, String name, int i) throws InterruptedException {
		view(a, "lly%sFr" + name).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(i);
		waitLoaded(a);
	}

	protected static int imageOf(ImageView iv) {
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	protected static String day(Date d) {
		return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(d);
	}

	/** The named parameters of the last request of that method, as "Key=value" joined by " ". */
	protected String sent(String servlet, String method, String keys) {
		Map<String, String> p = lastParams(servlet, method);
		List<String> parts = new ArrayList<String>();
		for (String key : keys.split(" "))
			parts.add(key + "=" + p.get(key));
		return String.join(" ", parts);
	}
}
