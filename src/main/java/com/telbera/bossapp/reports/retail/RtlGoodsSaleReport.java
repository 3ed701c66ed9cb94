/*
 * Shows a per-goods retail sales report for a chosen time range, optionally narrowed by shop,
 * goods category and search text, with column totals, column sorting and page-by-page loading.
 * onCreate wires the views in registerControls and then starts the first query in initQuery from
 * intent extras. startQuery (preset ranges, or the date dialog for index 4) and
 * startQueryByAnyTime (explicit dates) fill the shared params map and start a ReportDataThread.
 * Results reach ReportHandler on the UI thread, which replaces reportObj, sorts it with
 * BeanComparator and refreshes the adapter and totals. A row whose code is "more" requests the
 * next page, while filter, search and range changes first reset to page 1 and clear the rows.
 */
package com.telbera.bossapp.reports.retail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbera.bossapp.BasicInformation;
import com.telbera.bossapp.GlobalApplication;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.controls.DWHorizontalScrollView;
import com.telbera.bossapp.controls.FunctionDialog;
import com.telbera.bossapp.controls.TimeSelectView;
import com.telbera.bossapp.domain.retail.RtlReportGoods;
import com.telbera.bossapp.utils.BasicSelectUtil;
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

public class RtlGoodsSaleReport extends Activity
{	
	/**
	 * Replaced before every thread start; ReportHandler compares itself with this field, so only
	 * the handler of the latest query acts on its message.
	 */
	private ReportHandler reportHandler = new ReportHandler();
	private ReportDataThread<RtlReportGoods> reportThread;
	private ReportDataAdpater reportAdapter = new ReportDataAdpater();
	/**
	 * Rows backing the list adapter, the totals and the header sorts; cleared before a fresh
	 * query, replaced outright when a query succeeds and sorted in place by header clicks.
	 */
	private List<RtlReportGoods> reportObj = new ArrayList<RtlReportGoods>();	
	private LayoutInflater inflater;	
	/**
	 * Prints at most two decimals and drops trailing zeros, so 2.5 prints "2.5" and 10.0 prints
	 * "10".
	 */
	private DecimalFormat dfAmt = new DecimalFormat("0.##");
	/**
	 * The same pattern (four-digit year, month and day separated by dots) both parses the intent's
	 * custom dates and formats the dates sent to the server and shown in the condition banner.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd",Locale.getDefault());	
	
	/**
	 * Read only through getTime and never moved, so it yields the instant this activity was
	 * created; that instant is the starting range and the fallback when an intent date fails to
	 * parse.
	 */
	private Calendar calendar=Calendar.getInstance();
	private GlobalApplication GblObj;
	private FunctionDialog funDlg;//菜单	
	/**
	 * Kept for the activity's life, so the chosen column and direction are reapplied to every
	 * reload; it starts as Amount, descending.
	 */
	private BeanComparator beanComparator = new BeanComparator();
	
	private ImageView ivClose,ivMenuOption,ivLookup,ivProgress;
						
	private EditText edtLookup;
	
	private TextView tvCondition,tvQtyTotal,tvAmountTotal;
	private TextView tvProfitTotal,tvRateTotal;
	private TextView tvGdCodeTitle,tvGdNameTitle,tvQtyTitle;
	private TextView tvAmountTitle,tvProfitTitle,tvRateTitle;
	
	private ImageView ivGdCodeTitle,ivGdNameTitle,ivQtyTitle;
	private ImageView ivAmountTitle,ivProfitTitle,ivRateTitle;
	private LinearLayout llyReport,llyProgress,llyCondition,llyTitle;
	private ListView lvReport;
	private LinearLayout llyTop;
	private TimeSelectView tsvTime;
		
	/**
	 * One map reused by every query; all six keys are rewritten just before each thread is
	 * started.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private String servletName = "RtlReportServlet";
	private String methodName = "getRtlGoodsSaleData";
	
	private Date curBeginDate = calendar.getTime();
	private Date curEndDate = calendar.getTime();
	/**
	 * "all" means no category filter and an empty shop gid means no shop filter; the two names are
	 * used only to build the condition banner text.
	 */
	private String curSortCode = "all";
	private String curSortName = "全部类别";
	private String curShopGid = "";
	private String curShopName = "全部门店";
	private String curMatchContent = "";
	/**
	 * Starts at 1, grows by one per "more" click and is reset to 1 whenever the rows are cleared
	 * for a new query.
	 */
	private int curPageNo=1;
	
	/**
	 * Request codes that tell onActivityResult whether a shop or a category picker returned.
	 */
	private final int REQUEST_SHOP = 0;
	private final int REQUEST_SORT = 1;
	private boolean loadingMore=false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.report_rtlgoodssale);
        GblObj = (GlobalApplication) this.getApplicationContext();
        // Stores the shared BasicInformation instance on the application object; the category menu
        // later reads its goods-sort list to decide whether the picker can open.
        GblObj.basicInformation=BasicInformation.getInstance();        
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must come before initQuery, which uses tsvTime and the progress, report and condition
        // views looked up here.
        registerControls();
        initQuery();
    }
    
    private void initQuery()
    {
    	Intent it = this.getIntent();
    	// Position in the time selector, 0 when the extra is absent; 4 is the custom range, which
    	// needs explicit begin and end dates.
    	int TimeDefine=it.getIntExtra("com.telbera.bossapp.reports.timedefine",0);
    	tsvTime.setSelectedPosition(TimeDefine);
    	// These replace the "all" defaults with whatever the intent carries; startQuery compares
    	// curSortCode with "all" before anything else.
    	curSortCode=it.getStringExtra("com.telbera.bossapp.reports.sortcode");
    	curSortName=it.getStringExtra("com.telbera.bossapp.reports.sortname");
    	if(TimeDefine==4)
    	{
    		// A date string that does not parse in the yyyy.MM.dd pattern falls back to the
    		// activity's creation instant.
    		try {curBeginDate=sdf.parse(it.getStringExtra("com.telbera.bossapp.reports.begindate"));} catch (ParseException e){curBeginDate=calendar.getTime();}
        	try {curEndDate=sdf.parse(it.getStringExtra("com.telbera.bossapp.reports.enddate"));} catch (ParseException e){curEndDate=calendar.getTime();}
    		startQueryByAnyTime(curBeginDate, curEndDate);
    	}
    	else
    	{
    		startQuery(TimeDefine);
    	}
    }
    
    private void startQuery(int index)
    {
    	// Indexes 0 to 3 query at once; index 4 only opens the date dialog, and the query starts
    	// when it is confirmed.
    	if(index!=4)
    	{
    		llyProgress.setVisibility(View.VISIBLE);
    		ivProgress.setImageResource(R.drawable.loading);
    		llyReport.setVisibility(View.INVISIBLE);
    		
    		// With both filters set, say category "Drinks" and shop "Shop 1", the banner reads
    		// "Drinks Shop 1"; with only a shop set it reads " Shop 1" with a leading space.
    		if(curSortCode.equalsIgnoreCase("all") && curShopGid.equals(""))    		
    		{
    			llyCondition.setVisibility(View.GONE);
    		}
    		else
    		{
    			String strCondition = "";
    			if(!curSortCode.equalsIgnoreCase("all"))
        			strCondition = curSortName;
    			if(!curShopGid.equals(""))
    				strCondition = strCondition.concat(" ").concat(curShopName);
    			
    			llyCondition.setVisibility(View.VISIBLE);
    			tvCondition.setText(strCondition);
    		}
    		// DWTools derives the start of the range from the selector index.
    		curBeginDate=DWTools.getBeginDate(index);
        	// The end date is taken fresh for each query, so it is the moment of the query.
        	curEndDate=Calendar.getInstance().getTime();
        	params.put("BeginDate", sdf.format(curBeginDate));
    		params.put("EndDate",  sdf.format(curEndDate));
    		params.put("SortCode", curSortCode);
    		params.put("ShopGid", curShopGid);
    		params.put("MatchContent", curMatchContent);
    		// Page number sent as a decimal string, so page 3 becomes "3".
    		params.put("PageNo", (new StringBuilder(String.valueOf(curPageNo))).toString());
    		// loadingMore is read only here, while the thread is being built. The "more" click
    		// handler sets it to true just before this call and clears it right after, which is
    		// enough because it is not read anywhere else. When it is true, a copy of the current
    		// list is handed to the thread; otherwise null is passed.
    		reportHandler = new ReportHandler();
    		if(loadingMore)
    			reportThread = new ReportDataThread<RtlReportGoods>(reportHandler, servletName, methodName, params, RtlReportGoods.class,new ArrayList<RtlReportGoods>(reportObj));
    		else
    			reportThread = new ReportDataThread<RtlReportGoods>(reportHandler, servletName, methodName, params, RtlReportGoods.class,null);
    		reportThread.start();
    	}
    	else
    	{
    		// The dialog opens on the current range; rows and page are reset only in onConfirmed,
    		// so the rows already shown stay until a range is confirmed.
    		DateDialogUtil dateDialog = new DateDialogUtil(this,curBeginDate,curEndDate,new DateDialogUtil.OnDateConfirmListener()
        	{
				@Override
				public void onConfirmed(Date newBeginDate, Date newEndDate) 
				{
					curPageNo=1;
					reportObj.clear();
					reportAdapter.notifyDataSetChanged();
					startQueryByAnyTime(newBeginDate,newEndDate);
				}
			});
    		dateDialog.showDatePickerDialog();
    	}
    }
    
    /**
     * Runs a query over an explicit range. Unlike startQuery, it always shows the banner with the
     * dates, and it does not reset the page or rows itself; its callers do that, except the "more"
     * click, which keeps them.
     */
    private void startQueryByAnyTime(Date newBeginDate, Date newEndDate)
	{
    	llyProgress.setVisibility(View.VISIBLE);
		ivProgress.setImageResource(R.drawable.loading);
		llyReport.setVisibility(View.INVISIBLE);
		llyCondition.setVisibility(View.VISIBLE);
		
		curBeginDate=newBeginDate;
    	curEndDate=newEndDate;
    	params.put("BeginDate", sdf.format(newBeginDate));
		params.put("EndDate",  sdf.format(newEndDate));
		params.put("SortCode", curSortCode);
		params.put("ShopGid", curShopGid);
		params.put("MatchContent", curMatchContent);
		params.put("PageNo", (new StringBuilder(String.valueOf(curPageNo))).toString());
		// The banner is "从<begin>到<end>" followed by a space and the same filter text that
		// startQuery builds when a filter is set.
		if(curSortCode.equalsIgnoreCase("all") && curShopGid.equals(""))    		
		{
			tvCondition.setText("从"+sdf.format(newBeginDate)+"到"+sdf.format(newEndDate));
		}
		else
		{
			String strCondition = "";
			if(!curSortCode.equalsIgnoreCase("all"))
    			strCondition = curSortName;
			if(!curShopGid.equals(""))
				strCondition = strCondition.concat(" ").concat(curShopName);
			tvCondition.setText("从"+sdf.format(newBeginDate)+"到"+sdf.format(newEndDate)+" "+strCondition);
		}
		// Same threading as startQuery: a fresh handler makes any answer still pending from an
		// earlier query be ignored.
		reportHandler = new ReportHandler();
		if(loadingMore)
			reportThread = new ReportDataThread<RtlReportGoods>(reportHandler, servletName, methodName, params, RtlReportGoods.class,new ArrayList<RtlReportGoods>(reportObj));
		else
			reportThread = new ReportDataThread<RtlReportGoods>(reportHandler, servletName, methodName, params, RtlReportGoods.class,null);
		reportThread.start();
	}
  
	private void registerControls()
	{
		inflater = this.getLayoutInflater();		
		ivClose = (ImageView)findViewById(R.id.ivRtlGoodsSaleClose);
		ivMenuOption = (ImageView)findViewById(R.id.ivRtlGoodsSaleMenu);
		ivLookup = (ImageView)findViewById(R.id.ivRtlGoodsSaleLookup);
		
		edtLookup = (EditText)findViewById(R.id.edtRtlGoodsSaleLookup);
		
		tvCondition = (TextView)findViewById(R.id.tvRtlGoodsSaleCondition);
		tvQtyTotal = (TextView)findViewById(R.id.tvRtlGoodsSaleQtyTotal);
		tvAmountTotal = (TextView)findViewById(R.id.tvRtlGoodsSaleAmountTotal);
		tvProfitTotal = (TextView)findViewById(R.id.tvRtlGoodsSaleProfitTotal);
		tvRateTotal = (TextView)findViewById(R.id.tvRtlGoodsSaleRateTotal);
		tvGdCodeTitle = (TextView)findViewById(R.id.tvRtlGoodsSaleCode);
		tvGdNameTitle = (TextView)findViewById(R.id.tvRtlGoodsSaleName);
		tvQtyTitle = (TextView)findViewById(R.id.tvRtlGoodsSaleQty);
		tvAmountTitle = (TextView)findViewById(R.id.tvRtlGoodsSaleAmount);
		tvProfitTitle = (TextView)findViewById(R.id.tvRtlGoodsSaleProfit);
		tvRateTitle = (TextView)findViewById(R.id.tvRtlGoodsSaleRate);
		ivGdCodeTitle = (ImageView)findViewById(R.id.ivRtlGoodsSaleCode);
		ivGdNameTitle = (ImageView)findViewById(R.id.ivRtlGoodsSaleName);
		ivQtyTitle = (ImageView)findViewById(R.id.ivRtlGoodsSaleQty);
		ivAmountTitle = (ImageView)findViewById(R.id.ivRtlGoodsSaleAmount);
		ivProfitTitle = (ImageView)findViewById(R.id.ivRtlGoodsSaleProfit);
		ivRateTitle = (ImageView)findViewById(R.id.ivRtlGoodsSaleRate);
		
		llyReport = (LinearLayout)findViewById(R.id.llyRtlGoodsSaleReport);
		llyProgress = (LinearLayout)findViewById(R.id.llyRtlGoodsSalePrg);
		llyCondition = (LinearLayout)findViewById(R.id.llyRtlGoodsSaleCondition);
		ivProgress = (ImageView)findViewById(R.id.ivRtlGoodsSaleError);
		llyTitle = (LinearLayout)findViewById(R.id.llyRtlGoodsSaleTitle);
		
		lvReport = (ListView)findViewById(R.id.lvRtlGoodsSale);
		// The adapter reads the reportObj field each time, so it sees the new list object once
		// ReportHandler replaces it.
		lvReport.setAdapter(reportAdapter);
		lvReport.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
			{
				// arg2 is the tapped position; only the row whose code is "more" reacts to taps.
				if(reportObj.get(arg2).getCode().equalsIgnoreCase("more"))
				{
					// The placeholder is removed before the query starts, so the copy of reportObj
					// handed to the thread holds only real rows.
					reportObj.remove(arg2);
					reportAdapter.notifyDataSetChanged();
					curPageNo++;
					loadingMore=true;
					// Repeats the query in the current mode; for the custom range it reuses the
					// stored dates instead of opening the date dialog again.
					if(tsvTime.getSelectedPosition()==4)
					{
						startQueryByAnyTime(curBeginDate, curEndDate);
					}
					else
					{
						startQuery(tsvTime.getSelectedPosition());
					}
					loadingMore=false;
				}
			}
		});
		
		llyTop=(LinearLayout)findViewById(R.id.llyRtlGoodsSaleTop);
		// The fifth label, index 4, is the custom range that startQuery handles with the date
		// dialog.
		final String[] arr={"今天","本周","本月","近30天","自定义"};
		tsvTime= new TimeSelectView(this,arr,0);
		llyTop.addView(tsvTime);
		
		tsvTime.setOnChangedListener(new TimeSelectView.OnChangedListener() 
		{
			@Override
			public void OnChanged(TimeSelectView timeSelectView, int selectedIndex)
			{
				// For the custom range the rows are kept here and cleared only when the date
				// dialog is confirmed.
				if(selectedIndex!=4)
					{
				curPageNo=1;
				reportObj.clear();
				reportAdapter.notifyDataSetChanged();
					}
				startQuery(selectedIndex);
			}
		});
		
		ivClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				RtlGoodsSaleReport.this.finish();
			}
		});
		
		ivMenuOption.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				final String[] arr={"选择门店","选择类别"};
				// An open menu is dismissed before a new one is built, so at most one is showing.
				if((funDlg!=null)&&(funDlg.isShowing()))
				{
					funDlg.dismiss();
				}
				funDlg = new FunctionDialog(RtlGoodsSaleReport.this,llyTitle.getHeight(),arr);
				funDlg.setMyMenuDialogOnClickListener(new FunctionDialog.MyMenuDialogOnClickListener() 
				{
					@Override
					public void OnClick(int index, String caption) 
					{
						funDlg.dismiss();
						switch (index)
						{
							case 0:
								Intent it = new Intent(RtlGoodsSaleReport.this,BasicSelectUtil.class);
								it.putExtra("com.telbera.bossapp.basictype", 1);
								startActivityForResult(it,REQUEST_SHOP);
								break;
							case 1:
								// With no categories loaded an alert is shown and the picker is
								// not started.
								if(GblObj.basicInformation.getGoodsSort().size()==0)
								{
									AlertDialog.Builder builder = new AlertDialog.Builder(RtlGoodsSaleReport.this);
									builder.setTitle("提示");
									builder.setMessage("暂无可用类别选择!");
									builder.setPositiveButton("确定", null);
									builder.show();
								}
								else
								{
									Intent it1 = new Intent(RtlGoodsSaleReport.this,SortSelectUtil.class);
									it1.putExtra("com.telbera.bossapp.onlyShowTop", false);
									startActivityForResult(it1,REQUEST_SORT);
								}
								break;
							default:
								break;
						}
					}
				});
				funDlg.show();
			}
		});
		
		ivLookup.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				// Trimmed search text is stored and sent as MatchContent on this and every later
				// query, including "more" pages; an empty box sends an empty string.
				curMatchContent=edtLookup.getText().toString().trim();
				curPageNo=1;
				reportObj.clear();
				reportAdapter.notifyDataSetChanged();
				// The search reruns in the time mode currently selected.
				if(tsvTime.getSelectedPosition()==4)
				{
					startQueryByAnyTime(curBeginDate, curEndDate);
				}
				else
				{
					startQuery(tsvTime.getSelectedPosition());
				}
			}
        });
		
		TitleClickListener titleClickListener = new TitleClickListener();
		tvGdCodeTitle.setOnClickListener(titleClickListener);
		tvGdNameTitle.setOnClickListener(titleClickListener);
		tvQtyTitle.setOnClickListener(titleClickListener);
		tvAmountTitle.setOnClickListener(titleClickListener);
		tvProfitTitle.setOnClickListener(titleClickListener);
		tvRateTitle.setOnClickListener(titleClickListener);
	}
	
	/**
	 * Sums quantity, amount and profit over the current rows and shows profit as a percentage of
	 * amount; for example, amount 200 and profit 50 show 25%.
	 */
	public void refreshTotal()
	{
		if(reportObj!=null)
		{
			double qtyTotal=0;			
			double saleTotal=0;
			double profitTotal=0;
			double rateTotal=0;
			for (RtlReportGoods obj : reportObj)
			{
				qtyTotal+=obj.getSaleQty();
				saleTotal+=obj.getSaleAmount();
				profitTotal+=obj.getSaleProfit();
			}
			tvQtyTotal.setText(dfAmt.format(qtyTotal));
			tvAmountTotal.setText(dfAmt.format(saleTotal));
			tvProfitTotal.setText(dfAmt.format(profitTotal));
			// A non-positive total amount shows "--" instead of dividing by zero or by a negative
			// amount.
			if(saleTotal>0)
			{
				rateTotal=(profitTotal/saleTotal)*100.00;
				tvRateTotal.setText(dfAmt.format(rateTotal)+"%");
			}
			else
				tvRateTotal.setText("--");
		}
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker changes nothing and starts no query.
		if(resultCode==RESULT_OK)
		{
			if(requestCode==REQUEST_SORT)
			{
				curSortCode=data.getStringExtra("com.telbera.bossapp.sortcode");
				curSortName=data.getStringExtra("com.telbera.bossapp.sortname");
			}
			else if(requestCode==REQUEST_SHOP)
			{
				curShopGid=data.getStringExtra("com.telbera.bossapp.basicgid");
				curShopName=data.getStringExtra("com.telbera.bossapp.basicname");
			}
			// Updates the banner right away for the new filter, in the same formats startQuery and
			// startQueryByAnyTime use.
			if(tsvTime.getSelectedPosition()==4)
			{
				if(curSortCode.equalsIgnoreCase("all") && curShopGid.equals(""))    		
	    		{
	    			tvCondition.setText("从"+sdf.format(curBeginDate)+"到"+sdf.format(curEndDate));
	    		}
	    		else
	    		{
	    			String strCondition = "";
	    			if(!curSortCode.equalsIgnoreCase("all"))
	        			strCondition = curSortName;
	    			if(!curShopGid.equals(""))
	    				strCondition = strCondition.concat(" ").concat(curShopName);
	    			tvCondition.setText("从"+sdf.format(curBeginDate)+"到"+sdf.format(curEndDate)+" "+strCondition);
	    		}
	    		llyCondition.setVisibility(View.VISIBLE);
			}
			else
			{
				if(curSortCode.equalsIgnoreCase("all") && curShopGid.equals(""))    		
				{
					llyCondition.setVisibility(View.GONE);
				}
				else
				{
					String strCondition = "";
					if(!curSortCode.equalsIgnoreCase("all"))
		    			strCondition = curSortName;
					if(!curShopGid.equals(""))
						strCondition = strCondition.concat(" ").concat(curShopName);
					tvCondition.setText(strCondition);
					llyCondition.setVisibility(View.VISIBLE);
				}
			}
			// A new filter always restarts from page 1 with empty rows before querying in the
			// current time mode.
			curPageNo=1;
			reportObj.clear();
			reportAdapter.notifyDataSetChanged();
			if(tsvTime.getSelectedPosition()==4)
			{
				startQueryByAnyTime(curBeginDate, curEndDate);
			}
			else
			{
				startQuery(tsvTime.getSelectedPosition());
			}
		}
	}
	
	/**
	 * One listener serves all six column headers and tells them apart by view id; each case shows
	 * only its own arrow and hides the other five.
	 */
	private class TitleClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0) 
		{
			switch(arg0.getId())
			{
				case R.id.tvRtlGoodsSaleCode:
					ivGdCodeTitle.setVisibility(View.VISIBLE);
					ivGdNameTitle.setVisibility(View.GONE);
					ivQtyTitle.setVisibility(View.GONE);
					ivAmountTitle.setVisibility(View.GONE);
					ivProfitTitle.setVisibility(View.GONE);
					ivRateTitle.setVisibility(View.GONE);
					// Clicking the active column flips the direction, because 1 minus 0 or 1 swaps
					// the two; clicking another column switches to it ascending. For example, Qty
					// then Qty gives ascending and then descending.
					if(beanComparator.getOrderField().equalsIgnoreCase("GdCode"))
					{
						beanComparator.setOrderBy(1-beanComparator.getOrderBy());
					}
					else
					{
						beanComparator.setOrderField("GdCode");
						beanComparator.setOrderBy(0);
					}
					if(beanComparator.getOrderBy()==0)
					{
						ivGdCodeTitle.setImageResource(R.drawable.reportorderbyasc);
					}
					else
					{
						ivGdCodeTitle.setImageResource(R.drawable.reportorderbydesc);
					}
					// Sorts reportObj in place; the comparator keeps the "more" row at the end in
					// either direction.
					Collections.sort(reportObj, beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
				case R.id.tvRtlGoodsSaleName:
					ivGdCodeTitle.setVisibility(View.GONE);
					ivGdNameTitle.setVisibility(View.VISIBLE);
					ivQtyTitle.setVisibility(View.GONE);
					ivAmountTitle.setVisibility(View.GONE);
					ivProfitTitle.setVisibility(View.GONE);
					ivRateTitle.setVisibility(View.GONE);
					if(beanComparator.getOrderField().equalsIgnoreCase("GdName"))
					{
						beanComparator.setOrderBy(1-beanComparator.getOrderBy());
					}
					else
					{
						beanComparator.setOrderField("GdName");
						beanComparator.setOrderBy(0);
					}
					if(beanComparator.getOrderBy()==0)
					{
						ivGdNameTitle.setImageResource(R.drawable.reportorderbyasc);
					}
					else
					{
						ivGdNameTitle.setImageResource(R.drawable.reportorderbydesc);
					}
					Collections.sort(reportObj, beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
				case R.id.tvRtlGoodsSaleQty:
					ivGdCodeTitle.setVisibility(View.GONE);
					ivGdNameTitle.setVisibility(View.GONE);
					ivQtyTitle.setVisibility(View.VISIBLE);
					ivAmountTitle.setVisibility(View.GONE);
					ivProfitTitle.setVisibility(View.GONE);
					ivRateTitle.setVisibility(View.GONE);
					if(beanComparator.getOrderField().equalsIgnoreCase("Qty"))
					{
						beanComparator.setOrderBy(1-beanComparator.getOrderBy());
					}
					else
					{
						beanComparator.setOrderField("Qty");
						beanComparator.setOrderBy(0);
					}
					if(beanComparator.getOrderBy()==0)
					{
						ivQtyTitle.setImageResource(R.drawable.reportorderbyasc);
					}
					else
					{
						ivQtyTitle.setImageResource(R.drawable.reportorderbydesc);
					}
					Collections.sort(reportObj, beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
				case R.id.tvRtlGoodsSaleAmount:
					ivGdCodeTitle.setVisibility(View.GONE);
					ivGdNameTitle.setVisibility(View.GONE);
					ivQtyTitle.setVisibility(View.GONE);
					ivAmountTitle.setVisibility(View.VISIBLE);
					ivProfitTitle.setVisibility(View.GONE);
					ivRateTitle.setVisibility(View.GONE);
					if(beanComparator.getOrderField().equalsIgnoreCase("Amount"))
					{
						beanComparator.setOrderBy(1-beanComparator.getOrderBy());
					}
					else
					{
						beanComparator.setOrderField("Amount");
						beanComparator.setOrderBy(0);
					}
					if(beanComparator.getOrderBy()==0)
					{
						ivAmountTitle.setImageResource(R.drawable.reportorderbyasc);
					}
					else
					{
						ivAmountTitle.setImageResource(R.drawable.reportorderbydesc);
					}
					Collections.sort(reportObj, beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
				case R.id.tvRtlGoodsSaleProfit:
					ivGdCodeTitle.setVisibility(View.GONE);
					ivGdNameTitle.setVisibility(View.GONE);
					ivQtyTitle.setVisibility(View.GONE);
					ivAmountTitle.setVisibility(View.GONE);
					ivProfitTitle.setVisibility(View.VISIBLE);
					ivRateTitle.setVisibility(View.GONE);
					if(beanComparator.getOrderField().equalsIgnoreCase("Profit"))
					{
						beanComparator.setOrderBy(1-beanComparator.getOrderBy());
					}
					else
					{
						beanComparator.setOrderField("Profit");
						beanComparator.setOrderBy(0);
					}
					if(beanComparator.getOrderBy()==0)
					{
						ivProfitTitle.setImageResource(R.drawable.reportorderbyasc);
					}
					else
					{
						ivProfitTitle.setImageResource(R.drawable.reportorderbydesc);
					}
					Collections.sort(reportObj, beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
				case R.id.tvRtlGoodsSaleRate:
					ivGdCodeTitle.setVisibility(View.GONE);
					ivGdNameTitle.setVisibility(View.GONE);
					ivQtyTitle.setVisibility(View.GONE);
					ivAmountTitle.setVisibility(View.GONE);
					ivProfitTitle.setVisibility(View.GONE);
					ivRateTitle.setVisibility(View.VISIBLE);
					if(beanComparator.getOrderField().equalsIgnoreCase("ProfitRate"))
					{
						beanComparator.setOrderBy(1-beanComparator.getOrderBy());
					}
					else
					{
						beanComparator.setOrderField("ProfitRate");
						beanComparator.setOrderBy(0);
					}
					if(beanComparator.getOrderBy()==0)
					{
						ivRateTitle.setImageResource(R.drawable.reportorderbyasc);
					}
					else
					{
						ivRateTitle.setImageResource(R.drawable.reportorderbydesc);
					}
					Collections.sort(reportObj, beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Orders rows by the column in orderField, ascending when orderBy is 0 and descending
	 * otherwise; field names match case-insensitively.
	 */
	private class BeanComparator implements Comparator<RtlReportGoods>
	{
		private String orderField="Amount";
		private int orderBy=1;//0-Asc,1-Desc
		
		public String getOrderField()
		{
			return orderField;
		}
		public void setOrderField(String orderField)
		{
			this.orderField = orderField;
		}
		public int getOrderBy()
		{
			return orderBy;
		}
		public void setOrderBy(int orderBy)
		{
			this.orderBy = orderBy;
		}
		
		@Override
		public int compare(RtlReportGoods o1, RtlReportGoods o2) 
		{
			// the "more" row always sorts last
			int ret = 1;
			// When o1 is the "more" row the result stays 1 even if o2 is also "more"; when only o2
			// is, the result is -1.
			if(!o1.getCode().equalsIgnoreCase("more"))
			{
				if(o2.getCode().equalsIgnoreCase("more"))
				{
					ret = -1;
				}
				else
				{
					// Each branch returns the natural ordering for ascending and its opposite for
					// descending; for example, codes "A2" and "A1" give 1 ascending and -1
					// descending.
					if(orderField.equalsIgnoreCase("GdCode"))
					{
						if(o1.getCode().compareTo(o2.getCode())>0)
							ret = orderBy==0?1:-1;
						else if(o1.getCode().compareTo(o2.getCode())<0)
							ret = orderBy==0?-1:1;
						else ret = 0;
					}
					else if(orderField.equalsIgnoreCase("GdName"))
					{
						if(o1.getName().compareTo(o2.getName())>0)
							ret = orderBy==0?1:-1;
						else if(o1.getName().compareTo(o2.getName())<0)
							ret = orderBy==0?-1:1;
						else ret = 0;
					}
					else if(orderField.equalsIgnoreCase("Qty"))
					{
						if(o1.getSaleQty()>o2.getSaleQty())
							ret = orderBy==0?1:-1;
						else if(o1.getSaleQty()<o2.getSaleQty())
							ret = orderBy==0?-1:1;
						else ret = 0;
					}
					else if(orderField.equalsIgnoreCase("Amount"))
					{
						if(o1.getSaleAmount()>o2.getSaleAmount())
							ret = orderBy==0?1:-1;
						else if(o1.getSaleAmount()<o2.getSaleAmount())
							ret = orderBy==0?-1:1;
						else ret = 0;
					}
					else if(orderField.equalsIgnoreCase("Profit"))
					{
						if(o1.getSaleProfit()>o2.getSaleProfit())
							ret = orderBy==0?1:-1;
						else if(o1.getSaleProfit()<o2.getSaleProfit())
							ret = orderBy==0?-1:1;
						else ret = 0;
					}
					else if(orderField.equalsIgnoreCase("ProfitRate"))
					{
						// Rows with amount 0 or less have no rate; they count as greater than any
						// real rate, so they go last when ascending and first when descending, and
						// compare equal to one another.
						if(o1.getSaleAmount()<=0 && o2.getSaleAmount()<=0)
						{
							ret = 0;
						}
						else if(o1.getSaleAmount()<=0)
						{
							ret = (orderBy==0)?1:-1;
						}
						else if(o2.getSaleAmount()<=0)
						{
							ret = (orderBy==0)?-1:1;
						}
						else
						{
							// Both amounts are positive here, so the profit-to-amount ratios are
							// defined.
							if(o1.getSaleProfit()/o1.getSaleAmount()>o2.getSaleProfit()/o2.getSaleAmount())
								ret = orderBy==0?1:-1;
							else if(o1.getSaleProfit()/o1.getSaleAmount()<o2.getSaleProfit()/o2.getSaleAmount())
								ret = orderBy==0?-1:1;
							else ret = 0;
						}
					}
					else ret = 0;
				}
			}
			return ret;
		}
		
	}
	
  	/**
  	 * A new handler is created on the main thread for each query, so handleMessage runs on
  	 * the UI thread and may touch views. Messages reaching a handler that has since been
  	 * replaced are ignored.
  	 */
  	@SuppressLint("HandlerLeak")
	private class ReportHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// An unrecognised orderField makes every pair equal, and because Collections.sort is
			// stable the rows keep their order.
			super.handleMessage(msg);
			if(this!=reportHandler)
				return;
			// The progress panel is hidden for every status, including statuses none of the
			// branches below handle.
			llyProgress.setVisibility(View.GONE);
			
			if(NetStatusMsg.valueOf(msg.what)==NetStatusMsg.Success)
			{
				llyReport.setVisibility(View.VISIBLE);
				// The list received replaces reportObj instead of being appended to it; for a
				// "more" load the thread was given a copy of the earlier rows.
				reportObj = (List<RtlReportGoods>) msg.obj;
				// Re-sorting applies the current column and direction to freshly loaded rows
				// before they are drawn and totalled.
				Collections.sort(reportObj, beanComparator);
				reportAdapter.notifyDataSetChanged();
				refreshTotal();
			}
			else if(NetStatusMsg.valueOf(msg.what)==NetStatusMsg.NetworkError)
			{
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.networkerror);
			}
			else if(NetStatusMsg.valueOf(msg.what)==NetStatusMsg.ServerError)
			{
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.servererror);
			}
			else if(NetStatusMsg.valueOf(msg.what)==NetStatusMsg.XmlFormatError || NetStatusMsg.valueOf(msg.what)==NetStatusMsg.JsonFormatError)
			{
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.dataformaterror);
			}
		}
	}
  	
	
  	/**
  	 * Renders two row kinds: the "more" row uses the loadmore layout with no holder, and goods
  	 * rows use the item layout with a ViewHolder stored in the view's tag.
  	 */
  	private class ReportDataAdpater extends BaseAdapter
  	{
  	  	@Override
  		public int getCount() 
  		{
  			// A null list counts as empty, so the list shows no rows.
  			return (reportObj == null)? 0 : reportObj.size();
  		}

  		@Override
  		public Object getItem(int position) 
  		{
  			return (reportObj == null)? null : reportObj.get(position);
  		}

  		@Override
  		public long getItemId(int position) 
  		{
  			// The position doubles as the row id, since the rows carry no id of their own.
  			return position;
  		}

  		@Override
  		public View getView(int position, View convertView, ViewGroup parent) 
  		{
  			if(reportObj == null)
  			{
  				return null;
  			}
  			
  			ViewHolder holder = null;
  			View curView = convertView;
  			if(curView == null)
  			{
  				// A "more" row gets the loadmore layout and no holder, so the binding block below
  				// is skipped for it.
  				if(reportObj.get(position).getCode().equalsIgnoreCase("more"))
  				{
  					curView = inflater.inflate(R.layout.loadmore, null);
  				}
  				else
  				{
  					holder = new ViewHolder();
  					curView = inflater.inflate(R.layout.report_rtlgoodssale_item, null);
  	  				holder.tvCode = (TextView)curView.findViewById(R.id.tvRtlGoodsItemCode);
  	  				holder.tvBarcode = (TextView)curView.findViewById(R.id.tvRtlGoodsItemBarcode);
  	  				holder.tvName = (TextView)curView.findViewById(R.id.tvRtlGoodsItemName);
  	  				holder.tvQty = (TextView)curView.findViewById(R.id.tvRtlGoodsItemQty);
  	  				holder.tvAmount = (TextView)curView.findViewById(R.id.tvRtlGoodsItemAmount);
  	  				holder.tvProfit = (TextView)curView.findViewById(R.id.tvRtlGoodsItemProfit);
  	  				holder.tvRate = (TextView)curView.findViewById(R.id.tvRtlGoodsItemRate);
  	  				holder.hsvContent = (DWHorizontalScrollView)curView.findViewById(R.id.hsvRtlGoodsItem);
  	  				curView.setTag(holder);
  				}  				
  			}
  			else
  			{
  				// A recycled view is always replaced for a "more" row; its tag is cleared so that,
  				// if it is recycled later for a goods row, the tag check below inflates a fresh
  				// item layout.
  				if(reportObj.get(position).getCode().equalsIgnoreCase("more"))
  				{
  					curView = inflater.inflate(R.layout.loadmore, null);
  					curView.setTag(null);
  				}
  				else
  				{
  					// A non-null tag marks an item layout whose holder can be reused; a null tag
  					// means a loadmore view that cannot show goods.
  					if(curView.getTag()!=null)
  	  	  				holder = (ViewHolder) curView.getTag();
  	  				else
  	  				{
  	  					holder = new ViewHolder();
  	  					curView = inflater.inflate(R.layout.report_rtlgoodssale_item, null);
  	  	  				holder.tvCode = (TextView)curView.findViewById(R.id.tvRtlGoodsItemCode);
  	  	  				holder.tvBarcode = (TextView)curView.findViewById(R.id.tvRtlGoodsItemBarcode);
  	  	  				holder.tvName = (TextView)curView.findViewById(R.id.tvRtlGoodsItemName);
  	  	  				holder.tvQty = (TextView)curView.findViewById(R.id.tvRtlGoodsItemQty);
  	  	  				holder.tvAmount = (TextView)curView.findViewById(R.id.tvRtlGoodsItemAmount);
  	  	  				holder.tvProfit = (TextView)curView.findViewById(R.id.tvRtlGoodsItemProfit);
  	  	  				holder.tvRate = (TextView)curView.findViewById(R.id.tvRtlGoodsItemRate);
  	  	  				holder.hsvContent = (DWHorizontalScrollView)curView.findViewById(R.id.hsvRtlGoodsItem);
  	  	  				curView.setTag(holder);
  	  				}
  				}
  			}
  			
  			if(holder!=null)
  			{
  				holder.tvCode.setText(reportObj.get(position).getCode());
  				holder.tvName.setText(reportObj.get(position).getName());
  				holder.tvBarcode.setText(reportObj.get(position).getBarcode());
  				// The quantity is followed directly by the unit, so 2.5 and "kg" show "2.5kg".
  				holder.tvQty.setText(dfAmt.format(reportObj.get(position).getSaleQty())+reportObj.get(position).getMunit());
  				holder.tvAmount.setText(dfAmt.format(reportObj.get(position).getSaleAmount()));
  				holder.tvProfit.setText(dfAmt.format(reportObj.get(position).getSaleProfit()));
  				// The per-row rate uses the same rule as the totals: "--" for an amount of 0 or
  				// less, otherwise profit over amount times 100.
  				if(reportObj.get(position).getSaleAmount()<=0)
  				{
  					holder.tvRate.setText("--");
  				}
  				else
  				{
  					double rate = (reportObj.get(position).getSaleProfit()/reportObj.get(position).getSaleAmount())*100;
  					holder.tvRate.setText((new StringBuilder()).append(dfAmt.format(rate)).append("%").toString());
  				}

  	  			ViewGroup.LayoutParams lp=holder.tvName.getLayoutParams();
  				// The name column is three quarters of the screen width, e.g. 810 pixels on a
  				// 1080-pixel-wide screen.
  				lp.width=(int)(DWTools.getCellPhoneScreenWidth(RtlGoodsSaleReport.this)*0.75);
  				holder.tvName.setLayoutParams(lp);
  				// A recycled row may still be scrolled from its previous use, so the offset is
  				// reset before it is shown.
  				holder.hsvContent.scrollTo(0, 0);
  				// When a horizontal scroll ends, the row snaps to one of two positions; with a
  				// barcode 200 wide, stopping at 120 snaps to 200 and stopping at 80 snaps back to
  				// 0.
  				holder.hsvContent.setOnScrollFinishedListener(new DWHorizontalScrollView.OnScrollFinishedListener() 
  				{
  					@Override
  					public void OnScrollFinished(View arg0) 
  					{
  						DWHorizontalScrollView hsvView = (DWHorizontalScrollView)arg0;
  						LinearLayout llyContent = (LinearLayout)hsvView.findViewById(R.id.llyRtlGoodsItem);
  						TextView tvBarcode = (TextView)llyContent.findViewById(R.id.tvRtlGoodsItemBarcode);
  						int curScrollDis = hsvView.getScrollX();
  						if(curScrollDis>=(int)(tvBarcode.getWidth()*0.5))
  						{
  							hsvView.scrollTo(tvBarcode.getWidth(), 0);
  						}
  						else
  						{
  							hsvView.scrollTo(0, 0);
  						}
  					}
  				}); 
  			}
  			return curView;
  		}
  		
  		/**
  		 * Caches the item layout's views in the row's tag so that recycled rows skip the
  		 * findViewById lookups.
  		 */
  		private class ViewHolder
  		{
  			TextView tvCode,tvBarcode,tvName,tvQty,tvAmount,tvProfit,tvRate;
  			DWHorizontalScrollView hsvContent;
  		}
  	}
}
