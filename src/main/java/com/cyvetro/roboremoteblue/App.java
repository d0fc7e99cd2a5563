package com.cyvetro.roboremoteblue;

import android.app.Application;

/**
 * The application; its instance is the context for code that has no activity at hand.
 */
public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set when the application is created; getContext() returns null before that.
        instance = this;
    }

    public static App getContext() {
        return instance;
    }
}
