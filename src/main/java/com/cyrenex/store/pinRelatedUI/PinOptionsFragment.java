/*
 * Shows the change and remove choices and passes each one to the host activity through
 * PinActionsListener. The activity owns the title and a shared action button; this screen relabels
 * the button as cancel and makes it finish the activity.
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

import org.androidannotations.annotations.EFragment;

/**
 * The first screen of PinChangeRemoveActivity: change or remove the PIN. The shared action button
 * closes the activity here.
 */
@EFragment
public class PinOptionsFragment extends Fragment {
	public static final String TAG = "PinOptionsFragment";

	private PinActionsListener mListener;

	public static PinOptionsFragment NewInstance() {
		// Returns the generated PinOptionsFragment_ subclass so the annotation-generated code
		// runs.
		return new PinOptionsFragment_();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A failed cast is logged and then rethrown, so attaching to an activity without the
			// listener still crashes.
			mListener = (PinActionsListener) activity;
		} catch (final ClassCastException e) {
			Log.e(TAG, "Please make your activity implement the listener", e);
			throw e;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout root's own layout parameters are not applied
		// against the container.
		return inflater.inflate(R.layout.fragment_pin_options, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs again when Back returns here from change or remove, so the title and button they
		// took over are set back.
		mListener.setTitle(R.string.title_change_or_remove_pin);
		mListener.getActionButton().setText(R.string.pin_options_cancel);
		mListener.getActionButton().setBackgroundResource(R.drawable.btn_primary_selector);
		mListener.getActionButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});

		// getView is already set here because onActivityCreated runs after onCreateView has
		// returned the view.
		getView().findViewById(R.id.pin_options_change).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.onChangeOptionClicked();
					}
				});
		getView().findViewById(R.id.pin_options_remove).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.onRemoveOptionClicked();
					}
				});
	}
}
