// Stand-in for the ad SDK, which no registry here serves and whose ad service is not rebuilt:
// one native express 2 ad, whose view one solid colour fills once it is rendered.
package com.qq.e.ads.nativ.express2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;

public class NativeExpressADData2 {

    private final FrameLayout adView;
    private AdEventListener listener;
    private boolean destroyed;

    NativeExpressADData2(Context context) {
        adView = new FrameLayout(context);
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void render() {
        GDTADManager.answer(() -> {
            if (!destroyed) {
                adView.setBackgroundColor(Color.rgb(0, 172, 193));
                listener.onRenderSuccess();
                listener.onExposed();
            }
        }, 0);
    }

    public View getAdView() {
        return adView;
    }

    public void destroy() {
        destroyed = true;
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
