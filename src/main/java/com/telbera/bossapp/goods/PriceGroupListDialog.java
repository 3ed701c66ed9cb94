/*
 * Lists price groups with their retail and member prices and lets the user edit any row before
 * committing the whole list. Tapping a row opens a PriceGroupEditDialog seeded from that
 * PriceGroup. Its confirm callback writes the new prices straight into the PriceGroup objects of
 * the list passed to the constructor, then refreshes the adapter. OK hands that same list, edits
 * included, to OnPriceGroupCommitListener. Cancel only closes, so edits confirmed earlier remain
 * in the caller's objects.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbera.bossapp.R;
import com.telbera.bossapp.domain.goods.PriceGroup;

import java.text.DecimalFormat;
import java.util.List;

public class PriceGroupListDialog extends Dialog implements
        android.view.View.OnClickListener {

    private Activity context;
    private LayoutInflater inflater;
    private TextView tvTitle;
    private LinearLayout llyOK;
    private LinearLayout llyCancel;
    private ListView lvPriceGroup;
    private String caption = "";
    /**
     * Created at field initialisation, before dataObj is assigned. This is harmless because the
     * adapter reads dataObj only when the list asks for rows.
     */
    private PrcGrpDataAdapter dataAdapter = new PrcGrpDataAdapter();
    /**
     * Holds the caller's list itself, not a copy. Row edits and the commit callback both act on
     * these same objects.
     */
    private List<PriceGroup> dataObj;
    private DecimalFormat df = new DecimalFormat("0.##");
    /**
     * Remembers the last edit dialog so that a new row tap can close a still-visible one first.
     * Only one editor is shown at a time.
     */
    private PriceGroupEditDialog pgEditDlg;
    private OnPriceGroupCommitListener onPriceGroupCommitListener;

    public interface OnPriceGroupCommitListener {
        void onCommit(List<PriceGroup> priceGroups);
    }

    public PriceGroupListDialog(Context context, String caption,
            List<PriceGroup> dataObj,
            OnPriceGroupCommitListener onPriceGroupCommitListener) {
        super(context);
        this.context = (Activity) context;
        this.caption = caption;
        this.dataObj = dataObj;
        // Taken from the owning Activity; the adapter uses it to inflate each row layout.
        inflater = this.context.getLayoutInflater();
        this.onPriceGroupCommitListener = onPriceGroupCommitListener;

        this.setOwnerActivity(this.context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.pricegrouplistdialog);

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
        tvTitle = (TextView) findViewById(R.id.tvPriceGroupListTitle);
        lvPriceGroup = (ListView) findViewById(R.id.lvPriceGroupListDialog);
        llyOK = (LinearLayout) findViewById(R.id.llyPriceGroupOK);
        llyCancel = (LinearLayout) findViewById(R.id.llyPriceGroupCancel);

        tvTitle.setText(caption);
        llyOK.setOnClickListener(this);
        llyCancel.setOnClickListener(this);
        lvPriceGroup.setAdapter(dataAdapter);
        lvPriceGroup
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                            final int index, long arg3) {
                        // Closes any editor still on screen before replacing the reference.
                        // Otherwise a second editor would stack above the first.
                        if (pgEditDlg != null && pgEditDlg.isShowing()) {
                            pgEditDlg.dismiss();
                        }
                        // index is final so the confirm callback updates the row that was tapped.
                        // For example, tapping row 2 and confirming 15 and 12 sets that
                        // PriceGroup's rtlprc to 15 and mbrprc to 12.
                        pgEditDlg = new PriceGroupEditDialog(
                                context,
                                dataObj.get(index).getName(), dataObj.get(index)
                                        .getRtlprc(), dataObj.get(index)
                                        .getMbrprc(),
                                new PriceGroupEditDialog.OnPgEditConfirmListener() {
                                    @Override
                                    public void onConfirmClick(double newRtlPrc,
                                            double newMbrPrc) {
                                        dataObj.get(index)
                                                .setRtlprc(newRtlPrc);
                                        dataObj.get(index)
                                                .setMbrprc(newMbrPrc);
                                        // Redraws the rows so the list shows the new prices,
                                        // formatted through df, as soon as the editor closes.
                                        dataAdapter.notifyDataSetChanged();
                                    }
                                });
                        pgEditDlg.show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llyPriceGroupOK:
                // Closes first, then reports. The listener receives the live list with every
                // confirmed edit already applied.
                this.dismiss();
                if (onPriceGroupCommitListener != null) {
                    onPriceGroupCommitListener.onCommit(dataObj);
                }
                break;
            case R.id.llyPriceGroupCancel:
                this.dismiss();
                break;
        }
    }

    private class PrcGrpDataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list is shown as empty rather than failing.
            return dataObj != null ? dataObj.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return dataObj != null ? dataObj.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the id because PriceGroup ids are not used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View curView = convertView;
            ViewHolder viewHolder = null;
            // The view-holder pattern: a new row view is inflated only when the list has none to
            // recycle, and its three TextViews are cached in the tag. Recycled views reuse that
            // cached lookup.
            if (curView == null) {
                curView = inflater.inflate(R.layout.pricegrouplistitem, null);
                viewHolder = new ViewHolder();
                viewHolder.tvName = (TextView) curView
                        .findViewById(R.id.tvPriceGroupItemName);
                viewHolder.tvRtlPrc = (TextView) curView
                        .findViewById(R.id.tvPriceGroupItemRtlPrc);
                viewHolder.tvMbrPrc = (TextView) curView
                        .findViewById(R.id.tvPriceGroupItemMbrPrc);
                curView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) curView.getTag();
            }
            viewHolder.tvName.setText(dataObj.get(position).getName());
            // Prefixes a yuan/yen sign to the df-formatted price. For example, a retail price of
            // 25.50 shows as "￥25.5".
            viewHolder.tvRtlPrc.setText("￥"
                    + df.format(dataObj.get(position).getRtlprc()));
            viewHolder.tvMbrPrc.setText("￥"
                    + df.format(dataObj.get(position).getMbrprc()));
            return curView;
        }

        private class ViewHolder {
            TextView tvName;
            TextView tvRtlPrc;
            TextView tvMbrPrc;
        }

    }

}
