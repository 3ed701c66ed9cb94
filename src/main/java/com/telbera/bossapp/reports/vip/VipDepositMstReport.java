/*
 * Shows a paged list of per-card deposit totals from a remote report for a chosen time range, with
 * optional shop, card-type and text filters, and opens a detail screen for a tapped row. Each
 * query goes through startQuery or startQueryByAnyTime. These fill the shared params map and start
 * a ReportDataThread that reports back through a fresh ReportHandler. The handler swaps in the
 * returned list, re-sorts it with BeanComparator and refreshes the adapter and column totals. A
 * row whose card number is "more" acts as a load-more marker: it sorts last, is left out of
 * totals, and tapping it requests the next page.
 */
package com.telbera.bossapp.reports.vip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.controls.TimeSelectView;
import com.telbera.bossapp.domain.vip.VipReportDepositMaster;
import com.telbera.bossapp.utils.BasicSelectUtil;
import com.telbera.bossapp.utils.DWTools;
import com.telbera.bossapp.utils.DateDialogUtil;
import com.telbera.bossapp.utils.DateDialogUtil.OnDateConfirmListener;
import com.telbera.bossapp.utils.NetStatusMsg;
import com.telbera.bossapp.utils.ViewExpandAnimation;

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

public class VipDepositMstReport extends Activity{
	
	/**
	 * Replaced by a new instance before every query; the handler compares itself to this field so
	 * only the newest request's reply is applied.
	 */
	private ReportHandler reportHandler = new ReportHandler();
	/**
	 * Rebuilt per query; it is given the current list only when a further page is being loaded,
	 * otherwise null.
	 */
	private ReportDataThread<VipReportDepositMaster> reportThread = null;
	private ReportDataAdpater reportAdapter = new ReportDataAdpater();
	private LayoutInflater inflater;
	
	private TimeSelectView tsvTime;
	
	private ListView lvReport;
	private LinearLayout llyTop;
	private LinearLayout llyReport,llyProgress,llyCondition;
	private ImageView ivClose,ivProgress,ivLookup,ivMenuOption;
	private LinearLayout llyMoreFilter,llyFrShop,llyFrCardType;
	
	private TextView tvCondition,tvCashTotal,tvVisaTotal,tvScoreTotal,tvPrizeTotal;
	private TextView tvCardNumTitle,tvNameTitle,tvDpTotalTitle,tvCashTitle,tvVisaTitle,tvScoreTitle,tvPrizeTitle;
	private ImageView ivCardNumTitle,ivNameTitle,ivDpTotalTitle,ivCashTitle,ivVisaTitle,ivScoreTitle,ivPrizeTitle;
	private EditText edtLookup;
	private TextView tvFrShop,tvFrCardType;
	private ImageView ivFrShop,ivFrCardType;
	
	/**
	 * Backing list for the adapter, totals and sorting; the handler replaces this reference with
	 * the list carried by each successful reply, so other code must not hold on to the old list.
	 */
	private List<VipReportDepositMaster> reportObj = new ArrayList<VipReportDepositMaster>();
	
	/**
	 * Drops trailing zeros and keeps at most two decimals, so 7.0 shows as "7", 12.5 as "12.5" and
	 * 3.456 as "3.46".
	 */
	private DecimalFormat dfAmt = new DecimalFormat("0.##");
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd",Locale.getDefault());
	private Calendar calendar = Calendar.getInstance();
	
	/**
	 * Holds the current sort column and direction; it starts on card number, ascending, and is
	 * applied both on header taps and to every newly loaded list.
	 */
	private BeanComparator beanComparator = new BeanComparator();
	
	private ViewExpandAnimation veAnimation;
	
	/**
	 * Shared request parameters; every query overwrites the same six keys, so no value from an
	 * earlier query is left behind.
	 */
	private Map<String,String> params = new HashMap<String,String>();
	private String servletName = "VipReportServlet";
	private String methodName = "getVipDepositMasterData";
	/**
	 * Both ends start at the same instant, the moment the activity is created, until the first
	 * query sets them.
	 */
	private Date curBeginDate = calendar.getTime(),curEndDate = calendar.getTime();
	private String curShopGid = "";
	private String curShopName = "";
	private String curCardType = "";
	private String curMatchContent = "";
	/**
	 * Page requested from the server; reset to 1 whenever the filters or time range change, and
	 * raised by one per load-more tap.
	 */
	private int curPageNo = 1;
	
	private final int REQUEST_SHOP = 0;
	private final int REQUEST_CARDTYPE = 1;
	/**
	 * True only while a load-more query is being set up, so the thread receives the existing list;
	 * it is cleared again right after the query starts.
	 */
	private boolean loadingMore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_vipdepositmaster);
		// Keeps the keyboard closed on entry even though the screen has a search field.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		registerControls();
		
		// Index 0 matches the tab the time selector is created with, so the first load uses that
		// same range.
		startQuery(0);
	}
	
	/**
	 * timeFlag is the time selector index; indices 0 to 3 derive the begin date through DWTools
	 * and end at the current moment, while 4 asks the user for both dates.
	 */
	private void startQuery(int timeFlag){
		// The progress panel and ivProgress are shown with the loading image first, because
		// ivProgress also shows the error image left over from a failed query.
		if (timeFlag!=4){
			llyProgress.setVisibility(View.VISIBLE);
			ivProgress.setImageResource(R.drawable.loading);
			llyReport.setVisibility(View.INVISIBLE);
			
			// Builds the filter caption from the shop name and card type, each followed by a
			// space; with neither set the caption row is hidden.
			String strCondition = "";
			if(!curShopGid.equals(""))
				strCondition = strCondition.concat(curShopName).concat(" ");
			if(!curCardType.equals(""))
				strCondition = strCondition.concat(curCardType).concat(" ");
			if(strCondition.equals(""))
				llyCondition.setVisibility(View.GONE);
			else{
				llyCondition.setVisibility(View.VISIBLE);
				tvCondition.setText(strCondition);
			}
			
			curBeginDate = DWTools.getBeginDate(timeFlag);
			// A fresh calendar is taken here, so this is the time of the query.
			curEndDate = Calendar.getInstance().getTime();
			
			params.put("BeginDate", sdf.format(curBeginDate));
			params.put("EndDate", sdf.format(curEndDate));
			params.put("ShopGid", curShopGid);
			params.put("CardType", curCardType);
			params.put("MatchContent", curMatchContent);
			// A page number of 2 is sent as the string "2".
			params.put("PageNo", new StringBuilder(String.valueOf(curPageNo)).toString());
			// Creating the handler before the thread makes any reply from an earlier, still
			// running thread fail the identity check in handleMessage.
			reportHandler = new ReportHandler();
			if(loadingMore == true)
				reportThread = new ReportDataThread<VipReportDepositMaster>(reportHandler,servletName,methodName,params, VipReportDepositMaster.class, reportObj);
			else
				reportThread = new ReportDataThread<VipReportDepositMaster>(reportHandler,servletName,methodName,params, VipReportDepositMaster.class, null);
			reportThread.start();
		}
		else{
			// For a custom range nothing is queried until the user confirms; if the dialog is
			// dismissed, the list and dates stay as they were.
			DateDialogUtil dateDialog = new DateDialogUtil(this, curBeginDate, curEndDate,
					new OnDateConfirmListener() {
						@Override
						public void onConfirmed(Date newBeginDate, Date newEndDate) {
							// The reset happens here rather than in the tab listener, which skips
							// it for the custom tab so that a cancelled dialog leaves the old data
							// on screen.
							curPageNo = 1;
							reportObj.clear();
							reportAdapter.notifyDataSetChanged();
							startQueryByAnyTime(newBeginDate, newEndDate);
						}
					});
			dateDialog.showDatePickerDialog();
		}
	}
	
	/**
	 * Same request flow as startQuery, but with dates picked by the user, or with the stored
	 * current dates when repeating a query for paging, search or filter changes.
	 */
	private void startQueryByAnyTime(Date newBeginDate, Date newEndDate) {
		llyProgress.setVisibility(View.VISIBLE);
		ivProgress.setImageResource(R.drawable.loading);
		llyReport.setVisibility(View.INVISIBLE);
		// The caption row is always shown here because it always states the date range.
		llyCondition.setVisibility(View.VISIBLE);
		curBeginDate = newBeginDate;
		curEndDate = newEndDate;
		
		params.put("BeginDate", sdf.format(newBeginDate));
		params.put("EndDate", sdf.format(newEndDate));
		params.put("ShopGid", curShopGid);
		params.put("CardType", curCardType);
		params.put("MatchContent", curMatchContent);
		params.put("PageNo", new StringBuilder(String.valueOf(curPageNo)).toString());
		
		String strCondition = "";
		if(!curShopGid.equals(""))
			strCondition = strCondition.concat(curShopName).concat(" ");
		if(!curCardType.equals(""))
			strCondition = strCondition.concat(curCardType).concat(" ");
		// The caption reads 从 begin 到 end in the yyyy.MM.dd format, followed by the shop and
		// card-type filters when they are set.
		if(strCondition.equals(""))
			tvCondition.setText("从"+sdf.format(newBeginDate)+"到"+sdf.format(newEndDate));
		else
			tvCondition.setText("从"+sdf.format(newBeginDate)+"到"+sdf.format(newEndDate)+" "+strCondition);
		reportHandler = new ReportHandler();
		if(loadingMore == true)
			reportThread = new ReportDataThread<VipReportDepositMaster>(reportHandler,servletName,methodName,params, VipReportDepositMaster.class, reportObj);
		else
			reportThread = new ReportDataThread<VipReportDepositMaster>(reportHandler,servletName,methodName,params, VipReportDepositMaster.class, null);
		reportThread.start();
	}
	
	/**
	 * Must run before any query, since startQuery uses the views looked up here and the tab
	 * listener created here reads tsvTime.
	 */
	private void registerControls(){
		inflater = this.getLayoutInflater();
		
		ivClose = (ImageView)this.findViewById(R.id.ivVipDepositMstClose);
		ivMenuOption = (ImageView)this.findViewById(R.id.ivVipDepositMstMenu);
		tvCondition = (TextView)this.findViewById(R.id.tvVipDepositMstCondition);
		
		ivLookup = (ImageView)this.findViewById(R.id.ivVipDepositMstLookup);
		edtLookup = (EditText)findViewById(R.id.edtVipDepositMstLookup);
		
		tvCashTotal = (TextView)this.findViewById(R.id.tvVipDepositMstCashTT);
		tvVisaTotal = (TextView)this.findViewById(R.id.tvVipDepositMstBankTT);
		tvScoreTotal = (TextView)this.findViewById(R.id.tvVipDepositMstScoreTT);
		tvPrizeTotal = (TextView)this.findViewById(R.id.tvVipDepositMstPrizeTT);
		
		tvCardNumTitle = (TextView)this.findViewById(R.id.tvVipDepositMstCardNum);
		tvNameTitle = (TextView)this.findViewById(R.id.tvVipDepositMstName);
		tvDpTotalTitle = (TextView)this.findViewById(R.id.tvVipDepositMstDepositTotal);
		tvCashTitle = (TextView)this.findViewById(R.id.tvVipDepositMstCash);
		tvVisaTitle = (TextView)this.findViewById(R.id.tvVipDepositMstBank);
		tvScoreTitle = (TextView)this.findViewById(R.id.tvVipDepositMstScore);
		tvPrizeTitle = (TextView)this.findViewById(R.id.tvVipDepositMstPrize);
		
		ivCardNumTitle = (ImageView)this.findViewById(R.id.ivVipDepositMstCardNum);
		ivNameTitle = (ImageView)this.findViewById(R.id.ivVipDepositMstName);
		ivDpTotalTitle = (ImageView)this.findViewById(R.id.ivVipDepositMstDepositTotal);
		ivCashTitle = (ImageView)this.findViewById(R.id.ivVipDepositMstCash);
		ivVisaTitle = (ImageView)this.findViewById(R.id.ivVipDepositMstBank);
		ivScoreTitle = (ImageView)this.findViewById(R.id.ivVipDepositMstScore);
		ivPrizeTitle = (ImageView)this.findViewById(R.id.ivVipDepositMstPrize);
		
		llyReport = (LinearLayout)this.findViewById(R.id.llyVipDepositMstReport);
		llyProgress = (LinearLayout)this.findViewById(R.id.llyVipDepositMstPrg);
		llyCondition = (LinearLayout)this.findViewById(R.id.llyVipDepositMstCondition);
		llyMoreFilter = (LinearLayout)this.findViewById(R.id.llyVipDepositMstFilter);
		// Measuring with spec 0 (unspecified) gives the panel's natural height; a negative top
		// margin of that height places it just above its frame, hidden until the menu button
		// animates it.
		llyMoreFilter.measure(0,0);
		FrameLayout.LayoutParams params=(android.widget.FrameLayout.LayoutParams) llyMoreFilter.getLayoutParams();
		params.topMargin=-(llyMoreFilter.getMeasuredHeight());
		
		llyFrShop = (LinearLayout)this.findViewById(R.id.llyVipDepositMstFrShop);
		llyFrCardType = (LinearLayout)this.findViewById(R.id.llyVipDepositMstFrCardType);
		tvFrShop = (TextView)this.findViewById(R.id.tvVipDepositMstFrShop);
		tvFrCardType = (TextView)this.findViewById(R.id.tvVipDepositMstFrCardType);
		ivFrShop = (ImageView)this.findViewById(R.id.ivVipDepositMstFrShop);
		ivFrCardType = (ImageView)this.findViewById(R.id.ivVipDepositMstFrCardType);
		// Gives pressed feedback by switching text colour and icon on touch down and restoring
		// them on up or cancel.
		llyFrShop.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					tvFrShop.setTextColor(Color.BLUE);
					ivFrShop.setImageResource(R.drawable.fr_shop1);
				}
				else
					if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
						tvFrShop.setTextColor(Color.BLACK);
						ivFrShop.setImageResource(R.drawable.fr_shop);
					}
				// Returning false leaves the event unconsumed, so the click listener below still
				// fires.
				return false;
			}
			
		});
		llyFrCardType.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					tvFrCardType.setTextColor(Color.BLUE);
					ivFrCardType.setImageResource(R.drawable.fr_cardtype1);
				}
				else
					if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
						tvFrCardType.setTextColor(Color.BLACK);
						ivFrCardType.setImageResource(R.drawable.fr_cardtype);
					}
				return false;
			}
			
		});
		llyFrShop.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The request code tells onActivityResult which filter the returned selection
				// applies to.
				Intent it = new Intent(VipDepositMstReport.this,BasicSelectUtil.class);
				it.putExtra("com.telbera.bossapp.basictype", 1);
				VipDepositMstReport.this.startActivityForResult(it, REQUEST_SHOP);
			}
		});
		llyFrCardType.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent it = new Intent(VipDepositMstReport.this,BasicSelectUtil.class);
				it.putExtra("com.telbera.bossapp.basictype", 2);
				VipDepositMstReport.this.startActivityForResult(it, REQUEST_CARDTYPE);
			}
		});
		
		ivProgress = (ImageView)this.findViewById(R.id.ivVipDepositMstError);
		
		lvReport = (ListView)this.findViewById(R.id.lvVipDepositMstSale);
		// The adapter reads reportObj on every call, so it follows the field even after the
		// handler replaces the list.
		lvReport.setAdapter(reportAdapter);
		lvReport.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the "more" marker removes it from the list before the next page is
				// requested, so the marker never stays on screen during loading.
				if(reportObj.get(position).getCardnum().equals("more")){
					reportObj.remove(position);
					reportAdapter.notifyDataSetChanged();
					curPageNo++;
					// The thread is built synchronously inside the query call, so setting and
					// clearing the flag around the call is enough to pass the current list only
					// for this request.
					loadingMore = true;
					if(tsvTime.getSelectedPosition()==4)
						startQueryByAnyTime(curBeginDate, curEndDate);
					else
						startQuery(tsvTime.getSelectedPosition());
					loadingMore = false;
				}
				else{
					// Passes the selected time index, the shop filter, the card number and both
					// formatted dates, so the detail screen covers the same range and shop.
					Intent it = new Intent(VipDepositMstReport.this,VipDepositDetailReport.class);
					it.putExtra("com.telbera.bossapp.reports.timedefine",tsvTime.getSelectedPosition());				
					it.putExtra("com.telbera.bossapp.reports.shopgid",curShopGid);
					it.putExtra("com.telbera.bossapp.reports.shopname",curShopName);
					it.putExtra("com.telbera.bossapp.reports.cardnum",reportObj.get(position).getCardnum());
					it.putExtra("com.telbera.bossapp.reports.begindate", sdf.format(curBeginDate));
					it.putExtra("com.telbera.bossapp.reports.enddate", sdf.format(curEndDate));
					
					VipDepositMstReport.this.startActivity(it);
				}
				
			}			
		});
		
		llyTop = (LinearLayout)this.findViewById(R.id.llyVipDepositMstTop);
		
		// Index 4, the last label, is the custom range handled by the date dialog in startQuery.
		String[] arr = { "今天", "本周", "本月", "近30天", "自定义" };
		tsvTime = new TimeSelectView(this, arr, 0);
		llyTop.addView(tsvTime);
		tsvTime.setOnChangedListener(new TimeSelectView.OnChangedListener(){

			@Override
			public void OnChanged(TimeSelectView sender, int selectedIndex) {
				// For the custom tab the list is kept until the date dialog is confirmed.
				if(selectedIndex !=4){
					curPageNo = 1;
					reportObj.clear();
					reportAdapter.notifyDataSetChanged();
				}
				startQuery(selectedIndex);
			}			
			
		});
		
		ivClose.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				VipDepositMstReport.this.finish();
			}
			
		});
		
		// A new animation object is made on each tap and run on the filter panel.
		ivMenuOption.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				veAnimation = new ViewExpandAnimation(llyMoreFilter);
				llyMoreFilter.setAnimation(veAnimation);
				llyMoreFilter.startAnimation(veAnimation);
			}
		});
		
		ivLookup.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The trimmed search text becomes MatchContent and, like a filter change, restarts
				// paging from page 1 with the current time mode.
				curMatchContent = edtLookup.getText().toString().trim();
				curPageNo = 1;
				reportObj.clear();
				reportAdapter.notifyDataSetChanged();
				if(tsvTime.getSelectedPosition()==4)
					startQueryByAnyTime(curBeginDate, curEndDate);
				else
					startQuery(tsvTime.getSelectedPosition());
			}			
		});
		
		// One listener serves all seven column headers and tells them apart by view id.
		TitleClickListener titleClickListener = new TitleClickListener();
		tvNameTitle.setOnClickListener(titleClickListener);
		tvDpTotalTitle.setOnClickListener(titleClickListener);
		tvCardNumTitle.setOnClickListener(titleClickListener);
		tvCashTitle.setOnClickListener(titleClickListener);
		tvVisaTitle.setOnClickListener(titleClickListener);
		tvScoreTitle.setOnClickListener(titleClickListener);
		tvPrizeTitle.setOnClickListener(titleClickListener);
	}
	
	/**
	 * Sums the four amount columns over every row except the "more" marker; cash 100 and 50 across
	 * two rows shows as "150".
	 */
	public void refreshTotal(){
		if(reportObj!=null){
			double cashTotal=0,visaTotal=0,scoreTotal=0,prizeTotal=0;
			
			for(VipReportDepositMaster obj : reportObj){
				if(!obj.getCardnum().equalsIgnoreCase("more")){
					cashTotal+=obj.getCash();
					visaTotal+=obj.getBank();
					scoreTotal+=obj.getScore();
					prizeTotal+=obj.getPrize();
				}
			}
			
			tvCashTotal.setText(dfAmt.format(cashTotal));
			tvVisaTotal.setText(dfAmt.format(visaTotal));
			tvScoreTotal.setText(dfAmt.format(scoreTotal));
			tvPrizeTotal.setText(dfAmt.format(prizeTotal));
		}
	}
	
	/**
	 * Each header tap shows only that column's arrow. Tapping the active sort column flips the
	 * direction through 1 - orderBy, so 0 becomes 1 and back. Tapping a different column switches
	 * to it and starts ascending. The list is then sorted in place.
	 */
	private class TitleClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.tvVipDepositMstCardNum:
				ivCardNumTitle.setVisibility(View.VISIBLE);
				ivNameTitle.setVisibility(View.GONE);
				ivDpTotalTitle.setVisibility(View.GONE);
				ivCashTitle.setVisibility(View.GONE);
				ivVisaTitle.setVisibility(View.GONE);
				ivScoreTitle.setVisibility(View.GONE);
				ivPrizeTitle.setVisibility(View.GONE);
				
				if(beanComparator.getOrderField().equalsIgnoreCase("CardNum"))
					beanComparator.setOrderBy(1-beanComparator.getOrderBy());
				else{
					beanComparator.setOrderField("CardNum");
					beanComparator.setOrderBy(0);
				}
				if(beanComparator.getOrderBy()==0)
					ivCardNumTitle.setImageResource(R.drawable.reportorderbyasc);
				else
					ivCardNumTitle.setImageResource(R.drawable.reportorderbydesc);
				
				// Sorting is in place on the backing list and is stable, so rows that tie keep
				// their previous relative order.
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvVipDepositMstName:
				ivCardNumTitle.setVisibility(View.GONE);
				ivNameTitle.setVisibility(View.VISIBLE);
				ivDpTotalTitle.setVisibility(View.GONE);
				ivCashTitle.setVisibility(View.GONE);
				ivVisaTitle.setVisibility(View.GONE);
				ivScoreTitle.setVisibility(View.GONE);
				ivPrizeTitle.setVisibility(View.GONE);
				
				if(beanComparator.getOrderField().equalsIgnoreCase("Name"))
					beanComparator.setOrderBy(1-beanComparator.getOrderBy());
				else{
					beanComparator.setOrderField("Name");
					beanComparator.setOrderBy(0);
				}
				if(beanComparator.getOrderBy()==0)
					ivNameTitle.setImageResource(R.drawable.reportorderbyasc);
				else
					ivNameTitle.setImageResource(R.drawable.reportorderbydesc);
				
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvVipDepositMstDepositTotal:
				ivCardNumTitle.setVisibility(View.GONE);
				ivNameTitle.setVisibility(View.GONE);
				ivDpTotalTitle.setVisibility(View.VISIBLE);
				ivCashTitle.setVisibility(View.GONE);
				ivVisaTitle.setVisibility(View.GONE);
				ivScoreTitle.setVisibility(View.GONE);
				ivPrizeTitle.setVisibility(View.GONE);
				
				if(beanComparator.getOrderField().equalsIgnoreCase("DpTotal"))
					beanComparator.setOrderBy(1-beanComparator.getOrderBy());
				else{
					beanComparator.setOrderField("DpTotal");
					beanComparator.setOrderBy(0);
				}
				if(beanComparator.getOrderBy()==0)
					ivDpTotalTitle.setImageResource(R.drawable.reportorderbyasc);
				else
					ivDpTotalTitle.setImageResource(R.drawable.reportorderbydesc);
				
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvVipDepositMstCash:
				ivCardNumTitle.setVisibility(View.GONE);
				ivNameTitle.setVisibility(View.GONE);
				ivDpTotalTitle.setVisibility(View.GONE);
				ivCashTitle.setVisibility(View.VISIBLE);
				ivVisaTitle.setVisibility(View.GONE);
				ivScoreTitle.setVisibility(View.GONE);
				ivPrizeTitle.setVisibility(View.GONE);
				
				if(beanComparator.getOrderField().equalsIgnoreCase("Cash"))
					beanComparator.setOrderBy(1-beanComparator.getOrderBy());
				else{
					beanComparator.setOrderField("Cash");
					beanComparator.setOrderBy(0);
				}
				if(beanComparator.getOrderBy()==0)
					ivCashTitle.setImageResource(R.drawable.reportorderbyasc);
				else
					ivCashTitle.setImageResource(R.drawable.reportorderbydesc);
				
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvVipDepositMstBank:
				ivCardNumTitle.setVisibility(View.GONE);
				ivNameTitle.setVisibility(View.GONE);
				ivDpTotalTitle.setVisibility(View.GONE);
				ivCashTitle.setVisibility(View.GONE);
				ivVisaTitle.setVisibility(View.VISIBLE);
				ivScoreTitle.setVisibility(View.GONE);
				ivPrizeTitle.setVisibility(View.GONE);
				
				if(beanComparator.getOrderField().equalsIgnoreCase("Visa"))
					beanComparator.setOrderBy(1-beanComparator.getOrderBy());
				else{
					beanComparator.setOrderField("Visa");
					beanComparator.setOrderBy(0);
				}
				if(beanComparator.getOrderBy()==0)
					ivVisaTitle.setImageResource(R.drawable.reportorderbyasc);
				else
					ivVisaTitle.setImageResource(R.drawable.reportorderbydesc);
				
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvVipDepositMstScore:
				ivCardNumTitle.setVisibility(View.GONE);
				ivNameTitle.setVisibility(View.GONE);
				ivDpTotalTitle.setVisibility(View.GONE);
				ivCashTitle.setVisibility(View.GONE);
				ivVisaTitle.setVisibility(View.GONE);
				ivScoreTitle.setVisibility(View.VISIBLE);
				ivPrizeTitle.setVisibility(View.GONE);
				
				if(beanComparator.getOrderField().equalsIgnoreCase("Score"))
					beanComparator.setOrderBy(1-beanComparator.getOrderBy());
				else{
					beanComparator.setOrderField("Score");
					beanComparator.setOrderBy(0);
				}
				if(beanComparator.getOrderBy()==0)
					ivScoreTitle.setImageResource(R.drawable.reportorderbyasc);
				else
					ivScoreTitle.setImageResource(R.drawable.reportorderbydesc);
				
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvVipDepositMstPrize:
				ivCardNumTitle.setVisibility(View.GONE);
				ivNameTitle.setVisibility(View.GONE);
				ivDpTotalTitle.setVisibility(View.GONE);
				ivCashTitle.setVisibility(View.GONE);
				ivVisaTitle.setVisibility(View.GONE);
				ivScoreTitle.setVisibility(View.GONE);
				ivPrizeTitle.setVisibility(View.VISIBLE);
				
				if(beanComparator.getOrderField().equalsIgnoreCase("Prize"))
					beanComparator.setOrderBy(1-beanComparator.getOrderBy());
				else{
					beanComparator.setOrderField("Prize");
					beanComparator.setOrderBy(0);
				}
				if(beanComparator.getOrderBy()==0)
					ivPrizeTitle.setImageResource(R.drawable.reportorderbyasc);
				else
					ivPrizeTitle.setImageResource(R.drawable.reportorderbydesc);
				
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			}
		}
		
	}

	/**
	 * Any result other than RESULT_OK leaves the filters and data unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == REQUEST_SHOP){curShopGid = data.getStringExtra("com.telbera.bossapp.basicgid");
				curShopName = data.getStringExtra("com.telbera.bossapp.basicname");
			}
			else if(requestCode == REQUEST_CARDTYPE){
				// An empty gid means the selection was cleared, so the card-type filter is
				// dropped; otherwise the returned name is used as the filter value.
				if(data.getStringExtra("com.telbera.bossapp.basicgid").equals(""))
					curCardType = "";
				else
					curCardType = data.getStringExtra("com.telbera.bossapp.basicname");
			}
			
			// A changed filter restarts from page 1 and repeats the query with the current time
			// mode, using the stored dates for the custom tab.
			curPageNo = 1;
			reportObj.clear();
			reportAdapter.notifyDataSetChanged();
			if(tsvTime.getSelectedPosition()==4)
				startQueryByAnyTime(curBeginDate, curEndDate);
			else
				startQuery(tsvTime.getSelectedPosition());
		}
	}
	
	/**
	 * Runs on the thread that created it, which is the UI thread, since every handler is built in
	 * activity callbacks.
	 */
	@SuppressLint("HandlerLeak")
	private class ReportHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies from any handler other than the current one are ignored, so a slow earlier
			// request cannot overwrite newer results.
			if(this != reportHandler)
				return;
			llyProgress.setVisibility(View.GONE);
				if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success){
					llyReport.setVisibility(View.VISIBLE);
					// The reply's list replaces the backing list outright, so whatever the thread
					// returns, including an appended page, becomes the full displayed data.
					reportObj = (List<VipReportDepositMaster>)msg.obj;					
					// New data is put in the column order the user last chose, and the comparator
					// keeps the "more" marker last.
					Collections.sort(reportObj, beanComparator);
					reportAdapter.notifyDataSetChanged();
					refreshTotal();
				}
				else if(NetStatusMsg.valueOf(msg.what)  == NetStatusMsg.NetworkError){
					ivProgress.setVisibility(View.VISIBLE);
					llyReport.setVisibility(View.INVISIBLE);
					ivProgress.setImageResource(R.drawable.networkerror);
				}
				else if(NetStatusMsg.valueOf(msg.what)  == NetStatusMsg.ServerError){
					ivProgress.setVisibility(View.VISIBLE);
					llyReport.setVisibility(View.INVISIBLE);
					ivProgress.setImageResource(R.drawable.servererror);
				}
				else if(NetStatusMsg.valueOf(msg.what)  == NetStatusMsg.XmlFormatError || NetStatusMsg.valueOf(msg.what)  == NetStatusMsg.JsonFormatError){
					ivProgress.setVisibility(View.VISIBLE);
					llyReport.setVisibility(View.INVISIBLE);
					ivProgress.setImageResource(R.drawable.dataformaterror);
				}	
		}
		
	}
	
	/**
	 * Uses two row layouts: a data row with a ViewHolder tag and a load-more row with no tag. A
	 * recycled view is reused only when its tag shows it is a data row.
	 */
	private class ReportDataAdpater extends BaseAdapter{

		@Override
		public int getCount() {
			return reportObj == null ? 0 : reportObj.size();
		}

		@Override
		public Object getItem(int position) {
			return reportObj == null ? null : reportObj.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(reportObj == null)
				return null;
			
			View curView = convertView;
			ViewHolder viewHolder = null;
			// With no recycled view, the row type decides the layout; only data rows get a
			// ViewHolder.
			if(convertView == null){
				if(reportObj.get(position).getCardnum().equalsIgnoreCase("more"))
				{
					curView = inflater.inflate(R.layout.loadmore, null);
				}
				else{
					viewHolder = new ViewHolder();
					curView = inflater.inflate(R.layout.report_vipdepositmaster_item, null);
					viewHolder.tvCardNum = (TextView)curView.findViewById(R.id.tvVipDepositMstItemCardNum);
					viewHolder.tvName = (TextView)curView.findViewById(R.id.tvVipDepositMstItemName);
					viewHolder.tvFillTotal = (TextView)curView.findViewById(R.id.tvVipDepositMstItemTotal);
					viewHolder.tvCash = (TextView)curView.findViewById(R.id.tvVipDepositMstItemCash);
					viewHolder.tvVisa = (TextView)curView.findViewById(R.id.tvVipDepositMstItemVisa);
					viewHolder.tvScore = (TextView)curView.findViewById(R.id.tvVipDepositMstItemScore);
					viewHolder.tvPrize = (TextView)curView.findViewById(R.id.tvVipDepositMstItemPrize);
					curView.setTag(viewHolder);
				}
			}
			else{
				// A recycled view is never reused for the marker; a fresh load-more view is
				// inflated and its tag cleared so it is not mistaken for a data row later.
				if(reportObj.get(position).getCardnum().equalsIgnoreCase("more"))
				{
					curView = inflater.inflate(R.layout.loadmore, null);
					curView.setTag(null);
				}
				else{
					// A null tag means the recycled view is a load-more row, so a data-row layout
					// must be inflated instead.
					if(curView.getTag() != null)
						viewHolder = (ViewHolder)curView.getTag();
					else{
						viewHolder = new ViewHolder();
						curView = inflater.inflate(R.layout.report_vipdepositmaster_item, null);
						viewHolder.tvCardNum = (TextView)curView.findViewById(R.id.tvVipDepositMstItemCardNum);
						viewHolder.tvName = (TextView)curView.findViewById(R.id.tvVipDepositMstItemName);
						viewHolder.tvFillTotal = (TextView)curView.findViewById(R.id.tvVipDepositMstItemTotal);
						viewHolder.tvCash = (TextView)curView.findViewById(R.id.tvVipDepositMstItemCash);
						viewHolder.tvVisa = (TextView)curView.findViewById(R.id.tvVipDepositMstItemVisa);
						viewHolder.tvScore = (TextView)curView.findViewById(R.id.tvVipDepositMstItemScore);
						viewHolder.tvPrize = (TextView)curView.findViewById(R.id.tvVipDepositMstItemPrize);
						curView.setTag(viewHolder);
					}
				}
			}
			// viewHolder stays null for the marker row, so only data rows are filled.
			if(viewHolder != null){				
				viewHolder.tvCardNum.setText(reportObj.get(position).getCardnum());
				viewHolder.tvName.setText(reportObj.get(position).getName());
				// The total column is computed on the client as bank + cash + score + prize; 50,
				// 100, 0 and 20 show as "170".
				viewHolder.tvFillTotal.setText(dfAmt.format(reportObj.get(position).getBank()+reportObj.get(position).getCash()+reportObj.get(position).getScore()+reportObj.get(position).getPrize()));
				viewHolder.tvCash.setText(dfAmt.format(reportObj.get(position).getCash()));
				viewHolder.tvVisa.setText(dfAmt.format(reportObj.get(position).getBank()));
				viewHolder.tvScore.setText(dfAmt.format(reportObj.get(position).getScore()));
				viewHolder.tvPrize.setText(dfAmt.format(reportObj.get(position).getPrize()));
			}
			return curView;
		}
		
		private class ViewHolder{
			TextView tvCardNum,tvName,tvFillTotal,tvCash,tvVisa,tvScore,tvPrize;
		}
		
	}
	
	/**
	 * Orders rows by the field named in orderField. Any "more" marker is placed after all data
	 * rows whatever the column or direction.
	 */
	private class BeanComparator implements Comparator<VipReportDepositMaster>{
		private String orderField = "CardNum";
		/**
		 * Header clicks toggle this between 0 and 1 with 1 - orderBy.
		 */
		private int orderBy = 0;//0-asc,1-desc
		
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
		public int compare(VipReportDepositMaster o1, VipReportDepositMaster o2) {
			// If the first row is the marker it goes after the second; if only the second is, it
			// goes after the first.
			int result=1;
			if(o1.getCardnum().equalsIgnoreCase("more"))
				result=1;
			else if(o2.getCardnum().equalsIgnoreCase("more"))
				result=-1;
			else{
				if(orderField.equalsIgnoreCase("CardNum"))
				{
					if(o1.getCardnum().compareTo(o2.getCardnum())>0)
						result = orderBy != 0?-1:1;
					else if(o1.getCardnum().compareTo(o2.getCardnum())<0)
						result = orderBy != 0?1:-1;
					else
						result=0;
				}
				else if(orderField.equalsIgnoreCase("Name"))
				{
					if(o1.getName().compareTo(o2.getName())>0)
						result = orderBy != 0?-1:1;
					else if(o1.getName().compareTo(o2.getName())<0)
						result = orderBy != 0?1:-1;
					else
						result=0;
				}
				else if(orderField.equalsIgnoreCase("DpTotal"))
				{
					// The deposit total is the same four-part sum shown in the total column, so
					// sorting matches what is displayed.
					if(o1.getCash()+o1.getBank()+o1.getScore()+o1.getPrize()>o2.getCash()+o2.getBank()+o2.getScore()+o2.getPrize())
						result = orderBy != 0?-1:1; 
					else if(o1.getCash()+o1.getBank()+o1.getScore()+o1.getPrize()<o2.getCash()+o2.getBank()+o2.getScore()+o2.getPrize())
						result = orderBy != 0?1:-1;
					else
						result=0;
				}
				else if(orderField.equalsIgnoreCase("Cash"))
				{
					if(o1.getCash()>o2.getCash())
						result = orderBy != 0?-1:1; 
					else if(o1.getCash()<o2.getCash())
						result = orderBy != 0?1:-1;
					else
						result=0;
				}
				else if(orderField.equalsIgnoreCase("Visa"))
				{
					// The "Visa" column sorts by the bank amount, matching the value shown in that
					// column.
					if(o1.getBank()>o2.getBank())
						result = orderBy != 0?-1:1; 
					else if(o1.getBank()<o2.getBank())
						result = orderBy != 0?1:-1;
					else
						result=0;
				}
				else if(orderField.equalsIgnoreCase("Score"))
				{
					if(o1.getScore()>o2.getScore())
						result = orderBy != 0?-1:1; 
					else if(o1.getScore()<o2.getScore())
						result = orderBy != 0?1:-1;
					else
						result=0;
				}
				else if(orderField.equalsIgnoreCase("Prize"))
				{
					if(o1.getPrize()>o2.getPrize())
						result = orderBy != 0?-1:1; 
					else if(o1.getPrize()<o2.getPrize())
						result = orderBy != 0?1:-1;
					else
						result=0;
				}
				else
					result=0;
			}
			
			return result;
		}		
	}
}
