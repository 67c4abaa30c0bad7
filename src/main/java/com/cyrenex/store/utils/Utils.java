/*
 * Gathers static helpers for device identity, accounts, avatar files, preference storage and small
 * network calls. Identity values come from system properties read through SystemPropertiesProxy,
 * with ANDROID_ID or the Wi-Fi MAC as fallbacks, and getUserAgent joins them into one header
 * string. Avatar images go from updateAvatarImages or downloadAndSetAvatar through
 * downloadImageBitmap and saveBitmapFile into the files/AvatarImage directory. The preferences
 * file "avatar" maps each saved file name to its URL, written through the small SharedPreferences
 * wrappers. getUserId caches its result in the static userId field.
 */
package com.cyrenex.store.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cyrenex.store.AccountHomeActivity;
import com.cyrenex.store.Rooted;
import com.github.kevinsawicki.http.HttpRequest;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EBean(scope = EBean.Scope.Singleton) /* One instance across application. */
public class Utils {
    
    public static String TAG = "bsam.utils.Utils";

    /**
     * Callback that receives the saved avatar's file name, the same value downloadAndSetAvatar
     * passes to the activity.
     */
    public interface OnAvatarDownloaded {
        void onAvatarDownloaded(String avatarImage);
    }

    /*
     * Default guid, used when the guid property is not set.
     */
    private static final String DEFAULT_GUID = "gamepop0-0000-0000-0000-gamepop00000";

    /* Single instance */
    static Utils mInstance = null;
    static Context mContext = null;
    /**
     * Cache for getUserId; once it is non-null, stored preferences are no longer read, so setting
     * it back to null forces a reload.
     */
    public static String userId;
    
    /**
     * The property is compared against DEFAULT_GUID, which is also the fallback passed to the
     * proxy, so a missing property and one explicitly set to that value both end in the ANDROID_ID
     * lookup.
     */
    public static String getGuid(Context ctx) {
        String guid = SystemPropertiesProxy.get(ctx, "bst.config.guid", DEFAULT_GUID);
        if(guid.equals(DEFAULT_GUID)) {
            guid = android.provider.Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        }
        return guid;
    }

    
    /*
     * Fetch the version of BlueStacks from the build properties file
     */
    public static String getProdVersion(Context ctx) {
        // A missing bst.config.version falls back to ro.product.version, and if that is missing
        // too the placeholder "0.0.0.0000" itself is returned.
        String version = SystemPropertiesProxy.get(ctx, "bst.config.version", "0.0.0.0000");
        if(version.equals("0.0.0.0000")) {
            version = SystemPropertiesProxy.get(ctx, "ro.product.version", "0.0.0.0000");
        }
        return version;

    }
    
    /*
     * Fetch the MAC address of the wifi connection
     */
    public static String getMacAdress(Context ctx) {
        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
       
        return info.getMacAddress();
    }

    /**
     * The identifier part depends on isBlueStacks: when bst.config.version is set, the guid from
     * getGuid is used, otherwise the Wi-Fi MAC address.
     */
    public static String getUserAgent(Context ctx) {

        String guid;
        
        if(isBlueStacks(ctx)) {
            guid = getGuid(ctx);
        } else {
            guid = getMacAdress(ctx);
        }
        
        String version = getProdVersion(ctx);

        String agent = String.format("%s/%s/%s gzip", "BlueStacks", version,
                guid);

        Log.d("Utils", "user agent=" + agent);
        return agent;
    }

    /**
     * Uses the same property and placeholder as getProdVersion, so true exactly when
     * bst.config.version is set to something other than "0.0.0.0000".
     */
    public static boolean isBlueStacks(Context ctx) {
        String version = SystemPropertiesProxy.get(ctx, "bst.config.version", "0.0.0.0000");
        return !version.equals("0.0.0.0000");
    }
    
    /** Returns sha1 hash of the given string in hex.
     * @param tobeHashed :String to be hashed.
     * @return :Hash the input string using sha-1 encoding.
     */
    public static String sha1Hash(String tobeHashed) {
        String result = "";
        try {
            MessageDigest cript = MessageDigest.getInstance("SHA-1");
            cript.reset();
            cript.update(tobeHashed.getBytes("utf-8"));
            // Signum 1 makes the digest read as a positive number, so the hex string never has a
            // minus sign; it is padded to 40 digits, keeping leading zeros. If hashing fails, the
            // empty string is returned.
            result = String.format("%040x", new BigInteger(1, cript.digest()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The first call reads "user_id" through PrefsHelper; an absent value becomes "", which is
     * non-null, so even an empty id is cached and later calls never read preferences again.
     */
    public static String getUserId(Context context) {
        if (userId == null) {
            PrefsHelper prefsHelper = new PrefsHelper(context);
            userId = prefsHelper.getString("user_id", "");
        }
        return userId;
    }
    
    public static synchronized void  clearAuthToken(Context ctx) {
    }
    
    /**
     * True when at least one account of type com.cyrenex.account exists; addBluestacksAccount
     * relies on this to keep that type to a single account.
     */
    public static boolean isBluestacksAccountPresent(Context ctx) {
        boolean ispresent = false;
        AccountManager am = AccountManager.get(ctx);
        final Account[] accounts = am.getAccountsByType("com.cyrenex.account");
        if(accounts.length>0)
            ispresent = true;
        if (!ispresent)
            Log.d(TAG,"------------Bluestacks Account not present----------------");
        else
            Log.d(TAG,"------------Bluestacks Account is present----------------");
        return ispresent;
        
    }
    public static boolean isAnyGoogleAccountPresent(Context ctx) {
        boolean ispresent = false;
        AccountManager am = AccountManager.get(ctx);
        final Account[] accounts = am.getAccountsByType("com.google");
        if(accounts.length>0)
            ispresent = true;
        if (!ispresent)
            Log.d(TAG,"------------any Google Account not present----------------");
        else
            Log.d(TAG,"------------atleast 1 google Account is present----------------");
        return ispresent;
        
    }
    
    /**
     * Matches the account name exactly, case included, unlike getGoogleAccountName; an empty
     * account list skips the loop and returns false.
     */
    public static boolean isGoogleAccountPresent(Context ctx, String email, AccountManager am) {
        boolean ispresent = false;
        final Account[] accounts = am.getAccountsByType("com.google");
        if(accounts.length>0){            
            for (Account a : accounts){
                if (a.name.equals(email))
                    return true;
            }
        }
        return ispresent;
        
    }
    
    /**
     * Comparison is case-insensitive but the stored spelling is returned, so asking for "ABC" when
     * the account is named "abc" returns "abc"; null means no match.
     */
    public static String getGoogleAccountName(Context ctx, String email) {
        AccountManager am = AccountManager.get(ctx);
        final Account[] accounts = am.getAccountsByType("com.google");
        String em = email.toLowerCase();
            for (Account a : accounts){
                if (em.equals(a.name.toLowerCase()))
                    return a.name;
            }
        return null;
        
    }
    
    /**
     * When several accounts of this type exist, only the first one returned by AccountManager is
     * used.
     */
    public static String getBluestacksAccountName(Context ctx) {
        AccountManager accountManager = AccountManager.get(ctx);
        Account bsAccounts[] = accountManager.getAccountsByType("com.cyrenex.account");
        if (bsAccounts != null) {
            if (bsAccounts.length > 0) {
                return bsAccounts[0].name;
            }
        }
        return null;
        
    }
    
    /**
     * Set Roboto light font to the textView specified
     * @param t : TextView for which typeface is to be changed.
     */
    public static void setRobotoTypeFace(TextView t){
    	 Typeface robotoLight = Typeface.createFromAsset(t.getContext().getAssets(), 
    		                "fonts/roboto-light.ttf");
    	 t.setTypeface(robotoLight);	
    }
    
    /**
     * utility method for getting oem string value
     * @param ctx
     * @return oem
     */
    public static String getOEM(Context ctx) {
        // Both property values are lowercased, and a value of only whitespace counts as missing
        // and falls through to bst.config.oem with its default.
        String oem = SystemPropertiesProxy.get(ctx, "ro.product.oem").toLowerCase();
        if(oem.trim().equals("")) {
            Log.d(TAG,"ro.product.oem not found, checking for bst.config.oem");
            oem = SystemPropertiesProxy.get(ctx, "bst.config.oem", "bluestacks").toLowerCase();
        } else {
            Log.d(TAG,"ro.product.oem found = " + oem);
        }
        return oem;
    }

    public static void onBluestacksAccountManuallyAdded(Context ctx) {
        // No package is set, so every receiver registered for this action can get it, unlike
        // sendSubscriptionStatusCheckBroadcast.
        Intent i = new Intent("com.mirino.ACCOUNT_ADDED");
        ctx.sendBroadcast(i);
    }

	/**
	 * Adds the bluestacks account to the Accounts database
	 * @param account @Account object of bluestacks
	 * @param ctx @Context
	 * @return true if account is successfully added
	 */
    public static synchronized boolean addBluestacksAccount(Account account, Context ctx) {
        if(isBluestacksAccountPresent(ctx)) {
            Log.d(TAG,"Bluestacks account already present, not adding");
            return false;
        } else {
            AccountManager am = AccountManager.get(ctx);
            Log.d(TAG,"Adding a new bluestacks account");
            return am.addAccountExplicitly(account,null,null);
        }
    }

    /**
     * Returns the view's x position in screen coordinates.
     */
    public static int getLeftOnScreen(View v) {
        int locationOnScreen[] = new int[2];
        v.getLocationOnScreen(locationOnScreen);
        return locationOnScreen[0];
    }

    /**
     * Left edge plus width: a view at x 100 that is 50 wide gives 150.
     */
    public static int getRightOnScreen(View v) {
        int locationOnScreen[] = new int[2];
        v.getLocationOnScreen(locationOnScreen);
        return locationOnScreen[0] + v.getWidth();
    }

    
    /**
     * Takes the output of the dumpsys command from Rooted.exec and returns the value after "=" on
     * the first line that starts with "versionname=", ignoring case; "versionName=2.1" gives
     * "2.1".
     */
    public static String getS2pVersion() {
        String s2pPackageName = "com.mirino.s2p";
        String output = Rooted.exec("dumpsys package "
                + s2pPackageName + " | grep -i versionname");

        try {
            if (output != null) {
                output = output.trim();
                String[] values = output.split("\n");
                for (String value : values) {
                    if (value != null
                            && value.toLowerCase().startsWith("versionname=")) {
                        String[] keyValue = value.trim().split("=");
                        // A line like "versionName=" splits into one element, so this index throws
                        // and the catch below returns "-".
                        return keyValue[1];
                    }
                }
                // "-" stands for an unknown version on every failure path: no output, no matching
                // line or any exception.
                return "-";
            } else {
                return "-";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "-";
        }
    }

    /**
     * Validate pin.
     *
     * @param pin to validate
     * @return true if correct, false if pin is not correct.
     */
    public static boolean validatePin(String pin) {
       // Only the length is checked, so any four characters pass, digits or not.
       return (pin.length() == 4);
    }

    public static void sendSubscriptionStatusCheckBroadcast(Context ctx) {
        Intent i = new Intent("com.mirino.REFRESH_SUBSCRIPTION_STATUS");
        // Setting the package limits delivery to receivers in that one app.
        i.setPackage("com.mirino.s2p");
        ctx.sendBroadcast(i);
    }

    /**
     * Get the version name of the application. Return -1 when
     * PackageManager.NameNotFoundException.
     * 
     * @param context
     * @return Version name.
     */
    public static String getStoreVersion(Context context) {
      // "-1" is returned only when the app's own package lookup fails.
      String version = "-1";

      try {
        version = context.getPackageManager().getPackageInfo(
            context.getPackageName(), 0).versionName;
      } catch (PackageManager.NameNotFoundException e) {
        Log.e(TAG,"Could not get version name");
      }

      return version;
    }

    /**
     * Same value getGuid falls back to when the guid property is unset.
     */
    public static String getAndroidSecureId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                                        Settings.Secure.ANDROID_ID);
    }
    
    /* Reads an integer from the given shared preferences file,
     * falling back to the default value when the stored value has another type.
     */
    public static int getIntegerFromSharedPreferences(Context context, String sharedPrefenceFile,
            String key, int defaultValue) {
        SharedPreferences shaPreferences = context.getSharedPreferences(sharedPrefenceFile,
                                                Context.MODE_PRIVATE);
        int intValue = defaultValue;
        try {
            // If the key holds a string such as "5", getInt throws ClassCastException and
            // defaultValue is kept.
            intValue = shaPreferences.getInt(key, defaultValue);
        }
        catch (ClassCastException ccException) {
            Log.e(TAG,"ClassCastException: " + ccException);
        }
        return intValue;
    }
    

    /* checks if the avatars need to be updated from the cloud */
    public static boolean shouldUpdateAvatar(long numberOfSavedAvatarImages,
            long numberOfAvatarsOnCloud) {
        return (numberOfSavedAvatarImages <= 0 || numberOfSavedAvatarImages != numberOfAvatarsOnCloud);
    }
    
    /** Parses the avatar image urls, syncs the stored avatar files with them
     * and inserts the file names into shared preferences
     */
    public static void updateAvatarImages(Context context, String avatarsArray) {
        // Its existence picks the branch below: an existing directory is synced against the list,
        // a missing one is created and every image downloaded.
        File imageFilesDir = new File(context.getFilesDir(), "AvatarImage");
        
        try {
            JSONArray avatarLinksJSONArray = new JSONArray(avatarsArray);
            if (imageFilesDir.exists()) {
                Map<String, String> allAvatarLinks = new HashMap<String, String>();
                for (int i = 0; i < avatarLinksJSONArray.length(); i++) {
                    String imageUrl = avatarLinksJSONArray.getString(i);
                    String avatarImage = imageUrl.substring(avatarLinksJSONArray.getString(i)
                            .lastIndexOf("/") + 1);
                    // Keying by file name means two URLs ending in the same name keep only the
                    // later URL.
                    allAvatarLinks.put(avatarImage, imageUrl);
                }
                // Files already listed are taken out of the map so only new names are downloaded
                // below; files not in the list lose their preference entry and are deleted,
                // including any file downloadAndSetAvatar saved here whose name is not listed.
                for(File imageFile: imageFilesDir.listFiles()) {
                    String key = imageFile.getName();
                    if (allAvatarLinks.containsKey(imageFile.getName())) {
                        allAvatarLinks.remove(imageFile.getName());
                        continue;
                    }
                    removeKeyFromSharedPrefences(context,"avatar",key);
                    if (!imageFile.delete()) {
                        Log.e(TAG,"file " + key + " is not deleted successfully.");
                    }
                }
                for (String key : allAvatarLinks.keySet()) {
                    // The URL is saved before the download, so a failed download leaves the
                    // preference entry but no file, and the next sync, not finding the file,
                    // downloads it again.
                    saveStringInSharedPreferences(context, "avatar", key, allAvatarLinks.get(key));
                    Bitmap bitmap = downloadImageBitmap(allAvatarLinks.get(key));
                    if (bitmap != null) {
                        saveBitmapFile(context, bitmap, key, imageFilesDir);
                    }
                }
            }
            else {
                imageFilesDir.mkdirs();
                for (int i = 0; i < avatarLinksJSONArray.length(); i++) {
                    String imageUrl = avatarLinksJSONArray.getString(i);
                    String filename = imageUrl.substring(avatarLinksJSONArray.getString(i)
                            .lastIndexOf("/") + 1);
                    saveStringInSharedPreferences(context, "avatar", filename, imageUrl);
                    Bitmap bitmap = downloadImageBitmap(imageUrl);
                    if (bitmap != null) {
                        saveBitmapFile(context, bitmap, filename, imageFilesDir);
                    }
                }
            }
            
        } catch (JSONException e) {
            Log.e(TAG,"JSONException: " + e);
        } catch (ArrayIndexOutOfBoundsException aibException) {
            Log.e(TAG,"ArrayIndexOutOfBoundException: " + aibException);
        }
    }
    
   /* Saves an integer in the given shared preferences file
    */
    public static void saveIntegerInSharedPreferences(Context context, String sharedPrefenceFile,
            String key, int value) {
        SharedPreferences shaPreferences = context.getSharedPreferences(sharedPrefenceFile,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shaPreferences.edit();
        editor.putInt(key, value);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // read right after sees the new value.
        editor.apply();
    }
    
    
    public static void saveStringInSharedPreferences(Context context, 
            String sharedPreferenceFile, String key, String value) {
        SharedPreferences shaPreferences = context.getSharedPreferences(sharedPreferenceFile,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shaPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
    
    
    public static String getStringFromSharedPreferences(Context context, 
            String sharedPrefenceFile, String key, String defaultValue) {
        SharedPreferences shaPreferences = context.getSharedPreferences(sharedPrefenceFile,
                Context.MODE_PRIVATE);
        return shaPreferences.getString(key, defaultValue);
    }
    
    /**
     * Used by updateAvatarImages to drop the URL entry of a deleted avatar file.
     */
    public static void removeKeyFromSharedPrefences(Context context, 
            String sharedPreferenceFile, String key) {
        SharedPreferences shaPreferences = context.getSharedPreferences(sharedPreferenceFile,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shaPreferences.edit();
        editor.remove(key);
        editor.apply();
    }
    
    /** saves the image in the application's memory
     * @param context the context 
     * @param bitmap the bitmap form of the image
     * @param imageFileName the name of the image file
     * @param appDownloadDir the directory to save the image in
     */
    public static void saveBitmapFile(Context context, Bitmap bitmap, String imageFileName,
            File appDownloadDir) {
        File imageFile = new File(appDownloadDir, imageFileName);
        // Any existing file of that name is replaced.
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile));
            // PNG is lossless, so the quality value 100 is ignored by the encoder.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException fileNotFoundException) {
            Log.e(TAG,"FileNotFoundException: " + fileNotFoundException);
        } catch (Exception ex) {
            Log.e(TAG,"Exception: " + ex);
        } finally {
            // The bitmap is recycled on every path, so callers must not use it after this call.
            bitmap.recycle();
        }
    }

    /** Function to download image and return Bitmap object
     * @param imageUrl the url of the image to be downloaded
     * @return bitmap object for the image to be downloaded
     */
    public static Bitmap downloadImageBitmap(String imageUrl) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(HttpRequest.get(imageUrl)
                    .connectTimeout(5000).readTimeout(5000).buffer());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    
    /**
     * Downloads and saves the avatar image, then notifies the activity
     * @param activity the current activity
     * @param imageUrl url for the image to be downloaded 
     */
    @Background
    public void downloadAndSetAvatar(AccountHomeActivity activity,
            String imageUrl) {
        // The file name is the URL text after the last "/", the same naming updateAvatarImages
        // uses.
        Bitmap bitmap = downloadImageBitmap(imageUrl);
        String imageName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
        File imageFileDir = new File(activity.getFilesDir(), "AvatarImage");
        
        if (!imageFileDir.exists()) {
            imageFileDir.mkdirs();
        }
        
        if (bitmap != null) {
            saveBitmapFile(activity, bitmap, imageName,imageFileDir);
            // The name goes under the fixed key "unsupported_avatar" in the "avatar" preferences
            // file, separate from the file-name-to-URL entries of updateAvatarImages.
            saveStringInSharedPreferences(activity, "avatar", "unsupported_avatar",imageName);
        }
        // Called on this method's background thread, and even when the download failed and no file
        // was written.
        activity.onAvatarDownloaded(imageName);
    }
    
    /** Tries to connect to the windows front end to get the user info
     * @param ctx : android context
     * @return : response body with the user info, or null
     */
    public static String getAccountInfoFromWindows(Context ctx) {
        // The host and port come from bst.windowsFrontend.addr, defaulting to the literal shown,
        // and the request is plain HTTP to /getuserinfo.
        String frontendBaseUrl = SystemPropertiesProxy.get(ctx,
                "bst.windowsFrontend.addr", "10.0.2.2:2871");
        String urlString = "http://" + frontendBaseUrl + "/getuserinfo";
        String response = null;
        try {
            // A failure that throws, such as either 5000 ms timeout running out, leaves the result
            // null.
            response = HttpRequest.get(urlString)
                    .connectTimeout(5000).readTimeout(5000)
                    .body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    
    /**
     * Reads only the first line of the body and expects JSON shaped like {"message":{"code":n}}; a
     * missing key throws JSONException and is logged, and the code is turned into text only for
     * logging.
     */
    public static void parseResponse(HttpResponse response) {
        String responseStatus = null;
        try {
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent()));
            String line = bufferedReader.readLine();
            if (line == null) {
                Log.i(TAG, "empty response after updating avatar");
                return;
            }
            JSONObject json = new JSONObject(line);
            JSONObject json_status = json.getJSONObject("message");
            int iResponseStatus = json_status.getInt("code");
           
            // A code of 30 logs "nickname is unavailable."; a code not listed here leaves
            // responseStatus null, which is logged as "null".
            switch (iResponseStatus) {
            case 0:
                responseStatus = "all fields updated successfully.";
                break;
            case 1:
                responseStatus = "nickname is available.";
                break;
            case 5:
                responseStatus = "user created successfully.";
                break;
            case 10:
                responseStatus = "either email or uid provided is null.";
                break;
            case 20:
                responseStatus = "user has revoked permission.";
                break;
            case 25:
                responseStatus = "ask for consent";
                break;
            case 15:
                responseStatus = "user has provided an incorrect uid.";
                break;
            case 30:
                responseStatus = "nickname is unavailable.";
                break;
            case 35:
                responseStatus = "empty nickname provided.";
                break;
            case 40:
                responseStatus = "user not found.";
                break;
            case 45:
                responseStatus = "user denied access.";
                break;
            case 50:
                responseStatus = "nickname contains invalid characters.";
                break;
            case 55:
                responseStatus = "nickname eithet greater than 16 chars or less than 3 chars.";
            }
            Log.i(TAG, "response after updating avatar " + iResponseStatus
                    + " : " + responseStatus);
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * dialog for login to google account; adding a google account starts when it is dismissed.
     */
    public static void dialogForLoginToGoogleAccount(final Activity context, 
            final AccountManager am, String title, String strMessage) {

        // The Ok button has no listener, so it only dismisses; being cancelable, back or an
        // outside touch dismisses too.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(strMessage)
                .setCancelable(true)
                .setPositiveButton("Ok", null)
                .create();
        // Every way of dismissing runs this listener, so the account-adding flow starts whether
        // the user pressed Ok or cancelled.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // Passing the activity lets AccountManager start the login screen itself; "ah" is
                // the auth token type requested.
                am.addAccount("com.google", "ah", null, null, context, null, null);
            }
        });

        dialog.show();
    }
}
