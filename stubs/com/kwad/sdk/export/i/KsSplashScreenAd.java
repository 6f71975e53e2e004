// Stand-in for the Kuaishou (KS) ad SDK, not the real one: only what SplashActivity calls.
// Its view plays through posted callbacks: start, end; a click on it is the ad click, a click on its one child the skip.
package com.kwad.sdk.export.i;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.KsAdSDK;

public class KsSplashScreenAd {

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowStart();

        void onAdShowEnd();

        void onAdShowError(int code, String msg);

        void onSkippedAd();
    }

    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        KsAdSDK.post(listener::onAdShowStart);
        KsAdSDK.post(listener::onAdShowEnd);
        return KsFeedAd.adView(context, v -> listener.onAdClicked(), v -> listener.onSkippedAd());
    }
}
