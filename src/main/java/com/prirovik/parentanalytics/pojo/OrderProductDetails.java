/*
 * Plain bean for one ordered product: product, vendor and order date as strings, the quantity,
 * per-item and total cost, and an image as bytes. Each getter and setter passes its value through,
 * and no method links the costs to one another.
 */
package com.prirovik.parentanalytics.pojo;

/**
 * One product line of a marketplace order.
 */
public class OrderProductDetails {
    private String productName,vendorName,orderedDate;
    private int orderedQuantity;
    /**
     * totalCost is stored on its own; nothing here checks it against costPerItem times
     * orderedQuantity, so 2 items at 50.0 need not hold 100.0.
     */
    private double costPerItem,totalCost;
    /**
     * Held by reference, so getProductImage returns the very array the setter received.
     */
    private byte[] productImage;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getOrderedDate() {
        return orderedDate;
    }

    public void setOrderedDate(String orderedDate) {
        this.orderedDate = orderedDate;
    }

    public int getOrderedQuantity() {
        return orderedQuantity;
    }

    public void setOrderedQuantity(int orderedQuantity) {
        this.orderedQuantity = orderedQuantity;
    }

    public double getCostPerItem() {
        return costPerItem;
    }

    public void setCostPerItem(double costPerItem) {
        this.costPerItem = costPerItem;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public byte[] getProductImage() {
        return productImage;
    }

    public void setProductImage(byte[] productImage) {
        this.productImage = productImage;
    }
}
