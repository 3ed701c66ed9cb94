/*
 * Drives a monthly shop sales analysis screen on top of BaseReportActivity. init fills in the base
 * class's view IDs, bound field names, sort order and a default month range from January to the
 * current month. beginThreadQuery adds the month range and shop-grouping flag to params and starts
 * a ReportDataThreadImp, whose doCalculateFields derives each row's display time, sort key and six
 * percentage change rates. The three tabs wired in registerControls set pageIndex and swap the
 * detail layout and bound fields between sales amount, profit and bill count.
 * showImageItemsContent then colors each row by the rates for that page, and doOtherFilterAction
 * changes the range or grouping and reloads from page 1.
 */
package com.telbera.bossapp.reports.analyze;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.analyze.AnalyzeReportShopMonth;
import com.telbera.bossapp.utils.MonthDialogUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class AnalyzeShopMonthReport extends BaseReportActivity<AnalyzeReportShopMonth> {
	
	private TextView tvByAmount, tvByProfit, tvByBillCount;
	
	private ImageView ivByAmount, ivByProfit, ivByBillCount;
	
	/**
	 * Tab codes are not in visual order: 1 is bill count and 2 is profit, matching the tab
	 * listeners below; showImageItemsContent treats any value other than 0 or 1 as profit.
	 */
	private int pageIndex = 0;  // 0 按销售额    2 按毛利     1 按单数

	// 当前是否按门店分组
	private int curByShop = 1;
	
	/**
	 * The four month-range fields are sent as BeginYear/BeginMonth/EndYear/EndMonth in
	 * beginThreadQuery and are replaced only by the month dialog's confirm callback.
	 */
	private int beginYear;
	
	private int endYear;
	
	private int beginMonth;
	
	private int endMonth;
	
	/**
	 * Holds the most recently started query thread; each beginThreadQuery replaces it with a new
	 * instance.
	 */
	private ReportDataThreadImp reportThread;
	
	@Override
	protected void init() {
		super.init();
		
		// 主界面表格内容字段配置
		TitleItemIDArrs = new int[] {  };
		
		TitleIconItemIDArrs = new int[] {  };
		
		FooterItemIDArrs = new int[] {  };

		// Fragment涉及字段
		FrLayoutItemIDArrs = new int[] { R.id.llyAlzShopMonthFrTime, R.id.llyAlzShopMonthFrOther };

		FrTextItemIDArrs = new int[] { R.id.tvAlzShopMonthFrTime, R.id.tvAlzShopMonthFrOther };
		
		FrIconItemIDArrs = new int[] { R.id.ivAlzShopMonthFrTime, R.id.ivAlzShopMonthFrOther };
		
		FrDrawableIcon = new int[] { R.drawable.fr_cardtype, R.drawable.fr_cardtype1,
				                     R.drawable.fr_cstsort, R.drawable.fr_cstsort1 };  
		
		// 框架内容涉及控件的ID
		llyTopItemID = R.id.llyAlzShopMonthTop;
		
		llyReportItemID = R.id.llyAlzShopMonthReport;
		
		llyProgressItemID = R.id.llyAlzShopMonthPrg;
		
		llyConditionItemID = R.id.llyAlzShopMonthCondition;
		
		llyMoreFilterItemID = R.id.llyAlzShopMonthFilter;
		
		lvReportItemID = R.id.lvAlzShopMonth;
			
		tvConditionItemID = R.id.tvAlzShopMonthCondition;
			
		ivCloseItemID = R.id.ivAlzShopMonthClose;
			
		ivProgressItemID = R.id.ivAlzShopMonthError;
			
		ivMenuOptionItemID = R.id.ivAlzShopMonthMenu;
			
		LyTitleItemID = R.id.llyAlzShopChangeItem1Title;
			
		ShowMoreFieldName = "ShopCode";

		servletName = "AnalyzeReportServlet";
		
		methodName = "getAnalyzeShopMonthData";
		
		// 大框架，详细界面
		MasterXmlFile = R.layout.report_analyzeshopmonth;
		
		DetailXmlFile = R.layout.report_analyzeshopmonth1_item;
			
		// Six view IDs paired by position with TextFieldNames, so entry n shows field n; slots 4
		// and 5 are the TB and HB texts that showImageItemsContent recolors as tvArrs[4] and
		// tvArrs[5].
		TextViewItemIDArrs = new int[] { R.id.tvAlzShopChangeItem1Code, R.id.tvAlzShopChangeItem1Name,
					R.id.tvAlzShopChangeItem1Time, R.id.tvAlzShopChangeItem1Amount,
					R.id.tvAlzShopChangeItem1TB, R.id.tvAlzShopChangeItem1HB};
			
		// Slot 0 is the arrow beside the TB rate and slot 1 the arrow beside the HB rate, matching
		// ivArrs[0] and ivArrs[1] in showImageItemsContent.
		ImageViewItemIDArrs = new int[] { R.id.ivAlzShopChangeItem1TbRate, R.id.ivAlzShopChangeItem1HbRate };
		
		// 对应的实体类对象字段 
		TextFieldNames = new String[] {"shopCode", "shopName", "showTime", "curSaleAmt", "tbSaleRate", "hbSaleRate"};
			
		Clazz = AnalyzeReportShopMonth.class;
			
		// 默认排序设置
		beanComparator.setGroupOrderField("shopCode");
		// Rows are grouped by shopCode ascending, which keeps each shop's rows adjacent;
		// doHidingGroupTitle depends on that to show one title per shop.
		beanComparator.setGroupOrderBy(0);   // 按代号升序排列
		// Within a shop, rows order by orderTime, the year*100+month key built in
		// doCalculateFields, so months sort chronologically.
		beanComparator.setOrderField("orderTime");
		
		// 时间控件是否自定义时间
		needTimeSelector = false;
		
		// 为开始和结束月份赋初值：本年1月到本月
		beginYear = calendar.get(Calendar.YEAR);
		endYear = calendar.get(Calendar.YEAR);
		beginMonth = 1;
		// Calendar.MONTH is zero-based, so +1 gives 1 to 12; when the calendar is in March, MONTH
		// is 2 and endMonth becomes 3.
		endMonth = calendar.get(Calendar.MONTH) + 1;
	}
	
	// 设置查询条件说明
	public String getConditionDesc() {
		// With months 1 to 6, the text reads 从<year>年1月到<year>年6月 followed by a space.
		String strCondition = "从" + beginYear + "年" + beginMonth + "月到" + endYear + "年" + endMonth + "月 ";
		
		// A non-empty curShopGid means one shop is selected, so its name is appended; with an
		// empty id only the month range is shown.
		if (!curShopGid.equals(""))
			strCondition = strCondition.concat(curShopName).concat(" ");
			
		return strCondition;
	}

	public void beginThreadQuery() {
		super.beginThreadQuery();
		
		// All five values go in as strings after the base call and before the thread is built, so
		// the request carries the grouping flag and month range.
		params.put("ByShop", curByShop + "");
		params.put("BeginYear", beginYear + "");
		params.put("BeginMonth", beginMonth + "");
		params.put("EndYear", endYear + "");
		params.put("EndMonth", endMonth + "");

		// While loading more, the current reportObj list is handed to the thread; a fresh query
		// passes null instead of the rows already shown.
		if (loadingMore) {
			reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName,
				            	params, AnalyzeReportShopMonth.class, reportObj);
		} else
			reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName,
	            			params, AnalyzeReportShopMonth.class, null);
		reportThread.start();

	}
	
	/**
	 * Query thread that adds this report's derived fields to the rows it receives for
	 * AnalyzeReportShopMonth.
	 */
	private class ReportDataThreadImp extends ReportDataThread<AnalyzeReportShopMonth> {
		
		public ReportDataThreadImp(Handler handler, String thetServletName, String theMethodName,
    			Map<String, String> theParams, Class<AnalyzeReportShopMonth> theClazz,
    			List<AnalyzeReportShopMonth> theReportObj) {
			super(handler, thetServletName, theMethodName,
        			theParams, theClazz, theReportObj);
		}
	
		// 重写父类计算字段方法，完成字段计算工作
		public void doCalculateFields() {
		
			// The base calculation runs first, and every row in ReportObj is then filled in place.
			super.doCalculateFields();
		
			for (int x = 0; x < ReportObj.size(); x++) {
				AnalyzeReportShopMonth obj = ReportObj.get(x);
				// showTime is the label bound to the third column, e.g. year Y and month 3 become
				// Y年3月.
				obj.setShowTime(obj.getTheYear() + "年" + obj.getTheMonth() + "月");
				// Month 3 of year Y gives Y*100+3, and December (Y*100+12) sorts before January of
				// the next year ((Y+1)*100+1), so a numeric sort is chronological.
				obj.setOrderTime(obj.getTheYear() * 100 + obj.getTheMonth());
				
				// HB rates compare against the pre* values as (cur - pre) / pre * 100; cur 120 and
				// pre 100 give 20.0. A zero or negative base yields 0 rather than dividing by it.
				if (obj.getPreSaleAmt() > 0.0)
					obj.setHbSaleRate((obj.getCurSaleAmt() - obj.getPreSaleAmt()) / obj.getPreSaleAmt() * 100.00);
				else
					obj.setHbSaleRate(0.00);
				
				if (obj.getPreSaleProfit() > 0.0)
					obj.setHbProfitRate((obj.getCurSaleProfit() - obj.getPreSaleProfit()) / obj.getPreSaleProfit() * 100.00);
				else
					obj.setHbProfitRate(0.00);
				
				if (obj.getPreBillCount() > 0.0)
					obj.setHbBillCountRate((obj.getCurBillCount() - obj.getPreBillCount()) / obj.getPreBillCount() * 100.00);
				else
					obj.setHbBillCountRate(0.00);
				
				// TB rates use the same formula against the last* values; cur 90 and last 100 give
				// -10.0, and a base that is not positive gives 0.
				if (obj.getLastSaleAmt() > 0.0)
					obj.setTbSaleRate((obj.getCurSaleAmt() - obj.getLastSaleAmt()) / obj.getLastSaleAmt() * 100.00);
				else
					obj.setTbSaleRate(0.00);
				
				if (obj.getLastSaleProfit() > 0.0)
					obj.setTbProfitRate((obj.getCurSaleProfit() - obj.getLastSaleProfit()) / obj.getLastSaleProfit() * 100.00);
				else
					obj.setTbProfitRate(0.00);
				
				// Multiplying by 1.00 forces floating-point division if the counts are integers:
				// cur 15 and last 10 give 50.0, whereas integer division would give (5 / 10) * 100
				// = 0.
				if (obj.getLastBillCount() > 0)
					obj.setTbBillCountRate((obj.getCurBillCount() - obj.getLastBillCount()) * 1.00 / obj.getLastBillCount() * 100.00);
				else
					obj.setTbBillCountRate(0.00);
			}
			
		}
	
	}
	
	// 重写父类方法，按返回的利润、毛利不同，设置相应的状态值，部分界面显示内容使用
	protected void showImageItemsContent(TextView[] tvArrs, ImageView[] ivArrs, int index) {
		// Runs for the row at index after the base class fills it, using the rates that match the
		// current tab.
		super.showImageItemsContent(tvArrs, ivArrs, index);
		
		if (pageIndex == 0) {
			// Each rate takes one of three styles: above zero shows an up triangle with red text,
			// exactly zero hides the arrow with black text, and below zero shows a down triangle
			// with dark green text. The exact comparison with 0.0 matches the 0.00 stored when the
			// base is not positive.
			if (reportObj.get(index).getTbSaleRate() > 0.0) {
				ivArrs[0].setVisibility(View.VISIBLE);
				ivArrs[0].setImageResource(R.drawable.uptriangle);
				tvArrs[4].setTextColor(Color.RED);
			} else if (reportObj.get(index).getTbSaleRate() == 0.0) {
				ivArrs[0].setVisibility(View.GONE);
				tvArrs[4].setTextColor(Color.BLACK);
			} else {
				ivArrs[0].setVisibility(View.VISIBLE);
				ivArrs[0].setImageResource(R.drawable.downtriangle);
				tvArrs[4].setTextColor(Color.rgb(0, 102, 7));
			}

			// Same three-way styling for the HB sales rate, applied to the second arrow and the
			// sixth text.
			if (reportObj.get(index).getHbSaleRate() > 0.0) {
				ivArrs[1].setVisibility(View.VISIBLE);
				ivArrs[1].setImageResource(R.drawable.uptriangle);
				tvArrs[5].setTextColor(Color.RED);
			} else if (reportObj.get(index).getHbSaleRate() == 0.0) {
				ivArrs[1].setVisibility(View.GONE);
				tvArrs[5].setTextColor(Color.BLACK);
			} else {
				ivArrs[1].setVisibility(View.VISIBLE);
				ivArrs[1].setImageResource(R.drawable.downtriangle);
				tvArrs[5].setTextColor(Color.rgb(0, 102, 7));
			}
		} else if (pageIndex == 1) {
			// Bill-count tab: the TB and HB bill-count rates drive the same styling.
			if (reportObj.get(index).getTbBillCountRate() > 0.0) {
				ivArrs[0].setVisibility(View.VISIBLE);
				ivArrs[0].setImageResource(R.drawable.uptriangle);
				tvArrs[4].setTextColor(Color.RED);
			} else if (reportObj.get(index).getTbBillCountRate() == 0.0) {
				ivArrs[0].setVisibility(View.GONE);
				tvArrs[4].setTextColor(Color.BLACK);
			} else {
				ivArrs[0].setVisibility(View.VISIBLE);
				ivArrs[0].setImageResource(R.drawable.downtriangle);
				tvArrs[4].setTextColor(Color.rgb(0, 102, 7));
			}
			
			if (reportObj.get(index).getHbBillCountRate() > 0.0) {	
				ivArrs[1].setVisibility(View.VISIBLE);
				ivArrs[1].setImageResource(R.drawable.uptriangle);
				tvArrs[5].setTextColor(Color.RED);
			} else if (reportObj.get(index).getHbBillCountRate() == 0.0) {
				ivArrs[1].setVisibility(View.GONE);
				tvArrs[5].setTextColor(Color.BLACK);
			} else {
				ivArrs[1].setVisibility(View.VISIBLE);
				ivArrs[1].setImageResource(R.drawable.downtriangle);
				tvArrs[5].setTextColor(Color.rgb(0, 102, 7));
			}
		} else {
			// Profit tab, reached for pageIndex 2 or any other value not handled above.
			if (reportObj.get(index).getTbProfitRate() > 0.0) {
				ivArrs[0].setVisibility(View.VISIBLE);
				ivArrs[0].setImageResource(R.drawable.uptriangle);
				tvArrs[4].setTextColor(Color.RED);
			} else if (reportObj.get(index).getTbProfitRate() == 0.0) {
				ivArrs[0].setVisibility(View.GONE);
				tvArrs[4].setTextColor(Color.BLACK);
			} else {
				ivArrs[0].setVisibility(View.VISIBLE);
				ivArrs[0].setImageResource(R.drawable.downtriangle);
				tvArrs[4].setTextColor(Color.rgb(0, 102, 7));
			}

			if (reportObj.get(index).getHbProfitRate() > 0.0) {
				ivArrs[1].setVisibility(View.VISIBLE);
				ivArrs[1].setImageResource(R.drawable.uptriangle);
				tvArrs[5].setTextColor(Color.RED);
			} else if (reportObj.get(index).getHbProfitRate() == 0.0) {
				ivArrs[1].setVisibility(View.GONE);
				tvArrs[5].setTextColor(Color.BLACK);
			} else {
				ivArrs[1].setVisibility(View.VISIBLE);
				ivArrs[1].setImageResource(R.drawable.downtriangle);
				tvArrs[5].setTextColor(Color.rgb(0, 102, 7));
			}
		}
	}
	
	// 重写父类方法，在其中获取界面上控件对象
	// 获取本界面所需的控件引用变量
	protected void registerControls() {
		// The base class sets up the shared views first; the time selector is hidden when present
		// because this report uses the month dialog for its range.
		super.registerControls();
		
		if (tsvTime != null)
			tsvTime.setVisibility(View.GONE);
		
		tvByAmount = (TextView) findViewById(R.id.tvAlzShopMonthByAmount);
		tvByProfit = (TextView) findViewById(R.id.tvAlzShopMonthByProfit);
		tvByBillCount = (TextView) findViewById(R.id.tvAlzShopMonthByBillCount);
		
		ivByAmount = (ImageView) findViewById(R.id.ivAlzShopMonthByAmount);
		ivByProfit = (ImageView) findViewById(R.id.ivAlzShopMonthByProfit);
		ivByBillCount = (ImageView) findViewById(R.id.ivAlzShopMonthByBillCount);
		
		// Sales-amount tab; re-tapping the active tab does nothing because of the pageIndex check.
		tvByAmount.setOnClickListener( new View.OnClickListener() {
			public void onClick (View v) {
				if (pageIndex != 0) {
					pageIndex = 0;
					
					tvByAmount.setTextColor(Color.WHITE);
					tvByProfit.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
					tvByBillCount.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
					
					ivByAmount.setImageResource(R.drawable.browsebillleftblue);
					ivByProfit.setImageResource(R.drawable.browsebillrightwhite);
					ivByBillCount.setImageResource(R.drawable.browsebillmiddlewhite);
					
					// Switching DetailXmlFile changes the row layout, so every ID slot is
					// rewritten to that layout's views; the arrays are updated in place because
					// they are the same instances set in init.
					DetailXmlFile = R.layout.report_analyzeshopmonth1_item;
					
					LyTitleItemID = R.id.llyAlzShopChangeItem1Title;
					
					TextViewItemIDArrs[0] = R.id.tvAlzShopChangeItem1Code;
					TextViewItemIDArrs[1] = R.id.tvAlzShopChangeItem1Name;
					TextViewItemIDArrs[2] = R.id.tvAlzShopChangeItem1Time;
					TextViewItemIDArrs[3] = R.id.tvAlzShopChangeItem1Amount;
					TextViewItemIDArrs[4] = R.id.tvAlzShopChangeItem1TB;
					TextViewItemIDArrs[5] = R.id.tvAlzShopChangeItem1HB;
					
					ImageViewItemIDArrs[0] = R.id.ivAlzShopChangeItem1TbRate;
					ImageViewItemIDArrs[1] = R.id.ivAlzShopChangeItem1HbRate;
					
					// Only slots 3 to 5 change between tabs; slots 0 to 2 stay shopCode, shopName
					// and showTime.
					TextFieldNames[3] = "curSaleAmt";
					TextFieldNames[4] = "tbSaleRate";
					TextFieldNames[5] = "hbSaleRate";
					
					// Resetting the adapter makes the list discard recycled rows inflated from the
					// previous layout, so rows are rebuilt with the new DetailXmlFile.
					lvReport.setAdapter(null);
					lvReport.setAdapter(reportAdapter);
					
					reportAdapter.notifyDataSetChanged();
				}
			}
		});
		
		// Profit tab: sets pageIndex 2 and uses row layout 2.
		tvByProfit.setOnClickListener( new View.OnClickListener() {
			public void onClick (View v) {
				if (pageIndex != 2) {
					pageIndex = 2;
					
					tvByAmount.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
					tvByBillCount.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
					tvByProfit.setTextColor(Color.WHITE);
					
					ivByAmount.setImageResource(R.drawable.browsebillleftwhite);
					ivByBillCount.setImageResource(R.drawable.browsebillmiddlewhite);
					ivByProfit.setImageResource(R.drawable.browsebillrightblue);
					
					DetailXmlFile = R.layout.report_analyzeshopmonth2_item;
					
					LyTitleItemID = R.id.llyAlzShopChangeItem2Title;
					
					TextViewItemIDArrs[0] = R.id.tvAlzShopChangeItem2Code;
					TextViewItemIDArrs[1] = R.id.tvAlzShopChangeItem2Name;
					TextViewItemIDArrs[2] = R.id.tvAlzShopChangeItem2Time;
					TextViewItemIDArrs[3] = R.id.tvAlzShopChangeItem2Amount;
					TextViewItemIDArrs[4] = R.id.tvAlzShopChangeItem2TB;
					TextViewItemIDArrs[5] = R.id.tvAlzShopChangeItem2HB;
					
					ImageViewItemIDArrs[0] = R.id.ivAlzShopChangeItem2TbRate;
					ImageViewItemIDArrs[1] = R.id.ivAlzShopChangeItem2HbRate;
					
					TextFieldNames[3] = "curSaleProfit";
					TextFieldNames[4] = "tbProfitRate";
					TextFieldNames[5] = "hbProfitRate";
					
					lvReport.setAdapter(null);
					lvReport.setAdapter(reportAdapter);
					
					reportAdapter.notifyDataSetChanged();
				}
			}
		});
		
		// Bill-count tab: sets pageIndex 1 and uses row layout 3.
		tvByBillCount.setOnClickListener( new View.OnClickListener() {
			public void onClick (View v) {
				if (pageIndex != 1) {
					pageIndex = 1;
					
					tvByAmount.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
					tvByProfit.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
					tvByBillCount.setTextColor(Color.WHITE);
					
					ivByAmount.setImageResource(R.drawable.browsebillleftwhite);
					ivByProfit.setImageResource(R.drawable.browsebillrightwhite);
					ivByBillCount.setImageResource(R.drawable.browsebillmiddleblue);
					
					DetailXmlFile = R.layout.report_analyzeshopmonth3_item;
					
					LyTitleItemID = R.id.llyAlzShopChangeItem3Title;
					
					TextViewItemIDArrs[0] = R.id.tvAlzShopChangeItem3Code;
					TextViewItemIDArrs[1] = R.id.tvAlzShopChangeItem3Name;
					TextViewItemIDArrs[2] = R.id.tvAlzShopChangeItem3Time;
					TextViewItemIDArrs[3] = R.id.tvAlzShopChangeItem3Amount;
					TextViewItemIDArrs[4] = R.id.tvAlzShopChangeItem3TB;
					TextViewItemIDArrs[5] = R.id.tvAlzShopChangeItem3HB;
					
					ImageViewItemIDArrs[0] = R.id.ivAlzShopChangeItem3TbRate;
					ImageViewItemIDArrs[1] = R.id.ivAlzShopChangeItem3HbRate;
					
					TextFieldNames[3] = "curBillCount";
					TextFieldNames[4] = "tbBillCountRate";
					TextFieldNames[5] = "hbBillCountRate";
					
					lvReport.setAdapter(null);
					lvReport.setAdapter(reportAdapter);
					
					reportAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	// 自定义其它条件详细界面按功能响应事件
	protected void doOtherFilterAction(int funcPos) {
		// funcPos follows FrLayoutItemIDArrs order: 0 is the time entry and 1 the other-condition
		// entry.
		super.doOtherFilterAction(funcPos);
		
		if (funcPos == 0) {   // 月份开始结束选择框
			/* 弹出日期选择框 */
			MonthDialogUtil monthDialog = new MonthDialogUtil(this, beginYear, beginMonth, endYear, endMonth, new MonthDialogUtil.OnMonthConfirmListener() {
    			@Override
    			public void onConfirmed(int year1, int month1, int year2, int month2) {
    				// The new range takes effect only on confirm; cancelling leaves the old range
    				// in place.
    				beginYear = year1;
    				beginMonth = month1;
    				endYear = year2;
    				endMonth = month2;
    				
    				// 新增或更改条件后，要记录重置当前页的ID号与条件
    				curPageNo = 1;
    				
    				// Clearing and notifying removes the old rows before the reload, and curPageNo
    				// has just been reset to 1 so the new query begins on the first page.
    				reportObj.clear();
    				reportAdapter.notifyDataSetChanged();
    				// 如果选择的是自定义时间，则按自定义时所选开始和结束日期查询
    				if (tsvTime.getSelectedPosition() == 4)
    					startQueryByAnyTime(curBeginDate, curEndDate);
    				else
    					startQuery(tsvTime.getSelectedPosition());
    			}
    		}
			);
			// The query starts only from the confirm callback, not when the dialog is shown.
			monthDialog.showMonthPickerDialog();
		} else if (funcPos == 1) {   // 按门店分组选择框
			// Item indexes match curByShop values (0 not grouped, 1 grouped), so the checked item
			// reflects the current setting and which is sent as ByShop.
			final String[] arr1 = {"不按门店分组", "按门店分组"};
			
			funcBuilder = new AlertDialog.Builder(this)
		             .setTitle("其它条件")
		             .setSingleChoiceItems(arr1, curByShop, new DialogInterface.OnClickListener() {
		                     public void onClick(DialogInterface dialog, int which) {
		                    	 // The chosen index becomes the ByShop parameter, the dialog
		                    	 // closes, and the report reloads from page 1 as in the month
		                    	 // branch.
		                    	 curByShop = which;
		                    	 funcDialog.dismiss();
		                    	 
		                    	 // 新增或更改条件后，要记录重置当前页的ID号与条件
		                    	 curPageNo = 1;
		                    	 
		                    	 reportObj.clear();
		                    	 reportAdapter.notifyDataSetChanged();
		                    	 // 如果选择的是自定义时间，则按自定义时所选开始和结束日期查询
		             	    	 if (tsvTime.getSelectedPosition() == 4)
		             	    		 startQueryByAnyTime(curBeginDate, curEndDate);
		             	    	 else
		             	    		 startQuery(tsvTime.getSelectedPosition());
		                     }
		             	}
			 );
		     // funcDialog is stored before show, so it is already set when the item click handler
		     // dismisses it.
		     funcDialog = funcBuilder.create();
		     funcDialog.show();
		}
	}
	
	// 显示报表时动态隐藏相同的分组标题
	protected void doHidingGroupTitle(LinearLayout llyGroupTitle, int index) {
		// Shows a row's group title only when its shopCode differs from the row above, relying on
		// the shopCode grouping set in init.
		super.doHidingGroupTitle(llyGroupTitle, index);
		
		// The first row has no previous row, so its title is always visible.
		if (index == 0)
			llyGroupTitle.setVisibility(View.VISIBLE);
		else {
			// For shop codes A, A, B the titles are shown, hidden, shown.
			AnalyzeReportShopMonth lastItem = reportObj.get(index-1);
			String lastValue = lastItem.getShopCode();
			
			AnalyzeReportShopMonth curItem = reportObj.get(index);
			String curValue = curItem.getShopCode();
			if (curValue.equals(lastValue))
				llyGroupTitle.setVisibility(View.GONE);
			else 
				llyGroupTitle.setVisibility(View.VISIBLE);
		}
	}
		
}
