/*
 * Checks the home screen's navigation: the channel strip and the pager stay in step, and the
 * bottom tabs switch between the channel pages and My Focus. Every report row must open its screen
 * with the right extras. Starring a report adds it to the focus grid, where it opens the same
 * intent and persists across new MainFrame instances. ENTRIES drives the row test, and the two
 * extras helpers turn a started Intent and a table spec into sorted maps that can be compared.
 */
package com.telbera.bossapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.telbera.bossapp.MainFrameTest.openHome;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

public class MainFrameNavigationTest extends AppTestBase {
	/**
	 * Prefix the app puts in front of report extra names; it is stripped so table specs can use
	 * bare names such as timedefine.
	 */
	private static final String KEY = "com.telbera.bossapp.reports.";

	/** Page, row, the screen it opens (under com.telbera.bossapp) and its extras (timedefine an int). */
	private static final Object[][] ENTRIES = {
		{ 0, R.id.llymain_retail_everyday, "reports.retail.RtlEveryDaySaleReport", "timedefine=0 shopgid= shopname= sortcode=all sortname= zgflag=0" },
		{ 0, R.id.llymain_retail_bigsort, "reports.retail.RtlBigSortSaleReport", "" },
		{ 0, R.id.llymain_retail_smallsort, "reports.retail.RtlSmallSortSaleReport", "timedefine=0 sortcode=all sortname=全部类别" },
		{ 0, R.id.llymain_retail_goods, "reports.retail.RtlGoodsSaleReport", "timedefine=0 sortcode=all sortname=全部类别" },
		{ 0, R.id.llymain_retail_shop, "reports.retail.RtlShopSaleReport", "" },
		{ 0, R.id.llymain_retail_vendor, "reports.retail.RtlVendorSaleReport", "" },
		{ 0, R.id.llymain_retail_saler, "reports.retail.RtlSalerSaleReport", "" },
		{ 0, R.id.llymain_retail_promotion, "reports.retail.RtlPrmGoodsSaleReport", "" },
		{ 1, R.id.llymain_vip_score, "reports.vip.VipScoreReport", "" },
		{ 1, R.id.llymain_vip_scoretogift, "reports.vip.VipScore2GiftReport", "" },
		{ 1, R.id.llymain_vip_scoresrcdtl, "reports.vip.VipScoreSourceReport", "" },
		{ 1, R.id.llymain_vip_consumemst, "reports.vip.VipConsumeMstReport", "" },
		{ 1, R.id.llymain_vip_consumedtl, "reports.vip.VipConsumeDtlReport", "timedefine=0 shopgid= shopname= cardnum=" },
		{ 1, R.id.llymain_vip_consumelist, "reports.vip.VipConsumeGdDtlReport", "timedefine=0 shopgid= shopname= goodscode=" },
		{ 1, R.id.llymain_vip_carddepositmst, "reports.vip.VipDepositMstReport", "" },
		{ 1, R.id.llymain_vip_carddepositdtl, "reports.vip.VipDepositDetailReport", "timedefine=0 shopgid= shopname= cardnum=" },
		{ 1, R.id.llymain_vip_fillcardconsume, "reports.vip.VipFillCardDetainReport", "" },
		{ 2, R.id.llymain_inv_bigsort, "reports.inv.InvBigSortReport", "wrhgid= wrhname=" },
		{ 2, R.id.llymain_inv_smallsort, "reports.inv.InvSmallSortReport", "sortcode= sortname= wrhgid= wrhname=" },
		{ 2, R.id.llymain_inv_goods, "reports.inv.InvGoodsReport", "sortcode= sortname= wrhgid= wrhname= vendorgid= vendorname=" },
		{ 2, R.id.llymain_inv_shop, "reports.inv.InvWrhReport", "" },
		{ 2, R.id.llymain_inv_vendor, "reports.inv.InvVendorReport", "" },
		{ 3, R.id.llymain_pifa_cstsortmst, "reports.pifa.PifaCstSortMstReport", "" },
		{ 3, R.id.llymain_pifa_cstsortdtl, "reports.pifa.PifaCstSortDtlReport", "cstsortcode= cstsortname= wrhgid= wrhname= salergid= salername= sortcode= sortname= timedefine=0" },
		{ 3, R.id.llymain_pifa_saler, "reports.pifa.PifaSalerReport", "" },
		{ 3, R.id.llymain_pifa_vendor, "reports.pifa.PifaVendorReport", "" },
		{ 3, R.id.llymain_pifa_customermst, "reports.pifa.PifaCustomerMstReport", "" },
		{ 3, R.id.llymain_pifa_bigsort, "reports.pifa.PifaBigSortReport", "" },
		{ 3, R.id.llymain_pifa_smallsort, "reports.pifa.PifaSmallSortReport", "cstsortcode= cstsortname= wrhgid= wrhname= salergid= salername= customergid= customername= sortcode= sortname= timedefine=0" },
		{ 3, R.id.llymain_pifa_goods, "reports.pifa.PifaGoodsReport", "cstsortcode= cstsortname= wrhgid= wrhname= salergid= salername= customergid= customername= sortcode= sortname= timedefine=0" },
		{ 4, R.id.llymain_stkin_wrh, "reports.stkin.StkinWrhReport", "" },
		{ 4, R.id.llymain_stkin_bigsort, "reports.stkin.StkinBigSortReport", "wrhgid= wrhname= vendorgid= vendorname= timedefine=0" },
		{ 4, R.id.llymain_stkin_smallsort, "reports.stkin.StkinSmallSortReport", "wrhgid= wrhname= vendorgid= vendorname= sortcode= sortname= timedefine=0" },
		{ 4, R.id.llymain_stkin_goods, "reports.stkin.StkinGoodsReport", "wrhgid= wrhname= vendorgid= vendorname= sortcode= sortname= timedefine=0" },
		{ 4, R.id.llymain_stkin_vendor, "reports.stkin.StkinVendorReport", "" },
		{ 4, R.id.llymain_stkin_detail, "reports.stkin.StkinDayGoodsReport", "" },
		{ 5, R.id.llymain_check_wrh, "reports.check.CheckWrhReport", "" },
		{ 5, R.id.llymain_check_bigsort, "reports.check.CheckBigSortReport", "wrhgid= wrhname= vendorgid= vendorname= salemode=0 timedefine=0" },
		{ 5, R.id.llymain_check_smallsort, "reports.check.CheckSmallSortReport", "wrhgid= wrhname= vendorgid= vendorname= sortcode= sortname= salemode=0 timedefine=0" },
		{ 5, R.id.llymain_check_goods, "reports.check.CheckGoodsReport", "wrhgid= wrhname= vendorgid= vendorname= sortcode= sortname= salemode=0 timedefine=0" },
		{ 6, R.id.llymain_analyze_period, "reports.analyze.AnalyzePeriodReport", "" },
		{ 6, R.id.llymain_analyze_amtdiff, "reports.analyze.AnalyzeAmtDiffReport", "" },
		{ 6, R.id.llymain_analyze_everyday, "reports.analyze.AnalyzeBusDayReport", "" },
		{ 6, R.id.llymain_analyze_bigsortmonthchange, "reports.analyze.AnalyzeSortMonthReport", "" },
		{ 6, R.id.llymain_analyze_shopmonthchange, "reports.analyze.AnalyzeShopMonthReport", "" },
		{ 6, R.id.llymain_analyze_nosale, "reports.analyze.AnalyzeNoSaleReport", "" },
		{ 6, R.id.llymain_analyze_maingoods, "reports.analyze.AnalyzeMainGoodsReport", "" },
		{ 6, R.id.llymain_analyze_week, "reports.analyze.AnalyzeWeeklyReport", "" },
		{ 6, R.id.llymain_analyze_compare, "reports.analyze.Analyze8020Report", "" },
		{ 7, R.id.llyMain_basic_vendor, "vendor.VendorMasterList", "" },
		{ 7, R.id.llyMain_basic_goods, "goods.SortMain", "" },
		{ 7, R.id.llyMain_basic_vip, "member.MemberMasterList", "" },
		{ 7, R.id.llyMain_basic_customer, "customer.CustomerMasterList", "" },
	};

	/**
	 * Collects an Intent's extras into a sorted map keyed by name with KEY removed, so two intents
	 * compare equal whatever their key order; an Intent without extras gives an empty map.
	 */
	private static Map<String, Object> extras(Intent it) {
		Map<String, Object> m = new TreeMap<String, Object>();
		Bundle b = it.getExtras();
		if (b != null) {
			for (String k : b.keySet())
				m.put(k.replace(KEY, ""), b.get(k));
		}
		return m;
	}

	/**
	 * Parses a spec of space-separated key=value pairs, splitting each at its first '=' so an
	 * empty value stays an empty string; "timedefine=0 sortcode=all" becomes {sortcode=all,
	 * timedefine=0}. An empty spec gives an empty map, so that screen must start with no extras.
	 */
	private static Map<String, Object> extras(String spec) {
		Map<String, Object> m = new TreeMap<String, Object>();
		for (String kv : spec.split(" ")) {
			if (kv.isEmpty())
				continue;
			String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
			// timedefine is compared as an Integer, since an int extra read back as Integer never
			// equals the String "0".
			m.put(k, k.equals("timedefine") ? (Object) Integer.valueOf(v) : v);
		}
		return m;
	}

	@Test
	public void channelTabsTurnThePagesAndTheBottomTabsSwitchToMyFocus() {
		MainFrame f = openHome();
		LinearLayout strip = (LinearLayout) view(f, "llyMainChannel");
		ViewPager pager = (ViewPager) view(f, "vpChannels");
		HorizontalScrollView bar = (HorizontalScrollView) view(f, "hsvTitleBar");
		String captions = "";
		for (int i = 0; i < strip.getChildCount(); i++)
			captions += ((TextView) ((LinearLayout) strip.getChildAt(i)).getChildAt(0)).getText();
		// The eight captions, in order, are the channel pages 0 to 7 that ENTRIES uses.
		assertEquals("零售会员库存批发进货盘点决策资料", captions);
		assertEquals(0, pager.getCurrentItem());

		// Tabs are visited out of order, the far-right one included, so the scroll check below is
		// tried in both directions.
		for (int tab : new int[] { 3, 7, 1 }) {
			strip.getChildAt(tab).performClick();
			idle();
			assertEquals(tab, pager.getCurrentItem());
			// The selected tab gets the rounded background, checked through the resource it was
			// created from.
			assertEquals(R.drawable.conners_bg, shadowOf(strip.getChildAt(tab).getBackground()).getCreatedFromResId());
			// Another tab must be plain white again: tab 0, which started selected, when tab 1 is
			// picked, otherwise tab 1.
			assertEquals(Color.WHITE, ((ColorDrawable) strip.getChildAt(tab == 1 ? 0 : 1).getBackground()).getColor());
			// Takes tabs as 140 pixels wide: tab 7's left edge is at 980 in the strip, and after
			// subtracting the scroll offset it must fall inside the bar's visible width.
			int x = tab * 140 - bar.getScrollX(); // the title bar scrolls the tab into view
			assertTrue(x >= 0 && x < bar.getWidth());
		}
		// The last tab clicked was 1, so a member-page row is now on screen.
		assertEquals(View.VISIBLE, f.findViewById(R.id.llymain_vip_score).getVisibility());

		TabHost host = (TabHost) view(f, "tbHomePage");
		TextView channel = (TextView) view(f, "tvHomePageChannelTab"), focus = (TextView) view(f, "tvHomePageFocusTab");
		// The focus tab's layout takes the click; the host moves to tab 1 and the two captions and
		// icons swap their selected and unselected looks.
		view(f, "llyHomePageFocusTab").performClick();
		assertEquals(1, host.getCurrentTab());
		assertEquals(0xff3267b7, focus.getCurrentTextColor());
		assertEquals(0xaa363636, channel.getCurrentTextColor());
		assertEquals(R.drawable.focus1, imageOf(view(f, "ivHomePageFocusTab")));
		assertEquals(R.drawable.channel, imageOf(view(f, "ivHomePageChannelTab")));
		view(f, "llyHomePageChannelTab").performClick();
		assertEquals(0, host.getCurrentTab());
		assertEquals(0xff3267b7, channel.getCurrentTextColor());
		assertEquals(R.drawable.channel1, imageOf(view(f, "ivHomePageChannelTab")));
	}

	@Test
	public void everyEntryOpensItsScreenAndAStarredReportOpensTheSameFromMyFocus() {
		MainFrame f = openHome();
		ViewPager pager = (ViewPager) view(f, "vpChannels");
		Map<Integer, Intent> starred = new TreeMap<Integer, Intent>();
		for (Object[] e : ENTRIES) {
			// Turns straight to the entry's page without animation and lets the main looper
			// settle, so the row is laid out before it is clicked.
			pager.setCurrentItem((Integer) e[0], false);
			idle();
			// The row's resource name, such as llymain_retail_goods, labels each failure and gives
			// the star's id by swapping the prefix to ivmain_.
			String row = f.getResources().getResourceEntryName((Integer) e[1]);
			f.findViewById((Integer) e[1]).performClick();
			// Takes the recorded start off Robolectric's queue, so the next entry sees only its
			// own.
			Intent it = shadowOf(f).getNextStartedActivity();
			assertEquals(row, "com.telbera.bossapp." + e[2], it.getComponent().getClassName());
			assertEquals(row, extras((String) e[3]), extras(it));
			View star = view(f, row.replace("llymain_", "ivmain_").replace("llyMain_", "ivMain_"));
			// Page 7 rows have no star view at all.
			if ((Integer) e[0] == 7) {
				assertNull(row, star);
				continue;
			}
			assertEquals(row, R.drawable.icon_ungazz, imageOf(star));
			star.performClick();
			assertEquals(row, R.drawable.icon_gazz, imageOf(star));
			// Keyed by the star's tag read as a number; the TreeMap orders them ascending, the
			// order the focus grid must list them in below.
			starred.put(Integer.valueOf((String) star.getTag()), it);
		}
		// ENTRIES holds 53 rows, and the 4 on page 7 have no star, leaving 49.
		assertEquals(49, starred.size());

		GridView grid = (GridView) view(f, "gvHomePageFocusReport");
		assertEquals(49, grid.getAdapter().getCount());
		int i = 0;
		for (Map.Entry<Integer, Intent> s : starred.entrySet()) {
			// Position and id are both i, and no row view is handed over.
			grid.performItemClick(null, i, i);
			i++;
			Intent it = shadowOf(f).getNextStartedActivity();
			// A grid cell must start the same screen with the same extras as the row it was
			// starred from.
			assertEquals("report " + s.getKey(), s.getValue().getComponent(), it.getComponent());
			assertEquals("report " + s.getKey(), extras(s.getValue()), extras(it));
		}
	}

	@Test
	public void aStarIsKeptAcrossRestartsAndTakenOffAgain() {
		MainFrame f = openHome();
		// Starring one report from its row puts exactly one cell in the focus grid, with that
		// report's title and icon.
		f.findViewById(R.id.ivmain_retail_goods).performClick();
		GridView grid = (GridView) view(f, "gvHomePageFocusReport");
		assertEquals(1, grid.getAdapter().getCount());
		View cell = rowView(grid, 0);
		assertEquals("商品销售汇总报表", ((TextView) cell.findViewById(R.id.tvFocusReportItem)).getText().toString());
		assertEquals(R.drawable.main_rtl_goods, imageOf(cell.findViewById(R.id.ivFocusReportItem)));

		f = openHome(); // the next start
		View star = f.findViewById(R.id.ivmain_retail_goods);
		// The new instance shows the star as set and the grid still holds the report, so the star
		// outlives the activity.
		assertEquals(R.drawable.icon_gazz, imageOf(star));
		grid = (GridView) view(f, "gvHomePageFocusReport");
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		assertEquals("com.telbera.bossapp.reports.retail.RtlGoodsSaleReport",
				shadowOf(f).getNextStartedActivity().getComponent().getClassName());
		// Clicking the set star removes it and empties the grid at once.
		star.performClick();
		assertEquals(R.drawable.icon_ungazz, imageOf(star));
		assertEquals(0, grid.getAdapter().getCount());

		// A third start confirms that the removal was kept too.
		f = openHome();
		assertEquals(R.drawable.icon_ungazz, imageOf(f.findViewById(R.id.ivmain_retail_goods)));
		assertEquals(0, ((GridView) view(f, "gvHomePageFocusReport")).getAdapter().getCount());
	}
}
