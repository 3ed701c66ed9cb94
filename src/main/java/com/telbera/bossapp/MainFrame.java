/*
 * Builds the home screen as a TabHost with two tabs: a channel tab and a focus tab. onCreate sets
 * it up in a fixed order: stored focus set, views, listeners, pager pages, then a data load. The
 * channel tab shows sales summary figures, filled when MainDataThread reports to DataHandler on
 * the UI thread. Below them sits a ViewPager of report menus, whose scrolling title bar and
 * sliding indicator follow the swipe. Each report row opens a report activity. Each row's icon
 * toggles that report's number in focusReport, which is saved to shared preferences and listed in
 * the focus tab's grid.
 */
package com.telbera.bossapp;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.telbera.bossapp.controls.AnimationTabHost;
import com.telbera.bossapp.controls.ChannelView;
import com.telbera.bossapp.controls.RefreshableView;
import com.telbera.bossapp.customer.CustomerMasterList;
import com.telbera.bossapp.domain.SummaryData;
import com.telbera.bossapp.goods.SortMain;
import com.telbera.bossapp.member.MemberMasterList;
import com.telbera.bossapp.reports.analyze.Analyze8020Report;
import com.telbera.bossapp.reports.analyze.AnalyzeAmtDiffReport;
import com.telbera.bossapp.reports.analyze.AnalyzeBusDayReport;
import com.telbera.bossapp.reports.analyze.AnalyzeMainGoodsReport;
import com.telbera.bossapp.reports.analyze.AnalyzeNoSaleReport;
import com.telbera.bossapp.reports.analyze.AnalyzePeriodReport;
import com.telbera.bossapp.reports.analyze.AnalyzeShopMonthReport;
import com.telbera.bossapp.reports.analyze.AnalyzeSortMonthReport;
import com.telbera.bossapp.reports.analyze.AnalyzeWeeklyReport;
import com.telbera.bossapp.reports.check.CheckBigSortReport;
import com.telbera.bossapp.reports.check.CheckGoodsReport;
import com.telbera.bossapp.reports.check.CheckSmallSortReport;
import com.telbera.bossapp.reports.check.CheckWrhReport;
import com.telbera.bossapp.reports.inv.InvBigSortReport;
import com.telbera.bossapp.reports.inv.InvGoodsReport;
import com.telbera.bossapp.reports.inv.InvSmallSortReport;
import com.telbera.bossapp.reports.inv.InvVendorReport;
import com.telbera.bossapp.reports.inv.InvWrhReport;
import com.telbera.bossapp.reports.pifa.PifaBigSortReport;
import com.telbera.bossapp.reports.pifa.PifaCstSortDtlReport;
import com.telbera.bossapp.reports.pifa.PifaCstSortMstReport;
import com.telbera.bossapp.reports.pifa.PifaCustomerMstReport;
import com.telbera.bossapp.reports.pifa.PifaGoodsReport;
import com.telbera.bossapp.reports.pifa.PifaSalerReport;
import com.telbera.bossapp.reports.pifa.PifaSmallSortReport;
import com.telbera.bossapp.reports.pifa.PifaVendorReport;
import com.telbera.bossapp.reports.retail.RtlBigSortSaleReport;
import com.telbera.bossapp.reports.retail.RtlEveryDaySaleReport;
import com.telbera.bossapp.reports.retail.RtlGoodsSaleReport;
import com.telbera.bossapp.reports.retail.RtlPrmGoodsSaleReport;
import com.telbera.bossapp.reports.retail.RtlSalerSaleReport;
import com.telbera.bossapp.reports.retail.RtlShopSaleReport;
import com.telbera.bossapp.reports.retail.RtlSmallSortSaleReport;
import com.telbera.bossapp.reports.retail.RtlVendorSaleReport;
import com.telbera.bossapp.reports.stkin.StkinBigSortReport;
import com.telbera.bossapp.reports.stkin.StkinDayGoodsReport;
import com.telbera.bossapp.reports.stkin.StkinGoodsReport;
import com.telbera.bossapp.reports.stkin.StkinSmallSortReport;
import com.telbera.bossapp.reports.stkin.StkinVendorReport;
import com.telbera.bossapp.reports.stkin.StkinWrhReport;
import com.telbera.bossapp.reports.vip.VipConsumeDtlReport;
import com.telbera.bossapp.reports.vip.VipConsumeGdDtlReport;
import com.telbera.bossapp.reports.vip.VipConsumeMstReport;
import com.telbera.bossapp.reports.vip.VipDepositDetailReport;
import com.telbera.bossapp.reports.vip.VipDepositMstReport;
import com.telbera.bossapp.reports.vip.VipFillCardDetainReport;
import com.telbera.bossapp.reports.vip.VipScore2GiftReport;
import com.telbera.bossapp.reports.vip.VipScoreReport;
import com.telbera.bossapp.reports.vip.VipScoreSourceReport;
import com.telbera.bossapp.utils.DWTools;
import com.telbera.bossapp.utils.NetStatusMsg;
import com.telbera.bossapp.utils.ReportUnion;
import com.telbera.bossapp.vendor.VendorMasterList;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The suppression covers the lint check on DataHandler, an inner Handler subclass that keeps an
 * implicit reference to this activity for as long as messages for it are queued.
 */
@SuppressLint("HandlerLeak")
public class MainFrame extends ActivityGroup {
    /**
     * Application object, cast once in onCreate; getDataFromServer stores the BasicInformation
     * singleton on it so other screens can reach the loaded basic data.
     */
    private GlobalApplication GblObj;

    /**
     * A single instance serves every focus icon on every report page; it tells icons apart only by
     * the report number held in each icon's tag.
     */
    private GazzImageViewOnClickListener giOnClickListener = new GazzImageViewOnClickListener();
    /**
     * A single instance serves every report row and the four rows of the last page; it chooses the
     * activity to start from the clicked view's id.
     */
    private SubModuleOnClickListener smOnClickListener = new SubModuleOnClickListener();
    /**
     * Gives pressed-colour feedback; it is attached only to the four rows of the last page, not to
     * report rows.
     */
    private BasicModuleOnTouchListener bmOnTouchListener = new BasicModuleOnTouchListener();
    private ChannelPageAdapter channelAdapter;
    /**
     * Created as a field, so it is built while the activity is constructed on the main thread and
     * binds to that thread's Looper. That makes handleMessage run on the UI thread, where the
     * summary views may be changed, even though MainDataThread runs elsewhere.
     */
    private DataHandler dataHandler = new DataHandler();
    /**
     * Grouped amount format with exactly two decimals: 1234.5 becomes "1,234.50" and -200 becomes
     * "-200.00". The separator characters come from the default locale.
     */
    private DecimalFormat df = new DecimalFormat("#,##0.00");
    /**
     * Up to two decimals with trailing zeros dropped: 12.5 becomes "12.5" and 12.0 becomes "12".
     * It is used only for the current profit rate.
     */
    private DecimalFormat df2 = new DecimalFormat("0.##");

    /**
     * llyAllMainProgress, llyAllMainIndex, ivMainNetworkError and pbAllMain are switched between
     * by DataHandler: progress while loading, the error image on a failure status, and the figures
     * on success.
     */
    private LinearLayout llyAllMainProgress;
    private RefreshableView llyAllMainIndex;
    /**
     * Current-period values, one per metric; DataHandler also colours each of them to match the
     * direction of its change.
     */
    private TextView tvMainDataSaleAmount, tvMainDataBillCnt, tvMainDataProfit, tvMainDataProfitRate,
            tvMainDataKdj, tvMainDataVipSale;
    /**
     * Change against the previous period, written as "+diff  +pct%" or "diff  -pct%". The
     * percentage part is left out when the previous value is not positive.
     */
    private TextView tvMainCompareSaleAmount, tvMainCompareBillCnt, tvMainCompareProfit, tvMainCompareProfitRate,
            tvMainCompareKdj, tvMainCompareVipSale;
    /**
     * Up or down triangle beside each metric, chosen by the sign of the same difference that
     * drives the text colours.
     */
    private ImageView ivMainDataSaleAmount, ivMainDataBillCnt, ivMainDataProfit, ivMainDataProfitRate,
            ivMainDataKdj, ivMainDataVipSale;
    private ImageView ivMainNetworkError;
    private ProgressBar pbAllMain;
    /**
     * Custom bottom bar for the two TabHost tabs; its click handlers switch the tab and swap
     * icons, text colours and backgrounds.
     */
    private LinearLayout llyChannelTab, llyFocusTab;
    private TextView tvChannelTab, tvFocusTab;
    private ImageView ivChannelTab, ivFocusTab;
    /**
     * Grid on the focus tab, fed by focusReportAdapter from focusReportList.
     */
    private GridView gvFocusReport;

    /**
     * Replaced on every load, so it always refers to the most recently started fetch thread.
     */
    private MainDataThread dataThread;
    private LinearLayout llyMainChannel, llyTabIndicator;
    private ViewPager vpChannels;
    /**
     * Index of the page the ViewPager last made primary, or -1 before the first setPrimaryItem
     * call. It drives the tab highlight, the indicator's start position and the first/last-page
     * drag limits.
     */
    private int curSelectedIndex = -1;
    /**
     * Screen width in pixels, read at the end of initChannels. A finger drag across the full width
     * moves the indicator by exactly one TabWidth.
     */
    private int ScreenWidth;
    private HorizontalScrollView hsView;
    /**
     * Title-bar labels; their order must match the page order built in initChannels, where index 0
     * through 6 are report pages and index 7 is the master-data page.
     */
    private String[] Channels = new String[] { "零售", "会员", "库存", "批发", "进货", "盘点", "决策", "资料" };
    private List<View> viewList;
    /**
     * Finger x at the start of the current drag, in the ViewPager's coordinates.
     */
    private float downX;
    /**
     * Indicator x at the start of the current drag; each move places the indicator at viewLeft
     * plus distance.
     */
    private float viewLeft;
    /**
     * Signed indicator offset for the current drag: positive when the finger moves left, negative
     * when it moves right, and at most one TabWidth in size.
     */
    private float distance;
    /**
     * True when the last move went right (toward the previous page), false when it went left; read
     * again on finger up to choose the snap direction.
     */
    private boolean lastSlideDirection = false;
    /**
     * True while a finger is down on the pager; setPrimaryItem leaves the static highlight alone
     * meanwhile, so it does not fight the sliding indicator.
     */
    private boolean fingerDown = false;
    /**
     * True until the first ACTION_MOVE of a gesture has re-based the drag, and reset on ACTION_UP
     * or ACTION_CANCEL.
     */
    private boolean onScrollViewDown = true;
    private AnimationTabHost mTabHost;
    private LayoutInflater inflater;
    /**
     * Sorted snapshot of focusReport used for positional access by the grid. It stays null until a
     * stored set is loaded or an icon is toggled.
     */
    private List<Integer> focusReportList;
    /**
     * Pixel width of one title-bar tab. It is used for ChannelView sizes, indicator layout params,
     * title-bar scroll steps and drag distance, so all four stay in step.
     */
    private final int TabWidth = 140;
    private final int TabHeight = 80;

    /**
     * Report numbers the user marked. Being a TreeSet, it holds each number once and iterates in
     * ascending order, which becomes the grid's order.
     */
    private Set<Integer> focusReport = new TreeSet<Integer>();
    private FocusReportAdapter focusReportAdapter = new FocusReportAdapter();
    /**
     * Registry mapping a report number to its grid icon and name; FocusReportAdapter looks entries
     * up in its map.
     */
    private ReportUnion focusReportUnion = ReportUnion.getReportUnion();
    /**
     * "config" preferences, opened in loadFocusReports. GazzImageViewOnClickListener writes
     * through it later, so loadFocusReports must run before any icon can be clicked.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);
        GblObj = (GlobalApplication) getApplicationContext();
        // Runs first because findControls attaches the grid adapter and initChannels sets every
        // focus icon from focusReport; both need the stored set already in place.
        loadFocusReports();
        // Must precede registerEvents, which attaches listeners to the bottom tabs,
        // llyAllMainIndex and gvFocusReport found here.
        findControls();
        registerEvents();
        // Must come after registerEvents, which looks up vpChannels and hsView; initChannels sets
        // the pager adapter on vpChannels.
        initChannels();
        // Started last so DataHandler only ever updates views that findControls has already looked
        // up.
        getDataFromServer();
    }

    @SuppressWarnings("unchecked")
    private void loadFocusReports() {
        sp = getSharedPreferences("config", MODE_PRIVATE);
        String strValue = sp.getString("focus", "");
        if (!strValue.equals("")) {
            try {
                // The string is turned back into an object by DWTools. A ClassNotFoundException or
                // IOException is swallowed, leaving the empty defaults, so an unreadable entry
                // just shows an empty focus grid.
                Object obj = DWTools.convertString2Object(strValue);
                if (obj != null) {
                    // Unchecked cast: the stored object must be the TreeSet<Integer> that
                    // GazzImageViewOnClickListener serialises, otherwise a ClassCastException
                    // escapes from onCreate.
                    focusReport = (TreeSet<Integer>) obj;
                    focusReportList = new ArrayList<Integer>(focusReport);
                }
            } catch (ClassNotFoundException | IOException e) {
            }
        }
    }

    /**
     * Creates the two tabs and collects the summary and grid views; the ids are looked up under
     * the tab content view because both layouts are inflated into it.
     */
    private void findControls() {
        mTabHost = (AnimationTabHost) findViewById(R.id.tbHomePage);
        // TabHost requires setup before addTab. Passing the local activity manager ties the tab
        // host to this ActivityGroup.
        mTabHost.setup(getLocalActivityManager());
        mTabHost.setOpenAnimation(true);

        llyChannelTab = (LinearLayout) findViewById(R.id.llyHomePageChannelTab);
        llyFocusTab = (LinearLayout) findViewById(R.id.llyHomePageFocusTab);
        tvChannelTab = (TextView) findViewById(R.id.tvHomePageChannelTab);
        tvFocusTab = (TextView) findViewById(R.id.tvHomePageFocusTab);
        ivChannelTab = (ImageView) findViewById(R.id.ivHomePageChannelTab);
        ivFocusTab = (ImageView) findViewById(R.id.ivHomePageFocusTab);

        inflater = getLayoutInflater();
        // Both layouts are inflated into the tab content container first, so the setContent calls
        // below can find llyMainFrame and llyFocus by id.
        inflater.inflate(R.layout.layout_mainframe, mTabHost.getTabContentView());
        inflater.inflate(R.layout.layout_focus, mTabHost.getTabContentView());

        // The "0" and "1" indicators are plain labels; users switch tabs through llyChannelTab and
        // llyFocusTab, which call setCurrentTab directly.
        TabHost.TabSpec tbSpec1 = mTabHost.newTabSpec("Channel").setContent(R.id.llyMainFrame).setIndicator("0");
        mTabHost.addTab(tbSpec1);
        TabHost.TabSpec tbSpec2 = mTabHost.newTabSpec("MyFocus").setContent(R.id.llyFocus).setIndicator("1");
        mTabHost.addTab(tbSpec2);

        mTabHost.setCurrentTab(0);

        llyAllMainProgress = (LinearLayout) mTabHost.getTabContentView().findViewById(R.id.llyAllMainProgress);
        llyAllMainIndex = (RefreshableView) mTabHost.getTabContentView().findViewById(R.id.llyAllMainIndex);

        tvMainDataSaleAmount = (TextView) mTabHost.getTabContentView().findViewById(R.id.tvMainDataSaleAmount);
        tvMainCompareSaleAmount = (TextView) mTabHost.getTabContentView().findViewById(R.id.tvMainCompareSaleAmount);
        tvMainDataBillCnt = (TextView) mTabHost.getTabContentView().findViewById(R.id.tvMainDataBillCnt);
        tvMainCompareBillCnt = (TextView) mTabHost.getTabContentView().findViewById(R.id.tvMainCompareBillCnt);
        tvMainDataProfit = (TextView) mTabHost.getTabContentView().findViewById(R.id.tvMainDataProfit);
        tvMainCompareProfit = (TextView) mTabHost.getTabContentView().findViewById(R.id.tvMainCompareProfit);
        tvMainDataProfitRate = (TextView) mTabHost.getTabContentView().findViewById(R.id.tvMainDataProfitRate);
        tvMainCompareProfitRate = (TextView) mTabHost.getTabContentView().findViewById(R.id.tvMainCompareProfitRate);
        tvMainDataKdj = (TextView) mTabHost.getTabContentView().findViewById(R.id.tvMainDataKdj);
        tvMainCompareKdj = (TextView) mTabHost.getTabContentView().findViewById(R.id.tvMainCompareKdj);
        tvMainDataVipSale = (TextView) mTabHost.getTabContentView().findViewById(R.id.tvMainDataVipSale);
        tvMainCompareVipSale = (TextView) mTabHost.getTabContentView().findViewById(R.id.tvMainCompareVipSale);

        ivMainDataSaleAmount = (ImageView) mTabHost.getTabContentView().findViewById(R.id.ivMainDataSaleAmount);
        ivMainDataBillCnt = (ImageView) mTabHost.getTabContentView().findViewById(R.id.ivMainDataBillCnt);
        ivMainDataProfit = (ImageView) mTabHost.getTabContentView().findViewById(R.id.ivMainDataProfit);
        ivMainDataProfitRate = (ImageView) mTabHost.getTabContentView().findViewById(R.id.ivMainDataProfitRate);
        ivMainDataKdj = (ImageView) mTabHost.getTabContentView().findViewById(R.id.ivMainDataKdj);
        ivMainDataVipSale = (ImageView) mTabHost.getTabContentView().findViewById(R.id.ivMainDataVipSale);

        ivMainNetworkError = (ImageView) mTabHost.getTabContentView().findViewById(R.id.ivMainNetworkError);
        pbAllMain = (ProgressBar) mTabHost.getTabContentView().findViewById(R.id.pbAllMain);

        gvFocusReport = (GridView) mTabHost.getTabContentView().findViewById(R.id.gvHomePageFocusReport);
        // focusReport is already loaded at this point, so the first layout pass shows any stored
        // focus reports.
        gvFocusReport.setAdapter(focusReportAdapter);
        focusReportAdapter.notifyDataSetChanged();
    }

    /**
     * Called from onCreate and from pull-to-refresh. Each call reloads the basic data through the
     * BasicInformation singleton and starts a new MainDataThread that reports back through
     * dataHandler.
     */
    private void getDataFromServer() {
        GblObj.basicInformation = BasicInformation.getInstance();
        GblObj.basicInformation.loadAllBasic();
        dataThread = new MainDataThread(dataHandler);
        dataThread.start();
    }

    /**
     * Gives the tab whose ChannelView index equals the argument the conners_bg background and
     * paints every other tab white. With -1 no tab matches, so all tabs end up white.
     */
    private void setCurrentTabOn(int index) {
        for (int x = 0; x < llyMainChannel.getChildCount(); x++) {
            ChannelView chView = (ChannelView) llyMainChannel.getChildAt(x);
            if (chView.getIndex() == index) {
                chView.setBackgroundResource(R.drawable.conners_bg);
            } else {
                chView.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Clears every tab highlight while a drag is in progress, so that only the moving indicator
     * marks the position.
     */
    private void setAllTabsOff() {
        for (int x = 0; x < llyMainChannel.getChildCount(); x++) {
            ChannelView curView = (ChannelView) llyMainChannel.getChildAt(x);
            curView.setBackgroundColor(Color.WHITE);
        }
    }

    // -1: tab lies left of the visible area, 1: right of it, 0: visible
    private int checkCurrentTabExceed(int position) {
        // Example with TabWidth 140: position 5 starts at 700; with scrollX 200 it sits at 500 on
        // screen, which is 1 if the bar is 480 wide. Position 1 with scrollX 300 gives -160, which
        // is at most -140, so -1.
        int totalDis = position * TabWidth;
        int realDis = totalDis - hsView.getScrollX();
        // A tab counts as left of view only when all of it is off the left edge: at -140 its right
        // edge touches 0. A partly visible tab at -100 still returns 0.
        if (realDis <= -1 * TabWidth) {
            return -1;
        } else if (realDis >= hsView.getWidth()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Moves the indicator right. With direction 0 it finishes a leftward drag to a full tab: after
     * distance 100 it moves 40 more, for a total of 140. With direction 1 it undoes a rightward
     * drag: distance -50 moves it back 50 to viewLeft.
     */
    private void slideToRight(int direction) {
        float startX = llyTabIndicator.getX();
        float endX;
        if (direction == 0) {
            endX = startX + (TabWidth - Math.abs(distance));
        } else {
            endX = startX + Math.abs(distance);
        }

        // ofInt works on whole pixels, so both ends are truncated. Each call creates a new 400 ms
        // decelerating animator, which writes llyTabIndicator's x on every frame.
        ValueAnimator valueAnimator = ValueAnimator.ofInt((int) startX, (int) endX);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offset = (int) animation.getAnimatedValue();
                llyTabIndicator.setX(offset);
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(400);
        valueAnimator.start();
    }

    /**
     * Mirror of slideToRight. With direction 0 and distance -100, a rightward drag continues 40
     * more to the left, ending one tab left of viewLeft. With direction 1 and distance 60, a short
     * leftward drag returns 60 to its start.
     */
    private void slideToLeft(int direction) {
        float startX = llyTabIndicator.getX();
        float endX;
        if (direction == 0) {
            endX = startX - (TabWidth - Math.abs(distance));
        } else {
            endX = startX - Math.abs(distance);
        }

        ValueAnimator valueAnimator = ValueAnimator.ofInt((int) startX, (int) endX);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offset = (int) animation.getAnimatedValue();
                llyTabIndicator.setX(offset);
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(400);
        valueAnimator.start();
    }

    /**
     * Attaches the pager drag tracking, the bottom tab switches, pull-to-refresh and the
     * focus-grid click dispatch.
     */
    private void registerEvents() {
        // Looked up here rather than in initChannels; initChannels and setPrimaryItem rely on both
        // being set.
        hsView = (HorizontalScrollView) mTabHost.getTabContentView().findViewById(R.id.hsvTitleBar);
        vpChannels = (ViewPager) mTabHost.getTabContentView().findViewById(R.id.vpChannels);
        // moves the tab indicator along with the page swipe
        vpChannels.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float x = event.getX();
                switch (event.getAction()) {
                // On touch down the static highlight is replaced by the indicator, placed over the
                // current tab. Because onScrollViewDown is not cleared here, the first move
                // re-bases the drag anyway.
                case MotionEvent.ACTION_DOWN:
                    setAllTabsOff();
                    llyTabIndicator.setVisibility(View.VISIBLE);
                    // Screen x of the current tab within the scrolled title bar. For example,
                    // index 3 with scrollX 100 gives 3 * 140 - 100 = 320.
                    llyTabIndicator.setX(curSelectedIndex * TabWidth - hsView.getScrollX());
                    downX = x;
                    viewLeft = llyTabIndicator.getX();
                    fingerDown = true;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Runs on the first move of every gesture, with or without a preceding DOWN.
                    // It re-bases downX and viewLeft there, so distance is measured from where
                    // movement began.
                    if (onScrollViewDown) {
                        onScrollViewDown = false;
                        setAllTabsOff();
                        llyTabIndicator.setVisibility(View.VISIBLE);
                        llyTabIndicator.setX(curSelectedIndex * TabWidth - hsView.getScrollX());
                        downX = event.getX();
                        viewLeft = llyTabIndicator.getX();
                        fingerDown = true;
                    }

                    // Converts finger travel to indicator travel in proportion to the screen. On a
                    // 1080-pixel screen, a 540-pixel leftward drag gives fraction 0.5 and distance
                    // 70; the same drag to the right gives -70.
                    float offset = event.getX() - downX;
                    float fraction = Math.abs(offset) / ScreenWidth;
                    distance = TabWidth * fraction;
                    if (offset > 0) {
                        lastSlideDirection = true;
                        distance *= -1;
                    } else {
                        lastSlideDirection = false;
                    }

                    // On the first page a rightward drag, and on the last page a leftward drag,
                    // leaves the indicator still, because the pager has no page to go to in that
                    // direction.
                    if (!(curSelectedIndex == 0 && lastSlideDirection)
                            && !(curSelectedIndex == viewList.size() - 1 && !lastSlideDirection)) {
                        llyTabIndicator.setX(viewLeft + distance);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onScrollViewDown = true;
                    fingerDown = false;
                    // The same edge cases skip the snap animation; setPrimaryItem later restores
                    // the static highlight when the page settles.
                    if ((curSelectedIndex == 0 && lastSlideDirection)
                            || (curSelectedIndex == viewList.size() - 1 && !lastSlideDirection)) {
                        break;
                    }

                    // past 60% of a tab width the indicator snaps to the next tab, otherwise back
                    if (lastSlideDirection) {
                        // With TabWidth 140 the threshold is 84 pixels of indicator travel. On a
                        // 1080-pixel screen that is about 648 pixels of finger travel, since 84 /
                        // 140 * 1080 = 648.
                        if (Math.abs(distance) >= 0.6 * TabWidth) {
                            slideToLeft(0);
                        } else {
                            slideToRight(1);
                        }
                    } else {
                        if (Math.abs(distance) >= 0.6 * TabWidth) {
                            slideToRight(0);
                        } else {
                            slideToLeft(1);
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the ViewPager still receives it
                // and does its own paging.
                return false;
            }
        });

        llyChannelTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when the focus tab is showing, so repeated taps on the current tab
                // change nothing.
                if (mTabHost.getCurrentTab() == 1) {
                    mTabHost.setCurrentTab(0);
                    ivChannelTab.setImageResource(R.drawable.channel1);
                    ivFocusTab.setImageResource(R.drawable.focus);
                    tvChannelTab.setTextColor(Color.parseColor("#ff3267b7"));
                    tvFocusTab.setTextColor(Color.parseColor("#aa363636"));
                    llyChannelTab.setBackgroundColor(Color.parseColor("#12040404"));
                    llyFocusTab.setBackgroundColor(Color.WHITE);
                }
            }
        });

        llyFocusTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the channel-tab handler: switches only when the channel tab is
                // current, then swaps which tab gets the highlighted icon, text colour and
                // background.
                if (mTabHost.getCurrentTab() == 0) {
                    mTabHost.setCurrentTab(1);
                    ivChannelTab.setImageResource(R.drawable.channel);
                    ivFocusTab.setImageResource(R.drawable.focus1);
                    tvChannelTab.setTextColor(Color.parseColor("#aa363636"));
                    tvFocusTab.setTextColor(Color.parseColor("#ff3267b7"));
                    llyChannelTab.setBackgroundColor(Color.WHITE);
                    llyFocusTab.setBackgroundColor(Color.parseColor("#12040404"));
                }
            }
        });

        llyAllMainIndex.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // finishRefreshing is called right after the fetch thread starts, so the pull
                // gesture ends at once and the figures change later, when DataHandler receives the
                // result.
                getDataFromServer();
                llyAllMainIndex.finishRefreshing();
            }
        }, 0);

        // Dispatches a grid entry by its report number. The hundreds digit follows the channel
        // order: 1xx retail, 2xx Vip, 3xx Inv, 4xx Pifa, 5xx Stkin, 6xx Check and 7xx Analyze
        // report classes. Each case sets the same class and extras as the matching row case in
        // SubModuleOnClickListener, so the two switches must be changed together.
        gvFocusReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid shows no cells while focusReportList is null, so a click always finds
                // the list set and the position in range.
                int reportNo = focusReportList.get(position);
                Intent it = null;
                switch (reportNo) {
                // The timedefine extra is an int 0 while the other filters are strings; the report
                // activities read them under these exact keys, so their types must stay as they
                // are.
                case 101:
                    it = new Intent(MainFrame.this, RtlEveryDaySaleReport.class);
                    it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                    it.putExtra("com.telbera.bossapp.reports.shopgid", "");
                    it.putExtra("com.telbera.bossapp.reports.shopname", "");
                    it.putExtra("com.telbera.bossapp.reports.sortcode", "all");
                    it.putExtra("com.telbera.bossapp.reports.sortname", "");
                    it.putExtra("com.telbera.bossapp.reports.zgflag", "0");
                    break;
                case 102:
                    it = new Intent(MainFrame.this, RtlBigSortSaleReport.class);
                    break;
                case 103:
                    it = new Intent(MainFrame.this, RtlSmallSortSaleReport.class);
                    it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                    it.putExtra("com.telbera.bossapp.reports.sortcode", "all");
                    it.putExtra("com.telbera.bossapp.reports.sortname", "全部类别");
                    break;
                case 104:
                    it = new Intent(MainFrame.this, RtlGoodsSaleReport.class);
                    it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                    it.putExtra("com.telbera.bossapp.reports.sortcode", "all");
                    it.putExtra("com.telbera.bossapp.reports.sortname", "全部类别");
                    break;
                case 105:
                    it = new Intent(MainFrame.this, RtlShopSaleReport.class);
                    break;
                case 106:
                    it = new Intent(MainFrame.this, RtlVendorSaleReport.class);
                    break;
                case 107:
                    it = new Intent(MainFrame.this, RtlSalerSaleReport.class);
                    break;
                case 108:
                    it = new Intent(MainFrame.this, RtlPrmGoodsSaleReport.class);
                    break;
                case 201:
                    it = new Intent(MainFrame.this, VipScoreReport.class);
                    break;
                case 202:
                    it = new Intent(MainFrame.this, VipScore2GiftReport.class);
                    break;
                case 203:
                    it = new Intent(MainFrame.this, VipScoreSourceReport.class);
                    break;
                case 204:
                    it = new Intent(MainFrame.this, VipConsumeMstReport.class);
                    break;
                case 205:
                    it = new Intent(MainFrame.this, VipConsumeDtlReport.class);
                    it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                    it.putExtra("com.telbera.bossapp.reports.shopgid", "");
                    it.putExtra("com.telbera.bossapp.reports.shopname", "");
                    it.putExtra("com.telbera.bossapp.reports.cardnum", "");
                    break;
                case 206:
                    it = new Intent(MainFrame.this, VipConsumeGdDtlReport.class);
                    it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                    it.putExtra("com.telbera.bossapp.reports.shopgid", "");
                    it.putExtra("com.telbera.bossapp.reports.shopname", "");
                    it.putExtra("com.telbera.bossapp.reports.goodscode", "");
                    break;
                case 207:
                    it = new Intent(MainFrame.this, VipDepositMstReport.class);
                    break;
                case 208:
                    it = new Intent(MainFrame.this, VipDepositDetailReport.class);
                    it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                    it.putExtra("com.telbera.bossapp.reports.shopgid", "");
                    it.putExtra("com.telbera.bossapp.reports.shopname", "");
                    it.putExtra("com.telbera.bossapp.reports.cardnum", "");
                    break;
                case 209:
                    it = new Intent(MainFrame.this, VipFillCardDetainReport.class);
                    break;
                case 301:
                    it = new Intent(MainFrame.this, InvBigSortReport.class);
                    it.putExtra("com.telbera.bossapp.reports.wrhgid", "");
                    it.putExtra("com.telbera.bossapp.reports.wrhname", "");
                    break;
                case 302:
                    it = new Intent(MainFrame.this, InvSmallSortReport.class);
                    it.putExtra("com.telbera.bossapp.reports.sortcode", "");
                    it.putExtra("com.telbera.bossapp.reports.sortname", "");
                    it.putExtra("com.telbera.bossapp.reports.wrhgid", "");
                    it.putExtra("com.telbera.bossapp.reports.wrhname", "");
                    break;
                case 303:
                    it = new Intent(MainFrame.this, InvGoodsReport.class);
                    it.putExtra("com.telbera.bossapp.reports.sortcode", "");
                    it.putExtra("com.telbera.bossapp.reports.sortname", "");
                    it.putExtra("com.telbera.bossapp.reports.wrhgid", "");
                    it.putExtra("com.telbera.bossapp.reports.wrhname", "");
                    it.putExtra("com.telbera.bossapp.reports.vendorgid", "");
                    it.putExtra("com.telbera.bossapp.reports.vendorname", "");
                    break;
                case 304:
                    it = new Intent(MainFrame.this, InvWrhReport.class);
                    break;
                case 305:
                    it = new Intent(MainFrame.this, InvVendorReport.class);
                    break;
                case 401:
                    it = new Intent(MainFrame.this, PifaCstSortMstReport.class);
                    break;
                case 402:
                    it = new Intent(MainFrame.this, PifaCstSortDtlReport.class);
                    it.putExtra("com.telbera.bossapp.reports.cstsortcode", "");
                    it.putExtra("com.telbera.bossapp.reports.cstsortname", "");
                    it.putExtra("com.telbera.bossapp.reports.wrhgid", "");
                    it.putExtra("com.telbera.bossapp.reports.wrhname", "");
                    it.putExtra("com.telbera.bossapp.reports.salergid", "");
                    it.putExtra("com.telbera.bossapp.reports.salername", "");
                    it.putExtra("com.telbera.bossapp.reports.sortcode", "");
                    it.putExtra("com.telbera.bossapp.reports.sortname", "");
                    it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                    break;
                case 403:
                    it = new Intent(MainFrame.this, PifaSalerReport.class);
                    break;
                case 404:
                    it = new Intent(MainFrame.this, PifaVendorReport.class);
                    break;
                case 405:
                    it = new Intent(MainFrame.this, PifaCustomerMstReport.class);
                    break;
                case 406:
                    it = new Intent(MainFrame.this, PifaBigSortReport.class);
                    break;
                case 407:
                    it = new Intent(MainFrame.this, PifaSmallSortReport.class);
                    it.putExtra("com.telbera.bossapp.reports.cstsortcode", "");
                    it.putExtra("com.telbera.bossapp.reports.cstsortname", "");
                    it.putExtra("com.telbera.bossapp.reports.wrhgid", "");
                    it.putExtra("com.telbera.bossapp.reports.wrhname", "");
                    it.putExtra("com.telbera.bossapp.reports.salergid", "");
                    it.putExtra("com.telbera.bossapp.reports.salername", "");
                    it.putExtra("com.telbera.bossapp.reports.customergid", "");
                    it.putExtra("com.telbera.bossapp.reports.customername", "");
                    it.putExtra("com.telbera.bossapp.reports.sortcode", "");
                    it.putExtra("com.telbera.bossapp.reports.sortname", "");
                    it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                    break;
                case 408:
                    it = new Intent(MainFrame.this, PifaGoodsReport.class);
                    it.putExtra("com.telbera.bossapp.reports.cstsortcode", "");
                    it.putExtra("com.telbera.bossapp.reports.cstsortname", "");
                    it.putExtra("com.telbera.bossapp.reports.wrhgid", "");
                    it.putExtra("com.telbera.bossapp.reports.wrhname", "");
                    it.putExtra("com.telbera.bossapp.reports.salergid", "");
                    it.putExtra("com.telbera.bossapp.reports.salername", "");
                    it.putExtra("com.telbera.bossapp.reports.customergid", "");
                    it.putExtra("com.telbera.bossapp.reports.customername", "");
                    it.putExtra("com.telbera.bossapp.reports.sortcode", "");
                    it.putExtra("com.telbera.bossapp.reports.sortname", "");
                    it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                    break;
                case 501:
                    it = new Intent(MainFrame.this, StkinVendorReport.class);
                    break;
                case 502:
                    it = new Intent(MainFrame.this, StkinWrhReport.class);
                    break;
                case 503:
                    it = new Intent(MainFrame.this, StkinBigSortReport.class);
                    it.putExtra("com.telbera.bossapp.reports.wrhgid", "");
                    it.putExtra("com.telbera.bossapp.reports.wrhname", "");
                    it.putExtra("com.telbera.bossapp.reports.vendorgid", "");
                    it.putExtra("com.telbera.bossapp.reports.vendorname", "");
                    it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                    break;
                case 504:
                    it = new Intent(MainFrame.this, StkinSmallSortReport.class);
                    it.putExtra("com.telbera.bossapp.reports.wrhgid", "");
                    it.putExtra("com.telbera.bossapp.reports.wrhname", "");
                    it.putExtra("com.telbera.bossapp.reports.vendorgid", "");
                    it.putExtra("com.telbera.bossapp.reports.vendorname", "");
                    it.putExtra("com.telbera.bossapp.reports.sortcode", "");
                    it.putExtra("com.telbera.bossapp.reports.sortname", "");
                    it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                    break;
                case 505:
                    it = new Intent(MainFrame.this, StkinGoodsReport.class);
                    it.putExtra("com.telbera.bossapp.reports.wrhgid", "");
                    it.putExtra("com.telbera.bossapp.reports.wrhname", "");
                    it.putExtra("com.telbera.bossapp.reports.vendorgid", "");
                    it.putExtra("com.telbera.bossapp.reports.vendorname", "");
                    it.putExtra("com.telbera.bossapp.reports.sortcode", "");
                    it.putExtra("com.telbera.bossapp.reports.sortname", "");
                    it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                    break;
                case 506:
                    it = new Intent(MainFrame.this, StkinDayGoodsReport.class);
                    break;
                case 601:
                    it = new Intent(MainFrame.this, CheckWrhReport.class);
                    break;
                case 602:
                    it = new Intent(MainFrame.this, CheckBigSortReport.class);
                    it.putExtra("com.telbera.bossapp.reports.wrhgid", "");
                    it.putExtra("com.telbera.bossapp.reports.wrhname", "");
                    it.putExtra("com.telbera.bossapp.reports.vendorgid", "");
                    it.putExtra("com.telbera.bossapp.reports.vendorname", "");
                    it.putExtra("com.telbera.bossapp.reports.salemode", "0");
                    it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                    break;
                case 603:
                    it = new Intent(MainFrame.this, CheckSmallSortReport.class);
                    it.putExtra("com.telbera.bossapp.reports.wrhgid", "");
                    it.putExtra("com.telbera.bossapp.reports.wrhname", "");
                    it.putExtra("com.telbera.bossapp.reports.vendorgid", "");
                    it.putExtra("com.telbera.bossapp.reports.vendorname", "");
                    it.putExtra("com.telbera.bossapp.reports.sortcode", "");
                    it.putExtra("com.telbera.bossapp.reports.sortname", "");
                    it.putExtra("com.telbera.bossapp.reports.salemode", "0");
                    it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                    break;
                case 604:
                    it = new Intent(MainFrame.this, CheckGoodsReport.class);
                    it.putExtra("com.telbera.bossapp.reports.wrhgid", "");
                    it.putExtra("com.telbera.bossapp.reports.wrhname", "");
                    it.putExtra("com.telbera.bossapp.reports.vendorgid", "");
                    it.putExtra("com.telbera.bossapp.reports.vendorname", "");
                    it.putExtra("com.telbera.bossapp.reports.sortcode", "");
                    it.putExtra("com.telbera.bossapp.reports.sortname", "");
                    it.putExtra("com.telbera.bossapp.reports.salemode", "0");
                    it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                    break;
                case 701:
                    it = new Intent(MainFrame.this, AnalyzePeriodReport.class);
                    break;
                case 702:
                    it = new Intent(MainFrame.this, AnalyzeAmtDiffReport.class);
                    break;
                case 703:
                    it = new Intent(MainFrame.this, AnalyzeBusDayReport.class);
                    break;
                case 704:
                    it = new Intent(MainFrame.this, AnalyzeSortMonthReport.class);
                    break;
                case 705:
                    it = new Intent(MainFrame.this, AnalyzeShopMonthReport.class);
                    break;
                case 706:
                    it = new Intent(MainFrame.this, AnalyzeNoSaleReport.class);
                    break;
                case 707:
                    it = new Intent(MainFrame.this, AnalyzeMainGoodsReport.class);
                    break;
                case 708:
                    it = new Intent(MainFrame.this, AnalyzeWeeklyReport.class);
                    break;
                case 709:
                    it = new Intent(MainFrame.this, Analyze8020Report.class);
                    break;
                }

                // A number with no case here, for example one left in stored preferences, leaves
                // the intent null and the tap does nothing.
                if (it != null) {
                    startActivity(it);
                }
            }
        });
    }

    /**
     * Builds one ChannelView tab per Channels entry in the title bar and one prebuilt page per
     * entry for the pager, then selects page 0.
     */
    private void initChannels() {
        llyMainChannel = (LinearLayout) mTabHost.getTabContentView().findViewById(R.id.llyMainChannel);
        llyTabIndicator = (LinearLayout) mTabHost.getTabContentView().findViewById(R.id.llyTabIndicator);

        for (int x = 0; x < Channels.length; x++) {
            // Each tab is TabWidth by TabHeight pixels and stores its position, which the click
            // handler and setCurrentTabOn compare against page indexes.
            ChannelView chView = new ChannelView(this, Channels[x], TabWidth, TabHeight);
            chView.setIndex(x);
            chView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChannelView curView = (ChannelView) view;
                    int index = curView.getIndex();
                    // Jumps to the page without smooth scrolling, so no drag is in progress and
                    // setPrimaryItem sets the highlight directly.
                    vpChannels.setCurrentItem(index, false);
                }
            });
            chView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // A touch on a tab restores the static highlight on the current page and hides
                    // the indicator, cancelling any leftover drag visuals before the click changes
                    // the page.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        setCurrentTabOn(curSelectedIndex);
                        llyTabIndicator.setVisibility(View.INVISIBLE);
                    }
                    return false;
                }
            });
            llyMainChannel.addView(chView);
        }
        // The indicator is one tab in size, so moving its x by TabWidth lines it up exactly over
        // the next tab.
        llyTabIndicator.setLayoutParams(new LinearLayout.LayoutParams(TabWidth, TabHeight));

        viewList = new ArrayList<View>();
        for (int x = 0; x < Channels.length; x++) {
            View curView;
            // Page index selects both the layout and the binder. Indexes 0 through 6 are report
            // menus with focus icons; any other index, here 7, gets the master-data layout with
            // plain rows.
            if (x == 0) {
                curView = inflater.inflate(R.layout.main_retail, null);
                setReportEventForRetail(curView);
            } else if (x == 1) {
                curView = inflater.inflate(R.layout.main_vip, null);
                setReportEventForVip(curView);
            } else if (x == 2) {
                curView = inflater.inflate(R.layout.main_inv, null);
                setReportEventForInv(curView);
            } else if (x == 3) {
                curView = inflater.inflate(R.layout.main_wholesale, null);
                setReportEventForPifa(curView);
            } else if (x == 4) {
                curView = inflater.inflate(R.layout.main_stkin, null);
                setReportEventForStkin(curView);
            } else if (x == 5) {
                curView = inflater.inflate(R.layout.main_check, null);
                setReportEventForCheck(curView);
            } else if (x == 6) {
                curView = inflater.inflate(R.layout.main_analyze, null);
                setReportEventForAnalyze(curView);
            } else {
                curView = inflater.inflate(R.layout.main_basic, null);
                setEventForBasic(curView);
            }
            viewList.add(curView);
        }
        channelAdapter = new ChannelPageAdapter();
        // setCurrentItem leads to setPrimaryItem. Because curSelectedIndex is still -1 there, no
        // title-bar scroll happens and page 0 simply becomes the highlighted tab.
        vpChannels.setAdapter(channelAdapter);
        vpChannels.setCurrentItem(0, false);
        // Read last, but before any touch can arrive, so the drag fraction in the pager listener
        // never divides by an unset width.
        ScreenWidth = DWTools.getCellPhoneScreenWidth(this);
    }

    // the icon's tag holds the report number
    private void setFocusIconForReports(ImageView icon) {
        // The tag must be a decimal string set in the layout; a missing or non-numeric tag makes
        // parseInt throw here, while the page is being built.
        int tag = Integer.parseInt((String) icon.getTag());
        if (focusReport.contains(tag)) {
            icon.setImageResource(R.drawable.icon_gazz);
        } else {
            icon.setImageResource(R.drawable.icon_ungazz);
        }
    }

    /**
     * The last page's four rows only open master-data lists through smOnClickListener; they get
     * pressed colours and have no focus icons.
     */
    private void setEventForBasic(View curView) {
        LinearLayout llymain_basic_vendor = (LinearLayout) curView.findViewById(R.id.llyMain_basic_vendor);
        LinearLayout llymain_basic_customer = (LinearLayout) curView.findViewById(R.id.llyMain_basic_customer);
        LinearLayout llymain_basic_vip = (LinearLayout) curView.findViewById(R.id.llyMain_basic_vip);
        LinearLayout llymain_basic_goods = (LinearLayout) curView.findViewById(R.id.llyMain_basic_goods);

        llymain_basic_vendor.setOnClickListener(smOnClickListener);
        llymain_basic_vendor.setOnTouchListener(bmOnTouchListener);
        llymain_basic_customer.setOnClickListener(smOnClickListener);
        llymain_basic_customer.setOnTouchListener(bmOnTouchListener);
        llymain_basic_vip.setOnClickListener(smOnClickListener);
        llymain_basic_vip.setOnTouchListener(bmOnTouchListener);
        llymain_basic_goods.setOnClickListener(smOnClickListener);
        llymain_basic_goods.setOnTouchListener(bmOnTouchListener);
    }

    /**
     * Binds the nine analysis rows to smOnClickListener and their icons to giOnClickListener,
     * after painting each icon from focusReport. The row id decides the report that opens; the
     * icon tag decides the number that is focused.
     */
    private void setReportEventForAnalyze(View curView) {
        LinearLayout llymain_alz_period = (LinearLayout) curView.findViewById(R.id.llymain_analyze_period);
        LinearLayout llymain_alz_amtdiff = (LinearLayout) curView.findViewById(R.id.llymain_analyze_amtdiff);
        LinearLayout llymain_alz_everyday = (LinearLayout) curView.findViewById(R.id.llymain_analyze_everyday);
        LinearLayout llymain_alz_sortmonth = (LinearLayout) curView.findViewById(R.id.llymain_analyze_bigsortmonthchange);
        LinearLayout llymain_alz_shopmonth = (LinearLayout) curView.findViewById(R.id.llymain_analyze_shopmonthchange);
        LinearLayout llymain_alz_nosale = (LinearLayout) curView.findViewById(R.id.llymain_analyze_nosale);
        LinearLayout llymain_alz_weekly = (LinearLayout) curView.findViewById(R.id.llymain_analyze_week);
        LinearLayout llymain_alz_maingoods = (LinearLayout) curView.findViewById(R.id.llymain_analyze_maingoods);
        LinearLayout llymain_alz_8020 = (LinearLayout) curView.findViewById(R.id.llymain_analyze_compare);

        ImageView ivmain_alz_period = (ImageView) curView.findViewById(R.id.ivmain_analyze_period);
        ImageView ivmain_alz_amtdiff = (ImageView) curView.findViewById(R.id.ivmain_analyze_amtdiff);
        ImageView ivmain_alz_everyday = (ImageView) curView.findViewById(R.id.ivmain_analyze_everyday);
        ImageView ivmain_alz_sortmonth = (ImageView) curView.findViewById(R.id.ivmain_analyze_bigsortmonthchange);
        ImageView ivmain_alz_shopmonth = (ImageView) curView.findViewById(R.id.ivmain_analyze_shopmonthchange);
        ImageView ivmain_alz_nosale = (ImageView) curView.findViewById(R.id.ivmain_analyze_nosale);
        ImageView ivmain_alz_weekly = (ImageView) curView.findViewById(R.id.ivmain_analyze_week);
        ImageView ivmain_alz_maingoods = (ImageView) curView.findViewById(R.id.ivmain_analyze_maingoods);
        ImageView ivmain_alz_8020 = (ImageView) curView.findViewById(R.id.ivmain_analyze_compare);

        setFocusIconForReports(ivmain_alz_period);
        setFocusIconForReports(ivmain_alz_amtdiff);
        setFocusIconForReports(ivmain_alz_everyday);
        setFocusIconForReports(ivmain_alz_sortmonth);
        setFocusIconForReports(ivmain_alz_shopmonth);
        setFocusIconForReports(ivmain_alz_nosale);
        setFocusIconForReports(ivmain_alz_weekly);
        setFocusIconForReports(ivmain_alz_maingoods);
        setFocusIconForReports(ivmain_alz_8020);

        llymain_alz_period.setOnClickListener(smOnClickListener);
        llymain_alz_amtdiff.setOnClickListener(smOnClickListener);
        llymain_alz_everyday.setOnClickListener(smOnClickListener);
        llymain_alz_sortmonth.setOnClickListener(smOnClickListener);
        llymain_alz_shopmonth.setOnClickListener(smOnClickListener);
        llymain_alz_nosale.setOnClickListener(smOnClickListener);
        llymain_alz_weekly.setOnClickListener(smOnClickListener);
        llymain_alz_maingoods.setOnClickListener(smOnClickListener);
        llymain_alz_8020.setOnClickListener(smOnClickListener);

        ivmain_alz_period.setOnClickListener(giOnClickListener);
        ivmain_alz_amtdiff.setOnClickListener(giOnClickListener);
        ivmain_alz_everyday.setOnClickListener(giOnClickListener);
        ivmain_alz_sortmonth.setOnClickListener(giOnClickListener);
        ivmain_alz_shopmonth.setOnClickListener(giOnClickListener);
        ivmain_alz_nosale.setOnClickListener(giOnClickListener);
        ivmain_alz_weekly.setOnClickListener(giOnClickListener);
        ivmain_alz_maingoods.setOnClickListener(giOnClickListener);
        ivmain_alz_8020.setOnClickListener(giOnClickListener);
    }

    /**
     * Same binding for the four Check rows. Each icon is painted from focusReport before its
     * toggle listener is set, so the shown state starts out matching the stored set.
     */
    private void setReportEventForCheck(View curView) {
        LinearLayout llymain_ck_wrh = (LinearLayout) curView.findViewById(R.id.llymain_check_wrh);
        LinearLayout llymain_ck_bigsort = (LinearLayout) curView.findViewById(R.id.llymain_check_bigsort);
        LinearLayout llymain_ck_smallsort = (LinearLayout) curView.findViewById(R.id.llymain_check_smallsort);
        LinearLayout llymain_ck_goods = (LinearLayout) curView.findViewById(R.id.llymain_check_goods);

        ImageView ivmain_ck_wrh = (ImageView) curView.findViewById(R.id.ivmain_check_wrh);
        ImageView ivmain_ck_bigsort = (ImageView) curView.findViewById(R.id.ivmain_check_bigsort);
        ImageView ivmain_ck_smallsort = (ImageView) curView.findViewById(R.id.ivmain_check_smallsort);
        ImageView ivmain_ck_goods = (ImageView) curView.findViewById(R.id.ivmain_check_goods);

        setFocusIconForReports(ivmain_ck_wrh);
        setFocusIconForReports(ivmain_ck_bigsort);
        setFocusIconForReports(ivmain_ck_smallsort);
        setFocusIconForReports(ivmain_ck_goods);

        llymain_ck_wrh.setOnClickListener(smOnClickListener);
        llymain_ck_bigsort.setOnClickListener(smOnClickListener);
        llymain_ck_smallsort.setOnClickListener(smOnClickListener);
        llymain_ck_goods.setOnClickListener(smOnClickListener);

        ivmain_ck_wrh.setOnClickListener(giOnClickListener);
        ivmain_ck_bigsort.setOnClickListener(giOnClickListener);
        ivmain_ck_smallsort.setOnClickListener(giOnClickListener);
        ivmain_ck_goods.setOnClickListener(giOnClickListener);
    }

    /**
     * Same binding for the six Stkin rows. The row with id llymain_stkin_detail opens
     * StkinDayGoodsReport in SubModuleOnClickListener.
     */
    private void setReportEventForStkin(View curView) {
        LinearLayout llymain_stkin_wrh = (LinearLayout) curView.findViewById(R.id.llymain_stkin_wrh);
        LinearLayout llymain_stkin_bigsort = (LinearLayout) curView.findViewById(R.id.llymain_stkin_bigsort);
        LinearLayout llymain_stkin_smallsort = (LinearLayout) curView.findViewById(R.id.llymain_stkin_smallsort);
        LinearLayout llymain_stkin_goods = (LinearLayout) curView.findViewById(R.id.llymain_stkin_goods);
        LinearLayout llymain_stkin_vendor = (LinearLayout) curView.findViewById(R.id.llymain_stkin_vendor);
        LinearLayout llymain_stkin_daygoods = (LinearLayout) curView.findViewById(R.id.llymain_stkin_detail);

        ImageView ivmain_stkin_wrh = (ImageView) curView.findViewById(R.id.ivmain_stkin_wrh);
        ImageView ivmain_stkin_bigsort = (ImageView) curView.findViewById(R.id.ivmain_stkin_bigsort);
        ImageView ivmain_stkin_smallsort = (ImageView) curView.findViewById(R.id.ivmain_stkin_smallsort);
        ImageView ivmain_stkin_goods = (ImageView) curView.findViewById(R.id.ivmain_stkin_goods);
        ImageView ivmain_stkin_vendor = (ImageView) curView.findViewById(R.id.ivmain_stkin_vendor);
        ImageView ivmain_stkin_daygoods = (ImageView) curView.findViewById(R.id.ivmain_stkin_detail);

        setFocusIconForReports(ivmain_stkin_wrh);
        setFocusIconForReports(ivmain_stkin_bigsort);
        setFocusIconForReports(ivmain_stkin_smallsort);
        setFocusIconForReports(ivmain_stkin_goods);
        setFocusIconForReports(ivmain_stkin_vendor);
        setFocusIconForReports(ivmain_stkin_daygoods);

        llymain_stkin_wrh.setOnClickListener(smOnClickListener);
        llymain_stkin_bigsort.setOnClickListener(smOnClickListener);
        llymain_stkin_smallsort.setOnClickListener(smOnClickListener);
        llymain_stkin_goods.setOnClickListener(smOnClickListener);
        llymain_stkin_vendor.setOnClickListener(smOnClickListener);
        llymain_stkin_daygoods.setOnClickListener(smOnClickListener);

        ivmain_stkin_wrh.setOnClickListener(giOnClickListener);
        ivmain_stkin_bigsort.setOnClickListener(giOnClickListener);
        ivmain_stkin_smallsort.setOnClickListener(giOnClickListener);
        ivmain_stkin_goods.setOnClickListener(giOnClickListener);
        ivmain_stkin_vendor.setOnClickListener(giOnClickListener);
        ivmain_stkin_daygoods.setOnClickListener(giOnClickListener);
    }

    /**
     * Same binding for the eight Pifa rows. Three of their reports receive a set of empty-string
     * filters when opened from a row or from the focus grid.
     */
    private void setReportEventForPifa(View curView) {
        LinearLayout llymain_pifa_cstsortmst = (LinearLayout) curView.findViewById(R.id.llymain_pifa_cstsortmst);
        LinearLayout llymain_pifa_cstsortdtl = (LinearLayout) curView.findViewById(R.id.llymain_pifa_cstsortdtl);
        LinearLayout llymain_pifa_saler = (LinearLayout) curView.findViewById(R.id.llymain_pifa_saler);
        LinearLayout llymain_pifa_vendor = (LinearLayout) curView.findViewById(R.id.llymain_pifa_vendor);
        LinearLayout llymain_pifa_cstmst = (LinearLayout) curView.findViewById(R.id.llymain_pifa_customermst);
        LinearLayout llymain_pifa_bigsort = (LinearLayout) curView.findViewById(R.id.llymain_pifa_bigsort);
        LinearLayout llymain_pifa_smallsort = (LinearLayout) curView.findViewById(R.id.llymain_pifa_smallsort);
        LinearLayout llymain_pifa_goods = (LinearLayout) curView.findViewById(R.id.llymain_pifa_goods);

        ImageView ivmain_pifa_cstsortmst = (ImageView) curView.findViewById(R.id.ivmain_pifa_cstsortmst);
        ImageView ivmain_pifa_cstsortdtl = (ImageView) curView.findViewById(R.id.ivmain_pifa_cstsortdtl);
        ImageView ivmain_pifa_saler = (ImageView) curView.findViewById(R.id.ivmain_pifa_saler);
        ImageView ivmain_pifa_vendor = (ImageView) curView.findViewById(R.id.ivmain_pifa_vendor);
        ImageView ivmain_pifa_cstmst = (ImageView) curView.findViewById(R.id.ivmain_pifa_customermst);
        ImageView ivmain_pifa_bigsort = (ImageView) curView.findViewById(R.id.ivmain_pifa_bigsort);
        ImageView ivmain_pifa_smallsort = (ImageView) curView.findViewById(R.id.ivmain_pifa_smallsort);
        ImageView ivmain_pifa_goods = (ImageView) curView.findViewById(R.id.ivmain_pifa_goods);

        setFocusIconForReports(ivmain_pifa_cstsortmst);
        setFocusIconForReports(ivmain_pifa_cstsortdtl);
        setFocusIconForReports(ivmain_pifa_saler);
        setFocusIconForReports(ivmain_pifa_vendor);
        setFocusIconForReports(ivmain_pifa_cstmst);
        setFocusIconForReports(ivmain_pifa_bigsort);
        setFocusIconForReports(ivmain_pifa_smallsort);
        setFocusIconForReports(ivmain_pifa_goods);

        llymain_pifa_cstsortmst.setOnClickListener(smOnClickListener);
        llymain_pifa_cstsortdtl.setOnClickListener(smOnClickListener);
        llymain_pifa_saler.setOnClickListener(smOnClickListener);
        llymain_pifa_vendor.setOnClickListener(smOnClickListener);
        llymain_pifa_cstmst.setOnClickListener(smOnClickListener);
        llymain_pifa_bigsort.setOnClickListener(smOnClickListener);
        llymain_pifa_smallsort.setOnClickListener(smOnClickListener);
        llymain_pifa_goods.setOnClickListener(smOnClickListener);

        ivmain_pifa_cstsortmst.setOnClickListener(giOnClickListener);
        ivmain_pifa_cstsortdtl.setOnClickListener(giOnClickListener);
        ivmain_pifa_saler.setOnClickListener(giOnClickListener);
        ivmain_pifa_vendor.setOnClickListener(giOnClickListener);
        ivmain_pifa_cstmst.setOnClickListener(giOnClickListener);
        ivmain_pifa_bigsort.setOnClickListener(giOnClickListener);
        ivmain_pifa_smallsort.setOnClickListener(giOnClickListener);
        ivmain_pifa_goods.setOnClickListener(giOnClickListener);
    }

    /**
     * Same binding for the five Inv rows. The row with id llymain_inv_shop is held in the wrh
     * variable and opens InvWrhReport.
     */
    private void setReportEventForInv(View curView) {
        LinearLayout llymain_inv_bigsort = (LinearLayout) curView.findViewById(R.id.llymain_inv_bigsort);
        LinearLayout llymain_inv_smallsort = (LinearLayout) curView.findViewById(R.id.llymain_inv_smallsort);
        LinearLayout llymain_inv_goods = (LinearLayout) curView.findViewById(R.id.llymain_inv_goods);
        LinearLayout llymain_inv_wrh = (LinearLayout) curView.findViewById(R.id.llymain_inv_shop);
        LinearLayout llymain_inv_vendor = (LinearLayout) curView.findViewById(R.id.llymain_inv_vendor);

        ImageView ivmain_inv_bigsort = (ImageView) curView.findViewById(R.id.ivmain_inv_bigsort);
        ImageView ivmain_inv_smallsort = (ImageView) curView.findViewById(R.id.ivmain_inv_smallsort);
        ImageView ivmain_inv_goods = (ImageView) curView.findViewById(R.id.ivmain_inv_goods);
        ImageView ivmain_inv_wrh = (ImageView) curView.findViewById(R.id.ivmain_inv_shop);
        ImageView ivmain_inv_vendor = (ImageView) curView.findViewById(R.id.ivmain_inv_vendor);

        setFocusIconForReports(ivmain_inv_bigsort);
        setFocusIconForReports(ivmain_inv_smallsort);
        setFocusIconForReports(ivmain_inv_goods);
        setFocusIconForReports(ivmain_inv_wrh);
        setFocusIconForReports(ivmain_inv_vendor);

        llymain_inv_bigsort.setOnClickListener(smOnClickListener);
        llymain_inv_smallsort.setOnClickListener(smOnClickListener);
        llymain_inv_goods.setOnClickListener(smOnClickListener);
        llymain_inv_wrh.setOnClickListener(smOnClickListener);
        llymain_inv_vendor.setOnClickListener(smOnClickListener);

        ivmain_inv_bigsort.setOnClickListener(giOnClickListener);
        ivmain_inv_smallsort.setOnClickListener(giOnClickListener);
        ivmain_inv_goods.setOnClickListener(giOnClickListener);
        ivmain_inv_wrh.setOnClickListener(giOnClickListener);
        ivmain_inv_vendor.setOnClickListener(giOnClickListener);
    }

    /**
     * Same binding for the nine Vip rows and icons. The icons' tag numbers are what the focus grid
     * later dispatches on.
     */
    private void setReportEventForVip(View curView) {
        LinearLayout llymain_vip_score = (LinearLayout) curView.findViewById(R.id.llymain_vip_score);
        LinearLayout llymain_vip_score2Gift = (LinearLayout) curView.findViewById(R.id.llymain_vip_scoretogift);
        LinearLayout llymain_vip_scoreSource = (LinearLayout) curView.findViewById(R.id.llymain_vip_scoresrcdtl);
        LinearLayout llymain_vip_consumeMaster = (LinearLayout) curView.findViewById(R.id.llymain_vip_consumemst);
        LinearLayout llymain_vip_consumeDetail = (LinearLayout) curView.findViewById(R.id.llymain_vip_consumedtl);
        LinearLayout llymain_vip_consumeGdList = (LinearLayout) curView.findViewById(R.id.llymain_vip_consumelist);
        LinearLayout llymain_vip_depositMaster = (LinearLayout) curView.findViewById(R.id.llymain_vip_carddepositmst);
        LinearLayout llymain_vip_depositDetail = (LinearLayout) curView.findViewById(R.id.llymain_vip_carddepositdtl);
        LinearLayout llymain_vip_fillCardDetain = (LinearLayout) curView.findViewById(R.id.llymain_vip_fillcardconsume);

        ImageView ivmain_vip_score = (ImageView) curView.findViewById(R.id.ivmain_vip_score);
        ImageView ivmain_vip_score2Gift = (ImageView) curView.findViewById(R.id.ivmain_vip_scoretogift);
        ImageView ivmain_vip_scoreSource = (ImageView) curView.findViewById(R.id.ivmain_vip_scoresrcdtl);
        ImageView ivmain_vip_consumeMaster = (ImageView) curView.findViewById(R.id.ivmain_vip_consumemst);
        ImageView ivmain_vip_consumeDetail = (ImageView) curView.findViewById(R.id.ivmain_vip_consumedtl);
        ImageView ivmain_vip_consumeGdList = (ImageView) curView.findViewById(R.id.ivmain_vip_consumelist);
        ImageView ivmain_vip_depositMaster = (ImageView) curView.findViewById(R.id.ivmain_vip_carddepositmst);
        ImageView ivmain_vip_depositDetail = (ImageView) curView.findViewById(R.id.ivmain_vip_carddepositdtl);
        ImageView ivmain_vip_fillCardDetain = (ImageView) curView.findViewById(R.id.ivmain_vip_fillcardconsume);

        setFocusIconForReports(ivmain_vip_score);
        setFocusIconForReports(ivmain_vip_score2Gift);
        setFocusIconForReports(ivmain_vip_scoreSource);
        setFocusIconForReports(ivmain_vip_consumeMaster);
        setFocusIconForReports(ivmain_vip_consumeDetail);
        setFocusIconForReports(ivmain_vip_consumeGdList);
        setFocusIconForReports(ivmain_vip_depositMaster);
        setFocusIconForReports(ivmain_vip_depositDetail);
        setFocusIconForReports(ivmain_vip_fillCardDetain);

        llymain_vip_score.setOnClickListener(smOnClickListener);
        llymain_vip_score2Gift.setOnClickListener(smOnClickListener);
        llymain_vip_scoreSource.setOnClickListener(smOnClickListener);
        llymain_vip_consumeMaster.setOnClickListener(smOnClickListener);
        llymain_vip_consumeDetail.setOnClickListener(smOnClickListener);
        llymain_vip_consumeGdList.setOnClickListener(smOnClickListener);
        llymain_vip_depositMaster.setOnClickListener(smOnClickListener);
        llymain_vip_depositDetail.setOnClickListener(smOnClickListener);
        llymain_vip_fillCardDetain.setOnClickListener(smOnClickListener);

        ivmain_vip_score.setOnClickListener(giOnClickListener);
        ivmain_vip_score2Gift.setOnClickListener(giOnClickListener);
        ivmain_vip_scoreSource.setOnClickListener(giOnClickListener);
        ivmain_vip_consumeMaster.setOnClickListener(giOnClickListener);
        ivmain_vip_consumeDetail.setOnClickListener(giOnClickListener);
        ivmain_vip_consumeGdList.setOnClickListener(giOnClickListener);
        ivmain_vip_depositMaster.setOnClickListener(giOnClickListener);
        ivmain_vip_depositDetail.setOnClickListener(giOnClickListener);
        ivmain_vip_fillCardDetain.setOnClickListener(giOnClickListener);
    }

    /**
     * Same binding for the eight retail rows. The everyday, smallsort and goods rows pass "all" as
     * the sortcode extra instead of an empty string.
     */
    private void setReportEventForRetail(View curView) {
        LinearLayout llymain_retail_bigsort = (LinearLayout) curView.findViewById(R.id.llymain_retail_bigsort);
        LinearLayout llymain_retail_smallsort = (LinearLayout) curView.findViewById(R.id.llymain_retail_smallsort);
        LinearLayout llymain_retail_goods = (LinearLayout) curView.findViewById(R.id.llymain_retail_goods);
        LinearLayout llymain_retail_vendor = (LinearLayout) curView.findViewById(R.id.llymain_retail_vendor);
        LinearLayout llymain_retail_saler = (LinearLayout) curView.findViewById(R.id.llymain_retail_saler);
        LinearLayout llymain_retail_promotion = (LinearLayout) curView.findViewById(R.id.llymain_retail_promotion);
        LinearLayout llymain_retail_everyday = (LinearLayout) curView.findViewById(R.id.llymain_retail_everyday);
        LinearLayout llymain_retail_shop = (LinearLayout) curView.findViewById(R.id.llymain_retail_shop);

        ImageView ivmain_retail_bigsort = (ImageView) curView.findViewById(R.id.ivmain_retail_bigsort);
        ImageView ivmain_retail_smallsort = (ImageView) curView.findViewById(R.id.ivmain_retail_smallsort);
        ImageView ivmain_retail_goods = (ImageView) curView.findViewById(R.id.ivmain_retail_goods);
        ImageView ivmain_retail_vendor = (ImageView) curView.findViewById(R.id.ivmain_retail_vendor);
        ImageView ivmain_retail_saler = (ImageView) curView.findViewById(R.id.ivmain_retail_saler);
        ImageView ivmain_retail_promotion = (ImageView) curView.findViewById(R.id.ivmain_retail_promotion);
        ImageView ivmain_retail_everyday = (ImageView) curView.findViewById(R.id.ivmain_retail_everyday);
        ImageView ivmain_retail_shop = (ImageView) curView.findViewById(R.id.ivmain_retail_shop);

        setFocusIconForReports(ivmain_retail_bigsort);
        setFocusIconForReports(ivmain_retail_smallsort);
        setFocusIconForReports(ivmain_retail_goods);
        setFocusIconForReports(ivmain_retail_vendor);
        setFocusIconForReports(ivmain_retail_saler);
        setFocusIconForReports(ivmain_retail_promotion);
        setFocusIconForReports(ivmain_retail_everyday);
        setFocusIconForReports(ivmain_retail_shop);

        llymain_retail_bigsort.setOnClickListener(smOnClickListener);
        llymain_retail_smallsort.setOnClickListener(smOnClickListener);
        llymain_retail_goods.setOnClickListener(smOnClickListener);
        llymain_retail_vendor.setOnClickListener(smOnClickListener);
        llymain_retail_saler.setOnClickListener(smOnClickListener);
        llymain_retail_promotion.setOnClickListener(smOnClickListener);
        llymain_retail_everyday.setOnClickListener(smOnClickListener);
        llymain_retail_shop.setOnClickListener(smOnClickListener);

        ivmain_retail_bigsort.setOnClickListener(giOnClickListener);
        ivmain_retail_smallsort.setOnClickListener(giOnClickListener);
        ivmain_retail_goods.setOnClickListener(giOnClickListener);
        ivmain_retail_vendor.setOnClickListener(giOnClickListener);
        ivmain_retail_saler.setOnClickListener(giOnClickListener);
        ivmain_retail_promotion.setOnClickListener(giOnClickListener);
        ivmain_retail_everyday.setOnClickListener(giOnClickListener);
        ivmain_retail_shop.setOnClickListener(giOnClickListener);
    }

    /**
     * Serves the prebuilt pages from viewList instead of inflating them. A page keeps its views
     * and listeners while it is detached, and the same instance is added back when needed.
     */
    private class ChannelPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the exact instance added in instantiateItem; the view is kept in viewList
            // for reuse.
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is the key object, which isViewFromObject matches by identity.
            View curView = viewList.get(position);
            container.addView(curView);
            return curView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager can call this several times for the same page. The position !=
            // curSelectedIndex check below keeps the title-bar scroll to actual page changes.
            super.setPrimaryItem(container, position, object);
            // scroll the title bar until the selected tab is visible
            if (position != curSelectedIndex && curSelectedIndex != -1) {
                // Each step scrolls the title bar by one tab width and checks again. With the bar
                // 480 wide, a tab at 500 on screen needs one step, to 360; the loop stops when the
                // check returns 0.
                int result = checkCurrentTabExceed(position);
                if (result > 0) {
                    while (result > 0) {
                        DWTools.ScrollHsView2Position(hsView, TabWidth, DWTools.ScrollAlignType.LeftScrollByRight);
                        result = checkCurrentTabExceed(position);
                    }
                } else if (result < 0) {
                    while (result < 0) {
                        DWTools.ScrollHsView2Position(hsView, TabWidth, DWTools.ScrollAlignType.RightScrollByLeft);
                        result = checkCurrentTabExceed(position);
                    }
                }
            }
            // Updated even during a drag, so the next drag and the edge checks start from the
            // newly primary page.
            curSelectedIndex = position;
            // While a finger is down the sliding indicator stays visible. Once it is up, the
            // static highlight shows the settled page and the indicator is hidden.
            if (!fingerDown) {
                setCurrentTabOn(curSelectedIndex);
                llyTabIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Handles the single result message of each fetch. msg.what is a NetStatusMsg code, and on
     * success msg.obj carries the SummaryData.
     */
    private class DataHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hidden first on every outcome, so any reply, success or failure, ends the spinner.
            pbAllMain.setVisibility(View.INVISIBLE);
            // Each failure kind hides the progress panel and shows its own error image. A code
            // matching none of the five statuses changes nothing besides the spinner.
            if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.NetworkError) {
                llyAllMainProgress.setVisibility(View.GONE);
                ivMainNetworkError.setVisibility(View.VISIBLE);
                ivMainNetworkError.setImageResource(R.drawable.networkerror);
            } else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.ServerError) {
                llyAllMainProgress.setVisibility(View.GONE);
                ivMainNetworkError.setVisibility(View.VISIBLE);
                ivMainNetworkError.setImageResource(R.drawable.servererror);
            } else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.XmlFormatError
                    || NetStatusMsg.valueOf(msg.what) == NetStatusMsg.JsonFormatError) {
                llyAllMainProgress.setVisibility(View.GONE);
                ivMainNetworkError.setVisibility(View.VISIBLE);
                ivMainNetworkError.setImageResource(R.drawable.dataformaterror);
            } else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success) {
                llyAllMainProgress.setVisibility(View.INVISIBLE);
                ivMainNetworkError.setVisibility(View.GONE);
                llyAllMainIndex.setVisibility(View.VISIBLE);
                // On success msg.obj must be a SummaryData. Every metric is shown, then compared
                // with its previous-period counterpart.
                SummaryData sd = (SummaryData) msg.obj;
                tvMainDataSaleAmount.setText(df.format(sd.getSaleAmount()));
                tvMainDataBillCnt.setText(sd.getSaleBillCount() + "");
                tvMainDataProfit.setText(df.format(sd.getSaleProfit()));
                tvMainDataProfitRate.setText(df2.format(sd.getSaleProfitRate()) + "%");
                tvMainDataKdj.setText(df.format(sd.getSalePerBill()));
                tvMainDataVipSale.setText(df.format(sd.getSaleByMember()));
                // Example: sale 1200 against previous 1000 gives diff 200, shown as "+200.00
                // +20.00%" in red with an up triangle. A diff of exactly 0 also counts as a rise.
                double diffValue = sd.getSaleAmount() - sd.getPreSaleAmount();
                String diffDesc;
                if (diffValue >= 0) {
                    diffDesc = "+" + df.format(diffValue);
                    // The percentage is added only when the previous value is positive, which
                    // avoids dividing by zero; previous 0 gives just "+1200.00".
                    if (sd.getPreSaleAmount() > 0) {
                        diffDesc += "  +" + df.format(diffValue / sd.getPreSaleAmount() * 100) + "%";
                    }
                    tvMainCompareSaleAmount.setTextColor(Color.RED);
                    tvMainDataSaleAmount.setTextColor(Color.RED);
                    ivMainDataSaleAmount.setImageResource(R.drawable.uptriangle);
                } else {
                    // The formatted negative diff already carries its minus sign, so only the
                    // percentage gets an explicit "-". Example: 800 against 1000 gives "-200.00
                    // -20.00%".
                    diffDesc = df.format(diffValue);
                    if (sd.getPreSaleAmount() > 0) {
                        diffDesc += "  -" + df.format(Math.abs(diffValue) / sd.getPreSaleAmount() * 100) + "%";
                    }
                    tvMainCompareSaleAmount.setTextColor(Color.rgb(0, 102, 07));
                    tvMainDataSaleAmount.setTextColor(Color.rgb(0, 102, 07));
                    ivMainDataSaleAmount.setImageResource(R.drawable.downtriangle);
                }
                tvMainCompareSaleAmount.setText(diffDesc);

                // Bill counts are ints. The * 1.0 forces floating-point division, so 45 against 40
                // gives 12.50% rather than an integer quotient.
                int diffBillCnt = sd.getSaleBillCount() - sd.getPreSaleBillCount();
                if (diffBillCnt >= 0) {
                    diffDesc = "+" + diffBillCnt;
                    if (sd.getPreSaleBillCount() > 0) {
                        diffDesc += "  +" + df.format(diffBillCnt * 1.0 / sd.getPreSaleBillCount() * 100) + "%";
                    }
                    tvMainCompareBillCnt.setTextColor(Color.RED);
                    tvMainDataBillCnt.setTextColor(Color.RED);
                    ivMainDataBillCnt.setImageResource(R.drawable.uptriangle);
                } else {
                    diffDesc = diffBillCnt + "";
                    if (sd.getPreSaleBillCount() > 0) {
                        diffDesc += "  -" + df.format(Math.abs(diffBillCnt) * 1.0 / sd.getPreSaleBillCount() * 100)
                                + "%";
                    }
                    tvMainCompareBillCnt.setTextColor(Color.rgb(0, 102, 07));
                    tvMainDataBillCnt.setTextColor(Color.rgb(0, 102, 07));
                    ivMainDataBillCnt.setImageResource(R.drawable.downtriangle);
                }
                tvMainCompareBillCnt.setText(diffDesc);

                diffValue = sd.getSaleProfit() - sd.getPreSaleProfit();
                if (diffValue >= 0) {
                    diffDesc = "+" + df.format(diffValue);
                    if (sd.getPreSaleProfit() > 0) {
                        diffDesc += "  +" + df.format(diffValue / sd.getPreSaleProfit() * 100) + "%";
                    }
                    tvMainCompareProfit.setTextColor(Color.RED);
                    tvMainDataProfit.setTextColor(Color.RED);
                    ivMainDataProfit.setImageResource(R.drawable.uptriangle);
                } else {
                    diffDesc = df.format(diffValue);
                    if (sd.getPreSaleProfit() > 0) {
                        diffDesc += "  -" + df.format(Math.abs(diffValue) / sd.getPreSaleProfit() * 100) + "%";
                    }
                    tvMainCompareProfit.setTextColor(Color.rgb(0, 102, 07));
                    tvMainDataProfit.setTextColor(Color.rgb(0, 102, 07));
                    ivMainDataProfit.setImageResource(R.drawable.downtriangle);
                }
                tvMainCompareProfit.setText(diffDesc);

                // Profit rates are compared in rate points with no relative percentage: 12.5
                // against 10.0 shows "+2.50", formatted with df rather than df2.
                diffValue = sd.getSaleProfitRate() - sd.getPreSaleProfitRate();
                if (diffValue >= 0) {
                    diffDesc = "+" + df.format(diffValue);
                    tvMainCompareProfitRate.setTextColor(Color.RED);
                    tvMainDataProfitRate.setTextColor(Color.RED);
                    ivMainDataProfitRate.setImageResource(R.drawable.uptriangle);
                } else {
                    diffDesc = df.format(diffValue);
                    tvMainCompareProfitRate.setTextColor(Color.rgb(0, 102, 07));
                    tvMainDataProfitRate.setTextColor(Color.rgb(0, 102, 07));
                    ivMainDataProfitRate.setImageResource(R.drawable.downtriangle);
                }
                tvMainCompareProfitRate.setText(diffDesc);

                // Average amount per bill, compared the same way as sale amount: percentage only
                // when the previous value is positive, and red or the Color.rgb shade by the sign
                // of the difference.
                diffValue = sd.getSalePerBill() - sd.getPreSalePerBill();
                if (diffValue >= 0) {
                    diffDesc = "+" + df.format(diffValue);
                    if (sd.getPreSalePerBill() > 0) {
                        diffDesc += "  +" + df.format(diffValue / sd.getPreSalePerBill() * 100) + "%";
                    }
                    tvMainCompareKdj.setTextColor(Color.RED);
                    tvMainDataKdj.setTextColor(Color.RED);
                    ivMainDataKdj.setImageResource(R.drawable.uptriangle);
                } else {
                    diffDesc = df.format(diffValue);
                    if (sd.getPreSalePerBill() > 0) {
                        diffDesc += "  -" + df.format(Math.abs(diffValue) / sd.getPreSalePerBill() * 100) + "%";
                    }
                    tvMainCompareKdj.setTextColor(Color.rgb(0, 102, 07));
                    tvMainDataKdj.setTextColor(Color.rgb(0, 102, 07));
                    ivMainDataKdj.setImageResource(R.drawable.downtriangle);
                }
                tvMainCompareKdj.setText(diffDesc);

                // Member sales follow the same pattern. This is the last metric, so every summary
                // view has been set once the success branch ends.
                diffValue = sd.getSaleByMember() - sd.getPreSaleByMember();
                if (diffValue >= 0) {
                    diffDesc = "+" + df.format(diffValue);
                    if (sd.getPreSaleByMember() > 0) {
                        diffDesc += "  +" + df.format(diffValue / sd.getPreSaleByMember() * 100) + "%";
                    }
                    tvMainCompareVipSale.setTextColor(Color.RED);
                    tvMainDataVipSale.setTextColor(Color.RED);
                    ivMainDataVipSale.setImageResource(R.drawable.uptriangle);
                } else {
                    diffDesc = df.format(diffValue);
                    if (sd.getPreSaleByMember() > 0) {
                        diffDesc += "  -" + df.format(Math.abs(diffValue) / sd.getPreSaleByMember() * 100) + "%";
                    }
                    tvMainCompareVipSale.setTextColor(Color.rgb(0, 102, 07));
                    tvMainDataVipSale.setTextColor(Color.rgb(0, 102, 07));
                    ivMainDataVipSale.setImageResource(R.drawable.downtriangle);
                }
                tvMainCompareVipSale.setText(diffDesc);
            }
        }
    }

    /**
     * Opens the report or list behind a tapped row, picking the activity from the row's view id;
     * ids with no case leave the intent null and nothing starts.
     */
    private class SubModuleOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent it = null;
            // View ids are the layout ids bound in the setReportEventFor* and setEventForBasic
            // methods. A new row needs a case here and a matching number in the focus-grid switch.
            switch (view.getId()) {
            case R.id.llymain_retail_everyday:
                it = new Intent(MainFrame.this, RtlEveryDaySaleReport.class);
                it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                it.putExtra("com.telbera.bossapp.reports.shopgid", "");
                it.putExtra("com.telbera.bossapp.reports.shopname", "");
                it.putExtra("com.telbera.bossapp.reports.sortcode", "all");
                it.putExtra("com.telbera.bossapp.reports.sortname", "");
                it.putExtra("com.telbera.bossapp.reports.zgflag", "0");
                break;
            case R.id.llymain_retail_bigsort:
                it = new Intent(MainFrame.this, RtlBigSortSaleReport.class);
                break;
            case R.id.llymain_retail_smallsort:
                it = new Intent(MainFrame.this, RtlSmallSortSaleReport.class);
                it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                it.putExtra("com.telbera.bossapp.reports.sortcode", "all");
                it.putExtra("com.telbera.bossapp.reports.sortname", "全部类别");
                break;
            case R.id.llymain_retail_goods:
                it = new Intent(MainFrame.this, RtlGoodsSaleReport.class);
                it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                it.putExtra("com.telbera.bossapp.reports.sortcode", "all");
                it.putExtra("com.telbera.bossapp.reports.sortname", "全部类别");
                break;
            case R.id.llymain_retail_shop:
                it = new Intent(MainFrame.this, RtlShopSaleReport.class);
                break;
            case R.id.llymain_retail_vendor:
                it = new Intent(MainFrame.this, RtlVendorSaleReport.class);
                break;
            case R.id.llymain_retail_saler:
                it = new Intent(MainFrame.this, RtlSalerSaleReport.class);
                break;
            case R.id.llymain_retail_promotion:
                it = new Intent(MainFrame.this, RtlPrmGoodsSaleReport.class);
                break;
            case R.id.llymain_vip_score:
                it = new Intent(MainFrame.this, VipScoreReport.class);
                break;
            case R.id.llymain_vip_scoretogift:
                it = new Intent(MainFrame.this, VipScore2GiftReport.class);
                break;
            case R.id.llymain_vip_scoresrcdtl:
                it = new Intent(MainFrame.this, VipScoreSourceReport.class);
                break;
            case R.id.llymain_vip_consumemst:
                it = new Intent(MainFrame.this, VipConsumeMstReport.class);
                break;
            case R.id.llymain_vip_consumedtl:
                it = new Intent(MainFrame.this, VipConsumeDtlReport.class);
                it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                it.putExtra("com.telbera.bossapp.reports.shopgid", "");
                it.putExtra("com.telbera.bossapp.reports.shopname", "");
                it.putExtra("com.telbera.bossapp.reports.cardnum", "");
                break;
            case R.id.llymain_vip_consumelist:
                it = new Intent(MainFrame.this, VipConsumeGdDtlReport.class);
                it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                it.putExtra("com.telbera.bossapp.reports.shopgid", "");
                it.putExtra("com.telbera.bossapp.reports.shopname", "");
                it.putExtra("com.telbera.bossapp.reports.goodscode", "");
                break;
            case R.id.llymain_vip_carddepositmst:
                it = new Intent(MainFrame.this, VipDepositMstReport.class);
                break;
            case R.id.llymain_vip_carddepositdtl:
                it = new Intent(MainFrame.this, VipDepositDetailReport.class);
                it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                it.putExtra("com.telbera.bossapp.reports.shopgid", "");
                it.putExtra("com.telbera.bossapp.reports.shopname", "");
                it.putExtra("com.telbera.bossapp.reports.cardnum", "");
                break;
            case R.id.llymain_vip_fillcardconsume:
                it = new Intent(MainFrame.this, VipFillCardDetainReport.class);
                break;
            case R.id.llymain_inv_bigsort:
                it = new Intent(MainFrame.this, InvBigSortReport.class);
                it.putExtra("com.telbera.bossapp.reports.wrhgid", "");
                it.putExtra("com.telbera.bossapp.reports.wrhname", "");
                break;
            case R.id.llymain_inv_smallsort:
                it = new Intent(MainFrame.this, InvSmallSortReport.class);
                it.putExtra("com.telbera.bossapp.reports.sortcode", "");
                it.putExtra("com.telbera.bossapp.reports.sortname", "");
                it.putExtra("com.telbera.bossapp.reports.wrhgid", "");
                it.putExtra("com.telbera.bossapp.reports.wrhname", "");
                break;
            case R.id.llymain_inv_goods:
                it = new Intent(MainFrame.this, InvGoodsReport.class);
                it.putExtra("com.telbera.bossapp.reports.sortcode", "");
                it.putExtra("com.telbera.bossapp.reports.sortname", "");
                it.putExtra("com.telbera.bossapp.reports.wrhgid", "");
                it.putExtra("com.telbera.bossapp.reports.wrhname", "");
                it.putExtra("com.telbera.bossapp.reports.vendorgid", "");
                it.putExtra("com.telbera.bossapp.reports.vendorname", "");
                break;
            case R.id.llymain_inv_shop:
                it = new Intent(MainFrame.this, InvWrhReport.class);
                break;
            case R.id.llymain_inv_vendor:
                it = new Intent(MainFrame.this, InvVendorReport.class);
                break;
            case R.id.llymain_pifa_cstsortmst:
                it = new Intent(MainFrame.this, PifaCstSortMstReport.class);
                break;
            case R.id.llymain_pifa_cstsortdtl:
                it = new Intent(MainFrame.this, PifaCstSortDtlReport.class);
                it.putExtra("com.telbera.bossapp.reports.cstsortcode", "");
                it.putExtra("com.telbera.bossapp.reports.cstsortname", "");
                it.putExtra("com.telbera.bossapp.reports.wrhgid", "");
                it.putExtra("com.telbera.bossapp.reports.wrhname", "");
                it.putExtra("com.telbera.bossapp.reports.salergid", "");
                it.putExtra("com.telbera.bossapp.reports.salername", "");
                it.putExtra("com.telbera.bossapp.reports.sortcode", "");
                it.putExtra("com.telbera.bossapp.reports.sortname", "");
                it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                break;
            case R.id.llymain_pifa_saler:
                it = new Intent(MainFrame.this, PifaSalerReport.class);
                break;
            case R.id.llymain_pifa_vendor:
                it = new Intent(MainFrame.this, PifaVendorReport.class);
                break;
            case R.id.llymain_pifa_customermst:
                it = new Intent(MainFrame.this, PifaCustomerMstReport.class);
                break;
            case R.id.llymain_pifa_bigsort:
                it = new Intent(MainFrame.this, PifaBigSortReport.class);
                break;
            case R.id.llymain_pifa_smallsort:
                it = new Intent(MainFrame.this, PifaSmallSortReport.class);
                it.putExtra("com.telbera.bossapp.reports.cstsortcode", "");
                it.putExtra("com.telbera.bossapp.reports.cstsortname", "");
                it.putExtra("com.telbera.bossapp.reports.wrhgid", "");
                it.putExtra("com.telbera.bossapp.reports.wrhname", "");
                it.putExtra("com.telbera.bossapp.reports.salergid", "");
                it.putExtra("com.telbera.bossapp.reports.salername", "");
                it.putExtra("com.telbera.bossapp.reports.customergid", "");
                it.putExtra("com.telbera.bossapp.reports.customername", "");
                it.putExtra("com.telbera.bossapp.reports.sortcode", "");
                it.putExtra("com.telbera.bossapp.reports.sortname", "");
                it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                break;
            case R.id.llymain_pifa_goods:
                it = new Intent(MainFrame.this, PifaGoodsReport.class);
                it.putExtra("com.telbera.bossapp.reports.cstsortcode", "");
                it.putExtra("com.telbera.bossapp.reports.cstsortname", "");
                it.putExtra("com.telbera.bossapp.reports.wrhgid", "");
                it.putExtra("com.telbera.bossapp.reports.wrhname", "");
                it.putExtra("com.telbera.bossapp.reports.salergid", "");
                it.putExtra("com.telbera.bossapp.reports.salername", "");
                it.putExtra("com.telbera.bossapp.reports.customergid", "");
                it.putExtra("com.telbera.bossapp.reports.customername", "");
                it.putExtra("com.telbera.bossapp.reports.sortcode", "");
                it.putExtra("com.telbera.bossapp.reports.sortname", "");
                it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                break;
            case R.id.llymain_stkin_wrh:
                it = new Intent(MainFrame.this, StkinWrhReport.class);
                break;
            case R.id.llymain_stkin_bigsort:
                it = new Intent(MainFrame.this, StkinBigSortReport.class);
                it.putExtra("com.telbera.bossapp.reports.wrhgid", "");
                it.putExtra("com.telbera.bossapp.reports.wrhname", "");
                it.putExtra("com.telbera.bossapp.reports.vendorgid", "");
                it.putExtra("com.telbera.bossapp.reports.vendorname", "");
                it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                break;
            case R.id.llymain_stkin_smallsort:
                it = new Intent(MainFrame.this, StkinSmallSortReport.class);
                it.putExtra("com.telbera.bossapp.reports.wrhgid", "");
                it.putExtra("com.telbera.bossapp.reports.wrhname", "");
                it.putExtra("com.telbera.bossapp.reports.vendorgid", "");
                it.putExtra("com.telbera.bossapp.reports.vendorname", "");
                it.putExtra("com.telbera.bossapp.reports.sortcode", "");
                it.putExtra("com.telbera.bossapp.reports.sortname", "");
                it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                break;
            case R.id.llymain_stkin_goods:
                it = new Intent(MainFrame.this, StkinGoodsReport.class);
                it.putExtra("com.telbera.bossapp.reports.wrhgid", "");
                it.putExtra("com.telbera.bossapp.reports.wrhname", "");
                it.putExtra("com.telbera.bossapp.reports.vendorgid", "");
                it.putExtra("com.telbera.bossapp.reports.vendorname", "");
                it.putExtra("com.telbera.bossapp.reports.sortcode", "");
                it.putExtra("com.telbera.bossapp.reports.sortname", "");
                it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                break;
            case R.id.llymain_stkin_vendor:
                it = new Intent(MainFrame.this, StkinVendorReport.class);
                break;
            case R.id.llymain_stkin_detail:
                it = new Intent(MainFrame.this, StkinDayGoodsReport.class);
                break;
            case R.id.llymain_check_wrh:
                it = new Intent(MainFrame.this, CheckWrhReport.class);
                break;
            case R.id.llymain_check_bigsort:
                it = new Intent(MainFrame.this, CheckBigSortReport.class);
                it.putExtra("com.telbera.bossapp.reports.wrhgid", "");
                it.putExtra("com.telbera.bossapp.reports.wrhname", "");
                it.putExtra("com.telbera.bossapp.reports.vendorgid", "");
                it.putExtra("com.telbera.bossapp.reports.vendorname", "");
                it.putExtra("com.telbera.bossapp.reports.salemode", "0");
                it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                break;
            case R.id.llymain_check_smallsort:
                it = new Intent(MainFrame.this, CheckSmallSortReport.class);
                it.putExtra("com.telbera.bossapp.reports.wrhgid", "");
                it.putExtra("com.telbera.bossapp.reports.wrhname", "");
                it.putExtra("com.telbera.bossapp.reports.vendorgid", "");
                it.putExtra("com.telbera.bossapp.reports.vendorname", "");
                it.putExtra("com.telbera.bossapp.reports.sortcode", "");
                it.putExtra("com.telbera.bossapp.reports.sortname", "");
                it.putExtra("com.telbera.bossapp.reports.salemode", "0");
                it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                break;
            case R.id.llymain_check_goods:
                it = new Intent(MainFrame.this, CheckGoodsReport.class);
                it.putExtra("com.telbera.bossapp.reports.wrhgid", "");
                it.putExtra("com.telbera.bossapp.reports.wrhname", "");
                it.putExtra("com.telbera.bossapp.reports.vendorgid", "");
                it.putExtra("com.telbera.bossapp.reports.vendorname", "");
                it.putExtra("com.telbera.bossapp.reports.sortcode", "");
                it.putExtra("com.telbera.bossapp.reports.sortname", "");
                it.putExtra("com.telbera.bossapp.reports.salemode", "0");
                it.putExtra("com.telbera.bossapp.reports.timedefine", 0);
                break;
            case R.id.llymain_analyze_period:
                it = new Intent(MainFrame.this, AnalyzePeriodReport.class);
                break;
            case R.id.llymain_analyze_amtdiff:
                it = new Intent(MainFrame.this, AnalyzeAmtDiffReport.class);
                break;
            case R.id.llymain_analyze_everyday:
                it = new Intent(MainFrame.this, AnalyzeBusDayReport.class);
                break;
            case R.id.llymain_analyze_bigsortmonthchange:
                it = new Intent(MainFrame.this, AnalyzeSortMonthReport.class);
                break;
            case R.id.llymain_analyze_shopmonthchange:
                it = new Intent(MainFrame.this, AnalyzeShopMonthReport.class);
                break;
            case R.id.llymain_analyze_nosale:
                it = new Intent(MainFrame.this, AnalyzeNoSaleReport.class);
                break;
            case R.id.llymain_analyze_maingoods:
                it = new Intent(MainFrame.this, AnalyzeMainGoodsReport.class);
                break;
            case R.id.llymain_analyze_week:
                it = new Intent(MainFrame.this, AnalyzeWeeklyReport.class);
                break;
            case R.id.llymain_analyze_compare:
                it = new Intent(MainFrame.this, Analyze8020Report.class);
                break;
            // These four rows belong to the last page and open master-data lists with no extras.
            case R.id.llyMain_basic_vendor:
                it = new Intent(MainFrame.this, VendorMasterList.class);
                break;
            case R.id.llyMain_basic_goods:
                it = new Intent(MainFrame.this, SortMain.class);
                break;
            case R.id.llyMain_basic_vip:
                it = new Intent(MainFrame.this, MemberMasterList.class);
                break;
            case R.id.llyMain_basic_customer:
                it = new Intent(MainFrame.this, CustomerMasterList.class);
                break;
            }

            // Guards ids without a case, so an unmapped view sharing this listener is ignored.
            if (it != null) {
                startActivity(it);
            }
        }
    }

    /**
     * Turns the row's background to the holo orange colour on press and back to white on release
     * or cancel.
     */
    private class BasicModuleOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                view.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_light));
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                view.setBackgroundColor(Color.WHITE);
            }
            // Not consuming the event lets the same row's click listener still fire after the
            // colour feedback.
            return false;
        }
    }

    // toggles a report in the focus list and persists the list
    private class GazzImageViewOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ImageView ivObj = (ImageView) view;
            // The tag holds the report number, the same key used by setFocusIconForReports, the
            // focus grid switch and ReportUnion.
            int tag = Integer.parseInt((String) ivObj.getTag());
            // The icon counts as focused when its drawable's Bitmap is the same object as the one
            // in the icon_gazz resource drawable. The comparison is by reference, not by pixels.
            if (((BitmapDrawable) ivObj.getDrawable()).getBitmap() == ((BitmapDrawable) getResources().getDrawable(
                    R.drawable.icon_gazz)).getBitmap()) {
                ivObj.setImageResource(R.drawable.icon_ungazz);
                focusReport.remove(tag);
            } else {
                ivObj.setImageResource(R.drawable.icon_gazz);
                focusReport.add(tag);
            }
            // The list snapshot is rebuilt from the sorted set before notifying, so the grid
            // reflects the new membership in ascending number order.
            focusReportList = new ArrayList<Integer>(focusReport);
            focusReportAdapter.notifyDataSetChanged();

            // Saved under the "focus" key that loadFocusReports reads. If serialising throws
            // IOException, the in-memory change stays but the stored string keeps its earlier
            // value.
            SharedPreferences.Editor editor = sp.edit();
            try {
                String strValue = DWTools.convertObject2String(focusReport);
                editor.putString("focus", strValue);
                editor.commit();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Grid adapter over focusReportList. Each cell shows the icon and name that ReportUnion holds
     * for the report number at that position.
     */
    private class FocusReportAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as empty, which covers a first launch before any report is
            // focused.
            return focusReportList != null ? focusReportList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return focusReportList != null ? focusReportList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View curView;
            // Recycled cells keep their ViewHolder in the view tag, so the two child lookups
            // happen only when a cell is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                curView = inflater.inflate(R.layout.focusreportitem, null);
                viewHolder.tvReport = (TextView) curView.findViewById(R.id.tvFocusReportItem);
                viewHolder.ivReport = (ImageView) curView.findViewById(R.id.ivFocusReportItem);
                curView.setTag(viewHolder);
            } else {
                curView = convertView;
                viewHolder = (ViewHolder) curView.getTag();
            }
            int tag = focusReportList.get(position);
            // A number missing from ReportUnion's map gets a blank image and empty text, which
            // also clears whatever a recycled cell showed before.
            ReportUnion.ReportItem item = focusReportUnion.map.get(tag);
            if (item != null) {
                viewHolder.ivReport.setImageResource(item.getReportIcon());
                viewHolder.tvReport.setText(item.getReportName());
            } else {
                viewHolder.ivReport.setImageBitmap(null);
                viewHolder.tvReport.setText("");
            }
            return curView;
        }

        /**
         * Caches the two child views of a grid cell; stored as the cell's tag by getView.
         */
        private class ViewHolder {
            TextView tvReport;
            ImageView ivReport;
        }
    }
}
