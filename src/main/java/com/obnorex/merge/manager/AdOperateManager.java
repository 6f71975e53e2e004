/*
 * Process-wide in-memory counters for ad statistics, held by a lazily created singleton. Each
 * public method builds text keys from an event label plus an adSid or position. The private count
 * method then increments that key's total in a map and logs it.
 */
package com.obnorex.merge.manager;

import com.obnorex.merge.util.LogInfo;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 广告统计: 请求, 填充, 展示, 点击次数 (按 adSid, 展示与点击也按广告位)
 */

public class AdOperateManager {

    private static AdOperateManager mInstance;

    private final Map<String, Integer> mCounts = new HashMap<>();

    public static synchronized AdOperateManager getInstance() {
        if (mInstance == null) {
            mInstance = new AdOperateManager();
        }
        return mInstance;
    }

    public void countRequest(String adSid) {
        count("请求 adSid:" + adSid);
    }

    public void countFill(String adSid) {
        count("填充 adSid:" + adSid);
    }

    public void countShow(String position, String adSid) {
        count("展示 adSid:" + adSid);
        count("展示 position:" + position);
    }

    public void countClick(String position, String adSid) {
        count("点击 adSid:" + adSid);
        count("点击 position:" + position);
    }

    /**
     * Synchronized so concurrent callbacks don't lose increments; a null id still forms a key
     * ending in "null". Example: the third countShow for one position logs 3.
     */
    private synchronized void count(String key) {
        Integer count = mCounts.get(key);
        count = count == null ? 1 : count + 1;
        mCounts.put(key, count);
        LogInfo.info("统计 " + key + " 次数:" + count);
    }
}
