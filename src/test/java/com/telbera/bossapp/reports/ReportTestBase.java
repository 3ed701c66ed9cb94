package com.telbera.bossapp.reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telbera.bossapp.AppTestBase;
import com.telbera.bossapp.R;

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
 * Shared steps for the report tests: starting a report as MainFrame or the screen before starts it,
 * reading its rows, totals and condition line, and using its time bar, filters, menu and lookup. A
 * screen's views are found by their id names (see view).
 */
public abstract class ReportTestBase extends AppTestBase {
	protected static final String K = "com.telbera.bossapp.reports.";

	/** The intent for cls with the extras key, value, ... under the reports prefix (an Integer as an int). */
	protected static Intent intent(Class<?> cls, Object... keyValues) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i < keyValues.length; i += 2) {
			if (keyValues[i + 1] instanceof Integer)
				it.putExtra(K + keyValues[i], (Integer) keyValues[i + 1]);
			else
				it.putExtra(K + keyValues[i], (String) keyValues[i + 1]);
		}
		return it;
	}

	/** The intent MainFrame starts cls with: "" for each key, 0 for timedefine, "0" for salemode. */
	protected static Intent fromMain(Class<?> cls, String keys) {
		Intent it = intent(cls);
		for (String key : keys.split(" ")) {
			if (key.equals("timedefine"))
				it.putExtra(K + key, 0);
			else if (key.equals("salemode"))
				it.putExtra(K + key, "0");
			else
				it.putExtra(K + key, "");
		}
		return it;
	}

	/** Starts cls without extras, as MainFrame starts most reports, and waits for its first reply. */
	protected <A extends Activity> A open(Class<A> cls) throws Exception {
		return open(intent(cls));
	}

	/** Starts the screen with exactly that intent and waits for the reply to its first query. */
	protected <A extends Activity> A open(Intent it) throws Exception {
		A a = create(it);
		waitLoaded(a);
		return a;
	}

	/** Creates the screen the intent names and shows its window. */
	@SuppressWarnings("unchecked")
	protected <A extends Activity> A create(Intent it) throws ClassNotFoundException {
		Class<A> cls = (Class<A>) Class.forName(it.getComponent().getClassName());
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/**
	 * Runs the looper until the report's progress area is gone (every reply hides it). Before that the
	 * list must agree with its adapter, or its next layout throws.
	 */
	protected void waitLoaded(Activity a) throws InterruptedException {
		AbsListView lv = list(a);
		if (lv != null && lv.getAdapter() != null)
			assertEquals("rows changed without telling the list", lv.getAdapter().getCount(), lv.getCount());
		View prg = view(a, "lly%sPrg");
		waitUntil(() -> prg.getVisibility() == View.GONE);
	}

	/** The texts of the visible TextViews under v, in layout order, joined by "|". */
	protected static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		List<String> parts = new ArrayList<String>();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View c = ((ViewGroup) v).getChildAt(i);
			String s = texts(c);
			if (!s.equals("") || c instanceof TextView && c.getVisibility() == View.VISIBLE)
				parts.add(s);
		}
		return String.join("|", parts);
	}

	/** The report's list: the first list in its window. */
	protected static AbsListView list(Activity a) {
		return first(a.getWindow().getDecorView(), AbsListView.class);
	}

	private static <V> V first(View v, Class<V> cls) {
		if (cls.isInstance(v))
			return cls.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			V found = first(((ViewGroup) v).getChildAt(i), cls);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The rows of a plain list as its adapter draws them. */
	protected static List<View> rowViews(Activity a) {
		AbsListView lv = list(a);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			rows.add(rowView(lv, i));
		return rows;
	}

	/** The texts of the list rows as the adapter draws them; in a grouped list each group, then its members indented by "  ". */
	protected static List<String> rows(Activity a) {
		AbsListView lv = list(a);
		List<String> rows = new ArrayList<String>();
		if (lv instanceof ExpandableListView) {
			ExpandableListAdapter ad = ((ExpandableListView) lv).getExpandableListAdapter();
			for (int g = 0; g < ad.getGroupCount(); g++) {
				rows.add(texts(ad.getGroupView(g, false, null, lv)));
				for (int c = 0; c < ad.getChildrenCount(g); c++)
					rows.add("  " + texts(ad.getChildView(g, c, false, null, lv)));
			}
		} else {
			for (View v : rowViews(a))
				rows.add(texts(v));
		}
		return rows;
	}

	/** The first column of each row, joined by " ". */
	protected static String firsts(Activity a) {
		List<String> firsts = new ArrayList<String>();
		for (String r : rows(a))
			firsts.add(r.replaceAll("\\|.*", ""));
		return String.join(" ", firsts);
	}

	/** The totals under the list (the footer scroller). */
	protected static String footers(Activity a) {
		return texts(view(a, "hsv%sFooter"));
	}

	/** The footer row that holds the named total. */
	protected static String footer(Activity a, String total) {
		return texts((View) view(a, total).getParent());
	}

	protected static String condition(Activity a) {
		return texts(view(a, "lly%sCondition"));
	}

	/** Taps row (or group) i, once the screen has drawn what it shows, and gives the intent the screen started (null when none). */
	protected static Intent tap(Activity a, int i) {
		idle();
		list(a).performItemClick(null, i, i);
		return next(a);
	}

	/** Taps the "more" row i and waits for the next page. */
	protected void more(Activity a, int i) throws InterruptedException {
		tap(a, i);
		waitLoaded(a);
	}

	/** Looks up text with the report's lookup box and waits for the new query. */
	protected void lookup(Activity a, String text) throws InterruptedException {
		((EditText) view(a, "edt%sLookup")).setText(text);
		view(a, "iv%sLookup").performClick();
		waitLoaded(a);
	}

	/** Opens the report's menu and taps the entry with that caption. */
	protected static void menu(Activity a, String caption) {
		view(a, "iv%sMenu").performClick();
		tapCaption(caption);
	}

	private static View timeEntry(Activity a, int pos) {
		return ((ViewGroup) ((ViewGroup) view(a, "lly%sTop")).getChildAt(0)).getChildAt(pos);
	}

	/** Taps an entry of the time bar (0 today, 1 this week, 2 this month, 3 last 30 days) and waits for the new query. */
	protected void tapTime(Activity a, int pos) throws InterruptedException {
		timeEntry(a, pos).performClick();
		waitLoaded(a);
	}

	/** Picks "自定义" in the time bar, sets the range in the date dialog (months from 0), confirms and waits. */
	protected void customPeriod(Activity a, int y1, int m1, int d1, int y2, int m2, int d2) throws InterruptedException {
		timeEntry(a, 4).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((DatePicker) d.findViewById(R.id.dpBeginDate)).updateDate(y1, m1, d1);
		((DatePicker) d.findViewById(R.id.dpEndDate)).updateDate(y2, m2, d2);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitLoaded(a);
	}

	/** Answers the picker the screen started with RESULT_OK and data, waits for the new query; gives the picker's intent. */
	protected Intent answer(Activity a, Intent data) throws InterruptedException {
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, data);
		waitLoaded(a);
		return picker;
	}

	/** Taps filter name (its row lly%sFr + name), answers the picker it starts (see answer); gives the picker's extras. */
	protected String pick(Activity a, String name, Intent data) throws InterruptedException {
		view(a, "lly%sFr" + name).performClick();
		return extras(answer(a, data));
	}

	/** What the shop, card type, warehouse or clerk picker answers. */
	protected static Intent picked(String gid, String name) {
		return result("basicgid", gid, "basicname", name);
	}

	/** Chooses item i of the single-choice dialog now showing and waits for the new query. */
	protected void choose(Activity a, int i) throws InterruptedException {
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(i);
		waitLoaded(a);
	}

	/** Taps filter name and chooses item i of the dialog it opens, then waits for the new query. */
	protected void choose(Activity a, String name, int i) throws InterruptedException {
		view(a, "lly%sFr" + name).performClick();
		choose(a, i);
	}

	/** The started class and its extras without their common prefix, sorted by key. */
	protected static String extras(Intent it) {
		Map<String, Object> m = new TreeMap<String, Object>();
		for (String key : it.getExtras().keySet())
			m.put(key.replaceAll("^com\\.telbera\\.bossapp\\.(reports\\.)?", ""), it.getExtras().get(key));
		return it.getComponent().getShortClassName().replaceAll(".*\\.", "") + m;
	}

	/** The named parameters of the last request of that method, as "Key=value" joined by " ". */
	protected String sent(String servlet, String method, String keys) {
		Map<String, String> p = lastParams(servlet, method);
		List<String> parts = new ArrayList<String>();
		for (String key : keys.split(" "))
			parts.add(key + "=" + p.get(key));
		return String.join(" ", parts);
	}

	/** Asserts the network error's picture shows in place of the report. */
	protected static void assertNetworkError(Activity a) {
		assertEquals(R.drawable.networkerror, imageOf(view(a, "iv%sError")));
		assertEquals(View.INVISIBLE, view(a, "lly%sReport").getVisibility());
	}

	protected static String day(Date d) {
		return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(d);
	}

	protected static String today() {
		return day(new Date());
	}
}
