/*
 * Shows a retail sales report with one row per sort entry (code and name) for a chosen period,
 * together with total amount, total profit and overall profit rate. onCreate wires the views and
 * queries the first period, and each change in the time selector calls startQuery. For a preset
 * period startQuery starts a ReportDataThread at once; for a custom range it first waits for a
 * date dialog. The thread replies through a ReportHandler, which stores the rows in reportObj,
 * sorts them with the shared BeanComparator, and refreshes the list adapter and the totals. Header
 * taps re-sort that same list in place, and tapping a row opens RtlSmallSortSaleReport for that
 * entry and period.
 */
package com.telbera.bossapp.reports.retail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.controls.TimeSelectView;
import com.telbera.bossapp.domain.retail.RtlReportBigSort;
import com.telbera.bossapp.utils.DWTools;
import com.telbera.bossapp.utils.DateDialogUtil;
import com.telbera.bossapp.utils.NetStatusMsg;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RtlBigSortSaleReport extends Activity {
	private ImageView ivClose; 
	private TextView tvCondition;
	private TextView tvAmountTotal, tvProfitTotal, tvRateTotal;
	private TextView tvSortNameTitle, tvAmountTitle, tvProfitTitle, tvRateTitle;
	private ImageView ivSortNameTitle, ivAmountTitle, ivProfitTitle,ivRateTitle;
	private LinearLayout llyReport,llyProgress,llyCondition, llyTop; 
	private ImageView ivProgress; 
	private ListView lvReport;     
	private TimeSelectView tsvTime;   
    
	/**
	 * Replaced by a new instance for every query; the handler compares itself with this field so
	 * that only the latest query's reply updates the screen.
	 */
	private ReportHandler reportHandler=new ReportHandler();
	/**
	 * Reads reportObj directly, so after reportObj is replaced or re-sorted, notifyDataSetChanged
	 * must be called for the list to show the change.
	 */
	private ReportDataAdpater reportAdapter=new ReportDataAdpater(); 
	private List<RtlReportBigSort> reportObj;
	private LayoutInflater inflater;  
	
	/**
	 * Prints up to two decimals with no trailing zeros and no grouping: 1234.5 prints "1234.5" and
	 * 3.0 prints "3".
	 */
	private DecimalFormat dfAmt=new DecimalFormat("0.##");
	/**
	 * The same pattern formats the dates sent to the server, the condition text and the dates
	 * handed to the detail report.
	 */
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
	private Calendar calendar=Calendar.getInstance();
	/**
	 * One comparator is shared by the handler and the header listener, so the order the user
	 * picked is kept when new data arrives.
	 */
	private BeanComparator beanComparator=new BeanComparator();

	private ReportDataThread<RtlReportBigSort> reportThread; 
	private String servletName="RtlReportServlet";
	private String methodName="getRtlBigSortSaleData";
	/**
	 * Both dates start as the creation moment; they become the dialog's initial range and the
	 * range passed on to the detail screen.
	 */
	private Date curBeginDate=calendar.getTime();
	private Date curEndDate=calendar.getTime();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_rtlbigsortsale);
		registerControls();
		// Index 0 is the first preset of the time selector, which is also the selector's initial
		// selection.
		startQuery(0);   
	}

	/**
	 * 启动查询(定义了参数，启动线程)
	 * @param index
	 */
	private void startQuery(int index){ 
		//服务调用时传递参数名称及值
		final Map<String,String> params=new HashMap<String,String>();
		// Index 4 is the last selector label, the custom range, which needs a date dialog first;
		// every other index is turned into a start date by DWTools.getBeginDate.
		if(index!=4){
			llyProgress.setVisibility(View.VISIBLE);
			ivProgress.setImageResource(R.drawable.loading);
			llyReport.setVisibility(View.INVISIBLE);  
			// Hides the condition row because a preset range shows no from/to text.
			llyCondition.setVisibility(View.GONE);
			curBeginDate=DWTools.getBeginDate(index);
			// The end date is taken at the time of the query.
			curEndDate=Calendar.getInstance().getTime();
			params.put("BeginDate",sdf.format(curBeginDate));  
			params.put("EndDate",sdf.format(curEndDate));   
			// A fresh handler makes any reply still pending from an earlier thread stale, because
			// handleMessage drops messages whose handler is not reportHandler.
			reportHandler=new ReportHandler();
			reportThread=new ReportDataThread<RtlReportBigSort>(reportHandler, servletName, methodName, params, RtlReportBigSort.class, null);
	    	reportThread.start(); 
		}else{
			// The dialog opens with the current range; the loading state and the query only start
			// inside onConfirmed.
			DateDialogUtil dateDialog=new DateDialogUtil(RtlBigSortSaleReport.this, curBeginDate, curEndDate, 
					new DateDialogUtil.OnDateConfirmListener(){
						@Override
						public void onConfirmed(Date newBeginDate,Date newEndDate) {	
							llyProgress.setVisibility(View.VISIBLE);
							ivProgress.setImageResource(R.drawable.loading);
							llyReport.setVisibility(View.INVISIBLE); 
							llyCondition.setVisibility(View.VISIBLE);
							curBeginDate=newBeginDate;
							curEndDate=newEndDate;
							// params is the map created at the top of startQuery, captured by this
							// listener and filled only on confirmation.
							params.put("BeginDate",sdf.format(newBeginDate));  
							params.put("EndDate",sdf.format(newEndDate));  
							// Shows "from <begin> to <end>" in the same yyyy.MM.dd format sent to
							// the server.
							tvCondition.setText("从"+sdf.format(newBeginDate)+"到"+sdf.format(newEndDate));
							reportHandler=new ReportHandler();
							reportThread=new ReportDataThread<RtlReportBigSort>(reportHandler, servletName, methodName, params, RtlReportBigSort.class, null);
							reportThread.start(); 
						}
		    });
		    dateDialog.showDatePickerDialog();
		}
    }
      
	/**
	 * 建立页面控件对象，设定控件事件及参数
	 */
	private void registerControls(){
		inflater=getLayoutInflater();
		ivClose=(ImageView)findViewById(R.id.ivRtlBigSortSaleClose);
		tvCondition=(TextView)findViewById(R.id.tvRtlBigSortSaleCondition);
		tvAmountTotal=(TextView)findViewById(R.id.tvRtlBigSortSaleAmountTotal);
		tvProfitTotal=(TextView)findViewById(R.id.tvRtlBigSortSaleProfitTotal);
		tvRateTotal=(TextView)findViewById(R.id.tvRtlBigSortSaleRateTotal);	
		tvSortNameTitle=(TextView)findViewById(R.id.tvRtlBigSortSaleName);	
		tvAmountTitle=(TextView)findViewById(R.id.tvRtlBigSortSaleAmount);
		tvProfitTitle=(TextView)findViewById(R.id.tvRtlBigSortSaleProfit);	
		tvRateTitle=(TextView)findViewById(R.id.tvRtlBigSortSaleRate);	
		ivSortNameTitle=(ImageView)findViewById(R.id.ivRtlBigSortSaleName);
		ivAmountTitle=(ImageView)findViewById(R.id.ivRtlBigSortSaleAmount);
		ivProfitTitle=(ImageView)findViewById(R.id.ivRtlBigSortSaleProfit);
		ivRateTitle=(ImageView)findViewById(R.id.ivRtlBigSortSaleRate);
		llyReport=(LinearLayout)findViewById(R.id.llyRtlBigSortSaleReport);
		llyProgress=(LinearLayout)findViewById(R.id.llyRtlBigSortSalePrg);
		llyCondition=(LinearLayout)findViewById(R.id.llyRtlBigSortSaleCondition);
		ivProgress=(ImageView)findViewById(R.id.ivRtlBigSortSaleError); 
		lvReport=(ListView)findViewById(R.id.lvRtlBigSortSale);      
		lvReport.setAdapter(reportAdapter);   
		lvReport.setOnItemClickListener(new AdapterView.OnItemClickListener(){  
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes reportObj in its current sorted order, which is the order the
				// adapter shows, so the row tapped is the row passed on with its code, name, the
				// selector position and the current range.
				Intent it=new Intent(RtlBigSortSaleReport.this,RtlSmallSortSaleReport.class);
				it.putExtra("com.telbera.bossapp.reports.timedefine", tsvTime.getSelectedPosition());
				it.putExtra("com.telbera.bossapp.reports.sortcode", reportObj.get(position).getSortCode());
				it.putExtra("com.telbera.bossapp.reports.sortname", reportObj.get(position).getSortName());
				it.putExtra("com.telbera.bossapp.reports.begindate", sdf.format(curBeginDate));
				it.putExtra("com.telbera.bossapp.reports.enddate", sdf.format(curEndDate));
				startActivity(it);  
			}
		});   
		llyTop=(LinearLayout)findViewById(R.id.llyRtlBigSortSaleTop);
		// The labels mean today, this week, this month, last 30 days and custom; their positions
		// are the indexes startQuery receives.
		String[] arr={"今天","本周","本月","近30天","自定义"};
		tsvTime=new TimeSelectView(RtlBigSortSaleReport.this,arr,0);
		llyTop.addView(tsvTime);
		tsvTime.setOnChangedListener(new TimeSelectView.OnChangedListener(){
			@Override
			public void OnChanged(TimeSelectView timeSelectView, int value) {
				startQuery(value);
			}	
		});	
		ivClose.setOnClickListener(new View.OnClickListener(){	
			@Override
			public void onClick(View v) {
				finish();
			}	
		});	
		// One listener serves all four header titles and picks the column by view id.
		TitleClickListener titleListener=new TitleClickListener();
		tvSortNameTitle.setOnClickListener(titleListener);
		tvAmountTitle.setOnClickListener(titleListener);
		tvProfitTitle.setOnClickListener(titleListener);   
		tvRateTitle.setOnClickListener(titleListener);
	}  
	
	/**
	 * 计算合计数值
	 */
	public void refreshTotal(){
		// Nothing is shown before the first successful load.
		if(reportObj!=null){
			double amountTotal=0,profitTotal=0;
			for(RtlReportBigSort obj:reportObj){
				amountTotal+=obj.getSaleAmount();
				profitTotal+=obj.getSaleProfit();
			}
			tvAmountTotal.setText(dfAmt.format(amountTotal));
			tvProfitTotal.setText(dfAmt.format(profitTotal));
			// The rate is profit over amount as a percentage: amount 200 and profit 50 give "25%";
			// a zero or negative total shows "--" instead of dividing.
			if(amountTotal>0)
				tvRateTotal.setText(dfAmt.format(profitTotal/amountTotal*100)+"%");
			else
				tvRateTotal.setText("--");
		}	  
	}
	
	/**  
	 * 处理来自于网络线程的消息(刷新界面)  
	 */
	@SuppressLint("HandlerLeak")
	private class ReportHandler extends Handler {	  
		@Override
		public void handleMessage(Message msg) {  
			super.handleMessage(msg);  
			// Drops replies from threads started before the latest query.
			if(this!=reportHandler) return;
			llyProgress.setVisibility(View.GONE);	  
			if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success){  
				llyReport.setVisibility(View.VISIBLE);
				reportObj=(List<RtlReportBigSort>)msg.obj;  
				// Sorting uses the comparator's current field and direction, which start as amount
				// descending.
				Collections.sort(reportObj,beanComparator);
				reportAdapter.notifyDataSetChanged();
				refreshTotal();
			}else if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.NetworkError){  
				// Each failure kind keeps the list hidden and shows its own image in ivProgress;
				// status values not listed here leave only the progress panel hidden.
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.networkerror);  
			}else if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.ServerError){  
				ivProgress.setVisibility(View.VISIBLE); 
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.servererror);  
			}else if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.XmlFormatError
					|| NetStatusMsg.valueOf(msg.what) == NetStatusMsg.JsonFormatError){  
				ivProgress.setVisibility(View.VISIBLE); 
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.dataformaterror);  
			} 
		} 
	} 

	/**
	 * 汇总项排序后重显Adapter
	 */
	private class ReportDataAdpater extends BaseAdapter{
		@Override
		public int getCount() {
			// Zero rows until the first successful reply sets reportObj.
			return reportObj==null ? 0:reportObj.size();
		}
		@Override
		public Object getItem(int position) {
			return reportObj==null ? null:reportObj.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent){ 
			View curView=null;
			if(reportObj==null){
				
			}else{
			    ViewHolder holder=null;	
				// Reuses a recycled row and its cached ViewHolder when the list offers one,
				// avoiding a repeated inflate and findViewById for each row.
				if(convertView==null){
					holder=new ViewHolder(); 
					curView=inflater.inflate(R.layout.report_rtlbigsortsale_item, null);
					holder.tvName=(TextView)curView.findViewById(R.id.tvRtlBigSortItemName);
					holder.tvAmount=(TextView)curView.findViewById(R.id.tvRtlBigSortItemAmount);
					holder.tvProfit=(TextView)curView.findViewById(R.id.tvRtlBigSortItemProfit);
					holder.tvRate=(TextView)curView.findViewById(R.id.tvRtlBigSortItemRate);
					curView.setTag(holder);
				}else{
					curView=convertView;
					holder=(ViewHolder)curView.getTag(); 
				}		
				holder.tvName.setText(reportObj.get(position).getSortName());  
				holder.tvAmount.setText(dfAmt.format(reportObj.get(position).getSaleAmount()));
				holder.tvProfit.setText(dfAmt.format(reportObj.get(position).getSaleProfit()));	
				// Same rule as the totals: a row with no positive amount shows "--" rather than a
				// rate.
				if(reportObj.get(position).getSaleAmount()<=0){
					holder.tvRate.setText("--");	
				}else{
					double dRate=reportObj.get(position).getSaleProfit()/reportObj.get(position).getSaleAmount()*100;			
					holder.tvRate.setText(new StringBuilder().append(dfAmt.format(dRate)).append("%").toString());
				} 
			}  
			return curView;
		}
		
		private class ViewHolder{
			TextView tvName;
			TextView tvAmount;
			TextView tvProfit;
			TextView tvRate; 
		}	
	} 
	
	/**
	 * Ignores taps until data has loaded. Tapping the column already sorted flips the direction,
	 * and tapping another column sorts it ascending first. Only the tapped column's arrow stays
	 * visible.
	 */
	private class TitleClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view) {
			if(reportObj==null) return;
			switch(view.getId()){
			case R.id.tvRtlBigSortSaleName:
				ivSortNameTitle.setVisibility(View.VISIBLE);
				ivAmountTitle.setVisibility(View.GONE);
				ivProfitTitle.setVisibility(View.GONE);	
				ivRateTitle.setVisibility(View.GONE);
				// orderBy is 0 for ascending and 1 for descending, so 1-orderBy toggles it.
				if(beanComparator.getOrderField().equalsIgnoreCase("SortCode")){
					beanComparator.setOrderBy(1-beanComparator.getOrderBy());		
				}else{
					beanComparator.setOrderField("SortCode");
					beanComparator.setOrderBy(0);
				}
				if(beanComparator.getOrderBy()==0)
					ivSortNameTitle.setImageResource(R.drawable.reportorderbyasc);
				else
					ivSortNameTitle.setImageResource(R.drawable.reportorderbydesc);
				Collections.sort(reportObj,beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvRtlBigSortSaleAmount:  
				ivSortNameTitle.setVisibility(View.GONE);
				ivAmountTitle.setVisibility(View.VISIBLE);
				ivProfitTitle.setVisibility(View.GONE);	
				ivRateTitle.setVisibility(View.GONE);
				if(beanComparator.getOrderField().equalsIgnoreCase("Amount")){
					beanComparator.setOrderBy(1-beanComparator.getOrderBy());		
				}else{
					beanComparator.setOrderField("Amount");
					beanComparator.setOrderBy(0);
				}
				if(beanComparator.getOrderBy()==0)
					ivAmountTitle.setImageResource(R.drawable.reportorderbyasc);
				else
					ivAmountTitle.setImageResource(R.drawable.reportorderbydesc);
				Collections.sort(reportObj,beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvRtlBigSortSaleProfit:
				ivSortNameTitle.setVisibility(View.GONE);
				ivAmountTitle.setVisibility(View.GONE);
				ivProfitTitle.setVisibility(View.VISIBLE);
				ivRateTitle.setVisibility(View.GONE);
				if(beanComparator.getOrderField().equalsIgnoreCase("Profit")){
					beanComparator.setOrderBy(1-beanComparator.getOrderBy());		
				}else{
					beanComparator.setOrderField("Profit");
					beanComparator.setOrderBy(0);
				}
				if(beanComparator.getOrderBy()==0)
					ivProfitTitle.setImageResource(R.drawable.reportorderbyasc);
				else
					ivProfitTitle.setImageResource(R.drawable.reportorderbydesc);
				Collections.sort(reportObj,beanComparator);
				reportAdapter.notifyDataSetChanged();
				break; 
			case R.id.tvRtlBigSortSaleRate:
				ivSortNameTitle.setVisibility(View.GONE);
				ivAmountTitle.setVisibility(View.GONE);
				ivProfitTitle.setVisibility(View.GONE);
				ivRateTitle.setVisibility(View.VISIBLE);
				if(beanComparator.getOrderField().equalsIgnoreCase("ProfitRate")){
					beanComparator.setOrderBy(1-beanComparator.getOrderBy());		
				}else{
					beanComparator.setOrderField("ProfitRate");
					beanComparator.setOrderBy(0);
				}
				if(beanComparator.getOrderBy()==0)
					ivRateTitle.setImageResource(R.drawable.reportorderbyasc);
				else
					ivRateTitle.setImageResource(R.drawable.reportorderbydesc);
				Collections.sort(reportObj,beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Orders rows by the field named in orderField (SortCode, Amount, Profit or ProfitRate);
	 * orderBy 0 is ascending and 1 descending. An unknown field name makes all rows compare equal,
	 * and because Collections.sort is stable the order is then left unchanged.
	 */
	private class BeanComparator implements Comparator<RtlReportBigSort> { 
		/**
		 * Together with orderBy=1, the initial order is amount descending.
		 */
		private String orderField="Amount"; 
		private int orderBy=1; 
		public String getOrderField() {
			return orderField;
		}
		public void setOrderField(String orderField) {
			this.orderField = orderField;
		}
		public int getOrderBy() {
			return orderBy;
		}
		public void setOrderBy(int orderby) {
			this.orderBy = orderby;
		}
		@Override
		public int compare(RtlReportBigSort lhs, RtlReportBigSort rhs) {
			int result=0;
			if (orderField.equalsIgnoreCase("SortCode")){
				// Sort codes are compared as strings, so the order is lexicographic, not numeric.
				if(lhs.getSortCode().compareTo(rhs.getSortCode())>0){
					if(orderBy==0)
						result=1;
					else
						result=-1;
				}else if(lhs.getSortCode().compareTo(rhs.getSortCode())<0){
					if(orderBy==0)
						result=-1;
					else
						result=1;
				}
			}else if(orderField.equalsIgnoreCase("Amount")){
				// Example: with orderBy 1, amounts 5 and 3 give -1 here, so the row with 5 comes
				// first.
				if(lhs.getSaleAmount()>rhs.getSaleAmount()){
					if(orderBy==0)
						result=1;
					else
						result=-1;
				}else if(lhs.getSaleAmount()<rhs.getSaleAmount()){
					if(orderBy==0)
						result=-1;
					else
						result=1;
				}
			}else if(orderField.equalsIgnoreCase("Profit")){
				if(lhs.getSaleProfit()>rhs.getSaleProfit()){
					if(orderBy==0)
						result=1;
					else
						result=-1;
				}else if(lhs.getSaleProfit()<rhs.getSaleProfit()){
					if(orderBy==0)
						result=-1;
					else
						result=1;
				}
			}else if(orderField.equalsIgnoreCase("ProfitRate")){
				//销售额为0的项目在升序时排在后面
				if(lhs.getSaleAmount()<=0&&rhs.getSaleAmount()>0){
					if(orderBy==0)
						result=1;
					else
						result=-1;
				}else if(lhs.getSaleAmount()>0&&rhs.getSaleAmount()<=0){
					if(orderBy==0)
						result=-1;
					else
						result=1;
				}else if(lhs.getSaleAmount()>0&&rhs.getSaleAmount()>0){
					// Rates are compared as plain ratios, because the *100 used for display does
					// not change the order. In descending order rows without a positive amount
					// come first, the reverse of the ascending rule above, and two such rows
					// compare equal.
					double dRate1=lhs.getSaleProfit()/lhs.getSaleAmount();
					double dRate2=rhs.getSaleProfit()/rhs.getSaleAmount();
					if(dRate1>dRate2){
						if(orderBy==0)
							result=1;
						else
							result=-1;
					}else if(dRate1<dRate2){
						if(orderBy==0)
							result=-1;
						else
							result=1;
					}
				}
			}
			// Stays 0 when the compared values tie.
			return result;
		};
	} 
}
