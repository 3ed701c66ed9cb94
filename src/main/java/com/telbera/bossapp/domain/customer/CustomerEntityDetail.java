/*
 * Holds the editable details of one customer: name, contact data, terms, price level, salesman and
 * category. Every field defaults to an empty string or zero and each setter stores its value
 * unchanged. No field is validated here, so range and format checks fall to the caller.
 */
package com.telbera.bossapp.domain.customer;

/**
 * The details of one customer as edited on the customer screen.
 */
public class CustomerEntityDetail {
    private String name = "";
    private String address = "";
    private String telephone = "";
    private String faxno = "";
    /**
     * payterm, kpt and prcLevel are plain ints starting at 0; any value passed is stored.
     */
    private int payterm = 0;
    private int kpt = 0;
    private String contactor = "";
    private String ctrphone = "";
    private String note = "";
    private int prcLevel = 0;
    /**
     * saler is a numeric id and salerName its text. This class does not keep them in step, so
     * changing the salesman needs both set.
     */
    private int saler = 0;
    private String salerName = "";
    /**
     * sortCode and sortName are likewise separate fields set on their own.
     */
    private String sortCode = "";
    private String sortName = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getFaxno() {
        return faxno;
    }

    public void setFaxno(String faxno) {
        this.faxno = faxno;
    }

    public int getPayterm() {
        return payterm;
    }

    public void setPayterm(int payterm) {
        this.payterm = payterm;
    }

    public int getKpt() {
        return kpt;
    }

    public void setKpt(int kpt) {
        this.kpt = kpt;
    }

    public String getContactor() {
        return contactor;
    }

    public void setContactor(String contactor) {
        this.contactor = contactor;
    }

    public String getCtrphone() {
        return ctrphone;
    }

    public void setCtrphone(String ctrphone) {
        this.ctrphone = ctrphone;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getPrcLevel() {
        return prcLevel;
    }

    public void setPrcLevel(int prcLevel) {
        this.prcLevel = prcLevel;
    }

    public int getSaler() {
        return saler;
    }

    public void setSaler(int saler) {
        this.saler = saler;
    }

    public String getSalerName() {
        return salerName;
    }

    public void setSalerName(String salerName) {
        this.salerName = salerName;
    }

    public String getSortCode() {
        return sortCode;
    }

    public void setSortCode(String sortCode) {
        this.sortCode = sortCode;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }
}
