/*
 * Creates, edits, copies and deletes one goods record through the GoodsServlet methods, with side
 * dialogs for price groups, the pinyin code and barcode lookup. registerControls fills defaults
 * and reads the edit mode and goods Gid from the launching Intent before registerEvents attaches
 * the text watchers, so the defaults do not mark the form dirty. In edit mode the record is
 * fetched once, on first window focus. Each request clears the shared params map, shows a
 * WaitingDialog and starts a ReportDataThread whose NetGeneralHandler callbacks update the form.
 * editMode, goodsGid, contentChanged and initSaleMode are the shared state that set the page
 * title, choose what is sent as Gid and decide whether leaving asks for confirmation.
 */
package com.telbera.bossapp.goods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telbera.bossapp.GlobalApplication;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.controls.FunctionDialog;
import com.telbera.bossapp.controls.FunctionDialog.MyMenuDialogOnClickListener;
import com.telbera.bossapp.domain.ServerReturnMsg;
import com.telbera.bossapp.domain.goods.GoodsEntityDetail;
import com.telbera.bossapp.domain.goods.PriceGroup;
import com.telbera.bossapp.utils.BasicSelectUtil;
import com.telbera.bossapp.utils.DWSpinnerAdapter;
import com.telbera.bossapp.utils.EntitySelectUtil;
import com.telbera.bossapp.utils.FailedPage;
import com.telbera.bossapp.utils.InputBox;
import com.telbera.bossapp.utils.MessageBox;
import com.telbera.bossapp.utils.NetGeneralHandler;
import com.telbera.bossapp.utils.QuestionBox;
import com.telbera.bossapp.utils.SortSelectUtil;
import com.telbera.bossapp.utils.SuccessPage;
import com.telbera.bossapp.utils.WaitingDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GoodsDetail extends Activity implements OnClickListener,
		OnTouchListener {
	/**
	 * Reused by both the edit-mode load and the barcode lookup; each call replaces it with a new
	 * thread.
	 */
	private ReportDataThread<GoodsEntityDetail> goodsThread;
	private List<GoodsEntityDetail> goodsObj;
	private List<PriceGroup> pgObj;
	private ReportDataThread<PriceGroup> pgThread;
	private List<ServerReturnMsg> msgObj;
	/**
	 * Reused by every call whose reply is a ServerReturnMsg list: the save, delete, pinyin code
	 * and price group commits.
	 */
	private ReportDataThread<ServerReturnMsg> reportThread;
	 
	/**
	 * Replaced on every request; the handler's onBeginResponse dismisses whichever instance is
	 * current.
	 */
	private WaitingDialog waitingDialog;
	private FunctionDialog funDlg;

	private GlobalApplication GblObj;

	private int editMode = 0; // 0新增 1编辑
	/**
	 * Stays 0 while creating. It is set from the Intent, from the server's new Gid after a first
	 * save, and back to 0 by clear or copy.
	 */
	private int goodsGid = 0;
	/**
	 * Spinner position at the last load or save; spinner changes do not fire the text watchers, so
	 * leaving compares the current position against this value.
	 */
	private int initSaleMode = 0;
	/**
	 * Set by the text watchers, checkbox clicks and selection results; cleared after a load, a
	 * save or a clear.
	 */
	private boolean contentChanged = false;

	private MyTextWatcher myTextWatcher = new MyTextWatcher();
	private BarCodeTextWatcher barCodeTextWatcher = new BarCodeTextWatcher();

	// 界面控件
	private ImageView ivClose, ivSubmit, ivFuncMenu;
	private Spinner sprSaleMode;
	private TextView tvTitle, tvGdCode, tvSort, tvVendor, tvLstInPrc;
	private EditText edtGdName, edtSpec, edtMunit, edtBarCode, edtOrigin,
			edtRtlPrc, edtDefInPrc, edtMbrPrc, edtMemo, edtTC, edtScore;
	private CheckBox cbAllowDis, cbAllowGift;
	private LinearLayout llyMunit, llySort, llyVendor, llyCode, llyBody,llyTitle;

	// 接口函数
	private String servletName = "GoodsServlet";
	private String methodName1 = "commitGoodsInfor";
	private String methodName2 = "deleteGoodsInfor";
	private String methodName3 = "getGoodsInfor";
	private String methodName4 = "updatePyCode";
	private String methodName5 = "getBarCodeInfor";
	private String methodName6 = "getPriceGroupInfor";
	private String methodName7 = "commitPriceGroup";
	/**
	 * Shared by all single-value requests and cleared at the start of each one, so keys from a
	 * previous call are not sent again.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	/**
	 * Used only by commitPriceGroup, whose values are arrays.
	 */
	private Map<String, String[]> paramsArray = new HashMap<String, String[]>();

	// 基础资料请求码
	private final int REQUEST_CODE = 0;
	private final int REQUEST_SORT = 1;
	private final int REQUEST_VENDOR = 2;
	private final int REQUEST_MUNIT = 3;

	// 首次显示
	private boolean firstShow = true;

	// 2位小数
	private DecimalFormat df = new DecimalFormat("0.##");

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodsdetail);

		GblObj = (GlobalApplication) getApplicationContext();

		// Defaults are set before the listeners are attached, so their setText calls do not flag
		// contentChanged.
		registerControls();
		registerEvents();

	}

	/**
	 * Touch listeners only swap the pressed look; the real actions run in onClick.
	 */
	private void registerEvents() {
		ivClose.setOnClickListener(this);
		ivSubmit.setOnClickListener(this);
		ivFuncMenu.setOnClickListener(this);
		llyMunit.setOnClickListener(this);
		llySort.setOnClickListener(this);
		llyVendor.setOnClickListener(this);

		// 内容更改后启用
		edtGdName.addTextChangedListener(myTextWatcher);
		edtSpec.addTextChangedListener(myTextWatcher);
		// The barcode field has its own watcher, which also marks the form dirty and colours the
		// text by length.
		edtBarCode.addTextChangedListener(barCodeTextWatcher);
		edtOrigin.addTextChangedListener(myTextWatcher);
		edtRtlPrc.addTextChangedListener(myTextWatcher);
		edtDefInPrc.addTextChangedListener(myTextWatcher);
		edtMbrPrc.addTextChangedListener(myTextWatcher);
		edtMemo.addTextChangedListener(myTextWatcher);
		edtMunit.addTextChangedListener(myTextWatcher);
		edtTC.addTextChangedListener(myTextWatcher);
		edtScore.addTextChangedListener(myTextWatcher);

		llyMunit.setOnTouchListener(this);
		llySort.setOnTouchListener(this);
		llyVendor.setOnTouchListener(this);
		ivSubmit.setOnTouchListener(this);
		cbAllowDis.setOnClickListener(this);
		cbAllowGift.setOnClickListener(this);

		ivFuncMenu.setOnClickListener(this);
	}

	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.ivGoodsDetailClose:
			// The spinner is checked separately because changing it does not set contentChanged.
			if (contentChanged || initSaleMode!=sprSaleMode.getSelectedItemPosition()) {
				alertExitWithoutSave();
			} else {
				finish();
			}
			break;
		case R.id.ivGoodsDetailOption:
			doFunctionsMenu();
			break;
		// Each selection screen returns its choice to onActivityResult under its own request code.
		case R.id.llyGoodsDetailMunit:
			it = new Intent(this, BasicSelectUtil.class);
			it.putExtra(
					"com.telbera.bossapp.basictype",
					5);
			startActivityForResult(it, REQUEST_MUNIT);
			break;
		case R.id.llyGoodsDetailSort:
			it = new Intent(this, SortSelectUtil.class);
			it.putExtra(
					"com.telbera.bossapp.onlyShowTop",
					false);
			it.putExtra(
					"com.telbera.bossapp.sorttype",
					0);
			startActivityForResult(it, REQUEST_SORT);
			break;
		case R.id.llyGoodsDetailVendor:
			it = new Intent(this, EntitySelectUtil.class);
			it.putExtra(
					"com.telbera.bossapp.entityclass",
					0);
			startActivityForResult(it, REQUEST_VENDOR);
			break;
		// The checkboxes only mark the form dirty; their state is read when updateGoods builds the
		// request.
		case R.id.cbGoodsDetailAllowDis:
		case R.id.cbGoodsDetailAllowGift:
			contentChanged = true;
			break;
		case R.id.ivGoodsDetailSubmit:
			// Saving happens only when every check in checkToSaveData passes.
			if (checkToSaveData()) {
				updateGoods(goodsGid);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The index passed to OnClick is the position in arr, so reordering the captions needs a
	 * matching change in the switch. Any menu still open is dismissed before a new one is built.
	 */
	private void doFunctionsMenu() {
		String[] arr = new String[] { "清屏重来", "复制当前商品", "修改助记码","修改价套价格",
				"从条码库读取", "删除当前商品" };
		if (funDlg != null && funDlg.isShowing())
			funDlg.dismiss();
		funDlg = new FunctionDialog(this,llyTitle.getHeight(),arr);
		funDlg.setMyMenuDialogOnClickListener(new MyMenuDialogOnClickListener() {

			@Override
			public void OnClick(int index, final String caption) {
				funDlg.dismiss();

				switch (index) {
				case 0:
					clearAllControls();
					break;
				case 1:
					// Copying switches to new mode and keeps the field values, so the next submit
					// sends Gid 0 and an empty Code and creates a separate record.
					if (editMode == 0) {
						new MessageBox(GoodsDetail.this, "新增模式下不能复制商品!");
					} else {
						editMode = 0;
						setPageMode();
						goodsGid = 0;
					}
					break;
				case 2:
					if (editMode == 0) {
						new MessageBox(GoodsDetail.this, "新增模式下不能修改助记码!");
					} else {
						new InputBox(GoodsDetail.this, "输入新的拼音助记码:", "",
								new InputBox.OnConfirmYesListener() {

									@Override
									public void onConfirmClick(String inputMsg) {
										updatePyCode(inputMsg);
									}
								});
					}
					break;
				case 3:
					if (editMode == 0) {
						new MessageBox(GoodsDetail.this, "新增模式下不能修改价套!");
					} else {
						loadRtlPrcGroup();
					}
					break;
				case 4:
					// Lookup is allowed only in new mode because it overwrites the name, prices
					// and other fields.
					if (editMode == 1) {
						new MessageBox(GoodsDetail.this, "请先进入新增模式!");
					} else {
						new InputBox(GoodsDetail.this, "输入国际条码:", "",
								new InputBox.OnConfirmYesListener() {

									@Override
									public void onConfirmClick(String inputMsg) {
										getGoodsInforFromDB(inputMsg);
									}
								});
					}
					break;
				case 5:
					if (editMode == 0) {
						new MessageBox(GoodsDetail.this, "新增模式下不能删除商品!");
					} else {
						new QuestionBox(GoodsDetail.this,
								"确定要删除当前商品吗?",
								new QuestionBox.OnConfirmYesListener() {

									@Override
									public void onConfirmClick() {
										deleteGoods();
									}
								});
					}
					break;
				default:
					break;
				}
			}

		});

		funDlg.show();
	}

	// 读取价套信息
	protected void loadRtlPrcGroup() {
		waitingDialog = new WaitingDialog(GoodsDetail.this, "正在奋力读取......");
		waitingDialog.showAtLocation(llyBody, Gravity.CENTER, 0, 0);
		params.clear();
		params.put("Gid", goodsGid + "");
		pgThread = new ReportDataThread<PriceGroup>(new NetGeneralHandler(
				this, "很遗憾,此商品没有价套信息!", 0,
				new NetGeneralHandler.OnResponseListener() {

					@Override
					public void onSuccessResponse(List<?> obj) {
						pgObj = (List<PriceGroup>) obj;

						PriceGroupListDialog pgDialog = new PriceGroupListDialog(
								GoodsDetail.this, edtGdName.getText()
										.toString().trim(), pgObj,
								new PriceGroupListDialog.OnPriceGroupCommitListener() {

									@Override
									public void onCommit(
											List<PriceGroup> dataObj) {
										commitPriceGroup(dataObj);
									}
								});
						pgDialog.show();
					}

					@Override
					public void onNoDataReceivedResponse() {
					}

					@Override
					public void onFailResponse() {
					}

					@Override
					public void onBeginResponse() {
						if (waitingDialog != null && waitingDialog.isShowing())
							waitingDialog.dismiss();
					}

				}), servletName, methodName6, params, PriceGroup.class, null);
		pgThread.start();
	}

	/**
	 * Sends GdGid plus one entry per group. For example, a group whose getGid() is 7 is sent under
	 * key Group7, with the retail price prefixed R first and the member price prefixed M second.
	 * Groups sharing a Gid overwrite one another in the map, so only the last one is sent.
	 */
	private void commitPriceGroup(List<PriceGroup> dataObj) {
		waitingDialog = new WaitingDialog(GoodsDetail.this, "正在奋力提交......");
		waitingDialog.showAtLocation(llyBody, Gravity.CENTER, 0, 0);
		paramsArray.clear();
		paramsArray.put("GdGid", new String[]{goodsGid+""});
		for(int x=0;x<dataObj.size();x++){
			String[] arrs= {"R"+dataObj.get(x).getRtlprc(),"M"+dataObj.get(x).getMbrprc()};
			paramsArray.put("Group"+dataObj.get(x).getGid(), arrs);
		}
		reportThread = new ReportDataThread<ServerReturnMsg>(
				new NetGeneralHandler(this, "",
						0, new NetGeneralHandler.OnResponseListener() {

					@Override
					public void onSuccessResponse(List<?> obj) {
						msgObj = (List<ServerReturnMsg>) obj;
						// Error code 0 means success; any other code shows the server's message.
						if (msgObj.get(0).getErrorCode() == 0) { 
							new MessageBox(GoodsDetail.this, "修改价套信息成功!");
						} else {
							new MessageBox(GoodsDetail.this, msgObj.get(0)
									.getErrorMsg());
						}
					}

					@Override
					public void onNoDataReceivedResponse() {
					}

					@Override
					public void onFailResponse() {
					}

					@Override
					public void onBeginResponse() {
						if (waitingDialog != null && waitingDialog.isShowing())
							waitingDialog.dismiss();
					}

				}), servletName, methodName7, paramsArray, ServerReturnMsg.class, null,0);
		reportThread.start();
		
	}

	// 从条码库读取
	private void getGoodsInforFromDB(String inputMsg) {
		waitingDialog = new WaitingDialog(GoodsDetail.this, "正在奋力读取......");
		waitingDialog.showAtLocation(llyBody, Gravity.CENTER, 0, 0);
		params.clear();
		params.put("BarCode", inputMsg);
		goodsThread = new ReportDataThread<GoodsEntityDetail>(
				new NetGeneralHandler(this, "很遗憾,条码库未发现此条码!", 0,
						new NetGeneralHandler.OnResponseListener() {

							@Override
							public void onSuccessResponse(List<?> obj) {
								goodsObj = (List<GoodsEntityDetail>) obj;
								edtGdName.setText(goodsObj.get(0).getName());
								edtSpec.setText(goodsObj.get(0).getSpec());
								edtBarCode.setText(goodsObj.get(0).getSubcode());
								edtMunit.setText(goodsObj.get(0).getMunit());
								edtOrigin.setText(goodsObj.get(0).getOrigin());
								edtRtlPrc.setText(df.format(goodsObj.get(0)
										.getRtlprc()));
								edtMbrPrc.setText(df.format(goodsObj.get(0)
										.getMbrprc()));
								edtDefInPrc.setText(df.format(goodsObj.get(0)
										.getDefinprc()));
								contentChanged = true;
							}

							@Override
							public void onNoDataReceivedResponse() {
							}

							@Override
							public void onFailResponse() {
							}

							@Override
							public void onBeginResponse() {
								if (waitingDialog != null
										&& waitingDialog.isShowing())
									waitingDialog.dismiss();
							}

						}), servletName, methodName5, params,
				GoodsEntityDetail.class, null);
		goodsThread.start();
	}

	/**
	 * Sends the entered text untrimmed, even when it is empty, together with the current goodsGid.
	 */
	private void updatePyCode(String inputMsg) {
		waitingDialog = new WaitingDialog(GoodsDetail.this);
		waitingDialog.showAtLocation(llyBody, Gravity.CENTER, 0, 0);
		params.clear();
		params.put("Gid", goodsGid + "");
		params.put("PyCode", inputMsg);
		reportThread = new ReportDataThread<ServerReturnMsg>(
				new NetGeneralHandler(this, "",
						0, new NetGeneralHandler.OnResponseListener() {

							@Override
							public void onSuccessResponse(List<?> obj) {
								msgObj = (List<ServerReturnMsg>) obj;
								if (msgObj.get(0).getErrorCode() == 0) {
									new MessageBox(GoodsDetail.this, "修改拼音助记码成功!");
								} else {
									new MessageBox(GoodsDetail.this, msgObj.get(0)
											.getErrorMsg());
								}
							}

							@Override
							public void onNoDataReceivedResponse() {
							}

							@Override
							public void onFailResponse() {
							}

							@Override
							public void onBeginResponse() {
								if (waitingDialog != null && waitingDialog.isShowing())
									waitingDialog.dismiss();
							}

						}), servletName, methodName4, params, ServerReturnMsg.class,
				null);
		reportThread.start();
	}

	/**
	 * On success the form is cleared and returns to new mode, so the deleted Gid is not used
	 * again.
	 */
	protected void deleteGoods() {
		waitingDialog = new WaitingDialog(GoodsDetail.this);
		waitingDialog.showAtLocation(llyBody, Gravity.CENTER, 0, 0);
		params.clear();
		params.put("Gid", goodsGid + "");
		reportThread = new ReportDataThread<ServerReturnMsg>(
				new NetGeneralHandler(this, "",
						0, new NetGeneralHandler.OnResponseListener() {

							@Override
							public void onSuccessResponse(List<?> obj) {
								msgObj = (List<ServerReturnMsg>) obj;
								if (msgObj.get(0).getErrorCode() == 0) { // 删除成功
									new MessageBox(GoodsDetail.this, "删除当前商品成功!");
									clearAllControls();
								} else {
									new MessageBox(GoodsDetail.this, msgObj.get(0)
											.getErrorMsg());
								}
							}

							@Override
							public void onNoDataReceivedResponse() {
							}

							@Override
							public void onFailResponse() {
							}

							@Override
							public void onBeginResponse() {
								if (waitingDialog != null && waitingDialog.isShowing())
									waitingDialog.dismiss();
							}

						}), servletName, methodName2, params, ServerReturnMsg.class,
				null);
		reportThread.start();
	}

	/**
	 * Builds the full record from the form. Sort and vendor are sent from the view tags, which
	 * hold codes, not the display names. The sale mode is sent as position + 1, so the first entry
	 * is sent as "1". Oper is built as name[code].
	 */
	private void updateGoods(int gid) {
		waitingDialog = new WaitingDialog(GoodsDetail.this);
		waitingDialog.showAtLocation(llyBody, Gravity.CENTER, 0, 0);
		// 商品名称,规格,单位,条码,商品类别,供应商,原产地,零售价,进价,会员价,经销方式,提成率,积分比例,是否允许折扣,是否允许赠送,商品备注,
		// 操作人,编号+商品编码/0
		params.clear();
		params.put("Name", edtGdName.getText().toString().trim());
		params.put("Spec", edtSpec.getText().toString().trim());
		params.put("Munit", edtMunit.getText().toString().trim());
		params.put("BarCode", edtBarCode.getText().toString().trim());
		params.put("SortCode", (String) tvSort.getTag());
		params.put("Vendor", (String) tvVendor.getTag());
		params.put("Origin", edtOrigin.getText().toString().trim());
		params.put("RtlPrc", edtRtlPrc.getText().toString().trim());
		params.put("DefInPrc", edtDefInPrc.getText().toString().trim());
		params.put("MbrPrc", edtMbrPrc.getText().toString().trim());
		params.put("SaleMode", (sprSaleMode.getSelectedItemPosition() + 1) + "");
		params.put("Tc", edtTC.getText().toString().trim());
		params.put("Score", edtScore.getText().toString().trim());
		if (cbAllowDis.isChecked()) {
			params.put("AllowDis", "1");
		} else {
			params.put("AllowDis", "0");
		}
		if (cbAllowGift.isChecked()) {
			params.put("AllowGift", "1");
		} else {
			params.put("AllowGift", "0");
		}
		params.put("Memo", edtMemo.getText().toString().trim());
		params.put("Oper", GblObj.employee.getName() + "["
				+ GblObj.employee.getCode() + "]");
		// New mode sends Gid 0 and an empty Code so the server treats the request as an insert.
		if (editMode == 0) {
			params.put("Gid", "0");
			params.put("Code", "");
		} else {
			params.put("Gid", goodsGid + "");
			params.put("Code", tvGdCode.getText().toString().trim());
		}

		reportThread = new ReportDataThread<ServerReturnMsg>(
				new NetGeneralHandler(this, "",
						1, new NetGeneralHandler.OnResponseListener() {

							@Override
							public void onSuccessResponse(List<?> obj) {
								msgObj = (List<ServerReturnMsg>) obj;
								if (msgObj.get(0).getErrorCode() == 0) {
									// After the first save the page adopts the returned Gid and
									// switches to edit mode, so later submits update the same
									// record.
									if (editMode == 0) {
										goodsGid = msgObj.get(0).getNewGid();
										editMode = 1;
										setPageMode();
									}
									tvGdCode.setText(msgObj.get(0).getNewCode());
									// Resets the leave-check baseline to what was just saved.
									initSaleMode=sprSaleMode.getSelectedItemPosition();
									contentChanged = false;

									Intent it = new Intent(GoodsDetail.this,
											SuccessPage.class);
									// When the server's operation type is 2, the form is cleared
									// and SuccessPage receives flag 1; otherwise it receives 0.
									if (msgObj.get(0).getOperType() == 2) {
										clearAllControls();
										it.putExtra(
												"com.telbera.bossapp.utils.deleteaction",
												1);
									} else {
										it.putExtra(
												"com.telbera.bossapp.utils.deleteaction",
												0);
									}
									// The result of this screen returns under REQUEST_CODE;
									// RESULT_OK there clears the form.
									startActivityForResult(it, REQUEST_CODE);
								} else {
									// Failure opens FailedPage without waiting for a result, so
									// the form keeps its contents for correction.
									Intent it = new Intent(GoodsDetail.this,
											FailedPage.class);
									it.putExtra(
											"com.telbera.bossapp.utils.errcode",
											msgObj.get(0).getErrorCode());
									it.putExtra(
											"com.telbera.bossapp.utils.errmsg",
											msgObj.get(0).getErrorMsg());
									startActivity(it);
								}
							}

							@Override
							public void onNoDataReceivedResponse() {
							}

							@Override
							public void onFailResponse() {
							}

							@Override
							public void onBeginResponse() {
								if (waitingDialog != null && waitingDialog.isShowing())
									waitingDialog.dismiss();
							}

						}), servletName, methodName1, params, ServerReturnMsg.class,
				null);
		reportThread.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so backing out of a selection screen leaves
		// the field unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE) {
				clearAllControls();
			}else  if (requestCode == REQUEST_MUNIT) {
				String curMunitName = data
						.getStringExtra("com.telbera.bossapp.basicname");
				edtMunit.setText(curMunitName);
				contentChanged = true;
			} else if (requestCode == REQUEST_SORT) {
				String curSortCode = data
						.getStringExtra("com.telbera.bossapp.sortcode");
				String curSortName = data
						.getStringExtra("com.telbera.bossapp.sortname");
				// Choosing "all" blanks both the code and the name, and checkToSaveData then
				// rejects the empty sort.
				if (curSortCode.equals("all")) {
					curSortCode = "";
					curSortName = "";
				}
				
				tvSort.setTag(curSortCode);
				tvSort.setText(curSortName);
				contentChanged = true;
			} else if (requestCode == REQUEST_VENDOR) {
				String curVendorGid = data
						.getStringExtra("com.telbera.bossapp.entitygid");
				String curVendorName = data
						.getStringExtra("com.telbera.bossapp.entityname");
				// An empty vendor Gid blanks the shown name too, so the vendor check fails until a
				// real vendor is chosen.
				if (curVendorGid.equals("")) {
					curVendorName = "";
				}
				
				tvVendor.setTag(curVendorGid);
				tvVendor.setText(curVendorName);
				contentChanged = true;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.llyGoodsDetailMunit:
		case R.id.llyGoodsDetailSort:
		case R.id.llyGoodsDetailVendor:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.conners_bg_right_pressed);
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setBackgroundResource(R.drawable.conners_bg_right);
			}
			break;
		case R.id.ivGoodsDetailSubmit:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ivSubmit.setImageResource(R.drawable.submit1);
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				ivSubmit.setImageResource(R.drawable.submit);
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Runs the checks in order, shows only the first failing message and returns true only when
	 * every check passes. For example, a name "cl water" uppercases to "CL WATER" and is rejected,
	 * and a name containing an ASCII comma, full-width comma, enumeration comma, apostrophe or
	 * degree sign is rejected.
	 */
	private boolean checkToSaveData() {
		boolean blnRet = false;
		if (edtGdName.getText().toString().trim().equals("")) {
			new MessageBox(this, "商品名称不能为空!");
		} else if (edtMunit.getText().toString().trim().equals("")) {
			new MessageBox(this, "单位不能为空!");
		} else if (tvSort.getText().toString().trim().equals("")) {
			new MessageBox(this, "商品类别不能为空!");
		} else if (tvVendor.getText().toString().trim().equals("")) {
			new MessageBox(this, "供应商不能为空!");
		} else if (edtRtlPrc.getText().toString().trim().equals("")) {
			new MessageBox(this, "零售价不能为空!");
		} else if (edtMbrPrc.getText().toString().trim().equals("")) {
			new MessageBox(this, "会员价不能为空!");
		} else if (edtDefInPrc.getText().toString().trim().equals("")) {
			new MessageBox(this, "默认进价不能为空!");
		} else if (edtTC.getText().toString().trim().equals("")) {
			new MessageBox(this, "提成系数不能为空!");
		} else if (edtScore.getText().toString().trim().equals("")) {
			new MessageBox(this, "积分系数不能为空!");
		} else if (edtBarCode.getText().toString().trim().equals(edtGdName.getText().toString().trim())) {
			// 条码不能和商品名重复
			new MessageBox(this, "商品名称和条码不能相同!");
		} else if (edtGdName.getText().toString().trim().toUpperCase(Locale.getDefault())
				.startsWith("CL")) {
			// 商品名称不能以CL打头
			new MessageBox(this, "商品名称不能以CL开头!");
		} else if (edtGdName.getText().toString().trim().contains(",")||
				edtGdName.getText().toString().trim().contains("，")||
				edtGdName.getText().toString().trim().contains("、")||
				edtGdName.getText().toString().trim().contains("'")||
				edtGdName.getText().toString().trim().contains("°")) {
			// 商品名称不能包含引号,逗号,顿号等特殊字符
			new MessageBox(this, "商品名称不能包含引号,逗号,顿号等特殊字符!");
		}else if (sprSaleMode.getSelectedItemPosition()==0 && parsePrice(edtDefInPrc.getText().toString().trim())<=0) {
			//自营商品进价必须>0
			new MessageBox(this, "经销商品必须输入进价!");
		} else {
			blnRet = true;
		}
		return blnRet;
	}

	/**
	 * Unparseable text yields 0 instead of throwing, so it falls into the caller's non-positive
	 * price check.
	 */
	private double parsePrice(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Looks up the views and sets the defaults: unit 个, "0" for the prices, commission and score,
	 * and empty sort and vendor tags so the tags hold a String before any selection. It makes the
	 * name field multi-line, loads the three sale-mode labels, then reads the edit mode and Gid
	 * from the Intent; both default to 0, which means a new record.
	 */
	private void registerControls() {
		ivClose = (ImageView) findViewById(R.id.ivGoodsDetailClose);
		ivSubmit = (ImageView) findViewById(R.id.ivGoodsDetailSubmit);
		ivFuncMenu = (ImageView) findViewById(R.id.ivGoodsDetailOption);
		tvTitle = (TextView) findViewById(R.id.tvGoodsDetailTitle);
		tvGdCode = (TextView) findViewById(R.id.tvGoodsDetailCode);
		edtMunit = (EditText) findViewById(R.id.edtGoodsDetailGdMunit);
		edtMunit.setText("个");
		tvSort = (TextView) findViewById(R.id.tvGoodsDetailSort);
		tvSort.setTag("");
		tvVendor = (TextView) findViewById(R.id.tvGoodsDetailVendor);
		tvVendor.setTag("");
		tvLstInPrc = (TextView) findViewById(R.id.tvGoodsDetailLstInPrc);
		tvLstInPrc.setText("0");

		edtGdName = (EditText) findViewById(R.id.edtGoodsDetailName);		
		edtGdName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);		
		edtGdName.setSingleLine(false);
		edtGdName.setGravity(Gravity.TOP);
		edtGdName.setHorizontallyScrolling(false);  
		edtSpec = (EditText) findViewById(R.id.edtGoodsDetailSpec);
		edtBarCode = (EditText) findViewById(R.id.edtGoodsDetailBarCode);
		edtOrigin = (EditText) findViewById(R.id.edtGoodsDetailOrigin);
		edtRtlPrc = (EditText) findViewById(R.id.edtGoodsDetailRtlPrc);
		edtRtlPrc.setText("0");
		edtDefInPrc = (EditText) findViewById(R.id.edtGoodsDetailDefInPrc);
		edtDefInPrc.setText("0");
		edtMbrPrc = (EditText) findViewById(R.id.edtGoodsDetailMbrPrc);
		edtMbrPrc.setText("0");
		edtTC = (EditText) findViewById(R.id.edtGoodsDetailTC);
		edtTC.setText("0");
		edtScore = (EditText) findViewById(R.id.edtGoodsDetailScore);
		edtScore.setText("0");
		cbAllowDis = (CheckBox) findViewById(R.id.cbGoodsDetailAllowDis);
		cbAllowGift = (CheckBox) findViewById(R.id.cbGoodsDetailAllowGift);
		edtMemo = (EditText) findViewById(R.id.edtGoodsDetailMemo);

		llyMunit = (LinearLayout) findViewById(R.id.llyGoodsDetailMunit);
		llySort = (LinearLayout) findViewById(R.id.llyGoodsDetailSort);
		llyVendor = (LinearLayout) findViewById(R.id.llyGoodsDetailVendor);
		llyCode = (LinearLayout) findViewById(R.id.llyGoodsDetailCode);
		llyBody = (LinearLayout) findViewById(R.id.llyGoodsDetailBody);
		llyTitle = (LinearLayout) findViewById(R.id.llyGoodsDetailTitle);
		sprSaleMode = (Spinner) findViewById(R.id.sprGoodsDetailSaleMode);
		DWSpinnerAdapter smAdapter = new DWSpinnerAdapter(this,
				new String[] { "自营", "代销", "联营" }, 18);
		smAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sprSaleMode.setAdapter(smAdapter);
		sprSaleMode.setSelection(0);
		// 光标初始位置在商品名称
		edtGdName.requestFocus();
		Intent it = getIntent();
		editMode = it.getIntExtra("com.telbera.bossapp.goods.editmode", 0);
		goodsGid = it.getIntExtra("com.telbera.bossapp.goods.goodsgid", 0);
		setPageMode();
	}

	/**
	 * The activity finishes only on confirmation; otherwise the form stays open with its edits.
	 */
	private void alertExitWithoutSave() {
		new QuestionBox(GoodsDetail.this, "是否不保存修改退出?",
				new QuestionBox.OnConfirmYesListener() {

					@Override
					public void onConfirmClick() {
						finish();
					}
				});
	}

	/**
	 * Restores every default and returns the page to new mode.
	 */
	private void clearAllControls() {
		edtGdName.setText("");
		edtSpec.setText("");
		edtMunit.setText("个");
		edtBarCode.setText("");
		tvSort.setText("");
		tvSort.setTag("");
		tvVendor.setText("");
		tvVendor.setTag("");
		edtOrigin.setText("");
		edtMemo.setText("");
		sprSaleMode.setSelection(0);

		edtRtlPrc.setText("0");
		edtDefInPrc.setText("0");
		edtMbrPrc.setText("0");
		tvLstInPrc.setText("0");

		edtTC.setText("0");
		edtScore.setText("0");

		cbAllowDis.setChecked(true);
		cbAllowGift.setChecked(true);

		goodsGid = 0;
		editMode = 0;
		setPageMode();

		// The setText calls above fire the watchers, so the dirty flag and the sale-mode baseline
		// must be reset last or the empty form would count as changed.
		contentChanged = false;
		initSaleMode=0;
		// 光标初始位置在商品名称
		edtGdName.requestFocus();
	}

	/**
	 * The code row is hidden in new mode because the code is assigned by the server on the first
	 * save.
	 */
	private void setPageMode() {
		if (editMode == 0) {
			tvTitle.setText("新建商品资料");
			llyCode.setVisibility(View.GONE);
		} else {
			tvTitle.setText("编辑商品资料");
			llyCode.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) { // 获取到窗口焦点时
		super.onWindowFocusChanged(hasFocus);

		if (firstShow) {
			firstShow = false;
			if (editMode == 1) { // 编辑
				// Keeps the soft keyboard hidden while an existing record loads.
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				waitingDialog = new WaitingDialog(GoodsDetail.this, "正在奋力读取......");
				waitingDialog.showAtLocation(llyBody, Gravity.CENTER, 0, 0);
				params.clear();
				params.put("Gid", goodsGid + "");
				goodsThread = new ReportDataThread<GoodsEntityDetail>(
						new NetGeneralHandler(this, "不存在此商品资料!", 0,
								new NetGeneralHandler.OnResponseListener() {

									@Override
									public void onSuccessResponse(List<?> obj) {
										goodsObj = (List<GoodsEntityDetail>) obj;

										tvGdCode.setText(goodsObj.get(0)
												.getCode());
										edtGdName.setText(goodsObj.get(0)
												.getName());
										edtSpec.setText(goodsObj.get(0)
												.getSpec());
										edtBarCode.setText(goodsObj.get(0)
												.getSubcode());
										edtOrigin.setText(goodsObj.get(0)
												.getOrigin());
										edtMunit.setText(goodsObj.get(0)
												.getMunit());
										tvSort.setText(goodsObj.get(0)
												.getSortName());
										tvSort.setTag(goodsObj.get(0)
												.getSortCode());
										tvVendor.setText(goodsObj.get(0)
												.getVendor());
										tvVendor.setTag(goodsObj.get(0)
												.getVendorGid()+"");

										edtRtlPrc.setText(df.format(goodsObj
												.get(0).getRtlprc()));
										edtDefInPrc.setText(df.format(goodsObj
												.get(0).getDefinprc()));
										edtMbrPrc.setText(df.format(goodsObj
												.get(0).getMbrprc()));
										edtTC.setText(df.format(goodsObj.get(0)
												.getTc()));
										edtScore.setText(df.format(goodsObj
												.get(0).getScore()));

										cbAllowDis
												.setChecked((goodsObj.get(0)
														.getAllowDis() == 1));
										cbAllowGift
												.setChecked((goodsObj.get(0)
														.getAllowGift() == 1));

										tvLstInPrc.setText(df.format(goodsObj.get(0)
														.getLstinprc()));

										edtMemo.setText(goodsObj.get(0)
												.getMemo());
										// The server's sale mode 1 to 3 maps to spinner positions
										// 0 to 2. The baseline stores the same position, so a
										// freshly loaded record is not treated as changed.
										sprSaleMode.setSelection(goodsObj.get(0)
												.getSalemode()-1);
										
										//防误操作
										initSaleMode=goodsObj.get(0).getSalemode()-1;
										// The setText calls above triggered the watchers, so the
										// flag is cleared after them.
										contentChanged=false;
									}

									@Override
									public void onNoDataReceivedResponse() {
										// A missing record or a failed load falls back to an empty
										// new-record form.
										clearAllControls();
									}

									@Override
									public void onFailResponse() {
										clearAllControls();
									}

									@Override
									public void onBeginResponse() {
										if (waitingDialog != null
												&& waitingDialog.isShowing())
											waitingDialog.dismiss();
									}

								}), servletName, methodName3, params,
						GoodsEntityDetail.class, null);
				goodsThread.start();
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Uses the same leave rule as the close button, so the back key cannot drop unsaved edits
		// without confirmation.
		if (contentChanged || initSaleMode!=sprSaleMode.getSelectedItemPosition()) {
			alertExitWithoutSave();
		} else {
			finish();
		}
	}

	/**
	 * Marks the form dirty on any change to a watched field, including changes made by setText.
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

	/**
	 * Colours the barcode by its trimmed length: 12 characters show black, 13 blue and 14 red. It
	 * also marks the form dirty like the other fields.
	 */
	private class BarCodeTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {
			int len=edtBarCode.getText().toString().trim().length();
			if (len<13) {
				//输入中
				edtBarCode.setTextColor(Color.BLACK);
			} else if (len==13) {
				//13位条码
				edtBarCode.setTextColor(Color.BLUE);
			}else {
				//超出13位
				edtBarCode.setTextColor(Color.RED);					
			}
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
}
