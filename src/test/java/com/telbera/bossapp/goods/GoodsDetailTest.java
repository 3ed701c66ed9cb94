/*
 * Tests the goods detail screen under Robolectric against the test server. Each test gives the
 * server canned rows for the GoodsServlet and MainIndexServlet methods it calls, then opens
 * GoodsDetail as a new form (edit mode 0) or an edit form (mode 1). It works the form, the option
 * menu and the dialogs, and checks both the parameters sent and what the screen shows. Several
 * tests reopen the screen afterwards to confirm that committed values come back. Replies arrive
 * after the taps that cause them, so the tests wait with settle or waitUntil before asserting.
 */
package com.telbera.bossapp.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.telbera.bossapp.BasicDataTestBase;
import com.telbera.bossapp.R;
import com.telbera.bossapp.utils.BasicSelectUtil;
import com.telbera.bossapp.utils.EntitySelectUtil;
import com.telbera.bossapp.utils.FailedPage;
import com.telbera.bossapp.utils.SortSelectUtil;
import com.telbera.bossapp.utils.SuccessPage;

public class GoodsDetailTest extends BasicDataTestBase {

	/** Picks a function of the option menu. */
	private static void menu(Activity a, String caption) {
		// Opens the option menu from its icon; the caption is then tapped in the menu that this
		// click shows, so the click has to come first.
		a.findViewById(R.id.ivGoodsDetailOption).performClick();
		tapCaption(caption);
	}

	/** Answers the input box with the text. */
	private static void input(String text) {
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edtInputDialog)).setText(text);
		// The text is set before confirming, so the dialog's handler reads the new value.
		answerYes();
	}

	/**
	 * Canned data used by every test except the failure test: goods 31 in small sort 010102 from
	 * vendor 4, two vendors, two small sorts under 0101, and one list row for the goods.
	 */
	private void goods() throws Exception {
		// Values arrive as strings: rtlprc "12.50" is shown as "12.5", allowDis "1" checks its
		// box, allowGift "0" leaves its box clear, and salemode "2" is the mode whose spinner text
		// the first test checks.
		rows("GoodsServlet", "getGoodsInfor", row("Gid", "31", "code", "000031", "name", "苏打饼干原味",
				"spec", "400g", "subcode", "6901234567892", "origin", "上海", "munit", "包", "sortCode", "010102",
				"sortName", "苏打饼干", "vendor", "安达贸易", "vendorGid", "4", "rtlprc", "12.50", "definprc", "8.3",
				"mbrprc", "11", "tc", "0.05", "score", "1", "allowDis", "1", "allowGift", "0", "lstinprc", "8.25",
				"memo", "畅销", "salemode", "2"));
		// Two vendors, so an edit can move goods 31 from vendor 4 to vendor 6 and the reopened
		// screen can show the new vendor's name.
		rows("MainIndexServlet", "getVendorList", row("gid", "4", "code", "004", "name", "安达贸易"),
				row("gid", "6", "code", "006", "name", "宝丰商行"));
		// Both small sorts sit under big sort 0101, so a saved sort code of 010103 can be shown by
		// its name on reopening.
		rows("MainIndexServlet", "getSortList",
				row("bigSortCode", "0101", "bigSortName", "饼干", "smallSortCode", "010102", "smallSortName", "苏打饼干"),
				row("bigSortCode", "0101", "bigSortName", "饼干", "smallSortCode", "010103", "smallSortName", "夹心饼干"));
		// The only list row before new goods are saved; the new-goods test expects the saved goods
		// to join it as a second row.
		rows("GoodsServlet", "getGoodsListData", row("gid", "31", "code", "000031", "name", "苏打饼干原味",
				"sortCode", "010102", "vendorGid", "4", "SaleMode", "2"));
	}

	/**
	 * Mode 0 with gid 0 gives an empty new-goods form, and mode 1 with a gid loads that goods;
	 * settle lets the load reply land before the caller asserts.
	 */
	private GoodsDetail open(int editMode, int gid) throws Exception {
		GoodsDetail a = openDetail(GoodsDetail.class, "goods", editMode, gid);
		settle();
		return a;
	}

	/**
	 * Picks small sort 010102 and checks that the picker was started for all sorts (onlyShowTop
	 * false) with sort type 0.
	 */
	private static void pickSort(Activity a) {
		assertStarted(pick(a, R.id.llyGoodsDetailSort, "sortcode", "010102", "sortname", "苏打饼干"), SortSelectUtil.class,
				"onlyShowTop", false, "sorttype", 0);
	}

	/**
	 * Picks vendor 4 and checks that the vendor picker is the activity that was started.
	 */
	private static void pickVendor(Activity a) {
		assertStarted(pick(a, R.id.llyGoodsDetailVendor, "entitygid", "4", "entityname", "安达贸易"), EntitySelectUtil.class);
	}

	@Test
	public void opensGoodsAndSavesTheEdit() throws Exception {
		goods();
		GoodsDetail a = open(1, 31);
		// Opening in edit mode requests the goods by its gid.
		assertSent("GoodsServlet", "getGoodsInfor", "Gid", "31");
		assertEquals("编辑商品资料", text(a, R.id.tvGoodsDetailTitle));
		// The code row is shown only in edit mode; the new-goods test sees it gone.
		assertEquals(View.VISIBLE, a.findViewById(R.id.llyGoodsDetailCode).getVisibility());
		assertEquals("000031", text(a, R.id.tvGoodsDetailCode));
		assertEquals("6901234567892", text(a, R.id.edtGoodsDetailBarCode));
		assertEquals("苏打饼干", text(a, R.id.tvGoodsDetailSort));
		assertEquals("安达贸易", text(a, R.id.tvGoodsDetailVendor));
		assertEquals("12.5", text(a, R.id.edtGoodsDetailRtlPrc));
		assertEquals("0.05", text(a, R.id.edtGoodsDetailTC));
		// The last purchase price, 8.25, comes from lstinprc and is separate from the default
		// purchase price of 8.3 that the commit sends.
		assertEquals("8.25", text(a, R.id.tvGoodsDetailLstInPrc));
		assertTrue(((CheckBox) a.findViewById(R.id.cbGoodsDetailAllowDis)).isChecked());
		assertFalse(((CheckBox) a.findViewById(R.id.cbGoodsDetailAllowGift)).isChecked());
		assertEquals("代销", ((Spinner) a.findViewById(R.id.sprGoodsDetailSaleMode)).getSelectedItem());

		type(a, R.id.edtGoodsDetailRtlPrc, "13");
		type(a, R.id.edtGoodsDetailBarCode, "6901234567809");
		pick(a, R.id.llyGoodsDetailVendor, "entitygid", "6", "entityname", "宝丰商行");
		pick(a, R.id.llyGoodsDetailSort, "sortcode", "010103", "sortname", "夹心饼干");
		// A successful save opens the success page with delete action 0.
		assertStarted(submit(a), SuccessPage.class, "utils.deleteaction", 0);
		// The commit carries 19 parameters in all. The listed ones show the edited price, barcode,
		// vendor 6 and sort 010103, alongside untouched values such as DefInPrc 8.3 and the
		// operator's name with its code.
		assertEquals(19, assertSent("GoodsServlet", "commitGoodsInfor", "Name", "苏打饼干原味",
				"BarCode", "6901234567809", "SortCode", "010103", "Vendor", "6", "RtlPrc", "13",
				"DefInPrc", "8.3", "SaleMode", "2", "AllowDis", "1", "AllowGift", "0", "Oper", "张三[007]",
				"Gid", "31", "Code", "000031").size());
		// The code stays on screen after saving because the screen remains in edit mode.
		assertEquals("000031", text(a, R.id.tvGoodsDetailCode));

		// Reopened, the goods show what was saved, the vendor and category by name.
		GoodsDetail b = open(1, 31);
		assertEquals("13", text(b, R.id.edtGoodsDetailRtlPrc));
		assertEquals("6901234567809", text(b, R.id.edtGoodsDetailBarCode));
		assertEquals("宝丰商行", text(b, R.id.tvGoodsDetailVendor));
		assertEquals("夹心饼干", text(b, R.id.tvGoodsDetailSort));
	}

	@Test
	public void savesNewGoodsOnlyWhenTheFormPassesItsChecks() throws Exception {
		goods();
		GoodsDetail a = open(0, 0);
		assertEquals("新建商品资料", text(a, R.id.tvGoodsDetailTitle));
		assertEquals(View.GONE, a.findViewById(R.id.llyGoodsDetailCode).getVisibility());
		assertEquals("个", text(a, R.id.edtGoodsDetailGdMunit));
		assertTrue(((CheckBox) a.findViewById(R.id.cbGoodsDetailAllowGift)).isChecked());

		// Each refusal shows which check fails next. The checks run as name, sort, vendor, name
		// prefix, special characters, name equal to barcode, then purchase price, so fixing one
		// uncovers the next.
		refused(a, "商品名称不能为空!");
		type(a, R.id.edtGoodsDetailName, "cl咸饼干");
		refused(a, "商品类别不能为空!");
		pickSort(a);
		refused(a, "供应商不能为空!");
		pickVendor(a);
		// A lowercase "cl" prefix is still refused, so the prefix check ignores case.
		refused(a, "商品名称不能以CL开头!");
		type(a, R.id.edtGoodsDetailName, "咸饼干、葱香");
		refused(a, "商品名称不能包含引号,逗号,顿号等特殊字符!");
		type(a, R.id.edtGoodsDetailName, "咸饼干");
		type(a, R.id.edtGoodsDetailBarCode, "咸饼干");
		refused(a, "商品名称和条码不能相同!");
		type(a, R.id.edtGoodsDetailBarCode, "6901234567899");
		// Self-run goods (the first sale mode) need a purchase price.
		refused(a, "经销商品必须输入进价!");
		// A lone dot is not accepted as a purchase price.
		type(a, R.id.edtGoodsDetailDefInPrc, ".");
		refused(a, "经销商品必须输入进价!");
		type(a, R.id.edtGoodsDetailDefInPrc, "5");
		// None of the refused submits reached the server.
		assertNull(lastParams("GoodsServlet", "commitGoodsInfor"));
		// The unit picker is started with basic type 5, and the picked unit replaces the default
		// shown on opening.
		assertStarted(pick(a, R.id.llyGoodsDetailMunit, "basicname", "箱"), BasicSelectUtil.class, "basictype", 5);

		// The started success intent is kept so it can be handed back as a result at the end.
		Intent it = assertStarted(submit(a), SuccessPage.class);
		// New goods go out with Gid 0, an empty code and sale mode 1, the default for new goods.
		assertSent("GoodsServlet", "commitGoodsInfor", "Name", "咸饼干", "Munit", "箱", "SortCode", "010102",
				"Vendor", "4", "SaleMode", "1", "Gid", "0", "Code", "");
		// The new goods' code from the answer is shown, in edit mode.
		assertEquals("000032", text(a, R.id.tvGoodsDetailCode));
		assertEquals("编辑商品资料", text(a, R.id.tvGoodsDetailTitle));
		// The answer gave gid 32 with code 000032; reopening it shows the saved fields and
		// resolves vendor 4 and sort 010102 by name.
		GoodsDetail b = open(1, 32);
		assertEquals("咸饼干", text(b, R.id.edtGoodsDetailName));
		assertEquals("箱", text(b, R.id.edtGoodsDetailGdMunit));
		assertEquals("6901234567899", text(b, R.id.edtGoodsDetailBarCode));
		assertEquals("安达贸易", text(b, R.id.tvGoodsDetailVendor));
		assertEquals("苏打饼干", text(b, R.id.tvGoodsDetailSort));
		// The category's goods list, as the category opens it (all vendors, all sale modes), shows it.
		GoodsMain list = Robolectric.buildActivity(GoodsMain.class, new Intent()
				.putExtra("com.telbera.bossapp.goods.pagesource", 1).putExtra("com.telbera.bossapp.goods.sortcode", "010102")
				.putExtra("com.telbera.bossapp.goods.sortname", "苏打饼干")).setup().windowFocusChanged(true).get();
		settle();
		// Opened from a category, the list asks for vendor 0 and sale mode 0.
		assertSent("GoodsServlet", "getGoodsListData", "VendorGid", "0", "SaleMode", "0");
		ListView lv = (ListView) list.findViewById(R.id.lvGoodsListMain);
		// Two rows: goods 31 from the canned list, and the new goods, which sorts after it by
		// code.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("咸饼干", text(rowView(lv, 1), R.id.tvGoodsListItemGdName));

		// Returning OK from the success page resets the form to new goods.
		shadowOf(a).receiveResult(it, Activity.RESULT_OK, null);
		assertEquals("新建商品资料", text(a, R.id.tvGoodsDetailTitle));
		assertEquals("", text(a, R.id.edtGoodsDetailName));
	}

	@Test
	public void changesThePinyinCodeAndDeletesTheGoods() throws Exception {
		goods();
		GoodsDetail a = open(1, 31);
		// Reading the barcode library is refused while existing goods are being edited.
		menu(a, "从条码库读取");
		assertEquals("请先进入新增模式!", message());
		menu(a, "修改助记码");
		// The spaces around the code are trimmed before sending.
		input(" sdbgyw ");
		// Waits for both the request and its reply message, because the reply arrives after the
		// tap.
		waitUntil(() -> lastParams("GoodsServlet", "updatePyCode") != null && message().startsWith("修改拼音"));
		assertEquals("修改拼音助记码成功!", message());
		assertSent("GoodsServlet", "updatePyCode", "Gid", "31");
		assertSent("GoodsServlet", "updatePyCode", "PyCode", "sdbgyw");

		// Deleting asks for confirmation, and the request goes out only after yes.
		menu(a, "删除当前商品");
		assertEquals("确定要删除当前商品吗?", message());
		answerYes();
		waitUntil(() -> "删除当前商品成功!".equals(message()));
		assertSent("GoodsServlet", "deleteGoodsInfor", "Gid", "31");
		assertEquals("新建商品资料", text(a, R.id.tvGoodsDetailTitle));
		assertEquals("", text(a, R.id.edtGoodsDetailName));
		// A second delete is refused because the form is now in new mode.
		menu(a, "删除当前商品");
		assertEquals("新增模式下不能删除商品!", message());
	}

	@Test
	public void copiesGoodsAndReadsTheBarcodeLibrary() throws Exception {
		goods();
		rows("GoodsServlet", "getBarCodeInfor", row("BarCode", "6920000000001", "name", "可乐", "spec", "330ml",
				"subcode", "6920000000001", "munit", "听", "origin", "广州", "rtlprc", "3", "mbrprc", "2.8", "definprc", "2.1"));
		GoodsDetail a = open(1, 31);
		// Copying keeps the fields but switches to new mode, so the save below sends Gid 0 and an
		// empty code.
		menu(a, "复制当前商品");
		assertEquals("新建商品资料", text(a, R.id.tvGoodsDetailTitle));
		assertEquals("苏打饼干原味", text(a, R.id.edtGoodsDetailName));
		submit(a);
		assertSent("GoodsServlet", "commitGoodsInfor", "Gid", "0");
		assertSent("GoodsServlet", "commitGoodsInfor", "Code", "");

		// Clearing the form keeps it in new mode, so reading the barcode library is allowed.
		menu(a, "清屏重来");
		menu(a, "从条码库读取");
		input("6920000000002");
		// An unknown barcode gets the not-found message.
		waitUntil(() -> "很遗憾,条码库未发现此条码!".equals(message()));
		menu(a, "从条码库读取");
		input("6920000000001");
		// Waits for the name field to fill, the sign that the known barcode's row was applied.
		waitUntil(() -> text(a, R.id.edtGoodsDetailName).length() > 0);
		assertSent("GoodsServlet", "getBarCodeInfor", "BarCode", "6920000000001");
		assertEquals("330ml", text(a, R.id.edtGoodsDetailSpec));
		assertEquals("6920000000001", text(a, R.id.edtGoodsDetailBarCode));
		assertEquals("听", text(a, R.id.edtGoodsDetailGdMunit));
		assertEquals("2.8", text(a, R.id.edtGoodsDetailMbrPrc));
		assertEquals("2.1", text(a, R.id.edtGoodsDetailDefInPrc));
		// What was read is not saved yet: leaving asks first.
		a.onBackPressed();
		// The values read in count as unsaved changes, so back shows the leave prompt and the
		// activity keeps running.
		assertEquals("是否不保存修改退出?", message());
		assertFalse(a.isFinishing());
	}

	@Test
	public void editsAPriceGroupAndCommitsIt() throws Exception {
		goods();
		// Each price group names its goods (GdGid) and has its own gid.
		rows("GoodsServlet", "getPriceGroupInfor",
				row("GdGid", "31", "gid", "1", "name", "批发价套", "rtlprc", "12", "mbrprc", "11"),
				row("GdGid", "32", "gid", "1", "name", "批发价套", "rtlprc", "7", "mbrprc", "6"),
				row("GdGid", "31", "gid", "2", "name", "团购价套", "rtlprc", "10", "mbrprc", "9.8"));
		GoodsDetail a = open(1, 31);
		menu(a, "修改价套价格");
		// The list dialog appears only after the reply, so the test waits for its type.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PriceGroupListDialog);
		assertSent("GoodsServlet", "getPriceGroupInfor", "Gid", "31");
		Dialog list = ShadowDialog.getLatestDialog();
		assertEquals("苏打饼干原味", text(list, R.id.tvPriceGroupListTitle));
		ListView lv = (ListView) list.findViewById(R.id.lvPriceGroupListDialog);
		// Only the two groups with GdGid 31 are listed; the row for goods 32 shares group gid 1
		// but is left out.
		assertEquals(2, lv.getAdapter().getCount());
		View row = rowView(lv, 0);
		assertEquals("批发价套", text(row, R.id.tvPriceGroupItemName));
		// List prices are shown with a yuan sign.
		assertEquals("￥12", text(row, R.id.tvPriceGroupItemRtlPrc));

		// Tapping a row opens the edit dialog, filled with that row's prices.
		shadowOf(lv).performItemClick(0);
		Dialog edit = ShadowDialog.getLatestDialog();
		EditText rtl = (EditText) edit.findViewById(R.id.edtPriceGroupEditRtlPrc);
		assertEquals("12", rtl.getText().toString());
		assertEquals("11", text(edit, R.id.edtPriceGroupEditMbrPrc));
		// An empty retail price keeps the edit dialog open.
		rtl.setText("");
		edit.findViewById(R.id.llyPriceGroupEditOK).performClick();
		assertTrue(edit.isShowing());
		rtl.setText("12.5");
		((EditText) edit.findViewById(R.id.edtPriceGroupEditMbrPrc)).setText("10");
		edit.findViewById(R.id.llyPriceGroupEditOK).performClick();
		// Valid prices close the dialog, and the list row updates before anything is sent.
		assertFalse(edit.isShowing());
		row = rowView(lv, 0);
		assertEquals("￥12.5", text(row, R.id.tvPriceGroupItemRtlPrc));
		assertEquals("￥10", text(row, R.id.tvPriceGroupItemMbrPrc));

		// OK on the list dialog commits every listed group.
		list.findViewById(R.id.llyPriceGroupOK).performClick();
		waitUntil(() -> lastParams("GoodsServlet", "commitPriceGroup") != null && message().startsWith("修改价套"));
		assertEquals("修改价套信息成功!", message());
		// Three parameters: the goods gid, plus one per group keyed by group gid. Each group is R
		// retail and M member price with one decimal, so 10 becomes M10.0; group 2 is sent with
		// its unchanged prices.
		assertEquals(3, assertSent("GoodsServlet", "commitPriceGroup", "GdGid", "31",
				"Group1", "R12.5,M10.0", "Group2", "R10.0,M9.8").size());

		// Reopened, both groups show their prices: the committed ones and the unchanged ones.
		menu(open(1, 31), "修改价套价格");
		// The old dialog stays the latest until the new list appears, so the wait also requires a
		// different dialog.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PriceGroupListDialog && ShadowDialog.getLatestDialog() != list);
		lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvPriceGroupListDialog);
		assertEquals("￥12.5", text(rowView(lv, 0), R.id.tvPriceGroupItemRtlPrc));
		assertEquals("￥10", text(rowView(lv, 0), R.id.tvPriceGroupItemMbrPrc));
		assertEquals("团购价套", text(rowView(lv, 1), R.id.tvPriceGroupItemName));
		assertEquals("￥10", text(rowView(lv, 1), R.id.tvPriceGroupItemRtlPrc));
		assertEquals("￥9.8", text(rowView(lv, 1), R.id.tvPriceGroupItemMbrPrc));
	}

	@Test
	public void priceGroupsAreRefusedForNewGoodsAndReportedMissing() throws Exception {
		goods();
		// With no rows given, the server answers no price groups.
		rows("GoodsServlet", "getPriceGroupInfor");
		GoodsDetail a = open(0, 0);
		// New-goods mode refuses the menu item without sending anything.
		menu(a, "修改价套价格");
		assertEquals("新增模式下不能修改价套!", message());
		a = open(1, 31);
		menu(a, "修改价套价格");
		waitUntil(() -> "很遗憾,此商品没有价套信息!".equals(message()));
	}

	@Test
	public void showsFailuresAndAsksBeforeLeavingUnsaved() throws Exception {
		// Only the commit has canned rows, here error code 7 with its message; no goods info is
		// given.
		rows("GoodsServlet", "commitGoodsInfor", row("errorCode", "7", "errorMsg", "条码已存在"));
		GoodsDetail a = open(1, 31);
		// With no row for gid 31, the screen reports the goods missing and falls back to new mode.
		assertEquals("不存在此商品资料!", message());
		assertEquals("新建商品资料", text(a, R.id.tvGoodsDetailTitle));
		type(a, R.id.edtGoodsDetailName, "咸饼干");
		type(a, R.id.edtGoodsDetailDefInPrc, "5");
		pickSort(a);
		pickVendor(a);
		// A server error reply opens the failure page with its code and message.
		assertStarted(submit(a), FailedPage.class, "utils.errcode", 7, "utils.errmsg", "条码已存在");
		server.stop();
		// With the server stopped, the failure page shows code 201 and the network-fault message.
		assertStarted(submit(a), FailedPage.class, "utils.errcode", 201, "utils.errmsg", "网络故障");

		assertAsksBeforeLeaving(a);
	}

	@Test
	public void aSaleModeChangedAloneCountsAsUnsaved() throws Exception {
		goods();
		GoodsDetail a = open(1, 31);
		// An untouched form closes straight away.
		a.findViewById(R.id.ivGoodsDetailClose).performClick();
		assertTrue(a.isFinishing());
		a = open(1, 31);
		((Spinner) a.findViewById(R.id.sprGoodsDetailSaleMode)).setSelection(0);
		// Changing only the sale mode spinner, from mode 2 to its first entry, is enough to bring
		// up the leave prompt.
		a.findViewById(R.id.ivGoodsDetailClose).performClick();
		assertEquals("是否不保存修改退出?", message());
		assertFalse(a.isFinishing());
	}
}
