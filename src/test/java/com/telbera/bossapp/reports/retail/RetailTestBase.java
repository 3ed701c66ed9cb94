package com.telbera.bossapp.reports.retail;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telbera.bossapp.BasicInformation;
import com.telbera.bossapp.reports.ReportTestBase;

/** What the retail report tests add: their servlet, a window left unshown, and texts read by the ids of the columns. */
abstract class RetailTestBase extends ReportTestBase {
	static final String RTL = "RtlReportServlet";

	/**
	 * Creates the report without making its window visible: the "more" row's loader appends to the shown
	 * list off the main thread, and a layout pass before the reply would then fail ListView's check of its adapter.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected <A extends Activity> A create(Intent it) throws ClassNotFoundException {
		Class<A> cls = (Class<A>) Class.forName(it.getComponent().getClassName());
		return Robolectric.buildActivity(cls, it).create().start().postCreate(null).resume().get();
	}

	private static String join(View root, int... ids) {
		List<String> t = new ArrayList<String>();
		for (int id : ids)
			t.add(text(root, id));
		return String.join("|", t);
	}

	/** The texts of the views ids on the screen, joined by "|". */
	static String texts(Activity a, int... ids) {
		return join(a.getWindow().getDecorView(), ids);
	}

	/** The texts of the views ids in the list row at pos, bound by the report's own adapter, joined by "|". */
	static String line(Activity a, int pos, int... ids) {
		return join(rowViews(a).get(pos), ids);
	}

	/** The quantity, amount, profit and rate totals under the list, joined by "|". */
	static String totals(Activity a) {
		List<String> t = new ArrayList<String>();
		for (String total : "Qty Amount Profit Rate".split(" "))
			t.add(((TextView) view(a, "tv%s" + total + "Total")).getText().toString());
		return String.join("|", t);
	}

	/** No rows: zero totals, no rate; then a query with the server gone shows the network error. */
	void assertNoDataThenNetworkError(Activity a) throws Exception {
		assertEquals(0, rows(a).size());
		assertEquals("0|0|0|--", totals(a));
		server.stop();
		tapTime(a, 1);
		assertNetworkError(a);
	}

	/** Fills the app's basic lists through its own loader, from one MainIndexServlet method's rows. */
	void loadBasic(String method, String dataRow, BooleanSupplier loaded) throws Exception {
		rows("MainIndexServlet", method, dataRow);
		BasicInformation.getInstance().loadAllBasic();
		waitUntil(loaded);
	}
}
