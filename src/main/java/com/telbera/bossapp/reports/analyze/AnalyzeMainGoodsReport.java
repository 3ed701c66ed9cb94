/*
 * Shows a per-goods sales analysis list, filtered by shop, vendor and sort, with a switch between
 * all goods and only goods short of stock. init fills the inherited configuration arrays, where
 * TextViewItemIDArrs and TextFieldNames are parallel: position 15 is the sample bar and positions
 * 16 to 19 are the four weekly bars. beginThreadQuery adds the filters and the switch state to
 * params and starts a ReportDataThreadImp. Its doCalculateFields derives each row's profit rate,
 * total quantity, inventory text and peak weekly quantity. showImageItemsContent then scales each
 * row's weekly bars against that row's peak, and switch clicks reset paging and the list before
 * re-running the query with the current time choice.
 */
package com.telbera.bossapp.reports.analyze;

import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.analyze.AnalyzeReportMainGoods;

import java.util.List;
import java.util.Map;

public class AnalyzeMainGoodsReport extends BaseReportActivity<AnalyzeReportMainGoods> {
    private ReportDataThreadImp reportThread;
    private TextView tvByAll, tvByLack;
    private ImageView ivByAll, ivByLack;

    /**
     * Switch state: 0 lists all goods and 1 lists only goods short of stock. It is sent as the
     * OnlyLack parameter "0" or "1", and both click handlers read it to ignore a click on the side
     * that is already active.
     */
    private int pageIndex = 0;  														// 0-全部 1-仅缺货

    @Override
    protected void init()
    {
        super.init();

        TitleItemIDArrs = new int[0];
        TitleIconItemIDArrs = new int[0];
        FooterItemIDArrs = new int[0];
        // The three filters keep the order shop, vendor, sort across the layout, text and icon
        // arrays, and FrDrawableIcon holds two drawables per filter in that same order.
        FrLayoutItemIDArrs = new int[]{ R.id.llyAlzMainGoodsFrShop, R.id.llyAlzMainGoodsFrVendor, R.id.llyAlzMainGoodsFrSort };
        FrTextItemIDArrs = new int[]{ R.id.tvAlzMainGoodsFrShop, R.id.tvAlzMainGoodsFrVendor, R.id.tvAlzMainGoodsFrSort };
        FrIconItemIDArrs = new int[]{ R.id.ivAlzMainGoodsFrShop, R.id.ivAlzMainGoodsFrVendor, R.id.ivAlzMainGoodsFrSort };
        FrDrawableIcon = new int[]{ R.drawable.fr_shop, R.drawable.fr_shop1, R.drawable.fr_vendor, R.drawable.fr_vendor1, R.drawable.fr_sort, R.drawable.fr_sort1 };
        llyTopItemID = R.id.llyAlzMainGoodsTop;
        llyReportItemID = R.id.llyAlzMainGoodsReport;
        llyProgressItemID = R.id.llyAlzMainGoodsPrg;
        llyConditionItemID = R.id.llyAlzMainGoodsCondition;
        llyMoreFilterItemID = R.id.llyAlzMainGoodsFilter;
        lvReportItemID = R.id.lvAlzMainGoods;
        tvConditionItemID = R.id.tvAlzMainGoodsCondition;
        ivCloseItemID = R.id.ivAlzMainGoodsClose;
        ivProgressItemID = R.id.ivAlzMainGoodsError;
        ivMenuOptionItemID = R.id.ivAlzMainGoodsMenu;
        ShowMoreFieldName = "gdcode";
        servletName = "AnalyzeReportServlet";
        methodName = "getAnalyzeMainGoodsData";
        MasterXmlFile = R.layout.report_analyzemaingoods;
        DetailXmlFile = R.layout.report_analyzemaingoods_item;
        // Each view ID here is filled from the field name at the same position in TextFieldNames,
        // so both arrays must keep the same length and order; showImageItemsContent addresses
        // positions 15 to 19 directly.
        TextViewItemIDArrs = new int[]{ R.id.tvAlzMainGoodsItemCode,
                                        R.id.tvAlzMainGoodsItemName, R.id.tvAlzMainGoodsItemSpec, R.id.tvAlzMainGoodsItemVendor, R.id.tvAlzMainGoodsItemSubcode,
                                        R.id.tvAlzMainGoodsItemSaleAmt, R.id.tvAlzMainGoodsItemSaleProfit, R.id.tvAlzMainGoodsItemProfitRate,
                                        R.id.tvAlzMainGoodsItemOrigin, R.id.tvAlzMainGoodsItemSortName, R.id.tvAlzMainGoodsItemInvQty,
                                        R.id.tvAlzMainGoodsItemWeek1Qty, R.id.tvAlzMainGoodsItemWeek2Qty,
                                        R.id.tvAlzMainGoodsItemWeek3Qty, R.id.tvAlzMainGoodsItemWeek4Qty,
                                        R.id.tvAlzMainGoodsItemSampleBar, R.id.tvAlzMainGoodsItemWeek1QtyShowBar, R.id.tvAlzMainGoodsItemWeek2QtyShowBar,
                                        R.id.tvAlzMainGoodsItemWeek3QtyShowBar, R.id.tvAlzMainGoodsItemWeek4QtyShowBar };
        ImageViewItemIDArrs = new int[0];
        TextFieldNames = new String[] { "gdcode",
                                        "gdname", "spec", "vendor",
                                        "subcode", "saleAmt", "saleProfit", "saleProfitRate", "origin",
                                        "sortName", "showInvQty", "week1SaleQty", "week2SaleQty", "week3SaleQty", "week4SaleQty",
                                        "sampleBarText", "week1SaleQtyShowBar", "week2SaleQtyShowBar", "week3SaleQtyShowBar", "week4SaleQtyShowBar" };
        // The rows are sorted by totalSaleQty, which doCalculateFields fills with the sum of the
        // four weekly quantities.
        Clazz = AnalyzeReportMainGoods.class;
        // 设置排序字段和排序方式
        beanComparator.setOrderField("totalSaleQty");
        // 设置排序方式
        beanComparator.setOrderBy(1);
    }

    @Override
    public String getConditionDesc()
    {
        // The header text lists the names of the active filters in the order shop, sort, vendor,
        // each followed by a space. An empty ID means the filter is unused and adds nothing, so
        // with no filters the result is "".
        String strCondition = "";

        if (!curShopGid.equals(""))
        {
            strCondition = strCondition.concat(curShopName).concat(" ");
        }

        if (!curSortCode.equals(""))
        {
            strCondition = strCondition.concat(curSortName).concat(" ");
        }

        if (!curVendorGid.equals(""))
        {
            strCondition = strCondition.concat(curVendorName).concat(" ");
        }

        return strCondition;
    }

    @Override
    public void beginThreadQuery()
    {
        super.beginThreadQuery();

        // The base call runs first and this report's own filters are then added to params before
        // the thread is built from it.
        params.put("ShopGid", curShopGid);
        params.put("VendorGid", curVendorGid);
        params.put("SortCode", curSortCode);
        // Appending "" turns pageIndex into the string "0" or "1".
        params.put("OnlyLack", pageIndex + "");

        // A load-more request hands the thread the list that is already shown, while a fresh query
        // hands it null.
        if (loadingMore)
        {
            reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params, AnalyzeReportMainGoods.class, reportObj);
        }
        else
        {
            reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params, AnalyzeReportMainGoods.class, null);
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
    protected void showImageItemsContent(final TextView[] tvArrs, ImageView[] ivArrs, final int index) {
        super.showImageItemsContent(tvArrs, ivArrs, index);

        // measure(0, 0) passes unspecified size specs, so totalH is the sample bar's natural
        // height, and that height is used as the full length of a bar.
        tvArrs[15].measure(0, 0);                            // 测量tvArrs[15]的实际大小
        int totalH = tvArrs[15].getMeasuredHeight();        // 获取实际高度

        FrameLayout.LayoutParams lp;
        int newLength;

        // Each bar is totalH scaled by that week's quantity over the row's peak week. With totalH
        // 120, week 1 at 30 and maxQty 60, the bar is 60 px, and the peak week fills all 120.
        newLength = (int) (totalH * reportObj.get(index).getWeek1SaleQty() / reportObj.get(index).getMaxQty());
        // A negative weekly quantity gives a negative length, which is clamped to 0 so no bar
        // height goes below zero.
        if (newLength < 0) newLength = 0;
        lp = (FrameLayout.LayoutParams) tvArrs[16].getLayoutParams();
        lp.height = newLength;
        tvArrs[16].setLayoutParams(lp);

        newLength = (int) (totalH * reportObj.get(index).getWeek2SaleQty() / reportObj.get(index).getMaxQty());
        if (newLength < 0) newLength = 0;
        lp = (FrameLayout.LayoutParams) tvArrs[17].getLayoutParams();
        lp.height = newLength;
        tvArrs[17].setLayoutParams(lp);

        newLength = (int) (totalH * reportObj.get(index).getWeek3SaleQty() / reportObj.get(index).getMaxQty());
        if (newLength < 0) newLength = 0;
        lp = (FrameLayout.LayoutParams) tvArrs[18].getLayoutParams();
        lp.height = newLength;
        tvArrs[18].setLayoutParams(lp);

        newLength = (int) (totalH * reportObj.get(index).getWeek4SaleQty() / reportObj.get(index).getMaxQty());
        if (newLength < 0) newLength = 0;
        lp = (FrameLayout.LayoutParams) tvArrs[19].getLayoutParams();
        lp.height = newLength;
        tvArrs[19].setLayoutParams(lp);
    }

    @Override
    protected void registerControls() {
        super.registerControls();

        // The time selector is hidden when present, but the switch handlers below still read its
        // selected position.
        if (tsvTime != null)
        {
            tsvTime.setVisibility(View.GONE);
        }

        tvByAll = (TextView) findViewById(R.id.tvAlzMainGoodsByAll);
        tvByLack = (TextView) findViewById(R.id.tvAlzMainGoodsByLack);
        ivByAll = (ImageView) findViewById(R.id.ivAlzMainGoodsByAll);
        ivByLack = (ImageView) findViewById(R.id.ivAlzMainGoodsByLack);

        tvByAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only a switch from lack-only to all goods acts, so a repeated click on the
                // active side starts no new query.
                if (pageIndex == 1)
                {
                    pageIndex = 0;

                    tvByAll.setTextColor(Color.WHITE);
                    tvByLack.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
                    ivByAll.setImageResource(R.drawable.browsebillleftblue);
                    ivByLack.setImageResource(R.drawable.browsebillrightwhite);

                    // The handler returns to page 1, clears the rows and tells the adapter, so
                    // stale rows vanish before the new results arrive.
                    curPageNo = 1;
                    reportObj.clear();
                    reportAdapter.notifyDataSetChanged();
                    // Position 4 re-runs the query with the stored begin and end dates; any other
                    // position is passed to startQuery as it stands.
                    if (tsvTime.getSelectedPosition() == 4)
                    {
                        startQueryByAnyTime(curBeginDate, curEndDate);
                    }
                    else
                    {
                        startQuery(tsvTime.getSelectedPosition());
                    }
                }
            }
        });

        tvByLack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This mirrors the all-goods handler and acts only when switching away from
                // showing all goods.
                if (pageIndex == 0)
                {
                    pageIndex = 1;

                    tvByAll.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
                    tvByLack.setTextColor(Color.WHITE);
                    ivByAll.setImageResource(R.drawable.browsebillleftwhite);
                    ivByLack.setImageResource(R.drawable.browsebillrightblue);

                    curPageNo = 1;
                    reportObj.clear();
                    reportAdapter.notifyDataSetChanged();
                    if (tsvTime.getSelectedPosition() == 4)
                    {
                        startQueryByAnyTime(curBeginDate, curEndDate);
                    }
                    else
                    {
                        startQuery(tsvTime.getSelectedPosition());
                    }
                }
            }
        });
    }

    private class ReportDataThreadImp extends ReportDataThread<AnalyzeReportMainGoods>
    {
        public ReportDataThreadImp(Handler handler, String servletName, String methodName,
                                   Map<String, String> params, Class<AnalyzeReportMainGoods> clazz, List<AnalyzeReportMainGoods> reportObj) {
            super(handler, servletName, methodName, params, clazz, reportObj);
        }

        @Override
        public void doCalculateFields() {
            super.doCalculateFields();
            // The profit rate, total, inventory text and peak quantity are derived for every
            // fetched row.
            for (AnalyzeReportMainGoods obj : ReportObj)
            {
                // The rate is set only for a positive sales amount, which avoids division by zero.
                // For example, profit 25 on an amount of 200 gives dfAmt.format(12.5) + "%". Other
                // rows keep whatever rate they already had.
                if (obj.getSaleAmt() > 0)
                {
                    obj.setSaleProfitRate(dfAmt.format(obj.getSaleProfit() / obj.getSaleAmt() * 100) + "%");
                }

                // This total is the sort key set in init.
                obj.setTotalSaleQty(obj.getWeek1SaleQty() + obj.getWeek2SaleQty() + obj.getWeek3SaleQty() + obj.getWeek4SaleQty());

                // The inventory quantity is formatted with dfAmt and the measure unit is appended
                // for display.
                obj.setShowInvQty(dfAmt.format(obj.getInvQty()) + obj.getMunit());

                // The peak starts at 0, so weeks with zero or negative sales never raise it. This
                // value is the divisor that showImageItemsContent uses to scale the bars.
                double maxQty = 0;
                if (obj.getWeek1SaleQty() > maxQty) maxQty = obj.getWeek1SaleQty();
                if (obj.getWeek2SaleQty() > maxQty) maxQty = obj.getWeek2SaleQty();
                if (obj.getWeek3SaleQty() > maxQty) maxQty = obj.getWeek3SaleQty();
                if (obj.getWeek4SaleQty() > maxQty) maxQty = obj.getWeek4SaleQty();
                obj.setMaxQty(maxQty);
            }
        }
    }
}
