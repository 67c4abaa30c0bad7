/*
 * Plain holder of one product's details as public fields, including price in micros.
 */
package com.cyrenex.store.iap.model;

public class SkuDetail {
    public String id;
    public String type;
    public String price;
    public int price_micros;
    public String currency;
    public String locale;
    public String title;
    public String description;
    public String pkg;
}
