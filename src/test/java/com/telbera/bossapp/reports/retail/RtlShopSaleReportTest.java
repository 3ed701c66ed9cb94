/*
 * Drives the shop sales summary report with two shops, one with sales and one without. It checks
 * the derived per-bill, per-SKU, per-item and daily SKU figures, their footer versions, title
 * sorting, and the category and 专柜 filters. It also checks a custom range and the drill-down that
 * opens the daily report for a tapped shop with the same range and filters plus that shop's gid.
 */
package com.telbera.bossapp.reports.retail;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.view.View;

import com.telbera.bossapp.R;
import com.telbera.bossapp.utils.SortSelectUtil;

/** 105 分店销售汇总报表, and its drill-down into 101 for the tapped shop. */
public class RtlShopSaleReportTest extends RetailTestBase {
	private static final String M = "getRtlShopSaleData";
	private static final int[] ITEM = { R.id.tvRtlShopItemCode, R.id.tvRtlShopItemName, R.id.tvRtlShopItemQty,
			R.id.tvRtlShopItemAmount, R.id.tvRtlShopItemProfit, R.id.tvRtlShopItemRate, R.id.tvRtlShopItemBillCount,
			R.id.tvRtlShopItemKdj, R.id.tvRtlShopItemSku, R.id.tvRtlShopItemDaySkuAmt, R.id.tvRtlShopItemPdj,
			R.id.tvRtlShopItemPml, R.id.tvRtlShopItemFavAmt, R.id.tvRtlShopItemBackAmt };
	private static final int[] FOOTER = { R.id.tvRtlShopSaleQtyTT, R.id.tvRtlShopSaleAmountTT,
			R.id.tvRtlShopSaleProfitTT, R.id.tvRtlShopSaleRateTT, R.id.tvRtlShopSaleBillCntTT, R.id.tvRtlShopSaleKdjTT,
			R.id.tvRtlShopSaleSkuTT, R.id.tvRtlShopSaleDaySkuAmtTT, R.id.tvRtlShopSalePdjTT, R.id.tvRtlShopSalePmlTT,
			R.id.tvRtlShopSaleFavAmtTT, R.id.tvRtlShopSaleBackAmtTT };
	/**
	 * This is the shop with nothing sold: each ratio column shows "--" and each count column shows
	 * 0.
	 */
	private static final String EMPTY_SHOP = "001|二号店|0|0|0|--|0|--|0|--|--|--|0|0";

	private RtlShopSaleReport openShops() throws Exception {
		rows(RTL, M,
				row("gid", "5", "code", "002", "name", "一号店", "saleQty", "40.5", "saleAmount", "600",
						"saleProfit", "150", "billCount", "20", "sku", "20", "favAmount", "6", "backAmount", "12"),
				row("gid", "7", "code", "001", "name", "二号店", "saleQty", "0", "saleAmount", "0", "saleProfit", "0",
						"billCount", "0", "sku", "0", "favAmount", "0", "backAmount", "0"));
		// The rows are queued before open, so the first query is answered when the report appears.
		return open(RtlShopSaleReport.class);
	}

	private String footer(RtlShopSaleReport a) {
		return texts(a, FOOTER) + "|";
	}

	@Test
	public void showsTodaysShopsWithPerBillPerSkuAndPerItemFigures() throws Exception {
		RtlShopSaleReport a = openShops();

		assertEquals("BeginDate=" + today() + " EndDate=" + today() + " SortCode=all ZgFlag=0",
				sent(RTL, M, "BeginDate EndDate SortCode ZgFlag"));
		assertEquals(EMPTY_SHOP, line(a, 0, ITEM));
		// Per bill is 600/20=30; SKU daily is 600 over 20 SKU in one day, giving 30; per item is
		// 600/40.5=14.81; profit per item is 150/40.5=3.7; the rate is 150/600=25%.
		assertEquals("002|一号店|40|600|150|25%|20|30|20|30|14.81|3.7|6|12", line(a, 1, ITEM));
		// SKU: average per shop; SKU daily: mean of the shops' figures.
		assertEquals("40|600|150|25%|20|30|10|15|14.81|3.7|6|12|", footer(a));
		assertEquals(View.GONE, a.findViewById(R.id.llyRtlShopSaleCondition).getVisibility());
	}

	@Test
	public void titlesSort() throws Exception {
		RtlShopSaleReport a = openShops();
		a.findViewById(R.id.tvRtlShopSaleAmount).performClick();
		// The first tap on amount sorts ascending and puts the empty shop first; the second tap
		// reverses the order.
		assertEquals(EMPTY_SHOP, line(a, 0, ITEM));
		a.findViewById(R.id.tvRtlShopSaleAmount).performClick();
		assertEquals("一号店", line(a, 0, R.id.tvRtlShopItemName));
		// SKU daily ascending: a shop without SKU has no figure and goes last.
		a.findViewById(R.id.tvRtlShopSaleDaySkuAmt).performClick();
		assertEquals("一号店", line(a, 0, R.id.tvRtlShopItemName));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ivRtlShopSaleDaySkuAmt).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ivRtlShopSaleAmount).getVisibility());
	}

	@Test
	public void customRangeAndFiltersCarryIntoTheTappedShopsDailyReport() throws Exception {
		RtlShopSaleReport a = openShops();

		menu(a, "选择类别");
		assertStarted(answer(a, result("sortcode", "0101", "sortname", "饼干")), SortSelectUtil.class, "onlyShowTop", false);
		menu(a, "是否包含专柜");
		choose(a, 1);
		assertEquals("饼干 不含专柜 ", text(a, R.id.tvRtlShopSaleCondition));

		// 自定义: 1 to 3 March, three days for the SKU daily figure.
		customPeriod(a, 2024, 2, 1, 2024, 2, 3);
		// The month arguments count from 0, so 2 gives March, as the sent dates show.
		assertEquals("BeginDate=2024.03.01 EndDate=2024.03.03 SortCode=0101 ZgFlag=1",
				sent(RTL, M, "BeginDate EndDate SortCode ZgFlag"));
		assertEquals("从2024.03.01到2024.03.03 饼干 不含专柜 ", text(a, R.id.tvRtlShopSaleCondition));
		// 600 over 20 SKU and 3 days gives 10; the footer averages it over the two shops to 5.
		assertEquals("10", line(a, 1, R.id.tvRtlShopItemDaySkuAmt));
		assertEquals("5", text(a, R.id.tvRtlShopSaleDaySkuAmtTT));

		// Tapping row 1, shop 一号店 with gid 5, starts the daily report, and opening the started
		// intent shows what that report queries.
		RtlEveryDaySaleReport day = open(assertStarted(tap(a, 1), RtlEveryDaySaleReport.class));
		assertEquals("BeginDate=2024.03.01 EndDate=2024.03.03 ShopGid=5 SortCode=0101 ZgFlag=1 PageNo=1",
				sent(RTL, "getRtlEveryDaySaleData", "BeginDate EndDate ShopGid SortCode ZgFlag PageNo"));
		// The daily report's bar places the shop between the category and the 专柜 choice.
		assertEquals("从2024.03.01到2024.03.03 饼干 一号店 不含专柜 ", text(day, R.id.tvRtlEveryDaySaleCondition));
	}

	@Test
	public void noDataAndNetworkError() throws Exception {
		RtlShopSaleReport a = open(RtlShopSaleReport.class);
		assertEquals(0, rows(a).size());
		// With no rows, the ratios and all SKU figures show "--", while quantity, amount, profit,
		// bills and the two amount columns show 0.
		assertEquals("0|0|0|--|0|--|--|--|--|--|0|0|", footer(a));

		server.stop();
		tapTime(a, 2);
		assertNetworkError(a);
	}
}
