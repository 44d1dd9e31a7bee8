/*
 * Exposes an ad SDK to a web-view app as a module whose jsmethod_ entry points load and show
 * splash, banner, interstitial, feed, draw-feed, rewarded and full-screen video ads. Each entry
 * point reads its options from the call context with defaults and builds an AdSlot. It then loads
 * through one TTAdNative, created on first use and shared by every ad type. SDK listener events
 * become {status, result} JSON replies sent through moduleCallBack on the context of the call that
 * started the load. Splash and banner each keep one view in fields, rewarded and full-screen
 * videos are cached by a load call and consumed by the matching show call, and feed ads are
 * tracked in four parallel lists. The placement rect fields x, y, w and h are shared by every ad
 * that is placed in the window.
 */
package com.velnelia.zypangolinAd;

import android.support.annotation.MainThread;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.velnelia.zypangolin.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance holds all ad state for its web view: the shared loader, the current splash and
 * banner views, the cached videos and the feed lists. The listeners below read and change these
 * fields after the calling method has returned.
 */
public class ZyPangolinAd extends UZModule {
    /**
     * Stays null until the first load of any ad type, is created from that first caller's context,
     * and is reused by every later load.
     */
    TTAdNative mTTAdNative;
    /**
     * Root view of the current splash. Each splash listener compares it with the view it captured
     * to learn whether its request is still current, and jsmethod_closeSplashAd sets it back to
     * null.
     */
    View mSplashView;
    FrameLayout mSplashContainer;
    /**
     * Root view of the current banner, used the same way as mSplashView: banner listeners compare
     * it with their captured view before touching the window.
     */
    View mBannerView;
    FrameLayout mBannerContainer;
    /**
     * Placement rect shared by the splash, banner, feed and draw-feed calls. A call without rect
     * keeps the previous call's values. A zero w or h is overwritten in place, so after one call w
     * may already hold MATCH_PARENT (-1) for the next call.
     */
    public int x = 0;
    public int y = 0;
    public int w = 0;
    public int h = 0;

    public ZyPangolinAd(UZWebView webView) {
        super(webView);
    }

    /**
     * Replies on a context with a JSON object holding status and result, and ignores a null
     * context. The last flag goes unchanged to the framework's success call. Methods that answer
     * once pass true, while load methods pass false because every later ad event is reported
     * through the same context.
     */
    public static void moduleCallBack(UZModuleContext moduleContext, boolean status, Object result, boolean deleteJsFunction) {
        if (moduleContext != null) {
            try {
                JSONObject ret = new JSONObject();
                ret.put("status", status);
                ret.put("result", result);
                // JSONObject.put only throws for odd values such as a non-finite number. Any such
                // failure is printed, and no reply is sent for that event.
                moduleContext.success(ret, deleteJsFunction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Answers once with the SDK version string from the ad manager.
     */
    public void jsmethod_getVersions(UZModuleContext moduleContext) {
        moduleCallBack(moduleContext, true, TTAdSdk.getAdManager().getSDKVersion(), true);
    }

    /**
     * Asks the SDK to request its runtime permissions for the calling context. No reply is sent to
     * the caller.
     */
    public void jsmethod_requestPermissionIfNecessary(UZModuleContext moduleContext) {
        TTAdSdk.getAdManager().requestPermissionIfNecessary(moduleContext.getContext());
    }

    /**
     * Configures the SDK from the caller's options and replies success as soon as TTAdSdk.init
     * returns, without checking any outcome. Calling it again re-runs init with the new values.
     */
    public void jsmethod_init(UZModuleContext moduleContext) {
        String appId = moduleContext.optString("appId", "YOUR_APP_ID");
        String appName = moduleContext.optString("appName", "测试");
        boolean useTextureView = moduleContext.optBoolean("useTextureView", true);
        int titleBarTheme = moduleContext.optInt("titleBarTheme", 1);
        boolean allowShowNotify = moduleContext.optBoolean("allowShowNotify", true);
        boolean allowShowPageWhenScreenLock = moduleContext.optBoolean("allowShowPageWhenScreenLock", true);
        boolean debug = moduleContext.optBoolean("debug", false);
        boolean supportMultiProcess = moduleContext.optBoolean("supportMultiProcess", false);
        // The download network types are fixed here. Every other builder value comes from the
        // caller or its default.
        TTAdSdk.init(moduleContext.getContext(), new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(useTextureView)
                .appName(appName).titleBarTheme(titleBarTheme).allowShowNotify(allowShowNotify)
                .allowShowPageWhenScreenLock(allowShowPageWhenScreenLock)
                .debug(debug)
                .directDownloadNetworkType(4, 5, 3)
                .supportMultiProcess(supportMultiProcess)
                .build());
        moduleCallBack(moduleContext, true, "初始化完成", true);
    }

    /**
     * Loads a splash ad and, once it arrives, inserts it into the current window at the rect and
     * switches the activity window to fullscreen. Only one splash exists at a time. Any previous
     * one is closed first, and each listener checks its captured view against mSplashView, so a
     * late result cannot draw or close a newer splash.
     */
    public void jsmethod_showSplashAd(final UZModuleContext moduleContext) {
        // If an older splash is still up, this sends the closing reply to the new caller's context
        // and clears the fullscreen flag before the new splash loads.
        jsmethod_closeSplashAd(moduleContext);
        //配置参数
        String setCodeId = moduleContext.optString("setCodeId", "YOUR_SPLASH_CODE_ID");
        // Given in seconds and passed to the load call multiplied by 1000, so the default 3
        // becomes a tolerance of 3000 ms.
        int tolerateTimeout = moduleContext.optInt("tolerateTimeout", 3);
        boolean setNotAllowSdkCountdown = moduleContext.optBoolean("setNotAllowSdkCountdown", false);
        // Image size requested from the SDK. It is read from the top-level w and h options and is
        // separate from the on-screen rect read below.
        int setImageAcceptedSize_W = moduleContext.optInt("w", 1080);
        int setImageAcceptedSize_H = moduleContext.optInt("h", 1920);
        boolean setSupportDeepLink = moduleContext.optBoolean("setSupportDeepLink", true);
        // Only a supplied rect overwrites the shared fields, and a key missing inside it becomes
        // 0.
        JSONObject rectObj = moduleContext.optJSONObject("rect");
        if (rectObj != null) {
            x = rectObj.optInt("x", 0);
            y = rectObj.optInt("y", 0);
            w = rectObj.optInt("w", 0);
            h = rectObj.optInt("h", 0);
        }
        // Zero means fill the window. For example, rect {x:0, y:100, w:0, h:0} gives width and
        // height MATCH_PARENT with a 100 px top margin.
        if (w == 0) {
            w = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (h == 0) {
            h = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // fixedOn and fixed go to insertViewToCurWindow unchanged when the ad is shown.
        String fixedOn = moduleContext.optString("fixedOn");
        boolean fixed = moduleContext.optBoolean("fixed", true);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(w, h);
        rlp.leftMargin = x;
        rlp.topMargin = y;
        // A fresh container layout is inflated on every call. The SDK's splash view is added to
        // its inner FrameLayout later, when the ad arrives.
        mSplashView = View.inflate(moduleContext.getContext(), R.layout.mo_zypangolin_activity_container, null);
        mSplashContainer = mSplashView.findViewById(R.id.mo_zypangolin_container);
        // Captured so the async callbacks can tell whether this request is still the current
        // splash.
        final View splashView = mSplashView;
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(moduleContext.getContext());
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(setCodeId)
                .setSupportDeepLink(setSupportDeepLink)
                .setImageAcceptedSize(setImageAcceptedSize_W, setImageAcceptedSize_H)
                .build();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                // On error the view is taken down the same way as a normal close, so the
                // fullscreen flag and the field are reset, unless a newer splash holds them.
                if (mSplashView == splashView) {
                    mSplashContainer.removeAllViews();
                    jsmethod_closeSplashAd(moduleContext);
                }
                // The error is reported in every case, whether or not this splash is still
                // current, and the JS callback is kept for later replies.
                moduleCallBack(moduleContext, false, message, false);
            }

            @Override
            @MainThread
            public void onTimeout() {
                // A timeout only sends a reply. It does not remove the inflated view or clear
                // mSplashView, which stays until the next close or show.
                moduleCallBack(moduleContext, false, "开屏广告加载超时", false);
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                // A splash closed or replaced while it loaded is not shown.
                if (mSplashView != splashView) {
                    return;
                }
                // A null ad and an ad without a view are both reported as a load failure, and
                // nothing is inserted into the window.
                View view = ad != null ? ad.getSplashView() : null;
                if (view == null) {
                    moduleCallBack(moduleContext, false, "加载失败", false);
                } else {
                    // The loading reply goes out before the view is inserted and before the
                    // interaction listeners are bound.
                    moduleCallBack(moduleContext, true, "开屏广告加载中", false);
                    // The container is emptied before the add, so it holds exactly one splash
                    // view.
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(view);
                    insertViewToCurWindow(mSplashView, rlp, fixedOn, fixed, true);
                    // The fullscreen flag set here is cleared only by jsmethod_closeSplashAd.
                    activity().getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // Applied only when the caller asks for it. The default false leaves the SDK
                    // countdown in place.
                    if (setNotAllowSdkCountdown) {
                        ad.setNotAllowSdkCountdown();
                    }
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            moduleCallBack(moduleContext, true, "开屏广告点击", false);
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            moduleCallBack(moduleContext, true, "开屏广告展示", false);
                        }

                        // Skip and countdown end both close through jsmethod_closeSplashAd, which
                        // also clears fullscreen and sends a second, closing reply on the same
                        // context.
                        @Override
                        public void onAdSkip() {
                            moduleCallBack(moduleContext, true, "开屏广告跳过", false);
                            jsmethod_closeSplashAd(moduleContext);
                        }

                        @Override
                        public void onAdTimeOver() {
                            moduleCallBack(moduleContext, true, "开屏广告倒计时结束", false);
                            jsmethod_closeSplashAd(moduleContext);
                        }
                    });
                    // The download listener is attached only for this interaction type value.
                    if (ad.getInteractionType() == 4) {
                        ad.setDownloadListener(bindDownloadListener(moduleContext));
                    }
                }
            }
        }, tolerateTimeout * 1000);
    }

    /**
     * Removes the splash from the window, sets the field to null and clears the fullscreen flag.
     * With no splash it does nothing and sends no reply. Because the field becomes null, any later
     * callback from the closed request fails its identity check.
     */
    public void jsmethod_closeSplashAd(UZModuleContext moduleContext) {
        if (mSplashView != null) {
            removeViewFromCurWindow(mSplashView);
            mSplashView = null;
            activity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            moduleCallBack(moduleContext, true, "splashAd已关闭", false);
        }
    }

    /**
     * Loads a rewarded video and keeps it in mttRewardVideoAd for jsmethod_showRewardVideoAd;
     * nothing is shown here. A later load that succeeds replaces any video still cached.
     */
    public void jsmethod_loadRewardVideoAd(final UZModuleContext moduleContext) {
        String setCodeId = moduleContext.optString("setCodeId", "YOUR_REWARD_VIDEO_CODE_ID");
        String setUserID = moduleContext.optString("setUserID", "user123");
        String setRewardName = moduleContext.optString("setRewardName", "金币");
        int setRewardAmount = moduleContext.optInt("setRewardAmount", 3);
        String setMediaExtra = moduleContext.optString("setMediaExtra", "media_extra");
        boolean setSupportDeepLink = moduleContext.optBoolean("setSupportDeepLink", true);
        int setOrientation = moduleContext.optInt("setOrientation", 1);
        int setImageAcceptedSize_W = moduleContext.optInt("w", 1080);
        int setImageAcceptedSize_H = moduleContext.optInt("h", 1920);
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(moduleContext.getContext());
        }
        // User id, reward name, reward amount and media extra travel with the request. The
        // verification result comes back through onRewardVerify.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(setCodeId)
                .setSupportDeepLink(setSupportDeepLink)
                .setImageAcceptedSize(setImageAcceptedSize_W, setImageAcceptedSize_H)
                .setRewardName(setRewardName)//奖励的名称
                .setRewardAmount(setRewardAmount)//奖励的数量
                .setUserID(setUserID)//用户id
                .setMediaExtra(setMediaExtra)//附加参数
                .setOrientation(setOrientation)//期望视频的播放方向
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                moduleCallBack(moduleContext, false, message, false);
            }

            @Override
            public void onRewardVideoCached() {
                //缓存完成
                moduleCallBack(moduleContext, true, "激励视频缓存完成", false);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (ad == null) {
                    moduleCallBack(moduleContext, false, "加载失败", false);
                } else {
                    // Stored before the listeners are set, so a show call made from now on finds
                    // the ad. The listeners use this load's context, so all playback events reply
                    // there rather than on the show call's context.
                    mttRewardVideoAd = ad;
                    moduleCallBack(moduleContext, true, "激励视频加载中", false);
                    mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            moduleCallBack(moduleContext, true, "激励视频展示", false);
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            moduleCallBack(moduleContext, true, "激励视频点击", false);
                        }

                        @Override
                        public void onAdClose() {
                            moduleCallBack(moduleContext, true, "激励视频关闭", false);
                        }

                        @Override
                        public void onVideoComplete() {
                            moduleCallBack(moduleContext, true, "激励视频播放完", false);
                        }

                        @Override
                        public void onVideoError() {
                            moduleCallBack(moduleContext, false, "激励视频出错了", false);
                        }

                        // Only the verification flag is reported. The amount and name that the SDK
                        // passes back are not forwarded.
                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            moduleCallBack(moduleContext, true, "激励视频奖励到位么:" + rewardVerify, false);
                        }

                        @Override
                        public void onSkippedVideo() {
                            moduleCallBack(moduleContext, true, "激励视频跳过", false);
                        }
                    });
                    // Download events for this video also reply on the load context.
                    mttRewardVideoAd.setDownloadListener(bindDownloadListener(moduleContext));
                }
            }
        });
    }


    /**
     * Set by a successful rewarded load and cleared by a show; null means no video is ready.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    /**
     * Shows the cached video on the current activity once. Both outcomes answer once, and with
     * nothing cached the caller gets a failure reply.
     */
    public void jsmethod_showRewardVideoAd(UZModuleContext moduleContext) {
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(activity());
            // Cleared right after the show call, so a second show without a new load gets the
            // failure reply.
            mttRewardVideoAd = null;
            moduleCallBack(moduleContext, true, "展示广告", true);
        } else {
            moduleCallBack(moduleContext, false, "请先加载广告", true);
        }
    }

    /**
     * Loads one express banner and places it in the window only after it renders. Any earlier
     * banner is closed first. As with the splash, each listener compares its captured view with
     * mBannerView before touching the window.
     */
    public void jsmethod_showBannerAd(final UZModuleContext moduleContext) {
        jsmethod_closeBannerAd(moduleContext);
        //配置参数
        String setCodeId = moduleContext.optString("setCodeId", "YOUR_BANNER_CODE_ID");
        boolean setSupportDeepLink = moduleContext.optBoolean("setSupportDeepLink", true);
        // Seconds between carousel slides. Only a positive value is applied, converted to
        // milliseconds, so 30 becomes 30000; zero applies nothing.
        final int setSlideIntervalTime = moduleContext.optInt("setSlideIntervalTime", 0);
        final boolean customStyle = moduleContext.optBoolean("customStyle", false);
        JSONObject rectObj = moduleContext.optJSONObject("rect");
        if (rectObj != null) {
            x = rectObj.optInt("x", 0);
            y = rectObj.optInt("y", 0);
            w = rectObj.optInt("w", 0);
            h = rectObj.optInt("h", 0);
        }
        // Same zero-to-fill rule as the splash, using the shared rect fields.
        if (w == 0) {
            w = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (h == 0) {
            h = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        String fixedOn = moduleContext.optString("fixedOn");
        boolean fixed = moduleContext.optBoolean("fixed", true);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(w, h);
        rlp.leftMargin = x;
        rlp.topMargin = y;
        mBannerView = View.inflate(moduleContext.getContext(), R.layout.mo_zypangolin_activity_container, null);
        mBannerContainer = mBannerView.findViewById(R.id.mo_zypangolin_container);
        final View bannerView = mBannerView;
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(moduleContext.getContext());
        }
        // The resolved rect w and h, including MATCH_PARENT, are also the sizes requested from the
        // SDK for the image and the express view.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(setCodeId)
                .setSupportDeepLink(setSupportDeepLink)
                .setImageAcceptedSize(w, h)
                .setExpressViewAcceptedSize(w, h) //期望模板广告view的size
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Only the current banner is taken down on error. An error for a replaced banner
                // still replies but leaves the newer banner alone.
                if (mBannerView == bannerView) {
                    mBannerContainer.removeAllViews();
                    jsmethod_closeBannerAd(moduleContext);
                }
                moduleCallBack(moduleContext, false, message, false);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is reported as a failure, and no view is inserted.
                if (ads == null || ads.isEmpty()) {
                    moduleCallBack(moduleContext, false, "加载失败", false);
                    return;
                }
                // Only the first ad in the list is used.
                TTNativeExpressAd ad = ads.get(0);
                moduleCallBack(moduleContext, true, "banner加载中", false);
                if (setSlideIntervalTime > 0) {
                    ad.setSlideIntervalTime(setSlideIntervalTime * 1000);
                }
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        moduleCallBack(moduleContext, true, "banner点击", false);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        moduleCallBack(moduleContext, true, "banner展示", false);
                    }

                    // A render failure only replies. The container stays empty and nothing is
                    // inserted.
                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        moduleCallBack(moduleContext, false, message, false);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The banner is inserted only after rendering succeeds. A failed render
                        // reports an error and adds nothing to the window, and a banner closed or
                        // replaced while it loaded is not shown.
                        if (mBannerView != bannerView) {
                            return;
                        }
                        mBannerContainer.removeAllViews();
                        mBannerContainer.addView(view);
                        // The container was emptied first, so the inserted root always holds one
                        // banner view.
                        insertViewToCurWindow(mBannerView, rlp, fixedOn, fixed, true);
                    }
                });
                // Download and dislike handlers are bound before render is called, and both reply
                // on this call's context.
                ad.setDownloadListener(bindDownloadListener(moduleContext));
                // A dislike choice empties the container, removes this banner's root from the
                // window and destroys the ad. The feed-list removals inside bindDislike find
                // nothing for a banner.
                bindDislike(ad, customStyle, moduleContext, mBannerView, mBannerContainer, "bannerAd");
                ad.render();
            }
        });
    }

    /**
     * Removes the current banner from the window, replies and sets the field to null. With no
     * banner it does nothing and sends no reply.
     */
    public void jsmethod_closeBannerAd(UZModuleContext moduleContext) {
        if (mBannerView != null) {
            removeViewFromCurWindow(mBannerView);
            moduleCallBack(moduleContext, true, "bannerAd已关闭", false);
            mBannerView = null;
        }
    }


    /**
     * Loads an interstitial express ad and shows it on the current activity as soon as it renders.
     * Nothing is stored in fields, so every call loads and shows a new ad.
     */
    public void jsmethod_showInteractionAd(final UZModuleContext moduleContext) {
        //配置参数
        String setCodeId = moduleContext.optString("setCodeId", "YOUR_INTERACTION_CODE_ID");
        boolean setSupportDeepLink = moduleContext.optBoolean("setSupportDeepLink", true);
        // Defaults to 600 by 600 and is used for both the express view size and the image size.
        int setImageAcceptedSize_W = moduleContext.optInt("w", 600);
        int setImageAcceptedSize_H = moduleContext.optInt("h", 600);
        // Passed to the slot, but only the first returned ad is rendered.
        int setAdCount = moduleContext.optInt("setAdCount", 1);
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(moduleContext.getContext());
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(setCodeId)
                .setSupportDeepLink(setSupportDeepLink)
                .setAdCount(setAdCount)
                .setExpressViewAcceptedSize(setImageAcceptedSize_W, setImageAcceptedSize_H)
                .setImageAcceptedSize(setImageAcceptedSize_W, setImageAcceptedSize_H)
                .build();
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                moduleCallBack(moduleContext, false, message, false);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    moduleCallBack(moduleContext, false, "加载失败", false);
                    return;
                }
                // Final so that the render-success listener can show this same ad object.
                final TTNativeExpressAd ttInteractionAd = ads.get(0);
                moduleCallBack(moduleContext, true, "插屏广告加载中", false);
                ttInteractionAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        moduleCallBack(moduleContext, true, "插屏广告消失", false);
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        moduleCallBack(moduleContext, true, "插屏广告点击", false);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        moduleCallBack(moduleContext, true, "插屏广告展示", false);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        moduleCallBack(moduleContext, false, "插屏广告异常：" + msg, false);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        //在渲染成功的回调时展示广告
                        ttInteractionAd.showInteractionExpressAd(activity());
                    }
                });
                // Same interaction type check as the splash; other types get no download listener.
                if (ttInteractionAd.getInteractionType() == 4) {
                    ttInteractionAd.setDownloadListener(bindDownloadListener(moduleContext));//监听下载
                }
                // Showing waits for onRenderSuccess. A render failure replies with the message and
                // shows nothing.
                ttInteractionAd.render();//调用render开始渲染广告
            }
        });
    }


    /**
     * Works like the rewarded load without reward data: the ad is cached in mttFullVideoAd for
     * jsmethod_showFullScreenVideoAd, and its events reply on this load's context.
     */
    public void jsmethod_loadFullScreenVideoAd(final UZModuleContext moduleContext) {
        String setCodeId = moduleContext.optString("setCodeId", "YOUR_FULL_SCREEN_VIDEO_CODE_ID");
        boolean setSupportDeepLink = moduleContext.optBoolean("setSupportDeepLink", true);
        int setOrientation = moduleContext.optInt("setOrientation", 1);
        int setImageAcceptedSize_W = moduleContext.optInt("w", 1080);
        int setImageAcceptedSize_H = moduleContext.optInt("h", 1920);
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(moduleContext.getContext());
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(setCodeId)
                .setSupportDeepLink(setSupportDeepLink)
                .setImageAcceptedSize(setImageAcceptedSize_W, setImageAcceptedSize_H)
                .setOrientation(setOrientation)//期望视频的播放方向
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                moduleCallBack(moduleContext, false, message, false);
            }

            @Override
            public void onFullScreenVideoCached() {
                moduleCallBack(moduleContext, true, "全屏视频缓存完成", false);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (ad == null) {
                    moduleCallBack(moduleContext, false, "加载失败", false);
                } else {
                    // Stored before its listeners are bound, replacing any video that was still
                    // cached.
                    mttFullVideoAd = ad;
                    moduleCallBack(moduleContext, true, "全屏视频加载中", false);
                    mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            moduleCallBack(moduleContext, true, "全屏视频展示", false);
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            moduleCallBack(moduleContext, true, "全屏视频点击", false);
                        }

                        @Override
                        public void onAdClose() {
                            moduleCallBack(moduleContext, true, "全屏视频关闭", false);
                        }

                        @Override
                        public void onVideoComplete() {
                            moduleCallBack(moduleContext, true, "全屏视频播放完", false);
                        }

                        @Override
                        public void onSkippedVideo() {
                            moduleCallBack(moduleContext, true, "全屏视频跳过", false);
                        }
                    });
                    mttFullVideoAd.setDownloadListener(bindDownloadListener(moduleContext));
                }
            }
        });
    }

    /**
     * Set by a successful full-screen load and cleared by a show; null means no video is ready.
     */
    private TTFullScreenVideoAd mttFullVideoAd;

    /**
     * Shows the cached video once and then clears the field, so a second show needs a new load.
     * Both outcomes answer once.
     */
    public void jsmethod_showFullScreenVideoAd(UZModuleContext moduleContext) {
        if (mttFullVideoAd != null) {
            mttFullVideoAd.showFullScreenVideoAd(activity());
            mttFullVideoAd = null;
            moduleCallBack(moduleContext, true, "展示广告", true);
        } else {
            moduleCallBack(moduleContext, false, "请先加载广告", true);
        }
    }

    /**************************************
     * 信息流广告
     **************************************/
    private ArrayList<TTNativeExpressAd> nativeExpressAds = new ArrayList<>();
    /**
     * The three lists nativeExpressAdContexts, nativeExpressAdViews and nativeExpressAdContainers
     * are appended together when a request starts. nativeExpressAds is appended only when an ad
     * arrives, so the sizes differ exactly while a request is in flight. Every failure path must
     * remove from all of them to keep them aligned. A draw-feed ad is appended to all four at once
     * when it goes on screen.
     */
    private ArrayList<UZModuleContext> nativeExpressAdContexts = new ArrayList<>();
    /**
     * Entries are always removed by object, never by index, so no code relies on positions lining
     * up across the lists.
     */
    private ArrayList<View> nativeExpressAdViews = new ArrayList<>();
    private ArrayList<FrameLayout> nativeExpressAdContainers = new ArrayList<>();

    /**
     * Loads one feed ad per call and places it at the rect after it renders. Several feed ads can
     * be on screen together, each with its own root view and container. Entries are registered
     * before the load, so the size check rejects further calls until this request has an ad or has
     * failed.
     */
    public void jsmethod_showNativeExpressAd(final UZModuleContext moduleContext) {
        // Trace: the first call makes contexts 1 and ads 0. A second call now sees 1 != 0 and is
        // rejected with a single reply. When the ad arrives, ads becomes 1 and calls are accepted
        // again.
        if (nativeExpressAdContexts.size() != nativeExpressAds.size()) {
            moduleCallBack(moduleContext, false, "大兄弟你请求的太快了，广告都没反应过来", true);
            return;
        }
        //配置参数
        String setCodeId = moduleContext.optString("setCodeId", "YOUR_NATIVE_EXPRESS_CODE_ID");
        boolean setSupportDeepLink = moduleContext.optBoolean("setSupportDeepLink", true);
        int setAdCount = moduleContext.optInt("setAdCount", 1);
        boolean customStyle = moduleContext.optBoolean("customStyle", false);
        final JSONObject rectObj = moduleContext.optJSONObject("rect");
        if (rectObj != null) {
            x = rectObj.optInt("x", 0);
            y = rectObj.optInt("y", 0);
            w = rectObj.optInt("w", 0);
            h = rectObj.optInt("h", 0);
        }
        if (w == 0) {
            w = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Feed ads default to a height of 300 px rather than filling the window.
        if (h == 0) {
            h = 300;
        }
        // These are final because the render listener reads them after this method returns.
        final String fixedOn = moduleContext.optString("fixedOn");
        final boolean fixed = moduleContext.optBoolean("fixed", true);
        final RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(w, h);
        rlp.leftMargin = x;
        rlp.topMargin = y;
        final View mNativeExpressView = View.inflate(moduleContext.getContext(), R.layout.mo_zypangolin_activity_container, null);
        final FrameLayout mNativeExpressContainer = mNativeExpressView.findViewById(R.id.mo_zypangolin_container);
        nativeExpressAdContexts.add(moduleContext);
        nativeExpressAdViews.add(mNativeExpressView);
        nativeExpressAdContainers.add(mNativeExpressContainer);
        if (w == 0) {
            w = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(moduleContext.getContext());
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(setCodeId)
                .setSupportDeepLink(setSupportDeepLink)
                .setExpressViewAcceptedSize(w, h) //期望模板广告view的size
                .setAdCount(setAdCount)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                moduleCallBack(moduleContext, false, message, false);
                // Undo the registration made before loading. The ad was never added to
                // nativeExpressAds, so the list sizes match again.
                nativeExpressAdContexts.remove(moduleContext);
                nativeExpressAdViews.remove(mNativeExpressView);
                nativeExpressAdContainers.remove(mNativeExpressContainer);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Same rollback as onError, because no ad joined nativeExpressAds on this path
                // either.
                if (ads == null || ads.isEmpty()) {
                    moduleCallBack(moduleContext, false, "加载失败", false);
                    nativeExpressAdContexts.remove(moduleContext);
                    nativeExpressAdViews.remove(mNativeExpressView);
                    nativeExpressAdContainers.remove(mNativeExpressContainer);
                    return;
                }
                // cleanNativeExpressAd dropped this request while it loaded.
                if (!nativeExpressAdViews.contains(mNativeExpressView)) {
                    return;
                }
                // Only the first ad is used. Adding it restores the size match that lets the next
                // request through.
                TTNativeExpressAd ad = ads.get(0);
                nativeExpressAds.add(ad);
                moduleCallBack(moduleContext, true, "信息流广告加载中", false);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        moduleCallBack(moduleContext, true, "信息流点击", false);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        moduleCallBack(moduleContext, true, "信息流展示", false);
                    }

                    // The ad had already been added, so all four lists drop this request to stay
                    // the same length.
                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        moduleCallBack(moduleContext, false, message, false);
                        nativeExpressAdContexts.remove(moduleContext);
                        nativeExpressAdViews.remove(mNativeExpressView);
                        nativeExpressAdContainers.remove(mNativeExpressContainer);
                        nativeExpressAds.remove(ad);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // A clean while rendering removes the view from the list; this check keeps
                        // the ad from appearing afterwards.
                        if (!nativeExpressAdViews.contains(mNativeExpressView)) {
                            return;
                        }
                        mNativeExpressContainer.removeAllViews();
                        mNativeExpressContainer.addView(view);
                        insertViewToCurWindow(mNativeExpressView, rlp, fixedOn, fixed, true);
                    }
                });
                // Download events and dislike teardown reply on this request's context.
                ad.setDownloadListener(bindDownloadListener(moduleContext));
                bindDislike(ad, customStyle, moduleContext, mNativeExpressView, mNativeExpressContainer, "信息流");
                ad.render();
            }
        });
    }

    /**
     * With id missing or -1, removes every feed and draw-feed root from the window, destroys each
     * ad, sends a closing reply on each stored context and clears all four lists. In every case
     * the caller then gets one final success reply.
     */
    public void jsmethod_cleanNativeExpressAd(UZModuleContext moduleContext) {
        int cleanId = moduleContext.optInt("id", -1);
        if (cleanId == -1) {
            // Containers are emptied before their roots leave the window, and the ads are
            // destroyed after that.
            for (int i = 0; i < nativeExpressAdContainers.size(); i++) {
                nativeExpressAdContainers.get(i).removeAllViews();
            }
            for (int i = 0; i < nativeExpressAdViews.size(); i++) {
                removeViewFromCurWindow(nativeExpressAdViews.get(i));
            }
            for (int i = 0; i < nativeExpressAds.size(); i++) {
                nativeExpressAds.get(i).destroy();
            }
            // Contexts of requests still loading also get the closing reply. Their entries are
            // cleared here, so when their ad arrives the still-registered check drops it. Because
            // both sizes return to 0, new requests are accepted at once.
            for (int i = 0; i < nativeExpressAdContexts.size(); i++) {
                moduleCallBack(nativeExpressAdContexts.get(i), true, "信息流已关闭", false);
            }
            nativeExpressAdContainers.clear();
            nativeExpressAdViews.clear();
            nativeExpressAdContexts.clear();
            nativeExpressAds.clear();
        }
        moduleCallBack(moduleContext, true, "清除缓存成功", true);
    }


    /**
     * A draw-feed view joins the feed lists once it is on screen, so cleanNativeExpressAd removes it
     * with the feed ads. No dislike handler is bound.
     */
    public void jsmethod_showTTDrawFeedAd(final UZModuleContext moduleContext) {
        // Draw-feed calls skip the in-flight size check and are registered only after they render,
        // so they never block feed requests.
        String setCodeId = moduleContext.optString("setCodeId", "YOUR_DRAW_FEED_CODE_ID");
        boolean setSupportDeepLink = moduleContext.optBoolean("setSupportDeepLink", true);
        int setAdCount = moduleContext.optInt("setAdCount", 1);
        // Applied to the loaded ad through setCanInterruptVideoPlay before its interaction
        // listener is bound.
        boolean setCanInterruptVideoPlay = moduleContext.optBoolean("setCanInterruptVideoPlay", true);
        JSONObject rectObj = moduleContext.optJSONObject("rect");
        if (rectObj != null) {
            x = rectObj.optInt("x", 0);
            y = rectObj.optInt("y", 0);
            w = rectObj.optInt("w", 0);
            h = rectObj.optInt("h", 0);
        }
        if (w == 0) {
            w = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Same 300 px default height as the feed ads.
        if (h == 0) {
            h = 300;
        }
        String fixedOn = moduleContext.optString("fixedOn");
        boolean fixed = moduleContext.optBoolean("fixed", true);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(w, h);
        rlp.leftMargin = x;
        rlp.topMargin = y;
        final View mTTDrawFeedView = View.inflate(moduleContext.getContext(), R.layout.mo_zypangolin_activity_container, null);
        final FrameLayout mTTDrawFeedContainer = mTTDrawFeedView.findViewById(R.id.mo_zypangolin_container);
        if (w == 0) {
            w = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(moduleContext.getContext());
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(setCodeId)
                .setSupportDeepLink(setSupportDeepLink)
                .setAdCount(setAdCount)
                .setExpressViewAcceptedSize(w, h) //期望模板广告view的size
                .build();
        mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Errors only reply, because nothing was registered in the lists yet.
                moduleCallBack(moduleContext, false, message, false);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    moduleCallBack(moduleContext, false, "加载失败", false);
                    return;
                }
                // Only the first ad is used. Its video and interaction events all reply on this
                // call's context.
                TTNativeExpressAd ad = ads.get(0);
                moduleCallBack(moduleContext, true, "Draw信息流广告加载中", false);
                ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                    @Override
                    public void onVideoLoad() {
                        moduleCallBack(moduleContext, true, "Draw视频加载成功", false);
                    }

                    @Override
                    public void onVideoError(int errorCode, int extraCode) {
                        moduleCallBack(moduleContext, false, "Draw视频加载失败:" + errorCode, false);
                    }

                    @Override
                    public void onVideoAdStartPlay() {
                        moduleCallBack(moduleContext, true, "Draw视频播放", false);
                    }

                    @Override
                    public void onVideoAdPaused() {
                        moduleCallBack(moduleContext, true, "Draw视频暂停", false);
                    }

                    @Override
                    public void onVideoAdContinuePlay() {
                        moduleCallBack(moduleContext, true, "Draw视频继续播放", false);
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                        // Sends one reply for each progress update, carrying the current position
                        // and the duration as the SDK gives them.
                        moduleCallBack(moduleContext, true, "Draw视频进度：current:" + current + ",duration:" + duration, false);
                    }

                    @Override
                    public void onVideoAdComplete() {
                        moduleCallBack(moduleContext, true, "Draw视频播放完成", false);
                    }

                    @Override
                    public void onClickRetry() {
                        moduleCallBack(moduleContext, true, "Draw视频点击重播", false);
                    }
                });
                ad.setCanInterruptVideoPlay(setCanInterruptVideoPlay);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        moduleCallBack(moduleContext, true, "Draw信息流点击", false);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        moduleCallBack(moduleContext, true, "Draw信息流展示", false);
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        // A render failure leaves nothing registered and nothing on screen.
                        moduleCallBack(moduleContext, false, message, false);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        mTTDrawFeedContainer.removeAllViews();
                        mTTDrawFeedContainer.addView(view);
                        insertViewToCurWindow(mTTDrawFeedView, rlp, fixedOn, fixed, true);
                        // All four entries are added together, so the context and ad counts stay
                        // equal and feed requests keep being accepted.
                        nativeExpressAdContexts.add(moduleContext);
                        nativeExpressAdViews.add(mTTDrawFeedView);
                        nativeExpressAdContainers.add(mTTDrawFeedContainer);
                        nativeExpressAds.add(ad);
                    }
                });
                ad.render();
            }
        });
    }


    /**
     * @param ad               ad对象
     * @param customStyle      是否自定义样式
     * @param moduleContext    上下文
     * @param mView            view
     * @param mContainer       外层布局
     * @param hintText         打印信息
     */
    private void bindDislike(final TTNativeExpressAd ad,
                             boolean customStyle,
                             final UZModuleContext moduleContext,
                             final View mView,
                             final FrameLayout mContainer,
                             final String hintText) {
        // customStyle selects the module's own DislikeDialog, built from the ad's filter words.
        // Otherwise the SDK's dislike popup is bound to the current activity. Both paths run the
        // same teardown when the user makes a choice.
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            // No filter words means no dialog, and no dislike handler is bound for this ad at all.
            if (words == null || words.isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(moduleContext.getContext(), words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    moduleCallBack(moduleContext, true, "不喜欢,点击:" + filterWord.getName(), false);
                    // Teardown order: empty the container, take the root out of the window, reply,
                    // destroy the ad, then drop it from the feed lists. For a banner the list
                    // removals change nothing, because a banner is never added to them.
                    mContainer.removeAllViews();
                    removeViewFromCurWindow(mView);
                    moduleCallBack(moduleContext, true, hintText + "已关闭", false);
                    ad.destroy();
                    nativeExpressAdContexts.remove(moduleContext);
                    nativeExpressAdViews.remove(mView);
                    nativeExpressAdContainers.remove(mContainer);
                    nativeExpressAds.remove(ad);
                }
            });
            ad.setDislikeDialog(dislikeDialog);
        } else {
            //使用默认个性化模板中的dislike弹窗
            ad.setDislikeCallback(activity(), new TTAdDislike.DislikeInteractionCallback() {
                // Same teardown as the custom dialog, except that the chosen text is reported
                // instead of a filter word name.
                @Override
                public void onSelected(int position, String value) {
                    moduleCallBack(moduleContext, true, "不喜欢,点击:" + value, false);
                    mContainer.removeAllViews();
                    removeViewFromCurWindow(mView);
                    moduleCallBack(moduleContext, true, hintText + "已关闭", false);
                    ad.destroy();
                    nativeExpressAdContexts.remove(moduleContext);
                    nativeExpressAdViews.remove(mView);
                    nativeExpressAdContainers.remove(mContainer);
                    nativeExpressAds.remove(ad);
                }

                // Cancelling only replies, and the ad stays on screen.
                @Override
                public void onCancel() {
                    moduleCallBack(moduleContext, true, "点击取消", false);
                }
            });
        }
    }

    /**
     * 绑定下载监听
     */
    private TTAppDownloadListener bindDownloadListener(final UZModuleContext moduleContext) {
        // Each call returns a new listener with its own flag, so every ad reports its downloads on
        // its own context.
        return new TTAppDownloadListener() {
            // Becomes true after the first active-download reply, so repeated progress callbacks
            // send only one message until onIdle resets it. Pause, failure and finish do not reset
            // it.
            boolean hasShow = false;

            @Override
            public void onIdle() {
                hasShow = false;
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!hasShow) {
                    moduleCallBack(moduleContext, true, "下载中", false);
                    hasShow = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                // Pause, failure, finish and install each reply on every call. Failure is also
                // sent with status true.
                moduleCallBack(moduleContext, true, "下载暂停", false);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                moduleCallBack(moduleContext, true, "下载失败", false);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                moduleCallBack(moduleContext, true, "下载完成", false);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                moduleCallBack(moduleContext, true, "安装完成", false);
            }
        };
    }
}
