/*
 * Tests message ads from KSTemp, whose ad is a feed view, and from KSSelf, which inflates a
 * layout. show starts a single-agent config with the given position id, sets a FrameLayout as
 * content and shows at position home with x 10 and y 20. It idles so the view and its first
 * callbacks are in place. The tests check placement, which layout parts a position id brings, the
 * download button texts, and that a dislike removes the ad and caches a new one.
 */
package com.obnorex.merge.agent;

import static com.obnorex.merge.agent.AgentBridgeTest.agent;
import static com.obnorex.merge.agent.AgentBridgeTest.idle;
import static com.obnorex.merge.agent.AgentBridgeTest.recorder;
import static com.obnorex.merge.agent.AgentBridgeTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.minigame.lib_ks.R;
import com.obnorex.merge.MessageCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageAdTest {

    final List<String> events = new ArrayList<>();

    FrameLayout show(String agent, String codeId) throws Exception {
        Activity activity = start("{'messageAdWidth':300,'messageAdHeight':200,'" + agent + "':{'appId':'1','Msg':{'codeId':'" + codeId + "','adSid':'msg'}}}");
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        AgentBridge.showMessageAd(new JSONObject("{'positionName':'home','x':10,'y':20}"), parent, recorder(MessageCallback.class, events));
        idle();
        return parent;
    }

    @Test
    public void feedAdShowsAtItsMarginsAndItsDislikeClosesAndCachesAgain() throws Exception {
        FrameLayout parent = show("KSTemp", "3001");
        DisplayMetrics metrics = parent.getResources().getDisplayMetrics();
        float density = metrics.density;
        View feedView = parent.getChildAt(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) feedView.getLayoutParams();
        // The ad is centred on the screen, then moved right by x and up by y in unscaled pixels.
        // At width 1080 and density 3, the 300 dp ad is 900 px and leftMargin is 540 + 10 - 450 =
        // 100.
        assertEquals(metrics.widthPixels / 2 + 10 - (int) (300 * density + 0.5f) / 2, params.leftMargin);
        assertEquals(metrics.heightPixels / 2 - 20 - (int) (200 * density + 0.5f) / 2, params.topMargin);
        assertEquals((int) (300 * density + 0.5f), params.width);
        // The height is 210 dp, 10 more than messageAdHeight, while the top margin centres 200 dp.
        assertEquals((int) (210 * density + 0.5f), params.height);
        assertFalse(agent("KSTemp").hasMessageCache());

        // The first click is the ad click; the second, on the feed view's one child, is the
        // dislike, which removes the view.
        feedView.performClick();
        ((ViewGroup) feedView).getChildAt(0).performClick();
        idle();
        assertEquals(Arrays.asList("onAdShow", "onAdClicked", "onAdClosed"), events);
        assertEquals(0, parent.getChildCount());
        assertTrue(agent("KSTemp").hasMessageCache());
    }

    @Test
    public void selfRenderedAdInflatesTheLayoutOfItsMaterialType() throws Exception {
        // position ids of the stand-in: tens digit material type, units digit interaction type
        assertNotNull(show("KSSelf", "4012").findViewById(R.id.video_container));
        // 4012 is a video (tens 1) that opens a web page (units 2).
        assertEquals(View.VISIBLE, show("KSSelf", "4012").findViewById(R.id.ad_h5_container).getVisibility());
        assertNotNull(show("KSSelf", "4031").findViewById(R.id.ad_image_right));
        // Material type 0 gives the no-ad layout.
        assertEquals("没有广告", ((TextView) show("KSSelf", "4001").findViewById(R.id.tv)).getText().toString());

        // Single image (tens 2) with app download (units 1).
        FrameLayout parent = show("KSSelf", "4021");
        assertNotNull(parent.findViewById(R.id.ad_image));
        assertEquals(View.VISIBLE, parent.findViewById(R.id.ad_download_container).getVisibility());
        assertEquals(View.GONE, parent.findViewById(R.id.ad_h5_container).getVisibility());
        TextView downloadButton = parent.findViewById(R.id.app_download_btn);
        // The click posts three download calls (progress 50, finished, installed); each runOneTask
        // runs one, and the button text is checked after it.
        parent.getChildAt(0).performClick();
        for (String text : new String[]{"50/100", "立即安装", "立即打开"}) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertEquals(text, downloadButton.getText().toString());
        }

        // Drops earlier events so that only the dislike's callbacks are checked.
        events.clear();
        parent.findViewById(R.id.ad_dislike).performClick();
        idle();
        assertEquals(Arrays.asList("onAdClosed"), events);
        assertEquals(0, parent.getChildCount());
        assertTrue(agent("KSSelf").hasMessageCache());
    }
}
