/*
 * Onboarding page fragment that adds nothing beyond its factory.
 */
package com.cyrenex.store.mobile.onboarding.fragments;

import android.support.v4.app.Fragment;

public class Frag1 extends Fragment {

    public static Frag1 newInstance() {
        return new Frag1();
    }
}
