/*
 * Holds fourteen fields as a mutable bean, each with a plain getter and setter, with no validation
 * and no logic linking one field to another.
 */
package com.telbera.bossapp.domain.vendor;

public class VendorEntityDetail {
    /**
     * Starts at 0, so an instance that was never filled returns 0 from getGid.
     */
    private int Gid = 0;
    /**
     * Text fields start as the empty string rather than null, so callers can compare or join them
     * without null checks unless a setter is handed null.
     */
    private String code = "";
    private String name = "";
    private String address = "";
    private String telephone = "";
    private String faxno = "";
    private String contactor = "";
    private String ctrphone = "";
    private String debter = "";
    private String debterphone = "";
    private String emailaddress = "";
    private String note = "";
    /**
     * Both int fields start at 0, and their setters store any value, negatives included, with no
     * range check.
     */
    private int vdrmode = 0;
    private int paycls = 0;

    public int getGid() {
        return Gid;
    }

    public void setGid(int gid) {
        // Assigns without this. because the parameter gid differs from the field Gid only in case.
        Gid = gid;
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

    public String getDebter() {
        return debter;
    }

    public void setDebter(String debter) {
        this.debter = debter;
    }

    public String getDebterphone() {
        return debterphone;
    }

    public void setDebterphone(String debterphone) {
        this.debterphone = debterphone;
    }

    public String getEmailaddress() {
        return emailaddress;
    }

    public void setEmailaddress(String emailaddress) {
        this.emailaddress = emailaddress;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getVdrmode() {
        return vdrmode;
    }

    public void setVdrmode(int vdrmode) {
        this.vdrmode = vdrmode;
    }

    public int getPaycls() {
        return paycls;
    }

    public void setPaycls(int paycls) {
        this.paycls = paycls;
    }
}
