package com.telbera.bossapp.domain.entity;

import java.util.Locale;

/**
 * A vendor from the basic data (gid, code, name, pyCode).
 */
public class Vendor implements Comparable<Vendor> {
    private int gid = 0;
    private String code = "";
    private String name = "";
    private String pyCode = "";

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

    /**
     * Copies every field of source.
     */
    public void assign(Vendor source) {
        this.setGid(source.getGid());
        this.setCode(source.getCode());
        this.setName(source.getName());
        this.setPyCode(source.getPyCode());
    }

    /**
     * Orders by pyCode ignoring case (upper-cased in the default locale), then by code, like
     * CustomerIndex.
     */
    @Override
    public int compareTo(Vendor o) {
        int result = this.getPyCode().toUpperCase(Locale.getDefault()).compareTo(o.getPyCode().toUpperCase(Locale.getDefault()));
        if (result == 0) {
            result = this.getCode().compareTo(o.getCode());
        }
        return result;
    }
}
