/*
 * Groups shared constants; AuthTokenType is stored and looked up by its name text.
 */
package com.cyrenex.store.utils;

public class Constants {
    /**
     * Type under which the local account's token is stored with AccountManager.setAuthToken.
     */
    public enum AuthTokenType {
        FULL_ACCESS
    }
}
