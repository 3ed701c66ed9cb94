/*
 * Robolectric tests drive the vendor list and vendor detail screens against the base class's HTTP
 * server, whose servlet rows each test seeds before opening a screen. Saves and deletes change
 * those server rows, so a screen opened later in the same test reads back what an earlier one
 * wrote. Each test that stops the server does so after its successful requests, because every
 * request after that fails and leads to the network error paths.
 */
package com.telbera.bossapp.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.telbera.bossapp.BasicDataTestBase;
import com.telbera.bossapp.R;
import com.telbera.bossapp.utils.FailedPage;
import com.telbera.bossapp.utils.SuccessPage;

public class VendorTest extends BasicDataTestBase {

	/**
	 * Opens VendorDetail with the vendor editmode and gid extras; editMode 1 with a gid loads that
	 * vendor, and 0 with gid 0 gives an empty form for a new one.
	 */
	private VendorDetail open(int editMode, int gid) {
		return openDetail(VendorDetail.class, "vendor", editMode, gid);
	}

	/** Opens the vendor list and returns the names it shows once count rows are in. */
	private String listed(int count) throws Exception {
		VendorMasterList a = Robolectric.buildActivity(VendorMasterList.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lvVendorList);
		// The adapter fills only after the list request answers, so rows are read once the
		// expected count is reached.
		waitUntil(() -> lv.getAdapter().getCount() == count);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < count; i++)
			names.append(text(rowView(lv, i), R.id.tvBlurEntityItemName)).append(' ');
		return names.toString().trim();
	}

	@Test
	public void listsVendorsFiltersThemAndOpensOne() throws Exception {
		rows("MainIndexServlet", "getVendorList",
				row("gid", "3", "code", "003", "name", "北方食品", "pyCode", "bfsp"),
				row("gid", "1", "code", "001", "name", "安达贸易", "pyCode", "adgm"),
				row("gid", "2", "code", "002", "name", "宝丰商行", "pyCode", "bfsh"));
		VendorMasterList a = Robolectric.buildActivity(VendorMasterList.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lvVendorList);
		waitUntil(() -> lv.getAdapter().getCount() == 3);
		EditText edtQuery = (EditText) a.findViewById(R.id.edtVendorBlurQuery);
		assertEquals("搜索3位供应商", edtQuery.getHint().toString());
		View first = rowView(lv, 0);
		// Rows sort by pinyin code: adgm comes before bfsh and bfsp, so the vendor sent second
		// shows first.
		assertEquals("A", text(first, R.id.tvBlurEntityIndex));
		assertEquals("安达贸易", text(first, R.id.tvBlurEntityItemName));
		assertEquals("001", text(first, R.id.tvBlurEntityItemCode));

		// The search box filters by code, name or pinyin code as it is typed.
		edtQuery.setText("bfsh");
		// Only bfsh matches; bfsp differs in its last letter, so the one row left is gid 2, which
		// the click opens in edit mode.
		assertEquals(1, lv.getAdapter().getCount());
		shadowOf(lv).performItemClick(0);
		assertStarted(next(a), VendorDetail.class, "vendor.editmode", 1, "vendor.vendorgid", 2);
		a.findViewById(R.id.ivVendorListAddNew).performClick();
		assertStarted(next(a), VendorDetail.class, "vendor.editmode", 0, "vendor.vendorgid", 0);
	}

	@Test
	public void listShowsNoVendorsAndANetworkError() throws Exception {
		VendorMasterList a = Robolectric.buildActivity(VendorMasterList.class).setup().get();
		EditText edtQuery = (EditText) a.findViewById(R.id.edtVendorBlurQuery);
		waitUntil(() -> edtQuery.getHint() != null);
		assertEquals("当前还没有任何供应商", edtQuery.getHint().toString());

		// With the server down, the refresh request fails, and the list shows the network error
		// image while the report area stays hidden.
		server.stop();
		a.findViewById(R.id.ivVendorListRefresh).performClick();
		waitUntil(() -> imageOf(a.findViewById(R.id.ivVendorListError)) == R.drawable.networkerror);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.llyVendorListReport).getVisibility());
	}

	@Test
	public void opensAVendorAndSavesTheEdit() throws Exception {
		rows("VendorServlet", "getVendorInfor", row("Gid", "7", "code", "007", "name", "安达贸易",
				"address", "中山路1号", "telephone", "5550101", "debterphone", "5550102", "emailaddress", "ad@example.com",
				"contactor", "李四", "note", "老供应商", "vdrmode", "1", "paycls", "2"));
		rows("MainIndexServlet", "getVendorList", row("gid", "7", "code", "007", "name", "安达贸易", "pyCode", "adgm"));
		VendorDetail a = open(1, 7);
		waitUntil(() -> text(a, R.id.edtVendorDetailName).length() > 0);
		assertSent("VendorServlet", "getVendorInfor", "Gid", "7");
		assertEquals("编辑供应商", text(a, R.id.tvVendorDetailTitle));
		assertEquals("中山路1号", text(a, R.id.edtVendorDetailAddr));
		// The loaded vdrmode 1 selects 代销供应商 and paycls 2 selects 现结, so spinner position follows
		// the numeric code.
		assertEquals("代销供应商", ((Spinner) a.findViewById(R.id.sprVendorDetailVdrCls)).getSelectedItem());
		assertEquals("现结", ((Spinner) a.findViewById(R.id.sprVendorDetailPayCls)).getSelectedItem());

		type(a, R.id.edtVendorDetailName, " 安达商贸 ");
		type(a, R.id.edtVendorDetailPhone, "5550201");
		type(a, R.id.edtVendorDetailDebterPhone, "5550202");
		type(a, R.id.edtVendorDetailEmail, "sm@example.com");
		type(a, R.id.edtVendorDetailMemo, "月结供应商");
		((Spinner) a.findViewById(R.id.sprVendorDetailVdrCls)).setSelection(2);
		((Spinner) a.findViewById(R.id.sprVendorDetailPayCls)).setSelection(0);
		Intent it = assertStarted(submit(a), SuccessPage.class, "utils.deleteaction", 0);
		// The count pins down the full parameter set, so a field added to or dropped from the save
		// fails here; the name is sent trimmed of its surrounding spaces.
		assertEquals(14, assertSent("VendorServlet", "commitVendorInfor", "Name", "安达商贸",
				"Address", "中山路1号", "Contactor", "李四", "VdrCls", "2", "PayCls", "0", "Oper", "张三[007]",
				"Gid", "7").size());

		// Reopened, the vendor shows what was saved; the vendor list shows its new name.
		VendorDetail b = open(1, 7);
		waitUntil(() -> text(b, R.id.edtVendorDetailName).length() > 0);
		// The server keeps Phone as telephone and VdrCls as vdrmode, so the reload shows 5550201
		// and position 2, 专柜供应商; PayCls 0 updates paycls by a case-insensitive match.
		assertEquals("安达商贸", text(b, R.id.edtVendorDetailName));
		assertEquals("5550201", text(b, R.id.edtVendorDetailPhone));
		assertEquals("5550202", text(b, R.id.edtVendorDetailDebterPhone));
		assertEquals("sm@example.com", text(b, R.id.edtVendorDetailEmail));
		assertEquals("月结供应商", text(b, R.id.edtVendorDetailMemo));
		assertEquals("专柜供应商", ((Spinner) b.findViewById(R.id.sprVendorDetailVdrCls)).getSelectedItem());
		assertEquals("月结", ((Spinner) b.findViewById(R.id.sprVendorDetailPayCls)).getSelectedItem());
		// Writes to VendorServlet also reach MainIndexServlet/getVendorList, so the list row for
		// gid 7 carries the new name.
		assertEquals("安达商贸", listed(1));

		// "Add next" on the success page leaves an empty form for a new vendor.
		shadowOf(a).receiveResult(it, Activity.RESULT_OK, null);
		assertEquals("", text(a, R.id.edtVendorDetailName));
		assertEquals("新建供应商", text(a, R.id.tvVendorDetailTitle));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.flyVendorDetailDelete).getVisibility());
	}

	@Test
	public void savesANewVendorAndDeletesIt() throws Exception {
		rows("VendorServlet", "getVendorInfor", row("Gid", "7", "code", "007", "name", "安达贸易"));
		rows("MainIndexServlet", "getVendorList", row("gid", "7", "code", "007", "name", "安达贸易", "pyCode", "adgm"));
		VendorDetail a = open(0, 0);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.flyVendorDetailDelete).getVisibility());
		// An empty name is refused with a message before any request, so no commit parameters are
		// recorded.
		refused(a, "供应商名称不能为空!");
		assertNull(lastParams("VendorServlet", "commitVendorInfor"));

		type(a, R.id.edtVendorDetailName, "宝丰商行");
		type(a, R.id.edtVendorDetailMemo, "新供应商");
		submit(a);
		// Gid 0 makes the server add a row: the highest gid among the vendor rows is 7, so the
		// answer's newGid is 8 and, from the three-digit codes, newCode is 008.
		assertSent("VendorServlet", "commitVendorInfor", "Gid", "0");
		VendorDetail b = open(1, 8);
		waitUntil(() -> text(b, R.id.edtVendorDetailName).length() > 0);
		assertEquals("宝丰商行", text(b, R.id.edtVendorDetailName));
		assertEquals("新供应商", text(b, R.id.edtVendorDetailMemo));
		// The save sends no pinyin code, so the new vendor sorts first.
		assertEquals("宝丰商行 安达贸易", listed(2));
		// The new gid of the answer puts the screen into edit mode.
		assertEquals("编辑供应商", text(a, R.id.tvVendorDetailTitle));
		assertEquals(View.VISIBLE, a.findViewById(R.id.flyVendorDetailDelete).getVisibility());

		a.findViewById(R.id.ivVendorDetailDelete).performClick();
		assertEquals("确实要删除当前供应商吗?", message());
		answerYes();
		assertStarted(started(a), SuccessPage.class, "utils.deleteaction", 1);
		// The delete removes every row with gid 8 from the vendor tables and the vendor list,
		// leaving only gid 7 listed.
		assertSent("VendorServlet", "deleteVendorInfor", "Gid", "8");
		assertEquals("安达贸易", listed(1));
		assertEquals("", text(a, R.id.edtVendorDetailName));
		assertEquals("新建供应商", text(a, R.id.tvVendorDetailTitle));
	}

	@Test
	public void showsFailuresAndAsksBeforeLeavingUnsaved() throws Exception {
		// A commit with its own rows is answered with them unchanged, so this save gets error 9
		// and stores nothing.
		rows("VendorServlet", "commitVendorInfor", row("errorCode", "9", "errorMsg", "供应商名称重复"));
		// No getVendorInfor rows are seeded, so loading gid 5 answers an empty document.
		VendorDetail a = open(1, 5);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// No such vendor: the form falls back to a new vendor.
		assertEquals("不存在此供应商资料!", message());
		assertEquals("新建供应商", text(a, R.id.tvVendorDetailTitle));

		type(a, R.id.edtVendorDetailName, "安达贸易");
		assertStarted(submit(a), FailedPage.class, "utils.errcode", 9, "utils.errmsg", "供应商名称重复");

		server.stop();
		// A failed connection reaches FailedPage with code 201 rather than a server error code.
		assertStarted(submit(a), FailedPage.class, "utils.errcode", 201, "utils.errmsg", "网络故障");

		// The typed name is still unsaved: leaving asks first.
		a.onBackPressed();
		assertEquals("是否不保存修改退出?", message());
		// The unsaved-changes dialog holds the screen open until it is answered yes.
		assertFalse(a.isFinishing());
		answerYes();
		assertTrue(a.isFinishing());
	}
}
