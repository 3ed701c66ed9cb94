/*
 * Shows a paged, sortable report of member scores. It builds query parameters from the current
 * filters, starts a ReportDataThread, and receives the result through ReportHandler on the main
 * thread. The rows live in reportObj, which the list adapter, the totals footer, the column-title
 * sort handler and the load-more click all read and change, so every filter change resets the page
 * to 1 and clears that list before querying again. A row whose card number equals "more" (ignoring
 * case) is a load-more marker: it sorts last, is left out of the totals, is drawn with its own
 * layout, and clicking it requests the next page. Each horizontal scroll view (header, footer and
 * every row) is linked to the others, so columns stay aligned while the user scrolls sideways.
 */
package com.telbera.bossapp.reports.vip;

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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.telbera.bossapp.controls.FunctionDialog.MyMenuDialogOnClickListener;
import com.telbera.bossapp.controls.MyHScrollView;
import com.telbera.bossapp.domain.vip.VipReportScore;
import com.telbera.bossapp.utils.BasicSelectUtil;
import com.telbera.bossapp.utils.NetStatusMsg;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VipScoreReport extends Activity{
	private GlobalApplication GblObj;
	// 下面变量用于业务逻辑
	private FunctionDialog funDlg;
	/**
	 * Worker for the most recent query. It is replaced, not stopped, each time startQuery runs.
	 */
	private ReportDataThread<VipReportScore> reportThread;
	/**
	 * A new handler is made for every query, and ReportHandler compares itself with this field, so
	 * a reply from a superseded thread finds a different handler here and is dropped.
	 */
	private ReportHandler reportHandler=new ReportHandler();
	private ReportDataAdpater reportAdapter=new ReportDataAdpater();
	/**
	 * Rows currently shown. Filter changes clear this list in place, while a successful reply
	 * replaces the reference with the list from the message, so no code should keep an older
	 * reference across a query.
	 */
	private List<VipReportScore> reportObj=new ArrayList<VipReportScore>();
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	/**
	 * Up to two decimals with trailing zeros dropped: 12.50 prints as 12.5, 3.456 as 3.46 and 5.0
	 * as 5.
	 */
	private DecimalFormat dfAmt = new DecimalFormat("0.##");  
	/**
	 * Used for the consumption dates: four-digit year, then two-digit month and day, separated by
	 * dots.
	 */
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
	/**
	 * Keeps the chosen sort column and direction between queries, so each new result is sorted the
	 * same way before it is shown. It starts on card number, ascending.
	 */
	private BeanComparator beanComparator=new BeanComparator(); 
	/**
	 * Reused for every query. startQuery overwrites all five keys each time, so no value from an
	 * earlier filter is left behind.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	/**
	 * Endpoint and method name, handed to ReportDataThread together with params.
	 */
	private String servletName="VipReportServlet";
	private String methodName="getVipScoreData";
	/**
	 * Filter values, where an empty string means no filter. curOnlyIssued and curOnlyScored are
	 * either empty or "1". curCardType holds the name returned by the card-type picker.
	 */
	private String curCardType="";
	private String curOnlyIssued="";
	private String curOnlyScored="";
	private String curMatchContent="";
	/**
	 * Page sent as PageNo. It returns to 1 after any filter or search change and rises by one for
	 * each load-more click.
	 */
	private int curPageNo=1;
	/**
	 * Request code for the card-type picker, checked in onActivityResult.
	 */
	private final int REQUEST_CODE = 0;
	/**
	 * True only while the load-more click is calling startQuery, which then passes the current
	 * rows to the new thread instead of null.
	 */
	private boolean loadingMore=false;
	// 下面变量代表控件
	private LinearLayout llyReport;
	private LinearLayout llyProgress;
	private LinearLayout llyCondition;
	private LinearLayout llyTitle;
	private TextView tvCondition;
	private MyHScrollView hsvHeader;
	private MyHScrollView hsvFooter;
	private EditText edtLookup;
	private TextView tvRecCntTotal;
	private TextView tvCurScoreTotal;
	private TextView tvFillMoneyTotal;
	private TextView tvTotalDisTotal;
	private TextView tvTotalAmtTotal;
	private TextView tvCardNumTitle;
	private TextView tvNameTitle;
	private TextView tvMpTitle;
	private TextView tvCardTypeTitle;
	private TextView tvCurScoreTitle;
	private TextView tvFillMoneyTitle;
	private TextView tvTotalScoreTitle;
	private TextView tvTotalDisTitle;
	private TextView tvTotalAmtTitle;
	private TextView tvFirstTimeTitle;
	private TextView tvLastTimeTitle;
	private ImageView ivProgress;
	private ImageView ivClose;
	private ImageView ivMenuOption;
	private ImageView ivLookup;
	private ImageView ivCardNumTitle;
	private ImageView ivNameTitle;
	private ImageView ivMpTitle;
	private ImageView ivCardTypeTitle;
	private ImageView ivCurScoreTitle;
	private ImageView ivFillMoneyTitle;
	private ImageView ivTotalScoreTitle;
	private ImageView ivTotalDisTitle;
	private ImageView ivTotalAmtTitle;
	private ImageView ivFirstTimeTitle;
	private ImageView ivLastTimeTitle;
	private ListView lvReport;
	private LayoutInflater inflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// registerControls must run before startQuery, because startQuery immediately uses the
		// progress, report and condition views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_vipscore);
		// The cast works only when GlobalApplication is the app's application class; otherwise it
		// throws ClassCastException.
		GblObj = (GlobalApplication) getApplicationContext();
		GblObj.basicInformation=BasicInformation.getInstance();
		//启动时隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		registerControls();
		startQuery();
	}

	private void startQuery()
	{
		// Shows the progress area and hides the report until ReportHandler gets a reply.
		// ivProgress is set back to the loading image because an earlier error may have replaced
		// it.
		llyProgress.setVisibility(View.VISIBLE);
		ivProgress.setImageResource(R.drawable.loading);
		llyReport.setVisibility(View.INVISIBLE);
		// Builds the filter summary from the non-empty filters, each followed by a space. Example:
		// card type X with only scored cards gives "X 有积分的卡 ". With no filters the summary row is
		// hidden.
		String strCondition="";
		//开始计算条件
		if(!curCardType.equals("")) strCondition =strCondition.concat(curCardType).concat(" ");
		if(!curOnlyIssued.equals("")) strCondition=strCondition.concat("已发出的卡").concat(" ");
		if(!curOnlyScored.equals("")) strCondition=strCondition.concat("有积分的卡").concat(" ");
		if(strCondition.equals("")) llyCondition.setVisibility(View.GONE);
		else {
			llyCondition.setVisibility(View.VISIBLE);
			tvCondition.setText(strCondition);
		}
		//开始查询
		params.put("CardType", curCardType);
		params.put("OnlyIssued", curOnlyIssued);
		params.put("OnlyScored", curOnlyScored);
		params.put("MatchContent", curMatchContent);
		params.put("PageNo", curPageNo+"");
		// A fresh handler per query is what lets the identity check in handleMessage ignore
		// replies from any earlier thread that is still running.
		reportHandler=new ReportHandler();
		// loadingMore is read here synchronously, which is why the click handler can clear it as
		// soon as this method returns. Every query other than load-more passes null instead of the
		// current list.
		if(loadingMore==true) 
			reportThread = new ReportDataThread<VipReportScore>(reportHandler, servletName,methodName,params, VipReportScore.class,reportObj);
		else
			reportThread = new ReportDataThread<VipReportScore>(reportHandler, servletName,methodName,params, VipReportScore.class,null);
		reportThread.start();
	}
	
	private void registerControls()
	{
		// Kept in a field because the adapter inflates both row layouts with it.
		inflater=getLayoutInflater();
        ivClose=(ImageView)findViewById(R.id.ivVipScoreClose);
        ivMenuOption=(ImageView)findViewById(R.id.ivVipScoreMenu);
        tvCondition=(TextView)findViewById(R.id.tvVipScoreCondition);
        ivLookup=(ImageView)findViewById(R.id.ivVipScoreLookup);
        hsvHeader=(MyHScrollView) findViewById(R.id.hsvVipScoreHeader);
        hsvFooter=(MyHScrollView) findViewById(R.id.hsvVipScoreFooter);
        edtLookup=(EditText) findViewById(R.id.edtVipScoreLookup);
        tvRecCntTotal=(TextView) findViewById(R.id.tvVipScoreRecCnt);
        tvCurScoreTotal=(TextView) findViewById(R.id.tvVipScoreCurScoreTT);
        tvFillMoneyTotal=(TextView) findViewById(R.id.tvVipScoreFillMoneyTT);
        tvTotalDisTotal=(TextView) findViewById(R.id.tvVipScoreTotalDisTT);
        tvTotalAmtTotal=(TextView) findViewById(R.id.tvVipScoreTotalAmtTT);
        //----- 标题栏 -----------------------------------------------------------------------
        tvCardNumTitle=(TextView)findViewById(R.id.tvVipScoreCardNum);
        tvNameTitle=(TextView)findViewById(R.id.tvVipScoreName);
        tvMpTitle=(TextView)findViewById(R.id.tvVipScoreMp);
        tvCardTypeTitle=(TextView)findViewById(R.id.tvVipScoreCardType);
        tvCurScoreTitle=(TextView)findViewById(R.id.tvVipScoreCurScore);
        tvFillMoneyTitle=(TextView)findViewById(R.id.tvVipScoreFillMoney);
        tvTotalScoreTitle=(TextView)findViewById(R.id.tvVipScoreTotalScore);
        tvTotalDisTitle=(TextView)findViewById(R.id.tvVipScoreTotalDis);
        tvTotalAmtTitle=(TextView)findViewById(R.id.tvVipScoreTotalAmt);
        tvFirstTimeTitle=(TextView)findViewById(R.id.tvVipScoreFirstTime);
        tvLastTimeTitle=(TextView)findViewById(R.id.tvVipScoreLastTime);
        ivCardNumTitle=(ImageView)findViewById(R.id.ivVipScoreCardNum);
        ivNameTitle=(ImageView)findViewById(R.id.ivVipScoreName);
        ivMpTitle=(ImageView)findViewById(R.id.ivVipScoreMp);
        ivCardTypeTitle=(ImageView)findViewById(R.id.ivVipScoreCardType);
        ivCurScoreTitle=(ImageView)findViewById(R.id.ivVipScoreCurScore);
        ivFillMoneyTitle=(ImageView)findViewById(R.id.ivVipScoreFillMoney);
        ivTotalScoreTitle=(ImageView)findViewById(R.id.ivVipScoreTotalScore);
        ivTotalDisTitle=(ImageView)findViewById(R.id.ivVipScoreTotalDis);
        ivTotalAmtTitle=(ImageView)findViewById(R.id.ivVipScoreTotalAmt);
        ivFirstTimeTitle=(ImageView)findViewById(R.id.ivVipScoreFirstTime);
        ivLastTimeTitle=(ImageView)findViewById(R.id.ivVipScoreLastTime);
        llyReport=(LinearLayout)findViewById(R.id.llyVipScoreReport);
        llyProgress=(LinearLayout)findViewById(R.id.llyVipScorePrg);
        llyCondition=(LinearLayout)findViewById(R.id.llyVipScoreCondition);
        llyTitle=(LinearLayout)findViewById(R.id.llyVipScoreTitle);
        ivProgress=(ImageView)findViewById(R.id.ivVipScoreError);
        lvReport=(ListView)findViewById(R.id.lvVipScore);
        // The adapter is attached before any data arrives; getCount gives 0 for the empty list.
        lvReport.setAdapter(reportAdapter);
        lvReport.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0,View arg1, int arg2, long arg3) {
				// Only the load-more marker row reacts to clicks, and arg2 is its position in
				// reportObj. The marker is removed and the list redrawn before the query, so it
				// does not stay on screen while the next page loads.
				if(reportObj.get(arg2).getCardnum().equalsIgnoreCase("more"))
				{
					reportObj.remove(arg2);
					reportAdapter.notifyDataSetChanged();
					// The page number is raised before startQuery copies it into params.
					// loadingMore is set just around the call, so only this query is marked as a
					// continuation.
					curPageNo++;
					loadingMore=true;
					startQuery();
					loadingMore=false;
				}
			}
        });
        lvReport.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Touches on the list are also fed to the header and footer, so a sideways swipe
				// over the rows scrolls them. Returning false lets the list still scroll
				// vertically and handle item clicks.
				hsvHeader.onTouchEvent(arg1);
				hsvFooter.onTouchEvent(arg1);
				return false;
			}
        });
        // The header and footer each follow the other's scroll position; rows join them later, in
        // getView.
        hsvHeader.AddOnScrollChangedListener(new OnScrollChangedListenerImp(hsvFooter));
        hsvFooter.AddOnScrollChangedListener(new OnScrollChangedListenerImp(hsvHeader));
        ivClose.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View arg0) {
				finish();
			}
        });
        ivMenuOption.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View arg0) {
				// Caption order matches the switch below: 0 is card type, 1 is the score
				// condition, 2 is the issued condition.
				String[] arr={"会员卡类型","积分条件","是否已开卡"};
				// A menu that is still open is dismissed before a new one is built, so repeated
				// taps don't stack dialogs.
				if(funDlg!=null && funDlg.isShowing() ) funDlg.dismiss();
				funDlg=new FunctionDialog(VipScoreReport.this,llyTitle.getHeight(),arr);
				funDlg.setMyMenuDialogOnClickListener(new MyMenuDialogOnClickListener(){
					@Override
					public void OnClick(int index, String caption) {
						funDlg.dismiss();
					    switch(index)
					    {
					    	case 0:
					    	    // Opens the picker. Its answer comes back in onActivityResult
					    	    // under REQUEST_CODE.
					    	    Intent it=new Intent(VipScoreReport.this,BasicSelectUtil.class);
					    	    it.putExtra("com.telbera.bossapp.basictype",2);
					    	    startActivityForResult(it,REQUEST_CODE);
					    	    break;
					    	case 1:
					    		// The dialog opens with the first item checked. Choosing item 0
					    		// clears the score filter, and any other item sets it to "1".
					    		String[] arr1={"全部会员","有积分的会员"};
					    		builder=new AlertDialog.Builder(VipScoreReport.this);
					    		builder.setTitle("积分条件");
					    		builder.setSingleChoiceItems(arr1,0, new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										// dialog is shared by both filter dialogs and is assigned
										// right after create, so it refers to the one being
										// clicked.
										if(dialog!=null ) dialog.dismiss();
										if(arg1==0) curOnlyScored="";
										else curOnlyScored="1";
										// A new filter starts again at page 1. The list is cleared
										// and redrawn first, so old rows disappear while the new
										// query runs.
										curPageNo=1;
										reportObj.clear();
										reportAdapter.notifyDataSetChanged();
										startQuery();
									}});
					    		dialog=builder.create(); 
					    		dialog.show();
					    		break;
					    	case 2:
					    		// Same flow as the score condition, but it sets curOnlyIssued.
					    		String[] arr2={"全部会员","已开卡的会员"};
					    		builder=new AlertDialog.Builder(VipScoreReport.this);
					    		builder.setTitle("是否已开卡");
					    		builder.setSingleChoiceItems(arr2,0, new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										if(dialog!=null ) dialog.dismiss();
										if(arg1==0) curOnlyIssued="";
										else curOnlyIssued="1";
										curPageNo=1;
										reportObj.clear();
										reportAdapter.notifyDataSetChanged();
										startQuery();
									}});
					    		dialog=builder.create(); 
					    		dialog.show();
					    		break;
					    }
					}});
				funDlg.show();
			}
        });
        ivLookup.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View arg0) {
				// The trimmed text is sent as MatchContent; an empty box removes the text filter.
				curMatchContent=edtLookup.getText().toString().trim();
				curPageNo=1;
				reportObj.clear();
				reportAdapter.notifyDataSetChanged();
				startQuery();
			}
        });
        //------------------------标题栏单击初始化--------------------------------------------------------------
        TitleClickListener titleClickListener=new TitleClickListener();
        tvCardNumTitle.setOnClickListener(titleClickListener);
        tvNameTitle.setOnClickListener(titleClickListener);
        tvMpTitle.setOnClickListener(titleClickListener);
        tvCardTypeTitle.setOnClickListener(titleClickListener);
        tvCurScoreTitle.setOnClickListener(titleClickListener);
        tvFillMoneyTitle.setOnClickListener(titleClickListener);
        tvTotalScoreTitle.setOnClickListener(titleClickListener);
        tvTotalDisTitle.setOnClickListener(titleClickListener);
        tvTotalAmtTitle.setOnClickListener(titleClickListener);
        tvFirstTimeTitle.setOnClickListener(titleClickListener);
        tvLastTimeTitle.setOnClickListener(titleClickListener);
	}
	
	public void refreshTotal()
	{
		// A null list leaves the footer unchanged; an empty list shows 0 for every total.
		if(reportObj==null) return;
		int recordCount=0;
		double curScoreTotal=0;
		double fillMoneyTotal=0;
		double totalDisTotal=0;
		double totalAmtTotal=0;
		VipReportScore obj; 
		Iterator<VipReportScore> iterator=reportObj.iterator();
		while(iterator.hasNext())
		{
			obj=iterator.next();
			if(obj.getCardnum().equalsIgnoreCase("more") ) continue;
			curScoreTotal+=obj.getScore();
			fillMoneyTotal+=obj.getFillmoney();
			totalDisTotal+=obj.getTotalDis();
			totalAmtTotal+=obj.getTotalAmount();
			recordCount++;
		}
		tvRecCntTotal.setText(recordCount+"");
		tvCurScoreTotal.setText(dfAmt.format(curScoreTotal));
		tvFillMoneyTotal.setText(dfAmt.format(fillMoneyTotal));
		tvTotalDisTotal.setText(dfAmt.format(totalDisTotal));
		tvTotalAmtTotal.setText(dfAmt.format(totalAmtTotal));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on a confirmed result from the card-type picker. An empty basicgid extra
		// clears the card-type filter; otherwise the basicname extra becomes the CardType value
		// and appears in the condition text.
		if(resultCode==this.RESULT_OK && requestCode == REQUEST_CODE)
		{
			if(data.getStringExtra("com.telbera.bossapp.basicgid").equals(""))
				curCardType="";
			else
			    curCardType=data.getStringExtra("com.telbera.bossapp.basicname");
			// Same reset as the other filter changes: back to page 1 with an emptied list.
			curPageNo=1;
			reportObj.clear();
			reportAdapter.notifyDataSetChanged();
			startQuery();
		}
	}
	
	/**
	 * Scrolls a target view to the offset reported by a source view. It is registered both ways
	 * between header and footer, and from both of them to each row's content.
	 */
	private class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
		private HorizontalScrollView mScrollViewArg;
		
		public OnScrollChangedListenerImp(HorizontalScrollView scrollViewar) {
			mScrollViewArg = scrollViewar;
		}

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			mScrollViewArg.smoothScrollTo(l, t);
		}
	};
	
	/**
	 * Each title click shows only that column's arrow. It then either flips the direction (same
	 * column clicked again) or switches to the new column in ascending order, sorts reportObj in
	 * place and redraws. Example: clicking Name, Name, then CurScore gives Name ascending, Name
	 * descending, then CurScore ascending.
	 */
	private class TitleClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			switch(arg0.getId())
			{
			    case R.id.tvVipScoreCardNum:
			    	ivCardNumTitle.setVisibility(View.VISIBLE);
					ivNameTitle.setVisibility(View.GONE);
					ivCardTypeTitle.setVisibility(View.GONE);
					ivMpTitle.setVisibility(View.GONE);
					ivCurScoreTitle.setVisibility(View.GONE);
					ivTotalScoreTitle.setVisibility(View.GONE);
					ivTotalDisTitle.setVisibility(View.GONE);
					ivTotalAmtTitle.setVisibility(View.GONE);
					ivFillMoneyTitle.setVisibility(View.GONE);
					ivFirstTimeTitle.setVisibility(View.GONE);
					ivLastTimeTitle.setVisibility(View.GONE);
					// orderBy is always 0 or 1, so 1 - orderBy flips it. The field string must
					// match a branch in BeanComparator.compare, or every pair compares as equal.
					if(beanComparator.getOrderField().equalsIgnoreCase("CardNum"))
					    beanComparator.setOrderBy(1-beanComparator.getOrderBy());
					else
					{
						beanComparator.setOrderField("CardNum");
						beanComparator.setOrderBy(0);
					}
					// The ascending arrow is shown for 0 and the descending arrow for 1.
					if(beanComparator.getOrderBy()==0) ivCardNumTitle.setImageResource(R.drawable.reportorderbyasc);
					else ivCardNumTitle.setImageResource(R.drawable.reportorderbydesc);
					Collections.sort(reportObj,beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
			    case R.id.tvVipScoreName:
			    	ivCardNumTitle.setVisibility(View.GONE);
					ivNameTitle.setVisibility(View.VISIBLE);
					ivCardTypeTitle.setVisibility(View.GONE);
					ivMpTitle.setVisibility(View.GONE);
					ivCurScoreTitle.setVisibility(View.GONE);
					ivTotalScoreTitle.setVisibility(View.GONE);
					ivTotalDisTitle.setVisibility(View.GONE);
					ivTotalAmtTitle.setVisibility(View.GONE);
					ivFillMoneyTitle.setVisibility(View.GONE);
					ivFirstTimeTitle.setVisibility(View.GONE);
					ivLastTimeTitle.setVisibility(View.GONE);
					if(beanComparator.getOrderField().equalsIgnoreCase("Name"))
					    beanComparator.setOrderBy(1-beanComparator.getOrderBy());
					else
					{
						beanComparator.setOrderField("Name");
						beanComparator.setOrderBy(0);
					}
					if(beanComparator.getOrderBy()==0) ivNameTitle.setImageResource(R.drawable.reportorderbyasc);
					else ivNameTitle.setImageResource(R.drawable.reportorderbydesc);
					Collections.sort(reportObj,beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
			    case R.id.tvVipScoreMp:
			    	ivCardNumTitle.setVisibility(View.GONE);
					ivNameTitle.setVisibility(View.GONE);
					ivCardTypeTitle.setVisibility(View.GONE);
					ivMpTitle.setVisibility(View.VISIBLE);
					ivCurScoreTitle.setVisibility(View.GONE);
					ivTotalScoreTitle.setVisibility(View.GONE);
					ivTotalDisTitle.setVisibility(View.GONE);
					ivTotalAmtTitle.setVisibility(View.GONE);
					ivFillMoneyTitle.setVisibility(View.GONE);
					ivFirstTimeTitle.setVisibility(View.GONE);
					ivLastTimeTitle.setVisibility(View.GONE);
					if(beanComparator.getOrderField().equalsIgnoreCase("Mp"))
					    beanComparator.setOrderBy(1-beanComparator.getOrderBy());
					else
					{
						beanComparator.setOrderField("Mp");
						beanComparator.setOrderBy(0);
					}
					if(beanComparator.getOrderBy()==0) ivMpTitle.setImageResource(R.drawable.reportorderbyasc);
					else ivMpTitle.setImageResource(R.drawable.reportorderbydesc);
					Collections.sort(reportObj,beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
			    case R.id.tvVipScoreCardType:
			    	ivCardNumTitle.setVisibility(View.GONE);
					ivNameTitle.setVisibility(View.GONE);
					ivCardTypeTitle.setVisibility(View.VISIBLE);
					ivMpTitle.setVisibility(View.GONE);
					ivCurScoreTitle.setVisibility(View.GONE);
					ivTotalScoreTitle.setVisibility(View.GONE);
					ivTotalDisTitle.setVisibility(View.GONE);
					ivTotalAmtTitle.setVisibility(View.GONE);
					ivFillMoneyTitle.setVisibility(View.GONE);
					ivFirstTimeTitle.setVisibility(View.GONE);
					ivLastTimeTitle.setVisibility(View.GONE);
					if(beanComparator.getOrderField().equalsIgnoreCase("CardType"))
					    beanComparator.setOrderBy(1-beanComparator.getOrderBy());
					else
					{
						beanComparator.setOrderField("CardType");
						beanComparator.setOrderBy(0);
					}
					if(beanComparator.getOrderBy()==0) ivCardTypeTitle.setImageResource(R.drawable.reportorderbyasc);
					else ivCardTypeTitle.setImageResource(R.drawable.reportorderbydesc);
					Collections.sort(reportObj,beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
			    case R.id.tvVipScoreCurScore:
			    	ivCardNumTitle.setVisibility(View.GONE);
					ivNameTitle.setVisibility(View.GONE);
					ivCardTypeTitle.setVisibility(View.GONE);
					ivMpTitle.setVisibility(View.GONE);
					ivCurScoreTitle.setVisibility(View.VISIBLE);
					ivTotalScoreTitle.setVisibility(View.GONE);
					ivTotalDisTitle.setVisibility(View.GONE);
					ivTotalAmtTitle.setVisibility(View.GONE);
					ivFillMoneyTitle.setVisibility(View.GONE);
					ivFirstTimeTitle.setVisibility(View.GONE);
					ivLastTimeTitle.setVisibility(View.GONE);
					if(beanComparator.getOrderField().equalsIgnoreCase("CurScore"))
					    beanComparator.setOrderBy(1-beanComparator.getOrderBy());
					else
					{
						beanComparator.setOrderField("CurScore");
						beanComparator.setOrderBy(0);
					}
					if(beanComparator.getOrderBy()==0) ivCurScoreTitle.setImageResource(R.drawable.reportorderbyasc);
					else ivCurScoreTitle.setImageResource(R.drawable.reportorderbydesc);
					Collections.sort(reportObj,beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
			    case R.id.tvVipScoreFillMoney:
			    	ivCardNumTitle.setVisibility(View.GONE);
					ivNameTitle.setVisibility(View.GONE);
					ivCardTypeTitle.setVisibility(View.GONE);
					ivMpTitle.setVisibility(View.GONE);
					ivCurScoreTitle.setVisibility(View.GONE);
					ivTotalScoreTitle.setVisibility(View.GONE);
					ivTotalDisTitle.setVisibility(View.GONE);
					ivTotalAmtTitle.setVisibility(View.GONE);
					ivFillMoneyTitle.setVisibility(View.VISIBLE);
					ivFirstTimeTitle.setVisibility(View.GONE);
					ivLastTimeTitle.setVisibility(View.GONE);
					if(beanComparator.getOrderField().equalsIgnoreCase("FillMoney"))
					    beanComparator.setOrderBy(1-beanComparator.getOrderBy());
					else
					{
						beanComparator.setOrderField("FillMoney");
						beanComparator.setOrderBy(0);
					}
					if(beanComparator.getOrderBy()==0) ivFillMoneyTitle.setImageResource(R.drawable.reportorderbyasc);
					else ivFillMoneyTitle.setImageResource(R.drawable.reportorderbydesc);
					Collections.sort(reportObj,beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
			    case R.id.tvVipScoreTotalScore:
			    	ivCardNumTitle.setVisibility(View.GONE);
					ivNameTitle.setVisibility(View.GONE);
					ivCardTypeTitle.setVisibility(View.GONE);
					ivMpTitle.setVisibility(View.GONE);
					ivCurScoreTitle.setVisibility(View.GONE);
					ivTotalScoreTitle.setVisibility(View.VISIBLE);
					ivTotalDisTitle.setVisibility(View.GONE);
					ivTotalAmtTitle.setVisibility(View.GONE);
					ivFillMoneyTitle.setVisibility(View.GONE);
					ivFirstTimeTitle.setVisibility(View.GONE);
					ivLastTimeTitle.setVisibility(View.GONE);
					if(beanComparator.getOrderField().equalsIgnoreCase("TotalScore"))
					    beanComparator.setOrderBy(1-beanComparator.getOrderBy());
					else
					{
						beanComparator.setOrderField("TotalScore");
						beanComparator.setOrderBy(0);
					}
					if(beanComparator.getOrderBy()==0) ivTotalScoreTitle.setImageResource(R.drawable.reportorderbyasc);
					else ivTotalScoreTitle.setImageResource(R.drawable.reportorderbydesc);
					Collections.sort(reportObj,beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
			    case R.id.tvVipScoreTotalDis:
			    	ivCardNumTitle.setVisibility(View.GONE);
					ivNameTitle.setVisibility(View.GONE);
					ivCardTypeTitle.setVisibility(View.GONE);
					ivMpTitle.setVisibility(View.GONE);
					ivCurScoreTitle.setVisibility(View.GONE);
					ivTotalScoreTitle.setVisibility(View.GONE);
					ivTotalDisTitle.setVisibility(View.VISIBLE);
					ivTotalAmtTitle.setVisibility(View.GONE);
					ivFillMoneyTitle.setVisibility(View.GONE);
					ivFirstTimeTitle.setVisibility(View.GONE);
					ivLastTimeTitle.setVisibility(View.GONE);
					if(beanComparator.getOrderField().equalsIgnoreCase("TotalDis"))
					    beanComparator.setOrderBy(1-beanComparator.getOrderBy());
					else
					{
						beanComparator.setOrderField("TotalDis");
						beanComparator.setOrderBy(0);
					}
					if(beanComparator.getOrderBy()==0) ivTotalDisTitle.setImageResource(R.drawable.reportorderbyasc);
					else ivTotalDisTitle.setImageResource(R.drawable.reportorderbydesc);
					Collections.sort(reportObj,beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
			    case R.id.tvVipScoreTotalAmt:
			    	ivCardNumTitle.setVisibility(View.GONE);
					ivNameTitle.setVisibility(View.GONE);
					ivCardTypeTitle.setVisibility(View.GONE);
					ivMpTitle.setVisibility(View.GONE);
					ivCurScoreTitle.setVisibility(View.GONE);
					ivTotalScoreTitle.setVisibility(View.GONE);
					ivTotalDisTitle.setVisibility(View.GONE);
					ivTotalAmtTitle.setVisibility(View.VISIBLE);
					ivFillMoneyTitle.setVisibility(View.GONE);
					ivFirstTimeTitle.setVisibility(View.GONE);
					ivLastTimeTitle.setVisibility(View.GONE);
					if(beanComparator.getOrderField().equalsIgnoreCase("TotalAmt"))
					    beanComparator.setOrderBy(1-beanComparator.getOrderBy());
					else
					{
						beanComparator.setOrderField("TotalAmt");
						beanComparator.setOrderBy(0);
					}
					if(beanComparator.getOrderBy()==0) ivTotalAmtTitle.setImageResource(R.drawable.reportorderbyasc);
					else ivTotalAmtTitle.setImageResource(R.drawable.reportorderbydesc);
					Collections.sort(reportObj,beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
			    // The two time columns use the comparator's null-aware branches, so rows without a
			    // date stay at the bottom in both directions.
			    case R.id.tvVipScoreFirstTime:
			    	ivCardNumTitle.setVisibility(View.GONE);
					ivNameTitle.setVisibility(View.GONE);
					ivCardTypeTitle.setVisibility(View.GONE);
					ivMpTitle.setVisibility(View.GONE);
					ivCurScoreTitle.setVisibility(View.GONE);
					ivTotalScoreTitle.setVisibility(View.GONE);
					ivTotalDisTitle.setVisibility(View.GONE);
					ivTotalAmtTitle.setVisibility(View.GONE);
					ivFillMoneyTitle.setVisibility(View.GONE);
					ivFirstTimeTitle.setVisibility(View.VISIBLE);
					ivLastTimeTitle.setVisibility(View.GONE);
					if(beanComparator.getOrderField().equalsIgnoreCase("FirstTime"))
					    beanComparator.setOrderBy(1-beanComparator.getOrderBy());
					else
					{
						beanComparator.setOrderField("FirstTime");
						beanComparator.setOrderBy(0);
					}
					if(beanComparator.getOrderBy()==0) ivFirstTimeTitle.setImageResource(R.drawable.reportorderbyasc);
					else ivFirstTimeTitle.setImageResource(R.drawable.reportorderbydesc);
					Collections.sort(reportObj,beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
			    case R.id.tvVipScoreLastTime:
			    	ivCardNumTitle.setVisibility(View.GONE);
					ivNameTitle.setVisibility(View.GONE);
					ivCardTypeTitle.setVisibility(View.GONE);
					ivMpTitle.setVisibility(View.GONE);
					ivCurScoreTitle.setVisibility(View.GONE);
					ivTotalScoreTitle.setVisibility(View.GONE);
					ivTotalDisTitle.setVisibility(View.GONE);
					ivTotalAmtTitle.setVisibility(View.GONE);
					ivFillMoneyTitle.setVisibility(View.GONE);
					ivFirstTimeTitle.setVisibility(View.GONE);
					ivLastTimeTitle.setVisibility(View.VISIBLE);
					if(beanComparator.getOrderField().equalsIgnoreCase("LastTime"))
					    beanComparator.setOrderBy(1-beanComparator.getOrderBy());
					else
					{
						beanComparator.setOrderField("LastTime");
						beanComparator.setOrderBy(0);
					}
					if(beanComparator.getOrderBy()==0) ivLastTimeTitle.setImageResource(R.drawable.reportorderbyasc);
					else ivLastTimeTitle.setImageResource(R.drawable.reportorderbydesc);
					Collections.sort(reportObj,beanComparator);
					reportAdapter.notifyDataSetChanged();
					break;
			}
		}
		
	}
	
	/**
	 * Sort rule for report rows. orderField names the column and is matched ignoring case; orderBy
	 * 0 means ascending and 1 descending.
	 */
	private class BeanComparator implements Comparator<VipReportScore>
	{
		private String orderField="CardNum";
		private int orderBy=0;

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

		@Override
		public int compare(VipReportScore o1, VipReportScore o2) {
		    int iCom=0;
		    
		    //"more"行始终排在最后
		    if(o1.getCardnum().equalsIgnoreCase("more") )
		    	 return 1;
		    else if(o2.getCardnum().equalsIgnoreCase("more") )
		    	 return -1;
		    if(orderField.equalsIgnoreCase("FirstTime") )
		    {
		    	// A missing date counts as greater than any date regardless of orderBy, so such
		    	// rows stay at the bottom both ways; two missing dates tie.
		    	if(o1.getFirstConsumeTime()==null) return o2.getFirstConsumeTime()==null ? 0 : 1;
		    	if(o2.getFirstConsumeTime()==null) return -1;
		    	// Equal dates leave iCom at 0. Example, ascending: the earlier of two dates gives
		    	// -1 and sorts first.
		    	if(o1.getFirstConsumeTime().after(o2.getFirstConsumeTime()) ) 
		    		iCom=(orderBy==0?1:-1);
		    	else if(o1.getFirstConsumeTime().before(o2.getFirstConsumeTime()) ) 
		    		iCom=(orderBy==0?-1:1);
		    	return iCom;
		    }
		    else if(orderField.equalsIgnoreCase("LastTime") )
		    {
		    	// Same null handling as FirstTime, applied to the last consumption time.
		    	if(o1.getLastConsumeTime()==null) return o2.getLastConsumeTime()==null ? 0 : 1;
		    	if(o2.getLastConsumeTime()==null) return -1;
		    	if(o1.getLastConsumeTime().after(o2.getLastConsumeTime()) ) 
		    		iCom=(orderBy==0?1:-1);
		    	else if(o1.getLastConsumeTime().before(o2.getLastConsumeTime()) ) 
		    		iCom=(orderBy==0?-1:1);
		    	return iCom;
		    }
		    else if(orderField.equalsIgnoreCase("CardNum") )
		    {
		    	// Text columns use String.compareTo, which compares UTF-16 code units
		    	// case-sensitively rather than by locale collation.
		    	if(o1.getCardnum().compareTo(o2.getCardnum()) > 0 ) 
		    		iCom=(orderBy==0?1:-1);
		    	else if(o1.getCardnum().compareTo(o2.getCardnum()) < 0 ) 
		    		iCom=(orderBy==0?-1:1);
		    	return iCom;
		    }
		    else if(orderField.equalsIgnoreCase("Name") )
		    {
		    	if(o1.getName().compareTo(o2.getName()) > 0 ) 
		    		iCom=(orderBy==0?1:-1);
		    	else if(o1.getName().compareTo(o2.getName()) < 0 ) 
		    		iCom=(orderBy==0?-1:1);
		    	return iCom;
		    }
		    else if(orderField.equalsIgnoreCase("CardType") )
		    {
		    	if(o1.getCardType().compareTo(o2.getCardType()) > 0 ) 
		    		iCom=(orderBy==0?1:-1);
		    	else if(o1.getCardType().compareTo(o2.getCardType()) < 0 ) 
		    		iCom=(orderBy==0?-1:1);
		    	return iCom;
		    }
		    else if(orderField.equalsIgnoreCase("Mp") )
		    {
		    	if(o1.getMp().compareTo(o2.getMp())>0 ) 
		    		iCom=(orderBy==0?1:-1);
		    	else if(o1.getMp().compareTo(o2.getMp())<0 ) 
		    		iCom=(orderBy==0?-1:1);
		    	return iCom;
		    }
		    else if(orderField.equalsIgnoreCase("CurScore") )
		    {
		    	// Numeric columns compare with > and <, so equal values give 0.
		    	if(o1.getScore()>o2.getScore() ) 
		    		iCom=(orderBy==0?1:-1);
		    	else if(o1.getScore()<o2.getScore() ) 
		    		iCom=(orderBy==0?-1:1);
		    	return iCom;
		    }
		    else if(orderField.equalsIgnoreCase("TotalScore") )
		    {
		    	if(o1.getTotalScore()>o2.getTotalScore() ) 
		    		iCom=(orderBy==0?1:-1);
		    	else if(o1.getTotalScore()<o2.getTotalScore() ) 
		    		iCom=(orderBy==0?-1:1);
		    	return iCom;
		    }
		    else if(orderField.equalsIgnoreCase("TotalDis") )
		    {
		    	if(o1.getTotalDis()>o2.getTotalDis() ) 
		    		iCom=(orderBy==0?1:-1);
		    	else if(o1.getTotalDis()<o2.getTotalDis() ) 
		    		iCom=(orderBy==0?-1:1);
		    	return iCom;
		    }
		    else if(orderField.equalsIgnoreCase("TotalAmt") )
		    {
		    	if(o1.getTotalAmount()>o2.getTotalAmount() ) 
		    		iCom=(orderBy==0?1:-1);
		    	else if(o1.getTotalAmount()<o2.getTotalAmount() ) 
		    		iCom=(orderBy==0?-1:1);
		    	return iCom;
		    }
		    else if(orderField.equalsIgnoreCase("FillMoney") )
		    {
		    	if(o1.getFillmoney()>o2.getFillmoney() ) 
		    		iCom=(orderBy==0?1:-1);
		    	else if(o1.getFillmoney()<o2.getFillmoney() ) 
		    		iCom=(orderBy==0?-1:1);
		    	return iCom;
		    }
			// An orderField that matches no branch makes every pair equal, and because
			// Collections.sort is stable the existing order is kept.
			return iCom;
		}
	}
	
	/**
	 * Draws the reportObj rows with two layouts: loadmore for the marker row and
	 * report_vipscore_item for data rows. At reuse time they are told apart by the view tag, which
	 * is a ViewHolder for data rows and null for marker rows.
	 */
	private class ReportDataAdpater extends BaseAdapter{

		@Override
		public int getCount() {
			// Reads reportObj at call time, so after ReportHandler swaps the list reference,
			// notifyDataSetChanged shows the new rows.
			return reportObj==null ? 0 : reportObj.size();
		}

		@Override
		public Object getItem(int arg0) {
			return reportObj==null ? null : reportObj.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			if( reportObj==null) return null;
			ViewHolder viewHolder=null;
			View curView;
			
			if(arg1==null)
			{
				// A marker row gets a fresh loadmore layout and no holder, so the filling step
				// below skips it.
				if(reportObj.get(arg0).getCardnum().equalsIgnoreCase("more"))
				{
				    curView=inflater.inflate(R.layout.loadmore, null);
				}
				else
				{
					viewHolder=new ViewHolder();
				    curView=inflater.inflate(R.layout.report_vipscore_item, null);
				    viewHolder.tvCardNum=(TextView) curView.findViewById(R.id.tvVipScoreItemCardNum);
				    viewHolder.tvName=(TextView) curView.findViewById(R.id.tvVipScoreItemName);
				    viewHolder.tvCardType=(TextView) curView.findViewById(R.id.tvVipScoreItemCardType);
				    viewHolder.tvMp=(TextView) curView.findViewById(R.id.tvVipScoreItemMp);
				    viewHolder.tvCurScore=(TextView) curView.findViewById(R.id.tvVipScoreItemCurScore);
				    viewHolder.tvTotalScore=(TextView) curView.findViewById(R.id.tvVipScoreItemTotalScore);
				    viewHolder.tvTotalDis=(TextView) curView.findViewById(R.id.tvVipScoreItemTotalDis);
				    viewHolder.tvTotalAmt=(TextView) curView.findViewById(R.id.tvVipScoreItemTotalAmt);
				    viewHolder.tvFillMoney=(TextView) curView.findViewById(R.id.tvVipScoreItemFillMoney);
				    viewHolder.tvFirstTime=(TextView) curView.findViewById(R.id.tvVipScoreItemFirstTime);
				    viewHolder.tvLastTime=(TextView) curView.findViewById(R.id.tvVipScoreItemLastTime);
				    viewHolder.hsvContent=(HorizontalScrollView)curView.findViewById(R.id.hsvVipScoreItem);
				    curView.setTag(viewHolder);
				}
			}
			else
			{
				// Marker rows are always inflated anew with their tag cleared, so they are never
				// reused as data rows.
				if(reportObj.get(arg0).getCardnum().equalsIgnoreCase("more") )
				{
				    curView=inflater.inflate(R.layout.loadmore, null);
				    curView.setTag(null);
				}
				else if(arg1.getTag()==null ) 
				{
					viewHolder=new ViewHolder();
				    curView=inflater.inflate(R.layout.report_vipscore_item, null);
				    viewHolder.tvCardNum=(TextView) curView.findViewById(R.id.tvVipScoreItemCardNum);
				    viewHolder.tvName=(TextView) curView.findViewById(R.id.tvVipScoreItemName);
				    viewHolder.tvCardType=(TextView) curView.findViewById(R.id.tvVipScoreItemCardType);
				    viewHolder.tvMp=(TextView) curView.findViewById(R.id.tvVipScoreItemMp);
				    viewHolder.tvCurScore=(TextView) curView.findViewById(R.id.tvVipScoreItemCurScore);
				    viewHolder.tvTotalScore=(TextView) curView.findViewById(R.id.tvVipScoreItemTotalScore);
				    viewHolder.tvTotalDis=(TextView) curView.findViewById(R.id.tvVipScoreItemTotalDis);
				    viewHolder.tvTotalAmt=(TextView) curView.findViewById(R.id.tvVipScoreItemTotalAmt);
				    viewHolder.tvFillMoney=(TextView) curView.findViewById(R.id.tvVipScoreItemFillMoney);
				    viewHolder.tvFirstTime=(TextView) curView.findViewById(R.id.tvVipScoreItemFirstTime);
				    viewHolder.tvLastTime=(TextView) curView.findViewById(R.id.tvVipScoreItemLastTime);
				    viewHolder.hsvContent=(HorizontalScrollView)curView.findViewById(R.id.hsvVipScoreItem);
				    curView.setTag(viewHolder);
				}
				else
				{
				    curView=arg1;
				    viewHolder=(ViewHolder) curView.getTag();
				}
			}
			

			// viewHolder is null only for marker rows, which have nothing to fill.
			if(viewHolder!=null)
			{
				// A missing date is shown as empty text rather than being formatted.
				if(reportObj.get(arg0).getFirstConsumeTime()!=null) 
				    viewHolder.tvFirstTime.setText(sdf.format(reportObj.get(arg0).getFirstConsumeTime()));
				else
				    viewHolder.tvFirstTime.setText("");
				if(reportObj.get(arg0).getLastConsumeTime()!=null) 
				    viewHolder.tvLastTime.setText(sdf.format(reportObj.get(arg0).getLastConsumeTime()));
				else
				    viewHolder.tvLastTime.setText("");
				viewHolder.tvCardNum.setText(reportObj.get(arg0).getCardnum());
				viewHolder.tvName.setText(reportObj.get(arg0).getName());
				viewHolder.tvCardType.setText(reportObj.get(arg0).getCardType());
				viewHolder.tvMp.setText(reportObj.get(arg0).getMp());
				// Numbers go through dfAmt, so 100.0 shows as 100.
				viewHolder.tvCurScore.setText(dfAmt.format(reportObj.get(arg0).getScore()));
				viewHolder.tvTotalScore.setText(dfAmt.format(reportObj.get(arg0).getTotalScore()));
				viewHolder.tvTotalDis.setText(dfAmt.format(reportObj.get(arg0).getTotalDis()));
				viewHolder.tvTotalAmt.setText(dfAmt.format(reportObj.get(arg0).getTotalAmount()));
				viewHolder.tvFillMoney.setText(dfAmt.format(reportObj.get(arg0).getFillmoney()));
				// Each holder registers its row's scroll view with the header and footer once. A
				// recycled view keeps its flag, so rebinding it does not add the listeners again.
				if(!viewHolder.following)
				{
					hsvHeader.AddOnScrollChangedListener(new OnScrollChangedListenerImp(viewHolder.hsvContent));
					hsvFooter.AddOnScrollChangedListener(new OnScrollChangedListenerImp(viewHolder.hsvContent));
					viewHolder.following=true;
				}
			}
			return curView;
		}
		
		/**
		 * Cached child views of one data row, plus a flag recording whether its scroll view
		 * already follows the header and footer.
		 */
		private class ViewHolder
		{
			TextView tvCardNum;
		    TextView tvName;
		    TextView tvCardType;
		    TextView tvMp;
		    TextView tvCurScore;
		    TextView tvTotalScore;
		    TextView tvTotalDis;
		    TextView tvTotalAmt;
		    TextView tvFillMoney;
		    TextView tvFirstTime;
		    TextView tvLastTime;
		    HorizontalScrollView hsvContent;
		    boolean following;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private class ReportHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			// Only the handler of the latest query may update the screen.
			if(this!=reportHandler) return;
			// The progress area is hidden for every status, success or error.
			llyProgress.setVisibility(View.GONE);
			// The handler is created on the main thread. It
			// is bound to that looper, so views can be changed here.
			if(NetStatusMsg.valueOf(msg.what)==NetStatusMsg.Success)
			{
				llyReport.setVisibility(View.VISIBLE);
				// The field is pointed at the received list; nothing is copied into the old one.
				reportObj=(List<VipReportScore>) msg.obj;
				// Re-sorting applies the column and direction the user last chose, so reloads and
				// new pages keep that order with the marker row last.
				Collections.sort(reportObj,beanComparator);
				reportAdapter.notifyDataSetChanged();
				refreshTotal();
			}
			else if(NetStatusMsg.valueOf(msg.what)==NetStatusMsg.NetworkError)
			{
				// Each error shows its own image and keeps the report hidden, and reportObj is
				// left unchanged.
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
			else if( NetStatusMsg.valueOf(msg.what) == NetStatusMsg.XmlFormatError ||
					 NetStatusMsg.valueOf(msg.what) == NetStatusMsg.JsonFormatError )
			{
				// XML and JSON format errors share one image. A status that matches none of these
				// branches only hides the progress area.
				ivProgress.setVisibility(View.VISIBLE);
				llyReport.setVisibility(View.INVISIBLE);
				ivProgress.setImageResource(R.drawable.dataformaterror);
			}
		}

	}
	
}
