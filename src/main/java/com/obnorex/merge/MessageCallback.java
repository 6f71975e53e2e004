/*
 * Message ad events: show, click and close, with no failure callback.
 */
package com.obnorex.merge;

/**
 *
 * 消息广告回调, 由游戏实现
 */

public interface MessageCallback {

    void onAdShow();

    void onAdClicked();

    void onAdClosed();
}
