/*
 * Runs a form screen for creating or editing one customer record. It reads the mode and customer
 * gid from the launching intent, and in edit mode it loads the record from the server the first
 * time the window gains focus. Save and delete requests are sent on background report threads.
 * CustomerHandler fills the form from a loaded record, and ReportHandler handles save and delete
 * replies by opening a success or failure screen. The fields editMode, customerGid, contentChanged
 * and initPrcLevel record what the form currently represents and whether it has unsaved edits. The
 * chosen salesperson and category ids live in view tags.
 */
package com.telbera.bossapp.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import com.telbera.bossapp.domain.customer.CustomerEntityDetail;
import com.telbera.bossapp.utils.BasicSelectUtil;
import com.telbera.bossapp.utils.DWSpinnerAdapter;
import com.telbera.bossapp.utils.FailedPage;
import com.telbera.bossapp.utils.MessageBox;
import com.telbera.bossapp.utils.NetStatusMsg;
import com.telbera.bossapp.utils.QuestionBox;
import com.telbera.bossapp.utils.SortSelectUtil;
import com.telbera.bossapp.utils.SuccessPage;
import com.telbera.bossapp.utils.WaitingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerDetail extends Activity {
	private GlobalApplication GblObj;
	/**
	 * editMode 0 means a new customer and 1 means editing customerGid. initPrcLevel is the spinner
	 * position at the last load or save, because the price spinner is not covered by the text
	 * watcher.
	 */
	private int editMode = 0, customerGid = 0, initPrcLevel = 0;
	private EditText edtName, edtAddress, edtPhone, edtFaxNo, edtKpt,
			edtPayTerm, edtContactor, edtCtrPhone, edtMemo;
	private ImageView ivClose, ivDelete, ivSubmit;
	private TextView tvTitle, tvSaler, tvSort;
	private Spinner spPrcLevel;
	private FrameLayout flyDelete;
	private LinearLayout llyBody, llySaler, llySort;
	private List<CustomerEntityDetail> customerObj;
	private ReportDataThread<CustomerEntityDetail> customerThread;
	/**
	 * Set by the text watcher and by picker results. Code that fills fields programmatically must
	 * reset it afterwards, since setText also fires the watcher.
	 */
	private boolean contentChanged = false;
	private MyTextWatcher myTextWatcher = new MyTextWatcher();
	private List<ServerReturnMsg> msgObj;
	private ReportDataThread<ServerReturnMsg> reportThread;
	/**
	 * Server method names for saving, deleting and loading a customer, in that order, all sent to
	 * the same servlet.
	 */
	private String servletName = "CustomerServlet", methodName1 = "commitCustomerInfor",
			methodName2 = "deleteCustomerInfor", methodName3 = "getCustomerInfor";
	/**
	 * Shared by the load, save and delete requests; each request clears it before refilling it.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private ReportHandler reportHandler = new ReportHandler();
	private CustomerHandler customerHandler = new CustomerHandler();
	private WaitingDialog waitingDialog;
	/**
	 * REQUEST_CODE is used only for the success page, and the other two codes for the category and
	 * salesperson pickers.
	 */
	private final int REQUEST_CODE = 0, REQUEST_CUSTOMERSORT = 1,REQUEST_SALER = 2;
	/**
	 * Makes the load in onWindowFocusChanged run only once, not again each time focus returns from
	 * a picker or dialog.
	 */
	private boolean firstShow = true;
	
	@SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customerdetail);
		GblObj = (GlobalApplication) getApplicationContext();
		registerControls();
	}
	
	/**
	 * Binds the views and sets the defaults before attaching the text watchers, so the defaults do
	 * not count as edits. It then reads the mode and gid from the intent, with both defaulting to
	 * 0, which is a new customer.
	 */
	private void registerControls(){
		ivClose = (ImageView)findViewById(R.id.ivCustomerDetailClose);
		ivDelete = (ImageView)findViewById(R.id.ivCustomerDetailDelete);
		ivSubmit = (ImageView)findViewById(R.id.ivCustomerDetailSubmit);
		edtName = (EditText)findViewById(R.id.edtCustomerDetailName);
		edtAddress = (EditText)findViewById(R.id.edtCustomerDetailAddr);
		edtPhone = (EditText)findViewById(R.id.edtCustomerDetailPhone);
		edtFaxNo = (EditText)findViewById(R.id.edtCustomerDetailFaxNo);
		edtPayTerm = (EditText)findViewById(R.id.edtCustomerDetailPayTerm);
		// Default payment term, set before the watcher is added so it leaves contentChanged false.
		edtPayTerm.setText("30");
		edtKpt = (EditText)findViewById(R.id.edtCustomerDetailKpt);
		edtKpt.setText("50");
		edtContactor = (EditText)findViewById(R.id.edtCustomerDetailContactor);
		edtCtrPhone = (EditText)findViewById(R.id.edtCustomerDetailCtrPhone);
		edtMemo = (EditText)findViewById(R.id.edtCustomerDetailMemo);
		tvTitle = (TextView)findViewById(R.id.tvCustomerDetailTitle);
		tvSaler = (TextView)findViewById(R.id.tvCustomerDetailSaler);
		// A tag of 0 means no salesperson is chosen yet, and checkToSaveData rejects that.
		tvSaler.setTag(0);
		tvSort = (TextView)findViewById(R.id.tvCustomerDetailSort);
		spPrcLevel = (Spinner)findViewById(R.id.sprCustomerDetailPrcLevel);
		flyDelete = (FrameLayout)findViewById(R.id.flyCustomerDetailDelete);
		llyBody = (LinearLayout) findViewById(R.id.llyCustomerDetailBody);
		llySaler = (LinearLayout)findViewById(R.id.llyCustomerDetailSaler);
		llySort = (LinearLayout)findViewById(R.id.llyCustomerDetailSort);
		Intent it = getIntent();
		editMode = it.getIntExtra("com.telbera.bossapp.customer.editmode", 0);
		customerGid = it.getIntExtra("com.telbera.bossapp.customer.customergid", 0);
		// Must run after editMode is read from the intent, because it picks the title and
		// delete-button visibility from it.
		setPageMode();
		
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text edits are tracked by contentChanged, but the price spinner is only detected
				// by comparing its position with initPrcLevel.
				if(!contentChanged && initPrcLevel == spPrcLevel.getSelectedItemPosition()){
					finish();
				}
				else{
					alertExitWithoutSave();
				}
			}
		});
		
		// Five price levels. Spinner positions 0 to 4 are sent to the server as levels 1 to 5 by
		// updatecustomer.
		String[] strPrc = {"1级批发价","2级批发价","3级批发价","4级批发价","5级批发价"};
		DWSpinnerAdapter payPrcLevel = new DWSpinnerAdapter(this, strPrc, 18);
		payPrcLevel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spPrcLevel.setAdapter(payPrcLevel);
		
		spPrcLevel.setSelection(0);
		
		ivDelete.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Swaps to the pressed image while the finger is down. Returning false lets the
				// click listener below still fire.
				if(event.getAction() == event.ACTION_DOWN){
					ivDelete.setImageResource(R.drawable.okbutton1);
				}
				else if(event.getAction() == event.ACTION_UP || event.getAction() == event.ACTION_CANCEL){
					ivDelete.setImageResource(R.drawable.okbutton);
				}
				return false;
			}
		});
		
		ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete request is only sent after the user confirms.
				new QuestionBox(CustomerDetail.this, "确实要删除当前客户吗?", new QuestionBox.OnConfirmYesListener() {
					@Override
					public void onConfirmClick() {
						deletecustomer(customerGid);
					}
				});
			}
		});
		
		ivSubmit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == event.ACTION_DOWN){
					ivSubmit.setImageResource(R.drawable.submit1);
				}
				else if(event.getAction() == event.ACTION_UP || event.getAction() == event.ACTION_CANCEL){
					ivSubmit.setImageResource(R.drawable.submit);
				}
				return false;
			}
		});
		
		ivSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent unless every required field passes validation.
				if(checkToSaveData()){
					updatecustomer(customerGid);
				}
			}
		});
		
		edtName.addTextChangedListener(myTextWatcher);
		edtAddress.addTextChangedListener(myTextWatcher);
		edtPhone.addTextChangedListener(myTextWatcher);
		edtFaxNo.addTextChangedListener(myTextWatcher);
		edtKpt.addTextChangedListener(myTextWatcher);
		edtPayTerm.addTextChangedListener(myTextWatcher);
		edtContactor.addTextChangedListener(myTextWatcher);
		edtCtrPhone.addTextChangedListener(myTextWatcher);
		edtMemo.addTextChangedListener(myTextWatcher);
		
		// Lets a long customer name wrap onto several lines instead of scrolling sideways.
		edtName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		edtName.setSingleLine(false);
		edtName.setGravity(Gravity.TOP);
		edtName.setHorizontallyScrolling(false);
		
		llySaler.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					llySaler.setBackgroundColor(Color.LTGRAY);
				}
				else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					llySaler.setBackgroundColor(Color.WHITE);
			    }
				return false;
			}
		});
		
		llySort.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					llySort.setBackgroundColor(Color.LTGRAY);
				}
				else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					llySort.setBackgroundColor(Color.WHITE);
			    }
				return false;
			}
		});
		
		// The chosen category comes back in onActivityResult under REQUEST_CUSTOMERSORT.
		llySort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(CustomerDetail.this, SortSelectUtil.class);
				it.putExtra("com.telbera.bossapp.onlyShowTop", false);
				it.putExtra("com.telbera.bossapp.sorttype", 1);
				startActivityForResult(it, REQUEST_CUSTOMERSORT);
			}
		});
		
		llySaler.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen salesperson comes back in onActivityResult under REQUEST_SALER as a
				// gid string and a name.
				Intent it = new Intent(CustomerDetail.this, BasicSelectUtil.class);
				it.putExtra("com.telbera.bossapp.basictype", 0);
				startActivityForResult(it, REQUEST_SALER);
			}
		});
	}
	
	/**
	 * Shows the waiting dialog, builds the full parameter set from the form and starts the save
	 * request; ReportHandler receives the reply. Text values are trimmed. Spinner position 2 is
	 * sent as PrcLevel "3".
	 */
	protected void updatecustomer(int cstGid) {
		waitingDialog = new WaitingDialog(this);
		waitingDialog.showAtLocation(llyBody, Gravity.CENTER, 0, 0);
		params.clear();
		params.put("Name", edtName.getText().toString().trim());
		params.put("Address", edtAddress.getText().toString().trim());
		params.put("Phone", edtPhone.getText().toString().trim());
		params.put("FaxNo", edtFaxNo.getText().toString().trim());
		params.put("PayTerm", edtPayTerm.getText().toString().trim());
		params.put("Kpt", edtKpt.getText().toString().trim());
		params.put("Contactor", edtContactor.getText().toString().trim());
		params.put("CtrPhone", edtCtrPhone.getText().toString().trim());
		params.put("Memo", edtMemo.getText().toString().trim());
		params.put("PrcLevel", (spPrcLevel.getSelectedItemPosition() + 1)+"");
		// The salesperson id comes from the Integer tag and the category code from the String tag;
		// checkToSaveData ensures both are set before this runs.
		params.put("Saler", (Integer)tvSaler.getTag() + "");
		params.put("Sort",(String)tvSort.getTag());
		// Operator label in the form name[code]; for example, name A and code 12 give "A[12]".
		params.put("Oper", GblObj.employee.getName() + "["
				+ GblObj.employee.getCode() + "]");
		// Gid 0 asks for a new record; otherwise the current customerGid is updated.
		if (editMode == 0) {
			params.put("Gid", 0 + "");
		} else {
			params.put("Gid", customerGid + "");
		}
		reportThread = new ReportDataThread<ServerReturnMsg>(reportHandler, servletName, methodName1, params,
				ServerReturnMsg.class, null);
		reportThread.start();
	}
	
	/**
	 * Sends only the gid. The reply goes to the same ReportHandler, which recognises a delete by
	 * operType 2.
	 */
	protected void deletecustomer(int cstGid) {
		waitingDialog = new WaitingDialog(this);
		waitingDialog.showAtLocation(llyBody, Gravity.CENTER, 0, 0);
		params.clear();
		params.put("Gid", customerGid+"");
		reportThread = new ReportDataThread<ServerReturnMsg>(reportHandler, servletName, methodName2, params,
				ServerReturnMsg.class, null);
		reportThread.start();
	}
	
	/**
	 * Checks run in order, and the first failure shows its message and returns false. Name,
	 * payment term and credit limit fail only when empty after trimming.
	 */
	private boolean checkToSaveData(){
		if(edtName.getText().toString().trim().equals("")){
			new MessageBox(this,"客户名称不能为空!");
			return false;
		}
		else if(edtPayTerm.getText().toString().trim().equals("")){
			new MessageBox(this,"客户账期天数不能为空!");
			return false;
		}
		else if(edtKpt.getText().toString().trim().equals("")){
			new MessageBox(this,"客户信用额度不能为空!");
			return false;
		}
		else if((Integer)tvSaler.getTag() == 0){
			new MessageBox(this,"还没有选择业务员!");
			return false;
		}
		else if(tvSort.getTag() == null || ((String)tvSort.getTag()).equals("")){
			new MessageBox(this,"还没有选择客户分类!");
			return false;
		}
		else{
			return true;
		}
	}
	
	/**
	 * Finishes only if the user confirms leaving with unsaved changes.
	 */
	private void alertExitWithoutSave(){
		new QuestionBox(CustomerDetail.this, "是否不保存修改退出?", new QuestionBox.OnConfirmYesListener() {
			@Override
			public void onConfirmClick() {
				CustomerDetail.this.finish();
			}
		});
	}
	
	/**
	 * The delete button is only shown for an existing customer. INVISIBLE hides it but keeps its
	 * layout space.
	 */
	public void setPageMode(){
		if(editMode == 0){
			tvTitle.setText("新建客户资料");
			flyDelete.setVisibility(View.INVISIBLE);
		}
		else{
			tvTitle.setText("编辑客户资料");
			flyDelete.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns the form to new-customer state with the same defaults as registerControls.
	 * contentChanged is reset last because the setText calls above fire the watcher.
	 */
	private void clearAllControls(){
		edtName.setText("");
		edtAddress.setText("");
		edtPhone.setText("");
		edtFaxNo.setText("");
		edtKpt.setText("50");
		edtPayTerm.setText("30");
		edtContactor.setText("");
		edtCtrPhone.setText("");
		edtMemo.setText("");
		spPrcLevel.setSelection(0);
		tvSaler.setText("");
		tvSaler.setTag(0);
		tvSort.setText("");
		tvSort.setTag("");
		customerGid = 0;
		editMode = 0;
		setPageMode();
		contentChanged = false;
		initPrcLevel = 0;
	}
	
	@Override
	public void onBackPressed() {
		// Same unsaved-change check as the close button, so the back key also asks before dropping
		// edits.
		if(!contentChanged && initPrcLevel == spPrcLevel.getSelectedItemPosition()){
			finish();
		}
		else{
			alertExitWithoutSave();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child screens leave the form as it is.
		if(resultCode == RESULT_OK){
			// REQUEST_CODE is only used for the success page, so confirming it resets the form for
			// entering another customer.
			if(requestCode == REQUEST_CODE){
				clearAllControls();
			}
			else if(requestCode == REQUEST_SALER){
				// Assumes the picker always returns data with a gid string when the result is
				// RESULT_OK.
				String curSalerGid = data.getStringExtra("com.telbera.bossapp.basicgid");
				String curSalerName = data.getStringExtra("com.telbera.bossapp.basicname");
				// The "all" entry (an empty gid) leaves the salesperson not chosen, which
				// checkToSaveData then rejects.
				if(curSalerGid.equals("")){
					curSalerGid = "0";
					curSalerName = "";
				}
				// The gid must be numeric, since the tag is read back as an Integer when saving
				// and validating.
				tvSaler.setTag(Integer.parseInt(curSalerGid));
				tvSaler.setText(curSalerName);
				contentChanged = true;
			}
			else if(requestCode == REQUEST_CUSTOMERSORT){
				String curCstSortCode = data.getStringExtra("com.telbera.bossapp.sortcode");
				String curCstSortName = data.getStringExtra("com.telbera.bossapp.sortname");
				// The category picker's "all" entry becomes an empty code, which checkToSaveData
				// rejects as not chosen.
				if(curCstSortCode.equals("all")){
					curCstSortCode = "";
					curCstSortName = "";
				}
				tvSort.setTag(curCstSortCode);
				tvSort.setText(curCstSortName);
				contentChanged = true;
			}
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(firstShow){
			firstShow = false;
			// Only edit mode loads data; a new customer keeps the defaults set in
			// registerControls.
			if(editMode == 1){
				waitingDialog = new WaitingDialog(this,"正在奋力读取......");
				waitingDialog.showAtLocation(llyBody, Gravity.CENTER, 0, 0);
				params.clear();
				params.put("Gid", customerGid+"");
				customerThread = new ReportDataThread<CustomerEntityDetail>(customerHandler, servletName, methodName3, params,
						CustomerEntityDetail.class, null);
				customerThread.start();
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private class CustomerHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(waitingDialog != null){
				if(waitingDialog.isShowing()){
					waitingDialog.dismiss();
				}
			}
			if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success){
				customerObj = (List<CustomerEntityDetail>) msg.obj;
				if(customerObj.size() > 0){
					edtName.setText(customerObj.get(0).getName());
					edtAddress.setText(customerObj.get(0).getAddress());
					edtPhone.setText(customerObj.get(0).getTelephone());
					edtFaxNo.setText(customerObj.get(0).getFaxno());
					edtPayTerm.setText(customerObj.get(0).getPayterm() + "");
					edtKpt.setText(customerObj.get(0).getKpt() + "");
					edtContactor.setText(customerObj.get(0).getContactor());
					edtCtrPhone.setText(customerObj.get(0).getCtrphone());
					edtMemo.setText(customerObj.get(0).getNote());
					// The server's price level is 1-based and the spinner is 0-based, so level 3
					// selects position 2.
					spPrcLevel.setSelection(customerObj.get(0).getPrcLevel() - 1);
					tvSaler.setText(customerObj.get(0).getSalerName());
					tvSaler.setTag(customerObj.get(0).getSaler());
					tvSort.setText(customerObj.get(0).getSortName());
					tvSort.setTag(customerObj.get(0).getSortCode());
					// Records the loaded spinner position as the baseline, and clears
					// contentChanged after the setText calls above have set it.
					initPrcLevel = customerObj.get(0).getPrcLevel() - 1;
					contentChanged = false;
				}
				else{
					clearAllControls();
					new MessageBox(CustomerDetail.this, "不存在此客户资料!");
				}
			}
			else if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.NetworkError){
				clearAllControls();
				new MessageBox(CustomerDetail.this, "网络发生异常!");
			}
			else if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.ServerError){
				clearAllControls();
				new MessageBox(CustomerDetail.this, "服务器内部错误!");
			}
			else if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.XmlFormatError || NetStatusMsg.valueOf(msg.what) == NetStatusMsg.JsonFormatError){
				clearAllControls();
				new MessageBox(CustomerDetail.this, "服务器返回数据格式错误!");
			}
		}
	}
	
	/**
	 * Any change in the nine watched fields marks the form as edited, including programmatic
	 * setText calls.
	 */
	private class MyTextWatcher implements TextWatcher{
		@Override
		public void afterTextChanged(Editable s) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			contentChanged = true;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private class ReportHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(waitingDialog != null){
				if(waitingDialog.isShowing()){
					waitingDialog.dismiss();
				}
			}
			if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success){
				msgObj = (List<ServerReturnMsg>) msg.obj;
				if(msgObj.size() > 0){
					if(msgObj.get(0).getErrorCode() == 0){
						// After a successful create, stores the new gid and switches to edit mode,
						// so the next submit updates this record instead of creating another.
						if(editMode == 0){
							customerGid = msgObj.get(0).getNewGid();
							editMode = 1;
							setPageMode();
						}
						// The saved state becomes the new baseline, so closing right away does not
						// prompt.
						initPrcLevel = spPrcLevel.getSelectedItemPosition();
						contentChanged = false;
						Intent it = new Intent(CustomerDetail.this,SuccessPage.class);
						// operType 2 marks a delete. The form is cleared and the success page is
						// told it was a delete via deleteaction 1.
						if(msgObj.get(0).getOperType() == 2){
							clearAllControls();
							it.putExtra("com.telbera.bossapp.utils.deleteaction", 1);
						}
						else{
							it.putExtra("com.telbera.bossapp.utils.deleteaction", 0);
						}
						// Started for result so that a RESULT_OK return clears the form in
						// onActivityResult.
						startActivityForResult(it, REQUEST_CODE);
					}
					else{
						Intent it = new Intent(CustomerDetail.this,FailedPage.class);
						it.putExtra("com.telbera.bossapp.utils.errcode", msgObj.get(0).getErrorCode());
						it.putExtra("com.telbera.bossapp.utils.errmsg", msgObj.get(0).getErrorMsg());
						startActivity(it);
					}
				}
				else{
					// A success status with an empty reply list is still reported as a failure,
					// with code 200.
					Intent it = new Intent(CustomerDetail.this,FailedPage.class);
					it.putExtra("com.telbera.bossapp.utils.errcode", 200);
					it.putExtra("com.telbera.bossapp.utils.errmsg",
							"未收到服务器返回消息");
					startActivity(it);
				}
			}
			else if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.NetworkError){
				Intent it = new Intent(CustomerDetail.this,FailedPage.class);
				it.putExtra("com.telbera.bossapp.utils.errcode", 201);
				it.putExtra("com.telbera.bossapp.utils.errmsg",
						"网络故障");
				startActivity(it);
			}
			else if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.ServerError){
				Intent it = new Intent(CustomerDetail.this,FailedPage.class);
				it.putExtra("com.telbera.bossapp.utils.errcode", 202);
				it.putExtra("com.telbera.bossapp.utils.errmsg",
						"服务器内部错误");
				startActivity(it);
			}
			else if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.XmlFormatError || NetStatusMsg.valueOf(msg.what) == NetStatusMsg.JsonFormatError){
				Intent it = new Intent(CustomerDetail.this,FailedPage.class);
				it.putExtra("com.telbera.bossapp.utils.errcode", 203);
				it.putExtra("com.telbera.bossapp.utils.errmsg",
						"服务器返回格式错误");
				startActivity(it);
			}
		}
	}
}
