/*
 * Holds one customer row's gid, code, name, address, phone, salesman and contact as plain fields
 * that start at 0 or an empty string. Unlike CustomerEntityDetail, saler here is a String rather
 * than an int id. Setters store values unchanged.
 */
package com.telbera.bossapp.domain.entity;

/**
 * A customer row of the customer picker.
 */
public class Customer {
    private int gid = 0;
    private String code = "";
    private String name = "";
    private String addr = "";
    private String tele = "";
    private String saler = "";
    private String contactor = "";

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

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getTele() {
        return tele;
    }

    public void setTele(String tele) {
        this.tele = tele;
    }

    public String getSaler() {
        return saler;
    }

    public void setSaler(String saler) {
        this.saler = saler;
    }

    public String getContactor() {
        return contactor;
    }

    public void setContactor(String contactor) {
        this.contactor = contactor;
    }
}
