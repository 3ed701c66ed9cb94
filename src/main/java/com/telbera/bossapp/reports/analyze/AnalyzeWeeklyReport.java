/*
 * Sets up the shared report screen for a sales analysis grouped by weekday. init fills the view-id
 * arrays, the field names and the servlet and method to call. beginThreadQuery adds the shop
 * filter and starts a background thread. That thread fills in per-bill, per-item and VIP per-bill
 * ratios and a weekday label on each row. Each time totals refresh, a looping marquee names the
 * weekday with the most bills and the one with the highest sale amount. One ValueAnimator field is
 * shared by doScrollText and onDestroy, so at most one animation drives the marquee.
 */
package com.telbera.bossapp.reports.analyze;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.analyze.AnalyzeReportWeekly;
import com.telbera.bossapp.utils.DWTools;

import java.util.List;
import java.util.Map;

public class AnalyzeWeeklyReport extends BaseReportActivity<AnalyzeReportWeekly> {

	private TextView tvScroll;
	
	@Override
	protected void init(){
		super.init();

		// Empty arrays, so this report declares no title, title-icon or footer item views.
		TitleItemIDArrs = new int[] {};
		TitleIconItemIDArrs = new int[] {};

		FooterItemIDArrs = new int[] {};
		
		FrLayoutItemIDArrs = new int[]{R.id.llyAlzWeeklyFrShop};
		FrTextItemIDArrs = new int[]{R.id.tvAlzWeeklyFrShop};
		FrIconItemIDArrs = new int[]{R.id.ivAlzWeeklyFrShop};
		// Two drawables for the single shop filter entry, the same two-per-filter layout
		// CheckBigSortReport uses for its three filters.
		FrDrawableIcon = new int[]{R.drawable.fr_shop, R.drawable.fr_shop1};
		
		llyTopItemID = R.id.llyAlzWeeklyTop;
		llyReportItemID = R.id.llyAlzWeeklyReport;
		llyProgressItemID = R.id.llyAlzWeeklyPrg;
		llyConditionItemID = R.id.llyAlzWeeklyCondition;
		llyMoreFilterItemID = R.id.llyAlzWeeklyFilter;
		
		
		lvReportItemID = R.id.lvAlzWeekly;

		tvConditionItemID = R.id.tvAlzWeeklyCondition;

		ivCloseItemID = R.id.ivAlzWeeklyClose;
		ivProgressItemID = R.id.ivAlzWeeklyError;
		ivMenuOptionItemID = R.id.ivAlzWeeklyMenu;
		
		
		ShowMoreFieldName = "weekName";
		
		servletName = "AnalyzeReportServlet";
		methodName = "getAnalyzeWeeklyData";
		
		MasterXmlFile = R.layout.report_analyzeweekly;
		DetailXmlFile = R.layout.report_analyzeweekly_item;
		
		// Parallel to TextFieldNames: the field at index i fills the view at index i, and both
		// hold 11 entries, so a column must be added to both in the same position.
		TextViewItemIDArrs = new int[]{R.id.tvAlzWeeklyItemSaleQty, R.id.tvAlzWeeklyItemSaleAmt, R.id.tvAlzWeeklyItemSaleProfit, 
				R.id.tvAlzWeeklyItemBillCount, R.id.tvAlzWeeklyItemKdj, R.id.tvAlzWeeklyItemPdj, R.id.tvAlzWeeklyItemPml,
				R.id.tvAlzWeeklyItemKml, R.id.tvAlzWeeklyItemVipBillCount, R.id.tvAlzWeeklyItemVipSaleAmt,
				R.id.tvAlzWeeklyItemVipKdj };
		
		// The single image view is ivArrs[0] in showImageItemsContent, where its picture is chosen
		// by weekday.
		ImageViewItemIDArrs = new int[]{R.id.ivAlzWeeklyItemWeekName};
		
		TextFieldNames = new String[]{
				"saleQty", "saleAmt", "saleProfit", "billCount", "kdj", "pdj", "pml", "kml",
				"vipBillCount", "vipSaleAmt", "vipKdj"
		};
		
		
		Clazz = AnalyzeReportWeekly.class;
		
		// Orders rows by weekday number, 1 to 7, so the row with weekday 1 (Sunday) comes first.
		beanComparator.setOrderField("weekday");
	}


	@Override
	public String getConditionDesc() {
		String strCondition = "";
		
		// An empty gid means no shop filter; the description is then the empty string, otherwise
		// the shop name plus a trailing space.
		if(!curShopGid.equals("")){
			strCondition = strCondition.concat(curShopName).concat(" ");
		}
		
		return strCondition;
	}

	private ReportDataThreadImp reportThread;

	@Override
	public void beginThreadQuery(){
		
		super.beginThreadQuery();
		
		// Sent even when empty, so the server always receives a ShopGid key.
		params.put("ShopGid", curShopGid);

		// When loading more, the current list is handed to the thread; a fresh query passes null
		// instead.
		if(loadingMore){
			reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params, AnalyzeReportWeekly.class, reportObj);
		}else{
			reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params, AnalyzeReportWeekly.class, null);
		}
		
		reportThread.start();
	}
	
	@Override
	protected void initQuery() {
		
		super.initQuery();
		
        // Returning false leaves every touch unconsumed, so the list keeps its normal scrolling
        // and item clicks.
        lvReport.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        }); 		
        
		// doScrollText uses tvScroll without a null check, so it must be assigned before a
		// refreshTotal call reaches the marquee.
		tvScroll=(TextView)findViewById(R.id.tvAlzWeeklyScroll);     


	}

	@Override
	protected void refreshTotal() {
		super.refreshTotal();
		
		doScrollText();
	}


	private ValueAnimator valueAnimator = null;

	@Override
	protected void onDestroy() {
		if (valueAnimator != null) valueAnimator.cancel();
		super.onDestroy();
	}
	
	private void doScrollText() {
		// Starting at 0 with a strict ">" means rows with no bills or no sales never win, and on a
		// tie the earliest row in list order keeps the title.
		int maxBill = 0;
		double maxSaleAmt = 0;
		String maxBillDay = "";
		String maxAmtDay = "";
		
		for (AnalyzeReportWeekly obj : reportObj){
			if(obj.getBillCount() > maxBill){
				maxBill = obj.getBillCount();
				maxBillDay = obj.getWeekName();
			}
			if(obj.getSaleAmt() > maxSaleAmt){
				maxSaleAmt = obj.getSaleAmt();
				maxAmtDay = obj.getWeekName();
			}
			
		}
		
		// A positive maxBill does not imply a positive maxSaleAmt; if no row had sales, maxAmtDay
		// stays empty inside the sentence.
		if (maxBill > 0){
			tvScroll.setText("数据表明" + maxBillDay + "客流最大," + maxAmtDay + "购买力最强");
			tvScroll.setVisibility(View.VISIBLE);
			// A measure spec of 0 is UNSPECIFIED, so getMeasuredWidth gives the text's natural
			// width even before layout.
			tvScroll.measure(0,0);
			// scroll from just past the right screen edge until the text has left on the left side
			int offset=10; 
			// Example: a 1080 px screen animates x from 1090 to minus a 600 px text width,
			// covering 1690 px in 6 s at a constant speed.
			int x=DWTools.getCellPhoneScreenWidth(this)+offset;
			int to=-tvScroll.getMeasuredWidth();
	
			// Cancels the previous animator so two animators never fight over the same view's X.
			if (valueAnimator != null) valueAnimator.cancel();
			valueAnimator=ValueAnimator.ofInt(x,to);
			valueAnimator.setInterpolator(new LinearInterpolator());
			valueAnimator.setDuration(6000);
			// RESTART jumps back to the right edge at the start of each loop instead of reversing.
			valueAnimator.setRepeatMode(ValueAnimator.RESTART);
			valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()   {
				@Override
				public void onAnimationUpdate(
						ValueAnimator valueAnimator) {
				int v=(Integer) valueAnimator.getAnimatedValue();
				tvScroll.setX(v);
				}
				});
				valueAnimator.start();
		}
		else{
			if (valueAnimator != null) valueAnimator.cancel();
			tvScroll.setText("");
			tvScroll.setVisibility(View.GONE);
		}
	}
	
	
	private class ReportDataThreadImp extends ReportDataThread<AnalyzeReportWeekly> {
		public ReportDataThreadImp(Handler handler, String servletName,
				String methodName, Map<String, String> params,
				Class<AnalyzeReportWeekly> clazz,
				List<AnalyzeReportWeekly> reportObj) {
			super(handler, servletName, methodName, params, clazz, reportObj);
		}

		@Override
		public void doCalculateFields() {
			super.doCalculateFields();
		
			// ReportObj is the thread's own list, so these derived fields are set before the rows
			// reach the screen.
			for (AnalyzeReportWeekly obj : ReportObj){
				
				//计算客单价，客毛利
				if(obj.getBillCount() > 0){
					obj.setKdj(obj.getSaleAmt() / obj.getBillCount());
					obj.setKml(obj.getSaleProfit() / obj.getBillCount());
				}

				//计算件单价,件毛利
				if(obj.getSaleQty() > 0){
					obj.setPdj(obj.getSaleAmt() / obj.getSaleQty());
					obj.setPml(obj.getSaleProfit() / obj.getSaleQty());
				}
				
				if(obj.getVipBillCount() > 0){
					obj.setVipKdj(obj.getVipSaleAmt() / obj.getVipBillCount());
				}
				
				
				// Numbering runs 1 = Sunday through 7 = Saturday; any other value leaves weekName
				// unchanged.
				switch (obj.getWeekday()) {
				case 1:
					obj.setWeekName("星期天");						
					break;
				case 2:
					obj.setWeekName("星期一");						
					break;
				case 3:
					obj.setWeekName("星期二");						
					break;
				case 4:
					obj.setWeekName("星期三");						
					break;
				case 5:
					obj.setWeekName("星期四");						
					break;
				case 6:
					obj.setWeekName("星期五");						
					break;
				case 7:
					obj.setWeekName("星期六");						
					break;
				}
				
			}
		}
	}

	@Override
	protected void showImageItemsContent(TextView[] tvArrs, ImageView[] ivArrs, int i) {
		super.showImageItemsContent(tvArrs, ivArrs, i);
		
		// The icons are numbered Monday-first: weekday 1 (Sunday) uses weekly7, and weekdays 2 to
		// 7 use weekly1 to weekly6. Other values keep whatever image super set.
		switch (reportObj.get(i).getWeekday()) {
		case 1:
			ivArrs[0].setImageResource(R.drawable.weekly7);						
			break;
		case 2:
			ivArrs[0].setImageResource(R.drawable.weekly1);						
			break;
		case 3:
			ivArrs[0].setImageResource(R.drawable.weekly2);						
			break;
		case 4:
			ivArrs[0].setImageResource(R.drawable.weekly3);						
			break;
		case 5:
			ivArrs[0].setImageResource(R.drawable.weekly4);						
			break;
		case 6:
			ivArrs[0].setImageResource(R.drawable.weekly5);						
			break;
		case 7:
			ivArrs[0].setImageResource(R.drawable.weekly6);						
			break;
		}			
			
	}	
}
