// Stand-in for the Kuaishou (KS) ad SDK, not the real one: only what lib_ks calls.
// The feed view is a plain FrameLayout: a click on it is the ad click, a click on its one child the dislike, which takes the view away.
package com.kwad.sdk.export.i;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.KsAdSDK;

public class KsFeedAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }

    private AdInteractionListener mListener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public View getFeedView(Context context) {
        KsAdSDK.post(() -> mListener.onAdShow());
        return adView(context, v -> mListener.onAdClicked(), v -> {
            View feedView = (View) v.getParent();
            ((ViewGroup) feedView.getParent()).removeView(feedView);
            mListener.onDislikeClicked();
        });
    }

    /** a plain ad view: click on it, closeClick on its one child */
    static FrameLayout adView(Context context, View.OnClickListener click, View.OnClickListener closeClick) {
        FrameLayout adView = new FrameLayout(context);
        adView.setOnClickListener(click);
        View closeView = new View(context);
        closeView.setOnClickListener(closeClick);
        adView.addView(closeView);
        return adView;
    }
}
