// Stand-in for the ad SDK, which no registry here serves and whose ad service is not rebuilt:
// the loader of native express 2 ads.
package com.qq.e.ads.nativ.express2;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Imitates the native express 2 loader: loadAd checks the SDK start and code id, then later
 * reports the error or count new ads.
 */
public class NativeExpressAD2 {

    private final Context context;
    private final String codeId;
    private final AdLoadListener listener;

    public interface AdLoadListener {
        void onLoadSuccess(List<NativeExpressADData2> list);

        void onNoAD(AdError adError);
    }

    public NativeExpressAD2(Context context, String codeId, AdLoadListener listener) {
        this.context = context;
        this.codeId = codeId;
        this.listener = listener;
    }

    public void setVideoOption2(VideoOption2 option) {
    }

    public void setAdSize(int width, int height) {
    }

    public void loadAd(final int count) {
        final AdError error = GDTADManager.getInstance().checkLoad(codeId);
        GDTADManager.answer(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            List<NativeExpressADData2> list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                list.add(new NativeExpressADData2(context));
            }
            listener.onLoadSuccess(list);
        }, 0);
    }
}
