/*
 * Shows the member list as an index-style screen: rows are grouped by a one-character firstChar
 * and ordered by pyCode, with a side letter bar beside the list. init fills the base-class fields
 * that name the layouts, views, row fields and the servlet and method to query. initQuery looks up
 * and wires the views, and beginThreadQuery starts a background thread that derives firstChar for
 * each row. Tapping the add button opens MemberDetail with editmode 0, and tapping a row opens it
 * with editmode 1 and that member's gid.
 */
package com.telbera.bossapp.member;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.controls.DWSideBar2;
import com.telbera.bossapp.domain.member.MemberIndex;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MemberMasterList extends BaseReportActivity<MemberIndex> {
	
	private ReportDataThreadImp reportThread;
	
	private ImageView ivAddNew;
	private DWSideBar2 indexBar;  //显示侧边索引的列表控件
	private TextView mDialogText;//对话框首字母TextView
	
	@Override
	protected void init() {
		//确认所有参数，必须在init中重新
		super.init();
		
		// Empty arrays give the base class no title, footer or filter-bar items to bind on this
		// screen.
		TitleItemIDArrs = new int [0];
		TitleIconItemIDArrs = new int [0];
		FooterItemIDArrs = new int [0];
		FrLayoutItemIDArrs = new int [0];
		FrTextItemIDArrs = new int [0]; 
		FrIconItemIDArrs = new int [0];		
		FrDrawableIcon = new int[0];
		
		llyTopItemID = R.id.llyMemberListTop;
		llyReportItemID = R.id.llyMemberListReport;
		llyProgressItemID = R.id.llyMemberListPrg;
		llyConditionItemID = R.id.llyMemberListCondition;
		lvReportItemID = R.id.lvMemberList;
		tvConditionItemID = R.id.tvMemberListCondition;
		ivCloseItemID = R.id.ivMemberListClose;
		ivProgressItemID = R.id.ivMemberListError;
				
		LyTitleItemID =  R.id.llyBlurEntityIndex;
		edtLookupItemID = R.id.edtMemberListQuery;
		ivLookupItemID = R.id.ivMemberListLookup;
				
		ShowMoreFieldName = "cardnum";
		servletName = "MemberServlet";
		methodName = "getMemberMasterData";
		
		MasterXmlFile = R.layout.memberlist;		
		DetailXmlFile = R.layout.blurentityitem;
		// Paired by position with TextFieldNames, so tvBlurEntityIndex shows firstChar, the name
		// view shows name and the code view shows mp.
		TextViewItemIDArrs =  new int[] {R.id.tvBlurEntityIndex,R.id.tvBlurEntityItemName
				,R.id.tvBlurEntityItemCode};  							
		TextFieldNames = new String[] {"firstChar","name","mp"};		
		Clazz = MemberIndex.class;			
		
		//设置组分类字段         
		beanComparator.setGroupOrderField("firstChar");   
		//设置排序字段
		beanComparator.setOrderField("pyCode");

		//设置是否需要显示日期选择器
		needTimeSelector = false;
	}
	
	private void setEvents(){
		// A membergid of 0 with editmode 0 asks MemberDetail for a new member rather than an
		// existing one.
		ivAddNew.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
		    	Intent it = new Intent(MemberMasterList.this,MemberDetail.class);
		    	it.putExtra("com.telbera.bossapp.member.editmode", 0);
		    	it.putExtra("com.telbera.bossapp.member.membergid", 0);
		    	startActivity(it);
			}
		});
		ivAddNew.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                 // Swaps to the pressed image on down and restores it on up or cancel; returning
                 // false lets the click listener still fire.
                 if (event.getAction() == MotionEvent.ACTION_DOWN)  
                 {  
                	 ivAddNew.setImageResource(R.drawable.vendoraddnew1);
                 }  
                 else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)                  
                 {  
                	 ivAddNew.setImageResource(R.drawable.vendoraddnew);                	  
                 } 
                 return false;
			}
		});
	}
	
	//启动更新异步线程
	@Override
	public void beginThreadQuery() {
	  super.beginThreadQuery();
	  // Loading more hands the rows already shown to the thread as its old list, while a fresh
	  // query passes null.
	  if (loadingMore){
		reportThread = new ReportDataThreadImp(
			reportHandler,servletName,methodName,params,MemberIndex.class,reportObj);
	  }else{
		reportThread = new ReportDataThreadImp(
			reportHandler,servletName,methodName,params,MemberIndex.class,null);		
	  }
	  reportThread.start(); //启动数据线程	
	}

	@Override
	protected void initQuery() { //完成所有需要定制的数据和事件，加载所有的组件
		initIndexBar();
		// Must be looked up before setEvents, which registers listeners on it.
		ivAddNew = (ImageView)findViewById(R.id.ivMemberListAddNew);
		setEvents();
		super.initQuery();
	    // Returning false leaves every touch to the list's own scrolling and clicks.
	    lvReport.setOnTouchListener(new ListView.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {return false;
			}	    	
	    });
	}
	
    private void initIndexBar() {
		indexBar = (DWSideBar2) findViewById(R.id.sideBarForMember);
        // The letter overlay is inflated with no parent and added straight to the window manager
        // as a translucent 150x150 view that neither takes focus nor receives touches, so it
        // floats above the list; it starts invisible and the side bar controls it.
        mDialogText = (TextView) inflater.inflate(R.layout.indexbarshowtext, null);  
        mDialogText.setVisibility(View.INVISIBLE);  
        WindowManager mWindowManager = getWindowManager();  
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(  
                150, 150,  
                WindowManager.LayoutParams.TYPE_APPLICATION,  
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,  
                PixelFormat.TRANSLUCENT);  
        mWindowManager.addView(mDialogText, lp);  
        indexBar.setTextView(mDialogText);  
        // Uses the list id set in init, so init must already have run.
        indexBar.setListView((ListView)findViewById(lvReportItemID));
	}

	@Override
	protected void onDestroy() {
		// The null check covers a destroy before initIndexBar ran, and clearing the field stops a
		// second removeView on the same overlay.
		if (mDialogText != null) {
			getWindowManager().removeView(mDialogText);
			mDialogText = null;
		}
		super.onDestroy();
	}
    
	@Override
    protected void doHidingGroupTitle(LinearLayout llyGroupTitle,int index){
    	super.doHidingGroupTitle(llyGroupTitle,index);
    	// Relies on rows sorted by firstChar; for A, A, B the header shows at 0, is hidden at 1
    	// and shows again at 2.
    	if (index==0) { //第一个
    		llyGroupTitle.setVisibility(View.VISIBLE);
     	}else{  //比较当前的排序字段和上一个字段是否有变化，来隐藏llyGroupTitle
    		MemberIndex  lastItem = reportObj.get(index-1); //取上一个字段
    		String lastValue = lastItem.getFirstChar();
    		MemberIndex   curItem = reportObj.get(index);     //取当前字段
    		String curValue = curItem.getFirstChar(); 
    		if (curValue.equals(lastValue)) {  //没变化的不显示
    			llyGroupTitle.setVisibility(View.GONE);
    		}else{ //有变化的，要显示
    			llyGroupTitle.setVisibility(View.VISIBLE);    			
    		}
    	}
   	}
	
	@Override
	protected void refreshTotal(){
		super.refreshTotal();
		reportAdapter.makeAlphaSections();
	}
    
    @Override
    protected void doClickItemAction(int index){
    	super.doClickItemAction(index);
    	Intent it = new Intent(this,MemberDetail.class);
    	it.putExtra("com.telbera.bossapp.member.editmode", 1);
    	// The tapped row's gid tells MemberDetail which member to edit.
    	it.putExtra("com.telbera.bossapp.member.membergid", reportObj.get(index).getGid());
    	startActivity(it);    	
    }	

	//自定义数据线程，计算附加字段
	private class ReportDataThreadImp extends ReportDataThread<MemberIndex> {
		public ReportDataThreadImp (Handler handler,String servletName,String methodName,
				Map<String,String> params,Class<MemberIndex> clazz,List<MemberIndex> oldObj){
			super(handler,servletName,methodName,params,clazz,oldObj);
	    }
		@Override
		public void doCalculateFields() {
			super.doCalculateFields();
			// Each row takes the first character of pyCode, upper-cased in the default locale, or
			// "#" when pyCode is empty. Any result outside "A" to "Z" then becomes "#" as well, so
			// "zhang" gives "Z" and "3abc" gives "3", which is changed to "#".
			for(MemberIndex obj : ReportObj) {
				//设置firstChar字段
				if (!obj.getPyCode().equals("")) {
					obj.setFirstChar(obj.getPyCode().substring(0, 1).toUpperCase(Locale.getDefault()));
				}else{
					obj.setFirstChar("#");
				}
				// String compareTo compares by character code, so a single character passes only
				// if it lies from "A" through "Z"; digits sort before "A" and fail.
				if ((obj.getFirstChar().compareTo("A")>=0) && (obj.getFirstChar().compareTo("Z")<=0)) {
				}else{
					obj.setFirstChar("#");
				}							
			}
		}		
	}
}
