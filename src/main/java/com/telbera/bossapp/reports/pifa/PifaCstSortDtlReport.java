/*
 * Shows goods-level sales detail on the shared report base for one customer category, using a
 * warehouse, saler, customer-category and goods-category filter. initQuery reads those filters and
 * the period from Intent extras, using the same keys that PifaBigSortReport writes. It then starts
 * a query, either by preset period or by explicit dates. beginThreadQuery sends the four filters
 * to getPifaCstSortDetailData through ReportDataThreadImp, which fills in profit and profit rate
 * for each row, and refreshTotal recomputes the overall profit-rate footer from the summed amount
 * and cost.
 */
package com.telbera.bossapp.reports.pifa;

import android.content.Intent;
import android.os.Handler;

import com.telbera.bossapp.BaseReportActivity;
import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.domain.pifa.PifaReportCstSortDetail;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

public class PifaCstSortDtlReport extends BaseReportActivity<PifaReportCstSortDetail> {

	private ReportDataThreadImp reportThread;
	
	@Override
	protected void init() {
		super.init();
		
		// The nine header columns begin at goods code, while the row arrays below have eleven
		// entries, adding code and name in front. TextViewItemIDArrs and TextFieldNames must stay
		// paired by index.
		TitleItemIDArrs = new int[] {
				R.id.tvPifaCstSortDtlGdCode,
				R.id.tvPifaCstSortDtlGdName,
				R.id.tvPifaCstSortDtlSpec,
				R.id.tvPifaCstSortDtlMunit,
				R.id.tvPifaCstSortDtlQty,
				R.id.tvPifaCstSortDtlCase,
				R.id.tvPifaCstSortDtlAmount,
				R.id.tvPifaCstSortDtlProfit,
				R.id.tvPifaCstSortDtlRate
		};

		TitleIconItemIDArrs = new int[] {
				R.id.ivPifaCstSortDtlGdCode,
				R.id.ivPifaCstSortDtlGdName,
				R.id.ivPifaCstSortDtlSpec,
				R.id.ivPifaCstSortDtlMunit,
				R.id.ivPifaCstSortDtlQty,
				R.id.ivPifaCstSortDtlCase,
				R.id.ivPifaCstSortDtlAmount,
				R.id.ivPifaCstSortDtlProfit,
				R.id.ivPifaCstSortDtlRate
		};

		// The five footer cells are quantity, case, amount, profit and rate, in that order;
		// refreshTotal writes the rate into index 4.
		FooterItemIDArrs = new int[] {
				R.id.tvPifaCstSortDtlQtyTT,
				R.id.tvPifaCstSortDtlCaseTT,
				R.id.tvPifaCstSortDtlAmountTT,
				R.id.tvPifaCstSortDtlProfitTT,
				R.id.tvPifaCstSortDtlRateTT
		};

		FrLayoutItemIDArrs = new int[] {
				R.id.llyPifaCstSortDtlFrWrh,
				R.id.llyPifaCstSortDtlFrSaler,
				R.id.llyPifaCstSortDtlFrCstSort,
				R.id.llyPifaCstSortDtlFrGdSort
		};

		FrTextItemIDArrs = new int[] {
				R.id.tvPifaCstSortDtlFrWrh,
				R.id.tvPifaCstSortDtlFrSaler,
				R.id.tvPifaCstSortDtlFrCstSort,
				R.id.tvPifaCstSortDtlFrGdSort
		};
		 
		FrIconItemIDArrs = new int[] {
				R.id.ivPifaCstSortDtlFrWrh,
				R.id.ivPifaCstSortDtlFrSaler,
				R.id.ivPifaCstSortDtlFrCstSort,
				R.id.ivPifaCstSortDtlFrGdSort
		};
		
		// Holds two drawables per filter, in the same warehouse, saler, customer-category,
		// goods-category order as FrLayoutItemIDArrs.
		FrDrawableIcon = new int[] {
				R.drawable.fr_wrh,
				R.drawable.fr_wrh1,
				R.drawable.fr_saler,
				R.drawable.fr_saler1,
				R.drawable.fr_cstsort,
				R.drawable.fr_cstsort1,
				R.drawable.fr_sort,
				R.drawable.fr_sort1
		};
		
		llyTopItemID = R.id.llyPifaCstSortDtlTop;
		llyReportItemID = R.id.llyPifaCstSortDtlReport;
		llyProgressItemID = R.id.llyPifaCstSortDtlPrg;
		llyConditionItemID = R.id.llyPifaCstSortDtlCondition;
		llyMoreFilterItemID = R.id.llyPifaCstSortDtlFilter;
		lvReportItemID = R.id.lvPifaCstSortDtl;
		tvConditionItemID = R.id.tvPifaCstSortDtlCondition;
		ivCloseItemID = R.id.ivPifaCstSortDtlClose;
		ivProgressItemID = R.id.ivPifaCstSortDtlError;
		ivMenuOptionItemID = R.id.ivPifaCstSortDtlMenu;
		hsvHeaderItemID = R.id.hsvPifaCstSortDtlHeader;
		hsvFooterItemID = R.id.hsvPifaCstSortDtlFooter;
		// Unlike the category report, this screen also wires a lookup edit box and its icon.
		edtLookupItemID = R.id.edtPifaCstSortDtlLookup;
		ivLookupItemID = R.id.ivPifaCstSortDtlLookup;
		
		ShowMoreFieldName = "code";		
		servletName = "PifaReportServlet";
		methodName = "getPifaCstSortDetailData";
		MasterXmlFile = R.layout.report_pifacstsortdtl;
		DetailXmlFile = R.layout.report_pifacstsortdtl_item;
		TextViewItemIDArrs = new int[] {
				R.id.tvPifaCstSortDtlItemCode,
				R.id.tvPifaCstSortDtlItemName,
				R.id.tvPifaCstSortDtlItemGdCode,
				R.id.tvPifaCstSortDtlItemGdName,
				R.id.tvPifaCstSortDtlItemSpec,
				R.id.tvPifaCstSortDtlItemMunit,
				R.id.tvPifaCstSortDtlItemQty,
				R.id.tvPifaCstSortDtlItemCase,
				R.id.tvPifaCstSortDtlItemAmount,
				R.id.tvPifaCstSortDtlItemProfit,
				R.id.tvPifaCstSortDtlItemRate
		};
		HsvItemID = R.id.hsvPifaCstSortDtlItem;
		TextFieldNames = new String[] {
				"code",
				"name",
				"gdcode",
				"gdname",
				"spec",
				"munit",
				"saleQty",
				"saleCase",
				"saleAmount",
				"saleProfit",
				"saleProfitRate"
		};
		
		Clazz = PifaReportCstSortDetail.class;
		
		//缺省排序字段名称
		beanComparator.setOrderField("gdcode");
	}
	
	/**
	 * Builds the names of the non-empty filters in warehouse, saler, customer-category,
	 * goods-category order, each followed by a space. Setting only the saler "Tom" and the
	 * category "Drinks" gives "Tom Drinks ".
	 */
	@Override
	public String getConditionDesc() {
		String strCondition = "";
		//仓库条件值
		if (!curWrhGid.equals("")) 
			strCondition = strCondition.concat(curWrhName).concat(" ");
		//业务员条件值
		if (!curSalerGid.equals("")) 
			strCondition = strCondition.concat(curSalerName).concat(" ");
		//客户分类条件值
		if (!curCstSortCode.equals("")) 
			strCondition = strCondition.concat(curCstSortName).concat(" ");
		//商品分类条件值
		if (!curSortCode.equals("")) 
			strCondition = strCondition.concat(curSortName).concat(" ");
		return strCondition;
	}
	
	@Override
	public void beginThreadQuery() {
		super.beginThreadQuery();
		params.put("WrhGid", curWrhGid);
		params.put("SalerGid", curSalerGid);
		params.put("CstSortCode", curCstSortCode);
		params.put("SortCode", curSortCode);
		// When loading more, the current reportObj rows are handed to the thread; otherwise null
		// is passed, so the query starts without them.
		if (loadingMore) {
			reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params, PifaReportCstSortDetail.class,reportObj);
		} else {
			reportThread = new ReportDataThreadImp(reportHandler, servletName, methodName, params, PifaReportCstSortDetail.class,null);
		}
		reportThread.start();
	}

	@Override
	protected void refreshTotal() {
		super.refreshTotal();
		// The rate footer is (total amount − total cost) / total amount * 100. For example,
		// amounts 100 and 50 with costs 80 and 45 give 25/150*100 = 16.67. A zero total amount
		// leaves the footer unchanged.
		double ttCost = 0, ttAmount = 0;
		for (PifaReportCstSortDetail obj : reportObj) {
			ttAmount += obj.getSaleAmount();
			ttCost += obj.getSaleCost();
		}
		//合计毛利率
		if(Math.abs(ttAmount) > 0) {
			tvFooters[4].setText(dfAmt.format((ttAmount-ttCost)/ttAmount * 100));
		}
	}

	@Override
	protected void initQuery() {	
		Intent it = getIntent();
		// A missing timedefine extra defaults to 0. The selector is set before the query starts so
		// that the screen shows the period being queried.
		int TimeDefine = it.getIntExtra("com.telbera.bossapp.reports.timedefine", 0);
		tsvTime.setSelectedPosition(TimeDefine);
		
		//商品分类与客户分类参数
		curSortCode = it.getStringExtra("com.telbera.bossapp.reports.sortcode");
		curSortName = it.getStringExtra("com.telbera.bossapp.reports.sortname");
		curCstSortCode = it.getStringExtra("com.telbera.bossapp.reports.cstsortcode");
		curCstSortName = it.getStringExtra("com.telbera.bossapp.reports.cstsortname");
		//仓库参数
		curWrhGid = it.getStringExtra("com.telbera.bossapp.reports.wrhgid");
		curWrhName = it.getStringExtra("com.telbera.bossapp.reports.wrhname");
		//负责业务员参数
		curSalerGid = it.getStringExtra("com.telbera.bossapp.reports.salergid");
		curSalerName = it.getStringExtra("com.telbera.bossapp.reports.salername");
		//日期参数
		if (TimeDefine==4) {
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
		} else {
			startQuery(TimeDefine);
		}		
	}

	//报表数据线程
	private class ReportDataThreadImp extends ReportDataThread<PifaReportCstSortDetail> {

		public ReportDataThreadImp(Handler handler, String servletName, String methodName, 
				Map<String, String> params, Class<PifaReportCstSortDetail> clazz,List<PifaReportCstSortDetail> reportObj) {
			super(handler, servletName, methodName, params, clazz,reportObj);
		}

		//计算毛利，毛利率
		@Override
		public void doCalculateFields() {
			super.doCalculateFields();
			// For each row, profit is amount minus cost, and the rate is set only when amount is
			// non-zero. For example, amount 80 and cost 60 give profit 20 and rate 25.
			for (PifaReportCstSortDetail obj : ReportObj) {
				obj.setSaleProfit(obj.getSaleAmount()-obj.getSaleCost());
				if(Math.abs(obj.getSaleAmount()) > 0) {
					obj.setSaleProfitRate((obj.getSaleAmount()-obj.getSaleCost())/obj.getSaleAmount() * 100);
				}
			}
		}
	}
}
