/*
 * Holds one report row of a count, four strings and four double amounts as a mutable bean with
 * plain getters and setters; balance is stored as given and is not derived from deposit, consume
 * or cardConsume.
 */
package com.telbera.bossapp.domain.vip;

public class VipReportConsumeMaster {
    /**
     * Starts at 0, and the setter accepts any int.
     */
    private int consumeBill=0;
    private String cardnum = "";
    private String name = "";
    private String mp = "";
    private String cardtype = "";
    /**
     * Amounts are doubles starting at 0, so totals summed elsewhere can show binary rounding, for
     * example 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double deposit = 0;
    private double consume = 0;
    private double cardConsume = 0;
    private double balance = 0;

    public int getConsumeBill() {
        return consumeBill;
    }

    public void setConsumeBill(int consumeBill) {
        this.consumeBill = consumeBill;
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

    public String getCardtype() {
        return cardtype;
    }

    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public double getConsume() {
        return consume;
    }

    public void setConsume(double consume) {
        this.consume = consume;
    }

    public double getCardConsume() {
        return cardConsume;
    }

    public void setCardConsume(double cardConsume) {
        this.cardConsume = cardConsume;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }
}
