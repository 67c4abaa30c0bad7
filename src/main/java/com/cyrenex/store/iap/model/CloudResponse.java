/*
 * Generic reply wrapper: a success flag plus a payload of any type.
 */
package com.cyrenex.store.iap.model;

public class CloudResponse<T> {
    public boolean success;
    public T data;
}
