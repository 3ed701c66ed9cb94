/*
 * Covers the home screen's summary figures and the basic lists loaded at start, each test opening
 * MainFrame through openHome as a login would. assertFigure checks a figure's value, signed
 * change, colour and triangle together, so a rise and a fall are told apart in four places. Other
 * tests cover a pull-to-refresh gesture, a value that is not a number and a stopped server. One
 * checks that each basic list gets a leading all row while units do not.
 */
package com.telbera.bossapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telbera.bossapp.domain.entity.CustomerSort;
import com.telbera.bossapp.domain.entity.GoodsSort;

public class MainFrameTest extends AppTestBase {

	/** MainFrame as a successful login opens it: the employee set in GlobalApplication, no extras. */
	static MainFrame openHome() {
		// Fills in the employee on the shared GlobalApplication before the activity is built,
		// since MainFrame is opened with a plain Intent carrying no extras.
		GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
		app.employee.setGid(7);
		app.employee.setCode("1001");
		app.employee.setName("张三");
		return Robolectric.buildActivity(MainFrame.class, new Intent(app, MainFrame.class)).setup().get();
	}

	private static void assertFigure(MainFrame f, String name, String value, String change, boolean up) {
		// Up means red and down dark green, on both the value and its change line.
		int colour = up ? Color.RED : Color.rgb(0, 102, 7);
		TextView data = (TextView) view(f, "tvMainData" + name), compare = (TextView) view(f, "tvMainCompare" + name);
		assertEquals(name, value, data.getText().toString());
		assertEquals(name, change, compare.getText().toString());
		assertEquals(name, colour, data.getCurrentTextColor());
		assertEquals(name, colour, compare.getCurrentTextColor());
		assertEquals(name, up ? R.drawable.uptriangle : R.drawable.downtriangle, imageOf(view(f, "ivMainData" + name)));
	}

	@Test
	public void showsTodaysFiguresAgainstThePreviousOnes() throws Exception {
		rows("MainIndexServlet", "getIndexData", row("saleAmount", "1200", "preSaleAmount", "1000",
				"saleBillCount", "18", "preSaleBillCount", "20", "saleProfit", "300", "preSaleProfit", "0",
				"saleProfitRate", "12.5", "preSaleProfitRate", "15", "salePerBill", "66.67", "preSalePerBill", "50",
				"saleByMember", "1234567.8", "preSaleByMember", "1234567.8"));
		MainFrame f = openHome();
		View index = view(f, "llyAllMainIndex");
		waitUntil(() -> index.getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, view(f, "llyAllMainProgress").getVisibility());
		assertEquals(View.GONE, view(f, "ivMainNetworkError").getVisibility());

		// 1200 against 1000: +200.00, and 200 / 1000 gives +20.00%.
		assertFigure(f, "SaleAmount", "1,200.00", "+200.00  +20.00%", true);
		assertFigure(f, "BillCnt", "18", "-2  -10.00%", false);
		assertFigure(f, "Profit", "300.00", "+300.00", true); // no previous profit: no percentage
		assertFigure(f, "ProfitRate", "12.5%", "-2.50", false); // a change in points, no percentage
		// 66.67 against 50: +16.67, and 16.67 / 50 = 0.3334 shows as +33.34%.
		assertFigure(f, "Kdj", "66.67", "+16.67  +33.34%", true);
		assertFigure(f, "VipSale", "1,234,567.80", "+0.00  +0.00%", true); // no change shows as a rise
	}

	@Test
	public void pullToRefreshLoadsTheFiguresAgain() throws Exception {
		MainFrame f = openHome(); // the server has no figures yet: all zero
		View index = view(f, "llyAllMainIndex");
		waitUntil(() -> index.getVisibility() == View.VISIBLE);
		// With the previous value zero too, the change has no percentage part.
		assertFigure(f, "SaleAmount", "0.00", "+0.00", true);

		// The new stub is seen only when the figures are fetched again.
		rows("MainIndexServlet", "getIndexData", row("saleAmount", "800", "preSaleAmount", "1000"));
		long t = SystemClock.uptimeMillis();
		// A press at y=10 dragged to y=400 and released, a 390-pixel pull down over 200 ms,
		// triggers the refresh.
		index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		index.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 400, 0));
		index.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 400, 0));
		waitUntil(() -> ((TextView) view(f, "tvMainDataSaleAmount")).getText().toString().equals("800.00"));
		// 800 against 1000: -200.00 and -20.00%, a fall, so green with the down triangle.
		assertFigure(f, "SaleAmount", "800.00", "-200.00  -20.00%", false);
	}

	/**
	 * Joins each item's display name with commas, read by reflection: the two sort types give
	 * their small category name, all others getName; a type lacking that getter fails the test.
	 */
	private static String names(List<?> list) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Object o : list) {
			String getter = o instanceof GoodsSort || o instanceof CustomerSort ? "getSmallSortName" : "getName";
			sb.append(sb.length() > 0 ? "," : "").append(o.getClass().getMethod(getter).invoke(o));
		}
		return sb.toString();
	}

	@Test
	public void startLoadsTheBasicListsEachWithItsAllRow() throws Exception {
		String s = "MainIndexServlet";
		rows(s, "getSortList", row("bigSortCode", "01", "bigSortName", "食品", "smallSortCode", "01", "smallSortName", "食品"));
		rows(s, "getVendorList", row("Gid", "3", "Code", "V01", "Name", "甲供应商", "PyCode", "JGYS"));
		rows(s, "getEmployeeList", row("Gid", "5", "Code", "E01", "Name", "李四", "Stat", "0"));
		rows(s, "getShopList", row("Gid", "2", "Code", "S01", "Name", "一号店"));
		rows(s, "getCardTypeList", row("Gid", "1", "Code", "C1", "Name", "金卡"));
		rows(s, "getWarehouseList", row("Gid", "4", "Code", "W1", "Name", "总仓"));
		rows(s, "getCustomerSortList", row("bigSortCode", "A", "bigSortName", "批发商", "smallSortCode", "A", "smallSortName", "批发商"));
		rows(s, "getMunitList", row("Gid", "1", "Code", "01", "Name", "箱"));
		openHome();
		BasicInformation b = ((GlobalApplication) RuntimeEnvironment.getApplication()).basicInformation;
		// The lists arrive from separate requests, so the test waits for all of them; each stub
		// holds one row, so a size of 2 means the leading all row was added.
		waitUntil(() -> b.getGoodsSort().size() == 2 && b.getVendors().size() == 2 && b.getSalers().size() == 2
				&& b.getShops().size() == 2 && b.getCardTypes().size() == 2 && b.getWarehouses().size() == 2
				&& b.getCustomerSort().size() == 2 && b.getMunit().size() == 1);
		assertEquals("全部类别,食品", names(b.getGoodsSort()));
		// The all row of goods categories carries the code all.
		assertEquals("all", b.getGoodsSort().get(0).getBigSortCode());
		assertEquals("全部供应商,甲供应商", names(b.getVendors()));
		assertEquals("全部销售员,李四", names(b.getSalers()));
		assertEquals("全部门店,一号店", names(b.getShops()));
		assertEquals("全部卡类型,金卡", names(b.getCardTypes()));
		assertEquals("全部仓库,总仓", names(b.getWarehouses()));
		assertEquals("全部类别,批发商", names(b.getCustomerSort()));
		assertEquals("all", b.getCustomerSort().get(0).getSmallSortCode());
		assertEquals("箱", names(b.getMunit())); // units get no "all" row
		// The all-shops row has gid 0, and the shop list request itself sends no parameters.
		assertEquals(0, b.getShops().get(0).getGid());
		assertEquals(0, lastParams(s, "getShopList").size());
	}

	@Test
	public void aFigureThatIsNotANumberShowsTheDataFormatImage() throws Exception {
		// An empty saleAmount cannot be parsed as a number, so the data-format error image shows
		// instead of the figures.
		rows("MainIndexServlet", "getIndexData", row("saleAmount", ""));
		MainFrame f = openHome();
		View error = view(f, "ivMainNetworkError");
		waitUntil(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.dataformaterror, imageOf(error));
	}

	@Test
	public void aNetworkErrorShowsItsImage() throws Exception {
		// Stopping the server before the screen opens makes the first figures request fail.
		server.stop();
		MainFrame f = openHome();
		View error = view(f, "ivMainNetworkError");
		waitUntil(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.networkerror, imageOf(error));
		assertEquals(View.GONE, view(f, "llyAllMainProgress").getVisibility());
		assertEquals(View.INVISIBLE, view(f, "pbAllMain").getVisibility());
		assertNotEquals(View.VISIBLE, view(f, "llyAllMainIndex").getVisibility());
	}
}
