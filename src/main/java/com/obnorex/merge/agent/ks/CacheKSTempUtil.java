/*
 * Loads one feed ad through KsAdSDK, keeps it in mKsFeedAd, and later places its view at an offset
 * from the screen centre inside a FrameLayout that the caller supplies. cacheMessageAd has to run
 * first. Its load callback fills mKsFeedAd, which hasMessageCache reports and showMessageAd
 * consumes. Request, fill, show and click counts go to AdOperateManager, keyed by mAdSid. Load
 * outcomes go to AgentBridge under the tags "KSTemp" and "Msg".
 */
package com.obnorex.merge.agent.ks;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.SdkConfig;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsFeedAd;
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
 * 快手 信息流消息广告
 */

public class CacheKSTempUtil implements CacheAdUtil{

    /**
     * Pixel offsets from the screen centre, read on each show. A positive x moves the view right
     * and a positive y moves it up.
     */
    int messageViewx = 0;
    int messageViewy = 0;

    /**
     * Holds at most one loaded ad. It is set by the load callback and cleared by any showMessageAd
     * call that finds it non-null.
     */
    KsFeedAd mKsFeedAd;
    String mPositionName;
    String mAdSid;

    boolean mTryCache;
    boolean mTryShow;

    MessageCallback messageCallback;
    FrameLayout mExpressContainer;

    @Override
    public void init(JSONObject info) {

        String appId = info.optString("appId");
        String appKey = info.optString("appKey");

        // The flag belongs to CacheKSUtil and is shared by all three adapters, so whichever init
        // runs first starts the SDK, and the appId given to any later init has no effect.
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
        // 待实现
    }

    @Override
    public boolean hasInterstitialCache() {
        // 待实现
        return false;
    }

    @Override
    public void showInterstitial(String position, InterstitialCallback callback) {
        // 待实现

    }

    @Override
    public void cacheMessageAd(JSONObject info) {

        // 缓存
        String codeId = info.optString("codeId");
        mAdSid = info.optString("adSid");
        AdOperateManager.getInstance().countRequest(mAdSid);

        // codeId must parse as a long, or Long.parseLong throws NumberFormatException after the
        // request has already been counted.
        AdScene adScene = new AdScene(Long.parseLong(codeId));
        adScene.adNum = 1; //单次请求广告的数量
        KsAdSDK.getAdManager().loadFeedAd(adScene, new IAdRequestManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogInfo.error("kstemp msg 广告数据请求失败" + code + ":" + msg);
                // On failure, any ad already held in mKsFeedAd is kept.
                AgentBridge.cacheAd("KSTemp", "Msg");
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                // A null or empty result is only logged. Nothing is counted, AgentBridge is not
                // told, and mKsFeedAd stays as it was.
                if (list == null || list.isEmpty()) {
                    LogInfo.error("kstemp msg 广告数据为空");
                    return;
                }
                // Only the first ad is kept, and it replaces any ad not yet shown.
                mKsFeedAd = list.get(0);
                AdOperateManager.getInstance().countFill(mAdSid);
                AgentBridge.resetTryCache("KSTemp", "Msg");
            }
        });
    }

    @Override
    public boolean hasMessageCache() {
        return mKsFeedAd != null;
    }

    @Override
    public void showMessageAd(JSONObject info, FrameLayout parentView, MessageCallback callback) {

        // With no cached ad the call returns before storing the callback, so the caller receives
        // no event.
        if (mKsFeedAd == null) {
            return;
        }

        // The listener reads these fields when events fire, so a later show also redirects the
        // events of an earlier ad's listener.
        messageCallback = callback;

        mPositionName = info.optString("positionName");
        messageViewx = info.optInt("x");
        messageViewy = info.optInt("y");
        this.mExpressContainer = parentView;
        mKsFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener(){
            @Override
            public void onAdClicked() {
                LogInfo.info("kstemp msg 广告点击回调");
                AdOperateManager.getInstance().countClick(mPositionName, mAdSid);
                if (messageCallback != null) {
                    messageCallback.onAdClicked();
                }
            }

            @Override
            public void onAdShow() {
                LogInfo.info("kstemp msg 广告曝光回调");
                AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
                if (messageCallback != null) {
                    messageCallback.onAdShow();
                }
            }

            @Override
            public void onDislikeClicked() {
                LogInfo.info("kstemp msg 广告不喜欢回调");
                AgentBridge.cacheAd();
                if (messageCallback != null) {
                    messageCallback.onAdClosed();
                }
            }
        });
        // 获取view
        View feedView = mKsFeedAd.getFeedView(SdkInfo.getActivity());
        // A view that already has a parent is skipped, because ViewGroup.addView throws
        // IllegalStateException for a child attached elsewhere.
        if (feedView != null && feedView.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT;

            DisplayMetrics metrics = SdkInfo.getActivity().getResources().getDisplayMetrics();
            // Example: widthPixels 1080, density 3, width 300 dp and x 0 give a width of 900 px
            // and a leftMargin of 540 + 0 - 450 = 90.
            params.leftMargin = metrics.widthPixels/2 + messageViewx - dip2px(SdkInfo.getActivity(), SdkInfo.getMessageAdWidth())/2;
            // Example: heightPixels 1920, y 100 and height 200 dp at density 3 give 960 - 100 -
            // 300 = 560.
            params.topMargin = metrics.heightPixels/2 - messageViewy - dip2px(SdkInfo.getActivity(),  SdkInfo.getMessageAdHeight())/2;

            params.width = dip2px(SdkInfo.getActivity(), SdkInfo.getMessageAdWidth());
            // Adds 10 dp before converting, so 200 dp at density 3 becomes 630 px, while the top
            // margin above centres only 600 px.
            params.height = dip2px(SdkInfo.getActivity(),  SdkInfo.getMessageAdHeight() + 10);
            mExpressContainer.addView(feedView, params);

        }
        // The ad is dropped whether or not its view was added, so each loaded ad is shown at most
        // once.
        mKsFeedAd = null;
    }

    /**
     * Rounds half up for non-negative values. For example, 101 dp at density 2.75 gives 277.75 +
     * 0.5, which becomes 278.
     */
    public int dip2px(Context context, float dpValue) {

        if (context != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
        // Without a Context, the dp value is returned unscaled and truncated toward zero.
        return (int) dpValue;
    }

    /**
     * The remaining ad kinds do nothing, and each of their cache checks returns false.
     */
    @Override
    public void destroyMessageAd() {
        // 不支持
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
        // 不支持
    }

    @Override
    public boolean hasBannerCache() {
        return false;
    }

    @Override
    public void showBanner(JSONObject info, ViewGroup parentView, FrameLayout bannerWrapper) {
        // 不支持
    }

    @Override
    public void destroyBanner() {
        // 不支持
    }

    @Override
    public void showSplash(JSONObject info) {
        // 不支持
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
