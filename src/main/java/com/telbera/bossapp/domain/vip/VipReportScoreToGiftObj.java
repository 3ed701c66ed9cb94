/*
 * Builds a per-card report from flat source rows through a fixed order of calls. genTempObjectList
 * collapses rows that share card, shop and date into one entry, and copyFromTempObjects clears the
 * collection and sums those entries' ocrScore into one Score2GiftMaster per cardnum.
 * genDetailObjects then attaches every matching source row to its master, and it only fills
 * masters that already exist, so it must run after copyFromTempObjects. sort orders the masters by
 * the outer sortField and reportOrderby, which the inner compareTo reads directly, and places a
 * "more" master after the others.
 */
package com.telbera.bossapp.domain.vip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class VipReportScoreToGiftObj {
    /**
     * Matched ignoring case in compareTo against cardnum, name, mp and ocrscore; any other value
     * makes every pair compare equal, so sort leaves the list as it is.
     */
    private String sortField="cardnum";
    /**
     * 0 sorts ascending; any other value reverses the order.
     */
    private int reportOrderby=0;
    private List<Score2GiftMaster> FItems = new ArrayList<Score2GiftMaster>();

    public String getSortField() {
        return sortField;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    public int getReportOrderby() {
        return reportOrderby;
    }

    public void setReportOrderby(int reportOrderby) {
        this.reportOrderby = reportOrderby;
    }

    public int getCount() {
        return FItems.size();
    }

    public void clearAll() {
       // Empties each master's details before dropping the masters themselves.
       for (int x=0; x<getCount(); x++) {
           Items(x).clearAll();
       }
        FItems.clear();
    }

    public void addANewItem(Score2GiftMaster item) {
        FItems.add(item);
    }

    /**
     * Returns null rather than throwing for an index outside the list.
     */
    public Score2GiftMaster Items(int index) {
        Score2GiftMaster item = null;
        if (index>=0 && index<FItems.size()) {
            item = FItems.get(index);
        }
        return item;
    }

    /**
     * Scans the whole list without stopping and returns the last match ignoring case, or null;
     * copyFromTempObjects keeps one master per cardnum, so first and last match agree there.
     */
    public Score2GiftMaster getItemByKey(String cardnum) {
        Score2GiftMaster item = null;
        for (Score2GiftMaster obj : FItems) {
            if (obj.getCardnum().equalsIgnoreCase(cardnum)) {
                item = obj;
            }
        }
        return item;
    }

    /**
     * Unlike Items, an index outside the list throws IndexOutOfBoundsException from get; the
     * master's details are cleared before it is removed.
     */
    public void remove(int index) {
        FItems.get(index).clearAll();
        FItems.remove(index);
    }

    /**
     * Collections.sort is stable, so masters that compareTo treats as equal keep their relative
     * order.
     */
    public void sort() {
        Collections.sort(FItems);
    }

    /**
     * Returns a new list with one entry per distinct cardnum, shopCode and ocrDate, matching
     * cardnum and shopCode ignoring case and ocrDate by Date.equals to the millisecond. The first
     * row for a key supplies name, mp, shopName and ocrScore, and later rows with that key are
     * skipped. Example: rows (A, S1, d1, 50), (A, S1, d1, 50) and (A, S2, d2, 20) give two entries
     * scoring 50 and 20. The nested scan makes it quadratic in the row count.
     */
    public List<Score2GiftMstTemp> genTempObjectList(List<VipReportScoreToGift> source) {
        List<Score2GiftMstTemp> list = new ArrayList<Score2GiftMstTemp>();
        for (VipReportScoreToGift obj : source) {
            boolean findKey = false;
            for (int x=0; x<list.size(); x++) {
                if ((list.get(x).getCardnum().equalsIgnoreCase(obj.getCardnum())) &&
                        (list.get(x).getShopCode().equalsIgnoreCase(obj.getShopCode())) &&
                        (list.get(x).getOcrDate().equals(obj.getOcrDate())) ) {
                    findKey=true;
                    break;
                }
            }
            if (findKey==false) {
                Score2GiftMstTemp st = new Score2GiftMstTemp();
                st.setCardnum(obj.getCardnum());
                st.setName(obj.getName());
                st.setMp(obj.getMp());
                st.setOcrDate(obj.getOcrDate());
                st.setShopCode(obj.getShopCode());
                st.setShopName(obj.getShopName());
                st.setOcrScore(obj.getOcrScore());
                list.add(st);
            }
        }
        return list;
    }

    /**
     * Merges entries by cardnum: the first entry for a card seeds name, mp and ocrScore, and later
     * ones only add their ocrScore. Continuing the example, A's entries of 50 and 20 give one
     * master with ocrScore 70.
     */
    public void copyFromTempObjects(List<Score2GiftMstTemp> list) {
        Score2GiftMaster item;

        // Drops masters and details from an earlier run so totals are not added twice.
        clearAll();
        for (Score2GiftMstTemp obj : list) {
            item = getItemByKey(obj.getCardnum());
            if (item==null) {
                item = new Score2GiftMaster();
                item.assign(obj);
                addANewItem(item);
            } else {
                item.setOcrScore(item.getOcrScore() + obj.getOcrScore());
            }
        }
    }

    /**
     * For each master, clears its details and copies every source row with the same cardnum,
     * ignoring case, in source order. Rows are not deduplicated here, so both (A, S1, d1) rows of
     * the example become details while the score counted them once. A "more" master ends with no
     * details.
     */
    public void genDetailObjects(List<VipReportScoreToGift> source) {
        Score2GiftMaster item;
        Score2GiftDetail dtlItem;

        for (int x=0; x<getCount(); x++) {
            item = Items(x);
            item.clearAll();
            for (VipReportScoreToGift obj : source) {
                if (!item.getCardnum().equalsIgnoreCase("more")) {
                    if (obj.getCardnum().equalsIgnoreCase(item.getCardnum())) {
                        dtlItem = new Score2GiftDetail();
                        dtlItem.setOcrDate(obj.getOcrDate());
                        dtlItem.setShopCode(obj.getShopCode());
                        dtlItem.setShopName(obj.getShopName());
                        dtlItem.setGdCode(obj.getGdCode());
                        dtlItem.setGdName(obj.getGdName());
                        dtlItem.setMunit(obj.getMunit());
                        dtlItem.setQty(obj.getQty());
                        item.addANewItem(dtlItem);
                    }
                }
            }

        }
    }

    /**
     * One card's summed ocrScore and its detail rows; as an inner class it reads the enclosing
     * sortField and reportOrderby when compared.
     */
    public class Score2GiftMaster implements Comparable<Score2GiftMaster> {
        private String cardnum = "";
        private String name = "";
        private String mp = "";
        private double ocrScore = 0;
        private List<Score2GiftDetail> FItems = new ArrayList<Score2GiftDetail>();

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

        public double getOcrScore() {
            return ocrScore;
        }

        public void setOcrScore(double ocrScore) {
            this.ocrScore = ocrScore;
        }

        public int getCount() {
            return FItems.size();
        }

        public void clearAll() {
            FItems.clear();
        }

        public void addANewItem(Score2GiftDetail item) {
            FItems.add(item);
        }

        public Score2GiftDetail Items(int index) {
            Score2GiftDetail item = null;
            if (index>=0 && index<FItems.size()) {
                item = FItems.get(index);
            }
            return item;
        }

        /**
         * Copies only the four summary values; the entry's ocrDate, shopCode and shopName are not
         * kept on the master.
         */
        private void assign(Score2GiftMstTemp obj) {
            setCardnum(obj.getCardnum());
            setName(obj.getName());
            setMp(obj.getMp());
            setOcrScore(obj.getOcrScore());
        }

        @Override
        public int compareTo(Score2GiftMaster o) {
            int rst = 0;
            int orderby;

            // Read from the enclosing object on each comparison, so changing it between sorts
            // changes the order.
            orderby = getReportOrderby();
            // the "more" summary row always sorts last, whatever the order
            if (getCardnum().equalsIgnoreCase("more")) {
                rst = 1;
                return rst;
            }

            if (o.getCardnum().equalsIgnoreCase("more")) {
                rst = -1;
                return rst;
            }

            // Text fields use String.compareTo, which is case-sensitive, so "Zed" sorts before
            // "adam" ascending. Example: with sortField mp and reportOrderby 1, comparing "139"
            // with "138" gives -1, so "139" comes first.
            if (getSortField().equalsIgnoreCase("cardnum")) {
                if (getCardnum().compareTo(o.getCardnum()) > 0) {
                    rst = orderby==0 ? 1 : -1;
                } else if (getCardnum().compareTo(o.getCardnum()) < 0) {
                    rst = orderby==0 ? -1 : 1;
                }
            } else if (getSortField().equalsIgnoreCase("name")) {
                if (getName().compareTo(o.getName()) > 0) {
                    rst = orderby==0 ? 1 : -1;
                } else if (getName().compareTo(o.getName()) < 0) {
                    rst = orderby==0 ? -1 : 1;
                }
            } else if (getSortField().equalsIgnoreCase("mp")) {
                if (getMp().compareTo(o.getMp()) > 0) {
                    rst = orderby==0 ? 1 : -1;
                } else if (getMp().compareTo(o.getMp()) < 0) {
                    rst = orderby==0 ? -1 : 1;
                }
            } else if (getSortField().equalsIgnoreCase("ocrscore")) {
                if (getOcrScore() > o.getOcrScore()) {
                    rst = orderby==0 ? 1 : -1;
                } else if (getOcrScore() < o.getOcrScore()) {
                    rst = orderby==0 ? -1 : 1;
                }
            }

            // Stays 0 for equal keys or an unrecognised sortField, so the stable sort keeps those
            // masters in their current order.
            return rst;
        }
    }

    /**
     * Carries one distinct card, shop and date combination with its ocrScore from
     * genTempObjectList to copyFromTempObjects.
     */
    public class Score2GiftMstTemp {
        private String cardnum = "";
        private String name = "";
        private String mp = "";
        private double ocrScore = 0;
        private Date ocrDate;
        private String shopCode = "";
        private String shopName = "";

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

        public Date getOcrDate() {
            return ocrDate;
        }

        public void setOcrDate(Date ocrDate) {
            this.ocrDate = ocrDate;
        }

        public String getShopCode() {
            return shopCode;
        }

        public void setShopCode(String shopCode) {
            this.shopCode = shopCode;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public double getOcrScore() {
            return ocrScore;
        }

        public void setOcrScore(double ocrScore) {
            this.ocrScore = ocrScore;
        }

    }

    /**
     * One source row as copied by genDetailObjects; qty is kept as given and is not combined with
     * other rows.
     */
    public class Score2GiftDetail {
        private Date ocrDate;
        private String shopCode = "";
        private String shopName = "";
        private String gdCode = "";
        private String gdName = "";
        private String munit = "";
        private double qty = 0;

        public Date getOcrDate() {
            return ocrDate;
        }

        public void setOcrDate(Date ocrDate) {
            this.ocrDate = ocrDate;
        }

        public String getShopCode() {
            return shopCode;
        }

        public void setShopCode(String shopCode) {
            this.shopCode = shopCode;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getGdCode() {
            return gdCode;
        }

        public void setGdCode(String gdCode) {
            this.gdCode = gdCode;
        }

        public String getGdName() {
            return gdName;
        }

        public void setGdName(String gdName) {
            this.gdName = gdName;
        }

        public String getMunit() {
            return munit;
        }

        public void setMunit(String munit) {
            this.munit = munit;
        }

        public double getQty() {
            return qty;
        }

        public void setQty(double qty) {
            this.qty = qty;
        }
    }
}
