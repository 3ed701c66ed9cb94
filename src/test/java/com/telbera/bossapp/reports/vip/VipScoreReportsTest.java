/*
 * Tests the member points reports: current points per member, points redeemed for gifts grouped by
 * card, and points changes grouped by card and action. Each test sets the rows of one
 * VipReportServlet call, opens the report from the main frame and compares rows, footers, sent
 * parameters and condition text. Grouped reports list a group header followed by its children,
 * which rows() shows indented by two spaces. Paging works through a "more" row whose next page
 * adds further groups.
 */
package com.telbera.bossapp.reports.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;

import com.telbera.bossapp.R;
import com.telbera.bossapp.reports.ReportTestBase;

import org.junit.Test;

import java.util.Arrays;

/** Member points reports 201-203: points per member, points redeemed for gifts, where points came from. */
public class VipScoreReportsTest extends ReportTestBase {
	private static final String S = "VipReportServlet";
	/**
	 * A member with first and last purchase times, which are shown as dates only.
	 */
	private static final String MEMBER_C2 = row("Cardnum", "C2", "Name", "李四", "CardType", "银卡", "Mp", "139",
			"Score", "50", "TotalScore", "80", "TotalDis", "5.5", "TotalAmount", "300", "Fillmoney", "100",
			"FirstConsumeTime", "2024-01-02 09:00:00", "LastConsumeTime", "2024-03-05 18:30:00", "PageNo", "1");
	/**
	 * A member without purchase times, so those cells stay empty.
	 */
	private static final String MEMBER_C1 = row("Cardnum", "C1", "Name", "张三", "CardType", "金卡", "Mp", "138",
			"Score", "120.5", "TotalScore", "200", "TotalDis", "10", "TotalAmount", "1000", "Fillmoney", "500", "PageNo", "1");

	@Test
	public void scoreFromMainFrameShowsMembersByCardWithTotals() throws Exception {
		rows(S, "getVipScoreData", MEMBER_C2, MEMBER_C1);
		VipScoreReport a = open(VipScoreReport.class);

		// Rows go by card number: C1 comes before C2 even though it was given after.
		assertEquals(Arrays.asList("C1|张三|138|金卡|120.5|500|200|10|1000||",
				"C2|李四|139|银卡|50|100|80|5.5|300|2024.01.02|2024.03.05"), rows(a));
		// count, then points, top-ups, discounts and amounts (no total of the total points)
		assertEquals("2|170.5|600|15.5|1300", footer(a, "tv%sRecCnt"));
		// With no menu choice, the card type and both flags are sent empty.
		assertEquals("CardType= OnlyIssued= OnlyScored= MatchContent= PageNo=1",
				sent(S, "getVipScoreData", "CardType OnlyIssued OnlyScored MatchContent PageNo"));
		// With no filters there is no condition text.
		assertEquals("", condition(a));
	}

	@Test
	public void scoreMenuFiltersAreSentAndShownAndAllCardTypesClearsTheType() throws Exception {
		rows(S, "getVipScoreData", MEMBER_C2, MEMBER_C1);
		VipScoreReport a = open(VipScoreReport.class);

		menu(a, "会员卡类型");
		// The card-type picker uses basictype 2, and only one row is left after picking 金卡.
		assertEquals("BasicSelectUtil{basictype=2}", extras(answer(a, picked("3", "金卡"))));
		assertEquals(1, rows(a).size());
		menu(a, "积分条件");
		// Entry 1 of 积分条件 sets OnlyScored=1, shown as 有积分的卡.
		choose(a, 1);
		menu(a, "是否已开卡");
		// Entry 1 of 是否已开卡 sets OnlyIssued=1, shown as 已发出的卡.
		choose(a, 1);
		assertEquals("CardType=金卡 OnlyIssued=1 OnlyScored=1", sent(S, "getVipScoreData", "CardType OnlyIssued OnlyScored"));
		// The condition order is card type, issued, then scored.
		assertEquals("金卡 已发出的卡 有积分的卡 ", condition(a));

		menu(a, "会员卡类型");
		answer(a, picked("", "全部卡类型"));
		menu(a, "积分条件");
		choose(a, 0);
		// The lookup text is trimmed before sending, so " 138 " goes out as 138.
		lookup(a, " 138 ");
		assertEquals("CardType= OnlyIssued=1 OnlyScored= MatchContent=138 PageNo=1",
				sent(S, "getVipScoreData", "CardType OnlyIssued OnlyScored MatchContent PageNo"));
		// Clearing the card type and choosing entry 0 leaves only the issued flag.
		assertEquals("已发出的卡 ", condition(a));
	}

	@Test
	public void scoreSortsPagesAndShowsNetworkError() throws Exception {
		rows(S, "getVipScoreData", MEMBER_C2, MEMBER_C1, row("Cardnum", "more", "PageNo", "1"),
				row("Cardnum", "C3", "Name", "王五", "CardType", "金卡", "Mp", "137", "Score", "80", "PageNo", "2"));
		VipScoreReport a = open(VipScoreReport.class);
		assertEquals("点击加载更多", rows(a).get(2));

		more(a, 2);
		assertEquals("PageNo=2", sent(S, "getVipScoreData", "PageNo"));
		assertEquals(3, rows(a).size());
		// Page 2 adds C3's 80 points, giving 170.5+80 = 250.5. C3 has no other amounts, so the
		// remaining sums stay the same.
		assertEquals("3|250.5|600|15.5|1300", footer(a, "tv%sRecCnt"));

		view(a, "tv%sCurScore").performClick();
		// Ascending points: C2 at 50, C3 at 80, C1 at 120.5. The second tap reverses the order.
		assertEquals("C2 C3 C1", firsts(a));
		view(a, "tv%sCurScore").performClick();
		assertEquals("C1 C3 C2", firsts(a));
		// Only the sorted column keeps its icon.
		assertEquals(View.GONE, view(a, "iv%sCardNum").getVisibility());
		assertEquals(R.drawable.reportorderbydesc, imageOf(view(a, "iv%sCurScore")));
		// members with no purchase come last in both directions
		view(a, "tv%sLastTime").performClick();
		view(a, "tv%sLastTime").performClick();
		// After two taps on the last-time title, C2, the only member with a purchase, leads,
		// followed by C1 and C3.
		assertEquals("C2 C1 C3", firsts(a));

		server.stop();
		lookup(a, "");
		// An empty lookup still requeries, so the stopped server shows the error.
		assertNetworkError(a);
	}

	@Test
	public void scoreToGiftFromMainFrameGroupsRedemptionsByCard() throws Exception {
		rows(S, "getVipScoreToGiftData",
				row("Cardnum", "C2", "Name", "李四", "Mp", "139", "OcrDate", "2024-03-01 10:00:00", "ShopCode", "S1",
						"ShopName", "一店", "OcrScore", "30", "GdName", "水杯", "Munit", "个", "Qty", "1"),
				row("Cardnum", "C1", "Name", "张三", "Mp", "138", "OcrDate", "2024-03-02 10:00:00", "ShopCode", "S1",
						"ShopName", "一店", "OcrScore", "100", "GdName", "雨伞", "Munit", "把", "Qty", "1"),
				// one redemption of two gifts: its points count once
				row("Cardnum", "C1", "Name", "张三", "Mp", "138", "OcrDate", "2024-03-02 10:00:00", "ShopCode", "S1",
						"ShopName", "一店", "OcrScore", "100", "GdName", "毛巾", "Munit", "条", "Qty", "2.5"),
				row("Cardnum", "C1", "Name", "张三", "Mp", "138", "OcrDate", "2024-03-04 10:00:00", "ShopCode", "S2",
						"ShopName", "二店", "OcrScore", "20", "GdName", "纸巾", "Munit", "包", "Qty", "3"));
		VipScore2GiftReport a = open(VipScore2GiftReport.class);

		// Groups go by card number. C1's header totals 100 + 20 = 120, not 220, because two gifts
		// share one redemption. Children are listed by date with quantity and unit.
		assertEquals(Arrays.asList("C1|张三|138|120", "  2024.03.02|一店|雨伞|1把", "  2024.03.02|一店|毛巾|2.5条",
				"  2024.03.04|二店|纸巾|3包", "C2|李四|139|30", "  2024.03.01|一店|水杯|1个"), rows(a));
		// Footer: 120 + 30 = 150.
		assertEquals("合计|150", footer(a, "tv%sScoreTT"));
		assertEquals("BeginDate=" + today() + " EndDate=" + today() + " ShopGid= MatchContent= PageNo=1",
				sent(S, "getVipScoreToGiftData", "BeginDate EndDate ShopGid MatchContent PageNo"));
		// Tapping a group header expands that group.
		tap(a, 0);
		assertTrue(((ExpandableListView) list(a)).isGroupExpanded(0));
	}

	@Test
	public void scoreToGiftShopSortAndMoreGroup() throws Exception {
		rows(S, "getVipScoreToGiftData",
				row("Cardnum", "C1", "Name", "张三", "Mp", "138", "OcrDate", "2024-03-02 10:00:00", "ShopCode", "S1",
						"OcrScore", "100", "PageNo", "1"),
				row("Cardnum", "C2", "Name", "李四", "Mp", "139", "OcrDate", "2024-03-01 10:00:00", "ShopCode", "S1",
						"OcrScore", "300", "PageNo", "1"),
				row("Cardnum", "more", "PageNo", "1"),
				row("Cardnum", "C3", "Name", "王五", "Mp", "137", "OcrDate", "2024-03-01 10:00:00", "ShopCode", "S1",
						"OcrScore", "200", "PageNo", "2"));
		VipScore2GiftReport a = open(VipScore2GiftReport.class);
		// The prompt is the last row.
		assertEquals("点击加载更多", rows(a).get(rows(a).size() - 1));

		more(a, 2);
		assertEquals("PageNo=2", sent(S, "getVipScoreToGiftData", "PageNo"));
		// Page 2 adds C3: 100+300+200 = 600.
		assertEquals("合计|600", footer(a, "tv%sScoreTT"));
		view(a, "tv%sScore").performClick();
		view(a, "tv%sScore").performClick();
		// Two score taps give descending headers of 300, 200, 100. The children have no shop or
		// gift fields, so they show blanks and quantity 0.
		assertEquals(Arrays.asList("C2|李四|139|300", "  2024.03.01|||0", "C3|王五|137|200", "  2024.03.01|||0",
				"C1|张三|138|100", "  2024.03.02|||0"), rows(a));

		view(a, "iv%sMenu").performClick();
		// The menu icon opens the shop picker with basictype 1.
		assertEquals("BasicSelectUtil{basictype=1}", extras(answer(a, picked("5", "一店"))));
		assertEquals("ShopGid=5 PageNo=1", sent(S, "getVipScoreToGiftData", "ShopGid PageNo"));
		assertEquals("一店 ", condition(a));
		view(a, "iv%sMenu").performClick();
		// An empty code with 全部门店 clears both ShopGid and the condition.
		answer(a, picked("", "全部门店"));
		assertEquals("ShopGid=", sent(S, "getVipScoreToGiftData", "ShopGid"));
		assertEquals("", condition(a));
	}

	@Test
	public void scoreSourceFromMainFrameSumsPointsPerActionAndCard() throws Exception {
		rows(S, "getVipScoreSourceData",
				row("Cardnum", "C1", "Name", "张三", "Mp", "138", "Action", "xf", "OcrDate", "2024-03-01 09:05:00",
						"OcrScore", "12.5", "Shop", "一店", "Oper", "小王"),
				row("Cardnum", "C1", "Name", "张三", "Mp", "138", "Action", "jfdh", "OcrDate", "2024-03-02 10:00:00",
						"OcrScore", "-30", "Shop", "一店", "Oper", "小王"),
				row("Cardnum", "C1", "Name", "张三", "Mp", "138", "Action", "czjl", "OcrDate", "2024-03-03 11:00:00",
						"OcrScore", "5", "Shop", "二店", "Oper", "小李"),
				row("Cardnum", "C1", "Name", "张三", "Mp", "138", "Action", "czkj", "OcrDate", "2024-03-04 12:00:00",
						"OcrScore", "0", "Shop", "二店", "Oper", "小李"),
				row("Cardnum", "C1", "Name", "张三", "Mp", "138", "Action", "xf", "OcrDate", "2024-03-05 13:00:00",
						"OcrScore", "7.5", "Shop", "一店", "Oper", "小王"));
		VipScoreSourceReport a = open(VipScoreSourceReport.class);

		// The header sums scores per action: xf 12.5+7.5 = 20, jfdh -30, czjl 5, czkj 0. Action
		// codes are shown by their names. The zero of 积分充值 shows as -0, so that line's sign does
		// not come from its value.
		assertEquals(Arrays.asList("C1|张三|138|20|-30|5|0",
				"  2024.03.01 09:05|一店|消费积分|+12.5|小王", "  2024.03.02 10:00|一店|兑换礼品|-30|小王",
				"  2024.03.03 11:00|二店|充值奖励|+5|小李", "  2024.03.04 12:00|二店|积分充值|-0|小李",
				"  2024.03.05 13:00|一店|消费积分|+7.5|小王"), rows(a));
		// This report sends no shop parameter.
		assertEquals("BeginDate=" + today() + " EndDate=" + today() + " MatchContent= PageNo=1",
				sent(S, "getVipScoreSourceData", "BeginDate EndDate MatchContent PageNo"));
		assertEquals("", condition(a));
	}

	@Test
	public void scoreSourceCustomPeriodLookupAndMoreGroup() throws Exception {
		rows(S, "getVipScoreSourceData",
				row("Cardnum", "C1", "Name", "张三", "Action", "xf", "OcrDate", "2024-03-01 09:00:00", "OcrScore", "10", "PageNo", "1"),
				row("Cardnum", "more", "PageNo", "1"),
				row("Cardnum", "C2", "Name", "李四", "Action", "xf", "OcrDate", "2024-03-02 09:00:00", "OcrScore", "20", "PageNo", "2"));
		VipScoreSourceReport a = open(VipScoreSourceReport.class);

		// Months count from zero as in Calendar, so 2 means March, giving 2024.03.01 to
		// 2024.03.31.
		customPeriod(a, 2024, 2, 1, 2024, 2, 31);
		assertEquals("BeginDate=2024.03.01 EndDate=2024.03.31 PageNo=1",
				sent(S, "getVipScoreSourceData", "BeginDate EndDate PageNo"));
		// The custom period shows alone in the condition.
		assertEquals("从2024.03.01到2024.03.31", condition(a));

		// The load-more tap keeps the custom dates.
		more(a, 1);
		assertEquals("BeginDate=2024.03.01 EndDate=2024.03.31 PageNo=2",
				sent(S, "getVipScoreSourceData", "BeginDate EndDate PageNo"));
		// Page 2's group follows page 1's. Action totals that do not occur show 0, and the missing
		// phone, shop and operator show as blanks.
		assertEquals(Arrays.asList("C1|张三||10|0|0|0", "  2024.03.01 09:00||消费积分|+10|", "C2|李四||20|0|0|0",
				"  2024.03.02 09:00||消费积分|+20|"), rows(a));

		lookup(a, "C2");
		// The lookup resets to page 1 and keeps the period.
		assertEquals("BeginDate=2024.03.01 MatchContent=C2 PageNo=1",
				sent(S, "getVipScoreSourceData", "BeginDate MatchContent PageNo"));
	}
}
