/*
 * Declares an empty class that has no fields or methods.
 */
package com.prirovik.parentanalytics.pojo;

public class FeePaymentPart {
}
