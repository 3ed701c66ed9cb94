/*
 * Drives the daily sales summary report against rows served for getRtlEveryDaySaleData, and checks
 * the request parameters, each day's formatted row, the footer totals, title sorting, the paging
 * "more" row and the menu filters that feed the condition bar. Each test queues the server rows
 * with days() and then opens the report as MainFrame does, so the first request has been answered
 * before any assertion runs. Later actions are checked through sent(), and only for the keys each
 * test names.
 */
package com.telbera.bossapp.reports.retail;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.view.View;

import com.telbera.bossapp.BasicInformation;
import com.telbera.bossapp.R;
import com.telbera.bossapp.utils.BasicSelectUtil;
import com.telbera.bossapp.utils.SortSelectUtil;

/** 101 每日销售汇总报表. */
public class RtlEveryDaySaleReportTest extends RetailTestBase {
	private static final String M = "getRtlEveryDaySaleData";
	/**
	 * The row ids follow the column order of the MON and SUN strings, so reordering either side
	 * breaks every line() comparison.
	 */
	private static final int[] ITEM = { R.id.tvRtlEveryDayItemOcrDate, R.id.tvRtlEveryDayItemWeekDay,
			R.id.tvRtlEveryDayItemAmount, R.id.tvRtlEveryDayItemCost, R.id.tvRtlEveryDayItemProfit,
			R.id.tvRtlEveryDayItemRate, R.id.tvRtlEveryDayItemBillCount, R.id.tvRtlEveryDayItemKdj,
			R.id.tvRtlEveryDayItemMaxAmt, R.id.tvRtlEveryDayItemFavAmt, R.id.tvRtlEveryDayItemBackAmt };
	/**
	 * The footer starts with the record count, which counts day rows only and not the "more" row:
	 * it is 2 after page 1 and 3 after page 2.
	 */
	private static final int[] FOOTER = { R.id.tvRtlEveryDaySaleRecCnt, R.id.tvRtlEveryDaySaleAmountTT,
			R.id.tvRtlEveryDaySaleCostTT, R.id.tvRtlEveryDaySaleProfitTT, R.id.tvRtlEveryDaySaleRateTT,
			R.id.tvRtlEveryDaySaleBillCntTT, R.id.tvRtlEveryDaySaleKdjTT, R.id.tvRtlEveryDaySaleMaxBillTT,
			R.id.tvRtlEveryDaySaleFavAmtTT, R.id.tvRtlEveryDaySaleBackAmtTT };
	/**
	 * Monday's cost is 200-50=150, its rate 50/200=25% and its per-bill figure 200/8=25; the date
	 * comes from ocrDate with dots, followed by the weekday name.
	 */
	private static final String MON = "2024.03.04|星期一|200|150|50|25%|8|25|60|5|10";
	private static final String SUN = "2024.03.10|星期天|100|90|10|10%|4|25|80|0|0";

	/** Page 1: a Monday, a Sunday and the "more" row; page 2: a Saturday without sales. */
	private void days() throws Exception {
		// The page-1 row with billCount -9999 is the "more" row. rows(a) counts it, but it is left
		// out of the record count and the totals. The page-2 Saturday appears only after more(a,
		// 2).
		rows(RTL, M,
				row("PageNo", "1", "ocrDate", "2024-03-04 00:00:00", "saleAmount", "200", "saleProfit", "50",
						"billCount", "8", "maxBill", "60", "favAmount", "5", "backAmount", "10"),
				row("PageNo", "1", "ocrDate", "2024-03-10 00:00:00", "saleAmount", "100", "saleProfit", "10",
						"billCount", "4", "maxBill", "80", "favAmount", "0", "backAmount", "0"),
				row("PageNo", "1", "billCount", "-9999"),
				row("PageNo", "2", "ocrDate", "2024-03-02 00:00:00", "saleAmount", "0", "saleProfit", "0",
						"billCount", "0", "maxBill", "0"));
	}

	/** As MainFrame starts it. */
	private RtlEveryDaySaleReport openFromMainFrame() throws Exception {
		return open(intent(RtlEveryDaySaleReport.class, "timedefine", 0, "shopgid", "", "shopname", "", "sortcode", "all",
				"sortname", "", "zgflag", "0"));
	}

	/**
	 * The trailing bar matches the way the expected footer strings are written, so dropping it
	 * means changing every footer assertion.
	 */
	private String footer(RtlEveryDaySaleReport a) {
		return texts(a, FOOTER) + "|";
	}

	@Test
	public void showsTodaysDaysWithWeekdayFiguresAndTotals() throws Exception {
		days();
		RtlEveryDaySaleReport a = openFromMainFrame();

		// Preset 0 queries today alone, with no shop, all categories and 专柜 flag 0, starting at
		// page 1.
		assertEquals("BeginDate=" + today() + " EndDate=" + today() + " SortCode=all ShopGid= ZgFlag=0 PageNo=1",
				sent(RTL, M, "BeginDate EndDate SortCode ShopGid ZgFlag PageNo"));
		assertEquals(3, rows(a).size());
		assertEquals(MON, line(a, 0, ITEM));
		assertEquals(SUN, line(a, 1, ITEM));
		// The sums are 300 amount and 60 profit, which gives 20%; 300/12 bills is 25 per bill; the
		// max bill is the larger of 60 and 80, not their sum.
		assertEquals("2|300|240|60|20%|12|25|80|5|10|", footer(a));
		assertEquals(View.GONE, a.findViewById(R.id.llyRtlEveryDaySaleCondition).getVisibility());
	}

	@Test
	public void moreRowLoadsTheNextPageUnderTheSameFilters() throws Exception {
		days();
		RtlEveryDaySaleReport a = openFromMainFrame();
		more(a, 2);

		// Page 2 keeps page 1's end date and category.
		assertEquals("PageNo=2 EndDate=" + today() + " SortCode=all", sent(RTL, M, "PageNo EndDate SortCode"));
		assertEquals(3, rows(a).size());
		// Saturday has the earliest date and comes first. Its zero amount and zero bills show "--"
		// for rate and per-bill, and it leaves the totals unchanged while the record count rises
		// to 3.
		assertEquals("2024.03.02|星期六|0|0|0|--|0|--|0|0|0", line(a, 0, ITEM));
		assertEquals(MON, line(a, 1, ITEM));
		assertEquals("3|300|240|60|20%|12|25|80|5|10|", footer(a));
	}

	@Test
	public void titlesSortAndTheMoreRowStaysLast() throws Exception {
		days();
		RtlEveryDaySaleReport a = openFromMainFrame();

		a.findViewById(R.id.tvRtlEveryDaySaleWeekDay).performClick();
		// Weekday order puts Sunday before Monday, even though Monday is earlier by date.
		assertEquals(SUN, line(a, 0, ITEM));
		assertEquals(MON, line(a, 1, ITEM));
		a.findViewById(R.id.tvRtlEveryDaySaleAmount).performClick();
		a.findViewById(R.id.tvRtlEveryDaySaleAmount).performClick();
		// A second tap on the same title reverses the order and puts the larger amount first; only
		// the active column's arrow stays visible.
		assertEquals(MON, line(a, 0, ITEM));
		assertEquals(SUN, line(a, 1, ITEM));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ivRtlEveryDaySaleAmount).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ivRtlEveryDaySaleWeekDay).getVisibility());
		more(a, 2);
		// Sorting leaves paging alone: the "more" row is still found and fetches page 2.
		assertEquals("PageNo=2", sent(RTL, M, "PageNo"));
	}

	/** Sorting by weekday must leave the end date of the preset ranges alone. */
	@Test
	public void weekdaySortKeepsTheEndDateOfThePresetRange() throws Exception {
		days();
		RtlEveryDaySaleReport a = openFromMainFrame();
		a.findViewById(R.id.tvRtlEveryDaySaleWeekDay).performClick();

		more(a, 2);
		assertEquals("EndDate=" + today(), sent(RTL, M, "EndDate"));
		// Choosing another preset range also sends today as the end date after a weekday sort.
		tapTime(a, 1);
		assertEquals("EndDate=" + today(), sent(RTL, M, "EndDate"));
	}

	@Test
	public void menuFiltersAreSentAndShownInTheConditionBar() throws Exception {
		days();
		RtlEveryDaySaleReport a = openFromMainFrame();

		menu(a, "选择门店");
		assertStarted(answer(a, picked("5", "一号店")), BasicSelectUtil.class, "basictype", 1);
		// Picking a shop restarts the query from page 1.
		assertEquals("ShopGid=5 PageNo=1", sent(RTL, M, "ShopGid PageNo"));
		assertEquals("一号店 ", text(a, R.id.tvRtlEveryDaySaleCondition));

		menu(a, "是否包含专柜");
		choose(a, 2);
		assertEquals("ZgFlag=2", sent(RTL, M, "ZgFlag"));
		assertEquals("一号店 只含专柜 ", text(a, R.id.tvRtlEveryDaySaleCondition));

		// No categories loaded: a notice; loaded: the full category tree.
		menu(a, "选择类别");
		assertEquals("暂无可用类别选择!", message());
		loadBasic("getSortList", row("bigSortCode", "01", "bigSortName", "食品", "smallSortCode", "0101", "smallSortName", "饼干"),
				() -> BasicInformation.getInstance().getGoodsSort().size() > 0);
		menu(a, "选择类别");
		assertStarted(answer(a, result("sortcode", "0101", "sortname", "饼干")), SortSelectUtil.class, "onlyShowTop", false);
		// The category choice keeps the shop and 专柜 filters already set; the bar lists the
		// category, then the shop, then the 专柜 choice, each followed by a space.
		assertEquals("SortCode=0101 ShopGid=5 ZgFlag=2", sent(RTL, M, "SortCode ShopGid ZgFlag"));
		assertEquals("饼干 一号店 只含专柜 ", text(a, R.id.tvRtlEveryDaySaleCondition));
	}

	@Test
	public void noDataAndNetworkError() throws Exception {
		RtlEveryDaySaleReport a = openFromMainFrame();
		assertEquals(0, rows(a).size());
		// With no rows, rate and per-bill show "--" instead of a division by zero.
		assertEquals("0|0|0|0|--|0|--|0|0|0|", footer(a));

		server.stop();
		// Once the server is stopped, a new preset query ends in the network error.
		tapTime(a, 3);
		assertNetworkError(a);
	}
}
