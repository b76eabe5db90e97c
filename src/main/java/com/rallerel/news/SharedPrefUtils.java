/*
 * Reads and writes user settings and account data in the private "User_data" SharedPreferences
 * file. Every accessor goes through getPreferences, which caches the SharedPreferences object in a
 * static field on first use, so all instances share one store. Writes use apply, so they are
 * visible in memory at once and reach disk asynchronously. Account values such as ID, name, image,
 * token, country and registration are stored as strings, while toggles are booleans with their own
 * defaults.
 */
package com.rallerel.news;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtils {
   private static SharedPreferences preferences;

    /**
     * The first caller's context opens the file; later calls return the cached object whatever
     * context they pass.
     */
    private static SharedPreferences getPreferences(Context context) {
        if (preferences == null)
            preferences = context.getSharedPreferences("User_data", Context.MODE_PRIVATE);
        return preferences;
    }


    public void setEnableNotification(Context context, boolean active) {
        getPreferences(context).edit().putBoolean("enable_notification", active).apply();
    }

    public boolean getNotificationEnabled(Context context) {
        return getPreferences(context).getBoolean("enable_notification", true);
    }


    /**
     * Returns the value passed in rather than re-reading it, so a caller can store and use the
     * flag in one expression.
     */
    public boolean setShowAds(Context context, boolean active) {
        getPreferences(context).edit().putBoolean("ShowAds", active).apply();
        return active;
    }

    /**
     * Ads default to off, while the notification, vibration, notification-image and display-image
     * toggles default to on.
     */
    public boolean getShowAds(Context context) {
        return getPreferences(context).getBoolean("ShowAds", false);
    }

    public void setEnableNotificationVibration(Context context, boolean active) {
        getPreferences(context).edit().putBoolean("enable_notification_vibration", active).apply();
    }

    public void setEnableNotificationImage(Context context, boolean active) {
        getPreferences(context).edit().putBoolean("enable_notification_image", active).apply();
    }

    public boolean getNotificationVibrationEnabled(Context context) {
        return getPreferences(context).getBoolean("enable_notification_vibration", true);
    }

    public boolean getNotificationImageEnabled(Context context) {
        return getPreferences(context).getBoolean("enable_notification_image", true);
    }

    public boolean getDisplayImage(Context context) {
        return getPreferences(context).getBoolean("display_image", true);
    }

    public void setDisplayImage(Context context, boolean active) {
        getPreferences(context).edit().putBoolean("display_image", active).apply();
    }

    private void setValue(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public void setCountryID(Context context, String countryID) {
        setValue(context, "CountryID", countryID);
    }

    /**
     * Static, unlike its setter, so App can read it without an instance; returns an empty string
     * until setCountryID has run.
     */
    public static String getCountryID(Context context) {
        return getPreferences(context).getString("CountryID", "");
    }

    public void setRegToken(Context context, String regToken) {
        setValue(context, "RegToken", regToken);
    }

    public String getRegToken(Context context) {
        return getPreferences(context).getString("RegToken", "");
    }

    /**
     * Zero is stored as an empty string, the same value getId returns when no ID was ever saved,
     * so 0 reads back as no ID.
     */
    public void setID(Context context, int id) {
        setValue(context, "ID", id == 0 ? "" : String.valueOf(id));
    }

    public String getId(Context context) {
        return getPreferences(context).getString("ID", "");
    }

    /**
     * String.valueOf turns a null name into the text "null" instead of storing null; setImage
     * behaves the same way.
     */
    public void setName(Context context, String name) {
        setValue(context, "name", String.valueOf(name));
    }

    public String getName(Context context) {
        return getPreferences(context).getString("name", "");
    }

    public String getImage(Context context) {
        return getPreferences(context).getString("image", "");
    }

    public void setImage(Context context, String image) {
        setValue(context, "image", String.valueOf(image));
    }

    /**
     * Removes every key, including privacy acceptance, theme choice and the rating click counter,
     * not only account data.
     */
    public void clear(Context context) {
        getPreferences(context).edit().clear().apply();
    }

    /**
     * Trimming and lower-casing mean " True " also counts as registered; a missing key yields ""
     * and so false.
     */
    public boolean isRegistrater(Context context) {
        return getPreferences(context).getString("setRegistration", "").trim().toLowerCase()
                .equals("true");
    }

    public void setRegistration(Context context, boolean registrater) {
        setValue(context, "setRegistration", String.valueOf(registrater));
    }

    public void setPrivacyAccept(Context context) {
        getPreferences(context).edit().putBoolean("privacy_accept", true).apply();
    }

    public boolean isPrivacyAccept(Context context) {
        return getPreferences(context).getBoolean("privacy_accept", false);
    }


    public boolean getStyleDark(Context context) {
        return getPreferences(context).getBoolean("style_darl", false);
    }

    public void setStyleDark(Context context, boolean active) {
        getPreferences(context).edit().putBoolean("style_darl", active).apply();
    }

    /**
     * Each call adds one click and persists it; only the call that brings the count to exactly 20
     * returns true, e.g. calls 1 to 19 return false, call 20 returns true, and call 21 onward
     * false again.
     */
    public boolean isRateNow(Context context) {
        getPreferences(context).edit().putInt("rate_clicks",
                getPreferences(context).getInt("rate_clicks", 0) + 1).apply();
        return getPreferences(context).getInt("rate_clicks", 0) == 20;
    }

}
