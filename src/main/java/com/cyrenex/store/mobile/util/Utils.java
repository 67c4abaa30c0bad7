/*
 * Static helpers shared by the store: image loader setup, an on-device cache folder, package
 * install and uninstall prompts, byte-size formatting, bitmap scaling and case conversion.
 * getAvailableAppDataStore supplies the AppDataStore that Downloader uses.
 */
package com.cyrenex.store.mobile.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.common.base.CaseFormat;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.net.URI;

public class Utils {
    /**
     * The %s is filled with the package name, giving a hidden cache folder under the app's data
     * directory.
     */
    public static final String  CACHE_DIR_PLACEHOLDER = "/data/data/%s/.gpopCache";

    /**
     * Configures the global ImageLoader only once, and later calls get it back already set up.
     * Images are cached in memory and on disc, with a 2 MB frequency-limited memory cache, four
     * loader threads and the folder from getCacheFolder.
     */
    public static ImageLoader getImageLoader(Context context){
        if (ImageLoader.getInstance().isInited()){
            return ImageLoader.getInstance();
        }
        L.disableLogging();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .threadPoolSize(4)
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .discCache(new UnlimitedDiscCache(getCacheFolder(context)))
                .diskCacheFileCount(10)
                .discCacheSize(50 * 1024 * 1024)
                .build();
        ImageLoader.getInstance().init(config);
        return ImageLoader.getInstance();
    }

    /**
     * Creates the folder on first use and returns it whether or not it already existed.
     */
    public static File getCacheFolder(Context context){
        String dirPath = String.format(CACHE_DIR_PLACEHOLDER,context.getPackageName());
        File cacheFolder = new File(dirPath);
        if (!cacheFolder.exists()){
            cacheFolder.mkdirs();
        }
        return cacheFolder;
    }

    /**
     * Any installed package found by that name counts as installed; the flag only adds activity
     * info to the lookup.
     */
    public static boolean isInstalled(Context context, String pkg){
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(pkg,PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Every call returns a new PreferenceDataStore over the same preferences file, so separate
     * instances see the same ids.
     */
    public static AppDataStore getAvailableAppDataStore(Context context) {
        return new PreferenceDataStore(context);
    }
    /**
     * The path must be a file: URI string, such as a DownloadInfo localUri; URI.create and the
     * File constructor throw IllegalArgumentException for other forms.
     */
    public static void installApk(Context context,String path) {
        Intent promptInstall = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(URI.create(path))),
                        "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context, such as the application context, start the
        // installer screen.
        promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(promptInstall);
    }

    public static void uninstallApp(Context context,String pkg) {
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
        uninstallIntent.setData(Uri.parse(String.format("package:%s", pkg)));
        uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(uninstallIntent);
    }

    /**
     * Utility function to get human size string
     */
    public static String readableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        String s;
        // With si false, 1536 gives exp 1 and 1536/1024 = 1.5, which prints "1.5 KB"; anything
        // below the unit prints as plain bytes, such as "512 B".
        if (bytes < unit) s = bytes + " B";
        else {
            // exp is the largest power of the unit that fits, at most 6 for a long value, which
            // maps to the last prefix letter, E.
            int exp = (int) (Math.log(bytes) / Math.log(unit));
            String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + "";
            s = String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
        }
        return s;
    }

    public static Drawable createScaledDrawablefromRes(Context context, int resId,
                                                       float width, float height) {
        Drawable dr = context.getResources().getDrawable(resId);
        // Works only for bitmap drawables; any other kind fails this cast.
        Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();

        // Width and height are truncated to whole pixels, and the true flag turns on filtering
        // while scaling.
        return new BitmapDrawable(context.getResources(),
                Bitmap.createScaledBitmap(bitmap, (int)width, (int)height, true));
    }

    /**
     * Example: "HELLO WORLD" becomes "HELLO _WORLD", then "Hello World". Each underscore-separated
     * word keeps its first letter upper-case and lower-cases the rest, and the space survives.
     */
    public static String toCamelCase (String in) {
        String out = in.replaceAll(" ", " _");
        out = CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL,out);
        return out;
    }
}
