/*
 * A runnable walk-through rather than a checked test: it gives a game Activity a FrameLayout
 * screen, starts AgentBridge and shows each ad type in turn, printing every callback. Setting
 * ShadowLog.stream to System.out sends the library's log lines to the console between these
 * prints. runMainLooper after each call runs the posted SDK answers, so a show's callbacks print
 * before the next heading. The message ad is shown twice: first from KSTemp, then from KSSelf
 * after a re-init that sets KSTemp's position id to 0.
 */
package com.obnorex.merge.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.ks.activity.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 *
 * 示例: 游戏启动 lib_ks 并展示每种广告 (Robolectric 作为 Android). 运行: mvn -q test -Dtest=KsAdExample
 */

@RunWith(RobolectricTestRunner.class)
public class KsAdExample {

    /**
     * KS serves reward video and splash, KSV interstitial, and KSTemp and KSSelf message ads.
     * KSTemp is listed first, so it serves the message ad whenever it holds a cache.
     */
    static final String CONFIG = "{'messageAdWidth':300,'messageAdHeight':200,"
            + "'KS':{'appId':'1','RVideo':{'codeId':'1001','adSid':'ks_rv'},'Splash':{'codeId':'1002','adSid':'ks_sp'}},"
            + "'KSV':{'appId':'1','Interstitial':{'codeId':'2001','adSid':'ksv_in'}},"
            + "'KSTemp':{'appId':'1','Msg':{'codeId':'3001','adSid':'kst_msg'}},"
            + "'KSSelf':{'appId':'1','Msg':{'codeId':'4012','adSid':'kss_msg'}}}";

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(game);
        game.setContentView(screen);

        print("== 启动");
        AgentBridge.init(game, new JSONObject(CONFIG));
        // Without this run no load has answered, and every show below would report no cached ad.
        runMainLooper();

        print("== 激励视频");
        AgentBridge.showRewardVideo("level_end", new RewardVideoCallback() {
            public void onAdShow() { print("reward onAdShow"); }
            public void onAdClick() { print("reward onAdClick"); }
            public void onVideoComplete() { print("reward onVideoComplete"); }
            public void onReward(String position, String rewardName, int rewardAmount) { print("reward onReward " + position + " " + rewardName + " " + rewardAmount); }
            public void onAdClose() { print("reward onAdClose"); }
            public void onVideoError(int code, String msg) { print("reward onVideoError " + code + " " + msg); }
        });
        runMainLooper();

        print("== 插屏");
        AgentBridge.showInterstitial("pause", new InterstitialCallback() {
            public void onAdShow() { print("interstitial onAdShow"); }
            public void onAdClicked() { print("interstitial onAdClicked"); }
            public void onAdClosed() { print("interstitial onAdClosed"); }
            public void onFail(String msg) { print("interstitial onFail " + msg); }
        });
        runMainLooper();

        MessageCallback messageCallback = new MessageCallback() {
            public void onAdShow() { print("message onAdShow"); }
            public void onAdClicked() { print("message onAdClicked"); }
            public void onAdClosed() { print("message onAdClosed"); }
        };
        JSONObject messageInfo = new JSONObject("{'positionName':'home','x':0,'y':100}");
        print("== 消息广告 (KSTemp)");
        AgentBridge.showMessageAd(messageInfo, screen, messageCallback);
        runMainLooper();
        print("views on the game's screen: " + screen.getChildCount());

        print("== 消息广告, KSTemp 的广告位无效, 换到 KSSelf");
        // Clears the first message ad so that the count printed next covers KSSelf's ad alone.
        screen.removeAllViews();
        // Re-init replaces all agents; KSTemp's load fails on position id 0, so the round moves to
        // KSSelf, which fills during the next run.
        AgentBridge.init(game, new JSONObject(CONFIG.replace("3001", "0")));
        runMainLooper();
        AgentBridge.showMessageAd(messageInfo, screen, messageCallback);
        runMainLooper();
        print("views on the game's screen: " + screen.getChildCount());

        print("== 开屏");
        AgentBridge.showSplash("launch");
        // showSplash only starts SplashActivity; Robolectric records the intent without launching
        // it, so the example builds the activity itself.
        Intent intent = shadowOf(game).getNextStartedActivity();
        print("started " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        runMainLooper();
        print("splash finished: " + splash.isFinishing());
    }

    static void runMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void print(String line) {
        System.out.println(line);
    }
}
