/*
 * Loads a list of apps off the main thread, shows them in a grid, and opens a detail screen with a
 * shared-element animation when one is tapped. onAttach keeps the hosting HomeActivity, and
 * onCreateView updates its drawer and progress bar. onActivityCreated looks up the views, shows a
 * waiting message and starts downloadDataAsync. The download hands its list to onDownloadResult on
 * the UI thread, which swaps the waiting layout for the grid and installs AppListAdapter; a
 * failure leaves the waiting layout with an error text instead. The view fields must be set before
 * showWorking or onDownloadResult runs, which holds because onActivityCreated assigns them before
 * starting the download.
 */
package com.cyrenex.store.mobile.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrenex.store.R;
import com.cyrenex.store.mobile.AppInfoActivity_;
import com.cyrenex.store.mobile.HomeActivity;
import com.cyrenex.store.mobile.model.App;
import com.cyrenex.store.mobile.util.Server;
import com.cyrenex.store.mobile.util.Utils;

import java.util.ArrayList;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment
public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "HOME_FRAGMENT";
    /**
     * The four view fields are assigned in onActivityCreated and are null before that, so
     * showWorking and onDownloadResult must not run earlier.
     */
    GridView mGridView;
    LinearLayout mWorkingLayout;
    TextView mMessageTextView;
    ProgressBar mProgressBar;

    /**
     * Set in onAttach and cleared in onDetach; onCreateView calls it without a null check, relying
     * on onAttach having run first in the fragment lifecycle.
     */
    private HomeActivity mHomeActivityRef;

    /**
     * The application context is used for the adapter, the image loader and the error string,
     * because it is still valid when the background download finishes.
     */
    private Context mContext;

    private AppListAdapter mAdapter;

    public static HomeFragment newInstance()
    {
        // Returns the generated subclass, because the plain class has no wiring for the annotated
        // threading methods.
        return new HomeFragment_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getApplicationContext();
        Log.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Passes drawer position 0 and the store title to the host, and hides the host's progress
        // bar because this screen shows its own spinner inside the layout.
        mHomeActivityRef.setSelectedDrawerItem(0, getString(R.string.bluestacks_store));
        mHomeActivityRef.setProgressBarVisible(false);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
        mGridView = (GridView) getView().findViewById(R.id.gridView_apps);
        mWorkingLayout = (LinearLayout) getView().findViewById(R.id.layout_working);
        mMessageTextView = (TextView) getView().findViewById(R.id.tv_message);
        mProgressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
        // With hide and showProgress both true, the grid is hidden and the spinner and wait text
        // show until a result or an error arrives.
        showWorking(true, true, getString(R.string.please_wait));
        downloadDataAsync();
    }

    /**
     * The annotation runs this on the main thread, so the background method can call it directly
     * and still touch the views.
     */
    @UiThread
    public void showWorking(boolean hide, boolean showProgress, String message)
    {
        // When hide is true, the working layout replaces the grid, showProgress picks the spinner
        // state, and a null message becomes empty text. When hide is false, only the grid and the
        // working layout swap, and the spinner and message keep their last values.
        if(hide)
        {
            mGridView.setVisibility(View.GONE);
            mWorkingLayout.setVisibility(View.VISIBLE);
            if(showProgress)
            {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            else
            {
                mProgressBar.setVisibility(View.GONE);
            }

            mMessageTextView.setText(message == null? "" : message);
        }
        else
        {
            mGridView.setVisibility(View.VISIBLE);
            mWorkingLayout.setVisibility(View.GONE);
        }
    }

    @Background
    public void downloadDataAsync()
    {
        try {
            ArrayList<App> appsList = Server.getApps();
            onDownloadResult(appsList);
        } catch (Exception e) {
            // The spinner is turned off so the error reads as final. Nothing in this fragment
            // retries. The text comes from the application context, since the fragment may be
            // detached by now.
            showWorking(true, false, mContext.getString(R.string.some_error));
        }
    }

    @UiThread
    public void onDownloadResult(ArrayList<App> appList)
    {
        // The message argument is ignored here because hide is false.
        showWorking(false, false, "");
        // A new adapter wraps each result list instead of refilling an old one;
        // notifyDataSetChanged right after setAdapter only forces a redraw.
        mAdapter = new AppListAdapter(appList, mContext);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // The cast is the only check on the host; any other activity makes attachment fail
            // with a ClassCastException.
            mHomeActivityRef = (HomeActivity) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment stops holding the activity once it is detached.
        mHomeActivityRef = null;
    }


    /**
     * Binds each App in the given list to one grid cell; mApps refers to the list passed in, not a
     * copy.
     */
    private class AppListAdapter extends BaseAdapter
    {
        public ArrayList<App> mApps;
        Context mContext;

        AppListAdapter(ArrayList<App> apps, Context context)
        {
            mApps = apps;
            mContext = context;
        }

        @Override
        public int getCount() {
            return mApps.size();
        }

        @Override
        public Object getItem(int position) {
            return mApps.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0, so onItemClick reads the App from the view's tag instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Only newly inflated cells get the card selector. Recycled cells already have it and
            // only receive new text and a new icon.
            if(convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.layout_appsgrid_child, null);
                CardView card = (CardView) convertView.findViewById(R.id.card_view);
                // The selector foreground is applied only on API 21 and later; older devices show
                // the card without it.
                if(Build.VERSION.SDK_INT >= 21)
                {
                    card.setForeground(getResources().getDrawable(R.drawable.card_selector));
                }
            }

            // The App is stored as the tag so onItemClick can recover it from the clicked view
            // alone.
            convertView.setTag(mApps.get(position));
            ((TextView)convertView.findViewById(R.id.tv_app_name)).setText(mApps.get(position).title);
            ((TextView)convertView.findViewById(R.id.tv_dev_name)).setText(mApps.get(position).developer);

            ImageView imgView = (ImageView)convertView.findViewById(R.id.imageView_app_icon);
            // The icon URL for this position is handed to the image loader for this view, so a
            // recycled cell is pointed at the new app's icon.
            Utils.getImageLoader(mContext).displayImage(mApps.get(position).iconUrl, imgView);
            return convertView;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), AppInfoActivity_.class);
        // The detail screen receives the clicked App's raw json under the "app_json" key.
        intent.putExtra("app_json", ((App)view.getTag()).json);

        // The icon and title are paired with the transition names "app_icon" and "app_title"; the
        // detail screen's views must use the same names for the animation to match them.
        Pair<View, String> sharedElement1 = new Pair<View, String>(view.findViewById(R.id.imageView_app_icon),
                "app_icon");
        Pair<View, String> sharedElement2 = new Pair<View, String>(view.findViewById(R.id.tv_app_name),
                "app_title");
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                sharedElement1, sharedElement2);

        // startActivity(Intent, Bundle) exists only from API 16, so older versions start without
        // the transition options.
        if(Build.VERSION.SDK_INT >= 16)
        {
            getActivity().startActivity(intent, options.toBundle());
        }
        else
        {
            getActivity().startActivity(intent);
        }

    }
}
