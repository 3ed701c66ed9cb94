/*
 * Shows a report of where VIP members' points came from as an expandable list, with one group per
 * card and one child row per point event. Picking a time range, searching, or tapping the trailing
 * "more" group fills the shared params map and starts a ReportDataThread with a fresh
 * ReportHandler. The handler drops any message that is not from the newest handler. On success it
 * replaces reportObj, rebuilds dataObj from it, and refreshes the adapter. The query state is
 * curPageNo, curMatchContent, curBeginDate, curEndDate and loadingMore, shared by every entry
 * path.
 */
package com.telbera.bossapp.reports.vip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.controls.TimeSelectView;
import com.telbera.bossapp.domain.vip.VipReportScoreSrc;
import com.telbera.bossapp.domain.vip.VipReportScoreSrcObj;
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

/**
 * Time range index 4 is the last, custom entry of the selector, and it is special-cased in every
 * entry path below; the other indices are presets whose begin date comes from DWTools.
 */
public class VipScoreSourceReport extends Activity {

	private TextView tvCondition; // 时间条件描述
	private LinearLayout llyTop; // 时间选择条
	private LinearLayout llyCondition; // 时间条件条
	private LinearLayout llyReport; // 报表样式
	private LinearLayout llyProgress; // 进度样式
	private ImageView ivProgress; // 进度
	private ExpandableListView lvReport; // 报表列表
	private LayoutInflater inflater; // 一般过程调用

	private TimeSelectView tsvTime; // 时间选择
	private EditText edtLookup; // 查找框
	private ImageView ivClose; // 关闭窗口
	private ImageView ivLookup; // 查找按钮

	/**
	 * Replaced on every query; the adapter never reads it and only the handler identity decides
	 * which result is shown.
	 */
	private ReportDataThread<VipReportScoreSrc> reportThread; // 并发处理
	/**
	 * The adapter reads groups and children only from this object, which the handler rebuilds from
	 * reportObj on each successful result.
	 */
	private VipReportScoreSrcObj dataObj = new VipReportScoreSrcObj(); // 报表实例
	/**
	 * Compared by identity in handleMessage, so reassigning it before each query silences older
	 * threads still running.
	 */
	private ReportHandler reportHandler = new ReportHandler(); // 反馈模型
	private ReportDataAdpater reportAdapter = new ReportDataAdpater(); // 列表适配器
	/**
	 * Swapped for the list carried by a successful message, and copied into the next thread when
	 * loading another page.
	 */
	private List<VipReportScoreSrc> reportObj = new ArrayList<VipReportScoreSrc>(); // 报表原始数据

	/**
	 * Shows at most two decimals and drops trailing zeros, so 15.0 prints "15" and 2.50 prints
	 * "2.5".
	 */
	private DecimalFormat dfAmt = new DecimalFormat("0.##");
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()); // 时间格式
	/**
	 * The date-only format above is used for request params and the condition text; this one adds
	 * hours and minutes for detail rows.
	 */
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()); // 时间格式

	/**
	 * One map is reused for every request; each query overwrites all four keys before starting its
	 * thread.
	 */
	private Map<String, String> params = new HashMap<String, String>(); // 条件
	private Calendar calendar = Calendar.getInstance(); // 日期实例

	private String servletName = "VipReportServlet"; // 服务名
	private String methodName = "getVipScoreSourceData";// 方法名
	/**
	 * Both dates start as the moment the activity is created, and they keep the last range queried
	 * so that lookup and "more" in custom mode can repeat it without reopening the dialog.
	 */
	private Date curBeginDate = calendar.getTime();
	private Date curEndDate = calendar.getTime();
	private String curMatchContent = ""; // 查找内容
	/**
	 * One-based page sent as the PageNo param; reset to 1 whenever the range or search text
	 * changes.
	 */
	private int curPageNo = 1; // 页码

	/**
	 * Only true for the duration of the synchronous call made from the group click, which is when
	 * the query methods read it.
	 */
	private boolean loadingMore = false; // 是否载入更多数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.report_vipscoresrc);
        // Keeps the keyboard from opening over the report when the search box would otherwise take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// 设置控件参数
		registerControls();

		// 开始查询数据
		startQuery(0);
	}

	/**
	 * Starts the query for a selector position: presets run at once, while position 4 only opens
	 * the date dialog and defers the work to its confirm callback.
	 */
	private void startQuery(int pos) {

		// Preset ranges hide the condition bar, since the selector label already names the range.
		if (pos != 4) {
			llyProgress.setVisibility(View.VISIBLE);
			ivProgress.setImageResource(R.drawable.loading);
			llyReport.setVisibility(View.INVISIBLE);
			llyCondition.setVisibility(View.GONE);

			curBeginDate = DWTools.getBeginDate(pos);
			// Every preset range ends at the time of the query.
			curEndDate = Calendar.getInstance().getTime();
			params.put("BeginDate", sdf.format(curBeginDate));
			params.put("EndDate", sdf.format(curEndDate));
			params.put("MatchContent", curMatchContent);
			params.put("PageNo", curPageNo + "");
			// A new handler per query makes any result from an earlier, unfinished thread get
			// ignored.
			reportHandler = new ReportHandler();
			// When paging, a copy of the rows already held goes to the thread; the handler later
			// replaces reportObj with whatever list comes back, so earlier rows survive only if
			// they are in that list.
			if (loadingMore) {
				reportThread = new ReportDataThread<VipReportScoreSrc>(reportHandler, servletName, methodName, params, VipReportScoreSrc.class, new ArrayList<VipReportScoreSrc>(reportObj)); // 创建线程实例
			} else {
				reportThread = new ReportDataThread<VipReportScoreSrc>(reportHandler, servletName, methodName, params, VipReportScoreSrc.class, null); // 创建线程实例
			}
			reportThread.start(); // 启动线程
		} else {
			DateDialogUtil dateDialog = new DateDialogUtil(VipScoreSourceReport.this, curBeginDate, curEndDate,
                    new DateDialogUtil.OnDateConfirmListener() {
						@Override
						public void onConfirmed(Date beginDate, Date endDate) {
							// Paging and rows are reset only on confirm, so cancelling the dialog
							// keeps the current report and page.
							curPageNo = 1;
							reportObj.clear();
							reportAdapter.notifyDataSetChanged();
							startQueryByAnyTime(beginDate, endDate);
						}
					});
			dateDialog.showDatePickerDialog();
		}
	}

	/**
	 * Runs a query for an explicit range and shows it as text in the condition bar; it is used for
	 * the custom range on first confirm, on lookup and on load-more.
	 */
	private void startQueryByAnyTime(Date bDate, Date eDate) {

		llyProgress.setVisibility(View.VISIBLE);
		ivProgress.setImageResource(R.drawable.loading);
		llyReport.setVisibility(View.INVISIBLE);
		llyCondition.setVisibility(View.VISIBLE);
		tvCondition.setText("从" + sdf.format(bDate) + "到" + sdf.format(eDate));

		// Storing the range here is what lets later lookup and load-more calls repeat it.
		curBeginDate = bDate;
		curEndDate = eDate;
		params.put("BeginDate", sdf.format(bDate));
		params.put("EndDate", sdf.format(eDate));
		params.put("MatchContent", curMatchContent);
		params.put("PageNo", curPageNo + "");
		reportHandler = new ReportHandler();
		if (loadingMore) {
			reportThread = new ReportDataThread<VipReportScoreSrc>(reportHandler, servletName, methodName, params, VipReportScoreSrc.class, new ArrayList<VipReportScoreSrc>(reportObj)); // 创建线程实例
		} else {
			reportThread = new ReportDataThread<VipReportScoreSrc>(reportHandler, servletName, methodName, params, VipReportScoreSrc.class, null); // 创建线程实例
		}
		reportThread.start(); // 启动线程
	}

	/**
	 * 设置控件参数
	 */
	private void registerControls() {

		inflater = getLayoutInflater();
		ivClose = (ImageView) findViewById(R.id.ivVipScoreSrcClose);
		tvCondition = (TextView) findViewById(R.id.tvVipScoreSrcCondition);
		ivLookup = (ImageView) findViewById(R.id.ivVipScoreSrcLookup);
		edtLookup = (EditText) findViewById(R.id.edtVipScoreSrcLookup);
		llyReport = (LinearLayout) findViewById(R.id.llyVipScoreSrcReport);
		llyProgress = (LinearLayout) findViewById(R.id.llyVipScoreSrcPrg);
		llyCondition = (LinearLayout) findViewById(R.id.llyVipScoreSrcCondition);
		ivProgress = (ImageView) findViewById(R.id.ivVipScoreSrcError);
		lvReport = (ExpandableListView) findViewById(R.id.elvScoreSrcReport);
		// The adapter is attached before any data exists; it reads dataObj, which reports its own
		// count until the first result arrives.
		lvReport.setAdapter(reportAdapter);
		// 载入更多事件
		lvReport.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1, int groupPosition, long id) {
				// A group whose card number is "more", in any letter case, is the load-more marker
				// rather than a member.
				if (dataObj.Items(groupPosition).getCardnum().equalsIgnoreCase("more")) {
					// Drops the last raw row, which is expected to be the marker, before asking
					// for the next page.
					reportObj.remove(reportObj.size() - 1);
					reportAdapter.notifyDataSetChanged();
					curPageNo = curPageNo + 1;
					// The flag is set around a synchronous call: both query methods build their
					// thread before returning, so they see it as true, and it is cleared straight
					// after.
					loadingMore = true;
					if (tsvTime.getSelectedPosition() == 4) {
						startQueryByAnyTime(curBeginDate, curEndDate);
					} else {
						startQuery(tsvTime.getSelectedPosition());
					}
					loadingMore = false;
				}
				// Returning false leaves the list's default expand and collapse handling in place
				// for every group.
				return false;
			}
		});

		llyTop = (LinearLayout) findViewById(R.id.llyVipScoreSrcTop);
		// The position passed by the selector indexes this array, so index 4 is the custom range
		// that the query methods treat specially.
		final String[] arr = { "今天", "本周", "本月", "近30天", "自定义" };
		// The trailing 0 preselects the first entry, matching startQuery(0) in onCreate.
		tsvTime = new TimeSelectView(VipScoreSourceReport.this, arr, 0);
		llyTop.addView(tsvTime);
		tsvTime.setOnChangedListener(new TimeSelectView.OnChangedListener() {
			@Override
			public void OnChanged(TimeSelectView ctv, int pos) {

				// 重置页码和数据
				if (pos != 4) {
					// For the custom entry the reset is left to the dialog's confirm callback, so
					// a cancelled dialog changes nothing.
					curPageNo = 1;
					reportObj.clear();
					reportAdapter.notifyDataSetChanged();
				}
				startQuery(pos);
			}
		});

		// 关闭窗口事件
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 筛选数据事件
		ivLookup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The trimmed search text is kept as curMatchContent so paging requests keep using
				// the same filter.
				curMatchContent = edtLookup.getText().toString().trim();
				curPageNo = 1;
				reportObj.clear();
				reportAdapter.notifyDataSetChanged();
				// In custom mode the last confirmed dates are reused instead of showing the dialog
				// again.
				if (tsvTime.getSelectedPosition() == 4) {
					startQueryByAnyTime(curBeginDate, curEndDate);
				} else {
					startQuery(tsvTime.getSelectedPosition());
				}
			}
		});
	}

	/**
	 * 返回数据处理
	 */
	@SuppressLint("HandlerLeak")
	private class ReportHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages from a superseded query are discarded before they can touch the views.
			if (this != reportHandler) {
				return;
			}
			// The progress area is hidden for every outcome that reaches this point, including
			// status values matched by none of the branches below.
			llyProgress.setVisibility(View.GONE);
			if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success) {
				llyReport.setVisibility(View.VISIBLE);
                // The list is taken wholesale from the message, replacing the previous rows rather
                // than appending to them.
                reportObj = (List<VipReportScoreSrc>) msg.obj;
				dataObj.getDataFromRawData(reportObj);// 设置数据
				reportAdapter.notifyDataSetChanged(); // 提交报表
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
	 * 报表适配器
	 */
	private class ReportDataAdpater extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return dataObj.Items(groupPosition).Items(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			DetailViewHolder viewHolder;
			View curView;
			// A recycled row keeps its holder in the view tag, so lookups by id happen only when a
			// row is first inflated.
			if (convertView == null) {

				viewHolder = new DetailViewHolder();
				curView = inflater.inflate(R.layout.report_vipscoresrc_item_dtl, null);
				viewHolder.tvOcrDate = (TextView) curView.findViewById(R.id.tvVipScoreSrcItemDtlOcrDate);
				viewHolder.tvShop = (TextView) curView.findViewById(R.id.tvVipScoreSrcItemDtlShop);
				viewHolder.tvAction = (TextView) curView.findViewById(R.id.tvVipScoreSrcItemDtlAction);
				viewHolder.tvOcrScore = (TextView) curView.findViewById(R.id.tvVipScoreSrcItemDtlScore);
				viewHolder.tvOper = (TextView) curView.findViewById(R.id.tvVipScoreSrcItemDtlOper);
				curView.setTag(viewHolder);
			} else {
				curView = convertView;
				viewHolder = (DetailViewHolder) curView.getTag();
			}

			// 为了避免数据串,需要将控件重新设置
			if (dataObj.Items(groupPosition).getCardnum().equalsIgnoreCase("more")) {
				viewHolder.tvOcrDate.setText("");
				viewHolder.tvShop.setText("");
				viewHolder.tvAction.setText("");
				viewHolder.tvOcrScore.setText("");
				viewHolder.tvOper.setText("");
			} else {
				viewHolder.tvOcrDate.setText(sdf2.format(dataObj.Items(groupPosition).Items(childPosition).getOcrDate()));
				viewHolder.tvShop.setText(dataObj.Items(groupPosition).Items(childPosition).getShop());
				viewHolder.tvOper.setText(dataObj.Items(groupPosition).Items(childPosition).getOper());
				double score = dataObj.Items(groupPosition).Items(childPosition).getOcrScore();
				// Only positive scores get "+"; zero and negatives get "-" with the absolute
				// value, so 7.5 shows "+7.5", -3 shows "-3" and 0 shows "-0".
				if (score > 0) {
					viewHolder.tvOcrScore.setText("+" + dfAmt.format(Math.abs(score)));
				} else {
					viewHolder.tvOcrScore.setText("-" + dfAmt.format(Math.abs(score)));
				}
				// Action codes are matched ignoring case and turned into labels for four known
				// point sources.
				if (dataObj.Items(groupPosition).Items(childPosition).getAction().equalsIgnoreCase("xf")) {
					viewHolder.tvAction.setText("消费积分");
				} else if (dataObj.Items(groupPosition).Items(childPosition).getAction().equalsIgnoreCase("jfdh")) {
					viewHolder.tvAction.setText("兑换礼品");
				} else if (dataObj.Items(groupPosition).Items(childPosition).getAction().equalsIgnoreCase("czjl")) {
					viewHolder.tvAction.setText("充值奖励");
				} else if (dataObj.Items(groupPosition).Items(childPosition).getAction().equalsIgnoreCase("czkj")) {
					viewHolder.tvAction.setText("积分充值");
				}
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
			// The group count includes the load-more marker when the loaded data holds one.
			return dataObj.getCount();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			MasterViewHolder viewHolder = null;
			View curView;
			if (convertView == null) {
				// 加载更多
				if (dataObj.Items(groupPosition).getCardnum().equalsIgnoreCase("more")) {
					curView = inflater.inflate(R.layout.loadmore, null);

					// 数据明细部分
				} else {
					viewHolder = new MasterViewHolder();
					curView = inflater.inflate(R.layout.report_vipscoresrc_item_mst, null);
					viewHolder.tvCardNum = (TextView) curView.findViewById(R.id.tvVipScoreSrcItemMstCardNum);
					viewHolder.tvName = (TextView) curView.findViewById(R.id.tvVipScoreSrcItemMstName);
					viewHolder.tvMp = (TextView) curView.findViewById(R.id.tvVipScoreSrcItemMstMp);
					viewHolder.tvConsume = (TextView) curView.findViewById(R.id.tvVipScoreSrcItemMstXf);
					viewHolder.tvToGift = (TextView) curView.findViewById(R.id.tvVipScoreSrcItemMstJfdf);
					viewHolder.tvDepositPrize = (TextView) curView.findViewById(R.id.tvVipScoreSrcItemMstCzjl);
					viewHolder.tvFillCard = (TextView) curView.findViewById(R.id.tvVipScoreSrcItemMstCzkj);
					curView.setTag(viewHolder);
				}
			} else {
				// 加载更多
				if (dataObj.Items(groupPosition).getCardnum().equalsIgnoreCase("more")) {
					curView = inflater.inflate(R.layout.loadmore, null);
					curView.setTag(null);
				} else {
					curView = convertView;
					// A recycled view with a null tag is a former marker row, so a member row
					// layout is inflated in its place.
					if (curView.getTag() != null) {
						viewHolder = (MasterViewHolder) curView.getTag();
					} else {
						viewHolder = new MasterViewHolder();
						curView = inflater.inflate(R.layout.report_vipscoresrc_item_mst, null);
						viewHolder.tvCardNum = (TextView) curView.findViewById(R.id.tvVipScoreSrcItemMstCardNum);
						viewHolder.tvName = (TextView) curView.findViewById(R.id.tvVipScoreSrcItemMstName);
						viewHolder.tvMp = (TextView) curView.findViewById(R.id.tvVipScoreSrcItemMstMp);
						viewHolder.tvConsume = (TextView) curView.findViewById(R.id.tvVipScoreSrcItemMstXf);
						viewHolder.tvToGift = (TextView) curView.findViewById(R.id.tvVipScoreSrcItemMstJfdf);
						viewHolder.tvDepositPrize = (TextView) curView.findViewById(R.id.tvVipScoreSrcItemMstCzjl);
						viewHolder.tvFillCard = (TextView) curView.findViewById(R.id.tvVipScoreSrcItemMstCzkj);
						curView.setTag(viewHolder);
					}
				}
			}

			// A null holder here means the row is the load-more marker.
			if (viewHolder != null) {
				// 将数据重新设置给控件
				viewHolder.tvCardNum.setText(dataObj.Items(groupPosition).getCardnum());
				viewHolder.tvName.setText(dataObj.Items(groupPosition).getName());
				viewHolder.tvMp.setText(dataObj.Items(groupPosition).getMp());
				viewHolder.tvConsume.setText(dfAmt.format(dataObj.Items(groupPosition).getConsumeScore()));
				viewHolder.tvToGift.setText(dfAmt.format(dataObj.Items(groupPosition).getToGiftScore()));
				viewHolder.tvDepositPrize.setText(dfAmt.format(dataObj.Items(groupPosition).getDepositPrizeScore()));
				viewHolder.tvFillCard.setText(dfAmt.format(dataObj.Items(groupPosition).getFillCardScore()));
			}

			return curView;
		}

		/**
		 * 主信息dataItem视图类
		 */
		private class MasterViewHolder {
			TextView tvCardNum, tvName, tvMp, tvConsume, tvToGift, tvDepositPrize, tvFillCard;
		}

		/**
		 * 明细信息subItem视图类
		 */
		private class DetailViewHolder {
			TextView tvOcrDate, tvShop, tvAction, tvOcrScore, tvOper;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are the group and child positions.
			return true;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			// Lets child rows be selected and receive clicks.
			return true;
		}

	}
}
