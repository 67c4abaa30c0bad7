/*
 * Onboarding page whose content comes only from its annotated layout, with no behaviour of its
 * own.
 */
package com.cyrenex.store.mobile.onboarding.fragments;

import android.support.v4.app.Fragment;

import com.cyrenex.store.R;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_onboarding_4)
public class Frag4 extends Fragment{
    public static Frag4 newInstance() {
        return new Frag4_();
    }
}
