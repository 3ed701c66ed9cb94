/*
 * Shows an inventory report grouped by warehouse, built the same way as the per-vendor report.
 * init supplies the view IDs, servlet method and column fields to the base report activity.
 * beginThreadQuery passes the vendor, sort and sale-mode filters to a background
 * ReportDataThreadImp, which derives each row's profit rate and pdj. refreshTotal recomputes the
 * footer rate and average from sums. A row tap opens InvBigSortReport for that warehouse.
 */
package com.telbera.bossapp.reports.inv;

import android.content.Intent;
import android.os.Handler;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.inv.InvReportWrh;

import java.util.List;
import java.util.Map;

public class InvWrhReport extends BaseReportActivity<InvReportWrh>{
	private ReportDataThreadImp reportThread;
	@Override
	protected void init()
	{
		super.init();
		
		// The title, icon, detail and field-name arrays share one seven-column order, code through
		// pdj; the five footer IDs cover only the numeric columns.
		TitleItemIDArrs = new int[] {R.id.tvInvWrhCode,R.id.tvInvWrhName,R.id.tvInvWrhQty,
				R.id.tvInvWrhCost,R.id.tvInvWrhRTotal,R.id.tvInvWrhRate,R.id.tvInvWrhPdj};
		TitleIconItemIDArrs = new int[] {R.id.ivInvWrhCode,R.id.ivInvWrhName,R.id.ivInvWrhQty,
				R.id.ivInvWrhCost,R.id.ivInvWrhRTotal,R.id.ivInvWrhRate,R.id.ivInvWrhPdj};
		FooterItemIDArrs = new int[] {R.id.tvInvWrhQtyTT,R.id.tvInvWrhCostTT,R.id.tvInvWrhRTotalTT,
				R.id.tvInvWrhRateTT,R.id.tvInvWrhPdjTT};
		FrLayoutItemIDArrs = new int[]{R.id.llyInvWrhFrVendor,R.id.llyInvWrhFrSort,R.id.llyInvWrhFrSaleMode};
		FrTextItemIDArrs = new int[]{R.id.tvInvWrhFrVendor,R.id.tvInvWrhFrSort,R.id.tvInvWrhFrSaleMode};
		FrIconItemIDArrs = new int[]{R.id.ivInvWrhFrVendor,R.id.ivInvWrhFrSort,R.id.ivInvWrhFrSaleMode};
		// Drawables come in pairs, one pair per filter, ordered like FrLayoutItemIDArrs: vendor,
		// sort, sale mode.
		FrDrawableIcon = new int[]{R.drawable.fr_vendor,R.drawable.fr_vendor1,R.drawable.fr_sort,R.drawable.fr_sort1,
				R.drawable.fr_cardtype,R.drawable.fr_cardtype1};

		llyTopItemID = R.id.llyInvWrhTop;//LinearLayout(过滤条件)，用于隐藏时一同隐藏斑马线
		llyReportItemID = R.id.llyInvWrhReport;//LinearLayout，用于设置背景色，前景色
		llyProgressItemID = R.id.llyInvWrhPrg;//LinearLayout，进度栏，用于显示进度，退出，隐藏时得重新显示
		llyConditionItemID = R.id.llyInvWrhCondition;//LinearLayout，过滤条件，用于滑动时隐藏，复原时得重新显示
		llyMoreFilterItemID = R.id.llyInvWrhFilter;//菜单
		
		lvReportItemID = R.id.lvInvWrh;//ListView
		tvConditionItemID = R.id.tvInvWrhCondition;//TextView,过滤条件
		ivCloseItemID = R.id.ivInvWrhClose;//ImageView，关闭图标ID
		ivProgressItemID = R.id.ivInvWrhError;
		ivMenuOptionItemID = R.id.ivInvWrhMenu;
		hsvHeaderItemID = R.id.hsvInvWrhHeader;//HorizontalScrollView(Header)，用于移动至正确的位置
		hsvFooterItemID = R.id.hsvInvWrhFooter;//HorizontalScrollView(Footer)，用于移动至正确的位置

		ShowMoreFieldName = "code";//在明细表头显示查看更多的字段

		servletName = "InvReportServlet";
		methodName = "getInvWrhData";

		MasterXmlFile = R.layout.report_invwrh;
		DetailXmlFile =  R.layout.report_invwrh_item;
		TextViewItemIDArrs = new int[] {R.id.tvInvWrhItemCode, R.id.tvInvWrhItemName, R.id.tvInvWrhItemQty,
				R.id.tvInvWrhItemCost, R.id.tvInvWrhItemRTotal, R.id.tvInvWrhItemRate, R.id.tvInvWrhItemPdj};
		HsvItemID = R.id.hsvInvWrhItem;//HorizontalScrollView(Detail),用于移动至正确的位置
		TextFieldNames = new String[] {"code","name","qty",
				"cost","rtotal","profitrate","pdj"};
		Clazz = InvReportWrh.class;
		// Rows start ordered by warehouse code, and this report shows no time selector.
		beanComparator.setOrderField("code");
		needTimeSelector = false;
	}
	@Override
	public String getConditionDesc()
	{
		// Joins the chosen vendor name, sort name and sale-mode label, each followed by a space.
		// It returns an empty string when nothing is filtered, and a sale mode outside 1 to 3
		// contributes no label.
		String strCondition = "";
		if (!curVendorGid.equals("")) strCondition = strCondition.concat(curVendorName).concat(" ");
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

		params.put("VendorGid", curVendorGid);
		params.put("SortCode",curSortCode);
		params.put("SaleMode",curSaleMode);
		// Paging hands the thread the current reportObj list; a new query passes null.
		if (loadingMore) {
			reportThread = new ReportDataThreadImp(reportHandler, servletName,methodName,params,InvReportWrh.class,reportObj);
		}else{
			reportThread = new ReportDataThreadImp(reportHandler, servletName,methodName,params,InvReportWrh.class,null);
		}
		reportThread.start();
	}
	@Override
	protected void refreshTotal(){
		super.refreshTotal();
		
		// Totals are summed first, so the footer rate is (sum rtotal - sum cost)/sum rtotal*100.
		// For example, sums of 300 and 240 give 20, whatever the individual row rates are.
		double ttCost = 0,ttRTotal = 0,ttQty = 0;
		for(InvReportWrh obj : reportObj){
			ttCost += obj.getCost();
			ttRTotal += obj.getRtotal();
			ttQty += obj.getQty();
		}

		// Footer positions 3 and 4 are the Rate and Pdj IDs; a zero rtotal or qty sum skips that
		// footer.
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
		// Only the tapped warehouse's gid and name are passed; the current vendor, sort and
		// sale-mode filters are not forwarded.
		Intent it = new Intent(this,InvBigSortReport.class);
		it.putExtra("com.telbera.bossapp.reports.wrhgid", reportObj.get(position).getGid()+"");
		it.putExtra("com.telbera.bossapp.reports.wrhname", reportObj.get(position).getName());
		startActivity(it);
	}
	private class ReportDataThreadImp extends ReportDataThread<InvReportWrh>{		
		public ReportDataThreadImp(Handler handler,String servletName, String methodName,Map<String, String> params,Class<InvReportWrh> clazz,List<InvReportWrh> reportObj) {
			super(handler, servletName,methodName,params,clazz,reportObj);
		}
		@Override
		public void doCalculateFields(){
			super.doCalculateFields();
			for(InvReportWrh obj : ReportObj){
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
