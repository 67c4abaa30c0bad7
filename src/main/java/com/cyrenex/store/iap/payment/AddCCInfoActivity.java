/*
 * Collects credit card details, checks them with the Stripe Card validators, turns them into a
 * Stripe token and registers that token with the server through CloudApi. onCreate reads the
 * account name, and setContentView makes the generated subclass bind the views and run setinfo.
 * setinfo adapts the layout to the configured country and attaches the input listeners. A submit
 * runs from the button or from Enter in the last field, hides the form and requests a token.
 * sendTokenToServer then calls CloudApi on a background thread, and onServerResponse handles the
 * returned code on the UI thread, either finishing with a "card_info" result or restoring the form
 * with a message. The focus listener sets mCC_TYPE, which the server call reads later, and the
 * text watchers and key listener share mReadyToGOBack.
 */
package com.cyrenex.store.iap.payment;

import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.cyrenex.store.R;
import com.cyrenex.store.iap.utils.CCUtils;
import com.cyrenex.store.iap.utils.Utils;
import com.cyrenex.store.utils.BsConstants;
import com.cyrenex.store.utils.CloudApi;
import com.cyrenex.store.utils.SystemPropertiesProxy;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity
public class AddCCInfoActivity extends Activity {
    /**
     * Compared case-insensitively with the country property: only a match shows the zip field and
     * makes zip, rather than CVC, the field whose Enter key submits.
     */
    private static final String US_ISO_3166 = "us";
    public static final boolean DBG = true;
    public static final String TAG = "AddCCInfoActivity";

    /**
     * The account name from the starting intent; it is used by the onResume account check and sent
     * with the token.
     */
    private String mUserId;
    String mUserCountry;
    String mCardCountry;
    /**
     * Card type code from CCUtils, stored when the number field loses focus and used as an index
     * into BsConstants.CC_TYPES; it stays 0 if the number field never loses focus.
     */
    int mCC_TYPE;

    @ViewById(R.id.content_container)
    LinearLayout mContentLayout;


    @ViewById(R.id.ed_card_no)
    EditText mCardNo;

    @ViewById(R.id.ed_month)
    EditText mMonth;

    @ViewById(R.id.ed_year)
    EditText mYear;

    @ViewById(R.id.ed_cvc)
    EditText mCVC;

    @ViewById(R.id.ed_zip)
    EditText mZip;

    @ViewById(R.id.tv_card_error)
    TextView mCardError;

    @ViewById(R.id.tv_user_name)
    TextView mUserName;

    @ViewById(R.id.iv_card_image)
    ImageView ccIcon;

    @ViewById(R.id.button_submit)
    Button mSubmitButton;

    @ViewById(R.id.pb_paymentinfo)
    ProgressBar work_in_progress;


    /**
     * Makes moving back to the previous field take two DELs: DEL on an empty field moves focus up
     * only when this is set, a DEL that finds it clear sets it instead, and any field becoming
     * empty clears it.
     */
    boolean mReadyToGOBack = true;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addccinfo);
        // getExtras() must be non-null here; mUserId may still be null if the name extra is
        // absent.
        mUserId = getIntent().getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);

    }

    @AfterViews
    public void setinfo() {
        // Falls back to "us" when the property is unset, which gives the US layout with a visible
        // zip field.
        mUserCountry = SystemPropertiesProxy.get(getApplicationContext(), "bst.config.country", "us");
        if(!mUserCountry.equalsIgnoreCase(US_ISO_3166)) {
            RelativeLayout.LayoutParams lCVCLayoutParams = (RelativeLayout.LayoutParams) mCVC.getLayoutParams();
            // Passing anchor 0 removes the END_OF and RIGHT_OF rules, so the CVC field no longer
            // sits beside the zip field and pins to the parent's right edge instead.
            lCVCLayoutParams.addRule(RelativeLayout.END_OF,0);
            lCVCLayoutParams.addRule(RelativeLayout.RIGHT_OF,0);
            lCVCLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lCVCLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);

        } else {
            mZip.setVisibility(View.VISIBLE);
        }
        mUserName.setText(getIntent().getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
        // Only the card number and the month get focus checks; they are the only fields the shared
        // listener handles.
        mCardNo.setOnFocusChangeListener(myFocusChangeListener);
        mMonth.setOnFocusChangeListener(myFocusChangeListener);
        setupTextListeners();
    }

    private void setupTextListeners() {
        final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions that arrive without a KeyEvent are left to the system; only real
                // Enter key events submit.
                if (event != null && !event.isShiftPressed()) {
                    // The user has hit enter. Key down and key up both come here; only the down
                    // submits.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        submitClicked(mSubmitButton);
                    }
                    return true;
                }
                // Let the system handle all other cases.
                return false;
            }
        };

        // Enter-to-submit goes on the last visible field: zip in the US layout, CVC otherwise.
        if(mUserCountry.equalsIgnoreCase(US_ISO_3166)) {
            mZip.setOnEditorActionListener(editorActionListener);
        } else {
            mCVC.setOnEditorActionListener(editorActionListener);
        }
        setLen2TextWatcher(mMonth);
        setLen2TextWatcher(mYear);
        setLen2TextWatcher(mCVC);
        setLen2TextWatcher(mZip);
        // Each field's "previous" field comes from its nextFocusUp id in the layout, not from the
        // order given here.
        setOnKeyListener(mMonth,mYear,mCVC,mZip);
    }

    private void setLen2TextWatcher(final EditText editText) {
        TextWatcher tw = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Auto-advance applies to month and year only, since CVC and zip can be longer
                // than two characters: typing "0" then "07" in the month moves focus to the field
                // named by its nextFocusDown id.
                if (s.length() == 2 && editText != mCVC && editText != mZip) {
                    int id = editText.getNextFocusDownId();
                    findViewById(id).requestFocus();
                }
                // Feeds the mReadyToGOBack rule: emptying a field means the next DEL only arms the
                // move back.
                if (s.length() == 0) {
                    mReadyToGOBack = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        editText.addTextChangedListener(tw);
    }

    private void setOnKeyListener(EditText... views) {

        View.OnKeyListener listener = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The listener reacts to both the down and up events of a key, because it does not
                // check the action; the cast holds because it is only attached to EditTexts.
                if (((EditText) v).getText().length() == 0 && keyCode == KeyEvent.KEYCODE_DEL) {
                    Log.d(TAG, "back pressed with length 0");
                    if (mReadyToGOBack) {
                        int id = v.getNextFocusUpId();
                        findViewById(id).requestFocus();
                        mReadyToGOBack = false;
                        return true;
                    } else {
                        mReadyToGOBack = true;
                    }
                }
                return false;
            }
        };
        for (EditText v : views) {
            v.setOnKeyListener(listener);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the screen closes whenever the Utils check reports a problem
        // with the signed-in account; it is skipped when no account name was passed.
        if (mUserId != null && Utils.hasUserPlayedwithAccounts(getApplicationContext(), mUserId)) {
            Toast.makeText(this, "problem with accounts", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private int toInt(String str) {
        // Empty text maps to 0, so a blank month or year reaches the Card validators as 0 instead
        // of failing in parseInt.
        return TextUtils.isEmpty(str) ? 0 : Integer.parseInt(str);
    }

    public void submitClicked(View v) {
        mCardError.setText("");
        boolean canSubmit = true;
        // Separators are stripped before validation, e.g. "4242-4242 4242 4242" becomes
        // "4242424242424242".
        String CCnumber = mCardNo.getText().toString().replace("-", "").replace(" ", "");
        int expMonth = toInt(mMonth.getText().toString());
        int expYear = toInt(mYear.getText().toString());
        // The two-digit year becomes a full year, e.g. "27" becomes 2027; a blank year stays 0
        // rather than becoming 2000.
        if (expYear != 0) {
            expYear = expYear + 2000;
        }

        String cardCVC = mCVC.getText().toString();
        String zip = mZip.getText().toString();
        Log.d(TAG, "expmonth=" + expMonth + "\nexpyear=" + expYear);

        Card card = new Card(CCnumber, expMonth, expYear, cardCVC);
        card.setAddressZip(zip);
        // Every check runs without stopping early, so all invalid fields show their errors after a
        // single tap.
        if (!card.validateCVC()) {
            mCVC.setError(getResources().getString(R.string.enter_valid_cvc_number));
            canSubmit = false;
        }
        if (!card.validateCard()) {
            mCardError.setText(getResources().getString(R.string.invalid_card));
            canSubmit = false;
        }
        if (!card.validateExpMonth()) {
            mMonth.setError(getResources().getString(R.string.please_enter_a_valid_month));
            canSubmit = false;
        }
        if (!card.validateExpYear()) {
            mYear.setError(getResources().getString(R.string.please_enter_a_valid_year));
            canSubmit = false;
        }
        // The zip is required only when its field is shown, which is the US layout.
        if (mZip.getVisibility() == View.VISIBLE && Strings.isNullOrEmpty(mZip.getText().toString())) {
            mZip.setError(getResources().getString(R.string.please_enter_a_valid_zip));
            canSubmit = false;
        }
        if (canSubmit) {
            // The form is swapped for the progress bar here; every failure path below swaps it
            // back.
            mContentLayout.setVisibility(View.GONE);
            work_in_progress.setVisibility(View.VISIBLE);

            String stripeKey = "YOUR_STRIPE_PUBLISHABLE_KEY";

            // When no publishable key is set, the form comes back with a generic error before any
            // Stripe call.
            if (TextUtils.isEmpty(stripeKey)) {
                mContentLayout.setVisibility(View.VISIBLE);
                work_in_progress.setVisibility(View.GONE);
                mCardError.setText(R.string.some_problem_while_setting_up_card_info);
                return;
            }

            try {
                Stripe stripe = new Stripe(stripeKey);
                // The token request is asynchronous; on success, only the token id and the card
                // returned with it go to sendTokenToServer.
                stripe.createToken(card, new TokenCallback() {
                    public void onSuccess(Token token) {
                        if (DBG) {
                            Log.d(TAG, "About to send Token to server received Token=" + token);
                        }
                        sendTokenToServer(getApplicationContext(), token.getId(), token.getCard());
                    }

                    public void onError(Exception error) {
                        Log.e(TAG, "Error while requesting token from server :" + error.getLocalizedMessage());
                        mContentLayout.setVisibility(View.VISIBLE);
                        work_in_progress.setVisibility(View.GONE);
                        mCardError.setText(R.string.some_problem_while_setting_up_card_info);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Background
    public void sendTokenToServer(Context context, String token, Card card) {
        // -1 is left by a number that was invalid when its field last lost focus; it goes as type 0.
        String cardType = BsConstants.CC_TYPES[Math.max(mCC_TYPE, 0)];
        // Runs on a background thread; the int code from CloudApi is passed to onServerResponse
        // together with the card and the type string actually sent.
        int response = CloudApi.getInstance(getApplicationContext()).saveCCinfoOnServer(getApplicationContext(), token, card.getLast4(), mUserId, cardType);
        onServerResponse(response, card, cardType);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @UiThread
    public void onServerResponse(int response, Card card, String cardTypeString) {
        // Success finishes with RESULT_OK and "card_info" formed as type, dash, last four digits,
        // e.g. type T and last4 "4242" give "T-4242".
        if (response == 0) {
            Toast.makeText(this, getResources().getString(R.string.billing_information_setup_successful), Toast.LENGTH_SHORT).show();
            Bundle bundle = new Bundle();
            bundle.putString("card_info", cardTypeString + "-" + card.getLast4());
            setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
            finish();
        } else {
            if (response == 4) {
                mContentLayout.setVisibility(View.VISIBLE);
                work_in_progress.setVisibility(View.GONE);
                // For non-US users, a zip can only come from the zip dialog; clearing it means the
                // next submit does not send it again.
                if(mZip.getVisibility() != View.VISIBLE) {
                    mZip.setText("");
                }
                mCardError.setText(R.string.billing_information_not_accepted);
            } else if (response == 5) {
                mContentLayout.setVisibility(View.VISIBLE);
                work_in_progress.setVisibility(View.GONE);
                if(mZip.getVisibility() != View.VISIBLE) {
                    mZip.setText("");
                }
                mCardError.setText(R.string.card_not_accepted);
            } else if (response == -1) {
                mContentLayout.setVisibility(View.VISIBLE);
                work_in_progress.setVisibility(View.GONE);
                if(mZip.getVisibility() != View.VISIBLE) {
                    mZip.setText("");
                }
                mCardError.setText(R.string.error_try_again_later);
            } else if (response == 8) {
                mContentLayout.setVisibility(View.VISIBLE);
                work_in_progress.setVisibility(View.GONE);
                if(mZip.getVisibility() != View.VISIBLE) {
                    mZip.setText("");
                }
                mCardError.setText(R.string.response_transaction_declined);
            } else if (response == 10) {
                mContentLayout.setVisibility(View.VISIBLE);
                work_in_progress.setVisibility(View.GONE);
                if(mZip.getVisibility() != View.VISIBLE) {
                    mZip.setText("");
                }
                mCardError.setText(R.string.response_stripe_card_processing_error);
            } else if (response == 11) {
                mContentLayout.setVisibility(View.VISIBLE);
                work_in_progress.setVisibility(View.GONE);
                if(mZip.getVisibility() != View.VISIBLE) {
                    mZip.setText("");
                }
                mCardError.setText(R.string.response_ip_card_country_mismatch);
            } else if(response == 12) {
                mContentLayout.setVisibility(View.VISIBLE);
                work_in_progress.setVisibility(View.GONE);
                if(mZip.getVisibility() != View.VISIBLE) {
                    mZip.setText("");
                }
                mCardError.setText(R.string.response_card_not_supported);
            } else if(response == 7) {
                //ask billing address
                final AlertDialog alertDialog;
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alertDialog = alert.create();
                alertDialog.show();
                // The layout is set after show() because the AlertDialog installs its own content
                // when it is first shown, which would replace a layout set earlier.
                alertDialog.setContentView(R.layout.dialog_addzipinfo);
                final Button skip = (Button) alertDialog.getWindow().findViewById(R.id.btn_zip_skip);
                Button submit = (Button) alertDialog.getWindow().findViewById(R.id.btn_zip_submit);
                skip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContentLayout.setVisibility(View.VISIBLE);
                        work_in_progress.setVisibility(View.GONE);
                        mCardError.setText(R.string.card_not_accepted);
                        alertDialog.dismiss();
                    }
                });
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty zip is ignored and the dialog stays open; otherwise the zip
                        // goes into the main form, which may be hidden, and the whole submit runs
                        // again, requesting a new token.
                        if (!Strings.isNullOrEmpty(((EditText) alertDialog.getWindow().findViewById(R.id.ed_zip_no)).getText().toString())) {
                            mZip.setText(((EditText) alertDialog.getWindow().findViewById(R.id.ed_zip_no)).getText().toString());
                            submitClicked(mSubmitButton);
                            alertDialog.dismiss();
                        }
                    }
                });
            } else {
                // Any code not handled above gets the generic setup error.
                mContentLayout.setVisibility(View.VISIBLE);
                work_in_progress.setVisibility(View.GONE);
                mCardError.setText(R.string.some_problem_while_setting_up_card_info);
            }
        }
    }


    /**
     * Closing without setResult leaves the default cancelled result for the caller.
     */
    public void skipClicked(View v) {
        finish();
    }

    /**
     * Checks fields when they lose focus: for the card number it sets the type icon and mCC_TYPE,
     * and for the month it flags values that do not parse or are above 12.
     */
    private class FocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                if (v.getId() == R.id.ed_card_no) {
                    Log.d(TAG, "Checking for cc type");
                    String ccNum = ((EditText) findViewById(R.id.ed_card_no)).getText().toString();
                    int result = CCUtils.getCreditCardType(ccNum);
                    Log.e(TAG, "card type: " + result);
                    // -1 shows a cross and an error and stores -1; 1 hides the icon and returns
                    // without touching mCC_TYPE, so the earlier type is kept; any other code shows
                    // that type's drawable and is stored.
                    switch (result) {
                        case -1:
                            ccIcon.setImageResource(R.drawable.wrong_cross);
                            ccIcon.setVisibility(View.VISIBLE);
                            mCardNo.setError(getResources().getString(R.string.please_enter_a_valid_card_number));
                            break;
                        case 1:
                            ccIcon.setVisibility(View.INVISIBLE);
                            return;
                        default:
                            ccIcon.setImageResource(CCUtils.getCreditCardDrawable(result));
                            ccIcon.setVisibility(View.VISIBLE);
                            break;
                    }
                    mCC_TYPE = result;
                }

                if (v == mMonth) {
                    try {
                        // "13" gets an error here, and blank or non-numeric text fails parseInt
                        // and gets the same error; "00" passes and is left to the check at submit.
                        if (Integer.parseInt(mMonth.getText().toString()) > 12) {
                            mMonth.setError(getResources().getString(R.string.please_enter_a_valid_month));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        mMonth.setError(getResources().getString(R.string.please_enter_a_valid_month));
                    }
                }
            }
        }
    }

    /**
     * Built when the activity is constructed, before setinfo attaches this one instance to both
     * the card number and the month field.
     */
    FocusChangeListener myFocusChangeListener = new FocusChangeListener();
}
