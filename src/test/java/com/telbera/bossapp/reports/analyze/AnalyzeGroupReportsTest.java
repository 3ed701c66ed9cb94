/*
 * Drives the grouped analysis report screens under Robolectric. Each test gives rows for one query
 * method of S, opens the screen and checks the rendered rows, icons, bar heights, the parameters
 * of the last query and the condition line. Every report has a test opened with its defaults and a
 * test that changes filters, tabs or pickers and checks what is sent next. The month reports
 * default to January of the current year through the current month. For that reason YEAR and MONTH
 * are read from the clock when the class loads, and the expected strings are built from them.
 */
package com.telbera.bossapp.reports.analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbera.bossapp.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;

/** The grouped analysis reports: 704 sorts and 705 shops by month, 706 goods without sales, 707 main goods, 709 80-20. */
public class AnalyzeGroupReportsTest extends AnalyzeTestBase {
	private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
	/**
	 * Calendar.MONTH is zero-based, so adding 1 gives the 1-12 month used by EndMonth and by the
	 * condition line, for example 5 in May.
	 */
	private static final int MONTH = Calendar.getInstance().get(Calendar.MONTH) + 1;

	@Test
	public void sortMonthFromMainFrameGroupsSortsByMonthAndTheProfitTabSwitchesTheRows() throws Exception {
		// The three rows are given out of order. The screen groups them by sort code, 01 before
		// 02, and puts months in ascending order inside a sort.
		rows(S, "getAnalyzeSortMonthData",
				month("02", "饮料", 1, "80", "10", "0", "0", "80", "20"),
				month("01", "食品", 2, "120", "30", "100", "40", "150", "20"),
				month("01", "食品", 1, "100", "40", "0", "0", "100", "40"));
		// Worked amounts: February's 120 against last year's 150 gives (120-150)/150 = -20, and
		// against the previous month's 100 gives (120-100)/100 = 20. A previous amount of 0, as in
		// both January rows, shows 0 instead of a division.
		AnalyzeSortMonthReport a = open(AnalyzeSortMonthReport.class);

		// sales, year-on-year against last, month-on-month against pre; the sort header only on a group's first row
		assertEquals(Arrays.asList("01|食品|" + YEAR + "年1月|100|0|0", YEAR + "年2月|120|-20|20", "02|饮料|" + YEAR + "年1月|80|0|0"),
				rows(a));
		// Row 1 is 食品's February row. Its negative year-on-year rate gets the down triangle, and
		// its positive month-on-month rate of 20 is drawn in red.
		View feb = rowViews(a).get(1);
		assertEquals(R.drawable.downtriangle, imageOf(feb.findViewById(R.id.ivAlzSortChangeItem1TbRate)));
		assertEquals(Color.RED, ((TextView) feb.findViewById(R.id.tvAlzSortChangeItem1HB)).getCurrentTextColor());
		// With nothing picked, ShopGid is sent empty and the months run from 1 to the current
		// month of this year.
		assertEquals("ShopGid= BeginYear=" + YEAR + " BeginMonth=1 EndYear=" + YEAR + " EndMonth=" + MONTH,
				sent(S, "getAnalyzeSortMonthData", "ShopGid BeginYear BeginMonth EndYear EndMonth"));
		// Each part of the condition line is followed by a space; here the month range is the only
		// part.
		assertEquals("从" + YEAR + "年1月到" + YEAR + "年" + MONTH + "月 ", condition(a));
		// the month range replaces the time selector
		assertEquals(View.GONE, ((ViewGroup) view(a, "lly%sTop")).getChildAt(0).getVisibility());

		// The profit tab computes the same rates from the profit fields. February's 30 against 20
		// gives 50 and against 40 gives -25; 饮料's 10 against 20 gives -50.
		view(a, "tv%sByProfit").performClick();
		assertEquals(Arrays.asList("01|食品|" + YEAR + "年1月|40|0|0", YEAR + "年2月|30|50|-25", "02|饮料|" + YEAR + "年1月|10|-50|0"),
				rows(a));
		assertEquals(R.drawable.browsebillrightblue, imageOf(view(a, "iv%sByProfit")));
		view(a, "tv%sByAmount").performClick();
		// Returning to the amount tab brings back the amount-based rates of the February row.
		assertEquals(YEAR + "年2月|120|-20|20", rows(a).get(1));
	}

	/**
	 * Builds one sort-month row in the field names the screen reads. The year is fixed to YEAR so
	 * that the month labels fall in the default range.
	 */
	private static String month(String code, String name, int month, String amt, String profit, String preAmt,
			String preProfit, String lastAmt, String lastProfit) {
		return row("sortCode", code, "sortName", name, "theYear", "" + YEAR, "theMonth", "" + month, "curSaleAmt", amt,
				"curProfit", profit, "preSaleAmt", preAmt, "preProfit", preProfit, "lastSaleAmt", lastAmt,
				"lastSaleProfit", lastProfit);
	}

	@Test
	public void sortMonthSendsTheShopAndTheMonthsSet() throws Exception {
		AnalyzeSortMonthReport a = open(AnalyzeSortMonthReport.class);

		pick(a, "Shop", picked("3", "一店"));
		// The pickers set the range from March 2025 to June 2025. PageNo=1 shows that a changed
		// filter restarts paging.
		confirm(a, "Time", "npBeginYear npBeginMonth npEndYear npEndMonth", 2025, 3, 2025, 6);
		assertEquals("ShopGid=3 BeginYear=2025 BeginMonth=3 EndYear=2025 EndMonth=6 PageNo=1",
				sent(S, "getAnalyzeSortMonthData", "ShopGid BeginYear BeginMonth EndYear EndMonth PageNo"));
		assertEquals("从2025年3月到2025年6月 一店 ", condition(a));
	}

	@Test
	public void shopMonthFromMainFrameSwitchesBetweenAmountBillCountAndProfit() throws Exception {
		// S2 is given first and has no pre or last fields. Its rates therefore show 0, and S1 is
		// still listed first.
		rows(S, "getAnalyzeShopMonthData",
				row("shopCode", "S2", "shopName", "二店", "theYear", "" + YEAR, "theMonth", "1", "curSaleAmt", "50",
						"curSaleProfit", "5", "curBillCount", "5"),
				row("shopCode", "S1", "shopName", "一店", "theYear", "" + YEAR, "theMonth", "1", "curSaleAmt", "200",
						"curSaleProfit", "60", "curBillCount", "30", "preSaleAmt", "100", "preSaleProfit", "40",
						"preBillCount", "20", "lastSaleAmt", "400", "lastSaleProfit", "50", "lastBillCount", "40"));
		AnalyzeShopMonthReport a = open(AnalyzeShopMonthReport.class);

		// By amount, 200 against last year's 400 gives -50, and against the previous month's 100
		// gives 100.
		assertEquals(Arrays.asList("S1|一店|" + YEAR + "年1月|200|-50|100", "S2|二店|" + YEAR + "年1月|50|0|0"), rows(a));
		view(a, "tv%sByBillCount").performClick();
		// The bill-count tab shows 30 against 40 as -25, and 30 against 20 as 50.
		assertEquals("S1|一店|" + YEAR + "年1月|30|-25|50", rows(a).get(0));
		assertEquals(R.drawable.browsebillmiddleblue, imageOf(view(a, "iv%sByBillCount")));
		view(a, "tv%sByProfit").performClick();
		// The profit tab shows 60 against 50 as 20, and 60 against 40 as 50. ByShop=1 is the
		// default grouping.
		assertEquals("S1|一店|" + YEAR + "年1月|60|20|50", rows(a).get(0));
		assertEquals("ByShop=1 BeginYear=" + YEAR + " BeginMonth=1 EndYear=" + YEAR + " EndMonth=" + MONTH,
				sent(S, "getAnalyzeShopMonthData", "ByShop BeginYear BeginMonth EndYear EndMonth"));
	}

	@Test
	public void shopMonthSendsTheMonthsAndTheGroupingChosen() throws Exception {
		AnalyzeShopMonthReport a = open(AnalyzeShopMonthReport.class);

		// The range crosses the year end, November 2024 to February 2025, and both ends are sent
		// as set.
		confirm(a, "Time", "npBeginYear npBeginMonth npEndYear npEndMonth", 2024, 11, 2025, 2);
		// Item 0 of the Other dialog sends ByShop=0 and adds nothing to the condition line.
		choose(a, "Other", 0);
		assertEquals("ByShop=0 BeginYear=2024 BeginMonth=11 EndYear=2025 EndMonth=2",
				sent(S, "getAnalyzeShopMonthData", "ByShop BeginYear BeginMonth EndYear EndMonth"));
		assertEquals("从2024年11月到2025年2月 ", condition(a));
	}

	@Test
	public void noSaleFromMainFrameGroupsGoodsBySortWithQuantityAndUnit() throws Exception {
		// Inside 食品 the rows are given with stock 5 before 9; the screen reorders them.
		rows(S, "getAnalyzeNoSaleData",
				goods("02", "饮料", "6902", "可乐", "3"),
				goods("01", "食品", "6901", "饼干", "5"),
				goods("01", "食品", "6903", "面包", "9"));
		AnalyzeNoSaleReport a = open(AnalyzeNoSaleReport.class);

		// most stock first inside a sort; the sort header only on its first row
		assertEquals(Arrays.asList("01|食品|6903|面包|1x1|本地|A1|大华|2.5|9包", "6901|饼干|1x1|本地|A1|大华|2.5|5包",
				"02|饮料|6902|可乐|1x1|本地|A1|大华|2.5|3包"), rows(a));
		// The default query sends every filter empty and starts at page 1.
		assertEquals("ShopGid= VendorGid= SortCode= MatchContent= PageNo=1",
				sent(S, "getAnalyzeNoSaleData", "ShopGid VendorGid SortCode MatchContent PageNo"));
	}

	/**
	 * Only sort, code, name and stock vary between rows, so ordering depends on stock alone. The
	 * stock is shown followed by the unit, for example 9包.
	 */
	private static String goods(String sortCode, String sortName, String code, String name, String qty) {
		return row("sortCode", sortCode, "sortName", sortName, "gdcode", code, "gdname", name, "spec", "1x1",
				"origin", "本地", "subcode", "A1", "vendor", "大华", "rtlprc", "2.5", "qty", qty, "munit", "包");
	}

	@Test
	public void noSaleSendsVendorSortAndTheLookupText() throws Exception {
		rows(S, "getAnalyzeNoSaleData", goods("02", "饮料", "6902", "可乐", "3"), goods("01", "食品", "6901", "饼干", "5"));
		AnalyzeNoSaleReport a = open(AnalyzeNoSaleReport.class);

		pick(a, "Vendor", result("entitygid", "12", "entityname", "大华"));
		pick(a, "Sort", result("sortcode", "01", "sortname", "食品"));
		// The spaces around the lookup text are trimmed before it is sent.
		lookup(a, " 饼干 ");
		assertEquals("VendorGid=12 SortCode=01 MatchContent=饼干", sent(S, "getAnalyzeNoSaleData", "VendorGid SortCode MatchContent"));
		assertEquals("大华 食品 ", condition(a));
		// After these filters the list holds only 饼干's row. Clearing the sort below brings back
		// both given rows.
		assertEquals(Arrays.asList("01|食品|6901|饼干|1x1|本地|A1|大华|2.5|5包"), rows(a));

		// the picker's "all" sort means no sort filter
		pick(a, "Sort", result("sortcode", "all", "sortname", "全部类别"));
		assertEquals("SortCode=", sent(S, "getAnalyzeNoSaleData", "SortCode"));
		assertEquals(2, rows(a).size());
	}

	@Test
	public void mainGoodsFromMainFrameDrawsWeeklyBarsAgainstTheBestWeek() throws Exception {
		// 可乐 sells 5 a week, 20 in all, and 饼干 sells 10+20+40+0 = 70. So 饼干 is listed first even
		// though it is given second. Its rate is 25/200 = 12.5%, with stock 3 in unit 箱.
		rows(S, "getAnalyzeMainGoodsData",
				row("gdcode", "6902", "gdname", "可乐", "week1SaleQty", "5", "week2SaleQty", "5", "week3SaleQty", "5",
						"week4SaleQty", "5", "saleAmt", "0", "invQty", "0", "munit", "瓶"),
				row("gdcode", "6901", "gdname", "饼干", "spec", "400g", "vendor", "大华", "subcode", "A1", "origin", "天津",
						"sortName", "食品", "week1SaleQty", "10", "week2SaleQty", "20", "week3SaleQty", "40",
						"week4SaleQty", "0", "saleAmt", "200", "saleProfit", "25", "invQty", "3", "munit", "箱"));
		AnalyzeMainGoodsReport a = open(AnalyzeMainGoodsReport.class);

		// most sold over the four weeks first; profit rate profit/amount
		assertEquals("6901|饼干|400g|大华|A1|天津|食品|200|25|12.5%|3箱|10|20|40|0", rows(a).get(0));
		assertEquals("6902", rows(a).get(1).substring(0, 4));
		View r = rowViews(a).get(0);
		TextView sample = (TextView) r.findViewById(R.id.tvAlzMainGoodsItemSampleBar);
		assertEquals("11111111", sample.getText().toString());
		// The sample bar's measured height is the full height any week bar can reach.
		int full = sample.getMeasuredHeight();
		assertTrue(full > 0);
		// Bars scale against the row's own best week. 饼干's best week is 40, so 10 gets a quarter
		// of full height, 20 half, 40 full and 0 none; integer division matches the screen's
		// rounding.
		assertEquals(Arrays.asList(full * 10 / 40, full * 20 / 40, full, 0), Arrays.asList(
				bar(r, R.id.tvAlzMainGoodsItemWeek1QtyShowBar), bar(r, R.id.tvAlzMainGoodsItemWeek2QtyShowBar),
				bar(r, R.id.tvAlzMainGoodsItemWeek3QtyShowBar), bar(r, R.id.tvAlzMainGoodsItemWeek4QtyShowBar)));
		// 可乐's weeks are all 5, which is its own best, so week 1 is full height even though 5 is
		// below 饼干's 40.
		assertEquals(full, bar(rowViews(a).get(1), R.id.tvAlzMainGoodsItemWeek1QtyShowBar));
		assertEquals("ShopGid= VendorGid= SortCode= OnlyLack=0", sent(S, "getAnalyzeMainGoodsData", "ShopGid VendorGid SortCode OnlyLack"));
	}

	/**
	 * Reads the height set in the layout parameters, which is what the screen assigns, not a
	 * measured height.
	 */
	private static int bar(View row, int id) {
		return row.findViewById(id).getLayoutParams().height;
	}

	@Test
	public void mainGoodsLackTabAndShopAreSent() throws Exception {
		AnalyzeMainGoodsReport a = open(AnalyzeMainGoodsReport.class);

		// A tab click starts a new query, so the test waits for loading before reading what was
		// sent.
		view(a, "tv%sByLack").performClick();
		waitLoaded(a);
		assertEquals("OnlyLack=1 PageNo=1", sent(S, "getAnalyzeMainGoodsData", "OnlyLack PageNo"));
		// While the lack tab is selected, the all tab shows the white, unselected image.
		assertEquals(R.drawable.browsebillleftwhite, imageOf(view(a, "iv%sByAll")));
		pick(a, "Shop", picked("3", "一店"));
		// A later shop pick keeps OnlyLack=1 from the selected tab.
		assertEquals("ShopGid=3 OnlyLack=1", sent(S, "getAnalyzeMainGoodsData", "ShopGid OnlyLack"));
		view(a, "tv%sByAll").performClick();
		waitLoaded(a);
		assertEquals("OnlyLack=0", sent(S, "getAnalyzeMainGoodsData", "OnlyLack"));
	}

	@Test
	public void goods8020FromMainFrameGroupsBySortWithTheTypeIconAndRates() throws Exception {
		rows(S, "getAnalyze8020Data",
				g8020("02", "饮料", "6902", "10", "1"),
				g8020("01", "食品", "6901", "30", "0"),
				g8020("01", "食品", "6903", "50", "1"));
		// Rates are profit/amount: 50/200 = 25%, 30/200 = 15%, 10/200 = 5%. The 12.5% is
		// saleProfitRatio with a percent sign added.
		Analyze8020Report a = open(Analyze8020Report.class);

		// most profit first inside a sort; rate profit/amount, ratio as sent
		assertEquals(Arrays.asList("01|食品|6903|饼干|1x1|大华|A1|4箱|8|200|50|25%|12.5%", "6901|饼干|1x1|大华|A1|4箱|8|200|30|15%|12.5%",
				"02|饮料|6902|饼干|1x1|大华|A1|4箱|8|200|10|5%|12.5%"), rows(a));
		// gdType 1 (6903) shows the gdtype80 icon, and gdType 0 (6901) shows gdtype20.
		assertEquals(R.drawable.gdtype80, imageOf(rowViews(a).get(0).findViewById(R.id.ivAlz8020ItemGdType)));
		assertEquals(R.drawable.gdtype20, imageOf(rowViews(a).get(1).findViewById(R.id.ivAlz8020ItemGdType)));
		assertEquals("ShopGid= VendorGid= SortCode= GoodsType=0", sent(S, "getAnalyze8020Data", "ShopGid VendorGid SortCode GoodsType"));
	}

	/**
	 * Only sort, code, profit and gdType vary between rows, so ordering and rate depend on profit
	 * alone.
	 */
	private static String g8020(String sortCode, String sortName, String code, String profit, String type) {
		return row("sortCode", sortCode, "sortName", sortName, "gdcode", code, "gdname", "饼干", "spec", "1x1",
				"vendor", "大华", "subcode", "A1", "invQty", "4", "munit", "箱", "saleQty", "8", "saleAmt", "200",
				"saleProfit", profit, "saleProfitRatio", "12.5", "gdType", type);
	}

	@Test
	public void goods8020SendsTheGoodsTypeChosen() throws Exception {
		Analyze8020Report a = open(Analyze8020Report.class);

		// Item 2 of the Other dialog sends GoodsType=2 and restarts at page 1.
		choose(a, "Other", 2);
		assertEquals("GoodsType=2 PageNo=1", sent(S, "getAnalyze8020Data", "GoodsType PageNo"));
	}
}
