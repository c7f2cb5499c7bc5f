package com.elredor.lovewords;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application; gives the app context to code without one (ApiRetrofit, SharedUtil).
 */
public class AppContext extends Application {

    /**
     * Null until onCreate runs, so SharedUtil and other static callers need the Application
     * created first.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
