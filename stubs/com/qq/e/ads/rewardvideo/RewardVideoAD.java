// Stand-in for the ad SDK, which no registry here serves and whose ad service is not rebuilt:
// a reward video, one solid colour over the activity's content until it is tapped, which closes it.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.UUID;

public class RewardVideoAD {

    private final Activity activity;
    private final String codeId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Activity activity, String codeId, RewardVideoADListener listener, boolean volumeOn) {
        this.activity = activity;
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAD() {
        final AdError error = GDTADManager.getInstance().checkLoad(codeId);
        GDTADManager.answer(() -> {
            if (error != null) {
                listener.onError(error);
                return;
            }
            expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000L;
            listener.onADLoad();
            listener.onVideoCached();
        }, 0);
    }

    /**
     * No price is known for the stand-in's ads.
     */
    public int getECPM() {
        return -1;
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        shown = true;
        final View ad = new View(activity);
        ad.setBackgroundColor(Color.rgb(251, 140, 0));
        ad.setOnClickListener(v -> {
            ((ViewGroup) ad.getParent()).removeView(ad);
            listener.onADClose();
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(ad);
        // Every event, the reward included, comes at once; the SDK sends onReward only once the
        // video's reward condition is met.
        GDTADManager.answer(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onReward(Collections.singletonMap("transId", (Object) UUID.randomUUID().toString()));
            listener.onVideoComplete();
        }, 0);
    }
}
