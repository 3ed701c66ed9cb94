package com.telbera.bossapp.reports.vip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telbera.bossapp.AppTestBase;
import com.telbera.bossapp.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Shared steps for the member report tests. A screen's views are found by id names built from its
 * class name without "Report" (VipScoreSourceReport: VipScoreSrc), as the layouts name them.
 */
public abstract class VipTestBase extends AppTestBase {
	protected static final String S = "VipReportServlet";
	protected static final String K = "com.telbera.bossapp.reports.";

	/** The intent for cls with the extras key, value, ... under the reports prefix (as MainFrame passes them). */
	protected static Intent intent(Class<?> cls, Object... kv) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] instanceof Integer)
				it.putExtra(K + kv[i], (Integer) kv[i + 1]);
			else
				it.putExtra(K + kv[i], (String) kv[i + 1]);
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

	@SuppressWarnings("unchecked")
	protected static <V extends View> V view(Activity a, String pattern) {
		String name = String.format(pattern, a.getClass().getSimpleName().replace("Report", "").replace("Source", "Src"));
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
			View c = ((ViewGroup) v).getChildAt(i);
			String s = texts(c);
			if (!s.equals("") || c instanceof TextView)
				parts.add(s);
		}
		return String.join("|", parts);
	}

	protected static AbsListView list(Activity a) {
		return find(a.getWindow().getDecorView(), AbsListView.class);
	}

	private static <V> V find(View v, Class<V> cls) {
		if (cls.isInstance(v))
			return cls.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			V found = find(((ViewGroup) v).getChildAt(i), cls);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The list rows as the adapter draws them; in a grouped list each group, then its members indented by "  ". */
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
			ListAdapter ad = (ListAdapter) lv.getAdapter();
			for (int i = 0; i < ad.getCount(); i++)
				rows.add(texts(ad.getView(i, null, lv)));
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

	/** The footer row that holds the named total. */
	protected static String footer(Activity a, String total) {
		return texts((View) view(a, total).getParent());
	}

	protected static String condition(Activity a) {
		return texts(view(a, "lly%sCondition"));
	}

	/** Taps row (or group) i, once the screen has drawn what it shows, and gives the intent the screen started (null when none). */
	protected static Intent tap(Activity a, int i) {
		shadowOf(Looper.getMainLooper()).idle();
		list(a).performItemClick(null, i, i);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Taps the "more" row i and waits for the next page. On a plain list the loader thread appends the
	 * page into the very list the screen is showing, so the screen is left to draw again only once the
	 * page is in (a drawing pass during the append fails; our next pages hold one row, so the count is back).
	 */
	protected void more(Activity a, int i) throws InterruptedException {
		AbsListView lv = list(a);
		int count = lv.getAdapter().getCount();
		tap(a, i);
		long end = System.currentTimeMillis() + 10000;
		while (!(lv instanceof ExpandableListView) && lv.getAdapter().getCount() < count && System.currentTimeMillis() < end)
			Thread.sleep(5);
		waitLoaded(a);
	}

	protected void lookup(Activity a, String text) throws InterruptedException {
		((EditText) view(a, "edt%sLookup")).setText(text);
		view(a, "iv%sLookup").performClick();
		waitLoaded(a);
	}

	/** Taps v and answers the picker it starts (see answer). */
	protected String pick(Activity a, View v, Intent data) throws InterruptedException {
		v.performClick();
		return answer(a, data);
	}

	/** Answers the picker the screen started with RESULT_OK and data, waits for the new query; gives the picker's intent. */
	protected String answer(Activity a, Intent data) throws InterruptedException {
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, data);
		waitLoaded(a);
		return extras(picker);
	}

	protected static Intent picked(String gid, String name) {
		return new Intent().putExtra("com.telbera.bossapp.basicgid", gid).putExtra("com.telbera.bossapp.basicname", name);
	}

	/** Taps the caption of the menu dialog the screen shows. */
	protected static void menu(Activity a, String caption) {
		view(a, "iv%sMenu").performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((View) findText(d.getWindow().getDecorView(), caption).getParent()).performClick();
	}

	private static TextView findText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = findText(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Chooses item i of the single-choice dialog now showing and waits for the new query. */
	protected void choose(Activity a, int i) throws InterruptedException {
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(i);
		waitLoaded(a);
	}

	/** Picks "自定义" in the time bar, sets the range in the date dialog (months from 0) and confirms. */
	protected void customPeriod(Activity a, int y1, int m1, int d1, int y2, int m2, int d2) throws InterruptedException {
		((ViewGroup) ((ViewGroup) view(a, "lly%sTop")).getChildAt(0)).getChildAt(4).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((DatePicker) d.findViewById(R.id.dpBeginDate)).updateDate(y1, m1, d1);
		((DatePicker) d.findViewById(R.id.dpEndDate)).updateDate(y2, m2, d2);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitLoaded(a);
	}

	/** The extras without their common prefix, sorted by key, after the started class. */
	protected static String extras(Intent it) {
		Map<String, Object> m = new TreeMap<String, Object>();
		for (String key : it.getExtras().keySet())
			m.put(key.replaceAll("^com\\.telbera\\.bossapp\\.(reports\\.)?", ""), it.getExtras().get(key));
		return it.getComponent().getShortClassName().replaceAll(".*\\.", "") + m;
	}

	/** The named parameters of the last request of that method, as "Key=value" joined by " ". */
	protected String sent(String method, String keys) {
		Map<String, String> p = lastParams(S, method);
		List<String> parts = new ArrayList<String>();
		for (String key : keys.split(" "))
			parts.add(key + "=" + p.get(key));
		return String.join(" ", parts);
	}

	protected static int imageOf(ImageView iv) {
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	protected static String today() {
		return new SimpleDateFormat("yyyy.MM.dd").format(new Date());
	}
}
