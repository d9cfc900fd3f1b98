// Stand-in for the ad SDK, which no registry here serves and whose ad service is not rebuilt:
// what a native express 2 ad reports.
package com.qq.e.ads.nativ.express2;

public interface AdEventListener {
    void onExposed();

    void onClick();

    void onRenderSuccess();

    void onRenderFail();

    void onAdClosed();
}
