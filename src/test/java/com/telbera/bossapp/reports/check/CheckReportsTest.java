/*
 * Tests the stock-check drill-down from warehouses to big sorts, small sorts and goods. Each
 * screen gets rows for its query on S and is checked for rows, footer totals, parameters sent and
 * the intent a tapped row starts. Each balance column is counted minus book: book 12 and counted
 * 10 give -2. The footers apply the same subtraction to the summed columns. Sale mode or a custom
 * period travels in the extras of the drill-down intent, and the next screen queries it and names
 * it again.
 */
package com.telbera.bossapp.reports.check;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.telbera.bossapp.reports.ReportTestBase;

import org.junit.Test;

import java.util.Arrays;

/** Stock-check reports 601-604 (CheckReportServlet). */
public class CheckReportsTest extends ReportTestBase {
	private static final String S = "CheckReportServlet";
	/**
	 * Extra keys given to fromMain for the small-sort and goods screens. The big-sort screen uses
	 * the same list without sortcode and sortname.
	 */
	private static final String ALL = "wrhgid wrhname vendorgid vendorname sortcode sortname salemode timedefine";

	@Test
	public void wrhFromMainFrameShowsBalancesAndOpensBigSortWithTheSaleMode() throws Exception {
		rows(S, "getCheckWrhData",
				row("Gid", "7", "Code", "W1", "Name", "总仓", "AcntQty", "12", "Qty", "10", "AcntTotal", "120",
						"Total", "100", "AcntCost", "60", "Cost", "50"),
				row("Gid", "8", "Code", "W2", "Name", "分仓", "AcntQty", "2", "Qty", "5", "AcntTotal", "20",
						"Total", "50", "AcntCost", "10", "Cost", "25"));
		CheckWrhReport a = open(CheckWrhReport.class);

		// each balance is counted minus book, per row and over the totals
		assertEquals(Arrays.asList("W1|总仓|12|10|-2|120|100|-20|60|50|-10", "W2|分仓|2|5|3|20|50|30|10|25|15"), rows(a));
		// Book quantity is 12+2 = 14 and counted is 10+5 = 15, so the balance is 1. Amounts are
		// 140 and 150 with balance 10; costs are 70 and 75 with balance 5.
		assertEquals("14|15|1|140|150|10|70|75|5", footers(a));
		assertEquals("VendorGid= SortCode= SaleMode=0", sent(S, "getCheckWrhData", "VendorGid SortCode SaleMode"));

		// Sale-mode item 2 sends SaleMode=2, restarts at page 1 and is named 代销商品.
		choose(a, "SaleMode", 2);
		assertEquals("SaleMode=2 PageNo=1", sent(S, "getCheckWrhData", "SaleMode PageNo"));
		assertEquals("代销商品 ", condition(a));

		// The tap passes the warehouse's Gid 7, not its code W1, along with its name, the chosen
		// sale mode and today's dates.
		CheckBigSortReport big = open(tap(a, 0));
		assertEquals("CheckBigSortReport{begindate=" + today() + ", enddate=" + today() + ", salemode=2, timedefine=0, "
				+ "vendorgid=, vendorname=, wrhgid=7, wrhname=总仓}", extras(big.getIntent()));
		assertEquals("WrhGid=7 SaleMode=2", sent(S, "getCheckBigSortData", "WrhGid SaleMode"));
		assertEquals("总仓 代销商品 ", condition(big));
	}

	@Test
	public void bigSortFromMainFrameOpensSmallSort() throws Exception {
		rows(S, "getCheckBigSortData", row("Code", "01", "Name", "食品", "AcntQty", "5", "Qty", "4", "AcntTotal", "50",
				"Total", "40", "AcntCost", "25", "Cost", "20"));
		CheckBigSortReport a = open(fromMain(CheckBigSortReport.class, "wrhgid wrhname vendorgid vendorname salemode timedefine"));

		assertEquals(Arrays.asList("01|食品|5|4|-1|50|40|-10|25|20|-5"), rows(a));
		assertEquals("5|4|-1|50|40|-10|25|20|-5", footers(a));
		assertEquals("VendorGid= WrhGid= SaleMode=0", sent(S, "getCheckBigSortData", "VendorGid WrhGid SaleMode"));
		// The drill-down passes the tapped sort's code and name; the other filters stay empty.
		assertEquals("CheckSmallSortReport{begindate=" + today() + ", enddate=" + today() + ", salemode=0, sortcode=01, "
				+ "sortname=食品, timedefine=0, vendorgid=, vendorname=, wrhgid=, wrhname=}", extras(tap(a, 0)));
	}

	@Test
	public void smallSortFromMainFrameOpensGoods() throws Exception {
		rows(S, "getCheckSmallSortData", row("Code", "0101", "Name", "饼干", "AcntQty", "3", "Qty", "3", "AcntTotal", "30",
				"Total", "30", "AcntCost", "18", "Cost", "18"));
		CheckSmallSortReport a = open(fromMain(CheckSmallSortReport.class, ALL));

		// Equal book and counted values give balances of 0.
		assertEquals(Arrays.asList("0101|饼干|3|3|0|30|30|0|18|18|0"), rows(a));
		assertEquals("3|3|0|30|30|0|18|18|0", footers(a));
		assertEquals("VendorGid= WrhGid= SaleMode=0 SortCode=",
				sent(S, "getCheckSmallSortData", "VendorGid WrhGid SaleMode SortCode"));
		assertEquals("CheckGoodsReport{begindate=" + today() + ", enddate=" + today() + ", salemode=0, sortcode=0101, "
				+ "sortname=饼干, timedefine=0, vendorgid=, vendorname=, wrhgid=, wrhname=}", extras(tap(a, 0)));
	}

	@Test
	public void goodsFromMainFrameShowsBalancesAndGoodsDetails() throws Exception {
		rows(S, "getCheckGoodsData", row("Code", "6901", "Name", "苏打饼干", "AcntQty", "10", "Qty", "8", "AcntTotal", "80",
				"Total", "64", "AcntCost", "50", "Cost", "40", "Spec", "400g", "Munit", "包", "Origin", "天津", "Subcode", "A1"));
		CheckGoodsReport a = open(fromMain(CheckGoodsReport.class, ALL));

		// Spec, unit, origin and subcode follow the nine balance columns. SpecFilter=0 is the
		// default.
		assertEquals(Arrays.asList("6901|苏打饼干|10|8|-2|80|64|-16|50|40|-10|400g|包|天津|A1"), rows(a));
		assertEquals("10|8|-2|80|64|-16|50|40|-10", footers(a));
		assertEquals("VendorGid= WrhGid= SaleMode=0 SortCode= SpecFilter=0",
				sent(S, "getCheckGoodsData", "VendorGid WrhGid SaleMode SortCode SpecFilter"));
	}

	@Test
	public void pickedFiltersAreSentAndShown() throws Exception {
		CheckGoodsReport a = open(fromMain(CheckGoodsReport.class, ALL));

		// pick returns the picker each filter starts: the entity picker of class 0 for vendors,
		// basic type 3 for warehouses, and the sort picker with all levels shown.
		assertEquals("EntitySelectUtil{entityclass=0}",
				pick(a, "Vendor", result("entitygid", "12", "entityname", "大华")));
		assertEquals("BasicSelectUtil{basictype=3}",
				pick(a, "Wrh", picked("7", "总仓")));
		assertEquals("SortSelectUtil{onlyShowTop=false}",
				pick(a, "Sort", result("sortcode", "01", "sortname", "食品")));
		choose(a, "SpecFilter", 2);
		assertEquals("VendorGid=12 WrhGid=7 SortCode=01 SpecFilter=2 PageNo=1",
				sent(S, "getCheckGoodsData", "VendorGid WrhGid SortCode SpecFilter PageNo"));
		// The condition names vendor, warehouse and sort in that order, then 有盘亏的商品 for SpecFilter
		// item 2.
		assertEquals("大华 总仓 食品 有盘亏的商品 ", condition(a));

		// the picker's "all" sort means no sort filter
		pick(a, "Sort", result("sortcode", "all", "sortname", "全部类别"));
		assertEquals("SortCode=", sent(S, "getCheckGoodsData", "SortCode"));
	}

	@Test
	public void customPeriodPassedDownIsQueriedAndShown() throws Exception {
		// timedefine 4 with two dates is sent as those dates, unchanged.
		Intent it = fromMain(CheckBigSortReport.class, "wrhgid wrhname vendorgid vendorname salemode")
				.putExtra(K + "timedefine", 4).putExtra(K + "begindate", "2024.01.01").putExtra(K + "enddate", "2024.01.31");
		CheckBigSortReport a = open(it);

		assertEquals("BeginDate=2024.01.01 EndDate=2024.01.31",
				sent(S, "getCheckBigSortData", "BeginDate EndDate"));
		// A custom period shows the range itself. It has no trailing space because no other filter
		// follows.
		assertEquals("从2024.01.01到2024.01.31", condition(a));
	}

	@Test
	public void noDataShowsAnEmptyListAndZeroTotals() throws Exception {
		CheckWrhReport a = open(CheckWrhReport.class);

		// With no rows, the list is empty, the report layout stays visible and every footer is 0.
		assertEquals(0, rows(a).size());
		assertEquals(View.VISIBLE, view(a, "lly%sReport").getVisibility());
		assertEquals("0|0|0|0|0|0|0|0|0", footers(a));
	}
}
