/*
 * Tests the wholesale report screens. Each is given PifaReportServlet rows, opened plainly or with
 * fromMain extras, and checked for rows, footers, sent parameters, condition line and drill-down
 * intents. Footer averages divide the summed totals; they are not averages of the row values. A
 * table-driven test runs every filter picker on every screen. Others cover a custom period handed
 * down a drill-down, title sorting, loading the next page through the "more" row, empty data and a
 * failed query.
 */
package com.telbera.bossapp.reports.pifa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telbera.bossapp.R;
import com.telbera.bossapp.reports.ReportTestBase;
import com.telbera.bossapp.utils.CustomerSelectUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** Wholesale reports 401-408 (PifaReportServlet). */
public class PifaReportsTest extends ReportTestBase {
	private static final String S = "PifaReportServlet";
	/**
	 * Extra keys for the customer-sort detail screen. ALL adds the customer keys for the
	 * small-sort and goods screens.
	 */
	private static final String DTL = "cstsortcode cstsortname wrhgid wrhname salergid salername sortcode sortname timedefine";
	private static final String ALL = DTL + " customergid customername";

	@Test
	public void cstSortMstFromMainFrameShowsAveragesAndOpensItsDetail() throws Exception {
		rows(S, "getPifaCstSortMasterData",
				row("Code", "02", "Name", "零售店", "SaleQty", "5", "SaleAmount", "100", "SaleCost", "90", "BillCount", "2", "CustomerCount", "0"),
				row("Code", "01", "Name", "批发客户", "SaleQty", "10", "SaleAmount", "400", "SaleCost", "300", "BillCount", "8", "CustomerCount", "5"));
		// 批发客户: 400-300 = 100 profit, rate 25, 400/8 = 50 per bill and 400/5 = 80 per customer.
		// 零售店 has 0 customers and shows 0 instead of dividing.
		PifaCstSortMstReport a = open(PifaCstSortMstReport.class);

		// profit, rate, amount per bill (cdj) and per customer (kdj); the footers divide the totals
		assertEquals(Arrays.asList("01|批发客户|10|400|100|25|8|5|50|80", "02|零售店|5|100|10|10|2|0|50|0"), rows(a));
		// Totals: profit 110 of 500 gives rate 22, 500/10 bills = 50, and 500/5 customers = 100.
		assertEquals("15|500|110|22|10|5|50|100", footers(a));
		// The default period sends today as BeginDate.
		assertEquals("WrhGid= SalerGid= CstSortCode= SortCode= PageNo=1 BeginDate=" + today(),
				sent(S, "getPifaCstSortMasterData", "WrhGid SalerGid CstSortCode SortCode PageNo BeginDate"));

		// Tapping row 0 carries code 01 and its name, with today's dates and timedefine 0.
		Intent it = tap(a, 0);
		assertEquals("PifaCstSortDtlReport{begindate=" + today() + ", cstsortcode=01, cstsortname=批发客户, enddate=" + today()
				+ ", salergid=, salername=, sortcode=, sortname=, timedefine=0, wrhgid=, wrhname=}", extras(it));
		PifaCstSortDtlReport dtl = open(it);
		assertEquals("CstSortCode=01", sent(S, "getPifaCstSortDetailData", "CstSortCode"));
		assertEquals("批发客户 ", condition(dtl));
	}

	@Test
	public void cstSortDtlFromMainFrameShowsGoodsByCodeWithTheirRate() throws Exception {
		rows(S, "getPifaCstSortDetailData",
				row("Code", "01", "Name", "批发客户", "GdCode", "6902", "GdName", "可乐", "Spec", "2L", "Munit", "箱",
						"SaleQty", "6", "SaleCase", "3", "SaleAmount", "300", "SaleCost", "270"),
				row("Code", "01", "Name", "批发客户", "GdCode", "6901", "GdName", "苏打饼干", "Spec", "400g", "Munit", "箱",
						"SaleQty", "4", "SaleCase", "2", "SaleAmount", "200", "SaleCost", "150"));
		PifaCstSortDtlReport a = open(fromMain(PifaCstSortDtlReport.class, DTL));

		// Rows are ordered by goods code. 6901 has profit 200-150 = 50 and rate 25; 6902 has
		// profit 30 and rate 10. The customer-sort code and name come last.
		assertEquals(Arrays.asList("6901|苏打饼干|400g|箱|4|2|200|50|25|01|批发客户",
				"6902|可乐|2L|箱|6|3|300|30|10|01|批发客户"), rows(a));
		// Totals: quantity 10, cases 5, amount 500, profit 80, rate 80/500 = 16.
		assertEquals("10|5|500|80|16", footers(a));
		assertEquals("WrhGid= SalerGid= CstSortCode= SortCode=",
				sent(S, "getPifaCstSortDetailData", "WrhGid SalerGid CstSortCode SortCode"));
		// With every filter empty, the condition row is hidden.
		assertEquals(View.GONE, view(a, "lly%sCondition").getVisibility());
	}

	@Test
	public void salerFromMainFrameShowsAveragesPerBillAndCustomer() throws Exception {
		rows(S, "getPifaSalerData",
				row("Code", "S1", "Name", "张三", "SaleQty", "20", "SaleAmount", "1000", "SaleCost", "800", "BillCount", "4", "CustomerCount", "2"),
				row("Code", "S2", "Name", "李四", "SaleQty", "10", "SaleAmount", "500", "SaleCost", "450", "BillCount", "1", "CustomerCount", "1"));
		PifaSalerReport a = open(PifaSalerReport.class);

		// S1: profit 1000-800 = 200, rate 20, 1000/4 = 250 per bill, 1000/2 = 500 per customer.
		assertEquals(Arrays.asList("S1|张三|20|1000|200|20|4|2|250|500", "S2|李四|10|500|50|10|1|1|500|500"), rows(a));
		// 250/1500 rounds to 16.67; 1500/5 bills = 300 and 1500/3 customers = 500.
		assertEquals("30|1500|250|16.67|5|3|300|500", footers(a));
		// no saler filter on this screen
		assertEquals("WrhGid= CstSortCode= SortCode= SalerGid=null",
				sent(S, "getPifaSalerData", "WrhGid CstSortCode SortCode SalerGid"));
		// Tapping a saler row starts no drill-down.
		assertEquals(null, tap(a, 0));
	}

	@Test
	public void vendorFromMainFrameShowsAveragePriceAndProfitPerUnit() throws Exception {
		rows(S, "getPifaVendorData",
				row("Code", "V1", "Name", "大华", "SaleQty", "20", "SaleAmount", "500", "SaleCost", "400"),
				row("Code", "V2", "Name", "新星", "SaleQty", "0", "SaleAmount", "0", "SaleCost", "0"));
		PifaVendorReport a = open(PifaVendorReport.class);

		// V1: profit 100, rate 20, average price 500/20 = 25, profit per unit 100/20 = 5. V2's
		// zeros show 0 throughout, with no division by zero.
		assertEquals(Arrays.asList("V1|大华|20|500|100|20|25|5", "V2|新星|0|0|0|0|0|0"), rows(a));
		assertEquals("20|500|100|20|25|5", footers(a));
		assertEquals("WrhGid= SalerGid= CstSortCode= SortCode=",
				sent(S, "getPifaVendorData", "WrhGid SalerGid CstSortCode SortCode"));
	}

	@Test
	public void customerMstFromMainFrameShowsAmountPerBill() throws Exception {
		rows(S, "getPifaCustomerMstData",
				row("Code", "C1", "Name", "华联超市", "SaleQty", "12", "SaleAmount", "600", "SaleCost", "450", "BillCount", "12"),
				row("Code", "C2", "Name", "万家", "SaleQty", "3", "SaleAmount", "300", "SaleCost", "300", "BillCount", "3"));
		PifaCustomerMstReport a = open(PifaCustomerMstReport.class);

		// C1: profit 150, rate 25, 600/12 = 50 per bill. C2's cost equals its amount, so profit
		// and rate are 0, and 300/3 = 100 per bill.
		assertEquals(Arrays.asList("C1|华联超市|12|600|150|25|12|50", "C2|万家|3|300|0|0|3|100"), rows(a));
		// Totals: 150/900 = 16.67, and 900/15 bills = 60.
		assertEquals("15|900|150|16.67|15|60", footers(a));
		assertEquals("WrhGid= SalerGid= CstSortCode= SortCode= MatchContent=",
				sent(S, "getPifaCustomerMstData", "WrhGid SalerGid CstSortCode SortCode MatchContent"));
	}

	@Test
	public void bigSortFromMainFrameOpensSmallSortOfTheTappedSort() throws Exception {
		rows(S, "getPifaBigSortData",
				row("Code", "01", "Name", "食品", "SaleQty", "40", "SaleAmount", "200", "SaleCost", "150"),
				row("Code", "02", "Name", "饮料", "SaleQty", "10", "SaleAmount", "100", "SaleCost", "60"));
		PifaBigSortReport a = open(PifaBigSortReport.class);

		// 01: average price 200/40 = 5, profit per unit 50/40 = 1.25. 02: 100/10 = 10 and 40/10 =
		// 4.
		assertEquals(Arrays.asList("01|食品|40|200|50|25|5|1.25", "02|饮料|10|100|40|40|10|4"), rows(a));
		// Totals of 50, 300 and 90 give rate 30, average price 6 and profit per unit 1.8.
		assertEquals("50|300|90|30|6|1.8", footers(a));
		assertEquals("WrhGid= SalerGid= CstSortCode= CustomerGid=",
				sent(S, "getPifaBigSortData", "WrhGid SalerGid CstSortCode CustomerGid"));

		// Row 1 is 饮料, so sort code 02 and its name are handed on with the empty filters.
		Intent it = tap(a, 1);
		assertEquals("PifaSmallSortReport{begindate=" + today() + ", cstsortcode=, cstsortname=, customergid=, customername=, enddate="
				+ today() + ", salergid=, salername=, sortcode=02, sortname=饮料, timedefine=0, wrhgid=, wrhname=}", extras(it));
		PifaSmallSortReport small = open(it);
		assertEquals("SortCode=02", sent(S, "getPifaSmallSortData", "SortCode"));
		assertEquals("饮料 ", condition(small));
	}

	@Test
	public void smallSortFromMainFrameOpensGoodsOfTheTappedSort() throws Exception {
		rows(S, "getPifaSmallSortData",
				row("Code", "0101", "Name", "饼干", "SaleQty", "10", "SaleAmount", "200", "SaleCost", "150"));
		PifaSmallSortReport a = open(fromMain(PifaSmallSortReport.class, ALL));

		// Profit 50, rate 25, average price 200/10 = 20, profit per unit 5.
		assertEquals(Arrays.asList("0101|饼干|10|200|50|25|20|5"), rows(a));
		assertEquals("10|200|50|25|20|5", footers(a));
		assertEquals("WrhGid= SalerGid= CstSortCode= CustomerGid= SortCode=",
				sent(S, "getPifaSmallSortData", "WrhGid SalerGid CstSortCode CustomerGid SortCode"));
		assertEquals("PifaGoodsReport{begindate=" + today() + ", cstsortcode=, cstsortname=, customergid=, customername=, enddate="
				+ today() + ", salergid=, salername=, sortcode=0101, sortname=饼干, timedefine=0, wrhgid=, wrhname=}", extras(tap(a, 0)));
	}

	@Test
	public void goodsFromMainFrameShowsQuantityWithUnit() throws Exception {
		rows(S, "getPifaGoodsData",
				row("Code", "6901", "Name", "苏打饼干", "Spec", "400g", "Subcode", "A1", "Munit", "箱",
						"SaleQty", "4", "SaleCase", "2", "SaleAmount", "200", "SaleCost", "150"),
				row("Code", "6902", "Name", "可乐", "Spec", "2L", "Subcode", "B2", "Munit", "瓶",
						"SaleQty", "2.5", "SaleCase", "0", "SaleAmount", "100", "SaleCost", "30"));
		PifaGoodsReport a = open(fromMain(PifaGoodsReport.class, ALL));

		// Quantity is joined to its unit and keeps decimals, as in 2.5瓶. 6902 has profit 100-30 =
		// 70 and rate 70.
		assertEquals(Arrays.asList("6901|苏打饼干|4箱|2|200|50|25|400g|A1", "6902|可乐|2.5瓶|0|100|70|70|2L|B2"), rows(a));
		// Quantity 4+2.5 = 6.5, and profit 120 of 300 gives rate 40.
		assertEquals("6.5|2|300|120|40", footers(a));
		assertEquals("WrhGid= SalerGid= CstSortCode= CustomerGid= SortCode=",
				sent(S, "getPifaGoodsData", "WrhGid SalerGid CstSortCode CustomerGid SortCode"));
	}

	/** Each filter opens its picker; the pick is sent as its parameter and named in the condition line. */
	@Test
	public void eachFilterIsPickedAndSentAsItsParameter() throws Exception {
		// The customer picker's list query returns customer Gid 31, named 华联超市, which is what the
		// lookup below selects.
		rows("MainIndexServlet", "getCustomerList", row("Gid", "31", "Code", "C1", "Name", "华联超市"));
		// Each entry holds the starting intent, the query method, the filters in pick order, and
		// the expected condition with names joined in that order.
		Object[][] screens = {
				{ intent(PifaCstSortMstReport.class), "getPifaCstSortMasterData", "Wrh Saler CstSort GdSort", "总仓 张三 零售店 饼干 " },
				{ fromMain(PifaCstSortDtlReport.class, DTL), "getPifaCstSortDetailData", "Wrh Saler CstSort GdSort", "总仓 张三 零售店 饼干 " },
				{ intent(PifaSalerReport.class), "getPifaSalerData", "Wrh CstSort GdSort", "总仓 零售店 饼干 " },
				{ intent(PifaVendorReport.class), "getPifaVendorData", "Wrh CstSort GdSort Saler", "总仓 零售店 饼干 张三 " },
				{ intent(PifaCustomerMstReport.class), "getPifaCustomerMstData", "Wrh CstSort GdSort Saler", "总仓 零售店 饼干 张三 " },
				{ intent(PifaBigSortReport.class), "getPifaBigSortData", "Wrh CstSort Customer Saler", "总仓 零售店 华联超市 张三 " },
				{ fromMain(PifaSmallSortReport.class, ALL), "getPifaSmallSortData", "Wrh CstSort Customer Saler GdSort", "总仓 零售店 华联超市 张三 饼干 " },
				{ fromMain(PifaGoodsReport.class, ALL), "getPifaGoodsData", "Wrh CstSort Customer Saler GdSort", "总仓 零售店 华联超市 张三 饼干 " } };
		for (Object[] screen : screens) {
			Activity a = open((Intent) screen[0]);
			// The screen's class name labels each assertion, so a failure shows which screen
			// broke.
			String method = (String) screen[1], name = a.getClass().getSimpleName();
			for (String filter : ((String) screen[2]).split(" ")) {
				if (filter.equals("Customer")) {
					// the customer picker runs for real against the stand-in
					view(a, "lly%sFrCustomer").performClick();
					// The customer filter starts its picker for a result. pickCustomer runs that
					// picker, and its result intent is delivered back to the report.
					Intent picker = assertStarted(shadowOf(a).getNextStartedActivityForResult().intent, CustomerSelectUtil.class);
					shadowOf(a).receiveResult(picker, Activity.RESULT_OK, pickCustomer(picker));
					waitLoaded(a);
					assertEquals(name, "CustomerGid=31 PageNo=1", sent(S, method, "CustomerGid PageNo"));
				} else if (filter.equals("CstSort")) {
					// Customer sorts use the sort picker with sorttype=1; goods sorts use it
					// without sorttype.
					assertEquals("SortSelectUtil{onlyShowTop=false, sorttype=1}",
							pick(a, filter, result("sortcode", "02", "sortname", "零售店")));
					// Every pick sends its parameter and restarts paging at page 1.
					assertEquals(name, "CstSortCode=02 PageNo=1", sent(S, method, "CstSortCode PageNo"));
				} else if (filter.equals("GdSort")) {
					assertEquals("SortSelectUtil{onlyShowTop=false}", pick(a, filter, result("sortcode", "0101", "sortname", "饼干")));
					assertEquals(name, "SortCode=0101 PageNo=1", sent(S, method, "SortCode PageNo"));
				} else if (filter.equals("Wrh")) {
					assertEquals("BasicSelectUtil{basictype=3}", pick(a, filter, picked("5", "总仓")));
					assertEquals(name, "WrhGid=5 PageNo=1", sent(S, method, "WrhGid PageNo"));
				} else {
					// In this table only Saler reaches this branch; its picker is basic type 0.
					assertEquals("BasicSelectUtil{basictype=0}", pick(a, filter, picked("8", "张三")));
					assertEquals(name, "SalerGid=8 PageNo=1", sent(S, method, "SalerGid PageNo"));
				}
			}
			assertEquals(name, screen[3], condition(a));
		}
	}

	@Test
	public void lookupTextIsSentTrimmedFromTheFirstPage() throws Exception {
		PifaGoodsReport a = open(fromMain(PifaGoodsReport.class, ALL));
		lookup(a, " 饼干 ");
		assertEquals("MatchContent=饼干 PageNo=1", sent(S, "getPifaGoodsData", "MatchContent PageNo"));
	}

	/** A custom time range is sent as the dates, handed on by the drill-down and queried again there. */
	@Test
	public void customTimeRangeIsSentAndHandedOn() throws Exception {
		rows(S, "getPifaBigSortData", row("Code", "02", "Name", "饮料", "SaleQty", "10", "SaleAmount", "100", "SaleCost", "60"));
		PifaBigSortReport a = open(PifaBigSortReport.class);
		// The months here are zero-based, so 2024, 0, 5 becomes 2024.01.05.
		customPeriod(a, 2024, 0, 5, 2024, 0, 20);
		assertEquals("BeginDate=2024.01.05 EndDate=2024.01.20", sent(S, "getPifaBigSortData", "BeginDate EndDate"));
		assertEquals("从2024.01.05到2024.01.20", condition(a));

		// The drill-down carries both dates. The small-sort screen queries them again and adds 饮料
		// to its condition.
		PifaSmallSortReport small = open(tap(a, 0));
		assertEquals("BeginDate=2024.01.05 EndDate=2024.01.20 SortCode=02",
				sent(S, "getPifaSmallSortData", "BeginDate EndDate SortCode"));
		assertEquals("从2024.01.05到2024.01.20 饮料 ", condition(small));
	}

	@Test
	public void tappedTitleSortsAscendingThenDescending() throws Exception {
		// Amounts 30, 100 and 9 are given in code order, and the rows first show in that order.
		rows(S, "getPifaVendorData", row("Code", "V1", "SaleQty", "1", "SaleAmount", "30", "SaleCost", "20"),
				row("Code", "V2", "SaleQty", "1", "SaleAmount", "100", "SaleCost", "20"),
				row("Code", "V3", "SaleQty", "1", "SaleAmount", "9", "SaleCost", "0"));
		PifaVendorReport a = open(PifaVendorReport.class);
		assertEquals("V1 V2 V3", firsts(a));

		view(a, "tv%sAmount").performClick();
		// The first tap sorts by amount ascending, 9, 30, 100; the arrow shows only on the tapped
		// column.
		assertEquals("V3 V1 V2", firsts(a));
		assertEquals(View.VISIBLE, view(a, "iv%sAmount").getVisibility());
		assertEquals(View.GONE, view(a, "iv%sCode").getVisibility());
		view(a, "tv%sAmount").performClick();
		// The second tap sorts descending, 100, 30, 9.
		assertEquals("V2 V1 V3", firsts(a));
		// a computed column sorts too: rates 33.33, 80, 100
		view(a, "tv%sRate").performClick();
		assertEquals("V1 V2 V3", firsts(a));
	}

	/** The "more" row asks for the next page, whose rows are added to the list and the totals. */
	@Test
	public void moreRowLoadsTheNextPage() throws Exception {
		// Page 1 holds S1, a row with Code "more", and S2; page 2 holds S3.
		rows(S, "getPifaSalerData",
				row("PageNo", "1", "Code", "S1", "SaleAmount", "100", "BillCount", "1", "CustomerCount", "1"),
				row("PageNo", "1", "Code", "more"),
				row("PageNo", "1", "Code", "S2", "SaleAmount", "200", "BillCount", "1", "CustomerCount", "1"),
				row("PageNo", "2", "Code", "S3", "SaleAmount", "300", "BillCount", "4", "CustomerCount", "2"));
		PifaSalerReport a = open(PifaSalerReport.class);
		// The more row is shown last with a load-more label, whatever its place in the data.
		assertEquals("S1 S2 点击加载更多", firsts(a));
		// With no SaleQty or SaleCost, quantity is 0 and profit equals amount 300, giving rate
		// 100. 300/2 bills and 300/2 customers are both 150.
		assertEquals("0|300|300|100|2|2|150|150", footers(a));

		more(a, 2);
		// Loading the next page starts no other screen.
		assertEquals(null, next(a));
		assertEquals("PageNo=2", sent(S, "getPifaSalerData", "PageNo"));
		assertEquals("S1 S2 S3", firsts(a));
		// Page 2 adds 300, 4 bills and 2 customers. Amount 600 over 6 bills gives 100, and over 4
		// customers gives 150; the rate stays 100. The more row is gone.
		assertEquals("0|600|600|100|6|4|100|150", footers(a));
	}

	@Test
	public void noDataShowsAnEmptyListWithZeroTotals() throws Exception {
		PifaCstSortMstReport a = open(PifaCstSortMstReport.class);
		// With no rows, the list is empty while the report layout stays visible.
		assertEquals(0, rows(a).size());
		assertEquals("0|0|0|0|0|0|0|0", footers(a));
		assertEquals(View.VISIBLE, view(a, "lly%sReport").getVisibility());
	}

	@Test
	public void networkErrorHidesTheReportAndShowsItsImage() throws Exception {
		// The server is stopped before the screen opens, so its first query fails.
		server.stop();
		PifaCustomerMstReport a = open(PifaCustomerMstReport.class);
		assertNetworkError(a);
	}

	/** Runs the customer picker as the user does: look up, then tap the first customer. */
	private Intent pickCustomer(Intent it) throws Exception {
		// Runs the picker activity built with the intent the report started.
		CustomerSelectUtil p = Robolectric.buildActivity(CustomerSelectUtil.class, it).setup().get();
		p.<EditText>findViewById(R.id.edtCustomerLookup).setText("华联");
		p.findViewById(R.id.ivCustomerLookup).performClick();
		// The lookup loads in the background, so the test waits for the progress row to hide
		// before tapping the list.
		waitUntil(() -> p.findViewById(R.id.llyCustomerPrg).getVisibility() == View.GONE);
		p.<ListView>findViewById(R.id.lvCustomer).performItemClick(null, 0, 0);
		// Tapping a customer finishes the picker with RESULT_OK. Its result intent is what gets
		// handed back to the report.
		assertTrue(p.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		return shadowOf(p).getResultIntent();
	}
}
