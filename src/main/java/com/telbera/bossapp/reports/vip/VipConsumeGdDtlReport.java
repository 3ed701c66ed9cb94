/*
 * Shows a paged, sortable list of member goods-consumption detail rows (date, shop, card, goods,
 * quantity, amount) and their quantity and amount totals, loaded from a server report method. A
 * query can start from several places: the launch intent in onCreate, the time selector, the
 * filter pickers via onActivityResult, the lookup button, or the trailing "more" row. Each query
 * fills the shared params map from the cur* filter fields and curPageNo, then starts a
 * ReportDataThread. The thread reports back to a fresh ReportHandler on the main thread. On
 * success the handler replaces reportObj, re-sorts it with the BeanComparator's current column and
 * direction, and refreshes the list and totals.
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
import com.telbera.bossapp.domain.vip.VipReportConsumeGdList;
import com.telbera.bossapp.utils.BasicSelectUtil;
import com.telbera.bossapp.utils.DWTools;
import com.telbera.bossapp.utils.DateDialogUtil;
import com.telbera.bossapp.utils.DateDialogUtil.OnDateConfirmListener;
import com.telbera.bossapp.utils.NetStatusMsg;
import com.telbera.bossapp.utils.SortSelectUtil;
import com.telbera.bossapp.utils.ViewExpandAnimation;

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

public class VipConsumeGdDtlReport extends Activity {
	/**
	 * Replaced before every query. The handler compares itself with this field, so messages from
	 * an older, still-running query are ignored.
	 */
	private ReportHandler reportHandler = new ReportHandler();
	private ReportDataAdpater reportAdapter = new ReportDataAdpater();
	/**
	 * Rows behind the adapter. On success the handler reassigns this to the list it receives. A
	 * row whose shop is "more" marks the load-more entry: it is skipped in totals, sorted last and
	 * drawn with its own layout.
	 */
	private List<VipReportConsumeGdList> reportObj = new ArrayList<VipReportConsumeGdList>();
	/**
	 * Up to two decimals with trailing zeros dropped, e.g. 12.50 prints "12.5" and 3.0 prints "3".
	 */
	private DecimalFormat dfAmt = new DecimalFormat("0.##");
	/**
	 * Used both to format dates for the request and the screen and to parse the begin and end
	 * dates from the launch intent, so both sides share this pattern.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd",
			Locale.getDefault());
	private LayoutInflater inflater;
	private ViewExpandAnimation veAnimation;
	private Calendar calendar = Calendar.getInstance();
	private BeanComparator beanComparator = new BeanComparator();
	/**
	 * Reused by every query. Both query methods overwrite all seven keys, so no value from an
	 * earlier query survives.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private ReportDataThread<VipReportConsumeGdList> reportThread;
	private String servletName = "VipReportServlet";
	private String methodName = "getVipConsumeGdDetailData";
	private Date curBeginDate = calendar.getTime(), curEndDate = calendar
			.getTime();
	/**
	 * An empty string means the filter is not applied. The condition text and the request both
	 * treat "" as "all".
	 */
	private String curShopGid = "", curShopName = "", curCardType = "",
			curSortCode = "", curSortName = "", curMatchContent = "";
	/**
	 * One-based page number. Any change of filter, time range or lookup text resets it to 1. Only
	 * the "more" row increments it.
	 */
	private int curPageNo = 1;
	/**
	 * Request codes for the three picker activities. onActivityResult branches on them to decide
	 * which filter to update.
	 */
	private final int REQUEST_SHOP = 0, REQUEST_CARDTYPE = 1, REQUEST_SORT = 2;
	private ImageView ivClose, ivMenuOption, ivLookup, ivFrShop, ivFrSort,
			ivFrCardType, ivProgress;
	private ImageView ivOcrDateTitle, ivShopTitle, ivCardNumTitle,
			ivGoodsTitle, ivQtyTitle, ivAmountTitle;
	private EditText edtLookup;
	private LinearLayout llyReport, llyProgress, llyCondition, llyMoreFilter,
			llyFrShop, llyFrSort, llyFrCardType, llyTop;
	private TextView tvQtyTotal, tvAmountTotal, tvCondition, tvFrShop, tvFrSort,
			tvFrCardType;
	private TextView tvOcrDateTitle, tvShopTitle, tvCardNumTitle,
			tvGoodsTitle, tvQtyTitle, tvAmountTitle;
	private ListView lvReport;
	private TimeSelectView tsvTime;
	/**
	 * True only for the duration of the synchronous query call made from the "more" row click. It
	 * decides whether the current rows are handed to the new ReportDataThread or null is passed
	 * instead.
	 */
	private boolean loadingMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// registerControls must run before initQuery, because initQuery writes to edtLookup and
		// tsvTime, which registerControls creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_vipconsumegdlist);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		registerControls();
		initQuery();
	}

	/**
	 * Seeds shop, goods match text and time mode from the launching intent, then runs the first
	 * query. Index 4 of the time selector is the custom range ("自定义").
	 */
	private void initQuery() {
		Intent it = getIntent();
		curShopGid = it.getStringExtra("com.telbera.bossapp.reports.shopgid");
		curShopName = it.getStringExtra("com.telbera.bossapp.reports.shopname");
		curMatchContent = it.getStringExtra("com.telbera.bossapp.reports.goodscode");
		// The lookup box is filled only when a goods code was passed, so the user sees what the
		// list is filtered by.
		if (!curMatchContent.equals("")) {
			edtLookup.setText(curMatchContent);
		}
		int TimeDefine = it.getIntExtra("com.telbera.bossapp.reports.timedefine", 0);
		tsvTime.setSelectedPosition(TimeDefine);
		// For a custom range, the dates come from the intent and startQueryByAnyTime is called
		// directly. Calling startQuery(4) would open the date picker instead.
		if (TimeDefine == 4) {
			try {
				curBeginDate = sdf.parse(it.getStringExtra("com.telbera.bossapp.reports.begindate"));
			} catch (ParseException e) {
				// An unparseable date falls back to the activity's creation time rather than
				// aborting the query.
				curBeginDate = calendar.getTime();
			}
			try {
				curEndDate = sdf.parse(it.getStringExtra("com.telbera.bossapp.reports.enddate"));
			} catch (ParseException e) {
				curEndDate = calendar.getTime();
			}
			startQueryByAnyTime(curBeginDate, curEndDate);
		} else {
			startQuery(TimeDefine);
		}
	}

	/**
	 * Runs a preset-period query for selector indexes 0–3. For index 4 it opens the date picker
	 * and queries only when the user confirms.
	 */
	private void startQuery(int index) {
		if (index != 4) {
			llyProgress.setVisibility(View.VISIBLE);
			ivProgress.setImageResource(R.drawable.loading);
			llyReport.setVisibility(View.INVISIBLE);
			// Builds the condition bar from the active filters, each name followed by a space. For
			// example, shop "A" plus card type "Gold" gives "A Gold ". The bar is hidden when no
			// filter is set.
			String strCondition = "";
			if (!curShopGid.equals("")) {
				strCondition = strCondition.concat(curShopName).concat(" ");
			}
			if (!curCardType.equals("")) {
				strCondition = strCondition.concat(curCardType).concat(" ");
			}
			if (!curSortCode.equals("")) {
				strCondition = strCondition.concat(curSortName).concat(" ");
			}
			if (strCondition.equals("")) {
				llyCondition.setVisibility(View.GONE);
			} else {
				llyCondition.setVisibility(View.VISIBLE);
				tvCondition.setText(strCondition);
			}
			// The begin date for the preset comes from DWTools for this selector index.
			curBeginDate = DWTools.getBeginDate(index);
			// The end date is the current time, read when the query starts.
			curEndDate = Calendar.getInstance().getTime();
			params.put("BeginDate", sdf.format(curBeginDate));
			params.put("EndDate", sdf.format(curEndDate));
			params.put("ShopGid", String.valueOf(curShopGid));
			params.put("CardType", curCardType);
			params.put("SortCode", curSortCode);
			params.put("MatchContent", curMatchContent);
			params.put("PageNo", String.valueOf(curPageNo));
			reportHandler = new ReportHandler();
			// The existing rows go to the thread only when appending a page. A fresh query passes
			// null.
			if (loadingMore) {
				reportThread = new ReportDataThread<VipReportConsumeGdList>(reportHandler, servletName,
						methodName, params, VipReportConsumeGdList.class, reportObj);
			} else {
				reportThread = new ReportDataThread<VipReportConsumeGdList>(reportHandler, servletName,
						methodName, params, VipReportConsumeGdList.class, null);
			}
			reportThread.start();
		} else {
			// The picker starts at the current range. The list is cleared only in onConfirmed, so
			// cancelling the dialog keeps the rows already shown.
			DateDialogUtil dateDialog = new DateDialogUtil(this, curBeginDate, curEndDate,
					new OnDateConfirmListener() {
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
	 * Queries an explicit date range and stores it in curBeginDate and curEndDate. Later page
	 * loads, lookups and filter changes in custom mode reuse this range.
	 */
	private void startQueryByAnyTime(Date newBeginDate, Date newEndDate) {
		llyProgress.setVisibility(View.VISIBLE);
		ivProgress.setImageResource(R.drawable.loading);
		llyReport.setVisibility(View.INVISIBLE);
		// Unlike startQuery, the condition bar is always visible here, because the date range
		// itself is always shown in it.
		llyCondition.setVisibility(View.VISIBLE);
		curBeginDate = newBeginDate;
		curEndDate = newEndDate;
		params.put("BeginDate", sdf.format(newBeginDate));
		params.put("EndDate", sdf.format(newEndDate));
		params.put("ShopGid", String.valueOf(curShopGid));
		params.put("CardType", curCardType);
		params.put("SortCode", curSortCode);
		params.put("MatchContent", curMatchContent);
		params.put("PageNo", String.valueOf(curPageNo));
		String strCondition = "";
		if (!curShopGid.equals("")) {
			strCondition = strCondition.concat(curShopName).concat(" ");
		}
		if (!curCardType.equals("")) {
			strCondition = strCondition.concat(curCardType).concat(" ");
		}
		if (!curSortCode.equals("")) {
			strCondition = strCondition.concat(curSortName).concat(" ");
		}
		// The text is the begin and end dates framed by "从…到". When filters are set, a space and
		// the same filter names as in startQuery follow.
		if (strCondition.equals("")) {
			tvCondition.setText("从" + sdf.format(newBeginDate) + "到"
					+ sdf.format(newEndDate));
		} else {
			tvCondition.setText("从" + sdf.format(newBeginDate) + "到"
					+ sdf.format(newEndDate) + " " + strCondition);
		}
		reportHandler = new ReportHandler();
		if (loadingMore) {
			reportThread = new ReportDataThread<VipReportConsumeGdList>(reportHandler, servletName,
					methodName, params, VipReportConsumeGdList.class, reportObj);
		} else {
			reportThread = new ReportDataThread<VipReportConsumeGdList>(reportHandler, servletName,
					methodName, params, VipReportConsumeGdList.class, null);
		}
		reportThread.start();
	}

	/**
	 * Looks up all views and wires every listener. It must finish before any query runs, since
	 * queries touch these views and tsvTime.
	 */
	private void registerControls() {
		inflater = getLayoutInflater();
		ivClose = (ImageView) findViewById(R.id.ivVipConsumeGdDtlClose);
		ivMenuOption = (ImageView) findViewById(R.id.ivVipConsumeGdDtlMenu);
		tvCondition = (TextView) findViewById(R.id.tvVipConsumeGdDtlCondition);
		ivLookup = (ImageView) findViewById(R.id.ivVipConsumeGdDtlLookup);
		edtLookup = (EditText) findViewById(R.id.edtVipConsumeGdDtlLookup);
		tvQtyTotal = (TextView) findViewById(R.id.tvVipConsumeGdDtlQtyTT);
		tvAmountTotal = (TextView) findViewById(R.id.tvVipConsumeGdDtlAmountTT);
		tvOcrDateTitle = (TextView) findViewById(R.id.tvVipConsumeGdDtlOcrDate);
		tvShopTitle = (TextView) findViewById(R.id.tvVipConsumeGdDtlShop);
		tvCardNumTitle = (TextView) findViewById(R.id.tvVipConsumeGdDtlCardNum);
		tvGoodsTitle = (TextView) findViewById(R.id.tvVipConsumeGdDtlGoods);
		tvQtyTitle = (TextView) findViewById(R.id.tvVipConsumeGdDtlQty);
		tvAmountTitle = (TextView) findViewById(R.id.tvVipConsumeGdDtlAmount);
		ivOcrDateTitle = (ImageView) findViewById(R.id.ivVipConsumeGdDtlOcrDate);
		ivShopTitle = (ImageView) findViewById(R.id.ivVipConsumeGdDtlShop);
		ivCardNumTitle = (ImageView) findViewById(R.id.ivVipConsumeGdDtlCardNum);
		ivGoodsTitle = (ImageView) findViewById(R.id.ivVipConsumeGdDtlGoods);
		ivQtyTitle = (ImageView) findViewById(R.id.ivVipConsumeGdDtlQty);
		ivAmountTitle = (ImageView) findViewById(R.id.ivVipConsumeGdDtlAmount);
		llyReport = (LinearLayout) findViewById(R.id.llyVipConsumeGdDtlReport);
		llyProgress = (LinearLayout) findViewById(R.id.llyVipConsumeGdDtlPrg);
		llyCondition = (LinearLayout) findViewById(R.id.llyVipConsumeGdDtlCondition);
		llyMoreFilter = (LinearLayout) findViewById(R.id.llyVipConsumeGdDtlFilter);
		// hide the filter panel above the screen until the menu expands it
		llyMoreFilter.measure(0, 0);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llyMoreFilter.getLayoutParams();
		// A negative top margin equal to the measured height places the panel just above its
		// container. For example, a 120 px panel gets a margin of -120.
		params.topMargin = -(llyMoreFilter.getMeasuredHeight());
		llyFrShop = (LinearLayout) findViewById(R.id.llyVipConsumeGdDtlFrShop);
		llyFrSort = (LinearLayout) findViewById(R.id.llyVipConsumeGdDtlFrSort);
		llyFrCardType = (LinearLayout) findViewById(R.id.llyVipConsumeGdDtlFrCardType);
		tvFrShop = (TextView) findViewById(R.id.tvVipConsumeGdDtlFrShop);
		tvFrSort = (TextView) findViewById(R.id.tvVipConsumeGdDtlFrSort);
		tvFrCardType = (TextView) findViewById(R.id.tvVipConsumeGdDtlFrCardType);
		ivFrShop = (ImageView) findViewById(R.id.ivVipConsumeGdDtlFrShop);
		ivFrSort = (ImageView) findViewById(R.id.ivVipConsumeGdDtlFrSort);
		ivFrCardType = (ImageView) findViewById(R.id.ivVipConsumeGdDtlFrCardType);
		// Highlights the shop filter entry while pressed and restores it on release or cancel.
		// Returning false lets the click listener below still receive the tap.
		llyFrShop.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					tvFrShop.setTextColor(Color.BLUE);
					ivFrShop.setImageResource(R.drawable.fr_shop1);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					tvFrShop.setTextColor(Color.BLACK);
					ivFrShop.setImageResource(R.drawable.fr_shop);
				}
				return false;
			}
		});
		llyFrSort.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					tvFrSort.setTextColor(Color.BLUE);
					ivFrSort.setImageResource(R.drawable.fr_sort1);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					tvFrSort.setTextColor(Color.BLACK);
					ivFrSort.setImageResource(R.drawable.fr_sort);
				}
				return false;
			}
		});
		llyFrCardType.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					tvFrCardType.setTextColor(Color.BLUE);
					ivFrCardType.setImageResource(R.drawable.fr_cardtype1);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					tvFrCardType.setTextColor(Color.BLACK);
					ivFrCardType.setImageResource(R.drawable.fr_cardtype);
				}
				return false;
			}
		});
		// Opens the basic-data picker in mode 1 for shops. The chosen gid and name come back in
		// onActivityResult under REQUEST_SHOP.
		llyFrShop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(VipConsumeGdDtlReport.this, BasicSelectUtil.class);
				it.putExtra("com.telbera.bossapp.basictype", 1);
				startActivityForResult(it, REQUEST_SHOP);
			}
		});
		// Opens the sort picker showing every level, not only the top one. The result arrives
		// under REQUEST_SORT.
		llyFrSort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(VipConsumeGdDtlReport.this, SortSelectUtil.class);
				it.putExtra("com.telbera.bossapp.onlyShowTop", false);
				startActivityForResult(it, REQUEST_SORT);
			}
		});
		// Opens the basic-data picker in mode 2 for card types, answered under REQUEST_CARDTYPE.
		llyFrCardType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(VipConsumeGdDtlReport.this, BasicSelectUtil.class);
				it.putExtra("com.telbera.bossapp.basictype", 2);
				startActivityForResult(it, REQUEST_CARDTYPE);
			}
		});
		ivProgress = (ImageView) findViewById(R.id.ivVipConsumeGdDtlError);
		lvReport = (ListView) findViewById(R.id.lvVipConsumeGdDtlSale);
		lvReport.setAdapter(reportAdapter);
		lvReport.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the "more" row loads the next page and appends it to the list
				if (reportObj.get(position).getShop().equals("more")) {
					// The "more" row is removed before requesting the next page, so it is not left
					// in the middle of the rows.
					reportObj.remove(position);
					reportAdapter.notifyDataSetChanged();
					curPageNo += 1;
					loadingMore = true;
					if (tsvTime.getSelectedPosition() == 4) {
						startQueryByAnyTime(curBeginDate, curEndDate);
					} else {
						startQuery(tsvTime.getSelectedPosition());
					}
					// The query methods build the thread synchronously, so the flag has already
					// been read by this point and can be reset at once.
					loadingMore = false;
				}
			}
		});
		llyTop = (LinearLayout) findViewById(R.id.llyVipConsumeGdDtlTop);
		// The order of these labels fixes the selector indexes used everywhere else. Index 4 is
		// the custom range.
		String[] arr = { "今天", "本周", "本月", "近30天", "自定义" };
		tsvTime = new TimeSelectView(this, arr, 0);
		llyTop.addView(tsvTime);
		tsvTime.setOnChangedListener(new TimeSelectView.OnChangedListener() {
			@Override
			public void OnChanged(TimeSelectView timeSelectView, int selectedIndex) {
				// For a custom range the rows are kept until the date dialog is confirmed. Other
				// periods clear the list and restart at page 1 immediately.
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
				// A new animation is created on each tap and applied to the hidden filter panel.
				veAnimation = new ViewExpandAnimation(llyMoreFilter);
				llyMoreFilter.setAnimation(veAnimation);
				llyMoreFilter.startAnimation(veAnimation);
			}
		});
		ivLookup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed lookup text becomes the match filter. An empty box clears the
				// filter. The query restarts at page 1 in the current time mode.
				curMatchContent = edtLookup.getText().toString().trim();
				curPageNo = 1;
				reportObj.clear();
				reportAdapter.notifyDataSetChanged();
				if (tsvTime.getSelectedPosition() == 4) {
					startQueryByAnyTime(curBeginDate, curEndDate);
				} else {
					startQuery(tsvTime.getSelectedPosition());
				}
			}
		});
		TitleClickListener titleClickListener = new TitleClickListener();
		tvOcrDateTitle.setOnClickListener(titleClickListener);
		tvShopTitle.setOnClickListener(titleClickListener);
		tvCardNumTitle.setOnClickListener(titleClickListener);
		tvGoodsTitle.setOnClickListener(titleClickListener);
		tvQtyTitle.setOnClickListener(titleClickListener);
		tvAmountTitle.setOnClickListener(titleClickListener);
	}

	/**
	 * Handles taps on the six column headers. Tapping the current sort column flips its direction.
	 * Tapping another column makes it the sort column in ascending order. Only the tapped column
	 * shows a direction arrow.
	 */
	private class TitleClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tvVipConsumeGdDtlOcrDate:
				ivOcrDateTitle.setVisibility(View.VISIBLE);
				ivShopTitle.setVisibility(View.GONE);
				ivCardNumTitle.setVisibility(View.GONE);
				ivGoodsTitle.setVisibility(View.GONE);
				ivQtyTitle.setVisibility(View.GONE);
				ivAmountTitle.setVisibility(View.GONE);
				if (beanComparator.getOrderField().equalsIgnoreCase("OcrDate")) {
					// orderBy is 0 for ascending and 1 for descending, so 1 - orderBy toggles
					// between them.
					beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
				} else {
					beanComparator.setOrderField("OcrDate");
					beanComparator.setOrderBy(0);
				}
				if (beanComparator.getOrderBy() == 0) {
					ivOcrDateTitle.setImageResource(R.drawable.reportorderbyasc);
				} else {
					ivOcrDateTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				// Sorts the rows in place and redraws. No new query is made.
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvVipConsumeGdDtlShop:
				ivOcrDateTitle.setVisibility(View.GONE);
				ivShopTitle.setVisibility(View.VISIBLE);
				ivCardNumTitle.setVisibility(View.GONE);
				ivGoodsTitle.setVisibility(View.GONE);
				ivQtyTitle.setVisibility(View.GONE);
				ivAmountTitle.setVisibility(View.GONE);
				if (beanComparator.getOrderField().equalsIgnoreCase("Shop")) {
					beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
				} else {
					beanComparator.setOrderField("Shop");
					beanComparator.setOrderBy(0);
				}
				if (beanComparator.getOrderBy() == 0) {
					ivShopTitle.setImageResource(R.drawable.reportorderbyasc);
				} else {
					ivShopTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvVipConsumeGdDtlCardNum:
				ivOcrDateTitle.setVisibility(View.GONE);
				ivShopTitle.setVisibility(View.GONE);
				ivCardNumTitle.setVisibility(View.VISIBLE);
				ivGoodsTitle.setVisibility(View.GONE);
				ivQtyTitle.setVisibility(View.GONE);
				ivAmountTitle.setVisibility(View.GONE);
				if (beanComparator.getOrderField().equalsIgnoreCase("CardNum")) {
					beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
				} else {
					beanComparator.setOrderField("CardNum");
					beanComparator.setOrderBy(0);
				}
				if (beanComparator.getOrderBy() == 0) {
					ivCardNumTitle.setImageResource(R.drawable.reportorderbyasc);
				} else {
					ivCardNumTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvVipConsumeGdDtlGoods:
				ivOcrDateTitle.setVisibility(View.GONE);
				ivShopTitle.setVisibility(View.GONE);
				ivCardNumTitle.setVisibility(View.GONE);
				ivGoodsTitle.setVisibility(View.VISIBLE);
				ivQtyTitle.setVisibility(View.GONE);
				ivAmountTitle.setVisibility(View.GONE);
				if (beanComparator.getOrderField().equalsIgnoreCase("Goods")) {
					beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
				} else {
					beanComparator.setOrderField("Goods");
					beanComparator.setOrderBy(0);
				}
				if (beanComparator.getOrderBy() == 0) {
					ivGoodsTitle.setImageResource(R.drawable.reportorderbyasc);
				} else {
					ivGoodsTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvVipConsumeGdDtlQty:
				ivOcrDateTitle.setVisibility(View.GONE);
				ivShopTitle.setVisibility(View.GONE);
				ivCardNumTitle.setVisibility(View.GONE);
				ivGoodsTitle.setVisibility(View.GONE);
				ivQtyTitle.setVisibility(View.VISIBLE);
				ivAmountTitle.setVisibility(View.GONE);
				if (beanComparator.getOrderField().equalsIgnoreCase("Qty")) {
					beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
				} else {
					beanComparator.setOrderField("Qty");
					beanComparator.setOrderBy(0);
				}
				if (beanComparator.getOrderBy() == 0) {
					ivQtyTitle.setImageResource(R.drawable.reportorderbyasc);
				} else {
					ivQtyTitle.setImageResource(R.drawable.reportorderbydesc);
				}
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				break;
			case R.id.tvVipConsumeGdDtlAmount:
				ivOcrDateTitle.setVisibility(View.GONE);
				ivShopTitle.setVisibility(View.GONE);
				ivCardNumTitle.setVisibility(View.GONE);
				ivGoodsTitle.setVisibility(View.GONE);
				ivQtyTitle.setVisibility(View.GONE);
				ivAmountTitle.setVisibility(View.VISIBLE);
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
			}
		}
	}

	/**
	 * Orders rows by the column named in orderField, ascending when orderBy is 0 and descending
	 * when it is 1. It starts on OcrDate ascending. The handler also applies it to every
	 * successful result, so a chosen order persists across queries.
	 */
	private class BeanComparator implements Comparator<VipReportConsumeGdList> {
		private String orderField = "OcrDate";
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
		public int compare(VipReportConsumeGdList o1, VipReportConsumeGdList o2) {
			// For example, with Qty ordering and orderBy 0, quantities 3 and 5 give -1 and the row
			// with 3 comes first. With orderBy 1 they give 1.
			int result = 1;
			// the "more" row always sorts to the end
			if (o1.getShop().equalsIgnoreCase("more")) {
				result = 1;
			} else if (o2.getShop().equalsIgnoreCase("more")) {
				result = -1;
			} else if (orderField.equalsIgnoreCase("OcrDate")) {
				if (o1.getOcrDate().after(o2.getOcrDate())) {
					result = orderBy == 0 ? 1 : -1;
				} else if (o1.getOcrDate().before(o2.getOcrDate())) {
					result = orderBy == 0 ? -1 : 1;
				} else {
					result = 0;
				}
			} else if (orderField.equalsIgnoreCase("Shop")) {
				// Text columns use String.compareTo, which is case-sensitive and compares by
				// character code.
				if (o1.getShop().compareTo(o2.getShop()) > 0) {
					result = orderBy == 0 ? 1 : -1;
				} else if (o1.getShop().compareTo(o2.getShop()) < 0) {
					result = orderBy == 0 ? -1 : 1;
				} else {
					result = 0;
				}
			} else if (orderField.equalsIgnoreCase("CardNum")) {
				if (o1.getCardnum().compareTo(o2.getCardnum()) > 0) {
					result = orderBy == 0 ? 1 : -1;
				} else if (o1.getCardnum().compareTo(o2.getCardnum()) < 0) {
					result = orderBy == 0 ? -1 : 1;
				} else {
					result = 0;
				}
			} else if (orderField.equalsIgnoreCase("Goods")) {
				if (o1.getGdname().compareTo(o2.getGdname()) > 0) {
					result = orderBy == 0 ? 1 : -1;
				} else if (o1.getGdname().compareTo(o2.getGdname()) < 0) {
					result = orderBy == 0 ? -1 : 1;
				} else {
					result = 0;
				}
			} else if (orderField.equalsIgnoreCase("Qty")) {
				if (o1.getQty() > o2.getQty()) {
					result = orderBy == 0 ? 1 : -1;
				} else if (o1.getQty() < o2.getQty()) {
					result = orderBy == 0 ? -1 : 1;
				} else {
					result = 0;
				}
			} else if (orderField.equalsIgnoreCase("Amount")) {
				if (o1.getAmount() > o2.getAmount()) {
					result = orderBy == 0 ? 1 : -1;
				} else if (o1.getAmount() < o2.getAmount()) {
					result = orderBy == 0 ? -1 : 1;
				} else {
					result = 0;
				}
			} else {
				// An unknown field compares every pair as equal, and Collections.sort is stable,
				// so the order is left as is.
				result = 0;
			}
			return result;
		}
	}

	/**
	 * Sums quantity and amount over every row except the "more" row. For example, quantities 2 and
	 * 1.5 show "3.5". Called after each successful load.
	 */
	public void refreshTotal() {
		if (reportObj != null) {
			double qtyTotal = 0.0, amtTotal = 0.0;
			for (VipReportConsumeGdList obj : reportObj) {
				if (!obj.getShop().equalsIgnoreCase("more")) {
					qtyTotal += obj.getQty();
					amtTotal += obj.getAmount();
				}
			}
			tvQtyTotal.setText(dfAmt.format(qtyTotal));
			tvAmountTotal.setText(dfAmt.format(amtTotal));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns another result code, so the filters and rows stay as they
		// were.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_SHOP) {
				curShopGid = data.getStringExtra("com.telbera.bossapp.basicgid");
				curShopName = data.getStringExtra("com.telbera.bossapp.basicname");
			} else if (requestCode == REQUEST_CARDTYPE) {
				// An empty gid from the card-type picker means all types. Otherwise the card type
				// is filtered by its name, not its gid.
				if (data.getStringExtra("com.telbera.bossapp.basicgid").equals("")) {
					curCardType = "";
				} else {
					curCardType = data.getStringExtra("com.telbera.bossapp.basicname");
				}
			} else if (requestCode == REQUEST_SORT) {
				curSortCode = data.getStringExtra("com.telbera.bossapp.sortcode");
				curSortName = data.getStringExtra("com.telbera.bossapp.sortname");
				// The sort picker reports "all" for no restriction. It is mapped to "" so the
				// condition text and request treat it as unset.
				if (curSortCode.equals("all")) {
					curSortCode = "";
				}
			}
			// Every accepted filter change restarts from page 1 with an empty list, in whichever
			// time mode is selected.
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
	 * The handler is created on the main thread, so its messages are handled there and may touch
	 * views directly. Only the handler of the latest query acts on its messages.
	 */
	@SuppressLint("HandlerLeak")
	private class ReportHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each query installs a new handler. A stale one returns here without touching the
			// views.
			if (this != reportHandler) {
				return;
			}
			// The progress area is hidden for every outcome. Each failure then shows its own image
			// in ivProgress and hides the report.
			llyProgress.setVisibility(View.GONE);
			if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success) {
				llyReport.setVisibility(View.VISIBLE);
				// The received list replaces reportObj outright rather than being appended. It is
				// then sorted with the current column and direction before the list and totals are
				// redrawn.
				reportObj = (List<VipReportConsumeGdList>) msg.obj;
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
	 * Adapts reportObj to the ListView. Data rows use a ViewHolder layout. The "more" row uses the
	 * loadmore layout and has no tag.
	 */
	private class ReportDataAdpater extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list is shown as empty rather than failing.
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
			View curView = null;
			ViewHolder viewHolder = null;
			if (reportObj == null) {
				curView = null;
			} else {
				if (convertView == null) {
					// The "more" row gets no holder, so the binding step below is skipped for it.
					if (reportObj.get(position).getShop().equalsIgnoreCase("more")) {
						curView = inflater.inflate(R.layout.loadmore, null);
					} else {
						viewHolder = new ViewHolder();
						curView = inflater.inflate(R.layout.report_vipconsumegdlist_item, null);
						viewHolder.tvOcrDate = (TextView) curView.findViewById(R.id.tvVipConsumeGdDtlItemOcrDate);
						viewHolder.tvShop = (TextView) curView.findViewById(R.id.tvVipConsumeGdDtlItemShop);
						viewHolder.tvCardNum = (TextView) curView.findViewById(R.id.tvVipConsumeGdDtlItemCardNum);
						viewHolder.tvGoods = (TextView) curView.findViewById(R.id.tvVipConsumeGdDtlItemGoods);
						viewHolder.tvQty = (TextView) curView.findViewById(R.id.tvVipConsumeGdDtlItemQty);
						viewHolder.tvAmount = (TextView) curView.findViewById(R.id.tvVipConsumeGdDtlItemAmount);
						curView.setTag(viewHolder);
					}
				} else {
					if (reportObj.get(position).getShop().equalsIgnoreCase("more")) {
						// The "more" row is inflated fresh and given a null tag. This marks it so
						// it is never mistaken for a recyclable data row.
						curView = inflater.inflate(R.layout.loadmore, null);
						curView.setTag(null);
					} else {
						curView = convertView;
						// A recycled view with no tag was a "more" row and lacks the data views,
						// so a new data-row layout is inflated instead of reusing it.
						if (curView.getTag() != null) {
							viewHolder = (ViewHolder) curView.getTag();
						} else {
							viewHolder = new ViewHolder();
							curView = inflater.inflate(R.layout.report_vipconsumegdlist_item, null);
							viewHolder.tvOcrDate = (TextView) curView.findViewById(R.id.tvVipConsumeGdDtlItemOcrDate);
							viewHolder.tvShop = (TextView) curView.findViewById(R.id.tvVipConsumeGdDtlItemShop);
							viewHolder.tvCardNum = (TextView) curView.findViewById(R.id.tvVipConsumeGdDtlItemCardNum);
							viewHolder.tvGoods = (TextView) curView.findViewById(R.id.tvVipConsumeGdDtlItemGoods);
							viewHolder.tvQty = (TextView) curView.findViewById(R.id.tvVipConsumeGdDtlItemQty);
							viewHolder.tvAmount = (TextView) curView.findViewById(R.id.tvVipConsumeGdDtlItemAmount);
							curView.setTag(viewHolder);
						}
					}
				}
				if (viewHolder != null) {
					viewHolder.tvOcrDate.setText(sdf.format(reportObj.get(position).getOcrDate()));
					viewHolder.tvShop.setText(reportObj.get(position).getShop());
					// The card number and member name are joined by "/". Quantity is printed with
					// its unit appended, e.g. 2.5 and "kg" give "2.5kg".
					viewHolder.tvCardNum.setText(reportObj.get(position).getCardnum() + "/" + reportObj.get(position).getName());
					viewHolder.tvGoods.setText(reportObj.get(position).getGdname());
					viewHolder.tvQty.setText(dfAmt.format(reportObj.get(position).getQty()) + reportObj.get(position).getMunit());
					viewHolder.tvAmount.setText(dfAmt.format(reportObj.get(position).getAmount()));
				}
			}
			return curView;
		}

		/**
		 * Caches the six text views of a data row so a recycled row needs no further findViewById
		 * lookups.
		 */
		private class ViewHolder {
			TextView tvOcrDate, tvShop, tvCardNum, tvGoods, tvQty, tvAmount;
		}
	}
}
