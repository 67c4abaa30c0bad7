/*
 * Screen for removing the PIN. It validates the entered PIN locally, sends the removal request on
 * a background thread, and reports the result on the UI thread through the host activity's shared
 * button and result panel.
 */
package com.cyrenex.store.pinRelatedUI;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrenex.store.R;
import com.cyrenex.store.iap.utils.PinUtils;
import com.cyrenex.store.utils.CloudApi;
import com.cyrenex.store.utils.Utils;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment
public class PinRemoveFragment extends Fragment {
	public static final String TAG = "PinRemoveFragment";

	private PinActionsListener mListener;
	private PinUtils mPinUtils;

	public static PinRemoveFragment NewInstance() {
		// Returns the generated subclass, the one that actually runs removePinAsync on a
		// background thread and onRemovePinResult on the UI thread.
		return new PinRemoveFragment_();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement PinActionsListener, or attaching fails with the rethrown
			// cast error.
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
		return inflater.inflate(R.layout.layout_remove_pin, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListener.setTitle(R.string.title_remove_pin);
		// Relabels the shared button, which the host started with the change-screen or options
		// setup.
		mListener.getActionButton().setText(R.string.remove);
		mListener.getActionButton().setBackgroundResource(R.drawable.btn_primary_selector);
		
		mPinUtils = new PinUtils(getActivity(), getView(), null);

		// Takes over the shared button; only the entered PIN's format is checked before the
		// request.
		mListener.getActionButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Utils
								.validatePin(mPinUtils.getPin())) {

							mPinUtils
									.setError(getString(R.string.please_enter_a_valid_pin));

						} else {							
							removePin(mPinUtils.getPin());
						}
					}
				});

	}

	private void removePin(String pin) {
		// Progress hides the fragment area until the result callback hides it again.
		mListener.showProgressBar(true, getString(R.string.please_wait));
		removePinAsync(pin);
	}

	@Background
	public void removePinAsync(String pin) {
		// Blocking network call on the background thread; its integer code decides the branch
		// below.
		int result = CloudApi.getInstance(getActivity()).removePin(
				getActivity(), pin);
		onRemovePinResult(result);
	}

	// 0: success, 2: wrong pin, -1: request failed
	@UiThread
	public void onRemovePinResult(int resultCode) {
		// Back may have detached this fragment while the request ran, so the strings come from
		// the host activity.
		Activity host = (Activity) mListener;
		// Restores the fragment view first, so a wrong-PIN error shows in place. Any other
		// unlisted code simply returns to the form with no message.
		mListener.showProgressBar(false , "");
		
		if (resultCode == 0) 
			mListener.showResult(host.getString(R.string.pin_successfully_removed));
		else if (resultCode == 2) 
			mPinUtils.setError(host.getString(R.string.wrong_pin));
		else if (resultCode == -1) 
			mListener.showResult(host.getString(R.string.error_try_again_later));
		
	}
}
