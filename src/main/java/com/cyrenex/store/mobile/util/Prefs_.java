/*
 * Gives typed access to the user preferences held in the private "Prefs" file. Each getter returns
 * a field bound to a key and its default: an empty string for text values and false for flags.
 * Writes go through edit(), whose editor exposes the same keys. Each editor field is typed by the
 * editor, so writes can be chained before they are applied.
 */
package com.cyrenex.store.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class Prefs_
        extends SharedPreferencesHelper
{
    private Context context_;

    public Prefs_(Context context) {
        // Mode 0 is MODE_PRIVATE, and the file name differs from StoreSharedPrefs, so these values
        // never share a file with the download ids.
        super(context.getSharedPreferences("Prefs", 0));
        context_ = context;
    }

    /**
     * Each call creates a fresh editor over the same SharedPreferences, and its changes become
     * visible only after that editor applies them.
     */
    public Prefs_.PrefsEditor_ edit() {
        return new Prefs_.PrefsEditor_(getSharedPreferences());
    }

    /**
     * These key strings must match the editor's keys below, or a written value reads back as its
     * default.
     */
    public BooleanPrefField hasUserOnboarded() {
        return booleanField("hasUserOnboarded", false);
    }

    public StringPrefField emailWindows() {
        return stringField("emailWindows", "");
    }

    public StringPrefField tokenWindows() {
        return stringField("tokenWindows", "");
    }

    public StringPrefField avatarWindows() {
        return stringField("avatarWindows", "");
    }

    public StringPrefField nickNameWindows() {
        return stringField("nickNameWindows", "");
    }

    public BooleanPrefField isPremiumWindows() {
        return booleanField("isPremiumWindows", false);
    }

    /**
     * Editor fields carry no defaults; they only name the key to write.
     */
    public static final class PrefsEditor_
            extends EditorHelper<Prefs_.PrefsEditor_>
    {

        PrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<Prefs_.PrefsEditor_> hasUserOnboarded() {
            return booleanField("hasUserOnboarded");
        }

        public StringPrefEditorField<Prefs_.PrefsEditor_> emailWindows() {
            return stringField("emailWindows");
        }

        public StringPrefEditorField<Prefs_.PrefsEditor_> tokenWindows() {
            return stringField("tokenWindows");
        }

        public StringPrefEditorField<Prefs_.PrefsEditor_> avatarWindows() {
            return stringField("avatarWindows");
        }

        public StringPrefEditorField<Prefs_.PrefsEditor_> nickNameWindows() {
            return stringField("nickNameWindows");
        }

        public BooleanPrefEditorField<Prefs_.PrefsEditor_> isPremiumWindows() {
            return booleanField("isPremiumWindows");
        }

    }
}
