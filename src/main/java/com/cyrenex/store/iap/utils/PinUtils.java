/*
 * Wraps a PIN entry form inside a given parent view: it reads and checks the typed PIN, sets field
 * errors and handles the forgot-PIN link. Tapping the link opens a confirmation dialog. Confirming
 * runs ForgotPinTask, which shows a progress dialog, calls CloudApi's forgotPin on a worker thread
 * and passes the code to onServerResult. onServerResult then closes the progress dialog and
 * reports success or failure in a new alert. The activity and the progress dialog set in the
 * constructor are shared by all these steps.
 */
package com.cyrenex.store.iap.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrenex.store.R;
import com.cyrenex.store.utils.CloudApi;
import com.stripe.android.compat.AsyncTask;

public class PinUtils {

    public static final String TAG = "PinUtils";
    private TextView mForgotPasswordView;
    private EditText mPinView;
    Activity mActivity;
    ProgressDialog mDialog;

    /**
     * The parent must contain the et_pin1 and tv_forgot_password views, because the link listener
     * is attached right away.
     */
    public PinUtils(Activity activity, View parent, Button submitButton) {
        this.mActivity = activity;
        this.mPinView = (EditText) parent.findViewById(R.id.et_pin1);
        this.mForgotPasswordView = (TextView) parent.findViewById(R.id.tv_forgot_password);
        this.mForgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                        .setMessage(mActivity.getString(R.string.
                                we_will_send_you_the_pin_on_your_registered_email))
                        .setNegativeButton(mActivity.getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (dialog != null)
                                            dialog.cancel();
                                    }
                                })
                        .setPositiveButton(mActivity.getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Each confirmation starts a new task, since a task
                                        // instance runs only once.
                                        new ForgotPinTask().execute();
                                    }
                                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // Created once and reused by every forgot-PIN request made through this instance.
        mDialog = new ProgressDialog(mActivity);
    }

    public boolean validatePin() {
        // Delegates to the app-wide Utils rather than the Utils in this package, passing the
        // current text of the field.
        return com.cyrenex.store.utils.Utils.validatePin(mPinView.getText().toString());
    }

    public String getPin() {
        return mPinView.getText().toString();
    }

    public void wrongPinEntered() {
    }

    public void setError(String error) {
        // Shows the message as the field's inline error.
        mPinView.setError(error);
    }

    /**
     * Follows the AsyncTask pattern: onPreExecute and onPostExecute run on the UI thread, and
     * doInBackground runs on a worker thread.
     */
    private class ForgotPinTask extends AsyncTask<Object, Object, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog.setMessage(mActivity.getString(R.string.please_wait));
            // Not cancelable, so the user has to wait until onServerResult closes it.
            mDialog.setCancelable(false);
            mDialog.show();
        }

        @Override
        protected Integer doInBackground(Object... params) {
            Log.d(TAG, "sending to backend");
            return CloudApi.getInstance(mActivity).forgotPin();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            onServerResult(result);
        }
    }

    /**
     * Only code 0 counts as success; any other value shows the generic try-again message.
     */
    public void onServerResult(int responseCode) {
        if (mActivity != null) {
            // Closes the progress dialog only if it is still showing, so a direct call without the
            // task is also handled.
            if (mDialog.isShowing()) {
                mDialog.cancel();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                    .setPositiveButton(mActivity.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (dialog != null)
                                        dialog.cancel();
                                }
                            });
            if (responseCode == 0) {
                builder.setMessage(mActivity.getString(R.string.pin_successfully_sent));
            } else {
                builder.setMessage(mActivity.getString(R.string.error_try_again_later));
            }
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
