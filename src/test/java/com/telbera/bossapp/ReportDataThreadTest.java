/*
 * Checks that ReportDataThread parses a page on its own thread but appends it to the caller's list
 * on the main thread, and only after that sends the Success message carrying that same list.
 */
package com.telbera.bossapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telbera.bossapp.domain.entity.Vendor;
import com.telbera.bossapp.utils.NetStatusMsg;

public class ReportDataThreadTest extends AppTestBase {

	@Test
	public void aPageReachesTheCallersListOnTheMainThreadBeforeItsReply() throws Exception {
		rows("MainIndexServlet", "getVendorList", row("gid", "2", "code", "002", "name", "宝丰商行"));
		Vendor shown = new Vendor();
		shown.setName("安达超市");
		List<Vendor> list = new ArrayList<Vendor>();
		list.add(shown);
		List<Message> replies = new ArrayList<Message>();
		List<Integer> sizeAtReply = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied, because the framework may recycle the Message once handleMessage
				// returns.
				replies.add(Message.obtain(msg));
				sizeAtReply.add(list.size());
			}
		};

		ReportDataThread<Vendor> t = new ReportDataThread<Vendor>(handler, "MainIndexServlet", "getVendorList",
				new HashMap<String, String>(), Vendor.class, list);
		t.start();
		t.join();
		// The loader parsed the page but the shown list is untouched until the main thread runs.
		assertEquals(1, list.size());
		assertEquals(0, replies.size());

		idle();
		assertEquals(2, list.size());
		// The new row is appended after the item already shown, which stays the same object.
		assertSame(shown, list.get(0));
		assertEquals("宝丰商行", list.get(1).getName());
		assertEquals(NetStatusMsg.Success.getValue(), replies.get(0).what);
		assertSame(list, replies.get(0).obj);
		// The list was already two long when the reply was handled, so the append comes before the
		// message.
		assertEquals(2, (int) sizeAtReply.get(0));
	}
}
