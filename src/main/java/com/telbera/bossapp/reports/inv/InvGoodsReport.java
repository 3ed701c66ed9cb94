/*
 * Configures an inventory goods report screen on top of BaseReportActivity. init fills the
 * inherited view-ID arrays, the column field names and the servlet method to call. initQuery reads
 * the sort, warehouse and vendor filters from the launching Intent before calling the base
 * initQuery. beginThreadQuery copies every current filter into params and starts a
 * ReportDataThreadImp, which adds a display quantity to each row. An extra "other" filter is kept
 * as a bitmask string, edited through a multi-choice dialog whose confirmation clears the rows and
 * queries again. getConditionDesc turns all active filters into one readable line.
 */
package com.telbera.bossapp.reports.inv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.inv.InvReportGoods;

import java.util.List;
import java.util.Map;

public class InvGoodsReport extends BaseReportActivity<InvReportGoods> {
	private AlertDialog.Builder builder;
	private AlertDialog dialog2;
	
	private ReportDataThreadImp reportThread; //获取数据线程
	/**
	 * Decimal text of a bitmask: bit 1 means retail price below latest purchase price, bit 2 means
	 * hide zero-stock goods; "0" means neither, and both checked gives "3".
	 */
	private String curOtherFilter="0";
	/**
	 * Checked state of the two dialog items, index 0 feeding bit 1 and index 1 feeding bit 2; kept
	 * on the activity so the dialog reopens with the previous choice.
	 */
	private boolean[] otherFilterArrs=new boolean[2];	
		
	@Override
	protected void init(){
		super.init();
		// Title, title icon, row text-view and field-name arrays each hold 15 entries in the same
		// column order, so index i refers to the same column in all four.
		TitleItemIDArrs=new int[]{R.id.tvInvGoodsCode, R.id.tvInvGoodsName, R.id.tvInvGoodsSort, 
				R.id.tvInvGoodsSpec, R.id.tvInvGoodsOrigin, R.id.tvInvGoodsMunit, 
				R.id.tvInvGoodsSubCode, R.id.tvInvGoodsInvPrc, R.id.tvInvGoodsCost, 
				R.id.tvInvGoodsRtlPrc, R.id.tvInvGoodsRTotal, R.id.tvInvGoodsLstInPrc, 
				R.id.tvInvGoodsVendor, R.id.tvInvGoodsMaxInv, R.id.tvInvGoodsMinInv};
		TitleIconItemIDArrs=new int[]{R.id.ivInvGoodsCode, R.id.ivInvGoodsName, R.id.ivInvGoodsSort, 
				R.id.ivInvGoodsSpec, R.id.ivInvGoodsOrigin, R.id.ivInvGoodsMunit, 
				R.id.ivInvGoodsSubCode, R.id.ivInvGoodsInvPrc, R.id.ivInvGoodsCost, 
				R.id.ivInvGoodsRtlPrc, R.id.ivInvGoodsRTotal, R.id.ivInvGoodsLstInPrc, 
				R.id.ivInvGoodsVendor, R.id.ivInvGoodsMaxInv, R.id.ivInvGoodsMinInv};
		FooterItemIDArrs=new int[]{R.id.tvInvGoodsQtyTT, R.id.tvInvGoodsCostTT, R.id.tvInvGoodsRTotalTT};
		
		FrLayoutItemIDArrs=new int[]{R.id.llyInvGoodsFrWrh, R.id.llyInvGoodsFrBigSort,
				R.id.llyInvGoodsFrVendor, R.id.llyInvGoodsFrSaleMode, R.id.llyInvGoodsFrOther};
		FrTextItemIDArrs=new int[]{R.id.tvInvGoodsFrWrh, R.id.tvInvGoodsFrBigSort,
				R.id.tvInvGoodsFrVendor, R.id.tvInvGoodsFrSaleMode, R.id.tvInvGoodsFrOther};
		FrIconItemIDArrs=new int[]{R.id.ivInvGoodsFrWrh, R.id.ivInvGoodsFrBigSort,
				R.id.ivInvGoodsFrVendor, R.id.ivInvGoodsFrSaleMode, R.id.ivInvGoodsFrOther};		
		// Two drawables per filter slot, in slot order, giving 10 entries for the five filter
		// layouts above.
		FrDrawableIcon=new int[]{R.drawable.fr_wrh,R.drawable.fr_wrh1,
				R.drawable.fr_sort,R.drawable.fr_sort1,
				R.drawable.fr_vendor,R.drawable.fr_vendor1,
				R.drawable.fr_cardtype,R.drawable.fr_cardtype1,
				R.drawable.fr_saler,R.drawable.fr_saler1};
		
		llyTopItemID=R.id.llyInvGoodsTop;
		llyReportItemID=R.id.llyInvGoodsReport;
		llyProgressItemID=R.id.llyInvGoodsPrg;
		llyConditionItemID=R.id.llyInvGoodsCondition;
		llyMoreFilterItemID=R.id.llyInvGoodsFilter;
		lvReportItemID=R.id.lvInvGoods;
		tvConditionItemID=R.id.tvInvGoodsCondition;
		ivCloseItemID=R.id.ivInvGoodsClose;
		ivProgressItemID=R.id.ivInvGoodsError;
		ivMenuOptionItemID=R.id.ivInvGoodsMenu;
		hsvHeaderItemID=R.id.hsvInvGoodsHeader;
		hsvFooterItemID=R.id.hsvInvGoodsFooter;
		edtLookupItemID=R.id.edtInvGoodsLookup;
		ivLookupItemID=R.id.ivInvGoodsLookup;

		ShowMoreFieldName="code";		
		
		servletName="InvReportServlet";
		methodName="getInvGoodsData";
		MasterXmlFile=R.layout.report_invgoods;
		DetailXmlFile=R.layout.report_invgoods_item;
		TextViewItemIDArrs=new int[]{R.id.tvInvGoodsItemCode,R.id.tvInvGoodsItemName,R.id.tvInvGoodsItemSort,
				R.id.tvInvGoodsItemSpec,R.id.tvInvGoodsItemOrigin,R.id.tvInvGoodsItemMunit,
				R.id.tvInvGoodsItemSubCode,R.id.tvInvGoodsItemInvPrc,R.id.tvInvGoodsItemCost,
				R.id.tvInvGoodsItemRtlPrc,R.id.tvInvGoodsItemRTotal,R.id.tvInvGoodsItemLstInPrc,
				R.id.tvInvGoodsItemVendor,R.id.tvInvGoodsItemMaxInv,R.id.tvInvGoodsItemMinInv};
		HsvItemID=R.id.hsvInvGoodsItem; 
		//每个视图的字段顺序固定
		TextFieldNames=new String[]{"code","name","smallSort","spec","origin","showQty",
				"subCode","invprc","cost","rtlprc","rtotal","lstinprc",
				"vendor","maxInv","minInv"};
		
		Clazz = InvReportGoods.class;
		beanComparator.setOrderField("code");
		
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
		if (!curVendorGid.equals("")){ //供应商
			strCondition+=curVendorName.concat(" ");
		}
		if (curSaleMode.equals("1")){ //销售模式
			strCondition+="经销商品".concat(" ");
		}else if (curSaleMode.equals("2")){
			strCondition+="代销商品".concat(" ");
		}else if (curSaleMode.equals("3")){
			strCondition+="专柜商品".concat(" ");
		}
		// curOtherFilter is only ever set from an integer, so parsing succeeds; for "3" both bit
		// tests pass and both phrases are appended.
		int value=Integer.parseInt(curOtherFilter);
		if ((value&1)==1){//零售价小于进价
			strCondition+="零售价小于最新进价的商品".concat(" ");
		}
		if ((value&2)==2){
			strCondition+="不显示零库存商品".concat(" ");
		}
		return strCondition;
	}
	
	@Override
	public void beginThreadQuery(){
		super.beginThreadQuery();
		
		params.put("WrhGid",curWrhGid);
		params.put("SortCode",curSortCode);
		params.put("VendorGid",curVendorGid);
		params.put("SaleMode",curSaleMode);
		params.put("OtherFilter",curOtherFilter);
		
		// The current list is passed to the thread only when loading more pages; a fresh query
		// passes null.
		if (loadingMore){
			reportThread=new ReportDataThreadImp(reportHandler,
					servletName, methodName,params,InvReportGoods.class,reportObj);
		}else{
			reportThread=new ReportDataThreadImp(reportHandler,
					servletName, methodName,params,InvReportGoods.class,null);
		}
		reportThread.start();		
	}
	
	@Override
	protected void initQuery() {
		Intent it = getIntent();
		//小分类参数
		curSortCode=it.getStringExtra("com.telbera.bossapp.reports.sortcode");
		curSortName=it.getStringExtra("com.telbera.bossapp.reports.sortname");
		//仓库参数
		curWrhGid=it.getStringExtra("com.telbera.bossapp.reports.wrhgid");
		curWrhName=it.getStringExtra("com.telbera.bossapp.reports.wrhname");
		//供应商参数
		curVendorGid=it.getStringExtra("com.telbera.bossapp.reports.vendorgid");
		curVendorName=it.getStringExtra("com.telbera.bossapp.reports.vendorname");
		
		super.initQuery();
	}	
	
	@Override
	protected void doOtherFilterAction(int filterIndex){
		super.doOtherFilterAction(filterIndex);
		
		// Index 4 is the fifth filter slot, which is the "other" layout in FrLayoutItemIDArrs.
		if (filterIndex==4) {
			String[] captions = new String[] {"零售价小于最新进价的商品","不显示零库存的商品"};

			builder = new AlertDialog.Builder(this);
			builder.setTitle("其它条件");
			// Each toggle is written straight into otherFilterArrs, before the positive button is
			// pressed.
			builder.setMultiChoiceItems(captions, otherFilterArrs,new DialogInterface.OnMultiChoiceClickListener(){
							@Override
							public void onClick(DialogInterface dialog,int which, boolean isChecked) {
								otherFilterArrs[which]=isChecked;
							}
						});
			// 添加按钮
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog,int which) {
					dialog2.dismiss();
					
					// Folds the two checks into the bitmask, e.g. only the second checked gives 2,
					// stored as "2".
					int result=0;
					if (otherFilterArrs[0]){
						result+=1;
					}
					if (otherFilterArrs[1]){
						result+=2;
					}
					curOtherFilter=new StringBuilder().append(result).toString();
					
					// Restart at page 1 and empty the shown rows so results for the new filter are
					// not mixed with the old ones.
					curPageNo=1;
					reportObj.clear();
					reportAdapter.notifyDataSetChanged();
										
					// Selector position 4 runs the query with the stored begin and end dates; any
					// other position is passed to startQuery as a preset.
					if (tsvTime.getSelectedPosition()==4){
						startQueryByAnyTime(curBeginDate,curEndDate);
					}else{
						startQuery(tsvTime.getSelectedPosition());
					}
				}});

			dialog2 = builder.create();
			dialog2.show();
		}
	}
	
	// 线程获取数据
	private class ReportDataThreadImp extends ReportDataThread<InvReportGoods> {
		public ReportDataThreadImp(Handler handler,
				String servletName, String methodName,
				Map<String, String> params, Class<InvReportGoods> clazz, List<InvReportGoods> reportObj) {
			super(handler,servletName, methodName, params, clazz, reportObj);
		}

		@Override
		public void doCalculateFields(){
			super.doCalculateFields();

			// Runs on the fetched rows: each row's quantity is formatted with dfAmt and its unit
			// text appended to make the quantity column.
			for (InvReportGoods obj : this.ReportObj){
				//计算字段计算
				obj.setShowQty(new StringBuilder().append(InvGoodsReport.this.dfAmt.format(obj.getQty())).append(obj.getMunit()).toString());	
			}
		}
	}
}
