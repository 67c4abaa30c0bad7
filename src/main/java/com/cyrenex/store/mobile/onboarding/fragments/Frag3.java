/*
 * Plays a short flap of the two ribbon images on the third onboarding page and repeats it on a
 * timer. onActivityCreated builds the animators on the view that already exists and starts them
 * once. It then runs a background thread that posts a restart to the UI thread every 1200 ms. The
 * loop keeps the view it saw at start and ends once the activity is gone or the fragment shows a
 * different view.
 */
package com.cyrenex.store.mobile.onboarding.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.cyrenex.store.R;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_onboarding_3)
public class Frag3 extends Fragment{
    public static Frag3 newInstance() {
        return new Frag3_();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final ImageView leftRibbon = (ImageView) getView().findViewById(R.id.imageview_leftribbon);
        final ImageView rightRibbon = (ImageView) getView().findViewById(R.id.imageview_rightribbon);
        // The ribbons tilt in opposite directions: the right one to -10 degrees and the left one
        // to +10, each in 200 ms, then both return to 0 in 800 ms.
        ObjectAnimator rightRotationUp = ObjectAnimator.ofFloat(rightRibbon, "rotation",0f,-10f);
        rightRotationUp.setDuration(200);
        ObjectAnimator rightRotationDown = ObjectAnimator.ofFloat(rightRibbon,"rotation",-10f,0f);
        rightRotationDown.setDuration(800);

        ObjectAnimator leftRotationUp = ObjectAnimator.ofFloat(leftRibbon,"rotation",0f,10f);
        leftRotationUp.setDuration(200);
        ObjectAnimator leftRotationDown = ObjectAnimator.ofFloat(leftRibbon,"rotation",10f,0f);
        leftRotationDown.setDuration(800);

        final AnimatorSet upSet = new AnimatorSet();
        upSet.play(rightRotationUp).with(leftRotationUp);
        final AnimatorSet downSet = new AnimatorSet();
        downSet.play(rightRotationDown).with(leftRotationDown);

        final AnimatorSet ribbonSet = new AnimatorSet();
        // Up then down makes one 1000 ms flap, so a restart every 1200 ms leaves about 200 ms at
        // rest between flaps.
        ribbonSet.playSequentially(upSet,downSet);
        ribbonSet.start();
        // Restart the ribbon animation periodically while the fragment is attached and shows this
        // view; a new view starts its own loop.
        final View view = getView();
        Thread loopThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Activity activity;
                // Both conditions are checked on every pass, and comparing against the captured
                // view stops this thread once the view is recreated, so loops don't pile up.
                while((activity = Frag3.this.getActivity()) != null && Frag3.this.getView() == view) {
                    // The restart is posted to the UI thread because this worker thread has no
                    // Looper for the animators to run on.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ribbonSet.start();
                        }
                    });
                    SystemClock.sleep(1200);
                }
            }
        });
        loopThread.start();
     }
}
