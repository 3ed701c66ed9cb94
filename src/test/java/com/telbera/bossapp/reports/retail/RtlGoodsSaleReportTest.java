/*
 * Drives two goods reports, the goods sales summary and the promotion goods sales report, with one
 * set of server rows sent under either method name and one set of expected row strings. The rows
 * are queued with sweets first, so the first-page checks also prove the default sort by amount,
 * largest first. Each test checks the sent parameters, row texts with the unit after the quantity,
 * the totals, title sorting, paging, the trimmed text lookup and the menu filters that feed the
 * condition bar.
 */
package com.telbera.bossapp.reports.retail;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.app.Activity;
import android.view.View;

import com.telbera.bossapp.BasicInformation;
import com.telbera.bossapp.R;
import com.telbera.bossapp.utils.BasicSelectUtil;
import com.telbera.bossapp.utils.SortSelectUtil;

/** 104 商品销售汇总报表 and 108 促销商品销售报表. */
public class RtlGoodsSaleReportTest extends RetailTestBase {
	private static final String G = "getRtlGoodsSaleData", P = "getRtlPrmGoodsSaleData";
	private static final int[] ITEM = { R.id.tvRtlGoodsItemCode, R.id.tvRtlGoodsItemBarcode, R.id.tvRtlGoodsItemName,
			R.id.tvRtlGoodsItemQty, R.id.tvRtlGoodsItemAmount, R.id.tvRtlGoodsItemProfit, R.id.tvRtlGoodsItemRate };
	/**
	 * Promotion rows use their own ids but the same column order as ITEM, so BISCUIT, SWEETS and
	 * GUM serve both reports.
	 */
	private static final int[] PRM = { R.id.tvRtlPrmGoodsItemCode, R.id.tvRtlPrmGoodsItemBarcode,
			R.id.tvRtlPrmGoodsItemName, R.id.tvRtlPrmGoodsItemQty, R.id.tvRtlPrmGoodsItemAmount,
			R.id.tvRtlPrmGoodsItemProfit, R.id.tvRtlPrmGoodsItemRate };
	/**
	 * Quantity 12 with unit 包 shows as 12包, and the rate is 15/60=25%.
	 */
	private static final String BISCUIT = "100001|6901|苏打饼干|12包|60|15|25%";
	/**
	 * A loss gives a negative rate: -1/10=-10%.
	 */
	private static final String SWEETS = "100002|6902|水果糖|2.5袋|10|-1|-10%";
	private static final String GUM = "100003|6903|口香糖|1盒|100|40|40%";

	/** Page 1: two goods and the "more" row; page 2: one more. */
	private void goods(String method) throws Exception {
		// Sweets are served first but shown second, after the biscuits' larger 60; the row with
		// code "more" is the paging row.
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
		return open(intent(RtlGoodsSaleReport.class, "timedefine", 0, "sortcode", "all", "sortname", "全部类别"));
	}

	/** Today's query and its first page: the goods by amount, the "more" row, the totals. */
	private void assertTodaysFirstPage(Activity a, String method, int[] item) {
		assertEquals("BeginDate=" + today() + " EndDate=" + today() + " SortCode=all ShopGid= MatchContent= PageNo=1",
				sent(RTL, method, "BeginDate EndDate SortCode ShopGid MatchContent PageNo"));
		assertEquals(3, rows(a).size());
		assertEquals(BISCUIT, line(a, 0, item));
		assertEquals(SWEETS, line(a, 1, item));
		// The page-1 totals are 12+2.5=14.5 quantity, 60+10=70 amount and 15-1=14 profit, and
		// 14/70 gives 20%.
		assertEquals("14.5|70|14|20%", totals(a));
	}

	@Test
	public void goodsReportShowsTodaysGoodsByAmountWithTotals() throws Exception {
		goods(G);
		RtlGoodsSaleReport a = openFromMainFrame();

		assertTodaysFirstPage(a, G, ITEM);
		// Today's range with all categories sets no filter, so the condition bar stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.llyRtlGoodsSaleCondition).getVisibility());
	}

	@Test
	public void goodsLookupMorePagesAndSorting() throws Exception {
		goods(G);
		RtlGoodsSaleReport a = openFromMainFrame();

		more(a, 2);
		assertEquals("PageNo=2", sent(RTL, G, "PageNo"));
		assertEquals(3, rows(a).size());
		assertEquals(GUM, line(a, 0, ITEM));
		// Adding the gum gives 15.5 quantity, 170 amount and 54 profit, and 54/170 is 31.76%.
		assertEquals("15.5|170|54|31.76%", totals(a));

		// Sorting by name puts gum and then sweets ahead of the biscuits.
		a.findViewById(R.id.tvRtlGoodsSaleName).performClick();
		assertEquals(GUM, line(a, 0, ITEM));
		assertEquals(SWEETS, line(a, 1, ITEM));
		a.findViewById(R.id.tvRtlGoodsSaleRate).performClick();
		// Ascending rate puts the -10% sweets first, and only the rate arrow remains visible.
		assertEquals(SWEETS, line(a, 0, ITEM));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ivRtlGoodsSaleRate).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ivRtlGoodsSaleAmount).getVisibility());

		lookup(a, " 糖 ");
		// The lookup text is trimmed and the query restarts at page 1; the served rows do not
		// depend on MatchContent, so page 1 and its totals come back.
		assertEquals("MatchContent=糖 PageNo=1", sent(RTL, G, "MatchContent PageNo"));
		assertEquals(3, rows(a).size());
		assertEquals(SWEETS, line(a, 0, ITEM));
		assertEquals("14.5|70|14|20%", totals(a));
	}

	@Test
	public void goodsFromASubCategoryCustomRangeAndTheMenuFilters() throws Exception {
		goods(G);
		RtlGoodsSaleReport a = open(intent(RtlGoodsSaleReport.class, "timedefine", 4, "sortcode", "0102", "sortname", "糖果",
				"begindate", "2024.03.01", "enddate", "2024.03.07"));
		assertEquals("SortCode=0102 BeginDate=2024.03.01 EndDate=2024.03.07", sent(RTL, G, "SortCode BeginDate EndDate"));
		assertEquals("从2024.03.01到2024.03.07 糖果", text(a, R.id.tvRtlGoodsSaleCondition));

		menu(a, "选择门店");
		assertStarted(answer(a, picked("5", "一号店")), BasicSelectUtil.class, "basictype", 1);
		// Choosing a shop keeps the custom end date.
		assertEquals("ShopGid=5 EndDate=2024.03.07", sent(RTL, G, "ShopGid EndDate"));
		assertEquals("从2024.03.01到2024.03.07 糖果 一号店", text(a, R.id.tvRtlGoodsSaleCondition));

		loadBasic("getSortList", row("bigSortCode", "01", "bigSortName", "食品", "smallSortCode", "0101", "smallSortName", "饼干"),
				() -> BasicInformation.getInstance().getGoodsSort().size() > 0);
		menu(a, "选择类别");
		assertStarted(answer(a, result("sortcode", "all", "sortname", "全部类别")), SortSelectUtil.class, "onlyShowTop", false);
		assertEquals("SortCode=all", sent(RTL, G, "SortCode"));
		// Choosing all categories leaves the category slot in the bar empty, which gives the
		// double space, even though the picker returns the name 全部类别.
		assertEquals("从2024.03.01到2024.03.07  一号店", text(a, R.id.tvRtlGoodsSaleCondition));
	}

	@Test
	public void goodsNoDataAndNetworkError() throws Exception {
		assertNoDataThenNetworkError(openFromMainFrame());
	}

	// 108

	@Test
	public void promotionReportShowsTodaysGoodsByAmountWithTotals() throws Exception {
		goods(P);
		assertTodaysFirstPage(open(RtlPrmGoodsSaleReport.class), P, PRM);
	}

	@Test
	public void promotionFiltersMorePagesAndSorting() throws Exception {
		goods(P);
		RtlPrmGoodsSaleReport a = open(RtlPrmGoodsSaleReport.class);

		menu(a, "选择门店");
		// The shop picker's intent carries basictype 1 under the key with the full package prefix.
		assertEquals(1, answer(a, picked("5", "一号店")).getIntExtra("com.telbera.bossapp.basictype", -1));
		lookup(a, " 6902");
		assertEquals("ShopGid=5 MatchContent=6902", sent(RTL, P, "ShopGid MatchContent"));
		// The lookup text is not shown in the bar; the empty part before the shop leaves a leading
		// space.
		assertEquals(" 一号店", text(a, R.id.tvRtlPrmGoodsSaleCondition));

		more(a, 2);
		// Paging keeps both the shop and the lookup text.
		assertEquals("PageNo=2 ShopGid=5 MatchContent=6902", sent(RTL, P, "PageNo ShopGid MatchContent"));
		assertEquals(GUM, line(a, 0, PRM));
		assertEquals("15.5|170|54|31.76%", totals(a));

		a.findViewById(R.id.tvRtlPrmGoodsSaleQty).performClick();
		// Ascending quantity puts 1 box of gum first, then 2.5 bags of sweets.
		assertEquals(GUM, line(a, 0, PRM));
		assertEquals(SWEETS, line(a, 1, PRM));
	}

	@Test
	public void promotionNoDataAndNetworkError() throws Exception {
		assertNoDataThenNetworkError(open(RtlPrmGoodsSaleReport.class));
	}
}
