package com.telbera.bossapp.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbera.bossapp.AppTestBase;
import com.telbera.bossapp.GlobalApplication;
import com.telbera.bossapp.R;
import com.telbera.bossapp.utils.BasicSelectUtil;
import com.telbera.bossapp.utils.FailedPage;
import com.telbera.bossapp.utils.SuccessPage;

public class MemberTest extends AppTestBase {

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

	private static int sexImage(Activity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.ivMemberDetailSex)).getDrawable()).getCreatedFromResId();
	}

	private MemberDetail openDetail(int editMode, int gid) {
		GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
		app.employee.setName("张三");
		app.employee.setCode("007");
		Intent it = new Intent().putExtra("com.telbera.bossapp.member.editmode", editMode)
				.putExtra("com.telbera.bossapp.member.membergid", gid);
		return Robolectric.buildActivity(MemberDetail.class, it).setup().windowFocusChanged(true).get();
	}

	private Intent submit(Activity a) throws Exception {
		a.findViewById(R.id.ivMemberDetailSubmit).performClick();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private void pick(Activity a, int rowId, int basicType, String gid, String name) {
		a.findViewById(rowId).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(BasicSelectUtil.class.getName(), it.getComponent().getClassName());
		assertEquals(basicType, it.getIntExtra("com.telbera.bossapp.basictype", -1));
		shadowOf(a).receiveResult(it, Activity.RESULT_OK, new Intent()
				.putExtra("com.telbera.bossapp.basicgid", gid).putExtra("com.telbera.bossapp.basicname", name));
	}

	@Test
	public void listsMembersByLetterAndOpensOne() throws Exception {
		rows("MemberServlet", "getMemberMasterData",
				row("gid", "5", "cardnum", "V0005", "name", "王芳", "mp", "13800000005", "pyCode", "wf"),
				row("gid", "6", "cardnum", "V0006", "name", "艾米", "mp", "13800000006", "pyCode", "am"),
				row("gid", "0", "cardnum", "more"));
		MemberMasterList a = Robolectric.buildActivity(MemberMasterList.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lvMemberList);
		waitUntil(() -> lv.getAdapter().getCount() == 3);
		assertEquals("1", lastParams("MemberServlet", "getMemberMasterData").get("PageNo"));
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("A", ((TextView) first.findViewById(R.id.tvBlurEntityIndex)).getText().toString());
		assertEquals("艾米", ((TextView) first.findViewById(R.id.tvBlurEntityItemName)).getText().toString());
		assertEquals("13800000006", ((TextView) first.findViewById(R.id.tvBlurEntityItemCode)).getText().toString());
		// The card number "more" marks the paging row, kept last.
		assertNull(lv.getAdapter().getView(2, null, lv).findViewById(R.id.tvBlurEntityItemName));

		shadowOf(lv).performItemClick(1);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(MemberDetail.class.getName(), it.getComponent().getClassName());
		assertEquals(1, it.getIntExtra("com.telbera.bossapp.member.editmode", -1));
		assertEquals(5, it.getIntExtra("com.telbera.bossapp.member.membergid", -1));
		a.findViewById(R.id.ivMemberListAddNew).performClick();
		it = shadowOf(a).getNextStartedActivity();
		assertEquals(0, it.getIntExtra("com.telbera.bossapp.member.editmode", -1));
		assertEquals(0, it.getIntExtra("com.telbera.bossapp.member.membergid", -1));
	}

	@Test
	public void opensAMemberAndSavesTheEdit() throws Exception {
		rows("MemberServlet", "getMemberInfor", row("Gid", "21", "sex", "1", "name", "王芳", "mp", "13800000005",
				"birthdayType", "1", "birthday", "1990-05-06 00:00:00", "src", "总店", "cardnum", "V0005",
				"cardType", "金卡", "score", "120.50", "balance", "300", "memo", "常客"));
		MemberDetail a = openDetail(1, 21);
		waitUntil(() -> text(a, R.id.edtMemberDetailName).length() > 0);
		assertEquals("编辑会员资料", text(a, R.id.tvMemberDetailTitle));
		assertEquals(R.drawable.basic_female, sexImage(a));
		assertEquals("农历生日", text(a, R.id.tvMemberDetailBirthdayType));
		assertEquals("1990-05-06", text(a, R.id.tvMemberDetailBirthday));
		assertEquals("金卡", text(a, R.id.tvMemberDetailCardType));
		assertEquals("120.5", text(a, R.id.tvMemberDetailScore));
		assertEquals("300", text(a, R.id.tvMemberDetailBalance));
		// An existing member's card number and card type are locked.
		assertFalse(a.findViewById(R.id.edtMemberDetailCardNum).isEnabled());
		assertFalse(a.findViewById(R.id.llyMemberDetailCardType).isEnabled());

		a.findViewById(R.id.ivMemberDetailSex).performClick();
		assertEquals(R.drawable.basic_male, sexImage(a));
		((EditText) a.findViewById(R.id.edtMemberDetailMp)).setText("13900000005");
		Intent it = submit(a);
		Map<String, String> p = lastParams("MemberServlet", "commitMemberInfor");
		assertEquals("王芳", p.get("Name"));
		assertEquals("13900000005", p.get("Mp"));
		assertEquals("1", p.get("BirthdayType"));
		assertEquals("1990-05-06", p.get("Birthday"));
		assertEquals("总店", p.get("Src"));
		assertEquals("V0005", p.get("CardNum"));
		assertEquals("金卡", p.get("CardType"));
		assertEquals("0", p.get("Sex"));
		assertEquals("常客", p.get("Memo"));
		assertEquals("张三[007]", p.get("Oper"));
		assertEquals("21", p.get("Gid"));
		assertEquals(11, p.size());
		assertEquals(SuccessPage.class.getName(), it.getComponent().getClassName());
		assertEquals(0, it.getIntExtra("com.telbera.bossapp.utils.deleteaction", -1));
		shadowOf(a).receiveResult(it, Activity.RESULT_OK, null);
		assertEquals("新建会员资料", text(a, R.id.tvMemberDetailTitle));
		assertTrue(a.findViewById(R.id.edtMemberDetailCardNum).isEnabled());
	}

	@Test
	public void savesANewMemberAfterTheRequiredFieldsAndDeletesIt() throws Exception {
		rows("MemberServlet", "getMemberInfor", row("Gid", "21", "name", "王芳"));
		MemberDetail a = openDetail(0, 0);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(a, R.id.tvMemberDetailBirthday));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.flyMemberDetailDelete).getVisibility());
		String[] refusals = { "会员姓名不能为空!", "会员卡号不能为空!", "会员卡类型不能为空!" };
		int[] fields = { R.id.edtMemberDetailName, R.id.edtMemberDetailCardNum };
		String[] values = { "艾米", "V0006" };
		for (int i = 0; i < 3; i++) {
			a.findViewById(R.id.ivMemberDetailSubmit).performClick();
			assertEquals(refusals[i], message());
			if (i < 2)
				((EditText) a.findViewById(fields[i])).setText(values[i]);
		}
		assertNull(lastParams("MemberServlet", "commitMemberInfor"));
		pick(a, R.id.llyMemberDetailCardType, 2, "2", "银卡");
		pick(a, R.id.llyMemberDetailSrc, 1, "3", "分店");
		a.findViewById(R.id.llyMemberDetailBirthdayType).performClick();
		a.findViewById(R.id.llyMemberDetailBirthday).performClick();
		((DatePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dpSingleDate)).updateDate(1988, 1, 29);
		answerYes();
		assertEquals("1988-02-29", text(a, R.id.tvMemberDetailBirthday));

		Intent it = submit(a);
		Map<String, String> p = lastParams("MemberServlet", "commitMemberInfor");
		assertEquals("0", p.get("Gid"));
		assertEquals("银卡", p.get("CardType"));
		assertEquals("分店", p.get("Src"));
		assertEquals("1", p.get("BirthdayType"));
		assertEquals("1988-02-29", p.get("Birthday"));
		assertEquals("0", p.get("Sex"));
		assertEquals(SuccessPage.class.getName(), it.getComponent().getClassName());
		assertEquals("编辑会员资料", text(a, R.id.tvMemberDetailTitle));
		assertFalse(a.findViewById(R.id.edtMemberDetailCardNum).isEnabled());

		a.findViewById(R.id.ivMemberDetailDelete).performClick();
		answerYes();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("22", lastParams("MemberServlet", "deleteMemberInfor").get("Gid"));
		it = shadowOf(a).getNextStartedActivity();
		assertEquals(1, it.getIntExtra("com.telbera.bossapp.utils.deleteaction", -1));
		assertEquals("新建会员资料", text(a, R.id.tvMemberDetailTitle));
		assertEquals("", text(a, R.id.edtMemberDetailName));
	}

	@Test
	public void showsFailuresAndAsksBeforeLeavingUnsaved() throws Exception {
		rows("MemberServlet", "commitMemberInfor");
		MemberDetail a = openDetail(1, 21);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("不存在此会员资料!", message());
		assertEquals("新建会员资料", text(a, R.id.tvMemberDetailTitle));

		((EditText) a.findViewById(R.id.edtMemberDetailName)).setText("艾米");
		((EditText) a.findViewById(R.id.edtMemberDetailCardNum)).setText("V0006");
		pick(a, R.id.llyMemberDetailCardType, 2, "2", "银卡");
		// An answer without a row is reported as "no message received".
		Intent it = submit(a);
		assertEquals(FailedPage.class.getName(), it.getComponent().getClassName());
		assertEquals(200, it.getIntExtra("com.telbera.bossapp.utils.errcode", -1));
		assertEquals("未收到服务器返回消息", it.getStringExtra("com.telbera.bossapp.utils.errmsg"));

		server.stop();
		it = submit(a);
		assertEquals(201, it.getIntExtra("com.telbera.bossapp.utils.errcode", -1));

		a.findViewById(R.id.ivMemberDetailClose).performClick();
		assertEquals("是否不保存修改退出?", message());
		assertFalse(a.isFinishing());
		answerYes();
		assertTrue(a.isFinishing());
	}
}
