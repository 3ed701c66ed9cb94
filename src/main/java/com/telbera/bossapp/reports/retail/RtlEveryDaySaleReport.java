/*
 * Shows daily retail sales for a date range and filter set. It lists the rows in a table with
 * horizontal scrolling and a footer of totals, and sorts them when a column header is tapped.
 * onCreate runs registerControls and then initQuery. Both query paths fill the shared params map
 * and start a ReportDataThread with a fresh ReportHandler. That handler runs on the main thread,
 * replaces reportObj, re-sorts it with beanComparator and refreshes the adapter and totals. State
 * shared between listeners: reportObj, curPageNo, loadingMore and the cur* filter fields. A row
 * whose bill count is -9999 is the "load more" marker; tapping it fetches the next page.
 */
package com.telbera.bossapp.reports.retail;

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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbera.bossapp.BasicInformation;
import com.telbera.bossapp.GlobalApplication;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.controls.FunctionDialog;
import com.telbera.bossapp.controls.FunctionDialog.MyMenuDialogOnClickListener;
import com.telbera.bossapp.controls.MyHScrollView;
import com.telbera.bossapp.controls.MyHScrollView.OnScrollChangedListener;
import com.telbera.bossapp.controls.TimeSelectView;
import com.telbera.bossapp.domain.retail.RtlReportEveryDay;
import com.telbera.bossapp.utils.BasicSelectUtil;
import com.telbera.bossapp.utils.DWTools;
import com.telbera.bossapp.utils.DateDialogUtil;
import com.telbera.bossapp.utils.DateDialogUtil.OnDateConfirmListener;
import com.telbera.bossapp.utils.NetStatusMsg;
import com.telbera.bossapp.utils.SortSelectUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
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
 * 零售功能,每日销售统计报表
 * 
 * 
 */
public class RtlEveryDaySaleReport extends Activity {

	private ImageView ivClose;
	private ImageView ivMenuOption;
	private TextView tvCondition;

	/**
	 * Header and footer scroll views are linked to each other in registerControls, and each data
	 * row's scroll view is linked to both in getView, so all columns stay aligned horizontally.
	 */
	private MyHScrollView hsvHeader;
	private MyHScrollView hsvFooter;

	/**
	 * Footer cells, rewritten by refreshTotal after each successful load.
	 */
	private TextView tvRecCntTotal;
	private TextView tvAmountTotal;
	private TextView tvCostTotal;
	private TextView tvProfitTotal;
	private TextView tvRateTotal;
	private TextView tvBillCntTotal;
	private TextView tvKdjTotal;
	private TextView tvMaxBillTotal;
	private TextView tvFavAmtTotal;
	private TextView tvBackAmtTotal;

	/**
	 * Clickable column headers; one TitleClickListener decides from the clicked view's id which
	 * field to sort by.
	 */
	private TextView tvDateTitle;
	private TextView tvWeekDayTitle;
	private TextView tvAmountTitle;
	private TextView tvCostTitle;
	private TextView tvProfitTitle;
	private TextView tvRateTitle;
	private TextView tvBillCntTitle;
	private TextView tvKdjTitle;
	private TextView tvMaxBillTitle;
	private TextView tvFavAmtTitle;
	private TextView tvBackAmtTitle;

	/**
	 * Sort-direction arrows beside each header; each header click leaves only its own arrow
	 * visible.
	 */
	private ImageView ivDateTitle;
	private ImageView ivWeekDayTitle;
	private ImageView ivAmountTitle;
	private ImageView ivCostTitle;
	private ImageView ivProfitTitle;
	private ImageView ivRateTitle;
	private ImageView ivBillCntTitle;
	private ImageView ivKdjTitle;
	private ImageView ivMaxBillTitle;
	private ImageView ivFavAmtTitle;
	private ImageView ivBackAmtTitle;

	/**
	 * llyProgress is visible while a query runs and ivProgress inside it shows either the loading
	 * image or an error image; llyReport is hidden until a success message arrives.
	 */
	private LinearLayout llyReport;
	private LinearLayout llyProgress;
	private LinearLayout llyCondition;
	private LinearLayout llyTop;
	private LinearLayout llyTitle;
	private ImageView ivProgress;
	private ListView lvReport;

	/**
	 * Time selector with five entries, indexes 0 to 4; index 4 means a custom date range picked in
	 * a dialog.
	 */
	private TimeSelectView tsvTime;
	/**
	 * Kept so a second tap on the menu icon can dismiss the previous dialog before a new one is
	 * built.
	 */
	private FunctionDialog funDlg;

	private LayoutInflater inflater;
	/**
	 * Only the handler currently stored here may update the screen; each new query replaces it, so
	 * replies from earlier threads are ignored in handleMessage.
	 */
	private ReportHandler reportHandler = new ReportHandler();
	private ReportDataThread<RtlReportEveryDay> reportThread;
	private ReportDataAdpater reportAdapter = new ReportDataAdpater();
	/**
	 * Rows bound by the adapter and summed by refreshTotal. A successful reply replaces the whole
	 * list, and it may end with the -9999 marker row.
	 */
	private List<RtlReportEveryDay> reportObj = new ArrayList<RtlReportEveryDay>();

	// 对查询参数进行初始化
	private DecimalFormat dfAmt = new DecimalFormat("0.##");
	/**
	 * One pattern serves the query parameters, the displayed row dates, the condition text and
	 * parsing the custom dates from the intent.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
	/**
	 * Its time is fixed when the activity object is created; it is used as the default dates and
	 * as the fallback when an intent date fails to parse.
	 */
	private Calendar calendar = Calendar.getInstance();
	private BeanComparator beanComparator = new BeanComparator();
	/**
	 * Reused by every query; each query overwrites all six keys, so no stale value can survive
	 * between queries.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private String servletName = "RtlReportServlet";
	private String methodName = "getRtlEveryDaySaleData";

	// 对类属性进行初始化
	private Date curBeginDate = calendar.getTime();
	private Date curEndDate = calendar.getTime();
	/**
	 * Defaults that initQuery overwrites from the intent extras; the later equals/equalsIgnoreCase
	 * calls need these strings non-null, so the launching intent has to provide them.
	 */
	private String curSortCode = "all";
	private String curSortName = "全部类别";
	private String curShopGid = "";
	private String curShopName = "全部门店";
	/**
	 * Holds "0", "1" or "2" (all, exclude counters, counters only). It is parsed as the
	 * preselected index of the counter dialog, so it must stay a numeric string matching those
	 * item positions.
	 */
	private String curZgFlag = "0";
	/**
	 * Page requested from the server; starts at 1, grows by one each time the marker row is
	 * tapped, and goes back to 1 whenever a filter or date range changes.
	 */
	private int curPageNo = 1;

	/**
	 * Request codes that onActivityResult uses to tell the shop picker from the category picker.
	 */
	private final int REQUEST_SHOP = 0;
	private final int REQUEST_SORT = 1;
	/**
	 * True only during the synchronous query start triggered by the marker row, so the thread
	 * constructor receives the current rows instead of null.
	 */
	private boolean loadingMore = false;

	private GlobalApplication GblObj;
	/**
	 * Stored so the single-choice callback can close the dialog that raised it.
	 */
	private AlertDialog ZgDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_rtleverydaysale);
		// 获取应用程序实例
		GblObj = (GlobalApplication) this.getApplicationContext();
		// 获取GblBasicInformation实例
		GblObj.basicInformation = BasicInformation.getInstance();
		// 关闭输入法与键盘
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 初始化相关控件
		registerControls();
		// Must follow registerControls because initQuery uses tsvTime and the progress and
		// condition views set up there.
		initQuery();
	}

	/**
	 * Takes the filters and time choice from the launching intent; timeDefine defaults to 0 when
	 * the extra is absent.
	 */
	private void initQuery() {
		Intent it = getIntent();
		// 根据Intent获取相关参数值
		curShopGid = it.getStringExtra("com.telbera.bossapp.reports.shopgid");
		curShopName = it.getStringExtra("com.telbera.bossapp.reports.shopname");
		curSortCode = it.getStringExtra("com.telbera.bossapp.reports.sortcode");
		curSortName = it.getStringExtra("com.telbera.bossapp.reports.sortname");
		curZgFlag = it.getStringExtra("com.telbera.bossapp.reports.zgflag");
		int timeDefine = it.getIntExtra("com.telbera.bossapp.reports.timedefine", 0);

		// 根据传入的时间定义进行条件初始化
		tsvTime.setSelectedPosition(timeDefine);
		// Index 4 means the caller passed explicit dates; if either fails to parse with the
		// yyyy.MM.dd pattern, it falls back to the calendar's captured time.
		if (timeDefine == 4) {
			try {
				curBeginDate = this.sdf.parse(it.getStringExtra("com.telbera.bossapp.reports.begindate"));
			} catch (ParseException e) {
				curBeginDate = this.calendar.getTime();
			}
			try {
				curEndDate = this.sdf.parse(it.getStringExtra("com.telbera.bossapp.reports.enddate"));
			} catch (ParseException e) {
				curEndDate = this.calendar.getTime();
			}
			// Queries directly with the given dates; calling startQuery(4) instead would open the
			// date picker.
			this.startQueryByAnyTime(curBeginDate, curEndDate);
		} else {
			// 根据条件进行查询
			this.startQuery(timeDefine);
		}
	}

	/**
	 * 根据预定义的日期查询
	 * 
	 * @param selectedPosition
	 */
	private void startQuery(int selectedPosition) {
		// For indexes 0 to 3 the range is computed and the query starts at once; for index 4 only
		// the date dialog is shown and querying waits for its confirmation.
		if (selectedPosition != 4) {
			llyProgress.setVisibility(View.VISIBLE);
			ivProgress.setImageResource(R.drawable.loading);
			llyReport.setVisibility(View.INVISIBLE);
			// Builds the filter text from the non-default filters, each followed by a space. For
			// example, sort code "all", empty shop gid and flag "2" give "只含专柜 ".
			String strCondition = "";
			if (!curSortCode.equalsIgnoreCase("all")) {
				strCondition = strCondition.concat(curSortName).concat(" ");
			}
			if (!curShopGid.equals("")) {
				strCondition = strCondition.concat(curShopName).concat(" ");
			}
			if (curZgFlag.equals("1")) {
				strCondition = strCondition.concat("不含专柜").concat(" ");
			} else if (curZgFlag.equals("2")) {
				strCondition = strCondition.concat("只含专柜").concat(" ");
			}
			// With no filters the condition bar is hidden; preset ranges never show their dates
			// here, unlike the custom path.
			if (strCondition.equals("")) {
				llyCondition.setVisibility(View.GONE);
			} else {
				llyCondition.setVisibility(View.VISIBLE);
				tvCondition.setText(strCondition);
			}

			// DWTools.getBeginDate turns the preset index into the start date; the end is always
			// the current moment.
			curBeginDate = DWTools.getBeginDate(selectedPosition);
			curEndDate = Calendar.getInstance().getTime();

			params.put("BeginDate", sdf.format(curBeginDate));
			params.put("EndDate", sdf.format(curEndDate));
			params.put("SortCode", curSortCode);
			params.put("ShopGid", curShopGid);
			params.put("ZgFlag", curZgFlag);
			params.put("PageNo", new StringBuilder(String.valueOf(curPageNo)).toString());

			// 创建并启动一个ReportDataThread线程查询数据
			reportHandler = new ReportHandler();
			// The current rows are passed only when a further page is being requested; a fresh
			// query passes null.
			if (loadingMore) {
				reportThread = new ReportDataThread<RtlReportEveryDay>(reportHandler, servletName, methodName, params, RtlReportEveryDay.class, reportObj);
			} else {
				reportThread = new ReportDataThread<RtlReportEveryDay>(reportHandler, servletName, methodName, params, RtlReportEveryDay.class, null);
			}
			reportThread.start();
		} else {
			// The dialog starts from the current range. On confirmation it resets to page 1 and
			// clears the list before querying, so cancelling leaves the previous rows on screen.
			DateDialogUtil dateDialog = new DateDialogUtil(this, curBeginDate, curEndDate, new OnDateConfirmListener() {
				@Override
				public void onConfirmed(Date newBeginDate, Date newEndDate) {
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
	 * 根据任意的日期范围进行查询
	 * 
	 * @param newBeginDate
	 * @param newEndDate
	 */
	private void startQueryByAnyTime(Date newBeginDate, Date newEndDate) {
		// The condition bar is always shown here because its text always contains the date range.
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
		params.put("ZgFlag", curZgFlag);
		params.put("PageNo", new StringBuilder(String.valueOf(curPageNo)).toString());

		// Same filter text as the preset path, placed after the range. With no filters it reads
		// "从<begin>到<end>"; with flag "1" it reads "从<begin>到<end> 不含专柜 ".
		String strCondition = "";
		if (!curSortCode.equalsIgnoreCase("all")) {
			strCondition = strCondition.concat(curSortName).concat(" ");
		}
		if (!curShopGid.equals("")) {
			strCondition = strCondition.concat(curShopName).concat(" ");
		}
		if (curZgFlag.equals("1")) {
			strCondition = strCondition.concat("不含专柜").concat(" ");
		} else if (curZgFlag.equals("2")) {
			strCondition = strCondition.concat("只含专柜").concat(" ");
		}
		if (strCondition.equals("")) {
			tvCondition.setText("从" + this.sdf.format(newBeginDate) + "到" + this.sdf.format(newEndDate));
		} else {
			tvCondition.setText("从" + this.sdf.format(newBeginDate) + "到" + this.sdf.format(newEndDate) + " " + strCondition);
		}

		// 创建并启动一个ReportDataThread线程查询数据
		reportHandler = new ReportHandler();
		// Appending a page passes the current rows to the thread; otherwise null is passed.
		if (loadingMore) {
			reportThread = new ReportDataThread<RtlReportEveryDay>(reportHandler, servletName, methodName, params, RtlReportEveryDay.class, reportObj);
		} else {
			reportThread = new ReportDataThread<RtlReportEveryDay>(reportHandler, servletName, methodName, params, RtlReportEveryDay.class, null);
		}
		reportThread.start();
	}

	/**
	 * Looks up every view, attaches the adapter and all listeners, and creates the time selector;
	 * every query method depends on what is set here.
	 */
	private void registerControls() {

		inflater = this.getLayoutInflater();
		ivClose = (ImageView) this.findViewById(R.id.ivRtlEveryDaySaleClose);
		ivMenuOption = (ImageView) this.findViewById(R.id.ivRtlEveryDaySaleMenu);
		tvCondition = (TextView) this.findViewById(R.id.tvRtlEveryDaySaleCondition);

		hsvHeader = (MyHScrollView) this.findViewById(R.id.hsvEEHeader);
		hsvFooter = (MyHScrollView) this.findViewById(R.id.hsvEEFooter);

		tvRecCntTotal = (TextView) this.findViewById(R.id.tvRtlEveryDaySaleRecCnt);
		tvAmountTotal = (TextView) this.findViewById(R.id.tvRtlEveryDaySaleAmountTT);
		tvCostTotal = (TextView) this.findViewById(R.id.tvRtlEveryDaySaleCostTT);
		tvProfitTotal = (TextView) this.findViewById(R.id.tvRtlEveryDaySaleProfitTT);
		tvRateTotal = (TextView) this.findViewById(R.id.tvRtlEveryDaySaleRateTT);
		tvBillCntTotal = (TextView) this.findViewById(R.id.tvRtlEveryDaySaleBillCntTT);
		tvKdjTotal = (TextView) this.findViewById(R.id.tvRtlEveryDaySaleKdjTT);
		tvMaxBillTotal = (TextView) this.findViewById(R.id.tvRtlEveryDaySaleMaxBillTT);
		tvFavAmtTotal = (TextView) this.findViewById(R.id.tvRtlEveryDaySaleFavAmtTT);
		tvBackAmtTotal = (TextView) this.findViewById(R.id.tvRtlEveryDaySaleBackAmtTT);

		tvDateTitle = (TextView) this.findViewById(R.id.tvRtlEveryDaySaleOcrDate);
		tvWeekDayTitle = (TextView) this.findViewById(R.id.tvRtlEveryDaySaleWeekDay);
		tvAmountTitle = (TextView) this.findViewById(R.id.tvRtlEveryDaySaleAmount);
		tvCostTitle = (TextView) this.findViewById(R.id.tvRtlEveryDaySaleCost);
		tvProfitTitle = (TextView) this.findViewById(R.id.tvRtlEveryDaySaleProfit);
		tvRateTitle = (TextView) this.findViewById(R.id.tvRtlEveryDaySaleRate);
		tvBillCntTitle = (TextView) this.findViewById(R.id.tvRtlEveryDaySaleBillCnt);
		tvKdjTitle = (TextView) this.findViewById(R.id.tvRtlEveryDaySaleKdj);
		tvMaxBillTitle = (TextView) this.findViewById(R.id.tvRtlEveryDaySaleMaxBill);
		tvFavAmtTitle = (TextView) this.findViewById(R.id.tvRtlEveryDaySaleFavAmt);
		tvBackAmtTitle = (TextView) this.findViewById(R.id.tvRtlEveryDaySaleBackAmt);

		ivDateTitle = (ImageView) this.findViewById(R.id.ivRtlEveryDaySaleOcrDate);
		ivWeekDayTitle = (ImageView) this.findViewById(R.id.ivRtlEveryDaySaleWeekDay);
		ivAmountTitle = (ImageView) this.findViewById(R.id.ivRtlEveryDaySaleAmount);
		ivCostTitle = (ImageView) this.findViewById(R.id.ivRtlEveryDaySaleCost);
		ivProfitTitle = (ImageView) this.findViewById(R.id.ivRtlEveryDaySaleProfit);
		ivRateTitle = (ImageView) this.findViewById(R.id.ivRtlEveryDaySaleRate);
		ivBillCntTitle = (ImageView) this.findViewById(R.id.ivRtlEveryDaySaleBillCnt);
		ivKdjTitle = (ImageView) this.findViewById(R.id.ivRtlEveryDaySaleKdj);
		ivMaxBillTitle = (ImageView) this.findViewById(R.id.ivRtlEveryDaySaleMaxBill);
		ivFavAmtTitle = (ImageView) this.findViewById(R.id.ivRtlEveryDaySaleFavAmt);
		ivBackAmtTitle = (ImageView) this.findViewById(R.id.ivRtlEveryDaySaleBackAmt);

		llyReport = (LinearLayout) this.findViewById(R.id.llyRtlEveryDaySaleReport);
		llyProgress = (LinearLayout) this.findViewById(R.id.llyRtlEveryDaySalePrg);
		llyCondition = (LinearLayout) this.findViewById(R.id.llyRtlEveryDaySaleCondition);
		llyTitle = (LinearLayout) this.findViewById(R.id.llyRtlEveryDayTitle);
		ivProgress = (ImageView) this.findViewById(R.id.ivRtlEveryDaySaleError);

		lvReport = (ListView) this.findViewById(R.id.lvRtlEveryDaySale);
		lvReport.setAdapter(reportAdapter);
		// Only the marker row reacts to taps. It is removed, the page number goes up, and the
		// query for the current time mode starts with loadingMore set.
		lvReport.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (reportObj.get(position).getBillCount() == -9999) {
					reportObj.remove(position);
					reportAdapter.notifyDataSetChanged();
					curPageNo = curPageNo + 1;
					loadingMore = true;

					// Repeats the query in its current mode, so a custom range keeps its dates and
					// a preset range is recomputed.
					if (tsvTime.getSelectedPosition() == 4) {
						startQueryByAnyTime(curBeginDate, curEndDate);
					} else {
						startQuery(tsvTime.getSelectedPosition());
					}

					// Safe to clear at once because the thread is constructed synchronously inside
					// the call above, so the flag has already been read.
					loadingMore = false;
				}
			}
		});

		// Forwards list touches to the header and footer so a horizontal drag on the rows scrolls
		// the columns; returning false lets the list still scroll vertically and receive item
		// clicks.
		lvReport.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hsvHeader.onTouchEvent(event);
				hsvFooter.onTouchEvent(event);
				return false;
			}
		});

		// Header and footer mirror each other's horizontal offset.
		hsvHeader.AddOnScrollChangedListener(new OnScrollChangedListenerImp(hsvFooter));
		hsvFooter.AddOnScrollChangedListener(new OnScrollChangedListenerImp(hsvHeader));

		llyTop = (LinearLayout) this.findViewById(R.id.llyRtlEveryDaySaleTop);
		// Labels for indexes 0 to 4; the selector starts at 0, and initQuery may move it.
		String[] arr = new String[] { "今天", "本周", "本月", "近30天", "自定义" };
		tsvTime = new TimeSelectView(this, arr, 0);
		llyTop.addView(tsvTime);

		tsvTime.setOnChangedListener(new TimeSelectView.OnChangedListener() {
			@Override
			public void OnChanged(TimeSelectView timeSelectView, int selectedIndex) {
				// Preset choices clear the rows and page before querying; the custom choice leaves
				// them until the date dialog is confirmed.
				if (selectedIndex != 4) {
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
				finish();
			}
		});

		ivMenuOption.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String[] arr = new String[] { "选择门店", "选择类别", "是否包含专柜" };
				// Closes any menu still open so only one FunctionDialog exists; the title bar
				// height is passed to the new one.
				if (funDlg != null && funDlg.isShowing()) {
					funDlg.dismiss();
				}

				funDlg = new FunctionDialog(RtlEveryDaySaleReport.this, llyTitle.getHeight(), arr);
				funDlg.setMyMenuDialogOnClickListener(new MyMenuDialogOnClickListener() {
					@Override
					public void OnClick(int position, String text) {
						funDlg.dismiss();
						// Menu positions match the arr labels: 0 shop, 1 category, 2 counter
						// filter.
						switch (position) {
							case 0: // 选择门店
								Intent it = new Intent(RtlEveryDaySaleReport.this, BasicSelectUtil.class);
								it.putExtra("com.telbera.bossapp.basictype", 1);
								// The chosen shop comes back through onActivityResult with
								// REQUEST_SHOP.
								startActivityForResult(it, REQUEST_SHOP);
								break;
							case 1: // 选择类别
								// The category picker opens only when the loaded basic information
								// holds at least one goods category; otherwise a notice is shown.
								if (GblObj.basicInformation.getGoodsSort().size() == 0) {
									AlertDialog.Builder builder = new AlertDialog.Builder(RtlEveryDaySaleReport.this);
									builder.setTitle("提示").setMessage("暂无可用类别选择!").setPositiveButton("确定", null);
									builder.show();
								} else {
									Intent it1 = new Intent(RtlEveryDaySaleReport.this, SortSelectUtil.class);
									it1.putExtra("com.telbera.bossapp.onlyShowTop", false);
									startActivityForResult(it1, REQUEST_SORT);
								}
								break;
							case 2: // 专柜条件
								String[] arr = new String[] { "全部", "不包含专柜", "仅包含专柜" };
								AlertDialog.Builder builder = new AlertDialog.Builder(RtlEveryDaySaleReport.this);
								// The item index doubles as the flag value, so the stored
								// curZgFlag preselects the matching entry.
								builder.setTitle("专柜条件").setSingleChoiceItems(arr, Integer.parseInt(curZgFlag), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// ZgDialog is assigned by builder.create below before it
										// is shown, so it is set by the time a choice is clicked.
										if (ZgDialog != null) {
											ZgDialog.dismiss();
										}
										// Stores the chosen index as the flag string: 0 all, 1
										// exclude counters, 2 counters only.
										curZgFlag = new StringBuilder(String.valueOf(which)).toString();
										curPageNo = 1;
										reportObj.clear();
										reportAdapter.notifyDataSetChanged();
										// Reruns the query in the current time mode with the new
										// flag, starting from page 1.
										if (tsvTime.getSelectedPosition() == 4) {
											startQueryByAnyTime(curBeginDate, curEndDate);
										} else {
											startQuery(tsvTime.getSelectedPosition());
										}
									}
								});
								ZgDialog = builder.create();
								ZgDialog.show();
								break;
						}
					}
				});
				funDlg.show();
			}
		});

		// One listener serves all eleven headers and decides by view id which field to sort.
		TitleClickListener titleClickListener = new TitleClickListener();
		tvDateTitle.setOnClickListener(titleClickListener);
		tvWeekDayTitle.setOnClickListener(titleClickListener);
		tvAmountTitle.setOnClickListener(titleClickListener);
		tvCostTitle.setOnClickListener(titleClickListener);
		tvProfitTitle.setOnClickListener(titleClickListener);
		tvRateTitle.setOnClickListener(titleClickListener);
		tvBillCntTitle.setOnClickListener(titleClickListener);
		tvKdjTitle.setOnClickListener(titleClickListener);
		tvMaxBillTitle.setOnClickListener(titleClickListener);
		tvFavAmtTitle.setOnClickListener(titleClickListener);
		tvBackAmtTitle.setOnClickListener(titleClickListener);
	}

	/**
	 * Recomputes the footer from reportObj, skipping the marker row. Example: rows (sale 100,
	 * profit 20, bills 4) and (sale 50, profit 10, bills 1) give sale 150, cost 120, profit 30,
	 * rate 20%, bills 5 and average ticket 30.
	 */
	public void refreshTotal() {
		if (reportObj != null) {
			int recordCount = 0;
			double saleTotal = 0;
			double profitTotal = 0;
			double costTotal = 0;
			int billCntTotal = 0;
			double maxBill = 0;
			double favAmtTotal = 0;
			double backAmtTotal = 0;
			for (RtlReportEveryDay obj : reportObj) {
				// The -9999 marker row is not a day of sales, so it adds nothing and is not
				// counted.
				if (obj.getBillCount() != -9999) {
					saleTotal += obj.getSaleAmount();
					profitTotal += obj.getSaleProfit();
					// Cost is not a field of the row; it is derived as sale amount minus profit,
					// the same way the rows and the Cost sort derive it.
					costTotal += obj.getSaleAmount() - obj.getSaleProfit();
					billCntTotal += obj.getBillCount();
					favAmtTotal += obj.getFavAmount();
					backAmtTotal += obj.getBackAmount();
					// maxBill starts at 0, so the footer shows 0 if every row's max bill is zero
					// or negative.
					if (obj.getMaxBill() > maxBill) {
						maxBill = obj.getMaxBill();
					}
					recordCount++;
				}
			}
			tvRecCntTotal.setText(new StringBuilder(String.valueOf(recordCount)).toString());
			// "0.##" prints at most two decimals and no grouping, so 12.5 stays "12.5" and 3.456
			// becomes "3.46".
			tvAmountTotal.setText(dfAmt.format(saleTotal));
			tvCostTotal.setText(dfAmt.format(costTotal));
			tvProfitTotal.setText(dfAmt.format(profitTotal));
			// The rate is shown only when total sales are positive, which avoids dividing by zero;
			// otherwise "--".
			if (saleTotal > 0) {
				double rateTotal = profitTotal / saleTotal * 100;
				tvRateTotal.setText(new StringBuilder(dfAmt.format(rateTotal)).append("%").toString());
			} else {
				tvRateTotal.setText("--");
			}
			tvBillCntTotal.setText(new StringBuilder(String.valueOf(billCntTotal)).toString());
			// Average ticket is total sales over total bills, shown only when the bill total is
			// positive.
			if (billCntTotal > 0) {
				double kdjTotal = saleTotal / billCntTotal;
				tvKdjTotal.setText(dfAmt.format(kdjTotal));
			} else {
				tvKdjTotal.setText("--");
			}
			tvMaxBillTotal.setText(dfAmt.format(maxBill));
			tvFavAmtTotal.setText(dfAmt.format(favAmtTotal));
			tvBackAmtTotal.setText(dfAmt.format(backAmtTotal));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled pickers change nothing; only an OK result updates a filter and reloads.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_SORT) {
				curSortCode = data.getStringExtra("com.telbera.bossapp.sortcode");
				curSortName = data.getStringExtra("com.telbera.bossapp.sortname");
			} else if (requestCode == REQUEST_SHOP) {
				curShopGid = data.getStringExtra("com.telbera.bossapp.basicgid");
				curShopName = data.getStringExtra("com.telbera.bossapp.basicname");
			}

			// Any accepted pick restarts at page 1 with an empty list and repeats the query in the
			// current time mode.
			curPageNo = 1;
			reportObj.clear();
			reportAdapter.notifyDataSetChanged();
			if (tsvTime.getSelectedPosition() == 4) {
				startQueryByAnyTime(curBeginDate, curEndDate);
			} else {
				startQuery(tsvTime.getSelectedPosition());
			}
		}
	}

	/**
	 * Reads the reportObj field on every call, so after the handler swaps in a new list,
	 * notifyDataSetChanged is enough to show it.
	 */
	private class ReportDataAdpater extends BaseAdapter {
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
			// curView stays null only when reportObj is null, which is what is returned in that
			// case.
			View curView = null;

			ViewHolder viewHolder = null;

			// 视图为null则重新加载,否则直接使用
			if (reportObj == null) {
				return curView;
			} else if (convertView == null) {
				// The marker row gets the load-more layout and no holder, so the binding step
				// below is skipped for it.
				if (reportObj.get(position).getBillCount() == -9999) {
					curView = inflater.inflate(R.layout.loadmore, null);// 载入加载更多布局
				} else {
					viewHolder = new ViewHolder();

					curView = inflater.inflate(R.layout.report_rtleverydaysale_item, null);
					viewHolder.tvDate = (TextView) curView.findViewById(R.id.tvRtlEveryDayItemOcrDate);
					viewHolder.tvWeekDay = (TextView) curView.findViewById(R.id.tvRtlEveryDayItemWeekDay);
					viewHolder.tvAmount = (TextView) curView.findViewById(R.id.tvRtlEveryDayItemAmount);
					viewHolder.tvCost = (TextView) curView.findViewById(R.id.tvRtlEveryDayItemCost);
					viewHolder.tvProfit = (TextView) curView.findViewById(R.id.tvRtlEveryDayItemProfit);
					viewHolder.tvRate = (TextView) curView.findViewById(R.id.tvRtlEveryDayItemRate);
					viewHolder.tvBillCnt = (TextView) curView.findViewById(R.id.tvRtlEveryDayItemBillCount);
					viewHolder.tvKdj = (TextView) curView.findViewById(R.id.tvRtlEveryDayItemKdj);
					viewHolder.tvMaxAmt = (TextView) curView.findViewById(R.id.tvRtlEveryDayItemMaxAmt);
					viewHolder.tvFavAmt = (TextView) curView.findViewById(R.id.tvRtlEveryDayItemFavAmt);
					viewHolder.tvBackAmt = (TextView) curView.findViewById(R.id.tvRtlEveryDayItemBackAmt);

					viewHolder.hsvContent = (HorizontalScrollView) curView.findViewById(R.id.hsvRtlEveryDayItem);

					// The tag carries the holder so a recycled row view skips the findViewById
					// lookups.
					curView.setTag(viewHolder);
				}
			} else {
				// -9999为加载更多标志
				if (reportObj.get(position).getBillCount() == -9999) {
					// A recycled view is never reused for the marker row; its fresh load-more view
					// gets a null tag.
					curView = inflater.inflate(R.layout.loadmore, null);
					curView.setTag(null);
				} else {
					curView = convertView;
					// A recycled view with a null tag is a load-more view, so a new item layout is
					// inflated rather than binding into it.
					if (curView.getTag() != null) {
						viewHolder = (ViewHolder) curView.getTag();
					} else {
						viewHolder = new ViewHolder();

						curView = inflater.inflate(R.layout.report_rtleverydaysale_item, null);
						viewHolder.tvDate = (TextView) curView.findViewById(R.id.tvRtlEveryDayItemOcrDate);
						viewHolder.tvWeekDay = (TextView) curView.findViewById(R.id.tvRtlEveryDayItemWeekDay);
						viewHolder.tvAmount = (TextView) curView.findViewById(R.id.tvRtlEveryDayItemAmount);
						viewHolder.tvCost = (TextView) curView.findViewById(R.id.tvRtlEveryDayItemCost);
						viewHolder.tvProfit = (TextView) curView.findViewById(R.id.tvRtlEveryDayItemProfit);
						viewHolder.tvRate = (TextView) curView.findViewById(R.id.tvRtlEveryDayItemRate);
						viewHolder.tvBillCnt = (TextView) curView.findViewById(R.id.tvRtlEveryDayItemBillCount);
						viewHolder.tvKdj = (TextView) curView.findViewById(R.id.tvRtlEveryDayItemKdj);
						viewHolder.tvMaxAmt = (TextView) curView.findViewById(R.id.tvRtlEveryDayItemMaxAmt);
						viewHolder.tvFavAmt = (TextView) curView.findViewById(R.id.tvRtlEveryDayItemFavAmt);
						viewHolder.tvBackAmt = (TextView) curView.findViewById(R.id.tvRtlEveryDayItemBackAmt);

						viewHolder.hsvContent = (HorizontalScrollView) curView.findViewById(R.id.hsvRtlEveryDayItem);

						curView.setTag(viewHolder);
					}
				}
			}

			// The holder is null only for the marker row, which has no cells to fill.
			if (viewHolder != null) {
				// A row without a date shows blank date and weekday cells instead of formatting
				// null.
				if (reportObj.get(position).getOcrDate() != null) {
					viewHolder.tvDate.setText(sdf.format(reportObj.get(position).getOcrDate()));
					viewHolder.tvWeekDay.setText(DWTools.getWeekDayDesc(reportObj.get(position).getOcrDate()));
				} else {
					viewHolder.tvDate.setText("");
					viewHolder.tvWeekDay.setText("");
				}
				viewHolder.tvAmount.setText(dfAmt.format(reportObj.get(position).getSaleAmount()));
				// Cost is derived as sale minus profit, matching the footer and the Cost sort.
				viewHolder.tvCost.setText(dfAmt.format(reportObj.get(position).getSaleAmount() - reportObj.get(position).getSaleProfit()));
				viewHolder.tvProfit.setText(dfAmt.format(reportObj.get(position).getSaleProfit()));
				// Rate is profit over sale times 100, shown only for positive sales: sale 200,
				// profit 50 shows "25%".
				if (reportObj.get(position).getSaleAmount() <= 0) {
					viewHolder.tvRate.setText("--");
				} else {
					double rate = reportObj.get(position).getSaleProfit() / reportObj.get(position).getSaleAmount() * 100;
					viewHolder.tvRate.setText(new StringBuilder(dfAmt.format(rate)).append("%").toString());
				}
				viewHolder.tvBillCnt.setText(new StringBuilder(String.valueOf(reportObj.get(position).getBillCount())).toString());
				// Average ticket is sale over bill count, shown only for a positive count: sale
				// 200 over 8 bills shows "25".
				if (reportObj.get(position).getBillCount() <= 0) {
					viewHolder.tvKdj.setText("--");
				} else {
					double kdj = reportObj.get(position).getSaleAmount() / reportObj.get(position).getBillCount();
					viewHolder.tvKdj.setText(dfAmt.format(kdj));
				}
				viewHolder.tvMaxAmt.setText(dfAmt.format(reportObj.get(position).getMaxBill()));
				viewHolder.tvFavAmt.setText(dfAmt.format(reportObj.get(position).getFavAmount()));
				viewHolder.tvBackAmt.setText(dfAmt.format(reportObj.get(position).getBackAmount()));

				// Each holder links its row scroll view once. Holders travel with recycled views,
				// so without the flag every bind would add more listeners to the header and
				// footer.
				if (!viewHolder.scrollLinked) {
					viewHolder.scrollLinked = true;
					// Rows follow the header and footer; no listener is put on the row itself, so
					// a row does not move the header.
					hsvHeader.AddOnScrollChangedListener(new OnScrollChangedListenerImp(viewHolder.hsvContent));
					hsvFooter.AddOnScrollChangedListener(new OnScrollChangedListenerImp(viewHolder.hsvContent));
				}
			}

			return curView;
		}

		/**
		 * Per-view cache of the item cells; scrollLinked records that hsvContent is already
		 * subscribed to the header and footer.
		 */
		private class ViewHolder {
			boolean scrollLinked;
			HorizontalScrollView hsvContent;
			TextView tvDate;
			TextView tvWeekDay;
			TextView tvAmount;
			TextView tvCost;
			TextView tvProfit;
			TextView tvRate;
			TextView tvBillCnt;
			TextView tvKdj;
			TextView tvMaxAmt;
			TextView tvFavAmt;
			TextView tvBackAmt;
		}
	}

	/**
	 * The handler is created on the main thread, as a field and again for every query, so it is
	 * bound to that thread's looper. This lets handleMessage touch the views directly.
	 */
	@SuppressLint("HandlerLeak")
	private class ReportHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any handler other than the one stored by the latest query is stale, and its message
			// is dropped.
			if (this != reportHandler) {
				return;
			}

			// The progress area is hidden for every status; the success branch shows the report,
			// and each error branch brings the error image back.
			llyProgress.setVisibility(View.GONE);

			// Success replaces the list with the reply and re-sorts it with the comparator's
			// current field and direction, so the chosen header order survives reloads; the totals
			// follow.
			if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success) {
				llyReport.setVisibility(View.VISIBLE);
				reportObj = (List<RtlReportEveryDay>) msg.obj;
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				refreshTotal();
			} else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.NetworkError) {
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.networkerror);
			} else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.ServerError) {
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.servererror);
			} else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.XmlFormatError
					|| NetStatusMsg.valueOf(msg.what) == NetStatusMsg.JsonFormatError) {
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.dataformaterror);
			}
		}
	}

	/**
	 * Sorting is driven by orderField, which must equal one of the keys tested below, and by
	 * orderBy, 0 ascending and 1 descending. It starts as OcrDate ascending.
	 */
	private class BeanComparator implements Comparator<RtlReportEveryDay> {
		private String orderField = "OcrDate";
		private int orderBy = 0; // 0正序 1反序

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
		public int compare(RtlReportEveryDay o1, RtlReportEveryDay o2) {
			int result = 0;

			// 加载更多标志行始终排在最后
			if (o1.getBillCount() == -9999) {
				// Placing the marker below every data row keeps the load-more entry at the end
				// whatever field or direction is chosen.
				return 1;
			} else if (o2.getBillCount() == -9999) {
				return -1;
			}

			// Every field below follows one pattern: the greater value returns 1 when orderBy is
			// 0, and the sign is flipped when it is 1.
			if (orderField.equalsIgnoreCase("OcrDate")) {
				if (o1.getOcrDate().after(o2.getOcrDate())) {
					result = orderBy == 0 ? 1 : -1;
				} else if (o1.getOcrDate().before(o2.getOcrDate())) {
					result = orderBy == 0 ? -1 : 1;
				} else {
					result = 0;
				}
			} else if (orderField.equalsIgnoreCase("WeekDay")) {
				Calendar calendar = Calendar.getInstance(); // local: the field is the preset queries' end date
				calendar.setTime(o1.getOcrDate());
				// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so an ascending weekday sort
				// puts Sundays first.
				int wk1 = calendar.get(Calendar.DAY_OF_WEEK);
				calendar.setTime(o2.getOcrDate());
				int wk2 = calendar.get(Calendar.DAY_OF_WEEK);
				if (wk1 > wk2) {
					result = orderBy == 0 ? 1 : -1;
				} else if (wk1 < wk2) {
					result = orderBy == 0 ? -1 : 1;
				} else {
					result = 0;
				}
			} else if (orderField.equalsIgnoreCase("Amount")) {
				if (o1.getSaleAmount() > o2.getSaleAmount()) {
					result = orderBy == 0 ? 1 : -1;
				} else if (o1.getSaleAmount() < o2.getSaleAmount()) {
					result = orderBy == 0 ? -1 : 1;
				} else {
					result = 0;
				}
			} else if (orderField.equalsIgnoreCase("Cost")) {
				// Compares the derived cost, sale minus profit, because the row has no cost field.
				if ((o1.getSaleAmount() - o1.getSaleProfit()) > (o2.getSaleAmount() - o2.getSaleProfit())) {
					result = orderBy == 0 ? 1 : -1;
				} else if ((o1.getSaleAmount() - o1.getSaleProfit()) < (o2.getSaleAmount() - o2.getSaleProfit())) {
					result = orderBy == 0 ? -1 : 1;
				} else {
					result = 0;
				}
			} else if (orderField.equalsIgnoreCase("Profit")) {
				if (o1.getSaleProfit() > o2.getSaleProfit()) {
					result = orderBy == 0 ? 1 : -1;
				} else if (o1.getSaleProfit() < o2.getSaleProfit()) {
					result = orderBy == 0 ? -1 : 1;
				} else {
					result = 0;
				}
			} else if (orderField.equalsIgnoreCase("ProfitRate")) {
				// Rows with no positive sales have no rate. They go after all others when
				// ascending and before them when descending, and two such rows count as equal.
				if (o1.getSaleAmount() <= 0 && o2.getSaleAmount() <= 0) {
					result = 0;
				} else if (o1.getSaleAmount() <= 0) {
					result = orderBy == 0 ? 1 : -1;
				} else if (o2.getSaleAmount() <= 0) {
					result = orderBy == 0 ? -1 : 1;
				} else if ((o1.getSaleProfit() / o1.getSaleAmount()) > (o2.getSaleProfit() / o2.getSaleAmount())) {
					result = orderBy == 0 ? 1 : -1;
				} else if ((o1.getSaleProfit() / o1.getSaleAmount()) < (o2.getSaleProfit() / o2.getSaleAmount())) {
					result = orderBy == 0 ? -1 : 1;
				} else {
					result = 0;
				}
			} else if (orderField.equalsIgnoreCase("BillCount")) {
				if (o1.getBillCount() > o2.getBillCount()) {
					result = orderBy == 0 ? 1 : -1;
				} else if (o1.getBillCount() < o2.getBillCount()) {
					result = orderBy == 0 ? -1 : 1;
				} else {
					result = 0;
				}
			} else if (orderField.equalsIgnoreCase("Kdj")) {
				// Rows with no positive bill count have no average ticket and are placed like the
				// rate case: last when ascending, first when descending.
				if (o1.getBillCount() <= 0 && o2.getBillCount() <= 0) {
					result = 0;
				} else if (o1.getBillCount() <= 0) {
					result = orderBy == 0 ? 1 : -1;
				} else if (o2.getBillCount() <= 0) {
					result = orderBy == 0 ? -1 : 1;
				} else if ((o1.getSaleAmount() / o1.getBillCount()) > (o2.getSaleAmount() / o2.getBillCount())) {
					result = orderBy == 0 ? 1 : -1;
				} else if ((o1.getSaleAmount() / o1.getBillCount()) < (o2.getSaleAmount() / o2.getBillCount())) {
					result = orderBy == 0 ? -1 : 1;
				} else {
					result = 0;
				}
			} else if (orderField.equalsIgnoreCase("MaxBill")) {
				if (o1.getMaxBill() > o2.getMaxBill()) {
					result = orderBy == 0 ? 1 : -1;
				} else if (o1.getMaxBill() < o2.getMaxBill()) {
					result = orderBy == 0 ? -1 : 1;
				} else {
					result = 0;
				}
			} else if (orderField.equalsIgnoreCase("FavAmt")) {
				if (o1.getFavAmount() > o2.getFavAmount()) {
					result = orderBy == 0 ? 1 : -1;
				} else if (o1.getFavAmount() < o2.getFavAmount()) {
					result = orderBy == 0 ? -1 : 1;
				} else {
					result = 0;
				}
			} else if (orderField.equalsIgnoreCase("BackAmt")) {
				if (o1.getBackAmount() > o2.getBackAmount()) {
					result = orderBy == 0 ? 1 : -1;
				} else if (o1.getBackAmount() < o2.getBackAmount()) {
					result = orderBy == 0 ? -1 : 1;
				} else {
					result = 0;
				}
			}

			return result;
		}
	}

	/**
	 * Moves its target scroll view to the offset reported by the view it listens to, which keeps
	 * header, footer and rows at the same horizontal position.
	 */
	private class OnScrollChangedListenerImp implements OnScrollChangedListener {
		private HorizontalScrollView mScrollViewArg;

		public OnScrollChangedListenerImp(HorizontalScrollView scrollView) {
			mScrollViewArg = scrollView;
		}

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			// Only the horizontal offset l changes anything in a HorizontalScrollView; the scroll
			// is animated, not instant.
			mScrollViewArg.smoothScrollTo(l, t);
		}
	}

	/**
	 * Every case shows its own arrow and hides the rest. A repeat tap on the same header flips the
	 * direction with 1 - orderBy; a new header starts ascending. Then the list is re-sorted and
	 * the adapter refreshed.
	 */
	private class TitleClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.tvRtlEveryDaySaleOcrDate:
					ivDateTitle.setVisibility(View.VISIBLE);
					ivWeekDayTitle.setVisibility(View.GONE);
					ivAmountTitle.setVisibility(View.GONE);
					ivCostTitle.setVisibility(View.GONE);
					ivProfitTitle.setVisibility(View.GONE);
					ivRateTitle.setVisibility(View.GONE);
					ivBillCntTitle.setVisibility(View.GONE);
					ivKdjTitle.setVisibility(View.GONE);
					ivMaxBillTitle.setVisibility(View.GONE);
					ivFavAmtTitle.setVisibility(View.GONE);
					ivBackAmtTitle.setVisibility(View.GONE);
					// Example: the first tap on the date header when another field is active sets
					// OcrDate ascending; a second tap turns 0 into 1, descending.
					if (beanComparator.getOrderField().equalsIgnoreCase("OcrDate")) {
						beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
					} else {
						beanComparator.setOrderField("OcrDate");
						beanComparator.setOrderBy(0);
					}
					if (beanComparator.getOrderBy() == 0) {
						ivDateTitle.setImageResource(R.drawable.reportorderbyasc);
					} else {
						ivDateTitle.setImageResource(R.drawable.reportorderbydesc);
					}
					// Sorting only reorders the rows, so the footer totals do not need
					// recomputing.
					Collections.sort(reportObj, beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
				case R.id.tvRtlEveryDaySaleWeekDay:
					ivDateTitle.setVisibility(View.GONE);
					ivWeekDayTitle.setVisibility(View.VISIBLE);
					ivAmountTitle.setVisibility(View.GONE);
					ivCostTitle.setVisibility(View.GONE);
					ivProfitTitle.setVisibility(View.GONE);
					ivRateTitle.setVisibility(View.GONE);
					ivBillCntTitle.setVisibility(View.GONE);
					ivKdjTitle.setVisibility(View.GONE);
					ivMaxBillTitle.setVisibility(View.GONE);
					ivFavAmtTitle.setVisibility(View.GONE);
					ivBackAmtTitle.setVisibility(View.GONE);
					if (beanComparator.getOrderField().equalsIgnoreCase("WeekDay")) {
						beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
					} else {
						// The key "WeekDay" sorts by day of the week, not by calendar date.
						beanComparator.setOrderField("WeekDay");
						beanComparator.setOrderBy(0);
					}
					if (beanComparator.getOrderBy() == 0) {
						ivWeekDayTitle.setImageResource(R.drawable.reportorderbyasc);
					} else {
						ivWeekDayTitle.setImageResource(R.drawable.reportorderbydesc);
					}
					Collections.sort(reportObj, beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
				case R.id.tvRtlEveryDaySaleAmount:
					ivDateTitle.setVisibility(View.GONE);
					ivWeekDayTitle.setVisibility(View.GONE);
					ivAmountTitle.setVisibility(View.VISIBLE);
					ivCostTitle.setVisibility(View.GONE);
					ivProfitTitle.setVisibility(View.GONE);
					ivRateTitle.setVisibility(View.GONE);
					ivBillCntTitle.setVisibility(View.GONE);
					ivKdjTitle.setVisibility(View.GONE);
					ivMaxBillTitle.setVisibility(View.GONE);
					ivFavAmtTitle.setVisibility(View.GONE);
					ivBackAmtTitle.setVisibility(View.GONE);
					if (beanComparator.getOrderField().equalsIgnoreCase("Amount")) {
						beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
					} else {
						beanComparator.setOrderField("Amount");
						beanComparator.setOrderBy(0);
					}
					if (beanComparator.getOrderBy() == 0) {
						ivAmountTitle.setImageResource(R.drawable.reportorderbyasc);
					} else {
						ivAmountTitle.setImageResource(R.drawable.reportorderbydesc);
					}
					Collections.sort(reportObj, beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
				case R.id.tvRtlEveryDaySaleCost:
					ivDateTitle.setVisibility(View.GONE);
					ivWeekDayTitle.setVisibility(View.GONE);
					ivAmountTitle.setVisibility(View.GONE);
					ivCostTitle.setVisibility(View.VISIBLE);
					ivProfitTitle.setVisibility(View.GONE);
					ivRateTitle.setVisibility(View.GONE);
					ivBillCntTitle.setVisibility(View.GONE);
					ivKdjTitle.setVisibility(View.GONE);
					ivMaxBillTitle.setVisibility(View.GONE);
					ivFavAmtTitle.setVisibility(View.GONE);
					ivBackAmtTitle.setVisibility(View.GONE);
					if (beanComparator.getOrderField().equalsIgnoreCase("Cost")) {
						beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
					} else {
						beanComparator.setOrderField("Cost");
						beanComparator.setOrderBy(0);
					}
					if (beanComparator.getOrderBy() == 0) {
						ivCostTitle.setImageResource(R.drawable.reportorderbyasc);
					} else {
						ivCostTitle.setImageResource(R.drawable.reportorderbydesc);
					}
					Collections.sort(reportObj, beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
				case R.id.tvRtlEveryDaySaleProfit:
					ivDateTitle.setVisibility(View.GONE);
					ivWeekDayTitle.setVisibility(View.GONE);
					ivAmountTitle.setVisibility(View.GONE);
					ivCostTitle.setVisibility(View.GONE);
					ivProfitTitle.setVisibility(View.VISIBLE);
					ivRateTitle.setVisibility(View.GONE);
					ivBillCntTitle.setVisibility(View.GONE);
					ivKdjTitle.setVisibility(View.GONE);
					ivMaxBillTitle.setVisibility(View.GONE);
					ivFavAmtTitle.setVisibility(View.GONE);
					ivBackAmtTitle.setVisibility(View.GONE);
					if (beanComparator.getOrderField().equalsIgnoreCase("Profit")) {
						beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
					} else {
						beanComparator.setOrderField("Profit");
						beanComparator.setOrderBy(0);
					}
					if (beanComparator.getOrderBy() == 0) {
						ivProfitTitle.setImageResource(R.drawable.reportorderbyasc);
					} else {
						ivProfitTitle.setImageResource(R.drawable.reportorderbydesc);
					}
					Collections.sort(reportObj, beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
				case R.id.tvRtlEveryDaySaleRate:
					ivDateTitle.setVisibility(View.GONE);
					ivWeekDayTitle.setVisibility(View.GONE);
					ivAmountTitle.setVisibility(View.GONE);
					ivCostTitle.setVisibility(View.GONE);
					ivProfitTitle.setVisibility(View.GONE);
					ivRateTitle.setVisibility(View.VISIBLE);
					ivBillCntTitle.setVisibility(View.GONE);
					ivKdjTitle.setVisibility(View.GONE);
					ivMaxBillTitle.setVisibility(View.GONE);
					ivFavAmtTitle.setVisibility(View.GONE);
					ivBackAmtTitle.setVisibility(View.GONE);
					if (beanComparator.getOrderField().equalsIgnoreCase("ProfitRate")) {
						beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
					} else {
						// The rate header uses the comparator key "ProfitRate"; the strings set
						// here must match those tested in compare, or no field matches and every
						// pair compares equal.
						beanComparator.setOrderField("ProfitRate");
						beanComparator.setOrderBy(0);
					}
					if (beanComparator.getOrderBy() == 0) {
						ivRateTitle.setImageResource(R.drawable.reportorderbyasc);
					} else {
						ivRateTitle.setImageResource(R.drawable.reportorderbydesc);
					}
					Collections.sort(reportObj, beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
				case R.id.tvRtlEveryDaySaleBillCnt:
					ivDateTitle.setVisibility(View.GONE);
					ivWeekDayTitle.setVisibility(View.GONE);
					ivAmountTitle.setVisibility(View.GONE);
					ivCostTitle.setVisibility(View.GONE);
					ivProfitTitle.setVisibility(View.GONE);
					ivRateTitle.setVisibility(View.GONE);
					ivBillCntTitle.setVisibility(View.VISIBLE);
					ivKdjTitle.setVisibility(View.GONE);
					ivMaxBillTitle.setVisibility(View.GONE);
					ivFavAmtTitle.setVisibility(View.GONE);
					ivBackAmtTitle.setVisibility(View.GONE);
					if (beanComparator.getOrderField().equalsIgnoreCase("BillCount")) {
						beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
					} else {
						// The bill-count header maps to the key "BillCount".
						beanComparator.setOrderField("BillCount");
						beanComparator.setOrderBy(0);
					}
					if (beanComparator.getOrderBy() == 0) {
						ivBillCntTitle.setImageResource(R.drawable.reportorderbyasc);
					} else {
						ivBillCntTitle.setImageResource(R.drawable.reportorderbydesc);
					}
					Collections.sort(reportObj, beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
				case R.id.tvRtlEveryDaySaleKdj:
					ivDateTitle.setVisibility(View.GONE);
					ivWeekDayTitle.setVisibility(View.GONE);
					ivAmountTitle.setVisibility(View.GONE);
					ivCostTitle.setVisibility(View.GONE);
					ivProfitTitle.setVisibility(View.GONE);
					ivRateTitle.setVisibility(View.GONE);
					ivBillCntTitle.setVisibility(View.GONE);
					ivKdjTitle.setVisibility(View.VISIBLE);
					ivMaxBillTitle.setVisibility(View.GONE);
					ivFavAmtTitle.setVisibility(View.GONE);
					ivBackAmtTitle.setVisibility(View.GONE);
					if (beanComparator.getOrderField().equalsIgnoreCase("Kdj")) {
						beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
					} else {
						// The key "Kdj" sorts by sale over bill count and moves rows without bills
						// to the end when ascending.
						beanComparator.setOrderField("Kdj");
						beanComparator.setOrderBy(0);
					}
					if (beanComparator.getOrderBy() == 0) {
						ivKdjTitle.setImageResource(R.drawable.reportorderbyasc);
					} else {
						ivKdjTitle.setImageResource(R.drawable.reportorderbydesc);
					}
					Collections.sort(reportObj, beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
				case R.id.tvRtlEveryDaySaleMaxBill:
					ivDateTitle.setVisibility(View.GONE);
					ivWeekDayTitle.setVisibility(View.GONE);
					ivAmountTitle.setVisibility(View.GONE);
					ivCostTitle.setVisibility(View.GONE);
					ivProfitTitle.setVisibility(View.GONE);
					ivRateTitle.setVisibility(View.GONE);
					ivBillCntTitle.setVisibility(View.GONE);
					ivKdjTitle.setVisibility(View.GONE);
					ivMaxBillTitle.setVisibility(View.VISIBLE);
					ivFavAmtTitle.setVisibility(View.GONE);
					ivBackAmtTitle.setVisibility(View.GONE);
					if (beanComparator.getOrderField().equalsIgnoreCase("MaxBill")) {
						beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
					} else {
						beanComparator.setOrderField("MaxBill");
						beanComparator.setOrderBy(0);
					}
					if (beanComparator.getOrderBy() == 0) {
						ivMaxBillTitle.setImageResource(R.drawable.reportorderbyasc);
					} else {
						ivMaxBillTitle.setImageResource(R.drawable.reportorderbydesc);
					}
					Collections.sort(reportObj, beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
				case R.id.tvRtlEveryDaySaleFavAmt:
					ivDateTitle.setVisibility(View.GONE);
					ivWeekDayTitle.setVisibility(View.GONE);
					ivAmountTitle.setVisibility(View.GONE);
					ivCostTitle.setVisibility(View.GONE);
					ivProfitTitle.setVisibility(View.GONE);
					ivRateTitle.setVisibility(View.GONE);
					ivBillCntTitle.setVisibility(View.GONE);
					ivKdjTitle.setVisibility(View.GONE);
					ivMaxBillTitle.setVisibility(View.GONE);
					ivFavAmtTitle.setVisibility(View.VISIBLE);
					ivBackAmtTitle.setVisibility(View.GONE);
					if (beanComparator.getOrderField().equalsIgnoreCase("FavAmt")) {
						beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
					} else {
						beanComparator.setOrderField("FavAmt");
						beanComparator.setOrderBy(0);
					}
					if (beanComparator.getOrderBy() == 0) {
						ivFavAmtTitle.setImageResource(R.drawable.reportorderbyasc);
					} else {
						ivFavAmtTitle.setImageResource(R.drawable.reportorderbydesc);
					}
					Collections.sort(reportObj, beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
				case R.id.tvRtlEveryDaySaleBackAmt:
					ivDateTitle.setVisibility(View.GONE);
					ivWeekDayTitle.setVisibility(View.GONE);
					ivAmountTitle.setVisibility(View.GONE);
					ivCostTitle.setVisibility(View.GONE);
					ivProfitTitle.setVisibility(View.GONE);
					ivRateTitle.setVisibility(View.GONE);
					ivBillCntTitle.setVisibility(View.GONE);
					ivKdjTitle.setVisibility(View.GONE);
					ivMaxBillTitle.setVisibility(View.GONE);
					ivFavAmtTitle.setVisibility(View.GONE);
					ivBackAmtTitle.setVisibility(View.VISIBLE);
					if (beanComparator.getOrderField().equalsIgnoreCase("BackAmt")) {
						beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
					} else {
						// The last header uses "BackAmt", compared on the row's back amount like
						// every other plain numeric field.
						beanComparator.setOrderField("BackAmt");
						beanComparator.setOrderBy(0);
					}
					if (beanComparator.getOrderBy() == 0) {
						ivBackAmtTitle.setImageResource(R.drawable.reportorderbyasc);
					} else {
						ivBackAmtTitle.setImageResource(R.drawable.reportorderbydesc);
					}
					Collections.sort(reportObj, beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
			}
		}
	}
}
