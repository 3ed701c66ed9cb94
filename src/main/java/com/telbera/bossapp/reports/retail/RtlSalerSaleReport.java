/*
 * Shows a retail sales report broken down by saler as a sortable list under a totals row. A query
 * combines a time range, either preset from the five-option TimeSelectView or picked in a date
 * dialog, with an optional saler filter chosen in a separate picker activity. It then starts a
 * ReportDataThread with a copy of the request parameters, and ReportHandler receives the result.
 * On success the rows go into reportObj, are sorted by the shared BeanComparator, shown through
 * the adapter and summed into the totals; on the listed failures an error image is shown instead.
 * Tapping a column title changes the comparator's field or direction and resorts reportObj in
 * place.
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
import com.telbera.bossapp.domain.retail.RtlReportSaler;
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

public class RtlSalerSaleReport extends Activity {
	/**
	 * Points at the handler of the most recent query; each new query replaces it, and
	 * ReportHandler drops any message whose handler is no longer this one, so only the latest
	 * response reaches the screen.
	 */
	private ReportHandler reportHandler = new ReportHandler();
	private ReportDataAdpater reportAdapter = new ReportDataAdpater();
	private LayoutInflater inflater;

	/**
	 * Rows of the current result, replaced by each successful response and sorted in place; both
	 * the adapter and refreshTotal read this field directly.
	 */
	private List<RtlReportSaler> reportObj = new ArrayList<RtlReportSaler>();
	/**
	 * Prints at most two decimals and drops trailing zeros, so 12.50 shows as 12.5 and 3.0 shows
	 * as 3.
	 */
	private DecimalFormat dfAmt = new DecimalFormat("0.##");
	/**
	 * Used both for the BeginDate and EndDate request parameters and for the range text in the
	 * condition bar.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd",
			Locale.getDefault());
	private Calendar calendar = Calendar.getInstance();
	/**
	 * One comparator instance serves both new results and title clicks, so the chosen column order
	 * is kept when a new result arrives.
	 */
	private BeanComparator beanComparator = new BeanComparator();
	private ImageView ivClose;
	private ImageView ivMenuOption;

	private TextView tvCondition;
	private TextView tvQtyTotal;
	private TextView tvAmountTotal;
	private TextView tvProfitTotal;
	private TextView tvRateTotal;
	private TextView tvSalerCodeTitle;
	private TextView tvSalerNameTitle;
	private TextView tvQtyTitle;
	private TextView tvAmountTitle;
	private TextView tvProfitTitle;
	private TextView tvRateTitle;

	private ImageView ivSalerCodeTitle;
	private ImageView ivSalerNameTitle;
	private ImageView ivQtyTitle;
	private ImageView ivAmountTitle;
	private ImageView ivProfitTitle;
	private ImageView ivRateTitle;

	private LinearLayout llyReport;
	private LinearLayout llyProgress;
	private LinearLayout llyTop;
	private LinearLayout llyCondition;

	private ListView lvReport;

	private ImageView ivProgress;
	private TimeSelectView tsvTime;

	private Map<String, String> params = new HashMap<String, String>();
	private String servletName = "RtlReportServlet";
	private String methodName = "getRtlSalerSaleData";
	private ReportDataThread<RtlReportSaler> reportThread;
	/**
	 * Both dates start at the moment the activity is created; afterwards they hold the range of
	 * the last started query, which onActivityResult reuses when the custom tab is selected.
	 */
	private Date curBeginDate = calendar.getTime();
	private Date curEndDate = calendar.getTime();
	/**
	 * An empty string means no saler filter; it is still sent as SalerGid in that case.
	 */
	private String curSalerGid = "";
	private String curSalerName = "全部销售员";

	private GlobalApplication GblObj;

	/**
	 * Must match the check in onActivityResult, otherwise the picker result is ignored.
	 */
	private final int REQUEST_CODE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before registerControls looks up views, and registerControls must
		// run before startQuery(0), which writes to those views; 0 matches the initial selection
		// given to the TimeSelectView.
		setContentView(R.layout.report_rtlemployeesale);

		GblObj = (GlobalApplication) getApplicationContext();
		// This must be set before registerControls, because the menu click handler reads the
		// saler list from it.
		GblObj.basicInformation = BasicInformation.getInstance();

		// 初始化控件
		registerControls();

		// 开始进行查询
		startQuery(0);
	}

	/**
	 * Position 4 only opens the date dialog and leaves the current list as it is; the query runs
	 * later from startQueryByAnyTime if the user confirms. Every other position shows the loading
	 * image, hides the report and queries from DWTools.getBeginDate(position) up to the current
	 * time.
	 */
	private void startQuery(int curTimePosition) {
		if (curTimePosition == 4) {
			DateDialogUtil dateDialog = new DateDialogUtil(
					RtlSalerSaleReport.this, curBeginDate, curEndDate,
					new DateDialogUtil.OnDateConfirmListener() {

						@Override
						public void onConfirmed(Date newBeginDate,
								Date newEndDate) {
							startQueryByAnyTime(newBeginDate, newEndDate);

						}
					});
			dateDialog.showDatePickerDialog();
		} else {
			llyProgress.setVisibility(View.VISIBLE);
			ivProgress.setImageResource(R.drawable.loading);
			llyReport.setVisibility(View.INVISIBLE);
			// 查询条件
			if (curSalerGid.equals("")) {
				// For a preset range the condition bar appears only when a saler filter is set,
				// and then shows just the saler name.
				llyCondition.setVisibility(View.GONE);
			} else {
				llyCondition.setVisibility(View.VISIBLE);
				tvCondition.setText(curSalerName);
			}

			// 查询时间范围
			curBeginDate = DWTools.getBeginDate(curTimePosition);
			// The end date is taken at the time of this query.
			curEndDate = Calendar.getInstance().getTime();

			// The params map is refilled for every query and each thread gets its own copy, so no
			// value from an earlier query carries over.
			params.put("BeginDate", sdf.format(curBeginDate));
			params.put("EndDate", sdf.format(curEndDate));
			params.put("SalerGid", curSalerGid);
			// A fresh handler per query turns the handler of any earlier, still running thread
			// stale, so its late result is discarded in handleMessage.
			reportHandler = new ReportHandler();
			reportThread = new ReportDataThread<RtlReportSaler>(reportHandler,
					servletName, methodName, new HashMap<String, String>(params), RtlReportSaler.class, null);
			reportThread.start();
		}
	}

	/**
	 * Unlike a preset range, a custom range always shows the condition bar with the range text,
	 * with the saler name appended when a filter is set.
	 */
	private void startQueryByAnyTime(Date aBeginDate, Date aEndDate) {
		llyProgress.setVisibility(View.VISIBLE);
		ivProgress.setImageResource(R.drawable.loading);
		llyReport.setVisibility(View.INVISIBLE);
		// 查询条件
		llyCondition.setVisibility(View.VISIBLE);

		// 查询时间范围
		curBeginDate = aBeginDate;
		// Stored so that picking a different saler while the custom tab is selected can rerun the
		// same range without reopening the dialog.
		curEndDate = aEndDate;

		params.put("BeginDate", sdf.format(aBeginDate));
		params.put("EndDate", sdf.format(aEndDate));
		params.put("SalerGid", curSalerGid);

		if (curSalerGid.equals("")) {
			tvCondition.setText("从" + sdf.format(aBeginDate) + "到"
					+ sdf.format(aEndDate));
		} else {
			tvCondition.setText("从" + sdf.format(aBeginDate) + "到"
					+ sdf.format(aEndDate) + " " + curSalerName);
		}

		reportHandler = new ReportHandler();
		reportThread = new ReportDataThread<RtlReportSaler>(reportHandler,
				servletName, methodName, new HashMap<String, String>(params), RtlReportSaler.class, null);
		reportThread.start();
	}

	private void registerControls() {
		// 获取LayoutInflater对象
		inflater = this.getLayoutInflater();

		ivClose = (ImageView) findViewById(R.id.ivRtlEmployeeSaleClose);
		ivMenuOption = (ImageView) findViewById(R.id.ivRtlEmployeeSaleMenu);

		tvCondition = (TextView) findViewById(R.id.tvRtlEmployeeSaleCondition);
		tvQtyTotal = (TextView) findViewById(R.id.tvRtlEmployeeSaleQtyTotal);
		tvAmountTotal = (TextView) findViewById(R.id.tvRtlEmployeeSaleAmountTotal);
		tvProfitTotal = (TextView) findViewById(R.id.tvRtlEmployeeSaleProfitTotal);
		tvRateTotal = (TextView) findViewById(R.id.tvRtlEmployeeSaleRateTotal);
		tvSalerCodeTitle = (TextView) findViewById(R.id.tvRtlEmployeeSaleCode);
		tvSalerNameTitle = (TextView) findViewById(R.id.tvRtlEmployeeSaleName);
		tvQtyTitle = (TextView) findViewById(R.id.tvRtlEmployeeSaleQty);
		tvAmountTitle = (TextView) findViewById(R.id.tvRtlEmployeeSaleAmount);
		tvProfitTitle = (TextView) findViewById(R.id.tvRtlEmployeeSaleProfit);
		tvRateTitle = (TextView) findViewById(R.id.tvRtlEmployeeSaleRate);

		ivSalerCodeTitle = (ImageView) findViewById(R.id.ivRtlEmployeeSaleCode);
		ivSalerNameTitle = (ImageView) findViewById(R.id.ivRtlEmployeeSaleName);
		ivQtyTitle = (ImageView) findViewById(R.id.ivRtlEmployeeSaleQty);
		ivAmountTitle = (ImageView) findViewById(R.id.ivRtlEmployeeSaleAmount);
		ivProfitTitle = (ImageView) findViewById(R.id.ivRtlEmployeeSaleProfit);
		ivRateTitle = (ImageView) findViewById(R.id.ivRtlEmployeeSaleRate);

		llyReport = (LinearLayout) findViewById(R.id.llyRtlEmployeeSaleReport);
		llyProgress = (LinearLayout) findViewById(R.id.llyRtlEmployeeSalePrg);
		llyCondition = (LinearLayout) findViewById(R.id.llyRtlEmployeeSaleCondition);
		ivProgress = (ImageView) findViewById(R.id.ivRtlEmployeeSaleError);
		lvReport = (ListView) findViewById(R.id.lvRtlEmployeeSale);
		// Attached before any data arrives; getCount reads the initially empty reportObj, so the
		// list starts with no rows.
		lvReport.setAdapter(reportAdapter);

		llyTop = (LinearLayout) findViewById(R.id.llyRtlEmployeeSaleTop);
		String[] arr = new String[] { "今天", "本周", "本月", "近30天", "自定义" };
		// The listener below passes the selected index straight to startQuery, so index 4, the
		// last of these labels, is the entry that opens the date dialog.
		tsvTime = new TimeSelectView(RtlSalerSaleReport.this, arr, 0);
		llyTop.addView(tsvTime);
		tsvTime.setOnChangedListener(new TimeSelectView.OnChangedListener() {

			@Override
			public void OnChanged(TimeSelectView view, int selectedPosition) {
				startQuery(selectedPosition);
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
				// With no salers there is nothing to choose from, so a notice is shown instead of
				// opening the picker.
				if (GblObj.basicInformation.getSalers().size() == 0) {
					AlertDialog.Builder ab = new AlertDialog.Builder(
							RtlSalerSaleReport.this);
					ab.setTitle("提示");
					ab.setMessage("暂无可用销售员选择!");
					ab.setPositiveButton("确定", null);
					ab.show();
				} else {
					Intent it = new Intent(RtlSalerSaleReport.this,
							BasicSelectUtil.class);
					// The picker's answer comes back through onActivityResult under REQUEST_CODE,
					// carrying the gid and name extras read there.
					it.putExtra("com.telbera.bossapp.basictype", 0);
					startActivityForResult(it, REQUEST_CODE);
				}
			}
		});

		// 各列标题单击事件
		TitleClickListener titleClickListener = new TitleClickListener();
		// All six titles share one listener, which tells them apart by view id.
		tvSalerCodeTitle.setOnClickListener(titleClickListener);
		tvSalerNameTitle.setOnClickListener(titleClickListener);
		tvQtyTitle.setOnClickListener(titleClickListener);
		tvAmountTitle.setOnClickListener(titleClickListener);
		tvProfitTitle.setOnClickListener(titleClickListener);
		tvRateTitle.setOnClickListener(titleClickListener);
	}

	/**
	 * 刷新表头合计数据
	 */
	public void refreshTotal() {
		// reportObj is taken from the response message, so a successful response without a list
		// would leave it null.
		if (reportObj == null) {
			return;
		}

		double totalQty = 0;
		double totalAmount = 0;
		double totalProfit = 0;
		double totalProfitRate = 0;

		// Quantity, amount and profit are summed over the rows; the total rate is not a sum of row
		// rates but derived from the sums below.
		for (RtlReportSaler curObj : reportObj) {
			totalQty += curObj.getSaleQty();
			totalAmount += curObj.getSaleAmount();
			totalProfit += curObj.getSaleProfit();
		}

		tvQtyTotal.setText(dfAmt.format(totalQty));
		tvAmountTotal.setText(dfAmt.format(totalAmount));
		tvProfitTotal.setText(dfAmt.format(totalProfit));

		// With rows of profit 10 on amount 50 and profit 15 on amount 150, the rate is 25 / 200 *
		// 100 = 12.5 and shows as 12.5%; a total amount of zero or less shows -- so nothing is
		// divided by it.
		if (totalAmount > 0) {
			totalProfitRate = totalProfit / totalAmount * 100.0;
			tvRateTotal.setText(dfAmt.format(totalProfitRate) + "%");
		} else {
			tvRateTotal.setText("--");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Cancelling the picker returns a code other than RESULT_OK and leaves the filter, the
		// condition bar and the list unchanged.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			curSalerGid = intent
					.getStringExtra("com.telbera.bossapp.basicgid");

			curSalerName = intent
					.getStringExtra("com.telbera.bossapp.basicname");

			// With the custom tab selected the stored curBeginDate and curEndDate are reused, that
			// is, the range of the last started query.
			if (tsvTime.getSelectedPosition() == 4) {
				if (curSalerGid.equals("")) {
					tvCondition.setText("从" + sdf.format(curBeginDate) + "到"
							+ sdf.format(curEndDate));
				} else {
					tvCondition.setText("从" + sdf.format(curBeginDate) + "到"
							+ sdf.format(curEndDate) + " " + curSalerName);
				}
				llyCondition.setVisibility(View.VISIBLE);
			} else {
				if (curSalerGid.equals("")) {
					llyCondition.setVisibility(View.GONE);
				} else {
					tvCondition.setText(curSalerName);
					llyCondition.setVisibility(View.VISIBLE);
				}
			}

			// Reruns the query with the new saler, keeping the current time selection.
			if (tsvTime.getSelectedPosition() == 4) {
				startQueryByAnyTime(curBeginDate, curEndDate);
			} else {
				startQuery(tsvTime.getSelectedPosition());
			}

		}
	}

	@SuppressLint("HandlerLeak")
	private class ReportHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Results from a superseded query are dropped here before they can touch the views.
			if (this != reportHandler) {
				return;
			}
			// The progress layout is hidden for every outcome, including statuses not handled
			// below, which change nothing else.
			llyProgress.setVisibility(View.GONE);
			if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success) {
				llyReport.setVisibility(View.VISIBLE);
				// The list is sorted before notifyDataSetChanged so the rows first appear in the
				// order currently chosen by the titles.
				reportObj = (List<RtlReportSaler>) msg.obj;
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				// Totals are recomputed from the new list after it is stored.
				refreshTotal();
			} else {
				if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.NetworkError) {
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
	}

	/**
	 * Reads reportObj directly rather than a copy, so every replacement or in-place sort of that
	 * list must be followed by notifyDataSetChanged.
	 */
	private class ReportDataAdpater extends BaseAdapter {
		@Override
		public int getCount() {
			if (reportObj == null) {
				return 0;
			} else {
				return reportObj.size();
			}

		}

		@Override
		public Object getItem(int position) {
			if (reportObj == null) {
				return null;
			} else {
				return reportObj.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			// Rows have no ids of their own, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (reportObj == null) {
				return null;
			}
			ViewHolder viewHolder = null;
			View curView;
			// A recycled row already carries its ViewHolder in its tag, so only a new row inflates
			// the layout and looks up its six text views.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				curView = inflater.inflate(R.layout.report_rtlemployeesale_item,
						null);
				viewHolder.tvCode = (TextView) curView
						.findViewById(R.id.tvRtlEmployeeItemCode);
				viewHolder.tvName = (TextView) curView
						.findViewById(R.id.tvRtlEmployeeItemName);
				viewHolder.tvQty = (TextView) curView
						.findViewById(R.id.tvRtlEmployeeItemQty);
				viewHolder.tvAmount = (TextView) curView
						.findViewById(R.id.tvRtlEmployeeItemAmount);
				viewHolder.tvProfit = (TextView) curView
						.findViewById(R.id.tvRtlEmployeeItemProfit);
				viewHolder.tvRate = (TextView) curView
						.findViewById(R.id.tvRtlEmployeeItemRate);

				curView.setTag(viewHolder);
			} else {
				curView = convertView;
				viewHolder = (ViewHolder) curView.getTag();
			}

			viewHolder.tvCode.setText(reportObj.get(position).getCode());
			viewHolder.tvName.setText(reportObj.get(position).getName());
			viewHolder.tvQty.setText(dfAmt.format(reportObj.get(position)
					.getSaleQty()));
			viewHolder.tvAmount.setText(dfAmt.format(reportObj.get(position)
					.getSaleAmount()));
			viewHolder.tvProfit.setText(dfAmt.format(reportObj.get(position)
					.getSaleProfit()));
			// A row with profit 30 on amount 120 shows 30 / 120 * 100 = 25%; a row with amount
			// zero or less shows -- instead of dividing by it.
			if (reportObj.get(position).getSaleAmount() <= 0) {
				viewHolder.tvRate.setText("--");
			} else {
				double rate = reportObj.get(position).getSaleProfit()
						/ reportObj.get(position).getSaleAmount() * 100;
				viewHolder.tvRate.setText(dfAmt.format(rate) + "%");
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
	 * Each branch shows the sort icon of the tapped column only, hides the other five, sets the
	 * comparator and resorts the current list.
	 */
	private class TitleClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tvRtlEmployeeSaleCode:
				ivSalerCodeTitle.setVisibility(View.VISIBLE);
				ivSalerNameTitle.setVisibility(View.GONE);
				ivQtyTitle.setVisibility(View.GONE);
				ivAmountTitle.setVisibility(View.GONE);
				ivProfitTitle.setVisibility(View.GONE);
				ivRateTitle.setVisibility(View.GONE);

				// Tapping the column already sorted flips its direction; tapping a different
				// column starts ascending. From the defaults (Amount, 1), the first tap on the
				// amount title gives ascending, a tap on quantity gives quantity ascending and a
				// second tap there gives quantity descending.
				if (beanComparator.getOrderField().equalsIgnoreCase("SalerCode")) {
					// orderBy is only ever set to 0 or 1 here, so 1 minus it switches between
					// them.
					beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
				} else {
					beanComparator.setOrderField("SalerCode");
					beanComparator.setOrderBy(0);
				}

				if (beanComparator.getOrderBy() == 0) {
					// Icon 0 marks ascending order, any other value descending, matching the sign
					// handling at the end of compare.
					ivSalerCodeTitle.setImageResource(R.drawable.reportorderbyasc);
				} else {
					ivSalerCodeTitle
							.setImageResource(R.drawable.reportorderbydesc);
				}

				// Sorts reportObj in place, so the adapter must be told the data changed.
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();

				break;
			case R.id.tvRtlEmployeeSaleName:
				ivSalerCodeTitle.setVisibility(View.GONE);
				ivSalerNameTitle.setVisibility(View.VISIBLE);
				ivQtyTitle.setVisibility(View.GONE);
				ivAmountTitle.setVisibility(View.GONE);
				ivProfitTitle.setVisibility(View.GONE);
				ivRateTitle.setVisibility(View.GONE);

				// Same toggle as the code column, keyed on the name field.
				if (beanComparator.getOrderField().equalsIgnoreCase("SalerName")) {
					beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
				} else {
					beanComparator.setOrderField("SalerName");
					beanComparator.setOrderBy(0);
				}

				if (beanComparator.getOrderBy() == 0) {
					ivSalerNameTitle.setImageResource(R.drawable.reportorderbyasc);
				} else {
					ivSalerNameTitle
							.setImageResource(R.drawable.reportorderbydesc);
				}
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();

				break;

			case R.id.tvRtlEmployeeSaleQty:
				ivSalerCodeTitle.setVisibility(View.GONE);
				ivSalerNameTitle.setVisibility(View.GONE);
				ivQtyTitle.setVisibility(View.VISIBLE);
				ivAmountTitle.setVisibility(View.GONE);
				ivProfitTitle.setVisibility(View.GONE);
				ivRateTitle.setVisibility(View.GONE);

				// Quantity, amount and profit columns compare the numeric values, not the
				// formatted text shown in the rows.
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

			case R.id.tvRtlEmployeeSaleAmount:
				ivSalerCodeTitle.setVisibility(View.GONE);
				ivSalerNameTitle.setVisibility(View.GONE);
				ivQtyTitle.setVisibility(View.GONE);
				ivAmountTitle.setVisibility(View.VISIBLE);
				ivProfitTitle.setVisibility(View.GONE);
				ivRateTitle.setVisibility(View.GONE);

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
			case R.id.tvRtlEmployeeSaleProfit:
				ivSalerCodeTitle.setVisibility(View.GONE);
				ivSalerNameTitle.setVisibility(View.GONE);
				ivQtyTitle.setVisibility(View.GONE);
				ivAmountTitle.setVisibility(View.GONE);
				ivProfitTitle.setVisibility(View.VISIBLE);
				ivRateTitle.setVisibility(View.GONE);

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

			case R.id.tvRtlEmployeeSaleRate:
				ivSalerCodeTitle.setVisibility(View.GONE);
				ivSalerNameTitle.setVisibility(View.GONE);
				ivQtyTitle.setVisibility(View.GONE);
				ivAmountTitle.setVisibility(View.GONE);
				ivProfitTitle.setVisibility(View.GONE);
				ivRateTitle.setVisibility(View.VISIBLE);

				// The rate column sorts by ratios computed in BeanComparator, since the rows hold
				// no rate value of their own.
				if (beanComparator.getOrderField().equalsIgnoreCase("ProfitRate")) {
					beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
				} else {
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

			}
		}
	}

	/**
	 * orderField names the column, matched without regard to case, and orderBy 0 keeps the
	 * comparison while any other value negates it; the defaults make new results arrive sorted by
	 * amount, largest first, until a title is tapped.
	 */
	private class BeanComparator implements Comparator<RtlReportSaler> {
		private String orderField = "Amount";
		private int orderBy = 1;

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
		public int compare(RtlReportSaler o1, RtlReportSaler o2) {
			// A field name that matches none of the branches leaves flag at 0, and since
			// Collections.sort is stable the rows then keep their current order.
			int flag = 0;
			if (orderField.equalsIgnoreCase("SalerCode")) {
				// Codes and names compare with String.compareTo, which orders by character values
				// rather than by any locale rule.
				if (o1.getCode().compareTo(o2.getCode()) > 0) {
					flag = 1;
				} else if (o1.getCode().compareTo(o2.getCode()) < 0) {
					flag = -1;
				} else {
					flag = 0;
				}
			} else if (orderField.equalsIgnoreCase("SalerName")) {
				if (o1.getName().compareTo(o2.getName()) > 0) {
					flag = 1;
				} else if (o1.getName().compareTo(o2.getName()) < 0) {
					flag = -1;
				} else {
					flag = 0;
				}
			} else if (orderField.equalsIgnoreCase("Qty")) {
				if (o1.getSaleQty() > o2.getSaleQty()) {
					flag = 1;
				} else if (o1.getSaleQty() < o2.getSaleQty()) {
					flag = -1;
				} else {
					flag = 0;
				}
			} else if (orderField.equalsIgnoreCase("Amount")) {
				if (o1.getSaleAmount() > o2.getSaleAmount()) {
					flag = 1;
				} else if (o1.getSaleAmount() < o2.getSaleAmount()) {
					flag = -1;
				} else {
					flag = 0;
				}
			} else if (orderField.equalsIgnoreCase("Profit")) {
				if (o1.getSaleProfit() > o2.getSaleProfit()) {
					flag = 1;
				} else if (o1.getSaleProfit() < o2.getSaleProfit()) {
					flag = -1;
				} else {
					flag = 0;
				}
			} else if (orderField.equalsIgnoreCase("ProfitRate")) {
				// 没有营业额的记录视为利润率最大
				if (o1.getSaleAmount() <= 0 && o2.getSaleAmount() <= 0) {
					// Rows with no positive amount rank above every row that has one: for A with
					// amount 0 and B with amount 100 and profit 20, compare(A, B) gives 1, so
					// ascending order puts A last and descending puts it first.
					flag = 0;
				} else if (o1.getSaleAmount() <= 0) {
					flag = 1;
				} else {
					if (o2.getSaleAmount() <= 0) {
						flag = -1;
					} else {
						// Compares profit over amount without the factor of 100 the rows display,
						// which gives the same order: 20 / 100 = 0.2 beats 30 / 200 = 0.15.
						if (o1.getSaleProfit() / o1.getSaleAmount() > o2
								.getSaleProfit() / o2.getSaleAmount()) {
							flag = 1;
						} else if (o1.getSaleProfit() / o1.getSaleAmount() < o2
								.getSaleProfit() / o2.getSaleAmount()) {
							flag = -1;
						} else {
							flag = 0;
						}
					}
				}
			}

			// flag is only -1, 0 or 1, so negating it for descending order cannot overflow.
			if (orderBy == 0) {
				return flag;
			} else {
				return -flag;
			}
		}
	}
}
