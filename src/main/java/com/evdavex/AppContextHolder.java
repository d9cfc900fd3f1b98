package com.evdavex;

import android.content.Context;

/**
 * The application Context that the loaders use. A program sets it once at its start.
 */
public class AppContextHolder {

    private static Context context;

    public static void setContext(Context ctx) {
        // Keeps the application context, not the caller's, so an Activity passed here is not held.
        context = ctx.getApplicationContext();
    }

    /**
     * Null until setContext has run.
     */
    public static Context getContext() {
        return context;
    }
}
