/*
 * Android screen that lists retail sales per vendor for a chosen period, showing quantity, amount,
 * profit and profit rate per row, with totals below. Picking a period in the TimeSelectView, or a
 * vendor through EntitySelectUtil, fills the shared params map and starts a ReportDataThread. The
 * newest ReportHandler then takes the result, sorts it with the shared BeanComparator, refreshes
 * the list adapter and recomputes the totals. Clicking a column title changes the comparator's
 * field or direction and re-sorts the held list in place. registerControls must run before any
 * query, since the query methods touch the views it looks up.
 */
package com.telbera.bossapp.reports.retail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbera.bossapp.BasicInformation;
import com.telbera.bossapp.GlobalApplication;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.controls.TimeSelectView;
import com.telbera.bossapp.domain.retail.RtlReportVendor;
import com.telbera.bossapp.utils.DWTools;
import com.telbera.bossapp.utils.DateDialogUtil;
import com.telbera.bossapp.utils.EntitySelectUtil;
import com.telbera.bossapp.utils.NetStatusMsg;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RtlVendorSaleReport extends Activity {	

	/**
	 * Application object; onCreate stores the BasicInformation singleton in it, and the menu click
	 * reads its vendor list to decide whether a vendor can be chosen.
	 */
	private GlobalApplication GblObj;
	
	private TimeSelectView tsvTime;
	private ImageView ivClose;
	private ImageView ivProgress;
	
	private LinearLayout llyTop;
	private LinearLayout llyReport;
	private LinearLayout llyProgress;
	private LinearLayout llyCondition;
	private TextView tvCondition;
	
	private TextView tvQtyTotal;
	private TextView tvAmountTotal;
	private TextView tvProfitTotal;
	private TextView tvRateTotal;	
	
	private TextView tvVdrCodeTitle;
	private TextView tvVdrNameTitle;
	private TextView tvQtyTitle;
	private TextView tvAmountTitle;
	private TextView tvProfitTitle;
	private TextView tvRateTitle;
	
	private ImageView ivVdrCodeTitle;
	private ImageView ivVdrNameTitle;
	private ImageView ivQtyTitle;
	private ImageView ivAmountTitle;
	private ImageView ivProfitTitle;
	private ImageView ivRateTitle;
	
	private ListView lvReport;
	private ReportDataAdpater reportAdapter;
	private ImageView ivMenuOption;
	private ReportHandler reportHandler;	
	private LayoutInflater inflater;
	private ReportDataThread<RtlReportVendor> reportThread;
	
	/**
	 * Request code that onActivityResult matches to recognize the vendor selection result.
	 */
	private final int REQUEST_CODE=0;

	/**
	 * Rows of the latest successful query. ReportHandler replaces the whole list, title clicks
	 * sort it in place, and both the adapter and refreshTotal read it.
	 */
	private List<RtlReportVendor> reportObj;
	/**
	 * Pattern "0.##" keeps up to two decimals and drops trailing zeros, so 3.0 shows as "3" and
	 * 12.5 as "12.5"; it is used for cells, totals and rates.
	 */
	private DecimalFormat dfAmt;
	/**
	 * Formats dates as year.month.day, both for the request parameters and for the condition text.
	 */
	private SimpleDateFormat sdf;
	private Calendar calendar;
	/**
	 * One comparator instance whose field and direction survive reloads, so a new result keeps the
	 * column order the user last chose.
	 */
	private BeanComparator beanComparator;
	/**
	 * Request parameters BeginDate, EndDate and VendorGid; each query overwrites them in this same
	 * map rather than building a new one.
	 */
	private Map<String, String> params;
	
	private String servletName;
	private String methodName;
	
	/**
	 * Last queried range, kept so the custom date dialog opens on it and a vendor change can rerun
	 * the same custom range.
	 */
	private Date curBeginDate;
	private Date curEndDate;
	
	/**
	 * An empty gid means no vendor filter; for preset periods the condition bar is then hidden,
	 * and the request sends an empty VendorGid.
	 */
	private String curVdrGid;
	private String curVdrName;
	
	/**
	 * Sets up only the fields that need no views, before onCreate runs; both dates start at
	 * construction time and the filter starts at all vendors.
	 */
	public RtlVendorSaleReport(){
		reportHandler = new ReportHandler();
		reportAdapter = new ReportDataAdpater();
		reportObj = new ArrayList<RtlReportVendor>();
		dfAmt = new DecimalFormat("0.##");
		sdf = new SimpleDateFormat("yyyy.MM.dd",Locale.getDefault());
		calendar = Calendar.getInstance();
		beanComparator = new BeanComparator();
		
		params = new HashMap<String, String>();
		// Servlet and method names handed to ReportDataThread to select the vendor sales report on
		// the server.
		servletName="RtlReportServlet";
		methodName="getRtlVendorSaleData";
		
		curBeginDate = calendar.getTime();
		curEndDate = calendar.getTime();
		
		curVdrGid = "";
		curVdrName = "全部供应商";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_rtlvendorsale);
		
		GblObj = (GlobalApplication)getApplicationContext();
		GblObj.basicInformation = BasicInformation.getInstance();
		
		registerControls();
		
		// Index 0 is the first TimeSelectView entry ("today"), matching the initial selection
		// given to the view in registerControls.
		startQuery(0);
	}
	
	/**
	 * Indexes 0 to 3 are preset periods and query at once: the begin date comes from
	 * DWTools.getBeginDate and the end date is now. Index 4 is the custom entry; it opens a date
	 * dialog seeded with the last range and queries only if the user confirms.
	 */
	private void startQuery(int selTimeIndex){
		if(selTimeIndex!=4){
			// Shows the loading image and hides the table until ReportHandler receives a result.
			llyProgress.setVisibility(View.VISIBLE);
			ivProgress.setImageResource(R.drawable.loading);			
			llyReport.setVisibility(View.INVISIBLE);
			
			// For preset periods the condition bar shows only the vendor filter, so it is hidden
			// when all vendors are selected.
			if(curVdrGid.equals("")){
				llyCondition.setVisibility(View.GONE);
			}else{
				llyCondition.setVisibility(View.VISIBLE);
				tvCondition.setText(curVdrName);
			}
			
			curBeginDate = DWTools.getBeginDate(selTimeIndex);
			// The end date is read from a new calendar instance so it reflects the current time.
			curEndDate = Calendar.getInstance().getTime();
			
			params.put("BeginDate", sdf.format(curBeginDate));
			params.put("EndDate", sdf.format(curEndDate));
			params.put("VendorGid", curVdrGid);
			
			// A new handler per query makes any older handler stale; ReportHandler ignores
			// messages that reach a handler which is no longer current, so only the latest request
			// updates the screen.
			reportHandler = new ReportHandler();
			reportThread = new ReportDataThread<RtlReportVendor>(
					reportHandler,servletName,methodName,params,RtlReportVendor.class,null);
			reportThread.start();
		}else{
			DateDialogUtil dateDialog = new DateDialogUtil(this, 
					curBeginDate, curEndDate,
					new DateDialogUtil.OnDateConfirmListener() {
				
				@Override
				public void onConfirmed(Date newBeginDate, Date newEndDate) {
					startQueryByAnyTime(newBeginDate,newEndDate);
				}
			});
			dateDialog.showDatePickerDialog();
		}
	}
	
	/**
	 * Runs a query for an explicit range, used after the date dialog confirms and when a vendor is
	 * chosen while the custom entry is selected. Unlike preset periods, the condition bar always
	 * shows here, because the range itself is a condition. It reads "从" begin "到" end, followed by
	 * the vendor name when one is chosen.
	 */
	private void startQueryByAnyTime(Date newBeginDate, Date newEndDate){
		llyProgress.setVisibility(View.VISIBLE);
		ivProgress.setImageResource(R.drawable.loading);			
		llyReport.setVisibility(View.INVISIBLE);
		llyCondition.setVisibility(View.VISIBLE);
		
		// Stored so a later vendor change can repeat this range.
		curBeginDate = newBeginDate;
		curEndDate = newEndDate;
		
		params.put("BeginDate", sdf.format(newBeginDate));
		params.put("EndDate", sdf.format(newEndDate));
		params.put("VendorGid", curVdrGid);
		
		if(curVdrGid.equals("")){
			tvCondition.setText("从"+sdf.format(newBeginDate)+"到"+sdf.format(newEndDate));
		}else{
			tvCondition.setText("从"+sdf.format(newBeginDate)+"到"+
					sdf.format(newEndDate)+
					" "+curVdrName);
		}
		
		reportHandler = new ReportHandler();
		reportThread = new ReportDataThread<RtlReportVendor>(
				reportHandler,servletName,methodName,params,RtlReportVendor.class,null);
		reportThread.start();
	}
	
	/**
	 * Looks up all views, gives the adapter to the list, builds the period selector, and wires the
	 * close, vendor menu and column title listeners; onCreate calls it before the first query.
	 */
	private void registerControls(){
		inflater = getLayoutInflater(); 
		
		ivClose = (ImageView)findViewById(R.id.ivRtlVendorSaleClose);
		ivMenuOption = (ImageView)findViewById(R.id.ivRtlVendorSaleMenu);
		tvCondition = (TextView)findViewById(R.id.tvRtlVendorSaleCondition);
		
		tvQtyTotal = (TextView)findViewById(R.id.tvRtlVendorSaleQtyTotal);
		tvAmountTotal = (TextView)findViewById(R.id.tvRtlVendorSaleAmountTotal);
		tvProfitTotal = (TextView)findViewById(R.id.tvRtlVendorSaleProfitTotal);
		tvRateTotal = (TextView)findViewById(R.id.tvRtlVendorSaleRateTotal);		
		
		tvVdrCodeTitle = (TextView)findViewById(R.id.tvRtlVendorSaleCode);
		tvVdrNameTitle = (TextView)findViewById(R.id.tvRtlVendorSaleName);
		tvQtyTitle = (TextView)findViewById(R.id.tvRtlVendorSaleQty);
		tvAmountTitle = (TextView)findViewById(R.id.tvRtlVendorSaleAmount);
		tvProfitTitle = (TextView)findViewById(R.id.tvRtlVendorSaleProfit);
		tvRateTitle = (TextView)findViewById(R.id.tvRtlVendorSaleRate);
		
		ivVdrCodeTitle = (ImageView)findViewById(R.id.ivRtlVendorSaleCode);
		ivVdrNameTitle = (ImageView)findViewById(R.id.ivRtlVendorSaleName);
		ivQtyTitle = (ImageView)findViewById(R.id.ivRtlVendorSaleQty);
		ivAmountTitle = (ImageView)findViewById(R.id.ivRtlVendorSaleAmount);
		ivProfitTitle = (ImageView)findViewById(R.id.ivRtlVendorSaleProfit);
		ivRateTitle = (ImageView)findViewById(R.id.ivRtlVendorSaleRate);
		
		llyReport = (LinearLayout)findViewById(R.id.llyRtlVendorSaleReport);
		llyProgress = (LinearLayout)findViewById(R.id.llyRtlVendorSalePrg);
		llyCondition = (LinearLayout)findViewById(R.id.llyRtlVendorSaleCondition);
		ivProgress = (ImageView)findViewById(R.id.ivRtlVendorSaleError);
		
		lvReport = (ListView)findViewById(R.id.lvRtlVendorSale);
		lvReport.setAdapter(reportAdapter);
				
		llyTop = (LinearLayout)findViewById(R.id.llyRtlVendorSaleTop);
		// Entry order defines the indexes startQuery tests: today, this week, this month, last 30
		// days, and custom at index 4.
		final String[] arr = {"今天","本周","本月","近30天","自定义"};
		tsvTime = new TimeSelectView(this,arr,0);
		llyTop.addView(tsvTime);
		
		tsvTime.setOnChangedListener(new TimeSelectView.OnChangedListener() {
			
			@Override
			public void OnChanged(TimeSelectView timeSelectView, int selectItemIndex) {
				startQuery(selectItemIndex);
			}
		});
		
		ivClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RtlVendorSaleReport.this.finish();
			}
		});
		
		ivMenuOption.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// With no vendors loaded the picker is not opened; a dialog reports that none are
				// available instead.
				if(GblObj.basicInformation.getVendors().size()==0){
					AlertDialog.Builder dialog = new AlertDialog.Builder(RtlVendorSaleReport.this);
					dialog.setTitle("提示");
					dialog.setMessage("暂无可用供应商选择!");
					dialog.setPositiveButton("确定", null);			
					dialog.show();
				}else{
					Intent it = new Intent(RtlVendorSaleReport.this, EntitySelectUtil.class);
					// Extra value 0 goes to EntitySelectUtil as the entity class; the chosen gid
					// and name come back through onActivityResult under REQUEST_CODE.
					it.putExtra("com.telbera.bossapp.entityclass", 0);
					RtlVendorSaleReport.this.startActivityForResult(it, REQUEST_CODE);
				}
			}
		});
		
		// One listener serves all six column titles and tells them apart by view id.
		TitleClickListener titleClickListener = new TitleClickListener();
		
		tvVdrCodeTitle.setOnClickListener(titleClickListener);
		tvVdrNameTitle.setOnClickListener(titleClickListener);
		tvQtyTitle.setOnClickListener(titleClickListener);
		tvAmountTitle.setOnClickListener(titleClickListener);
		tvProfitTitle.setOnClickListener(titleClickListener);
		tvRateTitle.setOnClickListener(titleClickListener);
	}
	
	/**
	 * Sums quantity, amount and profit over every held row and shows them with dfAmt. The total
	 * rate is total profit over total amount, not an average of row rates: amounts 200 and 300
	 * with profits 50 and 75 give 125 / 500 * 100 = 25, shown as "25%". A total amount of zero or
	 * less shows "--" instead of dividing.
	 */
	public void refreshTotal(){
		
		if(null==reportObj){
			return;
		}
		
		double qtyTotal = 0;
		double saleTotal = 0;
		double profitTotal = 0;
		
		for(RtlReportVendor obj : reportObj){
			qtyTotal += obj.getSaleQty();
			saleTotal += obj.getSaleAmount();
			profitTotal += obj.getSaleProfit();
		}
		
		tvQtyTotal.setText(dfAmt.format(qtyTotal));
		tvAmountTotal.setText(dfAmt.format(saleTotal));
		tvProfitTotal.setText(dfAmt.format(profitTotal));
		
		if(saleTotal>0){
			double rate = profitTotal / saleTotal * 100;
			tvRateTotal.setText(new StringBuilder(dfAmt.format(rate)).append("%").toString());
		}else{
			tvRateTotal.setText("--");
		}
	}
	
	/**
	 * Acts on the vendor picker result only when it is RESULT_OK; cancelling leaves the filter and
	 * the data unchanged. It rebuilds the condition text the same way the query methods do, then
	 * re-queries the current period with the new vendor.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode==REQUEST_CODE){
			if(resultCode==RESULT_OK){
				curVdrGid = data.getStringExtra("com.telbera.bossapp.entitygid");
				curVdrName = data.getStringExtra("com.telbera.bossapp.entityname");			
				
				// Position 4 is the custom range, whose condition text includes the stored dates;
				// preset periods show only the vendor name.
				if(tsvTime.getSelectedPosition()==4){
					if(curVdrGid.equals("")){
						tvCondition.setText("从"+sdf.format(curBeginDate)+"到"+sdf.format(curEndDate));
					}else{
						tvCondition.setText("从"+sdf.format(curBeginDate)+"到"+
								sdf.format(curEndDate)+
								" "+curVdrName);
					}
					
					llyCondition.setVisibility(View.VISIBLE);
				}else{
					if(curVdrGid.equals("")){
						llyCondition.setVisibility(View.GONE);
					}else{					
						tvCondition.setText(curVdrName);
						llyCondition.setVisibility(View.VISIBLE);
					}
				}
				
				// The custom range reuses the stored dates instead of reopening the dialog, which
				// startQuery(4) would do.
				if(tsvTime.getSelectedPosition()==4){
					startQueryByAnyTime(curBeginDate, curEndDate);
				}else{
					startQuery(tsvTime.getSelectedPosition());
				}
			}
		}
	}
	
	/**
	 * Orders report rows by the column named in orderField, with orderBy choosing the direction;
	 * title clicks change both, and ReportHandler reuses the comparator after each load. An
	 * unrecognized field makes every pair equal, so the order stays as it was, since
	 * Collections.sort is stable.
	 */
	private class BeanComparator implements Comparator<RtlReportVendor>{
		
		private String orderField;
		private int orderBy;
		
		public BeanComparator(){
			orderField = "Amount";
			orderBy=1;	//0：ASC。1：DESC
		}
		
		public String getOrderField() {
			return orderField;
		}

		public void setOrderField(String orderField) {
			this.orderField = orderField;
		}

		public int getOrderBy() {
			return orderBy;
		}

		public void setOrderBy(int orderBy) {
			this.orderBy = orderBy;
		}

		@Override
		public int compare(RtlReportVendor obj1, RtlReportVendor obj2) {
			
			int result=0;
			
			// Codes and names compare as Java strings, by UTF-16 char values, not by locale-aware
			// collation.
			if(this.orderField.equalsIgnoreCase("VdrCode")){
				if(obj1.getCode().compareTo(obj2.getCode())>0){
					result = this.orderBy==0? 1: -1;
				}else if(obj1.getCode().compareTo(obj2.getCode())<0){
					result = this.orderBy==0? -1: 1;
				}else{
					result = 0;
				}
			}else if(this.orderField.equalsIgnoreCase("VdrName")){
				if(obj1.getName().compareTo(obj2.getName())>0){
					result = this.orderBy==0? 1: -1;
				}else if(obj1.getName().compareTo(obj2.getName())<0){
					result = this.orderBy==0? -1: 1;
				}else{
					result = 0;
				}
			}else if(this.orderField.equalsIgnoreCase("Qty")){
				if(obj1.getSaleQty()>obj2.getSaleQty()){
					result = this.orderBy==0? 1: -1;
				}else if(obj1.getSaleQty()<obj2.getSaleQty()){
					result = this.orderBy==0? -1: 1;
				}else{
					result = 0;
				}
			}else if(this.orderField.equalsIgnoreCase("Amount")){
				if(obj1.getSaleAmount()>obj2.getSaleAmount()){
					result = this.orderBy==0? 1: -1;
				}else if(obj1.getSaleAmount()<obj2.getSaleAmount()){
					result = this.orderBy==0? -1: 1;
				}else{
					result = 0;
				}
			}else if(this.orderField.equalsIgnoreCase("Profit")){
				if(obj1.getSaleProfit()>obj2.getSaleProfit()){
					result = this.orderBy==0? 1: -1;
				}else if(obj1.getSaleProfit()<obj2.getSaleProfit()){
					result = this.orderBy==0? -1: 1;
				}else{
					result = 0;
				}
			}else if(this.orderField.equalsIgnoreCase("ProfitRate")){	//毛利率
				// Rows with an amount of zero or less have no rate. They compare as greater than
				// any row with a rate, so they end up last when ascending and first when
				// descending, and they are equal among themselves.
				if(obj1.getSaleAmount()<=0 && obj2.getSaleAmount()<=0){
					result = 0;
				}else if(obj1.getSaleAmount()<=0){
					result = this.orderBy==0? 1: -1;
				}else if(obj2.getSaleAmount()<=0){
					result = this.orderBy==0? -1: 1;
				}else{
					// The rate here is profit over amount without the *100 used for display; the
					// scale does not change the order.
					double rate1 = obj1.getSaleProfit()/obj1.getSaleAmount();
					double rate2 = obj2.getSaleProfit()/obj2.getSaleAmount();
					if(rate1>rate2){
						result = this.orderBy==0? 1: -1;
					}else if(rate1<rate2){
						result = this.orderBy==0? -1: 1;
					}else{
						result = 0;
					}
				}
			}else{
				result = 0;
			}
			
			return result;
		}		
	}
	
	/**
	 * Receives the query outcome: msg.what holds a NetStatusMsg code and, on success, msg.obj
	 * holds the row list. Every outcome clears the loading view; on error the table stays hidden
	 * and an image chosen by error kind is shown.
	 */
	@SuppressLint("HandlerLeak")
	private class ReportHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops messages for superseded queries, since each query installs a fresh handler in
			// reportHandler.
			if (this != reportHandler) return;
			
			llyProgress.setVisibility(View.GONE);
			
			if(NetStatusMsg.valueOf(msg.what)==NetStatusMsg.Success){
				llyReport.setVisibility(View.VISIBLE);
				
				// Sorts the new list with the current comparator before notifying the adapter, so
				// the displayed order matches the active column arrow.
				reportObj = (List<RtlReportVendor>)msg.obj;
				Collections.sort(reportObj,beanComparator);
				reportAdapter.notifyDataSetChanged();
				refreshTotal();
			}else if(NetStatusMsg.valueOf(msg.what)==NetStatusMsg.NetworkError){
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.networkerror);
			}else if(NetStatusMsg.valueOf(msg.what)==NetStatusMsg.ServerError){
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.servererror);
			}else if(NetStatusMsg.valueOf(msg.what)==NetStatusMsg.XmlFormatError
					||NetStatusMsg.valueOf(msg.what)==NetStatusMsg.JsonFormatError){
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.dataformaterror);
			}
		}
		
	}
	
	/**
	 * Feeds the rows of reportObj to the ListView. It reads the field on every call, so replacing
	 * or re-sorting the list only needs notifyDataSetChanged.
	 */
	private class ReportDataAdpater extends BaseAdapter {

		@Override
		public int getCount() {
			return reportObj==null? 0 : reportObj.size();
		}

		@Override
		public Object getItem(int position) {
			return reportObj==null? null :  reportObj.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View curView = null;
			
			if(reportObj==null){
				curView = null;
			}else{				
				ViewHolder viewHolder;
				// New row views are inflated once and their text views cached in a ViewHolder tag;
				// recycled views reuse the tag and skip findViewById.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					curView = inflater.inflate(R.layout.report_rtlvendorsale_item, null);
					
					viewHolder.tvCode = (TextView)curView.findViewById(R.id.tvRtlVendorItemCode);
					viewHolder.tvName = (TextView)curView.findViewById(R.id.tvRtlVendorItemName);
					viewHolder.tvQty = (TextView)curView.findViewById(R.id.tvRtlVendorItemQty);
					viewHolder.tvAmount = (TextView)curView.findViewById(R.id.tvRtlVendorItemAmount);
					viewHolder.tvProfit = (TextView)curView.findViewById(R.id.tvRtlVendorItemProfit);
					viewHolder.tvRate = (TextView)curView.findViewById(R.id.tvRtlVendorItemRate);
					
					curView.setTag(viewHolder);
				} else {
					curView = convertView;
					viewHolder = (ViewHolder) curView.getTag();
				}
				
				viewHolder.tvCode.setText(reportObj.get(position).getCode());
				viewHolder.tvName.setText(reportObj.get(position).getName());
				viewHolder.tvQty.setText(dfAmt.format(reportObj.get(position).getSaleQty()));
				viewHolder.tvAmount.setText(dfAmt.format(reportObj.get(position).getSaleAmount()));
				viewHolder.tvProfit.setText(dfAmt.format(reportObj.get(position).getSaleProfit()));
				// Same rule as the totals: an amount of zero or less shows "--"; otherwise profit
				// 30 on amount 120 gives 30 / 120 * 100 = 25, shown as "25%".
				if(reportObj.get(position).getSaleAmount()<=0){
					viewHolder.tvRate.setText("--");
				}else{
					double rate = reportObj.get(position).getSaleProfit()/reportObj.get(position).getSaleAmount() * 100;
					viewHolder.tvRate.setText(new StringBuilder(dfAmt.format(rate)).append("%").toString());
				}
			}
			
			return curView;
		}
		
		private class ViewHolder {
			TextView tvCode;
			TextView tvName;
			TextView tvQty;
			TextView tvAmount;
			TextView tvProfit;
			TextView tvRate;
		}
	}
	
	/**
	 * Each title click shows only that column's arrow. Clicking the active column flips its
	 * direction, since 1 - orderBy turns 0 into 1 and 1 into 0; clicking another column selects it
	 * in ascending order. The held rows are then re-sorted in place and the list refreshed, with
	 * no new query.
	 */
	private class TitleClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.tvRtlVendorSaleCode:				
				ivVdrCodeTitle.setVisibility(View.VISIBLE);
				ivVdrNameTitle.setVisibility(View.GONE);
				ivQtyTitle.setVisibility(View.GONE);
				ivAmountTitle.setVisibility(View.GONE);
				ivProfitTitle.setVisibility(View.GONE);
				ivRateTitle.setVisibility(View.GONE);
				
				if(beanComparator.getOrderField().equalsIgnoreCase("VdrCode")){
					beanComparator.setOrderBy(1-beanComparator.getOrderBy());
				}else{
					beanComparator.setOrderField("VdrCode");
					beanComparator.setOrderBy(0);;
				}
				
				if(beanComparator.getOrderBy()==0){
					ivVdrCodeTitle.setImageResource(R.drawable.reportorderbyasc);
				}else{
					ivVdrCodeTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				
				// Sorting reportObj in place is enough, because the adapter reads this same list
				// object.
				Collections.sort(reportObj,beanComparator);
				reportAdapter.notifyDataSetChanged();
				
				break;
				
			case R.id.tvRtlVendorSaleName:
				ivVdrCodeTitle.setVisibility(View.GONE);
				ivVdrNameTitle.setVisibility(View.VISIBLE);
				ivQtyTitle.setVisibility(View.GONE);
				ivAmountTitle.setVisibility(View.GONE);
				ivProfitTitle.setVisibility(View.GONE);
				ivRateTitle.setVisibility(View.GONE);
				
				if(beanComparator.getOrderField().equalsIgnoreCase("VdrName")){
					beanComparator.setOrderBy(1-beanComparator.getOrderBy());
				}else{
					beanComparator.setOrderField("VdrName");
					beanComparator.setOrderBy(0);;
				}
				
				if(beanComparator.getOrderBy()==0){
					ivVdrNameTitle.setImageResource(R.drawable.reportorderbyasc);
				}else{
					ivVdrNameTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				
				Collections.sort(reportObj,beanComparator);
				reportAdapter.notifyDataSetChanged();
				
				break;
			
			case R.id.tvRtlVendorSaleQty:
				ivVdrCodeTitle.setVisibility(View.GONE);
				ivVdrNameTitle.setVisibility(View.GONE);
				ivQtyTitle.setVisibility(View.VISIBLE);
				ivAmountTitle.setVisibility(View.GONE);
				ivProfitTitle.setVisibility(View.GONE);
				ivRateTitle.setVisibility(View.GONE);
				
				if(beanComparator.getOrderField().equalsIgnoreCase("Qty")){
					beanComparator.setOrderBy(1-beanComparator.getOrderBy());
				}else{
					beanComparator.setOrderField("Qty");
					beanComparator.setOrderBy(0);;
				}
				
				if(beanComparator.getOrderBy()==0){
					ivQtyTitle.setImageResource(R.drawable.reportorderbyasc);
				}else{
					ivQtyTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				
				Collections.sort(reportObj,beanComparator);
				reportAdapter.notifyDataSetChanged();
				
				break;
				
			case R.id.tvRtlVendorSaleAmount:
				ivVdrCodeTitle.setVisibility(View.GONE);
				ivVdrNameTitle.setVisibility(View.GONE);
				ivQtyTitle.setVisibility(View.GONE);
				ivAmountTitle.setVisibility(View.VISIBLE);
				ivProfitTitle.setVisibility(View.GONE);
				ivRateTitle.setVisibility(View.GONE);
				
				if(beanComparator.getOrderField().equalsIgnoreCase("Amount")){
					beanComparator.setOrderBy(1-beanComparator.getOrderBy());
				}else{
					beanComparator.setOrderField("Amount");
					beanComparator.setOrderBy(0);;
				}
				
				if(beanComparator.getOrderBy()==0){
					ivAmountTitle.setImageResource(R.drawable.reportorderbyasc);
				}else{
					ivAmountTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				
				Collections.sort(reportObj,beanComparator);
				reportAdapter.notifyDataSetChanged();
				
				break;
				
			case R.id.tvRtlVendorSaleProfit:
				ivVdrCodeTitle.setVisibility(View.GONE);
				ivVdrNameTitle.setVisibility(View.GONE);
				ivQtyTitle.setVisibility(View.GONE);
				ivAmountTitle.setVisibility(View.GONE);
				ivProfitTitle.setVisibility(View.VISIBLE);
				ivRateTitle.setVisibility(View.GONE);
				
				if(beanComparator.getOrderField().equalsIgnoreCase("Profit")){
					beanComparator.setOrderBy(1-beanComparator.getOrderBy());
				}else{
					beanComparator.setOrderField("Profit");
					beanComparator.setOrderBy(0);;
				}
				
				if(beanComparator.getOrderBy()==0){
					ivProfitTitle.setImageResource(R.drawable.reportorderbyasc);
				}else{
					ivProfitTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				
				Collections.sort(reportObj,beanComparator);
				reportAdapter.notifyDataSetChanged();
				
				break;
				
			case R.id.tvRtlVendorSaleRate:
				ivVdrCodeTitle.setVisibility(View.GONE);
				ivVdrNameTitle.setVisibility(View.GONE);
				ivQtyTitle.setVisibility(View.GONE);
				ivAmountTitle.setVisibility(View.GONE);
				ivProfitTitle.setVisibility(View.GONE);
				ivRateTitle.setVisibility(View.VISIBLE);
				
				if(beanComparator.getOrderField().equalsIgnoreCase("ProfitRate")){
					beanComparator.setOrderBy(1-beanComparator.getOrderBy());
				}else{
					beanComparator.setOrderField("ProfitRate");
					beanComparator.setOrderBy(0);;
				}
				
				if(beanComparator.getOrderBy()==0){
					ivRateTitle.setImageResource(R.drawable.reportorderbyasc);
				}else{
					ivRateTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				
				Collections.sort(reportObj,beanComparator);
				reportAdapter.notifyDataSetChanged();
				
				break;
			}
		}	
	}
}
