/*
 * Robolectric tests for the ZyPangolinAd module. setUp clears the ad SDK's static config through
 * reflection, so each test starts uninitialised, then puts a fresh module on a plain Activity and
 * keeps the content view where the module adds its ad views. Each reply is appended to results,
 * with "!" before it when its status is false, so tests compare whole sequences of messages.
 * idle() runs the main looper so that loads finishing through posted callbacks are done before the
 * asserts.
 */
package com.velnelia.zypangolinAd;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.uzmap.host.ExampleHost;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZyPangolinAdTest {

    /**
     * Left open so a test can close it with "}" or add fields first, as customStyle is added
     * below; the rect means x 10, y 20, 600 wide and 150 high.
     */
    private static final String BANNER = "{\"setCodeId\":\"banner\",\"rect\":{\"x\":10,\"y\":20,\"w\":600,\"h\":150}";

    private Activity activity;
    private ZyPangolinAd module;
    private ViewGroup window;
    /** Each reply's result, with "!" before it where status is false. */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Field config = TTAdSdk.class.getDeclaredField("sConfig");
        config.setAccessible(true);
        // The field is static, hence the null target; without this, an init from an earlier test
        // would carry over.
        config.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        window = activity.findViewById(android.R.id.content);
        module = new ZyPangolinAd(new UZWebView(activity));
    }

    private UZModuleContext context(String args) throws Exception {
        // A reply without a status counts as false, since optBoolean defaults to false.
        return new UZModuleContext(new JSONObject(args), activity, (moduleContext, ok, ret, delete) ->
                results.add((ret.optBoolean("status") ? "" : "!") + ret.optString("result")));
    }

    private void init() throws Exception {
        module.jsmethod_init(context("{\"appId\":\"5000000\",\"appName\":\"demo\"}"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(View root, String text) {
        ExampleHost.tap(root, text);
        idle();
    }

    private ViewGroup.MarginLayoutParams placed(int index) {
        // The content view's children in the order they were added; the module places each one
        // through its margins and size.
        return (ViewGroup.MarginLayoutParams) window.getChildAt(index).getLayoutParams();
    }

    @Test
    public void initVersionAndPermission() throws Exception {
        module.jsmethod_getVersions(context("{}"));
        // getVersions answers with the SDK's own version even before init.
        assertEquals(TTAdSdk.getAdManager().getSDKVersion(), results.get(0));
        module.jsmethod_requestPermissionIfNecessary(context("{}"));
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        init();
        // init's reply is the second entry, after the version.
        assertEquals("初始化完成", results.get(1));
    }

    @Test
    public void loadsBeforeInitReportTheSdkError() throws Exception {
        // A load before init gets exactly one reply, and it is a failure.
        module.jsmethod_loadRewardVideoAd(context("{}"));
        idle();
        assertEquals(1, results.size());
        assertTrue(results.get(0).startsWith("!"));
    }

    @Test
    public void splashFillsTheScreenUntilClosed() throws Exception {
        init();
        // A splash rect with only x and y keeps x 5 but fills the height and makes the window
        // fullscreen; closing removes the view and clears the flag.
        module.jsmethod_showSplashAd(context("{\"rect\":{\"x\":5,\"y\":6}}"));
        idle();
        assertEquals(Arrays.asList("初始化完成", "开屏广告加载中", "开屏广告展示"), results);
        assertEquals(5, placed(0).leftMargin);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, placed(0).height);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        module.jsmethod_closeSplashAd(context("{}"));
        assertEquals(0, window.getChildCount());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals("splashAd已关闭", results.get(3));
    }

    @Test
    public void anAdClosedOrReplacedWhileLoadingIsNotShownAndEachKeepsItsRect() throws Exception {
        init();
        // Closing right after showing, before the looper runs the load's callback, must leave
        // nothing on screen when the load completes later.
        module.jsmethod_showSplashAd(context("{}"));
        module.jsmethod_closeSplashAd(context("{}"));
        module.jsmethod_showBannerAd(context(BANNER + "}"));
        module.jsmethod_closeBannerAd(context("{}"));
        idle();
        assertEquals(0, window.getChildCount());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Two banner shows in a row leave one banner view, not two.
        module.jsmethod_showBannerAd(context(BANNER + "}"));
        module.jsmethod_showBannerAd(context(BANNER + "}"));
        idle();
        assertEquals(1, window.getChildCount());

        // Each ad type keeps its own rect: the splash at index 1 keeps x 5 and fills the width,
        // and the feed at index 2 keeps y 400.
        module.jsmethod_showSplashAd(context("{\"rect\":{\"x\":5}}"));
        module.jsmethod_showNativeExpressAd(context("{\"rect\":{\"y\":400,\"w\":600}}"));
        idle();
        assertEquals(5, placed(1).leftMargin);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, placed(1).width);
        assertEquals(400, placed(2).topMargin);
    }

    @Test
    public void rewardVideoShowsOncePerLoad() throws Exception {
        init();
        // A show with nothing loaded fails; a load and then a show runs the full sequence from
        // loading to close, and a second show fails again because the load is used up.
        module.jsmethod_showRewardVideoAd(context("{}"));
        assertEquals("!请先加载广告", results.get(1));
        module.jsmethod_loadRewardVideoAd(context("{\"setRewardAmount\":5}"));
        idle();
        module.jsmethod_showRewardVideoAd(context("{}"));
        assertEquals(Arrays.asList("激励视频加载中", "激励视频缓存完成", "激励视频展示", "激励视频播放完",
                "激励视频奖励到位么:true", "激励视频关闭", "展示广告"), results.subList(2, 9));
        module.jsmethod_showRewardVideoAd(context("{}"));
        assertEquals("!请先加载广告", results.get(9));
    }

    @Test
    public void fullScreenVideoShowsOncePerLoad() throws Exception {
        init();
        // The same once-per-load rule holds for full-screen video, with no reward step.
        module.jsmethod_loadFullScreenVideoAd(context("{}"));
        idle();
        module.jsmethod_showFullScreenVideoAd(context("{}"));
        assertEquals(Arrays.asList("全屏视频加载中", "全屏视频缓存完成", "全屏视频展示", "全屏视频播放完", "全屏视频关闭", "展示广告"),
                results.subList(1, 7));
        module.jsmethod_showFullScreenVideoAd(context("{}"));
        assertEquals("!请先加载广告", results.get(7));
    }

    @Test
    public void bannerShowsAtItsRectUntilClosed() throws Exception {
        init();
        // The banner takes its rect's top and width, and closing removes it at once without
        // idling.
        module.jsmethod_showBannerAd(context(BANNER + "}"));
        idle();
        assertEquals(1, window.getChildCount());
        assertEquals(20, placed(0).topMargin);
        assertEquals(600, placed(0).width);
        assertTrue(results.contains("banner展示"));
        module.jsmethod_closeBannerAd(context("{}"));
        assertEquals(0, window.getChildCount());
    }

    @Test
    public void aDislikeChoiceRemovesTheBanner() throws Exception {
        init();
        module.jsmethod_showBannerAd(context(BANNER + "}"));
        idle();
        // Without customStyle, a tap on the close text reports a dislike word and removes the
        // banner; with customStyle, the tap opens a DislikeDialog instead.
        tap(window, "关闭");
        assertEquals(0, window.getChildCount());
        assertEquals(Arrays.asList("不喜欢,点击:不感兴趣", "bannerAd已关闭"), results.subList(results.size() - 2, results.size()));

        module.jsmethod_showBannerAd(context(BANNER + ",\"customStyle\":true}"));
        idle();
        tap(window, "关闭");
        Dialog dislike = ShadowDialog.getLatestDialog();
        assertTrue(dislike instanceof DislikeDialog);
        // The chosen item's text appears in the reply, the dialog dismisses itself and the banner
        // goes.
        tap(dislike.getWindow().getDecorView(), "内容重复");
        assertFalse(dislike.isShowing());
        assertEquals(0, window.getChildCount());
        assertEquals(Arrays.asList("不喜欢,点击:内容重复", "bannerAd已关闭"), results.subList(results.size() - 2, results.size()));
    }

    @Test
    public void interstitialReportsShowAndDismiss() throws Exception {
        init();
        // The interstitial shows as a dialog, and a tap on its close text reports that it was
        // dismissed.
        module.jsmethod_showInteractionAd(context("{}"));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("插屏广告展示", results.get(results.size() - 1));
        tap(dialog.getWindow().getDecorView(), "关闭");
        assertEquals("插屏广告消失", results.get(results.size() - 1));
    }

    @Test
    public void feedAdsShareTheRectAndCleanRemovesThemAll() throws Exception {
        init();
        module.jsmethod_showNativeExpressAd(context("{\"rect\":{\"x\":0,\"y\":400,\"w\":600}}"));
        // A second feed request made before the first has loaded is refused at once.
        module.jsmethod_showNativeExpressAd(context("{}"));
        assertEquals("!大兄弟你请求的太快了，广告都没反应过来", results.get(1));
        idle();
        // With no h in the rect, the first feed view is 300 high.
        assertEquals(300, placed(0).height);
        module.jsmethod_showBannerAd(context(BANNER + "}"));
        idle();
        // This feed call has no rect and is placed at x 10 and 150 high, the banner's values from
        // just before.
        module.jsmethod_showNativeExpressAd(context("{}"));
        idle();
        assertEquals(3, window.getChildCount());
        assertEquals(150, placed(2).height);
        assertEquals(10, placed(2).leftMargin);

        results.clear();
        // Clean removes both feed views, with one close reply each, then reports the cache
        // cleared; the banner stays.
        module.jsmethod_cleanNativeExpressAd(context("{}"));
        assertEquals(1, window.getChildCount());
        assertEquals(Arrays.asList("信息流已关闭", "信息流已关闭", "清除缓存成功"), results);
    }

    @Test
    public void aFailedFeedLoadLeavesTheListsAligned() throws Exception {
        // The request that fails before init must not upset later ones: after init a feed shows,
        // and a show followed at once by a clean, then another show, still leaves nothing after
        // the final clean.
        module.jsmethod_showNativeExpressAd(context("{}"));
        idle();
        assertTrue(results.get(0).startsWith("!"));
        init();
        module.jsmethod_showNativeExpressAd(context("{}"));
        idle();
        assertEquals(1, window.getChildCount());
        assertTrue(results.contains("信息流展示"));

        module.jsmethod_showNativeExpressAd(context("{}"));
        module.jsmethod_cleanNativeExpressAd(context("{}"));
        idle();
        module.jsmethod_showNativeExpressAd(context("{}"));
        idle();
        module.jsmethod_cleanNativeExpressAd(context("{}"));
        assertEquals(0, window.getChildCount());
    }

    @Test
    public void drawFeedShowsAndPlaysItsVideo() throws Exception {
        init();
        // The draw feed keeps its rect's height of 800 and reports, in order, loading, show, and
        // its video's load, play and completion.
        module.jsmethod_showTTDrawFeedAd(context("{\"rect\":{\"w\":600,\"h\":800}}"));
        idle();
        assertEquals(800, placed(0).height);
        assertEquals(Arrays.asList("Draw信息流广告加载中", "Draw信息流展示", "Draw视频加载成功", "Draw视频播放", "Draw视频播放完成"),
                results.subList(1, 6));
        // cleanNativeExpressAd removes the draw feed views too.
        module.jsmethod_showTTDrawFeedAd(context("{}"));
        idle();
        module.jsmethod_cleanNativeExpressAd(context("{}"));
        assertEquals(0, window.getChildCount());
    }
}
