/*
 * Tests the member list and member detail screens against scripted server replies. Each test
 * scripts rows for a servlet method with rows/row and opens a screen, then uses waitUntil to let
 * the asynchronous reply reach the views. It reads texts and images, drives taps, typing and
 * pickers, and checks the posted parameters with assertSent or lastParams. Later reopens show what
 * was committed, so the scripted server holds saved members between requests within a test.
 */
package com.telbera.bossapp.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.telbera.bossapp.BasicDataTestBase;
import com.telbera.bossapp.R;
import com.telbera.bossapp.utils.BasicSelectUtil;
import com.telbera.bossapp.utils.FailedPage;
import com.telbera.bossapp.utils.SuccessPage;

public class MemberTest extends BasicDataTestBase {

	/**
	 * The drawable on the sex toggle is how the tests read the sex: sex "1" from the server shows
	 * basic_female, and one tap switches to basic_male, which is posted as Sex "0".
	 */
	private static int sexImage(Activity a) {
		return imageOf(a.findViewById(R.id.ivMemberDetailSex));
	}

	/**
	 * Edit mode 1 loads member gid for editing and mode 0 starts a new member, as the list's own
	 * intents at 68 and 70 show.
	 */
	private MemberDetail open(int editMode, int gid) {
		return openDetail(MemberDetail.class, "member", editMode, gid);
	}

	/** Reopens a member. */
	private MemberDetail reopen(int gid) throws Exception {
		// The name field fills only after the getMemberInfor reply is applied, so waiting for it
		// to be non-empty means the whole record is on screen.
		MemberDetail b = open(1, gid);
		waitUntil(() -> text(b, R.id.edtMemberDetailName).length() > 0);
		return b;
	}

	/** Picks in the shop (1) or card type (2) picker. */
	private void pick(Activity a, int rowId, int basicType, String gid, String name) {
		assertStarted(pick(a, rowId, "basicgid", gid, "basicname", name), BasicSelectUtil.class, "basictype", basicType);
	}

	@Test
	public void listsMembersByLetterAndOpensOne() throws Exception {
		// The rows arrive unsorted, with 王芳 before 艾米, and a trailing row with gid 0.
		rows("MemberServlet", "getMemberMasterData",
				row("gid", "5", "cardnum", "V0005", "name", "王芳", "mp", "13800000005", "pyCode", "wf"),
				row("gid", "6", "cardnum", "V0006", "name", "艾米", "mp", "13800000006", "pyCode", "am"),
				row("gid", "0", "cardnum", "more"));
		MemberMasterList a = Robolectric.buildActivity(MemberMasterList.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lvMemberList);
		waitUntil(() -> lv.getAdapter().getCount() == 3);
		assertSent("MemberServlet", "getMemberMasterData", "PageNo", "1");
		// The list sorts by pyCode, so "am" comes before "wf", and it shows the capital first
		// letter as the section index.
		View first = rowView(lv, 0);
		assertEquals("A", text(first, R.id.tvBlurEntityIndex));
		assertEquals("艾米", text(first, R.id.tvBlurEntityItemName));
		assertEquals("13800000006", text(first, R.id.tvBlurEntityItemCode));
		// The card number "more" marks the paging row, kept last.
		assertNull(rowView(lv, 2).findViewById(R.id.tvBlurEntityItemName));

		// After sorting, position 1 is 王芳, so the detail opens in edit mode with gid 5.
		shadowOf(lv).performItemClick(1);
		assertStarted(next(a), MemberDetail.class, "member.editmode", 1, "member.membergid", 5);
		a.findViewById(R.id.ivMemberListAddNew).performClick();
		assertStarted(next(a), MemberDetail.class, "member.editmode", 0, "member.membergid", 0);
	}

	@Test
	public void opensAMemberAndSavesTheEdit() throws Exception {
		rows("MemberServlet", "getMemberInfor", row("Gid", "21", "sex", "1", "name", "王芳", "mp", "13800000005",
				"birthdayType", "1", "birthday", "1990-05-06 00:00:00", "src", "总店", "cardnum", "V0005",
				"cardType", "金卡", "score", "120.50", "balance", "300", "memo", "常客"));
		MemberDetail a = reopen(21);
		assertEquals("编辑会员资料", text(a, R.id.tvMemberDetailTitle));
		assertEquals(R.drawable.basic_female, sexImage(a));
		assertEquals("农历生日", text(a, R.id.tvMemberDetailBirthdayType));
		assertEquals("1990-05-06", text(a, R.id.tvMemberDetailBirthday));
		assertEquals("金卡", text(a, R.id.tvMemberDetailCardType));
		// A score of "120.50" is shown as "120.5", while a balance of "300" keeps its form.
		assertEquals("120.5", text(a, R.id.tvMemberDetailScore));
		assertEquals("300", text(a, R.id.tvMemberDetailBalance));
		// An existing member's card number and card type are locked.
		assertFalse(a.findViewById(R.id.edtMemberDetailCardNum).isEnabled());
		assertFalse(a.findViewById(R.id.llyMemberDetailCardType).isEnabled());

		a.findViewById(R.id.ivMemberDetailSex).performClick();
		assertEquals(R.drawable.basic_male, sexImage(a));
		type(a, R.id.edtMemberDetailMp, "13900000005");
		Intent it = assertStarted(submit(a), SuccessPage.class, "utils.deleteaction", 0);
		// Exactly 11 parameters are posted, so score and balance are shown but never sent.
		assertEquals(11, assertSent("MemberServlet", "commitMemberInfor", "Name", "王芳",
				"Mp", "13900000005", "BirthdayType", "1", "Birthday", "1990-05-06", "Src", "总店",
				"CardNum", "V0005", "CardType", "金卡", "Sex", "0", "Memo", "常客", "Oper", "张三[007]", "Gid", "21").size());
		// Reopened, the member shows what was saved.
		MemberDetail b = reopen(21);
		assertEquals(R.drawable.basic_male, sexImage(b));
		assertEquals("13900000005", text(b, R.id.edtMemberDetailMp));
		assertEquals("1990-05-06", text(b, R.id.tvMemberDetailBirthday));
		// Returning RESULT_OK from the success page resets the detail to a blank new member with
		// the card number editable again.
		shadowOf(a).receiveResult(it, Activity.RESULT_OK, null);
		assertEquals("新建会员资料", text(a, R.id.tvMemberDetailTitle));
		assertTrue(a.findViewById(R.id.edtMemberDetailCardNum).isEnabled());
	}

	@Test
	public void showsABirthdaySentInTheDottedFormat() throws Exception {
		// The server may send a birthday with dots between its parts, and the screen must still
		// show dashes.
		rows("MemberServlet", "getMemberInfor", row("Gid", "23", "name", "李四", "birthday", "1985.11.02 00:00:00"));
		assertEquals("1985-11-02", text(reopen(23), R.id.tvMemberDetailBirthday));
	}

	@Test
	public void savesANewMemberAfterTheRequiredFieldsAndDeletesIt() throws Exception {
		rows("MemberServlet", "getMemberInfor", row("Gid", "21", "name", "王芳"));
		MemberDetail a = open(0, 0);
		// A new member starts with today's date as the birthday, and the delete button is hidden
		// until a member exists.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(a, R.id.tvMemberDetailBirthday));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.flyMemberDetailDelete).getVisibility());
		refused(a, "会员姓名不能为空!");
		type(a, R.id.edtMemberDetailName, "艾米");
		refused(a, "会员卡号不能为空!");
		type(a, R.id.edtMemberDetailCardNum, "V0006");
		refused(a, "会员卡类型不能为空!");
		assertNull(lastParams("MemberServlet", "commitMemberInfor"));
		pick(a, R.id.llyMemberDetailCardType, 2, "2", "银卡");
		pick(a, R.id.llyMemberDetailSrc, 1, "3", "分店");
		a.findViewById(R.id.llyMemberDetailBirthdayType).performClick();
		a.findViewById(R.id.llyMemberDetailBirthday).performClick();
		((DatePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dpSingleDate)).updateDate(1988, 1, 29);
		answerYes();
		assertEquals("1988-02-29", text(a, R.id.tvMemberDetailBirthday));

		assertStarted(submit(a), SuccessPage.class);
		// Gid "0" marks the post as a new member; the tap at 127 turned the birthday type to 1.
		assertSent("MemberServlet", "commitMemberInfor", "Gid", "0", "CardType", "银卡", "Src", "分店",
				"BirthdayType", "1", "Birthday", "1988-02-29", "Sex", "0");
		// After the save the screen switches to editing the saved member, so the card number locks
		// as it does for an existing one.
		assertEquals("编辑会员资料", text(a, R.id.tvMemberDetailTitle));
		assertFalse(a.findViewById(R.id.edtMemberDetailCardNum).isEnabled());
		// The server stored the new member under gid 22, one above the existing 21, and the delete
		// at 146 sends that gid, so the screen took it from the reply.
		MemberDetail b = reopen(22);
		assertEquals("艾米", text(b, R.id.edtMemberDetailName));
		assertEquals("1988-02-29", text(b, R.id.tvMemberDetailBirthday));
		assertEquals("银卡", text(b, R.id.tvMemberDetailCardType));

		a.findViewById(R.id.ivMemberDetailDelete).performClick();
		answerYes();
		// A delete leads to the success page with deleteaction 1, where a save gives 0.
		assertStarted(started(a), SuccessPage.class, "utils.deleteaction", 1);
		assertSent("MemberServlet", "deleteMemberInfor", "Gid", "22");
		assertEquals("新建会员资料", text(a, R.id.tvMemberDetailTitle));
		assertEquals("", text(a, R.id.edtMemberDetailName));
	}

	@Test
	public void aSexOrBirthdayTypeChangedAloneCountsAsUnsaved() throws Exception {
		rows("MemberServlet", "getMemberInfor", row("Gid", "21", "sex", "1", "name", "王芳", "birthdayType", "1",
				"birthday", "1990-05-06 00:00:00", "cardnum", "V0005"));
		// Each toggle gets a fresh reopen, so only that one change must trigger the leave prompt.
		for (int toggle : new int[] { R.id.ivMemberDetailSex, R.id.llyMemberDetailBirthdayType }) {
			MemberDetail a = reopen(21);
			a.findViewById(toggle).performClick();
			assertAsksBeforeLeaving(a);
		}
	}

	@Test
	public void showsFailuresAndAsksBeforeLeavingUnsaved() throws Exception {
		// No getMemberInfor rows are scripted, so opening gid 21 gets the not-found alert and the
		// screen falls back to a new member.
		rows("MemberServlet", "commitMemberInfor");
		MemberDetail a = open(1, 21);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("不存在此会员资料!", message());
		assertEquals("新建会员资料", text(a, R.id.tvMemberDetailTitle));

		type(a, R.id.edtMemberDetailName, "艾米");
		type(a, R.id.edtMemberDetailCardNum, "V0006");
		pick(a, R.id.llyMemberDetailCardType, 2, "2", "银卡");
		// An answer without a row is reported as "no message received".
		assertStarted(submit(a), FailedPage.class, "utils.errcode", 200, "utils.errmsg", "未收到服务器返回消息");
		server.stop();
		// With the server stopped the error code is 201, where an empty reply gives 200.
		assertStarted(submit(a), FailedPage.class, "utils.errcode", 201);

		// The typed fields survive both failures, so the screen still holds unsaved changes.
		assertAsksBeforeLeaving(a);
	}
}
