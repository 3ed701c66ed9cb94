/*
 * Shows stock-in totals per goods item (quantity with unit, amount, rtotal, profit rate, unit
 * price), filtered by vendor, warehouse and category. initQuery takes those filters and the time
 * choice from the launching Intent, using the same extra keys that StkinBigSortReport writes, and
 * starts a query. beginThreadQuery sends the filters through ReportDataThreadImp, which derives
 * showQty, profitRate and price for each row. refreshTotal then recomputes the rate footer from
 * summed amount and rtotal.
 */
package com.telbera.bossapp.reports.stkin;

import android.content.Intent;
import android.os.Handler;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.stkin.StkinReportGoods;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

/**
 * 进货商品统计
 */
public class StkinGoodsReport extends BaseReportActivity<StkinReportGoods> {

    /**
     * Most recent loader thread; each beginThreadQuery call replaces it.
     */
    private ReportDataThreadImp reportThread;

    @Override
    protected void init() {
        super.init();
        // 数据网格列头部分控件定义//
        {
            // title item id
            TitleItemIDArrs = new int[]{R.id.tvStkinGoodsCode,
                    R.id.tvStkinGoodsName, R.id.tvStkinGoodsSpec,
                    R.id.tvStkinGoodsQty, R.id.tvStkinGoodsAmount,
                    R.id.tvStkinGoodsRTotal, R.id.tvStkinGoodsRate,
                    R.id.tvStkinGoodsPrice, R.id.tvStkinGoodsOrigin,
                    R.id.tvStkinGoodsSubCode};
            // title icon item id
            TitleIconItemIDArrs = new int[]{R.id.ivStkinGoodsCode,
                    R.id.ivStkinGoodsName, R.id.ivStkinGoodsSpec,
                    R.id.ivStkinGoodsQty, R.id.ivStkinGoodsAmount,
                    R.id.ivStkinGoodsRTotal, R.id.ivStkinGoodsRate,
                    R.id.ivStkinGoodsPrice, R.id.ivStkinGoodsOrigin,
                    R.id.ivStkinGoodsSubCode};
            // footer item id
            FooterItemIDArrs = new int[]{R.id.tvStkinGoodsQtyTT,
                    R.id.tvStkinGoodsAmountTT, R.id.tvStkinGoodsRTotalTT,
                    R.id.tvStkinGoodsRateTT};
        }
        // 附加筛选布局对象
        {
            // Parallel filter slots in the order vendor, warehouse, sort; the text and icon arrays
            // must match this order.
            FrLayoutItemIDArrs = new int[]{R.id.llyStkinGoodsFrVendor,
                    R.id.llyStkinGoodsFrWrh, R.id.llyStkinGoodsFrSort};// 布局对象
            FrTextItemIDArrs = new int[]{R.id.tvStkinGoodsFrVendor,
                    R.id.tvStkinGoodsFrWrh, R.id.tvStkinGoodsFrSort};// 文本对象
            FrIconItemIDArrs = new int[]{R.id.ivStkinGoodsFrVendor,
                    R.id.ivStkinGoodsFrWrh, R.id.ivStkinGoodsFrSort};// 图标对象
            // Two drawables per slot, so slot i uses entries 2*i and 2*i+1; three slots need six
            // entries.
            FrDrawableIcon = new int[]{R.drawable.fr_vendor, R.drawable.fr_vendor1,
                    R.drawable.fr_wrh, R.drawable.fr_wrh1, R.drawable.fr_sort,
                    R.drawable.fr_sort1};// 静态图标资源
        }
        // 系统指定控件ID编号//
        {
            llyTopItemID = R.id.llyStkinGoodsTop;
            llyReportItemID = R.id.llyStkinGoodsReport;
            llyProgressItemID = R.id.llyStkinGoodsPrg;
            llyConditionItemID = R.id.llyStkinGoodsCondition;
            llyMoreFilterItemID = R.id.llyStkinGoodsFilter;
            lvReportItemID = R.id.lvStkinGoods;
            tvConditionItemID = R.id.tvStkinGoodsCondition;
            ivCloseItemID = R.id.ivStkinGoodsClose;
            ivProgressItemID = R.id.ivStkinGoodsError;
            ivMenuOptionItemID = R.id.ivStkinGoodsMenu;
            hsvHeaderItemID = R.id.hsvStkinGoodsHeader;
            hsvFooterItemID = R.id.hsvStkinGoodsFooter;
            edtLookupItemID = R.id.edtStkinGoodsLookup;
            ivLookupItemID = R.id.ivStkinGoodsLookup;
        }

        ShowMoreFieldName = "code";// 指定查询明细数据时做为参照对象的字段名称

        servletName = "StkinReportServlet";
        methodName = "getStkinGoodsData";

        MasterXmlFile = R.layout.report_stkingoods;
        DetailXmlFile = R.layout.report_stkingoods_item;

        // Ten cells pair by position with the ten TextFieldNames, so the seventh cell shows
        // profitRate and the eighth price.
        TextViewItemIDArrs = new int[]{R.id.tvStkinGoodsItemCode,
                R.id.tvStkinGoodsItemName, R.id.tvStkinGoodsItemSpec,
                R.id.tvStkinGoodsItemQty, R.id.tvStkinGoodsItemAmount,
                R.id.tvStkinGoodsItemRTotal, R.id.tvStkinGoodsItemRate,
                R.id.tvStkinGoodsItemPrice, R.id.tvStkinGoodsItemOrigin,
                R.id.tvStkinGoodsItemSubCode};

        HsvItemID = R.id.hsvStkinGoodsItem;

        // showQty, profitRate and price are filled in by ReportDataThreadImp.doCalculateFields
        // after the rows load.
        TextFieldNames = new String[]{"code", "name", "spec", "showQty",
                "amount", "rtotal", "profitRate", "price", "origin", "subcode"};

        // 指定泛型类型
        Clazz = StkinReportGoods.class;

        // 指定排序字段及相关配置//
        beanComparator.setOrderField("code");
    }

    /**
     * Active filters are those with a non-empty gid or sort code. Each one adds its name and a
     * space, in the order vendor, warehouse, sort.
     */
    @Override
    public String getConditionDesc() {
        // 设置筛选条件描述字段
        String strCondition = "";
        if (!curVendorGid.equals(""))
            strCondition = strCondition.concat(curVendorName).concat(" ");
        if (!curWrhGid.equals(""))
            strCondition = strCondition.concat(curWrhName).concat(" ");
        if (!curSortCode.equals(""))
            strCondition = strCondition.concat(curSortName).concat(" ");
        return strCondition;
    }

    @Override
    public void beginThreadQuery() {
        // The three filters are added after the base parameters; unset ones are sent as empty
        // strings.
        super.beginThreadQuery();
        // 加入自定义参数
        params.put("VendorGid", curVendorGid);
        params.put("WrhGid", curWrhGid);
        params.put("SortCode", curSortCode);

        // Loading more passes the list already shown; a fresh query passes null.
        if (loadingMore)
            reportThread = new ReportDataThreadImp(reportHandler, servletName,
                    methodName, params, StkinReportGoods.class, reportObj);
        else
            reportThread = new ReportDataThreadImp(reportHandler, servletName,
                    methodName, params, StkinReportGoods.class, null);
        reportThread.start();
    }

    /**
     * Loader that derives the display quantity, profit rate and unit price for each row after the
     * base calculations.
     */
    private class ReportDataThreadImp extends
            ReportDataThread<StkinReportGoods> {
        public ReportDataThreadImp(Handler handler, String servletName,
                                   String methodName, Map<String, String> params,
                                   Class<StkinReportGoods> clazz,
                                   List<StkinReportGoods> reportObj) {
            super(handler, servletName, methodName, params, clazz, reportObj);
        }

        @Override
        public void doCalculateFields() {
            super.doCalculateFields();

            // For each row, amount 100, rtotal 120 and qty 4 give a profitRate of 16.67 and a
            // price of 25. The quantity text is dfAmt's qty with munit appended. A zero rtotal or
            // zero qty skips its division and leaves that field as it was.
            for (StkinReportGoods obj : ReportObj) {
                // qty & munit
                obj.setShowQty(dfAmt.format(obj.getQty()) + obj.getMunit());

                // profitRate
                if (Math.abs(obj.getRtotal()) > 0)
                    obj.setProfitRate((obj.getRtotal() - obj.getAmount())
                            / obj.getRtotal() * 100);

                // price
                if (Math.abs(obj.getQty()) > 0)
                    obj.setPrice(obj.getAmount() / obj.getQty());

            }
        }

    }

    @Override
    protected void refreshTotal() {
        // tvFooters[3] is the RateTT footer. It uses the sums, so rows (100, 120) and (50, 40) as
        // (amount, rtotal) give (160 - 150) / 160 * 100 = 6.25, not the mean of the row rates.
        super.refreshTotal();
        // 重新计算合计利润率
        double ttAmount = 0;
        double ttRTotal = 0;

        for (StkinReportGoods obj : reportObj) {
            ttAmount = ttAmount + obj.getAmount();
            ttRTotal = ttRTotal + obj.getRtotal();
        }
        // With a zero total rtotal the footer keeps the value super.refreshTotal set.
        if (Math.abs(ttRTotal) > 0)
            tvFooters[3].setText(dfAmt.format((ttRTotal - ttAmount)
                    / ttRTotal * 100));
    }

    @Override
    protected void initQuery() {
        // 01.添加数据启动带入参涵//
        Intent it = getIntent();
        int TimeDefine = it.getIntExtra(
                "com.telbera.bossapp.reports.timedefine", 0);
        tsvTime.setSelectedPosition(TimeDefine);

        // 筛选条件//
        curSortCode = it.getStringExtra("com.telbera.bossapp.reports.sortcode");
        curSortName = it.getStringExtra("com.telbera.bossapp.reports.sortname");
        curWrhGid = it.getStringExtra("com.telbera.bossapp.reports.wrhgid");
        curWrhName = it.getStringExtra("com.telbera.bossapp.reports.wrhname");
        curVendorGid = it.getStringExtra("com.telbera.bossapp.reports.vendorgid");
        curVendorName = it.getStringExtra("com.telbera.bossapp.reports.vendorname");

        // 02.根据时间筛选类型配置相关重要数据//
        // 03.执行数据加载线程//
        if (TimeDefine == 4) {
            // Position 4 takes explicit begin and end dates from the extras; other positions go to
            // startQuery.
            try {
                curBeginDate = sdf.parse(it.getStringExtra("com.telbera.bossapp.reports.begindate"));
            } catch (ParseException e) {
                // An unparsable date falls back to calendar's time so the query still runs.
                curBeginDate = calendar.getTime();
            }
            try {
                curEndDate = sdf.parse(it
                        .getStringExtra("com.telbera.bossapp.reports.enddate"));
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
