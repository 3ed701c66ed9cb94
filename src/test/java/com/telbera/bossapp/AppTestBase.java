package com.telbera.bossapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bossappserver.BossAppServer;

import com.telbera.bossapp.utils.PubConstant;

/**
 * Base of the app's tests: a BossAppServer stand-in on a free loopback port with an empty data folder,
 * and the app pointed at it through its own settings screen; then the steps every screen's tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected BossAppServer server;
	private final TemporaryFolder dataDir = new TemporaryFolder();

	@Before
	public void startServer() throws Exception {
		dataDir.create();
		server = new BossAppServer(dataDir.getRoot(), 0);
		server.start();

		// Process-wide state the app keeps in statics would leak from one test into the next.
		PubConstant.SessionID = "";
		Field instance = BasicInformation.class.getDeclaredField("basicInfor");
		instance.setAccessible(true);
		instance.set(null, null);

		SysParamsSet settings = Robolectric.buildActivity(SysParamsSet.class).setup().get();
		type(settings, R.id.edtSysIpAddress, "127.0.0.1");
		type(settings, R.id.edtSysPortNo, String.valueOf(server.getPort()));
		type(settings, R.id.edtProjectName, "BossAppServer");
		settings.findViewById(R.id.ibSysParamOK).performClick();
	}

	@After
	public void stopServer() {
		server.stop();
		dataDir.delete();
	}

	/** Writes the data file of a servlet's method: a document holding the given DataRow elements. */
	protected void rows(String servlet, String method, String... dataRows) throws IOException {
		File dir = new File(dataDir.getRoot(), servlet);
		dir.mkdirs();
		Files.write(new File(dir, method + ".xml").toPath(),
				("<Data>" + String.join("", dataRows) + "</Data>").getBytes(StandardCharsets.UTF_8));
	}

	/** One DataRow from tag, value, tag, value, ... */
	protected static String row(String... tagValuePairs) {
		StringBuilder sb = new StringBuilder("<DataRow>");
		for (int i = 0; i < tagValuePairs.length; i += 2) {
			String value = tagValuePairs[i + 1].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			sb.append('<').append(tagValuePairs[i]).append('>').append(value)
					.append("</").append(tagValuePairs[i]).append('>');
		}
		return sb.append("</DataRow>").toString();
	}

	protected Map<String, String> lastParams(String servlet, String method) {
		return server.lastParams(servlet, method);
	}

	/** Runs the main looper until cond holds; the app's loaders are real threads posting to it. */
	protected void waitUntil(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("condition not met within 10 s");
			Thread.sleep(20);
		}
	}

	/** Runs what is due on the main looper. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The view whose id name is pattern, %s standing for the screen's short name: its class name without
	 * "Report", abbreviated as its layout does (VipScoreSourceReport: VipScoreSrc, AnalyzeBusDayReport:
	 * AlzDayBus, RtlSalerSaleReport: RtlEmployeeSale).
	 */
	@SuppressWarnings("unchecked")
	protected static <V extends View> V view(Activity a, String pattern) {
		String screen = a.getClass().getSimpleName().replace("Report", "").replace("Source", "Src")
				.replace("Analyze", "Alz").replace("BusDay", "DayBus").replace("RtlSalerSale", "RtlEmployeeSale");
		return (V) a.findViewById(a.getResources().getIdentifier(String.format(pattern, screen), "id", a.getPackageName()));
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(Dialog d, int id) {
		return text(d.getWindow().getDecorView(), id);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The TextView showing exactly this text inside the view tree, or null. */
	protected static TextView find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView tv = find(((ViewGroup) v).getChildAt(i), text);
			if (tv != null)
				return tv;
		}
		return null;
	}

	/** Taps the entry holding this caption in the dialog now showing (a screen's menu). */
	protected static void tapCaption(String caption) {
		((View) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), caption).getParent()).performClick();
	}

	/** The message of the last message, question or input box ("" while none has shown). */
	protected static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
	}

	protected static void answerYes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The row a list's (or grid's) adapter draws at position. */
	protected static View rowView(AbsListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	/** The drawable an ImageView shows, as its resource id; 0 while the view is not visible. */
	protected static int imageOf(View iv) {
		return iv.getVisibility() != View.VISIBLE ? 0 : shadowOf(((ImageView) iv).getDrawable()).getCreatedFromResId();
	}

	protected static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** What a picker answers: the extras key, value, ... under "com.telbera.bossapp.". */
	protected static Intent result(String... keyValues) {
		Intent it = new Intent();
		for (int i = 0; i < keyValues.length; i += 2)
			it.putExtra("com.telbera.bossapp." + keyValues[i], keyValues[i + 1]);
		return it;
	}

	/** Asserts the screen an intent opens and its extras (keys without "com.telbera.bossapp."). */
	protected static Intent assertStarted(Intent it, Class<?> screen, Object... keyValues) {
		assertEquals(screen.getName(), it.getComponent().getClassName());
		for (int i = 0; i < keyValues.length; i += 2)
			assertEquals((String) keyValues[i], keyValues[i + 1], it.getExtras().get("com.telbera.bossapp." + keyValues[i]));
		return it;
	}
}
