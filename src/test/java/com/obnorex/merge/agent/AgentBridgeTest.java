/*
 * Robolectric tests that drive AgentBridge through the KS agents and check callbacks, cache and
 * show marks, and log lines. start creates an Activity, runs init and idles the main looper,
 * because every SDK answer is posted there. Tests idle again after a show to play its callbacks.
 * recorder turns a callback interface into a proxy that writes each call into events, and logged
 * counts the log lines that hold a text. AgentBridge keeps static state, so each start replaces
 * the agents of whatever ran before.
 */
package com.obnorex.merge.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.agent.ks.CacheKSUtil;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AgentBridgeTest {

    /**
     * init skips non-object entries such as messageAdWidth when it creates agents. Tests break one
     * agent by text replacement: changing 3001 to 0 gives KSTemp a position id that the SDK
     * rejects.
     */
    static final String CONFIG = "{'messageAdWidth':300,'messageAdHeight':200,"
            + "'KS':{'appId':'1','RVideo':{'codeId':'1001','adSid':'ks_rv'},'Splash':{'codeId':'1002','adSid':'ks_sp'}},"
            + "'KSV':{'appId':'1','Interstitial':{'codeId':'2001','adSid':'ksv_in'}},"
            + "'KSTemp':{'appId':'1','Msg':{'codeId':'3001','adSid':'kst_msg'}},"
            + "'KSSelf':{'appId':'1','Msg':{'codeId':'4012','adSid':'kss_msg'}}}";

    final List<String> events = new ArrayList<>();

    /** the game's start: its Activity, AgentBridge.init, then the main looper runs */
    static Activity start(String config) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AgentBridge.init(activity, new JSONObject(config));
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static CacheAdUtil agent(String name) {
        return AgentBridge.mAgentNames.get(name);
    }

    /** a game callback that writes each call, with its arguments, into events */
    static <T> T recorder(Class<T> type, List<String> events) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Calls with no arguments give the bare name, and the others give the name plus
            // Arrays.toString, as in onReward[level, 1, 1].
            events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            return null;
        }));
    }

    /** how many log lines hold text */
    static long logged(String text) {
        return ShadowLog.getLogs().stream().filter(item -> item.msg.contains(text)).count();
    }

    @Test
    public void startInitsKsOnceAndRewardVideoPlaysThenCachesAgain() throws Exception {
        // With the flag cleared, start must run the SDK init here; one KsAdSDK line then shows it
        // ran once although four agents are created.
        CacheKSUtil.mHasInit = false;
        start(CONFIG);
        assertEquals(1, ShadowLog.getLogsForTag("KsAdSDK").size());
        assertTrue(ShadowLog.getLogsForTag("KsAdSDK").get(0).msg.contains("appId:1"));
        CacheAdUtil ks = agent("KS");
        assertTrue(ks.hasRewardVideoCache());

        AgentBridge.showRewardVideo("level", recorder(RewardVideoCallback.class, events));
        // The callbacks are posted, so before idle the show mark is still set and events is empty.
        assertTrue(ks.getTryShow());
        idle();
        assertEquals(Arrays.asList("onAdShow", "onVideoComplete", "onReward[level, 1, 1]", "onAdClose"), events);
        assertTrue(ks.hasRewardVideoCache());
        assertFalse(ks.getTryShow());
    }

    @Test
    public void interstitialShowsAndClosesThenCachesAgain() throws Exception {
        start(CONFIG);
        CacheAdUtil ksv = agent("KSV");
        assertTrue(ksv.hasInterstitialCache());
        AgentBridge.showInterstitial("pause", recorder(InterstitialCallback.class, events));
        // The show uses up the cache; the refill is only seen after idle runs the close.
        assertFalse(ksv.hasInterstitialCache());
        idle();
        assertEquals(Arrays.asList("onAdShow", "onAdClosed"), events);
        assertTrue(ksv.hasInterstitialCache());
    }

    @Test
    public void failingAgentHandsOnToTheNextAndStopsWhenAllFailed() throws Exception {
        // KSTemp's load is answered with onError, so the round hands on to KSSelf, which fills.
        start(CONFIG.replace("3001", "0"));
        assertFalse(agent("KSTemp").hasMessageCache());
        assertTrue(agent("KSSelf").hasMessageCache());
        assertFalse("a fill clears the marks", agent("KSTemp").getTryCache());

        // Both position ids now fail, and the adSids are renamed so that lines logged by the first
        // start are not counted; each agent is asked once and the round then stops.
        start(CONFIG.replace("3001", "0").replace("4012", "-1").replace("kst_msg", "fb_t").replace("kss_msg", "fb_s"));
        assertEquals(1, logged("请求 adSid:fb_t 次数:1"));
        assertEquals(1, logged("请求 adSid:fb_s 次数:1"));
        assertEquals(0, logged("fb_t 次数:2") + logged("fb_s 次数:2"));
        assertTrue(agent("KSTemp").getTryCache() && agent("KSSelf").getTryCache());

        // Finds no Msg cache, clears both marks and asks from the first agent again; idle delivers
        // the new failures.
        AgentBridge.cacheAd();
        idle();
        assertEquals("a fresh round asks the first agent again", 1, logged("请求 adSid:fb_t 次数:2"));
        assertEquals(1, logged("请求 adSid:fb_s 次数:2"));
    }

    @Test
    public void showBeforeAnythingIsCachedTellsTheGameAndShowsNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // There is no idle after init: the loads are posted but unanswered, so every show below
        // finds no cache.
        AgentBridge.init(activity, new JSONObject(CONFIG));
        FrameLayout parent = new FrameLayout(activity);
        AgentBridge.showRewardVideo("level", recorder(RewardVideoCallback.class, events));
        AgentBridge.showInterstitial("pause", recorder(InterstitialCallback.class, events));
        AgentBridge.showMessageAd(new JSONObject(), parent, recorder(MessageCallback.class, events));
        idle();
        assertEquals(Arrays.asList("onVideoError[0, 没有缓存的广告]", "onFail[没有缓存的广告]"), events);
        assertEquals(0, parent.getChildCount());
        assertFalse(agent("KS").getTryShow());
        assertTrue(agent("KS").hasRewardVideoCache());
    }

    @Test
    public void requestFillShowAndClickAreCountedPerAdSidAndPosition() throws Exception {
        Activity activity = start("{'messageAdWidth':300,'messageAdHeight':200,'KSTemp':{'appId':'1','Msg':{'codeId':'3001','adSid':'stat_msg'}}}");
        FrameLayout parent = new FrameLayout(activity);
        AgentBridge.showMessageAd(new JSONObject("{'positionName':'stat_pos'}"), parent, recorder(MessageCallback.class, events));
        idle();
        parent.getChildAt(0).performClick();
        parent.getChildAt(0).performClick();
        // Each event logs its running count, so the second click's line reads 次数:2 and each text
        // is expected exactly once.
        for (String count : new String[]{"请求 adSid:stat_msg 次数:1", "填充 adSid:stat_msg 次数:1",
                "展示 adSid:stat_msg 次数:1", "展示 position:stat_pos 次数:1", "点击 adSid:stat_msg 次数:2", "点击 position:stat_pos 次数:2"}) {
            assertEquals(count, 1, logged(count));
        }
    }
}
