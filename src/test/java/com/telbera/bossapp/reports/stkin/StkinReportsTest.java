/*
 * Tests the stock-in reports by vendor, warehouse, big and small category, goods, and goods per
 * day. The tests check computed columns, footers, sent parameters, paging, and the extras passed
 * when a row is tapped. Each test sets the rows of one StkinReportServlet call, opens a report and
 * compares the rendered rows and footers with "|"-joined strings. Drill-down tests check that the
 * period, the time choice and the tapped key travel in the next report's intent, with empty
 * strings for filters that were not set.
 */
package com.telbera.bossapp.reports.stkin;

import static org.junit.Assert.assertEquals;

import com.telbera.bossapp.reports.ReportTestBase;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;

/** Stock-in reports 501-506 (StkinReportServlet). */
public class StkinReportsTest extends ReportTestBase {
	/**
	 * Servlet name shared by every data call in these tests.
	 */
	private static final String S = "StkinReportServlet";

	@Test
	public void vendorFromMainFrameShowsRatesAndOpensBigSortForThePeriod() throws Exception {
		rows(S, "getStkinVendorData",
				row("Gid", "3", "Code", "V1", "Name", "大华", "Qty", "10", "Amount", "80", "Rtotal", "100", "SaleCost", "40"),
				row("Gid", "4", "Code", "V2", "Name", "华联", "Qty", "5", "Amount", "60", "Rtotal", "50", "SaleCost", "60"));
		StkinVendorReport a = open(StkinVendorReport.class);

		// profitRate (rtotal-amount)/rtotal*100 and jxb amount/saleCost, per row and over the totals
		assertEquals(Arrays.asList("V1|大华|10|80|100|20|40|2", "V2|华联|5|60|50|-20|60|1"), rows(a));
		// Footer ratios come from the totals: (150-140)/150*100 = 6.67 to two places, and 140/100
		// = 1.4. Per row, V1 gives (100-80)/100*100 = 20 and 80/40 = 2, while V2 gives
		// (50-60)/50*100 = -20 and 60/60 = 1.
		assertEquals("15|140|150|6.67|100|1.4", footers(a));
		// With no warehouse or category chosen, both filters are still sent, but empty.
		assertEquals("BeginDate=" + today() + " EndDate=" + today() + " WrhGid= SortCode=",
				sent(S, "getStkinVendorData", "BeginDate EndDate WrhGid SortCode"));

		// 本月 (this month) starts on the 1st; the drill-down keeps that period
		tapTime(a, 2);
		// Builds the expected first day separately from today(), with day() formatting the Date in
		// the same dotted form.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		String first = day(c.getTime());
		assertEquals("BeginDate=" + first, sent(S, "getStkinVendorData", "BeginDate"));

		// Tapping row 0 (V1, Gid 3) opens the big-category report. Its extras carry the 本月 choice
		// as timedefine 2 and the first day as begindate.
		StkinBigSortReport big = open(tap(a, 0));
		assertEquals("StkinBigSortReport{begindate=" + first + ", enddate=" + today()
				+ ", timedefine=2, vendorgid=3, vendorname=大华, wrhgid=, wrhname=}", extras(big.getIntent()));
		assertEquals("BeginDate=" + first + " VendorGid=3", sent(S, "getStkinBigSortData", "BeginDate VendorGid"));
		// The condition text starts with the vendor name followed by a space.
		assertEquals("大华 ", condition(big));
	}

	@Test
	public void wrhFromMainFrameOpensBigSortForTheTappedWarehouse() throws Exception {
		rows(S, "getStkinWrhData", row("Gid", "7", "Code", "W1", "Name", "总仓", "Qty", "6", "Amount", "30", "Rtotal", "40"));
		StkinWrhReport a = open(StkinWrhReport.class);

		// (40-30)/40*100 = 25, for both the row and the single-row footer.
		assertEquals(Arrays.asList("W1|总仓|6|30|40|25"), rows(a));
		assertEquals("6|30|40|25", footers(a));
		assertEquals("VendorGid= SortCode=", sent(S, "getStkinWrhData", "VendorGid SortCode"));
		// A warehouse tap passes wrhgid and wrhname with empty sort fields, and the vendor fields
		// stay empty.
		assertEquals("StkinBigSortReport{begindate=" + today() + ", enddate=" + today() + ", sortcode=, sortname=, "
				+ "timedefine=0, vendorgid=, vendorname=, wrhgid=7, wrhname=总仓}", extras(tap(a, 0)));
	}

	@Test
	public void bigSortFromMainFrameOpensSmallSort() throws Exception {
		rows(S, "getStkinBigSortData", row("Code", "01", "Name", "食品", "Qty", "3", "Amount", "15", "Rtotal", "20"));
		StkinBigSortReport a = open(fromMain(StkinBigSortReport.class, "wrhgid wrhname vendorgid vendorname timedefine"));

		assertEquals(Arrays.asList("01|食品|3|15|20|25"), rows(a));
		assertEquals("3|15|20|25", footers(a));
		assertEquals("VendorGid= WrhGid=", sent(S, "getStkinBigSortData", "VendorGid WrhGid"));
		// A big-category tap fills sortcode and sortname for the small-category report, while the
		// other filters stay empty.
		assertEquals("StkinSmallSortReport{begindate=" + today() + ", enddate=" + today() + ", sortcode=01, sortname=食品, "
				+ "timedefine=0, vendorgid=, vendorname=, wrhgid=, wrhname=}", extras(tap(a, 0)));
	}

	@Test
	public void smallSortFromMainFrameOpensGoods() throws Exception {
		rows(S, "getStkinSmallSortData", row("Code", "0101", "Name", "饼干", "Qty", "2", "Amount", "9", "Rtotal", "12"));
		StkinSmallSortReport a = open(fromMain(StkinSmallSortReport.class,
				"wrhgid wrhname vendorgid vendorname sortcode sortname timedefine"));

		assertEquals(Arrays.asList("0101|饼干|2|9|12|25"), rows(a));
		assertEquals("2|9|12|25", footers(a));
		assertEquals("VendorGid= WrhGid= SortCode=", sent(S, "getStkinSmallSortData", "VendorGid WrhGid SortCode"));
		assertEquals("StkinGoodsReport{begindate=" + today() + ", enddate=" + today() + ", sortcode=0101, sortname=饼干, "
				+ "timedefine=0, vendorgid=, vendorname=, wrhgid=, wrhname=}", extras(tap(a, 0)));
	}

	@Test
	public void goodsFromMainFrameShowsQuantityPriceAndRate() throws Exception {
		rows(S, "getStkinGoodsData", row("Code", "6901", "Name", "苏打饼干", "Spec", "400g", "Qty", "4", "Munit", "包",
				"Amount", "100", "Rtotal", "120", "Origin", "天津", "Subcode", "A1"));
		StkinGoodsReport a = open(fromMain(StkinGoodsReport.class,
				"wrhgid wrhname vendorgid vendorname sortcode sortname timedefine"));

		// 16.67 is (120-100)/120*100 and 25 is the unit price 100/4. The quantity is joined with
		// its unit as "4包".
		assertEquals(Arrays.asList("6901|苏打饼干|400g|4包|100|120|16.67|25|天津|A1"), rows(a));
		assertEquals("4|100|120|16.67", footers(a));
		assertEquals("VendorGid= WrhGid= SortCode=", sent(S, "getStkinGoodsData", "VendorGid WrhGid SortCode"));
	}

	@Test
	public void dayGoodsFromMainFrameGroupsRowsByDay() throws Exception {
		rows(S, "getStkinDayGoodsData",
				row("OcrDate", "2024-03-02 00:00:00", "Code", "003", "Name", "丙", "Qty", "1", "Munit", "个", "Amount", "3"),
				row("OcrDate", "2024-03-01 00:00:00", "Code", "002", "Name", "乙", "Qty", "2", "Munit", "箱", "Amount", "10"),
				row("OcrDate", "2024-03-01 00:00:00", "Code", "001", "Name", "甲", "Qty", "4", "Munit", "个", "Amount", "10"));
		StkinDayGoodsReport a = open(StkinDayGoodsReport.class);

		// the day title shows on the first row of each day only
		assertEquals(Arrays.asList("2024.03.01|001|甲||4个|2.5|10||", "002|乙||2箱|5|10||", "2024.03.02|003|丙||1个|3|3||"),
				rows(a));
		// Rows come out by date, with 2024.03.01 first though it was given last, and 001 before
		// 002 though they were given in reverse. Unit price is amount/qty (10/4 = 2.5, 10/2 = 5).
		// The footer sums quantity 1+2+4 = 7 and amount 3+10+10 = 23.
		assertEquals("7|23", footers(a));
		assertEquals("VendorGid= WrhGid= SortCode=", sent(S, "getStkinDayGoodsData", "VendorGid WrhGid SortCode"));
	}

	@Test
	public void moreRowLoadsTheNextPageBelowTheRowsShown() throws Exception {
		// A "more" row closes page 1, and the row after it is served for PageNo 2.
		rows(S, "getStkinGoodsData",
				row("Code", "1", "Name", "甲", "Qty", "1", "Amount", "10", "Rtotal", "20", "PageNo", "1"),
				row("Code", "more", "PageNo", "1"),
				row("Code", "2", "Name", "乙", "Qty", "1", "Amount", "30", "Rtotal", "40", "PageNo", "2"));
		StkinGoodsReport a = open(fromMain(StkinGoodsReport.class,
				"wrhgid wrhname vendorgid vendorname sortcode sortname timedefine"));
		// The "more" row renders as the 点击加载更多 prompt at the end of page 1; the 甲 row shows rate
		// (20-10)/20*100 = 50 and price 10.
		assertEquals(Arrays.asList("1|甲||1|10|20|50|10||", "点击加载更多"), rows(a));

		// Tapping the prompt at index 1 asks for page 2, and the new row takes the prompt's place.
		more(a, 1);
		assertEquals("PageNo=2", sent(S, "getStkinGoodsData", "PageNo"));
		assertEquals(Arrays.asList("1|甲||1|10|20|50|10||", "2|乙||1|30|40|25|30||"), rows(a));
		// Footers cover both pages: qty 2, amount 40, rtotal 60, and rate (60-40)/60*100 = 33.33.
		assertEquals("2|40|60|33.33", footers(a));
	}

	@Test
	public void networkErrorShowsItsImageInsteadOfTheReport() throws Exception {
		// The server is stopped before opening, so the very first load fails.
		server.stop();
		StkinWrhReport a = open(StkinWrhReport.class);

		assertNetworkError(a);
	}
}
