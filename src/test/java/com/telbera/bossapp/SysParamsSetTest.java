package com.telbera.bossapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

import com.telbera.bossapp.utils.PubConstant;

public class SysParamsSetTest extends AppTestBase {

	private SysParamsSet open() {
		return Robolectric.buildActivity(SysParamsSet.class).setup().get();
	}

	private void type(SysParamsSet s, int id, String text) {
		((EditText) s.findViewById(id)).setText(text);
	}

	@Test
	public void savesAndAppliesTheServerSettings() {
		String port = String.valueOf(server.getPort());
		SysParamsSet s = open();
		assertEquals("127.0.0.1", ((EditText) s.findViewById(R.id.edtSysIpAddress)).getText().toString());
		type(s, R.id.edtSysIpAddress, " localhost ");
		type(s, R.id.edtProjectName, "Boss2");
		((Spinner) s.findViewById(R.id.sprSysCharSet)).setSelection(0);
		s.findViewById(R.id.ibSysParamOK).performClick();

		assertTrue(s.isFinishing());
		SharedPreferences sp = s.getSharedPreferences("config", Context.MODE_PRIVATE);
		assertEquals("localhost", sp.getString("IpAddr", null));
		assertEquals(port, sp.getString("PortNo", null));
		assertEquals("Boss2", sp.getString("ProjectName", null));
		assertEquals("gbk", sp.getString("CharSet", null));
		assertEquals("localhost", PubConstant.ServerIp);
		assertEquals(server.getPort(), PubConstant.ServerPort);
		assertEquals("Boss2", PubConstant.WebAppName);
		assertEquals("gbk", PubConstant.CharsetName);

		// Opened again, the screen shows what was saved.
		s = open();
		assertEquals("localhost", ((EditText) s.findViewById(R.id.edtSysIpAddress)).getText().toString());
		assertEquals(port, ((EditText) s.findViewById(R.id.edtSysPortNo)).getText().toString());
		assertEquals("gbk", ((Spinner) s.findViewById(R.id.sprSysCharSet)).getSelectedItem());
	}

	@Test
	public void refusesAnEmptyAddressOrPort() {
		int[] fields = { R.id.edtSysIpAddress, R.id.edtSysPortNo };
		String[] messages = { "服务器地址不能为空!", "端口号不能为空!" };
		for (int i = 0; i < fields.length; i++) {
			SysParamsSet s = open();
			type(s, fields[i], "  ");
			s.findViewById(R.id.ibSysParamOK).performClick();

			assertEquals(messages[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertFalse(s.isFinishing());
			assertEquals("127.0.0.1", PubConstant.ServerIp);
			assertEquals(String.valueOf(server.getPort()),
					s.getSharedPreferences("config", Context.MODE_PRIVATE).getString("PortNo", null));
		}
	}
}
