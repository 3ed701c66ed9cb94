/*
 * Holds a salesman's gid, code, name and stat, all starting at 0 or an empty string. Setters store
 * values as given, and this class gives stat no checked meaning.
 */
package com.telbera.bossapp.domain.entity;

/**
 * A salesman from the basic data (gid, code, name, stat).
 */
public class Saler {
    private int gid = 0;
    private String code = "";
    private String name = "";
    private int stat = 0;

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

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }
}
