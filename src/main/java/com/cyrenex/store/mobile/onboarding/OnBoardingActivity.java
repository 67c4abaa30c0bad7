/*
 * Shows four fixed pages in a ViewPager with one button, which reads Next until the last page and
 * then reads sign in. Pressing it on the last page either finishes at once, when an account
 * already exists, or starts BsAuthenticatorActivity_ for a result. Completion stores
 * hasUserOnboarded, starts HomeActivity_ and finishes this activity, so Back does not return to
 * it.
 */
package com.cyrenex.store.mobile.onboarding;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Button;

import com.cyrenex.store.BsAuthenticatorActivity_;
import com.cyrenex.store.R;
import com.cyrenex.store.mobile.HomeActivity_;
import com.cyrenex.store.mobile.onboarding.fragments.Frag1;
import com.cyrenex.store.mobile.onboarding.fragments.Frag2;
import com.cyrenex.store.mobile.onboarding.fragments.Frag3;
import com.cyrenex.store.mobile.onboarding.fragments.Frag4;
import com.cyrenex.store.mobile.util.Prefs_;
import com.cyrenex.store.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * First run of the store: four pages, then sign-in, which adds the local account through
 * BsAuthenticatorActivity when there is none yet. Ends by marking the user as onboarded and
 * opening HomeActivity.
 */
@EActivity(R.layout.onboarding_activity)
public class OnBoardingActivity extends FragmentActivity {

    public static final String TAG = "OnBoardingActivity";

    /**
     * Only this request code is handled in onActivityResult; results for any other code are
     * ignored.
     */
    private static final int REQ_SIGN_IN = 301;
    /**
     * The adapter, the button label and the click handler all use this count; getItem serves
     * positions 0 to 3.
     */
    private static final int PAGE_COUNT = 4;

    @ViewById(R.id.onboarding_pager)
    ViewPager mPager;

    @ViewById(R.id.onboarding_button_next)
    Button mNextButton;

    @Pref
    Prefs_ mPrefs;

    @AfterViews
    public void setupPager() {
        mPager.setAdapter(new PagesAdapter(getSupportFragmentManager()));
        // Relabels the button on every page change, whether it came from a swipe or from
        // nextClicked.
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateNextButton();
            }
        });
        // Sets the first label, because no page change fires for the starting page.
        updateNextButton();
    }

    private void updateNextButton() {
        // On the last page, position 3 with PAGE_COUNT 4, the label becomes sign in.
        mNextButton.setText(mPager.getCurrentItem() == PAGE_COUNT - 1 ? R.string.onboarding_sign_in : R.string.onboarding_next);
    }

    @Click(R.id.onboarding_button_next)
    public void nextClicked() {
        // With PAGE_COUNT 4, presses on pages 0, 1 and 2 move one page forward and a press on page
        // 3 signs in.
        if (mPager.getCurrentItem() < PAGE_COUNT - 1) {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        } else {
            signIn();
        }
    }

    /**
     * BsAuthenticatorActivity adds the account only when it is launched with isAddingNewAccount.
     * An account already on the device needs no sign-in.
     */
    private void signIn() {
        if (Utils.isBluestacksAccountPresent(getApplicationContext())) {
            onBoardingComplete();
        } else {
            BsAuthenticatorActivity_.intent(this).extra("isAddingNewAccount", true).startForResult(REQ_SIGN_IN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled sign-in leaves the user on the last page.
        if (requestCode == REQ_SIGN_IN && Utils.isBluestacksAccountPresent(getApplicationContext())) {
            onBoardingComplete();
        }
    }

    private void onBoardingComplete() {
        Log.d(TAG, "onboarding complete");
        // The flag is saved before the home screen starts, so it is already set when that screen
        // opens.
        mPrefs.hasUserOnboarded().put(true);
        HomeActivity_.intent(this).start();
        finish();
    }

    /**
     * FragmentPagerAdapter keeps the pages it has made in the fragment manager and calls getItem
     * only for a page it has not made yet.
     */
    private static class PagesAdapter extends FragmentPagerAdapter {

        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return Frag1.newInstance();
                case 1:
                    return Frag2.newInstance();
                case 2:
                    return Frag3.newInstance();
                // Any position past 2 gets the last page, so getItem never returns null.
                default:
                    return Frag4.newInstance();
            }
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }
}
