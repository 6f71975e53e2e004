// Stand-in for the Kuaishou (KS) ad SDK, not the real one: only what lib_ks calls.
// A load answers on the main looper with AdScene.adNum ads, or onError before KsAdSDK.init or for a position id that is not positive.
package com.kwad.sdk.export.i;

import android.support.annotation.Nullable;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.protocol.model.AdScene;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.LongFunction;

public class IAdRequestManager {

    public interface ErrorListener {
        void onError(int code, String msg);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list);
    }

    public interface FeedAdListener extends ErrorListener {
        void onFeedAdLoad(@Nullable List<KsFeedAd> list);
    }

    public interface NativeAdListener extends ErrorListener {
        void onNativeAdLoad(@Nullable List<KsNativeAd> list);
    }

    public interface SplashScreenAdListener extends ErrorListener {
        void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd);
    }

    public void loadRewardVideoAd(AdScene adScene, RewardVideoAdListener listener) {
        load(adScene, listener, posId -> new KsRewardVideoAd(), listener::onRewardVideoAdLoad);
    }

    public void loadFullScreenVideoAd(AdScene adScene, FullScreenVideoAdListener listener) {
        load(adScene, listener, posId -> new KsFullScreenVideoAd(), listener::onFullScreenVideoAdLoad);
    }

    public void loadFeedAd(AdScene adScene, FeedAdListener listener) {
        load(adScene, listener, posId -> new KsFeedAd(), listener::onFeedAdLoad);
    }

    public void loadNativeAd(AdScene adScene, NativeAdListener listener) {
        load(adScene, listener, KsNativeAd::new, listener::onNativeAdLoad);
    }

    public void loadSplashScreenAd(AdScene adScene, SplashScreenAdListener listener) {
        load(adScene, listener, posId -> new KsSplashScreenAd(), ads -> listener.onSplashScreenAdLoad(ads.get(0)));
    }

    /**
     * Unlike the real KS SDK, which requests ads over the network, nothing leaves the device here:
     * the ads are new local objects, so no load fails for lack of network or fill.
     */
    private static <T> void load(AdScene adScene, ErrorListener listener, LongFunction<T> create, Consumer<List<T>> onLoad) {
        String error = !KsAdSDK.hasInit() ? "sdk not init" : adScene.posId <= 0 ? "invalid posId:" + adScene.posId : null;
        if (error != null) {
            KsAdSDK.post(() -> listener.onError(40003, error));
            return;
        }
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < adScene.adNum; i++) {
            ads.add(create.apply(adScene.posId));
        }
        KsAdSDK.post(() -> onLoad.accept(ads));
    }
}
