/*
 * Tests the stock reports, from the warehouse and vendor screens down through big sort, small sort
 * and goods. Each screen gets rows for its InvReportServlet query. Each test checks the rows with
 * their derived rate and per-unit cost, the footer totals, the parameters sent and the extras a
 * tapped row passes on. Further tests cover numeric column sorting, the multi-choice Other dialog
 * and lookup text.
 */
package com.telbera.bossapp.reports.inv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.telbera.bossapp.reports.ReportTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Stock reports 301-305 (InvReportServlet). */
public class InvReportsTest extends ReportTestBase {
	private static final String S = "InvReportServlet";

	@Test
	public void bigSortFromMainFrameShowsRatesAndTotalsAndOpensSmallSort() throws Exception {
		// 02 is given first, but rows are shown in code order.
		rows(S, "getInvBigSortData",
				row("Code", "02", "Name", "饮料", "Qty", "20", "Cost", "300", "Rtotal", "500"),
				row("Code", "01", "Name", "食品", "Qty", "10", "Cost", "150", "Rtotal", "200"));
		InvBigSortReport a = open(fromMain(InvBigSortReport.class, "wrhgid wrhname"));

		// profitrate (rtotal-cost)/rtotal*100 and pdj cost/qty, per row and over the totals
		assertEquals(Arrays.asList("01|食品|10|150|200|25|15", "02|饮料|20|300|500|40|15"), rows(a));
		// Totals are quantity 30, cost 450 and retail 700. The rate is (700-450)/700 = 35.71 to
		// two decimals, and cost per unit is 450/30 = 15.
		assertEquals("30|450|700|35.71|15", footers(a));
		assertEquals("WrhGid= PageNo=1", sent(S, "getInvBigSortData", "WrhGid PageNo"));
		// After ordering, row 1 is 饮料, so its code 02 is passed down.
		assertEquals("InvSmallSortReport{sortcode=02, sortname=饮料, wrhgid=, wrhname=}", extras(tap(a, 1)));
	}

	@Test
	public void smallSortFromMainFrameShowsItsSortsAndOpensGoods() throws Exception {
		rows(S, "getInvSmallSortData",
				row("SmallSortCode", "0101", "SmallSortName", "饼干", "Qty", "4", "Cost", "30", "Rtotal", "40"));
		InvSmallSortReport a = open(fromMain(InvSmallSortReport.class, "sortcode sortname wrhgid wrhname"));

		// (40-30)/40 = 25, and 30/4 = 7.5 per unit.
		assertEquals(Arrays.asList("0101|饼干|4|30|40|25|7.5"), rows(a));
		assertEquals("4|30|40|25|7.5", footers(a));
		assertEquals("WrhGid= SortCode=", sent(S, "getInvSmallSortData", "WrhGid SortCode"));
		assertEquals("InvGoodsReport{sortcode=0101, sortname=饼干, vendorgid=, vendorname=, wrhgid=, wrhname=}",
				extras(tap(a, 0)));
	}

	@Test
	public void goodsFromMainFrameShowsQuantityWithUnit() throws Exception {
		rows(S, "getInvGoodsData", row("Code", "6901", "Name", "苏打饼干", "SmallSort", "饼干", "Spec", "400g",
				"Origin", "天津", "Qty", "12", "Munit", "包", "SubCode", "A1", "Invprc", "5", "Cost", "60",
				"Rtlprc", "8", "Rtotal", "96", "Lstinprc", "5.5", "Vendor", "大华", "MaxInv", "50", "MinInv", "5"));
		InvGoodsReport a = open(fromMain(InvGoodsReport.class, "sortcode sortname wrhgid wrhname vendorgid vendorname"));

		assertEquals(Arrays.asList("6901|苏打饼干|饼干|400g|天津|12包|A1|5|60|8|96|5.5|大华|50|5"), rows(a));
		// The goods footers hold only quantity, cost and retail total.
		assertEquals("12|60|96", footers(a));
		assertEquals("WrhGid= SortCode= VendorGid= SaleMode=0 OtherFilter=0",
				sent(S, "getInvGoodsData", "WrhGid SortCode VendorGid SaleMode OtherFilter"));
	}

	@Test
	public void wrhFromMainFrameOpensBigSortForTheTappedWarehouse() throws Exception {
		rows(S, "getInvWrhData", row("Gid", "7", "Code", "W1", "Name", "总仓", "Qty", "8", "Cost", "40", "Rtotal", "50"));
		InvWrhReport a = open(InvWrhReport.class);

		// (50-40)/50 = 20, and 40/8 = 5 per unit.
		assertEquals(Arrays.asList("W1|总仓|8|40|50|20|5"), rows(a));
		assertEquals("8|40|50|20|5", footers(a));
		assertEquals("VendorGid= SortCode= SaleMode=0", sent(S, "getInvWrhData", "VendorGid SortCode SaleMode"));

		// The big-sort screen queries the Gid 7 taken from the row and names 总仓.
		InvBigSortReport big = open(tap(a, 0));
		assertEquals("InvBigSortReport{wrhgid=7, wrhname=总仓}", extras(big.getIntent()));
		assertEquals("WrhGid=7", sent(S, "getInvBigSortData", "WrhGid"));
		assertEquals("总仓 ", condition(big));
	}

	@Test
	public void vendorFromMainFrameOpensGoodsOfTheTappedVendor() throws Exception {
		rows(S, "getInvVendorData", row("Gid", "12", "Code", "V1", "Name", "大华", "Qty", "5", "Cost", "20", "Rtotal", "25"));
		InvVendorReport a = open(InvVendorReport.class);

		// (25-20)/25 = 20, and 20/5 = 4 per unit.
		assertEquals(Arrays.asList("V1|大华|5|20|25|20|4"), rows(a));
		assertEquals("WrhGid= SortCode= SaleMode=0", sent(S, "getInvVendorData", "WrhGid SortCode SaleMode"));

		// The tapped vendor's Gid 12 and name are passed on, with sort and warehouse left empty.
		InvGoodsReport goods = open(tap(a, 0));
		assertEquals("InvGoodsReport{sortcode=, sortname=, vendorgid=12, vendorname=大华, wrhgid=, wrhname=}",
				extras(goods.getIntent()));
		assertEquals("VendorGid=12", sent(S, "getInvGoodsData", "VendorGid"));
		assertEquals("大华 ", condition(goods));
	}

	@Test
	public void tappedTitleSortsNumericallyAndFlips() throws Exception {
		rows(S, "getInvGoodsData", row("Code", "1", "Name", "甲", "Qty", "9", "Munit", "个"),
				row("Code", "2", "Name", "乙", "Qty", "10", "Munit", "个"), row("Code", "3", "Name", "丙", "Qty", "1", "Munit", "个"));
		InvGoodsReport a = open(fromMain(InvGoodsReport.class, "sortcode sortname wrhgid wrhname vendorgid vendorname"));

		// Quantities 9, 10 and 1 sort numerically to 1, 9, 10, giving codes 3 1 2; a text sort
		// would put 10 before 9. The arrow shows only on the tapped column.
		view(a, "tv%sMunit").performClick();
		assertEquals("3 1 2", firsts(a));
		assertEquals(View.VISIBLE, view(a, "iv%sMunit").getVisibility());
		assertEquals(View.GONE, view(a, "iv%sCode").getVisibility());
		// A second tap on the same title reverses the order.
		view(a, "tv%sMunit").performClick();
		assertEquals("2 1 3", firsts(a));
	}

	@Test
	public void otherConditionsAndLookupAreSentAndShown() throws Exception {
		InvGoodsReport a = open(fromMain(InvGoodsReport.class, "sortcode sortname wrhgid wrhname vendorgid vendorname"));

		view(a, "lly%sFrOther").performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Ticking items 0 and 1 sends OtherFilter=3. Both names appear in the condition in item
		// order.
		shadowOf(d).clickOnItem(0);
		shadowOf(d).clickOnItem(1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitLoaded(a);
		assertEquals("OtherFilter=3", sent(S, "getInvGoodsData", "OtherFilter"));
		assertEquals("零售价小于最新进价的商品 不显示零库存商品 ", condition(a));

		lookup(a, " 饼干 ");
		// Lookup text is trimmed and restarts paging at page 1.
		assertEquals("MatchContent=饼干 PageNo=1", sent(S, "getInvGoodsData", "MatchContent PageNo"));
	}
}
