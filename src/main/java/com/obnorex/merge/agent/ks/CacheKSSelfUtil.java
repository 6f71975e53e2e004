/*
 * Requests and displays a single self-rendered native message ad through the KsAdSDK; the reward
 * video, banner, interstitial and splash methods of CacheAdUtil are empty or report no cache.
 * cacheMessageAd loads one ad into mKsNativeAd, and showMessageAd uses it up: it inflates a layout
 * chosen by material type, binds text, icons, tracking and dislike handling through
 * bindCommonData, places the view in the container, then clears the field. The fields mAdSid,
 * mPositionName, messageCallback and mExpressContainer are written by the cache and show calls and
 * read later by SDK listeners.
 */
package com.obnorex.merge.agent.ks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.SdkConfig;
import com.kwad.sdk.export.config.KSAdVideoPlayConfig;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsNativeAd;
import com.kwad.sdk.nativead.KsAppDownloadListener;
import com.kwad.sdk.nativead.KsImage;
import com.kwad.sdk.protocol.model.AdScene;
import com.minigame.lib_ks.R;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CacheKSSelfUtil implements CacheAdUtil {

  /**
   * Ad slot id from the last cacheMessageAd call; the request, fill, show and click counters all
   * use it, so a later cache call changes the id that later show and click events are counted
   * under.
   */
  String mAdSid;
  /**
   * Only stored and returned by the accessors below; nothing else in this class reads mTryCache or
   * mTryShow.
   */
  boolean mTryCache;
  boolean mTryShow;

  public CacheKSSelfUtil() {
  }

  @Override
  public void init(JSONObject param) {
    final String appId = param.optString("appId");
    final String appKey = param.optString("appKey");
    // The static flag is shared with CacheKSUtil, so whichever of the two runs first initialises
    // the SDK, and later init calls do nothing, even when they pass a different appId.
    if (!CacheKSUtil.mHasInit) {
      CacheKSUtil.mHasInit = true;
      KsAdSDK.init(SdkInfo.getActivity(), new SdkConfig.Builder()
          .appId(appId)
          .appName("app")
          .showNotification(true)
          .debug(true)
          .build());
    }
  }

  @Override
  public boolean getTryCache() {
    return mTryCache;
  }

  @Override
  public void setTryCache(boolean tryCache) {
    this.mTryCache = tryCache;
  }

  @Override
  public boolean getTryShow() {
    return mTryShow;
  }

  @Override
  public void setTryShow(boolean tryShow) {
    this.mTryShow = tryShow;
  }

  /**
   * Reward video, banner, interstitial and splash are not served here: their cache checks return
   * false, and their cache and show methods do nothing.
   */
  @Override
  public void cacheRewardVideo(JSONObject param) {

  }

  @Override
  public boolean hasRewardVideoCache() {
    return false;
  }

  @Override
  public void showRewardVideo(String positionName, RewardVideoCallback rewardVideoCallback) {

  }

  @Override
  public void cacheMessageAd(JSONObject param) {
    String codeId = param.optString("codeId");
    mAdSid = param.optString("adSid");
    // The request is counted before parsing, so an empty or non-numeric codeId makes
    // Long.parseLong throw NumberFormatException after the count is recorded, and no load starts.
    AdOperateManager.getInstance().countRequest(mAdSid);
    AdScene adScene = new AdScene(Long.parseLong(codeId));
    // Only one ad is requested, and onNativeAdLoad keeps just the first element anyway.
    adScene.adNum = 1;
    KsAdSDK.getAdManager().loadNativeAd(
        adScene,
        new IAdRequestManager.NativeAdListener() {
          @Override
          public void onError(int errorCode, String errorMsg) {
            LogInfo.error("ksself msg 广告数据请求失败" + errorCode + ":" + errorMsg);
            // On failure, control passes to AgentBridge.cacheAd for this network and ad type, and
            // mKsNativeAd keeps whatever it held before.
            AgentBridge.cacheAd("KSSelf", "Msg");
          }

          @Override
          public void onNativeAdLoad(@Nullable List<KsNativeAd> nativeAdList) {
            if (nativeAdList == null || nativeAdList.isEmpty()) {
              LogInfo.error("ksself msg 广告数据为空");
              // A null or empty result only logs: neither the fill counter nor AgentBridge is
              // told, so hasMessageCache stays as it was.
              return;
            }
            // Overwrites any earlier ad that was loaded but never shown.
            mKsNativeAd = nativeAdList.get(0);
            AdOperateManager.getInstance().countFill(mAdSid);
            AgentBridge.resetTryCache("KSSelf", "Msg");
          }
        }
    );
  }

  /**
   * Holds the one pending ad between a successful load and showMessageAd; while it is non-null,
   * hasMessageCache returns true.
   */
  KsNativeAd mKsNativeAd;

  @Override
  public boolean hasMessageCache() {
    return mKsNativeAd != null;
  }

  /**
   * Set by showMessageAd and read later by the listeners in bindCommonData, so a click, impression
   * or dislike is reported with the values from the most recent show call.
   */
  MessageCallback messageCallback;
  String mPositionName;
  /**
   * Offsets read from params "x" and "y"; messageViewx is added to the horizontal position, and
   * messageViewy is subtracted from the vertical one, so a positive y moves the ad up.
   */
  int messageViewx;
  int messageViewy;
  FrameLayout mExpressContainer;

  @Override
  public void showMessageAd(JSONObject param, FrameLayout expressContainer,
      MessageCallback messageCallback) {
    // Without a loaded ad the call returns at once, and messageCallback is neither stored nor
    // invoked.
    if (mKsNativeAd == null) {
      return;
    }
    this.messageCallback = messageCallback;
    mPositionName = param.optString("positionName");
    messageViewx = param.optInt("x");
    messageViewy = param.optInt("y");
    mExpressContainer = expressContainer;

    View itemView;
    LogInfo.info("ksself type:" + mKsNativeAd.getMaterialType());
    // material type: 1 video, 2 single image, 3 image group
    switch (mKsNativeAd.getMaterialType()) {
      case 1:
        itemView = getVideoItemView(mExpressContainer, mKsNativeAd);
        break;
      case 2:
        itemView = getSingleImageItemView(mExpressContainer, mKsNativeAd);
        break;
      case 3:
        itemView = getGroupImageItemView(mExpressContainer, mKsNativeAd);
        break;
      default:
        itemView = getNormalItemView(mExpressContainer);
    }

    if (itemView != null) {
      // Views are inflated with attachToRoot false, so they normally have no parent; adding a view
      // that already has one would make addView throw IllegalStateException.
      if (itemView.getParent() == null) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT;
        DisplayMetrics dm = SdkInfo.getActivity().getResources().getDisplayMetrics();

        // Centres the ad horizontally, then shifts it by x: with a screen 1080 px wide, x 0 and an
        // ad 300 dp wide at density 3, leftMargin is 540 + 0 - 900/2 = 90 px.
        layoutParams.leftMargin = dm.widthPixels / 2 + messageViewx - dip2px(SdkInfo.getActivity(),
            SdkInfo.getMessageAdWidth()) / 2;
        // Centres the ad vertically on getMessageAdHeight and raises it by y; only the default
        // branch below keeps this value.
        layoutParams.topMargin = dm.heightPixels / 2 - messageViewy - dip2px(SdkInfo.getActivity(),
            SdkInfo.getMessageAdHeight()) / 2;
        layoutParams.width = dip2px(SdkInfo.getActivity(), SdkInfo.getMessageAdWidth());
        if (mKsNativeAd.getMaterialType() == 1) {
          // Video ads are 1.1 times as tall as they are wide but are centred as if 1.25 times as
          // tall: with width 300 dp, density 3, a 1920 px screen and y 0, height is dip2px(330) =
          // 990 px and topMargin is 960 - 1125/2 = 398 px.
          layoutParams.height = dip2px(SdkInfo.getActivity(),
              (int) (SdkInfo.getMessageAdWidth() * 1.1));
          layoutParams.topMargin = dm.heightPixels / 2 - messageViewy - dip2px(SdkInfo.getActivity(),
              (int) (SdkInfo.getMessageAdWidth() * 1.25)) / 2;
        } else if (mKsNativeAd.getMaterialType() == 2) {
          // Single-image and group-image ads use a square box, height equal to width, centred on
          // that height.
          layoutParams.height = dip2px(SdkInfo.getActivity(), SdkInfo.getMessageAdWidth() * 1);
          layoutParams.topMargin = dm.heightPixels / 2 - messageViewy - dip2px(SdkInfo.getActivity(),
              SdkInfo.getMessageAdWidth() * 1) / 2;
        } else if (mKsNativeAd.getMaterialType() == 3) {
          layoutParams.height = dip2px(SdkInfo.getActivity(), SdkInfo.getMessageAdWidth() * 1);
          layoutParams.topMargin = dm.heightPixels / 2 - messageViewy - dip2px(SdkInfo.getActivity(),
              SdkInfo.getMessageAdWidth() * 1) / 2;
        } else {
          // The placeholder view also gets a square box but keeps the topMargin set above, which
          // is based on getMessageAdHeight.
          layoutParams.height = dip2px(SdkInfo.getActivity(), SdkInfo.getMessageAdWidth());
        }
        mExpressContainer.addView(itemView, layoutParams);
      }
    }
    // The field is cleared even when no view was added, so each loaded ad is shown at most once,
    // and another cacheMessageAd is needed before the next show.
    mKsNativeAd = null;
  }

  @Override
  public void destroyMessageAd() {

  }

  @Override
  public void cacheBanner(JSONObject param) {

  }

  @Override
  public boolean hasBannerCache() {
    return false;
  }

  @Override
  public void showBanner(JSONObject param, ViewGroup bannerContainer,
      FrameLayout expressContainer) {

  }

  @Override
  public void destroyBanner() {

  }

  @Override
  public void cacheInterstitialAd(JSONObject param) {

  }

  @Override
  public boolean hasInterstitialCache() {
    return false;
  }

  @Override
  public void showInterstitial(String positionName,
      InterstitialCallback interstitialCallback) {

  }

  @Override
  public void showSplash(JSONObject param) {

  }


  // ---------------  ks self render --------------------------------------

  public int dip2px(Context context, float dpValue) {
    // Rounds dp times density to the nearest pixel: 300 dp at density 2.75 gives (int) 825.5 =
    // 825. A null context returns the dp value truncated, with no scaling.
    if (context != null) {
      final float scale = context.getResources().getDisplayMetrics().density;
      return (int) (dpValue * scale + 0.5f);
    } else {
      return (int) dpValue;
    }
  }

  protected View getVideoItemView(ViewGroup adContainer, KsNativeAd ad) {
    View convertView = LayoutInflater.from(SdkInfo.getActivity())
        .inflate(R.layout.ks_native_item_video, adContainer, false);
    AdVideoViewHolder videoViewHolder = new AdVideoViewHolder(convertView);
    bindCommonData((ViewGroup) convertView, videoViewHolder, ad);
    // Playback events are only logged and never reach messageCallback.
    ad.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
      @Override
      public void onVideoPlayStart() {
        LogInfo.info("ksself msg onVideoPlayStart");
      }

      @Override
      public void onVideoPlayComplete() {
        LogInfo.info("ksself msg onVideoPlayComplete");
      }

      @Override
      public void onVideoPlayError(int what, int extra) {
        LogInfo.error("ksself msg onVideoPlayError");
      }
    });

    KSAdVideoPlayConfig videoPlayConfig = new KSAdVideoPlayConfig.Builder()
        .setVideoSoundEnable(true)
        .setDataFlowAutoStart(true)
        .build();

    // If the SDK returns no video view, or one already attached elsewhere, the video slot keeps
    // its inflated contents; otherwise its old children are removed first.
    View videoView = ad.getVideoView(SdkInfo.getActivity(), videoPlayConfig);
    if (videoView != null) {
      if (videoView.getParent() == null) {
        videoViewHolder.mAdVideoContainer.removeAllViews();
        videoViewHolder.mAdVideoContainer.addView(videoView);
      }
    }
    return convertView;
  }

  protected View getSingleImageItemView(ViewGroup adContainer, KsNativeAd ad) {
    View convertView = LayoutInflater.from(SdkInfo.getActivity())
        .inflate(R.layout.ks_native_item_single_image, adContainer, false);
    AdSingleImageViewHolder imageViewHolder = new AdSingleImageViewHolder(convertView);
    bindCommonData((ViewGroup) convertView, imageViewHolder, ad);
    // Only the first image is used; a missing or invalid one leaves the image view as inflated.
    if (null != ad.getImageList() && !ad.getImageList().isEmpty()) {
      KsImage image = ad.getImageList().get(0);
      if (image != null && image.isValid()) {
        Glide.with(SdkInfo.getActivity())
            .load(image.getImageUrl())
            .into(imageViewHolder.mAdImage);
      }
    }
    return convertView;
  }

  protected View getGroupImageItemView(ViewGroup adContainer, KsNativeAd ad) {
    View convertView = LayoutInflater.from(SdkInfo.getActivity())
        .inflate(R.layout.ks_native_item_group_image, adContainer, false);
    AdGroupImageViewHolder imageViewHolder = new AdGroupImageViewHolder(convertView);
    bindCommonData((ViewGroup) convertView, imageViewHolder, ad);
    List<KsImage> images = ad.getImageList();
    if (null != images && !images.isEmpty()) {
      // Up to three images fill the left, middle and right slots in list order, and later entries
      // are skipped; an invalid image leaves its own slot empty without moving the others.
      for (int i = 0; i < images.size(); i++) {
        KsImage image = ad.getImageList().get(i);
        if (image != null && image.isValid()) {
          if (i == 0) {
            Glide.with(SdkInfo.getActivity())
                .load(image.getImageUrl())
                .into(imageViewHolder.mAdImageLeft);
          } else if (i == 1) {
            Glide.with(SdkInfo.getActivity())
                .load(image.getImageUrl())
                .into(imageViewHolder.mAdImageMid);
          } else if (i == 2) {
            Glide.with(SdkInfo.getActivity())
                .load(image.getImageUrl())
                .into(imageViewHolder.mAdImageRight);
          }
        }
      }
    }
    return convertView;
  }

  @SuppressLint("DefaultLocale")
  protected View getNormalItemView(ViewGroup adContainer) {
    View convertView = LayoutInflater.from(SdkInfo.getActivity())
        .inflate(R.layout.ks_native_item_normal, adContainer, false);
    NormalViewHolder normalViewHolder = new NormalViewHolder(convertView);
    // Used for any material type other than 1 to 3: it shows fixed text and registers nothing with
    // the SDK, so no impression or click is counted for that ad.
    normalViewHolder.textView.setText("没有广告");
    return convertView;
  }

  private void bindCommonData(ViewGroup adItemViewContainer, AdBaseViewHolder viewHolder,
      final KsNativeAd ad) {
    List<View> creativeViews = new ArrayList<>();
    // The item root is the only creative view, so the SDK treats a tap anywhere on the item as an
    // ad click; onAdClicked and onAdShow then update the counters and forward the event to
    // messageCallback.
    creativeViews.add(adItemViewContainer);
    ad.registerViewForInteraction(adItemViewContainer, creativeViews,
        new KsNativeAd.AdInteractionListener() {
          @Override
          public void onAdClicked(View view, KsNativeAd ad) {
            if (ad != null) {
              LogInfo.info("ksself msg 广告" + ad.getAppName() + "被点击");
              AdOperateManager.getInstance().countClick(mPositionName, mAdSid);
              if (messageCallback != null) {
                messageCallback.onAdClicked();
              }
            }
          }

          @Override
          public void onAdShow(KsNativeAd ad) {
            if (ad != null) {
              LogInfo.info("ksself msg 广告" + ad.getAppName() + "展示");
              AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
              if (messageCallback != null) {
                messageCallback.onAdShow();
              }
            }
          }
        });

    viewHolder.mAdDes.setText(ad.getAdDescription());
    ad.getAppScore();
    String downloadCountDes = ad.getAppDownloadCountDes();
    // interaction type: 1 app download, 2 web page
    switch (ad.getInteractionType()) {
      case 1: {
        if (TextUtils.isEmpty(ad.getAppIconUrl())) {
          viewHolder.mAppIcon.setVisibility(View.GONE);
        } else {
          viewHolder.mAppIcon.setVisibility(View.VISIBLE);
          Glide.with(SdkInfo.getActivity())
              .load(ad.getAppIconUrl())
              .into(viewHolder.mAppIcon);
        }
        viewHolder.mAppName.setText(ad.getAppName());
        viewHolder.mAppDesc.setText(ad.getAdDescription());
        viewHolder.mAppDownloadBtn.setText(ad.getActionDescription());
        // Only download ads get the listener that rewrites the button label as the download
        // progresses.
        bindDownloadListener(viewHolder, ad);

        viewHolder.mAppContainer.setVisibility(View.VISIBLE);
        viewHolder.mH5Container.setVisibility(View.GONE);
        break;
      }
      case 2: {
        viewHolder.mH5Desc.setText(ad.getAdDescription());
        viewHolder.mH5OpenBtn.setText(ad.getActionDescription());
        viewHolder.mAppContainer.setVisibility(View.GONE);
        viewHolder.mH5Container.setVisibility(View.VISIBLE);
        break;
      }
    }

    // Dislike removes every child of mExpressContainer, not only this item, then calls
    // AgentBridge.cacheAd() before notifying onAdClosed.
    viewHolder.mDislikeBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LogInfo.info("ksself msg 广告" + ad.getAppName() + "不喜欢点击");
        if (mExpressContainer != null) {
          mExpressContainer.removeAllViews();
        }
        AgentBridge.cacheAd();
        if (messageCallback != null) {
          messageCallback.onAdClosed();
        }
      }
    });
  }

  private void bindDownloadListener(final AdBaseViewHolder adBaseViewHolder,
      final KsNativeAd ad) {
    ad.setDownloadListener(new KsAppDownloadListener() {
      @Override
      public void onIdle() {
        adBaseViewHolder.mAppDownloadBtn.setText(ad.getActionDescription());
      }

      @Override
      public void onProgressUpdate(int percent) {
        // Progress 42 is shown as "42/100".
        adBaseViewHolder.mAppDownloadBtn.setText(String.format("%s/100", percent));
      }

      @Override
      public void onDownloadFinished() {
        // The finished and installed states show fixed labels; the idle and failed states go back
        // to the ad's action text.
        adBaseViewHolder.mAppDownloadBtn.setText("立即安装");
      }

      @Override
      public void onDownloadFailed() {
        adBaseViewHolder.mAppDownloadBtn.setText(ad.getActionDescription());
      }

      @Override
      public void onInstalled() {
        adBaseViewHolder.mAppDownloadBtn.setText("立即打开");
      }
    });
  }

  /**
   * bindCommonData always uses ad_desc and ad_dislike, and uses the download or h5 views for the
   * matching interaction type, so each ad layout must contain those ids.
   */
  private static class AdBaseViewHolder {

    ViewGroup mAppContainer;
    ImageView mAppIcon;
    TextView mAppName;
    TextView mAppDesc;
    TextView mAppDownloadBtn;

    TextView mAdDes;
    ImageView mDislikeBtn;

    ViewGroup mH5Container;
    TextView mH5Desc;
    TextView mH5OpenBtn;

    AdBaseViewHolder(View convertView) {
      mAdDes = convertView.findViewById(R.id.ad_desc);

      mAppContainer = convertView.findViewById(R.id.ad_download_container);
      mAppIcon = convertView.findViewById(R.id.app_icon);
      mAppName = convertView.findViewById(R.id.app_title);
      mAppDesc = convertView.findViewById(R.id.app_desc);
      mAppDownloadBtn = convertView.findViewById(R.id.app_download_btn);

      mH5Container = convertView.findViewById(R.id.ad_h5_container);
      mH5Desc = convertView.findViewById(R.id.h5_desc);
      mH5OpenBtn = convertView.findViewById(R.id.h5_open_btn);

      mDislikeBtn = convertView.findViewById(R.id.ad_dislike);
    }
  }

  /**
   * Adds the frame that getVideoItemView fills with the SDK's video view.
   */
  private static class AdVideoViewHolder extends AdBaseViewHolder {

    FrameLayout mAdVideoContainer;

    AdVideoViewHolder(View convertView) {
      super(convertView);
      mAdVideoContainer = convertView.findViewById(R.id.video_container);
    }
  }

  private static class AdSingleImageViewHolder extends AdBaseViewHolder {

    ImageView mAdImage;

    AdSingleImageViewHolder(View convertView) {
      super(convertView);
      mAdImage = convertView.findViewById(R.id.ad_image);
    }
  }

  /**
   * Three fixed slots, so a group ad never shows more than three images.
   */
  private static class AdGroupImageViewHolder extends AdBaseViewHolder {

    ImageView mAdImageLeft;
    ImageView mAdImageMid;
    ImageView mAdImageRight;

    AdGroupImageViewHolder(View convertView) {
      super(convertView);
      mAdImageLeft = convertView.findViewById(R.id.ad_image_left);
      mAdImageMid = convertView.findViewById(R.id.ad_image_mid);
      mAdImageRight = convertView.findViewById(R.id.ad_image_right);
    }
  }

  /**
   * Does not extend AdBaseViewHolder, so the placeholder layout needs only R.id.tv.
   */
  private static class NormalViewHolder {

    TextView textView;

    NormalViewHolder(View convertView) {
      textView = convertView.findViewById(R.id.tv);
    }
  }

}
