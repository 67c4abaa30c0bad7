/*
 * Names card types by index and finds the index for a name.
 */
package com.cyrenex.store.utils;

/**
 * Card type names by the type index of CCUtils.getCreditCardType. Index 0 is a card whose type is
 * not known and index 1 the "not told yet" answer; neither has an icon. The name is sent as
 * card_type and comes back in card_info as "name-last4", so no name holds a '-'.
 */
public class BsConstants {
    /**
     * Two entries share "Unknown", so getType("Unknown") always gives 0, never 1.
     */
    public static final String[] CC_TYPES = {
            "Unknown", "Unknown", "Visa", "MasterCard", "American Express", "Discover", "JCB", "Diners Club"
    };

    /**
     * Returns the type index of a card type name, or -1 for a name that is not in CC_TYPES.
     */
    public static int getType(String name) {
        for (int i = 0; i < CC_TYPES.length; i++) {
            // The match ignores case, so "visa" gives 2; a null name matches nothing and gives -1.
            if (CC_TYPES[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }
}
