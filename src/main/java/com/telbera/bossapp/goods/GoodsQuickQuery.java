/*
 * Shows a goods search screen where the user picks one of seven search fields, types a query, and
 * hands the trimmed text plus a field number (1 to 7) back to the calling activity through
 * setResult before finishing. Each field keeps its own list of past queries in map, loaded from
 * the "HistorySearch" preferences as strings turned back into lists by DWTools. The lists are
 * drawn as wrapped rows of tappable labels. onCreate must run registerControls, then
 * readHistorySearch, then the click on the name tab, because each step needs state set by the one
 * before. Submitting a query adds it to the field's history; tapping a history label returns it
 * without saving again.
 */
package com.telbera.bossapp.goods;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbera.bossapp.R;
import com.telbera.bossapp.utils.DWTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsQuickQuery extends Activity implements OnClickListener {
	private ImageView ivClose, ivClearText;
	private Button btnSearch;
	private EditText edtSearch;
	private TextView tvClearHistory;
	private LinearLayout llyHistory, llyByName, llyBySpec, llyByOrigin,
			llyByRtlPrc, llyByBrand, llyByBarCode, llyByCode;
	private ImageView ivByName, ivBySpec, ivByOrigin, ivByRtlPrc, ivByBrand,
			ivByBarCode, ivByCode;
	private TextView tvByName, tvBySpec, tvByOrigin, tvByRtlPrc, tvByBrand,
			tvByBarCode, tvByCode;

	/**
	 * Field number sent back as the search type: 1 name, 2 spec, 3 origin, 4 retail price, 5
	 * brand, 6 bar code, 7 goods code. It stays 0 only until onCreate clicks the name tab.
	 */
	private int searchType = 0;
	private SharedPreferences sp;

	/**
	 * History lists keyed by the same strings used as preference keys. The lists are changed in
	 * place by saveHistorySearch and clearStringSet, so memory and storage stay in step.
	 */
	private Map<String, List<String>> map = new HashMap<String, List<String>>();
	/**
	 * One Rect is reused for every text measurement in createShowHistoryText.
	 */
	private Rect rect = new Rect();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodsquickquery);

		registerControls();
		registerActionListener();
		readHistorySearch();
		// Selects the name tab at start-up, which sets searchType to 1 and draws its history. This
		// needs map to be filled already.
		llyByName.performClick();
	}

	@SuppressWarnings("unchecked")
	private void readHistorySearch() {
		map.clear();
		List<String> history;
		history = loadSetString("byName");
		map.put("byName", history);
		history = loadSetString("bySpec");
		map.put("bySpec", history);
		history = loadSetString("byOrigin");
		map.put("byOrigin", history);
		history = loadSetString("byRtlPrc");
		map.put("byRtlPrc", history);
		history = loadSetString("byBrand");
		map.put("byBrand", history);
		history = loadSetString("byBarCode");
		map.put("byBarCode", history);
		history = loadSetString("byGdCode");
		map.put("byGdCode", history);
	}

	/**
	 * Rebuilds the history area for one key. Each label goes into the current horizontal row while
	 * the row's used width plus the label's text width plus Dp2Px(10) of spacing fits the screen
	 * width; otherwise a new row starts. Example: screen 1080, spacing 30, text widths 200, 300,
	 * 500. The first opens a row and leaves 230 used. The second fits, since 230+300+30=560. The
	 * third gives 560+500+30=1090, which is more than 1080, so it starts a second row.
	 */
	private void createShowHistoryText(String keyName) {
		int screenWidth = DWTools.getCellPhoneScreenWidth(GoodsQuickQuery.this);
		// Start at full width so the first item always opens a new row
		int occupyLength = screenWidth, curWidth;
		LinearLayout.LayoutParams lpRow, lpText;
		LinearLayout llyItem = null;
		// Clears earlier rows so switching tabs never stacks one field's history on another's.
		llyHistory.removeAllViews();
		for (String s : map.get(keyName)) {
			TextView tv = new TextView(GoodsQuickQuery.this);
			lpText = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lpText.setMargins(DWTools.Dp2Px(GoodsQuickQuery.this, 5),
					DWTools.Dp2Px(GoodsQuickQuery.this, 5),
					DWTools.Dp2Px(GoodsQuickQuery.this, 5),
					DWTools.Dp2Px(GoodsQuickQuery.this, 5));
			lpText.gravity = Gravity.CENTER;
			tv.setGravity(Gravity.CENTER);
			tv.setText(s);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tv.setTextColor(Color.BLUE);
			tv.setBackgroundResource(R.drawable.textview_border);
			// Each label shares one listener that returns its own text as the search result.
			tv.setOnClickListener(new OnHistoryTextClickListener());
			// Measures only the drawn text glyphs into rect. The row test adds a fixed Dp2Px(10),
			// which matches the 5dp left and right margins set above.
			tv.getPaint().getTextBounds(s, 0, s.length(), rect);
			curWidth = rect.width();
			if (occupyLength + curWidth + DWTools.Dp2Px(GoodsQuickQuery.this, 10) > screenWidth) {
				llyItem = new LinearLayout(GoodsQuickQuery.this);
				llyItem.setBackgroundColor(Color.WHITE);
				llyItem.setOrientation(LinearLayout.HORIZONTAL);
				lpRow = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				llyHistory.addView(llyItem, lpRow);
				// A new row starts counting from zero, and the current label's width is added just
				// below.
				occupyLength = 0;
			}
			// Adds the label to the newest row. Older rows are never filled again, so labels keep
			// the list order.
			llyItem.addView(tv, lpText);
			occupyLength = occupyLength + curWidth + DWTools.Dp2Px(GoodsQuickQuery.this, 10);
		}
	}

	@SuppressWarnings("unchecked")
	private List<String> loadSetString(String keyName) {
		List<String> set = new ArrayList<String>();
		String strValue = sp.getString(keyName, "");
		if (!strValue.equals("")) {
			try {
				Object obj = DWTools.convertString2Object(strValue);
				if (obj != null) {
					// Unchecked cast. The stored value is assumed to be the list that
					// saveHistorySearch serialized under the same key.
					set = (List<String>) obj;
				}
			} catch (ClassNotFoundException e) {
			} catch (IOException e) {
			}
		}
		return set;
	}

	private void registerActionListener() {
		ivClose.setOnClickListener(this);
		ivClearText.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		tvClearHistory.setOnClickListener(this);
		llyByName.setOnClickListener(this);
		llyBySpec.setOnClickListener(this);
		llyByOrigin.setOnClickListener(this);
        llyByRtlPrc.setOnClickListener(this);
		llyByBrand.setOnClickListener(this);
		llyByBarCode.setOnClickListener(this);
		llyByCode.setOnClickListener(this);

		// Consumes every Enter key event, both down and up, so Enter does nothing in the field. A
		// search can only start from the button.
		edtSearch.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});

		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (edtSearch.getText().toString().trim().equals("")) {
					ivClearText.setVisibility(View.INVISIBLE);
					btnSearch.setEnabled(false);
				} else {
					ivClearText.setVisibility(View.VISIBLE);
					btnSearch.setEnabled(true);
				}
			}
		});
	}

	private void registerControls() {
		// This must run before readHistorySearch, which reads from sp.
		sp = getSharedPreferences("HistorySearch", MODE_PRIVATE);
		ivClose = (ImageView) findViewById(R.id.ivGoodsQuickQueryClose);
		ivClearText = (ImageView) findViewById(R.id.ivGoodsQuickQueryClear);
		btnSearch = (Button) findViewById(R.id.btnGoodsQuickQueryOK);
		edtSearch = (EditText) findViewById(R.id.edtGoodsQuickQuerySearch);
		tvClearHistory = (TextView) findViewById(R.id.tvGoodsQuickQueryClearHis);
		llyHistory = (LinearLayout) findViewById(R.id.llyGoodsQuickQueryHistory);
		llyByName = (LinearLayout) findViewById(R.id.llyGoodsQuickQueryByName);
		llyBySpec = (LinearLayout) findViewById(R.id.llyGoodsQuickQueryBySpec);
		llyByOrigin = (LinearLayout) findViewById(R.id.llyGoodsQuickQueryByOrigin);
        llyByRtlPrc = (LinearLayout) findViewById(R.id.llyGoodsQuickQueryByRtlPrc);
		llyByBrand = (LinearLayout) findViewById(R.id.llyGoodsQuickQueryByBrand);
		llyByBarCode = (LinearLayout) findViewById(R.id.llyGoodsQuickQueryByBarCode);
		llyByCode = (LinearLayout) findViewById(R.id.llyGoodsQuickQueryByGdCode);
		ivByName = (ImageView) findViewById(R.id.ivGoodsQuickQueryByName);
		ivBySpec = (ImageView) findViewById(R.id.ivGoodsQuickQueryBySpec);
		ivByOrigin = (ImageView) findViewById(R.id.ivGoodsQuickQueryByOrigin);
		ivByRtlPrc = (ImageView) findViewById(R.id.ivGoodsQuickQueryByRtlPrc);
		ivByBrand = (ImageView) findViewById(R.id.ivGoodsQuickQueryByBrand);
		ivByBarCode = (ImageView) findViewById(R.id.ivGoodsQuickQueryByBarCode);
		ivByCode = (ImageView) findViewById(R.id.ivGoodsQuickQueryByGdCode);
		tvByName = (TextView) findViewById(R.id.tvGoodsQuickQueryByName);
		tvBySpec = (TextView) findViewById(R.id.tvGoodsQuickQueryBySpec);
		tvByOrigin = (TextView) findViewById(R.id.tvGoodsQuickQueryByOrigin);
		tvByRtlPrc = (TextView) findViewById(R.id.tvGoodsQuickQueryByRtlPrc);
		tvByBrand = (TextView) findViewById(R.id.tvGoodsQuickQueryByBrand);
		tvByBarCode = (TextView) findViewById(R.id.tvGoodsQuickQueryByBarCode);
		tvByCode = (TextView) findViewById(R.id.tvGoodsQuickQueryByGdCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivGoodsQuickQueryClose:
			finish();
			break;
		case R.id.ivGoodsQuickQueryClear:
			edtSearch.setText("");
			break;
		case R.id.btnGoodsQuickQueryOK:
			// Trimmed here and in the history listener, so "abc " and "abc" give the same result
			// and the same history entry.
			String searchText = edtSearch.getText().toString().trim();
			if (!searchText.equals("")) {
				// History is saved under the current searchType before the result is set, because
				// finish ends the screen right after.
				saveHistorySearch(searchText);
				Intent data = new Intent();
				// The caller reads these two extra keys. The history listener below uses the same
				// keys, so both paths must change together.
				data.putExtra("com.telbera.bossapp.goods.searchtext",
						searchText);
				data.putExtra("com.telbera.bossapp.goods.searchtype",
						searchType);
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		case R.id.tvGoodsQuickQueryClearHis:
			// Clears only the visible rows and the list for the selected field; the other six
			// histories remain.
			llyHistory.removeAllViews();
			clearStringSet(searchType);
			break;
		case R.id.llyGoodsQuickQueryByName:
			// Every tab case follows the same pattern: the chosen tab gets icon_sort1 and the
			// highlight colour, all others get icon_sort and holo_purple, then searchType, input
			// type and the history view are set. Adding a field means changing every case here,
			// plus readHistorySearch, clearStringSet and saveHistorySearch.
			ivByName.setImageResource(R.drawable.icon_sort1);
			tvByName.setTextColor(Color.parseColor("#e3e50003"));
			ivBySpec.setImageResource(R.drawable.icon_sort);
			tvBySpec.setTextColor(getResources()
					.getColor(android.R.color.holo_purple));
			ivByOrigin.setImageResource(R.drawable.icon_sort);
			tvByOrigin.setTextColor(getResources()
					.getColor(android.R.color.holo_purple));
			ivByRtlPrc.setImageResource(R.drawable.icon_sort);
			tvByRtlPrc.setTextColor(getResources()
					.getColor(android.R.color.holo_purple));
			ivByBrand.setImageResource(R.drawable.icon_sort);
			tvByBrand.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivByBarCode.setImageResource(R.drawable.icon_sort);
			tvByBarCode.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivByCode.setImageResource(R.drawable.icon_sort);
			tvByCode.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			searchType = 1;
			edtSearch.setInputType(InputType.TYPE_CLASS_TEXT);
			createShowHistoryText("byName");
			break;
		case R.id.llyGoodsQuickQueryBySpec:
			ivByName.setImageResource(R.drawable.icon_sort);
			tvByName.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivBySpec.setImageResource(R.drawable.icon_sort1);
			tvBySpec.setTextColor(Color.parseColor("#e3e50003"));
			ivByOrigin.setImageResource(R.drawable.icon_sort);
			tvByOrigin.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivByRtlPrc.setImageResource(R.drawable.icon_sort);
			tvByRtlPrc.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivByBrand.setImageResource(R.drawable.icon_sort);
			tvByBrand.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivByBarCode.setImageResource(R.drawable.icon_sort);
			tvByBarCode.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivByCode.setImageResource(R.drawable.icon_sort);
			tvByCode.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			searchType = 2;
			edtSearch.setInputType(InputType.TYPE_CLASS_TEXT);
			createShowHistoryText("bySpec");
			break;
		case R.id.llyGoodsQuickQueryByOrigin:
			ivByName.setImageResource(R.drawable.icon_sort);
			tvByName.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivBySpec.setImageResource(R.drawable.icon_sort);
			tvBySpec.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivByOrigin.setImageResource(R.drawable.icon_sort1);
			tvByOrigin.setTextColor(Color.parseColor("#e3e50003"));
			ivByRtlPrc.setImageResource(R.drawable.icon_sort);
			tvByRtlPrc.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivByBrand.setImageResource(R.drawable.icon_sort);
			tvByBrand.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivByBarCode.setImageResource(R.drawable.icon_sort);
			tvByBarCode.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivByCode.setImageResource(R.drawable.icon_sort);
			tvByCode.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			searchType = 3;
            edtSearch.setInputType(InputType.TYPE_CLASS_TEXT);
            createShowHistoryText("byOrigin");
			break;
		case R.id.llyGoodsQuickQueryByRtlPrc:
			ivByName.setImageResource(R.drawable.icon_sort);
			tvByName.setTextColor(getResources().getColor(android.R.color.holo_purple));
			ivBySpec.setImageResource(R.drawable.icon_sort);
			tvBySpec.setTextColor(getResources().getColor(android.R.color.holo_purple));
			ivByOrigin.setImageResource(R.drawable.icon_sort);
			tvByOrigin.setTextColor(getResources().getColor(android.R.color.holo_purple));
			ivByRtlPrc.setImageResource(R.drawable.icon_sort1);
			tvByRtlPrc.setTextColor(Color.parseColor("#e3e50003"));
			ivByBrand.setImageResource(R.drawable.icon_sort);
			tvByBrand.setTextColor(getResources().getColor(android.R.color.holo_purple));
			ivByBarCode.setImageResource(R.drawable.icon_sort);
			tvByBarCode.setTextColor(getResources().getColor(android.R.color.holo_purple));
			ivByCode.setImageResource(R.drawable.icon_sort);
			tvByCode.setTextColor(getResources().getColor(android.R.color.holo_purple));
			searchType = 4;
            // Clears the text before switching to decimal-number input, so text typed under
            // another field is not carried over. The TextWatcher then disables the button until a
            // value is typed.
            edtSearch.setText("");
			// Allows digits and a decimal point, for example 12.50. The other tabs switch back to
			// plain text input.
			edtSearch.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            createShowHistoryText("byRtlPrc");
			break;
		case R.id.llyGoodsQuickQueryByBrand:
			ivByName.setImageResource(R.drawable.icon_sort);
			tvByName.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivBySpec.setImageResource(R.drawable.icon_sort);
			tvBySpec.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivByOrigin.setImageResource(R.drawable.icon_sort);
			tvByOrigin.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivByRtlPrc.setImageResource(R.drawable.icon_sort);
			tvByRtlPrc.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivByBrand.setImageResource(R.drawable.icon_sort1);
			tvByBrand.setTextColor(Color.parseColor("#e3e50003"));
			ivByBarCode.setImageResource(R.drawable.icon_sort);
			tvByBarCode.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivByCode.setImageResource(R.drawable.icon_sort);
			tvByCode.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			searchType = 5;
			edtSearch.setInputType(InputType.TYPE_CLASS_TEXT);
			createShowHistoryText("byBrand");
			break;
		case R.id.llyGoodsQuickQueryByBarCode:
			ivByName.setImageResource(R.drawable.icon_sort);
			tvByName.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivBySpec.setImageResource(R.drawable.icon_sort);
			tvBySpec.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivByOrigin.setImageResource(R.drawable.icon_sort);
			tvByOrigin.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivByRtlPrc.setImageResource(R.drawable.icon_sort);
			tvByRtlPrc.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivByBrand.setImageResource(R.drawable.icon_sort);
			tvByBrand.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivByBarCode.setImageResource(R.drawable.icon_sort1);
			tvByBarCode.setTextColor(Color.parseColor("#e3e50003"));
			ivByCode.setImageResource(R.drawable.icon_sort);
			tvByCode.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			searchType = 6;
			edtSearch.setInputType(InputType.TYPE_CLASS_TEXT);
			createShowHistoryText("byBarCode");
			break;
		case R.id.llyGoodsQuickQueryByGdCode:
			ivByName.setImageResource(R.drawable.icon_sort);
			tvByName.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivBySpec.setImageResource(R.drawable.icon_sort);
			tvBySpec.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivByOrigin.setImageResource(R.drawable.icon_sort);
			tvByOrigin.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivByRtlPrc.setImageResource(R.drawable.icon_sort);
			tvByRtlPrc.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivByBrand.setImageResource(R.drawable.icon_sort);
			tvByBrand.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivByBarCode.setImageResource(R.drawable.icon_sort);
			tvByBarCode.setTextColor(getResources().getColor(
					android.R.color.holo_purple));
			ivByCode.setImageResource(R.drawable.icon_sort1);
			tvByCode.setTextColor(Color.parseColor("#e3e50003"));
			searchType = 7;
			edtSearch.setInputType(InputType.TYPE_CLASS_TEXT);
			// The goods-code tab uses the "byGdCode" key, even though its view fields are named
			// llyByCode, ivByCode and tvByCode.
			createShowHistoryText("byGdCode");
			break;
		}
	}

	/**
	 * Empties the in-memory list and removes the stored key for the given field number. The
	 * parameter hides the field of the same name; onClick passes that field. A number outside 1 to
	 * 7 changes nothing but still commits an empty edit.
	 */
	private void clearStringSet(int searchType) {
		Editor editor = sp.edit();
		switch (searchType) {
		case 1:
			map.get("byName").clear();
			editor.remove("byName");
			break;
		case 2:
			map.get("bySpec").clear();
			editor.remove("bySpec");
			break;
		case 3:
			map.get("byOrigin").clear();
			editor.remove("byOrigin");
			break;
		case 4:
			map.get("byRtlPrc").clear();
			editor.remove("byRtlPrc");
			break;
		case 5:
			map.get("byBrand").clear();
			editor.remove("byBrand");
			break;
		case 6:
			map.get("byBarCode").clear();
			editor.remove("byBarCode");
			break;
		case 7:
			map.get("byGdCode").clear();
			editor.remove("byGdCode");
			break;
		}
		// commit writes to storage synchronously before returning.
		editor.commit();
	}

	/**
	 * Appends searchText to the current field's list only if it is not already there, then stores
	 * the whole list again as a DWTools string. Duplicates cause no write, and new entries go
	 * last, so history shows oldest first. If serializing throws IOException, the item stays in
	 * memory for this screen but storage keeps the older list.
	 */
	private void saveHistorySearch(String searchText) {
		String strValue = "";
		Editor editor = sp.edit();
		switch (searchType) {
		case 1:
			// Like the other cases, this checks and adds against the list held in map, so the next
			// createShowHistoryText call for this key shows the new entry without reloading.
			if (!map.get("byName").contains(searchText)) {
				map.get("byName").add(searchText);
				try {
					strValue = DWTools.convertObject2String(map.get("byName"));
					editor.putString("byName", strValue);
				} catch (IOException e) {
				}
			}
			break;
		case 2:
			if (!map.get("bySpec").contains(searchText)) {
				map.get("bySpec").add(searchText);
				try {
					strValue = DWTools.convertObject2String(map.get("bySpec"));
					editor.putString("bySpec", strValue);
				} catch (IOException e) {
				}
			}
			break;
		case 3:
			if (!map.get("byOrigin").contains(searchText)) {
				map.get("byOrigin").add(searchText);
				try {
					strValue = DWTools.convertObject2String(map.get("byOrigin"));
					editor.putString("byOrigin", strValue);
				} catch (IOException e) {
				}
			}
			break;
		case 4:
			if (!map.get("byRtlPrc").contains(searchText)) {
				map.get("byRtlPrc").add(searchText);
				try {
					strValue = DWTools.convertObject2String(map.get("byRtlPrc"));
					editor.putString("byRtlPrc", strValue);
				} catch (IOException e) {
				}
			}
			break;
		case 5:
			if (!map.get("byBrand").contains(searchText)) {
				map.get("byBrand").add(searchText);
				try {
					strValue = DWTools.convertObject2String(map.get("byBrand"));
					editor.putString("byBrand", strValue);
				} catch (IOException e) {
				}
			}
			break;
		case 6:
			if (!map.get("byBarCode").contains(searchText)) {
				map.get("byBarCode").add(searchText);
				try {
					strValue = DWTools.convertObject2String(map
							.get("byBarCode"));
					editor.putString("byBarCode", strValue);
				} catch (IOException e) {
				}
			}
			break;
		case 7:
			if (!map.get("byGdCode").contains(searchText)) {
				map.get("byGdCode").add(searchText);
				try {
					strValue = DWTools.convertObject2String(map.get("byGdCode"));
					editor.putString("byGdCode", strValue);
				} catch (IOException e) {
				}
			}
			break;
		}
		editor.commit();
	}

	/**
	 * Returns a tapped history label as the result, using the searchType that is current at tap
	 * time. Labels are only drawn for the selected tab, so that matches the field the label came
	 * from. No history is written because the text is already in the list.
	 */
	private class OnHistoryTextClickListener implements
			android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The label text is the stored history string. Trimming keeps it consistent with the
			// trimmed value the search button saved.
			String searchText = ((TextView) v).getText().toString().trim();
			Intent data = new Intent();
			data.putExtra("com.telbera.bossapp.goods.searchtext", searchText);
			data.putExtra("com.telbera.bossapp.goods.searchtype", searchType);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
