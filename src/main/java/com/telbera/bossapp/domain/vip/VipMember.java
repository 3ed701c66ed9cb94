/*
 * Mutable pair of a member's card number and name; both start as empty strings, so the getters
 * return "" until they are set.
 */
package com.telbera.bossapp.domain.vip;

/**
 * A member found by card number.
 */
public class VipMember {
    private String cardnum = "";
    private String name = "";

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
}
