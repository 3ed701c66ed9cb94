/*
 * Sets up a Pifa goods report screen on top of BaseReportActivity. init ties the layout, header,
 * footer, filter and row view ids to the PifaReportGoods field shown in each column. initQuery
 * reads the time choice and the filter codes and names from the launching Intent, then starts the
 * query. beginThreadQuery copies those filters into params and runs a ReportDataThreadImp against
 * PifaReportServlet's getPifaGoodsData; the thread adds profit, rate and a quantity-with-unit text
 * to each row. refreshTotal then rebuilds the footer rate from summed amounts.
 */
package com.telbera.bossapp.reports.pifa;

import android.content.Intent;
import android.os.Handler;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.pifa.PifaReportGoods;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

public class PifaGoodsReport extends BaseReportActivity<PifaReportGoods> {

    @Override
    protected void init() {
        super.init();

        // The nine title ids, nine title icon ids, nine row text ids and nine TextFieldNames
        // entries line up by position; for example the third column is tvPifaGoodsQty over
        // showQty. Any column change must touch all four arrays in the same slot.
        TitleItemIDArrs = new int[] { R.id.tvPifaGoodsCode, R.id.tvPifaGoodsName,
                R.id.tvPifaGoodsQty, R.id.tvPifaGoodsCase,
                R.id.tvPifaGoodsAmount, R.id.tvPifaGoodsProfit,
                R.id.tvPifaGoodsRate, R.id.tvPifaGoodsSpec,
                R.id.tvPifaGoodsSubcode };

        TitleIconItemIDArrs = new int[] { R.id.ivPifaGoodsCode,
                R.id.ivPifaGoodsName, R.id.ivPifaGoodsQty, R.id.ivPifaGoodsCase,
                R.id.ivPifaGoodsAmount, R.id.ivPifaGoodsProfit,
                R.id.ivPifaGoodsRate, R.id.ivPifaGoodsSpec,
                R.id.ivPifaGoodsSubcode };

        // There are only five footer cells, for qty, case, amount, profit and rate in that order;
        // refreshTotal writes tvFooters[4], the rate slot, so reordering this array moves where
        // the rate lands.
        FooterItemIDArrs = new int[] { R.id.tvPifaGoodsQtyTT,
                R.id.tvPifaGoodsCaseTT, R.id.tvPifaGoodsAmountTT,
                R.id.tvPifaGoodsProfitTT, R.id.tvPifaGoodsRateTT };

        // The five filter arrays share one order: warehouse, customer sort, customer, saler, goods
        // sort.
        FrLayoutItemIDArrs = new int[] { R.id.llyPifaGoodsFrWrh,
                R.id.llyPifaGoodsFrCstSort, R.id.llyPifaGoodsFrCustomer,
                R.id.llyPifaGoodsFrSaler, R.id.llyPifaGoodsFrGdSort };

        FrTextItemIDArrs = new int[] { R.id.tvPifaGoodsFrWrh,
                R.id.tvPifaGoodsFrCstSort, R.id.tvPifaGoodsFrCustomer,
                R.id.tvPifaGoodsFrSaler, R.id.tvPifaGoodsFrGdSort };

        FrIconItemIDArrs = new int[] { R.id.ivPifaGoodsFrWrh,
                R.id.ivPifaGoodsFrCstSort, R.id.ivPifaGoodsFrCustomer,
                R.id.ivPifaGoodsFrSaler, R.id.ivPifaGoodsFrGdSort };

        // Holds two drawables per filter in that same order, ten for five filters, so filter n
        // owns entries 2n and 2n+1.
        FrDrawableIcon = new int[] { R.drawable.fr_wrh, R.drawable.fr_wrh1,
                R.drawable.fr_cstsort, R.drawable.fr_cstsort1,
                R.drawable.fr_customer, R.drawable.fr_customer1,
                R.drawable.fr_saler, R.drawable.fr_saler1, R.drawable.fr_sort,
                R.drawable.fr_sort1 };

        llyTopItemID = R.id.llyPifaGoodsTop;
        llyReportItemID = R.id.llyPifaGoodsReport;
        llyProgressItemID = R.id.llyPifaGoodsPrg;
        llyConditionItemID = R.id.llyPifaGoodsCondition;
        llyMoreFilterItemID = R.id.llyPifaGoodsFilter;
        lvReportItemID = R.id.lvPifaGoods;
        tvConditionItemID = R.id.tvPifaGoodsCondition;
        ivCloseItemID = R.id.ivPifaGoodsClose;
        ivProgressItemID = R.id.ivPifaGoodsError;
        ivMenuOptionItemID = R.id.ivPifaGoodsMenu;
        hsvHeaderItemID = R.id.hsvPifaGoodsHeader;
        hsvFooterItemID = R.id.hsvPifaGoodsFooter;
        edtLookupItemID = R.id.edtPifaGoodsLookup;
        ivLookupItemID = R.id.ivPifaGoodsLookup;

        ShowMoreFieldName = "code";
        servletName = "PifaReportServlet";
        methodName = "getPifaGoodsData";

        MasterXmlFile = R.layout.report_pifagoods;
        DetailXmlFile = R.layout.report_pifagoods_item;

        TextViewItemIDArrs = new int[] { R.id.tvPifaGoodsItemCode,
                R.id.tvPifaGoodsItemName, R.id.tvPifaGoodsItemQty,
                R.id.tvPifaGoodsItemCase, R.id.tvPifaGoodsItemAmount,
                R.id.tvPifaGoodsItemProfit, R.id.tvPifaGoodsItemRate,
                R.id.tvPifaGoodsItemSpec, R.id.tvPifaGoodsItemSubcode };

        HsvItemID = R.id.hsvPifaGoodsItem;

        // The qty column reads showQty, the text built in doCalculateFields, rather than the raw
        // saleQty, so it shows the unit as well.
        TextFieldNames = new String[] { "code", "name", "showQty", "saleCase",
                "saleAmount", "saleProfit", "profitRate", "spec", "subcode" };

        Clazz = PifaReportGoods.class;

        beanComparator.setOrderField("code");

    }

    @Override
    public String getConditionDesc() {
        // Appends the name of each filter whose code or gid is non-empty, in the fixed order
        // warehouse, customer sort, customer, saler, goods sort, each followed by a space. With
        // only warehouse W1 and saler S1 set, the result is "W1 S1 "; with none set it is an empty
        // string. equals is called on every code, so none may be null here.
        String strCondition = "";

        if (!curWrhGid.equals("")) {
            strCondition = strCondition.concat(curWrhName).concat(" ");
        }

        if (!curCstSortCode.equals("")) {
            strCondition = strCondition.concat(curCstSortName).concat(" ");
        }

        if (!curCustomerGid.equals("")) {
            strCondition = strCondition.concat(curCustomerName).concat(" ");
        }

        if (!curSalerGid.equals("")) {
            strCondition = strCondition.concat(curSalerName).concat(" ");
        }

        if (!curSortCode.equals("")) {
            strCondition = strCondition.concat(curSortName).concat(" ");
        }

        return strCondition;
    }

    @Override
    public void beginThreadQuery() {
        super.beginThreadQuery();

        // These puts come after the base call, so the five filter values replace any entries with
        // the same keys; empty strings are sent as they are.
        params.put("WrhGid", curWrhGid);
        params.put("SalerGid", curSalerGid);
        params.put("CstSortCode", curCstSortCode);
        params.put("CustomerGid", curCustomerGid);
        params.put("SortCode", curSortCode);

        // Only a load-more run hands the current reportObj to the thread; a fresh query passes
        // null instead.
        if (loadingMore) {
            reportThread = new ReportDataThreadImp(reportHandler, servletName,
                    methodName, params, PifaReportGoods.class, reportObj);
        } else {
            reportThread = new ReportDataThreadImp(reportHandler, servletName,
                    methodName, params, PifaReportGoods.class, null);
        }
        reportThread.start();
    }

    /**
     * Holds the latest query thread; each beginThreadQuery replaces it.
     */
    private ReportDataThreadImp reportThread;

    private class ReportDataThreadImp extends
            ReportDataThread<PifaReportGoods> {

        public ReportDataThreadImp(Handler handler, String servletName,
                String methodName, Map<String, String> params,
                Class<PifaReportGoods> clazz, List<PifaReportGoods> reportObj) {
            super(handler, servletName, methodName, params, clazz, reportObj);
        }

        @Override
        public void doCalculateFields() {
            super.doCalculateFields();

            PifaReportGoods obj;

            for (int i = 0; i < ReportObj.size(); i++) {
                obj = ReportObj.get(i);

                // Profit is amount minus cost: amount 200 and cost 150 give 50.
                obj.setSaleProfit(obj.getSaleAmount() - obj.getSaleCost());
                // quantity shown together with its measuring unit
                obj.setShowQty(new StringBuilder().append(dfAmt.format(obj.getSaleQty())).append(obj.getMunit()).toString());

                // The rate is profit over amount times 100, so 200 and 150 give 25. A zero amount
                // skips the double division, which would yield Infinity or NaN, and leaves
                // profitRate unchanged.
                if (Math.abs(obj.getSaleAmount()) > 0) {
                    obj.setProfitRate((obj.getSaleAmount() - obj.getSaleCost()) / obj.getSaleAmount() * 100);
                }
            }
        }
    }

    @Override
    protected void refreshTotal() {
        super.refreshTotal();

        // The footer rate is recomputed from summed amount and cost rather than averaged from row
        // rates. Rows of (100, 50) and (300, 270) total 400 and 320, giving 20, whereas the mean
        // of the row rates 50 and 10 would be 30.
        double ttCost = 0.0, ttAmount = 0.0;
        for (PifaReportGoods obj : reportObj) {
            ttAmount += obj.getSaleAmount();
            ttCost += obj.getSaleCost();
        }

        // When the total amount is zero, the rate footer keeps whatever super.refreshTotal() left
        // there.
        if (Math.abs(ttAmount) > 0) {
            tvFooters[4].setText(dfAmt
                    .format((ttAmount - ttCost) / ttAmount * 100));
        }
    }

    @Override
    protected void initQuery() {
        Intent it = getIntent();
        // A missing time extra defaults to 0; the value both sets the tsvTime position and chooses
        // the query path below.
        int TimeDefine = it.getIntExtra(
                "com.telbera.bossapp.reports.timedefine", 0);
        tsvTime.setSelectedPosition(TimeDefine);

        // Filter codes and names come straight from the Intent, and getStringExtra gives null for
        // any extra that is absent.
        curSortCode = it
                .getStringExtra("com.telbera.bossapp.reports.sortcode");
        curSortName = it
                .getStringExtra("com.telbera.bossapp.reports.sortname");
        curCstSortCode = it
                .getStringExtra("com.telbera.bossapp.reports.cstsortcode");
        curCstSortName = it
                .getStringExtra("com.telbera.bossapp.reports.cstsortname");

        curWrhGid = it.getStringExtra("com.telbera.bossapp.reports.wrhgid");
        curWrhName = it
                .getStringExtra("com.telbera.bossapp.reports.wrhname");

        curSalerGid = it
                .getStringExtra("com.telbera.bossapp.reports.salergid");
        curSalerName = it
                .getStringExtra("com.telbera.bossapp.reports.salername");

        curCustomerGid = it
                .getStringExtra("com.telbera.bossapp.reports.customergid");
        curCustomerName = it
                .getStringExtra("com.telbera.bossapp.reports.customername");

        // 4 means a custom date range passed in the intent
        if (TimeDefine == 4) {
            // A begin or end date that fails to parse falls back to calendar.getTime(), so the
            // query still runs with some date.
            try {
                curBeginDate = sdf.parse(it
                        .getStringExtra("com.telbera.bossapp.reports.begindate"));
            } catch (ParseException ex) {
                curBeginDate = calendar.getTime();
            }

            try {
                curEndDate = sdf.parse(it
                        .getStringExtra("com.telbera.bossapp.reports.enddate"));
            } catch (ParseException ex) {
                curEndDate = calendar.getTime();
            }

            startQueryByAnyTime(curBeginDate, curEndDate);
        } else {
            // Any other time value goes to startQuery unchanged.
            startQuery(TimeDefine);
        }
    }

}
