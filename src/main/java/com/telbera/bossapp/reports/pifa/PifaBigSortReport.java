/*
 * Sets up a sales-by-goods-category report on the shared report base. init maps this screen's
 * header, sort-icon, footer, filter and row view IDs, along with the row field names and the
 * servlet method. beginThreadQuery adds the warehouse, saler, customer-category and customer
 * filters to params and starts ReportDataThreadImp, which fills in profit, profit rate, pdj and
 * pml for each fetched row. refreshTotal then recomputes the ratio footers, and tapping a row
 * opens PifaSmallSortReport for that category under the same filters and dates.
 */
package com.telbera.bossapp.reports.pifa;

import android.content.Intent;
import android.os.Handler;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.pifa.PifaReportBigSort;

import java.util.List;
import java.util.Map;

public class PifaBigSortReport extends BaseReportActivity<PifaReportBigSort> {

	private ReportDataThreadImp reportThread;
	
	@Override
	protected void init() {
		super.init();
				
		// Header text IDs, header sort-icon IDs, row text view IDs and TextFieldNames each list
		// the same eight columns in the same order, so adding or moving a column means editing all
		// four arrays at the same index.
		TitleItemIDArrs = new int[] {
				R.id.tvPifaBigSortCode,
				R.id.tvPifaBigSortName,
				R.id.tvPifaBigSortQty,
				R.id.tvPifaBigSortAmount,
				R.id.tvPifaBigSortProfit,
				R.id.tvPifaBigSortRate,
				R.id.tvPifaBigSortPdj,
				R.id.tvPifaBigSortPml
		};

		TitleIconItemIDArrs = new int[] {
				R.id.ivPifaBigSortCode,
				R.id.ivPifaBigSortName,
				R.id.ivPifaBigSortQty,
				R.id.ivPifaBigSortAmount,
				R.id.ivPifaBigSortProfit,
				R.id.ivPifaBigSortRate,
				R.id.ivPifaBigSortPdj,
				R.id.ivPifaBigSortPml
		};

		// The six footer cells start at the quantity column, because code and name have no totals;
		// refreshTotal writes the ratio totals into footer indexes 3, 4 and 5.
		FooterItemIDArrs = new int[] {
				R.id.tvPifaBigSortQtyTT,
				R.id.tvPifaBigSortAmountTT,
				R.id.tvPifaBigSortProfitTT,
				R.id.tvPifaBigSortRateTT,
				R.id.tvPifaBigSortPdjTT,
				R.id.tvPifaBigSortPmlTT
		};

		FrLayoutItemIDArrs = new int[] {
				R.id.llyPifaBigSortFrWrh,
				R.id.llyPifaBigSortFrCstSort,
				R.id.llyPifaBigSortFrCustomer,
				R.id.llyPifaBigSortFrSaler
		};

		FrTextItemIDArrs = new int[] {
				R.id.tvPifaBigSortFrWrh,
				R.id.tvPifaBigSortFrCstSort,
				R.id.tvPifaBigSortFrCustomer,
				R.id.tvPifaBigSortFrSaler
		};
		 
		FrIconItemIDArrs = new int[] {
				R.id.ivPifaBigSortFrWrh,
				R.id.ivPifaBigSortFrCstSort,
				R.id.ivPifaBigSortFrCustomer,
				R.id.ivPifaBigSortFrSaler
		};
		
		// Holds two drawables per filter, in the same warehouse, customer-category, customer,
		// saler order as FrLayoutItemIDArrs, so four filters need eight entries.
		FrDrawableIcon = new int[] {
				R.drawable.fr_wrh,
				R.drawable.fr_wrh1,
				R.drawable.fr_cstsort,
				R.drawable.fr_cstsort1,
				R.drawable.fr_customer,
				R.drawable.fr_customer1,
				R.drawable.fr_saler,
				R.drawable.fr_saler1
		};
		
		llyTopItemID = R.id.llyPifaBigSortTop;
		llyReportItemID = R.id.llyPifaBigSortReport;
		llyProgressItemID = R.id.llyPifaBigSortPrg;
		llyConditionItemID = R.id.llyPifaBigSortCondition;
		llyMoreFilterItemID = R.id.llyPifaBigSortFilter;
		lvReportItemID = R.id.lvPifaBigSort;
		tvConditionItemID = R.id.tvPifaBigSortCondition;
		ivCloseItemID = R.id.ivPifaBigSortClose;
		ivProgressItemID = R.id.ivPifaBigSortError;
		ivMenuOptionItemID = R.id.ivPifaBigSortMenu;
		hsvHeaderItemID = R.id.hsvPifaBigSortHeader;
		hsvFooterItemID = R.id.hsvPifaBigSortFooter;

		ShowMoreFieldName = "code";		
		servletName = "PifaReportServlet";
		methodName = "getPifaBigSortData";
		MasterXmlFile = R.layout.report_pifabigsort;
		DetailXmlFile = R.layout.report_pifabigsort_item;
		TextViewItemIDArrs = new int[] {
				R.id.tvPifaBigSortItemCode,
				R.id.tvPifaBigSortItemName,
				R.id.tvPifaBigSortItemQty,
				R.id.tvPifaBigSortItemAmount,
				R.id.tvPifaBigSortItemProfit,
				R.id.tvPifaBigSortItemRate,
				R.id.tvPifaBigSortItemPdj,
				R.id.tvPifaBigSortItemPml
		};
		HsvItemID = R.id.hsvPifaBigSortItem;
		TextFieldNames = new String[] {
				"code",
				"name",
				"saleQty",
				"saleAmount",
				"saleProfit",
				"profitRate",
				"pdj",
				"pml"
		};
		
		Clazz = PifaReportBigSort.class;
		
		//缺省排序字段名称
		beanComparator.setOrderField("code");
	}
	
	/**
	 * Joins the display names of the filters whose id or code is non-empty, each followed by a
	 * space; with no filter set it returns "", and with only warehouse "W1" and saler "Tom" set it
	 * returns "W1 Tom ".
	 */
	@Override
	public String getConditionDesc() {
		String strCondition = "";
		//仓库条件值
		if (!curWrhGid.equals("")) 
			strCondition = strCondition.concat(curWrhName).concat(" ");
		//客户分类条件值
		if (!curCstSortCode.equals("")) 
			strCondition = strCondition.concat(curCstSortName).concat(" ");
		//客户条件值
		if (!curCustomerGid.equals("")) 
			strCondition = strCondition.concat(curCustomerName).concat(" ");
		//业务员条件值
		if (!curSalerGid.equals("")) 
			strCondition = strCondition.concat(curSalerName).concat(" ");
		return strCondition;
	}
	
	@Override
	public void beginThreadQuery() {
		super.beginThreadQuery();
		params.put("WrhGid", curWrhGid);
		params.put("SalerGid", curSalerGid);
		params.put("CstSortCode", curCstSortCode);
		params.put("CustomerGid", curCustomerGid);
		// When loading more, the rows already held in reportObj are handed to the thread; a fresh
		// query passes null instead.
		if (loadingMore) {
			reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params, PifaReportBigSort.class,reportObj);
		} else {
			reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params, PifaReportBigSort.class,null);
		}
		reportThread.start();
	}

	@Override
	protected void refreshTotal() {
		super.refreshTotal();
		// The ratio footers are rebuilt from the summed amount, cost and quantity rather than by
		// averaging row ratios. For example, rows (amount 100, cost 80, qty 10) and (50, 45, 5)
		// give a rate of 25/150*100 = 16.67, pdj 150/15 = 10 and pml 25/15 = 1.67. When a divisor
		// is zero, that footer keeps the text it already had.
		double ttCost = 0, ttAmount = 0, ttQty = 0;
		for (PifaReportBigSort obj : reportObj) {
			ttAmount += obj.getSaleAmount();
			ttCost += obj.getSaleCost();
			ttQty += obj.getSaleQty();
		}
		//合计毛利率
		if(Math.abs(ttAmount) > 0) {
			tvFooters[3].setText(dfAmt.format((ttAmount-ttCost)/ttAmount * 100));
		}
		//合计平单价
		if(Math.abs(ttQty) > 0) {
			tvFooters[4].setText(dfAmt.format(ttAmount/ttQty));
		}
		//合计平毛利
		if(Math.abs(ttQty) > 0) {
			tvFooters[5].setText(dfAmt.format((ttAmount-ttCost)/ttQty));
		}
	}
	
	@Override
	protected void doClickItemAction(int position) {
		super.doClickItemAction(position);
		// The extras carry all four current filters plus the tapped row's code and name as the
		// goods-category filter. The time selector position and both dates are formatted with sdf,
		// so the next screen can repeat the same period.
		Intent it = new Intent(PifaBigSortReport.this, PifaSmallSortReport.class);
		//客户分类参数
		it.putExtra("com.telbera.bossapp.reports.cstsortcode", curCstSortCode);
		it.putExtra("com.telbera.bossapp.reports.cstsortname", curCstSortName);
		//仓库参数
		it.putExtra("com.telbera.bossapp.reports.wrhgid", curWrhGid);
		it.putExtra("com.telbera.bossapp.reports.wrhname", curWrhName);
		//负责业务员参数
		it.putExtra("com.telbera.bossapp.reports.salergid", curSalerGid);
		it.putExtra("com.telbera.bossapp.reports.salername", curSalerName);
		//客户参数
		it.putExtra("com.telbera.bossapp.reports.customergid", curCustomerGid);
		it.putExtra("com.telbera.bossapp.reports.customername", curCustomerName);
		//商品分类参数
		it.putExtra("com.telbera.bossapp.reports.sortcode", reportObj.get(position).getCode());
		it.putExtra("com.telbera.bossapp.reports.sortname", reportObj.get(position).getName());
		//日期参数
		it.putExtra("com.telbera.bossapp.reports.timedefine", tsvTime.getSelectedPosition());
		it.putExtra("com.telbera.bossapp.reports.begindate", sdf.format(curBeginDate));
		it.putExtra("com.telbera.bossapp.reports.enddate", sdf.format(curEndDate));
		startActivity(it);
	}


	//报表数据线程
	private class ReportDataThreadImp extends ReportDataThread<PifaReportBigSort> {

		/**
		 * Passes everything straight to ReportDataThread; reportObj is either the existing rows or
		 * null, as chosen in beginThreadQuery.
		 */
		public ReportDataThreadImp(Handler handler, String servletName, String methodName, 
				Map<String, String> params, Class<PifaReportBigSort> clazz,List<PifaReportBigSort> reportObj) {
			super(handler, servletName, methodName, params, clazz,reportObj);
		}

		//计算毛利，毛利率，平单价，平毛利
		@Override
		public void doCalculateFields() {
			super.doCalculateFields();
			// For each row, profit is amount minus cost. The rate is set only when amount is
			// non-zero, and pdj and pml only when quantity is non-zero; otherwise these fields
			// keep the bean's existing value. For example, amount 200, cost 150 and qty 4 give
			// profit 50, rate 25, pdj 50 and pml 12.5.
			for (PifaReportBigSort obj : ReportObj) {
				obj.setSaleProfit(obj.getSaleAmount()-obj.getSaleCost());
				if(Math.abs(obj.getSaleAmount()) > 0) {
					obj.setProfitRate((obj.getSaleAmount()-obj.getSaleCost())/obj.getSaleAmount() * 100);
				}
				if(Math.abs(obj.getSaleQty()) > 0) {
					obj.setPdj(obj.getSaleAmount()/obj.getSaleQty());
				}
				if(Math.abs(obj.getSaleQty()) > 0) {
					obj.setPml((obj.getSaleAmount()-obj.getSaleCost())/obj.getSaleQty());
				}
			}
		}
	}
}
