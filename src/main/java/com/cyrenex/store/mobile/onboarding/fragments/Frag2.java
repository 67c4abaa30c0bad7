/*
 * Shows the onboarding bill image swinging back and forth without end. onCreateView inflates the
 * layout and stores the image in mBillView, which must be set before onActivityCreated attaches
 * the rotation to it.
 */
package com.cyrenex.store.mobile.onboarding.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.cyrenex.store.R;

import org.androidannotations.annotations.EFragment;

/**
 * Fragment to show a swinging money animation.
 */
@EFragment(R.layout.fragment_onboarding_2)
public class Frag2 extends Fragment{
    ImageView mBillView;

    public static Frag2 newInstance() {
        return new Frag2_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_onboarding_2,null);
        mBillView = (ImageView)v.findViewById(R.id.imageview_bill);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The pivot is the image centre (0.5 of its own width and height), and the image turns
        // from 0 to 60 degrees.
        Animation rotate = new RotateAnimation(0f,60f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        // Each leg takes 1000 ms and REVERSE plays it backwards, so one full swing out and back
        // lasts 2 seconds and repeats forever.
        rotate.setDuration(1000);
        rotate.setRepeatMode(Animation.REVERSE);
        rotate.setRepeatCount(Animation.INFINITE);
        mBillView.setAnimation(rotate);
        rotate.start();
        super.onActivityCreated(savedInstanceState);
    }
}
