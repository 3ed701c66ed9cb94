/*
 * Runs a generic report screen whose rows are beans of type T, read entirely by reflection on the
 * class a subclass stores in Clazz. onCreate calls the init hook to get layout ids, field names
 * and Clazz, caches the bean's declared fields, inflates the master layout, wires every control,
 * then runs the first query. Each filter, time, lookup or sort change resets paging, clears
 * reportObj and calls startQuery or startQueryByAnyTime, which end in beginThreadQuery filling the
 * shared params. The newest ReportHandler then swaps in the reply list, sorts it with
 * BeanComparator, refreshes the adapter and recomputes footer totals. A row whose
 * ShowMoreFieldName value is "more" is drawn as a load-more row, and tapping it requests the next
 * page.
 */
package com.telbera.bossapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telbera.bossapp.controls.MyHScrollView;
import com.telbera.bossapp.controls.TimeSelectView;
import com.telbera.bossapp.utils.BasicSelectUtil;
import com.telbera.bossapp.utils.CustomerSelectUtil;
import com.telbera.bossapp.utils.DWTools;
import com.telbera.bossapp.utils.DateDialogUtil;
import com.telbera.bossapp.utils.EntitySelectUtil;
import com.telbera.bossapp.utils.NetStatusMsg;
import com.telbera.bossapp.utils.SortSelectUtil;
import com.telbera.bossapp.utils.ViewExpandAnimation;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * T is the row bean type and must match Clazz, because every getter call here is looked up on
 * Clazz and invoked on T instances.
 */
public class BaseReportActivity<T> extends Activity {

	protected int MasterXmlFile;		// 主搜索界面
	protected int DetailXmlFile;		// 明细列表界面
	protected int[] TextViewItemIDArrs;		// 要装载的TextView项控件
	protected int[] ImageViewItemIDArrs;	// 要装载的ImageView项控件
	protected String[] TextFieldNames;	// 要显示的框框字段
	
	/**
	 * Header TextViews whose tags hold the bean field to sort by; index x pairs with the
	 * sort-direction icon at TitleIconItemIDArrs[x].
	 */
	protected int[] TitleItemIDArrs;
	protected int[] TitleIconItemIDArrs;
	/**
	 * Footer TextViews whose tags hold the numeric bean field that refreshTotal sums over all
	 * rows.
	 */
	protected int[] FooterItemIDArrs;
	
	/**
	 * Filter entries inside the more-filter panel; each layout's tag is its index as a decimal
	 * string, which picks the matching entries in tvFilters, ivFilters and FrDrawableIcon.
	 */
	protected int[] FrLayoutItemIDArrs;
	protected int[] FrTextItemIDArrs;
	protected int[] FrIconItemIDArrs;
	
	protected int[] FrDrawableIcon;    // 筛选项图标（每项两个：普通、按下）
	
	/**
	 * Ids in the detail row layout; 0 means the row has no such view and the lookup is skipped.
	 */
	protected int HsvItemID = 0;
	protected int LyTitleItemID = 0;

	/**
	 * Ids in the master layout; most listeners are attached only when the id is above 0.
	 */
	protected int llyTopItemID = 0;
	protected int llyReportItemID = 0;
	protected int llyProgressItemID = 0;
	protected int llyConditionItemID = 0;
	protected int llyMoreFilterItemID = 0;
	protected int lvReportItemID = 0;
	protected int edtLookupItemID = 0;
	protected int tvConditionItemID = 0;
	protected int ivCloseItemID = 0;
	protected int ivProgressItemID = 0;
	protected int ivMenuOptionItemID = 0;
	protected int ivLookupItemID = 0;
	protected int hsvHeaderItemID = 0;
	protected int hsvFooterItemID = 0;

	protected LinearLayout llyTop;
	protected TimeSelectView tsvTime;
	protected LinearLayout llyReport;
	protected LinearLayout llyProgress;
	protected LinearLayout llyCondition;
	protected LinearLayout llyMoreFilter;
	protected ListView lvReport;
	protected MyHScrollView hsvHeader;
	protected MyHScrollView hsvFooter;
	protected ImageView ivClose;
	protected ImageView ivMenuOption;
	protected ImageView ivProgress;
	protected ImageView ivLookup;
	protected EditText edtLookup;
	protected TextView tvCondition;
	private ImageView[] ivTitles;
	protected TextView[] tvTitles;
	protected TextView[] tvFooters;
	private LinearLayout[] llyFilters;
	private TextView[] tvFilters;
	private ImageView[] ivFilters;
	
	protected AlertDialog.Builder funcBuilder;
	protected AlertDialog funcDialog;

	private ViewExpandAnimation veAnimation;

	/**
	 * Read afresh on every adapter call, because a successful reply replaces this list object
	 * rather than adding to it.
	 */
	protected List<T> reportObj = new ArrayList<T>();

	/**
	 * Keeps at most two decimals and drops trailing zeros: 3.0 shows as "3", 12.5 as "12.5", 3.456
	 * as "3.46".
	 */
	protected DecimalFormat dfAmt = new DecimalFormat("0.##");	// 數量金額型格式
	protected SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()); 	// 顯示年月日日期格式：2012.09.08
	private SimpleDateFormat sdfLong = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()); 	// 顯示年月日時間格式：2012.09.08 08:08
	protected Calendar calendar = Calendar.getInstance();
	protected LayoutInflater inflater;
	
	/**
	 * Kept across queries: beginThreadQuery overwrites its four keys each time, while any other
	 * keys a subclass puts here stay.
	 */
	protected Map<String, String> params = new HashMap<String, String>();		// 網絡請求參數
	protected Class<?> Clazz;		// 列表項目類
	/**
	 * Bean property whose value "more" marks the load-more row; while empty, getKeyFieldValue
	 * returns "" and no row counts as load-more.
	 */
	protected String ShowMoreFieldName = "";
	/**
	 * Filled once in onCreate; callers match names case-insensitively by scanning the keys, so a
	 * header tag "amount" finds a field "Amount".
	 */
	private Map<String, Field> mapFields = new HashMap<String, Field>();
	
	protected String servletName = "";	// 請求地址
	protected String methodName = "";		// 請求地址
	
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to
	 * decide which filter pair to store.
	 */
	private final int REQUEST_SHOP = 0;
	private final int REQUEST_CARDTYPE = 1;	// 卡类型
	private final int REQUEST_SORT = 2;		// 选择类别或者商品分类
	private final int REQUEST_WRH = 3;			// 仓库选择
	private final int REQUEST_VENDOR = 4;	// 供应商
	private final int REQUEST_SALER = 5;		
	private final int REQUEST_CUSTOMERSORT = 6;		// 客户分类
	private final int REQUEST_CUSTOMER = 7;  // 客户
	
	/**
	 * Both dates start as the moment the activity object is built, and are overwritten by every
	 * query.
	 */
	protected Date curBeginDate = calendar.getTime();	// 开始日期
	protected Date curEndDate = calendar.getTime();	// 结束日期
	protected String curMatchContent = "";	// 快速查找
	protected String curShopGid = "";
	protected String curShopName = "";

	protected String curWrhGid = "";
	protected String curWrhName = "";

	protected String curCardType = "";
	
	protected String curSortCode = "";
	protected String curSortName = "";
	
	protected String curVendorGid = "";
	protected String curVendorName = "";
	
	protected String curSalerGid = "";
	protected String curSalerName = "";
	
	protected String curCstSortCode = "";
	protected String curCstSortName = "";

	protected String curCustomerGid = "";
	protected String curCustomerName = "";

	/**
	 * Index of the chosen sale-mode option as a string; "0" is the first option, 全部商品.
	 */
	protected String curSaleMode = "0";
	
	/**
	 * Pages count from 1; the "more" row raises this, and every new filter, search or time choice
	 * sets it back to 1.
	 */
	protected int curPageNo = 1;
	protected boolean loadingMore = false;

	/**
	 * Set in init; false only hides the selector, which still exists and still supplies the time
	 * position for later queries.
	 */
	protected boolean needTimeSelector = true;
	
	/**
	 * Builds the getter name by upper-casing the first letter, so a ShowMoreFieldName of "flag"
	 * calls getFlag(); reflection failures are printed and yield "".
	 */
	private String getKeyFieldValue(T obj) {
		if (ShowMoreFieldName.equals(""))
			return "";

		String fieldName = ShowMoreFieldName.substring(0, 1).toUpperCase(Locale.getDefault()) + 
					ShowMoreFieldName.substring(1);
		
		try {
			Method getKeyValue = Clazz.getMethod("get" + fieldName);
			return (String) getKeyValue.invoke(obj);
			
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Only fields declared on Clazz itself are collected, so a field inherited from a superclass
	 * is never found by the name lookups below.
	 */
	private void getBeanFields() {
		
		Field[] fields = Clazz.getDeclaredFields();
		for (int i=0; i<fields.length; i++) {
			Field f = fields[i];
			f.setAccessible(true);
			mapFields.put(f.getName(), f);
		}
		
	}
	
	/**
	 * For each footer, the tag names the field; its declared type picks integer or decimal
	 * summing, e.g. int values 2, 3 and 5 show "10", doubles 1.25 and 2.5 show "3.75". Types other
	 * than these three leave the footer text unchanged.
	 */
	protected void refreshTotal() {
		
		for(int x=0; x<tvFooters.length; x++) {
			TextView tvFooter = tvFooters[x];
			String fieldName = (String) tvFooter.getTag();

			boolean findKey = false;
			String propType = "";
			// getGenericType().toString() gives "int" for a primitive and "class
			// java.lang.Integer" for the boxed type, so the endsWith checks below accept both
			// forms.
			for (String s : mapFields.keySet()) {
				if (s.equalsIgnoreCase(fieldName)) {
					findKey = true;
					Field prop = mapFields.get(s);
					Type type = prop.getGenericType();
					propType = type.toString();
				}
			}
			
			if (!findKey) 
				continue;
			
			// Any failure, such as a null value during unboxing, is swallowed before setText, so
			// that footer keeps its previous text.
			try {
				Method getMethod = Clazz.getMethod("get" + 
						fieldName.substring(0, 1).toUpperCase(Locale.getDefault()) + 
						fieldName.substring(1));

				if (propType.endsWith("Integer") || propType.endsWith("int")) {
					int totalValue = 0;
					for (T obj : reportObj)
						totalValue += (Integer)getMethod.invoke(obj);
					tvFooter.setText(String.valueOf(totalValue));
				}
				else if (propType.endsWith("Double") || propType.endsWith("double")) {
					double totalValue = 0;
					for (T obj : reportObj)
						totalValue += (Double)getMethod.invoke(obj);
					tvFooter.setText(dfAmt.format(totalValue));
				}
				else if (propType.endsWith("Float") || propType.endsWith("float")) {
					float totalValue = 0;
					for (T obj : reportObj)
						totalValue += (Float)getMethod.invoke(obj);
					tvFooter.setText(dfAmt.format(totalValue));
				}
					
			} catch (Exception e) {
			}

		}
		
	}
	
	/**
	 * Hook run first in onCreate; it must assign MasterXmlFile, Clazz and every id array read with
	 * .length, such as FooterItemIDArrs and TitleItemIDArrs, before the steps below use them.
	 */
	protected void init(){}
	
	/**
	 * The order is required: getBeanFields needs Clazz from init, findViewById in registerControls
	 * needs the content view, and initQuery needs the views registered.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		getBeanFields();
		setContentView(MasterXmlFile);
		
		// Keeps the soft keyboard closed when the screen opens, even though the layout holds the
		// lookup EditText.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		registerControls();
		initQuery();
	}
	
	@SuppressWarnings("deprecation")
	protected void registerControls() {
		
		inflater = getLayoutInflater();
		
		ivClose = (ImageView) findViewById(ivCloseItemID);
		ivMenuOption = (ImageView) findViewById(ivMenuOptionItemID);
		tvCondition = (TextView) findViewById(tvConditionItemID);
		hsvHeader = (MyHScrollView) findViewById(hsvHeaderItemID);
		hsvFooter = (MyHScrollView) findViewById(hsvFooterItemID);
		ivLookup = (ImageView) findViewById(ivLookupItemID);
		edtLookup = (EditText) findViewById(edtLookupItemID);
		
		// An empty array instead of null lets the loop in refreshTotal run zero times.
		if (FooterItemIDArrs.length > 0) {
			tvFooters = new TextView[FooterItemIDArrs.length];
			for (int x=0; x<FooterItemIDArrs.length; x++) {
				tvFooters[x] = (TextView) findViewById(FooterItemIDArrs[x]);
			}
		}
		else
			tvFooters = new TextView[0];
		
		if (TitleItemIDArrs.length > 0) {
			// One listener serves all titles; it finds which title was tapped by comparing view
			// ids.
			TitleClickListener titleClickListener = new TitleClickListener();
			tvTitles = new TextView[TitleItemIDArrs.length];
			for (int x=0; x<TitleItemIDArrs.length; x++) {
				tvTitles[x] = (TextView) findViewById(TitleItemIDArrs[x]);
				tvTitles[x].setOnClickListener(titleClickListener);
			}
		}
		else
			tvTitles = new TextView[0];

		if (TitleIconItemIDArrs.length > 0) {
			ivTitles = new ImageView[TitleIconItemIDArrs.length];
			for (int x=0; x<TitleIconItemIDArrs.length; x++) {
				ivTitles[x] = (ImageView) findViewById(TitleIconItemIDArrs[x]);
			}
		}
		else
			ivTitles = new ImageView[0];
		
		if (llyMoreFilterItemID > 0) {
			llyMoreFilter = (LinearLayout) findViewById(llyMoreFilterItemID);
			llyMoreFilter.measure(0, 0);	// 很奇怪的一个现象，必先要调用Measure()先才能获得不为0的PixelHeight 
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llyMoreFilter.getLayoutParams();
			// A negative top margin equal to the panel's height places it fully above its visible
			// spot, so the panel starts hidden until the menu button animates it.
			params.topMargin = - llyMoreFilter.getMeasuredHeight();
			
			// Each array is created only when its id list is non-empty; the loops below run over
			// the same lengths.
			if (FrLayoutItemIDArrs.length > 0)
				llyFilters = new LinearLayout[FrLayoutItemIDArrs.length];
			if (FrTextItemIDArrs.length > 0)
				tvFilters = new TextView[FrTextItemIDArrs.length];
			if (FrIconItemIDArrs.length > 0)
				ivFilters = new ImageView[FrIconItemIDArrs.length];

			for (int i=0; i<FrLayoutItemIDArrs.length; i++) {
				llyFilters[i] = (LinearLayout) findViewById(FrLayoutItemIDArrs[i]);
				llyFilters[i].setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						
						// The tag must parse as an int; for index 1 the pressed icon is
						// FrDrawableIcon[3] and the normal icon FrDrawableIcon[2].
						int index = Integer.parseInt((String) view.getTag());
						
						if(event.getAction() == MotionEvent.ACTION_DOWN){  
			                //手指按下动作  
			            	tvFilters[index].setTextColor(Color.BLUE);
			            	ivFilters[index].setImageResource(FrDrawableIcon[index*2+1]);
			            }
						else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){  
			                //手指放开或外部取消动作  
			            	tvFilters[index].setTextColor(Color.BLACK);
			            	ivFilters[index].setImageResource(FrDrawableIcon[index*2]);
			            }
						
						// Returning false leaves the event unconsumed, so the click listener below
						// still fires.
						return false;
					}
					
				});
				llyFilters[i].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						int index = Integer.parseInt((String) view.getTag());
						
						// The filter kind is chosen by substring of the label, so branch order
						// matters: "客户分类" is tested before "客户" because the longer label also
						// contains the shorter one.
						String caption = tvFilters[index].getText().toString().trim();	// 筛选项的Label
						
						if (caption.contains("门店")) {
							Intent it = new Intent(BaseReportActivity.this, BasicSelectUtil.class);
							// The basictype extra values used here (1 shop, 2 card type, 3
							// warehouse, 0 staff) pair with the request codes that
							// onActivityResult checks.
							it.putExtra("com.telbera.bossapp.basictype", 1);
							startActivityForResult(it, REQUEST_SHOP);
						}
						else if (caption.contains("卡类型")) {
							Intent it = new Intent(BaseReportActivity.this, BasicSelectUtil.class);
							it.putExtra("com.telbera.bossapp.basictype", 2);
							startActivityForResult(it, REQUEST_CARDTYPE);
						}
						else if (caption.contains("类别") || caption.contains("商品分类")) {
							Intent it = new Intent(BaseReportActivity.this, SortSelectUtil.class);
							it.putExtra("com.telbera.bossapp.onlyShowTop", false);
							startActivityForResult(it, REQUEST_SORT);
						}
						else if (caption.contains("仓库")) {
							Intent it = new Intent(BaseReportActivity.this, BasicSelectUtil.class);
							it.putExtra("com.telbera.bossapp.basictype", 3);
							startActivityForResult(it, REQUEST_WRH);
						}
						else if (caption.contains("供应商")) {
							Intent it = new Intent(BaseReportActivity.this, EntitySelectUtil.class);
							it.putExtra("com.telbera.bossapp.entityclass", 0);
							startActivityForResult(it, REQUEST_VENDOR);
						}
						else if (caption.contains("销售员") || caption.contains("业务员") || caption.contains("收银员") || caption.contains("员工")) {
							Intent it = new Intent(BaseReportActivity.this, BasicSelectUtil.class);
							it.putExtra("com.telbera.bossapp.basictype", 0);
							startActivityForResult(it, REQUEST_SALER);
						}
						else if (caption.contains("客户分类")) {
							Intent it = new Intent(BaseReportActivity.this, SortSelectUtil.class);
							it.putExtra("com.telbera.bossapp.onlyShowTop", false);
							it.putExtra("com.telbera.bossapp.sorttype", 1);
							startActivityForResult(it, REQUEST_CUSTOMERSORT);
						}
						else if (caption.contains("客户")) {
							Intent it = new Intent(BaseReportActivity.this, CustomerSelectUtil.class);
							startActivityForResult(it, REQUEST_CUSTOMER);
						}
						else if (caption.contains("营销方式")) {
							String[] arr1 = new String[] {"全部商品", "经销商品", "代销商品", "专柜商品"};
							funcBuilder = new AlertDialog.Builder(BaseReportActivity.this);
							funcBuilder.setTitle("营销方式");
							// The dialog always preselects option 0, not the current curSaleMode;
							// the tapped index becomes curSaleMode.
							funcBuilder.setSingleChoiceItems(arr1, 0, 
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (funcDialog != null)
												funcDialog.dismiss();
	
											curSaleMode = String.valueOf(which);
											curPageNo = 1;
											reportObj.clear();
											reportAdapter.notifyDataSetChanged();
											// Position 4 is the custom range; rerunning with the
											// stored dates avoids startQuery(4), which would open
											// the date dialog again.
											if (tsvTime.getSelectedPosition() == 4)
												startQueryByAnyTime(curBeginDate, curEndDate);
											else
												startQuery(tsvTime.getSelectedPosition());
										}
									});
							
							funcDialog = funcBuilder.create();
							funcDialog.show();
						}
						else {
							// Labels matching none of the known kinds go to the subclass with the
							// filter index.
							doOtherFilterAction(index);
						}

					}
				});
			}
			// These views are looked up after the listeners are attached; the listeners read the
			// arrays only when touched, by which time they are filled.
			for (int i=0; i<FrTextItemIDArrs.length; i++) {
				tvFilters[i] = (TextView) findViewById(FrTextItemIDArrs[i]);
			}
			for (int i=0; i<FrIconItemIDArrs.length; i++) {
				ivFilters[i] = (ImageView) findViewById(FrIconItemIDArrs[i]);
			}
		}

		// Unlike most controls these four are looked up with no id check, because startQuery and
		// the handler use them on every query.
		llyReport = (LinearLayout) findViewById(llyReportItemID);
		llyProgress = (LinearLayout) findViewById(llyProgressItemID);
		llyCondition = (LinearLayout) findViewById(llyConditionItemID);
		ivProgress = (ImageView) findViewById(ivProgressItemID);
		
		lvReport = (ListView) findViewById(lvReportItemID);
		if (lvReportItemID > 0) {
			lvReport.setAdapter(reportAdapter);
			
			if (hsvHeaderItemID > 0 && hsvFooterItemID > 0) {
				lvReport.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View view, MotionEvent event) {
						// Forwards list touches to the header and footer scroll views so a
						// sideways swipe over rows scrolls the columns; returning false keeps
						// vertical list scrolling.
						hsvHeader.onTouchEvent(event);
						hsvFooter.onTouchEvent(event);
						return false;
					}
				});
			}
			
			lvReport.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The load-more row is removed before the request, and the reply list then
					// replaces reportObj as a whole.
					if (getKeyFieldValue(reportObj.get(position)).equals("more")) {
						// more请求，先删除reportObj中的该项，以清除“more”记录
						reportObj.remove(position);
						reportAdapter.notifyDataSetChanged();

						curPageNo++;
						// loadingMore is true only while the query call below runs synchronously,
						// so code reached from it can tell a next-page request from a fresh one.
						loadingMore = true;
						
						if (tsvTime.getSelectedPosition() == 4)
							startQueryByAnyTime(curBeginDate, curEndDate);
						else
							startQuery(tsvTime.getSelectedPosition());
						
						loadingMore = false;
					}
					else
						doClickItemAction(position);
				}			
			});
		}
		
		// Header and footer each push their scroll position to the other, keeping the column
		// titles and totals aligned.
		if (hsvHeaderItemID > 0)
			hsvHeader.AddOnScrollChangedListener(new OnScrollChangedListenerImp(hsvFooter));
		if (hsvFooterItemID > 0)
			hsvFooter.AddOnScrollChangedListener(new OnScrollChangedListenerImp(hsvHeader));
		
		if (llyTopItemID > 0) {
			llyTop = (LinearLayout) findViewById(llyTopItemID);
			// Positions 0 to 3 are preset ranges passed to DWTools.getBeginDate; position 4, 自定义,
			// is the custom range tested throughout this class.
			String[] arr = {"今天", "本周", "本月", "近30天", "自定义"};
			tsvTime = new TimeSelectView(this, arr, 0);
			llyTop.addView(tsvTime);
			tsvTime.setOnChangedListener(new TimeSelectView.OnChangedListener() {
				
				@Override
				public void OnChanged(TimeSelectView timeSelectView, int selectedIndex) {
					// For the custom choice the rows stay until new dates are confirmed in the
					// date dialog, whose callback does the clearing.
					if (selectedIndex != 4) {
						curPageNo = 1;
						reportObj.clear();
						reportAdapter.notifyDataSetChanged();
					}
					startQuery(selectedIndex);
				}
			});
			if (needTimeSelector == false)
				tsvTime.setVisibility(View.INVISIBLE);
		}
		
		if (ivCloseItemID > 0) {
			ivClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		if (ivMenuOptionItemID > 0) {
			ivMenuOption.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (llyMoreFilterItemID > 0) {
						//以下是ViewExpandAnimation设置动画所使用 
						veAnimation = new ViewExpandAnimation(llyMoreFilter); 
						
						llyMoreFilter.setAnimation(veAnimation);
						llyMoreFilter.startAnimation(veAnimation);
					}
				}
			});
		}

		if (ivLookupItemID > 0) {
			ivLookup.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The trimmed search text is kept and sent as the MatchContent parameter of
					// this and later queries.
					curMatchContent = edtLookup.getText().toString().trim();
					curPageNo = 1;
					reportObj.clear();
					reportAdapter.notifyDataSetChanged();
					if (tsvTime.getSelectedPosition() == 4)
						startQueryByAnyTime(curBeginDate, curEndDate);
					else
						startQuery(tsvTime.getSelectedPosition());
				}
			});
		}
	}

	/**
	 * Positions 0 to 3 query at once with a preset range ending now; position 4 only opens the
	 * date dialog, and the query runs when dates are confirmed.
	 */
	protected void startQuery(int index) {

		if (index != 4) {
			llyProgress.setVisibility(View.VISIBLE);
			ivProgress.setImageResource(R.drawable.loading);
			llyReport.setVisibility(View.INVISIBLE);

			// 当前过滤条件及统计时间
			String strCondition = getConditionDesc();
			// The condition row is hidden when the subclass describes no filters.
			if (strCondition.equals(""))
				llyCondition.setVisibility(View.GONE);
			else {
				llyCondition.setVisibility(View.VISIBLE);
				tvCondition.setText(strCondition);
			}
			
			// The end date is the moment of this query, so it advances on later queries.
			curBeginDate = DWTools.getBeginDate(index);
			curEndDate = new Date();
			beginThreadQuery();
		}
		else {
			// 此情况为自定义日期范围
			DateDialogUtil dateDialog = new DateDialogUtil(this, curBeginDate, curEndDate, new DateDialogUtil.OnDateConfirmListener() {
				
				@Override
				public void onConfirmed(Date newBeginDate, Date newEndDate) {
					curPageNo = 1;
					reportObj.clear();
					reportAdapter.notifyDataSetChanged();
					startQueryByAnyTime(newBeginDate, newEndDate);
				}
			});
			
			dateDialog.showDatePickerDialog();
		}
	}

	/**
	 * Stores the given range so later refreshes reuse it; the condition row always shows, e.g.
	 * "从2012.09.01到2012.09.08" followed by any filter description.
	 */
	protected void startQueryByAnyTime(Date newBeginDate, Date newEndDate) {
		llyProgress.setVisibility(View.VISIBLE);
		ivProgress.setImageResource(R.drawable.loading);
		llyReport.setVisibility(View.INVISIBLE);
		
		llyCondition.setVisibility(View.VISIBLE);

		curBeginDate = newBeginDate;
		curEndDate = newEndDate;
		
		// 当前过滤条件及统计时间
		String strCondition = getConditionDesc();
		if (strCondition.equals(""))
			tvCondition.setText("从" + sdf.format(newBeginDate) + "到" + sdf.format(newEndDate));
		else
			tvCondition.setText("从" + sdf.format(newBeginDate) + "到" + sdf.format(newEndDate) + " " + strCondition);
		
		beginThreadQuery();
	}

	/**
	 * Hook for subclasses to describe the active filters; an empty string means none.
	 */
	protected String getConditionDesc(){
		return "";
	}
	
	protected void initQuery(){
		// The first query uses position 0, 今天, matching the selector's initial choice.
		startQuery(0);
	}
	
	/**
	 * Hooks left empty here for subclasses: fill image views of a detail row, hide a row's group
	 * title, and handle a tap on a normal row.
	 */
	protected void showImageItemsContent(TextView[] tvArrs, ImageView[] ivArrs, int position){}
	
	protected void doHidingGroupTitle(LinearLayout llyGroupTitle, int position){}
	
	protected void doClickItemAction(int position){}
	
	/**
	 * Fills the shared request parameters with dates in yyyy.MM.dd form. PageNo is reset to 1 by
	 * every new filter or time choice and raised only by the "more" row. A new reportHandler is
	 * made for the query's thread, so replies to earlier queries are ignored.
	 */
	protected void beginThreadQuery(){
		params.put("BeginDate", sdf.format(curBeginDate));
		params.put("EndDate", sdf.format(curEndDate));
		params.put("MatchContent", this.curMatchContent);
		params.put("PageNo", String.valueOf(this.curPageNo));
		reportHandler = new ReportHandler();
	}
	
	/**
	 * Receives the filter index of any filter label not handled by the click listener.
	 */
	protected void doOtherFilterAction(int filterItemIndex){}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_SHOP) {
				curShopGid = data.getStringExtra("com.telbera.bossapp.basicgid");
				curShopName = data.getStringExtra("com.telbera.bossapp.basicname");
			}
			else if (requestCode == REQUEST_WRH) {
				curWrhGid = data.getStringExtra("com.telbera.bossapp.basicgid");
				curWrhName = data.getStringExtra("com.telbera.bossapp.basicname");
			}
			else if (requestCode == REQUEST_SALER) {
				curSalerGid = data.getStringExtra("com.telbera.bossapp.basicgid");
				curSalerName = data.getStringExtra("com.telbera.bossapp.basicname");
			}
			else if (requestCode == REQUEST_CARDTYPE) {
				// An empty gid means no card type was chosen, so the filter is cleared; otherwise
				// the card type name, not its gid, is kept.
				if (data.getStringExtra("com.telbera.bossapp.basicgid").equals(""))
					curCardType = "";
				else
					curCardType = data.getStringExtra("com.telbera.bossapp.basicname");
			}
			else if (requestCode == REQUEST_SORT) {
				curSortCode = data.getStringExtra("com.telbera.bossapp.sortcode");
				curSortName = data.getStringExtra("com.telbera.bossapp.sortname");
				
				// The picker's "all" code is stored as "", the same as the default meaning no
				// restriction.
				if (curSortCode.equals("all"))
					curSortCode = "";
			}
			else if (requestCode == REQUEST_CUSTOMERSORT) {
				curCstSortCode = data.getStringExtra("com.telbera.bossapp.sortcode");
				curCstSortName = data.getStringExtra("com.telbera.bossapp.sortname");
				
				if (curCstSortCode.equals("all"))
					curCstSortCode = "";
			}
			else if (requestCode == REQUEST_VENDOR) {
				curVendorGid = data.getStringExtra("com.telbera.bossapp.entitygid");
				curVendorName = data.getStringExtra("com.telbera.bossapp.entityname");
			}
			else if (requestCode == REQUEST_CUSTOMER) {
				curCustomerGid = data.getStringExtra("com.telbera.bossapp.customergid");
				curCustomerName = data.getStringExtra("com.telbera.bossapp.customername");
			}

			curPageNo = 1;
			reportObj.clear();
			reportAdapter.notifyDataSetChanged();
			if (tsvTime.getSelectedPosition() == 4)
				startQueryByAnyTime(curBeginDate, curEndDate);
			else
				startQuery(tsvTime.getSelectedPosition());
		}
	}
	
	/**
	 * Created on the main thread, during construction and again for each query, so handleMessage
	 * runs on the UI thread and may touch views. Only the newest query's handler acts on replies.
	 */
	protected BaseReportActivity<T>.ReportHandler reportHandler = new ReportHandler();
	@SuppressLint("HandlerLeak")
	private class ReportHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (this != reportHandler)
				return;
			llyProgress.setVisibility(View.GONE);
			
			// Status values other than the four handled here leave the progress area hidden and
			// the report views as they were.
			if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success) {
				llyReport.setVisibility(View.VISIBLE);

				reportObj = (List<T>) msg.obj;
				// Sorting each reply with the current comparator keeps a chosen column order
				// across new queries and pages.
				Collections.sort(reportObj, beanComparator);
				// 设置全部布局项内容
				reportAdapter.notifyDataSetChanged();

				refreshTotal();
			}
			else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.NetworkError) {
				// Each error status shows its own picture in ivProgress and hides the report.
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.networkerror);
			}
			else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.ServerError) {
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.servererror);
			}
			else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.XmlFormatError ||
					NetStatusMsg.valueOf(msg.what) == NetStatusMsg.JsonFormatError) {
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.dataformaterror);
			}
		}
	};

	/**
	 * Scrolls the target view to the same position each time the source scrolls; used both
	 * header-footer and header/footer-to-row.
	 */
	private class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener
	{
		private HorizontalScrollView mScrollViewArg;

		public OnScrollChangedListenerImp(HorizontalScrollView scrollViewar) {
			mScrollViewArg = scrollViewar;
		}

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			mScrollViewArg.smoothScrollTo(l, t);
		}
	}

	/**
	 * Two row kinds share the list: load-more rows have a null tag and detail rows carry a
	 * ViewHolder tag, which later code uses to tell them apart.
	 */
	public class ReportDataAdpater extends BaseAdapter implements SectionIndexer
	{
		private String[] sections;
		private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
		
		@Override
		public int getCount() {
			return reportObj == null ? 0 : reportObj.size();
		}

		@Override
		public Object getItem(int position) {
			return reportObj == null ? null : reportObj.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			BaseReportActivity<T>.ViewHolder viewHolder = null;
			if (convertView == null) {
				// A load-more row never gets a holder, so the binding steps below skip it.
				if (getKeyFieldValue(reportObj.get(position)).equalsIgnoreCase("more")) {
					convertView = inflater.inflate(R.layout.loadmore, null);
				}
				else {
					viewHolder = new ViewHolder();
					convertView = inflater.inflate(DetailXmlFile, null);

					if (TextViewItemIDArrs.length > 0) {
						viewHolder.tvArrs = new TextView[TextViewItemIDArrs.length];
						for (int x=0; x<TextViewItemIDArrs.length; x++) {
							viewHolder.tvArrs[x] = (TextView) convertView.findViewById(TextViewItemIDArrs[x]);
						}
					}
					
					if (ImageViewItemIDArrs != null) {
						viewHolder.ivArrs = new ImageView[ImageViewItemIDArrs.length];
						for (int x=0; x<ImageViewItemIDArrs.length; x++) {
							viewHolder.ivArrs[x] = (ImageView) convertView.findViewById(ImageViewItemIDArrs[x]);
						}
					}
					
					if (HsvItemID > 0)
						viewHolder.hsvContent = (HorizontalScrollView) convertView.findViewById(HsvItemID);
					if (LyTitleItemID > 0)
						viewHolder.llyTitle = (LinearLayout) convertView.findViewById(LyTitleItemID);
					
					convertView.setTag(viewHolder);
				}
			}
			else {
				// A recycled view cannot serve as a load-more row, so a fresh load-more view is
				// inflated with a null tag.
				if (getKeyFieldValue(reportObj.get(position)).equalsIgnoreCase("more")) {
					convertView = inflater.inflate(R.layout.loadmore, null);
					convertView.setTag(null);
				}
				else {
					// A recycled detail view is reused; a recycled load-more view, having no tag,
					// is replaced by a fresh detail view.
					if (convertView.getTag() != null)
						viewHolder = (ViewHolder) convertView.getTag();
					else {
						viewHolder = new ViewHolder();
						convertView = inflater.inflate(DetailXmlFile, null);
	
						if (TextViewItemIDArrs.length > 0) {
							viewHolder.tvArrs = new TextView[TextViewItemIDArrs.length];
							for (int x=0; x<TextViewItemIDArrs.length; x++) {
								viewHolder.tvArrs[x] = (TextView) convertView.findViewById(TextViewItemIDArrs[x]);
							}
						}
						
						if (ImageViewItemIDArrs != null) {
							viewHolder.ivArrs = new ImageView[ImageViewItemIDArrs.length];
							for (int x=0; x<ImageViewItemIDArrs.length; x++) {
								viewHolder.ivArrs[x] = (ImageView) convertView.findViewById(ImageViewItemIDArrs[x]);
							}
						}
						
						if (HsvItemID > 0)
							viewHolder.hsvContent = (HorizontalScrollView) convertView.findViewById(HsvItemID);
						if (LyTitleItemID > 0)
							viewHolder.llyTitle = (LinearLayout) convertView.findViewById(LyTitleItemID);
						
						convertView.setTag(viewHolder);
					}
				}
			}

			// TextFieldNames[x] fills tvArrs[x] by position; the name "amount" becomes getter
			// getAmount and matches a field named amount or Amount.
			if (TextFieldNames.length > 0 && convertView.getTag() != null) {

				for (int x=0; x<TextFieldNames.length; x++) {
					String fieldName = TextFieldNames[x].substring(0, 1).toUpperCase(Locale.getDefault()) + 
												TextFieldNames[x].substring(1);
					
					boolean findKey = false;
					String propType = "";
					for (String s : mapFields.keySet()) {
						if (s.equalsIgnoreCase(fieldName)) {
							findKey = true;
							Field prop = mapFields.get(s);
							Type type = prop.getGenericType();
							propType = type.toString();
						}
					}
					
					if (!findKey) 
						continue;

					try {
						// Text is cleared first, so a value that fails to convert leaves the cell
						// blank instead of showing text from a recycled row.
						viewHolder.tvArrs[x].setText("");
						Method getMethod = Clazz.getMethod("get" + fieldName);
						
						T obj = reportObj.get(position);
						if (propType.endsWith("String")) {
							String value = (String) getMethod.invoke(obj);
							viewHolder.tvArrs[x].setText(value);
						}
						else if (propType.endsWith("Integer") || propType.endsWith("int")) {
							int value = (Integer) getMethod.invoke(obj);
							viewHolder.tvArrs[x].setText(String.valueOf(value));
						}
						else if (propType.endsWith("Double") || propType.endsWith("double")) {
							double value = (Double) getMethod.invoke(obj);
							viewHolder.tvArrs[x].setText(dfAmt.format(value));
						}
						else if (propType.endsWith("Float") || propType.endsWith("float")) {
							float value = (Float) getMethod.invoke(obj);
							viewHolder.tvArrs[x].setText(dfAmt.format(value));
						}
						else if (propType.endsWith("Date")) {
							Date value = (Date) getMethod.invoke(obj);
							// Field names containing "Time" or "time" show date and minute, e.g.
							// "2012.09.08 08:08"; others show the day only.
							if (fieldName.contains("Time") || fieldName.contains("time"))
								viewHolder.tvArrs[x].setText(sdfLong.format(value));
							else
								viewHolder.tvArrs[x].setText(sdf.format(value));
						}
						
					} catch (Exception e) {
					}
				}
			}
			
			// The subclass gets the same holder arrays to fill image views for this position.
			if (ImageViewItemIDArrs != null && convertView.getTag() != null)
				showImageItemsContent(viewHolder.tvArrs, viewHolder.ivArrs, position);
			
			if (convertView.getTag() != null) {
				if (hsvHeaderItemID > 0 && !viewHolder.scrollLinked) {
					// The first bind of each detail row view adds a listener so that row's scroll
					// view follows the header and footer.
					hsvHeader.AddOnScrollChangedListener(new OnScrollChangedListenerImp(viewHolder.hsvContent));
				}
				if (hsvFooterItemID > 0 && !viewHolder.scrollLinked) {
					hsvFooter.AddOnScrollChangedListener(new OnScrollChangedListenerImp(viewHolder.hsvContent));
				}
				// Marking the holder means a recycled row view is not linked to the header and
				// footer a second time.
				viewHolder.scrollLinked = true;
				if (LyTitleItemID > 0)
					doHidingGroupTitle(viewHolder.llyTitle, position);
			}
			
			return convertView;
		}

		/**
		 * Needs makeAlphaSections to have run first, since sections is null until then.
		 */
		public int getPositionForSection(int sectionIndex) {
			return alphaIndexer.get(sections[sectionIndex]);
		}

		/**
		 * Returns the first row starting with the letter, or -1 when no row starts with it.
		 */
		public int getPositionForSectionChar(char sectionChar) {
			if (alphaIndexer.containsKey(String.valueOf(sectionChar)))
				return alphaIndexer.get(String.valueOf(sectionChar));
			else
				return - 1;
		}

		/**
		 * Every position reports section 0.
		 */
		public int getSectionForPosition(int position) {
			return 0;
		}

		public Object[] getSections() {
			return sections;
		}

		/**
		 * Groups rows by the upper-cased first letter of getPyCode(); empty codes or first
		 * characters outside A to Z go under "#". Rows "abc", "b1", "9x" give A:0, B:1, #:2 and
		 * sections "#", "A", "B", since '#' sorts before letters. Rows whose getter fails are
		 * skipped.
		 */
		public void makeAlphaSections() {
			alphaIndexer.clear();
			
			for (int x=0; x<reportObj.size(); x++) {
				try {
					Method getPyCode = Clazz.getMethod("getPyCode");
					String strPyCode = (String) getPyCode.invoke(reportObj.get(x));
					
					String firstChar = strPyCode.length() > 0 ? strPyCode.toUpperCase(Locale.getDefault()).substring(0, 1) : "";
					if (firstChar.equals(""))
						firstChar = "#";
					else {
						if (firstChar.compareTo("A") < 0 || firstChar.compareTo("Z") > 0)
							firstChar = "#";
					}
					
					if (!alphaIndexer.containsKey(firstChar))
						alphaIndexer.put(firstChar, x);
				} catch (Exception e) {
				}
			}
			
			Set<String> keySet = alphaIndexer.keySet();
			ArrayList<String> sectionList = new ArrayList<String>(keySet);
			Collections.sort(sectionList);
			sections = new String[sectionList.size()];
			sectionList.toArray(sections);
		}
	}
	protected BaseReportActivity<T>.ReportDataAdpater reportAdapter = new ReportDataAdpater();
	
	protected BaseReportActivity<T>.BeanComparator beanComparator = new BeanComparator();
	/**
	 * Orders rows by orderField, first by groupOrderField when one is set; direction 0 is
	 * ascending and 1 descending for each field.
	 */
	protected class BeanComparator implements Comparator<T>{

		private String orderField = "";
		private String groupOrderField = "";
		private int orderBy = 0;		// 0: asc, 1: desc
		private int groupOrderBy = 0;
		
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

		public String getGroupOrderField() {
			return groupOrderField;
		}

		public void setGroupOrderField(String groupOrderField) {
			this.groupOrderField = groupOrderField;
		}

		public int getGroupOrderBy() {
			return groupOrderBy;
		}

		public void setGroupOrderBy(int groupOrderBy) {
			this.groupOrderBy = groupOrderBy;
		}
		
		/**
		 * Compares one field by its declared type; on a tie with compareMore set it compares once
		 * more by the main order field, and compareMore false stops further recursion. Example:
		 * group shop ascending, order amount descending: within one shop, amount 5 comes before 3.
		 * Unknown types, nulls and reflection failures give 0.
		 */
		private int compareInner(T o1, T o2, String argOrderField, int argOrderBy, boolean compareMore) {
			boolean findKey = false;
			String propType = "";
			for (String s : mapFields.keySet()) {
				if (s.equalsIgnoreCase(argOrderField)) {
					findKey = true;
					Field prop = mapFields.get(s);
					Type type = prop.getGenericType();
					propType = type.toString();
				}
			}
			
			if (!findKey) 
				return 0;

			try {
				String fieldName = argOrderField.substring(0, 1).toUpperCase(Locale.getDefault()) + argOrderField.substring(1);
				Method getMethod = null;
				getMethod = Clazz.getMethod("get" + fieldName);
				
				if (propType.endsWith("String")) {
					String value1 = (String) getMethod.invoke(o1);
					String value2 = (String) getMethod.invoke(o2);
					if (value1.compareTo(value2) > 0)
						return argOrderBy == 0 ? 1 : -1;
					else if (value1.compareTo(value2) < 0)
						return argOrderBy == 0 ? -1 : 1;
					else {
						if (compareMore)
							return compareInner(o1, o2, getOrderField(), getOrderBy(), false);
					}
				}
				else if (propType.endsWith("Integer") || propType.endsWith("int")) {
					int value1 = (Integer) getMethod.invoke(o1);
					int value2 = (Integer) getMethod.invoke(o2);
					if (value1 > value2)
						return argOrderBy == 0 ? 1 : -1;
					else if (value1 < value2)
						return argOrderBy == 0 ? -1 : 1;
					else {
						if (compareMore)
							return compareInner(o1, o2, getOrderField(), getOrderBy(), false);
					}
				}
				else if (propType.endsWith("Double") || propType.endsWith("double")) {
					double value1 = (Double) getMethod.invoke(o1);
					double value2 = (Double) getMethod.invoke(o2);
					if (value1 > value2)
						return argOrderBy == 0 ? 1 : -1;
					else if (value1 < value2)
						return argOrderBy == 0 ? -1 : 1;
					else {
						if (compareMore)
							return compareInner(o1, o2, getOrderField(), getOrderBy(), false);
					}
				}
				else if (propType.endsWith("Float") || propType.endsWith("float")) {
					float value1 = (Float) getMethod.invoke(o1);
					float value2 = (Float) getMethod.invoke(o2);
					if (value1 > value2)
						return argOrderBy == 0 ? 1 : -1;
					else if (value1 < value2)
						return argOrderBy == 0 ? -1 : 1;
					else {
						if (compareMore)
							return compareInner(o1, o2, getOrderField(), getOrderBy(), false);
					}
				}
				else if (propType.endsWith("Date")) {
					Date value1 = (Date) getMethod.invoke(o1);
					Date value2 = (Date) getMethod.invoke(o2);
					if (value1.after(value2))
						return argOrderBy == 0 ? 1 : -1;
					else if (value1.before(value2))
						return argOrderBy == 0 ? -1 : 1;
					else {
						if (compareMore)
							return compareInner(o1, o2, getOrderField(), getOrderBy(), false);
					}
				}
				
			} catch (Exception e) {
			}
			
			return 0;
		}
		
		/**
		 * If orderField matches no bean field, every pair compares equal, even with a group field
		 * set, so the stable sort leaves the list order unchanged.
		 */
		@Override
		public int compare(T o1, T o2) {
			boolean findKey = false;
			for (String s : mapFields.keySet()) {
				if (s.equalsIgnoreCase(getOrderField())) {
					findKey = true;
				}
			}
			
			if (!findKey) 
				return 0;

			try {
				// The load-more row sorts last in either direction, keeping it at the bottom of
				// the list.
				if (getKeyFieldValue(o1).equalsIgnoreCase("more")) {
					return 1;
				}
				else if (getKeyFieldValue(o2).equalsIgnoreCase("more")) {
					return -1;
				}
				
				if (getGroupOrderField().equals("")) {
					return compareInner(o1, o2, getOrderField(), getOrderBy(), false);
				} else {
					return compareInner(o1, o2, getGroupOrderField(), getGroupOrderBy(), true);
				}
				
			} catch (Exception e) {
			}
			
			return 0;
		}
		
	}
	
	/**
	 * Tapping the current sort column flips direction with 1 - orderBy; tapping another column
	 * starts ascending. Only the tapped column's icon stays visible, and the rows already loaded
	 * are re-sorted with no new query.
	 */
	private class TitleClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			for (int x=0; x<TitleItemIDArrs.length; x++) {
				if (view.getId() == TitleItemIDArrs[x]) {
					for (int i=0; i<ivTitles.length; i++)
						ivTitles[i].setVisibility(View.GONE);
					
					ivTitles[x].setVisibility(View.VISIBLE);
					
					String orderField = (String) tvTitles[x].getTag();
					if (beanComparator.getOrderField().equalsIgnoreCase(orderField)) {
						beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
					}
					else {
						beanComparator.setOrderField(orderField);
						beanComparator.setOrderBy(0);
					}

					if (beanComparator.getOrderBy() == 0)
						ivTitles[x].setImageResource(R.drawable.reportorderbyasc);
					else
						ivTitles[x].setImageResource(R.drawable.reportorderbydesc);
					
					Collections.sort(reportObj, beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	/**
	 * Caches a detail row's views; scrollLinked records whether this row's scroll view is already
	 * attached to the header and footer listeners.
	 */
	protected class ViewHolder {
		public HorizontalScrollView hsvContent; 
		public LinearLayout llyTitle;
		public TextView[] tvArrs;
		public ImageView[] ivArrs;
		public boolean scrollLinked;
	}

}
