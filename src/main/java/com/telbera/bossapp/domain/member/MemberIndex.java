/*
 * Holds one row of the member list as six mutable fields with getter and setter pairs. gid starts
 * at 0 and each string starts as "".
 */
package com.telbera.bossapp.domain.member;

/**
 * One member of the member list.
 */
public class MemberIndex {
    private int gid = 0;
    private String cardnum = "";
    private String name = "";
    private String mp = "";
    /**
     * Nothing here derives pyCode or firstChar from name or from each other. Each changes only
     * through its own setter.
     */
    private String pyCode = "";
    private String firstChar = "";

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getCardnum() {
        return cardnum;
    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMp() {
        return mp;
    }

    public void setMp(String mp) {
        this.mp = mp;
    }

    public String getPyCode() {
        return pyCode;
    }

    public void setPyCode(String pyCode) {
        this.pyCode = pyCode;
    }

    public String getFirstChar() {
        return firstChar;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }
}
