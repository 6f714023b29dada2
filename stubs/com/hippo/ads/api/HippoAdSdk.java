// Stand-in for the Hippo ad SDK (an ad service that no registry serves). With no network, init
// succeeds, a load of any id but an empty one fills at once, a video plays through as soon as it is
// shown, and a banner is a plain view with the word "Ad" on it. Each shown ad but a banner is used up.
package com.hippo.ads.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hippo.ads.bean.BannerPosition;
import com.hippo.ads.listener.IAdsListener;
import com.hippo.ads.listener.IHippoSDKInitListener;
import com.hippo.ads.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class HippoAdSdk {

    private static final String REWARD_VIDEO = "reward";
    private static final String BANNER = "banner";
    private static final String INTERSTITIAL = "interstitial";
    private static final String FULL_SCREEN_VIDEO = "fullscreen";

    /** Loaded ids, each with its banner size, or null for other kinds. */
    private static final Map<String, int[]> sLoaded = new HashMap<>();
    private static IAdsListener sListener;
    private static View sBanner;

    public static void openDebugLog() {
        Logger.setDebug(true);
    }

    public static void init(Activity activity, IHippoSDKInitListener listener) {
        Logger.d("init");
        listener.onSuccess();
    }

    public static void setAdsListener(IAdsListener listener) {
        sListener = listener;
    }

    public static void onAppResume(Context context) {
        Logger.d("onAppResume");
    }

    public static void onAppPause(Context context) {
        Logger.d("onAppPause");
    }

    public static void sendCustomEvent(String eventName, String data) {
        Logger.d("sendCustomEvent " + eventName + " " + data);
    }

    public static boolean isLoaded(String hippoAdId) {
        return sLoaded.containsKey(hippoAdId);
    }

    public static void loadRewardVideoAds(String hippoAdId) {
        load(hippoAdId, REWARD_VIDEO, null);
    }

    public static void loadInterstitialAds(String hippoAdId) {
        load(hippoAdId, INTERSTITIAL, null);
    }

    public static void loadFullScreenVideoAds(String hippoAdId) {
        load(hippoAdId, FULL_SCREEN_VIDEO, null);
    }

    public static void loadBannerAds(String hippoAdId, int width, int height) {
        load(hippoAdId, BANNER, new int[]{width, height});
    }

    public static void showRewardVideoAds(String hippoAdId, Activity activity) {
        playVideo(hippoAdId, REWARD_VIDEO);
    }

    public static void showFullScreenVideoAds(String hippoAdId, Activity activity) {
        playVideo(hippoAdId, FULL_SCREEN_VIDEO);
    }

    public static void showInterstitialAds(String hippoAdId, Activity activity) {
        sLoaded.remove(hippoAdId);
        sListener.hippoAdsShown(hippoAdId, INTERSTITIAL);
        sListener.hippoAdsClosed(hippoAdId, INTERSTITIAL);
    }

    public static void showBannerAds(Activity activity, final String hippoAdId, BannerPosition position) {
        int[] size = sLoaded.get(hippoAdId);
        hideBanner();
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.rgb(0x1f, 0x4e, 0x9c));
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sListener.hippoAdsClicked(hippoAdId, BANNER);
            }
        });
        activity.addContentView(banner, new FrameLayout.LayoutParams(size[0], size[1],
                Gravity.CENTER_HORIZONTAL | (position == BannerPosition.TOP ? Gravity.TOP : Gravity.BOTTOM)));
        sBanner = banner;
        sListener.hippoAdsShown(hippoAdId, BANNER);
    }

    public static void hideBanner() {
        if (sBanner != null) {
            ((ViewGroup) sBanner.getParent()).removeView(sBanner);
            sBanner = null;
        }
    }

    private static void load(String hippoAdId, String adsType, int[] size) {
        if (hippoAdId.isEmpty()) {
            sListener.hippoAdsError(hippoAdId, adsType, 1, "empty ad id");
            return;
        }
        sLoaded.put(hippoAdId, size);
        sListener.hippoAdsLoaded(hippoAdId, adsType);
    }

    private static void playVideo(String hippoAdId, String adsType) {
        sLoaded.remove(hippoAdId);
        sListener.hippoAdsShown(hippoAdId, adsType);
        sListener.hippoAdsVideoComplete(hippoAdId, adsType);
        sListener.hippoAdsClosed(hippoAdId, adsType);
    }
}
