/*
 * Turns a flat list of Category records into a two-level tree: getDataFromNet opens a parent
 * MedSortItem for each four-character code and files each six-character code under the latest
 * parent. Parents sit in an outer list and each MedSortItem owns its list of child copies, so
 * clearAll empties both levels. Lookups scan linearly and return null instead of throwing when
 * nothing matches.
 */
package com.telbera.bossapp.domain.goods;

import com.telbera.bossapp.domain.entity.Category;

import java.util.ArrayList;
import java.util.List;

public class MedSortUnion
{
    private List<MedSortItem> FItems;

    public MedSortUnion() {
        FItems = new ArrayList<MedSortItem>();
    }

    public int getCount() {
        return FItems.size();
    }

    /**
     * Each child list is emptied before the parent list is cleared, so MedSortItem references a
     * caller still holds also come back empty.
     */
    public void clearAll() {
        for (int x = 0; x < getCount(); x++) {
            Items(x).clearAll();
        }
        FItems.clear();
    }

    /**
     * Out-of-range indexes, including negative ones, yield null instead of an exception.
     */
    public MedSortItem Items(int index) {
        MedSortItem item = null;
        if ((index >= 0) && (index < FItems.size())) {
            item = FItems.get(index);
        }
        return item;
    }

    public void addANewItem(MedSortItem item) {
        FItems.add(item);
    }

    /**
     * The loop does not stop at a match, so with duplicate codes the last one wins; no match gives
     * null.
     */
    public MedSortItem getItemByCode(String code) {
        MedSortItem item = null;
        for (int x = 0; x < getCount(); x++) {
            if (Items(x).getCode().equals(code)) {
                item = Items(x);
            }
        }
        return item;
    }

    /**
     * Order matters: codes 0101, 010101, 010102, 0102, 010201 give two parents with two and one
     * children; a six-character code before any parent is dropped and other lengths are skipped.
     * Children are new Category objects copying only gid, code and name.
     */
    public void getDataFromNet(List<Category> srcObj) {
        clearAll();
        MedSortItem item = null;
        for (int x = 0; x < srcObj.size(); x++) {
            if (srcObj.get(x).getCode().length() == 4) {
                // 中类，新建对象
                item = new MedSortItem();
                item.setGid(srcObj.get(x).getGid());
                item.setCode(srcObj.get(x).getCode());
                item.setName(srcObj.get(x).getName());
                addANewItem(item);
            } else if ((srcObj.get(x).getCode().length() == 6) && (item != null)) {
                // 小类，加入
                Category dtlItem = new Category();
                dtlItem.setGid(srcObj.get(x).getGid());
                dtlItem.setCode(srcObj.get(x).getCode());
                dtlItem.setName(srcObj.get(x).getName());
                item.addANewItem(dtlItem);
            }
        }
    }

    /**
     * Being a non-static inner class, each instance needs an enclosing MedSortUnion.
     */
    public class MedSortItem
    {
        private int     gid;
        private String  code;
        private String  name;
        private List<Category> FItems;

        public MedSortItem() {
            code = "";
            name = "";
            FItems = new ArrayList<Category>();
        }

        public int getCount() {
            return FItems.size();
        }

        public void clearAll() {
            FItems.clear();
        }

        public void addANewItem(Category item) {
            FItems.add(item);
        }

        public Category Items(int index) {
            Category item = null;
            if ((index >= 0) && (index < FItems.size())) {
                item = FItems.get(index);
            }
            return item;
        }

        public Category getItemByCode(String code) {
            Category item = null;
            for (int x = 0; x < getCount(); x++) {
                if (Items(x).getCode().equals(code)) {
                    item = Items(x);
                }
            }
            return item;
        }

        public int getGid()
        {
            return gid;
        }
        public void setGid(int gid)
        {
            this.gid = gid;
        }
        public String getCode()
        {
            return code;
        }
        public void setCode(String code)
        {
            this.code = code;
        }
        public String getName()
        {
            return name;
        }
        public void setName(String name)
        {
            this.name = name;
        }
    }
}
