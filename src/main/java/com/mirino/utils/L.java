/*
 * Holds the log tag prefix shared by this package.
 */
package com.mirino.utils;

public class L
{
    /**
     * Prefix of the Log tags of this package.
     */
    public static final String TAG = "mirino-";
}
