/*
 * Packs package actions into Android Message objects and reads them back, and works with a
 * separate app: it checks whether that app has stored a token and starts that app's setup screen
 * through an implicit intent. Builders and readers share the bundle keys PACKAGE, FORCE_LAUNCH and
 * FORCED, so a reader sees a flag only when the matching builder wrote it. Hide messages carry
 * FORCE_LAUNCH and delete messages carry FORCED.
 */
package com.mirino.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/******************************************************* this class builds package messages and starts the S2P setup
 * 
 *******************************************************/
public class S2PHelper
{
    /**
     * Message.what codes naming the package action that a message carries.
     */
    public static final int HIDE_PACKAGE = 1;
    public static final int SHOW_PACKAGE = 2;
    public static final int QUERY_PACKAGE_STATUS = 3;
    public static final int NEW_PACKAGE_INSTALLED = 4;
    public static final int DELETE_PACKAGE = 5;
    public static final int REMOVE_FROM_FORCED_LAUNCH = 6;
    public static final String PACKAGE = "pkg";
    public static final String FORCED = "forced";
    public static final String FORCE_LAUNCH = "force_launch";
    public static String START_SILENT_INSTALL_SERVICE = "com.mirino.START_SILENT_INSTALL_SERVICE";
    Context context;
    String S2P_GP_ACTION = "com.mirino.START_S2PGP_SETUP";
    String TAG = L.TAG + S2PHelper.class.getSimpleName();
    Handler handler;

    public S2PHelper(Context con)
    {
        context = con;
    }

    /**
     * @return true if the S2P app has stored a non-blank token
     */
    public boolean isS2PMappingDone()
    {
        String S2P_PKG = "com.mirino.s2p";
        if (Misc.isPackageInstalled(context, S2P_PKG))
        {
            Context ctx;
            try
            {
                // A context for the other package lets this process open that app's own
                // preferences file, named FL, rather than one of its own.
                ctx = context.createPackageContext(S2P_PKG, 0);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                Log.e(TAG, "com.mirino.s2p app not found", e);
                return false;
            }
            int access = Context.MODE_WORLD_READABLE;
            // MODE_MULTI_PROCESS exists from API 11 and makes the preferences reload from disk, so
            // a token the other app's process wrote later is still seen.
            if (Build.VERSION.SDK_INT >= 11)
                access |= Context.MODE_MULTI_PROCESS;
            SharedPreferences settings = ctx.getSharedPreferences("FL", access);

            String token = settings.getString("token", null);
            // A token made only of whitespace, such as "  ", counts as not set.
            if (token != null && !token.trim().isEmpty())
                return true;
        }
        return false;
    }

    public void startS2PGPSetup(String pkg, String title)
    {
        Intent intent = new Intent();
        intent.setAction(S2P_GP_ACTION);
        // NEW_TASK is required because context may not be an Activity, and starting an activity
        // from a non-activity context without it throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(S2PHelper.PACKAGE, pkg);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static Message getPackageHideMessage(String pkg, boolean flag)
    {
        // Message.obtain takes an instance from the shared pool, so the caller owns it until it is
        // sent or recycled.
        Message msg = Message.obtain();
        msg.what = S2PHelper.HIDE_PACKAGE;
        Bundle b = new Bundle();
        b.putString(S2PHelper.PACKAGE, pkg);
        b.putBoolean(S2PHelper.FORCE_LAUNCH, flag);
        msg.setData(b);
        return msg;
    }

    public static Message getPackageDeleteMessage(String pkg, boolean flag)
    {
        Message msg = Message.obtain();
        msg.what = S2PHelper.DELETE_PACKAGE;
        Bundle b = new Bundle();
        b.putString(S2PHelper.PACKAGE, pkg);
        b.putBoolean(S2PHelper.FORCED, flag);
        msg.setData(b);
        return msg;
    }

    public static Message getPackageShowMessage(String pkg)
    {
        Message msg = Message.obtain();
        msg.what = S2PHelper.SHOW_PACKAGE;
        Bundle b = new Bundle();
        b.putString(S2PHelper.PACKAGE, pkg);
        msg.setData(b);
        return msg;
    }

    public static String getPackageFromMessage(Message msg)
    {
        Bundle b = msg.getData();
        String pkg = null;
        if (b == null)
        {
            return null;
        }
        else
        {
            // This is null when the key is absent, as for a message built without it.
            pkg = b.getString(S2PHelper.PACKAGE);
        }
        return pkg;
    }

    public static boolean needToForceLaunch(Message msg)
    {
        boolean flag = false;
        Bundle b = msg.getData();
        // Only hide messages carry FORCE_LAUNCH, so for show or delete messages the flag stays
        // false.
        if (b != null && b.containsKey(FORCE_LAUNCH))
            flag = b.getBoolean(FORCE_LAUNCH);
        return flag;
    }

    public static boolean getIsForcedFromMessage(Message msg)
    {
        Bundle b = msg.getData();
        boolean flag = false;
        // getBoolean gives false when FORCED is missing, so hide and show messages read as not
        // forced.
        if (b == null)
            return false;
        else
            flag = b.getBoolean(FORCED);
        return flag;
    }
}
