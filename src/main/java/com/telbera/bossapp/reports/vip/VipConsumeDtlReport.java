/*
 * Shows a VIP member consumption-detail report, one row per goods item, filtered by time range,
 * shop, card type, category and a lookup text. The start-up intent, the time selector, the lookup
 * button, the picker results and the trailing "more" row all lead into either startQuery or
 * startQueryByAnyTime. Those methods fill the shared params map and start a ReportDataThread, plus
 * a member lookup when lookup text is set. The replies return through ReportHandler and
 * MemberHandler, which replace reportObj, sort it with BeanComparator, redraw the adapter and
 * recompute the totals. Paging, filters and sort order live in the cur* fields and the comparator,
 * which every query and redraw reads.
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
import com.telbera.bossapp.domain.vip.VipMember;
import com.telbera.bossapp.domain.vip.VipReportConsumeDetail;
import com.telbera.bossapp.utils.BasicSelectUtil;
import com.telbera.bossapp.utils.DWTools;
import com.telbera.bossapp.utils.DateDialogUtil;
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

/**
 * Time selector indices run 0 to 4, and index 4 is the custom range. Wherever the code re-runs a
 * query, it checks for 4 so that a custom range reuses curBeginDate and curEndDate instead of
 * reopening the date dialog.
 */
public class VipConsumeDtlReport extends Activity {
    private LayoutInflater inflater;
    private ImageView ivClose, ivMenuOption, ivLookup, ivProgress;
    private ImageView ivCodeTitle, ivNameTitle, ivSpecTitle, ivSubCodeTitle, ivQtyTitle, ivAmountTitle;
    private ImageView ivFrCardType, ivFrShop, ivFrSort;
    private TextView tvCondition, tvQtyTotal, tvAmountTotal;
    private TextView tvCodeTitle, tvNameTitle, tvSpecTitle, tvSubCodeTitle, tvQtyTitle, tvAmountTitle;
    private TextView tvFrCardType, tvFrShop, tvFrSort;
    private EditText edtLookup;
    private ListView lvReport;
    /**
     * A new handler is created for every query. ReportHandler drops any message whose handler is
     * no longer this field, so only the latest query's reply updates the screen.
     */
    private ReportHandler reportHandler = new ReportHandler();
    private MemberHandler memberHandler = new MemberHandler();
    /**
     * The query threads are kept only as the last one started; each query builds a fresh thread.
     */
    private ReportDataThread<VipReportConsumeDetail> reportThread;
    private ReportDataThread<VipMember> memberThread;
    /**
     * The adapter reads reportObj directly on each call, so swapping the list in ReportHandler
     * shows up after notifyDataSetChanged.
     */
    private ReportDataAdpater reportAdapter = new ReportDataAdpater();
    private LinearLayout llyTop, llyReport, llyProgress, llyCondition, llyMoreFilter;
    private LinearLayout llyFrCardType, llyFrShop, llyFrSort;
    /**
     * Rebuilt on every menu tap so each tap runs a fresh animation on the filter panel.
     */
    private ViewExpandAnimation veAnimation;
    // 定义查询控件
    private TimeSelectView tsvTime;

    // 查询条件
    private List<VipReportConsumeDetail> reportObj = new ArrayList<VipReportConsumeDetail>();
    /**
     * Holds the last member lookup result; only its first entry is used, to label the condition
     * bar.
     */
    private List<VipMember> memberObj = new ArrayList<VipMember>();
    /**
     * Drops trailing zeros and keeps at most two decimals: 3.0 shows as "3" and 12.5 as "12.5".
     */
    private DecimalFormat dfAmt = new DecimalFormat("0.##");
    /**
     * Dates go to the server, to the detail screen and into the condition bar in this
     * year.month.day form; initQuery parses intent dates with the same pattern.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
    private Calendar calendar = Calendar.getInstance();
    /**
     * One comparator instance keeps the current sort field and direction, so a new page of data is
     * sorted the same way the user last chose.
     */
    private BeanComparator beanComparator = new BeanComparator();
    /**
     * Report query parameters, reused across queries; each query overwrites all seven keys, so no
     * value is left over from an earlier one.
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * The member lookup only sends MatchContent.
     */
    private Map<String, String> params2 = new HashMap<String, String>();
    private String servletName = "VipReportServlet";
    private String methodNameForMember = "getVipMemberInfor";
    private String methodNameForReport = "getVipConsumeDetailData";
    // 查询补充条件
    private Date curBeginDate = calendar.getTime();
    /**
     * Both dates start as the creation time and are replaced by the preset or custom range at each
     * query.
     */
    private Date curEndDate = calendar.getTime();
    /**
     * Empty strings mean "no filter". They are sent as-is to the server and left out of the
     * condition bar.
     */
    private String curShopGid = "", curShopName = "", curCardType = "", curSortCode = "", curSortName = "";
    private String curMatchContent = "";
    /**
     * Page number sent with each query. It is reset to 1 whenever the filters or range change and
     * bumped by one when the "more" row is tapped.
     */
    private int curPageNo = 1;

    /**
     * Request codes that let onActivityResult tell the shop, card type and category pickers apart.
     */
    private final int REQUEST_SHOP = 0;
    private final int REQUEST_CARDTYPE = 1;
    private final int REQUEST_SORT = 2;

    /**
     * True only while the "more" row's click handler starts the next query. It makes the query
     * pass the current rows to the thread instead of null, and it is cleared right after.
     */
    private boolean loadingMore = false;

    /**
     * Controls must be registered before initQuery runs, because initQuery writes into the lookup
     * box and the time selector.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_vipconsumedtl);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        registerControls();
        initQuery();
    }

    /**
     * Reads the starting filters from the launching intent. A timedefine of 4 means the caller
     * supplied explicit begin and end dates, which are queried directly without showing the date
     * dialog. If a date fails to parse, the current time is used instead, so a bad "begindate"
     * becomes a range starting now.
     */
    private void initQuery() {
        Intent it = getIntent();
        curShopGid = it.getStringExtra("com.telbera.bossapp.reports.shopgid");
        curShopName = it.getStringExtra("com.telbera.bossapp.reports.shopname");
        curMatchContent = it.getStringExtra("com.telbera.bossapp.reports.cardnum");
        // A non-empty card number is shown in the lookup box so the user sees the text the query
        // matches on.
        if (!curMatchContent.equals("")) {
            edtLookup.setText(curMatchContent);
        }
        // Defaults to 0, the first preset, when the extra is absent.
        int TimeDefine = it.getIntExtra("com.telbera.bossapp.reports.timedefine", 0);
        tsvTime.setSelectedPosition(TimeDefine);
        if (TimeDefine == 4) {
            try {
                curBeginDate = sdf.parse(it.getStringExtra("com.telbera.bossapp.reports.begindate"));
            } catch (ParseException e) {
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
     * Runs a preset-range query for selector index 0 to 3. For index 4, it opens the date dialog
     * instead; the query then happens in the dialog's confirm callback. Both branches share the
     * filter state in the cur* fields and the params map.
     */
    private void startQuery(int index) {
        if (index != 4) {// 如果是自定义日期则有后续的日期控件选择，故在后面处理报表
            // Shows the loading indicator and hides the list until ReportHandler reports the
            // outcome.
            llyProgress.setVisibility(View.VISIBLE);
            ivProgress.setImageResource(R.drawable.loading);
            llyReport.setVisibility(View.INVISIBLE);
            // Builds the condition bar from the active filters, each followed by a space. For
            // example, shop "A" with card type "Gold" gives "A Gold ". The bar is hidden when no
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
            tvCondition.setText(strCondition);
            if (strCondition.equals("")) {
                llyCondition.setVisibility(View.GONE);
            } else {
                llyCondition.setVisibility(View.VISIBLE);
                tvCondition.setText(strCondition);
            }
            // A preset range always ends at the time of the query.
            curBeginDate = DWTools.getBeginDate(index);
            curEndDate = Calendar.getInstance().getTime();
            params.put("BeginDate", sdf.format(curBeginDate));
            params.put("EndDate", sdf.format(curEndDate));
            params.put("ShopGid", curShopGid + "");
            params.put("CardType", curCardType);
            params.put("SortCode", curSortCode);
            params.put("MatchContent", curMatchContent);
            // The page number goes out as text: page 2 is sent as "2".
            params.put("PageNo", curPageNo + "");
            reportHandler = new ReportHandler();
            // On a "more" load, the rows already shown are handed to the thread; a fresh query
            // passes null.
            if (loadingMore) {
                reportThread = new ReportDataThread<VipReportConsumeDetail>(reportHandler, servletName,
                        methodNameForReport, params, VipReportConsumeDetail.class, reportObj);
            } else {
                reportThread = new ReportDataThread<VipReportConsumeDetail>(reportHandler, servletName,
                        methodNameForReport, params, VipReportConsumeDetail.class, null);
            }
            reportThread.start();// 开始线程
            // When lookup text is set, a second thread asks the server for the matching member so
            // MemberHandler can add the member's name to the condition bar.
            if (!curMatchContent.equals("")) {
                params2.put("MatchContent", curMatchContent);
                memberThread = new ReportDataThread<VipMember>(memberHandler, servletName, methodNameForMember,
                        params2, VipMember.class, null);
                memberThread.start();
            }
        } else {// 如果是自定义日期
            // The dialog opens on the current range. Confirming restarts at page 1 with an empty
            // list before querying the chosen dates.
            DateDialogUtil dateDialog = new DateDialogUtil(this, curBeginDate, curEndDate,
                    new DateDialogUtil.OnDateConfirmListener() {
                        @Override
                        public void onConfirmed(Date newBeginDate, Date newEndDate) {
                            // 报表重新查询条件更新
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
     * Runs a query over an explicit date range. It is used for custom ranges from the dialog, the
     * start-up intent and every re-query while index 4 is selected. Unlike startQuery, it always
     * shows the condition bar, because the range itself is part of the condition text.
     */
    private void startQueryByAnyTime(Date newBeginDate, Date newEndDate) {
        llyProgress.setVisibility(View.VISIBLE);
        ivProgress.setImageResource(R.drawable.loading);
        llyReport.setVisibility(View.INVISIBLE);
        llyCondition.setVisibility(View.VISIBLE);
        // Stores the range so that later re-queries and the goods detail screen use the same
        // dates.
        curBeginDate = newBeginDate;
        curEndDate = newEndDate;
        params.put("BeginDate", sdf.format(newBeginDate));
        params.put("EndDate", sdf.format(newEndDate));
        params.put("ShopGid", curShopGid + "");
        params.put("CardType", curCardType);
        params.put("SortCode", curSortCode);
        params.put("MatchContent", curMatchContent);
        params.put("PageNo", curPageNo + "");
        // 用条件条显示查询条件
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
            tvCondition.setText("从" + sdf.format(newBeginDate) + "到" + sdf.format(newEndDate));
        } else {
            tvCondition.setText("从" + sdf.format(newBeginDate) + "到" + sdf.format(newEndDate) + " " + strCondition);
        }
        reportHandler = new ReportHandler();
        // Same choice as in startQuery: on a "more" load, the current rows go to the thread;
        // otherwise null is passed.
        if (loadingMore) {
            reportThread = new ReportDataThread<VipReportConsumeDetail>(reportHandler, servletName, methodNameForReport,
                    params, VipReportConsumeDetail.class, reportObj);
        } else {
            reportThread = new ReportDataThread<VipReportConsumeDetail>(reportHandler, servletName, methodNameForReport,
                    params, VipReportConsumeDetail.class, null);
        }
        reportThread.start();// 开始线程
        if (!curMatchContent.equals("")) {
            params2.put("MatchContent", curMatchContent);
            memberThread = new ReportDataThread<VipMember>(memberHandler, servletName, methodNameForMember, params2,
                    VipMember.class, null);
            memberThread.start();
        }
    }

    /**
     * Looks up every view and wires all listeners: press feedback and picker launches for the
     * three filters, paging and drill-down on list rows, the time selector, close, the filter
     * menu, lookup and the sortable column titles.
     */
    private void registerControls() {
        inflater = getLayoutInflater();
        ivClose = (ImageView) findViewById(R.id.ivVipConsumeDtlClose);
        ivMenuOption = (ImageView) findViewById(R.id.ivVipConsumeDtlMenu);
        tvCondition = (TextView) findViewById(R.id.tvVipConsumeDtlCondition);
        ivLookup = (ImageView) findViewById(R.id.ivVipConsumeDtlLookup);
        edtLookup = (EditText) findViewById(R.id.edtVipConsumeDtlLookup);
        tvQtyTotal = (TextView) findViewById(R.id.tvVipConsumeDtlQtyTT);
        tvAmountTotal = (TextView) findViewById(R.id.tvVipConsumeDtlAmountTT);
        tvCodeTitle = (TextView) findViewById(R.id.tvVipConsumeDtlCode);
        tvNameTitle = (TextView) findViewById(R.id.tvVipConsumeDtlName);
        tvSpecTitle = (TextView) findViewById(R.id.tvVipConsumeDtlSpec);
        tvSubCodeTitle = (TextView) findViewById(R.id.tvVipConsumeDtlSubCode);
        tvQtyTitle = (TextView) findViewById(R.id.tvVipConsumeDtlQty);
        tvAmountTitle = (TextView) findViewById(R.id.tvVipConsumeDtlAmount);
        ivCodeTitle = (ImageView) findViewById(R.id.ivVipConsumeDtlCode);
        ivNameTitle = (ImageView) findViewById(R.id.ivVipConsumeDtlName);
        ivSpecTitle = (ImageView) findViewById(R.id.ivVipConsumeDtlSpec);
        ivSubCodeTitle = (ImageView) findViewById(R.id.ivVipConsumeDtlSubCode);
        ivQtyTitle = (ImageView) findViewById(R.id.ivVipConsumeDtlQty);
        ivAmountTitle = (ImageView) findViewById(R.id.ivVipConsumeDtlAmount);
        llyReport = (LinearLayout) findViewById(R.id.llyVipConsumeDtlReport);
        llyProgress = (LinearLayout) findViewById(R.id.llyVipConsumeDtlPrg);
        llyCondition = (LinearLayout) findViewById(R.id.llyVipConsumeDtlCondition);
        llyMoreFilter = (LinearLayout) findViewById(R.id.llyVipConsumeDtlFilter);
        // The filter panel is measured before layout and given a negative top margin equal to its
        // height. This places it just above its frame, out of view, until the menu animation moves
        // it.
        llyMoreFilter.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llyMoreFilter.getLayoutParams();
        params.topMargin = -llyMoreFilter.getMeasuredHeight();
        llyFrShop = (LinearLayout) findViewById(R.id.llyVipConsumeDtlFrShop);
        llyFrSort = (LinearLayout) findViewById(R.id.llyVipConsumeDtlFrSort);
        llyFrCardType = (LinearLayout) findViewById(R.id.llyVipConsumeDtlFrCardType);
        tvFrShop = (TextView) findViewById(R.id.tvVipConsumeDtlFrShop);
        tvFrSort = (TextView) findViewById(R.id.tvVipConsumeDtlFrSort);
        tvFrCardType = (TextView) findViewById(R.id.tvVipConsumeDtlFrCardType);
        ivFrShop = (ImageView) findViewById(R.id.ivVipConsumeDtlFrShop);
        ivFrSort = (ImageView) findViewById(R.id.ivVipConsumeDtlFrSort);
        ivFrCardType = (ImageView) findViewById(R.id.ivVipConsumeDtlFrCardType);
        // The touch listeners only swap the label color and icon while pressed. They return false
        // so the event still reaches the click listener that opens the picker.
        llyFrShop.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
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
            public boolean onTouch(View view, MotionEvent event) {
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
            public boolean onTouch(View view, MotionEvent event) {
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
        llyFrShop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(VipConsumeDtlReport.this, BasicSelectUtil.class);
                // Basic type 1 asks the shared picker for shops; 2, further down, asks it for card
                // types. Results come back to onActivityResult under their request codes.
                it.putExtra("com.telbera.bossapp.basictype", 1);
                startActivityForResult(it, REQUEST_SHOP);
            }
        });
        llyFrSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(VipConsumeDtlReport.this, SortSelectUtil.class);
                // Passes false for onlyShowTop to the category picker.
                it.putExtra("com.telbera.bossapp.onlyShowTop", false);
                startActivityForResult(it, REQUEST_SORT);
            }
        });
        llyFrCardType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(VipConsumeDtlReport.this, BasicSelectUtil.class);
                it.putExtra("com.telbera.bossapp.basictype", 2);
                startActivityForResult(it, REQUEST_CARDTYPE);
            }
        });
        ivProgress = (ImageView) findViewById(R.id.ivVipConsumeDtlError);
        lvReport = (ListView) findViewById(R.id.lvVipConsumeDtlSale);
        lvReport.setAdapter(reportAdapter);
        lvReport.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row whose code is "more" (in any case) is the load-more marker. Tapping it
                // removes the marker, moves to the next page and re-queries with loadingMore set.
                // The flag can be cleared right away because the query has already built its
                // thread by then.
                if (reportObj.get(position).getCode().equalsIgnoreCase("more")) {
                    reportObj.remove(position);
                    reportAdapter.notifyDataSetChanged();
                    curPageNo++;
                    loadingMore = true;
                    if (tsvTime.getSelectedPosition() == 4) {
                        startQueryByAnyTime(curBeginDate, curEndDate);
                    } else {
                        startQuery(tsvTime.getSelectedPosition());
                    }
                    loadingMore = false;
                } else {
                    // 显示该商品的消费明细报表
                    Intent it = new Intent(VipConsumeDtlReport.this, VipConsumeGdDtlReport.class);
                    it.putExtra("com.telbera.bossapp.reports.timedefine", tsvTime.getSelectedPosition());
                    it.putExtra("com.telbera.bossapp.reports.shopgid", curShopGid);
                    it.putExtra("com.telbera.bossapp.reports.shopname", curShopName);
                    // Any other row opens the per-goods detail screen with the same time choice,
                    // shop and exact dates, plus the row's goods code.
                    it.putExtra("com.telbera.bossapp.reports.goodscode", reportObj.get(position).getCode());
                    it.putExtra("com.telbera.bossapp.reports.begindate", sdf.format(curBeginDate));
                    it.putExtra("com.telbera.bossapp.reports.enddate", sdf.format(curEndDate));
                    startActivity(it);
                }
            }
        });
        llyTop = (LinearLayout) findViewById(R.id.llyVipConsumeDtlTop);
        // The five labels map to selector indices 0 to 4, and the last one is the custom range.
        String[] arr = new String[] { "今天", "本周", "本月", "近30天", "自定义" };
        tsvTime = new TimeSelectView(this, arr, 0);
        llyTop.addView(tsvTime);
        tsvTime.setOnChangedListener(new TimeSelectView.OnChangedListener() {
            @Override
            public void OnChanged(TimeSelectView timeSelectView, int selectedIndex) {
                // Preset choices clear the list and paging at once. The custom choice keeps the
                // old rows until the date dialog is confirmed, which does the clearing itself.
                if (selectedIndex != 4) {// 如果不是自定义情况，则清空ListView
                    curPageNo = 1;
                    reportObj.clear();
                    reportAdapter.notifyDataSetChanged();
                }
                startQuery(selectedIndex);
            }
        });
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                VipConsumeDtlReport.this.finish();
            }
        });
        ivMenuOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new ViewExpandAnimation is started on the filter panel at each menu tap.
                veAnimation = new ViewExpandAnimation(llyMoreFilter);
                llyMoreFilter.setAnimation(veAnimation);
                llyMoreFilter.startAnimation(veAnimation);
            }
        });
        ivLookup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lookup text is trimmed, so entering only spaces clears the match condition.
                // Paging restarts and the current range is re-queried.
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
        // One listener serves all six column titles and tells them apart by view id.
        TitleClickListener titleClickListener = new TitleClickListener();
        tvCodeTitle.setOnClickListener(titleClickListener);
        tvNameTitle.setOnClickListener(titleClickListener);
        tvSpecTitle.setOnClickListener(titleClickListener);
        tvSubCodeTitle.setOnClickListener(titleClickListener);
        tvQtyTitle.setOnClickListener(titleClickListener);
        tvAmountTitle.setOnClickListener(titleClickListener);
    }

    /**
     * Handles the report thread's reply on the UI thread. Success replaces reportObj with the
     * received list, sorts it with the current comparator, refreshes the list and recomputes the
     * totals. Each failure kind shows its own error image in place of the list. The check against
     * the current reportHandler stops replies from superseded queries from overwriting newer
     * results.
     */
    @SuppressLint("HandlerLeak")
    private class ReportHandler extends Handler {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this != reportHandler) {
                return;
            }
            // The progress layout is hidden for every status, including statuses that match none
            // of the branches below.
            llyProgress.setVisibility(View.GONE);
            if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success) {
                llyReport.setVisibility(View.VISIBLE);
                // The list object from the message becomes the adapter's data, so later sorts and
                // "more" loads act on it.
                reportObj = (List<VipReportConsumeDetail>) msg.obj;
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
     * On a successful member lookup with at least one result, the first member is appended to the
     * condition bar as name(card number). For example, "Li" with card "001" adds " Li(001)" after
     * the trimmed existing text. Empty results and failures leave the bar unchanged.
     */
    @SuppressLint("HandlerLeak")
    private class MemberHandler extends Handler {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success) {
                memberObj = (List<VipMember>) msg.obj;
                if (memberObj.size() > 0) {
                    llyCondition.setVisibility(View.VISIBLE);
                    String strMemberCondition = memberObj.get(0).getName() + "(" + memberObj.get(0).getCardnum() + ")";
                    tvCondition.setText(tvCondition.getText().toString().trim() + " " + strMemberCondition);
                }
            }
        }
    }

    /**
     * Each title click shows only that column's sort arrow. If the column is already the sort
     * field, the direction flips through 1 - orderBy (0 becomes 1, 1 becomes 0); otherwise the
     * column becomes the field and starts ascending (0). The list is then re-sorted in place and
     * redrawn. The six cases differ only in the view id, the field name and the arrow view.
     */
    private class TitleClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.tvVipConsumeDtlCode:
                ivCodeTitle.setVisibility(View.VISIBLE);
                ivNameTitle.setVisibility(View.GONE);
                ivSpecTitle.setVisibility(View.GONE);
                ivSubCodeTitle.setVisibility(View.GONE);
                ivQtyTitle.setVisibility(View.GONE);
                ivAmountTitle.setVisibility(View.GONE);
                // The field names used here must match the names BeanComparator.compare tests for.
                // An unmatched name would make every comparison return 0.
                if (beanComparator.getOrderField().equalsIgnoreCase("Code")) {
                    beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                } else {
                    beanComparator.setOrderField("Code");
                    beanComparator.setOrderBy(0);
                }
                if (beanComparator.getOrderBy() == 0) {
                    ivCodeTitle.setImageResource(R.drawable.reportorderbyasc);
                } else {
                    ivCodeTitle.setImageResource(R.drawable.reportorderbydesc);
                }
                Collections.sort(reportObj, beanComparator);
                reportAdapter.notifyDataSetChanged();
                break;
            case R.id.tvVipConsumeDtlName:
                ivCodeTitle.setVisibility(View.GONE);
                ivNameTitle.setVisibility(View.VISIBLE);
                ivSpecTitle.setVisibility(View.GONE);
                ivSubCodeTitle.setVisibility(View.GONE);
                ivQtyTitle.setVisibility(View.GONE);
                ivAmountTitle.setVisibility(View.GONE);
                if (beanComparator.getOrderField().equalsIgnoreCase("Name")) {
                    beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                } else {
                    beanComparator.setOrderField("Name");
                    beanComparator.setOrderBy(0);
                }
                if (beanComparator.getOrderBy() == 0) {
                    ivNameTitle.setImageResource(R.drawable.reportorderbyasc);
                } else {
                    ivNameTitle.setImageResource(R.drawable.reportorderbydesc);
                }
                Collections.sort(reportObj, beanComparator);
                reportAdapter.notifyDataSetChanged();
                break;
            case R.id.tvVipConsumeDtlSpec:
                ivCodeTitle.setVisibility(View.GONE);
                ivNameTitle.setVisibility(View.GONE);
                ivSpecTitle.setVisibility(View.VISIBLE);
                ivSubCodeTitle.setVisibility(View.GONE);
                ivQtyTitle.setVisibility(View.GONE);
                ivAmountTitle.setVisibility(View.GONE);
                if (beanComparator.getOrderField().equalsIgnoreCase("Spec")) {
                    beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                } else {
                    beanComparator.setOrderField("Spec");
                    beanComparator.setOrderBy(0);
                }
                if (beanComparator.getOrderBy() == 0) {
                    ivSpecTitle.setImageResource(R.drawable.reportorderbyasc);
                } else {
                    ivSpecTitle.setImageResource(R.drawable.reportorderbydesc);
                }
                Collections.sort(reportObj, beanComparator);
                reportAdapter.notifyDataSetChanged();
                break;
            case R.id.tvVipConsumeDtlSubCode:
                ivCodeTitle.setVisibility(View.GONE);
                ivNameTitle.setVisibility(View.GONE);
                ivSpecTitle.setVisibility(View.GONE);
                ivSubCodeTitle.setVisibility(View.VISIBLE);
                ivQtyTitle.setVisibility(View.GONE);
                ivAmountTitle.setVisibility(View.GONE);
                if (beanComparator.getOrderField().equalsIgnoreCase("SubCode")) {
                    beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                } else {
                    beanComparator.setOrderField("SubCode");
                    beanComparator.setOrderBy(0);
                }
                if (beanComparator.getOrderBy() == 0) {
                    ivSubCodeTitle.setImageResource(R.drawable.reportorderbyasc);
                } else {
                    ivSubCodeTitle.setImageResource(R.drawable.reportorderbydesc);
                }
                Collections.sort(reportObj, beanComparator);
                reportAdapter.notifyDataSetChanged();
                break;
            case R.id.tvVipConsumeDtlQty:
                ivCodeTitle.setVisibility(View.GONE);
                ivNameTitle.setVisibility(View.GONE);
                ivSpecTitle.setVisibility(View.GONE);
                ivSubCodeTitle.setVisibility(View.GONE);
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
            case R.id.tvVipConsumeDtlAmount:
                ivCodeTitle.setVisibility(View.GONE);
                ivNameTitle.setVisibility(View.GONE);
                ivSpecTitle.setVisibility(View.GONE);
                ivSubCodeTitle.setVisibility(View.GONE);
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
     * Sums quantity and amount over all rows except the "more" marker, then shows them through
     * dfAmt. For example, rows with qty 2 and 1.5 and amounts 10 and 4.256 show "3.5" and "14.26".
     * A null list leaves the previous totals on screen.
     */
    public void refreshTotal() {
        VipReportConsumeDetail obj;
        if (reportObj == null) {
            return;
        }
        double qtyTotal = 0, amtTotal = 0;
        for (int i = 0; i < reportObj.size(); i++) {
            obj = reportObj.get(i);
            if (!obj.getCode().equalsIgnoreCase("more")) {
                qtyTotal += obj.getQty();
                amtTotal += obj.getAmount();
            }
        }
        tvQtyTotal.setText(dfAmt.format(qtyTotal));
        tvAmountTotal.setText(dfAmt.format(amtTotal));
    }

    /**
     * Binds reportObj to the list view. Normal rows use the item layout with a ViewHolder tag, and
     * the "more" marker uses the loadmore layout with no tag.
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

        /**
         * A recycled view is reused only for a normal row and only if it carries a ViewHolder tag.
         * A recycled load-more view has no tag, so a fresh item view is inflated instead. The
         * "more" marker always gets a newly inflated load-more view, and only rows with a holder
         * get their text filled in.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View curView = null;
            ViewHolder viewHolder = null;
            if (reportObj == null) {
                return null;
            }
            if (convertView == null) {
                if (reportObj.get(position).getCode().equalsIgnoreCase("more")) {
                    curView = inflater.inflate(R.layout.loadmore, null);
                } else {
                    viewHolder = new ViewHolder();
                    curView = inflater.inflate(R.layout.report_vipconsumedtl_item, null);
                    viewHolder.tvCode = (TextView) curView.findViewById(R.id.tvVipConsumeDtlItemCode);
                    viewHolder.tvName = (TextView) curView.findViewById(R.id.tvVipConsumeDtlItemName);
                    viewHolder.tvSpec = (TextView) curView.findViewById(R.id.tvVipConsumeDtlItemSpec);
                    viewHolder.tvSubCode = (TextView) curView.findViewById(R.id.tvVipConsumeDtlItemSubcode);
                    viewHolder.tvQty = (TextView) curView.findViewById(R.id.tvVipConsumeDtlItemQty);
                    viewHolder.tvAmount = (TextView) curView.findViewById(R.id.tvVipConsumeDtlItemAmount);
                    curView.setTag(viewHolder);
                }
            } else {
                if (reportObj.get(position).getCode().equalsIgnoreCase("more")) {
                    curView = inflater.inflate(R.layout.loadmore, null);
                    curView.setTag(null);
                } else {
                    curView = convertView;
                    if (curView.getTag() != null) {
                        viewHolder = (ViewHolder) curView.getTag();
                    } else {
                        viewHolder = new ViewHolder();
                        curView = inflater.inflate(R.layout.report_vipconsumedtl_item, null);

                        viewHolder.tvCode = (TextView) curView.findViewById(R.id.tvVipConsumeDtlItemCode);

                        viewHolder.tvName = (TextView) curView.findViewById(R.id.tvVipConsumeDtlItemName);
                        viewHolder.tvSpec = (TextView) curView.findViewById(R.id.tvVipConsumeDtlItemSpec);
                        viewHolder.tvSubCode = (TextView) curView.findViewById(R.id.tvVipConsumeDtlItemSubcode);
                        viewHolder.tvQty = (TextView) curView.findViewById(R.id.tvVipConsumeDtlItemQty);
                        viewHolder.tvAmount = (TextView) curView.findViewById(R.id.tvVipConsumeDtlItemAmount);
                        curView.setTag(viewHolder);
                    }
                }
            }
            if (viewHolder != null) {
                viewHolder.tvCode.setText(reportObj.get(position).getCode());
                viewHolder.tvName.setText(reportObj.get(position).getName());
                viewHolder.tvSpec.setText(reportObj.get(position).getSpec());
                viewHolder.tvSubCode.setText(reportObj.get(position).getSubcode());
                // Quantity is shown with its unit appended, so 3.0 with unit "pcs" reads "3pcs".
                viewHolder.tvQty.setText(dfAmt.format(reportObj.get(position).getQty()) + reportObj.get(position).getMunit());
                viewHolder.tvAmount.setText(dfAmt.format(reportObj.get(position).getAmount()));
            }
            return curView;
        }

        /**
         * Caches the six text views of an item row so rebinding skips findViewById.
         */
        private class ViewHolder {
            TextView tvCode, tvName, tvSpec, tvSubCode, tvQty, tvAmount;
        }
    }

    // 商品对象排序
    private class BeanComparator implements Comparator<VipReportConsumeDetail> {
        /**
         * Default order is goods code ascending. orderBy 0 means ascending and 1 means descending.
         */
        private String orderField = "Code";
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

        /**
         * Always places the "more" marker after every other row, so it stays last in either
         * direction. Other rows are compared on orderField only; strings use case-sensitive
         * compareTo and numbers use plain comparison. For example, qty 3 against 5 gives -1 when
         * orderBy is 0 and 1 when it is 1. Equal values, or an unknown field, give 0.
         */
        @Override
        public int compare(VipReportConsumeDetail o1, VipReportConsumeDetail o2) {
            int result = 0;
            if (o1.getCode().equalsIgnoreCase("more")) {
                return 1;
            }
            if (o2.getCode().equalsIgnoreCase("more")) {
                return -1;
            }
            if (orderField.equalsIgnoreCase("Code")) {
                if ((o1.getCode().compareTo(o2.getCode())) > 0) {
                    result = orderBy == 0 ? 1 : -1;
                } else if ((o1.getCode().compareTo(o2.getCode())) < 0) {
                    result = orderBy == 0 ? -1 : 1;
                }
            } else if (orderField.equalsIgnoreCase("Name")) {
                if ((o1.getName().compareTo(o2.getName())) > 0) {
                    result = orderBy == 0 ? 1 : -1;
                } else if ((o1.getName().compareTo(o2.getName())) < 0) {
                    result = orderBy == 0 ? -1 : 1;
                }
            } else if (orderField.equalsIgnoreCase("Spec")) {
                if ((o1.getSpec().compareTo(o2.getSpec())) > 0) {
                    result = orderBy == 0 ? 1 : -1;
                } else if ((o1.getSpec().compareTo(o2.getSpec())) < 0) {
                    result = orderBy == 0 ? -1 : 1;
                }
            } else if (orderField.equalsIgnoreCase("SubCode")) {
                if ((o1.getSubcode().compareTo(o2.getSubcode())) > 0) {
                    result = orderBy == 0 ? 1 : -1;
                } else if ((o1.getSubcode().compareTo(o2.getSubcode())) < 0) {
                    result = orderBy == 0 ? -1 : 1;
                }
            } else if (orderField.equalsIgnoreCase("Qty")) {
                if (o1.getQty() > o2.getQty()) {
                    result = orderBy == 0 ? 1 : -1;
                } else if (o1.getQty() < o2.getQty()) {
                    result = orderBy == 0 ? -1 : 1;
                }
            } else if (orderField.equalsIgnoreCase("Amount")) {
                if (o1.getAmount() > o2.getAmount()) {
                    result = orderBy == 0 ? 1 : -1;
                } else if (o1.getAmount() < o2.getAmount()) {
                    result = orderBy == 0 ? -1 : 1;
                }
            }
            return result;
        }
    }

    /**
     * Applies the chosen picker result, then restarts at page 1 with an empty list and re-queries,
     * reusing the stored dates for a custom range. A cancelled picker changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SHOP) {
                curShopGid = data.getStringExtra("com.telbera.bossapp.basicgid");
                curShopName = data.getStringExtra("com.telbera.bossapp.basicname");
            } else if (requestCode == REQUEST_CARDTYPE) {
                // An empty gid from the card type picker clears the filter. Otherwise, the card
                // type's name, not its gid, is kept and sent as CardType.
                if (data.getStringExtra("com.telbera.bossapp.basicgid").equals("")) {
                    curCardType = "";
                }
                else {
                    curCardType = data.getStringExtra("com.telbera.bossapp.basicname");
                }
            } else if (requestCode == REQUEST_SORT) {
                curSortCode = data.getStringExtra("com.telbera.bossapp.sortcode");
                curSortName = data.getStringExtra("com.telbera.bossapp.sortname");
                // The category picker's "all" choice is stored as an empty code, meaning no
                // category filter. The name is still stored but only shown when a code is set.
                if (curSortCode.equals("all")) {
                    curSortCode = "";
                }
            }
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
}
