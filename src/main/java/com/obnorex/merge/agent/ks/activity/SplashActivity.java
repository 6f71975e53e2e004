/*
 * Full-screen activity that loads one KsAdSDK splash ad into a FrameLayout built as its content
 * view. It counts the request, fill, show and click through AdOperateManager. The intent supplies
 * the placement id, plus the position name and adSid that serve as statistics keys. A load error,
 * a display error, a skip or a normal end each finish the activity.
 */
package com.obnorex.merge.agent.ks.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsSplashScreenAd;
import com.kwad.sdk.protocol.model.AdScene;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;

/**
 *
 * 快手 开屏广告, 由 CacheKSUtil.showSplash 启动 (pos_id, positionName, adSid)
 */

public class SplashActivity extends Activity {

    String mPositionName;
    String mAdSid;

    FrameLayout mSplashContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSplashContainer = new FrameLayout(this);
        setContentView(mSplashContainer);

        // posId must be a decimal long string, because a null or non-numeric extra makes
        // Long.parseLong throw NumberFormatException inside onCreate.
        String posId = getIntent().getStringExtra("pos_id");
        mPositionName = getIntent().getStringExtra("positionName");
        mAdSid = getIntent().getStringExtra("adSid");
        // The request is counted before loading starts, so the request count for an adSid exceeds
        // its fill count whenever a load fails.
        AdOperateManager.getInstance().countRequest(mAdSid);

        KsAdSDK.getAdManager().loadSplashScreenAd(new AdScene(Long.parseLong(posId)), new IAdRequestManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogInfo.error("ks splash 开屏广告请求失败:" + code + ":" + msg);
                // Nothing was added to the container, so the activity closes at once and no fill
                // is counted.
                finish();
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd) {
                AdOperateManager.getInstance().countFill(mAdSid);
                // The SDK-built ad view fills the container, and its interaction listener counts
                // shows and clicks against both the intent's position name and adSid.
                mSplashContainer.addView(splashScreenAd.getView(SplashActivity.this, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        LogInfo.info("ks splash 开屏广告点击");
                        AdOperateManager.getInstance().countClick(mPositionName, mAdSid);
                    }

                    @Override
                    public void onAdShowStart() {
                        LogInfo.info("ks splash 开屏广告展示");
                        AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
                    }

                    @Override
                    public void onAdShowEnd() {
                        LogInfo.info("ks splash 开屏广告结束");
                        finish();
                    }

                    @Override
                    public void onAdShowError(int code, String msg) {
                        LogInfo.error("ks splash 开屏广告展示出错:" + code + ":" + msg);
                        finish();
                    }

                    @Override
                    public void onSkippedAd() {
                        LogInfo.info("ks splash 开屏广告跳过");
                        finish();
                    }
                }));
            }
        });
    }
}
