/*
 * Holds one order: its product summary, amounts, delivery and payment status, courierYn, usrName
 * and a list of per-product entries. Values arrive through setters and the class computes nothing,
 * so ordered and paid amounts, and the product text and the list, are not reconciled here.
 */
package com.prirovik.parentanalytics.pojo;

import java.util.ArrayList;

public class OrderDetails {
    private String orderedProducts,courierYn,deliveryStatus,paymentStatus,usrName;
    /**
     * Null until setOrderProductDetailsArrayList is called, so iterating the getter's result
     * before then throws NullPointerException.
     */
    private ArrayList<OrderProductDetails> orderProductDetailsArrayList;
    private double orderedAmount,paidAmount;

    public String getUsrName() {
        return usrName;
    }

    public void setUsrName(String usrName) {
        this.usrName = usrName;
    }

    public String getOrderedProducts() {
        return orderedProducts;
    }

    public void setOrderedProducts(String orderedProducts) {
        this.orderedProducts = orderedProducts;
    }

    public double getOrderedAmount() {
        return orderedAmount;
    }

    public void setOrderedAmount(double orderedAmount) {
        this.orderedAmount = orderedAmount;
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getCourierYn() {
        return courierYn;
    }

    public void setCourierYn(String courierYn) {
        this.courierYn = courierYn;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through the result
     * changes this order.
     */
    public ArrayList<OrderProductDetails> getOrderProductDetailsArrayList() {
        return orderProductDetailsArrayList;
    }

    public void setOrderProductDetailsArrayList(ArrayList<OrderProductDetails> orderProductDetailsArrayList) {
        this.orderProductDetailsArrayList = orderProductDetailsArrayList;
    }
}
