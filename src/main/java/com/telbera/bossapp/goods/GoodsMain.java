/*
 * Shows a paged, sortable list of goods fetched from a server, filtered by keyword, category,
 * vendor, sale mode and two tick-box flags. The launch extras pick the starting filter. Every
 * later filter change calls getGoodsList(true), which goes back to page one, empties the list,
 * installs a fresh GoodsHandler and starts a ReportDataThread. GoodsHandler drops any reply not
 * sent to the current handler. On success it replaces goodsObj, sorts it with GoodsComparator and
 * refreshes the adapter. Paging is driven by the adapter: drawing a row whose code is "more"
 * removes that row and asks for the next page, while re-sorting works only on rows already loaded.
 */
package com.telbera.bossapp.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.goods.Goods;
import com.telbera.bossapp.domain.goods.MedSortUnion;
import com.telbera.bossapp.utils.DWSpinnerAdapter;
import com.telbera.bossapp.utils.EntitySelectUtil;
import com.telbera.bossapp.utils.MessageBox;
import com.telbera.bossapp.utils.NetStatusMsg;
import com.telbera.bossapp.utils.PubSession;
import com.telbera.bossapp.utils.WaitingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsMain extends Activity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Cleared on the first window-focus gain, so the first query runs once and not on every later
	 * focus change.
	 */
	private boolean firstShow = true;
	
	// 常用变量
	private LayoutInflater inflater;
	/**
	 * Non-null only while a new query is loading. The handler and onDestroy dismiss it and set it
	 * back to null, and the sale-mode spinner checks it to skip selections made during a load.
	 */
	private WaitingDialog waitingDialog;
	
	// 控件
	private LinearLayout llyOrderBy;
	private LinearLayout llySortName;
	private LinearLayout llyVendor;
	/**
	 * Also the anchor view for the waiting dialog in getGoodsList.
	 */
	private LinearLayout llyBody;
	private ImageView ivClose;
	private ImageView ivSearch;
	private ImageView ivVendor;
	private ImageView ivClearVendor;
	private ImageView ivTC;
	private ImageView ivPromotion;
	private TextView tvSearchDesc;
	private TextView tvSortName;
	private TextView tvVendor;
	private Spinner sprSaleMode;
	private ListView lvGoods;
	
	// 多分类
	private MedSortUnion medSortObj;
	private SelectMoreSortDialog selectMoreSortDialog;
	
	// 列表数据
	private ReportDataThread<Goods> goodsThread;
	/**
	 * Passed unchanged to each ReportDataThread along with methodName and params, so every page of
	 * every query calls the same servlet method.
	 */
	private String servletName = "GoodsServlet";
	private String methodName = "getGoodsListData";
	/**
	 * One shared map, cleared and refilled on each getGoodsList call, so it holds the latest
	 * filters plus the current page number.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	/**
	 * Replaced on each new query and in onDestroy. GoodsHandler compares itself with this field
	 * and drops any message sent to an older instance.
	 */
	private GoodsHandler goodsHandler = new GoodsHandler();
	/**
	 * Replaced rather than cleared, both on a new query and on each successful reply, so anything
	 * holding an older reference does not see later rows.
	 */
	private List<Goods> goodsObj = new ArrayList<Goods>();
	private GoodsAdapter goodsAdapter = new GoodsAdapter();
	/**
	 * Starts as ascending by code (orderBy 0). The order dialog changes its field and direction in
	 * place.
	 */
	private GoodsComparator goodsComparator = new GoodsComparator("code", 0);
	private GoodsOrderDialog goodsOrderDialog;
	/**
	 * Prices show at most two decimals and no trailing zeros: 12.50 becomes "12.5", 8.0 becomes
	 * "8", 3.456 becomes "3.46".
	 */
	private DecimalFormat df = new DecimalFormat("0.##");
	
	// 页面切换参数
	private int pageSource = 0;//0、根据关键字来查询商品 1、根据切换进入的商品分类来查询商品 2、根据切换进入的供应商来查询商品
	
	// 当前查询参数
	private int curVendorGid = 0;
	private String curVendorName = "";
	private String curSortCode = "";
	private String curSortName = "";
	/**
	 * Values 1 to 7 pick the label shown by showSearchContent. Any other value shows no label.
	 */
	private int curQueryType = 0;
	private String curQueryContent = "";
	/**
	 * Tick-box flag holding 0 or 1, toggled in onClick and sent as WithTC; curWithPrm works the
	 * same way and is sent as WithPrm.
	 */
	private int curWithTC = 0;
	private int curWithPrm = 0;
	/**
	 * Position of the selected spinner item, sent as SaleMode.
	 */
	private int curSaleMode = 0;
	/**
	 * Pages start at 1. The number is reset on every new query and advanced only by
	 * continueLoadGoods.
	 */
	private int curPageNo = 1;
	
	/**
	 * Request codes that onActivityResult uses to tell a vendor pick from a keyword search.
	 */
	private final int REQUEST_VENDOR = 0;
	private final int REQUEST_SEARCH = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodslistmain);
	
		// Must run first, because setControlsEvents and getPassParameters both use the views it
		// looks up.
		registerControls();
		setControlsEvents();
		// The first query is not started here. It waits for onWindowFocusChanged, by which time
		// these launch parameters are in place.
		getPassParameters();
	}

	@Override
	protected void onDestroy() {
		// A load still in progress leaves the waiting dialog open, so it is closed here before the
		// activity goes away.
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
			waitingDialog = null;
		}
		// Replies still on their way reach the replaced handler and are ignored.
		goodsHandler = new GoodsHandler();
		super.onDestroy();
	}

	// 页面切换参数的接收和初始化查询显示
	private void getPassParameters() {
		Intent it = getIntent();
		// Each source seeds a single filter and leaves the others at their defaults, so a launch
		// never combines keyword, category and vendor.
		pageSource = it.getIntExtra("com.telbera.bossapp.goods.pagesource", 0);
		if(pageSource == 0) {
			curQueryType = it.getIntExtra("com.telbera.bossapp.goods.querytype", 0);
			curQueryContent = it.getStringExtra("com.telbera.bossapp.goods.querycontent");
			showSearchContent();
			tvSortName.setText("全部类别");
			llyVendor.setVisibility(View.GONE);
		} else if(pageSource == 1) {
			curSortCode = it.getStringExtra("com.telbera.bossapp.goods.sortcode");
			curSortName = it.getStringExtra("com.telbera.bossapp.goods.sortname");
			tvSearchDesc.setText("");
			tvSortName.setText(curSortName);
			llyVendor.setVisibility(View.GONE);
		} else if(pageSource == 2) {
			curVendorGid = it.getIntExtra("com.telbera.bossapp.goods.vendorgid", 0);
			curVendorName = it.getStringExtra("com.telbera.bossapp.goods.vendorname");
			tvSearchDesc.setText("");
			tvSortName.setText("全部类别");
			// A vendor gid of 0 means no vendor, so the vendor bar stays hidden even though its
			// text is still set below.
			if(curVendorGid == 0) {
				llyVendor.setVisibility(View.GONE);
			} else {
				llyVendor.setVisibility(View.VISIBLE);
			}
			tvVendor.setText(curVendorName);
		}
		// Read from the shared session and used only when the category dialog is opened.
		medSortObj = (MedSortUnion)PubSession.getSession().get("MedSortObj");
	}

	// 显示搜索条件描述
	private void showSearchContent() {
		// An unknown type leaves the label empty and shows only the raw content. For example, type
		// 4 with content "9.9" shows the retail-price label followed by "9.9".
		String strDesc = "";
		switch (curQueryType) {
		case 1:
			strDesc = "商品名称:";
			break;
		case 2:
			strDesc = "商品规格:";
			break;
		case 3:
			strDesc = "产地:";
			break;
		case 4:
			strDesc = "零售价:";
			break;
		case 5:
			strDesc = "品牌:";
			break;
		case 6:
			strDesc = "国际条码:";
			break;
		case 7:
			strDesc = "商品代码:";
			break;
		default:
			break;
		}
		tvSearchDesc.setText(strDesc + curQueryContent);
	}

	private void setControlsEvents() {
		ivClose.setOnClickListener(this);
		llySortName.setOnClickListener(this);
		ivTC.setOnClickListener(this);
		ivPromotion.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		ivVendor.setOnClickListener(this);
		ivClearVendor.setOnClickListener(this);
		llyOrderBy.setOnClickListener(this);
		// The touch listeners only swap pressed and unpressed icons; clicks on the same views
		// still go through onClick.
		ivVendor.setOnTouchListener(this);
		ivClearVendor.setOnTouchListener(this);
		
		// 销售方式
		sprSaleMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selections that arrive while a new query's waiting dialog is up are not acted
				// on. Otherwise the position becomes the SaleMode filter and a new query starts.
				if (waitingDialog == null) {
					curSaleMode = position;
					getGoodsList(true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		// 商品列表
		lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the detail screen in edit mode for the tapped goods, looked up by gid at
				// that position in goodsObj.
				Intent it = new Intent(GoodsMain.this, GoodsDetail.class);
				it.putExtra("com.telbera.bossapp.goods.editmode", 1);// 进入编辑模式
				it.putExtra("com.telbera.bossapp.goods.goodsgid", goodsObj.get(position).getGid());// 商品gid
				startActivity(it);
			}
		});
	}

	private void registerControls() {
		inflater = getLayoutInflater();
		
		ivClose = (ImageView) findViewById(R.id.ivGoodsListMainClose);
		ivSearch = (ImageView) findViewById(R.id.ivGoodsListMainSearch);
		ivVendor = (ImageView) findViewById(R.id.ivGoodsListMainVendor);
		ivTC = (ImageView) findViewById(R.id.ivGoodsListMainTC);
		ivPromotion = (ImageView) findViewById(R.id.ivGoodsListMainPrm);
		ivClearVendor = (ImageView) findViewById(R.id.ivGoodsListMainClearVendor);
		tvSearchDesc = (TextView) findViewById(R.id.tvGoodsListMainFilterDesc);
		tvSortName = (TextView) findViewById(R.id.tvGoodsListMainSort);
		tvVendor = (TextView) findViewById(R.id.tvGoodsListMainVendor);
		llyOrderBy = (LinearLayout) findViewById(R.id.llyGoodsListMainOrderBy);
		llySortName = (LinearLayout) findViewById(R.id.llyGoodsListMainSort);
		llyVendor = (LinearLayout) findViewById(R.id.llyGoodsListMainVendor);
		llyBody = (LinearLayout) findViewById(R.id.llyGoodsListMainBody);
		lvGoods = (ListView) findViewById(R.id.lvGoodsListMain);
		// The adapter reads goodsObj live, so calling notifyDataSetChanged after the list
		// reference is replaced shows the new list.
		lvGoods.setAdapter(goodsAdapter);
		
		// 附加选项-销售方式
		sprSaleMode = (Spinner) findViewById(R.id.sprGoodsListMainSaleMode);
		// Item order matters, because the selected position is sent as SaleMode: 0 for the first
		// entry, 1 to 3 for the rest.
		DWSpinnerAdapter adapter = new DWSpinnerAdapter(this, new String[] { "全部", "自营", "代销", "联营" }, 13);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sprSaleMode.setAdapter(adapter);
		sprSaleMode.setSelection(0);
	}
	
	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.ivGoodsListMainClose:
			finish();
			break;
		case R.id.ivGoodsListMainSearch:
			it = new Intent(this, GoodsQuickQuery.class);
			startActivityForResult(it, REQUEST_SEARCH);
			break;
		case R.id.ivGoodsListMainVendor:
			it = new Intent(this, EntitySelectUtil.class);
			it.putExtra("com.telbera.bossapp.entityclass", 0); // 0为供应商
			startActivityForResult(it, REQUEST_VENDOR);
			break;
		case R.id.llyGoodsListMainOrderBy:
			// A dialog still showing is dismissed before the reference is replaced, so two never
			// stack.
			if (goodsOrderDialog != null && goodsOrderDialog.isShowing()) {
				goodsOrderDialog.dismiss();
			} 
			goodsOrderDialog = new GoodsOrderDialog(this, goodsComparator.getOrderField(), goodsComparator.getOrderBy(), new GoodsOrderDialog.OnOrderItemSelectedListener() {
				@Override
				public void onItemSelected(String newOrderField, int newOrderBy) {
					// A new order only re-sorts the rows already loaded. No request is made, and
					// the "more" row stays last.
					goodsComparator.setOrderField(newOrderField);
					goodsComparator.setOrderBy(newOrderBy);
					Collections.sort(goodsObj, goodsComparator);
					goodsAdapter.notifyDataSetChanged();
				}
			});
			goodsOrderDialog.show();
			break;
		case R.id.llyGoodsListMainSort: 
			// The category dialog opens only for a code longer than two characters: "0101" opens
			// it, while "01" or an empty code does nothing.
			if (!curSortCode.equals("") && curSortCode.length() > 2) {
				selectMoreSortDialog = new SelectMoreSortDialog(this, medSortObj, curSortCode, new SelectMoreSortDialog.OnMoreSortItemSelectedListener() {
					@Override
					public void OnMoreSortItemSelected(String newSortCode, String newSortName) {
						curSortCode = newSortCode;
						curSortName = newSortName;
						tvSortName.setText(curSortName);
						// A category picked here replaces the current one and restarts the query
						// at page one.
						getGoodsList(true);
					}
				});
				selectMoreSortDialog.show();
			}
			break;
		case R.id.ivGoodsListMainTC:
			// Each tap flips the flag between 0 and 1, sets the tick icon to match and restarts
			// the query; the promotion box below works the same way.
			if (curWithTC == 0) {
				ivTC.setImageResource(R.drawable.tick);
				curWithTC = 1;
			} else {
				ivTC.setImageResource(R.drawable.notick);
				curWithTC = 0;
			}
			getGoodsList(true);
			break;
		case R.id.ivGoodsListMainPrm:
			if (curWithPrm == 0) {
				ivPromotion.setImageResource(R.drawable.tick);
				curWithPrm = 1;
			} else {
				ivPromotion.setImageResource(R.drawable.notick);
				curWithPrm = 0;
			}
			getGoodsList(true);
			break;
		case R.id.ivGoodsListMainClearVendor:
			// Resets the vendor to 0, the same value that means no vendor in getPassParameters and
			// onActivityResult.
			curVendorGid = 0;
			curVendorName = "";
			tvVendor.setText("");
			llyVendor.setVisibility(View.GONE);
			getGoodsList(true);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.ivGoodsListMainVendor:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ivVendor.setImageResource(R.drawable.icon_vendor1);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				ivVendor.setImageResource(R.drawable.icon_vendor);
			}
			break;
		case R.id.ivGoodsListMainClearVendor:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ivClearVendor.setImageResource(R.drawable.clear1);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				ivClearVendor.setImageResource(R.drawable.clear);
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the click listener on the same view
		// still fires.
		return false;
	}

	// 获取焦点事件
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus can change many times, for example on returning from a picker, but only the first
		// gain starts a query.
		if (firstShow) {
			firstShow = false;
			getGoodsList(true);
		}
	}

	// 读取商品列表
	private void getGoodsList(boolean newQuery) {
		// A new query resets to page one, empties the list on screen and installs a fresh handler,
		// so replies from any thread still running are dropped. Continuations skip all of this and
		// keep the current handler.
		if (newQuery) {
			curPageNo = 1;
			goodsObj = new ArrayList<Goods>();
			goodsAdapter.notifyDataSetChanged();
			goodsHandler = new GoodsHandler();
			// 创建等待提示框
			waitingDialog = new WaitingDialog(this, "正在奋力读取......");
			// Only new queries show the waiting dialog; later pages load without it.
			waitingDialog.showAtLocation(llyBody, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		// Every call sends the full filter set, so a continuation repeats the same query with only
		// PageNo changed.
		params.clear();
		params.put("QueryType", curQueryType + "");
		params.put("QueryContent", curQueryContent);
		params.put("VendorGid", curVendorGid + "");
		params.put("SortCode", curSortCode);
		params.put("WithTC", curWithTC + "");
		params.put("WithPrm", curWithPrm + "");
		params.put("SaleMode", curSaleMode + "");
		params.put("PageNo", curPageNo + "");
		// 开启线程获取数据
		if (newQuery) {
			// A new query passes null as the thread's last argument. A continuation passes the
			// current goodsObj, from which continueLoadGoods has already removed the "more" row.
			goodsThread = new ReportDataThread<Goods>(goodsHandler, servletName, methodName, params, Goods.class, null);
		} else { // 继续读取商品列表
			goodsThread = new ReportDataThread<Goods>(goodsHandler, servletName, methodName, params, Goods.class, goodsObj);
		}
		// The handler was created on the main thread, so its replies are handled there.
		goodsThread.start();
	}

	/**
	 * Called from getView when the "more" row is drawn, with that row's position as index. The row
	 * is removed before the page number is advanced and the next page is requested. For example,
	 * with 20 goods plus "more" at index 20 on page 1, index 20 is dropped and page 2 is fetched.
	 */
	public void continueLoadGoods(int index) {
		goodsObj.remove(index);
		goodsAdapter.notifyDataSetChanged();
		curPageNo++;
		getGoodsList(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves every filter as it was.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_VENDOR) {
				String strVendorGid = data.getStringExtra("com.telbera.bossapp.entitygid");
				// An empty gid from the picker is treated as no vendor: gid 0 and the vendor bar
				// hidden.
				if (!strVendorGid.equals("")) {
					curVendorGid = Integer.parseInt(strVendorGid);
					llyVendor.setVisibility(View.VISIBLE);
				} else {
					curVendorGid = 0;
					llyVendor.setVisibility(View.GONE);
				}
				curVendorName = data.getStringExtra("com.telbera.bossapp.entityname");
				tvVendor.setText(curVendorName);
				getGoodsList(true);
			} else if (requestCode == REQUEST_SEARCH) {
				curQueryContent = data.getStringExtra("com.telbera.bossapp.goods.searchtext");
				// The search type defaults to 1 if the search screen leaves it out.
				curQueryType = data.getIntExtra("com.telbera.bossapp.goods.searchtype", 1);
				showSearchContent();
				getGoodsList(true);
			}
		}
	}

	/**
	 * Orders goods by the one field named in orderField. orderBy 0 sorts ascending and any other
	 * value sorts descending.
	 */
	private class GoodsComparator implements Comparator<Goods> {
		private String orderField = "";
		private int orderBy = 0;

		public GoodsComparator(String orderField, int orderBy) {
			this.orderField = orderField;
			this.orderBy = orderBy;
		}

		@Override
		public int compare(Goods o1, Goods o2) {
			int result = 0;
			// The "more" row always sorts after real goods, whatever the field or direction, so
			// the paging row stays at the end.
			if (o1.getCode().equalsIgnoreCase("more")) { // 第一项肯定在第二项之后
				result = 1;
			} else {
				if (o2.getCode().equalsIgnoreCase("more")) { // 第二项肯定在第一项之后
					result = -1;
				} else {
					// Example with orderBy 0: comparing "A02" with "A01" gives a value above zero,
					// so result is 1 and "A01" comes first. With orderBy 1 the result flips to -1
					// and "A02" comes first.
					if (orderField.equalsIgnoreCase("code")) {
						if ((o1.getCode().compareTo(o2.getCode()) > 0)) {
							result = orderBy == 0 ? 1 : -1;
						} else if ((o1.getCode().compareTo(o2.getCode()) < 0)) {
							result = orderBy == 0 ? -1 : 1;
						} else {
							result = 0;
						}
					} else if (orderField.equalsIgnoreCase("name")) {
						if ((o1.getName().compareTo(o2.getName()) > 0)) {
							result = orderBy == 0 ? 1 : -1;
						} else if ((o1.getName().compareTo(o2.getName()) < 0)) {
							result = orderBy == 0 ? -1 : 1;
						} else {
							result = 0;
						}
					} else if (orderField.equalsIgnoreCase("spec")) {
						if ((o1.getSpec().compareTo(o2.getSpec()) > 0)) {
							result = orderBy == 0 ? 1 : -1;
						} else if ((o1.getSpec().compareTo(o2.getSpec()) < 0)) {
							result = orderBy == 0 ? -1 : 1;
						} else {
							result = 0;
						}
					} else if (orderField.equalsIgnoreCase("munit")) {
						if ((o1.getMunit().compareTo(o2.getMunit()) > 0)) {
							result = orderBy == 0 ? 1 : -1;
						} else if ((o1.getMunit().compareTo(o2.getMunit()) < 0)) {
							result = orderBy == 0 ? -1 : 1;
						} else {
							result = 0;
						}
					} else if (orderField.equalsIgnoreCase("barcode")) {
						if ((o1.getBarcode().compareTo(o2.getBarcode()) > 0)) {
							result = orderBy == 0 ? 1 : -1;
						} else if ((o1.getBarcode().compareTo(o2.getBarcode()) < 0)) {
							result = orderBy == 0 ? -1 : 1;
						} else {
							result = 0;
						}
					} else if (orderField.equalsIgnoreCase("sortcode")) {
						if ((o1.getSortCode().compareTo(o2.getSortCode()) > 0)) {
							result = orderBy == 0 ? 1 : -1;
						} else if ((o1.getSortCode().compareTo(o2.getSortCode()) < 0)) {
							result = orderBy == 0 ? -1 : 1;
						} else {
							result = 0;
						}
					} else if (orderField.equalsIgnoreCase("salemode")) {
						// Numeric fields compare by value, not as text, so 9.5 sorts before 10 in
						// ascending order.
						if ((o1.getSalemode() > o2.getSalemode())) {
							result = orderBy == 0 ? 1 : -1;
						} else if ((o1.getSalemode() < o2.getSalemode())) {
							result = orderBy == 0 ? -1 : 1;
						} else {
							result = 0;
						}
					} else if (orderField.equalsIgnoreCase("rtlprc")) {
						if ((o1.getRtlprc() > o2.getRtlprc())) {
							result = orderBy == 0 ? 1 : -1;
						} else if ((o1.getRtlprc() < o2.getRtlprc())) {
							result = orderBy == 0 ? -1 : 1;
						} else {
							result = 0;
						}
					} else if (orderField.equalsIgnoreCase("mbrprc")) {
						if ((o1.getMbrprc() > o2.getMbrprc())) {
							result = orderBy == 0 ? 1 : -1;
						} else if ((o1.getMbrprc() < o2.getMbrprc())) {
							result = orderBy == 0 ? -1 : 1;
						} else {
							result = 0;
						}
					} else if (orderField.equalsIgnoreCase("prmprc")) {
						if ((o1.getPrmprc() > o2.getPrmprc())) {
							result = orderBy == 0 ? 1 : -1;
						} else if ((o1.getPrmprc() < o2.getPrmprc())) {
							result = orderBy == 0 ? -1 : 1;
						} else {
							result = 0;
						}
					}
				}
			}
			// A field name that matches no branch leaves result at 0. Collections.sort is stable,
			// so the current order is then kept.
			return result;
		}

		public String getOrderField() {
			return orderField;
		}

		public void setOrderField(String orderField) {
			this.orderField = orderField;
		}

		public int getOrderBy() {
			return orderBy;
		}

		public void setOrderBy(int orderBy) {
			this.orderBy = orderBy;
		}
	}
	
	// 商品列表适配器
	private class GoodsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count includes the "more" row when one is present.
			return goodsObj.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsObj.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, matching how onItemClick indexes goodsObj.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// viewHolder stays null for the "more" row. That view's tag is null, so the fill step
			// below skips it.
			GoodsAdapter.ViewHolder viewHolder = null;
			View curView;
			if(convertView == null) {
				// Drawing the "more" row triggers the next page load as a side effect, so paging
				// starts when the user scrolls to the end.
				if (goodsObj.get(position).getCode().equals("more")) {
					curView = inflater.inflate(R.layout.loadmore2, null);
					// A null tag marks the loading row. When this view is later recycled for
					// goods, the tag check below inflates a fresh item view instead of casting.
					curView.setTag(null);
					// 加载下一页数据
					continueLoadGoods(position);
				} else {
					viewHolder = new ViewHolder();
					curView = inflater.inflate(R.layout.goodslistitem, null);
					viewHolder.ivSaleMode = (ImageView) curView.findViewById(R.id.ivGoodsListItemSaleMode);
					viewHolder.tvName = (TextView) curView.findViewById(R.id.tvGoodsListItemGdName);
					viewHolder.tvSpec = (TextView) curView.findViewById(R.id.tvGoodsListItemSpec);
					viewHolder.tvSort = (TextView) curView.findViewById(R.id.tvGoodsListItemSort);
					viewHolder.ivBarCode = (ImageView) curView.findViewById(R.id.ivGoodsListItemBarCode);
					viewHolder.tvBarCode = (TextView) curView.findViewById(R.id.tvGoodsListItemBarCode);
					viewHolder.ivPromotion = (ImageView) curView.findViewById(R.id.ivGoodsListItemPrmotion);
					viewHolder.tvRtlPrc = (TextView) curView.findViewById(R.id.tvGoodsListItemRtlPrc);
					viewHolder.tvPrmPrc = (TextView) curView.findViewById(R.id.tvGoodsListItemPrmPrc);
					viewHolder.tvMunit1 = (TextView) curView.findViewById(R.id.tvGoodsListItemMunit1);
					viewHolder.tvMunit2 = (TextView) curView.findViewById(R.id.tvGoodsListItemMunit2);
					viewHolder.tvMbrPrcDesc = (TextView) curView.findViewById(R.id.tvGoodsListItemMbrPrcDesc);
					viewHolder.tvMbrPrc = (TextView) curView.findViewById(R.id.tvGoodsListItemMbrPrc);
					curView.setTag(viewHolder);
				}
			} else {
				if (goodsObj.get(position).getCode().equals("more")) {
					curView = inflater.inflate(R.layout.loadmore2, null);
					curView.setTag(null);
					// 加载下一页数据
					continueLoadGoods(position);
				} else {
					curView = convertView;
					// A recycled view with a null tag is a former "more" row with no goods fields,
					// so a new item view is inflated in its place.
					if(curView.getTag() != null) {
						viewHolder = (GoodsAdapter.ViewHolder) curView.getTag();
					} else {
						viewHolder = new ViewHolder();
						curView = inflater.inflate(R.layout.goodslistitem, null);
						viewHolder.ivSaleMode = (ImageView) curView.findViewById(R.id.ivGoodsListItemSaleMode);
						viewHolder.tvName = (TextView) curView.findViewById(R.id.tvGoodsListItemGdName);
						viewHolder.tvSpec = (TextView) curView.findViewById(R.id.tvGoodsListItemSpec);
						viewHolder.tvSort = (TextView) curView.findViewById(R.id.tvGoodsListItemSort);
						viewHolder.ivBarCode = (ImageView) curView.findViewById(R.id.ivGoodsListItemBarCode);
						viewHolder.tvBarCode = (TextView) curView.findViewById(R.id.tvGoodsListItemBarCode);
						viewHolder.ivPromotion = (ImageView) curView.findViewById(R.id.ivGoodsListItemPrmotion);
						viewHolder.tvRtlPrc = (TextView) curView.findViewById(R.id.tvGoodsListItemRtlPrc);
						viewHolder.tvPrmPrc = (TextView) curView.findViewById(R.id.tvGoodsListItemPrmPrc);
						viewHolder.tvMunit1 = (TextView) curView.findViewById(R.id.tvGoodsListItemMunit1);
						viewHolder.tvMunit2 = (TextView) curView.findViewById(R.id.tvGoodsListItemMunit2);
						viewHolder.tvMbrPrcDesc = (TextView) curView.findViewById(R.id.tvGoodsListItemMbrPrcDesc);
						viewHolder.tvMbrPrc = (TextView) curView.findViewById(R.id.tvGoodsListItemMbrPrc);
						curView.setTag(viewHolder);
					}
				}
			}
			// 显示数据
			if (curView.getTag() != null) {
				// Only sale modes 1 to 3 set an icon.
				if(goodsObj.get(position).getSalemode() == 1) {
					viewHolder.ivSaleMode.setImageResource(R.drawable.salemode1);
				} else if(goodsObj.get(position).getSalemode() == 2){
					viewHolder.ivSaleMode.setImageResource(R.drawable.salemode2);
				} else if(goodsObj.get(position).getSalemode() == 3){
					viewHolder.ivSaleMode.setImageResource(R.drawable.salemode3);
				}
				viewHolder.tvName.setText(goodsObj.get(position).getName());
				viewHolder.tvSpec.setText(goodsObj.get(position).getSpec());
				viewHolder.tvSort.setText(goodsObj.get(position).getSortName());
				// The barcode icon and text are hidden when the barcode is blank after trimming.
				if(!goodsObj.get(position).getBarcode().trim().equals("")) {
					viewHolder.ivBarCode.setVisibility(View.VISIBLE);
					viewHolder.tvBarCode.setVisibility(View.VISIBLE);
					viewHolder.tvBarCode.setText(goodsObj.get(position).getBarcode());
				} else {
					viewHolder.ivBarCode.setVisibility(View.GONE);
					viewHolder.tvBarCode.setVisibility(View.GONE);
				}
				viewHolder.tvRtlPrc.setText("￥" + df.format(goodsObj.get(position).getRtlprc()));
				// A positive promotion price is shown and the retail price is struck through; zero
				// or less hides the promotion views.
				if(goodsObj.get(position).getPrmprc() > 0.00) {
					viewHolder.ivPromotion.setVisibility(View.VISIBLE);
					viewHolder.tvPrmPrc.setVisibility(View.VISIBLE);
					viewHolder.tvPrmPrc.setText("￥" + df.format(goodsObj.get(position).getPrmprc()));
					// setFlags replaces all the paint's flags with just these two.
					viewHolder.tvRtlPrc.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				}else {
					viewHolder.ivPromotion.setVisibility(View.GONE);
					viewHolder.tvPrmPrc.setVisibility(View.GONE);
					// Only the strike-through flag is cleared; the other paint flags stay.
					viewHolder.tvRtlPrc.getPaint().setFlags(viewHolder.tvRtlPrc.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				}
				viewHolder.tvMunit1.setText("/" + goodsObj.get(position).getMunit());
				// The member price, its label and the second unit appear only for a positive
				// member price; a member price of 0 hides all three.
				if(goodsObj.get(position).getMbrprc() > 0.00) {
					viewHolder.tvMbrPrcDesc.setVisibility(View.VISIBLE);
					viewHolder.tvMbrPrc.setVisibility(View.VISIBLE);
					viewHolder.tvMunit2.setVisibility(View.VISIBLE);
					viewHolder.tvMbrPrc.setText("￥" + df.format(goodsObj.get(position).getMbrprc()));
					viewHolder.tvMunit2.setText("/" + goodsObj.get(position).getMunit());
				} else {
					viewHolder.tvMbrPrcDesc.setVisibility(View.GONE);
					viewHolder.tvMbrPrc.setVisibility(View.GONE);
					viewHolder.tvMunit2.setVisibility(View.GONE);
				}
			}
			return curView;
		}

		/**
		 * Caches the row's views in its tag, so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			ImageView ivSaleMode;// 销售方式
			TextView tvName;// 商品名称
			TextView tvSpec;// 规格
			TextView tvSort;// 商品类别
			ImageView ivBarCode;
			TextView tvBarCode;// 国际条码
			ImageView ivPromotion;
			TextView tvRtlPrc;// 零售价
			TextView tvPrmPrc;// 促销价
			TextView tvMunit1;// 单位1
			TextView tvMunit2;// 单位2
			TextView tvMbrPrcDesc;// 会员价描述
			TextView tvMbrPrc;// 会员价
		}
	}
	
	/**
	 * Created on the main thread, so each reply is processed there and can change views and
	 * goodsObj directly.
	 */
	@SuppressLint("HandlerLeak")
	private class GoodsHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies to a handler that has been replaced belong to an earlier query.
			if (this != goodsHandler) {
				return;
			}
			// The dialog is closed for every reply, success or error, so the screen is not left
			// waiting.
			if (waitingDialog != null && waitingDialog.isShowing()) {
				waitingDialog.dismiss();
				waitingDialog = null;
			}
			if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success) {
				// On success, msg.obj becomes the new goodsObj. It is then sorted by the current
				// order, so a reload keeps the chosen sort.
				goodsObj = (List<Goods>) msg.obj;
				Collections.sort(goodsObj, goodsComparator);
				goodsAdapter.notifyDataSetChanged();
			} else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.NetworkError) {
				new MessageBox(GoodsMain.this, "网络发生异常!");
			} else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.ServerError) {
				new MessageBox(GoodsMain.this, "服务器内部错误!");
			} else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.XmlFormatError || NetStatusMsg.valueOf(msg.what) == NetStatusMsg.JsonFormatError) {
				new MessageBox(GoodsMain.this, "服务器返回数据格式错误!");
			}
		}
	}
}
