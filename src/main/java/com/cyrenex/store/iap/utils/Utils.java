package com.cyrenex.store.iap.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
    public static String getGuid(Context context) {
        return com.cyrenex.store.utils.Utils.getGuid(context);
    }

    /**
     * Returns the first account of type "com.cyrenex.account", or null when there is none.
     */
    private static Account getBluestacksAccount(Context context) {
        Account []accounts = AccountManager.get(context).getAccountsByType("com.cyrenex.account");
        return accounts.length == 0 ? null : accounts[0];
    }

    public static boolean hasUserPlayedwithAccounts(Context context, String userId) {
        Account currentbsaccount = getBluestacksAccount(context);
        // No current account, or its name differs from userId --> Either the account is changed or
        // there is no account currently loggedin.
        return currentbsaccount == null || !currentbsaccount.name.equals(userId);
    }

    /**
     * Returns lowercase hex. BigInteger drops leading zeros, so the result can be shorter than 40
     * characters. Returns "" if SHA-1 or UTF-8 is unavailable.
     */
    public static String sha1Hash(String tobeHashed) {
        String retHash = "";
        try {
            MessageDigest cript = MessageDigest.getInstance("SHA-1");
            cript.reset();
            cript.update(tobeHashed.getBytes("utf-8"));
            retHash = new BigInteger(1, cript.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retHash;
    }
}
