package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's scripts: starts the app, answers the permission request as a player would, then
 * calls the static methods as the scripts do through the engine's reflection bridge. The lines under
 * the tag evalString are what the scripts receive. Run: mvn -q test -Dtest=ScriptsExample
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptsExample {

    @Test
    public void play() throws Exception {
        // Log lines go to standard output, so a run prints the evalString lines among the rest.
        ShadowLog.stream = System.out;
        // Umeng's own log as well.
        UMConfigure.setLogEnabled(true);
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The permission is granted before the answer, as for a player who allows it.
        activity.onRequestPermissionsResult(HippoAdManager.READ_PHONE_STATE,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});

        // The scripts' call once they are loaded, as at start-up.
        HippoAdManager.initHippoSDK();
        HippoAdManager.loadRewardVideo("reward1");
        HippoAdManager.showRewardVideoAds("reward1");
        HippoAdManager.loadInterstitial("inter1");
        HippoAdManager.showInterstitialAds("inter1");
        HippoAdManager.loadFullScreenVideo("full1");
        HippoAdManager.showFullScreenVideo("full1");
        HippoAdManager.loadBanner("banner1");
        HippoAdManager.showBannerAds("banner1", 0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is the last child added to the content view, and clicking it gives onClicked.
        content.getChildAt(content.getChildCount() - 1).performClick();
        HippoAdManager.hideBannerAds("banner1");
        HippoAdManager.sendCustomEvent("level_start", "{\"level\":1}");
        Umeng.eventCount("level_start", "{\"level\":1,\"mode\":\"hard\"}");
        // An empty message sends a plain event.
        Umeng.eventCount("app_open", "");
        Umeng.eventValue("coins", "{\"source\":\"shop\"}", 100);

        // A show of an id never loaded gives no line, while a load with an empty id gives
        // onLoadError.
        HippoAdManager.showRewardVideoAds("never_loaded");
        HippoAdManager.loadRewardVideo("");

        // There are no assertions: the printed output is the result to read.
        controller.pause().resume();
    }
}
