// Stand-in for the ad SDK, which no registry here serves and whose ad service is not rebuilt:
// a banner, a view that one solid colour fills once the ad is received.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {

    private final String codeId;
    private final UnifiedBannerADListener listener;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String codeId, UnifiedBannerADListener listener) {
        super(activity);
        this.codeId = codeId;
        this.listener = listener;
    }

    /**
     * Ignored here; the SDK banner refreshes its ad every given number of seconds.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        final AdError error = GDTADManager.getInstance().checkLoad(codeId);
        GDTADManager.answer(() -> {
            if (destroyed) {
                return;
            }
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            setBackgroundColor(Color.rgb(229, 57, 53));
            listener.onADReceive();
            listener.onADExposure();
        }, 0);
    }

    public void destroy() {
        destroyed = true;
    }
}
