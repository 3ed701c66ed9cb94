/*
 * Adapts a fuzzy-query result list for display with alphabet section headers. Each item's pinyin
 * code, code and name are read through getPyCode, getCode and getName called reflectively on the
 * supplied class. makeAlphaSections runs in the constructor: it maps each first letter A–Z, or "#"
 * for anything else, to the index of its first item, then builds the sorted sections array.
 * getView shows a header above a row whenever its first letter differs from the row above. Headers
 * and the index line up only when items sharing a first letter are adjacent.
 */
package com.telbera.bossapp.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telbera.bossapp.R;
import com.telbera.bossapp.domain.entity.BlurQueryEntityList;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/***
 * 对实体的名称、简码或者注释进行模糊查询得到的结果，数组分析 转换过程并且进行标签查找
 */
public class BlurEntityAdapter<T extends Comparable<T>> extends BaseAdapter
		implements SectionIndexer {

	private BlurQueryEntityList<T> DataSet;
	private Class<T> Clazz;
	private LayoutInflater inflater; // 视图容器

	// 和实体中的名称对应的简码设置标签的HashMap
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	private String[] sections; // 存放实体名称对应的简码的数组

	public BlurEntityAdapter(Context context, BlurQueryEntityList<?> dataSet,
			Class<T> clazz) {
		DataSet = (BlurQueryEntityList<T>) dataSet;
		Clazz = clazz;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		makeAlphaSections();
	}

	/***
	 * 查找到每个简码的开始下标
	 */
	public void makeAlphaSections() {
		// Clearing first lets this be called again after the data changes, since the map and
		// sections are rebuilt from scratch.
		alphaIndexer.clear();
		for (int x = 0; x < DataSet.getCount(); x++) {
			try {
				Method getPyCode = Clazz.getMethod("getPyCode");
				String strPyCode = (String) getPyCode
						.invoke(DataSet.Items(x));

				// For example "zhangsan" gives "Z", "3abc" gives "#" because "3" sorts before "A",
				// and an empty code also gives "#".
				String curChar = strPyCode.length() == 0 ? ""
						: strPyCode.toUpperCase(Locale.getDefault())
								.substring(0, 1);
				if (curChar.equals(""))
					curChar = "#";
				else {
					if (curChar.compareTo("A") < 0
							|| curChar.compareTo("Z") > 0)
						curChar = "#";
				}
				// Only the first occurrence is stored, so each key maps to the lowest index that
				// carries it.
				if (!alphaIndexer.containsKey(curChar))
					alphaIndexer.put(curChar, x);
			} catch (Exception e) {

			}
		}

		Set<String> sectionLetters = alphaIndexer.keySet();
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		// Sorting the string keys puts "#" ahead of the letters, because '#' has a lower character
		// code than 'A'.
		Collections.sort(sectionList);
		sections = new String[sectionList.size()];
		sectionList.toArray(sections);
	}

	@Override
	public int getCount() {
		return DataSet.getCount();
	}

	@Override
	public Object getItem(int position) {
		return DataSet.Items(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		myViewHolder holder;

		// 当发现第X行没有的时候只是对其进行空间的分配
		if (convertView == null) {
			// 对该视图进行初始化
			convertView = inflater.inflate(R.layout.blurentityitem, null);
			holder = new myViewHolder();
			holder.llyIndex = (LinearLayout) convertView
					.findViewById(R.id.llyBlurEntityIndex);
			holder.tvIndex = (TextView) convertView
					.findViewById(R.id.tvBlurEntityIndex);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tvBlurEntityItemName);
			holder.tvCode = (TextView) convertView
					.findViewById(R.id.tvBlurEntityItemCode);

			// 保存结构到标签
			convertView.setTag(holder);
		} else {
			holder = (myViewHolder) convertView.getTag();
		}

		try {

			Method getPyCode = Clazz.getMethod("getPyCode");
			String strPyCode = (String) getPyCode
					.invoke(DataSet.Items(position));
			Method getCode = Clazz.getMethod("getCode");
			String strCode = (String) getCode.invoke(DataSet.Items(position));
			Method getName = Clazz.getMethod("getName");
			String strName = (String) getName.invoke(DataSet.Items(position));
			
			holder.tvName.setText(strName);
			holder.tvCode.setText(strCode);

			String curChar = strPyCode.length() == 0 ? ""
					: strPyCode.toUpperCase(Locale.getDefault())
							.substring(0, 1);
			
			// Unlike makeAlphaSections, the header text here is the raw uppercased first
			// character, with no mapping to "#", and it is empty for an empty code. The comparison
			// uses the data of the row above, not the recycled view.
			if (position == 0) {
				holder.llyIndex.setVisibility(View.VISIBLE);
				holder.tvIndex.setText(curChar);
			} else {
				String lastPyCode = (String) getPyCode
						.invoke(DataSet.Items(position - 1));
				String lastChar = lastPyCode.length() == 0 ? ""
						: lastPyCode.toUpperCase(Locale.getDefault())
								.substring(0, 1);

				if (lastChar.equals(curChar)) {
					// The header is hidden explicitly because a recycled row may have had it
					// visible.
					holder.llyIndex.setVisibility(View.GONE);
				} else {
					holder.llyIndex.setVisibility(View.VISIBLE);
					holder.tvIndex.setText(curChar);
				}
			}
		} catch (Exception e) {

		}
		
		return convertView;
	}

	// 返回某个标签在列表中的开始位置
	@Override
	public int getPositionForSection(int section) {
		// section indexes the sorted sections array and must be in range; with sections
		// {"#","A","Z"}, section 1 returns the first position whose code starts with A.
		return alphaIndexer.get(sections[section]);
	}

	// 利用标签字符在列表中找到对应的位置，没有则返回-1
	public int getPositionForSectionChar(char key) {
		// Keys are stored uppercase or as "#", so a lowercase letter or an absent letter returns
		// -1.
		return alphaIndexer.containsKey(String.valueOf(key)) ? alphaIndexer
				.get(String.valueOf(key)) : -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	// 列表项中各控件的视图
	private class myViewHolder {
		public LinearLayout llyIndex;
		public TextView tvIndex;
		public TextView tvName;
		public TextView tvCode;
	}
}
