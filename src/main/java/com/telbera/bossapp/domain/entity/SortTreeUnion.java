/*
 * Builds and edits a flat list that shows a two-level category tree, either for goods (basicType
 * 0) or for customers (any other value). copyFromGlobalUnion fills it with the big-category rows
 * from the global basic information. copyOneSortFromGlobalUnion fills another instance with the
 * small-category rows of one big category, and addItems splices copies of those rows in right
 * after their big category, while removeItems takes them out again. A row whose small code equals
 * its big code stands for the big category itself, and that rule decides what each method keeps.
 */
package com.telbera.bossapp.domain.entity;

import com.telbera.bossapp.GlobalApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * [实体]分类树
 */
public class SortTreeUnion {

    //基本信息类型 0-商品分类 其他-客户分类
    private int basicType = 0;
    //分类树列表
    private List<SortTreeItem> FItems = new ArrayList<SortTreeItem>();

    /**
     * basicType is fixed at construction and decides which global list both copy methods read.
     */
    public SortTreeUnion(int basicType) {
        super();
        this.basicType = basicType;
    }

    /**
     * With no argument, the tree uses goods categories.
     */
    public SortTreeUnion() {
        this(0);
    }

    /**
     * 清除所有分类树项目
     */
    public void clearAll() {
        FItems.clear();
    }

    public int getCount() {
        return FItems.size();
    }

    /**
     * 根据序号得到分类树项目
     *
     * @param index 序号
     * @return 分类树项目对象
     */
    public SortTreeItem Items(int index) {
        // An index out of range returns null, and so does any index on an empty list.
        SortTreeItem item = null;
        if (index >= 0 && index < getCount()) {
            item = FItems.get(index);
        }
        return item;
    }

    /**
     * 添加一个分类树项目到列表的最后一项
     */
    public void addANewItem(SortTreeItem item) {
        FItems.add(item);
    }

    /**
     * 插入一个分类树项目到列表指定位置
     */
    private void insertANewItem(int index, SortTreeItem item) {
        FItems.add(index, item);
    }

    /**
     * 删除分类树指定大类下的小类，不含大类
     */
    public void removeItems(String parent) {
        // Rows are deleted through the iterator so that removing during the walk does not throw
        // ConcurrentModificationException. The big-category row itself stays, e.g. parent "01"
        // removes ("01","0101") but keeps ("01","01").
        for (Iterator<SortTreeItem> it = FItems.iterator(); it.hasNext(); ) {
            SortTreeItem item = it.next();
            if (item.getBigSortCode().equals(parent) && !item.getSmallSortCode().equals(item.getBigSortCode())) {
                it.remove();
            }
        }
    }

    /**
     * 在分类树大类下面插入子类列表
     *
     * @param bigSortCode 大类代码
     * @param newItems    子类列表
     */
    public void addItems(String bigSortCode, SortTreeUnion newItems) {
        // Only the first row whose big code matches is used, which is the big-category row when
        // the list came from copyFromGlobalUnion. Children go right after it in newItems' order,
        // e.g. [A, B] plus children [a1, a2] under A gives [A, a1, a2, B]. Calling it again
        // without removeItems inserts a second set of copies.
        for (int x = 0; x < this.getCount(); x++) {
            if (this.Items(x).getBigSortCode().equals(bigSortCode)) {
                int index = x + 1;
                for (int y = 0; y < newItems.getCount(); y++) {
                    // Fresh copies are inserted, so later edits to newItems do not change this
                    // list.
                    SortTreeItem item = new SortTreeItem();
                    item.assign(newItems.Items(y));
                    this.insertANewItem(index, item);
                    index++;
                }
                // getCount grows while children are inserted, and they share the big code. Without
                // this break the loop would match them too and insert more copies.
                break;
            }
        }
    }

    /**
     * [大类列表]从全局基础信息复制对象给自己
     */
    public void copyFromGlobalUnion(GlobalApplication GblObj) {
        // The list is cleared first, so repeated calls replace its contents instead of adding to
        // them.
        this.clearAll();
        GoodsSort gs;
        CustomerSort cs;
        if (basicType == 0) {
            // Rows keep the order of the global list, and the getter is called again on each pass.
            for (int x = 0; x < GblObj.basicInformation.getGoodsSort().size(); x++) {
                gs = GblObj.basicInformation.getGoodsSort().get(x);
                //仅保留全局信息的大类列表
                if (gs.getBigSortCode().equals(gs.getSmallSortCode())) {
                    SortTreeItem item = new SortTreeItem();
                    item.setBigSortCode(gs.getBigSortCode());
                    item.setBigSortName(gs.getBigSortName());
                    item.setSmallSortCode(gs.getSmallSortCode());
                    item.setSmallSortName(gs.getSmallSortName());
                    // withChildren starts false on every row, and nothing in this class sets it
                    // true.
                    item.setWithChildren(false);
                    this.addANewItem(item);
                }
            }
        } else {
            for (int x = 0; x < GblObj.basicInformation.getCustomerSort().size(); x++) {
                cs = GblObj.basicInformation.getCustomerSort().get(x);
                //仅保留全局信息的大类列表
                if (cs.getBigSortCode().equals(cs.getSmallSortCode())) {
                    SortTreeItem item = new SortTreeItem();
                    item.setBigSortCode(cs.getBigSortCode());
                    item.setBigSortName(cs.getBigSortName());
                    item.setSmallSortCode(cs.getSmallSortCode());
                    item.setSmallSortName(cs.getSmallSortName());
                    item.setWithChildren(false);
                    this.addANewItem(item);
                }
            }
        }

    }

    /**
     * [小类列表]复制全局基础信息指定大类下的所有小类给自身
     *
     * @param GblObj 全局基础信息
     */
    public void copyOneSortFromGlobalUnion(String bigSortCode, GlobalApplication GblObj) {
        this.clearAll();
        GoodsSort gs;
        CustomerSort cs;
        // Keeps rows of the given big code other than the big row itself, e.g. for "01" it keeps
        // ("01","0102") but skips ("01","01") and ("02","0201"). A code with no rows leaves the
        // list empty.
        if (basicType == 0) {
            for (int x = 0; x < GblObj.basicInformation.getGoodsSort().size(); x++) {
                gs = GblObj.basicInformation.getGoodsSort().get(x);
                //仅保留指定大类代码下的小类列表
                if (gs.getBigSortCode().equals(bigSortCode) && !gs.getBigSortCode()
                        .equals(gs.getSmallSortCode())) {
                    SortTreeItem item = new SortTreeItem();
                    item.setBigSortCode(gs.getBigSortCode());
                    item.setBigSortName(gs.getBigSortName());
                    item.setSmallSortCode(gs.getSmallSortCode());
                    item.setSmallSortName(gs.getSmallSortName());
                    item.setWithChildren(false);
                    this.addANewItem(item);
                }
            }
        } else {
            for (int x = 0; x < GblObj.basicInformation.getCustomerSort().size(); x++) {
                cs = GblObj.basicInformation.getCustomerSort().get(x);
                //仅保留指定大类代码下的小类列表
                if (cs.getBigSortCode().equals(bigSortCode) && !cs.getBigSortCode()
                        .equals(cs.getSmallSortCode())) {
                    SortTreeItem item = new SortTreeItem();
                    item.setBigSortCode(cs.getBigSortCode());
                    item.setBigSortName(cs.getBigSortName());
                    item.setSmallSortCode(cs.getSmallSortCode());
                    item.setSmallSortName(cs.getSmallSortName());
                    item.setWithChildren(false);
                    this.addANewItem(item);
                }
            }
        }
    }

}
