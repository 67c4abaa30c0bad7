/*
 * Maps a card number, full or partly typed, to a type index, and that index to an icon. PREFIXES
 * and DRAWABLES are kept in step by position.
 */
package com.cyrenex.store.iap.utils;

import com.cyrenex.store.R;

/**
 * Card type detection from the number's leading digits. Types are indexes into
 * BsConstants.CC_TYPES.
 */
public class CCUtils {
    /** Leading digits of each type, by type index (0 and 1 have none). */
    private static final String[][] PREFIXES = {
            {},
            {},
            {"4"},
            {"51", "52", "53", "54", "55"},
            {"34", "37"},
            {"6011", "644", "645", "646", "647", "648", "649", "65"},
            {"35"},
            {"300", "301", "302", "303", "304", "305", "36", "38"}
    };

    private static final int[] DRAWABLES = {
            R.drawable.wrong_cross,
            R.drawable.wrong_cross,
            R.drawable.cc_visa,
            R.drawable.cc_mastercard,
            R.drawable.cc_amex,
            R.drawable.cc_discover,
            R.drawable.cc_jcb,
            R.drawable.cc_diners
    };

    /**
     * Returns -1 when the number cannot be a card (a character other than a digit, space or '-',
     * or more than 19 digits), 1 while the digits typed so far could still start more than one
     * type or none are typed, 0 for leading digits of no known type, else the type index.
     */
    public static int getCreditCardType(String number) {
        // Spaces and dashes are dropped first, so "4111-1111 1" is checked as "411111111".
        String digits = number.replace("-", "").replace(" ", "");
        if (digits.length() > 19 || !digits.matches("[0-9]*")) {
            return -1;
        }
        boolean couldBeCard = false;
        // Types are tried in index order and the first prefix the digits start with wins; no
        // prefix here starts another, so the order does not yet change any answer.
        for (int type = 0; type < PREFIXES.length; type++) {
            for (String prefix : PREFIXES[type]) {
                if (digits.startsWith(prefix)) {
                    return type;
                }
                // Notes whether the digits typed so far begin some prefix. "3" begins "34" and
                // "35", so it gives 1, while "9" begins none and gives 0. An empty string begins
                // every prefix and gives 1.
                if (prefix.startsWith(digits)) {
                    couldBeCard = true;
                }
            }
        }
        return couldBeCard ? 1 : 0;
    }

    /**
     * Returns the icon of a type index, or R.drawable.wrong_cross for a type without one.
     */
    public static int getCreditCardDrawable(int type) {
        // Catches -1 from getCreditCardType and any index past the table.
        if (type < 0 || type >= DRAWABLES.length) {
            return R.drawable.wrong_cross;
        }
        return DRAWABLES[type];
    }
}
