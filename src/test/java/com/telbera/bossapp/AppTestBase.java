package com.telbera.bossapp;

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

import android.os.Looper;
import android.widget.EditText;

import bossappserver.BossAppServer;

import com.telbera.bossapp.utils.PubConstant;

/**
 * Base of the app's tests: a BossAppServer stand-in on a free loopback port with an empty data folder,
 * and the app pointed at it through its own settings screen.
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
		((EditText) settings.findViewById(R.id.edtSysIpAddress)).setText("127.0.0.1");
		((EditText) settings.findViewById(R.id.edtSysPortNo)).setText(String.valueOf(server.getPort()));
		((EditText) settings.findViewById(R.id.edtProjectName)).setText("BossAppServer");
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
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("condition not met within 10 s");
			Thread.sleep(20);
		}
	}
}
