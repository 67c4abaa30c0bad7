/*
 * Declares the keys of the user preferences for AndroidAnnotations; hasUserOnboarded starts as
 * false, and Prefs_ gives typed read and write access to each key.
 */
package com.cyrenex.store.mobile.util;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface Prefs {

    String avatarWindows();

    String emailWindows();

    @DefaultBoolean(false)
    boolean hasUserOnboarded();

    boolean isPremiumWindows();

    String nickNameWindows();

    String tokenWindows();

}
