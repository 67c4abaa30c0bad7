/*
 * Hosts the store's main screen: a toolbar with an animated title, a navigation drawer, and a
 * container whose fragment follows the drawer selection. On creation it checks the onboarding flag
 * and whether the app's own account exists; if either is missing, it opens onboarding and
 * finishes. Changing account runs a chain that moves between threads through the @Background and
 * @UiThread annotations: confirmation dialog, Google account picker, background token check,
 * background server registration, then replacing the stored account and returning home.
 * mAccountName and mDialog carry state along that chain, so setupDialogs must run before any
 * result arrives.
 */
package com.cyrenex.store.mobile;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.cyrenex.store.BsAccountAuthenticator;
import com.cyrenex.store.R;
import com.cyrenex.store.mobile.fragments.HomeFragment;
import com.cyrenex.store.mobile.fragments.HomeFragment_;
import com.cyrenex.store.mobile.fragments.PurchaseHistoryFragment;
import com.cyrenex.store.mobile.fragments.SettingsFragment;
import com.cyrenex.store.mobile.onboarding.OnBoardingActivity_;
import com.cyrenex.store.mobile.util.Prefs_;
import com.cyrenex.store.utils.CloudApi;
import com.cyrenex.store.utils.Utils;

import java.io.IOException;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity
public class HomeActivity extends ActionBarActivity  implements NavigationDrawerFragment.NavigationDrawerCallbacks
{

    /**
     * Request code for the consent screen that Google auth supplies when a token needs user
     * approval; onActivityResult uses it to retry or give up.
     */
    private static final int REQ_AUTHEXCEPT_RESOLUTION = 123;

    /**
     * Request code for the Google account picker, kept distinct from the consent code so
     * onActivityResult can tell the two results apart.
     */
    private static final int REQ_GOOGLE_ACCOUNT = 221;
    public static final String TAG = "HomeActivity";

    /**
     * Account chosen in the picker, read later by the background token check, the registration
     * call and the new account built in onRegistrationResult.
     */
    private String mAccountName;
    /**
     * Set in onCreate and onResume from the account check; no shown code reads it.
     */
    private boolean mIsAccountPresent;

    private NavigationDrawerFragment mNavigationDrawerFragment;
    private Toolbar mToolbar;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Filled in by the annotation processor after the content view is set, so it is null on the
     * onboarding branch where no layout is inflated.
     */
    @ViewById(R.id.progressbar_loading)
    ProgressBar mLoadingProgressBar;

    @ViewById(R.id.textswitcher_title)
    TextSwitcher mTitleTextSwitcher;

    @Pref
    Prefs_ mPrefs;

    Fragment mCurrentFragment;
    DrawerLayout mDrawerLayout;

    /**
     * Non-cancelable progress dialog, recreated by setupDialogs on every changeAccount, shown
     * while the token and registration steps run.
     */
    private ProgressDialog mDialog;
    AlertDialog mChangeAccountDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "useronboarded = " + mPrefs.hasUserOnboarded().get());
        Log.d(TAG, "bluestacksAcountPresent = " + Utils.isBluestacksAccountPresent(getApplicationContext()));

        // Both conditions are needed; if either fails, none of the drawer or toolbar views are
        // built and the activity finishes.
        if (mPrefs.hasUserOnboarded().get() && Utils.isBluestacksAccountPresent(getApplicationContext())) {
            mIsAccountPresent = true;
            setContentView(R.layout.activity_home);

            setupActionBar();

            mNavigationDrawerFragment = (NavigationDrawerFragment)
                    getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

            // Redrawing the options menu on open and close makes onCreateOptionsMenu run again, so
            // toolbar items appear only while the drawer is closed.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
                @Override public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    invalidateOptionsMenu();

                }

                @Override public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    invalidateOptionsMenu();
                }
            };

            // Posting defers syncState until the drawer has been laid out, so the toggle icon
            // matches the drawer's real open state.
            mDrawerLayout.post(new Runnable() {
                @Override
                public void run () {
                    mDrawerToggle.syncState();
                }
            });

            mDrawerLayout.setDrawerListener(mDrawerToggle);

            // Returning false leaves every touch unconsumed, so the drawer and its children still
            // handle it.
            mDrawerLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            // A restored activity keeps its fragments, so the home fragment is added only on a
            // fresh start to avoid stacking a second copy.
            if (savedInstanceState == null) {
                setContentFragment(HomeFragment_.newInstance(), false);
            }

        } else {
            Log.d(TAG, "going to OnBoarding");
            // NEW_TASK is set because the intent starts from the application context rather than
            // from this activity.
            OnBoardingActivity_.intent(getApplicationContext()).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
            finish();
        }
    }

    private void setupActionBar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);



        // A TextSwitcher asks the factory for each child it animates between, so every child gets
        // the same left gravity, white colour and size.
        mTitleTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tempView = new TextView(getApplicationContext());
                tempView.setGravity(Gravity.LEFT);
                // getDimension returns pixels, so the unit is PX to avoid scaling the size a
                // second time.
                tempView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.store_large_textsize));
                tempView.setTextColor(getResources().getColor(android.R.color.white));
                return tempView;
            }
        });

        mTitleTextSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in));
        mTitleTextSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out));

        mLoadingProgressBar.setIndeterminate(true);

        // Hidden at start; screens turn it on through setProgressBarVisible.
        setProgressBarVisible(false);
    }


    /**
     * Replaces the container content and tags it with the class name; back stack entries are added
     * only when the caller asks.
     */
    private void setContentFragment(Fragment fragment, boolean addToBackstack) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Only a HomeFragment_ instance clears the back stack, so home becomes the bottom screen
        // and Back from it leaves the activity.
        if (fragment instanceof HomeFragment_) {
            Log.d(TAG, "instance of HomeFragment");
            clearBackStack();
        }

        mCurrentFragment = fragment;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment, fragment.getClass().getName());
        if (addToBackstack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * popBackStack is asynchronous, so the entry count does not drop while the loop runs; with 3
     * entries, 3 pops are queued and all are removed.
     */
    public void clearBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-checks the account on each resume, since it can be added or removed while the
        // activity is paused, and refreshes the name in the drawer.
        if (Utils.isBluestacksAccountPresent(this)) {
            mIsAccountPresent = true;
            mNavigationDrawerFragment.setAccountName(Utils.getBluestacksAccountName(this));
        } else {
            mIsAccountPresent = false;
        }

        // Settings may show account-dependent values that changed while the activity was paused,
        // so they are redrawn.
        if (mCurrentFragment instanceof SettingsFragment) {
            ((SettingsFragment)mCurrentFragment).refreshViews();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reached again through invalidateOptionsMenu from the drawer toggle callbacks.
        boolean isDrawerOpen = mDrawerLayout.isDrawerOpen(mNavigationDrawerFragment.getView());
        boolean retValue = true;

        if (!isDrawerOpen) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            getMenuInflater().inflate(R.menu.home, menu);
        } else {
            retValue = super.onCreateOptionsMenu(menu);
        }

        return retValue;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The toggle and action bar update their layout from the new configuration before the
        // framework's own handling runs.
        mDrawerToggle.onConfigurationChanged(newConfig);
        getSupportActionBar().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        // The toggle gets the item first, so the home button opens or closes the drawer; other
        // items reach this activity's own handling only when the toggle declines them.
        if (mDrawerToggle == null || !mDrawerToggle.onOptionsItemSelected(item)) {
            int id = item.getItemId();
            if (id == R.id.action_search) {
                Toast.makeText(this, "not implemented", Toast.LENGTH_SHORT).show();
            } else {
                retValue = super.onOptionsItemSelected(item);
            }
        }

        return retValue;
    }

    /**
     * Positions 0 to 3 map to home, change account, purchase history and settings; any other
     * position only hides the progress bar.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position)
    {
        setProgressBarVisible(false);
        switch(position) {
            case 0:
                // Home replaces the content without a back stack entry; history and settings are
                // stacked so Back returns to the previous screen.
                setContentFragment(HomeFragment.newInstance(), false);
                mDrawerLayout.closeDrawers();
                break;
            case 1:
                // The drawer is left open here because the confirmation dialog sits on top of it.
                changeAccount();
                break;
            case 2:
                setContentFragment(PurchaseHistoryFragment.newInstance(), true);
                mDrawerLayout.closeDrawers();
                break;
            case 3:
                setContentFragment(SettingsFragment.newInstance(), true);
                mDrawerLayout.closeDrawers();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the Back press first, so the first press only closes it.
        if (mDrawerLayout.isDrawerOpen(mNavigationDrawerFragment.getView())) {
            mDrawerLayout.closeDrawers();
        } else
            super.onBackPressed();
    }

    /**
     * Highlights the drawer row and fades in the new title through the text switcher.
     */
    public void setSelectedDrawerItem(int position, final String title) {
        mNavigationDrawerFragment.setSelectedItem(position);
        mTitleTextSwitcher.setText(com.cyrenex.store.mobile.util.Utils.toCamelCase(title));
    }

    public void changeAccount() {
        // Dialogs are rebuilt on each call so the message shows the current account name, which is
        // why the showing check applies to a fresh dialog.
        setupDialogs();

        if (!mChangeAccountDialog.isShowing()) {
            mChangeAccountDialog.show();
        }

    }

    private void setupDialogs() {
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setMessage(getResources().getString(R.string.change_account_message_1) + " " +
                Utils.getBluestacksAccountName(getApplicationContext()) + ".  " +
                getResources().getString(R.string.change_account_message_2));
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The account is checked again at click time because it may have been removed
                // after the dialog was built.
                if (Utils.isBluestacksAccountPresent(getApplicationContext())) {
                    showAccountPicker();
                } else {
                    showToast(getString(R.string.bluestacks_account_not_found));
                }
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mChangeAccountDialog.cancel();
            }
        });

        mChangeAccountDialog = builder.create();

    }

    @UiThread
    public void showAccountPicker() {

        // Restricts the picker to Google accounts; the true argument makes it always prompt, even
        // when only one account exists.
        Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[] {
                "com.google"
        }, true,
                null, null, null, null);
        startActivityForResult(intent, REQ_GOOGLE_ACCOUNT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQ_GOOGLE_ACCOUNT) {
            if (resultCode == RESULT_OK) {
                // mDialog comes from setupDialogs, which changeAccount always runs before the
                // picker can be opened.
                mDialog.setMessage(getString(R.string.verifying_credentials));
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }

                mAccountName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                checkAuthorizationAsync();

            }
        } else if (requestCode == REQ_AUTHEXCEPT_RESOLUTION && resultCode == RESULT_OK) {
            // The user approved the consent screen, so the token fetch is retried with the same
            // mAccountName.
            checkAuthorizationAsync();
        } else if (requestCode == REQ_AUTHEXCEPT_RESOLUTION) {
            // Consent refused: nothing goes on, so the progress shown for it closes.
            mDialog.dismiss();
        }
    }

    @Background
    public void checkAuthorizationAsync() {
        CloudApi.getInstance(getApplicationContext());
        // The credential fetches a token scoped to the audience CloudApi declares for the account
        // picked earlier.
        GoogleAccountCredential credential = GoogleAccountCredential.usingAudience(this, CloudApi.AUDIENCE);
        credential.setSelectedAccountName(mAccountName);
        try {
            // A token means access is granted; registration then starts on the UI thread so the
            // progress message can change.
            credential.getToken();
            beginRegistration();
        } catch(IOException ioe) {
            ioe.printStackTrace();
            // -1 stands for any failure, so onRegistrationResult shows the generic login error.
            onRegistrationResult(-1, false);
        } catch(UserRecoverableAuthException usrec) {
            usrec.printStackTrace();
            startActivityForResult(usrec.getIntent(), REQ_AUTHEXCEPT_RESOLUTION);
        } catch (GoogleAuthException gae) {
            gae.printStackTrace();
            onRegistrationResult(-1, false);
        }
    }

    @UiThread
    public void beginRegistration() {
        mDialog.setMessage(getString(R.string.logging_in_as) + " " + mAccountName);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }

        // Registration runs on a background thread while the dialog shows the account being logged
        // in.
        RegisterUserAsync();
    }

    @Background
    public void RegisterUserAsync() {

        // The pair holds the server response code and whether a card is configured; only code 0
        // counts as success downstream.
        Pair<Integer,Boolean> response = CloudApi.getInstance(getApplicationContext()).registerUser(mAccountName);
        int responseCode = response.first;
        boolean isCardConfigured = response.second;
        onRegistrationResult(responseCode, isCardConfigured);
    }

    @UiThread
    public void onRegistrationResult(int responseCode, boolean isCardConfigured) {
        // On success the existing app account is removed first, and the new one is added only once
        // removal finishes.
        if (responseCode == 0)
        {
            CloudApi.getInstance(getApplicationContext()).removeBluestacksAccount(getApplicationContext(), new AccountManagerCallback<Boolean>() {
                @Override
                public void run(AccountManagerFuture<Boolean> future) {
                    // The removal flag is reset as soon as the callback runs, whether or not the
                    // new account is then added.
                    BsAccountAuthenticator.isRemovalAllowed = false;
                    if (future.isDone()) {
                        // The new local account reuses the picked Google account name under the
                        // app's own account type.
                        Account account = new Account(mAccountName, "com.cyrenex.account");
                        boolean success = Utils.addBluestacksAccount(account, getApplicationContext());

                        if (success) {
                            loginComplete();
                        } else {
                            Log.d(TAG, "Acccount not added");
                            // A failed add is reported as the one-account limit.
                            showToast(getString(R.string.only_one_bluestacks_account_supported));
                        }
                    }
                }
            }, false, true);


        } else {
            showToast(getString(R.string.error_logging_in_please_try_again));
        }
        // The progress dialog closes here on both paths, before the removal callback runs, so
        // loginComplete finds it already closed in most cases.
        if (mDialog.isShowing()) {
            mDialog.cancel();
        }
    }

    @UiThread
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Updates the drawer's account name and goes through position 0, which loads the home fragment
     * and closes the drawer.
     */
    public void loginComplete() {
        if (mDialog.isShowing()) {
            mDialog.cancel();
        }

        mNavigationDrawerFragment.setAccountName(Utils.getBluestacksAccountName(this));
        onNavigationDrawerItemSelected(0);
    }

    public void setProgressBarVisible(boolean visibile) {
        if (visibile) {
            mLoadingProgressBar.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the bar's space in the toolbar, so the title does not move when it
            // toggles.
            mLoadingProgressBar.setVisibility(View.INVISIBLE);
        }
    }


}
