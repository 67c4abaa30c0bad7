/*
 * Shows a confirmation dialog that lets the user downgrade only after typing the user's captcha
 * string exactly. init builds the message from the User's refund details and wires the controls. A
 * text watcher keeps the downgrade button disabled until the text matches, and submit repeats the
 * check before calling initiateDowngrade on the hosting context.
 */
package com.cyrenex.store;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrenex.store.model.User;

public class DowngradeSubscriptionDialog extends Dialog {

	User mUser;
	Context mContext;
	DowngradeSubscriptionCallback mCallback;

	public DowngradeSubscriptionDialog(Context context, final User user) {
		super(context, R.style.BillingActivityTheme);
		mContext = context;
		// The context must implement DowngradeSubscriptionCallback, or this cast throws
		// ClassCastException.
		mCallback = (DowngradeSubscriptionCallback) context;
		mUser = user;
		init();
	}

	public void init() {
		// Back presses and outside touches cannot close the dialog; only the cancel button or a
		// successful submit does.
		setCancelable(false);
		setContentView(R.layout.layout_downgrade_subscription);
		TextView downgradeMessageView = (TextView) findViewById(R.id.textview_downgrade_message);
		// downgrade_message receives three arguments in this order: the paid-until date after the
		// refund, the refund amount and the support email.
		String message = String.format(mContext.getString(R.string.downgrade_message),
				mUser.getPaidUntilAfterRefund(), mUser.getRefundAmount(), mUser.getSupportEmailId());
		downgradeMessageView.setText(message);
		findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancel();
			}
		});

		TextView tvDowngradeInstruction = (TextView) findViewById(R.id.textview_downgrade_instruction);
		tvDowngradeInstruction.setTypeface(tvDowngradeInstruction.getTypeface(), Typeface.BOLD);
		tvDowngradeInstruction.setText(String.format(mContext.getString(R.string.type_text_to_downgrade), mUser.getCaptchaString()));

		final Button downgradeButton = (Button) findViewById(R.id.button_downgrade);
		downgradeButton.setEnabled(false);
		downgradeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submit();
			}
		});

		EditText downgradeEditText = (EditText) findViewById(R.id.edittext_downgrade);
		downgradeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				boolean handled = false;
				// A null event means an IME action button was used; a key event with Shift held is
				// passed on to other listeners.
				if (event == null || !event.isShiftPressed()) {
					// the user is done typing.
					submit();
					handled = true;
				}
				return handled; // pass on to other listeners.
			}
		});

		downgradeEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// An exact, case-sensitive comparison runs on every edit. For example, with
				// captcha "Downgrade", typing "Downgrad" keeps the button disabled, and the final
				// "e" enables it.
				if (charSequence.toString().equals(mUser.getCaptchaString())) {
					downgradeButton.setEnabled(true);
				} else {
					downgradeButton.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	public void submit() {
		EditText downgradeEditText = (EditText) findViewById(R.id.edittext_downgrade);
		String TAG = "DowngradeSubscriptionDialog";
		Log.d(TAG, downgradeEditText.getText() + "  " + mUser.getCaptchaString());
		Log.d(TAG, downgradeEditText.getText().length() + "  " + mUser.getCaptchaString().length());

		// The editor action can call submit while the button is still disabled, so the match is
		// checked again here.
		if (downgradeEditText.getText().toString().equals(mUser.getCaptchaString())) {
			if (mCallback != null) {
				mCallback.initiateDowngrade();
				cancel();
			}

		} else {
			// A case-insensitive match gets its own hint: "downgrade" typed against "Downgrade"
			// shows the case-sensitivity error rather than the generic one.
			if (downgradeEditText.getText().toString().toLowerCase().equals(
					mUser.getCaptchaString().toLowerCase())) {
				downgradeEditText.setError(mContext.getString(R.string.field_is_case_sensitive));
			} else {
				downgradeEditText.setError(mContext.getString(R.string.please_type_correct_string));
			}
		}
	}

	public static interface DowngradeSubscriptionCallback {
		void initiateDowngrade();
	}
}
