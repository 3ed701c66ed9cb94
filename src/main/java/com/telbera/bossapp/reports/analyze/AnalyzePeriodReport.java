/*
 * Sets up a generic report screen for time-period analysis. init fills the base class's view-ID
 * arrays, field names, servlet and method names and default sort. beginThreadQuery adds the shop,
 * card-type and interval parameters, then starts a worker whose doCalculateFields derives kdj,
 * percent strings and zero-padded times for each row. After each totals refresh, the row with the
 * most bills drives an endlessly scrolling banner, which is cancelled in onDestroy. The interval
 * dialog resets paging and reruns the query for the current time selection.
 */
package com.telbera.bossapp.reports.analyze;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.analyze.AnalyzeReportPeriod;
import com.telbera.bossapp.utils.DWTools;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AnalyzePeriodReport extends BaseReportActivity<AnalyzeReportPeriod> {

	/**
	 * Interval in minutes, 60 by default. It is sent as the TimeDiff parameter and shown in the
	 * condition text; the picker limits new values to 10..180.
	 */
	private int timeDiff = 60;
	private ReportDataThreadImp reportThread;
	/**
	 * Reassigned each time the interval dialog opens, and read by that dialog's confirm button.
	 */
	private NumberPicker np;
	/**
	 * Stays null until the first banner is shown. It is kept so that it can be cancelled before
	 * being replaced and in onDestroy.
	 */
	private ValueAnimator valueAnimator = null;
	private TextView tvScroll;
	
	@Override
	protected void init() {
		super.init();
		
		// 设定标题ID
		TitleItemIDArrs = new int[] { R.id.tvAlzPeriodBeginTime,
				R.id.tvAlzPeriodBillPercent, R.id.tvAlzPeriodAmtPercent,
				R.id.tvAlzPeriodBillCount, R.id.tvAlzPeriodRealAmt,
				R.id.tvAlzPeriodKdj };

		// Six entries, in the same order as the six title text IDs above.
		TitleIconItemIDArrs = new int[] { R.id.ivAlzPeriodBeginTime,
				R.id.ivAlzPeriodBillPercent, R.id.ivAlzPeriodAmtPercent,
				R.id.ivAlzPeriodBillCount, R.id.ivAlzPeriodRealAmt,
				R.id.ivAlzPeriodKdj, };
		
		FooterItemIDArrs = new int[] { };
		
		// 设定其他参数是否显示
		FrLayoutItemIDArrs = new int[] { R.id.llyAlzPeriodFrShop,
				R.id.llyAlzPeriodFrCardType, R.id.llyAlzPeriodFrOther };
		
		FrTextItemIDArrs = new int[] { R.id.tvAlzPeriodFrShop,
				R.id.tvAlzPeriodFrCardType, R.id.tvAlzPeriodFrOther };
		
		FrIconItemIDArrs = new int[] { R.id.ivAlzPeriodFrShop,
				R.id.ivAlzPeriodFrCardType, R.id.ivAlzPeriodFrOther };
		
		FrDrawableIcon = new int[] { R.drawable.fr_shop, R.drawable.fr_shop1,
				R.drawable.fr_cardtype, R.drawable.fr_cardtype1,
				R.drawable.fr_saler, R.drawable.fr_saler1 };

		// 设定控件ID
		llyTopItemID= R.id.llyAlzPeriodTop;
		llyReportItemID = R.id.llyAlzPeriodReport;
		llyProgressItemID = R.id.llyAlzPeriodPrg;
		llyConditionItemID = R.id.llyAlzPeriodCondition;
		llyMoreFilterItemID= R.id.llyAlzPeriodFilter;
		lvReportItemID = R.id.lvAlzPeriod;
		tvConditionItemID = R.id.tvAlzPeriodCondition;
		ivCloseItemID = R.id.ivAlzPeriodClose;
		ivProgressItemID = R.id.ivAlzPeriodError;
		ivMenuOptionItemID = R.id.ivAlzPeriodMenu;

		ShowMoreFieldName = "beginTime";

		servletName = "AnalyzeReportServlet";
		methodName = "getAnalyzePeriodData";

		MasterXmlFile = R.layout.report_analyzeperiod;
		DetailXmlFile = R.layout.report_analyzeperiod_item;

		// Parallel to TextFieldNames: the i-th view shows the i-th field, so both arrays must keep
		// the same length and order.
		TextViewItemIDArrs = new int[] {
        	    R.id.tvAlzPeriodItemBeginTime,
        	    R.id.tvAlzPeriodItemEndTime,
        	    R.id.tvAlzPeriodItemBillCount,
        	    R.id.tvAlzPeriodItemRealAmt,
        	    R.id.tvAlzPeriodItemKdj,
        	    R.id.tvAlzPeriodItemBillPercent,
        	    R.id.tvAlzPeriodItemAmtPercent
        };

		// showBillPercent and showAmtPercent are the strings that doCalculateFields builds, not
		// raw numbers.
		TextFieldNames = new String[] { 
                "beginTime", 
				"endTime",
				"billCount",
				"realAmt",
				"kdj", 
				"showBillPercent",
				"showAmtPercent" 
		};

		Clazz = AnalyzeReportPeriod.class;
		
		// The default sort is by billCount, with order value 1.
		beanComparator.setOrderField("billCount");
		beanComparator.setOrderBy(1);
		
	}

	@Override
	public String getConditionDesc() {
		// Empty shop and card-type values are skipped. For example, no shop, card type "X" and
		// timeDiff 30 give "X 间隔时间:30分钟 ", with a trailing space.
		String strCondition = "";

		if (!curShopGid.equals("")) {
			strCondition = strCondition.concat(curShopName).concat(" ");
		}
		if (!curCardType.equals("")) {
			strCondition = strCondition.concat(curCardType).concat(" ");
		}

		strCondition = strCondition.concat("间隔时间:" + timeDiff + "分钟")
				+ " ";

		return strCondition;
	}
	
	public void beginThreadQuery(){
		// 启动线程
		super.beginThreadQuery();

		// These are added after super.beginThreadQuery and before the thread starts, so the worker
		// sees them.
		params.put("ShopGid", curShopGid);
		params.put("CardType", curCardType);
		params.put("TimeDiff", "" + timeDiff);

		// When loading more, the current reportObj is passed in so the new page joins the shown
		// list. Otherwise null is passed.
		if (loadingMore == true) {
			reportThread = new ReportDataThreadImp(reportHandler,
					servletName, methodName, params, AnalyzeReportPeriod.class,  reportObj);
		} else {
			reportThread = new ReportDataThreadImp(reportHandler,
					servletName, methodName, params, AnalyzeReportPeriod.class, null);
		}
		reportThread.start();
	}
	
	@Override
	protected void doOtherFilterAction(int index) {
		super.doOtherFilterAction(index);
		
		// Index 2 is the third filter entry, matching llyAlzPeriodFrOther.
		if(index == 2) {
			funcBuilder = new AlertDialog.Builder(this);
			View view = inflater.inflate(R.layout.settimediff, null);

			funcDialog = funcBuilder.setTitle("设定时间间隔").setView(view)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// 确定按钮
							timeDiff= np.getValue();
							// Going back to page 1 and clearing the list keeps rows from the old
							// interval from mixing with the new results.
							curPageNo = 1;
							reportObj.clear();
							reportAdapter.notifyDataSetChanged();
							// Position 4 queries the custom date range; every other position is
							// passed on as the preset index.
							if(tsvTime.getSelectedPosition() == 4) {
								startQueryByAnyTime(curBeginDate, curEndDate);
							} else {
								startQuery(tsvTime.getSelectedPosition());
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// 取消按钮
						}
					}).show();					

        	// The picker is looked up after show(), once the dialog's view is in place. Min and
        	// max are set before setValue so that timeDiff is not clamped against the default
        	// range.
        	np = (NumberPicker) funcDialog.findViewById(R.id.npAnalyzePeriod);
        	np.setMaxValue(180);
			np.setMinValue(10);
			np.setValue(timeDiff);
		}
	}
	
	@Override
	protected void initQuery() {
		super.initQuery();

		// Returning false consumes no touch events, so the list keeps its normal scrolling and
		// clicks.
		lvReport.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return false;
            }
        });		
        tvScroll = (TextView) findViewById(R.id.tvAlzPeriodScroll);
	}
	
	@Override
	protected void refreshTotal() {
		super.refreshTotal();
        // Runs after every totals refresh, so the banner follows the rows now loaded.
        doScrollText();
    }

	@Override
	protected void onDestroy() {
		// Stops the infinite animation so it no longer moves tvScroll after the activity is gone.
		if (valueAnimator != null)
			valueAnimator.cancel();
		super.onDestroy();
	}
	
	private void doScrollText(){
        int max = 0;
        String startTime = "";
        String endTime = "";
        // The strict > keeps the first row among ties. Because max starts at 0, an empty list or
        // one where every row has zero bills hides the banner.
        for (AnalyzeReportPeriod row : reportObj){
            if (row.getBillCount() > max){
                max = row.getBillCount();
                startTime = row.getBeginTime();
                endTime = row.getEndTime();
            }
        }
        if (max > 0){
            tvScroll.setText("目前您的店内人流高峰时间段是" + startTime +"到"+ endTime);
            tvScroll.setVisibility(View.VISIBLE);
            // Measuring with 0 (unspecified) specs gives the text's natural width, which the end
            // offset needs.
            tvScroll.measure(0, 0);    //测量控件宽度
            // The text starts just off the right edge and ends at minus its own width, fully off
            // the left. For example, a 1080 screen and 600 wide text move x from 1090 to -600 in 6
            // seconds, then repeat.
            int start = DWTools.getCellPhoneScreenWidth(this) + 10;
            int end = -tvScroll.getMeasuredWidth();
            // Cancelling the old animator first stops two animators from moving the same view.
            if (valueAnimator != null)
                valueAnimator.cancel();
            valueAnimator = ValueAnimator.ofInt(start, end);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.setDuration(6000);
            valueAnimator.setRepeatMode(ValueAnimator.RESTART);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int curValue = (Integer) animation.getAnimatedValue();
                    tvScroll.setX(curValue);
                }
            });
            valueAnimator.start();
        }else {
            if (valueAnimator != null)
                valueAnimator.cancel();
            tvScroll.setText("");
            tvScroll.setVisibility(View.GONE);
        }
        
    }

	/**
	 * Worker thread for this report. It only adds per-row derived fields after the base
	 * calculation.
	 */
	private class ReportDataThreadImp extends ReportDataThread<AnalyzeReportPeriod>{
		public ReportDataThreadImp( Handler handler, String servletName,
				String methodName, Map<String, String> params,
				Class<AnalyzeReportPeriod> clazz, List<AnalyzeReportPeriod> reportObj) {
			super( handler, servletName, methodName, params, clazz,
					reportObj);
		}

		@Override
		public void doCalculateFields() {
			super.doCalculateFields();

			AnalyzeReportPeriod rptPeriod;
			
			for (Iterator<AnalyzeReportPeriod> it = ReportObj.iterator(); it.hasNext();) {

				rptPeriod = it.next();
				
				// Skipping zero bill counts avoids dividing by zero. Those rows keep their kdj as
				// received.
				if(rptPeriod.getBillCount() > 0) {
					rptPeriod.setKdj(rptPeriod.getRealAmt() / rptPeriod.getBillCount());
				}
				
				// Turns the numeric percents into display strings, for example 12.5 becomes
				// "12.5%".
				rptPeriod.setShowAmtPercent("" + rptPeriod.getAmtPercent() + "%");
				rptPeriod.setShowBillPercent("" + rptPeriod.getBillPercent() + "%");

                // Pads hour and minute to two digits each, for example "9:5" becomes "09:05".
                // Anything after a second colon is dropped.
                String sTimeBegin[] = rptPeriod.getBeginTime().split(":");
                if(sTimeBegin[0].length()<2)
                    sTimeBegin[0] = "0"+sTimeBegin[0];
				if(sTimeBegin[1].length()<2)
                    sTimeBegin[1] = "0"+sTimeBegin[1];
                rptPeriod.setBeginTime(sTimeBegin[0].concat(":").concat(sTimeBegin[1]));

				// Same padding for the end time, so that both columns line up.
				String sTimeEnd[] = rptPeriod.getEndTime().split(":");
                if(sTimeEnd[0].length()<2)
                    sTimeEnd[0] = "0"+sTimeEnd[0];
                if(sTimeEnd[1].length()<2)
                    sTimeEnd[1] = "0"+sTimeEnd[1];
                rptPeriod.setEndTime(sTimeEnd[0].concat(":").concat(sTimeEnd[1]));
			}
		}
	}

}
