/*
 * Keeps two kinds of storage behind static methods: the SharedPreferences file "guaranty" for the
 * user id and the ad unit id, and a private app file holding the profile string written with Java
 * serialization. Both depend on init having run first, which App.onCreate does; before that, every
 * method fails with a NullPointerException on a null static field.
 */
package money.back.guaranty.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * What the app's sign-in stores about the user: the user id, the profile JSON text and the native
 * ad unit id. The profile is kept as a serialized object in the file "DataStore".
 */
public class Preferences {
    private static final String DATA_STORE = "DataStore";
    private static Context context;
    private static SharedPreferences preferences;

    public static void init(Context appContext) {
        context = appContext;
        preferences = appContext.getSharedPreferences("guaranty", Context.MODE_PRIVATE);
    }

    public static String getUserId() {
        // An unset id reads as "", never as null.
        return preferences.getString(Constants.user_unique_id, "");
    }

    public static void setUserId(String userId) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // getUserId that follows already sees the new id.
        preferences.edit().putString(Constants.user_unique_id, userId).apply();
    }

    public static String getNativeAdUnitId() {
        return preferences.getString("NN", "");
    }

    public static void setNativeAdUnitId(String adUnitId) {
        preferences.edit().putString("NN", adUnitId).apply();
    }

    /**
     * Throws FileNotFoundException, an IOException, if nothing has been stored yet, and
     * ClassCastException if the file holds an object that is not a String.
     */
    public static String getDataStore() throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(DATA_STORE))) {
            return (String) in.readObject();
        }
    }

    /**
     * MODE_PRIVATE truncates the file, so each call replaces the whole profile instead of
     * appending to it.
     */
    public static void setDataStore(String profileJson) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(
                context.openFileOutput(DATA_STORE, Context.MODE_PRIVATE))) {
            out.writeObject(profileJson);
        }
    }
}
