// Stand-in for the ad SDK, which no registry here serves and whose ad service is not rebuilt:
// the SDK's start, which every load checks, and the main-thread answers of its ad types.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    private boolean initialized;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        boolean ok = appId != null && !appId.isEmpty();
        if (ok) {
            initialized = true;
        }
        return ok;
    }

    /**
     * The error that a load with this code id gets, or null when it can be served.
     */
    public AdError checkLoad(String codeId) {
        if (!initialized) {
            return new AdError(2001, "SDK not initialized");
        }
        if (codeId == null || codeId.isEmpty()) {
            return new AdError(4001, "empty code id");
        }
        return null;
    }

    /**
     * The SDK answers later on the main looper, never inside the caller's own call.
     */
    public static void answer(Runnable answer, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, delayMillis);
    }
}
