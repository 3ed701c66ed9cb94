package com.telbera.bossapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;

/** What the tests of the basic-data screens (vendors, goods, members, customers) share. */
public abstract class BasicDataTestBase extends AppTestBase {

	/** The employee signed in, sent as the operator of every save. */
	protected static void signIn() {
		GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
		app.employee.setName("张三");
		app.employee.setCode("007");
	}

	/**
	 * Signs in and opens a detail screen as its list does: area (vendor, goods, member, customer) names its
	 * extras, editmode 1 with the gid of the row tapped, 0 with gid 0 for a new one.
	 */
	protected static <A extends Activity> A openDetail(Class<A> cls, String area, int editMode, int gid) {
		signIn();
		Intent it = new Intent().putExtra("com.telbera.bossapp." + area + ".editmode", editMode)
				.putExtra("com.telbera.bossapp." + area + "." + area + "gid", gid);
		return Robolectric.buildActivity(cls, it).setup().windowFocusChanged(true).get();
	}

	/** Waits for the activity a screen starts next (a result page after a save) and returns it. */
	protected Intent started(Activity a) throws InterruptedException {
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return next(a);
	}

	/** Taps the detail screen's save button and returns the result page it starts. */
	protected Intent submit(Activity a) throws InterruptedException {
		view(a, "iv%sSubmit").performClick();
		return started(a);
	}

	/** Taps the detail screen's save button and asserts the message that refuses the save. */
	protected static void refused(Activity a, String message) {
		view(a, "iv%sSubmit").performClick();
		assertEquals(message, message());
	}

	/** Leaving by the close button asks first; the screen stays until the question is answered yes. */
	protected static void assertAsksBeforeLeaving(Activity a) {
		view(a, "iv%sClose").performClick();
		assertEquals("是否不保存修改退出?", message());
		assertFalse(a.isFinishing());
		answerYes();
		assertTrue(a.isFinishing());
	}

	/** Asserts what the last request of a method sent (name, value, ...) and returns all it sent. */
	protected Map<String, String> assertSent(String servlet, String method, String... nameValues) {
		Map<String, String> p = lastParams(servlet, method);
		for (int i = 0; i < nameValues.length; i += 2)
			assertEquals(nameValues[i], nameValues[i + 1], p.get(nameValues[i]));
		return p;
	}

	/** Taps a picker's row, answers for the picker with these extras and returns its intent. */
	protected static Intent pick(Activity a, int rowId, String... keyValues) {
		a.findViewById(rowId).performClick();
		Intent it = next(a);
		shadowOf(a).receiveResult(it, Activity.RESULT_OK, result(keyValues));
		return it;
	}

	/** Waits until no loader thread runs and their answers are handled. */
	protected void settle() throws InterruptedException {
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof ReportDataThread && t.isAlive()));
		idle();
	}
}
