/*
 * Checks that the server settings screen trims its values and saves and applies them to both the
 * config preferences and PubConstant. It must refuse an empty address, an empty port or a port
 * outside 0 to 65535, staying open and saving nothing.
 */
package com.telbera.bossapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Spinner;

import com.telbera.bossapp.utils.PubConstant;

public class SysParamsSetTest extends AppTestBase {

	private SysParamsSet open() {
		return Robolectric.buildActivity(SysParamsSet.class).setup().get();
	}

	@Test
	public void savesAndAppliesTheServerSettings() {
		// The port field is left as opened, so the port saved must be the one it showed, the test
		// server's.
		String port = String.valueOf(server.getPort());
		SysParamsSet s = open();
		assertEquals("127.0.0.1", text(s, R.id.edtSysIpAddress));
		// Surrounding spaces are trimmed before saving.
		type(s, R.id.edtSysIpAddress, " localhost ");
		type(s, R.id.edtProjectName, "Boss2");
		((Spinner) s.findViewById(R.id.sprSysCharSet)).setSelection(0);
		// Spinner item 0, chosen above, is saved as gbk.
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
		assertEquals("localhost", text(s, R.id.edtSysIpAddress));
		assertEquals(port, text(s, R.id.edtSysPortNo));
		assertEquals("gbk", ((Spinner) s.findViewById(R.id.sprSysCharSet)).getSelectedItem());
	}

	@Test
	public void refusesAnEmptyAddressOrPortAndAPortOutOfRange() {
		int[] fields = { R.id.edtSysIpAddress, R.id.edtSysPortNo, R.id.edtSysPortNo };
		// Spaces alone count as empty; 99999999999 overflows an int as well as exceeding 65535,
		// and still gets the range message.
		String[] values = { "  ", "  ", "99999999999" };
		String[] messages = { "服务器地址不能为空!", "端口号不能为空!", "端口号必须介于0到65535之间!" };
		for (int i = 0; i < fields.length; i++) {
			// Each case opens a fresh screen, so one refusal does not carry into the next.
			SysParamsSet s = open();
			type(s, fields[i], values[i]);
			s.findViewById(R.id.ibSysParamOK).performClick();

			assertEquals(messages[i], message());
			assertFalse(s.isFinishing());
			assertEquals("127.0.0.1", PubConstant.ServerIp);
			assertEquals(String.valueOf(server.getPort()),
					s.getSharedPreferences("config", Context.MODE_PRIVATE).getString("PortNo", null));
		}
	}
}
