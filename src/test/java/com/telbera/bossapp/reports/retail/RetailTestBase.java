package com.telbera.bossapp.reports.retail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbera.bossapp.AppTestBase;

/** What the retail report tests share: opening a report, reading its rows and footer, tapping its bars. */
abstract class RetailTestBase extends AppTestBase {
	static final String X = "com.telbera.bossapp.reports.";
	static final String RTL = "RtlReportServlet";
	static final String TODAY = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date());

	/** Starts a report with extras given as key (without prefix), value, ... and waits for its first reply. */
	<A extends Activity> A open(Class<A> cls, int prgId, Object... extras) throws InterruptedException {
		Intent it = new Intent();
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer)
				it.putExtra(X + extras[i], (Integer) extras[i + 1]);
			else
				it.putExtra(X + extras[i], (String) extras[i + 1]);
		}
		return open(cls, it, prgId);
	}

	/**
	 * Starts a report with the intent its calling screen built and waits for its first reply. The window is
	 * not made visible: the "more" row's loader appends to the shown list off the main thread, and a layout
	 * pass before the reply would then fail ListView's check of its adapter.
	 */
	<A extends Activity> A open(Class<A> cls, Intent it, int prgId) throws InterruptedException {
		A a = Robolectric.buildActivity(cls, it).create().start().postCreate(null).resume().get();
		loaded(a, prgId);
		return a;
	}

	/** Runs the looper until the report's progress area is gone (every reply hides it). */
	void loaded(Activity a, int prgId) throws InterruptedException {
		View prg = a.findViewById(prgId);
		waitUntil(() -> prg.getVisibility() == View.GONE);
	}

	String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of the list row at pos, bound by the report's own adapter, joined by "|". */
	String line(Activity a, int listId, int pos, int... ids) {
		ListView lv = a.findViewById(listId);
		View v = lv.getAdapter().getView(pos, null, lv);
		List<String> t = new ArrayList<String>();
		for (int id : ids)
			t.add(((TextView) v.findViewById(id)).getText().toString());
		return String.join("|", t);
	}

	int count(Activity a, int listId) {
		return ((ListView) a.findViewById(listId)).getAdapter().getCount();
	}

	void tapRow(Activity a, int listId, int pos) {
		ListView lv = a.findViewById(listId);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/** Taps an entry of the time bar (0 today, 1 this week, 2 this month, 3 last 30 days, 4 custom). */
	void tapTime(Activity a, int topId, int pos) {
		((ViewGroup) ((ViewGroup) a.findViewById(topId)).getChildAt(0)).getChildAt(pos).performClick();
	}

	/** Opens the report's menu and taps the entry with that caption. */
	void tapMenu(Activity a, int menuId, String caption) {
		a.findViewById(menuId).performClick();
		ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		click(items, caption);
	}

	private static boolean click(View v, String caption) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(caption))
			return ((View) v.getParent()).performClick();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (click(((ViewGroup) v).getChildAt(i), caption))
					return true;
			}
		}
		return false;
	}

	/** Hands a picker's answer back to the report as the picker would. */
	void answer(Activity a, Intent started, String... keyValues) {
		Intent data = new Intent();
		for (int i = 0; i < keyValues.length; i += 2)
			data.putExtra("com.telbera.bossapp." + keyValues[i], keyValues[i + 1]);
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, data);
	}

	void assertImage(int drawable, Activity a, int imageId) {
		assertEquals(drawable, shadowOf(((ImageView) a.findViewById(imageId)).getDrawable()).getCreatedFromResId());
	}
}
