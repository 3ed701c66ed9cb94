/*
 * Shows one member's form and lets the user create, edit or delete that member on the server
 * through the servlet named in the fields. Intent extras set editMode and memberGid. In edit mode
 * 1 the first window focus starts a background fetch, and MemberHandler writes its reply into the
 * form. Submit and delete each clear and refill the shared params map, then start a
 * ReportDataThread whose reply ReportHandler turns into a success or failure page. contentChanged
 * is raised by every edit, cleared after a load, save or reset, and checked by close and back to
 * ask before discarding changes.
 */
package com.telbera.bossapp.member;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbera.bossapp.GlobalApplication;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.ServerReturnMsg;
import com.telbera.bossapp.domain.member.MemberEntityDetail;
import com.telbera.bossapp.utils.BasicSelectUtil;
import com.telbera.bossapp.utils.FailedPage;
import com.telbera.bossapp.utils.MessageBox;
import com.telbera.bossapp.utils.NetStatusMsg;
import com.telbera.bossapp.utils.QuestionBox;
import com.telbera.bossapp.utils.QuestionBox.OnConfirmYesListener;
import com.telbera.bossapp.utils.SingleDateDialogUtil;
import com.telbera.bossapp.utils.SingleDateDialogUtil.OnSingleDateConfirmListener;
import com.telbera.bossapp.utils.SuccessPage;
import com.telbera.bossapp.utils.WaitingDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements OnTouchListener so that one onTouch method gives the pressed look to the delete and
 * submit buttons and the four selector rows.
 */
public class MemberDetail extends Activity  implements OnTouchListener{
	/**
	 * 0 means a new member and 1 means an existing one; it comes from the intent and switches to 1
	 * after a successful create.
	 */
	private int editMode = 0;							
	/**
	 * Server id of the member shown; 0 while creating, set from the intent or from getNewGid after
	 * a create, and reset to 0 by clearAllControls.
	 */
	private int memberGid = 0;							
	/**
	 * Dirty flag read by the close button and onBackPressed to decide whether to ask before
	 * finishing.
	 */
	private boolean contentChanged = false;				
	private MyTextWatcher myTextWatcher = new MyTextWatcher();	

	private WaitingDialog waitingDialog;				
	private String servletName = "MemberServlet";		
	private String methodName1 = "commitMemberInfor";	
	private String methodName2 = "deleteMemberInfor";	
	private String methodName3 = "getMemberInfor";		
	/**
	 * One map shared by the fetch, update and delete requests; each request clears it before
	 * putting its own keys.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private ReportDataThread<ServerReturnMsg> reportThread;
	private ReportDataThread<MemberEntityDetail> memberThread;		
	
	private ReportHandler reportHandler = new ReportHandler();	    
	private MemberHandler memberHandler = new MemberHandler();		
	
	/**
	 * Last reply list from a submit or delete, read only inside ReportHandler.
	 */
	private List<ServerReturnMsg> msgObj;						 		
	/**
	 * Last reply list from the member fetch, read only inside MemberHandler.
	 */
	private List<MemberEntityDetail> memberObj;							
	
	private ImageView ivClose;  						
	private ImageView ivDelete;							
	private ImageView ivSubmit;							
	
	private EditText edtName, edtMp, edtMemo;			
	private EditText edtCardNum;						
	private TextView tvTitle;							
	private TextView tvBirthdayType;					
	private TextView tvBirthday;						
	private TextView tvSrc, tvCardType;					
	private TextView tvScore, tvBalance;				
	private ImageView ivSex;							
	private FrameLayout flyDelete;						
	private LinearLayout llyBody, llyBirthdayType, llyBirthday, llySrc, llyCardType;
	/**
	 * When the success page returns RESULT_OK under this code, onActivityResult clears the form
	 * for a fresh entry.
	 */
	private final int REQUEST_CODE = 0;					//操作成功页面
	private final int REQUEST_SHOP = 1;					//选择来源
	private final int REQUEST_CARDTYPE = 2;				//选择会员卡类型
	/**
	 * Lets onWindowFocusChanged start the fetch only on the first focus, not every time focus
	 * comes back.
	 */
	private boolean firstShow = true;					
	/**
	 * The same pattern formats dates for display and parses them back, and the birthday text is
	 * sent to the server in this form.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	/**
	 * For example 12.5 shows as "12.5", 7.0 as "7" and 3.456 as "3.46".
	 */
	private DecimalFormat dfAmt  = new DecimalFormat("0.##");// 最多保留2位小数
	/**
	 * Created once with the activity, so every "today" fallback below is the creation time, not
	 * the time of use.
	 */
	private Calendar calendar = Calendar.getInstance();	
	/**
	 * Application object that supplies the logged-in employee for the Oper parameter.
	 */
	private GlobalApplication GblObj;					
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		// The layout has to be set before registerControls looks up views in it.
		setContentView(R.layout.memberdetail);	
		
		// The cast succeeds only if the application's class is GlobalApplication; any other class
		// throws ClassCastException here.
		GblObj = (GlobalApplication)this.getApplicationContext();	
		
		//注册所有界面控件
		registerControls();		
	}
	
	/*
	 *　注册界面控件 
	 */
	private void registerControls() {
		// All views are looked up before any listener or setPageMode touches them.
		ivClose = (ImageView)findViewById(R.id.ivMemberDetailClose);		
		ivDelete = (ImageView)findViewById(R.id.ivMemberDetailDelete);		
		ivSubmit = (ImageView)findViewById(R.id.ivMemberDetailSubmit);		
		ivSex = (ImageView)findViewById(R.id.ivMemberDetailSex);			
		
		edtName = (EditText)findViewById(R.id.edtMemberDetailName);			
		edtMp = (EditText)findViewById(R.id.edtMemberDetailMp);				
		edtMemo = (EditText)findViewById(R.id.edtMemberDetailMemo);			
		edtCardNum = (EditText)findViewById(R.id.edtMemberDetailCardNum);	
		
		tvTitle = (TextView)findViewById(R.id.tvMemberDetailTitle);			
		tvBirthdayType = (TextView)findViewById(R.id.tvMemberDetailBirthdayType);
		tvBirthday = (TextView)findViewById(R.id.tvMemberDetailBirthday);	
		// The birthday starts at today's date, so a new member has a parseable value before the
		// picker is used.
		tvBirthday.setText(sdf.format(calendar.getTime()));	
		tvSrc = (TextView)findViewById(R.id.tvMemberDetailSrc);				
		tvCardType = (TextView)findViewById(R.id.tvMemberDetailCardType);
		tvScore = (TextView)findViewById(R.id.tvMemberDetailScore);			
		tvBalance = (TextView)findViewById(R.id.tvMemberDetailBalance);		
		
		flyDelete = (FrameLayout)findViewById(R.id.flyMemberDetailDelete);	
		
		llyBody = (LinearLayout)findViewById(R.id.llyMemberDetailBody);		
		llyBirthdayType = (LinearLayout)findViewById(R.id.llyMemberDetailBirthdayType);
		llyBirthday = (LinearLayout)findViewById(R.id.llyMemberDetailBirthday);
		llySrc = (LinearLayout)findViewById(R.id.llyMemberDetailSrc);		
		llyCardType = (LinearLayout)findViewById(R.id.llyMemberDetailCardType);
		
		Intent it = getIntent();	
		// Both extras default to 0, so an intent without them opens a blank new-member page.
		editMode = it.getIntExtra("com.telbera.bossapp.member.editmode", 0);	
		memberGid = it.getIntExtra("com.telbera.bossapp.member.membergid", 0);	
		
		// Has to run after editMode is read, because the title, delete frame and card fields
		// depend on it.
		setPageMode();	
	
		ivClose.setOnClickListener(new OnClickListener() {		//关闭
			@Override
			public void onClick(View arg0) {
				if (contentChanged) {			//如果数据发生了变化
					alertExitWithoutSave();		//询问是否保存数据就退出	
				} else {				
					finish();					//直接退出
				}
			}
		});
		
		ivDelete.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				// deletemember runs only if the user confirms in the question box.
				new QuestionBox(MemberDetail.this, "确实要删除当前客户吗?", new OnConfirmYesListener() {
					@Override
					public void onConfirmClick() {
						deletemember(memberGid);
					}
				});
			}
		});

		ivSubmit.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				// When a required field is empty, validation shows a message and no request is
				// sent.
				if(checkToSaveData()) {
					updatemember(memberGid);
				}
			}
		});
		// The watcher also fires on programmatic setText calls, so MemberHandler and
		// clearAllControls clear contentChanged after filling the fields.
		edtName.addTextChangedListener(myTextWatcher);
		edtMp.addTextChangedListener(myTextWatcher);
		edtCardNum.addTextChangedListener(myTextWatcher);
		edtMemo.addTextChangedListener(myTextWatcher);
		// These touch listeners only change visuals; onTouch returns false, so the click listeners
		// below still fire.
		ivDelete.setOnTouchListener(this);
		ivSubmit.setOnTouchListener(this);
		llyBirthday.setOnTouchListener(this);
		llySrc.setOnTouchListener(this);
		llyCardType.setOnTouchListener(this);
		llyBirthdayType.setOnTouchListener(this);
		llyCardType.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {		// 会员卡类型点击
				// The basictype extra tells BasicSelectUtil which list to show; the choice comes
				// back in onActivityResult under REQUEST_CARDTYPE.
				Intent it = new Intent(MemberDetail.this, BasicSelectUtil.class);
				it.putExtra("com.telbera.bossapp.basictype", 2);
				MemberDetail.this.startActivityForResult(it, REQUEST_CARDTYPE);
			}
		});
		llySrc.setOnClickListener(new OnClickListener() {		
			
			@Override
			public void onClick(View arg0) {		// 选择会员来源
				// Same selector with basictype 1; the answer arrives under REQUEST_SHOP and fills
				// tvSrc.
				Intent it = new Intent(MemberDetail.this, BasicSelectUtil.class);
				it.putExtra("com.telbera.bossapp.basictype", 1);
				MemberDetail.this.startActivityForResult(it, REQUEST_SHOP);
			}
		});
		
		llyBirthday.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				// The picker opens on the shown date; text that fails to parse, such as "abc",
				// falls back to the calendar date.
				String s = tvBirthday.getText().toString().trim();	// 当前日期
				Date curDate = null;
				if (s.equals("")) {
					curDate = calendar.getTime();					//默认为当天日期
				} else {
					try {
						curDate = sdf.parse(s);						//tv上的日期
					} catch (ParseException e) {
						curDate = calendar.getTime();				//默认为当天日期
					}
				}
				SingleDateDialogUtil sdd = new SingleDateDialogUtil(MemberDetail.this,
						curDate, 
						//回调函数
						new OnSingleDateConfirmListener() {
							
							@Override
							public void onConfirmed(Date newDate) {
								// Writing back with sdf keeps the text parseable for the next
								// picker open and for submission.
								tvBirthday.setText(sdf.format(newDate));	//更新UI
								contentChanged = true;						//生日发生变化
							}
						});
				sdd.showDatePickerDialog();
			}
		});
		
		llyBirthdayType.setOnClickListener(new OnClickListener() {		
			
			@Override
			public void onClick(View arg0) {		//生日类型单选
				contentChanged = true;
				// The toggle goes by the label text: the solar label becomes lunar, and any other
				// text becomes solar.
				if(tvBirthdayType.getText().toString().trim().equals("公历生日")) {
					tvBirthdayType.setText("农历生日");
				} else {
					tvBirthdayType.setText("公历生日");
				}
			}
		});

		ivSex.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {			// 点击切换性别
				contentChanged = true;
				Drawable shownDrawable, maleDrawable;
				Bitmap shownBitmap, maleBitmap;
				
				// The cast assumes the shown image is bitmap-backed; a drawable of another type
				// would throw ClassCastException.
				shownDrawable = ivSex.getDrawable();
				shownBitmap = ((BitmapDrawable) shownDrawable).getBitmap();
				maleDrawable = MemberDetail.this.getResources().getDrawable(R.drawable.basic_male);
				maleBitmap = ((BitmapDrawable) maleDrawable).getBitmap();
				
				// The bitmaps are compared by identity. This relies on the resources handing back
				// the same Bitmap instance for basic_male that ivSex is showing, so a match means
				// male is shown and the click switches to female.
				if(shownBitmap == maleBitmap) {
					ivSex.setImageResource(R.drawable.basic_female);		
				} else {
					ivSex.setImageResource(R.drawable.basic_male);		
				}
			}
		});
	}

	
	
	/*
	 * 更新会员
	 */
	protected void updatemember(int mbrGid) {
		// The dialog stays up until ReportHandler dismisses it when the reply arrives.
		waitingDialog = new WaitingDialog(MemberDetail.this);
		waitingDialog.showAtLocation(llyBody, Gravity.CENTER, 0, 0);	

		// Clearing drops keys left by an earlier fetch or delete before this request's keys go in.
		params.clear();
		params.put("Name", edtName.getText().toString().trim());
		params.put("Mp", edtMp.getText().toString().trim());
		// Solar label sends 0 and any other label sends 1, the reverse of MemberHandler's mapping
		// of getBirthdayType.
		if (tvBirthdayType.getText().toString().trim().equals("公历生日")) {
			params.put("BirthdayType", "0");
		} else {
			params.put("BirthdayType", "1");
		}
		
		params.put("Birthday", tvBirthday.getText().toString().trim());
		// Source and card type are sent as the display names shown; onActivityResult keeps only
		// the names, not the basicgid values.
		params.put("Src", tvSrc.getText().toString().trim());
		params.put("Memo", edtMemo.getText().toString().trim());
		params.put("CardNum", edtCardNum.getText().toString().trim());
		params.put("CardType", tvCardType.getText().toString().trim());
		
		
		Drawable shownDrawable, maleDrawable;
		Bitmap shownBitmap, maleBitmap;
		
		shownDrawable = ivSex.getDrawable();
		shownBitmap = ((BitmapDrawable) shownDrawable).getBitmap();
		maleDrawable = MemberDetail.this.getResources().getDrawable(R.drawable.basic_male);
		maleBitmap = ((BitmapDrawable) maleDrawable).getBitmap();
		// Sex is taken from the shown image using the identity test explained in the sex toggle:
		// male sends 0, anything else sends 1, matching MemberHandler's reading of getSex.
		if(shownBitmap == maleBitmap) {
			params.put("Sex", "0");
		} else {
			params.put("Sex", "1");
		}

		// Operator is sent as name plus code in brackets; name "A" with code "12" gives "A[12]".
		params.put("Oper", GblObj.employee.getName()+"["+GblObj.employee.getCode()+"]");	
		// Gid 0 asks for a new record, whose id comes back through getNewGid; otherwise the
		// current memberGid is updated.
		if (editMode == 0) {
			params.put("Gid", "0");		
		} else {
			params.put("Gid", memberGid + "");		
		}
		// The reply goes to reportHandler, which was created with the activity and so handles it
		// on the UI thread.
		reportThread = new ReportDataThread<ServerReturnMsg>(reportHandler, 
																		servletName,
																		methodName1,
																		params,
																		ServerReturnMsg.class,
																		null);
		reportThread.start();
	}
	
	
	
	/*
	 * 删除会员
	 */
	protected void deletemember(int mbrGid) {
		// Delete needs only the Gid, taken from the memberGid field.
		waitingDialog = new WaitingDialog(MemberDetail.this);
		waitingDialog.showAtLocation(llyBody, Gravity.CENTER, 0, 0);	
		
		params.clear();
		params.put("Gid", memberGid+"");
		
		// Shares reportHandler with updatemember; the handler tells the two apart by the reply's
		// getOperType.
		reportThread = new ReportDataThread<ServerReturnMsg>(reportHandler, 
																		servletName,
																		methodName2,
																		params,
																		ServerReturnMsg.class,
																		null);	
		reportThread.start();
	}
	
	/*  
	 * 数据保存前进行的数据完整性检查:
	 * 会员姓名,会员卡号,会员卡类型都不能为空
	 */
	private boolean checkToSaveData() {
		// The checks run in order and only the first failure is reported: with both name and card
		// number empty, only the name message appears.
		boolean ret = true;
		if(edtName.getText().toString().trim().equals("")) {
			ret = false;
			new MessageBox(MemberDetail.this, "会员姓名不能为空!");
			
		} else if(edtCardNum.getText().toString().trim().equals("")) {
			ret = false;
			new MessageBox(MemberDetail.this, "会员卡号不能为空!");
			
		} else if(tvCardType.getText().toString().trim().equals("")) {
			ret = false;
			new MessageBox(MemberDetail.this, "会员卡类型不能为空!");
			
		}
	
		return ret;
	}


	/*
	 * 提示是否放弃当前的修改就退出
	 */
	private void alertExitWithoutSave() {
		// Finishes only when the user confirms; otherwise the activity stays with its edits
		// intact.
		new QuestionBox(MemberDetail.this, "是否不保存修改退出?", new OnConfirmYesListener() {
			@Override
			public void onConfirmClick() {
				finish();
			}
		});
	}
	
	/*
	 * 根据编辑模式从新布置界面
	 */
	public void setPageMode() {
		// Any nonzero editMode gets the edit layout. In edit mode the card number and card type
		// are locked, so they become read-only after a create succeeds.
		if(editMode == 0) {
			tvTitle.setText("新建会员资料");
			flyDelete.setVisibility(View.INVISIBLE);
			edtCardNum.setEnabled(true);
			llyCardType.setEnabled(true);
		}else {
			tvTitle.setText("编辑会员资料");
			flyDelete.setVisibility(View.VISIBLE);
			edtCardNum.setEnabled(false);
			llyCardType.setEnabled(false);
		}
	}
	
	/*
	 * 清空所有控件数据
	 */
	private void clearAllControls() {
		// Returns the page to a blank new-member state; date and birthday type go back to their
		// defaults instead of empty.
		edtName.setText("");
		edtMp.setText("");
		tvBirthdayType.setText("公历生日");
		tvBirthday.setText(sdf.format(calendar.getTime()));
		tvSrc.setText("");
		edtCardNum.setText("");
		tvCardType.setText("");
		tvScore.setText("");
		tvBalance.setText("");
		edtMemo.setText("");
		
		// Resetting the id and mode makes the next submit create a new member rather than update
		// the old one.
		memberGid = 0;				
		editMode = 0;				
		
		setPageMode();				
		// Cleared last because the setText calls above have already set it through the watcher.
		contentChanged = false;		
	}
	
	
	@Override
	public void onBackPressed() {
		if (contentChanged) {			//如果数据发生了变化
			alertExitWithoutSave();		//询问是否保存数据	
		} else {				
			finish();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled selector or success page leaves the form as it was.
		if (resultCode != RESULT_OK) {	
			return;
		} else {
			if (requestCode == REQUEST_CODE) {
				// Clears the form after the success page so another member can be entered; after a
				// delete it was already cleared in ReportHandler.
				clearAllControls();
				
			} else if (requestCode == REQUEST_SHOP) {
				String curSrcName = data.getStringExtra("com.telbera.bossapp.basicname");
				// An empty basicgid means the selection was cleared, so the label is emptied
				// whatever name came back.
				if(data.getStringExtra("com.telbera.bossapp.basicgid").equals("")) {
					tvSrc.setText("");
				} else {
					tvSrc.setText(curSrcName);
				}
				// Marks the form dirty even when the same entry is chosen again.
				contentChanged = true;		
			}else if (requestCode == REQUEST_CARDTYPE) {
				String curCardTypeName = data.getStringExtra("com.telbera.bossapp.basicname");
				if(data.getStringExtra("com.telbera.bossapp.basicgid").equals("")) {
					tvCardType.setText("");
				} else {
					tvCardType.setText(curCardTypeName);
				}
				contentChanged = true;		
			}
		}
		
	}

	/*
	 * 屏幕获取焦点后事件,只处理第一次出现时事件 
	 *
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The fetch waits for the first window focus, when llyBody is on screen to anchor the
		// waiting dialog.
		if (firstShow) {			
			firstShow = false;
			// Only mode 1 loads data, so any other nonzero mode shows the edit layout with empty
			// fields.
			if (editMode == 1) {	
				waitingDialog = new WaitingDialog(MemberDetail.this, "正在努力读取......");
				waitingDialog.showAtLocation(llyBody, Gravity.CENTER, 0, 0);
				
				params.clear();
				params.put("Gid", memberGid+"");
				
				// The reply goes to memberHandler, which fills the form.
				memberThread = new ReportDataThread<MemberEntityDetail>(memberHandler, 
																								servletName, 
																								methodName3, 
																								params, 
																								MemberEntityDetail.class, 
																								null);
				memberThread .start();
			}
		}	
	}
	
	//点击背景明暗变化
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Each case shows the pressed look on ACTION_DOWN and restores it on ACTION_UP or
		// ACTION_CANCEL, so an interrupted gesture doesn't leave the pressed look behind.
		switch (arg0.getId()) {
		case R.id.ivMemberDetailDelete:
			if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
				ivDelete.setImageResource(R.drawable.okbutton1);
			} else if ((arg1.getAction() == MotionEvent.ACTION_UP)
					|| (arg1.getAction() == MotionEvent.ACTION_CANCEL)) {
				ivDelete.setImageResource(R.drawable.okbutton);
			}
			break;
		
		case R.id.ivMemberDetailSubmit:
			if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
				ivSubmit.setImageResource(R.drawable.submit1);
			} else if ((arg1.getAction() == MotionEvent.ACTION_UP)
					|| (arg1.getAction() == MotionEvent.ACTION_CANCEL)) {
				ivSubmit.setImageResource(R.drawable.submit);
			}
			break;
		
		case R.id.llyMemberDetailBirthdayType:
			if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
				llyBirthdayType.setBackgroundResource(R.drawable.conners_bg_leftpressed);
				tvBirthdayType.setTextColor(Color.WHITE);
			} else if ((arg1.getAction() == MotionEvent.ACTION_UP)
					|| (arg1.getAction() == MotionEvent.ACTION_CANCEL)) {
				llyBirthdayType.setBackgroundResource(R.drawable.conners_bg_left);
				tvBirthdayType.setTextColor(Color.BLACK);
			}
			break;
			
		case R.id.llyMemberDetailBirthday:
		case R.id.llyMemberDetailSrc:
		case R.id.llyMemberDetailCardType:	
			if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
				// These three rows share one pair of backgrounds, so the touched view arg0 is
				// changed directly.
				arg0.setBackgroundResource(R.drawable.conners_bg_right_pressed);
			} else if ((arg1.getAction() == MotionEvent.ACTION_UP)
					|| (arg1.getAction() == MotionEvent.ACTION_CANCEL)) {
				arg0.setBackgroundResource(R.drawable.conners_bg_right);
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the click listeners still receive it.
		return false;
	}
	
	
	/*
	 * 读取单个会员的handler
	 */
    @SuppressLint("HandlerLeak")
	private class MemberHandler extends Handler {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// The dialog is dismissed first, whatever the result; any status not matched below
    		// does nothing more.
    		if (waitingDialog != null && waitingDialog.isShowing()) {
    			waitingDialog.dismiss(); 
			}
    		if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success) {
    			// Unchecked cast that relies on ReportDataThread putting a list of the requested
    			// class into msg.obj.
    			memberObj = (List<MemberEntityDetail>) msg.obj;		
    			// An empty list means the server found no member; the form is cleared, which also
    			// switches to new-member mode.
    			if (memberObj.size() > 0) {		
    				if(memberObj.get(0).getSex() == 0) {
    					ivSex.setImageResource(R.drawable.basic_male);		
    				} else {
    					ivSex.setImageResource(R.drawable.basic_female);		
    				}
    				edtName.setText(memberObj.get(0).getName());
    				edtMp.setText(memberObj.get(0).getMp());
    				if(memberObj.get(0).getBirthdayType() == 0) {
    					tvBirthdayType.setText("公历生日");
    				} else {
    					tvBirthdayType.setText("农历生日");
    				}
    				// A member with no stored birthday shows the calendar date.
    				if(memberObj.get(0).getBirthday() != null) {
    					tvBirthday.setText(sdf.format(memberObj.get(0).getBirthday()));
    				} else {
    					tvBirthday.setText(sdf.format(calendar.getTime()));
    				}
    				
    				tvSrc.setText(memberObj.get(0).getSrc());
    				edtCardNum.setText(memberObj.get(0).getCardnum());
    				tvCardType.setText(memberObj.get(0).getCardType());
    				// For example a balance of 20.0 shows as "20".
    				tvScore.setText(dfAmt.format(memberObj.get(0).getScore()));
    				tvBalance.setText(dfAmt.format(memberObj.get(0).getBalance()));
    				edtMemo.setText(memberObj.get(0).getMemo());
    				
    				// Reset because the setText calls above set contentChanged through the
    				// watcher.
    				contentChanged = false;
    				
    			} else {
    				clearAllControls();
    				new MessageBox(MemberDetail.this, "不存在此会员资料!");
    			}
    		} else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.NetworkError) {
    			// On any load failure the page falls back to new-member mode, so a later submit
    			// creates a record rather than editing memberGid.
    			clearAllControls();
    			new MessageBox(MemberDetail.this, "网络发生异常!");
    			
    		} else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.ServerError) {
    			clearAllControls();
    			new MessageBox(MemberDetail.this, "服务器内部错误!");
    			
    		} else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.XmlFormatError 
    				|| NetStatusMsg.valueOf(msg.what) == NetStatusMsg.JsonFormatError) {
    			clearAllControls();
    			new MessageBox(MemberDetail.this, "服务器返回数据格式错误!");
    			
    		}
    	}   	
    }
	/*
     * 提交/删除会员后台线程的handler
     */
    
    @SuppressLint("HandlerLeak")
	private class ReportHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed first; a status not matched below leaves the user with no further
			// feedback.
			if (waitingDialog != null && waitingDialog.isShowing()) {
    			waitingDialog.dismiss(); 
			}
			if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success) {
    			msgObj = (List<ServerReturnMsg>) msg.obj;		
				if (msgObj.size() > 0) {
					// Error code 0 means the server accepted the create, update or delete.
					if (msgObj.get(0).getErrorCode() == 0) {	
						// After a create, the new id and mode 1 make the next submit update this
						// same record and lock the card fields.
						if (editMode == 0) {					
							memberGid = msgObj.get(0).getNewGid();
							editMode = 1;					
							setPageMode();
						}    
						contentChanged = false;			
						Intent it = new Intent(MemberDetail.this, SuccessPage.class);
						// OperType 2 marks a delete: the form is cleared here and the success page
						// gets deleteaction 1, while other operations get 0.
						if(msgObj.get(0).getOperType() == 2) {
							clearAllControls();
							it.putExtra("com.telbera.bossapp.utils.deleteaction", 1);
						} else {
							it.putExtra("com.telbera.bossapp.utils.deleteaction", 0);
						}
						// Started for a result under REQUEST_CODE so that RESULT_OK from the
						// success page clears the form.
						startActivityForResult(it, REQUEST_CODE);
						
					} else {						
						Intent it = new Intent(MemberDetail.this, FailedPage.class);
						// The server's own error code and message are passed to the failure page.
						it.putExtra("com.telbera.bossapp.utils.errcode", msgObj.get(0).getErrorCode());
						it.putExtra("com.telbera.bossapp.utils.errmsg", msgObj.get(0).getErrorMsg());
						startActivity(it);	
					}
				} else {							
					Intent it = new Intent(MemberDetail.this, FailedPage.class);
					// Codes 200 to 203 are set here in the handler for an empty reply, network
					// failure, server error and bad format.
					it.putExtra("com.telbera.bossapp.utils.errcode", 200);
					it.putExtra("com.telbera.bossapp.utils.errmsg", "未收到服务器返回消息");
					startActivity(it);
				}
			} else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.NetworkError) {
				Intent it = new Intent(MemberDetail.this, FailedPage.class);
				it.putExtra("com.telbera.bossapp.utils.errcode", 201);
				it.putExtra("com.telbera.bossapp.utils.errmsg", "网络故障");
				startActivity(it);
				
			} else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.ServerError) {
				Intent it = new Intent(MemberDetail.this, FailedPage.class);
				it.putExtra("com.telbera.bossapp.utils.errcode", 202);
				it.putExtra("com.telbera.bossapp.utils.errmsg", "服务器内部错误");
				startActivity(it);
				
			} else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.XmlFormatError 
					|| NetStatusMsg.valueOf(msg.what) == NetStatusMsg.JsonFormatError) {
				Intent it = new Intent(MemberDetail.this, FailedPage.class);
				it.putExtra("com.telbera.bossapp.utils.errcode", 203);
				it.putExtra("com.telbera.bossapp.utils.errmsg", "服务器返回格式错误");
				startActivity(it);
			}
		}
    }
	
	/*
	 * 监听输入是否修改了记录的类
	 */
	private class MyTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable arg0) { }

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) { }

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// Any text change, typed or programmatic, marks the form as dirty.
			contentChanged = true;		
		}		
	}
	
}
