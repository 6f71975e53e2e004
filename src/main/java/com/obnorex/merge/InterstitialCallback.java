/*
 * Interstitial ad events: shown, clicked, closed, or failed with a message.
 */
package com.obnorex.merge;

/**
 *
 * 插屏回调, 由游戏实现
 */

public interface InterstitialCallback {

    void onAdShow();

    void onAdClicked();

    void onAdClosed();

    void onFail(String msg);
}
