/*
 * Runs a daily business report showing retail and wholesale amounts and profits, income, fee, net
 * profit and day-over-day change per day, filtered by shop. The query thread fills each row's
 * weekday and net profit (profits plus income minus fee) and its change against the previous row.
 * Rows whose code is "more" are skipped. After each totals refresh, a scrolling line shows the
 * average daily net profit. showImageItemsContent turns each row's change rate into an arrow and
 * colour.
 */
package com.telbera.bossapp.reports.analyze;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.analyze.AnalyzeReportDayBusiness;
import com.telbera.bossapp.utils.DWTools;

import java.util.List;
import java.util.Map;

public class AnalyzeBusDayReport extends BaseReportActivity<AnalyzeReportDayBusiness> {

    private ReportDataThreadImp reportThread;

    private TextView tvScroll;
    /**
     * Stays null until a ticker with data starts; it is cancelled before replacement and in
     * onDestroy.
     */
    private ValueAnimator valueAnimator;

    public AnalyzeBusDayReport() {
        super();
        valueAnimator = null;
    }

    @Override
    protected void init() {
        super.init();
        // Nine title columns, matched one-to-one and in order by the nine icon IDs below.
        TitleItemIDArrs = new int[]{R.id.tvAlzDayBusOcrDate, R.id.tvAlzDayBusRtlAmount,
                R.id.tvAlzDayBusRtlProfit, R.id.tvAlzDayBusPifaAmount, R.id.tvAlzDayBusPifaProfit,
                R.id.tvAlzDayBusInCome, R.id.tvAlzDayBusFee, R.id.tvAlzDayBusNetProfit, R.id.tvAlzDayBusChangeRate}; //标题栏项目ID数组，用于动态初始化

        TitleIconItemIDArrs = new int[]{R.id.ivAlzDayBusOcrDate, R.id.ivAlzDayBusRtlAmount,
                R.id.ivAlzDayBusRtlProfit, R.id.ivAlzDayBusPifaAmount, R.id.ivAlzDayBusPifaProfit,
                R.id.ivAlzDayBusInCome, R.id.ivAlzDayBusFee, R.id.ivAlzDayBusNetProfit, R.id.ivAlzDayBusChangeRate};//标题上的图标ID数组

        FooterItemIDArrs = new int[]{R.id.tvAlzDayBusRtlAmountTT,
                R.id.tvAlzDayBusRtlProfitTT, R.id.tvAlzDayBusPifaAmountTT, R.id.tvAlzDayBusPifaProfitTT,
                R.id.tvAlzDayBusInComeTT, R.id.tvAlzDayBusFeeTT, R.id.tvAlzDayBusNetProfitTT};//底部栏项目ID数组，用于动态初始化

        FrLayoutItemIDArrs = new int[]{R.id.llyAlzDayBusFrShop};//自由条件项目ID数组，用于动态初始化

        FrTextItemIDArrs = new int[]{R.id.tvAlzDayBusFrShop};//自由条件项目TextView的ID数组，用于动态初始化

        FrIconItemIDArrs = new int[]{R.id.ivAlzDayBusFrShop};//自由条件项目ImageView的ID数组，用于动态初始化

        FrDrawableIcon = new int[]{R.drawable.fr_shop, R.drawable.fr_shop1};//自由条件项目的默认Icon和显示Icon的数组

        llyTopItemID = R.id.llyAlzDayBusTop;//头部栏的ID
        llyReportItemID = R.id.llyAlzDayBusReport;//整个报表的ID
        llyProgressItemID = R.id.llyAlzDayBusPrg;//报表查询时的进度条ID
        llyConditionItemID = R.id.llyAlzDayBusCondition;//条件筛选栏的ID
        llyMoreFilterItemID = R.id.llyAlzDayBusFilter;//更多条件筛选栏的ID
        lvReportItemID = R.id.lvAlzDayBus;//报表的ID
        tvConditionItemID = R.id.tvAlzDayBusCondition;//显示已选查询条件的TextView的ID

        ivCloseItemID = R.id.ivAlzDayBusClose;//显示更多条件是关闭按钮的ID
        ivProgressItemID = R.id.ivAlzDayBusError;//进度条发生错误后显示感叹号的ID
        ivMenuOptionItemID = R.id.ivAlzDayBusMenu;//显示更多菜单项时的菜单按钮ID
        ShowMoreFieldName = "code";//标识点击某条数据后，是否能进行明细展示的实体字段名，如果""，则不能进行明细展示

        servletName = "AnalyzeReportServlet";
        methodName = "getAnalyzeDayBusinessData";
        //设定报表展示的xml文件
        MasterXmlFile = R.layout.report_analyzedaybus;
        DetailXmlFile = R.layout.report_analyzedaybus_item;


        // Ten item views pair by position with the ten TextFieldNames. Index 9 is showChangeRate,
        // the tvArrs[9] coloured in showImageItemsContent. The single image ID becomes ivArrs[0].
        TextViewItemIDArrs = new int[]{R.id.tvAlzDayBusItemOcrDate,
                R.id.tvAlzDayBusItemWeekDay, R.id.tvAlzDayBusItemRtlAmount, R.id.tvAlzDayBusItemRtlProfit,
                R.id.tvAlzDayBusItemPifaAmount, R.id.tvAlzDayBusItemPifaProfit, R.id.tvAlzDayBusItemInCome,
                R.id.tvAlzDayBusItemFee, R.id.tvAlzDayBusItemNetProfit, R.id.tvAlzDayBusItemChangeRate};

        ImageViewItemIDArrs = new int[]{R.id.ivAlzDayBusItemChangeRate};
        //在使用xml文件，要求有哪些数据域来映射显示
        TextFieldNames = new String[]{"ocrDate", "weekday", "rtlAmount", "rtlProfit", "pifaAmount", "pifaProfit",
                "income", "fee", "netProfit", "showChangeRate"};

        Clazz = AnalyzeReportDayBusiness.class;

        // Change rates compare each row with the row before it in list order, so the row order
        // during calculation decides which days are compared.
        beanComparator.setOrderField("ocrDate");
    }

    @Override
    public String getConditionDesc() {
        // Only the shop forms the condition text; with no shop selected it stays empty.
        String strCondition = "";
        if (!curShopGid.equals(""))//门店
        {
            strCondition = strCondition.concat(curShopName).concat(" ");
        }
        return strCondition;
    }

    //开启线程查询数据
    @Override
    public void beginThreadQuery() {
        super.beginThreadQuery();
        params.put("ShopGid", curShopGid);

        // When loading more, the existing list goes to the thread; otherwise it gets null.
        if (loadingMore)//更多查询
        {
            reportThread = new ReportDataThreadImp(reportHandler,
                    servletName, methodName, params,
                    AnalyzeReportDayBusiness.class, reportObj);
        } else {
            reportThread = new ReportDataThreadImp(reportHandler,
                    servletName, methodName, params,
                    AnalyzeReportDayBusiness.class, null);
        }
        reportThread.start();
    }

    @Override
    protected void initQuery() {
        super.initQuery();
        //初始化查询
        tvScroll = (TextView)findViewById(R.id.tvAlzDayBusScroll);
    }

    @Override
    protected void refreshTotal() {
        super.refreshTotal();
        doScrollText();
    }

    /**
     * Averages net profit over rows whose code is not "more": 100, 200 and -30 give 270 / 3 = 90.
     * The scroll animation matches the amount report: off the right edge to minus the text width
     * over 6 seconds, repeating. With no counted rows, the ticker is cancelled and hidden.
     */
    private void doScrollText()
    {
        //该时段的日均净利润是xxxx元

        double sumNetProfit=0.0;
        int sumDay=0;
        for (AnalyzeReportDayBusiness obj : reportObj) {
            // getCode() is called on every row, so each row needs a non-null code.
            if(!obj.getCode().equalsIgnoreCase("more")) {
                sumNetProfit+=obj.getNetProfit();
                sumDay++;
            }
        }
        if(sumDay>0) {

            tvScroll.setText("该时段的日均净利润是" + dfAmt.format(sumNetProfit/sumDay) + "元");
            tvScroll.setVisibility(View.VISIBLE);
            tvScroll.measure(0,0);//计算文字的长宽
            int iFromX= DWTools.getCellPhoneScreenWidth(this)+10;//手机的宽度
            int iToX=-tvScroll.getMeasuredWidth();//负的文字宽度
            if(valueAnimator!=null) {
                valueAnimator.cancel();
            }
            valueAnimator=ValueAnimator.ofInt(iFromX,iToX);//滚动的X坐标变化范围
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.setDuration(6000);
            valueAnimator.setRepeatMode(ValueAnimator.RESTART);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int iX= (Integer) animation.getAnimatedValue();
                    tvScroll.setX(iX);//设置文字的X坐标
                }
            });
            valueAnimator.start();
        }
        else
        {
            if(valueAnimator!=null) {
                valueAnimator.cancel();
            }
            tvScroll.setText("");
            tvScroll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // The animator is stopped before the base teardown, so its listener no longer moves
        // tvScroll.
        if(valueAnimator!=null) {
            valueAnimator.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void showImageItemsContent(TextView[] tvArrs, ImageView[] ivArrs,
                                         final int index) {
        super.showImageItemsContent(tvArrs, ivArrs, index);

        // An empty display string hides the arrow. A positive rate shows an up arrow with red
        // text, zero hides the arrow with black text, and a negative rate shows a down arrow with
        // dark green text.
        if (reportObj.get(index).getShowChangeRate().equals("")) {
            ivArrs[0].setVisibility(View.GONE);
        } else if (reportObj.get(index).getChangeRate() > 0) {
            ivArrs[0].setVisibility(View.VISIBLE);
            ivArrs[0].setImageResource(R.drawable.uptriangle);
            tvArrs[9].setTextColor(Color.RED);
        } else if (reportObj.get(index).getChangeRate() == 0) {
            ivArrs[0].setVisibility(View.GONE);
            tvArrs[9].setTextColor(Color.BLACK);
        } else {
            ivArrs[0].setVisibility(View.VISIBLE);
            ivArrs[0].setImageResource(R.drawable.downtriangle);
            tvArrs[9].setTextColor(Color.rgb(0, 102, 7));
        }

    }

    //返回的查询线程
    private class ReportDataThreadImp extends ReportDataThread<AnalyzeReportDayBusiness> {

        public ReportDataThreadImp(Handler handler, String servletName,
                                   String methodName, Map<String, String> params,
                                   Class<AnalyzeReportDayBusiness> clazz, List<AnalyzeReportDayBusiness> reportObj) {
            super(handler, servletName, methodName, params, clazz, reportObj);
        }

        @Override
        public void doCalculateFields() {
            super.doCalculateFields();
            // An index loop is used because each row reads the previous row's netProfit, which was
            // set on an earlier pass of this same loop.
            for (int x = 0; x < ReportObj.size(); x++) {
                if (!ReportObj.get(x).getCode().equalsIgnoreCase("more")) {
                    AnalyzeReportDayBusiness obj = ReportObj.get(x);
                    obj.setWeekday(DWTools.getWeekDayDesc(obj.getOcrDate()));
                    obj.setNetProfit(obj.getRtlProfit() + obj.getPifaProfit() + obj.getIncome() - obj.getFee());
                    // Row 0 has no predecessor, so its change fields keep their defaults.
                    if (x != 0)//第一行不用比较变化率
                    {
                        double lastValue = ReportObj.get(x - 1).getNetProfit();
                        // When the previous net profit is positive, the rate is (current -
                        // previous) / previous * 100: previous 200 and current 250 give 25. Only
                        // the absolute value is shown, because the arrow and colour carry the
                        // sign.
                        if (lastValue > 0) {
                            obj.setChangeRate((obj.getNetProfit()
                                    - lastValue)
                                    / lastValue
                                    * 100);
                            obj.setShowChangeRate(dfAmt.format(Math.abs(obj.getChangeRate())) + "%");
                        } else {
                            // When the previous net profit is zero or negative, a percentage is
                            // undefined, so the rate is fixed at 100 and shown as "100%".
                            obj.setChangeRate(100);
                            obj.setShowChangeRate("100%");
                        }
                    }
                }
            }
        }
    }
}
