/*
 * Tests the category browser (SortMain), the goods list (GoodsMain) and the quick search
 * (GoodsQuickQuery) against the test server. Tests tap through SortMain or the search, then build
 * GoodsMain from the intent that screen started, so each screen gets exactly what the previous one
 * passes on. query() reads back the latest getGoodsListData request, which the tests use to check
 * filters, vendor and paging. The canned rows decide what the list shows. Search answers reach the
 * opening screen through receiveResult as an OK activity result.
 */
package com.telbera.bossapp.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telbera.bossapp.BasicDataTestBase;
import com.telbera.bossapp.R;
import com.telbera.bossapp.utils.EntitySelectUtil;
import com.telbera.bossapp.utils.PubSession;

public class GoodsListTest extends BasicDataTestBase {

	/**
	 * Two top sorts. Every minor sort row belongs to top sort 01, so top sort 02 has none and
	 * shows the empty-minor message.
	 */
	private void sorts() throws Exception {
		rows("GoodsServlet", "getTopSortData", row("gid", "1", "code", "01", "name", "食品"),
				row("gid", "2", "code", "02", "name", "日用百货类商品"));
		// Four-digit codes 0101 and 0102 are minor sorts; the six-digit 010101 and 010102 are
		// small sorts under 0101.
		rows("GoodsServlet", "getMinorSortData",
				row("SortCode", "01", "gid", "11", "code", "0101", "name", "饼干"),
				row("SortCode", "01", "gid", "111", "code", "010101", "name", "夹心饼干"),
				row("SortCode", "01", "gid", "112", "code", "010102", "name", "苏打饼干"),
				row("SortCode", "01", "gid", "12", "code", "0102", "name", "糖果"));
	}

	private SortMain openSorts() throws Exception {
		sorts();
		SortMain a = Robolectric.buildActivity(SortMain.class).setup().windowFocusChanged(true).get();
		// The minor sorts come in a second request after the top sorts, so the wait is for one of
		// them to be drawn.
		waitUntil(() -> find(a.findViewById(R.id.llySortListMain), "糖果") != null);
		return a;
	}

	private void goods() throws Exception {
		// Two goods are in sort 010102 and one is in 010101. Row 32 has a blank barcode and no
		// member or promotion price, and its code 000030 puts it first.
		rows("GoodsServlet", "getGoodsListData",
				row("gid", "31", "code", "000031", "name", "苏打饼干原味", "spec", "400g", "munit", "包",
						"barcode", "6901234567892", "sortCode", "010102", "sortName", "苏打饼干",
						"rtlprc", "12.50", "mbrprc", "11", "prmprc", "9.9"),
				row("gid", "32", "code", "000030", "name", "苏打饼干葱香", "spec", "200g", "munit", "袋",
						"barcode", " ", "sortCode", "010102", "sortName", "苏打饼干", "rtlprc", "6"),
				row("gid", "33", "code", "000029", "name", "夹心饼干", "sortCode", "010101", "rtlprc", "8"));
	}

	/** GoodsMain as opened from the small sort "苏打饼干" of SortMain. */
	private GoodsMain openGoodsOfSort() throws Exception {
		SortMain s = openSorts();
		// The small sort is clicked so that GoodsMain is built from the very intent SortMain
		// started.
		find(s.findViewById(R.id.llySortListMain), "苏打饼干").performClick();
		return openGoods(next(s));
	}

	private GoodsMain openGoods(Intent it) throws Exception {
		GoodsMain a = Robolectric.buildActivity(GoodsMain.class, it).setup().windowFocusChanged(true).get();
		settle();
		return a;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.lvGoodsListMain);
	}

	private static View rowView(Activity a, int position) {
		return rowView(list(a), position);
	}

	/**
	 * Parameters of the latest list request, used to wait for a particular request to go out.
	 */
	private Map<String, String> query() {
		return lastParams("GoodsServlet", "getGoodsListData");
	}

	@Test
	public void browsesCategoriesAndOpensTheirGoods() throws Exception {
		SortMain a = openSorts();
		ListView lvTop = (ListView) a.findViewById(R.id.lvSortListMain);
		assertEquals(2, lvTop.getAdapter().getCount());
		// Names longer than six characters are cut.
		assertEquals("日用百货类商", text(rowView(lvTop, 1), R.id.tvTopSortItemName));
		// The first top sort's minor sorts are requested when the screen opens.
		assertSent("GoodsServlet", "getMinorSortData", "SortCode", "01");
		View minor = a.findViewById(R.id.llySortListMain);

		// A small sort opens its goods, so does a minor sort's row.
		find(minor, "苏打饼干").performClick();
		assertStarted(next(a), GoodsMain.class, "goods.sortcode", "010102", "goods.sortname", "苏打饼干", "goods.pagesource", 1);
		// Opening a small sort also leaves its sort object in the session under MedSortObj.
		assertNotNull(PubSession.getSession().get("MedSortObj"));
		((View) find(minor, "饼干").getParent()).performClick();
		// The minor sort row is clicked through its label's parent, and it opens sort 0101.
		assertStarted(next(a), GoodsMain.class, "goods.sortcode", "0101");

		// A top sort without minor sorts offers all its goods.
		shadowOf(lvTop).performItemClick(1);
		// Waits for the second top sort's minor request to come back empty.
		waitUntil(() -> find(minor, "浏览全部商品") != null);
		assertSent("GoodsServlet", "getMinorSortData", "SortCode", "02");
		assertNotNull(find(minor, "本大类下还没有任何二级分类!"));
		find(minor, "浏览全部商品").performClick();
		// The intent carries the full seven-character name, although the list cuts it to six.
		assertStarted(next(a), GoodsMain.class, "goods.sortcode", "02", "goods.sortname", "日用百货类商品");
		a.findViewById(R.id.ivSortListMainAdd).performClick();
		// The add icon opens a blank new-goods detail.
		assertStarted(next(a), GoodsDetail.class, "goods.editmode", 0, "goods.goodsgid", 0);
	}

	@Test
	public void sortsShowANetworkError() throws Exception {
		server.stop();
		Robolectric.buildActivity(SortMain.class).setup().windowFocusChanged(true).get();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("网络发生异常!", message());
	}

	@Test
	public void listsTheGoodsOfASortAndOpensOne() throws Exception {
		goods();
		GoodsMain a = openGoodsOfSort();
		// Two of the three canned rows belong to sort 010102.
		assertEquals(2, list(a).getAdapter().getCount());
		// The first load asks for all vendors, page 1.
		assertSent("GoodsServlet", "getGoodsListData", "SortCode", "010102", "VendorGid", "0", "PageNo", "1");
		assertEquals("苏打饼干", text(a, R.id.tvGoodsListMainSort));
		// The vendor bar is hidden when no vendor is chosen.
		assertEquals(View.GONE, a.findViewById(R.id.llyGoodsListMainVendor).getVisibility());

		// Sorted by code; a blank barcode, no promotion and no member price are hidden.
		View first = rowView(a, 0);
		assertEquals("苏打饼干葱香", text(first, R.id.tvGoodsListItemGdName));
		assertEquals("￥6", text(first, R.id.tvGoodsListItemRtlPrc));
		assertEquals("/袋", text(first, R.id.tvGoodsListItemMunit1));
		assertEquals(View.GONE, first.findViewById(R.id.tvGoodsListItemBarCode).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.tvGoodsListItemPrmPrc).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.tvGoodsListItemMbrPrc).getVisibility());
		View second = rowView(a, 1);
		assertEquals("400g", text(second, R.id.tvGoodsListItemSpec));
		assertEquals("6901234567892", text(second, R.id.tvGoodsListItemBarCode));
		// Goods 31 has a promotion price of 9.9, so its retail price of 12.5 is struck through.
		TextView rtl = (TextView) second.findViewById(R.id.tvGoodsListItemRtlPrc);
		assertEquals("￥12.5", rtl.getText().toString());
		assertTrue((rtl.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("￥9.9", text(second, R.id.tvGoodsListItemPrmPrc));
		assertEquals("￥11", text(second, R.id.tvGoodsListItemMbrPrc));

		shadowOf(list(a)).performItemClick(1);
		// After sorting, position 1 is goods 31, so its gid is passed in edit mode.
		assertStarted(next(a), GoodsDetail.class, "goods.editmode", 1, "goods.goodsgid", 31);
	}

	@Test
	public void sendsTheFiltersAndSortsTheRows() throws Exception {
		goods();
		GoodsMain a = openGoodsOfSort();
		// Each filter tap sends a new request, so settle runs after each one.
		a.findViewById(R.id.ivGoodsListMainTC).performClick();
		settle();
		a.findViewById(R.id.ivGoodsListMainPrm).performClick();
		settle();
		((Spinner) a.findViewById(R.id.sprGoodsListMainSaleMode)).setSelection(2);
		settle();
		// The three filters add up in one request, which starts again at page 1.
		assertSent("GoodsServlet", "getGoodsListData", "WithTC", "1", "WithPrm", "1", "SaleMode", "2",
				"PageNo", "1");

		// The order dialog: a key tapped twice sorts descending.
		a.findViewById(R.id.llyGoodsListMainOrderBy).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Before anything is chosen, the code key is marked as the order.
		assertEquals(View.VISIBLE, d.findViewById(R.id.ivGoodsOrderDlgCode).getVisibility());
		d.findViewById(R.id.llyGoodsOrderDlgRtlPrc).performClick();
		// Choosing retail price moves the mark away from code.
		assertEquals(View.GONE, d.findViewById(R.id.ivGoodsOrderDlgCode).getVisibility());
		d.findViewById(R.id.llyGoodsOrderDlgOK).performClick();
		// Ascending by retail price, 6 comes before 12.5.
		assertEquals("苏打饼干葱香", text(rowView(a, 0), R.id.tvGoodsListItemGdName));
		a.findViewById(R.id.llyGoodsListMainOrderBy).performClick();
		d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.llyGoodsOrderDlgRtlPrc).performClick();
		d.findViewById(R.id.llyGoodsOrderDlgOK).performClick();
		// Choosing retail price again reverses the order, so 12.5 leads.
		assertEquals("苏打饼干原味", text(rowView(a, 0), R.id.tvGoodsListItemGdName));
	}

	@Test
	public void picksAnotherSortOfTheMinorSortAndPagesWithMore() throws Exception {
		// Row 31 belongs to sort 010102. Page 1 of sort 010101 holds goods 34 and a "more" marker
		// row with gid 0, and page 2 holds goods 33.
		rows("GoodsServlet", "getGoodsListData",
				row("gid", "31", "code", "000031", "name", "苏打饼干原味", "sortCode", "010102"),
				row("PageNo", "1", "gid", "34", "code", "000034", "name", "夹心饼干草莓", "sortCode", "010101"),
				row("PageNo", "1", "gid", "0", "code", "more", "sortCode", "010101"),
				row("PageNo", "2", "gid", "33", "code", "000033", "name", "夹心饼干巧克力", "sortCode", "010101"));
		GoodsMain a = openGoodsOfSort();
		a.findViewById(R.id.llyGoodsListMainSort).performClick();
		ListView lvSort = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvSelectMoreSort);
		// The sort dialog lists two small sorts, with 010101 first.
		assertEquals(2, lvSort.getAdapter().getCount());
		assertEquals("夹心饼干", ((TextView) rowView(lvSort, 0)).getText().toString());
		shadowOf(lvSort).performItemClick(0);
		assertEquals("夹心饼干", text(a, R.id.tvGoodsListMainSort));

		// Drawing the "more" row asks for the next page and joins it, sorted by code again.
		waitUntil(() -> "2".equals(query().get("PageNo")));
		settle();
		assertSent("GoodsServlet", "getGoodsListData", "SortCode", "010101");
		// The more row gives way to goods 33, so two rows remain, and code 000033 now comes before
		// 000034.
		assertEquals(2, list(a).getAdapter().getCount());
		assertEquals("夹心饼干巧克力", text(rowView(a, 0), R.id.tvGoodsListItemGdName));
		assertEquals("夹心饼干草莓", text(rowView(a, 1), R.id.tvGoodsListItemGdName));
	}

	@Test
	public void listsAVendorsGoodsAndClearsTheVendor() throws Exception {
		rows("GoodsServlet", "getGoodsListData",
				row("VendorGid", "4", "gid", "31", "code", "000031", "name", "苏打饼干原味"),
				row("VendorGid", "0", "gid", "35", "code", "000035", "name", "散装糖果"));
		SortMain s = openSorts();
		// The vendor picker is started with entity class 0; the pick opens GoodsMain with page
		// source 2.
		assertStarted(pick(s, R.id.ivSortListMainVendor, "entitygid", "4", "entityname", "安达贸易"), EntitySelectUtil.class,
				"entityclass", 0);
		Intent it = assertStarted(next(s), GoodsMain.class, "goods.vendorgid", 4, "goods.pagesource", 2);
		GoodsMain a = openGoods(it);
		assertSent("GoodsServlet", "getGoodsListData", "VendorGid", "4");
		// A vendor list sends an empty sort code.
		assertSent("GoodsServlet", "getGoodsListData", "SortCode", "");
		assertEquals("苏打饼干原味", text(rowView(a, 0), R.id.tvGoodsListItemGdName));
		assertEquals("全部类别", text(a, R.id.tvGoodsListMainSort));
		assertEquals(View.VISIBLE, a.findViewById(R.id.llyGoodsListMainVendor).getVisibility());
		assertEquals("安达贸易", text(a, R.id.tvGoodsListMainVendor));

		a.findViewById(R.id.ivGoodsListMainClearVendor).performClick();
		settle();
		// Clearing the vendor sends a new request with vendor 0.
		assertSent("GoodsServlet", "getGoodsListData", "VendorGid", "0");
		// Vendor gid 0 is all vendors.
		assertEquals(2, list(a).getAdapter().getCount());
		assertEquals("散装糖果", text(rowView(a, 1), R.id.tvGoodsListItemGdName));
		assertEquals(View.GONE, a.findViewById(R.id.llyGoodsListMainVendor).getVisibility());
	}

	@Test
	public void listShowsNoGoodsAndANetworkError() throws Exception {
		GoodsMain a = openGoodsOfSort();
		// With no canned rows, the list is empty.
		assertEquals(0, list(a).getAdapter().getCount());
		server.stop();
		// Toggling a filter after the server stops makes a request that fails.
		a.findViewById(R.id.ivGoodsListMainTC).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("网络发生异常!", message());
	}

	private static GoodsQuickQuery openSearch(Activity from, int searchIconId) {
		from.findViewById(searchIconId).performClick();
		// Builds the search activity from the intent the click started.
		return Robolectric.buildActivity(GoodsQuickQuery.class, assertStarted(next(from), GoodsQuickQuery.class)).setup().get();
	}

	/** Hands the search screen's answer back to the screen that opened it. */
	private static void returnSearch(Activity to, GoodsQuickQuery q) {
		assertTrue(q.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(q).getResultCode());
		// A fresh request intent is used, but the search's own result intent is passed on, so the
		// receiver sees exactly what the search set.
		shadowOf(to).receiveResult(new Intent(to, GoodsQuickQuery.class), Activity.RESULT_OK, shadowOf(q).getResultIntent());
	}

	@Test
	public void searchesByAFieldKeepsItsHistoryAndListsTheResult() throws Exception {
		goods();
		SortMain s = openSorts();
		GoodsQuickQuery q = openSearch(s, R.id.ivSortListMainBlurSearch);
		View ok = q.findViewById(R.id.btnGoodsQuickQueryOK);
		// OK stays disabled until text is typed.
		assertFalse(ok.isEnabled());
		type(q, R.id.edtGoodsQuickQuerySearch, " 400g ");
		assertTrue(ok.isEnabled());
		assertEquals(View.VISIBLE, q.findViewById(R.id.ivGoodsQuickQueryClear).getVisibility());
		// The spec field is chosen before OK; the typed text goes out trimmed, as "400g".
		q.findViewById(R.id.llyGoodsQuickQueryBySpec).performClick();
		ok.performClick();
		returnSearch(s, q);
		// Query type 2 is the spec search; page source 0 marks a list opened from a search.
		Intent it = assertStarted(next(s), GoodsMain.class, "goods.querytype", 2, "goods.querycontent", "400g",
				"goods.pagesource", 0);

		GoodsMain a = openGoods(it);
		assertSent("GoodsServlet", "getGoodsListData", "QueryType", "2");
		assertSent("GoodsServlet", "getGoodsListData", "QueryContent", "400g");
		assertEquals("商品规格:400g", text(a, R.id.tvGoodsListMainFilterDesc));
		assertEquals("全部类别", text(a, R.id.tvGoodsListMainSort));

		// Searched again from the list: a price search, then the spec search picked from the
		// spec field's own history.
		q = openSearch(a, R.id.ivGoodsListMainSearch);
		// The history shown first holds no 400g even though a spec search was made, so history is
		// kept per field.
		assertNull(find(q.findViewById(R.id.llyGoodsQuickQueryHistory), "400g"));
		q.findViewById(R.id.llyGoodsQuickQueryByRtlPrc).performClick();
		EditText edt = (EditText) q.findViewById(R.id.edtGoodsQuickQuerySearch);
		// Choosing the retail price field switches the box to decimal number input.
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, edt.getInputType());
		edt.setText("6");
		q.findViewById(R.id.btnGoodsQuickQueryOK).performClick();
		returnSearch(a, q);
		// Query type 4 is the retail price search.
		waitUntil(() -> "4".equals(query().get("QueryType")));
		assertEquals("零售价:6", text(a, R.id.tvGoodsListMainFilterDesc));

		q = openSearch(a, R.id.ivGoodsListMainSearch);
		q.findViewById(R.id.llyGoodsQuickQueryBySpec).performClick();
		// Tapping a history entry returns at once, without OK.
		find(q.findViewById(R.id.llyGoodsQuickQueryHistory), "400g").performClick();
		returnSearch(a, q);
		waitUntil(() -> "2".equals(query().get("QueryType")));
		assertSent("GoodsServlet", "getGoodsListData", "QueryContent", "400g");

		// Clearing the history clears the shown field's only.
		q = openSearch(a, R.id.ivGoodsListMainSearch);
		q.findViewById(R.id.llyGoodsQuickQueryBySpec).performClick();
		q.findViewById(R.id.tvGoodsQuickQueryClearHis).performClick();
		q = openSearch(a, R.id.ivGoodsListMainSearch);
		q.findViewById(R.id.llyGoodsQuickQueryBySpec).performClick();
		// The spec history is gone after clearing, while the price history below keeps its 6.
		assertNull(find(q.findViewById(R.id.llyGoodsQuickQueryHistory), "400g"));
		q.findViewById(R.id.llyGoodsQuickQueryByRtlPrc).performClick();
		assertNotNull(find(q.findViewById(R.id.llyGoodsQuickQueryHistory), "6"));
	}
}
