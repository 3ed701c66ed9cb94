/*
 * Shows the wholesale gross-profit report grouped by customer category. init gives the base report
 * activity this screen's layout and view IDs, its column field names and the servlet method to
 * call. beginThreadQuery then passes the current warehouse, salesperson, customer-category and
 * goods-category filters to a background ReportDataThreadImp. That thread works out profit, profit
 * rate and the per-bill and per-customer averages for each row, and refreshTotal recomputes the
 * footer ratios from the column totals. Tapping a row opens PifaCstSortDtlReport with the same
 * filters and dates, narrowed to the tapped category.
 */
package com.telbera.bossapp.reports.pifa;

import android.content.Intent;
import android.os.Handler;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.pifa.PifaReportCstSortMaster;

import java.util.List;
import java.util.Map;

/** 
 * 说明：
 *	客户分类毛利表
 */

public class PifaCstSortMstReport extends BaseReportActivity<PifaReportCstSortMaster>
{
	/**
	 * Rebuilt on every query, so only the most recently started thread is kept here.
	 */
	private ReportDataThreadImp reportThread;
	
	@Override
	protected void init()
	{
		super.init();
		
		// The title, title icon, row text view and field-name arrays each hold ten entries in one
		// column order, from code through kdj, so a column added or moved must change all four
		// together.
		TitleItemIDArrs=new int[]{R.id.tvPifaCstSortMstCode,R.id.tvPifaCstSortMstName,R.id.tvPifaCstSortMstQty,R.id.tvPifaCstSortMstAmount,R.id.tvPifaCstSortMstProfit,R.id.tvPifaCstSortMstRate,R.id.tvPifaCstSortMstBillCount,R.id.tvPifaCstSortMstCustomerCount,R.id.tvPifaCstSortMstCdj,R.id.tvPifaCstSortMstKdj};
		TitleIconItemIDArrs=new int[]{R.id.ivPifaCstSortMstCode,R.id.ivPifaCstSortMstName,R.id.ivPifaCstSortMstQty,R.id.ivPifaCstSortMstAmount,R.id.ivPifaCstSortMstProfit,R.id.ivPifaCstSortMstRate,R.id.ivPifaCstSortMstBillCount,R.id.ivPifaCstSortMstCustomerCount,R.id.ivPifaCstSortMstCdj,R.id.ivPifaCstSortMstKdj};
		// Footer IDs start at quantity because code and name have no total; refreshTotal writes
		// tvFooters[3], [6] and [7], which match the rate, cdj and kdj entries only while this
		// order holds.
		FooterItemIDArrs=new int[]{R.id.tvPifaCstSortMstQtyTT,R.id.tvPifaCstSortMstAmountTT,R.id.tvPifaCstSortMstProfitTT,R.id.tvPifaCstSortMstRateTT,R.id.tvPifaCstSortMstBillCountTT,R.id.tvPifaCstSortMstCustomerCountTT,R.id.tvPifaCstSortMstCdjTT,R.id.tvPifaCstSortMstKdjTT};
		FrLayoutItemIDArrs=new int[]{R.id.llyPifaCstSortMstFrWrh,R.id.llyPifaCstSortMstFrSaler,R.id.llyPifaCstSortMstFrCstSort,R.id.llyPifaCstSortMstFrGdSort};
		FrTextItemIDArrs=new int[]{R.id.tvPifaCstSortMstFrWrh,R.id.tvPifaCstSortMstFrSaler,R.id.tvPifaCstSortMstFrCstSort,R.id.tvPifaCstSortMstFrGdSort};
		FrIconItemIDArrs=new int[]{R.id.ivPifaCstSortMstFrWrh,R.id.ivPifaCstSortMstFrSaler,R.id.ivPifaCstSortMstFrCstSort,R.id.ivPifaCstSortMstFrGdSort};
		// Two drawables per filter, in the same order as FrLayoutItemIDArrs: warehouse,
		// salesperson, customer category, goods category.
		FrDrawableIcon=new int[]{R.drawable.fr_wrh,R.drawable.fr_wrh1,R.drawable.fr_saler,R.drawable.fr_saler1,R.drawable.fr_cstsort,R.drawable.fr_cstsort1,R.drawable.fr_sort,R.drawable.fr_sort1};
		
		
		
		llyTopItemID=R.id.llyPifaCstSortMstTop;
		llyReportItemID=R.id.llyPifaCstSortMstReport;
		llyProgressItemID=R.id.llyPifaCstSortMstPrg;
		llyConditionItemID=R.id.llyPifaCstSortMstCondition;
		llyMoreFilterItemID=R.id.llyPifaCstSortMstFilter;
		lvReportItemID=R.id.lvPifaCstSortMst;
		tvConditionItemID=R.id.tvPifaCstSortMstCondition;
		ivCloseItemID=R.id.ivPifaCstSortMstClose;
		
		ivProgressItemID=R.id.ivPifaCstSortMstError;
		ivMenuOptionItemID=R.id.ivPifaCstSortMstMenu;
		
		hsvHeaderItemID=R.id.hsvPifaCstSortMstHeader;
		hsvFooterItemID=R.id.hsvPifaCstSortMstFooter;
		
		
		ShowMoreFieldName="code";
		servletName="PifaReportServlet";
		methodName="getPifaCstSortMasterData";
		
		MasterXmlFile=R.layout.report_pifacstsortmst;
		DetailXmlFile=R.layout.report_pifacstsortmst_item;
		
		TextViewItemIDArrs=new int[]{R.id.tvPifaCstSortMstItemCode,R.id.tvPifaCstSortMstItemName,R.id.tvPifaCstSortMstItemQty,R.id.tvPifaCstSortMstItemAmount,R.id.tvPifaCstSortMstItemProfit,R.id.tvPifaCstSortMstItemRate,R.id.tvPifaCstSortMstItemBillCount,R.id.tvPifaCstSortMstItemCustomerCount,R.id.tvPifaCstSortMstItemCdj,R.id.tvPifaCstSortMstItemKdj};
		
		HsvItemID=R.id.hsvPifaCstSortMstItem;
		
		//保留属性字段名
		TextFieldNames=new String[]{"code","name","saleQty","saleAmount","saleProfit","profitRate","billCount","customerCount","cdj","kdj"};
		Clazz=PifaReportCstSortMaster.class;
		
		beanComparator.setOrderField("code");
	}

	@Override
	public String getConditionDesc() 
	{
		//获取查询条件
		String strCondition="";
		
		// A filter counts as set when its gid or code is non-empty, and each of these fields must
		// be non-null since equals is called on it; with no filter set the result is the empty
		// string.
		if (!curWrhGid.equals("")) strCondition=strCondition.concat(curWrhName).concat(" ");
		if (!curSalerGid.equals("")) strCondition=strCondition.concat(curSalerName).concat(" ");
		if (!curCstSortCode.equals("")) strCondition=strCondition.concat(curCstSortName).concat(" ");
		if (!curSortCode.equals("")) strCondition=strCondition.concat(curSortName).concat(" ");
		
		return strCondition;
	}
	/*
	 * 启动线程加载数据
	 */
	public void beginThreadQuery() 
	{
		super.beginThreadQuery();
		
		//添加查询参数
		params.put("WrhGid", curWrhGid);
		params.put("SalerGid", curSalerGid);
		params.put("CstSortCode", curCstSortCode);
		params.put("SortCode", curSortCode);
		
		// When loading more, the rows already in reportObj are handed to the thread; a fresh query
		// passes null instead.
		if (loadingMore)
		{
			reportThread=new ReportDataThreadImp(reportHandler,servletName, methodName, params,PifaReportCstSortMaster.class,reportObj);
		}
		else
		{
			reportThread=new ReportDataThreadImp(reportHandler,servletName, methodName, params,PifaReportCstSortMaster.class,null);
		}
			
		reportThread.start();
	}

	/*
	 * 刷新合计
	 */
	protected void refreshTotal()
	{
		super.refreshTotal();
		//需要统计的表单
		double ttCost=0,ttAmount=0;
		double ttBillCount=0,ttCustomerCount=0;

		
		// Sums run over every loaded row, and the ratios come from the totals rather than from
		// averaging row ratios: amount 100 with cost 80 and amount 300 with cost 150 give
		// (400-230)/400*100 = 42.5, not 35, the mean of the row rates 20 and 50.
		for (PifaReportCstSortMaster obj:reportObj)
		{
			ttAmount+=obj.getSaleAmount();
			ttCost+=obj.getSaleCost();
		
			ttBillCount+=obj.getBillCount();
			ttCustomerCount+=obj.getCustomerCount();
		
		}
		
		//计算利润率
		if (Math.abs(ttAmount)>0)
		{
			// Reached only for a non-zero total; otherwise this footer, like the two averages
			// below, is left untouched and no division by zero happens.
			tvFooters[3].setText(dfAmt.format((ttAmount-ttCost)/ttAmount*100));
		}
		
		//店铺笔单价
		if (Math.abs(ttBillCount)>0)
		{
			tvFooters[6].setText(dfAmt.format(ttAmount/ttBillCount));
		}
		
		//客单价
		if (Math.abs(ttCustomerCount)>0)
		{
			tvFooters[7].setText(dfAmt.format(ttAmount/ttCustomerCount));
		}
		
	}
	
	@Override
	protected void doClickItemAction(int arg0)
	{
		super.doClickItemAction(arg0);
		
		Intent it=new Intent(PifaCstSortMstReport.this,PifaCstSortDtlReport.class);
		// arg0 is used as an index into reportObj, so it must fall within the loaded rows; the
		// tapped row's code and name become the detail report's customer-category filter, while
		// the other filters, the time choice and the dates carry over unchanged.
		it.putExtra("com.telbera.bossapp.reports.cstsortcode",reportObj.get(arg0).getCode());
		it.putExtra("com.telbera.bossapp.reports.cstsortname",reportObj.get(arg0).getName());
		it.putExtra("com.telbera.bossapp.reports.wrhgid", curWrhGid);
		it.putExtra("com.telbera.bossapp.reports.wrhname", curWrhName);
		it.putExtra("com.telbera.bossapp.reports.salergid", curSalerGid);
		it.putExtra("com.telbera.bossapp.reports.salername", curSalerName);
		it.putExtra("com.telbera.bossapp.reports.sortcode", curSortCode);
		it.putExtra("com.telbera.bossapp.reports.sortname", curSortName);
		it.putExtra("com.telbera.bossapp.reports.timedefine",tsvTime.getSelectedPosition());
		it.putExtra("com.telbera.bossapp.reports.begindate", sdf.format(curBeginDate));
		it.putExtra("com.telbera.bossapp.reports.enddate", sdf.format(curEndDate));
		
		startActivity(it);
	}
	
	private class ReportDataThreadImp extends ReportDataThread<PifaReportCstSortMaster>
	{

		public ReportDataThreadImp(Handler handler, String servletName,
				String methodName, Map<String, String> params,
				Class<PifaReportCstSortMaster> clazz,List<PifaReportCstSortMaster> reportObj)
		{
			super(handler, servletName, methodName, params, clazz, reportObj);
		}

		/*
		 * 执行计算任务
		 */
		public void doCalculateFields()
		{
			super.doCalculateFields();
			for (PifaReportCstSortMaster obj:ReportObj)
			{
				// Runs over the thread's ReportObj after the base calculation; amount 200 and cost
				// 150 give profit 50 and rate 25.
				obj.setSaleProfit(obj.getSaleAmount()-obj.getSaleCost());
				// With a zero amount the rate is not set and keeps whatever value the row already
				// had; cdj and kdj likewise stay unset when the bill or customer count is zero.
				if (Math.abs(obj.getSaleAmount())>0)
				{
					obj.setProfitRate(((obj.getSaleAmount()-obj.getSaleCost())/obj.getSaleAmount())*100);
				}
				
				//店铺笔单价
				if (Math.abs(obj.getBillCount())>0)
				{
					obj.setCdj(obj.getSaleAmount()/obj.getBillCount());
				}
				
				//客单价
				if (Math.abs(obj.getCustomerCount())>0)
				{
					obj.setKdj(obj.getSaleAmount()/obj.getCustomerCount());
				}
				
			}
		}
	}
}
