/*
 * Shows goods without sales, filtered by shop, vendor and sort, grouped under sort-code headers
 * and searchable through a lookup box. init fills the inherited configuration arrays and sorts the
 * rows by sortCode as the group and by qty inside each group. beginThreadQuery adds the filters to
 * params and starts a ReportDataThreadImp, whose doCalculateFields builds each row's quantity text
 * with its unit. doHidingGroupTitle relies on the sortCode ordering to show a header only on the
 * first row of each sort code.
 */
package com.telbera.bossapp.reports.analyze;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.analyze.AnalyzeReportNoSale;

import java.util.List;
import java.util.Map;

public class AnalyzeNoSaleReport extends BaseReportActivity<AnalyzeReportNoSale> {
    private ReportDataThreadImp reportThread;

    @Override
    protected void init()
    {
        super.init();

        TitleItemIDArrs = new int[0];
        TitleIconItemIDArrs = new int[0];
        FooterItemIDArrs = new int[0];
        FrLayoutItemIDArrs = new int[]{ R.id.llyAlzNoSaleFrShop, R.id.llyAlzNoSaleFrVendor, R.id.llyAlzNoSaleFrSort};
        FrTextItemIDArrs = new int[]{ R.id.tvAlzNoSaleFrShop, R.id.tvAlzNoSaleFrVendor, R.id.tvAlzNoSaleFrSort };
        FrIconItemIDArrs = new int[]{ R.id.ivAlzNoSaleFrShop, R.id.ivAlzNoSaleFrVendor, R.id.ivAlzNoSaleFrSort };
        FrDrawableIcon = new int[]{ R.drawable.fr_shop, R.drawable.fr_shop1, R.drawable.fr_vendor, R.drawable.fr_vendor1, R.drawable.fr_sort, R.drawable.fr_sort1 };
        llyTopItemID = R.id.llyAlzNoSaleTop;
        llyReportItemID = R.id.llyAlzNoSaleReport;
        llyProgressItemID = R.id.llyAlzNoSalePrg;
        llyConditionItemID = R.id.llyAlzNoSaleCondition;
        llyMoreFilterItemID = R.id.llyAlzNoSaleFilter;
        lvReportItemID = R.id.lvAlzNoSale;
        tvConditionItemID = R.id.tvAlzNoSaleCondition;
        ivCloseItemID = R.id.ivAlzNoSaleClose;
        ivProgressItemID = R.id.ivAlzNoSaleError;
        ivMenuOptionItemID = R.id.ivAlzNoSaleMenu;
        // These IDs add a group title row per list item and a lookup field with its icon.
        LyTitleItemID = R.id.llyAlzNoSaleItemTitle;
        edtLookupItemID = R.id.edtAlzNoSaleLookup;
        ivLookupItemID = R.id.ivAlzNoSaleLookup;

        ShowMoreFieldName = "sortCode";
        servletName = "AnalyzeReportServlet";
        methodName = "getAnalyzeNoSaleData";
        MasterXmlFile = R.layout.report_analyzenosale;
        DetailXmlFile = R.layout.report_analyzenosale_item;
        // Each view ID is filled from the field name at the same position in TextFieldNames, so
        // both arrays must keep the same length and order.
        TextViewItemIDArrs = new int[]{ R.id.tvAlzNoSaleItemSortCode, R.id.tvAlzNoSaleItemSortName,
                                        R.id.tvAlzNoSaleItemGdCode, R.id.tvAlzNoSaleItemGdName,
                                        R.id.tvAlzNoSaleItemSpec, R.id.tvAlzNoSaleItemOrigin,
                                        R.id.tvAlzNoSaleItemSubCode, R.id.tvAlzNoSaleItemVendor,
                                        R.id.tvAlzNoSaleItemRtlPrc, R.id.tvAlzNoSaleItemQty };
        TextFieldNames = new String[] { "sortCode", "sortName",
                                        "gdcode", "gdname",
                                        "spec", "origin",
                                        "subcode", "vendor",
                                        "rtlprc", "showQty" };
        Clazz = AnalyzeReportNoSale.class;
        // 设置默认的排序字段和排序方式
        beanComparator.setGroupOrderField("sortCode");
        // Rows are grouped by sortCode first, then ordered by qty within each group.
        beanComparator.setOrderField("qty");
        // 设置排序方式
        beanComparator.setOrderBy(1);
    }

    @Override
    public String getConditionDesc()
    {
        // The header text lists the names of the active filters in the order shop, vendor, sort,
        // each followed by a space; with no filters it stays "".
        String strCondition = "";

        if (!curShopGid.equals(""))
        {
            strCondition = strCondition.concat(curShopName).concat(" ");
        }

        if (!curVendorGid.equals(""))
        {
            strCondition = strCondition.concat(curVendorName).concat(" ");
        }

        if (!curSortCode.equals(""))
        {
            strCondition = strCondition.concat(curSortName).concat(" ");
        }

        return strCondition;
    }

    @Override
    public void beginThreadQuery()
    {
        super.beginThreadQuery();

        params.put("ShopGid", curShopGid);
        params.put("VendorGid", curVendorGid);
        params.put("SortCode", curSortCode);

        // A load-more request hands the thread the list that is already shown, while a fresh query
        // hands it null.
        if (loadingMore)
        {
            reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params, AnalyzeReportNoSale.class, reportObj);
        }
        else
        {
            reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params, AnalyzeReportNoSale.class, null);
        }

        reportThread.start();
    }

    @Override
    protected void initQuery() {
        super.initQuery();

        // Returning false leaves every touch unconsumed, so the list keeps its normal scrolling
        // and item clicks.
        lvReport.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });
    }

    @Override
    protected void doHidingGroupTitle(LinearLayout llyGroupTitle, int index) {
        super.doHidingGroupTitle(llyGroupTitle, index);

        // The first row always shows its group title.
        if (index == 0)
        {
            llyGroupTitle.setVisibility(View.VISIBLE);
        }
        else
        {
            AnalyzeReportNoSale lastItem = reportObj.get(index - 1);
            String lastValue = lastItem.getSortCode();

            AnalyzeReportNoSale curItem = reportObj.get(index);
            String curValue = curItem.getSortCode();

            // A row hides its title when its sort code matches the previous row's. For codes A, A,
            // B the titles are shown, hidden and shown, which needs the rows to be sorted by
            // sortCode.
            if (curValue.equals(lastValue))
            {
                llyGroupTitle.setVisibility(View.GONE);
            }
            else
            {
                llyGroupTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    private class ReportDataThreadImp extends ReportDataThread<AnalyzeReportNoSale>
    {
        public ReportDataThreadImp(Handler handler, String servletName, String methodName,
                                   Map<String, String> params, Class<AnalyzeReportNoSale> clazz, List<AnalyzeReportNoSale> reportObj) {
            super(handler, servletName, methodName, params, clazz, reportObj);
        }

        @Override
        public void doCalculateFields() {
            super.doCalculateFields();
            for (AnalyzeReportNoSale obj : ReportObj)
            {
                // The quantity is formatted with dfAmt and the measure unit is appended, giving
                // the showQty field shown in the last column.
                obj.setShowQty(dfAmt.format(obj.getQty()) + obj.getMunit());
            }
        }
    }
}
