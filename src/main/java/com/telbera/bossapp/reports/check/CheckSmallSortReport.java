/*
 * Shows a stock-check table grouped by small sort, with counted and account quantity, total and
 * cost and their differences. It has the same structure as CheckGoodsReport but only four filter
 * bars and no spec filter. init configures the base activity, initQuery loads filters and dates
 * from the Intent and starts a query, and beginThreadQuery runs a worker thread that derives the
 * balance fields. Tapping a row opens CheckGoodsReport for that sort with the current filters and
 * time range.
 */
package com.telbera.bossapp.reports.check;

import android.content.Intent;
import android.os.Handler;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.check.CheckReportSmallSort;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

/**
 * Report activity for CheckReportSmallSort rows; filter state and dates are inherited from
 * BaseReportActivity.
 */
public class CheckSmallSortReport extends BaseReportActivity<CheckReportSmallSort>
{

	/**
	 * Worker thread that fills the balance fields after the base calculations.
	 */
	private class ReportDataThreadImp extends ReportDataThread<CheckReportSmallSort>
	{ 
		
		@SuppressWarnings("unchecked")
		public ReportDataThreadImp(Handler handler, String servletName,
				String methodName, Map<String, String> params,
				Class<CheckReportSmallSort> clazz,  List<CheckReportSmallSort> reportObj)
		{
			super(handler, servletName, methodName, params, clazz, reportObj);
		}

		@Override
		public void doCalculateFields()
		{
			super.doCalculateFields();
			// Each balance is counted minus account, e.g. total 100 and acntTotal 120 give
			// totalBal -20.
			for (CheckReportSmallSort obj: ReportObj)
			{
				obj.setQtyBal(obj.getQty()-obj.getAcntQty());
				obj.setTotalBal(obj.getTotal()-obj.getAcntTotal());
				obj.setCostBal(obj.getCost()-obj.getAcntCost());
			}
		}
		
	}
	
	private ReportDataThreadImp reportThread;

	@Override
	protected void init()
	{
		super.init();
		// Eleven header columns, in the same order as TextFieldNames and the row views.
		TitleItemIDArrs = new int[]{R.id.tvCheckSmallSortCode, R.id.tvCheckSmallSortName, R.id.tvCheckSmallSortAcntQty, 
									R.id.tvCheckSmallSortQty, R.id.tvCheckSmallSortQtyBal, R.id.tvCheckSmallSortAcntTotal,
									R.id.tvCheckSmallSortTotal, R.id.tvCheckSmallSortTotalBal, R.id.tvCheckSmallSortAcntCost,
									R.id.tvCheckSmallSortCost, R.id.tvCheckSmallSortCostBal};
		TitleIconItemIDArrs = new int[]{R.id.ivCheckSmallSortCode, R.id.ivCheckSmallSortName, R.id.ivCheckSmallSortAcntQty, 
										R.id.ivCheckSmallSortQty, R.id.ivCheckSmallSortQtyBal, R.id.ivCheckSmallSortAcntTotal,
										R.id.ivCheckSmallSortTotal, R.id.ivCheckSmallSortTotalBal, R.id.ivCheckSmallSortAcntCost,
										R.id.ivCheckSmallSortCost, R.id.ivCheckSmallSortCostBal};
		// Footer indexes 2, 5 and 8 hold the balance totals set in refreshTotal.
		FooterItemIDArrs = new int[]{R.id.tvCheckSmallSortAcntQtyTT, R.id.tvCheckSmallSortQtyTT, R.id.tvCheckSmallSortQtyBalTT,
									 R.id.tvCheckSmallSortAcntTotalTT, R.id.tvCheckSmallSortTotalTT, R.id.tvCheckSmallSortTotalBalTT,
									 R.id.tvCheckSmallSortAcntCostTT, R.id.tvCheckSmallSortCostTT, R.id.tvCheckSmallSortCostBalTT};
		// Four filter bars (vendor, warehouse, sale mode, sort); FrDrawableIcon holds two
		// drawables for each, eight in all.
		FrLayoutItemIDArrs = new int[]{R.id.llyCheckSmallSortFrVendor, R.id.llyCheckSmallSortFrWrh, R.id.llyCheckSmallSortFrSaleMode,
									   R.id.llyCheckSmallSortFrSort};
		FrTextItemIDArrs = new int[]{R.id.tvCheckSmallSortFrVendor, R.id.tvCheckSmallSortFrWrh, R.id.tvCheckSmallSortFrSaleMode,
									 R.id.tvCheckSmallSortFrSort};
		FrIconItemIDArrs = new int[]{R.id.ivCheckSmallSortFrVendor, R.id.ivCheckSmallSortFrWrh, R.id.ivCheckSmallSortFrSaleMode,
									 R.id.ivCheckSmallSortFrSort};
		FrDrawableIcon = new int[]{R.drawable.fr_vendor, R.drawable.fr_vendor1,
							       R.drawable.fr_wrh, R.drawable.fr_wrh1,
								   R.drawable.fr_cardtype, R.drawable.fr_cardtype1,
								   R.drawable.fr_sort, R.drawable.fr_sort1};
		llyTopItemID = R.id.llyCheckSmallSortTop;
		llyReportItemID = R.id.llyCheckSmallSortReport;
		llyProgressItemID = R.id.llyCheckSmallSortPrg;
		llyConditionItemID = R.id.llyCheckSmallSortCondition;
		llyMoreFilterItemID = R.id.llyCheckSmallSortFilter;
		lvReportItemID = R.id.lvCheckSmallSort;
		tvConditionItemID = R.id.tvCheckSmallSortCondition;
		ivCloseItemID = R.id.ivCheckSmallSortClose;
		ivProgressItemID = R.id.ivCheckSmallSortError;
		ivMenuOptionItemID = R.id.ivCheckSmallSortMenu;
		hsvHeaderItemID = R.id.hsvCheckSmallSortHeader;
		hsvFooterItemID = R.id.hsvCheckSmallSortFooter;
		
		ShowMoreFieldName = "code";
		servletName = "CheckReportServlet";
		// Server method for sort-level data; the goods report calls getCheckGoodsData on the same
		// servlet.
		methodName = "getCheckSmallSortData";
		
		MasterXmlFile = R.layout.report_checksmallsort;
		DetailXmlFile = R.layout.report_checksmallsort_item;
		
		TextViewItemIDArrs = new int[]{R.id.tvCheckSmallSortItemCode, R.id.tvCheckSmallSortItemName, R.id.tvCheckSmallSortItemAcntQty, 
									   R.id.tvCheckSmallSortItemQty, R.id.tvCheckSmallSortItemQtyBal, R.id.tvCheckSmallSortItemAcntTotal,
									   R.id.tvCheckSmallSortItemTotal, R.id.tvCheckSmallSortItemTotalBal, R.id.tvCheckSmallSortItemAcntCost,
									   R.id.tvCheckSmallSortItemCost, R.id.tvCheckSmallSortItemCostBal};
		HsvItemID = R.id.hsvCheckSmallSortItem;
		
		// The index of each name matches the view at the same index in TextViewItemIDArrs.
		TextFieldNames = new String[]{"code", "name", "acntQty", "qty", "qtyBal",
									  "acntTotal", "total", "totalBal", "acntCost", 
									  "cost", "costBal"}; 
		
		
		Clazz = CheckReportSmallSort.class;
		beanComparator.setOrderField("code");	
		
	}
	
	
	/**
	 * Same summary as the goods report without the spec-filter part, so it always ends with the
	 * sale-mode caption or nothing.
	 */
	@Override
	public String getConditionDesc()
	{
		String strCondition = "";
		if (!curVendorGid.equals("")) strCondition = strCondition.concat(curVendorName).concat(" ");
		if (!curWrhGid.equals("")) strCondition = strCondition.concat(curWrhName).concat(" ");
		if (!curSortCode.equals("")) strCondition = strCondition.concat(curSortName).concat(" ");
		if (curSaleMode.equals("1")) 
			strCondition = strCondition.concat("经销商品").concat(" ");
		else if (curSaleMode.equals("2"))
			strCondition = strCondition.concat("代销商品").concat(" ");
		else if (curSaleMode.equals("3"))
			strCondition = strCondition.concat("专柜商品").concat(" ");
		
		return strCondition;
	}
	
	/**
	 * Sends four filter parameters, with no SpecFilter; the thread gets the current list only
	 * while loadingMore is set.
	 */
	@Override
	public void beginThreadQuery()
	{
		super.beginThreadQuery();
		params.put("VendorGid", curVendorGid);
		params.put("WrhGid", curWrhGid);
		params.put("SaleMode", curSaleMode);
		params.put("SortCode", curSortCode);
		if (loadingMore)
		{			
			reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName,
												   params, CheckReportSmallSort.class, reportObj);			
		}
		else
			reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName,
												   params, CheckReportSmallSort.class, null);
		
		reportThread.start();
	}
	
	/**
	 * Sums counted and account values over the loaded rows and writes each total difference to
	 * footer cells 2, 5 and 8.
	 */
	@Override
	protected void refreshTotal()
	{
		super.refreshTotal();
		double ttQty = 0,ttTotal = 0,ttCost = 0;
		double ttAcntQty = 0,ttAcntTotal = 0,ttAcntCost = 0;
		for (CheckReportSmallSort obj: reportObj)
		{
			ttQty += obj.getQty(); ttAcntQty += obj.getAcntQty();
			ttCost += obj.getCost(); ttAcntCost += obj.getAcntCost();
			ttTotal += obj.getTotal(); ttAcntTotal += obj.getAcntTotal();
		}			
		tvFooters[2].setText(dfAmt.format(ttQty-ttAcntQty));
		tvFooters[5].setText(dfAmt.format(ttTotal-ttAcntTotal));
		tvFooters[8].setText(dfAmt.format(ttCost-ttAcntCost));	
	}
	
	/**
	 * Drills into the goods report. Vendor, warehouse and sale mode are passed on unchanged, while
	 * the sort code and name come from the tapped row, so the new screen is narrowed to that sort.
	 */
	@Override
	protected void doClickItemAction(int position)
	{
		super.doClickItemAction(position);
		Intent it = new Intent(this, CheckGoodsReport.class);
		it.putExtra("com.telbera.bossapp.reports.wrhgid", curWrhGid);
		it.putExtra("com.telbera.bossapp.reports.wrhname", curWrhName);
		it.putExtra("com.telbera.bossapp.reports.vendorgid", curVendorGid);
		it.putExtra("com.telbera.bossapp.reports.vendorname", curVendorName);
		it.putExtra("com.telbera.bossapp.reports.salemode", curSaleMode);
		// position indexes reportObj directly, so it must refer to a loaded row.
		it.putExtra("com.telbera.bossapp.reports.sortcode", reportObj.get(position).getCode());
		it.putExtra("com.telbera.bossapp.reports.sortname", reportObj.get(position).getName());
		
		it.putExtra("com.telbera.bossapp.reports.timedefine", tsvTime.getSelectedPosition());
		// Both dates are always sent, formatted with sdf; CheckGoodsReport parses them back with
		// its own sdf only when timedefine is 4.
		it.putExtra("com.telbera.bossapp.reports.begindate", sdf.format(curBeginDate));
		it.putExtra("com.telbera.bossapp.reports.enddate", sdf.format(curEndDate));
		
		startActivity(it);
		
	}
	
	/**
	 * Reads filters and time range from the launching Intent; for the custom range, dates that
	 * fail to parse fall back to calendar.getTime() before startQueryByAnyTime runs.
	 */
	@Override
	protected void initQuery()
	{
		Intent it = getIntent();
		// With no extra present, preset 0 is selected and queried.
		int TimeDefine = it.getIntExtra("com.telbera.bossapp.reports.timedefine", 0);
		tsvTime.setSelectedPosition(TimeDefine);
		
		curWrhGid = it.getStringExtra("com.telbera.bossapp.reports.wrhgid");
		curWrhName = it.getStringExtra("com.telbera.bossapp.reports.wrhname");
		curVendorGid = it.getStringExtra("com.telbera.bossapp.reports.vendorgid");
		curVendorName = it.getStringExtra("com.telbera.bossapp.reports.vendorname");
		curSortCode = it.getStringExtra("com.telbera.bossapp.reports.sortcode");
		curSortName = it.getStringExtra("com.telbera.bossapp.reports.sortname");		
		curSaleMode = it.getStringExtra("com.telbera.bossapp.reports.salemode");
		
		if (TimeDefine == 4)
	    {
	    	try
			{
				curBeginDate = sdf.parse(it.getStringExtra("com.telbera.bossapp.reports.begindate"));
			} catch (ParseException e)
			{
				curBeginDate = calendar.getTime();
			}
			
			try
			{
				curEndDate = sdf.parse(it.getStringExtra("com.telbera.bossapp.reports.enddate"));
			} catch (ParseException e)
			{
				curEndDate = calendar.getTime();
			}
	    	startQueryByAnyTime(curBeginDate, curEndDate);
	    }
		else
			startQuery(TimeDefine);
	}

	
}
