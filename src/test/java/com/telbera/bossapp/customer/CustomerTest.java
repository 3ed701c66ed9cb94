/*
 * Tests the customer list and the customer edit screen against the stubbed CustomerServlet. The
 * list is grouped by pinyin letter, pages through a more row and runs lookups. The edit tests
 * open, change, create and delete a customer, reading saved values back by reopening the record.
 * Salesperson and category are set through their picker screens.
 */
package com.telbera.bossapp.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.telbera.bossapp.BasicDataTestBase;
import com.telbera.bossapp.R;
import com.telbera.bossapp.utils.BasicSelectUtil;
import com.telbera.bossapp.utils.FailedPage;
import com.telbera.bossapp.utils.SortSelectUtil;
import com.telbera.bossapp.utils.SuccessPage;

public class CustomerTest extends BasicDataTestBase {

	/**
	 * Opens CustomerDetail with the customer.editmode and customer.customergid extras: mode 1
	 * loads the customer with that gid, mode 0 starts a blank one with gid 0.
	 */
	private CustomerDetail open(int editMode, int gid) {
		return openDetail(CustomerDetail.class, "customer", editMode, gid);
	}

	/** The salespeople and customer categories the pickers offer. */
	private void pickLists() throws Exception {
		// Both pickers draw on MainIndexServlet, not CustomerServlet.
		rows("MainIndexServlet", "getEmployeeList", row("gid", "4", "code", "004", "name", "李四"),
				row("gid", "5", "code", "005", "name", "王五"));
		rows("MainIndexServlet", "getCustomerSortList",
				row("bigSortCode", "02", "bigSortName", "超市", "smallSortCode", "02", "smallSortName", "超市"),
				row("bigSortCode", "02", "bigSortName", "超市", "smallSortCode", "0201", "smallSortName", "社区超市"));
	}

	/** Reopens a customer. */
	private CustomerDetail reopen(int gid) throws Exception {
		// A non-empty name field is taken as the sign that the record has loaded.
		CustomerDetail b = open(1, gid);
		waitUntil(() -> text(b, R.id.edtCustomerDetailName).length() > 0);
		return b;
	}

	@Test
	public void listsCustomersByLetterAndOpensOne() throws Exception {
		// C004's pinyin code starts with a digit, so it files under # ahead of the letters.
		rows("CustomerServlet", "getCustomerMasterData",
				row("gid", "1", "code", "C001", "name", "张记商店", "contactor", "张三", "pyCode", "zjsd"),
				row("gid", "2", "code", "C002", "name", "爱家便利", "contactor", "李四", "pyCode", "ajbl"),
				row("gid", "3", "code", "C003", "name", "安达超市", "contactor", "王五", "pyCode", "adcs"),
				row("gid", "4", "code", "C004", "name", "3M专卖", "contactor", "赵六", "pyCode", "3mzm"));
		CustomerMasterList a = Robolectric.buildActivity(CustomerMasterList.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lvCustomerList);
		waitUntil(() -> lv.getAdapter().getCount() == 4);
		assertSent("CustomerServlet", "getCustomerMasterData", "PageNo", "1", "MatchContent", "");

		// Grouped by the first letter of the pinyin code ("#" when it is not a letter), then by
		// pinyin code; the letter header shows on the first row of each letter only.
		String[] names = { "3M专卖", "安达超市", "爱家便利", "张记商店" };
		String[] letters = { "#", "A", "A", "Z" };
		int[] header = { View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE };
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], text(rowView(lv, i), R.id.tvBlurEntityItemName));
			assertEquals(letters[i], text(rowView(lv, i), R.id.tvBlurEntityIndex));
			assertEquals(header[i], rowView(lv, i).findViewById(R.id.llyBlurEntityIndex).getVisibility());
		}
		// The code line of a row shows the contact person.
		assertEquals("王五", text(rowView(lv, 1), R.id.tvBlurEntityItemCode));

		// Once sorted, row 1 is 安达超市, gid 3, so its detail opens in edit mode for gid 3.
		shadowOf(lv).performItemClick(1);
		assertStarted(next(a), CustomerDetail.class, "customer.editmode", 1, "customer.customergid", 3);
		a.findViewById(R.id.ivCustomerListAddNew).performClick();
		assertStarted(next(a), CustomerDetail.class, "customer.editmode", 0, "customer.customergid", 0);
	}

	@Test
	public void listPagesWithMoreSendsTheLookupAndShowsANetworkError() throws Exception {
		// A row coded more with gid 0 marks that another page exists; it has no name view.
		rows("CustomerServlet", "getCustomerMasterData",
				row("PageNo", "1", "gid", "1", "code", "C001", "name", "安达超市", "pyCode", "adcs"),
				row("PageNo", "1", "gid", "0", "code", "more"),
				row("PageNo", "2", "gid", "2", "code", "C002", "name", "宝丰商行", "pyCode", "bfsh"));
		CustomerMasterList a = Robolectric.buildActivity(CustomerMasterList.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lvCustomerList);
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		assertNull(rowView(lv, 1).findViewById(R.id.tvBlurEntityItemName));

		// The "more" row asks for the next page and appends it.
		shadowOf(lv).performItemClick(1);
		waitUntil(() -> a.findViewById(R.id.llyCustomerListReport).getVisibility() == View.VISIBLE);
		assertSent("CustomerServlet", "getCustomerMasterData", "PageNo", "2");
		// Page 2 takes the place of the more row, so the count stays at two.
		assertEquals("安达超市", text(rowView(lv, 0), R.id.tvBlurEntityItemName));
		assertEquals("宝丰商行", text(rowView(lv, 1), R.id.tvBlurEntityItemName));

		// The query is trimmed, and the lookup starts again from page 1.
		type(a, R.id.edtCustomerListQuery, " 安达 ");
		a.findViewById(R.id.ivCustomerListLookup).performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		assertSent("CustomerServlet", "getCustomerMasterData", "MatchContent", "安达", "PageNo", "1");

		server.stop();
		a.findViewById(R.id.ivCustomerListLookup).performClick();
		// A lookup with the server stopped shows the network error image and hides the report
		// area.
		waitUntil(() -> imageOf(a.findViewById(R.id.ivCustomerListError)) == R.drawable.networkerror);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.llyCustomerListReport).getVisibility());
	}

	@Test
	public void opensACustomerAndSavesTheEdit() throws Exception {
		rows("CustomerServlet", "getCustomerInfor", row("Gid", "12", "code", "C012", "name", "安达超市",
				"address", "中山路1号", "telephone", "5550101", "payterm", "45", "kpt", "8000", "contactor", "王五",
				"note", "老客户", "prcLevel", "3", "saler", "4", "salerName", "李四", "sortCode", "02", "sortName", "超市"));
		pickLists();
		CustomerDetail a = reopen(12);
		assertEquals("编辑客户资料", text(a, R.id.tvCustomerDetailTitle));
		assertEquals("45", text(a, R.id.edtCustomerDetailPayTerm));
		assertEquals("老客户", text(a, R.id.edtCustomerDetailMemo));
		// prcLevel 3 shows as the third spinner item; the level sent is the position plus one, so
		// item 0 below goes out as PrcLevel 1.
		assertEquals("3级批发价", ((Spinner) a.findViewById(R.id.sprCustomerDetailPrcLevel)).getSelectedItem());
		assertEquals("李四", text(a, R.id.tvCustomerDetailSaler));
		assertEquals("超市", text(a, R.id.tvCustomerDetailSort));

		type(a, R.id.edtCustomerDetailKpt, "9000");
		type(a, R.id.edtCustomerDetailPhone, "5550202");
		type(a, R.id.edtCustomerDetailMemo, "月结客户");
		((Spinner) a.findViewById(R.id.sprCustomerDetailPrcLevel)).setSelection(0);
		pick(a, R.id.llyCustomerDetailSaler, "basicgid", "5", "basicname", "王五");
		pick(a, R.id.llyCustomerDetailSort, "sortcode", "0201", "sortname", "社区超市");
		Intent it = assertStarted(submit(a), SuccessPage.class, "utils.deleteaction", 0);
		// The commit carries 14 parameters in all, gid 12 among them, so the edit updates this
		// customer rather than adding one.
		assertEquals(14, assertSent("CustomerServlet", "commitCustomerInfor", "Name", "安达超市",
				"Kpt", "9000", "PrcLevel", "1", "Saler", "5", "Sort", "0201", "Oper", "张三[007]", "Gid", "12").size());

		// Reopened, the customer shows what was saved, the salesperson and category by name.
		CustomerDetail b = reopen(12);
		assertEquals("9000", text(b, R.id.edtCustomerDetailKpt));
		assertEquals("5550202", text(b, R.id.edtCustomerDetailPhone));
		assertEquals("月结客户", text(b, R.id.edtCustomerDetailMemo));
		assertEquals("1级批发价", ((Spinner) b.findViewById(R.id.sprCustomerDetailPrcLevel)).getSelectedItem());
		assertEquals("王五", text(b, R.id.tvCustomerDetailSaler));
		assertEquals("社区超市", text(b, R.id.tvCustomerDetailSort));
		// Returning OK from the success page resets the screen to a blank new customer with the
		// default pay term of 30.
		shadowOf(a).receiveResult(it, Activity.RESULT_OK, null);
		assertEquals("新建客户资料", text(a, R.id.tvCustomerDetailTitle));
		assertEquals("30", text(a, R.id.edtCustomerDetailPayTerm));
	}

	@Test
	public void savesANewCustomerAfterTheRequiredChoicesAndDeletesIt() throws Exception {
		rows("CustomerServlet", "getCustomerInfor", row("Gid", "12", "name", "安达超市"));
		pickLists();
		CustomerDetail a = open(0, 0);
		// A new customer has nothing to delete, so the delete control stays hidden.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.flyCustomerDetailDelete).getVisibility());
		// The required fields are checked in order: name, then salesperson, then category.
		refused(a, "客户名称不能为空!");
		type(a, R.id.edtCustomerDetailName, "宝丰商行");
		refused(a, "还没有选择业务员!");

		// The salesperson picker is BasicSelectUtil with basictype 0; the category picker is
		// SortSelectUtil with sorttype 1 and onlyShowTop false.
		assertStarted(pick(a, R.id.llyCustomerDetailSaler, "basicgid", "4", "basicname", "李四"), BasicSelectUtil.class,
				"basictype", 0);
		refused(a, "还没有选择客户分类!");

		assertStarted(pick(a, R.id.llyCustomerDetailSort, "sortcode", "02", "sortname", "超市"), SortSelectUtil.class,
				"onlyShowTop", false, "sorttype", 1);
		// 全部销售员 (an empty gid) leaves the salesperson not chosen.
		pick(a, R.id.llyCustomerDetailSaler, "basicgid", "", "basicname", "全部销售员");
		assertEquals("", text(a, R.id.tvCustomerDetailSaler));
		refused(a, "还没有选择业务员!");
		// None of the refusals reached the server.
		assertNull(lastParams("CustomerServlet", "commitCustomerInfor"));
		pick(a, R.id.llyCustomerDetailSaler, "basicgid", "4", "basicname", "李四");

		assertStarted(submit(a), SuccessPage.class);
		// A new customer goes out with gid 0 and the default PayTerm 30 and Kpt 50.
		assertSent("CustomerServlet", "commitCustomerInfor", "Gid", "0", "PayTerm", "30", "Kpt", "50",
				"Saler", "4");
		assertEquals("李四", text(a, R.id.tvCustomerDetailSaler));
		// After saving, the screen stays on the customer in edit mode; the server stored it as gid
		// 13.
		assertEquals("编辑客户资料", text(a, R.id.tvCustomerDetailTitle));
		CustomerDetail b = reopen(13);
		assertEquals("宝丰商行", text(b, R.id.edtCustomerDetailName));
		assertEquals("李四", text(b, R.id.tvCustomerDetailSaler));
		assertEquals("超市", text(b, R.id.tvCustomerDetailSort));

		a.findViewById(R.id.ivCustomerDetailDelete).performClick();
		assertEquals("确实要删除当前客户吗?", message());
		// Confirming sends the delete for gid 13 and opens the success page with deleteaction 1,
		// after which the form is cleared to a new customer.
		answerYes();
		assertStarted(started(a), SuccessPage.class, "utils.deleteaction", 1);
		assertSent("CustomerServlet", "deleteCustomerInfor", "Gid", "13");
		assertEquals("新建客户资料", text(a, R.id.tvCustomerDetailTitle));
		assertEquals("", text(a, R.id.edtCustomerDetailName));
	}

	@Test
	public void showsFailuresAndAsksBeforeLeavingUnsaved() throws Exception {
		// The commit stub answers with an error code and message, which the failure page receives
		// as its extras.
		rows("CustomerServlet", "commitCustomerInfor", row("errorCode", "3", "errorMsg", "客户名称重复"));
		rows("CustomerServlet", "getCustomerInfor", row("Gid", "12", "name", "安达超市", "prcLevel", "1",
				"saler", "4", "salerName", "李四", "sortCode", "02", "sortName", "超市"));
		CustomerDetail a = open(1, 12);
		waitUntil(() -> text(a, R.id.edtCustomerDetailName).length() > 0);
		assertStarted(submit(a), FailedPage.class, "utils.errcode", 3, "utils.errmsg", "客户名称重复");

		// A price level changed alone counts as unsaved.
		((Spinner) a.findViewById(R.id.sprCustomerDetailPrcLevel)).setSelection(2);
		assertAsksBeforeLeaving(a);

		server.stop();
		// Opening with the server stopped shows the network error message; nothing loads, so the
		// title stays that of a new customer.
		CustomerDetail b = open(1, 12);
		waitUntil(() -> "网络发生异常!".equals(message()));
		assertEquals("新建客户资料", text(b, R.id.tvCustomerDetailTitle));
	}
}
