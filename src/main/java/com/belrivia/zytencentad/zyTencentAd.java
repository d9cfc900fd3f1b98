/*
 * Bridges script calls to an ad SDK, exposing splash, banner, interstitial, rewarded-video and two
 * kinds of native feed ads as jsmethod_ entry points on a UZModule. Each show method reads its
 * options from the UZModuleContext, creates the SDK object with a listener, and relays every
 * listener event to T.moduleCallBack with that same context. Splash, interstitial and rewarded
 * video are each held in a single field, so a new request replaces the old one. Banners and both
 * native kinds are kept per tag as ModuleBean records in T.banners, T.nativeExpressADs and
 * T.nativeExpressAD2s, and the close and setAttr methods find them there by tag. Views are placed
 * with insertViewToCurWindow using a RelativeLayout.LayoutParams built from an optional rect, and
 * are taken down with removeViewFromCurWindow.
 */
package com.belrivia.zytencentad;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only the single-instance ads in fields; tagged ads live in collections on T, so their
 * state is shared through T rather than through this instance.
 */
public class zyTencentAd extends UZModule {

    /**
     * Non-null only between jsmethod_showSplashAd and jsmethod_closeSplashAd; closing checks it
     * for null, so it also marks whether a splash is on screen.
     */
    FrameLayout mSplashContainer;
    /**
     * Set together with mSplashContainer and cleared together with it, so the two fields are null
     * or non-null as a pair.
     */
    SplashAD splashAD;
    /**
     * Set by jsmethod_loadRewardVideoAd and read by jsmethod_showRewardVideoAd; it is reset to
     * null when the video closes, so each shown video needs a fresh load.
     */
    RewardVideoAD rewardVideoAD;
    /**
     * At most one interstitial is kept; jsmethod_showInteractionAd closes the current one before
     * it assigns a new one here.
     */
    UnifiedInterstitialAD interstitialAD;

    public zyTencentAd(UZWebView webView) {
        super(webView);
    }


    public void jsmethod_getVersions(final UZModuleContext moduleContext) {
        // Returns a fixed version string literal; nothing is read from the SDK.
        T.moduleCallBack(moduleContext, true, "4.380.1250");
    }

    public void jsmethod_requestPermissionIfNecessary(final UZModuleContext moduleContext) {
        // Takes no action beyond interrupting the context; this method requests no permissions.
        moduleContext.interrupt();
    }


    public void jsmethod_init(final UZModuleContext moduleContext) {

        // Both options have fallbacks: a missing channel becomes 999, and a missing appId becomes
        // a placeholder string that will not match a real app.
        int channel = moduleContext.optInt("channel", 999);
        String appId = moduleContext.optString("appId", "YOUR_APP_ID");
        // The channel is set on GlobalSetting before initWith, so it is already in place when the
        // manager initialises.
        GlobalSetting.setChannel(channel);
        // The boolean from initWith decides both the success flag and which of the two messages
        // goes to T.moduleCallBack.
        boolean flag = GDTADManager.getInstance().initWith(moduleContext.getContext(), appId);
        T.moduleCallBack(moduleContext, flag, flag ? "初始化完成" : "初始化失败");
    }

    /**
     * Usage:
     * 开屏广告
     */
    public void jsmethod_showSplashAd(final UZModuleContext moduleContext) {
        // 先清理上一个开屏广告
        if (mSplashContainer != null) {
            // Without this teardown, a second call would stack a new container on top of the old
            // one and lose the only reference to it.
            mSplashContainer.removeAllViews();
            removeViewFromCurWindow(mSplashContainer);
            mSplashContainer = null;
            splashAD = null;
        }
        // fetchDelay defaults to 5 and is passed unchanged as the last constructor argument of
        // SplashAD.
        String setCodeId = moduleContext.optString("setCodeId", "YOUR_SPLASH_CODE_ID");
        int fetchDelay = moduleContext.optInt("fetchDelay", 5);

        JSONObject rect = moduleContext.optJSONObject("rect");
        // Coordinates and size default to 0 when rect or a key is missing; a zero size is then
        // widened below.
        int x = 0, y = 0, w = 0, h = 0;
        if (rect != null) {
            x = rect.optInt("x", 0);
            y = rect.optInt("y", 0);
            w = rect.optInt("w", 0);
            h = rect.optInt("h", 0);
        }
        // A size of 0 means fill the parent. For example, rect {x:10, w:0, h:400} gives width
        // MATCH_PARENT (-1), height 400, and a left margin of 10.
        if (w == 0) {
            w = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (h == 0) {
            h = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // fixedOn, fixed and needVerScroll are passed straight to insertViewToCurWindow and are
        // not read anywhere else here.
        String fixedOn = moduleContext.optString("fixedOn");
        boolean fixed = moduleContext.optBoolean("fixed", true);
        boolean needVerScroll = moduleContext.optBoolean("needVerScroll", true);

        // The container must exist before the ad is built, because fetchAndShowIn renders into it
        // at the end of this method.
        mSplashContainer = new FrameLayout(moduleContext.getContext());
        splashAD = new SplashAD(moduleContext.getContext(), setCodeId, new SplashADListener() {
            @Override
            public void onADDismissed() {//广告关闭
                // Every listener event passes false as the last argument to T.moduleCallBack,
                // while the close method passes no such argument, so the final close message is
                // reported differently from the events.
                T.moduleCallBack(moduleContext, true, "开屏广告倒计时结束", false);
                // Closing reuses the public close method with the same context, which also clears
                // the full-screen flag set in onADPresent.
                jsmethod_closeSplashAd(moduleContext);
            }

            @Override
            public void onNoAD(AdError adError) {//加载广告失败
                T.moduleCallBack(moduleContext, false, adError.getErrorCode() + ":" + adError.getErrorMsg(), false);
                // A failed load tears down the container right away, so no empty frame is left in
                // the window.
                jsmethod_closeSplashAd(moduleContext);
            }

            @Override
            public void onADPresent() {//广告展示
                T.moduleCallBack(moduleContext, true, "开屏广告展示", false);
                // The window goes full screen only once the ad is actually presented;
                // jsmethod_closeSplashAd is the only place shown that clears this flag.
                activity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            @Override
            public void onADClicked() {//广告点击
                T.moduleCallBack(moduleContext, true, "开屏广告点击", false);
            }

            @Override
            public void onADTick(long millisUntilFinished) {//广告剩余展示时间
                // Milliseconds are rounded to whole seconds. For example, 4600 ms becomes 4.6 and
                // rounds to 5, and 2499 ms becomes 2.499 and rounds to 2.
                T.moduleCallBack(moduleContext, true, "开屏广告剩余:" + Math.round(millisUntilFinished / 1000f), false);
            }

            @Override
            public void onADExposure() {//广告曝光时
                T.moduleCallBack(moduleContext, true, "开屏广告曝光时", false);
            }

            @Override
            public void onADLoaded(long expireTimestamp) {//成功加载广告
                T.moduleCallBack(moduleContext, true, "开屏广告加载成功", false);
            }
        }, fetchDelay);

        // This loading message is sent before the container is attached or the fetch starts, so it
        // always comes before any listener event.
        T.moduleCallBack(moduleContext, true, "开屏广告加载中", false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.leftMargin = x;
        params.topMargin = y;
        // The container is inserted into the window before the fetch, so the ad renders into a
        // view that is already laid out.
        insertViewToCurWindow(mSplashContainer, params, fixedOn, fixed, needVerScroll);

        // A single call both fetches and displays the ad; there is no separate show step for
        // splash.
        splashAD.fetchAndShowIn(mSplashContainer);
    }


    /**
     * Usage:
     * 关闭开屏广告
     */
    public void jsmethod_closeSplashAd(final UZModuleContext moduleContext) {
        // Nothing happens and no callback is sent when no splash is active, so calling this twice,
        // for instance after onADDismissed, reports only once.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
            removeViewFromCurWindow(mSplashContainer);
            mSplashContainer = null;
            splashAD = null;
            // Clears the full-screen flag set in onADPresent; it is cleared even if the ad was
            // never presented.
            activity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            T.moduleCallBack(moduleContext, true, "开屏广告已关闭");
        }
    }


    public void jsmethod_showBannerAd(final UZModuleContext moduleContext) {

        // The tag selects the record in T.banners; requests without a tag all share the tag
        // _default and so replace each other.
        String tag = moduleContext.optString("tag", "_default");
        ModuleBean existing = T.getItemForKey(T.banners, tag);
        // An earlier banner with the same tag is closed silently (isCallback false), using the
        // context it was created with, before its replacement is built.
        if (existing != null) {
            closeBanner(existing, false, existing.getContext());
        }

        ModuleBean bean = new ModuleBean();

        String setCodeId = moduleContext.optString("setCodeId", "YOUR_BANNER_CODE_ID");
        boolean needVerScroll = moduleContext.optBoolean("needVerScroll", true);
        // The refresh interval defaults to 30 and is handed to setRefresh as given.
        int refresh = moduleContext.optInt("refresh", 30);

        // rect goes through T.ConversionJSON first and is checked for null; the same
        // zero-to-MATCH_PARENT rule as the splash then applies.
        JSONObject rect = T.ConversionJSON(moduleContext.optJSONObject("rect"));
        int x = 0, y = 0, w = 0, h = 0;
        if (rect != null) {
            x = rect.optInt("x", 0);
            y = rect.optInt("y", 0);
            w = rect.optInt("w", 0);
            h = rect.optInt("h", 0);
        }
        if (w == 0) {
            w = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (h == 0) {
            h = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        String fixedOn = moduleContext.optString("fixedOn");
        boolean fixed = moduleContext.optBoolean("fixed", true);

        FrameLayout mContainer = new FrameLayout(moduleContext.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.leftMargin = x;
        params.topMargin = y;
        // The container is inserted before the banner is created or loaded, so its space is taken
        // in the window even if loading fails.
        insertViewToCurWindow(mContainer, params, fixedOn, fixed, needVerScroll);

        UnifiedBannerView bv = new UnifiedBannerView(activity(), setCodeId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {//banner广告拉取失败
                T.moduleCallBack(moduleContext, false, adError.getErrorCode() + ":" + adError.getErrorMsg(), false);
                // Failure closes by the tag in this same context, which removes the container and
                // the record and sends a close callback.
                jsmethod_closeBannerAd(moduleContext);
            }

            @Override
            public void onADReceive() {//banner广告展示
                T.moduleCallBack(moduleContext, true, "banner展示", false);
            }

            @Override
            public void onADExposure() {//banner广告曝光时
                T.moduleCallBack(moduleContext, true, "banner曝光时", false);
            }

            @Override
            public void onADClosed() {//banner关闭
                // A user close takes the same path as an explicit jsmethod_closeBannerAd call with
                // this context.
                jsmethod_closeBannerAd(moduleContext);
            }

            @Override
            public void onADClicked() {//banner广告点击
                T.moduleCallBack(moduleContext, true, "banner点击", false);
            }

            @Override
            public void onADLeftApplication() {//banner广告由于点击离开APP
                T.moduleCallBack(moduleContext, true, "banner由于广告点击离开APP", false);
            }

            @Override
            public void onADOpenOverlay() {//banner广告弹出浮层后
                T.moduleCallBack(moduleContext, true, "banner广告打开浮层", false);
            }

            @Override
            public void onADCloseOverlay() {//banner广告关闭浮层后
                T.moduleCallBack(moduleContext, true, "banner浮层关闭", false);
            }
        });
        // The banner view is added to the container before loading starts, so it draws inside the
        // already placed frame.
        mContainer.addView(bv);
        bv.setRefresh(refresh);
        bv.loadAD();

        // The record is filled and registered after loadAD is called; it keeps the view, the
        // container, the creating context for later callbacks, and the tag used for lookup.
        bean.setBannerADView(bv);
        bean.setView(mContainer);
        bean.setContext(moduleContext);
        bean.setTag(tag);
        T.banners.add(bean);
    }

    /**
     * Removes the container and destroys the banner, then drops the record; isCallback decides
     * whether the given context hears about it.
     */
    private void closeBanner(ModuleBean bean, boolean isCallback, UZModuleContext context) {
        // Any exception from removal or destroy is swallowed, so the record below is still removed
        // even when its view or banner is already gone.
        try {
            removeViewFromCurWindow(bean.getView());
            bean.getBannerADView().destroy();
        } catch (Exception e) {

        }
        if (isCallback) {
            T.moduleCallBack(context, true, "bannerAd已关闭");
        }
        // Removal happens last and unconditionally, so a closed tag can be reused at once.
        T.banners.remove(bean);
    }

    public void jsmethod_closeBannerAd(final UZModuleContext moduleContext) {
        String tag = moduleContext.optString("tag", "_default");
        ModuleBean bean = T.getItemForKey(T.banners, tag);
        // An unknown tag sends a failure and returns; nothing else changes.
        if (bean == null) {
            T.moduleCallBack(moduleContext, false, "无此tag");
            return;
        }

        closeBanner(bean, true, moduleContext);

    }

    public void jsmethod_showInteractionAd(final UZModuleContext moduleContext) {

        // Any interstitial still held is closed and destroyed first, and this request's context
        // receives that close message.
        jsmethod_closeInterstitialAD(moduleContext);

        String setCodeId = moduleContext.optString("setCodeId", "YOUR_INTERSTITIAL_CODE_ID");
        // errorClose decides whether load or video errors also tear the ad down; it defaults to
        // true.
        boolean errorClose = moduleContext.optBoolean("errorClose", true);
        boolean isMaskLayer = moduleContext.optBoolean("isMaskLayer", true);

        // autoPlayPolicy is used twice: in the VideoOption builder and raw in setVideoPlayPolicy
        // after loading starts.
        int autoPlayPolicy = moduleContext.optInt("autoPlayPolicy", 1);
        boolean autoPlayMuted = moduleContext.optBoolean("autoPlayMuted", true);
        boolean detailPageMuted = moduleContext.optBoolean("detailPageMuted", false);
        int minVideoDuration = moduleContext.optInt("minVideoDuration", 0);
        int maxVideoDuration = moduleContext.optInt("maxVideoDuration", 0);
        boolean fullScreen = moduleContext.optBoolean("fullScreen", false);

        UnifiedInterstitialADListener iListener = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // Three display paths. fullScreen uses showFullScreenAD; otherwise isMaskLayer
                // true uses show() and false uses showAsPopupWindow(). The ad is shown as soon as
                // it arrives, with no separate show call.
                if (fullScreen) {
                    interstitialAD.showFullScreenAD(activity());
                } else {
                    if (isMaskLayer) {
                        interstitialAD.show();
                    } else {
                        interstitialAD.showAsPopupWindow();
                    }
                }

                // The ECPM value is read from the interstitial after showing and appended to the
                // message.
                T.moduleCallBack(moduleContext, true, "ECPM价格:" + interstitialAD.getECPM(), false);
            }

            @Override
            public void onNoAD(AdError adError) {
                T.moduleCallBack(moduleContext, false, adError.getErrorCode() + ":" + adError.getErrorMsg(), false);
                if (errorClose) {
                    jsmethod_closeInterstitialAD(moduleContext);
                }
            }

            @Override
            public void onADOpened() {
                T.moduleCallBack(moduleContext, true, "interstitialAD展示", false);
            }

            @Override
            public void onADExposure() {
                T.moduleCallBack(moduleContext, true, "interstitialAD曝光时", false);
            }

            @Override
            public void onADClicked() {
                T.moduleCallBack(moduleContext, true, "interstitialAD点击", false);
            }

            @Override
            public void onADLeftApplication() {
                T.moduleCallBack(moduleContext, true, "interstitialAD由于广告点击离开APP", false);
            }

            @Override
            public void onADClosed() {
                // A user close destroys the ad and clears the field through the public close
                // method.
                jsmethod_closeInterstitialAD(moduleContext);
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {
            }
        };
        // The new ad is stored in the field before loading, so the listener callbacks and
        // jsmethod_closeInterstitialAD can reach it.
        interstitialAD = new UnifiedInterstitialAD(activity(), setCodeId, iListener);
        // Video options are set before either load call, so they apply to this request.
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(autoPlayMuted)
                .setAutoPlayPolicy(autoPlayPolicy)
                .setDetailPageMuted(detailPageMuted)
                .build();
        interstitialAD.setVideoOption(videoOption);

        interstitialAD.setMinVideoDuration(minVideoDuration);
        interstitialAD.setMaxVideoDuration(maxVideoDuration);

        // The load call matches the show call chosen in onADReceive: a full-screen load pairs with
        // showFullScreenAD, and a normal load pairs with show or showAsPopupWindow.
        if (fullScreen) {
            interstitialAD.loadFullScreenAD();
        } else {
            interstitialAD.loadAD();
        }
        interstitialAD.setVideoPlayPolicy(autoPlayPolicy);

        // The media listener is attached after loading starts and reports video progress
        // separately from the ad listener.
        interstitialAD.setMediaListener(new UnifiedInterstitialMediaListener() {
            @Override
            public void onVideoInit() {

            }

            @Override
            public void onVideoLoading() {
                T.moduleCallBack(moduleContext, true, "interstitialAD视频下载中", false);
            }

            @Override
            public void onVideoReady(long videoDuration) {

            }

            @Override
            public void onVideoStart() {
                T.moduleCallBack(moduleContext, true, "interstitialAD视频开始播放", false);
            }

            @Override
            public void onVideoPause() {
                T.moduleCallBack(moduleContext, true, "interstitialAD视频暂停", false);
            }

            @Override
            public void onVideoComplete() {
                T.moduleCallBack(moduleContext, true, "interstitialAD视频播放结束", false);
            }

            @Override
            public void onVideoError(AdError adError) {
                T.moduleCallBack(moduleContext, false, adError.getErrorCode() + ":" + adError.getErrorMsg(), false);
                // Video errors follow the same errorClose rule as load failures.
                if (errorClose) {
                    jsmethod_closeInterstitialAD(moduleContext);
                }
            }

            @Override
            public void onVideoPageOpen() {
                T.moduleCallBack(moduleContext, true, "interstitialAD进入视频落地页", false);
            }

            @Override
            public void onVideoPageClose() {
                T.moduleCallBack(moduleContext, true, "interstitialAD退出视频落地页", false);
            }
        });

    }

    public void jsmethod_closeInterstitialAD(final UZModuleContext moduleContext) {
        // Only acts when an interstitial is held, so repeated calls after the first send no
        // callback.
        if (interstitialAD != null) {
            // close() comes before destroy() and the field is cleared last, so later calls see
            // null and do nothing.
            interstitialAD.close();
            interstitialAD.destroy();
            interstitialAD = null;
            T.moduleCallBack(moduleContext, true, "interstitialAD已关闭", false);
        }
    }

    public void jsmethod_loadRewardVideoAd(final UZModuleContext moduleContext) {
        // Loading and showing are split: this method only loads, and jsmethod_showRewardVideoAd
        // plays the ad later.
        String setCodeId = moduleContext.optString("setCodeId", "YOUR_REWARD_VIDEO_CODE_ID");
        boolean autoPlayMuted = moduleContext.optBoolean("autoPlayMuted", false);
        // Each call replaces the field, so only the most recent load can be shown.
        rewardVideoAD = new RewardVideoAD(activity(), setCodeId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                T.moduleCallBack(moduleContext, true, "激励视频加载成功", false);
                // Two messages are sent on load: a plain success, then one carrying the ECPM value
                // read from the loaded ad.
                T.moduleCallBack(moduleContext, true, "ECPM价格:" + rewardVideoAD.getECPM(), false);
            }

            @Override
            public void onVideoCached() {
                T.moduleCallBack(moduleContext, true, "激励视频缓存完成", false);
            }

            @Override
            public void onADShow() {
                T.moduleCallBack(moduleContext, true, "激励视频展示", false);
            }

            @Override
            public void onADExpose() {
                T.moduleCallBack(moduleContext, true, "激励视频曝光", false);
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // Each reward entry is copied into a JSON object. If a put throws, the copying
                // stops, the entries copied so far are kept, and the callback is still sent with
                // them.
                JSONObject rt = new JSONObject();
                try {
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        rt.put(entry.getKey(), entry.getValue());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                T.moduleCallBack(moduleContext, true, "激励视频激励发放", rt, false);
            }

            @Override
            public void onADClick() {
                T.moduleCallBack(moduleContext, true, "激励视频点击", false);
            }

            @Override
            public void onVideoComplete() {
                T.moduleCallBack(moduleContext, true, "激励视频播放完", false);
            }

            @Override
            public void onADClose() {
                T.moduleCallBack(moduleContext, true, "激励视频关闭", false);
                // Clearing the field here makes a later show fail with the load-first message
                // until the next jsmethod_loadRewardVideoAd.
                rewardVideoAD = null;
            }

            @Override
            public void onError(AdError adError) {
                T.moduleCallBack(moduleContext, false, adError.getErrorCode() + ":" + adError.getErrorMsg(), false);
            }
        }, !autoPlayMuted);
        rewardVideoAD.loadAD();
    }

    public void jsmethod_showRewardVideoAd(final UZModuleContext moduleContext) {
        // Checks run in a fixed order: not loaded, already shown, then expired; only when all
        // three pass does showAD run.
        if (rewardVideoAD == null) {
            T.moduleCallBack(moduleContext, false, "请先加载激励视频", true);
            return;
        }
        if (rewardVideoAD.hasShown()) {
            T.moduleCallBack(moduleContext, false, "激励视频已展示过，请重新请求", true);
            return;
        }
        // A one-second margin is kept before expiry. For example, with an expire timestamp of
        // 50000 and elapsedRealtime 49500, 49500 < 49000 is false, so the ad counts as expired.
        long delta = 1000;//在过期时间前预留1秒余量
        // The expire timestamp is compared against SystemClock.elapsedRealtime, which is time
        // since boot, not wall-clock time.
        if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - delta)) {
            T.moduleCallBack(moduleContext, true, "展示激励视频", true);
            rewardVideoAD.showAD();
        } else {
            T.moduleCallBack(moduleContext, false, "激励视频广告已过期", true);
        }

    }

    public void jsmethod_changeOrientation(final UZModuleContext moduleContext) {
        int orientation = moduleContext.optInt("orientation", 0);
        // Any value other than portrait or landscape, including the default 0, is replaced by the
        // activity's current orientation.
        if (!(orientation == Configuration.ORIENTATION_PORTRAIT || orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            orientation = activity().getResources().getConfiguration().orientation;
        }
        // The requested orientation is the opposite of the one given, so with no argument each
        // call toggles the screen between portrait and landscape.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void jsmethod_showNativeExpressAd(final UZModuleContext moduleContext) {

        String tag = moduleContext.optString("tag", "_default");
        // As with banners, an older record with the same tag is closed silently, using its own
        // stored context.
        ModuleBean existing = T.getItemForKey(T.nativeExpressADs, tag);
        if (existing != null) {
            closeNativeExpressAD(existing, false, existing.getContext());
        }
        ModuleBean bean = new ModuleBean();

        int autoPlayPolicy = moduleContext.optInt("autoPlayPolicy", 1);
        boolean autoPlayMuted = moduleContext.optBoolean("autoPlayMuted", true);
        boolean detailPageMuted = moduleContext.optBoolean("detailPageMuted", false);
        int minVideoDuration = moduleContext.optInt("minVideoDuration", 0);
        int maxVideoDuration = moduleContext.optInt("maxVideoDuration", 0);

        // setAdCount ads are requested, but onADLoaded shows only the first element of the
        // returned list.
        int setAdCount = moduleContext.optInt("setAdCount", 1);
        String setCodeId = moduleContext.optString("setCodeId", "YOUR_NATIVE_EXPRESS_CODE_ID");

        JSONObject rect = T.ConversionJSON(moduleContext.optJSONObject("rect"));
        // Unlike the banner, missing rect keys get their own defaults: width MATCH_PARENT and
        // height 300.
        int x = rect.optInt("x", 0);
        int y = rect.optInt("y", 0);
        int w = rect.optInt("w", ViewGroup.LayoutParams.MATCH_PARENT);
        int h = rect.optInt("h", 300);

        String fixedOn = moduleContext.optString("fixedOn");
        boolean fixed = moduleContext.optBoolean("fixed", true);
        boolean needVerScroll = moduleContext.optBoolean("needVerScroll", true);

        // The ad is not added to the window directly; it goes into this adapter, and the inflated
        // layout that holds the RecyclerView is what gets inserted.
        final CustomAdapter mAdapter = new CustomAdapter();
        final RelativeLayout mLayout = (RelativeLayout) View.inflate(moduleContext.getContext(), R.layout.mo_zytencentad_activity_recyclerview, null);
        final RecyclerView mRecyclerView = mLayout.findViewById(R.id.mo_zytencentad_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(moduleContext.getContext()));
        mRecyclerView.setAdapter(mAdapter);

        // moduleAdd carries the tag in the loading message, and later also the inserted height as
        // viewH.
        final JSONObject moduleAdd = new JSONObject();
        try {
            moduleAdd.put("tag", tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        T.moduleCallBack(moduleContext, true, "信息流广告加载中", moduleAdd, false);

        // The requested ad size uses the caller's width as read, with WRAP_CONTENT height, while
        // the on-screen height comes from h.
        NativeExpressAD mADManager = new NativeExpressAD(moduleContext.getContext(), new ADSize(w, ViewGroup.LayoutParams.WRAP_CONTENT), setCodeId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                T.moduleCallBack(moduleContext, false, adError.getErrorCode() + ":" + adError.getErrorMsg(), false);
                // A request closed or replaced by its tag has left the list: the tag is no longer its own.
                if (T.nativeExpressADs.contains(bean)) {
                    // Closes by the tag in this context through the public method, so the bean's
                    // own stored context gets the close message.
                    jsmethod_closeNativeExpressAd(moduleContext);
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // An ad closed or replaced by its tag while it loaded is destroyed, never inserted.
                if (!T.nativeExpressADs.contains(bean)) {
                    // Every returned view is destroyed, not just the first, because none of them
                    // will ever be shown.
                    if (list != null) {
                        for (NativeExpressADView view : list) {
                            view.destroy();
                        }
                    }
                    return;
                }
                if (list != null && !list.isEmpty()) {

                    // Only the first view is used; any further views from a larger setAdCount are
                    // neither shown nor destroyed here.
                    NativeExpressADView nativeExpressADView = list.get(0);

                    // Zero sizes fall back again at insert time. For example, w 0 and h 0 give
                    // MATCH_PARENT by 300, while a missing h is already 300 from the read above.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : w, h == 0 ? 300 : h);
                    params.leftMargin = x;
                    params.topMargin = y;
                    // Unlike the banner, the layout enters the window only once an ad has loaded,
                    // so a failed request never occupies screen space.
                    insertViewToCurWindow(mLayout, params, fixedOn, fixed, needVerScroll);

                    try {
                        // viewH is the layout height used; it is 300 by default, and would be -1
                        // if a caller passed MATCH_PARENT.
                        moduleAdd.put("viewH", params.height);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    T.moduleCallBack(moduleContext, true, "view已添加", moduleAdd, false);
                    nativeExpressADView.getBoundData().getAdPatternType();
                    // The view is stored on the record before being handed to the adapter, so a
                    // later close can destroy it.
                    bean.setNativeExpressADView(nativeExpressADView);
                    mAdapter.addADViewToPosition(nativeExpressADView);
                } else {
                    T.moduleCallBack(moduleContext, false, "加载失败", false);
                    // An empty or null list closes this bean directly; the missing view makes
                    // destroy throw, which closeNativeExpressAD swallows.
                    closeNativeExpressAD(bean, true, bean.getContext());
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                T.moduleCallBack(moduleContext, false, "加载失败", false);
                // Render failure closes by tag, which removes the layout already inserted in
                // onADLoaded.
                jsmethod_closeNativeExpressAd(moduleContext);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                T.moduleCallBack(moduleContext, true, "信息流广告展示", false);
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                T.moduleCallBack(moduleContext, true, "信息流广告曝光时", false);
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                T.moduleCallBack(moduleContext, true, "信息流广告点击", false);
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                jsmethod_closeNativeExpressAd(moduleContext);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                T.moduleCallBack(moduleContext, true, "信息流广告由于广告点击离开APP", false);
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                T.moduleCallBack(moduleContext, true, "信息流广告展开遮盖", false);
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                T.moduleCallBack(moduleContext, true, "信息流广告关闭遮盖", false);
            }
        });
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(autoPlayPolicy)
                .setAutoPlayMuted(autoPlayMuted)
                .setDetailPageMuted(detailPageMuted)
                .build();
        mADManager.setVideoOption(videoOption);

        mADManager.setMinVideoDuration(minVideoDuration);
        mADManager.setMaxVideoDuration(maxVideoDuration);
        // The integer policy is turned into a VideoPlayPolicy value, which for 0 depends on the
        // Wi-Fi state at request time.
        mADManager.setVideoPlayPolicy(getVideoPlayPolicy(autoPlayPolicy, moduleContext.getContext()));
        mADManager.loadAD(setAdCount);
        // The record is registered after loadAD; its view is the wrapper layout even before any ad
        // arrives, so an early close removes the layout and drops the record.
        bean.setView(mLayout);
        bean.setTag(tag);
        bean.setContext(moduleContext);
        T.nativeExpressADs.add(bean);

    }


    /**
     * Same pattern as closeBanner: errors from removal or destroy are swallowed, so a record whose
     * ad never loaded is still dropped.
     */
    private void closeNativeExpressAD(ModuleBean bean, boolean isCallback, UZModuleContext context) {
        try {
            removeViewFromCurWindow(bean.getView());
            bean.getNativeExpressADView().destroy();
        } catch (Exception e) {

        }
        if (isCallback) {
            T.moduleCallBack(context, true, "信息流已关闭");
        }
        T.nativeExpressADs.remove(bean);
    }

    public void jsmethod_closeNativeExpressAd(final UZModuleContext moduleContext) {

        String tag = moduleContext.optString("tag", "_default");
        // The tag all is reserved: it closes every native record instead of looking one up.
        if (tag.equals("all")) {
            // Each record gets its own close message on its own stored context in finally, even
            // when destroy throws because no ad view was ever set.
            for (int i = 0; i < T.nativeExpressADs.size(); i++) {
                removeViewFromCurWindow(T.nativeExpressADs.get(i).getView());
                try {
                    T.nativeExpressADs.get(i).getNativeExpressADView().destroy();

                } catch (Exception e) {
                    // 广告尚未加载完成时没有可销毁的视图
                } finally {
                    T.moduleCallBack(T.nativeExpressADs.get(i).getContext(), true, "信息流已关闭");
                }
            }
            // The collection is cleared only after the loop, so indices stay valid while it runs;
            // the caller then gets one summary message.
            T.nativeExpressADs.clear();
            T.moduleCallBack(moduleContext, true, "所有信息流已关闭");

        } else {
            ModuleBean bean = T.getItemForKey(T.nativeExpressADs, tag);
            if (bean == null) {
                T.moduleCallBack(moduleContext, false, "无此tag");
                return;
            }
            // A single close reports to the context that created the record, not to the one passed
            // in.
            closeNativeExpressAD(bean, true, bean.getContext());

        }
    }


    public void jsmethod_showNativeExpressAd2(final UZModuleContext moduleContext) {
        String tag = moduleContext.optString("tag", "_default");

        // Native ads of this second kind keep their own collection, so the same tag can be used by
        // both native kinds at once.
        ModuleBean existing = T.getItemForKey(T.nativeExpressAD2s, tag);
        if (existing != null) {
            closeNativeExpressAD2(existing, false, existing.getContext());
        }
        ModuleBean bean = new ModuleBean();
        int autoPlayPolicy = moduleContext.optInt("autoPlayPolicy", 1);
        boolean autoPlayMuted = moduleContext.optBoolean("autoPlayMuted", true);
        boolean detailPageMuted = moduleContext.optBoolean("detailPageMuted", false);
        int minVideoDuration = moduleContext.optInt("minVideoDuration", 0);
        int maxVideoDuration = moduleContext.optInt("maxVideoDuration", 0);

        int setAdCount = moduleContext.optInt("setAdCount", 1);
        String setCodeId = moduleContext.optString("setCodeId", "YOUR_NATIVE_EXPRESS2_CODE_ID");

        JSONObject rect = T.ConversionJSON(moduleContext.optJSONObject("rect"));
        int x = rect.optInt("x", 0);
        int y = rect.optInt("y", 0);
        int w = rect.optInt("w", ViewGroup.LayoutParams.MATCH_PARENT);
        int h = rect.optInt("h", 300);

        String fixedOn = moduleContext.optString("fixedOn");
        boolean fixed = moduleContext.optBoolean("fixed", true);
        boolean needVerScroll = moduleContext.optBoolean("needVerScroll", true);


        // This layout and adapter are built as in jsmethod_showNativeExpressAd, but the layout
        // itself is never inserted; only the ad's own view goes into the window.
        final CustomAdapter mAdapter = new CustomAdapter();
        final RelativeLayout mLayout = (RelativeLayout) View.inflate(moduleContext.getContext(), R.layout.mo_zytencentad_activity_recyclerview, null);
        final RecyclerView mRecyclerView = mLayout.findViewById(R.id.mo_zytencentad_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(moduleContext.getContext()));
        mRecyclerView.setAdapter(mAdapter);

        final JSONObject moduleAdd = new JSONObject();
        try {
            moduleAdd.put("tag", tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        T.moduleCallBack(moduleContext, true, "信息流广告2加载中", moduleAdd, false);

        NativeExpressAD2 mADManager = new NativeExpressAD2(moduleContext.getContext(), setCodeId, new NativeExpressAD2.AdLoadListener() {
            @Override
            public void onNoAD(AdError adError) {
                T.moduleCallBack(moduleContext, false, adError.getErrorCode() + ":" + adError.getErrorMsg(), false);
                // Like the first native kind, the close runs only while this exact record is still
                // registered, so a replaced request cannot close its successor.
                if (T.nativeExpressAD2s.contains(bean)) {
                    jsmethod_closeNativeExpressAd2(moduleContext);
                }
            }

            @Override
            public void onLoadSuccess(List<NativeExpressADData2> list) {
                // Only the first ad is used; it is wired with event callbacks and then rendered,
                // and insertion waits for onRenderSuccess.
                if (list != null && !list.isEmpty()) {
                    NativeExpressADData2 ad = list.get(0);
                    // The event listener is set before render() is called, so render outcomes
                    // reach it.
                    ad.setAdEventListener(new AdEventListener() {
                        @Override
                        public void onExposed() {
                            T.moduleCallBack(moduleContext, true, "信息流广告2曝光时", false);
                        }

                        @Override
                        public void onClick() {
                            T.moduleCallBack(moduleContext, true, "信息流广告2点击", false);
                        }

                        @Override
                        public void onRenderSuccess() {
                            // An ad closed or replaced by its tag while it loaded or rendered is
                            // destroyed, never inserted.
                            if (!T.nativeExpressAD2s.contains(bean)) {
                                ad.destroy();
                                return;
                            }
                            // Same size rules as the first native kind: zero width becomes
                            // MATCH_PARENT and zero height becomes 300.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : w, h == 0 ? 300 : h);
                            params.leftMargin = x;
                            params.topMargin = y;
                            // The ad's own view is inserted, not the wrapper layout.
                            insertViewToCurWindow(ad.getAdView(), params, fixedOn, fixed, needVerScroll);
                            try {
                                moduleAdd.put("viewH", params.height);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            T.moduleCallBack(moduleContext, true, "view已添加", moduleAdd, false);
                            // The record's view is switched from the wrapper layout to the
                            // inserted ad view, so close and setAttr act on what is on screen.
                            bean.setNativeExpressAD2View(ad);
                            bean.setView(ad.getAdView());
                            mAdapter.addADView2ToPosition(ad);
                        }

                        @Override
                        public void onRenderFail() {
                            T.moduleCallBack(moduleContext, false, "加载失败", false);
                            // Render failure closes this record directly with its stored context
                            // rather than looking it up by tag.
                            closeNativeExpressAD2(bean, true, bean.getContext());
                        }

                        @Override
                        public void onAdClosed() {
                            jsmethod_closeNativeExpressAd2(moduleContext);
                        }
                    });
                    ad.render();
                } else {
                    T.moduleCallBack(moduleContext, false, "加载失败", false);
                    closeNativeExpressAD2(bean, true, bean.getContext());
                }
            }

        });
        // The integer policy is mapped to an AutoPlayPolicy enum; durations go into the option
        // builder here, not into setter calls.
        VideoOption2 videoOption = new VideoOption2.Builder()
                .setAutoPlayPolicy(getValueFromInt(autoPlayPolicy))
                .setAutoPlayMuted(autoPlayMuted)
                .setDetailPageMuted(detailPageMuted)
                .setMinVideoDuration(minVideoDuration)
                .setMaxVideoDuration(maxVideoDuration)
                .build();
        mADManager.setVideoOption2(videoOption);

        // Width is the caller's value as read and height is WRAP_CONTENT, as with the first native
        // kind.
        mADManager.setAdSize(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        mADManager.loadAd(setAdCount);

        // Until an ad renders, the record holds the wrapper layout, which was never inserted;
        // closing early then removes a view that is not in the window.
        bean.setView(mLayout);
        bean.setTag(tag);
        bean.setContext(moduleContext);
        T.nativeExpressAD2s.add(bean);
    }

    /**
     * Same close pattern as the other kinds, applied to T.nativeExpressAD2s.
     */
    private void closeNativeExpressAD2(ModuleBean bean, boolean isCallback, UZModuleContext context) {
        try {
            removeViewFromCurWindow(bean.getView());
            bean.getNativeExpressAD2View().destroy();
        } catch (Exception e) {

        }
        if (isCallback) {
            T.moduleCallBack(context, true, "信息流2已关闭");
        }
        T.nativeExpressAD2s.remove(bean);
    }

    public void jsmethod_closeNativeExpressAd2(final UZModuleContext moduleContext) {

        String tag = moduleContext.optString("tag", "_default");
        // all closes every record of this kind; each record's own context gets a close message,
        // then the caller gets a summary.
        if (tag.equals("all")) {
            for (int i = 0; i < T.nativeExpressAD2s.size(); i++) {
                removeViewFromCurWindow(T.nativeExpressAD2s.get(i).getView());
                try {
                    T.nativeExpressAD2s.get(i).getNativeExpressAD2View().destroy();

                } catch (Exception e) {
                    // 广告尚未渲染完成时没有可销毁的视图
                } finally {
                    T.moduleCallBack(T.nativeExpressAD2s.get(i).getContext(), true, "信息流2已关闭");
                }
            }
            T.nativeExpressAD2s.clear();
            T.moduleCallBack(moduleContext, true, "所有信息流2已关闭");

        } else {
            ModuleBean bean = T.getItemForKey(T.nativeExpressAD2s, tag);
            if (bean == null) {
                T.moduleCallBack(moduleContext, false, "无此tag");
                return;
            }

            // A single close reports to the record's stored context.
            closeNativeExpressAD2(bean, true, bean.getContext());


        }
    }

    public void jsmethod_setAttr(final UZModuleContext moduleContext) {

        String type = moduleContext.optString("type", ""); //banner、nativeExpress、nativeExpress2
        // Only these three types are accepted; any other value fails before a lookup.
        if (!(type.equals("banner") || type.equals("nativeExpress") || type.equals("nativeExpress2"))) {
            T.moduleCallBack(moduleContext, false, "type只能为banner、nativeExpress、nativeExpress2");
            return;
        }

        String tag = moduleContext.optString("tag", "_default");
        // The type string picks the collection: banner, nativeExpress, or otherwise
        // nativeExpress2.
        ModuleBean bean = T.getItemForKey(type.equals("banner") ? T.banners : (type.equals("nativeExpress") ? T.nativeExpressADs : T.nativeExpressAD2s), tag);
        if (bean != null) {
            JSONObject rect = T.ConversionJSON(moduleContext.optJSONObject("rect"));
            int x = rect.optInt("x", 0);
            int y = rect.optInt("y", 0);
            // Here a missing w or h becomes MATCH_PARENT, and a zero becomes MATCH_PARENT below;
            // this differs from the 300 default height used when native ads are shown.
            int w = rect.optInt("w", ViewGroup.LayoutParams.MATCH_PARENT);
            int h = rect.optInt("h", ViewGroup.LayoutParams.MATCH_PARENT);
            // Missing placement options fall back to the values from the context that created the
            // record, so a resize keeps the original anchoring unless told otherwise.
            String fixedOn = moduleContext.optString("fixedOn", bean.getContext().optString("fixedOn"));
            boolean fixed = moduleContext.optBoolean("fixed", bean.getContext().optBoolean("fixed", true));
            boolean needVerScroll = moduleContext.optBoolean("needVerScroll", bean.getContext().optBoolean("needVerScroll", true));

            // The same view is removed and inserted again with the new params, so the ad object is
            // kept and not reloaded.
            removeViewFromCurWindow(bean.getView());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : w, h == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : h);
            params.leftMargin = x;
            params.topMargin = y;
            insertViewToCurWindow(bean.getView(), params, fixedOn, fixed, needVerScroll);
        }
        // Runs whether or not the tag was found; an unknown tag is not reported as a failure.
        moduleContext.interrupt();
    }


    /**
     * Maps 1 to AUTO, 2 to MANUAL, and any other value except 0 to UNKNOWN; 0 gives AUTO only if
     * Wi-Fi is connected at this moment.
     */
    public static int getVideoPlayPolicy(int autoPlayPolicy, Context context) {
        if (autoPlayPolicy == 1) { // 在移动网络和 Wi-Fi 下都自动播放视频
            return VideoOption.VideoPlayPolicy.AUTO;
        } else if (autoPlayPolicy == 0) { // 只在 Wi-Fi 下自动播放视频
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // If the Wi-Fi NetworkInfo is null or not connected, policy 0 gives MANUAL. The check
            // runs once per request, so a later switch to Wi-Fi does not change this ad.
            if (networkInfo == null || !networkInfo.isConnected()) {
                return VideoOption.VideoPlayPolicy.MANUAL;
            }
            return VideoOption.VideoPlayPolicy.AUTO;
        } else if (autoPlayPolicy == 2) { // NEVER：从不自动播放
            return VideoOption.VideoPlayPolicy.MANUAL;
        }
        return VideoOption.VideoPlayPolicy.UNKNOWN; // 默认UNKNOWN
    }

    /**
     * Finds the first AutoPlayPolicy whose getPolicy() equals the value, by a linear scan of
     * values().
     */
    public static VideoOption2.AutoPlayPolicy getValueFromInt(int value) {
        for (VideoOption2.AutoPlayPolicy policy : VideoOption2.AutoPlayPolicy.values()) {
            if (value == policy.getPolicy()) {
                return policy;
            }
        }
        // Any value with no match falls back to WIFI. For example, 99 matches no constant and
        // returns WIFI.
        return VideoOption2.AutoPlayPolicy.WIFI;
    }


}
