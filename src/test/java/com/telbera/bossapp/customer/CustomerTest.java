package com.telbera.bossapp.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telbera.bossapp.AppTestBase;
import com.telbera.bossapp.GlobalApplication;
import com.telbera.bossapp.R;
import com.telbera.bossapp.utils.BasicSelectUtil;
import com.telbera.bossapp.utils.FailedPage;
import com.telbera.bossapp.utils.SortSelectUtil;
import com.telbera.bossapp.utils.SuccessPage;

public class CustomerTest extends AppTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void answerYes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View rowView(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String rowText(ListView lv, int position, int id) {
		return ((TextView) rowView(lv, position).findViewById(id)).getText().toString();
	}

	private CustomerDetail openDetail(int editMode, int gid) {
		GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
		app.employee.setName("张三");
		app.employee.setCode("007");
		Intent it = new Intent().putExtra("com.telbera.bossapp.customer.editmode", editMode)
				.putExtra("com.telbera.bossapp.customer.customergid", gid);
		return Robolectric.buildActivity(CustomerDetail.class, it).setup().windowFocusChanged(true).get();
	}

	private Intent submit(Activity a) throws Exception {
		a.findViewById(R.id.ivCustomerDetailSubmit).performClick();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void listsCustomersByLetterAndOpensOne() throws Exception {
		rows("CustomerServlet", "getCustomerMasterData",
				row("gid", "1", "code", "C001", "name", "张记商店", "contactor", "张三", "pyCode", "zjsd"),
				row("gid", "2", "code", "C002", "name", "爱家便利", "contactor", "李四", "pyCode", "ajbl"),
				row("gid", "3", "code", "C003", "name", "安达超市", "contactor", "王五", "pyCode", "adcs"),
				row("gid", "4", "code", "C004", "name", "3M专卖", "contactor", "赵六", "pyCode", "3mzm"));
		CustomerMasterList a = Robolectric.buildActivity(CustomerMasterList.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lvCustomerList);
		waitUntil(() -> lv.getAdapter().getCount() == 4);
		Map<String, String> p = lastParams("CustomerServlet", "getCustomerMasterData");
		assertEquals("1", p.get("PageNo"));
		assertEquals("", p.get("MatchContent"));

		// Grouped by the first letter of the pinyin code ("#" when it is not a letter), then by
		// pinyin code; the letter header shows on the first row of each letter only.
		String[] names = { "3M专卖", "安达超市", "爱家便利", "张记商店" };
		String[] letters = { "#", "A", "A", "Z" };
		int[] header = { View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE };
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], rowText(lv, i, R.id.tvBlurEntityItemName));
			assertEquals(letters[i], rowText(lv, i, R.id.tvBlurEntityIndex));
			assertEquals(header[i], rowView(lv, i).findViewById(R.id.llyBlurEntityIndex).getVisibility());
		}
		assertEquals("王五", rowText(lv, 1, R.id.tvBlurEntityItemCode));

		shadowOf(lv).performItemClick(1);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(CustomerDetail.class.getName(), it.getComponent().getClassName());
		assertEquals(1, it.getIntExtra("com.telbera.bossapp.customer.editmode", -1));
		assertEquals(3, it.getIntExtra("com.telbera.bossapp.customer.customergid", -1));
		a.findViewById(R.id.ivCustomerListAddNew).performClick();
		it = shadowOf(a).getNextStartedActivity();
		assertEquals(0, it.getIntExtra("com.telbera.bossapp.customer.editmode", -1));
		assertEquals(0, it.getIntExtra("com.telbera.bossapp.customer.customergid", -1));
	}

	@Test
	public void listPagesWithMoreSendsTheLookupAndShowsANetworkError() throws Exception {
		rows("CustomerServlet", "getCustomerMasterData",
				row("PageNo", "1", "gid", "1", "code", "C001", "name", "安达超市", "pyCode", "adcs"),
				row("PageNo", "1", "gid", "0", "code", "more"),
				row("PageNo", "2", "gid", "2", "code", "C002", "name", "宝丰商行", "pyCode", "bfsh"));
		CustomerMasterList a = Robolectric.buildActivity(CustomerMasterList.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lvCustomerList);
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		assertNull(rowView(lv, 1).findViewById(R.id.tvBlurEntityItemName));

		// The "more" row asks for the next page and appends it.
		shadowOf(lv).performItemClick(1);
		waitUntil(() -> lv.getAdapter().getCount() == 2 && "2".equals(lastParams("CustomerServlet", "getCustomerMasterData").get("PageNo"))
				&& a.findViewById(R.id.llyCustomerListReport).getVisibility() == View.VISIBLE);
		assertEquals("安达超市", rowText(lv, 0, R.id.tvBlurEntityItemName));
		assertEquals("宝丰商行", rowText(lv, 1, R.id.tvBlurEntityItemName));

		((EditText) a.findViewById(R.id.edtCustomerListQuery)).setText(" 安达 ");
		a.findViewById(R.id.ivCustomerListLookup).performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		Map<String, String> p = lastParams("CustomerServlet", "getCustomerMasterData");
		assertEquals("安达", p.get("MatchContent"));
		assertEquals("1", p.get("PageNo"));

		server.stop();
		a.findViewById(R.id.ivCustomerListLookup).performClick();
		ImageView ivError = (ImageView) a.findViewById(R.id.ivCustomerListError);
		waitUntil(() -> shadowOf(ivError.getDrawable()).getCreatedFromResId() == R.drawable.networkerror);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.llyCustomerListReport).getVisibility());
	}

	@Test
	public void opensACustomerAndSavesTheEdit() throws Exception {
		rows("CustomerServlet", "getCustomerInfor", row("Gid", "12", "code", "C012", "name", "安达超市",
				"address", "中山路1号", "telephone", "5550101", "payterm", "45", "kpt", "8000", "contactor", "王五",
				"note", "老客户", "prcLevel", "3", "saler", "4", "salerName", "李四", "sortCode", "02", "sortName", "超市"));
		CustomerDetail a = openDetail(1, 12);
		waitUntil(() -> text(a, R.id.edtCustomerDetailName).length() > 0);
		assertEquals("编辑客户资料", text(a, R.id.tvCustomerDetailTitle));
		assertEquals("45", text(a, R.id.edtCustomerDetailPayTerm));
		assertEquals("老客户", text(a, R.id.edtCustomerDetailMemo));
		assertEquals("3级批发价", ((Spinner) a.findViewById(R.id.sprCustomerDetailPrcLevel)).getSelectedItem());
		assertEquals("李四", text(a, R.id.tvCustomerDetailSaler));
		assertEquals("超市", text(a, R.id.tvCustomerDetailSort));

		((EditText) a.findViewById(R.id.edtCustomerDetailKpt)).setText("9000");
		((Spinner) a.findViewById(R.id.sprCustomerDetailPrcLevel)).setSelection(0);
		Intent it = submit(a);
		Map<String, String> p = lastParams("CustomerServlet", "commitCustomerInfor");
		assertEquals("安达超市", p.get("Name"));
		assertEquals("9000", p.get("Kpt"));
		assertEquals("1", p.get("PrcLevel"));
		assertEquals("4", p.get("Saler"));
		assertEquals("02", p.get("Sort"));
		assertEquals("张三[007]", p.get("Oper"));
		assertEquals("12", p.get("Gid"));
		assertEquals(14, p.size());
		assertEquals(SuccessPage.class.getName(), it.getComponent().getClassName());
		assertEquals(0, it.getIntExtra("com.telbera.bossapp.utils.deleteaction", -1));
		shadowOf(a).receiveResult(it, Activity.RESULT_OK, null);
		assertEquals("新建客户资料", text(a, R.id.tvCustomerDetailTitle));
		assertEquals("30", text(a, R.id.edtCustomerDetailPayTerm));
	}

	@Test
	public void savesANewCustomerAfterTheRequiredChoicesAndDeletesIt() throws Exception {
		rows("CustomerServlet", "getCustomerInfor", row("Gid", "12", "name", "安达超市"));
		CustomerDetail a = openDetail(0, 0);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.flyCustomerDetailDelete).getVisibility());
		a.findViewById(R.id.ivCustomerDetailSubmit).performClick();
		assertEquals("客户名称不能为空!", message());
		((EditText) a.findViewById(R.id.edtCustomerDetailName)).setText("宝丰商行");
		a.findViewById(R.id.ivCustomerDetailSubmit).performClick();
		assertEquals("还没有选择业务员!", message());

		a.findViewById(R.id.llyCustomerDetailSaler).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(BasicSelectUtil.class.getName(), pick.getComponent().getClassName());
		assertEquals(0, pick.getIntExtra("com.telbera.bossapp.basictype", -1));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent()
				.putExtra("com.telbera.bossapp.basicgid", "4").putExtra("com.telbera.bossapp.basicname", "李四"));
		a.findViewById(R.id.ivCustomerDetailSubmit).performClick();
		assertEquals("还没有选择客户分类!", message());

		a.findViewById(R.id.llyCustomerDetailSort).performClick();
		pick = shadowOf(a).getNextStartedActivity();
		assertEquals(SortSelectUtil.class.getName(), pick.getComponent().getClassName());
		assertEquals(1, pick.getIntExtra("com.telbera.bossapp.sorttype", -1));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent()
				.putExtra("com.telbera.bossapp.sortcode", "02").putExtra("com.telbera.bossapp.sortname", "超市"));
		assertNull(lastParams("CustomerServlet", "commitCustomerInfor"));

		Intent it = submit(a);
		Map<String, String> p = lastParams("CustomerServlet", "commitCustomerInfor");
		assertEquals("0", p.get("Gid"));
		assertEquals("30", p.get("PayTerm"));
		assertEquals("50", p.get("Kpt"));
		assertEquals("4", p.get("Saler"));
		assertEquals("李四", text(a, R.id.tvCustomerDetailSaler));
		assertEquals(SuccessPage.class.getName(), it.getComponent().getClassName());
		assertEquals("编辑客户资料", text(a, R.id.tvCustomerDetailTitle));

		a.findViewById(R.id.ivCustomerDetailDelete).performClick();
		assertEquals("确实要删除当前客户吗?", message());
		answerYes();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("13", lastParams("CustomerServlet", "deleteCustomerInfor").get("Gid"));
		it = shadowOf(a).getNextStartedActivity();
		assertEquals(1, it.getIntExtra("com.telbera.bossapp.utils.deleteaction", -1));
		assertEquals("新建客户资料", text(a, R.id.tvCustomerDetailTitle));
		assertEquals("", text(a, R.id.edtCustomerDetailName));
	}

	@Test
	public void showsFailuresAndAsksBeforeLeavingUnsaved() throws Exception {
		server.stop();
		CustomerDetail a = openDetail(1, 12);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("网络发生异常!", message());
		assertEquals("新建客户资料", text(a, R.id.tvCustomerDetailTitle));

		// A price level changed alone still counts as unsaved.
		((Spinner) a.findViewById(R.id.sprCustomerDetailPrcLevel)).setSelection(2);
		a.findViewById(R.id.ivCustomerDetailClose).performClick();
		assertEquals("是否不保存修改退出?", message());
		assertFalse(a.isFinishing());
		answerYes();
		assertTrue(a.isFinishing());
	}

	@Test
	public void showsTheServerErrorOfASave() throws Exception {
		rows("CustomerServlet", "commitCustomerInfor", row("errorCode", "3", "errorMsg", "客户名称重复"));
		rows("CustomerServlet", "getCustomerInfor", row("Gid", "12", "name", "安达超市", "prcLevel", "1",
				"saler", "4", "salerName", "李四", "sortCode", "02", "sortName", "超市"));
		CustomerDetail a = openDetail(1, 12);
		waitUntil(() -> text(a, R.id.edtCustomerDetailName).length() > 0);
		Intent it = submit(a);
		assertEquals(FailedPage.class.getName(), it.getComponent().getClassName());
		assertEquals(3, it.getIntExtra("com.telbera.bossapp.utils.errcode", -1));
		assertEquals("客户名称重复", it.getStringExtra("com.telbera.bossapp.utils.errmsg"));
		assertEquals("编辑客户资料", text(a, R.id.tvCustomerDetailTitle));
	}
}
