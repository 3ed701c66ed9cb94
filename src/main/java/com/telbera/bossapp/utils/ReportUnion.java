/*
 * Keeps one lazily created, shared table that maps integer report codes to an entry holding a
 * drawable icon id and a display name. The private constructor fills the table once; callers reach
 * it only through getReportUnion and then read or change entries through the public map. The
 * hundreds digit of each code groups entries whose drawables share a name prefix, such as
 * main_vip_ for the 2xx codes.
 */
package com.telbera.bossapp.utils;

import android.annotation.SuppressLint;

import com.telbera.bossapp.R;

import java.util.HashMap;
import java.util.Map;

public class ReportUnion {
	/**
	 * Stays null until the first getReportUnion call, which creates the instance and keeps it here
	 * for every later call.
	 */
	private static ReportUnion reportUnion;
	
	/**
	 * Looked up by report code; a code that was never put returns null from get. As a HashMap it
	 * gives no promise about iteration order, so anything that walks the entries cannot rely on
	 * the order of the put calls.
	 */
	public Map<Integer, ReportItem> map = new HashMap<Integer, ReportItem>(); 
	
	/**
	 * Lint flags a HashMap with Integer keys and suggests SparseArray; the annotation silences
	 * that warning, and the map stays a HashMap.
	 */
	@SuppressLint("UseSparseArrays")
	private ReportUnion() {
		// Each put adds one code; putting a code a second time would silently replace the earlier
		// entry. For example, code 101 maps to the main_rtl_everyday icon and its name.
		map.put(101, new ReportItem(R.drawable.main_rtl_everyday, "每日销售汇总报表"));
		map.put(102, new ReportItem(R.drawable.main_rtl_bigsort, "大类销售汇总报表"));
		map.put(103, new ReportItem(R.drawable.main_rtl_smallsort, "小类销售汇总报表"));
		map.put(104, new ReportItem(R.drawable.main_rtl_goods, "商品销售汇总报表"));
		map.put(105, new ReportItem(R.drawable.main_rtl_shop, "分店销售汇总报表"));
		map.put(106, new ReportItem(R.drawable.main_rtl_vendor, "供应商销售排行报表"));
		map.put(107, new ReportItem(R.drawable.main_rtl_saler, "营业员销售排行报表"));
		map.put(108, new ReportItem(R.drawable.main_rtl_promotion, "促销商品销售报表"));
		
		// Within each hundreds group the codes run consecutively from x01 upward, without gaps.
		map.put(201, new ReportItem(R.drawable.main_vip_score, "会员积分报表"));
		map.put(202, new ReportItem(R.drawable.main_vip_scoretogift, "会员积分兑换礼品报表"));
		map.put(203, new ReportItem(R.drawable.main_vip_scoresourcedtl, "会员积分来源明细报表"));
		map.put(204, new ReportItem(R.drawable.main_vip_consumemst, "会员消费汇总报表"));
		map.put(205, new ReportItem(R.drawable.main_vip_consumegdmst, "会员消费商品汇总报表"));
		map.put(206, new ReportItem(R.drawable.main_vip_consumegddtl, "会员消费商品明细报表"));
		map.put(207, new ReportItem(R.drawable.main_vip_carddepositmst, "会员充值汇总报表"));
		map.put(208, new ReportItem(R.drawable.main_vip_carddepositdtl, "会员充值明细报表"));
		map.put(209, new ReportItem(R.drawable.main_vip_fillcarconsume, "充值卡消费明细报表"));
		
		
		map.put(301, new ReportItem(R.drawable.main_inv_bigsort, "大类库存报表"));
		map.put(302, new ReportItem(R.drawable.main_inv_smallsort, "小类库存报表"));
		map.put(303, new ReportItem(R.drawable.main_inv_goods, "商品库存报表"));
		map.put(304, new ReportItem(R.drawable.main_inv_wrh, "仓库库存汇总报表"));
		map.put(305, new ReportItem(R.drawable.main_inv_vendor, "供应商库存汇总报表"));
		
		map.put(401, new ReportItem(R.drawable.main_pifa_cstsortmst, "客户分类批发汇总报表"));
		map.put(402, new ReportItem(R.drawable.main_pifa_cstsortdtl, "客户分类批发明细报表"));
		map.put(403, new ReportItem(R.drawable.main_pifa_saler, "销售员批发汇总报表"));
		map.put(404, new ReportItem(R.drawable.main_pifa_vendor, "供应商批发汇总报表"));
		map.put(405, new ReportItem(R.drawable.main_pifa_customer, "客户销售汇总报表"));
		map.put(406, new ReportItem(R.drawable.main_pifa_bigsort, "大类批发汇总报表"));
		map.put(407, new ReportItem(R.drawable.main_pifa_smallsort, "小类批发汇总报表"));
		map.put(408, new ReportItem(R.drawable.main_pifa_goods, "商品批发汇总报表"));
		
		map.put(501, new ReportItem(R.drawable.main_stkin_vendor, "供应商进货汇总报表"));
		map.put(502, new ReportItem(R.drawable.main_stkin_wrh, "仓库进货汇总报表"));
		map.put(503, new ReportItem(R.drawable.main_stkin_bigsort, "大类进货汇总报表"));
		map.put(504, new ReportItem(R.drawable.main_stkin_smallsort, "小类进货汇总报表"));
		map.put(505, new ReportItem(R.drawable.main_stkin_goods, "商品进货汇总报表"));
		map.put(506, new ReportItem(R.drawable.main_stkin_daygoods, "商品进货明细报表"));
		
		map.put(601, new ReportItem(R.drawable.main_check_wrh, "仓库盘点汇总报表"));
		map.put(602, new ReportItem(R.drawable.main_check_bigsort, "大类盘点汇总报表"));
		map.put(603, new ReportItem(R.drawable.main_check_smallsort, "小类盘点汇总报表"));
		map.put(604, new ReportItem(R.drawable.main_check_goods, "商品盘点明细报表"));
		
		map.put(701, new ReportItem(R.drawable.main_alz_period, "门店消费时段分析"));
		map.put(702, new ReportItem(R.drawable.main_alz_amtdiff, "门店消费客层分析"));
		map.put(703, new ReportItem(R.drawable.main_alz_everyday, "每日经营情况统计"));
		map.put(704, new ReportItem(R.drawable.main_alz_bigsortchange, "商品大类月度销售分析"));
		map.put(705, new ReportItem(R.drawable.main_alz_shopmonthchange, "各门店销售月度分析"));
		map.put(706, new ReportItem(R.drawable.main_alz_nosale, "不动销商品分析"));
		map.put(707, new ReportItem(R.drawable.main_alz_maingoods, "主力商品销售分析"));
		map.put(708, new ReportItem(R.drawable.main_alz_weekly, "门店一周销售分析"));
		map.put(709, new ReportItem(R.drawable.main_alz_compare, "80-20商品销售分析"));

	}

	/**
	 * Always hands back the same instance, so a change made through the public map or a ReportItem
	 * setter is seen by every later caller.
	 */
	public static ReportUnion getReportUnion() {
		if (reportUnion == null) {
			reportUnion = new ReportUnion();
			return reportUnion;
		} else {
			return reportUnion;
		}
	}
	
	/**
	 * Inner, non-static class, so each item keeps a reference to its ReportUnion; because the
	 * constructor is private, only code inside ReportUnion creates items.
	 */
	public class ReportItem {
		/**
		 * The defaults 0 and "" are always overwritten by the constructor.
		 */
		private int reportIcon = 0;
		private String reportName = "";
		
		private ReportItem(int icon, String name) {
			this.reportIcon = icon;
			this.reportName = name;
		}

		public int getReportIcon() {
			return reportIcon;
		}

		/**
		 * Changes the shared entry in place, so every later lookup of this code sees the new icon.
		 */
		public void setReportIcon(int reportIcon) {
			this.reportIcon = reportIcon;
		}

		public String getReportName() {
			return reportName;
		}

		public void setReportName(String reportName) {
			this.reportName = reportName;
		}
	}
	
}
