package com.telbera.bossapp.reports.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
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
		rows(RTL, method,
				row("code", "001", "name", first, "saleQty", "10", "saleAmount", "100", "saleProfit", "20"),
				row("code", "002", "name", second, "saleQty", "5", "saleAmount", "300", "saleProfit", "90"),
				row("code", "003", "name", "未分配", "saleQty", "1", "saleAmount", "0", "saleProfit", "-2"));
	}

	/** Fills the app's basic lists through its own loader, from one MainIndexServlet method's rows. */
	private void loadBasic(String method, String dataRow, BooleanSupplier loaded) throws Exception {
		rows("MainIndexServlet", method, dataRow);
		BasicInformation.getInstance().loadAllBasic();
		waitUntil(loaded);
	}

	private String totals(RtlVendorSaleReport a) {
		return text(a, R.id.tvRtlVendorSaleQtyTotal) + "|" + text(a, R.id.tvRtlVendorSaleAmountTotal) + "|"
				+ text(a, R.id.tvRtlVendorSaleProfitTotal) + "|" + text(a, R.id.tvRtlVendorSaleRateTotal);
	}

	private String totals(RtlSalerSaleReport a) {
		return text(a, R.id.tvRtlEmployeeSaleQtyTotal) + "|" + text(a, R.id.tvRtlEmployeeSaleAmountTotal) + "|"
				+ text(a, R.id.tvRtlEmployeeSaleProfitTotal) + "|" + text(a, R.id.tvRtlEmployeeSaleRateTotal);
	}

	@Test
	public void vendorRankingShowsTodaysVendorsByAmountWithTotals() throws Exception {
		ranking(V, "甲供应商", "乙供应商");
		RtlVendorSaleReport a = open(RtlVendorSaleReport.class, R.id.llyRtlVendorSalePrg);

		Map<String, String> p = lastParams(RTL, V);
		assertEquals(TODAY, p.get("BeginDate"));
		assertEquals(TODAY, p.get("EndDate"));
		assertEquals("", p.get("VendorGid"));
		assertEquals("002|乙供应商|5|300|90|30%", line(a, R.id.lvRtlVendorSale, 0, VENDOR));
		assertEquals("001|甲供应商|10|100|20|20%", line(a, R.id.lvRtlVendorSale, 1, VENDOR));
		assertEquals("003|未分配|1|0|-2|--", line(a, R.id.lvRtlVendorSale, 2, VENDOR));
		assertEquals("16|400|108|27%", totals(a));

		a.findViewById(R.id.tvRtlVendorSaleCode).performClick();
		assertEquals("001", line(a, R.id.lvRtlVendorSale, 0, R.id.tvRtlVendorItemCode));
		a.findViewById(R.id.tvRtlVendorSaleRate).performClick();
		a.findViewById(R.id.tvRtlVendorSaleRate).performClick();
		assertEquals("003", line(a, R.id.lvRtlVendorSale, 0, R.id.tvRtlVendorItemCode));
		assertEquals("002", line(a, R.id.lvRtlVendorSale, 1, R.id.tvRtlVendorItemCode));
	}

	@Test
	public void vendorPickerFiltersTheRanking() throws Exception {
		ranking(V, "甲供应商", "乙供应商");
		RtlVendorSaleReport a = open(RtlVendorSaleReport.class, R.id.llyRtlVendorSalePrg);

		a.findViewById(R.id.ivRtlVendorSaleMenu).performClick();
		assertEquals("暂无可用供应商选择!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(a).getNextStartedActivity());

		loadBasic("getVendorList", row("gid", "3", "code", "001", "name", "甲供应商", "pyCode", "JGYS"),
				() -> BasicInformation.getInstance().getVendors().size() > 0);
		a.findViewById(R.id.ivRtlVendorSaleMenu).performClick();
		Intent it = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(EntitySelectUtil.class.getName(), it.getComponent().getClassName());
		assertEquals(0, it.getIntExtra("com.telbera.bossapp.entityclass", -1));
		answer(a, it, "entitygid", "3", "entityname", "甲供应商");
		loaded(a, R.id.llyRtlVendorSalePrg);
		assertEquals("3", lastParams(RTL, V).get("VendorGid"));
		assertEquals("甲供应商", text(a, R.id.tvRtlVendorSaleCondition));
		assertEquals(View.VISIBLE, a.findViewById(R.id.llyRtlVendorSaleCondition).getVisibility());

		// The picker's 全部供应商 entry clears the filter.
		a.findViewById(R.id.ivRtlVendorSaleMenu).performClick();
		answer(a, shadowOf(a).getNextStartedActivityForResult().intent, "entitygid", "", "entityname", "全部供应商");
		loaded(a, R.id.llyRtlVendorSalePrg);
		assertEquals("", lastParams(RTL, V).get("VendorGid"));
		assertEquals(View.GONE, a.findViewById(R.id.llyRtlVendorSaleCondition).getVisibility());
	}

	@Test
	public void vendorNoDataAndNetworkError() throws Exception {
		RtlVendorSaleReport a = open(RtlVendorSaleReport.class, R.id.llyRtlVendorSalePrg);
		assertEquals(0, count(a, R.id.lvRtlVendorSale));
		assertEquals("0|0|0|--", totals(a));

		server.stop();
		tapTime(a, R.id.llyRtlVendorSaleTop, 1);
		loaded(a, R.id.llyRtlVendorSalePrg);
		assertImage(R.drawable.networkerror, a, R.id.ivRtlVendorSaleError);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.llyRtlVendorSaleReport).getVisibility());
	}

	// 107

	@Test
	public void salerRankingShowsTodaysClerksByAmountWithTotals() throws Exception {
		ranking(S, "张三", "李四");
		RtlSalerSaleReport a = open(RtlSalerSaleReport.class, R.id.llyRtlEmployeeSalePrg);

		Map<String, String> p = lastParams(RTL, S);
		assertEquals(TODAY, p.get("BeginDate"));
		assertEquals(TODAY, p.get("EndDate"));
		assertEquals("", p.get("SalerGid"));
		assertEquals("002|李四|5|300|90|30%", line(a, R.id.lvRtlEmployeeSale, 0, SALER));
		assertEquals("001|张三|10|100|20|20%", line(a, R.id.lvRtlEmployeeSale, 1, SALER));
		assertEquals("003|未分配|1|0|-2|--", line(a, R.id.lvRtlEmployeeSale, 2, SALER));
		assertEquals("16|400|108|27%", totals(a));

		// Rate ascending: a clerk without sales counts as the highest rate.
		a.findViewById(R.id.tvRtlEmployeeSaleRate).performClick();
		assertEquals("001", line(a, R.id.lvRtlEmployeeSale, 0, R.id.tvRtlEmployeeItemCode));
		assertEquals("003", line(a, R.id.lvRtlEmployeeSale, 2, R.id.tvRtlEmployeeItemCode));
		a.findViewById(R.id.tvRtlEmployeeSaleCode).performClick();
		a.findViewById(R.id.tvRtlEmployeeSaleCode).performClick();
		assertEquals("003", line(a, R.id.lvRtlEmployeeSale, 0, R.id.tvRtlEmployeeItemCode));
	}

	/** The clerk picker is guarded by the clerk list, whatever the vendor list holds. */
	@Test
	public void salerPickerOpensWhenClerksAreLoadedEvenWithoutVendors() throws Exception {
		ranking(S, "张三", "李四");
		RtlSalerSaleReport a = open(RtlSalerSaleReport.class, R.id.llyRtlEmployeeSalePrg);

		a.findViewById(R.id.ivRtlEmployeeSaleMenu).performClick();
		assertEquals("暂无可用销售员选择!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(a).getNextStartedActivity());

		loadBasic("getEmployeeList", row("gid", "9", "code", "001", "name", "张三"),
				() -> BasicInformation.getInstance().getSalers().size() > 0);
		assertEquals(0, BasicInformation.getInstance().getVendors().size());
		a.findViewById(R.id.ivRtlEmployeeSaleMenu).performClick();
		Intent it = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(BasicSelectUtil.class.getName(), it.getComponent().getClassName());
		assertEquals(0, it.getIntExtra("com.telbera.bossapp.basictype", -1));
		answer(a, it, "basicgid", "9", "basicname", "张三");
		loaded(a, R.id.llyRtlEmployeeSalePrg);
		assertEquals("9", lastParams(RTL, S).get("SalerGid"));
		assertEquals("张三", text(a, R.id.tvRtlEmployeeSaleCondition));
		assertEquals(View.VISIBLE, a.findViewById(R.id.llyRtlEmployeeSaleCondition).getVisibility());
	}

	@Test
	public void salerNoDataAndNetworkError() throws Exception {
		RtlSalerSaleReport a = open(RtlSalerSaleReport.class, R.id.llyRtlEmployeeSalePrg);
		assertEquals(0, count(a, R.id.lvRtlEmployeeSale));
		assertEquals("0|0|0|--", totals(a));

		server.stop();
		tapTime(a, R.id.llyRtlEmployeeSaleTop, 1);
		loaded(a, R.id.llyRtlEmployeeSalePrg);
		assertImage(R.drawable.networkerror, a, R.id.ivRtlEmployeeSaleError);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.llyRtlEmployeeSaleReport).getVisibility());
	}
}
