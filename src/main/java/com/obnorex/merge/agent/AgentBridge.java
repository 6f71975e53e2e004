/*
 * Spreads ad caching and showing over agents built from a JSON config. init creates one agent per
 * object-valued entry by reflection, keeps them in config.keys() order and starts a caching round
 * for RVideo, Interstitial and Msg. A round asks one agent at a time: a failing agent reports
 * through cacheAd(agent, type), which marks it and asks the next unmarked one, until one fills or
 * all are marked. A show takes the first agent in that order that holds a cache and sets its show
 * mark, which adClose clears. The maps are static, so each init replaces all earlier agents.
 */
package com.obnorex.merge.agent;

import android.app.Activity;
import android.widget.FrameLayout;

import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 广告代理的调度: 启动, 按配置顺序缓存与轮换, 展示
 */

public class AgentBridge {

    /**
     * Splash is not listed, so it is never cached ahead; showSplash hands it straight to its first
     * agent.
     */
    static final String[] CACHE_TYPES = {"RVideo", "Interstitial", "Msg"};

    /** 代理及其配置, 按配置中的顺序 */
    static final Map<CacheAdUtil, JSONObject> mAgents = new LinkedHashMap<>();
    /**
     * Lets an agent that reports a failure by its config name (KS for CacheKSUtil) be found and
     * marked.
     */
    static final Map<String, CacheAdUtil> mAgentNames = new LinkedHashMap<>();

    /**
     * 游戏启动时调用一次: 创建配置中的每个代理 (Cache<agent>Util), 初始化, 再缓存每种广告
     */
    public static void init(Activity activity, JSONObject config) {
        SdkInfo.init(activity, config);
        mAgents.clear();
        mAgentNames.clear();
        Iterator<String> names = config.keys();
        while (names.hasNext()) {
            String name = names.next();
            JSONObject info = config.optJSONObject(name);
            if (info == null) {
                continue;
            }
            try {
                // Key KS loads CacheKSUtil in package ks; a missing class, a class that is not a
                // CacheAdUtil or a throwing init only leaves that agent out.
                CacheAdUtil agent = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.ks.Cache" + name + "Util").newInstance();
                agent.init(info);
                mAgents.put(agent, info);
                mAgentNames.put(name, agent);
            } catch (Exception e) {
                LogInfo.error("广告代理创建失败:" + name + ":" + e);
            }
        }
        cacheAd();
    }

    /**
     * 没有缓存的每种广告重新开始一轮请求
     */
    public static void cacheAd() {
        for (String type : CACHE_TYPES) {
            if (getCacheAgent(type) == null) {
                // Clearing the marks first makes each round start again at the first agent, even
                // after a round in which all of them failed.
                resetTryCache(null, type);
                cacheAd(null, type);
            }
        }
    }

    /**
     * agent 请求 type 失败 (首轮为 null): 标记它, 再请求该类型下一个未试过的代理
     */
    public static void cacheAd(String agent, String type) {
        CacheAdUtil failed = mAgentNames.get(agent);
        if (failed != null) {
            failed.setTryCache(true);
        }
        // The return below keeps it to one request per call; the next agent is asked only when
        // this one reports a failure.
        for (CacheAdUtil next : getAgents(type)) {
            if (next.getTryCache()) {
                continue;
            }
            JSONObject info = mAgents.get(next).optJSONObject(type);
            LogInfo.info("请求广告 " + type + ":" + next.getClass().getSimpleName());
            if ("RVideo".equals(type)) {
                next.cacheRewardVideo(info);
            } else if ("Interstitial".equals(type)) {
                next.cacheInterstitialAd(info);
            } else {
                // Any type other than RVideo and Interstitial ends here.
                next.cacheMessageAd(info);
            }
            return;
        }
        // Nothing is retried after this until cacheAd() finds the type uncached and starts a new
        // round.
        LogInfo.error("所有代理请求广告失败 " + type);
    }

    /**
     * type 已填充: 清除该类型所有代理的失败标记
     */
    public static void resetTryCache(String agent, String type) {
        for (CacheAdUtil util : getAgents(type)) {
            util.setTryCache(false);
        }
    }

    public static void adClose(String type) {
        LogInfo.info("广告关闭 " + type);
        for (CacheAdUtil util : getAgents(type)) {
            util.setTryShow(false);
        }
    }

    public static void showRewardVideo(String position, RewardVideoCallback callback) {
        CacheAdUtil agent = getShowAgent("RVideo");
        if (agent != null) {
            agent.showRewardVideo(position, callback);
        } else if (callback != null) {
            callback.onVideoError(0, "没有缓存的广告");
        }
    }

    public static void showInterstitial(String position, InterstitialCallback callback) {
        CacheAdUtil agent = getShowAgent("Interstitial");
        if (agent != null) {
            agent.showInterstitial(position, callback);
        } else if (callback != null) {
            callback.onFail("没有缓存的广告");
        }
    }

    /**
     * info: positionName, x, y
     */
    public static void showMessageAd(JSONObject info, FrameLayout parentView, MessageCallback callback) {
        CacheAdUtil agent = getShowAgent("Msg");
        // Unlike the other shows, a missing message ad tells the callback nothing.
        if (agent != null) {
            agent.showMessageAd(info, parentView, callback);
        }
    }

    public static void showSplash(String position) {
        List<CacheAdUtil> agents = getAgents("Splash");
        if (agents.isEmpty()) {
            LogInfo.error("没有开屏广告代理");
            return;
        }
        try {
            // The Splash config is copied through its text so that adding positionName does not
            // change the config kept in mAgents.
            JSONObject info = new JSONObject(mAgents.get(agents.get(0)).optJSONObject("Splash").toString());
            agents.get(0).showSplash(info.put("positionName", position));
        } catch (JSONException e) {
            LogInfo.error("开屏广告配置错误:" + e);
        }
    }

    /** 配置了 type 的代理 */
    static List<CacheAdUtil> getAgents(String type) {
        List<CacheAdUtil> agents = new ArrayList<>();
        for (Map.Entry<CacheAdUtil, JSONObject> entry : mAgents.entrySet()) {
            if (entry.getValue().has(type)) {
                agents.add(entry.getKey());
            }
        }
        return agents;
    }

    static CacheAdUtil getCacheAgent(String type) {
        for (CacheAdUtil agent : getAgents(type)) {
            if ("RVideo".equals(type) ? agent.hasRewardVideoCache()
                    : "Interstitial".equals(type) ? agent.hasInterstitialCache() : agent.hasMessageCache()) {
                return agent;
            }
        }
        return null;
    }

    static CacheAdUtil getShowAgent(String type) {
        CacheAdUtil agent = getCacheAgent(type);
        if (agent == null) {
            LogInfo.error("没有缓存的广告 " + type);
            return null;
        }
        agent.setTryShow(true);
        return agent;
    }
}
