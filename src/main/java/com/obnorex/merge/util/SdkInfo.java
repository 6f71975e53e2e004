/*
 * Static holder for the game activity and message ad size, set by init and read through the
 * getters. optInt yields 0 when a size key is absent, and getActivity returns null before init
 * runs.
 */
package com.obnorex.merge.util;

import android.app.Activity;

import org.json.JSONObject;

/**
 *
 * 游戏的 Activity 与消息广告尺寸 (dp), 由 AgentBridge.init 设置
 */

public class SdkInfo {

    private static Activity mActivity;
    private static int mMessageAdWidth;
    private static int mMessageAdHeight;

    public static void init(Activity activity, JSONObject config) {
        mActivity = activity;
        mMessageAdWidth = config.optInt("messageAdWidth");
        mMessageAdHeight = config.optInt("messageAdHeight");
    }

    public static Activity getActivity() {
        return mActivity;
    }

    public static int getMessageAdWidth() {
        return mMessageAdWidth;
    }

    public static int getMessageAdHeight() {
        return mMessageAdHeight;
    }
}
