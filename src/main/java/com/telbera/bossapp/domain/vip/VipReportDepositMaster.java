/*
 * Mutable row summing one card's top-ups by how they were paid, with the prize total kept apart;
 * the class only stores values and derives nothing.
 */
package com.telbera.bossapp.domain.vip;

/**
 * Card top-up totals for one member card.
 */
public class VipReportDepositMaster {
    private String cardnum = "";
    private String name = "";
    /**
     * cash, bank and score each start at 0, so a card with no top-up of one kind reads as zero for
     * that kind.
     */
    private double cash = 0;
    private double bank = 0;
    private double score = 0;
    private double prize = 0;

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

    public double getCash() {
        return cash;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public double getBank() {
        return bank;
    }

    public void setBank(double bank) {
        this.bank = bank;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getPrize() {
        return prize;
    }

    public void setPrize(double prize) {
        this.prize = prize;
    }
}
