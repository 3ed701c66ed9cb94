/*
 * Sets up the shared report screen for a stock-check report grouped by sort code. Each row sets
 * acnt quantity, total and cost beside quantity, total and cost, plus the balance between each
 * pair. beginThreadQuery sends the vendor, warehouse and sale-mode filters, and the thread
 * computes each row's balances. refreshTotal writes the three balance footers. Tapping a row opens
 * CheckSmallSortReport with the same filters, the row's code and name, and the time selection.
 * initQuery reads extras under the same keys, so this screen can itself be opened the same way.
 */
package com.telbera.bossapp.reports.check;

import android.content.Intent;
import android.os.Handler;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.check.CheckReportBigSort;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

public class CheckBigSortReport extends BaseReportActivity<CheckReportBigSort> {

	@Override
	protected void init(){
		super.init();

		// Eleven title views in the same column order as TextViewItemIDArrs and TextFieldNames.
		TitleItemIDArrs = new int[] {R.id.tvCheckBigSortCode, R.id.tvCheckBigSortName, 
				R.id.tvCheckBigSortAcntQty, R.id.tvCheckBigSortQty, R.id.tvCheckBigSortQtyBal,
				R.id.tvCheckBigSortAcntTotal, R.id.tvCheckBigSortTotal, R.id.tvCheckBigSortTotalBal,
				R.id.tvCheckBigSortAcntCost, R.id.tvCheckBigSortCost, R.id.tvCheckBigSortCostBal
		};
		TitleIconItemIDArrs = new int[] {R.id.ivCheckBigSortCode, R.id.ivCheckBigSortName, 
				R.id.ivCheckBigSortAcntQty, R.id.ivCheckBigSortQty, R.id.ivCheckBigSortQtyBal,
				R.id.ivCheckBigSortAcntTotal, R.id.ivCheckBigSortTotal, R.id.ivCheckBigSortTotalBal,
				R.id.ivCheckBigSortAcntCost, R.id.ivCheckBigSortCost, R.id.ivCheckBigSortCostBal
		};

		// Nine footers starting at the acntQty column (code and name have none); indexes 2, 5 and
		// 8 are the balance columns refreshTotal fills.
		FooterItemIDArrs = new int[] {R.id.tvCheckBigSortAcntQtyTT, R.id.tvCheckBigSortQtyTT, R.id.tvCheckBigSortQtyBalTT,
				R.id.tvCheckBigSortAcntTotalTT, R.id.tvCheckBigSortTotalTT, R.id.tvCheckBigSortTotalBalTT,
				R.id.tvCheckBigSortAcntCostTT, R.id.tvCheckBigSortCostTT, R.id.tvCheckBigSortCostBalTT
		};

		FrLayoutItemIDArrs = new int[]{R.id.llyCheckBigSortFrVendor, R.id.llyCheckBigSortFrWrh, R.id.llyCheckBigSortFrSaleMode};
		FrTextItemIDArrs = new int[]{R.id.tvCheckBigSortFrVendor, R.id.tvCheckBigSortFrWrh, R.id.tvCheckBigSortFrSaleMode};
		FrIconItemIDArrs = new int[]{R.id.ivCheckBigSortFrVendor, R.id.ivCheckBigSortFrWrh, R.id.ivCheckBigSortFrSaleMode};
		// Two drawables per filter, in the order vendor, warehouse, sale mode, matching the
		// three-entry Fr arrays above.
		FrDrawableIcon = new int[]{R.drawable.fr_vendor, R.drawable.fr_vendor1, R.drawable.fr_wrh, R.drawable.fr_wrh1,
				R.drawable.fr_cardtype, R.drawable.fr_cardtype1};
		
		llyTopItemID = R.id.llyCheckBigSortTop;
		llyReportItemID = R.id.llyCheckBigSortReport;
		llyProgressItemID = R.id.llyCheckBigSortPrg;
		llyConditionItemID = R.id.llyCheckBigSortCondition;
		llyMoreFilterItemID = R.id.llyCheckBigSortFilter;
		
		
		lvReportItemID = R.id.lvCheckBigSort;

		tvConditionItemID = R.id.tvCheckBigSortCondition;

		ivCloseItemID = R.id.ivCheckBigSortClose;
		ivProgressItemID = R.id.ivCheckBigSortError;
		ivMenuOptionItemID = R.id.ivCheckBigSortMenu;
		
		// Header and footer horizontal scroll views; HsvItemID below names the matching scroll
		// view in each row.
		hsvHeaderItemID = R.id.hsvCheckBigSortHeader;
		hsvFooterItemID = R.id.hsvCheckBigSortFooter;
		
		ShowMoreFieldName = "code";
		
		servletName = "CheckReportServlet";
		methodName = "getCheckBigSortData";
		
		MasterXmlFile = R.layout.report_checkbigsort;
		DetailXmlFile = R.layout.report_checkbigsort_item;
		
		TextViewItemIDArrs = new int[]{R.id.tvCheckBigSortItemCode, R.id.tvCheckBigSortItemName, R.id.tvCheckBigSortItemAcntQty, 
				R.id.tvCheckBigSortItemQty, R.id.tvCheckBigSortItemQtyBal, R.id.tvCheckBigSortItemAcntTotal, R.id.tvCheckBigSortItemTotal,
				R.id.tvCheckBigSortItemTotalBal, R.id.tvCheckBigSortItemAcntCost, R.id.tvCheckBigSortItemCost, R.id.tvCheckBigSortItemCostBal
		};
		
		HsvItemID = R.id.hsvCheckBigSortItem;
		
		TextFieldNames = new String[]{
			"code", "name", "acntQty", "qty", "qtyBal", "acntTotal", "total", "totalBal", 
			"acntCost", "cost", "costBal"		
		};
		
		
		Clazz = CheckReportBigSort.class;
		
		beanComparator.setOrderField("code");
	}


	@Override
	public String getConditionDesc() {
		String strCondition = "";
		
		if(!curVendorGid.equals("")){
			strCondition = strCondition.concat(curVendorName).concat(" ");
		}

		if(!curWrhGid.equals("")){
			strCondition = strCondition.concat(curWrhName).concat(" ");
		}
		
		// Sale mode 1, 2 or 3 adds the distribution, consignment or counter goods label; any other
		// value adds nothing. Example: vendor "A", no warehouse, mode "2" gives "A 代销商品 ".
		if(curSaleMode.equals("1")){
			strCondition = strCondition.concat("经销商品").concat(" ");
		}else if(curSaleMode.equals("2")){
			strCondition = strCondition.concat("代销商品").concat(" ");
		}else if(curSaleMode.equals("3")){
			strCondition = strCondition.concat("专柜商品").concat(" ");
		}

		
		return strCondition;
	}

	private ReportDataThreadImp reportThread;

	@Override
	public void beginThreadQuery(){
		
		super.beginThreadQuery();
		
		// All three filters are sent even when empty.
		params.put("VendorGid", curVendorGid);
		params.put("WrhGid", curWrhGid);
		params.put("SaleMode", curSaleMode);

		if(loadingMore){
			reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params, CheckReportBigSort.class, reportObj);
		}else{
			reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params, CheckReportBigSort.class, null);
		}
		
		reportThread.start();
	}

	@Override
	protected void refreshTotal() {
		super.refreshTotal();
		
		// Sums over every row currently loaded, including rows added by load-more.
		double ttQty = 0;
		double ttTotal = 0;
		double ttCost = 0;
		double ttAcntQty = 0;
		double ttAcntTotal = 0;
		double ttAcntCost = 0;
		
		for (CheckReportBigSort obj : reportObj){
			ttQty += obj.getQty();
			ttAcntQty += obj.getAcntQty();
			
			ttCost += obj.getCost();
			ttAcntCost += obj.getAcntCost();
			
			ttTotal += obj.getTotal();
			ttAcntTotal += obj.getAcntTotal();
		}
		
		// Each footer balance is the difference of the sums, which equals the sum of the row
		// balances. Example: qty 95 against acntQty 100 shows -5 in dfAmt format.
		tvFooters[2].setText(dfAmt.format(ttQty - ttAcntQty));
		tvFooters[5].setText(dfAmt.format(ttTotal - ttAcntTotal));
		tvFooters[8].setText(dfAmt.format(ttCost - ttAcntCost));
	}

	@Override
	protected void doClickItemAction(int position) {
		
		super.doClickItemAction(position);
		
		Intent it = new Intent(CheckBigSortReport.this, CheckSmallSortReport.class);
			
		//通过Intent传输参数
		it.putExtra("com.telbera.bossapp.reports.wrhgid", curWrhGid);
		it.putExtra("com.telbera.bossapp.reports.wrhname", curWrhName);
		it.putExtra("com.telbera.bossapp.reports.vendorgid", curVendorGid);
		it.putExtra("com.telbera.bossapp.reports.vendorname", curVendorName);
		it.putExtra("com.telbera.bossapp.reports.salemode", curSaleMode);
		// position indexes reportObj directly, so the list order must match the displayed order.
		it.putExtra("com.telbera.bossapp.reports.sortcode", reportObj.get(position).getCode());
		it.putExtra("com.telbera.bossapp.reports.sortname", reportObj.get(position).getName());
		// The time-selection index is always sent along with the formatted dates; the receiving
		// screen reads the dates only when the index is 4, as initQuery does here.
		it.putExtra("com.telbera.bossapp.reports.timedefine", tsvTime.getSelectedPosition());
		it.putExtra("com.telbera.bossapp.reports.begindate", sdf.format(curBeginDate));
		it.putExtra("com.telbera.bossapp.reports.enddate", sdf.format(curEndDate));
		
		startActivity(it); 
	}

	private class ReportDataThreadImp extends ReportDataThread<CheckReportBigSort> {
		public ReportDataThreadImp(Handler handler, String servletName,
				String methodName, Map<String, String> params,
				Class<CheckReportBigSort> clazz, List<CheckReportBigSort> reportObj) {
			super(handler, servletName, methodName, params, clazz, reportObj);
		}

		@Override
		public void doCalculateFields() {
			super.doCalculateFields();
			
			for (CheckReportBigSort obj : ReportObj){
				// Each balance is the plain value minus its acnt value, so it is negative when the
				// plain value is lower.
				obj.setQtyBal(obj.getQty() - obj.getAcntQty());
				obj.setTotalBal(obj.getTotal() - obj.getAcntTotal());
				obj.setCostBal(obj.getCost() - obj.getAcntCost());
			}
		}
	}
	
	@Override
	protected void initQuery() {
		Intent it = getIntent();
		
		// A missing extra defaults to time selection 0.
		int TimeDefine = it.getIntExtra("com.telbera.bossapp.reports.timedefine", 0);
		tsvTime.setSelectedPosition(TimeDefine);
		curWrhGid = it.getStringExtra("com.telbera.bossapp.reports.wrhgid");
		curWrhName = it.getStringExtra("com.telbera.bossapp.reports.wrhname");
		curVendorGid = it.getStringExtra("com.telbera.bossapp.reports.vendorgid");
		curVendorName = it.getStringExtra("com.telbera.bossapp.reports.vendorname");
		curSaleMode = it.getStringExtra("com.telbera.bossapp.reports.salemode");
		
		
		// Selection 4 uses an explicit date range parsed with the same sdf that formats it; an
		// unparsable date falls back to calendar.getTime().
		if(TimeDefine == 4){
			try {
				curBeginDate = sdf.parse(it.getStringExtra("com.telbera.bossapp.reports.begindate"));
			} catch (ParseException e) {
				curBeginDate = calendar.getTime();
			}
			
			try {
				curEndDate = sdf.parse(it.getStringExtra("com.telbera.bossapp.reports.enddate"));
			} catch (ParseException e) {
				curEndDate = calendar.getTime();
			}
			
			startQueryByAnyTime(curBeginDate, curEndDate);
		}else{
			// Any other selection is passed straight to startQuery.
			startQuery(TimeDefine);
		}
	}
	
}
