/*
 * Shows an inventory report grouped by vendor, with quantity, cost, a total column, profit rate
 * and an average-cost column. init loads the base report activity with this screen's view IDs,
 * server servlet and method names, and row field names. beginThreadQuery sends the warehouse, sort
 * and sale-mode filters to a background ReportDataThreadImp, which fills each row's profit rate
 * and pdj. refreshTotal works out the footer rate and average from column sums. Tapping a row
 * opens InvGoodsReport for that vendor, keeping the current warehouse and sort filters.
 */
package com.telbera.bossapp.reports.inv;

import android.content.Intent;
import android.os.Handler;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.inv.InvReportVendor;

import java.util.List;
import java.util.Map;

/**
 * The type argument binds the base activity's rows to InvReportVendor, so Clazz and the class
 * passed to the thread must name that same class.
 */
public class InvVendorReport extends BaseReportActivity<InvReportVendor>{
	private ReportDataThreadImp reportThread;
	@Override
	protected void init()
	{
		super.init();
		
		// The title texts, title icons, detail TextViews and TextFieldNames each list seven
		// columns in the same order, code through pdj, while the footer holds only the five
		// numeric columns.
		TitleItemIDArrs = new int[] {R.id.tvInvVendorCode,R.id.tvInvVendorName,R.id.tvInvVendorQty,
				R.id.tvInvVendorCost,R.id.tvInvVendorRTotal,R.id.tvInvVendorRate,R.id.tvInvVendorPdj};
		TitleIconItemIDArrs = new int[] {R.id.ivInvVendorCode,R.id.ivInvVendorName,R.id.ivInvVendorQty,
				R.id.ivInvVendorCost,R.id.ivInvVendorRTotal,R.id.ivInvVendorRate,R.id.ivInvVendorPdj};
		FooterItemIDArrs = new int[] {R.id.tvInvVendorQtyTT,R.id.tvInvVendorCostTT,R.id.tvInvVendorRTotalTT,
				R.id.tvInvVendorRateTT,R.id.tvInvVendorPdjTT};
		FrLayoutItemIDArrs = new int[]{R.id.llyInvVendorFrWrh,R.id.llyInvVendorFrSort,R.id.llyInvVendorFrSaleMode};
		FrTextItemIDArrs = new int[]{R.id.tvInvVendorFrWrh,R.id.tvInvVendorFrSort,R.id.tvInvVendorFrSaleMode};
		FrIconItemIDArrs = new int[]{R.id.ivInvVendorFrWrh,R.id.ivInvVendorFrSort,R.id.ivInvVendorFrSaleMode};
		// Two drawables per filter, following the order of FrLayoutItemIDArrs: warehouse, sort,
		// sale mode.
		FrDrawableIcon = new int[]{R.drawable.fr_wrh,R.drawable.fr_wrh1,R.drawable.fr_sort,R.drawable.fr_sort1,
				R.drawable.fr_cardtype,R.drawable.fr_cardtype1};

		llyTopItemID = R.id.llyInvVendorTop;//LinearLayout(过滤条件)，用于隐藏时一同隐藏斑马线
		llyReportItemID = R.id.llyInvVendorReport;//LinearLayout，用于设置背景色，前景色
		llyProgressItemID = R.id.llyInvVendorPrg;//LinearLayout，进度栏，用于显示进度，退出，隐藏时得重新显示
		llyConditionItemID = R.id.llyInvVendorCondition;//LinearLayout，过滤条件，用于滑动时隐藏，复原时得重新显示
		llyMoreFilterItemID = R.id.llyInvVendorFilter;//菜单
		
		lvReportItemID = R.id.lvInvVendor;//ListView
		tvConditionItemID = R.id.tvInvVendorCondition;//TextView,过滤条件
		ivCloseItemID = R.id.ivInvVendorClose;//ImageView，关闭图标ID
		ivProgressItemID = R.id.ivInvVendorError;
		ivMenuOptionItemID = R.id.ivInvVendorMenu;
		hsvHeaderItemID = R.id.hsvInvVendorHeader;//HorizontalScrollView(Header)，用于移动至正确的位置
		hsvFooterItemID = R.id.hsvInvVendorFooter;//HorizontalScrollView(Footer)，用于移动至正确的位置

		ShowMoreFieldName = "code";//在明细表头显示查看更多的字段

		servletName = "InvReportServlet";
		methodName = "getInvVendorData";

		MasterXmlFile = R.layout.report_invvendor;
		DetailXmlFile =  R.layout.report_invvendor_item;
		TextViewItemIDArrs = new int[] {R.id.tvInvVendorItemCode, R.id.tvInvVendorItemName, R.id.tvInvVendorItemQty,
				R.id.tvInvVendorItemCost, R.id.tvInvVendorItemRTotal, R.id.tvInvVendorItemRate, R.id.tvInvVendorItemPdj};
		HsvItemID = R.id.hsvInvVendorItem;//HorizontalScrollView(Detail),用于移动至正确的位置
		// Property names matched by position with TextViewItemIDArrs; profitrate and pdj are set
		// per row in doCalculateFields below.
		TextFieldNames = new String[] {"code","name","qty",
				"cost","rtotal","profitrate","pdj"};
		Clazz = InvReportVendor.class;
		beanComparator.setOrderField("code");
		needTimeSelector = false;
	}
	@Override
	public String getConditionDesc()
	{
		// Builds a space-separated summary of the active filters. A set warehouse plus sale mode 1
		// gives the warehouse name, a space, 经销商品 and a trailing space. With no filter set the
		// result is empty, and sale-mode values other than 1 to 3 add nothing.
		String strCondition = "";
		if (!curWrhGid.equals("")) strCondition = strCondition.concat(curWrhName).concat(" ");
		if (!curSortCode.equals("")) strCondition = strCondition.concat(curSortName).concat(" ");
		if (curSaleMode.equals("1")) strCondition = strCondition.concat("经销商品").concat(" "); 
		else if (curSaleMode.equals("2")) strCondition = strCondition.concat("代销商品").concat(" ");
		else if (curSaleMode.equals("3")) strCondition = strCondition.concat("专柜商品").concat(" ");
		return strCondition;
	}
	@Override
	public void beginThreadQuery()
	{
		super.beginThreadQuery();

		params.put("WrhGid", curWrhGid);
		params.put("SortCode",curSortCode);
		params.put("SaleMode",curSaleMode);
		// While loadingMore is set, the thread receives the rows already held in reportObj; a
		// fresh query hands it null instead.
		if (loadingMore) {
			reportThread = new ReportDataThreadImp(reportHandler, servletName,methodName,params,InvReportVendor.class,reportObj);
		}else{
			reportThread = new ReportDataThreadImp(reportHandler, servletName,methodName,params,InvReportVendor.class,null);
		}
		reportThread.start();
	}
	@Override
	protected void refreshTotal(){
		super.refreshTotal();
		
		// The footer rate comes from column sums, not from averaging row rates. For example, rows
		// with rtotal 200, cost 150 and rtotal 100, cost 90 give (300-240)/300*100 = 20, though
		// the rows show 25 and 10.
		double ttCost = 0,ttRTotal = 0,ttQty = 0;
		for(InvReportVendor obj : reportObj){
			ttCost += obj.getCost();
			ttRTotal += obj.getRtotal();
			ttQty += obj.getQty();
		}

		// Indices 3 and 4 match the Rate and Pdj entries of FooterItemIDArrs. A zero sum leaves
		// that footer text unchanged instead of dividing by zero.
		if (Math.abs(ttRTotal) > 0){
			tvFooters[3].setText(dfAmt.format((ttRTotal - ttCost)/ttRTotal*100));
		}
		if (Math.abs(ttQty) > 0){
			tvFooters[4].setText(dfAmt.format(ttCost/ttQty));
		}
	}
	@Override
	protected void doClickItemAction(int position) {
		super.doClickItemAction(position);
		Intent it = new Intent(this,InvGoodsReport.class);
		it.putExtra("com.telbera.bossapp.reports.sortcode", curSortCode);
		it.putExtra("com.telbera.bossapp.reports.sortname", curSortName);
		it.putExtra("com.telbera.bossapp.reports.wrhgid", curWrhGid);
		it.putExtra("com.telbera.bossapp.reports.wrhname", curWrhName);
		// The tapped row's gid is turned into a string so it travels like the other string extras.
		it.putExtra("com.telbera.bossapp.reports.vendorgid", reportObj.get(position).getGid()+"");
		it.putExtra("com.telbera.bossapp.reports.vendorname", reportObj.get(position).getName());
		startActivity(it);
	}
	private class ReportDataThreadImp extends ReportDataThread<InvReportVendor>{		
		public ReportDataThreadImp(Handler handler,String servletName, String methodName,Map<String, String> params,Class<InvReportVendor> clazz,List<InvReportVendor> reportObj) {
			super(handler, servletName,methodName,params,clazz,reportObj);
		}
		@Override
		public void doCalculateFields(){
			super.doCalculateFields();
			for(InvReportVendor obj : ReportObj){
				if (Math.abs(obj.getRtotal()) > 0){
					obj.setProfitrate((obj.getRtotal() - obj.getCost())/obj.getRtotal()*100);
				}
				if (Math.abs(obj.getQty()) > 0){
					obj.setPdj(obj.getCost()/obj.getQty());
				}
			}
		}
	}
}
