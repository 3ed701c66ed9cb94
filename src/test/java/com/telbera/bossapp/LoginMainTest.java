/*
 * Drives the login screen under Robolectric through restoring the saved last login and charset,
 * the clear buttons, an empty code, a device without a licence, and the login request itself. The
 * request test skips the licence check by building the same ReportDataThread the login would send
 * and collecting its result. Preferences written by SysParamsSet are read back by LoginMain, and
 * PubConstant.CharsetName is global state reset by hand to mimic a new start.
 */
package com.telbera.bossapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.telbera.bossapp.domain.entity.Employee;
import com.telbera.bossapp.utils.DWTools;
import com.telbera.bossapp.utils.NetGeneralHandler;
import com.telbera.bossapp.utils.PubConstant;

public class LoginMainTest extends AppTestBase {

	private LoginMain open() {
		return Robolectric.buildActivity(LoginMain.class).setup().get();
	}

	/** The message of the box now showing, null when none shows. */
	private static String alert() {
		// Only the latest alert dialog counts, and only while it is showing, so a box dismissed
		// earlier reads as null rather than its old message.
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		return ad != null && ad.isShowing() ? message() : null;
	}

	@Test
	public void bringsBackTheLastLoginAndTheSavedCharsetAndClearsFields() {
		SysParamsSet settings = Robolectric.buildActivity(SysParamsSet.class).setup().get();
		((Spinner) settings.findViewById(R.id.sprSysCharSet)).setSelection(0);
		settings.findViewById(R.id.ibSysParamOK).performClick();
		// What a successful login saved (the login itself waits behind the licence check).
		settings.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("LastLoginCode", "1001")
				.putString("LastLoginPass", "abc").putBoolean("SavePass", true).commit();
		PubConstant.CharsetName = "utf-8"; // a new start of the app

		LoginMain a = open();
		assertEquals("1001", text(a, R.id.edtLoginCode));
		assertEquals("abc", text(a, R.id.edtLoginPassword));
		assertTrue(((CheckBox) a.findViewById(R.id.cbLoginSavePass)).isChecked());
		// The charset comes from what SysParamsSet saved (spinner item 0, gbk), not from the utf-8
		// set above, so LoginMain reloads it at start.
		assertEquals("gbk", PubConstant.CharsetName);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ivLoginClearCode).getVisibility());

		a.findViewById(R.id.ivLoginClearPass).performClick();
		assertEquals("", text(a, R.id.edtLoginPassword));
		assertEquals(View.GONE, a.findViewById(R.id.ivLoginClearPass).getVisibility());
		// A code of spaces only counts as empty: the clear button hides, and the login below is
		// refused with the enter-your-code message before any licence check.
		type(a, R.id.edtLoginCode, "   ");
		assertEquals(View.GONE, a.findViewById(R.id.ivLoginClearCode).getVisibility());
		a.findViewById(R.id.ibLogin).performClick();
		assertEquals("请输入工号!", alert());
		// With the code refused, no RegisterDialog may have been shown at any point.
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d instanceof RegisterDialog);
	}

	@Test
	public void unregisteredDeviceGetsTheRegisterDialogAndAWrongKeyIsRefused() {
		LoginMain a = open();
		type(a, R.id.edtLoginCode, "1001");
		a.findViewById(R.id.ibLogin).performClick();

		Dialog reg = ShadowDialog.getLatestDialog();
		assertTrue(reg instanceof RegisterDialog && reg.isShowing());
		assertEquals(DWTools.getMobilePhoneID(), text(reg, R.id.edtRegSN));
		((EditText) reg.findViewById(R.id.edtRegKeyCode)).setText("0000-0000");
		reg.findViewById(R.id.ibRegister).performClick();
		assertEquals("注册码不正确!", alert());
		// A wrong key leaves the dialog open and the device unregistered, and no checkLoginValid
		// request is sent.
		assertTrue(reg.isShowing());
		assertFalse(DWTools.softIsRegister());
		assertNull(lastParams("MainIndexServlet", "checkLoginValid"));
	}

	/** The request doLogin makes once the licence check passes, sent as LoginMain sends it. */
	private List<List<?>> login(LoginMain a, String code, String password) {
		final List<List<?>> got = new ArrayList<List<?>>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Code", code);
		params.put("Password", password);
		// The handler is given the failure text to show when no employee matches; the listener
		// records only successful result lists, so failures surface as alerts.
		new ReportDataThread<Employee>(new NetGeneralHandler(a, "工号或口令不正确!", 0,
				new NetGeneralHandler.OnResponseListener() {
					public void onSuccessResponse(List<?> obj) {
						got.add(obj);
					}
					public void onFailResponse() {
					}
					public void onNoDataReceivedResponse() {
					}
					public void onBeginResponse() {
					}
				}), "MainIndexServlet", "checkLoginValid", params, Employee.class, null).start();
		// Returned at once and filled later from the handler, so callers must wait for it to
		// become non-empty.
		return got;
	}

	@Test
	public void loginRequestFindsTheEmployeeOrSaysWhatWentWrong() throws Exception {
		rows("MainIndexServlet", "checkLoginValid",
				row("Gid", "7", "Code", "1001", "Name", "张三", "QueryRight", "11", "Password", "abc"));
		LoginMain a = open();
		List<List<?>> got = login(a, "1001", "abc");
		waitUntil(() -> !got.isEmpty());
		Employee e = (Employee) got.get(0).get(0);
		assertEquals(7, e.getGid());
		assertEquals("1001", e.getCode());
		assertEquals("张三", e.getName());
		assertEquals("11", e.getQueryRight());
		Map<String, String> sent = new HashMap<String, String>();
		sent.put("Code", "1001");
		sent.put("Password", "abc");
		assertEquals(sent, lastParams("MainIndexServlet", "checkLoginValid"));

		// A password that does not match the stubbed row yields no employee, which the handler
		// shows as the failure text it was built with.
		login(a, "1001", "xyz");
		waitUntil(() -> "工号或口令不正确!".equals(alert()));
		// With the server stopped, the same request fails at the network level and shows the
		// general network error instead.
		server.stop();
		login(a, "1001", "abc");
		waitUntil(() -> "网络发生异常!".equals(alert()));
	}
}
