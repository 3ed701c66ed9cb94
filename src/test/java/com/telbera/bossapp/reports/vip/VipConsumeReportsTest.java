/*
 * Tests the member consumption reports, all served by VipReportServlet: one row per member, the
 * goods bought by members, and single purchase lines. Each test sets the rows of a call and opens
 * a report directly or through a row tap. It then checks sent parameters, rendered rows, footers,
 * condition text and the extras a further tap passes on. Picker answers for card type, shop and
 * category are checked by the picker's extras and by the parameters of the requery they cause.
 * Paging uses a "more" row that separates page 1 from page 2.
 */
package com.telbera.bossapp.reports.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.telbera.bossapp.reports.ReportTestBase;

import org.junit.Test;

import java.util.Arrays;

/** Member consumption reports 204-206: per member, per goods bought by members, purchase lines. */
public class VipConsumeReportsTest extends ReportTestBase {
	private static final String S = "VipReportServlet";
	/**
	 * Data call names of the three reports, all on the same servlet.
	 */
	private static final String MEMBERS = "getVipConsumeMasterData";
	private static final String GOODS = "getVipConsumeDetailData";
	private static final String LINES = "getVipConsumeGdDetailData";
	/**
	 * A member with every amount set, used for the worked ratios.
	 */
	private static final String C1 = row("Cardnum", "C1", "Name", "张三", "Mp", "138", "Cardtype", "金卡", "Deposit", "200",
			"Consume", "900", "ConsumeBill", "12", "CardConsume", "50", "Balance", "150", "PageNo", "1");
	/**
	 * A member with only a balance, so every ratio has a zero divisor.
	 */
	private static final String C2 = row("Cardnum", "C2", "Name", "李四", "Mp", "139", "Cardtype", "银卡", "Balance", "30",
			"PageNo", "1");

	@Test
	public void consumeMstFromMainFrameShowsRatesAndTotalsAndOpensTheMembersGoods() throws Exception {
		rows(S, MEMBERS, C2, C1);
		VipConsumeMstReport a = open(VipConsumeMstReport.class);

		// bill average consume/bills and card share cardConsume/deposit, "--" with nothing to divide by
		assertEquals(Arrays.asList("C1|张三|138|金卡|200|900|12|75|50|25%|150", "C2|李四|139|银卡|0|0|0|--|0|--|30"), rows(a));
		// Footer: 2 members, deposit 200, consume 900, bills 12, average 900/12 = 75, card consume
		// 50, card share 50/200 = 25 without the % sign, and balance 150+30 = 180.
		assertEquals("2|200|900|12|75|50|25|180", footer(a, "tv%sRecCnt"));
		// ShowFlag=1 is the default 有消费或充值 filter, which also appears in the condition text.
		assertEquals("BeginDate=" + today() + " EndDate=" + today() + " ShopGid= CardType= ShowFlag=1 MatchContent= PageNo=1",
				sent(S, MEMBERS, "BeginDate EndDate ShopGid CardType ShowFlag MatchContent PageNo"));
		assertEquals("有消费或充值 ", condition(a));
		// Row 1 is C2, shown after C1 even though it was given first. Its card number goes to the
		// goods report with the same period and an empty shop.
		assertEquals("VipConsumeDtlReport{begindate=" + today() + ", cardnum=C2, enddate=" + today()
				+ ", shopgid=, shopname=, timedefine=0}", extras(tap(a, 1)));
	}

	@Test
	public void consumeMstCardTypeShopAndOtherConditionAreSentAndAllCardTypesClearsTheType() throws Exception {
		rows(S, MEMBERS, C2, C1);
		VipConsumeMstReport a = open(VipConsumeMstReport.class);

		menu(a, "选择卡类型");
		// The card-type picker is opened with basictype 2. The answer's name, not its code 3, is
		// sent as CardType.
		assertEquals("BasicSelectUtil{basictype=2}", extras(answer(a, picked("3", "金卡"))));
		assertEquals("CardType=金卡", sent(S, MEMBERS, "CardType"));
		assertEquals("金卡 有消费或充值 ", condition(a));
		// Only one row remains after picking 金卡.
		assertEquals(1, rows(a).size());
		menu(a, "选择卡类型");
		// An empty code with 全部卡类型 clears CardType and brings both members back.
		answer(a, picked("", "全部卡类型"));
		assertEquals("CardType=", sent(S, MEMBERS, "CardType"));
		assertEquals("有消费或充值 ", condition(a));
		assertEquals(2, rows(a).size());

		menu(a, "其它条件");
		// Choosing entry 0 under 其它条件 sends ShowFlag=0 and drops 有消费或充值 from the condition.
		choose(a, 0);
		menu(a, "选择门店");
		assertEquals("BasicSelectUtil{basictype=1}", extras(answer(a, picked("5", "一店"))));
		// The shop picker uses basictype 1 and sends code 5 as ShopGid. Each filter change
		// restarts from page 1.
		assertEquals("ShopGid=5 ShowFlag=0 PageNo=1", sent(S, MEMBERS, "ShopGid ShowFlag PageNo"));
		assertEquals("一店 ", condition(a));
		// The chosen shop travels with the tapped member.
		assertEquals("VipConsumeDtlReport{begindate=" + today() + ", cardnum=C1, enddate=" + today()
				+ ", shopgid=5, shopname=一店, timedefine=0}", extras(tap(a, 0)));
	}

	@Test
	public void consumeMstSortsPagesAndShowsNetworkError() throws Exception {
		rows(S, MEMBERS, C2, C1, row("Cardnum", "more", "PageNo", "1"),
				row("Cardnum", "C3", "Name", "王五", "Deposit", "100", "CardConsume", "80", "PageNo", "2"));
		VipConsumeMstReport a = open(VipConsumeMstReport.class);
		// The third row is the load-more prompt that stands for the "more" row.
		assertEquals("点击加载更多", rows(a).get(2));

		more(a, 2);
		assertEquals("PageNo=2", sent(S, MEMBERS, "PageNo"));
		// Page 2 adds C3, giving deposit 300, card consume 130 and card share 130/300 = 43.33.
		// Consume, bills and balance are unchanged because C3 has none.
		assertEquals("3|300|900|12|75|130|43.33|180", footer(a, "tv%sRecCnt"));
		view(a, "tv%sFillCardRate").performClick();
		// Ascending card share: C1 at 25%, C3 at 80/100 = 80%, then C2 with no rate.
		assertEquals("C1 C3 C2", firsts(a));
		// a member with no deposit has no rate: last ascending, first descending
		view(a, "tv%sFillCardRate").performClick();
		assertEquals("C2 C3 C1", firsts(a));

		server.stop();
		// A lookup requeries, and with the server stopped it shows the network error.
		lookup(a, "张");
		assertNetworkError(a);
	}

	@Test
	public void consumeDtlFromAMembersRowShowsTheMemberOnceAndOpensTheGoodsLines() throws Exception {
		rows(S, MEMBERS, C1);
		rows(S, "getVipMemberInfor", row("Cardnum", "C1", "Name", "张三"));
		rows(S, GOODS, row("Code", "G2", "Name", "可乐", "Spec", "500ml", "Subcode", "SC2", "Munit", "瓶", "Qty", "3",
				"Amount", "9", "PageNo", "1"),
				row("Code", "G1", "Name", "饼干", "Spec", "400g", "Subcode", "SC1", "Munit", "包", "Qty", "2.5",
						"Amount", "12.5", "PageNo", "1"),
				row("Code", "more", "PageNo", "1"), row("Code", "G3", "Name", "牛奶", "Munit", "盒", "Qty", "1", "Amount",
						"5", "PageNo", "2"));
		// Opens the goods report through a tap on the member row, so cardnum C1 arrives in its
		// intent.
		VipConsumeDtlReport a = open(tap(open(VipConsumeMstReport.class), 0));
		// The member header comes from a second call, getVipMemberInfor, so the test waits for it
		// to fill the condition.
		waitUntil(() -> condition(a).equals(" 张三(C1)"));

		// G1 (amount 12.5) is listed before G2 (9) even though it was given second. Quantity and
		// unit are joined as "2.5包".
		assertEquals(Arrays.asList("G1|饼干|400g|SC1|2.5包|12.5", "G2|可乐|500ml|SC2|3瓶|9", "点击加载更多"), rows(a));
		// The footer sums quantity 3+2.5 = 5.5 and amount 9+12.5 = 21.5.
		assertEquals("合计|5.5|21.5", footer(a, "tv%sAmountTT"));
		// The card number is sent as MatchContent and also placed in the lookup box.
		assertEquals("BeginDate=" + today() + " ShopGid= CardType= SortCode= MatchContent=C1 PageNo=1",
				sent(S, GOODS, "BeginDate ShopGid CardType SortCode MatchContent PageNo"));
		assertEquals("{MatchContent=C1}", lastParams(S, "getVipMemberInfor").toString());
		assertEquals("C1", ((EditText) view(a, "edt%sLookup")).getText().toString());

		// the member lookup runs again with the next page; the member still shows once
		more(a, 2);
		waitUntil(() -> condition(a).equals(" 张三(C1)"));
		// Page 2 adds G3: 5.5+1 = 6.5 and 21.5+5 = 26.5.
		assertEquals("合计|6.5|26.5", footer(a, "tv%sAmountTT"));
		// Row 0 is G1, whose code goes on as goodscode along with the period and shop.
		assertEquals("VipConsumeGdDtlReport{begindate=" + today() + ", enddate=" + today()
				+ ", goodscode=G1, shopgid=, shopname=, timedefine=0}", extras(tap(a, 0)));
	}

	@Test
	public void consumeDtlFiltersCustomPeriodSortAndNoData() throws Exception {
		VipConsumeDtlReport a = open(intent(VipConsumeDtlReport.class, "timedefine", 4, "begindate", "2024.03.01",
				"enddate", "2024.03.31", "shopgid", "5", "shopname", "一店", "cardnum", ""));

		// An empty cardnum sends an empty MatchContent and skips the member lookup call.
		assertEquals("BeginDate=2024.03.01 EndDate=2024.03.31 ShopGid=5 MatchContent=",
				sent(S, GOODS, "BeginDate EndDate ShopGid MatchContent"));
		assertEquals("从2024.03.01到2024.03.31 一店 ", condition(a));
		assertNull(lastParams(S, "getVipMemberInfor"));
		assertEquals(0, rows(a).size());
		assertEquals("合计|0|0", footer(a, "tv%sAmountTT"));

		// The category picker here is not limited to top categories.
		assertEquals("SortSelectUtil{onlyShowTop=false}", pick(a, "Sort", result("sortcode", "01", "sortname", "食品")));
		assertEquals("BasicSelectUtil{basictype=2}", pick(a, "CardType", picked("3", "金卡")));
		// Shop answered with an empty code and 全部门店 clears ShopGid and removes 一店 from the
		// condition.
		assertEquals("BasicSelectUtil{basictype=1}", pick(a, "Shop", picked("", "全部门店")));
		assertEquals("BeginDate=2024.03.01 ShopGid= CardType=金卡 SortCode=01 PageNo=1",
				sent(S, GOODS, "BeginDate ShopGid CardType SortCode PageNo"));
		// The condition lists period, card type, then category; the shop is gone after 全部门店.
		assertEquals("从2024.03.01到2024.03.31 金卡 食品 ", condition(a));
		// "all" clears SortCode, just as an empty card-type code clears CardType.
		pick(a, "Sort", result("sortcode", "all", "sortname", "全部类别"));
		pick(a, "CardType", picked("", "全部卡类型"));
		assertEquals("CardType= SortCode=", sent(S, GOODS, "CardType SortCode"));

		rows(S, GOODS, row("Code", "G1", "Name", "饼干", "Qty", "2", "Amount", "12"),
				row("Code", "G2", "Name", "可乐", "Qty", "3", "Amount", "9"));
		// An empty lookup requeries, so the newly set rows load.
		lookup(a, "");
		view(a, "tv%sAmount").performClick();
		// The first amount tap sorts ascending, 9 then 12, and the second tap reverses it.
		assertEquals("G2 G1", firsts(a));
		view(a, "tv%sAmount").performClick();
		assertEquals("G1 G2", firsts(a));
	}

	@Test
	public void consumeGdDtlFromMainFrameShowsPurchaseLinesByDateAndPages() throws Exception {
		rows(S, LINES, row("OcrDate", "2024-03-02 10:00:00", "Shop", "一店", "Cardnum", "C1", "Name", "张三", "Gdname", "饼干",
				"Munit", "包", "Qty", "2", "Amount", "10", "PageNo", "1"),
				row("OcrDate", "2024-03-01 10:00:00", "Shop", "二店", "Cardnum", "C2", "Name", "李四", "Gdname", "饼干",
						"Munit", "包", "Qty", "0.5", "Amount", "2.5", "PageNo", "1"),
				row("Shop", "more", "PageNo", "1"),
				row("OcrDate", "2024-02-28 10:00:00", "Shop", "一店", "Cardnum", "C3", "Name", "王五", "Gdname", "牛奶",
						"Munit", "盒", "Qty", "1", "Amount", "4", "PageNo", "2"));
		VipConsumeGdDtlReport a = open(fromMain(VipConsumeGdDtlReport.class, "timedefine shopgid shopname goodscode"));

		// Lines are ordered by time, earliest first, not in the order given. Each shows card/name
		// and quantity with its unit.
		assertEquals(Arrays.asList("2024.03.01|二店|C2/李四|饼干|0.5包|2.5", "2024.03.02|一店|C1/张三|饼干|2包|10", "点击加载更多"),
				rows(a));
		// 0.5+2 = 2.5 and 2.5+10 = 12.5.
		assertEquals("合计|2.5|12.5", footer(a, "tv%sAmountTT"));
		assertEquals("BeginDate=" + today() + " EndDate=" + today() + " ShopGid= CardType= SortCode= MatchContent= PageNo=1",
				sent(S, LINES, "BeginDate EndDate ShopGid CardType SortCode MatchContent PageNo"));

		more(a, 2);
		assertEquals("PageNo=2", sent(S, LINES, "PageNo"));
		// The page-2 line from 2024.02.28 moves to the top, so the ordering covers every loaded
		// line.
		assertEquals("2024.02.28|一店|C3/王五|牛奶|1盒|4", rows(a).get(0));
		// 2.5+1 = 3.5 and 12.5+4 = 16.5.
		assertEquals("合计|3.5|16.5", footer(a, "tv%sAmountTT"));
	}

	@Test
	public void consumeGdDtlFromAGoodsRowLooksUpThatGoods() throws Exception {
		VipConsumeGdDtlReport a = open(intent(VipConsumeGdDtlReport.class, "timedefine", 0, "shopgid", "5",
				"shopname", "一店", "goodscode", "G1", "begindate", today(), "enddate", today()));

		// goodscode from the intent is sent as MatchContent and shown in the lookup box.
		assertEquals("ShopGid=5 MatchContent=G1", sent(S, LINES, "ShopGid MatchContent"));
		assertEquals("G1", ((EditText) view(a, "edt%sLookup")).getText().toString());
		assertEquals("一店 ", condition(a));
		assertEquals("BasicSelectUtil{basictype=2}", pick(a, "CardType", picked("3", "金卡")));
		// Picking a card type resets PageNo to 1.
		assertEquals("CardType=金卡 PageNo=1", sent(S, LINES, "CardType PageNo"));
	}
}
