/*
 * Keeps the running Application in a static field when it is created, so code without a Context
 * can reach the application context through getInstance.
 */
package com.seldenor;

import android.app.Application;
import android.content.Context;

public class BmAppstate extends Application {
    private static BmAppstate instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BmAppstate getInstance() {
        return instance;
    }

    public Context getContext() {
        return getApplicationContext();
    }
}
