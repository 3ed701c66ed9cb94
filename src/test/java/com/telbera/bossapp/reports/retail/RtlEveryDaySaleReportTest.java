package com.telbera.bossapp.reports.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.view.View;

import com.telbera.bossapp.BasicInformation;
import com.telbera.bossapp.R;
import com.telbera.bossapp.utils.BasicSelectUtil;
import com.telbera.bossapp.utils.SortSelectUtil;

/** 101 每日销售汇总报表. */
public class RtlEveryDaySaleReportTest extends RetailTestBase {
	private static final String M = "getRtlEveryDaySaleData";
	private static final int[] ITEM = { R.id.tvRtlEveryDayItemOcrDate, R.id.tvRtlEveryDayItemWeekDay,
			R.id.tvRtlEveryDayItemAmount, R.id.tvRtlEveryDayItemCost, R.id.tvRtlEveryDayItemProfit,
			R.id.tvRtlEveryDayItemRate, R.id.tvRtlEveryDayItemBillCount, R.id.tvRtlEveryDayItemKdj,
			R.id.tvRtlEveryDayItemMaxAmt, R.id.tvRtlEveryDayItemFavAmt, R.id.tvRtlEveryDayItemBackAmt };
	private static final int[] FOOTER = { R.id.tvRtlEveryDaySaleRecCnt, R.id.tvRtlEveryDaySaleAmountTT,
			R.id.tvRtlEveryDaySaleCostTT, R.id.tvRtlEveryDaySaleProfitTT, R.id.tvRtlEveryDaySaleRateTT,
			R.id.tvRtlEveryDaySaleBillCntTT, R.id.tvRtlEveryDaySaleKdjTT, R.id.tvRtlEveryDaySaleMaxBillTT,
			R.id.tvRtlEveryDaySaleFavAmtTT, R.id.tvRtlEveryDaySaleBackAmtTT };
	private static final String MON = "2024.03.04|星期一|200|150|50|25%|8|25|60|5|10";
	private static final String SUN = "2024.03.10|星期天|100|90|10|10%|4|25|80|0|0";

	/** Page 1: a Monday, a Sunday and the "more" row; page 2: a Saturday without sales. */
	private void days() throws Exception {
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
		return open(RtlEveryDaySaleReport.class, R.id.llyRtlEveryDaySalePrg, "timedefine", 0, "shopgid", "",
				"shopname", "", "sortcode", "all", "sortname", "", "zgflag", "0");
	}

	private String line(RtlEveryDaySaleReport a, int pos) {
		return line(a, R.id.lvRtlEveryDaySale, pos, ITEM);
	}

	private String footer(RtlEveryDaySaleReport a) {
		StringBuilder sb = new StringBuilder();
		for (int id : FOOTER)
			sb.append(text(a, id)).append("|");
		return sb.toString();
	}

	@Test
	public void showsTodaysDaysWithWeekdayFiguresAndTotals() throws Exception {
		days();
		RtlEveryDaySaleReport a = openFromMainFrame();

		Map<String, String> p = lastParams(RTL, M);
		assertEquals(TODAY, p.get("BeginDate"));
		assertEquals(TODAY, p.get("EndDate"));
		assertEquals("all", p.get("SortCode"));
		assertEquals("", p.get("ShopGid"));
		assertEquals("0", p.get("ZgFlag"));
		assertEquals("1", p.get("PageNo"));
		assertEquals(3, count(a, R.id.lvRtlEveryDaySale));
		assertEquals(MON, line(a, 0));
		assertEquals(SUN, line(a, 1));
		assertEquals("2|300|240|60|20%|12|25|80|5|10|", footer(a));
		assertEquals(View.GONE, a.findViewById(R.id.llyRtlEveryDaySaleCondition).getVisibility());
	}

	@Test
	public void moreRowLoadsTheNextPageUnderTheSameFilters() throws Exception {
		days();
		RtlEveryDaySaleReport a = openFromMainFrame();
		tapRow(a, R.id.lvRtlEveryDaySale, 2);
		loaded(a, R.id.llyRtlEveryDaySalePrg);

		Map<String, String> p = lastParams(RTL, M);
		assertEquals("2", p.get("PageNo"));
		assertEquals(TODAY, p.get("EndDate"));
		assertEquals("all", p.get("SortCode"));
		assertEquals(3, count(a, R.id.lvRtlEveryDaySale));
		assertEquals("2024.03.02|星期六|0|0|0|--|0|--|0|0|0", line(a, 0));
		assertEquals(MON, line(a, 1));
		assertEquals("3|300|240|60|20%|12|25|80|5|10|", footer(a));
	}

	@Test
	public void titlesSortAndTheMoreRowStaysLast() throws Exception {
		days();
		RtlEveryDaySaleReport a = openFromMainFrame();

		a.findViewById(R.id.tvRtlEveryDaySaleWeekDay).performClick();
		assertEquals(SUN, line(a, 0));
		assertEquals(MON, line(a, 1));
		a.findViewById(R.id.tvRtlEveryDaySaleAmount).performClick();
		a.findViewById(R.id.tvRtlEveryDaySaleAmount).performClick();
		assertEquals(MON, line(a, 0));
		assertEquals(SUN, line(a, 1));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ivRtlEveryDaySaleAmount).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ivRtlEveryDaySaleWeekDay).getVisibility());
		tapRow(a, R.id.lvRtlEveryDaySale, 2);
		loaded(a, R.id.llyRtlEveryDaySalePrg);
		assertEquals("2", lastParams(RTL, M).get("PageNo"));
	}

	/** Sorting by weekday must leave the end date of the preset ranges alone. */
	@Test
	public void weekdaySortKeepsTheEndDateOfThePresetRange() throws Exception {
		days();
		RtlEveryDaySaleReport a = openFromMainFrame();
		a.findViewById(R.id.tvRtlEveryDaySaleWeekDay).performClick();

		tapRow(a, R.id.lvRtlEveryDaySale, 2);
		loaded(a, R.id.llyRtlEveryDaySalePrg);
		assertEquals(TODAY, lastParams(RTL, M).get("EndDate"));
		tapTime(a, R.id.llyRtlEveryDaySaleTop, 1);
		loaded(a, R.id.llyRtlEveryDaySalePrg);
		assertEquals(TODAY, lastParams(RTL, M).get("EndDate"));
	}

	@Test
	public void menuFiltersAreSentAndShownInTheConditionBar() throws Exception {
		days();
		RtlEveryDaySaleReport a = openFromMainFrame();

		tapMenu(a, R.id.ivRtlEveryDaySaleMenu, "选择门店");
		Intent shop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(BasicSelectUtil.class.getName(), shop.getComponent().getClassName());
		assertEquals(1, shop.getIntExtra("com.telbera.bossapp.basictype", -1));
		answer(a, shop, "basicgid", "5", "basicname", "一号店");
		loaded(a, R.id.llyRtlEveryDaySalePrg);
		assertEquals("5", lastParams(RTL, M).get("ShopGid"));
		assertEquals("1", lastParams(RTL, M).get("PageNo"));
		assertEquals("一号店 ", text(a, R.id.tvRtlEveryDaySaleCondition));

		tapMenu(a, R.id.ivRtlEveryDaySaleMenu, "是否包含专柜");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		loaded(a, R.id.llyRtlEveryDaySalePrg);
		assertEquals("2", lastParams(RTL, M).get("ZgFlag"));
		assertEquals("一号店 只含专柜 ", text(a, R.id.tvRtlEveryDaySaleCondition));

		// No categories loaded: a notice; loaded: the full category tree.
		tapMenu(a, R.id.ivRtlEveryDaySaleMenu, "选择类别");
		assertEquals("暂无可用类别选择!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		rows("MainIndexServlet", "getSortList", row("bigSortCode", "01", "bigSortName", "食品",
				"smallSortCode", "0101", "smallSortName", "饼干"));
		BasicInformation.getInstance().loadAllBasic();
		waitUntil(() -> BasicInformation.getInstance().getGoodsSort().size() > 0);
		tapMenu(a, R.id.ivRtlEveryDaySaleMenu, "选择类别");
		Intent sort = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(SortSelectUtil.class.getName(), sort.getComponent().getClassName());
		assertFalse(sort.getBooleanExtra("com.telbera.bossapp.onlyShowTop", true));
		answer(a, sort, "sortcode", "0101", "sortname", "饼干");
		loaded(a, R.id.llyRtlEveryDaySalePrg);
		Map<String, String> p = lastParams(RTL, M);
		assertEquals("0101", p.get("SortCode"));
		assertEquals("5", p.get("ShopGid"));
		assertEquals("2", p.get("ZgFlag"));
		assertEquals("饼干 一号店 只含专柜 ", text(a, R.id.tvRtlEveryDaySaleCondition));
	}

	@Test
	public void noDataAndNetworkError() throws Exception {
		RtlEveryDaySaleReport a = openFromMainFrame();
		assertEquals(0, count(a, R.id.lvRtlEveryDaySale));
		assertEquals("0|0|0|0|--|0|--|0|0|0|", footer(a));

		server.stop();
		tapTime(a, R.id.llyRtlEveryDaySaleTop, 3);
		loaded(a, R.id.llyRtlEveryDaySalePrg);
		assertImage(R.drawable.networkerror, a, R.id.ivRtlEveryDaySaleError);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.llyRtlEveryDaySaleReport).getVisibility());
	}
}
