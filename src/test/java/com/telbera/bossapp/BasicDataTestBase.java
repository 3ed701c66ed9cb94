package com.telbera.bossapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/** What the tests of the basic-data screens (vendors, goods, members, customers) share. */
public abstract class BasicDataTestBase extends AppTestBase {

	/** The employee signed in, sent as the operator of every save. */
	protected static void signIn() {
		GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
		app.employee.setName("张三");
		app.employee.setCode("007");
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

	/** The message of the last message, question or input box ("" while none has shown). */
	protected static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
	}

	protected static void answerYes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Waits for the activity a screen starts next (a result page after a save) and returns it. */
	protected Intent started(Activity a) throws InterruptedException {
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return next(a);
	}

	/** Asserts what the last request of a method sent (name, value, ...) and returns all it sent. */
	protected Map<String, String> assertSent(String servlet, String method, String... nameValues) {
		Map<String, String> p = lastParams(servlet, method);
		for (int i = 0; i < nameValues.length; i += 2)
			assertEquals(nameValues[i], nameValues[i + 1], p.get(nameValues[i]));
		return p;
	}

	/** Asserts the screen an intent opens and its extras (keys without "com.telbera.bossapp."). */
	protected static Intent assertStarted(Intent it, Class<?> screen, Object... keyValues) {
		assertEquals(screen.getName(), it.getComponent().getClassName());
		for (int i = 0; i < keyValues.length; i += 2)
			assertEquals((String) keyValues[i], keyValues[i + 1], it.getExtras().get("com.telbera.bossapp." + keyValues[i]));
		return it;
	}

	/** Taps a picker's row, answers for the picker with these extras and returns its intent. */
	protected static Intent pick(Activity a, int rowId, String... keyValues) {
		a.findViewById(rowId).performClick();
		Intent it = next(a);
		Intent result = new Intent();
		for (int i = 0; i < keyValues.length; i += 2)
			result.putExtra("com.telbera.bossapp." + keyValues[i], keyValues[i + 1]);
		shadowOf(a).receiveResult(it, Activity.RESULT_OK, result);
		return it;
	}

	/** Waits until no loader thread runs and their answers are handled. */
	protected void settle() throws InterruptedException {
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof ReportDataThread && t.isAlive()));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
