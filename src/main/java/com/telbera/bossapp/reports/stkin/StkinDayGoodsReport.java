/*
 * Lists stock-in movements per goods item from StkinReportServlet, with one date header over each
 * run of rows that share an ocrDate. init binds view IDs, layouts and the StkinReportDayGoods row
 * type, and sorts by code with ocrDate as the group field. beginThreadQuery sends the vendor,
 * warehouse and sort code filters and runs ReportDataThreadImp, which builds each row's quantity
 * text and unit price. doHidingGroupTitle then shows a date header only where the date differs
 * from the previous row's.
 */
package com.telbera.bossapp.reports.stkin;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.stkin.StkinReportDayGoods;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 报表：商品进货流水
 *
 */
public class StkinDayGoodsReport extends BaseReportActivity<StkinReportDayGoods> {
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
            TitleItemIDArrs = new int[]{R.id.tvStkinDayGoodsCode, R.id.tvStkinDayGoodsName,
                    R.id.tvStkinDayGoodsSpec, R.id.tvStkinDayGoodsQty, R.id.tvStkinDayGoodsPrice,
                    R.id.tvStkinDayGoodsAmount, R.id.tvStkinDayGoodsOrigin, R.id.tvStkinDayGoodsSubCode};
            // title icon item id
            TitleIconItemIDArrs = new int[]{R.id.ivStkinDayGoodsCode, R.id.ivStkinDayGoodsName,
                    R.id.ivStkinDayGoodsSpec, R.id.ivStkinDayGoodsQty, R.id.ivStkinDayGoodsPrice,
                    R.id.ivStkinDayGoodsAmount, R.id.ivStkinDayGoodsOrigin, R.id.ivStkinDayGoodsSubCode};
            // footer item id
            FooterItemIDArrs = new int[]{R.id.tvStkinDayGoodsQtyTT, R.id.tvStkinDayGoodsAmountTT};
        }
        // 附加筛选布局对象
        {
            // Four parallel filter slots: vendor, warehouse, sort, and a fourth slot. The text and
            // icon arrays must keep that same order.
            FrLayoutItemIDArrs = new int[]{R.id.llyStkinDayGoodsFrVendor, R.id.llyStkinDayGoodsFrWrh,
                    R.id.llyStkinDayGoodsFrSort, R.id.llyStkinDayGoodsFrOther};// 布局对象
            FrTextItemIDArrs = new int[]{R.id.tvStkinDayGoodsFrVendor, R.id.tvStkinDayGoodsFrWrh,
                    R.id.tvStkinDayGoodsFrSort, R.id.tvStkinDayGoodsFrOther};// 文本对象
            FrIconItemIDArrs = new int[]{R.id.ivStkinDayGoodsFrVendor, R.id.ivStkinDayGoodsFrWrh,
                    R.id.ivStkinDayGoodsFrSort, R.id.ivStkinDayGoodsFrOther};// 图标对象
            // Two icons per slot in slot order, so slot i uses entries 2*i and 2*i+1; four slots
            // need eight entries.
            FrDrawableIcon = new int[]{R.drawable.fr_vendor, R.drawable.fr_vendor1, R.drawable.fr_wrh,
                    R.drawable.fr_wrh1, R.drawable.fr_sort, R.drawable.fr_sort1, R.drawable.fr_cardtype,
                    R.drawable.fr_cardtype1};// 静态图标资源
        }
        // 系统指定控件ID编号//
        {
            llyTopItemID = R.id.llyStkinDayGoodsTop;
            llyReportItemID = R.id.llyStkinDayGoodsReport;
            llyProgressItemID = R.id.llyStkinDayGoodsPrg;
            llyConditionItemID = R.id.llyStkinDayGoodsCondition;
            llyMoreFilterItemID = R.id.llyStkinDayGoodsFilter;
            lvReportItemID = R.id.lvStkinDayGoods;
            tvConditionItemID = R.id.tvStkinDayGoodsCondition;
            ivCloseItemID = R.id.ivStkinDayGoodsClose;
            ivProgressItemID = R.id.ivStkinDayGoodsError;
            ivMenuOptionItemID = R.id.ivStkinDayGoodsMenu;
            hsvHeaderItemID = R.id.hsvStkinDayGoodsHeader;
            hsvFooterItemID = R.id.hsvStkinDayGoodsFooter;
            edtLookupItemID = R.id.edtStkinDayGoodsLookup;
            ivLookupItemID = R.id.ivStkinDayGoodsLookup;
        }

        ShowMoreFieldName = "code";// 指定查询明细数据时做为参照对象的字段名称

        servletName = "StkinReportServlet";
        methodName = "getStkinDayGoodsData";

        MasterXmlFile = R.layout.report_stkindaygoods;
        DetailXmlFile = R.layout.report_stkindaygoods_item;

        // Nine cells pair by position with the nine TextFieldNames. The header has eight titles
        // and no ocrDate column, the date being the group field.
        TextViewItemIDArrs = new int[]{R.id.tvStkinDayGoodsItemOcrDate, R.id.tvStkinDayGoodsItemCode,
                R.id.tvStkinDayGoodsItemName, R.id.tvStkinDayGoodsItemSpec, R.id.tvStkinDayGoodsItemQty,
                R.id.tvStkinDayGoodsItemPrice, R.id.tvStkinDayGoodsItemAmount, R.id.tvStkinDayGoodsItemOrigin,
                R.id.tvStkinDayGoodsItemSubCode};

        HsvItemID = R.id.hsvStkinDayGoodsItem;
        LyTitleItemID = R.id.llyStkinDayGoodsItemTitle; // 隐藏title，则该项值为 -1

        // showQty and price are set by ReportDataThreadImp.doCalculateFields after the rows load.
        TextFieldNames = new String[]{"ocrDate", "code", "name", "spec", "showQty", "price", "amount",
                "origin", "subcode"};

        // 指定泛型类型
        Clazz = StkinReportDayGoods.class;

        // 指定排序字段及相关配置//
        beanComparator.setOrderField("code");
        // doHidingGroupTitle only merges headers of adjacent rows with equal ocrDate, so the row
        // order decides how many date headers appear.
        beanComparator.setGroupOrderField("ocrDate"); // 指定group主项汇总字段名
    }

    /**
     * Adds the sort name after the vendor and warehouse names when curSortCode is non-empty. With
     * vendor and sort set, the result is the vendor name, a space, the sort name and a space.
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
        // All three filters are added after the base parameters; unset ones go out as empty
        // strings.
        super.beginThreadQuery();
        // 加入自定义参数
        params.put("VendorGid", curVendorGid);
        params.put("WrhGid", curWrhGid);
        params.put("SortCode", curSortCode);

        // Loading more hands the current list to the thread; a fresh query passes null.
        if (loadingMore)
            reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params, StkinReportDayGoods.class, reportObj);
        else
            reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params, StkinReportDayGoods.class, null);
        reportThread.start();
    }

    private class ReportDataThreadImp extends ReportDataThread<StkinReportDayGoods> {
        public ReportDataThreadImp(Handler handler, String servletName, String methodName, Map<String, String> params, Class<StkinReportDayGoods> clazz,
                                   List<StkinReportDayGoods> reportObj) {
            super(handler, servletName, methodName, params, clazz, reportObj);
        }

        @Override
        public void doCalculateFields() {
            super.doCalculateFields();

            // showQty is the dfAmt-formatted qty with munit appended and no separator. price is
            // amount / qty, so amount 250 and qty 10 give 25. A zero qty leaves price unchanged
            // rather than dividing by zero.
            for (StkinReportDayGoods obj : ReportObj) {
                // qty & munit
                obj.setShowQty(dfAmt.format(obj.getQty()) + obj.getMunit());

                // price
                if (Math.abs(obj.getQty()) > 0)
                    obj.setPrice(obj.getAmount() / obj.getQty());

            }
        }

    }

    /**
     * The first row always shows its header. A later row hides its header when its ocrDate equals
     * the previous row's, so dates D1, D1, D2 give visible, gone, visible. Date.equals compares to
     * the millisecond, so two different times on the same day still produce two headers.
     */
    @Override
    protected void doHidingGroupTitle(LinearLayout llyGroupTitle, int index) {
        super.doHidingGroupTitle(llyGroupTitle, index);
        // 处理某些分组间如果相同则隐藏其标题的问题
        if (index == 0) {
            llyGroupTitle.setVisibility(View.VISIBLE);
        } else {

            // 非首行以下
            StkinReportDayGoods lastItem = reportObj
                    .get(index - 1);
            Date lastValue = lastItem.getOcrDate();

            StkinReportDayGoods curItem = reportObj.get(index);
            Date curValue = curItem.getOcrDate();

            if (curValue.equals(lastValue))
                llyGroupTitle.setVisibility(View.GONE);
            else
                llyGroupTitle.setVisibility(View.VISIBLE);
        }
    }

}
