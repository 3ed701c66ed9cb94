package com.telbera.bossapp.reports.analyze;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.NumberPicker;

import com.telbera.bossapp.reports.ReportTestBase;

import org.robolectric.shadows.ShadowAlertDialog;

/** What the analysis report tests add: their servlet, the scrolling banner and the number-picker dialogs. */
public abstract class AnalyzeTestBase extends ReportTestBase {
	protected static final String S = "AnalyzeReportServlet";

	/** The banner's text, or "" when it is hidden. */
	protected static String banner(Activity a) {
		return texts(view(a, "tv%sScroll"));
	}

	/** Taps filter name, sets the pickers of the dialog it opens in order to values, confirms it and waits for the new query. */
	protected void confirm(Activity a, String name, String pickers, int... values) throws InterruptedException {
		view(a, "lly%sFr" + name).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		String[] names = pickers.split(" ");
		for (int i = 0; i < names.length; i++)
			((NumberPicker) d.findViewById(a.getResources().getIdentifier(names[i], "id", a.getPackageName())))
					.setValue(values[i]);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitLoaded(a);
	}
}
