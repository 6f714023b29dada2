/*
 * Drives AppActivity under Robolectric and calls HippoAdManager's static methods as the game
 * scripts would. It then checks what reached the script side by reading the lines that
 * Cocos2dxJavascriptJavaBridge.evalString logs under its tag. start builds the activity, answers
 * the permission request and calls initHippoSDK, then records how many bridge lines exist. Each ad
 * test compares only the lines logged after that point, and the compare is exact, so both order
 * and absence matter.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hippo.ads.api.HippoAdSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The start, resume and pause, and the ad jobs, as the scripts see them through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class HippoAdManagerTest {

    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    /**
     * Count of bridge lines already logged when start finished, including the onInit line.
     */
    private int startLines;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // The permission is granted in the shadow application before the callback is delivered.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        answerPermissionRequest();
        // the scripts' call once they are loaded
        HippoAdManager.initHippoSDK();
        startLines = evaluated().size();
    }

    /**
     * Delivers the grant result with HippoAdManager's request code, the only code AppActivity
     * reacts to.
     */
    private void answerPermissionRequest() {
        activity.onRequestPermissionsResult(HippoAdManager.READ_PHONE_STATE,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /**
     * Every message logged under the bridge tag, oldest first.
     */
    private static List<String> evaluated() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }

    private List<String> evaluatedSinceStart() {
        List<String> lines = evaluated();
        // A subList view, so it must be read before more lines are logged.
        return lines.subList(startLines, lines.size());
    }

    /**
     * Builds expected script lines, e.g. calls("onAdLoad('reward1')") gives
     * "require('HippoAdSDKProxy').onAdLoad('reward1');".
     */
    private static List<String> calls(String... calls) {
        List<String> lines = new ArrayList<>();
        for (String call : calls) {
            lines.add("require('HippoAdSDKProxy')." + call + ";");
        }
        return lines;
    }

    @Test
    public void startUpAsksForThePermissionStartsTheSdkAndUmeng() {
        // The request recorded during setup must carry the READ_PHONE_STATE request code.
        assertEquals(HippoAdManager.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Checked against all lines, not the ones since start, because onInit arrives during start
        // itself.
        assertTrue(evaluated().containsAll(calls("onInit(true)")));
        assertTrue(Umeng.isInit);
        // Umeng's own status, not just the flag AppActivity sets.
        assertTrue(UMConfigure.getInitStatus());
        // CALLS_REAL_METHODS keeps HippoAdManager working while the mock records that a second
        // permission answer invokes initHippoSDK exactly once.
        try (MockedStatic<HippoAdManager> manager = mockStatic(HippoAdManager.class, CALLS_REAL_METHODS)) {
            answerPermissionRequest();
            manager.verify(HippoAdManager::initHippoSDK);
        }
    }

    @Test
    public void resumeAndPauseReachTheAdSdkAndUmeng() {
        // Without real methods these mocks do nothing, so only the forwarded arguments are
        // checked.
        try (MockedStatic<HippoAdSdk> sdk = mockStatic(HippoAdSdk.class);
             MockedStatic<MobclickAgent> umeng = mockStatic(MobclickAgent.class)) {
            // setup leaves the activity resumed, so it is paused first, then resumed.
            controller.pause().resume();
            sdk.verify(() -> HippoAdSdk.onAppPause(activity));
            sdk.verify(() -> HippoAdSdk.onAppResume(activity));
            umeng.verify(() -> MobclickAgent.onPause(activity));
            umeng.verify(() -> MobclickAgent.onResume(activity));
        }
    }

    @Test
    public void rewardVideoLoadsRewardsAndCloses() {
        HippoAdManager.loadRewardVideo("reward1");
        assertTrue(HippoAdManager.isLoaded("reward1"));
        HippoAdManager.showRewardVideoAds("reward1");
        // No line is expected for the shown event, and the exact compare would fail on any extra
        // line.
        assertEquals(calls("onAdLoad('reward1')", "onReward('reward1')", "onClosed('reward1')"), evaluatedSinceStart());
    }

    @Test
    public void bannerShowsAtTopOrBottomReportsClicksAndHides() {
        HippoAdManager.loadBanner("banner1");
        // Position 0 is expected at the top and 2 at the bottom; no other values are exercised.
        HippoAdManager.showBannerAds("banner1", 0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // addContentView appends to the content frame, so the newest banner is its last child.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertEquals(Gravity.TOP, verticalGravity(banner));
        banner.performClick();
        HippoAdManager.hideBannerAds("banner1");
        // Hiding must detach the view.
        assertNull(banner.getParent());

        // Shown again without a reload, so a banner must stay loaded after hiding.
        HippoAdManager.showBannerAds("banner1", 2);
        assertEquals(Gravity.BOTTOM, verticalGravity(content.getChildAt(content.getChildCount() - 1)));
        assertEquals(calls("onAdLoad('banner1')", "onClicked('banner1')"), evaluatedSinceStart());
    }

    private static int verticalGravity(View view) {
        // The mask drops CENTER_HORIZONTAL and keeps only TOP or BOTTOM.
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK;
    }

    @Test
    public void interstitialLoadsAndCloses() {
        HippoAdManager.loadInterstitial("inter1");
        HippoAdManager.showInterstitialAds("inter1");
        // Unlike the videos, no reward line is expected.
        assertEquals(calls("onAdLoad('inter1')", "onClosed('inter1')"), evaluatedSinceStart());
    }

    @Test
    public void fullScreenVideoLoadsRewardsAndCloses() {
        HippoAdManager.loadFullScreenVideo("full1");
        HippoAdManager.showFullScreenVideo("full1");
        assertEquals(calls("onAdLoad('full1')", "onReward('full1')", "onClosed('full1')"), evaluatedSinceStart());
    }

    @Test
    public void failedLoadReportsNoFillAndAnAdNotLoadedIsNotShown() {
        // An empty id fails to load, and the line must carry the text 'no fill'.
        HippoAdManager.loadRewardVideo("");
        // None of these shows of an unloaded id may throw or add a line.
        HippoAdManager.showRewardVideoAds("never_loaded");
        HippoAdManager.showInterstitialAds("never_loaded");
        HippoAdManager.showFullScreenVideo("never_loaded");
        HippoAdManager.showBannerAds("never_loaded", 0);
        assertEquals(calls("onLoadError('','no fill')"), evaluatedSinceStart());
    }

    @Test
    public void customEventReachesTheAdSdk() {
        try (MockedStatic<HippoAdSdk> sdk = mockStatic(HippoAdSdk.class)) {
            // The name and JSON text must reach the SDK unchanged.
            HippoAdManager.sendCustomEvent("level_start", "{\"level\":1}");
            sdk.verify(() -> HippoAdSdk.sendCustomEvent("level_start", "{\"level\":1}"));
        }
    }
}
