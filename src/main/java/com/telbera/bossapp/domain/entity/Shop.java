/*
 * Holds a shop's gid, code and name, starting at 0 and empty strings; setters store values as
 * given.
 */
package com.telbera.bossapp.domain.entity;

/**
 * A shop from the basic data (gid, code, name).
 */
public class Shop {
    private int gid = 0;
    private String code = "";
    private String name = "";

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
}
