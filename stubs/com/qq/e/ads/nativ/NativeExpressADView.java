// Stand-in for the ad SDK, which no registry here serves and whose ad service is not rebuilt:
// a native express ad's view, one solid colour once it is rendered.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;

public class NativeExpressADView extends FrameLayout {

    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean destroyed;

    public interface BoundData {
        int getAdPatternType();
    }

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        // A wrapped height takes the plain ad's own height.
        setMinimumHeight(size.height > 0 ? size.height : 240);
    }

    /**
     * The stand-in serves plain image ads only: pattern type 1.
     */
    public BoundData getBoundData() {
        return () -> 1;
    }

    public void render() {
        GDTADManager.answer(() -> {
            if (!destroyed) {
                setBackgroundColor(Color.rgb(142, 36, 170));
                listener.onRenderSuccess(this);
            }
        }, 0);
    }

    public void destroy() {
        destroyed = true;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
