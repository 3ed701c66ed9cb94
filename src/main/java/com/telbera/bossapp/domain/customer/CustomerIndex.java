/*
 * Holds one customer's searchable fields and orders customers by pinyin code, then by code, so a
 * sorted list reads alphabetically. assign copies gid, code, name and pyCode but not contactor or
 * firstChar, so a copy made with it keeps those two at their empty defaults.
 */
package com.telbera.bossapp.domain.customer;

import java.util.Locale;

/**
 * [索引]客户
 */
public class CustomerIndex implements Comparable<CustomerIndex> {
    //索引Id
    private int gid;
    //客户代码
    private String code = "";
    //客户名称
    private String name = "";
    //联系人
    private String contactor = "";
    //拼音码
    private String pyCode = "";
    //名称首字符
    private String firstChar = "";

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPyCode() {
        return pyCode;
    }

    public void setPyCode(String pyCode) {
        this.pyCode = pyCode;
    }

    public void assign(CustomerIndex source) {
        this.setGid(source.getGid());
        this.setCode(source.getCode());
        this.setName(source.getName());
        this.setPyCode(source.getPyCode());
    }

    /**
     * Pinyin codes are upper-cased under the device's default locale before comparing, so "abc"
     * and "ABC" tie. Both objects need non-null pyCode and code.
     */
    @Override
    public int compareTo(CustomerIndex o) {
        //根据拼音码升序+代码升序排列
        int result = this.getPyCode().toUpperCase(Locale.getDefault()).compareTo(o.getPyCode().toUpperCase(Locale.getDefault()));
        // A tie on pinyin code falls back to a case-sensitive code comparison, e.g. "A01" sorts
        // before "A02".
        if (result == 0) {
            result = this.getCode().compareTo(o.getCode());
        }
        return result;
    }

    public String getContactor() {
        return contactor;
    }

    public void setContactor(String contactor) {
        this.contactor = contactor;
    }

    public String getFirstChar() {
        return firstChar;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }
}
