/*
 * Runs a report screen that fetches bill counts and amounts grouped into amount bands, and lets
 * the user set the start amount, end amount and band width. init binds view IDs and bean field
 * names for the base report. beginThreadQuery adds the shop and the three amounts to the request,
 * then starts a thread that derives each row's average ticket and percent strings. After each
 * totals refresh, a scrolling line names the band with the most bills. The three amount fields are
 * shared by the dialog, the condition text and the query parameters.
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
import com.telbera.bossapp.domain.analyze.AnalyzeReportAmtDiff;
import com.telbera.bossapp.utils.DWTools;

import java.util.List;
import java.util.Map;

public class AnalyzeAmtDiffReport extends
        BaseReportActivity<AnalyzeReportAmtDiff> {
	/**
	 * Defaults are 0, 500 and 50. They are written only by the dialog's confirm button and read
	 * when building the condition text, the request and the picker start values.
	 */
	private int beginAmt;
	private int endAmt;
	private int diffAmt;

	/**
	 * These are looked up each time the condition dialog opens, so they hold valid views only
	 * after doOtherFilterAction(1) has run.
	 */
	private NumberPicker npBegin;
	private NumberPicker npEnd;
	private NumberPicker npDiff;

	private ReportDataThreadImp reportThread;

	private TextView tvScroll;
	/**
	 * Stays null until a ticker with data is started. It is cancelled before being replaced and in
	 * onDestroy, so an old animator does not keep moving tvScroll.
	 */
	private ValueAnimator valueAnimator;

	public AnalyzeAmtDiffReport() {
		super();
		beginAmt = 0;
		endAmt = 500;
		diffAmt = 50;
		valueAnimator = null;
	}

	@Override
	protected void init() {
		super.init();
		// The title text and icon arrays are parallel, with six entries in the same column order.
		TitleItemIDArrs = new int[] { R.id.tvAlzAmtDiffBeginTime,
				R.id.tvAlzAmtDiffBillPercent, R.id.tvAlzAmtDiffAmtPercent,
				R.id.tvAlzAmtDiffBillCount, R.id.tvAlzAmtDiffRealAmt,
				R.id.tvAlzAmtDiffKdj };
		TitleIconItemIDArrs = new int[] { R.id.ivAlzAmtDiffBeginTime,
				R.id.ivAlzAmtDiffBillPercent, R.id.ivAlzAmtDiffAmtPercent,
				R.id.ivAlzAmtDiffBillCount, R.id.ivAlzAmtDiffRealAmt,
				R.id.ivAlzAmtDiffKdj };
		FooterItemIDArrs = new int[] {};
		FrLayoutItemIDArrs = new int[] { R.id.llyAlzAmtDiffFrShop,
				R.id.llyAlzAmtDiffFrOther };
		FrTextItemIDArrs = new int[] { R.id.tvAlzAmtDiffFrShop,
				R.id.tvAlzAmtDiffFrOther };
		FrIconItemIDArrs = new int[] { R.id.ivAlzAmtDiffFrShop,
				R.id.ivAlzAmtDiffFrOther };
		// Two drawables for each of the two free-condition entries, giving four in all.
		FrDrawableIcon = new int[] { R.drawable.fr_shop, R.drawable.fr_shop1,
				R.drawable.fr_saler, R.drawable.fr_saler1 };
		llyTopItemID = R.id.llyAlzAmtDiffTop;
		llyReportItemID = R.id.llyAlzAmtDiffReport;
		llyProgressItemID = R.id.llyAlzAmtDiffPrg;
		llyConditionItemID = R.id.llyAlzAmtDiffCondition;
		llyMoreFilterItemID = R.id.llyAlzAmtDiffFilter;
		lvReportItemID = R.id.lvAlzAmtDiff;
		tvConditionItemID = R.id.tvAlzAmtDiffCondition;

		ivCloseItemID = R.id.ivAlzAmtDiffClose;
		ivProgressItemID = R.id.ivAlzAmtDiffError;
		ivMenuOptionItemID = R.id.ivAlzAmtDiffMenu;
		ShowMoreFieldName = "beginTime";

		servletName = "AnalyzeReportServlet";
		methodName = "getAnalyzeAmtDiffData";
		MasterXmlFile = R.layout.report_analyzeamtdiff;
		DetailXmlFile = R.layout.report_analyzeamtdiff_item;

		// Positional pairs with TextFieldNames: index 4 binds tvAlzAmtDiffItemKdj to "kdj", which
		// the thread fills in doCalculateFields.
		TextViewItemIDArrs = new int[] { R.id.tvAlzAmtDiffItemBeginAmt,
				R.id.tvAlzAmtDiffItemEndAmt, R.id.tvAlzAmtDiffItemBillCount,
				R.id.tvAlzAmtDiffItemRealAmt, R.id.tvAlzAmtDiffItemKdj,
				R.id.tvAlzAmtDiffItemBillPercent,
				R.id.tvAlzAmtDiffItemAmtPercent };

		TextFieldNames = new String[] { "beginAmt", "endAmt", "billCount",
				"realAmt", "kdj", "showBillPercent", "showAmtPercent" };
		Clazz = AnalyzeReportAmtDiff.class;
		// The default sort is on billCount, the same field doScrollText uses to pick the leading
		// band.
		beanComparator.setOrderField("billCount");
		beanComparator.setOrderBy(1);
	}

	@Override
	public String getConditionDesc() {
		// With the defaults and no shop, this yields "起始金额0元,结束金额500元,分段金额50元 ". A shop name and a
		// space are prefixed only when curShopGid is non-empty.
		String strCondition = "";
		if (!curShopGid.equals(""))// 门店
		{
			strCondition = strCondition.concat(curShopName).concat(" ");
		}
		strCondition = strCondition.concat("起始金额" + beginAmt + "元,"
				+ "结束金额" + endAmt + "元," + "分段金额" + diffAmt + "元").concat(" ");

		return strCondition;
	}

	@Override
	public void beginThreadQuery() {
		super.beginThreadQuery();
		params.put("ShopGid", curShopGid);
		// The ints are sent as decimal strings through string concatenation.
		params.put("BeginAmt", beginAmt + "");
		params.put("EndAmt", endAmt + "");
		params.put("DiffAmt", diffAmt + "");
		// When loading more, the current reportObj list is handed to the thread; otherwise it gets
		// null.
		if (loadingMore)// 更多查询
		{
			reportThread = new ReportDataThreadImp(reportHandler, servletName,
					methodName, params, AnalyzeReportAmtDiff.class, reportObj);
		} else {
			reportThread = new ReportDataThreadImp(reportHandler, servletName,
					methodName, params, AnalyzeReportAmtDiff.class, null);
		}
		reportThread.start();
	}

	@Override
	protected void doOtherFilterAction(int index) {
		super.doOtherFilterAction(index);
		// Only index 1 opens the amount dialog; other indexes are handled by the base class alone.
		if (index == 1)// 条件设定
		{
			funcBuilder = new AlertDialog.Builder(this);
			View view = inflater.inflate(R.layout.setamountdiff, null);
			funcDialog = funcBuilder
					.setTitle("设定条件")
					.setView(view)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									beginAmt = npBegin.getValue();
									endAmt = npEnd.getValue();
									diffAmt = npDiff.getValue();
									// Resetting to page 1 and clearing the list before requerying
									// keeps rows built with the old bands off screen.
									curPageNo = 1;
									reportObj.clear();
									reportAdapter.notifyDataSetChanged();
									// Time position 4 requeries with the stored custom dates; any
									// other position requeries by that preset.
									if (tsvTime.getSelectedPosition() == 4) {
										startQueryByAnyTime(curBeginDate,
												curEndDate);
									} else {
										startQuery(tsvTime.getSelectedPosition());
									}
								}
							}).setNegativeButton("取消", null).show();
			// The pickers are found on the dialog after show(), so the inflated view is attached
			// when they are looked up.
			npBegin = (NumberPicker) funcDialog
					.findViewById(R.id.npAnalyzeBeginAmt);
			npEnd = (NumberPicker) funcDialog
					.findViewById(R.id.npAnalyzeEndAmt);
			npDiff = (NumberPicker) funcDialog
					.findViewById(R.id.npAnalyzeDiffAmt);
			// Picker ranges are 0–100 for the start, 10–1000 for the end and 1–200 for the band
			// width. Each value is set after its range, so the stored amount is applied inside the
			// new bounds.
			npBegin.setMaxValue(100);
			npBegin.setMinValue(0);
			npBegin.setValue(beginAmt);
			npEnd.setMaxValue(1000);
			npEnd.setMinValue(10);
			npEnd.setValue(endAmt);
			npDiff.setMaxValue(200);
			npDiff.setMinValue(1);
			npDiff.setValue(diffAmt);
		}
	}

	@Override
	protected void initQuery() {
		super.initQuery();
		// 初始化查询
		lvReport.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});
		tvScroll = (TextView) findViewById(R.id.tvAlzAmtDiffScroll);
	}

	@Override
	protected void refreshTotal() {
		super.refreshTotal();
		// The ticker is rebuilt after the base refresh, so it reflects the rows just loaded.
		doScrollText();
	}

	@Override
	protected void onDestroy() {
		if (valueAnimator != null) {
			valueAnimator.cancel();
		}
		super.onDestroy();
	}

	/**
	 * The first row with the strictly largest billCount wins, so ties keep the earlier row: counts
	 * 3, 8, 8 pick the second row. The text moves linearly from 10px past the right screen edge to
	 * minus its own measured width, which makes it enter off-screen right and leave fully left.
	 * Each pass takes 6 seconds and restarts forever. If no row has bills, the animator is
	 * cancelled and the view hidden.
	 */
	private void doScrollText() {
		// 周边消费人群的消费能力集中在xxx到xxx
		double duBeginAmt = 0.0;
		double duEndAmt = 0.0;
		int maxBill = 0;
		for (AnalyzeReportAmtDiff obj : reportObj) {
			if (obj.getBillCount() > maxBill) {
				maxBill = obj.getBillCount();
				duBeginAmt = obj.getBeginAmt();
				duEndAmt = obj.getEndAmt();
			}
		}
		if (maxBill > 0) {

			tvScroll.setText("周边消费人群的消费能力集中在" + dfAmt.format(duBeginAmt)
					+ "元到" + dfAmt.format(duEndAmt) + "元");
			tvScroll.setVisibility(View.VISIBLE);
			// Measuring with 0,0 gives the text's unconstrained width, used as the end offset.
			tvScroll.measure(0, 0);// 计算文字的长宽
			int iFromX = DWTools.getCellPhoneScreenWidth(this) + 10;// 手机的宽度
			int iToX = -tvScroll.getMeasuredWidth();// 负的文字宽度
			if (valueAnimator != null) {
				valueAnimator.cancel();
			}
			valueAnimator = ValueAnimator.ofInt(iFromX, iToX);// 滚动的X坐标变化范围
			valueAnimator.setInterpolator(new LinearInterpolator());
			valueAnimator.setDuration(6000);
			valueAnimator.setRepeatMode(ValueAnimator.RESTART);
			valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
			valueAnimator
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							int iX = (Integer) animation.getAnimatedValue();
							tvScroll.setX(iX);// 设置文字的X坐标
						}
					});
			valueAnimator.start();
		} else {
			if (valueAnimator != null) {
				valueAnimator.cancel();
			}
			tvScroll.setText("");
			tvScroll.setVisibility(View.GONE);
		}
	}

	// 返回的查询线程
	private class ReportDataThreadImp extends
			ReportDataThread<AnalyzeReportAmtDiff> {

		public ReportDataThreadImp(Handler handler, String servletName,
				String methodName, Map<String, String> params,
				Class<AnalyzeReportAmtDiff> clazz,
				List<AnalyzeReportAmtDiff> reportObj) {
			super(handler, servletName, methodName, params, clazz, reportObj);
		}

		@Override
		public void doCalculateFields() {
			super.doCalculateFields();
			for (AnalyzeReportAmtDiff obj : ReportObj) {
				// 计算客单价
				if (obj.getBillCount() > 0) {
					obj.setKdj(obj.getRealAmt() / obj.getBillCount());
				}

				obj.setShowAmtPercent(obj.getAmtPercent() + "%");
				obj.setShowBillPercent(obj.getBillPercent() + "%");
			}
		}

	}

}
