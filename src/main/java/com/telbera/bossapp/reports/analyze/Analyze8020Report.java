/*
 * Shows an 80/20 goods analysis: one row per goods item with inventory, sales, profit and profit
 * ratios. Rows are grouped under sortCode headers and ordered by saleProfit. Shop, vendor, sort
 * code and a goods-type choice are all sent with every query. The fourth filter-bar item opens a
 * dialog that sets the goods type and reruns the query for the current time range. A background
 * thread formats the display-only fields, and each row's image is picked from its gdType.
 */
package com.telbera.bossapp.reports.analyze;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.analyze.AnalyzeReport8020;

import java.util.List;
import java.util.Map;

public class Analyze8020Report extends BaseReportActivity<AnalyzeReport8020> {
	
	private ReportDataThreadImp reportThread;
	/**
	 * Index chosen in the goods-type dialog, 0 by default; it is sent as the GoodsType parameter
	 * and preselected when the dialog reopens.
	 */
	private int curGoodsType=0;
	
	@Override
	protected void init() {
		super.init();
		
		TitleItemIDArrs = new int [0];
		TitleIconItemIDArrs = new int [0];
		FooterItemIDArrs = new int [0];		
		// The four filter items line up by position across the layout, text and icon arrays, while
		// FrDrawableIcon holds two drawables per item, eight in total.
		FrLayoutItemIDArrs = new int[] {
				R.id.llyAlz8020FrShop,R.id.llyAlz8020FrSort,R.id.llyAlz8020FrVendor,R.id.llyAlz8020FrOther};
		FrTextItemIDArrs = new int[] {
				R.id.tvAlz8020FrShop,R.id.tvAlz8020FrSort,R.id.tvAlz8020FrVendor,R.id.tvAlz8020FrOther}; 
		FrIconItemIDArrs = new int[] {
				R.id.ivAlz8020FrShop,R.id.ivAlz8020FrSort,R.id.ivAlz8020FrVendor,R.id.ivAlz8020FrOther};		
		FrDrawableIcon = new int[] {
				R.drawable.fr_shop,R.drawable.fr_shop1,R.drawable.fr_sort,R.drawable.fr_sort1,
				R.drawable.fr_vendor,R.drawable.fr_vendor1,R.drawable.fr_cardtype,R.drawable.fr_cardtype1
		};
		
		llyTopItemID = R.id.llyAlz8020Top;
		llyReportItemID = R.id.llyAlz8020Report;
		llyProgressItemID = R.id.llyAlz8020Prg;
		llyConditionItemID = R.id.llyAlz8020Condition;
		llyMoreFilterItemID = R.id.llyAlz8020Filter;
		lvReportItemID = R.id.lvAlz8020;
		tvConditionItemID = R.id.tvAlz8020Condition;
		ivCloseItemID = R.id.ivAlz8020Close;
		ivProgressItemID = R.id.ivAlz8020Error;
		ivMenuOptionItemID = R.id.ivAlz8020Menu;
		LyTitleItemID =  R.id.llyAlz8020ItemTitle;
				
		ShowMoreFieldName = "gdcode";
		servletName = "AnalyzeReportServlet";
		methodName = "getAnalyze8020Data";
		
		MasterXmlFile = R.layout.report_analyze8020;
		DetailXmlFile = R.layout.report_analyze8020_item;		
		// Thirteen views paired by index with thirteen field names; showInvQty, saleProfitRate and
		// showSaleProfitRatio are filled by the data thread.
		TextViewItemIDArrs =  new int[] {
				R.id.tvAlz8020ItemSortCode,R.id.tvAlz8020ItemSortName,R.id.tvAlz8020ItemGdCode,R.id.tvAlz8020ItemGdName,
				R.id.tvAlz8020ItemSpec,R.id.tvAlz8020ItemInvQty,R.id.tvAlz8020ItemVendor,R.id.tvAlz8020ItemSubCode,
				R.id.tvAlz8020ItemSaleQty,R.id.tvAlz8020ItemSaleAmt,R.id.tvAlz8020ItemSaleProfit,
				R.id.tvAlz8020ItemSaleProfitRate,R.id.tvAlz8020ItemProfitRateRatio};  							
		ImageViewItemIDArrs =  new int[] {R.id.ivAlz8020ItemGdType};
		TextFieldNames = new String[] {
				"sortCode","sortName","gdcode","gdname","spec",
				"showInvQty","vendor","subcode","saleQty","saleAmt",
				"saleProfit","saleProfitRate","showSaleProfitRatio"};
		Clazz = AnalyzeReport8020.class;
		beanComparator.setOrderField("saleProfit");
		beanComparator.setOrderBy(1);
		// 设置组分类字段
		beanComparator.setGroupOrderField("sortCode");

	}
	
    //设置当前的条件描述(重载父类方法)
	@Override
	public String getConditionDesc() {
		// Joins the names of the filters that are set, each followed by a space; with shop and
		// sort set this gives shop name, space, sort name, space, and with none set it gives an
		// empty string.
		String strCondition ="";
 		if (!curShopGid.equals("")) {
		   strCondition = strCondition.concat(curShopName).concat(" ");
		}
		if (!curVendorGid.equals("")) {
		   strCondition = strCondition.concat(curVendorName).concat(" ");
		}
		if (!curSortCode.equals("")) {
		   strCondition = strCondition.concat(curSortName).concat(" ");
		}		
		return strCondition;
	}	

	//启动更新异步线程
	@Override
	public void beginThreadQuery() {
	  super.beginThreadQuery();
	  // Added after the base call so all four filters travel with every query; GoodsType is sent
	  // as a decimal string.
	  params.put("ShopGid", curShopGid);
	  params.put("VendorGid", curVendorGid);
	  params.put("SortCode", curSortCode);
	  params.put("GoodsType", curGoodsType+"");		  
	  if (loadingMore){
		reportThread = new ReportDataThreadImp(
			reportHandler,servletName,methodName,params,AnalyzeReport8020.class,reportObj);
	  }else{
		reportThread = new ReportDataThreadImp(
			reportHandler,servletName,methodName,params,AnalyzeReport8020.class,null);		
	  }
	  reportThread.start(); //启动数据线程	
	}

	//初始化加载LIST
	@Override
	protected void initQuery() {
	    super.initQuery();
	    lvReport.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {return false;
			}	    	
	    });
	}
	
	//自定义显示ImageItem事件
	@Override
	protected void showImageItemsContent(TextView[] tvArrs,ImageView[] ivArrs,int index){
		super.showImageItemsContent(tvArrs, ivArrs, index);
		// gdType 0 gets the gdtype20 image and 1 gets gdtype80; any other value leaves the image
		// as it was.
		switch (reportObj.get(index).getGdType()) {
		case 0:
			ivArrs[0].setImageResource(R.drawable.gdtype20);
			break;
		case 1:
			ivArrs[0].setImageResource(R.drawable.gdtype80);			
		}		
	}
	
	@Override
	protected void doHidingGroupTitle(LinearLayout llyGroupTitle,int index){
	   super.doHidingGroupTitle(llyGroupTitle,index);
	   // For sortCode values 01, 01, 02 the header shows at 0, is hidden at 1 and shows again at
	   // 2, which holds only while rows stay sorted by sortCode.
	   if (index==0) { //第一个
		   llyGroupTitle.setVisibility(View.VISIBLE);
	   }else{  //比较当前的排序字段和上一个字段是否有变化，来隐藏llyGroupTitle
		   AnalyzeReport8020 lastItem = reportObj.get(index-1); //取上一个字段
		   String lastValue = lastItem.getSortCode();
		   AnalyzeReport8020 curItem = reportObj.get(index);     //取当前字段
		   String curValue = curItem.getSortCode();
		   if (curValue.equals(lastValue)) {  //没变化的不显示
			   llyGroupTitle.setVisibility(View.GONE);
		   }else{ //有变化的，要显示
			   llyGroupTitle.setVisibility(View.VISIBLE);
		   }
	   }
	}

	@Override
	protected void doOtherFilterAction(int index) { //多条件过滤
		super.doOtherFilterAction(index);
   	    switch (index){
   	    // Index 3 is the fourth filter item, llyAlz8020FrOther; the three captions line up with
   	    // curGoodsType values 0, 1 and 2.
   	    case 3: //其他条件
   	    	final String[] captions ={
   	    	"\u5168\u90e8\u5546\u54c1",	"\u53ea\u663e\u793a20\u5546\u54c1","\u53ea\u663e\u793a80\u5546\u54c1"
   	    	};   	    	
			funcBuilder = new AlertDialog.Builder(this);
			funcBuilder.setTitle("\u5176\u4ed6\u6761\u4ef6").setSingleChoiceItems(captions,curGoodsType, 
			new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
					    // A choice resets to page 1 and clears the shown rows before querying
					    // again, so old rows never mix with the new filter.
					    funcDialog.dismiss(); //选好条件，则关闭对话框
					    curGoodsType = which; //保存用户的选择
					    curPageNo = 1;
						reportObj.clear();					    
						reportAdapter.notifyDataSetChanged();
					    // Position 4 of the time selector reruns with the custom begin and end
					    // dates; any other position reruns its preset range.
					    if (tsvTime.getSelectedPosition()==4) {
							startQueryByAnyTime(curBeginDate,curEndDate); //执行查询语句
						}else{
							startQuery(tsvTime.getSelectedPosition()); //执行查询语句
						}					    
					} 
			});
			funcDialog = funcBuilder.create();
			funcDialog.show();
		    break;
		}				
	}	

	//自定义数据线程，计算附加字段
	private class ReportDataThreadImp extends ReportDataThread<AnalyzeReport8020> {
		public ReportDataThreadImp (Handler handler,String servletName,String methodName,
				Map<String,String> params,Class<AnalyzeReport8020> clazz,List<AnalyzeReport8020> oldObj){
			super(handler,servletName,methodName,params,clazz,oldObj);
	    }		
		@Override
		public void doCalculateFields() {
			super.doCalculateFields();
			// saleProfitRate is set only when saleAmt is above zero, which avoids dividing by
			// zero; a profit of 25 on sales of 100 gives dfAmt's format of 25.0 followed by "%".
			// showInvQty joins the formatted invQty with its munit, and showSaleProfitRatio is the
			// formatted saleProfitRatio followed by "%".
			for(AnalyzeReport8020 obj : ReportObj) {
				//设置saleProfitRate字段
				if (obj.getSaleAmt()>0.00)
					obj.setSaleProfitRate(dfAmt.format(obj.getSaleProfit()/obj.getSaleAmt()*100)+"%");
				//设置showInvQty字段
				obj.setShowInvQty(dfAmt.format(obj.getInvQty())+obj.getMunit());
				//设置showSaleProfitRatio字段
				obj.setShowSaleProfitRatio(dfAmt.format(obj.getSaleProfitRatio())+"%");
			}
		}		
	}
}
