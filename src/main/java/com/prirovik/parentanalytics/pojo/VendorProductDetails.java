/*
 * Plain bean for one marketplace product: four int ids, name, vendor, size and description as
 * strings, a sell price as a double and an image as bytes. Because it implements Serializable and
 * every field is a primitive, a String or a byte array, the whole object, image included, can go
 * through Java serialization.
 */
package com.prirovik.parentanalytics.pojo;

import java.io.Serializable;

/**
 * One product a vendor sells in the marketplace. Serializable, so it travels as the "product"
 * extra to the detail page.
 */
public class VendorProductDetails implements Serializable {
    private int productId,vendorId,vprId,prcId;
    private String productName,vendorName,productSize,productDescription;
    /**
     * sellCost is a plain double; no currency or rounding is applied here.
     */
    private double sellCost;
    /**
     * The image bytes are part of the serialized form, so a large image makes the serialized
     * object, and any extra that carries it, just as large.
     */
    private byte[] productImage;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public int getVprId() {
        return vprId;
    }

    public void setVprId(int vprId) {
        this.vprId = vprId;
    }

    public int getPrcId() {
        return prcId;
    }

    public void setPrcId(int prcId) {
        this.prcId = prcId;
    }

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

    public String getProductSize() {
        return productSize;
    }

    public void setProductSize(String productSize) {
        this.productSize = productSize;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public double getSellCost() {
        return sellCost;
    }

    public void setSellCost(double sellCost) {
        this.sellCost = sellCost;
    }

    public byte[] getProductImage() {
        return productImage;
    }

    /**
     * Stores the caller's array itself, so a later change to that array shows through
     * getProductImage.
     */
    public void setProductImage(byte[] productImage) {
        this.productImage = productImage;
    }
}
