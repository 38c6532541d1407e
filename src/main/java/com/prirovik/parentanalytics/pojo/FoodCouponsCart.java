/*
 * Describes one coupon entry in a cart: its asf id, title, unit price, quantity and whether it is
 * selected. With no constructor, a new entry starts with id and quantity 0, price 0.0, a null
 * title and selection false.
 */
package com.prirovik.parentanalytics.pojo;

public class FoodCouponsCart {
    private int couponAsfId,couponQuantity;
    private double couponPrice;
    private String couponTitle;
    private boolean isCouponSelected;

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

    public int getCouponQuantity() {
        return couponQuantity;
    }

    public void setCouponQuantity(int couponQuantity) {
        this.couponQuantity = couponQuantity;
    }

    public boolean isCouponSelected() {
        return isCouponSelected;
    }

    /**
     * The setter takes couponSelected but writes the isCouponSelected field, which
     * isCouponSelected() reads back.
     */
    public void setCouponSelected(boolean couponSelected) {
        isCouponSelected = couponSelected;
    }

    public int getCouponAsfId() {
        return couponAsfId;
    }

    public void setCouponAsfId(int couponAsfId) {
        this.couponAsfId = couponAsfId;
    }
}
