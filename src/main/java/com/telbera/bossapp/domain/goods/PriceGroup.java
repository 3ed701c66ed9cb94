/*
 * Holds the name and two prices of one price group as four mutable fields. Each field has a getter
 * and setter pair, and the setters store their argument without any check.
 */
package com.telbera.bossapp.domain.goods;

/**
 * The retail and member price of one goods item in one price group.
 */
public class PriceGroup {
    private int gid = 0;
    private String name = "";
    /**
     * Both prices start at 0 and accept any double, including a negative one, because the setter
     * keeps the value as given.
     */
    private double rtlprc = 0;
    private double mbrprc = 0;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getRtlprc() {
        return rtlprc;
    }

    public void setRtlprc(double rtlprc) {
        this.rtlprc = rtlprc;
    }

    public double getMbrprc() {
        return mbrprc;
    }

    public void setMbrprc(double mbrprc) {
        this.mbrprc = mbrprc;
    }
}
