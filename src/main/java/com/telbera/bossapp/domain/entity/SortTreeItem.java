/*
 * Holds one row of a two-level category tree, carrying the big and small category codes and names
 * plus a withChildren flag. SortTreeUnion builds these rows from goods or customer category rows.
 * It also copies them with assign when it inserts child rows under a big category, so the two
 * lists never share an object.
 */
package com.telbera.bossapp.domain.entity;

/**
 * [实体]分类树项目
 */
public class SortTreeItem {

    //大类代码
    private String bigSortCode = "";
    //大类名称
    private String bigSortName = "";
    //小类代码
    private String smallSortCode = "";
    //小类名称
    private String smallSortName = "";
    //是否有子项
    private boolean withChildren = false;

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

    public boolean isWithChildren() {
        return withChildren;
    }

    public void setWithChildren(boolean withChildren) {
        this.withChildren = withChildren;
    }

    /**
     * All five fields are copied, withChildren included. String values are immutable, so later
     * setter calls on either object leave the other unchanged.
     */
    public void assign(SortTreeItem source) {
        this.setBigSortCode(source.getBigSortCode());
        this.setBigSortName(source.getBigSortName());
        this.setSmallSortCode(source.getSmallSortCode());
        this.setSmallSortName(source.getSmallSortName());
        this.setWithChildren(source.isWithChildren());
    }
}
