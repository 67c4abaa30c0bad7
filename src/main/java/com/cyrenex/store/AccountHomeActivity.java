/*
 * Runs the account home screen: it reads the user's identity from a host frontend over HTTP,
 * registers that email as a device account, and shows subscription state, PIN controls, the device
 * list and an avatar picker. onCreate starts getEmailFromWindows on a background thread. Its
 * result is stored in mPrefs and drives account setup through checkAuthorizationAsync,
 * beginRegistration, RegisterUserAsync and onRegistrationResult, which adds the account and calls
 * setAccountPresent. setAccountPresent feeds updateViews, which, when an account exists, starts
 * checkForSubscription (getAccountInfoAsync then onAccountInfoReceived) and getDevices. Each
 * @Background method hands its result to a @UiThread method, and the state they share is
 * mIsAccountPresent, mUser, the prefs and the static gotEmailFromWindows.
 */
package com.cyrenex.store;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.common.base.Strings;
import com.github.kevinsawicki.http.HttpRequest;
import com.cyrenex.store.mobile.util.Prefs_;
import com.cyrenex.store.model.Device;
import com.cyrenex.store.model.User;
import com.cyrenex.store.pinRelatedUI.PinChangeRemoveActivity_;
import com.cyrenex.store.utils.CloudApi;
import com.cyrenex.store.utils.Constants;
import com.cyrenex.store.utils.SubscriptionHelper;
import com.cyrenex.store.utils.SystemPropertiesProxy;
import com.cyrenex.store.utils.Utils;
import com.cyrenex.store.utils.Utils_;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
public class AccountHomeActivity extends Activity implements
        DowngradeSubscriptionDialog.DowngradeSubscriptionCallback, Utils.OnAvatarDownloaded {

    public static final String TAG = "AccountHomeActivity";

    /**
     * A compile-time true constant, so every block guarded by it always logs.
     */
    public static final boolean DBG = true;

    /**
     * Shows either the subscription end date as plain text or an underlined downgrade link, as
     * chosen in updateSubscriptionStatusViews.
     */
    @ViewById(R.id.textview_downgrade)
    public TextView mDowngradeTextView;

    /**
     * This device's guid, set in onCreate; DeviceAdapter compares each Device.mGuid against it to
     * pick the current-device icon.
     */
    String mGuid;

    /**
     * Holds the user info saved by getEmailFromWindows (email, token, avatar, nickname, premium
     * flag); onResume, updateViews and the avatar upload read it back later.
     */
    @Pref
    Prefs_ mPrefs;

    @ViewById(R.id.layout_downgrade_subs)
    LinearLayout mDowngradeSubsLayout;

    @ViewById(R.id.layout_purchase_subs)
    LinearLayout mPurchaseSubsLayout;

    /**
     * The progress and message area that subscription requests use;
     * setSubscriptionProgressVisibility shows or hides it.
     */
    @ViewById(R.id.result_layout)
    LinearLayout mSubscriptionWorkingLayout;

    @ViewById(R.id.tv_accoutname)
    TextView mUserIdView;

    @ViewById(R.id.button_pinsetup)
    Button mPinSetupBtn;

    @ViewById(R.id.button_viewpayments)
    Button mViewPaymentInfo;

    @ViewById(R.id.progressBar)
    ProgressBar mProgressBar;

    @ViewById(R.id.gridView)
    GridView mGridView;

    @ViewById(R.id.result_message)
    TextView mMessageView;

    @ViewById(R.id.img_star)
    ImageView mStarView;

    /**
     * In-memory user state filled by onAccountInfoReceived and read by the upgrade click, the PIN
     * click and the downgrade dialog; before the first account-info reply it holds only the
     * defaults set by new User().
     */
    User mUser;

    /**
     * Built but not shown by createChangeAccountDialog, and rebuilt on every resume and after
     * registration so its message names the current account.
     */
    AlertDialog mChangeAccountDialog;

    /**
     * These request codes tell activity results apart: REQ_BUY_SUBSCRIPTION is handled by
     * onResult, and the other two are passed to startActivityForResult in this class.
     */
    public static final int REQ_GOOGLE_ACCOUNT = 221;

    public static final int REQ_AUTHEXCEPT_RESOLUTION = 123;

    public static final int REQ_BUY_SUBSCRIPTION = 232;

    /**
     * A non-cancelable dialog shown while credentials are verified; the error path of
     * onRegistrationResult and the removal callback inside it close it.
     */
    ProgressDialog mProgressDialog;

    /**
     * The account name whose token request needed user action, stored just before the resolution
     * intent is launched.
     */
    public String mAccountWithAuthException;

    /**
     * Written only by setAccountPresent; it chooses which branch of updateViews runs.
     */
    private boolean mIsAccountPresent;

    /**
     * Created in onCreate; upgradeSubsClicked asks it for the purchase intent.
     */
    SubscriptionHelper mSubscriptionHelper;

    /**
     * Hidden while no account is present and shown by updateViews once one is.
     */
    @ViewById(R.id.layout_devices)
    View mDevicesLayout;

    @ViewById(R.id.layout_subscription)
    View mSubscriptionLayout;

    // Windows platform
    public static boolean gotEmailFromWindows = false;

    /**
     * When run, compares the stored frontend email with the current account name; if they differ
     * it removes the existing account without a callback and starts authorization for the stored
     * email. A null account name makes equals return false, so removal and authorization still
     * run.
     */
    private class OnGoogleAccountCreateListener implements AccountManagerCallback<Bundle> {

        @Override
        public void run(AccountManagerFuture<Bundle> future)  {
            String oldAccount = mPrefs.emailWindows().get();
            if(!oldAccount.equals(
                    Utils.getBluestacksAccountName(AccountHomeActivity.this))) {
                // Remove the existing account
                CloudApi.getInstance(AccountHomeActivity.this).removeBluestacksAccount(
                                AccountHomeActivity.this, null, false, true);

                // create account with windows email
                checkAuthorizationAsync(oldAccount);
            }

        }
    };

    /**
     * Runs once the old account's removal finishes. It resets the static
     * BsAccountAuthenticator.isRemovalAllowed to false and only then authorizes the stored
     * frontend email, so the replacement account is registered after the old one is gone.
     */
    private AccountManagerCallback<Boolean> removeAccountCallback = new AccountManagerCallback<Boolean>() {

        @Override
        public void run(AccountManagerFuture<Boolean> future) {
            BsAccountAuthenticator.isRemovalAllowed = false;
            checkAuthorizationAsync(mPrefs.emailWindows().get());
        }
    };


    /**
     * The avatar picker dialog; onAvatarClicked replaces it on each open, and its buttons dismiss
     * or cancel it.
     */
    Dialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_home);
        // The field is static and outlives the activity, so it is cleared here to keep onResume
        // from reusing an email fetched by an earlier instance before the new fetch completes.
        gotEmailFromWindows = false;

        getEmailFromWindows();

        //TODO: move constructor to androidAnnotations
        mSubscriptionHelper = new SubscriptionHelper(getApplicationContext());
        mGuid = Utils_.getGuid(getApplicationContext());
        mUser = new User();

        createProgressDialog();
        prepareViews();
    }

    /**
     * The base address comes from a system property with a built-in fallback; both the avatar-list
     * GET and the updateuser POST build on it.
     */
    private static final String BLUESTACKS_CLOUD = System.getProperty("avatar.cloud.url", "https://cloud-service.example");
    /**
     * Fetches the avatar image list for the stored email and uid with 5-second connect and read
     * timeouts. Any exception leaves response null, so nothing is updated. In this class it is
     * called from getEmailFromWindows on the worker thread, which keeps the network call off the
     * main thread.
     */
    public void updateAvatarImages() {
        String response = null;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("email", mPrefs.emailWindows().get()));
        nameValuePairs.add(new BasicNameValuePair("uid", mPrefs.tokenWindows().get()));
        // Percent-encodes the values so characters in an email survive the query string; for
        // example, "a+b@x" becomes "a%2Bb%40x".
        final String params = URLEncodedUtils.format(nameValuePairs, "UTF-8");

        try {
            response = HttpRequest.get(BLUESTACKS_CLOUD + "/bs-accounts/getavatarimages?" + params)
                    .connectTimeout(5000)
                    .readTimeout(5000)
                    .body();

        } catch (Exception e) {
            e.printStackTrace();
        }
        if(DBG) {
            Log.i(TAG, "avatar images response: " + response);
        }

        if(response != null) {
            // The raw response body is passed unparsed to Utils_.updateAvatarImages.
            Utils_.updateAvatarImages(this, response);
        }
    }

    /**
     * Reads the user info from the host frontend, whose address comes from a system property with
     * a default, and saves it in prefs. It then updates the avatar list, sets up the account and
     * refreshes the UI, in that order.
     */
    @Background
    public void getEmailFromWindows() {
        String frontendBaseUrl = SystemPropertiesProxy.get(this,
                "bst.windowsFrontend.addr", "10.0.2.2:2871");
        final String frontendUrl = "http://" + frontendBaseUrl + "/getuserinfo";
        String response = HttpRequest.get(frontendUrl)
                .connectTimeout(5000)
                .readTimeout(5000)
                .body();

        // A null or empty body leaves the prefs untouched and gotEmailFromWindows false, so
        // onResume skips account setup and updateViews shows no email prompt.
        if (!Strings.isNullOrEmpty(response)) {
            try {
                JSONObject responseJson = new JSONObject(response);
                if(DBG) {
                    Log.d(TAG, "responseJson received");
                }
                if(response != null) {
                    // save and retrieve data in prefs.
                    mPrefs.emailWindows().put(responseJson.getString("email"));
                    mPrefs.tokenWindows().put(responseJson.getString("token"));
                    mPrefs.avatarWindows().put(responseJson.getString("avatarUrl"));
                    mPrefs.nickNameWindows().put(responseJson.getString("nickname"));
                    // Only the exact text "true" marks the user premium; any other value stores
                    // false.
                    if (responseJson.getString("isPremium").equals("true")){
                        mPrefs.isPremiumWindows().put(true);
                    } else {
                        mPrefs.isPremiumWindows().put(false);
                    }

                    // Set before account setup so that every later onResume re-runs
                    // setupBluestacksAccount with the stored email.
                    gotEmailFromWindows = true;
                    if(DBG) {
                        Log.d(TAG, "gotEmailFromWindows = true;" + gotEmailFromWindows);
                    }
                    // check for updates of avatar images
                    updateAvatarImages();

                    // Account setup runs on this worker thread, while afterGettingEmail and
                    // updateViews are posted to the main thread.
                    setupBluestacksAccount(responseJson.getString("email"));
                    afterGettingEmail(responseJson);
                    updateViews();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Covers three cases. With no account, it authorizes the given email. With an account of
     * another name, it removes that account, and removeAccountCallback then authorizes the stored
     * email; for example, an account "b@x" and an email "a@x" lead to removal followed by
     * checkAuthorizationAsync("a@x"). With a matching name, it does nothing.
     */
    void setupBluestacksAccount(final String emailGotFromWindows) {
        if (Utils.getBluestacksAccountName(this) == null) {
            // create account with windows email
            checkAuthorizationAsync(emailGotFromWindows);
        } else if (!emailGotFromWindows.equals(Utils.getBluestacksAccountName(this))) {

                // remove the existing account and create a new one with windows email
                CloudApi.getInstance(AccountHomeActivity.this).removeBluestacksAccount(
                        AccountHomeActivity.this, removeAccountCallback, false, true);
        }
    }


    /**
     * Hides both subscription action layouts and the star until account info arrives, so neither
     * upgrade nor downgrade is offered before the paid state is known.
     */
    private void prepareViews() {
        // set typeface
        Utils_.setRobotoTypeFace(mUserIdView);
        Utils_.setRobotoTypeFace((TextView) findViewById(R.id.textview_title));
        Utils_.setRobotoTypeFace((TextView) findViewById(R.id.textview_title_devices));

        mMessageView.setTextColor(getResources().getColor(R.color.text_dark));
        Utils_.setRobotoTypeFace(mMessageView);

        mDowngradeSubsLayout.setVisibility(View.GONE);
        mPurchaseSubsLayout.setVisibility(View.GONE);

        mStarView.setVisibility(View.INVISIBLE);
    }

    /**
     * Non-cancelable so the user cannot dismiss it while a registration is still running.
     */
    private void createProgressDialog() {
        mProgressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        mProgressDialog.setCancelable(false);
    }

    /**
     * Callback from DowngradeSubscriptionDialog: shows the "downgrading" text with a spinner, then
     * sends the request off the main thread.
     */
    @Override
    public void initiateDowngrade() {
        setSubscriptionProgressVisibility(true, true, true, getResources().getString(R.string.downgrading));
        DowngradeAsync();
    }

    @Background
    public void DowngradeAsync() {
        // A blocking network call, which is why this method is @Background; the bundle is handed
        // to onDowngradeResult on the main thread.
        Bundle extras = CloudApi.getInstance(getApplicationContext()).DowngradeUser(getApplicationContext());
        onDowngradeResult(extras);
    }

    /**
     * A response_code of 0 means success, and only then is the subscription-status broadcast sent.
     * Both branches re-query the subscription so the views show the server's state, and an empty
     * error message falls back to a generic text.
     */
    @UiThread
    public void onDowngradeResult(Bundle response) {
        String message = response.getString("data");
        int responseCode = response.getInt("response_code");
        if (responseCode == 0) {
            Utils_.sendSubscriptionStatusCheckBroadcast(getApplicationContext());
            checkForSubscription();
            showToast(message);
        } else {
            if(!TextUtils.isEmpty(message))
                showToast(message);
            else
                showToast("Some Error");
            checkForSubscription();
        }
    }

    /**
     * The message embeds the account name read at build time, which is why this dialog is rebuilt
     * after the account changes. "Yes" opens the account picker only when an account of this app's
     * type exists; otherwise it shows a not-found message.
     */
    @UiThread
    public void createChangeAccountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true)
                .setMessage(getResources().getString(R.string.change_account_message_1)+
                        " "+Utils_.getBluestacksAccountName(getApplicationContext()) + ".  " +
                        getResources().getString(R.string.change_account_message_2))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Change account
                        if(Utils_.isBluestacksAccountPresent(getApplicationContext())){
                            // The arguments limit the choice to "com.google" accounts, with
                            // alwaysPromptForAccount set so the picker shows even when only one
                            // account exists.
                            Intent intent = AccountPicker.
                                    newChooseAccountIntent(null, null, new String[]{"com.google"},
                                            true, null, null, null, null);
                            startActivityForResult(intent, REQ_GOOGLE_ACCOUNT);
                        }  else {
                            showMessage(getString(R.string.bluestacks_account_not_found));
                        }
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mChangeAccountDialog.cancel();
            }
        });

        mChangeAccountDialog =  builder.create();
    }

    /**
     * Asks CloudApi off the main thread whether a user is present and signed in; setAccountPresent
     * then leads to updateViews on the main thread.
     */
    @Background
    public void checkforSignedInAsync() {
        Log.d(TAG, "in checkForSignedInAsync");
        if(CloudApi.getInstance(getApplicationContext()).isUserPresentAndSignedIn(getApplicationContext())){
            setAccountPresent(true);
        } else {
            setAccountPresent(false);
        }
    }

    /**
     * When the email was already fetched, account setup runs again so an account removed or
     * renamed while paused is restored. Each resume then rebuilds the change-account dialog and
     * re-checks sign-in, which in turn refreshes the subscription and devices.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume = emailWindows;" + gotEmailFromWindows);
        if(gotEmailFromWindows) {
            setupBluestacksAccount(mPrefs.emailWindows().get());
        }
        createChangeAccountDialog();
        checkforSignedInAsync();
    }

    private void setAccountPresent(boolean val) {
        Log.d(TAG, "AccountPresentn=" + val);
        mIsAccountPresent = val;
        updateViews();
    }

    /**
     * A new dialog is built each time with the current mUser, and it reports back through
     * initiateDowngrade.
     */
    private void showDowngradeSubscriptionDialog() {
        mDowngradeSubscriptionDialog = new DowngradeSubscriptionDialog(this, mUser);
        mDowngradeSubscriptionDialog.show();
    }

    DowngradeSubscriptionDialog mDowngradeSubscriptionDialog;

    /**
     * An unpaid user gets the purchase flow: the helper's bundle carries a PendingIntent under
     * "BUY_INTENT", launched with REQ_BUY_SUBSCRIPTION so onResult fires afterwards. A null bundle
     * is only logged. A user already marked paid just triggers a status refresh.
     */
    @Click(R.id.layout_purchase_subs)
    public void upgradeSubsClicked() {
        if(!mUser.isUserPaid()) {
            Bundle bundle = mSubscriptionHelper.getBuyIntent();
            if(bundle == null) {
                Log.d(TAG, "bundle is null for some reason");
            } else {
                PendingIntent pendingIntent = bundle.getParcelable("BUY_INTENT");
                try {
                    // The fill-in Intent is empty and the three zeros add no flag mask, flag
                    // values or extra flags.
                    startIntentSenderForResult(pendingIntent.getIntentSender(),REQ_BUY_SUBSCRIPTION, new Intent(), 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        } else {
            checkForSubscription();
        }
    }

    /**
     * With an account present, it enables the buttons, shows the account name, reveals both
     * sections and starts the subscription and device requests. Without one, it disables the
     * buttons, prompts with the fetched email when there is one, and hides the sections and the
     * star.
     */
    @UiThread
    public void updateViews() {
        if(mIsAccountPresent) {
            mViewPaymentInfo.setEnabled(true);
            mPinSetupBtn.setEnabled(true);

            String name;
            try {
                // Uses the first account of type "com.cyrenex.account". When none exists the array
                // is empty, indexing [0] throws, and the catch falls back to the stored frontend
                // email.
                name = AccountManager.get(getApplicationContext()).getAccountsByType("com.cyrenex.account")[0].name;
            }catch(ArrayIndexOutOfBoundsException e){
                name = mPrefs.emailWindows().get();
            }
            mUserIdView.setText(name);
            Log.d(TAG,"setting userId = "+name);
            mSubscriptionLayout.setVisibility(View.VISIBLE);
            mDevicesLayout.setVisibility(View.VISIBLE);
            // checkForSubscription disables the PIN button until updatePinInformation re-enables
            // it with fresh data.
            checkForSubscription();
            //TODO remove try catch and handle condition correctly
            try {
                // getDevices is @Background, so this call only schedules the request.
                getDevices();
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            mViewPaymentInfo.setEnabled(false);
            mPinSetupBtn.setEnabled(false);
            if(gotEmailFromWindows) {
                mUserIdView.setText(
                        String.format(getResources().getString(R.string.please_add_goole_account),
                        mPrefs.emailWindows().get()));
            }
            mStarView.setVisibility(View.INVISIBLE);
            mSubscriptionLayout.setVisibility(View.INVISIBLE);
            mDevicesLayout.setVisibility(View.INVISIBLE);
            mUserIdView.setTextColor(getResources().getColor(R.color.text_dark));
        }
    }

    /**
     * Shrinks the user name by 1 px at a time until its right edge sits left of the PIN button,
     * polling every 10 ms on a worker thread and posting each shrink to the main thread.
     */
    private void fixUserNameSize() {
        Log.d(TAG, "user's right = "+ Utils_.getRightOnScreen(mUserIdView)
                +"  button's left" +Utils_.getLeftOnScreen(mPinSetupBtn));
        new Thread(new Runnable() {

            @Override
            public void run() {
                int i = 0;
                while(Utils_.getRightOnScreen(mUserIdView) >= Utils_.getLeftOnScreen(mPinSetupBtn)) {
                    Log.d(TAG, "Adjusting UserNameSize, user's right = "+ Utils_.getRightOnScreen(mUserIdView)
                            +"  button's left" +Utils_.getLeftOnScreen(mPinSetupBtn));
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) { }

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mUserIdView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    mUserIdView.getTextSize()-1);
                        }
                    });
                    // i is incremented after each shrink and the loop breaks when it passes 50, so
                    // at most 51 shrinks are posted, or 51 px in all.
                    if(++i > 50)
                        break;
                }
            }
        }).start();
    }

    /**
     * Disables the PIN button and shows only the spinner; updateSubscriptionStatusViews clears the
     * spinner, or an error text replaces it.
     */
    public void checkForSubscription() {
        mPinSetupBtn.setEnabled(false);
        setSubscriptionProgressVisibility(true, true, false, "");
        getAccountInfoAsync();
    }

    @Background
    public void getDevices() {
        // A non-zero response_code leaves the grid unchanged; otherwise the "data" JSON is turned
        // into Device objects.
        Bundle extras = CloudApi.getInstance(getApplicationContext()).getDevices(getApplicationContext());
        int responseCode = extras.getInt("response_code");
        if(responseCode == 0){
            List<Device> deviceList = Device.getListfromJson(extras.getString("data"));
            showDevices(deviceList);
        }
    }

    /**
     * Which screen opens depends on mUser.isPinConfigured, which updatePinInformation keeps in
     * step with the server; the button stays disabled until then.
     */
    @Click(R.id.button_pinsetup)
    public void pinSetupClicked() {
        if(mUser.isPinConfigured())
            startActivity(new Intent(this, PinChangeRemoveActivity_.class));
        else
            startActivity(new Intent(this, PinSetupActivity_.class));
    }

    @Click(R.id.button_viewpayments)
    public void ViewPaymentInfo() {
        startActivity(new Intent(this, BsAccountInfo_.class));
    }

    /**
     * Posts an empty form to the frontend's "logoutclicked" endpoint; nothing is signed out
     * locally here.
     */
    @Click(R.id.button_logout)
    public void sendLogoutEventToWindows() {
        List<NameValuePair> nothingData = new ArrayList<NameValuePair>();
        sendDataToWindows(nothingData, "logoutclicked");
    }

    /**
     * Builds a grid of locally stored avatar files in which a tap marks one entry. "Select" shows
     * that image, uploads its URL to the cloud and sends the updated user info to the frontend.
     */
    @Click(R.id.avatar_image)
    public void onAvatarClicked() {
        if(DBG) {
            Log.d(TAG, "onAvatarClicked");
        }
        final View view = getLayoutInflater().inflate(R.layout.select_image_dialog, null);

        final GridView gridview = (GridView) view.findViewById(R.id.gridview);
        final ImageAdapter imageAdapter = new ImageAdapter(this);
        gridview.setAdapter(imageAdapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Every entry is cleared before the tapped one is marked, so at most one avatar
                // has state 1 at any time.
                for(int i = 0; i < imageAdapter.getCount(); i++) {
                    imageAdapter.getAvatarByPosition(i).setState(0);
                }
                imageAdapter.getAvatarByPosition(position).setState(1);
                imageAdapter.notifyDataSetChanged();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view)
                .setPositiveButton(getResources().getString(R.string.select),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ImageView avatarImage = (ImageView)findViewById(R.id.avatar_image);
                                AvatarImage selectedImage = null;
                                // iterating over images and find out which one is in pressed state
                                for(int i = 0; i < imageAdapter.getCount(); i ++) {
                                    if(imageAdapter.getAvatarByPosition(i).getState() == 1) {
                                        selectedImage = imageAdapter.getAvatarByPosition(i);
                                        break;
                                    }
                                }
                                if(selectedImage != null) {
                                    if(DBG) {
                                        Log.d(TAG, "avatar image found.");
                                    }
                                    avatarImage.setImageBitmap(BitmapFactory.decodeFile(
                                            selectedImage.getPathName()));
                                    // look up the avatar's URL by its file name
                                    String avatarKey = selectedImage.getPathName().substring(
                                            selectedImage.getPathName().lastIndexOf("/")+1);
                                    String avatarUrl = Utils.getStringFromSharedPreferences(
                                            getApplicationContext(), "avatar",
                                            avatarKey, null);

                                    if(mDialog != null) {
                                        mDialog.dismiss();
                                    }

                                    // The image view has already changed, but without a stored URL
                                    // nothing is uploaded or sent. The avatarWindows pref is not
                                    // changed here.
                                    if(avatarUrl != null) {
                                        sendDataToCloud(mPrefs.emailWindows().get(),
                                                mPrefs.tokenWindows().get(), avatarUrl);

                                        // send the updated user info to Windows
                                        List<NameValuePair> dataToSend = setDataForUserInfo(
                                                mPrefs.emailWindows().get(),
                                                mPrefs.tokenWindows().get(),
                                                avatarUrl,
                                                mPrefs.nickNameWindows().get(),
                                                mPrefs.isPremiumWindows().get());

                                        sendDataToWindows(dataToSend, "setuserinfo");
                                    }
                                } else {
                                    if(DBG) {
                                        Log.d(TAG, "avatar image not found.");
                                    }
                                }
                            }
                        }).setNegativeButton(getResources().getString(R.string.camel_case_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(mDialog != null) {
                            mDialog.cancel();
                        }
                    }
                });

        // A new dialog replaces mDialog on every click.
        mDialog =  builder.create();
        mDialog.show();
    }

    @UiThread
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Every result code, cancel included, sends the status broadcast and re-checks, because the
     * paid state is read back from the server rather than taken from this result.
     */
    @OnActivityResult(REQ_BUY_SUBSCRIPTION)
    public void onResult(int resultCode) {
        if(resultCode == Activity.RESULT_OK) {
            Log.d(TAG, "billingAcitivty RESULT_OK");
        }
        Utils_.sendSubscriptionStatusCheckBroadcast(getApplicationContext());
        checkForSubscription();
    }

    /**
     * Shows the verifying dialog before the background authorization; onRegistrationResult closes
     * it on failure.
     */
    @UiThread
    public void AfterAccountFromWindows(String newAccount) {
        mProgressDialog.setMessage(getString(R.string.verifying_credentials));
        mProgressDialog.show();
        checkAuthorizationAsync(newAccount);

    }

    /**
     * Requests a token for CloudApi.AUDIENCE on the selected account, a blocking call. A non-empty
     * token continues to beginRegistration, while an empty one stops with only a log line. IO,
     * auth and argument failures report result code -1 to onRegistrationResult, which shows an
     * error toast and closes the progress dialog.
     */
    @Background
    public void checkAuthorizationAsync(String selectedAccountName) {
        GoogleAccountCredential credential;
        CloudApi.getInstance(getApplicationContext());

        credential = GoogleAccountCredential.usingAudience(this, CloudApi.AUDIENCE);
        credential.setSelectedAccountName(selectedAccountName);

        if (credential != null) {

            try {
                String authToken = credential.getToken();
                if (Strings.isNullOrEmpty(authToken)) {
                    if(DBG) {
                        Log.d(TAG, "token is null or empty");
                    }
                } else {
                    beginRegistration(selectedAccountName, authToken);
                    if(DBG) {
                        Log.d(TAG, "token received");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                onRegistrationResult(-1, selectedAccountName, null, false);
            } catch (UserRecoverableAuthException e) {
                // This catch must come before GoogleAuthException, its superclass, because Java
                // rejects a subclass catch placed after its superclass. The intent asks the user
                // to grant access, and the account name is kept for when that result returns.
                e.printStackTrace();
                mAccountWithAuthException = selectedAccountName;
                startActivityForResult(e.getIntent(), REQ_AUTHEXCEPT_RESOLUTION);
            } catch (GoogleAuthException e) {
                e.printStackTrace();
                onRegistrationResult(-1, selectedAccountName, null, false);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                onRegistrationResult(-1, selectedAccountName, null, false);
            }

        } else {
            if(DBG) {
                Log.d(TAG, "credential is null");
            }
        }
    }

    /**
     * Switches the dialog to "logging in as" the email, then registers in the background; the
     * token is carried along so it can be stored on the new account.
     */
    @UiThread
    public void beginRegistration(String email, String token) {
        mProgressDialog.setMessage(getString(R.string.logging_in_as) + " " + email);
        RegisterUserAsync(email, token);
    }

    @Background
    public void RegisterUserAsync(String email, String token) {
        // registerUser receives only the email and returns the result code together with a flag
        // telling whether a card is present.
        Pair<Integer, Boolean> resultCodeAndIsCardPresent = CloudApi.getInstance(getApplicationContext()).registerUser(email);
        int resultCode = resultCodeAndIsCardPresent.first.intValue();
        boolean isCardPresent = resultCodeAndIsCardPresent.second.booleanValue();
        onRegistrationResult(resultCode, email, token,  isCardPresent);
    }

    /**
     * Code 0 means success. If an account already exists it is removed first, and the callback
     * then adds Account(email, "com.cyrenex.account") and stores the token as the FULL_ACCESS auth
     * token; otherwise the account is added directly. Any other code, including the -1 from
     * checkAuthorizationAsync, shows an error and closes the progress dialog.
     */
    @UiThread
    public void onRegistrationResult(int resultCode, String email, String token, boolean isCardPresent) {
        if (resultCode == 0) {
            if(Utils_.isBluestacksAccountPresent(this)) {
                CloudApi.getInstance(getApplicationContext()).removeBluestacksAccount(getApplicationContext(), new AccountManagerCallback<Boolean>() {

                    @Override
                    public void run(AccountManagerFuture<Boolean> future) {
                        // If the removal future is not done, the account was not replaced, so
                        // sign-in is re-checked to keep mIsAccountPresent correct.
                        if(future.isDone()) {
                            AccountManager accountManager = AccountManager.get(AccountHomeActivity.this);
                            Account account = new Account(email, "com.cyrenex.account");
                            boolean result = Utils_.addBluestacksAccount(account,
                                    getApplicationContext());
                            if(result) {
                                accountManager.setAuthToken(account,
                                        Constants.AuthTokenType.FULL_ACCESS.toString(), token);
                            } else {
                                if(DBG) {
                                    Log.d(TAG, "Acccount not added");
                                }
                                // addBluestacksAccount returned false, so no token is stored and
                                // the user is told that only one account is supported.
                                showToast(getString(R.string.only_one_bluestacks_account_supported));
                            }
                            createChangeAccountDialog();
                            setAccountPresent(true);
                        } else {
                            if(DBG) {
                                Log.d(TAG, "Account creation failed. Look at previous logs to investigate");
                            }
                            //this is to check for mIsAccountPresent.
                            checkforSignedInAsync();
                        }
                        // Runs on both outcomes of the removal: the static flag is reset and the
                        // progress dialog closes.
                        BsAccountAuthenticator.isRemovalAllowed = false;
                        mProgressDialog.cancel();
                    }
                }, false, true);
            } else {
                // No account exists yet, so no removal is needed; the token is stored only when
                // the add succeeds.
                AccountManager accountManager = AccountManager.get(this);
                Account account = new Account(email, "com.cyrenex.account");
                boolean result = Utils_.addBluestacksAccount(account, getApplicationContext());
                if(result) {
                    accountManager.setAuthToken(account,
                            Constants.AuthTokenType.FULL_ACCESS.toString(), token);
                }
                createChangeAccountDialog();
                setAccountPresent(true);
            }
        } else {

            showToast(getString(R.string.error_logging_in_please_try_again));
            mProgressDialog.cancel();
        }
    }

    /**
     * Queries the account info for the current account name off the main thread, then hands the
     * bundle to onAccountInfoReceived.
     */
    @Background
    public void getAccountInfoAsync() {
        Context context = getApplicationContext();
        Bundle extras = CloudApi.getInstance(getApplicationContext())
                .getAccountInfo(context, Utils_.getBluestacksAccountName(context));
        onAccountInfoReceived(extras);
    }

    @UiThread
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * visible=true hides both action layouts and shows the working area with an optional spinner
     * and optional text. visible=false hides the working area only and leaves the action layouts
     * to the caller. For example, (true, true, false, "") shows just a spinner, and (true, false,
     * true, msg) shows just the message.
     */
    private void setSubscriptionProgressVisibility(boolean visible,
            boolean progressVisible, boolean textVisible, String text) {
        if(visible) {
            mDowngradeSubsLayout.setVisibility(View.GONE);
            mPurchaseSubsLayout.setVisibility(View.GONE);
            mSubscriptionWorkingLayout.setVisibility(View.VISIBLE);

            if (progressVisible)
                mProgressBar.setVisibility(View.VISIBLE);
            else
                mProgressBar.setVisibility(View.GONE);

            if (textVisible) {
                mMessageView.setVisibility(View.VISIBLE);
                mMessageView.setText(text);
            } else
                mMessageView.setVisibility(View.GONE);

        } else {
            mProgressBar.setVisibility(View.GONE);
            mMessageView.setVisibility(View.GONE);
            mSubscriptionWorkingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores both flags on mUser before redrawing, because updateSubscriptionStatusViews reads
     * them from there.
     */
    private void setUserPaidStatus(boolean isPaid, boolean isRefundRequested) {
        mUser.setIsUserPaid(isPaid);
        mUser.setIsSubscriptionRefunded(isRefundRequested);
        updateSubscriptionStatusViews();
    }

    /**
     * A paid user with a refund or a promo sees a plain end-date text that cannot be clicked; any
     * other paid user gets an underlined downgrade link. Paid users also get the star and the blue
     * name, while unpaid users see the purchase layout.
     */
    @UiThread
    public void updateSubscriptionStatusViews() {
        setSubscriptionProgressVisibility(false, false, false, "");
        if (mUser.isUserPaid()) {
            if (mUser.isSubscriptionRefunded() || mUser.isPromoted()) {
                /*
                 * if user has requested refund, or if a promo has been applied,
                 * then only show text
                 */
                mDowngradeTextView.setText(String.format(getString(R.string.your_subscription_will_end_on),
                        mUser.getPaidUntil()));
                mDowngradeTextView.setOnClickListener(null);
            } else {
                SpannableString content = new SpannableString(
                        getString(R.string.downgrade));
                // The underline spans the whole string, from index 0 to its length.
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                mDowngradeTextView.setText(content);
                mDowngradeTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        showDowngradeSubscriptionDialog();
                    }
                });
            }
            mDowngradeSubsLayout.setVisibility(View.VISIBLE);
            mPurchaseSubsLayout.setVisibility(View.GONE);
            mStarView.setVisibility(View.VISIBLE);
            mUserIdView.setTextColor(getResources().getColor(R.color.maya_blue));
        } else {
            mUserIdView.setTextColor(getResources().getColor(R.color.text_dark));
            mStarView.setVisibility(View.INVISIBLE);
            mDowngradeSubsLayout.setVisibility(View.GONE);
            mPurchaseSubsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The label changes only when the PIN state differs from what mUser holds, but the button is
     * always re-enabled, undoing the disable done in checkForSubscription.
     */
    private void updatePinInformation(boolean pinPresent) {
        if(mUser.isPinConfigured() != pinPresent) {
            mUser.setIsPinConfigured(pinPresent);
            if(mUser.isPinConfigured()) {
                mPinSetupBtn.setText(R.string.change_or_remove_pin);
            } else {
                mPinSetupBtn.setText(R.string.setup_pin);
            }
        }
        mPinSetupBtn.setEnabled(true);
    }

    /**
     * A response_code of 0 means success. "state" is required, since getString throws when it is
     * missing, while the opt* reads fall back to false or "". A JSONException from either JSON
     * string shows the error text and leaves the paid state as it was, but PIN info is still
     * applied afterwards. A non-zero code shows the error and leaves the PIN button disabled.
     */
    @UiThread
    public void onAccountInfoReceived(Bundle extras) {
        if(extras.getInt("response_code") == 0) {
            String subscriptionDetails = extras.getString("SUBSCRIPTION_DETAILS");
            try {
                JSONObject jsonSubscription = new JSONObject(subscriptionDetails);
                String state = jsonSubscription.getString("state");
                boolean isRefundRequested = jsonSubscription
                        .optBoolean("is_returned");
                mUser.setPaidUntil(jsonSubscription.optString("paid_until"));
                mUser.setIsPromoted(jsonSubscription.optBoolean("is_promoted"));

                JSONObject refundJson = new JSONObject(
                        extras.getString("refund_info"));
                mUser.setRefundAmount(refundJson
                        .optString("refund_amount"));
                mUser.setPaidUntilAfterRefund(refundJson
                        .optString("new_paid_until_after_refund"));
                mUser.setSupportEmailId(refundJson
                        .optString("support_email"));
                mUser.setCaptchaString(refundJson
                        .optString("captcha_string"));

                // An exact, null-safe comparison: a null state or "paid" in lower case both count
                // as unpaid.
                if ("PAID".equals(state)) {
                    setUserPaidStatus(true, isRefundRequested);
                } else {
                    setUserPaidStatus(false, isRefundRequested);
                }
            } catch (JSONException e) {
                Log.e(TAG,"JsonException",e);
                setSubscriptionProgressVisibility(true, false, true, getString(R.string.some_error));
            }

            updatePinInformation(extras.getBoolean("pin_configured"));
        } else {
            Log.e(TAG,"Response not success");
            setSubscriptionProgressVisibility(true, false, true, getString(R.string.some_error));
        }
    }

    /**
     * A new adapter replaces the old one each time the devices are shown.
     */
    @UiThread
    public void showDevices(List<Device> deviceList) {
        DeviceAdapter adapter = new DeviceAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, deviceList);
        mGridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the nickname and then the avatar. The avatar comes from a cached file named after the
     * last URL segment under filesDir/AvatarImage; when that file is missing, Utils_ downloads it
     * and reports back through onAvatarDownloaded.
     */
    @UiThread
    public void afterGettingEmail(JSONObject responseJson)
    {
        try
        {
            TextView accountNickName = (TextView) findViewById(R.id.tv_account_nickname);
            accountNickName.setText(responseJson.getString("nickname"));

            String avatarFullPath = responseJson.getString("avatarUrl");
            // For example, a URL ending "a/b/fox.png" gives the cache name "fox.png".
            final String avatarName = avatarFullPath.substring(
                    avatarFullPath.lastIndexOf("/")+1);

            // Download the image if it is not saved locally yet.
            File avatarFile = new File(getFilesDir()+"/AvatarImage/" + avatarName);

            if(!avatarFile.exists()) {
                Utils_.getInstance_(AccountHomeActivity.this).
                        downloadAndSetAvatar(AccountHomeActivity.this, avatarFullPath);
            } else {
                ImageView avatarImageView = (ImageView)findViewById(R.id.avatar_image);
                avatarImageView.setImageBitmap(BitmapFactory.decodeFile(
                        getFilesDir()+"/AvatarImage/" + avatarName));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback from Utils.OnAvatarDownloaded; updateAvatar treats the value as a file name inside
     * the AvatarImage directory.
     */
    @Override
    public void onAvatarDownloaded(String avatarUri) {
        updateAvatar(avatarUri);
    }

    /**
     * Caches a row's views in the row's tag so that findViewById runs only when the row is first
     * inflated.
     */
    private class Holder
    {
        ImageView mImageView;
        TextView mDeviceView;
        TextView mActivatedOnView;
    }

    /**
     * Keeps its own reference to the list passed to super, and getView and getCount read from it.
     */
    private class DeviceAdapter extends ArrayAdapter
    {
        private List<Device> mDeviceList;
        public DeviceAdapter(Context context, int resource,List<Device> list)
        {
            super(context, resource,list);
            mDeviceList = list;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Holder holder;
            // A row is inflated only when no recycled view is supplied; otherwise its holder is
            // taken from the tag.
            if(convertView==null)
            {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.layout_devices_row, null);
                holder = new Holder();
                holder.mImageView = (ImageView) convertView.findViewById(R.id.imageview_device);
                holder.mDeviceView = (TextView) convertView.findViewById(R.id.textview_device);

                convertView.setTag(holder);
            }
            else
            {
                holder = (Holder) convertView.getTag();
            }
            Device device = mDeviceList.get(position);
            // Marks the row of the device running this screen, matched through mGuid from
            // onCreate.
            if(device.mGuid.equals(mGuid))
                holder.mImageView.setImageResource(R.drawable.device_current);
            else
                holder.mImageView.setImageResource(R.drawable.device_icon);
            //TODO: change in future
            if(TextUtils.isEmpty(device.mName)) {
                // Written into the Device object itself, so later binds of this row already see
                // the fixed label.
                device.mName = "Microsoft Windows 8.1 Pro";
            }
            holder.mDeviceView.setText(device.mName);

            return convertView;
        }
        @Override
        public int getCount()
        {
            return mDeviceList.size();
        }
    }

    /**
     * POSTs email, uid and avatar_image_url as a form with a 5-second connect timeout. Only status
     * 200 is passed to Utils.parseResponse; other replies are logged, and exceptions are printed
     * without being retried.
     */
    @Background
    void sendDataToCloud(String email, String uid, String avatarUrl) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("email", email));
        nameValuePairs.add(new BasicNameValuePair("uid", uid));
        nameValuePairs.add(new BasicNameValuePair("avatar_image_url", avatarUrl));
        try {
            String URL = BLUESTACKS_CLOUD + "/bs-accounts/updateuser";
            HttpClient client = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);
            HttpPost post = new HttpPost(URL);
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            HttpResponse response = client.execute(post);
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                Utils.parseResponse(response);
            } else {
                if(DBG) {
                    Log.i(TAG, "Response is null from cloud while updating avatar.");
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same keys that getEmailFromWindows reads from getuserinfo, with the premium flag
     * written as the text "true" or "false" to match that parsing.
     */
    List<NameValuePair> setDataForUserInfo(String email, String token, String avatarUrl,
            String nickName, boolean isPremium) {

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("email", email));
        nameValuePairs.add(new BasicNameValuePair("token", token));
        nameValuePairs.add(new BasicNameValuePair("avatarUrl", avatarUrl));
        nameValuePairs.add(new BasicNameValuePair("nickname", nickName));
        if(isPremium){
            nameValuePairs.add(new BasicNameValuePair("isPremium", "true"));
        } else {
            nameValuePairs.add(new BasicNameValuePair("isPremium", "false"));
        }
        return nameValuePairs;
    }

    /**
     * Posts the form to the frontend endpoint named by mapi, using the same address property as
     * getEmailFromWindows; for example, "setuserinfo" goes to "/setuserinfo". Only the status line
     * is logged.
     */
    @Background
    void sendDataToWindows(List<NameValuePair> mdata, String mapi) {
        String frontendBaseUrl = SystemPropertiesProxy.get(this,
                "bst.windowsFrontend.addr", "10.0.2.2:2871");
        final String frontendUrl = "http://" + frontendBaseUrl + "/"+mapi;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);
            HttpPost post = new HttpPost(frontendUrl);
            post.setEntity(new UrlEncodedFormEntity(mdata, "UTF-8"));
            HttpResponse response = client.execute(post);
            if(DBG) {
                Log.i(TAG, "response after sending data to Windows: " +
                         String.valueOf(response.getStatusLine()));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the cached file when it exists under AvatarImage; otherwise it falls back to the
     * default avatar drawable.
     */
    @UiThread
    public void updateAvatar(String uri) {

        File avatarFile = new File(getFilesDir()+"/AvatarImage/" + uri);
        ImageView avatarImageView = (ImageView)findViewById(R.id.avatar_image);
        if(avatarFile != null && avatarFile.exists()) {

            avatarImageView.setImageBitmap(BitmapFactory.decodeFile(
                    getFilesDir()+"/AvatarImage/" + uri));
        } else {
            avatarImageView.setImageResource(R.drawable.ic_default_avatar);
        }
    }

    /**
     * One picker entry: the file's absolute path and its selection state, where 1 is selected and
     * 0 is not.
     */
    private class AvatarImage {
        private String name;
        private int state; // 0 for not-pressed, 1 for pressed

        public AvatarImage(String name, int state) {
            this.name = name;
            this.state = state;
        }

        public String getPathName(){
            return this.name;
        }

        public void setPathName(String name){
            this.name = name;
        }

        public int getState(){
            return this.state;
        }

        public void setState(int state){
            this.state = state;
        }
    }

    /**
     * Lists files from filesDir/AvatarImage, skipping any path ending in "image.png" and the file
     * stored under "unsupported_avatar". A missing directory leaves the grid empty.
     */
    public class ImageAdapter extends BaseAdapter {
        List<AvatarImage> mAvatarImages = new ArrayList<AvatarImage>();

        public ImageAdapter(final Context context) {
            File file = new File(context.getFilesDir(), "AvatarImage");
            //pick up unsupported image file and don't put it in dialog box.
            String unsupportedImageUri = Utils.getStringFromSharedPreferences(context,
                    "avatar",
                    "unsupported_avatar", null);

            if (file.exists()) {
                // The grid follows listFiles order, which File does not guarantee.
                for (File child : file.listFiles()) {
                    // A suffix match, so a name such as "profileimage.png" is skipped too.
                    if(child.getAbsolutePath().endsWith("image.png")
                        || ((unsupportedImageUri != null)
                                && child.getAbsolutePath().endsWith(unsupportedImageUri))) {
                        continue;
                    }
                    mAvatarImages.add(new AvatarImage(child.getAbsolutePath(), 0));
                }
            } else {
                Log.e(TAG, "AvatarImage directory does not exists.");
            }
        }

        @Override
        public int getCount() {
            return mAvatarImages.size();
        }

        @Override
        public String getItem(int i) {
            return mAvatarImages.get(i).getPathName();
        }

        @Override
        public long getItemId(int i) {
            // Every id is 0; the click handler works from the position, not the id.
            return 0;
        }

        /**
         * Each bind decodes the file again and shows the check overlay only for the entry in state
         * 1.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final AvatarImage image = mAvatarImages.get(i);
            if(view == null) {
                view = getLayoutInflater().inflate(R.layout.avatar_image_container, null);
            }
            ImageView imageView = (ImageView)view.findViewById(R.id.avatar_image_view);
            // setPadding takes raw pixels, so this is 8 px on every side whatever the screen
            // density.
            imageView.setPadding(8, 8, 8, 8);
            imageView.setImageBitmap(BitmapFactory.decodeFile(mAvatarImages.get(i).getPathName()));

            if(image.getState() == 1) {
                view.findViewById(R.id.check_image_view).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.check_image_view).setVisibility(View.INVISIBLE);
            }
            return view;
        }

        /**
         * Returns the live entry, so setState changes what getView draws after
         * notifyDataSetChanged.
         */
        public AvatarImage getAvatarByPosition(int i) {
            return mAvatarImages.get(i);
        }
    }
}
