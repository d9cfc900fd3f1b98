// Stand-in for the ad SDK, which no registry here serves and whose ad service is not rebuilt:
// an interstitial, one solid colour over the activity's content: full screen, in a dimmed mask
// layer, or as a popup without one.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

/**
 * Imitates an interstitial ad: loads answer later on the main looper, after the SDK start and code
 * id check, and each show lays one solid-colour view over the activity's content, replacing the
 * last.
 */
public class UnifiedInterstitialAD {

    private final Activity activity;
    private final String codeId;
    private final UnifiedInterstitialADListener listener;
    private View layer;
    private boolean destroyed;

    public UnifiedInterstitialAD(Activity activity, String codeId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.codeId = codeId;
        this.listener = listener;
    }

    /**
     * Empty in this stub, so video options are ignored, unlike the SDK, which applies them.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
    }

    public void loadAD() {
        final AdError error = GDTADManager.getInstance().checkLoad(codeId);
        GDTADManager.answer(() -> {
            if (destroyed) {
                return;
            }
            if (error != null) {
                listener.onNoAD(error);
            } else {
                listener.onADReceive();
            }
        }, 0);
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    /**
     * No price is known for the stand-in's ads.
     */
    public int getECPM() {
        return -1;
    }

    public void show() {
        present(true, false);
    }

    public void showAsPopupWindow() {
        present(false, false);
    }

    public void showFullScreenAD(Activity activity) {
        present(false, true);
    }

    private void present(boolean mask, boolean fullScreen) {
        close();
        FrameLayout frame = new FrameLayout(activity);
        if (mask) {
            frame.setBackgroundColor(0x99000000);
        }
        View ad = new View(activity);
        ad.setBackgroundColor(Color.rgb(67, 160, 71));
        frame.addView(ad, fullScreen
                ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new FrameLayout.LayoutParams(600, 500, Gravity.CENTER));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(frame);
        layer = frame;
        GDTADManager.answer(() -> {
            if (!destroyed) {
                listener.onADOpened();
                listener.onADExposure();
            }
        }, 0);
    }

    public void close() {
        if (layer != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
            layer = null;
        }
    }

    public void destroy() {
        destroyed = true;
        close();
    }
}
