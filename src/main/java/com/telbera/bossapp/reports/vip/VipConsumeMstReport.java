/*
 * Shows a sortable, paged table of member cards with deposit, consumption, bill count, per-bill
 * average, card spending and balance, fetched for a chosen period and filtered by shop, card type,
 * an activity flag and lookup text. Each filter change clears the rows, resets curPageNo to 1 and
 * calls startQuery or startQueryByAnyTime, which fill the shared params map and start a
 * ReportDataThread reporting to a fresh ReportHandler. That handler takes the reply as reportObj,
 * sorts it with beanComparator and refreshes the list and totals. A row with card number "more" is
 * a load-more placeholder: sorted last, left out of totals, and tapping it requests the next page.
 */
package com.telbera.bossapp.reports.vip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.controls.FunctionDialog;
import com.telbera.bossapp.controls.MyHScrollView;
import com.telbera.bossapp.controls.TimeSelectView;
import com.telbera.bossapp.domain.vip.VipReportConsumeMaster;
import com.telbera.bossapp.utils.BasicSelectUtil;
import com.telbera.bossapp.utils.DWTools;
import com.telbera.bossapp.utils.DateDialogUtil;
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

/**
 * Every method here runs on the main thread: the listeners are UI callbacks, and ReportHandler is
 * built there with no Looper given, so query results are handled on the main thread too.
 */
public class VipConsumeMstReport extends Activity {

	/**
	 * Kept so that tapping the menu icon again dismisses a still-open menu before a new one is
	 * built.
	 */
	private FunctionDialog funDlg;
	private LinearLayout llyTop;
	private TimeSelectView tsvTime;
	private LinearLayout llyProgress;
	private ImageView ivProgress;
	private LinearLayout llyReport;
	
	private LinearLayout llyTitle;
	private MyHScrollView hsvHeader;
	
	private LinearLayout llyCondition;
	private TextView tvCondition;
	private ImageView ivClose;
	private ImageView ivMenuOption;
	
	private ImageView ivLookup;
	private EditText edtLookup;
	
	private ListView lvReport;	
	private MyHScrollView hsvFooter;
	
	private ImageView ivCardNumTitle;
	private ImageView ivNameTitle;
	private ImageView ivMpTitle;
	private ImageView ivCardTypeTitle;
	private ImageView ivDepositTitle;
	private ImageView ivConsumeTitle;	
	private ImageView ivConsumeBillTitle;
	private ImageView ivKdjTitle;
	private ImageView ivBalanceTitle;	
	private ImageView ivFillCardRateTitle;
	private ImageView ivFillCardTitle;
	private TextView tvCardNumTitle;
	private TextView tvNameTitle;
	private TextView tvMpTitle;
	private TextView tvCardTypeTitle;
	private TextView tvDepositTitle;
	private TextView tvConsumeTitle;	
	private TextView tvConsumeBillTitle;
	private TextView tvKdjTitle;
	private TextView tvBalanceTitle;	
	private TextView tvFillCardRateTitle;
	private TextView tvFillCardTitle;
		
	private TextView tvRecCntTotal;
	private TextView tvDepositTotal;
	private TextView tvConsumeTotal;
	private TextView tvConsumeBillTotal;	
	private TextView tvKdjTotal;
	private TextView tvBalanceTotal;	
	private TextView tvFillCardRateTotal;
	private TextView tvFillCardTotal;
	
	/**
	 * The thread of the latest query; every query replaces it with a new one.
	 */
	private ReportDataThread<VipReportConsumeMaster> reportThread;
	/**
	 * Also serves as the token of the current query: each query installs a new instance, and
	 * handleMessage drops messages that arrive on any instance that is no longer this field.
	 */
	private ReportHandler reportHandler = new ReportHandler();
	private ReportDataAdpater reportAdapter = new ReportDataAdpater();
	/**
	 * Rows behind the list, the totals and the sorting. A successful reply replaces this reference
	 * outright, so code must read the field each time rather than hold on to the list; the adapter
	 * does so on every call.
	 */
	private List<VipReportConsumeMaster> reportObj = new ArrayList<VipReportConsumeMaster>();
	/**
	 * At most two decimals, no grouping, trailing zeros dropped: 12.5 shows as 12.5, 40.0 as 40
	 * and 3.14159 as 3.14.
	 */
	private DecimalFormat dfAmt = new DecimalFormat("0.##");
	
	/**
	 * Year.month.day with zero-padded month and day; used for the request parameters, for the
	 * dates in the condition bar and for the dates passed to the detail screen.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
	private Calendar calendar = Calendar.getInstance();
	private LayoutInflater inflater;
	
	/**
	 * Holds the current sort column and direction across queries, so each new reply is sorted the
	 * way the user last chose.
	 */
	private BeanComparator beanComparator = new BeanComparator();
	/**
	 * One map reused by every query; each query rewrites all seven keys before starting its
	 * thread, so no value from an earlier query is left behind.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private String servletName = "VipReportServlet";
	private String methodName = "getVipConsumeMasterData";
	/**
	 * Both dates start at the moment the activity is built and are overwritten by each query, so
	 * the custom-range picker and the detail screen get the range of the last query.
	 */
	private Date curBeginDate = calendar.getTime();
	private Date curEndDate = calendar.getTime();
	/**
	 * Empty means no shop filter; the condition text then leaves the shop name out.
	 */
	private String curShopGid = "";
	private String curShopName = "";
	/**
	 * Holds the picked card type's name, not its gid, and is sent as it is; empty means all card
	 * types.
	 */
	private String curCardType = "";
	/**
	 * Either "0" for all cards or "1" for cards with deposits or consumption; it doubles as the
	 * checked index of the other-conditions dialog, so it must stay a parseable 0 or 1.
	 */
	private String curShowFlag = "1";
	/**
	 * Trimmed text from the lookup box, sent as MatchContent; empty until the user searches.
	 */
	private String curMatchContent = "";
	/**
	 * Page requested next; every filter change sets it to 1 and only a tap on the load-more row
	 * raises it.
	 */
	private int curPageNo = 1;
	private AlertDialog showFlagDialog;
	/**
	 * Request codes for the two picker screens, told apart in onActivityResult.
	 */
	private final int REQUEST_SHOP = 0;
	private final int REQUEST_CARDTYPE = 1;
	/**
	 * True only while the load-more tap calls a query method; the thread is built inside that
	 * call, so the flag is read before the tap handler resets it.
	 */
	private boolean loadingMore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.report_vipconsumemst);
		// Keeps the soft keyboard hidden when the window takes focus, even though the screen holds
		// the lookup EditText.
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
		
		registerControls();
		// Index 0 matches the option tsvTime is created with, so the first load uses the first
		// period.
		startQuery(0);
	}		
	
	/**
	 * Indexes 0 to 3 are the fixed periods of tsvTime and query at once; index 4 is the custom
	 * range, which only opens the date picker and leaves the query to its confirmation.
	 */
	private void startQuery(int index) {
		if (index != 4) {
			llyProgress.setVisibility(View.VISIBLE);
			ivProgress.setImageResource(R.drawable.loading);
			llyReport.setVisibility(View.INVISIBLE);
			
			// The condition bar lists only the active filters, each followed by a space; with none
			// active the bar is hidden entirely.
			String strCondition = "";
			if (!curShopGid.equals("")) {
				strCondition = strCondition.concat(curShopName).concat(" ");
			}
			if (!curCardType.equals("")) {
				strCondition = strCondition.concat(curCardType).concat(" ");
			}	
			if (curShowFlag.equals("1")) {
				strCondition = strCondition.concat("有消费或充值").concat(" ");
			}
			if (strCondition.equals("")) {
				llyCondition.setVisibility(View.GONE);
			}
			else {
				llyCondition.setVisibility(View.VISIBLE);
				tvCondition.setText(strCondition);
			}
			
			// 读取当前日期, 准备连接服务器
			curBeginDate = DWTools.getBeginDate(index);
			// The end date is the time of this query.
			curEndDate = new Date();
			
			params.put("BeginDate", sdf.format(curBeginDate));
			params.put("EndDate", sdf.format(curEndDate));
			params.put("ShopGid", String.valueOf(curShopGid));
			params.put("CardType", curCardType);			
			params.put("ShowFlag", curShowFlag);
			params.put("MatchContent", curMatchContent);
			params.put("PageNo", String.valueOf(curPageNo));
			
			// Only a load-more request hands a copy of the current rows to the thread; a fresh query
			// passes null.
			reportHandler = new ReportHandler();
			if (loadingMore) {
				reportThread = new ReportDataThread<VipReportConsumeMaster>(
						reportHandler, 
						servletName,
						methodName,
						params,
						VipReportConsumeMaster.class,
						new ArrayList<VipReportConsumeMaster>(reportObj));
			}
			else {
				reportThread = new ReportDataThread<VipReportConsumeMaster>(
						reportHandler, 
						servletName,
						methodName,
						params,
						VipReportConsumeMaster.class,
						null);
			}
			// Started only after reportHandler has been replaced above, so any reply from an
			// earlier query lands on a stale handler and is ignored.
			reportThread.start();
		} 
		else {
			// Rows are cleared only inside onConfirmed, so leaving the picker without confirming
			// keeps the table as it was.
			DateDialogUtil dateDialog = new DateDialogUtil(VipConsumeMstReport.this, curBeginDate, curEndDate, new DateDialogUtil.OnDateConfirmListener() {
				
				@Override
				public void onConfirmed(Date newBeginDate, Date newEndDate) {		
					// Page and rows are reset before the new range is queried, just as OnChanged
					// does for a fixed period.
					curPageNo = 1;
					reportObj.clear();
					reportAdapter.notifyDataSetChanged();
					// A confirmed range goes through startQueryByAnyTime, which stores the dates
					// so later filter changes and load-more reuse them while tsvTime stays on 4.
					startQueryByAnyTime(newBeginDate, newEndDate);
				}
			});
			
			dateDialog.showDatePickerDialog();
		}
	}
	
	/**
	 * Same request as startQuery but with dates given by the caller instead of a period index;
	 * callers pass the stored dates when only a filter or the page changed.
	 */
	private void startQueryByAnyTime(Date newBeginDate, Date newEndDate) {
		llyProgress.setVisibility(View.VISIBLE);
		ivProgress.setImageResource(R.drawable.loading);	
		llyReport.setVisibility(View.INVISIBLE);
		
		// Always shown here, because the text always carries the date range even when no filter is
		// active.
		llyCondition.setVisibility(View.VISIBLE);
		curBeginDate = newBeginDate;
		curEndDate = newEndDate;
		
		params.put("BeginDate", sdf.format(newBeginDate));
		params.put("EndDate", sdf.format(newEndDate));
		params.put("ShopGid", String.valueOf(curShopGid));
		params.put("CardType", curCardType);			
		params.put("ShowFlag", curShowFlag);
		params.put("MatchContent", curMatchContent);
		params.put("PageNo", String.valueOf(curPageNo));
		
		String strCondition = "";
		if (!curShopGid.equals("")) {
			strCondition = strCondition.concat(curShopName).concat(" ");
		}
		if (!curCardType.equals("")) {
			strCondition = strCondition.concat(curCardType).concat(" ");
		}	
		if (curShowFlag.equals("1")) {
			strCondition = strCondition.concat("有消费或充值").concat(" ");
		}		
		if (strCondition.equals("")) {
			// With no filter the bar reads "从 begin 到 end"; active filters follow after one more
			// space.
			tvCondition.setText("从" + sdf.format(newBeginDate) + "到" + sdf.format(newEndDate));
		}
		else {
			tvCondition.setText("从" + sdf.format(newBeginDate) + "到" + sdf.format(newEndDate) + " " + strCondition);
		}
							
		reportHandler = new ReportHandler();
		if (loadingMore) {
			reportThread = new ReportDataThread<VipReportConsumeMaster>(
					reportHandler, 
					servletName,
					methodName,
					params,
					VipReportConsumeMaster.class,
					new ArrayList<VipReportConsumeMaster>(reportObj));
		}
		else {
			reportThread = new ReportDataThread<VipReportConsumeMaster>(
					reportHandler, 
					servletName,
					methodName,
					params,
					VipReportConsumeMaster.class,
					null);
		}
		reportThread.start();
	}
	
	/**
	 * Receives one message per query, with msg.what a NetStatusMsg code and, on success, the row
	 * list in msg.obj.
	 */
	@SuppressLint("HandlerLeak")
	private class ReportHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies to a query that has since been replaced are ignored.
			if (this != reportHandler) {
				return;
			}
			
			// The loading indicator goes in every case; a status not handled below leaves the
			// report area hidden, as the query method left it.
			llyProgress.setVisibility(View.GONE);
			
			if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success) {				
				llyReport.setVisibility(View.VISIBLE);
				// The reply list replaces reportObj rather than being added to it; for a load-more
				// query the thread was handed a copy of the earlier rows.
				reportObj = (List<VipReportConsumeMaster>) msg.obj;
				// Sorted with the current column and direction, which also moves the load-more row
				// to the end.
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				
				refreshTotal();
			} 
			else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.NetworkError) {
				// Each failure kind shows its own image in ivProgress and keeps the table hidden.
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.networkerror);
			}
			else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.ServerError) {
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.servererror);
			}
			else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.XmlFormatError 
					|| NetStatusMsg.valueOf(msg.what) == NetStatusMsg.JsonFormatError) {
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.dataformaterror);
			}
		}
		
	}
	
	/**
	 * Looks up every view and wires the list, scroll linking, period selector, menu, lookup and
	 * header sorting; it must run before startQuery, which uses these views.
	 */
	private void registerControls() {
		inflater = getLayoutInflater();
		
		ivClose = (ImageView) findViewById(R.id.ivVipConsumeMstClose);
		ivMenuOption = (ImageView) findViewById(R.id.ivVipConsumeMstMenu);
		
		tvCondition = (TextView) findViewById(R.id.tvVipConsumeMstCondition);
		
		hsvHeader = (MyHScrollView) findViewById(R.id.hsvVipConsumeMstHeader);
		hsvFooter = (MyHScrollView) findViewById(R.id.hsvVipConsumeMstFooter);
		
		ivLookup = (ImageView) findViewById(R.id.ivVipConsumeMstLookup);
		edtLookup = (EditText) findViewById(R.id.edtVipConsumeMstLookup);
		
		tvRecCntTotal = (TextView) findViewById(R.id.tvVipConsumeMstRecCnt);
		tvDepositTotal = (TextView) findViewById(R.id.tvVipConsumeMstDepositTT);
		tvConsumeTotal = (TextView) findViewById(R.id.tvVipConsumeMstConsumeTT);
		tvConsumeBillTotal = (TextView) findViewById(R.id.tvVipConsumeMstBillCntTT);
		tvKdjTotal = (TextView) findViewById(R.id.tvVipConsumeMstKdjTT);
		tvFillCardTotal = (TextView) findViewById(R.id.tvVipConsumeMstFillCardTT);
		tvFillCardRateTotal = (TextView) findViewById(R.id.tvVipConsumeMstFillCardRateTT);
		tvBalanceTotal = (TextView) findViewById(R.id.tvVipConsumeMstBalanceTT);
		
		tvCardNumTitle = (TextView) findViewById(R.id.tvVipConsumeMstCardNum);
		tvNameTitle = (TextView) findViewById(R.id.tvVipConsumeMstName);
		tvMpTitle = (TextView) findViewById(R.id.tvVipConsumeMstMp);
		tvCardTypeTitle = (TextView) findViewById(R.id.tvVipConsumeMstCardType);
		tvDepositTitle = (TextView) findViewById(R.id.tvVipConsumeMstDeposit);
		tvConsumeTitle = (TextView) findViewById(R.id.tvVipConsumeMstConsume);
		tvConsumeBillTitle = (TextView) findViewById(R.id.tvVipConsumeMstBillCnt);
		tvKdjTitle = (TextView) findViewById(R.id.tvVipConsumeMstKdj);
		tvFillCardTitle = (TextView) findViewById(R.id.tvVipConsumeMstFillCard);
		tvFillCardRateTitle = (TextView) findViewById(R.id.tvVipConsumeMstFillCardRate);
		tvBalanceTitle = (TextView) findViewById(R.id.tvVipConsumeMstBalance);
		ivCardNumTitle = (ImageView) findViewById(R.id.ivVipConsumeMstCardNum);
		ivNameTitle = (ImageView) findViewById(R.id.ivVipConsumeMstName);
		ivMpTitle = (ImageView) findViewById(R.id.ivVipConsumeMstMp);
		ivCardTypeTitle = (ImageView) findViewById(R.id.ivVipConsumeMstCardType);
		ivDepositTitle = (ImageView) findViewById(R.id.ivVipConsumeMstDeposit);
		ivConsumeTitle = (ImageView) findViewById(R.id.ivVipConsumeMstConsume);
		ivConsumeBillTitle = (ImageView) findViewById(R.id.ivVipConsumeMstBillCnt);
		ivKdjTitle = (ImageView) findViewById(R.id.ivVipConsumeMstKdj);
		ivFillCardTitle = (ImageView) findViewById(R.id.ivVipConsumeMstFillCard);
		ivFillCardRateTitle = (ImageView) findViewById(R.id.ivVipConsumeMstFillCardRate);
		ivBalanceTitle = (ImageView) findViewById(R.id.ivVipConsumeMstBalance);
		
		llyReport = (LinearLayout) findViewById(R.id.llyVipConsumeMstReport);
		llyProgress = (LinearLayout) findViewById(R.id.llyVipConsumeMstPrg);
		llyCondition = (LinearLayout) findViewById(R.id.llyVipConsumeMstCondition);
		llyTitle = (LinearLayout) findViewById(R.id.llyVipConsumeMstTitle);
		ivProgress = (ImageView) findViewById(R.id.ivVipConsumeMstError);	
		
		lvReport = (ListView) findViewById(R.id.lvVipConsumeMstSale);
		lvReport.setAdapter(reportAdapter);		
		// Passes each touch on the list to the header and footer scroll views so a sideways drag
		// on the rows scrolls them too; returning false lets the list still handle the event
		// itself.
		lvReport.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hsvHeader.onTouchEvent(event);
				hsvFooter.onTouchEvent(event);
				return false;
			}
		});
		lvReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The placeholder is dropped first so it is not among the rows copied into the
				// load-more thread.
				if (reportObj.get(position).getCardnum().equalsIgnoreCase("more")) {
					reportObj.remove(position);
					reportAdapter.notifyDataSetChanged();
					
					// curPageNo stays raised afterwards; only a filter change sets it back to 1.
					curPageNo++;
					loadingMore = true;
					
					// The custom range reuses the stored dates so the next page covers the same
					// period; a fixed period goes through startQuery, which works out its dates
					// again.
					if (tsvTime.getSelectedPosition() == 4) {
						startQueryByAnyTime(curBeginDate, curEndDate);
					}
					else {
						startQuery(tsvTime.getSelectedPosition());
					}
					
					loadingMore = false;
				}
				else {
					// Opens the detail screen for the tapped card with the same period index, shop
					// and dates, the dates formatted with sdf.
					Intent it = new Intent(VipConsumeMstReport.this, VipConsumeDtlReport.class);
			    	it.putExtra("com.telbera.bossapp.reports.timedefine", tsvTime.getSelectedPosition());
					it.putExtra("com.telbera.bossapp.reports.shopgid", curShopGid);
					it.putExtra("com.telbera.bossapp.reports.shopname", curShopName);
					it.putExtra("com.telbera.bossapp.reports.cardnum", reportObj.get(position).getCardnum());
					it.putExtra("com.telbera.bossapp.reports.begindate", sdf.format(curBeginDate));
					it.putExtra("com.telbera.bossapp.reports.enddate", sdf.format(curEndDate));
					startActivity(it);
				}
			}
		});
		
		// Header and footer follow each other's horizontal scrolling; each data row is linked to
		// both in getView.
		hsvHeader.AddOnScrollChangedListener(new OnScrollChangedListenerImp(hsvFooter));
		hsvFooter.AddOnScrollChangedListener(new OnScrollChangedListenerImp(hsvHeader));
		
		llyTop = (LinearLayout) findViewById(R.id.llyVipConsumeMstTop);
		// Position 4, the custom range, is the index that startQuery and every filter handler test
		// for.
		String[] arr = {"今天", "本周", "本月", "近30天", "自定义"};
		tsvTime = new TimeSelectView(VipConsumeMstReport.this, arr, 0);
		llyTop.addView(tsvTime);
		tsvTime.setOnChangedListener(new TimeSelectView.OnChangedListener() {			
			@Override
			public void OnChanged(TimeSelectView view, int selected) {
				// Choosing the custom range clears nothing here; the date picker's confirmation
				// does it.
				if (selected != 4) {
					curPageNo = 1;
					reportObj.clear();
					reportAdapter.notifyDataSetChanged();
				}
				startQuery(selected);
			}
		});
		
		ivClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ivMenuOption.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				final String[] menu = {"选择门店", "选择卡类型", "其它条件"};
				
				if (funDlg != null && funDlg.isShowing()) {
					funDlg.dismiss();
				}
				
				funDlg = new FunctionDialog(VipConsumeMstReport.this, llyTitle.getHeight(), menu);
				funDlg.setMyMenuDialogOnClickListener(new FunctionDialog.MyMenuDialogOnClickListener() {
					@Override
					public void OnClick(int position, String func) {
						funDlg.dismiss();
						
						// Positions 0 and 1 open the shared picker screen with basictype 1 for
						// shops or 2 for card types; the choice comes back in onActivityResult
						// under the matching request code.
						switch (position) {
						case 0:
							// 选择门店
							Intent it = new Intent(VipConsumeMstReport.this, BasicSelectUtil.class);
							it.putExtra("com.telbera.bossapp.basictype", 1);							
							startActivityForResult(it, REQUEST_SHOP);
							break;
						case 1:
							// 选择卡类型
							it = new Intent(VipConsumeMstReport.this, BasicSelectUtil.class);
							it.putExtra("com.telbera.bossapp.basictype", 2);							
							startActivityForResult(it, REQUEST_CARDTYPE);							
							break;
						case 2:
							final String arrShowFlag[] = {"全部卡", "有充值或消费的卡"};
							AlertDialog.Builder builder = new AlertDialog.Builder(VipConsumeMstReport.this);
							builder.setTitle("其它条件");
							// The checked item is the current flag, which is why curShowFlag must
							// parse as 0 or 1.
							builder.setSingleChoiceItems(arrShowFlag, Integer.parseInt(curShowFlag),
									new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (showFlagDialog != null) {
											showFlagDialog.dismiss();
										}
										
										// The chosen index becomes the flag directly: 0 for all
										// cards, 1 for cards with deposits or consumption.
										curShowFlag = String.valueOf(which);
										curPageNo = 1;
										reportObj.clear();
										reportAdapter.notifyDataSetChanged();
										
										// As with every filter change, the stored dates are reused
										// when the custom range is selected.
										if (tsvTime.getSelectedPosition() == 4) {
											startQueryByAnyTime(curBeginDate, curEndDate);
										}
										else {
											startQuery(tsvTime.getSelectedPosition());
										}
									}
								});
							
							showFlagDialog = builder.create();
							showFlagDialog.show();							
							break;
						}
					}
				});
				funDlg.show();
			}
		});
		
		ivLookup.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// An empty or all-space box sends an empty MatchContent.
				curMatchContent = edtLookup.getText().toString().trim();			
				
				curPageNo = 1;
				reportObj.clear();
				reportAdapter.notifyDataSetChanged();
				if (tsvTime.getSelectedPosition() == 4) {
					startQueryByAnyTime(curBeginDate, curEndDate);
				}
				else {
					startQuery(tsvTime.getSelectedPosition());
				}
			}
		});

		TitleClickListener titleClickListener = new TitleClickListener();
		tvCardNumTitle.setOnClickListener(titleClickListener);
		tvNameTitle.setOnClickListener(titleClickListener);
		tvMpTitle.setOnClickListener(titleClickListener);
		tvCardTypeTitle.setOnClickListener(titleClickListener);
		tvDepositTitle.setOnClickListener(titleClickListener);
		tvConsumeTitle.setOnClickListener(titleClickListener);
		tvConsumeBillTitle.setOnClickListener(titleClickListener);
		tvKdjTitle.setOnClickListener(titleClickListener);
		tvFillCardTitle.setOnClickListener(titleClickListener);
		tvFillCardRateTitle.setOnClickListener(titleClickListener);
		tvBalanceTitle.setOnClickListener(titleClickListener);	
	}
	
	/**
	 * Every header works the same way: it shows only its own arrow, flips the direction when its
	 * column is already the sort column, otherwise sorts its column ascending, then re-sorts
	 * reportObj in place. Clicking Deposit twice from a CardNum sort gives Deposit ascending (0),
	 * then 1 - 0 = 1, descending.
	 */
	private class TitleClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {			
			switch (v.getId()) {
			case R.id.tvVipConsumeMstCardNum:
				ivCardNumTitle.setVisibility(View.VISIBLE);
				ivNameTitle.setVisibility(View.GONE);
				ivMpTitle.setVisibility(View.GONE);
				ivCardTypeTitle.setVisibility(View.GONE);
				ivDepositTitle.setVisibility(View.GONE);
				ivConsumeTitle.setVisibility(View.GONE);
				ivConsumeBillTitle.setVisibility(View.GONE);
				ivKdjTitle.setVisibility(View.GONE);
				ivFillCardTitle.setVisibility(View.GONE);
				ivFillCardRateTitle.setVisibility(View.GONE);
				ivBalanceTitle.setVisibility(View.GONE);
				if (beanComparator.getOrderField().equalsIgnoreCase("CardNum")) {
					beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
				}
				else {
					beanComparator.setOrderField("CardNum");
					beanComparator.setOrderBy(0);
				}
				if (beanComparator.getOrderBy() == 0) {
					ivCardNumTitle.setImageResource(R.drawable.reportorderbyasc);
				}
				else {
					ivCardNumTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvVipConsumeMstName:
				ivCardNumTitle.setVisibility(View.GONE);
				ivNameTitle.setVisibility(View.VISIBLE);
				ivMpTitle.setVisibility(View.GONE);
				ivCardTypeTitle.setVisibility(View.GONE);
				ivDepositTitle.setVisibility(View.GONE);
				ivConsumeTitle.setVisibility(View.GONE);
				ivConsumeBillTitle.setVisibility(View.GONE);
				ivKdjTitle.setVisibility(View.GONE);
				ivFillCardTitle.setVisibility(View.GONE);
				ivFillCardRateTitle.setVisibility(View.GONE);
				ivBalanceTitle.setVisibility(View.GONE);
				if (beanComparator.getOrderField().equalsIgnoreCase("Name")) {
					beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
				}
				else {
					beanComparator.setOrderField("Name");
					beanComparator.setOrderBy(0);
				}
				if (beanComparator.getOrderBy() == 0) {
					ivNameTitle.setImageResource(R.drawable.reportorderbyasc);
				}
				else {
					ivNameTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvVipConsumeMstMp:
				ivCardNumTitle.setVisibility(View.GONE);
				ivNameTitle.setVisibility(View.GONE);
				ivMpTitle.setVisibility(View.VISIBLE);
				ivCardTypeTitle.setVisibility(View.GONE);
				ivDepositTitle.setVisibility(View.GONE);
				ivConsumeTitle.setVisibility(View.GONE);
				ivConsumeBillTitle.setVisibility(View.GONE);
				ivKdjTitle.setVisibility(View.GONE);
				ivFillCardTitle.setVisibility(View.GONE);
				ivFillCardRateTitle.setVisibility(View.GONE);
				ivBalanceTitle.setVisibility(View.GONE);
				if (beanComparator.getOrderField().equalsIgnoreCase("Mp")) {
					beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
				}
				else {
					beanComparator.setOrderField("Mp");
					beanComparator.setOrderBy(0);
				}
				if (beanComparator.getOrderBy() == 0) {
					ivMpTitle.setImageResource(R.drawable.reportorderbyasc);
				}
				else {
					ivMpTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvVipConsumeMstCardType:
				ivCardNumTitle.setVisibility(View.GONE);
				ivNameTitle.setVisibility(View.GONE);
				ivMpTitle.setVisibility(View.GONE);
				ivCardTypeTitle.setVisibility(View.VISIBLE);
				ivDepositTitle.setVisibility(View.GONE);
				ivConsumeTitle.setVisibility(View.GONE);
				ivConsumeBillTitle.setVisibility(View.GONE);
				ivKdjTitle.setVisibility(View.GONE);
				ivFillCardTitle.setVisibility(View.GONE);
				ivFillCardRateTitle.setVisibility(View.GONE);
				ivBalanceTitle.setVisibility(View.GONE);
				if (beanComparator.getOrderField().equalsIgnoreCase("CardType")) {
					beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
				}
				else {
					beanComparator.setOrderField("CardType");
					beanComparator.setOrderBy(0);
				}
				if (beanComparator.getOrderBy() == 0) {
					ivCardTypeTitle.setImageResource(R.drawable.reportorderbyasc);
				}
				else {
					ivCardTypeTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvVipConsumeMstDeposit:
				ivCardNumTitle.setVisibility(View.GONE);
				ivNameTitle.setVisibility(View.GONE);
				ivMpTitle.setVisibility(View.GONE);
				ivCardTypeTitle.setVisibility(View.GONE);
				ivDepositTitle.setVisibility(View.VISIBLE);
				ivConsumeTitle.setVisibility(View.GONE);
				ivConsumeBillTitle.setVisibility(View.GONE);
				ivKdjTitle.setVisibility(View.GONE);
				ivFillCardTitle.setVisibility(View.GONE);
				ivFillCardRateTitle.setVisibility(View.GONE);
				ivBalanceTitle.setVisibility(View.GONE);
				if (beanComparator.getOrderField().equalsIgnoreCase("Deposit")) {
					beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
				}
				else {
					beanComparator.setOrderField("Deposit");
					beanComparator.setOrderBy(0);
				}
				if (beanComparator.getOrderBy() == 0) {
					ivDepositTitle.setImageResource(R.drawable.reportorderbyasc);
				}
				else {
					ivDepositTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvVipConsumeMstConsume:
				ivCardNumTitle.setVisibility(View.GONE);
				ivNameTitle.setVisibility(View.GONE);
				ivMpTitle.setVisibility(View.GONE);
				ivCardTypeTitle.setVisibility(View.GONE);
				ivDepositTitle.setVisibility(View.GONE);
				ivConsumeTitle.setVisibility(View.VISIBLE);
				ivConsumeBillTitle.setVisibility(View.GONE);
				ivKdjTitle.setVisibility(View.GONE);
				ivFillCardTitle.setVisibility(View.GONE);
				ivFillCardRateTitle.setVisibility(View.GONE);
				ivBalanceTitle.setVisibility(View.GONE);
				if (beanComparator.getOrderField().equalsIgnoreCase("Consume")) {
					beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
				}
				else {
					beanComparator.setOrderField("Consume");
					beanComparator.setOrderBy(0);
				}
				if (beanComparator.getOrderBy() == 0) {
					ivConsumeTitle.setImageResource(R.drawable.reportorderbyasc);
				}
				else {
					ivConsumeTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvVipConsumeMstBillCnt:
				ivCardNumTitle.setVisibility(View.GONE);
				ivNameTitle.setVisibility(View.GONE);
				ivMpTitle.setVisibility(View.GONE);
				ivCardTypeTitle.setVisibility(View.GONE);
				ivDepositTitle.setVisibility(View.GONE);
				ivConsumeTitle.setVisibility(View.GONE);
				ivConsumeBillTitle.setVisibility(View.VISIBLE);
				ivKdjTitle.setVisibility(View.GONE);
				ivFillCardTitle.setVisibility(View.GONE);
				ivFillCardRateTitle.setVisibility(View.GONE);
				ivBalanceTitle.setVisibility(View.GONE);
				if (beanComparator.getOrderField().equalsIgnoreCase("BillCount")) {
					beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
				}
				else {
					beanComparator.setOrderField("BillCount");
					beanComparator.setOrderBy(0);
				}
				if (beanComparator.getOrderBy() == 0) {
					ivConsumeBillTitle.setImageResource(R.drawable.reportorderbyasc);
				}
				else {
					ivConsumeBillTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvVipConsumeMstKdj:
				ivCardNumTitle.setVisibility(View.GONE);
				ivNameTitle.setVisibility(View.GONE);
				ivMpTitle.setVisibility(View.GONE);
				ivCardTypeTitle.setVisibility(View.GONE);
				ivDepositTitle.setVisibility(View.GONE);
				ivConsumeTitle.setVisibility(View.GONE);
				ivConsumeBillTitle.setVisibility(View.GONE);
				ivKdjTitle.setVisibility(View.VISIBLE);
				ivFillCardTitle.setVisibility(View.GONE);
				ivFillCardRateTitle.setVisibility(View.GONE);
				ivBalanceTitle.setVisibility(View.GONE);
				if (beanComparator.getOrderField().equalsIgnoreCase("Kdj")) {
					beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
				}
				else {
					beanComparator.setOrderField("Kdj");
					beanComparator.setOrderBy(0);
				}
				if (beanComparator.getOrderBy() == 0) {
					ivKdjTitle.setImageResource(R.drawable.reportorderbyasc);
				}
				else {
					ivKdjTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvVipConsumeMstFillCard:
				ivCardNumTitle.setVisibility(View.GONE);
				ivNameTitle.setVisibility(View.GONE);
				ivMpTitle.setVisibility(View.GONE);
				ivCardTypeTitle.setVisibility(View.GONE);
				ivDepositTitle.setVisibility(View.GONE);
				ivConsumeTitle.setVisibility(View.GONE);
				ivConsumeBillTitle.setVisibility(View.GONE);
				ivKdjTitle.setVisibility(View.GONE);
				ivFillCardTitle.setVisibility(View.VISIBLE);
				ivFillCardRateTitle.setVisibility(View.GONE);
				ivBalanceTitle.setVisibility(View.GONE);
				if (beanComparator.getOrderField().equalsIgnoreCase("FillCard")) {
					beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
				}
				else {
					beanComparator.setOrderField("FillCard");
					beanComparator.setOrderBy(0);
				}
				if (beanComparator.getOrderBy() == 0) {
					ivFillCardTitle.setImageResource(R.drawable.reportorderbyasc);
				}
				else {
					ivFillCardTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvVipConsumeMstFillCardRate:
				ivCardNumTitle.setVisibility(View.GONE);
				ivNameTitle.setVisibility(View.GONE);
				ivMpTitle.setVisibility(View.GONE);
				ivCardTypeTitle.setVisibility(View.GONE);
				ivDepositTitle.setVisibility(View.GONE);
				ivConsumeTitle.setVisibility(View.GONE);
				ivConsumeBillTitle.setVisibility(View.GONE);
				ivKdjTitle.setVisibility(View.GONE);
				ivFillCardTitle.setVisibility(View.GONE);
				ivFillCardRateTitle.setVisibility(View.VISIBLE);
				ivBalanceTitle.setVisibility(View.GONE);
				if (beanComparator.getOrderField().equalsIgnoreCase("FillCardRate")) {
					beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
				}
				else {
					beanComparator.setOrderField("FillCardRate");
					beanComparator.setOrderBy(0);
				}
				if (beanComparator.getOrderBy() == 0) {
					ivFillCardRateTitle.setImageResource(R.drawable.reportorderbyasc);
				}
				else {
					ivFillCardRateTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvVipConsumeMstBalance:
				ivCardNumTitle.setVisibility(View.GONE);
				ivNameTitle.setVisibility(View.GONE);
				ivMpTitle.setVisibility(View.GONE);
				ivCardTypeTitle.setVisibility(View.GONE);
				ivDepositTitle.setVisibility(View.GONE);
				ivConsumeTitle.setVisibility(View.GONE);
				ivConsumeBillTitle.setVisibility(View.GONE);
				ivKdjTitle.setVisibility(View.GONE);
				ivFillCardTitle.setVisibility(View.GONE);
				ivFillCardRateTitle.setVisibility(View.GONE);
				ivBalanceTitle.setVisibility(View.VISIBLE);
				if (beanComparator.getOrderField().equalsIgnoreCase("Balance")) {
					beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
				}
				else {
					beanComparator.setOrderField("Balance");
					beanComparator.setOrderBy(0);
				}
				if (beanComparator.getOrderBy() == 0) {
					ivBalanceTitle.setImageResource(R.drawable.reportorderbyasc);
				}
				else {
					ivBalanceTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			}
		}
		
	}
	
	/**
	 * Orders rows by orderField, with orderBy 0 ascending and 1 descending; text columns use
	 * case-sensitive compareTo, numeric ones compare values. A field name not matched below makes
	 * all rows compare equal.
	 */
	private class BeanComparator implements Comparator<VipReportConsumeMaster> {
		
		private String orderField = "CardNum";
		private int orderBy = 0;
		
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
		public int compare(VipReportConsumeMaster o1, VipReportConsumeMaster o2) {
			int result;
			// A load-more row compares greater than a data row in either direction, so it stays
			// last.
			if (o1.getCardnum().equalsIgnoreCase("more")) {
				result = 1;
			}
			else if (o2.getCardnum().equalsIgnoreCase("more")) {
				result = -1;
			}
			else if (this.orderField.equalsIgnoreCase("CardNum")) {
				// Each column maps greater to 1 and less to -1 when ascending, reversed when
				// descending; equal values give 0.
				if (o1.getCardnum().compareTo(o2.getCardnum()) > 0) {
					result = orderBy == 0 ? 1 : -1;
				}
				else if (o1.getCardnum().compareTo(o2.getCardnum()) < 0) {
					result = orderBy == 0 ? -1 : 1;
				}
				else {
					result = 0;
				}
			}
			else if (this.orderField.equalsIgnoreCase("Name")) {
				if (o1.getName().compareTo(o2.getName()) > 0) {
					result = orderBy == 0 ? 1 : -1;
				}
				else if (o1.getName().compareTo(o2.getName()) < 0) {
					result = orderBy == 0 ? -1 : 1;
				}
				else {
					result = 0;
				}
			}
			else if (this.orderField.equalsIgnoreCase("Mp")) {
				if (o1.getMp().compareTo(o2.getMp()) > 0) {
					result = orderBy == 0 ? 1 : -1;
				}
				else if (o1.getMp().compareTo(o2.getMp()) < 0) {
					result = orderBy == 0 ? -1 : 1;
				}
				else {
					result = 0;
				}
			}
			else if (this.orderField.equalsIgnoreCase("CardType")) {
				if (o1.getCardtype().compareTo(o2.getCardtype()) > 0) {
					result = orderBy == 0 ? 1 : -1;
				}
				else if (o1.getCardtype().compareTo(o2.getCardtype()) < 0) {
					result = orderBy == 0 ? -1 : 1;
				}
				else {
					result = 0;
				}
			}
			else if (this.orderField.equalsIgnoreCase("Deposit")) {
				if (o1.getDeposit() > o2.getDeposit()) {
					result = orderBy == 0 ? 1 : -1;
				}
				else if (o1.getDeposit() < o2.getDeposit()) {
					result = orderBy == 0 ? -1 : 1;
				}
				else {
					result = 0;
				}
			}
			else if (this.orderField.equalsIgnoreCase("Consume")) {
				if (o1.getConsume() > o2.getConsume()) {
					result = orderBy == 0 ? 1 : -1;
				}
				else if (o1.getConsume() < o2.getConsume()) {
					result = orderBy == 0 ? -1 : 1;
				}
				else {
					result = 0;
				}
			}
			else if (this.orderField.equalsIgnoreCase("BillCount")) {
				if (o1.getConsumeBill() > o2.getConsumeBill()) {
					result = orderBy == 0 ? 1 : -1;
				}
				else if (o1.getConsumeBill() < o2.getConsumeBill()) {
					result = orderBy == 0 ? -1 : 1;
				}
				else {
					result = 0;
				}
			}
			else if (this.orderField.equalsIgnoreCase("Kdj")) {
				// Sorts by the per-bill average, consumption over bill count. Rows without bills
				// sort after all others when ascending and before them when descending. Example:
				// 300 over 3 bills is 100 and 250 over 2 is 125, so ascending puts the first row
				// first.
				if (o1.getConsumeBill() <= 0 && o2.getConsumeBill() <= 0) {
					result = 0;
				}
				else if (o1.getConsumeBill() <= 0) {
					result = orderBy == 0 ? 1 : -1;
				}
				else if (o2.getConsumeBill() <= 0) {
					result = orderBy == 0 ? -1 : 1;
				}
				else if (o1.getConsume() / o1.getConsumeBill() > o2.getConsume() / o2.getConsumeBill()) {
					result = orderBy == 0 ? 1 : -1;
				}
				else if (o1.getConsume() / o1.getConsumeBill() < o2.getConsume() / o2.getConsumeBill()) {
					result = orderBy == 0 ? -1 : 1;
				}
				else {
					result = 0;
				}
			}
			else if (this.orderField.equalsIgnoreCase("FillCard")) {
				if (o1.getCardConsume() > o2.getCardConsume()) {
					result = orderBy == 0 ? 1 : -1;
				}
				else if (o1.getCardConsume() < o2.getCardConsume()) {
					result = orderBy == 0 ? -1 : 1;
				}
				else {
					result = 0;
				}
			}
			else if (this.orderField.equalsIgnoreCase("FillCardRate")) {
				// Card spending over deposit, with the same rule for rows without a positive
				// deposit. Example: 50 over 200 is 0.25 and 30 over 100 is 0.3, so ascending puts
				// the 0.25 row first.
				if (o1.getDeposit() <= 0 && o2.getDeposit() <= 0) {
					result = 0;
				}
				else if (o1.getDeposit() <= 0) {
					result = orderBy == 0 ? 1 : -1;
				}
				else if (o2.getDeposit() <= 0) {
					result = orderBy == 0 ? -1 : 1;
				}
				else if (o1.getCardConsume() / o1.getDeposit() > o2.getCardConsume() / o2.getDeposit()) {
					result = orderBy == 0 ? 1 : -1;
				}
				else if (o1.getCardConsume() / o1.getDeposit() < o2.getCardConsume() / o2.getDeposit()) {
					result = orderBy == 0 ? -1 : 1;
				}
				else {
					result = 0;
				}
			}
			else if (this.orderField.equalsIgnoreCase("Balance")) {
				if (o1.getBalance() > o2.getBalance()) {
					result = orderBy == 0 ? 1 : -1;
				}
				else if (o1.getBalance() < o2.getBalance()) {
					result = orderBy == 0 ? -1 : 1;
				}
				else {
					result = 0;
				}
			}
			else {
				result = 0;
			}
			
			return result;
		}
		
	}
	
	/**
	 * Recomputes the footer totals from reportObj after a successful reply; sorting leaves them
	 * unchanged, so header clicks do not call it.
	 */
	public void refreshTotal() {
		if (reportObj == null) {
			return;
		}
		
		int recCntTotal = 0;
		int billCntTotal = 0;		
		double depositTotal = 0;
		double consumeTotal = 0;
		double fillCardTotal = 0;
		double balanceTotal = 0;
		double rateTotal;
		
		for (VipReportConsumeMaster obj : reportObj) {
			// Skips the load-more placeholder so it is neither counted nor summed.
			if (!obj.getCardnum().equalsIgnoreCase("more")) {
				recCntTotal++;
				depositTotal += obj.getDeposit();
				consumeTotal += obj.getConsume();
				fillCardTotal += obj.getCardConsume();
				billCntTotal += obj.getConsumeBill();	
				balanceTotal += obj.getBalance();
			}	
		}
		
		tvRecCntTotal.setText(String.valueOf(recCntTotal));
		tvDepositTotal.setText(dfAmt.format(depositTotal));
		tvConsumeTotal.setText(dfAmt.format(consumeTotal));
		tvConsumeBillTotal.setText(String.valueOf(billCntTotal));
		
		// The average is total consumption over total bills, not a mean of row averages: rows of
		// 300 over 3 and 250 over 2 give 550 / 5 = 110 rather than 112.5.
		if (billCntTotal > 0) {
			rateTotal = consumeTotal / billCntTotal;
			tvKdjTotal.setText(dfAmt.format(rateTotal));
		}
		else {
			tvKdjTotal.setText("--");
		}
		
		tvFillCardTotal.setText(dfAmt.format(fillCardTotal));		
		tvBalanceTotal.setText(dfAmt.format(balanceTotal));
		
		// A percentage of total deposits: 80 spent from 200 deposited gives 80 / 200 * 100 = 40,
		// shown as 40. With no positive deposit total it shows -- instead of dividing.
		if (depositTotal > 0) {
			rateTotal = fillCardTotal / depositTotal * 100;
			tvFillCardRateTotal.setText(dfAmt.format(rateTotal));
		}
		else {
			tvFillCardRateTotal.setText("--");
		}		
	}
	
	/**
	 * Reads reportObj on every call, so it follows the field when a reply replaces the list.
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

		/**
		 * Uses two row layouts: data rows carry a ViewHolder tag, load-more rows have no tag. A
		 * recycled view is reused only when it has a tag, which keeps a load-more view from being
		 * filled as a data row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View curView;
			
			if (reportObj == null) {
				curView = null;
			}
			else {
				ViewHolder viewHolder = null;
				if (convertView == null) {
					if (reportObj.get(position).getCardnum().equalsIgnoreCase("more")) {
						curView = inflater.inflate(R.layout.loadmore, null);
					}
					else {
						viewHolder = new ViewHolder();
						curView = inflater.inflate(R.layout.report_vipconsumemst_item, null);
						viewHolder.tvCardNum = (TextView) curView.findViewById(R.id.tvVipConsumeMstItemCardNum);
						viewHolder.tvName = (TextView) curView.findViewById(R.id.tvVipConsumeMstItemName);
						viewHolder.tvMp = (TextView) curView.findViewById(R.id.tvVipConsumeMstItemMp);
						viewHolder.tvCardType = (TextView) curView.findViewById(R.id.tvVipConsumeMstItemCardType);
						viewHolder.tvDeposit = (TextView) curView.findViewById(R.id.tvVipConsumeMstItemDeposit);
						viewHolder.tvConsume = (TextView) curView.findViewById(R.id.tvVipConsumeMstItemConsume);
						viewHolder.tvConsumeBill = (TextView) curView.findViewById(R.id.tvVipConsumeMstItemBillCnt);
						viewHolder.tvKdj = (TextView) curView.findViewById(R.id.tvVipConsumeMstItemKdj);
						viewHolder.tvFillCard = (TextView) curView.findViewById(R.id.tvVipConsumeMstItemFillCard);
						viewHolder.tvFillCardRate = (TextView) curView.findViewById(R.id.tvVipConsumeMstItemFillCardRate);
						viewHolder.tvBalance = (TextView) curView.findViewById(R.id.tvVipConsumeMstItemBalance);
						viewHolder.hsvContent = (HorizontalScrollView) curView.findViewById(R.id.hsvVipConsumeMstItem);
						curView.setTag(viewHolder);						
					}					
				} 
				else {
					// The load-more row is always inflated anew and given no tag, so if this view
					// is later recycled for a data row the tag check below rebuilds it.
					if (reportObj.get(position).getCardnum().equalsIgnoreCase("more")) {
						curView = inflater.inflate(R.layout.loadmore, null);
						curView.setTag(null);
					}
					else {
						if (convertView.getTag() != null) {
							curView = convertView;
							viewHolder = (ViewHolder) curView.getTag();
						}
						else {
							viewHolder = new ViewHolder();
							curView = inflater.inflate(R.layout.report_vipconsumemst_item, null);
							viewHolder.tvCardNum = (TextView) curView.findViewById(R.id.tvVipConsumeMstItemCardNum);
							viewHolder.tvName = (TextView) curView.findViewById(R.id.tvVipConsumeMstItemName);
							viewHolder.tvMp = (TextView) curView.findViewById(R.id.tvVipConsumeMstItemMp);
							viewHolder.tvCardType = (TextView) curView.findViewById(R.id.tvVipConsumeMstItemCardType);
							viewHolder.tvDeposit = (TextView) curView.findViewById(R.id.tvVipConsumeMstItemDeposit);
							viewHolder.tvConsume = (TextView) curView.findViewById(R.id.tvVipConsumeMstItemConsume);
							viewHolder.tvConsumeBill = (TextView) curView.findViewById(R.id.tvVipConsumeMstItemBillCnt);
							viewHolder.tvKdj = (TextView) curView.findViewById(R.id.tvVipConsumeMstItemKdj);
							viewHolder.tvFillCard = (TextView) curView.findViewById(R.id.tvVipConsumeMstItemFillCard);
							viewHolder.tvFillCardRate = (TextView) curView.findViewById(R.id.tvVipConsumeMstItemFillCardRate);
							viewHolder.tvBalance = (TextView) curView.findViewById(R.id.tvVipConsumeMstItemBalance);
							viewHolder.hsvContent = (HorizontalScrollView) curView.findViewById(R.id.hsvVipConsumeMstItem);
							curView.setTag(viewHolder);
						}						
					}					
				}
				
				// viewHolder stays null for load-more rows, so only data rows are filled.
				if (viewHolder != null) {
					viewHolder.tvCardNum.setText(reportObj.get(position).getCardnum());
					viewHolder.tvName.setText(reportObj.get(position).getName());
					viewHolder.tvMp.setText(reportObj.get(position).getMp());
					viewHolder.tvCardType.setText(reportObj.get(position).getCardtype());
					viewHolder.tvDeposit.setText(dfAmt.format(reportObj.get(position).getDeposit()));
					viewHolder.tvConsume.setText(dfAmt.format(reportObj.get(position).getConsume()));
					viewHolder.tvConsumeBill.setText(String.valueOf(reportObj.get(position).getConsumeBill()));
					// No bills shows -- instead of dividing; otherwise consumption over bills, so
					// 300 over 3 shows 100.
					if (reportObj.get(position).getConsumeBill() <= 0) {
						viewHolder.tvKdj.setText("--");
					}
					else {
						double kdj = reportObj.get(position).getConsume() 
								/ reportObj.get(position).getConsumeBill();
						viewHolder.tvKdj.setText(dfAmt.format(kdj));
					}
					viewHolder.tvFillCard.setText(dfAmt.format(reportObj.get(position).getCardConsume()));
					if (reportObj.get(position).getDeposit() <= 0) {
						viewHolder.tvFillCardRate.setText("--");
					}
					else {
						// Card spending over deposit times 100 with a percent sign: 50 over 200
						// shows 25%.
						viewHolder.tvFillCardRate.setText(dfAmt.format(
								reportObj.get(position).getCardConsume() 
								/ reportObj.get(position).getDeposit() 
								* 100) + "%");
					}
					viewHolder.tvBalance.setText(dfAmt.format(reportObj.get(position).getBalance()));
					
					// Each holder links its row's scroll view to the header and footer once; a
					// recycled view keeps its holder and its link, so binding it again adds no
					// listeners.
					if (!viewHolder.scrollLinked) {
						hsvHeader.AddOnScrollChangedListener(new OnScrollChangedListenerImp(viewHolder.hsvContent));
						hsvFooter.AddOnScrollChangedListener(new OnScrollChangedListenerImp(viewHolder.hsvContent));
						viewHolder.scrollLinked = true;
					}
				}
			}		
			return curView;
		}
		
		/**
		 * scrollLinked starts false for each new holder, so each newly inflated row gets linked
		 * once.
		 */
		private class ViewHolder {			
			TextView tvCardNum;
			TextView tvName;
			TextView tvMp;
			TextView tvCardType;
			TextView tvDeposit;
			TextView tvConsume;
	        TextView tvConsumeBill;
			TextView tvKdj;
			TextView tvBalance;	
			TextView tvFillCardRate;
			TextView tvFillCard;
	        HorizontalScrollView hsvContent;
	        boolean scrollLinked;
		}
		
	}
	
	/**
	 * Mirrors a scroll view's offset onto the target given at construction.
	 */
	private class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
        HorizontalScrollView mScrollViewArg;

        public OnScrollChangedListenerImp(HorizontalScrollView scrollViewar) {
            mScrollViewArg = scrollViewar;
        }

        /**
         * Smoothly scrolls the target to the source's new left and top offsets.
         */
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            mScrollViewArg.smoothScrollTo(l, t);
        }
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
						 
		// A cancelled picker changes nothing. A shop pick stores both the gid and the name. A card
		// type pick keeps only the name, empty for the all entry, and goes out as CardType. Any accepted
		// pick restarts at page 1, and a custom range reuses the stored dates.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_SHOP) {
				curShopGid = data.getStringExtra("com.telbera.bossapp.basicgid");
				curShopName = data.getStringExtra("com.telbera.bossapp.basicname");
			}
			else if (requestCode == REQUEST_CARDTYPE) {
				curCardType = data.getStringExtra("com.telbera.bossapp.basicgid").equals("") ? "" : data.getStringExtra("com.telbera.bossapp.basicname");
			}

			curPageNo = 1;
			reportObj.clear();
			reportAdapter.notifyDataSetChanged();
			if (tsvTime.getSelectedPosition() == 4) {
				startQueryByAnyTime(curBeginDate, curEndDate);
			}
			else {
				startQuery(tsvTime.getSelectedPosition());
			}
		}
	}
	
}
