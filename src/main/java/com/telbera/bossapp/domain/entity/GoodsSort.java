/*
 * Holds one goods category row, made of a big category code and name plus a small category code
 * and name, all defaulting to empty strings. SortTreeUnion treats a row whose small code equals
 * its big code as the big category itself and any other row as a child of it.
 */
package com.telbera.bossapp.domain.entity;

/**
 * [索引]商品分类
 */
public class GoodsSort {
    //大类代码
    String bigSortCode = "";
    //大类名称
    String bigSortName = "";
    //小类代码
    String smallSortCode = "";
    //小类名称
    String smallSortName = "";

    public String getBigSortCode() {
        return bigSortCode;
    }

    public void setBigSortCode(String bigSortCode) {
        this.bigSortCode = bigSortCode;
    }

    public String getBigSortName() {
        return bigSortName;
    }

    public void setBigSortName(String bigSortName) {
        this.bigSortName = bigSortName;
    }

    public String getSmallSortCode() {
        return smallSortCode;
    }

    public void setSmallSortCode(String smallSortCode) {
        this.smallSortCode = smallSortCode;
    }

    public String getSmallSortName() {
        return smallSortName;
    }

    public void setSmallSortName(String smallSortName) {
        this.smallSortName = smallSortName;
    }

    @Override
    public String toString() {
        // Each field is labelled with its Chinese caption, for display or logging.
        return "GoodsSort [大类代码=" + bigSortCode + ", 大类名称=" + bigSortName + ",小类代码="
                + smallSortCode + ",小类名称=" + smallSortName + "]";
    }
}
