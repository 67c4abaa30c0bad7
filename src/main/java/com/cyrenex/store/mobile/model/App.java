/*
 * Turns one JSON entry into public fields with a single static build call, and keeps the entry
 * itself as text so it can be passed on whole.
 */
package com.cyrenex.store.mobile.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One app of the store, built from an entry of the apps backend's list.
 */
public class App {
    public String title;
    public String developer;
    public String iconUrl;
    public String apkUrl;
    public String pkg;
    public String downloads;
    public String description;
    public List<String> screenshots;
    /** The entry as received, handed to AppInfoActivity as its "app_json" extra. */
    public String json;

    /**
     * Throws JSONException when a text key is missing. A missing "screenshots" array leaves
     * screenshots null.
     */
    public static App build(JSONObject appJson) throws JSONException {
        App app = new App();
        // getString throws JSONException for a missing key, so one absent text field fails the
        // whole entry, while a non-string value is turned into its text.
        app.title = appJson.getString("title");
        app.developer = appJson.getString("developer");
        app.iconUrl = appJson.getString("iconUrl");
        app.apkUrl = appJson.getString("apkUrl");
        app.pkg = appJson.getString("pkg");
        app.downloads = appJson.getString("downloads");
        app.description = appJson.getString("description");
        // Screenshots are optional, unlike the text keys: an empty array gives an empty list, not
        // null.
        JSONArray screens = appJson.optJSONArray("screenshots");
        if (screens != null) {
            app.screenshots = new ArrayList<String>();
            for (int i = 0; i < screens.length(); i++) {
                app.screenshots.add(screens.getString(i));
            }
        }
        // toString writes compact JSON, so the kept text can differ in spacing and key order from
        // what the server sent.
        app.json = appJson.toString();
        return app;
    }
}
