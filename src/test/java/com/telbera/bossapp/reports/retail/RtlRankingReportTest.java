/*
 * Drives the vendor and clerk sales ranking reports with one three-row data set whose names change
 * per report. The tests check the filter key each report sends, the ranking by amount, the totals,
 * title sorting and the picker that filters by vendor or clerk. A picker will not open until
 * BasicInformation holds the matching list, so each picker test first checks the notice, then
 * loads the list through loadBasic and answers the picker it started. A row without sales shows
 * "--" as its rate and sorts as the highest rate.
 */
package com.telbera.bossapp.reports.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import android.app.Activity;
import android.view.View;

import com.telbera.bossapp.BasicInformation;
import com.telbera.bossapp.R;
import com.telbera.bossapp.utils.BasicSelectUtil;
import com.telbera.bossapp.utils.EntitySelectUtil;

/** 106 供应商销售排行报表 and 107 营业员销售排行报表. */
public class RtlRankingReportTest extends RetailTestBase {
	private static final String V = "getRtlVendorSaleData", S = "getRtlSalerSaleData";
	private static final int[] VENDOR = { R.id.tvRtlVendorItemCode, R.id.tvRtlVendorItemName, R.id.tvRtlVendorItemQty,
			R.id.tvRtlVendorItemAmount, R.id.tvRtlVendorItemProfit, R.id.tvRtlVendorItemRate };
	private static final int[] SALER = { R.id.tvRtlEmployeeItemCode, R.id.tvRtlEmployeeItemName,
			R.id.tvRtlEmployeeItemQty, R.id.tvRtlEmployeeItemAmount, R.id.tvRtlEmployeeItemProfit,
			R.id.tvRtlEmployeeItemRate };

	private void ranking(String method, String first, String second) throws Exception {
		// The rows are served in code order and the report reorders them by amount; code 003 has
		// no sales and a small loss.
		rows(RTL, method,
				row("code", "001", "name", first, "saleQty", "10", "saleAmount", "100", "saleProfit", "20"),
				row("code", "002", "name", second, "saleQty", "5", "saleAmount", "300", "saleProfit", "90"),
				row("code", "003", "name", "未分配", "saleQty", "1", "saleAmount", "0", "saleProfit", "-2"));
	}

	/** Today's query, unfiltered (gidKey ""), and the three rows of ranking by amount, with the totals. */
	private void assertTodaysRanking(Activity a, String method, String gidKey, int[] item, String first, String second) {
		assertEquals("BeginDate=" + today() + " EndDate=" + today() + " " + gidKey + "=",
				sent(RTL, method, "BeginDate EndDate " + gidKey));
		// The 300 row ranks first at 90/300=30%, then the 100 row at 20%, and the zero-amount row
		// shows "--".
		assertEquals("002|" + second + "|5|300|90|30%", line(a, 0, item));
		assertEquals("001|" + first + "|10|100|20|20%", line(a, 1, item));
		assertEquals("003|未分配|1|0|-2|--", line(a, 2, item));
		// The totals are 10+5+1=16 quantity, 400 amount and 20+90-2=108 profit, and 108/400 gives
		// 27%.
		assertEquals("16|400|108|27%", totals(a));
	}

	@Test
	public void vendorRankingShowsTodaysVendorsByAmountWithTotals() throws Exception {
		ranking(V, "甲供应商", "乙供应商");
		RtlVendorSaleReport a = open(RtlVendorSaleReport.class);
		assertTodaysRanking(a, V, "VendorGid", VENDOR, "甲供应商", "乙供应商");

		// One tap on the code title sorts ascending and puts 001 first.
		a.findViewById(R.id.tvRtlVendorSaleCode).performClick();
		assertEquals("001", line(a, 0, R.id.tvRtlVendorItemCode));
		a.findViewById(R.id.tvRtlVendorSaleRate).performClick();
		a.findViewById(R.id.tvRtlVendorSaleRate).performClick();
		// Two taps on the rate title sort descending, with the "--" row above the 30% row.
		assertEquals("003", line(a, 0, R.id.tvRtlVendorItemCode));
		assertEquals("002", line(a, 1, R.id.tvRtlVendorItemCode));
	}

	@Test
	public void vendorPickerFiltersTheRanking() throws Exception {
		ranking(V, "甲供应商", "乙供应商");
		RtlVendorSaleReport a = open(RtlVendorSaleReport.class);

		a.findViewById(R.id.ivRtlVendorSaleMenu).performClick();
		assertEquals("暂无可用供应商选择!", message());
		// With no vendors loaded, only the notice appears and no picker is started.
		assertNull(next(a));

		loadBasic("getVendorList", row("gid", "3", "code", "001", "name", "甲供应商", "pyCode", "JGYS"),
				() -> BasicInformation.getInstance().getVendors().size() > 0);
		a.findViewById(R.id.ivRtlVendorSaleMenu).performClick();
		// The vendor picker is EntitySelectUtil with entity class 0, and the returned gid becomes
		// VendorGid.
		assertStarted(answer(a, result("entitygid", "3", "entityname", "甲供应商")), EntitySelectUtil.class, "entityclass", 0);
		assertEquals("VendorGid=3", sent(RTL, V, "VendorGid"));
		assertEquals("甲供应商", text(a, R.id.tvRtlVendorSaleCondition));
		assertEquals(View.VISIBLE, a.findViewById(R.id.llyRtlVendorSaleCondition).getVisibility());

		// The picker's 全部供应商 entry clears the filter.
		a.findViewById(R.id.ivRtlVendorSaleMenu).performClick();
		// An empty gid sends VendorGid with no value and hides the condition bar again.
		answer(a, result("entitygid", "", "entityname", "全部供应商"));
		assertEquals("VendorGid=", sent(RTL, V, "VendorGid"));
		assertEquals(View.GONE, a.findViewById(R.id.llyRtlVendorSaleCondition).getVisibility());
	}

	@Test
	public void vendorNoDataAndNetworkError() throws Exception {
		assertNoDataThenNetworkError(open(RtlVendorSaleReport.class));
	}

	// 107

	@Test
	public void salerRankingShowsTodaysClerksByAmountWithTotals() throws Exception {
		ranking(S, "张三", "李四");
		RtlSalerSaleReport a = open(RtlSalerSaleReport.class);
		assertTodaysRanking(a, S, "SalerGid", SALER, "张三", "李四");

		// Rate ascending: a clerk without sales counts as the highest rate.
		a.findViewById(R.id.tvRtlEmployeeSaleRate).performClick();
		// 001 at 20% leads, 002 at 30% follows and 003 with "--" comes last.
		assertEquals("001", line(a, 0, R.id.tvRtlEmployeeItemCode));
		assertEquals("003", line(a, 2, R.id.tvRtlEmployeeItemCode));
		a.findViewById(R.id.tvRtlEmployeeSaleCode).performClick();
		a.findViewById(R.id.tvRtlEmployeeSaleCode).performClick();
		// Two taps on the code title give descending order.
		assertEquals("003", line(a, 0, R.id.tvRtlEmployeeItemCode));
	}

	/** The clerk picker is guarded by the clerk list, whatever the vendor list holds. */
	@Test
	public void salerPickerOpensWhenClerksAreLoadedEvenWithoutVendors() throws Exception {
		ranking(S, "张三", "李四");
		RtlSalerSaleReport a = open(RtlSalerSaleReport.class);

		a.findViewById(R.id.ivRtlEmployeeSaleMenu).performClick();
		assertEquals("暂无可用销售员选择!", message());
		assertNull(next(a));

		loadBasic("getEmployeeList", row("gid", "9", "code", "001", "name", "张三"),
				() -> BasicInformation.getInstance().getSalers().size() > 0);
		// The vendor list stays empty, so only the clerk list can have enabled this picker.
		assertEquals(0, BasicInformation.getInstance().getVendors().size());
		a.findViewById(R.id.ivRtlEmployeeSaleMenu).performClick();
		// Clerks are picked through BasicSelectUtil with basictype 0, whereas shops use 1.
		assertStarted(answer(a, picked("9", "张三")), BasicSelectUtil.class, "basictype", 0);
		assertEquals("SalerGid=9", sent(RTL, S, "SalerGid"));
		assertEquals("张三", text(a, R.id.tvRtlEmployeeSaleCondition));
		assertEquals(View.VISIBLE, a.findViewById(R.id.llyRtlEmployeeSaleCondition).getVisibility());
	}

	@Test
	public void salerNoDataAndNetworkError() throws Exception {
		assertNoDataThenNetworkError(open(RtlSalerSaleReport.class));
	}
}
