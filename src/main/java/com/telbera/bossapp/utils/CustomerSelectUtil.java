/*
 * Presents a searchable customer list on top of the shared report activity and returns the chosen
 * customer's id and name to the caller. init fills in the base class's layout ids, the six columns
 * bound to customer fields, the servlet and method used for loading, and the sort field.
 * beginThreadQuery then fetches rows on a background thread that reports through the base handler.
 * Tapping a row returns that customer, while the menu icon returns an empty id and name.
 */
package com.telbera.bossapp.utils;

import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.entity.Customer;

import java.util.List;
import java.util.Map;

public class CustomerSelectUtil extends BaseReportActivity<Customer> {

	private ReportDataThreadImp reportThread;

	@Override
	protected void init() {
		super.init();
		
		llyTopItemID = R.id.llyCustomerTop;
		ivMenuOptionItemID = R.id.ivCustomerMenu;
		llyProgressItemID = R.id.llyCustomerPrg;
		llyConditionItemID = R.id.llyCustomerCondition;
		llyReportItemID = R.id.llyPifaBigSortReport;
		lvReportItemID = R.id.lvCustomer;
		tvConditionItemID = R.id.tvCustomerCondition;
		ivCloseItemID = R.id.ivCustomerClose;
		ivProgressItemID = R.id.ivCustomerError;
		edtLookupItemID = R.id.edtCustomerLookup;
		ivLookupItemID = R.id.ivCustomerLookup;
		
		TitleItemIDArrs = new int[] {};
		TitleIconItemIDArrs = new int[] {};
		FooterItemIDArrs = new int[] {};
		FrLayoutItemIDArrs = new int[] {};
		FrTextItemIDArrs = new int[] {};
		FrIconItemIDArrs = new int[] {};
		FrDrawableIcon = new int[] {};
		
		ShowMoreFieldName = "code";
		
		servletName = "MainIndexServlet";
		methodName = "getCustomerList";
		MasterXmlFile = R.layout.report_customer;
		DetailXmlFile = R.layout.report_customer_item;
		
		// TextViewItemIDArrs and TextFieldNames are listed in matching order, position for
		// position, so code goes with tvCustomerItemCode, name with tvCustomerItemName, and so on;
		// both must keep the same length and order.
		TextViewItemIDArrs = new int[] { R.id.tvCustomerItemCode,
				R.id.tvCustomerItemName, R.id.tvCustomerItemAddr,
				R.id.tvCustomerItemTele, R.id.tvCustomerItemSaler,
				R.id.tvCustomerItemContactor };
		
		TextFieldNames = new String[] { "code",
				"name", "addr", "tele", "saler", "contactor" };
		
		Clazz = Customer.class;
		beanComparator.setOrderField("code");
		
		needTimeSelector = false;
	}

	@Override
	public void beginThreadQuery() {
		super.beginThreadQuery();
		
		// When loading more, the current reportObj list is handed to the thread; a fresh query
		// passes null instead.
		if (loadingMore)
			reportThread = new ReportDataThreadImp(reportHandler,
					servletName, methodName, params, Customer.class,
					reportObj);
		else
			reportThread = new ReportDataThreadImp(reportHandler,
					servletName, methodName, params, Customer.class, null);

		reportThread.start();
	}

	@Override
	protected void doClickItemAction(int position) {
		super.doClickItemAction(position);
		Intent it = new Intent();
		// The gid is turned into text by concatenation, e.g. 42 becomes "42", the same string form
		// the menu option uses for its empty value.
		it.putExtra("com.telbera.bossapp.customergid", reportObj
				.get(position).getGid() + "");
		it.putExtra("com.telbera.bossapp.customername", reportObj
				.get(position).getName());
		
		setResult(RESULT_OK, it);
		finish();
	}

	@Override
	protected void initQuery() {
		
		ivLookup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank or whitespace-only search is ignored. Otherwise paging restarts at page
				// 1, and the current rows are cleared and the list refreshed before the new query
				// starts.
				curMatchContent = edtLookup.getText().toString().trim();
				if (!curMatchContent.equals("")) {
					curPageNo = 1;
					reportObj.clear();
					reportAdapter.notifyDataSetChanged();
					// Position 4 of the time selector queries by curBeginDate and curEndDate; any
					// other position is passed to startQuery as is.
					if (tsvTime.getSelectedPosition() == 4)
						startQueryByAnyTime(curBeginDate, curEndDate);
					else
						startQuery(tsvTime.getSelectedPosition());
				}
			}
		});
		
		lvReport.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the list keeps its normal
				// scrolling and item clicks.
				return false;
			}
		});
		
		ivMenuOption.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The icon swaps to its pressed image on down and back on up or cancel; returning
				// false lets the click listener below still fire.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ivMenuOption.setImageResource(R.drawable.allcustomer1);
				} else if (event.getAction() == MotionEvent.ACTION_UP 
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					ivMenuOption.setImageResource(R.drawable.allcustomer);
				}
				return false;
			}
		});
		
		ivMenuOption.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				// The caller gets an OK result whose id and name are both empty strings.
				it.putExtra("com.telbera.bossapp.customergid", "");
				it.putExtra("com.telbera.bossapp.customername", "");
				setResult(RESULT_OK, it);
				finish();
			}
		});
	}
	
	/**
	 * Adds nothing to ReportDataThread; it only fixes the item type to Customer.
	 */
	private class ReportDataThreadImp extends
			ReportDataThread<Customer> {

		public ReportDataThreadImp(Handler handler, String servletName,
				String methodName, Map<String, String> params,
				Class<Customer> clazz, List<Customer> reportObj) {
			super(handler, servletName, methodName, params, clazz, reportObj);
		}
		
	}
}
