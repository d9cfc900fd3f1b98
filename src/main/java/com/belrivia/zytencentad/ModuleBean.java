/*
 * Holds what the module keeps about one ad on screen; T keeps these beans in its banner and native
 * lists and finds them again by tag.
 */
package com.belrivia.zytencentad;

import android.view.View;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * One ad on screen: its tag, the view in the window, the call that opened it and the ad itself.
 */
public class ModuleBean {

    /**
     * Compared with equals in T.getItemForKey, where the first bean in a list with a matching tag
     * wins.
     */
    private String tag;
    private View view;
    private UZModuleContext context;
    private UnifiedBannerView bannerADView;
    private NativeExpressADView nativeExpressADView;
    private NativeExpressADData2 nativeExpressAD2View;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public UZModuleContext getContext() {
        return context;
    }

    public void setContext(UZModuleContext context) {
        this.context = context;
    }

    public UnifiedBannerView getBannerADView() {
        return bannerADView;
    }

    public void setBannerADView(UnifiedBannerView bannerADView) {
        this.bannerADView = bannerADView;
    }

    public NativeExpressADView getNativeExpressADView() {
        return nativeExpressADView;
    }

    public void setNativeExpressADView(NativeExpressADView nativeExpressADView) {
        this.nativeExpressADView = nativeExpressADView;
    }

    public NativeExpressADData2 getNativeExpressAD2View() {
        return nativeExpressAD2View;
    }

    public void setNativeExpressAD2View(NativeExpressADData2 nativeExpressAD2View) {
        this.nativeExpressAD2View = nativeExpressAD2View;
    }
}
