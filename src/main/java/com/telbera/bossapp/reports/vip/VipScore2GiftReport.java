/*
 * Shows a points-to-gift report as an expandable list, where each group is a member row (card
 * number, name, mp, score) and its children are detail rows (date, shop, goods, quantity). Filters
 * are kept in the cur* fields: the time tab, a custom date range, a shop chosen in a
 * BasicSelectUtil activity, and the lookup text. Before each query they are written into the
 * shared params map, and a ReportDataThread is started. The thread reports back through a
 * ReportHandler, which replaces reportObj, rebuilds dataObj from it, sorts, and refreshes the
 * adapter and the score total. A group whose card number is "more" triggers a request for the next
 * page.
 */
package com.telbera.bossapp.reports.vip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.controls.TimeSelectView;
import com.telbera.bossapp.controls.TimeSelectView.OnChangedListener;
import com.telbera.bossapp.domain.vip.VipReportScoreToGift;
import com.telbera.bossapp.domain.vip.VipReportScoreToGiftObj;
import com.telbera.bossapp.utils.BasicSelectUtil;
import com.telbera.bossapp.utils.DWTools;
import com.telbera.bossapp.utils.DateDialogUtil;
import com.telbera.bossapp.utils.NetStatusMsg;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VipScore2GiftReport extends Activity{
	private LayoutInflater inflater;
	/**
	 * Display-layer model that the adapter reads from. It is rebuilt from reportObj on every
	 * successful load and holds the current sort field and direction.
	 */
	private VipReportScoreToGiftObj dataObj = new VipReportScoreToGiftObj();
	
	/**
	 * Replaced with a new instance before every query, so handleMessage can tell which handler
	 * belongs to the latest request.
	 */
	private ReportHandler reportHandler;
	private ReportDataAdpater reportAdapter;
	private ReportDataThread<VipReportScoreToGift> reportThread;  	//报表加载线程
	
	/**
	 * After a "more" tap, the last element is removed before the next page is requested. On
	 * success the whole list is replaced by the message payload.
	 */
	private List<VipReportScoreToGift> reportObj;							//后台返回的原始数据
	
	private DecimalFormat dfAmt = new DecimalFormat("0.##");			//最多保留两位小数格式化
	/**
	 * The same "yyyy.MM.dd" pattern formats both the request parameters and the dates shown in the
	 * condition text and the detail rows.
	 */
	private SimpleDateFormat sdf;
	private Calendar calendar;
	/**
	 * One map is reused for every request. Each query rewrites all five keys (BeginDate, EndDate,
	 * ShopGid, MatchContent, PageNo), so no key from an earlier query is left behind.
	 */
	private Map<String, String> params;
	private String servletName;
	private String methodName;
	
	private Date curBeginDate;
	private Date curEndDate;
	private String curShopGid;
	private String curShopName;
	private String curMatchContent;
	/**
	 * Page number sent to the server, starting at 1. Every filter change resets it to 1, and each
	 * "more" tap increments it.
	 */
	private int curPageNo;
	/**
	 * Identifies the shop-picker result in onActivityResult.
	 */
	private final int REQUEST_CODE = 0;
	/**
	 * True only while the "more" handler calls a query method. The thread is constructed inside
	 * that call, so resetting the flag afterwards does not affect the request already built.
	 */
	private boolean loadingMore = false;
	
	private TimeSelectView tsvTime;
	
	private TextView tvCondition;  						//显示当前查询条件的文本
	private TextView tvOcrScoreTotal;					//积分合计
	private TextView tvCardNumTitle;						//卡号
	private TextView tvNameTitle;						//姓名
	private TextView tvMpTitle;
	private TextView tvOcrScoreTitle;					//积分
	private ImageView ivCardNumTitle;						//卡号升降序
	private ImageView ivNameTitle;							//姓名升降序
	private ImageView ivMpTitle;
	private ImageView ivOcrScoreTitle;						//积分升降序
	
	private EditText edtLookup;
	private ImageView ivLookup;
	private LinearLayout llyTop;
	private ImageView ivClose;
	private ImageView ivMenuOption;
	private LinearLayout llyCondition;
	private LinearLayout llyReport;				//汇总对象(包括标题,合计及汇总数据)
	private LinearLayout llyProgress;			//进度条
	private ImageView ivProgress;				//进度条图标
	private ExpandableListView lvReport;		//明细数据
	
	/**
	 * Sets all state before onCreate runs. Begin and end dates both start as the construction
	 * time, and an empty shop gid means no shop filter.
	 */
	public VipScore2GiftReport() {
		super();
		dataObj = new VipReportScoreToGiftObj();
		reportHandler = new ReportHandler();
		reportAdapter = new ReportDataAdpater();
		reportObj = new ArrayList<VipReportScoreToGift>();
		
		dfAmt = new DecimalFormat("0.##");
		sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
		params = new HashMap<String, String>();
		calendar = Calendar.getInstance();
		servletName = "VipReportServlet";
		methodName = "getVipScoreToGiftData";
		
		curBeginDate = calendar.getTime();
		curEndDate = calendar.getTime();
		curShopGid = "";
		curShopName = "";
		curMatchContent = "";
		curPageNo = 1;
		loadingMore = false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_vipscore2gift);

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		registerControls();

		startQuery(0);
	}
	
	/**
	 * Index 4 is the custom tab: instead of querying, it opens a date dialog, and only confirming
	 * that dialog resets paging and queries. Any other index derives the begin date from DWTools
	 * and runs the query at once. The condition bar shows only the shop name followed by a space,
	 * and it is hidden when no shop is chosen.
	 */
	private void startQuery(int selectedIndex) {
		if (selectedIndex != 4) {
			// progress loading data
			llyProgress.setVisibility(View.VISIBLE);
			ivProgress.setImageResource(R.drawable.loading);
			llyReport.setVisibility(View.INVISIBLE);

			String strCondition = "";
			if (!curShopGid.equalsIgnoreCase("")) {
				strCondition = strCondition.concat(curShopName).concat(" ");
			}

			if (strCondition.equals("")) {
				llyCondition.setVisibility(View.GONE);
			} else {
				llyCondition.setVisibility(View.VISIBLE);
				tvCondition.setText(strCondition);
			}

			// The end date is fixed below, so only the begin date depends on the tab index.
			curBeginDate = DWTools.getBeginDate(selectedIndex);
			// The end date is the moment of the query, not the moment the activity was
			// created.
			curEndDate = new Date();
			params.put("BeginDate", sdf.format(curBeginDate));
			params.put("EndDate", sdf.format(curEndDate));
			params.put("ShopGid", curShopGid);
			params.put("MatchContent", curMatchContent);
			params.put("PageNo", String.valueOf(curPageNo));
			
			// A fresh handler makes any message still due from an earlier thread fail the identity
			// check in ReportHandler.
			reportHandler = new ReportHandler();
			// When paging, the thread receives a new list built from the rows already loaded; for
			// a fresh query it receives null.
			if (loadingMore) {
				reportThread = new ReportDataThread<VipReportScoreToGift>(reportHandler,
						servletName, methodName, params,
						VipReportScoreToGift.class, new ArrayList<VipReportScoreToGift>(reportObj));
			} else {
				reportThread = new ReportDataThread<VipReportScoreToGift>(reportHandler,
						servletName, methodName, params,
						VipReportScoreToGift.class, null);
			}

			reportThread.start();
		} else {
			// The dialog opens seeded with the current range.
			DateDialogUtil dateDialog = new DateDialogUtil(VipScore2GiftReport.this,
					curBeginDate, curEndDate, new DateDialogUtil.OnDateConfirmListener() {

						@Override
						public void onConfirmed(Date newBeginDate, Date newEndDate) {
							// The list is cleared only on confirmation, so cancelling the dialog
							// keeps the rows already shown.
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
	 * Used after the date dialog, and also to re-run a query (next page, lookup, shop change)
	 * while the custom tab is selected, reusing the stored range. Unlike startQuery, the condition
	 * bar is always visible here; it reads "从<begin>到<end>" followed by the shop name when one is
	 * set.
	 */
	private void startQueryByAnyTime(Date newBeginDate, Date newEndDate) {
		llyProgress.setVisibility(View.VISIBLE);
		ivProgress.setImageResource(R.drawable.loading);

		llyReport.setVisibility(View.INVISIBLE);
		llyCondition.setVisibility(View.VISIBLE);

		curBeginDate = newBeginDate;
		curEndDate = newEndDate;
		params.put("BeginDate", sdf.format(newBeginDate));
		params.put("EndDate", sdf.format(newEndDate));
		params.put("ShopGid", curShopGid);
		params.put("MatchContent", curMatchContent);
		params.put("PageNo", String.valueOf(curPageNo));

		String strCondition = "";
		if (!curShopGid.equalsIgnoreCase("")) {
			strCondition = strCondition.concat(curShopName).concat(" ");
		}

		if (strCondition.equals("")) {
			tvCondition.setText("从" + sdf.format(newBeginDate) + "到"
					+ sdf.format(newEndDate));
		} else {
			tvCondition.setText("从" + sdf.format(newBeginDate) + "到"
					+ sdf.format(newEndDate) + " " + strCondition);
		}

		reportHandler = new ReportHandler();
		if (loadingMore) {
			reportThread = new ReportDataThread<VipReportScoreToGift>(reportHandler,
					servletName, methodName, params,
					VipReportScoreToGift.class, new ArrayList<VipReportScoreToGift>(reportObj));
		} else {
			reportThread = new ReportDataThread<VipReportScoreToGift>(reportHandler,
					servletName, methodName, params,
					VipReportScoreToGift.class, null);
		}

		reportThread.start();
	}
	
	/**
	 * Finds the views, attaches the adapter, builds the time tabs and wires every listener. It
	 * runs once, from onCreate.
	 */
	private void registerControls() {
		inflater = this.getLayoutInflater();
		
		ivClose = (ImageView)findViewById(R.id.ivVipScore2GiftClose);
		ivMenuOption = (ImageView)findViewById(R.id.ivVipScore2GiftMenu);
		tvCondition = (TextView)findViewById(R.id.tvVipScore2GiftCondition);
		
		ivLookup = (ImageView)findViewById(R.id.ivVipScore2GiftLookup);
		edtLookup = (EditText)findViewById(R.id.edtVipScore2GiftLookup);
		
		tvOcrScoreTotal = (TextView)findViewById(R.id.tvVipScore2GiftScoreTT);
		tvCardNumTitle = (TextView)findViewById(R.id.tvVipScore2GiftCardNum);
		tvNameTitle = (TextView)findViewById(R.id.tvVipScore2GiftName);
		tvMpTitle = (TextView)findViewById(R.id.tvVipScore2GiftMp);
		tvOcrScoreTitle = (TextView)findViewById(R.id.tvVipScore2GiftScore);
		ivCardNumTitle = (ImageView)findViewById(R.id.ivVipScore2GiftCardNum);
		ivNameTitle = (ImageView)findViewById(R.id.ivVipScore2GiftName);
		ivMpTitle = (ImageView)findViewById(R.id.ivVipScore2GiftMp);
		ivOcrScoreTitle = (ImageView)findViewById(R.id.ivVipScore2GiftScore);

		llyReport = (LinearLayout)findViewById(R.id.llyVipScore2GiftReport);
		llyProgress = (LinearLayout)findViewById(R.id.llyVipScore2GiftPrg);
		llyCondition = (LinearLayout)findViewById(R.id.llyVipScore2GiftCondition);
		ivProgress = (ImageView)findViewById(R.id.ivVipScore2GiftError);

		lvReport = (ExpandableListView)findViewById(R.id.elvScore2GiftReport);

		lvReport.setAdapter(reportAdapter);
		lvReport.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View view,
					int groupPosition, long id) {
				// The "more" group is a marker row with no real member. Tapping it removes the
				// last element of reportObj, moves to the next page and repeats the current query
				// with loadingMore set. Returning false lets the list handle the group click
				// itself.
				if(dataObj.Items(groupPosition).getCardnum().equalsIgnoreCase("more")) {//当前选中的是最后一行(more)
					reportObj.remove(reportObj.size() - 1); //删掉当前页的more
					reportAdapter.notifyDataSetChanged();
					curPageNo++;
					loadingMore = true;
					
					// The custom tab reuses the stored range rather than reopening the date
					// dialog.
					if (tsvTime.getSelectedPosition() == 4) {// 自定义时间
						startQueryByAnyTime(curBeginDate, curEndDate);
					} else {
						startQuery(tsvTime.getSelectedPosition());
					}
					// Safe to clear here because the thread has already been constructed with the
					// copied rows.
					loadingMore = false;
				}
				
				return false;
			}
		});
		
		llyTop = (LinearLayout)findViewById(R.id.llyVipScore2GiftTop);
		
		// Five tabs, so the custom tab is index 4, which is the value every "== 4" and "!= 4"
		// check in this class relies on.
		String[] arr = {"今天","本周","本月","近30天","自定义"}; 
		tsvTime = new TimeSelectView(this, arr, 0);
		llyTop.addView(tsvTime);
		tsvTime.setOnChangedListener(new OnChangedListener() {
			
			@Override
			public void OnChanged(TimeSelectView timeSelect, int selectedIndex) {
				// For the custom tab, clearing is deferred to the dialog's confirmation inside
				// startQuery.
				if (selectedIndex != 4) {// 不是自定义的条件直接查询
					curPageNo = 1;
					reportObj.clear();
					reportAdapter.notifyDataSetChanged();
				}
				startQuery(selectedIndex);
			}
		});
		
		ivClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VipScore2GiftReport.this.finish();
			}
		});
		
		ivMenuOption.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(VipScore2GiftReport.this, 
						BasicSelectUtil.class);
				it.putExtra("com.telbera.bossapp.basictype", 1);	//默认查询的基础档案为门店
				startActivityForResult(it, REQUEST_CODE);
			}
		});

		ivLookup.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The trimmed text becomes the MatchContent parameter. A new lookup restarts at
				// page 1 with an empty list.
				curMatchContent = edtLookup.getText().toString().trim();
				curPageNo = 1;
				reportObj.clear();
				reportAdapter.notifyDataSetChanged();
				if (tsvTime.getSelectedPosition() == 4) {// 自定义时间
					startQueryByAnyTime(curBeginDate, curEndDate);
				} else {
					startQuery(tsvTime.getSelectedPosition());
				}
			}
		});
		
		//排序
		TitleClickListener titleClickListener = new TitleClickListener();
		tvCardNumTitle.setOnClickListener(titleClickListener);
		tvNameTitle.setOnClickListener(titleClickListener);
		tvMpTitle.setOnClickListener(titleClickListener);
		tvOcrScoreTitle.setOnClickListener(titleClickListener);
		
	}
	
	//合计积分(不含more行)
	public void refreshTotal(){
		// Sums getOcrScore over every group except the "more" row; for example, 12.5 and 3.25 give
		// 15.75. dfAmt drops trailing zeros, so a total of 10.0 is shown as "10".
		double scoreTotal = 0;
		for(int x = 0;x < dataObj.getCount();x++){
			if(!dataObj.Items(x).getCardnum().equalsIgnoreCase("more")){
				scoreTotal += dataObj.Items(x).getOcrScore();
			}	
		}
		tvOcrScoreTotal.setText(dfAmt.format(scoreTotal));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result changes the filter; cancelling the picker leaves the current shop and
        // data in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE:
            	curShopGid = data.getStringExtra("com.telbera.bossapp.basicgid");
            	// An empty gid clears the shop name, so the condition text no longer mentions a
            	// shop.
            	if(curShopGid.equals("")){
            		curShopName = "";
            	}else{
            		curShopName = data.getStringExtra("com.telbera.bossapp.basicname");
            	}
            	curPageNo = 1;
            	reportObj.clear();
            	reportAdapter.notifyDataSetChanged();
            	if(tsvTime.getSelectedPosition() == 4){//自定义
        			startQueryByAnyTime(curBeginDate, curEndDate);
        		}else{
        			startQuery(tsvTime.getSelectedPosition());
        		}
                break;
            default:
                break;
            }
        }
	}
	
	/**
	 * Created on the UI thread from startQuery, so handleMessage runs there and can touch views
	 * directly.
	 */
	@SuppressLint("HandlerLeak")
	private class ReportHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops results from any thread started before the latest query, because each query
			// installs a new handler.
			if (this != reportHandler) {
				return;
			}
			
			llyProgress.setVisibility(View.GONE); //无论成功与失败，都取消等待框
			
			if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success){
				llyReport.setVisibility(View.VISIBLE);
				// The list is replaced with the payload rather than appended to, so the rows shown
				// are whatever this message carries.
				reportObj = (List<VipReportScoreToGift>)msg.obj;
				
				//将汇总对象复制到显示层对象中,用于整体刷新
				dataObj.copyFromTempObjects(dataObj.genTempObjectList(reportObj));
				dataObj.genDetailObjects(reportObj);
				dataObj.sort();
				reportAdapter.notifyDataSetChanged();
				refreshTotal();
				
			}else if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.NetworkError){
				// Each failure kind hides the report and shows its own error image in ivProgress.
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
	
	//data adapter
	private class ReportDataAdpater extends BaseExpandableListAdapter{
		/**
		 * Caches the four text views of a member row so a recycled view skips findViewById.
		 */
		private class MasterViewHolder{
			TextView tvCardNum;
			TextView tvName;
			TextView tvMp;
			TextView tvOcrScore;
		}
		
		private class DetailViewHolder{
			TextView tvOcrDate;
			TextView tvShop;
			TextView tvGdName;
			TextView tvQty;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return dataObj.Items(groupPosition).Items(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Children of the "more" group are blanked, because that group carries no detail data.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			DetailViewHolder viewHolder;
			View curView = convertView;
			if(convertView == null){
				viewHolder = new DetailViewHolder();
				// Inflated without a parent, so the row layout's own root sizing is used.
				curView = inflater.inflate(R.layout.report_vipscore2gift_item_dtl, null);
				viewHolder.tvOcrDate = (TextView)curView.findViewById(R.id.tvVipScore2GiftItemDtlOcrDate);
				viewHolder.tvShop = (TextView)curView.findViewById(R.id.tvVipScore2GiftItemDtlShop);
				viewHolder.tvGdName = (TextView)curView.findViewById(R.id.tvVipScore2GiftItemDtlGoods);
				viewHolder.tvQty = (TextView)curView.findViewById(R.id.tvVipScore2GiftItemDtlQty);
				curView.setTag(viewHolder);
			}else{
				viewHolder = (DetailViewHolder)curView.getTag();
			}
			
			if(dataObj.Items(groupPosition).getCardnum().equalsIgnoreCase("more")){
				viewHolder.tvOcrDate.setText("");
				viewHolder.tvShop.setText("");
				viewHolder.tvGdName.setText("");
				viewHolder.tvQty.setText("");
			}else{
				viewHolder.tvOcrDate.
				setText(sdf.format(dataObj.Items(groupPosition).Items(childPosition).getOcrDate()));
				viewHolder.tvShop.setText(dataObj.Items(groupPosition).Items(childPosition).getShopName());
				viewHolder.tvGdName.setText(dataObj.Items(groupPosition).Items(childPosition).getGdName());
				// The quantity is formatted with dfAmt and the unit appended with no space, so a
				// quantity of 3.0 with unit "kg" shows "3kg".
				viewHolder.tvQty.
				setText(new StringBuilder(dfAmt.format(dataObj.Items(groupPosition).Items(childPosition).getQty()))
				.append(dataObj.Items(groupPosition).Items(childPosition).getMunit()).toString());
			}
			return curView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return dataObj.Items(groupPosition).getCount();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return dataObj.Items(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return dataObj.getCount();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Two layouts share this list: member rows use the master layout with a MasterViewHolder
		 * tag, and the "more" row uses loadmore with no holder. A recycled view may be of either
		 * kind, so a null tag marks a loadmore view and forces the master layout to be inflated
		 * again.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			MasterViewHolder viewHolder = null;
			View curView = convertView;
			if(convertView == null){
				if(dataObj.Items(groupPosition).getCardnum().equalsIgnoreCase("more")){
					curView = inflater.inflate(R.layout.loadmore, null);
				}else {
					viewHolder = new MasterViewHolder();
					curView = inflater.inflate(R.layout.report_vipscore2gift_item_mst, null);
					viewHolder.tvCardNum = (TextView)curView.findViewById(R.id.tvVipScore2GiftItemMstCardNum);
					viewHolder.tvName = (TextView)curView.findViewById(R.id.tvVipScore2GiftItemMstName);
					viewHolder.tvMp = (TextView)curView.findViewById(R.id.tvVipScore2GiftItemMstMp);
					viewHolder.tvOcrScore = (TextView)curView.findViewById(R.id.tvVipScore2GiftItemMstScore);
					curView.setTag(viewHolder);
				}
			}else{// 可能存在 的是 more 项
				if(dataObj.Items(groupPosition).getCardnum().equalsIgnoreCase("more")){
					// The "more" row is always inflated fresh, even when a view could be recycled.
					curView = inflater.inflate(R.layout.loadmore, null);
					curView.setTag(null);
				}else {
					if(curView.getTag() != null){
						viewHolder = (MasterViewHolder)curView.getTag();
					}else{
						viewHolder = new MasterViewHolder();
						curView = inflater.inflate(R.layout.report_vipscore2gift_item_mst, null);
						viewHolder.tvCardNum = (TextView)curView.findViewById(R.id.tvVipScore2GiftItemMstCardNum);
						viewHolder.tvName = (TextView)curView.findViewById(R.id.tvVipScore2GiftItemMstName);
						viewHolder.tvMp = (TextView)curView.findViewById(R.id.tvVipScore2GiftItemMstMp);
						viewHolder.tvOcrScore = (TextView)curView.findViewById(R.id.tvVipScore2GiftItemMstScore);
						curView.setTag(viewHolder);
					}
				}
			}
			
			// viewHolder is null only for the "more" row, which needs no binding.
			if(viewHolder != null){
				viewHolder.tvCardNum.setText(dataObj.Items(groupPosition).getCardnum());
				viewHolder.tvName.setText(dataObj.Items(groupPosition).getName());
				viewHolder.tvMp.setText(dataObj.Items(groupPosition).getMp());
				viewHolder.tvOcrScore.
				setText(dfAmt.format(dataObj.Items(groupPosition).getOcrScore()));
			}
			
			return curView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions (see getGroupId and getChildId), so they stay stable only until
			// the next re-sort or reload.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}
	
	//click listener
	private class TitleClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.tvVipScore2GiftCardNum:
				ivCardNumTitle.setVisibility(View.VISIBLE);
				ivNameTitle.setVisibility(View.GONE);
				ivMpTitle.setVisibility(View.GONE);
				ivOcrScoreTitle.setVisibility(View.GONE);
				
				if(dataObj.getSortField().equalsIgnoreCase("CardNum")){
					dataObj.setReportOrderby(1 - dataObj.getReportOrderby());
				}else{
					dataObj.setSortField("CardNum");
					dataObj.setReportOrderby(0);
				}
				if(dataObj.getReportOrderby() == 0){
					ivCardNumTitle.setImageResource(R.drawable.reportorderbyasc);
				}else{
					ivCardNumTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				dataObj.sort();
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvVipScore2GiftName:
				ivCardNumTitle.setVisibility(View.GONE);
				ivNameTitle.setVisibility(View.VISIBLE);
				ivMpTitle.setVisibility(View.GONE);
				ivOcrScoreTitle.setVisibility(View.GONE);
				
				if(dataObj.getSortField().equalsIgnoreCase("Name")){
					dataObj.setReportOrderby(1 - dataObj.getReportOrderby());
				}else{
					dataObj.setSortField("Name");
					dataObj.setReportOrderby(0);
				}
				if(dataObj.getReportOrderby() == 0){
					ivNameTitle.setImageResource(R.drawable.reportorderbyasc);
				}else{
					ivNameTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				dataObj.sort();
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvVipScore2GiftMp:
				ivCardNumTitle.setVisibility(View.GONE);
				ivNameTitle.setVisibility(View.GONE);
				ivMpTitle.setVisibility(View.VISIBLE);
				ivOcrScoreTitle.setVisibility(View.GONE);
				
				if(dataObj.getSortField().equalsIgnoreCase("Mp")){
					dataObj.setReportOrderby(1 - dataObj.getReportOrderby());
				}else{
					dataObj.setSortField("Mp");
					dataObj.setReportOrderby(0);
				}
				if(dataObj.getReportOrderby() == 0){
					ivMpTitle.setImageResource(R.drawable.reportorderbyasc);
				}else{
					ivMpTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				dataObj.sort();
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvVipScore2GiftScore:
				ivCardNumTitle.setVisibility(View.GONE);
				ivNameTitle.setVisibility(View.GONE);
				ivMpTitle.setVisibility(View.GONE);
				ivOcrScoreTitle.setVisibility(View.VISIBLE);
				
				// Field names are compared case-insensitively, so "ocrscore" matches regardless of
				// how the sort field was stored.
				if(dataObj.getSortField().equalsIgnoreCase("ocrscore")){
					dataObj.setReportOrderby(1 - dataObj.getReportOrderby());
				}else{
					dataObj.setSortField("ocrscore");
					dataObj.setReportOrderby(0);
				}
				if(dataObj.getReportOrderby() == 0){
					ivOcrScoreTitle.setImageResource(R.drawable.reportorderbyasc);
				}else{
					ivOcrScoreTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				dataObj.sort();
				reportAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

}
