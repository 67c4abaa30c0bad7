/*
 * Shows the account name and any configured card, and lets the user add a card through a child
 * screen or remove the current one after an optional PIN check. Removal runs from RemoveCreditCard
 * to showAuthLayout. That method either posts a success code at once when no PIN is configured, or
 * waits for the submit button. authenticateFromServer then checks the PIN on a background thread
 * and hands its code to onAuthenticationResult on the UI thread. A zero code starts
 * removeCardFromServer, whose result oncardRemoveResult shows with a continue button. The flag
 * mIsCardConfigured is shared by all these steps and decides both what the card view shows and
 * which action is allowed.
 */
package com.cyrenex.store.iap.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.cyrenex.store.R;
import com.cyrenex.store.iap.utils.PinUtils;
import com.cyrenex.store.utils.CloudApi;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity
public class EditPaymentInfoActivity extends Activity {

    /**
     * showAuthLayout advances this animator with showNext, and a successful removal steps it back
     * with showPrevious.
     */
    @ViewById(R.id.view_animator_paymentinfo)
    ViewAnimator mViewAnimator;

    @ViewById(R.id.tv_user_name)
    TextView muserNameView;

    @ViewById(R.id.tv_card_info)
    TextView mcardInfoView;

    @ViewById(R.id.authentication_layout)
    LinearLayout mAuthLayout;

    @ViewById(R.id.result_layout)
    LinearLayout mResultLayout;

    @ViewById(R.id.authentication_error)
    TextView mAuthErrorView;

    @ViewById(R.id.progressBar)
    ProgressBar mAuthProgressBar;

    @ViewById(R.id.result_message)
    TextView processMessageView;

    @ViewById(R.id.btn_continue)
    Button mContinueButton;
    /**
     * Built anew on every showAuthLayout call, so it stays null until the user first starts a
     * removal.
     */
    PinUtils mPinUtils;

    /**
     * True once a non-blank card string arrives in the launch extras or the add-card screen
     * returns RESULT_OK; reset to false after a successful removal.
     */
    private boolean mIsCardConfigured = false;
    /**
     * Read once from the launch extras; when false, removal goes ahead without asking for a PIN.
     */
    private boolean isPinConfigured = false;
    public static final String TAG = "EditPaymentInfoActivity";
    public static final boolean DBG = true;
    /**
     * Account name from the "authAccount" extra; shown as the user name, forwarded to the add-card
     * screen and used for the removal call.
     */
    private String mUserId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @ViewById fields are bound when the content view is set, so the animator and text
        // views below may only be used after this call.
        setContentView(R.layout.activity_edit_payment_info);

        // get the animation
        Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        // Each page switch slides the new page in from the right and the old page out to the left.
        Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        mViewAnimator.setInAnimation(in);
        mViewAnimator.setOutAnimation(out);

        String cardinfo = getIntent().getExtras().getString("card_info");
        isPinConfigured = getIntent().getExtras().getBoolean("pin_configured");
        if (DBG) Log.d(TAG, "card info:" + cardinfo);
        // A null, empty or whitespace-only string counts as no card; for example "  " trims to ""
        // and leaves the flag false.
        if (cardinfo == null || TextUtils.isEmpty(cardinfo.trim())) {
            this.mIsCardConfigured = false;
        } else {
            this.mIsCardConfigured = true;
        }

        mUserId =  getIntent().getExtras().getString("authAccount");
        muserNameView.setText(mUserId);

        // Reads the same extra again; the card view shows it only when the flag set above is true.
        refreshDataState(getIntent().getExtras().getString("card_info"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 matches the launch in AddCreditCard; any other code, or a cancelled
        // result, leaves the state untouched.
        if(requestCode == 4
                && resultCode == RESULT_OK) {
            mIsCardConfigured = true;
            refreshDataState(data.getStringExtra("card_info"));
            finish();
        }
    }

    /**
     * The flag, not the argument, decides visibility: with no card configured the view is cleared
     * and hidden whatever text is passed.
     */
    private void refreshDataState(String cardinfo) {
        if(!mIsCardConfigured) {
            mcardInfoView.setText("");
            mcardInfoView.setVisibility(View.GONE);
        } else {
            mcardInfoView.setVisibility(View.VISIBLE);
            mcardInfoView.setText(cardinfo);
        }
    }

    /**
     * Opens the add-card screen only when no card is configured and passes the account name;
     * otherwise it only shows a toast.
     */
    public void AddCreditCard(View v) {
        if (this.mIsCardConfigured) {
            Toast.makeText(this,
                    this.getResources().getString(R.string.card_already_configured),
                    Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(this, AddCCInfoActivity_.class);
            Bundle bundle = new Bundle();
            bundle.putString("authAccount", mUserId);
            intent.putExtras(bundle);
            startActivityForResult(intent, 4);
        }
    }

    /**
     * Starts the removal flow only when a card is configured; otherwise it only shows a toast.
     */
    public void RemoveCreditCard(View v) {
        if (this.mIsCardConfigured) {
            showAuthLayout();
        } else {
            Toast.makeText(this,
                    this.getResources().getString(R.string.no_card_configured),
                    Toast.LENGTH_LONG).show();
        }
    }

    public void showAuthLayout() {
        final TextView userNameView = (TextView) mAuthLayout.findViewById(R.id.tv_user_name_authentication);
        Button submitButton = (Button) mAuthLayout.findViewById(R.id.submit_button);
        mPinUtils = new PinUtils(this, mAuthLayout, submitButton);
        userNameView.setText(muserNameView.getText());
        mAuthLayout.setVisibility(View.VISIBLE);
        mViewAnimator.showNext();
        // With no PIN configured, code 0 is posted directly, so removal starts at once without any
        // server authentication.
        if (!isPinConfigured) {
            onAuthenticationResult(0);
        } else {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A PIN that fails the shared validatePin check, or is empty, keeps the form
                    // in place and shows an error message.
                    if (!mPinUtils.validatePin() || TextUtils.isEmpty(mPinUtils.getPin())) {
                        showAuthenticationError(getResources().getString(R.string.please_enter_a_valid_pin));
                    } else {
                        // hit the backend
                        authenticateFromServer(userNameView.getText().toString(), mPinUtils.getPin());
                        // authenticateFromServer is queued on a background thread and returns at
                        // once, so this progress view shows while the check runs until its result
                        // replaces it.
                        setAuthenticationProcessVisible(true, true, true,
                                getResources().getString(R.string.authenticating));
                    }
                }
            });
        }
    }

    /**
     * Once shown, the error view stays visible; later messages only replace its text.
     */
    private void showAuthenticationError(String errorMessage) {
        mAuthErrorView.setVisibility(View.VISIBLE);
        mAuthErrorView.setText(errorMessage);
    }

    /**
     * Shorthand used to hide the result area and bring back the PIN form.
     */
    private void setAuthenticationProcessVisible(boolean show) {
        setAuthenticationProcessVisible(show, false, false, "");
    }

    /**
     * With show true, swaps the PIN form for the result layout and sets the message and progress
     * bar by the two flags; with show false, hides all three result views and shows the form
     * again.
     */
    private void setAuthenticationProcessVisible(boolean show,
                                                 boolean setProgressBarVisible,
                                                 boolean setMessageViewVisible,
                                                 String message) {
        if (show) {
            mAuthLayout.setVisibility(View.GONE);
            mResultLayout.setVisibility(View.VISIBLE);
            if (setMessageViewVisible) {
                processMessageView.setVisibility(View.VISIBLE);
                processMessageView.setText(message);
            } else {
                processMessageView.setVisibility(View.GONE);
            }
            if (setProgressBarVisible) {
                mAuthProgressBar.setVisibility(View.VISIBLE);
            } else {
                mAuthProgressBar.setVisibility(View.GONE);
            }
        } else {
            mResultLayout.setVisibility(View.GONE);
            processMessageView.setVisibility(View.GONE);
            mAuthProgressBar.setVisibility(View.GONE);
            mAuthLayout.setVisibility(View.VISIBLE);
        }
    }

    @Background
    public void authenticateFromServer(String UserId, String pin) {
        int response_code = CloudApi.getInstance(getApplicationContext()).
                Authenticate(getApplicationContext(), pin);
        onAuthenticationResult(response_code);
    }

    @UiThread
    public void onAuthenticationResult(int response_code) {
        // response code 0 : Success
        // response code 2 : Wrong Pin
        // response code 3 : Authentication problem with the account
        // response code -1 : Error
        if (response_code == 0) {
            // On success, a progress bar and a message naming the card are shown, and then the
            // background removal request starts.
            setAuthenticationProcessVisible(true, true, true,
                    getResources().getString(R.string.removing_the_card) +
                            ":" + mcardInfoView.getText());
            removeCardFromServer();
        } else {
            if (DBG) Log.d(TAG, "about to show the authentication Layout");
            // Any failing code returns to the PIN form so the user can retry; codes other than -1,
            // 2 and 3 show no message.
            setAuthenticationProcessVisible(false);
            switch (response_code) {
                case -1:
                    showAuthenticationError(getResources().getString(R.string.error_try_again_later));
                    break;
                case 2:
                    showAuthenticationError(getResources().getString(R.string.wrong_pin));
                    break;
                case 3:
                    showAuthenticationError(getResources().
                            getString(R.string.authentication_problem_with_bluestacks_account));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks CloudApi off the UI thread to remove the card for mUserId, then posts the returned code
     * to oncardRemoveResult.
     */
    @Background
    public void removeCardFromServer() {
        int response_code = CloudApi.getInstance(getApplicationContext()).
                removeCC(getApplicationContext(), mUserId);
        oncardRemoveResult(response_code);
    }

    @UiThread
    public void oncardRemoveResult(int responseCode) {
        // Hides the progress bar and shows an empty message that the switch below fills in; an
        // unlisted code leaves it blank.
        setAuthenticationProcessVisible(true, false, true, "");
        // Every outcome except code 0 makes the continue button close the screen with RESULT_OK.
        boolean shouldExitActivity = true;
        switch(responseCode) {
            case 6:
                processMessageView.setText(mcardInfoView.getText() + " " +
                        getResources().getString(R.string.is_not_configured_with_the_account));
                break;
            case 0:
                processMessageView.setText(R.string.card_removed);
                // On success the screen stays open, so the user can go back to the info page.
                shouldExitActivity = false;
                break;
            case 2:
                processMessageView.setText(R.string.please_make_sure_you_are_signed_in);
                break;
            case -1:
                processMessageView.setText(getResources().
                        getString(R.string.some_error_occured_while_removing_card));
                break;
            case 3:
                processMessageView.setText(R.string.authentication_problem_with_bluestacks_account);
                break;
            default:
                break;
        }

        mContinueButton.setVisibility(View.VISIBLE);
        if (shouldExitActivity) {
            mContinueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else {
            mContinueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns the screen to its start: hides the button, restores the PIN form for
                    // a later attempt and steps the animator back.
                    mContinueButton.setVisibility(View.GONE);
                    setAuthenticationProcessVisible(false);
                    mViewAnimator.showPrevious();
                    // The flag must be cleared before refreshDataState, because that method
                    // decides visibility from the flag rather than from the empty string.
                    mIsCardConfigured = false;
                    refreshDataState("");
                }
            });
        }
    }
}
