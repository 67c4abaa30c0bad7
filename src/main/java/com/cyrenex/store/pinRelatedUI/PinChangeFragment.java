/*
 * Screen for changing the PIN. It checks the old and new PINs locally, then calls the cloud API on
 * a background thread and reports the outcome on the UI thread through the host activity. The host
 * activity's action button and its progress and result panel are shared with the other PIN
 * screens.
 */
package com.cyrenex.store.pinRelatedUI;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyrenex.store.R;
import com.cyrenex.store.iap.utils.PinUtils;
import com.cyrenex.store.utils.CloudApi;
import com.cyrenex.store.utils.Utils;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment
public class PinChangeFragment extends Fragment {
	public static final String TAG = "PinChangeFragment";

	private PinActionsListener mListener;
	private PinUtils mPinUtils;

	public static PinChangeFragment NewInstance() {
		return new PinChangeFragment_();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement PinActionsListener; otherwise the cast failure is logged and
			// rethrown, so attaching fails.
			mListener = (PinActionsListener) activity;
		} catch (final ClassCastException e) {
			Log.e(TAG, "Please make your activity implement the listener", e);
			throw e;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_change_pin, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListener.setTitle(R.string.title_change_pin);
		mListener.getActionButton().setText(R.string.done);
		mListener.getActionButton().setBackgroundResource(R.drawable.btn_primary_selector);
		
		// PinUtils is bound to this fragment's view and supplies the old PIN entry and its error
		// display.
		mPinUtils = new PinUtils(getActivity(), getView(), null);

		final EditText newPinView = (EditText) getView().findViewById(
				R.id.et_new_pin);

		// Replaces any click listener the shared button had, such as the one from the options
		// screen. The old PIN is checked first, so a bad old PIN hides a bad new PIN.
		mListener.getActionButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Utils
								.validatePin(mPinUtils.getPin())) {

							mPinUtils
									.setError(getString(R.string.please_enter_a_valid_pin));

						} else if (!Utils.validatePin(newPinView
								.getText().toString())) {
							newPinView
									.setError(getString(R.string.please_enter_a_valid_pin));
						} else {

							changePin(mPinUtils.getPin(),
									newPinView.getText().toString());
						}
					}
				});
	}

	private void changePin(String oldPin, String newPin) {
		// Shows progress before starting the request, so the fragment's inputs are hidden while it
		// runs.
		mListener.showProgressBar(true, getString(R.string.please_wait));
		changePinAsync(oldPin, newPin);
	}

	@Background
	public void changePinAsync(String oldPin,
			String newPin) {
		// Blocking call, made off the UI thread; the returned code is passed on unchanged.
		int result = CloudApi.getInstance(getActivity()).changePin(
				getActivity(), oldPin, newPin);

		onChangePinResult(result);
	}

	// 0: success, 2: wrong pin, -1: request failed
	@UiThread
	public void onChangePinResult(int resultCode) {
		// Back may have detached this fragment while the request ran, so the strings come from
		// the host activity.
		Activity host = (Activity) mListener;
		// Hiding progress first restores the fragment container, so a wrong-PIN error is visible
		// in place. Codes other than 0, 2 and -1 end here with no message.
		mListener.showProgressBar(false, "");
		
		if (resultCode == 0) {
			mListener.showResult(host.getString(R.string.pin_successfully_changed));
		} else if (resultCode == 2) {
			// A wrong PIN keeps the user on this screen, with the error shown on the old PIN
			// field.
			mPinUtils.setError(host.getString(R.string.wrong_pin));
		} else if (resultCode == -1) {
			mListener.showResult(host.getString(R.string.error_try_again_later));
		}
	}
}
