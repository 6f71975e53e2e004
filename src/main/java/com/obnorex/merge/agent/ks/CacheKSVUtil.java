/*
 * Serves interstitials as full-screen videos from KsAdSDK, and leaves the other ad kinds as empty
 * stubs. cacheInterstitialAd loads one video into mFullScreenVideoAd, and hasInterstitialCache
 * checks that it is still enabled. showInterstitial plays and consumes that video. It turns player
 * events into InterstitialCallback calls and AdOperateManager counts under mAdSid, and reports the
 * close to AgentBridge as "Interstitial".
 */
package com.obnorex.merge.agent.ks;

import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.SdkConfig;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsFullScreenVideoAd;
import com.kwad.sdk.protocol.model.AdScene;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;

import java.util.List;

import org.json.JSONObject;

/**
 *
 * 快手 插屏全屏视频广告
 */

public class CacheKSVUtil implements CacheAdUtil{

    /**
     * At most one cached video. A successful load sets it and showInterstitial clears it.
     */
    KsFullScreenVideoAd mFullScreenVideoAd;

    String mPositionName;
    String mAdSid;

    boolean mTryCache;
    boolean mTryShow;

    /**
     * The listener reads this field at event time, so the callback from the most recent show call
     * receives events.
     */
    InterstitialCallback interstitialCallback;

    @Override
    public void init(JSONObject info) {

        String appId = info.optString("appId");
        String appKey = info.optString("appKey");
        LogInfo.info("appId:" + appId);

        // Uses the static flag in CacheKSUtil, so the appId here is applied only if this adapter
        // initialises first.
        if (!CacheKSUtil.mHasInit) {
            CacheKSUtil.mHasInit = true;

            KsAdSDK.init(SdkInfo.getActivity(), new SdkConfig.Builder()
                    .appId(appId) // AppId
                    .appName("app") // 应用名称
                    .showNotification(true) // 是否在下载通知栏显示进度通知
                    .debug(true) // 是否开启sdk调试日志
                    .build());
        }
    }

    @Override
    public void cacheInterstitialAd(JSONObject info) {

        // 缓存
        String codeId = info.optString("codeId");
        int orientation = info.optInt("orientation");
        mAdSid = info.optString("adSid");
        AdOperateManager.getInstance().countRequest(mAdSid);
        // codeId must parse as a long, or NumberFormatException is thrown after countRequest has
        // run.
        AdScene adScene = new AdScene(Long.parseLong(codeId));

        KsAdSDK.getAdManager().loadFullScreenVideoAd(adScene, new IAdRequestManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogInfo.error("ksv interstitial 全屏视频广告请求失败:" + code + ":" + msg);
                // On failure the tags "KSV" and "Interstitial" go to AgentBridge, and any earlier
                // video is kept.
                AgentBridge.cacheAd("KSV", "Interstitial");
            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                // A null or empty list returns without counting a fill or telling AgentBridge.
                if (list == null || list.size() <= 0) {
                    return;
                }
                    // Only the first ad is kept, and it replaces any unshown one.
                    mFullScreenVideoAd = list.get(0);
                    AdOperateManager.getInstance().countFill(mAdSid);
                AgentBridge.resetTryCache("KSV", "Interstitial");

            }
        });
    }

    @Override
    public boolean hasInterstitialCache() {
        // Both a loaded ad and the SDK's isAdEnable are required.
        return mFullScreenVideoAd != null && mFullScreenVideoAd.isAdEnable();
    }

    @Override
    public void showInterstitial(String position, InterstitialCallback callback) {

        mPositionName = position;
        interstitialCallback = callback;
        // The local copy lets the field be cleared after the show call while the listener keeps
        // working.
        KsFullScreenVideoAd fullScreenVideoAd = mFullScreenVideoAd;
        if (fullScreenVideoAd != null && fullScreenVideoAd.isAdEnable()) {

            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                @Override
                public void onAdClicked() {
                    LogInfo.info("ksv interstitial 全屏视频广告点击");
                    if (interstitialCallback != null) {
                        interstitialCallback.onAdClicked();
                    }
                    AdOperateManager.getInstance().countClick(mPositionName, mAdSid);
                }

                @Override
                public void onPageDismiss() {
                    LogInfo.info("ksv interstitial 全屏视频广告关闭");
                    // Here the caller's onAdClosed runs before AgentBridge.cacheAd and adClose,
                    // the reverse of the order in CacheKSUtil.
                    if (interstitialCallback != null) {
                        interstitialCallback.onAdClosed();
                    }
                    AgentBridge.cacheAd();
                    AgentBridge.adClose("Interstitial");
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    LogInfo.info("ksv interstitial 全屏视频广告播放出错");
                    if (interstitialCallback != null) {
                        // The message is built from both ints: code 5 and extra 2 give "code:5
                        // msg:2".
                        interstitialCallback.onFail("code:" + code + " msg:" + extra);
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    // Completion and skipping are only logged; the caller hears of the close only
                    // through onPageDismiss.
                    LogInfo.info("ksv interstitial 全屏视频广告播放完成");

                }

                @Override
                public void onVideoPlayStart() {
                    LogInfo.info("ksv interstitial 全屏视频广告播放开始");
                    if (interstitialCallback != null) {
                        interstitialCallback.onAdShow();
                    }
                    // The show is counted at playback start, after the caller's onAdShow.
                    AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
                }

                @Override
                public void onSkippedVideo() {
                    LogInfo.info("ksv interstitial 全屏视频广告播放跳过");
                }
            });
            fullScreenVideoAd.showFullScreenVideoAd(SdkInfo.getActivity(), null);
            // Clearing the field makes a second showInterstitial a no-op until a new load
            // succeeds.
            mFullScreenVideoAd = null;
        }
    }

    /**
     * The remaining ad kinds are empty, and their cache checks return false.
     */
    @Override
    public void cacheMessageAd(JSONObject info) {

    }

    @Override
    public boolean hasMessageCache() {
        return false;
    }

    @Override
    public void showMessageAd(JSONObject info, FrameLayout parentView, MessageCallback callback) {

    }

    @Override
    public void destroyMessageAd() {

    }

    @Override
    public void cacheRewardVideo(JSONObject info) {
        // 不支持
    }

    @Override
    public boolean hasRewardVideoCache() {
        return false;
    }

    @Override
    public void showRewardVideo(String position, RewardVideoCallback callback) {
        // 不支持
    }

    @Override
    public void cacheBanner(JSONObject info) {

    }

    @Override
    public boolean hasBannerCache() {
        return false;
    }

    @Override
    public void showBanner(JSONObject info, ViewGroup parentView, FrameLayout bannerWrapper) {

    }

    @Override
    public void destroyBanner() {

    }

    @Override
    public void showSplash(JSONObject info) {

    }

    @Override
    public boolean getTryCache() {
        return mTryCache;
    }

    @Override
    public void setTryCache(boolean mTryCache) {
        this.mTryCache = mTryCache;
    }

    @Override
    public boolean getTryShow() {
        return mTryShow;
    }

    @Override
    public void setTryShow(boolean mTryShow) {
        this.mTryShow = mTryShow;
    }

}
