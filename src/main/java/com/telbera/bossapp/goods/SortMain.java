/*
 * Shows a two-level goods category browser: a list of top categories on the left and a panel of
 * the selected category's minor categories that is built in code. On the first window focus,
 * getTopSort starts a ReportDataThread whose reply goes to TopSortHandler. That handler selects
 * the first category and calls getMinorSort, whose reply goes to MinorSortHandler, which fills
 * medSortUnion and rebuilds the panel. Tapping a minor entry opens GoodsMain for that sort code,
 * as do the results of the vendor and search screens handled in onActivityResult.
 */
package com.telbera.bossapp.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbera.bossapp.R;
import com.telbera.bossapp.ReportDataThread;
import com.telbera.bossapp.controls.CircleView;
import com.telbera.bossapp.domain.entity.Category;
import com.telbera.bossapp.domain.goods.MedSortUnion;
import com.telbera.bossapp.utils.DWTools;
import com.telbera.bossapp.utils.EntitySelectUtil;
import com.telbera.bossapp.utils.MessageBox;
import com.telbera.bossapp.utils.NetStatusMsg;
import com.telbera.bossapp.utils.PubSession;
import com.telbera.bossapp.utils.WaitingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is itself the touch and click listener for the header icons only; list rows and
 * generated views use the inner listener classes below.
 */
public class SortMain extends Activity
        implements OnTouchListener, OnClickListener {
    //region Runtime helper variables
    private WaitingDialog waitingDialog;
    /**
     * Set in registerControls before the adapter is attached, because TopSortAdapter.getView
     * inflates each row through it.
     */
    private LayoutInflater inflater;

    /**
     * Cleared on the first focus gain so that the top-level load runs once; later focus changes,
     * such as coming back from GoodsMain, keep the lists already loaded.
     */
    private boolean firstShow = true;

    /**
     * Both requests go to the same servlet and differ only in the method name and the params map.
     */
    private String servletName = "GoodsServlet";
    private String methodNameForTop = "getTopSortData";
    private String methodNameForMinor = "getMinorSortData";

    /**
     * Shared by both requests and cleared before each one, so the top request sends no keys and
     * the minor request sends only SortCode.
     */
    private Map<String, String> params = new HashMap<String, String>();

    /**
     * Kept as fields only; nothing here joins or stops these threads.
     */
    private ReportDataThread<Category> topSortThread;
    private ReportDataThread<Category> minorSortThread;
    private TopSortHandler topSortHandler = new TopSortHandler();
    /**
     * Receives the top-category reply; msg.what is mapped through NetStatusMsg, and on Success
     * msg.obj is cast to the list of Category. A status not named in the branches is dropped with
     * no message.
     */
    @SuppressLint("HandlerLeak")
    private class TopSortHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Closes the dialog that getTopSort opened, whatever the outcome of the request.
            if (waitingDialog != null) {
                if (waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
            }

            if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success) {
                topSortObj = (List<Category>) msg.obj;

                // The first category starts out selected so that its row is highlighted and
                // showMinorSortList can find it later; an empty reply leaves nothing selected and
                // requests no minor list.
                if (topSortObj.size() > 0) {
                    topSortObj.get(0).setSelected(true);
                }

                // The adapter is refreshed before the minor request, so the list shows the new
                // rows while the minor data is still loading.
                topSortAdapter.notifyDataSetChanged();

                if (topSortObj.size() > 0) {
                    getMinorSort(topSortObj.get(0).getCode());
                }
            } else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.NetworkError) {
                //显示消息：网络发生异常!
                new MessageBox(SortMain.this, "网络发生异常!");
            } else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.ServerError) {
                //显示消息：服务器内部错误!
                new MessageBox(SortMain.this, "服务器内部错误!");
            } else if ((NetStatusMsg.valueOf(msg.what) == NetStatusMsg.XmlFormatError) || (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.JsonFormatError)) {
                //显示消息：服务器返回数据格式错误!
                new MessageBox(SortMain.this, "服务器返回数据格式错误!");
            }
        }
    }
    /**
     * Replaced by getMinorSort on every request, so only the handler of the latest request is
     * equal to this field.
     */
    private MinorSortHandler minorSortHandler = new MinorSortHandler();
    /**
     * Receives the minor-category reply for the current top category and hands the list to
     * medSortUnion, which groups it into the entries and cells that showMinorSortList draws.
     */
    @SuppressLint("HandlerLeak")
    private class MinorSortHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Replies from a request that a later one has replaced are ignored.
            if (this != minorSortHandler) {
                return;
            }

            // Runs only for the current request, so a stale reply cannot close the dialog of a
            // newer one.
            if (waitingDialog != null) {
                if (waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
            }

            if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.Success) {
                minorSortObj = (List<Category>) msg.obj;
                // medSortUnion must be filled before showMinorSortList runs, because the panel is
                // built only from medSortUnion and not from minorSortObj.
                medSortUnion.getDataFromNet(minorSortObj);

                showMinorSortList();
            } else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.NetworkError) {
                //显示消息：网络发生异常!
                new MessageBox(SortMain.this, "网络发生异常!");
            } else if (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.ServerError) {
                //显示消息：服务器内部错误!
                new MessageBox(SortMain.this, "服务器内部错误!");
            } else if ((NetStatusMsg.valueOf(msg.what) == NetStatusMsg.XmlFormatError) || (NetStatusMsg.valueOf(msg.what) == NetStatusMsg.JsonFormatError)) {
                //显示消息：服务器返回数据格式错误!
                new MessageBox(SortMain.this, "服务器返回数据格式错误!");
            }
        }
    }

    /**
     * Number of small-category cells per row in the grid under each minor entry; the row split and
     * the count of blank fillers are both derived from it.
     */
    private final int SmallSortItemColumns = 3;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; the
     * add icon uses plain startActivity and has no code.
     */
    private final int REQUEST_VENDOR = 0;
    private final int REQUEST_SEARCH = 1;
    //endregion

    //region Adapter for Top Sort
    private TopSortAdapter topSortAdapter = new TopSortAdapter();
    /**
     * Feeds lvTopSort from topSortObj and draws the selected flag from each Category's own
     * selected state, so the selection is changed by updating the models and calling
     * notifyDataSetChanged.
     */
    private class TopSortAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // topSortObj stays null until the first successful reply, so the list shows no rows
            // before then.
            return topSortObj != null ? topSortObj.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return topSortObj != null ? topSortObj.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                // Rows are inflated without a parent and reused through the ViewHolder stored as
                // the view's tag, which saves repeating the findViewById calls on recycled rows.
                convertView = inflater.inflate(R.layout.topsortitem, null);

                viewHolder = new ViewHolder();
                viewHolder.ivFlag = (ImageView) convertView.findViewById(R.id.ivTopSortItemFlag);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvTopSortItemName);
                viewHolder.ivBlank = (ImageView) convertView.findViewById(R.id.ivTopSortItemBlank);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String name = topSortObj.get(position).getName();
            // Long names are cut to their first six characters, so "ABCDEFGH" is shown as
            // "ABCDEF".
            if (topSortObj.get(position).getName().length() > 6) {
                name = name.substring(0, 6);
            }
            viewHolder.tvName.setText(name);

            // Every bound row sets both images and the text colour, so a recycled row never keeps
            // the look of its previous position.
            if (topSortObj.get(position).isSelected()) {
                viewHolder.ivFlag.setImageResource(R.drawable.icon_sort1);
                viewHolder.ivBlank.setImageResource(R.drawable.icon_blank1);

                viewHolder.tvName.setTextColor(Color.rgb(192, 38, 28));
            } else {
                viewHolder.ivFlag.setImageResource(R.drawable.icon_sort);
                viewHolder.ivBlank.setImageResource(R.drawable.icon_blank);

                viewHolder.tvName.setTextColor(Color.parseColor("#cc070606"));
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView ivFlag;
            TextView tvName;
            ImageView ivBlank;
        }
    }
    //endregion

    //region Templates for Med Sort
    private MedSortUnion medSortUnion = new MedSortUnion();

    /**
     * Adds one equal-width cell to a grid row, tagged with its Category so that the shared
     * listeners can read the code and name on a tap.
     */
    private void createSmallSortItem(LinearLayout llySmallItem, final Category category) {
        TextView tvSmallItem = new TextView(SortMain.this);
        tvSmallItem.setBackgroundColor(Color.WHITE);
        tvSmallItem.setGravity(Gravity.CENTER);
        tvSmallItem.setTextColor(Color.BLACK);
        tvSmallItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvSmallItem.setText(category.getName());
        tvSmallItem.setTag(category);
        // Cells with gid 0 get no listeners; showMinorSortList uses this for the blank fillers,
        // which therefore neither react to touch nor open anything.
        if (category.getGid() != 0) {
            tvSmallItem.setOnClickListener(new OnSortItemClickListener());
            tvSmallItem.setOnTouchListener(new OnSortItemTouchListener());
        }

        // With weight 1 on every cell the row splits its width evenly, so a full row of three
        // cells and a padded last row line up in the same columns.
        LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpText.weight = 1;
        lpText.setMargins(DWTools.Dp2Px(SortMain.this, 1), DWTools.Dp2Px(SortMain.this, 1), DWTools.Dp2Px(SortMain.this, 1), DWTools.Dp2Px(SortMain.this, 1));
        llySmallItem.addView(tvSmallItem, lpText);
    }
    //endregion

    private List<Category> topSortObj;
    /**
     * Holds the latest minor reply; the panel itself is built from medSortUnion.
     */
    private List<Category> minorSortObj;

    //region Fields for View
    private ListView lvTopSort;
    private LinearLayout llyMinorSort;
    private LinearLayout llyBody;
    private ImageView ivVendor;
    private ImageView ivSearch;
    private ImageView ivAddNew;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sortlistmain);

        registerControls();
    }

    /**
     * Must run after setContentView, since it looks up the views in sortlistmain and sets the
     * inflater used by the adapter.
     */
    private void registerControls() {
        inflater = getLayoutInflater();

        ivVendor = (ImageView) findViewById(R.id.ivSortListMainVendor);
        ivSearch = (ImageView) findViewById(R.id.ivSortListMainBlurSearch);
        ivAddNew = (ImageView) findViewById(R.id.ivSortListMainAdd);
        lvTopSort = (ListView) findViewById(R.id.lvSortListMain);
        llyMinorSort = (LinearLayout) findViewById(R.id.llySortListMain);
        llyBody = (LinearLayout) findViewById(R.id.llySortListMainBody);

        // The search icon gets a click listener but no touch listener, so it has no pressed image.
        ivVendor.setOnTouchListener(this);
        ivAddNew.setOnTouchListener(this);
        ivSearch.setOnClickListener(this);
        ivVendor.setOnClickListener(this);
        ivAddNew.setOnClickListener(this);

        lvTopSort.setAdapter(topSortAdapter);
        // Marks only the tapped category as selected, redraws the list and reloads the minor panel
        // for that category's code.
        lvTopSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int x = 0; x < topSortObj.size(); x++) {
                    topSortObj.get(x).setSelected(false);
                }
                for (int x = 0; x < topSortObj.size(); x++) {
                    if (x == position) {
                        topSortObj.get(x).setSelected(true);
                    }
                }

                topSortAdapter.notifyDataSetChanged();

                getMinorSort(topSortObj.get(position).getCode());
            }
        });
    }

    /**
     * Swaps each icon to its pressed image on ACTION_DOWN and back on ACTION_UP or ACTION_CANCEL.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.ivSortListMainVendor:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivVendor.setImageResource(R.drawable.icon_vendor1);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    ivVendor.setImageResource(R.drawable.icon_vendor);
                }
                break;
            case R.id.ivSortListMainAdd:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivAddNew.setImageResource(R.drawable.okbutton1);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    ivAddNew.setImageResource(R.drawable.okbutton);
                }
                break;
        }

        // Returning false leaves the event unconsumed, so the same touch still reaches onClick.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSortListMainVendor:
                Intent it = new Intent(this, EntitySelectUtil.class);
                // Entity class 0 is what the vendor picker receives; its result comes back under
                // REQUEST_VENDOR.
                it.putExtra("com.telbera.bossapp.entityclass", 0);
                startActivityForResult(it, REQUEST_VENDOR);
                break;
            case R.id.ivSortListMainBlurSearch:
                Intent data = new Intent(this, GoodsQuickQuery.class);
                startActivityForResult(data, REQUEST_SEARCH);
                break;
            case R.id.ivSortListMainAdd:
                Intent newGoods = new Intent(this, GoodsDetail.class);
                // Edit mode 0 together with goods gid 0 opens GoodsDetail for a new item; no
                // result is awaited.
                newGoods.putExtra("com.telbera.bossapp.goods.editmode", 0);
                newGoods.putExtra("com.telbera.bossapp.goods.goodsgid", 0);
                startActivity(newGoods);
                break;
        }
    }

    /**
     * Shows the waiting dialog over llyBody and starts the top-category request, which
     * TopSortHandler answers.
     */
    private void getTopSort() {
        waitingDialog = new WaitingDialog(SortMain.this, "正在奋力读取......");
        waitingDialog.showAtLocation(llyBody, Gravity.CENTER, 0, 0);

        params.clear();
        topSortThread = new ReportDataThread<Category>(topSortHandler, servletName, methodNameForTop, params, Category.class, null);
        topSortThread.start();
    }

    /**
     * Starts a request for the minor categories under one top sort code and makes it the only one
     * whose reply is shown.
     */
    private void getMinorSort(String sortCode) {
        // Closes any dialog still open, for example the one from getTopSort when called from
        // TopSortHandler, so that only one waiting dialog is shown at a time.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        waitingDialog = new WaitingDialog(SortMain.this, "正在奋力读取......");
        waitingDialog.showAtLocation(llyBody, Gravity.CENTER, 0, 0);

        params.clear();
        params.put("SortCode", sortCode);
        // A new handler is created for each request, so replies from earlier requests fail the
        // identity check in MinorSortHandler and are dropped.
        minorSortHandler = new MinorSortHandler();
        minorSortThread = new ReportDataThread<>(minorSortHandler, servletName, methodNameForMinor, params, Category.class, null);
        minorSortThread.start();
    }

    /**
     * Rebuilds the whole panel from medSortUnion, clearing the old views first so that switching
     * categories never stacks panels.
     */
    public void showMinorSortList() {
        llyMinorSort.removeAllViews();

        // With no minor entries the panel shows a prompt and a view-all button for the selected
        // top category instead.
        if (medSortUnion.getCount() == 0) {
            TextView tvPrompt = new TextView(SortMain.this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(DWTools.Dp2Px(SortMain.this, 5), DWTools.Dp2Px(SortMain.this, 30), DWTools.Dp2Px(SortMain.this, 5), DWTools.Dp2Px(SortMain.this, 5));
            lp.gravity = Gravity.CENTER;

            tvPrompt.setGravity(Gravity.CENTER);
            tvPrompt.setText("本大类下还没有任何二级分类!");
            tvPrompt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvPrompt.setTextColor(Color.BLACK);

            llyMinorSort.addView(tvPrompt, lp);

            Button btnViewAll = new Button(SortMain.this);
            LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lpButton.setMargins(DWTools.Dp2Px(SortMain.this, 5), DWTools.Dp2Px(SortMain.this, 10), DWTools.Dp2Px(SortMain.this, 5), DWTools.Dp2Px(SortMain.this, 5));
            lpButton.gravity = Gravity.CENTER;

            btnViewAll.setGravity(Gravity.CENTER);
            btnViewAll.setText("浏览全部商品");
            btnViewAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            btnViewAll.setTextColor(Color.WHITE);
            btnViewAll.setBackgroundColor(getResources().getColor(R.color.hotpink));

            // Takes the last selected top category; if none is selected the button's tag stays
            // null and OnSortItemClickListener ignores the tap.
            Category item = null;
            for (int x = 0; x < topSortObj.size(); x++) {
                if (topSortObj.get(x).isSelected()) {
                    item = topSortObj.get(x);
                }
            }
            btnViewAll.setTag(item);
            btnViewAll.setOnClickListener(new OnSortItemClickListener());

            llyMinorSort.addView(btnViewAll, lpButton);
        } else {
            // Each minor entry becomes a tappable row (circle, name, arrow), followed by a grid of
            // its small categories when it has any.
            for (int x = 0; x < medSortUnion.getCount(); x++) {
                LinearLayout llyItem = new LinearLayout(SortMain.this);
                llyItem.setBackgroundColor(Color.parseColor("#07121212"));
                llyItem.setOrientation(LinearLayout.HORIZONTAL);
                // The MedSortItem tag makes both listeners choose the minor-entry code, name and
                // colours for this row.
                llyItem.setTag(medSortUnion.Items(x));
                llyItem.setOnClickListener(new OnSortItemClickListener());
                llyItem.setOnTouchListener(new OnSortItemTouchListener());

                LinearLayout.LayoutParams lpMedSort = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                llyMinorSort.addView(llyItem, lpMedSort);

                CircleView view = new CircleView(SortMain.this, 10);
                view.setBackgroundColor(Color.TRANSPARENT);
                view.invalidate();

                // The circle's size is given as 30 by 30 raw pixels, unlike the surrounding
                // margins, which are converted from dp.
                LinearLayout.LayoutParams lpCircle = new LinearLayout.LayoutParams(30, 30);
                lpCircle.setMargins(DWTools.Dp2Px(SortMain.this, 5), DWTools.Dp2Px(SortMain.this, 8), DWTools.Dp2Px(SortMain.this, 1), DWTools.Dp2Px(SortMain.this, 8));
                lpCircle.gravity = Gravity.CENTER;
                llyItem.addView(view, lpCircle);

                TextView tvItem = new TextView(SortMain.this);
                LinearLayout.LayoutParams lpMedName = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lpMedName.setMargins(DWTools.Dp2Px(SortMain.this, 10), DWTools.Dp2Px(SortMain.this, 8), DWTools.Dp2Px(SortMain.this, 5), DWTools.Dp2Px(SortMain.this, 8));
                lpMedName.gravity = Gravity.CENTER;
                lpMedName.weight = 1;
                tvItem.setGravity(Gravity.LEFT);
                tvItem.setText(medSortUnion.Items(x).getName());
                tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                tvItem.setTextColor(Color.BLACK);
                llyItem.addView(tvItem, lpMedName);

                ImageView ivArrow = new ImageView(SortMain.this);
                LinearLayout.LayoutParams lpArrow = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lpArrow.setMargins(DWTools.Dp2Px(SortMain.this, 5), DWTools.Dp2Px(SortMain.this, 8), DWTools.Dp2Px(SortMain.this, 5), DWTools.Dp2Px(SortMain.this, 8));
                lpArrow.gravity = Gravity.CENTER;
                ivArrow.setScaleType(ScaleType.FIT_XY);
                ivArrow.setImageResource(R.drawable.minorarrow);
                llyItem.addView(ivArrow, lpArrow);

                // The grid container is added only for entries with small categories, so an entry
                // without any is just its row.
                if (medSortUnion.Items(x).getCount() > 0) {
                    LinearLayout llySmallSort = new LinearLayout(SortMain.this);
                    llySmallSort.setBackgroundColor(Color.WHITE);
                    llySmallSort.setOrientation(LinearLayout.VERTICAL);

                    LinearLayout.LayoutParams lpSmallSort = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    llyMinorSort.addView(llySmallSort, lpSmallSort);

                    LinearLayout llySmallItem = null;
                    for (int i = 0; i < medSortUnion.Items(x).getCount(); i++) {
                        // A new row starts when i is 0, 3, 6 and so on; with 7 items the rows hold
                        // 3, 3 and 1 cells.
                        if ((i+1) % SmallSortItemColumns == 1) {
                            llySmallItem = new LinearLayout(SortMain.this);
                            llySmallItem.setBackgroundColor(Color.WHITE);
                            llySmallItem.setOrientation(LinearLayout.HORIZONTAL);
                            LinearLayout.LayoutParams lpSmallItem = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            lpSmallItem.gravity = Gravity.TOP;
                            lpSmallItem.setMargins(DWTools.Dp2Px(SortMain.this, 2), DWTools.Dp2Px(SortMain.this, 5), DWTools.Dp2Px(SortMain.this, 2), DWTools.Dp2Px(SortMain.this, 5));
                            llySmallSort.addView(llySmallItem, lpSmallItem);
                        }

                        if (llySmallItem != null) {
                            createSmallSortItem(llySmallItem, medSortUnion.Items(x).Items(i));
                        }
                    }

                    // Pads the last row to full width: with 7 items, 7 % 3 = 1, so 3 - 1 = 2 blank
                    // cells are added to the row created last.
                    int value = medSortUnion.Items(x).getCount() % SmallSortItemColumns;
                    if (value != 0) {
                        int m = SmallSortItemColumns - value;
                        for (int i = 1; i <= m; i++) {
                            // Gid 0 keeps the filler inert in createSmallSortItem, and the empty
                            // name leaves the cell blank.
                            Category item = new Category();
                            item.setGid(0);
                            item.setCode("");
                            item.setName("");

                            createSmallSortItem(llySmallItem, item);
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens GoodsMain for the tapped minor entry, small-category cell or view-all button; views
     * with a null tag do nothing.
     */
    private class OnSortItemClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                String sortCode = "";
                String sortName = "";

                // The MedSortItem check comes first, so minor-entry rows read their own code and
                // name, and every other tagged view is read as a Category.
                if (v.getTag() instanceof MedSortUnion.MedSortItem) {
                    sortCode = ((MedSortUnion.MedSortItem) v.getTag()).getCode();
                    sortName = ((MedSortUnion.MedSortItem) v.getTag()).getName();
                } else if (v.getTag() instanceof Category) {
                    sortCode = ((Category) v.getTag()).getCode();
                    sortName = ((Category) v.getTag()).getName();
                }

                Intent it = new Intent(SortMain.this, GoodsMain.class);
                it.putExtra("com.telbera.bossapp.goods.sortcode", sortCode);
                it.putExtra("com.telbera.bossapp.goods.sortname", sortName);
                // Page source 1 marks the category path, as 2 marks the vendor path and 0 the
                // search path in onActivityResult.
                it.putExtra("com.telbera.bossapp.goods.pagesource", 1);

                // The current medSortUnion is stored under MedSortObj before the launch, replacing
                // any earlier entry, so the opened screen can reach the minor categories loaded
                // here.
                PubSession session = PubSession.getSession();
                session.remove("MedSortObj");
                session.put("MedSortObj", medSortUnion);

                startActivity(it);
            }
        }
    }

    /**
     * Gives pressed feedback on minor-entry rows and small-category cells; the view-all button has
     * no touch listener.
     */
    private class OnSortItemTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getTag() != null) {
                if (v.getTag() instanceof MedSortUnion.MedSortItem) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.setBackgroundColor(getResources().getColor(R.color.mintcream));
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // The restored colours match the ones set when the views were built: the
                        // translucent row background for entries and white for cells.
                        v.setBackgroundColor(Color.parseColor("#07121212"));
                    }
                } else if (v.getTag() instanceof Category) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.setBackgroundColor(getResources().getColor(R.color.lavender));
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        v.setBackgroundColor(Color.WHITE);
                    }
                }
            }

            // Returns false so that the click listener on the same view still receives the tap.
            return false;
        }
    }

    /**
     * Starts the first load from a focus change rather than from onCreate; firstShow keeps later
     * focus gains from reloading.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstShow) {
            firstShow = false;

            getTopSort();
        }
    }

    /**
     * Turns the result of the vendor picker or the quick search into a GoodsMain launch; cancelled
     * results do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_VENDOR) {
                // Like a category tap, the vendor path also stores medSortUnion under MedSortObj
                // before opening GoodsMain.
                PubSession session = PubSession.getSession();
                session.remove("MedSortObj");
                session.put("MedSortObj", medSortUnion);

                String strVendorGid = data.getStringExtra("com.telbera.bossapp.entitygid");
                int curVendorGid = 0;
                // An empty gid string is sent as vendor gid 0.
                if (!strVendorGid.equals("")) {
                    curVendorGid = Integer.parseInt(strVendorGid);
                }
                String curVendorName = data.getStringExtra("com.telbera.bossapp.entityname");

                Intent it = new Intent(this, GoodsMain.class);
                it.putExtra("com.telbera.bossapp.goods.vendorgid", curVendorGid);
                it.putExtra("com.telbera.bossapp.goods.vendorname", curVendorName);
                it.putExtra("com.telbera.bossapp.goods.pagesource", 2);
                startActivity(it);
            } else if (requestCode == REQUEST_SEARCH) {
                String searchText = data.getStringExtra("com.telbera.bossapp.goods.searchtext");
                // Search type defaults to 1 when the search screen sets no type.
                int searchType = data.getIntExtra("com.telbera.bossapp.goods.searchtype", 1);

                Intent it = new Intent(SortMain.this, GoodsMain.class);
                it.putExtra("com.telbera.bossapp.goods.querytype", searchType);
                it.putExtra("com.telbera.bossapp.goods.querycontent", searchText);
                it.putExtra("com.telbera.bossapp.goods.pagesource", 0);
                startActivity(it);
            }
        }
    }
}
