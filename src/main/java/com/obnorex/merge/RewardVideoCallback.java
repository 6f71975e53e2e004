/*
 * Reward video events, where onReward carries the position, reward name and amount, and
 * onVideoError carries a code and message.
 */
package com.obnorex.merge;

/**
 *
 * 激励视频回调, 由游戏实现
 */

public interface RewardVideoCallback {

    void onAdShow();

    void onAdClick();

    void onVideoComplete();

    void onReward(String position, String rewardName, int rewardAmount);

    void onAdClose();

    void onVideoError(int code, String msg);
}
