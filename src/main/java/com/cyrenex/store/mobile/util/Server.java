/*
 * Fetches the store's app catalogue from the backend as a JSON array and turns each element into
 * an App. The base URL comes from the apps.server.url system property and falls back to the
 * built-in address.
 */
package com.cyrenex.store.mobile.util;

import android.util.Log;

import com.cyrenex.store.mobile.model.App;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Server {

    public final static String SERVER_URL = System.getProperty("apps.server.url", "https://apps-backend.example/apps/");
    public final static String APPS_URL   = SERVER_URL + "admin/get_apps_json";

    public static String TAG = "Server";

    /**
     * Makes a blocking network call, so it must run off the UI thread. Malformed JSON is logged
     * and rethrown as a bare Exception, and any other failure is logged and rethrown unchanged.
     */
    public static ArrayList<App> getApps() throws Exception {
        Log.d(TAG, "about to call apps url");
        try {
            String jsonString = HttpRequest.get(APPS_URL).body();
            Log.d(TAG, "received json= " + jsonString);
            JSONArray jsonData = new JSONArray(jsonString);
            ArrayList<App> appList = new ArrayList<App>();
            // An element that isn't a JSON object makes getJSONObject throw, which fails the whole
            // fetch rather than skipping that element.
            for (int i = 0; i < jsonData.length(); i++) {
                appList.add(App.build(jsonData.getJSONObject(i)));
            }
            return appList;
        } catch (JSONException ex) {
            Log.e(TAG, "JsonException", ex);
            throw new Exception();
        } catch (Exception ex) {
            Log.e(TAG, "Some Exception", ex);
            throw ex;
        }
    }
}
