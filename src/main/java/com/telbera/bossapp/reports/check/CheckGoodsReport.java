/*
 * Shows a per-goods stock-check table that sets counted quantity, total and cost beside the
 * account values (acnt*) and their differences. init hands the base activity its layout ids, field
 * names and the server method to call. initQuery reads the filters and time range from the
 * launching Intent and starts a query. beginThreadQuery adds the filter parameters and runs a
 * worker thread whose doCalculateFields fills the balance fields. refreshTotal writes the
 * difference totals into the footer, and a fifth filter bar opens a dialog that sets
 * curSpecFilter, clears the rows and queries again.
 */
package com.telbera.bossapp.reports.check;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.check.CheckReportGoods;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

/**
 * Report activity for CheckReportGoods rows; the filter state (curVendorGid, curWrhGid,
 * curSortCode, curSaleMode) and the date range come from BaseReportActivity.
 */
public class CheckGoodsReport extends BaseReportActivity<CheckReportGoods>
{
	
	/**
	 * Worker thread that adds the three balance fields after the base class has done its own field
	 * calculations.
	 */
	private class ReportDataThreadImp extends ReportDataThread<CheckReportGoods>
	{ 
		
		@SuppressWarnings("unchecked")
		public ReportDataThreadImp(Handler handler, String servletName,
				String methodName, Map<String, String> params,
				Class<CheckReportGoods> clazz,  List<CheckReportGoods> reportObj)
		{
			super(handler, servletName, methodName, params, clazz, reportObj);
		}

		@Override
		public void doCalculateFields()
		{
			super.doCalculateFields();
			// Iterates the thread's own row list (ReportObj), not the activity's reportObj. Each
			// balance is counted minus account, e.g. qty 8 and acntQty 10 give qtyBal -2.
			for (CheckReportGoods obj: ReportObj)
			{
				obj.setQtyBal(obj.getQty()-obj.getAcntQty());
				obj.setTotalBal(obj.getTotal()-obj.getAcntTotal());
				obj.setCostBal(obj.getCost()-obj.getAcntCost());
			}
		}
		
	}
	
	private ReportDataThreadImp reportThread;
	/**
	 * Spec filter code "0" to "3", taken from the dialog's chosen index and sent as SpecFilter;
	 * "0" adds nothing to the condition text.
	 */
	private String curSpecFilter = "0";
	
	
	
	@Override
	protected void init()
	{
		super.init();
		// Header columns, 15 entries, in the same order as TextFieldNames and TextViewItemIDArrs.
		TitleItemIDArrs = new int[]{R.id.tvCheckGoodsCode, R.id.tvCheckGoodsName, R.id.tvCheckGoodsAcntQty, 
									R.id.tvCheckGoodsQty, R.id.tvCheckGoodsQtyBal, R.id.tvCheckGoodsAcntTotal,
									R.id.tvCheckGoodsTotal, R.id.tvCheckGoodsTotalBal, R.id.tvCheckGoodsAcntCost,
									R.id.tvCheckGoodsCost, R.id.tvCheckGoodsCostBal,R.id.tvCheckGoodsSpec,
									R.id.tvCheckGoodsMunit, R.id.tvCheckGoodsOrigin, R.id.tvCheckGoodsSubcode};
		TitleIconItemIDArrs = new int[]{R.id.ivCheckGoodsCode, R.id.ivCheckGoodsName, R.id.ivCheckGoodsAcntQty, 
										R.id.ivCheckGoodsQty, R.id.ivCheckGoodsQtyBal, R.id.ivCheckGoodsAcntTotal,
										R.id.ivCheckGoodsTotal, R.id.ivCheckGoodsTotalBal, R.id.ivCheckGoodsAcntCost,
										R.id.ivCheckGoodsCost, R.id.ivCheckGoodsCostBal, R.id.ivCheckGoodsSpec,
										R.id.ivCheckGoodsMunit, R.id.ivCheckGoodsOrigin, R.id.ivCheckGoodsSubcode};
		// Nine footer cells; indexes 2, 5 and 8 are the balance totals that refreshTotal
		// overwrites.
		FooterItemIDArrs = new int[]{R.id.tvCheckGoodsAcntQtyTT, R.id.tvCheckGoodsQtyTT, R.id.tvCheckGoodsQtyBalTT,
									 R.id.tvCheckGoodsAcntTotalTT, R.id.tvCheckGoodsTotalTT, R.id.tvCheckGoodsTotalBalTT,
									 R.id.tvCheckGoodsAcntCostTT, R.id.tvCheckGoodsCostTT, R.id.tvCheckGoodsCostBalTT};
		// Five filter bars; the fifth (index 4) is the spec filter handled in doOtherFilterAction.
		FrLayoutItemIDArrs = new int[]{R.id.llyCheckGoodsFrVendor, R.id.llyCheckGoodsFrWrh, R.id.llyCheckGoodsFrSaleMode,
									   R.id.llyCheckGoodsFrSort, R.id.llyCheckGoodsFrSpecFilter};
		FrTextItemIDArrs = new int[]{R.id.tvCheckGoodsFrVendor, R.id.tvCheckGoodsFrWrh, R.id.tvCheckGoodsFrSaleMode,
									 R.id.tvCheckGoodsFrSort, R.id.tvCheckGoodsFrSpecFilter};
		FrIconItemIDArrs = new int[]{R.id.ivCheckGoodsFrVendor, R.id.ivCheckGoodsFrWrh, R.id.ivCheckGoodsFrSaleMode,
									 R.id.ivCheckGoodsFrSort, R.id.ivCheckGoodsFrSpecFilter};
		// Two drawables per filter bar, in filter order (5 × 2 = 10); the spec filter uses the
		// fr_saler pair.
		FrDrawableIcon = new int[]{R.drawable.fr_vendor, R.drawable.fr_vendor1,
								   R.drawable.fr_wrh, R.drawable.fr_wrh1,
								   R.drawable.fr_cardtype, R.drawable.fr_cardtype1,
								   R.drawable.fr_sort, R.drawable.fr_sort1,
								   R.drawable.fr_saler, R.drawable.fr_saler1};
		llyTopItemID = R.id.llyCheckGoodsTop;
		llyReportItemID = R.id.llyCheckGoodsReport;
		llyProgressItemID = R.id.llyCheckGoodsPrg;
		llyConditionItemID = R.id.llyCheckGoodsCondition;
		llyMoreFilterItemID = R.id.llyCheckGoodsFilter;
		lvReportItemID = R.id.lvCheckGoods;
		tvConditionItemID = R.id.tvCheckGoodsCondition;
		ivCloseItemID = R.id.ivCheckGoodsClose;
		ivProgressItemID = R.id.ivCheckGoodsError;
		ivMenuOptionItemID = R.id.ivCheckGoodsMenu;
		hsvHeaderItemID = R.id.hsvCheckGoodsHeader;
		hsvFooterItemID = R.id.hsvCheckGoodsFooter;
		edtLookupItemID = R.id.edtCheckGoodsLookup;
		ivLookupItemID = R.id.ivCheckGoodsLookup;
		
		ShowMoreFieldName = "code";
		// Together with methodName, names the server call that ReportDataThread receives.
		servletName = "CheckReportServlet";
		methodName = "getCheckGoodsData";
		
		MasterXmlFile = R.layout.report_checkgoods;
		DetailXmlFile = R.layout.report_checkgoods_item;
		
		TextViewItemIDArrs = new int[]{R.id.tvCheckGoodsItemCode, R.id.tvCheckGoodsItemName, R.id.tvCheckGoodsItemAcntQty, 
									   R.id.tvCheckGoodsItemQty, R.id.tvCheckGoodsItemQtyBal, R.id.tvCheckGoodsItemAcntTotal,
									   R.id.tvCheckGoodsItemTotal, R.id.tvCheckGoodsItemTotalBal, R.id.tvCheckGoodsItemAcntCost,
									   R.id.tvCheckGoodsItemCost, R.id.tvCheckGoodsItemCostBal,R.id.tvCheckGoodsItemSpec,
									   R.id.tvCheckGoodsItemMunit, R.id.tvCheckGoodsItemOrigin, R.id.tvCheckGoodsItemSubcode};
		HsvItemID = R.id.hsvCheckGoodsItem;
		
		// The index of each name matches the view at the same index in TextViewItemIDArrs, so the
		// two arrays must change together.
		TextFieldNames = new String[]{"code", "name", "acntQty", "qty", "qtyBal",
									  "acntTotal", "total", "totalBal", "acntCost", 
									  "cost", "costBal", "spec", "munit",
									  "origin", "subcode"}; 
		
		Clazz = CheckReportGoods.class;
		// Rows sort by code until the user picks another column.
		beanComparator.setOrderField("code");
	
	}

	/**
	 * Joins the active filters into one line, each part followed by a space. An empty gid or sort
	 * code skips that part. Example: a vendor set, sale mode "2" and spec filter "0" give the
	 * vendor name, then the mode-2 caption, then a trailing space.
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
		if (curSpecFilter.equals("1")) 
			strCondition = strCondition.concat("有盘亏或盘盈的商品").concat(" ");
		else if (curSpecFilter.equals("2"))
			strCondition = strCondition.concat("有盘亏的商品").concat(" ");
		else if (curSpecFilter.equals("3"))
			strCondition = strCondition.concat("有盘盈的商品").concat(" ");
		return strCondition;
	}
	
	/**
	 * Runs the base setup first, then puts the five filter values into params before the thread is
	 * built.
	 */
	@Override
	public void beginThreadQuery()
	{
		super.beginThreadQuery();
		params.put("VendorGid", curVendorGid);
		params.put("WrhGid", curWrhGid);
		params.put("SaleMode", curSaleMode);
		params.put("SortCode", curSortCode);
		params.put("SpecFilter", curSpecFilter);
		// When loadingMore is set, the thread gets the activity's current list; otherwise it gets
		// null.
		if (loadingMore)
		{			
			reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName,
												   params, CheckReportGoods.class, reportObj);			
		}
		else
			reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName,
												   params, CheckReportGoods.class, null);
		
		reportThread.start();
	}
	
	/**
	 * Sums counted and account values over all loaded rows and writes only the three difference
	 * cells. Example: rows with qty 8/acnt 10 and 5/acnt 4 give 13 − 14 = -1 in cell 2.
	 */
	@Override
	protected void refreshTotal()
	{
		super.refreshTotal();
		double ttQty = 0,ttTotal = 0,ttCost = 0;
		double ttAcntQty = 0,ttAcntTotal = 0,ttAcntCost = 0;
		for (CheckReportGoods obj: reportObj)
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
	 * Only index 4, the spec filter bar, is handled here; other indexes are left to the base
	 * class.
	 */
	@Override
	protected void doOtherFilterAction(int index)
	{
		super.doOtherFilterAction(index);
		if (index == 4)
		{
			// The caption index becomes the filter code, so this order must match the "1" to "3"
			// cases in getConditionDesc and the server's SpecFilter values.
			String[] captions = new String[]{"全部商品", "盘亏或盘盈的商品", "盘亏的商品", "盘盈的商品"};
			
			funcBuilder = new AlertDialog.Builder(this);
			funcBuilder.setTitle("其它条件");
			// The preselected item is always 0, whatever filter is active.
			funcBuilder.setSingleChoiceItems(captions, 0, new DialogInterface.OnClickListener()
			{
				
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (funcDialog != null) funcDialog.dismiss();
				// Turns the index into "0" to "3".
				curSpecFilter = which + "";
				// Resets to page 1 and clears the rows, so the filtered result replaces the old
				// list instead of being added to it.
				curPageNo = 1;
				reportObj.clear();
				reportAdapter.notifyDataSetChanged();
				// Position 4 of the time selector is the custom range, which needs the stored
				// begin and end dates; other positions use a preset period.
				if (tsvTime.getSelectedPosition() == 4)
					startQueryByAnyTime(curBeginDate, curEndDate);
				else
					startQuery(tsvTime.getSelectedPosition());
			}});
			funcDialog = funcBuilder.create();
			funcDialog.show();
		}
	}
	
	/**
	 * Reads the extras written by CheckSmallSortReport.doClickItemAction; curSpecFilter is not
	 * passed, so it stays "0".
	 */
	@Override
	protected void initQuery()
	{
		Intent it = getIntent();
		// Defaults to preset 0 when the extra is missing.
		int TimeDefine = it.getIntExtra("com.telbera.bossapp.reports.timedefine", 0);
		tsvTime.setSelectedPosition(TimeDefine);
		
		curWrhGid = it.getStringExtra("com.telbera.bossapp.reports.wrhgid");
		curWrhName = it.getStringExtra("com.telbera.bossapp.reports.wrhname");
		curVendorGid = it.getStringExtra("com.telbera.bossapp.reports.vendorgid");
		curVendorName = it.getStringExtra("com.telbera.bossapp.reports.vendorname");
		curSortCode = it.getStringExtra("com.telbera.bossapp.reports.sortcode");
		curSortName = it.getStringExtra("com.telbera.bossapp.reports.sortname");		
		curSaleMode = it.getStringExtra("com.telbera.bossapp.reports.salemode");
		
	    // Dates are parsed only for the custom range; if a string fails to parse, that date falls
	    // back to calendar.getTime().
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
