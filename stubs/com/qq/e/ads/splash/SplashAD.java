// Stand-in for the ad SDK, which no registry here serves and whose ad service is not rebuilt:
// a splash ad, one solid colour, shown for fetchDelay seconds with a tick each second.
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class SplashAD {

    private final Context context;
    private final String codeId;
    private final SplashADListener listener;
    private final int fetchDelay;

    public SplashAD(Context context, String codeId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.codeId = codeId;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        final AdError error = GDTADManager.getInstance().checkLoad(codeId);
        GDTADManager.answer(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            View ad = new View(context);
            ad.setBackgroundColor(Color.rgb(30, 136, 229));
            container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
            listener.onADPresent();
            listener.onADExposure();
            tick(ad, fetchDelay * 1000L);
        }, 0);
    }

    /**
     * Ticks once a second while the ad is on screen, then dismisses it.
     */
    private void tick(final View ad, final long left) {
        if (ad.getParent() == null) {
            return;
        }
        if (left <= 0) {
            listener.onADDismissed();
            return;
        }
        listener.onADTick(left);
        GDTADManager.answer(() -> tick(ad, left - 1000), 1000);
    }
}
