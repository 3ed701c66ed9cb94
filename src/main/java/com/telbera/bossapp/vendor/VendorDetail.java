/*
 * Runs a screen that creates, edits and deletes one vendor record through server calls. Intent
 * extras pick either new mode (editMode 0) or edit mode along with the vendor gid. In edit mode,
 * the first window focus starts a ReportDataThread that fetches the record, and VendorHandler
 * copies the reply into the fields. Submit and delete send the shared params map on another
 * ReportDataThread, and ReportHandler handles the reply by updating the gid, the mode and the
 * saved baseline, then opening SuccessPage or FailedPage. Unsaved changes are tracked by the
 * contentChanged flag together with the spinner positions saved in initVdrCls and initPayCls.
 */
package com.telbera.bossapp.vendor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.telbera.bossapp.GlobalApplication;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.ServerReturnMsg;
import com.telbera.bossapp.domain.vendor.VendorEntityDetail;
import com.telbera.bossapp.utils.DWSpinnerAdapter;
import com.telbera.bossapp.utils.FailedPage;
import com.telbera.bossapp.utils.MessageBox;
import com.telbera.bossapp.utils.NetStatusMsg;
import com.telbera.bossapp.utils.QuestionBox;
import com.telbera.bossapp.utils.SuccessPage;
import com.telbera.bossapp.utils.WaitingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VendorDetail extends Activity {

	private GlobalApplication GblObj;
	private ImageView ivClose;
	private ImageView ivSubmit;
	private ImageView ivDelete;
	private EditText edtName;
	private EditText edtAddress;
	private EditText edtPhone;
	private EditText edtFaxNo;
	private EditText edtDebter;
	private EditText edtDebtPhone;
	private EditText edtEmail;
	private EditText edtContactor;
	private EditText edtCtrPhone;
	private EditText edtMemo;
	private TextView tvTitle;
	private Spinner spVdrCls;
	private Spinner spPayCls;
	private FrameLayout flyDelete;
	private LinearLayout llyBody;

	private int editMode = 0; // 0 ->新建记录,1编辑记录
	/**
	 * Server id of the record on screen, which is 0 while in new mode. After the first successful
	 * save of a new record it is replaced by the gid from the reply.
	 */
	private int vendorGid = 0;
	/**
	 * Spinner positions at the last load, save or clear. The exit check compares the current
	 * selections against these because the text watcher never sees spinner changes.
	 */
	private int initVdrCls = 0;
	private int initPayCls = 0;
	/**
	 * Set by the text watcher on any edit of the ten text fields, and reset to false after a load,
	 * a save or a clear.
	 */
	private boolean contentChanged = false;
	private MyTextWatcher myTextWatcher = new MyTextWatcher();
	private ReportDataThread<VendorEntityDetail> vendorThread;
	private ReportDataThread<ServerReturnMsg> reportThread;
	private String servletName = "VendorServlet";
	private String methodName1 = "commitVendorInfor";
	private String methodName2 = "deleteVendorInfor";
	private String methodName3 = "getVendorInfor";
	/**
	 * One map shared by the load, save and delete requests, so each request clears it before
	 * filling it.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private List<ServerReturnMsg> msgObj;
	private List<VendorEntityDetail> vendorObj;
	private VendorDetail.ReportHandler reportHandler = new ReportHandler();
	private VendorDetail.VendorHandler vendorHandler = new VendorHandler();
	private WaitingDialog waitingDialog;
	/**
	 * Tags the SuccessPage launch so that onActivityResult can tell its result apart.
	 */
	private final int REQUEST_CODE = 0;
	/**
	 * Makes the load in onWindowFocusChanged run only on the first focus gain, not each time the
	 * window regains focus after a dialog or a result page.
	 */
	private boolean firstShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vendordetail);
		GblObj = (GlobalApplication) getApplicationContext();
		registerControls();
	}

	private void registerControls() {
		ivClose = (ImageView) findViewById(R.id.ivVendorDetailClose);
		ivDelete = (ImageView) findViewById(R.id.ivVendorDetailDelete);
		ivSubmit = (ImageView) findViewById(R.id.ivVendorDetailSubmit);
		edtName = (EditText) findViewById(R.id.edtVendorDetailName);
		edtAddress = (EditText) findViewById(R.id.edtVendorDetailAddr);
		edtPhone = (EditText) findViewById(R.id.edtVendorDetailPhone);
		edtFaxNo = (EditText) findViewById(R.id.edtVendorDetailFaxNo);
		edtDebter = (EditText) findViewById(R.id.edtVendorDetailDebter);
		edtDebtPhone = (EditText) findViewById(R.id.edtVendorDetailDebterPhone);
		edtEmail = (EditText) findViewById(R.id.edtVendorDetailEmail);
		edtContactor = (EditText) findViewById(R.id.edtVendorDetailContactor);
		edtCtrPhone = (EditText) findViewById(R.id.edtVendorDetailCtrPhone);
		edtMemo = (EditText) findViewById(R.id.edtVendorDetailMemo);
		tvTitle = (TextView) findViewById(R.id.tvVendorDetailTitle);
		spVdrCls = (Spinner) findViewById(R.id.sprVendorDetailVdrCls);
		spPayCls = (Spinner) findViewById(R.id.sprVendorDetailPayCls);

		flyDelete = (FrameLayout) findViewById(R.id.flyVendorDetailDelete);
		llyBody = (LinearLayout) findViewById(R.id.llyVendorDetailBody);

		// The extras must be read before setPageMode, because the title and the visibility of the
		// delete button depend on editMode.
		Intent it = getIntent();
		editMode = it.getIntExtra("com.telbera.bossapp.vendor.editmode", 0);
		vendorGid = it.getIntExtra("com.telbera.bossapp.vendor.vendorgid",
				0);
		setPageMode(); // 设置为新建记录还是编辑记录模式

		ivClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The screen closes without asking only when no text was edited and both spinners
				// still match the baseline. For example, if initPayCls is 0 and the user picks 现结
				// at position 2, the confirmation prompt appears.
				if (!contentChanged && initPayCls==spPayCls.getSelectedItemPosition() && initVdrCls==spVdrCls.getSelectedItemPosition()) {
					VendorDetail.this.finish();
				} else {
					alertExitWithoutSave();
				}
			}
		});

		// The position of each item is the value sent as VdrCls or PayCls and read back through
		// getVdrmode and getPaycls, so reordering these arrays changes what the stored numbers
		// mean.
		DWSpinnerAdapter vdrClsAdapter = new DWSpinnerAdapter(this,
				new String[] { "经销供应商", "代销供应商", "专柜供应商", "已终止合作" }, 18);
		// android.R.layout.simple_spinner_dropdown_item 是Android系统自带的样式 此处用作展开样式
		vdrClsAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spVdrCls.setAdapter(vdrClsAdapter);
		spVdrCls.setSelection(0);

		DWSpinnerAdapter payClsAdapter = new DWSpinnerAdapter(this, new String[] {
				"月结", "半月结", "现结" }, 18);
		// android.R.layout.simple_spinner_dropdown_item 是Android系统自带的样式 此处用作展开样式
		payClsAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spPayCls.setAdapter(payClsAdapter);
		spPayCls.setSelection(0);

		// Swaps the image while pressed to show feedback. Returning false leaves the event
		// unconsumed so the click listener still fires.
		ivDelete.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ivDelete.setImageResource(R.drawable.okbutton1);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					ivDelete.setImageResource(R.drawable.okbutton);
				}
				return false;
			}
		});

		// Deletion runs only after the user confirms. The button's frame is invisible in new mode,
		// so it can only be reached for a loaded record.
		ivDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new QuestionBox(VendorDetail.this, "确实要删除当前供应商吗?",
						new QuestionBox.OnConfirmYesListener() {

							@Override
							public void onConfirmClick() {
								deleteVendor(vendorGid);
							}
						});
			}
		});

		ivSubmit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ivSubmit.setImageResource(R.drawable.submit1);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					ivSubmit.setImageResource(R.drawable.submit);
				}
				return false;
			}
		});
		ivSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Nothing is sent unless validation passes.
				if (checkToSaveData()) {
					updateVendor(vendorGid);
				}
			}
		});

		edtName.addTextChangedListener(myTextWatcher);
		edtAddress.addTextChangedListener(myTextWatcher);
		edtPhone.addTextChangedListener(myTextWatcher);
		edtFaxNo.addTextChangedListener(myTextWatcher);
		edtDebter.addTextChangedListener(myTextWatcher);
		edtDebtPhone.addTextChangedListener(myTextWatcher);
		edtEmail.addTextChangedListener(myTextWatcher);
		edtContactor.addTextChangedListener(myTextWatcher);
		edtCtrPhone.addTextChangedListener(myTextWatcher);
		edtMemo.addTextChangedListener(myTextWatcher);
	}

	/**
	 * Shows the waiting dialog, builds every field into params and posts a save request whose
	 * reply goes to reportHandler. The gid comes from the vendorGid field, not from the vdrGid
	 * argument.
	 */
	protected void updateVendor(int vdrGid) {
		waitingDialog = new WaitingDialog(VendorDetail.this);
		waitingDialog.showAtLocation(llyBody, Gravity.CENTER, 0, 0);

		// Clearing is needed because a leftover key from an earlier request would otherwise be
		// sent along.
		params.clear();
		params.put("Name", edtName.getText().toString().trim());
		params.put("Address", edtAddress.getText().toString().trim());
		params.put("Phone", edtPhone.getText().toString().trim());
		params.put("FaxNo", edtFaxNo.getText().toString().trim());
		params.put("Debter", edtDebter.getText().toString().trim());
		params.put("DebtPhone", edtDebtPhone.getText().toString().trim());
		params.put("Email", edtEmail.getText().toString().trim());
		params.put("Contactor", edtContactor.getText().toString().trim());
		params.put("CtrPhone", edtCtrPhone.getText().toString().trim());
		params.put("Memo", edtMemo.getText().toString().trim());

		// Spinner positions are sent as numbers. For example, 代销供应商 at position 1 is sent as "1".
		params.put("VdrCls",
				String.valueOf(spVdrCls.getSelectedItemPosition()));
		params.put("PayCls",
				String.valueOf(spPayCls.getSelectedItemPosition()));

		// The operator is sent as name followed by the code in brackets, so a name A with code 12
		// becomes "A[12]".
		params.put("Oper", GblObj.employee.getName() + "["
				+ GblObj.employee.getCode() + "]");
		// New mode sends Gid "0", and ReportHandler then takes the gid returned in the reply.
		if (editMode == 0) {
			params.put("Gid", "0");
		} else {
			params.put("Gid", String.valueOf(vendorGid));
		}
		reportThread = new ReportDataThread<ServerReturnMsg>(reportHandler,
				servletName, methodName1, params, ServerReturnMsg.class, null);
		reportThread.start();
	}

	/**
	 * Sends only the gid, again read from the field, with the reply going to the same
	 * ReportHandler as a save.
	 */
	protected void deleteVendor(int vdrGid) {
		waitingDialog = new WaitingDialog(VendorDetail.this);
		waitingDialog.showAtLocation(llyBody, Gravity.CENTER, 0, 0);

		params.clear();
		params.put("Gid", String.valueOf(vendorGid));
		reportThread = new ReportDataThread<ServerReturnMsg>(reportHandler,
				servletName, methodName2, params, ServerReturnMsg.class, null);
		reportThread.start();
	}

	// 保存数据之前进行逻辑合法性检查
	private boolean checkToSaveData() {
		// The only rule checked is that the trimmed name is not empty, so a name made only of
		// spaces is rejected with a message box.
		boolean isCorrect = true;
		if (edtName.getText().toString().trim().equals("")) {
			new MessageBox(this, "供应商名称不能为空!");
			isCorrect = false;
			return isCorrect;
		}
		return isCorrect;
	}

	/**
	 * Finishes the screen only if the user confirms. Otherwise the screen stays open with its
	 * edits intact.
	 */
	private void alertExitWithoutSave() {
		new QuestionBox(this, "是否不保存修改退出?",
				new QuestionBox.OnConfirmYesListener() {
					@Override
					public void onConfirmClick() {
						VendorDetail.this.finish();
					}
				});
	}

	/**
	 * INVISIBLE hides the delete frame but keeps its layout space. This is called again whenever
	 * the mode flips after a save or a clear.
	 */
	public void setPageMode() {
		if (editMode == 0) {
			tvTitle.setText("新建供应商");
			flyDelete.setVisibility(View.INVISIBLE);
		} else {
			tvTitle.setText("编辑供应商");
			flyDelete.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A single instance is shared by all ten fields. It also fires on setText calls made in code,
	 * which is why loading and clearing reset the flag afterwards.
	 */
	private class MyTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			contentChanged = true;
		}
	}

	@SuppressLint("HandlerLeak")
	private class VendorHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (waitingDialog != null && waitingDialog.isShowing()) {
				waitingDialog.dismiss();
			}
			if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success) {
				vendorObj = (List<VendorEntityDetail>) msg.obj;
				if (vendorObj.size() > 0) {
					edtName.setText(vendorObj.get(0).getName());
					edtAddress.setText(vendorObj.get(0).getAddress());
					edtPhone.setText(vendorObj.get(0).getTelephone());
					edtFaxNo.setText(vendorObj.get(0).getFaxno());
					edtDebter.setText(vendorObj.get(0).getDebter());
					edtDebtPhone.setText(vendorObj.get(0).getDebterphone());
					edtEmail.setText(vendorObj.get(0).getEmailaddress());
					edtContactor.setText(vendorObj.get(0).getContactor());
					edtCtrPhone.setText(vendorObj.get(0).getCtrphone());
					edtMemo.setText(vendorObj.get(0).getNote());
					// The baseline is set to the loaded positions so that a loaded selection does
					// not count as an unsaved change.
					spVdrCls.setSelection(vendorObj.get(0).getVdrmode());
					spPayCls.setSelection(vendorObj.get(0).getPaycls());
					initVdrCls = vendorObj.get(0).getVdrmode();
					initPayCls = vendorObj.get(0).getPaycls();
					// This must come after the setText calls above, because each of them set the
					// flag through the watcher.
					contentChanged = false;
				} else {
					clearAllControls();
					new MessageBox(VendorDetail.this, "不存在此供应商资料!");
				}
			} else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.NetworkError) {
				clearAllControls();
				new MessageBox(VendorDetail.this, "网络发生异常!");
			} else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.ServerError) {
				clearAllControls();
				new MessageBox(VendorDetail.this, "服务器内部错误!");
			} else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.XmlFormatError
					|| NetStatusMsg.valueOf(msg.what) == NetStatusMsg.JsonFormatError) {
				clearAllControls();
				new MessageBox(VendorDetail.this, "服务器返回数据格式错误!");
			}
		}// End of handleMessage
	}// End of VendorHandler

	@SuppressLint("HandlerLeak")
	private class ReportHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (waitingDialog != null && waitingDialog.isShowing()) {
				waitingDialog.dismiss();
			}
			if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success) {
				msgObj = (List<ServerReturnMsg>) msg.obj;
				if (msgObj.size() > 0) {
					// An error code of 0 means the server accepted the request. Any other code is
					// passed on to FailedPage along with the server's message.
					if (msgObj.get(0).getErrorCode() == 0) {
						// The first successful save of a new record takes the returned gid and
						// switches to edit mode, so the next submit updates that record instead of
						// creating another.
						if (editMode==0) {
							vendorGid = msgObj.get(0).getNewGid();
							editMode = 1;
							setPageMode();
						}
						initVdrCls = spVdrCls.getSelectedItemPosition();
						initPayCls = spPayCls.getSelectedItemPosition();
						contentChanged = false;
						Intent it = new Intent(VendorDetail.this, SuccessPage.class);
						// An operType of 2 marks a delete reply. The form is reset to new mode,
						// and SuccessPage receives deleteaction 1 instead of 0.
						if (msgObj.get(0).getOperType() == 2) {
							clearAllControls();
							it.putExtra("com.telbera.bossapp.utils.deleteaction", 1);
						} else {
							it.putExtra("com.telbera.bossapp.utils.deleteaction", 0);
						}
						// Started for a result so that a RESULT_OK from SuccessPage can clear the
						// form.
						startActivityForResult(it, REQUEST_CODE);
					} else {
						Intent it = new Intent(VendorDetail.this,FailedPage.class);
						it.putExtra("com.telbera.bossapp.utils.errcode",msgObj.get(0).getErrorCode());
						it.putExtra("com.telbera.bossapp.utils.errmsg",msgObj.get(0).getErrorMsg());
						startActivity(it);
					}
				} else {
					Intent it = new Intent(VendorDetail.this, FailedPage.class);
					it.putExtra("com.telbera.bossapp.utils.errcode", 200);
					it.putExtra("com.telbera.bossapp.utils.errmsg", "未收到服务器返回消息");
					startActivity(it);
				}
			} else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.NetworkError) {
				Intent it = new Intent(VendorDetail.this, FailedPage.class);
				it.putExtra("com.telbera.bossapp.utils.errcode", 201);
				it.putExtra("com.telbera.bossapp.utils.errmsg", "网络故障");
				startActivity(it);
			} else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.ServerError) {
				Intent it = new Intent(VendorDetail.this, FailedPage.class);
				it.putExtra("com.telbera.bossapp.utils.errcode", 202);
				it.putExtra("com.telbera.bossapp.utils.errmsg", "服务器内部错误");
				startActivity(it);
			} else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.XmlFormatError
					|| NetStatusMsg.valueOf(msg.what) == NetStatusMsg.JsonFormatError) {
				Intent it = new Intent(VendorDetail.this, FailedPage.class);
				it.putExtra("com.telbera.bossapp.utils.errcode", 203);
				it.putExtra("com.telbera.bossapp.utils.errmsg", "服务器返回格式错误");
				startActivity(it);
			}
		}// End of handleMessage
	}//// End of ReportHandler

	/**
	 * Returns the screen to an empty new-record state. The flag and the baseline are reset last
	 * because the setText and setSelection calls above change them.
	 */
	private void clearAllControls() {
		edtName.setText("");
		edtAddress.setText("");
		edtPhone.setText("");
		edtFaxNo.setText("");
		edtDebter.setText("");
		edtDebtPhone.setText("");
		edtEmail.setText("");
		edtContactor.setText("");
		edtCtrPhone.setText("");
		edtMemo.setText("");
		spVdrCls.setSelection(0);
		spPayCls.setSelection(0);
		vendorGid = 0;
		editMode = 0;
		setPageMode();
		contentChanged = false;
		initVdrCls = 0;
		initPayCls = 0;
	}

	@Override
	public void onBackPressed() {
		// Uses the same unsaved-change test as the close button, so the back key cannot skip the
		// confirmation prompt.
		if (!contentChanged && initPayCls==spPayCls.getSelectedItemPosition() && initVdrCls==spVdrCls.getSelectedItemPosition()) {
			VendorDetail.this.finish();
		} else {
			alertExitWithoutSave();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from SuccessPage clears the form for a fresh entry. Any other result
		// leaves the fields as they are.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			clearAllControls();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (firstShow) {
			firstShow = false;
			// 如果是编辑模式从服务器获取该供应商资料
			if (editMode == 1) {
				waitingDialog = new WaitingDialog(VendorDetail.this,"正在奋力读取......");
				waitingDialog.showAtLocation(llyBody, Gravity.CENTER, 0, 0);

				params.clear();
				// The fetch sends only the gid taken from the intent.
				params.put("Gid", String.valueOf(vendorGid));

				vendorThread = new ReportDataThread<VendorEntityDetail>(vendorHandler,
						servletName, methodName3, params,
						VendorEntityDetail.class, null);
				vendorThread.start();
			}
		}
	}
}//// End of Activity
