/*
 * Renders entities as code/name rows for any class that has getCode and getName. It reads both
 * values from each item by reflection on the class passed in. Views are recycled through a holder
 * kept in each row's tag.
 */
package com.telbera.bossapp.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbera.bossapp.R;

import java.lang.reflect.Method;
import java.util.List;

/***
 * 获取列表的代码、名称的自定义Adapter
 */
public class BasicEntityAdapter<T> extends BaseAdapter {

	private LayoutInflater inflater; // 视图容器
	private List<?> DataSet;
	/**
	 * The class whose getCode and getName methods are looked up for every row; list items are cast
	 * to it before the calls.
	 */
	private Class<T> Clazz;

	public BasicEntityAdapter(Context context, List<?> dataSet,
			Class<T> clazz) {
		DataSet = dataSet;
		Clazz = clazz;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return DataSet.size();
	}

	@Override
	public Object getItem(int position) {
		return DataSet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A row is inflated only when no recycled view is given; its two text views are cached in
		// a holder so reused rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.selectentitylist_item, null);
			holder = new ViewHolder();
			holder.tvCode = (TextView) convertView
					.findViewById(R.id.tvEntityCode);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tvEntityName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Object items = DataSet.get(position);
		try {
			T curItem = (T) items;
			Method getCode = Clazz.getMethod("getCode");
			Method getName = Clazz.getMethod("getName");

			String strCode = (String) getCode.invoke(curItem);
			String strName = (String) getName.invoke(curItem);
			// An empty code or a lone dash hides the code view. The else branch must make it
			// visible again, otherwise a recycled row that last showed such an entry would keep
			// the code hidden.
			if (strCode.equals("") || strCode.equals("-")) {
				holder.tvCode.setVisibility(View.GONE);
			} else {
				holder.tvCode.setVisibility(View.VISIBLE);
				holder.tvCode.setText(strCode);
			}
			holder.tvName.setText(strName);
		} catch (Exception e) {

		}

		return convertView;
	}

	private class ViewHolder {
		TextView tvCode;
		TextView tvName;
	}

}
