/*
 * Wraps the app's shared preferences file (AppConfig.BUS_APP_SHARED_PREF), reading the server base
 * URL, login id and logo values and storing the base URL. Every getter returns an empty string
 * when its key was never written.
 */
package com.lanrinia.world.lsedit.session;

import android.content.Context;
import android.content.SharedPreferences;

import helper.AppConfig;

/** The signed-in school and user, read from the preferences the screens write. */
public class AppSession {

    private final SharedPreferences preferences;

    public AppSession(Context context) {
        preferences = context.getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, Context.MODE_PRIVATE);
    }

    public void setServerBaseUrl(String url) {
        // apply writes to disk in the background, but later reads through the same preferences
        // already see the new value.
        preferences.edit().putString("sup_base_url", url).apply();
    }

    public String getServerBaseUrl() {
        return preferences.getString("sup_base_url", "");
    }

    public String getLoginId() {
        return preferences.getString("login_id", "");
    }

    public String getLogo() {
        return preferences.getString("logo", "");
    }

    public String getLogoImageUrl() {
        return preferences.getString("logo_image_url", "");
    }
}
