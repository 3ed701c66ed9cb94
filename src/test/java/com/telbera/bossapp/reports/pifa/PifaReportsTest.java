package com.telbera.bossapp.reports.pifa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbera.bossapp.AppTestBase;
import com.telbera.bossapp.R;
import com.telbera.bossapp.utils.BasicSelectUtil;
import com.telbera.bossapp.utils.CustomerSelectUtil;
import com.telbera.bossapp.utils.SortSelectUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Wholesale reports 401-408 (PifaReportServlet). */
public class PifaReportsTest extends AppTestBase {
	private static final String S = "PifaReportServlet";
	private static final String K = "com.telbera.bossapp.reports.";
	private static final String TODAY = new SimpleDateFormat("yyyy.MM.dd").format(new Date());

	@Test
	public void cstSortMstFromMainFrameShowsAveragesAndOpensItsDetail() throws Exception {
		rows(S, "getPifaCstSortMasterData",
				row("Code", "02", "Name", "零售店", "SaleQty", "5", "SaleAmount", "100", "SaleCost", "90", "BillCount", "2", "CustomerCount", "0"),
				row("Code", "01", "Name", "批发客户", "SaleQty", "10", "SaleAmount", "400", "SaleCost", "300", "BillCount", "8", "CustomerCount", "5"));
		PifaCstSortMstReport a = open(fromMain(PifaCstSortMstReport.class, ""));

		// profit, rate, amount per bill (cdj) and per customer (kdj); the footers divide the totals
		assertEquals(Arrays.asList("01|批发客户|10|400|100|25|8|5|50|80", "02|零售店|5|100|10|10|2|0|50|0"), rows(a));
		assertEquals("合计|15|500|110|22|10|5|50|100", footers(a));
		assertEquals("WrhGid= SalerGid= CstSortCode= SortCode= PageNo=1 BeginDate=" + TODAY,
				sent("getPifaCstSortMasterData", "WrhGid SalerGid CstSortCode SortCode PageNo BeginDate"));

		Intent it = tap(a, 0);
		assertEquals("PifaCstSortDtlReport{begindate=" + TODAY + ", cstsortcode=01, cstsortname=批发客户, enddate=" + TODAY
				+ ", salergid=, salername=, sortcode=, sortname=, timedefine=0, wrhgid=, wrhname=}", extras(it));
		PifaCstSortDtlReport dtl = open(it);
		assertEquals("CstSortCode=01", sent("getPifaCstSortDetailData", "CstSortCode"));
		assertEquals("批发客户 ", condition(dtl));
	}

	@Test
	public void cstSortDtlFromMainFrameShowsGoodsByCodeWithTheirRate() throws Exception {
		rows(S, "getPifaCstSortDetailData",
				row("Code", "01", "Name", "批发客户", "GdCode", "6902", "GdName", "可乐", "Spec", "2L", "Munit", "箱",
						"SaleQty", "6", "SaleCase", "3", "SaleAmount", "300", "SaleCost", "270"),
				row("Code", "01", "Name", "批发客户", "GdCode", "6901", "GdName", "苏打饼干", "Spec", "400g", "Munit", "箱",
						"SaleQty", "4", "SaleCase", "2", "SaleAmount", "200", "SaleCost", "150"));
		PifaCstSortDtlReport a = open(fromMain(PifaCstSortDtlReport.class,
				"cstsortcode cstsortname wrhgid wrhname salergid salername sortcode sortname"));

		assertEquals(Arrays.asList("6901|苏打饼干|400g|箱|4|2|200|50|25|01|批发客户",
				"6902|可乐|2L|箱|6|3|300|30|10|01|批发客户"), rows(a));
		assertEquals("合计|10|5|500|80|16", footers(a));
		assertEquals("WrhGid= SalerGid= CstSortCode= SortCode=",
				sent("getPifaCstSortDetailData", "WrhGid SalerGid CstSortCode SortCode"));
		assertEquals(View.GONE, view(a, "lly%sCondition").getVisibility());
	}

	@Test
	public void salerFromMainFrameShowsAveragesPerBillAndCustomer() throws Exception {
		rows(S, "getPifaSalerData",
				row("Code", "S1", "Name", "张三", "SaleQty", "20", "SaleAmount", "1000", "SaleCost", "800", "BillCount", "4", "CustomerCount", "2"),
				row("Code", "S2", "Name", "李四", "SaleQty", "10", "SaleAmount", "500", "SaleCost", "450", "BillCount", "1", "CustomerCount", "1"));
		PifaSalerReport a = open(fromMain(PifaSalerReport.class, ""));

		assertEquals(Arrays.asList("S1|张三|20|1000|200|20|4|2|250|500", "S2|李四|10|500|50|10|1|1|500|500"), rows(a));
		assertEquals("合计|30|1500|250|16.67|5|3|300|500", footers(a));
		// no saler filter on this screen
		assertEquals("WrhGid= CstSortCode= SortCode= SalerGid=null",
				sent("getPifaSalerData", "WrhGid CstSortCode SortCode SalerGid"));
		assertEquals(null, tap(a, 0));
	}

	@Test
	public void vendorFromMainFrameShowsAveragePriceAndProfitPerUnit() throws Exception {
		rows(S, "getPifaVendorData",
				row("Code", "V1", "Name", "大华", "SaleQty", "20", "SaleAmount", "500", "SaleCost", "400"),
				row("Code", "V2", "Name", "新星", "SaleQty", "0", "SaleAmount", "0", "SaleCost", "0"));
		PifaVendorReport a = open(fromMain(PifaVendorReport.class, ""));

		assertEquals(Arrays.asList("V1|大华|20|500|100|20|25|5", "V2|新星|0|0|0|0|0|0"), rows(a));
		assertEquals("合计|20|500|100|20|25|5", footers(a));
		assertEquals("WrhGid= SalerGid= CstSortCode= SortCode=",
				sent("getPifaVendorData", "WrhGid SalerGid CstSortCode SortCode"));
	}

	@Test
	public void customerMstFromMainFrameShowsAmountPerBill() throws Exception {
		rows(S, "getPifaCustomerMstData",
				row("Code", "C1", "Name", "华联超市", "SaleQty", "12", "SaleAmount", "600", "SaleCost", "450", "BillCount", "12"),
				row("Code", "C2", "Name", "万家", "SaleQty", "3", "SaleAmount", "300", "SaleCost", "300", "BillCount", "3"));
		PifaCustomerMstReport a = open(fromMain(PifaCustomerMstReport.class, ""));

		assertEquals(Arrays.asList("C1|华联超市|12|600|150|25|12|50", "C2|万家|3|300|0|0|3|100"), rows(a));
		assertEquals("合计|15|900|150|16.67|15|60", footers(a));
		assertEquals("WrhGid= SalerGid= CstSortCode= SortCode= MatchContent=",
				sent("getPifaCustomerMstData", "WrhGid SalerGid CstSortCode SortCode MatchContent"));
	}

	@Test
	public void bigSortFromMainFrameOpensSmallSortOfTheTappedSort() throws Exception {
		rows(S, "getPifaBigSortData",
				row("Code", "01", "Name", "食品", "SaleQty", "40", "SaleAmount", "200", "SaleCost", "150"),
				row("Code", "02", "Name", "饮料", "SaleQty", "10", "SaleAmount", "100", "SaleCost", "60"));
		PifaBigSortReport a = open(fromMain(PifaBigSortReport.class, ""));

		assertEquals(Arrays.asList("01|食品|40|200|50|25|5|1.25", "02|饮料|10|100|40|40|10|4"), rows(a));
		assertEquals("合计|50|300|90|30|6|1.8", footers(a));
		assertEquals("WrhGid= SalerGid= CstSortCode= CustomerGid=",
				sent("getPifaBigSortData", "WrhGid SalerGid CstSortCode CustomerGid"));

		Intent it = tap(a, 1);
		assertEquals("PifaSmallSortReport{begindate=" + TODAY + ", cstsortcode=, cstsortname=, customergid=, customername=, enddate="
				+ TODAY + ", salergid=, salername=, sortcode=02, sortname=饮料, timedefine=0, wrhgid=, wrhname=}", extras(it));
		PifaSmallSortReport small = open(it);
		assertEquals("SortCode=02", sent("getPifaSmallSortData", "SortCode"));
		assertEquals("饮料 ", condition(small));
	}

	@Test
	public void smallSortFromMainFrameOpensGoodsOfTheTappedSort() throws Exception {
		rows(S, "getPifaSmallSortData",
				row("Code", "0101", "Name", "饼干", "SaleQty", "10", "SaleAmount", "200", "SaleCost", "150"));
		PifaSmallSortReport a = open(fromMain(PifaSmallSortReport.class,
				"cstsortcode cstsortname wrhgid wrhname salergid salername customergid customername sortcode sortname"));

		assertEquals(Arrays.asList("0101|饼干|10|200|50|25|20|5"), rows(a));
		assertEquals("合计|10|200|50|25|20|5", footers(a));
		assertEquals("WrhGid= SalerGid= CstSortCode= CustomerGid= SortCode=",
				sent("getPifaSmallSortData", "WrhGid SalerGid CstSortCode CustomerGid SortCode"));
		assertEquals("PifaGoodsReport{begindate=" + TODAY + ", cstsortcode=, cstsortname=, customergid=, customername=, enddate="
				+ TODAY + ", salergid=, salername=, sortcode=0101, sortname=饼干, timedefine=0, wrhgid=, wrhname=}", extras(tap(a, 0)));
	}

	@Test
	public void goodsFromMainFrameShowsQuantityWithUnit() throws Exception {
		rows(S, "getPifaGoodsData",
				row("Code", "6901", "Name", "苏打饼干", "Spec", "400g", "Subcode", "A1", "Munit", "箱",
						"SaleQty", "4", "SaleCase", "2", "SaleAmount", "200", "SaleCost", "150"),
				row("Code", "6902", "Name", "可乐", "Spec", "2L", "Subcode", "B2", "Munit", "瓶",
						"SaleQty", "2.5", "SaleCase", "0", "SaleAmount", "100", "SaleCost", "30"));
		PifaGoodsReport a = open(fromMain(PifaGoodsReport.class,
				"cstsortcode cstsortname wrhgid wrhname salergid salername customergid customername sortcode sortname"));

		assertEquals(Arrays.asList("6901|苏打饼干|4箱|2|200|50|25|400g|A1", "6902|可乐|2.5瓶|0|100|70|70|2L|B2"), rows(a));
		assertEquals("合计|6.5|2|300|120|40", footers(a));
		assertEquals("WrhGid= SalerGid= CstSortCode= CustomerGid= SortCode=",
				sent("getPifaGoodsData", "WrhGid SalerGid CstSortCode CustomerGid SortCode"));
	}

	/** Each filter opens its picker; the pick is sent as its parameter and named in the condition line. */
	@Test
	public void eachFilterIsPickedAndSentAsItsParameter() throws Exception {
		rows("MainIndexServlet", "getCustomerList", row("Gid", "31", "Code", "C1", "Name", "华联超市"));
		String all = "cstsortcode cstsortname wrhgid wrhname salergid salername customergid customername sortcode sortname";
		Object[][] screens = {
				{ fromMain(PifaCstSortMstReport.class, ""), "getPifaCstSortMasterData", "Wrh Saler CstSort GdSort", "总仓 张三 零售店 饼干 " },
				{ fromMain(PifaCstSortDtlReport.class, all), "getPifaCstSortDetailData", "Wrh Saler CstSort GdSort", "总仓 张三 零售店 饼干 " },
				{ fromMain(PifaSalerReport.class, ""), "getPifaSalerData", "Wrh CstSort GdSort", "总仓 零售店 饼干 " },
				{ fromMain(PifaVendorReport.class, ""), "getPifaVendorData", "Wrh CstSort GdSort Saler", "总仓 零售店 饼干 张三 " },
				{ fromMain(PifaCustomerMstReport.class, ""), "getPifaCustomerMstData", "Wrh CstSort GdSort Saler", "总仓 零售店 饼干 张三 " },
				{ fromMain(PifaBigSortReport.class, ""), "getPifaBigSortData", "Wrh CstSort Customer Saler", "总仓 零售店 华联超市 张三 " },
				{ fromMain(PifaSmallSortReport.class, all), "getPifaSmallSortData", "Wrh CstSort Customer Saler GdSort", "总仓 零售店 华联超市 张三 饼干 " },
				{ fromMain(PifaGoodsReport.class, all), "getPifaGoodsData", "Wrh CstSort Customer Saler GdSort", "总仓 零售店 华联超市 张三 饼干 " } };
		for (Object[] screen : screens) {
			Activity a = open((Intent) screen[0]);
			String method = (String) screen[1];
			for (String filter : ((String) screen[2]).split(" ")) {
				view(a, "lly%sFr" + filter).performClick();
				IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
				String cls = picker.intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
				Intent result = new Intent();
				String param;
				if (filter.equals("Customer")) {
					assertEquals("CustomerSelectUtil", cls);
					result = pickCustomer(picker.intent);
					param = "CustomerGid=31";
				} else if (filter.endsWith("Sort")) {
					boolean cst = filter.equals("CstSort");
					assertEquals("SortSelectUtil" + (cst ? 1 : 0) + false, cls
							+ picker.intent.getIntExtra("com.telbera.bossapp.sorttype", 0)
							+ picker.intent.getBooleanExtra("com.telbera.bossapp.onlyShowTop", true));
					result.putExtra("com.telbera.bossapp.sortcode", cst ? "02" : "0101");
					result.putExtra("com.telbera.bossapp.sortname", cst ? "零售店" : "饼干");
					param = cst ? "CstSortCode=02" : "SortCode=0101";
				} else {
					boolean wrh = filter.equals("Wrh");
					assertEquals("BasicSelectUtil" + (wrh ? 3 : 0),
							cls + picker.intent.getIntExtra("com.telbera.bossapp.basictype", -1));
					result.putExtra("com.telbera.bossapp.basicgid", wrh ? "5" : "8");
					result.putExtra("com.telbera.bossapp.basicname", wrh ? "总仓" : "张三");
					param = wrh ? "WrhGid=5" : "SalerGid=8";
				}
				shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, result);
				waitLoaded(a);
				assertEquals(a.getClass().getSimpleName(), param + " PageNo=1",
						sent(method, param.substring(0, param.indexOf('=')) + " PageNo"));
			}
			assertEquals(screen[3], condition(a));
		}
	}

	@Test
	public void lookupTextIsSentTrimmedFromTheFirstPage() throws Exception {
		PifaGoodsReport a = open(fromMain(PifaGoodsReport.class,
				"cstsortcode cstsortname wrhgid wrhname salergid salername customergid customername sortcode sortname"));
		a.<EditText>findViewById(R.id.edtPifaGoodsLookup).setText(" 饼干 ");
		view(a, "iv%sLookup").performClick();
		waitLoaded(a);
		assertEquals("MatchContent=饼干 PageNo=1", sent("getPifaGoodsData", "MatchContent PageNo"));
	}

	/** A custom time range is sent as the dates, handed on by the drill-down and queried again there. */
	@Test
	public void customTimeRangeIsSentAndHandedOn() throws Exception {
		rows(S, "getPifaBigSortData", row("Code", "02", "Name", "饮料", "SaleQty", "10", "SaleAmount", "100", "SaleCost", "60"));
		PifaBigSortReport a = open(fromMain(PifaBigSortReport.class, ""));
		ViewGroup tsv = (ViewGroup) view(a, "lly%sTop");
		((ViewGroup) tsv.getChildAt(0)).getChildAt(4).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.<DatePicker>findViewById(R.id.dpBeginDate).updateDate(2024, 0, 5);
		d.<DatePicker>findViewById(R.id.dpEndDate).updateDate(2024, 0, 20);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitLoaded(a);
		assertEquals("BeginDate=2024.01.05 EndDate=2024.01.20", sent("getPifaBigSortData", "BeginDate EndDate"));
		assertEquals("从2024.01.05到2024.01.20", condition(a));

		PifaSmallSortReport small = open(tap(a, 0));
		assertEquals("BeginDate=2024.01.05 EndDate=2024.01.20 SortCode=02",
				sent("getPifaSmallSortData", "BeginDate EndDate SortCode"));
		assertEquals("从2024.01.05到2024.01.20 饮料 ", condition(small));
	}

	@Test
	public void tappedTitleSortsAscendingThenDescending() throws Exception {
		rows(S, "getPifaVendorData", row("Code", "V1", "SaleQty", "1", "SaleAmount", "30", "SaleCost", "20"),
				row("Code", "V2", "SaleQty", "1", "SaleAmount", "100", "SaleCost", "20"),
				row("Code", "V3", "SaleQty", "1", "SaleAmount", "9", "SaleCost", "0"));
		PifaVendorReport a = open(fromMain(PifaVendorReport.class, ""));
		assertEquals("V1 V2 V3", codes(a));

		view(a, "tv%sAmount").performClick();
		assertEquals("V3 V1 V2", codes(a));
		assertEquals(View.VISIBLE, view(a, "iv%sAmount").getVisibility());
		assertEquals(View.GONE, view(a, "iv%sCode").getVisibility());
		view(a, "tv%sAmount").performClick();
		assertEquals("V2 V1 V3", codes(a));
		// a computed column sorts too: rates 33.33, 80, 100
		view(a, "tv%sRate").performClick();
		assertEquals("V1 V2 V3", codes(a));
	}

	/** The "more" row asks for the next page, whose rows are added to the list and the totals. */
	@Test
	public void moreRowLoadsTheNextPage() throws Exception {
		rows(S, "getPifaSalerData",
				row("PageNo", "1", "Code", "S1", "SaleAmount", "100", "BillCount", "1", "CustomerCount", "1"),
				row("PageNo", "1", "Code", "more"),
				row("PageNo", "1", "Code", "S2", "SaleAmount", "200", "BillCount", "1", "CustomerCount", "1"),
				row("PageNo", "2", "Code", "S3", "SaleAmount", "300", "BillCount", "4", "CustomerCount", "2"));
		PifaSalerReport a = open(fromMain(PifaSalerReport.class, ""));
		assertEquals("S1 S2 点击加载更多", codes(a));
		assertEquals("合计|0|300|300|100|2|2|150|150", footers(a));

		assertEquals(null, tap(a, 2));
		waitLoaded(a);
		assertEquals("PageNo=2", sent("getPifaSalerData", "PageNo"));
		assertEquals("S1 S2 S3", codes(a));
		assertEquals("合计|0|600|600|100|6|4|100|150", footers(a));
	}

	@Test
	public void noDataShowsAnEmptyListWithZeroTotals() throws Exception {
		PifaCstSortMstReport a = open(fromMain(PifaCstSortMstReport.class, ""));
		assertEquals(0, rows(a).size());
		assertEquals("合计|0|0|0|0|0|0|0|0", footers(a));
		assertEquals(View.VISIBLE, view(a, "lly%sReport").getVisibility());
	}

	@Test
	public void networkErrorHidesTheReportAndShowsItsImage() throws Exception {
		server.stop();
		PifaCustomerMstReport a = open(fromMain(PifaCustomerMstReport.class, ""));
		ImageView iv = view(a, "iv%sError");
		assertEquals(View.VISIBLE, iv.getVisibility());
		assertEquals(R.drawable.networkerror, shadowOf(iv.getDrawable()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, view(a, "lly%sReport").getVisibility());
	}

	// ---- steps shared by the tests above

	/** The intent MainFrame starts cls with: "" for each key given, timedefine 0 when any is given. */
	private static Intent fromMain(Class<?> cls, String keys) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (String key : keys.split(" ")) {
			if (!key.equals(""))
				it.putExtra(K + key, "");
		}
		if (!keys.equals(""))
			it.putExtra(K + "timedefine", 0);
		return it;
	}

	/** Starts the screen with exactly that intent and waits for the reply to its first query. */
	@SuppressWarnings("unchecked")
	private <A extends Activity> A open(Intent it) throws Exception {
		Class<A> cls = (Class<A>) Class.forName(it.getComponent().getClassName());
		A a = Robolectric.buildActivity(cls, it).setup().get();
		waitLoaded(a);
		return a;
	}

	private void waitLoaded(Activity a) throws InterruptedException {
		View prg = view(a, "lly%sPrg");
		waitUntil(() -> prg.getVisibility() == View.GONE);
	}

	/** Runs the customer picker as the user does: look up, then tap the first customer. */
	private Intent pickCustomer(Intent it) throws Exception {
		CustomerSelectUtil p = Robolectric.buildActivity(CustomerSelectUtil.class, it).setup().get();
		p.<EditText>findViewById(R.id.edtCustomerLookup).setText("华联");
		p.findViewById(R.id.ivCustomerLookup).performClick();
		waitUntil(() -> p.findViewById(R.id.llyCustomerPrg).getVisibility() == View.GONE);
		p.<ListView>findViewById(R.id.lvCustomer).performItemClick(null, 0, 0);
		assertTrue(p.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		return shadowOf(p).getResultIntent();
	}

	/** The view whose id name is pattern with %s replaced by the screen's name. */
	@SuppressWarnings("unchecked")
	private static <V extends View> V view(Activity a, String pattern) {
		String name = String.format(pattern, a.getClass().getSimpleName().replace("Report", ""));
		return (V) a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
	}

	/** The texts of the visible TextViews under v, in layout order, joined by "|". */
	private static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		List<String> parts = new ArrayList<String>();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String s = texts(((ViewGroup) v).getChildAt(i));
			if (!s.equals("") || ((ViewGroup) v).getChildAt(i) instanceof TextView)
				parts.add(s);
		}
		return String.join("|", parts);
	}

	/** The list rows as the adapter draws them. */
	private static List<String> rows(Activity a) {
		ListView lv = view(a, "lv%s");
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			rows.add(texts(lv.getAdapter().getView(i, null, lv)));
		return rows;
	}

	private static String codes(Activity a) {
		StringBuilder sb = new StringBuilder();
		for (String r : rows(a))
			sb.append(sb.length() > 0 ? " " : "").append(r.replaceAll("\\|.*", ""));
		return sb.toString();
	}

	private static String footers(Activity a) {
		return texts((View) view(a, "hsv%sFooter").getParent());
	}

	private static String condition(Activity a) {
		return texts(view(a, "lly%sCondition"));
	}

	/** Taps row i and answers the intent the screen started (null when none). */
	private static Intent tap(Activity a, int i) {
		ListView lv = view(a, "lv%s");
		lv.performItemClick(null, i, i);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The extras without their common prefix, sorted by key, after the started class's name. */
	private static String extras(Intent it) {
		Map<String, Object> m = new TreeMap<String, Object>();
		for (String key : it.getExtras().keySet())
			m.put(key.replace(K, ""), it.getExtras().get(key));
		return it.getComponent().getShortClassName().replaceAll(".*\\.", "") + m;
	}

	/** The named parameters of the last request of that method, as "Key=value" joined by " ". */
	private String sent(String method, String keys) {
		Map<String, String> p = lastParams(S, method);
		List<String> parts = new ArrayList<String>();
		for (String key : keys.split(" "))
			parts.add(key + "=" + p.get(key));
		return String.join(" ", parts);
	}
}
