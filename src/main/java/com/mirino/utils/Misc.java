/*
 * Answers whether a package is installed by passing the question to the mobile Utils helper.
 */
package com.mirino.utils;

import android.content.Context;

import com.cyrenex.store.mobile.util.Utils;

public class Misc
{
    public static boolean isPackageInstalled(Context context, String pkg)
    {
        return Utils.isInstalled(context, pkg);
    }
}
