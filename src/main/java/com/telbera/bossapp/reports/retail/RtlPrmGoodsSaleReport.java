/*
 * Shows a retail report of per-item goods sales (quantity, amount, profit and profit rate) for a
 * chosen time range, with optional shop, goods sort and text filters, paged results and sortable
 * columns. Every query path writes the current filter state into the shared params map, creates a
 * fresh ReportHandler and starts a ReportDataThread. The handler swaps in the returned list, sorts
 * it with the shared BeanComparator, and refreshes the adapter and the totals row. A row whose
 * code is "more" is a load-more marker: the adapter draws it with its own layout, the comparator
 * keeps it last, and tapping it requests the next page. Changing the time range, shop, sort or
 * search text resets the page to 1 and clears the list before querying.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbera.bossapp.BasicInformation;
import com.telbera.bossapp.GlobalApplication;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.controls.DWHorizontalScrollView;
import com.telbera.bossapp.controls.FunctionDialog;
import com.telbera.bossapp.controls.TimeSelectView;
import com.telbera.bossapp.domain.retail.RtlReportPrmGoods;
import com.telbera.bossapp.utils.BasicSelectUtil;
import com.telbera.bossapp.utils.DWTools;
import com.telbera.bossapp.utils.DateDialogUtil;
import com.telbera.bossapp.utils.NetStatusMsg;
import com.telbera.bossapp.utils.SortSelectUtil;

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

public class RtlPrmGoodsSaleReport extends Activity{

	private GlobalApplication GblObj;
	/**
	 * Replaced by a new instance for every query. handleMessage compares itself with this field,
	 * so only the newest query's result is applied.
	 */
	private ReportHandler reportHandler = new ReportHandler();
	private ReportDataThread<RtlReportPrmGoods> reportThread;
	/**
	 * Reads reportObj directly for every row, so notifyDataSetChanged must follow any change to
	 * that list.
	 */
	private ReportDataAdpater reportAdapter = new ReportDataAdpater();
	/**
	 * Holds the current sort column and direction. The title click handler and the result handler
	 * share it, so a new page of results keeps the user's chosen order.
	 */
	private BeanComparator beanComparator = new BeanComparator();

	private TimeSelectView tsvTime;
	private TextView tvCondition,tvQtyTotal,tvAmountTotal,tvProfitTotal,tvRateTotal;
	private TextView tvGdCodeTitle,tvGdNameTitle,tvQtyTitle,tvAmountTitle,tvProfitTitle,tvRateTitle;
	private LinearLayout llyTop,llyCondition,llyTitle,llyReport,llyProgress;
	private ListView lvReport;
	private ImageView ivGdCodeTitle,ivGdNameTitle,ivQtyTitle,ivAmountTitle,ivProfitTitle,ivRateTitle;
	private ImageView ivMenuOption,ivClose,ivProgress,ivLookup;
	private EditText edtLookup;

	private FunctionDialog funDlg;

	private LayoutInflater inflater;

	/**
	 * "0.##" prints at most two decimals and drops trailing zeros, e.g. 12.50 shows as "12.5" and
	 * 3.0 as "3".
	 */
	private DecimalFormat dfAmt = new DecimalFormat("0.##");
	/**
	 * Used both for the BeginDate and EndDate request parameters and for the date text in the
	 * condition bar.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd",Locale.getDefault());
	private Calendar calendar = Calendar.getInstance();

	/**
	 * Reassigned to msg.obj on each successful result, so code must read the field each time
	 * rather than keep a reference to the list.
	 */
	private List<RtlReportPrmGoods> reportObj = new ArrayList<RtlReportPrmGoods>();
	/**
	 * One map is reused across queries; each query overwrites all six keys before its thread
	 * starts.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private String servletName = "RtlReportServlet";
	private String methodName = "getRtlPrmGoodsSaleData";

	//当前条件
	private Date curBeginDate = calendar.getTime();
	private Date curEndDate = calendar.getTime();
	/**
	 * A sort code of "all" and an empty shop gid mean no filter to the condition-text code; both
	 * values are still sent to the server unchanged.
	 */
	private String curSortCode = "all";
	private String curSortName = "全部类别";
	private String curShopGid = "";
	private String curShopName = "全部门店";
	private String curMatchContent = "";
	/**
	 * Sent as PageNo. It is reset to 1 whenever the filter changes and incremented only by the
	 * load-more row.
	 */
	private int curPageNo = 1;

	/**
	 * Request codes that let onActivityResult tell the shop picker's result from the sort
	 * picker's.
	 */
	private final int REQUEST_SHOP = 0;
	private final int REQUEST_SORT = 1;

	/**
	 * True only while the load-more click builds the next query; in that case the thread receives
	 * the current list instead of null.
	 */
	private boolean loadingMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_rtlprmgoodssale);

		GblObj = ((GlobalApplication)getApplicationContext());
		// Stores the BasicInformation singleton on the application object; the sort menu later
		// reads its goods sort list from there.
		GblObj.basicInformation = BasicInformation.getInstance();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//防止自动弹出软件键盘
		// Views must be looked up before the first query, because startQuery changes their
		// visibility and text.
		registerControls();

		// Index 0 is the first time option, which matches the initial selection given to
		// TimeSelectView.
		startQuery(0);
	}

	/**
	 * Runs a query for a preset time range. For index 4, the custom option, it instead opens a
	 * date picker and waits for the user to confirm before querying.
	 */
	private void startQuery(int index){
		if(index!=4){
			llyProgress.setVisibility(View.VISIBLE);
			ivProgress.setImageResource(R.drawable.loading);
			llyReport.setVisibility(View.INVISIBLE);
			// The condition bar is hidden when neither filter is set. Otherwise it shows the sort
			// name and then the shop name: sort A with shop B gives "A B", and shop B alone gives
			// " B" with a leading space, because concat adds " " to the empty string.
			if(curSortCode.equalsIgnoreCase("all") && curShopGid.equals("")){//如果都是全部
				llyCondition.setVisibility(View.GONE);
			}
			else{
				String strCondition="";
				if(!curSortCode.equalsIgnoreCase("all")){
					strCondition = curSortName;
				}
				if(!curShopGid.equals("")){
					strCondition=strCondition.concat(" ").concat(curShopName);
				}
				llyCondition.setVisibility(View.VISIBLE);
				tvCondition.setText(strCondition);
			}

			// The begin date comes from DWTools for the preset index.
			curBeginDate = DWTools.getBeginDate(index);
			// The end date is the time of the query.
			curEndDate = Calendar.getInstance().getTime();
			params.put("BeginDate", sdf.format(curBeginDate));
			params.put("EndDate", sdf.format(curEndDate));
			params.put("SortCode", curSortCode);
			params.put("ShopGid",curShopGid);
			params.put("MatchContent", curMatchContent);
			params.put("PageNo", String.valueOf(curPageNo));

			// Each query gets a new handler, so replies from older threads fail the identity check
			// in handleMessage.
			reportHandler = new ReportHandler();
			// When the next page is loading, the current list is passed as the thread's last
			// argument; otherwise null is passed.
			if(loadingMore == true){
				reportThread = new ReportDataThread<RtlReportPrmGoods>(reportHandler,servletName,methodName,params,RtlReportPrmGoods.class,reportObj);
			}
			else{
				reportThread = new ReportDataThread<RtlReportPrmGoods>(reportHandler,servletName,methodName,params,RtlReportPrmGoods.class,null);
			}

			reportThread.start();
		}
		else{
			// The dialog opens on the stored begin and end dates. Nothing is queried or cleared
			// unless the user confirms.
			DateDialogUtil dateDialog = new DateDialogUtil(RtlPrmGoodsSaleReport.this,curBeginDate,curEndDate,new DateDialogUtil.OnDateConfirmListener() {
				@Override
				public void onConfirmed(Date newBeginDate, Date newEndDate) {
					// A new custom range starts from page 1 with an empty list, the same as a
					// preset change.
					curPageNo = 1;
					reportObj.clear();
					reportAdapter.notifyDataSetChanged();
					startQueryByAnyTime(newBeginDate,newEndDate);
				}
			});
			dateDialog.showDatePickerDialog();
		}
	}
	/**
	 * Queries an explicit date range. This covers the custom option, including the later refreshes
	 * from paging, searching and picker results while that option is selected. Unlike startQuery,
	 * it always shows the condition bar, because the chosen dates are part of its text.
	 */
	private void startQueryByAnyTime(Date newBeginDate,Date newEndDate){
		llyProgress.setVisibility(View.VISIBLE);
		ivProgress.setImageResource(R.drawable.loading);
		llyReport.setVisibility(View.INVISIBLE);
		llyCondition.setVisibility(View.VISIBLE);

		curBeginDate = newBeginDate;
		curEndDate = newEndDate;
		params.put("BeginDate", sdf.format(newBeginDate));
		params.put("EndDate", sdf.format(newEndDate));
		params.put("SortCode", curSortCode);
		params.put("ShopGid", curShopGid);
		params.put("MatchContent", curMatchContent);
		params.put("PageNo", String.valueOf(curPageNo));

		if(curSortCode.equalsIgnoreCase("all") && curShopGid.equals("")){//如果都是全部
			// With no filter the text is just 从<begin>到<end> in yyyy.MM.dd; otherwise the filter
			// names are appended after a space.
			tvCondition.setText("从"+sdf.format(newBeginDate)+"到"+sdf.format(newEndDate));
		}
		else{
			String strCondition="";
			if(!curSortCode.equalsIgnoreCase("all")){
				strCondition = curSortName;
			}
			if(!curShopGid.equals("")){
				strCondition=strCondition.concat(" ").concat(curShopName);
			}
			tvCondition.setText("从"+sdf.format(newBeginDate)+"到"+sdf.format(newEndDate)+" "+strCondition);
		}

		reportHandler = new ReportHandler();
		if(loadingMore == true){
			reportThread = new ReportDataThread<RtlReportPrmGoods>(reportHandler,servletName,methodName,params,RtlReportPrmGoods.class,reportObj);
		}
		else{
			reportThread = new ReportDataThread<RtlReportPrmGoods>(reportHandler,servletName,methodName,params,RtlReportPrmGoods.class,null);
		}
		reportThread.start();
	}
	/**
	 * Looks up all views and wires the listeners. The inflater is kept for the adapter's getView.
	 */
	private void registerControls(){
		inflater = getLayoutInflater();
		ivClose = (ImageView)findViewById(R.id.ivRtlPrmGoodsSaleClose);
		ivMenuOption = (ImageView)findViewById(R.id.ivRtlPrmGoodsSaleMenu);
		ivLookup = (ImageView)findViewById(R.id.ivRtlPrmGoodsSaleLookup);
		edtLookup = (EditText)findViewById(R.id.edtRtlPrmGoodsSaleLookup);
		tvCondition = (TextView)findViewById(R.id.tvRtlPrmGoodsSaleCondition);
		tvQtyTotal = (TextView)findViewById(R.id.tvRtlPrmGoodsSaleQtyTotal);
		tvAmountTotal = (TextView)findViewById(R.id.tvRtlPrmGoodsSaleAmountTotal);
		tvProfitTotal = (TextView)findViewById(R.id.tvRtlPrmGoodsSaleProfitTotal);
		tvRateTotal = (TextView)findViewById(R.id.tvRtlPrmGoodsSaleRateTotal);

		tvGdCodeTitle = (TextView)findViewById(R.id.tvRtlPrmGoodsSaleCode);
		tvGdNameTitle = (TextView)findViewById(R.id.tvRtlPrmGoodsSaleName);
		tvQtyTitle = (TextView)findViewById(R.id.tvRtlPrmGoodsSaleQty);
		tvAmountTitle = (TextView)findViewById(R.id.tvRtlPrmGoodsSaleAmount);
		tvProfitTitle = (TextView)findViewById(R.id.tvRtlPrmGoodsSaleProfit);
		tvRateTitle = (TextView)findViewById(R.id.tvRtlPrmGoodsSaleRate);
		ivGdCodeTitle = (ImageView)findViewById(R.id.ivRtlPrmGoodsSaleCode);
		ivGdNameTitle = (ImageView)findViewById(R.id.ivRtlPrmGoodsSaleName);
		ivQtyTitle = (ImageView)findViewById(R.id.ivRtlPrmGoodsSaleQty);
		ivAmountTitle = (ImageView)findViewById(R.id.ivRtlPrmGoodsSaleAmount);
		ivProfitTitle = (ImageView)findViewById(R.id.ivRtlPrmGoodsSaleProfit);
		ivRateTitle = (ImageView)findViewById(R.id.ivRtlPrmGoodsSaleRate);
		llyReport = (LinearLayout)findViewById(R.id.llyRtlPrmGoodsSaleReport);
		llyProgress = (LinearLayout)findViewById(R.id.llyRtlPrmGoodsSalePrg);
		llyTitle = (LinearLayout)findViewById(R.id.llyPrmGoodsSaleTitle);
		llyCondition = (LinearLayout)findViewById(R.id.llyRtlPrmGoodsSaleCondition);
		ivProgress = (ImageView)findViewById(R.id.ivRtlPrmGoodsSaleError);
		lvReport = (ListView)findViewById(R.id.lvRtlPrmGoodsSale);

		// The adapter is attached before any data arrives; an empty list simply shows no rows.
		lvReport.setAdapter(reportAdapter);
		lvReport.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// The position maps straight to reportObj because the list has no header views.
				if(reportObj.get(position).getCode().equalsIgnoreCase("more")){
					// The marker row is removed first, so it is not shown again while the next
					// page loads.
					reportObj.remove(position);
					reportAdapter.notifyDataSetChanged();
					curPageNo++;
					// The flag is set only around the query call, where the thread is constructed
					// synchronously. It is reset straight after because the thread then runs on
					// its own.
					loadingMore = true;
					// Position 4 is the custom range. Calling startQuery(4) would reopen the date
					// dialog instead of querying, so the stored dates are reused here.
					if(tsvTime.getSelectedPosition() == 4){//自定义时间段
						startQueryByAnyTime(curBeginDate,curEndDate);
					}
					else{
						startQuery(tsvTime.getSelectedPosition());
					}
					loadingMore = false;
				}
			}
		});

		llyTop = (LinearLayout)findViewById(R.id.llyRtlPrmGoodsSaleTop);
		// Five time options: today, this week, this month, last 30 days and custom. Every caller
		// checks for index 4, the custom one.
		String[] arr = {"今天","本周","本月","近30天","自定义"};
		// The initial selection 0 matches the startQuery(0) call in onCreate.
		tsvTime = new TimeSelectView(this,arr,0);
		llyTop.addView(tsvTime);
		tsvTime.setOnChangedListener(new TimeSelectView.OnChangedListener(){
			@Override
			public void OnChanged(TimeSelectView timeSelectView,int index){
				// For the custom option the list is cleared only after the date dialog is
				// confirmed, so cancelling the dialog keeps the current results.
				if(index!=4){
					curPageNo = 1;
					reportObj.clear();
					reportAdapter.notifyDataSetChanged();
				}
				startQuery(index);
			}
		});

		ivClose.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				finish();
			}
		});

		ivMenuOption.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				// Menu entries: index 0 picks a shop and index 1 picks a goods sort.
				String[] arr={"选择门店","选择类别"};
				// A dialog that is still open is dismissed before a new one replaces the field.
				if(funDlg != null && funDlg.isShowing()){
					funDlg.dismiss();
				}
				funDlg = new FunctionDialog(RtlPrmGoodsSaleReport.this,llyTitle.getHeight(),arr);
				funDlg.setMyMenuDialogOnClickListener(new FunctionDialog.MyMenuDialogOnClickListener(){
					@Override
					public void OnClick(int index,String caption){
						funDlg.dismiss();
						switch (index){
							case 0://门店
								Intent it = new Intent(RtlPrmGoodsSaleReport.this,BasicSelectUtil.class);
								// The value 1 is the type code handed to BasicSelectUtil. The
								// choice returns through onActivityResult under REQUEST_SHOP.
								it.putExtra("com.telbera.bossapp.basictype",1);
								startActivityForResult(it,REQUEST_SHOP);
								break;
							case 1 ://类别
								// When the cached goods sort list is empty, an alert is shown and
								// no picker starts.
								if(GblObj.basicInformation.getGoodsSort().size() == 0){
									AlertDialog.Builder builder = new AlertDialog.Builder(RtlPrmGoodsSaleReport.this);
									builder.setTitle("提示");
									builder.setMessage("暂无可用类别选择!");
									builder.setPositiveButton("确定",null);
									builder.show();
								}
								else{
									Intent itSort = new Intent(RtlPrmGoodsSaleReport.this,SortSelectUtil.class);
									itSort.putExtra("com.telbera.bossapp.onlyShowTop",false);
									startActivityForResult(itSort,REQUEST_SORT);
								}
								break;
							default :break;
						}
					}
				});
				funDlg.show();
			}
		});

		ivLookup.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				// The text is trimmed, so a blank box sends an empty MatchContent. A search always
				// restarts at page 1 with the current time range.
				curMatchContent = edtLookup.getText().toString().trim();
				curPageNo = 1;
				reportObj.clear();
				reportAdapter.notifyDataSetChanged();
				if(tsvTime.getSelectedPosition() == 4){//自定义时间段
					startQueryByAnyTime(curBeginDate,curEndDate);
				}
				else{
					startQuery(tsvTime.getSelectedPosition());
				}
			}
		});

		// One listener serves all six column titles and switches on the view id.
		TitleClickListener titleClickListener = new TitleClickListener();
		tvGdCodeTitle.setOnClickListener(titleClickListener);
		tvGdNameTitle.setOnClickListener(titleClickListener);
		tvQtyTitle.setOnClickListener(titleClickListener);
		tvAmountTitle.setOnClickListener(titleClickListener);
		tvProfitTitle.setOnClickListener(titleClickListener);
		tvRateTitle.setOnClickListener(titleClickListener);
	}

	@SuppressLint("HandlerLeak")
	private class ReportHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops results from a superseded query. Each query replaces reportHandler, so only
			// the latest handler gets past this check.
			if(this != reportHandler) return;

			llyProgress.setVisibility(View.GONE);
			if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success){
				llyReport.setVisibility(View.VISIBLE);
				// The list is replaced by the thread's result and sorted with the current column
				// and direction before the rows and totals are drawn.
				reportObj = (List<RtlReportPrmGoods>)msg.obj;
				Collections.sort(reportObj,beanComparator);
				reportAdapter.notifyDataSetChanged();
				refreshTotal();
			}
			else if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.NetworkError){
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.networkerror);
			}
			else if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.ServerError){
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.servererror);
			}
			else if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.XmlFormatError || NetStatusMsg.valueOf(msg.what) == NetStatusMsg.JsonFormatError){
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.dataformaterror);
			}
		}
	}

	private class ReportDataAdpater extends BaseAdapter {
		public int getCount()
		{
			// A null list counts as zero rows.
			return (reportObj == null) ? 0 : reportObj.size();
		}
		public Object getItem(int position)
		{
			return (reportObj == null) ? null : reportObj.get(position);
		}
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Builds one row. Marker rows ("more") always get a freshly inflated load-more layout with
		 * no ViewHolder. Data rows reuse convertView only when its tag holds a ViewHolder, so a
		 * recycled load-more view is never bound as a data row.
		 */
		public View getView(int position, View convertView, ViewGroup parent){
			View curView;
			ViewHolder viewHolder = null;

			if(reportObj == null){
				return null;
			}
			else{
				if(convertView == null){
					if(reportObj.get(position).getCode().equalsIgnoreCase("more")){
						curView=inflater.inflate(R.layout.loadmore,null);
					}
					else{
						viewHolder = new ViewHolder();
						curView=inflater.inflate(R.layout.report_rtlprmgoodssale_item, null);
						viewHolder.tvCode=(TextView)curView.findViewById(R.id.tvRtlPrmGoodsItemCode);
						viewHolder.tvBarcode=(TextView)curView.findViewById(R.id.tvRtlPrmGoodsItemBarcode);
						viewHolder.tvName=(TextView)curView.findViewById(R.id.tvRtlPrmGoodsItemName);
						viewHolder.tvQty=(TextView)curView.findViewById(R.id.tvRtlPrmGoodsItemQty);
						viewHolder.tvAmount=(TextView)curView.findViewById(R.id.tvRtlPrmGoodsItemAmount);
						viewHolder.tvProfit=(TextView)curView.findViewById(R.id.tvRtlPrmGoodsItemProfit);
						viewHolder.tvRate=(TextView)curView.findViewById(R.id.tvRtlPrmGoodsItemRate);
						viewHolder.hsvContent=(DWHorizontalScrollView)curView.findViewById(R.id.hsvRtlPrmGoodsItem);
						curView.setTag(viewHolder);
					}
				}
				else{
					if(reportObj.get(position).getCode().equalsIgnoreCase("more")){
						curView=inflater.inflate(R.layout.loadmore,null);
						curView.setTag(null);
					}
					else{
						curView = convertView;
						if(curView.getTag() != null){
							viewHolder = (ViewHolder)curView.getTag();
						}
						else{
							viewHolder = new ViewHolder();
							curView=inflater.inflate(R.layout.report_rtlprmgoodssale_item, null);
							viewHolder.tvCode=(TextView)curView.findViewById(R.id.tvRtlPrmGoodsItemCode);
							viewHolder.tvBarcode=(TextView)curView.findViewById(R.id.tvRtlPrmGoodsItemBarcode);
							viewHolder.tvName=(TextView)curView.findViewById(R.id.tvRtlPrmGoodsItemName);
							viewHolder.tvQty=(TextView)curView.findViewById(R.id.tvRtlPrmGoodsItemQty);
							viewHolder.tvAmount=(TextView)curView.findViewById(R.id.tvRtlPrmGoodsItemAmount);
							viewHolder.tvProfit=(TextView)curView.findViewById(R.id.tvRtlPrmGoodsItemProfit);
							viewHolder.tvRate=(TextView)curView.findViewById(R.id.tvRtlPrmGoodsItemRate);
							viewHolder.hsvContent=(DWHorizontalScrollView)curView.findViewById(R.id.hsvRtlPrmGoodsItem);
							curView.setTag(viewHolder);
						}
					}
				}
				// viewHolder is null only for the marker row, which has nothing to bind.
				if(viewHolder!=null){
					viewHolder.tvCode.setText(reportObj.get(position).getCode());
					viewHolder.tvName.setText(reportObj.get(position).getName());
					viewHolder.tvBarcode.setText(reportObj.get(position).getBarcode());
					// The unit follows the quantity with no space, e.g. quantity 3.0 with unit
					// "kg" shows "3kg".
					viewHolder.tvQty.setText(dfAmt.format(reportObj.get(position).getSaleQty())+reportObj.get(position).getMunit());
					viewHolder.tvAmount.setText(dfAmt.format(reportObj.get(position).getSaleAmount()));
					viewHolder.tvProfit.setText(dfAmt.format(reportObj.get(position).getSaleProfit()));
					// The rate is profit over amount times 100: profit 25 on amount 200 gives
					// 12.5%. An amount of zero or less shows "--" so there is no division by it.
					if(reportObj.get(position).getSaleAmount()<=0){
						viewHolder.tvRate.setText("--");
					}
					else{
						double rate = (reportObj.get(position).getSaleProfit()/reportObj.get(position).getSaleAmount())*100;
						viewHolder.tvRate.setText(dfAmt.format(rate)+"%");
					}

					// The name column is set to 75% of the screen width, e.g. 810 pixels on a
					// 1080-pixel screen.
					ViewGroup.LayoutParams lp=viewHolder.tvName.getLayoutParams();
					lp.width = (int)(DWTools.getCellPhoneScreenWidth(RtlPrmGoodsSaleReport.this)*0.75);
					viewHolder.tvName.setLayoutParams(lp);

					// Recycled rows keep their old scroll offset, so each bind scrolls back to the
					// start.
					viewHolder.hsvContent.scrollTo(0,0);
					// Snaps the row after a horizontal swipe. If it has scrolled at least half the
					// barcode width, it moves to the full barcode width; otherwise it returns to
					// 0. With a 200px barcode, scrollX 120 snaps to 200 and scrollX 80 snaps to 0.
					viewHolder.hsvContent.setOnScrollFinishedListener(new DWHorizontalScrollView.OnScrollFinishedListener(){
						@Override
						public void OnScrollFinished(View view){
							HorizontalScrollView hsvView = (DWHorizontalScrollView)view;
							// The barcode view is found from the scrolled view itself, so the
							// listener acts on whichever row fired it.
							TextView tvBarcode = (TextView)(((LinearLayout)hsvView.findViewById(R.id.llyRtlPrmGoodsItem)).findViewById(R.id.tvRtlPrmGoodsItemBarcode));
							int curScrollDis = hsvView.getScrollX();
							if(curScrollDis >= (int)(tvBarcode.getWidth()*0.5)){
								hsvView.scrollTo(tvBarcode.getWidth(), 0);
							}
							else{
								hsvView.scrollTo(0, 0);
							}
						}
					});

				}
			}

			return curView;
		}

		/**
		 * Cached child views of a data row, stored as the row's tag so recycled rows skip
		 * findViewById.
		 */
		private class ViewHolder{
			TextView tvCode,tvName,tvBarcode,tvQty,tvAmount,tvProfit,tvRate;
			DWHorizontalScrollView hsvContent;
		}
	}

	/**
	 * Sorts the loaded list by the clicked column. A repeated click flips the direction with 1 -
	 * orderBy (0 ascending, 1 descending), and a new column starts ascending. Only the clicked
	 * column's arrow stays visible, showing the matching asc or desc image.
	 */
	private class TitleClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			switch(view.getId()){
				case R.id.tvRtlPrmGoodsSaleCode://代码
					ivGdCodeTitle.setVisibility(View.VISIBLE);
					ivGdNameTitle.setVisibility(View.GONE);
					ivQtyTitle.setVisibility(View.GONE);
					ivAmountTitle.setVisibility(View.GONE);
					ivProfitTitle.setVisibility(View.GONE);
					ivRateTitle.setVisibility(View.GONE);
					if(beanComparator.getOrderField().equalsIgnoreCase("GdCode")){
						beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
					}
					else{
						beanComparator.setOrderField("GdCode");
						beanComparator.setOrderBy(0);
					}
					if(beanComparator.getOrderBy()==0){
						ivGdCodeTitle.setImageResource(R.drawable.reportorderbyasc);
					}
					else{
						ivGdCodeTitle.setImageResource(R.drawable.reportorderbydesc);
					}

					// The sort happens in place with no new query, so only the pages already
					// loaded are reordered.
					Collections.sort(reportObj,beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
				case R.id.tvRtlPrmGoodsSaleName://名称
					ivGdCodeTitle.setVisibility(View.GONE);
					ivGdNameTitle.setVisibility(View.VISIBLE);
					ivQtyTitle.setVisibility(View.GONE);
					ivAmountTitle.setVisibility(View.GONE);
					ivProfitTitle.setVisibility(View.GONE);
					ivRateTitle.setVisibility(View.GONE);
					if(beanComparator.getOrderField().equalsIgnoreCase("GdName")){
						beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
					}
					else{
						beanComparator.setOrderField("GdName");
						beanComparator.setOrderBy(0);
					}
					if(beanComparator.getOrderBy()==0){
						ivGdNameTitle.setImageResource(R.drawable.reportorderbyasc);
					}
					else{
						ivGdNameTitle.setImageResource(R.drawable.reportorderbydesc);
					}
					Collections.sort(reportObj,beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
				case R.id.tvRtlPrmGoodsSaleQty://数量
					ivGdCodeTitle.setVisibility(View.GONE);
					ivGdNameTitle.setVisibility(View.GONE);
					ivQtyTitle.setVisibility(View.VISIBLE);
					ivAmountTitle.setVisibility(View.GONE);
					ivProfitTitle.setVisibility(View.GONE);
					ivRateTitle.setVisibility(View.GONE);
					if(beanComparator.getOrderField().equalsIgnoreCase("Qty")){
						beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
					}
					else{
						beanComparator.setOrderField("Qty");
						beanComparator.setOrderBy(0);
					}
					if(beanComparator.getOrderBy()==0){
						ivQtyTitle.setImageResource(R.drawable.reportorderbyasc);
					}
					else{
						ivQtyTitle.setImageResource(R.drawable.reportorderbydesc);
					}
					Collections.sort(reportObj,beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
				case R.id.tvRtlPrmGoodsSaleAmount:
					ivGdCodeTitle.setVisibility(View.GONE);
					ivGdNameTitle.setVisibility(View.GONE);
					ivQtyTitle.setVisibility(View.GONE);
					ivAmountTitle.setVisibility(View.VISIBLE);
					ivProfitTitle.setVisibility(View.GONE);
					ivRateTitle.setVisibility(View.GONE);
					if(beanComparator.getOrderField().equalsIgnoreCase("Amount")){
						beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
					}
					else{
						beanComparator.setOrderField("Amount");
						beanComparator.setOrderBy(0);
					}
					if(beanComparator.getOrderBy()==0){
						ivAmountTitle.setImageResource(R.drawable.reportorderbyasc);
					}
					else{
						ivAmountTitle.setImageResource(R.drawable.reportorderbydesc);
					}
					Collections.sort(reportObj,beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
				case R.id.tvRtlPrmGoodsSaleProfit:
					ivGdCodeTitle.setVisibility(View.GONE);
					ivGdNameTitle.setVisibility(View.GONE);
					ivQtyTitle.setVisibility(View.GONE);
					ivAmountTitle.setVisibility(View.GONE);
					ivProfitTitle.setVisibility(View.VISIBLE);
					ivRateTitle.setVisibility(View.GONE);
					if(beanComparator.getOrderField().equalsIgnoreCase("Profit")){
						beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
					}
					else{
						beanComparator.setOrderField("Profit");
						beanComparator.setOrderBy(0);
					}
					if(beanComparator.getOrderBy()==0){
						ivProfitTitle.setImageResource(R.drawable.reportorderbyasc);
					}
					else{
						ivProfitTitle.setImageResource(R.drawable.reportorderbydesc);
					}
					Collections.sort(reportObj,beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
				case R.id.tvRtlPrmGoodsSaleRate:
					ivGdCodeTitle.setVisibility(View.GONE);
					ivGdNameTitle.setVisibility(View.GONE);
					ivQtyTitle.setVisibility(View.GONE);
					ivAmountTitle.setVisibility(View.GONE);
					ivProfitTitle.setVisibility(View.GONE);
					ivRateTitle.setVisibility(View.VISIBLE);
					// These field keys are plain strings and must match the comparator's branches;
					// an unmatched key makes every pair compare equal.
					if(beanComparator.getOrderField().equalsIgnoreCase("ProfitRate")){
						beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
					}
					else{
						beanComparator.setOrderField("ProfitRate");
						beanComparator.setOrderBy(0);
					}
					if(beanComparator.getOrderBy()==0){
						ivRateTitle.setImageResource(R.drawable.reportorderbyasc);
					}
					else{
						ivRateTitle.setImageResource(R.drawable.reportorderbydesc);
					}
					Collections.sort(reportObj,beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
				default:break;
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode,resultCode,data);
		if(resultCode == RESULT_OK){
			// Only the picked filter changes; the other one keeps its previous value.
			if(requestCode == REQUEST_SORT){
				curSortCode = data.getStringExtra("com.telbera.bossapp.sortcode");
				curSortName = data.getStringExtra("com.telbera.bossapp.sortname");
			}
			else if(requestCode == REQUEST_SHOP){
				curShopGid = data.getStringExtra("com.telbera.bossapp.basicgid");
				curShopName = data.getStringExtra("com.telbera.bossapp.basicname");
			}

			// For the custom range the condition bar is always shown with the date text plus any
			// filters. For a preset range it is hidden when no filter is set.
			if(tsvTime.getSelectedPosition() == 4){//自定义时间段
				if(curSortCode.equalsIgnoreCase("all") && curShopGid.equals("")){//如果都是全部
					tvCondition.setText("从"+sdf.format(curBeginDate)+"到"+sdf.format(curEndDate));
				}
				else{
					String strCondition="";
					if(!curSortCode.equalsIgnoreCase("all")){
						strCondition = curSortName;
					}
					if(!curShopGid.equals("")){
						strCondition=strCondition.concat(" ").concat(curShopName);
					}
					tvCondition.setText("从"+sdf.format(curBeginDate)+"到"+sdf.format(curEndDate)+" "+strCondition);
				}
				llyCondition.setVisibility(View.VISIBLE);
			}
			else{
				if(curSortCode.equalsIgnoreCase("all") && curShopGid.equals("")){//如果都是全部
					llyCondition.setVisibility(View.GONE);
				}
				else{
					String strCondition="";
					if(!curSortCode.equalsIgnoreCase("all")){
						strCondition = curSortName;
					}
					if(!curShopGid.equals("")){
						strCondition=strCondition.concat(" ").concat(curShopName);
					}
					tvCondition.setText(strCondition);
					llyCondition.setVisibility(View.VISIBLE);
				}
			}

			// A filter change restarts at page 1 with an empty list and queries again over the
			// same time range.
			curPageNo = 1;
			reportObj.clear();
			reportAdapter.notifyDataSetChanged();

			if(tsvTime.getSelectedPosition() == 4){
				startQueryByAnyTime(curBeginDate,curEndDate);
			}
			else{
				startQuery(tsvTime.getSelectedPosition());
			}
		}
	}

	/**
	 * Orders report rows by the field and direction set through its setters. The load-more marker
	 * is always kept at the end.
	 */
	private class BeanComparator implements Comparator<RtlReportPrmGoods> {
		/**
		 * Starts by sorting on amount in descending order until a column title is clicked.
		 */
		private String orderField="Amount";	//默认按金额排序
		private int orderBy=1;				//0从小--大  1从大--小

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
		/**
		 * The "more" marker row sorts after the real rows whichever side of the comparison it is
		 * on.
		 */
		public int compare(RtlReportPrmGoods o1, RtlReportPrmGoods o2) {
			if(o1.getCode().equalsIgnoreCase("more")){
				return 1;
			}
			else if(o2.getCode().equalsIgnoreCase("more")){
				return -1;
			}

			// Codes and names are compared with String.compareTo, so the order is by character
			// value and case-sensitive. orderBy 1 returns the opposite sign.
			if(orderField.equalsIgnoreCase("GdCode")){
				if(o1.getCode().compareTo(o2.getCode()) > 0){
					return (orderBy == 0)?1:-1;
				}
				else if(o1.getCode().compareTo(o2.getCode()) < 0){
					return (orderBy == 0)?-1:1;
				}
				else{
					return 0;
				}
			}
			else if(orderField.equalsIgnoreCase("GdName")){
				if(o1.getName().compareTo(o2.getName()) > 0){
					return (orderBy == 0)?1:-1;
				}
				else if(o1.getName().compareTo(o2.getName()) < 0){
					return (orderBy == 0)?-1:1;
				}
				else{
					return 0;
				}
			}
			else if(orderField.equalsIgnoreCase("Qty")){
				// Numeric fields are compared directly. Equal values return 0, and
				// Collections.sort is stable, so tied rows keep their previous relative order.
				if(o1.getSaleQty() > o2.getSaleQty()){
					return (orderBy == 0)?1:-1;
				}
				else if(o1.getSaleQty() < o2.getSaleQty()){
					return (orderBy == 0)?-1:1;
				}
				else{
					return 0;
				}
			}
			else if(orderField.equalsIgnoreCase("Amount")){
				if(o1.getSaleAmount() > o2.getSaleAmount()){
					return (orderBy == 0)?1:-1;
				}
				else if(o1.getSaleAmount() < o2.getSaleAmount()){
					return (orderBy == 0)?-1:1;
				}
				else{
					return 0;
				}
			}
			else if(orderField.equalsIgnoreCase("Profit")){
				if(o1.getSaleProfit() > o2.getSaleProfit()){
					return (orderBy == 0)?1:-1;
				}
				else if(o1.getSaleProfit() < o2.getSaleProfit()){
					return (orderBy == 0)?-1:1;
				}
				else{
					return 0;
				}
			}
			else if(orderField.equalsIgnoreCase("ProfitRate")){
				// Rows with an amount of zero or less have no rate. Ascending order puts them
				// after all rated rows and descending order before them; two such rows tie.
				if(o1.getSaleAmount()<=0 && o2.getSaleAmount()<=0){
					return 0;
				}
				else if(o1.getSaleAmount()<=0){
					return (orderBy == 0)?1:-1;
				}
				else if(o2.getSaleAmount()<=0){
					return (orderBy == 0)?-1:1;
				}

				// Rates are compared as profit/amount ratios. For example, 25/200 = 0.125 ranks
				// above 10/100 = 0.1, so in descending order it comes first.
				if(o1.getSaleProfit()/o1.getSaleAmount() > o2.getSaleProfit()/o2.getSaleAmount()){
					return (orderBy == 0)?1:-1;
				}
				else if(o1.getSaleProfit()/o1.getSaleAmount() < o2.getSaleProfit()/o2.getSaleAmount()){
					return (orderBy == 0)?-1:1;
				}
				else{
					return 0;
				}
			}
			else{
				// An unknown field name makes every pair tie, which leaves the list order
				// unchanged.
				return 0;
			}

		}
	}

	/**
	 * Sums quantity, amount and profit over every row in reportObj and shows them with dfAmt. The
	 * total rate is the profit total over the amount total, e.g. 30 over 240 gives 12.5%, and "--"
	 * when the amount total is zero or less. It runs after each successful result but not after
	 * title sorts, since reordering does not change the sums.
	 */
	public void refreshTotal(){
		if(reportObj != null){
			double qtyTotal = 0;
			double saleTotal = 0;
			double profitTotal = 0;
			for(RtlReportPrmGoods obj : reportObj){
				qtyTotal += obj.getSaleQty();
				saleTotal += obj.getSaleAmount();
				profitTotal += obj.getSaleProfit();
			}
			tvQtyTotal.setText(dfAmt.format(qtyTotal));
			tvAmountTotal.setText(dfAmt.format(saleTotal));
			tvProfitTotal.setText(dfAmt.format(profitTotal));
			if(saleTotal > 0){
				double rateTotal = (profitTotal/saleTotal)*100;
				tvRateTotal.setText(dfAmt.format(rateTotal)+"%");
			}
			else{
				tvRateTotal.setText("--");
			}
		}
	}
}
