/*
 * Configures an inventory report whose rows are keyed by small sort code, on top of
 * BaseReportActivity. initQuery reads the sort and warehouse filters from the Intent, and
 * beginThreadQuery sends them as params while the thread fetches rows. The thread's
 * doCalculateFields computes a profit rate and cost per unit for each row. refreshTotal recomputes
 * the same two figures for the footer from column sums. Tapping a row opens InvGoodsReport
 * filtered to that row's sort and the current warehouse.
 */
package com.telbera.bossapp.reports.inv;

import android.content.Intent;
import android.os.Handler;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.inv.InvReportSmallSort;

import java.util.List;
import java.util.Map;

public class InvSmallSortReport extends BaseReportActivity<InvReportSmallSort> {
	
	private ReportDataThreadImp reportThread; //获取数据线程
	
	@Override
	protected void init(){
		super.init();
		TitleItemIDArrs=new int[]{R.id.tvInvSmallSortCode, R.id.tvInvSmallSortName, R.id.tvInvSmallSortQty,
				R.id.tvInvSmallSortCost, R.id.tvInvSmallSortRTotal, R.id.tvInvSmallSortRate,
				R.id.tvInvSmallSortPdj};
		TitleIconItemIDArrs=new int[]{R.id.ivInvSmallSortCode, R.id.ivInvSmallSortName, R.id.ivInvSmallSortQty,
				R.id.ivInvSmallSortCost, R.id.ivInvSmallSortRTotal, R.id.ivInvSmallSortRate,
				R.id.ivInvSmallSortPdj};
		// refreshTotal writes positions 3 and 4, which in this list are the rate and pdj footers.
		FooterItemIDArrs=new int[]{R.id.tvInvSmallSortQtyTT, R.id.tvInvSmallSortCostTT, R.id.tvInvSmallSortRTotalTT,
				R.id.tvInvSmallSortRateTT, R.id.tvInvSmallSortPdjTT};
		
		FrLayoutItemIDArrs=new int[]{R.id.llyInvSmallSortFrWrh, R.id.llyInvSmallSortFrBigSort};
		FrTextItemIDArrs=new int[]{R.id.tvInvSmallSortFrWrh, R.id.tvInvSmallSortFrBigSort};
		FrIconItemIDArrs=new int[]{R.id.ivInvSmallSortFrWrh, R.id.ivInvSmallSortFrBigSort};		
		// Two drawables per filter slot, so four entries for the two filter layouts.
		FrDrawableIcon=new int[]{R.drawable.fr_shop,R.drawable.fr_shop1,
				R.drawable.fr_cardtype,R.drawable.fr_cardtype1};
		
		llyTopItemID=R.id.llyInvSmallSortTop;
		llyReportItemID=R.id.llyInvSmallSortReport;
		llyProgressItemID=R.id.llyInvSmallSortPrg;
		llyConditionItemID=R.id.llyInvSmallSortCondition;
		llyMoreFilterItemID=R.id.llyInvSmallSortFilter;
		lvReportItemID=R.id.lvInvSmallSort;
		tvConditionItemID=R.id.tvInvSmallSortCondition;
		ivCloseItemID=R.id.ivInvSmallSortClose;
		ivProgressItemID=R.id.ivInvSmallSortError;
		ivMenuOptionItemID=R.id.ivInvSmallSortMenu;
		hsvHeaderItemID=R.id.hsvInvSmallSortHeader;
		hsvFooterItemID=R.id.hsvInvSmallSortFooter;
	
		ShowMoreFieldName="smallSortCode";	
		
		servletName="InvReportServlet";
		methodName="getInvSmallSortData";
		MasterXmlFile=R.layout.report_invsmallsort;
		DetailXmlFile=R.layout.report_invsmallsort_item;
		TextViewItemIDArrs=new int[]{R.id.tvInvSmallSortItemCode,R.id.tvInvSmallSortItemName,R.id.tvInvSmallSortItemQty,
				R.id.tvInvSmallSortItemCost,R.id.tvInvSmallSortItemRTotal,R.id.tvInvSmallSortItemRate,
				R.id.tvInvSmallSortItemPdj};
		HsvItemID=R.id.hsvInvSmallSortItem; 
		//每个视图的字段顺序固定
		TextFieldNames=new String[]{"smallSortCode","smallSortName","qty","cost","rtotal","profitrate","pdj"};
		
		Clazz = InvReportSmallSort.class;
		beanComparator.setOrderField("smallSortCode");
		
		needTimeSelector=false; //过滤字段中没有时间选择器
	}
	
	@Override
	public String getConditionDesc(){
		String strCondition="";
		if (!curWrhGid.equals("")){ //仓库
			strCondition+=curWrhName.concat(" ");
		}
		if (!curSortCode.equals("")){ //细分类
			strCondition+=curSortName.concat(" ");
		}
		
		return strCondition;	
	}
	
	@Override
	public void beginThreadQuery(){
		super.beginThreadQuery();
		
		params.put("WrhGid",curWrhGid);
		params.put("SortCode",curSortCode);
		
		if (loadingMore){
			reportThread=new ReportDataThreadImp(reportHandler,
					servletName, methodName,params,InvReportSmallSort.class,reportObj);
		}else{
			reportThread=new ReportDataThreadImp(reportHandler,
					servletName, methodName,params,InvReportSmallSort.class,null);	
		}
		reportThread.start();		
	}

	@Override
	protected void refreshTotal() {
		super.refreshTotal();
		
		// Footer ratios come from summed cost, retail total and quantity, not from adding per-row
		// ratios: rows (cost 60, rtotal 100) and (cost 30, rtotal 50) give (150-90)/150*100 = 40.
		double ttCost=0;
		double ttRTotal=0;
		double ttQty=0;
		for (InvReportSmallSort obj : reportObj){
			ttCost+=obj.getCost();
			ttRTotal+=obj.getRtotal();
			ttQty+=obj.getQty();
		}		
		
		// With a zero retail total or zero quantity the division is skipped and that footer is not
		// set here.
		if (Math.abs(ttRTotal)>0){
			tvFooters[3].setText(dfAmt.format((ttRTotal-ttCost)/ttRTotal*100));
		}
		if (Math.abs(ttQty)>0){
			// Average cost per unit, e.g. total cost 90 over quantity 30 gives 3.
			tvFooters[4].setText(dfAmt.format(ttCost/ttQty));
		}		
	}
	
	@Override
	protected void initQuery() {
		Intent it = getIntent();
		//大分类参数
		curSortCode=it.getStringExtra("com.telbera.bossapp.reports.sortcode");
		curSortName=it.getStringExtra("com.telbera.bossapp.reports.sortname");
		//仓库参数
		curWrhGid=it.getStringExtra("com.telbera.bossapp.reports.wrhgid");
		curWrhName=it.getStringExtra("com.telbera.bossapp.reports.wrhname");
		
		super.initQuery();
	}
	
	@Override
	protected void doClickItemAction(int position) {
		// position indexes reportObj, the list the adapter shows.
		super.doClickItemAction(position);

		// 跳转到商品页面
		Intent it = new Intent(this, InvGoodsReport.class);		
		//传递细分类参数
		it.putExtra("com.telbera.bossapp.reports.sortcode",reportObj.get(position).getSmallSortCode());
		it.putExtra("com.telbera.bossapp.reports.sortname",reportObj.get(position).getSmallSortName());
		//传递仓库参数
		it.putExtra("com.telbera.bossapp.reports.wrhgid",curWrhGid);
		it.putExtra("com.telbera.bossapp.reports.wrhname",curWrhName);
		//传递其它参数
		it.putExtra("com.telbera.bossapp.reports.vendorgid","");
		it.putExtra("com.telbera.bossapp.reports.vendorname","");
		
		startActivity(it);
	}
	
	// 线程获取数据
	private class ReportDataThreadImp extends ReportDataThread<InvReportSmallSort> {
		public ReportDataThreadImp(Handler handler,
				String servletName, String methodName,
				Map<String, String> params, Class<InvReportSmallSort> clazz, List<InvReportSmallSort> reportObj) {
			super(handler,servletName, methodName, params, clazz, reportObj);
		}

		@Override
		public void doCalculateFields(){
			super.doCalculateFields();

			// Walks the thread's own fetched list before the rows reach the screen.
			for (InvReportSmallSort obj : this.ReportObj){
				//计算字段计算
				if (Math.abs(obj.getRtotal())>0){
					obj.setProfitrate((obj.getRtotal()-obj.getCost())/obj.getRtotal()*100);
				}
				// Cost per unit; rows with zero quantity skip this to avoid dividing by zero.
				if (Math.abs(obj.getQty())>0){
					obj.setPdj(obj.getCost()/obj.getQty());
				}
			}
		}
	}
}
