/*
 * Checks that showSplash only starts SplashActivity, with the KS Splash config and the position as
 * extras. It also checks that the activity, built from that intent, adds the ad view, logs one
 * show for ks_sp and finishes.
 */
package com.obnorex.merge.agent;

import static com.obnorex.merge.agent.AgentBridgeTest.CONFIG;
import static com.obnorex.merge.agent.AgentBridgeTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.obnorex.merge.agent.ks.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void showSplashStartsSplashActivityThatShowsTheAdAndFinishes() throws Exception {
        Activity game = start(CONFIG);
        AgentBridge.showSplash("launch");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // pos_id carries the Splash codeId from CONFIG.
        assertEquals("1002", intent.getStringExtra("pos_id"));
        assertEquals("launch", intent.getStringExtra("positionName"));
        assertEquals("ks_sp", intent.getStringExtra("adSid"));

        // Robolectric records a started intent without launching it, so the test builds
        // SplashActivity from the intent itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals(1, ((ViewGroup) content.getChildAt(0)).getChildCount());
        assertEquals(1, AgentBridgeTest.logged("展示 adSid:ks_sp 次数:1"));
        assertTrue(splash.isFinishing());
    }
}
