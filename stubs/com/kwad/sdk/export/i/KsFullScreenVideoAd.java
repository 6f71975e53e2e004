// Stand-in for the Kuaishou (KS) ad SDK, not the real one: only what lib_ks calls.
// A show plays through posted callbacks: start, end, dismiss.
package com.kwad.sdk.export.i;

import android.app.Activity;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.config.KSAdVideoPlayConfig;

public class KsFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener mListener;
    private boolean mShown;

    public boolean isAdEnable() {
        return !mShown;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        mListener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KSAdVideoPlayConfig videoPlayConfig) {
        mShown = true;
        KsAdSDK.post(mListener::onVideoPlayStart);
        KsAdSDK.post(mListener::onVideoPlayEnd);
        KsAdSDK.post(mListener::onPageDismiss);
    }
}
