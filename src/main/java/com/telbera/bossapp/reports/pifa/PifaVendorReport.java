/*
 * Runs a report screen whose rows carry a code, a name, sale figures and derived profit columns,
 * filtered by Wrh, CstSort, Sort and Saler. init binds the base activity to this screen's layout
 * IDs, column field names and server query. beginThreadQuery puts the four filters into params and
 * starts a ReportDataThreadImp, whose doCalculateFields fills each row's profit, rate, pdj and
 * pml. refreshTotal then derives the footer ratios from the summed columns.
 */
package com.telbera.bossapp.reports.pifa;

import android.os.Handler;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.pifa.PifaReportVendor;

import java.util.List;
import java.util.Map;

public class PifaVendorReport extends  BaseReportActivity<PifaReportVendor> {
	
	/**
	 * Fetch thread that adds the per-row derived fields after the base class's calculation step.
	 */
	private class ReportDataThreadImp extends ReportDataThread<PifaReportVendor>{
		public ReportDataThreadImp(Handler handler, String servletName,
				String methodName, Map<String, String> params, Class<PifaReportVendor> clazz,
				List<PifaReportVendor> reportObj) {
			super(handler, servletName, methodName, params, clazz, reportObj);
		}

		@Override
		public void doCalculateFields() {
			super.doCalculateFields();
			
			for (PifaReportVendor obj : ReportObj) {
				// Profit is amount minus cost: amount 200 and cost 150 give 50.
				obj.setSaleProfit(obj.getSaleAmount()-obj.getSaleCost());
				
				// A zero amount skips the rate, which stays at its prior value; with 200 and 150
				// the rate is 50/200*100 = 25.
				if (Math.abs(obj.getSaleAmount())>0) {
					obj.setProfitRate(
						(obj.getSaleAmount()-obj.getSaleCost())/obj.getSaleAmount()*100
					);
				}
								
				// pdj is amount divided by qty, e.g. 200 over qty 4 gives 50; zero-qty rows are
				// skipped.
				if (Math.abs(obj.getSaleQty())>0) {
					obj.setPdj(
						obj.getSaleAmount()/obj.getSaleQty()	
					);
				}

				// pml is profit divided by qty, 50/4 = 12.5 here, under the same guard.
				if (Math.abs(obj.getSaleQty())>0) {
					obj.setPml(
						(obj.getSaleAmount()-obj.getSaleCost())/obj.getSaleQty()	
					);
				}
				
			}
		}		
	}

	
	private ReportDataThreadImp reportThread;

	@Override
	protected void init() {
		super.init();				
		// Header, icon and row text arrays and TextFieldNames share one eight-column order.
		TitleItemIDArrs=new int[]{R.id.tvPifaVendorCode,R.id.tvPifaVendorName,R.id.tvPifaVendorQty,R.id.tvPifaVendorAmount,
				R.id.tvPifaVendorProfit, R.id.tvPifaVendorRate,R.id.tvPifaVendorPdj,R.id.tvPifaVendorPml};	
		
		TitleIconItemIDArrs=new int[]{R.id.ivPifaVendorCode,R.id.ivPifaVendorName,R.id.ivPifaVendorQty,R.id.ivPifaVendorAmount,
				R.id.ivPifaVendorProfit, R.id.ivPifaVendorRate,R.id.ivPifaVendorPdj,R.id.ivPifaVendorPml};
		
		// Six footer entries starting at qty, so indexes 3, 4 and 5 are the rate, pdj and pml that
		// refreshTotal fills.
		FooterItemIDArrs=new int[]{
				R.id.tvPifaVendorQtyTT,R.id.tvPifaVendorAmountTT,R.id.tvPifaVendorProfitTT,
				R.id.tvPifaVendorRateTT, R.id.tvPifaVendorPdjTT,R.id.tvPifaVendorPmlTT};	
		
		//Top bar. It must be had
		FrLayoutItemIDArrs=new int[]{R.id.llyPifaVendorFrWrh,R.id.llyPifaVendorFrCstSort,R.id.llyPifaVendorFrGdSort,R.id.llyPifaVendorFrSaler};
		// Four filter slots in the order Wrh, CstSort, GdSort, Saler; FrDrawableIcon holds two
		// icons per slot in that order, so its sort pair comes before the saler pair.
		FrTextItemIDArrs=new int[]{R.id.tvPifaVendorFrWrh,R.id.tvPifaVendorFrCstSort,R.id.tvPifaVendorFrGdSort,R.id.tvPifaVendorFrSaler};
		FrIconItemIDArrs=new int[]{R.id.ivPifaVendorFrWrh,R.id.ivPifaVendorFrCstSort,R.id.ivPifaVendorFrGdSort,R.id.ivPifaVendorFrSaler};
		
		//Define Drawable icons
		FrDrawableIcon=new int[]{R.drawable.fr_wrh, R.drawable.fr_wrh1, 
					R.drawable.fr_cstsort, R.drawable.fr_cstsort1, R.drawable.fr_sort, R.drawable.fr_sort1,
				    R.drawable.fr_saler, R.drawable.fr_saler1  
      };
		
		
		llyTopItemID=R.id.llyPifaVendorTop;
		llyReportItemID=R.id.llyPifaVendorReport;
		llyProgressItemID=R.id.llyPifaVendorPrg;
		llyConditionItemID=R.id.llyPifaVendorCondition;
		llyMoreFilterItemID=R.id.llyPifaVendorFilter;
		lvReportItemID=R.id.lvPifaVendor;
		tvConditionItemID=R.id.tvPifaVendorCondition;
		ivCloseItemID=R.id.ivPifaVendorClose;
		ivProgressItemID=R.id.ivPifaVendorError;
		ivMenuOptionItemID=R.id.ivPifaVendorMenu;
		hsvHeaderItemID=R.id.hsvPifaVendorHeader;
		hsvFooterItemID=R.id.hsvPifaVendorFooter;
		
		ShowMoreFieldName="code";
		servletName="PifaReportServlet";
		// The server method that beginThreadQuery hands to the thread.
		methodName="getPifaVendorData";
		
		MasterXmlFile=R.layout.report_pifavendor;
		DetailXmlFile=R.layout.report_pifavendor_item;		

		
		TextViewItemIDArrs=new int[]{
				R.id.tvPifaVendorItemCode,R.id.tvPifaVendorItemName,R.id.tvPifaVendorItemQty,
				R.id.tvPifaVendorItemAmount,R.id.tvPifaVendorItemProfit,R.id.tvPifaVendorItemRate,
				R.id.tvPifaVendorItemPdj,R.id.tvPifaVendorItemPml
		};
		
		HsvItemID=R.id.hsvPifaVendorItem;
		
		TextFieldNames=new String[]{
				"code","name","saleQty","saleAmount","saleProfit","profitRate","pdj","pml"
		};
		
		Clazz=PifaReportVendor.class;		

		beanComparator.setOrderField("code");
	}
	
	@Override
	public String getConditionDesc() {
		
		// Adds each active filter's name plus a space in top bar order: Wrh, CstSort, Sort, Saler;
		// an empty code or gid skips that filter.
		String strCondition="";
		
		if (!curWrhGid.equals("")) {
			strCondition=strCondition.concat(curWrhName).concat(" ");			
		}
		
		if (!curCstSortCode.equals("")) {
			strCondition=strCondition.concat(curCstSortName).concat(" ");			
		}

		if (!curSortCode.equals("")) {
			strCondition=strCondition.concat(curSortName).concat(" ");			
		}


		if (!curSalerGid.equals("")) {
			strCondition=strCondition.concat(curSalerName).concat(" ");			
		}
		
		
		return strCondition;
	}
	
	@Override
	public void beginThreadQuery() {
		super.beginThreadQuery();
		
		//Add filter conditions
		params.put("WrhGid", curWrhGid);
		params.put("SalerGid", curSalerGid);
		params.put("CstSortCode", curCstSortCode);
		params.put("SortCode", curSortCode);
		
		// Loading more hands the current list to the thread; a fresh query passes null.
		if (loadingMore) {
			reportThread=new ReportDataThreadImp(reportHandler,servletName, methodName, params,PifaReportVendor.class,reportObj);			
		}else {
			reportThread=new ReportDataThreadImp(reportHandler,servletName, methodName, params,PifaReportVendor.class,null);			
		}
		
	    reportThread.start();
	}	
	
    @Override
	protected void refreshTotal(){
		super.refreshTotal();
		
	    // Ratios come from sums: rows (amount 100, cost 50) and (300, 270) give (400-320)/400*100
	    // = 20, not the average row rate of 30.
	    double ttCost=0;
	    double ttAmount=0;
	    double ttQty=0;
	    
	    for (PifaReportVendor obj : reportObj) {
	    	ttAmount=ttAmount+obj.getSaleAmount();
	    	ttCost=ttCost+obj.getSaleCost();
		    ttQty=ttQty+obj.getSaleQty();
		}
	    
	    //利润率 index:3
	    if (Math.abs(ttAmount)>0) {
	    	// Zero totals skip the footer update and leave its text unchanged.
	    	tvFooters[3].setText(dfAmt.format((ttAmount-ttCost)/ttAmount*100));	    	
	    }

	    //平单价 index:4
	    if (Math.abs(ttQty)>0) {
	    	tvFooters[4].setText(dfAmt.format(ttAmount/ttQty));	    	
	    }
	   
	    //平毛利 index:5
	    if (Math.abs(ttQty)>0) {
	    	tvFooters[5].setText(dfAmt.format((ttAmount-ttCost)/ttQty));	    	
	    }
	    		
	}   

    
}
