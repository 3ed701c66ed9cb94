/*
 * Shows the wholesale gross-profit report per customer, built the same way as the
 * customer-category report. init gives the base report activity its layout and view IDs, eight
 * column field names, a lookup box and the servlet method. beginThreadQuery sends the warehouse,
 * salesperson, customer-category and goods-category filters to a background ReportDataThreadImp.
 * That thread fills in profit, profit rate and the amount per bill for each row, and refreshTotal
 * derives the footer rate and per-bill average from the column totals. This class does not
 * override the row click.
 */
package com.telbera.bossapp.reports.pifa;

import android.os.Handler;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.pifa.PifaReportCustomerMaster;

import java.util.List;
import java.util.Map;

/** 
 * 说明：
 *	客户毛利表
 */

public class PifaCustomerMstReport extends BaseReportActivity<PifaReportCustomerMaster>
{
	private ReportDataThreadImp reportThread;
	
	@Override
	protected void init()
	{
		super.init();
		
		// The title, title icon, row text view and field-name arrays each hold eight entries in
		// one column order, from code through kdj, and must change together.
		TitleItemIDArrs=new int[]{R.id.tvPifaCustomerMstCode,R.id.tvPifaCustomerMstName,R.id.tvPifaCustomerMstQty,R.id.tvPifaCustomerMstAmount,R.id.tvPifaCustomerMstProfit,R.id.tvPifaCustomerMstRate,R.id.tvPifaCustomerMstBillCount,R.id.tvPifaCustomerMstKdj};
		TitleIconItemIDArrs=new int[]{R.id.ivPifaCustomerMstCode,R.id.ivPifaCustomerMstName,R.id.ivPifaCustomerMstQty,R.id.ivPifaCustomerMstAmount,R.id.ivPifaCustomerMstProfit,R.id.ivPifaCustomerMstRate,R.id.ivPifaCustomerMstBillCount,R.id.ivPifaCustomerMstKdj};
		// Six footer IDs starting at quantity; refreshTotal writes tvFooters[3] and [5], which
		// match the rate and kdj entries in this order.
		FooterItemIDArrs=new int[]{R.id.tvPifaCustomerMstQtyTT,R.id.tvPifaCustomerMstAmountTT,R.id.tvPifaCustomerMstProfitTT,R.id.tvPifaCustomerMstRateTT,R.id.tvPifaCustomerMstBillCountTT,R.id.tvPifaCustomerMstKdjTT};
		FrLayoutItemIDArrs=new int[]{R.id.llyPifaCustomerMstFrWrh,R.id.llyPifaCustomerMstFrCstSort,R.id.llyPifaCustomerMstFrGdSort,R.id.llyPifaCustomerMstFrSaler};
		FrTextItemIDArrs=new int[]{R.id.tvPifaCustomerMstFrWrh,R.id.tvPifaCustomerMstFrCstSort,R.id.tvPifaCustomerMstFrGdSort,R.id.tvPifaCustomerMstFrSaler};
		FrIconItemIDArrs=new int[]{R.id.ivPifaCustomerMstFrWrh,R.id.ivPifaCustomerMstFrCstSort,R.id.ivPifaCustomerMstFrGdSort,R.id.ivPifaCustomerMstFrSaler};
		// Drawables come in pairs matching the FrLayoutItemIDArrs order: warehouse, customer
		// category, goods category, salesperson.
		FrDrawableIcon=new int[]{R.drawable.fr_wrh,R.drawable.fr_wrh1,R.drawable.fr_cstsort,R.drawable.fr_cstsort1,R.drawable.fr_sort,R.drawable.fr_sort1,R.drawable.fr_saler,R.drawable.fr_saler1};		
		
		llyTopItemID=R.id.llyPifaCustomerMstTop;
		llyReportItemID=R.id.llyPifaCustomerMstReport;
		llyProgressItemID=R.id.llyPifaCustomerMstPrg;
		llyConditionItemID=R.id.llyPifaCustomerMstCondition;
		llyMoreFilterItemID=R.id.llyPifaCustomerMstFilter;
		lvReportItemID=R.id.lvPifaCustomerMst;
		tvConditionItemID=R.id.tvPifaCustomerMstCondition;
		ivCloseItemID=R.id.ivPifaCustomerMstClose;
		
		ivProgressItemID=R.id.ivPifaCustomerMstError;
		ivMenuOptionItemID=R.id.ivPifaCustomerMstMenu;
		hsvHeaderItemID=R.id.hsvPifaCustomerMstHeader;
		hsvFooterItemID=R.id.hsvPifaCustomerMstFooter;
		edtLookupItemID = R.id.edtPifaCustomerMstLookup;					// 放大镜
		ivLookupItemID = R.id.ivPifaCustomerMstLookup;

		ShowMoreFieldName="code";
		servletName="PifaReportServlet";
		methodName="getPifaCustomerMstData";
		
		MasterXmlFile=R.layout.report_pifacustomermst;
		DetailXmlFile=R.layout.report_pifacustomermst_item;
		
		TextViewItemIDArrs=new int[]{R.id.tvPifaCustomerMstItemCode,R.id.tvPifaCustomerMstItemName,R.id.tvPifaCustomerMstItemQty,R.id.tvPifaCustomerMstItemAmount,R.id.tvPifaCustomerMstItemProfit,R.id.tvPifaCustomerMstItemRate,R.id.tvPifaCustomerMstItemBillCount,R.id.tvPifaCustomerMstItemKdj};
		
		HsvItemID=R.id.hsvPifaCustomerMstItem;
		
		//保留属性字段名
		TextFieldNames=new String[]{"code","name","saleQty","saleAmount","saleProfit","profitRate","billCount","kdj"};
		Clazz=PifaReportCustomerMaster.class;
		
		beanComparator.setOrderField("code");
	}

	@Override
	public String getConditionDesc() 
	{
		//获取查询条件
		String strCondition="";
		
		// Names are appended in the same order as the filter buttons, each followed by a space. An
		// empty result means no filter is set, and each gid or code field must be non-null.
		if (!curWrhGid.equals("")) strCondition=strCondition.concat(curWrhName).concat(" ");
		
		if (!curCstSortCode.equals("")) strCondition=strCondition.concat(curCstSortName).concat(" ");
		if (!curSortCode.equals("")) strCondition=strCondition.concat(curSortName).concat(" ");
		
		if (!curSalerGid.equals("")) strCondition=strCondition.concat(curSalerName).concat(" ");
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
		
		// A load-more query hands the current rows to the thread; a fresh query passes null.
		if (loadingMore)
		{
			reportThread=new ReportDataThreadImp(reportHandler,servletName, methodName, params,PifaReportCustomerMaster.class,reportObj);
		}
		else
		{
			reportThread=new ReportDataThreadImp(reportHandler,servletName, methodName, params,PifaReportCustomerMaster.class,null);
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
		double ttCost=0,ttAmount=0,ttBillCount=0;

		
		// Totals cover every loaded row, and the footer rate is (total amount - total cost) /
		// total amount * 100; for example, amounts 100 and 300 with costs 80 and 150 give 42.5.
		for (PifaReportCustomerMaster obj:reportObj)
		{
			ttAmount+=obj.getSaleAmount();
			ttCost+=obj.getSaleCost();
		
			ttBillCount+=obj.getBillCount();
		
		}
		
		//计算利润率
		if (Math.abs(ttAmount)>0)
		{
			tvFooters[3].setText(dfAmt.format((ttAmount-ttCost)/ttAmount*100));
		}
		
		//店铺笔单价
		if (Math.abs(ttBillCount)>0)
		{
			// The amount-per-bill total goes into the kdj footer, the sixth ID; with zero bills
			// this footer is left as it was.
			tvFooters[5].setText(dfAmt.format(ttAmount/ttBillCount));
		}
		
	}
	
	
	private class ReportDataThreadImp extends ReportDataThread<PifaReportCustomerMaster>
	{

		public ReportDataThreadImp(Handler handler, String servletName,
				String methodName, Map<String, String> params,
				Class<PifaReportCustomerMaster> clazz,List<PifaReportCustomerMaster> reportObj)
		{
			super(handler, servletName, methodName, params, clazz, reportObj);
		}

		/*
		 * 执行计算任务
		 */
		public void doCalculateFields()
		{
			super.doCalculateFields();
			for (PifaReportCustomerMaster obj:ReportObj)
			{
				// Profit is amount minus cost, and the rate is set only for a non-zero amount;
				// amount 200 and cost 150 give profit 50 and rate 25.
				obj.setSaleProfit(obj.getSaleAmount()-obj.getSaleCost());
				if (Math.abs(obj.getSaleAmount())>0)
				{
					obj.setProfitRate(((obj.getSaleAmount()-obj.getSaleCost())/obj.getSaleAmount())*100);
				}
				
				//店铺笔单价
				if (Math.abs(obj.getBillCount())>0)
				{
					// Here kdj holds the amount per bill, so 200 over 4 bills gives 50; it stays
					// unset when the bill count is zero.
					obj.setKdj(obj.getSaleAmount()/obj.getBillCount());
				}
				
			}
		}
	}
}
