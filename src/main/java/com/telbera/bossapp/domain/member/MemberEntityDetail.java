/*
 * Holds one member's editable details as plain mutable fields behind getter and setter pairs. No
 * value is checked or linked to another: setSex and setBirthdayType accept any int, and changing
 * birthdayType leaves birthday untouched.
 */
package com.telbera.bossapp.domain.member;

import java.util.Date;

/**
 * The details of one member as edited on the member screen; sex 0 is male, birthdayType 0 is
 * solar.
 */
public class MemberEntityDetail {
    /**
     * Only the code 0 is described in the class comment. Any other int is stored exactly as given.
     */
    private int sex = 0;
    private String name = "";
    private String mp = "";
    private int birthdayType = 0;
    /**
     * Unlike the other object fields, birthday has no initializer, so getBirthday returns null
     * until setBirthday is called.
     */
    private Date birthday;
    private String src = "";
    private String cardnum = "";
    private String cardType = "";
    /**
     * score and balance start at 0 and are plain doubles, so the setters keep negatives and
     * fractions unchanged.
     */
    private double score = 0;
    private double balance = 0;
    private String memo = "";

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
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

    public int getBirthdayType() {
        return birthdayType;
    }

    public void setBirthdayType(int birthdayType) {
        this.birthdayType = birthdayType;
    }

    public Date getBirthday() {
        return birthday;
    }

    /**
     * Keeps the passed Date object itself, so later changes made to that object show through
     * getBirthday.
     */
    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getCardnum() {
        return cardnum;
    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
