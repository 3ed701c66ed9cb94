/*
 * Shows a report of monthly sales and profit per category over a chosen range of months, with two
 * tabs: by amount and by profit. init wires the layout IDs, the bean field names and the server
 * method into the base report activity. beginThreadQuery adds the shop and the month range to the
 * request parameters and starts ReportDataThreadImp. That thread derives the display time, a sort
 * key and four percentage rates for each row. The row renderer, the tab listeners and the
 * group-title logic all read the shared pageIndex and reportObj, so a tab switch only rebinds the
 * fields and redraws rows that are already loaded.
 */
package com.telbera.bossapp.reports.analyze;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.analyze.AnalyzeReportBigSortMonth;
import com.telbera.bossapp.utils.MonthDialogUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 经营分析-品类月度营业对比
 */
public class AnalyzeSortMonthReport extends BaseReportActivity<AnalyzeReportBigSortMonth>
{
	/**
	 * Holds the most recently started query thread; each call to beginThreadQuery replaces it with
	 * a new instance.
	 */
	private ReportDataThreadImp reportThread;

	private ImageView ivByAmount;
	private ImageView ivByProfit;
	private TextView tvByAmount;
	private TextView tvByProfit;
	
	/**
	 * Inclusive month range sent to the server; months are 1-based and are only changed by init
	 * and by the month dialog.
	 */
	private int beginYear,endYear,beginMonth,endMonth;
	/**
	 * Selects the active tab: 0 shows sales amount and sales rates, 1 shows profit and profit
	 * rates.
	 */
	private int pageIndex=0;

	/**
	 * Sets the title, icon and footer ID arrays to empty, binds this screen's layout IDs, and
	 * defaults the range to January of the current year through the current month.
	 */
	@Override
	protected void init()
	{
		super.init();
		TitleItemIDArrs=new int[] {};
		TitleIconItemIDArrs=new int[] {};
		FooterItemIDArrs=new int[] {};

		// Index 1 of these filter-bar arrays is the time cell, which is the position
		// doOtherFilterAction answers with the month dialog.
		FrLayoutItemIDArrs=new int[] {R.id.llyAlzSortMonthFrShop,R.id.llyAlzSortMonthFrTime};
		FrTextItemIDArrs=new int[] {R.id.tvAlzSortMonthFrShop,R.id.tvAlzSortMonthFrTime};
		FrIconItemIDArrs=new int[] {R.id.ivAlzSortMonthFrShop,R.id.ivAlzSortMonthFrTime};
		FrDrawableIcon=new int[] {R.drawable.fr_shop,R.drawable.fr_shop1,R.drawable.fr_cardtype,R.drawable.fr_cardtype1};

		llyTopItemID=R.id.llyAlzSortMonthTop;
		llyReportItemID=R.id.llyAlzSortMonthReport;
		llyProgressItemID=R.id.llyAlzSortMonthPrg;
		llyConditionItemID=R.id.llyAlzSortMonthCondition;
		llyMoreFilterItemID=R.id.llyAlzSortMonthFilter;
		lvReportItemID=R.id.lvAlzSortMonth;
		tvConditionItemID=R.id.tvAlzSortMonthCondition;
		ivCloseItemID=R.id.ivAlzSortMonthClose;
		ivProgressItemID=R.id.ivAlzSortMonthError;
		ivMenuOptionItemID=R.id.ivAlzSortMonthMenu;

		LyTitleItemID=R.id.llyAlzSortChangeItem1Title;
		ShowMoreFieldName="sortCode";

		servletName="AnalyzeReportServlet";
		methodName="getAnalyzeSortMonthData";

		MasterXmlFile=R.layout.report_analyzesortmonth;
		DetailXmlFile=R.layout.report_analyzesortmonth1_item;
		// The order matches TextFieldNames one to one; indices 4 and 5 are the two rate cells
		// recolored in showImageItemsContent, and the tab listeners overwrite these slots by
		// index.
		TextViewItemIDArrs=new int[] {
				R.id.tvAlzSortChangeItem1Code,
				R.id.tvAlzSortChangeItem1Name,
				R.id.tvAlzSortChangeItem1Time,
				
				R.id.tvAlzSortChangeItem1Amount,
				
				R.id.tvAlzSortChangeItem1TB,
				R.id.tvAlzSortChangeItem1HB
				};
		ImageViewItemIDArrs=new int[] {
				R.id.ivAlzSortChangeItem1TbRate,
				R.id.ivAlzSortChangeItem1HbRate
		};
		

		TextFieldNames=new String[] {
				"sortCode",
				"sortName",
				"showTime",
	
				"curSaleAmt",
				
				"tbSaleRate",
				"hbSaleRate"

		};
		Clazz=AnalyzeReportBigSortMonth.class;
		
		// Grouping by sortCode keeps each category's months next to each other, ordered by
		// orderTime, which doHidingGroupTitle needs to show one header per category.
		beanComparator.setGroupOrderField("sortCode");
		beanComparator.setGroupOrderBy(0);
		beanComparator.setOrderField("orderTime");
		
		// The base time selector is turned off because this report filters by month range rather
		// than by date.
		needTimeSelector=false;
		beginYear=calendar.get(Calendar.YEAR);
		endYear=calendar.get(Calendar.YEAR);
		beginMonth=1;
		// Calendar.MONTH is zero-based, so 1 is added to get the current calendar month.
		endMonth=calendar.get(Calendar.MONTH)+1;
	}

	@Override
	public String getConditionDesc()
	{
		// Builds text such as "from beginYear-beginMonth to endYear-endMonth" and appends the shop
		// name only when a shop gid is set.
		String strCondition="从"+beginYear+"年"+beginMonth+"月到"+endYear+"年"+endMonth+"月 ";		
		if(!curShopGid.equals("")) strCondition=strCondition.concat(curShopName).concat(" ");
		
		return strCondition;
	}
	
	@Override
	public void beginThreadQuery()
	{
		super.beginThreadQuery();
		
		params.put("ShopGid",curShopGid);

		params.put("BeginYear",beginYear+"");
		params.put("BeginMonth",beginMonth+"");
		params.put("EndYear",endYear+"");
		params.put("EndMonth",endMonth+"");
		
		// When loading more, the existing list is handed to the thread; otherwise it gets null.
		if(loadingMore==true) reportThread=new ReportDataThreadImp(reportHandler,servletName,methodName,params,AnalyzeReportBigSortMonth.class,reportObj);
		else reportThread=new ReportDataThreadImp(reportHandler,servletName,methodName,params,AnalyzeReportBigSortMonth.class,null);
		reportThread.start();
	}
	
	/**
	 * Worker that fetches rows of AnalyzeReportBigSortMonth and fills in the derived fields after
	 * the base calculation.
	 */
	private class ReportDataThreadImp extends ReportDataThread<AnalyzeReportBigSortMonth>{

		public ReportDataThreadImp(Handler handler,String servletName,String methodName,Map<String,String> params,Class<AnalyzeReportBigSortMonth> clazz,List<AnalyzeReportBigSortMonth> reportObj)
		{
			super(handler,servletName,methodName,params,clazz,reportObj);
		}

		@Override
		public void doCalculateFields()
		{
			super.doCalculateFields();
			
			for(int x=0;x<ReportObj.size();x++)
			{
				AnalyzeReportBigSortMonth obj=ReportObj.get(x);
				
				obj.setShowTime(obj.getTheYear()+"年"+obj.getTheMonth()+"月");				
				// Year times 100 plus month gives an integer that sorts chronologically, because
				// the month never reaches 100.
				obj.setOrderTime(obj.getTheYear()*100+obj.getTheMonth());
				
				// Rates are percent changes against a positive base: current 150 with base 50
				// gives (150-50)/50*100 = 200. A base of zero or below yields 0, which avoids
				// dividing by zero.
				if(obj.getPreSaleAmt()>0)obj.setHbSaleRate((obj.getCurSaleAmt()-obj.getPreSaleAmt())/obj.getPreSaleAmt()*100);
				else obj.setHbSaleRate(0.00);
				
				if(obj.getPreProfit()>0)obj.setHbProfitRate((obj.getCurProfit()-obj.getPreProfit())/obj.getPreProfit()*100);
				else obj.setHbProfitRate(0.00);
				
				if(obj.getLastSaleAmt()>0)obj.setTbSaleRate((obj.getCurSaleAmt()-obj.getLastSaleAmt())/obj.getLastSaleAmt()*100);
				else obj.setTbSaleRate(0.00);
				
				if(obj.getLastSaleProfit()>0)obj.setTbProfitRate((obj.getCurProfit()-obj.getLastSaleProfit())/obj.getLastSaleProfit()*100);
				else obj.setTbProfitRate(0.00);
			}
		}	
	}
	
	/**
	 * Colors the two rate cells of a row by sign: positive shows an up triangle and red text, zero
	 * hides the icon and uses black, and negative shows a down triangle and green text.
	 */
	@Override
	protected void showImageItemsContent(TextView tvArrs[],ImageView ivArrs[],int position)
	{
		super.showImageItemsContent(tvArrs, ivArrs, position);
		// The tab decides whether the sales rates or the profit rates drive the indicators;
		// ivArrs[0] and tvArrs[4] pair with the first rate, ivArrs[1] and tvArrs[5] with the
		// second.
		if(pageIndex==0)
		{
			if(reportObj.get(position).getTbSaleRate()>0)
			{
				ivArrs[0].setVisibility(View.VISIBLE);
				ivArrs[0].setImageResource(R.drawable.uptriangle);
				tvArrs[4].setTextColor(Color.RED);
			}
			else if(reportObj.get(position).getTbSaleRate()==0)
			{
				ivArrs[0].setVisibility(View.GONE);
				tvArrs[4].setTextColor(Color.BLACK);
			}
			else
			{
				ivArrs[0].setVisibility(View.VISIBLE);
				ivArrs[0].setImageResource(R.drawable.downtriangle);
				tvArrs[4].setTextColor(Color.rgb(0, 102, 7));
			}

			if(reportObj.get(position).getHbSaleRate()>0)
			{
				ivArrs[1].setVisibility(View.VISIBLE);
				ivArrs[1].setImageResource(R.drawable.uptriangle);
				tvArrs[5].setTextColor(Color.RED);
			}
			else if(reportObj.get(position).getHbSaleRate()==0)
			{
				ivArrs[1].setVisibility(View.GONE);
				tvArrs[5].setTextColor(Color.BLACK);
			}
			else
			{
				ivArrs[1].setVisibility(View.VISIBLE);
				ivArrs[1].setImageResource(R.drawable.downtriangle);
				tvArrs[5].setTextColor(Color.rgb(0, 102, 7));
			}
		}
		else
		{
			if(reportObj.get(position).getTbProfitRate()>0)
			{
				ivArrs[0].setVisibility(View.VISIBLE);
				ivArrs[0].setImageResource(R.drawable.uptriangle);
				tvArrs[4].setTextColor(Color.RED);
			}
			else if(reportObj.get(position).getTbProfitRate()==0)
			{
				ivArrs[0].setVisibility(View.GONE);
				tvArrs[4].setTextColor(Color.BLACK);
			}
			else
			{
				ivArrs[0].setVisibility(View.VISIBLE);
				ivArrs[0].setImageResource(R.drawable.downtriangle);
				tvArrs[4].setTextColor(Color.rgb(0, 102, 7));
			}

			if(reportObj.get(position).getHbProfitRate()>0)
			{
				ivArrs[1].setVisibility(View.VISIBLE);
				ivArrs[1].setImageResource(R.drawable.uptriangle);
				tvArrs[5].setTextColor(Color.RED);
			}
			else if(reportObj.get(position).getHbProfitRate()==0)
			{
				ivArrs[1].setVisibility(View.GONE);
				tvArrs[5].setTextColor(Color.BLACK);
			}
			else
			{
				ivArrs[1].setVisibility(View.VISIBLE);
				ivArrs[1].setImageResource(R.drawable.downtriangle);
				tvArrs[5].setTextColor(Color.rgb(0, 102, 7));
			}
		}
	}
	
	@Override
	protected void registerControls()
	{
		super.registerControls();
		
		// Hides the inherited time selector view while keeping the object, since the month
		// dialog's confirm handler still reads its selected position.
		if(tsvTime!=null)tsvTime.setVisibility(View.GONE);
		
		tvByAmount=(TextView)findViewById(R.id.tvAlzSortMonthByAmount);
		tvByProfit=(TextView)findViewById(R.id.tvAlzSortMonthByProfit);
		
		ivByAmount=(ImageView)findViewById(R.id.ivAlzSortMonthByAmount);
		ivByProfit=(ImageView)findViewById(R.id.ivAlzSortMonthByProfit);
		
		tvByAmount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Acts only on a real switch, so tapping the active tab does nothing.
				if(pageIndex==1)
				{
					pageIndex=0;
					
					tvByAmount.setTextColor(Color.WHITE);
					tvByProfit.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
					ivByAmount.setImageResource(R.drawable.browsebillleftblue);
					ivByProfit.setImageResource(R.drawable.browsebillrightwhite);
					
					DetailXmlFile=R.layout.report_analyzesortmonth1_item;
					LyTitleItemID=R.id.llyAlzSortChangeItem1Title;
								
					// The slots are overwritten in place, so the array lengths (six text IDs, two
					// image IDs) stay the same and stay aligned with TextFieldNames.
					TextViewItemIDArrs[0]=R.id.tvAlzSortChangeItem1Code;
					TextViewItemIDArrs[1]=R.id.tvAlzSortChangeItem1Name;
					TextViewItemIDArrs[2]=R.id.tvAlzSortChangeItem1Time;
					TextViewItemIDArrs[3]=R.id.tvAlzSortChangeItem1Amount;
					TextViewItemIDArrs[4]=R.id.tvAlzSortChangeItem1TB;
					TextViewItemIDArrs[5]=R.id.tvAlzSortChangeItem1HB;
					
					ImageViewItemIDArrs[0]=R.id.ivAlzSortChangeItem1TbRate;
					ImageViewItemIDArrs[1]=R.id.ivAlzSortChangeItem1HbRate;

					TextFieldNames[3]="curSaleAmt";
					TextFieldNames[4]="tbSaleRate";
					TextFieldNames[5]="hbSaleRate";
	
					// Setting the adapter to null and then back makes the list drop rows inflated
					// from the other item layout before it redraws.
					lvReport.setAdapter(null);
					lvReport.setAdapter(reportAdapter);
					reportAdapter.notifyDataSetChanged();
				}
			}
		});
		
		tvByProfit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(pageIndex==0)
				{
					pageIndex=1;

					tvByAmount.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
					tvByProfit.setTextColor(Color.WHITE);
					ivByAmount.setImageResource(R.drawable.browsebillleftwhite);
					ivByProfit.setImageResource(R.drawable.browsebillrightblue);
					
	
					// The profit tab uses a second item layout with its own ID set, and fields 3
					// to 5 are pointed at the profit values.
					DetailXmlFile=R.layout.report_analyzesortmonth2_item;
					LyTitleItemID=R.id.llyAlzSortChangeItem2Title;
								
					TextViewItemIDArrs[0]=R.id.tvAlzSortChangeItem2Code;
					TextViewItemIDArrs[1]=R.id.tvAlzSortChangeItem2Name;
					TextViewItemIDArrs[2]=R.id.tvAlzSortChangeItem2Time;
					TextViewItemIDArrs[3]=R.id.tvAlzSortChangeItem2Amount;
					TextViewItemIDArrs[4]=R.id.tvAlzSortChangeItem2TB;
					TextViewItemIDArrs[5]=R.id.tvAlzSortChangeItem2HB;
					
					ImageViewItemIDArrs[0]=R.id.ivAlzSortChangeItem2TbRate;
					ImageViewItemIDArrs[1]=R.id.ivAlzSortChangeItem2HbRate;

					TextFieldNames[3]="curProfit";
					TextFieldNames[4]="tbProfitRate";
					TextFieldNames[5]="hbProfitRate";

					lvReport.setAdapter(null);
					lvReport.setAdapter(reportAdapter);
					reportAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * For the time filter cell, opens a month-range picker seeded with the current range; the
	 * chosen range replaces all four bounds.
	 */
	@Override
	protected void doOtherFilterAction(int position){
		super.doOtherFilterAction(position);
		if(position==1){
			
			MonthDialogUtil monthDialog=new MonthDialogUtil(AnalyzeSortMonthReport.this, beginYear, beginMonth, endYear, endMonth, new MonthDialogUtil.OnMonthConfirmListener(){
				
				@Override
				public void onConfirmed(int AYear, int AMonth, int BYear,int BMonth) {
					beginYear=AYear;
					beginMonth=AMonth;
					endYear=BYear;
					endMonth=BMonth;
				
					// Resets to page 1 and empties the list so the new range starts from a fresh
					// result rather than adding to the old rows.
					curPageNo=1;
					reportObj.clear();
					reportAdapter.notifyDataSetChanged();
					// Position 4 of the time selector re-runs the custom date query with the
					// stored dates; any other position re-runs the preset query.
					if(tsvTime.getSelectedPosition()==4){
						startQueryByAnyTime(curBeginDate, curEndDate);
					}
					else{
						startQuery(tsvTime.getSelectedPosition());
					}
				}
			});
			monthDialog.showMonthPickerDialog();
		}
	}

	/**
	 * Shows a group title on the first row and on every row whose sortCode differs from the row
	 * above. For example, codes A, A, B give visible, hidden, visible.
	 */
	@Override
	protected void doHidingGroupTitle(LinearLayout llyGroupTitle, int position)
	{
		super.doHidingGroupTitle(llyGroupTitle, position);
		if(position==0)
		{
			llyGroupTitle.setVisibility(View.VISIBLE);
		}
		else {
			AnalyzeReportBigSortMonth data=reportObj.get(position-1);
			String lastValue=data.getSortCode();

			data=reportObj.get(position);
			String curValue=data.getSortCode();
			
			if(curValue.equals(lastValue)) llyGroupTitle.setVisibility(View.GONE);
			else llyGroupTitle.setVisibility(View.VISIBLE);
		}
	}	
}
