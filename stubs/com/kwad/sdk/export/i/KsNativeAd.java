// Stand-in for the Kuaishou (KS) ad SDK, not the real one: only what lib_ks calls.
// Rule: the position id's tens digit is the material type (1 video, 2 single image, 3 image group, others none),
// its units digit the interaction type (1 app download, 2 web page): 4012 is a video opening a web page.
// A click on a registered view is the ad click; on an app-download ad it also drives the download listener.
package com.kwad.sdk.export.i;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.config.KSAdVideoPlayConfig;
import com.kwad.sdk.nativead.KsAppDownloadListener;
import com.kwad.sdk.nativead.KsImage;

import java.util.ArrayList;
import java.util.List;

public class KsNativeAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }

    public interface VideoPlayListener {
        void onVideoPlayStart();

        void onVideoPlayComplete();

        void onVideoPlayError(int what, int extra);
    }

    private final long mPosId;
    private VideoPlayListener mVideoPlayListener;
    private KsAppDownloadListener mDownloadListener;

    public KsNativeAd(long posId) {
        mPosId = posId;
    }

    public int getMaterialType() {
        return (int) (mPosId / 10 % 10);
    }

    public int getInteractionType() {
        return (int) (mPosId % 10);
    }

    public List<KsImage> getImageList() {
        List<KsImage> images = new ArrayList<>();
        int count = getMaterialType() == 2 ? 1 : getMaterialType() == 3 ? 3 : 0;
        for (int i = 0; i < count; i++) {
            images.add(new KsImage("ks://image/" + mPosId + "/" + i));
        }
        return images;
    }

    public String getAppName() {
        return "app" + mPosId;
    }

    public String getAppIconUrl() {
        return getInteractionType() == 1 ? "ks://icon/" + mPosId : null;
    }

    public float getAppScore() {
        return 0;
    }

    public String getAppDownloadCountDes() {
        return mPosId + "次下载";
    }

    public String getAdDescription() {
        return "ad " + mPosId;
    }

    public String getActionDescription() {
        return getInteractionType() == 1 ? "立即下载" : "查看详情";
    }

    public void setVideoPlayListener(VideoPlayListener listener) {
        mVideoPlayListener = listener;
    }

    public View getVideoView(Context context, KSAdVideoPlayConfig videoPlayConfig) {
        KsAdSDK.post(mVideoPlayListener::onVideoPlayStart);
        KsAdSDK.post(mVideoPlayListener::onVideoPlayComplete);
        return new View(context);
    }

    public void setDownloadListener(KsAppDownloadListener listener) {
        mDownloadListener = listener;
    }

    public void registerViewForInteraction(ViewGroup adView, List<View> clickViews, final AdInteractionListener listener) {
        KsAdSDK.post(() -> listener.onAdShow(this));
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> {
                listener.onAdClicked(v, this);
                if (getInteractionType() == 1 && mDownloadListener != null) {
                    KsAdSDK.post(() -> mDownloadListener.onProgressUpdate(50));
                    KsAdSDK.post(mDownloadListener::onDownloadFinished);
                    KsAdSDK.post(mDownloadListener::onInstalled);
                }
            });
        }
    }
}
