/*
 * Hosts the PIN screens. It starts on the options fragment and pushes the change or remove
 * fragment when one is chosen. Fragments drive its title, its one action button, and a panel that
 * replaces the fragment area with progress or a final message. After a result is shown, the button
 * and Back both finish the activity.
 */
package com.cyrenex.store.pinRelatedUI;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrenex.store.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class PinChangeRemoveActivity extends FragmentActivity implements
		PinActionsListener {

	@ViewById(R.id.fragment_container)
	public FrameLayout mFragmentContainer;
	@ViewById(R.id.textView_title)
	public TextView mTitleView;
	@ViewById(R.id.button_change_remove_action)
	public Button mActionButton;

	@ViewById(R.id.result_layout)
	LinearLayout mWorkingLayout;
	@ViewById(R.id.result_message)
	TextView mMessageView;
	@ViewById(R.id.progressBar)
	ProgressBar mProgressBar;
	
	/**
	 * Set only by showResult; after that, Back finishes the activity instead of popping the
	 * fragment back stack.
	 */
	boolean allDone = false;

	/**
	 * Holds the last requested title, so setTitle keeps it even while the title view is not yet
	 * bound.
	 */
	int mTitleResId = R.string.title_change_or_remove_pin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_or_remove_pin);
		
		mTitleView.setText(mTitleResId);

		// The options screen is not added to the back stack, so Back from it leaves the activity.
		showFragment(PinOptionsFragment.NewInstance(), "PinOptionsFragment",
				false);
	}

	public void showFragment(Fragment fragment, String tag,
			boolean addToBackStack) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		transaction.replace(R.id.fragment_container, fragment, tag);

		// Only the change and remove screens are pushed, so Back from them returns to the options
		// screen.
		if (addToBackStack)
			transaction.addToBackStack(null);

		transaction.commit();
	}

	@Override
	public void onChangeOptionClicked() {
		showFragment(PinChangeFragment.NewInstance(), "PinChangeFragment", true);
	}

	@Override
	public void onRemoveOptionClicked() {
		showFragment(PinRemoveFragment.NewInstance(), "PinRemoveFragment", true);
	}

	@Override
	public Button getActionButton() {
		return mActionButton;
	}

	@Override
	public void setTitle(int textResId) {
		mTitleResId = textResId;
		if (mTitleView!=null)
			mTitleView.setText(textResId);
	}
	
	/**
	 * The progress bar is only switched on here when requested and is hidden only on the
	 * flag-false branch. For that reason showResult, called after showProgressBar(false), shows
	 * its message without the spinner.
	 */
	private void showWorkingLayout(boolean flag, boolean showProgressBar, String message){
		if (flag){
			mFragmentContainer.setVisibility(View.GONE);
			mWorkingLayout.setVisibility(View.VISIBLE);
			
			if (showProgressBar)
				mProgressBar.setVisibility(View.VISIBLE);
			
			mMessageView.setVisibility(View.VISIBLE);
			mMessageView.setText(message);
		}
		else{
			mWorkingLayout.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			mFragmentContainer.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void showProgressBar(boolean flag, String message) {
		showWorkingLayout(flag, true, message);
	}

	@Override
	public void showResult(String message) {
		allDone = true;
		
		// Overrides whatever listener the current fragment set, so the next tap closes the
		// activity.
		mActionButton.setText(R.string.done);
		mActionButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}});
		
		showWorkingLayout(true, false, message);
		
	}
	
	@Override
	public void onBackPressed() {
		if (allDone)
			finish();
		else
			super.onBackPressed();
	}
}
