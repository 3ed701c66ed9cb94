/*
 * Tests the analysis reports that show a scrolling banner under the list. Each test scripts rows
 * for the servlet S and opens the report as MainFrame does. It then checks the drawn rows, the
 * banner sentence, the condition line, the footer totals and the parameters of the last request.
 * The helpers pick, confirm, tapTime and more each change a filter or page and wait for the
 * report's new query before anything is read. Expected values are worked out from the scripted
 * numbers, so they change with them.
 */
package com.telbera.bossapp.reports.analyze;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.telbera.bossapp.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/** The analysis reports with a scrolling banner: 701 time slots, 702 amount bands, 703 days, 708 weekdays. */
public class AnalyzeBannerReportsTest extends AnalyzeTestBase {

	@Test
	public void periodFromMainFrameShowsSlotsByBillCountAndThePeakSlot() throws Exception {
		rows(S, "getAnalyzePeriodData",
				row("beginTime", "9:0", "endTime", "10:0", "billCount", "4", "realAmt", "100", "billPercent", "40", "amtPercent", "52.5"),
				row("beginTime", "10:0", "endTime", "11:0", "billCount", "6", "realAmt", "90", "billPercent", "60", "amtPercent", "47.5"));
		// Times like "9:0" must be padded to two-digit hours and minutes.
		AnalyzePeriodReport a = open(AnalyzePeriodReport.class);

		// times padded to HH:mm, kdj realAmt/billCount, most bills first
		assertEquals(Arrays.asList("10:00|11:00|6|90|15|60.0%|47.5%", "09:00|10:00|4|100|25|40.0%|52.5%"), rows(a));
		// The peak is the slot with the most bills, 6 from 10:00 to 11:00.
		assertEquals("目前您的店内人流高峰时间段是10:00到11:00", banner(a));
		// With no filter set, both ends of the range are today, shop and card type are empty, and
		// the slot length defaults to 60 minutes.
		assertEquals("BeginDate=" + today() + " EndDate=" + today() + " ShopGid= CardType= TimeDiff=60 PageNo=1",
				sent(S, "getAnalyzePeriodData", "BeginDate EndDate ShopGid CardType TimeDiff PageNo"));
		// With no shop or card type picked, the condition line holds only the interval, followed
		// by a trailing space.
		assertEquals("间隔时间:60分钟 ", condition(a));
	}

	@Test
	public void periodSendsShopCardTypeNameAndTheSlotLengthSet() throws Exception {
		AnalyzePeriodReport a = open(AnalyzePeriodReport.class);

		pick(a, "Shop", picked("3", "一店"));
		pick(a, "CardType", picked("2", "金卡"));
		confirm(a, "Other", "npAnalyzePeriod", 30);
		// The shop is sent by its gid, but the card type is sent by its name.
		assertEquals("ShopGid=3 CardType=金卡 TimeDiff=30", sent(S, "getAnalyzePeriodData", "ShopGid CardType TimeDiff"));
		assertEquals("一店 金卡 间隔时间:30分钟 ", condition(a));

		// the card type picker's "all" entry clears the card type
		pick(a, "CardType", picked("", "全部卡类型"));
		assertEquals("CardType=", sent(S, "getAnalyzePeriodData", "CardType"));
	}

	@Test
	public void periodTitleSortsByItsFieldAndFlipsOnTheSecondTap() throws Exception {
		rows(S, "getAnalyzePeriodData",
				row("beginTime", "9:0", "endTime", "10:0", "billCount", "4", "realAmt", "100"),
				row("beginTime", "10:0", "endTime", "11:0", "billCount", "6", "realAmt", "90"),
				row("beginTime", "11:0", "endTime", "12:0", "billCount", "1", "realAmt", "120"));
		AnalyzePeriodReport a = open(AnalyzePeriodReport.class);
		TextView title = view(a, "tv%sRealAmt");

		// The first tap sorts ascending by realAmt (90, 100, 120) and hides the other columns'
		// sort icons. The second tap flips to 120, 100, 90.
		title.performClick();
		assertEquals("10:00 09:00 11:00", firsts(a));
		assertEquals(R.drawable.reportorderbyasc, imageOf(view(a, "iv%sRealAmt")));
		assertEquals(View.GONE, view(a, "iv%sBillCount").getVisibility());
		title.performClick();
		assertEquals("11:00 09:00 10:00", firsts(a));
		assertEquals(R.drawable.reportorderbydesc, imageOf(view(a, "iv%sRealAmt")));
	}

	@Test
	public void amtDiffShowsNoBandsUntilTheSetBandsComeBack() throws Exception {
		// The stand-in answers only rows whose beginAmt/endAmt equal the BeginAmt/EndAmt sent.
		rows(S, "getAnalyzeAmtDiffData",
				row("beginAmt", "50", "endAmt", "100", "billCount", "4", "realAmt", "300", "billPercent", "80", "amtPercent", "75"));
		AnalyzeAmtDiffReport a = open(AnalyzeAmtDiffReport.class);

		assertEquals(0, rows(a).size());
		assertEquals("", banner(a));
		// The default bands are 0 to 500 in steps of 50, which match no scripted row, so the list
		// and banner stay empty.
		assertEquals("BeginAmt=0 EndAmt=500 DiffAmt=50", sent(S, "getAnalyzeAmtDiffData", "BeginAmt EndAmt DiffAmt"));

		confirm(a, "Other", "npAnalyzeBeginAmt npAnalyzeEndAmt npAnalyzeDiffAmt", 50, 100, 50);
		assertEquals("BeginAmt=50 EndAmt=100 DiffAmt=50 PageNo=1", sent(S, "getAnalyzeAmtDiffData", "BeginAmt EndAmt DiffAmt PageNo"));
		assertEquals("起始金额50元,结束金额100元,分段金额50元 ", condition(a));
		// With the bands set to 50 to 100, the row comes back: kdj is 300/4 = 75, and the amount
		// percent "75" shows as "75.0%".
		assertEquals(Arrays.asList("50|100|4|300|75|80.0%|75.0%"), rows(a));
		assertEquals("周边消费人群的消费能力集中在50元到100元", banner(a));
	}

	@Test
	public void busDayFromMainFrameShowsNetProfitChangeTotalsAndAverage() throws Exception {
		rows(S, "getAnalyzeDayBusinessData",
				day("2026-03-02", "1000", "300", "200", "50", "20", "70"),
				day("2026-03-03", "1200", "400", "0", "0", "0", "25"),
				day("2026-03-04", "900", "280", "100", "30", "0", "10"));
		AnalyzeBusDayReport a = open(AnalyzeBusDayReport.class);

		// net = rtlProfit + pifaProfit + income - fee; change against the day before
		assertEquals(Arrays.asList("2026.03.02|" + weekday("2026-03-02") + "|1000|300|200|50|20|70|300|",
				"2026.03.03|" + weekday("2026-03-03") + "|1200|400|0|0|0|25|375|25%",
				"2026.03.04|" + weekday("2026-03-04") + "|900|280|100|30|0|10|300|20%"), rows(a));
		View up = rowViews(a).get(1), down = rowViews(a).get(2);
		// A rise shows an up triangle in red, a fall a down triangle in dark green, and the first
		// row shows no image (0).
		assertEquals(R.drawable.uptriangle, imageOf(up.findViewById(R.id.ivAlzDayBusItemChangeRate)));
		assertEquals(Color.RED, ((TextView) up.findViewById(R.id.tvAlzDayBusItemChangeRate)).getCurrentTextColor());
		assertEquals(R.drawable.downtriangle, imageOf(down.findViewById(R.id.ivAlzDayBusItemChangeRate)));
		assertEquals(Color.rgb(0, 102, 7), ((TextView) down.findViewById(R.id.tvAlzDayBusItemChangeRate)).getCurrentTextColor());
		assertEquals(0, imageOf(rowViews(a).get(0).findViewById(R.id.ivAlzDayBusItemChangeRate)));
		// The footer sums each column, for example 70 + 25 + 10 = 105 fee and 975 net. The banner
		// at 575 is 975/3 = 325 per day.
		assertEquals("合计|3100|980|300|80|20|105|975|", footer(a, "tv%sRtlAmountTT"));
		assertEquals("该时段的日均净利润是325元", banner(a));
		assertEquals("ShopGid= PageNo=1", sent(S, "getAnalyzeDayBusinessData", "ShopGid PageNo"));
	}

	private static String day(String date, String rtlAmount, String rtlProfit, String pifaAmount, String pifaProfit,
			String income, String fee) {
		// The server sends dates with a midnight time part, which the report drops.
		return row("ocrDate", date + " 00:00:00", "rtlAmount", rtlAmount, "rtlProfit", rtlProfit, "pifaAmount", pifaAmount,
				"pifaProfit", pifaProfit, "income", income, "fee", fee);
	}

	private static String weekday(String date) throws Exception {
		// The expected weekday text comes from the app's own DWTools, so the test follows whatever
		// naming it uses.
		return com.telbera.bossapp.utils.DWTools.getWeekDayDesc(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date));
	}

	@Test
	public void busDayMoreRowLoadsTheNextPageAndANonPositiveDayCountsAsHundredPercent() throws Exception {
		rows(S, "getAnalyzeDayBusinessData",
				day("2026-03-02", "100", "10", "0", "0", "0", "30"),
				day("2026-03-03", "100", "40", "0", "0", "0", "0"),
				row("code", "more"));
		AnalyzeBusDayReport a = open(AnalyzeBusDayReport.class);

		// a day after a loss or zero shows 100% up
		assertEquals("100%", rows(a).get(1).replaceAll(".*\\|", ""));
		assertEquals(R.drawable.uptriangle, imageOf(rowViews(a).get(1).findViewById(R.id.ivAlzDayBusItemChangeRate)));
		assertEquals("点击加载更多", rows(a).get(2));
		// The "more" row is not a day, so the average is (-20 + 40)/2 = 10.
		assertEquals("该时段的日均净利润是10元", banner(a));

		more(a, 2);
		assertEquals("PageNo=2", sent(S, "getAnalyzeDayBusinessData", "PageNo"));
		// the next page is added after the rows already shown; the "more" row stays last
		assertEquals(5, rows(a).size());
		assertEquals("点击加载更多", rows(a).get(4));
	}

	@Test
	public void weeklyFromMainFrameShowsEachWeekdayWithItsPictureAndTheBusiestDays() throws Exception {
		rows(S, "getAnalyzeWeeklyData",
				row("weekday", "2", "saleQty", "50", "saleAmt", "400", "saleProfit", "100", "billCount", "20",
						"vipSaleAmt", "90", "vipBillCount", "3"),
				row("weekday", "1", "saleQty", "40", "saleAmt", "600", "saleProfit", "120", "billCount", "10",
						"vipSaleAmt", "0", "vipBillCount", "0"));
		AnalyzeWeeklyReport a = open(AnalyzeWeeklyReport.class);

		// kdj/kml per bill, pdj/pml per piece, vip kdj per vip bill; Sunday (1) first
		assertEquals(Arrays.asList("40|600|120|10|60|15|3|12|0|0|0", "50|400|100|20|20|8|2|5|3|90|30"), rows(a));
		// The picture number is shifted by one: weekday 1 shows weekly7 and weekday 2 shows
		// weekly1.
		assertEquals(R.drawable.weekly7, imageOf(rowViews(a).get(0).findViewById(R.id.ivAlzWeeklyItemWeekName)));
		assertEquals(R.drawable.weekly1, imageOf(rowViews(a).get(1).findViewById(R.id.ivAlzWeeklyItemWeekName)));
		// The banner names the weekday with the most bills (20, weekday 2) and the one with the
		// highest amount (600, weekday 1).
		assertEquals("数据表明星期一客流最大,星期天购买力最强", banner(a));
		assertEquals("ShopGid= PageNo=1", sent(S, "getAnalyzeWeeklyData", "ShopGid PageNo"));
	}

	@Test
	public void weeklyShopIsSentAndANetworkErrorShowsItsPicture() throws Exception {
		rows(S, "getAnalyzeWeeklyData", row("weekday", "3", "saleAmt", "10", "billCount", "1"));
		AnalyzeWeeklyReport a = open(AnalyzeWeeklyReport.class);

		pick(a, "Shop", picked("3", "一店"));
		assertEquals("ShopGid=3", sent(S, "getAnalyzeWeeklyData", "ShopGid"));
		assertEquals("一店 ", condition(a));

		// the time selector's "本月" queries from the first of the month
		Calendar first = Calendar.getInstance();
		// Only the day field is changed, so day() formats the first of the current month in the
		// report's yyyy.MM.dd form.
		first.set(Calendar.DAY_OF_MONTH, 1);
		tapTime(a, 2);
		assertEquals("BeginDate=" + day(first.getTime()), sent(S, "getAnalyzeWeeklyData", "BeginDate"));

		// With the server stopped, the next query from the shop pick fails and the report is
		// replaced by the error picture.
		server.stop();
		pick(a, "Shop", picked("", "全部门店"));
		assertNetworkError(a);
	}
}
