package com.telbera.bossapp.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.telbera.bossapp.utils.FailedPage;
import com.telbera.bossapp.utils.SuccessPage;

public class VendorTest extends AppTestBase {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void answerYes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private VendorMasterList openList() {
		return Robolectric.buildActivity(VendorMasterList.class).setup().get();
	}

	private VendorDetail openDetail(int editMode, int gid) {
		((GlobalApplication) org.robolectric.RuntimeEnvironment.getApplication()).employee.setName("张三");
		((GlobalApplication) org.robolectric.RuntimeEnvironment.getApplication()).employee.setCode("007");
		Intent it = new Intent().putExtra("com.telbera.bossapp.vendor.editmode", editMode)
				.putExtra("com.telbera.bossapp.vendor.vendorgid", gid);
		return Robolectric.buildActivity(VendorDetail.class, it).setup().windowFocusChanged(true).get();
	}

	@Test
	public void listsVendorsFiltersAndOpensOne() throws Exception {
		rows("MainIndexServlet", "getVendorList",
				row("gid", "3", "code", "003", "name", "北方食品", "pyCode", "bfsp"),
				row("gid", "1", "code", "001", "name", "安达贸易", "pyCode", "adgm"),
				row("gid", "2", "code", "002", "name", "宝丰商行", "pyCode", "bfsh"));
		VendorMasterList a = openList();
		ListView lv = (ListView) a.findViewById(R.id.lvVendorList);
		waitUntil(() -> lv.getAdapter().getCount() == 3);
		EditText edtQuery = (EditText) a.findViewById(R.id.edtVendorBlurQuery);
		assertEquals("搜索3位供应商", edtQuery.getHint().toString());
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("A", text(first, R.id.tvBlurEntityIndex));
		assertEquals("安达贸易", text(first, R.id.tvBlurEntityItemName));
		assertEquals("001", text(first, R.id.tvBlurEntityItemCode));

		// The search box filters the list by code, name or pinyin code as it is typed.
		edtQuery.setText("bfsh");
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("宝丰商行", text(lv.getAdapter().getView(0, null, lv), R.id.tvBlurEntityItemName));
		shadowOf(lv).performItemClick(0);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(VendorDetail.class.getName(), it.getComponent().getClassName());
		assertEquals(1, it.getIntExtra("com.telbera.bossapp.vendor.editmode", -1));
		assertEquals(2, it.getIntExtra("com.telbera.bossapp.vendor.vendorgid", -1));

		a.findViewById(R.id.ivVendorListAddNew).performClick();
		it = shadowOf(a).getNextStartedActivity();
		assertEquals(0, it.getIntExtra("com.telbera.bossapp.vendor.editmode", -1));
		assertEquals(0, it.getIntExtra("com.telbera.bossapp.vendor.vendorgid", -1));
	}

	@Test
	public void listShowsNoVendorsAndANetworkError() throws Exception {
		VendorMasterList a = openList();
		EditText edtQuery = (EditText) a.findViewById(R.id.edtVendorBlurQuery);
		waitUntil(() -> edtQuery.getHint() != null);
		assertEquals("当前还没有任何供应商", edtQuery.getHint().toString());

		server.stop();
		a.findViewById(R.id.ivVendorListRefresh).performClick();
		ImageView ivError = (ImageView) a.findViewById(R.id.ivVendorListError);
		waitUntil(() -> shadowOf(ivError.getDrawable()).getCreatedFromResId() == R.drawable.networkerror);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.llyVendorListReport).getVisibility());
	}

	@Test
	public void opensAVendorAndSavesTheEdit() throws Exception {
		rows("VendorServlet", "getVendorInfor", row("Gid", "7", "code", "007", "name", "安达贸易",
				"address", "中山路1号", "telephone", "5550101", "contactor", "李四", "vdrmode", "1", "paycls", "2"));
		VendorDetail a = openDetail(1, 7);
		EditText edtName = (EditText) a.findViewById(R.id.edtVendorDetailName);
		waitUntil(() -> edtName.getText().length() > 0);
		assertEquals("编辑供应商", text(a.getWindow().getDecorView(), R.id.tvVendorDetailTitle));
		assertEquals("中山路1号", text(a.getWindow().getDecorView(), R.id.edtVendorDetailAddr));
		assertEquals("代销供应商", ((Spinner) a.findViewById(R.id.sprVendorDetailVdrCls)).getSelectedItem());
		assertEquals("现结", ((Spinner) a.findViewById(R.id.sprVendorDetailPayCls)).getSelectedItem());
		assertEquals("7", lastParams("VendorServlet", "getVendorInfor").get("Gid"));

		edtName.setText(" 安达商贸 ");
		((Spinner) a.findViewById(R.id.sprVendorDetailPayCls)).setSelection(0);
		a.findViewById(R.id.ivVendorDetailSubmit).performClick();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Map<String, String> p = lastParams("VendorServlet", "commitVendorInfor");
		assertEquals("安达商贸", p.get("Name"));
		assertEquals("中山路1号", p.get("Address"));
		assertEquals("李四", p.get("Contactor"));
		assertEquals("1", p.get("VdrCls"));
		assertEquals("0", p.get("PayCls"));
		assertEquals("张三[007]", p.get("Oper"));
		assertEquals("7", p.get("Gid"));
		assertEquals(14, p.size());
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(SuccessPage.class.getName(), it.getComponent().getClassName());
		assertEquals(0, it.getIntExtra("com.telbera.bossapp.utils.deleteaction", -1));

		// "Add next" on the success page leaves an empty form for a new vendor.
		shadowOf(a).receiveResult(it, Activity.RESULT_OK, null);
		assertEquals("", edtName.getText().toString());
		assertEquals("新建供应商", text(a.getWindow().getDecorView(), R.id.tvVendorDetailTitle));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.flyVendorDetailDelete).getVisibility());
	}

	@Test
	public void savesANewVendorAndDeletesIt() throws Exception {
		rows("VendorServlet", "getVendorInfor", row("Gid", "7", "code", "007", "name", "安达贸易"));
		VendorDetail a = openDetail(0, 0);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.flyVendorDetailDelete).getVisibility());
		a.findViewById(R.id.ivVendorDetailSubmit).performClick();
		assertEquals("供应商名称不能为空!", message());
		assertNull(lastParams("VendorServlet", "commitVendorInfor"));

		((EditText) a.findViewById(R.id.edtVendorDetailName)).setText("宝丰商行");
		a.findViewById(R.id.ivVendorDetailSubmit).performClick();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("0", lastParams("VendorServlet", "commitVendorInfor").get("Gid"));
		shadowOf(a).getNextStartedActivity();
		// The new gid from the answer puts the screen into edit mode.
		assertEquals("编辑供应商", text(a.getWindow().getDecorView(), R.id.tvVendorDetailTitle));
		assertEquals(View.VISIBLE, a.findViewById(R.id.flyVendorDetailDelete).getVisibility());

		a.findViewById(R.id.ivVendorDetailDelete).performClick();
		assertEquals("确实要删除当前供应商吗?", message());
		answerYes();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("8", lastParams("VendorServlet", "deleteVendorInfor").get("Gid"));
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(SuccessPage.class.getName(), it.getComponent().getClassName());
		assertEquals(1, it.getIntExtra("com.telbera.bossapp.utils.deleteaction", -1));
		assertEquals("", ((EditText) a.findViewById(R.id.edtVendorDetailName)).getText().toString());
		assertEquals("新建供应商", text(a.getWindow().getDecorView(), R.id.tvVendorDetailTitle));
	}

	@Test
	public void showsFailuresAndAsksBeforeLeavingUnsaved() throws Exception {
		rows("VendorServlet", "commitVendorInfor", row("errorCode", "9", "errorMsg", "供应商名称重复"));
		VendorDetail a = openDetail(1, 5);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// No such vendor: the form falls back to a new vendor.
		assertEquals("不存在此供应商资料!", message());
		assertEquals("新建供应商", text(a.getWindow().getDecorView(), R.id.tvVendorDetailTitle));

		((EditText) a.findViewById(R.id.edtVendorDetailName)).setText("安达贸易");
		a.findViewById(R.id.ivVendorDetailSubmit).performClick();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(FailedPage.class.getName(), it.getComponent().getClassName());
		assertEquals(9, it.getIntExtra("com.telbera.bossapp.utils.errcode", -1));
		assertEquals("供应商名称重复", it.getStringExtra("com.telbera.bossapp.utils.errmsg"));

		server.stop();
		a.findViewById(R.id.ivVendorDetailSubmit).performClick();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		it = shadowOf(a).getNextStartedActivity();
		assertEquals(201, it.getIntExtra("com.telbera.bossapp.utils.errcode", -1));
		assertEquals("网络故障", it.getStringExtra("com.telbera.bossapp.utils.errmsg"));

		// The typed name is still unsaved: leaving asks first.
		a.onBackPressed();
		assertEquals("是否不保存修改退出?", message());
		assertFalse(a.isFinishing());
		answerYes();
		assertTrue(a.isFinishing());
	}
}
