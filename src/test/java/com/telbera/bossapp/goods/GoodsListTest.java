package com.telbera.bossapp.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telbera.bossapp.AppTestBase;
import com.telbera.bossapp.R;
import com.telbera.bossapp.utils.EntitySelectUtil;
import com.telbera.bossapp.utils.PubSession;

public class GoodsListTest extends AppTestBase {

	/** The TextView showing exactly this text inside the view tree, or null. */
	static TextView find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return (TextView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView tv = find(((ViewGroup) v).getChildAt(i), text);
				if (tv != null)
					return tv;
			}
		}
		return null;
	}

	private void sorts() throws Exception {
		rows("GoodsServlet", "getTopSortData", row("gid", "1", "code", "01", "name", "食品"),
				row("gid", "2", "code", "02", "name", "日用百货类商品"));
		rows("GoodsServlet", "getMinorSortData",
				row("SortCode", "01", "gid", "11", "code", "0101", "name", "饼干"),
				row("SortCode", "01", "gid", "111", "code", "010101", "name", "夹心饼干"),
				row("SortCode", "01", "gid", "112", "code", "010102", "name", "苏打饼干"),
				row("SortCode", "01", "gid", "12", "code", "0102", "name", "糖果"));
	}

	private SortMain openSorts() throws Exception {
		SortMain a = Robolectric.buildActivity(SortMain.class).setup().windowFocusChanged(true).get();
		View minor = a.findViewById(R.id.llySortListMain);
		waitUntil(() -> find(minor, "糖果") != null);
		return a;
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void browsesCategoriesAndOpensTheirGoods() throws Exception {
		sorts();
		SortMain a = openSorts();
		ListView lvTop = (ListView) a.findViewById(R.id.lvSortListMain);
		assertEquals(2, lvTop.getAdapter().getCount());
		// Names longer than six characters are cut.
		assertEquals("日用百货类商", ((TextView) lvTop.getAdapter().getView(1, null, lvTop)
				.findViewById(R.id.tvTopSortItemName)).getText().toString());
		assertEquals("01", lastParams("GoodsServlet", "getMinorSortData").get("SortCode"));
		View minor = a.findViewById(R.id.llySortListMain);

		// A small sort opens its goods.
		find(minor, "苏打饼干").performClick();
		Intent it = next(a);
		assertEquals(GoodsMain.class.getName(), it.getComponent().getClassName());
		assertEquals("010102", it.getStringExtra("com.telbera.bossapp.goods.sortcode"));
		assertEquals("苏打饼干", it.getStringExtra("com.telbera.bossapp.goods.sortname"));
		assertEquals(1, it.getIntExtra("com.telbera.bossapp.goods.pagesource", -1));
		assertNotNull(PubSession.getSession().get("MedSortObj"));
		// So does a minor sort's row.
		((View) find(minor, "饼干").getParent()).performClick();
		assertEquals("0101", next(a).getStringExtra("com.telbera.bossapp.goods.sortcode"));

		// A top sort without minor sorts offers all its goods.
		shadowOf(lvTop).performItemClick(1);
		waitUntil(() -> find(minor, "浏览全部商品") != null);
		assertEquals("02", lastParams("GoodsServlet", "getMinorSortData").get("SortCode"));
		assertNotNull(find(minor, "本大类下还没有任何二级分类!"));
		find(minor, "浏览全部商品").performClick();
		it = next(a);
		assertEquals("02", it.getStringExtra("com.telbera.bossapp.goods.sortcode"));
		assertEquals("日用百货类商品", it.getStringExtra("com.telbera.bossapp.goods.sortname"));
	}

	@Test
	public void opensGoodsByVendorBySearchAndNewGoods() throws Exception {
		sorts();
		SortMain a = openSorts();
		a.findViewById(R.id.ivSortListMainVendor).performClick();
		Intent pick = next(a);
		assertEquals(EntitySelectUtil.class.getName(), pick.getComponent().getClassName());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent()
				.putExtra("com.telbera.bossapp.entitygid", "4").putExtra("com.telbera.bossapp.entityname", "安达贸易"));
		Intent it = next(a);
		assertEquals(4, it.getIntExtra("com.telbera.bossapp.goods.vendorgid", -1));
		assertEquals("安达贸易", it.getStringExtra("com.telbera.bossapp.goods.vendorname"));
		assertEquals(2, it.getIntExtra("com.telbera.bossapp.goods.pagesource", -1));

		a.findViewById(R.id.ivSortListMainAdd).performClick();
		it = next(a);
		assertEquals(GoodsDetail.class.getName(), it.getComponent().getClassName());
		assertEquals(0, it.getIntExtra("com.telbera.bossapp.goods.editmode", -1));
		assertEquals(0, it.getIntExtra("com.telbera.bossapp.goods.goodsgid", -1));
	}

	@Test
	public void sortsShowANetworkError() throws Exception {
		server.stop();
		Robolectric.buildActivity(SortMain.class).setup().windowFocusChanged(true).get();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("网络发生异常!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	private void goods(String... extra) throws Exception {
		String[] rows = {
				row("gid", "31", "code", "000031", "name", "苏打饼干原味", "spec", "400g", "munit", "包",
						"barcode", "6901234567892", "sortCode", "010102", "sortName", "苏打饼干",
						"rtlprc", "12.50", "mbrprc", "11", "prmprc", "9.9"),
				row("gid", "32", "code", "000030", "name", "苏打饼干葱香", "spec", "200g", "munit", "袋",
						"barcode", " ", "sortCode", "010102", "sortName", "苏打饼干", "rtlprc", "6"),
				row("gid", "33", "code", "000029", "name", "夹心饼干", "sortCode", "010101", "rtlprc", "8") };
		String[] all = new String[rows.length + extra.length];
		System.arraycopy(rows, 0, all, 0, rows.length);
		System.arraycopy(extra, 0, all, rows.length, extra.length);
		rows("GoodsServlet", "getGoodsListData", all);
	}

	/** GoodsMain opened from the small sort "苏打饼干" of SortMain. */
	private GoodsMain openGoodsOfSort(int count) throws Exception {
		sorts();
		SortMain s = openSorts();
		find(s.findViewById(R.id.llySortListMain), "苏打饼干").performClick();
		GoodsMain a = Robolectric.buildActivity(GoodsMain.class, next(s)).setup().windowFocusChanged(true).get();
		ListView lv = (ListView) a.findViewById(R.id.lvGoodsListMain);
		waitUntil(() -> lv.getAdapter().getCount() == count);
		return a;
	}

	private static String rowText(ListView lv, int position, int id) {
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	private static int rowVisibility(ListView lv, int position, int id) {
		return lv.getAdapter().getView(position, null, lv).findViewById(id).getVisibility();
	}

	private Map<String, String> query() {
		return lastParams("GoodsServlet", "getGoodsListData");
	}

	@Test
	public void listsTheGoodsOfASortAndOpensOne() throws Exception {
		goods();
		GoodsMain a = openGoodsOfSort(2);
		ListView lv = (ListView) a.findViewById(R.id.lvGoodsListMain);
		Map<String, String> p = query();
		assertEquals("010102", p.get("SortCode"));
		assertEquals("0", p.get("VendorGid"));
		assertEquals("1", p.get("PageNo"));
		assertEquals("苏打饼干", ((TextView) a.findViewById(R.id.tvGoodsListMainSort)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.llyGoodsListMainVendor).getVisibility());

		// Sorted by code; blank barcode, promotion and member price are hidden.
		assertEquals("苏打饼干葱香", rowText(lv, 0, R.id.tvGoodsListItemGdName));
		assertEquals("￥6", rowText(lv, 0, R.id.tvGoodsListItemRtlPrc));
		assertEquals("/袋", rowText(lv, 0, R.id.tvGoodsListItemMunit1));
		assertEquals(View.GONE, rowVisibility(lv, 0, R.id.tvGoodsListItemBarCode));
		assertEquals(View.GONE, rowVisibility(lv, 0, R.id.tvGoodsListItemPrmPrc));
		assertEquals(View.GONE, rowVisibility(lv, 0, R.id.tvGoodsListItemMbrPrc));
		View second = lv.getAdapter().getView(1, null, lv);
		assertEquals("400g", ((TextView) second.findViewById(R.id.tvGoodsListItemSpec)).getText().toString());
		assertEquals("6901234567892", ((TextView) second.findViewById(R.id.tvGoodsListItemBarCode)).getText().toString());
		TextView rtl = (TextView) second.findViewById(R.id.tvGoodsListItemRtlPrc);
		assertEquals("￥12.5", rtl.getText().toString());
		assertTrue((rtl.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("￥9.9", ((TextView) second.findViewById(R.id.tvGoodsListItemPrmPrc)).getText().toString());
		assertEquals("￥11", ((TextView) second.findViewById(R.id.tvGoodsListItemMbrPrc)).getText().toString());

		shadowOf(lv).performItemClick(1);
		Intent it = next(a);
		assertEquals(GoodsDetail.class.getName(), it.getComponent().getClassName());
		assertEquals(1, it.getIntExtra("com.telbera.bossapp.goods.editmode", -1));
		assertEquals(31, it.getIntExtra("com.telbera.bossapp.goods.goodsgid", -1));
	}

	@Test
	public void sendsTheFiltersAndSortsTheRows() throws Exception {
		goods();
		GoodsMain a = openGoodsOfSort(2);
		ListView lv = (ListView) a.findViewById(R.id.lvGoodsListMain);
		a.findViewById(R.id.ivGoodsListMainTC).performClick();
		waitUntil(() -> "1".equals(query().get("WithTC")));
		a.findViewById(R.id.ivGoodsListMainPrm).performClick();
		waitUntil(() -> "1".equals(query().get("WithPrm")) && lv.getAdapter().getCount() == 2);
		((android.widget.Spinner) a.findViewById(R.id.sprGoodsListMainSaleMode)).setSelection(2);
		waitUntil(() -> "2".equals(query().get("SaleMode")));

		// The order dialog: price, tapped twice, sorts descending.
		a.findViewById(R.id.llyGoodsListMainOrderBy).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, d.findViewById(R.id.ivGoodsOrderDlgCode).getVisibility());
		d.findViewById(R.id.llyGoodsOrderDlgName).performClick();
		d.findViewById(R.id.llyGoodsOrderDlgName).performClick();
		assertEquals(View.GONE, d.findViewById(R.id.ivGoodsOrderDlgCode).getVisibility());
		d.findViewById(R.id.llyGoodsOrderDlgOK).performClick();
		assertEquals("苏打饼干葱香", rowText(lv, 0, R.id.tvGoodsListItemGdName));
		a.findViewById(R.id.llyGoodsListMainOrderBy).performClick();
		d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.llyGoodsOrderDlgRtlPrc).performClick();
		d.findViewById(R.id.llyGoodsOrderDlgRtlPrc).performClick();
		d.findViewById(R.id.llyGoodsOrderDlgOK).performClick();
		assertEquals("苏打饼干原味", rowText(lv, 0, R.id.tvGoodsListItemGdName));
	}

	@Test
	public void pagesWithMoreAndPicksAnotherSortOfTheSameMinorSort() throws Exception {
		rows("GoodsServlet", "getGoodsListData",
				row("PageNo", "1", "gid", "31", "code", "000031", "name", "苏打饼干原味", "sortCode", "010102"),
				row("PageNo", "1", "gid", "0", "code", "more", "sortCode", "010102"),
				row("PageNo", "2", "gid", "32", "code", "000030", "name", "苏打饼干葱香", "sortCode", "010102"),
				row("gid", "33", "code", "000029", "name", "夹心饼干", "sortCode", "010101"));
		// Drawing the "more" row asks for the next page and appends it.
		GoodsMain a = openGoodsOfSort(2);
		ListView lv = (ListView) a.findViewById(R.id.lvGoodsListMain);
		waitUntil(() -> "2".equals(query().get("PageNo")) && find(lv, "苏打饼干葱香") != null);
		// The joined pages are sorted by code again.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("苏打饼干葱香", rowText(lv, 0, R.id.tvGoodsListItemGdName));

		a.findViewById(R.id.llyGoodsListMainSort).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView lvSort = (ListView) d.findViewById(R.id.lvSelectMoreSort);
		assertEquals(2, lvSort.getAdapter().getCount());
		assertEquals("夹心饼干", ((TextView) lvSort.getAdapter().getView(0, null, lvSort)).getText().toString());
		shadowOf(lvSort).performItemClick(0);
		waitUntil(() -> "010101".equals(query().get("SortCode")) && lv.getAdapter().getCount() == 1);
		assertEquals("1", query().get("PageNo"));
		assertEquals("夹心饼干", ((TextView) a.findViewById(R.id.tvGoodsListMainSort)).getText().toString());
	}

	@Test
	public void listsAVendorsGoodsAndClearsTheVendor() throws Exception {
		rows("GoodsServlet", "getGoodsListData",
				row("VendorGid", "4", "gid", "31", "code", "000031", "name", "苏打饼干原味"),
				row("VendorGid", "0", "gid", "35", "code", "000035", "name", "散装糖果"));
		sorts();
		SortMain s = openSorts();
		s.findViewById(R.id.ivSortListMainVendor).performClick();
		shadowOf(s).receiveResult(next(s), Activity.RESULT_OK, new Intent()
				.putExtra("com.telbera.bossapp.entitygid", "4").putExtra("com.telbera.bossapp.entityname", "安达贸易"));
		GoodsMain a = Robolectric.buildActivity(GoodsMain.class, next(s)).setup().windowFocusChanged(true).get();
		ListView lv = (ListView) a.findViewById(R.id.lvGoodsListMain);
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals("4", query().get("VendorGid"));
		assertEquals("", query().get("SortCode"));
		assertEquals("全部类别", ((TextView) a.findViewById(R.id.tvGoodsListMainSort)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.llyGoodsListMainVendor).getVisibility());
		assertEquals("安达贸易", ((TextView) a.findViewById(R.id.tvGoodsListMainVendor)).getText().toString());

		a.findViewById(R.id.ivGoodsListMainClearVendor).performClick();
		waitUntil(() -> "0".equals(query().get("VendorGid")) && lv.getAdapter().getCount() == 1);
		assertEquals("散装糖果", rowText(lv, 0, R.id.tvGoodsListItemGdName));
		assertEquals(View.GONE, a.findViewById(R.id.llyGoodsListMainVendor).getVisibility());
	}

	@Test
	public void listShowsNoGoodsAndANetworkError() throws Exception {
		GoodsMain a = openGoodsOfSort(0);
		waitUntil(() -> query() != null);
		server.stop();
		a.findViewById(R.id.ivGoodsListMainTC).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("网络发生异常!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	private static GoodsQuickQuery openSearch(Activity from, int searchIconId) {
		from.findViewById(searchIconId).performClick();
		Intent it = next(from);
		assertEquals(GoodsQuickQuery.class.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(GoodsQuickQuery.class, it).setup().get();
	}

	@Test
	public void searchesByAFieldKeepsItsHistoryAndListsTheResult() throws Exception {
		goods();
		sorts();
		SortMain s = openSorts();
		GoodsQuickQuery q = openSearch(s, R.id.ivSortListMainBlurSearch);
		View ok = q.findViewById(R.id.btnGoodsQuickQueryOK);
		android.widget.EditText edt = (android.widget.EditText) q.findViewById(R.id.edtGoodsQuickQuerySearch);
		assertTrue(!ok.isEnabled());
		edt.setText(" 400g ");
		assertTrue(ok.isEnabled());
		assertEquals(View.VISIBLE, q.findViewById(R.id.ivGoodsQuickQueryClear).getVisibility());
		q.findViewById(R.id.llyGoodsQuickQueryBySpec).performClick();
		ok.performClick();
		assertTrue(q.isFinishing());
		Intent result = shadowOf(q).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(q).getResultCode());
		assertEquals("400g", result.getStringExtra("com.telbera.bossapp.goods.searchtext"));
		assertEquals(2, result.getIntExtra("com.telbera.bossapp.goods.searchtype", -1));

		// SortMain lists the goods found.
		shadowOf(s).receiveResult(new Intent(s, GoodsQuickQuery.class), Activity.RESULT_OK, result);
		GoodsMain a = Robolectric.buildActivity(GoodsMain.class, next(s)).setup().windowFocusChanged(true).get();
		waitUntil(() -> query() != null && ((ListView) a.findViewById(R.id.lvGoodsListMain)).getAdapter().getCount() == 3);
		assertEquals("2", query().get("QueryType"));
		assertEquals("400g", query().get("QueryContent"));
		assertEquals("商品规格:400g", ((TextView) a.findViewById(R.id.tvGoodsListMainFilterDesc)).getText().toString());

		// Searched again from the list: a price search, then the spec search picked from the
		// spec field's own history.
		q = openSearch(a, R.id.ivGoodsListMainSearch);
		assertNull(find(q.findViewById(R.id.llyGoodsQuickQueryHistory), "400g"));
		q.findViewById(R.id.llyGoodsQuickQueryByRtlPrc).performClick();
		edt = (android.widget.EditText) q.findViewById(R.id.edtGoodsQuickQuerySearch);
		assertEquals(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL,
				edt.getInputType());
		edt.setText("6");
		q.findViewById(R.id.btnGoodsQuickQueryOK).performClick();
		shadowOf(a).receiveResult(new Intent(a, GoodsQuickQuery.class), Activity.RESULT_OK, shadowOf(q).getResultIntent());
		waitUntil(() -> "4".equals(query().get("QueryType")));
		assertEquals("零售价:6", ((TextView) a.findViewById(R.id.tvGoodsListMainFilterDesc)).getText().toString());

		q = openSearch(a, R.id.ivGoodsListMainSearch);
		q.findViewById(R.id.llyGoodsQuickQueryBySpec).performClick();
		find(q.findViewById(R.id.llyGoodsQuickQueryHistory), "400g").performClick();
		shadowOf(a).receiveResult(new Intent(a, GoodsQuickQuery.class), Activity.RESULT_OK, shadowOf(q).getResultIntent());
		waitUntil(() -> "2".equals(query().get("QueryType")));
		assertEquals("400g", query().get("QueryContent"));

		// Clearing the history clears the shown field's only.
		q = openSearch(a, R.id.ivGoodsListMainSearch);
		q.findViewById(R.id.llyGoodsQuickQueryBySpec).performClick();
		q.findViewById(R.id.tvGoodsQuickQueryClearHis).performClick();
		q = openSearch(a, R.id.ivGoodsListMainSearch);
		q.findViewById(R.id.llyGoodsQuickQueryBySpec).performClick();
		assertNull(find(q.findViewById(R.id.llyGoodsQuickQueryHistory), "400g"));
		q.findViewById(R.id.llyGoodsQuickQueryByRtlPrc).performClick();
		assertNotNull(find(q.findViewById(R.id.llyGoodsQuickQueryHistory), "6"));
	}
}
