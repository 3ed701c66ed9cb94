/*
 * Configures a report screen whose rows carry card number, name, mp, time, shop, two amounts,
 * cashier and POS number, by filling in the base report activity's view IDs, field names, layouts
 * and remote service names. The base class calls init to apply these settings. beginThreadQuery
 * adds the shop and card-type filters to the request parameters and starts a ReportDataThreadImp
 * that reports back through reportHandler. getConditionDesc turns the same two inherited filter
 * fields, curShopGid and curCardType, into the condition text.
 */
package com.telbera.bossapp.reports.vip;

import android.os.Handler;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.vip.VipReportFillCardDetain;

import java.util.List;
import java.util.Map;

public class VipFillCardDetainReport extends BaseReportActivity<VipReportFillCardDetain>
{
    // 数据线程
    private ReportDataThreadImp reportThread;

    @Override
    protected void init()
    {
        // Base setup runs before the report-specific IDs below are assigned.
        super.init();
        // 定义数据
        TitleItemIDArrs = new int[] { R.id.tvVipFillCardDetainCardNum, R.id.tvVipFillCardDetainName, R.id.tvVipFillCardDetainMp, R.id.tvVipFillCardDetainOcrDate,
                R.id.tvVipFillCardDetainShop, R.id.tvVipFillCardDetainRealAmt, R.id.tvVipFillCardDetainCardAmt, R.id.tvVipFillCardDetainCashier, R.id.tvVipFillCardDetainPosNo };
        TitleIconItemIDArrs = new int[] { R.id.ivVipFillCardDetainCardNum, R.id.ivVipFillCardDetainName, R.id.ivVipFillCardDetainMp, R.id.ivVipFillCardDetainOcrDate,
                R.id.ivVipFillCardDetainShop, R.id.ivVipFillCardDetainRealAmt, R.id.ivVipFillCardDetainCardAmt, R.id.ivVipFillCardDetainCashier, R.id.ivVipFillCardDetainPosNo };
        FooterItemIDArrs = new int[] {R.id.tvVipFillCardDetainRealAmtTT, R.id.tvVipFillCardDetainCardAmtTT };
        FrLayoutItemIDArrs = new int[] { R.id.llyVipFillCardDetainFrShop, R.id.llyVipFillCardDetainFrCardType};
        FrTextItemIDArrs = new int[] {R.id.tvVipFillCardDetainFrShop, R.id.tvVipFillCardDetainFrCardType};
        FrIconItemIDArrs = new int[] {R.id.ivVipFillCardDetainFrShop,R.id.ivVipFillCardDetainFrCardType};
        // Holds four drawables for the two filters, two per filter, in the same order as
        // FrIconItemIDArrs.
        FrDrawableIcon = new int[] {R.drawable.fr_shop, R.drawable.fr_shop1, R.drawable.fr_cardtype, R.drawable.fr_cardtype1};

        llyTopItemID = R.id.llyVipFillCardDetainTop;
        llyReportItemID = R.id.llyVipFillCardDetainReport;
        llyProgressItemID = R.id.llyVipFillCardDetainPrg;
        llyConditionItemID = R.id.llyVipFillCardDetainCondition;
        llyMoreFilterItemID = R.id.llyVipFillCardDetainFilter;

        lvReportItemID = R.id.lvVipFillCardDetain;
        edtLookupItemID = R.id.edtVipFillCardDetainLookup;
        tvConditionItemID = R.id.tvVipFillCardDetainCondition;
        ivCloseItemID = R.id.ivVipFillCardDetainClose;
        ivProgressItemID = R.id.ivVipFillCardDetainError;
        ivMenuOptionItemID = R.id.ivVipFillCardDetainMenu;
        ivLookupItemID = R.id.ivVipFillCardDetainLookup;
        hsvHeaderItemID = R.id.hsvVipFillCardDetainHeader;
        hsvFooterItemID = R.id.hsvVipFillCardDetainFooter;

        // Card number is both the show-more field and the default sort field set at the end of
        // init.
        ShowMoreFieldName = "cardnum";

        // 定义请求服务和参数
        servletName = "VipReportServlet";
        // servletName and methodName are passed unchanged to ReportDataThreadImp in
        // beginThreadQuery.
        methodName = "getVipFillCardDetainData";
        // 定义模版 - 报表
        MasterXmlFile = R.layout.report_vipfillcarddetain;
        // 定义模版 - 行
        DetailXmlFile = R.layout.report_vipfillcarddetain_item;
        // 需要显示数据的控件
        TextViewItemIDArrs = new int[] { R.id.tvVipFillCardDetainItemCardNum, R.id.tvVipFillCardDetainItemName,R.id.tvVipFillCardDetainItemMp, R.id.tvVipFillCardDetainItemOcrDate,
                R.id.tvVipFillCardDetainItemShop, R.id.tvVipFillCardDetainItemRealAmt, R.id.tvVipFillCardDetainItemCardAmt,
                R.id.tvVipFillCardDetainItemCashier, R.id.tvVipFillCardDetainItemPosNo };
        // 行,列相关属性
        HsvItemID = R.id.hsvVipFillCardDetainItem;
        // 指定字段名
        TextFieldNames = new String[] { "cardnum", "name", "mp", "ocrTime", "shop", "realAmt", "fillCardAmt", "cashier", "posno" };
        Clazz = VipReportFillCardDetain.class;
        // 定义排序
        beanComparator.setOrderField("cardnum");
    }

    @Override
    public String getConditionDesc()
    {
        String strCondition = "";
        // Each filter adds text only when set, and the shop is tested by gid but shown by name.
        // For example, shop "East" with card type "Gold" gives "East Gold " with a trailing space,
        // and no filters give "".
        if (!curShopGid.equals("")) strCondition = strCondition.concat(curShopName).concat(" ");
        if (!curCardType.equals("")) strCondition = strCondition.concat(curCardType).concat(" ");
        return strCondition;
    }

    @Override
    public void beginThreadQuery()
    {
        super.beginThreadQuery();
        // The filter keys are added after super.beginThreadQuery, and empty strings are sent as
        // they are when no filter is chosen.
        params.put("ShopGid", curShopGid);
        params.put("CardType", curCardType);

        // When loading more rows, the current reportObj list is handed to the thread; a fresh
        // query passes null instead.
        if (loadingMore)
        {
            reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params,VipReportFillCardDetain.class, reportObj);
        }
        else
        {
            reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params,VipReportFillCardDetain.class, null);
        }
        reportThread.start();
    }

    // 定义数据线程
    private class ReportDataThreadImp extends ReportDataThread<VipReportFillCardDetain>
    {
        /**
         * Only forwards to ReportDataThread, fixing its type parameter to VipReportFillCardDetain.
         */
        public ReportDataThreadImp(Handler handler, String servletName, String methodName, Map<String, String> params, Class<VipReportFillCardDetain> clazz, List<VipReportFillCardDetain> reportObj)
        {
            super(handler, servletName, methodName, params, clazz, reportObj);
        }
    }

}
