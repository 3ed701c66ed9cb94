package com.telbera.bossapp.reports.analyze;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.telbera.bossapp.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shared steps for the analysis report tests. A screen's views are found by their id names, which
 * carry the screen's short name (AnalyzePeriodReport: lvAlzPeriod, AnalyzeBusDayReport: lvAlzDayBus).
 */
public abstract class AnalyzeTestBase extends AppTestBase {
	protected static final String S = "AnalyzeReportServlet";

	/** Starts cls as MainFrame's analysis row does (no extras) and waits for the first reply. */
	protected <A extends Activity> A open(Class<A> cls) throws InterruptedException {
		A a = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
		waitLoaded(a);
		return a;
	}

	protected void waitLoaded(Activity a) throws InterruptedException {
		View prg = view(a, "lly%sPrg");
		waitUntil(() -> prg.getVisibility() == View.GONE);
	}

	/** The view whose id name is pattern with %s replaced by the screen's short name. */
	@SuppressWarnings("unchecked")
	protected static <V extends View> V view(Activity a, String pattern) {
		String name = a.getClass().getSimpleName().replace("Report", "").replace("Analyze", "Alz")
				.replace("BusDay", "DayBus");
		return (V) a.findViewById(a.getResources().getIdentifier(String.format(pattern, name), "id", a.getPackageName()));
	}

	/** The texts of the visible TextViews under v, in layout order, joined by "|". */
	protected static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		List<String> parts = new ArrayList<String>();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View child = ((ViewGroup) v).getChildAt(i);
			String s = texts(child);
			if (!s.equals("") || child instanceof TextView && child.getVisibility() == View.VISIBLE)
				parts.add(s);
		}
		return String.join("|", parts);
	}

	/** The list rows as the adapter draws them. */
	protected static List<View> rowViews(Activity a) {
		ListView lv = view(a, "lv%s");
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			rows.add(lv.getAdapter().getView(i, null, lv));
		return rows;
	}

	protected static List<String> rows(Activity a) {
		List<String> rows = new ArrayList<String>();
		for (View v : rowViews(a))
			rows.add(texts(v));
		return rows;
	}

	protected static String condition(Activity a) {
		return texts(view(a, "lly%sCondition"));
	}

	/** The banner's text, or "" when it is hidden. */
	protected static String banner(Activity a) {
		return texts(view(a, "tv%sScroll"));
	}

	/** Taps filter name, answers the picker it starts with data and waits for the new query. */
	protected void pick(Activity a, String name, Intent data) throws InterruptedException {
		view(a, "lly%sFr" + name).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
		waitLoaded(a);
	}

	protected void pickShop(Activity a, String gid, String name) throws InterruptedException {
		pick(a, "Shop", new Intent().putExtra("com.telbera.bossapp.basicgid", gid)
				.putExtra("com.telbera.bossapp.basicname", name));
	}

	/** Taps filter name and returns the dialog it opens. */
	protected static AlertDialog dialog(Activity a, String name) {
		view(a, "lly%sFr" + name).performClick();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Sets the dialog's pickers in order to values, confirms it and waits for the new query. */
	protected void confirm(Activity a, AlertDialog d, String pickers, int... values) throws InterruptedException {
		String[] names = pickers.split(" ");
		for (int i = 0; i < names.length; i++)
			((NumberPicker) d.findViewById(a.getResources().getIdentifier(names[i], "id", a.getPackageName())))
					.setValue(values[i]);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitLoaded(a);
	}

	/** Chooses item i of the single-choice dialog that filter name opens and waits for the new query. */
	protected void choose(Activity a, String name, int i) throws InterruptedException {
		shadowOf(dialog(a, name)).clickOnItem(i);
		waitLoaded(a);
	}

	protected static int imageOf(ImageView iv) {
		return iv.getVisibility() != View.VISIBLE ? 0 : shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	/** The named parameters of the last request of method, as "Key=value" joined by " ". */
	protected String sent(String method, String keys) {
		Map<String, String> p = lastParams(S, method);
		List<String> parts = new ArrayList<String>();
		for (String key : keys.split(" "))
			parts.add(key + "=" + p.get(key));
		return String.join(" ", parts);
	}
}
