package com.telbera.bossapp.reports.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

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
	private static final String EMPTY_SHOP = "001|二号店|0|0|0|--|0|--|0|--|--|--|0|0";

	private RtlShopSaleReport openShops() throws Exception {
		rows(RTL, M,
				row("gid", "5", "code", "002", "name", "一号店", "saleQty", "40.5", "saleAmount", "600",
						"saleProfit", "150", "billCount", "20", "sku", "20", "favAmount", "6", "backAmount", "12"),
				row("gid", "7", "code", "001", "name", "二号店", "saleQty", "0", "saleAmount", "0", "saleProfit", "0",
						"billCount", "0", "sku", "0", "favAmount", "0", "backAmount", "0"));
		return open(RtlShopSaleReport.class, R.id.llyRtlShopSalePrg);
	}

	private String footer(RtlShopSaleReport a) {
		StringBuilder sb = new StringBuilder();
		for (int id : FOOTER)
			sb.append(text(a, id)).append("|");
		return sb.toString();
	}

	@Test
	public void showsTodaysShopsWithPerBillPerSkuAndPerItemFigures() throws Exception {
		RtlShopSaleReport a = openShops();

		Map<String, String> p = lastParams(RTL, M);
		assertEquals(TODAY, p.get("BeginDate"));
		assertEquals(TODAY, p.get("EndDate"));
		assertEquals("all", p.get("SortCode"));
		assertEquals("0", p.get("ZgFlag"));
		assertEquals(EMPTY_SHOP, line(a, R.id.lvRtlShopSale, 0, ITEM));
		assertEquals("002|一号店|40|600|150|25%|20|30|20|30|14.81|3.7|6|12", line(a, R.id.lvRtlShopSale, 1, ITEM));
		// SKU: average per shop; SKU daily: mean of the shops' figures.
		assertEquals("40|600|150|25%|20|30|10|15|14.81|3.7|6|12|", footer(a));
		assertEquals(View.GONE, a.findViewById(R.id.llyRtlShopSaleCondition).getVisibility());
	}

	@Test
	public void titlesSort() throws Exception {
		RtlShopSaleReport a = openShops();
		a.findViewById(R.id.tvRtlShopSaleAmount).performClick();
		assertEquals(EMPTY_SHOP, line(a, R.id.lvRtlShopSale, 0, ITEM));
		a.findViewById(R.id.tvRtlShopSaleAmount).performClick();
		assertEquals("一号店", line(a, R.id.lvRtlShopSale, 0, R.id.tvRtlShopItemName));
		// SKU daily ascending: a shop without SKU has no figure and goes last.
		a.findViewById(R.id.tvRtlShopSaleDaySkuAmt).performClick();
		assertEquals("一号店", line(a, R.id.lvRtlShopSale, 0, R.id.tvRtlShopItemName));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ivRtlShopSaleDaySkuAmt).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ivRtlShopSaleAmount).getVisibility());
	}

	@Test
	public void customRangeAndFiltersCarryIntoTheTappedShopsDailyReport() throws Exception {
		RtlShopSaleReport a = openShops();

		tapMenu(a, R.id.ivRtlShopSaleMenu, "选择类别");
		Intent sort = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(SortSelectUtil.class.getName(), sort.getComponent().getClassName());
		assertFalse(sort.getBooleanExtra("com.telbera.bossapp.onlyShowTop", true));
		answer(a, sort, "sortcode", "0101", "sortname", "饼干");
		loaded(a, R.id.llyRtlShopSalePrg);
		tapMenu(a, R.id.ivRtlShopSaleMenu, "是否包含专柜");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		loaded(a, R.id.llyRtlShopSalePrg);
		assertEquals("饼干 不含专柜 ", text(a, R.id.tvRtlShopSaleCondition));

		// 自定义: 1 to 3 March, three days for the SKU daily figure.
		tapTime(a, R.id.llyRtlShopSaleTop, 4);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dlg.findViewById(R.id.dpBeginDate)).updateDate(2024, 2, 1);
		((DatePicker) dlg.findViewById(R.id.dpEndDate)).updateDate(2024, 2, 3);
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		loaded(a, R.id.llyRtlShopSalePrg);
		Map<String, String> p = lastParams(RTL, M);
		assertEquals("2024.03.01", p.get("BeginDate"));
		assertEquals("2024.03.03", p.get("EndDate"));
		assertEquals("0101", p.get("SortCode"));
		assertEquals("1", p.get("ZgFlag"));
		assertEquals("从2024.03.01到2024.03.03 饼干 不含专柜 ", text(a, R.id.tvRtlShopSaleCondition));
		assertEquals("10", line(a, R.id.lvRtlShopSale, 1, R.id.tvRtlShopItemDaySkuAmt));
		assertEquals("5", text(a, R.id.tvRtlShopSaleDaySkuAmtTT));

		tapRow(a, R.id.lvRtlShopSale, 1);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(RtlEveryDaySaleReport.class.getName(), it.getComponent().getClassName());
		RtlEveryDaySaleReport day = open(RtlEveryDaySaleReport.class, it, R.id.llyRtlEveryDaySalePrg);
		p = lastParams(RTL, "getRtlEveryDaySaleData");
		assertEquals("2024.03.01", p.get("BeginDate"));
		assertEquals("2024.03.03", p.get("EndDate"));
		assertEquals("5", p.get("ShopGid"));
		assertEquals("0101", p.get("SortCode"));
		assertEquals("1", p.get("ZgFlag"));
		assertEquals("1", p.get("PageNo"));
		assertEquals("从2024.03.01到2024.03.03 饼干 一号店 不含专柜 ", text(day, R.id.tvRtlEveryDaySaleCondition));
	}

	@Test
	public void noDataAndNetworkError() throws Exception {
		RtlShopSaleReport a = open(RtlShopSaleReport.class, R.id.llyRtlShopSalePrg);
		assertEquals(0, count(a, R.id.lvRtlShopSale));
		assertEquals("0|0|0|--|0|--|--|--|--|--|0|0|", footer(a));

		server.stop();
		tapTime(a, R.id.llyRtlShopSaleTop, 2);
		loaded(a, R.id.llyRtlShopSalePrg);
		assertImage(R.drawable.networkerror, a, R.id.ivRtlShopSaleError);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.llyRtlShopSaleReport).getVisibility());
	}
}
