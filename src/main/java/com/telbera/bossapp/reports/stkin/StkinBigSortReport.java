/*
 * Loads stock-in rows per top-level category (code, name, qty, amount, rtotal, profit rate) from
 * StkinReportServlet and shows them as a grid with a footer of totals. init binds this screen's
 * view IDs, layouts, field names and the StkinReportBigSort row type into BaseReportActivity
 * fields. initQuery reads the vendor, warehouse and time choice from the launching Intent and
 * starts a query. beginThreadQuery sends those filters through ReportDataThreadImp, which fills
 * each row's profit rate. refreshTotal then rewrites the rate footer from column sums, and tapping
 * a row opens StkinSmallSortReport for that category.
 */
package com.telbera.bossapp.reports.stkin;

import android.content.Intent;
import android.os.Handler;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.stkin.StkinReportBigSort;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

/**
 * 进货分大类统计
 *
 */
public class StkinBigSortReport extends BaseReportActivity<StkinReportBigSort> {
    /**
     * Most recent loader thread; each beginThreadQuery call replaces it before starting the new
     * one.
     */
    private ReportDataThreadImp reportThread;

    @Override
    protected void init() {
        super.init();
        // 数据网格列头部分控件定义//
        {
            // title item id
            TitleItemIDArrs = new int[]{R.id.tvStkinBigSortCode, R.id.tvStkinBigSortName,
                    R.id.tvStkinBigSortQty, R.id.tvStkinBigSortAmount, R.id.tvStkinBigSortRTotal,
                    R.id.tvStkinBigSortRate};
            // title icon item id
            TitleIconItemIDArrs = new int[]{R.id.ivStkinBigSortCode, R.id.ivStkinBigSortName,
                    R.id.ivStkinBigSortQty, R.id.ivStkinBigSortAmount, R.id.ivStkinBigSortRTotal,
                    R.id.ivStkinBigSortRate};
            // footer item id
            FooterItemIDArrs = new int[]{R.id.tvStkinBigSortQtyTT, R.id.tvStkinBigSortAmountTT,
                    R.id.tvStkinBigSortRTotalTT, R.id.tvStkinBigSortRateTT};
        }
        // 附加筛选布局对象
        {
            // The three Fr arrays are parallel, one entry per extra filter: index 0 is the vendor
            // filter and index 1 the warehouse filter, so they must keep the same order.
            FrLayoutItemIDArrs = new int[]{R.id.llyStkinBigSortFrVendor, R.id.llyStkinBigSortFrWrh};// 布局对象
            FrTextItemIDArrs = new int[]{R.id.tvStkinBigSortFrVendor, R.id.tvStkinBigSortFrWrh};// 文本对象
            FrIconItemIDArrs = new int[]{R.id.ivStkinBigSortFrVendor, R.id.ivStkinBigSortFrWrh};// 图标对象
            // Two drawables per filter in the same order as the Fr arrays, so filter i uses
            // entries 2*i and 2*i+1; two filters need four entries.
            FrDrawableIcon = new int[]{R.drawable.fr_vendor, R.drawable.fr_vendor1, R.drawable.fr_wrh, R.drawable.fr_wrh1};// 静态图标资源
        }
        // 系统指定控件ID编号//
        {
            llyTopItemID = R.id.llyStkinBigSortTop;
            llyReportItemID = R.id.llyStkinBigSortReport;
            llyProgressItemID = R.id.llyStkinBigSortPrg;
            llyConditionItemID = R.id.llyStkinBigSortCondition;
            llyMoreFilterItemID = R.id.llyStkinBigSortFilter;
            lvReportItemID = R.id.lvStkinBigSort;
            tvConditionItemID = R.id.tvStkinBigSortCondition;
            ivCloseItemID = R.id.ivStkinBigSortClose;
            ivProgressItemID = R.id.ivStkinBigSortError;
            ivMenuOptionItemID = R.id.ivStkinBigSortMenu;
            hsvHeaderItemID = R.id.hsvStkinBigSortHeader;
            hsvFooterItemID = R.id.hsvStkinBigSortFooter;
        }

        ShowMoreFieldName = "code";

        servletName = "StkinReportServlet";
        methodName = "getStkinBigSortData";

        MasterXmlFile = R.layout.report_stkinbigsort;
        DetailXmlFile = R.layout.report_stkinbigsort_item;

        // Cell IDs pair by position with TextFieldNames: six cells and six names, so the fifth
        // cell shows rtotal and the sixth profitRate.
        TextViewItemIDArrs = new int[]{R.id.tvStkinBigSortItemCode, R.id.tvStkinBigSortItemName,
                R.id.tvStkinBigSortItemQty, R.id.tvStkinBigSortItemAmount, R.id.tvStkinBigSortItemRTotal,
                R.id.tvStkinBigSortItemRate};

        HsvItemID = R.id.hsvStkinBigSortItem;

        // profitRate is set by ReportDataThreadImp.doCalculateFields after the rows load.
        TextFieldNames = new String[]{"code", "name", "qty", "amount", "rtotal", "profitRate"};

        // 指定泛型类型
        Clazz = StkinReportBigSort.class;

        // 指定排序字段及相关配置//
        beanComparator.setOrderField("code");
    }

    /**
     * A filter counts as active when its gid is non-empty, and then its display name is added
     * followed by a space. With a vendor set and no warehouse the result is the vendor name plus
     * one trailing space; with no filters it is an empty string.
     */
    @Override
    public String getConditionDesc() {
        // 设置筛选条件描述字段
        String strCondition = "";
        if (!curVendorGid.equals(""))
            strCondition = strCondition.concat(curVendorName).concat(" ");
        if (!curWrhGid.equals(""))
            strCondition = strCondition.concat(curWrhName).concat(" ");
        return strCondition;
    }

    @Override
    public void beginThreadQuery() {
        // The vendor and warehouse gids are put into params only after super.beginThreadQuery, so
        // they are added to whatever that call prepared; an unset filter is still sent as an empty
        // string.
        super.beginThreadQuery();
        // 加入自定义参数
        params.put("VendorGid", curVendorGid);
        params.put("WrhGid", curWrhGid);

        // When loading more, the list already shown is handed to the thread; a fresh query passes
        // null instead.
        if (loadingMore)
            reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params, StkinReportBigSort.class, reportObj);
        else
            reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params, StkinReportBigSort.class, null);
        reportThread.start();
    }

    /**
     * Loader for this report that adds the derived profit rate to each row after the base thread's
     * own calculations.
     */
    private class ReportDataThreadImp extends ReportDataThread<StkinReportBigSort> {
        public ReportDataThreadImp(Handler handler, String servletName, String methodName, Map<String, String> params, Class<StkinReportBigSort> clazz,
                                   List<StkinReportBigSort> reportObj) {
            super(handler, servletName, methodName, params, clazz, reportObj);
        }

        @Override
        public void doCalculateFields() {
            super.doCalculateFields();

            // profitRate = (rtotal - amount) / rtotal * 100, so rtotal 120 and amount 100 give
            // 16.67. Rows whose rtotal is zero are skipped to avoid dividing by zero and keep
            // their existing value.
            for (StkinReportBigSort obj : ReportObj) {
                // calc profitRate
                if (Math.abs(obj.getRtotal()) > 0)
                    obj.setProfitRate((obj.getRtotal() - obj.getAmount()) / obj.getRtotal() * 100);

            }
        }

    }

    @Override
    protected void refreshTotal() {
        // tvFooters[3] is the fourth footer ID, RateTT. Its rate comes from the summed amount and
        // rtotal, not from row rates: rows (amount 100, rtotal 120) and (50, 40) give (160 - 150)
        // / 160 * 100 = 6.25, while averaging their rates 16.67 and -25 would give -4.17.
        super.refreshTotal();
        // 重新计算合计利润率
        double ttAmount = 0;
        double ttRTotal = 0;

        for (StkinReportBigSort obj : reportObj) {
            ttAmount = ttAmount + obj.getAmount();
            ttRTotal = ttRTotal + obj.getRtotal();
        }
        // With a zero total rtotal the footer keeps whatever super.refreshTotal wrote.
        if (Math.abs(ttRTotal) > 0)
            tvFooters[3].setText(dfAmt.format((ttRTotal - ttAmount) / ttRTotal * 100));
    }

    @Override
    protected void doClickItemAction(int arg0) {
        // Opens StkinSmallSortReport narrowed to the tapped row. It passes the current vendor and
        // warehouse filters, the row's code and name as the sort filter, and the same time
        // selection. arg0 indexes reportObj, so it must be a valid row position.
        super.doClickItemAction(arg0);

        Intent it = new Intent(this, StkinSmallSortReport.class);
        // 传递控制条件//
        it.putExtra("com.telbera.bossapp.reports.wrhgid", curWrhGid);
        it.putExtra("com.telbera.bossapp.reports.wrhname", curWrhName);
        it.putExtra("com.telbera.bossapp.reports.vendorgid", curVendorGid);
        it.putExtra("com.telbera.bossapp.reports.vendorname", curVendorName);

        it.putExtra("com.telbera.bossapp.reports.sortcode", reportObj.get(arg0).getCode());
        it.putExtra("com.telbera.bossapp.reports.sortname", reportObj.get(arg0).getName());

        // 本次指定起始时间一定是上一次查询的时间范围//
        it.putExtra("com.telbera.bossapp.reports.timedefine", tsvTime.getSelectedPosition());

        // Dates travel as text formatted with sdf; initQuery in these reports parses them back
        // with the same sdf.
        it.putExtra("com.telbera.bossapp.reports.begindate", sdf.format(curBeginDate));
        it.putExtra("com.telbera.bossapp.reports.enddate", sdf.format(curEndDate));
        startActivity(it);
    }

    /**
     * Restores the filters and time choice sent by the launching screen; a missing timedefine
     * extra defaults to position 0.
     */
    @Override
    protected void initQuery() {
        // 01.添加数据启动带入参涵//
        Intent it = getIntent();
        int TimeDefine = it.getIntExtra("com.telbera.bossapp.reports.timedefine", 0);
        tsvTime.setSelectedPosition(TimeDefine);

        // 筛选条件//
        curWrhGid = it.getStringExtra("com.telbera.bossapp.reports.wrhgid");
        curWrhName = it.getStringExtra("com.telbera.bossapp.reports.wrhname");
        curVendorGid = it.getStringExtra("com.telbera.bossapp.reports.vendorgid");
        curVendorName = it.getStringExtra("com.telbera.bossapp.reports.vendorname");

        // 02.根据时间筛选类型配置相关重要数据//
        // 03.执行数据加载线程//
        if (TimeDefine == 4) {
            // Time position 4 takes explicit begin and end dates from the extras; any other
            // position is handed to startQuery.
            try {
                curBeginDate = sdf.parse(it.getStringExtra("com.telbera.bossapp.reports.begindate"));
            } catch (ParseException e) {
                // An unparsable date falls back to calendar's time so the query still runs.
                curBeginDate = calendar.getTime();
            }
            try {
                curEndDate = sdf.parse(it.getStringExtra("com.telbera.bossapp.reports.enddate"));
            } catch (ParseException e) {
                curEndDate = calendar.getTime();
            }
            // 执行查询线程//
            startQueryByAnyTime(curBeginDate, curEndDate);
        } else {
            // 执行查询线程//
            startQuery(TimeDefine);
        }
    }
}
