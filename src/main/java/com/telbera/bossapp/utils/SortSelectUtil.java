/*
 * An activity that lists sort-tree rows taken from a SortTreeUnion and returns the chosen row's
 * code and name to its caller through setResult with RESULT_OK. Intent extras pick the tree type
 * and whether only top-level rows are handled. A row whose big and small sort codes are equal is a
 * top-level row, and any other row is a child. In onlyShowTop mode, tapping a top row returns it.
 * Otherwise, tapping a top row expands or collapses its children, and a separate select icon on
 * that row returns it. Tapping a child row always returns the child.
 */
package com.telbera.bossapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbera.bossapp.BasicInformation;
import com.telbera.bossapp.GlobalApplication;
import com.telbera.bossapp.R;
import com.telbera.bossapp.domain.entity.SortTreeUnion;

public class SortSelectUtil extends Activity {
	private GlobalApplication GblObj;
	
	private LayoutInflater inflater;
	private ImageView ivClose;
	private ListView lvSortTree;
	private SortTreeUnion dataObj;
	private TreeDataAdapter treeDataAdapter;
	
	private boolean onlyShowTop = true;
	private int basicType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.selectsorttree);
		
		// The cast holds only when the application class is GlobalApplication; basicInformation is
		// set before getObjects passes GblObj to the copy methods.
		GblObj = (GlobalApplication)getApplicationContext();
		GblObj.basicInformation = BasicInformation.getInstance();
		
		inflater = this.getLayoutInflater();
		// Order matters: getControls must run first, because registerEvents and getObjects use
		// ivClose and lvSortTree.
		getControls();
		registerEvents();
		getObjects();
	}

	private void getObjects() {
		Intent it = getIntent();
		
		// When an extra is missing, onlyShowTop defaults to true and sorttype to 0.
		onlyShowTop = it.getBooleanExtra("com.telbera.bossapp.onlyShowTop", true);
		basicType = it.getIntExtra("com.telbera.bossapp.sorttype", 0);

		dataObj = new SortTreeUnion(basicType);
		// dataObj is this screen's own list, so expanding or collapsing edits it rather than the
		// global data.
		dataObj.copyFromGlobalUnion(GblObj);
		
		treeDataAdapter = new TreeDataAdapter();
		lvSortTree.setAdapter(treeDataAdapter);
	}

	private void registerEvents() {
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		lvSortTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String bigSortCode = dataObj.Items(position).getBigSortCode();
				String smallSortCode = dataObj.Items(position).getSmallSortCode();
				
				// Different codes mean a child row, whose small code and name are returned.
				if (!bigSortCode.equals(smallSortCode)) {
					Intent it = new Intent();
					it.putExtra("com.telbera.bossapp.sortcode",
							dataObj.Items(position).getSmallSortCode());
					it.putExtra("com.telbera.bossapp.sortname",
							dataObj.Items(position).getSmallSortName());
					setResult(Activity.RESULT_OK, it);
					finish();
				} else if (onlyShowTop) {
					Intent it = new Intent();
					it.putExtra("com.telbera.bossapp.sortcode",
							dataObj.Items(position).getBigSortCode());
					it.putExtra("com.telbera.bossapp.sortname",
							dataObj.Items(position).getBigSortName());
					setResult(Activity.RESULT_OK, it);
					finish();
				} else {
					// Toggle expansion of the top-level sort
					treeDataAdapter.setSelectedPosition(position);
					// withChildren records whether this row's children are currently in the list.
					// Collapsing removes them by big code; expanding copies just that sort's
					// children from the global data and adds them.
					if (dataObj.Items(position).isWithChildren()) {
						dataObj.removeItems(bigSortCode);
						dataObj.Items(position).setWithChildren(false);
					} else {
						SortTreeUnion newUnion = new SortTreeUnion(basicType);
						newUnion.copyOneSortFromGlobalUnion(bigSortCode, GblObj);
						dataObj.addItems(bigSortCode, newUnion);
						dataObj.Items(position).setWithChildren(true);
					}
					
					// Makes the ListView re-read getCount and its rows after the list has grown or
					// shrunk.
					treeDataAdapter.notifyDataSetChanged();
				}
			}
		});
		
	}

	private void getControls() {
		ivClose = (ImageView)findViewById(R.id.ivSelectSortTreeClose);
		lvSortTree = (ListView)findViewById(R.id.lvSelectSortTree);
	}
	

	private class TreeDataAdapter extends BaseAdapter{
		/**
		 * -1 means no row is highlighted.
		 */
		private int selectedPosition = -1;
	    private BigSortSelOnClickListener bigSortSelOnClickListener = new BigSortSelOnClickListener();
		/**
		 * Replaced on every getView call, so it holds only the most recent listener; each select
		 * icon keeps its own listener through setOnTouchListener.
		 */
		private BigSortSelOnTouchListener bigSortSelOnTouchListener;

	    public void setSelectedPosition(int position) {
	    	selectedPosition = position;
	    }
	    
		@Override
		public int getCount() {
			return dataObj.getCount();
		}

		@Override
		public Object getItem(int position) {
			return dataObj.Items(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			View curView;
			
			// Recycled views carry the holder in their tag to avoid repeated findViewById calls.
			// Because a recycled view keeps its old state, the branches below reset visibility and
			// images.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				curView = inflater.inflate(R.layout.selectsorttreeitem, null);
				viewHolder.ivFlag = (ImageView)curView.findViewById(R.id.ivSelectSortTreeItemIcon);
				viewHolder.tvName = (TextView)curView.findViewById(R.id.tvSelectSortTreeItemDesc);
				viewHolder.ivSelect = (ImageView)curView.findViewById(R.id.ivSelectSortTreeItemChecked);
				curView.setTag(viewHolder);
			} else {
				curView = convertView;
				viewHolder = (ViewHolder)curView.getTag();
			}
			
			// Equal codes mark a top-level row.
			if (dataObj.Items(position).getBigSortCode().equals(dataObj.Items(position).getSmallSortCode())) {
				viewHolder.ivFlag.setVisibility(View.VISIBLE);
				
				// In onlyShowTop mode the row tap itself returns the choice, so the select icon is
				// hidden and a star is shown.
				if (onlyShowTop) {
					viewHolder.ivFlag.setImageResource(R.drawable.star);
					viewHolder.ivSelect.setVisibility(View.INVISIBLE);
				} else {
					if (dataObj.Items(position).isWithChildren()) {
						viewHolder.ivFlag.setImageResource(R.drawable.treeexpand);
					} else {
						viewHolder.ivFlag.setImageResource(R.drawable.treecollapse);
					}
					viewHolder.ivSelect.setVisibility(View.VISIBLE);
					// The position stored here is what BigSortSelOnClickListener reads back to
					// find the row.
					viewHolder.ivSelect.setTag(position);
					if (selectedPosition == position) {
						curView.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
					} else {
						curView.setBackgroundColor(getResources().getColor(android.R.color.white));
					}
				}
				
				viewHolder.tvName.setText(dataObj.Items(position).getBigSortCode() + "." + dataObj.Items(position).getBigSortName());
				// Top rows use 20sp text and child rows 18sp, which sets the levels apart
				// visually.
				viewHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			} else {
				viewHolder.ivFlag.setVisibility(View.INVISIBLE);
				viewHolder.tvName.setText(dataObj.Items(position).getSmallSortCode() + "." + dataObj.Items(position).getSmallSortName());
				viewHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				viewHolder.ivSelect.setVisibility(View.INVISIBLE);
				curView.setBackgroundColor(getResources().getColor(android.R.color.white));
			}
			
			viewHolder.ivSelect.setOnClickListener(bigSortSelOnClickListener);
			bigSortSelOnTouchListener = new BigSortSelOnTouchListener(viewHolder.ivSelect);
			viewHolder.ivSelect.setOnTouchListener(bigSortSelOnTouchListener);
			
			return curView;
		}
		
		private class ViewHolder {
			ImageView ivFlag;
			TextView tvName;
			ImageView ivSelect;
		}

	    /**
	     * Swaps the select icon's image while it is pressed and restores it on release or cancel.
	     * Returning false leaves the event unconsumed, so the click listener still fires.
	     */
	    private class BigSortSelOnTouchListener implements View.OnTouchListener {
	        private ImageView ivSelect;

	        public BigSortSelOnTouchListener(ImageView ivSelect){
	            this.ivSelect = ivSelect;
	        }
	        
			@Override
			public boolean onTouch(View view, MotionEvent event) {
		        if(event.getAction()==MotionEvent.ACTION_DOWN){
		            ivSelect.setImageResource(R.drawable.selectbigsort1);
		        }else if(event.getAction()==MotionEvent.ACTION_UP ||event.getAction()==MotionEvent.ACTION_CANCEL){
		            ivSelect.setImageResource(R.drawable.selectbigsort);
		        }
		        return false;
			}
	    }
	    
	    private class BigSortSelOnClickListener implements View.OnClickListener{

			@Override
			public void onClick(View view) {
				// The tag is the row position set in getView; the top entry at that index supplies
				// the returned big code and name.
				int index = (Integer)view.getTag();
				Intent it = new Intent();
				it.putExtra("com.telbera.bossapp.sortcode", dataObj.Items(index).getBigSortCode());
				it.putExtra("com.telbera.bossapp.sortname", dataObj.Items(index).getBigSortName());
				setResult(Activity.RESULT_OK, it);
				finish();
			}
	    }

	}
}
