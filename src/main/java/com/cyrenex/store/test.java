/*
 * Declares an empty public class with no fields or methods.
 */
package com.cyrenex.store;

public class test {
}
