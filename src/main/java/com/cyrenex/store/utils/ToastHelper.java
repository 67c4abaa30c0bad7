/*
 * The generated ToastHelper_ posts showToast to the main thread because of @UiThread, so the call
 * can return before the toast appears.
 */
package com.cyrenex.store.utils;

import android.content.Context;
import android.widget.Toast;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * Shows toasts from any thread; callers get it with ToastHelper_.getInstance_(context).
 */
@EBean
public class ToastHelper {

    @UiThread
    public void showToast(Context ctx, String message, int duration) {
        Toast.makeText(ctx, message, duration).show();
    }
}
