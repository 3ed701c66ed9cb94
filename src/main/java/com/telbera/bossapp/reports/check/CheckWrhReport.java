/*
 * Shows a per-warehouse check report that compares counted figures against account figures for
 * quantity, total and cost, filtered by vendor, sort and sale mode. init binds the layout resource
 * IDs and names the remote call. beginThreadQuery sends the current filters through a background
 * ReportDataThreadImp, whose doCalculateFields fills each row's three balance columns.
 * refreshTotal then fills the balance footers from column sums. Tapping a row opens
 * CheckBigSortReport for that warehouse with the same filters and date range.
 */
package com.telbera.bossapp.reports.check;

import android.content.Intent;
import android.os.Handler;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.check.CheckReportWrh;

import java.util.List;
import java.util.Map;

public class CheckWrhReport extends BaseReportActivity<CheckReportWrh> {
	// Class used for Thread
	private class ReportDataThreadImp extends ReportDataThread<CheckReportWrh> {

		public ReportDataThreadImp(Handler handler, String servletName,
				String methodName, Map<String, String> params,
				Class<CheckReportWrh> clazz, List<CheckReportWrh> reportObj) {
			super(handler, servletName, methodName, params, clazz, reportObj);

		}

		@Override
		public void doCalculateFields() {
			super.doCalculateFields();

			// Each balance is the counted value minus the account value, so a negative result
			// means less was counted than the account shows; e.g. qty 10 and acntQty 12 give
			// qtyBal -2.
			for (CheckReportWrh obj : ReportObj) {
				obj.setQtyBal(obj.getQty() - obj.getAcntQty());
				obj.setTotalBal(obj.getTotal() - obj.getAcntTotal());
				obj.setCostBal(obj.getCost() - obj.getAcntCost());
			}
		}
	}

	private ReportDataThreadImp reportThread;

	@Override
	protected void init() {
		super.init();
		// TitleItemIDArrs, TitleIconItemIDArrs, TextViewItemIDArrs and TextFieldNames all list the
		// same 11 columns in the same order. Keep them in step: position 4 is the qtyBal header,
		// its icon, its row cell and the "qtyBal" field.
		TitleItemIDArrs = new int[] { R.id.tvCheckWrhCode, R.id.tvCheckWrhName,
				R.id.tvCheckWrhAcntQty, R.id.tvCheckWrhQty,
				R.id.tvCheckWrhQtyBal, R.id.tvCheckWrhAcntTotal,
				R.id.tvCheckWrhTotal, R.id.tvCheckWrhTotalBal,
				R.id.tvCheckWrhAcntCost, R.id.tvCheckWrhCost,
				R.id.tvCheckWrhCostBal };
		TitleIconItemIDArrs = new int[] { R.id.ivCheckWrhCode,
				R.id.ivCheckWrhName, R.id.ivCheckWrhAcntQty,
				R.id.ivCheckWrhQty, R.id.ivCheckWrhQtyBal,
				R.id.ivCheckWrhAcntTotal, R.id.ivCheckWrhTotal,
				R.id.ivCheckWrhTotalBal, R.id.ivCheckWrhAcntCost,
				R.id.ivCheckWrhCost, R.id.ivCheckWrhCostBal };

		// The footer has 9 cells, one per numeric column, starting at acntQty. Each footer index
		// is therefore two less than the matching column index above.
		FooterItemIDArrs = new int[] { R.id.tvCheckWrhAcntQtyTT,
				R.id.tvCheckWrhQtyTT, R.id.tvCheckWrhQtyBalTT,
				R.id.tvCheckWrhAcntTotalTT, R.id.tvCheckWrhTotalTT,
				R.id.tvCheckWrhTotalBalTT, R.id.tvCheckWrhAcntCostTT,
				R.id.tvCheckWrhCostTT, R.id.tvCheckWrhCostBalTT };
		// Footer Field LinearLayout,TextView and Icon Resource IDs
		FrLayoutItemIDArrs = new int[] { R.id.llyCheckWrhFrVendor,
				R.id.llyCheckWrhFrSort, R.id.llyCheckWrhFrSaleMode };
		FrTextItemIDArrs = new int[] { R.id.tvCheckWrhFrVendor,
				R.id.tvCheckWrhFrSort, R.id.tvCheckWrhFrSaleMode };
		FrIconItemIDArrs = new int[] { R.id.ivCheckWrhFrVendor,
				R.id.ivCheckWrhFrSort, R.id.ivCheckWrhFrSaleMode };
		// FrDrawableIcon holds two drawables per filter, in the same vendor, sort and sale-mode
		// order as the three filter arrays above.
		FrDrawableIcon = new int[] { R.drawable.fr_vendor,
				R.drawable.fr_vendor1, R.drawable.fr_sort, R.drawable.fr_sort1,
				R.drawable.fr_cardtype, R.drawable.fr_cardtype1 };

		llyTopItemID = R.id.llyCheckWrhTop;
		llyReportItemID = R.id.llyCheckWrhReport;
		llyProgressItemID = R.id.llyCheckWrhPrg;
		llyConditionItemID = R.id.llyCheckWrhCondition;
		llyMoreFilterItemID = R.id.llyCheckWrhFilter;
		lvReportItemID = R.id.lvCheckWrh;
		tvConditionItemID = R.id.tvCheckWrhCondition;
		ivCloseItemID = R.id.ivCheckWrhClose;
		ivProgressItemID = R.id.ivCheckWrhError;
		ivMenuOptionItemID = R.id.ivCheckWrhMenu;
		hsvHeaderItemID = R.id.hsvCheckWrhHeader;
		hsvFooterItemID = R.id.hsvCheckWrhFooter;
		ShowMoreFieldName = "code";

		// servletName and methodName name the remote call that ReportDataThreadImp makes in
		// beginThreadQuery.
		servletName = "CheckReportServlet";
		methodName = "getCheckWrhData";
		MasterXmlFile = R.layout.report_checkwrh;
		DetailXmlFile = R.layout.report_checkwrh_item;
		// if change MasterXml File is changed, TextViewItem ID need to be
		// attention
		TextViewItemIDArrs = new int[] { R.id.tvCheckWrhItemCode,
				R.id.tvCheckWrhItemName, R.id.tvCheckWrhItemAcntQty,
				R.id.tvCheckWrhItemQty, R.id.tvCheckWrhItemQtyBal,
				R.id.tvCheckWrhItemAcntTotal, R.id.tvCheckWrhItemTotal,
				R.id.tvCheckWrhItemTotalBal, R.id.tvCheckWrhItemAcntCost,
				R.id.tvCheckWrhItemCost, R.id.tvCheckWrhItemCostBal };
		HsvItemID = R.id.hsvCheckWrhItem;
		TextFieldNames = new String[] { "code", "name", "acntQty", "qty",
				"qtyBal", "acntTotal", "total", "totalBal", "acntCost", "cost",
				"costBal" };
		Clazz = CheckReportWrh.class;
		// Sort Field Name,need to check bean Comparator function
		beanComparator.setOrderField("code");
	}

	/**
	 * Builds the text shown for the active filters. An empty vendor gid or sort code adds nothing.
	 * Sale mode codes 1, 2 and 3 each add a fixed label, and any other code adds none. Each part
	 * ends with a space, so a vendor plus mode 2 gives the vendor name, a space, the label and a
	 * trailing space.
	 */
	@Override
	public String getConditionDesc() {
		String strCondition = "";
		if (!curVendorGid.equals("")) {
			strCondition += curVendorName + " ";
		}
		if (!curSortCode.equals("")) {
			strCondition += curSortName + " ";
		}
		if (curSaleMode.equals("1"))
			strCondition += "经销商品" + " ";
		else if (curSaleMode.equals("2"))
			strCondition += "代销商品" + " ";
		else if (curSaleMode.equals("3"))
			strCondition += "专柜商品" + " ";
		return strCondition;
	}

	@Override
	public void beginThreadQuery() {
		super.beginThreadQuery();
		// Filters are added after super.beginThreadQuery, into the params map as it stands then.
		// Empty strings are put as they are when no filter is chosen.
		params.put("VendorGid", curVendorGid);
		params.put("SortCode", curSortCode);
		params.put("SaleMode", curSaleMode);

		// Begin Loading data through Thread
		if (loadingMore) {
			// When loading more, the current reportObj list is passed to the thread; for a fresh
			// query null is passed instead.
			reportThread = new ReportDataThreadImp(reportHandler, servletName,
					methodName, params, CheckReportWrh.class, reportObj);
		} else {
			reportThread = new ReportDataThreadImp(reportHandler, servletName,
					methodName, params, CheckReportWrh.class, null);
		}
		reportThread.start();
	}

	@Override
	protected void refreshTotal() {
		super.refreshTotal();
		// Calculate Footer Field
		double ttQty = 0, ttTotal = 0, ttCost = 0, ttAcntQty = 0, ttAcntTotal = 0, ttAcntCost = 0;
		// Balances are taken from summed columns rather than from summed row balances, which gives
		// the same result for subtraction. For example, rows with qty 5 and 7 against acntQty 6
		// and 4 give 12 - 10 = 2. Footer indices 2, 5 and 8 are the QtyBal, TotalBal and CostBal
		// entries of FooterItemIDArrs.
		for (CheckReportWrh obj : reportObj) {
			ttQty += obj.getQty();
			ttAcntQty += obj.getAcntQty();
			ttCost += obj.getCost();
			ttAcntCost += obj.getAcntCost();
			ttTotal += obj.getTotal();
			ttAcntTotal += obj.getAcntTotal();
		}
		tvFooters[2].setText(dfAmt.format(ttQty - ttAcntQty));
		tvFooters[5].setText(dfAmt.format(ttTotal - ttAcntTotal));
		tvFooters[8].setText(dfAmt.format(ttCost - ttAcntCost));
	}

	@Override
	protected void doClickItemAction(int arg0) {
		super.doClickItemAction(arg0);

		// Start Detail Report
		Intent it = new Intent(this, CheckBigSortReport.class);
		// The gid is turned into a string with + "", and both dates are formatted with sdf.
		// timedefine carries the time selector's selected position.
		it.putExtra("com.telbera.bossapp.reports.wrhgid",
				reportObj.get(arg0).getGid() + "");
		it.putExtra("com.telbera.bossapp.reports.wrhname", reportObj.get(
				arg0).getName());
		it.putExtra("com.telbera.bossapp.reports.vendorgid", curVendorGid);
		it.putExtra("com.telbera.bossapp.reports.vendorname", curVendorName);
		it.putExtra("com.telbera.bossapp.reports.salemode", curSaleMode);
		it.putExtra("com.telbera.bossapp.reports.timedefine",
				tsvTime.getSelectedPosition());
		it.putExtra("com.telbera.bossapp.reports.begindate",
				sdf.format(curBeginDate));
		it.putExtra("com.telbera.bossapp.reports.enddate",
				sdf.format(curEndDate));

		this.startActivity(it);

	}

}
