/*
 * Shows a sortable retail sales report with one row per RtlReportShop record, plus a footer of
 * totals and ratios, and lets the user change the time range, category filter and counter filter.
 * Each change goes through startQuery or startQueryByAnyTime, which update the shared filter
 * fields, fill params and start a ReportDataThread with a new ReportHandler. The handler of the
 * latest query sorts the returned list with the shared BeanComparator, refreshes the adapter and
 * calls refreshTotal. Tapping a column title changes the comparator and re-sorts the same list.
 * Tapping a row opens RtlEveryDaySaleReport with the same filters.
 */
package com.telbera.bossapp.reports.retail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbera.bossapp.BasicInformation;
import com.telbera.bossapp.GlobalApplication;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.controls.FunctionDialog;
import com.telbera.bossapp.controls.MyHScrollView;
import com.telbera.bossapp.controls.TimeSelectView;
import com.telbera.bossapp.domain.retail.RtlReportShop;
import com.telbera.bossapp.utils.DWTools;
import com.telbera.bossapp.utils.DateDialogUtil;
import com.telbera.bossapp.utils.NetStatusMsg;
import com.telbera.bossapp.utils.SortSelectUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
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

/**
 * The inner classes all read the same outer fields: reportObj, curBeginDate and curEndDate,
 * curSortCode, curZgFlag and beanComparator. Any code that replaces one of these changes what the
 * list, the totals and the sorting use from then on.
 */
public class RtlShopSaleReport extends Activity 
{
    private GlobalApplication GblObj;
	private LayoutInflater inflater;
	private ImageView ivClose;
	private ImageView ivMenuOption;
	private ImageView ivProgress;
	
	/**
	 * There is one sort-arrow image for each sortable column. TitleClickListener makes only the
	 * arrow of the column just tapped visible, and sets it to the ascending or descending image.
	 */
	private ImageView ivCodeTitle;
	private ImageView ivNameTitle;
	private ImageView ivQtyTitle;
	private ImageView ivAmountTitle;
	private ImageView ivProfitTitle;
	private ImageView ivRateTitle;
	private ImageView ivBillCntTitle;
	private ImageView ivKdjTitle;
	private ImageView ivSkuTitle;
	private ImageView ivSkuAmtTitle;
	private ImageView ivPdjTitle;
	private ImageView ivPmlTitle;
	private ImageView ivFavAmtTitle;
	private ImageView ivBackAmtTitle;
	
	private LinearLayout llyReport;
	private LinearLayout llyProgress;	
	private LinearLayout llyCondition;
	private LinearLayout llyTitle;
	private LinearLayout llyTop;
	private TextView tvCondition;
	
	/**
	 * These column titles are the tap targets for sorting. They all share one TitleClickListener,
	 * which chooses a branch from the view id.
	 */
	private TextView tvCodeTitle;
	private TextView tvNameTitle;
	private TextView tvQtyTitle;
	private TextView tvAmountTitle;
	private TextView tvProfitTitle;
	private TextView tvRateTitle;
	private TextView tvBillCntTitle;
	private TextView tvKdjTitle;
	private TextView tvSkuTitle;
	private TextView tvSkuAmtTitle;
	private TextView tvPdjTitle;
	private TextView tvPmlTitle;
	private TextView tvFavAmtTitle;
	private TextView tvBackAmtTitle;
	
	/**
	 * These footer cells are written only by refreshTotal, so they keep the previous query's
	 * values until the next query loads successfully.
	 */
	private TextView tvQtyTotal;             //合计：数量
	private TextView tvAmountTotal;          //合计：销售金额
	private TextView tvProfitTotal;          //合计：销售毛利
	private TextView tvRateTotal;            //合计：毛利率
	private TextView tvBillCntTotal;         //合计：销售笔数
	private TextView tvKdjTotal;             //合计：客单价
	private TextView tvSkuTotal;             //合计：SKU
	private TextView tvSkuAmtTotal;          //合计：品项日均
	private TextView tvPdjTotal;             //合计：品单价
	private TextView tvPmlTotal;             //合计：品毛利
	private TextView tvFavAmtTotal;          //合计：优惠金额
	private TextView tvBackAmtTotal;         //合计：退货金额
	
	/**
	 * The header and footer horizontal scrollers mirror each other, and every inflated row follows
	 * both. The list's touch events are also forwarded to them, so all columns stay lined up.
	 */
	private MyHScrollView hsvHeader;
	private MyHScrollView hsvFooter;
	
	private ListView lvReport;
	/**
	 * Each query replaces this handler before its thread starts. ReportHandler compares itself
	 * with this field, so a reply from an older query is ignored.
	 */
	private ReportHandler reportHandler = new ReportHandler();
	private ReportDataAdpater reportAdapter = new ReportDataAdpater();
	/**
	 * Each successful reply replaces this list, and title taps sort it in place. The adapter,
	 * refreshTotal and the row-click listener all index this same list, so a list position always
	 * matches the row on screen.
	 */
	private List<RtlReportShop> reportObj = new ArrayList<RtlReportShop>();
	/**
	 * The comparator lives as long as the Activity. A new query's result is sorted by whatever
	 * column and direction the user last chose.
	 */
	private BeanComparator beanComparator; 
	/**
	 * The pattern keeps at least one integer digit and at most two decimals, and drops trailing
	 * zeros: 12.5 prints "12.5", 3.456 prints "3.46" and 0.004 prints "0".
	 */
	private DecimalFormat dfAmt = new DecimalFormat("0.##");
	/**
	 * The same day-only pattern is used for the request parameters, the condition text and the
	 * extras sent to the daily report. The time of day is dropped in all three.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
	/**
	 * Only used to seed both dates at construction time. Each query later replaces them.
	 */
	private Calendar calendar = Calendar.getInstance();
    /**
     * One map is reused for every query. Each query writes the same four keys, BeginDate, EndDate,
     * SortCode and ZgFlag, so no key from an earlier filter is left behind.
     */
    private Map<String, String> params = new HashMap<>();
    private ReportDataThread<RtlReportShop> reportThread;           //获取报表数据
    private FunctionDialog funDlg;                                  //快捷菜单对话框
    private AlertDialog ZgDialog;
	private TimeSelectView tsvTime;                                 //时间选择控件:今天、本周、本月等
    
	private String servletName = "RtlReportServlet";                //获取数据的Servlet名称
	private String methodName = "getRtlShopSaleData";               //获取数据的操作方法名称
	
	/**
	 * Besides being sent to the server, this pair sets the day count that refreshTotal, the SkuAmt
	 * sort and each row's daily SKU value divide by. It is also passed to the daily report.
	 */
	private Date curBeginDate = calendar.getTime();                 //当前时间段--开始时间
	private Date curEndDate = calendar.getTime();                   //当前时间段--结束时间	
    private String curSortCode = "all";                             //当前按分类查询代码：all表示不按分类查询
    private String curSortName = "全部类别";                         //当前按分类查询名称
    private String curZgFlag = "0";                                 //专柜条件:0-全部；1-不包含专柜；2-仅包含专柜
	/**
	 * This request code marks the category picker started from the menu. onActivityResult acts
	 * only on this code.
	 */
	private final int REQUEST_SORT = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_rtlshopsale);
		// Stores the BasicInformation instance on the application object before any query runs.
		GblObj = (GlobalApplication) getApplicationContext();
        GblObj.basicInformation = BasicInformation.getInstance();
		
		// Keeps the soft keyboard closed when the screen opens, because nothing here takes text
		// input.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// The comparator must exist before the first reply arrives, because ReportHandler sorts
		// with it straight away.
		beanComparator = new BeanComparator();
		registerControls();
		
		// Loads the first preset at once. This must follow registerControls, because startQuery
		// writes to views that registerControls looks up.
		startQuery(0);
	}
	
	/**
	 * Index 4 is the custom range, so the query waits for the date dialog. Every other index shows
	 * the loading state, rebuilds the condition text, works out the dates from the preset and
	 * starts the background load at once.
	 */
	private void startQuery(int selIndex)
	{
		if(selIndex != 4)                 //如果不是自定义时间段，不弹出日期选择对话框；
		{
			// INVISIBLE rather than GONE keeps the report's space in the layout while the loading
			// image is shown.
			llyProgress.setVisibility(View.VISIBLE);
			ivProgress.setImageResource(R.drawable.loading);
			llyReport.setVisibility(View.INVISIBLE);
			
			// Builds the filter text from the category and counter flag. For example, category
			// name N with ZgFlag "1" gives "N 不含专柜 ". With category "all" and flag "0" the text
			// stays empty and the condition bar is hidden.
			String strCondition = "";
			if(!curSortCode.equalsIgnoreCase("all"))
			{
				strCondition += curSortName + " ";
			}
			
			if(curZgFlag.equals("1"))
				strCondition += "不含专柜" + " ";
			else if (curZgFlag.equals("2"))
				strCondition += "只含专柜" + " ";
			
			if(strCondition.equals(""))
				llyCondition.setVisibility(View.GONE);
			else
			{
				llyCondition.setVisibility(View.VISIBLE);
				tvCondition.setText(strCondition);
			}
			
			// The start date depends only on the preset index. So a re-run after a filter change
			// recalculates it rather than reusing the previous start.
			curBeginDate = DWTools.getBeginDate(selIndex);
			// Every preset query ends at the moment it is started.
			curEndDate = Calendar.getInstance().getTime();
			params.put("BeginDate", sdf.format(curBeginDate));
			params.put("EndDate", sdf.format(curEndDate));
			params.put("SortCode", curSortCode);
			params.put("ZgFlag", curZgFlag);
			// A new handler is created for each query, so the identity check in ReportHandler
			// drops replies from any thread started earlier.
			reportHandler = new ReportHandler();
			reportThread = new ReportDataThread<RtlReportShop>(reportHandler, servletName, methodName, params, RtlReportShop.class, null);
			reportThread.start();
		}
		else
		{
			// Nothing changes until the user confirms. The dialog opens on the current range, and
			// a confirmed range goes to startQueryByAnyTime.
			DateDialogUtil dateDialog = new DateDialogUtil(RtlShopSaleReport.this,curBeginDate, curEndDate , new DateDialogUtil.OnDateConfirmListener()
			{				
				public void onConfirmed(Date newBeginDate, Date newEndDate) 
				{
					startQueryByAnyTime(newBeginDate, newEndDate);
				}
			});
			dateDialog.showDatePickerDialog();
		}
	}
	
	//精确时间段为自定义时间段，并确定执行查询操作后，执行此处的代码；
	private void startQueryByAnyTime(Date newBeginDate, Date newEndDate)
	{
		// Runs a custom-range query. Unlike startQuery, the condition bar is always shown here
		// because the date range is part of its text.
		llyProgress.setVisibility(View.VISIBLE);
		ivProgress.setImageResource(R.drawable.loading);
		llyReport.setVisibility(View.INVISIBLE);
		
		llyCondition.setVisibility(View.VISIBLE);
		
		// The chosen range is kept so a later category or counter change can re-run the same range
		// without asking again. refreshTotal and the row views also take their day count from it.
		curBeginDate = newBeginDate;
		curEndDate = newEndDate;
		
		params.put("BeginDate", sdf.format(newBeginDate));
		params.put("EndDate", sdf.format(newEndDate));
		params.put("SortCode", curSortCode);
		params.put("ZgFlag", curZgFlag);
		
		String strCondition = "";
		if(!curSortCode.equalsIgnoreCase("all"))
			strCondition += curSortName + " ";
		
		if(curZgFlag.equals("1"))
			strCondition += "不含专柜" + " ";
		else if (curZgFlag.equals("2"))
			strCondition += "只含专柜" + " ";
		
		// The text is "从" + begin + "到" + end, both in yyyy.MM.dd form. Any category or counter
		// text follows after a space.
		if(strCondition.equals(""))
			tvCondition.setText("从" + sdf.format(newBeginDate) + "到" + sdf.format(newEndDate));
		else
			tvCondition.setText("从" + sdf.format(newBeginDate) + "到" + sdf.format(newEndDate) + " " + strCondition);
		
		reportHandler = new ReportHandler();
		reportThread = new ReportDataThread<RtlReportShop>(reportHandler, servletName, methodName, params, RtlReportShop.class, null);
		reportThread.start();
	}
	
	private void registerControls()
	{
		// Looks up every view, builds the time selector and attaches all listeners. The anonymous
		// listeners read fields such as tsvTime, funDlg and ZgDialog when they fire, not when they
		// are created.
		this.inflater = this.getLayoutInflater();
		ivClose = (ImageView)findViewById(R.id.ivRtlShopSaleClose);
		ivMenuOption = (ImageView)findViewById(R.id.ivRtlShopSaleMenu);
		tvCondition = (TextView)findViewById(R.id.tvRtlShopSaleCondition);
		
		hsvHeader = (MyHScrollView) findViewById(R.id.hsvShopSaleHeader);
		hsvFooter = (MyHScrollView) findViewById(R.id.hsvShopSaleFooter);
		tvQtyTotal = (TextView) findViewById(R.id.tvRtlShopSaleQtyTT);           
		tvAmountTotal = (TextView) findViewById(R.id.tvRtlShopSaleAmountTT);       
		tvProfitTotal = (TextView) findViewById(R.id.tvRtlShopSaleProfitTT);        
		tvRateTotal = (TextView) findViewById(R.id.tvRtlShopSaleRateTT);          
		tvBillCntTotal = (TextView) findViewById(R.id.tvRtlShopSaleBillCntTT);       
		tvKdjTotal = (TextView) findViewById(R.id.tvRtlShopSaleKdjTT);          
		tvSkuTotal = (TextView) findViewById(R.id.tvRtlShopSaleSkuTT);          
		tvSkuAmtTotal = (TextView) findViewById(R.id.tvRtlShopSaleDaySkuAmtTT);       
		tvPdjTotal = (TextView) findViewById(R.id.tvRtlShopSalePdjTT);          
		tvPmlTotal = (TextView) findViewById(R.id.tvRtlShopSalePmlTT);          
		tvFavAmtTotal = (TextView) findViewById(R.id.tvRtlShopSaleFavAmtTT);       
		tvBackAmtTotal = (TextView) findViewById(R.id.tvRtlShopSaleBackAmtTT);      
		
		tvCodeTitle = (TextView)findViewById(R.id.tvRtlShopSaleCode);
		tvNameTitle = (TextView)findViewById(R.id.tvRtlShopSaleName);
		tvQtyTitle = (TextView)findViewById(R.id.tvRtlShopSaleQty);
		tvAmountTitle = (TextView)findViewById(R.id.tvRtlShopSaleAmount);
		tvProfitTitle = (TextView)findViewById(R.id.tvRtlShopSaleProfit);
		tvRateTitle = (TextView)findViewById(R.id.tvRtlShopSaleRate);
		tvBillCntTitle = (TextView)findViewById(R.id.tvRtlShopSaleBillCnt);
		tvKdjTitle = (TextView)findViewById(R.id.tvRtlShopSaleKdj);
		tvSkuTitle = (TextView)findViewById(R.id.tvRtlShopSaleSku);
		tvSkuAmtTitle = (TextView)findViewById(R.id.tvRtlShopSaleDaySkuAmt);
		tvPdjTitle = (TextView)findViewById(R.id.tvRtlShopSalePdj);
		tvPmlTitle = (TextView)findViewById(R.id.tvRtlShopSalePml);
		tvFavAmtTitle = (TextView)findViewById(R.id.tvRtlShopSaleFavAmt);
		tvBackAmtTitle = (TextView)findViewById(R.id.tvRtlShopSaleBackAmt);
		
		ivCodeTitle = (ImageView)findViewById(R.id.ivRtlShopSaleCode);
		ivNameTitle = (ImageView)findViewById(R.id.ivRtlShopSaleName);
		ivQtyTitle = (ImageView)findViewById(R.id.ivRtlShopSaleQty);
		ivAmountTitle = (ImageView)findViewById(R.id.ivRtlShopSaleAmount);
		ivProfitTitle = (ImageView)findViewById(R.id.ivRtlShopSaleProfit);
		ivRateTitle = (ImageView)findViewById(R.id.ivRtlShopSaleRate);
		ivBillCntTitle = (ImageView)findViewById(R.id.ivRtlShopSaleBillCnt);
		ivKdjTitle = (ImageView)findViewById(R.id.ivRtlShopSaleKdj);
		ivSkuTitle = (ImageView)findViewById(R.id.ivRtlShopSaleSku);
		ivSkuAmtTitle = (ImageView)findViewById(R.id.ivRtlShopSaleDaySkuAmt);
		ivPdjTitle = (ImageView)findViewById(R.id.ivRtlShopSalePdj);
		ivPmlTitle = (ImageView)findViewById(R.id.ivRtlShopSalePml);
		ivFavAmtTitle = (ImageView)findViewById(R.id.ivRtlShopSaleFavAmt);
		ivBackAmtTitle = (ImageView)findViewById(R.id.ivRtlShopSaleBackAmt);
		
		llyReport = (LinearLayout)findViewById(R.id.llyRtlShopSaleReport);
		llyProgress = (LinearLayout)findViewById(R.id.llyRtlShopSalePrg);
		llyCondition = (LinearLayout)findViewById(R.id.llyRtlShopSaleCondition);
		llyTitle = (LinearLayout)findViewById(R.id.llyRtlShopTitle);
		
		ivProgress = (ImageView)findViewById(R.id.ivRtlShopSaleError);
		lvReport = (ListView)findViewById(R.id.lvRtlShopSale);
		lvReport.setAdapter(reportAdapter);
		// Passing each touch on the list to both scrollers lets a sideways drag on the rows move
		// the header and the footer. Their listeners then move every row.
		lvReport.setOnTouchListener(new View.OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				hsvHeader.onTouchEvent(event);
				hsvFooter.onTouchEvent(event);
				// Returning false leaves the event to the ListView as well, so vertical scrolling
				// and item clicks still work.
				return false;
			}
		});
		// Opens the daily report for the tapped shop, passing the current filters. Because
		// reportObj is the list the adapter shows, position picks the record under the finger even
		// after re-sorting.
		lvReport.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) 
			{
				Intent it = new Intent(RtlShopSaleReport.this, RtlEveryDaySaleReport.class);
				// The selected preset index goes along with the explicit dates, so the daily
				// screen gets both the preset position and the actual range.
				it.putExtra("com.telbera.bossapp.reports.timedefine", tsvTime.getSelectedPosition());	
				// Appending "" turns the gid into a String extra.
				it.putExtra("com.telbera.bossapp.reports.shopgid", reportObj.get(position).getGid() + "");	
				it.putExtra("com.telbera.bossapp.reports.shopname", reportObj.get(position).getName());
				it.putExtra("com.telbera.bossapp.reports.sortcode", curSortCode);	
				it.putExtra("com.telbera.bossapp.reports.sortname", curSortName);	
				it.putExtra("com.telbera.bossapp.reports.zgflag", curZgFlag);	
				it.putExtra("com.telbera.bossapp.reports.begindate", sdf.format(curBeginDate));
				it.putExtra("com.telbera.bossapp.reports.enddate", sdf.format(curEndDate));
				startActivity(it);
			}
		});

		// Each scroller drives the other, so dragging either the header or the footer moves both.
		hsvHeader.AddOnScrollChangedListener(new OnScrollChangedListenerImp(hsvFooter));
		hsvFooter.AddOnScrollChangedListener(new OnScrollChangedListenerImp(hsvHeader));
		
		llyTop = (LinearLayout)findViewById(R.id.llyRtlShopSaleTop);
		// Index order matters: startQuery and the re-run code treat index 4, the fifth label
		// "自定义", as the custom range.
		String arr[] = {"今天", "本周", "本月", "近30天", "自定义"};
		tsvTime = new TimeSelectView(this, arr, 0);
		llyTop.addView(tsvTime);
		// Every change of preset starts a new query. For index 4 that only opens the date dialog.
		tsvTime.setOnChangedListener(new TimeSelectView.OnChangedListener()
		{
			public void OnChanged(TimeSelectView sender, int selIndex) 
			{
				startQuery(selIndex);
			}
		});
		
		// Closing the screen just finishes the Activity. No query state is saved.
		ivClose.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		// Builds a new two-item menu on each tap. Item 0 opens the category picker and item 1 asks
		// for the counter filter.
		ivMenuOption.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) 
            {
                String[] arr = {"选择类别", "是否包含专柜"};
                // A menu that is still open is dismissed first, so two menus never stack.
                if (funDlg != null && funDlg.isShowing())
                    funDlg.dismiss();
                
                // The title bar height is handed to the dialog, presumably for placing it below
                // the title.
                funDlg = new FunctionDialog(RtlShopSaleReport.this, llyTitle.getHeight(), arr);
                funDlg.setMyMenuDialogOnClickListener(new FunctionDialog.MyMenuDialogOnClickListener()
                {
                    public void OnClick(int tag, String caption) 
                    {
                        funDlg.dismiss();
                        switch(tag)
                        {
                            case 0:     //选择分类
                                Intent it = new Intent(RtlShopSaleReport.this, SortSelectUtil.class);
                                // Passing false lets the picker return any category level, not
                                // only top-level ones.
                                it.putExtra("com.telbera.bossapp.onlyShowTop", false);      //是否只选择一级分类
                                startActivityForResult(it, REQUEST_SORT);
                                break;
                            case 1:     //是否包含专柜
                                String[] arr = {"全部", "不包含专柜", "仅包含专柜"};
                                AlertDialog.Builder builder= new AlertDialog.Builder(RtlShopSaleReport.this); 
                                builder.setTitle("专柜条件");
                                // The checked item is always the first one, whatever curZgFlag
                                // holds. The chosen index 0, 1 or 2 becomes the flag string "0",
                                // "1" or "2".
                                builder.setSingleChoiceItems(arr, 0, new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which) 
                                    {
                                        // The dialog is closed on the first choice, so one tap
                                        // both picks the flag and starts the query.
                                        if(ZgDialog != null)
                                            ZgDialog.dismiss();
                                        
                                        curZgFlag = which + "";
                                        
                                        // Re-runs with the current time mode. A custom range
                                        // reuses the stored dates without reopening the date
                                        // dialog, while a preset recalculates its dates from now.
                                        if(tsvTime.getSelectedPosition() == 4)
                                            startQueryByAnyTime(curBeginDate, curEndDate);
                                        else
                                            startQuery(tsvTime.getSelectedPosition());
                                    }
                                });
                                ZgDialog = builder.create();
                                ZgDialog.show();
                                break;
                        }
                    }
                });
                funDlg.show();
            }
        });
		
        // A single listener serves all fourteen titles. Its switch on view id picks the matching
        // sort field name in BeanComparator.
        TitleClickListener titleClickListener = new TitleClickListener();
        tvCodeTitle.setOnClickListener(titleClickListener);
        tvNameTitle.setOnClickListener(titleClickListener);
        tvAmountTitle.setOnClickListener(titleClickListener);
        tvQtyTitle.setOnClickListener(titleClickListener);
        tvProfitTitle.setOnClickListener(titleClickListener);
        tvRateTitle.setOnClickListener(titleClickListener);
        tvBillCntTitle.setOnClickListener(titleClickListener);
        tvKdjTitle.setOnClickListener(titleClickListener);
        tvSkuTitle.setOnClickListener(titleClickListener);
        tvSkuAmtTitle.setOnClickListener(titleClickListener);
        tvPdjTitle.setOnClickListener(titleClickListener);
        tvPmlTitle.setOnClickListener(titleClickListener);
        tvFavAmtTitle.setOnClickListener(titleClickListener);
        tvBackAmtTitle.setOnClickListener(titleClickListener);
	}
	
	//数据加载完成后，刷新合计信息
	public void refreshTotal()
	{
		// Sums the list's columns and derives the footer ratios. A ratio whose divisor is zero or
		// less shows "--" instead of dividing.
		if (reportObj != null)
		{
			double qtyTotal = 0;               //数量
			double saleTotal = 0;              //销售金额
			double profitTotal = 0;            //毛利
			int billCntTotal = 0;              //笔数
			double skuTotal = 0;               //SKU
			double skuAmtTotal = 0;            //SKU日均
			double favAmtTotal = 0;            //优惠
			double backAmtTotal = 0;           //退货
			
			// If daysBetween throws, the divisor stays at 1. The +1 counts both end days, so a
			// result of 6 gives 7 days.
			int diffDays = 1;
			try { diffDays = DWTools.daysBetween(curBeginDate, curEndDate) + 1; } catch (ParseException e) {}
			
			for(RtlReportShop obj : reportObj)
			{
				qtyTotal += obj.getSaleQty();
				saleTotal += obj.getSaleAmount();
				profitTotal += obj.getSaleProfit();
				billCntTotal += obj.getBillCount();
				skuTotal += obj.getSku();
				// Rows with no SKU add nothing here. They still count in the list size that the
				// sum is later divided by.
				if (obj.getSku() > 0)
					skuAmtTotal += obj.getSaleAmount() / obj.getSku() / diffDays;
				favAmtTotal += obj.getFavAmount();
				backAmtTotal += obj.getBackAmount();
			}
			
			// Quantity is cast to int, which cuts off any fraction: 12.7 shows as 12.
			tvQtyTotal.setText((int)qtyTotal + "");
			tvAmountTotal.setText(dfAmt.format(saleTotal));
			tvProfitTotal.setText(dfAmt.format(profitTotal));
			// Example: a profit total of 300 on sales of 1500 gives 300/1500*100 = 20, shown as
			// "20%".
			if (saleTotal > 0)
				tvRateTotal.setText(dfAmt.format(profitTotal / saleTotal * 100) + "%");
			else
				tvRateTotal.setText("--");
			tvBillCntTotal.setText(billCntTotal + "");
			if (billCntTotal > 0)
				tvKdjTotal.setText(dfAmt.format(saleTotal / billCntTotal));
			else
				tvKdjTotal.setText("--");
			// SKU and daily SKU amount are averaged over the rows, not summed. Two shops with SKU
			// 10 and 0, amounts 1000 and 500 over 3 days give SKU (int)(10/2) = 5 and daily amount
			// (1000/10/3)/2 = 16.67.
			if (reportObj.size() > 0)
			{
				tvSkuTotal.setText((int)(skuTotal / reportObj.size()) + "");
				tvSkuAmtTotal.setText(dfAmt.format(skuAmtTotal / reportObj.size()));
			}
			else
			{
				tvSkuTotal.setText("--");
				tvSkuAmtTotal.setText("--");
			}
			// The price per unit and profit per unit use the quantity total. For example, 1500 on
			// 60 units shows 25.
			if (qtyTotal > 0)
			{
				tvPdjTotal.setText(dfAmt.format(saleTotal / qtyTotal));
				tvPmlTotal.setText(dfAmt.format(profitTotal / qtyTotal));
			}
			else
			{
				tvPdjTotal.setText("--");
				tvPmlTotal.setText("--");
			}
			
			tvFavAmtTotal.setText(dfAmt.format(favAmtTotal));
			tvBackAmtTotal.setText(dfAmt.format(backAmtTotal));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)    //Activity返回主调函数
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the category filter unchanged. Only a RESULT_OK reply updates
		// it and re-runs the query.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
    			case REQUEST_SORT:     //从分类选择界面返回
    				{
        				// Both values come from the picker's reply. The name is used only for the
        				// condition text, while the code is sent to the server.
        				curSortCode = data.getStringExtra("com.telbera.bossapp.sortcode");       //返回分类代码
        				curSortName = data.getStringExtra("com.telbera.bossapp.sortname");       //返回分类名称，用于显示
        				// Keeps the current time mode, as the counter-filter menu does. A custom
        				// range is reused without the date dialog.
        				if(tsvTime.getSelectedPosition() == 4)
        				    startQueryByAnyTime(curBeginDate, curEndDate);
        				else
        				    startQuery(tsvTime.getSelectedPosition());
    				}
    				break;
			}
		}
	}
	
	/**
	 * The handler is built during field setup and when each query starts, both on the main
	 * thread. So handleMessage runs there and may update views directly.
	 */
	@SuppressLint("HandlerLeak")
    private class ReportHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			// Only the handler of the newest query updates the screen.
			if (this != reportHandler)
				return;
			// The loading area is hidden for every reply status. For any status not tested below,
			// nothing else changes.
			llyProgress.setVisibility(View.GONE);
			if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success)
			{
				llyReport.setVisibility(View.VISIBLE);
				// The reply's list replaces the old one. Sorting, the adapter refresh and the
				// totals all then read the new data.
				reportObj = (List<RtlReportShop>)msg.obj;

				// Sorting uses the comparator's current column and direction, so the user's last
				// chosen order is applied to fresh data before it is drawn.
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				refreshTotal();
			}
			else if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.NetworkError)
			{
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.networkerror);
			}
			else if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.ServerError)
			{
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.servererror);
			}
			else if(NetStatusMsg.valueOf(msg.what) == NetStatusMsg.XmlFormatError || 
					NetStatusMsg.valueOf(msg.what) == NetStatusMsg.JsonFormatError)
			{
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.dataformaterror);
			}
		}
	}
	
	/**
	 * Copies one scroller's position to another. One instance is created for each follower, and it
	 * holds the scroller to move.
	 */
	private class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener 
	{
		private HorizontalScrollView mScrollViewArg;
		public OnScrollChangedListenerImp(HorizontalScrollView scrollViewar) 
		{
			mScrollViewArg = scrollViewar;
		}

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) 
		{
			// The new offsets of the scroller that moved are applied to the follower with a smooth
			// scroll.
			mScrollViewArg.smoothScrollTo(l, t);
		}
	}
	
	/**
	 * Orders rows by the field named in orderField. orderBy 0 gives ascending and 1 descending,
	 * and each branch flips its result for 1. An unknown field name makes every pair equal.
	 */
	private class BeanComparator implements Comparator<RtlReportShop>
	{
		private String orderField = "Code";                //默认以Code字段排序
		private int orderBy = 0;                           //默认按升序排列

		public String getOrderField()					
		{
			return orderField;
		}
	    public void setOrderField(String s)				
	    {
	    	orderField = s;
	    }
	    public int getOrderBy()							
	    {
	    	return orderBy;
	    }
	    public void setOrderBy(int i)						
	    {
	    	orderBy = i;
	    }
	    
		/**
		 * Plain fields compare directly. Derived ratios first check their divisor, so a row with
		 * no valid ratio sorts after all others in ascending order and before them in descending
		 * order.
		 */
		public int compare(RtlReportShop o1, RtlReportShop o2) 
		{
			int flag = 0;
			if(orderField.equalsIgnoreCase("Code"))
			{
				// Code and Name use String.compareTo, which compares char values, not locale
				// collation.
				if(o1.getCode().compareTo(o2.getCode())>0)
					flag = orderBy == 0 ? 1 : -1;
				else if(o1.getCode().compareTo(o2.getCode())<0)
					flag = orderBy == 0 ? -1 : 1;
				else
					flag = 0;
			}
			else if(orderField.equalsIgnoreCase("Name"))
			{
				if(o1.getName().compareTo(o2.getName())>0)
					flag = orderBy == 0 ? 1 : -1;
				else if(o1.getName().compareTo(o2.getName())<0)
					flag = orderBy == 0 ? -1 : 1;
				else
					flag = 0;
			}
			else if(orderField.equalsIgnoreCase("Qty"))
			{
				if(o1.getSaleQty() > o2.getSaleQty())
					flag = orderBy == 0 ? 1 : -1;
				else if(o1.getSaleQty() < o2.getSaleQty())
					flag = orderBy == 0 ? -1 : 1;
				else
					flag = 0;
			}
			else if(orderField.equalsIgnoreCase("Amount"))
			{
				if(o1.getSaleAmount() > o2.getSaleAmount())
					flag = orderBy == 0 ? 1 : -1;
				else if(o1.getSaleAmount() < o2.getSaleAmount())
					flag = orderBy == 0 ? -1 : 1;
				else
					flag = 0;
			}
			else if(orderField.equalsIgnoreCase("Profit"))
			{
				if(o1.getSaleProfit() > o2.getSaleProfit())
					flag = orderBy == 0 ? 1 : -1;
				else if(o1.getSaleProfit() < o2.getSaleProfit())
					flag = orderBy == 0 ? -1 : 1;
				else
					flag = 0;
			}
			else if(orderField.equalsIgnoreCase("ProfitRate"))   //毛利率
			{
				// For profit rate, a row with sales of zero or less has no rate. For example,
				// ascending with o1 at 0 sales gives flag 1, so o1 goes after a row whose rate is
				// 10%.
				if (o1.getSaleAmount() <= 0 && o2.getSaleAmount() <= 0)
				{
					flag = 0;
				}
				else if (o1.getSaleAmount() <= 0)
				{
					flag = orderBy == 0 ? 1 : -1;
				}
				else
				{
					if (o2.getSaleAmount() <= 0)
					{
						flag = orderBy == 0 ? -1 : 1;
					}
					else
					{
						// Both sales are positive here, so both rates are defined. For example,
						// profit 20 on 100 (0.2) is ranked above profit 15 on 100 (0.15).
						if (o1.getSaleProfit() / o1.getSaleAmount() > o2.getSaleProfit() / o2.getSaleAmount())
					        flag = orderBy == 0 ? 1 : -1;
					    else if (o1.getSaleProfit() / o1.getSaleAmount() < o2.getSaleProfit() / o2.getSaleAmount())
						    flag = orderBy == 0 ? -1 : 1;
					    else
						    flag = 0;
					}
				}
			}
			else if(orderField.equalsIgnoreCase("BillCount"))   
			{
				if(o1.getBillCount() > o2.getBillCount())
				    flag = orderBy == 0 ? 1 : -1;
				else if(o1.getBillCount() < o2.getBillCount())
					flag = orderBy == 0 ? -1 : 1;
				else
					flag = 0;
			}
			else if(orderField.equalsIgnoreCase("Kdj"))   //客单价
			{
				// Same pattern as the profit rate, with bill count as the divisor: amount per bill
				// is compared only when both counts are above zero.
				if (o1.getBillCount() <= 0 && o2.getBillCount() <= 0)
				{
					flag = 0;
				}
				else if (o1.getBillCount() <= 0)
				{
					flag = orderBy == 0 ? 1 : -1;
				}
				else
				{
					if (o2.getBillCount() <= 0)
					{
						flag = orderBy == 0 ? -1 : 1;
					}
					else
					{
						if (o1.getSaleAmount() / o1.getBillCount() > o2.getSaleAmount() / o2.getBillCount())
					        flag = orderBy == 0 ? 1 : -1;
					    else if (o1.getSaleAmount() / o1.getBillCount() < o2.getSaleAmount() / o2.getBillCount())
						    flag = orderBy == 0 ? -1 : 1;
					    else
						    flag = 0;
					}
				}
			}
			else if(orderField.equalsIgnoreCase("Sku"))   
			{
				if(o1.getSku() > o2.getSku())
				    flag = orderBy == 0 ? 1 : -1;
				else if(o1.getSku() < o2.getSku())
					flag = orderBy == 0 ? -1 : 1;
				else
					flag = 0;
			}
			else if(orderField.equalsIgnoreCase("SkuAmt"))   //SKU日均
			{
				// The day count is worked out again on each comparison. Because both sides are
				// divided by the same positive number, it never changes the result of a
				// comparison.
				int diffDays = 1;
				try { diffDays = DWTools.daysBetween(curBeginDate, curEndDate) + 1; } catch (ParseException e) {}
				
				// Here only an SKU of exactly zero counts as having no value, unlike the <= 0
				// checks in the other ratio branches.
				if (o1.getSku() == 0 && o2.getSku() == 0)
				{
					flag = 0;
				}
				else if (o1.getSku() == 0)
				{
					flag = orderBy == 0 ? 1 : -1;
				}
				else
				{
					if (o2.getSku() == 0)
					{
						flag = orderBy == 0 ? -1 : 1;
					}
					else
					{
						if (o1.getSaleAmount() / o1.getSku() / diffDays > 
						    o2.getSaleAmount() / o2.getSku() / diffDays)
					        flag = orderBy == 0 ? 1 : -1;
					    else if (o1.getSaleAmount() / o1.getSku() / diffDays < 
					             o2.getSaleAmount() / o2.getSku() / diffDays)
						    flag = orderBy == 0 ? -1 : 1;
					    else
						    flag = 0;
					}
				}
			}
			else if(orderField.equalsIgnoreCase("Pdj"))   //品单价
			{
				// Price per unit needs a quantity above zero on both rows. A row without one sorts
				// last in ascending order.
				if (o1.getSaleQty() <= 0 && o2.getSaleQty() <= 0)
				{
					flag = 0;
				}
				else if (o1.getSaleQty() <= 0)
				{
					flag = orderBy == 0 ? 1 : -1;
				}
				else
				{
					if (o2.getSaleQty() <= 0)
					{
						flag = orderBy == 0 ? -1 : 1;
					}
					else
					{
						if (o1.getSaleAmount() / o1.getSaleQty() > o2.getSaleAmount() / o2.getSaleQty())
					        flag = orderBy == 0 ? 1 : -1;
					    else if (o1.getSaleAmount() / o1.getSaleQty() < o2.getSaleAmount() / o2.getSaleQty())
						    flag = orderBy == 0 ? -1 : 1;
					    else
						    flag = 0;
					}
				}
			}
			else if(orderField.equalsIgnoreCase("Pml"))   //品毛利
			{
				// Profit per unit follows the same rule as price per unit: the divisor is
				// quantity, and rows with quantity zero or less sort to the end in ascending
				// order.
				if (o1.getSaleQty() <= 0 && o2.getSaleQty() <= 0)
				{
					flag = 0;
				}
				else if (o1.getSaleQty() <= 0)
				{
					flag = orderBy == 0 ? 1 : -1;
				}
				else
				{
					if (o2.getSaleQty() <= 0)
					{
						flag = orderBy == 0 ? -1 : 1;
					}
					else
					{
						if (o1.getSaleProfit() / o1.getSaleQty() > o2.getSaleProfit() / o2.getSaleQty())
					        flag = orderBy == 0 ? 1 : -1;
					    else if (o1.getSaleProfit() / o1.getSaleQty() < o2.getSaleProfit() / o2.getSaleQty())
						    flag = orderBy == 0 ? -1 : 1;
					    else
						    flag = 0;
					}
				}
			}
			else if(orderField.equalsIgnoreCase("FavAmt"))  
			{
				if(o1.getFavAmount() > o2.getFavAmount())
					flag = orderBy == 0 ? 1 : -1;
				else if(o1.getFavAmount() < o2.getFavAmount())
					flag = orderBy == 0 ? -1 : 1;
				else
					flag = 0;
			}
			else if(orderField.equalsIgnoreCase("BackAmt"))  
			{
				if(o1.getBackAmount() > o2.getBackAmount())
					flag = orderBy == 0 ? 1 : -1;
				else if(o1.getBackAmount() < o2.getBackAmount())
					flag = orderBy == 0 ? -1 : 1;
				else
					flag = 0;
			}

			// When flag is 0 the sort keeps the current order, because Collections.sort is stable.
			// So the previous sort acts as a second key among equal values.
			return flag;
		}	
	}
	
	/**
	 * Shows reportObj row by row. It reads the list on every call, so swapping or sorting the list
	 * shows up after notifyDataSetChanged.
	 */
	private class ReportDataAdpater extends BaseAdapter
	{
		@Override
		public int getCount() 
		{
			// With a null list the count is 0, so the ListView asks for no rows in that case.
			return reportObj == null? 0 : reportObj.size();
		}
		
		@Override
		public Object getItem(int position) 
		{
			return reportObj == null? null : reportObj.get(position);
		}
		
		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		
		private class ViewHolder    // 定义内部类,View缓存,减少调用findViewById的次数,提高运行效率
		{
			public HorizontalScrollView hsvContent;
			public TextView tvCode;
			public TextView tvName;
			public TextView tvQty;
			public TextView tvAmount;
			public TextView tvProfit;
			public TextView tvRate;
			public TextView tvBillCnt;
			public TextView tvKdj;
			public TextView tvSku;
			public TextView tvSkuAmt;
			public TextView tvPdj;
			public TextView tvPml;
			public TextView tvFavAmt;
			public TextView tvBackAmt;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View curView;
			ViewHolder viewHolder;
			
			// Reuses a recycled row when one is given. Otherwise it inflates a new one, caches its
			// views in a ViewHolder and adds it to the header and footer scroll listeners.
			if(reportObj == null)
				curView =  null;
			else
			{
				// A new row is inflated without a parent. Its scroller is registered once here,
				// and recycled rows keep that registration.
				if(convertView == null) 
				{
					viewHolder = new ViewHolder();
					curView = inflater.inflate(R.layout.report_rtlshopsale_item, null);
				
					viewHolder.tvCode = (TextView) curView.findViewById(R.id.tvRtlShopItemCode);
					viewHolder.tvName = (TextView) curView.findViewById(R.id.tvRtlShopItemName);
					viewHolder.tvQty = (TextView) curView.findViewById(R.id.tvRtlShopItemQty);
					viewHolder.tvAmount = (TextView) curView.findViewById(R.id.tvRtlShopItemAmount);
					viewHolder.tvProfit = (TextView) curView.findViewById(R.id.tvRtlShopItemProfit);
					viewHolder.tvRate = (TextView) curView.findViewById(R.id.tvRtlShopItemRate);
					viewHolder.tvBillCnt = (TextView) curView.findViewById(R.id.tvRtlShopItemBillCount);
					viewHolder.tvKdj = (TextView) curView.findViewById(R.id.tvRtlShopItemKdj);
					viewHolder.tvSku = (TextView) curView.findViewById(R.id.tvRtlShopItemSku);
					viewHolder.tvSkuAmt = (TextView) curView.findViewById(R.id.tvRtlShopItemDaySkuAmt);
					viewHolder.tvPdj = (TextView) curView.findViewById(R.id.tvRtlShopItemPdj);
					viewHolder.tvPml = (TextView) curView.findViewById(R.id.tvRtlShopItemPml);
					viewHolder.tvFavAmt = (TextView) curView.findViewById(R.id.tvRtlShopItemFavAmt);
					viewHolder.tvBackAmt = (TextView) curView.findViewById(R.id.tvRtlShopItemBackAmt);

					viewHolder.hsvContent = (HorizontalScrollView) curView.findViewById(R.id.hsvRtlShopItem);
					// Each row's scroller is made to follow the header and footer, so every visible
					// row keeps the same horizontal position. This is done once per inflated row.
					hsvHeader.AddOnScrollChangedListener(new OnScrollChangedListenerImp(viewHolder.hsvContent));
					hsvFooter.AddOnScrollChangedListener(new OnScrollChangedListenerImp(viewHolder.hsvContent));
					curView.setTag(viewHolder);
				}
				else
				{
					// A recycled row already has its holder and listeners, so only the text is
					// written again below.
					curView = convertView;
					viewHolder = (ViewHolder) curView.getTag();
				}
				
				// Every cell is rewritten, so a recycled row shows nothing left over from the
				// record it showed before.
				viewHolder.tvCode.setText(reportObj.get(position).getCode());
				viewHolder.tvName.setText(reportObj.get(position).getName());
				viewHolder.tvQty.setText((int)reportObj.get(position).getSaleQty() + "");
				viewHolder.tvAmount.setText(dfAmt.format(reportObj.get(position).getSaleAmount()));
				viewHolder.tvProfit.setText(dfAmt.format(reportObj.get(position).getSaleProfit()));
				// The row's profit rate needs sales above zero. For example, profit 40 on sales of
				// 200 shows "20%".
				if (reportObj.get(position).getSaleAmount() <= 0)
				{
					viewHolder.tvRate.setText("--");
				}
				else
				{
					double rate = reportObj.get(position).getSaleProfit() / reportObj.get(position).getSaleAmount() * 100;
					viewHolder.tvRate.setText(dfAmt.format(rate) + "%");
				}
				viewHolder.tvBillCnt.setText(reportObj.get(position).getBillCount() + "");
				// Amount per bill is shown only when the bill count is above zero. For example,
				// 300 over 12 bills shows 25.
				if (reportObj.get(position).getBillCount() <= 0)
				{
					viewHolder.tvKdj.setText("--");
				}
				else
				{
					double kdj = reportObj.get(position).getSaleAmount() / reportObj.get(position).getBillCount();
					viewHolder.tvKdj.setText(dfAmt.format(kdj));
				}
				
				viewHolder.tvSku.setText(reportObj.get(position).getSku() + "");
				// The daily SKU amount is amount / SKU / days. For example, 900 over 30 SKUs in 3
				// days shows 10. If daysBetween throws, the divisor stays 1.
				if (reportObj.get(position).getSku() <= 0)
				{
					viewHolder.tvSkuAmt.setText("--");
				}
				else
				{
					int diffDays = 1;
					try { diffDays = DWTools.daysBetween(curBeginDate, curEndDate) + 1; } catch (ParseException e) {}
					double skuAmt = reportObj.get(position).getSaleAmount() / reportObj.get(position).getSku() / diffDays;
					viewHolder.tvSkuAmt.setText(dfAmt.format(skuAmt));
				}
					
				// Price per unit and profit per unit both need a quantity above zero. For example,
				// amount 200 and profit 40 on 8 units show 25 and 5.
				if (reportObj.get(position).getSaleQty() <= 0)
					viewHolder.tvPdj.setText("--");
				else
				{
					double pdj = reportObj.get(position).getSaleAmount() / reportObj.get(position).getSaleQty();
					viewHolder.tvPdj.setText(dfAmt.format(pdj));
				}
					
				if (reportObj.get(position).getSaleQty() <= 0)
					viewHolder.tvPml.setText("--");
				else
				{
					double pml = reportObj.get(position).getSaleProfit() / reportObj.get(position).getSaleQty();
					viewHolder.tvPml.setText(dfAmt.format(pml));
				}
				
				viewHolder.tvFavAmt.setText(dfAmt.format(reportObj.get(position).getFavAmount()));
				viewHolder.tvBackAmt.setText(dfAmt.format(reportObj.get(position).getBackAmount()));
			}
        	
        	return curView;
		}
	}
	
    /**
     * Each branch shows only its own arrow and hides the other thirteen. It then updates the
     * comparator and re-sorts the visible list in place.
     */
    private class TitleClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            // The ids are the title TextViews that registerControls wired to this listener. A tap
            // on any other view matches no case and does nothing.
            switch (v.getId())
            {
                case R.id.tvRtlShopSaleCode:    //按代码
                    ivCodeTitle.setVisibility(View.VISIBLE);
                    ivNameTitle.setVisibility(View.GONE);
                    ivQtyTitle.setVisibility(View.GONE);
                    ivAmountTitle.setVisibility(View.GONE);
                    ivProfitTitle.setVisibility(View.GONE);
                    ivRateTitle.setVisibility(View.GONE);
                    ivBillCntTitle.setVisibility(View.GONE);
                    ivKdjTitle.setVisibility(View.GONE);
                    ivSkuTitle.setVisibility(View.GONE);
                    ivSkuAmtTitle.setVisibility(View.GONE);
                    ivPdjTitle.setVisibility(View.GONE);
                    ivPmlTitle.setVisibility(View.GONE);
                    ivFavAmtTitle.setVisibility(View.GONE);
                    ivBackAmtTitle.setVisibility(View.GONE);
                    
                    // Tapping the column that is already sorted toggles the direction, because 1 -
                    // 0 = 1 and 1 - 1 = 0. Tapping a different column starts it ascending.
                    if (beanComparator.getOrderField().equalsIgnoreCase("Code")) 
                        beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                    else 
                    {
                        beanComparator.setOrderField("Code");
                        beanComparator.setOrderBy(0);
                    }
                    // The arrow image always shows the direction that is now set, so it agrees
                    // with the order the sort below produces.
                    if (beanComparator.getOrderBy() == 0)
                        ivCodeTitle.setImageResource(R.drawable.reportorderbyasc);
                    else
                        ivCodeTitle.setImageResource(R.drawable.reportorderbydesc);
                    // This sorts reportObj itself and then redraws the list. Row clicks index the
                    // same list, so they still match what is on screen.
                    Collections.sort(reportObj, beanComparator);
                    reportAdapter.notifyDataSetChanged();
                    break;
                case R.id.tvRtlShopSaleName:     //按名称
                    ivCodeTitle.setVisibility(View.GONE);
                    ivNameTitle.setVisibility(View.VISIBLE);
                    ivQtyTitle.setVisibility(View.GONE);
                    ivAmountTitle.setVisibility(View.GONE);
                    ivProfitTitle.setVisibility(View.GONE);
                    ivRateTitle.setVisibility(View.GONE);
                    ivBillCntTitle.setVisibility(View.GONE);
                    ivKdjTitle.setVisibility(View.GONE);
                    ivSkuTitle.setVisibility(View.GONE);
                    ivSkuAmtTitle.setVisibility(View.GONE);
                    ivPdjTitle.setVisibility(View.GONE);
                    ivPmlTitle.setVisibility(View.GONE);
                    ivFavAmtTitle.setVisibility(View.GONE);
                    ivBackAmtTitle.setVisibility(View.GONE);
                    
                    // The string set here must match the name tested in BeanComparator.compare. A
                    // mismatch would make every comparison return 0 and leave the order as it was.
                    if (beanComparator.getOrderField().equalsIgnoreCase("Name")) 
                        beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                    else 
                    {
                        beanComparator.setOrderField("Name");
                        beanComparator.setOrderBy(0);
                    }
                    if (beanComparator.getOrderBy() == 0)
                        ivNameTitle.setImageResource(R.drawable.reportorderbyasc);
                    else
                        ivNameTitle.setImageResource(R.drawable.reportorderbydesc);
                    Collections.sort(reportObj, beanComparator);
                    reportAdapter.notifyDataSetChanged();
                    break;
                case R.id.tvRtlShopSaleQty:     //按数量
                    ivCodeTitle.setVisibility(View.GONE);
                    ivNameTitle.setVisibility(View.GONE);
                    ivQtyTitle.setVisibility(View.VISIBLE);
                    ivAmountTitle.setVisibility(View.GONE);
                    ivProfitTitle.setVisibility(View.GONE);
                    ivRateTitle.setVisibility(View.GONE);
                    ivBillCntTitle.setVisibility(View.GONE);
                    ivKdjTitle.setVisibility(View.GONE);
                    ivSkuTitle.setVisibility(View.GONE);
                    ivSkuAmtTitle.setVisibility(View.GONE);
                    ivPdjTitle.setVisibility(View.GONE);
                    ivPmlTitle.setVisibility(View.GONE);
                    ivFavAmtTitle.setVisibility(View.GONE);
                    ivBackAmtTitle.setVisibility(View.GONE);
                    
                    if (beanComparator.getOrderField().equalsIgnoreCase("Qty")) 
                        beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                    else 
                    {
                        beanComparator.setOrderField("Qty");
                        beanComparator.setOrderBy(0);
                    }
                    if (beanComparator.getOrderBy() == 0)
                        ivQtyTitle.setImageResource(R.drawable.reportorderbyasc);
                    else
                        ivQtyTitle.setImageResource(R.drawable.reportorderbydesc);
                    Collections.sort(reportObj, beanComparator);
                    reportAdapter.notifyDataSetChanged();
                    break;
                case R.id.tvRtlShopSaleAmount:     //按销售金额
                    ivCodeTitle.setVisibility(View.GONE);
                    ivNameTitle.setVisibility(View.GONE);
                    ivQtyTitle.setVisibility(View.GONE);
                    ivAmountTitle.setVisibility(View.VISIBLE);
                    ivProfitTitle.setVisibility(View.GONE);
                    ivRateTitle.setVisibility(View.GONE);
                    ivBillCntTitle.setVisibility(View.GONE);
                    ivKdjTitle.setVisibility(View.GONE);
                    ivSkuTitle.setVisibility(View.GONE);
                    ivSkuAmtTitle.setVisibility(View.GONE);
                    ivPdjTitle.setVisibility(View.GONE);
                    ivPmlTitle.setVisibility(View.GONE);
                    ivFavAmtTitle.setVisibility(View.GONE);
                    ivBackAmtTitle.setVisibility(View.GONE);
                    
                    if (beanComparator.getOrderField().equalsIgnoreCase("Amount")) 
                        beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                    else 
                    {
                        beanComparator.setOrderField("Amount");
                        beanComparator.setOrderBy(0);
                    }
                    if (beanComparator.getOrderBy() == 0)
                        ivAmountTitle.setImageResource(R.drawable.reportorderbyasc);
                    else
                        ivAmountTitle.setImageResource(R.drawable.reportorderbydesc);
                    Collections.sort(reportObj, beanComparator);
                    reportAdapter.notifyDataSetChanged();
                    break;
                case R.id.tvRtlShopSaleProfit:     //按销售毛利
                    ivCodeTitle.setVisibility(View.GONE);
                    ivNameTitle.setVisibility(View.GONE);
                    ivQtyTitle.setVisibility(View.GONE);
                    ivAmountTitle.setVisibility(View.GONE);
                    ivProfitTitle.setVisibility(View.VISIBLE);
                    ivRateTitle.setVisibility(View.GONE);
                    ivBillCntTitle.setVisibility(View.GONE);
                    ivKdjTitle.setVisibility(View.GONE);
                    ivSkuTitle.setVisibility(View.GONE);
                    ivSkuAmtTitle.setVisibility(View.GONE);
                    ivPdjTitle.setVisibility(View.GONE);
                    ivPmlTitle.setVisibility(View.GONE);
                    ivFavAmtTitle.setVisibility(View.GONE);
                    ivBackAmtTitle.setVisibility(View.GONE);
                    
                    if (beanComparator.getOrderField().equalsIgnoreCase("Profit")) 
                        beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                    else 
                    {
                        beanComparator.setOrderField("Profit");
                        beanComparator.setOrderBy(0);
                    }
                    if (beanComparator.getOrderBy() == 0)
                        ivProfitTitle.setImageResource(R.drawable.reportorderbyasc);
                    else
                        ivProfitTitle.setImageResource(R.drawable.reportorderbydesc);
                    Collections.sort(reportObj, beanComparator);
                    reportAdapter.notifyDataSetChanged();
                    break;
                case R.id.tvRtlShopSaleRate:     //按毛利率
                    ivCodeTitle.setVisibility(View.GONE);
                    ivNameTitle.setVisibility(View.GONE);
                    ivQtyTitle.setVisibility(View.GONE);
                    ivAmountTitle.setVisibility(View.GONE);
                    ivProfitTitle.setVisibility(View.GONE);
                    ivRateTitle.setVisibility(View.VISIBLE);
                    ivBillCntTitle.setVisibility(View.GONE);
                    ivKdjTitle.setVisibility(View.GONE);
                    ivSkuTitle.setVisibility(View.GONE);
                    ivSkuAmtTitle.setVisibility(View.GONE);
                    ivPdjTitle.setVisibility(View.GONE);
                    ivPmlTitle.setVisibility(View.GONE);
                    ivFavAmtTitle.setVisibility(View.GONE);
                    ivBackAmtTitle.setVisibility(View.GONE);
                    
                    // The rate column is sorted under the field name "ProfitRate", the name the
                    // comparator branch tests.
                    if (beanComparator.getOrderField().equalsIgnoreCase("ProfitRate")) 
                        beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                    else 
                    {
                        beanComparator.setOrderField("ProfitRate");
                        beanComparator.setOrderBy(0);
                    }
                    if (beanComparator.getOrderBy() == 0)
                        ivRateTitle.setImageResource(R.drawable.reportorderbyasc);
                    else
                        ivRateTitle.setImageResource(R.drawable.reportorderbydesc);
                    Collections.sort(reportObj, beanComparator);
                    reportAdapter.notifyDataSetChanged();
                    break;
                case R.id.tvRtlShopSaleBillCnt:     //按销售笔数
                    ivCodeTitle.setVisibility(View.GONE);
                    ivNameTitle.setVisibility(View.GONE);
                    ivQtyTitle.setVisibility(View.GONE);
                    ivAmountTitle.setVisibility(View.GONE);
                    ivProfitTitle.setVisibility(View.GONE);
                    ivRateTitle.setVisibility(View.GONE);
                    ivBillCntTitle.setVisibility(View.VISIBLE);
                    ivKdjTitle.setVisibility(View.GONE);
                    ivSkuTitle.setVisibility(View.GONE);
                    ivSkuAmtTitle.setVisibility(View.GONE);
                    ivPdjTitle.setVisibility(View.GONE);
                    ivPmlTitle.setVisibility(View.GONE);
                    ivFavAmtTitle.setVisibility(View.GONE);
                    ivBackAmtTitle.setVisibility(View.GONE);
                    
                    if (beanComparator.getOrderField().equalsIgnoreCase("BillCount")) 
                        beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                    else 
                    {
                        beanComparator.setOrderField("BillCount");
                        beanComparator.setOrderBy(0);
                    }
                    if (beanComparator.getOrderBy() == 0)
                        ivBillCntTitle.setImageResource(R.drawable.reportorderbyasc);
                    else
                        ivBillCntTitle.setImageResource(R.drawable.reportorderbydesc);
                    Collections.sort(reportObj, beanComparator);
                    reportAdapter.notifyDataSetChanged();
                    break;
                case R.id.tvRtlShopSaleKdj:     //按客单价
                    ivCodeTitle.setVisibility(View.GONE);
                    ivNameTitle.setVisibility(View.GONE);
                    ivQtyTitle.setVisibility(View.GONE);
                    ivAmountTitle.setVisibility(View.GONE);
                    ivProfitTitle.setVisibility(View.GONE);
                    ivRateTitle.setVisibility(View.GONE);
                    ivBillCntTitle.setVisibility(View.GONE);
                    ivKdjTitle.setVisibility(View.VISIBLE);
                    ivSkuTitle.setVisibility(View.GONE);
                    ivSkuAmtTitle.setVisibility(View.GONE);
                    ivPdjTitle.setVisibility(View.GONE);
                    ivPmlTitle.setVisibility(View.GONE);
                    ivFavAmtTitle.setVisibility(View.GONE);
                    ivBackAmtTitle.setVisibility(View.GONE);
                    
                    if (beanComparator.getOrderField().equalsIgnoreCase("Kdj")) 
                        beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                    else 
                    {
                        beanComparator.setOrderField("Kdj");
                        beanComparator.setOrderBy(0);
                    }
                    if (beanComparator.getOrderBy() == 0)
                        ivKdjTitle.setImageResource(R.drawable.reportorderbyasc);
                    else
                        ivKdjTitle.setImageResource(R.drawable.reportorderbydesc);
                    Collections.sort(reportObj, beanComparator);
                    reportAdapter.notifyDataSetChanged();
                    break;
                case R.id.tvRtlShopSaleSku:     //按SKU
                    ivCodeTitle.setVisibility(View.GONE);
                    ivNameTitle.setVisibility(View.GONE);
                    ivQtyTitle.setVisibility(View.GONE);
                    ivAmountTitle.setVisibility(View.GONE);
                    ivProfitTitle.setVisibility(View.GONE);
                    ivRateTitle.setVisibility(View.GONE);
                    ivBillCntTitle.setVisibility(View.GONE);
                    ivKdjTitle.setVisibility(View.GONE);
                    ivSkuTitle.setVisibility(View.VISIBLE);
                    ivSkuAmtTitle.setVisibility(View.GONE);
                    ivPdjTitle.setVisibility(View.GONE);
                    ivPmlTitle.setVisibility(View.GONE);
                    ivFavAmtTitle.setVisibility(View.GONE);
                    ivBackAmtTitle.setVisibility(View.GONE);
                    
                    if (beanComparator.getOrderField().equalsIgnoreCase("Sku")) 
                        beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                    else 
                    {
                        beanComparator.setOrderField("Sku");
                        beanComparator.setOrderBy(0);
                    }
                    if (beanComparator.getOrderBy() == 0)
                        ivSkuTitle.setImageResource(R.drawable.reportorderbyasc);
                    else
                        ivSkuTitle.setImageResource(R.drawable.reportorderbydesc);
                    Collections.sort(reportObj, beanComparator);
                    reportAdapter.notifyDataSetChanged();
                    break;
                // The daily SKU column sorts under "SkuAmt". That branch computes the day count
                // from curBeginDate and curEndDate.
                case R.id.tvRtlShopSaleDaySkuAmt:     //按SKU日均
                    ivCodeTitle.setVisibility(View.GONE);
                    ivNameTitle.setVisibility(View.GONE);
                    ivQtyTitle.setVisibility(View.GONE);
                    ivAmountTitle.setVisibility(View.GONE);
                    ivProfitTitle.setVisibility(View.GONE);
                    ivRateTitle.setVisibility(View.GONE);
                    ivBillCntTitle.setVisibility(View.GONE);
                    ivKdjTitle.setVisibility(View.GONE);
                    ivSkuTitle.setVisibility(View.GONE);
                    ivSkuAmtTitle.setVisibility(View.VISIBLE);
                    ivPdjTitle.setVisibility(View.GONE);
                    ivPmlTitle.setVisibility(View.GONE);
                    ivFavAmtTitle.setVisibility(View.GONE);
                    ivBackAmtTitle.setVisibility(View.GONE);
                    
                    if (beanComparator.getOrderField().equalsIgnoreCase("SkuAmt")) 
                        beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                    else 
                    {
                        beanComparator.setOrderField("SkuAmt");
                        beanComparator.setOrderBy(0);
                    }
                    if (beanComparator.getOrderBy() == 0)
                        ivSkuAmtTitle.setImageResource(R.drawable.reportorderbyasc);
                    else
                        ivSkuAmtTitle.setImageResource(R.drawable.reportorderbydesc);
                    Collections.sort(reportObj, beanComparator);
                    reportAdapter.notifyDataSetChanged();
                    break;
                case R.id.tvRtlShopSalePdj:     //按品单价
                    ivCodeTitle.setVisibility(View.GONE);
                    ivNameTitle.setVisibility(View.GONE);
                    ivQtyTitle.setVisibility(View.GONE);
                    ivAmountTitle.setVisibility(View.GONE);
                    ivProfitTitle.setVisibility(View.GONE);
                    ivRateTitle.setVisibility(View.GONE);
                    ivBillCntTitle.setVisibility(View.GONE);
                    ivKdjTitle.setVisibility(View.GONE);
                    ivSkuTitle.setVisibility(View.GONE);
                    ivSkuAmtTitle.setVisibility(View.GONE);
                    ivPdjTitle.setVisibility(View.VISIBLE);
                    ivPmlTitle.setVisibility(View.GONE);
                    ivFavAmtTitle.setVisibility(View.GONE);
                    ivBackAmtTitle.setVisibility(View.GONE);
                    
                    if (beanComparator.getOrderField().equalsIgnoreCase("Pdj")) 
                        beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                    else 
                    {
                        beanComparator.setOrderField("Pdj");
                        beanComparator.setOrderBy(0);
                    }
                    if (beanComparator.getOrderBy() == 0)
                        ivPdjTitle.setImageResource(R.drawable.reportorderbyasc);
                    else
                        ivPdjTitle.setImageResource(R.drawable.reportorderbydesc);
                    Collections.sort(reportObj, beanComparator);
                    reportAdapter.notifyDataSetChanged();
                    break;
                // Sorting under "Pml" ranks rows by profit per unit. Rows with a quantity of zero
                // or less go last in ascending order.
                case R.id.tvRtlShopSalePml:     //按品单毛利
                    ivCodeTitle.setVisibility(View.GONE);
                    ivNameTitle.setVisibility(View.GONE);
                    ivQtyTitle.setVisibility(View.GONE);
                    ivAmountTitle.setVisibility(View.GONE);
                    ivProfitTitle.setVisibility(View.GONE);
                    ivRateTitle.setVisibility(View.GONE);
                    ivBillCntTitle.setVisibility(View.GONE);
                    ivKdjTitle.setVisibility(View.GONE);
                    ivSkuTitle.setVisibility(View.GONE);
                    ivSkuAmtTitle.setVisibility(View.GONE);
                    ivPdjTitle.setVisibility(View.GONE);
                    ivPmlTitle.setVisibility(View.VISIBLE);
                    ivFavAmtTitle.setVisibility(View.GONE);
                    ivBackAmtTitle.setVisibility(View.GONE);
                    
                    if (beanComparator.getOrderField().equalsIgnoreCase("Pml")) 
                        beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                    else 
                    {
                        beanComparator.setOrderField("Pml");
                        beanComparator.setOrderBy(0);
                    }
                    if (beanComparator.getOrderBy() == 0)
                        ivPmlTitle.setImageResource(R.drawable.reportorderbyasc);
                    else
                        ivPmlTitle.setImageResource(R.drawable.reportorderbydesc);
                    Collections.sort(reportObj, beanComparator);
                    reportAdapter.notifyDataSetChanged();
                    break;
                case R.id.tvRtlShopSaleFavAmt:     //按优惠金额
                    ivCodeTitle.setVisibility(View.GONE);
                    ivNameTitle.setVisibility(View.GONE);
                    ivQtyTitle.setVisibility(View.GONE);
                    ivAmountTitle.setVisibility(View.GONE);
                    ivProfitTitle.setVisibility(View.GONE);
                    ivRateTitle.setVisibility(View.GONE);
                    ivBillCntTitle.setVisibility(View.GONE);
                    ivKdjTitle.setVisibility(View.GONE);
                    ivSkuTitle.setVisibility(View.GONE);
                    ivSkuAmtTitle.setVisibility(View.GONE);
                    ivPdjTitle.setVisibility(View.GONE);
                    ivPmlTitle.setVisibility(View.GONE);
                    ivFavAmtTitle.setVisibility(View.VISIBLE);
                    ivBackAmtTitle.setVisibility(View.GONE);
                    
                    if (beanComparator.getOrderField().equalsIgnoreCase("FavAmt")) 
                        beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                    else 
                    {
                        beanComparator.setOrderField("FavAmt");
                        beanComparator.setOrderBy(0);
                    }
                    if (beanComparator.getOrderBy() == 0)
                        ivFavAmtTitle.setImageResource(R.drawable.reportorderbyasc);
                    else
                        ivFavAmtTitle.setImageResource(R.drawable.reportorderbydesc);
                    Collections.sort(reportObj, beanComparator);
                    reportAdapter.notifyDataSetChanged();
                    break;
                // The last column, sorted by return amount, follows the same pattern as all the
                // others. A new sortable column needs a case here, an arrow image, a title
                // listener in registerControls and a branch in BeanComparator.compare.
                case R.id.tvRtlShopSaleBackAmt:     //按退货金额
                    ivCodeTitle.setVisibility(View.GONE);
                    ivNameTitle.setVisibility(View.GONE);
                    ivQtyTitle.setVisibility(View.GONE);
                    ivAmountTitle.setVisibility(View.GONE);
                    ivProfitTitle.setVisibility(View.GONE);
                    ivRateTitle.setVisibility(View.GONE);
                    ivBillCntTitle.setVisibility(View.GONE);
                    ivKdjTitle.setVisibility(View.GONE);
                    ivSkuTitle.setVisibility(View.GONE);
                    ivSkuAmtTitle.setVisibility(View.GONE);
                    ivPdjTitle.setVisibility(View.GONE);
                    ivPmlTitle.setVisibility(View.GONE);
                    ivFavAmtTitle.setVisibility(View.GONE);
                    ivBackAmtTitle.setVisibility(View.VISIBLE);
                    
                    if (beanComparator.getOrderField().equalsIgnoreCase("BackAmt")) 
                        beanComparator.setOrderBy(1 - beanComparator.getOrderBy());
                    else 
                    {
                        beanComparator.setOrderField("BackAmt");
                        beanComparator.setOrderBy(0);
                    }
                    if (beanComparator.getOrderBy() == 0)
                        ivBackAmtTitle.setImageResource(R.drawable.reportorderbyasc);
                    else
                        ivBackAmtTitle.setImageResource(R.drawable.reportorderbydesc);
                    Collections.sort(reportObj, beanComparator);
                    reportAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

}
