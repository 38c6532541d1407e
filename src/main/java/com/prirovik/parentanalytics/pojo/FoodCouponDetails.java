/*
 * Holds one food coupon offer with getters and setters only: an asfId plus the coupon's id, title,
 * price and maximum quantity.
 */
package com.prirovik.parentanalytics.pojo;

public class FoodCouponDetails {
    private int asfId;
    private int couponId;
    /**
     * Stored only; nothing here limits a chosen quantity to this value.
     */
    private int couponMaximumQuantity;
    /**
     * A double, so decimal prices are approximations: 0.1 plus 0.2 gives 0.30000000000000004. This
     * matters if totals are compared or printed without rounding.
     */
    private double couponPrice;
    private String couponTitle;

    public String getCouponTitle() {
        return couponTitle;
    }

    public void setCouponTitle(String couponTitle) {
        this.couponTitle = couponTitle;
    }
    public double getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(double couponPrice) {
        this.couponPrice = couponPrice;
    }

    public int getCouponMaximumQuantity() {
        return couponMaximumQuantity;
    }

    public void setCouponMaximumQuantity(int couponMaximumQuantity) {
        this.couponMaximumQuantity = couponMaximumQuantity;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public int getAsfId() {
        return asfId;
    }

    public void setAsfId(int asfId) {
        this.asfId = asfId;
    }
}
