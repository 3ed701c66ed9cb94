/*
 * Turns a flat list of score rows into one summary per card. getDataFromRawData clears the
 * collection, then walks the source, finding or creating a ScoreSrcMaster for each cardnum and
 * adding the row's ocrScore to the total that its action code selects. Each row whose cardnum is
 * not "more" is also copied into a ScoreSrcDetail under that master, so masters keep the order in
 * which cards first appear and details keep source order. Both Items methods return null for an
 * out-of-range index instead of throwing.
 */
package com.telbera.bossapp.domain.vip;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VipReportScoreSrcObj {
    /**
     * Masters in first-seen order; getDataFromRawData keeps cardnum unique among them, but
     * addANewItem itself does not check for duplicates.
     */
    private List<ScoreSrcMaster> FItems = new ArrayList<ScoreSrcMaster>();

    public int getCount() {
        return FItems.size();
    }

    /**
     * Returns null rather than throwing when index is outside 0 to count-1, so callers must check
     * the result.
     */
    public ScoreSrcMaster Items(int index) {
        ScoreSrcMaster item = null;
        if (index>=0 && index<getCount()) {
            item = FItems.get(index);
        }
        return item;
    }

    public void addANewItem(ScoreSrcMaster item) {
        FItems.add(item);
    }

    /**
     * Empties each master's detail list before dropping the masters, so a caller still holding a
     * master sees it with no details.
     */
    public void clearAll() {
        for (int x=0; x<getCount(); x++) {
            Items(x).clearAll();
        }
        FItems.clear();
    }

    /**
     * Linear scan that ignores case, so "ab1" and "AB1" find the same master; returns the first
     * match or null. Each lookup is O(n), which makes getDataFromRawData quadratic in the number
     * of distinct cards.
     */
    public ScoreSrcMaster findItemByKey(String cardnum) {
        ScoreSrcMaster item = null;
        for (int x=0; x<getCount(); x++) {
            if (Items(x).getCardnum().equalsIgnoreCase(cardnum)) {
                item = Items(x);
                break;
            }
        }
        return item;
    }


    public void getDataFromRawData(List<VipReportScoreSrc> source){
        ScoreSrcMaster master;
        ScoreSrcDetail detail;

        // Rebuilds from scratch on every call, so running it twice on the same source does not
        // double the totals.
        clearAll();

        for (VipReportScoreSrc obj : source) {
            // Name and mp come from the first row seen for a card; later rows with the same
            // cardnum do not overwrite them.
            master = findItemByKey(obj.getCardnum());
            if (master==null) {
                master = new ScoreSrcMaster();
                master.setCardnum(obj.getCardnum());
                master.setName(obj.getName());
                master.setMp(obj.getMp());
                addANewItem(master);
            }
            // Example: rows for card A with xf 10, xf 5 and jfdh 3 leave consumeScore 15 and
            // toGiftScore 3; a row whose action matches none of the four codes adds to no total
            // but still gets a detail.
            if (obj.getAction().equalsIgnoreCase("xf")) {
                master.setConsumeScore(master.getConsumeScore()+obj.getOcrScore());
            } else if (obj.getAction().equalsIgnoreCase("jfdh")) {
                master.setToGiftScore(master.getToGiftScore()+obj.getOcrScore());
            } else if (obj.getAction().equalsIgnoreCase("czjl")) {
                master.setDepositPrizeScore(master.getDepositPrizeScore()+obj.getOcrScore());
            } else if (obj.getAction().equalsIgnoreCase("czkj")) {
                master.setFillCardScore(master.getFillCardScore()+obj.getOcrScore());
            }
            // A "more" row still adds to its master's totals above but gets no detail, so that
            // master's count stays 0.
            if (!obj.getCardnum().equalsIgnoreCase("more")) {
                detail = new ScoreSrcDetail();
                detail.setAction(obj.getAction());
                detail.setOcrDate(obj.getOcrDate());
                detail.setOcrScore(obj.getOcrScore());
                detail.setShop(obj.getShop());
                detail.setOper(obj.getOper());
                master.addANewItem(detail);
            }
        }

    }

    /**
     * Per-card totals for the four action codes plus the detail rows behind them; the totals are
     * only added to by getDataFromRawData and are never recomputed from the details.
     */
    public class ScoreSrcMaster {
        private String cardnum = "";
        private String name = "";
        private String mp = "";
        private double consumeScore = 0;
        private double toGiftScore = 0;
        private double depositPrizeScore = 0;
        private double fillCardScore = 0;
        private List<ScoreSrcDetail> FItems = new ArrayList<ScoreSrcDetail>();

        public int getCount() {
            return FItems.size();
        }

        /**
         * Clears only the details; the four totals keep their values.
         */
        public void clearAll() {
            FItems.clear();
        }

        public ScoreSrcDetail Items(int index) {
            ScoreSrcDetail item = null;
            if (index>=0 && index<getCount()) {
                item = FItems.get(index);
            }
            return item;
        }

        public void addANewItem(ScoreSrcDetail item) {
            FItems.add(item);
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

        public double getConsumeScore() {
            return consumeScore;
        }

        public void setConsumeScore(double consumeScore) {
            this.consumeScore = consumeScore;
        }

        public double getToGiftScore() {
            return toGiftScore;
        }

        public void setToGiftScore(double toGiftScore) {
            this.toGiftScore = toGiftScore;
        }

        public double getDepositPrizeScore() {
            return depositPrizeScore;
        }

        public void setDepositPrizeScore(double depositPrizeScore) {
            this.depositPrizeScore = depositPrizeScore;
        }

        public double getFillCardScore() {
            return fillCardScore;
        }

        public void setFillCardScore(double fillCardScore) {
            this.fillCardScore = fillCardScore;
        }
    }

    /**
     * One source row as copied by getDataFromRawData, with Action kept exactly as given, case
     * included.
     */
    public class ScoreSrcDetail {
        private Date ocrDate;
        private String shop = "";
        private String Action = "";
        private double ocrScore = 0;
        private String oper = "";

        public Date getOcrDate() {
            return ocrDate;
        }

        public void setOcrDate(Date ocrDate) {
            this.ocrDate = ocrDate;
        }

        public String getShop() {
            return shop;
        }

        public void setShop(String shop) {
            this.shop = shop;
        }

        public String getAction() {
            return Action;
        }

        public void setAction(String action) {
            Action = action;
        }

        public double getOcrScore() {
            return ocrScore;
        }

        public void setOcrScore(double ocrScore) {
            this.ocrScore = ocrScore;
        }

        public String getOper() {
            return oper;
        }

        public void setOper(String oper) {
            this.oper = oper;
        }
    }
}
