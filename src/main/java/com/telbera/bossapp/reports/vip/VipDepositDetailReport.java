/*
 * Shows a sortable, horizontally scrollable table of VIP card deposit records for a chosen time
 * range, with optional filters for shop, card type and lookup text. Each query writes its filters
 * into params and starts a ReportDataThread with a fresh ReportHandler. That handler swaps in the
 * returned list, re-sorts it with the shared BeanComparator, refreshes the adapter and recomputes
 * the footer totals. Paging uses a sentinel row whose card number is "more": tapping it bumps
 * curPageNo and re-runs the same query. The header, the footer and every row hold horizontal
 * scroll views, which scroll-changed listeners keep in step.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.controls.MyHScrollView;
import com.telbera.bossapp.controls.TimeSelectView;
import com.telbera.bossapp.domain.vip.VipReportDepositDetail;
import com.telbera.bossapp.utils.BasicSelectUtil;
import com.telbera.bossapp.utils.DWTools;
import com.telbera.bossapp.utils.DateDialogUtil;
import com.telbera.bossapp.utils.NetStatusMsg;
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
 * The fields hold view references and the current query state (dates, shop, card type, lookup
 * text, page). Every query path reads that state, so each handler that changes a filter also
 * resets curPageNo to 1 and clears reportObj before querying again.
 */
public class VipDepositDetailReport extends Activity {
    // title line references
    private TextView 		tvCardNumTitle;
    private TextView 		tvNameTitle;
    private TextView 		tvMpTitle;
    private TextView 		tvOcrDateTitle;
    private TextView 		tvShopTitle;
    private TextView 		tvFillMoneyTitle;
    private TextView 		tvPrizeTitle;
    private TextView 		tvOperTitle;
    private TextView 		tvModeTitle;
    /**
     * The sort-arrow icons beside each column title; TitleClickListener shows only the arrow of
     * the column currently sorted and sets it to the ascending or descending drawable.
     */
    private ImageView       ivCardNumTitle;
    private ImageView       ivNameTitle;
    private ImageView       ivMpTitle;
    private ImageView       ivOcrDateTitle;
    private ImageView       ivShopTitle;
    private ImageView       ivFillMoneyTitle;
    private ImageView       ivPrizeTitle;
    private ImageView       ivOperTitle;
    private ImageView       ivModeTitle;

    // reference of the header and footer
    private MyHScrollView 	hsvHeader;
    /**
     * The footer scroll view mirrors the header scroll view and the header mirrors it, so both
     * stay aligned with the row cells.
     */
    private MyHScrollView 	hsvFooter;

    private EditText	    edtLookup;

    // reference of the select bar
    private ImageView       ivLookup;
    /**
     * The footer totals, filled by refreshTotal from the rows in reportObj that are not the "more"
     * sentinel.
     */
    private TextView 		tvFillMoneyTotal;
    private TextView 		tvPrizeTotal;
    private TextView        tvRecCntTotal;


    private TextView		tvCondition;
    private ImageView		ivMenuOption;
    private ImageView       ivClose;

    // reference of report controls
    private LinearLayout 	llyReport;
    private LinearLayout 	llyProgress;
    private LinearLayout	llyCondition;
    private ImageView 		ivProgress;
    private ListView 		lvReport;

    // reference of top view
    private LinearLayout 	llyTop;
    private TimeSelectView 	tsvTime;

    // request codes for the basic data selection
    private final int       REQUEST_SHOP = 0;   // 门店
    private final int       REQUEST_CARDTYPE = 1;   // 卡种类

    // reference of report interface controls
    private LinearLayout    llyMoreFilter;		// 更多的布局
    private LinearLayout    llyFrShop;
    private LinearLayout    llyFrCardType;
    private TextView        tvFrShop;
    private TextView        tvFrCardType;
    private ImageView       ivFrShop;
    private ImageView       ivFrCardType;



    // reference of class
    private LayoutInflater inflater; // xml file reference
    /**
     * A new thread is built for every query, including each load-more page; the previous one is
     * not reused.
     */
    private ReportDataThread<VipReportDepositDetail> reportThread;
    /**
     * It is reassigned on every query, and ReportHandler compares itself against this field so
     * that only the newest request's reply is applied.
     */
    private ReportHandler reportHandler = new ReportHandler();
    private ReportDataAdpater reportAdapter = new ReportDataAdpater();
    /**
     * The handler replaces this list with the one carried in the reply, so code must not keep a
     * reference to an older list across queries.
     */
    private List<VipReportDepositDetail> reportObj = new ArrayList<VipReportDepositDetail>();
    /**
     * Shows at most two decimals and drops trailing zeros: 100.0 becomes "100", 12.5 stays "12.5"
     * and 3.456 becomes "3.46".
     */
    private DecimalFormat dfAmt = new DecimalFormat("0.##");
    /**
     * The same day-only pattern formats the BeginDate and EndDate request parameters, parses the
     * dates passed in the launching intent and builds the condition text.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
    /**
     * The instance is taken once, when the activity is created, so its time is a fixed fallback
     * rather than the current moment at each use.
     */
    private Calendar calendar = Calendar.getInstance();
    private ViewExpandAnimation veAnimation;
    private BeanComparator beanComparator = new BeanComparator();

    // current query parameters
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * The servlet and method names are handed unchanged to every ReportDataThread this screen
     * starts.
     */
    private String servletName = "VipReportServlet";
    private String methodName = "getVipDepositDetailData";
    private Date curBeginDate = calendar.getTime();
    private Date curEndDate = calendar.getTime();
    /**
     * An empty string means no shop filter; startQuery and startQueryByAnyTime then leave the shop
     * out of the condition text.
     */
    private String curShopGid = "";							// current shop gid
    private String curShopName = "";						// current shop name
    /**
     * It holds the card type's display name, not a gid, and an empty value means no card type
     * filter.
     */
    private String curCardType = "";						// current card type
    /**
     * The trimmed text from edtLookup, sent as MatchContent.
     */
    private String curMatchContent = "";					// current matched content
    /**
     * A page number starting at 1 and sent as PageNo; the load-more row raises it by one, and
     * every filter change resets it to 1.
     */
    private int curPageNo = 1;

    /**
     * Set to true only around the synchronous query call made from the load-more row, so that the
     * new thread receives reportObj instead of null.
     */
    private boolean	loadingMore = false;					// is it in loading more state


    // override necessary method
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load xml layout
        setContentView(R.layout.report_vipdepositdetail);

        // hide keyboard while initializing
        VipDepositDetailReport.this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Controls must exist before initQuery runs, because initQuery writes to edtLookup and
        // tsvTime and shows the progress views.
        registerControls(); //The controls defined

        initQuery(); // Initial query
    }

    /**
     * Reads the shop, lookup text and time choice from the launching intent and runs the first
     * query. Index 4 is the custom range, which parses explicit dates; any other index goes
     * through startQuery's preset path.
     */
    private void initQuery(){
        Intent it = getIntent();
        curShopGid = it.getStringExtra("com.telbera.bossapp.reports.shopgid");
        curShopName = it.getStringExtra("com.telbera.bossapp.reports.shopname");
        curMatchContent = it.getStringExtra("com.telbera.bossapp.reports.cardnum");
        // Only a non-empty card number is copied into the lookup box, so the box keeps its layout
        // default otherwise.
        if(!curMatchContent.equals("")){
            edtLookup.setText(curMatchContent);
        }
        // The default of 0 selects the first preset, "今天", in the time bar built in
        // registerControls.
        int timeDefine = it.getIntExtra("com.telbera.bossapp.reports.timedefine", 0);
        tsvTime.setSelectedPosition(timeDefine);
        // For a custom range the dialog is not shown; the two dates come as yyyy.MM.dd strings and
        // the query runs at once.
        if(timeDefine == 4){
            try{
                curBeginDate = sdf.parse(it.getStringExtra("com.telbera.bossapp.reports.begindate"));
            }
            catch(ParseException e){
                // An unparsable begin date falls back to the time the activity was created. The
                // end date below is handled the same way.
                curBeginDate = calendar.getTime();
            }
            try{
                curEndDate = sdf.parse(it.getStringExtra("com.telbera.bossapp.reports.enddate"));
            }
            catch(ParseException e){
                curEndDate = calendar.getTime();
            }
            // startQueryByAnyTime is called here instead of startQuery(4), because startQuery(4)
            // would open the date picker.
            startQueryByAnyTime(curBeginDate, curEndDate);
        }
        else{
            startQuery(timeDefine);
        }
    }
    /**
     * For a preset index it shows the loading view, fills params and starts a thread. Index 4
     * instead opens a date picker, and querying waits until the user confirms a range.
     */
    private void  startQuery(int index){
        if(index != 4){// Time range
            // Initialize the loading indicator control
            llyProgress.setVisibility(View.VISIBLE);
            ivProgress.setImageResource(R.drawable.loading);
            llyReport.setVisibility(View.INVISIBLE);

            // The condition text joins the shop name and card type, each followed by a space. A
            // shop S and card type T give "S T ", and no filters hide the condition bar.
            String strCondition = "";
            if(!curShopGid.equals("")){
                strCondition = strCondition.concat(curShopName).concat(" ");
            }
            if(!curCardType.equals("")){
                strCondition = strCondition.concat(curCardType).concat(" ");
            }
            if(strCondition.equals("")){
                llyCondition.setVisibility(View.GONE);
            }
            else{
                llyCondition.setVisibility(View.VISIBLE);
                tvCondition.setText(strCondition);
            }

            // The begin date comes from DWTools for the preset index; the end date is always the
            // moment of the query, so repeated queries with the same preset can cover different
            // ranges.
            curBeginDate = DWTools.getBeginDate(index);
            // The end date is the time of the query.
            curEndDate = Calendar.getInstance().getTime();
            params.put("BeginDate", sdf.format(curBeginDate));
            params.put("EndDate", sdf.format(curEndDate));
            params.put("ShopGid", curShopGid);
            params.put("CardType", curCardType);
            params.put("MatchContent", curMatchContent);
            // PageNo is sent as a decimal string, so page 2 becomes "2".
            params.put("PageNo", curPageNo + "");

            // A new handler is created before the thread, so any reply still on its way from an
            // earlier thread reaches a handler that is no longer current and is dropped.
            reportHandler = new ReportHandler();
            // On a load-more request the rows already shown are passed to the thread; a fresh
            // query passes null.
            if(loadingMore){
                reportThread = new ReportDataThread<VipReportDepositDetail>(
                        reportHandler, servletName, methodName, params, VipReportDepositDetail.class, reportObj);
            }
            else{
                reportThread = new ReportDataThread<VipReportDepositDetail>(
                        reportHandler, servletName, methodName, params, VipReportDepositDetail.class, null);
            }
            reportThread.start();
        }
        else{
            //弹出日期选择器
            DateDialogUtil dateDialog = new DateDialogUtil(this, curBeginDate,
                    curEndDate, new DateDialogUtil.OnDateConfirmListener() {
                @Override
                public void onConfirmed(Date newBeginDate, Date newEndDate) {
                    // Paging and the visible list are reset only after the user confirms a range,
                    // so a cancelled dialog leaves the current report on screen.
                    curPageNo = 1;
                    reportObj.clear();
                    reportAdapter.notifyDataSetChanged();
                    startQueryByAnyTime(newBeginDate, newEndDate);
                }
            });
            // Nothing is queried here; the work happens in onConfirmed.
            dateDialog.showDatePickerDialog();
        }
    }
    /**
     * The same query as startQuery, but for an explicit range. It stores the dates so that later
     * load-more and filter changes reuse them, and the condition bar always stays visible because
     * it shows the range.
     */
    private void startQueryByAnyTime(Date newBeginDate, Date newEndDate){
        // Initialize the loading indicator control
        llyProgress.setVisibility(View.VISIBLE);
        ivProgress.setImageResource(R.drawable.loading);
        llyReport.setVisibility(View.INVISIBLE);
        // Unlike the preset path, the condition bar is never hidden here, since it always carries
        // at least the date range.
        llyCondition.setVisibility(View.VISIBLE);

        curBeginDate = newBeginDate;
        curEndDate = newEndDate;
        params.put("BeginDate", sdf.format(newBeginDate));
        params.put("EndDate", sdf.format(newEndDate));
        params.put("ShopGid", curShopGid);
        params.put("CardType", curCardType);
        params.put("MatchContent", curMatchContent);
        params.put("PageNo", curPageNo + "");

        String strCondition = "";
        if(!curShopGid.equals("")){
            strCondition = strCondition.concat(curShopName).concat(" ");
        }
        if(!curCardType.equals("")){
            strCondition = strCondition.concat(curCardType).concat(" ");
        }

        // The text reads "从<begin>到<end>", in yyyy.MM.dd form, and the shop and card type text is
        // appended after a space when any filter is set.
        if(strCondition.equals("")){
            tvCondition.setText("从" +
                    sdf.format(newBeginDate) + "到" +
                    sdf.format(newEndDate));
        }
        else{
            tvCondition.setText("从" +
                    sdf.format(newBeginDate) + "到" +
                    sdf.format(newEndDate) + " " + strCondition);
        }
        reportHandler = new ReportHandler();
        if(loadingMore){
            reportThread = new ReportDataThread<VipReportDepositDetail>(
                    reportHandler, servletName, methodName, params, VipReportDepositDetail.class, reportObj);
        }
        else{
            reportThread = new ReportDataThread<VipReportDepositDetail>(
                    reportHandler, servletName, methodName, params, VipReportDepositDetail.class, null);
        }
        reportThread.start();
    }
    /**
     * Looks up every view, sets up the hidden filter panel, the time bar and the sort titles, and
     * connects all listeners. onCreate calls it before the first query.
     */
    private void registerControls() {
        inflater = getLayoutInflater();

        // Get assembly responsible for the operation of the view
        // title bar
        ivClose = (ImageView)findViewById(R.id.ivVipDepositDetailClose);
        ivMenuOption = (ImageView)findViewById(R.id.ivVipDepositDetailMenu);
        tvCondition = (TextView)findViewById(R.id.tvVipDepositDetailCondition);

        // Header footer
        hsvHeader = (MyHScrollView)findViewById(R.id.hsvVipDepositDetailHeader);
        hsvFooter = (MyHScrollView)findViewById(R.id.hsvVipDepositDetailFooter);

        // query line
        ivLookup = (ImageView)findViewById(R.id.ivVipDepositDetailLookup);
        edtLookup = (EditText)findViewById(R.id.edtVipDepositDetailLookup);
        tvFillMoneyTotal = (TextView)findViewById(R.id.tvVipDepositDetailFillMoneyTT);
        tvPrizeTotal = (TextView)findViewById(R.id.tvVipDepositDetailPrizeTT);
        tvRecCntTotal = (TextView)findViewById(R.id.tvVipDepositDetailRecCnt);

        // column titles
        tvCardNumTitle = (TextView)findViewById(R.id.tvVipDepositDetailCardNum);
        tvNameTitle = (TextView)findViewById(R.id.tvVipDepositDetailName);
        tvMpTitle = (TextView)findViewById(R.id.tvVipDepositDetailMp);
        tvOcrDateTitle = (TextView)findViewById(R.id.tvVipDepositDetailOcrDate);
        tvShopTitle = (TextView)findViewById(R.id.tvVipDepositDetailShop);
        tvFillMoneyTitle = (TextView)findViewById(R.id.tvVipDepositDetailFillMoney);
        tvPrizeTitle = (TextView)findViewById(R.id.tvVipDepositDetailPrize);
        tvOperTitle = (TextView)findViewById(R.id.tvVipDepositDetailOper);
        tvModeTitle = (TextView)findViewById(R.id.tvVipDepositDetailMode);

        ivCardNumTitle = (ImageView)findViewById(R.id.ivVipDepositDetailCardNum);
        ivNameTitle = (ImageView)findViewById(R.id.ivVipDepositDetailName);
        ivMpTitle = (ImageView)findViewById(R.id.ivVipDepositDetailMp);
        ivOcrDateTitle = (ImageView)findViewById(R.id.ivVipDepositDetailOcrDate);
        ivShopTitle = (ImageView)findViewById(R.id.ivVipDepositDetailShop);
        ivFillMoneyTitle = (ImageView)findViewById(R.id.ivVipDepositDetailFillMoney);
        ivPrizeTitle = (ImageView)findViewById(R.id.ivVipDepositDetailPrize);
        ivOperTitle = (ImageView)findViewById(R.id.ivVipDepositDetailOper);
        ivModeTitle = (ImageView)findViewById(R.id.ivVipDepositDetailMode);

        // filter panel, hidden above the view until expanded
        llyMoreFilter = (LinearLayout)findViewById(R.id.llyVipDepositDetailFilters);
        // The panel is measured with unspecified size, and its top margin is set to minus that
        // height, so it starts fully above its frame. The later expand animation reveals it from
        // that offset.
        llyMoreFilter.measure(0, 0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)llyMoreFilter.getLayoutParams();
        params.topMargin = -llyMoreFilter.getMeasuredHeight();
        llyFrShop = (LinearLayout)findViewById(R.id.llyVipDepositDetailFrShop);
        llyFrCardType = (LinearLayout)findViewById(R.id.llyVipDepositDetailFrCardType);
        tvFrShop = (TextView)findViewById(R.id.tvVipDepositDetailFrShop);
        tvFrCardType = (TextView)findViewById(R.id.tvVipDepositDetailFrCardType);
        ivFrShop = (ImageView)findViewById(R.id.ivVipDepositDetailFrShop);
        ivFrCardType = (ImageView)findViewById(R.id.ivVipDepositDetailFrCardType);
        // The touch listeners only swap the highlight colour and icon on press and release. They
        // return false so that the click listener below still receives the tap.
        llyFrShop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    tvFrShop.setTextColor(Color.BLUE);
                    ivFrShop.setImageResource(R.drawable.fr_shop1);
                }
                else if(event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL){
                    tvFrShop.setTextColor(Color.BLACK);
                    ivFrShop.setImageResource(R.drawable.fr_shop);
                }
                return false;
            }
        });
        llyFrCardType.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    tvFrCardType.setTextColor(Color.BLUE);
                    ivFrCardType.setImageResource(R.drawable.fr_cardtype1);
                }
                else if(event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL){
                    tvFrCardType.setTextColor(Color.BLACK);
                    ivFrCardType.setImageResource(R.drawable.fr_cardtype);
                }
                return false;
            }
        });
        llyFrShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(VipDepositDetailReport.this, BasicSelectUtil.class);
                // basictype 1 asks BasicSelectUtil for shops and 2 for card types; the choice
                // comes back through onActivityResult.
                it.putExtra("com.telbera.bossapp.basictype", 1);
                startActivityForResult(it, REQUEST_SHOP);
            }
        });
        llyFrCardType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(VipDepositDetailReport.this, BasicSelectUtil.class);
                it.putExtra("com.telbera.bossapp.basictype", 2);
                startActivityForResult(it, REQUEST_CARDTYPE);
            }
        });

        // The report part
        llyReport = (LinearLayout)findViewById(R.id.llyVipDepositDetailReport);
        llyProgress = (LinearLayout)findViewById(R.id.llyVipDepositDetailPrg);
        llyCondition = (LinearLayout)findViewById(R.id.llyVipDepositDetailCondition);
        ivProgress = (ImageView)findViewById(R.id.ivVipDepositDetailError);
        lvReport = (ListView)findViewById(R.id.lvVipDepositDetail);

        lvReport.setAdapter(reportAdapter);
        // Touches on the list are also fed to the header and footer scroll views, so a horizontal
        // drag over the rows scrolls them; returning false lets the list keep its own vertical
        // scrolling.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the sentinel row whose card number is "more" reacts to a tap. It is removed
                // first, so the next page is not shown below a stale load-more row.
                if(reportObj.get(position).getCardnum().equals("more")){// 点击的是加载更多的项
                    reportObj.remove(position);
                    reportAdapter.notifyDataSetChanged();
                    curPageNo++;
                    // The flag is true only while the query call builds its thread, which then
                    // receives reportObj; it is cleared as soon as the call returns.
                    loadingMore = true;
                    if(tsvTime.getSelectedPosition() == 4){
                        startQueryByAnyTime(curBeginDate, curEndDate);
                    }
                    else{
                        startQuery(tsvTime.getSelectedPosition());
                    }
                    loadingMore = false;
                }
            }
        });
        // The listener of the list control's scroll (for header and footer)
        hsvHeader.AddOnScrollChangedListener(new OnScrollChangedListenerImp(
                hsvFooter));
        // Header and footer each mirror the other's scroll position, so dragging either one moves
        // both.
        hsvFooter.AddOnScrollChangedListener(new OnScrollChangedListenerImp(
                hsvHeader));

        // the top bar
        llyTop = (LinearLayout)findViewById(R.id.llyVipDepositDetailTop);
        // The five labels map to indexes 0 to 4, and index 4, "自定义", is the custom range that
        // every query path checks for.
        String[] arr = new String[]{"今天","本周","本月","近30天","自定义"};
        tsvTime = new TimeSelectView(this, arr, 0);
        llyTop.addView(tsvTime);
        tsvTime.setOnChangedListener(new TimeSelectView.OnChangedListener() {
            public void OnChanged(TimeSelectView timeSelectView,
                                  int selectedIndex) {
                // A preset clears the list at once. The custom choice waits, because startQuery(4)
                // only opens the picker and its onConfirmed does the clearing.
                if(selectedIndex != 4){
                    curPageNo = 1;
                    reportObj.clear();
                    reportAdapter.notifyDataSetChanged();
                }
                startQuery(selectedIndex);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                VipDepositDetailReport.this.finish();
            }
        });

        ivMenuOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new expand animation is built on every tap of the menu icon and applied to the
                // filter panel.
                veAnimation = new ViewExpandAnimation(llyMoreFilter);
                llyMoreFilter.setAnimation(veAnimation);
                llyMoreFilter.startAnimation(veAnimation);
            }
        });
        ivLookup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lookup text is trimmed before it is stored. The search restarts at page 1 with
                // the current time selection and any custom range kept.
                curMatchContent = edtLookup.getText().toString().trim();
                curPageNo = 1;
                reportObj.clear();
                reportAdapter.notifyDataSetChanged();
                if(tsvTime.getSelectedPosition() == 4){
                    startQueryByAnyTime(curBeginDate, curEndDate);
                }
                else{
                    startQuery(tsvTime.getSelectedPosition());
                }
            }
        });

        // Define the title click listener
        TitleClickListener titleClickListener = new TitleClickListener();
        // One listener instance serves all nine column titles and tells them apart by view id.
        tvCardNumTitle.setOnClickListener(titleClickListener);
        tvNameTitle.setOnClickListener(titleClickListener);
        tvMpTitle.setOnClickListener(titleClickListener);
        tvOcrDateTitle.setOnClickListener(titleClickListener);
        tvShopTitle.setOnClickListener(titleClickListener);
        tvFillMoneyTitle.setOnClickListener(titleClickListener);
        tvPrizeTitle.setOnClickListener(titleClickListener);
        tvOperTitle.setOnClickListener(titleClickListener);
        tvModeTitle.setOnClickListener(titleClickListener);
    }

    /**
     * Counts the data rows and sums deposit and prize amounts, skipping the sentinel row. For
     * example, rows with deposits 100 and 50.5, prizes 10 and 0, and a "more" row show a count of
     * 2, a deposit total of "150.5" and a prize total of "10".
     */
    public void refreshTotal(){
        if (reportObj != null) {
            int recCntTotal = 0;
            double fillMoneyTotal = 0;
            double prizeTotal = 0;
            for (VipReportDepositDetail obj : reportObj) {
                // The sentinel check here ignores case, as do the comparator and the adapter; the
                // item click handler compares exactly.
                if(!obj.getCardnum().equalsIgnoreCase("more")){
                    recCntTotal++;
                    fillMoneyTotal += obj.getFillMoney();
                    prizeTotal += obj.getPrize();
                }
            }
            tvRecCntTotal.setText(recCntTotal + "");
            tvFillMoneyTotal.setText(dfAmt.format(fillMoneyTotal));
            tvPrizeTotal.setText(dfAmt.format(prizeTotal));
        }
    }
    /**
     * Applies a shop or card type picked in BasicSelectUtil and re-queries from page 1. A
     * cancelled pick leaves every filter and the report unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == REQUEST_SHOP){
                curShopGid = data.getStringExtra("com.telbera.bossapp.basicgid");
                curShopName = data.getStringExtra("com.telbera.bossapp.basicname");
            }
            else if(requestCode == REQUEST_CARDTYPE){
                // An empty gid in the reply clears the card type filter; otherwise the filter
                // holds the returned name.
                if(data.getStringExtra("com.telbera.bossapp.basicgid").equals("")){
                    curCardType = "";
                }
                else{
                    curCardType = data.getStringExtra("com.telbera.bossapp.basicname");
                }
            }
            // Both picks share this reset and re-query, which keeps the current time selection
            // and, for index 4, the stored custom dates.
            curPageNo = 1;
            reportObj.clear();
            reportAdapter.notifyDataSetChanged();
            if(tsvTime.getSelectedPosition() == 4){
                startQueryByAnyTime(curBeginDate, curEndDate);
            }
            else{
                startQuery(tsvTime.getSelectedPosition());
            }
        }
    }
    // Mirrors a scroll position onto another horizontal scroll view
    private class OnScrollChangedListenerImp implements
            MyHScrollView.OnScrollChangedListener {
        /**
         * The scroll view that is moved whenever the view this listener is attached to reports a
         * scroll change.
         */
        private HorizontalScrollView scrollView;

        public OnScrollChangedListenerImp(HorizontalScrollView scrollView) {
            this.scrollView = scrollView;
        }

        /**
         * It copies both the horizontal and vertical offsets with a smooth scroll, so the target
         * follows the source's position.
         */
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            scrollView.smoothScrollTo(l, t);
        }
    }

    // Define the title line click response event
    private class TitleClickListener implements View.OnClickListener {

        /**
         * Each case shows only its own sort arrow and sorts on that column. A second tap on the
         * same title flips the order, since 1 - orderBy turns 0 into 1 and 1 into 0. A tap on a
         * different title always starts ascending.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvVipDepositDetailCardNum:
                    ivCardNumTitle.setVisibility(View.VISIBLE);
                    ivNameTitle.setVisibility(View.GONE);
                    ivMpTitle.setVisibility(View.GONE);
                    ivOcrDateTitle.setVisibility(View.GONE);
                    ivShopTitle.setVisibility(View.GONE);
                    ivFillMoneyTitle.setVisibility(View.GONE);
                    ivPrizeTitle.setVisibility(View.GONE);
                    ivOperTitle.setVisibility(View.GONE);
                    ivModeTitle.setVisibility(View.GONE);
                    if (beanComparator.getOrderField().equalsIgnoreCase(
                            "CardNum")) {
                        beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                    } else {
                        beanComparator.setOrderField("CardNum");
                        beanComparator.setOrderBy(0);
                    }
                    if (beanComparator.getOrderBy() == 0)
                        ivCardNumTitle.setImageResource(R.drawable.reportorderbyasc);
                    else
                        ivCardNumTitle.setImageResource(R.drawable.reportorderbydesc);
                    // Sorting happens in place on reportObj, and the adapter is refreshed so the
                    // list redraws in the new order.
                    Collections.sort(reportObj, beanComparator);
                    reportAdapter.notifyDataSetChanged();
                    break;
                case R.id.tvVipDepositDetailName:
                    ivCardNumTitle.setVisibility(View.GONE);
                    ivNameTitle.setVisibility(View.VISIBLE);
                    ivMpTitle.setVisibility(View.GONE);
                    ivOcrDateTitle.setVisibility(View.GONE);
                    ivShopTitle.setVisibility(View.GONE);
                    ivFillMoneyTitle.setVisibility(View.GONE);
                    ivPrizeTitle.setVisibility(View.GONE);
                    ivOperTitle.setVisibility(View.GONE);
                    ivModeTitle.setVisibility(View.GONE);
                    if (beanComparator.getOrderField().equalsIgnoreCase(
                            "Name")) {
                        beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                    } else {
                        beanComparator.setOrderField("Name");
                        beanComparator.setOrderBy(0);
                    }
                    if (beanComparator.getOrderBy() == 0)
                        ivNameTitle.setImageResource(R.drawable.reportorderbyasc);
                    else
                        ivNameTitle.setImageResource(R.drawable.reportorderbydesc);
                    Collections.sort(reportObj, beanComparator);
                    reportAdapter.notifyDataSetChanged();
                    break;
                case R.id.tvVipDepositDetailMp:
                    ivCardNumTitle.setVisibility(View.GONE);
                    ivNameTitle.setVisibility(View.GONE);
                    ivMpTitle.setVisibility(View.VISIBLE);
                    ivOcrDateTitle.setVisibility(View.GONE);
                    ivShopTitle.setVisibility(View.GONE);
                    ivFillMoneyTitle.setVisibility(View.GONE);
                    ivPrizeTitle.setVisibility(View.GONE);
                    ivOperTitle.setVisibility(View.GONE);
                    ivModeTitle.setVisibility(View.GONE);
                    if (beanComparator.getOrderField().equalsIgnoreCase(
                            "Mp")) {
                        beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                    } else {
                        beanComparator.setOrderField("Mp");
                        beanComparator.setOrderBy(0);
                    }
                    if (beanComparator.getOrderBy() == 0)
                        ivMpTitle.setImageResource(R.drawable.reportorderbyasc);
                    else
                        ivMpTitle.setImageResource(R.drawable.reportorderbydesc);
                    Collections.sort(reportObj, beanComparator);
                    reportAdapter.notifyDataSetChanged();
                    break;
                case R.id.tvVipDepositDetailOcrDate:
                    ivCardNumTitle.setVisibility(View.GONE);
                    ivNameTitle.setVisibility(View.GONE);
                    ivMpTitle.setVisibility(View.GONE);
                    ivOcrDateTitle.setVisibility(View.VISIBLE);
                    ivShopTitle.setVisibility(View.GONE);
                    ivFillMoneyTitle.setVisibility(View.GONE);
                    ivPrizeTitle.setVisibility(View.GONE);
                    ivOperTitle.setVisibility(View.GONE);
                    ivModeTitle.setVisibility(View.GONE);
                    if (beanComparator.getOrderField().equalsIgnoreCase(
                            "OcrDate")) {
                        beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                    } else {
                        beanComparator.setOrderField("OcrDate");
                        beanComparator.setOrderBy(0);
                    }
                    if (beanComparator.getOrderBy() == 0)
                        ivOcrDateTitle.setImageResource(R.drawable.reportorderbyasc);
                    else
                        ivOcrDateTitle.setImageResource(R.drawable.reportorderbydesc);
                    Collections.sort(reportObj, beanComparator);
                    reportAdapter.notifyDataSetChanged();
                    break;
                case R.id.tvVipDepositDetailShop:
                    ivCardNumTitle.setVisibility(View.GONE);
                    ivNameTitle.setVisibility(View.GONE);
                    ivMpTitle.setVisibility(View.GONE);
                    ivOcrDateTitle.setVisibility(View.GONE);
                    ivShopTitle.setVisibility(View.VISIBLE);
                    ivFillMoneyTitle.setVisibility(View.GONE);
                    ivPrizeTitle.setVisibility(View.GONE);
                    ivOperTitle.setVisibility(View.GONE);
                    ivModeTitle.setVisibility(View.GONE);
                    if (beanComparator.getOrderField().equalsIgnoreCase(
                            "Shop")) {
                        beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                    } else {
                        beanComparator.setOrderField("Shop");
                        beanComparator.setOrderBy(0);
                    }
                    if (beanComparator.getOrderBy() == 0)
                        ivShopTitle.setImageResource(R.drawable.reportorderbyasc);
                    else
                        ivShopTitle.setImageResource(R.drawable.reportorderbydesc);
                    Collections.sort(reportObj, beanComparator);
                    reportAdapter.notifyDataSetChanged();
                    break;
                case R.id.tvVipDepositDetailFillMoney:
                    ivCardNumTitle.setVisibility(View.GONE);
                    ivNameTitle.setVisibility(View.GONE);
                    ivMpTitle.setVisibility(View.GONE);
                    ivOcrDateTitle.setVisibility(View.GONE);
                    ivShopTitle.setVisibility(View.GONE);
                    ivFillMoneyTitle.setVisibility(View.VISIBLE);
                    ivPrizeTitle.setVisibility(View.GONE);
                    ivOperTitle.setVisibility(View.GONE);
                    ivModeTitle.setVisibility(View.GONE);
                    if (beanComparator.getOrderField().equalsIgnoreCase(
                            "FillMoney")) {
                        beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                    } else {
                        beanComparator.setOrderField("FillMoney");
                        beanComparator.setOrderBy(0);
                    }
                    if (beanComparator.getOrderBy() == 0)
                        ivFillMoneyTitle.setImageResource(R.drawable.reportorderbyasc);
                    else
                        ivFillMoneyTitle.setImageResource(R.drawable.reportorderbydesc);
                    Collections.sort(reportObj, beanComparator);
                    reportAdapter.notifyDataSetChanged();
                    break;
                case R.id.tvVipDepositDetailPrize:
                    ivCardNumTitle.setVisibility(View.GONE);
                    ivNameTitle.setVisibility(View.GONE);
                    ivMpTitle.setVisibility(View.GONE);
                    ivOcrDateTitle.setVisibility(View.GONE);
                    ivShopTitle.setVisibility(View.GONE);
                    ivFillMoneyTitle.setVisibility(View.GONE);
                    ivPrizeTitle.setVisibility(View.VISIBLE);
                    ivOperTitle.setVisibility(View.GONE);
                    ivModeTitle.setVisibility(View.GONE);
                    if (beanComparator.getOrderField().equalsIgnoreCase(
                            "Prize")) {
                        beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                    } else {
                        beanComparator.setOrderField("Prize");
                        beanComparator.setOrderBy(0);
                    }
                    if (beanComparator.getOrderBy() == 0)
                        ivPrizeTitle.setImageResource(R.drawable.reportorderbyasc);
                    else
                        ivPrizeTitle.setImageResource(R.drawable.reportorderbydesc);
                    Collections.sort(reportObj, beanComparator);
                    reportAdapter.notifyDataSetChanged();
                    break;
                case R.id.tvVipDepositDetailOper:
                    ivCardNumTitle.setVisibility(View.GONE);
                    ivNameTitle.setVisibility(View.GONE);
                    ivMpTitle.setVisibility(View.GONE);
                    ivOcrDateTitle.setVisibility(View.GONE);
                    ivShopTitle.setVisibility(View.GONE);
                    ivFillMoneyTitle.setVisibility(View.GONE);
                    ivPrizeTitle.setVisibility(View.GONE);
                    ivOperTitle.setVisibility(View.VISIBLE);
                    ivModeTitle.setVisibility(View.GONE);
                    if (beanComparator.getOrderField().equalsIgnoreCase(
                            "Oper")) {
                        beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                    } else {
                        beanComparator.setOrderField("Oper");
                        beanComparator.setOrderBy(0);
                    }
                    if (beanComparator.getOrderBy() == 0)
                        ivOperTitle.setImageResource(R.drawable.reportorderbyasc);
                    else
                        ivOperTitle.setImageResource(R.drawable.reportorderbydesc);
                    Collections.sort(reportObj, beanComparator);
                    reportAdapter.notifyDataSetChanged();
                    break;
                case R.id.tvVipDepositDetailMode:
                    ivCardNumTitle.setVisibility(View.GONE);
                    ivNameTitle.setVisibility(View.GONE);
                    ivMpTitle.setVisibility(View.GONE);
                    ivOcrDateTitle.setVisibility(View.GONE);
                    ivShopTitle.setVisibility(View.GONE);
                    ivFillMoneyTitle.setVisibility(View.GONE);
                    ivPrizeTitle.setVisibility(View.GONE);
                    ivOperTitle.setVisibility(View.GONE);
                    ivModeTitle.setVisibility(View.VISIBLE);
                    if (beanComparator.getOrderField().equalsIgnoreCase(
                            "Mode")) {
                        beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                    } else {
                        beanComparator.setOrderField("Mode");
                        beanComparator.setOrderBy(0);
                    }
                    if (beanComparator.getOrderBy() == 0)
                        ivModeTitle.setImageResource(R.drawable.reportorderbyasc);
                    else
                        ivModeTitle.setImageResource(R.drawable.reportorderbydesc);
                    Collections.sort(reportObj, beanComparator);
                    reportAdapter.notifyDataSetChanged();
                    break;
            }
        }

    }

    // Define an object comparison ways
    private class BeanComparator implements Comparator<VipReportDepositDetail> {
        /**
         * The sort state is shared with ReportHandler, which re-sorts every reply, so a chosen
         * order stays in place across refreshes and new pages. The default is card number,
         * ascending.
         */
        private String orderField = "CardNum";
        private int orderBy = 0; // 0 indicates ascending order, 1 is descending order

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
         * Puts the "more" sentinel after every data row, then compares on orderField. Strings use
         * compareTo, the date uses before and after, and numbers use plain comparison; orderBy 1
         * flips the sign. For example, card numbers "A2" and "A1" in ascending order give 1, and
         * in descending order give -1.
         */
        @Override
        public int compare(VipReportDepositDetail object1,
                           VipReportDepositDetail object2) {
            int result = 0;

            // make sure the load-more item comes last
            if (object1.getCardnum().equalsIgnoreCase("more"))
                return 1;
            else if (object2.getCardnum().equalsIgnoreCase("more"))
                return -1;

            // The field name is matched ignoring case, and an unknown field leaves result at 0, so
            // the sort keeps the existing order for those rows.
            if (orderField.equalsIgnoreCase("CardNum")) // 卡号
            {
                if (object1.getCardnum().compareTo(object2.getCardnum()) > 0) {
                    if (orderBy == 0)
                        result = 1;
                    else
                        result = -1;
                } else if (object1.getCardnum().compareTo(object2.getCardnum()) < 0) {
                    if (orderBy == 0)
                        result = -1;
                    else
                        result = 1;
                } else
                    result = 0;
            } else if (orderField.equalsIgnoreCase("Name")) { // 姓名
                if (object1.getName().compareTo(object2.getName()) > 0) {
                    if (orderBy == 0)
                        result = 1;
                    else
                        result = -1;
                } else if (object1.getName().compareTo(object2.getName()) < 0) {
                    if (orderBy == 0)
                        result = -1;
                    else
                        result = 1;
                } else
                    result = 0;
            } else if (orderField.equalsIgnoreCase("Mp")) { // 手机号
                if (object1.getMp().compareTo(object2.getMp()) > 0) {
                    if (orderBy == 0)
                        result = 1;
                    else
                        result = -1;
                } else if (object1.getMp().compareTo(object2.getMp()) < 0) {
                    if (orderBy == 0)
                        result = -1;
                    else
                        result = 1;
                } else
                    result = 0;
            } else if (orderField.equalsIgnoreCase("OcrDate")) { // 发生时间
                if (object1.getOcrDate().after(object2.getOcrDate())) {
                    if (orderBy == 0)
                        result = 1;
                    else
                        result = -1;
                } else if (object1.getOcrDate().before(object2.getOcrDate())) {
                    if (orderBy == 0)
                        result = -1;
                    else
                        result = 1;
                } else
                    result = 0;
            } else if (orderField.equalsIgnoreCase("Shop")) { // 门店
                if (object1.getShop().compareTo(object2.getShop()) > 0) {
                    if (orderBy == 0)
                        result = 1;
                    else
                        result = -1;
                } else if (object1.getShop().compareTo(object2.getShop()) < 0) {
                    if (orderBy == 0)
                        result = -1;
                    else
                        result = 1;
                } else
                    result = 0;
            } else if (orderField.equalsIgnoreCase("FillMoney")) { // 充值
                if (object1.getFillMoney() > object2.getFillMoney()) {
                    if (orderBy == 0)
                        result = 1;
                    else
                        result = -1;
                } else if (object1.getFillMoney() < object2.getFillMoney()) {
                    if (orderBy == 0)
                        result = -1;
                    else
                        result = 1;
                } else
                    result = 0;
            } else if (orderField.equalsIgnoreCase("Prize")) { // 赠送
                if (object1.getPrize() > object2.getPrize()) {
                    if (orderBy == 0)
                        result = 1;
                    else
                        result = -1;
                } else if (object1.getPrize() < object2.getPrize()) {
                    if (orderBy == 0)
                        result = -1;
                    else
                        result = 1;
                } else
                    result = 0;
            } else if (orderField.equalsIgnoreCase("Oper")) { // 经办
                if (object1.getOper().compareTo(object2.getOper()) > 0) {
                    if (orderBy == 0)
                        result = 1;
                    else
                        result = -1;
                } else if (object1.getOper().compareTo(object2.getOper()) < 0) {
                    if (orderBy == 0)
                        result = -1;
                    else
                        result = 1;
                } else
                    result = 0;
            } else if (orderField.equalsIgnoreCase("Mode")) { // 方式
                if (object1.getMode() > object2.getMode()) {
                    if (orderBy == 0)
                        result = 1;
                    else
                        result = -1;
                } else if (object1.getMode() < object2.getMode()) {
                    if (orderBy == 0)
                        result = -1;
                    else
                        result = 1;
                } else
                    result = 0;
            } else
                result = 0;

            return result;
        }

    }

    // Define the receiving server data processor class
    @SuppressLint("HandlerLeak")
    private class ReportHandler extends Handler {

        /**
         * Runs on the thread that created the handler and turns one reply status into screen
         * state. Success shows the sorted rows and totals, while the network, server and data
         * format errors each show their own image in place of the report.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies from handlers that an older query created are ignored, so only the newest
            // request can change the screen.
            if (this != reportHandler) return;

            llyProgress.setVisibility(View.GONE);

            if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success) {// 请求成功
                llyReport.setVisibility(View.VISIBLE);
                // The reply's list becomes the new backing list of the adapter instead of being
                // merged into the old one.
                reportObj = (List<VipReportDepositDetail>) msg.obj;
                // The reply is re-sorted with the order chosen by the title taps, and the sentinel
                // row ends up last.
                Collections.sort(reportObj, VipDepositDetailReport.this.beanComparator);
                reportAdapter.notifyDataSetChanged();
                refreshTotal();
            } else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.NetworkError) {
                // The progress container was hidden just above, and the error picture reuses
                // ivProgress, so later queries swap the image back to the loading drawable.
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

    // Defines report data adapter
    private class ReportDataAdpater extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, so the list view draws no rows.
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
         * Builds or reuses a row view. A "more" row is always inflated fresh from the loadmore
         * layout with no tag. A data row reuses convertView only if it carries a ViewHolder;
         * otherwise a new item layout is inflated and tagged.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View curView = null;
            if (reportObj == null)
                return curView;

            if (convertView == null) {
                // No tag is set on a freshly inflated load-more view, so the later tag check
                // returns it before any data binding.
                if(reportObj.get(position).getCardnum().equalsIgnoreCase("more")){
                    curView = inflater.inflate(R.layout.loadmore, null);
                }
                else{
                    ViewHolder viewHolder = new ViewHolder();

                    // Layout file reference
                    curView = inflater.inflate(R.layout.report_vipdepositdetail_item,
                            null);
                    viewHolder.tvCardNum = (TextView) curView
                            .findViewById(R.id.tvVipDepositDetailItemCardNum);
                    viewHolder.tvName = (TextView) curView
                            .findViewById(R.id.tvVipDepositDetailItemName);
                    viewHolder.tvMp = (TextView) curView
                            .findViewById(R.id.tvVipDepositDetailItemMp);
                    viewHolder.tvOcrDate = (TextView) curView
                            .findViewById(R.id.tvVipDepositDetailItemOcrDate);
                    viewHolder.tvShop = (TextView) curView
                            .findViewById(R.id.tvVipDepositDetailItemShop);
                    viewHolder.tvFillMoney = (TextView) curView
                            .findViewById(R.id.tvVipDepositDetailItemFillMoney);
                    viewHolder.tvPrize = (TextView) curView
                            .findViewById(R.id.tvVipDepositDetailItemPrize);
                    viewHolder.tvOper = (TextView) curView
                            .findViewById(R.id.tvVipDepositDetailItemOper);
                    viewHolder.ivMode = (ImageView) curView
                            .findViewById(R.id.ivVipDepositDetailItemMode);
                    viewHolder.hsvContent = (HorizontalScrollView) curView
                            .findViewById(R.id.hsvVipDepositDetailItem);
                    curView.setTag(viewHolder);


                }
            } else {
                // A recycled view is never used for the sentinel row, since it might be a data
                // row; the tag is cleared so that binding stops early.
                if(reportObj.get(position).getCardnum().equalsIgnoreCase("more")){
                    curView = inflater.inflate(R.layout.loadmore, null);
                    curView.setTag(null);
                }
                else{
                    curView = convertView;
                    ViewHolder viewHolder = null;
                    // A recycled view without a tag was a load-more row, which lacks the data
                    // controls, so a new item layout is inflated in its place.
                    if(curView.getTag() != null){
                        viewHolder = (ViewHolder) curView.getTag();
                    }
                    else{
                        viewHolder = new ViewHolder();

                        // Layout file reference
                        curView = inflater.inflate(R.layout.report_vipdepositdetail_item,
                                null);
                        viewHolder.tvCardNum = (TextView) curView
                                .findViewById(R.id.tvVipDepositDetailItemCardNum);
                        viewHolder.tvName = (TextView) curView
                                .findViewById(R.id.tvVipDepositDetailItemName);
                        viewHolder.tvMp = (TextView) curView
                                .findViewById(R.id.tvVipDepositDetailItemMp);
                        viewHolder.tvOcrDate = (TextView) curView
                                .findViewById(R.id.tvVipDepositDetailItemOcrDate);
                        viewHolder.tvShop = (TextView) curView
                                .findViewById(R.id.tvVipDepositDetailItemShop);
                        viewHolder.tvFillMoney = (TextView) curView
                                .findViewById(R.id.tvVipDepositDetailItemFillMoney);
                        viewHolder.tvPrize = (TextView) curView
                                .findViewById(R.id.tvVipDepositDetailItemPrize);
                        viewHolder.tvOper = (TextView) curView
                                .findViewById(R.id.tvVipDepositDetailItemOper);
                        viewHolder.ivMode = (ImageView) curView
                                .findViewById(R.id.ivVipDepositDetailItemMode);
                        viewHolder.hsvContent = (HorizontalScrollView) curView
                                .findViewById(R.id.hsvVipDepositDetailItem);
                        curView.setTag(viewHolder);
                    }
                }
            }

            // Bind data values to the corresponding control
            ViewHolder viewHolder = (ViewHolder) curView.getTag();
            // the load-more row has no data controls
            if (viewHolder == null)
                return curView;
            // Every field is read straight from reportObj at this position; dates use the
            // yyyy.MM.dd HH:mm pattern and amounts use dfAmt.
            viewHolder.tvCardNum.setText(reportObj.get(position).getCardnum());
            viewHolder.tvName.setText(reportObj.get(position).getName());
            viewHolder.tvMp.setText(reportObj.get(position).getMp());
            viewHolder.tvOcrDate.setText(sdf2.format(reportObj.get(position).getOcrDate()));
            viewHolder.tvShop.setText(reportObj.get(position).getShop());
            viewHolder.tvFillMoney.setText(dfAmt.format(reportObj.get(position).getFillMoney()));
            viewHolder.tvPrize.setText(dfAmt.format(reportObj.get(position).getPrize()));
            viewHolder.tvOper.setText(reportObj.get(position).getOper());
            // Mode codes 0, 1 and 2 pick the cash, card and score icons; any other value leaves
            // the image as it was.
            if(reportObj.get(position).getMode() == 0){
                viewHolder.ivMode.setImageResource(R.drawable.icon_cash);
            }
            else if(reportObj.get(position).getMode() == 1){
                viewHolder.ivMode.setImageResource(R.drawable.icon_visa);
            }
            else if(reportObj.get(position).getMode() == 2){
                viewHolder.ivMode.setImageResource(R.drawable.icon_score);
            }
            // Each row view gets its own listener on the header and footer once, so a horizontal
            // scroll of either one moves the row's cells in step with the column titles.
            if (!viewHolder.scrollLinked) {
                hsvHeader.AddOnScrollChangedListener(new OnScrollChangedListenerImp(
                        viewHolder.hsvContent));
                hsvFooter.AddOnScrollChangedListener(new OnScrollChangedListenerImp(
                        viewHolder.hsvContent));
                viewHolder.scrollLinked = true;
            }

            return curView;
        }

        /**
         * Caches the cell views of one inflated item row so that a reused row skips the
         * findViewById lookups.
         */
        private class ViewHolder {
            TextView tvCardNum;
            TextView tvName;
            TextView tvMp;
            TextView tvOcrDate;
            TextView tvShop;
            TextView tvFillMoney;
            TextView tvPrize;
            TextView tvOper;
            ImageView ivMode;
            HorizontalScrollView hsvContent;
            /**
             * Marks that this row's scroll view already has listeners on the header and footer, so
             * a reused row is not registered a second time.
             */
            boolean scrollLinked;
        }
    }
}
