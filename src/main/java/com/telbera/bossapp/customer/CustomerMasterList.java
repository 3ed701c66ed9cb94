/*
 * Configures the shared report screen to list customers and adds an alphabet index over the list.
 * init supplies layout ids, the servlet and method names, the row bindings and the sort fields.
 * beginThreadQuery then starts a background thread that fetches CustomerIndex rows and gives each
 * row a firstChar taken from its pyCode. That firstChar drives the sort order, the group header on
 * each row and the side bar. Tapping a row opens CustomerDetail in edit mode 1 with the row's gid,
 * and the add button opens it in mode 0 with gid 0. The floating letter view added in initIndexBar
 * is removed again in onDestroy.
 */
package com.telbera.bossapp.customer;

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
import com.telbera.bossapp.domain.customer.CustomerIndex;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CustomerMasterList extends BaseReportActivity<CustomerIndex> {
	private ReportDataThreadImp reportThread;
	private ImageView ivAddNew;
	private DWSideBar2 indexBar;
	private TextView mDialogText;

	@Override
	protected void init() {
		super.init();
		// These groups get empty id arrays, so the base class is given no ids for them on this
		// screen.
		TitleItemIDArrs = new int[] { };
		TitleIconItemIDArrs = new int[] { };
		FooterItemIDArrs = new int[] { };
		FrLayoutItemIDArrs = new int[] { };
		FrTextItemIDArrs = new int[] { };
		FrIconItemIDArrs = new int[] { };
		FrDrawableIcon = new int[] { };

		llyTopItemID = R.id.llyCustomerListTop;
		llyReportItemID = R.id.llyCustomerListReport;
		llyProgressItemID = R.id.llyCustomerListPrg;
		llyConditionItemID = R.id.llyCustomerListCondition;
		lvReportItemID = R.id.lvCustomerList;
		tvConditionItemID = R.id.tvCustomerListCondition;
		ivCloseItemID = R.id.ivCustomerListClose;
		ivProgressItemID = R.id.ivCustomerListError;
		LyTitleItemID = R.id.llyBlurEntityIndex;
		
		edtLookupItemID = R.id.edtCustomerListQuery;
		ivLookupItemID = R.id.ivCustomerListLookup;
		ShowMoreFieldName = "code";

		servletName = "CustomerServlet";
		methodName = "getCustomerMasterData";
		MasterXmlFile = R.layout.customerlist;
		DetailXmlFile = R.layout.blurentityitem;

		// The view ids pair by position with TextFieldNames: tvBlurEntityIndex shows firstChar,
		// the name view shows name, and the code view shows contactor. Both arrays must keep the
		// same length and order.
		TextViewItemIDArrs = new int[] { R.id.tvBlurEntityIndex,
				R.id.tvBlurEntityItemName, R.id.tvBlurEntityItemCode };
		TextFieldNames = new String[] { "firstChar", "name", "contactor" };
		
		Clazz = CustomerIndex.class;
		// Sorting by firstChar and then pyCode keeps rows with the same letter next to each other,
		// which doHidingGroupTitle relies on when it compares each row with the one before it.
		beanComparator.setGroupOrderField("firstChar");
		beanComparator.setOrderField("pyCode");
		
		needTimeSelector = false;
	}

	/**
	 * This dereferences ivAddNew, so it must only run after initQuery has looked that view up.
	 */
	private void setEvents() {
		ivAddNew.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent it = new Intent(CustomerMasterList.this,
						CustomerDetail.class);
				it.putExtra(
						"com.telbera.bossapp.customer.editmode",
						0);
				it.putExtra(
						"com.telbera.bossapp.customer.customergid",
						0);
				startActivity(it);
			}
		});
		// Shows the pressed image on down and restores it on up or cancel. Returning false leaves
		// the event unconsumed, so the click listener above still fires.
		ivAddNew.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					ivAddNew.setImageResource(R.drawable.vendoraddnew1);
				} else if (arg1.getAction() == MotionEvent.ACTION_CANCEL
						|| arg1.getAction() == MotionEvent.ACTION_UP) {
					ivAddNew.setImageResource(R.drawable.vendoraddnew);
				}
				return false;
			}
		});
	}

	@Override
	public void beginThreadQuery() {
		super.beginThreadQuery();

		// A load-more request hands the thread the rows already held in reportObj, while a fresh
		// query passes null instead.
		if (loadingMore) {
			reportThread = new ReportDataThreadImp(reportHandler, servletName,
					methodName, params, CustomerIndex.class, reportObj);
		} else {
			reportThread = new ReportDataThreadImp(reportHandler, servletName,
					methodName, params, CustomerIndex.class, null);
		}
		reportThread.start();
	}

	private class ReportDataThreadImp extends ReportDataThread<CustomerIndex> {
		public ReportDataThreadImp(Handler handler, String servletName,
				String methodName, Map<String, String> params,
				Class<CustomerIndex> clazz, List<CustomerIndex> reportObj) {
			super(handler, servletName, methodName, params, clazz, reportObj);
		}

		/**
		 * Runs the base calculation first, then sets firstChar on every fetched row.
		 */
		public void doCalculateFields() {
			super.doCalculateFields();

			// For example, pyCode "zhang" gives "Z" and an empty pyCode gives "#". A pyCode such
			// as "1abc" gives "1", which the range check below turns into "#". Only the letters A
			// to Z and "#" are left as group keys.
			for (CustomerIndex obj : ReportObj) {
				if (!obj.getPyCode().equals("")) {
					obj.setFirstChar(obj.getPyCode().substring(0, 1).toUpperCase(Locale.getDefault()));
				}else{
					obj.setFirstChar("#");
				}
				if(obj.getFirstChar().compareTo("A") < 0 || obj.getFirstChar().compareTo("Z") > 0){
					obj.setFirstChar("#");
				}
			}

		}
	}

	@Override
	protected void initQuery() {
		initIndexBar();
		// ivAddNew is assigned here, before setEvents attaches listeners to it.
		ivAddNew = (ImageView) findViewById(R.id.ivCustomerListAddNew);

		setEvents();
		super.initQuery();
		// The listener returns false and consumes nothing, so the list keeps its normal touch and
		// scroll handling.
		lvReport.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});
	}
	
	private void initIndexBar() {
		indexBar = (DWSideBar2) findViewById(R.id.sideBarForCustomer);

		// Inflated with no parent and added straight to the window as a 150 by 150, translucent
		// overlay. It cannot take focus or touches, starts invisible, and is handed to the side
		// bar together with the report list.
		mDialogText = (TextView) inflater.inflate(R.layout.indexbarshowtext, null);
		mDialogText.setVisibility(View.INVISIBLE);
		WindowManager mWindowManager = getWindowManager();
		final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				150,
				150,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(mDialogText);
		indexBar.setListView((ListView) findViewById(lvReportItemID));
	}

	@Override
	protected void onDestroy() {
		// The overlay belongs to the window manager, so it is removed from there. The null check
		// skips removal if initIndexBar never ran, and clearing the field stops a second removal.
		if (mDialogText != null) {
			getWindowManager().removeView(mDialogText);
			mDialogText = null;
		}
		super.onDestroy();
	}

	@Override
	protected void doHidingGroupTitle(LinearLayout llyGroupTitle, int index) {
		super.doHidingGroupTitle(llyGroupTitle, index);
		// Row 0 always shows its header. A later row hides it when its firstChar matches the
		// previous row's, so rows A, A, B show headers at indexes 0 and 2 only.
		if(index == 0){
			llyGroupTitle.setVisibility(View.VISIBLE);
		}else{
			CustomerIndex lastItem = reportObj.get(index - 1);
			String lastValue = lastItem.getFirstChar();
			CustomerIndex curItem = reportObj.get(index);
			String curValue = curItem.getFirstChar();
			if (curValue.equals(lastValue)) {
				llyGroupTitle.setVisibility(View.GONE);
			} else {
				llyGroupTitle.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void refreshTotal() {
		super.refreshTotal();
		// Rebuilds the adapter's alphabet sections each time totals refresh, so the sections match
		// the rows now held.
		reportAdapter.makeAlphaSections();
	}

	@Override
	protected void doClickItemAction(int arg0) {
		super.doClickItemAction(arg0);
		
		// Edit mode 1 together with the tapped row's gid, where the add button sends mode 0 and
		// gid 0.
		Intent it = new Intent(this, CustomerDetail.class);
		it.putExtra(
				"com.telbera.bossapp.customer.editmode",
				1);
		it.putExtra(
				"com.telbera.bossapp.customer.customergid",
				reportObj.get(arg0).getGid());
		startActivity(it);
	}

}
