/*
 * Sets up a Pifa saler report screen on BaseReportActivity with the same steps as the goods
 * report. init maps ten columns to PifaReportSaler fields and three filters. beginThreadQuery
 * sends warehouse, customer sort and goods sort to PifaReportServlet's getPifaSalerData.
 * ReportDataThreadImp works out profit, profit rate, cdj and kdj for each row, and refreshTotal
 * rebuilds the rate, cdj and kdj footers from summed row values.
 */
package com.telbera.bossapp.reports.pifa;

import android.os.Handler;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.pifa.PifaReportSaler;

import java.util.List;
import java.util.Map;

public class PifaSalerReport extends BaseReportActivity<PifaReportSaler>{
	
	@Override
	protected void init() {
		super.init();
		
		// The ten title, title icon, row text and TextFieldNames entries line up by position; cdj
		// and kdj are the last two columns.
		TitleItemIDArrs = new int[]{
			R.id.tvPifaSalerCode,
			R.id.tvPifaSalerName,
			R.id.tvPifaSalerQty,
			R.id.tvPifaSalerAmount,
			R.id.tvPifaSalerProfit,
			R.id.tvPifaSalerRate,
			R.id.tvPifaSalerBillCount,
			R.id.tvPifaSalerCustomerCount,
			R.id.tvPifaSalerCdj,
			R.id.tvPifaSalerKdj
		};
		
		TitleIconItemIDArrs = new int[]{
			R.id.ivPifaSalerCode, 
			R.id.ivPifaSalerName,
			R.id.ivPifaSalerQty, 
			R.id.ivPifaSalerAmount,
			R.id.ivPifaSalerProfit, 
			R.id.ivPifaSalerRate,
			R.id.ivPifaSalerBillCount, 
			R.id.ivPifaSalerCustomerCount,
			R.id.ivPifaSalerCdj, 
			R.id.ivPifaSalerKdj
		};
		
		// There are eight footers: qty, amount, profit, rate, bill count, customer count, cdj,
		// kdj. refreshTotal writes indices 3, 6 and 7, so this order must hold.
		FooterItemIDArrs = new int[]{
			R.id.tvPifaSalerQtyTT, 
			R.id.tvPifaSalerAmountTT,
			R.id.tvPifaSalerProfitTT, 
			R.id.tvPifaSalerRateTT,
			R.id.tvPifaSalerBillCountTT, 
			R.id.tvPifaSalerCustomerCountTT,
			R.id.tvPifaSalerCdjTT, 
			R.id.tvPifaSalerKdjTT
		};
		
		// There are three filters, in the order warehouse, customer sort, goods sort;
		// FrDrawableIcon keeps two drawables for each, in the same order.
		FrLayoutItemIDArrs = new int[] { 
			R.id.llyPifaSalerFrWrh,
			R.id.llyPifaSalerFrCstSort, 
			R.id.llyPifaSalerFrGdSort
		};
		
		FrTextItemIDArrs = new int[] { 
			R.id.tvPifaSalerFrWrh,
			R.id.tvPifaSalerFrCstSort, 
			R.id.tvPifaSalerFrGdSort
		};
		
		FrIconItemIDArrs = new int[] { 
			R.id.ivPifaSalerFrWrh,
			R.id.ivPifaSalerFrCstSort, 
			R.id.ivPifaSalerFrGdSort
		};
		
		FrDrawableIcon = new int[] { 
			R.drawable.fr_wrh, R.drawable.fr_wrh1, 
			R.drawable.fr_cstsort, R.drawable.fr_cstsort1, 
			R.drawable.fr_sort, R.drawable.fr_sort1
		};

		llyTopItemID = R.id.llyPifaSalerTop;
		llyReportItemID = R.id.llyPifaSalerReport;
		llyProgressItemID = R.id.llyPifaSalerPrg;
		llyConditionItemID = R.id.llyPifaSalerCondition;
		llyMoreFilterItemID = R.id.llyPifaSalerFilter;
		lvReportItemID = R.id.lvPifaSaler;
		tvConditionItemID = R.id.tvPifaSalerCondition;		
		ivCloseItemID = R.id.ivPifaSalerClose;
		ivProgressItemID = R.id.ivPifaSalerError;
		ivMenuOptionItemID = R.id.ivPifaSalerMenu;
		hsvHeaderItemID = R.id.hsvPifaSalerHeader;
		hsvFooterItemID = R.id.hsvPifaSalerFooter;
		
		ShowMoreFieldName = "code";
		servletName = "PifaReportServlet";
		methodName = "getPifaSalerData";
		
		MasterXmlFile = R.layout.report_pifasaler;
		DetailXmlFile = R.layout.report_pifasaler_item;
		
		TextViewItemIDArrs = new int[] { 
			R.id.tvPifaSalerItemCode, 
			R.id.tvPifaSalerItemName,
			R.id.tvPifaSalerItemQty, 
			R.id.tvPifaSalerItemAmount,
			R.id.tvPifaSalerItemProfit, 
			R.id.tvPifaSalerItemRate,
			R.id.tvPifaSalerItemBillCount, 
			R.id.tvPifaSalerItemCustomerCount,
			R.id.tvPifaSalerItemCdj, 
			R.id.tvPifaSalerItemKdj
		};

		HsvItemID = R.id.hsvPifaSalerItem;

		TextFieldNames = new String[] { 
			"code",
			"name", 
			"saleQty",
			"saleAmount", 
			"saleProfit",
			"profitRate",
			"billCount",
			"customerCount",
			"cdj",
			"kdj"
		};
		
		Clazz = PifaReportSaler.class;

		beanComparator.setOrderField("code");

	}
	
	@Override
	public void beginThreadQuery() {
		super.beginThreadQuery();

		// Only three filters are sent, after the base call so they replace same-named params
		// entries.
		params.put("WrhGid", curWrhGid);
		params.put("CstSortCode", curCstSortCode);
		params.put("SortCode", curSortCode);
		
		// reportObj goes to the thread only when loadingMore is set; a fresh query passes null.
		if (loadingMore) {
			reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params, PifaReportSaler.class, reportObj);
		} else {
			reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params, PifaReportSaler.class, null);
		}
		reportThread.start();
	}

	private ReportDataThreadImp reportThread;

	private class ReportDataThreadImp extends ReportDataThread<PifaReportSaler> {

		public ReportDataThreadImp(Handler handler, String servletName, String methodName, 
			Map<String, String> params, Class<PifaReportSaler> clazz, List<PifaReportSaler> reportObj) {
			super(handler, servletName, methodName, params, clazz, reportObj);
		}

		@Override
		public void doCalculateFields() {
			super.doCalculateFields();
			
			PifaReportSaler obj;
			
			for (int i = 0; i < ReportObj.size(); i++) {	
				obj = ReportObj.get(i);				
				// Profit is amount minus cost, and the rate is profit over amount times 100. The
				// rate is skipped when the amount is zero, which avoids Infinity or NaN.
				obj.setSaleProfit(obj.getSaleAmount() - obj.getSaleCost());
				
				if (Math.abs(obj.getSaleAmount()) > 0 ) {
					obj.setProfitRate((obj.getSaleAmount() - obj.getSaleCost()) / obj.getSaleAmount() * 100);
				}
				
				// average amount per bill
				if (Math.abs(obj.getBillCount()) > 0) {
					// Amount 600 over 4 bills gives cdj 150; a zero bill count leaves cdj
					// unchanged instead of dividing by zero.
					obj.setCdj(obj.getSaleAmount() / obj.getBillCount());
				}
				
				// average amount per customer
				if (Math.abs(obj.getCustomerCount()) > 0) {
					// Amount 600 over 3 customers gives kdj 200; a zero customer count leaves kdj
					// unchanged.
					obj.setKdj(obj.getSaleAmount() / obj.getCustomerCount());
				}
			}
		}
	}
	
	@Override
	public String getConditionDesc() {
		// Appends the names of the warehouse, customer sort and goods sort filters whose codes are
		// non-empty, each followed by a space. With none set it returns an empty string. equals is
		// called on each code, so none may be null.
		String strCondition = "";
		
		if (!curWrhGid.equals("")) {
			strCondition = strCondition.concat(curWrhName).concat(" ");
		}
		
		if (!curCstSortCode.equals("")) {
			strCondition = strCondition.concat(curCstSortName).concat(" ");
		}

		if (!curSortCode.equals("")) {
			strCondition = strCondition.concat(curSortName).concat(" ");
		}
		
		return strCondition;
	}

	@Override
	protected void refreshTotal() {
		super.refreshTotal();
		
		// Counts are summed as doubles, so the averages below divide in floating point.
		double ttCost = 0.0, ttAmount = 0.0, ttBillCount = 0.0, ttCustomerCount = 0.0;
		
		for (PifaReportSaler obj : reportObj) {
			ttAmount += obj.getSaleAmount();
			ttCost += obj.getSaleCost();
			ttBillCount += obj.getBillCount();
			ttCustomerCount += obj.getCustomerCount();
		}
		
		// Footer 3 is the rate slot. Each of the three footers keeps what super.refreshTotal() set
		// whenever its divisor total is zero.
		if (Math.abs(ttAmount) > 0 ) {
			tvFooters[3]
				.setText(dfAmt.format((ttAmount - ttCost) / ttAmount * 100));
		}
		
		// Footer averages are ratios of sums, not means of row values. Salers with 200 over 1 bill
		// and 200 over 4 bills have row cdj 200 and 50, a mean of 125, but the footer shows 400 /
		// 5 = 80.
		if (Math.abs(ttBillCount) > 0 ) {
			tvFooters[6]
				.setText(dfAmt.format(ttAmount / ttBillCount));
		}
		
		// Footer 7 is kdj: total amount over the summed per-row customer counts.
		if (Math.abs(ttCustomerCount) > 0 ) {
			tvFooters[7]
				.setText(dfAmt.format(ttAmount / ttCustomerCount));
		}
	}
}
