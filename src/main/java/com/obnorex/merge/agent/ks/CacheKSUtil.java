/*
 * Serves reward videos and splash ads through KsAdSDK, and leaves the other ad kinds as empty
 * stubs. cacheRewardVideo loads one video into mRewardVideoAd, and hasRewardVideoCache checks that
 * it is still enabled. showRewardVideo then plays and consumes that video, forwarding player
 * events to the caller's RewardVideoCallback and counting them in AdOperateManager under mAdSid.
 * showSplash does not use the cache: it passes its ids to SplashActivity.
 */
package com.obnorex.merge.agent.ks;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.SdkConfig;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.protocol.model.AdScene;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.agent.ks.activity.SplashActivity;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;

import java.util.List;

import org.json.JSONObject;

/**
 *
 * 快手 广告
 */

public class CacheKSUtil implements CacheAdUtil{

    /**
     * Public and static so that the other adapters in this package read and set it too. Once it is
     * true, no adapter calls KsAdSDK.init again.
     */
    public static boolean mHasInit;

    /**
     * Single cached video. Each successful load replaces it, and showRewardVideo clears it once
     * shown.
     */
    private KsRewardVideoAd mRewardVideoAd;

    String mPositionName;
    String mAdSid;

    boolean mTryCache;
    boolean mTryShow;

    /**
     * The listener reads this field when events arrive, so the callback from the latest show call
     * receives them.
     */
    RewardVideoCallback rewardCallback;

    @Override
    public void init(JSONObject info) {

        String appId = info.optString("appId");
        String appKey = info.optString("appKey");
        LogInfo.info("appId:" + appId);

        if (!mHasInit) {
            mHasInit = true;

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

    }

    @Override
    public boolean hasInterstitialCache() {
        return false;
    }

    @Override
    public void showInterstitial(String position, InterstitialCallback callback) {

    }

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

        // 缓存
        String codeId = info.optString("codeId");
        int orientation = info.optInt("orientation");
        mAdSid = info.optString("adSid");
        AdOperateManager.getInstance().countRequest(mAdSid);
        // codeId must parse as a long, or NumberFormatException is thrown after the request has
        // been counted.
        AdScene adScene = new AdScene(Long.parseLong(codeId));

        KsAdSDK.getAdManager().loadRewardVideoAd(adScene, new IAdRequestManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogInfo.error("ks reward error:" + code + ":" + msg);
                // A failed load is reported to AgentBridge under "KS" and "RVideo", and any
                // earlier video is kept.
                AgentBridge.cacheAd("KS", "RVideo");
            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                // An empty or null list is ignored silently: there is no fill count and no
                // AgentBridge call.
                if (list == null || list.size() <= 0) {
                    return;
                }

                mRewardVideoAd = list.get(0);
                AdOperateManager.getInstance().countFill(mAdSid);
                AgentBridge.resetTryCache("KS", "RVideo");
            }
        });
    }

    @Override
    public boolean hasRewardVideoCache() {
        // An ad that the SDK no longer reports as enabled counts as no cache, even though the
        // field is still set.
        return mRewardVideoAd != null && mRewardVideoAd.isAdEnable();
    }

    @Override
    public void showRewardVideo(String position, RewardVideoCallback callback) {

        // Position and callback are stored even when nothing is playable, and in that case the
        // method then does nothing else.
        mPositionName = position;
        rewardCallback = callback;
        // The local copy lets the field be cleared right after the show call while the listener
        // still holds the ad.
        KsRewardVideoAd rewardVideoAd = mRewardVideoAd;
        if (rewardVideoAd != null && rewardVideoAd.isAdEnable()) {

            rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdClicked() {
                    LogInfo.info("ks reward 激励视频广告点击");
                    if (rewardCallback != null) {
                        rewardCallback.onAdClick();
                    }

                    AdOperateManager.getInstance().countClick(mPositionName, mAdSid);
                }

                @Override
                public void onPageDismiss() {
                    LogInfo.info("ks reward 激励视频广告关闭");
                    // AgentBridge.cacheAd and adClose run in that order, before the caller's
                    // onAdClose.
                    AgentBridge.cacheAd();
                    AgentBridge.adClose("RVideo");
                    if (rewardCallback != null) {
                        rewardCallback.onAdClose();
                    }
                }

                @Override
                public void onVideoPlayError(int code, int extra) {

                    LogInfo.error("ks reward 激励视频广告播放出错:" + code + ":" + extra);
                    if (rewardCallback != null) {
                        // The SDK's code and extra are only logged; the callback always gets 0 and
                        // "null".
                        rewardCallback.onVideoError(0 , "null");
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    LogInfo.info("ks reward 激励视频广告播放完成");
                    if (rewardCallback != null) {
                        rewardCallback.onVideoComplete();
                    }
                }

                @Override
                public void onVideoPlayStart() {
                    LogInfo.info("ks reward 激励视频广告播放开始");
                    if (rewardCallback != null) {
                        rewardCallback.onAdShow();
                    }
                    // A show is counted when playback starts, after the caller's onAdShow, not
                    // when showRewardVideoAd is called.
                    AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
                }

                @Override
                public void onRewardVerify() {
                    LogInfo.info("ks reward 激励视频广告获取激励");
                    if (rewardCallback != null) {
                        // Each verified reward is passed on with the fixed values "1" and 1.
                        rewardCallback.onReward(mPositionName, "1", 1);
                    }
                }
            });
            rewardVideoAd.showRewardVideoAd(SdkInfo.getActivity(), null);
            // Clearing the field makes a second showRewardVideo a no-op until a new load succeeds.
            mRewardVideoAd = null;
        }

    }

    /**
     * Banner, interstitial and message calls are empty, and their cache checks return false.
     */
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
        String codeId = info.optString("codeId");
        // Overwrites the same mPositionName and mAdSid that the reward listener reads when it
        // counts clicks and shows.
        mPositionName = info.optString("positionName");
        mAdSid = info.optString("adSid");
        // Started from the activity returned by SdkInfo.getActivity, with codeId passed as the
        // extra "pos_id".
        Intent intent = new Intent(SdkInfo.getActivity(), SplashActivity.class);
        intent.putExtra("pos_id", codeId);
        intent.putExtra("positionName", mPositionName);
        intent.putExtra("adSid", mAdSid);
        SdkInfo.getActivity().startActivity(intent);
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
