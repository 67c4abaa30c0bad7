/*
 * Shows a settings list with one row, which offers either PIN setup or PIN change/removal
 * depending on account info fetched in the background. onAttach stores the application context and
 * the host, and onActivityCreated sets the drawer selection and calls refreshViews. refreshViews
 * clears the container, shows the host's progress bar and starts fetchAccountInfoAsync. The result
 * reaches onAccountInfoResult on the UI thread, which adds the row when the code is 0 and shows a
 * toast when it is -1.
 */
package com.cyrenex.store.mobile.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrenex.store.PinSetupActivity_;
import com.cyrenex.store.R;
import com.cyrenex.store.mobile.HomeActivity;
import com.cyrenex.store.pinRelatedUI.PinChangeRemoveActivity_;
import com.cyrenex.store.utils.CloudApi;
import com.cyrenex.store.utils.Utils;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment
public class SettingsFragment extends Fragment
{
    public static final String TAG = "SettingsFragment";

    private HomeActivity mHomeActivityRef;

    /**
     * The application context from onAttach is used for the inflater, the CloudApi call and both
     * activity intents.
     */
    public Context mContext;

    /**
     * Set in onCreateView; refreshViews empties it so repeated refreshes do not stack up rows.
     */
    LinearLayout mContainerView;
    public static SettingsFragment newInstance()
    {
        return new SettingsFragment_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, null);
        mContainerView = (LinearLayout) view.findViewById(R.id.container);
        return view;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mContext = activity.getApplicationContext();
        try
        {
            mHomeActivityRef = (HomeActivity) activity;
        }
        catch (ClassCastException e)
        {
            // A failed cast is only logged, which leaves mHomeActivityRef null.
            Log.e(TAG, "This fragment can only be used with the HomeActivity", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mHomeActivityRef = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Passes drawer position 3 and the settings title to the host; this call has no null
        // check.
        mHomeActivityRef.setSelectedDrawerItem(3, getString(R.string.settings));
        refreshViews();
    }

    /**
     * Each call removes the existing rows and fetches again, so it can be used to rebuild the list
     * at any time after the view exists.
     */
    public void refreshViews()
    {
        mContainerView.removeAllViews();
        if(mHomeActivityRef != null)
        {
            mHomeActivityRef.setProgressBarVisible(true);
        }
        fetchAccountInfoAsync();
    }

    @Background
    public void fetchAccountInfoAsync()
    {
        // This blocking CloudApi request runs on a background thread and uses the account name
        // taken from Utils.
        Bundle responseBundle = CloudApi.getInstance(mContext).getAccountInfo(mContext, Utils.getBluestacksAccountName(mContext));
        onAccountInfoResult(responseBundle);
    }

    @UiThread
    public void onAccountInfoResult(Bundle responseBundle)
    {
        // The view may be destroyed before the response arrives, so the method returns early; in
        // that case the host's progress bar is not hidden.
        if(getView() == null)
        {
            return;
        }
        if(mHomeActivityRef != null)
        {
            mHomeActivityRef.setProgressBarVisible(false);
        }
        // Codes other than -1 and 0 only hide the progress bar.
        int responseCode = responseBundle.getInt("response_code");
        if(responseCode == -1)
        {
            if(mHomeActivityRef != null)
            {
                Toast.makeText(mHomeActivityRef, getString(R.string.some_error), Toast.LENGTH_SHORT).show();
            }
        }
        else if(responseCode == 0)
        {
            // getBoolean returns false for a missing key, so the row then offers setup.
            boolean pinConfigured = responseBundle.getBoolean("pin_configured");
            //check if the PIN has already been setup

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The row reuses the drawer list-item layout, with a fixed icon and text chosen below.
            View v = inflater.inflate(R.layout.layout_homedrawer_listitem, null);
            ((ImageView)v.findViewById(R.id.imageview_draweritem_icon)).setImageResource(R.drawable.ic_ping);
            TextView text = (TextView) v.findViewById(R.id.textview_draweritem_text);
            if(pinConfigured)
            {
                text.setText(R.string.change_or_remove_pin);
                v.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        changeRemovePin();

                    }
                });
            }
            else
            {
                text.setText(R.string.setup_pin);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setupPin();

                    }
                });
            }

            // The container is looked up again from the current view instead of using
            // mContainerView.
            LinearLayout containerView = (LinearLayout) getView().findViewById(R.id.container);
            containerView.addView(v);
        }
    }

    public void setupPin()
    {
        Intent intent = new Intent(mContext, PinSetupActivity_.class);
        // The PIN screens are started through the fragment's own startActivity.
        startActivity(intent);
    }

    public void changeRemovePin()
    {
        Intent intent = new Intent(mContext, PinChangeRemoveActivity_.class);
        startActivity(intent);
    }


}
