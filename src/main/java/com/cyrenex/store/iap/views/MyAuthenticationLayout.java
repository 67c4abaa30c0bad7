/*
 * Empty LinearLayout subclass that only forwards the three standard view constructors, so it can
 * be named as a custom view class in layouts.
 */
package com.cyrenex.store.iap.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyAuthenticationLayout extends LinearLayout {

    public MyAuthenticationLayout(Context context) {
        super(context);
    }


    public MyAuthenticationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAuthenticationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


}
