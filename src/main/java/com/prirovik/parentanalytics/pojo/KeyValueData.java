/*
 * Pairs a String key with an int value; without a constructor the key starts null and the value 0.
 */
package com.prirovik.parentanalytics.pojo;

public class KeyValueData {
    private String Key;
    private int value;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
