/*
 * Shows a sort picker with ten clickable field rows, each with an arrow icon, plus OK and Cancel
 * rows. The constructor takes the current field key and direction, inflates the layout, and then
 * shows the arrow for the matching row. Clicking the row that already shows an arrow flips its
 * direction. Clicking any other row moves the single arrow there and resets the direction to 0. OK
 * dismisses the dialog and passes the resulting orderField and orderBy to the listener, while
 * Cancel only dismisses.
 */
package com.telbera.bossapp.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telbera.bossapp.R;

public class GoodsOrderDialog extends Dialog implements
		android.view.View.OnClickListener {
	/**
	 * Receives the field key and direction chosen when OK is pressed: 0 pairs with the up-triangle
	 * icon and 1 with the down-triangle.
	 */
	public interface OnOrderItemSelectedListener {
		public void onItemSelected(String orderField, int orderBy);
	}

	private Activity context;

	/**
	 * Holds the selected field key and direction; setOrderIcon changes them and the OK branch of
	 * onClick reports them.
	 */
	private String orderField = "";
	private int orderBy = 0;
	private OnOrderItemSelectedListener onOrderItemSelectedListener = null;

	private LinearLayout llyCode, llyName, llySpec, llyMunit, llyBarCode,
			llySort, llySaleMode, llyRtlPrc, llyMbrPrc, llyPrmPrc, llyOK,
			llyCancel;
	private ImageView ivCode, ivName, ivSpec, ivMunit, ivBarCode, ivSort,
			ivSaleMode, ivRtlPrc, ivMbrPrc, ivPrmPrc;

	public GoodsOrderDialog(Context context, String orderField, int orderBy,
			OnOrderItemSelectedListener l) {
		super(context);
		// The cast requires an Activity; any other Context throws ClassCastException here.
		this.context = (Activity) context;
		this.orderBy = orderBy;
		this.orderField = orderField;
		this.onOrderItemSelectedListener = l;
		this.setOwnerActivity(this.context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before registerControlEvents, because that method looks up every
		// row and icon with findViewById.
		this.setContentView(R.layout.goodsorderbydialog);

		this.resetDialogAttributes();
		this.registerControlEvents();
	}

	private void registerControlEvents() {
		this.llyCode = (LinearLayout) this
				.findViewById(R.id.llyGoodsOrderDlgCode);
		this.llyName = (LinearLayout) this
				.findViewById(R.id.llyGoodsOrderDlgName);
		this.llySpec = (LinearLayout) this
				.findViewById(R.id.llyGoodsOrderDlgSpec);
		this.llyMunit = (LinearLayout) this
				.findViewById(R.id.llyGoodsOrderDlgMunit);
		this.llyBarCode = (LinearLayout) this
				.findViewById(R.id.llyGoodsOrderDlgBarCode);
		this.llySort = (LinearLayout) this
				.findViewById(R.id.llyGoodsOrderDlgSort);
		this.llySaleMode = (LinearLayout) this
				.findViewById(R.id.llyGoodsOrderDlgSaleMode);
		this.llyRtlPrc = (LinearLayout) this
				.findViewById(R.id.llyGoodsOrderDlgRtlPrc);
		this.llyMbrPrc = (LinearLayout) this
				.findViewById(R.id.llyGoodsOrderDlgMbrPrc);
		this.llyPrmPrc = (LinearLayout) this
				.findViewById(R.id.llyGoodsOrderDlgPrmPrc);
		this.llyOK = (LinearLayout) this.findViewById(R.id.llyGoodsOrderDlgOK);
		this.llyCancel = (LinearLayout) this
				.findViewById(R.id.llyGoodsOrderDlgCancel);

		llyCode.setOnClickListener(this);
		llyName.setOnClickListener(this);
		llySpec.setOnClickListener(this);
		llyMunit.setOnClickListener(this);
		llyBarCode.setOnClickListener(this);
		llySort.setOnClickListener(this);
		llySaleMode.setOnClickListener(this);
		llyRtlPrc.setOnClickListener(this);
		llyMbrPrc.setOnClickListener(this);
		llyPrmPrc.setOnClickListener(this);
		llyOK.setOnClickListener(this);
		llyCancel.setOnClickListener(this);

		ivCode = (ImageView) this.findViewById(R.id.ivGoodsOrderDlgCode);
		ivName = (ImageView) this.findViewById(R.id.ivGoodsOrderDlgName);
		ivSpec = (ImageView) this.findViewById(R.id.ivGoodsOrderDlgSpec);
		ivMunit = (ImageView) this.findViewById(R.id.ivGoodsOrderDlgMunit);
		ivBarCode = (ImageView) this.findViewById(R.id.ivGoodsOrderDlgBarCode);
		ivSort = (ImageView) this.findViewById(R.id.ivGoodsOrderDlgSort);
		ivSaleMode = (ImageView) this
				.findViewById(R.id.ivGoodsOrderDlgSaleMode);
		ivRtlPrc = (ImageView) this.findViewById(R.id.ivGoodsOrderDlgRtlPrc);
		ivMbrPrc = (ImageView) this.findViewById(R.id.ivGoodsOrderDlgMbrPrc);
		ivPrmPrc = (ImageView) this.findViewById(R.id.ivGoodsOrderDlgPrmPrc);

		// Matches the incoming key case-insensitively; orderField must be non-null, and a key that
		// matches none of these calls initIcon on no icon.
		if (orderField.equalsIgnoreCase("code")) {
			initIcon(ivCode);
		} else if (orderField.equalsIgnoreCase("name")) {
			initIcon(ivName);
		} else if (orderField.equalsIgnoreCase("spec")) {
			initIcon(ivSpec);
		} else if (orderField.equalsIgnoreCase("munit")) {
			initIcon(ivMunit);
		} else if (orderField.equalsIgnoreCase("barcode")) {
			initIcon(ivBarCode);
		} else if (orderField.equalsIgnoreCase("sortcode")) {
			initIcon(ivSort);
		} else if (orderField.equalsIgnoreCase("salemode")) {
			initIcon(ivSaleMode);
		} else if (orderField.equalsIgnoreCase("rtlprc")) {
			initIcon(ivRtlPrc);
		} else if (orderField.equalsIgnoreCase("mbrprc")) {
			initIcon(ivMbrPrc);
		} else if (orderField.equalsIgnoreCase("prmprc")) {
			initIcon(ivPrmPrc);
		}
	}

	private void initIcon(ImageView iv) {
		iv.setVisibility(View.VISIBLE);
		// Only 0 gives the up triangle; every other value gives the down triangle.
		if (orderBy == 0) {
			iv.setImageResource(R.drawable.uptriangle);
		} else {
			iv.setImageResource(R.drawable.downtriangle);
		}
	}

	private void resetDialogAttributes() {
		getWindow().setWindowAnimations(R.style.OKDialogAnimation);
	}

	@Override
	public void onClick(View v) {
		// Each field row passes its own lowercase key, and that key becomes orderField when the
		// row is newly selected.
		switch (v.getId()) {
		case R.id.llyGoodsOrderDlgCode:
			setOrderIcon(ivCode, "code");
			break;
		case R.id.llyGoodsOrderDlgName:
			setOrderIcon(ivName, "name");
			break;
		case R.id.llyGoodsOrderDlgSpec:
			setOrderIcon(ivSpec, "spec");
			break;
		case R.id.llyGoodsOrderDlgMunit:
			setOrderIcon(ivMunit, "munit");
			break;
		case R.id.llyGoodsOrderDlgBarCode:
			setOrderIcon(ivBarCode, "barcode");
			break;
		case R.id.llyGoodsOrderDlgSort:
			setOrderIcon(ivSort, "sortcode");
			break;
		case R.id.llyGoodsOrderDlgSaleMode:
			setOrderIcon(ivSaleMode, "salemode");
			break;
		case R.id.llyGoodsOrderDlgRtlPrc:
			setOrderIcon(ivRtlPrc, "rtlprc");
			break;
		case R.id.llyGoodsOrderDlgMbrPrc:
			setOrderIcon(ivMbrPrc, "mbrprc");
			break;
		case R.id.llyGoodsOrderDlgPrmPrc:
			setOrderIcon(ivPrmPrc, "prmprc");
			break;
		case R.id.llyGoodsOrderDlgOK:
			// The listener is called only on OK; with a null listener, OK just closes the dialog.
			this.dismiss();
			if (this.onOrderItemSelectedListener != null) {
				this.onOrderItemSelectedListener.onItemSelected(orderField,
						orderBy);
			}
			break;
		case R.id.llyGoodsOrderDlgCancel:
			// Cancel drops any field or direction changes made while the dialog was open.
			this.dismiss();
			break;
		default:
			break;
		}
	}

	private void setOrderIcon(ImageView iv, String orderField) {
		// A visible icon marks the row that is already selected, so a click on it flips the
		// direction instead of changing the field.
		if (iv.getVisibility() == View.VISIBLE) {

			// Finds the current direction by checking whether the icon's bitmap is the same object
			// as the up-triangle resource's bitmap; this assumes the resources return one shared
			// Bitmap instance for that drawable.
			Bitmap currentBmp = ((BitmapDrawable) iv.getDrawable())
					.getBitmap();
			Bitmap upBmp = ((BitmapDrawable) context.getResources().getDrawable(
					R.drawable.uptriangle)).getBitmap();
			if (currentBmp == upBmp) {
				iv.setImageResource(R.drawable.downtriangle);
			} else {
				iv.setImageResource(R.drawable.uptriangle);
			}
			// Flips between the two directions, for example 0 becomes 1 and 1 becomes 0, keeping
			// orderBy in step with the icon swapped above.
			orderBy = 1 - orderBy;
		} else {
			// Hides every arrow first so that only the newly selected row shows one, and its
			// direction starts at 0 with the up triangle.
			clearAllIcon();
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.uptriangle);
			this.orderField = orderField;
			orderBy = 0;
		}
	}

	/**
	 * Hides all ten arrow icons with GONE, so they also take no space in their rows.
	 */
	private void clearAllIcon() {
		ivCode.setVisibility(View.GONE);
		ivName.setVisibility(View.GONE);
		ivSpec.setVisibility(View.GONE);
		ivMunit.setVisibility(View.GONE);
		ivBarCode.setVisibility(View.GONE);
		ivSort.setVisibility(View.GONE);
		ivSaleMode.setVisibility(View.GONE);
		ivRtlPrc.setVisibility(View.GONE);
		ivMbrPrc.setVisibility(View.GONE);
		ivPrmPrc.setVisibility(View.GONE);
	}
}
