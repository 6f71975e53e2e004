/*
 * Contract for one ad agent. Interstitial, message, reward video and banner ads each have three
 * methods: a cache method that preloads from a JSON config, a has-cache check for readiness, and a
 * show method that displays the ad. Message ads and banners also have destroy methods. Splash has
 * only a show method. The tryCache and tryShow flags are plain get/set boolean pairs whose use is
 * left to implementations.
 */
package com.obnorex.merge.agent;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;

import org.json.JSONObject;

/**
 *
 * 广告代理, 每个广告平台的每种接入方式一个 (Cache<agent>Util)
 */

public interface CacheAdUtil {

    void init(JSONObject info);

    void cacheInterstitialAd(JSONObject info);

    boolean hasInterstitialCache();

    void showInterstitial(String position, InterstitialCallback callback);

    void cacheMessageAd(JSONObject info);

    boolean hasMessageCache();

    void showMessageAd(JSONObject info, FrameLayout parentView, MessageCallback callback);

    void destroyMessageAd();

    void cacheRewardVideo(JSONObject info);

    boolean hasRewardVideoCache();

    void showRewardVideo(String position, RewardVideoCallback callback);

    void cacheBanner(JSONObject info);

    boolean hasBannerCache();

    void showBanner(JSONObject info, ViewGroup parentView, FrameLayout bannerWrapper);

    void destroyBanner();

    void showSplash(JSONObject info);

    boolean getTryCache();

    void setTryCache(boolean tryCache);

    boolean getTryShow();

    void setTryShow(boolean tryShow);
}
