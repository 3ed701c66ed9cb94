/*
 * Tests the member top-up reports, per member and per top-up, and the stored-value card payment
 * report, all served by VipReportServlet. Each test sets the rows of one call and opens the report
 * from the main frame or through a member row. It then checks rows, footers, sent parameters,
 * condition text, column sorting, paging through a "more" row, and the network error after the
 * server stops. The detail report also shows a payment-mode icon per row, which modes() reads.
 */
package com.telbera.bossapp.reports.vip;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.telbera.bossapp.R;
import com.telbera.bossapp.reports.ReportTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Member top-up reports 207-208 and stored-value card consumption 209. */
public class VipDepositReportsTest extends ReportTestBase {
	private static final String S = "VipReportServlet";
	/**
	 * Data call names of the three reports on the shared servlet.
	 */
	private static final String MEMBERS = "getVipDepositMasterData";
	private static final String LINES = "getVipDepositDetailData";
	private static final String CARD = "getVipFillCardDetainData";

	@Test
	public void depositMstFromMainFrameShowsTopUpsPerMemberAndOpensTheirLines() throws Exception {
		rows(S, MEMBERS, row("Cardnum", "C2", "Name", "李四", "Cash", "100", "Prize", "20"),
				row("Cardnum", "C1", "Name", "张三", "Cash", "50", "Bank", "100", "Score", "10"));
		VipDepositMstReport a = open(VipDepositMstReport.class);

		// total = cash + bank + points + bonus
		assertEquals(Arrays.asList("C1|张三|160|50|100|10|0", "C2|李四|120|100|0|0|20"), rows(a));
		// The footer sums each column but not the total: cash 50+100 = 150, bank 100, points 10,
		// bonus 20. Row totals are C1 50+100+10 = 160 and C2 100+20 = 120, with C1 listed first.
		assertEquals("合计|150|100|10|20", footer(a, "tv%sCashTT"));
		assertEquals("BeginDate=" + today() + " EndDate=" + today() + " ShopGid= CardType= MatchContent= PageNo=1",
				sent(S, MEMBERS, "BeginDate EndDate ShopGid CardType MatchContent PageNo"));
		// Row 0 is C1; its card number and the period go to the detail report.
		assertEquals("VipDepositDetailReport{begindate=" + today() + ", cardnum=C1, enddate=" + today()
				+ ", shopgid=, shopname=, timedefine=0}", extras(tap(a, 0)));
	}

	@Test
	public void depositMstFiltersSortPagingAndNetworkError() throws Exception {
		rows(S, MEMBERS, row("Cardnum", "C1", "Name", "张三", "Cash", "50", "PageNo", "1"),
				row("Cardnum", "C2", "Name", "李四", "Bank", "80", "PageNo", "1"), row("Cardnum", "more", "PageNo", "1"),
				row("Cardnum", "C3", "Name", "王五", "Prize", "60", "PageNo", "2"));
		VipDepositMstReport a = open(VipDepositMstReport.class);
		// Index 2 is the load-more prompt for the "more" row.
		assertEquals("点击加载更多", rows(a).get(2));

		more(a, 2);
		assertEquals("PageNo=2", sent(S, MEMBERS, "PageNo"));
		// After page 2: cash 50 from C1, bank 80 from C2, points 0, bonus 60 from C3.
		assertEquals("合计|50|80|0|60", footer(a, "tv%sCashTT"));
		view(a, "tv%sDepositTotal").performClick();
		// Ascending by total: C1 at 50, C3 at 60, C2 at 80.
		assertEquals("C1 C3 C2", firsts(a));

		assertEquals("BasicSelectUtil{basictype=2}", pick(a, "CardType", picked("3", "金卡")));
		assertEquals("BasicSelectUtil{basictype=1}", pick(a, "Shop", picked("5", "一店")));
		// Both filters are sent together, and paging restarts at 1.
		assertEquals("ShopGid=5 CardType=金卡 PageNo=1", sent(S, MEMBERS, "ShopGid CardType PageNo"));
		// The condition lists the shop before the card type, each followed by a space.
		assertEquals("一店 金卡 ", condition(a));
		// An empty code with 全部卡类型 clears CardType.
		pick(a, "CardType", picked("", "全部卡类型"));
		assertEquals("CardType=", sent(S, MEMBERS, "CardType"));
		// The drill-down keeps the chosen shop.
		assertEquals("VipDepositDetailReport{begindate=" + today() + ", cardnum=C1, enddate=" + today()
				+ ", shopgid=5, shopname=一店, timedefine=0}", extras(tap(a, 0)));

		server.stop();
		lookup(a, "C");
		assertNetworkError(a);
	}

	@Test
	public void depositDetailFromAMembersRowShowsItsTopUpsWithPaymentIcons() throws Exception {
		rows(S, MEMBERS, row("Cardnum", "C1", "Name", "张三", "Cash", "50"));
		rows(S, LINES, row("Cardnum", "C1", "Name", "张三", "Mp", "138", "OcrDate", "2024-03-02 14:30:00", "Shop", "一店",
				"FillMoney", "100", "Prize", "20", "Oper", "小王", "Mode", "1"),
				row("Cardnum", "C1", "Name", "张三", "Mp", "138", "OcrDate", "2024-03-01 09:15:00", "Shop", "二店",
						"FillMoney", "50", "Oper", "小李", "Mode", "0"),
				row("Cardnum", "C1", "Name", "张三", "Mp", "138", "OcrDate", "2024-03-03 08:00:00", "Shop", "一店",
						"FillMoney", "30.5", "Oper", "小王", "Mode", "2"));
		// Opens the detail report through row 0 of the member report, so cardnum C1 is passed.
		VipDepositDetailReport a = open(tap(open(VipDepositMstReport.class), 0));

		// Rows stay in the order given, not by time. Times are cut to minutes, and a row without
		// Prize shows 0.
		assertEquals(Arrays.asList("C1|张三|138|2024.03.02 14:30|一店|100|20|小王", "C1|张三|138|2024.03.01 09:15|二店|50|0|小李",
				"C1|张三|138|2024.03.03 08:00|一店|30.5|0|小王"), rows(a));
		// Modes 1, 0 and 2 map to the visa, cash and points icons.
		assertEquals(Arrays.asList(R.drawable.icon_visa, R.drawable.icon_cash, R.drawable.icon_score), modes(a));
		// Count 3, top-ups 100+50+30.5 = 180.5, bonus 20.
		assertEquals("3|180.5|20", footer(a, "tv%sRecCnt"));
		assertEquals("BeginDate=" + today() + " ShopGid= CardType= MatchContent=C1 PageNo=1",
				sent(S, LINES, "BeginDate ShopGid CardType MatchContent PageNo"));
		assertEquals("C1", ((EditText) view(a, "edt%sLookup")).getText().toString());
	}

	@Test
	public void depositDetailFromMainFrameSortsPagesAndShowsNoData() throws Exception {
		// Opened with an empty cardnum and no rows set up yet, so the list is empty and the
		// footers are zeros.
		VipDepositDetailReport a = open(fromMain(VipDepositDetailReport.class, "timedefine shopgid shopname cardnum"));
		assertEquals(0, rows(a).size());
		assertEquals("0|0|0", footer(a, "tv%sRecCnt"));
		assertEquals("MatchContent=", sent(S, LINES, "MatchContent"));

		rows(S, LINES, row("Cardnum", "C2", "OcrDate", "2024-03-02 14:30:00", "FillMoney", "10", "Mode", "2", "PageNo", "1"),
				row("Cardnum", "C1", "OcrDate", "2024-03-01 14:30:00", "FillMoney", "20", "Mode", "0", "PageNo", "1"),
				row("Cardnum", "more", "PageNo", "1"),
				row("Cardnum", "C3", "OcrDate", "2024-03-03 14:30:00", "FillMoney", "5", "Mode", "1", "PageNo", "2"));
		// The rows set just before the pick are what the requery loads.
		assertEquals("BasicSelectUtil{basictype=2}", pick(a, "CardType", picked("3", "金卡")));
		assertEquals("CardType=金卡 PageNo=1", sent(S, LINES, "CardType PageNo"));
		assertEquals("金卡 ", condition(a));
		assertEquals("点击加载更多", rows(a).get(2));
		more(a, 2);
		assertEquals("PageNo=2", sent(S, LINES, "PageNo"));
		// Three rows, top-ups 10+20+5 = 35, and no bonus.
		assertEquals("3|35|0", footer(a, "tv%sRecCnt"));
		// Two mode taps give descending mode: C2 (2), C3 (1), C1 (0).
		view(a, "tv%sMode").performClick();
		view(a, "tv%sMode").performClick();
		assertEquals("C2 C3 C1", firsts(a));
	}

	@Test
	public void fillCardDetainFromMainFrameShowsCardPaymentsByCardWithTotals() throws Exception {
		rows(S, CARD, row("Cardnum", "C2", "Name", "李四", "Mp", "139", "OcrTime", "2024-03-02 18:05:00", "Shop", "二店",
				"RealAmt", "20.5", "FillCardAmt", "15", "Cashier", "小李", "Posno", "02"),
				row("Cardnum", "C1", "Name", "张三", "Mp", "138", "OcrTime", "2024-03-01 09:30:00", "Shop", "一店",
						"RealAmt", "10", "FillCardAmt", "5", "Cashier", "小王", "Posno", "01"));
		VipFillCardDetainReport a = open(VipFillCardDetainReport.class);

		// ordered by card number from the start
		assertEquals(Arrays.asList("C1|张三|138|2024.03.01 09:30|一店|10|5|小王|01",
				"C2|李四|139|2024.03.02 18:05|二店|20.5|15|小李|02"), rows(a));
		// Real amounts 20.5+10 = 30.5 and card amounts 15+5 = 20.
		assertEquals("30.5|20", footer(a, "tv%sRealAmtTT"));
		assertEquals("BeginDate=" + today() + " EndDate=" + today() + " ShopGid= CardType= MatchContent= PageNo=1",
				sent(S, CARD, "BeginDate EndDate ShopGid CardType MatchContent PageNo"));
		// No shop or card type is picked, so there is no condition text.
		assertEquals("", condition(a));
	}

	@Test
	public void fillCardDetainSortFiltersPagingAndNetworkError() throws Exception {
		rows(S, CARD, row("Cardnum", "C2", "RealAmt", "5", "PageNo", "1"), row("Cardnum", "C1", "RealAmt", "30", "PageNo", "1"),
				row("Cardnum", "more", "PageNo", "1"), row("Cardnum", "C3", "RealAmt", "10", "PageNo", "2"));
		VipFillCardDetainReport a = open(VipFillCardDetainReport.class);
		// The initial order is card number ascending, with the prompt last.
		assertEquals("C1 C2 点击加载更多", firsts(a));

		// the card column is the sorted one, so a tap turns it round
		view(a, "tv%sCardNum").performClick();
		assertEquals("C2 C1 点击加载更多", firsts(a));
		// The card column's icon switches to the descending image.
		assertEquals(R.drawable.reportorderbydesc, imageOf(view(a, "iv%sCardNum")));
		more(a, 2);
		assertEquals("PageNo=2", sent(S, CARD, "PageNo"));
		// Page 2's C3 is merged into the descending card order.
		assertEquals("C3 C2 C1", firsts(a));
		view(a, "tv%sRealAmt").performClick();
		// Real amount ascending: 5, 10, 30. The card column's icon hides.
		assertEquals("C2 C3 C1", firsts(a));
		assertEquals(View.GONE, view(a, "iv%sCardNum").getVisibility());

		assertEquals("BasicSelectUtil{basictype=1}", pick(a, "Shop", picked("5", "一店")));
		assertEquals("BasicSelectUtil{basictype=2}", pick(a, "CardType", picked("3", "金卡")));
		assertEquals("ShopGid=5 CardType=金卡 PageNo=1", sent(S, CARD, "ShopGid CardType PageNo"));
		// The shop comes before the card type in the condition.
		assertEquals("一店 金卡 ", condition(a));
		pick(a, "CardType", picked("", "全部卡类型"));
		assertEquals("CardType=", sent(S, CARD, "CardType"));

		server.stop();
		lookup(a, "C1");
		assertNetworkError(a);
	}

	/** The payment-mode icon of each row. */
	private static List<Integer> modes(VipDepositDetailReport a) {
		List<Integer> icons = new ArrayList<Integer>();
		// Reads the icon of each row view in display order, so the list lines up with rows(a).
		for (View r : rowViews(a))
			icons.add(imageOf(r.findViewById(R.id.ivVipDepositDetailItemMode)));
		return icons;
	}
}
