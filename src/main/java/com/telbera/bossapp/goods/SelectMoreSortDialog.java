/*
 * Lets the user pick a category from the hierarchy held in MedSortUnion, where codes of length 4
 * and 6 mark levels. The incoming sortCode decides the starting list. A four-character code lists
 * every item of the union, and a six-character code lists the children of its four-character
 * prefix. Tapping a six-character code picks it. Tapping another code drills into its children in
 * the same list, or picks it when it has none. A pick closes the dialog and reports the code and
 * name through OnMoreSortItemSelectedListener.
 */
package com.telbera.bossapp.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telbera.bossapp.R;
import com.telbera.bossapp.domain.entity.Category;
import com.telbera.bossapp.domain.goods.MedSortUnion;

import java.util.ArrayList;
import java.util.List;

public class SelectMoreSortDialog extends Dialog {

	private Activity context;
	private LayoutInflater inflater;
	private MedSortUnion medSortObj;
	/**
	 * The one list the adapter displays. Each drill-down clears and refills it, so there is no way
	 * back to a previous level.
	 */
	private List<Category> showSortObj = new ArrayList<Category>();
	private SortAdapter sortAdapter = new SortAdapter();
	private String sortCode;
	private ListView lvSort;
	private com.telbera.bossapp.goods.SelectMoreSortDialog.OnMoreSortItemSelectedListener onMoreSortItemSelectedListener;

	public interface OnMoreSortItemSelectedListener {
		void OnMoreSortItemSelected(String sortCode, String sortName);
	}

	public SelectMoreSortDialog(Context context, MedSortUnion medSortObj,
			String sortCode,
			OnMoreSortItemSelectedListener onMoreSortItemSelectedListener) {
		super(context);
		this.context = (Activity) context;
		this.medSortObj = medSortObj;
		this.sortCode = sortCode;
		this.onMoreSortItemSelectedListener = onMoreSortItemSelectedListener;
		inflater = this.context.getLayoutInflater();

		this.setOwnerActivity(this.context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.selectmoresort);

		resetDialogAttributes();
		registerControlEvents();
	}

	/*
	 * 重新定义对话框动画特性
	 */
	private void resetDialogAttributes() {
		this.getWindow().setWindowAnimations(R.style.OKDialogAnimation);
	}

	/*
	 * 注册控件事件
	 */
	private void registerControlEvents() {
		// Any length other than 4 or 6 leaves the list empty. For example, "0102" lists every
		// union item, while "010203" looks up "0102" and lists its children.
		if (sortCode.length() == 4) {
			showSortObj.clear();
			for (int x = 0; x < medSortObj.getCount(); x++) {
				// Only gid, code and name are copied into each fresh Category.
				Category item = new Category();
				item.setGid(medSortObj.Items(x).getGid());
				item.setCode(medSortObj.Items(x).getCode());
				item.setName(medSortObj.Items(x).getName());
				showSortObj.add(item);
			}
		} else if (sortCode.length() == 6) {
			showSortObj.clear();
			MedSortUnion.MedSortItem medItem = medSortObj.getItemByCode(sortCode.substring(0,
					4));
			// If the prefix is not found, the dialog opens with an empty list.
			if (medItem != null) {
				for (int x = 0; x < medItem.getCount(); x++) {
					Category item = new Category();
					item.setGid(medItem.Items(x).getGid());
					item.setCode(medItem.Items(x).getCode());
					item.setName(medItem.Items(x).getName());
					showSortObj.add(item);
				}
			}
		}

		lvSort = (ListView) findViewById(R.id.lvSelectMoreSort);
		lvSort.setAdapter(sortAdapter);
		// Refreshes the list once the starting entries are in place.
		sortAdapter.notifyDataSetChanged();
		lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A six-character code is treated as a final choice with no lookup for children.
				if (showSortObj.get(position).getCode().length() == 6) {
					dismiss();
					if (onMoreSortItemSelectedListener != null) {
						onMoreSortItemSelectedListener.OnMoreSortItemSelected(
								showSortObj.get(position).getCode(),
								showSortObj.get(position).getName());
					}
				} else {
					String code = showSortObj.get(position).getCode();
					// Shorter codes are resolved against the union. If the code is not found, the
					// tap does nothing and the dialog stays open.
					MedSortUnion.MedSortItem medItem = medSortObj.getItemByCode(code);
					if (medItem != null) {
						if (medItem.getCount() != 0) {
							// Replaces the current level with the tapped item's children and
							// redraws. The next tap then works on that new level.
							showSortObj.clear();
							for (int x = 0; x < medItem.getCount(); x++) {
								Category item = new Category();
								item.setGid(medItem.Items(x).getGid());
								item.setCode(medItem.Items(x).getCode());
								item.setName(medItem.Items(x).getName());
								showSortObj.add(item);
							}
							sortAdapter.notifyDataSetChanged();
						} else {
							// A code with no children counts as a final choice. The list was not
							// cleared on this path, so position still points at the tapped entry.
							dismiss();
							if (onMoreSortItemSelectedListener != null) {
								onMoreSortItemSelectedListener
										.OnMoreSortItemSelected(showSortObj.get(position).getCode(),
												showSortObj.get(position).getName());
							}
						}
					}
				}
			}
		});
	}

	private class SortAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads showSortObj directly, so notifyDataSetChanged after each refill is enough to
			// show the new level.
			return showSortObj.size();
		}

		@Override
		public Object getItem(int position) {
			return showSortObj.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View curView = convertView;
			ViewHolder viewHolder = null;
			if (curView == null) {
				// Rows are inflated only when no recycled view is offered. The name TextView is
				// cached in the tag so recycled rows skip the lookup.
				curView = inflater.inflate(R.layout.selectmoresortitem, null);
				viewHolder = new ViewHolder();
				viewHolder.tvSortName = (TextView) curView
						.findViewById(R.id.tvSelectMoreSortItemName);
				curView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) curView.getTag();
			}
			viewHolder.tvSortName.setText(showSortObj.get(position).getName());
			return curView;
		}

		private class ViewHolder {
			TextView tvSortName;
		}

	}

}
