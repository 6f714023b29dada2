/*
 * Bridges the Cocos2d-x JavaScript layer and HippoAdSdk. JS-called static methods load, check and
 * show reward video, banner, interstitial and full-screen ads. SDK callbacks become
 * require('HippoAdSDKProxy') calls evaluated on the GL thread. Every method that posts work uses
 * the activity stored by setContext, so setContext must run first. On API 23 and above, setContext
 * calls initHippoSDK only when READ_PHONE_STATE is already granted; otherwise it just requests the
 * permission.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.hippo.ads.api.HippoAdSdk;
import com.hippo.ads.bean.BannerPosition;
import com.hippo.ads.listener.IAdsListener;
import com.hippo.ads.listener.IHippoSDKInitListener;
import com.hippo.ads.utils.Logger;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class HippoAdManager {


    /**
     * Request code passed to requestPermissions; the activity's permission-result callback
     * receives this same value.
     */
    public static final int READ_PHONE_STATE = 10010;

    /**
     * Set by setContext and null before it; used to post to the UI and GL threads and passed to
     * the show calls.
     */
    private static Cocos2dxActivity sMainActivity;

    /**
     * Flipped to true by the first initHippoSDK call, before any SDK init runs; each call after
     * that performs the real init.
     */
    private static boolean isInitSuccess = false;

    /**
     * Debug logging is turned on before anything else. With the permission granted, this runs
     * initHippoSDK once, which by the flag rule only sets isInitSuccess, so HippoAdSdk.init
     * happens on a second initHippoSDK call.
     */
    public static void setContext(Cocos2dxActivity app) {
        openDebugLog();
        sMainActivity = app;
        Log.d("hippo_sdk", "setContext success");
        if(requestReadPhoneState(sMainActivity)){
            initHippoSDK();
        }
    }

    public static void initHippoSDK() {
        // The first call only marks the flag; initialization runs on a later call
        if(!isInitSuccess){
            isInitSuccess = true;
            return;
        }
        // Reports failure through registerSdkInitCallBack, but that method also returns when the
        // activity is null, so no onInit reaches JS here.
        if (sMainActivity == null) {
            Log.e("hippo_sdk", "HippoAdManager sMainActivity is null!");
            registerSdkInitCallBack(false);
            return;
        }
        sMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Init and the ads listener are both set inside one UI-thread runnable, so the
                // listener is registered right after init is started, not after it completes.
                HippoAdSdk.init(sMainActivity, new IHippoSDKInitListener() {
                    @Override
                    public void onFailure(int error, String message) {
                        Logger.d("HippoAdManager hippoAdSDK init success1");
                        registerSdkInitCallBack(false);
                    }

                    @Override
                    public void onSuccess() {
                        Logger.d("HippoAdManager hippoAdSDK init success2");
                        registerSdkInitCallBack(true);
                    }
                });
                HippoAdSdk.setAdsListener(new HippoAdsListener());
            }
        });

    }

    private static void registerSdkInitCallBack(boolean ret) {
        Log.d("hippo_sdk", "Hippo SDK 初始化成功:" + ret);
        // %s formats the boolean as true or false with no quotes, so JS receives a boolean
        // literal, e.g. onInit(true).
        final String funcStr = String.format("require('HippoAdSDKProxy').onInit(%s);", ret);
        if (sMainActivity == null) {
            return;
        }
        // evalString is posted to the GL thread, where the Cocos2d-x JavaScript engine runs; the
        // UI-thread init callbacks cannot call it directly.
        sMainActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(funcStr);
            }
        });
    }


    /**
     * activity onResume时请调用该函数
     */
    public static void onAppResume(Context context) {
        HippoAdSdk.onAppResume(context);
    }

    /**
     * activity onPause时请调用该函数
     */
    public static void onAppPause(Context context) {
        HippoAdSdk.onAppPause(context);
    }

    /**
     * 设置logcat日志为debug等级，方便debug
     */
    public static void openDebugLog() {
        HippoAdSdk.openDebugLog();
    }

    /**
     * 广告是否已加载
     */
    public static boolean isLoaded(String hippoAdId) {
        Log.d("hippo_sdk", "isLoaded hippoAdId:" + hippoAdId + ", isLoaded:" + HippoAdSdk.isLoaded(hippoAdId));
        // Queries the SDK again rather than reusing the value logged above.
        return HippoAdSdk.isLoaded(hippoAdId);
    }

    public static void loadRewardVideo(final String hippoAdId) {
        Log.d("hippo_sdk", "loadRewardVideo hippoAdId:" + hippoAdId);
        // Loads run on the caller's thread; the result arrives later through
        // HippoAdsListener.hippoAdsLoaded or hippoAdsError.
        HippoAdSdk.loadRewardVideoAds(hippoAdId);
    }

    public static void showRewardVideoAds(final String hippoAdId) {
        Log.d("hippo_sdk", "showRewardVideoAds hippoAdId:" + hippoAdId + ", isLoaded:" + HippoAdSdk.isLoaded(hippoAdId));

        // When the ad is not loaded nothing is shown and no callback is sent to JS, so callers
        // should wait for onAdLoad first.
        if (HippoAdSdk.isLoaded(hippoAdId)) {
            sMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HippoAdSdk.showRewardVideoAds(hippoAdId, sMainActivity);
                }
            });
        }
    }

    public static void loadBanner(final String hippoAdId) {
        Log.d("hippo_sdk", "loadBanner hippoAdId:" + hippoAdId);
        // Unlike the other loads, the banner load is posted to the UI thread.
        sMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HippoAdSdk.loadBannerAds(hippoAdId, 640, 100);
            }
        });
    }

    /**
     * 展示Banner广告
     */
    public static void showBannerAds(final String hippoAdId, final int position) {
        Log.d("hippo_sdk", "showBannerAds hippoAdId:" + hippoAdId + ", isLoaded:" + HippoAdSdk.isLoaded(hippoAdId));

        if (HippoAdSdk.isLoaded(hippoAdId)) {
            sMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Position 0 maps to TOP; any other value, e.g. 1 or -1, maps to BOTTOM.
                    HippoAdSdk.showBannerAds(sMainActivity, hippoAdId,
                            position == 0 ? BannerPosition.TOP : BannerPosition.BOTTOM);
                }
            });
        }
    }

    public static void hideBannerAds(final String hippoAdId) {
        // hippoAdId is not used; hideBanner takes no id and is called with none.
        sMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HippoAdSdk.hideBanner();
            }
        });
    }

    /**
     * 加载插屏广告
     */
    public static void loadInterstitial(final String hippoAdId) {
        Log.d("hippo_sdk", "loadInterstitial hippoAdId:" + hippoAdId);
        HippoAdSdk.loadInterstitialAds(hippoAdId);
    }

    /**
     * 展示插屏广告
     */
    public static void showInterstitialAds(final String hippoAdId) {
        Log.d("hippo_sdk", "showInterstitialAds hippoAdId:" + hippoAdId);
        // Same gate as the reward video: no show and no JS notice unless isLoaded is true.
        if (HippoAdSdk.isLoaded(hippoAdId)) {
            sMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HippoAdSdk.showInterstitialAds(hippoAdId, sMainActivity);
                }
            });
        }
    }

    /**
     * 加载全屏视频广告
     */
    public static void loadFullScreenVideo(final String hippoAdId) {
        Log.d("hippo_sdk", "loadFullScreenVideo hippoAdId:" + hippoAdId);
        HippoAdSdk.loadFullScreenVideoAds(hippoAdId);
    }

    /**
     * 展示FullScreenVideo广告
     */
    public static void showFullScreenVideo(final String hippoAdId) {
        Log.d("hippo_sdk", "showFullScreenVideo hippoAdId:" + hippoAdId);
        // Skipped silently when the ad has not finished loading.
        if (HippoAdSdk.isLoaded(hippoAdId)) {
            sMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HippoAdSdk.showFullScreenVideoAds(hippoAdId, sMainActivity);
                }
            });
        }
    }

    public static void sendCustomEvent(String eventName, String data) {
        // A plain pass-through that does not use the stored activity.
        HippoAdSdk.sendCustomEvent(eventName, data);
    }

    /**
     * Returns true below API 23 or when the permission is held. Otherwise it starts the
     * asynchronous system request and returns false at once, without waiting for the user's
     * answer.
     */
    private static boolean requestReadPhoneState(Activity app){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (app.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED) {
                app.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},READ_PHONE_STATE);
                return false;
            }else {
                return true;
            }
        }else {
            return true;
        }
    }


    /**
     * 用于接收广告的回调
     */
    public static class HippoAdsListener implements IAdsListener {


        /**
         * Each forwarding callback builds a JS call with the ad id in single quotes and posts it
         * to the GL thread; adsType only reaches logcat.
         */
        @Override
        public void hippoAdsLoaded(final String hippoAdId, final String adsType) {
            Log.d("hippo_sdk", "MainActivity adsType:" + adsType + " 加载成功");
            final String funcStr = String.format("require('HippoAdSDKProxy').onAdLoad('%s');", hippoAdId);
            sMainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(funcStr);
                }
            });
        }

        @Override
        public void hippoAdsShown(String hippoAdId, String adsType) {
            // Shown events are only logged; JS receives no call for them.
            Log.d("hippo_sdk", "MainActivity adsType:" + adsType + " 展示成功");
        }

        @Override
        public void hippoAdsClicked(final String hippoAdId, final String adsType) {
            Log.d("hippo_sdk", "MainActivity adsType:" + adsType + " 点击成功");
            final String funcStr = String.format("require('HippoAdSDKProxy').onClicked('%s');", hippoAdId);
            sMainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(funcStr);
                }
            });
        }

        @Override
        public void hippoAdsClosed(final String hippoAdId, final String adsType) {
            Log.d("hippo_sdk", "MainActivity adsType:" + adsType + " 关闭成功");
            final String funcStr = String.format("require('HippoAdSDKProxy').onClosed('%s');", hippoAdId);
            sMainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(funcStr);
                }
            });
        }

        @Override
        public void hippoAdsVideoComplete(final String hippoAdId, final String adsType) {
            Log.d("hippo_sdk", "MainActivity adsType:" + adsType + " 奖励");
            // Completion of a video ad is delivered to JS as onReward.
            final String funcStr = String.format("require('HippoAdSDKProxy').onReward('%s');", hippoAdId);
            sMainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(funcStr);
                }
            });
        }


        @Override
        public void hippoAdsError(final String hippoAdId, final String adsType, int errCode, final String message) {
            Log.d("hippo_sdk", "MainActivity adsType:" + adsType + " 加载失败 errCode:" + errCode + ", message:" + message);
            // JS always receives the fixed text "no fill" as the second argument; errCode and the
            // SDK message appear only in the log above.
            final String funcStr = String.format("require('HippoAdSDKProxy').onLoadError('%s','%s');", hippoAdId, "no fill");
            Log.d("hippo_sdk", "funcStr:" + funcStr);
            sMainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(funcStr);
                }
            });
        }
    }
}
