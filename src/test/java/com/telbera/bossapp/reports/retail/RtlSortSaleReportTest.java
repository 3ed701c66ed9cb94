/*
 * Tests the retail big-category and sub-category sales reports against rows set up for their
 * server calls. The tests check the parameters sent, the rows and totals shown, sorting by column
 * title, time-bar requeries, the category picker and the intents opened by a row tap. Each test
 * sets the rows the report's data call returns, opens the activity, then reads rows through line()
 * with the ITEM ids and totals through text(). Rates in the expected strings are profit divided by
 * amount, and a zero amount gives "--" instead of a rate.
 */
package com.telbera.bossapp.reports.retail;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.view.View;

import com.telbera.bossapp.BasicInformation;
import com.telbera.bossapp.R;
import com.telbera.bossapp.utils.SortSelectUtil;

/** 102 大类销售汇总报表 and 103 小类销售汇总报表, and their drill-down to 104. */
public class RtlSortSaleReportTest extends RetailTestBase {
	/**
	 * The four cell ids read from each row, in the order name, amount, profit, rate; the expected
	 * strings join them with "|". Both reports reuse the big-category item ids.
	 */
	private static final int[] ITEM = { R.id.tvRtlBigSortItemName, R.id.tvRtlBigSortItemAmount,
			R.id.tvRtlBigSortItemProfit, R.id.tvRtlBigSortItemRate };

	/**
	 * Three categories chosen to cover each ordering case: the largest amount is not first by
	 * code, and 烟酒 has no sales but a loss, so its rate shows "--".
	 */
	private void bigSorts() throws Exception {
		rows(RTL, "getRtlBigSortSaleData",
				row("sortCode", "01", "sortName", "食品", "saleAmount", "200", "saleProfit", "50"),
				row("sortCode", "02", "sortName", "日用品", "saleAmount", "300", "saleProfit", "60"),
				row("sortCode", "03", "sortName", "烟酒", "saleAmount", "0", "saleProfit", "-5"));
	}

	/**
	 * Joins every displayed row, each followed by ";", so one assertion checks both the content
	 * and the order of the whole list.
	 */
	private String lines(RtlBigSortSaleReport a) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows(a).size(); i++)
			sb.append(line(a, i, ITEM)).append(";");
		return sb.toString();
	}

	@Test
	public void bigSortReportShowsTodaysCategoriesByAmountWithTotals() throws Exception {
		bigSorts();
		RtlBigSortSaleReport a = open(RtlBigSortSaleReport.class);

		assertEquals("BeginDate=" + today() + " EndDate=" + today(), sent(RTL, "getRtlBigSortSaleData", "BeginDate EndDate"));
		// The default order is by amount, largest first: 300, 200, 0. Rates are 60/300 = 20% and
		// 50/200 = 25%.
		assertEquals("日用品|300|60|20%;食品|200|50|25%;烟酒|0|-5|--;", lines(a));
		assertEquals("500", text(a, R.id.tvRtlBigSortSaleAmountTotal));
		// Totals are 200+300+0 = 500 and 50+60-5 = 105, so the overall rate is 105/500 = 21%,
		// taken from the totals rather than averaged from the row rates.
		assertEquals("105", text(a, R.id.tvRtlBigSortSaleProfitTotal));
		assertEquals("21%", text(a, R.id.tvRtlBigSortSaleRateTotal));
		// Opened with no category filter, the condition bar stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.llyRtlBigSortSaleCondition).getVisibility());
	}

	@Test
	public void bigSortTitlesSortAndTheTimeBarRequeries() throws Exception {
		bigSorts();
		RtlBigSortSaleReport a = open(RtlBigSortSaleReport.class);

		a.findViewById(R.id.tvRtlBigSortSaleName).performClick();
		// A tap on the name title reorders the rows, and the second tap gives the exact reverse.
		assertEquals("食品|200|50|25%;日用品|300|60|20%;烟酒|0|-5|--;", lines(a));
		a.findViewById(R.id.tvRtlBigSortSaleName).performClick();
		assertEquals("烟酒|0|-5|--;日用品|300|60|20%;食品|200|50|25%;", lines(a));
		// Rate ascending; a category without sales has no rate and goes last.
		a.findViewById(R.id.tvRtlBigSortSaleRate).performClick();
		assertEquals("日用品|300|60|20%;食品|200|50|25%;烟酒|0|-5|--;", lines(a));
		// Only the sorted column shows its order icon; the name column's icon hides once rate
		// takes over.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ivRtlBigSortSaleRate).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ivRtlBigSortSaleName).getVisibility());

		// 本月: from the first of the month; the chosen order is kept for the new rows.
		tapTime(a, 2);
		// today() has the form yyyy.MM.dd, so its first eight characters plus "01" give the first
		// of the current month.
		assertEquals("BeginDate=" + today().substring(0, 8) + "01", sent(RTL, "getRtlBigSortSaleData", "BeginDate"));
		assertEquals("日用品|300|60|20%;食品|200|50|25%;烟酒|0|-5|--;", lines(a));
	}

	@Test
	public void bigSortRowOpensItsSubCategoriesForTheSamePeriod() throws Exception {
		bigSorts();
		RtlBigSortSaleReport a = open(RtlBigSortSaleReport.class);

		// Row 1 in the default amount order is 食品, so its code 01 and name go to the sub-category
		// report; timedefine 0 and today's dates pass through unchanged.
		assertStarted(tap(a, 1), RtlSmallSortSaleReport.class, "reports.timedefine", 0, "reports.sortcode", "01",
				"reports.sortname", "食品", "reports.begindate", today(), "reports.enddate", today());
	}

	@Test
	public void bigSortNoDataAndErrors() throws Exception {
		RtlBigSortSaleReport a = open(RtlBigSortSaleReport.class);
		// With no rows set up for the call, the list is empty, the amount total is zero and the
		// rate shows "--" because there is no amount to divide by.
		assertEquals(0, rows(a).size());
		assertEquals("0", text(a, R.id.tvRtlBigSortSaleAmountTotal));
		assertEquals("--", text(a, R.id.tvRtlBigSortSaleRateTotal));

		// Stopping the server makes the next requery fail.
		server.stop();
		tapTime(a, 1);
		assertNetworkError(a);
		// A title tap after a first load that failed leaves the error shown.
		a = open(RtlBigSortSaleReport.class);
		a.findViewById(R.id.tvRtlBigSortSaleName).performClick();
		assertNetworkError(a);
	}

	// 103

	private void smallSorts() throws Exception {
		// Two sub-categories with equal 25% rates, 30/120 and 20/80, so the total rate also stays
		// 25%.
		rows(RTL, "getRtlSmallSortSaleData",
				row("sortCode", "0101", "sortName", "饼干", "saleAmount", "120", "saleProfit", "30"),
				row("sortCode", "0102", "sortName", "糖果", "saleAmount", "80", "saleProfit", "20"));
	}

	/**
	 * Only the first two rows are read, matching the two rows set up.
	 */
	private String smallRows(RtlSmallSortSaleReport a) {
		return line(a, 0, ITEM) + ";" + line(a, 1, ITEM);
	}

	@Test
	public void smallSortReportFromMainFrameShowsAllSubCategories() throws Exception {
		smallSorts();
		// "all" as the sort code is the whole-shop entry, and it is sent unchanged as BigSortCode.
		RtlSmallSortSaleReport a = open(intent(RtlSmallSortSaleReport.class, "timedefine", 0, "sortcode", "all",
				"sortname", "全部类别"));

		assertEquals("BigSortCode=all BeginDate=" + today() + " EndDate=" + today(),
				sent(RTL, "getRtlSmallSortSaleData", "BigSortCode BeginDate EndDate"));
		assertEquals("饼干|120|30|25%;糖果|80|20|25%", smallRows(a));
		assertEquals("200", text(a, R.id.tvRtlSmallSortSaleAmountTotal));
		assertEquals("50", text(a, R.id.tvRtlSmallSortSaleProfitTotal));
		assertEquals("25%", text(a, R.id.tvRtlSmallSortSaleRateTotal));
		assertEquals(View.GONE, a.findViewById(R.id.llyRtlSmallSortSaleCondition).getVisibility());
	}

	@Test
	public void smallSortFromABigSortCustomRangeFiltersAndOpensGoods() throws Exception {
		smallSorts();
		// timedefine 4 passes explicit dates. The report sends them as given and shows them in the
		// condition text ahead of the category name.
		RtlSmallSortSaleReport a = open(intent(RtlSmallSortSaleReport.class, "timedefine", 4, "sortcode", "01",
				"sortname", "食品", "begindate", "2024.03.01", "enddate", "2024.03.07"));

		assertEquals("BigSortCode=01 BeginDate=2024.03.01 EndDate=2024.03.07",
				sent(RTL, "getRtlSmallSortSaleData", "BigSortCode BeginDate EndDate"));
		assertEquals("从2024.03.01到2024.03.07 食品", text(a, R.id.tvRtlSmallSortSaleCondition));

		// Row 1 is 糖果, because its amount of 80 follows 饼干's 120. Its code 0102 goes to the goods
		// report together with the caller's custom period.
		assertStarted(tap(a, 1), RtlGoodsSaleReport.class, "reports.timedefine", 4, "reports.sortcode", "0102",
				"reports.sortname", "糖果", "reports.begindate", "2024.03.01", "reports.enddate", "2024.03.07");
	}

	@Test
	public void smallSortMenuPicksATopCategory() throws Exception {
		smallSorts();
		RtlSmallSortSaleReport a = open(intent(RtlSmallSortSaleReport.class, "timedefine", 0, "sortcode", "all",
				"sortname", "全部类别"));

		// No categories loaded: a notice instead of the picker.
		a.findViewById(R.id.ivRtlSmallSortSaleMenu).performClick();
		// Before the basic category list is loaded, the menu shows a notice and starts no
		// activity.
		assertEquals("暂无可用类别选择!", message());
		assertEquals(null, next(a));

		// Loads one top category through getSortList and waits until the shared BasicInformation
		// holds it, so the next menu tap finds categories.
		loadBasic("getSortList", row("bigSortCode", "02", "bigSortName", "日用品", "smallSortCode", "02", "smallSortName", "日用品"),
				() -> BasicInformation.getInstance().getGoodsSort().size() > 0);
		a.findViewById(R.id.ivRtlSmallSortSaleMenu).performClick();
		// The picker is asked for top categories only. Its answer sets BigSortCode, triggers a
		// requery and shows the chosen name in a condition bar that is now visible.
		assertStarted(answer(a, result("sortcode", "02", "sortname", "日用品")), SortSelectUtil.class, "onlyShowTop", true);
		assertEquals("BigSortCode=02", sent(RTL, "getRtlSmallSortSaleData", "BigSortCode"));
		assertEquals("日用品", text(a, R.id.tvRtlSmallSortSaleCondition));
		assertEquals(View.VISIBLE, a.findViewById(R.id.llyRtlSmallSortSaleCondition).getVisibility());
	}
}
