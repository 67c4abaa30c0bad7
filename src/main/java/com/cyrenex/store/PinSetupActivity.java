/*
 * Runs a PIN setup screen. onCreate hands the PIN views and the Done button to PinUtils, and the
 * Done click validates the PIN through it. On success the click swaps the form for a progress area
 * and passes the PIN to sendPinToServer, which runs off the main thread and posts the server's
 * response code to showPinSetupResult on the UI thread. A response of 0 shows a toast and closes
 * the screen; any other value leaves the progress area showing an error message.
 */
package com.cyrenex.store;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrenex.store.iap.utils.PinUtils;
import com.cyrenex.store.utils.CloudApi;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Setup PIN screen
 *
 */
@EActivity
public class PinSetupActivity extends Activity{

    PinUtils mPinUtils;
    @ViewById(R.id.layout_pin_setup) LinearLayout mPinSetupView;
    @ViewById(R.id.button_done) Button mDoneButton;

    @ViewById(R.id.result_layout) LinearLayout mResultLayout;
    @ViewById(R.id.result_message) TextView mResultMessageView;
    @ViewById(R.id.progressBar) ProgressBar mResultProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come first: the generated AndroidAnnotations subclass injects the @ViewById
        // fields when the content view is set, and mDoneButton is read on the next line.
        setContentView(R.layout.activity_pin_setup);
        mPinUtils = new PinUtils(this,
                findViewById(R.id.layout_pin_setup),
                mDoneButton);
        View tv = findViewById(R.id.tv_forgot_password);
        tv.setVisibility(View.GONE);
    }

    @Click(R.id.button_done)
    public void DoneClicked() {
        // Only a PIN accepted by PinUtils reaches the server; otherwise nothing on screen changes
        // here.
        if(mPinUtils.validatePin()) {
            mPinSetupView.setVisibility(View.GONE);
            mResultLayout.setVisibility(View.VISIBLE);
            mResultMessageView.setVisibility(View.VISIBLE);
            mResultMessageView.setText(getResources().getString(R.string.setting_up_pin));
            mDoneButton.setVisibility(View.GONE);
            sendPinToServer(mPinUtils.getPin());
        }
    }

    /**
     * The call from the click handler returns at once, and the generated subclass runs this body
     * on a background thread so the network request never blocks the UI.
     */
    @Background
    public void sendPinToServer(String pin) {
        int response = CloudApi.getInstance(getApplicationContext()).SetupPin(getApplicationContext(), pin);
        showPinSetupResult(response);
    }

    @UiThread
    public void showPinSetupResult(int response) {
        // The spinner is hidden in both branches, so a failure leaves only the error message
        // visible.
        mResultProgress.setVisibility(View.GONE);
        if(response == 0) {
            Toast.makeText(this, getResources().getString(R.string.pin_has_been_setup), Toast.LENGTH_LONG).show();
            finish();
        } else {
            mResultMessageView.setText(getResources().getString(R.string.error_try_again_later));
        }
    }

}
