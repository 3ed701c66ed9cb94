/*
 * Shows an inventory report broken down by big sort for one warehouse, with quantity, cost, retail
 * total, profit rate and pdj (cost divided by qty). initQuery takes the warehouse gid and name
 * from the launching Intent before the base setup runs. beginThreadQuery sends the warehouse
 * through a background ReportDataThreadImp, whose doCalculateFields derives each row's rate and
 * pdj. refreshTotal recomputes those two footer values from column sums. Tapping a row opens
 * InvSmallSortReport for that sort and warehouse.
 */
package com.telbera.bossapp.reports.inv;

import android.content.Intent;
import android.os.Handler;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.inv.InvReportBigSort;

import java.util.List;
import java.util.Map;

public class InvBigSortReport extends BaseReportActivity<InvReportBigSort> {
	// Class used for Thread
	private class ReportDataThreadImp extends
			ReportDataThread<InvReportBigSort> {

		public ReportDataThreadImp(Handler handler, String servletName,
				String methodName, Map<String, String> params,
				Class<InvReportBigSort> clazz, List<InvReportBigSort> reportObj) {
			super(handler, servletName, methodName, params, clazz, reportObj);

		}

		@Override
		public void doCalculateFields() {
			super.doCalculateFields();

			for (InvReportBigSort obj : ReportObj) {
				// Profit rate is the margin of rtotal over cost as a percentage; e.g. rtotal 200
				// and cost 150 give 25. A row with zero rtotal is skipped to avoid dividing by
				// zero and keeps its existing profitrate.
				if (Math.abs(obj.getRtotal()) > 0) {
					obj.setProfitrate((obj.getRtotal() - obj.getCost())
							/ obj.getRtotal() * 100);
				}
				if (Math.abs(obj.getQty()) > 0) {
					// pdj is cost per unit; e.g. cost 150 over qty 30 gives 5. A row with zero qty
					// is skipped for the same reason.
					obj.setPdj(obj.getCost() / obj.getQty());
				}
			}
		}
	}

	private ReportDataThreadImp reportThread;

	@Override
	protected void init() {
		super.init();
		TitleItemIDArrs = new int[] { R.id.tvInvBigSortCode,
				R.id.tvInvBigSortName, R.id.tvInvBigSortQty,
				R.id.tvInvBigSortCost, R.id.tvInvBigSortRTotal,
				R.id.tvInvBigSortRate, R.id.tvInvBigSortPdj };
		TitleIconItemIDArrs = new int[] { R.id.ivInvBigSortCode,
				R.id.ivInvBigSortName, R.id.ivInvBigSortQty,
				R.id.ivInvBigSortCost, R.id.ivInvBigSortRTotal,
				R.id.ivInvBigSortRate, R.id.ivInvBigSortPdj };

		// There are five footer cells, one per numeric column from qty on, so footer index 3 is
		// the rate and index 4 is pdj.
		FooterItemIDArrs = new int[] { R.id.tvInvBigSortQtyTT,
				R.id.tvInvBigSortCostTT, R.id.tvInvBigSortRTotalTT,
				R.id.tvInvBigSortRateTT, R.id.tvInvBigSortPdjTT, };
		// Footer Field LinearLayout,TextView and Icon Resource IDs
		FrLayoutItemIDArrs = new int[] { R.id.llyInvBigSortFrWrh, };
		FrTextItemIDArrs = new int[] { R.id.tvInvBigSortFrWrh, };
		FrIconItemIDArrs = new int[] { R.id.ivInvBigSortFrWrh, };
		// There is a single warehouse filter, so FrDrawableIcon holds just its two drawables.
		FrDrawableIcon = new int[] { R.drawable.fr_shop, R.drawable.fr_shop1, };

		llyTopItemID = R.id.llyInvBigSortTop;
		llyReportItemID = R.id.llyInvBigSortReport;
		llyProgressItemID = R.id.llyInvBigSortPrg;
		llyConditionItemID = R.id.llyInvBigSortCondition;
		llyMoreFilterItemID = R.id.llyInvBigSortFilter;
		lvReportItemID = R.id.lvInvBigSort;
		tvConditionItemID = R.id.tvInvBigSortCondition;
		ivCloseItemID = R.id.ivInvBigSortClose;
		ivProgressItemID = R.id.ivInvBigSortError;
		ivMenuOptionItemID = R.id.ivInvBigSortMenu;
		hsvHeaderItemID = R.id.hsvInvBigSortHeader;
		hsvFooterItemID = R.id.hsvInvBigSortFooter;
		ShowMoreFieldName = "code";

		// servletName and methodName name the remote call that ReportDataThreadImp makes in
		// beginThreadQuery.
		servletName = "InvReportServlet";
		methodName = "getInvBigSortData";
		MasterXmlFile = R.layout.report_invbigsort;
		DetailXmlFile = R.layout.report_invbigsort_item;
		// if change MasterXml File is changed, TextViewItem ID need to be
		// attention
		TextViewItemIDArrs = new int[] { R.id.tvInvBigSortItemCode,
				R.id.tvInvBigSortItemName, R.id.tvInvBigSortItemQty,
				R.id.tvInvBigSortItemCost, R.id.tvInvBigSortItemRTotal,
				R.id.tvInvBigSortItemRate, R.id.tvInvBigSortItemPdj };
		HsvItemID = R.id.hsvInvBigSortItem;
		TextFieldNames = new String[] { "code", "name", "qty", "cost",
				"rtotal", "profitrate", "pdj" };
		Clazz = InvReportBigSort.class;
		// Sort Field Name,need to check bean Comparator function
		beanComparator.setOrderField("code");

		// This report needs no time selector
		needTimeSelector = false;
	}

	@Override
	public String getConditionDesc() {
		String strCondition = "";
		// An empty gid means no warehouse filter and gives an empty description. Otherwise the
		// text is the warehouse name plus a trailing space.
		if (!curWrhGid.equals("")) {
			strCondition += curWrhName + " ";
		}
		return strCondition;
	}

	@Override
	public void beginThreadQuery() {
		super.beginThreadQuery();
		// Only the warehouse gid is added, as this report has no other filter and no time
		// selector.
		params.put("WrhGid", curWrhGid);
		// Begin Loading data through Thread
		if (loadingMore) {
			// When loading more, the current reportObj list is passed to the thread; for a fresh
			// query null is passed instead.
			reportThread = new ReportDataThreadImp(reportHandler, servletName,
					methodName, params, InvReportBigSort.class, reportObj);
		} else {
			reportThread = new ReportDataThreadImp(reportHandler, servletName,
					methodName, params, InvReportBigSort.class, null);
		}
		reportThread.start();
	}

	@Override
	protected void refreshTotal() {
		super.refreshTotal();
		// Calculate Footer Field
		double ttCost = 0, ttRTotal = 0, ttQty = 0;
		// Rate and pdj footers come from column sums, not from averages of row values, so larger
		// rows weigh more. For example, rows (rtotal 100, cost 50) and (rtotal 300, cost 270) give
		// (400 - 320) / 400 * 100 = 20, not the mean of 50 and 10, which is 30. A zero sum leaves
		// that footer cell unchanged.
		for (InvReportBigSort obj : reportObj) {
			ttCost += obj.getCost();
			ttRTotal += obj.getRtotal();
			ttQty += obj.getQty();
		}
		if (Math.abs(ttRTotal) > 0) {
			tvFooters[3].setText(dfAmt
					.format((ttRTotal - ttCost) / ttRTotal * 100));
		}
		if (Math.abs(ttQty) > 0) {
			tvFooters[4].setText(dfAmt.format(ttCost / ttQty));
		}
	}

	@Override
	protected void doClickItemAction(int arg0) {
		super.doClickItemAction(arg0);

		// Start Detail Report
		Intent it = new Intent(this, InvSmallSortReport.class);
		// The sort code and name come from the tapped row. The warehouse is passed on unchanged,
		// so the next report keeps the same filter.
		it.putExtra("com.telbera.bossapp.reports.sortcode",
				reportObj.get(arg0).getCode());
		it.putExtra("com.telbera.bossapp.reports.sortname",
				reportObj.get(arg0).getName());
		it.putExtra("com.telbera.bossapp.reports.wrhgid", curWrhGid);
		it.putExtra("com.telbera.bossapp.reports.wrhname", curWrhName);

		this.startActivity(it);

	}

	@Override
	protected void initQuery() {
		// The extras are read before super.initQuery, so the warehouse fields are set when the
		// base setup runs. A missing extra leaves the field null.
		Intent it = getIntent();
		curWrhGid = it
				.getStringExtra("com.telbera.bossapp.reports.wrhgid");
		curWrhName = it
				.getStringExtra("com.telbera.bossapp.reports.wrhname");
		super.initQuery();
	}
}
