/*
 * Holds one food-coupon fee line: identifiers, fee name and amount, coupon counts for limit,
 * purchase, use and balance, the dates of use as one string, and a flag for whether coupons may be
 * used. Every value comes in through the eleven-argument constructor and can be replaced through
 * the setters, and the class computes nothing and checks nothing itself.
 */
package com.prirovik.parentanalytics.pojo;

public class FoodCouponUtilisation {
    private int feeId,asfId;
    private String feeName;
    private float asfAmount;
    /**
     * These counts are independent ints: couponBalance is not derived from PurchasedCoupon and
     * utilizedCoupon here, so whoever fills the object keeps them consistent, and negative values
     * are accepted.
     */
    private int maxNoOfCoupon,availableCouponForPurchase,PurchasedCoupon;
    private int utilizedCoupon,couponBalance;
    /**
     * All dates of use share one String, which this class neither splits nor parses, and it may be
     * null.
     */
    private String couponUtilizedDates;
    private boolean allowToUtilize;

    /**
     * Arguments are positional and many neighbours share the int type, so swapping, say,
     * purchasedCoupon and utilizedCoupon still compiles, and only the parameter order tells them
     * apart.
     */
    public FoodCouponUtilisation(int feeId, int asfId, String feeName, float asfAmount, int maxNoOfCoupon,
                                 int availableCouponForPurchase, int purchasedCoupon, int utilizedCoupon,
                                 int couponBalance, String couponUtilizedDates, boolean allowToUtilize) {
        this.feeId = feeId;
        this.asfId = asfId;
        this.feeName = feeName;
        this.asfAmount = asfAmount;
        this.maxNoOfCoupon = maxNoOfCoupon;
        this.availableCouponForPurchase = availableCouponForPurchase;
        // No this. prefix is needed because the field name differs from the parameter only in its
        // capital letter.
        PurchasedCoupon = purchasedCoupon;
        this.utilizedCoupon = utilizedCoupon;
        this.couponBalance = couponBalance;
        this.couponUtilizedDates = couponUtilizedDates;
        this.allowToUtilize = allowToUtilize;
    }

    public int getFeeId() {
        return feeId;
    }

    public void setFeeId(int feeId) {
        this.feeId = feeId;
    }

    public int getAsfId() {
        return asfId;
    }

    public void setAsfId(int asfId) {
        this.asfId = asfId;
    }

    public String getFeeName() {
        return feeName;
    }

    public void setFeeName(String feeName) {
        this.feeName = feeName;
    }

    public float getAsfAmount() {
        return asfAmount;
    }

    public void setAsfAmount(float asfAmount) {
        this.asfAmount = asfAmount;
    }

    public int getMaxNoOfCoupon() {
        return maxNoOfCoupon;
    }

    public void setMaxNoOfCoupon(int maxNoOfCoupon) {
        this.maxNoOfCoupon = maxNoOfCoupon;
    }

    public int getUtilizedCoupon() {
        return utilizedCoupon;
    }

    public void setUtilizedCoupon(int utilizedCoupon) {
        this.utilizedCoupon = utilizedCoupon;
    }

    public int getCouponBalance() {
        return couponBalance;
    }

    public void setCouponBalance(int couponBalance) {
        this.couponBalance = couponBalance;
    }

    public boolean isAllowToUtilize() {
        return allowToUtilize;
    }

    public void setAllowToUtilize(boolean allowToUtilize) {
        this.allowToUtilize = allowToUtilize;
    }

    public String getCouponUtilizedDates() {
        return couponUtilizedDates;
    }

    public void setCouponUtilizedDates(String couponUtilizedDates) {
        this.couponUtilizedDates = couponUtilizedDates;
    }

    public int getAvailableCouponForPurchase() {
        return availableCouponForPurchase;
    }

    public void setAvailableCouponForPurchase(int availableCouponForPurchase) {
        this.availableCouponForPurchase = availableCouponForPurchase;
    }

    public int getPurchasedCoupon() {
        return PurchasedCoupon;
    }

    public void setPurchasedCoupon(int purchasedCoupon) {
        PurchasedCoupon = purchasedCoupon;
    }
}
