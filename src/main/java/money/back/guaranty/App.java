/*
 * Runs once per process before any activity is created, so Utils and Preferences already hold the
 * application context when MainActivity or its fragments first call them.
 */
package money.back.guaranty;

import android.app.Application;

import money.back.guaranty.utils.Preferences;
import money.back.guaranty.utils.Utils;

/**
 * Hands the application's context to the helpers that toast and read the stored user.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        Preferences.init(this);
    }
}
