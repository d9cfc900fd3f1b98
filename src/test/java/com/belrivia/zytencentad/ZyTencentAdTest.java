package com.belrivia.zytencentad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.express2.VideoOption2;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZyTencentAdTest {

    private Activity activity;
    private UZWebView webView;
    private ViewGroup content;
    private zyTencentAd module;

    @Before
    public void setUp() throws Exception {
        // Each test starts with these lists empty, so their sizes and indexes count only its own
        // ads.
        T.banners.clear();
        T.nativeExpressADs.clear();
        T.nativeExpressAD2s.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new UZWebView(activity);
        activity.setContentView(webView);
        content = activity.findViewById(android.R.id.content);
        module = new zyTencentAd(webView);
        // Every test runs after a successful init.
        call("init", "{appId: '1200000001'}");
    }

    private UZModuleContext call(String method, String params) throws Exception {
        UZModuleContext ctx = start(method, params);
        // Runs what the call posted, so the SDK's answers arrive before the asserts.
        shadowOf(getMainLooper()).idle();
        return ctx;
    }

    /** Calls without running what the call posts, as before the SDK answers. */
    private UZModuleContext start(String method, String params) throws Exception {
        UZModuleContext ctx = new UZModuleContext(activity, new JSONObject(params));
        // Method names map to jsmethod_ plus the name, and a wrong name fails with
        // NoSuchMethodException.
        zyTencentAd.class.getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, ctx);
        return ctx;
    }

    /** Runs the posted tasks, delayed ones and layout passes too. */
    private static void runAll() {
        // Ten seconds of main-looper time, enough for the countdowns in these tests to run out.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** The results as "status msg". */
    private static List<String> msgs(UZModuleContext ctx) {
        List<String> out = new ArrayList<>();
        for (JSONObject r : ctx.getResults()) {
            // A result without msg gives "true " or "false " with nothing after it.
            out.add(r.optBoolean("status") + " " + r.optString("msg"));
        }
        return out;
    }

    private static String last(UZModuleContext ctx) {
        List<String> all = msgs(ctx);
        // Throws when the context has no results yet.
        return all.get(all.size() - 1);
    }

    @Test
    public void versionsPermissionAndInit() throws Exception {
        UZModuleContext versions = call("getVersions", "{}");
        assertEquals(Arrays.asList("true 4.380.1250"), msgs(versions));
        assertTrue(versions.isFinished());

        UZModuleContext permission = call("requestPermissionIfNecessary", "{}");
        // The permission call finishes without sending any result.
        assertTrue(permission.isFinished());
        assertTrue(permission.getResults().isEmpty());

        assertEquals(Arrays.asList("true 初始化完成"), msgs(call("init", "{appId: '1200000001', channel: 3}")));
        // An empty appId makes init fail.
        assertEquals(Arrays.asList("false 初始化失败"), msgs(call("init", "{appId: ''}")));
    }

    @Test
    public void splashTicksThenDismissesItself() throws Exception {
        UZModuleContext splash = call("showSplashAd", "{fetchDelay: 2}");
        assertEquals(Arrays.asList("true 开屏广告加载中", "true 开屏广告加载成功", "true 开屏广告展示",
                "true 开屏广告曝光时", "true 开屏广告剩余:2"), msgs(splash));
        // The splash is the web view's only child, and the full-screen flag is set while it shows.
        assertEquals(1, webView.getChildCount());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        runAll();
        // Indexes 5 to 7 follow the five results sent before runAll.
        assertEquals(Arrays.asList("true 开屏广告剩余:1", "true 开屏广告倒计时结束", "true 开屏广告已关闭"),
                msgs(splash).subList(5, 8));
        // The dismissal removes the view and clears the full-screen flag again.
        assertEquals(0, webView.getChildCount());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void closeSplashStopsItsTicks() throws Exception {
        UZModuleContext splash = call("showSplashAd", "{fetchDelay: 5, rect: {x: 10, y: 20, w: 100, h: 80}}");
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) webView.getChildAt(0).getLayoutParams();
        // rect x and y become the left and top margins, and w and h the size.
        assertEquals(Arrays.asList(10, 20, 100, 80), Arrays.asList(lp.leftMargin, lp.topMargin, lp.width, lp.height));

        UZModuleContext close = call("closeSplashAd", "{}");
        assertEquals(Arrays.asList("true 开屏广告已关闭"), msgs(close));
        assertEquals(0, webView.getChildCount());
        int sent = splash.getResults().size();
        runAll();
        // No tick arrives after the close.
        assertEquals(sent, splash.getResults().size());
        // A second close finds nothing and says nothing.
        assertTrue(call("closeSplashAd", "{}").getResults().isEmpty());
    }

    @Test
    public void bannerByTag() throws Exception {
        UZModuleContext first = call("showBannerAd", "{tag: 'top', rect: {x: 0, y: 0, w: 320, h: 50}}");
        assertEquals(Arrays.asList("true banner展示", "true banner曝光时"), msgs(first));
        View firstView = T.banners.get(0).getView();
        assertSame(webView, firstView.getParent());
        assertEquals(0xFFE53935, ((ColorDrawable) T.banners.get(0).getBannerADView().getBackground()).getColor());

        call("showBannerAd", "{tag: 'top'}");
        // Showing the same tag again replaces the banner: one in the list, one child, and the old
        // view detached.
        assertEquals(1, T.banners.size());
        assertEquals(1, webView.getChildCount());
        assertNull(firstView.getParent());

        // An unknown tag is reported and closes nothing.
        assertEquals(Arrays.asList("false 无此tag"), msgs(call("closeBannerAd", "{tag: 'other'}")));
        assertEquals(1, T.banners.size());

        assertEquals(Arrays.asList("true bannerAd已关闭"), msgs(call("closeBannerAd", "{tag: 'top'}")));
        assertTrue(T.banners.isEmpty());
        assertEquals(0, webView.getChildCount());
    }

    @Test
    public void interstitialModes() throws Exception {
        String[] modes = {"{fullScreen: true}", "{isMaskLayer: true}", "{isMaskLayer: false}"};
        for (String mode : modes) {
            UZModuleContext show = call("showInteractionAd", mode);
            List<String> got = msgs(show);
            assertEquals(Arrays.asList("true ECPM价格:-1", "true interstitialAD展示", "true interstitialAD曝光时"),
                    got.subList(got.size() - 3, got.size()));
            // Each interstitial sits in a layer that is content's second child. Three shows still
            // leave two children, so each show replaces the one before.
            ViewGroup layer = (ViewGroup) content.getChildAt(1);
            // Only fullScreen makes the ad match the parent's width. The mode string labels a
            // failing assert.
            assertEquals(mode, mode.contains("fullScreen"), layer.getChildAt(0).getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT);
            // The layer has a mask background only for isMaskLayer true without fullScreen.
            assertEquals(mode, mode.contains("true") && !mode.contains("fullScreen"), layer.getBackground() != null);
        }
        assertEquals(2, content.getChildCount());
        assertEquals(Arrays.asList("true interstitialAD已关闭"), msgs(call("closeInterstitialAD", "{}")));
        assertEquals(1, content.getChildCount());
        // Closing with nothing open sends no result.
        assertTrue(call("closeInterstitialAD", "{}").getResults().isEmpty());
    }

    @Test
    public void rewardVideoShowsOnceWhileFresh() throws Exception {
        // Showing before any load is refused.
        assertEquals(Arrays.asList("false 请先加载激励视频"), msgs(call("showRewardVideoAd", "{}")));

        UZModuleContext load = call("loadRewardVideoAd", "{}");
        assertEquals(Arrays.asList("true 激励视频加载成功", "true ECPM价格:-1", "true 激励视频缓存完成"), msgs(load));
        assertEquals(Arrays.asList("true 展示激励视频"), msgs(call("showRewardVideoAd", "{}")));
        // The playback events arrive on the load's context, not the show's.
        assertEquals(Arrays.asList("true 激励视频展示", "true 激励视频曝光", "true 激励视频激励发放", "true 激励视频播放完"),
                msgs(load).subList(3, 7));
        // The sixth result, the reward one, carries a transId.
        assertTrue(load.getResults().get(5).has("transId"));
        // An ad already shown cannot be shown again.
        assertEquals(Arrays.asList("false 激励视频已展示过，请重新请求"), msgs(call("showRewardVideoAd", "{}")));

        // Tapping the ad closes it, and a closed ad must be loaded again.
        content.getChildAt(1).performClick();
        assertEquals("true 激励视频关闭", last(load));
        assertEquals(Arrays.asList("false 请先加载激励视频"), msgs(call("showRewardVideoAd", "{}")));

        call("loadRewardVideoAd", "{}");
        // Expired one second before the expiry timestamp.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(29).plusSeconds(59));
        assertEquals(Arrays.asList("false 激励视频广告已过期"), msgs(call("showRewardVideoAd", "{}")));
    }

    @Test
    public void changeOrientationFlips() throws Exception {
        call("changeOrientation", "{orientation: 1}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        call("changeOrientation", "{orientation: 2}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Any other value takes the current orientation, portrait here.
        call("changeOrientation", "{orientation: 7}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void nativeExpressShowsInItsListAndClosesByTagOrAll() throws Exception {
        UZModuleContext a = call("showNativeExpressAd", "{tag: 'a', rect: {y: 60, h: 150}}");
        UZModuleContext b = call("showNativeExpressAd", "{tag: 'b'}");
        // Both ads are listed as soon as show is called, before the loads answer.
        assertEquals(2, T.nativeExpressADs.size());
        runAll();
        assertEquals(Arrays.asList("true 信息流广告加载中", "true view已添加", "true 信息流广告展示"), msgs(a));
        // The result for the added view carries the tag and the height from rect; the loading
        // result has no viewH.
        assertEquals(150, a.getResults().get(1).getInt("viewH"));
        assertEquals("a", a.getResults().get(1).getString("tag"));
        assertFalse(a.getResults().get(0).has("viewH"));
        NativeExpressADView adView = T.nativeExpressADs.get(0).getNativeExpressADView();
        // The view takes the height from rect.
        assertEquals(150, adView.getHeight());
        assertEquals(2, webView.getChildCount());

        call("closeNativeExpressAd", "{tag: 'a'}");
        assertEquals("true 信息流已关闭", last(a));
        // Closing one tag leaves the other in place.
        assertEquals(1, webView.getChildCount());
        assertNull(adView.getParent());

        UZModuleContext all = call("closeNativeExpressAd", "{tag: 'all'}");
        assertEquals(Arrays.asList("true 所有信息流已关闭"), msgs(all));
        // With 'all', the close reports once on its own context and also on each ad's own context.
        assertEquals("true 信息流已关闭", last(b));
        assertTrue(T.nativeExpressADs.isEmpty());
        assertEquals(0, webView.getChildCount());
    }

    @Test
    public void nativeExpress2ShowsItsOwnViewAndClosesByTagOrAll() throws Exception {
        UZModuleContext a = call("showNativeExpressAd2", "{tag: 'a', rect: {x: 5, y: 220, h: 100}}");
        UZModuleContext b = call("showNativeExpressAd2", "{tag: 'b'}");
        runAll();
        assertEquals(Arrays.asList("true 信息流广告2加载中", "true view已添加", "true 信息流广告2曝光时"), msgs(a));
        View adView = T.nativeExpressAD2s.get(0).getView();
        assertSame(webView, adView.getParent());
        assertEquals(100, adView.getHeight());
        // rect x becomes the view's left edge.
        assertEquals(5, adView.getLeft());

        // An unknown tag is reported.
        assertEquals(Arrays.asList("false 无此tag"), msgs(call("closeNativeExpressAd2", "{tag: 'c'}")));
        call("closeNativeExpressAd2", "{tag: 'a'}");
        assertEquals("true 信息流2已关闭", last(a));
        assertNull(adView.getParent());

        assertEquals(Arrays.asList("true 所有信息流2已关闭"), msgs(call("closeNativeExpressAd2", "{tag: 'all'}")));
        assertEquals("true 信息流2已关闭", last(b));
        assertEquals(0, webView.getChildCount());
    }

    @Test
    public void nativeAdsClosedOrReplacedWhileLoadingNeverReachTheWindow() throws Exception {
        UZModuleContext a = start("showNativeExpressAd", "{tag: 'a'}");
        // start rather than call: the close runs before the load answers, so the late load must
        // not attach its view.
        start("closeNativeExpressAd", "{tag: 'a'}");
        UZModuleContext a2 = start("showNativeExpressAd2", "{tag: 'a'}");
        start("closeNativeExpressAd2", "{tag: 'a'}");
        runAll();
        assertEquals(0, webView.getChildCount());
        assertFalse(msgs(a).contains("true view已添加") || msgs(a2).contains("true view已添加"));

        // A replaced load that fails afterwards leaves its successor alone.
        start("showNativeExpressAd", "{tag: 'b', setCodeId: ''}");
        UZModuleContext b = start("showNativeExpressAd", "{tag: 'b'}");
        start("showNativeExpressAd2", "{tag: 'b', setCodeId: ''}");
        UZModuleContext b2 = start("showNativeExpressAd2", "{tag: 'b'}");
        runAll();
        // One ad per tag in each list and one view for each, so the failure of the replaced load
        // removed nothing.
        assertEquals(1, T.nativeExpressADs.size());
        assertEquals(1, T.nativeExpressAD2s.size());
        assertEquals(2, webView.getChildCount());
        call("closeNativeExpressAd", "{tag: 'b'}");
        call("closeNativeExpressAd2", "{tag: 'b'}");
        assertEquals(Arrays.asList("true 信息流已关闭", "true 信息流2已关闭"), Arrays.asList(last(b), last(b2)));
        assertEquals(0, webView.getChildCount());
    }

    @Test
    public void setAttrMovesBannersAndNativeAdsOnly() throws Exception {
        call("showBannerAd", "{tag: 't', rect: {w: 320, h: 50}}");
        UZModuleContext move = call("setAttr", "{type: 'banner', tag: 't', rect: {x: 20, y: 340, w: 280}}");
        // setAttr finishes the call.
        assertTrue(move.isFinished());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) T.banners.get(0).getView().getLayoutParams();
        // The new rect replaces all four values: with no h, the height becomes MATCH_PARENT, not
        // the 50 the banner was shown with.
        assertEquals(Arrays.asList(20, 340, 280, ViewGroup.LayoutParams.MATCH_PARENT),
                Arrays.asList(lp.leftMargin, lp.topMargin, lp.width, lp.height));
        assertEquals(1, webView.getChildCount());

        call("showNativeExpressAd", "{tag: 'n'}");
        runAll();
        call("setAttr", "{type: 'nativeExpress', tag: 'n', rect: {y: 10, h: 0}}");
        lp = (RelativeLayout.LayoutParams) T.nativeExpressADs.get(0).getView().getLayoutParams();
        assertEquals(10, lp.topMargin);
        // An h of 0 also gives MATCH_PARENT.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, lp.height);

        // Types other than these three are refused.
        assertEquals(Arrays.asList("false type只能为banner、nativeExpress、nativeExpress2"), msgs(call("setAttr", "{type: 'splash'}")));
    }

    @Test
    public void failedLoadsReportAndLeaveNothingBehind() throws Exception {
        String error = "false 4001:empty code id";
        UZModuleContext banner = call("showBannerAd", "{setCodeId: ''}");
        // An empty code id fails each load with the same error, and after it the shows report
        // their close.
        assertEquals(Arrays.asList(error, "true bannerAd已关闭"), msgs(banner));
        UZModuleContext splash = call("showSplashAd", "{setCodeId: ''}");
        assertEquals(Arrays.asList("true 开屏广告加载中", error, "true 开屏广告已关闭"), msgs(splash));
        UZModuleContext inter = call("showInteractionAd", "{setCodeId: ''}");
        assertEquals(Arrays.asList(error, "true interstitialAD已关闭"), msgs(inter));
        UZModuleContext reward = call("loadRewardVideoAd", "{setCodeId: ''}");
        // A failed reward load only reports the error.
        assertEquals(Arrays.asList(error), msgs(reward));
        UZModuleContext express = call("showNativeExpressAd", "{setCodeId: ''}");
        // Native loads first send their loading result, hence the offset of 1.
        assertEquals(Arrays.asList(error, "true 信息流已关闭"), msgs(express).subList(1, 3));
        UZModuleContext express2 = call("showNativeExpressAd2", "{setCodeId: ''}");
        assertEquals(Arrays.asList(error, "true 信息流2已关闭"), msgs(express2).subList(1, 3));

        assertTrue(T.banners.isEmpty() && T.nativeExpressADs.isEmpty() && T.nativeExpressAD2s.isEmpty());
        assertEquals(0, webView.getChildCount());
        // Nothing is left behind: no ad in the lists, no child of the web view, and content holds
        // only the web view.
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void videoPolicies() {
        Context context = activity;
        // Codes 1 and 2 fix the policy, and 5 gives UNKNOWN.
        assertEquals(VideoOption.VideoPlayPolicy.AUTO, zyTencentAd.getVideoPlayPolicy(1, context));
        assertEquals(VideoOption.VideoPlayPolicy.MANUAL, zyTencentAd.getVideoPlayPolicy(2, context));
        assertEquals(VideoOption.VideoPlayPolicy.UNKNOWN, zyTencentAd.getVideoPlayPolicy(5, context));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Code 0 depends on the network: AUTO on connected Wi-Fi, MANUAL when there is no Wi-Fi
        // info.
        assertEquals(VideoOption.VideoPlayPolicy.AUTO, zyTencentAd.getVideoPlayPolicy(0, context));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertEquals(VideoOption.VideoPlayPolicy.MANUAL, zyTencentAd.getVideoPlayPolicy(0, context));

        assertEquals(VideoOption2.AutoPlayPolicy.NEVER, zyTencentAd.getValueFromInt(2));
        assertEquals(VideoOption2.AutoPlayPolicy.WIFI, zyTencentAd.getValueFromInt(9));
    }
}
