/*
 * Android screen that loads retail sales per sort for a chosen date range from a server, lists
 * them sortable by column and shows a totals row. onCreate binds the views, then initQuery reads
 * the range and sort passed in the Intent and starts the first load. startQuery or
 * startQueryByAnyTime fill params and run a ReportDataThread with a fresh ReportHandler. On
 * success that handler sorts the rows with the shared BeanComparator, refreshes the adapter and
 * recomputes totals. Row taps, the sort picker and the time selector reuse the stored dates and
 * sort code to drill down or reload.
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
import android.widget.AdapterView;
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
import com.telbera.bossapp.domain.retail.RtlReportSmallSort;
import com.telbera.bossapp.utils.DWTools;
import com.telbera.bossapp.utils.DateDialogUtil;
import com.telbera.bossapp.utils.NetStatusMsg;
import com.telbera.bossapp.utils.SortSelectUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Current state lives in reportObj, curBeginDate/curEndDate, curSortCode/curSortName and
 * beanComparator, which every query, drill-down and re-sort reads.
 */
public class RtlSmallSortSaleReport extends Activity {

    /*
     * Components of view
     */
    private TextView tvCondition,tvSortNameTitle,tvAmountTitle,tvProfitTitle
            ,tvRateTitle,tvAmountTotal,tvProfitTotal,tvRateTotal;
    private LinearLayout llyCondition,llyTop,llyReport,llyProgress;
    private ImageView ivClose,ivMenuOption,ivProgress,ivSortNameTitle,ivAmountTitle,ivProfitTitle,ivRateTitle;
    private ListView lvReport;
    private TimeSelectView tsvTime;
    private LayoutInflater inflater;

    /*
     * Handler and Adapter
     */
    private ReportHandler reportHandler = new ReportHandler();
    /**
     * One adapter instance serves the list for the whole screen; it reads reportObj directly, so
     * replacing or sorting that list only shows after notifyDataSetChanged.
     */
    private ReportDataAdpater reportAdapter = new ReportDataAdpater();

    /*
     * Time Utils
     */
    private DecimalFormat dfAmt = new DecimalFormat("0.##");
    /**
     * The same yyyy.MM.dd pattern formats the server parameters, the condition text and the dates
     * handed to RtlGoodsSaleReport, and parses the dates received in initQuery, so all of these
     * must agree on it.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd",Locale.getDefault());
    /**
     * Both dates below start from this instance's creation time, and initQuery falls back to that
     * same moment when a passed date cannot be parsed.
     */
    private Calendar calendar = Calendar.getInstance();

    /*
     * System Variable and Object
     */
    private GlobalApplication GblObj;
    /**
     * Stays null until the first successful response; getCount, getView, refreshTotal and the
     * title sorting all check for null and then treat the list as empty.
     */
    private List<RtlReportSmallSort> reportObj;
    /**
     * Starts on Amount in descending order, so the first load lists the largest sales amount first
     * without any title tap.
     */
    private BeanComparator beanComparator =  new BeanComparator();

    /*
	 * Call Server Parameter
	 */
    private Map<String, String> params = new HashMap<String, String>();
    private String servletName = "RtlReportServlet";
    private String methodName = "getRtlSmallSortSaleData";
    /**
     * Only the latest thread is kept here; earlier threads may still finish, and their results are
     * dropped by the handler identity check.
     */
    private ReportDataThread<RtlReportSmallSort> reportThread;

    /*
     * Current Screen Parameter
     */
    private Date curBeginDate = calendar.getTime();
    private Date curEndDate = calendar.getTime();
    /**
     * The literal "all" is sent as BigSortCode like any other code, and on screen it hides the
     * sort part of the condition bar.
     */
    private String curSortCode = "all";
    private String curSortName = "全部类别";
    /**
     * Matched in onActivityResult so only results from the sort picker started below trigger a
     * reload.
     */
    private final int REQUEST_CODE = 0;

    /**
     * Overridden so the views exist before initQuery runs, since it sets the time selector and
     * shows or hides the condition bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_rtlsmallsortsale);
        GblObj = (GlobalApplication) getApplicationContext();
        // The basic information singleton is stored on the application object so the menu handler
        // can check the available sorts.
        GblObj.basicInformation = BasicInformation.getInstance(); //创建基本资料单例类对象
        // Must precede initQuery, which uses tsvTime and the layout views that this call looks up.
        registerControls();
        initQuery();
    }

    private void initQuery(){
        Intent it = getIntent();
        // A missing extra gives 0, the first selector label; 4 is the fifth label, the one that
        // asks for explicit dates.
        int timeDefine = it.getIntExtra("com.telbera.bossapp.reports.timedefine",0);
        tsvTime.setSelectedPosition(timeDefine);
        curSortCode = it.getStringExtra("com.telbera.bossapp.reports.sortcode");
        curSortName = it.getStringExtra("com.telbera.bossapp.reports.sortname");
        // With the custom position the caller's own dates are queried directly instead of opening
        // the date dialog that startQuery(4) would show.
        if(timeDefine == 4){
            try {
                curBeginDate = sdf.parse(it.getStringExtra("com.telbera.bossapp.reports.begindate"));
            } catch (ParseException e) {
                // A date string that does not match yyyy.MM.dd falls back to the time held by
                // calendar rather than aborting the query.
                curBeginDate = calendar.getTime();
            }
            try {
                curEndDate = sdf.parse(it.getStringExtra("com.telbera.bossapp.reports.enddate"));
            } catch (ParseException e) {
                curEndDate = calendar.getTime();
            }

            startQueryByAnyTime(curBeginDate,curEndDate);
        }else{
            startQuery(timeDefine);
        }
    }

    /*
    * Start to query by the condition of which time define
    */
    private void startQuery(int selectedPosition) {
        // Positions 0 to 3 derive the range from the position alone; only position 4 needs user
        // input.
        if (selectedPosition != 4) {
            // The progress panel replaces the report while loading; ReportHandler hides it again
            // for every status it receives.
            llyProgress.setVisibility(View.VISIBLE);
            ivProgress.setImageResource(R.drawable.loading);
            llyReport.setVisibility(View.INVISIBLE);

            // For the "all" code the condition bar is hidden, because a preset range shows no date
            // text and only a specific sort name needs displaying.
            if(curSortCode.equalsIgnoreCase("all")){
                llyCondition.setVisibility(View.GONE);
            }else{
                llyCondition.setVisibility(View.VISIBLE);
                tvCondition.setText(curSortName);
            }

            //Calculate the begin date and end date of the query condition
            curBeginDate = DWTools.getBeginDate(selectedPosition);
            // The end date is always now, so a preset range runs from DWTools' begin date up to
            // the moment of the query.
            curEndDate = Calendar.getInstance().getTime();

            // params is reused between queries, so each of the three keys is overwritten here
            // rather than left over from an earlier range.
            params.put("BeginDate", sdf.format(curBeginDate));
            params.put("EndDate", sdf.format(curEndDate));
            params.put("BigSortCode",curSortCode);

            // A new handler per query becomes the only one whose messages are applied, which keeps
            // a slow older response from replacing newer data.
            reportHandler = new ReportHandler();
            reportThread = new ReportDataThread<RtlReportSmallSort>(reportHandler, servletName, methodName, params, RtlReportSmallSort.class,null);
            reportThread.start();

        } else {
            // The dialog opens on the last used range; no query runs until the user confirms, so
            // cancelling leaves the current list and condition bar as they were.
            DateDialogUtil dateDialog  = new DateDialogUtil(this, curBeginDate, curEndDate
                    , new DateDialogUtil.OnDateConfirmListener() {
                @Override
                public void onConfirmed(Date newBeginDate, Date newEndDate) {
                    startQueryByAnyTime(newBeginDate,newEndDate);
                }
            });
            dateDialog.showDatePickerDialog();
        }
    }

    /*
     * Start querying by begin date and end date that user selected
     */
    private void startQueryByAnyTime(Date newBeginDate,Date newEndDate) {
        // Loading UI is set up the same way as in startQuery, but the condition bar is always
        // shown because the chosen range is part of its text.
        llyProgress.setVisibility(View.VISIBLE);
        ivProgress.setImageResource(R.drawable.loading);
        llyReport.setVisibility(View.INVISIBLE);

        llyCondition.setVisibility(View.VISIBLE);

        // Stored before the thread starts so a drill-down or a sort change during loading already
        // uses the new range.
        curBeginDate = newBeginDate;
        curEndDate = newEndDate;

        params.put("BeginDate", sdf.format(newBeginDate));
        params.put("EndDate", sdf.format(newEndDate));
        params.put("BigSortCode",curSortCode);

        // The bar reads from-begin-to-end, with the sort name appended only when a specific sort
        // is selected.
        if(curSortCode.equalsIgnoreCase("all")){
            tvCondition.setText("从" + sdf.format(newBeginDate) + "到"+ sdf.format(newEndDate));
        }else{
            tvCondition.setText("从" + sdf.format(newBeginDate) + "到"+ sdf.format(newEndDate)+" "+curSortName);
        }

        reportHandler = new ReportHandler();
        reportThread = new ReportDataThread<RtlReportSmallSort>(reportHandler, servletName, methodName, params, RtlReportSmallSort.class,null);
        reportThread.start();
    }

    /**
     * Looks up every view, wires the list, time selector, close, menu and title handlers, and adds
     * the time selector to the top bar.
     */
    private void registerControls(){
        inflater = getLayoutInflater();

        ivClose = (ImageView) findViewById(R.id.ivRtlSmallSortSaleClose);
        ivMenuOption = (ImageView) findViewById(R.id.ivRtlSmallSortSaleMenu);
        tvCondition = (TextView) findViewById(R.id.tvRtlSmallSortSaleCondition);
        tvAmountTotal = (TextView) findViewById(R.id.tvRtlSmallSortSaleAmountTotal);
        tvProfitTotal = (TextView) findViewById(R.id.tvRtlSmallSortSaleProfitTotal);
        tvRateTotal = (TextView) findViewById(R.id.tvRtlSmallSortSaleRateTotal);

        tvSortNameTitle = (TextView) findViewById(R.id.tvRtlSmallSortSaleName);
        tvAmountTitle = (TextView) findViewById(R.id.tvRtlSmallSortSaleAmount);
        tvProfitTitle = (TextView) findViewById(R.id.tvRtlSmallSortSaleProfit);
        tvRateTitle = (TextView) findViewById(R.id.tvRtlSmallSortSaleRate);
        ivSortNameTitle = (ImageView) findViewById(R.id.ivRtlSmallSortSaleName);
        ivAmountTitle = (ImageView) findViewById(R.id.ivRtlSmallSortSaleAmount);
        ivProfitTitle = (ImageView) findViewById(R.id.ivRtlSmallSortSaleProfit);
        ivRateTitle = (ImageView) findViewById(R.id.ivRtlSmallSortSaleRate);

        llyReport = (LinearLayout) findViewById(R.id.llyRtlSmallSortSaleReport);
        llyProgress = (LinearLayout) findViewById(R.id.llyRtlSmallSortSalePrg);
        llyCondition = (LinearLayout) findViewById(R.id.llyRtlSmallSortSaleCondition);
        ivProgress = (ImageView) findViewById(R.id.ivRtlSmallSortSaleError);

        lvReport = (ListView) findViewById(R.id.lvRtlSmallSortSale);
        // The adapter is attached before any data exists; getCount returns 0 while reportObj is
        // null.
        lvReport.setAdapter(reportAdapter);

        lvReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drill-down receives the current selector position and dates, so
                // RtlGoodsSaleReport can follow the same position-4 logic as initQuery here.
                Intent it = new Intent(RtlSmallSortSaleReport.this, RtlGoodsSaleReport.class);
                it.putExtra("com.telbera.bossapp.reports.timedefine", tsvTime.getSelectedPosition());
                // The position indexes reportObj in its sorted order, which matches what the list
                // shows because both use the same list.
                it.putExtra("com.telbera.bossapp.reports.sortcode",reportObj.get(position).getSortCode());
                it.putExtra("com.telbera.bossapp.reports.sortname",reportObj.get(position).getSortName());
                it.putExtra("com.telbera.bossapp.reports.begindate",sdf.format(curBeginDate));
                it.putExtra("com.telbera.bossapp.reports.enddate",sdf.format(curEndDate));
                startActivity(it);
            }
        });

        llyTop = (LinearLayout) findViewById(R.id.llyRtlSmallSortSaleTop);
        // Index 4 of this array is the label that makes startQuery open the date dialog; the order
        // here fixes the meaning of every position used in this screen.
        String[] arr = new String[]{"今天", "本周", "本月", "近30天","自定义"};
        tsvTime = new TimeSelectView(this,arr,0);
        llyTop.addView(tsvTime);
        tsvTime.setOnChangedListener(new TimeSelectView.OnChangedListener() {
            @Override
            public void OnChanged(TimeSelectView timeSelectView, int selectedIndex) {
                // Every selector change reloads, including position 4, which goes through the date
                // dialog first.
                startQuery(selectedIndex);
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
                // An empty sort list shows a notice instead of opening a picker that would have
                // nothing to offer.
                if(GblObj.basicInformation.getGoodsSort().size() == 0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(RtlSmallSortSaleReport.this);
                    builder.setTitle("提示");
                    builder.setMessage("暂无可用类别选择!");
                    builder.setPositiveButton("确定", null);
                    builder.show();
                }else {
                    Intent it = new Intent(RtlSmallSortSaleReport.this, SortSelectUtil.class);
                    // The picker is opened for a result; onActivityResult reads the chosen code
                    // and name back from its extras.
                    it.putExtra("com.telbera.bossapp.onlyShowTop", true);
                    startActivityForResult(it, REQUEST_CODE);
                }
            }
        });

        // One listener serves all four column titles and tells them apart by view id.
        TitleClickListener titleClickListener = new TitleClickListener();

        tvSortNameTitle.setOnClickListener(titleClickListener);
        tvAmountTitle.setOnClickListener(titleClickListener);
        tvProfitTitle.setOnClickListener(titleClickListener);
        tvRateTitle.setOnClickListener(titleClickListener);
    }

    /*
     * Statistics totals row
     */
    public void refreshTotal(){
        // Nothing to total before the first successful load, so the previous totals text is left
        // unchanged.
        if(reportObj == null){
            return;
        }
        double dAmountTotal = 0;
        double dProfitTotal = 0;

        for(RtlReportSmallSort obj : reportObj){
            dAmountTotal = dAmountTotal + obj.getSaleAmount();
            dProfitTotal = dProfitTotal + obj.getSaleProfit();
        }

        tvAmountTotal.setText(dfAmt.format(dAmountTotal));
        tvProfitTotal.setText(dfAmt.format(dProfitTotal));

        // The rate is computed from the sums, not averaged per row: amounts 200 and 300 with
        // profits 50 and 25 give 75 / 500 * 100 = 15, shown as "15%". A zero or negative total
        // amount shows "--" instead of dividing.
        if(dAmountTotal > 0){
            double dRateTotal = dProfitTotal / dAmountTotal * 100;
            tvRateTotal.setText(dfAmt.format(dRateTotal)+"%");
        }else{
            tvRateTotal.setText("--");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from the sort picker changes the sort; any other result leaves the
        // current query untouched.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            curSortCode = data.getStringExtra("com.telbera.bossapp.sortcode");
            curSortName = data.getStringExtra("com.telbera.bossapp.sortname");

            // In custom mode the bar keeps the date text and appends the new sort name; in preset
            // mode it shows just the sort name or is hidden for "all".
            if(tsvTime.getSelectedPosition() == 4){
                if(curSortCode.equalsIgnoreCase("all")){
                    tvCondition.setText("从" + sdf.format(curBeginDate) + "到"+ sdf.format(curEndDate));
                }else{
                    tvCondition.setText("从" + sdf.format(curBeginDate) + "到"+ sdf.format(curEndDate)+" "+curSortName);
                }
                llyCondition.setVisibility(View.VISIBLE);
            }else{
                if(curSortCode.equalsIgnoreCase("all")){
                    llyCondition.setVisibility(View.GONE);
                }else{
                    tvCondition.setText(curSortName);
                    llyCondition.setVisibility(View.VISIBLE);
                }
            }

            // The custom range is re-run with the stored dates, while a preset position recomputes
            // its begin date from scratch.
            if(tsvTime.getSelectedPosition() == 4){
                startQueryByAnyTime(curBeginDate,curEndDate);
            }else{
                startQuery(tsvTime.getSelectedPosition());
            }
        }
    }

    /**
     * Comparator between javabeans
     */
    private class BeanComparator implements Comparator<RtlReportSmallSort>{
        /**
         * Shared by the handler and the title listener, so the chosen column and direction survive
         * reloads of the data.
         */
        private String orderField = "Amount";
        /**
         * Title taps flip this with 1 - orderBy, so it stays 0 or 1.
         */
        private int orderBy = 1; // 0:ASC - 1:DESC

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
        public int compare(RtlReportSmallSort o1, RtlReportSmallSort o2) {
            // Each branch returns 1 when o1 is greater in ascending mode and -1 in descending
            // mode: with orderBy 1, amounts 300 and 200 give -1, placing 300 first.
            int result = 0;
            // Sort codes compare as strings, so "10" sorts before "9".
            if(orderField.equalsIgnoreCase("SortCode")){
                if(o1.getSortCode().compareTo(o2.getSortCode())>0){
                    result = orderBy==0?1:-1;
                }else if(o1.getSortCode().compareTo(o2.getSortCode())<0){
                    result = orderBy==0?-1:1;
                }else{
                    return 0;
                }
            }else if(orderField.equalsIgnoreCase("Amount")){
                if(o1.getSaleAmount()>o2.getSaleAmount()){
                    result = orderBy==0?1:-1;
                }else if(o1.getSaleAmount()<o2.getSaleAmount()){
                    result = orderBy==0?-1:1;
                }else{
                    return 0;
                }
            }else if(orderField.equalsIgnoreCase("Profit")){
                if(o1.getSaleProfit()>o2.getSaleProfit()){
                    result = orderBy==0?1:-1;
                }else if(o1.getSaleProfit()<o2.getSaleProfit()){
                    result = orderBy==0?-1:1;
                }else{
                    return 0;
                }
            }else if(orderField.equalsIgnoreCase("ProfitRate")){
                // Rows with no positive amount have no rate; they compare equal to each other and
                // as larger than any real rate, so they go last ascending and first descending.
                if(o1.getSaleAmount()<=0 && o2.getSaleAmount()<=0){
                    result = 0;
                }else if(o1.getSaleAmount()<=0){
                    result = orderBy==0?1:-1;
                }else{
                    if(o2.getSaleAmount()<=0){
                        result = orderBy==0?-1:1;
                    }else{
                        // Equal rates match neither test and keep result 0, as does an orderField
                        // none of the branches recognise.
                        if(o1.getSaleProfit()/o1.getSaleAmount()>o2.getSaleProfit()/o2.getSaleAmount()){
                            result = orderBy==0?1:-1;
                        }else if(o1.getSaleProfit()/o1.getSaleAmount()<o2.getSaleProfit()/o2.getSaleAmount()){
                            result = orderBy==0?-1:1;
                        }
                    }
                }
            }

            return result;
        }
    }

    /*
   * Adapter of Report ListView
   */
    private class ReportDataAdpater extends BaseAdapter {
        @Override
        public int getCount() {
            // Reporting 0 rows while reportObj is null keeps the list from calling getView before
            // any data has arrived.
            return reportObj == null?0:reportObj.size();
        }

        @Override
        public Object getItem(int position) {
            return reportObj == null?null:reportObj.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View curView;
            ViewHolder viewHolder;
            double saleRate;
            if(reportObj == null){return null;}
            // Recycled rows keep their ViewHolder in the tag, so the four text views are looked up
            // only when a row is first inflated.
            if(convertView == null) {
                viewHolder = new ViewHolder();
                curView = inflater.inflate(R.layout.report_rtlbigsortsale_item, null);
                viewHolder.tvName = (TextView) curView.findViewById(R.id.tvRtlBigSortItemName);
                viewHolder.tvAmount = (TextView) curView.findViewById(R.id.tvRtlBigSortItemAmount);
                viewHolder.tvProfit = (TextView) curView.findViewById(R.id.tvRtlBigSortItemProfit);
                viewHolder.tvRate = (TextView) curView.findViewById(R.id.tvRtlBigSortItemRate);
                curView.setTag(viewHolder);
            } else {
                curView = convertView;
                viewHolder = (ViewHolder) curView.getTag();
            }
            viewHolder.tvName.setText(reportObj.get(position).getSortName());
            viewHolder.tvAmount.setText(dfAmt.format(reportObj.get(position).getSaleAmount()));
            viewHolder.tvProfit.setText(dfAmt.format(reportObj.get(position).getSaleProfit()));
            // Same rule as the totals row, per item: profit 30 on amount 200 shows "15%", and a
            // zero or negative amount shows "--".
            if(reportObj.get(position).getSaleAmount()<=0){
                viewHolder.tvRate.setText("--");
            }else{
                saleRate = reportObj.get(position).getSaleProfit()/reportObj.get(position).getSaleAmount()*100;
                viewHolder.tvRate.setText(dfAmt.format(saleRate)+"%");
            }
            return curView;
        }

        private class ViewHolder{
            TextView tvName, tvAmount, tvProfit, tvRate;
        }
    }

    /*
    * Handler class that process the message from thread
    */
    @SuppressLint("HandlerLeak")
    private class ReportHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages from any handler but the latest one are ignored, so only the most recent
            // query updates the screen.
            if (this != reportHandler) return;
            llyProgress.setVisibility(View.GONE);
            // NetStatusMsg maps the message code to a status; a status not handled below only
            // hides the progress panel and leaves the report invisible.
            if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success) {
                llyReport.setVisibility(View.VISIBLE);
                // The new list is sorted with the current comparator before display, so the column
                // order chosen by the user carries over to fresh data.
                reportObj = (List<RtlReportSmallSort>) msg.obj;
                Collections.sort(reportObj,beanComparator);
                reportAdapter.notifyDataSetChanged();
                // Totals are recalculated only here, since sorting by a title does not change the
                // sums.
                refreshTotal();
            } else if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.NetworkError){
                // Each error status swaps in its own image and keeps the report hidden; the
                // previous reportObj is kept but not shown.
                ivProgress.setVisibility(View.VISIBLE);
                llyReport.setVisibility(View.INVISIBLE);
                ivProgress.setImageResource(R.drawable.networkerror);
            } else if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.ServerError){
                ivProgress.setVisibility(View.VISIBLE);
                llyReport.setVisibility(View.INVISIBLE);
                ivProgress.setImageResource(R.drawable.servererror);
            } else if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.XmlFormatError
                    || NetStatusMsg.valueOf(msg.what) == NetStatusMsg.JsonFormatError){
                ivProgress.setVisibility(View.VISIBLE);
                llyReport.setVisibility(View.INVISIBLE);
                ivProgress.setImageResource(R.drawable.dataformaterror);
            }
        }
    }

    /*
   * Class that process click event of ReportType Title
   */
    private class TitleClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Tapping the active column flips the direction; tapping another column switches to it
            // in ascending order, and only that column's arrow stays visible.
            switch (v.getId()) {
                case R.id.tvRtlSmallSortSaleName:
                    ivSortNameTitle.setVisibility(View.VISIBLE);
                    ivAmountTitle.setVisibility(View.GONE);
                    ivProfitTitle.setVisibility(View.GONE);
                    ivRateTitle.setVisibility(View.GONE);
                    // Example: with SortCode ascending (0), a second tap gives 1 - 0 = 1,
                    // descending, and shows the descending arrow.
                    if(beanComparator.getOrderField().equalsIgnoreCase("SortCode")){
                        beanComparator.setOrderBy(1-beanComparator.getOrderBy());
                    }else{
                        beanComparator.setOrderField("SortCode");
                        beanComparator.setOrderBy(0);
                    }
                    if(beanComparator.getOrderBy() == 0){
                        ivSortNameTitle.setImageResource(R.drawable.reportorderbyasc);
                    }else{
                        ivSortNameTitle.setImageResource(R.drawable.reportorderbydesc);
                    }
                    if(reportObj != null){
                        Collections.sort(reportObj,beanComparator);
                    }
                    // The adapter is notified even without data; with reportObj null it still
                    // reports 0 rows.
                    reportAdapter.notifyDataSetChanged();
                    break;
                // Same toggle logic as the name column, applied to the sales amount.
                case R.id.tvRtlSmallSortSaleAmount:
                    ivSortNameTitle.setVisibility(View.GONE);
                    ivAmountTitle.setVisibility(View.VISIBLE);
                    ivProfitTitle.setVisibility(View.GONE);
                    ivRateTitle.setVisibility(View.GONE);
                    if(beanComparator.getOrderField().equalsIgnoreCase("Amount")){
                        beanComparator.setOrderBy(1-beanComparator.getOrderBy());
                    }else{
                        beanComparator.setOrderField("Amount");
                        beanComparator.setOrderBy(0);
                    }
                    if(beanComparator.getOrderBy() == 0){
                        ivAmountTitle.setImageResource(R.drawable.reportorderbyasc);
                    }else{
                        ivAmountTitle.setImageResource(R.drawable.reportorderbydesc);
                    }
                    if(reportObj != null){
                        Collections.sort(reportObj,beanComparator);
                    }
                    reportAdapter.notifyDataSetChanged();
                    break;
                // Same toggle logic, applied to profit.
                case R.id.tvRtlSmallSortSaleProfit:
                    ivSortNameTitle.setVisibility(View.GONE);
                    ivAmountTitle.setVisibility(View.GONE);
                    ivProfitTitle.setVisibility(View.VISIBLE);
                    ivRateTitle.setVisibility(View.GONE);
                    if(beanComparator.getOrderField().equalsIgnoreCase("Profit")){
                        beanComparator.setOrderBy(1-beanComparator.getOrderBy());
                    }else{
                        beanComparator.setOrderField("Profit");
                        beanComparator.setOrderBy(0);
                    }
                    if(beanComparator.getOrderBy() == 0){
                        ivProfitTitle.setImageResource(R.drawable.reportorderbyasc);
                    }else{
                        ivProfitTitle.setImageResource(R.drawable.reportorderbydesc);
                    }
                    if(reportObj != null){
                        Collections.sort(reportObj,beanComparator);
                    }
                    reportAdapter.notifyDataSetChanged();
                    break;
                // Same toggle logic, applied to the profit rate, where rows without a positive
                // amount follow the ordering rule in BeanComparator.
                case R.id.tvRtlSmallSortSaleRate:
                    ivSortNameTitle.setVisibility(View.GONE);
                    ivAmountTitle.setVisibility(View.GONE);
                    ivProfitTitle.setVisibility(View.GONE);
                    ivRateTitle.setVisibility(View.VISIBLE);
                    if(beanComparator.getOrderField().equalsIgnoreCase("ProfitRate")){
                        beanComparator.setOrderBy(1-beanComparator.getOrderBy());
                    }else{
                        beanComparator.setOrderField("ProfitRate");
                        beanComparator.setOrderBy(0);
                    }
                    if(beanComparator.getOrderBy() == 0){
                        ivRateTitle.setImageResource(R.drawable.reportorderbyasc);
                    }else{
                        ivRateTitle.setImageResource(R.drawable.reportorderbydesc);
                    }
                    if(reportObj != null){
                        Collections.sort(reportObj,beanComparator);
                    }
                    reportAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
