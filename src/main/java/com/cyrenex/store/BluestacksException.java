/*
 * Checked exception type with only the default no-argument constructor.
 */
package com.cyrenex.store;

public class BluestacksException extends Exception {
}
