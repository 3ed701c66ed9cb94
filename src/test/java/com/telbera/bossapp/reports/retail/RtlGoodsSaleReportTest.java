package com.telbera.bossapp.reports.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telbera.bossapp.BasicInformation;
import com.telbera.bossapp.R;
import com.telbera.bossapp.utils.BasicSelectUtil;
import com.telbera.bossapp.utils.SortSelectUtil;

/** 104 商品销售汇总报表 and 108 促销商品销售报表. */
public class RtlGoodsSaleReportTest extends RetailTestBase {
	private static final String G = "getRtlGoodsSaleData", P = "getRtlPrmGoodsSaleData";
	private static final int[] ITEM = { R.id.tvRtlGoodsItemCode, R.id.tvRtlGoodsItemBarcode, R.id.tvRtlGoodsItemName,
			R.id.tvRtlGoodsItemQty, R.id.tvRtlGoodsItemAmount, R.id.tvRtlGoodsItemProfit, R.id.tvRtlGoodsItemRate };
	private static final int[] PRM = { R.id.tvRtlPrmGoodsItemCode, R.id.tvRtlPrmGoodsItemBarcode,
			R.id.tvRtlPrmGoodsItemName, R.id.tvRtlPrmGoodsItemQty, R.id.tvRtlPrmGoodsItemAmount,
			R.id.tvRtlPrmGoodsItemProfit, R.id.tvRtlPrmGoodsItemRate };
	private static final String BISCUIT = "100001|6901|苏打饼干|12包|60|15|25%";
	private static final String SWEETS = "100002|6902|水果糖|2.5袋|10|-1|-10%";
	private static final String GUM = "100003|6903|口香糖|1盒|100|40|40%";

	/** Page 1: two goods and the "more" row; page 2: one more. */
	private void goods(String method) throws Exception {
		rows(RTL, method,
				row("PageNo", "1", "code", "100002", "barcode", "6902", "name", "水果糖", "munit", "袋",
						"saleQty", "2.5", "saleAmount", "10", "saleProfit", "-1"),
				row("PageNo", "1", "code", "100001", "barcode", "6901", "name", "苏打饼干", "munit", "包",
						"saleQty", "12", "saleAmount", "60", "saleProfit", "15"),
				row("PageNo", "1", "code", "more"),
				row("PageNo", "2", "code", "100003", "barcode", "6903", "name", "口香糖", "munit", "盒",
						"saleQty", "1", "saleAmount", "100", "saleProfit", "40"));
	}

	private RtlGoodsSaleReport openFromMainFrame() throws Exception {
		return open(RtlGoodsSaleReport.class, R.id.llyRtlGoodsSalePrg, "timedefine", 0, "sortcode", "all",
				"sortname", "全部类别");
	}

	private String totals(RtlGoodsSaleReport a) {
		return text(a, R.id.tvRtlGoodsSaleQtyTotal) + "|" + text(a, R.id.tvRtlGoodsSaleAmountTotal) + "|"
				+ text(a, R.id.tvRtlGoodsSaleProfitTotal) + "|" + text(a, R.id.tvRtlGoodsSaleRateTotal);
	}

	private String prmTotals(RtlPrmGoodsSaleReport a) {
		return text(a, R.id.tvRtlPrmGoodsSaleQtyTotal) + "|" + text(a, R.id.tvRtlPrmGoodsSaleAmountTotal) + "|"
				+ text(a, R.id.tvRtlPrmGoodsSaleProfitTotal) + "|" + text(a, R.id.tvRtlPrmGoodsSaleRateTotal);
	}

	@Test
	public void goodsReportShowsTodaysGoodsByAmountWithTotals() throws Exception {
		goods(G);
		RtlGoodsSaleReport a = openFromMainFrame();

		Map<String, String> p = lastParams(RTL, G);
		assertEquals(TODAY, p.get("BeginDate"));
		assertEquals(TODAY, p.get("EndDate"));
		assertEquals("all", p.get("SortCode"));
		assertEquals("", p.get("ShopGid"));
		assertEquals("", p.get("MatchContent"));
		assertEquals("1", p.get("PageNo"));
		assertEquals(3, count(a, R.id.lvRtlGoodsSale));
		assertEquals(BISCUIT, line(a, R.id.lvRtlGoodsSale, 0, ITEM));
		assertEquals(SWEETS, line(a, R.id.lvRtlGoodsSale, 1, ITEM));
		assertEquals("14.5|70|14|20%", totals(a));
		assertEquals(View.GONE, a.findViewById(R.id.llyRtlGoodsSaleCondition).getVisibility());
	}

	@Test
	public void goodsLookupMorePagesAndSorting() throws Exception {
		goods(G);
		RtlGoodsSaleReport a = openFromMainFrame();

		tapRow(a, R.id.lvRtlGoodsSale, 2);
		loaded(a, R.id.llyRtlGoodsSalePrg);
		assertEquals("2", lastParams(RTL, G).get("PageNo"));
		assertEquals(3, count(a, R.id.lvRtlGoodsSale));
		assertEquals(GUM, line(a, R.id.lvRtlGoodsSale, 0, ITEM));
		assertEquals("15.5|170|54|31.76%", totals(a));

		a.findViewById(R.id.tvRtlGoodsSaleName).performClick();
		assertEquals(GUM, line(a, R.id.lvRtlGoodsSale, 0, ITEM));
		assertEquals(SWEETS, line(a, R.id.lvRtlGoodsSale, 1, ITEM));
		a.findViewById(R.id.tvRtlGoodsSaleRate).performClick();
		assertEquals(SWEETS, line(a, R.id.lvRtlGoodsSale, 0, ITEM));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ivRtlGoodsSaleRate).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ivRtlGoodsSaleAmount).getVisibility());

		((EditText) a.findViewById(R.id.edtRtlGoodsSaleLookup)).setText(" 糖 ");
		a.findViewById(R.id.ivRtlGoodsSaleLookup).performClick();
		loaded(a, R.id.llyRtlGoodsSalePrg);
		assertEquals("糖", lastParams(RTL, G).get("MatchContent"));
		assertEquals("1", lastParams(RTL, G).get("PageNo"));
		assertEquals(3, count(a, R.id.lvRtlGoodsSale));
		assertEquals(SWEETS, line(a, R.id.lvRtlGoodsSale, 0, ITEM));
		assertEquals("14.5|70|14|20%", totals(a));
	}

	@Test
	public void goodsFromASubCategoryCustomRangeAndTheMenuFilters() throws Exception {
		goods(G);
		RtlGoodsSaleReport a = open(RtlGoodsSaleReport.class, R.id.llyRtlGoodsSalePrg, "timedefine", 4,
				"sortcode", "0102", "sortname", "糖果", "begindate", "2024.03.01", "enddate", "2024.03.07");
		Map<String, String> p = lastParams(RTL, G);
		assertEquals("0102", p.get("SortCode"));
		assertEquals("2024.03.01", p.get("BeginDate"));
		assertEquals("2024.03.07", p.get("EndDate"));
		assertEquals("从2024.03.01到2024.03.07 糖果", text(a, R.id.tvRtlGoodsSaleCondition));

		tapMenu(a, R.id.ivRtlGoodsSaleMenu, "选择门店");
		Intent shop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(BasicSelectUtil.class.getName(), shop.getComponent().getClassName());
		assertEquals(1, shop.getIntExtra("com.telbera.bossapp.basictype", -1));
		answer(a, shop, "basicgid", "5", "basicname", "一号店");
		loaded(a, R.id.llyRtlGoodsSalePrg);
		p = lastParams(RTL, G);
		assertEquals("5", p.get("ShopGid"));
		assertEquals("2024.03.07", p.get("EndDate"));
		assertEquals("从2024.03.01到2024.03.07 糖果 一号店", text(a, R.id.tvRtlGoodsSaleCondition));

		rows("MainIndexServlet", "getSortList", row("bigSortCode", "01", "bigSortName", "食品",
				"smallSortCode", "0101", "smallSortName", "饼干"));
		BasicInformation.getInstance().loadAllBasic();
		waitUntil(() -> BasicInformation.getInstance().getGoodsSort().size() > 0);
		tapMenu(a, R.id.ivRtlGoodsSaleMenu, "选择类别");
		Intent sort = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(SortSelectUtil.class.getName(), sort.getComponent().getClassName());
		assertFalse(sort.getBooleanExtra("com.telbera.bossapp.onlyShowTop", true));
		answer(a, sort, "sortcode", "all", "sortname", "全部类别");
		loaded(a, R.id.llyRtlGoodsSalePrg);
		assertEquals("all", lastParams(RTL, G).get("SortCode"));
		assertEquals("从2024.03.01到2024.03.07  一号店", text(a, R.id.tvRtlGoodsSaleCondition));
	}

	@Test
	public void goodsNoDataAndNetworkError() throws Exception {
		RtlGoodsSaleReport a = openFromMainFrame();
		assertEquals(0, count(a, R.id.lvRtlGoodsSale));
		assertEquals("0|0|0|--", totals(a));

		server.stop();
		tapTime(a, R.id.llyRtlGoodsSaleTop, 1);
		loaded(a, R.id.llyRtlGoodsSalePrg);
		assertImage(R.drawable.networkerror, a, R.id.ivRtlGoodsSaleError);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.llyRtlGoodsSaleReport).getVisibility());
	}

	// 108

	@Test
	public void promotionReportShowsTodaysGoodsByAmountWithTotals() throws Exception {
		goods(P);
		RtlPrmGoodsSaleReport a = open(RtlPrmGoodsSaleReport.class, R.id.llyRtlPrmGoodsSalePrg);

		Map<String, String> p = lastParams(RTL, P);
		assertEquals(TODAY, p.get("BeginDate"));
		assertEquals(TODAY, p.get("EndDate"));
		assertEquals("all", p.get("SortCode"));
		assertEquals("", p.get("ShopGid"));
		assertEquals("", p.get("MatchContent"));
		assertEquals("1", p.get("PageNo"));
		assertEquals(3, count(a, R.id.lvRtlPrmGoodsSale));
		assertEquals(BISCUIT, line(a, R.id.lvRtlPrmGoodsSale, 0, PRM));
		assertEquals(SWEETS, line(a, R.id.lvRtlPrmGoodsSale, 1, PRM));
		assertEquals("14.5|70|14|20%", prmTotals(a));
	}

	@Test
	public void promotionFiltersMorePagesAndSorting() throws Exception {
		goods(P);
		RtlPrmGoodsSaleReport a = open(RtlPrmGoodsSaleReport.class, R.id.llyRtlPrmGoodsSalePrg);

		tapMenu(a, R.id.ivRtlPrmGoodsSaleMenu, "选择门店");
		Intent shop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(1, shop.getIntExtra("com.telbera.bossapp.basictype", -1));
		answer(a, shop, "basicgid", "5", "basicname", "一号店");
		loaded(a, R.id.llyRtlPrmGoodsSalePrg);
		((EditText) a.findViewById(R.id.edtRtlPrmGoodsSaleLookup)).setText(" 6902");
		a.findViewById(R.id.ivRtlPrmGoodsSaleLookup).performClick();
		loaded(a, R.id.llyRtlPrmGoodsSalePrg);
		Map<String, String> p = lastParams(RTL, P);
		assertEquals("5", p.get("ShopGid"));
		assertEquals("6902", p.get("MatchContent"));
		assertEquals(" 一号店", text(a, R.id.tvRtlPrmGoodsSaleCondition));

		tapRow(a, R.id.lvRtlPrmGoodsSale, 2);
		loaded(a, R.id.llyRtlPrmGoodsSalePrg);
		p = lastParams(RTL, P);
		assertEquals("2", p.get("PageNo"));
		assertEquals("5", p.get("ShopGid"));
		assertEquals("6902", p.get("MatchContent"));
		assertEquals(GUM, line(a, R.id.lvRtlPrmGoodsSale, 0, PRM));
		assertEquals("15.5|170|54|31.76%", prmTotals(a));

		a.findViewById(R.id.tvRtlPrmGoodsSaleQty).performClick();
		assertEquals(GUM, line(a, R.id.lvRtlPrmGoodsSale, 0, PRM));
		assertEquals(SWEETS, line(a, R.id.lvRtlPrmGoodsSale, 1, PRM));
	}

	@Test
	public void promotionNoDataAndNetworkError() throws Exception {
		RtlPrmGoodsSaleReport a = open(RtlPrmGoodsSaleReport.class, R.id.llyRtlPrmGoodsSalePrg);
		assertEquals(0, count(a, R.id.lvRtlPrmGoodsSale));
		assertEquals("0|0|0|--", prmTotals(a));

		server.stop();
		tapTime(a, R.id.llyRtlPrmGoodsSaleTop, 1);
		loaded(a, R.id.llyRtlPrmGoodsSalePrg);
		assertImage(R.drawable.networkerror, a, R.id.ivRtlPrmGoodsSaleError);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.llyRtlPrmGoodsSaleReport).getVisibility());
	}
}
