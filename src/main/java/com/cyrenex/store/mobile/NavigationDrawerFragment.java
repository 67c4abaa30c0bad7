/*
 * Builds the drawer list from two parallel resource tables and passes taps, by position, to the
 * host activity through NavigationDrawerCallbacks. The checked position is kept in a field, so it
 * can be set before or after the list exists. onAttach requires the host to implement the callback
 * and onDetach clears it, so taps after detaching are dropped.
 */
package com.cyrenex.store.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrenex.store.R;

/**
 * The drawer of HomeActivity: the account name above the items Home, Change account, Payment
 * history and Settings. A tap on an item is passed to the activity; the activity's screens mark
 * their own item through setSelectedItem.
 */
public class NavigationDrawerFragment extends Fragment {

    public static final String TAG = "NavigationDrawerFragment";

    /**
     * Positions match HomeActivity.onNavigationDrawerItemSelected.
     */
    private static final int[] ITEM_TEXTS = {
            R.string.drawer_home, R.string.drawer_change_account, R.string.payment_history, R.string.settings
    };
    /**
     * Must match ITEM_TEXTS in length and order, because getView indexes both tables with the same
     * position.
     */
    private static final int[] ITEM_ICONS = {
            R.drawable.drawer_ic_home, R.drawable.drawer_ic_change_account, R.drawable.drawer_ic_payment_history,
            R.drawable.drawer_ic_settings
    };

    private NavigationDrawerCallbacks mCallbacks;
    private TextView mAccountNameView;
    private ListView mDrawerListView;
    /**
     * Holds a selection made before onCreateView so it can be applied once the list exists; starts
     * at 0, the Home item.
     */
    private int mCurrentSelectedPosition = 0;

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the host activity does not implement
        // NavigationDrawerCallbacks.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drawer_navigation, container, false);
        mAccountNameView = (TextView) view.findViewById(R.id.drawer_account_name);
        mDrawerListView = (ListView) view.findViewById(R.id.drawer_list);
        mDrawerListView.setAdapter(new DrawerAdapter(inflater.getContext()));
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Null after onDetach, so a late click reaches no one.
                if (mCallbacks != null) {
                    mCallbacks.onNavigationDrawerItemSelected(position);
                }
            }
        });
        // Applies any position stored by setSelectedItem before the view existed.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        return view;
    }

    public void setAccountName(String accountName) {
        // Works only after onCreateView; before that mAccountNameView is null and this throws.
        mAccountNameView.setText(accountName);
    }

    public void setSelectedItem(int position) {
        mCurrentSelectedPosition = position;
        // Before the view exists only the field changes, and onCreateView applies it later.
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
    }

    private class DrawerAdapter extends BaseAdapter {
        Context mContext;

        DrawerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // The list length follows ITEM_TEXTS, so adding an item means growing both tables and
            // the activity's position handling together.
            return ITEM_TEXTS.length;
        }

        @Override
        public Object getItem(int position) {
            return ITEM_TEXTS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled and fully rebound, so the icon and the text are both set on every
            // call.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_homedrawer_listitem, parent, false);
            }
            ((ImageView) convertView.findViewById(R.id.imageview_draweritem_icon)).setImageResource(ITEM_ICONS[position]);
            ((TextView) convertView.findViewById(R.id.textview_draweritem_text)).setText(ITEM_TEXTS[position]);
            return convertView;
        }
    }
}
